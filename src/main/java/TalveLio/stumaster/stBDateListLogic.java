/*
 * Builds a student birthday report from the stu0001 table, and supplies the year, district and
 * school lists and the title line that the report screen shows. In the instance path, SetData and
 * SetData2 store the filter choices in fields, and runBDateQuery then turns those fields into one
 * SQL string, runs it through the shared PCLDataLink and returns a PamsData. Each row of that
 * PamsData holds nine query columns, an age worked out in Java and a special education mark.
 * getList is a static path that does the same job from a HashMap of parameters, with its own link,
 * sort rules and isSped checker. The fields rs and CentralQuery are shared cursors that each query
 * method overwrites, so a result must be read before the next query method runs on the same
 * instance.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the report filters between the setter calls and runBDateQuery, so one instance serves one
 * screen at a time.
 */
public class stBDateListLogic {

    /**
     * Created once by the constructor from the given Connection; every instance query, including
     * those in checkSPED and Query, goes through it.
     */
    PCLDataLink dlink = null;
    /**
     * Built only by runBDateQuery when radSped is true, and read per row only inside that same
     * radSped branch.
     */
    private isSped myJsped;
    private SimpleDateFormat postgf;
    /**
     * Parses the yyyy/MM/dd string that runBDateQuery builds for today, which turns it into a Date
     * at local midnight for isSped.
     */
    private SimpleDateFormat postaf;
    /**
     * yearS, districtS and schoolS come straight from SetData and are scrubbed only when
     * runBDateQuery splices them into SQL.
     */
    String yearS = "";
    String districtS = "";
    String schoolS = "";
    /**
     * Shared cursor reused by setupTitle, setupDefaultSchool, setupDefaultDist and runBDateQuery,
     * so a later call replaces an earlier result.
     */
    ResultSet rs;
    /**
     * Assigned only by Query and read by getSchools and getDistricts; if Query fails, it keeps
     * whatever result it held before.
     */
    ResultSet CentralQuery;
    /**
     * Replaced by a new Vector at the start of each runBDateQuery read loop, so rows never carry
     * over between runs.
     */
    Vector rows = new Vector(1, 1);
    /**
     * Rebuilt by createTableHeaders on every runBDateQuery call; it holds the 11 names from
     * BDateTableHeaders.
     */
    Vector headers = new Vector(1, 1);
    boolean radSped = false;
    /**
     * YearSortRB and MonthSortRB each add stbirthdate to the select list in their own text form,
     * and the row loop later reads that column by name, so one of them must be true.
     */
    boolean YearSortRB = false;
    boolean MonthSortRB = false;
    boolean chkMonth = false;
    boolean chkDay = false;
    /**
     * The four order flags each append their own column list right after ORDER BY, in the order
     * Alpha, Grade, Homeroom, Date, so exactly one should be true per run.
     */
    boolean AlphaOrder = false;
    boolean GradeOrder = false;
    boolean DateOrder = false;
    boolean HomeroomOrder = false;
    /**
     * The Box1 and Box2 date parts are joined as yyyyMMdd text for the range filter, so the year
     * needs four digits and the month and day need two.
     */
    String SetupMonthBox1 = "";
    String SetupDayBox1 = "";
    String SetupYearBox1 = "";
    String SetupMonthBox2 = "";
    String SetupDayBox2 = "";
    String SetupYearBox2 = "";
    String SetupGradeBox1 = "";
    String SetupGradeBox2 = "";
    /**
     * jComboMonth supplies the month number from its first two characters, and jComboDayFrom and
     * jComboDayTo bound the day of the month when chkDay is set.
     */
    String jComboMonth = "";
    String jComboDayFrom = "";
    String jComboDayTo = "";
    /**
     * createTableHeaders splits this on commas and trims each name, which gives 11 headers; the
     * missing space before Age does not matter because of the trim.
     */
    String BDateTableHeaders = "School, Grade, Last Name, First Name, Middle Name, Suffix, Sidno, Birth Date, Homeroom,Age,Spec Ed";

    public stBDateListLogic(Connection m) {
        dlink = new PCLDataLink(m);
    }

    // *************************************************************************
    // * SetData is used to set the following
    // * variables
    // *************************************************************************
    public void SetData(String year, String district, String school, boolean Sped, boolean YearSort, boolean MonthSort, boolean checkM, boolean checkD, boolean AlphaO, boolean GradeO, boolean DateO, boolean HomeO) {
        // Values are stored as given, with no checks; call this and SetData2 before runBDateQuery,
        // because the query is built only from these fields.
        yearS = year;
        districtS = district;
        schoolS = school;
        radSped = Sped;
        YearSortRB = YearSort;
        MonthSortRB = MonthSort;
        chkMonth = checkM;
        chkDay = checkD;
        AlphaOrder = AlphaO;
        GradeOrder = GradeO;
        DateOrder = DateO;
        HomeroomOrder = HomeO;
    }

    // *************************************************************************
    // * SetData2 is used to set the following
    // * variables
    // *************************************************************************
    public void SetData2(String MonthBox1, String DayBox1, String YearBox1, String MonthBox2, String DayBox2, String YearBox2,
            String GradeBox1, String GradeBox2, String ComboMonth, String ComboDayFrom, String ComboDayTo) {
        // The parts are later joined without separators, so for example year 2010, month 03 and
        // day 07 become '20100307' and are compared as text against the to_char of the birthdate.
        SetupMonthBox1 = MonthBox1;
        SetupDayBox1 = DayBox1;
        SetupYearBox1 = YearBox1;
        SetupMonthBox2 = MonthBox2;
        SetupDayBox2 = DayBox2;
        SetupYearBox2 = YearBox2;
        SetupGradeBox1 = GradeBox1;
        SetupGradeBox2 = GradeBox2;
        jComboMonth = ComboMonth;
        jComboDayFrom = ComboDayFrom;
        jComboDayTo = ComboDayTo;
    }

    // *************************************************************************
    // * SetupTitle gets the school number and the school name for headings
    // *************************************************************************
    public String setupTitle() {
        // Builds the report heading from the last non-blank syschool in sysfile and the name of
        // the first matching sponsor row's school.
        String titlesch = null, titlename = null;

        String titleQuery = "SELECT btrim(syschool) as syschool from sysfile where syschool is not null and "
                + "btrim(syschool) != '' ";
        // The query deliberately ends with "and ", so the spschool condition appended below
        // completes the WHERE clause.
        String title2Query = "SELECT btrim(spname) as spname, btrim(spschool) as spschool, "
                + "case when spgrpk is null or btrim(spgrpk) = '' then 'N' else spgrpk end as spgrpk, "
                + "case when spgrpkse is null or btrim(spgrpkse) = '' then 'N' else spgrpkse end as spgrpkse, "
                + "case when spgrpkinf is null or btrim(spgrpkinf) = '' then 'N' else spgrpkinf end as spgrpkinf, "
                + "case when spgr0 is null or btrim(spgr0) = '' then 'N' else spgr0 end as spgr0, "
                + "case when spgr1 is null or btrim(spgr1) = '' then 'N' else spgr1 end as spgr1, "
                + "case when spgr2 is null or btrim(spgr2) = '' then 'N' else spgr2 end as spgr2, "
                + "case when spgr3 is null or btrim(spgr3) = '' then 'N' else spgr3 end as spgr3, "
                + "case when spgr4 is null or btrim(spgr4) = '' then 'N' else spgr4 end as spgr4, "
                + "case when spgr5 is null or btrim(spgr5) = '' then 'N' else spgr5 end as spgr5, "
                + "case when spgr6 is null or btrim(spgr6) = '' then 'N' else spgr6 end as spgr6, "
                + "case when spgr7 is null or btrim(spgr7) = '' then 'N' else spgr7 end as spgr7, "
                + "case when spgr8 is null or btrim(spgr8) = '' then 'N' else spgr8 end as spgr8, "
                + "case when spgr9 is null or btrim(spgr9) = '' then 'N' else spgr9 end as spgr9, "
                + "case when spgr10 is null or btrim(spgr10) = '' then 'N' else spgr10 end as spgr10, "
                + "case when spgr11 is null or btrim(spgr11) = '' then 'N' else spgr11 end as spgr11, "
                + "case when spgr12 is null or btrim(spgr12) = '' then 'N' else spgr12 end as spgr12, "
                + "case when spgr13 is null or btrim(spgr13) = '' then 'N' else spgr13 end as spgr13, "
                + "case when spgr14 is null or btrim(spgr14) = '' then 'N' else spgr14 end as spgr14, "
                + "case when spgr15 is null or btrim(spgr15) = '' then 'N' else spgr15 end as spgr15, "
                + "case when spgr16 is null or btrim(spgr16) = '' then 'N' else spgr16 end as spgr16, "
                + "case when spgr17 is null or btrim(spgr17) = '' then 'N' else spgr17 end as spgr17, "
                + "case when spgr18 is null or btrim(spgr18) = '' then 'N' else spgr18 end as spgr18, "
                + "case when spgr19 is null or btrim(spgr19) = '' then 'N' else spgr19 end as spgr19, "
                + "case when spgr20 is null or btrim(spgr20) = '' then 'N' else spgr20 end as spgr20 "
                + "FROM sponsor where spname is not null and btrim(spname) != '' and "
                + "spschool is not null and btrim(spschool) != '' and ";

        try {
            // Only the last row is used; with no rows, getString throws, the catch swallows it,
            // and titlesch stays null.
            rs = dlink.executeQuery(titleQuery, false);
            rs.last();
            titlesch = rs.getString("syschool");
        } catch (SQLException e) {
        }

        try {
            // The LIKE with a trailing % matches any spschool that starts with the school number
            // from sysfile.
            title2Query += " spschool like '" + titlesch + "%'";
            rs = dlink.executeQuery(title2Query, false);
            rs.last();
            // Takes spname from the last matching row; if no row matches, titlename stays null and
            // the failing query text is printed.
            titlename = rs.getString("spname");
        } catch (SQLException e) {
            System.out.println(title2Query);
        }

        // A null number or name is concatenated as the text "null" rather than failing.
        return "Birthday List                     Site # " + titlesch + " " + titlename + " stBDateList ";

    }

    // *************************************************************************
    // * getYeares is used to populate Year Combo box
    // *************************************************************************
    public Vector getYears(String schoolYear) {
        // Returns 15 four-character school year codes, each made of a two-digit start year
        // followed by the two-digit next year.
        Vector tempBox = new Vector();

        try {
            // The first two characters are read as a two-digit year, so "1011" gives 10; a shorter
            // or non-numeric value throws, the error is only printed, and whatever has been added
            // so far is returned.
            int lastyr = Integer.parseInt(schoolYear.substring(0, 2));
            // Years below 12 are lifted by 100 so that subtracting 12 cannot go negative; for
            // example 10 becomes 110 and then 98.
            if (lastyr < 12) {
                lastyr = 100 + lastyr;
            }

            lastyr = lastyr - 12;

            // The list runs from 12 years before the given start year to 2 years after it;
            // starting from 98 it yields 9899, 9900, 0001 and so on up to 1213, with the wrap at
            // 100 done inside the loop.
            for (int a = 0; a < 15; a++) {
                if (lastyr >= 100) {
                    lastyr = lastyr - 100;
                }
                String stuyear = Integer.toString(lastyr);
                int yearLen = stuyear.length();
                // Left-pads to two digits, so 0 becomes "00" and 5 becomes "05".
                for (int b = yearLen; b < 2; b++) {
                    stuyear = "0" + stuyear;
                }
                int nextyr = lastyr + 1;
                // The following year wraps too, so a start year of 99 pairs with 00 and gives
                // "9900".
                if (nextyr >= 100) {
                    nextyr = nextyr - 100;
                }
                String stunyear = Integer.toString(nextyr);
                yearLen = stunyear.length();
                for (int b = yearLen; b < 2; b++) {
                    stunyear = "0" + stunyear;
                }
                stuyear = stuyear + stunyear;
                tempBox.add(stuyear);
                lastyr++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempBox;

    }// end getYeares

    // *************************************************************************
    // * getSchools is used to populate school Combo box
    // *************************************************************************
    public Vector getSchools(String year, String district) {
        // fills the school combo box
        Vector SchoolC = new Vector();
        try {

            int grindex = 0;
            Object Space = "  ";
            // Index 0 is a blank entry so the combo box opens with no school chosen; grindex
            // therefore starts at 1.
            SchoolC.add(Space);
            grindex++;

            String SelectGrades = "SELECT spname, spschool FROM sponsor WHERE spyear = '" + StringUtil.scrub(year) + "'";

            // A district of "900" leaves out the district filter and lists the schools of every
            // district for that year.
            if (!(district.trim().equals("900"))) {
                SelectGrades += "and spdistrict = '" + StringUtil.scrub(district) + "' ";
            }

            // Rows are ordered by name and then number, and the loop below drops a row only when
            // its spschool equals the row just before it, so only adjacent duplicates are removed.
            SelectGrades += " ORDER BY spname, spschool";

            Query(SelectGrades);

            boolean pass = false;
            String getSchool = "";
            String lastSchool = "";
            String getSchoolName = "";

            try {
                // An empty result does not throw here; the do body then runs once, its getString
                // fails and is only logged, and nothing is added.
                CentralQuery.first();
            } catch (Exception sqle) {
                sqle.printStackTrace();
            }
            do {
                try {
                    getSchool = CentralQuery.getString("spschool");
                    if (getSchool != null) {
                        getSchool = getSchool.trim();
                        // pass is true only for a spschool that differs from the previous one; it
                        // is reset after each use, so a row with a null spschool adds nothing.
                        if (getSchool.equals(lastSchool)) {
                            pass = false;
                        } else {
                            lastSchool = getSchool;
                            pass = true;
                        }
                    }
                } catch (Exception sqle) {
                    sqle.printStackTrace();
                }
                if (pass) {
                    pass = false;

                    try {
                        getSchoolName = CentralQuery.getString("spname");
                        if (getSchoolName != null) {
                            getSchoolName = getSchoolName.trim();
                            // Names are cut to 20 characters before the number is appended; for
                            // example "Lincoln Elementary School" with number 0123 becomes
                            // "Lincoln Elementary S 0123".
                            if (getSchoolName.length() > 20) {
                                getSchoolName = getSchoolName.substring(0, 20);
                            }
                            getSchool = getSchoolName + " " + getSchool;
                            // grindex always equals the current size, so inserting at grindex
                            // simply appends.
                            SchoolC.add(grindex, getSchool);
                            grindex++;
                        } else {
                            SchoolC.add(grindex, getSchool);
                            grindex++;
                        }
                        getSchool = "";
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }

                }
            } while (CentralQuery.next());
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } catch (Exception exc) {
            exc.printStackTrace();
        }// end of school combo box fill
        return SchoolC;
    }// end getSchools()

    //  **********************************************************************
    //  *
    //  *  getDistricts
    //  *
    //  **********************************************************************
    public Vector getDistricts(String year) {
        // Returns a blank first entry followed by each distinct spdistrict for the year, in
        // ascending order.
        Vector distVector = new Vector(1, 1);

        try {

            distVector.addElement("   ");
            String SelectGrades = "SELECT DISTINCT spdistrict FROM sponsor WHERE spyear = '"
                    + StringUtil.scrub(year) + "' ORDER BY spdistrict";
            Query(SelectGrades);
            try {
                // Because of the do-while, an empty result still adds one entry: getString throws
                // on the empty cursor and "" is added, which gives ["   ", ""].
                CentralQuery.first();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            String value = "";
            do {
                try {
                    try {
                        // A NULL spdistrict is returned as null by getString and is added as null.
                        value = CentralQuery.getString("spdistrict");
                    } catch (NullPointerException npe) {
                        value = "";
                    }
                } catch (SQLException sqle) {
                    value = "";
                }
                distVector.addElement(value);
            } while (CentralQuery.next());

        } catch (Exception e) {
        }

        return distVector;
    } // end getDistricts

    // **************************************************************************
    // * setupDefaultSchool returns the current school number from sysfile
    // **************************************************************************
    public String setupDefaultSchool(String myYear) {

        // Reads the non-blank syschool values from sysfile; only the last row returned is used.
        String getSchool
                = "SELECT btrim(syschool) as syschool from sysfile where syschool is not null and "
                + "btrim(syschool) != '' ";
        String SetupQuery
                = "SELECT btrim(spname) as spname, btrim(spschool) as spschool, "
                + "case when spgrpk is null or btrim(spgrpk) = '' then 'N' else spgrpk end as spgrpk, "
                + "case when spgrpkse is null or btrim(spgrpkse) = '' then 'N' else spgrpkse end as spgrpkse, "
                + "case when spgrpkinf is null or btrim(spgrpkinf) = '' then 'N' else spgrpkinf end as spgrpkinf, "
                + "case when spgr0 is null or btrim(spgr0) = '' then 'N' else spgr0 end as spgr0, "
                + "case when spgr1 is null or btrim(spgr1) = '' then 'N' else spgr1 end as spgr1, "
                + "case when spgr2 is null or btrim(spgr2) = '' then 'N' else spgr2 end as spgr2, "
                + "case when spgr3 is null or btrim(spgr3) = '' then 'N' else spgr3 end as spgr3, "
                + "case when spgr4 is null or btrim(spgr4) = '' then 'N' else spgr4 end as spgr4, "
                + "case when spgr5 is null or btrim(spgr5) = '' then 'N' else spgr5 end as spgr5, "
                + "case when spgr6 is null or btrim(spgr6) = '' then 'N' else spgr6 end as spgr6, "
                + "case when spgr7 is null or btrim(spgr7) = '' then 'N' else spgr7 end as spgr7, "
                + "case when spgr8 is null or btrim(spgr8) = '' then 'N' else spgr8 end as spgr8, "
                + "case when spgr9 is null or btrim(spgr9) = '' then 'N' else spgr9 end as spgr9, "
                + "case when spgr10 is null or btrim(spgr10) = '' then 'N' else spgr10 end as spgr10, "
                + "case when spgr11 is null or btrim(spgr11) = '' then 'N' else spgr11 end as spgr11, "
                + "case when spgr12 is null or btrim(spgr12) = '' then 'N' else spgr12 end as spgr12, "
                + "case when spgr13 is null or btrim(spgr13) = '' then 'N' else spgr13 end as spgr13, "
                + "case when spgr14 is null or btrim(spgr14) = '' then 'N' else spgr14 end as spgr14, "
                + "case when spgr15 is null or btrim(spgr15) = '' then 'N' else spgr15 end as spgr15, "
                + "case when spgr16 is null or btrim(spgr16) = '' then 'N' else spgr16 end as spgr16, "
                + "case when spgr17 is null or btrim(spgr17) = '' then 'N' else spgr17 end as spgr17, "
                + "case when spgr18 is null or btrim(spgr18) = '' then 'N' else spgr18 end as spgr18, "
                + "case when spgr19 is null or btrim(spgr19) = '' then 'N' else spgr19 end as spgr19, "
                + "case when spgr20 is null or btrim(spgr20) = '' then 'N' else spgr20 end as spgr20 "
                + "FROM sponsor where spname is not null and btrim(spname) != '' and "
                + "spschool is not null and btrim(spschool) != '' and ";

        String currschl = null;
        String sitenum = "";
        String schoolname = "";

        try {
            rs = dlink.executeQuery(getSchool, false);
        } catch (SQLException e) {
            System.out.println("Error Running Query: " + getSchool);
        }
        try {
            // Returns the trimmed syschool of the last row, or null when no row comes back, since
            // the SQLException from getString is swallowed.
            rs.last();
            currschl = rs.getString("syschool");
            currschl = currschl.trim();
        } catch (SQLException e) {
            //do nothing
        }

        return currschl;
    }

    // **************************************************************************
    // * setupDefaultDist returns the site number and name of the given school
    // * for the given year
    // **************************************************************************
    public Vector setupDefaultDist(String currschl, String myYear) {
        // Looks up the sponsor rows for the given school number and year and returns the site
        // number and name of the last match as a two-element Vector.
        String SetupQuery
                = "SELECT btrim(spname) as spname, btrim(spschool) as spschool, "
                + "case when spgrpk is null or btrim(spgrpk) = '' then 'N' else spgrpk end as spgrpk, "
                + "case when spgrpkse is null or btrim(spgrpkse) = '' then 'N' else spgrpkse end as spgrpkse, "
                + "case when spgrpkinf is null or btrim(spgrpkinf) = '' then 'N' else spgrpkinf end as spgrpkinf, "
                + "case when spgr0 is null or btrim(spgr0) = '' then 'N' else spgr0 end as spgr0, "
                + "case when spgr1 is null or btrim(spgr1) = '' then 'N' else spgr1 end as spgr1, "
                + "case when spgr2 is null or btrim(spgr2) = '' then 'N' else spgr2 end as spgr2, "
                + "case when spgr3 is null or btrim(spgr3) = '' then 'N' else spgr3 end as spgr3, "
                + "case when spgr4 is null or btrim(spgr4) = '' then 'N' else spgr4 end as spgr4, "
                + "case when spgr5 is null or btrim(spgr5) = '' then 'N' else spgr5 end as spgr5, "
                + "case when spgr6 is null or btrim(spgr6) = '' then 'N' else spgr6 end as spgr6, "
                + "case when spgr7 is null or btrim(spgr7) = '' then 'N' else spgr7 end as spgr7, "
                + "case when spgr8 is null or btrim(spgr8) = '' then 'N' else spgr8 end as spgr8, "
                + "case when spgr9 is null or btrim(spgr9) = '' then 'N' else spgr9 end as spgr9, "
                + "case when spgr10 is null or btrim(spgr10) = '' then 'N' else spgr10 end as spgr10, "
                + "case when spgr11 is null or btrim(spgr11) = '' then 'N' else spgr11 end as spgr11, "
                + "case when spgr12 is null or btrim(spgr12) = '' then 'N' else spgr12 end as spgr12, "
                + "case when spgr13 is null or btrim(spgr13) = '' then 'N' else spgr13 end as spgr13, "
                + "case when spgr14 is null or btrim(spgr14) = '' then 'N' else spgr14 end as spgr14, "
                + "case when spgr15 is null or btrim(spgr15) = '' then 'N' else spgr15 end as spgr15, "
                + "case when spgr16 is null or btrim(spgr16) = '' then 'N' else spgr16 end as spgr16, "
                + "case when spgr17 is null or btrim(spgr17) = '' then 'N' else spgr17 end as spgr17, "
                + "case when spgr18 is null or btrim(spgr18) = '' then 'N' else spgr18 end as spgr18, "
                + "case when spgr19 is null or btrim(spgr19) = '' then 'N' else spgr19 end as spgr19, "
                + "case when spgr20 is null or btrim(spgr20) = '' then 'N' else spgr20 end as spgr20 "
                + "FROM sponsor where spname is not null and btrim(spname) != '' and "
                + "spschool is not null and btrim(spschool) != '' and ";

        Vector temp = new Vector();

        String sitenum = "";
        String schoolname = "";

        // Both values are scrubbed; the trailing % makes this a prefix match, so school "12" also
        // matches spschool "123".
        SetupQuery = SetupQuery + " spschool like '" + StringUtil.scrub(currschl) + "%'" + " and spyear ='" + StringUtil.scrub(myYear) + "'";

        try {
            rs = dlink.executeQuery(SetupQuery, false);
        } catch (SQLException e) {
            System.out.println("Error Executing Query: " + SetupQuery);
            System.out.println("SQL error: " + e);
        }
        try {
            String data = null;
            rs.last();
            rs.getRow();
            // last() returns false for an empty result, and in that case the method reports the
            // missing school and returns an empty Vector.
            if (rs.last() == false) {
                ErrorBox("School " + currschl + " not in Sponsor Database");
                return temp;
            }
            sitenum = rs.getString("spschool");
            schoolname = rs.getString("spname");

            // The order is fixed: element 0 is spschool and element 1 is spname.
            temp.add(sitenum);
            temp.add(schoolname);

        } catch (Exception e) {

            System.out.println("Error Executing Query: " + SetupQuery);
            System.out.println("SQL error: " + e);
        }

        return temp;
    }

    //*******************
    //Retrieve age for stu0001
   
    public static String getAge(String bdate) {
        String value = "";
        int year;
        int month;
        int day;

        boolean yearFirst = false;
        SimpleDateFormat sdf = null;

        // The form is chosen by the position of the first dash: "2005-03-14" has it at index 4 and
        // is read year first, while "03-14-2005" has it at 2; an empty string or one with no dash
        // falls to MM-dd-yyyy.
        if (bdate.indexOf("-") > 2) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            yearFirst = true;
        } else {
            sdf = new SimpleDateFormat("MM-dd-yyyy");
            yearFirst = false;
        }

        String formattedDate = "";

        try {
            Date newdate = null;
            // Parsing and formatting again normalizes the text to exactly ten characters; a
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 02-30-2005
            // rolls over into March.
            newdate = sdf.parse(bdate);
            formattedDate = sdf.format(newdate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // formattedDate stays "" when parsing failed, so the age stays "" instead of an exception
        // reaching the caller.
        if (formattedDate.length() == 10) {
            if (yearFirst) {
                year = Integer.parseInt(formattedDate.substring(0, 4));
                month = Integer.parseInt(formattedDate.substring(5, 7));
                day = Integer.parseInt(formattedDate.substring(8, 10));
            } else {
                year = Integer.parseInt(formattedDate.substring(6, 10));
                month = Integer.parseInt(formattedDate.substring(0, 2));
                day = Integer.parseInt(formattedDate.substring(3, 5));
            }
            // GregorianCalendar months start at zero, so text month 03 becomes 2.
            if (month > 0) {
                month = month - 1;
            }

            Calendar dateOfBirth = new GregorianCalendar(year, month, day);
            Calendar today = Calendar.getInstance();

            // The age starts as the difference in calendar years; for example, someone born in
            // September 14 years ago gives 14.
            int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
            // Moving the birthdate forward by that many years gives this year's birthday; if that
            // is still after today, as in the September example checked in June, the age drops to
            // 13.
            dateOfBirth.add(Calendar.YEAR, age);

            if (today.before(dateOfBirth)) {
                age--;
            }

            value = String.valueOf(age);
        }

        return value;
    }

    /**
     * Runs the birthday query for the filters stored by SetData and SetData2 and returns headers
     * and rows; on failure or with no rows it returns one row of 11 blanks so the table is never
     * empty.
     */
    public PamsData runBDateQuery() {
        // Headers are rebuilt first so that the error returns below carry the same 11 names as a
        // normal result.
        createTableHeaders();
        if (radSped) {
            GregorianCalendar dateToday = new GregorianCalendar();
            String time = String.valueOf(dateToday.get(Calendar.HOUR));
            time = time + ":" + String.valueOf(dateToday.get(Calendar.MINUTE));
            time = time + ":" + String.valueOf(dateToday.get(Calendar.SECOND));
            String dateYear = String.valueOf(dateToday.get(Calendar.YEAR));
            String dateMonth = String.valueOf(dateToday.get(Calendar.MONTH) + 1);
            if (dateMonth.length() < 2) {
                dateMonth = "0" + dateMonth;
            }
            String dateDay = String.valueOf(dateToday.get(Calendar.DAY_OF_MONTH));
            if (dateDay.length() < 2) {
                dateDay = "0" + dateDay;
            }
            // Today's date is built as yyyy/MM/dd text and parsed back by postaf, which gives a
            // Date at local midnight for isSped.
            String dateCur = dateYear + "/" + dateMonth + "/" + dateDay;
            String myYear = yearS;

            try {
                postgf = new SimpleDateFormat("yyyy-MM-dd");
                postaf = new SimpleDateFormat("yyyy/MM/dd");
                Date today = new Date();
                today = postaf.parse(dateCur);
                myJsped = new isSped(today, dlink.getConnection());
            } catch (Exception sqle) {
                sqle.printStackTrace();
            }

        }

        String monthfrom = null, monthto = null, dayfrom = null, dayto = null, yearfrom = null, yearto = null, gradefrom = null, gradeto = null;

        isInCodeStore inSpec = null;

        // Built on every run, whether or not radSped is set; it checks each stsidno for districtS
        // against the SPEC code store with the listed codes, and a match marks the row SPED.
        inSpec = new isInCodeStore(new Date(), dlink.getConnection(), districtS, "SPEC", "'SE','HB','RA','RC','RE','RI','RS','SE1','SE2'");

        monthfrom = StringUtil.scrub(SetupMonthBox1);
        dayfrom = StringUtil.scrub(SetupDayBox1);
        yearfrom = StringUtil.scrub(SetupYearBox1);
        monthto = StringUtil.scrub(SetupMonthBox2);
        dayto = StringUtil.scrub(SetupDayBox2);
        yearto = StringUtil.scrub(SetupYearBox2);
        gradefrom = StringUtil.scrub(SetupGradeBox1);
        gradeto = StringUtil.scrub(SetupGradeBox2);

        String opt2month = jComboMonth;
        // extract the number of the month only as it may contain the month
        // name
        opt2month = StringUtil.scrub(opt2month.substring(0, 2));

        String opt2dayFrom = StringUtil.scrub(jComboDayFrom);
        String opt2dayTo = StringUtil.scrub(jComboDayTo);

        String BDateQuery
                = "SELECT stschool,stgrade, stlname, stfname, stmidname, stsuffix, stsidno,";

        // The two formats give different text, and GradeOrder and DateOrder sort on text forms
        // that match this choice.
        if (YearSortRB) {
            BDateQuery += " to_char(stbirthdate,'yyyy-MM-dd') as stbirthdate";
        }
        ;

        if (MonthSortRB) {
            BDateQuery += " to_char(stbirthdate,'MM-dd-yyyy') as stbirthdate";
        }
        ;

        BDateQuery += ", sthomeroom";

        // Grades are compared after to_number with a two-digit pattern, so gradefrom and gradeto
        // act as a numeric range, for example 01 to 05.
        BDateQuery += " from stu0001"
                + " WHERE to_number(stgrade,'00') >= '"
                + gradefrom + "'" + " AND "
                + " to_number(stgrade,'00') <= '" + gradeto + "'";

        // Without the month option, the filter is an inclusive yyyyMMdd text range; the fixed
        // width is what makes the text comparison follow date order.
        if (chkMonth == false) {
            BDateQuery = BDateQuery + " and to_char(stbirthdate,'yyyyMMdd')>='"
                    + yearfrom + monthfrom + dayfrom + "' and"
                    + " to_char(stbirthdate,'yyyyMMdd') <='" + yearto + monthto + dayto + "'";
        }
        ;

        if (chkMonth == true) {
            // With the month option, only the month number is compared, so every year matches,
            // except birthdates before the 01-01-1970 literal, which are excluded.
            BDateQuery = BDateQuery + " and stbirthdate >='01-01-1970' and to_char(stbirthdate,'MM') = '" + opt2month + "'";
        }
        ;

        // The day bounds are compared as text against a two-digit DD, so they must be zero-padded:
        // '5' would sort after '10'.
        if (chkMonth == true && chkDay == true) {
            BDateQuery += " and stbirthdate >='01-01-1970' and to_char(stbirthdate,'DD') >= '"
                    + opt2dayFrom + "'"
                    + " AND "
                    + " to_char(stbirthdate,'DD') <= '" + opt2dayTo + "'";
        }

        try {
            // School "700" leaves out the school filter, and a null schoolS skips it through the
            // caught NullPointerException.
            if (!(schoolS.equals("700"))) {
                BDateQuery += " AND stschool = '"
                        + StringUtil.scrub(schoolS) + "'";
            }
        } catch (NullPointerException e) {
        }

        try {
            // An empty district leaves out the district filter rather than matching an empty
            // stdistrict.
            if (districtS.length() > 0) {
                BDateQuery += " AND stdistrict = '"
                        + StringUtil.scrub(districtS) + "'";
            }
        } catch (NullPointerException e) {
        }

        // The year filter and the stlcode IS NULL condition always apply, and the string ends with
        // ORDER BY, so one of the order flags below must add columns.
        BDateQuery += " AND styear = '"
                + StringUtil.scrub(yearS) + "' AND "
                + " stlcode is null"
                + " ORDER BY ";

        if (AlphaOrder) {
            BDateQuery += "stlname, stfname, stmidname";
        }

        if (GradeOrder) {
            // Grade order sorts by numeric grade, then by birthdate as MM-DD-YYYY text, which puts
            // month and day ahead of the year, and then by name.
            BDateQuery += "to_number(stgrade,'00'), to_char(stbirthdate,'MM-DD-YYYY'), stlname, stfname, stmidname";
        }

        if (HomeroomOrder) {
            BDateQuery += "sthomeroom, stlname, stfname, stmidname";
        }

        if (DateOrder) {
            // Date order sorts on the same text form that the select list uses, so the order
            // matches what is shown; if neither sort flag is set, it sorts by name.
            if (MonthSortRB) //MonthSortRB is true then order by birthdate mm-dd-yyyy
            {
                BDateQuery += "to_char(stbirthdate,'MM-DD-YYYY'), stlname, stfname, stmidname";
            } else {
                if (YearSortRB) //YearSortRB is true then order by birthdate yyyy-mm-dd
                {
                    BDateQuery += "to_char(stbirthdate,'YYYY-MM-DD'), stlname, stfname, stmidname";
                } else //YearSortRB is false / MonthSortRB is false 
                {
                    BDateQuery += "stlname, stfname, stmidname";
                }
            }
        }

        try {
            // A failed query returns at once with a single blank row, and rows from any earlier
            // run are not returned.
            rs = dlink.executeQuery(BDateQuery, false);

        } catch (SQLException e) {
            System.out.println("Query String: " + BDateQuery);
            String s = "Error: " + e + " while running bdateQuery";
            e.printStackTrace();
            Vector temp = new Vector();
            Vector t = new Vector();

            for (int i = 0; i < 11; i++) {
                t.add(" ");
            }
            temp.add(t);

            PamsData tableData = new PamsData();
            tableData.set_HEADER(headers);
            tableData.set_ROWS(temp);

            return tableData;
        }

        System.out.println("Query String: " + BDateQuery);

        try {

            rows = new Vector(1, 1);
            System.out.println(headers);
            // The 11 headers minus the age and sped columns give 9, which is exactly the query's
            // select list from stschool to sthomeroom, read by position.
            int numCols = headers.size()-2;
            int ii;
            int times = 0;

            
            // Moves the cursor back to the start so that the loop below begins at the first row.
            rs.beforeFirst();

            while (rs.next()) {

                Vector data = new Vector(1, 1);
                String line = null;
                Object temp = null;

                for (ii = 1; ii <= numCols; ii++) {

                    // A SQL NULL becomes "" and all values are trimmed, so every cell is a String.
                    temp = rs.getObject(ii);

                    if (temp != null) {
                        line = temp.toString();
                    } else {
                        line = "";
                    }
                    line = line.trim();
                    data.addElement(line);
                }

                //Get the age and store
                
                String age = "";
                // String.valueOf turns a null birthdate into the text "null", which is then mapped
                // to "" so that getAge returns "".
                String bdate = String.valueOf(rs.getString("stbirthdate")).trim();
                if (bdate.equals("null")) {
                    bdate = "";
                }

                age = getAge(bdate);

                if (age.equals("null")) {
                    age = "";
                }
                
                // Age is the tenth cell and the sped mark the eleventh, which lines each row up
                // with the 11 headers.
                data.addElement(age);

                String spedStudent = "";
                
                // The code-store check runs for every row; the radSped branch below can only add a
                // SPED mark, never remove one.
                if (inSpec.isInCodeStore(rs.getString("stsidno"))) {
                    spedStudent = "SPED";
                }

                if (radSped) {

                    boolean jspedCode = false;
                    // Under radSped, a row is considered only when isSpedStudent is true and
                    // checkSPED finds a current specialed record.
                    jspedCode = myJsped.isSpedStudent(rs.getString("stsidno"));

                    if (jspedCode) {
                        if (checkSPED(rs.getString("stsidno"))) {
                            String giftedCode = "";
                            try {
                                // The mark is then set from a second isSpedStudent result; an
                                // exception there is turned into "false", which leaves the mark
                                // unchanged.
                                giftedCode = String.valueOf(myJsped.isSpedStudent(rs.getString("stsidno"))).trim();
                            } catch (Exception ex1) {
                                giftedCode = "false";
                            }
                            if (giftedCode.equals("false")) {
                                giftedCode = "";
                            }
                            if (giftedCode.equals("true")) {
                                spedStudent = "SPED";
                            }
                        }
                    }
                }

                data.addElement(spedStudent);
                
                rows.addElement(data);
               
            } //while

        } catch (SQLException e) {
            // A failure part way through the read discards the rows gathered so far and returns
            // the single blank row.
            e.printStackTrace();
            Vector temp = new Vector();
            Vector t = new Vector();

            for (int i = 0; i < 11; i++) {
                t.add(" ");
            }
            temp.add(t);

            PamsData tableData = new PamsData();
            tableData.set_HEADER(headers);
            tableData.set_ROWS(temp);

            return tableData;
        }

        // An empty result becomes one row of 11 blanks, matching the error returns.
        if (rows.size() < 1) {
            Vector t = new Vector();

            for (int i = 0; i < 11; i++) {
                t.add(" ");
            }
            rows.add(t);
        }

        PamsData tableData = new PamsData();
        tableData.set_HEADER(headers);
        tableData.set_ROWS(rows);

        return tableData;

    }

    /**
     * Builds the same birthday list from a parameter map: the database works out the age, and each
     * student is marked SPED or GIFT from an isSped checker.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();

        PCLDataLink dlink = new PCLDataLink(con);

        isSped is = null;
        ResultSet bdRS = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));
        // School and grade values are turned into CSV lists for SQL IN clauses, while year and
        // district are scrubbed single values.
        String schoolList = StringUtil.formatCSV((String) param.get("school"));
        String gradeList = "";
        Date dateFrom = (Date) param.get("dateFrom");
        Date dateTo = (Date) param.get("dateTo");
        String option = StringUtil.scrub((String) param.get("option"));
        String orderby = StringUtil.scrub((String) param.get("order"));
        String sort = StringUtil.scrub((String) param.get("sort"));
        Boolean useDay = (Boolean) param.get("useDay");
        String month = StringUtil.scrub((String) param.get("month"));
        String dayFrom = StringUtil.scrub((String) param.get("day1"));
        String dayTo = StringUtil.scrub((String) param.get("day2"));
        Date asOfDate = null;

        try {
            // Days are left-padded to two digits, so "5" becomes "05" for the text comparison
            // against DD; a null day throws, the exception is swallowed, and the day stays null.
            if (dayFrom.length() < 2) {
                dayFrom = "0" + dayFrom;
            }
        } catch (Exception e) {
        }
        try {
            if (dayTo.length() < 2) {
                dayTo = "0" + dayTo;
            }
        } catch (Exception e) {
        }

        try {
            // If formatting the grades fails, the list is empty; only a list equal to '' (two
            // quote marks) skips the grade filter at the check below.
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception e) {
            gradeList = "";
        }

        GregorianCalendar dateToday = new GregorianCalendar();

        String today = sdf.format(dateToday.getTime());
        try {
            // asofdate, when present, replaces today both for the age and for the leave-date
            // filter; a missing value or one of the wrong type falls back to now.
            asOfDate = (Date) param.get("asofdate");
            if (asOfDate == null) {
                asOfDate = new Date();
            }
            today = sdf.format(asOfDate);
        } catch (Exception e) {
            asOfDate = new Date();
            today = sdf.format(asOfDate);
        }

        try {
            is = new isSped(new Date(), dlink.getConnection());
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
       
        // Keeps the two-digit month prefix, or "" when month is null or shorter than two
        // characters, which then matches no month.
        String opt2month = (month != null && month.length() >= 2) ? month.substring(0, 2) : "";

       
        String BDateQuery
                = "SELECT stschool,stgrade, stlname, stfname, stmidname, stsuffix, stsidno,";

        // "Month" gives MM/dd/yyyy text, and any other sort value gives yyyy-MM-dd.
        if (sort.equals("Month")) {
            BDateQuery += "to_char(stbirthdate,'MM/dd/yyyy') as stbirthdate,";
        } else {

            BDateQuery += "to_char(stbirthdate,'yyyy-MM-dd') as stbirthdate,";
        }

        // The age is the years part of the PostgreSQL interval between today and the birthdate, so
        // 13 years and 2 months gives "13"; the empty sped column keeps the column count at 11.
        BDateQuery += " sthomeroom,to_char(age('" + today + "',stbirthdate),'YY') as age,'' as sped "
                + "from stu0001 WHERE";

        if (!gradeList.equals("''")) {
            BDateQuery += " stgrade in (" + gradeList + ") and ";
        }

        // "Option 1" is an inclusive date range, and dateFrom and dateTo must both be set or
        // format throws; any other option uses a month match.
        if (option.equals("Option 1")) {
            BDateQuery += " stbirthdate >='" + sdf.format(dateFrom) + "' and stbirthdate <='" + sdf.format(dateTo) + "' ";
        } else {
            BDateQuery += " stbirthdate >='01-01-1970' and to_char(stbirthdate,'MM') = '" + opt2month + "'";
            // useDay is unboxed here, so it must be present whenever the option is not "Option 1".
            if (useDay) {
                BDateQuery += " and stbirthdate >='01-01-1970' and to_char(stbirthdate,'DD') >= '"
                        + dayFrom + "'"
                        + " AND "
                        + " to_char(stbirthdate,'DD') <= '" + dayTo + "'";
            }
        }

        // The filter keeps students with no leave date or with one after the as-of date.
        BDateQuery += " AND styear in('" + year + "') AND stdistrict in ('" + district + "') AND stschool in (" + schoolList + ") "
                + " AND  (stldate is null or stldate > '" + today + "') "
                + "ORDER BY ";

        // Both the short and the long form of each order name are accepted; any other value falls
        // to the date or name sort chosen by sort.
        if (orderby.equals("Alpha") || orderby.equals("Alpha Order")) {
            BDateQuery += "stlname, stfname, stmidname";
        } else if (orderby.equals("Grade") || orderby.equals("Grade Order")) {
            BDateQuery += "to_number(stgrade,'00'), to_char(stbirthdate,'MM-DD-YYYY'), stlname, stfname, stmidname";
        } else if (orderby.equals("Homeroom") || orderby.equals("Homeroom Order")) {
            BDateQuery += "sthomeroom, stlname, stfname, stmidname";
        } else {
            if (sort.equals("Month")) //sort by month then order by birthdate mm/dd/yyyy
            {
                BDateQuery += " to_char(stbirthdate,'MM/DD/YYYY'), stlname, stfname, stmidname";
            } else {
                if (sort.equals("Year")) //sort by year then order by birthdate yyyy-mm-dd
                {
                    BDateQuery += " to_char(stbirthdate,'YYYY-MM-DD'), stlname, stfname, stmidname";
                } else //any other sort orders by name
                {
                    BDateQuery += " stlname, stfname, stmidname";
                }
            }
        }

        try {
            // A failed query returns an empty PamsData with no header.
            bdRS = dlink.executeQuery(BDateQuery, false);

        } catch (SQLException e) {
            e.printStackTrace();
            return pd;
        }

        System.out.println("Query String: " + BDateQuery);

        int numCols = 0;
        try {
            // last() is false when there are no rows, and the PamsData is then returned with
            // neither rows nor header.
            if (bdRS.last()) {
                // numCols is 11 here, counting the blank sped column, and the header Vector uses
                // the database column names.
                numCols = bdRS.getMetaData().getColumnCount();
                System.out.println("numCols:" + numCols);
                Vector headerV = new Vector(1, 1);
                for (int a = 1; a <= numCols; a++) {
                    String col = bdRS.getMetaData().getColumnName(a);
                    col = (col == null ? "" : col.trim());

                    headerV.addElement(col);
                }
 
                bdRS.beforeFirst();
                while (bdRS.next()) {
                    Vector data = new Vector(1, 1);
                    // Copies the first 10 columns and drops the blank sped column, which is
                    // replaced below by the computed mark so each row still has 11 cells.
                    for (int i = 0; i < numCols - 1; i++) {
                        String st = bdRS.getString(i + 1);
                        st = (st == null ? "" : st.trim());
                        data.add(st);
                    }
                    String spedStudent = "";
                    boolean jspedCode = false;
                    jspedCode = is.isSpedStudent(bdRS.getString("stsidno"));
                    // A special education student is marked SPED, and the mark becomes GIFT when
                    // isGiftedTalented is also true; an exception from that check keeps SPED.
                    if (jspedCode) {
                        spedStudent = "SPED";
                        boolean giftedCode = false;
                        try {
                            giftedCode = is.isGiftedTalented(bdRS.getString("stsidno"));
                        } catch (Exception ex1) {
                            giftedCode = false;
                        }
                        if (giftedCode) {
                            spedStudent = "GIFT";
                        }
                    }
                    data.addElement(spedStudent);
                    try {
                        pd.addRow(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }//while
                // The header is set only after all rows are added, so an SQLException during the
                // read returns the rows so far without a header.
                pd.set_HEADER(headerV);
            }//if
        } catch (SQLException e) {
        }//try

        return pd;
    }  
    
 
        
    /**
     * Returns true when the student's first CURRENT specialed record shows a service window
     * covering today, or one of the evaluation or IEP codes, with a qualifying primary code and no
     * exit on or before today.
     */
    public boolean checkSPED(String StuSIDNO) {

        GregorianCalendar dateToday = new GregorianCalendar();
        String time = String.valueOf(dateToday.get(Calendar.HOUR));
        time = time + ":" + String.valueOf(dateToday.get(Calendar.MINUTE));
        time = time + ":" + String.valueOf(dateToday.get(Calendar.SECOND));
        String dateYear = String.valueOf(dateToday.get(Calendar.YEAR));
        String dateMonth = String.valueOf(dateToday.get(Calendar.MONTH) + 1);
        if (dateMonth.length() < 2) {
            dateMonth = "0" + dateMonth;
        }
        String dateDay = String.valueOf(dateToday.get(Calendar.DAY_OF_MONTH));
        if (dateDay.length() < 2) {
            dateDay = "0" + dateDay;
        }
        // Today is built as MM/dd/yyyy text so that the Date(String) constructor below can parse
        // it into today at local midnight.
        String dateCur = dateMonth + "/" + dateDay + "/" + dateYear;

        boolean mySped = false;
        String query = "Select * from specialed where sesidno = '" + StuSIDNO + "' AND sedatabase='CURRENT'";
        ResultSet rs2 = null;
        try {
            rs2 = dlink.executeQuery(query, true);
        } catch (Exception e) {
            System.out.println("Could not connect to Central Office!");
        }
        try {
            // Only the first row is read, and no row means false.
            if (rs2 != null && rs2.first()) {

                Date todayD = new Date(dateCur);
                Date exitD = rs2.getDate("seprogexitdate");
                // Any of the seven start and term pairs being current, evaluation code 1 or IEP
                // code 2 qualifies, but a primary exceptionality code of 24 or 99 rules the record
                // out in every case.
                if ((isCurrentSped(rs2.getDate("seservstartdate"), rs2.getDate("seservtermdate"))
                        || isCurrentSped(rs2.getDate("sesupservstartdate1"), rs2.getDate("sesupservtermdate1"))
                        || isCurrentSped(rs2.getDate("sesupservstartdate2"), rs2.getDate("sesupservtermdate2"))
                        || isCurrentSped(rs2.getDate("sesupservstartdate3"), rs2.getDate("sesupservtermdate3"))
                        || isCurrentSped(rs2.getDate("sesupservstartdate4"), rs2.getDate("sesupservtermdate4"))
                        || isCurrentSped(rs2.getDate("sesupservstartdate5"), rs2.getDate("sesupservtermdate5"))
                        || isCurrentSped(rs2.getDate("sesupservstartdate6"), rs2.getDate("sesupservtermdate6"))
                        || rs2.getInt("seevaltypecode") == 1
                        || rs2.getInt("seieptypecode") == 2)
                        && rs2.getInt("seprimexceptcode") != 24
                        && rs2.getInt("seprimexceptcode") != 99) {
                    // after is strict, so an exit date equal to today already counts as exited.
                    if (exitD == null || exitD.after(todayD)) {
                        mySped = true;
                    } else {
                        mySped = false;
                    }
                } else {
                    mySped = false;
                }

            } else {
                mySped = false;
            }

        } catch (Exception uyt) {
            // Any exception is only printed, and the result is false because mySped is set only at
            // the end of each branch.
            uyt.printStackTrace();
        }
        return mySped;
    }//end checkSPED

    /**
     * Returns true when start is on or before today at midnight and term is null or strictly after
     * it; a null start is always false.
     */
    public boolean isCurrentSped(Date start, Date term) {

        GregorianCalendar dateToday = new GregorianCalendar();
        String time = String.valueOf(dateToday.get(Calendar.HOUR));
        time = time + ":" + String.valueOf(dateToday.get(Calendar.MINUTE));
        time = time + ":" + String.valueOf(dateToday.get(Calendar.SECOND));
        String dateYear = String.valueOf(dateToday.get(Calendar.YEAR));
        String dateMonth = String.valueOf(dateToday.get(Calendar.MONTH) + 1);
        if (dateMonth.length() < 2) {
            dateMonth = "0" + dateMonth;
        }
        String dateDay = String.valueOf(dateToday.get(Calendar.DAY_OF_MONTH));
        if (dateDay.length() < 2) {
            dateDay = "0" + dateDay;
        }
        String dateCur = dateMonth + "/" + dateDay + "/" + dateYear;

        try {
            // Dates read from the database fall at midnight, so a term date equal to today is not
            // after today and the window counts as ended.
            Date asofdateD = new Date(dateCur);
            if (start != null) {
                if (start.before(asofdateD) || start.equals(asofdateD)) {
                    if (term != null) {
                        if (term.after(asofdateD)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        // Reached only when building or comparing the date throws.
        return false;
    }//end isCurrentSped
    
    /**
     * Rebuilds the headers field from BDateTableHeaders and returns it; every cell is trimmed, and
     * the count is fixed at 11 for both runBDateQuery paths.
     */
    public Vector createTableHeaders() {

        StringTokenizer str = new StringTokenizer(BDateTableHeaders, ",");
        headers = new Vector();

        int len = str.countTokens();
        String s;

        for (int ii = 0; ii < len; ii++) {
            s = str.nextToken();
            if (!s.isEmpty() && !s.equals(null)) {
                s = s.trim();
            } else {
                s = "";
            }
            headers.addElement(s);
        }

        return headers;

    }// end createTableHeaders

    /**
     * Runs a query into CentralQuery; on failure it prints the query and each chained exception
     * message, and CentralQuery keeps its previous value.
     */
    void Query(String Query) {
        try {
            CentralQuery = dlink.executeQuery(Query, false);
        } catch (SQLException sqle) {
            SQLException ex = sqle;
            System.out.println(Query);
            while (ex != null) {
                String message3 = "SQL Exception Actual Query Time(line 2277): " + ex.getMessage();
                ex = ex.getNextException();
                System.out.println(message3);
            }//while
        }
    }//end Query

    /**
     * Only prints the message to standard output; the calling code then carries on with its own
     * result.
     */
    public void ErrorBox(String str) {
        System.out.println(str);
    }

}

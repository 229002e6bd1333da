/*
 * Builds a report of students who are older than a per-grade age threshold, either as a per-school
 * count grid or as a list of the individual students. Both public entry points go through
 * grindData. It queries students with their age in whole years at a chosen date and lets rsToPd
 * filter them by special-education status. It then keeps those whose age exceeds the threshold set
 * for their grade. For counts, firstFormat collapses students into one row per school and grade,
 * formatTable pivots those rows into one row per school with a column per grade, and grindData
 * then adds row and column totals. getList takes one cell of that grid (school, grade, and whether
 * it is the Totals row) and returns the matching students.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * All members are static and share no mutable state; every call builds its own PamsData tables.
 */
public class stGradeVSAgeCount {

    private static boolean DEBUG  = false;
    
    /**
     * The secAdd argument is not used. The result is grindData's count output: a PamsData whose
     * header is the caller's "tabs" vector and whose single row element is the nested count grid.
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getCount(Connection con, HashMap param,
            com.belbetec.PamsDataTypes.Types.secAdd sa) {

        return grindData(con, param, true);

    }
    
    /**
     * Turns per-student rows for one grade into rows of [school, spname, count, grade]. The
     * running count is only right because rows of the same school and grade arrive consecutively,
     * which the query's school ordering ensures. For example, school rows A, A, B give [A,…,1,g]
     * updated to [A,…,2,g], then [B,…,1,g].
     */
    public static PamsData firstFormat(PamsData pd) {

        PamsData tempData = new PamsData();

        int count = 0;
        try {
            while (pd.next()) {
                Vector temp = new Vector();
                if (count == 0) {
                    count++;
                    temp.add(pd.getString("stschool"));
                    temp.add(pd.getString("spname"));
                    temp.add(count);
                    temp.add(pd.getString("stgrade"));
                    tempData.addRow(temp);
                } else {
                    int pos = 0;
                    boolean same = false;
                    
                    // Looks for an existing output row with the same school and grade; pos keeps
                    // its index for the update below.
                    for (int i = 0; i < tempData.getRowCount(); i++) {
                        if (pd.getString("stschool").equals(tempData.getRow(i).elementAt(0)) && pd.getString("stgrade").equals(tempData.getRow(i).elementAt(3))) {
                            same = true;
                            pos = i;
                            break;
                        }
                        same = false;
                    }
                    // A match continues the count from the previous row and overwrites the count
                    // cell in place, so no duplicate row is added.
                    if (same) {
                        count++;
                        tempData.getRow(pos).setElementAt(count, 2);
                    } else {
                        // A new school and grade pair restarts the count at 1 and opens a new
                        // output row.
                        count = 0;
                        count++;

                        temp.add(pd.getString("stschool"));
                        temp.add(pd.getString("spname"));
                        temp.add(count);
                        temp.add(pd.getString("stgrade"));
                        tempData.addRow(temp);
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the rows built so far are returned.
            System.out.println("Exception in first format: " + e);
        }
        return tempData;
    }

    /**
     * Pivots [school, spname, count, grade] rows into one row per school, with the count placed
     * under the matching grade column.
     */
    public static PamsData formatTable(PamsData pd) {
        // The layout has 17 columns: indices 2 to 15 are the grade codes "-1" to "12" and index 16
        // is Total. A grade must equal one of these codes exactly, so single-digit grades must
        // arrive zero-padded.
        Vector xHeader = new Vector();
        xHeader.addElement("stschool");
        xHeader.addElement("spname");
        xHeader.addElement("-1");
        xHeader.addElement("00");
        xHeader.addElement("01");
        xHeader.addElement("02");
        xHeader.addElement("03");
        xHeader.addElement("04");
        xHeader.addElement("05");
        xHeader.addElement("06");
        xHeader.addElement("07");
        xHeader.addElement("08");
        xHeader.addElement("09");
        xHeader.addElement("10");
        xHeader.addElement("11");
        xHeader.addElement("12");
        xHeader.addElement("Total");

        PamsData mainPD = new PamsData();
        mainPD.set_HEADER(xHeader);

        int it = 0;
        try {
            while (pd.next()) {
                Vector temp = new Vector();
                if (it == 0) {
                    temp.add(pd.getString("stschool"));
                    temp.add(pd.getString("spname"));
                    int i=0;
                    // At each step temp already holds exactly i cells, so add(i, …) appends. For
                    // example, grade "03" puts its count at index 5 and "" in every other cell,
                    // including Total.
                    for(i=2; i<17;i++) {
                        if (pd.getString("stgrade").equals(mainPD.get_HEADER().elementAt(i))) {
                            temp.add(i, pd.getRow(pd.getCurrentRow()).elementAt(2).toString());
                        } else {
                            temp.add("");
                        }
                    }
                    mainPD.addRow(temp);

                    it++;
                } else {
                    boolean same = false;
                    // Finds the row already opened for this school; rows for one school come in
                    // grade by grade from grindData's outer loop.
                    for (int j = 0; j < mainPD.getRowCount(); j++) {
                        if (pd.getString("stschool").equals(mainPD.getRow(j).elementAt(0))) {
                            same = true;
                            // it now serves as the index of the matched row, whose grade cell is
                            // overwritten below.
                            it = j;
                            break;
                        } else {
                            same = false;
                        }
                    }

                    if (same) {
                        for(int k=2; k<17;k++) {
                            if (pd.getString("stgrade").equals(mainPD.get_HEADER().elementAt(k))) {
                                mainPD.getRow(it).setElementAt(pd.getRow(pd.getCurrentRow()).elementAt(2).toString(), k);
                                it++;
                            } else {
                                temp.add("");
                            }
                        }

                    } else {
                        temp.add(pd.getString("stschool"));
                        temp.add(pd.getString("spname"));
                        int i=0;
                        for(i=2; i<17;i++) {
                            if (pd.getString("stgrade").equals(mainPD.get_HEADER().elementAt(i))) {
                                temp.add(i, pd.getRow(pd.getCurrentRow()).elementAt(2).toString());
                            } else {
                                temp.add("");
                            }
                        }
                        mainPD.addRow(temp);
                    }
                }
            }
        } catch (Exception e) {
            // On error the rows merged so far are returned.
            System.out.println("Table Format Error: " + e);
        }
        return mainPD;
    }

    /**
     * Returns the over-age students behind one cell of the count grid. The param map must hold
     * "stschool", "grade" and "totals", and a missing "stschool" or "totals" entry makes the
     * method return null.
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getList(Connection con, HashMap param,
            com.belbetec.PamsDataTypes.Types.secAdd sa) {
        PamsData pd = new PamsData();
        PamsData rsPD = new PamsData();
        
        String gS = StringUtil.scrub((String) param.get("grade"));
        // A single grade is also stored in the caller's map under "grd" as an Integer, with 13
        // when blank; for example "5" becomes 5. A comma list leaves "grd" unset.
        if (!gS.contains(",")) {
            int grd = 13;
            if (gS.equals("")) {
                grd = 13;
            } else {
                grd = Integer.parseInt(gS);
            }
            param.put("grd", grd);
        }
        
        // Passing false makes grindData return its student list rather than the count grid.
        rsPD = grindData(con, param, false);
        
        Vector thVec = new Vector();

        thVec.add("stschool");
        thVec.add("stgrade");
        thVec.add("name");
        thVec.add("stbirthdate");
        thVec.add("stgender");
        thVec.add("stethnic");
        thVec.add("sidno");
        thVec.add("age");
        pd.set_HEADER(thVec);

        String school, grade, spname;
        try {
            school = param.get("stschool").toString();
        } catch (Exception e) {
            System.out.println("stAgeVSGrade.getList() Error: no school");
            return null;
        }

        try {
            grade = StringUtil.scrub((String)param.get("grade"));
            // A blank grade becomes "13", which the branches below treat as all grades.
            if (grade.equals("")) {
                grade = "13";
            }

        } catch (Exception e) {
            System.out.println("stAgeVSGrade.getList() Error: no grade");
            return null;
        }
        
        // Pads single digits so they match the two-digit stgrade values. For example, "1, 12"
        // becomes "01,12," with a trailing comma, and "5" becomes "05".
        if (grade.contains(",")) {
            String padded = "";
            for (String g : csvValues(grade)) {
                if (g.length() == 1 && Character.isDigit(g.charAt(0))) {
                    g = "0" + g;
                }
                padded += g + ",";
            }
            grade = padded;
        } else if (grade.length() < 2) {
            grade = "0" + grade;
        }
        
        try {
            spname = param.get("totals").toString();
        } catch (Exception e) {
            System.out.println("stGradVSAge.getList() Error: no spname");
            return null;
        }
        
        // The text must match the Totals label that grindData writes into the bottom row. The
        // Totals row with grade 13 returns every listed student across all schools.
        if (spname.equals("<b>Totals<b>") && grade.equals("13")) {
                try {
                    rsPD.beforeFirst();
                    while(rsPD.next()) {
                        addToPD(rsPD, pd);
                        
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else if(spname.equals("<b>Totals<b>")) {
                try {
                    rsPD.beforeFirst();
                    while(rsPD.next()) {
                        if (grade.contains(rsPD.getString("stgrade"))) {
                            addToPD(rsPD, pd);
                        }
                    }
                } catch (Exception e) {
                    System.out.print("Exception in getList at spname=<b>Totals</b>"+e);
                    e.printStackTrace();
                }
        } else if(!grade.equals("13")) {
            try {
                rsPD.beforeFirst();
                while(rsPD.next()) {
                    if(grade.contains(rsPD.getString("stgrade")) && school.equals(rsPD.getString("stschool"))) {
                        addToPD(rsPD, pd);
                    }
                }
            } catch (Exception e) {
                System.out.print("Exception in getList at grade != 13" + e);
                e.printStackTrace();
            }
        } else if (grade.equals("13")) {
            try {
                rsPD.beforeFirst();
                while(rsPD.next()) {
                    if (school.equals(rsPD.getString("stschool"))) {
                        addToPD(rsPD, pd);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.print("Exception in getList at grade = 13"+e);
            }
        }        
        
        return pd;
    }

    /**
     * Runs the query, selects the over-age students, and returns either the count grid (getCount
     * true) or the student list compPd. The map must supply activeC, year, district, school or
     * stschool, grade, grades, asOf, birthDateAsOf, tabs and show.
     */
    private static PamsData grindData(Connection con, HashMap hm, boolean getCount) {
        PamsData pd = new PamsData();
        PamsData compPd = new PamsData();
        PamsData gradeAge = new PamsData();
        PamsData pdOne = new PamsData();
        PamsData pdFinal = new PamsData();
        PamsData mainPD = new PamsData();
        PamsData returnPD = new PamsData();

        Vector thVec = new Vector();
        Vector vHeader = new Vector();
        Vector uTabs = new Vector();
        Vector vec = new Vector();
        Vector gradesUsed = new Vector();
        Vector<Integer> agesUsed = new Vector<Integer>();
        Vector grades = new Vector();

        Date asofDate = new Date();
        Date asOf = new Date();
        Date birthDateAsOf = new Date();

        // Unboxing requires "activeC" to be present as a Boolean; this line sits outside any try
        // block.
        boolean activeC = (Boolean) hm.get("activeC");
        String year = "", tempGrade = "";
        Vector<String> schoolValues = new Vector<String>();
        Vector<String> gradeValues = new Vector<String>();
        int grade = 1000;

        try {
            
            // On any exception here the rest keep their defaults, for example empty school and
            // grade lists.
            year = (String) hm.get("year");
            schoolValues = csvValues((String) hm.get("school"));
            gradeValues = csvValues((String) hm.get("grade"));
            tempGrade = StringUtil.scrub((String) hm.get("grade"));
            grades = (Vector) hm.get("grades");

         } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Pads grades such as "7" to "07" so the IN filter and the header match stgrade values.
        for (int i = 0; i < gradeValues.size(); i++) {
            String g = gradeValues.elementAt(i);
            if (g.length() == 1 && Character.isDigit(g.charAt(0))) {
                gradeValues.setElementAt("0" + g, i);
            }
        }
        //Set the asOf date:
        try {
            asOf = (Date) hm.get("asOf");

        } catch (Exception e) {
            asOf = new Date();
        }
        
        //Set the date the ages are calculated at:
        try {
            // Ages are computed at birthDateAsOf, while asOf sets the leave-date cutoff used for
            // active students.
            birthDateAsOf = (Date) hm.get("birthDateAsOf");
        } catch (Exception e) {
            birthDateAsOf = new Date();
        }
        
        asofDate = asOf;
        
        String sql = "";

        vHeader.add("stschool");
        vHeader.add("spname");
        vHeader.add("count");
        vHeader.add("stgrade");
        mainPD.set_HEADER(vHeader);
        try{
            // The caller's "tabs" vector becomes the header of the returned grid wrapper.
            uTabs = (Vector) hm.get("tabs");
        } catch (Exception e) {
            System.out.println("stCountTest.getList() Error: no uTabs");
            return null;
        }

        pdFinal.set_HEADER(uTabs);
        
        int yearToUse = 0;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(asOf);
        yearToUse = calendar.get(Calendar.YEAR);

        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        String month = Integer.toString(curMonth);
        if (curMonth < 10) {
            month = "0" + month;
        }
        Integer.parseInt(month);
        String day = Integer.toString(curDay);
        if (curDay < 10) {
            day = "0" + day;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // The birthdate reference is written into the SQL as an MM/dd/yyyy literal for
        // PostgreSQL's age(); date_part('year') then yields whole years.
        String birthAsOfDateStr = sdf.format(birthDateAsOf);
        
        //Each student's age is calculated in the query
        sql = "select stschool, btrim(spname) as spname, btrim(stsidno) as sidno, btrim(stlname) || ', ' || btrim(stfname) as name, "
                + "stgrade, stbirthdate, date_part('year',(age('"+birthAsOfDateStr+"',case when stbirthdate is null "
                + "then (current_date - 365) else stbirthdate end))) as stage, "
                + "stgender, stethnic from stu0001, sponsor where styear = ? "
                + "and stschool = spschool and stdistrict = ? "
                + "and spdistrict = stdistrict and spyear = styear and stbirthdate is not null ";

        // Parameters must be added in placeholder order: year, district, then the school values,
        // then the grade values.
        Vector<String> sqlParams = new Vector<String>();
        sqlParams.add(String.valueOf(hm.get("year")));
        sqlParams.add(String.valueOf(hm.get("district")));

        // When no school list is given, the single "stschool" value is used instead.
        if (!schoolValues.isEmpty()) {
            sql += "and stschool in (" + placeholders(schoolValues.size()) + ") ";
            sqlParams.addAll(schoolValues);
        } else {
            sql += "and stschool= ? ";
            sqlParams.add(String.valueOf(hm.get("stschool")));
        }

        // An empty grade list adds no grade filter, so all grades are read.
        if (!gradeValues.isEmpty()) {
            sql += "AND stgrade IN (" + placeholders(gradeValues.size()) + ") ";
            sqlParams.addAll(gradeValues);
        }

        // Active students are those with no leave date, or a leave date after asOf.
        if (activeC) {
            sql += "and (stldate is null or stldate > '" + asofDate + "') ";
        }

        // Ordering by school is what lets firstFormat count students of the same school in
        // consecutive rows.
        sql += "order by stschool,stgrade, name";
        pd = rsToPd(hm, con, sql, sqlParams);
        
        // pd contains all students no matter if they are over age or not.
        vec.add("-1");
        
        vec.add("00");
        vec.add("01");
        vec.add("02");
        vec.add("03");
        vec.add("04");
        vec.add("05");
        vec.add("06");
        vec.add("07");
        vec.add("08");
        vec.add("09");
        vec.add("10");
        vec.add("11");
        vec.add("12");

        // The fourteen grade codes pair up by position with the thresholds in "grades".
        gradeAge.set_HEADER(vec);

        thVec.add("stschool");
        thVec.add("stgrade");
        thVec.add("name");
        thVec.add("stbirthdate");
        thVec.add("stgender");
        thVec.add("stethnic");
        thVec.add("sidno");
        thVec.add("age");
        compPd.set_HEADER(thVec);

        try {
            // "grades" must hold one numeric string per grade code, in the same order; 99 excludes
            // that grade. For example, if "05" maps to "11", only grade 05 students aged 12 or
            // more are counted.
            gradeAge.addRow(grades);

            for (int i = 0; i < gradeAge.getHeaderCount(); i++) {
                if (Integer.parseInt((String)gradeAge.getRow(0).elementAt(i)) != 99) {
                    gradesUsed.add(gradeAge.get_HEADER().elementAt(i));
                    agesUsed.add(Integer.parseInt((String)gradeAge.getRow(0).elementAt(i)));
                }
            }

        } catch (Exception e) {
            System.out.println("Exception grabbing records " + e);
        }
        
        try {
            // Scans every queried student once per used grade. A student is kept when the grade
            // matches and the age is strictly greater than the threshold: with threshold 6 at
            // grade 01, age 7 is kept and age 6 is not.
            for (int i = 0; i < gradesUsed.size(); i++) {
                PamsData tempPD = new PamsData();
                Vector tV = new Vector();
                tV.add("stschool");
                tV.add("spname");
                tV.add("sidno");
                tV.add("name");
                tV.add("stgrade");
                tV.add("age");
                tempPD.set_HEADER(tV);
                
                //Iterate the entire pd using each grade
                pd.beforeFirst();
                while (pd.next()) {
                    String age = pd.getString("stage");

                    if (pd.getString("stgrade").equals(gradesUsed.elementAt(i))
                            && isOverAge(age, agesUsed.elementAt(i).intValue())) {
                        // The full query row is stored. Its stschool, spname and stgrade columns
                        // sit at positions 0, 1 and 4, the same positions tempPD's header gives
                        // those names, so firstFormat reads them correctly.
                        tempPD.addRow(pd.getRow());

                        // Stores the list row with stage placed under the header name "age", which
                        // addToPD later reads.
                        Vector ttvec = new Vector();
                        ttvec.add(pd.getString("stschool"));
                        ttvec.add(pd.getString("stgrade"));
                        ttvec.add(pd.getString("name"));
                        ttvec.add(pd.getString("stbirthdate"));
                        ttvec.add(pd.getString("stgender"));
                        ttvec.add(pd.getString("stethnic"));
                        ttvec.add(pd.getString("sidno"));
                        ttvec.add(pd.getString("stage"));

                        compPd.addRow(ttvec);
                    }
                }
                if (getCount) {
                    // Appends per-grade counts, so mainPD holds rows grade by grade and
                    // formatTable merges them into one row per school.
                    mainPD.get_ROWS().addAll(firstFormat(tempPD).get_ROWS());
                }
            }
            if (getCount) {
                pdOne = formatTable(mainPD);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception gathering records " + e);
        }
        
        if (getCount) {
            try {
                //Add total for each row for last column
                for (int i = 0; i < pdOne.getRowCount(); i++) {
                    int total = 0;
                    for (int j = 2; j < 16; j++) {
                        if (!pdOne.getRow(i).elementAt(j).equals("")) {
                            total += Integer.parseInt((String)pdOne.getRow(i).elementAt(j));
                        }
                    }
                    pdOne.getRow(i).setElementAt(Integer.toString(total), 16);
                }

                //Add Totals row at bottom
                Vector vTotal = new Vector();
                for (int i = 0; i < pdOne.getHeaderCount(); i++) {
                    vTotal.add("");
                }
                vTotal.setElementAt("<b>Totals<b>", 1);
                pdOne.addRow(vTotal);

                //Add total for each column
                for (int i = 2; i < pdOne.getHeaderCount(); i++) {
                    int colTot = 0;
                    for (int j = 0; j < pdOne.getRowCount() - 1; j++) {
                        if (!pdOne.getRow(j).elementAt(i).toString().equals("")) {
                            colTot += Integer.parseInt(pdOne.getRow(j).elementAt(i).toString());
                        }
                    }
                    if (colTot == 0) {
                        pdOne.getRow(pdOne.getRowCount() - 1).setElementAt("", i);
                    } else {
                        pdOne.getRow(pdOne.getRowCount() - 1).setElementAt(Integer.toString(colTot), i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getCount) {
            // The whole count grid is nested as the single row element of pdFinal.
            pdFinal.get_ROWS().addElement(pdOne);
            returnPD = pdFinal;
        } else {
            returnPD = compPd;
        }
        return returnPD;
    }

    /**
     * Splits on commas, trims each piece and drops blank pieces; null gives an empty vector. For
     * example, " 1, ,2" gives ["1","2"].
     */
    private static Vector<String> csvValues(String csv) {
        Vector<String> values = new Vector<String>();
        if (csv != null) {
            for (String s : csv.split(",")) {
                s = s.trim();
                if (s.length() > 0) {
                    values.add(s);
                }
            }
        }
        return values;
    }

    /**
     * Builds the IN-list markers, for example 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    private static PamsData rsToPd(HashMap hm, Connection con, String sql) {
        return rsToPd(hm, con, sql, new Vector<String>());
    }

    /**
     * Executes the statement with each value bound as a string and copies the kept rows into a
     * PamsData. Column names come from the result metadata, and each value is trimmed, with null
     * becoming "".
     */
    private static PamsData rsToPd(HashMap hm, Connection con, String sql, Vector<String> params) {
        PamsData pd = new PamsData();
        Date asofDate = new Date();
        String tempDist = "";
        if (hm.containsKey("district")) {
            tempDist = StringUtil.scrub((String) hm.get("district"));
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        // Special-education status is checked as of the current date, not the report's asOf date.
        isSped is = new isSped(asofDate, con);
        boolean use;
        String testingSpedSelections;
        try {
            // "show" selects the filter: "Sped Only" keeps only special-education students, "Non
            // Sped" drops them, and any other value keeps every row.
            testingSpedSelections = StringUtil.scrub((String) hm.get("show"));

            ResultSet rs = null;
            PreparedStatement ps = null;

            try {
                // A scrollable result set is needed for last() and beforeFirst() below.
                ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                        ResultSet.CONCUR_READ_ONLY);
                for (int p = 0; p < params.size(); p++) {
                    // JDBC parameter indexes are 1-based.
                    ps.setString(p + 1, params.elementAt(p));
                }
                rs = ps.executeQuery();

                // last() returns false for an empty result, and pd then has neither header nor
                // rows.
                if (rs.last()) {
                    Vector v;
                    String st;

                    int numCol;
                    Vector headerV = new Vector(1, 1);

                    for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++) {
                        String col = rs.getMetaData().getColumnName(colIndex);
                        col = (col == null) ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    pd.set_HEADER(headerV);

                    rs.beforeFirst();

                    numCol = rs.getMetaData().getColumnCount();
                    use = true;

                    while (rs.next()) {
                        use = true;

                        if (testingSpedSelections.equals("Sped Only")) {
                            // Relies on the query exposing a column aliased "sidno".
                            if (!is.wasSpedStudent(rs.getString("sidno"), sdf2.format(asofDate))) {
                                use = false;
                            }
                        } else if (testingSpedSelections.equals("Non Sped")) {
                            if (is.wasSpedStudent(rs.getString("sidno"), sdf2.format(asofDate))) {
                                use = false;
                            }
                        }

                        if (use) {
                            v = new Vector();
                            for (int i = 0; i < numCol; i++) {
                                st = rs.getString(i + 1); // Java starts with 0, SQL starts with 1

                                st = (st == null) ? "" : st.trim(); // nulls become empty strings, values are trimmed
                                v.add(st);
                            }
                            pd.addRow(v);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are printed and whatever rows were collected are still returned.
                e.printStackTrace();
            } finally {
                // Each close has its own try block, so a failure closing the result set still lets
                // the statement be closed.
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (ps != null) {
                        ps.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Copies eight named columns into the list row order; rsPD must have an "age" column, as
     * compPd does. If any read fails, the row is skipped.
     */
    private static void addToPD(PamsData rsPD, PamsData pd) {
        try {
            Vector ttvec = new Vector();
            ttvec.add(rsPD.getString("stschool"));
            ttvec.add(rsPD.getString("stgrade"));
            ttvec.add(rsPD.getString("name"));
            ttvec.add(rsPD.getString("stbirthdate"));
            ttvec.add(rsPD.getString("stgender"));
            ttvec.add(rsPD.getString("stethnic"));
            ttvec.add(rsPD.getString("sidno"));
            ttvec.add(rsPD.getString("age"));
            pd.addRow(ttvec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Test an int form of age to see if it is considered to be over age.
     *
     * @param compAge The age that is not considered over-aged.
     */
    public static boolean isOverAge(int age, int compAge) {
        boolean overAge = false;
        // The comparison is strict, so an age equal to compAge is not over age; for example, (7,
        // 6) gives true and (6, 6) gives false.
        if (age > compAge) {
            overAge = true;
        }
        return overAge;
    }
    
    /**
     * Test a String form of age to see if it is considered to be over age.
     */
    public static boolean isOverAge(String age, String compAge) {
        boolean overAge = false;
        // Integer.parseInt throws NumberFormatException for a non-numeric or blank string.
        if (Integer.parseInt(age) > Integer.parseInt(compAge)) {
            overAge = true;
        }
        return overAge;
    }
    
    /**
     * Test a String form of age to see if it is considered to be over age.
     */
    public static boolean isOverAge(String age, int compAge) {
        boolean overAge = false;
        // Here only age is parsed, so the same exception applies to a blank or non-numeric age.
        if (Integer.parseInt(age) > compAge) {
            overAge = true;
        }
        return overAge;
    }

    /**
     * Test an int form of age to see if it is considered to be over age.
     */
    public static boolean isOverAge(int age, String compAge) {
        boolean overAge = false;
        // Here only compAge is parsed from text.
        if (age > Integer.parseInt(compAge)) {
            overAge = true;
        }
        return overAge;
    }
}

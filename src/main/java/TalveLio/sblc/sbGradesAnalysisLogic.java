/*
 * Builds grade-distribution tables from a database of grades, courses and student records,
 * filtered by district range, school range, year, ethnic code, gender and club. The constructor
 * trims the filters and stores them. createSchoolVector lists the sponsor schools that fall in
 * range. Each grades method walks that list and runs one count query per school for each of three
 * grading blocks, for the selected year and for two earlier years. Each returns per-school rows
 * plus a totals row and leaves that totals row in the shared field rowV1, which the get*Vector
 * wrappers copy into chartV. totalPercent reads chartV, so one wrapper must run before it.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.text.DecimalFormat;

/**
 * One instance holds one set of filter values, and no method changes those filters after
 * construction, so a different filter needs a new instance; chartV and rowV1 are the only fields
 * the query methods reassign.
 */
public class sbGradesAnalysisLogic {

    /**
     * Used directly only by the prepared statement in createSchoolVector; the grade count queries
     * go through dlink, which the constructor builds on this same connection.
     */
    Connection con;

    manReader mreader;
    /**
     * Totals row of the most recent get*Vector call, read by position in totalPercent; it starts
     * empty, so totalPercent throws an index error unless a wrapper has run first.
     */
    Vector chartV = new Vector();
    /**
     * District and school bounds hold only the first three characters of the constructor
     * arguments; the queries compare them as strings, so the inclusive ranges are lexical, e.g.
     * "099" sorts before "100" but "99" would sort after it.
     */
    String districtFrom             = new String();
    String districtTo               = new String();
    String schoolFrom               = new String();
    String schoolTo                 = new String();
    /**
     * Kept exactly as given; each grades method parses it with Integer.parseInt, so it must be
     * numeric text, and the same text goes unchanged into the selected-year grschyear comparisons.
     */
    String year                     = new String();
    /**
     * Ethnic and gender are cut to one character; the value "a" selects all, which the queries
     * express as the explicit lists '0' to '4' and 'M','F' rather than dropping the condition.
     */
    String ethnic                   = new String();
    String gender                   = new String();
    /**
     * Kept whole; the exact value "all" drops the club condition, any other value must equal one
     * of the nine stclubs columns for a student's grades to be counted.
     */
    String clubs                    = new String();
    /**
     * Stored and shown by printSetup; the grade queries pick their course group codes themselves
     * ('1', '3', '4', '5') rather than from this value.
     */
    String group                    = new String();
    /**
     * Each grades method declares a local rowV of its own, so the per-school rows they build never
     * go through this field.
     */
    Vector rowV   = new Vector();
	/**
	 * Totals row of the latest grades method: "Total" followed by 45 count strings, 15 for the
	 * selected year, 15 for year1 and 15 for year2, each 15 in s1, s2, f1 order with A, B, C, D, F
	 * inside each block; every grades method replaces it with a new Vector.
	 */
	Vector rowV1 = new Vector<>();
    /**
     * Runs the literal SQL strings that the grades methods assemble; created once in the
     * constructor from the same connection as con.
     */
    PCLDataLink dlink;


    /**
    *Constructor
    */

    public sbGradesAnalysisLogic(Connection rcon, manReader mr, String _districtFrom,
        String _districtTo, String _schoolFrom, String _schoolTo,
        String _year, String _ethnic, String _gender, String _clubs,
        String _group) {

        // con is assigned before dlink because the data link is created from it.
        con             = rcon;
        dlink           = new PCLDataLink(con);
        mreader         = mr;
        // substring(0,3) keeps the first three characters, so each district and school argument
        // needs at least three characters; a shorter string throws StringIndexOutOfBoundsException
        // and a null one NullPointerException. For example "012 North" becomes "012".
        districtFrom    = _districtFrom.substring(0,3);
        districtTo      = _districtTo.substring(0,3);
        schoolFrom      = _schoolFrom.substring(0,3);
        schoolTo        = _schoolTo.substring(0,3);
        year            = _year;
        // Only the first character of the ethnic and gender selections is kept, so "all" becomes
        // "a" and matches the all-groups test in every query; an empty selection throws
        // StringIndexOutOfBoundsException.
        ethnic          = _ethnic.substring(0,1);
        gender          = _gender.substring(0,1);
        // clubs and group are stored untrimmed, so the club test compares the whole value with
        // "all" and a value such as "All" is treated as a club code.
        clubs           = _clubs;
        group           = _group;
    }

    /**
     * Prints the filter fields for tracing; the ETHN, GEND and CLUB labels carry no colon, so
     * their values follow the label directly, e.g. "ETHNa".
     */
    private void printSetup() {
        System.out.println("---Setup---" +
            "\nDISF:" + districtFrom +
            "\nDIST:" + districtTo +
            "\nSCHF:" + schoolFrom +
            "\nSCHT:" + schoolTo +
            "\nYEAR:" + year +
            "\nETHN" + ethnic +
            "\nGEND" + gender +
            "\nCLUB" + clubs +
            "\nGRP:" + group + "\n-----------");
    }

    /**
     * Returns one "code name" string per distinct sponsor row for the selected year whose district
     * and school codes lie within the inclusive bounds, ordered by school code. The grades methods
     * take the first three characters of each entry as the school code, so a trimmed code of
     * exactly three characters is expected; a shorter code would carry the separating space into
     * the query.
     */
    public Vector createSchoolVector() {
        Vector schoolV = new Vector();
        //create school and number stings
        String sql = "select distinct spschool,spname from sponsor ";
        // The five placeholders are bound in this order: year, district from, district to, school
        // from, school to; the text ends each fragment with a space so the concatenated clauses
        // stay separate.
        sql += "where spyear=? and ";
        sql += "(spdistrict >= ? and " +
            "spdistrict <=?) and ";
        sql += "(spschool >= ? and " +
            "spschool <= ?) ";
        sql += "order by spschool";
        //create vector of school lists for table row
        try {
            // The filter values are bound as parameters here rather than spliced into the SQL
            // text.
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, year);
            ps.setString(2, districtFrom);
            ps.setString(3, districtTo);
            ps.setString(4, schoolFrom);
            ps.setString(5, schoolTo);
            ResultSet rs = ps.executeQuery();
            // distinct applies to the pair of code and name, so one code listed under two names
            // yields two entries, and each grades method then queries and totals that code twice.
            while (rs.next()){
                String schoolNum = rs.getString("spschool").trim();
                String schoolName = rs.getString("spname").trim();
                // Code and name are each trimmed and joined with one space, e.g. code "101" and
                // name "Central" give "101 Central", whose first three characters are the code
                // again.
                schoolV.add(schoolNum + " " + schoolName);
            }
            rs.close();
            ps.close();
            System.out.println("SCHOOLV  " + schoolV);
        }
        catch (SQLException e) {
            System.out.println(sql);
            e.printStackTrace();
        }
        return schoolV;
    }

    /**
     * Runs the all-groups query set and publishes its totals row. getTotalGrades assigns a new
     * rowV1, so chartV must be copied after the call to pick up this run's totals rather than a
     * previous one.
     */
    public Vector getTableVector() {
        // Both starting vectors are replaced by the result of getTotalGrades; only that result
        // reaches the caller.
        Vector tableVector = new Vector(1,1);
        Vector tempV = new Vector(1,1);

    	tempV = getTotalGrades();//creates column and row vectors for data
    	tableVector = tempV;
        // chartV now refers to the very Vector that rowV1 holds and that ends the returned table,
        // so all three show the same 46 cells.
        chartV = rowV1;

        System.out.println("CHARTV  " + chartV);
        System.out.println("TABLEVECTOR  " + tableVector);
        return tableVector;
    }

    /**
     * Same sequence as getTableVector but for the English query set, course group '1'; chartV is
     * copied only after getEnglishGrades has replaced rowV1.
     */
    public Vector getEnglishVector() {
        System.out.println("entering getEnglishVector()");
        Vector tableVector = new Vector(1,1);
        Vector tempV = new Vector(1,1);

    	tempV = getEnglishGrades();//creates column and row vectors for data
    	tableVector = tempV;
        // After this, totalPercent works on English totals until another wrapper runs.
        chartV = rowV1;

        System.out.println("CHARTV  " + chartV);
        System.out.println("TABLEVECTOR  " + tableVector);
        return tableVector;
    }

    /**
     * Same sequence for the math query set, course group '3'; the copy into chartV must follow the
     * grades call.
     */
    public Vector getMathVector() {
        Vector tableVector = new Vector(1,1);
        Vector tempV = new Vector(1,1);

    	tempV = getMathGrades();//creates column and row vectors for data
    	tableVector = tempV;
        chartV = rowV1;

        System.out.println("CHARTV  " + chartV);
        System.out.println("TABLEVECTOR  " + tableVector);
        return tableVector;
    }
    /**
     * Same sequence for the science query set, course group '5'.
     */
    public Vector getScienceVector() {
        Vector tableVector = new Vector(1,1);
        Vector tempV = new Vector(1,1);

    	tempV = getScienceGrades();//creates column and row vectors for data
    	tableVector = tempV;
        chartV = rowV1;

        System.out.println("CHARTV  " + chartV);
        System.out.println("TABLEVECTOR  " + tableVector);
        return tableVector;
    }
    /**
     * Same sequence for the social science query set, course group '4'.
     */
    public Vector getSocialScienceVector() {
        Vector tableVector = new Vector(1,1);
        Vector tempV = new Vector(1,1);

    	tempV = getSocialScienceGrades();//creates column and row vectors for data
    	tableVector = tempV;
        chartV = rowV1;

        System.out.println("CHARTV  " + chartV);
        System.out.println("TABLEVECTOR  " + tableVector);
        return tableVector;
    }


    /**
     * Column titles: "Site" then the five letters for each of S1, S2 and F1, 16 in all, matching
     * the 16 cells of each per-school row. The totals row carries 46 cells, so only its first 16
     * line up with these titles.
     */
    public Vector createHeaderVector() {
        Vector headersV = new Vector();
        String          site    = "Site";
        String          s1a     = "S1 A";
        String          s1b     = "S1 B";
        String          s1c     = "S1 C";
        String          s1d     = "S1 D";
        String          s1f     = "S1 F";
        String          s2a     = "S2 A";
        String          s2b     = "S2 B";
        String          s2c     = "S2 C";
        String          s2d     = "S2 D";
        String          s2f     = "S2 F";
        String          f1a     = "F1 A";
        String          f1b     = "F1 B";
        String          f1c     = "F1 C";
        String          f1d     = "F1 D";
        String          f1f     = "F1 F";

        // The add order must match the row layout the grades methods build: site entry, then S1 A
        // to F, S2 A to F, F1 A to F.
        headersV.add(site);
        headersV.add(s1a);
        headersV.add(s1b);
        headersV.add(s1c);
        headersV.add(s1d);
        headersV.add(s1f);
        headersV.add(s2a);
        headersV.add(s2b);
        headersV.add(s2c);
        headersV.add(s2d);
        headersV.add(s2f);
        headersV.add(f1a);
        headersV.add(f1b);
        headersV.add(f1c);
        headersV.add(f1d);
        headersV.add(f1f);

        return headersV;
    }

	/**
	 * Counts letter grades for course groups '1', '3', '4' and '5' taken together, per school. For
	 * each school nine count queries run: the s1, s2 and f1 blocks for the selected year, for
	 * year1 and for year2. Only the selected year's counts form the school's table row; all nine
	 * feed running totals that end up in rowV1.
	 */
	public Vector getTotalGrades() {
	
		// s1 = first semester, s2 = second semester, f1 = first semester finals;
		// a, b, c, d, f = the grade letters counted.
		// creates a new vector which will contain Vectors holding: School name,
		// A to F totals for semester 1, semester 2 and first semester finals.
		int yr = Integer.parseInt(year);
		// year2 is the selected year minus 101 and year1 the year minus 202, then padded to four
		// digits: "1234" gives "1133" and "1032", while "0250" gives 149 and 48, padded to "0149"
		// and "0048". A non-numeric year throws NumberFormatException before any query runs.
		int yr2 = yr - 101;
		int yr1 = yr - 202;
		// The Integer.toString results are overwritten at once by the zero-padded String.format
		// values, which are what the queries use.
		String year1 = Integer.toString(yr1);
		year1 = String.format("%04d", yr1);
		String year2 = Integer.toString(yr2);
		year2 = String.format("%04d", yr2);
		// Receives one row per school in createSchoolVector order and finally the totals row.
		Vector<Vector<String>> totalV = new Vector<Vector<String>>();
		Vector<String> rowV  = new Vector<String>();

		// filter values with single quotes doubled for use inside SQL literals
		String districtFromSql = districtFrom == null ? null : districtFrom.replace("'", "''");
		// With the constructor having already cut these fields, none is null here, so the null
		// branches of these copies do not apply in practice.
		String districtToSql = districtTo == null ? null : districtTo.replace("'", "''");
		String ethnicSql = ethnic == null ? null : ethnic.replace("'", "''");
		String genderSql = gender == null ? null : gender.replace("'", "''");
		String clubsSql = clubs == null ? null : clubs.replace("'", "''");
		
		// Selected-year grand totals, one per block and letter, summed over every school whose
		// queries succeed.
		int grands1a =0;
		int grands1b=0;
		int grands1c = 0;
		int grands1d = 0;
		int grands1f =0;
		int grands2a =0;
		int grands2b=0;
		int grands2c = 0;
		int grands2d = 0;
		int grands2f =0;			
		int grandf1a=0;
		int grandf1b=0;
		int grandf1c=0;
		int grandf1d=0;
		int grandf1f=0;
		int counter1=0;
		
		// year1 totals, two years before the selected one, summed over schools; they appear only
		// in the totals row.
		int year1s1a=0;
		int year1s1b =0;
		int year1s1c=0;
		int year1s1d=0;
		int year1s1f =0;
		int year1s2a=0;
		int year1s2b=0;
		int year1s2c=0;
		int year1s2d =0;
		int year1s2f=0;
		int year1f1a=0;
		int year1f1b =0;
		int year1f1c=0;
		int year1f1d=0;
		int year1f1f =0;
		// year2 totals, one year before the selected one, summed over schools; they also appear
		// only in the totals row.
		int year2s1a=0;
		int year2s1b =0;
		int year2s1c=0;
		int year2s1d=0;
		int year2s1f =0;
		int year2s2a=0;
		int year2s2b=0;
		int year2s2c=0;
		int year2s2d =0;
		int year2s2f=0;
		int year2f1a=0;
		int year2f1b =0;
		int year2f1c=0;
		int year2f1d=0;
		int year2f1f =0;	
		
		// The bound and each entry come from fresh createSchoolVector calls, so the sponsor query
		// runs again at each test and each read; with no schools the body never runs and the
		// result holds only an all-zero totals row.
		for (int i = 0; i < this.createSchoolVector().size(); i++) {
			String schoolNum = this.createSchoolVector().elementAt(i).toString();
			// The school code is the first three characters of the entry, quote-doubled like the
			// other filter values; "101 Central" gives "101".
			String schoolSql = schoolNum.substring(0, 3).replace("'", "''");
			// count(case ... when 'A' then 'a' end) counts only rows whose trimmed, upper-cased
			// mark is A, because the case yields null otherwise and count skips nulls; "a "
			// therefore counts as A while "A+" counts under no letter. Without group by the query
			// returns exactly one row, with zeros when nothing matches.
			String sql = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			sql += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			// grades is joined to courses on the local course key and to stu0001 on the student
			// id, so a grade lacking a matching course or student row is not counted.
			sql += "from grades, courses, stu0001 ";
			sql+= "where grcorlocal = cocorlocal and grsidno = stsidno "; 
			// The district bounds are applied as well as the school code, so both conditions must
			// hold for a grade to count.
			sql += "and grdistrict >= '" +districtFromSql +"' and grdistrict <= '" +districtToSql+"' ";
			sql += "and grschool='"+schoolSql + "' ";
			// Course groups '1','3','4','5' are the ones the English, math, social science and
			// science methods query one at a time, so these counts cover all four together;
			// grrectype 'S' with grrecperiod '1' picks the s1 block.
			sql += "and grschyear = '"+this.year+"' and cogroup in ('1','3','4','5') and grrectype = 'S' and grrecperiod = '1' ";
			// Ethnic "a" means all, written as the list '0' to '4', so even then a record carrying
			// any other ethnic code is left out.
			if(!this.ethnic.equals("a"))
				sql+= "and grethnic = '" + ethnicSql + "' ";
				
			else
				sql = sql + "and grethnic in ('0','1','2','3','4') ";
			// Gender "a" likewise expands to 'M' and 'F' only.
			if(!this.gender.equals("a"))
				sql += "and grgender = '" +genderSql +"' ";
				
			else
				sql += "and grgender in ('M','F') ";
			// A chosen club matches when any of the nine stclubs columns equals it; the
			// parentheses keep the or-chain inside the and-conditions so it cannot widen the rest
			// of the filter.
			if(!this.clubs.equals("all")) {
				sql += "and (stclubs1 = '" + clubsSql +"' or ";
				sql += "stclubs2 = '" + clubsSql + "' or ";
				sql += "stclubs3 = '" +clubsSql + "' or ";
				sql += "stclubs4 = '" +clubsSql +"' or ";
				sql += "stclubs5 = '" + clubsSql + "' or ";
				sql += "stclubs6 = '" +clubsSql + "' or ";
				sql += "stclubs7 = '" +clubsSql + "' or ";
				sql += "stclubs8 = '" +clubsSql + "' or ";
				sql += "stclubs9 = '" + clubsSql + "')";
			}
			// These start empty and stay empty if the query fails, leaving blank cells in this
			// school's row.
			String totalAs1 = new String();
			String totalBs1 = new String();
			String totalCs1 = new String();
			String totalDs1 = new String();
			String totalFs1 = new String();
			int row  = 0;

			
			System.out.println(sql);
			try {
				// rs.last() moves to the single aggregate row so the five counts can be summed
				// into row, and rs.beforeFirst() rewinds so the loop reads the same row again;
				// both calls need a scrollable result set.
				ResultSet rs = dlink.executeQuery(sql, false);
				rs.last();
				row = rs.getInt("Agradess1") + rs.getInt("Bgradess1") + rs.getInt("Cgradess1") +rs.getInt("Dgradess1")+ rs.getInt("Fgradess1");
				rs.beforeFirst();
				// The loop runs once for the single aggregate row; each count is read as text and
				// trimmed, and that text becomes the cell value.
				while (rs.next()) {
				counter1 = row;
					 totalAs1 = rs.getString("Agradess1").trim();
					 totalBs1 = rs.getString("Bgradess1").trim();
					 totalCs1 = rs.getString("Cgradess1").trim();
					 totalDs1 = rs.getString("Dgradess1").trim();
					 totalFs1 = rs.getString("Fgradess1").trim();
				}

				rs.close();
				// Parsing sits after the loop inside the try, so the grand totals grow by this
				// school's counts only when the query succeeded.
				grands1a += Integer.parseInt(totalAs1);
				grands1b += Integer.parseInt(totalBs1);
				grands1c += Integer.parseInt(totalCs1);
				grands1d += Integer.parseInt(totalDs1);
				grands1f += Integer.parseInt(totalFs1);
				
				

			} catch (SQLException e) {
				System.out.println(sql);
				e.printStackTrace();
			}
			
			// s2 block for the selected year: the same query shape as s1 with grrecperiod '2'.
			String totalAs2 = new String();
			String totalBs2 = new String();
			String totalCs2 = new String();
			String totalDs2 = new String();
			String totalFs2 = new String();
			String sql2 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql2 += "from grades, courses, stu0001 ";
			sql2 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql2 += "and grdistrict >= '" +districtFromSql+"' and grdistrict <= '" +districtToSql+"' ";
			sql2 += "and grschool = '"+schoolSql + "' ";
			// Only grrecperiod differs from the s1 query; the district, school, ethnic, gender and
			// club conditions are rebuilt identically.
			sql2 += "and grschyear = '"+this.year + "' and cogroup in ('1','3','4','5') and grrectype = 'S' and grrecperiod = '2' ";
			if(!this.ethnic.equals("a"))
			sql2+= "and grethnic = '" +ethnicSql +"' ";
			
			else
				sql2 = sql2 + "and grethnic in ('0','1','2','3','4') ";
			if(!this.gender.equals("a"))
			sql2 += "and grgender = '" + genderSql+"' ";
			else
				sql2 += "and grgender in ('M','F') ";
			if(!this.clubs.equals("all")) {
				sql2 += "and (stclubs1 = '" + clubsSql +"' or ";
				sql2 += "stclubs2 = '" + clubsSql +"' or ";
				sql2 += "stclubs3 = '" +clubsSql + "' or ";
				sql2 += "stclubs4 = '" +clubsSql + "' or ";
				sql2 += "stclubs5 = '" +clubsSql +"' or ";
				sql2 += "stclubs6 = '" +clubsSql +"' or ";
				sql2 += "stclubs7 = '" +clubsSql +"' or ";
				sql2 += "stclubs8 = '" +clubsSql +"' or ";
				sql2 += "stclubs9 = '" +clubsSql +"')";	
			}

			System.out.println(sql2);
			try {
				// No cursor round trip here; next() alone reaches the single result row.
				ResultSet rs2 = dlink.executeQuery(sql2, false);
				while (rs2.next()) {
					 totalAs2 = rs2.getString("Agradess2").trim();
					 totalBs2 = rs2.getString("Bgradess2").trim();
					 totalCs2 = rs2.getString("Cgradess2").trim();
					 totalDs2 = rs2.getString("Dgradess2").trim();
					 totalFs2 = rs2.getString("Fgradess2").trim();
				}

				rs2.close();
				// Adds this school's s2 counts to the selected-year s2 totals.
				grands2a += Integer.parseInt(totalAs2);
				grands2b += Integer.parseInt(totalBs2);
				grands2c += Integer.parseInt(totalCs2);
				grands2d += Integer.parseInt(totalDs2);
				grands2f += Integer.parseInt(totalFs2);
				
			} catch (SQLException e) {
				System.out.println(sql);
				e.printStackTrace();
			}
			
			// f1 block for the selected year: grrectype 'F' with grrecperiod '1'.
			String totalAf1 = new String();
			String totalBf1 = new String();
			String totalCf1 = new String();
			String totalDf1 = new String();
			String totalFf1 = new String();
			
			String sql3 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql3 += "from grades, courses, stu0001 ";
			sql3 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql3 += "and grdistrict >= '" +districtFromSql+"' and grdistrict <= '" +districtToSql+"' ";
			sql3 += "and grschool = '"+schoolSql + "' ";
			// The record type changes to 'F' here; the period stays '1' as in the s1 query.
			sql3 += "and grschyear = '"+this.year+"' and cogroup in ('1','3','4','5') and grrectype = 'F' and grrecperiod = '1' ";
			if(!this.ethnic.equals("a"))
			sql3+= "and grethnic = '" + ethnicSql + "' ";
			
			else
				sql3 = sql3 + "and grethnic in ('0','1','2','3','4') ";
			if(!this.gender.equals("a"))
			sql3 += "and grgender = '" + genderSql +"' ";
			
			else
				sql3 += "and grgender in ('M','F') ";
			if(!this.clubs.equals("all")) {
				sql3 += "and (stclubs1 = '" + clubsSql +"' or ";
				sql3 += "stclubs2 = '" + clubsSql + "' or ";
				sql3 += "stclubs3 = '" +clubsSql + "' or ";
				sql3 += "stclubs4 = '" +clubsSql +"' or ";
				sql3 += "stclubs5 = '" + clubsSql + "' or ";
				sql3 += "stclubs6 = '" +clubsSql + "' or ";
				sql3 += "stclubs7 = '" +clubsSql + "' or ";
				sql3 += "stclubs8 = '" +clubsSql + "' or ";
				sql3 += "stclubs9 = '" + clubsSql + "')"; 

			}

			System.out.println(sql3);
			try {
				// Same single-row read as the s2 query.
				ResultSet rs3 = dlink.executeQuery(sql3, false);
				while (rs3.next()) {
					 totalAf1 = rs3.getString("Agradesf1").trim();
					 totalBf1 = rs3.getString("Bgradesf1").trim();
					 totalCf1 = rs3.getString("Cgradesf1").trim();
					 totalDf1 = rs3.getString("Dgradesf1").trim();
					 totalFf1 = rs3.getString("Fgradesf1").trim();
				
				}
				

				rs3.close();
				// Adds this school's f1 counts to the selected-year f1 totals.
				grandf1a += Integer.parseInt(totalAf1);
				grandf1b += Integer.parseInt(totalBf1);
				grandf1c += Integer.parseInt(totalCf1);
				grandf1d += Integer.parseInt(totalDf1);
				grandf1f += Integer.parseInt(totalFf1);
				
			} catch (SQLException e) {
				System.out.println(sql);
				e.printStackTrace();
			}

			
			// A new Vector per school, so rows already in totalV stay as they were; cells follow
			// the header order.
			rowV= new Vector<String>();
		
			//created from one school
		rowV.add(schoolNum);
		// The site cell is the whole "code name" entry, not the three-character code used in the
		// queries.
		rowV.add(totalAs1);
		rowV.add(totalBs1);
		rowV.add(totalCs1);
		rowV.add(totalDs1);
		rowV.add(totalFs1);
		rowV.add(totalAs2);
		rowV.add(totalBs2);
		rowV.add(totalCs2);
		rowV.add(totalDs2);
		rowV.add(totalFs2);
		rowV.add(totalAf1);
		rowV.add(totalBf1);
		rowV.add(totalCf1);
		rowV.add(totalDf1);
		rowV.add(totalFf1);
		// Only selected-year counts enter the school's row; the year1 and year2 counts fetched
		// next reach only the totals.
		totalV.add(rowV);
		
		// year1 s1 block: these strings exist only to carry the query result into the year1
		// totals.
		String year1As1 = new String();
		String year1Bs1 = new String();
		String year1Cs1 = new String();
		String year1Ds1 = new String();
		String year1Fs1 = new String();
		// Same s1 query shape as the first query, with grschyear set to the padded year1.
		String sql4 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
		sql4 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
		sql4 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
		sql4 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
		sql4 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
		sql4 += "from grades, courses, stu0001 ";
		sql4+= "where grcorlocal = cocorlocal and grsidno = stsidno "; 
		sql4 += "and grdistrict >= '" +districtFromSql +"' and grdistrict <= '" +districtToSql+"' ";
		sql4 += "and grschool='"+schoolSql + "' ";
		// year1 replaces the selected year here; every other condition matches the selected-year
		// s1 query.
		sql4 += "and grschyear = '"+year1+"' and cogroup in ('1','3','4','5') and grrectype = 'S' and grrecperiod = '1' ";
		if(!this.ethnic.equals("a"))
			sql4+= "and grethnic = '" + ethnicSql + "' ";
			
		else
			sql4 = sql4 + "and grethnic in ('0','1','2','3','4') ";
		if(!this.gender.equals("a"))
			sql4 += "and grgender = '" +genderSql +"' ";
			
		else
			sql4 += "and grgender in ('M','F') ";
		if(!this.clubs.equals("all")) {
			sql4 += "and (stclubs1 = '" + clubsSql +"' or ";
			sql4 += "stclubs2 = '" + clubsSql + "' or ";
			sql4 += "stclubs3 = '" +clubsSql + "' or ";
			sql4 += "stclubs4 = '" +clubsSql +"' or ";
			sql4 += "stclubs5 = '" + clubsSql + "' or ";
			sql4 += "stclubs6 = '" +clubsSql + "' or ";
			sql4 += "stclubs7 = '" +clubsSql + "' or ";
			sql4 += "stclubs8 = '" +clubsSql + "' or ";
			sql4 += "stclubs9 = '" + clubsSql + "')";
		}
		
		System.out.println(sql4);
		try {
			ResultSet rs4 = dlink.executeQuery(sql4, false);
			// Cursor moves to the last row and back before the loop; nothing is read between the
			// two calls.
			rs4.last();
			rs4.beforeFirst();
			while (rs4.next()) {
				 year1As1 = rs4.getString("Agradess1").trim();
				 year1Bs1 = rs4.getString("Bgradess1").trim();
				 year1Cs1 = rs4.getString("Cgradess1").trim();
				 year1Ds1 = rs4.getString("Dgradess1").trim();
				 year1Fs1 = rs4.getString("Fgradess1").trim();
			}

			rs4.close();
			 // Adds to the year1 s1 totals; this school's own year1 counts are kept nowhere else.
			 year1s1a += Integer.parseInt(year1As1);
			 year1s1b += Integer.parseInt(year1Bs1);
			year1s1c += Integer.parseInt(year1Cs1);
			 year1s1d += Integer.parseInt(year1Ds1);
			 year1s1f += Integer.parseInt(year1Fs1);
			
			

		} catch (SQLException e) {
			System.out.println(sql4);
			e.printStackTrace();
		}
		
		// year1 s2 block.
		String year1As2 = new String();
		String year1Bs2 = new String();
		String year1Cs2 = new String();
		String year1Ds2 = new String();
		String year1Fs2 = new String();
		
		// Same s2 query shape, with grschyear set to year1.
		String sql5 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
		sql5 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
		sql5 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
		sql5 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
		sql5 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
		sql5 += "from grades, courses, stu0001 ";
		sql5 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
		sql5 += "and grdistrict >= '" +districtFromSql+"' and grdistrict <= '" +districtToSql+"' ";
		sql5 += "and grschool = '"+schoolSql + "' ";
		// grrecperiod '2' with year1 selects the s2 block two years back.
		sql5 += "and grschyear = '"+year1 + "' and cogroup in ('1','3','4','5') and grrectype = 'S' and grrecperiod = '2' ";
		if(!this.ethnic.equals("a"))
		sql5+= "and grethnic = '" +ethnicSql +"' ";
		
		else
			sql5 = sql5 + "and grethnic in ('0','1','2','3','4') ";
		if(!this.gender.equals("a"))
		sql5 += "and grgender = '" + genderSql+"' ";
		else
			sql5 += "and grgender in ('M','F') ";
		if(!this.clubs.equals("all")) {
			sql5 += "and (stclubs1 = '" + clubsSql +"' or ";
			sql5 += "stclubs2 = '" + clubsSql +"' or ";
			sql5 += "stclubs3 = '" +clubsSql + "' or ";
			sql5 += "stclubs4 = '" +clubsSql + "' or ";
			sql5 += "stclubs5 = '" +clubsSql +"' or ";
			sql5 += "stclubs6 = '" +clubsSql +"' or ";
			sql5 += "stclubs7 = '" +clubsSql +"' or ";
			sql5 += "stclubs8 = '" +clubsSql +"' or ";
			sql5 += "stclubs9 = '" +clubsSql +"')";	
		}

		System.out.println(sql5);
		try {
			ResultSet rs5 = dlink.executeQuery(sql5, false);
			while (rs5.next()) {
				year1As2 = rs5.getString("Agradess2").trim();
				year1Bs2 = rs5.getString("Bgradess2").trim();
				year1Cs2 = rs5.getString("Cgradess2").trim();
				year1Ds2 = rs5.getString("Dgradess2").trim();
				year1Fs2= rs5.getString("Fgradess2").trim();
			}

			rs5.close();
			// Adds to the year1 s2 totals.
			year1s2a += Integer.parseInt(year1As2);
			year1s2b += Integer.parseInt(year1Bs2);
			year1s2c += Integer.parseInt(year1Cs2);
			year1s2d += Integer.parseInt(year1Ds2);
			year1s2f += Integer.parseInt(year1Fs2);
			
		} catch (SQLException e) {
			System.out.println(sql);
			e.printStackTrace();
		}
		// year1 f1 block.
		String year1Af1 = new String();
		String year1Bf1= new String();
		String year1Cf1= new String();
		String year1Df1= new String();
		String year1Ff1= new String();
		
		// Same f1 query shape, with grschyear set to year1.
		String sql6 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
		sql6 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
		sql6 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
		sql6 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
		sql6 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
		sql6 += "from grades, courses, stu0001 ";
		sql6 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
		sql6 += "and grdistrict >= '" +districtFromSql+"' and grdistrict <= '" +districtToSql+"' ";
		sql6 += "and grschool = '"+schoolSql + "' ";
		// grrectype 'F' with period '1' and year1 selects the f1 block two years back.
		sql6 += "and grschyear = '"+year1+"' and cogroup in ('1','3','4','5') and grrectype = 'F' and grrecperiod = '1' ";
		if(!this.ethnic.equals("a"))
		sql6+= "and grethnic = '" + ethnicSql + "' ";
		
		else
			sql6 = sql6 + "and grethnic in ('0','1','2','3','4') ";
		if(!this.gender.equals("a"))
		sql6 += "and grgender = '" + genderSql +"' ";
		
		else
			sql6 += "and grgender in ('M','F') ";
		if(!this.clubs.equals("all")) {
			sql6 += "and (stclubs1 = '" + clubsSql +"' or ";
			sql6 += "stclubs2 = '" + clubsSql + "' or ";
			sql6 += "stclubs3 = '" +clubsSql + "' or ";
			sql6 += "stclubs4 = '" +clubsSql +"' or ";
			sql6 += "stclubs5 = '" + clubsSql + "' or ";
			sql6 += "stclubs6 = '" +clubsSql + "' or ";
			sql6 += "stclubs7 = '" +clubsSql + "' or ";
			sql6 += "stclubs8 = '" +clubsSql + "' or ";
			sql6 += "stclubs9 = '" + clubsSql + "')"; 

		}

		System.out.println(sql6);
		try {
			ResultSet rs6 = dlink.executeQuery(sql6, false);
			while (rs6.next()) {
				 year1Af1 = rs6.getString("Agradesf1").trim();
				 year1Bf1 = rs6.getString("Bgradesf1").trim();
				 year1Cf1 = rs6.getString("Cgradesf1").trim();
				 year1Df1 = rs6.getString("Dgradesf1").trim();
				 year1Ff1 = rs6.getString("Fgradesf1").trim();
			
			}
			

			rs6.close();
			// Adds to the year1 f1 totals.
			year1f1a += Integer.parseInt(year1Af1);
			year1f1b += Integer.parseInt(year1Bf1);
			year1f1c += Integer.parseInt(year1Cf1);
			year1f1d += Integer.parseInt(year1Df1);
			year1f1f += Integer.parseInt(year1Ff1);
			
		} catch (SQLException e) {
			System.out.println(sql6);
			e.printStackTrace();
		}
		// year2 s1 block, one year before the selected one.
		String year2As1 = new String();
		String year2Bs1= new String();
		String year2Cs1= new String();
		String year2Ds1= new String();
		String year2Fs1= new String();
		// Same s1 query shape, with grschyear set to year2.
		String sql7 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
		sql7 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
		sql7 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
		sql7 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
		sql7 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
		sql7 += "from grades, courses, stu0001 ";
		sql7+= "where grcorlocal = cocorlocal and grsidno = stsidno "; 
		sql7 += "and grdistrict >= '" +districtFromSql +"' and grdistrict <= '" +districtToSql+"' ";
		sql7 += "and grschool='"+schoolSql + "' ";
		// year2 replaces the selected year; all other conditions are unchanged.
		sql7 += "and grschyear = '"+year2+"' and cogroup in ('1','3','4','5') and grrectype = 'S' and grrecperiod = '1' ";
		if(!this.ethnic.equals("a"))
			sql7+= "and grethnic = '" + ethnicSql + "' ";
			
		else
			sql7 = sql7 + "and grethnic in ('0','1','2','3','4') ";
		if(!this.gender.equals("a"))
			sql7 += "and grgender = '" +genderSql +"' ";
			
		else
			sql7 += "and grgender in ('M','F') ";
		if(!this.clubs.equals("all")) {
			sql7 += "and (stclubs1 = '" + clubsSql +"' or ";
			sql7 += "stclubs2 = '" + clubsSql + "' or ";
			sql7 += "stclubs3 = '" +clubsSql + "' or ";
			sql7 += "stclubs4 = '" +clubsSql +"' or ";
			sql7 += "stclubs5 = '" + clubsSql + "' or ";
			sql7 += "stclubs6 = '" +clubsSql + "' or ";
			sql7 += "stclubs7 = '" +clubsSql + "' or ";
			sql7 += "stclubs8 = '" +clubsSql + "' or ";
			sql7 += "stclubs9 = '" + clubsSql + "')";
		}
		
		System.out.println(sql7);
		try {
			ResultSet rs7 = dlink.executeQuery(sql7, false);
			// Same cursor round trip as the other s1 queries.
			rs7.last();
			rs7.beforeFirst();
			while (rs7.next()) {
				 year2As1 = rs7.getString("Agradess1").trim();
				 year2Bs1 = rs7.getString("Bgradess1").trim();
				 year2Cs1 = rs7.getString("Cgradess1").trim();
				 year2Ds1 = rs7.getString("Dgradess1").trim();
				 year2Fs1 = rs7.getString("Fgradess1").trim();
			}

			rs7.close();
			 // Adds to the year2 s1 totals.
			 year2s1a += Integer.parseInt(year2As1);
			 year2s1b += Integer.parseInt(year2Bs1);
			year2s1c += Integer.parseInt(year2Cs1);
			 year2s1d += Integer.parseInt(year2Ds1);
			 year2s1f += Integer.parseInt(year2Fs1);
			
			

		} catch (SQLException e) {
			System.out.println(sql2);
			e.printStackTrace();
		}
		// year2 s2 block.
		String year2As2 = new String();
		String year2Bs2= new String();
		String year2Cs2= new String();
		String year2Ds2= new String();
		String year2Fs2= new String();
		// Same s2 query shape, with grschyear set to year2.
		String sql8 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
		sql8 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
		sql8 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
		sql8 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
		sql8 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
		sql8 += "from grades, courses, stu0001 ";
		sql8 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
		sql8 += "and grdistrict >= '" +districtFromSql+"' and grdistrict <= '" +districtToSql+"' ";
		sql8 += "and grschool = '"+schoolSql + "' ";
		// grrecperiod '2' with year2 selects the s2 block one year back.
		sql8 += "and grschyear = '"+year2 + "' and cogroup in ('1','3','4','5') and grrectype = 'S' and grrecperiod = '2' ";
		if(!this.ethnic.equals("a"))
		sql8+= "and grethnic = '" +ethnicSql +"' ";
		
		else
			sql8 = sql8 + "and grethnic in ('0','1','2','3','4') ";
		if(!this.gender.equals("a"))
		sql8 += "and grgender = '" + genderSql+"' ";
		else
			sql8 += "and grgender in ('M','F') ";
		if(!this.clubs.equals("all")) {
			sql8 += "and (stclubs1 = '" + clubsSql +"' or ";
			sql8 += "stclubs2 = '" + clubsSql +"' or ";
			sql8 += "stclubs3 = '" +clubsSql + "' or ";
			sql8 += "stclubs4 = '" +clubsSql + "' or ";
			sql8 += "stclubs5 = '" +clubsSql +"' or ";
			sql8 += "stclubs6 = '" +clubsSql +"' or ";
			sql8 += "stclubs7 = '" +clubsSql +"' or ";
			sql8 += "stclubs8 = '" +clubsSql +"' or ";
			sql8 += "stclubs9 = '" +clubsSql +"')";	
		}

		System.out.println(sql8);
		try {
			ResultSet rs8 = dlink.executeQuery(sql8, false);
			while (rs8.next()) {
				year2As2 = rs8.getString("Agradess2").trim();
				year2Bs2 = rs8.getString("Bgradess2").trim();
				year2Cs2 = rs8.getString("Cgradess2").trim();
				year2Ds2 = rs8.getString("Dgradess2").trim();
				year2Fs2= rs8.getString("Fgradess2").trim();
			}

			rs8.close();
			// Adds to the year2 s2 totals.
			year2s2a += Integer.parseInt(year2As2);
			year2s2b += Integer.parseInt(year2Bs2);
			year2s2c += Integer.parseInt(year2Cs2);
			year2s2d += Integer.parseInt(year2Ds2);
			year2s2f += Integer.parseInt(year2Fs2);
			
		} catch (SQLException e) {
			System.out.println(sql8);
			e.printStackTrace();
		}	
		// year2 f1 block.
		String year2Af1 = new String();
		String year2Bf1= new String();
		String year2Cf1= new String();
		String year2Df1= new String();
		String year2Ff1= new String();
		
		// Same f1 query shape, with grschyear set to year2.
		String sql9= "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
		sql9 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
		sql9 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
		sql9 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
		sql9 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
		sql9 += "from grades, courses, stu0001 ";
		sql9 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
		sql9 += "and grdistrict >= '" +districtFromSql+"' and grdistrict <= '" +districtToSql+"' ";
		sql9 += "and grschool = '"+schoolSql + "' ";
		// grrectype 'F', period '1' and year2 select the f1 block one year back.
		sql9 += "and grschyear = '"+year2+"' and cogroup in ('1','3','4','5') and grrectype = 'F' and grrecperiod = '1' ";
		if(!this.ethnic.equals("a"))
		sql9+= "and grethnic = '" + ethnicSql + "' ";
		
		else
			sql9 = sql9 + "and grethnic in ('0','1','2','3','4') ";
		if(!this.gender.equals("a"))
		sql9 += "and grgender = '" + genderSql +"' ";
		
		else
			sql9 += "and grgender in ('M','F') ";
		if(!this.clubs.equals("all")) {
			sql9 += "and (stclubs1 = '" + clubsSql +"' or ";
			sql9 += "stclubs2 = '" + clubsSql + "' or ";
			sql9 += "stclubs3 = '" +clubsSql + "' or ";
			sql9 += "stclubs4 = '" +clubsSql +"' or ";
			sql9 += "stclubs5 = '" + clubsSql + "' or ";
			sql9 += "stclubs6 = '" +clubsSql + "' or ";
			sql9 += "stclubs7 = '" +clubsSql + "' or ";
			sql9 += "stclubs8 = '" +clubsSql + "' or ";
			sql9 += "stclubs9 = '" + clubsSql + "')"; 

		}

		System.out.println(sql9);
		try {
			ResultSet rs9 = dlink.executeQuery(sql9, false);
			while (rs9.next()) {
				 year2Af1 = rs9.getString("Agradesf1").trim();
				 year2Bf1 = rs9.getString("Bgradesf1").trim();
				 year2Cf1 = rs9.getString("Cgradesf1").trim();
				 year2Df1 = rs9.getString("Dgradesf1").trim();
				 year2Ff1 = rs9.getString("Fgradesf1").trim();
			
			}
			

			rs9.close();
			// Adds to the year2 f1 totals; this is the last of the nine queries for the school.
			year2f1a += Integer.parseInt(year2Af1);
			year2f1b += Integer.parseInt(year2Bf1);
			year2f1c += Integer.parseInt(year2Cf1);
			year2f1d += Integer.parseInt(year2Df1);
			year2f1f += Integer.parseInt(year2Ff1);
			
		} catch (SQLException e) {
			System.out.println(sql6);
			e.printStackTrace();
		}
	}
		
		
		// A new rowV1 holds "Total" and the selected year's 15 grand totals, so at the moment it
		// is added to totalV it matches the 16 header columns.
		rowV1 = new Vector<>();
		rowV1.add("Total");
		rowV1.add(String.valueOf(grands1a));
		rowV1.add(String.valueOf(grands1b));
		rowV1.add(String.valueOf(grands1c));
		rowV1.add(String.valueOf(grands1d));
		rowV1.add(String.valueOf(grands1f));
		rowV1.add(String.valueOf(grands2a));
		rowV1.add(String.valueOf(grands2b));
		rowV1.add(String.valueOf(grands2c));
		rowV1.add(String.valueOf(grands2d));
		rowV1.add(String.valueOf(grands2f));
		rowV1.add(String.valueOf(grandf1a));
		rowV1.add(String.valueOf(grandf1b));
		rowV1.add(String.valueOf(grandf1c));
		rowV1.add(String.valueOf(grandf1d));
		rowV1.add(String.valueOf(grandf1f));
		// The row is added by reference, so the 30 year1 and year2 values appended below also
		// appear in the table's last row, which ends with 46 cells.
		totalV.add(rowV1);
		// Positions 16 to 30 receive the year1 totals and 31 to 45 the year2 totals; totalPercent
		// reads them at exactly these positions.
		rowV1.add(String.valueOf(year1s1a));
		rowV1.add(String.valueOf(year1s1b));
		rowV1.add(String.valueOf(year1s1c));
		rowV1.add(String.valueOf(year1s1d));
		rowV1.add(String.valueOf(year1s1f));
		rowV1.add(String.valueOf(year1s2a));
		rowV1.add(String.valueOf(year1s2b));
		rowV1.add(String.valueOf(year1s2c));
		rowV1.add(String.valueOf(year1s2d));
		rowV1.add(String.valueOf(year1s2f));
		rowV1.add(String.valueOf(year1f1a));
		rowV1.add(String.valueOf(year1f1b));
		rowV1.add(String.valueOf(year1f1c));
		rowV1.add(String.valueOf(year1f1d));
		rowV1.add(String.valueOf(year1f1f));
		rowV1.add(String.valueOf(year2s1a));
		rowV1.add(String.valueOf(year2s1b));
		rowV1.add(String.valueOf(year2s1c));
		rowV1.add(String.valueOf(year2s1d));
		rowV1.add(String.valueOf(year2s1f));
		rowV1.add(String.valueOf(year2s2a));
		rowV1.add(String.valueOf(year2s2b));
		rowV1.add(String.valueOf(year2s2c));
		rowV1.add(String.valueOf(year2s2d));
		rowV1.add(String.valueOf(year2s2f));
		rowV1.add(String.valueOf(year2f1a));
		rowV1.add(String.valueOf(year2f1b));
		rowV1.add(String.valueOf(year2f1c));
		rowV1.add(String.valueOf(year2f1d));
		rowV1.add(String.valueOf(year2f1f));
		// School rows in list order, then the totals row; rowV1 stays set for the wrapper that
		// copies it into chartV.
		return totalV;
		}

  /**
   * Builds the English grade counts for each school, running the grade queries for the
   * selected year and the two earlier years and totalling the results.
   */
  public Vector getEnglishGrades()
  {
    System.out.println("Entering getEnglishGrades()");
    // Quote-escaped copies of the filter values, so they cannot break out of the SQL string literals
    String districtFrom = this.districtFrom == null ? null : this.districtFrom.replace("'", "''");
    // These locals shadow the fields of the same names, so in the rest of this method
    // districtFrom, districtTo, ethnic, gender and clubs mean the quote-doubled copies; year is
    // still read from the field.
    String districtTo = this.districtTo == null ? null : this.districtTo.replace("'", "''");
    String ethnic = this.ethnic == null ? null : this.ethnic.replace("'", "''");
    String gender = this.gender == null ? null : this.gender.replace("'", "''");
    String clubs = this.clubs == null ? null : this.clubs.replace("'", "''");
    // Same year arithmetic as getTotalGrades: year2 is the year minus 101 and year1 the year minus
    // 202, each padded to four digits, so "1234" gives "1133" and "1032".
    int yr = Integer.parseInt(year);
    int yr2 = yr -101;
    int yr1 = yr -202;
    String year1 = Integer.toString(yr1);
    year1 = String.format("%04d", yr1);
    String year2 = Integer.toString(yr2);
    year2 = String.format("%04d", yr2);
    // english gathers one row per school and finally the totals row.
    Vector english = new Vector();
    Vector rowV = new Vector();
    // Selected-year English grand totals, one per block and letter.
    int grands1a = 0;
    int grands1b = 0;
    int grands1c = 0;
    int grands1d = 0;
    int grands1f = 0;
    int grands2a = 0;
    int grands2b = 0;
    int grands2c = 0;
    int grands2d = 0;
    int grands2f = 0;
    int grandf1a = 0;
    int grandf1b = 0;
    int grandf1c = 0;
    int grandf1d = 0;
    int grandf1f = 0;
    // Totals for year1 (two school years before the selected one)
    int year1s1a = 0;
    int year1s1b = 0;
    int year1s1c = 0;
    int year1s1d = 0;
    int year1s1f = 0;
    int year1s2a = 0;
    int year1s2b = 0;
    int year1s2c = 0;
    int year1s2d = 0;
    int year1s2f = 0;
    int year1f1a = 0;
    int year1f1b = 0;
    int year1f1c = 0;
    int year1f1d = 0;
    int year1f1f = 0;
    // Totals for year2 (the school year before the selected one)
    int year2s1a = 0;
    int year2s1b = 0;
    int year2s1c = 0;
    int year2s1d = 0;
    int year2s1f = 0;
    int year2s2a = 0;
    int year2s2b = 0;
    int year2s2c = 0;
    int year2s2d = 0;
    int year2s2f = 0;
    int year2f1a = 0;
    int year2f1b = 0;
    int year2f1c = 0;
    int year2f1d = 0;
    int year2f1f = 0;

    // Logs the school count; this call, each loop test and each element read query the sponsor
    // table separately.
    System.out.println("[SIZE]" + createSchoolVector().size());
    for(int i=0; i < createSchoolVector().size(); i++)
      {	
	// The school code is cut from this entry with substring(0,3) in each of the nine queries of
	// this pass.
	String schoolNum = (createSchoolVector().elementAt(i)).toString();
	// Same counting technique as getTotalGrades: each count keeps only rows whose trimmed,
	// upper-cased mark equals its letter.
	String sql = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
	sql += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
	sql += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
	sql += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
	sql += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
	sql += "from grades, courses, stu0001 ";
	sql += "where grcorlocal = cocorlocal and grsidno = stsidno ";
	sql += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
	sql += "and grschool = '" + schoolNum.substring(0,3) + "' ";
	// cogroup '1' limits the counts to one course group, one of the four that getTotalGrades
	// counts together; grrectype 'S' with period '1' is the s1 block.
	sql += "and grschyear = '" + year + "' and cogroup = '1' and grrectype = 'S' and grrecperiod = '1' ";
	if (!ethnic.equals("a"))
	    sql += "and grethnic = '" + ethnic + "' ";
	else
	    sql += "and grethnic in ('0','1','2','3','4') "; // all ethnic groups
	if (!gender.equals("a"))
	    sql += "and grgender = '" + gender + "' ";
	else
	    sql += "and grgender in ('M','F') "; // all genders
	// The whole club value is compared with "all"; any other value adds the nine-column or-chain.
	if (!clubs.equals("all"))
	    {
		sql += "and (stclubs1 = '" + clubs + "' or ";
		sql += "stclubs2 = '" + clubs + "' or ";
		sql += "stclubs3 = '" + clubs + "' or ";
		sql += "stclubs4 = '" + clubs + "' or ";
		sql += "stclubs5 = '" + clubs + "' or ";
		sql += "stclubs6 = '" + clubs + "' or ";
		sql += "stclubs7 = '" + clubs + "' or ";
		sql += "stclubs8 = '" + clubs + "' or ";
		sql += "stclubs9 = '" + clubs + "')";
	    }
	
	System.out.println(sql);
	String engAs1 = new String();
	String engBs1 = new String();
	String engCs1 = new String();
	String engDs1 = new String();
	String engFs1 = new String();
	
	try
	    {
		// One aggregate row; its five counts are kept as text for the school row and parsed for
		// the totals.
		ResultSet rs = dlink.executeQuery(sql, false);
		while (rs.next())
		    {  
			// Retrieve current row data
			engAs1 = rs.getString("Agradess1").trim();
			engBs1 = rs.getString("Bgradess1").trim();
			engCs1 = rs.getString("Cgradess1").trim();
			engDs1 = rs.getString("Dgradess1").trim();
			engFs1 = rs.getString("Fgradess1").trim();		   
		    }
		rs.close();
		// Totals advance only when the query succeeded; on failure the cells stay empty and the
		// totals skip this school's s1 counts.
		grands1a = grands1a + Integer.parseInt(engAs1);
		grands1b = grands1b + Integer.parseInt(engBs1);
		grands1c = grands1c + Integer.parseInt(engCs1);
		grands1d = grands1d + Integer.parseInt(engDs1);
		grands1f = grands1f + Integer.parseInt(engFs1);
	    }
	catch(SQLException e)
	    {
		System.out.println(sql);
		e.printStackTrace();
	    }
	
	// English s2 block for the selected year.
	String sql2 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
	sql2 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
	sql2 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
	sql2 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
	sql2 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
	sql2 += "from grades, courses, stu0001 ";
	sql2 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
	sql2 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
	sql2 += "and grschool = '" + schoolNum.substring(0,3) + "' ";
	// Only grrecperiod '2' differs from the English s1 query.
	sql2 += "and grschyear = '" + year + "' and cogroup = '1' and grrectype = 'S' and grrecperiod = '2' ";
	if (!ethnic.equals("a"))
	    sql2 += "and grethnic = '" + ethnic + "' ";
	else
	    sql2 += "and grethnic in ('0','1','2','3','4') "; // all ethnic groups
	if (!gender.equals("a"))
	    sql2 += "and grgender = '" + gender + "' ";
	else
	    sql2 += "and grgender in ('M','F') "; // all genders
	if (!clubs.equals("all"))
	    {
		sql2 += "and (stclubs1 = '" + clubs + "' or ";
		sql2 += "stclubs2 = '" + clubs + "' or ";
		sql2 += "stclubs3 = '" + clubs + "' or ";
		sql2 += "stclubs4 = '" + clubs + "' or ";
		sql2 += "stclubs5 = '" + clubs + "' or ";
		sql2 += "stclubs6 = '" + clubs + "' or ";
		sql2 += "stclubs7 = '" + clubs + "' or ";
		sql2 += "stclubs8 = '" + clubs + "' or ";
		sql2 += "stclubs9 = '" + clubs + "')";
	    }
	System.out.println(sql2);
	String engAs2 = new String();
	String engBs2 = new String();
	String engCs2 = new String();
	String engDs2 = new String();
	String engFs2 = new String();
	
	try
	    {
		// Single aggregate row, read once.
		ResultSet rs2 = dlink.executeQuery(sql2, false);
		while (rs2.next())
		    {  
			// Retrieve current row data
			engAs2 = rs2.getString("Agradess2").trim();
			engBs2 = rs2.getString("Bgradess2").trim();
			engCs2 = rs2.getString("Cgradess2").trim();
			engDs2 = rs2.getString("Dgradess2").trim();
			engFs2 = rs2.getString("Fgradess2").trim();		   
		    }
		rs2.close();
		// Adds to the English s2 totals.
		grands2a = grands2a + Integer.parseInt(engAs2);
		grands2b = grands2b + Integer.parseInt(engBs2);
		grands2c = grands2c + Integer.parseInt(engCs2);
		grands2d = grands2d + Integer.parseInt(engDs2);
		grands2f = grands2f + Integer.parseInt(engFs2);
	    }
	catch(SQLException e)
	    {
		System.out.println(sql);
		e.printStackTrace();
	    }
	
	// English f1 block for the selected year.
	String sql3 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
	sql3 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
	sql3 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
	sql3 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
	sql3 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
	sql3 += "from grades, courses, stu0001 ";
	sql3 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
	sql3 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
	sql3 += "and grschool = '" + schoolNum.substring(0,3) + "' ";
	// grrectype 'F' with period '1' picks the f1 block.
	sql3 += "and grschyear = '" + year + "' and cogroup = '1' and grrectype = 'F' and grrecperiod = '1' ";
	if (!ethnic.equals("a"))
	    sql3 += "and grethnic = '" + ethnic + "' ";
	else
	    sql3 += "and grethnic in ('0','1','2','3','4') "; // all ethnic groups
	if (!gender.equals("a"))
	    sql3 += "and grgender = '" + gender + "' ";
	else
	    sql3 += "and grgender in ('M','F') "; // all genders
	if (!clubs.equals("all"))
	    {
		sql3 += "and (stclubs1 = '" + clubs + "' or ";
		sql3 += "stclubs2 = '" + clubs + "' or ";
		sql3 += "stclubs3 = '" + clubs + "' or ";
		sql3 += "stclubs4 = '" + clubs + "' or ";
		sql3 += "stclubs5 = '" + clubs + "' or ";
		sql3 += "stclubs6 = '" + clubs + "' or ";
		sql3 += "stclubs7 = '" + clubs + "' or ";
		sql3 += "stclubs8 = '" + clubs + "' or ";
		sql3 += "stclubs9 = '" + clubs + "')";
	    }
	
	System.out.println(sql3);
	String engAf1 = new String();
	String engBf1 = new String();
	String engCf1 = new String();
	String engDf1 = new String();
	String engFf1 = new String();
	
	try
	    {
		// Single aggregate row, read once.
		ResultSet rs3 = dlink.executeQuery(sql3, false);
		while (rs3.next())
		    {  
			// Retrieve current row data
			engAf1 = rs3.getString("Agradesf1").trim();
			engBf1 = rs3.getString("Bgradesf1").trim();
			engCf1 = rs3.getString("Cgradesf1").trim();
			engDf1 = rs3.getString("Dgradesf1").trim();
			engFf1 = rs3.getString("Fgradesf1").trim();		   
		    }
		rs3.close();
		// Adds to the English f1 totals.
		grandf1a = grandf1a + Integer.parseInt(engAf1);
		grandf1b = grandf1b + Integer.parseInt(engBf1);
		grandf1c = grandf1c + Integer.parseInt(engCf1);
		grandf1d = grandf1d + Integer.parseInt(engDf1);
		grandf1f = grandf1f + Integer.parseInt(engFf1);
	    }
	catch(SQLException e)
	    {
		System.out.println(sql);
		e.printStackTrace();
	    }
	
	// School row: the entry plus the selected year's 15 English counts in header order; counts
	// from earlier years go only into the totals.
	rowV = new Vector();
	rowV.add(schoolNum);
	rowV.add(engAs1);
	rowV.add(engBs1);
	rowV.add(engCs1);  
	rowV.add(engDs1);
	rowV.add(engFs1);
	rowV.add(engAs2);
	rowV.add(engBs2);
	rowV.add(engCs2);
	rowV.add(engDs2);
	rowV.add(engFs2);
	rowV.add(engAf1);
	rowV.add(engBf1);
	rowV.add(engCf1);
	rowV.add(engDf1);
	rowV.add(engFf1);
	// Added before the earlier-year queries, so the row order in english follows the school list.
	english.add(rowV);

             // Start get grades for year1

        String sql4 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
	// year1 English s1: same query shape with grschyear set to year1.
	sql4 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
	sql4 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
	sql4 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
	sql4 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
	sql4 += "from grades, courses, stu0001 ";
	sql4 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
	sql4 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
	sql4 += "and grschool='" + schoolNum.substring(0,3) + "' ";
	// year1 replaces year; course group and block conditions are as in the s1 query above.
	sql4 += "and grschyear = '" + year1 + "' and cogroup = '1' and grrectype = 'S' and grrecperiod = '1' ";
	if (!ethnic.equals("a"))
	    sql4 += "and grethnic = '" + ethnic + "' ";
	else
	    sql4 += "and grethnic in ('0','1','2','3','4') "; // all ethnic groups
	if (!gender.equals("a"))
	    sql4 += "and grgender = '" + gender + "' ";
	else
	    sql4 += "and grgender in ('M','F') "; // all genders
	if (!clubs.equals("all"))
	    {
		sql4 += "and (stclubs1 = '" + clubs + "' or ";
		sql4 += "stclubs2 = '" + clubs + "' or ";
		sql4 += "stclubs3 = '" + clubs + "' or ";
		sql4 += "stclubs4 = '" + clubs + "' or ";
		sql4 += "stclubs5 = '" + clubs + "' or ";
		sql4 += "stclubs6 = '" + clubs + "' or ";
		sql4 += "stclubs7 = '" + clubs + "' or ";
		sql4 += "stclubs8 = '" + clubs + "' or ";
		sql4 += "stclubs9 = '" + clubs + "')";
	    }
	String year1As1 = new String();
	String year1Bs1 = new String();
	String year1Cs1 = new String();
	String year1Ds1 = new String();
	String year1Fs1 = new String();
	System.out.println(sql4);
	try
	    {
		ResultSet rs4 = dlink.executeQuery(sql4, false);
		// Cursor moves to the last row and back before the loop reads the single row.
		rs4.last();
		rs4.beforeFirst();
		while (rs4.next())
		    {  
			// Retrieve current row data
			year1As1 = rs4.getString("Agradess1").trim();
			year1Bs1 = rs4.getString("Bgradess1").trim();
			year1Cs1 = rs4.getString("Cgradess1").trim();
			year1Ds1 = rs4.getString("Dgradess1").trim();
			year1Fs1 = rs4.getString("Fgradess1").trim();		   
		    }
		rs4.close();
		// Adds to the year1 s1 totals; the per-school value is not kept.
		year1s1a = year1s1a + Integer.parseInt(year1As1);
		year1s1b = year1s1b + Integer.parseInt(year1Bs1);
		year1s1c = year1s1c + Integer.parseInt(year1Cs1);
		year1s1d = year1s1d + Integer.parseInt(year1Ds1);
		year1s1f = year1s1f + Integer.parseInt(year1Fs1);
	    }
	catch (SQLException e)
	    {
		System.out.println(sql4);		 
		e.printStackTrace();
	    }
	
	// year1 English s2.
	String sql5 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
	sql5 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
	sql5 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
	sql5 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
	sql5 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
	sql5 += "from grades, courses, stu0001 ";
	sql5 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
	sql5 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
	sql5 += "and grschool = '" + schoolNum.substring(0,3) + "' ";
	// grrecperiod '2' with year1.
	sql5 += "and grschyear = '" + year1 + "' and cogroup = '1' and grrectype = 'S' and grrecperiod = '2' ";
	if (!ethnic.equals("a"))
	    sql5 += "and grethnic = '" + ethnic + "' ";
	else
	    sql5 += "and grethnic in ('0','1','2','3','4') "; // all ethnic groups
	if (!gender.equals("a"))
	    sql5 += "and grgender = '" + gender + "' ";
	else
	    sql5 += "and grgender in ('M','F') "; // all genders
	if (!clubs.equals("all"))
	    {
		sql5 += "and (stclubs1 = '" + clubs + "' or ";
		sql5 += "stclubs2 = '" + clubs + "' or ";
		sql5 += "stclubs3 = '" + clubs + "' or ";
		sql5 += "stclubs4 = '" + clubs + "' or ";
		sql5 += "stclubs5 = '" + clubs + "' or ";
		sql5 += "stclubs6 = '" + clubs + "' or ";
		sql5 += "stclubs7 = '" + clubs + "' or ";
		sql5 += "stclubs8 = '" + clubs + "' or ";
		sql5 += "stclubs9 = '" + clubs + "')";
	    }
	String year1As2 = new String();
	String year1Bs2 = new String();
	String year1Cs2 = new String();
	String year1Ds2 = new String();
	String year1Fs2 = new String();
	System.out.println(sql5);
	try
	    {
		// Single aggregate row, read once.
		ResultSet rs5 = dlink.executeQuery(sql5, false);
		while (rs5.next())
		    {  
			// Retrieve current row data
			year1As2 = rs5.getString("Agradess2").trim();
			year1Bs2 = rs5.getString("Bgradess2").trim();
			year1Cs2 = rs5.getString("Cgradess2").trim();
			year1Ds2 = rs5.getString("Dgradess2").trim();
			year1Fs2 = rs5.getString("Fgradess2").trim();		   
		    }
		rs5.close();
		// Adds to the year1 s2 totals.
		year1s2a = year1s2a + Integer.parseInt(year1As2);
		year1s2b = year1s2b + Integer.parseInt(year1Bs2);
		year1s2c = year1s2c + Integer.parseInt(year1Cs2);
		year1s2d = year1s2d + Integer.parseInt(year1Ds2);
		year1s2f = year1s2f + Integer.parseInt(year1Fs2);
	    }
	catch(SQLException e)
	    {
		System.out.println(sql);
		e.printStackTrace();
	    }
	
	// year1 English f1.
	String sql6 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
	sql6 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
	sql6 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
	sql6 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
	sql6 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
	sql6 += "from grades, courses, stu0001 ";
	sql6 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
	sql6 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
	sql6 += "and grschool = '" + schoolNum.substring(0,3) + "' ";
	// grrectype 'F', period '1' with year1.
	sql6 += "and grschyear = '" + year1 + "' and cogroup = '1' and grrectype = 'F' and grrecperiod = '1' ";
	if (!ethnic.equals("a"))
	    sql6 += "and grethnic = '" + ethnic + "' ";
	else
	    sql6 += "and grethnic in ('0','1','2','3','4') "; // all ethnic groups
	if (!gender.equals("a"))
	    sql6 += "and grgender = '" + gender + "' ";
	else
	    sql6 += "and grgender in ('M','F') "; // all genders
	if (!clubs.equals("all"))
	    {
		sql6 += "and (stclubs1 = '" + clubs + "' or ";
		sql6 += "stclubs2 = '" + clubs + "' or ";
		sql6 += "stclubs3 = '" + clubs + "' or ";
		sql6 += "stclubs4 = '" + clubs + "' or ";
		sql6 += "stclubs5 = '" + clubs + "' or ";
		sql6 += "stclubs6 = '" + clubs + "' or ";
		sql6 += "stclubs7 = '" + clubs + "' or ";
		sql6 += "stclubs8 = '" + clubs + "' or ";
		sql6 += "stclubs9 = '" + clubs + "')";
	    }
	String year1Af1 = new String();
	String year1Bf1 = new String();
	String year1Cf1 = new String();
	String year1Df1 = new String();
	String year1Ff1 = new String();
	System.out.println(sql6);
	try
	    {
		// Single aggregate row, read once.
		ResultSet rs6 = dlink.executeQuery(sql6, false);
		while (rs6.next())
		    {  
			// Retrieve current row data
			year1Af1 = rs6.getString("Agradesf1").trim();
			year1Bf1 = rs6.getString("Bgradesf1").trim();
			year1Cf1 = rs6.getString("Cgradesf1").trim();
			year1Df1 = rs6.getString("Dgradesf1").trim();
			year1Ff1 = rs6.getString("Fgradesf1").trim();		   
		    }
		rs6.close();
		// Adds to the year1 f1 totals.
		year1f1a = year1f1a + Integer.parseInt(year1Af1);
		year1f1b = year1f1b + Integer.parseInt(year1Bf1);
		year1f1c = year1f1c + Integer.parseInt(year1Cf1);
		year1f1d = year1f1d + Integer.parseInt(year1Df1);
		year1f1f = year1f1f + Integer.parseInt(year1Ff1);
	    }
	catch(SQLException e)
	    {
		System.out.println(sql6);
		e.printStackTrace();
	    }

    // Get grades for year2


	String sql7 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
	// year2 English s1: same query shape with grschyear set to year2.
	sql7 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
	sql7 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
	sql7 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
	sql7 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
	sql7 += "from grades, courses, stu0001 ";
	sql7 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
	sql7 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
	sql7 += "and grschool='" + schoolNum.substring(0,3) + "' ";
	// year2 replaces year; the other conditions are unchanged.
	sql7 += "and grschyear = '" + year2 + "' and cogroup = '1' and grrectype = 'S' and grrecperiod = '1' ";
	if (!ethnic.equals("a"))
	    sql7 += "and grethnic = '" + ethnic + "' ";
	else
	    sql7 += "and grethnic in ('0','1','2','3','4') "; // all ethnic groups
	if (!gender.equals("a"))
	    sql7 += "and grgender = '" + gender + "' ";
	else
	    sql7 += "and grgender in ('M','F') "; // all genders
	if (!clubs.equals("all"))
	    {
		sql7 += "and (stclubs1 = '" + clubs + "' or ";
		sql7 += "stclubs2 = '" + clubs + "' or ";
		sql7 += "stclubs3 = '" + clubs + "' or ";
		sql7 += "stclubs4 = '" + clubs + "' or ";
		sql7 += "stclubs5 = '" + clubs + "' or ";
		sql7 += "stclubs6 = '" + clubs + "' or ";
		sql7 += "stclubs7 = '" + clubs + "' or ";
		sql7 += "stclubs8 = '" + clubs + "' or ";
		sql7 += "stclubs9 = '" + clubs + "')";
	    }
	String year2As1 = new String();
	String year2Bs1 = new String();
	String year2Cs1 = new String();
	String year2Ds1 = new String();
	String year2Fs1 = new String();
	System.out.println(sql7);
	try
	    {
		ResultSet rs7 = dlink.executeQuery(sql7, false);
		// Same cursor round trip as the year1 s1 query.
		rs7.last();
		rs7.beforeFirst();
		while (rs7.next())
		    {  
			// Retrieve current row data
			year2As1 = rs7.getString("Agradess1").trim();
			year2Bs1 = rs7.getString("Bgradess1").trim();
			year2Cs1 = rs7.getString("Cgradess1").trim();
			year2Ds1 = rs7.getString("Dgradess1").trim();
			year2Fs1 = rs7.getString("Fgradess1").trim();		   
		    }
		rs7.close();
		// Adds to the year2 s1 totals.
		year2s1a = year2s1a + Integer.parseInt(year2As1);
		year2s1b = year2s1b + Integer.parseInt(year2Bs1);
		year2s1c = year2s1c + Integer.parseInt(year2Cs1);
		year2s1d = year2s1d + Integer.parseInt(year2Ds1);
		year2s1f = year2s1f + Integer.parseInt(year2Fs1);
	    }
	catch (SQLException e)
	    {
		System.out.println(sql2);
		e.printStackTrace();
	    }
	
	// year2 English s2.
	String sql8 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
	sql8 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
	sql8 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
	sql8 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
	sql8 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
	sql8 += "from grades, courses, stu0001 ";
	sql8 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
	sql8 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
	sql8 += "and grschool = '" + schoolNum.substring(0,3) + "' ";
	// grrecperiod '2' with year2.
	sql8 += "and grschyear = '" + year2 + "' and cogroup = '1' and grrectype = 'S' and grrecperiod = '2' ";
	if (!ethnic.equals("a"))
	    sql8 += "and grethnic = '" + ethnic + "' ";
	else
	    sql8 += "and grethnic in ('0','1','2','3','4') "; // all ethnic groups
	if (!gender.equals("a"))
	    sql8 += "and grgender = '" + gender + "' ";
	else
	    sql8 += "and grgender in ('M','F') "; // all genders
	if (!clubs.equals("all"))
	    {
		sql8 += "and (stclubs1 = '" + clubs + "' or ";
		sql8 += "stclubs2 = '" + clubs + "' or ";
		sql8 += "stclubs3 = '" + clubs + "' or ";
		sql8 += "stclubs4 = '" + clubs + "' or ";
		sql8 += "stclubs5 = '" + clubs + "' or ";
		sql8 += "stclubs6 = '" + clubs + "' or ";
		sql8 += "stclubs7 = '" + clubs + "' or ";
		sql8 += "stclubs8 = '" + clubs + "' or ";
		sql8 += "stclubs9 = '" + clubs + "')";
	    }
	String year2As2 = new String();
	String year2Bs2 = new String();
	String year2Cs2 = new String();
	String year2Ds2 = new String();
	String year2Fs2 = new String();
	System.out.println(sql8);
	try
	    {
		// Single aggregate row, read once.
		ResultSet rs8 = dlink.executeQuery(sql8, false);
		while (rs8.next())
		    {  
			// Retrieve current row data
			year2As2 = rs8.getString("Agradess2").trim();
			year2Bs2 = rs8.getString("Bgradess2").trim();
			year2Cs2 = rs8.getString("Cgradess2").trim();
			year2Ds2 = rs8.getString("Dgradess2").trim();
			year2Fs2 = rs8.getString("Fgradess2").trim();		   
		    }
		rs8.close();
		// Adds to the year2 s2 totals.
		year2s2a = year2s2a + Integer.parseInt(year2As2);
		year2s2b = year2s2b + Integer.parseInt(year2Bs2);
		year2s2c = year2s2c + Integer.parseInt(year2Cs2);
		year2s2d = year2s2d + Integer.parseInt(year2Ds2);
		year2s2f = year2s2f + Integer.parseInt(year2Fs2);
	    }
	catch(SQLException e)
	    {
		System.out.println(sql8);
		e.printStackTrace();
	    }
	
	// year2 English f1.
	String sql9 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
	sql9 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
	sql9 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
	sql9 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
	sql9 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
	sql9 += "from grades, courses, stu0001 ";
	sql9 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
	sql9 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
	sql9 += "and grschool = '" + schoolNum.substring(0,3) + "' ";
	// grrectype 'F', period '1' with year2.
	sql9 += "and grschyear = '" + year2 + "' and cogroup = '1' and grrectype = 'F' and grrecperiod = '1' ";
	if (!ethnic.equals("a"))
	    sql9 += "and grethnic = '" + ethnic + "' ";
	else
	    sql9 += "and grethnic in ('0','1','2','3','4') "; // all ethnic groups
	if (!gender.equals("a"))
	    sql9 += "and grgender = '" + gender + "' ";
	else
	    sql9 += "and grgender in ('M','F') "; // all genders
	if (!clubs.equals("all"))
	    {
		sql9 += "and (stclubs1 = '" + clubs + "' or ";
		sql9 += "stclubs2 = '" + clubs + "' or ";
		sql9 += "stclubs3 = '" + clubs + "' or ";
		sql9 += "stclubs4 = '" + clubs + "' or ";
		sql9 += "stclubs5 = '" + clubs + "' or ";
		sql9 += "stclubs6 = '" + clubs + "' or ";
		sql9 += "stclubs7 = '" + clubs + "' or ";
		sql9 += "stclubs8 = '" + clubs + "' or ";
		sql9 += "stclubs9 = '" + clubs + "')";
	    }
	String year2Af1 = new String();
	String year2Bf1 = new String();
	String year2Cf1 = new String();
	String year2Df1 = new String();
	String year2Ff1 = new String();
	System.out.println(sql9);
	try
	    {
		// Single aggregate row, read once.
		ResultSet rs9 = dlink.executeQuery(sql9, false);
		while (rs9.next())
		    {  
			// Retrieve current row data
			year2Af1 = rs9.getString("Agradesf1").trim();
			year2Bf1 = rs9.getString("Bgradesf1").trim();
			year2Cf1 = rs9.getString("Cgradesf1").trim();
			year2Df1 = rs9.getString("Dgradesf1").trim();
			year2Ff1 = rs9.getString("Fgradesf1").trim();		   
		    }
		rs9.close();
		// Adds to the year2 f1 totals, the last of the nine English queries for this school.
		year2f1a = year2f1a + Integer.parseInt(year2Af1);
		year2f1b = year2f1b + Integer.parseInt(year2Bf1);
		year2f1c = year2f1c + Integer.parseInt(year2Cf1);
		year2f1d = year2f1d + Integer.parseInt(year2Df1);
		year2f1f = year2f1f + Integer.parseInt(year2Ff1);
	    }
	catch(SQLException e)
	    {
		System.out.println(sql6);
		e.printStackTrace();
	    }
      } // end of loop for getting data in each  school
    
        // New totals row: "Total" and the 15 selected-year English totals.
        rowV1 = new Vector();
	rowV1.add("Total");
	rowV1.add(String.valueOf(grands1a));
	rowV1.add(String.valueOf(grands1b));
	rowV1.add(String.valueOf(grands1c));
	rowV1.add(String.valueOf(grands1d));
	rowV1.add(String.valueOf(grands1f));
	rowV1.add(String.valueOf(grands2a));
	rowV1.add(String.valueOf(grands2b));
	rowV1.add(String.valueOf(grands2c));
	rowV1.add(String.valueOf(grands2d));
	rowV1.add(String.valueOf(grands2f));
	rowV1.add(String.valueOf(grandf1a));
	rowV1.add(String.valueOf(grandf1b));
	rowV1.add(String.valueOf(grandf1c));
	rowV1.add(String.valueOf(grandf1d));
	rowV1.add(String.valueOf(grandf1f));
	// Added before the earlier-year totals are appended; the same object keeps growing, so the
	// table's totals row ends with 46 cells.
	english.add(rowV1);

	// Finish adding this year's grades

	rowV1.add(String.valueOf(year1s1a));
	// Positions 16 to 30 hold year1 and 31 to 45 year2, the layout totalPercent expects.
	rowV1.add(String.valueOf(year1s1b));
	rowV1.add(String.valueOf(year1s1c));
	rowV1.add(String.valueOf(year1s1d));
	rowV1.add(String.valueOf(year1s1f));
	rowV1.add(String.valueOf(year1s2a));
	rowV1.add(String.valueOf(year1s2b));
	rowV1.add(String.valueOf(year1s2c));
	rowV1.add(String.valueOf(year1s2d));
	rowV1.add(String.valueOf(year1s2f));
	rowV1.add(String.valueOf(year1f1a));
	rowV1.add(String.valueOf(year1f1b));
	rowV1.add(String.valueOf(year1f1c));
	rowV1.add(String.valueOf(year1f1d));
	rowV1.add(String.valueOf(year1f1f));
	rowV1.add(String.valueOf(year2s1a));
	rowV1.add(String.valueOf(year2s1b));
	rowV1.add(String.valueOf(year2s1c));
	rowV1.add(String.valueOf(year2s1d));
	rowV1.add(String.valueOf(year2s1f));
	rowV1.add(String.valueOf(year2s2a));
	rowV1.add(String.valueOf(year2s2b));
	rowV1.add(String.valueOf(year2s2c));
	rowV1.add(String.valueOf(year2s2d));
	rowV1.add(String.valueOf(year2s2f));
	rowV1.add(String.valueOf(year2f1a));
	rowV1.add(String.valueOf(year2f1b));
	rowV1.add(String.valueOf(year2f1c));
	rowV1.add(String.valueOf(year2f1d));
	rowV1.add(String.valueOf(year2f1f));

    // Returns the school rows and the totals row; rowV1 keeps the same totals for getEnglishVector
    // to copy into chartV.
    return english;
  }

	/**
	 * Math counterpart of the English method: the same nine queries per school, restricted to
	 * course group '3', returning school rows plus a totals row and leaving that row in rowV1.
	 */
	public Vector getMathGrades(){
		// year2 is the year minus 101 and year1 the year minus 202, padded to four digits; a
		// non-numeric year throws before any query.
		int yr = Integer.parseInt(year);
		int yr2 = (yr - 101);
		int yr1 = (yr - 202);
		String year1 = Integer.toString(yr1);
		year1 = String.format("%04d", yr1);
		String year2 = Integer.toString(yr2);
		year2 = String.format("%04d", yr2);

		// quote-escaped copies of the filter values, used in the SQL text below
		String districtFrom = this.districtFrom == null ? null : this.districtFrom.replace("'", "''");
		// Quote-doubled copies shadow the fields, so the queries below read these values rather
		// than the fields.
		String districtTo = this.districtTo == null ? null : this.districtTo.replace("'", "''");
		String ethnic = this.ethnic == null ? null : this.ethnic.replace("'", "''");
		String gender = this.gender == null ? null : this.gender.replace("'", "''");
		String clubs = this.clubs == null ? null : this.clubs.replace("'", "''");

		// math collects one row per school and then the totals row.
		Vector math = new Vector();
		Vector rowV = new Vector();

		// Selected-year math totals for the s1, s2 and f1 blocks follow in groups of five.
		int grands1a = 0;
		int grands1b = 0;
		int grands1c = 0;
		int grands1d = 0;
		int grands1f = 0;
		
		int grands2a = 0;
		int grands2b = 0;
		int grands2c = 0;
		int grands2d = 0;
		int grands2f = 0;
		
		int grandf1a = 0;
		int grandf1b = 0;
		int grandf1c = 0;
		int grandf1d = 0;
		int grandf1f = 0;
		
		// year1 math totals, two years back.
		int year1s1a = 0;
		int year1s1b = 0;
		int year1s1c = 0;
		int year1s1d = 0;
		int year1s1f = 0;
		
		int year1s2a = 0;
		int year1s2b = 0;
		int year1s2c = 0;
		int year1s2d = 0;
		int year1s2f = 0;
		
		int year1f1a = 0;
		int year1f1b = 0;
		int year1f1c = 0;
		int year1f1d = 0;
		int year1f1f = 0;
		
		// year2 math totals, one year back.
		int year2s1a = 0;
		int year2s1b = 0;
		int year2s1c = 0;
		int year2s1d = 0;
		int year2s1f = 0;
		
		int year2s2a = 0;
		int year2s2b = 0;
		int year2s2c = 0;
		int year2s2d = 0;
		int year2s2f = 0;
		
		int year2f1a = 0;
		int year2f1b = 0;
		int year2f1c = 0;
		int year2f1d = 0;
		int year2f1f = 0;
		
		// The school list is fetched again on each test and each read; an empty list leaves only
		// an all-zero totals row.
		for (int i = 0; i < createSchoolVector().size(); i++) {
			String schoolNum = createSchoolVector().elementAt(i).toString();
			//Sem1 Math grades
			String sql = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			sql += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql += "from grades, courses, stu0001 ";
			sql += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			// Both bounds equal the same three-character code, so the range matches that code
			// alone, the same rows as the equality used in the year1 and year2 queries.
			sql += "and grschool >= '" + schoolNum.substring(0, 3) + "' and grschool <= '" +schoolNum.substring(0, 3) +"' ";
			// cogroup '3' with grrectype 'S' and period '1': math s1 for the selected year.
			sql += "and grschyear = '" + year + "' and cogroup = '3' and grrectype = 'S' and grrecperiod = '1' ";
			
			if (!ethnic.equals("a")){
				sql += "and grethnic = '" + ethnic + "' ";
			}
			else {
				sql += "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql += "and grgender = '" + gender + "' ";
			}
			else {
				sql += "and grgender in ('M','F') ";
			}
			// Club filter as in the other methods: any of the nine stclubs columns may match.
			if (!clubs.equals("all")){
				sql += "and (stclubs1 = '" + clubs + "' or ";
				sql += "stclubs2 = '" + clubs + "' or ";
				sql += "stclubs3 = '" + clubs + "' or ";
				sql += "stclubs4 = '" + clubs + "' or ";
				sql += "stclubs5 = '" + clubs + "' or ";
				sql += "stclubs6 = '" + clubs + "' or ";
				sql += "stclubs7 = '" + clubs + "' or ";
				sql += "stclubs8 = '" + clubs + "' or ";
				sql += "stclubs9 = '" + clubs + "')";
			}

			System.out.println(sql);
			String mathAs1 = new String();
			String mathBs1 = new String();
			String mathCs1 = new String();
			String mathDs1 = new String(); 
			String mathFs1 = new String();
			try{
				// Single aggregate row; counts are kept as text for the school row.
				ResultSet rs = dlink.executeQuery(sql, false);
				while(rs.next()){
					mathAs1 = rs.getString("Agradess1").trim();
					mathBs1 = rs.getString("Bgradess1").trim();
					mathCs1 = rs.getString("Cgradess1").trim();
					mathDs1 = rs.getString("Dgradess1").trim();
					mathFs1 = rs.getString("Fgradess1").trim();
				}
				rs.close();

				// Adds to the selected-year math s1 totals only after a successful query.
				grands1a = grands1a + Integer.parseInt(mathAs1);
				grands1b = grands1b + Integer.parseInt(mathBs1);
				grands1c = grands1c + Integer.parseInt(mathCs1);
				grands1d = grands1d + Integer.parseInt(mathDs1);
				grands1f = grands1f + Integer.parseInt(mathFs1);
			}
			catch (SQLException e){
				System.out.println(sql);
				e.printStackTrace();
			}
			//Sem2 Math grades
			String sql2 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			// Math s2 for the selected year.
			sql2 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql2 += "from grades, courses, stu0001 ";
			sql2 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql2 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql2 += "and grschool >= '" + schoolNum.substring(0, 3) + "' and grschool <= '" +schoolNum.substring(0, 3) +"' ";
			// grrecperiod '2' distinguishes this from the s1 query.
			sql2 += "and grschyear = '" +year + "' and cogroup = '3' and grrectype = 'S' and grrecperiod = '2' ";

			if (!ethnic.equals("a")){
				sql2 += "and grethnic = '" + ethnic + "' ";
			}
			else {
				sql2 += "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql2 += "and grgender = '" + gender + "' ";
			}
			else {
				sql2 += "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql2 += "and (stclubs1 = '" + clubs + "' or ";
				sql2 += "stclubs2 = '" + clubs + "' or ";
				sql2 += "stclubs3 = '" + clubs + "' or ";
				sql2 += "stclubs4 = '" + clubs + "' or ";
				sql2 += "stclubs5 = '" + clubs + "' or ";
				sql2 += "stclubs6 = '" + clubs + "' or ";
				sql2 += "stclubs7 = '" + clubs + "' or ";
				sql2 += "stclubs8 = '" + clubs + "' or ";
				sql2 += "stclubs9 = '" + clubs + "')";
			}

			System.out.println(sql2);
			String mathAs2 = new String();
			String mathBs2 = new String();
			String mathCs2 = new String();
			String mathDs2 = new String(); 
			String mathFs2 = new String();
			try{
				// Single aggregate row, read once.
				ResultSet rs2 = dlink.executeQuery(sql2, false);
				while(rs2.next()){
					mathAs2 = rs2.getString("Agradess2").trim();
					mathBs2 = rs2.getString("Bgradess2").trim();
					mathCs2 = rs2.getString("Cgradess2").trim();
					mathDs2 = rs2.getString("Dgradess2").trim();
					mathFs2 = rs2.getString("Fgradess2").trim();
				}
				rs2.close();

				// Adds to the math s2 totals.
				grands2a = grands2a + Integer.parseInt(mathAs2);
				grands2b = grands2b + Integer.parseInt(mathBs2);
				grands2c = grands2c + Integer.parseInt(mathCs2);
				grands2d = grands2d + Integer.parseInt(mathDs2);
				grands2f = grands2f + Integer.parseInt(mathFs2);
			}
			catch (SQLException e){
				System.out.println(sql2);
				e.printStackTrace();
			}
			//Finals Math grades
			String sql3 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			// Math f1 for the selected year.
			sql3 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql3 += "from grades, courses, stu0001 "; 
			sql3 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql3 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql3 += "and grschool >= '" + schoolNum.substring(0, 3) + "' and grschool <= '" +schoolNum.substring(0, 3) +"' ";
			// grrectype 'F' with period '1'.
			sql3 += "and grschyear = '" +year + "' and cogroup = '3' and grrectype = 'F' and grrecperiod = '1' ";

			if (!ethnic.equals("a")){
				sql3 += "and grethnic = '" + ethnic + "' ";
			}
			else {
				sql3 += "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql3 += "and grgender = '" + gender + "' ";
			}
			else {
				sql3 += "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql3 += "and (stclubs1 = '" + clubs + "' or ";
				sql3 += "stclubs2 = '" + clubs + "' or ";
				sql3 += "stclubs3 = '" + clubs + "' or ";
				sql3 += "stclubs4 = '" + clubs + "' or ";
				sql3 += "stclubs5 = '" + clubs + "' or ";
				sql3 += "stclubs6 = '" + clubs + "' or ";
				sql3 += "stclubs7 = '" + clubs + "' or ";
				sql3 += "stclubs8 = '" + clubs + "' or ";
				sql3 += "stclubs9 = '" + clubs + "')";
			}

			System.out.println(sql3);
			String mathAf1 = new String();
			String mathBf1 = new String();
			String mathCf1 = new String();
			String mathDf1 = new String(); 
			String mathFf1 = new String();
			try{
				// Single aggregate row, read once.
				ResultSet rs3 = dlink.executeQuery(sql3, false);
				while(rs3.next()){
					mathAf1 = rs3.getString("Agradesf1").trim();
					mathBf1 = rs3.getString("Bgradesf1").trim();
					mathCf1 = rs3.getString("Cgradesf1").trim();
					mathDf1 = rs3.getString("Dgradesf1").trim();
					mathFf1 = rs3.getString("Fgradesf1").trim();
				}
				rs3.close();
				// Adds to the math f1 totals.
				grandf1a = grandf1a + Integer.parseInt(mathAf1);
				grandf1b = grandf1b + Integer.parseInt(mathBf1);
				grandf1c = grandf1c + Integer.parseInt(mathCf1);
				grandf1d = grandf1d + Integer.parseInt(mathDf1);
				grandf1f = grandf1f + Integer.parseInt(mathFf1);
			}
			catch (SQLException e){
				System.out.println(sql3);
				e.printStackTrace();
			}
			// Fresh row per school: entry plus the 15 selected-year math counts; a failed query
			// leaves empty cells in its block.
			rowV = new Vector();
			rowV.add(schoolNum);
			rowV.add(mathAs1);
			rowV.add(mathBs1);
			rowV.add(mathCs1);
			rowV.add(mathDs1);
			rowV.add(mathFs1);
			rowV.add(mathAs2);
			rowV.add(mathBs2);
			rowV.add(mathCs2);
			rowV.add(mathDs2);
			rowV.add(mathFs2);
			rowV.add(mathAf1);
			rowV.add(mathBf1);
			rowV.add(mathCf1);
			rowV.add(mathDf1);
			rowV.add(mathFf1);
			// The earlier-year queries below feed only the totals.
			math.add(rowV);
			//Previous Previous Year Math
			//Sem1 Math grades
			String sql4 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			// year1 math s1.
			sql4 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql4 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql4 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql4 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql4 += "from grades, courses, stu0001 ";
			sql4 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql4 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql4 += "and grschool='" + schoolNum.substring(0, 3) + "' ";
			// Equality on the school code and grschyear set to year1.
			sql4 += "and grschyear = '" + year1 + "' and cogroup = '3' and grrectype = 'S' and grrecperiod = '1' ";

			if (!ethnic.equals("a")){
				sql4 += "and grethnic = '" + ethnic + "' ";
			}
			else {
				sql4 += "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql4 += "and grgender = '" + gender + "' ";
			}
			else {
				sql4 += "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql4 += "and (stclubs1 = '" + clubs + "' or ";
				sql4 += "stclubs2 = '" + clubs + "' or ";
				sql4 += "stclubs3 = '" + clubs + "' or ";
				sql4 += "stclubs4 = '" + clubs + "' or ";
				sql4 += "stclubs5 = '" + clubs + "' or ";
				sql4 += "stclubs6 = '" + clubs + "' or ";
				sql4 += "stclubs7 = '" + clubs + "' or ";
				sql4 += "stclubs8 = '" + clubs + "' or ";
				sql4 += "stclubs9 = '" + clubs + "')";
			}
			String year1As1 = new String();
			String year1Bs1 = new String();
			String year1Cs1 = new String();
			String year1Ds1 = new String(); 
			String year1Fs1 = new String();

			System.out.println(sql4);
			try{
				ResultSet rs4 = dlink.executeQuery(sql4, false);
				// Cursor goes to the last row and back before the loop.
				rs4.last();
	            rs4.beforeFirst();	
				while (rs4.next()){
					year1As1 = rs4.getString("Agradess1").trim();
					year1Bs1 = rs4.getString("Bgradess1").trim();
					year1Cs1 = rs4.getString("Cgradess1").trim();
					year1Ds1 = rs4.getString("Dgradess1").trim();
					year1Fs1 = rs4.getString("Fgradess1").trim();
				}
				rs4.close();
				// Adds to the year1 math s1 totals.
				year1s1a = year1s1a + Integer.parseInt(year1As1);
				year1s1b = year1s1b + Integer.parseInt(year1Bs1);
				year1s1c = year1s1c + Integer.parseInt(year1Cs1);
				year1s1d = year1s1d + Integer.parseInt(year1Ds1);
				year1s1f = year1s1f + Integer.parseInt(year1Fs1);
			}
			catch(SQLException e){
				System.out.println(sql4);
				e.printStackTrace();
			}
			//Sem2 Math grades
			String sql5 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			// year1 math s2.
			sql5 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql5 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql5 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql5 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql5 += "from grades, courses, stu0001 ";
			sql5 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql5 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql5 += "and grschool = '" + schoolNum.substring(0, 3) + "' ";
			// grrecperiod '2' with year1.
			sql5 += "and grschyear = '" + year1 + "' and cogroup = '3' and grrectype = 'S' and grrecperiod = '2' ";

			if (!ethnic.equals("a")){
				sql5 += "and grethnic = '" + ethnic + "' ";
			}
			else {
				sql5 += "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql5 += "and grgender = '" + gender + "' ";
			}
			else {
				sql5 += "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql5 += "and (stclubs1 = '" + clubs + "' or ";
				sql5 += "stclubs2 = '" + clubs + "' or ";
				sql5 += "stclubs3 = '" + clubs + "' or ";
				sql5 += "stclubs4 = '" + clubs + "' or ";
				sql5 += "stclubs5 = '" + clubs + "' or ";
				sql5 += "stclubs6 = '" + clubs + "' or ";
				sql5 += "stclubs7 = '" + clubs + "' or ";
				sql5 += "stclubs8 = '" + clubs + "' or ";
				sql5 += "stclubs9 = '" + clubs + "')";
			}
			String year1As2 = new String();
			String year1Bs2 = new String();
			String year1Cs2 = new String();
			String year1Ds2 = new String(); 
			String year1Fs2 = new String();

			System.out.println(sql5);
			try{
				// Single aggregate row, read once.
				ResultSet rs5 = dlink.executeQuery(sql5, false);
				while(rs5.next()){
					year1As2 = rs5.getString("Agradess2").trim();
					year1Bs2 = rs5.getString("Bgradess2").trim();
					year1Cs2 = rs5.getString("Cgradess2").trim();
					year1Ds2 = rs5.getString("Dgradess2").trim();
					year1Fs2 = rs5.getString("Fgradess2").trim();
				}
				rs5.close();
				// Adds to the year1 math s2 totals.
				year1s2a = year1s2a + Integer.parseInt(year1As2);
				year1s2b = year1s2b + Integer.parseInt(year1Bs2);
				year1s2c = year1s2c + Integer.parseInt(year1Cs2);
				year1s2d = year1s2d + Integer.parseInt(year1Ds2);
				year1s2f = year1s2f + Integer.parseInt(year1Fs2);
			}
			catch(SQLException e){
				System.out.println(sql5);
				e.printStackTrace();
			}
			//Finals Math grades
			String sql6 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			// year1 math f1.
			sql6 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql6 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql6 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql6 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql6 += "from grades, courses, stu0001 ";
			sql6 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql6 += "and grdistrict >= '" + districtFrom +"' and grdistrict <= '"+ districtTo + "' ";
			sql6 += "and grschool = '" + schoolNum.substring(0, 3) + "' ";
			// grrectype 'F', period '1' with year1.
			sql6 += "and grschyear = '" + year1 + "' and cogroup = '3' and grrectype = 'F' and grrecperiod = '1' ";

			if (!ethnic.equals("a")){
				sql6 += "and grethnic = '" + ethnic + "' ";
			}
			else {
				sql6 += "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql6 += "and grgender = '" + gender + "' ";
			}
			else {
				sql6 += "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql6 += "and (stclubs1 = '" + clubs + "' or ";
				sql6 += "stclubs2 = '" + clubs + "' or ";
				sql6 += "stclubs3 = '" + clubs + "' or ";
				sql6 += "stclubs4 = '" + clubs + "' or ";
				sql6 += "stclubs5 = '" + clubs + "' or ";
				sql6 += "stclubs6 = '" + clubs + "' or ";
				sql6 += "stclubs7 = '" + clubs + "' or ";
				sql6 += "stclubs8 = '" + clubs + "' or ";
				sql6 += "stclubs9 = '" + clubs + "')";
			}
			String year1Af1 = new String();
			String year1Bf1 = new String();
			String year1Cf1 = new String();
			String year1Df1= new String();
			String year1Ff1 = new String();

			System.out.println(sql6);
			try{
				// Single aggregate row, read once.
				ResultSet rs6 = dlink.executeQuery(sql6, false );
				while(rs6.next()){
					year1Af1 = rs6.getString("Agradesf1").trim();
					year1Bf1 = rs6.getString("Bgradesf1").trim();
					year1Cf1 = rs6.getString("Cgradesf1").trim();
					year1Df1 = rs6.getString("Dgradesf1").trim();
					year1Ff1 = rs6.getString("Fgradesf1").trim();
				}
				rs6.close();
				// Adds to the year1 math f1 totals.
				year1f1a = year1f1a + Integer.parseInt(year1Af1);
				year1f1b = year1f1b + Integer.parseInt(year1Bf1);
				year1f1c = year1f1c + Integer.parseInt(year1Cf1);
				year1f1d = year1f1d + Integer.parseInt(year1Df1);
				year1f1f = year1f1f + Integer.parseInt(year1Ff1); 
			}
			catch(SQLException e){
				System.out.println(sql6);
				e.printStackTrace();
			}
			//Previous Year Math
			String sql7 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			// year2 math s1.
			sql7 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql7 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql7 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql7 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql7 += "from grades, courses, stu0001 ";
			sql7 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql7 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" +districtTo +"' ";
			sql7 += "and grschool='" + schoolNum.substring(0, 3) + "' ";
			// grschyear set to year2, one year back.
			sql7 += "and grschyear = '" +year2 + "' and cogroup = '3' and grrectype = 'S' and grrecperiod = '1' ";

			if (!ethnic.equals("a")){
				sql7 += "and grethnic = '" + ethnic  + "' ";
			}
			else {
				sql7 += "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql7 += "and grgender = '" + gender + "' ";
			}
			else {
				sql7 += "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql7 += "and (stclubs1 = '" + clubs + "' or ";
				sql7 += "stclubs2 = '" + clubs + "' or ";
				sql7 += "stclubs3 = '" + clubs + "' or ";
				sql7 += "stclubs4 = '" + clubs + "' or ";
				sql7 += "stclubs5 = '" + clubs + "' or ";
				sql7 += "stclubs6 = '" + clubs + "' or ";
				sql7 += "stclubs7 = '" + clubs + "' or ";
				sql7 += "stclubs8 = '" + clubs + "' or ";
				sql7 += "stclubs9 = '" + clubs + "')";
			}
			String year2As1 = new String();
			String year2Bs1 = new String();
			String year2Cs1 = new String();
			String year2Ds1 = new String(); 
			String year2Fs1 = new String();

			System.out.println(sql7);
			try{
				ResultSet rs7 = dlink.executeQuery(sql7, false);
				// Same cursor round trip as the year1 s1 query.
				rs7.last();
	            rs7.beforeFirst();
				while(rs7.next()){
					year2As1 = rs7.getString("Agradess1").trim(); 
					year2Bs1 = rs7.getString("Bgradess1").trim();
					year2Cs1 = rs7.getString("Cgradess1").trim();
					year2Ds1 = rs7.getString("Dgradess1").trim();
					year2Fs1 = rs7.getString("Fgradess1").trim();
				}
				rs7.close();
				// Adds to the year2 math s1 totals.
				year2s1a = year2s1a + Integer.parseInt(year2As1);
				year2s1b = year2s1b + Integer.parseInt(year2Bs1);
				year2s1c = year2s1c + Integer.parseInt(year2Cs1);
				year2s1d = year2s1d + Integer.parseInt(year2Ds1);
				year2s1f = year2s1f + Integer.parseInt(year2Fs1);
			}
			catch(SQLException e){
				System.out.println(sql7);
				e.printStackTrace();
			}
			//Sem2 Math grades
			String sql8 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			// year2 math s2.
			sql8 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql8 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql8 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql8 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql8 += "from grades, courses, stu0001 ";
			sql8 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql8 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql8 += "and grschool = '" + schoolNum.substring(0, 3) +  "' ";
			// grrecperiod '2' with year2.
			sql8 += "and grschyear = '" + year2 + "' and cogroup = '3' and grrectype = 'S' and grrecperiod = '2' ";

			if (!ethnic.equals("a")){
				sql8 += "and grethnic = '" + ethnic + "' ";
			}
			else {
				sql8 += "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql8 += "and grgender = '" + gender + "' ";
			}
			else {
				sql8 += "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql8 += "and (stclubs1 = '" + clubs + "' or ";
				sql8 += "stclubs2 = '" + clubs + "' or ";
				sql8 += "stclubs3 = '" + clubs + "' or ";
				sql8 += "stclubs4 = '" + clubs + "' or ";
				sql8 += "stclubs5 = '" + clubs + "' or ";
				sql8 += "stclubs6 = '" + clubs + "' or ";
				sql8 += "stclubs7 = '" + clubs + "' or ";
				sql8 += "stclubs8 = '" + clubs + "' or ";
				sql8 += "stclubs9 = '" + clubs + "')";
			}
			String year2As2 = new String();
			String year2Bs2 = new String();
			String year2Cs2 = new String();
			String year2Ds2 = new String(); 
			String year2Fs2 = new String();

			System.out.println(sql8);
			try{
				// Single aggregate row, read once.
				ResultSet rs8 = dlink.executeQuery(sql8, false);
				while(rs8.next()){
					year2As2 = rs8.getString("Agradess2").trim(); 
					year2Bs2 = rs8.getString("Bgradess2").trim();
					year2Cs2 = rs8.getString("Cgradess2").trim();
					year2Ds2 = rs8.getString("Dgradess2").trim();
					year2Fs2 = rs8.getString("Fgradess2").trim();
				}
				rs8.close();
				// Adds to the year2 math s2 totals.
				year2s2a = year2s2a + Integer.parseInt(year2As2);
				year2s2b = year2s2b + Integer.parseInt(year2Bs2);
				year2s2c = year2s2c + Integer.parseInt(year2Cs2);
				year2s2d = year2s2d + Integer.parseInt(year2Ds2);
				year2s2f = year2s2f + Integer.parseInt(year2Fs2);
			}
			catch(SQLException e){
				System.out.println(sql8);
				e.printStackTrace();
			}
			//Finals Math grades
			String sql9 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			// year2 math f1.
			sql9 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql9 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql9 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql9 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql9 += "from grades, courses, stu0001 ";
			sql9 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql9 += "and grdistrict >= '" + districtFrom +"' and grdistrict <= '"+ districtTo  + "' ";
			sql9 += "and grschool = '" + schoolNum.substring(0, 3) + "' ";
			// grrectype 'F', period '1' with year2.
			sql9 += "and grschyear = '" + year2 + "' and cogroup = '3' and grrectype = 'F' and grrecperiod = '1' ";

			if (!ethnic.equals("a")){
				sql9 += "and grethnic = '" + ethnic + "' ";
			}
			else {
				sql9 += "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql9 += "and grgender = '" + gender + "' ";
			}
			else {
				sql9 += "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql9 += "and (stclubs1 = '" + clubs + "' or ";
				sql9 += "stclubs2 = '" + clubs + "' or ";
				sql9 += "stclubs3 = '" + clubs + "' or ";
				sql9 += "stclubs4 = '" + clubs + "' or ";
				sql9 += "stclubs5 = '" + clubs + "' or ";
				sql9 += "stclubs6 = '" + clubs + "' or ";
				sql9 += "stclubs7 = '" + clubs + "' or ";
				sql9 += "stclubs8 = '" + clubs + "' or ";
				sql9 += "stclubs9 = '" + clubs + "')";
			}
			String year2Af1 = new String();
			String year2Bf1 = new String();
			String year2Cf1 = new String();
			String year2Df1 = new String();
			String year2Ff1 = new String(); 

			System.out.println(sql9);
			try{
				// Single aggregate row, read once.
				ResultSet rs9 = dlink.executeQuery(sql9, false );
				while(rs9.next()){
					year2Af1 = rs9.getString("Agradesf1").trim(); 
					year2Bf1 = rs9.getString("Bgradesf1").trim();
					year2Cf1 = rs9.getString("Cgradesf1").trim();
					year2Df1 = rs9.getString("Dgradesf1").trim();
					year2Ff1 = rs9.getString("Fgradesf1").trim();
				}
				rs9.close();
				// Adds to the year2 math f1 totals, the last query for this school.
				year2f1a = year2f1a + Integer.parseInt(year2Af1);
				year2f1b = year2f1b + Integer.parseInt(year2Bf1);
				year2f1c = year2f1c + Integer.parseInt(year2Cf1);
				year2f1d = year2f1d + Integer.parseInt(year2Df1);
				year2f1f = year2f1f + Integer.parseInt(year2Ff1); 
			}
			catch(SQLException e){
				System.out.println(sql9);
				e.printStackTrace();
			}
		}

		// Totals row begins with "Total" and the selected-year math totals.
		rowV1 = new Vector();
		rowV1.add("Total");
		rowV1.add(String.valueOf(grands1a));
		rowV1.add(String.valueOf(grands1b));
		rowV1.add(String.valueOf(grands1c));
		rowV1.add(String.valueOf(grands1d));
		rowV1.add(String.valueOf(grands1f));
		
		rowV1.add(String.valueOf(grands2a));
		rowV1.add(String.valueOf(grands2b));
		rowV1.add(String.valueOf(grands2c));
		rowV1.add(String.valueOf(grands2d));
		rowV1.add(String.valueOf(grands2f));
		
		rowV1.add(String.valueOf(grandf1a));
		rowV1.add(String.valueOf(grandf1b));
		rowV1.add(String.valueOf(grandf1c));
		rowV1.add(String.valueOf(grandf1d));
		rowV1.add(String.valueOf(grandf1f));
		
		// Added to math before the 30 earlier-year values are appended; since it is the same
		// object, the table's last row also gets them.
		math.add(rowV1);
		
		// year1 totals fill positions 16 to 30, then year2 fills 31 to 45.
		rowV1.add(String.valueOf(year1s1a));
		rowV1.add(String.valueOf(year1s1b));
		rowV1.add(String.valueOf(year1s1c));
		rowV1.add(String.valueOf(year1s1d));
		rowV1.add(String.valueOf(year1s1f));
		
		rowV1.add(String.valueOf(year1s2a)); 
		rowV1.add(String.valueOf(year1s2b));
		rowV1.add(String.valueOf(year1s2c));
		rowV1.add(String.valueOf(year1s2d));
		rowV1.add(String.valueOf(year1s2f));
		
		rowV1.add(String.valueOf(year1f1a)); 
		rowV1.add(String.valueOf(year1f1b));
		rowV1.add(String.valueOf(year1f1c));
		rowV1.add(String.valueOf(year1f1d));
		rowV1.add(String.valueOf(year1f1f));
		
		rowV1.add(String.valueOf(year2s1a));
		rowV1.add(String.valueOf(year2s1b));
		rowV1.add(String.valueOf(year2s1c));
		rowV1.add(String.valueOf(year2s1d));
		rowV1.add(String.valueOf(year2s1f));
		
		rowV1.add(String.valueOf(year2s2a)); 
		rowV1.add(String.valueOf(year2s2b));
		rowV1.add(String.valueOf(year2s2c));
		rowV1.add(String.valueOf(year2s2d));
		rowV1.add(String.valueOf(year2s2f));
		
		rowV1.add(String.valueOf(year2f1a)); 
		rowV1.add(String.valueOf(year2f1b));
		rowV1.add(String.valueOf(year2f1c));
		rowV1.add(String.valueOf(year2f1d));
		rowV1.add(String.valueOf(year2f1f));
		// Returns rows and totals; rowV1 remains for getMathVector to copy into chartV.
		return math;
	}

	/**
	 * Science counterpart: the same nine queries per school, restricted to course group '5',
	 * returning school rows plus a totals row and leaving that row in rowV1.
	 */
	public Vector getScienceGrades()
	{
		// Same year arithmetic as the other grades methods, padded with %04d.
		int yr = Integer.parseInt (year);
		int yr2 = yr - 101;
		int yr1 = yr - 202;
		String year1 = Integer.toString (yr1);
		year1 = String.format ("%04d", yr1);
		String year2 = Integer.toString (yr2);
		year2 = String.format ("%04d", yr2);
		// science collects one row per school, then the totals row.
		Vector science = new Vector ();
		// quote-escaped copies of the filter values, used in the SQL text below
		String districtFrom = this.districtFrom == null ? null : this.districtFrom.replace ("'", "''");
		// Only four filter copies are made here; gender is not copied, so the gender tests below
		// read the field, which the constructor cut to one character.
		String districtTo = this.districtTo == null ? null : this.districtTo.replace ("'", "''");
		String ethnic = this.ethnic == null ? null : this.ethnic.replace ("'", "''");
		String clubs = this.clubs == null ? null : this.clubs.replace ("'", "''");
		// Replaced by a new Vector for each school before use.
		Vector rowV = new Vector ();
		// Selected-year science totals, five per block.
		int grands1a = 0;
		int grands1b = 0;
		int grands1c = 0;
		int grands1d = 0;
		int grands1f = 0;
		int grands2a = 0;
		int grands2b = 0;
		int grands2c = 0;
		int grands2d = 0;
		int grands2f = 0;
		int grandf1a = 0;
		int grandf1b = 0;
		int grandf1c = 0;
		int grandf1d = 0;
		int grandf1f = 0;
		// year1 science totals, two years back.
		int year1s1a = 0;
		int year1s1b = 0;
		int year1s1c = 0;
		int year1s1d = 0;
		int year1s1f = 0;
		int year1s2a = 0;
		int year1s2b = 0;
		int year1s2c = 0;
		int year1s2d = 0;
		int year1s2f = 0;
		int year1f1a = 0;
		int year1f1b = 0;
		int year1f1c = 0;
		int year1f1d = 0;
		int year1f1f = 0;
		// year2 science totals, one year back.
		int year2s1a = 0;
		int year2s1b = 0;
		int year2s1c = 0;
		int year2s1d = 0;
		int year2s1f = 0;
		int year2s2a = 0;
		int year2s2b = 0;
		int year2s2c = 0;
		int year2s2d = 0;
		int year2s2f = 0;
		int year2f1a = 0;
		int year2f1b = 0;
		int year2f1c = 0;
		int year2f1d = 0;
		int year2f1f = 0;
		// The school list is fetched anew on each test and each read.
		for (int i = 0; i < createSchoolVector ().size (); i++)
		{
			// The entry's first three characters serve as the school code in all nine queries.
			String schoolNum = createSchoolVector ().elementAt (i).toString ();
		
			String sql = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			sql += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql += "from grades, courses, stu0001 ";
			sql += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			// Both bounds are the same code, matching that school alone.
			sql += "and grschool >= '" + schoolNum.substring (0, 3) + "' and grschool <= '" + schoolNum.substring (0, 3) + "' ";
			// cogroup '5', grrectype 'S', period '1': science s1 for the selected year.
			sql += "and grschyear = '" + year + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql += "and grethnic = '" + ethnic + "' ";
			else
				sql += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql += "and grgender = '" + gender + "' ";
			else
				sql += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				// Nine-column club or-chain, added only when clubs is not "all".
				sql += "and (stclubs1 = '" + clubs + "' or ";
				sql += "stclubs2 = '" + clubs + "' or ";
				sql += "stclubs3 = '" + clubs + "' or ";
				sql += "stclubs4 = '" + clubs + "' or ";
				sql += "stclubs5 = '" + clubs + "' or ";
				sql += "stclubs6 = '" + clubs + "' or ";
				sql += "stclubs7 = '" + clubs + "' or ";
				sql += "stclubs8 = '" + clubs + "' or ";
				sql += "stclubs9 = '" + clubs + "')";
			}
			System.out.println (sql);
			String sciAs1 = new String ();
			String sciBs1 = new String ();
			String sciCs1 = new String ();
			String sciDs1 = new String ();
			String sciFs1 = new String ();
			try
			{
				// Single aggregate row; counts kept as text.
				ResultSet rs = dlink.executeQuery (sql, false);
				while (rs.next ())
				{
					sciAs1 = rs.getString ("Agradess1").trim ();
					sciBs1 = rs.getString ("Bgradess1").trim ();
					sciCs1 = rs.getString ("Cgradess1").trim ();
					sciDs1 = rs.getString ("Dgradess1").trim ();
					sciFs1 = rs.getString ("Fgradess1").trim ();
				}
				rs.close ();
				// Adds to the science s1 totals after a successful query.
				grands1a = grands1a + Integer.parseInt (sciAs1);
				grands1b = grands1b + Integer.parseInt (sciBs1);
				grands1c = grands1c + Integer.parseInt (sciCs1);
				grands1d = grands1d + Integer.parseInt (sciDs1);
				grands1f = grands1f + Integer.parseInt (sciFs1);
			}
			catch (SQLException e)
			{
				System.out.println (sql);
				e.printStackTrace ();
			}
			//Sem2
			String sql2 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			// Science s2 for the selected year.
			sql2 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql2 += "from grades, courses, stu0001 ";
			sql2 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql2 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql2 += "and grschool >= '" + schoolNum.substring (0, 3) + "' and grschool <= '" + schoolNum.substring (0, 3) + "' ";
			// grrecperiod '2' distinguishes it from s1.
			sql2 += "and grschyear = '" + year + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '2' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql2 += "and grethnic = '" + ethnic + "' ";
			else
				sql2 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql2 += "and grgender = '" + gender + "' ";
			else
				sql2 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql2 += "and (stclubs1 = '" + clubs + "' or ";
				sql2 += "stclubs2 = '" + clubs + "' or ";
				sql2 += "stclubs3 = '" + clubs + "' or ";
				sql2 += "stclubs4 = '" + clubs + "' or ";
				sql2 += "stclubs5 = '" + clubs + "' or ";
				sql2 += "stclubs6 = '" + clubs + "' or ";
				sql2 += "stclubs7 = '" + clubs + "' or ";
				sql2 += "stclubs8 = '" + clubs + "' or ";
				sql2 += "stclubs9 = '" + clubs + "')";
			}	
			System.out.println (sql2);
			String sciAs2 = new String ();
			String sciBs2 = new String ();
			String sciCs2 = new String ();
			String sciDs2 = new String ();
			String sciFs2 = new String ();
			try
			{
				// Single aggregate row, read once.
				ResultSet rs2 = dlink.executeQuery (sql2, false);
				while (rs2.next ())
				{
					sciAs2 = rs2.getString ("Agradess2").trim ();
					sciBs2 = rs2.getString ("Bgradess2").trim ();
					sciCs2 = rs2.getString ("Cgradess2").trim ();
					sciDs2 = rs2.getString ("Dgradess2").trim ();
					sciFs2 = rs2.getString ("Fgradess2").trim ();
				}
				rs2.close ();
				// Adds to the science s2 totals.
				grands2a = grands2a + Integer.parseInt (sciAs2);
				grands2b = grands2b + Integer.parseInt (sciBs2);
				grands2c = grands2c + Integer.parseInt (sciCs2);
				grands2d = grands2d + Integer.parseInt (sciDs2);
				grands2f = grands2f + Integer.parseInt (sciFs2);
			}
			catch (SQLException e)
			{
				System.out.println (sql);
				e.printStackTrace ();
			}
			//Final 1
			String sql3 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			// Science f1 for the selected year.
			sql3 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql3 += "from grades, courses, stu0001 ";
			sql3 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql3 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql3 += "and grschool >= '" + schoolNum.substring (0, 3) + "' and grschool <= '" + schoolNum.substring (0, 3) + "' ";
			// grrectype 'F' with period '1'.
			sql3 += "and grschyear = '" + year + "' and cogroup = '5' and grrectype = 'F' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql3 += "and grethnic = '" + ethnic + "' ";
			else
				sql3 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql3 += "and grgender = '" + gender + "' ";
			else
				sql3 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql3 += "and (stclubs1 = '" + clubs + "' or ";
				sql3 += "stclubs2 = '" + clubs + "' or ";
				sql3 += "stclubs3 = '" + clubs + "' or ";
				sql3 += "stclubs4 = '" + clubs + "' or ";
				sql3 += "stclubs5 = '" + clubs + "' or ";
				sql3 += "stclubs6 = '" + clubs + "' or ";
				sql3 += "stclubs7 = '" + clubs + "' or ";
				sql3 += "stclubs8 = '" + clubs + "' or ";
				sql3 += "stclubs9 = '" + clubs + "')";
			}
			System.out.println (sql3);
			String sciAf1 = new String ();
			String sciBf1 = new String ();
			String sciCf1 = new String ();
			String sciDf1 = new String ();
			String sciFf1 = new String ();
			try
			{
				// Single aggregate row, read once.
				ResultSet rs3 = dlink.executeQuery (sql3, false);
				while (rs3.next ())
				{
					sciAf1 = rs3.getString ("Agradesf1").trim ();
					sciBf1 = rs3.getString ("Bgradesf1").trim ();
					sciCf1 = rs3.getString ("Cgradesf1").trim ();
					sciDf1 = rs3.getString ("Dgradesf1").trim ();
					sciFf1 = rs3.getString ("Fgradesf1").trim ();
				}
				rs3.close ();
				// Adds to the science f1 totals.
				grandf1a = grandf1a + Integer.parseInt (sciAf1);
				grandf1b = grandf1b + Integer.parseInt (sciBf1);
				grandf1c = grandf1c + Integer.parseInt (sciCf1);
				grandf1d = grandf1d + Integer.parseInt (sciDf1);
				grandf1f = grandf1f + Integer.parseInt (sciFf1);
			}
			catch (SQLException e)
			{
				System.out.println (sql);
				e.printStackTrace ();
			}
			// Fresh row per school with the 15 selected-year science counts in header order.
			rowV = new Vector ();
			rowV.add (schoolNum);
			rowV.add (sciAs1);
			rowV.add (sciBs1);
			rowV.add (sciCs1);
			rowV.add (sciDs1);
			rowV.add (sciFs1);
			rowV.add (sciAs2);
			rowV.add (sciBs2);
			rowV.add (sciCs2);
			rowV.add (sciDs2);
			rowV.add (sciFs2);
			rowV.add (sciAf1);
			rowV.add (sciBf1);
			rowV.add (sciCf1);
			rowV.add (sciDf1);
			rowV.add (sciFf1);
			// The six earlier-year queries that follow feed only the totals.
			science.add (rowV);
				//YR1S1
			String sql4 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			// year1 science s1.
			sql4 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql4 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql4 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql4 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql4 += "from grades, courses, stu0001 ";
			sql4 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql4 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql4 += "and grschool='" + schoolNum.substring (0, 3) + "' ";
			// Equality on the school code, grschyear set to year1.
			sql4 += "and grschyear = '" + year1 + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql4 += "and grethnic = '" + ethnic + "' ";
			else
				sql4 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql4 += "and grgender = '" + gender + "' ";
			else
				sql4 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql4 += "and (stclubs1 = '" + clubs + "' or ";
				sql4 += "stclubs2 = '" + clubs + "' or ";
				sql4 += "stclubs3 = '" + clubs + "' or ";
				sql4 += "stclubs4 = '" + clubs + "' or ";
				sql4 += "stclubs5 = '" + clubs + "' or ";
				sql4 += "stclubs6 = '" + clubs + "' or ";
				sql4 += "stclubs7 = '" + clubs + "' or ";
				sql4 += "stclubs8 = '" + clubs + "' or ";
				sql4 += "stclubs9 = '" + clubs + "')";
			}
			String year1As1 = new String ();
			String year1Bs1 = new String ();
			String year1Cs1 = new String ();
			String year1Ds1 = new String ();
			String year1Fs1 = new String ();
			System.out.println (sql4);
			try
			{
				ResultSet rs4 = dlink.executeQuery (sql4, false);
				// Cursor moves to the last row and back before the loop.
				rs4.last ();
				rs4.beforeFirst ();
				while (rs4.next ())
				{
					year1As1 = rs4.getString ("Agradess1").trim ();
					year1Bs1 = rs4.getString ("Bgradess1").trim ();
					year1Cs1 = rs4.getString ("Cgradess1").trim ();
					year1Ds1 = rs4.getString ("Dgradess1").trim ();
					year1Fs1 = rs4.getString ("Fgradess1").trim ();
				}
				rs4.close ();
				// Adds to the year1 science s1 totals.
				year1s1a = year1s1a + Integer.parseInt (year1As1);
				year1s1b = year1s1b + Integer.parseInt (year1Bs1);
				year1s1c = year1s1c + Integer.parseInt (year1Cs1);
				year1s1d = year1s1d + Integer.parseInt (year1Ds1);
				year1s1f = year1s1f + Integer.parseInt (year1Fs1);
			}
			catch (SQLException e)
			{
				System.out.println (sql4);
				e.printStackTrace ();
			}
			//YR1S2
			String sql5 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			// year1 science s2.
			sql5 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql5 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql5 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql5 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql5 += "from grades, courses, stu0001 ";
			sql5 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql5 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql5 += "and grschool = '" + schoolNum.substring (0, 3) + "' ";
			// grrecperiod '2' with year1.
			sql5 += "and grschyear = '" + year1 + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '2' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql5 += "and grethnic = '" + ethnic + "' ";
			else
				sql5 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql5 += "and grgender = '" + gender + "' ";
			else
				sql5 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql5 += "and (stclubs1 = '" + clubs + "' or ";
				sql5 += "stclubs2 = '" + clubs + "' or ";
				sql5 += "stclubs3 = '" + clubs + "' or ";
				sql5 += "stclubs4 = '" + clubs + "' or ";
				sql5 += "stclubs5 = '" + clubs + "' or ";
				sql5 += "stclubs6 = '" + clubs + "' or ";
				sql5 += "stclubs7 = '" + clubs + "' or ";
				sql5 += "stclubs8 = '" + clubs + "' or ";
				sql5 += "stclubs9 = '" + clubs + "')";
			}
			String year1As2 = new String ();
			String year1Bs2 = new String ();
			String year1Cs2 = new String ();
			String year1Ds2 = new String ();
			String year1Fs2 = new String ();
			System.out.println (sql5);
			try
			{
				// Single aggregate row, read once.
				ResultSet rs5 = dlink.executeQuery (sql5, false);
				while (rs5.next ())
				{
					year1As2 = rs5.getString ("Agradess2").trim ();
					year1Bs2 = rs5.getString ("Bgradess2").trim ();
					year1Cs2 = rs5.getString ("Cgradess2").trim ();
					year1Ds2 = rs5.getString ("Dgradess2").trim ();
					year1Fs2 = rs5.getString ("Fgradess2").trim ();
				}
				rs5.close ();
				// Adds to the year1 science s2 totals.
				year1s2a = year1s2a + Integer.parseInt (year1As2);
				year1s2b = year1s2b + Integer.parseInt (year1Bs2);
				year1s2c = year1s2c + Integer.parseInt (year1Cs2);
				year1s2d = year1s2d + Integer.parseInt (year1Ds2);
				year1s2f = year1s2f + Integer.parseInt (year1Fs2);
			}
			catch (SQLException e)
			{
				System.out.println (sql);
				e.printStackTrace ();
			}
			//YR1F1
			String sql6 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			// year1 science f1.
			sql6 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql6 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql6 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql6 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql6 += "from grades, courses, stu0001 ";
			sql6 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql6 += "and grdistrict >= '" + districtFrom+ "' and grdistrict <= '" + districtTo + "' ";
			sql6 += "and grschool = '" + schoolNum.substring (0, 3) + "' ";
			// grrectype 'F', period '1' with year1.
			sql6 += "and grschyear = '" + year1 + "' and cogroup = '5' and grrectype = 'F' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql6 += "and grethnic = '" + ethnic + "' ";
			else
				sql6 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql6 += "and grgender = '" + gender + "' ";
			else
				sql6 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql6 += "and (stclubs1 = '" + clubs + "' or ";
				sql6 += "stclubs2 = '" + clubs + "' or ";
				sql6 += "stclubs3 = '" + clubs + "' or ";
				sql6 += "stclubs4 = '" + clubs + "' or ";
				sql6 += "stclubs5 = '" + clubs + "' or ";
				sql6 += "stclubs6 = '" + clubs + "' or ";
				sql6 += "stclubs7 = '" + clubs + "' or ";
				sql6 += "stclubs8 = '" + clubs + "' or ";
				sql6 += "stclubs9 = '" + clubs + "')";
			}
			String year1Af1 = new String ();
			String year1Bf1 = new String ();
			String year1Cf1 = new String ();
			String year1Df1 = new String ();
			String year1Ff1 = new String ();
			System.out.println (sql6);
			try
			{
				// Single aggregate row, read once.
				ResultSet rs6 = dlink.executeQuery (sql6, false);
				while (rs6.next ())
				{
					year1Af1 = rs6.getString ("Agradesf1").trim ();
					year1Bf1 = rs6.getString ("Bgradesf1").trim ();
					year1Cf1 = rs6.getString ("Cgradesf1").trim ();
					year1Df1 = rs6.getString ("Dgradesf1").trim ();
					year1Ff1 = rs6.getString ("Fgradesf1").trim ();
				}
				rs6.close ();
				// Adds to the year1 science f1 totals.
				year1f1a = year1f1a + Integer.parseInt (year1Af1);
				year1f1b = year1f1b + Integer.parseInt (year1Bf1);
				year1f1c = year1f1c + Integer.parseInt (year1Cf1);
				year1f1d = year1f1d + Integer.parseInt (year1Df1);
				year1f1f = year1f1f + Integer.parseInt (year1Ff1);
			}
			catch (SQLException e)
			{
				System.out.println (sql6);
				e.printStackTrace ();
			}
			
			//YR2S1
			String sql7 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			// year2 science s1.
			sql7 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql7 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql7 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql7 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql7 += "from grades, courses, stu0001 ";
			sql7 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql7 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql7 += "and grschool='" + schoolNum.substring (0, 3) + "' ";
			// grschyear set to year2.
			sql7 += "and grschyear = '" + year2 + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql7 += "and grethnic = '" + ethnic + "' ";
			else
				sql7 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql7 += "and grgender = '" + gender + "' ";
			else
				sql7 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql7 += "and (stclubs1 = '" + clubs + "' or ";
				sql7 += "stclubs2 = '" + clubs + "' or ";
				sql7 += "stclubs3 = '" + clubs + "' or ";
				sql7 += "stclubs4 = '" + clubs + "' or ";
				sql7 += "stclubs5 = '" + clubs + "' or ";
				sql7 += "stclubs6 = '" + clubs + "' or ";
				sql7 += "stclubs7 = '" + clubs + "' or ";
				sql7 += "stclubs8 = '" + clubs + "' or ";
				sql7 += "stclubs9 = '" + clubs + "')";
			}
			String year2As1 = new String ();
			String year2Bs1 = new String ();
			String year2Cs1 = new String ();
			String year2Ds1 = new String ();
			String year2Fs1 = new String ();
			System.out.println (sql7);
			try
			{
				ResultSet rs7 = dlink.executeQuery (sql7, false);
				// Same cursor round trip as the year1 s1 query.
				rs7.last ();
				rs7.beforeFirst ();
				while (rs7.next ())
				{
					year2As1 = rs7.getString ("Agradess1").trim ();
					year2Bs1 = rs7.getString ("Bgradess1").trim ();
					year2Cs1 = rs7.getString ("Cgradess1").trim ();
					year2Ds1 = rs7.getString ("Dgradess1").trim ();
					year2Fs1 = rs7.getString ("Fgradess1").trim ();
				}
				rs7.close ();
				// Adds to the year2 science s1 totals.
				year2s1a = year2s1a + Integer.parseInt (year2As1);
				year2s1b = year2s1b + Integer.parseInt (year2Bs1);
				year2s1c = year2s1c + Integer.parseInt (year2Cs1);
				year2s1d = year2s1d + Integer.parseInt (year2Ds1);
				year2s1f = year2s1f + Integer.parseInt (year2Fs1);
			}
			catch (SQLException e)
			{
				System.out.println (sql2);
				e.printStackTrace ();
			}
			//YR2S2
			String sql8 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			// year2 science s2.
			sql8 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql8 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql8 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql8 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql8 += "from grades, courses, stu0001 ";
			sql8 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql8 += "and grdistrict >= '" + districtFrom+ "' and grdistrict <= '" + districtTo + "' ";
			sql8 += "and grschool = '" + schoolNum.substring (0, 3) + "' ";
			// grrecperiod '2' with year2.
			sql8 += "and grschyear = '" + year2 + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '2' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql8 += "and grethnic = '" + ethnic + "' ";
			else
				sql8 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql8 += "and grgender = '" + gender + "' ";
			else
				sql8 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql8 += "and (stclubs1 = '" + clubs + "' or ";
				sql8 += "stclubs2 = '" + clubs + "' or ";
				sql8 += "stclubs3 = '" + clubs + "' or ";
				sql8 += "stclubs4 = '" + clubs + "' or ";
				sql8 += "stclubs5 = '" + clubs + "' or ";
				sql8 += "stclubs6 = '" + clubs + "' or ";
				sql8 += "stclubs7 = '" + clubs + "' or ";
				sql8 += "stclubs8 = '" + clubs + "' or ";
				sql8 += "stclubs9 = '" + clubs + "')";
			}
			String year2As2 = new String ();
			String year2Bs2 = new String ();
			String year2Cs2 = new String ();
			String year2Ds2 = new String ();
			String year2Fs2 = new String ();
			System.out.println (sql8);
			try
			{
				// Single aggregate row, read once.
				ResultSet rs8 = dlink.executeQuery (sql8, false);
				while (rs8.next ())
				{
					year2As2 = rs8.getString ("Agradess2").trim ();
					year2Bs2 = rs8.getString ("Bgradess2").trim ();
					year2Cs2 = rs8.getString ("Cgradess2").trim ();
					year2Ds2 = rs8.getString ("Dgradess2").trim ();
					year2Fs2 = rs8.getString ("Fgradess2").trim ();
				}
				rs8.close ();
				// Adds to the year2 science s2 totals.
				year2s2a = year2s2a + Integer.parseInt (year2As2);
				year2s2b = year2s2b + Integer.parseInt (year2Bs2);
				year2s2c = year2s2c + Integer.parseInt (year2Cs2);
				year2s2d = year2s2d + Integer.parseInt (year2Ds2);
				year2s2f = year2s2f + Integer.parseInt (year2Fs2);
			}
			catch (SQLException e)
			{
				System.out.println (sql8);
				e.printStackTrace ();
			}
			//YR2F1
			String sql9 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			// year2 science f1.
			sql9 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql9 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql9 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql9 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql9 += "from grades, courses, stu0001 ";
			sql9 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql9 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql9 += "and grschool = '" + schoolNum.substring (0, 3) + "' ";
			// grrectype 'F', period '1' with year2.
			sql9 += "and grschyear = '" + year2 + "' and cogroup = '5' and grrectype = 'F' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql9 += "and grethnic = '" + ethnic + "' ";
			else
				sql9 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql9 += "and grgender = '" + gender + "' ";
			else
				sql9 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql9 += "and (stclubs1 = '" + clubs + "' or ";
				sql9 += "stclubs2 = '" + clubs + "' or ";
				sql9 += "stclubs3 = '" + clubs + "' or ";
				sql9 += "stclubs4 = '" + clubs + "' or ";
				sql9 += "stclubs5 = '" + clubs + "' or ";
				sql9 += "stclubs6 = '" + clubs + "' or ";
				sql9 += "stclubs7 = '" + clubs + "' or ";
				sql9 += "stclubs8 = '" + clubs + "' or ";
				sql9 += "stclubs9 = '" + clubs + "')";
			}
			String year2Af1 = new String ();
			String year2Bf1 = new String ();
			String year2Cf1 = new String ();
			String year2Df1 = new String ();
			String year2Ff1 = new String ();
			System.out.println (sql9);
			try
			{
				// Single aggregate row, read once.
				ResultSet rs9 = dlink.executeQuery (sql9, false);
				while (rs9.next ())
				{
					year2Af1 = rs9.getString ("Agradesf1").trim ();
					year2Bf1 = rs9.getString ("Bgradesf1").trim ();
					year2Cf1 = rs9.getString ("Cgradesf1").trim ();
					year2Df1 = rs9.getString ("Dgradesf1").trim ();
					year2Ff1 = rs9.getString ("Fgradesf1").trim ();
				}
				rs9.close ();
				// Adds to the year2 science f1 totals, the last query for this school.
				year2f1a = year2f1a + Integer.parseInt (year2Af1);
				year2f1b = year2f1b + Integer.parseInt (year2Bf1);
				year2f1c = year2f1c + Integer.parseInt (year2Cf1);
				year2f1d = year2f1d + Integer.parseInt (year2Df1);
				year2f1f = year2f1f + Integer.parseInt (year2Ff1);
			}
			catch (SQLException e)
			{
				System.out.println (sql9);
				e.printStackTrace ();
			}
		}
		// New totals row: "Total" and the 15 selected-year science totals.
		rowV1 = new Vector ();
		rowV1.add ("Total");
		rowV1.add (String.valueOf (grands1a));
		rowV1.add (String.valueOf (grands1b));
		rowV1.add (String.valueOf (grands1c));
		rowV1.add (String.valueOf (grands1d));
		rowV1.add (String.valueOf (grands1f));
		rowV1.add (String.valueOf (grands2a));
		rowV1.add (String.valueOf (grands2b));
		rowV1.add (String.valueOf (grands2c));
		rowV1.add (String.valueOf (grands2d));
		rowV1.add (String.valueOf (grands2f));
		rowV1.add (String.valueOf (grandf1a));
		rowV1.add (String.valueOf (grandf1b));
		rowV1.add (String.valueOf (grandf1c));
		rowV1.add (String.valueOf (grandf1d));
		rowV1.add (String.valueOf (grandf1f));
		// After this add the row is extended in place, so the table's totals row grows to 46
		// cells.
		science.add (rowV1);
		// the totals row is already in science; the prior-year totals below extend that same row
		rowV1.add (String.valueOf (year1s1a));
		rowV1.add (String.valueOf (year1s1b));
		rowV1.add (String.valueOf (year1s1c));
		rowV1.add (String.valueOf (year1s1d));
		rowV1.add (String.valueOf (year1s1f));
		rowV1.add (String.valueOf (year1s2a));
		rowV1.add (String.valueOf (year1s2b));
		rowV1.add (String.valueOf (year1s2c));
		rowV1.add (String.valueOf (year1s2d));
		rowV1.add (String.valueOf (year1s2f));
		rowV1.add (String.valueOf (year1f1a));
		rowV1.add (String.valueOf (year1f1b));
		rowV1.add (String.valueOf (year1f1c));
		rowV1.add (String.valueOf (year1f1d));
		rowV1.add (String.valueOf (year1f1f));
		rowV1.add (String.valueOf (year2s1a));
		rowV1.add (String.valueOf (year2s1b));
		rowV1.add (String.valueOf (year2s1c));
		rowV1.add (String.valueOf (year2s1d));
		rowV1.add (String.valueOf (year2s1f));
		rowV1.add (String.valueOf (year2s2a));
		rowV1.add (String.valueOf (year2s2b));
		rowV1.add (String.valueOf (year2s2c));
		rowV1.add (String.valueOf (year2s2d));
		rowV1.add (String.valueOf (year2s2f));
		rowV1.add (String.valueOf (year2f1a));
		rowV1.add (String.valueOf (year2f1b));
		rowV1.add (String.valueOf (year2f1c));
		rowV1.add (String.valueOf (year2f1d));
		rowV1.add (String.valueOf (year2f1f));
		// Returns rows and totals; rowV1 stays for getScienceVector to copy into chartV.
		return science;
	}

	/**
	 * Social science counterpart: the same nine queries per school, restricted to course group
	 * '4', returning school rows plus a totals row and leaving that row in rowV1.
	 */
	public Vector getSocialScienceGrades() {
		// Parsing throws NumberFormatException for a non-numeric year, before any query runs.
		int yr = Integer.parseInt(year);		
		// the two preceding school years, zero-padded like year
		int yr2 = yr - 101;
		// For "1234" the padded strings are "1133" for year2 and "1032" for year1.
		int yr1 = yr - 202;
		String year1 = Integer.toString(yr1);
		year1 = String.format("%04d", yr1);
		String year2 = Integer.toString(yr2);
		year2 = String.format("%04d", yr2);
		
		// socsci collects one row per school, then the totals row.
		Vector socsci = new Vector();
		// quote-escaped copies of the filter values, used in the SQL text below
		String districtFrom = this.districtFrom == null ? null : this.districtFrom.replace("'", "''");
		// As in the science method, only district, ethnic and club copies are made; gender is read
		// from the field.
		String districtTo = this.districtTo == null ? null : this.districtTo.replace("'", "''");
		String ethnic = this.ethnic == null ? null : this.ethnic.replace("'", "''");
		String clubs = this.clubs == null ? null : this.clubs.replace("'", "''");
		// Replaced by a new Vector for each school before use.
		Vector rowV = new Vector();
		// Selected-year social science totals, five per block.
		int grands1a = 0;
		int grands1b = 0;
		int grands1c = 0;
		int grands1d = 0;
		int grands1f = 0;
		int grands2a = 0;
		int grands2b = 0;
		int grands2c = 0;
		int grands2d = 0;
		int grands2f = 0;
		int grandf1a = 0;
		int grandf1b = 0;
		int grandf1c = 0;
		int grandf1d = 0;
		int grandf1f = 0;
		// year1 totals, two years back.
		int year1s1a = 0;
		int year1s1b = 0;
		int year1s1c = 0;
		int year1s1d = 0;
		int year1s1f = 0;
		int year1s2a = 0;
		int year1s2b = 0;
		int year1s2c = 0;
		int year1s2d = 0;
		int year1s2f = 0;
		int year1f1a = 0;
		int year1f1b = 0;
		int year1f1c = 0;
		int year1f1d = 0;
		int year1f1f = 0;
		// year2 totals, one year back.
		int year2s1a = 0;
		int year2s1b = 0;
		int year2s1c = 0;
		int year2s1d = 0;
		int year2s1f = 0;
		int year2s2a = 0;
		int year2s2b = 0;
		int year2s2c = 0;
		int year2s2d = 0;
		int year2s2f = 0;
		int year2f1a = 0;
		int year2f1b = 0;
		int year2f1c = 0;
		int year2f1d = 0;
		int year2f1f = 0;

		// The school list is fetched anew on each test and each read; an empty list yields only
		// the totals row.
		for (int i = 0; i < createSchoolVector().size(); i++) {
			String schoolNum = createSchoolVector().elementAt(i).toString();
			
			
			// Same counting technique as the other methods: each count keeps only rows whose
			// trimmed, upper-cased mark equals its letter.
			String sql = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			sql = sql + "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql = sql + "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql = sql + "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql = sql + "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql = sql + "from grades, courses, stu0001 ";
			sql = sql + "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql = sql + "and grdistrict >= '"+districtFrom+"' and grdistrict <= '"+districtTo+"' ";
			// Both bounds are the same three-character code, matching that school alone.
			sql = sql + "and grschool >= '" + schoolNum .substring(0,3) + "' and grschool <= '" + schoolNum.substring(0,3) + "' ";
			// cogroup '4', grrectype 'S', period '1': social science s1 for the selected year.
			sql = sql + "and grschyear = '"+year+"' and cogroup = '4' and grrectype = 'S' and grrecperiod = '1' ";
			if (!ethnic.equals("a")) {
				sql = sql + "and grethnic = '" + ethnic + "' ";
			} else {
				sql = sql + "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")) {
				sql = sql + "and grgender = '" + gender + "' ";
			} else {
				sql = sql + "and grgender in ('M','F') ";
			}
			// Nine-column club or-chain, added only when clubs is not "all".
			if (!clubs.equals("all")) {
				sql = sql + "and (stclubs1 = '" + clubs + "' or ";
				sql = sql + "stclubs2 = '" + clubs + "' or ";
				sql = sql + "stclubs3 = '" + clubs + "' or ";
				sql = sql + "stclubs4 = '" + clubs + "' or ";
				sql = sql + "stclubs5 = '" + clubs + "' or ";
				sql = sql + "stclubs6 = '" + clubs + "' or ";
				sql = sql + "stclubs7 = '" + clubs + "' or ";
				sql = sql + "stclubs8 = '" + clubs + "' or ";
				sql = sql + "stclubs9 = '" + clubs + "')";
			}
			System.out.println(sql);
			String socAs1 = new String();
			String socBs1 = new String();
			String socCs1 = new String();
			String socDs1 = new String();
			String socFs1 = new String();
		
			
			try {
				// Single aggregate row; counts kept as text for the school row.
				ResultSet rs = dlink.executeQuery(sql,false);
			    while (rs.next()) {
				  socAs1 = rs.getString("Agradess1").trim();
				  socBs1 = rs.getString("Bgradess1").trim();
				  socCs1 = rs.getString("Cgradess1").trim();
				  socDs1 = rs.getString("Dgradess1").trim();
				  socFs1 = rs.getString("Fgradess1").trim();
			    }
					
			 rs.close();
				  
			 // Adds to the social science s1 totals after a successful query.
			 grands1a += Integer.parseInt(socAs1);
			 grands1b += Integer.parseInt(socBs1);
			 grands1c += Integer.parseInt(socCs1);
			 grands1d += Integer.parseInt(socDs1);
			 grands1f += Integer.parseInt(socFs1);
					
			} catch (SQLException e) {
			    System.out.println(sql);
				e.printStackTrace();
			}
			
			// Social science s2 for the selected year.
			String sql2 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			sql2 = sql2 + "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql2 = sql2 + "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql2 = sql2 + "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql2 = sql2 + "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql2 = sql2 + "from grades, courses, stu0001 ";
			sql2 = sql2 + "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql2 = sql2 + "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql2 = sql2 + "and grschool >= '" + schoolNum .substring(0,3) + "' and grschool <= '" + schoolNum.substring(0,3) + "' ";
			// grrecperiod '2' distinguishes it from s1.
			sql2 = sql2 + "and grschyear = '" + year
					+ "' and cogroup = '4' and grrectype = 'S' and grrecperiod = '2' ";
			if (!ethnic.equals("a")) {
				sql2 = sql2 + "and grethnic = '" + ethnic + "' ";
			} else {
				sql2 = sql2 + "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")) {
				sql2 = sql2 + "and grgender = '" + gender + "' ";
			} else {
				sql2 = sql2 + "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")) {
				sql2 = sql2 + "and (stclubs1 = '" + clubs + "' or ";
				sql2 = sql2 + "stclubs2 = '" + clubs + "' or ";
				sql2 = sql2 + "stclubs3 = '" + clubs + "' or ";
				sql2 = sql2 + "stclubs4 = '" + clubs + "' or ";
				sql2 = sql2 + "stclubs5 = '" + clubs + "' or ";
				sql2 = sql2 + "stclubs6 = '" + clubs + "' or ";
				sql2 = sql2 + "stclubs7 = '" + clubs + "' or ";
				sql2 = sql2 + "stclubs8 = '" + clubs + "' or ";
				sql2 = sql2 + "stclubs9 = '" + clubs + "')";
			}
			System.out.println(sql2);
			String socAs2 = new String();
			String socBs2 = new String();
			String socCs2 = new String();
			String socDs2 = new String();
			String socFs2 = new String();

			try {
				// Single aggregate row, read once.
				ResultSet rs2 = dlink.executeQuery(sql2,false);
				while (rs2.next()) {
					socAs2 = rs2.getString("Agradess2").trim();
					socBs2 = rs2.getString("Bgradess2").trim();
					socCs2 = rs2.getString("Cgradess2").trim();
					socDs2 = rs2.getString("Dgradess2").trim();
					socFs2 = rs2.getString("Fgradess2").trim();
				}

				rs2.close();

				// Adds to the s2 totals.
				grands2a += Integer.parseInt(socAs2);
				grands2b += Integer.parseInt(socBs2);
				grands2c += Integer.parseInt(socCs2);
				grands2d += Integer.parseInt(socDs2);
				grands2f += Integer.parseInt(socFs2);

			} catch (SQLException e) {
				System.out.println(sql);
				e.printStackTrace();
			}

			// Social science f1 for the selected year.
			String sql3 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			sql3 = sql3 + "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql3 = sql3 + "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql3 = sql3 + "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql3 = sql3 + "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql3 = sql3 + "from grades, courses, stu0001 ";
			sql3 = sql3 + "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql3 = sql3 + "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql3 = sql3 + "and grschool >= '" + schoolNum .substring(0,3) + "' and grschool <= '" + schoolNum.substring(0,3) + "' ";
			// grrectype 'F' with period '1'.
			sql3 = sql3 + "and grschyear = '" + year
					+ "' and cogroup = '4' and grrectype = 'F' and grrecperiod = '1' ";
			if (!ethnic.equals("a")) {
				sql3 = sql3 + "and grethnic = '" + ethnic + "' ";
			} else {
				sql3 = sql3 + "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")) {
				sql3 = sql3 + "and grgender = '" + gender + "' ";
			} else {
				sql3 = sql3 + "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")) {
				sql3 = sql3 + "and (stclubs1 = '" + clubs + "' or ";
				sql3 = sql3 + "stclubs2 = '" + clubs + "' or ";
				sql3 = sql3 + "stclubs3 = '" + clubs + "' or ";
				sql3 = sql3 + "stclubs4 = '" + clubs + "' or ";
				sql3 = sql3 + "stclubs5 = '" + clubs + "' or ";
				sql3 = sql3 + "stclubs6 = '" + clubs + "' or ";
				sql3 = sql3 + "stclubs7 = '" + clubs + "' or ";
				sql3 = sql3 + "stclubs8 = '" + clubs + "' or ";
				sql3 = sql3 + "stclubs9 = '" + clubs + "')";
			}
			System.out.println(sql3);
			String socAf1 = new String();
			String socBf1 = new String();
			String socCf1 = new String();
			String socDf1 = new String();
			String socFf1 = new String();

			try {
				// Single aggregate row, read once.
				ResultSet rs3 = dlink.executeQuery(sql3,false);
				while (rs3.next()) {
					socAf1 = rs3.getString("Agradesf1").trim();
					socBf1 = rs3.getString("Bgradesf1").trim();
					socCf1 = rs3.getString("Cgradesf1").trim();
					socDf1 = rs3.getString("Dgradesf1").trim();
					socFf1 = rs3.getString("Fgradesf1").trim();

				}

				rs3.close();

				// Adds to the f1 totals.
				grandf1a += Integer.parseInt(socAf1);
				grandf1b += Integer.parseInt(socBf1);
				grandf1c += Integer.parseInt(socCf1);
				grandf1d += Integer.parseInt(socDf1);
				grandf1f += Integer.parseInt(socFf1);

			} catch (SQLException e) {
				System.out.println(sql);
				e.printStackTrace();
			}

			// Fresh row per school for the 15 selected-year counts.
			rowV = new Vector();

			rowV.add(schoolNum);
			
			rowV.add(socAs1);
			rowV.add(socBs1);
			rowV.add(socCs1);
			rowV.add(socDs1);
			rowV.add(socFs1);
			rowV.add(socAs2);
			rowV.add(socBs2);
			rowV.add(socCs2);
			rowV.add(socDs2);
			rowV.add(socFs2);
			rowV.add(socAf1);
			rowV.add(socBf1);
			rowV.add(socCf1);
			rowV.add(socDf1);
			rowV.add(socFf1);
			
			// Only selected-year counts enter this row; the queries below feed the totals.
			socsci.add(rowV);
			
			// year1 social science s1.
			String sql4 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			sql4 = sql4 + "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql4 = sql4 + "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql4 = sql4 + "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql4 = sql4 + "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql4 = sql4 + "from grades, courses, stu0001 ";
			sql4 = sql4 + "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql4 = sql4 + "and grdistrict >= '"+districtFrom+"' and grdistrict <= '"+districtTo+"' ";
			sql4 = sql4 + "and grschool='"+schoolNum .substring(0,3)+"' ";
			// grschyear set to year1, equality on the school code.
			sql4 = sql4 + "and grschyear = '"+year1+"' and cogroup = '4' and grrectype = 'S' and grrecperiod = '1' ";
			if (!ethnic.equals("a")){
				sql4 = sql4 + "and grethnic = '" +ethnic+"' ";
			}else {
				sql4 = sql4 + "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql4 = sql4 + "and grgender = '" +gender+"' ";
			}else {
				sql4 = sql4 + "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql4 = sql4 + "and (stclubs1 = '" +clubs+"' or ";
				sql4 = sql4 + "stclubs2 = '" +clubs+"' or ";
				sql4 = sql4 + "stclubs3 = '" +clubs+"' or ";
				sql4 = sql4 + "stclubs4 = '" +clubs+"' or ";
				sql4 = sql4 + "stclubs5 = '" +clubs+"' or ";
				sql4 = sql4 + "stclubs6 = '" +clubs+"' or ";
				sql4 = sql4 + "stclubs7 = '" +clubs+"' or ";
				sql4 = sql4 + "stclubs8 = '" +clubs+"' or ";
				sql4 = sql4 + "stclubs9 = '" +clubs+"')";
			}
			String year1As1 = new String();
			String year1Bs1 = new String();
			String year1Cs1 = new String();
			String year1Ds1 = new String();
			String year1Fs1 = new String();
			System.out.println(sql4);
				try {
					ResultSet rs4 = dlink.executeQuery(sql4,false);
					// Cursor moves to the last row and back before the loop.
					rs4.last();
					rs4.beforeFirst();
					while (rs4.next()) {
					    year1As1 = rs4.getString("Agradess1").trim();
						year1Bs1 = rs4.getString("Bgradess1").trim();
						year1Cs1 = rs4.getString("Cgradess1").trim();
						year1Ds1 = rs4.getString("Dgradess1").trim();
						year1Fs1 = rs4.getString("Fgradess1").trim();
						}
					
					rs4.close();
					
					// Adds to the year1 s1 totals.
					year1s1a += Integer.parseInt(year1As1);
					year1s1b += Integer.parseInt(year1Bs1);
					year1s1c += Integer.parseInt(year1Cs1);
					year1s1d += Integer.parseInt(year1Ds1);
					year1s1f += Integer.parseInt(year1Fs1);
					
				}catch (SQLException e) {
					System.out.println(sql4);
					e.printStackTrace();
					}
		  
			
			// year1 social science s2.
			String sql5 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			sql5 = sql5 + "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql5 = sql5 + "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql5 = sql5 + "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql5 = sql5 + "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql5 = sql5 + "from grades, courses, stu0001 ";
			sql5 = sql5 + "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql5 = sql5 + "and grdistrict >= '"+districtFrom+"' and grdistrict <= '"+districtTo+"' ";
			sql5 = sql5 + "and grschool = '"+schoolNum .substring(0,3)+"' ";
			// grrecperiod '2' with year1.
			sql5 = sql5 + "and grschyear = '"+year1+"' and cogroup = '4' and grrectype = 'S' and grrecperiod = '2' ";
			if (!ethnic.equals("a")){
				sql5 = sql5 + "and grethnic = '" +ethnic+"' ";
			}else {
				sql5 = sql5 + "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql5 = sql5 + "and grgender = '" +gender+"' ";
			}else {
				sql5 = sql5 + "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql5 = sql5 + "and (stclubs1 = '" +clubs+"' or ";
				sql5 = sql5 + "stclubs2 = '" +clubs+"' or ";
				sql5 = sql5 + "stclubs3 = '" +clubs+"' or ";
				sql5 = sql5 + "stclubs4 = '" +clubs+"' or ";
				sql5 = sql5 + "stclubs5 = '" +clubs+"' or ";
				sql5 = sql5 + "stclubs6 = '" +clubs+"' or ";
				sql5 = sql5 + "stclubs7 = '" +clubs+"' or ";
				sql5 = sql5 + "stclubs8 = '" +clubs+"' or ";
				sql5 = sql5 + "stclubs9 = '" +clubs+"')";
			}
			String year1As2 = new String();
			String year1Bs2 = new String();
			String year1Cs2 = new String();
			String year1Ds2 = new String();
			String year1Fs2 = new String();
			System.out.println(sql5);
			try {
				// Single aggregate row, read once.
				ResultSet rs5 = dlink.executeQuery(sql5,false);
			    while (rs5.next()) {
				  year1As2 = rs5.getString("Agradess2").trim();
				  year1Bs2 = rs5.getString("Bgradess2").trim();
				  year1Cs2 = rs5.getString("Cgradess2").trim();
				  year1Ds2 = rs5.getString("Dgradess2").trim();
				  year1Fs2 = rs5.getString("Fgradess2").trim();
			    }
					
			 rs5.close();
				  
			 // Adds to the year1 s2 totals.
			 year1s2a += Integer.parseInt(year1As2);
			 year1s2b += Integer.parseInt(year1Bs2);
			 year1s2c += Integer.parseInt(year1Cs2);
			 year1s2d += Integer.parseInt(year1Ds2);
			 year1s2f += Integer.parseInt(year1Fs2);
					
			} catch (SQLException e) {
			    System.out.println(sql);
				e.printStackTrace();
			}
			
			
			// year1 social science f1.
			String sql6 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			sql6 = sql6 + "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql6 = sql6 + "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql6 = sql6 + "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql6 = sql6 + "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql6 = sql6 + "from grades, courses, stu0001 ";
			sql6 = sql6 + "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql6 = sql6 + "and grdistrict >= '"+districtFrom+"' and grdistrict <= '"+districtTo+"' ";
			sql6 = sql6 + "and grschool = '"+schoolNum .substring(0,3)+"' ";
			// grrectype 'F', period '1' with year1.
			sql6 = sql6 + "and grschyear = '"+year1+"' and cogroup = '4' and grrectype = 'F' and grrecperiod = '1' ";
			if (!ethnic.equals("a")){
				sql6 = sql6 + "and grethnic = '" +ethnic+"' ";
			}else {
				sql6 = sql6 + "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql6 = sql6 + "and grgender = '" +gender+"' ";
			}else {
				sql6 = sql6 + "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql6 = sql6 + "and (stclubs1 = '" +clubs+"' or ";
				sql6 = sql6 + "stclubs2 = '" +clubs+"' or ";
				sql6 = sql6 + "stclubs3 = '" +clubs+"' or ";
				sql6 = sql6 + "stclubs4 = '" +clubs+"' or ";
				sql6 = sql6 + "stclubs5 = '" +clubs+"' or ";
				sql6 = sql6 + "stclubs6 = '" +clubs+"' or ";
				sql6 = sql6 + "stclubs7 = '" +clubs+"' or ";
				sql6 = sql6 + "stclubs8 = '" +clubs+"' or ";
				sql6 = sql6 + "stclubs9 = '" +clubs+"')";
			}
			String year1Af1 = new String();
			String year1Bf1 = new String();
			String year1Cf1 = new String();
			String year1Df1 = new String();
			String year1Ff1 = new String();
			System.out.println(sql6);
			try {
				// Single aggregate row, read once.
				ResultSet rs6 = dlink.executeQuery(sql6,false);
			    while (rs6.next()) {
				  year1Af1 = rs6.getString("Agradesf1").trim();
				  year1Bf1 = rs6.getString("Bgradesf1").trim();
				  year1Cf1 = rs6.getString("Cgradesf1").trim();
				  year1Df1 = rs6.getString("Dgradesf1").trim();
				  year1Ff1 = rs6.getString("Fgradesf1").trim();
			    }
					
			 rs6.close();
				  
			 // Adds to the year1 f1 totals.
			 year1f1a += Integer.parseInt(year1Af1);
			 year1f1b += Integer.parseInt(year1Bf1);
			 year1f1c += Integer.parseInt(year1Cf1);
			 year1f1d += Integer.parseInt(year1Df1);
			 year1f1f += Integer.parseInt(year1Ff1);
					
			} catch (SQLException e) {
			    System.out.println(sql6);
				e.printStackTrace();
			}
			
			// year2 social science s1.
			String sql7 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			sql7 = sql7 + "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql7 = sql7 + "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql7 = sql7 + "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql7 = sql7 + "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql7 = sql7 + "from grades, courses, stu0001 ";
			sql7 = sql7 + "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql7 = sql7 + "and grdistrict >= '"+districtFrom+"' and grdistrict <= '"+districtTo+"' ";
			sql7 = sql7 + "and grschool='"+schoolNum .substring(0,3)+"' ";
			// grschyear set to year2.
			sql7 = sql7 + "and grschyear = '"+year2+"' and cogroup = '4' and grrectype = 'S' and grrecperiod = '1' ";
			if (!ethnic.equals("a")){
				sql7 = sql7 + "and grethnic = '" +ethnic+"' ";
			}else {
				sql7 = sql7 + "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql7 = sql7 + "and grgender = '" +gender+"' ";
			}else {
				sql7 = sql7 + "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql7 = sql7 + "and (stclubs1 = '" +clubs+"' or ";
				sql7 = sql7 + "stclubs2 = '" +clubs+"' or ";
				sql7 = sql7 + "stclubs3 = '" +clubs+"' or ";
				sql7 = sql7 + "stclubs4 = '" +clubs+"' or ";
				sql7 = sql7 + "stclubs5 = '" +clubs+"' or ";
				sql7 = sql7 + "stclubs6 = '" +clubs+"' or ";
				sql7 = sql7 + "stclubs7 = '" +clubs+"' or ";
				sql7 = sql7 + "stclubs8 = '" +clubs+"' or ";
				sql7 = sql7 + "stclubs9 = '" +clubs+"')";
			}
			String year2As1 = new String();
			String year2Bs1 = new String();
			String year2Cs1 = new String();
			String year2Ds1 = new String();
			String year2Fs1 = new String();
			System.out.println(sql7);
				try {
					ResultSet rs7 = dlink.executeQuery(sql7,false);
					// Same cursor round trip as the year1 s1 query.
					rs7.last();
					rs7.beforeFirst();
					while (rs7.next()) {
						year2As1 = rs7.getString("Agradess1").trim();
						year2Bs1 = rs7.getString("Bgradess1").trim();
						year2Cs1 = rs7.getString("Cgradess1").trim();
						year2Ds1 = rs7.getString("Dgradess1").trim();
						year2Fs1 = rs7.getString("Fgradess1").trim();
						}
					rs7.close();
					
					// Adds to the year2 s1 totals.
					year2s1a += Integer.parseInt(year2As1);
					year2s1b += Integer.parseInt(year2Bs1);
					year2s1c += Integer.parseInt(year2Cs1);
					year2s1d += Integer.parseInt(year2Ds1);
					year2s1f += Integer.parseInt(year2Fs1);
					
				}catch (SQLException e) {
					System.out.println(sql2);
					e.printStackTrace();
					}
		  
			
			// year2 social science s2.
			String sql8 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			sql8 = sql8 + "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql8 = sql8 + "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql8 = sql8 + "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql8 = sql8 + "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql8 = sql8 + "from grades, courses, stu0001 ";
			sql8 = sql8 + "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql8 = sql8 + "and grdistrict >= '"+districtFrom+"' and grdistrict <= '"+districtTo+"' ";
			sql8 = sql8 + "and grschool = '"+schoolNum .substring(0,3)+"' ";
			// grrecperiod '2' with year2.
			sql8 = sql8 + "and grschyear = '"+year2+"' and cogroup = '4' and grrectype = 'S' and grrecperiod = '2' ";
			if (!ethnic.equals("a")){
				sql8 = sql8 + "and grethnic = '" +ethnic+"' ";
			}else {
				sql8 = sql8 + "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql8 = sql8 + "and grgender = '" +gender+"' ";
			}else {
				sql8 = sql8 + "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql8 = sql8 + "and (stclubs1 = '" +clubs+"' or ";
				sql8 = sql8 + "stclubs2 = '" +clubs+"' or ";
				sql8 = sql8 + "stclubs3 = '" +clubs+"' or ";
				sql8 = sql8 + "stclubs4 = '" +clubs+"' or ";
				sql8 = sql8 + "stclubs5 = '" +clubs+"' or ";
				sql8 = sql8 + "stclubs6 = '" +clubs+"' or ";
				sql8 = sql8 + "stclubs7 = '" +clubs+"' or ";
				sql8 = sql8 + "stclubs8 = '" +clubs+"' or ";
				sql8 = sql8 + "stclubs9 = '" +clubs+"')";
			}
			String year2As2 = new String();
			String year2Bs2 = new String();
			String year2Cs2 = new String();
			String year2Ds2 = new String();
			String year2Fs2 = new String();
			System.out.println(sql8);
			try {
				// Single aggregate row, read once.
				ResultSet rs8 = dlink.executeQuery(sql8,false);
			    while (rs8.next()) {
				  year2As2 = rs8.getString("Agradess2").trim();
				  year2Bs2 = rs8.getString("Bgradess2").trim();
				  year2Cs2 = rs8.getString("Cgradess2").trim();
				  year2Ds2 = rs8.getString("Dgradess2").trim();
				  year2Fs2 = rs8.getString("Fgradess2").trim();
			    }
					
			 rs8.close();
				  
			 // Adds to the year2 s2 totals.
			 year2s2a += Integer.parseInt(year2As2);
			 year2s2b += Integer.parseInt(year2Bs2);
			 year2s2c += Integer.parseInt(year2Cs2);
			 year2s2d += Integer.parseInt(year2Ds2);
			 year2s2f += Integer.parseInt(year2Fs2);
					
			} catch (SQLException e) {
			    System.out.println(sql8);
				e.printStackTrace();
			}
			
			// year2 social science f1.
			String sql9 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			sql9 = sql9 + "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql9 = sql9 + "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql9 = sql9 + "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql9 = sql9 + "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql9 = sql9 + "from grades, courses, stu0001 ";
			sql9 = sql9 + "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql9 = sql9 + "and grdistrict >= '"+districtFrom+"' and grdistrict <= '"+districtTo+"' ";
			sql9 = sql9 + "and grschool = '"+schoolNum .substring(0,3)+"' ";
			// grrectype 'F', period '1' with year2.
			sql9 = sql9 + "and grschyear = '"+year2+"' and cogroup = '4' and grrectype = 'F' and grrecperiod = '1' ";
			if (!ethnic.equals("a")){
				sql9 = sql9 + "and grethnic = '" +ethnic+"' ";
			}else {
				sql9 = sql9 + "and grethnic in ('0','1','2','3','4') ";
			}
			if (!gender.equals("a")){
				sql9 = sql9 + "and grgender = '" +gender+"' ";
			}else {
				sql9 = sql9 + "and grgender in ('M','F') ";
			}
			if (!clubs.equals("all")){
				sql9 = sql9 + "and (stclubs1 = '" +clubs+"' or ";
				sql9 = sql9 + "stclubs2 = '" +clubs+"' or ";
				sql9 = sql9 + "stclubs3 = '" +clubs+"' or ";
				sql9 = sql9 + "stclubs4 = '" +clubs+"' or ";
				sql9 = sql9 + "stclubs5 = '" +clubs+"' or ";
				sql9 = sql9 + "stclubs6 = '" +clubs+"' or ";
				sql9 = sql9 + "stclubs7 = '" +clubs+"' or ";
				sql9 = sql9 + "stclubs8 = '" +clubs+"' or ";
				sql9 = sql9 + "stclubs9 = '" +clubs+"')";
			}
			String year2Af1 = new String();
			String year2Bf1 = new String();
			String year2Cf1 = new String();
			String year2Df1 = new String();
			String year2Ff1 = new String();
			System.out.println(sql9);
			try {
				// Single aggregate row, read once.
				ResultSet rs9 = dlink.executeQuery(sql9,false);
			    while (rs9.next()) {
				  year2Af1 = rs9.getString("Agradesf1").trim();
				  year2Bf1 = rs9.getString("Bgradesf1").trim();
				  year2Cf1 = rs9.getString("Cgradesf1").trim();
				  year2Df1 = rs9.getString("Dgradesf1").trim();
				  year2Ff1 = rs9.getString("Fgradesf1").trim();
			    }
					
			 rs9.close();
				  
			 // Adds to the year2 f1 totals, the last query for this school.
			 year2f1a += Integer.parseInt(year2Af1);
			 year2f1b += Integer.parseInt(year2Bf1);
			 year2f1c += Integer.parseInt(year2Cf1);
			 year2f1d += Integer.parseInt(year2Df1);
			 year2f1f += Integer.parseInt(year2Ff1);
					
			} catch (SQLException e) {
			    System.out.println(sql9);
				e.printStackTrace();
			}
			
		}
			
					
		// A new totals row, replacing whatever rowV1 held from an earlier call.
		rowV1 = new Vector();
        
		// new row in Vector rowV1
		rowV1.add("Total");
		rowV1.add(String.valueOf(grands1a));
		rowV1.add(String.valueOf(grands1b));
		rowV1.add(String.valueOf(grands1c));
		rowV1.add(String.valueOf(grands1d));
		rowV1.add(String.valueOf(grands1f));
		rowV1.add(String.valueOf(grands2a));
		rowV1.add(String.valueOf(grands2b));
		rowV1.add(String.valueOf(grands2c));
		rowV1.add(String.valueOf(grands2d));
		rowV1.add(String.valueOf(grands2f));
		rowV1.add(String.valueOf(grandf1a));
		rowV1.add(String.valueOf(grandf1b));
		rowV1.add(String.valueOf(grandf1c));
		rowV1.add(String.valueOf(grandf1d));
		rowV1.add(String.valueOf(grandf1f));
		
		// Added before the earlier-year totals are appended; the shared object makes the table's
		// last row 46 cells long.
		socsci.add(rowV1);			

		// year1 totals take positions 16 to 30 and year2 totals 31 to 45, the layout totalPercent
		// reads.
		rowV1.add(String.valueOf(year1s1a));
		rowV1.add(String.valueOf(year1s1b));
		rowV1.add(String.valueOf(year1s1c));
		rowV1.add(String.valueOf(year1s1d));
		rowV1.add(String.valueOf(year1s1f));
		rowV1.add(String.valueOf(year1s2a));
		rowV1.add(String.valueOf(year1s2b));
		rowV1.add(String.valueOf(year1s2c));
		rowV1.add(String.valueOf(year1s2d));
		rowV1.add(String.valueOf(year1s2f));
		rowV1.add(String.valueOf(year1f1a));
		rowV1.add(String.valueOf(year1f1b));
		rowV1.add(String.valueOf(year1f1c));
		rowV1.add(String.valueOf(year1f1d));
		rowV1.add(String.valueOf(year1f1f));
		rowV1.add(String.valueOf(year2s1a));	
		rowV1.add(String.valueOf(year2s1b));
		rowV1.add(String.valueOf(year2s1c));
		rowV1.add(String.valueOf(year2s1d));
		rowV1.add(String.valueOf(year2s1f));
		rowV1.add(String.valueOf(year2s2a));	
		rowV1.add(String.valueOf(year2s2b));
		rowV1.add(String.valueOf(year2s2c));
		rowV1.add(String.valueOf(year2s2d));
		rowV1.add(String.valueOf(year2s2f));
        rowV1.add(String.valueOf(year2f1a));	
		rowV1.add(String.valueOf(year2f1b));
		rowV1.add(String.valueOf(year2f1c));
		rowV1.add(String.valueOf(year2f1d));
		rowV1.add(String.valueOf(year2f1f));
			
		
		// Returns rows and totals; rowV1 stays for getSocialScienceVector to copy into chartV.
		return socsci;
		
	}

    // Converts the stored grade values into percentages of their totals and returns them as formatted strings.
    public Vector totalPercent(){
        // Requires chartV to hold a 46-cell totals row, which only a get*Vector wrapper sets;
        // positions 1 to 45 are read and the "Total" label at position 0 is skipped.
        Vector totalPercentV = new Vector();
        // Positions 1 to 15 are the selected year's s1, s2 and f1 counts, A to F within each
        // block.
        String s1aString = String.valueOf(chartV.elementAt(1));
        String s1bString = String.valueOf(chartV.elementAt(2));
        String s1cString = String.valueOf(chartV.elementAt(3));
        String s1dString = String.valueOf(chartV.elementAt(4));
        String s1fString = String.valueOf(chartV.elementAt(5));
        String s2aString = String.valueOf(chartV.elementAt(6));
        String s2bString = String.valueOf(chartV.elementAt(7));
        String s2cString = String.valueOf(chartV.elementAt(8));
        String s2dString = String.valueOf(chartV.elementAt(9));
        String s2fString = String.valueOf(chartV.elementAt(10));
        String f1aString = String.valueOf(chartV.elementAt(11));
        String f1bString = String.valueOf(chartV.elementAt(12));
        String f1cString = String.valueOf(chartV.elementAt(13));
        String f1dString = String.valueOf(chartV.elementAt(14));
        String f1fString = String.valueOf(chartV.elementAt(15));
        // Positions 16 to 30 are the year1 counts, two years back.
        String s1ayear1 = String.valueOf(chartV.elementAt(16));
        String s1byear1 = String.valueOf(chartV.elementAt(17));
        String s1cyear1 = String.valueOf(chartV.elementAt(18));
        String s1dyear1 = String.valueOf(chartV.elementAt(19));
        String s1fyear1 = String.valueOf(chartV.elementAt(20));
        String s2ayear1 = String.valueOf(chartV.elementAt(21));
        String s2byear1 = String.valueOf(chartV.elementAt(22));
        String s2cyear1 = String.valueOf(chartV.elementAt(23));
        String s2dyear1 = String.valueOf(chartV.elementAt(24));
        String s2fyear1 = String.valueOf(chartV.elementAt(25));
        String f1ayear1 = String.valueOf(chartV.elementAt(26));
        String f1byear1 = String.valueOf(chartV.elementAt(27));
        String f1cyear1 = String.valueOf(chartV.elementAt(28));
        String f1dyear1 = String.valueOf(chartV.elementAt(29));
        String f1fyear1 = String.valueOf(chartV.elementAt(30));
        // Positions 31 to 45 are the year2 counts, one year back.
        String s1ayear2 = String.valueOf(chartV.elementAt(31));
        String s1byear2 = String.valueOf(chartV.elementAt(32));
        String s1cyear2 = String.valueOf(chartV.elementAt(33));
        String s1dyear2 = String.valueOf(chartV.elementAt(34));
        String s1fyear2 = String.valueOf(chartV.elementAt(35));
        String s2ayear2 = String.valueOf(chartV.elementAt(36));
        String s2byear2 = String.valueOf(chartV.elementAt(37));
        String s2cyear2 = String.valueOf(chartV.elementAt(38));
        String s2dyear2 = String.valueOf(chartV.elementAt(39));
        String s2fyear2 = String.valueOf(chartV.elementAt(40));
        String f1ayear2 = String.valueOf(chartV.elementAt(41));
        String f1byear2 = String.valueOf(chartV.elementAt(42));
        String f1cyear2 = String.valueOf(chartV.elementAt(43));
        String f1dyear2 = String.valueOf(chartV.elementAt(44));
        String f1fyear2 = String.valueOf(chartV.elementAt(45));
        // Parsed as doubles so the divisions below keep fractions; every totals cell comes from
        // String.valueOf of an int, so parsing always succeeds.
        double s1a = Double.parseDouble(s1aString);
        double s1b = Double.parseDouble(s1bString);
        double s1c = Double.parseDouble(s1cString);
        double s1d = Double.parseDouble(s1dString);
        double s1f = Double.parseDouble(s1fString);
        double s2a = Double.parseDouble(s2aString);
        double s2b = Double.parseDouble(s2bString);
        double s2c = Double.parseDouble(s2cString);
        double s2d = Double.parseDouble(s2dString);
        double s2f = Double.parseDouble(s2fString);
        double f1a = Double.parseDouble(f1aString);
        double f1b = Double.parseDouble(f1bString);
        double f1c = Double.parseDouble(f1cString);
        double f1d = Double.parseDouble(f1dString);
        double f1f = Double.parseDouble(f1fString);
        double s1ay1 = Double.parseDouble(s1ayear1);
        double s1by1 = Double.parseDouble(s1byear1);
        double s1cy1 = Double.parseDouble(s1cyear1);
        double s1dy1 = Double.parseDouble(s1dyear1);
        double s1fy1 = Double.parseDouble(s1fyear1);
        double s2ay1 = Double.parseDouble(s2ayear1);
        double s2by1 = Double.parseDouble(s2byear1);
        double s2cy1 = Double.parseDouble(s2cyear1);
        double s2dy1 = Double.parseDouble(s2dyear1);
        double s2fy1 = Double.parseDouble(s2fyear1);
        double f1ay1 = Double.parseDouble(f1ayear1);
        double f1by1 = Double.parseDouble(f1byear1);
        double f1cy1 = Double.parseDouble(f1cyear1);
        double f1dy1 = Double.parseDouble(f1dyear1);
        double f1fy1 = Double.parseDouble(f1fyear1);
        double s1ay2 = Double.parseDouble(s1ayear2);
        double s1by2 = Double.parseDouble(s1byear2);
        double s1cy2 = Double.parseDouble(s1cyear2);
        double s1dy2 = Double.parseDouble(s1dyear2);
        double s1fy2 = Double.parseDouble(s1fyear2);
        double s2ay2 = Double.parseDouble(s2ayear2);
        double s2by2 = Double.parseDouble(s2byear2);
        double s2cy2 = Double.parseDouble(s2cyear2);
        double s2dy2 = Double.parseDouble(s2dyear2);
        double s2fy2 = Double.parseDouble(s2fyear2);
        double f1ay2 = Double.parseDouble(f1ayear2);
        double f1by2 = Double.parseDouble(f1byear2);
        double f1cy2 = Double.parseDouble(f1cyear2);
        double f1dy2 = Double.parseDouble(f1dyear2);
        double f1fy2 = Double.parseDouble(f1fyear2);
        // Each block total is the sum of its own five letters, so the five percentages of a block
        // add to 100 apart from rounding, or are all zero.
        double s1total = s1a + s1b + s1c + s1d + s1f;
        double s2total = s2a + s2b + s2c + s2d + s2f;
        double f1total = f1a + f1b + f1c + f1d + f1f;
        double s1totaly1 = s1ay1 + s1by1 + s1cy1 + s1dy1 + s1fy1;
        double s2totaly1 = s2ay1 + s2by1 + s2cy1 + s2dy1 + s2fy1;
        double f1totaly1 = f1ay1 + f1by1 + f1cy1 + f1dy1 + f1fy1;
        double s1totaly2 = s1ay2 + s1by2 + s1cy2 + s1dy2 + s1fy2;
        double s2totaly2 = s2ay2 + s2by2 + s2cy2 + s2dy2 + s2fy2;
        double f1totaly2 = f1ay2 + f1by2 + f1cy2 + f1dy2 + f1fy2;


        // A zero count or zero total gives 0, which also avoids 0/0 producing NaN for an empty
        // block. Example: s1 counts A=3, B=5, C=2, D=0, F=0 give a total of 10, so A is 30.0, B
        // 50.0, C 20.0 and D and F 0.
        double s1apercent;
        if (s1a == 0 || s1total == 0) {
            s1apercent = 0.00;
        } else {
            s1apercent = s1a / s1total * 100;
        }

        // Each remaining letter follows the same rule against the same block total.
        double s1bpercent;
        if (s1b == 0 || s1total == 0) {
            s1bpercent = 0.00;
        } else {
            s1bpercent = s1b / s1total * 100;
        }

        double s1cpercent;
        if (s1c == 0 || s1total == 0) {
            s1cpercent = 0.00;
        } else {
            s1cpercent = s1c / s1total * 100;
        }

        double s1dpercent;
        if (s1d == 0 || s1total == 0) {
            s1dpercent = 0.00;
        } else {
            s1dpercent = s1d / s1total * 100;
        }

        double s1fpercent;
        if (s1f == 0 || s1total == 0) {
            s1fpercent = 0.00;
        } else {
            s1fpercent = s1f / s1total * 100;
        }

        // s2 percentages divide by s2total, never by another block's total.
        double s2apercent;
        if (s2a == 0 || s2total == 0) {
            s2apercent = 0.00;
        } else {
            s2apercent = s2a / s2total * 100;
        }

        double s2bpercent;
        if (s2b == 0 || s2total == 0) {
            s2bpercent = 0.00;
        } else {
            s2bpercent = s2b / s2total * 100;
        }

        double s2cpercent;
        if (s2c == 0 || s2total == 0) {
            s2cpercent = 0.00;
        } else {
            s2cpercent = s2c / s2total * 100;
        }

        double s2dpercent;
        if (s2d == 0 || s2total == 0) {
            s2dpercent = 0.00;
        } else {
            s2dpercent = s2d / s2total * 100;
        }

        double s2fpercent;
        if (s2f == 0 || s2total == 0) {
            s2fpercent = 0.00;
        } else {
            s2fpercent = s2f / s2total * 100;
        }

        // f1 percentages divide by f1total.
        double f1apercent;
        if (f1a == 0 || f1total == 0) {
            f1apercent = 0.00;
        } else {
            f1apercent = f1a / f1total * 100;
        }

        double f1bpercent;
        if (f1b == 0 || f1total == 0) {
            f1bpercent = 0.00;
        } else {
            f1bpercent = f1b / f1total * 100;
        }

        double f1cpercent;
        if (f1c == 0 || f1total == 0) {
            f1cpercent = 0.00;
        } else {
            f1cpercent = f1c / f1total * 100;
        }

        double f1dpercent;
        if (f1d == 0 || f1total == 0) {
            f1dpercent = 0.00;
        } else {
            f1dpercent = f1d / f1total * 100;
        }

        double f1fpercent;
        if (f1f == 0 || f1total == 0) {
            f1fpercent = 0.00;
        } else {
            f1fpercent = f1f / f1total * 100;
        }



        // year1 block percentages, computed from positions 16 to 30 with the same zero rule.
        double s1apercenty1;
        if (s1ay1 == 0 || s1totaly1 == 0) {
            s1apercenty1 = 0.00;
        } else {
            s1apercenty1 = s1ay1 / s1totaly1 * 100;
        }

        double s1bpercenty1;
        if (s1by1 == 0 || s1totaly1 == 0) {
            s1bpercenty1 = 0.00;
        } else {
            s1bpercenty1 = s1by1 / s1totaly1 * 100;
        }

        double s1cpercenty1;
        if (s1cy1 == 0 || s1totaly1 == 0) {
            s1cpercenty1 = 0.00;
        } else {
            s1cpercenty1 = s1cy1 / s1totaly1 * 100;
        }

        double s1dpercenty1;
        if (s1dy1 == 0 || s1totaly1 == 0) {
            s1dpercenty1 = 0.00;
        } else {
            s1dpercenty1 = s1dy1 / s1totaly1 * 100;
        }

        double s1fpercenty1;
        if (s1fy1 == 0 || s1totaly1 == 0) {
            s1fpercenty1 = 0.00;
        } else {
            s1fpercenty1 = s1fy1 / s1totaly1 * 100;
        }

        // year1 s2 letters against s2totaly1.
        double s2apercenty1;
        if (s2ay1 == 0 || s2totaly1 == 0) {
            s2apercenty1 = 0.00;
        } else {
            s2apercenty1 = s2ay1 / s2totaly1 * 100;
        }

        double s2bpercenty1;
        if (s2by1 == 0 || s2totaly1 == 0) {
            s2bpercenty1 = 0.00;
        } else {
            s2bpercenty1 = s2by1 / s2totaly1 * 100;
        }

        double s2cpercenty1;
        if (s2cy1 == 0 || s2totaly1 == 0) {
            s2cpercenty1 = 0.00;
        } else {
            s2cpercenty1 = s2cy1 / s2totaly1 * 100;
        }

        double s2dpercenty1;
        if (s2dy1 == 0 || s2totaly1 == 0) {
            s2dpercenty1 = 0.00;
        } else {
            s2dpercenty1 = s2dy1 / s2totaly1 * 100;
        }

        double s2fpercenty1;
        if (s2fy1 == 0 || s2totaly1 == 0) {
            s2fpercenty1 = 0.00;
        } else {
            s2fpercenty1 = s2fy1 / s2totaly1 * 100;
        }

        // year1 f1 letters against f1totaly1.
        double f1apercenty1;
        if (f1ay1 == 0 || f1totaly1 == 0) {
            f1apercenty1 = 0.00;
        } else {
            f1apercenty1 = f1ay1 / f1totaly1 * 100;
        }

        double f1bpercenty1;
        if (f1by1 == 0 || f1totaly1 == 0) {
            f1bpercenty1 = 0.00;
        } else {
            f1bpercenty1 = f1by1 / f1totaly1 * 100;
        }

        double f1cpercenty1;
        if (f1cy1 == 0 || f1totaly1 == 0) {
            f1cpercenty1 = 0.00;
        } else {
            f1cpercenty1 = f1cy1 / f1totaly1* 100;
        }

        double f1dpercenty1;
        if (f1dy1 == 0 || f1totaly1 == 0) {
            f1dpercenty1 = 0.00;
        } else {
            f1dpercenty1 = f1dy1 / f1totaly1* 100;
        }

        double f1fpercenty1;
        if (f1fy1 == 0 || f1totaly1 == 0) {
            f1fpercenty1 = 0.00;
        } else {
            f1fpercenty1 = f1fy1 / f1totaly1 * 100;
        }



        // year2 block percentages, computed from positions 31 to 45 with the same zero rule.
        double s1apercenty2;
        if (s1ay2 == 0 || s1totaly2 == 0) {
            s1apercenty2 = 0.00;
        } else {
            s1apercenty2 = s1ay2 / s1totaly2 * 100;
        }

        double s1bpercenty2;
        if (s1by2 == 0 || s1totaly2 == 0) {
            s1bpercenty2 = 0.00;
        } else {
            s1bpercenty2 = s1by2 / s1totaly2 * 100;
        }

        double s1cpercenty2;
        if (s1cy2 == 0 || s1totaly2 == 0) {
            s1cpercenty2 = 0.00;
        } else {
            s1cpercenty2 = s1cy2 / s1totaly2 * 100;
        }

        double s1dpercenty2;
        if (s1dy2 == 0 || s1totaly2 == 0) {
            s1dpercenty2 = 0.00;
        } else {
            s1dpercenty2 = s1dy2 / s1totaly2 * 100;
        }

        double s1fpercenty2;
        if (s1fy2 == 0 || s1totaly2 == 0) {
            s1fpercenty2 = 0.00;
        } else {
            s1fpercenty2 = s1fy2 / s1totaly2 * 100;
        }

        // year2 s2 letters against s2totaly2.
        double s2apercenty2;
        if (s2ay2 == 0 || s2totaly2 == 0) {
            s2apercenty2 = 0.00;
        } else {
            s2apercenty2 = s2ay2 / s2totaly2 * 100;
        }

        double s2bpercenty2;
        if (s2by2 == 0 || s2totaly2 == 0) {
            s2bpercenty2 = 0.00;
        } else {
            s2bpercenty2 = s2by2 / s2totaly2 * 100;
        }

        double s2cpercenty2;
        if (s2cy2 == 0 || s2totaly2 == 0) {
            s2cpercenty2 = 0.00;
        } else {
            s2cpercenty2 = s2cy2 / s2totaly2 * 100;
        }

        double s2dpercenty2;
        if (s2dy2 == 0 || s2totaly2 == 0) {
            // 0 and 0.00 are the same double value, so this case formats as "0.0" like the others.
            s2dpercenty2 = 0;
        } else {
            s2dpercenty2 = s2dy2 / s2totaly2 * 100;
        }

        double s2fpercenty2;
        if (s2fy2 == 0 || s2totaly2 == 0) {
            s2fpercenty2 = 0.00;
        } else {
            s2fpercenty2 = s2fy2 / s2totaly2 * 100;
        }

        // year2 f1 letters against f1totaly2.
        double f1apercenty2;
        if (f1ay2 == 0 || f1totaly2 == 0) {
            f1apercenty2 = 0.00;
        } else {
            f1apercenty2 = f1ay2 / f1totaly2 * 100;
        }

        double f1bpercenty2;
        if (f1by2 == 0 || f1totaly2 == 0) {
            f1bpercenty2 = 0.00;
        } else {
            f1bpercenty2 = f1by2 / f1totaly2 * 100;
        }

        double f1cpercenty2;
        if (f1cy2 == 0 || f1totaly2 == 0) {
            f1cpercenty2 = 0.00;
        } else {
            f1cpercenty2 = f1cy2 / f1totaly2 * 100;
        }

        double f1dpercenty2;
        if (f1dy2 == 0 || f1totaly2 == 0) {
            f1dpercenty2 = 0.00;
        } else {
            f1dpercenty2 = f1dy2 / f1totaly2 * 100;
        }

        double f1fpercenty2;
        if (f1fy2 == 0 || f1totaly2 == 0) {
            f1fpercenty2 = 0.00;
        } else {
            f1fpercenty2 = f1fy2 / f1totaly2 * 100;
        }

        // Pattern "0.0" gives one decimal and at least one integer digit, using the default
        // HALF_EVEN rounding and the default locale's decimal separator; 1 of 3 grades, 33.333…,
        // shows as "33.3" and 12.25 shows as "12.2".
        DecimalFormat myFormat = new DecimalFormat("0.0");
        String s1astring = myFormat.format(s1apercent);
        String s1bstring = myFormat.format(s1bpercent);
        String s1cstring = myFormat.format(s1cpercent);
        String s1dstring = myFormat.format(s1dpercent);
        String s1fstring = myFormat.format(s1fpercent);
        String s2astring = myFormat.format(s2apercent);
        String s2bstring = myFormat.format(s2bpercent);
        String s2cstring = myFormat.format(s2cpercent);
        String s2dstring = myFormat.format(s2dpercent);
        String s2fstring = myFormat.format(s2fpercent );
        String f1astring = myFormat.format(f1apercent);
        String f1bstring = myFormat.format(f1bpercent);
        String f1cstring = myFormat.format(f1cpercent);
        String f1dstring = myFormat.format(f1dpercent);
        String f1fstring = myFormat.format(f1fpercent );


        // year1 strings, formatted with the same pattern.
        String s1astringy1 = myFormat.format(s1apercenty1);
        String s1bstringy1 = myFormat.format(s1bpercenty1);
        String s1cstringy1 = myFormat.format(s1cpercenty1);
        String s1dstringy1 = myFormat.format(s1dpercenty1);
        String s1fstringy1 = myFormat.format(s1fpercenty1);
        String s2astringy1 = myFormat.format(s2apercenty1);
        String s2bstringy1 = myFormat.format(s2bpercenty1);
        String s2cstringy1 = myFormat.format(s2cpercenty1);
        String s2dstringy1 = myFormat.format(s2dpercenty1);
        String s2fstringy1 = myFormat.format(s2fpercenty1 );
        String f1astringy1 = myFormat.format(f1apercenty1);
        String f1bstringy1 = myFormat.format(f1bpercenty1);
        String f1cstringy1 = myFormat.format(f1cpercenty1);
        String f1dstringy1 = myFormat.format(f1dpercenty1);
        String f1fstringy1 = myFormat.format(f1fpercenty1 );

        // year2 strings, formatted with the same pattern.
        String s1astringy2 = myFormat.format(s1apercenty2);
        String s1bstringy2 = myFormat.format(s1bpercenty2);
        String s1cstringy2 = myFormat.format(s1cpercenty2);
        String s1dstringy2 = myFormat.format(s1dpercenty2);
        String s1fstringy2 = myFormat.format(s1fpercenty2);
        String s2astringy2 = myFormat.format(s2apercenty2);
        String s2bstringy2 = myFormat.format(s2bpercenty2);
        String s2cstringy2 = myFormat.format(s2cpercenty2);
        String s2dstringy2 = myFormat.format(s2dpercenty2);
        String s2fstringy2 = myFormat.format(s2fpercenty2 );
        String f1astringy2 = myFormat.format(f1apercenty2);
        String f1bstringy2 = myFormat.format(f1bpercenty2);
        String f1cstringy2 = myFormat.format(f1cpercenty2);
        String f1dstringy2 = myFormat.format(f1dpercenty2);
        String f1fstringy2 = myFormat.format(f1fpercenty2);


        // The output order follows chartV without its label: 15 selected-year values, then 15 for
        // year1, then 15 for year2, so output index i matches chartV index i+1.
        totalPercentV.add(s1astring);
        totalPercentV.add(s1bstring);
        totalPercentV.add(s1cstring);
        totalPercentV.add(s1dstring);
        totalPercentV.add(s1fstring);
        totalPercentV.add(s2astring);
        totalPercentV.add(s2bstring);
        totalPercentV.add(s2cstring);
        totalPercentV.add(s2dstring);
        totalPercentV.add(s2fstring);
        totalPercentV.add(f1astring);
        totalPercentV.add(f1bstring);
        totalPercentV.add(f1cstring);
        totalPercentV.add(f1dstring);
        totalPercentV.add(f1fstring);

        // Output indices 15 to 29 hold year1 percentages.
        totalPercentV.add(s1astringy1);
        totalPercentV.add(s1bstringy1);
        totalPercentV.add(s1cstringy1);
        totalPercentV.add(s1dstringy1);
        totalPercentV.add(s1fstringy1);
        totalPercentV.add(s2astringy1);
        totalPercentV.add(s2bstringy1);
        totalPercentV.add(s2cstringy1);
        totalPercentV.add(s2dstringy1);
        totalPercentV.add(s2fstringy1);
        totalPercentV.add(f1astringy1);
        totalPercentV.add(f1bstringy1);
        totalPercentV.add(f1cstringy1);
        totalPercentV.add(f1dstringy1);
        totalPercentV.add(f1fstringy1);

        // Output indices 30 to 44 hold year2 percentages.
        totalPercentV.add(s1astringy2);
        totalPercentV.add(s1bstringy2);
        totalPercentV.add(s1cstringy2);
        totalPercentV.add(s1dstringy2);
        totalPercentV.add(s1fstringy2);
        totalPercentV.add(s2astringy2);
        totalPercentV.add(s2bstringy2);
        totalPercentV.add(s2cstringy2);
        totalPercentV.add(s2dstringy2);
        totalPercentV.add(s2fstringy2);
        totalPercentV.add(f1astringy2);
        totalPercentV.add(f1bstringy2);
        totalPercentV.add(f1cstringy2);
        totalPercentV.add(f1dstringy2);
        totalPercentV.add(f1fstringy2);
        // Logs the 45 formatted percentages before returning them.
        System.out.println("TOTALPERCENTVECTOR  " +totalPercentV);
    // A new Vector each call; chartV itself is left unchanged.
    return totalPercentV;
    }
}

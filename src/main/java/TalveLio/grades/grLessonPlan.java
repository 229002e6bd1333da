/*
 * Holds one lesson plan row of the assign table in memory and writes it back with literal INSERT
 * or UPDATE statements run through a PCLDataLink. The object is filled either from a ResultSet row
 * or through setters that pass each string through StringUtil.scrub. test checks the record
 * against the other rows of a target section and returns a Vector holding exactly one code, the
 * first failing check or GOOD. copy runs that check for each given section, then inserts the
 * record there or updates it when only the name clash was found. The short getters cut long text
 * fields for display.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * grLessonPlan
 *
 * Class to help manage Lesson Plans
 */

public class grLessonPlan {

    /**
     * Limit used by getShortOb, getShortHw and getShortLp; with 250, a 300-char text becomes its
     * first 249 chars plus " ..." (253 chars in all).
     */
    private int _SHORT = 250; //how many chars we should return for the short get length

    // messages
    public String GOOD = "GOOD";
    /**
     * Codes that test puts in its result Vector; copySave compares the returned element against
     * GOOD and ERROR_UNIQUE by equals, so these values must stay distinct.
     */
    public String ERROR_TITLE = "TITLE";
    public String ERROR_TAUGHT_DATE = "DATE ASSIGNED";
    public String ERROR_DUE_DATE = "DUE DATE";
    public String ERROR_CATEGORY = "CATEGORY";
    public String ERROR_UNIQUE = "NOT UNIQUE";
    public String ERROR_GRADE = "GRADE TYPE";
    public String ERROR_POINTS = "BASE VALUE IS NULL";
    public String ERROR_BONUS = "BONUS VALUE IS NULL";

    /**
     * Each of these fields mirrors a column of the assign table with the same name, except the
     * last block of audit fields.
     */
    private String recnum = "";
    private String district = "";
    private String school = "";
    private String year = "";
    private String section = "";
    private String assign_type_name = "";
    private String grade_type = "";
    private String name = "";
    private String max_value = "";
    private String bonus_value = "";
    /**
     * A null date is written by sqlDate as the unquoted SQL null, so both dates may stay unset.
     */
    private java.util.Date date_assigned = null;
    private java.util.Date date_due = null;
    private String description = "";
    /**
     * test treats an empty value as "no category" when deciding whether categories are mixed in
     * one section.
     */
    private String weight_value = ""; // category id
    private String locked = "";
    private int order_index = 0;
    private String marking_period = "";
    private String cunit = "";
    private String ctopics = "";
    private String cgles = "";
    private String ctest = "";
    private String objective = "";
    private String instructional = "";
    private String evaluation = "";
    private String im_other = "";
    private String ea_other = "";
    private String lp_description = "";
    private String homework = "";
    private String display = "";
    private String modifications = "";
    /**
     * These audit fields are set only through their setters; the ResultSet constructor does not
     * read them and neither save nor update writes them.
     */
    private Date createdate = null;
    private Date changedate = null;
    private String createdby = "";
    private String changedby = "";
    private String version = "";
    private String changeversion = "";

    private Connection _con = null;
    /**
     * Replaced with a new link around the given connection on every save, update or test call, so
     * nothing from an earlier call carries over.
     */
    private PCLDataLink dlink = null;

    /**
     * Leaves every string field empty, both dates null and order_index 0 until the setters fill
     * them.
     */
    public grLessonPlan()
    {
    }

    /**
     * Reads the current row by column name without scrubbing; SQL NULL columns leave the field
     * null, which is why some getters map null to "". On any exception the error is printed and
     * later fields keep their defaults, so the object may be only partly loaded.
     */
    public grLessonPlan(ResultSet rs) {
        try {
            recnum = rs.getString("recnum");
            district = rs.getString("district");
            school = rs.getString("school");
            year = rs.getString("year");
            section = rs.getString("section");
            assign_type_name = rs.getString("assign_type_name");
            grade_type = rs.getString("grade_type");
            name = rs.getString("name");
            max_value = rs.getString("max_value");
            bonus_value = rs.getString("bonus_value");
            date_assigned = rs.getDate("date_assigned");
            date_due = rs.getDate("date_due");
            description = rs.getString("description");
            weight_value = rs.getString("weight_value");
            locked = rs.getString("locked");
            order_index = rs.getInt("order_index");
            marking_period = rs.getString("marking_period");
            cunit = rs.getString("cunit");
            ctopics = rs.getString("ctopics");
            cgles = rs.getString("cgles");
            ctest = rs.getString("ctest");
            objective = rs.getString("objective");
            instructional = rs.getString("instructional");
            evaluation = rs.getString("evaluation");
            im_other = rs.getString("im_other");
            ea_other = rs.getString("ea_other");
            lp_description = rs.getString("lp_description");
            homework = rs.getString("homework");
            display = rs.getString("display");
            modifications = rs.getString("modifications");
        } catch (Exception e) {
            System.out.println("Error loading Lesson Plan : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public String getRecnum() { return recnum; }
    /**
     * These getters map null to "" and trim, since the values are spliced into the where clauses
     * built by test and updateSection.
     */
    public String getDistrict() { return district == null ? "" : district.trim(); }
    public String getSchool() { return school == null ? "" : school.trim(); }
    public String getYear() { return year == null ? "" : year.trim(); }
    public String getSection() { return section == null ? "" : section.trim(); }
    public String getAssignGradeName() { return assign_type_name; }
    public String getGradeType() { return grade_type; }
    public String getName() { return name == null ? "" : name.trim(); }
    public String getMaxValue() { return max_value; }
    public String getBonusValue() { return bonus_value; }
    public Date getDateAssigned() { return date_assigned; }
    public Date getDateDue() { return date_due; }
    public String getDescription() { return description; }
    public String getWeightValue() { return weight_value; }
    public String getLocked() { return locked; }
    public int getOrderIndex() { return order_index; }
    public String getMarkingPeriod() { return marking_period; }
    public String getModifications() { return modifications; }
    public String getCunit() { return cunit; }
    public String getCtopics() { return ctopics; }
    public String getCgles() { return cgles; }
    public String getCtest() { return ctest; }
    public String getObjective() { return objective; }
    public String getInstructional() { return instructional; }
    public String getInstOther() { return im_other; }
    public String getEvaluation() { return evaluation; }
    public String getEvalOther() { return ea_other; }
    public String getIm() { return im_other; }
    public String getEa() { return ea_other; }
    /**
     * Trimmed and null-safe because getShortLp passes it to shrink.
     */
    public String getlp() { return lp_description == null ? "" : lp_description.trim(); }
    public String getHomework() { return homework; }
    public String getDisplay() { return display; }
    public Date getCreateDate() { return createdate; }
    public Date getChangeDate() { return changedate; }
    public String getCreatedBy() { return createdby; }
    public String getChangedby() { return changedby; }
    public String getVersion() { return version; }
    public String getChangeVersion() { return changeversion; }

    /**
     * String setters all route through clean; the two date setters store the object as given.
     */
    public void setCreateDate(Date d) { createdate = d; }
    public void setChangeDate(Date d) { changedate = d; }
    public void setCreatedBy(String s) { createdby = clean(s); }
    public void ChangedBy(String s) { changedby = clean(s); }
    public void setVersion(String s) { version = clean(s); }
    public void setChangeVersion(String s) { changeversion = clean(s); }

    public void SetDistrict(String d) {district = clean(d); }
    public void setSchool(String s) { school = clean(s); }
    public void setYear(String y) { year = clean(y); }
    public void setSection(String s) {section = clean(s); }
    public void setAssignGradeName(String agn) { assign_type_name = clean(agn); }
    public void setGradeType(String gt) { grade_type = clean(gt); }
    public void setName(String n) { name = clean(n); }
    public void setMaxValue(String mv) { max_value = clean(mv); }
    public void setBonusValue(String bv) { bonus_value = clean(bv);  }
    public void setDateAssigned(Date da) { date_assigned = da; }
    public void setDateDue(Date dd) { date_due = dd; }
    public void setDescription(String d) { description = clean(d); }
    public void setWeightValue(String wv) { weight_value = clean(wv);  }
    public void setLocked(String l) { locked = clean(l); }
    public void setOrderIndex(int oi) { order_index = oi; }
    public void setMarkingPeriod(String mp) { marking_period = clean(mp); }
    public void setModifications(String m) { modifications = clean(m); }
    public void setCunit(String u) { cunit = clean(u); }
    public void setCtopics(String t) { ctopics = clean(t); }
    public void setCgles(String g) { cgles = clean(g); }
    public void setCtest(String t) { ctest = clean(t); }
    public void setObjective(String o) { objective = clean(o); }
    public void setInstructional(String i) { instructional = clean(i); }
    public void setInstOther(String i) { im_other = clean(i); }
    public void setEvaluation(String e) { evaluation = clean(e); }
    public void setEvalOther(String e) { ea_other = clean(e); }
    public void setIm(String i) { im_other = clean(i); }
    public void setEa(String e) { ea_other = clean(e); }
    public void setlp(String l) { lp_description = clean(l); }
    public void setHomework(String h) { homework = clean(h); }
    public void setDisplay(String d) { display = clean(d); }

    /**
     * Inserts into the section held by this object; copy uses the private variant to insert the
     * same data into other sections.
     */
    public void save(Connection con) throws SQLException {
        saveSection(con, section);
    }

    /**
     * Updates the row found by this object's own section, name, district, school and marking
     * period.
     */
    public void update(Connection con) throws SQLException {
        updateSection(con, section);
    }

    /**
     * The name is both set and matched in the where clause, so the row is found by its current
     * name; year and section are neither changed nor matched. order_index is written as a quoted
     * string.
     */
    private void updateSection(Connection con, String s) throws SQLException {
        dlink = new PCLDataLink(con);

        String sql = "update assign set " +
        "assign_type_name='" + assign_type_name + "'," +
        "grade_type='" + grade_type  + "'," +
        "name='" + name  + "'," +
        "max_value='" + max_value  + "'," +
        "bonus_value='" + bonus_value  + "'," +
        "date_assigned=" + sqlDate(date_assigned) + "," +
        "date_due=" + sqlDate(date_due) + "," +
        "description='" + description  + "'," +
        "weight_value='" + weight_value  + "'," +
        "locked='" + locked + "'," +
        "order_index='" + order_index  + "'," +
        "marking_period='" + marking_period  + "'," +
        "cunit='" + cunit + "'," +
        "ctopics='" + ctopics  + "'," +
        "cgles='" + cgles + "'," +
        "ctest='" + ctest + "'," +
        "objective='" + objective + "'," +
        "instructional='" + instructional + "'," +
        "evaluation='" + evaluation + "'," +
        "im_other='" + im_other + "'," +
        "ea_other='" + ea_other + "'," +
        "lp_description='" + lp_description + "'," +
        "homework='" + homework  + "'," +
        "display='" + display  + "'," +
        "modifications='" + modifications + "'" +
        " where section='" + s + "'" +
        " and name='" + name + "'" +
        " and district='" + getDistrict() + "' and school='" + getSchool() + "' and marking_period='" + getMarkingPeriod() + "'";

        // Prints the full statement, including every text field, to standard output.
        System.out.println("<EXECUTING UPDATE> "+sql);

        dlink.execute(sql, false);
    }

    // Inserts this record into the given section
    private void saveSection(Connection con, String s) throws SQLException {
        // s takes the place of the section field, so copySave can insert this data into another
        // section without changing the object.
        dlink = new PCLDataLink(con);

        // The column list and the VALUES list must stay in the same order; the two dates are not
        // quoted here because sqlDate adds its own quotes or returns null.
        String sql = "INSERT into assign (" +
        "district," +
        "school," +
        "year," +
        "section," +
        "assign_type_name," +
        "grade_type," +
        "name," +
        "max_value," +
        "bonus_value," +
        "date_assigned," +
        "date_due," +
        "description," +
        "weight_value," +
        "locked," +
        "order_index," +
        "marking_period," +
        "cunit," +
        "ctopics," +
        "cgles," +
        "ctest," +
        "objective," +
        "instructional," +
        "evaluation," +
        "im_other," +
        "ea_other," +
        "lp_description," +
        "homework," +
        "display," +
        "modifications" +
        ") VALUES(" +
        "'" + district + "'," +
        "'" + school + "'," +
        "'" + year + "'," +
        "'" + s + "'," +
        "'" + assign_type_name + "'," +
        "'" + grade_type + "'," +
        "'" + name + "'," +
        "'" + max_value + "'," +
        "'" + bonus_value + "'," +
        sqlDate(date_assigned) + "," +
        sqlDate(date_due) + "," +
        "'" + description + "'," +
        "'" + weight_value + "'," +
        "'" + locked + "'," +
        "'" + order_index + "'," +
        "'" + marking_period + "'," +
        "'" + cunit + "'," +
        "'" + ctopics + "'," +
        "'" + cgles + "'," +
        "'" + ctest + "'," +
        "'" + objective + "'," +
        "'" + instructional + "'," +
        "'" + evaluation + "'," +
        "'" + im_other + "'," +
        "'" + ea_other + "'," +
        "'" + lp_description + "'," +
        "'" + homework + "'," +
        "'" + display + "'," +
        "'" + modifications + "'" +
        ")";

        System.out.println("<EXECUTING SAVE> " + sql);

        dlink.execute(sql, false);
    }

    // test a record and return a Vector of alerts or GOOD
    public Vector test(Connection con, String theSection)
    {
        // Each check below sets one flag; a failing query also sets that check's flag, so a
        // database error blocks the record rather than letting it pass.
        dlink = new PCLDataLink(con);
        // The cleaned section is the one every query below filters on, not the section field of
        // this object.
        theSection = clean(theSection);
        Vector error_codes = new Vector();
        boolean bTitle = false;
        boolean dTaught = false;
        boolean dDue = false;
        boolean bCat = false;
        boolean bUnique = false;
        boolean bGrade = false;
        boolean bPoints = false;
        boolean bBonus = false;
        String gradeType = "";
        String sql1 = "";
        ResultSet rs;

		/**
		 * Checks whether the Name is empty
		 */
		if (name==null||name.trim().equals(""))
			bTitle = true;
        System.out.println("NAME:*"+name+"*");

        /**
         * Checks whether a null category is present when other category(ies) exist
         */
        if (weight_value != null && !weight_value.equals(""))
        {
            // When this record has a category, looks for any row in the same section, year and
            // marking period with an empty or null category; finding one sets bCat. For example, a
            // section holding one uncategorized plan rejects a new plan with category 3.
            String sql2 = "select * from assign where (weight_value = '' or weight_value is null) and year='" + getYear() + "' and district='" + getDistrict() + "' and school='" + getSchool() + "' and section='" + theSection + "' and marking_Period='" + getMarkingPeriod() + "' limit 1";
            System.out.println(sql2);

            try {
                ResultSet rs2 = dlink.executeQuery(sql2, false);
                        if (rs2.first())
                        {
                            System.out.println("weight *"+getWeightValue()+"*");
                            if (!getWeightValue().equals(""))
                                bCat = true;
                            }
                    }
            catch(Exception ex)
            {
                // A failed query counts as a category conflict.
                bCat = true;
            }
        }

		/**
		 * Checks whether a lesson plan with the same name exists in the same section
		 */
		if (!bTitle)
		{
			// Only runs when a name is present; any row in the target section with the same name,
			// year and marking period sets bUnique, which copySave reads as "already saved here"
			// and answers with an update.
			String sql = "select recnum from assign where name='" + getName() + "' and year='" + getYear() + "' and district='" + getDistrict() + "' and school='" + getSchool() + "' and section='" + theSection + "' and marking_Period='" + getMarkingPeriod() + "' limit 1";
			System.out.println("UNIQUE : "+sql);
			try {
				ResultSet rs2 = dlink.executeQuery(sql, false);
				if (rs2.first()) {
					bUnique = true;
					System.out.println("An assignment with this name exsits");
				}
				}
				catch(Exception ex) {
					bUnique = true;
					ex.printStackTrace();
				}
			}


            /**
             * Checks if there are other lesson plans with different grade-types, if exists then
             * doesn't allow creation of this specific lp
             */
            sql1 = "select grade_type from assign where grade_type!='" + getGradeType() + "' and year='" + getYear() + "' and district='" + getDistrict() + "' and school='" + getSchool() + "' and section='" + theSection + "' and marking_Period='" + getMarkingPeriod() + "' limit 1";
            System.out.println(sql1);
            try {
                // Any row in the section whose grade_type differs from this one sets bGrade when
                // its value is non-empty. A SQL NULL grade_type makes equals throw, and the catch
                // turns that into bGrade too.
                rs = dlink.executeQuery(sql1, false);
                    if (rs.first())
                    {
                        gradeType = rs.getString("grade_type");
                        if (!gradeType.equals(""))  {
                           bGrade = true;
                        }

                    }
                }
			catch(Exception ex) {
				bGrade = true;
			}

            /**
             * Check if max_value or bonus_value is null
             */
            if (getMaxValue() == null || getMaxValue().equals(""))
                bPoints = true;
            // Both values are compared to "" only; a value of spaces counts as present.
            if (getBonusValue() == null || getBonusValue().equals(""))
                bBonus = true;


			// Load error_codes with status
			if (bTitle)				//Title is empty
				error_codes.addElement(ERROR_TITLE);
			else
                if (dTaught)
				error_codes.addElement(ERROR_DUE_DATE);
			else
                if (dDue)
				error_codes.addElement(ERROR_DUE_DATE);
            else
                if (bCat)
            error_codes.addElement(ERROR_CATEGORY);
			else
                if (bUnique)
				error_codes.addElement(ERROR_UNIQUE);
				else
                    if (bGrade)
				error_codes.addElement(ERROR_GRADE);
            else
                if (bPoints)
                error_codes.addElement(ERROR_POINTS);
            else
                if (bBonus)
                error_codes.addElement(ERROR_BONUS);
			else error_codes.addElement(GOOD);

		// The if-else chain above adds exactly one code, in the order written: title, category,
		// uniqueness, grade type, points, bonus. A record with an empty name and an empty
		// max_value therefore reports only TITLE.
		System.out.println("CODE SIZE: "+error_codes);
		return error_codes;
    }

    /**
     * Saves this record into aSection only when test reports GOOD. When the single code is NOT
     * UNIQUE, the existing row of the same name is updated instead. Any other code writes nothing
     * and is just returned.
     */
    private Vector copySave(Connection con, String aSection) throws SQLException {
        aSection = clean(aSection);
        //Checks whether this assignment can be copied or not by using test()
        Vector errors = test(con, aSection);
        // Safe to read element 0 because test always returns exactly one code.
        System.out.println("<COPY SAVE> "+errors.get(0).toString());
        if (errors.size()==1 && errors.get(0).equals(GOOD)) {
        	saveSection(con, aSection);
		}
        else if(errors.size()==1 && errors.get(0).equals(ERROR_UNIQUE)) {
        	//This will not save anything but will update since the assignment has already been saved before
        	updateSection(con, aSection);
        }
        return errors;
    }

    // copy this record to each of the sections and return the error codes of the last section
	public Vector copy(Connection con, Vector sections) throws SQLException {
		// Stays null when sections is empty; for several sections, the codes of all but the last
		// are discarded.
		Vector errors = null;

        for (int i=0; i < sections.size(); i++)
        {
            // Each element is turned into its string form, so the Vector may hold any object type.
            errors = copySave(con,sections.get(i).toString());
        }

		return errors;
    }

    // Return a shortened version for the Objective
    public String getShortOb() { return shrink(getObjective(), _SHORT); }
    // Return a shortened version for the homework
    public String getShortHw() { return shrink(getHomework(), _SHORT); }
    // Return a shortened version for the lesson plan
    public String getShortLp() { return shrink(getlp(), _SHORT); }

    /**
     * Null or short text goes through StringUtil.scrub, but text longer than numChar is cut to
     * numChar - 1 chars and gets " ..." without being scrubbed.
     */
    private String shrink(String s, int numChar) {
        if (s != null && s.length() > numChar)
            return s.substring(0, numChar - 1) + " ...";
        else
            return StringUtil.scrub(s);
	}

    // SQL date literal or null
    private String sqlDate(Date d) {
        // java.sql.Date prints as yyyy-mm-dd, so the time of day is dropped and the result is a
        // quoted SQL date literal; null gives the bare word null.
        return d == null ? "null" : "'" + new java.sql.Date(d.getTime()) + "'";
    }

    // scrub the input string
    private String clean(String s) {
        // Every string setter and the section argument of test and copySave go through this one
        // helper.
        return StringUtil.scrub(s);
    }
}

/*
 * Builds per-school tallies of enrolled students for a statistics report, and drill-down rosters
 * of the sections or students behind one table cell. getCounts runs a fixed series of PostgreSQL
 * queries in this order: general enrollment, selected math and science courses, AP/IB courses,
 * pre-K and discipline actions, then bullying victims. Each phase adds to one PamsBucket per
 * requested school, under string keys built from a category, grade, race code and gender, and the
 * method then returns one row per school with running Total rows. While it runs it updates count,
 * totalCount and statusText for the progress getters, and it checks isStopped so that
 * stopProcessing can end its loops early. getResourceRoster, getStudentRoster and
 * getStudentRoster2 re-select the rows behind a table/row/column cell using the same course-code
 * lists and similar filters, and all SQL goes through query, which returns a scrollable result
 * set.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.programsRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The school lookup tables, progress fields, stop flag and dedupe map are instance fields written
 * by getCounts. Two concurrent getCounts calls on one instance would therefore share and overwrite
 * each other's state.
 */
public class sbOCRStatisticsLogic
{
	/**
	 * Both tables are loaded at the start of getCounts. In schoolNames, rows hold the school code
	 * at element 0 and the name, address, city, state and zip at elements 1 to 5. In
	 * gradesOffered, rows hold the code at 0 and the grades text at 1. The lookup helpers return
	 * "" through their NullPointerException catch if these are still null.
	 */
	private PamsData schoolNames, gradesOffered;
	/**
	 * These form a progress pair per phase. totalCount is set to the phase's row count plus one,
	 * so count stays below it until the final assignment in getCounts sets count equal to
	 * totalCount. The starting values 0 and 1000 cover the time before the first query has been
	 * sized.
	 */
	private int count = 0, totalCount = 1000;
	/**
	 * Replaced with a phase-specific message, such as "Processing Student Record 12 of 251", as
	 * each record is read.
	 */
	private String statusText = "Please Wait, Loading Reporting Components...";
	/**
	 * Reset to false at the start of getCounts. Each record loop except the pre-K loop tests it
	 * once per row and breaks. It is not reset between phases, so after a stop every later loop
	 * that tests it exits on its first row. The inner schedule and discipline-detail loops never
	 * test it.
	 */
	private boolean isStopped = false;
	/**
	 * Like the course lists below, this is a quoted, comma-separated SQL literal fragment. It is
	 * spliced into an IN clause and also searched with indexOf to label a section.
	 */
	private final String _GEDPREP = "'335097'"; 

	/**
	 * Each course list is used three ways: concatenated into cocorcode IN clauses, searched with
	 * indexOf to map a row's cocorcode to a label, and passed to isTakingCourse. A new code must
	 * keep the quote-and-comma form, for example "'160321','160331'", or the spliced SQL breaks.
	 */
	private final String _ALGEBRAI = "'160321','160331','160337','160338','160380'"; 
	private final String _GEOMETRY = "'160323','160332'";
	private final String _ALGEBRAII = "'160322'";
	private final String _ADVMATH = "'160324','160339','160340','160341','160346','160347','160348','160349','160350','160375'";
	private final String _CALCULUS = "'160326','160394'";

	/**
	 * The science lists share the format above. The courses phase tests the lists in a fixed
	 * order, so a code present in two lists takes the label of whichever list is tested first.
	 */
	private final String _BIOLOGY = "'150301','150302','150304','150396','150397','150398','150399'"; 
	private final String _CHEMISTRY = "'150401','150402','150450','150451','150496','150497','150498','150499'";
	private final String _PHYSICS = "'150700','150701','150706','150707','150794','150795','150796','150797','150798','150799','150803','150805'";

	/**
	 * Tested with indexOf against the student's stfcode. A one-character code counts as retained
	 * when it occurs anywhere in this string, and an empty stfcode is excluded before the test
	 * runs.
	 */
	private final String _RETAINED = "FTXBVZLEHADJNWY1";
        
        /**
         * Used as a set, with each key mapped to itself, to count something only once within a
         * phase. It is cleared before the courses, AP/IB, discipline and victim phases. Its keys
         * are concatenations such as sidno plus course label, or a prefix plus an event id.
         */
        private HashMap _CountedMap = new HashMap();

	/**
	 * Returns the records processed so far in the current phase. Read with getStatusMax as a
	 * ratio: after 50 rows of a 250-row phase this gives 50 against 251.
	 */
	public int getStatusValue() { return this.count; }

	public int getStatusMax() { return this.totalCount; }

	private void setStatusText(String value) { this.statusText = value; }
	
	public String getStatusText() { return this.statusText; }
	
	/**
	 * Only sets the flag. getCounts still passes through its remaining phases, each breaking at
	 * its first row, then runs the load step and returns whatever the buckets had reached.
	 */
	public void stopProcessing() { isStopped = true; }
	
	/**
	 * schools is a comma-separated list of school codes, and date is an MM/dd/yyyy string used
	 * both as a bound SQL value and, once parsed, by the status checkers. year must have at least
	 * four characters because the discipline window is cut from it. Rows are added to the result
	 * only in the final load step, so an SQLException in any earlier phase is printed and an empty
	 * PamsData is returned.
	 */
	public PamsData getCounts(PCLDataLink pcldLink, secAdd sa, String district, String schools, String year, String date, boolean useSisSchool)
	{
		// Loaded before any counting because the final load step reads them through getSchoolName
		// and the other lookups.
		this.schoolNames = SetupValue.getSchoolAddresses(pcldLink, sa, year, district);
		this.gradesOffered = SetupValue.getGradesOffered(pcldLink, sa, year, district, schools);
		// Cleared here so that a stop requested during an earlier call does not cancel this one.
		isStopped = false;
		PamsData pd = new PamsData();
		ResultSet rs = null;
		HashMap bucketMap = new HashMap();
		// Creates one bucket per requested school code, after trimming. StringTokenizer drops
		// empty tokens, so "101,,102" yields two buckets, and a repeated code leaves a single
		// bucket. A student whose reporting school from getSchool is not one of these keys is
		// skipped in every phase.
		StringTokenizer schoolTokens = new StringTokenizer(schools, ",");
		int len = schoolTokens.countTokens();
		for (int index = 0; index < len; index++) {
                    String school = schoolTokens.nextToken();
                    school = (school != null ? school.trim() : "");
                    bucketMap.put(school, new PamsBucket());
		}
		
		// On a parse failure the stack trace is printed and spedDate stays at the current time.
		// The SQL still binds the raw date string, so the checkers and the queries can then work
		// from different dates.
		Date spedDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		try
		{
                    spedDate = dateFormat.parse(date);
		}
		catch(Exception e)
		{
                    e.printStackTrace();
		}
		
		// Each checker is built once with the shared connection and then queried per student id in
		// every phase.
		isSped spedChecker = new isSped(spedDate, pcldLink.getConnection());
		is504 is504Checker = new is504(spedDate, pcldLink.getConnection(), district);

		// The list starts with the values for the first three placeholders, in order: the age
		// date, styear and stdistrict. Everything appended later must follow the order in which
		// placeholders appear in sql.
		List<Object> params = new ArrayList<Object>(Arrays.asList(new Object[]{date, year, district}));
		// stage is the whole-year part of the age at the report date. When the birthdate is null,
		// the age is measured from one year before the current date, so the column is never null.
		String sql = "select * ,date_part('year',(age(?,case when stbirthdate is null "
				+ "then (current_date - 365) else stbirthdate end)))  as stage from stu0001 "
				+ "where styear = ? and stdistrict = ? ";
		// bindList writes one "?" per school and appends that school to params in the same step.
		// With useSisSchool the list is bound twice, first for stschool and then for stsisschool,
		// so "101,102" adds 101, 102, 101, 102.
		if(useSisSchool) { sql += "and (stschool in (" + bindList(schools, params) + ") or stsisschool in (" + bindList(schools, params) + ")) "; }
		else { sql += "and stschool in (" + bindList(schools, params) + ") "; }
		// Keeps students who entered on or before the date and had not left by it (the leave date
		// must be strictly after), excluding the three listed entry codes. The two dates appended
		// next fill these two placeholders.
		sql += "and (stedate <= ? or stedate is null) and (stldate > ? or stldate is null) "
				+ "and (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) ";
		// Appended after the school values because these placeholders come after the IN lists in
		// the text.
		params.add(date);
		params.add(date);
		// Gives each student's code string for the "SPEC" store, which getStuRecord splits into
		// ten spec slots.
		isInCodeStore inSpec = new isInCodeStore(spedDate, pcldLink.getConnection(),district,"SPEC","");
		String spec = "";
		try
		{
                    count = 0;
                    totalCount = 1000;
                    setStatusText("Please Wait, Loading Reporting Components...");
                    rs = query(pcldLink, sql, params.toArray());
                    // Sizes the phase: last() moves to the final row, and getRow returns its
                    // 1-based number, so 250 students give a totalCount of 251. beforeFirst then
                    // rewinds so the loop sees row 1. This depends on query asking for
                    // TYPE_SCROLL_INSENSITIVE. On an empty result last() returns false and the
                    // earlier values stay.
                    if(rs.last()) {
                        count = 0;
                        totalCount = rs.getRow() + 1;
                        setStatusText("Processing Student Record " + count + " of " + totalCount);
                        rs.beforeFirst();
                    }
                    studentRecord stuRecord;
                    PamsBucket bucket;
                    while (rs.next())
                    {
                        count++;
                        setStatusText("Processing Student Record " + count + " of " + totalCount);
                        // count is incremented before the stop check, so the status shows the row
                        // at which processing stopped.
                        if(isStopped) { break; }
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                        spec = inSpec.getCodes(sidno);
                        stuRecord = getStuRecord(rs,spec);
                        // With useSisSchool the SQL accepts a student whose stschool or
                        // stsisschool is requested, but getSchool reports stsisschool whenever it
                        // is non-empty. A student with stschool 101 requested and stsisschool 300
                        // not requested therefore finds no bucket and is skipped.
                        bucket = (PamsBucket)bucketMap.get(getSchool(useSisSchool, stuRecord));
                        if(bucket == null) { continue; }
			
                        boolean giftStu;
                        boolean disableStu;
                        // The result of isSpedStudent is discarded. The active-disabled and gifted
                        // flags drive the sped and gift keys below.
                        spedChecker.isSpedStudent(stuRecord.getStsidno());
                        disableStu = spedChecker.isActiveDisabled(stuRecord.getStsidno());
                        giftStu = spedChecker.isActiveGiftedTalented(stuRecord.getStsidno());
                        // Each category adds a race-and-gender key and a gender-only key. For race
                        // "6" and gender "F" these are "sped6F" and "spedF"; the gender-only keys
                        // give the totals by gender.
                        if(disableStu) {
                            bucket.add("sped" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                            bucket.add("sped" + stuRecord.getStgender());
                        }
                        // Gifted students are further cross-tabbed with the disabled flag and
                        // isLEP, but only by gender.
                        if(giftStu) {
                            bucket.add("gift" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                            bucket.add("gift" + stuRecord.getStgender());
                            if(disableStu) { bucket.add("giftsped" + stuRecord.getStgender()); }
                            if(stuRecord.isLEP()) { bucket.add("giftlep" + stuRecord.getStgender()); }
                        }
                        if(stuRecord.isLEP()) { 
                            bucket.add("lep" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                            bucket.add("lep" + stuRecord.getStgender()); 
                            if(disableStu) { bucket.add("lepsped" + stuRecord.getStgender()); }
                        }
                        // A grade value of "-1" feeds the prek keys, with sped and lep variants by
                        // gender.
                        if(stuRecord.getStgrade().equals("-1")) { 
                            bucket.add("prek" + stuRecord.getStgender()); 
                            bucket.add("prek" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                            if(disableStu) { bucket.add("preksped" + stuRecord.getStgender()); }
                            if(stuRecord.isLEP()) { bucket.add("preklep" + stuRecord.getStgender()); }
                        }
                        // "504" plus gender counts every student for whom is504() is true. The
                        // 504nonsped keys count only those who are not also active disabled.
                        if(stuRecord.is504()) { 
                            bucket.add("504" + stuRecord.getStgender());
                            if(!disableStu) {
                                bucket.add("504nonsped" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("504nonsped" + stuRecord.getStgender());
                            }
                            if(stuRecord.isLEP() && !disableStu) { bucket.add("504nonspedlep" + stuRecord.getStgender()); }
                        }
                        // Runs one programs query per student through isLepPrograms. This is
                        // independent of isLEP(), so a student can appear under lepprog, under
                        // lep, or under both.
                        if(isLepPrograms(pcldLink, stuRecord.getStsidno(), spedDate)) { 
                            bucket.add("lepprog" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                            bucket.add("lepprog" + stuRecord.getStgender());
                            if(disableStu) { bucket.add("lepprogsped" + stuRecord.getStgender()); }
                        }
                        // retained
                        if(!(stuRecord.getStfcode().isEmpty()) && _RETAINED.indexOf(stuRecord.getStfcode()) > -1) {
                            // Reached when stfcode is non-empty and found in _RETAINED. Keys carry
                            // the grade and an underscore, so grade "09", race "6" and gender "F"
                            // give "retained09_6F" and "retained09_F".
                            bucket.add("retained" + stuRecord.getStgrade() + "_" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                            bucket.add("retained" + stuRecord.getStgrade() + "_" + stuRecord.getStgender());
                            if(stuRecord.isLEP()) { bucket.add("retainedlep" + stuRecord.getStgrade() + "_" + stuRecord.getStgender()); }
                            if(disableStu) { bucket.add("retainedsped" + stuRecord.getStgrade() + "_" + stuRecord.getStgender()); }
                            if(stuRecord.is504() & !disableStu) { bucket.add("retained504nonsped" + stuRecord.getStgrade() + "_" + stuRecord.getStgender()); }
                        }
                        
                        // Every student who reached a requested bucket adds to its eth, gen and
                        // plain "total" keys, so "total" is the enrolled head count for that
                        // school.
                        bucket.add("eth" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender()); 
                        bucket.add("gen" + stuRecord.getStgender());
                        bucket.add("total");
                    }	
                    // Cleared so that the courses phase starts with no sidno-plus-course keys.
                    _CountedMap.clear();
                    /**
                     ***********  START COURSES **************
                     */
                    String coursesSQL = "select distinct redistrict,reschool,recourse,resection, cocorcode from resource, courses where reyear = ? "
                                    + "and redistrict = ? "
                                    + "and recourse = cocorlocal "
                                    + "and (codistrict = ?  or codistrict = '' or codistrict is null) "
                                    + "and (coschool = reschool or coschool = '700') "
                                    + "and ((to_number(regrade,'99') = cogdfrom) or (to_number(regrade,'99') > 8 and cogdfrom > 8)) "
                                    + "and cocorcode in(" + _ALGEBRAI + "," + _ALGEBRAII + "," + _GEOMETRY + "," + _ADVMATH + ","+ _CALCULUS + ","+ _BIOLOGY + ","+ _CHEMISTRY + ","+ _PHYSICS + "," + _GEDPREP +") ";					
                    // The query above selects distinct sections whose state code is in any of the
                    // nine lists. It matches grades when to_number(regrade) equals cogdfrom, or
                    // when both are above 8: regrade "10" matches cogdfrom 9, while "07" needs
                    // cogdfrom 7.
                    setStatusText("Querying Resource Records... ");
                    // Closes the previous result before reassigning rs. Because query sets
                    // closeOnCompletion, this also releases that statement.
                    rs.close();
                    // The three values fill reyear, redistrict and codistrict, in that order.
                    rs = query(pcldLink, coursesSQL, year, district, district);
                    if(rs.last()) {
                        count = 0;
                        totalCount = rs.getRow() + 1;
                        setStatusText("Processing Resource Record " + count + " of " + totalCount);
                        rs.beforeFirst();
                    }
                    
                    ResultSet schedRS;
                    boolean countIt = false, isFirst = false;
                    while (rs.next())
                    {
                        count++;
                        if(isStopped) { break; }
                        setStatusText("Processing Resource Record " + count + " of " + totalCount);
                        String school = StringUtil.scrub(rs.getString("reschool"));
                        String section = StringUtil.scrub(rs.getString("resection"));
                        String code = StringUtil.scrub(rs.getString("cocorcode"));
                        String course = "";
                        // Labels the section by the first list whose text contains the code, in
                        // the order tested here. For example, 160322 occurs only in _ALGEBRAII,
                        // giving "ALGEBRA II". A code found in no list leaves the label empty.
                        if(_ALGEBRAI.indexOf(code) > -1) { course = "ALGEBRA I"; }
                        else if(_ALGEBRAII.indexOf(code) > -1) { course = "ALGEBRA II"; }
                        else if(_GEOMETRY.indexOf(code) > -1) { course = "GEOMETRY"; }
                        else if(_ADVMATH.indexOf(code) > -1) { course = "ADV MATH"; }
                        else if(_CALCULUS.indexOf(code) > -1) { course = "CALCULUS"; }
                        else if(_BIOLOGY.indexOf(code) > -1) { course = "BIOLOGY"; }
                        else if(_CHEMISTRY.indexOf(code) > -1) { course = "CHEMISTRY"; }
                        else if(_PHYSICS.indexOf(code) > -1) { course = "PHYSICS"; }
                        else if(_GEDPREP.indexOf(code) > -1) { course = "GEDPREP"; }
                        // Returns one row per student enrolled in this section, using distinct on
                        // stsidno. The stu0001 side requires stschool to equal the section's
                        // school, so useSisSchool does not widen this join.
                        String schedSQL = "select distinct on (stsidno) *,date_part('year',(age(?,"
                                    + "case when stbirthdate is null then (current_date - 365) else stbirthdate end)))  as stage "
                                    + "from stu0001, schedprd where styear = ? and "
                                    + "stdistrict = ? and stschool = ? "   
                                    + "and (stedate <= ? or stedate is null) and (stldate > ? or stldate is null) "
                                    + "and (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) "
                                    + "and scdistrict = ? and scschool = ? and scyear = ? "
                                    + "and scsec = ? and scsidno = stsidno";
                        // The eleven values follow placeholder order: age date, styear,
                        // stdistrict, stschool, two enrollment dates, then scdistrict, scschool,
                        // scyear and scsec.
                        schedRS = query(pcldLink, schedSQL, date, year, district, school, date, date, district, school, year, section);
                        // count is the outer resource counter here. totalCount is the resource row
                        // count plus one, so this guard holds throughout the outer loop.
                        while(schedRS.next() && count < totalCount)
                        {
                            String sidno = StringUtil.scrub(schedRS.getString("stsidno"));
                            spec = inSpec.getCodes(sidno);
                            stuRecord = getStuRecord(schedRS,spec);
                            countIt = false;
                            if(_CountedMap.containsKey(stuRecord.getStsidno() + course)) { countIt = false; }
                            else {
                                _CountedMap.put(stuRecord.getStsidno() + course, stuRecord.getStsidno() + course);
                                countIt = true;
                            }
                            if(countIt) {
                                // Chooses the bucket by the student's reporting school, not by the
                                // section's school.
                                PamsBucket cbucket = (PamsBucket)bucketMap.get(getSchool(useSisSchool, stuRecord));
                                if(cbucket == null) { continue; }
                                
                                // The bare label key counts sections: the first newly counted
                                // student in a section with this label adds 1.
                                if(!_CountedMap.containsKey(section + course)) {
                                    cbucket.add(course);
                                    _CountedMap.put(section + course, section + course);
                                }
                                // Example keys for grade "09", race "6" and gender "M" in ALGEBRA
                                // I: "ALGEBRA I09M", "ALGEBRA I096M", "ALGEBRA IM" and "ALGEBRA
                                // I6M".
                                cbucket.add(course + stuRecord.getStgrade() + stuRecord.getStgender());
                                cbucket.add(course + stuRecord.getStgrade() + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                cbucket.add(course + stuRecord.getStgender());
                                cbucket.add(course + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
								
				// Makes the same checker calls as the enrollment phase. Only the disabled flag is
				// used, adding "sped"-suffixed keys; isLEP adds "lep"-suffixed keys.
				spedChecker.isSpedStudent(stuRecord.getStsidno());
				spedChecker.isActiveGiftedTalented(stuRecord.getStsidno());
				boolean disableStu = spedChecker.isActiveDisabled(stuRecord.getStsidno());
				if(disableStu) {
                                    cbucket.add(course + stuRecord.getStgrade() + stuRecord.getStgender() + "sped");
                                    cbucket.add(course + stuRecord.getStgender() + "sped");
				}
				if(stuRecord.isLEP()) {
                                    cbucket.add(course + stuRecord.getStgrade() + stuRecord.getStgender() + "lep");
                                    cbucket.add(course + stuRecord.getStgender() + "lep");
				}
				// In GEDPREP sections, students whose stage parses to 16 through 19 get further
				// increments on the label-plus-gender and race keys and on their sped and lep
				// variants. An unparsable stage leaves age at 0, which never qualifies.
				if(course.equals("GEDPREP")) {
					int age = 0;
					try { age = Integer.parseInt(stuRecord.getStage()); }
					catch(Exception e) { e.printStackTrace(); }
					if(age >= 16 && age <= 19) {
                                            cbucket.add(course + stuRecord.getStgender());
                                            cbucket.add(course + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                            if(disableStu) { cbucket.add(course + stuRecord.getStgender() + "sped"); }
                                            if(stuRecord.isLEP()) { cbucket.add(course + stuRecord.getStgender() + "lep"); }
					}
				}
				if(course.equals("ALGEBRA I") && isPass(pcldLink, stuRecord, section)) {
                                    cbucket.add(course + stuRecord.getStgrade() + stuRecord.getStgender() + "PASSED");
                                    cbucket.add(course + stuRecord.getStgrade() + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender() + "PASSED");
                                    cbucket.add(course + stuRecord.getStgender() + "PASSED");
                                    cbucket.add(course + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender() + "PASSED");
                                    if(disableStu) {
                                        cbucket.add(course + stuRecord.getStgrade() + stuRecord.getStgender() + "sped" + "PASSED");
                                        cbucket.add(course + stuRecord.getStgender() + "sped" + "PASSED");
                                    }
                                    if(stuRecord.isLEP()) {
                                        cbucket.add(course + stuRecord.getStgrade() + stuRecord.getStgender() + "lep" + "PASSED");
                                        cbucket.add(course + stuRecord.getStgender() + "lep" + "PASSED");
                                    }
				} // passed
                            } // count it
			}
                        // Closing each section's result, and with it its statement, keeps open
                        // statements from building up across sections.
                        schedRS.close();
                    }
                    
                    /**
                     ***********  START AP/IB **************
                     */
                    _CountedMap.clear();
                    // Cleared just before this query so AP/IB dedupe starts fresh. The query picks
                    // sections whose cocomm matches V, 4 or 6 (PostgreSQL ~ is a regex match, here
                    // on one character), or whose costd is M or F with cogroup other than 6. Grade
                    // matching works as in the courses phase.
                    String apCoursesSQL = "select distinct redistrict,reschool,recourse,resection,"
                                    + "cocomm,cogroup, costd,cocorcode from resource, courses where reyear = ? "
                                    + "and redistrict = ? "
                                    + "and recourse = cocorlocal "
                                    + "and (codistrict = ?  or codistrict = '' or codistrict is null) "
                                    + "and (coschool = reschool or coschool = '700') "
                                    + "and ((to_number(regrade,'99') = cogdfrom) or (to_number(regrade,'99') > 8 and cogdfrom > 8)) "
                                    + "and (cocomm ~ 'V' or cocomm ~ '4' or cocomm ~ '6' or (costd in('M','F') and cogroup != '6')) ";
					
                    setStatusText("Querying Course Records... ");
                    rs.close();
                    // Binds year, district and district to reyear, redistrict and codistrict.
                    rs = query(pcldLink, apCoursesSQL, year, district, district);
                    if(rs.last()) {
                        count = 0;
                        totalCount = rs.getRow() + 1;
                        setStatusText("Processing Course Record " + count + " of " + totalCount);
                        rs.beforeFirst();
                    }
                    while (rs.next())
                    {
                        count++;
                        if(isStopped) { break; }
                        setStatusText("Processing Course Record " + count + " of " + totalCount);
                        String school = StringUtil.scrub(rs.getString("reschool"));
                        String section = StringUtil.scrub(rs.getString("resection"));
                        // The local course name is also the sccor filter below and, for AP labels,
                        // a bucket key of its own.
                        String cname = StringUtil.scrub(rs.getString("recourse"));
                        String honor = StringUtil.scrub(rs.getString("cocomm"));
                        String code = StringUtil.scrub(rs.getString("cocorcode"));
                        String group = StringUtil.scrub(rs.getString("cogroup"));
                        String std = StringUtil.scrub(rs.getString("costd"));
                        // Derives the label. cocomm "V" with cogroup "5" gives "AP5", and with
                        // cogroup "2" gives "AP0". Any cocomm containing "6" becomes "IB", even
                        // alongside V. A row selected only through costd keeps an empty label, so
                        // its keys are just gender or race plus gender.
                        String course = "";
                        if(honor.indexOf("V") > -1 |  honor.indexOf("4") > -1) { 
                            if("357".indexOf(group) > -1) { course = "AP" + group; }
                            else { course = "AP0"; }
                        }
                        if(honor.indexOf("6") > -1) { course = "IB"; }
			
                        // Unlike the courses phase, this query also requires sccor to equal the
                        // section's local course. It selects only stu0001 columns plus stage.
                        String schedSQL = "select distinct on (stsidno) stu0001.*, date_part('year',(age(?,"
                                    + "case when stbirthdate is null then (current_date - 365) else stbirthdate end)))  "
                                    + "as stage from stu0001,schedprd where styear = ? and "
                                    + "stdistrict = ? and stschool = ? "   
                                    + "and (stedate <= ? or stedate is null) and (stldate > ? or stldate is null) "
                                    + "and (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) "
                                    + "and scdistrict = ? and scschool = ? and scyear = ? "
                                    + "and scsec = ? and sccor = ? and scsidno = stsidno";
                        // The twelve values follow placeholder order, ending with scsec and sccor.
                        schedRS = query(pcldLink, schedSQL, date, year, district, school, date, date, district, school, year, section, cname);
                        while(schedRS.next() && count < totalCount)
                        {
                            String sidno = StringUtil.scrub(schedRS.getString("stsidno"));
                            spec = inSpec.getCodes(sidno);
                            stuRecord = getStuRecord(schedRS,spec);
                            countIt = false;
                            isFirst = false;
                            // Each student is counted once per label, using sidno plus label as
                            // the key.
                            if(_CountedMap.containsKey(stuRecord.getStsidno() + course)) { countIt = false; }
                            else {
                                _CountedMap.put(stuRecord.getStsidno() + course, stuRecord.getStsidno() + course);
                                countIt = true;
                            }
                            // The school-plus-label-plus-section key uses the student's reporting
                            // school, and it marks the first student seen for that section.
                            if(_CountedMap.containsKey(getSchool(useSisSchool, stuRecord) + course + section)) { isFirst = false; }
                            else {
                                _CountedMap.put(getSchool(useSisSchool, stuRecord) + course + section, getSchool(useSisSchool, stuRecord) + course + section);
                                isFirst = true;
                            }

                            if(countIt) {
                                PamsBucket cbucket = (PamsBucket)bucketMap.get(getSchool(useSisSchool, stuRecord));
                                if(cbucket == null) { continue; }
                                // Counts the section once, by group and costd. Group "3" with an
                                // _ALGEBRAI code and costd "F" gives "SEXMATH13F", and group "3"
                                // with another code gives "SEXMATH23F". Group "5" gives "SEX5F"
                                // and group "2" gives "SEX0F".
                                if(isFirst) {
                                    if(group.equals("3")) {
                                        if(_ALGEBRAI.indexOf(code) > -1) { cbucket.add("SEXMATH1" + group + std); }
                                        else if(_ALGEBRAII.indexOf(code) > -1) { cbucket.add("SEXMATH1" + group + std); }
                                        else if(_GEOMETRY.indexOf(code) > -1) { cbucket.add("SEXMATH1" + group + std); }
                                        else { cbucket.add("SEXMATH2" + group + std); }
                                    }
                                    else if(group.equals("1")) { cbucket.add("SEX" + group + std); }
                                    else if(group.equals("5")) { cbucket.add("SEX" + group + std); }
                                    else { cbucket.add("SEX0" + std); }
                                }
                                // Label keys by gender and by race plus gender, such as "AP5M" and
                                // "AP56M", with sped and lep variants below.
                                cbucket.add(course + stuRecord.getStgender());
                                cbucket.add(course + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                spedChecker.isSpedStudent(stuRecord.getStsidno());
                                spedChecker.isActiveGiftedTalented(stuRecord.getStsidno());
                                boolean disableStu = spedChecker.isActiveDisabled(stuRecord.getStsidno());
                                if(disableStu) {
                                    cbucket.add(course + stuRecord.getStgender() + "sped");
                                }
                                if(stuRecord.isLEP()) {
                                    cbucket.add(course + stuRecord.getStgender() + "lep"); 
                                }
                                // Applies to AP labels only, including "AP0" but not "IB". The
                                // cname key counts this school's AP enrollments per course name,
                                // and its first increment adds to APUNIQUE, the number of distinct
                                // AP course names. The "AP" plus sidno key reaching 1 marks a
                                // student's first AP course, so the APSTU keys count distinct AP
                                // students.
                                if(course.indexOf("AP") > -1) {
                                    cbucket.add(cname); 
                                    if(cbucket.getCount(cname) == 1) { cbucket.add("APUNIQUE"); }
                                    cbucket.add("AP" + stuRecord.getStsidno()); 
                                    if(cbucket.getCount("AP" + stuRecord.getStsidno()) == 1) {
                                        cbucket.add("APSTU" + stuRecord.getStgender());
                                        cbucket.add("APSTU" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender()); 
                                        if(disableStu) { cbucket.add("APSTU" + stuRecord.getStgender() + "sped"); }
                                        if(stuRecord.isLEP()) { cbucket.add("APSTU" + stuRecord.getStgender() + "lep");  }
                                    }
                                }
                            } // count
			}
                        // Each AP/IB section's result is closed before the next one.
                        schedRS.close();
                    }
                    
                    /**
                     *******
                     * PK and discipline counts
                     *******
                     */
                    _CountedMap.clear();
                    // Builds the discipline window from the first four characters of year: "2324"
                    // gives "2023-08-01" through "2024-07-31". A year shorter than four characters
                    // throws StringIndexOutOfBoundsException, which this method's SQLException
                    // catch does not handle.
                    String year1 = "20" + year.substring(0,2) + "-08-01";
                    String year2 = "20" + year.substring(2,4) + "-07-31";
                    // Each query gets its own parameter list because bindList appends to whatever
                    // list it is given in placeholder order.
                    List<Object> pkParams = new ArrayList<Object>(Arrays.asList(new Object[]{date, year, district}));
                    // Selects students in grade "-1" with stlcode "60" who are enrolled on the
                    // date, one row each.
                    String testSQLpk = "select distinct on(stsidno) stu0001.* ,date_part('year',(age(?,"
                                    + "case when stbirthdate is null then (current_date - 365) else stbirthdate end)))  as stage "
                                    + "from stu0001 where styear = ? "
                                    + "and stdistrict = ? ";
                    if(useSisSchool) { testSQLpk += "and (stschool in (" + bindList(schools, pkParams) + ") or stsisschool in (" + bindList(schools, pkParams) + ")) "; }
                    else { testSQLpk += "and stschool in (" + bindList(schools, pkParams) + ") "; }
                    testSQLpk += "and (stedate <= ? or stedate is null) and (stldate > ? or stldate is null) "
				+ "and (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) "
				+ "and stgrade = '-1' and stlcode = '60'";
                    pkParams.add(date);
                    pkParams.add(date);
					
                    // The join to discipline limits this query to students with at least one
                    // non-bus discipline row inside the window. The two window dates are appended
                    // last to match the final placeholders.
                    List<Object> discParams = new ArrayList<Object>(Arrays.asList(new Object[]{date, year, district}));
                    String testSQL = "select distinct on(stsidno) stu0001.* ,date_part('year',(age(?,"
                                    + "case when stbirthdate is null then (current_date - 365) else stbirthdate end)))  as stage "
                                    + "from stu0001,discipline where styear = ? "
                                    + "and stdistrict = ? ";
                    if(useSisSchool) { testSQL += "and (stschool in (" + bindList(schools, discParams) + ") or stsisschool in (" + bindList(schools, discParams) + ")) "; }
                    else { testSQL += "and stschool in (" + bindList(schools, discParams) + ") "; }
                    testSQL += "and (stedate <= ? or stedate is null) and (stldate > ? or stldate is null) "
				+ "and (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) "
				+ "and stsidno = disidno and stdistrict = didistrict "
				+ "and dirdate >= ? AND dirdate  <= ? "
				+ "AND (dibus is null or dibus != 'Y')";
                    discParams.add(date);
                    discParams.add(date);
                    discParams.add(year1);
                    discParams.add(year2);
					
                    setStatusText("Querying Discipline Records... ");
                    rs.close();
                    // This pre-K loop neither updates progress nor tests isStopped.
                    rs = query(pcldLink, testSQLpk, pkParams.toArray());
                    if(rs.last()) {
                        rs.beforeFirst();
                    }
                    while (rs.next())
                    {
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                        spec = inSpec.getCodes(sidno);
                        stuRecord = getStuRecord(rs,spec);
			
                        bucket = (PamsBucket)bucketMap.get(getSchool(useSisSchool, stuRecord));
                        if(bucket == null) { continue; }
						
                        // Only the disabled flag is used here, and isSpedStudent is not called
                        // first, unlike in the earlier loops.
                        boolean disableStu = spedChecker.isActiveDisabled(stuRecord.getStsidno());
						
                        bucket.add("DISCexppk" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                        bucket.add("DISCexppk" + stuRecord.getStgender());
                        if(stuRecord.isLEP()) {
                            bucket.add("DISClepexppk" + stuRecord.getStgender());
                        }
                        if(disableStu) {
                            bucket.add("DISCspedexppk" + stuRecord.getStgender());
                        }
                    }
                    rs.close();
                    // One row per student who has discipline in the window. The detail rows are
                    // fetched per student below.
                    rs = query(pcldLink, testSQL, discParams.toArray());
                    if(rs.last()) {
                        count = 0;
                        totalCount = rs.getRow() + 1;
                        setStatusText("Processing Discipline Record " + count + " of " + totalCount);
                        rs.beforeFirst();
                    }
                    String dSql;
                    ResultSet dRS;
                    while (rs.next())
                    {
                        count++;
                        if(isStopped) { break; }
                        setStatusText("Processing Discipline Record " + count + " of " + totalCount);
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                        spec = inSpec.getCodes(sidno);
                        stuRecord = getStuRecord(rs,spec);
			
                        bucket = (PamsBucket)bucketMap.get(getSchool(useSisSchool, stuRecord));
			if(bucket == null) { continue; }
					
                        // 504 status here comes from the dated is504 checker rather than from the
                        // record's is504().
                        boolean is504Stu = is504Checker.is504(stuRecord.getStsidno());
                        boolean disableStu = spedChecker.isActiveDisabled(stuRecord.getStsidno());
						
                        // The detail query filters on the student's stschool, even when the bucket
                        // was chosen through stsisschool.
                        dSql = "SELECT * FROM discipline WHERE disidno = ? "
						+ "AND didistrict = ? AND dischool = ? "
						+ "AND dirdate >= ? AND dirdate <= ? "
						+ "AND (dibus is null OR dibus != 'Y')";
                        dRS = query(pcldLink, dSql, stuRecord.getStsidno(), district, stuRecord.getStschool(), year1, year2);
                        boolean corporal = false;
                        // These counters are local to each student and start at zero each time.
                        // corporal is a flag rather than a count.
                        int ISS = 0, OSS = 0, ARREST = 0, REFERRAL = 0, EXPWITH = 0, EXPWITHOUT = 0, PHYS_RESTRAINT = 0, 
                                        MECH_RESTRAINT = 0, SECLUSION = 0, BULLY_SEX = 0, BULLY_RACE = 0, BULLY_DISABILITY = 0,
                                        BULLY_SEX_UNIQUE = 0, BULLY_RACE_UNIQUE = 0, BULLY_DISABILITY_UNIQUE = 0;
                        String tmp;
                        // Checks four action columns per discipline row, and each column adds at
                        // most one count. A row with "10" in diadact1 and diadact3 raises ISS by
                        // 2, and "12" in any column sets corporal.
                        while(dRS.next()) {
                            tmp = (dRS.getString("diadact1") != null ? dRS.getString("diadact1").trim() : "");
                            if(tmp.equals("12")) { corporal = true; }
                            else if(tmp.equals("10")) { ISS++; }
                            else if(tmp.equals("09")) { OSS++; }
                            else if(tmp.equals("98")) { REFERRAL++; }
                            else if(tmp.equals("59")) { ARREST++; }
                            else if(tmp.equals("50")) { PHYS_RESTRAINT++; }
                            else if(tmp.equals("51")) { MECH_RESTRAINT++; }
                            else if(tmp.equals("52")) { SECLUSION++; }

                            tmp = (dRS.getString("diadact2") != null ? dRS.getString("diadact2").trim() : "");
                            if(tmp.equals("12")) { corporal = true; }
                            else if(tmp.equals("10")) { ISS++; }
                            else if(tmp.equals("09")) { OSS++; }
                            else if(tmp.equals("98")) { REFERRAL++; }
                            else if(tmp.equals("59")) { ARREST++; }
                            else if(tmp.equals("50")) { PHYS_RESTRAINT++; }
                            else if(tmp.equals("51")) { MECH_RESTRAINT++; }
                            else if(tmp.equals("52")) { SECLUSION++; }

                            tmp = (dRS.getString("diadact3") != null ? dRS.getString("diadact3").trim() : "");
                            if(tmp.equals("12")) { corporal = true; }
                            else if(tmp.equals("10")) { ISS++; }
                            else if(tmp.equals("09")) { OSS++; }
                            else if(tmp.equals("98")) { REFERRAL++; }
                            else if(tmp.equals("59")) { ARREST++; }
                            else if(tmp.equals("50")) { PHYS_RESTRAINT++; }
                            else if(tmp.equals("51")) { MECH_RESTRAINT++; }
                            else if(tmp.equals("52")) { SECLUSION++; }

                            tmp = (dRS.getString("diadact4") != null ? dRS.getString("diadact4").trim() : "");
                            if(tmp.equals("12")) { corporal = true; }
                            else if(tmp.equals("10")) { ISS++; }
                            else if(tmp.equals("09")) { OSS++; }
                            else if(tmp.equals("98")) { REFERRAL++; }
                            else if(tmp.equals("59")) { ARREST++; }
                            else if(tmp.equals("50")) { PHYS_RESTRAINT++; }
                            else if(tmp.equals("51")) { MECH_RESTRAINT++; }
                            else if(tmp.equals("52")) { SECLUSION++; }

                            // The disisaction column contributes separately: "5" or "7" raises
                            // EXPWITH, and "3" raises EXPWITHOUT.
                            tmp = (dRS.getString("disisaction") != null ? dRS.getString("disisaction").trim() : "");
                            if(tmp.equals("5")) { EXPWITH++; }
                            else if(tmp.equals("7")) { EXPWITH++; }
                            else if(tmp.equals("3")) { EXPWITHOUT++; }
			
                            // Each row with a matching motivation raises the student's count. The
                            // _UNIQUE counters rise only the first time an event id is seen in
                            // this phase, so an event involving two disciplined students adds 1,
                            // not 2. All rows with an empty event id share one key per motivation.
                            tmp = (dRS.getString("dibully_motivation") != null ? dRS.getString("dibully_motivation").trim() : "");
                            if(tmp.equals("03")) { 
                                BULLY_SEX++;
                                String eventID = (dRS.getString("dieventid") != null ? dRS.getString("dieventid").trim() : "");
                                if(!_CountedMap.containsKey("SEX" + eventID)) { _CountedMap.put("SEX" + eventID, "SEX" + eventID); BULLY_SEX_UNIQUE++; }
                            }
                            else if(tmp.equals("06")) { 
                                BULLY_RACE++; 
                                String eventID = (dRS.getString("dieventid") != null ? dRS.getString("dieventid").trim() : "");
                                if(!_CountedMap.containsKey("RACE" + eventID)) { _CountedMap.put("RACE" + eventID, "RACE" + eventID); BULLY_RACE_UNIQUE++; }
                            }
                            else if(tmp.equals("02")) { 
                                BULLY_DISABILITY++; 
                                String eventID = (dRS.getString("dieventid") != null ? dRS.getString("dieventid").trim() : "");
                                if(!_CountedMap.containsKey("DISABILITY" + eventID)) { _CountedMap.put("DISABILITY" + eventID, "DISABILITY" + eventID); BULLY_DISABILITY_UNIQUE++; }
                                
                            }
                        }
                        dRS.close();
                        // setCount combined with getCount adds the student's whole unique count at
                        // once, where add is used everywhere else for single increments.
                        if(BULLY_SEX_UNIQUE > 0) { bucket.setCount("BULLY_SEX_UNIQUE", bucket.getCount("BULLY_SEX_UNIQUE") + BULLY_SEX_UNIQUE); }
                        if(BULLY_RACE_UNIQUE > 0) { bucket.setCount("BULLY_RACE_UNIQUE", bucket.getCount("BULLY_RACE_UNIQUE") + BULLY_RACE_UNIQUE); }
                        if(BULLY_DISABILITY_UNIQUE > 0) { bucket.setCount("BULLY_DISABILITY_UNIQUE", bucket.getCount("BULLY_DISABILITY_UNIQUE") + BULLY_DISABILITY_UNIQUE); }
                        // For grade "-1" students, exactly one OSS gives the "pk" keys and more
                        // than one gives the "pkx" keys. These are added on top of the keys below.
                        if(stuRecord.getStgrade().equals("-1")) {
                            if(OSS > 1) {
                                bucket.add("DISCosspkx" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCosspkx" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCleposspkx" + stuRecord.getStgender());
                                }
                                if(disableStu) {
                                    bucket.add("DISCspedosspkx" + stuRecord.getStgender());
                                }
                            }
                            else if(OSS == 1) {
                                bucket.add("DISCosspk" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCosspk" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCleposspk" + stuRecord.getStgender());
                                }
                                if(disableStu) {
                                    bucket.add("DISCspedosspk" + stuRecord.getStgender());
                                }
                            }
                        }
                        
                        
                        // Students who are neither 504 nor disabled go to the plain DISC keys, and
                        // all others go to the DISCsped keys in the else branch. Both operands are
                        // plain booleans, so the single & only changes evaluation, not the result.
                        if(!is504Stu & !disableStu) {
                            if(corporal) {
                                bucket.add("DISCcorp" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCcorp" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepcorp" + stuRecord.getStgender());
                                }
                            }
                            // Each key counts students, not incidents: a student with three ISS
                            // adds 1 to DISCiss.
                            if(ISS > 0) {
                                bucket.add("DISCiss" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCiss" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepiss" + stuRecord.getStgender());
                                }
                            }
                            // OSS == 1 and OSS > 1 are mutually exclusive, so a student lands in
                            // either the oss or the ossx keys.
                            if(OSS == 1) {
                                bucket.add("DISCoss" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCoss" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCleposs" + stuRecord.getStgender());
                                }
                            }
                            if(OSS > 1) {
                                bucket.add("DISCossx" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCossx" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepossx" + stuRecord.getStgender());
                                }
                            }
                            if(EXPWITH > 0) {
                                bucket.add("DISCexpw" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCexpw" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepexpw" + stuRecord.getStgender());
                                }
                            }
                            if(EXPWITHOUT > 0) {
                                bucket.add("DISCexpwo" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCexpwo" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepexpwo" + stuRecord.getStgender());
                                }
                            }
                            if(REFERRAL > 0) {
                                bucket.add("DISCrefferal" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCrefferal" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCleprefferal" + stuRecord.getStgender());
                                }
                            }
                            if(ARREST > 0) {
                                bucket.add("DISCarrest" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCarrest" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCleparrest" + stuRecord.getStgender());
                                }
                            }
                            // The restraint and seclusion keys count students, while their "Total"
                            // keys sum actions. Two students with 2 and 1 physical restraints give
                            // DISCphys_restraint 2 and DISCphys_restraintTotal 3.
                            if(PHYS_RESTRAINT > 0) {
                                bucket.add("DISCphys_restraint" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCphys_restraint" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepphys_restraint" + stuRecord.getStgender());
                                }
                                bucket.setCount("DISCphys_restraintTotal", bucket.getCount("DISCphys_restraintTotal") + PHYS_RESTRAINT);
                            }
                            if(MECH_RESTRAINT > 0) {
                                bucket.add("DISCmech_restraint" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCmech_restraint" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepmech_restraint" + stuRecord.getStgender());
                                }
                                bucket.setCount("DISCmech_restraintTotal", bucket.getCount("DISCmech_restraintTotal") + MECH_RESTRAINT);
                            }
                            if(SECLUSION > 0) {
                                bucket.add("DISCseclusion" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCseclusion" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepseclusion" + stuRecord.getStgender());
                                }
                                bucket.setCount("DISCseclusionTotal", bucket.getCount("DISCseclusionTotal") + SECLUSION);
                            }
                            // The bullying keys here share names with those in the 504-or-sped
                            // branch, so DISCbullysex and its siblings count students from both
                            // groups.
                            if(BULLY_SEX > 0) {
                                bucket.add("DISCbullysex" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCbullysex" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepbullysex" + stuRecord.getStgender());
                                }
                            }
                            if(BULLY_RACE > 0) {
                                bucket.add("DISCbullyrace" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCbullyrace" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepbullyrace" + stuRecord.getStgender());
                                }
                            }
                            if(BULLY_DISABILITY > 0) {
                                bucket.add("DISCbullydisability" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCbullydisability" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepbullydisability" + stuRecord.getStgender());
                                }
                            }
                        } // neither 504 nor sped
                        else {
                            // This branch covers students who are 504, disabled, or both. The
                            // DISCsped keys include all of them, and the DISCsped504 keys pick out
                            // the 504 subset.
                            if(corporal) {
                                bucket.add("DISCspedcorp" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCspedcorp" + stuRecord.getStgender());
                                if(is504Stu) { bucket.add("DISCsped504corp" + stuRecord.getStgender()); }
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCspedlepcorp" + stuRecord.getStgender());
                                }
                            }
                            if(ISS > 0) {
                                bucket.add("DISCspediss" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCspediss" + stuRecord.getStgender());
                                if(is504Stu) { bucket.add("DISCsped504iss" + stuRecord.getStgender()); }
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCspedlepiss" + stuRecord.getStgender());
                                }
                            }
                            if(OSS == 1) {
                                bucket.add("DISCspedoss" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCspedoss" + stuRecord.getStgender());
                                if(is504Stu) { bucket.add("DISCsped504oss" + stuRecord.getStgender()); }
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCspedleposs" + stuRecord.getStgender());
                                }
                            }
                            if(OSS > 1) {
                                bucket.add("DISCspedossx" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCspedossx" + stuRecord.getStgender());
                                if(is504Stu) { bucket.add("DISCsped504ossx" + stuRecord.getStgender()); }
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCspedlepossx" + stuRecord.getStgender());
                                }
                            }
                            if(EXPWITH > 0) {
                                bucket.add("DISCspedexpw" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCspedexpw" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCspedlepexpw" + stuRecord.getStgender());
                                }
                            }
                            if(EXPWITHOUT > 0) {
                                bucket.add("DISCspedexpwo" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCspedexpwo" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCspedlepexpwo" + stuRecord.getStgender());
                                }
                            }
                            if(REFERRAL > 0) {
                                bucket.add("DISCspedrefferal" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCspedrefferal" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCspedleprefferal" + stuRecord.getStgender());
                                }
                            }
                            if(ARREST > 0) {
                                bucket.add("DISCspedarrest" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCspedarrest" + stuRecord.getStgender());
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISCspedleparrest" + stuRecord.getStgender());
                                }
                            }
                            // When a student is both 504 and disabled, the 504 keys win for
                            // restraint and seclusion, so that student is missing from the
                            // DISCsped restraint keys.
                            if(PHYS_RESTRAINT > 0) {
                                if(is504Stu) {
                                    bucket.add("DISC504phys_restraint" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                    bucket.add("DISC504phys_restraint" + stuRecord.getStgender());
                                    if(stuRecord.isLEP()) {
                                        bucket.add("DISC504lepphys_restraint" + stuRecord.getStgender());
                                    }
                                    bucket.setCount("DISC504phys_restraintTotal", bucket.getCount("DISC504phys_restraintTotal") + PHYS_RESTRAINT);
                                }
                                else {
                                    bucket.add("DISCspedphys_restraint" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                    bucket.add("DISCspedphys_restraint" + stuRecord.getStgender());
                                    if(stuRecord.isLEP()) {
                                        bucket.add("DISCspedlepphys_restraint" + stuRecord.getStgender());
                                    }
                                    bucket.setCount("DISCspedphys_restraintTotal", bucket.getCount("DISCspedphys_restraintTotal") + PHYS_RESTRAINT);
                                }
                            }
                            if(MECH_RESTRAINT > 0) {
                                if(is504Stu) {
                                    bucket.add("DISC504mech_restraint" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                    bucket.add("DISC504mech_restraint" + stuRecord.getStgender());
                                    if(stuRecord.isLEP()) {
                                        bucket.add("DISC504lepmech_restraint" + stuRecord.getStgender());
                                    }
                                    bucket.setCount("DISC504mech_restraintTotal", bucket.getCount("DISC504mech_restraintTotal") + MECH_RESTRAINT);
                                }
                                else {
                                    bucket.add("DISCspedmech_restraint" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                    bucket.add("DISCspedmech_restraint" + stuRecord.getStgender());
                                    if(stuRecord.isLEP()) {
                                        bucket.add("DISCspedlepmech_restraint" + stuRecord.getStgender());
                                    }
                                    bucket.setCount("DISCspedmech_restraintTotal", bucket.getCount("DISCspedmech_restraintTotal") + MECH_RESTRAINT);
                                }
                            }
                            if(SECLUSION > 0) {
                                if(is504Stu) {
                                    bucket.add("DISC504seclusion" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                    bucket.add("DISC504seclusion" + stuRecord.getStgender());
                                    if(stuRecord.isLEP()) {
                                        bucket.add("DISC504lepseclusion" + stuRecord.getStgender());
                                    }
                                    bucket.setCount("DISC504seclusionTotal", bucket.getCount("DISC504seclusionTotal") + SECLUSION);
                                }
                                else {
                                    bucket.add("DISCspedseclusion" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                    bucket.add("DISCspedseclusion" + stuRecord.getStgender());
                                    if(stuRecord.isLEP()) {
                                        bucket.add("DISCspedlepseclusion" + stuRecord.getStgender());
                                    }
                                    bucket.setCount("DISCspedseclusionTotal", bucket.getCount("DISCspedseclusionTotal") + SECLUSION);
                                }
                            }
                            // Adds to the shared bullying keys, then to a DISC504 key for 504
                            // students or a DISCsped key for the rest.
                            if(BULLY_SEX > 0) {
                                bucket.add("DISCbullysex" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCbullysex" + stuRecord.getStgender());
                                if(is504Stu) { 
                                    bucket.add("DISC504bullysex" + stuRecord.getStgender()); 
                                }
                                else {
                                    bucket.add("DISCspedbullysex" + stuRecord.getStgender());
                                }
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepbullysex" + stuRecord.getStgender());
                                }
                            }
                            if(BULLY_RACE > 0) {
                                bucket.add("DISCbullyrace" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCbullyrace" + stuRecord.getStgender());
                                if(is504Stu) { 
                                    bucket.add("DISC504bullyrace" + stuRecord.getStgender()); 
                                }
                                else {
                                    bucket.add("DISCspedbullyrace" + stuRecord.getStgender());
                                }
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepbullyrace" + stuRecord.getStgender());
                                }
                            }
                            if(BULLY_DISABILITY > 0) {
                                bucket.add("DISCbullydisability" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                bucket.add("DISCbullydisability" + stuRecord.getStgender());
                                if(is504Stu) { 
                                    bucket.add("DISC504bullydisability" + stuRecord.getStgender()); 
                                }
                                else {
                                    bucket.add("DISCspedbullydisability" + stuRecord.getStgender());
                                }
                                if(stuRecord.isLEP()) {
                                    bucket.add("DISClepbullydisability" + stuRecord.getStgender());
                                }
                            }
                        } // 504 or sped
                    }
                    
                    /**
                     ***********  START VICTIM COUNTS **************
                     */
                    _CountedMap.clear();
                    // Recomputes the same window as the discipline phase from year.
                    year1 = "20" + year.substring(0,2) + "-08-01";
                    year2 = "20" + year.substring(2,4) + "-07-31";
                    // Selects the district's non-bus events in the window that have incident code
                    // 45 or 77 in any of the four incident columns, or disisincident 35 or 36, and
                    // a motivation exactly equal to 02, 03 or 06. Distinct on the event id gives
                    // one row per event.
                    String victim1 = "select distinct on(dieventid) dieventid, dibully_motivation from discipline where didistrict = ? "
                                    + "and dirdate >= ? and dirdate  <= ? and (dibus is null or dibus != 'Y') "
                                    + "and ('45' in (diicode1, diicode2, diicode3, diicode4) "
                                    + "or '77' in (diicode1, diicode2, diicode3, diicode4) "
                                    + "or disisincident in ('35','36')) and ('02' in(dibully_motivation) "
                                    + "or '03' in(dibully_motivation) or '06' in(dibully_motivation))";

                    setStatusText("Querying discipline records for bullying... ");
                    rs.close();
                    rs = query(pcldLink, victim1, district, year1, year2);
                    if(rs.last()) {
                        count = 0;
                        totalCount = rs.getRow() + 1;
                        setStatusText("Processing discipline record " + count + " of " + totalCount);
                        rs.beforeFirst();
                    }
                    // Collects the event ids as a comma list for bindList and maps each event id
                    // to its motivation.
                    StringBuffer eventIDs = new StringBuffer();
                    HashMap eventMap = new HashMap();
                    while (rs.next())
                    {
                        count++;
                        if(isStopped) { break; }
                        setStatusText("Processing discipline record " + count + " of " + totalCount);
                        String eventid = (rs.getString("dieventid") != null ? rs.getString("dieventid").trim() : "");
                        String motives = (rs.getString("dibully_motivation") != null ? rs.getString("dibully_motivation").trim() : "");
                        // Rows with an empty event id are left out of both the list and the map.
                        if(!(eventid.isEmpty())) {
                            eventIDs.append((eventIDs.length() == 0 ? eventid : "," + eventid));
                            eventMap.put(eventid, motives);
                        }
                    }
                    // With no events, the victim and student queries are skipped, and the victim
                    // counts stay unchanged.
                    if(eventIDs.length() > 0) {
                        List<Object> victim2Params = new ArrayList<Object>();
                        // Distinct on vieventid returns at most one victim row per event.
                        String victim2 = "select distinct on(vieventid) visidno, vieventid from victim where vieventid in (" + bindList(eventIDs.toString(), victim2Params) + ")";
                        setStatusText("Querying victim records for bullying... ");
                        rs.close();
                        rs = query(pcldLink, victim2, victim2Params.toArray());
                        if(rs.last()) {
                            count = 0;
                            totalCount = rs.getRow() + 1;
                            setStatusText("Processing victim record " + count + " of " + totalCount);
                            rs.beforeFirst();
                        }
                        StringBuffer victimIDs = new StringBuffer();
                        HashMap motiveMap = new HashMap();
                        while (rs.next())
                        {
                            count++;
                            if(isStopped) { break; }
                            setStatusText("Processing victim record " + count + " of " + totalCount);
                            // Maps each victim id to its event's motivation. A victim of two
                            // events keeps the motivation of the row read last, and the id list
                            // may repeat an id, which the IN clause accepts.
                            String victimid = (rs.getString("visidno") != null ? rs.getString("visidno").trim() : "");
                            String eventid = (rs.getString("vieventid") != null ? rs.getString("vieventid").trim() : "");
                            if(!(victimid.isEmpty())) {
                                victimIDs.append((victimIDs.length() == 0 ? victimid : "," + victimid));
                                motiveMap.put(victimid, (String)eventMap.get(eventid));
                            }
                        }
                        if(victimIDs.length() > 0) {
                            // Starts with the five values that come before the IN list: age date,
                            // styear, stdistrict and the two enrollment dates. bindList then
                            // appends the victim ids.
                            List<Object> victim3Params = new ArrayList<Object>(Arrays.asList(new Object[]{date, year, district, date, date}));
                            String victim3 = "select distinct on(stsidno) stu0001.* ,date_part('year',(age(?,"
                                            + "case when stbirthdate is null then (current_date - 365) else stbirthdate end)))  as stage "
                                            + "from stu0001 where styear = ? "
                                            + "and stdistrict = ? "
                                            + "and (stedate <= ? or stedate is null) and (stldate > ? or stldate is null) "
                                            + "and (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) "
                                            + "and stsidno in (" + bindList(victimIDs.toString(), victim3Params) + ") ";
                            setStatusText("Querying stu0001 records for bullying... ");
                            rs.close();
                            rs = query(pcldLink, victim3, victim3Params.toArray());
                            if(rs.last()) {
                                count = 0;
                                totalCount = rs.getRow() + 1;
                                setStatusText("Processing victim record " + count + " of " + totalCount);
                                rs.beforeFirst();
                            }
                            while (rs.next())
                            {
                                count++;
                                if(isStopped) { break; }
                                setStatusText("Processing victim record " + count + " of " + totalCount);
                                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                                spec = inSpec.getCodes(sidno);
                                stuRecord = getStuRecord(rs,spec);
			
                                bucket = (PamsBucket)bucketMap.get(getSchool(useSisSchool, stuRecord));
                                if(bucket == null) { continue; }
						
                                boolean is504Stu = is504Checker.is504(stuRecord.getStsidno());
                                boolean disableStu = spedChecker.isActiveDisabled(stuRecord.getStsidno());
					
                                // Looks up the motivation recorded for this victim. contains is
                                // tested against each of the three codes, so each matching code
                                // adds its own victim keys, with sped, 504 and lep variants.
                                String bullyMotives = (String)motiveMap.get(stuRecord.getStsidno());
                                if(bullyMotives.contains("03")) {
                                    bucket.add("DISCvictimsex" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                    bucket.add("DISCvictimsex" + stuRecord.getStgender());
                                    if(disableStu) { bucket.add("DISCspedvictimsex" + stuRecord.getStgender()); }
                                    if(is504Stu) { bucket.add("DISC504victimsex" + stuRecord.getStgender()); }
                                    if(stuRecord.isLEP()) {
                                        bucket.add("DISClepvictimsex" + stuRecord.getStgender());
                                    }
                                }
                                if(bullyMotives.contains("06")) {
                                    bucket.add("DISCvictimrace" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                    bucket.add("DISCvictimrace" + stuRecord.getStgender());
                                    if(disableStu) { bucket.add("DISCspedvictimrace" + stuRecord.getStgender()); }
                                    if(is504Stu) { bucket.add("DISC504victimrace" + stuRecord.getStgender()); }
                                    if(stuRecord.isLEP()) {
                                        bucket.add("DISClepvictimrace" + stuRecord.getStgender());
                                    }
                                }
                                if(bullyMotives.contains("02")) {
                                    bucket.add("DISCvictimdisability" + getRace(stuRecord.getStethnic(), stuRecord.getStsethnic()) + stuRecord.getStgender());
                                    bucket.add("DISCvictimdisability" + stuRecord.getStgender());
                                    if(disableStu) { bucket.add("DISCspedvictimdisability" + stuRecord.getStgender()); }
                                    if(is504Stu) { bucket.add("DISC504victimdisability" + stuRecord.getStgender()); }
                                    if(stuRecord.isLEP()) {
                                        bucket.add("DISClepvictimdisability" + stuRecord.getStgender());
                                    }
                                }
                            }
                        }
                    }
	
			
                    /**
                     ******************
                     ******** LOAD THE PAMSDATA!!!

                     */
                    Vector headerV = new Vector();
                    headerV.add("school");
                    headerV.add("schoolName");
                    headerV.add("gradesOffered");
                    headerV.add("bucket");
                    pd.set_HEADER(headerV);

                    // HashMap key order is unspecified, so school rows do not follow the order of
                    // the schools argument.
                    Iterator bucketIterator = bucketMap.keySet().iterator();
                    String school, title;
                    // Created once outside the loop, so it keeps accumulating across schools.
                    PamsBucket totalBucket = new PamsBucket();
                    while(bucketIterator.hasNext())
                    {
                        school = bucketIterator.next().toString();
                        bucket = (PamsBucket)bucketMap.get(school);
                        if(bucket == null) { continue; }
						
                        try {
                            // Each school row holds the code, name, address, city, state, zip,
                            // grades offered and the bucket itself.
                            Vector v = new Vector();
                            v.add(school);
                            v.add(getSchoolName(school));
                            v.add(getSchoolAddress(school));
                            v.add(getSchoolCity(school));
                            v.add(getSchoolState(school));
                            v.add(getSchoolZip(school));
                            v.add(getGradesOffered(school));
                            v.add(bucket);
                            pd.addRow(v);
                        }catch(Exception e) { System.out.println( "Error SetupValue.getCourseList: " + e.getMessage() ); e.printStackTrace(); }

                        // build total bucket.
			HashMap bucketHM = bucket.getMainHashMap();
			// Adds every count in this school's bucket into totalBucket under the same key.
			Iterator bucketI = bucketHM.keySet().iterator();
			while(bucketI.hasNext()) {
                            title = bucketI.next().toString();
                            totalBucket.setCount(title, totalBucket.getCount(title) + bucket.getCount(title));
			}
												
                        // A Total row follows every school row and carries the sums so far. With
                        // schools A and B in iteration order, the rows are A, Total(A), B and
                        // Total(A+B). The address fields come from the current school, while the
                        // name and grades lookups use "Total".
                        try {
                            Vector v = new Vector();
                            v.add("Total");
                            v.add(getSchoolName("Total"));
                            v.add(getSchoolAddress(school));
                            v.add(getSchoolCity(school));
                            v.add(getSchoolState(school));
                            v.add(getSchoolZip(school));
                            v.add(getGradesOffered("Total"));
                            v.add(totalBucket);
                            pd.addRow(v);
                        }catch(Exception e) { System.out.println( "Error SetupValue.getCourseList: " + e.getMessage() ); e.printStackTrace(); }
                    }	
		}
		catch(SQLException sqle){ sqle.printStackTrace();	}
		finally { if ( rs != null ) { try { rs.close(); rs = null; } catch ( SQLException e2 ) {} } }
		
		// Marks the progress as complete for anyone polling the getters.
		count = totalCount;
		return pd;
	}
	
	/**
	 * Prepares a scrollable, read-only statement so callers can use last() and beforeFirst().
	 * closeOnCompletion closes the statement when its ResultSet is closed. Values are bound
	 * 1-based in argument order, each with Types.OTHER, and the varargs form lets callers pass
	 * either separate values or params.toArray().
	 */
	private ResultSet query(PCLDataLink pcldLink, String sql, Object... params) throws SQLException {
		PreparedStatement ps = pcldLink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ps.closeOnCompletion();
		for(int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i], Types.OTHER);
		}
		return ps.executeQuery();
	}
	
	/**
	 * Turns a comma list into placeholders and appends the trimmed values to params in the same
	 * order. "101, 102" returns "?,?" and adds "101" and "102". Callers must invoke it at the
	 * point in the text where the list's placeholders fall.
	 */
	private String bindList(String csv, List<Object> params) {
		StringBuilder marks = new StringBuilder();
		StringTokenizer tokens = new StringTokenizer(csv, ",");
		while(tokens.hasMoreTokens()) {
			marks.append(marks.length() == 0 ? "?" : ",?");
			params.add(tokens.nextToken().trim());
		}
		// An empty or all-comma list still yields one "?" bound to "", which keeps the IN clause
		// valid and matches only empty values.
		if(marks.length() == 0) { marks.append("?"); params.add(""); }
		return marks.toString();
	}
	
	/**
	 * Returns stsisschool when useSis is set and that field is non-empty, and otherwise stschool.
	 * This choice is both the bucket key and the roster's school column.
	 */
	private String getSchool(boolean useSis, studentRecord stuRecord) {
		String site = stuRecord.getStschool();
		if(useSis && !stuRecord.getStsisschool().isEmpty()) {
			site = stuRecord.getStsisschool();
		}
		return site;
	}
	
	/**
	 * Any "2" in the primary code or within the secondary gives "2". Otherwise a non-empty
	 * secondary that differs from the primary gives "6", and anything else returns the primary. So
	 * ("1","12") gives "2", ("4","3") gives "6", and both ("4","") and ("4","4") give "4".
	 */
	private String getRace(String primary, String secondary) {
		String race = primary;
		if(primary.equals("2") || secondary.contains("2")) {
			race = "2";
		}
		else {
                    if(secondary.length() > 0 && !primary.equals(secondary)) {
                            race = "6";
                    }
		}
		return race;
	}
	
	/**
	 * Reads the student's S and F grade rows for one section. A mark passes when it is non-empty
	 * and, once uppercased, contains no "F".
	 */
	private boolean isPass(PCLDataLink pcldLink, studentRecord stuRecord, String section) {
		boolean pass = false;
		ResultSet rs = null;
		String sql = "", type = "", prd = "", S1 = "", S2 = "", F1 = "";
		try {
                    sql = "select grcorlocal,grrectype,grrecperiod, grmark from grades where grdistrict = ? and grschyear = ? "
					+ "and grsidno = ? and grsection = ? and grrectype in ('S','F')";
                    rs = query(pcldLink, sql, stuRecord.getStdistrict(), stuRecord.getStyear(), stuRecord.getStsidno(), section);
                    if(rs.last()) {
                        rs.beforeFirst();
                        while(rs.next())
                        {
                            type = (rs.getString("grrectype") != null ? rs.getString("grrectype").trim() : "");
                            prd = (rs.getString("grrecperiod") != null ? rs.getString("grrecperiod").trim() : "");
                            // Each row fills one slot, F1 for type F and S1 or S2 for S rows of
                            // period 1 or 2. A later row of the same kind overwrites the slot, and
                            // pass is never reset to false once set.
                            if(type.equals("F")) { F1 = (rs.getString("grmark") != null ? rs.getString("grmark").toUpperCase().trim() : ""); }
                            else if(type.equals("S") & prd.equals("1")) { S1 = (rs.getString("grmark") != null ? rs.getString("grmark").toUpperCase().trim() : ""); }
                            else if(type.equals("S") & prd.equals("2")) { S2 = (rs.getString("grmark") != null ? rs.getString("grmark").toUpperCase().trim() : ""); }

                            // PASS
                            if(!F1.isEmpty() && F1.indexOf("F") < 0) { pass = true; }
                            else if(!S1.isEmpty() && S1.indexOf("F") < 0 && !S2.isEmpty() && S2.indexOf("F") < 0) { pass = true; }
                        } // while
                    }
                    // After the loop, a single passing semester also counts when the other
                    // semester is empty. S1 "B" with S2 "" passes, while S1 "B" with S2 "F" does
                    // not unless F1 passed.
                    if(!S1.isEmpty() && S1.indexOf("F") < 0 && S2.isEmpty()) { pass = true; }
                    if(!S2.isEmpty() && S2.indexOf("F") < 0 && S1.isEmpty()) { pass = true; }
		}
		catch(SQLException sqle){ sqle.printStackTrace(); }
		finally { if ( rs != null ) { try { rs.close(); rs = null; } catch ( SQLException e2 ) {} } }
		return pass;
	}
        
	/**
	 * Lists the sections behind one course-table cell for a single school. row chooses the course
	 * list, and table 11 replaces that with group and costd filters. Errors are printed, and
	 * whatever rows were read so far are returned.
	 */
	public PamsData getResourceRoster(PCLDataLink pcldLink, secAdd sa,String district, String school, String year, String date, int table, int row, int col, boolean useSisSchool) 
	{
		ResultSet rs=null;
		PamsData pd = new PamsData();
		Vector headerV = new Vector<String>(Arrays.asList(new String[]{"Dist", "Sch", "StaffId", "Teacher", "Course", "Section", "State Code"}));
		pd.set_HEADER( headerV );

		String courseLimiter = "";
		// Rows map to lists in this order: 0 _ALGEBRAI, 1 _GEOMETRY, 2 _ALGEBRAII, 3 _ADVMATH, 4
		// _CALCULUS, 5 _BIOLOGY, 6 _CHEMISTRY and 7 _PHYSICS. Any other row adds no course filter.
		if(row == 0) { 
                    courseLimiter = "and cocorcode in(" + _ALGEBRAI + ") ";
                }
                else if(row == 1) { 
                    courseLimiter = "and cocorcode in(" + _GEOMETRY + ") "; 
                }
                else if(row == 2) { 
                    courseLimiter = "and cocorcode in(" + _ALGEBRAII + ") "; 
                }
                else if(row == 3) { 
                    courseLimiter = "and cocorcode in(" + _ADVMATH + ") "; 
                }
                else if(row == 4) { 
                    courseLimiter = "and cocorcode in(" + _CALCULUS + ") "; 
                }
                else if(row == 5) { 
                    courseLimiter = "and cocorcode in(" + _BIOLOGY + ") "; 
                }
                else if(row == 6) { 
                    courseLimiter = "and cocorcode in(" + _CHEMISTRY + ") "; 
                }
                else if(row == 7) { 
                    courseLimiter = "and cocorcode in(" + _PHYSICS + ") "; 
                }		
		
		String genderLimiter = "";
		// Table 11 follows the SEX keys of the AP phase. Column 1 selects costd M, column 2 F and
		// column 3 both. Row 0 selects the three math lists, row 1 other group "3" codes, row 2
		// group "5", row 3 group "1" and row 4 any group but "6".
		if(table == 11) {
                    if(col == 1) { genderLimiter = "and costd = 'M' "; }
                    if(col == 2) { genderLimiter = "and costd = 'F' "; }
                    if(col == 3) { genderLimiter = "and costd in('M','F') "; }
                    // row 0=MATH
                    if(row == 0) { courseLimiter = "and cocorcode in(" + _ALGEBRAI + "," + _ALGEBRAII + "," + _GEOMETRY + ") "; }
                    if(row == 1) { courseLimiter = "and cocorcode not in(" + _ALGEBRAI + "," + _ALGEBRAII + "," + _GEOMETRY + ") and cogroup = '3' "; }
                    if(row == 2) { courseLimiter = "and cogroup = '5' "; }
                    if(row == 3) { courseLimiter = "and cogroup = '1' "; }
                    if(row == 4) { courseLimiter = "and cogroup != '6' "; }
		}
		
		// Uses the same section-matching rules as getCounts, limited to one school and ordered by
		// school, teacher and course.
		String sql = "select distinct redistrict,reschool,restaffnum,reteacher,recourse,resection,cocorcode from resource, courses where reyear = ? "
				+ "and redistrict = ? "
				+ "and reschool = ? "
				+ "and recourse = cocorlocal "
				+ "and (codistrict = ?  or codistrict = '' or codistrict is null) "
				+ "and (coschool = ? or coschool = '700') "
				+ "and ((to_number(regrade,'99') = cogdfrom) or (to_number(regrade,'99') > 8 and cogdfrom > 8)) "
				+ courseLimiter + genderLimiter
				+ "order by reschool, reteacher,recourse";
		try
		{
			// The five values fill reyear, redistrict, reschool, codistrict and coschool, in
			// order.
			rs = query(pcldLink, sql, year, district, school, district, school);
			while (rs.next())
			{
				Vector v = new Vector<String>();
				v.add(rs.getString("redistrict"));
				v.add(rs.getString("reschool"));
				v.add(rs.getString("restaffnum"));
				v.add(rs.getString("reteacher"));
				v.add(rs.getString("recourse"));
				v.add(rs.getString("resection"));
				v.add(rs.getString("cocorcode"));
				pd.addRow(v);
			}			
		}
		catch(Exception e){ System.out.println( "Error getStudentRoster: " + e.getMessage() ); e.printStackTrace(); }
		finally { if ( rs != null ) { try { rs.close(); rs = null; } catch ( SQLException e2 ) {} } }
		return pd;
	}

	/**
	 * Lists the students behind one cell of the count tables for a single school. The SQL narrows
	 * by gender, race pattern and enrollment, and per-table Java tests then keep or drop each
	 * student.
	 */
	public PamsData getStudentRoster(PCLDataLink pcldLink, secAdd sa,String district, String school, String year, String date, int table, int row, int col, boolean useSisSchool) 
	{
		ResultSet rs=null;
		PamsData pd = new PamsData();
		Vector headerV = new Vector<String>(Arrays.asList(new String[]{"Dist", "Sch", "Sidno", "Last", "First", "Middle", "GD", "Eth 1", "Eth 2", "Gen", "ECode", "EDate", "DOB", "Age"}));
		pd.set_HEADER( headerV );

		String limit = "";
		// Odd rows select female and even rows male, so row 3 gives F and row 0 gives M.
		limit = ((row % 2) > 0 ? "and stgender = 'F' " : "and stgender = 'M' ");
		// The column filters mirror getRace. Column 2 matches the "2" case, columns 3 to 7 match
		// one primary code with an empty secondary, and column 8 matches the "6" case, where a
		// secondary exists, neither code has 2, and the two differ. Other columns add no race
		// filter.
		if(col == 2) { limit += "and (stethnic = '2' or stsethnic ~ '2') "; }
		else if(col == 3) { limit += "and (LENGTH(btrim(stsethnic)) = 0 or stsethnic is null) and stethnic = '4' "; }
		else if(col == 4) { limit += "and (LENGTH(btrim(stsethnic)) = 0 or stsethnic is null) and stethnic = '3' "; }
		else if(col == 5) { limit += "and (LENGTH(btrim(stsethnic)) = 0 or stsethnic is null) and stethnic = '1' "; }
		else if(col == 6) { limit += "and (LENGTH(btrim(stsethnic)) = 0 or stsethnic is null) and stethnic = '0' "; }
		else if(col == 7) { limit += "and (LENGTH(btrim(stsethnic)) = 0 or stsethnic is null) and stethnic = '5' "; }
		else if(col == 8) { limit += "and (LENGTH(btrim(stsethnic)) > 0 and stsethnic is not null) and stethnic != '2' and stsethnic !~ '2' and stethnic != stsethnic "; }

		// Parsed the same way as in getCounts. On failure the checker uses the current time.
		Date spedDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		try
		{
                    spedDate = dateFormat.parse(date);
		}
		catch(Exception e)
		{
                    e.printStackTrace();
		}
		
		isSped spedChecker = new isSped(spedDate, pcldLink.getConnection());
		
		List<Object> params = new ArrayList<Object>(Arrays.asList(new Object[]{date, year, district}));
		String sql = "select *, date_part('year',(age(?,case when stbirthdate is null "
				+ "then (current_date - 365) else stbirthdate end)))  as stage from stu0001 "
				+ "where styear = ? and stdistrict = ? ";
		// With useSisSchool, a student matches when either school column equals the requested
		// school. The Sch column then shows getSchool's choice.
		if(useSisSchool) { sql += "and (stschool = ? or stsisschool = ?) "; params.add(school); params.add(school); }
		else { sql += "and stschool = ? "; params.add(school); }
		sql += "and (stedate <= ? or stedate is null) and (stldate > ? or stldate is null) "
				+ "and (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) "
				+ limit
				+ "order by stschool,stlname,stfname,stmidname";
		params.add(date);
		params.add(date);
		// Prints the SQL text with its placeholders, not the bound values, to standard output.
		System.out.println(sql);
		isInCodeStore inSpec = new isInCodeStore(spedDate, pcldLink.getConnection(),district,"SPEC","");
		try
		{
			rs = query(pcldLink, sql, params.toArray());
			studentRecord stuRecord;
			boolean take = false;
			while (rs.next())
			{
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				String spec = inSpec.getCodes(sidno);
				stuRecord = getStuRecord(rs,spec);
				take = true;
				
				boolean giftStu;
				boolean disableStu;
				boolean is504Stu;
				boolean isLEPStu;
				spedChecker.isSpedStudent(stuRecord.getStsidno());
				giftStu = spedChecker.isActiveGiftedTalented(stuRecord.getStsidno());
				disableStu = spedChecker.isActiveDisabled(stuRecord.getStsidno());
				is504Stu =stuRecord.is504();
				// The flags are computed once per student for the filters that follow. Only one
				// table branch runs, since they form an else-if chain, and tables with no branch,
				// such as 5 or 11, keep every student the SQL returned.
				isLEPStu = stuRecord.isLEP();
				
				// general pop
				if(table == 0 && ((col == 10 & !disableStu) || (col == 11 & !is504Stu) || (col == 12 & !isLEPStu))) { take = false; }
				
				// pre-k
				else if(table == 1 && (!stuRecord.getStgrade().equals("-1") || (col == 10 & !disableStu) || (col == 11 & !isLEPStu))) { take = false; }
				
				else if(table == 2  && (!giftStu || (col == 10 & !disableStu) || (col == 11 & !isLEPStu))) { take = false; }
				
				else if(table == 3 && ((row > 1 & !isLepPrograms(pcldLink, stuRecord.getStsidno(), spedDate)) || (row < 2 & !stuRecord.isLEP()))) { take = false; }
				
				else if(table == 4 && ((row < 2 & !disableStu) || (row >= 2 & disableStu) || (row >= 2 & !stuRecord.is504()) || (col == 10 & !stuRecord.isLEP()))) { take = false; }

				else if(table == 6 && ((!stuRecord.getStgrade().equals("07") & !stuRecord.getStgrade().equals("08")) 
                                        || (col == 10 & !disableStu) || (col == 11 & !isLEPStu) || !isTakingCourse(pcldLink, stuRecord, _ALGEBRAI, ""))) { take = false; }

				else if(table == 7) {
					// Table 7 tests its conditions in order. Rows 0 and 1 require grade 09 or 10,
					// and rows 2 and 3 require grade 11 or 12. Columns 10 and 11 require disabled
					// and LEP. Rows 0 to 3 also require an _ALGEBRAI course, and each later pair
					// of rows requires the next course list.
					if((row == 0 | row ==1) && (!stuRecord.getStgrade().equals("09") & !stuRecord.getStgrade().equals("10"))) { take = false; }
					else if((row == 2 | row ==3) && (!stuRecord.getStgrade().equals("11") & !stuRecord.getStgrade().equals("12"))) { take = false; }
					else if((col == 10 && !disableStu) || (col == 11 && !isLEPStu)) { take = false; }
					else if(row < 4 && !isTakingCourse(pcldLink, stuRecord, _ALGEBRAI,"")) { take = false; }
					else if((row == 4 | row ==5) && !isTakingCourse(pcldLink, stuRecord, _GEOMETRY,"")) { take = false; }
					else if((row == 6 | row ==7) && !isTakingCourse(pcldLink, stuRecord, _ALGEBRAII,"")) { take = false; }
					else if((row == 8 | row ==9) && !isTakingCourse(pcldLink, stuRecord, _ADVMATH,"")) { take = false; }		
					else if((row == 10 | row ==11) && !isTakingCourse(pcldLink, stuRecord, _CALCULUS,"")) { take = false; }		
				}
					
				else if(table == 8 && ((col == 10 && !disableStu) ||
						(col == 11 && !isLEPStu) || 
						((row == 0 | row ==1) && !isTakingCourse(pcldLink, stuRecord, _BIOLOGY,"")) || 
						((row == 2 | row ==3) && !isTakingCourse(pcldLink, stuRecord, _CHEMISTRY,"")) || 
						((row == 4 | row ==5) && !isTakingCourse(pcldLink, stuRecord, _PHYSICS,"")) || 
						((row == 6 | row ==7) && !isTakingCourse(pcldLink, stuRecord,"", " and cocomm ~ '6'")))) { take = false; }		

				else if(table == 9 && ((col == 10 && !disableStu) ||
						(col == 11 && !stuRecord.isLEP()) || !isTakingCourse(pcldLink, stuRecord,"", " and (cocomm ~ 'V' or cocomm ~ '4')"))) { take = false; }		
				
				else if(table == 10 && ((col == 10 && !disableStu) ||
						(col == 11 && !stuRecord.isLEP()) || 
						((row < 2 && !isTakingCourse(pcldLink, stuRecord,"", " and (cocomm ~ 'V' or cocomm ~ '4') and cogroup = '3'"))) || 
						((row < 4 && row >= 2 && !isTakingCourse(pcldLink, stuRecord,"", " and (cocomm ~ 'V' or cocomm ~ '4') and cogroup = '5'"))) || 
						((row < 6 && row >= 4 && !isTakingCourse(pcldLink, stuRecord,"", " and (cocomm ~ 'V' or cocomm ~ '4') and cogroup = '7'"))) || 
						((row < 8 && row >= 6 && !isTakingCourse(pcldLink, stuRecord,"", " and (cocomm ~ 'V' or cocomm ~ '4')"))))) { take = false; }
								
						
						
				// A kept student becomes one row in the same order as the header, with the school
				// column taken from getSchool.
				if(take) {
					if(stuRecord.getStsidno().equals("9310175")) { System.out.println("made level 8"); }
					Vector v = new Vector();
					v.add(stuRecord.getStdistrict());
					v.add(getSchool(useSisSchool, stuRecord));
					v.add(stuRecord.getStsidno());
					v.add(stuRecord.getStlname());
					v.add(stuRecord.getStfname());
					v.add(stuRecord.getStmidname());
					v.add(stuRecord.getStgrade());
					v.add(stuRecord.getStethnic());
					v.add(stuRecord.getStsethnic());
					v.add(stuRecord.getStgender());
					v.add(stuRecord.getStecode());
					v.add(stuRecord.getStedate());
					v.add(stuRecord.getStbirthdate());
					v.add(stuRecord.getStage());
					pd.addRow(v);
				}
			}	
		}
		catch(Exception e){ System.out.println( "Error getStudentRoster: " + e.getMessage() ); e.printStackTrace(); }
		finally { if ( rs != null ) { try { rs.close(); rs = null; } catch ( SQLException e2 ) {} } }
		return pd;
	}

	/**
	 * Builds its header, SQL and per-table filters exactly as getStudentRoster does, so any change
	 * to one roster's selection must be made in both to keep them in step.
	 */
	public PamsData getStudentRoster2(PCLDataLink pcldLink, secAdd sa,String district, String school, String year, String date, int table, int row, int col, boolean useSisSchool) 
	{
		ResultSet rs=null;
		PamsData pd = new PamsData();
		Vector headerV = new Vector<String>(Arrays.asList(new String[]{"Dist", "Sch", "Sidno", "Last", "First", "Middle", "GD", "Eth 1", "Eth 2", "Gen", "ECode", "EDate", "DOB", "Age"}));
		pd.set_HEADER( headerV );

		String limit = "";
		limit = ((row % 2) > 0 ? "and stgender = 'F' " : "and stgender = 'M' ");
		if(col == 2) { limit += "and (stethnic = '2' or stsethnic ~ '2') "; }
		else if(col == 3) { limit += "and (LENGTH(btrim(stsethnic)) = 0 or stsethnic is null) and stethnic = '4' "; }
		else if(col == 4) { limit += "and (LENGTH(btrim(stsethnic)) = 0 or stsethnic is null) and stethnic = '3' "; }
		else if(col == 5) { limit += "and (LENGTH(btrim(stsethnic)) = 0 or stsethnic is null) and stethnic = '1' "; }
		else if(col == 6) { limit += "and (LENGTH(btrim(stsethnic)) = 0 or stsethnic is null) and stethnic = '0' "; }
		else if(col == 7) { limit += "and (LENGTH(btrim(stsethnic)) = 0 or stsethnic is null) and stethnic = '5' "; }
		else if(col == 8) { limit += "and (LENGTH(btrim(stsethnic)) > 0 and stsethnic is not null) and stethnic != '2' and stsethnic !~ '2' and stethnic != stsethnic "; }

		Date spedDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		try
		{
                    spedDate = dateFormat.parse(date);
		}
		catch(Exception e)
		{
                    e.printStackTrace();
		}
		
		isSped spedChecker = new isSped(spedDate, pcldLink.getConnection());
		
		List<Object> params = new ArrayList<Object>(Arrays.asList(new Object[]{date, year, district}));
		String sql = "select *, date_part('year',(age(?,case when stbirthdate is null "
				+ "then (current_date - 365) else stbirthdate end)))  as stage from stu0001 "
				+ "where styear = ? and stdistrict = ? ";
		if(useSisSchool) { sql += "and (stschool = ? or stsisschool = ?) "; params.add(school); params.add(school); }
		else { sql += "and stschool = ? "; params.add(school); }
		sql += "and (stedate <= ? or stedate is null) and (stldate > ? or stldate is null) "
				+ "and (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) "
				+ limit
				+ "order by stschool,stlname,stfname,stmidname";
		params.add(date);
		params.add(date);
		System.out.println(sql);
		isInCodeStore inSpec = new isInCodeStore(spedDate, pcldLink.getConnection(),district,"SPEC","");
		try
		{
			rs = query(pcldLink, sql, params.toArray());
			studentRecord stuRecord;
			boolean take = false;
			while (rs.next())
			{
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				String spec = inSpec.getCodes(sidno);
				stuRecord = getStuRecord(rs,spec);
				take = true;
				
				boolean giftStu;
				boolean disableStu;
				boolean is504Stu;
				boolean isLEPStu;
				spedChecker.isSpedStudent(stuRecord.getStsidno());
				giftStu = spedChecker.isActiveGiftedTalented(stuRecord.getStsidno());
				disableStu = spedChecker.isActiveDisabled(stuRecord.getStsidno());
				is504Stu =stuRecord.is504();
				isLEPStu = stuRecord.isLEP();
				
				// general pop
				if(table == 0 && ((col == 10 & !disableStu) || (col == 11 & !is504Stu) || (col == 12 & !isLEPStu))) { take = false; }
				
				// pre-k
				else if(table == 1 && (!stuRecord.getStgrade().equals("-1") || (col == 10 & !disableStu) || (col == 11 & !isLEPStu))) { take = false; }
				
				else if(table == 2  && (!giftStu || (col == 10 & !disableStu) || (col == 11 & !isLEPStu))) { take = false; }
				
				else if(table == 3 && ((row > 1 & !isLepPrograms(pcldLink, stuRecord.getStsidno(), spedDate)) || (row < 2 & !stuRecord.isLEP()))) { take = false; }
				
				else if(table == 4 && ((row < 2 & !disableStu) || (row >= 2 & disableStu) || (row >= 2 & !stuRecord.is504()) || (col == 10 & !stuRecord.isLEP()))) { take = false; }

				else if(table == 6 && ((!stuRecord.getStgrade().equals("07") & !stuRecord.getStgrade().equals("08")) 
                                        || (col == 10 & !disableStu) || (col == 11 & !isLEPStu) || !isTakingCourse(pcldLink, stuRecord, _ALGEBRAI, ""))) { take = false; }

				else if(table == 7) {
					if((row == 0 | row ==1) && (!stuRecord.getStgrade().equals("09") & !stuRecord.getStgrade().equals("10"))) { take = false; }
					else if((row == 2 | row ==3) && (!stuRecord.getStgrade().equals("11") & !stuRecord.getStgrade().equals("12"))) { take = false; }
					else if((col == 10 && !disableStu) || (col == 11 && !isLEPStu)) { take = false; }
					else if(row < 4 && !isTakingCourse(pcldLink, stuRecord, _ALGEBRAI,"")) { take = false; }
					else if((row == 4 | row ==5) && !isTakingCourse(pcldLink, stuRecord, _GEOMETRY,"")) { take = false; }
					else if((row == 6 | row ==7) && !isTakingCourse(pcldLink, stuRecord, _ALGEBRAII,"")) { take = false; }
					else if((row == 8 | row ==9) && !isTakingCourse(pcldLink, stuRecord, _ADVMATH,"")) { take = false; }		
					else if((row == 10 | row ==11) && !isTakingCourse(pcldLink, stuRecord, _CALCULUS,"")) { take = false; }		
				}
					
				else if(table == 8 && ((col == 10 && !disableStu) ||
						(col == 11 && !isLEPStu) || 
						((row == 0 | row ==1) && !isTakingCourse(pcldLink, stuRecord, _BIOLOGY,"")) || 
						((row == 2 | row ==3) && !isTakingCourse(pcldLink, stuRecord, _CHEMISTRY,"")) || 
						((row == 4 | row ==5) && !isTakingCourse(pcldLink, stuRecord, _PHYSICS,"")) || 
						((row == 6 | row ==7) && !isTakingCourse(pcldLink, stuRecord,"", " and cocomm ~ '6'")))) { take = false; }		

				else if(table == 9 && ((col == 10 && !disableStu) ||
						(col == 11 && !stuRecord.isLEP()) || !isTakingCourse(pcldLink, stuRecord,"", " and (cocomm ~ 'V' or cocomm ~ '4')"))) { take = false; }		
				
				else if(table == 10 && ((col == 10 && !disableStu) ||
						(col == 11 && !stuRecord.isLEP()) || 
						((row < 2 && !isTakingCourse(pcldLink, stuRecord,"", " and (cocomm ~ 'V' or cocomm ~ '4') and cogroup = '3'"))) || 
						((row < 4 && row >= 2 && !isTakingCourse(pcldLink, stuRecord,"", " and (cocomm ~ 'V' or cocomm ~ '4') and cogroup = '5'"))) || 
						((row < 6 && row >= 4 && !isTakingCourse(pcldLink, stuRecord,"", " and (cocomm ~ 'V' or cocomm ~ '4') and cogroup = '7'"))) || 
						((row < 8 && row >= 6 && !isTakingCourse(pcldLink, stuRecord,"", " and (cocomm ~ 'V' or cocomm ~ '4')"))))) { take = false; }
								
						
						
				if(take) {
					if(stuRecord.getStsidno().equals("9310175")) { System.out.println("made level 8"); }
					Vector v = new Vector();
					v.add(stuRecord.getStdistrict());
					v.add(getSchool(useSisSchool, stuRecord));
					v.add(stuRecord.getStsidno());
					v.add(stuRecord.getStlname());
					v.add(stuRecord.getStfname());
					v.add(stuRecord.getStmidname());
					v.add(stuRecord.getStgrade());
					v.add(stuRecord.getStethnic());
					v.add(stuRecord.getStsethnic());
					v.add(stuRecord.getStgender());
					v.add(stuRecord.getStecode());
					v.add(stuRecord.getStedate());
					v.add(stuRecord.getStbirthdate());
					v.add(stuRecord.getStage());
					pd.addRow(v);
				}
			}	
		}
		catch(Exception e){ System.out.println( "Error getStudentRoster: " + e.getMessage() ); e.printStackTrace(); }
		finally { if ( rs != null ) { try { rs.close(); rs = null; } catch ( SQLException e2 ) {} } }
		return pd;
	}

	/**
	 * Reports whether the student has any scheduled section (one with a non-empty scsec) whose
	 * course row matches the given state codes and the extra SQL condition. The district, school,
	 * year, sidno, district and school values are bound in that order.
	 */
	private boolean isTakingCourse(PCLDataLink pcldLink, studentRecord stuRecord, String courseCode, String addOnCode) {
		ResultSet rs = null;
		boolean found = false;
		String sql = "select sccor from schedprd, courses where scdistrict = ? "
                        + "and scschool = ? and scyear = ? "
                        + "and scsidno = ? "
                        + "and sccor = cocorlocal and scsec != '' "
                        + "and (codistrict = ?  or codistrict = '' or codistrict is null) "
                        + "and (coschool = ? or coschool = '700') "
                        + "and ((to_number(scgrade,'99') = cogdfrom) or (to_number(scgrade,'99') > 8 and cogdfrom > 8))";
		// An empty courseCode drops the code filter. addOnCode is appended as raw SQL text and
		// must begin with " and", as in " and cocomm ~ '6'".
		if(!courseCode.isEmpty()) {
			sql += " and cocorcode in(" + courseCode + ")";
		}
                sql += addOnCode;
		try { 
                    rs=query(pcldLink, sql, stuRecord.getStdistrict(), stuRecord.getStschool(), stuRecord.getStyear(), stuRecord.getStsidno(), stuRecord.getStdistrict(), stuRecord.getStschool()); 
                    // last() returns true exactly when at least one row exists. An SQLException is
                    // printed and gives false.
                    if(rs.last()) { found = true; }
		}
		catch(SQLException sqle){ sqle.printStackTrace(); }
		finally { if ( rs != null ) { try { rs.close(); rs = null; } catch ( SQLException e2 ) {} } }
		return found;
    }

	
	/**
	 * Copies stu0001 columns and the computed stage into a studentRecord. Every caller's query
	 * must therefore select all stu0001 columns together with a stage alias. An SQLException stops
	 * copying and returns the partly filled record.
	 */
	public studentRecord getStuRecord(ResultSet rs,String specC)
	{
    	studentRecord stuRecord = new studentRecord();
     	try
		{
     		stuRecord.setRecnum(StringUtil.scrub(rs.getString("recnum")));
     		stuRecord.setStyear(StringUtil.scrub(rs.getString("styear")));
     		stuRecord.setStschool(StringUtil.scrub(rs.getString("stschool")));
     		stuRecord.setStsisschool(StringUtil.scrub(rs.getString("stsisschool")));
     		stuRecord.setStdistrict(StringUtil.scrub(rs.getString("stdistrict")));
     		stuRecord.setStsidno(StringUtil.scrub(rs.getString("stsidno")));
     		stuRecord.setStlname(StringUtil.scrub(rs.getString("stlname")));
     		stuRecord.setStfname(StringUtil.scrub(rs.getString("stfname")));
     		stuRecord.setStmidname(StringUtil.scrub(rs.getString("stmidname")));
     		stuRecord.setStgrade(StringUtil.scrub(rs.getString("stgrade")));
     		stuRecord.setStethnic(StringUtil.scrub(rs.getString("stethnic")));
     		stuRecord.setStsethnic(StringUtil.scrub(rs.getString("stsethnic")));
     		stuRecord.setStgender(StringUtil.scrub(rs.getString("stgender")));
     		stuRecord.setStenglishprof(StringUtil.scrub(rs.getString("stenglishprof")));

     		// Splits specC into up to ten slots. "AB,CD,EF" becomes "AB" in slot 0, "CD" in slot 1
     		// and "EF" in slot 2, the last code being taken whole once three or fewer characters
     		// remain, and slots 3 to 9 get "". An empty specC sets all ten slots to "". Any
     		// exception while splitting is printed and leaves the later slots unset.
     		String [] _Temp = specC.split(",");
                try
                {
                    for(int i = 0; i < 10; i++)
                    {
                        if(specC.equals("")) {setSpec(stuRecord, i,"");}
                        else
                        {
                            if(specC.length() <= 3) 
                            {
                                setSpec(stuRecord, i,specC);
                                specC = specC.replace(specC, "");
                            }
                            else
                            {
                                String tempSpec = specC.substring(0, specC.indexOf(","));
                                setSpec(stuRecord, i,tempSpec);
                                specC = specC.replaceFirst(tempSpec + ",","");							
                            }
                        }
                    }
                }
                catch(Exception e) { System.out.println("Error converting spec codes for student record " + e.getMessage()); }
     		stuRecord.setStecode(StringUtil.scrub(rs.getString("stecode")));
     		stuRecord.setStedate(StringUtil.scrub(rs.getString("stedate")));
     		stuRecord.setStlcode(StringUtil.scrub(rs.getString("stlcode")));
     		stuRecord.setStldate(StringUtil.scrub(rs.getString("stldate")));
    		stuRecord.setStfcode(StringUtil.scrub(rs.getString("stfcode")));
     		stuRecord.setStbirthdate(StringUtil.scrub(rs.getString("stbirthdate")));
     		stuRecord.setstAge(StringUtil.scrub(rs.getString("stage")));
		}
		catch(SQLException sqle){ sqle.printStackTrace(); }
    	return stuRecord;
	}
	
	/**
	 * Maps slot indexes 0 to 9 onto the ten spec setters. Any other index changes nothing.
	 */
	private studentRecord setSpec(studentRecord sr, int count,String specC) {
		switch(count) {
		case 0:	sr.setStspec0(specC);break;
		case 1:	sr.setStspec1(specC);break;
		case 2:	sr.setStspec2(specC);break;
		case 3:	sr.setStspec3(specC);break;
		case 4:	sr.setStspec4(specC);break;
		case 5:	sr.setStspec5(specC);break;
		case 6:	sr.setStspec6(specC);break;
		case 7:	sr.setStspec7(specC);break;
		case 8:	sr.setStspec8(specC);break;
		case 9:	sr.setStspec9(specC);break;
		}
		return sr;
	}
	
	/**
	 * Reads the student's programs rows in pryear order and copies the last one's fourteen
	 * begin-date, end-date and program columns into a programsRecord. The decision itself is made
	 * by isLEPProgram for the given date. With no rows, or on an SQLException, the record stays
	 * empty.
	 */
	private boolean isLepPrograms(PCLDataLink pcldLink, String sidno, Date date) {
		ResultSet rs = null;
		programsRecord rec = new programsRecord();
		String sql = "select * from programs where prsidno = ? order by pryear"; 
		try
		{
			rs = query(pcldLink, sql, sidno);
			// Because of the ordering, the last row is the one with the highest pryear.
			if(rs.last()) {
				rec.setPrprogrambegdate0(rs.getString("prprogrambegdate0"));
				rec.setPrprogrambegdate1(rs.getString("prprogrambegdate1"));	
				rec.setPrprogrambegdate2(rs.getString("prprogrambegdate2"));
				rec.setPrprogrambegdate3(rs.getString("prprogrambegdate3"));
				rec.setPrprogrambegdate4(rs.getString("prprogrambegdate4"));
				rec.setPrprogrambegdate5(rs.getString("prprogrambegdate5"));
				rec.setPrprogrambegdate6(rs.getString("prprogrambegdate6"));
				rec.setPrprogrambegdate7(rs.getString("prprogrambegdate7"));
				rec.setPrprogrambegdate8(rs.getString("prprogrambegdate8"));
				rec.setPrprogrambegdate9(rs.getString("prprogrambegdate9"));
				rec.setPrprogrambegdate10(rs.getString("prprogrambegdate10"));
				rec.setPrprogrambegdate11(rs.getString("prprogrambegdate11"));
				rec.setPrprogrambegdate12(rs.getString("prprogrambegdate12"));
				rec.setPrprogrambegdate13(rs.getString("prprogrambegdate13"));
				rec.setPrprogramenddate0(rs.getString("prprogramenddate0"));
				rec.setPrprogramenddate1(rs.getString("prprogramenddate1"));	
				rec.setPrprogramenddate2(rs.getString("prprogramenddate2"));
				rec.setPrprogramenddate3(rs.getString("prprogramenddate3"));
				rec.setPrprogramenddate4(rs.getString("prprogramenddate4"));
				rec.setPrprogramenddate5(rs.getString("prprogramenddate5"));
				rec.setPrprogramenddate6(rs.getString("prprogramenddate6"));
				rec.setPrprogramenddate7(rs.getString("prprogramenddate7"));
				rec.setPrprogramenddate8(rs.getString("prprogramenddate8"));
				rec.setPrprogramenddate9(rs.getString("prprogramenddate9"));
				rec.setPrprogramenddate10(rs.getString("prprogramenddate10"));
				rec.setPrprogramenddate11(rs.getString("prprogramenddate11"));
				rec.setPrprogramenddate12(rs.getString("prprogramenddate12"));
				rec.setPrprogramenddate13(rs.getString("prprogramenddate13"));
				rec.setPrprograms0(rs.getString("prprograms0"));
				rec.setPrprograms1(rs.getString("prprograms1"));
				rec.setPrprograms2(rs.getString("prprograms2"));
				rec.setPrprograms3(rs.getString("prprograms3"));
				rec.setPrprograms4(rs.getString("prprograms4"));
				rec.setPrprograms5(rs.getString("prprograms5"));
				rec.setPrprograms6(rs.getString("prprograms6"));
				rec.setPrprograms7(rs.getString("prprograms7"));
				rec.setPrprograms8(rs.getString("prprograms8"));
				rec.setPrprograms9(rs.getString("prprograms9"));
				rec.setPrprograms10(rs.getString("prprograms10"));
				rec.setPrprograms11(rs.getString("prprograms11"));
				rec.setPrprograms12(rs.getString("prprograms12"));
				rec.setPrprograms13(rs.getString("prprograms13"));
			}
		}
		catch(SQLException sqle){ sqle.printStackTrace(); }
		finally { if ( rs != null ) { try { rs.close(); rs = null; } catch ( SQLException e2 ) {} } }
		
		return rec.isLEPProgram(date);
	}
	
	/**
	 * Rewinds schoolNames and scans it for the first row whose element 0 equals the code,
	 * returning element 1. A missing code returns "", and a NullPointerException, such as when
	 * getCounts has not loaded the table, also returns "".
	 */
	private String getSchoolName(String school)
	{
		String tmpS = "";
		try
		{
			schoolNames.beforeFirst();
			while(schoolNames.next())
			{
				String tSch = schoolNames.getRow().elementAt(0).toString();
				if(tSch.equals(school)) { tmpS = schoolNames.getRow().elementAt(1).toString(); break; }
			}
		}
		catch(NullPointerException e) { tmpS = ""; }
		catch(Exception e) { e.printStackTrace(); }
		return tmpS;
	}
	
	/**
	 * Uses the same scan as getSchoolName but returns element 2, the address.
	 */
	private String getSchoolAddress(String school)
	{
		String tmpS = "";
		try
		{
			schoolNames.beforeFirst();
			while(schoolNames.next())
			{
				String tSch = schoolNames.getRow().elementAt(0).toString();
				if(tSch.equals(school)) { tmpS = schoolNames.getRow().elementAt(2).toString(); break; }
			}
		}
		catch(NullPointerException e) { tmpS = ""; }
		catch(Exception e) { e.printStackTrace(); }
		return tmpS;
	}
	
	/**
	 * Uses the same scan but returns element 3, the city.
	 */
	private String getSchoolCity(String school)
	{
		String tmpS = "";
		try
		{
			schoolNames.beforeFirst();
			while(schoolNames.next())
			{
				String tSch = schoolNames.getRow().elementAt(0).toString();
				if(tSch.equals(school)) { tmpS = schoolNames.getRow().elementAt(3).toString(); break; }
			}
		}
		catch(NullPointerException e) { tmpS = ""; }
		catch(Exception e) { e.printStackTrace(); }
		return tmpS;
	}
	
	/**
	 * Uses the same scan but returns element 4, the state.
	 */
	private String getSchoolState(String school)
	{
		String tmpS = "";
		try
		{
			schoolNames.beforeFirst();
			while(schoolNames.next())
			{
				String tSch = schoolNames.getRow().elementAt(0).toString();
				if(tSch.equals(school)) { tmpS = schoolNames.getRow().elementAt(4).toString(); break; }
			}
		}
		catch(NullPointerException e) { tmpS = ""; }
		catch(Exception e) { e.printStackTrace(); }
		return tmpS;
	}

	/**
	 * Uses the same scan but returns element 5, the zip.
	 */
	private String getSchoolZip(String school)
	{
		String tmpS = "";
		try
		{
			schoolNames.beforeFirst();
			while(schoolNames.next())
			{
				String tSch = schoolNames.getRow().elementAt(0).toString();
				if(tSch.equals(school)) { tmpS = schoolNames.getRow().elementAt(5).toString(); break; }
			}
		}
		catch(NullPointerException e) { tmpS = ""; }
		catch(Exception e) { e.printStackTrace(); }
		return tmpS;
	}
	
	/**
	 * Rewinds gradesOffered and returns element 1 of the first row whose element 0 equals the
	 * code. It returns "" when the code is not found or the table is null.
	 */
	private String getGradesOffered(String school) {
		String grades = "";
		try
		{
			gradesOffered.beforeFirst();
			while(gradesOffered.next())
			{
				String tSch = gradesOffered.getRow().elementAt(0).toString();
				if(tSch.equals(school)) { grades = gradesOffered.getRow().elementAt(1).toString(); break; }
			}
		}
		catch(NullPointerException e) { grades = ""; }
		catch(Exception e) { e.printStackTrace(); }
		return grades;
	}
}

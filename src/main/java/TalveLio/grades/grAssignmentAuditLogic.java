/*
 * Builds an assignment audit for teacher sections: for each section that passes the district,
 * year, school, grade and term filters, it counts non-dropped students, assignments, posted grades
 * and missing grades, and returns the results as PamsData rows. getAssignmentCounts dispatches on
 * the "mode" value. In "count" mode one aggregate SQL query joins RESOURCE to ASSIGN. In
 * "categorycount" mode each section is walked and processSection runs once per category. In
 * "detail" mode the students, assignments or grades behind one report cell are listed. The
 * caller's param HashMap is shared: filters are read from it, and some paths write school, section
 * and gradeManager back into it. SQL filters come from getCriteria and csvPlaceholders as "?"
 * marks, which bindCriteria and bindCSV must then fill in the same order.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentGradeRecord;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.categoryRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds only static helpers plus getVersion; no field stores state, so each call builds its own
 * data links, buckets and maps.
 */
public class grAssignmentAuditLogic
  {

    /**
     * Returns a fixed version string; no other member of this class reads it.
     */
    public String getVersion()
      {
        return "04.27.17";
      }

    /**
     * Always false, so every block guarded by DEBUG() is skipped. These blocks give extra logging
     * and, in getCategoryCountData, a single-section filter.
     */
    private static boolean DEBUG()
      {

        return false;

      }

    /**
     * Entry point. A missing "mode" counts as "count". A mode other than detail, count or
     * categorycount returns an empty PamsData with no header.
     */
    public static PamsData getAssignmentCounts(Connection con, HashMap param, secAdd sa)
      {
        String mode = formatData(param.get("mode"), "count");
        miscLogFile.log(sa.getUserName(), "grAssignmentAuditLogic", "getAssignmentCounts() called with mode: " +
            mode);
        PamsData pd = new PamsData();
        // The detail branch returns the listing PamsData directly. The other two branches wrap the
        // report: an outer header "count" and one row element that is the whole inner PamsData
        // built with getCountHeaders.
        if (mode.equals("detail"))
          {
            pd = getCountDetail(con, param, sa);
          }
        else if (mode.equals("count"))
          {
            pd.set_HEADER(new Vector(Arrays.asList("count")));
            pd.get_ROWS().addElement(getCountData(con, param, sa));
          }
        else if (mode.equals("categorycount"))
          {
            pd.set_HEADER(new Vector(Arrays.asList("count")));
            pd.get_ROWS().addElement(getCategoryCountData(con, param, sa));
          }

        return pd;
      }

    // The getCategoryCountData() method determines assignment counts per section segregated by category
    private static PamsData getCategoryCountData(Connection con, HashMap param, secAdd sa)
      {
        // Runs one RESOURCE query for all matching sections, then loads each section's roster and
        // categories, and calls processSection once per category. Each call appends rows to pd, so
        // a section yields as many rows as it has categories, or more in Detailed mode.
        PCLDataLink dLink = new PCLDataLink(con);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String qString;

        // get the objects from the param hashmap
        GradeManager gradeManager = null;
        // Cache of GradeManager objects, keyed district|school|year|section and kept only for this
        // call; see getGradeManager.
        HashMap gmMap = new HashMap();

        PamsData pd = new PamsData();
        PamsData studentsPD = new PamsData();
        pd.set_HEADER(getCountHeaders());

        // getCriteria and bindCriteria both read param "school" and "grade". They must run before
        // the loop below overwrites param "school"; otherwise the placeholder count and the bound
        // values could disagree.
        String criteriaCheck = getCriteria(param);
        String district = formatData(param.get("district"), sa.getDistrict());
        String year = formatData(param.get("year"), sa.getCurrentYear());
        // Both checkers are dated now and built once. They are then put into param so every roster
        // call in the loop gets them through the shared map.
        isSped spedCheck = new isSped(new Date(), con);
        is504 is504Check = new is504(new Date(), con, district);
        param.put("isSped", spedCheck);
        param.put("is504", is504Check);

        // A quoted list that always begins with 'D'. It is spliced straight into the NOT IN
        // clauses below rather than bound as parameters.
        String _UUID = getDoNotPostUuid(dLink, sa, district);

        // District and year are the first two placeholders. getCriteria then adds school and grade
        // IN lists plus one RESEMESTER column check chosen from the term.
        qString =
            "select redistrict, reschool, reteacher, restaffnum, recourse, resection, " + "reperiod, regrade FROM RESOURCE " +
            "WHERE redistrict = ? AND reyear = ? " + criteriaCheck;

        // Keeps only sections with a positive value in at least one of REGP1 through REGP4.
        qString += "AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) ";


        if (DEBUG())
          {
            qString += "AND RESECTION = '016141' ";
          }

        // A course qualifies two ways. For grade 8 or below, COGDFROM must equal the section's
        // grade. For grades above 8, COGDFROM only needs to be above 8. In both cases the course
        // district may match or be blank or null, and the course school may match, be blank or
        // null, or be '700'. The section's own REGRADETYPE, when set, must not be in the no-grades
        // list; when blank, the course's COGRADETYPE must not be in the list or must be null.
        qString +=
            "AND RECOURSE IN (" + "SELECT DISTINCT COCORLOCAL FROM COURSES " + "WHERE RECOURSE = COCORLOCAL AND (" + "(to_number(REGRADE, '00') <= 8 " + "AND to_number(REGRADE,'00') = COGDFROM " + "AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " + "AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL)" + ") " + "OR ((to_number(REGRADE,'00') > 8 AND COGDFROM > 8) " + "AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " + "AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL)))" +
            " AND ((REGRADETYPE NOT IN (" + _UUID + ") AND REGRADETYPE != '' AND REGRADETYPE IS NOT NULL) " +
            "OR ((REGRADETYPE IS NULL OR REGRADETYPE = '') AND (COGRADETYPE NOT IN (" + _UUID +
            ") or COGRADETYPE is null))" + ")" + ") ";

        // Ordering by school first keeps each school's sections together in the loop.
        qString += "ORDER BY REDISTRICT, RESCHOOL, RETEACHER, REPERIOD, RECOURSE, RESECTION";

        try
          {
            pstmt = dLink.prepareStatement(qString, false);
            pstmt.setString(1, district);
            pstmt.setString(2, year);
            // Criteria placeholders start at index 3, right after district and year.
            bindCriteria(pstmt, 3, param);
            if (DEBUG())
              miscLogFile.log(sa.getUserName(), "grAssignmentAuditLogic.getCategoryCountData()", pstmt.toString());
            rs = pstmt.executeQuery();

            //setup the ProgressLogic to display the status bar
            ProgressLogic logic = new ProgressLogic();
            HashMap logicParam = new HashMap();
            String username = sa.getUserName();
            String uuid = "";
            // A missing "uuid" throws inside toString and is swallowed, so progress is then
            // tracked under an empty uuid.
            try
              {
                uuid = param.get("uuid").toString();
              }
            catch (Exception e)
              {
              }
            logicParam.put("username", username);
            logicParam.put("programname", "grAssignmentAuditLogic");
            logicParam.put("uuid", uuid);
            logicParam.put("status", "Loading students");
            logicParam.put("year", year);
            logicParam.put("district", district);
            logicParam.put("school", "");
            logic.start(dLink, logicParam);
            // additional setup for progress bar
            int count = 0;
            int sectionCount = 0;

            // first() is true only if at least one row came back. The code then jumps to last() to
            // learn the row total for the progress bar and rewinds with beforeFirst() so the while
            // loop starts at row one. This needs a scrollable result set.
            if (rs.first())
              {
                count = 0;
                rs.last();
                sectionCount = rs.getRow();
                rs.beforeFirst();

                while (rs.next())
                  {
                    count++;
                    // The cancel check and progress update run only on every tenth section. For
                    // example, with 25 sections, updates happen at 10 and 20. A cancel breaks out
                    // and leaves pd with only the rows built so far.
                    if (count % 10 == 0)
                      { //update the log every 10 records if necessary
                        if (logic.isCancelled(dLink, uuid))
                          break;
                        logic.setCount(dLink, "Processing section " + count + " out of " + sectionCount, count,
                                       sectionCount, uuid);
                      }
                    // An empty school falls back to the user's school and an empty grade to "09".
                    // These values then drive the roster and grade lookups.
                    String school = formatData(rs.getString("reschool"), sa.getSchool());
                    String teacher = formatData(rs.getString("reteacher"), "");
                    String teacherid = formatData(rs.getString("restaffnum"), "");
                    String course = formatData(rs.getString("recourse"), "");
                    String section = formatData(rs.getString("resection"), "");
                    String grade = formatData(rs.getString("regrade"), "09");

                    // place the found record parameters into the HashMap
                    param.put("school", school);
                    param.put("teacher", teacher);
                    param.put("teacherid", teacherid);
                    param.put("course", course);
                    param.put("section", section);
                    param.put("grade", grade);

                    // place/retrieve a grade manager object to/from the hashmap, but lazy load one
                    gradeManager = getGradeManager(con, sa, gmMap, district, school, year, section);

                    // put the grademanager in the param map
                    param.put("gradeManager", gradeManager);
                    studentsPD = grStudentRoster.getStudentRoster(con, param, sa);
                    // A section with no roster rows produces no output at all, not even a zero
                    // row.
                    if (studentsPD.getRowCount() < 1)
                      {
                        continue;
                      }

                    // get all categories for the section
                    PamsData categoriesPD = grAssignmentManager.getCategoriesPD(con, param, sa);

                    // first() tests for emptiness; beforeFirst() then rewinds so the while loop
                    // also visits the first category.
                    if (categoriesPD.first())
                      { // process the section once per category
                        categoriesPD.beforeFirst();
                        while (categoriesPD.next())
                          {
                            categoryRecord catRec =
                            (categoryRecord)categoriesPD.getObject("Category");
                            processSection(con, param, sa, pd, gradeManager, studentsPD, catRec);
                          }
                      }
                    else
                      {
                        miscLogFile.log(sa.getUserName(), "grAssignmentAuditLogic",
                                        "NO CATEGORIES >>> Teacher: " + teacher + " Section: " + section);
                        // The section is still reported once with an empty categoryRecord. When
                        // its name and uuid are null or empty, getAssignments applies no category
                        // filter and counts every assignment.
                        processSection(con, param, sa, pd, gradeManager, studentsPD, new categoryRecord());
                      }
                    // end of code to check categories
                  } // end of while rs.next() loop
              } // end of if (rs.first())
            // stop() is skipped after a cancel, leaving the progress entry in its cancelled state.
            if (!logic.isCancelled(dLink, uuid))
              logic.stop(dLink, uuid);

          }
        catch (Exception e)
          {
            // Any failure, including SQL errors, is logged and pd is returned with whatever rows
            // were added before it.
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCategoryCountData()", e.getMessage(),
                                      e.getStackTrace());
          }
        finally
          {
            // Close failures are ignored so that the result set and statement both get a close
            // attempt.
            if (rs != null)
              {
                try
                  {
                    rs.close();
                  }
                catch (Exception ignore)
                  {
                  }
                rs = null;
              }
            if (pstmt != null)
              {
                try
                  {
                    pstmt.close();
                  }
                catch (Exception ignore)
                  {
                  }
                pstmt = null;
              }
          }


        return pd;
      }

    // end of the getCategoryCountData() method

    // ----------------------------------
    // method to process a section
    // ----------------------------------
    // new objects assignGradePD, assignGradeMap. assignPD, assign, record
    private static void processSection(Connection con, HashMap param, secAdd sa, PamsData pd, GradeManager gradeManager,
                                       PamsData studentsPD, categoryRecord catRec)
      {

        // Reads back the values getCategoryCountData put into param for the current section. A
        // missing value falls back to the user's district, school or year, or to "" for teacher,
        // course and section.
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        String year = formatData(param.get("year"), sa.getCurrentYear());
        String teacher = formatData(param.get("teacher"), "");
        String course = formatData(param.get("course"), "");
        String section = formatData(param.get("section"), "");
        String term = formatData(param.get("term"), "P111");
        // Defaults to true. A missing or non-Boolean "exclude" throws, which is caught and
        // printed, so the default stays in force.
        boolean exclude = true;
        try
          {
            exclude = ((Boolean)param.get("exclude")).booleanValue();
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        // Defaults: compare with "Less Than Or Equal To" against a threshold of 0, so only
        // sections whose category has no assignments pass. An unparsable "count" also becomes 0.
        String countType = formatData(param.get("countType"), "Less Than Or Equal To");
        String reportType = formatData(param.get("reportType"), "Summary");
        int count = 0;
        try
          {
            count = Integer.parseInt(formatData(param.get("count"), "0"));
          }
        catch (java.lang.NumberFormatException nfe)
          {
            count = 0;
          }

        // Maps a student id plus "-" plus assignment name to that student's grade record for the
        // section.
        HashMap assignGradeMap = new HashMap();
        HashMap weights = new HashMap();

        PamsData assignPD = null;
        PamsData assignGradePD = null;
        studentRecord student = null;
        assignmentRecord assign = null;
        assignmentGradeRecord record = null;

        // Counts per assignment category name: Bucket counts every student-assignment pair,
        // pBucket only posted ones, mBucket only missing ones.
        PamsBucket Bucket = new PamsBucket();
        PamsBucket pBucket = new PamsBucket();
        PamsBucket mBucket = new PamsBucket();


        int assignCount;
        int enrolled = 0;
        int posted = 0;
        int missing = 0;
        double maxValueTotal = 0.0;
        // Holds one "categoryName^maxValue" string for each assignment that has a non-empty
        // category name.
        Vector catV = new Vector(1, 1);

        // get the assignments for the section and category
        assignPD = getAssignments(con, sa, year, district, school, section, term, catRec.getName(), catRec.getCauuid(),
                                  exclude);
        assignCount = assignPD.getRowCount();

        if (DEBUG())
          miscLogFile.log(sa.getUserName(), "grAssignmentAuditLogic",
                          "COUNT: " + assignCount + " Teacher: " + teacher + " Section: " + section + " Category: " +
                          catRec.getName() + " Wgt: " + catRec.getWeight_default());

        // determine if the record should be included
        if (isIncluded(countType, count, assignCount))
          {
            try
              {
                // Adds up every assignment's max value; a value that fails to parse is simply left
                // out of the total.
                for (int index = 0; index < assignCount; index++)
                  {
                    assign = (assignmentRecord)assignPD.getRow(index).elementAt(0);
                    String maxValue = assign.getMax_value();
                    try
                      {
                        maxValueTotal += Double.parseDouble(maxValue);
                      }
                    catch (Exception e)
                      {
                        ;
                      }
                  }
              }
            catch (Exception e)
              {

              }
            // get all of the grades for the section
            assignGradePD = assignCount > 0 ? GradeManager.getAssignmentGradesPD(con, param, sa) : new PamsData();

            try
              {
                assignGradePD.beforeFirst();
                while (assignGradePD.next())
                  {
                    Vector vec = assignGradePD.getRow();
                    assignmentGradeRecord assignGrade = (assignmentGradeRecord)vec.elementAt(0);
                    // Lookups below must build the same key: trimmed student id, "-", then the
                    // untrimmed assignment name. If two grades share a key, the later one wins.
                    assignGradeMap.put(assignGrade.getSidno().trim() + "-" + assignGrade.getAgassignname(), assignGrade);
                  }
              }
            catch (Exception ex)
              {
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCountData()", ex.getMessage(),
                                          ex.getStackTrace());
              }

            // if section has assignments, then calculate posted and missing for each assignment per student
            try
              {
                studentsPD.beforeFirst();
                while (studentsPD.next())
                  {
                    Vector vec = studentsPD.getRow();
                    student = (studentRecord)vec.elementAt(0);
                    // A student whose status column is missing counts as DROPPED, so only rows
                    // with an explicit other status are counted.
                    String status = formatData(vec.elementAt(1), "DROPPED");
                    if (status.equals("DROPPED"))
                      {
                        continue;
                      }

                    int post = 0;
                    int miss = 0;
                    for (int index = 0; index < assignCount; index++)
                      {
                        assign = (assignmentRecord)assignPD.getRow(index).elementAt(0);
                        record =
                        (assignmentGradeRecord)assignGradeMap.get(formatData(student.getStsidno(), "") + "-" +
                                                                  assign.getName());
                        // A grade is posted only when a record exists and its adjusted value is
                        // non-empty; no record, or an empty value, counts as missing. For example,
                        // 20 students and 3 assignments give posted plus missing of 60.
                        String adjustedValue = (record != null ? record.getAdjusted_value() : "");

                        if (!adjustedValue.isEmpty())
                          {
                            pBucket.add(assign.getAssign_type_name());
                            post++;
                          }
                        else
                          {
                            mBucket.add(assign.getAssign_type_name());
                            miss++;
                          }

                        Bucket.add(assign.getAssign_type_name());
                        // Keeps the last weight value seen for each category name; earlier ones
                        // are overwritten.
                        weights.put(assign.getAssign_type_name(), assign.getWeight_value());

                      }

                    // Each non-dropped student is counted as enrolled even when the category has
                    // no assignments.
                    enrolled++;
                    posted += post;
                    missing += miss;
                  }
              }
            catch (Exception ex)
              {
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic", ex.getMessage(),
                                          ex.getStackTrace());
              }


            try
              {
                for (int i = 0; i < assignCount; i++)
                  {
                    assign = (assignmentRecord)assignPD.getRow(i).elementAt(0);
                    // Assignments with no category name are left out of catV, so they add nothing
                    // to any per-category max total.
                    if (assign.getAssign_type_name().equals(""))
                      {
                        continue;
                      }
                    String maxValue = assign.getMax_value();
                    catV.addElement(assign.getAssign_type_name() + "^" + maxValue);

                  }
              }
            catch (Exception e)
              {
                ;
              }


            // In Detailed mode, one row is written per category name found in Bucket, and posted
            // and missing are replaced by that category's bucket counts. With no assignments,
            // control goes to the summary branch instead, so the section still gets one row.
            if (reportType.equals("Detailed") && assignCount > 0)
              {
                // Return the enrolled, assignments and bucket counts
                HashMap bucketHM = Bucket.getMainHashMap();
                Iterator bucketI = bucketHM.keySet().iterator();
                while (bucketI.hasNext())
                  {
                    String title = bucketI.next().toString();
                    posted = pBucket.getCount(title);
                    missing = mBucket.getCount(title);
                    Vector data = new Vector();
                    data.addElement(district);
                    data.addElement(school);
                    data.addElement(teacher);
                    data.addElement(course);
                    data.addElement(section);
                    // Zero counts are written as "" so empty cells show in the report instead of
                    // 0.
                    data.addElement(enrolled > 0 ? enrolled : "");
                    int assigns = 0;
                    if (enrolled > 0)
                      {
                        // Integer division gives whole assignments per student. For example, 60
                        // posted plus missing over 20 students gives 3, and 59 over 20 gives 2.
                        assigns = ((posted + missing) / enrolled);
                      }
                    data.addElement(assigns > 0 ? assigns : "");
                    data.addElement(posted > 0 ? posted : "");
                    data.addElement(missing > 0 ? missing : "");
                    data.addElement(title);
                    data.addElement(formatData(weights.get(title), ""));
                    // For a named category, the max values of its assignments are summed from
                    // catV. For example, "Tests^50" and "Tests^100" give 150.0. An unnamed
                    // category falls back to the section total.
                    if (!title.equals(""))
                      {
                        int catCount = 0;
                        double maxCatValue = 0.0;
                        catCount = catV.size();
                        for (int i = 0; i < catCount; i++)
                          {
                            String temp = (String)catV.get(i);
                            String tempTitle = temp.substring(0, temp.indexOf("^"));
                            temp = temp.substring(temp.indexOf("^") + 1);
                            if (tempTitle.equals(title))
                              {
                                try
                                  {
                                    maxCatValue += Double.parseDouble(temp);
                                  }
                                catch (java.lang.NumberFormatException e)
                                  {
                                    ;
                                  }
                              }

                          }
                        data.addElement(maxCatValue);
                      }
                    else
                      {
                        data.addElement(maxValueTotal > 0 ? maxValueTotal : "");
                      }
                    try
                      {
                        pd.addRow(data);
                      }
                    catch (Exception e)
                      {
                        miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCountData()", e.getMessage(),
                                                  e.getStackTrace());
                      }

                  }

              }
            else
              { // if not in detailed mode, output one record
                // The summary row takes its category name and default weight from catRec, so each
                // category processed for a section gives its own row.
                Vector data = new Vector();
                data.addElement(district);
                data.addElement(school);
                data.addElement(teacher);
                data.addElement(course);
                data.addElement(section);
                data.addElement(enrolled > 0 ? enrolled : "");
                data.addElement(assignCount > 0 ? assignCount : "");
                data.addElement(posted > 0 ? posted : "");
                data.addElement(missing > 0 ? missing : "");
                data.addElement(catRec.getName());
                data.addElement(catRec.getWeight_default());

                data.addElement(maxValueTotal > 0 ? maxValueTotal : "");

                try
                  {
                    pd.addRow(data);
                  }
                catch (Exception e)
                  {
                    miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCountData()", e.getMessage(),
                                              e.getStackTrace());
                  }
              }

          }

      }
    // end of processSection method

    private static PamsData getCountData(Connection con, HashMap param, secAdd sa)
      {
        // Lets SQL count each section's assignments through a LEFT OUTER JOIN and tests that count
        // with isIncluded before loading any roster or grades. Only sections that pass cost
        // further queries. Rows follow the 12-column layout of getCountHeaders.
        PCLDataLink dLink = new PCLDataLink(con);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String qString;
        PamsData pd = new PamsData();
        pd.set_HEADER(getCountHeaders());

        String criteriaCheck = getCriteria(param);
        String district = formatData(param.get("district"), sa.getDistrict());
        String year = formatData(param.get("year"), sa.getCurrentYear());
        String term = formatData(param.get("term"), "P111");

        //set up due dates for quarter and semester terms
        String myTerm = term;
        // A semester term is widened to a pair of marking periods, for example P222 becomes
        // "P212,P222". myTerm supplies both the join's IN list and the grade filter below.
        if (term.equals("P222"))
          myTerm = "P212,P222";
        else if (term.equals("P333"))
          myTerm = "P424,P333";
        else if (term.equals("P444"))
          myTerm = "P525,P444";

        boolean exclude = true;
        try
          {
            exclude = ((Boolean)param.get("exclude")).booleanValue();
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        String countType = formatData(param.get("countType"), "Less Than Or Equal To");
        String reportType = formatData(param.get("reportType"), "Summary");
        int count = 0;
        try
          {
            count = Integer.parseInt(formatData(param.get("count"), "0"));
          }
        catch (java.lang.NumberFormatException nfe)
          {
            count = 0;
          }

        isSped spedCheck = new isSped(new Date(), con);
        is504 is504Check = new is504(new Date(), con, district);
        // This filter sits inside the join condition rather than the WHERE clause. Hidden
        // assignments are left out of the count, while a section with none left still appears with
        // a count of 0.
        String displayCheck = (exclude ? "AND (DISPLAY != 'Y' OR DISPLAY IS NULL) " : "");
        String _UUID = getDoNotPostUuid(dLink, sa, district);

        // count(assign.recnum) is 0 for a section with no joined assignment, and the sum of
        // max_value is then NULL. The term placeholders come first because they sit in the ON
        // clause, before the district, year and criteria placeholders in WHERE.
        qString =
            "SELECT count(assign.recnum), redistrict, reschool, reteacher, recourse, resection, reperiod, MIN(MARKING_PERIOD) AS MARKING_PERIOD, sum(max_value::numeric) " +
            "FROM RESOURCE LEFT OUTER JOIN ASSIGN ON (REDISTRICT = DISTRICT and (SCHOOL = RESCHOOL OR SCHOOL = REVOCSCHOOL) AND MARKING_PERIOD " +
            "IN (" + csvPlaceholders(myTerm) + ") AND YEAR = REYEAR AND SECTION = RESECTION " + displayCheck + ") " +
            "WHERE redistrict = ? AND reyear = ? " + criteriaCheck +
            "AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) " + "AND RECOURSE IN (" +
            "SELECT DISTINCT COCORLOCAL FROM COURSES " + "WHERE RECOURSE = COCORLOCAL AND (" + "(to_number(REGRADE, '00') <= 8 " +
            "AND to_number(REGRADE,'00') = COGDFROM " + "AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
            "AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL)" + ") " +
            "OR ((to_number(REGRADE,'00') > 8 AND COGDFROM > 8) " + "AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
            "AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL)))" +
            " AND ((REGRADETYPE NOT IN (" + _UUID + ") AND REGRADETYPE != '' AND REGRADETYPE IS NOT NULL) " +
            "OR ((REGRADETYPE IS NULL OR REGRADETYPE = '') AND (COGRADETYPE NOT IN (" + _UUID +
            ") or COGRADETYPE is null))" + ")) " +
            "GROUP BY REDISTRICT, RESCHOOL, RETEACHER, REPERIOD, RECOURSE, RESECTION";

        // Grouping also by category name gives one row per section and category, so isIncluded
        // tests each category's count. isIncluded matches with contains, so a countType with "Per
        // Category" still picks its comparison from the other words in it.
        if (countType.contains("Per Category"))
          {
            qString += ", ASSIGN_TYPE_NAME";
          }

        qString += " ORDER BY REDISTRICT, RESCHOOL, RETEACHER, REPERIOD, RECOURSE, RESECTION";

        try
          {
            pstmt = dLink.prepareStatement(qString, false);
            // bindCSV returns the next free index. For example, "P212,P222" fills 1 and 2 and
            // returns 3, and district and year take 3 and 4.
            int paramIndex = bindCSV(pstmt, 1, myTerm);
            pstmt.setString(paramIndex++, district);
            pstmt.setString(paramIndex++, year);
            bindCriteria(pstmt, paramIndex, param);
            if (DEBUG())
              System.out.println("grAssignmentAuditLogic.getCountData()" + pstmt.toString());
            rs = pstmt.executeQuery();

            String title;
            HashMap hm = null;
            HashMap assignGradeMap = null;
            HashMap weights = null;
            GradeManager gradeManager = null;
            PamsData assignPD = null;
            PamsData studentsPD = null;
            PamsData assignGradePD = null;
            studentRecord student = null;
            assignmentRecord assign = null;
            assignmentGradeRecord record = null;

            PamsBucket Bucket = new PamsBucket();
            PamsBucket pBucket = new PamsBucket();
            PamsBucket mBucket = new PamsBucket();

            Iterator bucketI;
            String tmpSchool = "";
            HashMap<String, String> processed = new HashMap<String, String>();

            //setup the ProgressLogic to display the status bar
            ProgressLogic logic = new ProgressLogic();
            HashMap logicParam = new HashMap();
            String username = sa.getUserName();
            String uuid = "";
            try
              {
                uuid = param.get("uuid").toString();
              }
            catch (Exception e)
              {
              }
            logicParam.put("username", username);
            logicParam.put("programname", "grAssignmentAuditLogic");
            logicParam.put("uuid", uuid);
            logicParam.put("status", "Loading students");
            logicParam.put("year", year);
            logicParam.put("district", district);
            logicParam.put("school", "");
            logic.start(dLink, logicParam);
            // additional setup for progress bar
            int processCount = 0;
            int sectionCount = 0;

            // last() is false on an empty result, which skips the loop. Otherwise the row number
            // at the end gives the total for the progress bar, and beforeFirst() rewinds for the
            // loop.
            if (rs.last())
              {
                processCount = 0;
                rs.last();
                sectionCount = rs.getRow();
                rs.beforeFirst();

                while (rs.next())
                  {
                    processCount++;
                    // As in getCategoryCountData, cancellation and progress are checked only on
                    // every tenth row.
                    if (processCount % 10 == 0)
                      { //update the log every 10 records if necessary
                        if (logic.isCancelled(dLink, uuid))
                          break;
                        logic.setCount(dLink, "Processing section " + processCount + " out of " + sectionCount,
                                       processCount, sectionCount, uuid);
                      }
                    String school = formatData(rs.getString("reschool"), "");
                    String section = formatData(rs.getString("resection"), "");
                    // For "Per Category" the GROUP BY includes ASSIGN_TYPE_NAME, so one section
                    // can appear in several rows. Only the first row
                    // that passes isIncluded produces output. A row that fails the test does not
                    // mark the section, so a later row for it can still be reported.
                    if (processed.containsKey(school + "|" + section))
                      {
                        continue;
                      }
                    // Column 1 is the SQL assignment count and column 9 the summed max value;
                    // getDouble turns a NULL sum into 0.
                    int assignCount = rs.getInt(1);
                    double maxValueTotal = rs.getDouble(9);
                    double catMaxValueTotal = 0;
                    if (isIncluded(countType, count, assignCount))
                      {
                        processed.put(school + "|" + section, school + "|" + section);
                        String teacher = formatData(rs.getString("reteacher"), "");
                        String course = formatData(rs.getString("recourse"), "");
                        // The requested term is used, so semester terms load both marking periods.
                        String MARKING_PERIOD = term;
                        // assignCount is then replaced by the number of rows getAssignments
                        // returns. That call has no category filter, so in Per Category mode the
                        // counts that follow cover the whole section, not only the category that
                        // passed the test.
                        assignPD =
                            (assignCount > 0 ? getAssignments(con, sa, year, district, school, section, MARKING_PERIOD,
                                                              exclude) : new PamsData());
                        assignCount = assignPD.getRowCount();
                        if (DEBUG())
                          System.out.println(reportType + "," + assignCount + "," + countType + "," + count);
                        // use a new grade manager whenever the school changes
                        if (!tmpSchool.equals(school))
                          {
                            gradeManager =
                                  new GradeManager(con, district, school, year, sa.getUserName(), "(AAL)", "");
                            tmpSchool = school;
                          }

                        gradeManager.setSection(section);
                        // A fresh map per section is passed to the roster and grade calls, so the
                        // caller's param is not changed in this path.
                        hm = new HashMap();
                        hm.put("year", year);
                        hm.put("district", district);
                        hm.put("school", school);
                        hm.put("section", section);
                        hm.put("term", MARKING_PERIOD);
                        hm.put("gradeManager", gradeManager);
                        hm.put("isSped", spedCheck);
                        hm.put("is504", is504Check);
                        studentsPD = grStudentRoster.getStudentRoster(con, hm, sa);
                        // The section was already marked processed above, so with an empty roster
                        // its later category rows are skipped as well.
                        if (studentsPD.getRowCount() < 1)
                          {
                            continue;
                          }

                        // The grades of every marking period of the term are read, as its assignments are.
                        hm.put("term", "");
                        // Fetched with a blank term, and then filtered to myTerm here. For
                        // example, ",P212,P222," contains ",P222,", so a P222 grade is kept and a
                        // P111 grade is dropped.
                        assignGradePD = assignCount > 0 ?
                                        GradeManager.getAssignmentGradesPD(con, hm, sa) : new PamsData();
                        assignGradeMap = new HashMap();
                        try
                          {
                            assignGradePD.beforeFirst();
                            while (assignGradePD.next())
                              {
                                Vector vec = assignGradePD.getRow();
                                assignmentGradeRecord assignGrade = (assignmentGradeRecord)vec.elementAt(0);
                                if (("," + myTerm + ",").contains("," + assignGrade.getMarking_period().trim() + ","))
                                assignGradeMap.put(assignGrade.getSidno().trim() + "-" + assignGrade.getAgassignname(),
                                                   assignGrade);
                              }
                          }
                        catch (Exception ex)
                          {
                            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCountData()",
                                                      ex.getMessage(), ex.getStackTrace());
                          }

                        // Buckets, counters, weights and catV are reset for each section so counts
                        // never carry over between sections.
                        Bucket = new PamsBucket();
                        pBucket = new PamsBucket();
                        mBucket = new PamsBucket();
                        int enrolled = 0;
                        int posted = 0;
                        int missing = 0;
                        weights = new HashMap();
                        Vector catV = new Vector(1, 1);

                        // if section has assignments, then calculate posted and missing for each assignment per student
                        try
                          {
                            studentsPD.beforeFirst();
                            while (studentsPD.next())
                              {
                                Vector vec = studentsPD.getRow();
                                student = (studentRecord)vec.elementAt(0);
                                String status = formatData(vec.elementAt(1), "DROPPED");
                                if (status.equals("DROPPED"))
                                  {
                                    continue;
                                  }

                                int post = 0;
                                int miss = 0;
                                for (int index = 0; index < assignCount; index++)
                                  {
                                    assign = (assignmentRecord)assignPD.getRow(index).elementAt(0);
                                    record =
                                    (assignmentGradeRecord)assignGradeMap.get(formatData(student.getStsidno(), "")
                                                                              + "-" + assign.getName());
                                    String adjustedValue = (record != null ? record.getAdjusted_value() : "");

                                    if (!adjustedValue.isEmpty())
                                      {
                                        pBucket.add(assign.getAssign_type_name());
                                        post++;
                                      }
                                    else
                                      {
                                        mBucket.add(assign.getAssign_type_name());
                                        miss++;
                                      }
                                    Bucket.add(assign.getAssign_type_name());
                                    weights.put(assign.getAssign_type_name(), assign.getWeight_value());
                                  }
                                enrolled++;
                                posted += post;
                                missing += miss;
                              }
                          }
                        catch (Exception ex)
                          {
                            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic", ex.getMessage(),
                                                      ex.getStackTrace());
                          }

                        try
                          {
                            for (int i = 0; i < assignCount; i++)
                              {
                                assign = (assignmentRecord)assignPD.getRow(i).elementAt(0);
                                if (assign.getAssign_type_name().equals(""))
                                  {
                                    continue;
                                  }
                                String maxValue = assign.getMax_value();
                                catV.addElement(assign.getAssign_type_name() + "^" + maxValue);
                              }
                          }
                        catch (Exception e)
                          {
                          }


                        // Same per-category layout as processSection. Here, though, the
                        // assignments-per-student value and the empty-title max total are written
                        // even when they are zero.
                        if (reportType.equals("Detailed") && assignCount > 0)
                          {
                            // Return the enrolled, assignments and bucket counts
                            HashMap bucketHM = Bucket.getMainHashMap();
                            bucketI = bucketHM.keySet().iterator();
                            while (bucketI.hasNext())
                              {
                                title = bucketI.next().toString();
                                posted = pBucket.getCount(title);
                                missing = mBucket.getCount(title);
                                Vector data = new Vector();
                                data.addElement(district);
                                data.addElement(school);
                                data.addElement(teacher);
                                data.addElement(course);
                                data.addElement(section);
                                data.addElement(enrolled > 0 ? enrolled : "");
                                int assigns = 0;
                                if (enrolled > 0)
                                  assigns = ((posted + missing) / enrolled);
                                data.addElement(assigns);
                                data.addElement(posted > 0 ? posted : "");
                                data.addElement(missing > 0 ? missing : "");
                                data.addElement(title);
                                data.addElement(formatData(weights.get(title), ""));

                                if (!title.equals(""))
                                  {
                                    int catCount = 0;
                                    double maxCatValue = 0.0;
                                    catCount = catV.size();
                                    for (int i = 0; i < catCount; i++)
                                      {
                                        String temp = (String)catV.get(i);
                                        String tempTitle = temp.substring(0, temp.indexOf("^"));
                                        temp = temp.substring(temp.indexOf("^") + 1);
                                        if (tempTitle.equals(title))
                                          {
                                            try
                                              {
                                                maxCatValue += Double.parseDouble(temp);
                                              }
                                            catch (java.lang.NumberFormatException e)
                                              {
                                              }
                                          }

                                      }
                                    data.addElement(maxCatValue);
                                  }
                                else
                                  {
                                    data.addElement(maxValueTotal);
                                  }
                                try
                                  {
                                    pd.addRow(data);
                                  }
                                catch (Exception e)
                                  {
                                    miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCountData()",
                                                              e.getMessage(), e.getStackTrace());
                                  }

                              }
                          }
                        else
                          { // if not in detailed mode, output one record
                            // The summary row leaves category and weight blank, because this path
                            // never loads category records.
                            Vector data = new Vector();
                            data.addElement(district);
                            data.addElement(school);
                            data.addElement(teacher);
                            data.addElement(course);
                            data.addElement(section);
                            data.addElement(enrolled > 0 ? enrolled : "");
                            data.addElement(assignCount > 0 ? assignCount : "");
                            data.addElement(posted > 0 ? posted : "");
                            data.addElement(missing > 0 ? missing : "");
                            data.addElement("");
                            data.addElement("");

                            data.addElement(maxValueTotal > 0 ? maxValueTotal : "");

                            try
                              {
                                pd.addRow(data);
                              }
                            catch (Exception e)
                              {
                                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCountData()",
                                                          e.getMessage(), e.getStackTrace());
                              }
                          }

                      }
                  }
              }
            if (!logic.isCancelled(dLink, uuid))
              logic.stop(dLink, uuid);
          }
        catch (SQLException sqle)
          {
            // Only SQLException is caught here. Other runtime errors propagate to the caller after
            // the finally block closes the statement.
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCountData()", sqle.getMessage(),
                                      sqle.getStackTrace());
          }
        finally
          {
            if (rs != null)
              {
                try
                  {
                    rs.close();
                    rs = null;
                  }
                catch (Exception ignore)
                  {
                    rs = null;
                  }
              }
            if (pstmt != null)
              {
                try
                  {
                    pstmt.close();
                    pstmt = null;
                  }
                catch (Exception ignore)
                  {
                    pstmt = null;
                  }
              }
          }

        return pd;
      }

    /**
     * Builds a new GradeManager for param's section and stores it in param, replacing any manager
     * already there. It then returns the section's roster with a status in column 1.
     */
    private static PamsData getStudentPD(Connection con, HashMap param, secAdd sa)
      {
        GradeManager gradeManager;
        String section;
        PamsData studentsPD;
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        String year = formatData(param.get("year"), sa.getCurrentYear());
        section = formatData(param.get("section"), "");
        gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(AAL)", "");
        gradeManager.setSection(section);
        param.put("gradeManager", gradeManager);
        studentsPD = grStudentRoster.getStudentRoster(con, param, sa);
        return studentsPD;
      }

    /**
     * Lists the rows behind one cell of the count report, chosen by "colName": enrolled, posted,
     * missing or assignments. Any other name gives one blank row. param must contain "exclude"; if
     * it is missing, toString throws before anything is built.
     */
    private static PamsData getCountDetail(Connection con, HashMap param, secAdd sa)
      {
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        String year = formatData(param.get("year"), sa.getCurrentYear());
        String section = formatData(param.get("section"), "");
        String term = formatData(param.get("term"), "P111");
        boolean exclude = Boolean.valueOf(param.get("exclude").toString());
        String colName = formatData(param.get("colName"), "enrolled");
        String category = formatData(param.get("category"), "");
        String reportType = formatData(param.get("reportType"), "Summary");
        if (DEBUG())
          System.out.println("section: " + section + ", colName: " + colName + ", category: " + category +
                             ", reportType: " + reportType);

        PamsData pd = new PamsData();
        // The header comes from getDetailHeaders, so each branch below must add values in that
        // header's column order.
        pd.set_HEADER(getDetailHeaders(colName));
        if (colName.equals("enrolled"))
          {
            // One row per non-dropped student, which matches how the enrolled count is computed.
            PamsData studentsPD = getStudentPD(con, param, sa);
            try
              {
                studentsPD.beforeFirst();
                while (studentsPD.next())
                  {
                    Vector vec = studentsPD.getRow();
                    studentRecord student = (studentRecord)vec.elementAt(0);
                    String status = formatData(vec.elementAt(1), "DROPPED");
                    if (status.equals("DROPPED"))
                      {
                        continue;
                      }
                    Vector data = new Vector();
                    data.addElement(student.getStdistrict());
                    data.addElement(student.getStschool());
                    data.addElement(student.getFullName());
                    data.addElement(student.getStsidno());
                    data.addElement(student.getStgrade());
                    data.addElement(student.getStethnic());
                    data.addElement(student.getStgender());
                    pd.addRow(data);
                  }
              }
            catch (Exception e)
              {
                e.printStackTrace();
              }
          }
        else if (colName.equals("posted") || colName.equals("missing"))
          {
            // Assignments are read the same way as in the count modes. The grade map here is built
            // without a marking-period filter, using whatever term param carries.
            PamsData assignPD = getAssignments(con, sa, year, district, school, section, term, exclude);
            int assignCount = assignPD.getRowCount();
            PamsData studentsPD = getStudentPD(con, param, sa);
            PamsData assignGradePD = GradeManager.getAssignmentGradesPD(con, param, sa);
            HashMap assignGradeMap = new HashMap();
            try
              {
                assignGradePD.beforeFirst();
                while (assignGradePD.next())
                  {
                    Vector vec = assignGradePD.getRow();
                    assignmentGradeRecord assignGrade = (assignmentGradeRecord)vec.elementAt(0);
                    assignGradeMap.put(assignGrade.getSidno().trim() + "-" + assignGrade.getAgassignname(), assignGrade);
                  }
              }
            catch (Exception ex)
              {
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCountData()", ex.getMessage(),
                                          ex.getStackTrace());
              }
            try
              {
                studentsPD.beforeFirst();
                while (studentsPD.next())
                  {
                    Vector vec = studentsPD.getRow();
                    studentRecord student = (studentRecord)vec.elementAt(0);
                    String status = formatData(vec.elementAt(1), "DROPPED");
                    if (status.equals("DROPPED"))
                      {
                        continue;
                      }

                    for (int index = 0; index < assignCount; index++)
                      {
                        assignmentRecord assign = (assignmentRecord)assignPD.getRow(index).elementAt(0);
                        assignmentGradeRecord record =
                          (assignmentGradeRecord)assignGradeMap.get(formatData(student.getStsidno(), "") + "-" + assign.getName());
                        String adjustedValue = (record != null ? record.getAdjusted_value() : "");

                        // Assignment was not chosen for detailed report
                        if (reportType.equals("Detailed") && !assign.getAssign_type_name().equals(category))
                          {
                            continue;
                          }
                        // Skip grades that do not match the requested posted or missing column
                        else if ((!colName.equals("posted") || adjustedValue.isEmpty()) &&
                                 (!colName.equals("missing") || !adjustedValue.isEmpty()))
                          {
                            continue;
                          }

                        Vector data = new Vector();
                        data.addElement(student.getStdistrict());
                        data.addElement(student.getStschool());
                        data.addElement(student.getFullName());
                        data.addElement(student.getStsidno());
                        data.addElement(assign.getName());
                        data.addElement(adjustedValue);
                        data.addElement(assign.getMax_value());
                        data.addElement(assign.getBonus_value());
                        data.addElement(assign.getWeight_value());
                        data.addElement(assign.getDate_assigned());
                        data.addElement(assign.getDate_taught_to());
                        data.addElement(assign.getDate_due());
                        // A posted row always has a record, since a non-empty adjusted value needs
                        // one. The four audit columns therefore line up with the posted header's
                        // extra columns.
                        if (colName.equals("posted"))
                          {
                            data.addElement(record.getAgwho());
                            data.addElement(record.getAgrecdate());
                            data.addElement(record.getAgchangewho());
                            data.addElement(record.getAgchangedate());
                          }
                        pd.addRow(data);
                      }
                  }
              }
            catch (Exception e)
              {
                e.printStackTrace();
              }
          }
        else if (colName.equals("assignments"))
          {
            // Lists the section's assignments, filtered by category only in Detailed mode.
            PamsData assignPD = getAssignments(con, sa, year, district, school, section, term, exclude);
            int assignCount = assignPD.getRowCount();
            for (int index = 0; index < assignCount; index++)
              {
                try
                  {
                    assignmentRecord assign = (assignmentRecord)assignPD.getRow(index).elementAt(0);
                    if (reportType.equals("Detailed") && !assign.getAssign_type_name().equals(category))
                      {
                        continue;
                      }
                    Vector data = new Vector();
                    data.addElement(assign.getDistrict());
                    data.addElement(assign.getSchool());
                    data.addElement(assign.getName());
                    data.addElement(assign.getAssign_type_name());
                    data.addElement(assign.getGrade_typedescription());
                    data.addElement(assign.getMax_value());
                    data.addElement(assign.getBonus_value());
                    data.addElement(assign.getWeight_value());
                    data.addElement(assign.getDate_assigned());
                    data.addElement(assign.getDate_taught_to());
                    data.addElement(assign.getDate_due());
                    pd.addRow(data);
                  }
                catch (Exception e)
                  {
                    miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCountDetail()", e.getMessage(),
                                              e.getStackTrace());
                  }
              }
          }
        else
          {
            // For an unknown colName the header is getDetailHeaders' 12-column default, so the
            // blank row has 12 cells.
            int cols = pd.getHeaderCount();
            Vector data = new Vector();
            for (int cIndex = 0; cIndex < cols; cIndex++)
              {
                data.addElement("");
              }
            try
              {
                pd.addRow(data);
              }
            catch (Exception e)
              {
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentAuditLogic.getCountDetail()", e.getMessage(),
                                          e.getStackTrace());
              }
          }
        return pd;
      }

    /**
     * Trims and scrubs the value, falling back to sub when object is null. sub is dereferenced in
     * that case, so it must not be null too.
     */
    private static String formatData(Object object, Object sub)
      {
        String value = (object != null ? object.toString().trim() : sub.toString().trim());
        value = StringUtil.scrub(value);
        return value;
      }

    /**
     * The default 12-column header also serves "missing". "posted" adds four audit columns,
     * "enrolled" uses student columns, and "assignments" uses assignment columns.
     */
    private static Vector getDetailHeaders(String colName)
      {
        Vector header = new Vector(Arrays.asList("district", "school", "student", "sidno", "assignment", "adjusted_value",
                    "maximum_value", "bonus_value", "weight_value", "date_assigned", "dateto", "date_due"));
        if (colName.equals("enrolled"))
          {
            header = new Vector(Arrays.asList("district", "school", "student", "sidno", "grade", "ethnic", "gender"));
          }
        else if (colName.equals("assignments"))
          {
            header = new Vector(Arrays.asList("district", "school", "assignment", "category", "gradetype", "maximum", "bonus",
                        "weight", "dateassigned", "dateto", "datedue"));
          }
        else if (colName.equals("posted"))
          {
            header = new Vector(Arrays.asList("district", "school", "student", "sidno", "assignment", "adjusted_value",
                        "maximum_value", "bonus_value", "weight_value", "date_assigned", "dateto", "date_due", "who", "create_date",
                        "changewho", "change_date"));
          }
        return header;

      }

    /**
     * Twelve columns, in the same order as the data vectors built in processSection and
     * getCountData.
     */
    private static Vector getCountHeaders()
      {
        Vector header =
            new Vector(Arrays.asList("district", "school", "teacher", "course", "section", "enrolled", "assignments", "posted",
                                     "missing", "category", "weight", "maxvaluetotal"));
        return header;
      }

    /**
     * School and grade may each be a comma list, and each becomes an IN list of placeholders. The
     * term's third character picks the RESEMESTER column, for example "P222" gives RESEMESTER2.
     * Any other character keeps RESEMESTER. A term shorter than three characters throws.
     */
    private static String getCriteria(HashMap param)
      {
        String school = formatData(param.get("school"), "");
        String criteria = (school.isEmpty() ? "" : "AND reschool in (" + csvPlaceholders(school) + ") ");
        String grades = formatData(param.get("grade"), "");
        criteria += (grades.isEmpty() ? "" : "AND regrade in (" + csvPlaceholders(grades) + ") ");
        String semesterCheck = "AND RESEMESTER = 'Y' ";
        String term = formatData(param.get("term"), "P111");
        String value = term.substring(2, 3);
        if (value.equalsIgnoreCase("1"))
          {
            semesterCheck = "AND RESEMESTER = 'Y' ";
          }
        else if (value.equalsIgnoreCase("2"))
          {
            semesterCheck = "AND RESEMESTER2 = 'Y' ";
          }
        else if (value.equalsIgnoreCase("3"))
          {
            semesterCheck = "AND RESEMESTER3 = 'Y' ";
          }
        else if (value.equalsIgnoreCase("4"))
          {
            semesterCheck = "AND RESEMESTER4 = 'Y' ";
          }
        criteria += semesterCheck;
        return criteria;
      }

    /**
     * Must mirror getCriteria exactly: school values first, then grades. It reads param again, so
     * param must not change between the two calls.
     */
    private static int bindCriteria(PreparedStatement pstmt, int index, HashMap param) throws SQLException
      {
        String school = formatData(param.get("school"), "");
        if (!school.isEmpty())
          index = bindCSV(pstmt, index, school);
        String grades = formatData(param.get("grade"), "");
        if (!grades.isEmpty())
          index = bindCSV(pstmt, index, grades);
        return index;
      }

    /**
     * split with -1 keeps trailing empty items, so the count matches bindCSV. For example, "A,B,"
     * gives three items and "?,?,?".
     */
    private static String csvPlaceholders(String csv)
      {
        StringBuilder marks = new StringBuilder();
        for (int i = csv.split(",", -1).length; i > 0; i--)
          marks.append(marks.length() > 0 ? ",?" : "?");
        return marks.toString();
      }

    /**
     * Trims each item, binds it as a string and returns the next free index for the caller to
     * continue from.
     */
    private static int bindCSV(PreparedStatement pstmt, int index, String csv) throws SQLException
      {
        for (String value : csv.split(",", -1))
          pstmt.setString(index++, value.trim());
        return index;
      }

    /**
     * count is the user's threshold and value the actual assignment count. "Equal To" is contained
     * in both longer phrases, so those must be tested first. For example, ">=" with count 3 and
     * value 5 passes because 3 <= 5. An unrecognised countType includes nothing.
     */
    private static boolean isIncluded(String countType, int count, int value)
      {
        boolean isIncluded = false;
        // determine if the record should be included
        if (countType.contains("Less Than Or Equal To") || countType.equals("<="))
          {
            isIncluded = (count >= value);
          }
        else if (countType.contains("Greater Than Or Equal To") || countType.equals(">="))
          {
            isIncluded = (count <= value);
          }
        else if (countType.contains("Equal To") || countType.equals("="))
          {
            isIncluded = (count == value);
          }
        return isIncluded;
      }

    /**
     * Same lookup with no category filter, used where every category of the section is needed.
     */
    private static PamsData getAssignments(Connection con, secAdd sa, String year, String district, String school,
                                           String section, String MarkingPeriod, boolean exclude)
      {

        return getAssignments(con, sa, year, district, school, section, MarkingPeriod, null, null, exclude);

      } // end of the getAssignments() method


    /**
     * Collects the section keys for grAssignmentManager. The DISPLAY filter is passed inside the
     * "orderby" value, ahead of ORDER BY. Category filters are added only when non-empty, so null
     * or "" means no filter.
     */
    private static PamsData getAssignments(Connection con, secAdd sa, String year, String district, String school,
                                           String section, String MarkingPeriod, String categoryname, String categoryuuid,
                                           boolean exclude)
      {

        HashMap hm = new HashMap();

        hm.put("year", year);
        hm.put("district", district);
        hm.put("school", school);
        hm.put("section", section);

        String displayCheck = (exclude ? "AND (DISPLAY != 'Y' OR DISPLAY IS NULL) " : "");
        String term = MarkingPeriod;
        String myTerm = term;

        // The same semester widening as in getCountData. The expanded list, not the raw term, goes
        // to grAssignmentManager.
        if (term.equals("P222"))
          myTerm = "P212,P222";
        else if (term.equals("P333"))
          myTerm = "P424,P333";
        else if (term.equals("P444"))
          myTerm = "P525,P444";

        hm.put("term", myTerm);
        String orderby = displayCheck + "ORDER BY ORDER_INDEX, DATE_DUE, NAME";
        hm.put("orderby", orderby);
        if (categoryuuid != null && !categoryuuid.isEmpty())
          hm.put("categoryuuid", categoryuuid);
        if (categoryname != null && !categoryname.isEmpty())
          hm.put("categoryname", categoryname);

        return grAssignmentManager.getAssignmentsPD(con, hm, sa);
      }

    /**
     * Starts with 'D' so the list is never empty and the NOT IN clauses stay valid SQL. Each uuid
     * is scrubbed and wrapped in quotes. On error the list built so far is returned.
     */
    private static String getDoNotPostUuid(PCLDataLink dlink, secAdd sa, String district)
      {
        StringBuffer uuids = new StringBuffer();
        uuids.append("'D'");
        ResultSet rs = null;
        String selectSql;

        selectSql = "select gtuuid from gradescaletype where gtnogrades = 'true'";
        try
          {
            rs = dlink.executeQuery(selectSql, false);
            if (rs.first())
              {
                rs.beforeFirst();
                while (rs.next())
                  {
                    uuids.append(",'");
                    uuids.append(StringUtil.scrub(rs.getString("gtuuid")));
                    uuids.append("'");
                  }
              }
            rs.close();
            rs = null;
          }
        catch (Exception e)
          {
            miscLogFile.logStackTrace(sa.getUserName(), "grMissGradesAuditLogic", e.getMessage(), e.getStackTrace());
          }
        finally
          {
            if (rs != null)
              {
                try
                  {
                    rs.close();
                    rs = null;
                  }
                catch (Exception e)
                  {
                  }
              }
          }
        return uuids.toString();
      }

    /**
     * Looks up the cache by district|school|year|section and creates an entry only on a miss, so
     * repeated categories of one section reuse the same manager.
     */
    private static GradeManager getGradeManager(Connection con, secAdd sa, HashMap gmMap, String district, String school,
                                                String year, String section)
      {
        // place/retrieve a grade manager object to/from the hashmap, but lazy load one
        GradeManager gradeManager = (GradeManager)gmMap.get(district + "|" + school + "|" + year + "|" + section);
        if (gradeManager == null)
          {
            gradeManager = getGradeManagerMap(con, sa, gmMap, district, school, year, section);
          }
        return gradeManager;
      }

    /**
     * Creates a grade manager for this section and caches it in gmMap.
     *
     * @param sa the current user's security details
     * @return GradeManager
     */
    private static GradeManager getGradeManagerMap(Connection con, secAdd sa, HashMap gmMap, String district, String school,
                                                   String year, String section)
      {
        // The cache key must be built exactly as in getGradeManager; any other format would miss
        // on every lookup and build a new manager each time.
        GradeManager gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(AAL)", "");
        gradeManager.setSection(section);
        gmMap.put(district + "|" + school + "|" + year + "|" + section, gradeManager);
        return gradeManager;

      } // end of the getGradeManagerMap() method

  }

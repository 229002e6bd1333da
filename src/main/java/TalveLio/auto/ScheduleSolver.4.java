package TalveLio.auto;

import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class ScheduleSolver
{
  /*
   * Entry point for leftover courses.
   */
  public PamsData handleLeftOver(Courses cat, studentRecord stu, Schedule sched, MasterSchedule mast, int numSem, secAdd SA, Stats stats, Vector sectionsProcV, String whoranS, String whenranS, Date startdateD)
  {
    // Header order must match the order rows are added below: schedule, stats, then sections.
    PamsData pd = new PamsData();
    Vector header = new Vector();
    header.add("sched");
    header.add("stats");
    header.add("sectionsProcV");
    pd.set_HEADER(header);

    // Result lists have one slot per period, indexes 0..9 for periods 1..10. crappySchedule is
    // also called with 10.
    int num_periods = 10;
    ArrayList<String> requests1 = buildRequests(sched, mast, 1);
    ArrayList<String> requests2 = buildRequests(sched, mast, 2);
    PamsData constraint1 = buildConst(requests1, mast, 1);
    PamsData constraint2 = buildConst(requests2, mast, 2);

    ArrayList<String> result1 = new ArrayList<String>();
    ArrayList<String> result2 = new ArrayList<String>();

    for (int i = 0; i < num_periods; i++)
    {
      result1.add("");
      result2.add("");
    }

    /*
     * The variable, constraint1 in the crappySchedule represents available
     * sections of each course, when inserting a course, the schedule will try
     * the course at each available section.
     */
    crappySchedule(requests1, requests2, result1, result2, 10, 0, constraint1, constraint2, mast, 1);

    Vector half = new Vector();
    for (int i = 0; i < result1.size(); i++)
    {
      String curr = result1.get(i);
      if (curr.contains("-0.5")) half.add(curr);
    }

    for (int i = 0; i < half.size(); i++)
    {
      // A slot holds "COURSE+SECTION" and a half course holds "COURSE-0.5+SECTION". The text
      // before "+" matches the request string, so a half course already placed in semester 1 is
      // dropped from the semester-2 requests.
      String getRidOf = ((String) half.get(i)).substring(0, ((String) half.get(i)).indexOf("+"));
      requests2.remove(getRidOf);
    }

    // A course placed in semester 1 and also requested for semester 2 is copied into the same
    // period slot of result2, with the same section. This must run before the second
    // crappySchedule call so that those periods are already taken.
    for (int i = 0; i < result1.size(); i++)
    {
      String curr = result1.get(i);
      String full = curr;
      if (curr.contains("+")) curr = curr.substring(0, curr.indexOf("+"));

      if (requests2.contains(curr))
      {
        result2.set(i, full);
        requests2.remove(curr);
      }
    }

    // Semester 2 is solved with result2 already holding the full-year courses copied above.
    crappySchedule(requests1, requests2, result1, result2, 10, 0, constraint1, constraint2, mast, 2);

    Vector rowV = new Vector();
    sched = updateSched(sched, result1, result2, stu, mast, SA, requests1, requests2, whoranS, whenranS, startdateD);
    rowV.add(sched);

    // Abandoned schedules are counted in the shared stats object, which is returned in the row.
    if (sched.getabandonCurrent_()) stats.incrementAbandons();
    rowV.add(stats);

    // The caller's sectionsProcV is extended in place, and each section number is added only once.
    Vector mySections = sched.getSectionNums();
    for (int i = 0; i < mySections.size(); i++)
    {
      String mySection = (String) mySections.get(i);
      if (!sectionsProcV.contains(mySection)) sectionsProcV.add(mySection);
    }
    rowV.add(sectionsProcV);

    // If set_ROWS throws, pd is still returned.
    try
    {
      pd.set_ROWS(rowV);
    } catch (Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }

  /*
   * updateSched, this method schedules the courses after the sections
   * are selected: inserts each course into the student's schedule vector
   * and marks the schedule abandoned if any request was left out.
   */
  private Schedule updateSched(Schedule sched, ArrayList<String> result1, ArrayList<String> result2, studentRecord stu, MasterSchedule mast, secAdd SA, ArrayList<String> request1, ArrayList<String> request2, String whoranS, String whenranS, Date startdateD)
  {
    Vector section = new Vector();

    try
    {
      Vector mySched = sched.getRecords();
      Vector requests = sched.getRequestsVector();
      // The schedule's records are rebuilt from scratch out of both result lists.
      mySched.removeAllElements();

      for (int j = 0; j < result1.size(); j++)
      {
        Schedule.SchedprdRecord rec = new Schedule.SchedprdRecord();
        String allCourse = StringUtil.scrub(result1.get(j));
        if (!allCourse.equals(""))
        {
          // "ENG-0.5+12" gives course "ENG" and section "12". "MTH+7" gives "MTH" and "7".
          String myCourse = allCourse.contains("-0.5") ? allCourse.substring(0, allCourse.indexOf("-0.5")) : allCourse.substring(0, allCourse.indexOf("+"));
          String mySection = allCourse.substring(allCourse.indexOf("+") + 1);

          // Reuses the matching request record for the course. If none matches, rec ends as the
          // fresh record created on the last pass.
          for (int k = 0; k < requests.size(); k++)
          {
            rec = (Schedule.SchedprdRecord) requests.get(k);
            if (StringUtil.scrub(rec.getCourse()).equals(myCourse)) break;

            rec = new Schedule.SchedprdRecord();
          }

          rec.setSection(mySection);
          rec.setSidno(stu.getStsidno());
          rec.setStuRecnum(stu.getRecnum());

          Vector mastR = mast.getRecords(myCourse);
          if (mastR.size() > 0) {}

          MasterSchedule.mschedRecord mr = mast.getSections(mySection, myCourse);
          mySched.add(rec);
          section.add(mySection);
          // set_gp records the semester in which the master section was chosen: 1 here, 2 below.
          if (mr != null) mr.set_gp(1);

          PamsData pd = schedInMem(rec, mr, sched, SA, new Stats(), false, false, whoranS, whenranS, section, startdateD);

          // When schedInMem returns a row, its schedule replaces the working one.
          if (pd.first()) sched = (Schedule) pd.getObject("schedule_");
        }
      }

      for (int j = 0; j < result2.size(); j++)
      {
        Schedule.SchedprdRecord rec = new Schedule.SchedprdRecord();
        String allCourse = StringUtil.scrub(result2.get(j));
        if (!allCourse.equals(""))
        {
          String myCourse = allCourse.contains("-0.5") ? allCourse.substring(0, allCourse.indexOf("-0.5")) : allCourse.substring(0, allCourse.indexOf("+"));
          String mySection = allCourse.substring(allCourse.indexOf("+") + 1);

          for (int k = 0; k < requests.size(); k++)
          {
            rec = (Schedule.SchedprdRecord) requests.get(k);
            if (StringUtil.scrub(rec.getCourse()).equals(myCourse)) break;

            rec = new Schedule.SchedprdRecord();
          }

          rec.setSection(mySection);
          rec.setCourse(myCourse);
          rec.setSidno(StringUtil.scrub(stu.getStsidno()));
          rec.setStuRecnum(StringUtil.scrub(stu.getRecnum()));

          MasterSchedule.mschedRecord mr = mast.getSections(mySection, myCourse);
          if (mr != null) mr.set_gp(2);
          mySched.add(rec);

          // A full-year course copied from semester 1 carries the same section. It is added to the
          // records but not sent to schedInMem a second time.
          if (!section.contains(mySection))
          {
            section.add(mySection);

            PamsData pd = schedInMem(rec, mr, sched, SA, new Stats(), false, false, whoranS, whenranS, section, startdateD);
            if (pd.first()) sched = (Schedule) pd.getObject("schedule_");
          }
        }
      }

      // After this call, the request list is the set of scheduled records.
      sched.setRequests(sched.getRecords());

      // Leftover requests are the union of both semesters' requests minus every course placed in
      // either semester. Names keep "-0.5" so they match half-course requests.
      Vector totalReq = new Vector();

      for (int i = 0; i < request1.size(); i++)
        totalReq.add((String) request1.get(i));

      for (int i = 0; i < request2.size(); i++)
      {
        String req = request2.get(i);
        if (!totalReq.contains(req)) totalReq.add((String) request2.get(i));
      }

      for (int i = 0; i < result1.size(); i++)
      {
        String result = result1.get(i);
        if (result.contains("+")) result = result.substring(0, result.indexOf("+"));

        // Vector.remove removes only the first equal element.
        totalReq.remove(result);
      }

      for (int i = 0; i < result2.size(); i++)
      {
        String result = result2.get(i);
        if (result.contains("+")) result = result.substring(0, result.indexOf("+"));

        totalReq.remove(result);
      }

      // Any leftover marks the schedule abandoned.
      if (totalReq.size() > 0)
        sched.setabandonCurrent_(true);
      else
        sched.setabandonCurrent_(false);
    } catch (Exception e)
    {
      e.printStackTrace();
    }

    return sched;
  }

  /*
   * Attempt to organize all the requested courses into the periods
   *
   * Arguments:
   *
   * rSem1 = the course codes that the student requested for 1st semester.
   *
   * rSem2 = the course codes that the student requested for 2nd semester.
   *
   * rSem1Period = one slot per period for semester 1, empty if unassigned.
   * Format is: R1+15, that is course R1 section 15.
   *
   * rSem2Period = the same slots for semester 2.
   *
   * nPeriodsMax = number of periods
   *
   * nPeriodsFlex = starting period
   *
   * constraint = the database of all the requested course sections, so
   * constraint.getObject(course-code) gives a Vector of all the sections of the
   * particular course.
   *
   * theSemester = 1 (first) or 2 (second)
   *
   */
  private void crappySchedule(ArrayList<String> rSem1, ArrayList<String> rSem2, ArrayList<String> rSem1Period, ArrayList<String> rSem2Period, int nPeriodsMax, int nPeriodsFlex, PamsData constraint1, PamsData constraint2, MasterSchedule mast, int theSemester)
  {
    // Always true, so every step is traced to standard output.
    final boolean _DEBUG = true;

    ArrayList<String> set = (theSemester == 1) ? rSem1 : rSem2;
    ArrayList<String> result = (theSemester == 1) ? rSem1Period : rSem2Period;
    PamsData constraint = (theSemester == 1) ? constraint1 : constraint2;
    try
    {
      if (_DEBUG) System.out.println("Requests[" + set.size() + "] " + set);
      // loopC is kept in a variable because half-course removal shrinks the list while it is being
      // walked.
      int loopC = set.size();

      for (int j = 0; j < loopC; j++)
      {
        try
        {
          String curr = set.get(j);
          if (_DEBUG) System.out.println("Trying[" + j + "] " + curr);
          boolean alreadyThere = false;

          for (int goob = 0; goob < result.size(); goob++)
          {
            String aName = StringUtil.scrub(result.get(goob));
            if (!aName.equals(""))
            {
              // Every non-empty slot must contain "+". Otherwise indexOf returns -1, substring
              // throws, and the whole request is skipped.
              aName = aName.substring(0, aName.indexOf("+")); // drop section
              if (curr.equals(aName))
              {
                alreadyThere = true;
                break;
              }
            }
          }

          if (alreadyThere)
          {
            if (_DEBUG) System.out.println(curr + "is contained in the result");
          }
          else
          {
            /*
             * constraint1 for 1st semester, constraint2 for second
             *
             * So if curr = course ID (without any section annotations) then test is
             * all the sections of that course recorded in the database
             */
            constraint.first();
            // If a section lookup throws, that request is skipped.
            Vector test = null;
            String checkCurr = curr;
            try
            {
              if (curr.contains("-0.5")) // curr is a half course
              {
                // get only the part of curr up to the "-0.5"
                checkCurr = curr.substring(0, curr.indexOf("-0.5")); // just the first part
                test = (Vector) constraint.getObject(checkCurr); // get all of them
              }
              else
              {
                test = (Vector) constraint.getObject(checkCurr);
                if (_DEBUG) System.out.println("getting sections (" + checkCurr + ") " + test);
              }
            } catch (Exception e)
            {
              e.printStackTrace();
              continue;
            }

            boolean scheduled = false;
            for (int z = 0; z < test.size(); z++)
            {
              if (scheduled)
              {
                if (_DEBUG) System.out.println("break 1");
                break; // break out of for z
              }

              MasterSchedule.mschedRecord allName = (MasterSchedule.mschedRecord) test.get(z);
              if (_DEBUG) System.out.println(allName.getPeriod() + " " + allName.getSection() + " " + allName.getLocks());
              // Master-schedule periods are 1-based and slots are 0-based, so period "3" maps to
              // index 2. A period that is not a number, or is outside 1..10, throws, and the catch
              // below the request loop skips that request.
              int period = Integer.parseInt(StringUtil.scrub(allName.getPeriod())) - 1;
              String sec = StringUtil.scrub(allName.getSection());
              String lock = StringUtil.scrub(allName.getLocks());
              // An occupied period moves on to the next section of the same course.
              if (result.get(period) != null && !StringUtil.scrub(result.get(period)).equals("")) // is the period already taken?
                continue; // if yes, then move to the next section

              // A locked section is tied to a section of another requested course with the same
              // lock. That partner is placed in its own period, but only if that period is still
              // free.
              if (!lock.equals("")) // section is locked to another course
              {
                constraint.first();
                boolean found = false;
                // Only the first row of the constraint table is read, since first() was called
                // just above. Each column is one course's section list.
                for (int ll = 0; ll < constraint.getHeaderCount(); ll++)
                {
                  String colName = StringUtil.scrub(constraint.getColumnName(ll));
                  if (!colName.equals(curr)) // another requested course
                  {
                    Vector onecourse = (Vector) constraint.getCellObject(ll, constraint.getCurrentRow());
                    for (int gg = 0; gg < onecourse.size(); gg++)
                    {
                      MasterSchedule.mschedRecord mycourse = (MasterSchedule.mschedRecord) onecourse.get(gg);
                      // find a section of that course with the same lock
                      if (!StringUtil.scrub(mycourse.getLocks()).equals(""))
                      {
                        String mylock = StringUtil.scrub(mycourse.getLocks());
                        if (mylock.equals(lock))
                        {
                          int periodL = Integer.parseInt(StringUtil.scrub(mycourse.getPeriod())) - 1;
                          String secL = StringUtil.scrub(mycourse.getSection());
                          if (StringUtil.scrub(result.get(periodL)).equals("")) // is that period still free?
                          {
                            result.set(periodL, colName + "+" + secL);
                            found = true;
                          }
                          if (_DEBUG) System.out.println("break 2");
                          // The loop stops at the first section carrying the same lock, whether or
                          // not its period was free.
                          break;
                        }
                      }
                    }
                    if (found)
                    {
                      if (_DEBUG) System.out.println("break 3");
                      break;
                    }
                  }
                }

                scheduled = addSection(mast, sec, curr, theSemester, result, rSem1Period, rSem2Period, period);
              }
              else
              {
                scheduled = addSection(mast, sec, curr, theSemester, result, rSem1Period, rSem2Period, period);
              }

              // Once one half course is placed, every other "-0.5" request is removed from the
              // list. loopC is refreshed so the outer bound follows the shorter list, and j steps
              // back so entries that shift left are not passed over.
              if (curr.contains("-0.5")) // half course: drop the other half course requests
              {
                for (int k = 0; k < set.size(); k++)
                {
                  String other = set.get(k);
                  if (!other.equals(curr) && other.contains("-0.5"))
                  {
                    set.remove(k);
                    j = (j <= 0) ? 0 : j - 1;
                    loopC = set.size();
                    if (_DEBUG) System.out.println("Remove1 set=" + set.size() + " loopC=" + loopC);
                  }
                }
              }

              if (_DEBUG) System.out.println("break 4");
              // Only the first section whose period is free is tried in this pass. If addSection
              // returns false, the relocation pass below takes over.
              break; // Only need one section - one period
            }

            // Relocation pass. For each section whose period is occupied, the occupying course is
            // moved to another of its own sections whose period is free, and the freed period is
            // then offered to this request.
            if (!scheduled)
            {
              for (int z = 0; z < test.size(); z++)
              {
                MasterSchedule.mschedRecord allName = (MasterSchedule.mschedRecord) test.get(z);
                if (_DEBUG) System.out.println(allName.getPeriod() + " " + allName.getSection() + " " + allName.getLocks());
                int period = Integer.parseInt(StringUtil.scrub(allName.getPeriod())) - 1;
                String sec = StringUtil.scrub(allName.getSection());
                String lock = StringUtil.scrub(allName.getLocks());
                boolean moved = false;
                if (result.get(period) != null && !result.get(period).equals(""))
                {

                  String old = result.get(period);
                  String oldName = old.substring(0, old.indexOf("+"));
                  Vector oldConst = null;
                  try
                  {
                    oldConst = (Vector) constraint.getObject(oldName);
                  } catch (Exception ee)
                  {
                    idk();
                  }

                  // The occupant has no section list for this semester, so it cannot be moved and
                  // the next section is tried.
                  if (oldConst == null) continue;
                  for (int i = 0; i < oldConst.size(); i++)
                  {
                    if (moved)
                    {
                      if (_DEBUG) System.out.println("break 5");
                      break;
                    }
                    MasterSchedule.mschedRecord OLDallName = (MasterSchedule.mschedRecord) oldConst.get(i);
                    if (_DEBUG) System.out.println(allName.getPeriod() + " " + allName.getSection() + " " + allName.getLocks());
                    int OLDperiod = Integer.parseInt(StringUtil.scrub(OLDallName.getPeriod())) - 1;
                    String OLDsec = StringUtil.scrub(OLDallName.getSection());
                    String OLDlock = StringUtil.scrub(OLDallName.getLocks());
                    // The target period must be empty and must differ from the contested period.
                    // Otherwise the move would free nothing.
                    if ((result.get(OLDperiod) == null || StringUtil.scrub(result.get(OLDperiod)).equals("")) && OLDperiod != period)
                    {

                      if (!OLDlock.equals(""))
                      {
                        constraint.first();
                        boolean found = false;
                        for (int ll = 0; ll < constraint.getHeaderCount(); ll++)
                        {
                          String colName = StringUtil.scrub(constraint.getColumnName(ll));
                          if (!colName.equals(oldName))
                          {
                            Vector onecourse = (Vector) constraint.getObject(colName);
                            for (int gg = 0; gg < onecourse.size(); gg++)
                            {
                              MasterSchedule.mschedRecord mycourse = (MasterSchedule.mschedRecord) onecourse.get(gg);
                              if (!StringUtil.scrub(mycourse.getLocks()).equals(""))
                              {
                                String mylock = StringUtil.scrub(mycourse.getLocks());
                                if (mylock.equals(OLDlock))
                                {
                                  found = true;
                                  int periodL = Integer.parseInt(StringUtil.scrub(mycourse.getPeriod())) - 1;
                                  String secL = StringUtil.scrub(mycourse.getSection());
                                  // Clears the lock partner's current slot before placing it in
                                  // the period its locked section requires. This keeps the partner
                                  // from appearing twice.
                                  for (int cc = 0; cc < result.size(); cc++)
                                  {
                                    String name = result.get(cc);
                                    if (!name.equals(""))
                                    {
                                      name = name.substring(0, name.indexOf("+"));
                                      if (_DEBUG) System.out.println("Compare lock: *" + name + "* *" + colName + "+" + secL + "*");
                                      if (name.equals(colName))
                                      {
                                        result.set(cc, "");
                                        if (_DEBUG) System.out.println("Moving Locked: " + name + " from " + cc + " to " + periodL);
                                        if (_DEBUG) System.out.println("break 6");
                                        break;
                                      }
                                    }
                                  }
                                  if (_DEBUG) System.out.println("Adding Locked: " + colName + " to " + periodL);
                                  result.set(periodL, colName + "+" + secL);
                                  if (_DEBUG) System.out.println("break 7");
                                  break;
                                }
                              }
                            }
                            if (found)
                            {
                              if (_DEBUG) System.out.println("break 8");
                              break;
                            }
                          }
                        }
                        if (_DEBUG) System.out.println("Moved " + oldName + " to " + OLDperiod);
                        // The occupant now sits in its alternative section, and the contested
                        // period is freed for the current request.
                        result.set(OLDperiod, oldName + "+" + OLDsec);
                        result.set(period, "");
                        moved = true;
                      }
                      else
                      {
                        if (_DEBUG) System.out.println("Moved2 " + oldName + " to " + OLDperiod);
                        result.set(OLDperiod, oldName + "+" + OLDsec);
                        result.set(period, "");
                        moved = true;
                      }
                    }
                  }
                }

                // If no section's occupant could be moved, the request stays unplaced. updateSched
                // later detects this and marks the schedule abandoned.
                if (moved)
                {
                  // Lock partners are placed using the lock of the current request's section. An
                  // empty lock matches nothing, because the partners' locks are checked to be
                  // non-empty.
                  if (result.get(period) == null || StringUtil.scrub(result.get(period)).equals(""))
                  {
                    constraint.first();
                    boolean found = false;
                    for (int ll = 0; ll < constraint.getHeaderCount(); ll++)
                    {
                      String colName = StringUtil.scrub(constraint.getColumnName(ll));
                      if (!colName.equals(curr))
                      {
                        Vector onecourse = (Vector) constraint.getObject(colName);
                        for (int gg = 0; gg < onecourse.size(); gg++)
                        {
                          MasterSchedule.mschedRecord mycourse = (MasterSchedule.mschedRecord) onecourse.get(gg);
                          if (!StringUtil.scrub(mycourse.getLocks()).equals(""))
                          {
                            String mylock = StringUtil.scrub(mycourse.getLocks());
                            if (mylock.equals(lock))
                            {
                              found = true;
                              int periodL = Integer.parseInt(StringUtil.scrub(mycourse.getPeriod())) - 1;
                              String secL = StringUtil.scrub(mycourse.getSection());
                              result.set(periodL, colName + "+" + secL);
                              if (_DEBUG) System.out.println("break 9");
                              break;
                            }
                          }
                        }
                        if (found)
                        {
                          if (_DEBUG) System.out.println("break 10");
                          break;
                        }
                      }
                    }
                    scheduled = addSection(mast, sec, curr, theSemester, result, rSem1Period, rSem2Period, period);
                  }
                  else
                  {
                    scheduled = addSection(mast, sec, curr, theSemester, result, rSem1Period, rSem2Period, period);
                  }

                  if (curr.contains("-0.5"))
                  {
                    for (int k = 0; k < set.size(); k++)
                    {
                      String other = set.get(k);
                      if (!other.equals(curr) && other.contains("-0.5"))
                      {
                        set.remove(k);
                        j = (j <= 0) ? 0 : j - 1;
                        loopC = set.size();
                        if (_DEBUG) System.out.println("Remove2 set=" + set.size() + " loopC=" + loopC);
                      }
                    }
                  }

                  if (_DEBUG) System.out.println("break 11");
                  // Stop after the first section that was made available by a move.
                  break;
                }
              }
            }

          }

        } catch (Exception e)
        {
          e.printStackTrace();
        }

        if (_DEBUG) System.out.println("looping set=" + set.size() + " loopC=" + loopC + " j=" + j);

        if (_DEBUG) System.out.println("current results:" + result);
      }
    } catch (Exception yuck)
    {
      yuck.printStackTrace();
    }

  } // end crappySchedule

} // end class ScheduleSolver

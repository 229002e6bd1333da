package TalveLio.grades;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;

public class grAllStudentGrades
{
  // REPORT CARD DATA VECTOR
  // ***********************
  private studentRecord  student    = null;          // Student Record
  private PamsData       sectionGrades  = null;          // Section Grades PD

  /**
   * One 81-slot Vector per report-card line, rebuilt from scratch on every call to
   * setReportCardDataVector.
   */
  private Vector         dataV             = new Vector(1,1);
  private StringBuffer   subjectBuffer     = new StringBuffer(""); // Report Card Section Table Elements
  private StringBuffer   assessmentBuffer  = new StringBuffer("");
  private StringBuffer   commentBuffer     = new StringBuffer("");
  private StringBuffer   checkMinusBuffer  = new StringBuffer("");
  
  private PamsData commPD;

  // Fills the report-card data vector for the student, row by row, from the section grade records.
  private void setReportCardDataVector()
  {
    // 81 slots give indexes 0 to 80, and 80 is the last-line flag.
    int vCapacity = 81;
    dataV             = new Vector(1,1);
    subjectBuffer     = new StringBuffer("");
    assessmentBuffer  = new StringBuffer("");
    commentBuffer     = new StringBuffer("");
    checkMinusBuffer  = new StringBuffer("");

    String violation = "";
    boolean attendViolation = false;
    boolean districtViolation = false;
    boolean examViolation = false;
    boolean belowGradeLevel = false;
    boolean incompleteGrade = false;
    boolean hasWeighted = false;

    boolean showComments = showComments();
    boolean showPeriod = showPeriod();
    boolean showCABS = showCABS();
    boolean rcFormatRules = getFormatRule();
    // Grade column cIndex maps to slot cIndex + 12, so 18 columns fill slots 12–29.
    int      numCols = 18;
    int      recordPeriod = _recordPeriod();
    String   hoorayLine  = _hoorayLine();
    String   promotedLine = _promotedLine();
    Vector atndSumV = _getSummaryAttendance();
    // Comments are fetched only when shown; otherwise commPD is an empty PamsData rather than
    // null.
    commPD = showComments? getComments():new PamsData();
    String scheduleType = Manager().getScheduleType(student.getStgrade());

    try
    {
      int total = sectionGrades.getRowCount();
      int counter = 0;

      boolean hasFallTerm = false;
      boolean hasSpringTerm = false;
      boolean hasFourSemesters = false;
      String cotype = "";
      if(sectionGrades.beforeFirst())
      {
        while(sectionGrades.next())
        {
          counter++;
          // Each outer row is one section's grade set for this student; counter counts these
          // against total to detect the final section.
          grStudentSectionGrades ssg = (grStudentSectionGrades)sectionGrades.getObjectRow();
          PamsData sectionGrades = ssg.getSectionGradeRecords();
          if(sectionGrades.beforeFirst())
          {
            while(sectionGrades.next())
            {
              // Each row is a Vector of 81 slots, pre-filled with null because setElementAt only
              // accepts indexes below the current size. Slots: 0 student id, 1–3 school, school
              // name, principal, 4 name, 5–6 address, 7–10 grade year, home teacher, _counsel
              // value, schedule type, 11 course or term label, 12–29 grade columns, 30 teacher,
              // 31–32 credits, 33 absences, 34 on grade scale, 46–50 GPA, fee, hooray, violation
              // and promoted lines, 51–60 attendance summary, 61–64 text buffers, 65–68 display
              // flags, 69 on return address, 72 watermark, 74 on mail permit, 77 phone, 78 staff
              // id, 79 section, 80 last-line flag.
              Vector rowV = new Vector(vCapacity);
              Object[] dataArray = new Object[numCols];
              for (int x=0;x< vCapacity;x++){
                rowV.addElement(null);
              }
              boolean makeRow = false;
              PamsData gradeRecords = ssg.getSectionGradeRecords();
              String period = "";
              String course = "";
              String section = "";
              String teacher = "";
              String staffId = "";

              if (gradeRecords.beforeFirst())
              {
                while(gradeRecords.next())
                {
                  gradeRecord grade = (gradeRecord)gradeRecords.getObjectRow();
                  // setSectionByGrade runs before the exclusion check, so it is called even for
                  // records that are then skipped.
                  setSectionByGrade(grade);
                  // Records are excluded only when format rules apply.
                  if(rcFormatRules && excludeRecord(scheduleType,recordPeriod,grade)){
                    continue;
                  }
                  period = grade.getClassPeriod();
                  course = grade.getCourseName();
                  // A "^" anywhere in the course name raises the below-grade-level legend for the
                  // rest of the report.
                  if(course.indexOf("^")>-1){
                    belowGradeLevel = true;
                  }
                  if(RC_TYPE().contains("(Thai") && !ssg.getCnname().isEmpty()){
                    if(RC_TYPE().contains("(Thai BP)")){
                      String trimmedCourse = grade.getCourseName();
                      trimmedCourse = trimmedCourse.replace("1S","").trim();
                      // Course types containing "03" show the Thai course name alone. Other types
                      // prefix it with the course name minus "1S" (BP) or with the course code.
                      course = ssg.getCotype().contains("03")?ssg.getCnname():trimmedCourse + " " + ssg.getCnname();
                    }else{
                      course = ssg.getCotype().contains("03")?ssg.getCnname():ssg.getCocorcode() + " " + ssg.getCnname();
                    }
                  }else if(!ssg.getCnname().isEmpty() && useLongCourseName()){
                    course = ssg.getCnname();
                  }
                  section = grade.getSectionId();
                  staffId = grade.getTeacherId();
                  teacher = grade.getTeacherName().toUpperCase();
                  // Keeps the text before the first space plus one initial and a period, so "ABC
                  // DEF" becomes "ABC D.". A name with no space is kept whole.
                  teacher = teacher.indexOf(" ")>-1?teacher.substring(0,teacher.indexOf(" ")+2)+".":teacher;
                  teacher = _formatName(staffId,teacher);
                  if(showComments)
                  {
                    checkComments(scheduleType, recordPeriod, grade);
                  }
                  setReportCardLocation(dataArray, scheduleType, grade);
                  // A row is produced only if at least one record survives exclusion. Period,
                  // course, teacher and section hold values from the last surviving record.
                  makeRow = true;
                }
              }
              if(makeRow)
              {
                // Add Special Line if available
                if(scheduleType.equals("8") || scheduleType.equals("4") || isThai())
                {
                  // A term header row is inserted before the first course row of each term, and
                  // only when this section yields a row. The has flags limit each header to one. A
                  // term containing "YNNN" counts as fall just like the named term.
                  if((!hasFallTerm) & (ssg.getTerm().equals("FALL TERM CURRICULUM") || ssg.getTerm().contains("YNNN")))
                  {
                    Vector tmpV = new Vector(vCapacity);
                    for (int x=0;x< vCapacity;x++){
                      tmpV.addElement(null);
                    }
                    tmpV.setElementAt(_sidno(),0);
                    if(RC_TYPE().contains("(Thai BP)"))
                    {
                      int sid = 0;
                      try
                      {
                        // Thai BP ids are stored as a plain integer, which drops leading zeros:
                        // "000123" becomes "123". An id that does not parse stays as given. The
                        // same rule repeats for every row kind below.
                        sid = Integer.parseInt(_sidno());
                        tmpV.setElementAt(String.valueOf(sid),0);
                      }
                      catch(NumberFormatException nfe)
                      {
                      }
                    }
                    tmpV.setElementAt(_school(),1);
                    tmpV.setElementAt(_schoolName(),2);
                    tmpV.setElementAt(_principalName(),3);
                    String fullname = student.getFullName();
                    if(RC_TYPE().contains("(Thai EP)"))
                    {
                      fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
                    }
                    else if(RC_TYPE().contains("(Thai BP)"))
                    {
                      // BP names prefer each alias part that is non-empty, and the title is joined
                      // to the first name without a space.
                      String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
                      String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
                      String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
                      fullname = title + fname + " " + lname;
                    }
                    tmpV.setElementAt(fullname,4);
                    // The primary address is used when its first line is present; otherwise the
                    // "911" set fills both lines. Line two is city, state, two spaces, zip, and
                    // "-zip4" when zip4 is present.
                    if(!student.getStaddress1().isEmpty())
                    {
                    tmpV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
                    tmpV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
                    }
                    else
                    {
                      tmpV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
                      tmpV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
                    }
                    tmpV.setElementAt(_gradeYear(),7);
                    tmpV.setElementAt(_homeTeacher(),8);
                    tmpV.setElementAt(_counsel(),9);
                    tmpV.setElementAt(scheduleType,10);
                    String termDescription = "FALL TERM CURRICULUM";
                    if(RC_TYPE().contains("(Thai"))
                    {
                      termDescription = RC_TYPE().contains("(Thai EP)")?"SEMESTER 1":"ภาคเรียนที่   1";
                    }
                    tmpV.setElementAt(termDescription,11);
                    // The header gives the fall average slot 24 an empty string rather than null.
                    tmpV.setElementAt("",24);  // Course Semester Average Col
                    if(Manager().displayCredits())
                    {
                      // Empty strings keep the credit slots (31 pursued, 32 earned) present on
                      // header rows; null marks them absent.
                      tmpV.setElementAt("",32);
                      tmpV.setElementAt("",31);
                    }
                    else
                    {
                      tmpV.setElementAt(null,31);
                      tmpV.setElementAt(null,32);
                    }
                    if(showCABS)
                    {
                      tmpV.setElementAt("",33);
                    }
                    else
                    {
                      tmpV.setElementAt(null,33);
                    }
                    String[] scale = _gradeScale();
                    for(int index=0;index < scale.length;index++)
                    {
                      tmpV.setElementAt(scale[index],index+34);
                    }

                    // Under format rules, row 0 accumulates the display flags. Any flag on here is
                    // set to "true" on the first stored row and never set back to "false". Row 0
                    // therefore shows every grade column that any row shows.
                    if(rcFormatRules)
                    {
                      int dataSize = dataV.size();
                      if(dataSize > 0)
                      {
                        Vector v = (Vector)dataV.elementAt(0);
                        if(Manager().displayExams())
                        {
                          v.setElementAt("true",65);
                        }
                        if(Manager().displaySemesters())
                        {
                          v.setElementAt("true",66);
                        }
                        if(Manager().displayFinals())
                        {
                          v.setElementAt("true",67);
                        }
                        if(Manager().displayCredits())
                        {
                          v.setElementAt("true",68);
                        }
                        dataV.setElementAt(v,0);
                      }
                      // Display flags are the strings "true" and "false": 65 exams, 66 semesters,
                      // 67 finals, 68 credits.
                      tmpV.setElementAt((Manager().displayExams()?"true":"false"),65);
                      tmpV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                      tmpV.setElementAt((Manager().displayFinals()?"true":"false"),67);
                    }
                    else
                    {
                      tmpV.setElementAt("true",65);
                      tmpV.setElementAt("true",66);
                      tmpV.setElementAt("true",67);
                    }

                    tmpV.setElementAt((Manager().displayCredits()?"true":"false"),68);
                    // Slot 80 is "true" only for rows built while handling the final section. The
                    // closing step after the loop clears it on the last stored row.
                    tmpV.setElementAt((counter == total?"true":"false"),80);
                    dataV.addElement(tmpV);

                    hasFallTerm = true;
                  }
                  else if((!hasSpringTerm) & (ssg.getTerm().equals("SPRING TERM CURRICULUM") || ssg.getTerm().contains("NYNN")))
                  {
                    // Starting the spring block first closes the previous block with a GPA line
                    // built from a copy of its last row. When this is the final section, that
                    // row's last-line flag is cleared first so the copy is not marked final. With
                    // no stored rows, no GPA line is added on the else path.
                    if(counter == total)
                    {
                      Vector lastRow = (Vector)dataV.lastElement();
                      lastRow.setElementAt("false",80);
                      // A copy is passed, so changes made to it do not alter the stored row.
                      addGpaLine(new Vector(lastRow),hasSpringTerm,hasFourSemesters,false);
                    }
                    else if(!dataV.isEmpty())
                    {
                      addGpaLine(new Vector((Vector)dataV.lastElement()),hasSpringTerm,hasFourSemesters,false);
                    }
                    Vector tmpV = new Vector(vCapacity);
                    for (int x=0;x< vCapacity;x++)
                    {
                      tmpV.addElement(null);
                    }
                    tmpV.setElementAt(_sidno(),0);
                    if(RC_TYPE().contains("(Thai BP)"))
                    {
                      int sid = 0;
                      try
                      {
                        sid = Integer.parseInt(_sidno());
                        tmpV.setElementAt(String.valueOf(sid),0);
                      }
                      catch(NumberFormatException nfe)
                      {
                      }
                    }
                    tmpV.setElementAt(_school(),1);
                    tmpV.setElementAt(_schoolName(),2);
                    tmpV.setElementAt(_principalName(),3);
                    String fullname = student.getFullName();
                    if(RC_TYPE().contains("(Thai EP)"))
                    {
                      fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
                    }
                    else if(RC_TYPE().contains("(Thai BP)"))
                    {
                      String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
                      String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
                      String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
                      fullname = title + fname + " " + lname;
                    }
                    tmpV.setElementAt(fullname,4);
                    if(!student.getStaddress1().isEmpty())
                    {
                      tmpV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
                      tmpV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
                    }
                    else
                    {
                      tmpV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
                      tmpV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
                    }
                    tmpV.setElementAt(_gradeYear(),7);
                    tmpV.setElementAt(_homeTeacher(),8);
                    tmpV.setElementAt(_counsel(),9);
                    tmpV.setElementAt(scheduleType,10);
                    String termDescription = "SPRING TERM CURRICULUM";
                    if(RC_TYPE().contains("(Thai"))
                    {
                      termDescription = RC_TYPE().contains("(Thai EP)")?"SEMESTER 2":"ภาคเรียนที่   2";
                    }
                    tmpV.setElementAt(termDescription,11);
                    // The header gives the spring average slot 25 an empty string rather than
                    // null.
                    tmpV.setElementAt("",25);  // Course Semester Average Col
                    if(Manager().displayCredits())
                    {
                      tmpV.setElementAt("",32);
                      tmpV.setElementAt("",31);
                    }
                    else
                    {
                      tmpV.setElementAt(null,31);
                      tmpV.setElementAt(null,32);
                    }
                    if(showCABS)
                    {
                      tmpV.setElementAt("",33);
                    }
                    else
                    {
                      tmpV.setElementAt(null,33);
                    }
                    String[] scale = _gradeScale();
                    for(int index=0;index < scale.length;index++)
                    {
                      tmpV.setElementAt(scale[index],index+34);
                    }

                    if(rcFormatRules)
                    {
                      int dataSize = dataV.size();
                      if(dataSize > 0)
                      {
                        Vector v = (Vector)dataV.elementAt(0);
                        if(Manager().displayExams())
                        {
                          v.setElementAt("true",65);
                        }
                        if(Manager().displaySemesters())
                        {
                          v.setElementAt("true",66);
                        }
                        if(Manager().displayFinals())
                        {
                          v.setElementAt("true",67);
                        }
                        if(Manager().displayCredits())
                        {
                          v.setElementAt("true",68);
                        }
                        dataV.setElementAt(v,0);
                      }
                      tmpV.setElementAt((Manager().displayExams()?"true":"false"),65);
                      tmpV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                      tmpV.setElementAt((Manager().displayFinals()?"true":"false"),67);
                    }
                    else
                    {
                      tmpV.setElementAt("true",65);
                      tmpV.setElementAt("true",66);
                      tmpV.setElementAt("true",67);
                    }

                    tmpV.setElementAt((Manager().displayCredits()?"true":"false"),68);
                    tmpV.setElementAt((counter == total?"true":"false"),80);
                    dataV.addElement(tmpV);

                    hasSpringTerm = true;
                  }

                  else if((!hasFourSemesters) & ssg.getTerm().equals("ALL YEAR CURRICULUM"))
                  {
                    // The all-year block is closed and opened the same way as the spring block.
                    // Its header always carries schedule type "8" and has no average slot.
                    if(counter == total)
                    {
                      Vector lastRow = (Vector)dataV.lastElement();
                      lastRow.setElementAt("false",80);
                      addGpaLine(new Vector(lastRow),hasSpringTerm,hasFourSemesters,false);
                    }
                    else if(!dataV.isEmpty())
                    {
                      addGpaLine(new Vector((Vector)dataV.lastElement()),hasSpringTerm,hasFourSemesters,false);
                    }
                    Vector tmpV = new Vector(vCapacity);
                    for (int x=0;x< vCapacity;x++)
                    {
                      tmpV.addElement(null);
                    }
                    tmpV.setElementAt(_sidno(),0);
                    if(RC_TYPE().contains("(Thai BP)"))
                    {
                      int sid = 0;
                      try
                      {
                        sid = Integer.parseInt(_sidno());
                        tmpV.setElementAt(String.valueOf(sid),0);
                      }
                      catch(NumberFormatException nfe)
                      {
                      }
                    }
                    tmpV.setElementAt(_school(),1);
                    tmpV.setElementAt(_schoolName(),2);
                    tmpV.setElementAt(_principalName(),3);
                    String fullname = student.getFullName();
                    if(RC_TYPE().contains("(Thai EP)"))
                    {
                      fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
                    }
                    else if(RC_TYPE().contains("(Thai BP)"))
                    {
                      String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
                      String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
                      String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
                      fullname = title + fname + " " + lname;
                    }
                    tmpV.setElementAt(fullname,4);
                    if(!student.getStaddress1().isEmpty())
                    {
                      tmpV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
                      tmpV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
                    }
                    else
                    {
                      tmpV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
                      tmpV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
                    }
                    tmpV.setElementAt(_gradeYear(),7);
                    tmpV.setElementAt(_homeTeacher(),8);
                    tmpV.setElementAt(_counsel(),9);
                    tmpV.setElementAt("8",10);
                    tmpV.setElementAt("ALL YEAR CURRICULUM",11);
                    if(Manager().displayCredits())
                    {
                      tmpV.setElementAt("",32);
                      tmpV.setElementAt("",31);
                    }
                    else
                    {
                      tmpV.setElementAt(null,31);
                      tmpV.setElementAt(null,32);
                    }
                    if(showCABS)
                    {
                      tmpV.setElementAt("",33);
                    }
                    else
                    {
                      tmpV.setElementAt(null,33);
                    }
                    String[] scale = _gradeScale();
                    for(int index=0;index < scale.length;index++)
                    {
                      tmpV.setElementAt(scale[index],index+34);
                    }

                    if(rcFormatRules)
                    {
                      int dataSize = dataV.size();
                      if(dataSize > 0)
                      {
                        Vector v = (Vector)dataV.elementAt(0);
                        if(Manager().displayExams())
                        {
                          v.setElementAt("true",65);
                        }
                        if(Manager().displaySemesters())
                        {
                          v.setElementAt("true",66);
                        }
                        if(Manager().displayFinals())
                        {
                          v.setElementAt("true",67);
                        }
                        if(Manager().displayCredits())
                        {
                          v.setElementAt("true",68);
                        }
                        dataV.setElementAt(v,0);
                      }
                      tmpV.setElementAt((Manager().displayExams()?"true":"false"),65);
                      tmpV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                      tmpV.setElementAt((Manager().displayFinals()?"true":"false"),67);
                    }
                    else
                    {
                      tmpV.setElementAt("true",65);
                      tmpV.setElementAt("true",66);
                      tmpV.setElementAt("true",67);
                    }

                    tmpV.setElementAt((Manager().displayCredits()?"true":"false"),68);
                    tmpV.setElementAt((counter == total?"true":"false"),80);
                    dataV.addElement(tmpV);

                    hasFourSemesters = true;
                  }
                }

                try
                {
                  rowV.setElementAt(_sidno(),0);
                  if(RC_TYPE().contains("(Thai BP)"))
                  {
                    int sid = 0;
                    try
                    {
                      sid = Integer.parseInt(_sidno());
                      rowV.setElementAt(String.valueOf(sid),0);
                    }
                    catch(NumberFormatException nfe)
                    {
                    }
                  }
                  rowV.setElementAt(_school(),1);
                  rowV.setElementAt(_schoolName(),2);
                  rowV.setElementAt(_principalName(),3);
                  String fullname = student.getFullName();
                  if(RC_TYPE().contains("(Thai EP)"))
                  {
                    fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
                  }
                  else if(RC_TYPE().contains("(Thai BP)"))
                  {
                    String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
                    String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
                    String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
                    fullname = title + fname + " " + lname;
                  }
                  rowV.setElementAt(fullname,4);
                  if(!student.getStaddress1().isEmpty())
                  {
                    rowV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
                    rowV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
                  }
                  else
                  {
                    rowV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
                    rowV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
                  }
                  rowV.setElementAt(_gradeYear(),7);
                  rowV.setElementAt(_homeTeacher(),8);
                  rowV.setElementAt(_counsel(),9);
                  // Once an all-year header exists, every later course row also reports schedule
                  // type "8".
                  rowV.setElementAt((hasFourSemesters?"8":scheduleType),10);
                  // District "052" students in grade 9 and above always get the weighted-course
                  // legend. The "*" prefix marks only courses flagged as weighted.
                  if(_district().equals("052") && parseInt(student.getStgrade()) >= 9)
                  {
                    hasWeighted = true;
                    if(Manager().isWeightedCourse())
                    {
                      rowV.setElementAt(showPeriod?period + " *"+course:"*"+course,11);
                    }
                    else
                    {
                      rowV.setElementAt(showPeriod?period + " "+course:course,11);
                    }
                  }
                  else
                  {
                    rowV.setElementAt(showPeriod?period + " "+course:course,11);
                  }
                    // For Thai report cards, a course type line is added whenever the type differs
                    // from the previous Thai row. It is added before this row is appended, so it
                    // heads its group.
                    if(RC_TYPE().contains("(Thai") && !cotype.equals(ssg.getCotype())){
                      cotype = ssg.getCotype();
                      addCourseTypeLine(vCapacity,scheduleType,showCABS,rcFormatRules,ssg.getCotype());
                    }
                    
                  for(int cIndex=0;cIndex < numCols;cIndex++)
                  {
                    if(dataArray[cIndex] != null)
                    {
                      String adjusted = "";
                      String alpha = "";
                      String numeric = "";
                      gradeRecord g = (gradeRecord)dataArray[cIndex];
                      alpha = g.getMark().toUpperCase(); 
                      numeric = String.valueOf(g.getPoints());
                      // "*" counts as an attendance violation only when it is not part of "***". A
                      // "***" mark is shown as entered below.
                      if((alpha.indexOf("*")>-1) && !alpha.contains("***"))
                      {
                        attendViolation = true;
                      }
                      if(alpha.indexOf("#")>-1)
                      {
                        districtViolation = true;
                      }

                      if(alpha.indexOf("@")>-1)
                      {
                        examViolation = true;
                      }

                      // Any "I" in the upper-cased mark raises the incomplete-grade legend.
                      if(alpha.indexOf("I")>-1)
                      {
                        incompleteGrade = true;
                      }

                      // An empty mark is written as an empty string, since none of the marker
                      // checks below can match it.
                      if(!alpha.isEmpty())
                      {
                        String gradeFormat = Manager().getGradeDisplayFormat();
                        // default adjusted mark
                        adjusted = numeric + alpha;
                        if(!rcFormatRules) // no format rules
                        {
                          adjusted = numeric + alpha;
                        }
                        else if(gradeFormat.equals("B")) //both num + alpha
                        {
                          adjusted = numeric + alpha;
                        }
                        else if(gradeFormat.equals("A")) //alpha only
                        {
                          adjusted = alpha;
                        }
                        else if(gradeFormat.equals("N"))
                        {
                          adjusted = numeric;
                          // Only the first marker found is kept, checked in the order *, #, @. For
                          // example, points "65" with mark "F*" give "65*".
                          if(alpha.indexOf("*")>-1)
                          {
                            adjusted += "*";
                          }
                          else if(alpha.indexOf("#")>-1)
                          {
                            adjusted += "#";
                          }
                          else if(alpha.indexOf("@")>-1)
                          {
                            adjusted += "@";
                          }
                          // Semester and final records show the letter instead when letters are
                          // calculated, except in district "2421".
                          if(("SF".indexOf(g.getRecordType()) > -1) & Manager().isCalcAlpha() & !_district().equals("2421"))
                          {
                            adjusted = alpha;
                          }
                        }
                        else if(gradeFormat.equals("M")) //mixed (num + alpha)
                        {
                          adjusted = numeric+alpha;
                          // Alpha posting takes precedence. Otherwise semester and final records
                          // show the letter when letters are calculated.
                          if(Manager().isPostAlpha()) //if post type is alpha (A) 
                          {
                            adjusted = alpha;
                          }
                          else if(("SF".indexOf(g.getRecordType()) > -1) & Manager().isCalcAlpha()) //if semester/final
                          {
                            adjusted = alpha;
                          }
                        }
                        // This is a substring test against the list, so marks such as "S+", "N",
                        // "WR" or "IP" match. Such marks show the letter only when their points
                        // are 4.0 or less; points that do not parse count as 0.0. Districts "001"
                        // and "016" keep the format chosen above.
                        if(("OS+S-SNUWRIPE".indexOf(alpha) > -1) & (!_district().equals("001") & !_district().equals("016")))
                        {
                          double numb = 0.0;
                          try
                          {
                            numb = Double.parseDouble(numeric);
                          }
                          catch(NumberFormatException nfe)
                          {
                            numb = 0.0;
                          }

                          if(numb <= 4.0)
                          {
                            adjusted = alpha;
                          }
                        }
                        if(isThai())
                        {
                          if(ssg.getCotype().equals("03"))//1S
                          {
                            adjusted = alpha;  
                            if(RC_TYPE().contains("(Thai BP)")){
                              // Thai BP report cards replace the pass and fail letters with Thai
                              // ones.
                              adjusted = adjusted.replace("P", "ผ");
                              adjusted = adjusted.replace("F", "มผ");
                            } 
                          }
                          else
                          {
                            // Thai courses other than type 03 show points only, with ".0" removed.
                            // "3.0" becomes "3"; "2.5" is unchanged.
                            adjusted = numeric.replaceAll("\\.0","");
                          }
                        }
                      }
                      // The marker checks run after the format and Thai rules, so they override
                      // both. "***" shows the raw mark, while a single "*", "#" or "@" can become
                      // "F" plus the marker, or the bare marker.
                      if(alpha.indexOf("***")>-1)
                      {
                        adjusted = alpha;
                      }
                      else if(alpha.indexOf("*")>-1)
                      {
                        if(poilicyFailure())
                        {
                          adjusted = "F*";
                        }
                        // Under format rules, a marked grade whose record type is hidden (E with
                        // exams, S with semesters, F with finals off) shows only the marker. The
                        // policy symbol stays visible without the value.
                        if(rcFormatRules)
                        {
                          if(g.getRecordType().equals("E") & !Manager().displayExams())
                          {
                            adjusted = "*";
                          }
                          if(g.getRecordType().equals("S") & !Manager().displaySemesters())
                          {
                            adjusted = "*";
                          }
                          if(g.getRecordType().equals("F") & !Manager().displayFinals())
                          {
                            adjusted = "*";
                          }
                        }
                      }
                      else if(alpha.indexOf("#")>-1)
                      {
                        if(poilicyFailure())
                        {
                          adjusted = "F#";
                        }
                        if(rcFormatRules)
                        {
                          if(g.getRecordType().equals("E") & !Manager().displayExams())
                          {
                            adjusted = "#";
                          }
                          if(g.getRecordType().equals("S") & !Manager().displaySemesters())
                          {
                            adjusted = "#";
                          }
                          if(g.getRecordType().equals("F") & !Manager().displayFinals())
                          {
                            adjusted = "#";
                          }
                        }
                      }
                      else if(alpha.indexOf("@")>-1)
                      {
                        if(poilicyFailure())
                        {
                          adjusted = "F@";
                        }
                        if(rcFormatRules)
                        {
                          if(g.getRecordType().equals("E") & !Manager().displayExams())
                          {
                            adjusted = "@";
                          }
                          if(g.getRecordType().equals("S") & !Manager().displaySemesters())
                          {
                            adjusted = "@";
                          }
                          if(g.getRecordType().equals("F") & !Manager().displayFinals())
                          {
                            adjusted = "@";
                          }
                        }
                      }
                      // "!" is stripped last, so it never reaches the slot, whichever branch
                      // produced the value.
                      adjusted = adjusted.replaceAll("!","");
                      
                        if(isThai()){
                          if(ssg.getCotype().equals("03")){
                            // contains tests the grade level as a substring of the whole comma
                            // list. A level such as "11" or "13" matches as well as the listed
                            // three-digit ones.
                            if("100,111,112,113,131,132,133,141,142,143".contains(Manager().getGradeLevel())){
                              // Slot 28 is also the grade slot for cIndex 16. For type 03 it is
                              // rewritten with every non-null mark in turn, so the last non-null
                              // column decides its value.
                              rowV.setElementAt(adjusted,28);
                            }
                            // For type 03 every grade slot except cIndex 16 (slot 28) is written
                            // as an empty string. That leaves the single mark in slot 28.
                            if(cIndex != 16){
                              adjusted = "";
                            }
                          }else if("100,111,112,113,131,132,133,141,142,143".contains(Manager().getGradeLevel()) && cIndex == 12){
                            // For other types at these levels, the first-semester letter is turned
                            // into quality points for slot 28. If cIndex 16 has a record, it
                            // writes the same slot later and replaces this value.
                            double points = Manager().getGradeScaleUtility().getQualityPointForSymbol(Manager().getGradePostType(), alpha);
                            String point = Manager().getDisplayGradeThai(points).replaceAll("\\.0","");
                            rowV.setElementAt(point,28);
                          }else if("100,111,112,113,131,132,133,141,142,143".contains(Manager().getGradeLevel()) && cIndex == 13 && dataArray[12] != null){
                              gradeRecord S1 = (gradeRecord)dataArray[12];
                              gradeRecord S2 = (gradeRecord)dataArray[13];
                              try{
                                double s1point = Double.parseDouble(S1.getPoints());
                                double s2point = Double.parseDouble(S2.getPoints());
                                double point = s1point + s2point;
                                // Averages the two semester point values to 8 decimal places, then
                                // rounds to a whole number. For example, 85 and 90 give 175 / 2 =
                                // 87.5, which Math.round makes 88, shown as "88". If either value
                                // does not parse, the exception is swallowed and slot 24 keeps
                                // what it held.
                                double points =  (new BigDecimal(String.valueOf((new BigDecimal(String.valueOf(point)).divide(new BigDecimal(String.valueOf(2)), 8, RoundingMode.HALF_UP)))).doubleValue());
                                points = Math.round(points);
                                // Slot 24 is also the grade slot for cIndex 12, which was written
                                // on the earlier pass. The rounded average therefore replaces the
                                // first-semester mark in that slot.
                                rowV.setElementAt(String.valueOf(points).replaceAll("\\.0",""),24);
                              }catch(Exception err){}
                          }
                        }
                      rowV.setElementAt(adjusted,cIndex+12);
                    }
                  }


                  // Teacher name
                  rowV.setElementAt(teacher,30);
                  if(Manager().displayCredits())
                  {
                    // Credits show when enabled, or for high school courses when only high school
                    // credits are shown. Otherwise both slots are null.
                    rowV.setElementAt(getCUEarned(),32);
                    rowV.setElementAt(getCUPursued(),31);
                  }
                  else if(Manager().showHSCreditOnly() && Manager().isHighSchoolCourse()) //only display credits if HS student
                  {
                    rowV.setElementAt(getCUEarned(),32);
                    rowV.setElementAt(getCUPursued(),31);
                  }
                  else
                  {
                    rowV.setElementAt(null,31);
                    rowV.setElementAt(null,32);
                  }

                  if(showCABS)
                  {
                    rowV.setElementAt(_getAbs(ssg.getCourse()),33);
                  }
                  else
                  {
                    rowV.setElementAt(null,33);
                  }

                  // Scale entries start at slot 34. More than 12 would reach slot 46 and beyond,
                  // which are written afterwards for course rows.
                  String[] scale = _gradeScale();
                  for(int index=0;index < scale.length;index++)
                  {
                    rowV.setElementAt(scale[index],index+34);
                  }

                }
                catch(ArrayIndexOutOfBoundsException iob)
                {
                  // An index beyond the 81 prepared slots stops filling at that point. The row is
                  // still completed and stored below.
                  iob.printStackTrace();
                }


                rowV.setElementAt(_gpaLine(),46);
                rowV.setElementAt(_feeLine(),47);
                rowV.setElementAt(hoorayLine,48); // Hooray Line if applicable
                //set violation code
                if(attendViolation | districtViolation | examViolation | belowGradeLevel | incompleteGrade | hasWeighted)
                {
                  // The flags are never reset, so once one is raised, every later row repeats its
                  // legend line. Lines follow this fixed order, joined by newlines.
                  violation = "";
                  if(hasWeighted)
                  {
                    violation = violation+(violation.isEmpty()?"* - In Course Name Denotes A Weighted Course.":"\n* - In Course Name Denotes A Weighted Course.");
                  }
                  if(belowGradeLevel)
                  {
                    violation = violation+(violation.isEmpty()?"^ - In Course Name Denotes Course Taught Below Grade Level.":"\n^ - In Course Name Denotes Course Taught Below Grade Level.");
                  }
                  if(attendViolation)
                  {
                    violation = violation+(violation.isEmpty()?"* - ATTENDANCE POLICY VIOLATION, NO CREDIT GIVEN FOR NON-ATTENDANCE FAILURE":"\n* - ATTENDANCE POLICY VIOLATION, NO CREDIT GIVEN FOR NON-ATTENDANCE FAILURE");
                  }
                  if(districtViolation)
                  {
                    violation = violation+(violation.isEmpty() ?"# - COURSE FAILURE BY PARISH/DISTRICT POLICY":"\n# - COURSE FAILURE BY PARISH/DISTRICT POLICY");
                  }

                  if(examViolation)
                  {
                    violation = violation+(violation.isEmpty() ?"@ - EXAM POLICY VIOLATION, NO CREDIT GIVEN":"\n@ - EXAM POLICY VIOLATION, NO CREDIT GIVEN");
                  }

                  if(incompleteGrade)
                  {
                    violation = violation+(violation.isEmpty() ?"I - INCOMPLETE GRADE POSTED, NO CREDIT GIVEN":"\nI - INCOMPLETE GRADE POSTED, NO CREDIT GIVEN");
                  }

                }
                rowV.setElementAt(violation,49);  // Violation codes
                rowV.setElementAt(promotedLine,50);
                for(int x= 51;x < 61;x++)
                {
                  // atndSumV must supply at least 10 String values for slots 51–60.
                  String value = (String) atndSumV.elementAt(x-51);
                  rowV.setElementAt(value,x);
                }
                rowV.setElementAt(subjectBuffer.toString(),61);
                rowV.setElementAt(commentBuffer.toString(),62);
                rowV.setElementAt(checkMinusBuffer.toString(),63);
                rowV.setElementAt(assessmentBuffer.toString(),64);
                // Under the high-school-only credit rule, credits are flagged on for both this row
                // and row 0, whatever displayCredits returns.
                if(Manager().showHSCreditOnly() && Manager().isHighSchoolCourse()) //only display credits if HS student
                {
                  int dataSize = dataV.size();
                  if(dataSize > 0)
                  {
                    Vector v = (Vector)dataV.elementAt(0);
                    v.setElementAt("true",68);
                    if(Manager().displayExams())
                    {
                      v.setElementAt("true",65);
                    }
                    if(Manager().displaySemesters())
                    {
                      v.setElementAt("true",66);
                    }
                    if(Manager().displayFinals())
                    {
                      v.setElementAt("true",67);
                    }
                    dataV.setElementAt(v,0);
                  }
                  rowV.setElementAt((Manager().displayExams()?"true":"false"),65);
                  rowV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                  rowV.setElementAt((Manager().displayFinals()?"true":"false"),67);
                  rowV.setElementAt("true",68);
                }
                else
                {
                  if(rcFormatRules)
                  {
                    int dataSize = dataV.size();
                    if(dataSize > 0)
                    {
                      Vector v = (Vector)dataV.elementAt(0);
                      if(Manager().displayExams())
                      {
                        v.setElementAt("true",65);
                      }
                      if(Manager().displaySemesters())
                      {
                        v.setElementAt("true",66);
                      }
                      if(Manager().displayFinals())
                      {
                        v.setElementAt("true",67);
                      }
                      if(Manager().displayCredits())
                      {
                        v.setElementAt("true",68);
                      }
                      dataV.setElementAt(v,0);
                    }
                    rowV.setElementAt((Manager().displayExams()?"true":"false"),65);
                    rowV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                    rowV.setElementAt((Manager().displayFinals()?"true":"false"),67);
                  }
                  else
                  {
                    rowV.setElementAt("true",65);
                    rowV.setElementAt("true",66);
                    rowV.setElementAt("true",67);
                  }
                  rowV.setElementAt((Manager().displayCredits()?"true":"false"),68);
                }

                String[] returnAddress = _returnAddress();
                for(int index=0;index < returnAddress.length;index++)
                {
                  rowV.setElementAt(returnAddress[index].toUpperCase(),index+69);
                }

                rowV.setElementAt(_watermark(),72);
                rowV.setElementAt(null,73);

                String[] mailPermit = _mailpermit();
                for(int index=0;index < mailPermit.length;index++)
                {
                  rowV.setElementAt(mailPermit[index].toUpperCase(),index+74);
                }

                rowV.setElementAt(_schoolPhone(),77);
                rowV.setElementAt(staffId,78);
                rowV.setElementAt(section,79);
                rowV.setElementAt((counter == total?"true":"false"),80); //last line
                dataV.addElement(rowV);
              }
            }


          }
          else if(ProcessPCCGrades() || ProcessAllGrades())
          {
            // A section without grade records still gets a row when PCC or all-grade processing is
            // on. setSize prepares the 81 slots here instead of the fill loop.
            Vector rowV = new Vector(vCapacity);
            rowV.setSize(vCapacity);
            Manager().setSection(ssg.getSection());
            String course = _courseName();
            String section = Manager().getSection();
            String teacher = Manager().getTeacherName().toUpperCase();
            String staffId = Manager().getTeacherID();
            teacher = teacher.indexOf(" ") > -1?teacher.substring(0,teacher.indexOf(" ") + 2) + ".":teacher;
            teacher = _formatName(staffId,teacher);

            String period = Manager().getClassPeriod();
            setSection(section);

            rowV.setElementAt(_sidno(),0);
            if(RC_TYPE().contains("(Thai BP)"))
            {
              int sid = 0;
              try
              {
                sid = Integer.parseInt(_sidno());
                rowV.setElementAt(String.valueOf(sid),0);
              }
              catch(NumberFormatException nfe)
              {
              }
            }
            rowV.setElementAt(_school(),1);
            rowV.setElementAt(_schoolName(),2);
            rowV.setElementAt(_principalName(),3);
            String fullname = student.getFullName();
            if(RC_TYPE().contains("(Thai EP)"))
            {
              fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
            }
            else if(RC_TYPE().contains("(Thai BP)"))
            {
              String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
              String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
              String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
              fullname = title + fname + " " + lname;
            }
            rowV.setElementAt(fullname,4);
            if(!student.getStaddress1().isEmpty())
            {
              rowV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
              rowV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
            }
            else
            {
              rowV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
              rowV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
            }
            rowV.setElementAt(_gradeYear(),7);
            rowV.setElementAt(_homeTeacher(),8);
            rowV.setElementAt(_counsel(),9);
            rowV.setElementAt(scheduleType,10);
            if(_district().equals("052") && parseInt(student.getStgrade()) >= 9)
            {
              hasWeighted = true;
              if(Manager().isWeightedCourse())
              {
                rowV.setElementAt(showPeriod?period + " *"+course:"*"+course,11);
              }
              else
              {
                rowV.setElementAt(showPeriod?period + " "+course:course,11);
              }
            }
            else
            {
              rowV.setElementAt(showPeriod?period + " "+course:course,11);
            }

            Object[] dataArray = new Object[numCols];
            for(int cIndex=0;cIndex < numCols;cIndex++)
            {
              dataArray[cIndex] = this.createNewGradeRecord(cIndex);
              gradeRecord g = (gradeRecord)dataArray[cIndex];
              // Placeholder records without a section id take the current section, course, teacher
              // and period.
              if(g.getSectionId().isEmpty())
              {
                g.setSectionId(section);
                g.setCourseName(course);
                g.setTeacherName(teacher);
                g.setTeacherId(staffId);
                g.setClassPeriod(period);
              }
              System.out.print(", "+g.getRecordType()+g.getRecordPeriod()+"="+g.getAdjustedValue());
              // Grade slots are empty strings here, whatever the placeholder record holds.
              rowV.setElementAt("",cIndex+12);
            }

            // Teacher name
            rowV.setElementAt(teacher,30);
            // Credits and absences are never shown on placeholder rows.
            rowV.setElementAt(null,31);
            rowV.setElementAt(null,32);
            rowV.setElementAt(null,33);

            String[] scale = _gradeScale();
            for(int index=0;index < scale.length;index++)
            {
              rowV.setElementAt(scale[index],index+34);
            }
            // GPA, legend, attendance and text slots 46–64 stay null on placeholder rows.
            for(int x=46;x < 65;x++)
            {
              rowV.setElementAt(null,x);
            }
            //Credit Display
            if(Manager().showHSCreditOnly() && Manager().isHighSchoolCourse()) //only display credits if HS student
            {
              int dataSize = dataV.size();
              if(dataSize > 0)
              {
                Vector v = (Vector)dataV.elementAt(0);
                v.setElementAt("true",68);
                if(Manager().displayExams())
                {
                  v.setElementAt("true",65);
                }
                if(Manager().displaySemesters())
                {
                  v.setElementAt("true",66);
                }
                if(Manager().displayFinals())
                {
                  v.setElementAt("true",67);
                }
                dataV.setElementAt(v,0);
              }
              rowV.setElementAt((Manager().displayExams()?"true":"false"),65);
              rowV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
              rowV.setElementAt((Manager().displayFinals()?"true":"false"),67);
              rowV.setElementAt("true",68);
            }
            else
            {
              if(rcFormatRules)
              {
                int dataSize = dataV.size();
                if(dataSize > 0)
                {
                  Vector v = (Vector)dataV.elementAt(0);
                  if(Manager().displayExams())
                  {
                    v.setElementAt("true",65);
                  }
                  if(Manager().displaySemesters())
                  {
                    v.setElementAt("true",66);
                  }
                  if(Manager().displayFinals())
                  {
                    v.setElementAt("true",67);
                  }
                  if(Manager().displayCredits())
                  {
                    v.setElementAt("true",68);
                  }
                  dataV.setElementAt(v,0);
                }
                rowV.setElementAt((Manager().displayExams()?"true":"false"),65);
                rowV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                rowV.setElementAt((Manager().displayFinals()?"true":"false"),67);
              }
              else
              {
                rowV.setElementAt("true",65);
                rowV.setElementAt("true",66);
                rowV.setElementAt("true",67);
              }
              rowV.setElementAt((Manager().displayCredits()?"true":"false"),68);
            }

            String[] returnAddress = _returnAddress();
            for(int index=0;index < returnAddress.length;index++)
            {
              rowV.setElementAt(returnAddress[index].toUpperCase(),index+69);
            }

            rowV.setElementAt(_watermark(),72);
            rowV.setElementAt(null,73);

            String[] mailPermit = _mailpermit();
            for(int index=0;index < mailPermit.length;index++)
            {
              rowV.setElementAt(mailPermit[index].toUpperCase(),index+75);
            }

            rowV.setElementAt(_schoolPhone(),77);
            rowV.setElementAt(staffId,78);
            rowV.setElementAt(section,79);
            rowV.setElementAt((counter == total?"true":"false"),80); //last line
            dataV.addElement(rowV);
          }
        }
        try
        {
          // After all sections, the last stored row loses its last-line flag. A final GPA line is
          // then added from a copy, with the last argument true.
          if(!dataV.isEmpty())
          {
            Vector lastRow = (Vector)dataV.lastElement();
            lastRow.setElementAt("false",80);
            addGpaLine(new Vector(lastRow),hasSpringTerm,hasFourSemesters,true);
          }
        }
        catch(Exception g)
        {
          // A failure in the closing GPA step is printed, and the rows already built remain.
          g.printStackTrace();
        }
      }
      else  // No Section Grades for this student
      {
        // With no section grades, one "No Grades Found" row is stored. dataArray stays empty, so
        // grade slots 12–29 remain null.
        Vector rowV = new Vector(vCapacity);
        Object[] dataArray = new Object[numCols];
        for (int x=0;x< vCapacity;x++){
          rowV.addElement(null);
        }
        try
        {
          rowV.setElementAt(_sidno(),0);
          if(RC_TYPE().contains("(Thai BP)"))
          {
            int sid = 0;
            try
            {
              sid = Integer.parseInt(_sidno());
              rowV.setElementAt(String.valueOf(sid),0);
            }
            catch(NumberFormatException nfe)
            {
            }
          }
          rowV.setElementAt(_school(),1);
          rowV.setElementAt(_schoolName(),2);
          rowV.setElementAt(_principalName(),3);
          String fullname = student.getFullName();
          if(RC_TYPE().contains("(Thai EP)"))
          {
            fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
          }
          else if(RC_TYPE().contains("(Thai BP)"))
          {
            String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
            String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
            String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
            fullname = title + fname + " " + lname;
          }
          rowV.setElementAt(fullname,4);
          if(!student.getStaddress1().isEmpty())
          {
            rowV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
            rowV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
          }
          else
          {
            rowV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
            rowV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
          }
          rowV.setElementAt(_gradeYear(),7);
          rowV.setElementAt(_homeTeacher(),8);
          rowV.setElementAt(_counsel(),9);
          rowV.setElementAt(scheduleType,10);
          rowV.setElementAt("No Grades Found",11); //Course Name
          for(int cIndex=0;cIndex < numCols;cIndex++)
          {
            if(dataArray[cIndex] != null)
            {
              String adjusted = "";
              rowV.setElementAt(adjusted,cIndex+12);
            }
          }
          // Teacher name
          rowV.setElementAt("",30);
          rowV.setElementAt(null,31);
          rowV.setElementAt(null,32);
          rowV.setElementAt(null,33);

          String[] scale = _gradeScale();
          for(int index=0;index < scale.length;index++)
          {
            rowV.setElementAt(scale[index],index+34);
          }

        }
        catch(ArrayIndexOutOfBoundsException iob)
        {
          iob.printStackTrace();
        }

        rowV.setElementAt("",46);  // GPA Line
        rowV.setElementAt("",47);  // Fee Line
        rowV.setElementAt("",48);  // HOORAY LINE
        rowV.setElementAt("",49);  // Violation Line
        rowV.setElementAt("",50);  // PROMOTED LINE
        for(int x= 51;x < 61;x++)
        {
          String value = (String) atndSumV.elementAt(x-51);
          rowV.setElementAt(value,x);
        }
        rowV.setElementAt("",61);
        rowV.setElementAt("",62);
        rowV.setElementAt("",63);
        rowV.setElementAt("",64);
        rowV.setElementAt((Manager().displayExams()?"true":"false"),65);
        rowV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
        rowV.setElementAt((Manager().displayFinals()?"true":"false"),67);
        rowV.setElementAt((Manager().displayCredits()?"true":"false"),68);


        String[] returnAddress = _returnAddress();
        for(int index=0;index < returnAddress.length;index++)
        {
          rowV.setElementAt(returnAddress[index].toUpperCase(),index+69);
        }

        rowV.setElementAt(_watermark(),72);
        rowV.setElementAt(null,73);

        String[] mailPermit = _mailpermit();
        for(int index=0;index < mailPermit.length;index++)
        {
          rowV.setElementAt(mailPermit[index].toUpperCase(),index+74);
        }

        rowV.setElementAt(_schoolPhone(),77);

        // counter has not moved in this branch, so the flag is "true" only when total is 0 as
        // well.
        rowV.setElementAt((counter == total?"true":"false"),80); //last line
        dataV.addElement(rowV);
      }

    }
    catch(Exception e)
    {
      // Any other exception ends the build early; dataV keeps the rows added before it.
      e.printStackTrace();
    }

  }
    
}

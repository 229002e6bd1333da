/*
 * Builds a one-row data table for a printed behavior report from a single disciplineRecord. Each
 * constructor stores the record and a parameter map, reads the optional isSped and is504 flags
 * from the map, then calls generateData. generateData formats names, phone, dates, action codes
 * and report text, then fills two vectors in lockstep: headers holds column names and the single
 * row holds the matching values. It also looks up code descriptions through a manReader over the
 * connection, and counts matching discipline rows with a SQL query bounded by school-year dates
 * taken from the map's "year" entry. Errors are printed and can leave headers or data null or
 * incomplete.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class diPrintBehaviorReport
{
  private disciplineRecord rec = null;
  private studentRecord stuRec = null;
  private PamsData pd = null;
  /**
   * Outer vector of rows. generateData adds exactly one row, whose entries line up by position
   * with headers.
   */
  private Vector data = null;
  /**
   * Column names in the same order as the values in the single data row.
   */
  private Vector headers = null;

  /**
   * Shared with the caller. generateData reads "stuRec" and "year" from it and writes "title" back
   * into it.
   */
  private HashMap param = null;
  private String title = "";
  private boolean isSped = false;
  private boolean is504 = false;
  /**
   * Only the four-argument constructor sets this flag. The other constructors leave it false.
   */
  private boolean isFormB = false;


  /**
   * Uses an empty map, so stuRec is null and grade becomes "", isSped and is504 stay false, and
   * the count query gets empty date bounds.
   */
  public diPrintBehaviorReport(Connection con, disciplineRecord rec)
  {
    this.rec = rec;
    this.param = new HashMap();
    generateData(con);
  }

  public diPrintBehaviorReport(Connection con, disciplineRecord rec, HashMap param)
  {
    this.rec = rec;
    this.param = param;

    // A missing key makes the cast's result null and unboxing throws, and a non-Boolean value
    // throws on the cast. Either exception is caught and leaves the flag false.
    try {
      isSped = ((Boolean) param.get("isSped")).booleanValue();
    } catch (Exception e) {
      isSped = false;
    }

    try {
      is504 = ((Boolean) param.get("is504")).booleanValue();
    } catch (Exception e) {
      is504 = false;
    }

    generateData(con);
  }

  /**
   * Same as the three-argument constructor, plus the isFormB flag, which ends up in the last
   * boolean column of the row.
   */
  public diPrintBehaviorReport(Connection con, disciplineRecord rec, HashMap param, boolean isformB)
  {
    this.rec = rec;
    this.param = param;
    this.isFormB = isformB;

    try {
      isSped = ((Boolean) param.get("isSped")).booleanValue();
    } catch (Exception e) {
      isSped = false;
    }

    try {
      is504 = ((Boolean) param.get("is504")).booleanValue();
    } catch (Exception e) {
      is504 = false;
    }

    generateData(con);
  }


  public Vector getData() { return data; }
  public Vector getHeaders() { return headers; }
  /**
   * Wraps whatever headers and data currently hold, so after a failed build either may be null.
   */
  public PamsData getPD() { PamsData pd = new PamsData(headers, data); return pd; }
  public String getReportTitle() { return title; }

  /**
   * Public and repeatable: each successful call replaces headers and data with new vectors. It
   * also writes the report title into both the title field and param.
   */
  public void generateData(Connection con)
  {

    try
    {
      stuRec = (studentRecord) param.get("stuRec");
      manReader man = new manReader(new PCLDataLink(con));

      String teacher = rec.getStaffFirstName() + " " + rec.getStaffLastName();
      String room = rec.getRoomNum();

      String name = rec.getFirstName() + " " + rec.getMidName() + " " + rec.getLastName();
      // The area code is wrapped in parentheses, and a core number longer than two characters is
      // split after its third character. For example, area "225" with core "5551234" gives "(225)
      // 555-1234". A core of two or fewer characters leaves only the parenthesized area code.
      String phone = "(" + rec.getPhAreaCode() + ")";
      String corephone = rec.getPhoneNum();
      if (corephone.length() > 2) {
        // With an empty area code, phone is "()" with length 2, so the else branch drops the
        // parentheses and keeps only the hyphenated core number.
        if (phone.length() > 2) {
          phone += " " + corephone.substring(0, 3)  + "-" + corephone.substring(3, corephone.length());
        } else {
          phone = corephone.substring(0, 3) + "-" + corephone.substring(3, corephone.length());
        }
      }

      String grade = (stuRec == null) ? "" : stuRec.getStgrade();
      String princ = rec.getPrincipal();
      String school = rec.getSchool();
      java.util.Date createdate = rec.getDicreatedate();
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
      String createDateS = sdf.format(createdate);

      String dateInc = rec.getRefDate();

      String location = StringUtil.scrub(rec.getLocation() + " " + rec.getLocationDesc());
      String time = rec.getTime();
      String timeCode = rec.getTimeCode();
      // getManDesc removes the code from its own description, so the code appears only once here,
      // in front.
      String timeCodeDesc = timeCode + " " + getManDesc(man, "disc_time_codes",timeCode);
      // Code and description are joined with three spaces. The action strings built this way are
      // later matched by their leading code digits.
      String Act1 = rec.getIncCode1() + "   " + rec.getIncDesc1();
      String Act2 = rec.getIncCode2() + "   " + rec.getIncDesc2();
      String Act3 = rec.getIncCode3() + "   " + rec.getIncDesc3();
      String Act4 = rec.getIncCode4() + "   " + rec.getIncDesc4();

      String Tact1 = rec.getTacode1() + "   " + rec.getTadesc1();
      String Tact2 = rec.getTacode2() + "   " + rec.getTadesc2();
      String Tact3 = rec.getTacode3() + "   " + rec.getTadesc3();
      String Tact4 = rec.getTacode4() + "   " + rec.getTadesc4();

      String sisInc = StringUtil.scrub(rec.getSisIncident());

      String teaCode = StringUtil.scrub(rec.getContactType());
      teaCode = StringUtil.scrub(teaCode.substring(0, teaCode.length()));

      // One leading zero is dropped, and the check at the later length test keeps only the first
      // remaining character. For example, "05" becomes "5", while "12" becomes "1".
      if (teaCode.startsWith("0")) {
        teaCode = teaCode.substring(1, teaCode.length());
      }

      String Aact1 = rec.getAdActCode1() + "   " + rec.getAdActDesc1();
      String Aact2 = rec.getAdActCode2() + "   " + rec.getAdActDesc2();
      String Aact3 = rec.getAdActCode3() + "   " + rec.getAdActDesc3();
      String Aact4 = rec.getAdActCode4() + "   " + rec.getAdActDesc4();

      // Slots 0 to 5 hold "start to end" ranges, one for each day letter tested below.
      String[] timeS = new String[7];

      timeS[0] = rec.getDimonstart() + " to " + rec.getDimonend();
      timeS[1] = rec.getDituestart() + " to " + rec.getDitueend();
      timeS[2] = rec.getDiwedstart() + " to " + rec.getDiwedend();
      timeS[3] = rec.getDithustart() + " to " + rec.getDithuend();
      timeS[4] = rec.getDifristart() + " to " + rec.getDifriend();
      timeS[5] = rec.getDisatstart() + " to " + rec.getDisatend();

      String dayOfWeek = rec.getDidows();

      String suspendFrom = "";
      String suspendTo = "";
      String busTo = "";
      String busFrom = "";
      String fromDet = rec.getDidetendfrom();
      String toDet = rec.getDidetendto();

      // The difromdate pair takes precedence and the diofromdate pair is the fallback. If both are
      // null or empty, the suspension dates stay blank.
      if (rec.getDifromdate() != null && rec.getDifromdate().length() > 0) {
        suspendFrom = rec.getDifromdate().trim();
        suspendTo = rec.getDitodate().trim();
      }
      else if (rec.getDiofromdate() != null && rec.getDiofromdate().length() > 0) {
        suspendFrom = rec.getDiofromdate().trim();
        suspendTo = rec.getDiotodate().trim();
      }

      // Bus dates are filled only when a bus start value is present. They are used only by the bus
      // branch of the action text.
      if (rec.getDibusstart().length()>0) {
        busFrom = rec.getDibusstart();
        busTo = rec.getDibusend();
      }

      String detLoc = "";

      // A NullPointerException here is swallowed and leaves detLoc as "".
      try {
        detLoc = rec.getDidetendroom();
      }
      catch (NullPointerException e) {}

      boolean busFlag = false;
      if (rec.isBusRef())
        busFlag = true;

      String motiveListStr = StringUtil.scrub(rec.getDimotives());
      String involveListStr = StringUtil.scrub(rec.getDiinvolved());

      if (teaCode.length() > 1)
        teaCode = teaCode.substring(0, 1);

      String time1 = "";

      // Each day letter found anywhere in dayOfWeek appends that letter, glued to the day's
      // trimmed range. "R" is printed as "TH". For example, "MR" gives "M3:00 to 4:00 TH3:00 to
      // 4:00". If "M" is absent, the text starts with a space. A null dayOfWeek throws before
      // anything is appended, so time1 stays "".
      try
      {
        int indexDay = dayOfWeek.indexOf("M", 0);
        if (indexDay > -1) { time1 = "M" + timeS[0].trim(); }

        indexDay = dayOfWeek.indexOf("T", 0);
        if (indexDay > -1) { time1 = time1 + " T" + timeS[1].trim(); }

        indexDay = dayOfWeek.indexOf("W", 0);
        if (indexDay > -1) { time1 = time1 + " W" + timeS[2].trim(); }

        indexDay = dayOfWeek.indexOf("R", 0);
        if (indexDay > -1) { time1 = time1 + " TH" + timeS[3].trim(); }

        indexDay = dayOfWeek.indexOf("F", 0);
        if (indexDay > -1) { time1 = time1 + " F" + timeS[4].trim(); }

        indexDay = dayOfWeek.indexOf("S", 0);
        if (indexDay > -1) time1 = time1 + " S" + timeS[5].trim();
      }
      catch (ArrayIndexOutOfBoundsException e) {}
      catch (NullPointerException e) {}

      // Three exclusive branches act on the leading code digits. Codes 03, 14 and 17, plus 08 when
      // not a bus referral, get the START/TO/Loc text with the day schedule. Codes 10 and 09, plus
      // 11 off the bus and 08 on the bus, get the suspension dates. Code 04 on the bus gets the
      // bus dates. Any other code is left unchanged.
      String aact1 = Aact1;
      if (aact1.startsWith("03") || ((aact1.startsWith("08")) && (!busFlag)) || (aact1.startsWith("14")) || (aact1.startsWith("17"))) {
        aact1 = aact1 + "     START: " + fromDet + " TO: " + toDet + " Loc: " + detLoc + " " + time1;
      }
      else if ((aact1.startsWith("10")) || (aact1.startsWith("09")) || ((aact1.startsWith("11")) && (!busFlag)) || ((aact1.startsWith("08")) && (busFlag)))
        aact1 = aact1 + "       SUSPENSION BEGINS: " + suspendFrom + "   STUDENT RETURNS: " + suspendTo;
      else if ((aact1.startsWith("04")) && (busFlag)) {
        aact1 = aact1 + "       SUSPENSION BEGINS: " + busFrom + "   STUDENT RETURNS: " + busTo;
      }

      // Same rules as for the first action, applied to the second.
      String aact2 = Aact2;
      if (aact2.startsWith("03") || ((aact2.startsWith("08")) && (!busFlag)) || (aact2.startsWith("14")) || (aact2.startsWith("17"))) {
        aact2 = aact2 + "     START: " + fromDet + " TO: " + toDet + " Loc: " + detLoc + " " + time1;
      }
      else if ((aact2.startsWith("10")) || (aact2.startsWith("09")) || ((aact2.startsWith("11")) && (!busFlag)) || ((aact2.startsWith("08")) && (busFlag)))
        aact2 = aact2 + "       SUSPENSION BEGINS: " + suspendFrom + "   STUDENT RETURNS: " + suspendTo;
      else if ((aact2.startsWith("04")) && (busFlag)) {
        aact2 = aact2 + "       SUSPENSION BEGINS: " + busFrom + "   STUDENT RETURNS: " + busTo;
      }

      // Same rules as for the first action, applied to the third.
      String aact3 = Aact3;
      if (aact3.startsWith("03") || ((aact3.startsWith("08")) && (!busFlag)) || (aact3.startsWith("14")) || (aact3.startsWith("17"))) {
        aact3 = aact3 + "     START: " + fromDet + " TO: " + toDet + " Loc: " + detLoc + " " + time1;
      }
      else if ((aact3.startsWith("10")) || (aact3.startsWith("09")) || ((aact3.startsWith("11")) && (!busFlag)) || ((aact3.startsWith("08")) && (busFlag)))
        aact3 = aact3 + "       SUSPENSION BEGINS: " + suspendFrom + "   STUDENT RETURNS: " + suspendTo;
      else if ((aact3.startsWith("04")) && (busFlag)) {
        aact3 = aact3 + "       SUSPENSION BEGINS: " + busFrom + "   STUDENT RETURNS: " + busTo;
      }

      // Same rules as for the first action, applied to the fourth.
      String aact4 = Aact4;
      if (aact4.startsWith("03") || ((aact4.startsWith("08")) && (!busFlag)) || (aact4.startsWith("14")) || (aact4.startsWith("17"))) {
        aact4 = aact4 + "     START: " + fromDet + " TO: " + toDet + " Loc: " + detLoc + " " + time1;
      }
      else if ((aact4.startsWith("10")) || (aact4.startsWith("09")) || ((aact4.startsWith("11")) && (!busFlag)) || ((aact4.startsWith("08")) && (busFlag)))
        aact4 = aact4 + "       SUSPENSION BEGINS: " + suspendFrom + "   STUDENT RETURNS: " + suspendTo;
      else if ((aact4.startsWith("04")) && (busFlag)) {
        aact4 = aact4 + "       SUSPENSION BEGINS: " + busFrom + "   STUDENT RETURNS: " + busTo;
      }

      // These date suffixes test the unmodified Aact strings and are appended after any text added
      // above. Their prefixes differ from one another, so at most one date suffix applies to each
      // action, and the different check order for actions 3 and 4 does not change the result.
      if (Aact1.startsWith("01")) {
        aact1 = aact1 + " - Student Conference Date: " + StringUtil.scrub(rec.getAdActDate1());
      }

      if (Aact1.startsWith("06")) {
        aact1 = aact1 + " - Parent Conference Date: " + StringUtil.scrub(rec.getAdActDate1());
      }

      if (Aact1.startsWith("07")) {
        aact1 = aact1 + " - Counselor Referred Date: " + StringUtil.scrub(rec.getAdActDate1());
      }

      if ((Aact1.startsWith("02")) || (Aact1.startsWith("56")) || (Aact1.startsWith("57")) || (Aact1.startsWith("58"))) {
        aact1 = aact1 + " - Date: " + StringUtil.scrub(rec.getAdActDate1());
      }

      if (Aact2.startsWith("01")) {
        aact2 = aact2 + " - Student Conference Date: " + StringUtil.scrub(rec.getAdActDate2());
      }

      if (Aact2.startsWith("06")) {
        aact2 = aact2 + " - Parent Conference Date: " + StringUtil.scrub(rec.getAdActDate2());
      }

      if (Aact2.startsWith("07")) {
        aact2 = aact2 + " - Counselor Referred Date: " + StringUtil.scrub(rec.getAdActDate2());
      }

      if ((Aact2.startsWith("02")) || (Aact2.startsWith("56")) || (Aact2.startsWith("57")) || (Aact2.startsWith("58"))) {
        aact2 = aact2 + " - Date: " + StringUtil.scrub(rec.getAdActDate2());
      }

      if (Aact3.startsWith("01")) {
        aact3 = aact3 + " - Student Conference Date: " + StringUtil.scrub(rec.getAdActDate3());
      }

      if (Aact3.startsWith("06")) {
        aact3 = aact3 + " - Parent Conference Date: " + StringUtil.scrub(rec.getAdActDate3());
      }

      if ((Aact3.startsWith("02")) || (Aact3.startsWith("56")) || (Aact3.startsWith("57")) || (Aact3.startsWith("58"))) {
        aact3 = aact3 + " - Date: " + StringUtil.scrub(rec.getAdActDate3());
      }

      if (Aact3.startsWith("07")) {
        aact3 = aact3 + " - Counselor Referred Date: " + StringUtil.scrub(rec.getAdActDate3());
      }

      if (Aact4.startsWith("01")) {
        aact4 = aact4 + " - Student Conference Date: " + StringUtil.scrub(rec.getAdActDate4());
      }

      if (Aact4.startsWith("06")) {
        aact4 = aact4 + " - Parent Conference Date: " + StringUtil.scrub(rec.getAdActDate4());
      }

      if ((Aact4.startsWith("02")) || (Aact4.startsWith("56")) || (Aact4.startsWith("57")) || (Aact4.startsWith("58"))) {
        aact4 = aact4 + " - Date: " + StringUtil.scrub(rec.getAdActDate4());
      }

      if (Aact4.startsWith("07")) {
        aact4 = aact4 + " - Counselor Referred Date: " + StringUtil.scrub(rec.getAdActDate4());
      }

      String Header = "";
      String StateFlag = rec.getState();

      // An empty state is treated as "LA", so it gets the Louisiana header and the statute
      // sentence.
      if (StateFlag.equals("")) {
        StateFlag = "LA";
      }

      if (StateFlag.equals("LA"))
        Header = "Louisiana Department of Education School";
      else if (StateFlag.equals("MS"))
        Header = "Mississippi Department of Education School";
      else {
        Header = "Department of Education School";
      }

      if (busFlag)
        Header = Header + " Bus Behavior Report";
      else {
        Header = Header + " Behavior Report";
      }

      String Report = "";

      // Only the non-bus text keeps this prefix. For bus referrals the assignment below replaces
      // Report entirely, so the statute wording never appears in bus reports.
      if (StateFlag.equals("LA")) {
        Report = "     In accordance with R.S. 17:416(A), the ";
      }
      else
      {
        Report = "     The ";
      }

      if (busFlag)
        Report = "     The purpose of this report is to inform parents/guardians of a behavioral incident on the school bus and of subsequent disciplinary action taken by school officials. Because this or other incidents may jeopardize the safety and well-being of the driver and/or passengers on the bus, parents are urged to discuss the incident and possible implications with the student to prevent further occurances. Students are reminded that bus riding priveleges may be revoked at any time deemed necessary for the safety of school bus passengers.";
      else
      {
        Report = Report + "purpose of this report is to inform parents/guardians of a behavioral incident on the school campus, in the classroom, cafeteria, gymnasium, auditorium or elsewhere at school or during school-related activities and of subsequent disciplinary action taken by school officials. Because this or other incidents may jeopardize the safety, well-being or education of other students, parents are urged to discuss the incident and possible implications with the student to prevent further occurances.";
      }

      try
      {
        // This writes into the caller's map as a side effect, in addition to setting the title
        // field.
        param.put("title", Header);

        title = Header;

        // This vector and tmpV each get 51 entries, and position is the only link between a name
        // and its value. Any column added, removed or reordered here must be changed in tmpV at
        // the same place.
        headers = new Vector();

        headers.add("topText");
        headers.add("stuName");
        headers.add("phone");
        headers.add("grade");
        headers.add("teacher");
        headers.add("location");
        headers.add("principal");
        headers.add("school");
        headers.add("isSPED");
        headers.add("is504");
        headers.add("createdate");
        headers.add("incidentDate");
        headers.add("incidentTime");
        headers.add("incidentLocation");
        headers.add("refno");
        headers.add("inc1Desc");
        headers.add("inc2Desc");
        headers.add("inc3Desc");
        headers.add("inc4Desc");
        headers.add("remarks");

        headers.add("tea1Desc");
        headers.add("tea2Desc");
        headers.add("tea3Desc");
        headers.add("tea4Desc");
        headers.add("pContactDate");
        headers.add("parentContact");
        headers.add("recommendations");

        headers.add("motivation");
        headers.add("others");

        headers.add("ad1Desc");
        headers.add("ad2Desc");
        headers.add("ad3Desc");
        headers.add("ad4Desc");
        headers.add("otherComments");
        headers.add("parentComments");
        headers.add("busFlag");
        headers.add("timeCode");
        headers.add("sisIncidentCode");
        headers.add("cumulativeRefs");
        headers.add("relatedCode");
        headers.add("biasCode");
        headers.add("hadMedTreatment");
        headers.add("hadSeriousInjury");
        headers.add("confDate");
        headers.add("discSignDate");
        headers.add("teaSignDate");
        headers.add("isFormB");

        headers.add("expDecision");
        headers.add("expStartDate");
        headers.add("expEndDate");
        headers.add("expSISIncident");

        data = new Vector();
        Vector tmpV = new Vector();

        tmpV.add(Report);
        tmpV.add(name);
        tmpV.add(phone);
        tmpV.add(grade);
        tmpV.add(teacher);
        // This fills the "location" column with the room number. The incident location goes into
        // "incidentLocation" further down.
        tmpV.add(room);
        tmpV.add(princ);
        tmpV.add(school);
        tmpV.add(new Boolean(isSped));
        tmpV.add(new Boolean(is504));
        tmpV.add(createDateS);
        tmpV.add(StringUtil.formatDate(dateInc));
        tmpV.add(time);
        tmpV.add(location);
        tmpV.add(rec.getRefNum());
        tmpV.add(Act1);
        tmpV.add(Act2);
        tmpV.add(Act3);
        tmpV.add(Act4);
        tmpV.add(rec.getRemarks());
        tmpV.add(Tact1);
        tmpV.add(Tact2);
        tmpV.add(Tact3);
        tmpV.add(Tact4);
        tmpV.add(rec.getContactDate());
        tmpV.add(teaCode);
        tmpV.add(rec.getTeaComments());
        tmpV.add(motiveListStr);
        tmpV.add(involveListStr);
        tmpV.add(aact1);
        tmpV.add(aact2);
        tmpV.add(aact3);
        tmpV.add(aact4);
        tmpV.add(rec.getAdmComments());
        tmpV.add(rec.getDiscomm());
        tmpV.add(new Boolean(busFlag));
        tmpV.add(timeCodeDesc);
        // An empty incident code becomes four spaces, and a non-empty one is wrapped in single
        // spaces, so the column is never empty.
        tmpV.add(" " + (sisInc.equals("") ? "  " : sisInc) + " ");
        // Runs the count query once per build and stores the result as text. A failed query yields
        // "0".
        tmpV.add("" + getMajorCount(con, rec, param));
        tmpV.add(getRelated(rec));
        tmpV.add(rec.getDihatebias() + " " + rec.getDihatebiasdesc());
        tmpV.add(Boolean.valueOf(rec.getMedTreatment()));
        // True unless the injury code is empty or "00".
        tmpV.add(Boolean.valueOf(!rec.getDiinjury().equals("") && !rec.getDiinjury().equals("00")));
        tmpV.add(StringUtil.formatDate(rec.getDiconfdate()));
        tmpV.add(StringUtil.formatDate(rec.getDiscSignDate()));
        tmpV.add(StringUtil.formatDate(rec.getTeaDate()));
        tmpV.add(Boolean.valueOf(isFormB));

        tmpV.add(StringUtil.scrub(man.getDescription("disciplineexpdescision", StringUtil.scrub(rec.getSisAction()))));
        tmpV.add(StringUtil.formatDate(rec.getExpStartDate()));
        tmpV.add(StringUtil.formatDate(rec.getExpEndDate()));
        tmpV.add(StringUtil.scrub(rec.getSisIncident()) + " " + StringUtil.scrub(rec.getSisIncDesc()));

        data.add(tmpV);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a comma-separated list in the fixed order Drug, Alcohol, Gang. For example, drug and
   * gang flags give "Drug, Gang", and no flags give "".
   */
  private String getRelated(disciplineRecord rec)
  {
    String related = "";

    // Sets related to "Drug" when the record is drug related and otherwise leaves it empty.
    related = rec.isDrugRelated() ? related += "Drug" : related;
    if (rec.isAlcoholRelated()) {
      related = related.equals("") ? "Alcohol" : related + ", Alcohol";
    }
    if (rec.isGangRelated()) {
      related = related.equals("") ? "Gang" : related + ", Gang";
    }
    return related;
  }


  /**
   * Counts this student's discipline rows in the same district and school within the school year
   * from param. A row counts if any of the four admin-action columns is non-empty or any
   * teacher-action code is '06'. It returns 0 when the query fails or returns no row.
   */
  private int getMajorCount(Connection con, disciplineRecord rec, HashMap param)
  {
    int majors = 0;

    String majorSQL = "select count (*) as major from discipline where (((diadact1 is not null and diadact1 != '') or (diadact2 is not null and diadact2 != '') or (diadact3 is not null and diadact3 != '') or (diadact4 is not null and diadact4 != '')) or ((ditacode1 = '06') or (ditacode2 = '06') or (ditacode3 = '06') or (ditacode4 = '06'))) and ((dirdate >= ?) and (dirdate <= ?)) and " +
                    "didistrict = ? and dischool = ? and disidno = ?";

    try
    {
      // A scroll-insensitive result set is requested so that first() can position on the single
      // count row.
      PreparedStatement ps = con.prepareStatement(majorSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // If param lacks a usable "year", both bounds are empty strings and are bound as such.
      ps.setString(1, getStartDate(param));
      ps.setString(2, getEndDate(param));
      ps.setString(3, String.valueOf(rec.getDistrict()));
      ps.setString(4, String.valueOf(rec.getSchool()));
      ps.setString(5, String.valueOf(rec.getSidno()));
      ResultSet rsMajor = ps.executeQuery();
      if (rsMajor.first()) {
        majors = rsMajor.getInt("major");
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return majors;
  }
  /**
   * Fetches the description for a code, removes every occurrence of the code text from it, and
   * scrubs the rest. Any exception, including a null description, gives "".
   */
  public static String getManDesc(manReader man, String index, String code) {
    try {
      return StringUtil.scrub(man.getDescription(index, code).replace(code, ""));
    }
    catch (Exception e) {}return "";
  }

  // The first two digits of "year" give the school year's start (July 1), the rest its end (June 30).
  private String getStartDate(HashMap param)
  {
    String date = "";

    try {
      String year = StringUtil.scrub((String)param.get("year"));
      // A two-digit value below 80 gets the "20" century prefix and anything else gets "19". For
      // example, "8586" gives 85 here, which becomes 1985. A short or non-numeric year throws and
      // leaves the result "".
      int startYear = Integer.parseInt(year.substring(0, 2));

      if (startYear < 80) {
        date = "20" + startYear + "-07-01";
      }
      else
        date = "19" + startYear + "-07-01";
    }
    catch (Exception e)
    {
    }
    return date;
  }

  /**
   * Mirrors getStartDate but reads everything from the third character on and uses the June 30 end
   * of the year. For example, "8586" yields 86, so the end year is 1986.
   */
  private String getEndDate(HashMap param)
  {
    String date = "";

    try {
      String year = StringUtil.scrub((String)param.get("year"));
      // The whole remainder after two characters is parsed, so a longer value such as "858600"
      // parses as 8600 and gets the "19" prefix.
      int startYear = Integer.parseInt(year.substring(2));

      if (startYear < 80) {
        date = "20" + startYear + "-06-30";
      }
      else
        date = "19" + startYear + "-06-30";
    }
    catch (Exception e)
    {
    }
    return date;
  }
}

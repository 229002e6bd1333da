/*
 * Turns pending special-education change rows from the specialedhistory table into SIF_Message XML
 * text, for one student or for every student with pending rows. Each public entry point resets the
 * shared xmldata buffer and then walks the distinct pending change dates. For each date it writes
 * a header from the current specialed record, then the changed groups, then a footer. Groups are
 * expanded by SER group, then by action code, then by PAMS group, and getFieldsPerGroup appends
 * their elements straight into xmldata. A header must be built before its groups, because it sets
 * msgID, and every emitted history row is stamped with that id.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Keeps per-run state in mutable fields, so one instance serves one student run at a time. Every
 * public method rebuilds xmldata from scratch and returns it as a String. A row counts as pending
 * when segroup is non-empty and seacknowledgestatus is neither S nor W; every history query below
 * repeats this filter.
 */
public class seSpedTransmissionBuilder {
  private ResultSet rs2;
  private ResultSet rsID;
  private boolean noMaster = false;
  private boolean noCurrYearMaster = false;
  private String schoolNumber = "700";
  private String districtNumber = "";
  private String year = "0405";

  private String ASOFDATE = "03/25/2005";
  private String presentDatabaseS = "CURRENT";
  private boolean DEBUG = false;
  private String individualsidno = "";
  private String transtime = "";
  /**
   * Output buffer shared by all builders. Entry points replace it; headers, group bodies,
   * eligibility flags and initial-service elements are all appended to it in call order, so the
   * order of calls fixes the order of elements in the message.
   */
  StringBuffer xmldata;
  /**
   * Padded 32-character id of the message being built. createHeader, createChangeHeader and
   * deleteRecord set it. updateHistoryTable writes it into semessageid of every history row that
   * goes into that message, so it must be set before any group of the message is written.
   */
  private String msgID;

  private boolean cronjob = false;
  /**
   * When true, createChangeHeader writes no Student element and does not stamp the Student and
   * ParentGuardian history rows. The generateXML overloads that take a boolean set it.
   */
  private boolean replacestudentgroup = false;
  /**
   * Together with isNewStudentInSystem, picks the Student Action in createChangeHeader: Add when
   * this is set, Change when only the other is set, NoChange otherwise. Both are only ever turned
   * on, so they stay set for later calls on the same instance.
   */
  private boolean isNewToSER = false;
  private boolean isNewStudentInSystem = false;
  private boolean foundSSNChange = false;
  /**
   * Legacy state id to report instead of the stored one. It comes from the OriginalValue of a
   * sestateidnum change in generateHeader, or is passed to generateXML; the header builders copy
   * it into sStateID when it is not blank.
   */
  private String originalStateID = "";
  private String stateUID = "";
  private SimpleDateFormat timestampformatter = new SimpleDateFormat("MM-dd-yyyyHHmmss");
  /**
   * Change set of the current edit, read row by row through its element, OriginalValue and
   * currentValue columns. Only the longer constructors set it; with the three-argument constructor
   * it stays null, and the scans over it end in their catch blocks.
   */
  private PamsData SaveData;
  /**
   * Referral number that narrows every specialed lookup with a serefernum clause. The value 0 adds
   * no clause, so the lookup matches all specialed rows of the student; createHeader also treats 0
   * as a new student and then omits ParentGuardian.
   */
  private String refernum;
  /**
   * Grade passed in by the caller and rewritten in place by the header builders, which map 00, -1
   * and empty. The mapped value therefore carries over to every later message built by the same
   * instance.
   */
  private String currGrade;
  private PCLDataLink dlink = null;
  /**
   * Set by the three-flag generateXML and by any WaiveReEval history row. While it is true,
   * completeXMLGroup does not fill in secoordtitlecode and getFieldsPerGroup may drop
   * CoordinatorTitleCode. It is never reset between groups.
   */
  private boolean waivereeval = false;
  /**
   * Copied verbatim into IepAuthoritySsn of every Student element. It is empty unless the
   * eight-argument constructor supplies it.
   */
  private String iepssn = "";
  
  /**
   * Batch form: no student, no change set and refernum 0. It is meant for
   * getSidnosForRetransmission or getTransmissionForSidno, which set individualsidno themselves;
   * generateHeader on such an instance finds no change set.
   */
  public seSpedTransmissionBuilder(PCLDataLink tdlink, String DistrictS, boolean isacronjob) {
        cronjob = isacronjob;
        dlink = tdlink;
        districtNumber = DistrictS;
        refernum = "0";
        currGrade = "";
    }

    /**
     * Single-student form with the change set of the edit and a referral number. iepssn is left
     * empty, so IepAuthoritySsn is written empty.
     */
    public seSpedTransmissionBuilder(PCLDataLink tdlink, String DistrictS, String sidno,
                                     boolean isacronjob, PamsData changeData, String strefernum, String currGrade) {
        cronjob = isacronjob;
        individualsidno = sidno;
        dlink = tdlink;
        districtNumber = DistrictS;
        SaveData = changeData;
        refernum = strefernum;
        this.currGrade = currGrade;
        this.iepssn = "";
    }
    
    /**
     * Same as the seven-argument form, but also sets the IEP authority SSN that goes into each
     * Student element.
     */
    public seSpedTransmissionBuilder(PCLDataLink tdlink, String DistrictS, String sidno,
            boolean isacronjob, PamsData changeData, String strefernum, String currGrade, String iepssn) {
        cronjob = isacronjob;
        individualsidno = sidno;
        dlink = tdlink;
        districtNumber = DistrictS;
        SaveData = changeData;
        refernum = strefernum;
        this.currGrade = currGrade;
        this.iepssn = iepssn;
    }

    /**
     * Writes the XML declaration once, then one message per pending change date of
     * individualsidno. Each message covers every group except Student and ParentGuardian, which
     * the header writes from specialed, so several messages can follow a single declaration.
     */
    public String generateXML() {
        xmldata = new StringBuffer("");
        xmldata.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        getTransmissionTimes(individualsidno);
        return xmldata.toString();
    }

    /**
     * Builds the header-group messages: each pending change date gets a createChangeHeader plus
     * only the ParentGuardian group. The change set is scanned first, so originalStateID holds the
     * pre-edit state id whenever a sestateidnum change is present.
     */
    public String generateHeader() {
        xmldata = new StringBuffer("");
        xmldata.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");

        try {
            // first() tests for any row, and beforeFirst() rewinds so the while loop also sees row
            // one. last() after a match makes the next call to next() return false, so the scan
            // stops at the first sestateidnum row. A null change set or any cursor error is
            // swallowed, and the header is built anyway.
            if (SaveData.first()) {
                SaveData.beforeFirst();
                while (SaveData.next()) {
                    String field = StringUtil.scrub(SaveData.getString("element"));

                    if (field.equals("sestateidnum")) {
                        foundSSNChange = true;
                        originalStateID = StringUtil.scrub(SaveData.getString("OriginalValue"));
                        SaveData.last();
                    }
                }
            }
        } catch (Exception e) {}

        // Runs after the scan, so any originalStateID found is in place when the change headers
        // are built.
        getTransmissionTimesHeaders(individualsidno);

        return xmldata.toString();
    }

    /**
     * Flag form of generateHeader. Example: (false, true) sets both isNewToSER and
     * isNewStudentInSystem, so createChangeHeader writes Student Action Add. (true, false) sets
     * only isNewStudentInSystem, giving Change. (false, false) leaves alone whatever is already
     * set.
     */
    public String generateHeader(boolean isNewStudentInSystemB, boolean isNewToSERB) {
        if (isNewToSERB) {
            isNewToSER = isNewToSERB;
            isNewStudentInSystem = true;
        } else if (isNewStudentInSystemB) {
            isNewStudentInSystem = isNewStudentInSystemB;
        }

        // The buffer is replaced only after the flags are set; nothing from an earlier call on
        // this instance survives in the output.
        xmldata = new StringBuffer("");
        xmldata.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");

        try {
            if (SaveData.first()) {
                SaveData.beforeFirst();
                while (SaveData.next()) {
                    String field = StringUtil.scrub(SaveData.getString("element"));

                    if (field.equals("sestateidnum")) {
                        foundSSNChange = true;
                        originalStateID = StringUtil.scrub(SaveData.getString("OriginalValue"));
                        SaveData.last();
                    }
                }
            }
        } catch (Exception e) {}

        getTransmissionTimesHeaders(individualsidno);

        return xmldata.toString();
    }
    
    /**
     * Gives the same output as generateXML(): the declaration plus the full per-date messages for
     * individualsidno.
     */
    public String generateSecondXMLHeader() {
      xmldata = new StringBuffer("");

      xmldata.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");

      getTransmissionTimes(individualsidno);

      return xmldata.toString();
}

    /**
     * Sets replacestudentgroup and the state id before the walk, because the header builders read
     * both while the messages are built.
     */
    public String generateXML(boolean sendstudent, String myStateid) {
        replacestudentgroup = sendstudent;
        originalStateID = myStateid;
        xmldata = new StringBuffer("");

        xmldata.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");

        getTransmissionTimes(individualsidno);

        return xmldata.toString();
    }
    
    /**
     * Like the two-argument form, but also presets waivereeval before the walk. A WaiveReEval
     * history row met during the walk can still overwrite it.
     */
    public String generateXML(boolean sendstudent, String myStateid, boolean waivereeval) {
        System.out.println("VERSION: " + this.getVersion());
        replacestudentgroup = sendstudent;
        originalStateID = myStateid;
        this.waivereeval = waivereeval;
        xmldata = new StringBuffer("");

        xmldata.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");

        getTransmissionTimes(individualsidno);

        return xmldata.toString();
    }

  /**
   * Builds one stand-alone message whose Student element has Action Delete, using the current
   * specialed row of individualsidno. Unlike the other headers, it always uses message number 1,
   * updates no history row and no selastmessageid, and returns an empty string on any error.
   */
  public String deleteRecord() {

    String headerS = "";
    try {
      String demoquery =
          "SELECT sestateuid, sestateidnum, sesuffix, selname, sefname, semidname, secbdate, seethnic, sesethnic, segender, sedomhomelangcode,securgrade, sedistrict FROM specialed WHERE sesidno='" +
          individualsidno + "'" + "and  sedatabase = 'CURRENT'";
      // Without this clause the query may match several referrals, and first() below then uses
      // whichever row the database returns first.
      if (!refernum.equals("0")) {
        demoquery += " and serefernum='" + refernum + "'";
      }

      // first() is not tested. A student with no current specialed row makes the first getString
      // throw, and the catch returns an empty string.
      ResultSet demoRS = this.dlink.executeQuery(demoquery, false);
      demoRS.first();
      String Gender = this.makeString(demoRS.getString("segender"));
      // An empty gender is taken from stu0001.stgender through GetMissingDemoFieldData.
      if (Gender.equals("")) {
        Gender = GetMissingDemoFieldData(individualsidno, "stgender");
      }

      // checkDateStr turns the stored birth date into yyyyMMdd; an empty result triggers the
      // lookup in stu0001.
      String birthdate = this.checkDateStr(this.makeString(demoRS.getString("secbdate")));
      if (birthdate.equals("")) {
        // Fix for missing demo data
        String stbirthquery =
            "SELECT stbirthdate FROM stu0001 WHERE stsidno='" + individualsidno + "'";

        ResultSet birthRS = this.dlink.executeQuery(stbirthquery, false);
        if ( (birthRS != null) && birthRS.first()) {
          birthdate = checkDateStr(makeString(birthRS.getString("stbirthdate")));
          if (!birthdate.equals("")) {
            // Copies the raw stu0001 value back into specialed.secbdate for every specialed row of
            // the student, not just this referral, so later reads find it there.
            String spedbirthS = "UPDATE specialed set secbdate='" +
                (makeString(birthRS.getString("stbirthdate"))) + "' " +
                "WHERE sesidno='" + individualsidno + "'";
            this.dlink.executeUpdate(spedbirthS, false);
          }
        }
      }
      // Raw securgrade. It is mapped below and used when currGrade is -1 or empty.
      String iepGrade = this.makeString(demoRS.getString("securgrade"));

      java.util.Date todayD = new java.util.Date();
      java.text.SimpleDateFormat ndf = new java.text.SimpleDateFormat("yyyyMMdd");
      java.text.SimpleDateFormat tdf = new java.text.SimpleDateFormat("HH:mm:ss");
      java.text.SimpleDateFormat tndf = new java.text.SimpleDateFormat("HHmmss");

      String todayID = ndf.format(todayD);
      String timeS = tdf.format(todayD);
      String timeID = tndf.format(todayD);

      StringBuffer headerB = new StringBuffer("");
      // Message id made of district, yyyyMMdd, HHmmss and a fixed 1. With a three-character
      // district that is 3 + 8 + 6 + 1 = 18 characters, which padString brings to 32 by appending
      // fourteen zeros.
      String msgid = districtNumber + todayID + timeID + "1";

      headerB.append(
          "<SIF_Message xmlns=\"http://www.sifinfo.org/infrastructure/1.x\" Version=\"1.5r1\">\n");
      headerB.append("\t<SIF_Event>\n");
      headerB.append("\t\t<SIF_Header>\n");
      // The id is padded once for the element and again for msgID; both give the same 32-character
      // string.
      headerB.append("\t\t\t<SIF_MsgId>" + padString(msgid, 32) + "</SIF_MsgId>\n");
      msgID = padString(msgid, 32);
      headerB.append("\t\t\t<SIF_Date>" + todayID + "</SIF_Date>\n");
      headerB.append("\t\t\t<SIF_Time Zone=\"UTC-08:00\">" + timeS + "</SIF_Time>\n");
      headerB.append("\t\t\t<SIF_SourceId>Specialed_" + districtNumber +
                     "</SIF_SourceId>\n");
      headerB.append("\t\t</SIF_Header>\n");
      headerB.append("\t\t<SIF_ObjectData>\n");
      headerB.append(
          "\t\t\t<SIF_EventObject ObjectName=\"SERRequestAtomizedDataSet\" Action=\"Add\">\n");
      headerB.append(
          "\t\t\t\t<SERRequestAtomizedDataSet xmlns=\"http://doe.state.la.us/SERRequestAtomizedDataSet.xsd\">\n");
      // The StateIDNumber attribute carries sestateuid, while the LegacyStateIDNumber element
      // below carries sestateidnum.
      headerB.append("\t\t\t\t\t<SERRequestAtomized SponsorCode=\"" + districtNumber +
                     "\" BirthDate=\"" + birthdate + "\" StateIDNumber=\"" +
                     makeString(demoRS.getString("sestateuid")) + "\">\n");
      headerB.append(
          "\t\t\t\t\t\t<Student Action=\"Delete\">\n");
      headerB.append("\t\t\t\t\t\t\t<StateIDNumber>" +
                     makeString(demoRS.getString("sestateuid")) + "</StateIDNumber>\n");
      headerB.append("\t\t\t\t\t\t\t<LegacyStateIDNumber>" +
                     makeString(demoRS.getString("sestateidnum")) +
                     "</LegacyStateIDNumber>\n");
      // Names and district pass through replaceIllegalCharacters, so backticks become apostrophes;
      // makeString has already removed ampersands.
      String sefname = replaceIllegalCharacters(makeString(demoRS.getString("sefname")));
      String semidname = replaceIllegalCharacters(makeString(demoRS.getString("semidname")));
      String selname = replaceIllegalCharacters(makeString(demoRS.getString("selname")));
      String District = replaceIllegalCharacters(makeString(demoRS.getString("sedistrict")));

      headerB.append("\t\t\t\t\t\t\t<FirstName>" + sefname + "</FirstName>\n");
      headerB.append(
          "\t\t\t\t\t\t\t<MiddleName>" +
          semidname + "</MiddleName>\n");
      headerB.append("\t\t\t\t\t\t\t<LastName>" +
                     selname + "</LastName>\n");
      headerB.append("\t\t\t\t\t\t\t<Suffix>" +
                     makeString(demoRS.getString("sesuffix")) + "</Suffix>\n");
      headerB.append("\t\t\t\t\t\t\t<BirthDate>" + birthdate + "</BirthDate>\n");

      // sesethnic is used as stored when it holds at least one Y. Otherwise stu0001.stethnic, as
      // converted by seSpedMasterLogic.convertEthnicCodes, is tried, then the seethnic code. The
      // chosen digits become six Y/N flags through convertSEthnicCodes.
      String ethCodes = this.makeString(demoRS.getString("sesethnic"));
      if (ethCodes.equals("") || !ethCodes.contains("Y")) {
        String testEthnic = seSpedMasterLogic.convertEthnicCodes(GetMissingDemoFieldData(individualsidno,
            "stethnic"));
        if (testEthnic.equals("")) {
          testEthnic = makeString(demoRS.getString("seethnic"));
        }
        ethCodes = convertSEthnicCodes(testEthnic);
      }

      // addEthnicCodes reads six positions of ethCodes. A stored sesethnic shorter than six
      // characters makes substring throw, and this method then returns an empty string.
      headerB.append(addEthnicCodes(ethCodes, this.makeString(demoRS.getString("seethnic"))));

      headerB.append("\t\t\t\t\t\t\t<Gender>" + Gender + "</Gender>\n");
      headerB.append("\t\t\t\t\t\t\t<DominantLanguageCode>" +
                     this.makeString(demoRS.getString("sedomhomelangcode")) +
                     "</DominantLanguageCode>\n");
      // Grade mapping: an IEP grade of -1 becomes 20 and 00 becomes 25. currGrade 00 becomes 25,
      // and currGrade -1 takes the mapped IEP grade, or 20 when there is none. Example: currGrade
      // -1 with securgrade 00 gives iepGrade 25 and so currGrade 25.
      if (! (iepGrade.equals(""))) {
        if (iepGrade.equals("-1")) {
          iepGrade = "20";
        }
        if (iepGrade.equals("00")) {
          iepGrade = "25";
        }
      }
      if (currGrade.equals("00")) {
        currGrade = "25";
      }
      if (currGrade.equals("-1")) {
        if (iepGrade.equals("")) {
          currGrade = "20";
        }
        else {
          currGrade = iepGrade;
        }
      }
      // tempGrade is copied before the empty-grade fallback, so in this method an empty currGrade
      // is written as an empty CurrentGradeCode. Only the 09 test below sees the fallback value.
      String tempGrade = currGrade;
      if (currGrade.equals("")) {
        currGrade = iepGrade;
      }
      // Grade 09 or 9 is sent as T9 when the isInCodeStore check built with SPEC and 'TRA' reports
      // the student; otherwise the grade goes out unchanged.
      if (currGrade.equals("09") || currGrade.equals("9")) {
        isInCodeStore inSpec = new isInCodeStore(new java.util.Date(),
                                                 this.dlink.getConnection(),
                                                 District,
                                                 "SPEC",
                                                 "'TRA'",
                                                 individualsidno);
        if (inSpec.isInCodeStore(individualsidno)) {
          tempGrade = "T9";
        }
      }

      headerB.append("\t\t\t\t\t\t\t<CurrentGradeCode>" + tempGrade +
                     "</CurrentGradeCode>\n");

      // iepssn is written as given; it is empty for instances built without it.
      headerB.append("\t\t\t\t\t\t\t<IepAuthoritySsn>" + iepssn + "</IepAuthoritySsn>\n");
      headerB.append(
            "\t\t\t\t\t\t</Student>");
      headerS = headerB.toString();

      // Student is closed without a trailing newline because createFooter begins with one.
      headerS += createFooter();

      return headerS;
    }
    catch (Exception e) {
      e.printStackTrace();
      return "";
    }

  }

    /**
     * Builds messages for every student with pending rows into one buffer, with no XML
     * declaration. For each student it sets individualsidno and clears currGrade before the walk,
     * because the header and field methods read those fields; refernum keeps its constructor value
     * throughout.
     */
    public String getSidnosForRetransmission() {
        xmldata = new StringBuffer("");

        try {
            String selectHistoryS =
                    "SELECT distinct sesidno from specialedhistory WHERE seacknowledgestatus!='S' and seacknowledgestatus!='W' and segroup!='' ";

            ResultSet historyRs = this.dlink.executeQuery(selectHistoryS, false);
            HashMap studentMap = new HashMap();
            HashMap xmlMap = new HashMap();
            HashMap timeMap = new HashMap();
            Vector modifieddateV = new Vector(1, 1);
            Vector xmlV = new Vector(1, 1);
            Vector timeV = new Vector(1, 1);
            String sidnoS = "";
            String modifieddateS = "";

            // Same cursor pattern as elsewhere: first() checks that the set is non-empty, and
            // beforeFirst() rewinds so next() starts at row one.
            if ( (historyRs != null) && historyRs.first()) {
                historyRs.beforeFirst();
                while (historyRs.next()) {
                    timeMap = new HashMap();
                    sidnoS = makeString(historyRs.getString("sesidno"));
                    individualsidno = sidnoS;
                    // Clearing currGrade makes each header fall back to that student's own
                    // securgrade instead of the grade mapped for the previous student.
                    currGrade = "";
                    getTransmissionTimes(sidnoS);

                    studentMap.put(sidnoS, timeMap);
                }
            }

            return xmldata.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Rebuilds the messages of one given student into a fresh buffer, without an XML declaration.
     * individualsidno is set first because lookups elsewhere read that field instead of the
     * parameter.
     */
    public String getTransmissionForSidno(String sidno, boolean replaceStudentGroupB) {
        xmldata = new StringBuffer("");

        try {
            HashMap studentMap = new HashMap();
            HashMap xmlMap = new HashMap();
            HashMap timeMap = new HashMap();
            Vector modifieddateV = new Vector(1, 1);
            Vector xmlV = new Vector(1, 1);
            Vector timeV = new Vector(1, 1);
            String modifieddateS = "";

            timeMap = new HashMap();

            individualsidno = sidno;
            getTransmissionTimes(sidno);
            studentMap.put(sidno, timeMap);

            return xmldata.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * For each pending change date, in ascending order, writes createChangeHeader, then only the
     * ParentGuardian group of that date, then the footer. The row number of the date becomes the
     * message number, so three dates give suffixes 1, 2 and 3, and the ids differ even within one
     * second.
     */
    private void getTransmissionTimesHeaders(String sidno) {
        try {
            String selectDatesS =
                    "SELECT distinct sedateofchange from specialedhistory WHERE sesidno='" +
                    sidno.trim() + "'" +
                    " and segroup!='' and seacknowledgestatus!='S' and seacknowledgestatus!='W' ";

            // Ascending order makes older changes go out in earlier messages with lower numbers.
            selectDatesS += " ORDER BY sedateofchange ASC";

            ResultSet datesRs = this.dlink.executeQuery(selectDatesS, false);

            // With no pending rows, a single message numbered 1 is still produced for today's
            // date.
            if (datesRs.first()) {
                datesRs.beforeFirst();
                while (datesRs.next()) {
                    // getRow() is 1-based and counts rows in date order, which gives the message
                    // number.
                    String header = createChangeHeader(sidno, datesRs.getRow());

                    xmldata.append(header);

                    String dateofchangeS = makeString(datesRs.getString("sedateofchange"));

                    // Only ParentGuardian is expanded here; other groups of the date are left to
                    // the getTransmissionTimes walk.
                    getGroupXML(dateofchangeS, sidno, "ParentGuardian");
                    xmldata.append(createFooter());
                }
            }

            else {
                String header = createChangeHeader(sidno, 1);

                xmldata.append(header);

                // Today's date as yyyy-MM-dd. The group query carries the same pending filters
                // that just found no rows, so here it finds nothing and the message holds only the
                // change header.
                java.util.Date newDate = new java.util.Date();
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
                String newDateStr = sdf.format(newDate);

                String dateofchangeS = makeString(newDateStr);

                getGroupXML(dateofchangeS, sidno, "ParentGuardian");
                xmldata.append(createFooter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main per-date walk: for each pending change date, ascending, writes createHeader, the
     * non-header groups of that date, and a footer. With no pending rows it still writes one
     * message numbered 1 that holds just the Student element and the optional ParentGuardian
     * element.
     */
    private void getTransmissionTimes(String sidno) {
        try {
            String selectDatesS =
                    "SELECT distinct sedateofchange from specialedhistory WHERE sesidno='" +
                    sidno.trim() + "'" +
                    " and segroup!='' and seacknowledgestatus!='S' and seacknowledgestatus!='W' ";

            selectDatesS += " ORDER BY sedateofchange ASC";

            ResultSet datesRs = this.dlink.executeQuery(selectDatesS, false);

            String header = "";

            // Unlike getTransmissionTimesHeaders, this method tolerates a null result set, which
            // falls to the single-message branch.
            if ( (datesRs != null) && datesRs.first()) {
                datesRs.beforeFirst();
                while (datesRs.next()) {
                    // The header is written before getSERGroups because it sets msgID, and
                    // getFieldsPerGroup stamps that id on each history row it reads.
                    header = createHeader(sidno, datesRs.getRow());
                    xmldata.append(header);

                    String dateofchangeS = makeString(datesRs.getString("sedateofchange"));

                    getSERGroups(dateofchangeS, sidno);
                    xmldata.append(createFooter());
                }
            }

            else {
                // Fallback message: the header immediately followed by the footer.
                header = createHeader(sidno, 1);

                xmldata.append(header);
                xmldata.append(createFooter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * Walks the SER groups changed on one date in sesergrouporder order and expands each through
   * getActionCodeGroups. Student and ParentGuardian are excluded because the header writes them,
   * and EsypEligibilityCriteriaOutcome is skipped entirely. DISTINCT covers the group and its
   * order value together, so a group stored with two order values is expanded twice.
   */
  private void getSERGroups(String modifieddate, String sidno) {
    try {
      // Each query repeats the student, date and status conditions, so only this date's unsent
      // rows are seen.
      String selectSERGroupsS =
          "SELECT DISTINCT segroup,sesergrouporder from specialedhistory WHERE segroup!='' and sesidno='" +
          sidno.trim() + "' and seacknowledgestatus!='S' and seacknowledgestatus!='W' " +
          "and sedateofchange='" + modifieddate.trim() + "' " +
          "and segroup != 'Student' " +
          "and segroup != 'ParentGuardian' ";
      selectSERGroupsS += " ORDER BY sesergrouporder";
      ResultSet sergroupRS = this.dlink.executeQuery(selectSERGroupsS, false);
      if ( (sergroupRS != null) && sergroupRS.first()) {
        sergroupRS.beforeFirst();
        while (sergroupRS.next()) {
          String sergroupS = this.makeString(sergroupRS.getString("segroup"));
          if (sergroupS.equals("EsypEligibilityCriteriaOutcome")) {
            continue;
          }
          else
            getActionCodeGroups(modifieddate, sidno, sergroupS);
        }
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same walk as getSERGroups, restricted to one named group; getTransmissionTimesHeaders uses it
   * for ParentGuardian.
   */
  private void getGroupXML(String modifieddate, String sidno, String group) {
    try {
      String selectSERGroupsS =
          "SELECT DISTINCT segroup,sesergrouporder from specialedhistory WHERE segroup!='' and sesidno='" +
          sidno.trim() + "' and seacknowledgestatus!='S' and seacknowledgestatus!='W' " +
          "and sedateofchange='" + modifieddate.trim() + "' " +
          "and segroup = '" + group + "' ";
      selectSERGroupsS += " ORDER BY sesergrouporder";
      ResultSet sergroupRS = this.dlink.executeQuery(selectSERGroupsS, false);
      if ( (sergroupRS != null) && sergroupRS.first()) {
        sergroupRS.beforeFirst();
        while (sergroupRS.next()) {
          String sergroupS = this.makeString(sergroupRS.getString("segroup"));
          if (sergroupS.equals("EsypEligibilityCriteriaOutcome")) {
            continue;
          }
          else
            getActionCodeGroups(modifieddate, sidno, sergroupS);
        }
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * For one SER group and action code, sends each distinct PAMS group of that date to
   * getFieldsPerGroup. The action code is not part of this query; getFieldsPerGroup filters on it
   * and writes nothing when no rows match.
   */
  private void getPamsGroups(String modifieddate, String sidno, String sergroupS,
                             String actioncode) {
    try {
      String selectGroupsS =
          "SELECT DISTINCT sepamsgroup from specialedhistory WHERE segroup!='' and sesidno='" +
          sidno.trim() + "' and " +
          "sedateofchange='" + modifieddate.trim() +
          "' and seacknowledgestatus!='S' and seacknowledgestatus!='W' and " +
          "segroup='" + sergroupS + "'";
      ResultSet groupsRs = this.dlink.executeQuery(selectGroupsS, false);

      if ( (groupsRs != null) && groupsRs.first()) {
        groupsRs.beforeFirst();
        while (groupsRs.next()) {
          String pamsgroupS = this.makeString(groupsRs.getString("sepamsgroup"));
          // The PAMS group name is passed on as it is and trimmed inside the field query.
          getFieldsPerGroup(pamsgroupS, sergroupS, modifieddate, sidno, actioncode);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Collects the action codes used on the whole date, not only those used in sergroup, and tries
   * each one. Example: a date with A rows in one group and C rows in another calls getPamsGroups
   * twice for each group, and the pass with the other group's code emits nothing.
   */
  private void getActionCodeGroups(String dateofchange, String sidno, String sergroup) {

    try {
      String selectActionCodesS =
          "SELECT distinct seactionperformed from specialedhistory WHERE sesidno='" +
          sidno.trim() + "'" + " and segroup!='' and seacknowledgestatus!='S' and seacknowledgestatus!='W' and sedateofchange='" +
          dateofchange + "'";
      ResultSet actioncodesRs = this.dlink.executeQuery(selectActionCodesS, false);
      if ( (actioncodesRs != null) && actioncodesRs.first()) {
        actioncodesRs.beforeFirst();
        while (actioncodesRs.next()) {
          String actioncode = this.makeString(actioncodesRs.getString("seactionperformed"));
          getPamsGroups(dateofchange, sidno, sergroup, actioncode);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the currentValue of the first change-set row whose element equals field. It returns an
   * empty string when there is no such row, when the change set is null, or on a cursor error.
   */
  private String getStringFieldValue(String field) {
        String value = "";

        try {
            if (SaveData.first()) {
                SaveData.beforeFirst();
                while (SaveData.next()) {
                    String element = StringUtil.scrub(SaveData.getString("element"));

                    // last() ends the loop after the first match, so later duplicates of the same
                    // element are ignored.
                    if (element.equals(field)) {
                        value = StringUtil.scrub(SaveData.getString("currentValue"));
                        SaveData.last();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();

            return "";
        }

        return value;
    }

    /**
     * Writes one SER group element for a PAMS group and action code. It reads the matching history
     * rows in seserfieldorder, stamps each with msgID, turns them into element fragments keyed by
     * SER field name, fills missing fields from current data, and appends the group to xmldata.
     * Nothing at all is written when no rows match.
     */
    private void getFieldsPerGroup(String pamsgroup, String sergroupS, String modifieddate,
                                   String sidno, String actioncode) {
        StringBuilder xmlstringB = new StringBuilder("");
        StringBuilder servicesB = new StringBuilder("");
        StringBuilder reevalB = new StringBuilder("");
        // Fragments are kept in TreeMaps ordered by seXMLOrderComparator for this SER group, so
        // output order comes from the comparator, not from history row order. Each key holds only
        // one fragment, so repeatable elements are concatenated into that single value.
        seXMLOrderComparator sorter = new seXMLOrderComparator();
        sorter.setSERGroup(sergroupS);
        TreeMap fieldSortedMap = new TreeMap(sorter);
        TreeMap fieldOrderSortedMap = new TreeMap(sorter);
        Vector tempsifgroupV = new Vector(1, 1);
        Vector fieldV = new Vector(1, 1);
        Vector fielddataV = new Vector(1, 1);
        Iterator itSMK2;
        String key;
        boolean AddedImmidiateRefReason = false;

        // Outcome groups are never transmitted from here. getSERGroups and getGroupXML already
        // skip them, and this guard covers any other caller.
        if (sergroupS.equals("EsypEligibilityCriteriaOutcome")) {
            return;
        }

        try {
            // Field rows must match student, date, PAMS group, SER group and the raw one-letter
            // action code; the code is translated only after this query.
            String selectFieldsS =
                    "SELECT seifspkey, recnum, sefield, senewvalue, seorigvalue, seserfield, seserfieldorder, seattributevalue from specialedhistory WHERE sepamsgroup!='' and segroup!='' and sesidno='" +
                    sidno.trim() + "' and sedateofchange='" + modifieddate.trim() + "' " +
                    "and sepamsgroup='" + pamsgroup.trim() + "' and segroup='" +
                    sergroupS.trim() + "'" + " and seactionperformed='" + actioncode +
                    "' and seacknowledgestatus!='S' and seacknowledgestatus!='W'  ";
            selectFieldsS += "ORDER BY seserfieldorder";

            ResultSet fieldsRs = this.dlink.executeQuery(selectFieldsS, false);

            String origscreencode = "";
            String origcritcode = "";
            // Single-letter codes become the Action values. Any other stored code passes through
            // unchanged into the Action attribute.
            if ( (fieldsRs != null) && fieldsRs.first()) {
                if (actioncode.equals("A")) {
                    actioncode = "Add";
                } else if (actioncode.equals("C")) {
                    actioncode = "Change";
                } else if (actioncode.equals("D")) {
                    actioncode = "Delete";
                }

                fieldsRs.beforeFirst();
                String seifspkey = "";
                String seattrval = "";

                // Every matched row is stamped with the current msgID before any filtering, so
                // rows whose field is skipped below are still marked as sent in this message.
                while (fieldsRs.next()) {
                    String recnum = this.makeString(fieldsRs.getString("recnum"));
                    updateHistoryTable(recnum, sidno);

                    String seserfield = this.makeString(fieldsRs.getString("seserfield"));

                    // The stored name NumberMinutesPerDay is sent as TotalInstrDayMinutes, and all
                    // later checks see the new name.
                    if (seserfield.equals("NumberMinutesPerDay")) {
                        seserfield = "TotalInstrDayMinutes";
                    }
                    String senewvalue = this.makeString(fieldsRs.getString("senewvalue"));

                    // In EsypEligibility, an empty minutes or days value is sent as 0 rather than
                    // as an empty element.
                    if (senewvalue.equals("") &&
                        (seserfield.equals("TotalInstrDayMinutes") ||
                         seserfield.equals("NumberDays")) &&
                        sergroupS.equals("EsypEligibility")) {
                        senewvalue = "0";
                    }

                    String seorigvalue = this.makeString(fieldsRs.getString("seorigvalue"));
                    String sefield = this.makeString(fieldsRs.getString("sefield"));
                    seifspkey = this.makeString(fieldsRs.getString("seifspkey"));
                    seattrval = this.makeString(fieldsRs.getString("seattributevalue"));

                    // isachild marks ReasonCode rows in the data vector only; the XML for those
                    // rows is built in the ReasonCode branch below.
                    String isachild = "";
                    if (seserfield.equals("ReasonCode")) {
                        isachild = "Y";
                    }
                    // Any field whose SER name contains Date is normalized to yyyyMMdd; an
                    // unparseable value becomes empty.
                    if (seserfield.indexOf("Date") != -1) {
                        senewvalue = this.checkDateStr(senewvalue);
                        seorigvalue = this.checkDateStr(seorigvalue);
                    }
                    // For each row the data vector receives, in order, the new value, original
                    // value, SER field, PAMS field and child marker.
                    fielddataV.add(senewvalue.trim());
                    fielddataV.add(seorigvalue.trim());
                    fielddataV.add(seserfield.trim());
                    fielddataV.add(sefield.trim());
                    fielddataV.add(isachild);

                    // These fields are never sent. The continue also keeps them out of
                    // tempsifgroupV, so they do not count as present; completeXMLGroup excludes
                    // the same names, so they are not filled in from specialed either.
                    if (seserfield.equals("WorkHours") ||
                        seserfield.equals("NumberMinutesPerDay") ||
                        seserfield.equals("IepMeetingDate") ||
                        seserfield.equals("IepReferralCode") ||
                        seserfield.equals("ScreeningDecisionDate") ||
                        sergroupS.equals("EsypEligibilityCriteriaOutcome")) {
                        continue;
                    } else {
                        // Start ESYP Reeval Logic
                        if (seserfield.equals("ExceptionalityDetailCode") &&
                            sergroupS.equals("ReevaluationPrimaryExceptionality")) {
                            // get returns null for a new key, so the first detail stands alone and
                            // later ones are prepended to it.
                            if (fieldSortedMap.get(seserfield) != null) {
                                String tempxmlS = (String) fieldSortedMap.get(seserfield);
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<ReevaluationPrimaryExceptionalityDetail Action=\"" +
                                                   actioncode +
                                                   "\">" +
                                                   "\n\t\t\t\t\t\t\t\t<" +
                                                   seserfield + ">" + senewvalue +
                                                   "</" + seserfield +
                                                   ">\n\t\t\t\t\t\t\t" +
                                                   "</ReevaluationPrimaryExceptionalityDetail>" +
                                                   tempxmlS);
                            } else {
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<ReevaluationPrimaryExceptionalityDetail Action=\"" +
                                                   actioncode +
                                                   "\">" +
                                                   "\n\t\t\t\t\t\t\t\t<" +
                                                   seserfield + ">" + senewvalue +
                                                   "</" + seserfield +
                                                   ">\n\t\t\t\t\t\t\t" +
                                                   "</ReevaluationPrimaryExceptionalityDetail>");
                            }
                        } else if (seserfield.equals("ExceptionalityDetailCode") &&
                                   sergroupS.equals("ReevaluationSecondaryExceptionality")) {
                            if (fieldSortedMap.get(seserfield) != null) {
                                String tempxmlS = (String) fieldSortedMap.get(seserfield);
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<ReevaluationSecondaryExceptionalityDetail Action=\"" +
                                                   actioncode +
                                                   "\">" +
                                                   "\n\t\t\t\t\t\t\t\t<" +
                                                   seserfield + ">" + senewvalue +
                                                   "</" + seserfield +
                                                   ">\n\t\t\t\t\t\t\t" +
                                                   "</ReevaluationSecondaryExceptionalityDetail>" +
                                                   tempxmlS);
                            } else {
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<ReevaluationSecondaryExceptionalityDetail Action=\"" +
                                                   actioncode +
                                                   "\">" +
                                                   "\n\t\t\t\t\t\t\t\t<" +
                                                   seserfield + ">" + senewvalue +
                                                   "</" + seserfield +
                                                   ">\n\t\t\t\t\t\t\t" +
                                                   "</ReevaluationSecondaryExceptionalityDetail>");
                            }
                        } else if (seserfield.equals("ExceptionalityDetailCode") &&
                                   sergroupS.equals("InitialEvaluationPrimaryExceptionality")) {
                            if (fieldSortedMap.get(seserfield) != null) {
                                String tempxmlS = (String) fieldSortedMap.get(seserfield);
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<PrimaryExceptionalityDetail Action=\"" +
                                                   actioncode +
                                                   "\">" +
                                                   "\n\t\t\t\t\t\t\t\t<" +
                                                   seserfield + ">" + senewvalue +
                                                   "</" + seserfield +
                                                   ">\n\t\t\t\t\t\t\t" +
                                                   "</PrimaryExceptionalityDetail>" +
                                                   tempxmlS);
                            } else {
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<PrimaryExceptionalityDetail Action=\"" +
                                                   actioncode +
                                                   "\">" +
                                                   "\n\t\t\t\t\t\t\t\t<" +
                                                   seserfield + ">" + senewvalue +
                                                   "</" + seserfield +
                                                   ">\n\t\t\t\t\t\t\t" +
                                                   "</PrimaryExceptionalityDetail>");
                            }
                        } else if (seserfield.equals("ExceptionalityDetailCode") &&
                                   sergroupS.equals("InitialEvaluationSecondaryExceptionality")) {
                            if (fieldSortedMap.get(seserfield) != null) {
                                String tempxmlS = (String) fieldSortedMap.get(seserfield);
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<SecondaryExceptionalityDetail Action=\"" +
                                                   actioncode +
                                                   "\">" +
                                                   "\n\t\t\t\t\t\t\t\t<" +
                                                   seserfield + ">" + senewvalue +
                                                   "</" + seserfield +
                                                   ">\n\t\t\t\t\t\t\t" +
                                                   "</SecondaryExceptionalityDetail>" +
                                                   tempxmlS);
                            } else {
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<SecondaryExceptionalityDetail Action=\"" +
                                                   actioncode +
                                                   "\">" +
                                                   "\n\t\t\t\t\t\t\t\t<" +
                                                   seserfield + ">" + senewvalue +
                                                   "</" + seserfield +
                                                   ">\n\t\t\t\t\t\t\t" +
                                                   "</SecondaryExceptionalityDetail>");
                            }
                        } else if (seserfield.equals("ExceptionalityCode")) {
                            if (fieldSortedMap.get(seserfield) != null) {
                                String tempxmlS = (String) fieldSortedMap.get(seserfield);
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<" + seserfield + ">" +
                                                   senewvalue + "</" + seserfield +
                                                   ">" + tempxmlS);
                            } else {
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<" + seserfield + ">" +
                                                   senewvalue + "</" + seserfield + ">");
                            }
                            // End ESYP Reeval Logic
                        } else if (seserfield.equals("ImpairmentCode")) {
                            if (fieldSortedMap.get(seserfield) != null) {
                                String tempxmlS = (String) fieldSortedMap.get(seserfield);
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<" + seserfield + ">" +
                                                   senewvalue + "</" + seserfield +
                                                   ">" + tempxmlS);
                            } else {
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<" + seserfield + ">" +
                                                   senewvalue + "</" + seserfield + ">");
                            }
                        } else if (seserfield.equals("ReasonCode")) {
                            String InitialPreReferralReasonCode =
                                    "\n\t\t\t\t\t\t\t<InitialPreReferralReasonCode></InitialPreReferralReasonCode>";
                            if (AddedImmidiateRefReason) {
                                InitialPreReferralReasonCode = "";
                            }
                            if (fieldSortedMap.containsKey(seserfield)) {
                                // containsKey here means an earlier ReasonCode row of this group
                                // has already built the initial element.
                                String tempaction = actioncode.equals("Change") ? "Add" : actioncode;
                                String tempxmlS = (String) fieldSortedMap.get(seserfield);
                                AddedImmidiateRefReason = true;
                                fieldSortedMap.put(seserfield,
                                                   tempxmlS +
                                                   "\n\t\t\t\t\t\t\t" +
                                                   "<PreReferralReason Action=\"" +
                                                   tempaction + "\">" +
                                                   "\n\t\t\t\t\t\t\t\t<" + seserfield + ">" +
                                                   senewvalue + "</" + seserfield +
                                                   ">" +
                                                   "\n\t\t\t\t\t\t\t</PreReferralReason>");
                            } else {
                                AddedImmidiateRefReason = true;
                                String tempaction = actioncode.equals("Change") ? "Add" : actioncode;
                                fieldSortedMap.put(seserfield,
                                                   InitialPreReferralReasonCode +
                                                   "\n\t\t\t\t\t\t\t" +
                                                   "<PreReferralReason Action=\"" + tempaction +
                                                   "\">" +
                                                   "\n\t\t\t\t\t\t\t\t<" + seserfield + ">" +
                                                   senewvalue + "</" + seserfield +
                                                   ">" +
                                                   "\n\t\t\t\t\t\t\t</PreReferralReason>");
                            }
                        } else if (seserfield.equals("ParticipantCode")) {
                            if (fieldSortedMap.get(seserfield) != null) {
                                String tempxmlS = (String) fieldSortedMap.get(seserfield);
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<" + seserfield + ">" +
                                                   senewvalue + "</" + seserfield +
                                                   ">" + tempxmlS);
                            } else {
                                fieldSortedMap.put(seserfield,
                                                   "\n\t\t\t\t\t\t\t<" + seserfield + ">" +
                                                   senewvalue + "</" + seserfield + ">");
                            }
                        } else if (sergroupS.equals("Student")) {
                            fieldSortedMap.put(seserfield,
                                               "\n\t\t\t\t\t\t\t<" + seserfield + ">" +
                                               replaceIllegalCharacters(senewvalue) + "</" + seserfield +
                                               ">");
                        } else {
                            // Flag fields become booleans: Y, T or 1 give true; empty, N, F or 0
                            // give false; any other value is sent as stored. Example:
                            // SurrogateParentNeededFlag with T is written as true.
                            if ( (seserfield.trim().indexOf("Flag") != -1) &&
                                (senewvalue.trim().equals("Y") ||
                                 senewvalue.trim().equals("T") ||
                                 senewvalue.trim().equals("1"))) {
                                senewvalue = "true";
                            } else if ( (seserfield.trim().indexOf("Flag") != -1) &&
                                       (senewvalue.trim().equals("") ||
                                        senewvalue.trim().equals("N") ||
                                        senewvalue.trim().equals("F") ||
                                        senewvalue.trim().equals("0"))) {
                                senewvalue = "false";
                            }
                            // WaiveReEval is sent as true only for Y, T or 1, and as false for
                            // everything else. The result also sets waivereeval, which changes how
                            // completeXMLGroup and the CoordinatorTitleCode check below treat this
                            // group and later ones.
                            if (seserfield.trim().equals("WaiveReEval")) {
                                if (senewvalue.trim().equals("Y") ||
                                    senewvalue.trim().equals("T") ||
                                    senewvalue.trim().equals("1")) {
                                    senewvalue = "true";
                                    waivereeval = true;
                                } else {
                                    senewvalue = "false";
                                    waivereeval = false;
                                }

                                fieldSortedMap.put(seserfield,
                                               "\n\t\t\t\t\t\t\t<" + seserfield + ">" +
                                               senewvalue + "</" + seserfield +
                                               ">");
                            } else {
                                fieldSortedMap.put(seserfield,
                                               "\n\t\t\t\t\t\t\t<" + seserfield + ">" +
                                               senewvalue + "</" + seserfield +
                                               ">");
                            }
                        }

                        // For Screening, the PAMS field name is mapped through a fixed table to a
                        // two-digit ScreeningCode. The key is shared, so the field of the last row
                        // read decides the code sent.
                        if (sergroupS.equals("Screening")) {
                            Hashtable transmitcodes = new Hashtable();
                            transmitcodes.put("sescreenvisrescode", "02");
                            transmitcodes.put("sescreenassttechrescode", "06");
                            transmitcodes.put("sescreenassttechdate", "06");
                            transmitcodes.put("sescreenhealthdate", "03");
                            transmitcodes.put("sescreenhealthrescode", "03");
                            transmitcodes.put("sescreenheardate", "01");
                            transmitcodes.put("sescreenhearrescode", "01");
                            transmitcodes.put("sescreenmotordate", "05");
                            transmitcodes.put("sescreenmotorrescode", "05");
                            transmitcodes.put("sescreensplangdate", "04");
                            transmitcodes.put("sescreensplangrescode", "04");
                            transmitcodes.put("sescreenvisdate", "02");
                            transmitcodes.put("sescreeneducrescode", "07");
                            transmitcodes.put("scscreeneducdate", "07");
                            transmitcodes.put("sescreensocialrescode", "08");
                            transmitcodes.put("sescreensocialresdate", "08");
                            transmitcodes.put("sescreensensorycode", "09");
                            transmitcodes.put("sescreensensorydate", "09");

                            // ScreeningCode is overwritten for every Screening row, whichever
                            // screening field the row holds.
                            fieldSortedMap.put("ScreeningCode",
                                               "\n\t\t\t\t\t\t\t<ScreeningCode>" +
                                               transmitcodes.get(sefield.trim()) + "</ScreeningCode>");
                            origscreencode = " OriginalScreeningCode=\"" +
                                    transmitcodes.get(sefield.trim()) + "\"";
                        }

                        // tempsifgroupV lists the SER fields that came from history. The
                        // PreReferralActivity action test and the fill-in methods use it, so
                        // current data never overwrites history values.
                        fieldV.add(fielddataV);
                        tempsifgroupV.add(seserfield.trim());
                    }
                }

                // All numbered EsypService groups are written under the single element name
                // EsypService.
                if (sergroupS.startsWith("EsypService")) {
                    xmldata.append("\n\t\t\t\t\t\t<EsypService");
                } else {
                    xmldata.append("\n\t\t\t\t\t\t<" + sergroupS);
                }
                // PreReferralActivity is marked NoChange when ReasonCode changed and none of the
                // listed fields did; the reason codes then travel only as their own
                // PreReferralReason actions. Otherwise any non-Add action, Delete included, is
                // sent as Change.
                if (sergroupS.equals("PreReferralActivity")) {
                    if (tempsifgroupV.contains("ReasonCode") &&
                        !tempsifgroupV.contains("SblcEntryDate") &&
                        !tempsifgroupV.contains("SblcDecisionCode") &&
                        !tempsifgroupV.contains("SblcDecisionDate") &&
                        !tempsifgroupV.contains("ImmediatePreReferralReasonCode") &&
                        !tempsifgroupV.contains("RequestGradeCode") &&

                        !tempsifgroupV.contains("SurrogateParentNeededFlag") &&
                        !tempsifgroupV.contains("SurrogateParentNeededEndDate") &&
                        !tempsifgroupV.contains("TransitionPartCFlag") &&
                        !tempsifgroupV.contains("TransitionMeetingNoticeReceivedDate") &&
                        !tempsifgroupV.contains("TransitionMeetingDate")) {
                        xmldata.append(" Action=\"NoChange\"");
                    } else if (!actioncode.equals("Add")) {
                        xmldata.append(" Action=\"Change\"");
                    } else {
                        xmldata.append(" Action=\"" + actioncode + "\"");
                    }
                } else {
                    xmldata.append(" Action=\"" + actioncode + "\"");
                }

                // Reevaluation groups with names longer than 13 characters carry a start date
                // taken from seattributevalue of the last row read. Example:
                // ReevaluationPrimaryExceptionality qualifies, while the bare name Reevaluation
                // does not.
                if (sergroupS.indexOf("Reevaluation") != -1 &&
                    sergroupS.length() > 13) {
                    xmldata.append(" ReevaluationPermissionRequestStartDate=\"" +
                                   this.checkDateStr(seattrval) + "\"");
                } else if (sergroupS.indexOf("TransitionAgency") != -1 ||
                           sergroupS.indexOf("TransitionRecreation") != -1) {
                    // Transition agency and recreation groups carry the attribute value of the
                    // last row read as the post-school type code.
                    xmldata.append(" PostSchoolTransitionTypeCode=\"" + seattrval + "\"");
                }

                // Key attributes: on Add or Delete, non-IFSP groups get attributes only in the
                // listed service and transition groups, and never the Original ones. On Change
                // they come from getAttributesFromDB, Original ones included. IFSP groups always
                // build them from their key of service code plus start date.
                if (actioncode.equals("Add") || actioncode.equals("Delete")) {
                    if (sergroupS.indexOf("Ifsp") == -1) {
                        if (sergroupS.equals("ServiceProvider") ||
                            sergroupS.equals(
                                "EsypEligibilityCriteriaOutcome") ||
                            sergroupS.startsWith("EsypService") ||
                            sergroupS.equals("EsypServiceProvider") ||
                            sergroupS.equals("EsypServiceSetting") ||
                            sergroupS.equals("PostSchoolTransition")) {
                            // Only these groups receive attributes on Add or Delete; every other
                            // non-IFSP group gets a bare start tag.
                            xmldata.append(getNonOriginalAttributesFromDB(
                                    pamsgroup, sergroupS, modifieddate));
                        }
                    } else {
                        xmldata.append(getIFSPAttributes(seifspkey, sergroupS, actioncode));
                    }
                } else {
                    if (sergroupS.indexOf("Ifsp") == -1) {
                        xmldata.append(getAttributesFromDB(pamsgroup, sergroupS,
                                modifieddate));
                    } else {
                        xmldata.append(getIFSPAttributes(seifspkey, sergroupS, actioncode));
                    }
                }

                // The start tag is closed here, after all attributes; the child fragments follow.
                xmldata.append(">");

                // Fields absent from history are filled from the current specialed record: ESYP
                // groups through CompleteESYPSMLGroup, other groups through completeXMLGroup.
                // Groups whose names contain Exceptionality or Service get no fill-in and carry
                // history rows only.
                if (sergroupS.equals("EsypEligibility") ||
                    sergroupS.startsWith("EsypService")) {
                    fieldSortedMap = CompleteESYPSMLGroup(pamsgroup, sergroupS, individualsidno,
                                                        tempsifgroupV, fieldSortedMap, seifspkey);
                }
                else
                    if(sergroupS.indexOf("Exceptionality") == -1 && sergroupS.indexOf("Service") == -1){
                    fieldSortedMap = completeXMLGroup(pamsgroup, sergroupS, individualsidno,
                                                      tempsifgroupV, fieldSortedMap, seifspkey);
                }
                // When the waiver is on and the map's WaiveReEval fragment contains true,
                // CoordinatorTitleCode is dropped if the ReevaluationReasonCode fragment contains
                // the digit 1 anywhere, for example a value of 01 or 10.
                if(this.waivereeval || fieldSortedMap.containsKey("WaiveReEval")){
                    String WaiveReEval = StringUtil.scrub((String)fieldSortedMap.get("WaiveReEval"));
                    if(WaiveReEval.contains("true"))
                    {
                        String ReevaluationReasonCode="";
                        if(fieldSortedMap.containsKey("ReevaluationReasonCode"))
                        {
                            ReevaluationReasonCode = StringUtil.scrub((String)fieldSortedMap.get("ReevaluationReasonCode"));
                        }
                        if(ReevaluationReasonCode.contains("1") && fieldSortedMap.containsKey("CoordinatorTitleCode"))
                        {
                            fieldSortedMap.remove("CoordinatorTitleCode");
                        }
                    }
                }
                // Writes the fragments in comparator order, with two rewrites: SettingCode in an
                // EsypService group becomes three ServiceLoc booleans, and the Initial service
                // fragments are held back.
                itSMK2 = fieldSortedMap.keySet().iterator();

                boolean added = false;
                boolean addedInitialPreReferralReasonCode = false;
                String InitialValue = "";
                while (itSMK2.hasNext()) {
                    key = itSMK2.next().toString();
                    String itemXML = (String) fieldSortedMap.get(key);
                    // contains checks the whole fragment text, tags included.
                    if (itemXML.contains("<SettingCode") &&
                        sergroupS.startsWith("EsypService")) {
                        // Takes the text between the first > and the last <. For a fragment
                        // holding <SettingCode>06</SettingCode> this yields 06, which selects
                        // ServiceLocCommunity.
                        InitialValue = itemXML.substring(itemXML.indexOf(">") + 1, itemXML.lastIndexOf("<")).trim();

                        if (InitialValue.equals("01")) {
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocRegClass>true</ServiceLocRegClass>");
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocCommunity>false</ServiceLocCommunity>");
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocSpecialClass>false</ServiceLocSpecialClass>");
                        } else if (InitialValue.equals("06")) {
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocRegClass>false</ServiceLocRegClass>");
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocCommunity>true</ServiceLocCommunity>");
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocSpecialClass>false</ServiceLocSpecialClass>");
                        } else if (InitialValue.equals("02")) {
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocRegClass>false</ServiceLocRegClass>");
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocCommunity>false</ServiceLocCommunity>");
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocSpecialClass>true</ServiceLocSpecialClass>");
                        } else {
                            // Any other setting, empty included, is sent as a regular class.
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocRegClass>true</ServiceLocRegClass>");
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocCommunity>false</ServiceLocCommunity>");
                            xmldata.append(
                                    "\n\t\t\t\t\t\t\t<ServiceLocSpecialClass>false</ServiceLocSpecialClass>");
                        }

                    // Initial service items are written by CompleteESYPEligibilityInitialService
                    } else if (!itemXML.contains("InitialServiceCode") &&
                               !itemXML.contains("InitialServiceProvider") &&
                               !itemXML.contains("InitialSettingCode")) {
                        xmldata.append(itemXML);
                        // The eligibility criteria flags are appended right after IepDecisionCode,
                        // so their place in the group follows that element's sort position.
                        if (itemXML.contains("<IepDecisionCode")) {
                            String criterionlist =
                                    BuildEligibilityCriteriaData(sidno);
                        }
                        // The initial service block is written right after TransportationCode, in
                        // place of the Initial fragments held back above.
                        if (itemXML.contains("<TransportationCode") &&
                            sergroupS.equals("EsypEligibility")) {
                            this.CompleteESYPEligibilityInitialService(sidno,
                                    modifieddate);
                        }
                    }
                }

                // The closing name mirrors the opening one: EsypService for every numbered service
                // group.
                if (sergroupS.startsWith("EsypService")) {
                    xmldata.append("\n\t\t\t\t\t\t</EsypService>");
                } else {
                    xmldata.append("\n\t\t\t\t\t\t</" + sergroupS + ">");
                }

            }

        } catch (Exception e) {
            // An error after the start tag leaves the group open in xmldata; the caller still
            // appends the footer.
            e.printStackTrace();
        }
    }

  /**
   * Records which message carried this history row by writing msgID into semessageid; the row is
   * matched by recnum and student.
   */
  private void updateHistoryTable(String recnum, String sidno) {
    String insertHist = "";

    try {
      // msgID must already hold the current message's id; the header builders assign it before any
      // group is read.
      insertHist = "UPDATE specialedhistory SET semessageid='" + msgID + "'" +
          " WHERE recnum='" + recnum + "' and sesidno='" + sidno + "'";

      this.dlink.executeUpdate(insertHist, false);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Stores the padded id of the latest message on the student's specialed record, on every
   * referral when refernum is 0. It is called with individualsidno, so batch callers must set that
   * field first.
   */
  private void updateLastMsgID(String msgid, String sidno) {
    String lastmsgID = "";

    try {
      String insertMsgID = "UPDATE specialed SET selastmessageid='" + msgid + "'" +
          " WHERE sesidno='" + sidno + "'";
      if (!refernum.equals("0")) {
        insertMsgID += " and serefernum = '" + refernum + "'";
      }
      this.dlink.executeUpdate(insertMsgID, false);

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Normalizes a date to yyyyMMdd: text containing a slash is read as MM/dd/yyyy, and anything
   * else as yyyy-MM-dd. An eight-digit value already in output form has no dash and fails to
   * parse. Null, empty or unparseable input all return an empty string.
   */
  private String checkDateStr(String st) {
    java.text.SimpleDateFormat displayformat = new java.text.SimpleDateFormat(
        "MM/dd/yyyy");
    java.text.SimpleDateFormat sqlformat = new java.text.SimpleDateFormat(
        "yyyy-MM-dd");
    java.text.SimpleDateFormat xmlformat = new java.text.SimpleDateFormat(
        "yyyyMMdd");

    try {

      String s = st;
      s = s.trim();

      if ( (s == null) || s.equals("")) {
        return "";
      }

      java.util.Date temp = null;

      if (s.indexOf("/") != -1) {
        temp = displayformat.parse(s);
      }
      else {
        temp = sqlformat.parse(s);
      }

      return xmlformat.format(temp);

    }
    catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

    /**
     * Builds key attributes for Add and Delete from the four attribute name/value pairs of the
     * first matching history row. Names containing Original are skipped, an empty name ends the
     * list, Date values are normalized, and an empty value is looked up through
     * getNullAttributeValue. Example: Original first and an empty StartDate second yields only the
     * looked-up StartDate.
     */
    private String getNonOriginalAttributesFromDB(String pamsgroup, String group,
                                                  String modifieddate) {
        StringBuffer attr = new StringBuffer("");
        try {
            String selectHist =
                    "SELECT attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value FROM  specialedhistory WHERE sepamsgroup='" +
                    pamsgroup + "' and " + "segroup='" +
                    group + "' and " + "sedateofchange='" + modifieddate.trim() +
                    "'";
            ResultSet attrRS = dlink.executeQuery(selectHist, false);
            // Only the first row is read, even if several rows match.
            if ( (attrRS != null) && attrRS.first()) {

                String attr1name = this.makeString(attrRS.getString("attribute1name"));
                String attr1value = this.makeString(attrRS.getString("attribute1value"));

                String attr2name = this.makeString(attrRS.getString("attribute2name"));
                String attr2value = this.makeString(attrRS.getString("attribute2value"));

                String attr3name = this.makeString(attrRS.getString("attribute3name"));
                String attr3value = this.makeString(attrRS.getString("attribute3value"));

                String attr4name = this.makeString(attrRS.getString("attribute4name"));
                String attr4value = this.makeString(attrRS.getString("attribute4value"));
                if (attr1name.indexOf("Original") == -1){
                    if (!attr1name.equals("")) {
                    if (attr1name.indexOf("Date") != -1) {
                        attr1value = checkDateStr(attr1value);
                    }
                        if (attr1value.equals("")){
                            attr.append(getNullAttributeValue(pamsgroup, group, attr1name, individualsidno));
                        }
                        else
                            attr.append(" " + attr1name + "=\"" + attr1value + "\"");
                    } else {
                        return attr.toString();
                    }
                }
                if (attr2name.indexOf("Original") == -1){
                if (!attr2name.equals("")) {
                    if (attr2name.indexOf("Date") != -1) {
                        attr2value = checkDateStr(attr2value);
                    }
                        if (attr2value.equals("")){
                            attr.append(getNullAttributeValue(pamsgroup, group,
                                    attr2name, individualsidno));
                        }
                        else{
                            attr.append(" " + attr2name + "=\"" + attr2value + "\"");
                        }
                    } else {
                        return attr.toString();
                    }
                }
                if (attr3name.indexOf("Original") == -1){
                    if (!attr3name.equals("")) {
                        if (attr3name.indexOf("Date") != -1) {
                            attr3value = checkDateStr(attr3value);
                        }
                            if (attr3value.equals("")){
                                attr.append(getNullAttributeValue(pamsgroup, group,
                                        attr3name, individualsidno));
                            }
                            else{
                                attr.append(" " + attr3name + "=\"" + attr3value + "\"");
                            }
                        } else {
                            return attr.toString();
                        }
                }
                if (attr4name.indexOf("Original") == -1){
                    if (!attr4name.equals("")) {
                        if (attr4name.indexOf("Date") != -1) {
                            attr4value = checkDateStr(attr4value);
                        }
                            if (attr4value.equals("")){
                                attr.append(getNullAttributeValue(pamsgroup, group,
                                        attr4name, individualsidno));
                            }
                            else{
                                attr.append(" " + attr4name + "=\"" + attr4value + "\"");
                            }
                        } else {
                            return attr.toString();
                        }
                }
                return attr.toString();
            }
            // No matching history row means no attributes.
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attr.toString();
    }

  /**
   * Builds Original attributes for IFSP groups from ifspkey, whose first two characters are the
   * service code and whose remainder is the start date. On a Change or Delete of IfspService the
   * key itself is echoed when the specialedifsp row exists. Other IFSP groups send the stored
   * activity date, and an Add writes nothing.
   */
  private String getIFSPAttributes(String ifspkey, String sergroup,
                                   String actioncode) {

    try {
      StringBuffer attrS = new StringBuffer("");
      if (sergroup.equals("IfspService")) {
        if (actioncode.equals("Add")) {
          String servcode = "";
          // A key of two characters or fewer is used whole as the service code; an exactly
          // two-character key leaves the start date empty.
          if (ifspkey.length() > 2) {
            servcode = ifspkey.substring(0, 2);
          }
          else {
            servcode = ifspkey;
          }
          String startdate = ifspkey.substring(2, ifspkey.length());

          String spedselect = "SELECT seifspactdate FROM specialedifsp WHERE sesidno='" +
              individualsidno.trim() + "' and seifspstartdate='" + startdate +
              "' and " + "seifspsrvcode='" + servcode + "'";

          ResultSet rsSped = this.dlink.executeQuery(spedselect, false);
          if ( (rsSped != null) && rsSped.first()) {

          }
        }
        else {                // Not Add
          // A key shorter than two characters makes substring throw here, and the method returns
          // an empty string.
          String servcode = ifspkey.substring(0, 2);
          String startdate = ifspkey.substring(2, ifspkey.length());

          String spedselect = "SELECT seifspactdate FROM specialedifsp WHERE sesidno='" +
              individualsidno.trim() + "' and seifspstartdate='" + startdate +
              "' and " + "seifspsrvcode='" + servcode + "'";

          ResultSet rsSped = this.dlink.executeQuery(spedselect, false);
          if ( (rsSped != null) && rsSped.first()) {
            attrS.append(" OriginalServiceCode=\"" + servcode + "\"");
            attrS.append(" OriginalStartDate=\"" + checkDateStr(startdate) + "\"");
          }
        }
      }
      else { // Not IfspService
        if (actioncode.equals("Add")) {

        }
        else {
          String servcode = ifspkey.substring(0, 2);
          String startdate = ifspkey.substring(2, ifspkey.length());

          String spedselect = "SELECT seifspactdate FROM specialedifsp WHERE sesidno='" +
              individualsidno.trim() + "' and seifspstartdate='" + startdate +
              "' and " + "seifspsrvcode='" + servcode + "'";

          ResultSet rsSped = this.dlink.executeQuery(spedselect, false);
          if ( (rsSped != null) && rsSped.first()) {
            attrS.append(" OriginalActivityDate=\"" +
                         checkDateStr(rsSped.getString("seifspactdate")) + "\"");

          }
        }
      }

      return attrS.toString();
    }
    catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Change form of the attribute builder: it reads the same four name/value pairs, but keeps names
   * containing Original. Empty values are dropped, except in SpecialEducationActivity, where they
   * are sent as empty attributes. An empty first name yields nothing, and a later empty name ends
   * the list.
   */
  private String getAttributesFromDB(String pamsgroup, String group,
                                     String modifieddate) {
    StringBuffer attr = new StringBuffer("");
    try {
      String selectHist =
          "SELECT attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value FROM  specialedhistory WHERE sepamsgroup='" +
          pamsgroup + "' and " + "segroup='" +
          group + "' and " + "sedateofchange='" + modifieddate.trim() +
          "'";

      ResultSet attrRS = this.dlink.executeQuery(selectHist, false);
      if ( (attrRS != null) && attrRS.first()) {
        String attr1name = this.makeString(attrRS.getString("attribute1name"));
        String attr1value = this.makeString(attrRS.getString("attribute1value"));

        String attr2name = this.makeString(attrRS.getString("attribute2name"));
        String attr2value = this.makeString(attrRS.getString("attribute2value"));

        String attr3name = this.makeString(attrRS.getString("attribute3name"));
        String attr3value = this.makeString(attrRS.getString("attribute3value"));

        String attr4name = this.makeString(attrRS.getString("attribute4name"));
        String attr4value = this.makeString(attrRS.getString("attribute4value"));

        // An empty attr1name means the row has no attributes, and the method returns at once.
        if (!attr1name.equals("")) {
          if (attr1name.indexOf("Date") != -1) {
            attr1value = checkDateStr(attr1value);
          }
          if (attr1value.equals("")) {
            if (group.equals("SpecialEducationActivity")) {
              attr.append(" " + attr1name + "=\"" + attr1value + "\"");
            }
          }
          else {
            attr.append(" " + attr1name + "=\"" + attr1value + "\"");
          }
        }
        else {
          return "";
        }

        if (!attr2name.equals("")) {
          if (attr2name.indexOf("Date") != -1) {
            attr2value = checkDateStr(attr2value);
          }
          if (attr2value.equals("")) {
            if (group.equals("SpecialEducationActivity")) {
              attr.append(" " + attr2name + "=\"" + attr2value + "\"");
            }
          }
          else {
            attr.append(" " + attr2name + "=\"" + attr2value + "\"");
          }
        }
        else {
          return attr.toString();
        }

        if (!attr3name.equals("")) {
          if (attr3name.indexOf("Date") != -1) {
            attr3value = checkDateStr(attr3value);
          }
          if (attr3value.equals("")) {
            if (group.equals("SpecialEducationActivity")) {
              attr.append(" " + attr3name + "=\"" + attr3value + "\"");
            }
          }
          else {
            attr.append(" " + attr3name + "=\"" + attr3value + "\"");
          }
        }
        else {
          return attr.toString();
        }

        if (!attr4name.equals("")) {
          if (attr4name.indexOf("Date") != -1) {
            attr4value = checkDateStr(attr4value);
          }
          if (attr4value.equals("")) {
            if (group.equals("SpecialEducationActivity")) {
              attr.append(" " + attr4name + "=\"" + attr4value + "\"");
            }
          }
          else {
            attr.append(" " + attr4name + "=\"" + attr4value + "\"");
          }
        }
        else {
          return attr.toString();
        }
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return attr.toString();
  }

  /**
   * Looks up one empty attribute through the data dictionary. It finds the PAMS element mapped to
   * sifelement in datatab_test, prefers that element's currentValue in the change set, and
   * otherwise reads it from the current specialed row. Fields that are never transmitted yield an
   * empty string.
   */
  private String getNullAttributeValue(String pamsgroup, String group,
                                       String sifelement, String sidno) {
    StringBuffer attributestring = new StringBuffer("");
    try {

      // The rename comes first, so the exclusion list below sees the name that is sent.
      if (sifelement.equals("NumberMinutesPerDay")) {
        sifelement = "TotalInstrDayMinutes";
      }

      if (sifelement.equals("WorkHours") || sifelement.equals("NumberMinutesPerDay")
          || sifelement.equals("IepMeetingDate") || sifelement.equals("IepReferralCode")
          || sifelement.equals("ScreeningDecisionDate") || group.equals("EsypEligibilityCriteriaOutcome")) {
        return "";
      }

      // Only dictionary rows flagged as attributes for this group and PAMS group are considered,
      // and the first one decides the column.
      String attributequery =
          "SELECT sifelement,element,attributeflag,sifprimarykey FROM datatab_test WHERE siftable='" +
          group +
          "'" + "and sifpamsgroup='" + pamsgroup + "' and attributeflag='Y' and sifelement='"+sifelement+"'";
      ResultSet attributeRS = this.dlink.executeQuery(attributequery, false);
      if ( (attributeRS != null) && attributeRS.first()) {

        String element = this.makeString(attributeRS.getString("element"));

        String spedselect = "SELECT " + element + " FROM specialed WHERE sesidno='" +
            sidno.trim() + "' and sedatabase='CURRENT'";

        if (!refernum.equals("0")) {
          spedselect += " and serefernum = '" + refernum + "'";
        }

        ResultSet spedRS = this.dlink.executeQuery(spedselect, false);
        // The specialed row must exist even when the value then comes from the change set.
        if ( (spedRS != null) && spedRS.first()) {

          // getStringFieldValue is called twice, the second time to read the value itself.
          if (! (getStringFieldValue(element).equals(""))) {

            String valueS = getStringFieldValue(element);

            if (sifelement.indexOf("Date") != -1) {
              valueS = checkDateStr(valueS);
            }

            attributestring.append(" " + sifelement.trim() + "=\"" + valueS + "\"");
          }
          else {
            // Both an empty value and the text null are left out.
            String valueS = this.makeString(spedRS.getString(element));
            if (sifelement.indexOf("Date") != -1) {
              valueS = checkDateStr(valueS);
            }

            if (!valueS.equals("") && !valueS.equals("null")) {
              attributestring.append(" " + sifelement.trim() + "=\"" + valueS.trim() + "\"");
            }

          }

        }
      }

      return attributestring.toString();
    }
    catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  private String getAttributeString(String pamsgroup, String group,
                                    Vector groupV, Vector fieldV,
                                    String sidno, String actioncode,
                                    String ifspkey) {
    Vector primgroupV = new Vector(1, 1);
    StringBuffer attributestring = new StringBuffer("");

    try {
      String groupvhack =
          "SELECT sifelement FROM datatab_test WHERE siftable='" + group +
          "'" +
          "and sifpamsgroup='" + pamsgroup + "' and sifprimarykey='Y'";

      for (int i = 0; i < groupV.size(); i++) {
        groupvhack += " and sifelement!='" + (String)groupV.elementAt(i) + "'";
      }

      ResultSet rsgroupv = this.dlink.executeQuery(groupvhack, false);
      if ( (rsgroupv != null) && rsgroupv.first()) {
        rsgroupv.beforeFirst();
        while (rsgroupv.next()) {
          String primkeyelement = this.makeString(rsgroupv.getString("sifelement"));
          primgroupV.add(primkeyelement);
        }

      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    try {
      String attributequery =
          "SELECT sifelement,element,attributeflag,sifprimarykey FROM datatab_test WHERE siftable='" +
          group +
          "'" + "and sifpamsgroup='" + pamsgroup + "' and (attributeflag='Y' or sifprimarykey='Y')";

      ResultSet attributeRS = this.dlink.executeQuery(attributequery, false);
      if ( (attributeRS != null) && attributeRS.first()) {
        attributeRS.beforeFirst();

        while (attributeRS.next()) {

          String attribute = this.makeString(attributeRS.getString("attributeflag"));

          String element = this.makeString(attributeRS.getString("element"));
          String sifelement = this.makeString(attributeRS.getString("sifelement"));

          if (attribute.trim().equals("Y")) {
            if (element.equals("") || element.equals("null")) {
              continue;
            }

            String spedselect = "";

            if (element.indexOf("ifsp") != -1) {
              String servcode = ifspkey.substring(0, 2);
              String startdate = ifspkey.substring(2, ifspkey.length());

              spedselect = "SELECT " + element + " FROM specialedifsp WHERE sesidno='" +
                  sidno.trim() + "' and seifspstartdate='" + startdate + "' and " +
                  "seifspsrvcode='" + servcode + "'";
            }
            else {
              spedselect = "SELECT " + element + " FROM specialed WHERE sesidno='" +
                  sidno.trim() + "' and sedatabase='CURRENT'";

              if (!refernum.equals("0")) {
                spedselect += " and serefernum='" + refernum + "'";
              }
            }

            ResultSet spedRS = this.dlink.executeQuery(spedselect, false);

            if ( (spedRS != null) && spedRS.first()) {

              spedRS.beforeFirst();
              spedRS.next();

              String valueS = this.makeString(spedRS.getString(element));

              if (element.indexOf("date") != -1) {
                valueS = checkDateStr(valueS);
              }

              if (!valueS.equals("") && !valueS.equals("null")) {
                attributestring.append(" " + sifelement.trim() + "=\"" +
                                       valueS.trim() + "\"");
              }

              if (pamsgroup.indexOf("InstructionalService") != -1 &&
                  (group.equals("ServiceProvider") ||
                   group.equals("Service"))) {
                attributestring.append(" ServiceCode=\"21\"");
              }

            }
          }
          else {
            if (actioncode == "Change") {
              boolean changedvalue = false;
              for (int i = 0; i < groupV.size(); i++) {
                if ( ( (String)groupV.elementAt(i)).equals(sifelement)) {
                  Vector valuesV = (Vector)fieldV.elementAt(i);

                  String elementname = (String)valuesV.elementAt(2);

                  String temporigvalue = (String)valuesV.elementAt(1);

                  changedvalue = true;

                  attributestring.append(" Original" + sifelement.trim() + "=\"" +
                                         temporigvalue.trim() + "\"");

                }

              }

              if (changedvalue == false) {

                for (int i = 0; i < primgroupV.size(); i++) {

                  if ( ( (String)primgroupV.elementAt(i)).equals(sifelement)) {
                      String spedlookup;
                    if (!ifspkey.equals("")) {
                        String servcode = ifspkey.substring(0, 2);
                        String startdate = ifspkey.substring(2, ifspkey.length());

                        spedlookup="SELECT "+element+" FROM specialedifsp WHERE sesidno='"+sidno.trim()+"'"+
                              " and seifspstartdate='"+startdate+"'"+" and "+"seifspsrvcode='"+servcode+"'";
                    }
                    else {
                        spedlookup = "SELECT " + element + " FROM specialed " +
                              "WHERE sedatabase='CURRENT' and sesidno='" + sidno + "'";

                        if (!refernum.equals("0")) {
                          spedlookup += " and serefernum = '" + refernum +
                              "'";
                        }
                    }
                    ResultSet rslookup = this.dlink.executeQuery(spedlookup, false);
                    if ( (rslookup != null) && rslookup.first()) {

                      rslookup.first();

                      String elementvalue = rslookup.getString(element);

                      if (element.indexOf("date") != -1) {
                        elementvalue = checkDateStr(elementvalue);
                      }

                      attributestring.append(" Original" + sifelement.trim() +
                                             "=\"" + elementvalue.trim() + "\"");

                    }
                  }

                }
              }
            }
          }

        }

      }

      return attributestring.toString();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return attributestring.toString();
  }

    /**
     * Fills the map with current specialed values for every top-level, non-attribute field of the
     * group that did not come from history, then returns the same map. Values of null or 0 are
     * blanked outside EsypEligibility, three-character schools get the district prefixed, and
     * flags become booleans as in getFieldsPerGroup.
     */
    private TreeMap completeXMLGroup(String pamsgroupS, String groupS, String sidno,
                                     Vector groupV, TreeMap tm, String ifspkey) {
        StringBuffer xml = new StringBuffer("");
        Vector xmlstringV = new Vector();
        try {
            // datatab_test maps SER fields to specialed columns. Rows for the group itself and for
            // any subgroup whose parent is the group are read, excluding attribute rows.
            String selectelementS =
                    "SELECT element,sifelement,sifparentgroup FROM datatab_test WHERE (siftable='" +
                    groupS + "' or sifparentgroup='" + groupS +
                    "') and attributeflag is null and sifpamsgroup='" +
                    pamsgroupS + "' and " + "tablename='specialed' ";

            ResultSet elementRS = this.dlink.executeQuery(selectelementS, false);
            if ( (elementRS != null) && elementRS.first()) {
                elementRS.beforeFirst();

                while (elementRS.next()) {

                    xml = new StringBuffer("");

                    String parentgroup = this.makeString(elementRS.getString("sifparentgroup"));

                    String element = this.makeString(elementRS.getString("element"));
                    String serelement = this.makeString(elementRS.getString("sifelement"));

                    // The rename comes before the exclusion test, as in getFieldsPerGroup.
                    if (serelement.equals("NumberMinutesPerDay")) {
                        serelement = "TotalInstrDayMinutes";
                    }

                    // secoordtitlecode is also left out while waivereeval is set.
                    if (serelement.equals("WorkHours") ||
                        serelement.equals("NumberMinutesPerDay") ||
                        serelement.equals("IepMeetingDate") ||
                        serelement.equals("IepReferralCode") ||
                        serelement.equals("ScreeningDecisionDate") ||
                        groupS.equals("EsypEligibilityCriteriaOutcome") ||
                        waivereeval && element.equals("secoordtitlecode")) {
                        // element is not transmitted
                    } else {

                        // A dictionary row without a column names a subgroup, which
                        // completeXMLSubGroup handles.
                        if (element != null && !element.equals("")) {
                            String selectspedS = "";

                            // Columns containing ifsp are read from specialedifsp by the service
                            // code and start date in ifspkey; all other columns come from the
                            // current specialed row.
                            if (element.indexOf("ifsp") != -1) {
                                String servcode = "";
                                if (ifspkey.length() > 2)
                                    servcode = ifspkey.substring(0, 2);
                                else
                                    servcode = ifspkey;

                                String startdate = ifspkey.substring(2, ifspkey.length());

                                selectspedS = "SELECT " + element +
                                              " FROM specialedifsp WHERE sesidno='" +
                                              sidno.trim() + "' and seifspstartdate='" +
                                              startdate + "' and " + "seifspsrvcode='" +
                                              servcode + "'";
                            } else {
                                selectspedS = "SELECT " + element + " FROM specialed " +
                                        "WHERE sesidno='" + sidno + "' and " +
                                        "sedatabase='CURRENT' ";

                                if (!refernum.equals("0")) {
                                    selectspedS += " and serefernum = '" + refernum +
                                            "'";
                                }
                            }

                            ResultSet spedRS = this.dlink.executeQuery(selectspedS, false);

                            // With no specialed row, the field is simply not added.
                            if ( (spedRS != null) && spedRS.first()) {

                                String elementvalue = this.makeString(spedRS.getString(element));

                                // Example: a stored 0 outside the EsypEligibility PAMS group is
                                // sent as an empty element, while inside that group it stays 0.
                                if ( (elementvalue.trim().equals("null") ||
                                      elementvalue.trim().equals("0")) &&
                                    !pamsgroupS.equals("EsypEligibility")) {
                                    elementvalue = "";
                                }

                                // A school of exactly three characters is prefixed with the
                                // district; district 036 and school 105 give 036105.
                                if (element.equals("seschool") &&
                                    (elementvalue.trim().length() == 3)) {
                                    elementvalue = districtNumber + elementvalue;
                                }

                                boolean alreadypresent = false;

                                // History values take precedence: a field already listed in groupV
                                // keeps its history fragment.
                                for (int i = 0; i < groupV.size(); i++) {
                                    String tempS = StringUtil.scrub((String)groupV.elementAt(i));

                                    if (tempS.equals(serelement.trim())) {
                                        alreadypresent = true;

                                    }
                                }

                                if (alreadypresent == false) {
                                    // Only fields without a parent group are written here;
                                    // subgroup members are skipped.
                                    if (parentgroup == null || parentgroup.equals("")) {

                                        // Same flag and WaiveReEval conversions as in
                                        // getFieldsPerGroup, applied here to the stored column
                                        // value.
                                        if (serelement.trim().indexOf("Flag") != -1 &&
                                            (elementvalue.trim().equals("Y") ||
                                             elementvalue.trim().equals("T") ||
                                             elementvalue.trim().equals("1"))) {
                                            elementvalue = "true";
                                        } else if (serelement.trim().indexOf("Flag") != -1 &&
                                                   (elementvalue.trim().equals("") ||
                                                    elementvalue.trim().equals("N") ||
                                                    elementvalue.trim().equals("F") ||
                                            elementvalue.trim().equals("0"))) {
                                            elementvalue = "false";
                                        }
                                        //check WaiverReEval flag
                                        if (serelement.trim().equals("WaiveReEval")) {
                                            if (elementvalue.trim().equals("Y") ||
                                                elementvalue.trim().equals("T") ||
                                                elementvalue.trim().equals("1")) {
                                                elementvalue = "true";
                                            } else {
                                                elementvalue = "false";
                                            }
                                        }
                                        // Date fields are normalized after the flag mapping, so a
                                        // blank date stays blank.
                                        if (serelement.indexOf("Date") != -1) {
                                            elementvalue = checkDateStr(elementvalue);
                                        }

                                        if (serelement.equals("NumberMinutesPerDay")) {
                                            serelement = "TotalInstrDayMinutes";
                                        }

                                        // The reason-request column is never sent, and the
                                        // excluded names are checked again after the rename.
                                        if (element.indexOf("sereasonreqcode") == -1
                                                && !serelement.equals("WorkHours") &&
                                                !serelement.equals("NumberMinutesPerDay") &&
                                                !serelement.equals("IepMeetingDate") &&
                                                !serelement.equals("IepReferralCode") &&
                                                !serelement.equals("ScreeningDecisionDate")
                                                && !groupS.equals("EsypEligibilityCriteriaOutcome")) {
                                            // As in getFieldsPerGroup, empty minutes or days are
                                            // sent as 0 for EsypEligibility.
                                            if (elementvalue.equals("") && (serelement.equals("TotalInstrDayMinutes") || serelement.equals("NumberDays")) && groupS.equals("EsypEligibility")) {
                                                elementvalue = "0";
                                            }

                                            xml.append("\n\t\t\t\t\t\t\t<" +
                                                   serelement.trim() +
                                                       ">" +
                                                   elementvalue + "</" + serelement.trim() + ">");
                                            tm.put(serelement.trim(), "\n\t\t\t\t\t\t\t<" +
                                                   serelement.trim() +
                                                   ">" +
                                                   elementvalue + "</" + serelement.trim() + ">");

                                        }

                                        // Any service start or termination field also forces
                                        // ServiceCode 21, overwriting a ServiceCode already in the
                                        // map. The else branch below does the same when that field
                                        // came from history.
                                        if (element.equals("seservtermcode") ||
                                            element.equals("seservtermdate") ||
                                            element.equals("seservstartdate")) {
                                            xml.append("\n\t\t\t\t\t\t\t<ServiceCode>21</ServiceCode>");
                                            tm.put("ServiceCode", "\n\t\t\t\t\t\t\t<ServiceCode>21</ServiceCode>");
                                        }
                                    }

                                }

                                else {
                                    if (element.equals("seservtermcode") ||
                                        element.equals("seservtermdate") ||
                                        element.equals("seservstartdate")) {
                                        tm.put("ServiceCode", "\n\t\t\t\t\t\t\t<ServiceCode>21</ServiceCode>");
                                    }
                                }
                            }
                        } else {
                            // PreReferralReason subgroups are not expanded here; their content
                            // comes from the history ReasonCode rows.
                            if (!serelement.equals("PreReferralReason")) {
                                Vector tempV = this.completeXMLSubGroup(serelement, sidno);

                                for (int i = 0; i < tempV.size(); i++) {
                                    xmlstringV.add(tempV.elementAt(i));
                                }
                            }
                        }


                    }
                }
            }

            String xmlS = xml.toString();

            if (xmlS.length() > 1) {
                xmlS = xmlS.substring(0, xmlS.length() - 1);
            }
            return tm;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tm;
    }

  /**
   * Builds a nested block for the group that owns sifelementS in the data dictionary, with one
   * child element per mapped specialed column that has a non-empty value; every child is named
   * sifelementS.
   */
  private Vector completeXMLSubGroup(String sifelementS, String sidno) {
    StringBuffer xml = new StringBuffer("");
    Vector xmlvectorV = new Vector();
    System.out.println(
        "completeXMLSubGroup():: completeXMLSub: sifelement= " + sifelementS);
    try {

      if (sifelementS.equals("NumberMinutesPerDay")) {
        sifelementS = "TotalInstrDayMinutes";
      }

      // Every dictionary row for this SER field in specialed is read, and the first row's siftable
      // names the block.
      String selectelementS =
          "SELECT element,siftable,sifparentgroup FROM datatab_test WHERE sifelement='"
          +
          sifelementS + "'" + " and tablename='specialed'";
      ResultSet elementRS = this.dlink.executeQuery(selectelementS, false);
      if ( (elementRS != null) && elementRS.first()) {

        String group = this.makeString(elementRS.getString("siftable"));

        // Outcome groups produce an empty result.
        if (group.equals("EsypEligibilityCriteriaOutcome")) {
          return xmlvectorV;
        }
        xml.append("\t\t\t\t\t<" + group + ">\n");

        elementRS.beforeFirst();

        while (elementRS.next()) {

          String element = this.makeString(elementRS.getString("element"));
          if (element != null && !element.equals("")) {
            String selectspedS = "SELECT " + element + " FROM specialed " +
                "WHERE sesidno='" + sidno + "' and " +
                "sedatabase='CURRENT' ";

            if (!refernum.equals("0")) {
              selectspedS += " and serefernum = '" + refernum + "'";
            }
            ResultSet spedRS = this.dlink.executeQuery(selectspedS, false);

            if ( (spedRS != null) && spedRS.first()) {
              String elementvalue = this.makeString(spedRS.getString(element));
              if (!elementvalue.equals("")) {
                if (sifelementS.equals("WorkHours") ||
                    sifelementS.equals("NumberMinutesPerDay") ||
                    sifelementS.equals("IepMeetingDate") ||
                    sifelementS.equals("IepReferralCode") ||
                    sifelementS.equals("ScreeningDecisionDate") ||
                    group.equals("EsypEligibilityCriteriaOutcome")) {

                } else if (sifelementS.equals("WorkHours") ||
                           sifelementS.equals("NumberMinutesPerDay") ||
                           sifelementS.equals("IepMeetingDate") ||
                           sifelementS.equals("IepReferralCode") ||
                           sifelementS.equals("ScreeningDecisionDate") ||
                           group.equals(
                                   "EsypEligibilityCriteriaOutcome")) {

                } else {
                  xml.append("\t\t\t\t\t\t<" + sifelementS.trim() +
                             ">" + elementvalue + "</" + sifelementS.trim() +
                             ">\n");
                }

              }

            }
          }
        }

        xml.append("\t\t\t\t\t</" + group + ">");

        xmlvectorV.add(xml.toString());
        
        return xmlvectorV;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return xmlvectorV;
  }
  
  /**
   * ESYP counterpart of completeXMLGroup. It reads a fixed set of specialed columns in one query,
   * adds one fragment per SER field not already taken from history, and returns the same map.
   * Values are scrubbed and dates normalized, and empty values are still written as empty
   * elements.
   */
  private TreeMap CompleteESYPSMLGroup(String pamsgroupS, String groupS, String sidno,
          Vector groupV, TreeMap tm, String ifspkey) {
  StringBuffer xml = new StringBuffer("");
  Vector xmlstringV = new Vector();

  try {
      Vector FieldsListV = new Vector();
      String fields = "";
      String Counter = "";
      
      // Numbered service groups read the columns that carry the number returned by
      // seSpedMasterLogic.GetESYPServiceGroupNumber; a number 2 reads seesypservprovdcode2,
      // seesypservprovrssn2 and seesypservset2.
      if (groupS.startsWith("EsypService")) {
          Counter = seSpedMasterLogic.GetESYPServiceGroupNumber(groupS);
          fields = "seesypservprovdcode" + Counter +", seesypservprovrssn" + Counter + ", seesypservset" + Counter;
      }
      else
          fields = "seesypbeginschoolyear, seesypendschoolyear, seesypservbegdate, seesypservenddate, seesypprcompexitreascode, seesypiepdecisioncode, seesypminperday, seesypnumdays, seesyptransportcode, seesypservprovdcode1, seesypservprovrssn1, seesypservset1";
      // refernum 0 adds no serefernum clause, so the first specialed row returned is used.
      String selectelementS = "SELECT " + fields + " FROM specialed " + "WHERE sesidno='" + sidno + "' and " + "sedatabase='CURRENT' ";
      
      if (!refernum.equals("0"))
          selectelementS += " and serefernum = '" + refernum + "'";
      
        ResultSet elementRS = this.dlink.executeQuery(selectelementS, false);
        if ((elementRS != null) && elementRS.first()) {
            if (groupS.startsWith("EsypService")) {
                // Service code, setting and provider are added in that order; the map's comparator
                // decides their final order.
                String ServiceCode = StringUtil.scrub(elementRS.getString("seesypservprovdcode" + Counter));
                FieldsListV.addElement(AddFieldRow("ServiceCode", ServiceCode));
                String ServiceSetting = StringUtil.scrub(elementRS.getString("seesypservset" + Counter));
                FieldsListV.addElement(AddFieldRow("SettingCode", ServiceSetting));
                String ServiceProvider = StringUtil.scrub(elementRS.getString("seesypservprovrssn" + Counter));
                FieldsListV.addElement(AddFieldRow("ServiceProvider", ServiceProvider));
            }
            else {
                // For EsypEligibility twelve fields are read, and the begin and end dates are
                // normalized to yyyyMMdd.
                FieldsListV.addElement(AddFieldRow("BeginSchoolYear", StringUtil.scrub(elementRS.getString("seesypbeginschoolyear"))));
                FieldsListV.addElement(AddFieldRow("EndSchoolYear", StringUtil.scrub(elementRS.getString("seesypendschoolyear"))));
                FieldsListV.addElement(AddFieldRow("BeginDate", checkDateStr(StringUtil.scrub(elementRS.getString("seesypservbegdate"))))); 
                FieldsListV.addElement(AddFieldRow("EndDate", checkDateStr(StringUtil.scrub(elementRS.getString("seesypservenddate")))));
                FieldsListV.addElement(AddFieldRow("ExitReasonCode", StringUtil.scrub(elementRS.getString("seesypprcompexitreascode"))));
                FieldsListV.addElement(AddFieldRow("IepDecisionCode", StringUtil.scrub(elementRS.getString("seesypiepdecisioncode"))));
                FieldsListV.addElement(AddFieldRow("TotalInstrDayMinutes", StringUtil.scrub(elementRS.getString("seesypminperday"))));
                FieldsListV.addElement(AddFieldRow("NumberDays", StringUtil.scrub(elementRS.getString("seesypnumdays"))));
                FieldsListV.addElement(AddFieldRow("TransportationCode", StringUtil.scrub(elementRS.getString("seesyptransportcode"))));
                // The Initial fields go into the map too, but the write loop in getFieldsPerGroup
                // holds them back, and CompleteESYPEligibilityInitialService writes them instead.
                FieldsListV.addElement(AddFieldRow("InitialServiceCode", StringUtil.scrub(elementRS.getString("seesypservprovdcode1"))));
                FieldsListV.addElement(AddFieldRow("InitialSettingCode", StringUtil.scrub(elementRS.getString("seesypservset1"))));
                FieldsListV.addElement(AddFieldRow("InitialServiceProvider", StringUtil.scrub(elementRS.getString("seesypservprovrssn1"))));
            }
          
        }        
        
        // Each row is compared with every name in groupV before it is written.
        for (int x = 0; x < FieldsListV.size(); x++) {
            Vector row = (Vector) FieldsListV.elementAt(x);
            String serelement = StringUtil.scrub((String) row.elementAt(0));
            String elementvalue = StringUtil.scrub((String) row.elementAt(1));
            
             boolean alreadypresent = false;
                String tempS = "";
                for (int i = 0; i < groupV.size(); i++) {
                  tempS = StringUtil.scrub((String) groupV.elementAt(i));
                  if (tempS.equals(serelement.trim())) {
                    alreadypresent = true;

                  }
                }
                
                // Fields already present from history are left as they are.
                if(!alreadypresent){
                xml.append(
                    "\n\t\t\t\t\t\t\t<" + serelement.trim() + ">" +elementvalue + "</"+serelement.trim()+ ">");
                   tm.put(serelement.trim(), "\n\t\t\t\t\t\t\t<" + serelement.trim() + ">" +elementvalue + "</"+serelement.trim()+ ">");
                }
        }
        
        String xmlS = xml.toString();

        if (xmlS.length() > 1)
          xmlS = xmlS.substring(0, xmlS.length() - 1);

      return tm;
        
  } catch (Exception e) {
      e.printStackTrace();
  }
  return tm;
}
  
  /**
   * Two-element row of SER field name and value, read back by position in CompleteESYPSMLGroup.
   */
  private Vector AddFieldRow(String SerField, String value)
    {
        Vector row = new Vector();
        row.addElement(SerField);
        row.addElement(value);        
        
        return row;        
    }
  
  
  /**
   * Handles only backticks and ampersands: backticks become apostrophes and ampersands are
   * removed, while every other character passes unchanged. Null becomes empty through makeString.
   */
  private String replaceIllegalCharacters(String current){
    String returnstring = "";
    current = makeString(current);
    if(current.contains("`"))
      current = current.replace("`", "'");
    if(current.contains("&"))
      current = current.replace("&", "");

    returnstring = current;
    return returnstring;
  }

    /**
     * Opens a message for one date. It loads the current specialed record, stores the message id
     * and keeps it in msgID, and writes the SIF_Message envelope and the SERRequestAtomized start.
     * It then writes a Student element with Action NoChange and, when the guardian data is
     * complete, a ParentGuardian element with Action Change. Finally it stamps the pending Student
     * and ParentGuardian history rows; any error returns an empty string.
     */
    private String createHeader(String sidno, int number) {
        try {
            boolean newstu = false;

            String demoquery =
                    "SELECT sestateuid, sestateidnum, sesuffix, selname, sefname, semidname, secbdate, seethnic, sesethnic, segender, sedomhomelangcode, securgrade, seguardtitle, seguardlname, seguardfname, seguardmidname, seguardsuffix, seguardaddress, seguardcity, seguardstate, seguardzip, sedistrict FROM specialed WHERE sesidno='" +
                    sidno + "' and sedatabase='CURRENT'";

            // refernum 0 marks the student as new, which suppresses the ParentGuardian element
            // below.
            if (!refernum.equals("0")) {
                demoquery += " and serefernum = '" + refernum + "'";
            } else {
                newstu = true;
            }

            ResultSet demoRS = this.dlink.executeQuery(demoquery, false);

            // first() is not checked. A missing specialed row makes a later getString throw, and
            // the header comes back empty.
            demoRS.first();

            java.util.Date todayD = new java.util.Date();
            java.text.SimpleDateFormat ndf = new java.text.SimpleDateFormat("yyyyMMdd");
            java.text.SimpleDateFormat tdf = new java.text.SimpleDateFormat("HH:mm:ss");
            java.text.SimpleDateFormat tndf = new java.text.SimpleDateFormat("HHmmss");

            String todayID = ndf.format(todayD);

            String timeS = tdf.format(todayD);
            String timeID = tndf.format(todayD);
            // An empty specialed birth date falls back to stu0001 through GetMissingDemoFieldData.
            String BirthDate = this.checkDateStr(this.makeString(demoRS.getString(
                    "secbdate")));

            if (BirthDate.equals("")) {
                // Fix for missing demo data
                BirthDate = checkDateStr(GetMissingDemoFieldData(sidno, "stbirthdate"));
            }
            String Gender = this.makeString(demoRS.getString("segender"));

            if (Gender.equals("")) {
                Gender = GetMissingDemoFieldData(sidno, "stgender");
            }

            StringBuffer headerB = new StringBuffer("");
            // number is the row number of the change date, so the id is district, yyyyMMdd, HHmmss
            // and number. Example: a three-character district and number 2 give 18 characters,
            // padded with fourteen zeros; number 10 gives 19 characters and thirteen zeros.
            String msgid = districtNumber + todayID + timeID + number;

            String tempmsgid = "";

            // Saved on specialed before msgID is assigned below; both use the same padded id.
            updateLastMsgID(padString(msgid, 32), individualsidno);

            headerB.append(
                    "<SIF_Message xmlns=\"http://www.sifinfo.org/infrastructure/1.x\" Version=\"1.5r1\">\n");
            headerB.append("\t<SIF_Event>\n");
            headerB.append("\t\t<SIF_Header>\n");
            headerB.append("\t\t\t<SIF_MsgId>" + padString(msgid, 32) + "</SIF_MsgId>\n");
            msgID = padString(msgid, 32);
            headerB.append("\t\t\t<SIF_Date>" + todayID + "</SIF_Date>\n");
            headerB.append("\t\t\t<SIF_Time Zone=\"UTC-08:00\">" + timeS + "</SIF_Time>\n");
            headerB.append("\t\t\t<SIF_SourceId>Specialed_" + districtNumber +
                           "</SIF_SourceId>\n");
            headerB.append("\t\t</SIF_Header>\n");
            headerB.append("\t\t<SIF_ObjectData>\n");
            headerB.append(
                    "\t\t\t<SIF_EventObject ObjectName=\"SERRequestAtomizedDataSet\" Action=\"Add\">\n");
            headerB.append(
                    "\t\t\t\t<SERRequestAtomizedDataSet xmlns=\"http://doe.state.la.us/SERRequestAtomizedDataSet.xsd\">\n");

            String sStateID = this.makeString(demoRS.getString("sestateidnum"));
            if (replacestudentgroup && originalStateID.trim().length() != 0) {
                sStateID = originalStateID;
            }

            String sStateUID = this.makeString(demoRS.getString("sestateuid"));
            // The StateIDNumber attribute and the StateIDNumber element both carry sestateuid;
            // sestateidnum goes to LegacyStateIDNumber.
            headerB.append("\t\t\t\t\t<SERRequestAtomized SponsorCode=\"" + districtNumber +
                           "\" BirthDate=\"" + BirthDate + "\" StateIDNumber=\"" +
                           sStateUID + "\">\n");

            String firstname = this.makeString(demoRS.getString("sefname"));
            String midname = this.makeString(demoRS.getString("semidname"));
            String lastname = this.makeString(this.makeString(demoRS.getString(
                    "selname")));
            String iepGrade = this.makeString(demoRS.getString("securgrade"));
            String gtitle = this.makeString(demoRS.getString("seguardtitle"));
            String gfname = this.makeString(demoRS.getString("seguardfname"));
            String gmidname = this.makeString(demoRS.getString("seguardmidname"));
            String glname = this.makeString(demoRS.getString("seguardlname"));
            String gsuffix = this.makeString(demoRS.getString("seguardsuffix"));
            String gaddress = this.makeString(demoRS.getString("seguardaddress"));
            String gcity = this.makeString(demoRS.getString("seguardcity"));
            String gstate = this.makeString(demoRS.getString("seguardstate"));
            String gzip = this.makeString(demoRS.getString("seguardzip"));
            String District = replaceIllegalCharacters(this.makeString(demoRS.getString("sedistrict")));

            firstname = replaceIllegalCharacters(firstname);
            midname = replaceIllegalCharacters(midname);
            lastname = replaceIllegalCharacters(lastname);
            gtitle = replaceIllegalCharacters(gtitle);
            gfname = replaceIllegalCharacters(gfname);
            gmidname = replaceIllegalCharacters(gmidname);
            glname = replaceIllegalCharacters(glname);
            gsuffix = replaceIllegalCharacters(gsuffix);
            // Unlike createChangeHeader, this Student element is always NoChange; the new-student
            // flags are not consulted.
            headerB.append(
                    "\t\t\t\t\t\t<Student Action=\"NoChange\">\n");
            headerB.append("\t\t\t\t\t\t\t<StateIDNumber>" +
                           this.makeString(demoRS.getString("sestateuid")) +
                           "</StateIDNumber>\n");
            headerB.append("\t\t\t\t\t\t\t<LegacyStateIDNumber>" +
                           this.makeString(demoRS.getString("sestateidnum")) +
                           "</LegacyStateIDNumber>\n");
            headerB.append("\t\t\t\t\t\t\t<FirstName>" + firstname + "</FirstName>\n");
            headerB.append("\t\t\t\t\t\t\t<MiddleName>" + midname + "</MiddleName>\n");
            headerB.append("\t\t\t\t\t\t\t<LastName>" + lastname + "</LastName>\n");
            headerB.append("\t\t\t\t\t\t\t<Suffix>" +
                           this.makeString(demoRS.getString("sesuffix")) + "</Suffix>\n");
            headerB.append("\t\t\t\t\t\t\t<BirthDate>" + BirthDate + "</BirthDate>\n");
            // ethnic
            String ethCodes = this.makeString(demoRS.getString("sesethnic"));
            // Same ethnicity fallback as deleteRecord: the stored flags if any is Y, else the
            // converted stu0001 code, else seethnic.
            if (ethCodes.equals("") || !ethCodes.contains("Y")) {
              String testEthnic = this.GetMissingDemoFieldData(sidno, "stethnic");
              testEthnic = seSpedMasterLogic.convertEthnicCodes(testEthnic);
              if(testEthnic.equals("")){
                testEthnic = this.makeString(demoRS.getString("seethnic"));
              }
              ethCodes = convertSEthnicCodes(testEthnic);
            }
            headerB.append(addEthnicCodes(ethCodes,
                                          this.makeString(demoRS.getString("seethnic"))));
            // end ethnic
            headerB.append("\t\t\t\t\t\t\t<Gender>" + Gender + "</Gender>\n");
            String domlangS = this.makeString(demoRS.getString(
                    "sedomhomelangcode"));
            // An empty language code or 98 is sent as 01.
            if (domlangS.equals("") || domlangS.trim().equals("98")) {
                domlangS = "01";
            }

            headerB.append("\t\t\t\t\t\t\t<DominantLanguageCode>" + domlangS +
                           "</DominantLanguageCode>\n");
            // Same grade mapping as deleteRecord, but here the empty-grade fallback runs before
            // tempGrade is copied, so an empty currGrade is sent as the mapped IEP grade.
            if (! (iepGrade.equals(""))) {
                if (iepGrade.equals("-1")) {
                    iepGrade = "20";
                }
                if (iepGrade.equals("00")) {
                    iepGrade = "25";
                }
            }
            if (currGrade.equals("00")) {
                currGrade = "25";
            }
            if (currGrade.equals("-1")) {
                if (iepGrade.equals("")) {
                    currGrade = "20";
                } else {
                    currGrade = iepGrade;
                }
            }
            if (currGrade.equals("")) {
                currGrade = iepGrade;
            }
            String tempGrade = currGrade;
            // Grade 09 or 9 becomes T9 when the code store check reports the student.
            if (currGrade.equals("09") || currGrade.equals("9")) {
                isInCodeStore inSpec = new isInCodeStore(new java.util.Date(),
                        this.dlink.getConnection(),
                        District,
                        "SPEC",
                        "'TRA'",
                        sidno);
                if (inSpec.isInCodeStore(individualsidno)) {
                    tempGrade = "T9";
                }
            }

            headerB.append("\t\t\t\t\t\t\t<CurrentGradeCode>" + tempGrade +
                           "</CurrentGradeCode>\n");
            headerB.append("\t\t\t\t\t\t\t<IepAuthoritySsn>" + iepssn + "</IepAuthoritySsn>\n");
            headerB.append(
                    "\t\t\t\t\t\t</Student>\n");

            // ParentGuardian is written only for an existing referral whose guardian last name,
            // first name, address, city, state and zip are all present. Title, middle name and
            // suffix may be empty.
            if ( (newstu == false) &&
                !glname.equals("") &&
                !gfname.equals("") &&
                !gaddress.equals("") &&
                !gcity.equals("") &&
                !gstate.equals("") &&
                !gzip.equals("")) {
                headerB.append("\t\t\t\t\t\t<ParentGuardian Action=\"Change\">\n");
                headerB.append("\t\t\t\t\t\t\t<Title>" + gtitle + "</Title>\n");
                headerB.append("\t\t\t\t\t\t\t<FirstName>" + gfname + "</FirstName>\n");
                headerB.append("\t\t\t\t\t\t\t<MiddleName>" + gmidname +
                               "</MiddleName>\n");
                headerB.append("\t\t\t\t\t\t\t<LastName>" + glname + "</LastName>\n");
                headerB.append("\t\t\t\t\t\t\t<Suffix>" + gsuffix + "</Suffix>\n");

                // Address, city, state and zip are written only when the current date is after a
                // fixed cutoff parsed here.
                java.util.Date tdate = new java.util.Date();
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
                        "MM/dd/yyyy");
                String testDateS = "09/25/2008";
                java.util.Date testDate = sdf.parse(testDateS);

                if (tdate.after(testDate)) {
                    headerB.append("\t\t\t\t\t\t\t<Address>" + gaddress +
                                   "</Address>\n");
                    headerB.append("\t\t\t\t\t\t\t<City>" + gcity + "</City>\n");
                    headerB.append("\t\t\t\t\t\t\t<StateCode>" + gstate + "</StateCode>\n");
                    headerB.append("\t\t\t\t\t\t\t<ZipCode>" + gzip + "</ZipCode>\n");
                }
                headerB.append("\t\t\t\t\t\t</ParentGuardian>\n");
            }
            // Runs after msgID is assigned, so the Student and ParentGuardian history rows are
            // stamped with this message's id.
            SetHeaderTransmissionID();
            String headerS = headerB.toString();

            return headerS;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

  /**
   * Reads one column of the student's stu0001 row, trimmed, and returns an empty string when there
   * is no row or on error. For stbirthdate it returns the date as yyyyMMdd and also copies the raw
   * value into secbdate of all the student's specialed rows.
   */
  private String GetMissingDemoFieldData(String sidno, String field){
    String query = "SELECT "+field+" FROM stu0001 WHERE stsidno='"+sidno+"'";
    String value = "";

    try{
      ResultSet dataRS = this.dlink.executeQuery(query, false);
      if((dataRS != null) && dataRS.first()){
        // Only stbirthdate gets date handling and the write-back; any other column is returned
        // trimmed.
        if(field.equals("stbirthdate")){
            value = this.checkDateStr(this.makeString(dataRS.getString(field)));
          if(!value.equals("")){
            String spedbirthS = "UPDATE specialed set secbdate='"+
                            (this.makeString(dataRS.getString("stbirthdate")))+"' "+
                            "WHERE sesidno='"+sidno+"'";
            this.dlink.executeUpdate(spedbirthS, false);
          }
        }
        else
         value = this.makeString(dataRS.getString(field));
      }
      return value;
    }
    catch(Exception e){
      e.printStackTrace();
    }

    return value;
  }

  /**
   * Turns ethnicity digits into six Y/N flags, in the order the inline labels show. Example: 35
   * contains 3 and 5, so the result is NNNYNY; an empty input gives NNNNNN.
   */
  private String convertSEthnicCodes(String origCodes){
    String newCodes = "";

    if(origCodes.contains("4"))
    // Hispanic
      newCodes += "Y";
    else
      newCodes += "N";

    if(origCodes.contains("1"))
    // Indian
      newCodes += "Y";
    else
      newCodes += "N";

    if(origCodes.contains("2"))
    // Asian
      newCodes += "Y";
    else
      newCodes += "N";

    if(origCodes.contains("3"))
    // Black
      newCodes += "Y";
    else
      newCodes += "N";

    if(origCodes.contains("6"))
    // Hawaiian/PacificIslander
      newCodes += "Y";
    else
      newCodes += "N";

    if(origCodes.contains("5"))
    // White
      newCodes += "Y";
    else
      newCodes += "N";

    return newCodes;
  }

  /**
   * Stamps every pending Student and ParentGuardian history row of individualsidno with msgID. In
   * the createHeader walk, getSERGroups excludes those groups, so their rows are stamped here
   * instead. Errors are printed and ignored.
   */
  private void SetHeaderTransmissionID() {
    // Header groups are matched by name and status only, with no date condition, so pending rows
    // from every date are stamped.
    String query =
        "select recnum, sesidno, segroup, seacknowledgestatus from specialedhistory where (segroup = 'Student' or segroup = 'ParentGuardian') and " +
        "(seacknowledgestatus!='S' and seacknowledgestatus!='W') "+
        "and sesidno = '"+individualsidno+"'";

    try{
      ResultSet FoundRS = this.dlink.executeQuery(query, false);

      if(FoundRS.first()){
        FoundRS.beforeFirst();
        while(FoundRS.next()){
          String fieldsid = this.makeString(FoundRS.getString("sesidno"));
          String recnum = this.makeString(FoundRS.getString("recnum"));

          updateHistoryTable(recnum, individualsidno);
        }
      }
      return;
    }
    catch(Exception e){
      e.printStackTrace();
      return;
    }
  }

  /**
   * Header for the header-group messages. It uses the same envelope and id handling as
   * createHeader, but writes no ParentGuardian; that group comes from history through getGroupXML.
   * It writes the Student element only when replacestudentgroup is false.
   */
  private String createChangeHeader(String sidno, int number) {
    try {

      String demoquery = "SELECT sestateuid, sestateidnum, sesuffix, selname, sefname, semidname, sedistrict, secbdate, seethnic, sesethnic, segender, sedomhomelangcode, securgrade FROM specialed WHERE sesidno='" +
          sidno + "' and sedatabase='CURRENT'";

      if (!refernum.equals("0")) {
        demoquery +=
            " and serefernum = '" + refernum + "'";
      }
      // Prints the specialed query to standard output on every call.
      System.out.println(demoquery);
      ResultSet demoRS = this.dlink.executeQuery(demoquery, false);

      // first() is not checked. With no row, the getString calls below throw and an empty header
      // is returned.
      demoRS.first();

      java.util.Date todayD = new java.util.Date();
      java.text.SimpleDateFormat ndf = new java.text.SimpleDateFormat("yyyyMMdd");
      java.text.SimpleDateFormat tdf = new java.text.SimpleDateFormat("HH:mm:ss");
      java.text.SimpleDateFormat tndf = new java.text.SimpleDateFormat("HHmmss");

      String todayID = ndf.format(todayD);

      String timeS = tdf.format(todayD);
      String timeID = tndf.format(todayD);
      String BirthDate = this.checkDateStr(this.makeString(demoRS.getString(
          "secbdate")));

      if (BirthDate.equals("")) {
        // Fix for missing demo data
        BirthDate = checkDateStr(GetMissingDemoFieldData(sidno, "stbirthdate"));
      }
      String Gender = this.makeString(demoRS.getString("segender"));

      if (Gender.equals("")) {
        Gender = GetMissingDemoFieldData(sidno, "stgender");
      }

      StringBuffer headerB = new StringBuffer("");
      // Same id layout as createHeader: district, date, time and the date's row number, padded to
      // 32 characters.
      String msgid = districtNumber + todayID + timeID + number;

      String tempmsgid = "";

      // Stored before msgID is assigned, as in createHeader.
      updateLastMsgID(padString(msgid, 32), individualsidno);

      headerB.append(
          "<SIF_Message xmlns=\"http://www.sifinfo.org/infrastructure/1.x\" Version=\"1.5r1\">\n");
      headerB.append("\t<SIF_Event>\n");
      headerB.append("\t\t<SIF_Header>\n");
      headerB.append("\t\t\t<SIF_MsgId>" + padString(msgid, 32) + "</SIF_MsgId>\n");
      msgID = padString(msgid, 32);
      headerB.append("\t\t\t<SIF_Date>" + todayID + "</SIF_Date>\n");
      headerB.append("\t\t\t<SIF_Time Zone=\"UTC-08:00\">" + timeS + "</SIF_Time>\n");
      headerB.append("\t\t\t<SIF_SourceId>Specialed_" + districtNumber +
                     "</SIF_SourceId>\n");
      headerB.append("\t\t</SIF_Header>\n");
      headerB.append("\t\t<SIF_ObjectData>\n");
      headerB.append(
          "\t\t\t<SIF_EventObject ObjectName=\"SERRequestAtomizedDataSet\" Action=\"Add\">\n");
      headerB.append(
          "\t\t\t\t<SERRequestAtomizedDataSet xmlns=\"http://doe.state.la.us/SERRequestAtomizedDataSet.xsd\">\n");

      String sStateID = this.makeString(demoRS.getString("sestateidnum"));
      String sStateUID = this.makeString(demoRS.getString("sestateuid"));

      if (replacestudentgroup) {
        if (originalStateID.trim().length() != 0) {
          sStateID = originalStateID;
        }
      }
      else{
        if (originalStateID.trim().length() != 0) {
          sStateID = originalStateID;
        }
      }
      headerB.append("\t\t\t\t\t<SERRequestAtomized SponsorCode=\"" + districtNumber +
                     "\" BirthDate=\"" + BirthDate + "\" StateIDNumber=\"" +
                     sStateUID + "\">\n");

      String firstname = this.makeString(demoRS.getString("sefname"));
      String midname = this.makeString(demoRS.getString("semidname"));
      String lastname = this.makeString(this.makeString(demoRS.getString(
          "selname")));
      String iepGrade = this.makeString(demoRS.getString("securgrade"));
      String District = this.makeString(demoRS.getString("sedistrict"));

      firstname = replaceIllegalCharacters(firstname);
      midname = replaceIllegalCharacters(midname);
      lastname = replaceIllegalCharacters(lastname);

      // With replacestudentgroup set, the header ends right after SERRequestAtomized opens, and
      // the group fragments follow directly.
      if (!replacestudentgroup) {
        // Example: isNewToSER set gives Add; only isNewStudentInSystem set gives Change; neither
        // set gives NoChange.
        if (isNewToSER) {
          headerB.append(
                  "\t\t\t\t\t\t<Student Action=\"Add\">\n");
        } else if(!isNewToSER && isNewStudentInSystem) {
          headerB.append(
              "\t\t\t\t\t\t<Student Action=\"Change\">\n");
        }
        else{
          headerB.append(
              "\t\t\t\t\t\t<Student Action=\"NoChange\">\n");
        }
        headerB.append("\t\t\t\t\t\t\t<StateIDNumber>" +
                       this.makeString(demoRS.getString("sestateuid")) +
                       "</StateIDNumber>\n");
        headerB.append("\t\t\t\t\t\t\t<LegacyStateIDNumber>" +
                       this.makeString(demoRS.getString("sestateidnum")) +
                       "</LegacyStateIDNumber>\n");
        headerB.append("\t\t\t\t\t\t\t<FirstName>" + firstname + "</FirstName>\n");
        headerB.append("\t\t\t\t\t\t\t<MiddleName>" + midname + "</MiddleName>\n");
        headerB.append("\t\t\t\t\t\t\t<LastName>" + lastname + "</LastName>\n");
        headerB.append("\t\t\t\t\t\t\t<Suffix>" +
                       this.makeString(demoRS.getString("sesuffix")) + "</Suffix>\n");
        headerB.append("\t\t\t\t\t\t\t<BirthDate>" + BirthDate + "</BirthDate>\n");

        // Same ethnicity, language and grade handling as createHeader.
        String ethCodes = this.makeString(demoRS.getString("sesethnic"));
        if (ethCodes.equals("") || !ethCodes.contains("Y")) {
          String testEthnic = this.GetMissingDemoFieldData(sidno, "stethnic");
          testEthnic = seSpedMasterLogic.convertEthnicCodes(testEthnic);
          if(testEthnic.equals("")){
            testEthnic = this.makeString(demoRS.getString("seethnic"));
          }
          ethCodes = convertSEthnicCodes(testEthnic);
        }
        headerB.append(addEthnicCodes(ethCodes,
                                      this.makeString(demoRS.getString("seethnic"))));
        headerB.append("\t\t\t\t\t\t\t<Gender>" + Gender + "</Gender>\n");
        String domlangS = this.makeString(demoRS.getString("sedomhomelangcode"));
        if (domlangS.equals("") || domlangS.trim().equals("98")) {
          domlangS = "01";
        }
        headerB.append("\t\t\t\t\t\t\t<DominantLanguageCode>" + domlangS +
                       "</DominantLanguageCode>\n");
        if (! (iepGrade.equals(""))) {
          if (iepGrade.equals("-1")) {
            iepGrade = "20";
          }
          if (iepGrade.equals("00")) {
            iepGrade = "25";
          }
        }
        if (currGrade.equals("00")) {
          currGrade = "25";
        }
        if (currGrade.equals("-1")) {
          if (iepGrade.equals("")) {
            currGrade = "20";
          }
          else {
            currGrade = iepGrade;
          }
        }
        if (currGrade.equals("")) {
          currGrade = iepGrade;
        }

        String tempGrade = currGrade;
        if (currGrade.equals("09") || currGrade.equals("9")) {
          isInCodeStore inSpec = new isInCodeStore(new java.util.Date(),
                                                   this.dlink.getConnection(),
                                                   District,
                                                   "SPEC",
                                                   "'TRA'",
                                                   sidno);
          if (inSpec.isInCodeStore(sidno)) {
            tempGrade = "T9";
          }
        }

        headerB.append("\t\t\t\t\t\t\t<CurrentGradeCode>" + tempGrade +
                              "</CurrentGradeCode>\n");
        headerB.append("\t\t\t\t\t\t\t<IepAuthoritySsn>" + iepssn + "</IepAuthoritySsn>\n");
        // Student closes without a newline because the following group fragments begin with one.
        headerB.append(
            "\t\t\t\t\t\t</Student>");
        // Stamping happens only when a Student element was written; with replacestudentgroup set,
        // those history rows are not stamped here.
        SetHeaderTransmissionID();
      }

      String headerS = headerB.toString();

      return headerS;
    }
    catch (Exception e) {
      e.printStackTrace();
      return "";
    }

  }

  /**
   * Writes ethnicity in one of two forms. When the current date is after a fixed cutoff, it writes
   * six Eth boolean elements from positions 0 to 5 of ethCodes; otherwise it writes a single
   * EthnicCode holding the raw code. ethCodes needs at least six characters, or substring throws
   * to the caller.
   */
  private String addEthnicCodes(String ethCodes, String ethnic){
    Date today = new Date();
    String testDateS = "05/06/2010";
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    Date testDate = null;
    try {
      testDate = sdf.parse(testDateS);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    String header = "";
    if(today.after(testDate)){
    header = "\t\t\t\t\t\t\t<EthHispanic>"+convert2BooleanString(ethCodes.substring(0,1))+"</EthHispanic>\n";
    header += "\t\t\t\t\t\t\t<EthAmerIndianAlaskan>"+convert2BooleanString(ethCodes.substring(1,2))+"</EthAmerIndianAlaskan>\n";
    header += "\t\t\t\t\t\t\t<EthAsian>"+convert2BooleanString(ethCodes.substring(2,3))+"</EthAsian>\n";
    header += "\t\t\t\t\t\t\t<EthBlack>"+convert2BooleanString(ethCodes.substring(3,4))+"</EthBlack>\n";
    header += "\t\t\t\t\t\t\t<EthHawPacIslander>"+convert2BooleanString(ethCodes.substring(4,5))+"</EthHawPacIslander>\n";
    header += "\t\t\t\t\t\t\t<EthWhite>"+convert2BooleanString(ethCodes.substring(5,6))+"</EthWhite>\n";
    }
    else
      header = "\t\t\t\t\t\t\t<EthnicCode>"+ethnic+"</EthnicCode>\n";
    return header;
  }

    /**
     * Reads the nine ESYP eligibility criteria of the current specialed record into a comma list,
     * then appends six Elig boolean elements to xmldata by searching that list for codes. Example:
     * criterion 1 set to 02 and criterion 3 set to 07 give a list with 02 and 07, so EligCritical1
     * and EligExcessive are true and the rest false, EligRegression included.
     */
    private String BuildEligibilityCriteriaData(String sidno){
        String selectspedS = "";
      String CriteriaListS = "";
      StringBuilder TestList = new StringBuilder("");
        // The list starts with a space, so an all-empty criteria set leaves only whitespace before
        // scrubbing.
        TestList.append(" ");
        try{
        selectspedS = "SELECT seesypeligcrit1, seesypeligcrit2, seesypeligcrit3, seesypeligcrit4, seesypeligcrit5, seesypeligcrit6, seesypeligcrit7, seesypeligcrit8, seesypeligcrit9 FROM specialed WHERE sesidno='" + sidno + "' and " + "sedatabase='CURRENT' ";

            if(!refernum.equals("0")){
                selectspedS+=" and serefernum = '"+refernum+"'";
            }

        ResultSet elementRS = this.dlink.executeQuery(selectspedS, false);
        if ((elementRS != null) && elementRS.first()) {
                // A comma goes before every non-empty criterion after the first column, even when
                // earlier columns were empty.
                for (int i = 1; i < 10; i++){
                    String Crit = StringUtil.scrub(elementRS.getString("seesypeligcrit" + i));
                    if(!Crit.equals(""))
                    {
                        if(i > 1)
                        {
                            TestList.append(",");
                        }
                        TestList.append(Crit);
                    }
                }
            }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        // Matching below is by substring, so any criterion value that contains a code counts as
        // that code.
        CriteriaListS = StringUtil.scrub(TestList.substring(0));
        // Regression is true when criterion 01 is listed or no criteria are set
        if (!CriteriaListS.contains("01") && !CriteriaListS.equals("")) {
            xmldata.append("\n\t\t\t\t\t\t\t<EligRegression>false</EligRegression>");
        }
        else{
            xmldata.append("\n\t\t\t\t\t\t\t<EligRegression>true</EligRegression>");
        }
        // Codes 04 and 08 set no element here; every element is written false when its code is
        // absent.
        if(CriteriaListS.contains("02")){
            xmldata.append("\n\t\t\t\t\t\t\t<EligCritical1>true</EligCritical1>");
        }
        else{
            xmldata.append("\n\t\t\t\t\t\t\t<EligCritical1>false</EligCritical1>");
        }
        if(CriteriaListS.contains("03")){
            xmldata.append("\n\t\t\t\t\t\t\t<EligCritical2>true</EligCritical2>");
        }
        else{
            xmldata.append("\n\t\t\t\t\t\t\t<EligCritical2>false</EligCritical2>");
        }
        if(CriteriaListS.contains("05")){
            xmldata.append("\n\t\t\t\t\t\t\t<EligEmployment>true</EligEmployment>");
        }
        else{
            xmldata.append("\n\t\t\t\t\t\t\t<EligEmployment>false</EligEmployment>");
        }
        if(CriteriaListS.contains("06")){
            xmldata.append("\n\t\t\t\t\t\t\t<EligTransitionPartB>true</EligTransitionPartB>");
        }
        else{
            xmldata.append("\n\t\t\t\t\t\t\t<EligTransitionPartB>false</EligTransitionPartB>");
        }
        if(CriteriaListS.contains("07")){
            xmldata.append("\n\t\t\t\t\t\t\t<EligExcessive>true</EligExcessive>");
        }
        else{
            xmldata.append("\n\t\t\t\t\t\t\t<EligExcessive>false</EligExcessive>");
        }
        if(CriteriaListS.contains("09")){
            xmldata.append("\n\t\t\t\t\t\t\t<EligExtenuating>true</EligExtenuating>");
        }
        else{
            xmldata.append("\n\t\t\t\t\t\t\t<EligExtenuating>false</EligExtenuating>");
        }
        return CriteriaListS;
    }
    
    /**
     * Writes the initial service elements of EsypEligibility. Values come from that date's pending
     * history rows, and any that are still empty come from the first-service columns of specialed.
     * The setting then picks which of the three InitialServiceLoc flags is true.
     */
    private void CompleteESYPEligibilityInitialService(String sidno, String modifieddate)
    {
        try {
            String ServiceCode = "";
            String ServiceProvider = "";
            String ServiceSetting = "";

            // Reads the EsypEligibility rows of this date directly, because the Initial fragments
            // in the map were held back from output.
            String selectSERGroupsS =
                    "SELECT DISTINCT segroup, sesergrouporder, seserfieldorder, seserfield, senewvalue from specialedhistory WHERE segroup!='' and sesidno='" +
                    sidno.trim() + "' and seacknowledgestatus!='S' and seacknowledgestatus!='W' " +
                    "and sedateofchange='" + modifieddate.trim() + "' " +
                    "and segroup = 'EsypEligibility'";

            selectSERGroupsS += " ORDER BY sesergrouporder, seserfieldorder";
            
            ResultSet rs = this.dlink.executeQuery(selectSERGroupsS);
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    String seserfield = StringUtil.scrub(rs.getString("seserfield"));
                    String senewvalue = StringUtil.scrub(rs.getString("senewvalue"));
                    // Rows are ordered by group and field order, so a field that appears in
                    // several rows keeps the last value read.
                    if(seserfield.equals("InitialServiceCode"))
                        ServiceCode = senewvalue;
                    if(seserfield.equals("InitialServiceProvider"))
                        ServiceProvider = senewvalue;
                    if(seserfield.equals("InitialSettingCode"))
                        ServiceSetting = senewvalue;
                }
            }
            // The fallback runs when any one of the three values is empty, and it fills only the
            // empty ones.
            if(ServiceCode.equals("") || ServiceProvider.equals("") || ServiceSetting.equals(""))
            {
                String selectspedS = "SELECT seesypservprovrssn1, seesypservset1, seesypservprovdcode1 FROM specialed WHERE sesidno='" + sidno + "' and " + "sedatabase='CURRENT' ";
                if (!refernum.equals("0"))
                  selectspedS += " and serefernum = '" + refernum + "'";

                ResultSet testOrig = this.dlink.executeQuery(selectspedS);
                if(testOrig.first())
                {
                    if(ServiceCode.equals(""))
                        ServiceCode = StringUtil.scrub(testOrig.getString("seesypservprovdcode1"));
                    if(ServiceProvider.equals(""))
                        ServiceProvider = StringUtil.scrub(testOrig.getString("seesypservprovrssn1"));
                    if(ServiceSetting.equals(""))
                        ServiceSetting = StringUtil.scrub(testOrig.getString("seesypservset1"));
                }
            }
            // InitialServiceCode and InitialServiceProvider are written even when empty.
            xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceCode>").append(ServiceCode).append("</InitialServiceCode>");
            // With a service code, setting 01 marks regular class, 06 community, 02 special class,
            // and any other setting regular class. With no service code, all three flags are false
            // whatever the setting.
            if(!ServiceCode.equals("")){
                if (ServiceSetting.equals("01")){
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocRegClass>true</InitialServiceLocRegClass>");
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocCommunity>false</InitialServiceLocCommunity>");
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocSpecialClass>false</InitialServiceLocSpecialClass>");
                }
                else if (ServiceSetting.equals("06")){
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocRegClass>false</InitialServiceLocRegClass>");
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocCommunity>true</InitialServiceLocCommunity>");
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocSpecialClass>false</InitialServiceLocSpecialClass>");
                }
                else if (ServiceSetting.equals("02")){
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocRegClass>false</InitialServiceLocRegClass>");
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocCommunity>false</InitialServiceLocCommunity>");
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocSpecialClass>true</InitialServiceLocSpecialClass>");
                }
                else{
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocRegClass>true</InitialServiceLocRegClass>");
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocCommunity>false</InitialServiceLocCommunity>");
                    xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocSpecialClass>false</InitialServiceLocSpecialClass>");
                }
            }
            else{
                xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocRegClass>false</InitialServiceLocRegClass>");
                xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocCommunity>false</InitialServiceLocCommunity>");
                xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceLocSpecialClass>false</InitialServiceLocSpecialClass>");
            }
            xmldata.append("\n\t\t\t\t\t\t\t<InitialServiceProvider>").append(ServiceProvider).append("</InitialServiceProvider>");
        }
        catch (Exception e) {
            System.out.println("Error occured while trying to add the initial service data to the esyp elibigility group: "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void CompleteESYPService(String sidno, String modifieddate)
    {
    }

    /**
     * Only an exact Y gives true; lowercase y, N and anything else give false.
     */
    private String convert2BooleanString(String flag)
    {
        String result = "false";
        if(flag.equals("Y"))
            result = "true";
        return result;
    }

  /**
   * Right-pads with zeros up to pad characters, or cuts the string to its first pad characters.
   * Example: an 18-character id with pad 32 gains fourteen zeros, and a 35-character id loses its
   * last three characters.
   */
  private String padString(String aString, int pad){
    if(aString.length()<pad){

      while(aString.length()<pad){
        aString+="0";
      }
    }
    else
      aString = aString.substring(0, pad);

    return aString;
  }

  /**
   * Closes the elements opened by the header builders, from SERRequestAtomized out to SIF_Message.
   * It starts with a newline because the Student and group elements end without one.
   */
  private String createFooter() {
    StringBuffer headerB = new StringBuffer("");

    headerB.append("\n\t\t\t\t\t</SERRequestAtomized>\n");
    headerB.append("\t\t\t\t</SERRequestAtomizedDataSet>\n");
    headerB.append("\t\t\t</SIF_EventObject>\n");
    headerB.append("\t\t</SIF_ObjectData>\n");
    headerB.append("\t</SIF_Event>\n");
    headerB.append("</SIF_Message>\n");

    String headerS = headerB.toString();

    return headerS;
  }

  /**
   * Null-safe trim applied to every database value. It also removes ampersands, so names and codes
   * never carry one into the XML.
   */
  private String makeString(String temp) {
        if (temp == null) {
            temp = "";
        } else {
            temp = temp.trim();
        }
      if(temp.contains("&"))
        temp = temp.replace("&", "");
        return temp;
    }

  private String currentSystemDate() {
    String repdate = null;
    String reptime = null;
    java.text.SimpleDateFormat dateform = new java.text.SimpleDateFormat();
    java.text.SimpleDateFormat timeform = new java.text.SimpleDateFormat();
    String dateformat = "MM-dd-yyyy";
    String timeformat = " hh:mm:ss ";

    String currtime = null;
    String currdate = null;

    GregorianCalendar realDate = new GregorianCalendar();
    realDate.add(Calendar.SECOND, 3);
    dateform.applyPattern(dateformat);
    currdate = dateform.format(realDate.getTime());

    timeform.applyPattern(timeformat);
    currtime = timeform.format(realDate.getTime());
    repdate = currdate;

    return repdate;
  }
  
  /**
   * Fixed version string, printed by the three-flag generateXML.
   */
  public String getVersion(){
      return "08.11.15";
  }
}

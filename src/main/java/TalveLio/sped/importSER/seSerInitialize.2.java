package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class seSerInitialize {
  private HashMap ssnM = new HashMap(1, 1);
  private PCLDataLink _DLINK = null;
  private String DistrictS = "";
  private String infoS2 = "";
  private String saveSsn = "";
  private String sidNo = "";
  private boolean dupSsn = false;              //set when the record's state ID matches the one processed before
  private String LAST = "";
  private String FIRST = "";
  private String MI = "";
  private String SUFFIX = "";
  private String SIDNO = "";
  private String SSN = "";
  private String StateID = "";
  private String USER = "seSerInitialize";
  private int start2 = 0;
  private int endI = 0;
  private int endI2 = 0;
  private int referralnumber = 0;
  private int IllegalReferralCaseCount = 0;
  private Vector IllegalReferralCaseList = new Vector();

  // Builds the specialed record(s) for one SER import line and writes them to the database.
  private void createSpecEdRec(String infoS) {
    String partS = "";
    String codeS = "";
    StringBuffer insertSB = new StringBuffer("INSERT into specialed (");
    StringBuffer valueSB = new StringBuffer("");
    boolean removeAll = true;

    String StateIdNum = "";
    String StateSSNIdNumber = "";
    String LastName = "";
    String FirstName = "";
    String MiddleName = "";
    String SuffixName = "";
    String BirthDate = "";
    String EthnicCode = "";
    String EthHispanic = "";
    String EthAmerIndian = "";
    String EthAsian = "";
    String EthBlack = "";
    String EthHawPacIslander = "";
    String EthWhite = "";
    String GenderCode = "";
    String LanguageCode = "";
    String ProfCurGrade = "";
    String GuardianTitle = "";
    String GuardianFirstName = "";
    String GuardianMiddleName = "";
    String GuardianLastName = "";
    String GuardianSuffixName = "";

    String DistrictCode = "";
    String JurisBeginDate = "";
    String JurisEndDate = "";
    String LocalIdNumber = "";
    String SchoolCode = "";
    String SpecEdEntryDate = "";
    String ProgramExitDate = "";
    String ProgramExitCode = "";
    String ReevaluationDeclineDate = "";
    String TransTypeCode = "";
    String TransCareerCode = "";
    String TransContactCode = "";
    String TransLivArrangeCode = "";
    String TransPostSecCode = "";
    String TransPlanWorkFlag = "";
    String TransWorkEnvCode = "";
    String TransWorkHours = "";
    String TransRecCode = "";
    String TransRecAgencyCode = "";
    String RecReqPaServDate = null;
    String PreRefReasonCode = "";
    String ScreenDecDate = null;
    String ScreenDecCode = "";
    String GradePlaceReqCode = "";
    String SurParNeedCode = "";
    String SurParAssignDate = null;
    String SurParEndDate = null;
    String PreRefTransPartCFlag = "";
    String PreRefTransMeetNoteRcvDate = null;
    String PreRefTransMeetDate = null;
    String ReasonReqCode = "";
    String ScreeningCode = "";
    String ScrenCode = "";
    String ScrenDate = null;
    String ScrenResult = "";
    String SaveBeginYear = null;
    String BeginSchoolYear = null;
    String EndSchoolYear = null;
    String BeginDate = null;
    String EndDate = null;
    String ExitReasonCode = "";
    String IepReasonCode = "";
    String TotalInstrDayMinutes = "";
    String NumberDays = null;
    String IepDecCode = "";
    String NumberMinutesDay = null;
    String IepMeetingDate = null;
    String IepRefCode = "";
    String ScreeningDecDate = null;
    String TransportCode = "";
    String CritCode = "";
    String ServiceCode = "";
    String ProvSsn = "";
    String SettingCode = "";

    dupSsn = false;

    partS = "";
    int start = infoS.indexOf("Sprof");
    int endI = 0;
    int count = 0;
    String tempDistrictCode = this.DistrictS;

    if (start >= 0) {
      HashMap stuDataMap = buildStudentData(infoS);
      start += 15;
      endI = start + 9;
      boolean recordDeleted = false;
      if (infoS.length() >= endI) {
        StateIdNum = makeString((String)stuDataMap.get("stateid"));
        StateSSNIdNumber = makeString((String)stuDataMap.get("statessnid"));

        String tempS = getPart(StateSSNIdNumber, "n",
                               "sestateidnum");
        getPart(StateIdNum, "n", "sestateuid");
        if (this.StateID.contains("NO"))
          this.StateID = "";
        if (this.SSN.equals(StateSSNIdNumber) || this.StateID.equals(StateIdNum)) {
          dupSsn = true;  //duplicate record, nothing is written for it
          System.out.println("found duplicate State ID: " + this.SSN + ": " +
                             StateSSNIdNumber);
          return;
        }
        this.StateID = StateIdNum;
        this.SSN = StateSSNIdNumber;
        saveSsn = StateSSNIdNumber;
        ssnM.put(this.SSN, this.SSN); //add ssn to list
        if (partS.equals("")) {
          partS = tempS;
          insertSB.append("sestateidnum");
          valueSB.append(getValue(StateSSNIdNumber, "n", "sestateidnum"));
          this.sidNo = makeString((String)stuDataMap.get("sidno"));
          SIDNO = this.sidNo;
          tempS = getPart(this.sidNo, "n", "sesidno");
          partS = partS + ", " + tempS;
          insertSB.append(", sesidno");
          valueSB.append(", " + getValue(this.sidNo, "n", "sesidno"));
          tempS = getPart(StateIdNum, "n", "sestateuid");
          partS = partS + ", " + tempS;
          insertSB.append(", sestateuid");
          valueSB.append(", " + getValue(StateIdNum, "n", "sestateuid"));
        } else {
          partS = partS + ", " + tempS;
          insertSB.append(", sestateidnum");
          valueSB.append(", " + getValue(StateSSNIdNumber, "n", "sestateidnum"));
          this.sidNo = makeString((String)stuDataMap.get("sidno"));
          SIDNO = this.sidNo;
          tempS = getPart(this.sidNo, "n", "sesidno");
          partS = partS + ", " + tempS;
          insertSB.append(", sesidno");
          valueSB.append(", " + getValue(this.sidNo, "n", "sesidno"));
          tempS = getPart(StateIdNum, "n", "sestateuid");
          partS = partS + ", " + tempS;
          insertSB.append(", sestateuid");
          valueSB.append(", " + getValue(StateIdNum, "n", "sestateuid"));
        }
      }
      FirstName = makeString((String)stuDataMap.get("firstname"));
      FIRST = FirstName;
      String tempS = getPart(FirstName, "a", "sefname");
      if (partS.equals("")) {
        partS = tempS;
        insertSB.append("sefname");
        valueSB.append(getValue(FirstName, "a", "sefname"));
      } else {
        partS = partS + ", " + tempS;
        insertSB.append(", sefname");
        valueSB.append(", " + getValue(FirstName, "a", "sefname"));
      }
      MiddleName = makeString((String)stuDataMap.get("middlename"));
      MI = MiddleName;
      tempS = getPart(MiddleName, "a", "semidname");
      if (partS.equals("")) {
        partS = tempS;
        insertSB.append("semidname");
        valueSB.append(getValue(MiddleName, "a", "semidname"));
      } else {
        partS = partS + ", " + tempS;
        insertSB.append(", semidname");
        valueSB.append(", " + getValue(MiddleName, "a", "semidname"));
      }
      LastName = makeString((String)stuDataMap.get("lastname"));
      LAST = LastName;
      tempS = getPart(LastName, "a", "selname");
      if (partS.equals("")) {
        partS = tempS;
        insertSB.append("selname");
        valueSB.append(getValue(LastName, "a", "selname"));
      } else {
        partS = partS + ", " + tempS;
        insertSB.append(", selname");
        valueSB.append(", " + getValue(LastName, "a", "selname"));
      }
      SuffixName = makeString((String)stuDataMap.get("suffix"));
      tempS = getPart(SuffixName, "a", "sesuffix");
      SUFFIX = SuffixName;
      if (partS.equals("")) {
        partS = tempS;
        insertSB.append("sesuffix");
        valueSB.append(getValue(SuffixName, "a", "sesuffix"));
      } else {
        partS = partS + ", " + tempS;
        insertSB.append(", sesuffix");
        valueSB.append(", " + getValue(SuffixName, "a", "sesuffix"));
      }
      BirthDate = makeString((String)stuDataMap.get("birthdate"));
      tempS = getPart(BirthDate, "d", "secbdate");
      if (partS.equals("")) {
        partS = tempS;
        insertSB.append("secbdate");
        valueSB.append(getValue(BirthDate, "d", "secbdate"));
      } else {
        partS = partS + ", " + tempS;
        insertSB.append(", secbdate");
        valueSB.append(", " + getValue(BirthDate, "d", "secbdate"));
      }

      try {
        // district 029 keeps its existing records instead of deleting them
        if (tempDistrictCode.equals("029"))
          removeAll = false;

        if (removeAll) {
          count = _DLINK.executeUpdate(
              "delete from specialed where (sestateuid = '" + this.StateID +
              "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum='" + this.SSN + "'");
          _DLINK.execute(
              "delete from specialedeval where (svstateuid = '" + this.StateID +
              "' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID') OR sestateidnum='" + this.SSN + "'");
          _DLINK.execute(
              "delete from specialedservices where (ssstateuid = '" + this.StateID +
              "' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR sestateidnum='" + this.SSN + "'");
          _DLINK.execute(
              "delete from specialedifsp where (sfstateuid = '" + this.StateID +
              "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum='" + this.SSN + "'");
          _DLINK.execute(
              "delete from specialedhistory where (shstateuid = '" + this.StateID +
              "' AND shstateuid is not null AND shstateuid != '' AND shstateuid != 'NO GUID') OR sestateidnum='" + this.SSN + "'");
          _DLINK.execute(
              "delete from specialediep where (sistateuid = '" + this.StateID +
              "' AND sistateuid is not null AND sistateuid != '' AND sistateuid != 'NO GUID') OR sestateidnum='" + this.SSN + "'");

          if (count == 0)
            recordDeleted = false;
          else{
            recordDeleted = true;
          }

          if (!recordDeleted) {
            count = _DLINK.executeUpdate(
                "delete from specialed where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            _DLINK.executeUpdate(
                "delete from specialedeval where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            _DLINK.executeUpdate(
                "delete from specialedservices where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            _DLINK.executeUpdate(
                "delete from specialedifsp where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            _DLINK.executeUpdate(
                "delete from specialedhistory where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            _DLINK.executeUpdate(
                "delete from specialediep where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            if (count == 0){
              System.out.println("Could not delete "+LAST+" "+FIRST);
            }
            else{
              recordDeleted = true;
            }
          }
        } //end of if (removeAll) check
      } catch (Exception e) {
        e.printStackTrace();
      }

      EthnicCode = makeString((String)stuDataMap.get("ethnic"));
      String newEthnicCode = makeString((String)stuDataMap.get("sesethnic"));
      String tempEthnic = getPart(newEthnicCode, "a",
                                  "sesethnic");
      if (partS.equals("")) {
        partS = tempEthnic;
        insertSB.append("sesethnic");
        valueSB.append(getValue(newEthnicCode, "a", "sesethnic"));
      } else {
        partS = partS + ", " + tempEthnic;
        insertSB.append(", sesethnic");
        valueSB.append(", " + getValue(newEthnicCode, "a", "sesethnic"));
      }
      String ethnic = EthnicCode;
      if (ethnic.length() > 0) {
        tempEthnic = getPart(ethnic, "a", "seethnic");
        if (partS.equals("")) {
          partS = tempEthnic;
          insertSB.append("seethnic");
          valueSB.append(getValue(ethnic, "a", "seethnic"));
        } else {
          partS = partS + ", " + tempEthnic;
          insertSB.append(", seethnic");
          valueSB.append(", " + getValue(ethnic, "a", "seethnic"));
        }
      }
      GenderCode = makeString((String)stuDataMap.get("gender"));
      tempDistrictCode = getPart(GenderCode, "a",
                                 "segender");
      if (partS.equals("")) {
        partS = tempDistrictCode;
        insertSB.append("segender");
        valueSB.append(getValue(GenderCode, "a", "segender"));
      } else {
        partS = partS + ", " + tempDistrictCode;
        insertSB.append(", segender");
        valueSB.append(", " + getValue(GenderCode, "a", "segender"));
      }
      LanguageCode = makeString((String)stuDataMap.get("homelanguage"));
      tempDistrictCode = getPart(LanguageCode, "a",
                                 "sedomhomelangcode");
      if (partS.equals("")) {
        partS = tempDistrictCode;
        insertSB.append("sedomhomelangcode");
        valueSB.append(getValue(LanguageCode, "a", "sedomhomelangcode"));
      } else {
        partS = partS + ", " + tempDistrictCode;
        insertSB.append(", sedomhomelangcode");
        valueSB.append(", " + getValue(LanguageCode, "a", "sedomhomelangcode"));
      }
      ProfCurGrade = makeString((String)stuDataMap.get("grade"));
      tempDistrictCode = getPart(ProfCurGrade, "a",
                                 "securgrade");
      if (partS.equals("")) {
        partS = tempDistrictCode;
        insertSB.append("securgrade");
        valueSB.append(getValue(ProfCurGrade, "a", "securgrade"));
      } else {
        partS = partS + ", " + tempDistrictCode;
        insertSB.append(", securgrade");
        valueSB.append(", " + getValue(ProfCurGrade, "a", "securgrade"));
      }

    }
    start = infoS.indexOf("ParGd");
    if (start >= 0) {
      start += 5;
      endI = start + 5;
      if (infoS.length() >= endI) {
        GuardianTitle = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(GuardianTitle, "a",
                                   "seguardtitle");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seguardtitle");
          valueSB.append(getValue(GuardianTitle, "a", "seguardtitle"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seguardtitle");
          valueSB.append(", " + getValue(GuardianTitle, "a", "seguardtitle"));
        }
      }

      start = endI;
      endI = start + 15;
      if (infoS.length() >= endI) {
        GuardianFirstName = makeString(infoS.substring(start, endI));
        GuardianFirstName = GuardianFirstName.replace('\'','`');
        tempDistrictCode = getPart(GuardianFirstName, "a",
                                   "seguardfname");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seguardfname");
          valueSB.append(getValue(GuardianFirstName, "a", "seguardfname"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seguardfname");
          valueSB.append(", " + getValue(GuardianFirstName, "a", "seguardfname"));
        }
      }

      start = endI;
      endI = start + 15;
      if (infoS.length() >= endI) {
        GuardianMiddleName = makeString(infoS.substring(start, endI));
        GuardianMiddleName = GuardianMiddleName.replace('\'','`');
        tempDistrictCode = getPart(GuardianMiddleName, "a",
                                   "seguardmidname");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seguardmidname");
          valueSB.append(getValue(GuardianMiddleName, "a", "seguardmidname"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seguardmidname");
          valueSB.append(", " + getValue(GuardianMiddleName, "a",
                                         "seguardmidname"));
        }
      }

      start = endI;
      endI = start + 20;
      if (infoS.length() >= endI) {
        GuardianLastName = makeString(infoS.substring(start, endI));
        GuardianLastName = GuardianLastName.replace('\'','`');
        tempDistrictCode = getPart(GuardianLastName, "a",
                                   "seguardlname");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seguardlname");
          valueSB.append(getValue(GuardianLastName, "a", "seguardlname"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seguardlname");
          valueSB.append(", " + getValue(GuardianLastName, "a", "seguardlname"));
        }
      }

      start = endI;
      endI = start + 3;
      if (infoS.length() >= endI) {
        GuardianSuffixName = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(GuardianSuffixName, "a",
                                   "seguardsuffix");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seguardsuffix");
          valueSB.append(getValue(GuardianSuffixName, "a", "seguardsuffix"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seguardsuffix");
          valueSB.append(", " + getValue(GuardianSuffixName, "a", "seguardsuffix"));
        }
      }
    }

    start = infoS.indexOf("Juris");
    if (start >= 0) {
      start += 5;
      endI = start + 3;
      if (infoS.length() >= endI) {
        DistrictCode = this.DistrictS;
        tempDistrictCode = getPart(DistrictCode, "a",
                                   "sedistrict");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sedistrict");
          valueSB.append(getValue(DistrictCode, "a", "sedistrict"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sedistrict");
          valueSB.append(", " + getValue(DistrictCode, "a", "sedistrict"));
        }
      }

      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        JurisBeginDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(JurisBeginDate, "d",
                                   "sejurisbegindate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sejurisbegindate");
          valueSB.append(getValue(JurisBeginDate, "d", "sejurisbegindate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sejurisbegindate");
          valueSB.append(", " + getValue(JurisBeginDate, "d", "sejurisbegindate"));
        }
      }

      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        JurisEndDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(JurisEndDate, "d",
                                   "sejurisenddate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sejurisenddate");
          valueSB.append(getValue(JurisEndDate, "d", "sejurisenddate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sejurisenddate");
          valueSB.append(", " + getValue(JurisEndDate, "d", "sejurisenddate"));
        }
      }

      start = endI;
      endI = start + 9;
      if (infoS.length() >= endI) {
        LocalIdNumber = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(LocalIdNumber, "a",
                                   "selocalidnum");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("selocalidnum");
          valueSB.append(getValue(LocalIdNumber, "a", "selocalidnum"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", selocalidnum");
          valueSB.append(", " + getValue(LocalIdNumber, "a", "selocalidnum"));
        }
      }

      start = endI;
      endI = start + 6;
      if (infoS.length() >= endI) {
        SchoolCode = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(SchoolCode, "a",
                                   "seschool");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seschool");
          valueSB.append(getValue(SchoolCode, "a", "seschool"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seschool");
          valueSB.append(", " + getValue(SchoolCode, "a", "seschool"));
        }
      }
    }

    start = infoS.indexOf("SpEdA");
    if (start >= 0) {
      start += 5;
      endI = start + 8;
      if (infoS.length() >= endI) {
        SpecEdEntryDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(SpecEdEntryDate, "d",
                                   "sespedentrydate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sespedentrydate");
          valueSB.append(getValue(SpecEdEntryDate, "d", "sespedentrydate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sespedentrydate");
          valueSB.append(", " + getValue(SpecEdEntryDate, "d", "sespedentrydate"));
        }
      }

      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        ProgramExitDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(ProgramExitDate, "d",
                                   "seprogexitdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seprogexitdate");
          valueSB.append(getValue(ProgramExitDate, "d", "seprogexitdate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seprogexitdate");
          valueSB.append(", " + getValue(ProgramExitDate, "d", "seprogexitdate"));
        }
      }

      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        ProgramExitCode = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(ProgramExitCode, "a",
                                   "sespprogexitcode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sespprogexitcode");
          valueSB.append(getValue(ProgramExitCode, "a", "sespprogexitcode"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sespprogexitcode");
          valueSB.append(", " + getValue(ProgramExitCode, "a", "sespprogexitcode"));
        }
      }

      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        ReevaluationDeclineDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(ReevaluationDeclineDate, "d",
                                   "sereevaldeclinedate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sereevaldeclinedate");
          valueSB.append(getValue(ReevaluationDeclineDate, "d", "sereevaldeclinedate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sereevaldeclinedate");
          valueSB.append(", " + getValue(ReevaluationDeclineDate, "d", "sereevaldeclinedate"));
        }
      }
    }

    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 13;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransTypeCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransTypeCode, "a",
                                   "setranstypecode" + count);
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 15;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransCareerCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransCareerCode, "a",
                                   "setranscareercode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setranscareercode" + count);
          valueSB.append(getValue(TransCareerCode, "a",
                                  "setranscareercode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setranscareercode" + count);
          valueSB.append("," + getValue(TransCareerCode, "a",
                                       "setranscareercode" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 17;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransContactCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransContactCode, "a",
                                   "setranscontactcode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setranscontactcode" + count);
          valueSB.append(getValue(TransContactCode, "a",
                                  "setranscontactcode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setranscontactcode" + count);
          valueSB.append("," + getValue(TransContactCode, "a",
                                       "setranscontactcode" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 19;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransLivArrangeCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransLivArrangeCode, "a",
                                   "setranslivarrangecode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setranslivarrangecode" + count);
          valueSB.append(getValue(TransLivArrangeCode, "a",
                                  "setranslivarrangecode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setranslivarrangecode" + count);
          valueSB.append("," + getValue(TransLivArrangeCode, "a",
                                       "setranslivarrangecode" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 21;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransPostSecCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransPostSecCode, "a",
                                   "setranspostseccode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setranspostseccode" + count);
          valueSB.append(getValue(TransPostSecCode, "a",
                                  "setranspostseccode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setranspostseccode" + count);
          valueSB.append("," + getValue(TransPostSecCode, "a",
                                       "setranspostseccode" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 23;
      endI = start + 1;
      if (infoS.length() >= endI) {
        TransPlanWorkFlag = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransPlanWorkFlag, "a",
                                   "setransplanworkflag" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setransplanworkflag" + count);
          valueSB.append(getValue(TransPlanWorkFlag, "a",
                                  "setransplanworkflag" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setransplanworkflag" + count);
          valueSB.append("," + getValue(TransPlanWorkFlag, "a",
                                       "setransplanworkflag" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 24;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransWorkEnvCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransWorkEnvCode, "a",
                                   "setransworkenvcode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setransworkenvcode" + count);
          valueSB.append(getValue(TransWorkEnvCode, "a",
                                  "setransworkenvcode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setransworkenvcode" + count);
          valueSB.append("," + getValue(TransWorkEnvCode, "a",
                                       "setransworkenvcode" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    start = infoS.indexOf("ExtPR");
    count = 0;
    while (start >= 0) {
      start += 13;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransRecCode = makeString(infoS.substring(start, endI));
        count++;
        if (count < 4) {
          tempDistrictCode = getPart(TransRecCode, "a",
                                     "setransreccode" + count);
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("setransreccode" + count);
            valueSB.append(getValue(TransRecCode, "a", "setransreccode" + count));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", setransreccode" + count);
            valueSB.append("," + getValue(TransRecCode, "a",
                                         "setransreccode" + count));
          }
        }
      }
      start = infoS.indexOf("ExtPR", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    start = infoS.indexOf("ExtPA");
    count = 0;
    while (start >= 0) {
      start += 15;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransRecAgencyCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransRecAgencyCode, "a",
                                   "setransagencycode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setransagencycode" + count);
          valueSB.append(getValue(TransRecAgencyCode, "a",
                                  "setransagencycode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setransagencycode" + count);
          valueSB.append("," + getValue(TransRecAgencyCode, "a",
                                       "setransagencycode" + count));
        }
      }
      start = infoS.indexOf("ExtPA", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    start = infoS.indexOf("Scren");
    while (start >= 0) {
      start += 5;
      endI = start + 8;
      if (infoS.length() >= endI) {
        ScrenDate = makeString(infoS.substring(start, endI));
      }
      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        ScrenCode = makeString(infoS.substring(start, endI));
      }
      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        ScrenResult = makeString(infoS.substring(start, endI));
      }

      if (ScrenCode.equals("01")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreenheardate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenheardate");
          valueSB.append(getValue(ScrenDate, "d", "sescreenheardate"));
        } else if (insertSB.toString().indexOf("sescreenheardate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenheardate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreenheardate"));
        }
      }
      if (ScrenCode.equals("02")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreenvisdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenvisdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreenvisdate"));
        } else if (insertSB.toString().indexOf("sescreenvisdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenvisdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreenvisdate"));
        }
      }
      if (ScrenCode.equals("03")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreensplangdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensplangdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreensplangdate"));
        } else if (insertSB.toString().indexOf("sescreensplangdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensplangdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreensplangdate"));
        }
      }
      if (ScrenCode.equals("04")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreenmotordate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenmotordate");
          valueSB.append(getValue(ScrenDate, "d", "sescreenmotordate"));
        } else if (insertSB.toString().indexOf("sescreenmotordate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenmotordate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreenmotordate"));
        }
      }
      if (ScrenCode.equals("05")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreenhealthdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenhealthdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreenhealthdate"));
        } else if (insertSB.toString().indexOf("sescreenhealthdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenhealthdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreenhealthdate"));
        }
      }
      if (ScrenCode.equals("06")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreenassttechdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenassttechdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreenassttechdate"));
        } else if (insertSB.toString().indexOf("sescreenassttechdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenassttechdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreenassttechdate"));
        }
      }
      if (ScrenCode.equals("07")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreeneducdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreeneducdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreeneducdate"));
        } else if (insertSB.toString().indexOf("sescreeneducdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreeneducdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sesceeneducdate"));
        }
      }
      if (ScrenCode.equals("08")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreensocialdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensocialdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreensocialdate"));
        } else if (insertSB.toString().indexOf("sescreensocialdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensocialdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreensocialdate"));
        }
      }
      if (ScrenCode.equals("09")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreensensorydate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensensorydate");
          valueSB.append(getValue(ScrenDate, "d", "sescreensensorydate"));
        } else if (insertSB.toString().indexOf("sescreensensorydate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensensorydate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreensensorydate"));
        }
      }
      if (ScrenCode.equals("01")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreenhearrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenhearrescode");
          valueSB.append(getValue(ScrenResult, "a", "sescreenhearrescode"));
        } else if (insertSB.toString().indexOf("sescreenhearrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenhearrescode");
          valueSB.append(", " + getValue(ScrenResult, "a", "sescreenhearrescode"));
        }
      }
      if (ScrenCode.equals("02")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreenvisrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenvisrescode");
          valueSB.append(getValue(ScrenResult, "a", "sescreenvisrescode"));
        } else if (insertSB.toString().indexOf("sescreenvisrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenvisrescode");
          valueSB.append(", " + getValue(ScrenResult, "a", "sescreenvisrescode"));
        }
      }
      if (ScrenCode.equals("03")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreensplangrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensplangrescode");
          valueSB.append(getValue(ScrenResult, "a", "sescreensplangrescode"));
        } else if (insertSB.toString().indexOf("sescreensplangrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensplangrescode");
          valueSB.append(", " + getValue(ScrenResult, "a", "sescreensplangrescode"));
        }
      }
      if (ScrenCode.equals("04")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreenmotorrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenmotorrescode");
          valueSB.append(getValue(ScrenResult, "a", "sescreenmotorrescode"));
        } else if (insertSB.toString().indexOf("sescreenmotorrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenmotorrescode");
          valueSB.append(", " + getValue(ScrenResult, "a", "sescreenmotorrescode"));
        }
      }
      if (ScrenCode.equals("05")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreenhealthrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenhealthrescode");
          valueSB.append(getValue(ScrenResult, "a", "sescreenhealthrescode"));
        } else if (insertSB.toString().indexOf("sescreenhealthrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenhealthrescode");
          valueSB.append(", " + getValue(ScrenResult, "a", "sescreenhealthrescode"));
        }
      }
      if (ScrenCode.equals("06")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreenassttechrescode");

        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenassttechrescode");
          valueSB.append(getValue(ScrenResult, "a",
                                  "sescreenassttechrescode"));
        } else if (insertSB.toString().indexOf("sescreenassttechrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenassttechrescode");
          valueSB.append(", " + getValue(ScrenResult, "a",
                                         "sescreenassttechrescode"));
        }
      }
      if (ScrenCode.equals("07")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreeneducrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreeneducrescode");
          valueSB.append(getValue(ScrenResult, "a",
                                  "sescreeneducrescode"));
        } else if (insertSB.toString().indexOf("sescreeneducrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreeneducrescode");
          valueSB.append(", " + getValue(ScrenResult, "a",
                                         "sescreeneducrescode"));
        }
      }
      if (ScrenCode.equals("08")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreensocialrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensocialrescode");
          valueSB.append(getValue(ScrenResult, "a",
                                  "sescreensocialrescode"));
        } else if (insertSB.toString().indexOf("sescreensocialrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensocialrescode");
          valueSB.append(", " + getValue(ScrenResult, "a",
                                         "sescreensocialrescode"));
        }
      }
      if (ScrenCode.equals("09")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreensensorycode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensensorycode");
          valueSB.append(getValue(ScrenResult, "a",
                                  "sescreensensorycode"));
        } else if (insertSB.toString().indexOf("sescreensensorycode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensensorycode");
          valueSB.append(", " + getValue(ScrenResult, "a",
                                         "sescreensensorycode"));
        }
      }

      start = infoS.indexOf("Scren", start + 1);
    }

    start = infoS.indexOf("EsypE");
    if (start >= 0) {
      start += 5;
      endI = start + 4;
      if (infoS.length() >= endI) {
        BeginSchoolYear = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(BeginSchoolYear, "n",
                                   "seesypbeginschoolyear");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypbeginschoolyear");
          valueSB.append(getValue(BeginSchoolYear, "n", "seesypbeginschoolyear"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypbeginschoolyear");
          valueSB.append(", " + getValue(BeginSchoolYear, "n", "seesypbeginschoolyear"));
        }
      }

      start = endI;
      endI = start + 4;
      if (infoS.length() >= endI) {
        EndSchoolYear = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(EndSchoolYear, "n",
                                   "seesypendschoolyear");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypendschoolyear");
          valueSB.append(getValue(EndSchoolYear, "n", "seesypendschoolyear"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypendschoolyear");
          valueSB.append(", " + getValue(EndSchoolYear, "n", "seesypendschoolyear"));
        }
      }

      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        BeginDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(BeginDate, "d",
                                   "seesypservbegdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypservbegdate");
          valueSB.append(getValue(BeginDate, "d", "seesypservbegdate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypservbegdate");
          valueSB.append(", " + getValue(BeginDate, "d", "seesypservbegdate"));
        }
      }

      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        EndDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(EndDate, "d",
                                   "seesypservenddate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypservenddate");
          valueSB.append(getValue(EndDate, "d", "seesypservenddate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypservenddate");
          valueSB.append(", " + getValue(EndDate, "d", "seesypservenddate"));
        }
      }

      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        ExitReasonCode = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(ExitReasonCode, "a",
                                   "seesypprcompexitreascode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypprcompexitreascode");
          valueSB.append(getValue(ExitReasonCode, "a", "seesypprcompexitreascode"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypprcompexitreascode");
          valueSB.append(", " + getValue(ExitReasonCode, "a", "seesypprcompexitreascode"));
        }
      }

      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        IepDecCode = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(IepDecCode, "a",
                                   "seesypiepdecisioncode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypiepdecisioncode");
          valueSB.append(getValue(IepDecCode, "a", "seesypiepdecisioncode"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypiepdecisioncode");
          valueSB.append(", " + getValue(IepDecCode,
                                         "a", "seesypiepdecisioncode"));
        }
      }

      // skip 8 characters before the minutes per day
      endI += 8;
      start = endI;
      endI = start + 4;
      if (infoS.length() >= endI) {
        TotalInstrDayMinutes = makeString(infoS.substring(start, endI));
        if (TotalInstrDayMinutes.length() > 3) {
          TotalInstrDayMinutes = TotalInstrDayMinutes.substring(1,
              TotalInstrDayMinutes.length());
        }
        tempDistrictCode = getPart(TotalInstrDayMinutes, "n",
                                   "seesypminperday");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypminperday");
          valueSB.append(getValue(TotalInstrDayMinutes, "n",
                                  "seesypminperday"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypminperday");
          valueSB.append(", " + getValue(TotalInstrDayMinutes, "n",
                                         "seesypminperday"));
        }
      }

      start = endI;
      endI = start + 3;
      if (infoS.length() >= endI) {
        NumberDays = makeString(infoS.substring(start, endI));
        if (NumberDays.length() > 3) {
          NumberDays = NumberDays.substring(1,
                                            NumberDays.length());
        }
        tempDistrictCode = getPart(NumberDays, "n", "seesypnumdays");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypnumdays");
          valueSB.append(getValue(NumberDays, "n", "seesypnumdays"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypnumdays");
          valueSB.append(", " + getValue(NumberDays,
                                         "n", "seesypnumdays"));
        }
      }

      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransportCode = makeString(infoS.substring(start, endI));
        if (TransportCode.length() < 2 && !TransportCode.equals("")) {
          TransportCode = "0" + TransportCode;
        }
        tempDistrictCode = getPart(TransportCode, "a",
                                   "seesyptransportcode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesyptransportcode");
          valueSB.append(getValue(TransportCode, "a", "seesyptransportcode"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesyptransportcode");
          valueSB.append(", " + getValue(TransportCode,
                                         "a", "seesyptransportcode"));
        }
      }
    }

    start = infoS.indexOf("EsypO");
    String holdYear = null;
    String tempYear = null;
    count = 0;
    while (start >= 0) {
      start += 5;
      endI = start + 4;
      if (infoS.length() >= endI) {
        holdYear = makeString(infoS.substring(start, endI));
        tempYear = getPart(holdYear, "n", holdYear);
        start = endI;
        endI = start + 2;
        if (BeginSchoolYear.equals(holdYear) && infoS.length() >= endI) {
          count++;
          CritCode = makeString(infoS.substring(start, endI));
          if (CritCode.length() > 1) {
            CritCode = CritCode.substring(1, 2);
          }
          tempDistrictCode = getPart(CritCode, "a", "seesypeligcritcode" + count);
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("seesypeligcritcode" + count);
            valueSB.append(getValue(CritCode, "a", "seesypeligcritcode" + count));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", seesypeligcritcode" + count);
            valueSB.append("," + getValue(CritCode, "a",
                                          "seesypeligcritcode" + count));
          }


          start = endI;
          endI = start + 5;
          if (infoS.length() >= endI) {
            String ServiceOutcomeSpecCount = makeString(infoS.substring(start,
                endI));
            PlugEsypOCnt(CritCode, ServiceOutcomeSpecCount, partS);
          }

          start = endI;
          endI = start + 5;
          if (infoS.length() >= endI) {
            String ServiceOutcomeSpecMet = makeString(infoS.substring(start,
                endI));
            PlugEsypOMet(CritCode, ServiceOutcomeSpecMet, partS);
          }
        }
      }
      start = infoS.indexOf("EsypO", start + 1);
    }

    start = infoS.indexOf("EsySP");
    count = 0;
    holdYear = "";
    tempYear = "";
    count = 0;
    while (start >= 0) {
      start += 5;
      endI = start + 4;
      if (infoS.length() >= endI) {
        holdYear = makeString(infoS.substring(start, endI));
        tempYear = getPart(holdYear, "n", holdYear);
        if (tempYear.equals(SaveBeginYear)) {
          start = endI;
          endI = start + 2;

          if (infoS.length() >= endI) {
            count++;
            String code = "";
            ServiceCode = makeString(infoS.substring(start, endI));
            tempDistrictCode = getPart(ServiceCode, "a", "seesypservprovdcode" + count);
            if (partS.equals("")) {
              partS = tempDistrictCode;
              insertSB.append("seesypservprovdcode" + count);
              valueSB.append(getValue(ServiceCode, "a", "seesypservprovdcode" + count));
            } else {
              partS = partS + ", " + tempDistrictCode;
              insertSB.append(", seesypservprovdcode" + count);
              valueSB.append("," + getValue(ServiceCode, "a",
                                            "seesypservprovdcode" + count));
            }
            start = endI;
            endI = start + 9;
            if (infoS.length() >= endI) {
              code = "";
              count++;
              ProvSsn = makeString(infoS.substring(start, endI));
              tempDistrictCode = getPart(ProvSsn, "a", "seesypservprovrssn" + count);
              if (partS.equals("")) {
                partS = tempDistrictCode;
                insertSB.append("seesypservprovrssn" + count);
                valueSB.append(getValue(ProvSsn, "a", "seesypservprovrssn" + count));
              } else {
                partS = partS + ", " + tempDistrictCode;
                insertSB.append(", seesypservprovrssn" + count);
                valueSB.append("," + getValue(ProvSsn, "a",
                                              "seesypservprovrssn" + count));
              }
            }
          }
        }
      }
      start = infoS.indexOf("EsySP", start + 1);
    }

    start = infoS.indexOf("EsySS");
    count = 0;
    while (start >= 0) {
      String code = "";
      start += 5;
      endI = start + 4;
      if (infoS.length() >= endI) {
        holdYear = makeString(infoS.substring(start, endI));
        tempYear = getPart(holdYear, "n", holdYear);
        if (tempYear.equals(BeginSchoolYear)) {
          start = endI;
          endI = start + 2;

          if (infoS.length() >= endI) {
            count++;
            code = "";
            ServiceCode = makeString(infoS.substring(start, endI));
            if (ServiceCode.equals("seesypservprovdcode" + count)) {}
            start = endI;
            endI = start + 2;

            if (infoS.length() >= endI) {
              SettingCode = makeString(infoS.substring(start, endI));
              tempDistrictCode = getPart(SettingCode, "a", "seesypservset" + count);
              if (partS.equals("")) {
                partS = tempDistrictCode;
                insertSB.append("seesypservset" + count);
                valueSB.append(getValue(SettingCode, "a", "seesypservset" + count));
              } else {
                partS = partS + ", " + tempDistrictCode;
                insertSB.append(", seesypservset" + count);
                valueSB.append("," + getValue(SettingCode, "a",
                                              "seesypservset" + count));
              }

            }
          }
        }
      }
      start = infoS.indexOf("EsySS", start + 1);
    }

    if (partS.equals("")) {
      partS = " sedatabase = 'CURRENT'";
      insertSB.append("sedatabase");
      valueSB.append("'CURRENT'");
    } else {
      partS = partS + ", sedatabase = 'CURRENT'";
      insertSB.append(", sedatabase");
      valueSB.append(", 'CURRENT'");
    }

    StringBuffer saveInsertSB = new StringBuffer(insertSB.toString());
    StringBuffer saveValueSB = new StringBuffer(valueSB.toString());
    String DefaultData = partS;
    RecReqPaServDate = null;
    String partS2 = "";
    String tempS = "";
    referralnumber = 0;
    String TestingDate = "";
    String TestRefCode = "";
    String NameData = LAST + " " + FIRST + " " + MI + " " + SIDNO +
        " referral date: ";

    Vector List = RetriveReferralsOnFile(DistrictCode, this.StateID, this.SSN);

    start = infoS.indexOf("PreRf");
    if (start < 0) {
      if (removeAll) {
        try {
          String temp1S = insertSB.toString()+",seuserfield10"+", seuserlogin, serefernum ) VALUES ("+valueSB.toString()+",\'99\', \'"+USER+"\',"+" 0)";
          _DLINK.executeUpdate(temp1S);
        } catch (Exception ee) {
          ee.printStackTrace();
          System.out.println("Exception in create specialed rec : " + ee);
        }
        try {
          referralnumber++;
          tempS = "serefernum = "+referralnumber + "";
          partS = tempS;
          String updateS = "UPDATE specialed set " + partS +
              " WHERE ((sestateuid = \'" + this.StateID +
              "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
              this.SSN+ "\') AND " +
              "sesidno = \'" + this.SIDNO+ "\'" +
              " AND serefernum = 0";
          _DLINK.executeUpdate(updateS);
        } catch (SQLException sqe) {
          sqe.printStackTrace();
          System.out.println("Exception in update SpecialEd PreRf: " + sqe);
        }
      }
      else{
        try {
          if(List == null || List.isEmpty()){
            String temp1S = insertSB.toString()+",seuserfield10"+", seuserlogin, serefernum ) VALUES ("+valueSB.toString()+",\'99\', \'"+USER+"\',"+" 1)";
            _DLINK.executeUpdate(temp1S);
          }
          else{
            String updateS = "UPDATE specialed set " + partS +
                " WHERE ((sestateuid = \'" + this.StateID +
                "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                this.SSN + "\')  AND " +
                "sesidno = \'" + this.SIDNO +
                "\'" +
                " AND serefernum = 1";
            _DLINK.executeUpdate(updateS);
          }
        } catch (Exception ee) {
          ee.printStackTrace();
          System.out.println("Exception in create specialed rec : " + ee);
        }
      }
    }
    else{
      int CurrentIndex = 0;
      int ReferralCount = RetriveNumberOfReferrals(infoS);
      int ListSize = 0;
      if(List != null && !List.isEmpty()){
        ListSize = List.size();
      }
      boolean firstRec = true;
      while (start >= 0) {
        /*Data collection*/
        start += 5;
        endI = start + 8;
        if(infoS.length() >= endI){
          /*If Clear everything*/
          if(removeAll){
            /*Create a new record */
            try {
              String temp1S = saveInsertSB.toString()+", seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", \'"+USER+"\',"+" 0)";
              _DLINK.executeUpdate(temp1S);
            } catch (Exception ee) {
              ee.printStackTrace();
              System.out.println("Exception in create specialed rec : " + ee);
            }
            try {
              referralnumber++;
              tempS = "serefernum = "+referralnumber + "";
              partS = tempS;
              String updateS = "UPDATE specialed set " + partS +
                  " WHERE ((sestateuid = \'" + this.StateID +
                  "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                  this.SSN + "\') " +
                  " AND sesidno = \'" + this.SIDNO + "\'" +
                  " AND serefernum = 0";
              _DLINK.executeUpdate(updateS);

            } catch (SQLException sqe) {
              sqe.printStackTrace();
              System.out.println("Exception in update SpecialEd PreRf: " + sqe);
            }
            partS = "";
          }
          /*If data need to be compared */
          else{
            /*get next location*/
            int tempStart = endI + 2;
            if(infoS.length() >= tempStart){
              TestRefCode= makeString(infoS.substring(endI, tempStart));
            }
            else{
              TestRefCode = "";
            }

            /* Get next data set */
            int tempEnd = tempStart + 8;
            if(infoS.length() >= tempEnd){
              TestingDate= makeString(infoS.substring(tempStart, tempEnd));
            }
            else{
              TestingDate = "";
            }

            TestingDate = FormatDate(TestingDate);

            /*If there is a list */
            if(List != null && !List.isEmpty()){
              String tCount = ReferralCount+"";
              /* See if there are more dates/records then there should be */
              if(ReferralCount > ListSize){
                /*Create a New Record */
                try {
                  String temp1S = "";
                  if(TestingDate.equals("") || TestingDate.equals("null")){
                    temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", null, \'"+USER+"\', "+ReferralCount+")";
                  }
                  else{
                    temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", \'"+TestingDate+"\', \'"+USER+"\', "+ReferralCount+")";
                  }
                  _DLINK.executeUpdate(temp1S);
                } catch (Exception ee) {
                  ee.printStackTrace();
                  System.out.println("Exception in create specialed rec : " + ee);
                }
                ReferralCount--;
              }
              else{
                if(CurrentIndex < ListSize){
                  Vector row = (Vector)List.elementAt(CurrentIndex);
                  String RefNum = makeString((String)row.elementAt(0));
                  String RefDate = makeString((String)row.elementAt(1));
                  String Recnum = makeString((String)row.elementAt(2));
                  makeString((String)row.elementAt(3));
                  Integer.parseInt(RefNum);

                  /*Do they have the same date and the same Number value */
                  if(tCount.equals(RefNum) && TestingDate.equals(RefDate)){
                    CurrentIndex++;
                    ReferralCount--;
                  }
                  else if(tCount.equals(RefNum) && !TestingDate.equals(RefDate)){
                    /*Do they have the same Number value but not the same date? Replace that date with the new date*/
                    System.out.println(NameData+RefDate+" doesn\'t match SER Date: "+TestingDate+" on referral: " +ReferralCount+" Record has been auto updated." );
                    IllegalReferralCaseCount++;
                    IllegalReferralCaseList.addElement(NameData+RefDate+" doesn\'t match SER Date: "+TestingDate+" on referral: " +ReferralCount+" Record has been auto updated." );
                    try {
                      String query = "";
                      String temp = "sescreendecdate = '"+TestingDate+"'";
                      query = "UPDATE specialed set " + temp +
                          " WHERE ((sestateuid = \'" + this.StateID +
                          "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                          this.SSN + "\')  AND " +
                          "sesidno = \'" + this.SIDNO +
                          "\'" +
                          " AND sedistrict = \'" + DistrictCode +
                          "\'" + " and recnum = \'"+Recnum+"\'";

                      _DLINK.executeUpdate(query);

                    } catch (Exception ee) {
                      ee.printStackTrace();
                      System.out.println("Exception in create specialed rec : " + ee);
                    }
                    CurrentIndex++;
                    ReferralCount--;
                  }
                  else{
                    System.out.println(NameData+RefDate+" doesn\'t match SER Date: "+TestingDate+" on referral: " +ReferralCount);
                    IllegalReferralCaseCount++;
                    IllegalReferralCaseList.addElement(NameData+RefDate+" doesn\'t match SER Date: "+TestingDate+" on referral: " +ReferralCount);
                    ReferralCount--;

                  }
                }
                else{
                  System.out.println(NameData+" has an extra SER record with the Date: "+TestingDate+".");
                  IllegalReferralCaseCount++;
                  IllegalReferralCaseList.addElement(NameData+" has an extra SER record with the Date: "+TestingDate+".");
                  ReferralCount--;
                  /*Create a New Record */
                  try {
                    String temp1S = "";
                    if(TestingDate.equals("") || TestingDate.equals("null")){
                      temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", null, \'"+USER+"\', "+ReferralCount+")";
                    }
                    else{
                      temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", \'"+TestingDate+"\', \'"+USER+"\', "+ReferralCount+")";
                    }
                    _DLINK.executeUpdate(temp1S);
                  } catch (Exception ee) {
                    ee.printStackTrace();
                    System.out.println("Exception in create specialed rec : " + ee);
                  }
                  ReferralCount--;
                }
              }
            }
            else{
              /*Create a New Record */
              try {
                String temp1S = "";
                if(TestingDate.equals("") || TestingDate.equals("null")){
                  temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", null, \'"+USER+"\', "+ReferralCount+")";
                }
                else{
                  temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", \'"+TestingDate+"\', \'"+USER+"\', "+ReferralCount+")";
                }
                _DLINK.executeUpdate(temp1S);
                ReferralCount--;
              } catch (Exception ee) {
                ee.printStackTrace();
                System.out.println("Exception in create specialed rec : " + ee);
              }
            }
          }
          partS = "";
          RecReqPaServDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(RecReqPaServDate, "d",
                                     "serecreqpaservdate");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append(" serecreqpaservdate");
            valueSB.append("" + getValue(RecReqPaServDate, "d",
                                         "serecreqpaservdate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(" serecreqpaservdate");
            valueSB.append("" + getValue(RecReqPaServDate, "d",
                                         "serecreqpaservdate"));
          }
        }
        start = endI;
        endI = start + 2;

        if (infoS.length() >= endI) {
          PreRefReasonCode = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(PreRefReasonCode, "a",
                                     "seimmedprerefreasoncode");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("seimmedprerefreasoncode");
            valueSB.append(getValue(PreRefReasonCode, "a", "seimmedprerefreasoncode"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", seimmedprerefreasoncode");
            valueSB.append(", " + getValue(PreRefReasonCode, "a", "seimmedprerefreasoncode"));
          }
        }

        start = endI;
        endI = start + 8;

        if (infoS.length() >= endI) {
          ScreenDecDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(ScreenDecDate, "d",
                                     "sescreendecdate");
          TestingDate = ScreenDecDate;
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("sescreendecdate");
            valueSB.append(getValue(ScreenDecDate, "d", "sescreendecdate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", sescreendecdate");
            valueSB.append(", " + getValue(ScreenDecDate, "d", "sescreendecdate"));
          }
        }
        else
          TestingDate = "";

        start = endI;
        endI = start + 2;

        if (infoS.length() >= endI) {
          ScreenDecCode = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(ScreenDecCode, "a",
                                     "sescreendeccode");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("sescreendeccode");
            valueSB.append(getValue(ScreenDecCode, "a", "sescreendeccode"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", sescreendeccode");
            valueSB.append(", " + getValue(ScreenDecCode, "a", "sescreendeccode"));
          }
        }

        start = endI;
        endI = start + 2;

        if (infoS.length() >= endI) {
          GradePlaceReqCode = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(GradePlaceReqCode, "a",
                                     "segradeplacereqcode");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("segradeplacereqcode");
            valueSB.append(getValue(GradePlaceReqCode, "a", "segradeplacereqcode"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", segradeplacereqcode");
            valueSB.append(", " + getValue(GradePlaceReqCode, "a", "segradeplacereqcode"));
          }
        }

        start = endI;
        endI = start + 1;

        if (infoS.length() >= endI) {
          SurParNeedCode = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(SurParNeedCode, "a",
                                     "sesurparneedcode");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("sesurparneedcode");
            valueSB.append(getValue(SurParNeedCode, "a", "sesurparneedcode"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", sesurparneedcode");
            valueSB.append(", " + getValue(SurParNeedCode, "a", "sesurparneedcode"));
          }
        }

        start = endI;
        endI = start + 8;

        if (infoS.length() >= endI) {
          SurParAssignDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(SurParAssignDate, "d",
                                     "sesurparassigndate");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("sesurparassigndate");
            valueSB.append(getValue(SurParAssignDate, "d", "sesurparassigndate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", sesurparassigndate");
            valueSB.append(", " + getValue(SurParAssignDate, "d", "sesurparassigndate"));
          }
        }

        start = endI;
        endI = start + 8;

        if (infoS.length() >= endI) {
          SurParEndDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(SurParEndDate, "d",
                                     "sesurparenddate");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("sesurparenddate");
            valueSB.append(getValue(SurParEndDate, "d", "sesurparenddate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", sesurparenddate");
            valueSB.append(", " + getValue(SurParEndDate, "d", "sesurparenddate"));
          }
        }

        start = endI;
        endI = start + 1;

        if (infoS.length() >= endI) {
          PreRefTransPartCFlag = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(PreRefTransPartCFlag, "a",
                                     "seprereftranspartcflag");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("seprereftranspartcflag");
            valueSB.append(getValue(PreRefTransPartCFlag, "a", "seprereftranspartcflag"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", seprereftranspartcflag");
            valueSB.append(", " + getValue(PreRefTransPartCFlag, "a", "seprereftranspartcflag"));
          }
        }

        start = endI;
        endI = start + 8;

        if (infoS.length() >= endI) {
          PreRefTransMeetNoteRcvDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(PreRefTransMeetNoteRcvDate, "d",
                                     "seprereftransmeetnotercvdate");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("seprereftransmeetnotercvdate");
            valueSB.append(getValue(PreRefTransMeetNoteRcvDate, "d", "seprereftransmeetnotercvdate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", seprereftransmeetnotercvdate");
            valueSB.append(", " + getValue(PreRefTransMeetNoteRcvDate, "d", "seprereftransmeetnotercvdate"));
          }
        }

        start = endI;
        endI = start + 8;

        if (infoS.length() >= endI) {
          PreRefTransMeetDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(PreRefTransMeetDate, "d",
                                     "seprereftransmeetdate");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("seprereftransmeetdate");
            valueSB.append(getValue(PreRefTransMeetDate, "d", "seprereftransmeetdate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", seprereftransmeetdate");
            valueSB.append(", " + getValue(PreRefTransMeetDate, "d", "seprereftransmeetdate"));
          }
        }
        TestingDate = FormatDate(TestingDate);
        if (removeAll) {
          try {
            String updateS = "UPDATE specialed set " + partS +
                " WHERE ((sestateuid = \'" + this.StateID +
                "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                this.SSN + "\')  AND " +
                "sesidno = \'" + this.SIDNO +
                "\'" +
                " AND serefernum = " + referralnumber + " ";
            _DLINK.executeUpdate(updateS);
          } catch (SQLException sqe) {
            sqe.printStackTrace();
            System.out.println("Exception in update SpecialEd PreRf: " + sqe);
          }
        } else {
          try {
            String query = "";
            if(TestingDate.equals("") || TestingDate.equals("null")){
              query = "UPDATE specialed set " + partS +
                  " WHERE ((sestateuid = \'" + this.StateID +
                  "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                  this.SSN + "\')  AND " +
                  "sesidno = \'" + this.SIDNO +
                  "\'" +
                  " AND sescreendecdate is null AND sedistrict = \'" + DistrictCode +
                  "\'";
            }
            else{
              query = "UPDATE specialed set " + partS +
                  " WHERE ((sestateuid = \'" + this.StateID +
                  "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                  this.SSN + "\')  AND " +
                  "sesidno = \'" + this.SIDNO +
                  "\'" +
                  " AND sescreendecdate = \'" + TestingDate +
                  "\'" + " AND sedistrict = \'" + DistrictCode +
                  "\'";
            }
            _DLINK.executeUpdate(query);
          } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception in update SpecialEd PreRf: " + e);
          }
        }
        this.infoS2 = infoS;
        partS2 = "";
        count = 0;
        String holdDate = null;
        this.start2 = this.infoS2.indexOf("PreRR");
        while (this.start2 >= 0) {
          this.start2 += 5;
          this.endI2 = this.start2 + 8;
          if (this.infoS2.length() >= this.endI2) {
            holdDate = makeString(this.infoS2.substring(this.start2, this.endI2));
            if (holdDate.equals(RecReqPaServDate)) {
              String code = "";
              this.start2 = this.endI2;
              this.endI2 = this.start2 + 2;
              if (this.infoS2.length() >= this.endI2) {

                count++;
                ReasonReqCode = makeString(this.infoS2.substring(this.start2, this.endI2));
                if (count <= 4) {
                  tempDistrictCode = getPart(ReasonReqCode, "a",
                                             "sereasonreqcode" + count);
                  if (partS2.equals("")) {
                    partS2 = tempDistrictCode;
                    insertSB.append(", sereasonreqcode" + count);
                    valueSB.append("," + getValue(ReasonReqCode,
                                                  "a", "sereasonreqcode" + count));
                  } else {
                    partS2 = partS2 + ", " + tempDistrictCode;
                    insertSB.append(", sereasonreqcode" + count);
                    valueSB.append("," + getValue(ReasonReqCode,
                                                  "a", "sereasonreqcode" + count));
                  }
                }
              }
            }
          }
          this.start2 = this.infoS2.indexOf("PreRR", this.start2 + 1);
        }

        if (!partS2.equals("")) {
          if (removeAll) {
            try {
              String updateS = "UPDATE specialed set " + partS2 +
                  " WHERE ((sestateuid = \'" + this.StateID +
                  "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                  this.SSN + "\') AND " +
                  "sesidno = \'" + this.SIDNO +"\'" +
                  " AND serefernum = " + referralnumber + " ";
              _DLINK.executeUpdate(updateS);
            } catch (SQLException sqe) {
              sqe.printStackTrace();
              System.out.println("Exception in update SpecialEd : " + sqe);
            }
          } else {
            try {
              String query = "";
              if(TestingDate.equals("") || TestingDate.equals("null")){
                query = "UPDATE specialed set " + partS2 +
                    " WHERE ((sestateuid = \'" + this.StateID +
                    "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                    this.SSN + "\')  AND " +
                    "sesidno = \'" + this.SIDNO +
                    "\'" +
                    " AND sescreendecdate is null AND sedistrict = \'" + DistrictCode +
                    "\'";
              }
              else{
                query = "UPDATE specialed set " + partS2 +
                    " WHERE ((sestateuid = \'" + this.StateID +
                    "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                    this.SSN + "\')  AND " +
                    "sesidno = \'" + this.SIDNO +
                    "\'" +
                    " AND sescreendecdate = \'" + TestingDate +
                    "\'" + " AND sedistrict = \'" + DistrictCode +
                    "\'";
              }
              _DLINK.executeUpdate(query);
            } catch (Exception e) {
              e.printStackTrace();
              System.out.println("Exception in update SpecialEd PreRf: " + e);
            }
          }
        }
        tempS = "";
        partS = "";
        insertSB = new StringBuffer("INSERT into specialed (");
        valueSB = new StringBuffer("");
        start = infoS.indexOf("PreRf", start + 1);
        firstRec = false;
      }
    }
    if(!removeAll){
      String updateS = "";
      try {
        String DateCode = "";
        TestingDate = FindCurrentReferDate(DistrictCode, this.StateID, this.SSN);
        DateCode = TestingDate;
        updateS = "UPDATE specialed set " + DefaultData + " WHERE ((sestateuid = \'" + this.StateID +
                  "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                  this.SSN + "\') AND "+"sedistrict = \'" + DistrictCode + "\' " + DateCode;
        _DLINK.executeUpdate(updateS);
      } catch (Exception sqe) {
        sqe.printStackTrace();
        System.out.println("Exception in update SpecialEd PreRf: " + sqe);
        System.out.println(updateS);
      }
    }
  }
}

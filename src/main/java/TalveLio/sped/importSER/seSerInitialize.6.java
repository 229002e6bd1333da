package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;
import java.sql.ResultSet;

public class seSerInitialize {

    private PCLDataLink _DLINK = null;
    private String DistrictS = "";
    private String saveSsn  = "";
    private String LAST = "";
    private String FIRST = "";
    private String MI = "";
    private String SUFFIX = "";
    private String SIDNO = "";
    private String ENTRYDATE = null;
    private String LASTMODDATE = null;
    private String SSN = "";
    private String StateID = "";
    private String USER = "seSerInitialize";
    private int endI = 0;
    private String partS = "";

    private void createIep(String infoS) {
        //Iep------
        partS = "";
        int updateLatestIep = 0;
        String TeamMeetingDate = null;
        String CommmunityBasedServicesFlag = "";
        String CurrentGradeCode = "";
        String EnrollmentStatusCode = "";
        String TypeCode = "";
        String LeapCode = "";
        String LeapMathGradeCode = "";
        String LeapReadingGradeCode = "";
        String OtherSchoolAttendingCode = "";
        String ParentSignDate = "";
        String ParentDecisionCode = "";
        String PlacementDeterminationCode = "";
        String CommunityBasedServiceFlag = "";
        //Iep--Serv Plan------
        String ServPTeamMeetingDate = null;
        String ServPTypeCode = "";
        String ServPPlacementDeterminationCode = "";
        StringBuffer insertSB = new StringBuffer("");
        StringBuffer valueSB = new StringBuffer("");
        String tempS = "";

        String DistrictCode = DistrictS;
        boolean removeAll = true;
        if (DistrictCode.equals("029")) {
          removeAll = false;
        }
        String ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);
        String DateCheck = "";
        if (!removeAll)
          DateCheck = ReferralDate;
        else
         DateCheck = "and serefernum = 1";

        int start = infoS.indexOf("Iep  ");
        if (start < 0) {
            return;
        }
        int num = 0;
        while (start >= 0) {
            partS = "";
            start = start + 5;
            int endI = start + 8;
            if (infoS.length() >= endI) {
                num++;
                TeamMeetingDate = makeString(infoS.substring(start, endI));
                tempS = getPart(TeamMeetingDate,"d","seiepplccommeetdate");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seiepplccommeetdate");
                  valueSB.append(getValue(TeamMeetingDate,"d","seiepplccommeetdate"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seiepplccommeetdate");
                  valueSB.append(", " + getValue(TeamMeetingDate,"d","seiepplccommeetdate"));
                }
            }
            start = endI;
            endI = start + 1;
            if (infoS.length() >= endI) {
                CommunityBasedServiceFlag = makeString(infoS.substring(start, endI));
                tempS = getPart(CommunityBasedServiceFlag,"a","secombasedsrv");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("secombasedsrv");
                  valueSB.append(getValue(CommunityBasedServiceFlag,"a","secombasedsrv"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", secombasedsrv");
                  valueSB.append(", " + getValue(CommunityBasedServiceFlag,"a","secombasedsrv"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                CurrentGradeCode = makeString(infoS.substring(start, endI));
                tempS = getPart(CurrentGradeCode,"a","securgrade");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("securgrade");
                  valueSB.append(getValue(CurrentGradeCode,"a","securgrade"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", securgrade");
                  valueSB.append(", " + getValue(CurrentGradeCode,"a","securgrade"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                EnrollmentStatusCode = makeString(infoS.substring(start, endI));
                tempS = getPart(EnrollmentStatusCode,"a","seenrollstatcode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seenrollstatcode");
                  valueSB.append(getValue(EnrollmentStatusCode,"a","seenrollstatcode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seenrollstatcode");
                  valueSB.append(", " + getValue(EnrollmentStatusCode,"a","seenrollstatcode"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                TypeCode = makeString(infoS.substring(start, endI));
                tempS = getPart(TypeCode,"a","seieptypecode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seieptypecode");
                  valueSB.append(getValue(TypeCode,"a","seieptypecode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seieptypecode");
                  valueSB.append(", " + getValue(TypeCode,"a","seieptypecode"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                LeapCode = makeString(infoS.substring(start, endI));
                tempS = getPart(LeapCode,"a","seassesscode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seassesscode");
                  valueSB.append(getValue(LeapCode,"a","seassesscode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seassesscode");
                  valueSB.append(", " + getValue(LeapCode,"a","seassesscode"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                LeapMathGradeCode = makeString(infoS.substring(start, endI));
                tempS = getPart(LeapMathGradeCode,"a","seassessgradem");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seassessgradem");
                  valueSB.append(getValue(LeapMathGradeCode,"a","seassessgradem"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seassessgradem");
                  valueSB.append(", " + getValue(LeapMathGradeCode,"a","seassessgradem"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                LeapReadingGradeCode = makeString(infoS.substring(start, endI));
                tempS = getPart(LeapReadingGradeCode,"a","seassessgrader");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seassessgrader");
                  valueSB.append(getValue(LeapReadingGradeCode,"a","seassessgrader"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seassessgrader");
                  valueSB.append(", " + getValue(LeapReadingGradeCode,"a","seassessgrader"));
                }
            }
            start = endI;
            endI = start + 6;
            if (infoS.length() >= endI) {
                OtherSchoolAttendingCode = makeString(infoS.substring(start, endI));
                tempS = getPart(OtherSchoolAttendingCode,"a","seotherschattcode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seotherschattcode");
                  valueSB.append(getValue(OtherSchoolAttendingCode,"a","seotherschattcode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seotherschattcode");
                  valueSB.append(", " + getValue(OtherSchoolAttendingCode,"a","seotherschattcode"));
                }
            }
            start = endI;
            endI = start + 8;
            if (infoS.length() >= endI) {
                ParentSignDate = makeString(infoS.substring(start, endI));
                tempS = getPart(ParentSignDate,"d","separsignplcdate");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("separsignplcdate");
                  valueSB.append(getValue(ParentSignDate,"d","separsignplcdate"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", separsignplcdate");
                  valueSB.append(", " + getValue(ParentSignDate,"d","separsignplcdate"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                ParentDecisionCode = makeString(infoS.substring(start, endI));
                if (ParentDecisionCode.length() > 1) {
                   ParentDecisionCode = ParentDecisionCode.substring(1,2);
                }
                tempS = getPart(ParentDecisionCode,"a","separdeciepplccode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("separdeciepplccode");
                  valueSB.append(getValue(ParentDecisionCode,"a","separdeciepplccode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", separdeciepplccode");
                  valueSB.append(", " + getValue(ParentDecisionCode,"a","separdeciepplccode"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                PlacementDeterminationCode = makeString(infoS.substring(start, endI));
                tempS = getPart(PlacementDeterminationCode,"a","seplacesrvdetermcode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seplacesrvdetermcode");
                  valueSB.append(getValue(PlacementDeterminationCode,"a","seplacesrvdetermcode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seplacesrvdetermcode");
                  valueSB.append(", " + getValue(PlacementDeterminationCode,"a","seplacesrvdetermcode"));
                }
            }

            try {
                // the statement is built but not executed
                String s = "INSERT into specialediep ( selname, sefname, semidname,sesuffix,sessn,sedateofentry,sedatelastmodified, seuserlogin, sesidno,sestateidnum, sistateuid, serecordtype, "
                        + insertSB.toString()
                        + ") VALUES ( "
                        + "'" + LAST + "', "
                        + "'" + FIRST + "',"
                        + "'" + MI + "',"
                        + "'" + SUFFIX + "',"
                        + "'" + SSN + "',"
                        + "'" + ENTRYDATE + "',"
                        + "'" + LASTMODDATE + "',"
                        + "'" + USER + "',"
                        + "'" + SIDNO + "', "
                        + "'" + SSN + "', "
                        + "'" + StateID + "', "
                        + "'IEP' "
                        + ","
                        + valueSB.toString()
                        + ")";
            } catch (Exception ee) {
                    ee.printStackTrace();
                System.out.println("Exception in insert iep record: " + ee);
            }
            insertSB = new StringBuffer("");
            valueSB = new StringBuffer("");
            start = infoS.indexOf("Iep  ",start + 1);
            }
          //find the most recent Iep date in specialediep
         try {
                String iepsql = "select * from specialediep where "
                        + "((sistateuid = '"+ StateID + "' AND sistateuid is not null "
                        + "AND sistateuid != '' AND sistateuid != 'NO GUID') OR sestateidnum = '"+ SSN + "') order by seiepplccommeetdate desc";
                ResultSet iepRS = _DLINK.executeQuery(iepsql);
                if(iepRS.first()) {
                if (removeAll) {
                  String updateiep = "update specialed set "
                        + "seiepplccommeetdate = " + fixData(iepRS.getString("seiepplccommeetdate")) + ", "
                        + "secombasedsrv = " + fixData(iepRS.getString("secombasedsrv")) + ", "
                        + "securgrade = " + fixData(iepRS.getString("securgrade")) + ", "
                        + "seenrollstatcode = " + fixData(iepRS.getString("seenrollstatcode")) + ", "
                        + "seieptypecode = " + fixData(iepRS.getString("seieptypecode")) + ", "
                        + "seassesscode = " + fixData(iepRS.getString("seassesscode")) + ", "
                        + "seassessgradem = " + fixData(iepRS.getString("seassessgradem")) + ", "
                        + "seassessgrader = " + fixData(iepRS.getString("seassessgrader")) + ", "
                        + "seotherschattcode = " + fixData(iepRS.getString("seotherschattcode")) + ", "
                        + "separsignplcdate = " + fixData(iepRS.getString("separsignplcdate")) + ", "
                        + "separdeciepplccode = " + fixData(iepRS.getString("separdeciepplccode")) + ", "
                        + "seplacesrvdetermcode = " + fixData(iepRS.getString("seplacesrvdetermcode")) + " "
                        + "where ((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') and serefernum = 1";
                _DLINK.executeUpdate(updateiep);
                } else {
                 String updateiep = "update specialed set "
                      + "seiepplccommeetdate = " + fixData(iepRS.getString("seiepplccommeetdate")) + ", "
                      + "secombasedsrv = " + fixData(iepRS.getString("secombasedsrv")) + ", "
                      + "securgrade = " + fixData(iepRS.getString("securgrade")) + ", "
                      + "seenrollstatcode = " + fixData(iepRS.getString("seenrollstatcode")) + ", "
                      + "seieptypecode = " + fixData(iepRS.getString("seieptypecode")) + ", "
                      + "seassesscode = " + fixData(iepRS.getString("seassesscode")) + ", "
                      + "seassessgradem = " + fixData(iepRS.getString("seassessgradem")) + ", "
                      + "seassessgrader = " + fixData(iepRS.getString("seassessgrader")) + ", "
                      + "seotherschattcode = " + fixData(iepRS.getString("seotherschattcode")) + ", "
                      + "separsignplcdate = " + fixData(iepRS.getString("separsignplcdate")) + ", "
                      + "separdeciepplccode = " + fixData(iepRS.getString("separdeciepplccode")) + ", "
                      + "seplacesrvdetermcode = " + fixData(iepRS.getString("seplacesrvdetermcode")) + " "
                    + "where ((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') "
                      + "and sedistrict = '" + DistrictCode + "' " + DateCheck;
                  _DLINK.executeUpdate(updateiep);
                }
              }
          } catch(Exception e) {
          e.printStackTrace();
        }
          start = infoS.indexOf("ServP");
          if (start < 0) {
              return;
          }
          String code = "";
          partS = "";
          while (start >= 0) {
            code = "";
            ServPTeamMeetingDate = null;
            ServPPlacementDeterminationCode = "";
            start = start + 5;
            endI = start + 8;
            if (infoS.length() >= endI) {
                ServPTeamMeetingDate = makeString(infoS.substring(start, endI));
                start = endI;
                endI = start + 2;
                if (infoS.length() >= endI) {
                    ServPPlacementDeterminationCode = makeString(infoS.substring(start, endI));
                    if (ServPPlacementDeterminationCode.equals(""))
                      ServPPlacementDeterminationCode = "null";
                    else
                      ServPPlacementDeterminationCode = "'" + ServPPlacementDeterminationCode + "'";
                    code = "";
                    start = endI;
                    endI = start + 2;
                    if (infoS.length() >= endI) {
                            ServPTypeCode = makeString(infoS.substring(start, endI));
                            tempS = getPart(ServPTypeCode,"a","seservplantype");
                            if (partS.equals("")){
                              partS = tempS;
                              insertSB.append("seservplantype");
                              valueSB.append(getValue(ServPTypeCode,"a","seservplantype"));
                              tempS = getPart(ServPPlacementDeterminationCode,"a","seservplanplace");
                              partS = partS + ", " + tempS;
                              insertSB.append(", seservplanplace");
                              valueSB.append(", " + getValue(ServPPlacementDeterminationCode,"a","seservplanplace"));
                              tempS = getPart(ServPTeamMeetingDate,"d","seservplandate");
                              partS = partS + ", " + tempS;
                              insertSB.append(", seservplandate");
                              valueSB.append(", " + getValue(ServPTeamMeetingDate,"d","seservplandate"));
                            }else{
                              partS = partS + ", " + tempS;
                              insertSB.append(", seservplantype");
                              valueSB.append(", " + getValue(ServPTypeCode,"a","seservplantype"));
                              tempS = getPart(ServPPlacementDeterminationCode,"a","seservplanplace");
                              partS = partS + ", " + tempS;
                              insertSB.append(", seservplanplace");
                              valueSB.append(", " + getValue(ServPPlacementDeterminationCode,"a","seservplanplace"));
                              tempS = getPart(ServPTeamMeetingDate,"d","seservplandate");
                              partS = partS + ", " + tempS;
                              insertSB.append(", seservplandate");
                              valueSB.append(", " + getValue(ServPTeamMeetingDate,"d","seservplandate"));
                            }

                            //end of one ServPlan record
                            try {
                              //copy this service plan onto the referral record in specialed
                              String updateS = "";
                              if (removeAll) {
                                updateS = "UPDATE specialed set "
                                    + "seservplandate = '"+ServPTeamMeetingDate+"', "
                                    + "seservplanplace = " + ServPPlacementDeterminationCode + ", "
                                    + "seservtypecode = '"+ServPTypeCode+"' "
                                    + "WHERE ((sestateuid = '" + StateID + "' AND sestateuid is not null "
                                    + "AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '" + saveSsn + "') "
                                    + "AND sesidno = '"+SIDNO+"' and serefernum = 1";
                                _DLINK.executeUpdate(updateS);
                              } else {
                                updateS = "UPDATE specialed set "
                                    + "seservplandate = '"+ServPTeamMeetingDate+"', "
                                    + "seservplanplace = " + ServPPlacementDeterminationCode + ", "
                                    + "seservtypecode = '"+ServPTypeCode+"' "
                                    + "WHERE ((sestateuid = '" + StateID + "' AND sestateuid is not null "
                                    + "AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '" + saveSsn + "') "
                                    + "AND sesidno = '"+SIDNO+"' and sedistrict = '" + DistrictCode + "' "
                                    + DateCheck;
                                _DLINK.executeUpdate(updateS);
                              }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                System.out.println("Exception in update specialed in iep : " + ee);
                            }
                            String s ="";
                    } // End type code length
                } // End placement code length
            } // End service plan date
            insertSB = new StringBuffer("");
            valueSB = new StringBuffer("");
            partS = "";
            //get the next service plan date
            start = infoS.indexOf("ServP",start + 1);
          }

    }

    private String fixData(String data) {
      if (data != null) {
        data = "'" + data + "'";
      }
      return data;
    }
}

package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.peContractRecord;
import com.belbetec.PamsDataTypes.Types.personnelinfoRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stOptionsReportLogic {

  /* This is called per-student, per-school, to add up enrollment totals. */
  /* It then tests the stuents data to determine if eac fact applies to   */
  /* this student.  If so, it later adds that fact to a running total,    */
  /* one for each of the OCAS options personnel reporting factors.        */
  public HashMap addEnrollmentTotals(HashMap enrHM, stStudentRecord sr, String asofdateS, String currschyrS, ResultSet iowaRS, String baseiowayrS, PamsData pinfoPD, PamsData pesitposPD, HashMap datesHM, ResultSet hisRS, PCLDataLink dlink, ResultSet testscoresRS, isSped isSpecEd) throws Exception {

    /* test input */
    if (baseiowayrS == null) baseiowayrS = "";
    // A null base Iowa year becomes empty, which skips the Iowa score check further down.
    baseiowayrS = baseiowayrS.trim();

    /* enrHM is cloned locally and a local reference retHM is set up.  We'll work */
    /* with the retHM and return it, but while it's working, it's the local clone */
    /* being worked.                                                              */
    HashMap retHM = (HashMap) enrHM.clone();

    /* Get cached result sets of Vocational and Skill demographic records. */
    HashMap vocationalResultSetsHM = (HashMap) retHM.get("vocrshm");

    /* These need to be passed in while testing the student. */
    String schprocessingS = (String) retHM.get("schprocessing");
    // enrHM must hold non-null "vocrshm", "schprocessing" and "year" entries. If any is missing,
    // the lookup or trim below throws a NullPointerException before anything is counted.
    String yearS = (String) retHM.get("year");

    /* Go through the cleanup parade. */
    schprocessingS = schprocessingS.trim();
    yearS = yearS.trim();

    /* Student fields, defaulted to empty. */
    String birthdateS = "";
    String ethnicS = "";
    String genderS = "";
    String gradeS = "";
    String edateS = "";
    String ldateS = "";
    String stlcodeS = "";
    String districtS = "";
    String schoolS = "";
    String ssnS = "";
    String sidnoS = "";

    /* Set them. */
    if (sr.getBirthdate() != null) birthdateS = sr.getBirthdate();
    if (sr.getEthnic() != null) ethnicS = sr.getEthnic();
    if (sr.getGender() != null) genderS = sr.getGender();
    if (sr.getGrade() != null) gradeS = sr.getGrade();
    if (sr.getEntryDate() != null) edateS = sr.getEntryDate();
    if (sr.getLeaveDate() != null) ldateS = sr.getLeaveDate();
    if (sr.getLeaveCode() != null) stlcodeS = sr.getLeaveCode();
    if (sr.getDistrict() != null) districtS = sr.getDistrict();
    if (sr.getSchool() != null) schoolS = sr.getSchool();
    if (sr.getSSAN() != null) ssnS = sr.getSSAN();
    if (sr.getSidno() != null) sidnoS = sr.getSidno();

    /* Test nulls. */
    if (districtS == null) districtS = "";
    districtS = districtS.trim();
    if (schoolS == null) schoolS = "";
    schoolS = schoolS.trim();
    if (ssnS == null) ssnS = "";
    ssnS = ssnS.trim();
    if (sidnoS == null) sidnoS = "";
    sidnoS = sidnoS.trim();
    if (gradeS == null) gradeS = "";
    gradeS = gradeS.trim();
    if (birthdateS == null) birthdateS = "";
    birthdateS = birthdateS.trim();
    if (genderS == null) genderS = "";
    genderS = genderS.trim();
    if (edateS == null) edateS = "";
    edateS = edateS.trim();
    if (ldateS == null) ldateS = "";
    ldateS = ldateS.trim();
    if (stlcodeS == null) stlcodeS = "";
    stlcodeS = stlcodeS.trim();
    if (currschyrS == null) currschyrS = "";
    currschyrS = currschyrS.trim();

    /* Get Vocational Records, reading them only once and caching them. */
    ResultSet vocRS = null;
    // The vocational result set is read once and stored in the shared "vocrshm" map. Because that
    // map is shared through the shallow clone, later students reuse the same ResultSet without
    // querying again.
    if (!vocationalResultSetsHM.containsKey("vocationalread")) {
        vocRS = this.getVocationalResultSet(yearS, districtS, dlink);
        vocationalResultSetsHM.put("vocationalread", vocRS);
        retHM.put("vocationalrecsresultset", vocationalResultSetsHM);
    }
    else vocRS = (ResultSet) vocationalResultSetsHM.get("vocationalread");

    /* Determine if Active */
    boolean isactiveBool = true;
    try {
       // If the activity test throws, the student is treated as active and counted in the enrolled
       // buckets.
       isactiveBool = isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy");
    } catch (Exception testactive) {
         testactive.printStackTrace();
         isactiveBool = true;
    }



    /* Add up enrollment.  First the number of students now enrolled. */
    if (isactiveBool) {
       retHM = createIncrementBuckets(retHM, "stusenroll", 1);
       retHM = createIncrementBuckets(retHM, "stusreqgcacskill741", 1);
       retHM = createIncrementBuckets(retHM, "stuswkplaceready", 1);
    }
    else {
       retHM = createIncrementBuckets(retHM, "stusdropped", 1);
       // A leave code of "80" adds to the exited bucket on top of the dropped count.
       if (stlcodeS.equals("80")) retHM = createIncrementBuckets(retHM, "stusexitedgedonly", 1);
    }


    /* Add up other columns */

    /* Check Waiting List to determine if on it */
    boolean isonWaitingListBool = false;
    if (isonWaitingListBool) retHM = createIncrementBuckets(retHM, "stuswaitinglist", 1);

    /* Check Sped Table */
    if (isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, schoolS, districtS, gradeS, yearS, asofdateS) &&
        !isSpecEd.isGiftedTalented(sidnoS) ) retHM = createIncrementBuckets(retHM, "stusspecialpopulation", 1);



    /* Check Tabe Scores */
    if (improvedTabeScore(testscoresRS, schoolS, sidnoS) ) retHM = createIncrementBuckets(retHM, "stusimprovedtabescore", 1);

    /* Check Iowa Scores */
    if (!baseiowayrS.equals("")) {
       try {
          // The Iowa check only runs when a base year is given. If it throws, the error is printed
          // and the student is simply not counted, and the rest of the tallies still run.
          if (iowaScoreImproved(schoolS, baseiowayrS, ssnS, iowaRS)) retHM = createIncrementBuckets(retHM, "stusimprovediowascore", 1);
       } catch (Exception testimp) {
            testimp.printStackTrace();
       }
    }

    /* Took GED Test. */
    if (tookGedTest(testscoresRS, schoolS, sidnoS)) retHM = createIncrementBuckets(retHM, "stustookged", 1);

    /* JAG club membership */
    if ((sr.getClub0() != null && sr.getClub0().equals("JAG")) ||
         (sr.getClub1() != null && sr.getClub1().equals("JAG")) ||
         (sr.getClub2() != null && sr.getClub2().equals("JAG")) ||
         (sr.getClub3() != null && sr.getClub3().equals("JAG")) ||
         (sr.getClub4() != null && sr.getClub4().equals("JAG")) ||
         (sr.getClub5() != null && sr.getClub5().equals("JAG")) ||
         (sr.getClub6() != null && sr.getClub6().equals("JAG")) ||
         (sr.getClub7() != null && sr.getClub7().equals("JAG")) ||
         (sr.getClub8() != null && sr.getClub8().equals("JAG")) ||
         (sr.getClub9() != null && sr.getClub9().equals("JAG")) ) retHM = createIncrementBuckets(retHM, "stusjagcert", 1);


    /* Took Work Keys Test */
    boolean takworkkeyBool = false;
    if (takworkkeyBool) retHM = createIncrementBuckets(retHM, "stustakewkkey", 1);

    /* Earned Skill IBC */
    if (stuHasEarnedSkillIBC(vocationalResultSetsHM, sidnoS)) retHM = createIncrementBuckets(retHM ,"stusearnedskillibc", 1);


    /* Active students: instruction, training and counseling counts. */
    if (isactiveBool) {
       boolean paidacainstruBool = false;
       if (paidacainstruBool) retHM = createIncrementBuckets(retHM, "stuspaidacainstru", 1);

       boolean unpaidacainstruBool = false;
       if (unpaidacainstruBool) retHM = createIncrementBuckets(retHM, "stusunpaidacainstru", 1);

       boolean paidskilltrainBool = false;
       if (paidskilltrainBool) retHM = createIncrementBuckets(retHM, "stuspaidskilltrain", 1);

       boolean unpaidskilltrainBool = false;
       if (unpaidskilltrainBool) retHM = createIncrementBuckets(retHM, "stusunpaidskilltrain", 1);

       boolean paidcounselBool = false;
       if (paidcounselBool) retHM = createIncrementBuckets(retHM, "stuspaidcounsel", 1);

       boolean unpaidcounselBool = false;
       if (unpaidcounselBool) retHM = createIncrementBuckets(retHM, "stusunpaidcounsel", 1);

       boolean paidwkkeyBool = false;
       if (paidwkkeyBool) retHM = createIncrementBuckets(retHM, "stuspaidwkkey", 1);

       boolean unpaidwkkeyBool = false;
       if (unpaidwkkeyBool) retHM = createIncrementBuckets(retHM, "stusunpaidwkkey", 1);
    }
     else {
          /* If the student left for passage of the GED or Work Keys, count that also. */
          if (stlcodeS.equals("81") || stlcodeS.equals("82")) {

              // Leave codes "81" and "82" both feed the same passed bucket. Only inactive students
              // reach this branch.
              retHM = createIncrementBuckets(retHM, "stuspassedged", 1);
          }
          else if (stlcodeS.equals("83")) retHM = createIncrementBuckets(retHM, "stusearnedwkkey", 1);
          else if (stlcodeS.equals("84")) {
               boolean earnedskillapibcBool = false;
               if (earnedskillapibcBool) retHM = createIncrementBuckets(retHM, "stusearnedskillapibc", 1);

               boolean earnedskilldeacBool = false;
               if (earnedskilldeacBool) retHM = createIncrementBuckets(retHM, "stusearnedskilldeacbc", 1);

               boolean earnedskilll1Bool = false;
               if (earnedskilll1Bool) retHM = createIncrementBuckets(retHM, "stusearnedskilll1", 1);

               boolean earnedskilll2Bool = false;
               if (earnedskilll2Bool) retHM = createIncrementBuckets(retHM, "stusearnedskilll2", 1);
          }
    }

    /* Cert teachers, non-cert teachers, admins, counselors, other personnel already counted. */
    HashMap certteasHM = new HashMap();
    // The processed maps are created on the first call and stored in retHM, so each later call
    // picks up the same map instance.
    if (retHM.containsKey("certteasprocessed")) certteasHM = (HashMap) retHM.get("certteasprocessed");
    else retHM.put("certteasprocessed", certteasHM);

    HashMap noncertteasHM = new HashMap();
    if (retHM.containsKey("noncertteasprocessed")) noncertteasHM = (HashMap) retHM.get("noncertteasprocessed");
    else retHM.put("noncertteasprocessed", noncertteasHM);


    HashMap adminHM = new HashMap();
    if (retHM.containsKey("adminprocessed")) adminHM = (HashMap) retHM.get("adminprocessed");
    else retHM.put("adminprocessed", adminHM);

    HashMap counselHM = new HashMap();
    if (retHM.containsKey("counselprocessed")) counselHM = (HashMap) retHM.get("counselprocessed");
    else retHM.put("counselprocessed", counselHM);

    HashMap otherpersHM = new HashMap();
    if (retHM.containsKey("otherpersprocessed")) otherpersHM = (HashMap) retHM.get("otherpersprocessed");
    else retHM.put("otherpersprocessed", otherpersHM);


    /* Get schedule ids of the class room teachers for this student this year. */
    Vector stuschedidsV = buildStuSchedsTeaIdVector(currschyrS, districtS, schoolS, sidnoS, dlink.getConnection());
    // A null schedule vector is replaced with an empty one so the personnel count still runs with
    // no teacher ids.
    if (stuschedidsV == null) stuschedidsV = new Vector(1, 1);

    try {
      /* Increment teachers counts.  Get HashMaps to test for which records of this type have  */
      /* already been counted so none are duplicated.  That include the HashMap passed in that */
      /* is queried for info and the empids of the persions currently being counted as well.   */
      int certteacntI = 0;
      int noncertteacntI = 0;

      // Row layout read from the returned PamsData: row 0 holds the certified teacher count, row 1
      // the non-certified count, and rows 5 and 6 the updated processed maps. A row that is
      // missing or fails to parse leaves the count at 0 or keeps the map already held.
      PamsData certPD = getNumOptionsPersonnel(currschyrS, districtS, schoolS, certteasHM, noncertteasHM, adminHM, counselHM, otherpersHM, stuschedidsV, pinfoPD, pesitposPD, asofdateS, datesHM, hisRS);
      if (certPD != null) {
           try {
                certteacntI = Integer.parseInt( certPD.get_ROWS().elementAt(0).toString() );
           } catch (Exception e) { }
           try {
                noncertteacntI = Integer.parseInt( certPD.get_ROWS().elementAt(1).toString() );
           } catch (Exception e) { }
           try {
                certteasHM = (HashMap) certPD.get_ROWS().elementAt(5);
           } catch (Exception e) { }
           try {
                noncertteasHM = (HashMap) certPD.get_ROWS().elementAt(6);
           } catch (Exception e) { }
      }

      retHM = setBucketValue(retHM, "optcertteas", certteacntI);
      retHM = setBucketValue(retHM, "optnoncertteas", noncertteacntI);
      // The processed maps are written back so the next student's call sees who has already been
      // counted and does not count that person again.
      retHM.put("certteasprocessed", certteasHM);
      retHM.put("noncertteasprocessed", noncertteasHM);
      retHM.put("adminprocessed", adminHM);
      retHM.put("counselprocessed", counselHM);
      retHM.put("otherpersprocessed", otherpersHM);

    } catch (Exception inccertteas) {
         inccertteas.printStackTrace();
    }



    /* Get Scores from Tabe ResultSet. */
    String readS = "0";
    String mathS = "0";
    String langS = "0";
    int readI = 0;
    int mathI = 0;
    int langI = 0;
    int overallttlI = 0;
    try {
         PamsData iPD = getTabeScores(testscoresRS, schoolS, sidnoS);
         if (iPD != null) {
              Vector scoresV = iPD.get_ROWS();
              if (scoresV == null) scoresV = new Vector(1,1);
              int ssizeI = scoresV.size();

              if (ssizeI > 0) {
                 // Each score row is expected to hold read, math and language at positions 0, 1
                 // and 2.
                 Vector tmpV = (Vector) scoresV.elementAt( ssizeI - 1 );  // 0 based, use only the most recent test
                 readS = tmpV.elementAt(0).toString();
                 mathS = tmpV.elementAt(1).toString();
                 langS = tmpV.elementAt(2).toString();

                 if (readS == null) readS = "";
                 readS = readS.trim();
                 if (mathS == null) mathS = "";
                 mathS = mathS.trim();
                 if (langS == null) langS = "";
                 langS = langS.trim();

                 // A blank score becomes "0" and an unparsable one leaves its int at 0. For
                 // example, read "5", math "" and lang "x" give 5 + 0 + 0 = 5.
                 if (readS.equals("")) readS = "0";
                 if (mathS.equals("")) mathS = "0";
                 if (langS.equals("")) langS = "0";

                 try {
                      readI = Integer.parseInt(readS);
                 } catch (Exception e) { }
                 try {
                      mathI = Integer.parseInt(mathS);
                 } catch (Exception e) { }
                 try {
                      langI = Integer.parseInt(langS);
                 } catch (Exception e) { }

                 overallttlI = readI + mathI + langI;
              }

         }
    } catch (Exception getiscores) {
         getiscores.printStackTrace();
    }

    /* Increment Overall */
    retHM = createIncrementBuckets(retHM, "ttloverall", overallttlI);
    retHM = createIncrementBuckets(retHM, "ttlread", readI);
    retHM = createIncrementBuckets(retHM, "ttlmath", mathI);
    retHM = createIncrementBuckets(retHM, "ttllang", langI);


    /* Make sure this is not and won't be null. */
    if (retHM == null) retHM = new HashMap();

    return retHM;
  }


  /* Counts options admins (111 contracts) and counselors (113 contracts) of a sponsor school */
  /* running program 45, from the personnel info and contract records.                        */
  public HashMap getOptionsPersonnelNonScheduled(HashMap enrHM, PamsData pinfoPD, PamsData pesitposPD, PCLDataLink dlink, String yearS, String districtS, String optschS, String schS) {

     HashMap retHM = (HashMap) enrHM.clone();

     try {
         int admincntI = 0;
         int counselcntI = 0;

         // For "ALL", the counts start from the values already in the buckets so several schools
         // add up. For a single school they start at 0.
         if (schS.equals("ALL")) {
            try {
              if (retHM.containsKey("optadmins")) {
                 PamsBucket pbuck = (PamsBucket) retHM.get("optadmins");
                 admincntI = pbuck.getCount("optadmins");
                 pbuck = null;

              }
            } catch (Exception getbuck) {
                 getbuck.printStackTrace();
            }

            try {
              if (retHM.containsKey("optcounselors")) {
                 PamsBucket pbuck = (PamsBucket) retHM.get("optcounselors");
                 counselcntI = pbuck.getCount("optcounselors");
                 pbuck = null;

              }
            } catch (Exception getbuck) {
                 getbuck.printStackTrace();
            }
         }

         HashMap adminHM = new HashMap();
         if (retHM.containsKey("adminprocessed")) adminHM = (HashMap) retHM.get("adminprocessed");
         else retHM.put("adminprocessed", adminHM);
         HashMap counselHM = new HashMap();
         if (retHM.containsKey("counselprocessed")) counselHM = (HashMap) retHM.get("counselprocessed");
         else retHM.put("counselprocessed", counselHM);

         // The sponsor lookup uses optschS, while schS only selects the "ALL" behaviour. Only the
         // first sponsor row returned is used.
         String selS = "select spprograms from sponsor where spyear=? and spdistrict=? and spschool=?";
         PreparedStatement gPS = dlink.prepareStatement(selS, false);
         gPS.setString(1,yearS);
         gPS.setString(2,districtS);
         gPS.setString(3,optschS);
         ResultSet gRS = gPS.executeQuery();
         if (gRS != null) {
             if (gRS.first()) {
                 String programsS = gRS.getString("spprograms");
                 if (programsS == null) programsS = "";
                 programsS = programsS.trim();
                 if (!programsS.equals("")) {
                     // Personnel are only scanned when the programs text contains "45" and both
                     // personnel sources hold rows.
                     if (programsS.contains("45") && pinfoPD != null && pesitposPD != null) {
                         // check for possible non-scheduled personnel
                         if (pinfoPD.getRowCount() > 0 && pesitposPD.getRowCount() > 0) {
                              Vector pinfoV = pinfoPD.get_ROWS();
                              if (pinfoV == null) pinfoV = new Vector(1, 1);
                              for (int pI = 0; pI < pinfoV.size(); pI++) {
                                   personnelinfoRecord pinfo = (personnelinfoRecord) pinfoV.elementAt(pI);
                                   // String.valueOf never returns null here, so the empty check
                                   // only guards against a blank record number.
                                   String recnumS = String.valueOf(pinfo.getRecnum());
                                   String empidS = pinfo.getPesid();
                                   if (recnumS == null) recnumS = "";
                                   recnumS = recnumS.trim();

                                   if (!recnumS.equals("")) {
                                       // A blank empid still gets counted, but every blank-empid
                                       // person at a school shares the key "*" plus the school, so
                                       // only the first of them is counted.
                                       if (empidS == null) empidS = "";
                                       empidS = empidS.trim();

                                       // we have a recnum and empid
                                       // check pesitpos for a contract that links to this recnum for this district and school
                                       Vector pcontV = pesitposPD.get_ROWS();
                                       if (pcontV == null) pcontV = new Vector(1, 1);
                                       peContractRecord pcont = new peContractRecord();

                                       Vector contracttypesV = new Vector(1, 1);
                                       boolean contFoundBool = false;
                                       int cI = 0;
                                       for (cI = 0; cI < pcontV.size(); cI++) {
                                            pcont = (peContractRecord) pcontV.elementAt(cI);
                                            String refS = String.valueOf(pcont.getRef());
                                            if (refS == null) refS = "";
                                            refS = refS.trim();

                                            // The contract reference and the record number are
                                            // compared as trimmed text.
                                            if (refS.equals(recnumS)) {
                                               // contract is a reference to this empid.  Is it for district and school?
                                               String siteS = pcont.getSite();
                                               if (siteS == null) siteS = "";
                                               siteS = siteS.trim();
                                               // The site code is the district and the options
                                               // school joined with no separator. For example,
                                               // district "12" and school "034" match only the site
                                               // "12034".
                                               if (siteS.equals(districtS+optschS)) {
                                                   contFoundBool = true; // the person has at least one contract at this site
                                                   String objS = pcont.getObj();
                                                   if (objS == null) objS = "";
                                                   objS = objS.trim();
                                                   // Collects the distinct object codes across all of
                                                   // this person's contracts at the site, so one person
                                                   // can hold both a 111 and a 113.
                                                   if (!contracttypesV.contains(objS)) contracttypesV.addElement(objS);
                                               }
                                            }
                                       }

                                       pcont = null;

                                       // A person with both a 113 and a 111 contract is counted
                                       // once as a counselor and once as an admin. Each tally
                                       // keeps its own map keyed by empid and school, for example
                                       // "E1*034".
                                       if (contFoundBool) {
                                          // a 113 contract counts as counselor, a 111 contract as admin
                                          if (contracttypesV.contains("113")) {
                                              // test if pinfoRecord has been previously added to counselHM
                                              if (!counselHM.containsKey(empidS + "*" + optschS)) {
                                                  counselHM.put(empidS + "*" + optschS, optschS);
                                                  counselcntI++;
                                              }
                                              else System.out.println("found existing 113 empidS: " + empidS + " for school:  " + optschS);
                                          }
                                          if (contracttypesV.contains("111")) {
                                              // test if pinfoRecord has been previously added to adminHM
                                              if (!adminHM.containsKey(empidS + "*" + optschS)) {
                                                  adminHM.put(empidS + "*" + optschS, optschS);
                                                  admincntI++;
                                              }
                                              else System.out.println("found existing 111 empidS: " + empidS + " for school:  " + optschS);
                                          }
                                       }
                                   } // no recnum, invalid personnel info record!



                              } // end pinfoPD row scanner
                              pinfoV = null;
                         }
                     }
                 }

             }
         }


         retHM.put("adminprocessed", adminHM);
         retHM.put("counselprocessed", counselHM);
         // Both counts are stored with setBucketValue, after the processed maps have been put
         // back.
         retHM = setBucketValue(retHM, "optadmins", admincntI);
         retHM = setBucketValue(retHM, "optcounselors", counselcntI);



     } catch (Exception getoptnon) {
          // If anything throws, the clone is returned as it stood at that point, so the counts may
          // be left unset while the processed maps already hold new entries.
          getoptnon.printStackTrace();
     }

     if (retHM == null) retHM = new HashMap();
     return retHM;

   }

  /* Test ResultSet iterator of scoresRS for GED test of this student. */
  public boolean tookGedTest(ResultSet scoresRS, String schoolS, String sidnoS) throws Exception {
    boolean tookgedBool = false;
    if (scoresRS != null) {
        if (scoresRS.first()) {
            Vector scoresV = new Vector(1,1);
            // Scans every row from the first one, because the same ResultSet is also read by the
            // Tabe and score helpers and its cursor may sit anywhere. first() needs a scrollable
            // ResultSet and throws on a forward-only one.
            do {
                String tsidnoS = scoresRS.getString("tssidno");
                if (tsidnoS == null) tsidnoS = "";
                tsidnoS = tsidnoS.trim();

                if (tsidnoS.equals(sidnoS)) {
                    String testtypeS = scoresRS.getString("tstestname");
                    if (testtypeS == null) testtypeS = "";
                    testtypeS = testtypeS.trim();
                    // The test name match ignores case, so "ged" and "Ged" also count. Only rows
                    // whose tssidno equals this student's sidno are looked at.
                    if (testtypeS.equalsIgnoreCase("GED")) {
                        tookgedBool = true;
                        break;
                    }
                }



            } while (scoresRS.next());
        }
    }

    return tookgedBool;
  }

}

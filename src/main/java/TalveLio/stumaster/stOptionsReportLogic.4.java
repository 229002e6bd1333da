package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stOptionsReportLogic {

  ////////////////////////////////////////////////
  //RETURNS A TRUE BOOLEAN IF A STUDENT IMPROVED
  //ON HIS LAST TABE SCORE OVER THE ONE BEFORE IT.
  ////////////////////////////////////////////////
	/*
	 sV:  holds one vector per TABE record of the student
		tmpV:  a vector of 2 items, score1 and score2....inside the sV vector
    */
  public boolean improvedTabeScore(ResultSet scoresRS, String schoolS, String sidnoS) throws Exception {
    boolean impBool = false;
    // first() needs a scrollable result set. The loop reads every row and leaves the cursor after
    // the last one.
    if ((scoresRS != null) && (scoresRS.first())) {
       Vector sV = new Vector(1,1);
       do {
         String tsidnoS = scoresRS.getString("tssidno");
         if (tsidnoS == null) {tsidnoS = "";}
         tsidnoS = tsidnoS.trim();
         // The trimmed column value is compared with sidnoS exactly as passed, so a padded sidnoS
         // never matches.
         if (tsidnoS.equals(sidnoS)) {
           String testtypeS = scoresRS.getString("tstestname");
           if (testtypeS == null) {testtypeS = "";}
           testtypeS = testtypeS.trim();
           if (testtypeS.equalsIgnoreCase("TABE")) {
             // getDouble returns 0 for SQL NULL, so a missing score adds 0 to the sum.
             double score1Dbl = scoresRS.getDouble("tsscore1");
             double score2Dbl = scoresRS.getDouble("tsscore2");
             Vector tmpV = new Vector(1,1);
             tmpV.addElement(score1Dbl);
             tmpV.addElement(score2Dbl);
             sV.addElement((Vector)tmpV.clone());
             tmpV = null;
           }
         }
       } while (scoresRS.next());
       //we now have vectors in sV for each TABE score the stu has
       if (sV.size() > 1) {  //make sure we have at least 2 scores to compare or else, no repeat of the TABE and does not qualify as an improved score
         // The "last two" are taken in result-set order, so the query's ordering decides which
         // tests are compared.
         Vector tV = (Vector)sV.elementAt(sV.size()-2);
         Vector t2V = (Vector)sV.elementAt(sV.size()-1);
         double score11Dbl = Double.parseDouble(String.valueOf(tV.elementAt(0)));
         double score12Dbl = Double.parseDouble(String.valueOf(tV.elementAt(1)));
         double score21Dbl = Double.parseDouble(String.valueOf(t2V.elementAt(0)));
         double score22Dbl = Double.parseDouble(String.valueOf(t2V.elementAt(1)));
         // Improvement means a strictly higher sum of the two scores. For example, 4.5 + 5.0 = 9.5
         // before and 5.0 + 5.0 = 10.0 after is true, while equal sums are false.
         if ((score21Dbl + score22Dbl) > (score11Dbl + score12Dbl)) {
           impBool = true;
         }
       }
     }
    return impBool;
}


	/*
	 Adds one student's academic counts (enrolled students, grades completed before entry,
	 GED taken / passed, certificate class enrollment, dual enrollment) to the academic hash map.

	 paramsHM data:
	   acadhm, dateshm, vocrshm, averagegradespd, srrecord, asofdate, year, district, prevyear,
	   schprocessing (the school the counts are kept for)
	 */
  public HashMap addAcademicInformation(HashMap paramsHM, PCLDataLink dlink, ResultSet testscoresRS, isSped isSpecEd) throws Exception {
    HashMap acadHM = (HashMap) paramsHM.get("acadhm");
    HashMap datesHM = (HashMap) paramsHM.get("dateshm");
    this.getOptionsHashMap();
    HashMap vocationalResultSetsHM = (HashMap) paramsHM.get("vocrshm");
    PamsData avgPD = (PamsData) paramsHM.get("averagegradespd");
    stStudentRecord sr = (stStudentRecord) paramsHM.get("srrecord");
    String asofdateS = (String) paramsHM.get("asofdate");
    String yearS = (String) paramsHM.get("year");
    String districtS = (String) paramsHM.get("district");
    String prevyearS = (String) paramsHM.get("prevyear");
	String schprocessingS= (String)  paramsHM.get("schprocessing");


    // HashMap.clone is shallow, so the buckets and vectors read out of retHM below are the same
    // objects held by acadHM. Adding to them changes the caller's map too; only new keys put into
    // retHM stay local.
    HashMap retHM = (HashMap) acadHM.clone();
    HashMap indCertClassHM = new HashMap();
    if (retHM.containsKey("indcertclasshashmap")) {
      indCertClassHM = (HashMap) retHM.get("indcertclasshashmap");
    }
    Vector indCertClassV = new Vector(1, 1);
    if (indCertClassHM.containsKey(schprocessingS)) {
      indCertClassV = (Vector) indCertClassHM.get(schprocessingS);
    }
    if (indCertClassV == null) {
      indCertClassV = new Vector(1, 1);
    }

    Vector avgSidnosV = new Vector(1, 1);
    if (retHM.containsKey("avgSidnosVector")) {
      avgSidnosV = (Vector) retHM.get("avgSidnosVector");
    }
    if (avgSidnosV == null) {
      avgSidnosV = new Vector(1, 1);
    }
    try {
      String sidnoS = "";
      if (sr.getSidno() != null) {
        sidnoS = sr.getSidno();
      }
      if (sidnoS == null) {
        sidnoS = "";
      }
      sidnoS = sidnoS.trim();
      // A blank sidno returns the copy with no counts added.
      if (sidnoS.equals("")) {
        return retHM;
      }

      String sturecschS = "";
      if (sr.getSchool() != null) {
        sturecschS = sr.getSchool();
      }
      if (sturecschS == null) {
        sturecschS = "";
      }
      sturecschS = sturecschS.trim();
      String ethS = "";
      if (sr.getEthnic() != null) {
        ethS = sr.getEthnic();
      }
      if (ethS == null) {
        ethS = "";
      }
      ethS = ethS.trim();

      String edateS = "";
      if (sr.getEntryDate() != null) {
        edateS = sr.getEntryDate();
      }
      String ldateS = "";
      if (sr.getLeaveDate() != null) {
        ldateS = sr.getLeaveDate();
      }
      if (edateS == null) {
        edateS = "";
      }
      edateS = edateS.trim();
      if (ldateS == null) {
        ldateS = "";
      }
      ldateS = ldateS.trim();
      boolean isactiveBool = true;
      try {
        // A failed activity check counts the student as active rather than dropping them.
        isactiveBool = isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy");
      }
      catch (Exception testactive) {
        testactive.printStackTrace();
        isactiveBool = true;
      }
      boolean regEdBool = true;
      // Only a special-ed student who is not gifted/talented is counted as "speced".
      if (isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, sturecschS, districtS, sr.getGrade(), yearS, asofdateS) && !isSpecEd.isGiftedTalented(sidnoS)) {
        regEdBool = false;
      }

      String regspecedS = "reged"; //or speced if a special ed student
      if (!regEdBool) {
        regspecedS = "speced";
      }

        Vector totalStusSidnosV = new Vector(1, 1);
        if (retHM.containsKey("acadttlstus")) {//becomes a unique students vector
          totalStusSidnosV = (Vector) retHM.get("acadttlstus");
        }
        if (totalStusSidnosV == null) {
          totalStusSidnosV = new Vector(1, 1);
        }
        if (!totalStusSidnosV.contains(sidnoS)) {
          retHM.put("acadttlstus", (Vector) totalStusSidnosV.clone());
          if (isactiveBool) {
            totalStusSidnosV.addElement(sidnoS);
            String ttlkeyS = "acadttlother";
            // Ethnic code "0" maps to white, "1" maps to black, and any other value, including
            // blank, maps to other. The same mapping is used for every key below.
            if (ethS.equals("0")) {
              ttlkeyS = "acadttlwhite";
            }
            else if (ethS.equals("1")) {
              ttlkeyS = "acadttlblack";
            }
            PamsBucket tpbuck = new PamsBucket();
            if (retHM.containsKey(ttlkeyS)) {
              tpbuck = (PamsBucket) retHM.get(ttlkeyS);
              tpbuck.add(ttlkeyS);
              retHM.put(ttlkeyS, tpbuck);
            }
            else {
              retHM = createIncrementBuckets(retHM, ttlkeyS, 1);
            }
            tpbuck = null;
              //count of all active enrolled students
              tpbuck = new PamsBucket();
              if (retHM.containsKey("acadttlenroll")) {
                tpbuck = (PamsBucket) retHM.get("acadttlenroll");
                tpbuck.add("acadttlenroll");
                retHM.put("acadttlenroll", tpbuck);
              }
              else {
                retHM = createIncrementBuckets(retHM, "acadttlenroll", 1);
              }
              tpbuck = null;
          }
        }

			  // The vocational result set is read once and cached under "vocationalread". It is
			  // needed before getSkillClassEnrollmentByCertType, which receives the same map.
			  ResultSet vocRS = null;
			  if (!vocationalResultSetsHM.containsKey("vocationalread")) {
				vocRS = getVocationalResultSet(yearS, districtS, dlink);
				vocationalResultSetsHM.put("vocationalread", vocRS);
				retHM.put("vocationalrecsresultset", vocationalResultSetsHM);
			 }
			 else {
					 vocRS = (ResultSet) vocationalResultSetsHM.get("vocationalread");
			 }

        int gdI = (-2);
        boolean gdvalidBool = false;
        // The key is sidno plus school, so a student is averaged once per school. A second record
        // at the same school is skipped, and gdvalidBool then stays false.
        if (!avgSidnosV.contains(sidnoS + sturecschS)) {
          avgSidnosV.addElement(sidnoS + sturecschS);
          PamsData prevPD = callgetGdBeforeOptEntryPD(avgPD, sidnoS, sr);
          if (prevPD != null) {
            try {
              gdI = Integer.parseInt(prevPD.get_ROWS().elementAt(0).toString());
              gdvalidBool = Boolean.parseBoolean(prevPD.get_ROWS().elementAt(1).toString());
            }catch (Exception getgdinfo) {getgdinfo.printStackTrace();}
          }
          // gdI keeps -2 when there is no prior-grade data or the first row fails to parse.
          // Anything below -1 is never averaged, whatever the validity row says.
          if (gdI < (-1)) {gdvalidBool= false;}
        }
        else {
          System.out.println("*** FOUND A DUPLICATE FOR SKIPPING");
        }
        if (gdvalidBool) {

          String bkeyS = "avggdcompletedother";
          if (ethS.equals("0")) {
            bkeyS = "avggdcompletedwhite";
          }
          else if (ethS.equals("1")) {
            bkeyS = "avggdcompletedblack";
          }
          PamsBucket pbuck = new PamsBucket();
          if (retHM.containsKey(bkeyS)) {
            pbuck = (PamsBucket) retHM.get(bkeyS);
            // The bucket holds the sum of grades and the "stucnt" key holds the number of
            // students, so the average is sum / stucnt. For example, gdI 8 then 10 gives 18 and 2,
            // an average of 9. Line 250 relies on the "stucnt" key being set whenever the bucket
            // is first created at 256-257.
            pbuck.setCount(bkeyS, pbuck.getCount(bkeyS) + gdI);
            retHM.put(bkeyS, pbuck);
            retHM.put(bkeyS + "stucnt", (Integer.parseInt(String.valueOf(retHM.get(bkeyS + "stucnt"))) + 1));
            if (schprocessingS.equals("093") && bkeyS.equals("avggdcompletedblack")) {
              System.out.println("*** FOUND ETHNIC 1 FOR AVG: schprocessingS:  " + schprocessingS + ", (sidnoS):  " + sidnoS + " ==>  gdI:  " + gdI + ", stucnt @:  " + retHM.get(bkeyS + "stucnt").toString() + ", gd increment @:  " + pbuck.getCount(bkeyS));
            }
          }
          else {
            retHM = createIncrementBuckets(retHM, bkeyS, gdI);
            retHM.put(bkeyS + "stucnt", 1);
            if (schprocessingS.equals("093") && bkeyS.equals("avggdcompletedblack")) {
              System.out.println("*** 1) FOUND ETHNIC 1 FOR AVG: schprocessingS:  " + schprocessingS + ", (sidnoS):  " + sidnoS + " ==>  gdI:  " + gdI + ", starting stucnt at 1");
            }
          }
          pbuck = null;
        }

        // GED taken is counted for active and inactive students alike.
        if (tookGedTest(testscoresRS, sturecschS, sidnoS)) {
          String keyS = "acadgedtakenother";
          if (ethS.equals("0")) {
            keyS = "acadgedtakenwhite";
          }
          else if (ethS.equals("1")) {
            keyS = "acadgedtakenblack";
          }
          retHM = createIncrementBuckets(retHM, keyS, 1);
        }

        if (isactiveBool) {
          boolean industryCertClassEnrolled = false;
          boolean dualEnrolledBool = false;
          boolean locdesWorkCertClassEnvironmentBool = false;
          boolean locdesWorkComplAreaCertClassEnrollBool = false;
          // The per-school list makes the skill lookup run once per sidno. A repeat record leaves
          // all four flags false, so nothing is counted twice.
          if (!indCertClassV.contains(sidnoS)) {   //PERFORMED ONLY ONCE, DO NOT INCREMENT FOR MULTIPLE SCHOOL RECORDS
            PamsData skillPD = this.getSkillClassEnrollmentByCertType(vocationalResultSetsHM, sidnoS);
            if (skillPD != null) {
              try {
                // The rows are positional: 0 completion area, 1 industry certification, 2 work
                // environment, 3 dual enrollment. Any value other than "true" reads as false. A
                // parse failure keeps the flags already read and leaves the rest false.
                locdesWorkComplAreaCertClassEnrollBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(0).toString());
                industryCertClassEnrolled = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(1).toString());
                locdesWorkCertClassEnvironmentBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(2).toString());
                dualEnrolledBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(3).toString());
              }catch (Exception e) {}

            }
          }
          indCertClassV.addElement(sidnoS);
          if (industryCertClassEnrolled) {
		    PamsBucket pbuck = new PamsBucket();
            String bkeyS = "acadindbased"+regspecedS+"other";
            if (ethS.equals("0")) {
              bkeyS = "acadindbased"+regspecedS+"white";
            }
            else if (ethS.equals("1")) {
              bkeyS = "acadindbased"+regspecedS+"black";
            }
            if (retHM.containsKey(bkeyS)) {
              pbuck = (PamsBucket) retHM.get(bkeyS);
              pbuck.add(bkeyS);
              retHM.put(bkeyS, pbuck);
            }
            else {
              retHM = createIncrementBuckets(retHM, bkeyS, 1);
            }
            pbuck = null;
          }
          if (locdesWorkCertClassEnvironmentBool) {
		    PamsBucket pbuck = new PamsBucket();
            String bkeyS = "acadlocwkbased"+regspecedS+"other";
            if (ethS.equals("0")) {
              bkeyS = "acadlocwkbased"+regspecedS+"white";
            }
            else if (ethS.equals("1")) {
              bkeyS = "acadlocwkbased"+regspecedS+"black";
            }
            if (retHM.containsKey(bkeyS)) {
              pbuck = (PamsBucket) retHM.get(bkeyS);
              pbuck.add(bkeyS);
              retHM.put(bkeyS, pbuck);
            }
            else {
              retHM = createIncrementBuckets(retHM, bkeyS, 1);
            }
            pbuck = null;
          }
          if (locdesWorkComplAreaCertClassEnrollBool) {
		    PamsBucket pbuck = new PamsBucket();
            String bkeyS = "acadloccomparea"+regspecedS+"other";
            if (ethS.equals("0")) {
              bkeyS = "acadloccomparea"+regspecedS+"white";
            }
            else if (ethS.equals("1")) {
              bkeyS = "acadloccomparea"+regspecedS+"black";
            }
            if (retHM.containsKey(bkeyS)) {
              pbuck = (PamsBucket) retHM.get(bkeyS);
              pbuck.add(bkeyS);
              retHM.put(bkeyS, pbuck);
            }
            else {
              retHM = createIncrementBuckets(retHM, bkeyS, 1);
            }
            pbuck = null;
          }
          if (dualEnrolledBool) {
            String bkeyS = "dualenrollother";
            if (ethS.equals("0")) {
              bkeyS = "dualenrollwhite";
            }
            else if (ethS.equals("1")) {
              bkeyS = "dualenrollblack";
            }
            PamsBucket pbuck = new PamsBucket();
            // Dual-enrollment keys put the ethnic part before reged/speced, for example
            // "dualenrollblackspeced". The other certification keys put it after, for example
            // "acadindbasedspecedblack".
            if (retHM.containsKey(bkeyS+regspecedS)) {
				pbuck = (PamsBucket)retHM.get(bkeyS+regspecedS);
				pbuck.add(bkeyS+regspecedS);
				retHM.put(bkeyS+regspecedS, pbuck);
            }
			else {
				retHM = createIncrementBuckets(retHM, bkeyS+regspecedS, 1);
			}
            pbuck = null;
          }
        }
      else if (sr.getLeaveCode() != null) {
        if (sr.getLeaveCode().equals("81") || sr.getLeaveCode().equals("82"))  {
          String keyS = "acadgedpassedother";
          if (ethS.equals("0")) {
            keyS = "acadgedpassedwhite";
          }
          else if (ethS.equals("1")) {
            keyS = "acadgedpassedblack";
          }
          retHM = createIncrementBuckets(retHM, keyS, 1);
        }
        else if (sr.getLeaveCode().equals("83")) {
          String keyS = "acadcompindcertother";
          if (ethS.equals("0")) {
            keyS = "acadcompindcertwhite";
          }
          else if (ethS.equals("1")) {
            keyS = "acadcompindcertblack";
          }
          retHM = createIncrementBuckets(retHM, keyS, 1);
        }
      }
    }
    catch (Exception compavg) {
      compavg.printStackTrace();
    }
    indCertClassHM.put(schprocessingS, (Vector) indCertClassV.clone());
    retHM.put("indcertclasshashmap", indCertClassHM);
    retHM.put("avgSidnosVector", avgSidnosV);
    if (retHM == null) {
      retHM = new HashMap();
    }
    return retHM;
  }
  
  
	/*
	* Counts each active student once per school by decision type (IEP team or student/parent)
	* and by level.
	*/  
	public HashMap addstuPopulationInformation(HashMap stuPopHM, stStudentRecord sr, String asofdateS, String yearS, String districtS, HashMap datesHM, String schprocessingS, isSped isSpecEd) throws Exception {
		// Unlike addAcademicInformation, this method does not copy its input. It changes and
		// returns the caller's map.
		HashMap retHM = stuPopHM;
		this.getOptionsHashMap();

		String sidnoS = "";
		if (sr.getSidno() != null) {sidnoS= sr.getSidno();}
		if (sidnoS==null) {sidnoS="";}
		sidnoS= sidnoS.trim();
		if (sidnoS.equals("")) {return retHM;}

		Vector levelsCntStuSidnosV = new Vector(1, 1);
		// The list is kept per school, for example "levelsstusidnos" plus the school code. A sidno
		// is added only once the student is active, so an inactive record does not block a later
		// active one.
		if (retHM.containsKey("levelsstusidnos"+schprocessingS)) {levelsCntStuSidnosV = (Vector) retHM.get("levelsstusidnos"+schprocessingS);}
		if (levelsCntStuSidnosV==null) {levelsCntStuSidnosV= new Vector(1, 1);}
		if (!levelsCntStuSidnosV.contains(sidnoS)) {
			String edateS = "";
			if (sr.getEntryDate() != null) {edateS = sr.getEntryDate();}
			String ldateS = "";
			if (sr.getLeaveDate() != null) {ldateS = sr.getLeaveDate();}
			if (edateS == null) {edateS = "";}
			edateS = edateS.trim();
			if (ldateS == null) {ldateS = "";}
			ldateS = ldateS.trim();

			boolean isactiveBool = true;
			try {isactiveBool = isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy");}
			catch (Exception testactive) {
				testactive.printStackTrace();
				isactiveBool = true;
			}

			if (isactiveBool) {
				levelsCntStuSidnosV.addElement(sidnoS);
				retHM.put("levelsstusidnos"+schprocessingS, (Vector)levelsCntStuSidnosV.clone());

				String decisionkeyS = "stupardecision";
				if (isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, sr.getSchool(), districtS, sr.getGrade(), yearS,asofdateS) && !isSpecEd.isGiftedTalented(sidnoS)) {
					decisionkeyS = "iepteamdecision";
				}
				if (!decisionkeyS.equals("")) {
					if (retHM.containsKey(decisionkeyS)) {
						PamsBucket tpbuck = new PamsBucket();
						tpbuck = (PamsBucket)retHM.get(decisionkeyS);
						tpbuck.add(decisionkeyS);
						retHM.put(decisionkeyS, tpbuck);
						tpbuck = null;
					}
					else {
						retHM = this.createIncrementBuckets(retHM, decisionkeyS, 1);
					}
				}

				// An empty level key means the student is counted by decision type but not by
				// level.
				String lvlkeyS = getlevelKey(sr);
				if (!lvlkeyS.equals("")) {
					PamsBucket tpbuck = new PamsBucket();
					if (retHM.containsKey(lvlkeyS)) {
						tpbuck = (PamsBucket)retHM.get(lvlkeyS);
						tpbuck.add(lvlkeyS);
						retHM.put(lvlkeyS, tpbuck);
					}
					else {
						retHM = this.createIncrementBuckets(retHM, lvlkeyS, 1);
					}
					tpbuck = null;
				}
			}
		}

		if (retHM == null) {retHM = new HashMap();}
		return retHM;
	}


}

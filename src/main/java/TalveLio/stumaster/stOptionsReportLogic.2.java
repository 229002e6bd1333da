package TalveLio.stumaster;
import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds demographic count buckets for the options report from student records.
 */
public class stOptionsReportLogic {

  /**
   * Counts a student only when birthdate, gender and grade are present and the student is active
   * on the as-of date. Otherwise the copy of levHM comes back unchanged.
   */
  public HashMap incrementStuGradeLevel(HashMap levHM, stStudentRecord sr, String asofdateS, Connection conn, PamsData avgallrecsPD, String prevyearS) throws Exception {

    // Work on a shallow clone so the caller's map keeps its own set of keys.
    HashMap retHM = (HashMap)levHM.clone();
    String birthdateS = "";
    String ethnicS = "";
    String genderS = "";
    String gradeS = "";
    String edateS = "";
    String ldateS = "";

    // get needed stuff from student record
    if (sr.getBirthdate() != null) {
      birthdateS = sr.getBirthdate();
    }
    if (sr.getEthnic() != null) {
      ethnicS = sr.getEthnic();
    }
    if (sr.getGender() != null) {
      genderS = sr.getGender();
    }
    if (sr.getGrade() != null) {
      gradeS = sr.getGrade();
    }
    if (sr.getEntryDate() != null) {
      edateS = sr.getEntryDate();
    }
    if (sr.getLeaveDate() != null) {
      ldateS = sr.getLeaveDate();
    }


    if (gradeS == null) { gradeS = ""; }
    gradeS = gradeS.trim();
    if (birthdateS == null) { birthdateS = ""; }
    birthdateS = birthdateS.trim();
    if (genderS == null) { genderS = ""; }
    genderS = genderS.trim();
    if (edateS == null) { edateS = ""; }
    edateS = edateS.trim();
    if (ldateS == null) { ldateS = ""; }
    ldateS = ldateS.trim();
    String sidnoS = sr.getSidno();
    if (sidnoS == null) {
      sidnoS = "";
    }
    sidnoS = sidnoS.trim();


    // check dates vs as of date vs student active dates
    boolean isactiveBool = true;
    try {
      // If the activity check throws, the student is counted as active rather than dropped.
      isactiveBool = isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy");
    } catch (Exception testactive) {
      testactive.printStackTrace();
      isactiveBool = true;
    }
    if (!birthdateS.equals("") && !genderS.equals("") && !gradeS.equals("") && isactiveBool) {

      // ok good to go

      // make sure grade is at least 2 digits long
      if (!gradeS.equals("")) {
        if (gradeS.length() < 2) {
          // Pad the grade to two digits, e.g. "9" becomes "09".
          gradeS = "0" + gradeS;
        }
      }
      // get previous year's grade level
      String prevyrGdS = "";
      try {

        prevyrGdS = getPreviousYearGradeLevelFromPD(sidnoS,prevyearS,avgallrecsPD,asofdateS,gradeS);  // get from PamsData

        if (prevyrGdS == null) {
          prevyrGdS = "";
        }
        prevyrGdS = prevyrGdS.trim();
      } catch (Exception getgdlastyr) {
        getgdlastyr.printStackTrace();
      }

      


      if (ethnicS == null) {
        ethnicS = "";
      }
      ethnicS = ethnicS.trim();
      if (ethnicS.equals("")) {
        // Use "x" when ethnicity is blank so every bucket key still has an ethnic part.
        ethnicS = "x";
      }

      // get age info
      stBDateListLogic bdlogic = new stBDateListLogic(conn);                  
      String obdateS = birthdateS;
      try {
        // Birthdate slashes become dashes before getAge, e.g. "05/14/2007" becomes "05-14-2007".
        obdateS = obdateS.replace("/","-");
      } catch (Exception convbdate) {
        convbdate.printStackTrace();
      }
      String ageS = bdlogic.getAge(obdateS);
      
      bdlogic = null;

      if (ageS == null) {
        ageS = "";
      }
      ageS = ageS.trim();
      if (!ageS.equals("")) {
        // A non-numeric age throws NumberFormatException out of this method.
        int ageI = Integer.parseInt(ageS);
        // Clamp the age so it lands in 16, 17, 18 or 19. Under 16 counts as 16, and over 18 counts
        // as 19.
        if (ageI < 16) {
          ageS = "16";
          ageI = 16;
        }
        if (!ageS.equals("")) {
          if (ageS.length() < 2) {
            ageS = "0" + ageS;
          }
        }
        if (ageI > 18) {
          ageS = "19";
        }
        // The key joins prior grade, ethnicity, gender and age, e.g. "09" + "x" + "F" + "17" gives
        // "09xF17".
        retHM = createIncrementBuckets(retHM, prevyrGdS + ethnicS + genderS + ageS, 1);
      }
    if (retHM == null) {
      retHM = new HashMap();
    }

    }

    return retHM;

  }
  
  // get previous grade level for optional grade level breakdown
  String getPreviousYearGradeLevelFromPD(String sidnoS, String prevyearS, PamsData avgallrecsPD, String asofdateS, String gradeS) {


    // Rows use column 0 for year, 3 for sidno, 4 for grade, 15 for entry date and 16 for leave
    // date. Any numeric result is collapsed to "08" or "09".
    String prevgdS = "";
    Vector prevyrRecsV = new Vector(1,1);
    try {
      if (avgallrecsPD != null) {
        for (int aI = 0; aI < avgallrecsPD.getRowCount(); aI++) {
          String asidnoS = avgallrecsPD.getCell(3,aI);
          if (asidnoS == null) {
            asidnoS = "";
          }
          asidnoS = asidnoS.trim();
          if (asidnoS.equals(sidnoS)) {
            // found student get pyear
            String tyearS = avgallrecsPD.getCell(0,aI);
            if (tyearS == null) {
              tyearS = "";
            }
            tyearS = tyearS.trim();
            if (tyearS.equals(prevyearS)) {
              // get add to prevyearvect
              prevyrRecsV.addElement(avgallrecsPD.getRow(aI));
              // is student in school on asofdateS ?
              // field 15 = entrydate (like 2012-08-13)
              // field 16 = leaveddate (likes 00-00-00)
              String edateS = avgallrecsPD.getCell(15,aI);
              String ldateS = avgallrecsPD.getCell(16,aI);
              // "ydm" is not "mdy", so these row dates are parsed as yyyy-MM-dd. The first active
              // row wins.
              if (isStuActive(asofdateS,edateS,ldateS, "mdy","ydm")) {
                // grab gradelevel
                prevgdS = avgallrecsPD.getCell(4,aI);
                if (prevgdS == null) {
                  prevgdS = "";
                }
                prevgdS = prevgdS.trim();
                break;
              } // else keep looking
            }
          }
        }
      }
    } catch (Exception prevgd) {
      prevgd.printStackTrace();
    }
    
    if (prevgdS.equals("")) {
      // no active record found, take the grade from the collected previous year records
      if (prevyrRecsV.size() > 0) {
        if (prevyrRecsV.size() > 1) {
          // sort vector based on leave date (field 16)
          // if duplicate can't be resolved with leave date then this fails
          try {
            // Leave dates are compared as strings, which follows date order only while they share
            // the yyyy-MM-dd layout. The last element after sorting has the greatest leave date.
            Collections.sort(prevyrRecsV, new Comparator() {
              public int compare (Object o1, Object o2) {
                Vector v1 = (Vector)o1;
                Vector v2 = (Vector)o2;
                String val1S = v1.elementAt(16).toString();
                String val2S = v2.elementAt(16).toString();
                if (val1S == null) { val1S = ""; }
                val1S = val1S.trim();
                if (val2S == null) { val2S = ""; }
                val2S = val2S.trim();
                return val1S.compareTo(val2S);
              }
            });
            // get most recent entry
            Vector rV = (Vector)prevyrRecsV.elementAt(prevyrRecsV.size() - 1);
            prevgdS = rV.elementAt(4).toString();
            if (prevgdS == null) {
              prevgdS = "";
            }
            prevgdS = prevgdS.trim();
            rV = null;
          } catch (Exception sortv) {
            sortv.printStackTrace();
          }
        } else {
          prevgdS = ((Vector)prevyrRecsV.elementAt(0)).elementAt(4).toString();
          if (prevgdS == null) {
            prevgdS = "";
          }
          prevgdS = prevgdS.trim();
        }
      }
      
      if (prevgdS.equals("")) {
        try {
          // With no prior-year row, a current grade of 9 or below means a prior grade of 8 or
          // below. Otherwise the prior grade is taken as 9 or above.
          if (Integer.parseInt(gradeS) <= 9) {
            prevgdS = "08";
          } else {
            prevgdS = "09";
          }
        } catch (Exception defgd) {
          defgd.printStackTrace();
        }        
      } else {
        try {
          // A non-numeric grade leaves prevgdS as read rather than "08" or "09".
          if (Integer.parseInt(prevgdS) <= 8) {
            prevgdS = "08";
          } else {
            prevgdS = "09";
          }
        } catch (Exception vpyrgd) {
          vpyrgd.printStackTrace();
        }        
      }
      
      
    } else {
      try {
        if (Integer.parseInt(prevgdS) <= 8) {
          prevgdS = "08";
        } else {
          prevgdS = "09";
        }
      } catch (Exception vpyrgd) {
        vpyrgd.printStackTrace();
      }        
    }
    
    return prevgdS;
    
  }
  
  /**
   * Returns true when both student dates are blank or the as-of date is blank. Any format other
   * than "mdy" means yyyy-MM-dd.
   */
  public boolean isStuActive(String asofdateS, String edateS, String ldateS, String asofformatS, String studatesformatS) throws Exception {
        
    boolean activeBool = false;
    if (asofdateS == null) {
      asofdateS = "";
    }
    asofdateS = asofdateS.trim();
    if (edateS == null) {
      edateS = "";
    }
    edateS = edateS.trim();
    if (ldateS == null) {
      ldateS = "";
    }
    ldateS = ldateS.trim();
    if ((edateS.equals("") && ldateS.equals("")) || asofdateS.equals("")) {
      return true;
    }
    
    SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat mmddyy = new SimpleDateFormat("MM/dd/yyyy");
    Date entryDate = null;
    Date leaveDate = null;
    Date asOfDate = null;
    // get as of date
    try {
      if (asofformatS.equals("mdy")) {
        asOfDate = mmddyy.parse(asofdateS);
      } else {
        asOfDate = yymmdd.parse(asofdateS);
      }
      
    } catch (Exception parseasdate) {
      parseasdate.printStackTrace();
    }
    // parse dates
    try {
      if (!edateS.equals("")) {
        if (studatesformatS.equals("mdy")) {
          entryDate = mmddyy.parse(edateS);
        } else {
          entryDate = yymmdd.parse(edateS);
        }
      } else {
        entryDate = null;
      }
    } catch (Exception parseedate) {
      parseedate.printStackTrace();
      // An unparseable entry date is treated as no entry limit.
      entryDate = null;
    }
    try {
      if (!ldateS.equals("")) {
        if (studatesformatS.equals("mdy")) {
          leaveDate = mmddyy.parse(ldateS);
        } else {
          leaveDate = yymmdd.parse(ldateS);
        }
      } else {
        leaveDate = null;
      }
    } catch (Exception parseldate) {
      parseldate.printStackTrace();
      // An unparseable leave date is treated as never leaving.
      leaveDate = null;
    }
    // see if stu is active
    if (entryDate == null || (entryDate.before(asOfDate) || entryDate.equals(asOfDate))) {
      if (leaveDate == null || leaveDate.after(asOfDate)) {
        activeBool = true;
      }
    }
    return activeBool;
  }
  
}

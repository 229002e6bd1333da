package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.sched.scCourseUtility;
import TalveLio.sis.siSwitches;

import com.belbetec.PamsDataTypes.Types.switchesRecord;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 *   Wrapper that reads and stores switches file which is needed for autoscheduling
 */
public class Switches
{
  private Vector records = new Vector();
  private String district;
  private String school;
  private String year;

  // Grade Schedule Type (which calendar) for grades 0..12, preK at 13
  private String[] gpschedtype = new String[14];
  // How many scheduling cycles of scheduled classes
  private int[] numberPeriods = new int[14];
  private PCLDataLink dlink = null;
  // to determine country code
  private String countryS = "US";

  /**
   * The country is set before load() because load() converts swgrades tokens with getCountry(). A
   * failure in setCountry is printed and loading still runs.
   */
  public Switches(String district, String school, String year, PCLDataLink indlink, String incountryS)
  {
    this.district = district;
    this.school = school;
    this.year = year;
    dlink = indlink;

    try {
      incountryS = StringUtil.scrub(incountryS);
      setCountry(incountryS);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    load();
  }

  /********************************************************************
   * Function:  load
   * Purpose:  load from the database
   */
  public void load()
  {
    try {
      // How many scheduling cycles for regular grade and prek and se
      try {
        // Each calendar row with a non-blank clperiods sets the period count for every grade
        // flagged "Y" on it. When several rows flag the same grade, the last row read wins.
        String csql = "select * from calendar where cltype='10' and clyear=? and cldistrict=? and clschool=? ";
        PreparedStatement cPS = dlink.prepareStatement(csql, true);
        cPS.setString(1, year);
        cPS.setString(2, district);
        cPS.setString(3, school);

        ResultSet cRS = cPS.executeQuery();
        if (cRS != null) {
          cRS.beforeFirst();
          while (cRS.next()) {
            String npdsS = StringUtil.scrub(cRS.getString("clperiods"));
            if (npdsS.equals("")) {
              continue;
            }

            try {
              // Any preK or SE flag stores into slot 13, the same slot preK uses in gpschedtype.
              if (testClGd(cRS, "clgrpk") || testClGd(cRS, "clgrpkse") || testClGd(cRS, "clgrpkinf") || testClGd(cRS, "clgrse")) {
                // A non-numeric clperiods throws here. The rest of that row is skipped, including
                // the per-grade loop.
                numberPeriods[13] = Integer.parseInt(npdsS);
              }

              // This checks columns clgr0 through clgr20. Grades above 12 fold into slot 13. A
              // column that can't be read counts as not flagged.
              for (int g = 0; g < 21; g++) {
                if (testClGd(cRS, "clgr"+g)) {
                  if (g > 12) {
                    numberPeriods[13] = Integer.parseInt(npdsS);
                  }
                  else {
                    numberPeriods[g] = Integer.parseInt(npdsS);
                  }
                }
              }
            }
            catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      String sql = "Select * from switches where swdistrict = ? and "+
      "swschool = ? and "+
      "swyear = ? "+
      "and swrectype in ('03','04')";
      PreparedStatement sPS = dlink.prepareStatement(sql, true);
      sPS.setString(1, this.district);
      sPS.setString(2, this.school);
      sPS.setString(3, this.year);
      ResultSet rs = sPS.executeQuery();
      rs.last();
      rs.beforeFirst();

      // Not sure what is there to load.. let's just use siSwitches
      siSwitches siswitch = new siSwitches(dlink, district, school, year);
      while (rs.next()) {
        switchesRecord rec = new switchesRecord();
        rec = siswitch.loadRecord(rs);

        // Blank or non-numeric from/thru values become 0 (see parseInt below).
        int gdFrom = parseInt(rec.getSwgpgdfrom());
        int gdThru = parseInt(rec.getSwgpgdthru());

        // Load grades taken from swgrades
        String swgradesS = "";
        try {
          swgradesS = StringUtil.scrub(rs.getString("swgrades"));
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        Vector allowedgdsV = new Vector(1,1);  // grades of interest

        try {
          if (!swgradesS.equals(""))
          {
            PCLPamsTokenizer ptok = new PCLPamsTokenizer(swgradesS, ",");
            scCourseUtility cutil = new scCourseUtility();

            while(ptok.hasMoreTokens())
            {
              String gdlvlS = StringUtil.scrub(ptok.nextToken());
              if (!gdlvlS.equals(""))
              {
                // Tokens are converted to the country's grade and padded to two characters, e.g.
                // "5" becomes "05". "-1" already has two characters and stays "-1". A non-numeric
                // token ends parsing for this record, and grades added so far are kept.
                gdlvlS = String.valueOf(cutil.convertGradeForCountry(Integer.parseInt(gdlvlS), getCountry()));

                if (!gdlvlS.equals(""))
                {
                  if (gdlvlS.length() < 2)
                    gdlvlS = "0" + gdlvlS;

                  allowedgdsV.addElement(gdlvlS);
                }
              }
            }

            ptok = null;
            cutil = null;
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        // If valid grades not yet loaded, use grade from - thru
        try {
          // The range is used only when swgrades gave no grades. If from and thru are both blank,
          // the range is 0..0, so only grade "00" is allowed.
          if (allowedgdsV.isEmpty())
          {
            for(int g=gdFrom; g<=gdThru; g++)
            {
              String gdlvlS = String.valueOf(g);

              if (!gdlvlS.equals(""))
              {
                if (gdlvlS.length() < 2)
                  gdlvlS = "0" + gdlvlS;

                allowedgdsV.addElement(gdlvlS);
              }
            }
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }


        // Grades are formatted the same way as in allowedgdsV so contains() matches. For example,
        // grade 3 becomes "03" and preK stays "-1".
        for (int i = -1; i <= 12; i++) {
          // preK (-1) uses position 13
          int gpIndex = (i == -1) ? 13 : i;

          // Make sure grade is of interest
          String testgdS = String.valueOf(i);
          if (!testgdS.equals(""))
          {
            if (testgdS.length() < 2)
              testgdS = "0" + testgdS;

            if (allowedgdsV.contains(testgdS))
            {
              // if not set, then here
              if ((gpschedtype[gpIndex] == null) || gpschedtype[gpIndex].isEmpty())
                gpschedtype[gpIndex] = rec.getSwgpschedtype();
            }
          }
        }

        // Every record is kept, even one that covers none of the grades.
        records.add(rec);
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*******************************************************************************
  *
  * @param cRS calendar resultset
  * @param gradecodeS clgrxx field in calendar file
  * @return true if scrubbed edited value = "Y"
  *
  *******************************************************************************/
  private boolean testClGd(ResultSet cRS, String gradecodeS)
  {
    // False when the column is missing or unreadable; the exception is printed.
    boolean gdused = false;

    try {
      if (StringUtil.scrub(cRS.getString(gradecodeS)).equals("Y")) {
        gdused = true;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return gdused;
  }

  /**
   * Return (scheduler) schedule type from (scheduler) grade and prek flag
   *
   * @param grade - either CS or PAMS grade code, always assumes PAMS
   * @param isprekBool - grade is preK flag
   * @return returns "" when an error occurs
   */
  public String getSchedtype(int grade, boolean isprekBool)
  {
    // The result is "" when the converted grade falls outside 0..13, because the array access
    // throws. It is null when that grade was never set by any record.
    String sched = "";

    try {
      int convertgdI = grade;

      if (isprekBool == false) {
        // convert grade into grade for appropriate country format
        try {
          scCourseUtility cutil = new scCourseUtility();
          convertgdI = cutil.convertGradeForCountry(grade, getCountry());
          cutil = null;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      else {
        convertgdI = 13;
      }

      sched = gpschedtype[convertgdI];

      // Both city and fix year round behave the same way
      if ((sched != null) && sched.equals("8")) {
        // Type "8" is reported as "4".
        sched = "4";
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return sched;
  }


  /**
   * Return number of scheduling cycles.
   *
   * @param grade, either CS or PAMS grade code, always assumes PAMS
   * @param numberPeriods periods per grade position
   * @return number of periods, 8 when it can't be read
   */
  public int getNumberPeriods(int grade, int[] numberPeriods)
  {
    // convert grade into grade for appropriate country format
    int convgdI = grade;
    // This reads the numberPeriods parameter, not the field of the same name.
    try {
      try {
        scCourseUtility cutil = new scCourseUtility();
        convgdI = cutil.convertGradeForCountry(grade, getCountry());
        cutil = null;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Grade 13 passes this check and reads the preK/SE slot. Anything outside 0..13 gets grade
      // 12's count.
      if(convgdI > 13 || convgdI < 0) {
        System.out.println("Some of your class section records have grade above 12 or below 0, is this correct??");
        return numberPeriods[12];
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // 8 is returned only when the array lookup throws, e.g. for a null array.
    int numpdsI = 8;

    try {
      numpdsI = numberPeriods[convgdI];
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return numpdsI;
  }


/**
 *
 *   School
 */
public String getSchool() {return school;}

/**
 *   Year
 */
public String getYear() {return year;}

/**
 *   District
 */
public String getDistrict() {return district;}

/**
 * Output schedule type of each record
 */
public void output()
{
  int size = records.size();

  for (int i=0; i < size; i++) {
    switchesRecord m = (switchesRecord)(records.get(i));

    System.out.println(m.getSwgpschedtype());
  }
}

/**
 * get GPA type from the first 04 record
 */
public String getGpaType()
{
  String type = "";
  int size = records.size();

  for (int i=0; i < size; i++) {
    switchesRecord rec = (switchesRecord)(records.get(i));

    // Only the first "04" record counts. The result is "" when there is none.
    if(rec.getSwrectype().equals("04")) {
      type = rec.getSwrcgpatype();
      break;
    }
  }

  return type;
}

/**
 * Vector of switches records
 */
public Vector getRecords() {return records;}

/**
 * set records
 */
public void setRecords(Vector v) {records = v;}

/**
 * Add record
 */
public void addCourseRecord(switchesRecord rec) {records.addElement(rec);}

/**
 * get gpschedtype
 */
public String[] getgpschedtype() {return gpschedtype;}

/**
 * set gpschedtype
 */
public void setgpschedtype(String[] gps) {gpschedtype = gps;}

/**
 * get numberPeriods
 */
public int[] getnumberPeriods() {return numberPeriods;}

/**
 * set numberPeriods
 */
public void setnumberPeriods(int[] nps) {numberPeriods = nps;}

/**
 * Null, blank or non-numeric input gives 0 instead of throwing.
 */
public int parseInt(String sint)
{
  int i = 0;
  try {
    if (sint == null) sint = "";
      sint = sint.trim();
      i = Integer.parseInt(sint);
    }
    catch (java.lang.NumberFormatException e) {
    i = 0;
    }
    return i;
}

/**
  * sets country code of client, "US" when empty
  * @param incountryS - country code
  */
public void setCountry(String incountryS)
   throws Exception
{
  try {
    countryS = incountryS;

    // scrub
    countryS = StringUtil.scrub(countryS);
    // Null or blank input, as cleaned by scrub, falls back to "US".
    if (countryS.equals(""))
      countryS = "US";
  }
  catch (Exception e) {
    e.printStackTrace();
  }
}

/**
 * gets country code
 * @return country code
 */
public String getCountry()
{
  return countryS;
}
}

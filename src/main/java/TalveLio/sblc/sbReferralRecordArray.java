/*
 * Builds one referral record per PamsData row, then counts the records that match a district and
 * school, tallying each counted record by the month of its referral date. getDEWSReferralCount and
 * getInterventionCount each rebuild their own month map on every call. getRefByMonth and
 * getIntByMonth only read those maps, so they must be called after the matching count method.
 * Before that the map is null and containsKey throws a NullPointerException.
 */
package TalveLio.sblc;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class sbReferralRecordArray {

  /**
   * Stays null when the data has no rows, and both counting loops check for that before indexing.
   */
  private sbReferralRecord[] referralArray;
  /**
   * Keys are Calendar.MONTH indexes as strings, "0" for January through "11" for December. Values
   * are counts held as decimal strings.
   */
  private HashMap refHash = null;
  private HashMap intHash = null;
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * Every row is parsed against the same header vector. If anything throws, the remaining slots of
   * the array stay null and the stack trace is printed.
   */
  public sbReferralRecordArray(PamsData data) {
    try {
      int loop = 0;
      int index = -1;
      if (data.getRowCount() != 0) {
        this.referralArray = new sbReferralRecord[data.getRowCount()];
        do {
          referralArray[loop] = new sbReferralRecord(data.getRow(loop), data.get_HEADER());
          loop++;
        } while (loop < data.getRowCount());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private String scrub(String s) {
    return (s != null && !s.equals("null")) ? s.trim() : "";
  }

  public sbReferralRecord[] getReferralArray() {
    return referralArray;
  }

  /**
   * Counts records in the district where any of the three reason codes equals "00". When school is
   * "700" the district alone decides the match; otherwise the school must match too. Example: for
   * district "12" and school "700", records in "12" with reasons ("05","00","") and ("00","","")
   * give a count of 2.
   */
  public int getDEWSReferralCount(String district, String school) {
    int referralCount = 0;
    boolean validReferral = false;
    this.refHash = new HashMap();
    district = scrub(district);
    school = scrub(school);
    for (int i = 0; this.referralArray != null && i < this.referralArray.length; i++) {
      validReferral = false;
      if (school.equals("700")) {
        if (referralArray[i].getDistrict().equals(district) && (referralArray[i].getRefreas1().equals("00") || referralArray[i].getRefreas2().equals("00") || referralArray[i].getRefreas3().equals("00"))) {
          referralCount++;
          validReferral = true;
        }
      }
      else {
        if (referralArray[i].getDistrict().equals(district) && referralArray[i].getSchool().equals(school) && (referralArray[i].getRefreas1().equals("00") || referralArray[i].getRefreas2().equals("00") || referralArray[i].getRefreas3().equals("00"))) {
          referralCount++;
          validReferral = true;
        }
      }
      // A record whose date is empty or does not parse in yyyy-MM-dd form is still counted but is
      // left out of the month tally. Because of that, the monthly totals can add up to less than
      // the returned count.
      if (validReferral) {
        try {
          Calendar cal = new GregorianCalendar();
          cal.setTime(sdf.parse(referralArray[i].getRefdate()));
          String month = String.valueOf(cal.get(Calendar.MONTH));
          if (this.refHash.containsKey(month)) {
            // Counts are kept as strings, so each increment parses the stored value and writes it
            // back out as text.
            int total = Integer.parseInt((String)this.refHash.get(month)) + 1;
            this.refHash.put(month, String.valueOf(total));
          }
          else {
            this.refHash.put(month, "1");
          }
        }
        catch (Exception e) {}
      }
    }
    return referralCount;
  }

  /**
   * Only records with a non-empty intervention field are considered. When dewsOnly is true a
   * record also needs a "00" reason code; when it is false every such record counts. School "700"
   * again matches on district alone.
   */
  public int getInterventionCount(String district, String school, boolean dewsOnly) {
    int interventionCount = 0;
    this.intHash = new HashMap();
    boolean validInt = false;
    district = scrub(district);
    school = scrub(school);
    for (int i = 0; referralArray != null && i < referralArray.length; i++) {
      validInt = false;
      if (school.equals("700")) {
        if (referralArray[i].getDistrict().equals(district) && !referralArray[i].getInterventions().equals("")) {
          if (dewsOnly && (referralArray[i].getRefreas1().equals("00") || referralArray[i].getRefreas2().equals("00") || referralArray[i].getRefreas3().equals("00"))) {
            interventionCount++;
            validInt = true;
          }
          else {
            if (dewsOnly == false) {
              interventionCount++;
              validInt = true;
            }
          }
        }
      }
      else {
        if (referralArray[i].getDistrict().equals(district) && referralArray[i].getSchool().equals(school) && !referralArray[i].getInterventions().equals("")) {
          if (dewsOnly && (referralArray[i].getRefreas1().equals("00") || referralArray[i].getRefreas2().equals("00") || referralArray[i].getRefreas3().equals("00"))) {
            interventionCount++;
            validInt = true;
          }
          else {
            if (dewsOnly == false) {
              interventionCount++;
              validInt = true;
            }
          }
        }
      }
      // Month tallying works the same as in getDEWSReferralCount, but it fills intHash.
      if (validInt) {
        try {
          Calendar cal = new GregorianCalendar();
          cal.setTime(sdf.parse(referralArray[i].getRefdate()));
          String month = String.valueOf(cal.get(Calendar.MONTH));
          if (this.intHash.containsKey(month)) {
            int total = Integer.parseInt((String)this.intHash.get(month)) + 1;
            this.intHash.put(month, String.valueOf(total));
          }
          else {
            this.intHash.put(month, "1");
          }
        }
        catch (Exception e) {}
      }
    }
    return interventionCount;
  }

  /**
   * The month argument must be the Calendar.MONTH index as a string, for example "0" for January.
   * A month with no records returns "0".
   */
  public String getRefByMonth(String month) {
    String refTotals = "0";
    if(this.refHash.containsKey(month)) {
      return (String)this.refHash.get(month);
    }
    return refTotals;
  }

  /**
   * Reads the map built by the last getInterventionCount call. A month that is absent returns "0".
   */
  public String getIntByMonth(String month) {
    String intTotals = "0";
    if(this.intHash.containsKey(month)) {
      return (String)this.intHash.get(month);
    }
    return intTotals;
  }

}

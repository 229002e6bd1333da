/*
 * Holds one referral row as strings, filled by matching column names against a parallel data row.
 * Fields start as empty strings, and only the intervention and date values are passed through
 * scrub.
 */
package TalveLio.sblc;

import java.util.Vector;

public class sbReferralRecord {

  private String refnum = "";
  private String district = "";
  private String school = "";
  private String refreas1 = "";
  private String refreas2 = "";
  private String refreas3 = "";
  private String interventions = "";
  private String refdate = "";

  public sbReferralRecord() {
  }

  /**
   * Treats headers and data as parallel vectors, so the value at index j belongs to header j.
   * District and school each accept two header names, and if both appear the later column wins.
   * Any exception, such as data being shorter than headers or an element that is not a String,
   * ends the loop silently. Fields not yet reached keep their empty defaults.
   */
  public sbReferralRecord(Vector data, Vector headers) {
    try {
      for (int j = 0; j < headers.size(); j++) {
        if (headers.elementAt(j).equals("sbrefernum")) { this.refnum = (String)data.elementAt(j); }
        if (headers.elementAt(j).equals("sbdistrict") || headers.elementAt(j).equals("stdistrict")) { this.district = (String)data.elementAt(j); }
        if (headers.elementAt(j).equals("sbschool") || headers.elementAt(j).equals("stschool")) { this.school = (String)data.elementAt(j); }
        if (headers.elementAt(j).equals("sbrefreas1")) { this.refreas1 = (String)data.elementAt(j); }
        if (headers.elementAt(j).equals("sbrefreas2")) { this.refreas2 = (String)data.elementAt(j); }
        if (headers.elementAt(j).equals("sbrefreas3")) { this.refreas3 = (String)data.elementAt(j); }
        if (headers.elementAt(j).equals("sbrefintcodes")) { this.interventions = scrub((String)data.elementAt(j)); }
        if (headers.elementAt(j).equals("sbrefdate")) { this.refdate = scrub((String)data.elementAt(j)); }
      }
    }
    catch (Exception e) {}
  }

  /**
   * Turns null and the literal text "null" into an empty string and trims anything else, so " A1 "
   * becomes "A1".
   */
  private String scrub(String s) {
    return (s != null && !s.equals("null")) ? s.trim() : "";
  }

  public String getDistrict() {
    return this.district;
  }

  public String getSchool() {
    return this.school;
  }

  public String getRefnum() {
    return this.refnum;
  }

  public String getRefreas1() {
    return this.refreas1;
  }

  public String getRefreas2() {
    return this.refreas2;
  }

  public String getRefreas3() {
    return this.refreas3;
  }

  public String getInterventions() {
    return this.interventions;
  }

  public String getRefdate() {
    return this.refdate;
  }
}

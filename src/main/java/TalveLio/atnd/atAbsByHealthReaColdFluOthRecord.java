/*
 * Holds one school's enrollment and absence counts for three causes (cold, flu and other), each
 * split into three subgroups, for today and year to date. The counts are set through the setters
 * or directly by classes in the package. The two totals have no setters and stay 0 until
 * calculateTodayTotal or calculateYtdTotal is called, so those calls must come after all the
 * counts are set.
 */
package TalveLio.atnd;

//====================================================================
// TalveLio.atnd  --- atAbsByHealthReaColdFluOthRecord
//--------------------------------------------------------------------

public class atAbsByHealthReaColdFluOthRecord {

  /**
   * Fields are package-private, so classes in TalveLio.atnd can set them without the setters.
   */
  String dist = "";
  /**
   * School number, returned and set under the names getSch and setSch.
   */
  String schnum = "";
  int enrollment = 0;
  /**
   * Counts are named by cause (cold, flu, oth), then period (tod, ytd), then subgroup (mi, mo,
   * se). The accessor names put the period before the cause.
   */
  int coldtodmi = 0;
  int coldtodmo = 0;
  int coldtodse = 0;
  int coldytdmi = 0;
  int coldytdmo = 0;
  int coldytdse = 0;
  int flutodmi = 0;
  int flutodmo = 0;
  int flutodse = 0;
  int fluytdmi = 0;
  int fluytdmo = 0;
  int fluytdse = 0;
  int othtodmi = 0;
  int othtodmo = 0;
  int othtodse = 0;
  int othytdmi = 0;
  int othytdmo = 0;
  int othytdse = 0;
  /**
   * Derived totals; they go stale if a count changes after the matching calculate method has run.
   */
  int ttltoday = 0;
  int ttlytd = 0;

  public atAbsByHealthReaColdFluOthRecord() {
  }

  public String getDist() {
    return dist;
  }

  public void setDist(String value) {
    dist = value;
  }

  public String getSch() {
    return schnum;
  }

  public void setSch(String value) {
    schnum = value;
  }

  public int getEnrollment() {
    return enrollment;
  }

  public void setEnrollment(int cnt) {
    enrollment = cnt;
  }

  public int gettodColdMi() {
    return coldtodmi;
  }

  public void settodColdMi(int cnt) {
    coldtodmi = cnt;
  }

  public int gettodColdMo() {
    return coldtodmo;
  }

  public void settodColdMo(int cnt) {
    coldtodmo = cnt;
  }

  public int gettodColdSe() {
    return coldtodse;
  }

  public void settodColdSe(int cnt) {
    coldtodse = cnt;
  }

  public int getytdColdMi() {
    return coldytdmi;
  }

  public void setytdColdMi(int cnt) {
    coldytdmi = cnt;
  }

  public int getytdColdMo() {
    return coldytdmo;
  }

  public void setytdColdMo(int cnt) {
    coldytdmo = cnt;
  }

  public int getytdColdSe() {
    return coldytdse;
  }

  public void setytdColdSe(int cnt) {
    coldytdse = cnt;
  }

  public int gettodFluMi() {
    return flutodmi;
  }

  public void settodFluMi(int cnt) {
    flutodmi = cnt;
  }

  public int gettodFluMo() {
    return flutodmo;
  }

  public void settodFluMo(int cnt) {
    flutodmo = cnt;
  }

  public int gettodFluSe() {
    return flutodse;
  }

  public void settodFluSe(int cnt) {
    flutodse = cnt;
  }

  public int getytdFluMi() {
    return fluytdmi;
  }

  public void setytdFluMi(int cnt) {
    fluytdmi = cnt;
  }

  public int getytdFluMo() {
    return fluytdmo;
  }

  public void setytdFluMo(int cnt) {
    fluytdmo = cnt;
  }

  public int getytdFluSe() {
    return fluytdse;
  }

  public void setytdFluSe(int cnt) {
    fluytdse = cnt;
  }

  public int gettodOthMi() {
    return othtodmi;
  }

  public void settodOthMi(int cnt) {
    othtodmi = cnt;
  }

  public int gettodOthMo() {
    return othtodmo;
  }

  public void settodOthMo(int cnt) {
    othtodmo = cnt;
  }

  public int gettodOthSe() {
    return othtodse;
  }

  public void settodOthSe(int cnt) {
    othtodse = cnt;
  }

  public int getytdOthMi() {
    return othytdmi;
  }

  public void setytdOthMi(int cnt) {
    othytdmi = cnt;
  }

  public int getytdOthMo() {
    return othytdmo;
  }

  public void setytdOthMo(int cnt) {
    othytdmo = cnt;
  }

  public int getytdOthSe() {
    return othytdse;
  }

  public void setytdOthSe(int cnt) {
    othytdse = cnt;
  }

  public int gettodTot() {
    return ttltoday;
  }

  public int getytdTot() {
    return ttlytd;
  }

  /**
   * Sums the nine today counts, excluding enrollment: 2 cold, 1 flu and 3 other spread over the
   * subgroups give 6. Adding ints cannot throw, so the catch never runs, and a sum past the int
   * range wraps around.
   */
  public void calculateTodayTotal() {
    try {
      ttltoday = (coldtodmi + coldtodmo + coldtodse
          + flutodmi + flutodmo + flutodse
          + othtodmi + othtodmo + othtodse);
    } catch (Exception e) {
      //do nothing do 0
    }
  }

  /**
   * Sums the nine year-to-date counts in the same way, with enrollment again left out.
   */
  public void calculateYtdTotal() {
    try {
      ttlytd = (coldytdmi + coldytdmo + coldytdse
          + fluytdmi + fluytdmo + fluytdse
          + othytdmi + othytdmo + othytdse);
    } catch (Exception e) {
      //do nothing do 0
    }
  }

}
//end atAbsByHealthReaColdFluOthRecord

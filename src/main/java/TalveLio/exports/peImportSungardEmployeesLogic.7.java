package TalveLio.exports;

import TalveLio.misc.Fix2000;
import TalveLio.misc.PCLDataLink;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class peImportSungardEmployeesLogic {

  /**
   * Updates the pestaff row for one person and school year and returns the row count. It returns 0
   * when personalRecnum is below 1, when no row matches, or on any exception, so a 0 does not say
   * which case happened.
   */
  private int updatepestaff(String year, String expyr, String sabbatical,
                            String pip, String totalSalary, String salReduct, String empType,
                            String contractDayCount, String minute,
                            int personalRecnum, PCLDataLink dlink) {

      int n = 0;
      try {
          if (personalRecnum < 1) {
              return 0;
          }
          String pestaffS =
              "update pestaff set expyr = ?, sabbatical = ?, pip = ?, totalsalary = ?, salaryreductcode = ?, emptype = ?, contractday = ?, minute = ?, pschangewhotext=?, pschangedatetimestamp=current_date, pschangeversiontext=? "
              +
              "where personalrec  = ? and schoolyr = ?";
          PreparedStatement updatepestaffPS = dlink.prepareStatement(pestaffS);
          // expyr, pip, totalSalary and minute must be integer text. A null or non-numeric value
          // throws here, before executeUpdate, so nothing is written.
          updatepestaffPS.setInt(1, Integer.parseInt(expyr));
          updatepestaffPS.setString(2, sabbatical);
          updatepestaffPS.setInt(3, Integer.parseInt(pip));
          updatepestaffPS.setInt(4, Integer.parseInt(totalSalary));
          updatepestaffPS.setString(5, salReduct);
          updatepestaffPS.setString(6, empType);
          updatepestaffPS.setString(7, contractDayCount);
          updatepestaffPS.setInt(8, Integer.parseInt(minute));
          updatepestaffPS.setString(9, "METHODSIMPORTCRON");
          // Every updated row records whatever getVersion returns.
          updatepestaffPS.setString(10, this.getVersion());
          updatepestaffPS.setInt(11, personalRecnum);
          updatepestaffPS.setString(12, year);

          n = updatepestaffPS.executeUpdate();

          System.out.println("JUST UPDATED a pestaff record for personalinfo recnum:  " +
                             personalRecnum);
      } catch (Exception e) {
          e.printStackTrace();
          System.out.println();
          System.out.println("in method 'updatepestaff', exception 'e' is:  " +
                             e.toString());
      }
      return n;
  } //updatepestaff


  /**
   * Only personalRecnum 0 is turned away here, while updatepestaff rejects everything below 1.
   * Parse failures and SQL errors are caught and give 0.
   */
  private int insertpestaff(String year, String expyr, String sabbatical,
                            String pip, String totalSalary, String salReduct,
                            String empType, String contractDayCount,
                            String minute, String district,
                            int personalRecnum, PCLDataLink dlink) {

      int n = 0;
      try {
          if (personalRecnum == 0) {
              return 0;
          }

          String inspestaffS =
              "insert into pestaff (expyr, sabbatical, pip, totalsalary, salaryreductcode, emptype, contractday, minute, personalrec, schoolyr," +
              "pscreatewhotext, pscreatedatetimestamp, pscreateversiontext ) values (?, ?, ?, ?, ?, ?, " +
              "?, ?, ?, ?, ?, current_date, ?)";
          PreparedStatement insertpestaffPS =
              dlink.prepareStatement(inspestaffS);
          insertpestaffPS.setInt(1, Integer.parseInt(expyr));
          insertpestaffPS.setString(2, sabbatical);
          insertpestaffPS.setInt(3, Integer.parseInt(pip));
          insertpestaffPS.setInt(4, Integer.parseInt(totalSalary));
          insertpestaffPS.setString(5, salReduct);
          insertpestaffPS.setString(6, empType);
          insertpestaffPS.setString(7, contractDayCount);
          insertpestaffPS.setInt(8, Integer.parseInt(minute));
          // The placeholder order differs from updatepestaff. Here personalrec and schoolyr are
          // parameters 9 and 10, and the who and version texts are 11 and 12.
          insertpestaffPS.setInt(9, personalRecnum);
          insertpestaffPS.setString(10, year);
          insertpestaffPS.setString(11, "METHODSIMPORTCRON");
          insertpestaffPS.setString(12, this.getVersion());
          System.out.println("*** insertpestaffPS is:  " + insertpestaffPS.toString());
          n = insertpestaffPS.executeUpdate();

          System.out.println("JUST INSERTED a new pestaff record for personalinfo recnum:  " +
                             personalRecnum);
      } catch (Exception e) {
          System.out.println();
          System.out.println("in method 'insertpestaff', exception 'e' is:  " +
                             e.toString());
      }
      return n;
  } //insertpestaff


  /**
   * Returns true only when a pesitpos row matches all seven keys. begin and end must be MMddyyyy
   * text, for example "07012016" for July 1 2016. Any error also returns false, so false cannot
   * tell a missing contract from a failed query.
   */
  private boolean contractExists(String year, String site,
                                 String obj, String func,
                                 String begin, String end, int ref,
                                 PCLDataLink dlink) {
      boolean cExists = false;
      try {
          String sql =
              "select recnum from pesitpos where schoolyr = ? and site = ? and obj = ? and func = ? and begindate = to_date(?,'MMddyyyy') and enddate = to_date(?,'MMddyyyy') and ref = ?";
          PreparedStatement contractExistsPS =
              dlink.prepareStatement(sql);
          contractExistsPS.setString(1, year);
          contractExistsPS.setString(2, site);
          contractExistsPS.setString(3, obj);
          contractExistsPS.setString(4, func);
          contractExistsPS.setString(5, begin);
          contractExistsPS.setString(6, end);
          contractExistsPS.setInt(7, ref);
          ResultSet rs = contractExistsPS.executeQuery();
          if ((rs != null) && (rs.first() == true)) {
              cExists = true;
          }
          // Close errors are ignored so they cannot change the result already found.
          try {
              rs.close();
              rs = null;
          } catch (Exception e) {}
      } catch (Exception e) {
          e.printStackTrace();
          System.out.println();
          System.out.println("in method 'contractExists', exception 'e' is:  " +
                             e.toString());
          System.out.println("was reading pesitpos dbase to see if a contract already exists.");
      }
      return cExists;
  }

  /**
   * Returns null when the input has no slash, or when it is null, because indexOf throws and the
   * outer catch swallows it. When the first slash is at index 4, the first two characters are
   * dropped: "2016/07/01" becomes "16/07/01". Slashes then become dashes, giving "16-07-01".
   * "07/01/2016" becomes "07-01-2016".
   */
  private String convertMyDate(String dateFieldS, int myRecNumI,
                               String dateNameS) {
      String returnDateS = null;
      try {
          if (dateFieldS.indexOf("/") > -1) {
              int slashlocI = dateFieldS.indexOf("/", 0);
              if (slashlocI == 4) {
                  try {
                      dateFieldS =
                              dateFieldS.substring(2, dateFieldS.length());
                      if (dateFieldS == null) {
                          dateFieldS = "";
                      }
                      dateFieldS = dateFieldS.trim();
                  } catch (Exception e) {
                      e.printStackTrace();
                      System.out.println("in method convertMyDate, exception e is:  " +
                                         e.toString());

                  }
              }

              try {
                  returnDateS = dateFieldS.replaceAll("/", "-");
              } catch (
                      Exception e) {
                  e.printStackTrace();
                  System.out.println("Exception e is: " + e.toString());
                  System.out.println("Unable to parse date with slashes in method 'convertMyDate' of 'peImportMethodsEmployeesAuto'");
                  System.out.println("Record number: " + myRecNumI +
                                     " in import file has incorrect date format: " +
                                     dateFieldS);
                  System.out.println("for date field named: " + dateNameS);
              }
          }
      } catch (Exception e) {

      }
      return returnDateS;
  } //convertMyDate


  /**
   * Always returns three elements: year, month, day. All three are "" for null or blank input or
   * when extraction fails. Birth dates use centuryReturn mode 2, other dates mode 3.
   */
  private Vector getYrMthDay(String myDateS, int myRecNumI, String dateNameS,
                             boolean birthDateB) {
      java.util.Vector yrmthV = new java.util.Vector(1, 1);
      try {
          yrmthV.setSize(3);
          String myYear = "";
          String myMonth = "";
          String myDay = "";
          yrmthV.setElementAt(myYear, 0);
          yrmthV.setElementAt(myMonth, 1);
          yrmthV.setElementAt(myDay, 2);

          myDateS = (myDateS == null) ? "" : myDateS.trim();
          if (myDateS.equals("")) {
              return (java.util.Vector)yrmthV.clone();
          }

          try {
              // The fixed offsets expect a two-character year, one separator, a two-digit month,
              // one separator, then the day. For "16-07-01" that gives "16", "07" and "01".
              // Shorter text throws, and all three parts are reset so no partial date is kept.
              myYear = myDateS.substring(0, 2);
              if (birthDateB) {
                  myYear = Fix2000.centuryReturn(myYear, 2);
              } else {
                  myYear = Fix2000.centuryReturn(myYear, 3);
              }
              myMonth = myDateS.substring(3, 5);
              myDay = myDateS.substring(6, myDateS.length());
          } catch (Exception e) {
              e.printStackTrace();
              System.out.println("Exception e is: " + e.toString() +
                                 " in 'getYrMthDay' of 'esSServEmployeeImporter'");
              System.out.println("Unable to extract the year, month, day out of date");
              System.out.println("field: " + dateNameS +
                                 " for record number: " + myRecNumI);
              System.out.println("No date will be stored");
              myYear = "";
              myMonth = "";
              myDay = "";
          }

          yrmthV.setElementAt(myYear, 0);
          yrmthV.setElementAt(myMonth, 1);
          yrmthV.setElementAt(myDay, 2);
      } catch (Exception e) {
          e.printStackTrace();
      }
      return yrmthV;
  } // getYrMthDay


  /**
   * A new Vector is built on every call, so callers can change it without affecting later calls.
   */
  private java.util.Vector getSubObjectCodes() throws Exception {
      java.util.Vector objsV = new java.util.Vector(1, 1);

      try {
          objsV.addElement("123");
          objsV.addElement("124");

      } catch (Exception gobjs) {
          gobjs.printStackTrace();
      }
      return objsV;
  } //getSubObjectCodes


  /**
   * Only "pointcoupee" maps to a code. Any other name gives "", and a null name throws
   * NullPointerException.
   */
  private String getDistrict(String distnameS) {

      String distS = "";
      if (distnameS.equals("pointcoupee")) {
          distS = "039";
      }
      return distS;
  }


  /**
   * updatepestaff and insertpestaff write the literal "METHODSIMPORTCRON" as who-text, not this
   * value.
   */
  private String getProgOrigin() {
      return ("SUNGARDIMPORTCRON");
  }


  // -----   get Version
  public String getVersion() {
      // This string is stored in the version column of every pestaff row this class inserts or
      // updates.
      return ("07.25.16.1");
  }

} // end peImportSungardEmployeesLogic

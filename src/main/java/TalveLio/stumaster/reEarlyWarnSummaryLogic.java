/*
 * Builds a per-district early warning summary table from editresults records. get_district_list
 * reads the distinct districts, then create_table_vector loads one shared result set holding each
 * district's latest run since the school-year start. For each district it counts the students
 * whose flag columns contain an asterisk, pairs each count with its percentage of the district's
 * enrollment, and sums the district rows into a statewide totals row. Every counting helper
 * rewinds and rescans the shared disRs result set, so getData() must load it before any of them
 * runs; create_headers gives the column titles in the same order as each row.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Vector;

public class reEarlyWarnSummaryLogic {
  Connection con = null;
  /**
   * Rows of the finished table, each a Vector of 21 column strings; replaced on every
   * create_table_vector call and returned by get_district_list.
   */
  private Vector myTableVector = new Vector(1,1);
  /**
   * Run date in use; getRunDate overwrites it with each district's reformatted date, so its value
   * carries over from one district to the next.
   */
  private String DateFrom = "";
  private String DateTo = "";
  /**
   * Empty means no grade filter; otherwise it is added as an ergrade condition to every query and
   * used by get_enrollment to choose the enrollment column.
   */
  private String GradeRun = "";
  private String SchoolRun = "";
  /**
   * Shared cursor over the loaded student records; while it is null the counters return "0" and
   * getRunDate returns "No Data".
   */
  private ResultSet disRs = null;
  private PCLDataLink dlink;
  /**
   * Start date of the school year, built in getData() as August 1 of the current year.
   */
  private String firstDate = "";

  
  Vector disDataV = new Vector(1,1);
  
  /**
   * Leaves GradeRun empty, so the summary covers all grades.
   */
  public reEarlyWarnSummaryLogic(Connection con, String DateFrom, String DateTo) {
    this.DateFrom = DateFrom;
    this.DateTo = DateTo;
    this.con = con;
    dlink = new PCLDataLink(this.con);
  }
  
  // constructor with grade and school selection
  public reEarlyWarnSummaryLogic(Connection con, String DateFrom, String DateTo, String grade, String school) {
	    this.DateFrom = DateFrom;
	    this.DateTo = DateTo;
	    this.con = con;
	    // The grade is compared directly with ergrade values, and "08" through "12" also select a
	    // per-grade enrollment column.
	    GradeRun = grade;
	    SchoolRun = school;
	    
	    dlink = new PCLDataLink(this.con);
	  }
  
  /**
   * Reads the distinct district codes, builds the table from them and returns the table, not the
   * list itself.
   */
  public Vector get_district_list() {
    System.out.println("Using reEarlyWarnSummaryLogic v 08.03.09.10");
    Vector districtV = new Vector();
    String sql = "select distinct erdistrict from editresults order by erdistrict";
    try {
      System.out.println("sql = " + sql);
      ResultSet rs = dlink.executeQuery(sql,false);
      // first() tests for at least one row, then beforeFirst() rewinds so the loop below starts
      // with that row.
      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          // String.valueOf turns a null column into the text "null", which the next check drops.
          String district = String.valueOf(rs.getString("erdistrict")).trim();
          if (!district.equals("null"))
            districtV.addElement(district);
        }
      }
    } catch (SQLException sqle) {
      System.out.println("error at reEarlyWarnSummary.get_district_list() ");
      sqle.printStackTrace();
    }
    System.out.println("districtV: " + districtV);
    // Fills myTableVector as a side effect; that field is what gets returned.
    this.create_table_vector(districtV);
    return myTableVector;
  }
  
  /**
   * Turns null into an empty string and strips padding, so district codes compare equal however
   * the column is padded.
   */
  private String fixData(String data){
    if (data == null) data = "";
    data = data.trim();
    return data;
  }

  // doubles single quotes so a value can sit inside an SQL string literal
  private String escapeSql(String value) {
    // A null value returns null, which string concatenation writes as the text null; for example
    // O'Brien becomes O''Brien.
    if (value == null) return null;
    return value.replace("'", "''");
  }

  // loads one record per student for the given district and run date
  private void  getData(String district) {
	  // Uses PostgreSQL DISTINCT ON to keep a single row per student id, matching DateFrom as an
	  // exact run date. On failure the trace is printed and disRs keeps its previous value.
	  try {
	      String sql = "select distinct on (ersidno) * from editresults " +
	                   "where erdistrict = '" + escapeSql(district) + "' and errundate = '" + escapeSql(DateFrom) + "'";
	                 
	      if (!GradeRun.equals(""))
          sql += " and ergrade = '" + escapeSql(GradeRun) + "'";
	      
	      System.out.println(sql);
	      disRs  = dlink.executeQuery(sql,false);
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  
  }
  
  // loads the records of each district's latest run since the start of the school year
  private void  getData() {
	  // Only the first two characters of getDate() are used, as a two-digit year; for example a
	  // value starting "09" gives firstDate "08/01/2009".
	  getCurrYear gcy = new getCurrYear(con);
	  String year = gcy.getDate();
	  firstDate = "08/01/20" + year.substring(0,2);
	  try {
		  // First query: each district's most recent run date on or after firstDate, with the
		  // grade filter if one is set.
		  String sql = "select erdistrict, max(errundate)  as errundate from editresults " +
	                 "where errundate >= '" + firstDate + "' ";
		  if (!GradeRun.equals(""))
	          sql += " and ergrade = '" + escapeSql(GradeRun) + "'";
		  
		  sql += " group by erdistrict";
		  System.out.println(sql);
		  ResultSet runDateRs = dlink.executeQuery(sql,false);
		  // The second query gets one OR group per district, each pinning that district to its own
		  // latest run date, and keeps one row per student within each district.
		  String disSql = "select distinct on (ersidno,erdistrict) * from editresults where ";
		  while (runDateRs.next()) {
			  String erdistrict = runDateRs.getString("erdistrict");
			  String errundate = runDateRs.getString("errundate");
			  
			  if (erdistrict == null) erdistrict = "";
			  if (errundate == null) errundate = "";
			  erdistrict = erdistrict.trim();
			  errundate = errundate.trim();
			  // For district 001 with run date 2009-03-10 this appends (erdistrict = '001' and
			  // errundate = '2009-03-10') or, with the grade condition inside the parentheses when
			  // set.
			  disSql += "(erdistrict = '" + escapeSql(erdistrict) + "' and errundate = '" + escapeSql(errundate) + "'";
			  if (!GradeRun.equals(""))
		          disSql += " and ergrade = '" + escapeSql(GradeRun) + "'";
			  disSql += ") or ";
		  }
		  // The row count is read after the loop by moving to the last row. With no rows, disSql
		  // still ends in "where " and is not run, so disRs stays as it was.
		  int row = 0;
		  if (runDateRs.last()) {
			  row = runDateRs.getRow();
		  }
		  System.out.println("row = " + row);
		  if (row > 0) {
		     // drop the trailing "or "
		     disSql = disSql.substring(0,disSql.length() - 3);
		     
		     System.out.println(disSql);
		     disRs  = dlink.executeQuery(disSql,false);
		  }
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
      
  }
  
  /**
   * Builds one row per district and then a totals row. The records come from getData(), so the
   * Districts argument only decides which codes get rows and in what order. Columns follow
   * create_headers: index 9 is AR, 10 is % AR and 11 is Enroll.
   */
  private void create_table_vector(Vector Districts) {
    myTableVector = new Vector();
    // Column sums for the totals row; ar sums the AR column and enrl sums enrollment.
    int age = 0;
    int disc = 0;
    int atnd = 0;
    int gpa = 0;
    int enrl = 0;
    int perc = 0;
    int diat = 0;
    int digp = 0;
    int atgp = 0;
    int diatgp = 0;
    int ar = 0;
    

    // Must run before the counters below, which all read the disRs it loads.
    getData();
    
    for (int i=0;i<Districts.size();i++) {
      Vector row = new Vector();
      // A blank or non-numeric enrollment becomes 0, which makes every percentage for the district
      // blank.
      int enrollmenti = getInt(get_enrollment(Districts.elementAt(i).toString()));
      String agepoints =  get_age_pts(Districts.elementAt(i).toString());
      String discpoints =  get_disc_pts(Districts.elementAt(i).toString());
      String attpoints =  get_atnd_pts(Districts.elementAt(i).toString());
      String gpapoints =  get_gpa_pts(Districts.elementAt(i).toString());
      String diatpoints = get_disc_atnd_pts(Districts.elementAt(i).toString());
      String digpapoints = get_disc_gpa_pts(Districts.elementAt(i).toString());
      String atgpapoints = get_atnd_gpa_pts(Districts.elementAt(i).toString());
      String diatgpapoints = get_disc_atnd_gpa_pts(Districts.elementAt(i).toString());
      

      int agepointsi = getInt(agepoints);
      int discpointsi = getInt(discpoints);
      int attpointsi = getInt(attpoints);
      int gpapointsi = getInt(gpapoints);
      int diatpointsi = getInt(diatpoints);
      int digpapointsi = getInt(digpapoints);
      int atgpapointsi = getInt(atgpapoints);
      int diatgpapointsi = getInt(diatgpapoints);
      
      // Example: 3 discipline flags out of 40 enrolled gives "7.5".
      String dipercent = getPercent(discpointsi, enrollmenti);
      String atpercent = getPercent(attpointsi, enrollmenti);
      String gpapercent = getPercent(gpapointsi, enrollmenti);
      
      String diatpercent = getPercent(diatpointsi, enrollmenti);
      String digpapercent = getPercent(digpapointsi, enrollmenti);
      String atgpapercent = getPercent(atgpapointsi, enrollmenti);
      String diatgpapercent = getPercent(diatgpapointsi, enrollmenti);

      
      row.addElement(Districts.elementAt(i).toString());
      
      row.addElement(get_district_name(Districts.elementAt(i).toString()));
      
      row.addElement(agepoints);
      
      row.addElement(discpoints);
     
      row.addElement(dipercent );
     
      row.addElement(attpoints);

      
      row.addElement(atpercent);
      
      row.addElement(gpapoints);

      
      row.addElement(gpapercent);
      
      row.addElement(get_tot_pts(Districts.elementAt(i).toString()));
      
      row.addElement(""); // placeholder for the "% AR" column, filled in below
      
      // Enrollment is stored as the raw string, so it is empty when the district has no record.
      row.addElement(get_enrollment(Districts.elementAt(i).toString()));

      
      //the order in the vector has to match the order in the create_headers method.
      
      row.addElement(diatpoints);
      row.addElement(diatpercent);
      
      row.addElement(digpapoints);
      row.addElement(digpapercent);
      
      row.addElement(atgpapoints);
      row.addElement(atgpapercent);
      
      row.addElement(diatgpapoints);
      row.addElement(diatgpapercent);
      
      // getRunDate also rewrites DateFrom as it formats this column.
      row.addElement(getRunDate(Districts.elementAt(i).toString()));
      
      // Determine our percentage.
      double total = 0.0d;
      double gTotal = 0.0d;
      try {
        // AR count at index 9 over enrollment at index 11; an empty enrollment fails to parse and
        // leaves gTotal at 0.
        total = Double.parseDouble(row.elementAt(9).toString());
      } catch (NumberFormatException e) { }
      try {
        gTotal = Double.parseDouble(row.elementAt(11).toString());
      } catch (NumberFormatException e) { }
      // Dividing doubles by zero gives Infinity or NaN rather than throwing, so the zero check
      // just after resets the result. Example: 12 AR out of 300 gives 0.04, shown as "4.0".
      double percent = total / gTotal;
      if (gTotal == 0) percent = 0;
      java.text.DecimalFormat myFormatter = new java.text.DecimalFormat("0.0");
      percent = percent * 100;
      String sPercent = myFormatter.format(percent);
      // A zero percentage, or one that rounds to 0.0, is shown blank.
      if (sPercent.equals("0.0")) sPercent = "";
      row.setElementAt(sPercent,10);

      //add the above row to the table vector
      myTableVector.addElement(row);
      //totals for the colums
      age += agepointsi;
      disc += discpointsi;
      atnd += attpointsi;
      gpa += gpapointsi;
      diat += diatpointsi;
      digp += digpapointsi;
      atgp += atgpapointsi;
      diatgp += diatgpapointsi;
      // Index 9 always holds a count from get_tot_pts; index 11 is skipped when blank but
      // otherwise must parse as an int.
      if (!row.elementAt(9).toString().equals(""))
          ar += Integer.parseInt(row.elementAt(9).toString());
      
      if (!row.elementAt(11).toString().equals(""))
          enrl += Integer.parseInt(row.elementAt(11).toString());                         
    }
    //add the total vector to the table vector
    Vector totalRow = new Vector();
    // The totals row keeps the district layout, with "ALL" and "State" in the code and name
    // columns.
    totalRow.addElement("ALL");
    totalRow.addElement("State");
    String ages = String.valueOf(age);
    String discs = String.valueOf(disc);
    String atnds = String.valueOf(atnd);
    String gpas = String.valueOf(gpa);
    String ars = String.valueOf(ar);
    String enrls = String.valueOf(enrl);
    // Statewide percentages divide summed flags by summed enrollment rather than averaging the
    // district percentages.
    String percs = getPercent(ar, enrl);
    
    String diats = String.valueOf(diat);
    String digps = String.valueOf(digp);
    String atgps = String.valueOf(atgp);
    String diatgps = String.valueOf(diatgp);
    
    
    String tdiper = getPercent(disc, enrl);
    String tatper = getPercent(atnd, enrl);
    String tgpaper = getPercent(gpa, enrl);
    
    String tdiatper = getPercent(diat, enrl);
    String tdigpper = getPercent(digp, enrl);
    String tatgpper = getPercent(atgp, enrl);
    String tdiatgpper = getPercent(diatgp, enrl);
    
    totalRow.addElement(ages);
    totalRow.addElement(discs);
    totalRow.addElement(tdiper);
    totalRow.addElement(atnds);
    totalRow.addElement(tatper);
    totalRow.addElement(gpas);
    totalRow.addElement(tgpaper);
    totalRow.addElement(ars);
    totalRow.addElement(percs);
    totalRow.addElement(enrls);

    
    totalRow.addElement(diats);
    totalRow.addElement(tdiatper);
    
    totalRow.addElement(digps);
    totalRow.addElement(tdigpper);
    
    totalRow.addElement(atgps);
    totalRow.addElement(tatgpper);
    
    totalRow.addElement(diatgps);
    totalRow.addElement(tdiatgpper);
    
    // The run date column is left blank for the totals row.
    totalRow.addElement("");
    
    // Determine our percentage.
    
    double total = 0.0d;
    double gTotal = 0.0d;
    try {
    	// Recomputes % AR at index 10 from the summed AR and enrollment, replacing percs with a
    	// value computed the same way.
    	total = Double.parseDouble(totalRow.elementAt(9).toString());
    } catch (NumberFormatException e) { }
    try {
        gTotal = Double.parseDouble(totalRow.elementAt(11).toString());
    } catch (NumberFormatException e) { }
    double percent = total / gTotal;
    if (gTotal == 0) percent = 0;
    java.text.DecimalFormat myFormatter = new java.text.DecimalFormat("0.0");
    percent = percent * 100;
    String sPercent = myFormatter.format(percent);
    if (sPercent.equals("0.0")) sPercent = "";
    totalRow.setElementAt(sPercent,10);

    // The same totals row object goes at the end and, on the next line, at the start of the table,
    // so a change to one shows in both.
    myTableVector.addElement(totalRow);
    myTableVector.insertElementAt(totalRow,0);
  }

  /**
   * DateFrom is overwritten with each district's formatted date. A district with no matching row
   * gets an empty date. For example, "2009-03-10"
   * becomes "03/10/09".
   */
  private String getRunDate(String district) {
    String value = "";
    try {
      // With no loaded records this returns "No Data", while a loaded set that lacks the district
      // returns an empty string.
      if (disRs == null) return "No Data";
      disRs.beforeFirst();
      boolean found = false;
      // Scans from the start and stops on the first matching row, leaving the cursor there for the
      // read below.
      while (disRs.next()) {
    	  String erdistrict = fixData(disRs.getString("erdistrict"));
    	  if (district.equals(erdistrict)) {
    		  found = true;
    		  break;
    	  }
      }
      if (!found) return "";
      value = String.valueOf(disRs.getString("errundate")).trim();
      // If errundate is null, DateFrom keeps whatever the previous district left in it.
      if (!value.equals("null")) DateFrom = value;
      // reformat yyyy-mm-dd as mm/dd/yy
      DateFrom = DateFrom.substring(5,7) + "/" + DateFrom.substring(8,10) + "/" + DateFrom.substring(2,4);
    } catch (Exception e) {
    	// A value shorter than ten characters throws inside the reformat after DateFrom was
    	// already set to it, so the raw value is returned.
    	e.printStackTrace();
    }
    return DateFrom;
  }
  
  /**
   * Sets DateFrom to the district's newest run date across all records, since rows are ordered
   * newest first. It leaves DateFrom unchanged if there are no rows or the value is null.
   */
  private void get_rundate(String district) {
    String value = "";
    String sql = "select distinct errundate from editresults where " +
                 "erdistrict ='" + escapeSql(district) + "'" + 
                 " order by errundate desc";
    
    try {
      ResultSet rs = dlink.executeQuery(sql,false);
      if (rs.first()) {
        value = String.valueOf(rs.getString("errundate")).trim();
        if (!value.equals("null"))
          DateFrom = value;
      }
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    }
  }
  
  /**
   * Parses a count string, treating null, empty or non-numeric text as 0.
   */
  private int getInt(String data) {
	  int datai = 0;
      try {
    	  datai = Integer.parseInt(data);
      } catch (NumberFormatException nfe) {
    	  datai = 0;
      }
      return datai;
  }
  
  /**
   * Formats smallcount as a percentage of totalcount with one decimal place, using DecimalFormat's
   * default half-even rounding. A zero total gives an empty string, as does any result that
   * formats as 0.0; for example 1 of 5000 is 0.02% and comes back empty.
   */
  private String getPercent(int smallcount, int totalcount) {
	  String sPercent = "";
	  double total = 0.0d;
	  double gTotal = 0.0d;
	  double smalld = smallcount + 0.0;
	  double totald = totalcount + 0.0;
	  try {
		  total = smalld;
	  } catch (NumberFormatException e) { }
	  try {
		  gTotal = totald;
	  } catch (NumberFormatException e) { }
	  double percent = total / gTotal;
	  if (gTotal == 0) percent = 0;
	  java.text.DecimalFormat myFormatter = new java.text.DecimalFormat("0.0");
	  percent = percent * 100;
	  sPercent = myFormatter.format(percent);
	  if (sPercent.equals("0.0")) sPercent = "";
	  
	  return sPercent;
  }
  
  /**
   * Counts the district's records whose erage contains an asterisk. Rewinding with beforeFirst
   * lets each counter scan the whole shared result set wherever the last call left the cursor.
   */
  private String get_age_pts(String district) {
    String count = "";
    int reccount = 0;
    try {
      if (disRs == null) return "0";
      disRs.beforeFirst();
      while (disRs.next()) {
          String erdistrict = fixData(disRs.getString("erdistrict"));
          if (erdistrict.equals(district)) {
        	  String age = fixData(disRs.getString("erage"));
              if (age.indexOf("*") >= 0) reccount++;
          }
      }
    } catch (Exception e) { 
      e.printStackTrace();
    }
    count = Integer.toString(reccount);
    return count;
  }

  /**
   * Same scan as get_age_pts, over the erdipoints column.
   */
  private String get_disc_pts(String district) {
    String count = "";
    int reccount = 0;
    try {
      if (disRs == null) return "0";
      disRs.beforeFirst();
      while (disRs.next()) {
          String erdistrict = fixData(disRs.getString("erdistrict"));
          if (erdistrict.equals(district)) {
         	 String dipoints = fixData(disRs.getString("erdipoints"));
             if (dipoints.indexOf("*") >= 0) reccount++;
          }
      }
    } catch (Exception e) { 
      e.printStackTrace();
    }
    count = Integer.toString(reccount);
    return count;
  }

  /**
   * Same scan, over the eratpoints column.
   */
  private String get_atnd_pts(String district) {
    String count = "";
    int reccount = 0;
    try {
        if (disRs == null) return "0";
        disRs.beforeFirst();
        while (disRs.next()) {
            String erdistrict = fixData(disRs.getString("erdistrict"));
            if (erdistrict.equals(district)) {
            	String atpoints = fixData(disRs.getString("eratpoints"));
                if (atpoints.indexOf("*") >= 0) reccount++;
            }
        }
    } catch (Exception e) { 
      e.printStackTrace();
    }
    count = Integer.toString(reccount);
    return count;
  }  
  
  /**
   * Same scan, over the ergpa column.
   */
  private String get_gpa_pts(String district) {
    String count = "";
    int reccount = 0;
    try {
        if (disRs == null) return "0";
        disRs.beforeFirst();
        while (disRs.next()) {
            String erdistrict = fixData(disRs.getString("erdistrict"));
            if (erdistrict.equals(district)) {
            	String ergpa = fixData(disRs.getString("ergpa"));
            	if (ergpa.indexOf("*") >= 0) reccount++;
            }
        }
    } catch (Exception e) { 
      e.printStackTrace();
    }
    count = Integer.toString(reccount);
    return count;
  }
  
  // counts students flagged in at least one of discipline, attendance or GPA
  private String get_tot_pts(String district) {
    String count = "";
    int reccount = 0;
    try {
      if (disRs == null) return "0";
      disRs.beforeFirst();
      while (disRs.next()) {
          String erdistrict = fixData(disRs.getString("erdistrict"));
          if (erdistrict.equals(district)) {
         	 String erdipoints = fixData(disRs.getString("erdipoints"));
           	String eratpoints = fixData(disRs.getString("eratpoints"));
           	String ergpa = fixData(disRs.getString("ergpa"));
           	// The else chain counts each student once even when several flags are set; a student
           	// flagged in both discipline and GPA adds 1, not 2. Age is not part of this count.
           	if (erdipoints.indexOf("*") >= 0) reccount++;
           	else {
            	if (eratpoints.indexOf("*") >= 0) reccount++;
            	else {
                	if (ergpa.indexOf("*") >= 0) reccount++;
                }
            }
          }
      }
    } catch (Exception e) { 
      e.printStackTrace();
    }
    count = Integer.toString(reccount);
    return count;
  }
  
  /**
   * Reads the enrollment from the district's first record only and returns it as trimmed text. It
   * returns "0" when no records are loaded and an empty string when the district is not found.
   */
  private String get_enrollment(String district) {
    String count = "";
    try {
      if (disRs == null) return "0";
      disRs.beforeFirst();
      while (disRs.next()) {
      	String erdistrict = fixData(disRs.getString("erdistrict"));
        if (district.equals(erdistrict)) {
        	// the enrollment column depends on the selected grade
        	String element = "erenrcount";
        	if (!GradeRun.equals("")) {
        		// Any other non-empty grade keeps the erenrcount column.
        		if (GradeRun.equals("08"))  element = "ergr8count";
        		if (GradeRun.equals("09"))  element = "ergr9count";
        		if (GradeRun.equals("10"))  element = "ergr10count";
        		if (GradeRun.equals("11"))  element = "ergr11count";
        		if (GradeRun.equals("12"))  element = "ergr12count";
        	}
            count = fixData(disRs.getString(element));
            break;
          }
      }
        
        
    } catch (Exception e) { 
      e.printStackTrace();
    }
    return count;
  }
  
  
  /**
   * Counts records flagged in both discipline and attendance. Students flagged in all three areas
   * are counted here too, so the pair columns overlap.
   */
  private String get_disc_atnd_pts(String district) {
    String count = "";
    int reccount = 0;
    try{
      if (disRs == null) return "0";
      disRs.beforeFirst();
      while (disRs.next()) {
          String erdistrict = fixData(disRs.getString("erdistrict"));
          if (erdistrict.equals(district)) {
        	  String erdipoints = fixData(disRs.getString("erdipoints"));
              String eratpoints = fixData(disRs.getString("eratpoints"));
              if (erdipoints.indexOf("*") >= 0) { 
            	  if (eratpoints.indexOf("*") >= 0) reccount++;
              }
          }
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    	count = Integer.toString(reccount);
    return count;
  }
      
  /**
   * Counts records flagged in both discipline and GPA.
   */
  private String get_disc_gpa_pts(String district) {
	    String count = "";
	    int reccount = 0;
		try {
			if (disRs == null)
				return "0";
			disRs.beforeFirst();
			while (disRs.next()) {
				String erdistrict = fixData(disRs.getString("erdistrict"));
				if (erdistrict.equals(district)) {
					String erdipoints = fixData(disRs.getString("erdipoints"));
					String ergpa = fixData(disRs.getString("ergpa"));
					if (erdipoints.indexOf("*") >= 0) {
						if (ergpa.indexOf("*") >= 0)
							reccount++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		count = Integer.toString(reccount);
		return count;
  }
      
  /**
   * Counts records flagged in both attendance and GPA.
   */
  private String get_atnd_gpa_pts(String district) {
	  String count = "";
	  int reccount = 0;

	  try {
			if (disRs == null)
				return "0";
			disRs.beforeFirst();
			while (disRs.next()) {
				String erdistrict = fixData(disRs.getString("erdistrict"));
				if (erdistrict.equals(district)) {
					String eratpoints = fixData(disRs.getString("eratpoints"));
					String ergpa = fixData(disRs.getString("ergpa"));
					if (eratpoints.indexOf("*") >= 0) {
						if (ergpa.indexOf("*") >= 0)
							reccount++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	  count = Integer.toString(reccount);
	  return count;
  }

  /**
   * Counts records flagged in all three of discipline, attendance and GPA.
   */
  private String get_disc_atnd_gpa_pts(String district) {
	  String count = "";
	    int reccount = 0;
	  	try {
				if (disRs == null)
					return "0";
				disRs.beforeFirst();
				while (disRs.next()) {
					String erdistrict = fixData(disRs.getString("erdistrict"));
					if (erdistrict.equals(district)) {
						String erdipoints = fixData(disRs.getString("erdipoints"));
						String eratpoints = fixData(disRs.getString("eratpoints"));
						String ergpa = fixData(disRs.getString("ergpa"));
						if (erdipoints.indexOf("*") >= 0) {
							if (eratpoints.indexOf("*") >= 0) {
								if (ergpa.indexOf("*") >= 0)
									reccount++;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			count = Integer.toString(reccount);
	    return count;
  }   

  /**
   * Looks up the display name in the districts_ews list, reading each entry as a three-character
   * code, one separator character, then the name. For example, an entry "001 North" gives "North"
   * for district "001"; no match returns an empty string.
   */
  private String get_district_name(String district) {
    String name = "";
    manReader boxLoader = new manReader();
    Vector distV = boxLoader.getVector("districts_ews");
    for (int i=0;i<distV.size();i++) {
      String value = distV.elementAt(i).toString().trim();
      // A "null" entry becomes three spaces, so it matches no normal three-character code.
      if (value.equals("null")) value = "   ";
      if ((value.length() >= 3) && (value.substring(0,3).equals(district))) {
        return value.substring(4,value.length());
      }
    }
    return name;
  }
  
  /**
   * Titles for the 21 columns, in the same order as the rows from create_table_vector; "AR" is the
   * count from get_tot_pts and "% AR" is its share of enrollment.
   */
  public Vector create_headers() {
    Vector myHeaders = new Vector();
    myHeaders.addElement("LEA");
    myHeaders.addElement("Name");
    myHeaders.addElement("Age >");
    myHeaders.addElement("Disc");
    myHeaders.addElement("DI %");
    myHeaders.addElement("Atnd");
    myHeaders.addElement("AT %");
    myHeaders.addElement("GPA");
    myHeaders.addElement("GPA %");
    myHeaders.addElement("AR");
    myHeaders.addElement("% AR");
    myHeaders.addElement("Enroll");
    myHeaders.addElement("Di/At");
    myHeaders.addElement("DI/AT %");
    myHeaders.addElement("Di/GPA");
    myHeaders.addElement("DI/GPA %");
    myHeaders.addElement("At/GPA");
    myHeaders.addElement("AT/GPA %");
    myHeaders.addElement("Di/At/GPA");
    myHeaders.addElement("DI/AT/GPA %");
    myHeaders.addElement("Run Date");

    return myHeaders;
  }
  

 }

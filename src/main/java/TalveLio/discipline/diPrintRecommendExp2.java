/*
 * Builds a single-row report for a discipline letter about a pending expulsion hearing, from a
 * discipline record, a student record and several database lookups. The constructor stores and
 * scrubs its inputs, then immediately runs generateData, so headers and data are filled before any
 * getter is called. generateData looks up the sponsor (school) name and phone, counts referrals
 * and in-school and out-of-school suspensions over the date range, and loads the student's
 * demographics and address. It then pairs a fixed list of 29 column names with one row of values
 * in the same order. Most lookup failures are caught and leave the related values empty or zero
 * instead of stopping the report.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import resource.ResourceManager;

public class diPrintRecommendExp2
{
  /**
   * Wraps the same connection so the address helpers and PCLCheckParam can query through it.
   */
  private PCLDataLink dlink = null;
  private Connection con = null;
  private disciplineRecord rec = null;
  private studentRecord stuRec = null;
  private Vector data = null;
  private Vector headers = null;
  /**
   * Shared by the referral, suspension and address queries in generateData; each query replaces
   * the previous result set.
   */
  private java.sql.ResultSet rs = null;
  private ResourceManager rm = new ResourceManager();
  private String district ="";
  private String school="";
  private String year="";
  private String startDate="";
  private String endDate="";
  private String schoolName = "";
  /**
   * Both flags come from the constructor and are copied into the row's last columns; isReg is true
   * only when both are false.
   */
  boolean SpedFlag=false;
  boolean flag504=false;
  
  /**
   * The two flag arguments are cast to Boolean, so anything other than a Boolean causes a
   * ClassCastException, and a null causes a NullPointerException when it is unboxed. Because
   * generateData runs here, a constructed object already holds its results.
   */
  public diPrintRecommendExp2(Connection con,disciplineRecord rec,studentRecord stuRec, String district, String school, String year,String startDate,String endDate, Object spedFlag,Object flag504)
  {
    super();
    dlink = new PCLDataLink(con);
    this.con = con;
    this.rec = rec;
    this.stuRec = stuRec;
    this.district = StringUtil.scrub(district);
    this.school = StringUtil.scrub(school);
    this.year = StringUtil.scrub(year);
    this.startDate = StringUtil.scrub(startDate);
    this.endDate = StringUtil.scrub(endDate);
    this.SpedFlag=(Boolean)spedFlag;
    this.flag504=(Boolean)flag504;
    generateData();
  }
  /**
   * Stays null if generateData fails before the row is built; otherwise it holds exactly one inner
   * Vector.
   */
  public Vector getData()
  { return data; }
  public Vector getHeaders()
  { return headers; }

  //returns PamsData
  public PamsData getPD()
  {
    // Pairs the header names with the single data row; both must already have been built by the
    // constructor.
    PamsData pd = new PamsData(headers, data);
    return pd;
  }

  /**
   * The result set is scroll-insensitive so callers can use first() and last(). Every parameter is
   * bound as a string, in order, to placeholders 1..n, so each Vector must match its SQL's
   * placeholders one for one.
   */
  private ResultSet runQuery(String sql, Vector params) throws SQLException
  {
    PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    for (int i = 0; i < params.size(); i++)
    {
      ps.setString(i + 1, (String) params.get(i));
    }
    return ps.executeQuery();
  }

  public void generateData() {
    secAdd sa = new secAdd();
    try
    {
      //Getting the school name
      try {
        java.sql.ResultSet tempRS = null;
        String query = "SELECT DISTINCT spname FROM sponsor WHERE spdistrict = ? " +
            "AND spschool = ? AND spyear = ? ";
        Vector queryParams = new Vector();
        queryParams.add(rec.getDistrict());
        queryParams.add(rec.getSchool());
        queryParams.add(year);
        miscLogFile.log("", "diPrintRecommendExp2", "<<SQL>> " + query);
        tempRS = runQuery(query, queryParams);
        // If no sponsor row matches, schoolName stays "" and the suspension text shows an empty
        // school name.
        if (tempRS != null && tempRS.first()) {
          schoolName = tempRS.getString("spname");
          schoolName = StringUtil.scrub(schoolName);
        }
        tempRS.close();
        tempRS = null;
      }
      catch (Exception e) {}


      String teacher = rec.getStaffFirstName() + " " + rec.getStaffLastName();
      String name = rec.getFirstName() + " " + rec.getLastName();
      // The string is at least "()" (two characters), so a length above 2 means the area code is
      // not empty. For example, area code "555" and number "1234567" give "(555)123-4567".
      String phone = "(" + rec.getPhAreaCode() + ")";
      if (phone.length() > 2)
      {
        String corephone = rec.getPhoneNum();
        if (corephone.length() > 3 )
        {
          phone = phone + corephone.substring(0,3) + "-" + corephone.substring(3,corephone.length());
        }
      }
      else
      {
        // With no area code the parentheses are dropped: "1234567" becomes "123-4567". A number of
        // three characters or fewer leaves phone as "()".
        String corephone = rec.getPhoneNum();
        if (corephone.length() > 3 )
        {
          phone = corephone.substring(0,3) + "-" + corephone.substring(3,corephone.length());
        }
      }
      String grade = stuRec.getStgrade();
      // This local variable shadows the school field, so every later query binds this trimmed
      // record value instead of the constructor argument.
      String school = rec.getSchool();
      // A negative start index is treated as 0. For example, "LINCOLN HIGH SCHOOL" becomes
      // "LINCOLN HIGH ", keeping the trailing space.
      int indexSchool = school.indexOf("SCHOOL",-1);
      if (indexSchool > -1)
      {
        school = school.substring(0, indexSchool);
      }
      //Checking to see if school string is larger than the field...
      if (school.length() > 26)
      {
        school = school.substring(0,26);
      }
      boolean special =  false;

      String Act1 = rec.getIncCode1()+ "   "+ rec.getIncDesc1();
      String Act2 = rec.getIncCode2()+ "   " + rec.getIncDesc2();
      String Act3 = rec.getIncCode3()+ "   " + rec.getIncDesc3();
      String Act4 = rec.getIncCode4()+ "   " + rec.getIncDesc4();
      String contDate = rec.getTeaDate();
      String adminRemarks = "";
      String actionRemarks =""; //Actions that have been taken
      adminRemarks =rec.getAdmComments(); //Comments that school admin added in
      actionRemarks = rec.getRemarks(); //Actions that the user provides

    String SelectS = "SELECT DISTINCT direfno, disisaction, diissoss, diexpel FROM discipline " +
        "WHERE dirdate >= ? " +
        "AND dirdate <= ? " +
        "AND disidno = ? ";
    Vector selectParams = new Vector();
    selectParams.add(this.startDate);
    selectParams.add(this.endDate);
    selectParams.add(rec.getSidno());
    // The school filter applies only when the value is longer than one character and is not "700";
    // "700" searches across all schools.
    if (district.length() > 1) { SelectS = SelectS + "AND didistrict = ? "; selectParams.add(district); }
    if (school.length() > 1 && !school.equals("700")) { SelectS = SelectS + "AND dischool = ?"; selectParams.add(school); }
    //Getting the referral count
    int referralCount = 0;
    rs = null;
    try {
			rs = runQuery(SelectS, selectParams);
			// Because the result is scrollable, moving to the last row and reading its row number
			// gives the count of distinct referral rows.
			if ( rs != null ) { if ( rs.last() ) { rs.last();  referralCount = rs.getRow(); } else referralCount = 0; }
    }
    catch (Exception e) { }




    //Getting out and in house suspensions....
    SelectS = "SELECT DISTINCT direfno, disisaction, diissoss, diexpel FROM discipline " +
        "WHERE dirdate >= ? " +
        "AND dirdate <= ? " +
        "AND disidno = ? ";
    selectParams = new Vector();
    selectParams.add(startDate);
    selectParams.add(endDate);
    selectParams.add(rec.getSidno());
    if (district.length() > 1) { SelectS = SelectS + "AND didistrict = ? "; selectParams.add(district); }
    // Unlike the referral query, the school filter here applies to any value other than "700",
    // including a one-character one.
    if (!school.equals("700")) { SelectS = SelectS + "AND dischool = ?"; selectParams.add(school); }
    int inSCount = 0;
    int outSCount = 0;
    int inSCountE = 0;
    int outSCountE = 0;
    String temp = "";
    int indexNumber = 0;
    try {
	    rs = null;
	    rs = runQuery(SelectS, selectParams);
	    if (rs != null) {
				if (rs.first()) {
				  //returns false if no data
					do {
					  temp = StringUtil.scrub(rs.getString("disisaction"));
	          // A blank code or a single digit 1 to 5 takes the column-based path below. Only
	          // multi-character codes reach the digit scan in the else branch, so "2" alone is
	          // classified by diissoss and diexpel.
	          if (temp.equals(" ") || temp.equals("") || temp == null || temp.equals("1") || temp.equals("2") || temp.equals("3") || temp.equals("4") || temp.equals("5") )
	          {
	            String expelled = "";
	            //could be either expelled or not ...
	            temp = StringUtil.scrub(rs.getString("diissoss"));
	            // Missing values default to "N". In-school (I) and out-of-school (O) rows are
	            // counted as expulsion-related when diexpel is "Y".
	            if (temp.equals("")) { temp = "N"; }
	            expelled = StringUtil.scrub(rs.getString("diexpel"));
	            if (expelled.equals("")) { expelled = "N"; }
	            if (temp.equals("I"))
	            {
	              if (expelled.equals("Y"))
	                inSCountE = inSCountE + 1;
	              else
	               inSCount = inSCount + 1;
	            }
	            else if (temp.equals("O"))
	            {
	              if (expelled.equals("Y"))
	                outSCountE = outSCountE + 1;
	              else
	                outSCount = outSCount + 1;
	            }
	            else
	            {
	              if (!expelled.equals("N"))
	                outSCountE = outSCountE + 1;
	            }
	          }
	          else
	          {
	            //Look at disisaction
	            indexNumber = temp.indexOf('2',0);
	            // Each digit present adds to one counter independently. For example, "25" adds one
	            // to outSCount and one to inSCountE.
	            if (indexNumber > -1)
	            {
	              outSCount ++;
	            }

	            indexNumber = temp.indexOf('3',0);
	            if (indexNumber > -1)
	            {
	              outSCountE ++;
	            }
	            indexNumber = temp.indexOf('4',0);
	            if (indexNumber > -1)
	            {
	              inSCount ++;
	            }
	            indexNumber = temp.indexOf('5',0);
	            if (indexNumber > -1)
	            {
	              inSCountE ++;
	            }
	          }
					}while(rs.next());
					rs.close();
					rs = null;
				}
	    }
    }
    catch (Exception e) { }
    String birthdate = "";
    String street = "";
    String city ="";
    String state ="";
    String zip = "";
    String cityStateZip = "";
    String gender = "";
    String ethnic  = "";
    String apt = "";
    //Getting Student Address
    SelectS = "SELECT stethnic, stgender, to_char(stbirthdate,'MM/DD/yyyy') AS stbirthdate, staddress1, staddress2, stcity, ststate, stzip, staddressaduuid "+
    "FROM stu0001 "+
    "WHERE stsidno = ? " +
    "AND styear = ? " +
    "AND stdistrict = ? ";
    selectParams = new Vector();
    selectParams.add(rec.getSidno());
    selectParams.add(year);
    selectParams.add(district);
    if (!school.equals("700"))
    {
      // Adds a student match either by home school or by enrollment in a remote resource section
      // tied to this school. This appends nine placeholders, which the nine values below fill in
      // the same order.
      SelectS = SelectS + "AND " +
            "(stschool = ? OR " +
            "((styear = ? AND stsidno IN " +
            "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
            "WHERE styear = scyear AND scyear = reyear AND reyear = ? " +
            "AND stdistrict = scdistrict AND scdistrict = redistrict " +
            "AND redistrict = ? AND stschool = scschool " +
            "AND scschool = reschool AND revocdistrict = ? " +
            "AND revocschool IN (?) AND resection = scsec " +
            "AND stsidno = scsidno AND resection IN " +
            "(SELECT DISTINCT resection FROM resource WHERE reyear = ? " +
            "AND redistrict = ? and reschool IN (?) " +
            "AND reisremote = true)))))";
      selectParams.add(school);
      selectParams.add(year);
      selectParams.add(year);
      selectParams.add(district);
      selectParams.add(district);
      selectParams.add(school);
      selectParams.add(year);
      selectParams.add(district);
      selectParams.add(school);
    }

    String stAddUUID = "";
    String address = "";
    AddressRecord addr = new AddressRecord();
    try {
	    rs = null;
	    rs = runQuery(SelectS, selectParams);
	    if (rs != null) {
				// Only the first matching row is read. If none matches, all demographic and
				// address values stay "".
				if (rs.first()) {
				  //returns false if no data

					birthdate = StringUtil.scrub(rs.getString("stbirthdate"));
					ethnic = StringUtil.scrub(rs.getString("stethnic"));
					gender = StringUtil.scrub(rs.getString("stgender"));
					street = StringUtil.scrub(rs.getString("staddress1"));
					apt = StringUtil.scrub(rs.getString("staddress2"));
					city = StringUtil.scrub(rs.getString("stcity"));
					state = StringUtil.scrub(rs.getString("ststate"));
					zip = StringUtil.scrub(rs.getString("stzip"));
					stAddUUID = StringUtil.scrub(rs.getString("staddressaduuid"));

		      // stuMaster/syaddress decides which address method to use
 		      PCLCheckParam checkParam = new PCLCheckParam(dlink);
 		      // A district setting of "true" (in any letter case) formats the address from the
 		      // stored address UUID; any other value builds it from the row's street, apartment,
 		      // city, state and zip columns.
 		      String newAdd = checkParam.checkParam(district,"stuMaster","syaddress");

		      if (newAdd.equalsIgnoreCase("true")) {
            address = getAddressData.getAddressFormat(sa,dlink,stAddUUID);
          } else {
            addr.setAdstreetname(street);
            addr.setAdsubstreet1(apt);
            addr.setAdcity(city);
            addr.setAdprovincestate(state);
            addr.setAdzip(zip);
            address = getAddressData.getAddressFormat(sa,addr);
          }

					rs.close();
					rs = null;
				}
	    }
    }
    catch (Exception e) { }
      cityStateZip = city + ", " + state + "   " + zip ;

    String hearingDate = rec.getExpStartDate();
    hearingDate = hearingDate != null ? hearingDate.trim() : "";
    String returnDate = rec.getExpEndDate();
    returnDate = returnDate != null ? returnDate.trim() : "";

    // This local variable shadows the startDate field and is used only in the suspension text.
    // difromdate is preferred and diofromdate is the fallback; it stays "" if both are null.
    String startDate = "";
    if (rec.getDifromdate() != null) startDate = rec.getDifromdate();
    else if (rec.getDiofromdate() != null) startDate = rec.getDiofromdate();

   String dayCount = "";
   String confTime = "";
   String confLoc = "";
   try
   {

	   confTime = rec.getDiconftime();
	   confLoc = rec.getDiconflocation();
   }
   catch (NullPointerException z){}
   String hearingTime =   rec.getDihearingtime();
   String hearingdate =  rec.getDihearingdate();
   String hearingLoc = rec.getDihearingloc();
   String referralDate = rec.getRefDate();
   String referralNumber = rec.getRefNum();
   try
   {
     String schoolPhone = "";
     //Getting the phone number for the sponsor...
     try {
       String query = "SELECT spphone1, spphone2 FROM sponsor " +
           "WHERE spyear = ? AND spdistrict = ? " +
           "AND spschool = ? ";
       Vector phoneParams = new Vector();
       phoneParams.add(year);
       phoneParams.add(district);
       phoneParams.add(school);
       ResultSet tmpRS = runQuery(query, phoneParams);
       if (tmpRS != null && tmpRS.first())
       {
           String spphone1 = tmpRS.getString("spphone1");
           // A null value or the literal text "null" becomes "". For example, "555 " and null give
           // "555" for the school phone.
           if (spphone1 != null && !spphone1.equals("null")) { spphone1 = spphone1.trim(); } else spphone1 = "";
           String spphone2 = tmpRS.getString("spphone2");
           if (spphone2 != null && !spphone2.equals("null")) { spphone2 = spphone2.trim(); } else spphone2 = "";
           schoolPhone = spphone1 + spphone2;
       }
     } catch (Exception e) { e.printStackTrace();  }

     // These 29 names set the column order; tempV below must add exactly one value per name, in
     // the same order.
     String[] printHeaders = {"school","caseNum","refDate","numReferrals","numISS","numOSS","stuName", "address1",
         "phone", "birthdate", "sex", "race", "grade", "contactDate", "hearingDate", "suspText", "inc1",
         "inc2", "inc3", "inc4", "Remarks", "otherText1", "otherText2", "otherText3", "comments", "isReg", "is504", "isSPED", "apt"};
     headers = new Vector();
     for (int i=0; i < printHeaders.length; i++)
     {
       headers.add(printHeaders[i]);
     }
     // Out-of-school totals combine regular and expulsion-related counts. For example, outSCount 2
     // and outSCountE 1 give "3".
     String suspensionCount = String.valueOf(outSCountE + outSCount);
     String ISSCount = String.valueOf(inSCountE + inSCount);
     String suspText = "Your child has been suspended from " + schoolName + " beginning " + startDate  +
         " pending an expulsion hearing for the following:";
     String otherText1 = "A Central Office or SCWA officer will contact you AS SOON AS POSSIBLE in order to schedule an expulsion hearing.";
     String otherText2 = "We regret that it has been necessary to take this disciplinary action.  If you desire further information concerning this matter, " +
         "you may contact me at telephone no. " + schoolPhone + ".  We are hopeful that our coordinated efforts will lead to a better understanding and a solution to the problem.";

     String otherText3 = "STATE LAW PROVIDES THAT A STUDENT MAY BE RECOMMENDED FOR EXPULSION AT ANY TIME FOR ANY SERIOUS VIOLATION OF SCHOOL " +
         "REGULATIONS AND MAY BE RECOMMENDED FOR EXPULSION ON THE FOURTH SUSPENSION.";

      boolean isReg = false;
     // isReg is true only when neither flag is set.
     if ( (SpedFlag==true) || (flag504 == true))
    	 isReg = false;
     else isReg = true;
 	// elements are added in the order of printHeaders

     data = new Vector();
     Vector tempV = new Vector();
     tempV.add(schoolName);
     tempV.add(referralNumber);
     tempV.add(referralDate);
     tempV.add(String.valueOf(referralCount));
     tempV.add(String.valueOf(ISSCount));
     tempV.add(String.valueOf(suspensionCount));
     tempV.add(name);
     tempV.add(address);
     tempV.add(phone);
     tempV.add(birthdate);
     tempV.add(gender);
     tempV.add(ethnic);
     tempV.add(grade);
     tempV.add(contDate);
     // This column takes the record's hearing date field, not the trimmed expulsion start date
     // read earlier.
     tempV.add(hearingdate);
     tempV.add(suspText);
     tempV.add(Act1);
     tempV.add(Act2);
     tempV.add(Act3);
     tempV.add(Act4);
     tempV.add("Remarks: " + actionRemarks);
     tempV.add(otherText1);
     tempV.add(otherText2);
     tempV.add(otherText3);
     tempV.add("Other Comments: " + adminRemarks);
     // The last four values include three Boolean objects rather than strings, unlike the earlier
     // columns.
     tempV.add(isReg);
     tempV.add(flag504);
     tempV.add(SpedFlag);
     tempV.add(apt);
     data.add(tempV);
   }
   catch (Exception e)
   {
     // A failure while building the row leaves data null or partly built, and the trace is
     // printed.
     e.printStackTrace();
   }
  }
   catch (Exception e)
   {
     // Catches anything escaping the steps above, such as a null from a record getter used in the
     // phone or school handling.
     e.printStackTrace();
   }
}
}

package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class provides logic for editing the master schedule.
 */
public class reMastEditorLogic {

   /**
    * Finds the school(s) that have a section with the given section number.
    * @param inHM A hash map of inputs
    * @param dlink The current active PCLDataLink object
    * @return A PamsData object containing the name(s) of the school(s)
    * @throws Exception
    */
   public PamsData getRemoteSchoolsForSection(HashMap inHM,PCLDataLink dlink)
	  throws Exception {
	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);
	String rschoolsS = "";
	int remI = 0;
	int schcntrI = 0;

	try {
	  String compareschoolS = inHM.get("compareschool").toString();	 //The school to compare against
	  // A missing "compareschool" key makes toString throw, and the outer catch then returns an
	  // empty schools list.
	  if (compareschoolS == null) compareschoolS = "";
	  compareschoolS = compareschoolS.trim();

	  if (!compareschoolS.equals("")) {
	    //Since there can be multiple comparison fields, grab all the matching remote section(s)
	    PamsData rPD = null;

	    try {
		  rPD = getRemotelyScheduledSections(inHM,dlink);
	    } catch (Exception getpd) {
		  getpd.printStackTrace();
	    }

	    //Vector containing the section data either locally or on all remote systems depending on the section availability settings
	    Vector remoteInfoV = new Vector(1,1);

	    if (rPD != null) {
		  try {
		    // In the returned rows, element 0 is the Vector of remote section rows, element 1 the
		    // error flag and element 2 the error message.
		    remoteInfoV = (Vector)(rPD.get_ROWS()).elementAt(0);
		  } catch (Exception e) {
		    e.printStackTrace();
		  }

		  String haserrS = "";
		  String errmsgS = "";

		  try {
		    haserrS = StringUtil.scrub((String)(rPD.get_ROWS()).elementAt(1));
		    errmsgS = StringUtil.scrub((String)(rPD.get_ROWS()).elementAt(2));

		    // On error the result has no header and two data values, the flag and the message,
		    // unlike the single "schools" value returned otherwise.
		    if (haserrS.equals("true") && !errmsgS.equals("")) {
		      dataV.addElement(haserrS);
		      dataV.addElement("Problem found while getting the remote schools for the section(s):  "+errmsgS);
			return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));
		    }
		  } catch (Exception e) {
		    e.printStackTrace();
		  }
	    }

	    if (remoteInfoV == null) remoteInfoV = new Vector(1,1);

	    //Not needed anymore
	    rPD = null;

	    if (remoteInfoV.size() > 0) {
		  //Sort based upon school name
		  try {
		    // Rows are compared by element 1, the school name, trimmed. A failed sort is printed
		    // and the unsorted order is used.
		    Collections.sort(remoteInfoV,new Comparator() {
		      public int compare(Object o1, Object o2) {
	  		  Vector v1 = (Vector)o1;
			  Vector v2 = (Vector)o2;
	
			  String val1S = v1.elementAt(1).toString();
			  String val2S = v2.elementAt(1).toString();
	    
			  if (val1S == null) val1S = "";
			  val1S = val1S.trim();
			  if (val2S == null) val2S = "";
			  val2S = val2S.trim();

	   	    return val1S.compareTo(val2S);
		      }
		    });
		  } catch (Exception sortv) {
		    sortv.printStackTrace();
	  	  }

		  for(remI=0;remI<remoteInfoV.size();remI++) {	 //go through the remote elements
		    Vector remtV = (Vector)remoteInfoV.elementAt(remI);
		    if (remtV == null) remtV = new Vector(1,1);
	  	    if (remtV.size() > 0) {
	            // Every non-empty row needs at least two elements. An exception here ends the loop
	            // in the outer catch, and the names gathered so far are still returned.
	            String tschS = remtV.elementAt(1).toString();

	            if (tschS == null) tschS = "";
			  tschS = tschS.trim();

			  //Remove the school that is being looked at and remove duplicates
	   	   	  if (!tschS.equals(compareschoolS) && !rschoolsS.contains(tschS)) {
	   	      	schcntrI++;

				// The counter is raised before this check, so the 11th name starts a new line
				// without a comma. After the reset the next name counts as 1, so later lines hold
				// 11 names each.
				if (schcntrI > 10) {
				  rschoolsS += "\n";
				  schcntrI = 0;
				} else if (!rschoolsS.equals("")) {
			        rschoolsS += ",";
				}

				rschoolsS += tschS;
			  }
			}
		  }
	    }
	  }
      } catch (Exception gschs) {
        gschs.printStackTrace();
      }

	headV.addElement("schools");
	dataV.addElement(rschoolsS);

	// On success the header is "schools" with one value, the joined names. That value is empty
	// when nothing matched or compareschool was blank.
	return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));
   }

   /**
    * Gets the school(s) and section combination(s) from the shared remote sites given a school/section name
    * @param inHM The storage for the query param names and values (Uses year, district, usedbasename, compareschool, and comparesection)
    * @param dlink The current active data link
    * @throws Exception
    * @return returns the PamsData object
    */
   public PamsData getRemoteSchoolsBySection(HashMap inHM,PCLDataLink dlink)
	  throws Exception {
	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);
	String rschoolsS = "";

      try {
	  // A missing key here, or at year, district or usedbasename, throws and leaves an empty
	  // schools list.
	  String compareschoolS = inHM.get("compareschool").toString();      //These are the school and section comparators
	  String comparesectionS = inHM.get("comparesection").toString();
	  if (compareschoolS == null) compareschoolS = "";
	  compareschoolS = compareschoolS.trim();
	  if (comparesectionS == null) comparesectionS = "";
	  comparesectionS = comparesectionS.trim();

	  if (!compareschoolS.equals("") && !comparesectionS.equals("")) {
	    //Pull the remote schools' records
	    reRemoteSiteSelectionsLogic remlogic = new reRemoteSiteSelectionsLogic();
		HashMap bHM = new HashMap();

		bHM.put("year",inHM.get("year").toString());
		bHM.put("district",inHM.get("district").toString());
		bHM.put("schoollist","");

	    HashMap allresoDistHM = remlogic.buildRemoteSchoolsHashMap(inHM, inHM.get("usedbasename").toString(), dlink);
	    remlogic = null;

	    Iterator hIT = allresoDistHM.keySet().iterator();
	    String keyS = "";

	    String sectionS = "", schS = "";
	    com.belbetec.PamsDataTypes.Types.scMastSchedRecord msr = null;

	    int schcntrI = 0;

	    while(hIT.hasNext()) {
		  keyS = hIT.next().toString();
		  if (keyS == null) keyS = "";
		  keyS = keyS.trim();

		  // Each map value is a Vector of scMastSchedRecord, and a missing entry is treated as
		  // empty.
		  Vector infoV = (Vector)allresoDistHM.get(keyS);
		  if (infoV == null) infoV = new Vector(1,1);

		  for(int i=0; i<infoV.size(); i++) {
		    msr = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)infoV.elementAt(i);

		    sectionS = msr.getSection();
		    schS = msr.getSchool();

		    if (sectionS == null) sectionS = "";
		    sectionS = sectionS.trim();

		    if (schS == null) schS = "";
		    schS = schS.trim();

		    //Looking for a school other than the passed in school that has a section with the same # (Only one unique section # is searched for)
		    if (!schS.equals(compareschoolS) && comparesectionS.equals(sectionS)) {
		 	  schcntrI++;

			  // This wraps the same way as getRemoteSchoolsForSection: 10 names on the first line,
			  // then 11 on each later line. Names here are neither sorted nor deduplicated, and
			  // their order follows the HashMap key iteration.
			  if (schcntrI > 10) {		//Starts a newline and resets counter
				rschoolsS += "\n";
				schcntrI = 0;
			  } else if (!rschoolsS.equals("")) {
	      	        rschoolsS += ",";
			  }

			  rschoolsS += schS;
		    }
		  }
	    }

	    msr = null;
	  }
      } catch (Exception grem) {
        grem.printStackTrace();
      }

	headV.addElement("schools");
	dataV.addElement(rschoolsS);

	return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));
   }

   /**
    * Returns the maximum load for the given section and the current loads for the given section in an array<br>
    * Maximum load is element 0, Grade P1 is element 1, Grade P2 is element 2, Grade P3 is element 3, and Grade P4 is element 4
    */
   public int[] getLoadCountsSection(String section,PCLDataLink dl,String year,String district,String school) {
	// Index 0 holds remax and indexes 1 to 4 hold regp1 to regp4. All stay 0 when no row matches
	// or the query fails.
	int[] counts = new int[5];

	try {
	  String sql = "select regp1, regp2, regp3, regp4, remax from resource where redistrict = ? and reschool = ? "+
	  	               " and reyear = ? and resection = ? ";
	  PreparedStatement getLoadCountsSectionPS = dl.prepareStatement(sql,false);
	  getLoadCountsSectionPS.setString(1,district);
	  getLoadCountsSectionPS.setString(2,school);
	  getLoadCountsSectionPS.setString(3,year);
	  getLoadCountsSectionPS.setString(4,section);
	  ResultSet rs = getLoadCountsSectionPS.executeQuery();

	  if (rs.first()) {
		// Calling first() and then beforeFirst() needs a scrollable result set. If several rows
		// match, the last one read wins.
		rs.beforeFirst();

		while(rs.next()) {
		  counts[0] = rs.getInt("remax");
		  counts[1] = rs.getInt("regp1");
		  counts[2] = rs.getInt("regp2");
		  counts[3] = rs.getInt("regp3");
		  counts[4] = rs.getInt("regp4");
		}
	  }

	  rs.close();
      } catch (Exception e) {
	  e.printStackTrace();
      }

	return(counts);
   }

   /**
    * Sets the current load for the given section
    */
   public void setLoadCountsSectionGrades(String section,int gp1,int gp2,int gp3,int gp4,PCLDataLink dl,String year,String district,String school,String gradeslistS) {
	try {
	  section = StringUtil.scrub(section);
	  String sql = "update resource set regp1=?, regp2=?, regp3=?, regp4=?  where reyear=? and redistrict=? and reschool=? ";

	  // A blank section leaves out the section filter, so every row for the school, district and
	  // year is updated.
	  if (!section.equals("")) sql += "and resection = ? ";

	  Vector gradesV = new Vector(1,1);

	  // A null or empty grade list adds no grade filter. A malformed one makes parseGradeList
	  // throw before executeUpdate, so nothing is updated and the error is only printed.
	  if (gradeslistS != null) {
	    if (!gradeslistS.equals("")) {
		gradesV = parseGradeList(gradeslistS);
		StringBuilder inSB = new StringBuilder();
		for (int g=0; g<gradesV.size(); g++) {
		  if (g > 0) inSB.append(",");
		  inSB.append("?");
		}
		sql += "and regrade in ("+inSB.toString()+") ";
	    }
	  }

	  PreparedStatement setLoadCountsSectionPS = dl.prepareStatement(sql,false);
	  setLoadCountsSectionPS.setInt(1,gp1);
	  setLoadCountsSectionPS.setInt(2,gp2);
	  setLoadCountsSectionPS.setInt(3,gp3);
	  setLoadCountsSectionPS.setInt(4,gp4);
	  setLoadCountsSectionPS.setString(5,year);
	  setLoadCountsSectionPS.setString(6,district);
	  setLoadCountsSectionPS.setString(7,school);
	  if (!section.equals("")) setLoadCountsSectionPS.setString(8,section);
	  // Grade placeholders follow the section placeholder when one was added. With section "A1"
	  // and grade list "'K',3" the grades bind to parameters 9 and 10; without a section they bind
	  // to 8 and 9.
	  int paramI = section.equals("") ? 8 : 9;
	  for (int g=0; g<gradesV.size(); g++) {
	    Object gradeO = gradesV.elementAt(g);
	    // parseGradeList yields Long for bare numbers and String for quoted values, so each one is
	    // bound with its matching setter.
	    if (gradeO instanceof Long) {
		setLoadCountsSectionPS.setLong(paramI++,((Long)gradeO).longValue());
	    } else {
		setLoadCountsSectionPS.setString(paramI++,(String)gradeO);
	    }
	  }
	  setLoadCountsSectionPS.executeUpdate();
      } catch (Exception e) {
	  e.printStackTrace();
      }
   }

   /**
    * Splits a comma separated grade list of quoted text values and/or whole numbers into its values
    */
   private static Vector parseGradeList(String listS) throws Exception {
	// Example: "'K', 'O''B', 12" gives "K", "O'B" and 12L. Two quotes inside a quoted value stand
	// for one quote. Whitespace around values is skipped and a trailing comma is accepted.
	Vector valsV = new Vector(1,1);
	int i = 0, n = listS.length();

	while (i < n) {
	  while (i < n && Character.isWhitespace(listS.charAt(i))) i++;
	  if (i >= n) break;

	  if (listS.charAt(i) == '\'') {
	    StringBuilder sb = new StringBuilder();
	    i++;
	    while (true) {
		// A quoted value with no closing quote is rejected.
		if (i >= n) throw new Exception("Invalid grade list: "+listS);
		char c = listS.charAt(i++);
		if (c == '\'') {
		  if (i < n && listS.charAt(i) == '\'') {
		    sb.append('\'');
		    i++;
		  } else {
		    break;
		  }
		} else {
		  sb.append(c);
		}
	    }
	    valsV.addElement(sb.toString());
	  } else {
	    int start = i;
	    while (i < n && listS.charAt(i) != ',' && !Character.isWhitespace(listS.charAt(i))) i++;
	    // An unquoted token ends at a comma or whitespace and must parse as a long. A non-numeric
	    // token, or an empty one from a leading or doubled comma, throws NumberFormatException.
	    valsV.addElement(Long.valueOf(listS.substring(start,i)));
	  }

	  while (i < n && Character.isWhitespace(listS.charAt(i))) i++;
	  if (i < n) {
	    // Anything other than a comma between values, as in "1 2", is rejected.
	    if (listS.charAt(i) != ',') throw new Exception("Invalid grade list: "+listS);
	    i++;
	  }
	}

	return valsV;
   }

   /**
    * Updates a remote site with the given section
    * @param iHM The name/value pairs
    * @param indlink The current active data link
    * @param SA The servlet collection
    */
   public PamsData updateRemoteSiteSections(HashMap iHM,PCLDataLink indlink,secAdd SA) {
	PamsData uPD = new PamsData();
	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);

	headV.addElement("errfound");
	headV.addElement("errmsg");

	boolean use18nBool = false;

	try {
	  try {
	    // A non-Boolean value throws ClassCastException, which is caught and leaves use18nBool
	    // false.
	    if (iHM.containsKey("use18nBool")) use18nBool = (Boolean)iHM.get("use18nBool");
	  } catch (Exception e) {
	    e.printStackTrace();
	  }

	  // The default result is errfound "false" with an empty errmsg, and the early returns below
	  // hand it back unchanged.
	  dataV.addElement("false");
	  dataV.addElement("");

	  String usedbaseS = "resource", changetypeS = "";
	  String uschoolS = "", udistrictS = "", schoolYearS = "";
	  String usectionS = "", uteanameS = "", uteaidS = "";
	  String ucrsnameS = "", ucrsgdS = "";
	  String lognameS = "", logipS = "", roomS = "", objfS = "";
	  String progversionS = "reMastEditor(WEB) "+getVersion();
	  String newremotevalS = "", fieldnameS = "", numperiodsS = "";
	  String courseuuidS = "";

	  //Field name
	  if (iHM.containsKey("field")) {
	    fieldnameS = (String)iHM.get("field");
	  }

	  //Scrub the field name
	  fieldnameS = StringUtil.scrub(fieldnameS);

	  //Source db - Used db
	  if (iHM.containsKey("usedbase")) {
	    usedbaseS = (String)iHM.get("usedbase");
	  }

	  //Scrub the source db
	  usedbaseS = StringUtil.scrub(usedbaseS);

	  //Only handle remote source
	  if (!usedbaseS.equals("resource")) return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));

	  //Remote teacher/student
	  boolean isRemoteBool = false;

	  if (iHM.containsKey("isremote")) {		  //Needs to be a remote student/teacher
	  	isRemoteBool = Boolean.parseBoolean(iHM.get("isremote").toString());
	  }

	  if (!isRemoteBool) return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));		//Needs to be a remote teacher

	  //School year
	  if (iHM.containsKey("year")) {
	    schoolYearS = (String)iHM.get("year");
	  }

	  schoolYearS = StringUtil.scrub(schoolYearS);

	  //Get changetypeS here
	  if (iHM.containsKey("changetype")) {
	    changetypeS = (String)iHM.get("changetype");
	  }

	  //Scrub the change type
	  changetypeS = StringUtil.scrub(changetypeS);

	  //Get the new value
	  if (iHM.containsKey("newremotevalS")) {
	    newremotevalS = (String)iHM.get("newremotevalS");
	  }

	  if (newremotevalS == null) newremotevalS = "";
	  newremotevalS = newremotevalS.trim();

	  //Logic that performs the remote site update
	  reRemoteSiteSelectionsLogic remlogic = new reRemoteSiteSelectionsLogic();

	  //School
	  if (iHM.containsKey("school")) {
	    uschoolS = (String)iHM.get("school");
	  }

	  //Scrub the school
	  uschoolS = StringUtil.scrub(uschoolS);

	  //District
	  if (iHM.containsKey("district")) {
	    udistrictS = (String)iHM.get("district");
	  }

	  //Scrub the district
	  udistrictS = StringUtil.scrub(udistrictS);

	  //Section
	  if (iHM.containsKey("section")) {
	    usectionS = (String)iHM.get("section");
	  }

	  //Scrub the section
	  usectionS = StringUtil.scrub(usectionS);

	  //Teacher name
	  if (iHM.containsKey("teaname")) {
	    uteanameS = (String)iHM.get("teaname");
	  }

	  //Scrub the teacher name
	  uteanameS = StringUtil.scrub(uteanameS);

	  //Teacher id
	  if (iHM.containsKey("teaid")) {
	    uteaidS = (String)iHM.get("teaid");
	  }

	  //Scrub the teacher id
	  uteaidS = StringUtil.scrub(uteaidS);

	  //Course name
	  if (iHM.containsKey("coursename")) {
	    ucrsnameS = (String)iHM.get("coursename");
	  }

	  //Scrub the course name
	  ucrsnameS = StringUtil.scrub(ucrsnameS);

	  //Course grade
	  if (iHM.containsKey("coursegrade")) {
	    ucrsgdS = (String)iHM.get("coursegrade");
	  }
  
	  //Scrub the course grade
	  ucrsgdS = StringUtil.scrub(ucrsgdS);

	  //Log info
	  if (iHM.containsKey("logname")) {
	    lognameS = (String)iHM.get("logname");
	  }

	  //Scrub the logname
	  lognameS = StringUtil.scrub(lognameS);

	  if (iHM.containsKey("logip")) {
	    logipS = (String)iHM.get("logip");
	  }

	  //Scrub the logip
	  logipS = StringUtil.scrub(logipS);

	  //Program version
	  if (iHM.containsKey("version")) {
	    progversionS = (String)iHM.get("version");
	  }

	  //Scrub the version
	  progversionS = StringUtil.scrub(progversionS);

	  //Room
	  if (iHM.containsKey("room")) {
	    roomS = (String)iHM.get("room");
	  }

	  //Scrub the room
	  roomS = StringUtil.scrub(roomS);

	  //Objective function name
	  if (iHM.containsKey("objfunction")) {
	     objfS = (String)iHM.get("objfunction");
	  }

	  //Scrub the Objective function name
	  objfS = StringUtil.scrub(objfS);

	  Vector remoteOthValsV = new Vector(1,1);

	  //These are the remote changed values (based upon change type)
	  if (iHM.containsKey("remoteOthValsV")) {
		remoteOthValsV = (Vector)iHM.get("remoteOthValsV");
		if (remoteOthValsV == null) remoteOthValsV = new Vector(1,1);
	  }

	  if (iHM.containsKey("numperiods")) numperiodsS = StringUtil.scrub((String)iHM.get("numperiods"));
	  // A missing or blank numperiods defaults to "1".
	  if (numperiodsS.equals("")) numperiodsS = "1";

	  if (iHM.containsKey("courseuuid")) {
	    courseuuidS = (String)iHM.get("courseuuid");
	  }

	  //Scrub the stuff taken from the iHM object
	  courseuuidS = StringUtil.scrub(courseuuidS);

	  HashMap params = new HashMap();

	  params.put("year",schoolYearS);
	  params.put("district",udistrictS);
	  params.put("school",uschoolS);
	  params.put("section",usectionS);
	  // The vdistrict and vschool values are always the same as district and school here.
	  params.put("vdistrict",udistrictS);
	  params.put("vschool",uschoolS);
	  params.put("changetype",changetypeS);
	  params.put("teaname",uteanameS);
	  params.put("teaid",uteaidS);
	  params.put("coursename",ucrsnameS);
	  params.put("coursegrade",ucrsgdS);
	  params.put("logname",lognameS);
	  params.put("logip",logipS);
	  params.put("progversion",progversionS);
	  params.put("room",roomS);
	  params.put("objfunction",objfS);
	  params.put("newremotevalS",newremotevalS);
	  params.put("remoteOthValsV",remoteOthValsV);
	  params.put("field",fieldnameS);
	  params.put("numperiods",numperiodsS);
	  params.put("courseuuid",courseuuidS);
	  params.put("use18nBool",use18nBool);

	  try {
		// Optional update flags are forwarded only when present, and are passed through without
		// conversion.
		if (iHM.containsKey("updateSchedprdBool")) params.put("updateSchedprdBool",iHM.get("updateSchedprdBool"));
          } catch (Exception e) {
		e.printStackTrace();
          }

	  try {
		if (iHM.containsKey("updateBlocksBool")) params.put("updateBlocksBool",iHM.get("updateBlocksBool"));
          } catch (Exception e) {
		e.printStackTrace();
          }

	  try {
		if (iHM.containsKey("updateResourceBool")) params.put("updateResourceBool",iHM.get("updateResourceBool"));
          } catch (Exception e) {
		e.printStackTrace();
          }

	  uPD = remlogic.updateMSchedStuschedBlocks(params,indlink,SA);	

	  //Check for errors from the updateMSchedStuschedBlocks method
	  try {
	    // Row 0 is the error flag and row 1 the message. Only a "true" flag with a non-empty
	    // message is reported; otherwise the default success result is returned.
	    String errfoundS = StringUtil.scrub( ((Object)(uPD.get_ROWS()).elementAt(0)).toString() );
	    String errorS = StringUtil.scrub( ((Object)(uPD.get_ROWS()).elementAt(1)).toString() );
	    uPD = null;

	    if (errfoundS.equals("true") && !errorS.equals("")) {		//Return any null sets or errors
		 dataV = new Vector(1,1);
		 dataV.addElement("true");
		 dataV.addElement(errorS);

		 return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));
	    }
	  } catch (Exception e) {
		e.printStackTrace();
	  }

        uPD = null;
      } catch (Exception e) {
	  e.printStackTrace();
	  // Any other failure becomes an errfound "true" result carrying the exception text. It is
	  // logged to the user log only when SA is given.
	  if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"reMastEditorLogic.updateRemoteSiteSections",e.getMessage()+"  Problem updating the remote site(s).",e.getStackTrace());

	  dataV = new Vector(1,1);
	  dataV.addElement("true");
	  dataV.addElement("Problem updating the remote site(s). "+e.toString());
      }

	return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));
   }

   /**
    * Deletes the given remote entry (Used when a remote section is moved back to the owning house)
    * @param iHM The various request parameters
    * @param dlink The current active PCLDataLink object
    */
   public void deleteRemoteSection(HashMap iHM,PCLDataLink dlink) {
	try {
	  String usedbaseS = "resource", changetypeS = "";
	  String uschoolS = "", udistrictS = "", schoolYearS = "";
	  String usectionS = "";
	  String lognameS = "", logipS = "";
	  String progversionS = "reMastEditor(WEB) "+getVersion();

	  //Source db - Used db
	  if (iHM.containsKey("usedbase")) {
	    usedbaseS = (String)iHM.get("usedbase");
	  }

	  //Scrub the source db
	  usedbaseS = StringUtil.scrub(usedbaseS);

	  //Only handle remote source
	  if (!usedbaseS.equals("resource")) return;

	  //Remote teacher/student
	  boolean isRemoteBool = false;

	  if (iHM.containsKey("isremote")) {		  //Needs to be a remote student/teacher
	  	isRemoteBool = Boolean.parseBoolean(iHM.get("isremote").toString());
	  }

	  // Both early returns end silently, and failures below are only printed, so the caller gets
	  // no signal either way.
	  if (!isRemoteBool) return;		//Needs to be a remote teacher

	  //School year
	  if (iHM.containsKey("year")) {
	    schoolYearS = (String)iHM.get("year");
	  }

	  schoolYearS = StringUtil.scrub(schoolYearS);

	  //School
	  if (iHM.containsKey("school")) {
	    uschoolS = (String)iHM.get("school");
	  }

	  //District
	  if (iHM.containsKey("district")) {
	    udistrictS = (String)iHM.get("district");
	  }

	  //Scrub the school and district
	  uschoolS = StringUtil.scrub(uschoolS);
	  udistrictS = StringUtil.scrub(udistrictS);

	  //Get changetypeS here
	  if (iHM.containsKey("changetype")) {
	    changetypeS = (String)iHM.get("changetype");
	  }

	  //Scrub the stuff that is taken from the iHM object
	  changetypeS = StringUtil.scrub(changetypeS);

	  //Section
	  if (iHM.containsKey("section")) {
	    usectionS = (String)iHM.get("section");
	  }

	  //Scrub the section
	  usectionS = StringUtil.scrub(usectionS);

	  //Log info
	  if (iHM.containsKey("logname")) {
	    lognameS = (String)iHM.get("logname");
	  }

	  //Scrub the logname
	  lognameS = StringUtil.scrub(lognameS);

	  if (iHM.containsKey("logip")) {
	    logipS = (String)iHM.get("logip");
	  }

	  //Scrub the logip
	  logipS = StringUtil.scrub(logipS);

	  //Program version
	  if (iHM.containsKey("version")) {
	    progversionS = (String)iHM.get("version");
	  }

	  //Scrub the version
	  progversionS = StringUtil.scrub(progversionS);

	  //Take out the remote section wherever it is located (except for where it came from)
	  String delS = "delete from resource where reyear=? and redistrict=? and resection=? and reschool<>? and revocdistrict=? and revocschool=? and reisremote is false ";
	  PreparedStatement dPS = dlink.prepareStatement(delS,false);

	  dPS.setString(1,schoolYearS);
	  dPS.setString(2,udistrictS);
	  dPS.setString(3,usectionS);
	  dPS.setString(4,uschoolS);		//The school to skip over
	  dPS.setString(5,udistrictS);		//The original locations
	  dPS.setString(6,uschoolS);
	  dPS.executeUpdate();
	  dPS = null;
      } catch (Exception delrem) {
	  delrem.printStackTrace();
      }
   }
}

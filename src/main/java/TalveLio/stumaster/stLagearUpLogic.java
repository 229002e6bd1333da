/*
 * Builds a two-tab student report for one district and year. The first tab is a per-student table
 * whose query, columns and row builder depend on the report type: FALL, FALL 2, SPRING or SUMMER.
 * The second tab is a year-totals table of senior-cohort and course-completion counts for two
 * cohort years. getList reads the request map, runs one parameterised query on stu0001 and hands
 * the ordered result set to the row builder for the type; the SPRING and SUMMER builders call
 * per-student helpers for attendance, discipline counts, course lists and GPA. The switches result
 * set from readswitches is turned into a keyed map by swRStoswHM before the student loop, and the
 * set and the map then go together into getGPAs. The helpers csvValues, placeholders and setValues
 * turn comma lists into bound IN-clause parameters, so each query must bind its values in the
 * order its SQL text was appended.
 */
package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscCorelibMiscFunctions;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so each call works only on its arguments and on the
 * connection or data link it is given.
 */
public class stLagearUpLogic {

	
	/**
	 * Returns a PamsData whose header holds the two tab names and whose rows are the per-student
	 * table and the totals table, in that order. Each request value is read inside its own try
	 * block, so a missing or mistyped entry falls back to a default instead of ending the report.
	 */
	public static PamsData getList(Connection con,HashMap param,secAdd sa) {
		
		boolean useNewAddress=false;
		try{
			// A missing key yields null, and unboxing that null throws; the catch turns it into
			// false. useNewGrades below is read the same way.
			useNewAddress=((Boolean)param.get("useNewAddress")).booleanValue();
		}
		catch(Exception e) {
			useNewAddress=false;
		}
		boolean useNewGrades=false;
		try{
			useNewGrades=((Boolean)param.get("useNewGrades")).booleanValue();
		}catch(Exception e) {
			useNewGrades=false;
		}
		
		// laGearPD becomes the per-student tab and laGeaTtlsPD the totals tab; both end up as rows
		// of the returned table.
		PamsData laGearPD=new PamsData();
		PamsData laGeaTtlsPD=new PamsData();
		
		// One data link is shared by the main query and by every helper query the row builders and
		// totals run.
		PCLDataLink	dlink= new PCLDataLink(con);
		// Every date sent to SQL goes through this pattern, which matches the YYYY-MM-DD format
		// the discipline queries parse with to_date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// _EMPTY is the two-quote text used as the nothing-selected marker; the grade filter and
		// its bindings are skipped only when grades equals it exactly.
		String _EMPTY = "''";
		
		String year = "";
		String district = "";
		String schoolList = "";
		String grades="";
		String sql = "";
		Date from = null;
		Date to = null;
		String type = "";
		String orderby="";
		Vector ttlheadersV=new Vector(1,1);
		
	
		try {
			// Falls back to the caller's current year only when reading or scrubbing the value
			// throws; district below falls back to the caller's district the same way.
			year = StringUtil.scrub((String) param.get("year"));	
		} catch(Exception e) {
			year = sa.getCurrentYear();
		}
		try {
			district = StringUtil.scrub((String) param.get("district"));	
		} catch(Exception e) {
			district = sa.getDistrict();
		}
		try {
			// The comma list built here is split again by csvValues before binding, and csvValues
			// strips one pair of single quotes around each item, so quoting added by formatCSV
			// does not reach the bound values.
			schoolList = StringUtil.formatCSV((String) param.get("school"), false);	
		} catch(Exception e) {
			schoolList = _EMPTY;
		}
		try {
			grades = StringUtil.formatCSV((String) param.get("grade"), false);	
		} catch(Exception e) {
			grades = _EMPTY;
		}
		try {
			from = (Date) param.get("from");	
		} catch(Exception e) {
			from = null;
		}
		try {
			to = (Date) param.get("to");	
		} catch(Exception e) {
			to = null;
		}
		try {
			type = StringUtil.scrub((String) param.get("type"));	
		} catch(Exception e) {
			type = null;
		}
		try{
			// Column headers for the totals tab come from the caller; each totals row is sized to
			// this vector and fills slots 0 to 2, so it needs at least three entries.
			ttlheadersV=(Vector)param.get("ttlheadsV");
		}catch(Exception e) {
			ttlheadersV=new Vector(1,1);
		}
		
		
		
	  //query params
	  
	  if(type.equals("FALL")) {
		// FALL selects identity and contact fields; with useNewAddress the four address-id columns
		// replace the twenty-four inline address columns, and fallList reads whichever set is
		// chosen here, so the flag must be the same in both places.
		sql = 	"SELECT stssn, stsidno, stgrade, stschool, stdistrict, stldate, stgender, stgrade, stlname, " +
				"stfname, stmidname, stflname, stffname, stfmidname, sthphone, sthphone1, sthphoneext, " +
				"stethnic, ";
				if(useNewAddress) {
					sql+="staddressaduuid, stfaddressaduuid, stmaddressaduuid, stgaddressaduuid, ";
				}else {
					sql +=	"staddress1, staddress2, stcity, ststate, stzip, stzip4, " +
							"stfaddress1, stfaddress2, stfcity, stfstate, stfzip, stfzip4, " +
							"stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, " +
							"stgaddress1, stgaddress2, stgcity, stgstate, stgzip, stgzip4, ";
				}
				sql+="stmlname, " +
				"stmfname, stmmidname, stglname, stgfname, stgmidname " ;
				// Each branch sets its own ORDER BY, which is appended at the very end, after the
				// grade filter.
				orderby = "ORDER BY stschool, stlname, stfname, stmidname, stgrade, stsidno";
	  } else {
		  if(type.equals("FALL 2")) {
			  // FALL 2 reads the demographic and enrolment-date columns that fallList2 copies into
			  // its rows.
			  sql = "SELECT stsidno, stschool, stlname, stfname, stssn, stgrade, stbirthdate, stgender, stethnic, stedate, stldate, stenglishprof ";
			  orderby = "ORDER BY stschool, stlname, stfname, stmidname, stgrade, stsidno";
		  } else {
			  if(type.equals("SPRING")) {
				  // springList merges consecutive rows that share an SSN, so this ordering decides
				  // which rows end up next to each other.
				  sql  = "SELECT stsidno, stgrade, stldate, stethnic, stgender, stschool, stdistrict, stlname, stfname, stmidname, stssn ";
				  orderby = "ORDER BY stschool, stlname, stfname, stmidname, stgrade, stldate, stsidno";
			  } else {
				  if(type.equals("SUMMER")) {
					  // SUMMER adds the birth date and stfcode; summerList turns stfcode into the
					  // promoted or retained column.
					  sql  = "SELECT stsidno, stgrade, stldate, stethnic, stgender, stschool, stdistrict, stlname, stfname, stmidname, stssn, stbirthdate, stfcode ";
					  orderby = "ORDER BY stschool, stlname, stfname, stmidname, stgrade, stldate, stsidno ";
				  }
			  }
		  }
	  }
	  
	  // The school and grade lists are split into single values so each can be bound to its own
	  // placeholder in the IN clauses below.
	  Vector schoolsV=csvValues(schoolList);
	  Vector gradesV=csvValues(grades);
	  // Placeholder order fixes binding order: year, district, one per school, then one per grade
	  // when a grade filter is added.
	  sql += "FROM stu0001 " +
	  "WHERE styear = ? " + "AND stdistrict = ? " +
	   "AND stschool IN (" + placeholders(schoolsV.size()) + ") ";
	  if(type.equals("FALL")) {
	   	// Dates are formatted as yyyy-MM-dd text and written into the SQL rather than bound. FALL
	   	// keeps students with no leave date or one on or after from; FALL 2 applies no date test;
	   	// SPRING and SUMMER keep a null leave date or one from from to to inclusive.
	   	sql += "AND (stldate is null OR stldate>= '" + sdf.format(from) + "') ";
	  } else {
		  if(!type.equals("FALL 2"))
			  sql += "AND (stldate is null OR (stldate>= '" + sdf.format(from) + "') " + "AND stldate<= '" + sdf.format(to) + "') ";
	  }
		  
	   // Students with a null or blank grade are excluded whatever grade filter follows.
	   sql += "AND (stgrade IS NOT NULL AND stgrade <> '') ";
	   // A grade IN clause is added only when grade values were given; otherwise only the ORDER BY
	   // follows.
	   if(!grades.equals(_EMPTY)) {
	   sql += "AND stgrade IN (" + placeholders(gradesV.size()) + ") " + orderby;
	   } else {
		   sql += " " + orderby;
	   }
		// If preparing or running the query fails, rs stays null, and each row builder checks for
		// null first and returns an empty vector.
		ResultSet rs = null;
		try{
			PreparedStatement stuPS = dlink.prepareStatement(sql,false);
			// idx tracks the next parameter slot; setValues returns the slot after the last one it
			// bound, so grade values follow the school values directly.
			int idx=1;
			stuPS.setString(idx++,year);
			stuPS.setString(idx++,district);
			idx=setValues(stuPS,idx,schoolsV);
			if(!grades.equals(_EMPTY)) {
				idx=setValues(stuPS,idx,gradesV);
			}
			rs = stuPS.executeQuery();
		}catch(Exception e) {
			System.out.println("Error executing query: "+e);
			e.printStackTrace();
		}
		
		// The header names for each type must match, in count and order, the cells its row builder
		// appends.
		Vector headerV=new Vector();
	  if(type.equals("FALL")) {
		  headerV.add("stu");
		  headerV.add("ssn");
		  headerV.add("eth");
		  headerV.add("gen");
		  headerV.add("parent");
		  if(useNewAddress) {
			  // In new-address mode the single address header is replaced by the list from
			  // getMailAddressVector; its length must equal the number of cells
			  // getAddressDataVector adds to each row in fallList.
			  Vector maddressV=getAddressData.getMailAddressVector();
			  for(int am=0;am<maddressV.size();am++) {
				  headerV.addElement(maddressV.elementAt(am));
			  }
		  }else {
			  headerV.add("address");
		  }
		  headerV.add("phone"); 
		  headerV.add("grade");
	  } else {
		  if(type.equals("FALL 2")) {
			  
			  // Thirteen headers, matching the thirteen cells fallList2 adds per row.
			  headerV.add("sch");
			  headerV.add("lname");
			  headerV.add("fname");
			  headerV.add("ssn");
			  headerV.add("grade");
			  headerV.add("birthdate");
			  headerV.add("gen");
			  headerV.add("eth");
			  headerV.add("lunch");
			  headerV.add("edate");
			  headerV.add("ldate");
			  headerV.add("englishprof");
			  headerV.add("homeless");
			  
		  } else {
			  if(type.equals("SPRING")) {
				  // Thirteen headers matching springList's cells; the wd column carries the
				  // student's leave date and the ua column the unexcused-absence figure.
				  headerV.add("stu");
				  headerV.add("ssn");
				  headerV.add("grade");
				  headerV.add("gpa");
				  headerV.add("course");
				  headerV.add("ua");
				  headerV.add("iss");
				  headerV.add("oss");
				  headerV.add("exp");
				  headerV.add("wd");
				  headerV.add("eth");
				  headerV.add("gen");
				  headerV.add("lunch");
			  } else {
				  if(type.equals("SUMMER")) {
					  // Same as SPRING plus dob and promoted, matching the fifteen cells
					  // summerList adds.
					  headerV.add("stu");
					  headerV.add("ssn");
					  headerV.add("grade");
					  headerV.add("gpa");
					  headerV.add("course");
					  headerV.add("ua");
					  headerV.add("iss");
					  headerV.add("oss");
					  headerV.add("exp");
					  headerV.add("wd");
					  headerV.add("eth");
					  headerV.add("gen");
					  headerV.add("lunch");
					  headerV.add("dob");
					  headerV.add("promoted");
				  }
			  }
		  }
	  }
	  
	  // The header is stored as a copy of headerV.
	  laGearPD.set_HEADER((Vector)headerV.clone());

	  // Exactly one builder runs for the four known types; for any other type none of these
	  // branches runs and the table keeps only its header.
	  if(type.equals("FALL")) {
		  laGearPD.set_ROWS(fallList(rs,useNewAddress,dlink,sa));
	  } else {
		  if(type.equals("FALL 2")) {
			  laGearPD.set_ROWS(fallList2(rs, con, district, to));
		  } else {
			  if(type.equals("SPRING")) {
				  // SPRING and SUMMER receive the dates both as yyyy-MM-dd text for the attendance
				  // and discipline queries and as the Date to for the lunch-code lookup.
				  laGearPD.set_ROWS(springList(rs, dlink, year, sdf.format(from), sdf.format(to), district, schoolList, type,useNewGrades,to));
			  }else if(type.equals("SUMMER")) {
				  laGearPD.set_ROWS(summerList(rs, dlink, year, sdf.format(from), sdf.format(to), district, schoolList, type,useNewGrades,to));
			  }
		  }
	  }
	  // The whole totals step sits in one try, so a failure here leaves the totals table partly or
	  // wholly empty while the per-student tab is still returned.
	  try{
		    laGeaTtlsPD.set_HEADER((Vector)ttlheadersV.clone());
		    
		    String prevyrS="";
		    try{
		    	// prevyrS holds the year before in the same four-digit form: 2324 - 101 = 2223.
		    	prevyrS=String.valueOf(Integer.parseInt(year) - 101);
		    }catch(Exception e) {
		    	e.printStackTrace();
		    }
			String centS="20";
			String startyrdescS="";
			String endyrdescS="";
			try{
				// The year is read as two two-digit halves; 2324 gives 2023 and 2024. A year
				// shorter than two characters makes substring throw, and both stay empty.
				startyrdescS=centS + year.substring(0,2).trim();
				endyrdescS=centS + year.substring(2).trim();
			}catch(Exception e) {
				e.printStackTrace();
			}
			boolean inclobsBool=false;
			try{
				// Defaults to false when the entry is absent or not a Boolean.
				inclobsBool=((Boolean)param.get("inclobsBool")).booleanValue();
			}catch(Exception e) {
				inclobsBool=false;
			}
			// Optional map from course-group keys such as prealg or geometry to comma lists of
			// local course codes; getColData reads it through getSelCourseNames.
			HashMap coursesForTtlHM=new HashMap();
			try{
				if(param.containsKey("coursenamesHM")) {
					coursesForTtlHM=(HashMap)param.get("coursenamesHM");
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		    
		    // Row labels for the totals tab. getColData chooses its query with startsWith on these
		    // texts, so rewording a label means changing the matching prefix there as well. The
		    // second label embeds the two calendar years.
		    String firstcoldataS[]={"Total Number of Seniors in the Cohort",
		    		"Number of Seniors who graduated before June of their graduation year (" 
		    	   		+ startyrdescS + " & " + endyrdescS + ", respectively)",
		    		"Completed Pre-Algebra by the end of 7th grade",
		    		"Completed Pre-Algebra by the end of 8th grade",
		    		"Completed Algebra I by the end of 9th grade ",
		    		"Completed Algebra II",
			    	"Completed Geometry",
			    	"Completed any mathematics course above geometry, not including Advance Placement courses",
			    	"Completed Calculus",
			    	"Completed Chemistry",
			    	"Completed Physics" 
		    	   		};
		   
		    String prevsqlS="";
		    Vector returnV=new Vector(1,1);
		    // One totals row per label; a failure in one row is caught inside the loop, so the
		    // remaining rows are still built.
		    for(int r=0;r<firstcoldataS.length;r++) {
		    	try{
		    		String yr1colS="";
		    		String yr2colS="";
		    		String colsnameS=firstcoldataS[r].toString();
		    		try{
		    			PamsData colPD=getColData(colsnameS,dlink,district,startyrdescS,endyrdescS,schoolList,
		    					coursesForTtlHM,inclobsBool);
		    			// getColData stores its two counts as the first and second row elements:
		    			// element 0 is the earlier cohort year and element 1 the later.
		    			if(colPD.getRowCount()>0) {
		    				yr1colS=colPD.get_ROWS().elementAt(0).toString();
		    				yr2colS=colPD.get_ROWS().elementAt(1).toString();
		    			}else {
		    				yr1colS="0";
		    				yr2colS="0";
		    			}
		    			colPD=null;
		    		}catch(Exception e) {
		    			e.printStackTrace();
		    		}
		    		Vector colsV=new Vector();
		    		// setSize pads with nulls up to the header count, then slots 0, 1 and 2
		    		// receive the label and the two counts; with fewer than three headers
		    		// setElementAt throws and the catch drops this row.
		    		colsV.setSize(ttlheadersV.size());
		    		colsV.setElementAt(firstcoldataS[r],0);
		    		colsV.setElementAt(yr1colS,1);
		    		colsV.setElementAt(yr2colS,2);
		    		returnV.add((Vector)colsV.clone()); 
		    		colsV=null;
		    	}catch(Exception e) {
		    		e.printStackTrace();
		    	}
		    }
		    laGeaTtlsPD.set_ROWS((Vector)returnV.clone());
		    returnV=null;
		    
		}catch(Exception e) {
			e.printStackTrace();
		}
		// The tab names start as fixed text and are replaced by the request values when reading
		// them does not throw.
		String demogtabnameS="LA GearUp";
		try{
			demogtabnameS=StringUtil.scrub((String)param.get("demogtabname"));
		}catch(Exception e) {
			demogtabnameS="LA GearUp";
		}
		String yrtotaltabnameS="LA GearUp Year Totals";
		try{
			yrtotaltabnameS=StringUtil.scrub((String)param.get("yrtotaltabname"));
		}catch(Exception e) {
			yrtotaltabnameS="LA GearUp Year Totals";
		}
	  
	 
		
		// The outer table's header lists the tab names and its rows hold the two tables in the
		// same order, so header position i names row i.
		PamsData returnPd=new PamsData();
		try{
			Vector returnHeaderV=new Vector();
			returnHeaderV.add(demogtabnameS);
			returnHeaderV.add(yrtotaltabnameS);
			returnPd.set_HEADER((Vector)returnHeaderV.clone());
			returnPd.get_ROWS().addElement(laGearPD);
			returnPd.get_ROWS().addElement(laGeaTtlsPD);
			
		
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	  return returnPd;
	
	}
	
	/**
	 * Builds the FALL 2 rows. It walks the result set twice: first to collect every student id
	 * into one comma list for the two bulk code lookups, then again to emit one row per student.
	 * The result set must support beforeFirst.
	 */
	static Vector fallList2(ResultSet stuRS, Connection con, String district, Date to)
	{
		Vector returnV = new Vector(1,1);
	  try
	  {
	  	if(stuRS != null){
			  
			
			   // Rewinds so the id pass starts at the first row whatever the cursor position on
			   // entry.
			   stuRS.beforeFirst();
			   String sidnolistS="";
			   try{
				   while(stuRS.next()) {
					   // Builds text like ,A,B,C; the leading comma is cut below to give A,B,C. An
					   // empty result gives an empty list.
					   sidnolistS+="," + StringUtil.scrub(stuRS.getString("stsidno"));
				   }//end of loop
				   if(sidnolistS.startsWith(",")) {
					   sidnolistS=sidnolistS.substring(1).trim();
				   }
			   }catch(Exception e) {
				   e.printStackTrace();
			   }
			   // Lunch codes as of the to date for every listed student, loaded once before the
			   // row loop rather than queried per student.
			   isInCodeStore inLunch =new isInCodeStore(to,con,district,"LUNCH","",sidnolistS);
			   
			   // The program lookup is limited to this fixed, already quoted list of codes.
			   String progList="'48','49','50','51','52'";
			   isInCodeStore inPrograms =new isInCodeStore(to,con,district,"PROGRAMS",progList,sidnolistS);
			   // Rewinds again for the row pass, since the id pass left the cursor after the last
			   // row.
			   stuRS.beforeFirst();
			   while(stuRS.next())
			   {
				   
			   	String sidno =      StringUtil.scrub(stuRS.getString("stsidno"));
				   String school =		StringUtil.scrub(stuRS.getString("stschool"));
				   String lname =      StringUtil.scrub(stuRS.getString("stlname"));
				   String fname =      StringUtil.scrub(stuRS.getString("stfname"));
				   String ssn =        StringUtil.scrub(stuRS.getString("stssn"));
				   String grade =      StringUtil.scrub(stuRS.getString("stgrade"));
				   String birthdate =  StringUtil.scrub(stuRS.getString("stbirthdate"));
				   String sex =        StringUtil.scrub(stuRS.getString("stgender"));
				   String ethnic =     StringUtil.scrub(stuRS.getString("stethnic"));
				   String edate =      StringUtil.scrub(stuRS.getString("stedate"));
			       String ldate =   	StringUtil.scrub(stuRS.getString("stldate"));
				   String englishprof = StringUtil.scrub(stuRS.getString("stenglishprof"));
				   
				   String homelessCode="";
				   if(inPrograms!=null) {
					   try{
						   // The homeless cell holds whatever getCodes returns for this student,
						   // and stays empty when the lookup object is null or throws.
						   homelessCode=inPrograms.getCodes(sidno);   
					   }catch(Exception e) {
						   e.printStackTrace();
					   }
				   }
				   
				   String lunchS="";
				   try{
				   		if(inLunch!=null) {
				   			lunchS=inLunch.getCode(sidno);
				   		}
				   }catch(Exception e) {
					   e.printStackTrace();
				   }
				   
				   // Cell order here must match the FALL 2 headers set in getList.
				   Vector rowV = new Vector(1,1);
				   rowV.addElement(school);
				   rowV.addElement(lname);
				   rowV.addElement(fname);
				   rowV.addElement(ssn);
				   rowV.addElement(grade);
				   rowV.addElement(birthdate);
				   rowV.addElement(sex);
				   rowV.addElement(ethnic);
				   rowV.addElement(lunchS);
				   rowV.addElement(edate);	
				   rowV.addElement(ldate);	
				   rowV.addElement(englishprof);
				   rowV.addElement(homelessCode);
				   
				   returnV.addElement(rowV);
				   
			   }
		  }
	  }
	  catch(Exception e)
	  {
		  e.printStackTrace();
	  }
	 	return returnV;
	}
	
	/**
	 * Builds the FALL rows, one per result row with no grouping. Each text field is turned from
	 * null into an empty string and trimmed before use, and the per-row values are reset after
	 * each row is stored.
	 */
	static Vector fallList(ResultSet stusRS,boolean useNewAddress, PCLDataLink dlink,secAdd sa)
	{
	  String last = "";
	  String first = "";
	  String mid = "";
	  String sidno = "";
	  String gender = "";
	  String add1 = "";
	  String add2 = "";
	  String city = "";
	  String state = ""; 
	  String zip = "";
	  String zip4 = ""; 
	  String mfirst = "";
	  String mlast = ""; 
	  String mmid = "";
	  String gfirst = ""; 
	  String glast = ""; 
	  String gmid = "";
	  String ffirst = ""; 
	  String flast = ""; 
	  String fmid = ""; 
	  String ssnS="";
	  String phoneS="";
	  String phone1S="";
	  String phoneextS="";
	  String ethnicS="";
	  
	  Vector returnV = new Vector(1,1);
	  try
	  {
	  	if(stusRS != null){
			   // beforeFirst needs a result set that can be repositioned; getList passes the set
			   // straight from executeQuery.
			   stusRS.beforeFirst();
			   while(stusRS.next())
			   {
				   Vector colsV = new Vector(1,1);
				   // Null column values become empty strings before trim, so the name and address
				   // joins below never see null.
				   last = stusRS.getString("stlname");
				   if(last == null){
				   	  last = "";
				   }
				   last = last.trim();
				   first = stusRS.getString("stfname");
				   if(first == null){
				   	  first = "";
				   }
				   first = first.trim();
				   mid = stusRS.getString("stmidname");
				   if(mid == null){
				   	  mid = "";
				   }
				   mid = mid.trim();
				   sidno = stusRS.getString("stsidno");
				   if(sidno == null || sidno == "") {
				   	  sidno = "";
				   }
				   sidno = sidno.trim();
				   gender = stusRS.getString("stgender");
				   if(gender == null || gender == ""){
				   	  gender = "";
				   }
				   gender = gender.trim();
				   
				   
				   ssnS=stusRS.getString("stssn");
				   phoneS=stusRS.getString("sthphone");
				   phone1S=stusRS.getString("sthphone1");
				   phoneextS=stusRS.getString("sthphoneext");
				   ethnicS=stusRS.getString("stethnic");
				   if(ssnS==null){
				   	   ssnS="";
				   }
				   ssnS=ssnS.trim();
				   if(phoneS==null){
				   	   phoneS="";
				   }
				   phoneS=phoneS.trim();
				   if(phone1S==null){
				   	   phone1S="";
				   }
				   phone1S=phone1S.trim();
				   if(phoneextS==null){
				   	   phoneextS="";
				   }
				   phoneextS=phoneextS.trim();
				  
				   if(ethnicS==null){
				   	   ethnicS="";
				   }
				   ethnicS=ethnicS.trim();
				  
				   ffirst = stusRS.getString("stffname");
				   if(ffirst == null){
				   	  ffirst = "";
				   }
				   ffirst = ffirst.trim();
				   mfirst = stusRS.getString("stmfname");
				   if(mfirst == null){
				   	  mfirst = "";
				   }
				   mfirst = mfirst.trim();
				   gfirst = stusRS.getString("stgfname");
				   if(gfirst == null){
				   	  gfirst = "";
				   }
				   gfirst = gfirst.trim();
				   fmid = stusRS.getString("stfmidname");
				   if(fmid == null){
				   	  fmid = "";
				   }
				   fmid = fmid.trim();
				   mmid = stusRS.getString("stmmidname");
				   if(mmid == null){
				   	  mmid = "";
				   }
				   mmid = mmid.trim();
				   gmid = stusRS.getString("stgmidname");
				   if(gmid == null){
				   	  gmid = "";
				   }
				   gmid = gmid.trim();
				   flast = stusRS.getString("stflname");
				   if(flast == null){
				   	  flast = "";
				   }
				   flast = flast.trim();
				   mlast = stusRS.getString("stmlname");
				   if(mlast == null){
				   	  mlast = ""; 
				   }
				   mlast = mlast.trim();
				   glast = stusRS.getString("stglname");
				   if(glast == null){
				   	  glast = "";
				   }
				   glast = glast.trim();
				   
				   // The inline address columns exist in the query only in legacy address mode, so
				   // they are read only then.
				   if(!useNewAddress) {
					   add1 = stusRS.getString("staddress1");
					   if(add1 == null) {
					   	add1 = "";
					   }
					   add1 = add1.trim();
					   add2 = stusRS.getString("staddress2");
					   if(add2 == null){
					   	  add2 = "";
					   }
					   add2 = add2.trim();
					   city = stusRS.getString("stcity");
					   if(city == null){
					   	  city = ""; 
					   }
					   city = city.trim();
					   state = stusRS.getString("ststate");
					   if(state == null){
					   	  state = "";
				   	   }
				   	   state = state.trim();
				   	   zip = stusRS.getString("stzip");
				   	   if(zip == null){
				   	  	  zip = "";
				   	   }
				   	   zip = zip.trim();
				   	   zip4 = stusRS.getString("stzip4");
				   	   if(zip4 == null){
				   	  	  zip4 = "";
				   	   }
				   	   zip4 = zip4.trim();
				   	   
				   }
				   
				   String stunameS="";
				   String guardiannameS="";
				   String stuaddressS="";
				   
				   // The student name is built last, middle, first with single spaces, skipping
				   // empty parts; last A, empty middle and first B give A B.
				   stunameS=last;
				   if(!mid.equals("")){
				   	  stunameS += " " + mid;
				   }
				   if(!first.equals("")){
				   	  stunameS += " " + first;
				   }
				   stunameS=stunameS.trim();
				   
				   // The contact name prefers the stg* fields, falls back to the stf* fields when
				   // that is empty, and then to the stm* fields; each candidate is joined first,
				   // middle, last.
				   guardiannameS=gfirst;
				   if(!gmid.equals("")){
				   	   guardiannameS+=" " + gmid;
				   }
				   if(!glast.equals("")){
				   	   guardiannameS+=" " + glast;
				   }
				   guardiannameS=guardiannameS.trim();
				   if(guardiannameS.equals("")){
				   	   guardiannameS=ffirst;
				   	   if(!fmid.equals("")){
				   	   	   guardiannameS+=" " + fmid;
				   	   }
				   	   if(!flast.equals("")){
				   	       guardiannameS+=" " + flast;
				   	   }
				   	   guardiannameS=guardiannameS.trim();
				   	   if(guardiannameS.equals("")){
				   	   	  guardiannameS=mfirst;
				   	   	  if(!mmid.equals("")){
				   	   	  	  guardiannameS+=" " + mmid;
				   	   	  }
				   	   	  if(!mlast.equals("")){
				   	   	  	  guardiannameS+=" " + mlast;
				   	   	  }
				   	   	  guardiannameS=guardiannameS.trim();
				   	   }
				   }
				   if(!useNewAddress) {
					   // Legacy address form: add1, then add2 after a space if present, then
					   // ,city,state-zip and zip4 after a space if present. A1, empty add2, city
					   // C, state S, zip Z and empty zip4 give A1,C,S-Z.
					   stuaddressS=add1;
					   if(!add2.equals("")){
					   	   stuaddressS+=" " + add2;
					   }
					   stuaddressS += "," + city + "," + state + "-" + zip;
					   if(!zip4.equals("")){
					   	   stuaddressS+=" " + zip4;
					   }
					   stuaddressS=stuaddressS.trim();
				   }
				   
				   String grade = stusRS.getString("stgrade");
				   if(grade == null || grade == "")
				   {
				   	 grade = "";
				   }
				   grade = grade.trim();
				   colsV = new Vector(1,1);
				   colsV.addElement(stunameS);
				   colsV.addElement(ssnS);
				   colsV.addElement(ethnicS);
				   colsV.addElement(gender);
				   colsV.addElement(guardiannameS);
				   if(useNewAddress) {
					   // The address id selects the stored address, which expands into several
					   // cells; their count must match the headers added from getMailAddressVector
					   // in getList.
					   Vector mailDataV=getAddressData.getAddressDataVector(dlink,StringUtil.scrub(stusRS.getString("staddressaduuid")),sa);
					   for(int ia=0;ia<mailDataV.size();ia++) {
						   colsV.addElement(mailDataV.elementAt(ia));
					   }
				   }else {
					   colsV.addElement(stuaddressS);
				   }
				   
				   // The joined value here is replaced by getFormattedPhoneNumber below; the
				   // three-argument form is used only when an extension is present.
				   String nphoneS=phoneS+phone1S;
				   if(!phoneextS.equals("")){
				   	   nphoneS+="-" + phoneextS;
				   }
				   if(nphoneS==null){
				   	   nphoneS="";
				   }
				   if(!phoneextS.equals("")){
					   nphoneS=miscCorelibMiscFunctions.getFormattedPhoneNumber(phoneS,phone1S,phoneextS);
				   }else{
					   nphoneS=miscCorelibMiscFunctions.getFormattedPhoneNumber(phoneS,phone1S);
				   }
				   
				   
				   // Phone and grade close the row, matching the last two FALL headers.
				   colsV.addElement(nphoneS);
				   colsV.addElement(grade);
				   returnV.addElement(colsV);
				   colsV = null;
				   stunameS="";
				   ssnS="";
				   ethnicS="";
				   gender="";
				   guardiannameS="";
				   stuaddressS="";
				   nphoneS="";
				   grade="";
			   }
	  	}
	  }
	  catch(Exception convertRSEx)
	  {
		  System.out.println("Error 39: in 'photo', exception convertRSEx is:  "
		  + convertRSEx.toString());
		  convertRSEx.printStackTrace();
	  }
	
	  return returnV;
	}
	
	/**
	 * Builds the SPRING rows. Consecutive result rows with the same SSN become one output row
	 * holding the values read from the last row of that run. A row is written when the SSN
	 * changes, using the buffered values, and once more on the final row. Attendance and
	 * discipline figures use the from and to text dates; courses come from grading period 1 and
	 * GPA from the first-semester field.
	 */
	static Vector springList(ResultSet stusRS, PCLDataLink dlink, String year, String from, String to, String district, String schoolList, String type,boolean useNewGrades,Date dateto)
	{
	  Vector returnV = new Vector(1,1);
	  boolean sched = false;
	  int count = 0;
	
	  try
	  {
	  	if(stusRS != null){
	  		
	  	
			   String last = "";
			   String first = "";
			   String mid = "";
			   String stuname = "";
			   String sidno = "";
			   String grade = "";
			   String ldate = "";
			   String ssnS = "";
			   String gpaS = "";
			   String stdistS = "";
			   String stschS = "";
	
			   String lastdistS = "";
			   String lastschS = "";
			   String lastgdS = "";
			   String schedtypeS = "";
	
			 
			   // z99 marks that no student is buffered yet, so the first row never triggers a
			   // write.
			   String lastssnS = "z99";
			   
			   String unexabs = "";
			   String iss = "";
			   String oss = "";
			   String exp = "";
			   
			   String courses = "";
			   
			   String ethnicS="";
			   String genderS="";
			   String lunchS="";
			   
			   int rows = 0;
			   // The total row count is the last row's number; procCounter starts at 1 and is
			   // increased before each row, so it equals rows + 1 exactly on the final row. An
			   // empty result gives 0 rows and the loop never runs.
			   stusRS.last();
			   rows = stusRS.getRow();
			   int procCounter = 1;
			   // The switches result is read once per report; swHM turns it into keyed lookups,
			   // and the result set itself is passed on to getGPAs, which uses it only to check
			   // that switches exist.
			   ResultSet swRS = readswitches(dlink,year,useNewGrades);
			   HashMap swHM=swRStoswHM(swRS,useNewGrades);
			 
			   stusRS.beforeFirst();
			   String sidnolistS="";
			   try{
				   while(stusRS.next()) {
					   sidnolistS+="," + StringUtil.scrub(stusRS.getString("stsidno"));
				   }//end of loop
				   if(sidnolistS.startsWith(",")) {
					   sidnolistS=sidnolistS.substring(1).trim();
				   }
			   }catch(Exception e) {
				   e.printStackTrace();
			   }
			   // Same bulk lunch lookup as in fallList2, through the connection behind dlink and
			   // as of the to date.
			   isInCodeStore inLunch =new isInCodeStore(dateto,dlink.getConnection(),district,"LUNCH","",sidnolistS);
			   stusRS.beforeFirst();
			   while(stusRS.next())
			   {
			   	  procCounter++;
			   	  
				   ssnS = stusRS.getString("stssn");
				   if(ssnS == null){
				   	 ssnS = "";	
				   }
				   ssnS = ssnS.trim();
				   // A change of SSN writes the buffered student with lastssnS. With SSNs A, A, B:
				   // row 1 only buffers A; row 2 overwrites A's values; row 3 writes A with row
				   // 2's values and then buffers B.
				   if(!(lastssnS.equals("z99")) && !(ssnS.equals(lastssnS)))
				   {
				   	    Vector colsV = new Vector(1,1);		  
				   		colsV.addElement(stuname);
				   		colsV.addElement(lastssnS);
				   		colsV.addElement(grade);
				   		colsV.addElement(gpaS);
				   		colsV.addElement(courses);
				   		colsV.addElement(unexabs);
				   		colsV.addElement(iss);
				   		colsV.addElement(oss);
				   		colsV.addElement(exp);
				   		colsV.addElement(ldate);
				   		colsV.addElement(ethnicS);
				   		colsV.addElement(genderS);
				   		colsV.addElement(lunchS);
			   			returnV.addElement(colsV);
			   			colsV = null;
			 
			   			stuname = "";
			   			grade = "";
				   		gpaS = "";
				   		courses = "";
				   		unexabs = "";
				   		iss = "";
				   		oss = "";
				   		exp = "";
						ldate = "";
						ethnicS="";
				   		genderS="";
				   		lunchS="";
			   	} // end of  write 
				   // Set before the fields are overwritten, so the next row compares against this
				   // student.
				   lastssnS = ssnS;
			   	  
				   last = stusRS.getString("stlname");
				   if(last == null){
				   	 last = "";
				   }
				   last = last.trim();
				   first = stusRS.getString("stfname");
				   if(first == null){
				    	first = "";
				   }
				   first = first.trim();
				   mid = stusRS.getString("stmidname");
				   if(mid == null){
				   	mid = "";
				   }
				   mid = mid.trim();
	      
				   stuname = last;
				   if(!(mid.equals(""))){
				   	  stuname +=" " + mid;
				   }
				   if(!(first.equals(""))){
				   	 stuname += " " + first;
				   }
				   stuname = stuname.trim();
				   
				   sidno = stusRS.getString("stsidno");
				   if(sidno == null){
				   	 sidno = "";
				   }
				   sidno = sidno.trim();
				   
				   
				   
				   ethnicS=stusRS.getString("stethnic");
				   if(ethnicS == null){
					   ethnicS="";
				   }
				   ethnicS=ethnicS.trim();
				   
				   genderS=stusRS.getString("stgender");
				   if(genderS == null){
					   genderS="";
				   }
				   genderS=genderS.trim();
				   
				   try{
					   	if(inLunch!=null) {
					   		lunchS=inLunch.getCode(sidno);
					   	}
				   }catch(Exception e) {
					   e.printStackTrace();
				   }
				   // A student with no lunch code gets the fixed default LU3.
				   if(lunchS.equals("")) {
					   lunchS="LU3";
				   }
				   
				   grade = stusRS.getString("stgrade");
				   if(grade == null){
				   	 grade = "";
				   }
				   grade = grade.trim();
				   
				   ldate = stusRS.getString("stldate");
				   if(ldate == null){
				   	 ldate = "";
				   }
				   ldate = ldate.trim();
				   stdistS = stusRS.getString("stdistrict");
				   if(stdistS == null){
					   stdistS = "";
				   }
				   stdistS = stdistS.trim();  
				   stschS = stusRS.getString("stschool");
				   if(stschS == null){
					   stschS = "";
				   }
				   stschS = stschS.trim();  
				   
				   // Each of these four helpers runs its own query for every result row, including
				   // rows that are later merged into the same output row.
				   unexabs = getUnexcusedAbsences(dlink.getConnection(),stdistS,stschS,year,sidno,from,to);
				   oss = getOSS(dlink,sidno,grade,stdistS,stschS,from,to);
				   iss = getISS(dlink,sidno,grade,stdistS,stschS,from,to);
				   exp = getExpulsions(dlink,sidno,grade,stdistS,stschS,from,to);
				   
				   // The schedule type is looked up only when district, school or grade differs
				   // from the previous row; otherwise the previous value is kept. Keys have the
				   // form 03 + district + school + grade that swRStoswHM builds.
				   if(!(stdistS.equals(lastdistS)) || !(stschS.equals(lastschS)) || !(grade.equals(lastgdS)))
				   {
				   	  schedtypeS = StringUtil.scrub((String)swHM.get("03" + stdistS + stschS + grade));
				   	  if(schedtypeS.equals(""))
				   	  {
				   	  	  System.out.println("No schedule type was found for dist:  " + stdistS + ", school:  "
				   	  	  + stschS + ", gd:  " + grade);
				   	  	 }
				   	 }			  
				   lastdistS = stdistS;
				   lastschS = stschS;				  
				   lastgdS = grade;
				   // Grading period 1 only, and without marks, since marks are added only for the
				   // SUMMER data type.
				   courses = getCoursesInfo(dlink, stuname, sidno, grade, schedtypeS, "1" , sched, year, district, schoolList, type);
				   if(courses == null)
				   {
				   	 courses = "";
				   }
				   // seme1 selects the first-semester GPA field, or a final-based field for
				   // schedule type 4.
				   gpaS = getGPAs(dlink, year, sidno, stdistS, stschS, grade, "seme1", swRS, schedtypeS,useNewGrades,swHM);
				   
				   // Flushes on the final row so the last student is not left in the buffer; in
				   // the A, A, B example row 3 has procCounter 4, equal to rows + 1, so B is
				   // written right after A.
				   if(procCounter >= (rows + 1))
				   {
				   	  Vector colsV = new Vector(1,1);
				   	  colsV.addElement(stuname);
				   	  colsV.addElement(ssnS);
				   	  colsV.addElement(grade);
				   	  colsV.addElement(gpaS);
				   	  colsV.addElement(courses);
				   	  colsV.addElement(unexabs);
				   	  colsV.addElement(iss);
				   	  colsV.addElement(oss);
				   	  colsV.addElement(exp);
				   	  colsV.addElement(ldate);
				   	  colsV.addElement(ethnicS);
				   	  colsV.addElement(genderS);
				   	  colsV.addElement(lunchS);
				   	  returnV.addElement(colsV);
					  colsV = null;
	
					  stuname = "";
					  ssnS = "";
					  grade = "";
					  gpaS = "";
					  courses = "";
					  unexabs = "";
					  iss = "";
					  oss = "";
					  exp = "";
					  ldate = "";
					  ethnicS="";
					  genderS="";
				   	  lunchS="";
			   	}
			  }
		  }
	  }
	  catch(Exception convertRSEx)
	  {
		  System.out.println("Error 39: in 'specialList2', exception convertRSEx is:  "
		  + convertRSEx);
		  convertRSEx.printStackTrace();
	  }
	  return returnV;       
	}
	
	/**
	 * Uses the same SSN control break and final-row flush as springList, with two extra cells:
	 * birth date and a Promoted or Retained value derived from stfcode. Courses cover all grading
	 * periods with their marks, and GPA uses the cumulative field.
	 */
	static Vector summerList(ResultSet stusRS, PCLDataLink dlink, String year, String from, String to,String district,String schoolList, String type,boolean useNewGrades,Date dateto)
	{
	  Vector returnV = new Vector(1,1);
	  boolean sched = false;
	
	  try
	  {
	  	if(stusRS != null){
	  		
	  	
			   String last = "";
			   String first = "";
			   String mid = "";
			   String stuname = "";
			   String ssn = "";
			   String sidno = "";
			   String fcode = "";
			   String grade = "";
			   String ldate = "";
			   String pr = "";
			   String stdistS = "";
			   String stschS = "";
			   String gpaS = "";
	
			   String lastdistS = "";
			   String lastschS = "";
			   String lastgdS = "";
			   String schedtypeS = "";
	
			   // z99 again means nothing is buffered, so the first row never writes.
			   String lastssnS = "z99";
			   
			   String courses = "";
			   
			   String unexabs = "";
			   String iss = "";
			   String oss = "";
			   String exp = "";
			   
			   String ethnicS="";
			   String lunchS="";
			   String genderS="";
			   String bdate="";
			   String promoted="";
			   
			   int rows = 0;
			   stusRS.last();
			   rows = stusRS.getRow();
			   int procCounter = 1;
			   ResultSet swRS = null;
			   swRS = readswitches(dlink,year,useNewGrades);
			   HashMap swHM=swRStoswHM(swRS,useNewGrades);
			   
			 
			   stusRS.beforeFirst();
			   String sidnolistS="";
			   try{
				   while(stusRS.next()) {
					   sidnolistS+="," + StringUtil.scrub(stusRS.getString("stsidno"));
				   }//end of loop
				   if(sidnolistS.startsWith(",")) {
					   sidnolistS=sidnolistS.substring(1).trim();
				   }
			   }catch(Exception e) {
				   e.printStackTrace();
			   }
			   
			   // Lunch codes for all listed students are loaded once, as of the to date.
			   isInCodeStore inLunch =new isInCodeStore(dateto,dlink.getConnection(),district,"LUNCH","",sidnolistS);
			   
			   stusRS.beforeFirst();
			   while(stusRS.next())
			   {
				   procCounter++;
				
				   ssn = stusRS.getString("stssn");
				   if(ssn == null){
				   	  ssn = "";
				   }
				   ssn = ssn.trim();
				   // Writes the buffered student when the SSN changes; the fifteen cells must keep
				   // the SUMMER header order.
				   if(!(lastssnS.equals("z99")) && !(ssn.equals(lastssnS)))
				   {
				   	   Vector colsV = new Vector(1,1);
				   	   colsV.addElement(stuname);
				   	   colsV.addElement(lastssnS);
				   	   colsV.addElement(grade);
				   	   colsV.addElement(gpaS);
				   	   colsV.addElement(courses);
				   	   colsV.addElement(unexabs);
				   	   colsV.addElement(iss);
				   	   colsV.addElement(oss);
				   	   colsV.addElement(exp);
				   	   colsV.addElement(ldate);
				   	   colsV.addElement(ethnicS);
				   	   colsV.addElement(genderS);
				   	   colsV.addElement(lunchS);
				   	   colsV.addElement(bdate);
				   	   colsV.addElement(promoted);
				   	   returnV.addElement(colsV);
					   colsV = null;
	   
					   stuname = "";
					   grade = "";
					   gpaS = "";
					   courses = "";
					   unexabs = "";
					   iss = "";
					   oss = "";
					   exp = "";
					   ldate = "";
					   ethnicS="";
					   genderS="";
					   lunchS="";
					   bdate="";
					   promoted="";
				   } // end of  write
				   lastssnS = ssn;
				   
				   last = stusRS.getString("stlname");
				   if(last == null || last == ""){
				   	 last = "";
				   }
				   last = last.trim();
				   first = stusRS.getString("stfname");
				   if(first == null || first == ""){
				   	  first = "";
				   }
				   first = first.trim();
				   mid = stusRS.getString("stmidname");
				   if(mid == null || mid == ""){
				   	 mid = "";
				   }
				   mid = mid.trim();
	     
				   stuname = last;
				   if(!(mid.equals(""))){
				   	  stuname +=" " + mid;
				   }
				   if(!first.equals("")){
				   	  stuname +=" " + first;
				   }
				   stuname = stuname.trim();
	      
				   sidno = stusRS.getString("stsidno");
				   if(sidno == null || sidno == ""){
				   	  sidno = "";
				   }
				   sidno = sidno.trim();
				   
				   grade = stusRS.getString("stgrade");
				   if(grade == null || grade == ""){
				   	 grade = "";
				   }
				   grade = grade.trim();
				   
				   ldate = stusRS.getString("stldate");
				   if(ldate == null || ldate == ""){
				   	 ldate = "";
				   }
				   ldate = ldate.trim();
	      
				   stdistS = stusRS.getString("stdistrict");
				   if(stdistS == null){
					   stdistS = "";
				   }
				   stdistS = stdistS.trim();  
				   stschS = stusRS.getString("stschool");
				   if(stschS == null){
					   stschS = "";
				   }
				   stschS = stschS.trim();  
				   
				   
				   
				   ethnicS=stusRS.getString("stethnic");
				   if(ethnicS == null){
					   ethnicS="";
				   }
				   ethnicS=ethnicS.trim();
				   
				   genderS=stusRS.getString("stgender");
				   if(genderS == null){
					   genderS="";
				   }
				   genderS=genderS.trim();
				   
				   try{
					   	if(inLunch!=null) {
					   		lunchS=inLunch.getCode(sidno);
					   	}
				   }catch(Exception e) {
					   e.printStackTrace();
				   }
				   if(lunchS.equals("") || lunchS==null) {
					   lunchS="LU3";
				   }
				   
				   // String.valueOf turns a null column into the text null, which is then cleared
				   // to empty.
				   bdate=String.valueOf(stusRS.getString("stbirthdate")).trim();
				   if(bdate.equals("null")) {
					   bdate="";
				   }
				   
				   promoted=String.valueOf(stusRS.getString("stfcode")).trim();
				   if(promoted.equals("null")) {
					   promoted="";
				   }
				   // get_promoted maps the code to Promoted or Retained; an empty code gives
				   // Promoted.
				   promoted=get_promoted(promoted);
				   
				   unexabs = getUnexcusedAbsences(dlink.getConnection(),stdistS,stschS,year,sidno,from,to);
				   oss = getOSS(dlink,sidno,grade,stdistS,stschS,from,to);
				   iss = getISS(dlink,sidno,grade,stdistS,stschS,from,to);
				   exp = getExpulsions(dlink,sidno,grade,stdistS,stschS,from,to);
				  				  
				   // Reuses the previous schedule type unless district, school or grade changed
				   // from the previous row.
				   if(!(stdistS.equals(lastdistS)) || !(stschS.equals(lastschS)) || !(grade.equals(lastgdS)))
				   {
				   	  schedtypeS = StringUtil.scrub((String)swHM.get("03" + stdistS + stschS + grade));
				   	  if(schedtypeS.equals(""))
				   	  {
				   	  	  System.out.println("No schedule type was found for dist:  " + stdistS + ", school:  "
				   	  	  + stschS + ", gd:  " + grade);
				   	  	 }
				   	 }
				  
				   lastdistS = stdistS;
				   lastschS = stschS;				  
				   lastgdS = grade;
				   
				   // ALL lists every non-empty grading period; with the SUMMER data type each
				   // entry also carries the mark from get_cor_grades.
				   courses = getCoursesInfo(dlink, stuname, sidno, grade, schedtypeS, "ALL", sched, year, district, schoolList, type);
				   if(courses == null)
				   {
				   	 courses = "";
				   }
				   // cumm selects the cumulative GPA field for the student's GPA type.
				   gpaS = getGPAs(dlink, year, sidno, stdistS, stschS, grade, "cumm", swRS, schedtypeS,useNewGrades,swHM);
				   
				   // Final-row flush, as in springList.
				   if(procCounter >= (rows + 1))
				   {
				   	  Vector colsV = new Vector(1,1);
				   	  colsV.addElement(stuname);
				   	  colsV.addElement(ssn);
				   	  colsV.addElement(grade);
				   	  colsV.addElement(gpaS);
				   	  colsV.addElement(courses);
				   	  colsV.addElement(unexabs);
				   	  colsV.addElement(iss);
				   	  colsV.addElement(oss);
				   	  colsV.addElement(exp);
				   	  colsV.addElement(ldate);
				   	  colsV.addElement(ethnicS);
				   	  colsV.addElement(genderS);
				   	  colsV.addElement(lunchS);
				   	  colsV.addElement(bdate);
				   	  colsV.addElement(promoted);
					  returnV.addElement(colsV);
					  colsV = null;
	
					  stuname = "";
					  grade = "";
					  gpaS = "";
					  courses = "";
					  unexabs = "";
					  iss = "";
					  oss = "";
					  exp = "";
					  ldate = "";
					  ethnicS="";
					  genderS="";
					  lunchS="";
					   bdate="";
					   promoted="";
				   }
			  }
		  }
	  }
	  catch(Exception convertRSEx)
	  {
		  System.out.println("Error 39: in 'specialList3', exception convertRSEx is:  "
		  + convertRSEx);
		  convertRSEx.printStackTrace();
	  }
	  return returnV;
	}
	
	/**
	 * Returns the U figure from the first summary row that AttendanceByDay builds for one student
	 * and date range, or 0 when there is no summary or the figure is empty.
	 */
	public static String getUnexcusedAbsences(Connection con, String dist, String sch, String year, String sidno, String from, String to)
	{
		  String UnexcusedAbs = "0";
		  AttendanceByDay atbd =new AttendanceByDay(con,dist,sch,year,sidno,from,to);
		  PamsData sumPD=atbd.getSummaryPD();
		  if(sumPD!=null && sumPD.getRowCount()>0) {
			  try{
	        	 // first() positions on the summary row before the U column is read.
	        	 sumPD.first();
	        	 UnexcusedAbs=sumPD.getString("U");
	         }catch(Exception e) {
	        	 System.out.println("Error getting excused absences: "+e);
	        	 e.printStackTrace();
	         }
		  }
		  // An empty U value is reported as 0.
		  if(UnexcusedAbs.equals("")) {
			  UnexcusedAbs="0";
		  }
		  return UnexcusedAbs;
	}
	
	/**
	 * Counts matching discipline rows in the date window, with dates bound as YYYY-MM-DD text.
	 * Rows with dibus Y need action '08'; all others need '09'. Returns "0" for none or on error.
	 */
	public static String getOSS(PCLDataLink dlink, String sidno, String gd, String indistS, String inschS, String dateFrom, String dateTo)
	{
		 // Starts at 0, which is returned when nothing matches or the query fails.
		 String OSS = "0";
		 String ossquery =
		 " select disidno from discipline where didistrict = ? and dischool = ?" +
		 " and disidno = ? and digrade = ? and (discipline.diofromdate >= to_date(?,'YYYY-MM-DD') and" +
		 " discipline.diofromdate <= to_date(?,'YYYY-MM-DD'))" +
		 " and (discipline.diotodate is not null)" +
		 " and (case when dibus in ('Y','y') then ('08' in (diadact1, diadact2, diadact3, diadact4))" +
		 " else ('09' in (diadact1, diadact2, diadact3, diadact4)) end)";
	
		 PreparedStatement ossPS = null;
		 ResultSet rs = null;
		 try
		 {
	  
             // Parameters bind in SQL order: district, school, student id, grade, then the from
             // and to dates as text for to_date.
             ossPS = dlink.prepareStatement(ossquery,false);
             ossPS.setString(1,indistS);
             ossPS.setString(2,inschS);
             ossPS.setString(3,sidno);
             ossPS.setString(4,gd);
          	 ossPS.setString(5,dateFrom);
             ossPS.setString(6,dateTo);
             rs = ossPS.executeQuery();
	  
            // first() checks for at least one row; the number of the last row is then the match
            // count, so three matches give 3.
            if(rs != null && rs.first()){
		       try {
		    	   rs.last();
		    	   int count=rs.getRow();
		    	   OSS=String.valueOf(count);
		           
		       } catch(Exception getdiscosscnt) {
		           System.out.println("OSS exception getdiscosscnt is:  " + getdiscosscnt.toString());
		       }
            } else {
                 OSS = "0";
            }
        } catch (Exception ex) {
            if(ex != null) {
               String message3 = "No OSS records for student: " + sidno;
               message3 = "SQL Exception in getting OSS records: " + ex.getMessage();
               System.out.println(message3);
            }
		
	    }
            return OSS;
	}
	
	public static String getISS(PCLDataLink dlink, String sidno, String gd, String indistS, String inschS, String dateFrom, String dateTo)
	{
		 String ISS = "0";
	
		 // Same shape as the OSS query but on difromdate and ditodate: rows with dibus Y need
		 // action 09 or 10 among the four action columns, other rows need 10 or 11.
		 String issquery = "select disidno from discipline where didistrict = ? and dischool = ?" +
		 " and disidno = ? and digrade = ? and (discipline.difromdate >= to_date(?,'YYYY-MM-DD') and" +
		 " discipline.difromdate <= to_date(?,'YYYY-MM-DD'))" +
		 " and (discipline.ditodate is not null)" +
		 " and  (case when dibus in ('Y','y') then (('09' in (diadact1, diadact2, diadact3, diadact4)) or ('10' in (diadact1, diadact2, diadact3, diadact4))) "+
		 " else (('10' in (diadact1, diadact2, diadact3, diadact4)) or ('11' in (diadact1, diadact2, diadact3, diadact4))) end)";
		
		 PreparedStatement issPS = null;
		 ResultSet rs = null;
	
		 try
		 {
			 issPS = dlink.prepareStatement(issquery,false);
             issPS.setString(1,indistS);
             issPS.setString(2,inschS);
             issPS.setString(3,sidno);
             issPS.setString(4,gd);
          	 issPS.setString(5,dateFrom);
             issPS.setString(6,dateTo);
    	
             rs = issPS.executeQuery();
	  
    		try {
	    		// last() is false on an empty result, so ISS keeps its 0 default.
	    		if(rs != null && rs.last()){
			       int count=rs.getRow();
			       ISS=String.valueOf(count);
	    		}
	    	} catch(Exception getdiscosscnt) {
	    	   System.out.println("OSS exception getdiscosscnt is:  " + getdiscosscnt.toString());
	    	}       
	   
	    } catch (Exception ex) {
	       if(ex != null) {
	         String message3 = "No ISS records for student: " + sidno;
	         message3+= "SQL Exception in getting ISS records: " + ex.getMessage();
	         System.out.println(message3);
	       }
	    }
	    return ISS;
	}
	
	public static String getExpulsions(PCLDataLink dlink, String sidno, String gd, String indistS, String inschS, String dateFrom, String dateTo)
	{
		 // Starts empty rather than 0, so a failed query returns an empty string while a query
		 // with no matches returns 0.
		 String Expulsions = "";
		 // A row counts when disisaction contains the character 3 anywhere and its diexphdate
		 // falls in the range; rows are read in date order so descriptions appear in that order.
		 String expS =
		 "SELECT disidno, disisincdesc " +
		 "FROM discipline " +
		 "WHERE didistrict = ? AND dischool = ? " +
		 "AND disidno = ? AND digrade = ? " +
		 "AND (diexphdate >= to_date(?,'YYYY-MM-DD') " +
		 "AND diexphdate <= to_date(?,'YYYY-MM-DD')) " +
		 "AND disisaction LIKE '%3%' " +
		 "ORDER BY diexphdate ";
	
		 PreparedStatement expPS = null;
		 ResultSet rs = null;
		 try
		 {
			 expPS = dlink.prepareStatement(expS,false);
             expPS.setString(1,indistS);
             expPS.setString(2,inschS);
             expPS.setString(3,sidno);
             expPS.setString(4,gd);
          	 expPS.setString(5,dateFrom);
             expPS.setString(6,dateTo);
    	
             rs = expPS.executeQuery();
	  
    		if(rs != null && rs.first()){
    		   try {
    		      int count = 0;
    		      String descS = "";
    		      String dS = "";
    		      // A do-while is used because first() has already positioned on the first row.
    		      do{
	    		    count++;
	    			dS = rs.getString("disisincdesc");
		    		if(dS==null){
		    		   dS="";
		    		}
		    		dS=dS.trim();
		    		descS+=dS + "; " ;
	    		 }while(rs.next());
	    		 // Result is the count, then space, colon, space, then each description followed
	    		 // by a semicolon and space: two rows described X and Y give 2 : X; Y; .
	    		 Expulsions = String.valueOf(count);
	    		 Expulsions+=" : " + descS;
    		   }
    		   catch(Exception getdiscexpcnt)
    		   {
    		     System.out.println("OSS exception getdiscexpcnt is:  " + getdiscexpcnt.toString());
    		   }
    		}
    		else{
    			Expulsions = "0";
    		}
	    } catch (Exception ex) {
	      if(ex != null) {
	        String message3 = "SQL Exception in getting Expulsions records: " + ex.getMessage();
	        System.out.println(message3);
	      }
	
	    }
	    return Expulsions;
	}
	
	/**
	 * Loads the switches rows for the year: type 03 rows with a schedule grade range and type 04
	 * rows with a GPA grade range, or, in new-grades mode, rows of either type with a non-empty
	 * swgrades list. Returns null if the query fails; an empty result is only reported on the
	 * console.
	 */
	static ResultSet readswitches(PCLDataLink dlink, String year,boolean useNewGrades)
	{
	  ResultSet swRS = null;
	  try
	  {
		  String swreadS =
		  "SELECT swdistrict, swschool, swrectype, swgpschedtype, swgpgdfrom, swgpgdthru, swrcgpatype, ";
		  if(useNewGrades) {
			  swreadS+="swgrades ";
		  }else {
			  swreadS+="swrcgdfrom, swrcgdthru ";
		  }
		  swreadS+="FROM switches " +
		  "WHERE swyear = ? ";
		  if(useNewGrades) {
			  swreadS+="AND ((swrectype = '03' AND swgrades IS NOT NULL AND swgrades <> '') " +
					  "OR (swrectype = '04' AND swgrades IS NOT NULL AND swgrades <> '')) ";
		  }else {
			  swreadS+="AND ((swrectype = '03' AND swgpgdfrom IS NOT NULL AND swgpgdfrom <> '') " +
					  "OR (swrectype = '04' AND swrcgdfrom IS NOT NULL AND swrcgdfrom <> '')) ";
		  }
		  // swgpgdfrom and swrcgdfrom are used for ordering in both modes, so those columns must
		  // exist even when only swgrades is selected.
		  swreadS+="ORDER BY swdistrict, swschool, swrectype, swgpgdfrom, swrcgdfrom";
		  
		  PreparedStatement swPS = null;
		  swPS = dlink.prepareStatement(swreadS,false);
		  swPS.setString(1,year);
		  swRS = swPS.executeQuery();
	}catch(Exception readswitcheserr)
	{
	  System.out.println("in method 'readswitches()', exception 'readswitcheserr' is:  " +
	  readswitcheserr.toString());
	  readswitcheserr.printStackTrace();
	}
	try {
		// first() serves only as an emptiness check; later readers call first() again themselves
		// before walking the set.
		if(swRS==null || !swRS.first()){
			System.out.println("No Switches Found");
		}
	} catch (Exception testforswrecs) {
		System.out.println("No Switches ex" + testforswrecs);
		testforswrecs.printStackTrace();
	}
	
	return swRS;
	}
	
	/**
	 * Scans the switches set for the first type 03 row for the student's district and school whose
	 * grade range, or swgrades text, covers the grade, and returns its swgpschedtype trimmed, or
	 * empty. The grade is parsed as an integer before the scan in both modes, so a non-numeric
	 * grade ends the search with an empty result.
	 */
	static String getschedtype(String studistS, String stuschS, String stugdS, ResultSet swRS,boolean useNewGrades){
	  String retschedtypeS = "";
	  try
	  {
		  if(swRS!=null && swRS.first()){
			  
			  int stugdI=Integer.parseInt(stugdS);
			    do{
			    	String rectypeS=swRS.getString("swrectype");
			    	if(rectypeS==null){
			    		rectypeS="";
			    	}
			    	rectypeS=rectypeS.trim();
			    	
			    	if(rectypeS.equals("03")){
			    	
				    	String swdistS=swRS.getString("swdistrict");
				    	if(swdistS==null){
				    		swdistS="";
				    	}
				    	swdistS=swdistS.trim();
				    	if(swdistS.equals(studistS)){
				    		String swschS=swRS.getString("swschool");
				    		if(swschS==null){
				    			swschS="";
				    		}
				    		swschS=swschS.trim();
				    		if(swschS.equals(stuschS)){
				    			if(useNewGrades) {
				    				String swgdlevelsS=swRS.getString("swgrades");
				    				// In new-grades mode the match is a plain substring test on
				    				// the swgrades text, not a comparison against each list item.
				    				if(swgdlevelsS.contains(stugdS)) {
				    					retschedtypeS=swRS.getString("swgpschedtype");
				    					break;
				    				}
				    			}else {
					    			String swgdfS=swRS.getString("swgpgdfrom");
					    			if(swgdfS==null){
					    				swgdfS="";
					    			}
					    			swgdfS=swgdfS.trim();
					    			if(!swgdfS.equals("")){
					    				String swgdtS=swRS.getString("swgpgdthru");
					    				if(swgdtS==null){
					    					swgdtS="";
					    				}
					    				swgdtS=swgdtS.trim();
					    				if(!swgdtS.equals("")){
					    					// -2 is only a starting value; both are replaced by
					    					// the parse, or the catch skips this row.
					    					int swgdfI=-2;
					    					int swgdtI=-2;
					    					try{
					    						swgdfI=Integer.parseInt(swgdfS);
					    						swgdtI=Integer.parseInt(swgdtS);
					    						if(stugdI>=swgdfI && stugdI<=swgdtI){
					    							retschedtypeS=swRS.getString("swgpschedtype"); 
					    							break;
					    						}
					    					}catch(Exception convswgds){
					    						System.out.println("in method 'getschedtype', exception 'convswgds' is:  "+
				    						 convswgds.toString());
					    					}
					    				}// end of if(!swgdtS.equals(""))
					    			}// end of if(!swgdfS.equals("")) 
				    			}
				    		}//end of if(swschS.equals(stuschS))
				    	}//end of if(swdistS.equals(studistS))	
			    	}//end of if(rectypeS.equals("03"))
			      }while(swRS.next());
			  }
	  }catch(Exception getschedtypeerr){
		  System.out.println("in method 'getschedtype', exception 'getschedtypeerr' is:  "+
		  getschedtypeerr.toString());
	  }
	  if(retschedtypeS==null){
	  	  retschedtypeS = "";
	  }
	  retschedtypeS = retschedtypeS.trim();
	  return retschedtypeS;
	}
	
	/**
	 * Returns the student's scheduled courses as entries of COURSE:PERIOD, or COURSE:PERIOD:MARK
	 * when datatype is SUMMER, each written as a space, the entry, space, semicolon, space. When
	 * schedprdreadBool is true no query runs and the result is empty.
	 */
	public static String getCoursesInfo(PCLDataLink dlink, String stuName, String sidno, String gd, 
	String inschedtypeS, String insemeS, boolean schedprdreadBool, String year,String dist,String sch, String datatype)
	{
	  ResultSet schedprdRS = null;
	  String courses="";
	
	  String query = "";
	  String tnosemS = "2";
	  String tnogpS = "6";
	
	  // With schedule type 4, semester 1 matches periods 1 or 2 and semester 2 matches 3 or 4; for
	  // any other type semester 1 is period 1 and semester 2 is period 2.
	  if(inschedtypeS.equals("4"))
	  {
	     tnosemS = "4";
	     tnogpS = "4";
	  }
	
	 if(!(schedprdreadBool))
	 {
		 Vector schoolsV=csvValues(sch);
		 // The school list is split and bound one value per placeholder; the student id is bound
		 // last, after the school values.
		 query =
		  "SELECT DISTINCT sccor, scgrdprd, scclsprd, scsidno FROM schedprd " +
		  "WHERE scyear = ? " +
		  "AND (scdistrict = ?) " +
		  "AND (scschool IN (" + placeholders(schoolsV.size()) + ")) ";
		  query += " AND scsidno = ? ";
		  if(insemeS.equals("1")){
	
			  if(tnosemS.equals("2")){
				  // to_number with the 00 format reads the period text as a number, so a
				  // zero-padded 01 compares equal to 1.
				  query += "AND (scgrdprd IS NOT NULL AND scgrdprd <> '' AND to_number(scgrdprd,'00') = 1) ";
			  } else{
				  query += "AND (scgrdprd IS NOT NULL AND scgrdprd <> '' AND (to_number(scgrdprd,'00') = 1 OR to_number(scgrdprd,'00') = 2)) ";
			  }
		  }
		  else{
			  // ALL only requires a non-empty period; an insemeS other than 1, 2 or ALL adds no
			  // period filter.
			  if(insemeS.equals("ALL"))
			  {
			    query += "AND (scgrdprd IS NOT NULL AND scgrdprd <> '') ";
			  }
			  else{
				  if(insemeS.equals("2"))
				  {
				      if(tnosemS.equals("2"))
				      {
				         query += "AND (scgrdprd IS NOT NULL AND scgrdprd <> '' AND to_number(scgrdprd,'00') = 2) ";
				      }
				      else{
				    	  query += "AND (scgrdprd IS NOT NULL AND scgrdprd <> '' AND (to_number(scgrdprd,'00') = 3 OR to_number(scgrdprd,'00') = 4)) ";
				      }
				  }	
			    }
		   }
		  query += "ORDER BY scsidno,scgrdprd,scclsprd";
	
		  schedprdRS = null;
		  try{
			  PreparedStatement schedPS = dlink.prepareStatement(query,false);
			  int idx=1;
			  schedPS.setString(idx++,year);
			  schedPS.setString(idx++,dist);
			  idx=setValues(schedPS,idx,schoolsV);
			  schedPS.setString(idx++,sidno);
			  schedprdRS = schedPS.executeQuery();
		  }catch(Exception readcrsenroll)	{
			  System.out.println("in method 'getCoursesInfo', exception 'readcrsenroll' is:  "+
			  readcrsenroll.toString());
			  readcrsenroll.printStackTrace();
		  }
		}
		Vector returnV=new Vector(1,1);
		try
		{
			  
			  
			  // Rows are accepted while their trimmed id equals sidno, and the loop stops at the
			  // first different id after a match; since the query filters scsidno, the rows arrive
			  // already limited to this student.
			  if(!(schedprdRS==null || !(schedprdRS.first()))){
				     boolean sidnofoundBool=false;
					 do{
						  String sidnoS=schedprdRS.getString("scsidno");
				    	  if(sidnoS==null){
				    		  sidnoS="";
				    	  }
				    	  sidnoS=sidnoS.trim();
				    	  if(sidnoS.equals(sidno)){
				    		  sidnofoundBool=true;
				    		  String temp=schedprdRS.getString("sccor");  
				    		  if (temp == null || temp == "") { temp=""; }
					    	  temp=temp.trim();
					    	  
					          String temp2 = schedprdRS.getString("scgrdprd");
					          if (temp2 == null || temp2 == "") { temp2=""; }
		    				  temp2=temp2.trim();
					  
					          // Each course fetches its own mark, even when the data type does not
					          // use it.
					          String temp3 = get_cor_grades(dlink,year,sidnoS,temp,temp2);
					          
					          if(datatype.equals("SUMMER")){
					        	  // A course C1 in period 01 with mark A adds " C1:01:A ; ".
					        	  courses+= " " + temp + ":" + temp2 + ":" + temp3  + " ; ";
					          }
					          else{
					        	  courses+= " " + temp + ":" + temp2 + " ; ";
					          }
				    	  }
				    	  else{
				    		  if(sidnofoundBool){
				    			  break;
				    		  }
					 	  }
				     }while(schedprdRS.next());
			  }
		}	 
		catch(Exception convertRSEx)
		{
		System.out.println("in getcourseinfo exception is:  "+convertRSEx.toString());
		convertRSEx.printStackTrace();
		}
		
		if(courses==null)
		{
		  courses = "";
		}
		return courses; 
	
	}
	
	  /** -----------------------------------------------------------------------
	  * description method to read the grades table and return the upper-cased mark of a local course
	  * for the given grading period;
	  */
	private static String get_cor_grades(PCLDataLink dlink, String YEAR, String SIDNO, String COURSE, String RECPERIOD)
	{
	  String grades = "";
	  // Ordering by grrectype descending puts S before F, so when both exist the S mark is
	  // returned; only the first row is read, and a null mark gives an empty string.
	  String sql =
	  "SELECT grmark, grrectype, grrecperiod FROM grades " +
	  "WHERE grschyear = ? " +
	  "AND grsidno = ? " +
	  "AND grcorlocal = ? " +
	  "AND grrecperiod = ? " +
	  "AND (grrectype = 'S' OR grrectype = 'F') " +
	  "ORDER BY grrectype DESC";
	
	  ResultSet rs = null;
	  try{
		PreparedStatement grPS = dlink.prepareStatement(sql,false);
		grPS.setString(1,YEAR);
		grPS.setString(2,SIDNO);
		grPS.setString(3,COURSE);
		grPS.setString(4,RECPERIOD);
		rs = grPS.executeQuery();
		if(rs.first()){
			String value = String.valueOf(rs.getString("grmark")).trim();
	
			if (value.equals("null")) { value = ""; }
			value=value.toUpperCase();
			grades = value;
	      }
	
	
	  }catch(SQLException sqle){
	    System.out.println("error at get_cor_grades " + sqle);
	  }
	  return grades;
	}
	
	/** -----------------------------------------------------------------------
	  * description method to read the student's gpa from stugpa; the field is chosen by the
	  * switches gpa type ('AB','AL','NB','NL') and the schedule type;
	  * */
	
	static String getGPAs(PCLDataLink dlink,String userYear, String sidno, String indistS, String inschS, String instugdS, String typetogetS,
	ResultSet swRS, String schedType,boolean useNewGrades,HashMap swHM) {
	    
		// Defaults to 0.000, which is returned whenever no field name can be chosen, no stugpa row
		// exists or the value is empty.
		String rgpaS="0.000";
		  String gpatypeS = "";
	
		  try
		  {
		      // The GPA type comes from the 04 key in swHM; swRS only confirms that switches were
		      // found, so with an empty or null set gpatypeS stays empty and the method returns
		      // 0.000.
		      if(swRS!=null && swRS.first()) {
		    	  gpatypeS=StringUtil.scrub((String)swHM.get("04"+indistS+inschS+instugdS));
		       	  if(gpatypeS.equals(""))
		       	  {
		       	  	System.out.println("No gpa type was found for sidno:  " + sidno);
		       	  	System.out.println("Dist:  " + indistS + ", school:  "+inschS + ", gd:  " + instugdS);
		       	  	
		       	  }
		      }
		  }
		  catch(Exception testswitchfortypes)
		  {
			System.out.println("exception testswitchfortypes is:  " + testswitchfortypes.toString());
		  }
		   
	     
		  
		  
		  String gpafldS="";
		  // For seme1 with schedule type 4 the field depends on the GPA type and on calc_finals_on
		  // returning f, s or d in any case; seme1 with another schedule type takes the semester-1
		  // field; cumm takes the cumulative field. Example: type NB, seme1 and schedule type 2
		  // read gpgpanums1.
		  if(typetogetS.equals("seme1")) {
			  if(schedType.equals("4")){
				  // Queried only on this path, once per call, so schedule type 4 costs one
				  // switches query per student.
				  String calcFinalOn = calc_finals_on(dlink,indistS,inschS,instugdS,userYear,useNewGrades); 		  
	       
		                if (gpatypeS.equals("AB")){
	                  		if(calcFinalOn.equalsIgnoreCase("f")) {
	                  			gpafldS="gpgpaalpf1f";
	                  		}
	                  		if(calcFinalOn.equalsIgnoreCase("s")) {
	                  			gpafldS="gpgpaalpf1s";
	                  		}
	                  		if(calcFinalOn.equalsIgnoreCase("d")) {
	                  			gpafldS="gpgpaalpf1d";
	                  		}
	                  }else {
	                	  if(gpatypeS.equals("AL")) {
	                		  if(calcFinalOn.equalsIgnoreCase("f")) {
	                			  gpafldS="gpgpaadjalpf1f";
	                  		}
	                  		if(calcFinalOn.equalsIgnoreCase("s")) {
	                  			gpafldS="gpgpaadjalpf1s";
	                  		}
	                  		if(calcFinalOn.equalsIgnoreCase("d")) {
	                  			gpafldS="gpgpaadjalpf1d";
	                  		}
	               	  }else{
	               		  if(gpatypeS.equals("NB")) {
	               			  if(calcFinalOn.equalsIgnoreCase("f")) {
	                 			  gpafldS="gpgpanumf1f";
	                 		  }
	                 		  if(calcFinalOn.equalsIgnoreCase("s")) {
	                 			  gpafldS="gpgpanumf1s";
	                 		  }
	                 		  if(calcFinalOn.equalsIgnoreCase("d")) {
	                 			  gpafldS="gpgpanumf1d";
	                 		  }
	               		  }else{
	               			  if(gpatypeS.equals("NL")) {
	               				  if(calcFinalOn.equalsIgnoreCase("f")) {
	                    			  gpafldS="gpgpaadjnumf1f";
	                    		  }
	                    		  if(calcFinalOn.equalsIgnoreCase("s")) {
	                    			  gpafldS="gpgpaadjnumf1s";
	                    		  }
	                    		  if(calcFinalOn.equalsIgnoreCase("d")) {
	                    			  gpafldS="gpgpaadjnumf1d";
	                    		  }
	               			  }
	               		}
		            }
	            }
			}else {
				if(gpatypeS.equals("AB")) {
					gpafldS="gpgpaalps1";
				}else {
					if(gpatypeS.equals("AL")) {
						 gpafldS="gpgpaadjalps1";
					}else {
						if(gpatypeS.equals("NB")) {
							gpafldS="gpgpanums1";
						}else {
							if(gpatypeS.equals("NL")) {
								gpafldS="gpgpaadjnums1";
							}
						}
					}
				}
				
			}
		  }else {
			  if(typetogetS.equals("cumm")) {
			
				  if (gpatypeS.equals("AB")){
					  gpafldS="gpgpaalpcf";	  
				  }else{
	                  if (gpatypeS.equals("AL")){
	                	  gpafldS="gpgpaadjalpcf";
	                  }else{
	                      if (gpatypeS.equals("NB")){
	                    	  gpafldS="gpgpanumcf";
	                      }else{
	                          if (gpatypeS.equals("NL")){
	                        	  gpafldS="gpgpaadjnumcf";
	                          }//end of if(gpatypeS.equals("NL"))
	                      }//end of  if(gpatypeS.equals("NB")
	                  }//end of if(gpatypeS.equals("AL")){
				  }//end of if (gpatypeS.equals("AB"))
			  }else	{
				  // Any typetogetS other than seme1 or cumm returns 0.000 at once.
				  return "0.000";
			  }
		  }
		 
		  // An unknown GPA type or a final setting other than f, s or d leaves no field and
		  // returns 0.000.
		  if(gpafldS.equals("")) {
			  System.out.println("No gpa FIELD was found for sidno:  " + sidno);
	       	  System.out.println("Dist:  " + indistS + ", school:  "+inschS + ", gd:  " + instugdS);
	       	  System.out.println("Unable to get element:  " + typetogetS);
	       	  return "0.000";
		  }
		  
		  // A column name cannot be a bind parameter, so the chosen field is written into the SQL;
		  // it is always one of the fixed names set above.
		  String gpaquery = "SELECT " + gpafldS + " FROM stugpa WHERE gpyear = ? " +
							"AND gpdistrict = ? AND gpschool = ? AND gpsidno = ?" ;
		  PreparedStatement gpPS = null;
		  ResultSet rs = null;
		  try{
			  gpPS = dlink.prepareStatement(gpaquery,false);
	          gpPS.setString(1,userYear);
	          gpPS.setString(2,indistS);
	          gpPS.setString(3,inschS);
	          gpPS.setString(4,sidno);
	          rs = gpPS.executeQuery();
	
	          // last() moves to the final matching row, whose value is used if several rows match.
	          if (rs == null || !(rs.last())){
		  		  System.out.println("No gpa records were found for sidno:  " + sidno);
	          	  System.out.println("Dist:  " + indistS + ", school:  "+inschS + ", gd:  " + instugdS);
	          	  System.out.println("Unable to get element:  " + gpafldS +" from the stugpa dbase");
	          	  return "0.000";
	
	          } else {
	          	 rgpaS = rs.getString(gpafldS);
	          	 if(rgpaS==null){
	          	 	rgpaS="";
	          	 }
	          	 rgpaS=rgpaS.trim();
	          	 if (rgpaS == null) {   		rgpaS = "0";       	 }
	          	 // formatGPA rounds to three places, e.g. 3.4567 becomes 3.457; text that is not a
	          	 // number becomes 0.000.
	          	 rgpaS = formatGPA(rgpaS);  	
	          }
	      } catch (Exception ex) {
	      	System.out.println("SQL Exception in getting GPA records: " + ex.toString());
	      }
		  
		  if(rgpaS==null){
		  	  rgpaS = "";
		  }
		  rgpaS = rgpaS.trim();
		  if(rgpaS.equals("")){
		  	  rgpaS = "0.000";
		  }
		  return rgpaS;
	
	}
	/**
	 * Same scan as getschedtype but over type 04 rows, matching the swrcgdfrom to swrcgdthru range
	 * or the swgrades text, and returning swrcgpatype trimmed, or empty.
	 */
	static String getgpatype(String studistS, String stuschS, String stugdS, ResultSet swRS,boolean useNewGrades) {
		String retgpatypeS = "";
		  try
		  {
		  	  if(swRS!=null && swRS.first()){
		  		  int stugdI=Integer.parseInt(stugdS);
		  		  do{
			  		  String rectypeS=swRS.getString("swrectype");
			  		  if(rectypeS==null){
			  		  	  rectypeS="";
			  		  }
			  		  rectypeS=rectypeS.trim();
			  		  if(rectypeS.equals("04")){
				  		  String swdistS=swRS.getString("swdistrict");
				  		  if(swdistS==null){
				  		  	  swdistS="";
				  		  }
				  		  swdistS=swdistS.trim();
				  		  if(swdistS.equals(studistS)){
					  		  String swschS=swRS.getString("swschool");
					  		  if(swschS==null){
					  		  	  swschS="";
					  		  }
					  		  swschS=swschS.trim();
					  		  if(swschS.equals(stuschS)){
					  			  if(useNewGrades) {
					  				  String swgdlevelsS=swRS.getString("swgrades");
					  				  if(swgdlevelsS.contains(stugdS)) {
					  					  retgpatypeS=swRS.getString("swrcgpatype");
					  					  break;
					  				  }
					  			  }else {
						  			  String swgdfS=swRS.getString("swrcgdfrom");
						  			  if(swgdfS==null){
						  			  	  swgdfS="";
						  			  }
						  			  swgdfS=swgdfS.trim();
						  			  if(!swgdfS.equals("")){
						  				  String swgdtS=swRS.getString("swrcgdthru");
						  				  if(swgdtS==null){
						  				  	  swgdtS="";
						  				  }
						  				  swgdtS=swgdtS.trim();
						  				  if(!swgdtS.equals("")){
						  					  int swgdfI=-2;
						  					  int swgdtI=-2;
						  					  try{
						  						  swgdfI=Integer.parseInt(swgdfS);
						  						  swgdtI=Integer.parseInt(swgdtS);
						  						  if(stugdI>=swgdfI && stugdI<=swgdtI){
						  							  retgpatypeS=swRS.getString("swrcgpatype"); 
						  							  break;
						  						  }
						  					  }catch(Exception convswgds){
						  			 			  System.out.println("in method 'getgpatype', exception 'convswgds' is:  "+
						  			  			  convswgds.toString());
						  					  }
						  				  }
						  			  }
					  			  }
					  		  }
				  		  }
			  		  }
		  		  }while(swRS.next());
	  		  }
		  }catch(Exception getgpatypeerr) {
		  	  System.out.println("in method 'getgpatype', exception 'getgpatypeerr' is:  "+ getgpatypeerr.toString());
		  }
		  if(retgpatypeS==null){
		  	  retgpatypeS = "";
		  }
		  retgpatypeS = retgpatypeS.trim();
		  return retgpatypeS;
	}
	
	/** -----------------------------------------------------------------------
	  * description method returns the switches.swrcfinalgpa setting for the school and grade;
	  */
	private static String calc_finals_on(PCLDataLink dlink, String district, String school, String grade, String userYear,boolean useNewGrades)
	{
	  // Returns the trimmed swrcfinalgpa of the first matching type 04 row, or empty when none
	  // matches or the query fails.
	  String calcOn = "";
	  String sql =
	  "SELECT swrcfinalgpa FROM switches " +
	  "WHERE swyear = ? " +
	  "AND swdistrict = ? " +
	  "AND swschool = ? ";
	  // In new-grades mode the grade is bound as the pattern of the ~ match against swgrades,
	  // giving four parameters; otherwise the grade is bound twice for the from and thru bounds,
	  // giving five.
	  if(useNewGrades) {
		  sql+="and swgrades ~ ? ";
	  }else {
		  sql+="AND (to_number(swrcgdfrom,'00') <= CAST(? AS numeric) " +
		  "AND to_number(swrcgdthru,'00') >= CAST(? AS numeric)) ";
	  }
	  sql+="AND swrectype = '04'";
	  ResultSet rs = null;
	  try{
	  	System.out.println("calc_finals_on sql:"+sql);
		PreparedStatement swPS = dlink.prepareStatement(sql,false);
		swPS.setString(1,userYear);
		swPS.setString(2,district);
		swPS.setString(3,school);
		swPS.setString(4,grade);
		if(!useNewGrades) {
			swPS.setString(5,grade);
		}
		rs = swPS.executeQuery();
		if(rs.first()){
			String value = String.valueOf(rs.getString("swrcfinalgpa")).trim();
			if(value.equals("null")) { value = ""; }
			calcOn = value;
	      }
	  } catch(SQLException sqle) {
	 	 	sqle.printStackTrace();
	  }
	  return calcOn;
	}
	
	/** -----------------------------------------------------------------------
	  * description method returns a gpa rounded to three decimal places
	  */
	public static String formatGPA(String value)
	{
	    // Adds 0.0005, formats to four places and cuts to three, so 3.4567 becomes 3.4572 and then
	    // 3.457, and 2.9996 becomes 3.0001 and then 3.000. Text that is not a number gives 0.000.
	    DecimalFormat dFormat = new DecimalFormat("0.0000");
	    try
	    {
	      float gpa = Float.parseFloat(value);
	      gpa += .0005f;
	      value = dFormat.format(gpa);
	      // The cut keeps the point and three digits; the length check skips it when the formatted
	      // text is already that short.
	      if (value.length() > value.indexOf(".") + 4) { value = value.substring(0,value.indexOf(".") + 4); }
	    }
	    catch (java.lang.NumberFormatException ne)
	    {
	      value = "0.000";
	    }
	    return value;
	  }
	  
	  /**
	   * Scans the fail_code list from manReader, skipping element 0, for entries longer than one
	   * character whose first character equals fcode; the first such entry containing Retained or
	   * Promoted decides. With no deciding entry, including an empty fcode, the result is
	   * Promoted.
	   */
	  private static String get_promoted(String fcode) {
	      String promoted = "Promoted";
		    manReader boxLoader = new manReader();
	  		Vector failV = boxLoader.getVector("fail_code");
	  		for(int i=1;i<failV.size();i++) {
	  		    String code=failV.elementAt(i).toString();
	            if ( code.length() > 1 &&  code.substring(0,1).equals(fcode)) {
	            	if(code.indexOf("Retained")>-1) {
	            	    return "Retained";
	            	} else {
	            		if(code.indexOf("Promoted")>-1) {
	            		    return "Promoted";
	            		}
	            	}
	            	
	            }
	  		}
		  return promoted;
	  }
	  
	  /**
	   * Flattens the switches result into a map keyed by record type + district + school + grade,
	   * holding swrcgpatype for type 04 and swgpschedtype for type 03. Later rows overwrite
	   * earlier ones with the same key. A legacy 03 row for district D, school S and grades 09 to
	   * 11 yields keys 03DS09, 03DS10 and 03DS11.
	   */
	  static HashMap swRStoswHM(ResultSet swRS,boolean useNewGrades){
		  	HashMap swHM=new HashMap();
		    try{
		    	if(swRS!=null && swRS.first()) {
		    	do{
			  		  String rectypeS=swRS.getString("swrectype");
			  		  if(rectypeS==null){
			  		  	  rectypeS="";
			  		  }
			  		  rectypeS=rectypeS.trim();
			  		  String swdistS=swRS.getString("swdistrict");
			  		  if(swdistS==null){
			  		  	  swdistS="";
			  		  }
			  		  swdistS=swdistS.trim();
			  		  String swschS=swRS.getString("swschool");
			  		  if(swschS==null){
			  		  	  swschS="";
			  		  }
			  		  swschS=swschS.trim(); 
			  		  if(useNewGrades) {
			  			  String swgdlevelsS=swRS.getString("swgrades");
			  			  if(!StringUtil.scrub(swgdlevelsS).equals("")) {
			  				  // The list is split on commas and the pieces are not trimmed, so 09,
			  				  // 10 stores a second key whose grade part begins with a space.
			  				  String swgd[]=StringUtil.scrub(swgdlevelsS).split(",");
			  				  for(int x=0;x<swgd.length;x++) {
			  					  String gd=swgd[x];
			  					  if(rectypeS.equals("04")) {
			  						swHM.put(rectypeS+swdistS+swschS+gd,StringUtil.scrub(swRS.getString("swrcgpatype")));  
			  					  }
			  					  if(rectypeS.equals("03")) {
			  						  swHM.put(rectypeS+swdistS+swschS+gd,StringUtil.scrub(swRS.getString("swgpschedtype")));
			  					  }
			  				  }
			  			  }
			  		  }else {
				  		  // Legacy rows take their range from the gp columns for type 03 and from
				  		  // the rc columns for any other type.
				  		  String swgdfS=StringUtil.scrub(swRS.getString(rectypeS.equals("03") ? "swgpgdfrom" : "swrcgdfrom"));
				  		  String swgdtS=StringUtil.scrub(swRS.getString(rectypeS.equals("03") ? "swgpgdthru" : "swrcgdthru"));
				  		  int swgdfI=-2;
		 		  		  int swgdtI=-2;
		 		  		  try{
		 		  			  if(!swgdfS.equals("") && !swgdtS.equals("")) {
		 		  				  swgdfI=Integer.parseInt(swgdfS);
		 		  				  swgdtI=Integer.parseInt(swgdtS);
		 		  				  for(int gd=swgdfI;gd<=swgdtI;gd++) {
		 		  					  // Grades 0 to 9 are zero-padded to match grade text such as
		 		  					  // 09; negative grades such as -1 stay unpadded.
		 		  					  String gdS=(gd>=0 && gd<10) ? "0"+gd : String.valueOf(gd);
		 		  					  if(rectypeS.equals("04")) {
		 		  						  swHM.put(rectypeS+swdistS+swschS+gdS,StringUtil.scrub(swRS.getString("swrcgpatype")));  
		 		  					  }
		 		  					  if(rectypeS.equals("03")) {
		 		  						  swHM.put(rectypeS+swdistS+swschS+gdS,StringUtil.scrub(swRS.getString("swgpschedtype")));
		 		  					  }
		 		  					  // Once a grade above 12 is stored the counter jumps to 98
		 		  					  // and the loop increment makes it 99, so a range 09 to 20
		 		  					  // stores 09 through 13 and then stops.
		 		  					  if(gd>12) {
		 		  						  gd=98;
		 		  					  }
		 		  				  }
		 		  			  }
		 		  		  }catch(Exception convswgds){
			 		  			  System.out.println("in method 'swRStoswHM', exception 'convswgds' is:  "+
			 		  					  convswgds.toString());
		 		  		  }
			  		  }
		    	}while(swRS.next());
		    	}
		    }catch(Exception getgpatypeerr) {
		  	  System.out.println("in method 'swRStoswHM', exception 'getgpatypeerr' is:  "+ getgpatypeerr.toString());
		  	}
		    return swHM;
	  }
	
	/**
	 * Counts grade-12 students per cohort year for the two years, keeping those with no leave date
	 * or one after the calendar's clstart and whose grade the calendar offers; returns a one-row
	 * table whose two cells are the counts for the earlier and later year.
	 */
	private static PamsData getSeniorCohortCounts(PCLDataLink dlink,String district,String startyrdescS,String endyrdescS,String schoolList){
		PamsData cohPD=new PamsData();
		Vector dataV=new Vector(1,1);
		try{
			Vector headV=new Vector(1,1);
			headV.addElement("cyear1");
			headV.addElement("cyear2");
			cohPD.set_HEADER((Vector)headV.clone());
			
			// Two slots, one per year, so either count can be placed by position.
			dataV.setSize(2);
			headV=null;
			
			// Cohort years come from buildCYear: 2023 gives 2223 and 2024 gives 2324.
			String yr1S=buildCYear(startyrdescS);
			String yr2S=buildCYear(endyrdescS);
			Vector schoolsV=csvValues(schoolList);
			
			String sql="select count(1) as cnt, stcohortyear as cyear FROM stu0001,calendar WHERE stdistrict=? " +
					"and stcohortyear in (?,?) ";
					// An empty school list drops the school filter, giving a district-wide count.
					if(!schoolList.equals("")) {
						sql+="and stschool IN (" + placeholders(schoolsV.size()) + ") ";
					}
					sql+="and stgrade='12' and (stldate is null or stldate>clstart) " +
					"and clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype='10' " +
					buildCalendarGradeTest() + "group by stcohortyear order by cyear ";
			PreparedStatement cohPS=dlink.prepareStatement(sql,false);
			int idx=1;
			cohPS.setString(idx++,district);
			cohPS.setString(idx++,yr1S);
			cohPS.setString(idx++,yr2S);
			if(!schoolList.equals("")) {
				idx=setValues(cohPS,idx,schoolsV);
			}
			ResultSet rs=cohPS.executeQuery();
			if(rs!=null && rs.first()) {
				String cyear1S=StringUtil.scrub(rs.getString("cyear"));
				String cyear1cntS=StringUtil.scrub(rs.getString("cnt"));
				if(cyear1cntS.equals("")){
					cyear1cntS="0";
				}
				String cyear2S="";
				String cyear2cntS="0";
				if(rs.next()){
					cyear2S=StringUtil.scrub(rs.getString("cyear"));
					cyear2cntS=StringUtil.scrub(rs.getString("cnt"));
				}
				if(cyear2cntS.equals("")){
					cyear2cntS="0";
				}
				// Rows come ordered by cohort year; if only the later year has students, the
				// single row lands in slot 1 and slot 0 gets 0.
				if(cyear1S.equals(yr1S)) {
					dataV.setElementAt(cyear1cntS,0);
					dataV.setElementAt(cyear2cntS,1);
				}else {
					dataV.setElementAt(cyear2cntS,0);
					dataV.setElementAt(cyear1cntS,1);
				}
				cohPD.set_ROWS((Vector)dataV.clone());
				dataV=null;
			}
			if(rs!=null) {
				try{
					rs.close();
					rs=null;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// When the query failed or found nothing, both cells are filled with 0 so callers
			// still get two values.
			if(cohPD.getRowCount()<1) {
				dataV.setElementAt("0",0);
				dataV.setElementAt("0",1);
				cohPD.set_ROWS((Vector)dataV.clone());
			}
			dataV=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return cohPD;	
	}

	
	/**
	 * Turns a four-digit calendar year into the four-character school year ending in it: 2024
	 * gives 2324 and 2009 gives 0809, padding the earlier half to two digits. Returns empty on a
	 * short or non-numeric input.
	 */
	private static String buildCYear(String inyearS){
		String cyearS="";
		try{
			String yr2S=inyearS.substring(2).trim();
			String yr1S=String.valueOf(Integer.parseInt(yr2S) -1);
			if(yr1S.length()<2){
				yr1S="0" + yr1S;
			}
			cyearS=yr1S + yr2S;
		}catch(Exception e){
			e.printStackTrace();
		}
		return cyearS;
	}
	
	/**
	 * Computes the two year counts for one totals label and returns them as the two row elements
	 * of a small table. The label prefix selects the query: cohort totals, early graduates, or
	 * students who completed a course from one course group. Counts stay 0 for a year with no
	 * rows.
	 */
	private static PamsData getColData(String colnameS,PCLDataLink dlink,String district,String startyrdescS,
			String endyrdescS,String schoolList,HashMap incoursesForTtlHM, boolean inclobsBool){
		PamsData colPD=new PamsData();
		String yr1colS="0";
		String yr2colS="0";
		try{
			boolean includeobsBool=inclobsBool;
			HashMap coursesForTtlHM=incoursesForTtlHM;
			
			Vector headV=new Vector(1,1);
			headV.addElement("col1data");
			headV.addElement("col2data");
			colPD.set_HEADER((Vector)headV.clone());
			headV=null;
			Vector schoolsV=csvValues(schoolList);
			if(colnameS.startsWith("Total Number of Seniors in the Cohort")){
				try{
					PamsData cohortPD=getSeniorCohortCounts(dlink,district,startyrdescS,endyrdescS,schoolList);
					if(cohortPD.getRowCount()>0){
						yr1colS=cohortPD.get_ROWS().elementAt(0).toString();
						yr2colS=cohortPD.get_ROWS().elementAt(1).toString();
					}else {
						yr1colS="0";
						yr2colS="0";
					}
					cohortPD=null;
				}catch(Exception e){
					e.printStackTrace();
				}
			}else {
				if(colnameS.startsWith("Number of Seniors who graduated before June")){
					try{
						String yr1S=buildCYear(startyrdescS);
						String yr2S=buildCYear(endyrdescS);
						// June 1 of the calendar year that ends each school year, e.g. cohort 2223
						// gives 06/01/2023, is the graduation cut-off.
						String junedate1S="06/01/20"+yr1S.substring(2);
						String junedate2S="06/01/20"+yr2S.substring(2);
						String selS="select count(distinct stsidno) as cnt,styear from stu0001,calendar where styear in (?,?) " +
						"and stdistrict=? " +
						"and stgrade='12' ";
						if(!schoolList.equals("")) {
							selS+="and stschool in ("+placeholders(schoolsV.size())+") ";
						}
						// Early graduates are grade-12 students with no leave date and no stlcode
						// or stfcode, whose calendar graduation date is empty or before June 1;
						// the CASE applies the yr1 cut-off to yr1 rows and the yr2 cut-off
						// otherwise.
						selS+=" and (stldate is null and (stlcode is null or stlcode = '') " +
						" and  (stfcode is null or stfcode = '')) " +
						"and clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype='10' and (case " +
						"when styear=? then (clgraduation is null or " +
						"clgraduation < to_date(?,'MM/dd/yyyy')) " +
						"else (clgraduation is null or clgraduation < to_date(?,'MM/dd/yyyy')) end) " + buildCalendarGradeTest() + 
						"group by styear order by styear";
						PreparedStatement gPS=dlink.prepareStatement(selS,false);
						int idx=1;
						gPS.setString(idx++,yr1S);
						gPS.setString(idx++,yr2S);
						gPS.setString(idx++,district);
						if(!schoolList.equals("")) {
							idx=setValues(gPS,idx,schoolsV);
						}
						// Binding order follows the SQL text: the two years, district, schools,
						// then the CASE year and the two June dates.
						gPS.setString(idx++,yr1S);
						gPS.setString(idx++,junedate1S);
						gPS.setString(idx++,junedate2S);
						ResultSet gRS=gPS.executeQuery();
						if(gRS!=null){
							String cntS="";
							String yrS="";
							gRS.beforeFirst();
							while(gRS.next()){
								cntS=StringUtil.scrub(gRS.getString("cnt"));
								yrS=StringUtil.scrub(gRS.getString("styear"));
								// Any styear other than yr1S is taken as the second year.
								if(yrS.equals(yr1S)){
									yr1colS=cntS;
								}else{
									yr2colS=cntS;
								}
							}
						}
						if(gRS!=null){
							try{
								gRS.close();
								gRS=null;
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else {
					try{
						String gdlessthanS="";
						String hashkeyS="";
						if(colnameS.startsWith("Completed Pre-Algebra by the end of 7")){
							gdlessthanS="8";
							hashkeyS="prealg";
						}else if(colnameS.startsWith("Completed Pre-Algebra by the end of 8")){
							gdlessthanS="9";
							hashkeyS="prealg";
						}else if(colnameS.startsWith("Completed Algebra I by")){
							gdlessthanS="10";
							hashkeyS="algI";
						}else if(colnameS.startsWith("Completed Algebra II")){
							gdlessthanS="";
							hashkeyS="algII";
						}else if(colnameS.startsWith("Completed Geometry")){
							gdlessthanS="";
							hashkeyS="geometry";
						}else if(colnameS.startsWith("Completed any")){
							gdlessthanS="";
							hashkeyS="abovegeometry";
						}else if(colnameS.startsWith("Completed Calculus")){
							gdlessthanS="";
							hashkeyS="calculus";
						}else if(colnameS.startsWith("Completed Chemistry")){
							gdlessthanS="";
							hashkeyS="chemistry";
						}else if(colnameS.startsWith("Completed Physics")){
							gdlessthanS="";
							hashkeyS="physics";
						}
						
						String selcoursenamesS=getSelCourseNames(coursesForTtlHM,hashkeyS);
						
						String yr1S=buildCYear(startyrdescS);
						String yr2S=buildCYear(endyrdescS);
						
						String sqlS="select count(distinct stsidno) as cnt,styear from stu0001,calendar where styear in (?,?) " +
						"and stdistrict=? " +
						" and stgrade='12' ";
						if(!schoolList.equals("")) {
							sqlS+="and stschool in ("+placeholders(schoolsV.size())+") " ;
						}						
						sqlS+="and clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype='10' " +
						"and (stldate is null or stldate>clstart) " + buildCalendarGradeTest();
						
						Vector coursesV=csvValues(selcoursenamesS);
						// Only students with a transcript row in the district for one of the
						// group's courses count, where trtotxtrpts is at least trtotgpmis; the
						// grade bound is written into the SQL as a literal because it is one of
						// the fixed values above.
						sqlS+="and stsidno in (select distinct trsidno from transcpt where trdistrict=? " +
						"and trcorlocal in (" + placeholders(coursesV.size()) + ") ";
						if(!gdlessthanS.equals("")){
							sqlS+="and to_number(trgrade,'99')<" + gdlessthanS + " ";
						}
						sqlS+="and trtotxtrpts>=trtotgpmis) ";
						sqlS+="group by styear,stgrade order by styear ";
						PreparedStatement gPS=dlink.prepareStatement(sqlS,false);
						int idx=1;
						gPS.setString(idx++,yr1S);
						gPS.setString(idx++,yr2S);
						gPS.setString(idx++,district);
						if(!schoolList.equals("")) {
							idx=setValues(gPS,idx,schoolsV);
						}
						// The district is bound a second time for the transcript subquery, after
						// the outer query's school values and before the course values.
						gPS.setString(idx++,district);
						idx=setValues(gPS,idx,coursesV);
						ResultSet gRS=gPS.executeQuery();
						if(gRS!=null){
							String cntS="";
							String yrS="";
							gRS.beforeFirst();
							while(gRS.next()){
								cntS=StringUtil.scrub(gRS.getString("cnt"));
								yrS=StringUtil.scrub(gRS.getString("styear"));
								if(yrS.equals(yr1S)){
									yr1colS=cntS;
								}else{
									yr2colS=cntS;
								}
							}
						}
						if(gRS!=null){
							try{
								gRS.close();
								gRS=null;
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			Vector dataV=new Vector(1,1);
			dataV.addElement(yr1colS);
			dataV.addElement(yr2colS);
			colPD.set_ROWS((Vector)dataV.clone());
			dataV=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return colPD;
	}
	
	/**
	 * Returns the course list for the key with every single quote and back quote removed and then
	 * passed through formatCSV, or empty when the map or key is missing.
	 */
	private static String getSelCourseNames(HashMap coursesForTtlHM,String hashkeyS){
		String selcoursenamesS="";
		try{
			if(coursesForTtlHM!=null && coursesForTtlHM.containsKey(hashkeyS)){
				selcoursenamesS=StringUtil.scrub((String)coursesForTtlHM.get(hashkeyS));
				if(!selcoursenamesS.equals("")){
					selcoursenamesS=selcoursenamesS.replaceAll("'","");
					selcoursenamesS=selcoursenamesS.replaceAll("`","");//backward quote
					selcoursenamesS=StringUtil.formatCSV(selcoursenamesS,false);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return selcoursenamesS;
	}
	
	/**
	 * Returns an SQL fragment, starting with and, that keeps a student row when the school's
	 * cltype 10 calendar lists the grade in clgrades, or when the per-grade flag for that grade is
	 * Y; grade -1 passes if any of four flags is Y. It refers to stgrade, styear, stdistrict and
	 * stschool, so the enclosing query must have stu0001 in scope.
	 */
	private static String buildCalendarGradeTest(){
		
		String addsqlS="and " + 
		"(case when clgrades is not null and clgrades<>'' then stgrade in (select trim(unnest(string_to_array(clgrades,','))) from calendar where " +
		"clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype='10') end " +
		"or case when stgrade='-1' then  " +
		"(clgrpk='Y' or clgrpkse='Y' or clgrpkinf='Y' or clgrse='Y') end " +
		"or  case when stgrade='00' then clgr0='Y' end " +
		"or  case when stgrade='01' then clgr1='Y' end " +
		"or  case when stgrade='02' then clgr2='Y' end " +
		"or  case when stgrade='03' then clgr3='Y' end " +
		"or  case when stgrade='04' then clgr4='Y' end " +
		"or  case when stgrade='05' then clgr5='Y' end " +
		"or case when stgrade='06' then clgr6='Y' end " +
		"or  case when stgrade='07' then clgr7='Y' end " +
		"or  case when stgrade='08' then clgr8='Y' end " +
		"or case when stgrade='09' then clgr9='Y' end " +
		"or  case when stgrade='10' then clgr10='Y' end " +
		"or  case when stgrade='11' then clgr11='Y' end " + 
		" or case when stgrade='12' then clgr12='Y' end) ";	
		
		return addsqlS;
	}
	
	/**
	 * Splits on commas, trims each piece and strips one pair of enclosing single quotes, so 'A',
	 * 'B' gives A and B. Null or empty input gives one empty value rather than an empty vector, so
	 * an IN clause built from it still has one placeholder.
	 */
	private static Vector csvValues(String csvS){
		Vector valuesV=new Vector(1,1);
		String partsS[]=(csvS == null ? "" : csvS).split(",");
		for(int i=0;i<partsS.length;i++){
			String valueS=partsS[i].trim();
			if(valueS.length()>1 && valueS.startsWith("'") && valueS.endsWith("'")){
				valueS=valueS.substring(1,valueS.length()-1);
			}
			valuesV.addElement(valueS);
		}
		return valuesV;
	}
	
	/**
	 * Returns count question marks joined by commas: 3 gives ?,?,? and 0 gives an empty string.
	 */
	private static String placeholders(int count){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<count;i++){
			if(i>0){
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
	
	/**
	 * Binds each value as a string from startI on and returns the next free index: starting at 3
	 * with two values binds 3 and 4 and returns 5.
	 */
	private static int setValues(PreparedStatement ps,int startI,Vector valuesV) throws SQLException{
		int idx=startI;
		for(int i=0;i<valuesV.size();i++){
			ps.setString(idx++,valuesV.elementAt(i).toString());
		}
		return idx;
	}
	
	/**
	 * Returns a fixed pair of quoted codes joined by a comma, in the form written inside an SQL IN
	 * list.
	 */
	private static String getGradLeaveCodes(){
		String codesS="'61','70'";
		
		return codesS;
		
	}
	 
}

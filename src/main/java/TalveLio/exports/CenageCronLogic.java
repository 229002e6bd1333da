/*
 * Builds comma-delimited roster export files for one district and school year. Each get*Data
 * method runs one query, turns every result row into a Vector of strings and packs those rows with
 * a header Vector into a PamsData; writeOutFile then writes a header Vector and a Vector of row
 * Vectors to disk. The setters must run before the data methods, because the course-code lists and
 * the optional school list are read from fields. listPlaceholders and bindList both parse the same
 * list string, so the "?" markers and the bound values stay in step. removeDelimiter strips commas
 * from values so that no field can split a column in the output.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.siSwitches;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class CenageCronLogic {

	/**
	 * Set by the constructor, but each data method takes its own yearS parameter, which hides this
	 * field inside those methods.
	 */
	private String 					yearS = "";
	/**
	 * Separator that writeOutFile puts between columns; removeDelimiter always replaces ",", so
	 * the two only agree while this stays a comma.
	 */
	private String					delimiterS = ",";
	/**
	 * Bound as the second query parameter in every data method; it is also the prefix of
	 * location_id and of the siSwitches cache key.
	 */
	private String					district="";
	/**
	 * Comma-separated school codes, quoted or not (for example 'A','B'), as splitList reads them;
	 * an empty string means the queries have no school filter.
	 */
	private String					schoollistS="";
	private String					gradeListS="";
	/**
	 * Course-code lists, one per export, in the same format as the school list; each must hold at
	 * least one code, because the IN clause gets exactly one placeholder per entry.
	 */
	private String					K12RosteringCourseS="";
	private String					WCGCourseS="";
	private String					WorldHistoryCourseS="";

	/**
	 * String flag rather than boolean; only the exact text "true" adds the SiteID column and value
	 * in getLocData.
	 */
	private String					addsiteIdelemS = "false";
	private String					siteidHeaderS = "SiteID";
	private String					statusHeaderS = "Status";



	/**
	 * Only the district and year are kept; the data link passed here is not stored, so every data
	 * method needs its own PCLDataLink.
	 */
	public CenageCronLogic(PCLDataLink dlink,String schoolYearS,String district){
		try {
			System.out.println("INSIDE CenageCronLogic version:  "+getVersion());
		} catch (Exception getVer){
			getVer.printStackTrace();
		}

		this.district = district;
		try {
			yearS = schoolYearS;
		} catch (Exception e){
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Returns one row per distinct school of the district and year, with a location_id, the school
	 * name, and the raw school code when the site-id flag is on.
	 */
	public PamsData getLocData(String yearS,String currentdateS,PCLDataLink dlink) throws Exception {
		PamsData infoPD = new PamsData();
		
		Vector headV = new Vector(1,1);
		headV.addElement("location_id"); 
		headV.addElement("location_name"); 
		if(addsiteIdelemS.equals("true")) {
			headV.addElement(siteidHeaderS); 
		}
		// The PamsData gets a clone, so it does not share the local Vector that is set to null
		// right after.
		infoPD.set_HEADER((Vector)headV.clone()); 
		headV = null;
		
		try {
			Vector dataV = new Vector(1,1);
			
			// schools of the district, limited to the school list
			String selS = "select distinct spschool,spname "+
			" from sponsor "+
			"where spyear=? and spdistrict=? ";
			// Here the school list keeps only those schools, as the roster queries do with the
			// same list.
			if(!schoollistS.equals("")) {
				selS += "and spschool in ("+listPlaceholders(schoollistS)+") ";
			}
			
			PreparedStatement pPS = dlink.prepareStatement(selS, false);
			int pI = 1;
			// Binding order follows the SQL text: year, district, then the listed schools.
			pPS.setString(pI++, yearS);
			pPS.setString(pI++, district);
			if(!schoollistS.equals("")) {
				pI = bindList(pPS, pI, schoollistS);
			}
			ResultSet pRS = pPS.executeQuery();
			if(pRS!=null){
				// Rewinds the cursor before the loop; this expects the statement from PCLDataLink
				// to allow repositioning.
				pRS.beforeFirst();
				// loop thru all records 
				while(pRS.next()){
					String schoolS= StringUtil.scrub(pRS.getString("spschool"));
					String schoolname = removeDelimiter(StringUtil.scrub(pRS.getString("spname")));
					
					Vector tmpV = new Vector(1,1);
					// location_id is the district and school code joined with no separator; for
					// example, district "12" and school "345" give "12345".
					tmpV.addElement(district+""+schoolS);
					tmpV.addElement(schoolname);
					if(addsiteIdelemS.equals("true")){	
						tmpV.addElement(schoolS);
					}
					dataV.add((Vector)tmpV.clone());
					tmpV = null;
				}	// end while loop 
			}
			// Close errors are ignored so that the rows already read are still returned.
			try{pRS.close();pRS = null;}catch (Exception e){}

			infoPD.set_ROWS((Vector)dataV.clone()); // fill the main object with the vector of data 
			headV = null;
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoPD;
	}  //getLocData
	

	
	
	/**
	 * Builds the rostering export: one row per distinct teacher, course and student combination
	 * for the configured course codes, with 22 columns in header order and course start and end
	 * dates taken from the school's marking periods.
	 */
	public PamsData getRosteringData(String yearS,PCLDataLink dlink) throws Exception {
		PamsData infoPD = new PamsData();
		HashMap switchHM = new HashMap();
		Vector headV = new Vector(1,1);
		headV.addElement("School Name");
		headV.addElement("Teacher First Name");
		headV.addElement("Teacher Middle Name");
		headV.addElement("Teacher Last Name");
		headV.addElement("Teacher Email Name");
		headV.addElement("Teacher Password");
		headV.addElement("Teacher LMS ID");
		headV.addElement("Course Name");
		headV.addElement("Course Grade");
		headV.addElement("Course Start Date");
		headV.addElement("Course End Date");
		headV.addElement("Course SourceId");
		headV.addElement("Copy From Course Key");
		headV.addElement("Student First Name");
		headV.addElement("Student Middle Name");
		headV.addElement("Student Last Name");
		headV.addElement("Student SIS");
		headV.addElement("Student Grade");
		headV.addElement("Student Password");
		headV.addElement("Student Username");
		headV.addElement("Student LMS ID");
		headV.addElement("ISBN");
		infoPD.set_HEADER((Vector)headV.clone()); 
		
		try {
			Vector dataV = new Vector(1,1);
			
			// The email expression picks the first of three email slots whose type is '02' and
			// whose value is not empty, trimmed; if none qualifies, the column is null. The outer
			// joins keep resource rows that have no scheduled students, but the cocode filter
			// keeps only rows whose course matched.
			String selS = "select distinct spname,pefirstname,pemiddlename,pelastname," +
			"case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2)  when peemailtype3='02' and (peemail3 is not null and peemail3<>'') then btrim(peemail3) end as peemail," +
			"recourse,reschool, " +
			"regrade,resemester,resemester2,resemester3,resemester4,stfname,stmidname,stlname,stsidno,stgrade,cocode " + 
			" from resource " +
			"left outer join personalinfo on (pedistrict='009' and pesid =restaffnum) " +
			"left outer join sponsor on (reschool = spschool and reyear = spyear) " +
			"LEFT OUTER JOIN schedprd on (scsec = resection and scyear = reyear) " +
			"left outer join stu0001 on (scsidno = stsidno and scschool = stschool and scdistrict = stdistrict and scyear = styear)" +
			"LEFT OUTER JOIN courses on (recourseuuid = couuid) " +
			"LEFT OUTER JOIN coursestate ON (cocode = cocorcode) " +
			"  where reyear = ? and redistrict = ? and cocode in ("+listPlaceholders(K12RosteringCourseS)+") ";
			if(!schoollistS.equals("")) {
				selS += "and reschool in ("+listPlaceholders(schoollistS)+") ";
			}
			// This ordering sets the row order of the written file: by school name, then by
			// teacher first name.
			selS += "order by spname,pefirstname";
			System.out.println("SQL ==> \n"+selS);
			PreparedStatement pPS = dlink.prepareStatement(selS, false);
			int pI = 1;
			pPS.setString(pI++, yearS);
			pPS.setString(pI++, district);
			// Values must be bound in the order their markers appear in the SQL: year, district,
			// course codes, then schools. Each bindList returns the next free index for the
			// following list.
			pI = bindList(pPS, pI, K12RosteringCourseS);
			if(!schoollistS.equals("")) {
				pI = bindList(pPS, pI, schoollistS);
			}
			ResultSet pRS = pPS.executeQuery();
			if(pRS!=null){
				pRS.beforeFirst();
				boolean use = true;
				Vector userecsV = new Vector(1,1);
				System.out.println("Starting Building List ... \n ");
				// loop thru all records 
				while(pRS.next()){
					String schoolnameS= removeDelimiter(StringUtil.scrub(pRS.getString("spname")));
					String schoolnumbS = removeDelimiter(StringUtil.scrub(pRS.getString("reschool")));
					String teacherFnameS = removeDelimiter(StringUtil.scrub(pRS.getString("pefirstname")));
					String teacherMnameS = removeDelimiter(StringUtil.scrub(pRS.getString("pemiddlename")));
					String teacherLnameS = removeDelimiter(StringUtil.scrub(pRS.getString("pelastname")));
					String teacherEmailS = removeDelimiter(StringUtil.scrub(pRS.getString("peemail")));
					String courseNameS = removeDelimiter(StringUtil.scrub(pRS.getString("recourse")));
					String courseGradeS = removeDelimiter(StringUtil.scrub(pRS.getString("regrade")));
					String courseSecS = removeDelimiter(StringUtil.scrub(pRS.getString("cocode")));
					String studentFnameS = removeDelimiter(StringUtil.scrub(pRS.getString("stfname")));
					String studentMnameS= removeDelimiter(StringUtil.scrub(pRS.getString("stmidname")));
					String studentLnameS= removeDelimiter(StringUtil.scrub(pRS.getString("stlname")));
					String studentIDnumS = removeDelimiter(StringUtil.scrub(pRS.getString("stsidno")));
					String studentGradeS = removeDelimiter(StringUtil.scrub(pRS.getString("stgrade")));
					// Each semester flag is reduced to "Y" or "N"; any other value, including
					// blank, counts as "N".
					String sem1 = StringUtil.scrub(pRS.getString("resemester")).equals("Y") ? "Y" : "N";
					String sem2 = StringUtil.scrub(pRS.getString("resemester2")).equals("Y") ? "Y" : "N";
					String sem3 = StringUtil.scrub(pRS.getString("resemester3")).equals("Y") ? "Y" : "N";
					String sem4 = StringUtil.scrub(pRS.getString("resemester4")).equals("Y") ? "Y" : "N";
					
					// one siSwitches per district/school/grade, cached
					siSwitches mySwitch = null;
					// A siSwitches object is cached per district, school and grade, so the same
					// combination is not looked up again for every student row; for example, "12"
					// + "345" + "09" gives the key "1234509".
					String sKey = district+""+schoolnumbS+""+courseGradeS;
					if(switchHM.containsKey(sKey)){
						mySwitch = (siSwitches)switchHM.get(sKey);
					} else {
						mySwitch = new siSwitches(dlink.getConnection(), district, schoolnumbS, yearS, courseGradeS+"");
						switchHM.put(sKey, mySwitch);
					}
					
					//now compute the users access time frame
					String schedtype = mySwitch.getScheduleType();  
					String s1sdateS = "";  
					String s1edateS = ""; 
					String s2sdateS = ""; 
					String s2edateS = ""; 
					String s3sdateS = ""; 
					String s3edateS = ""; 
					String s4sdateS = ""; 
					String s4edateS = ""; 
					
					String sdateS = "";
					String edateS = "";
					
					
					// Terms 1 and 2 run from MP0 to MP1 and from MP2 to MP3 by default, and for
					// types "8" and "9"; type "4" uses MP0–MP0 and MP1–MP1; type "6" uses MP0–MP2
					// and MP3–MP5.
					s1sdateS= mySwitch.getMPFromDate(0);
					s1edateS = schedtype.equals("6") ? 
							mySwitch.getMPThruDate(2) : 
							(!schedtype.equals("8") && !schedtype.equals("9")) ? 
									(schedtype.equals("4") ? 
											mySwitch.getMPThruDate(0) : mySwitch.getMPThruDate(1)) : 
											mySwitch.getMPThruDate(1);
					s2sdateS= schedtype.equals("6") ? 
							mySwitch.getMPFromDate(3) : 
							(!schedtype.equals("8") && !schedtype.equals("9")) ? 
									(schedtype.equals("4") ? 
											mySwitch.getMPFromDate(1) : mySwitch.getMPFromDate(2)) : 
											mySwitch.getMPFromDate(2);
					s2edateS = schedtype.equals("6") ? 
							mySwitch.getMPThruDate(5) : 
							(!schedtype.equals("8") && !schedtype.equals("9")) ? 
									(schedtype.equals("4") ? 
											mySwitch.getMPThruDate(1) : mySwitch.getMPThruDate(3)) : 
											mySwitch.getMPThruDate(3);
					// Terms 3 and 4 run from MP2 to MP2 and from MP3 to MP3 for type "4" and by
					// default, which includes "6" and "9"; type "8" uses MP4–MP5 and MP6–MP7.
					s3sdateS = schedtype.equals("4") ? 
							mySwitch.getMPFromDate(2) : 
							schedtype.equals("8") ? 
									mySwitch.getMPFromDate(4) :  
									mySwitch.getMPFromDate(2);
					s3edateS = schedtype.equals("4") ? 
							mySwitch.getMPThruDate(2) : 
							schedtype.equals("8") ? 
									mySwitch.getMPThruDate(5) : mySwitch.getMPThruDate(2);
					
					s4sdateS = schedtype.equals("4") ? 
							mySwitch.getMPFromDate(3) : 
							schedtype.equals("8") ? 
									mySwitch.getMPFromDate(6) :  
									mySwitch.getMPFromDate(3);
					s4edateS = schedtype.equals("4") ? 
							mySwitch.getMPThruDate(3) : 
							schedtype.equals("8") ? 
									mySwitch.getMPThruDate(7) : mySwitch.getMPThruDate(3);
					
					// The start date comes from the first flagged term and the end date from the
					// last flagged term; for example, sem2 and sem3 set to "Y" give s2sdateS to
					// s3edateS. With no flag set, both stay "", and convertDate writes blanks.
					try {
						if (sem1.equals("Y") ){
							sdateS = s1sdateS;
						} else if (sem2.equals("Y") ){
							sdateS = s2sdateS;
						} else if (sem3.equals("Y") ){
							sdateS = s3sdateS;
						} else if (sem4.equals("Y") ){
							sdateS = s4sdateS;
						}
						if (sem4.equals("Y") ){
							edateS = s4edateS;
						} else if (sem3.equals("Y") ){
							edateS = s3edateS;
						} else if (sem2.equals("Y") ){
							edateS = s2edateS;
						} else if (sem1.equals("Y") ){
							edateS = s1edateS;
						}
					}catch (Exception e){e.printStackTrace();}
					
					
					Vector tmpV = new Vector(1,1);
					tmpV.addElement(schoolnameS); 
					tmpV.addElement(teacherFnameS);
					tmpV.addElement(teacherMnameS);
					tmpV.addElement(teacherLnameS);
					tmpV.addElement(teacherEmailS);
					// Teacher password and LMS ID are written blank.
					tmpV.addElement("");
					tmpV.addElement("");
					tmpV.addElement(courseNameS);
					tmpV.addElement(courseGradeS);
					tmpV.addElement(convertDate(sdateS));
					tmpV.addElement(convertDate(edateS));
					// The Course SourceId column carries the course code.
					tmpV.addElement(courseSecS);
					tmpV.addElement("");
					tmpV.addElement(studentFnameS);
					tmpV.addElement(studentMnameS);
					tmpV.addElement(studentLnameS);
					tmpV.addElement(studentIDnumS);
					tmpV.addElement(studentGradeS);
					tmpV.addElement("");
					// The student ID fills both the Student SIS column and the Student Username
					// column.
					tmpV.addElement(studentIDnumS);
					tmpV.addElement("");
					// The ISBN column is chosen by exact course code; any other code leaves it
					// blank.
					if(courseSecS.equals("220412")){
						tmpV.addElement("9781305584259");
					} else if(courseSecS.equals("220413")){
						tmpV.addElement("9781305659636");
					} else {
						tmpV.addElement("");	
					}
					// The cloned row is added, so clearing tmpV afterwards does not affect the
					// stored data.
					dataV.add((Vector)tmpV.clone());
					tmpV = null;
				}	// end while loop
				
				userecsV = null;
			}
			try{pRS.close();pRS = null;}catch (Exception e){}

			infoPD.set_ROWS((Vector)dataV.clone()); // fill the main object with the vector of data 
			headV = null;
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoPD;
	}  //getRosteringData
  
	
	
	
	/**
	 * Same query shape as the rostering export, minus the semester columns, filtered by the WCG
	 * course list; it builds 20 columns and computes no dates.
	 */
	public PamsData getWCGData(String yearS,String currentdateS,PCLDataLink dlink) throws Exception {
		PamsData infoPD = new PamsData();
		HashMap switchHM = new HashMap();
		Vector headV = new Vector(1,1);
		headV.addElement("School Name");
		headV.addElement("Teacher First Name");
		headV.addElement("Teacher Middle Name");
		headV.addElement("Teacher Last Name");
		headV.addElement("Teacher Email Name");
		headV.addElement("Teacher Password");
		headV.addElement("Teacher LMS ID");
		headV.addElement("Course Name");
		headV.addElement("Course Grade");
		headV.addElement("Student First Name");
		headV.addElement("Student Middle Name");
		headV.addElement("Student Last Name");
		headV.addElement("Student SIS");
		headV.addElement("Student Grade");
		headV.addElement("Student Password");
		headV.addElement("Student Username");
		headV.addElement("Student LMS ID");
		headV.addElement("Survey");
		headV.addElement("Western Hemisphere with Europe");
		headV.addElement("Eastern Hemisphere");
		infoPD.set_HEADER((Vector)headV.clone()); 
		
		try {
			Vector dataV = new Vector(1,1);
			
			String selS = "select distinct spname,pefirstname,pemiddlename,pelastname," +
			"case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2)  when peemailtype3='02' and (peemail3 is not null and peemail3<>'') then btrim(peemail3) end as peemail," +
			"recourse,reschool, " +
			"regrade,stfname,stmidname,stlname,stsidno,stgrade,cocode " + 
			" from resource " +
			"left outer join personalinfo on (pedistrict='009' and pesid =restaffnum) " +
			"left outer join sponsor on (reschool = spschool and reyear = spyear) " +
			"LEFT OUTER JOIN schedprd on (scsec = resection and scyear = reyear) " +
			"left outer join stu0001 on (scsidno = stsidno and scschool = stschool and scdistrict = stdistrict and scyear = styear)" +
			"LEFT OUTER JOIN courses on (recourseuuid = couuid) " +
			"LEFT OUTER JOIN coursestate ON (cocode = cocorcode) " +
			"  where reyear = ? and redistrict = ? and cocode IN ("+listPlaceholders(WCGCourseS)+") ";
			if(!schoollistS.equals("")) {
				selS += "and reschool in ("+listPlaceholders(schoollistS)+") ";
			}
			selS += "order by spname,pefirstname";
			System.out.println("SQL ==> \n"+selS);
			PreparedStatement pPS = dlink.prepareStatement(selS, false);
			int pI = 1;
			pPS.setString(pI++, yearS);
			pPS.setString(pI++, district);
			pI = bindList(pPS, pI, WCGCourseS);
			if(!schoollistS.equals("")) {
				pI = bindList(pPS, pI, schoollistS);
			}
			ResultSet pRS = pPS.executeQuery();
			if(pRS!=null){
				pRS.beforeFirst();
				boolean use = true;
				Vector userecsV = new Vector(1,1);
				System.out.println("Starting Building List ... \n ");
				// loop thru all records 
				while(pRS.next()){
					String schoolnameS= removeDelimiter(StringUtil.scrub(pRS.getString("spname")));
					String schoolnumbS = removeDelimiter(StringUtil.scrub(pRS.getString("reschool")));
					String teacherFnameS = removeDelimiter(StringUtil.scrub(pRS.getString("pefirstname")));
					String teacherMnameS = removeDelimiter(StringUtil.scrub(pRS.getString("pemiddlename")));
					String teacherLnameS = removeDelimiter(StringUtil.scrub(pRS.getString("pelastname")));
					String teacherEmailS = removeDelimiter(StringUtil.scrub(pRS.getString("peemail")));
					String courseNameS = removeDelimiter(StringUtil.scrub(pRS.getString("recourse")));
					String courseGradeS = removeDelimiter(StringUtil.scrub(pRS.getString("regrade")));
					String courseSecS = removeDelimiter(StringUtil.scrub(pRS.getString("cocode")));
					String studentFnameS = removeDelimiter(StringUtil.scrub(pRS.getString("stfname")));
					String studentMnameS= removeDelimiter(StringUtil.scrub(pRS.getString("stmidname")));
					String studentLnameS= removeDelimiter(StringUtil.scrub(pRS.getString("stlname")));
					String studentIDnumS = removeDelimiter(StringUtil.scrub(pRS.getString("stsidno")));
					String studentGradeS = removeDelimiter(StringUtil.scrub(pRS.getString("stgrade")));
					
					
					Vector tmpV = new Vector(1,1);
					tmpV.addElement(schoolnameS); 
					tmpV.addElement(teacherFnameS);
					tmpV.addElement(teacherMnameS);
					tmpV.addElement(teacherLnameS);
					tmpV.addElement(teacherEmailS);
					tmpV.addElement("");
					tmpV.addElement("");
					tmpV.addElement(courseNameS);
					tmpV.addElement(courseGradeS);
					tmpV.addElement(studentFnameS);
					tmpV.addElement(studentMnameS);
					tmpV.addElement(studentLnameS);
					tmpV.addElement(studentIDnumS);
					tmpV.addElement(studentGradeS);
					tmpV.addElement("");
					tmpV.addElement(studentIDnumS);
					tmpV.addElement("");
					// The Survey column is "Y" only for this one course code; the two hemisphere
					// columns are always written blank.
					if(courseSecS.equals("220300")){
						tmpV.addElement("Y");
					} else {
						tmpV.addElement("N");
					}
					tmpV.addElement("");
					tmpV.addElement("");
					dataV.add((Vector)tmpV.clone());
					tmpV = null;
				}	// end while loop
				userecsV = null;
			}
			try{pRS.close();pRS = null;}catch (Exception e){}

			infoPD.set_ROWS((Vector)dataV.clone()); // fill the main object with the vector of data 
			headV = null;
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoPD;
	}  //getWCGData
  
	
	
	
	
	/**
	 * Same query shape as the WCG export, filtered by the world-history course list; it builds 19
	 * columns, the last two set per row.
	 */
	public PamsData getWorldHistData(String yearS,String currentdateS,PCLDataLink dlink) throws Exception {
		PamsData infoPD = new PamsData();
		HashMap switchHM = new HashMap();
		Vector headV = new Vector(1,1);
		headV.addElement("School Name");
		headV.addElement("Teacher First Name");
		headV.addElement("Teacher Middle Name");
		headV.addElement("Teacher Last Name");
		headV.addElement("Teacher Email Name");
		headV.addElement("Teacher Password");
		headV.addElement("Teacher LMS ID");
		headV.addElement("Course Name");
		headV.addElement("Course Grade");
		headV.addElement("Student First Name");
		headV.addElement("Student Middle Name");
		headV.addElement("Student Last Name");
		headV.addElement("Student SIS");
		headV.addElement("Student Grade");
		headV.addElement("Student Password");
		headV.addElement("Student Username");
		headV.addElement("Student LMS ID");
		headV.addElement("World History : Great Civilizations");
		headV.addElement("World History : Ancient to Early Modern Times");
		infoPD.set_HEADER((Vector)headV.clone()); 
		
		try {
			Vector dataV = new Vector(1,1);
			
			String selS = "select distinct spname,pefirstname,pemiddlename,pelastname," +
			"case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2)  when peemailtype3='02' and (peemail3 is not null and peemail3<>'') then btrim(peemail3) end as peemail," +
			"recourse,reschool, " +
			"regrade,stfname,stmidname,stlname,stsidno,stgrade,cocode " + 
			" from resource " +
			"left outer join personalinfo on (pedistrict='009' and pesid =restaffnum) " +
			"left outer join sponsor on (reschool = spschool and reyear = spyear) " +
			"LEFT OUTER JOIN schedprd on (scsec = resection and scyear = reyear) " +
			"left outer join stu0001 on (scsidno = stsidno and scschool = stschool and scdistrict = stdistrict and scyear = styear)" +
			"LEFT OUTER JOIN courses on (recourseuuid = couuid) " +
			"LEFT OUTER JOIN coursestate ON (cocode = cocorcode) " +
			"  where reyear = ? and redistrict = ? and cocode IN ("+listPlaceholders(WorldHistoryCourseS)+") ";
			if(!schoollistS.equals("")) {
				selS += "and reschool in ("+listPlaceholders(schoollistS)+") ";
			}
			selS += "order by spname,pefirstname";
			System.out.println("SQL ==> \n"+selS);	
			PreparedStatement pPS = dlink.prepareStatement(selS, false);
			int pI = 1;
			pPS.setString(pI++, yearS);
			pPS.setString(pI++, district);
			pI = bindList(pPS, pI, WorldHistoryCourseS);
			if(!schoollistS.equals("")) {
				pI = bindList(pPS, pI, schoollistS);
			}
			ResultSet pRS = pPS.executeQuery();
			if(pRS!=null){
				pRS.beforeFirst();
				boolean use = true;
				Vector userecsV = new Vector(1,1);
				System.out.println("Starting Building List ... \n ");
				// loop thru all records 
				while(pRS.next()){
					String schoolnameS= removeDelimiter(StringUtil.scrub(pRS.getString("spname")));
					String schoolnumbS = removeDelimiter(StringUtil.scrub(pRS.getString("reschool")));
					String teacherFnameS = removeDelimiter(StringUtil.scrub(pRS.getString("pefirstname")));
					String teacherMnameS = removeDelimiter(StringUtil.scrub(pRS.getString("pemiddlename")));
					String teacherLnameS = removeDelimiter(StringUtil.scrub(pRS.getString("pelastname")));
					String teacherEmailS = removeDelimiter(StringUtil.scrub(pRS.getString("peemail")));
					String courseNameS = removeDelimiter(StringUtil.scrub(pRS.getString("recourse")));
					String courseGradeS = removeDelimiter(StringUtil.scrub(pRS.getString("regrade")));
					String courseSecS = removeDelimiter(StringUtil.scrub(pRS.getString("cocode")));
					String studentFnameS = removeDelimiter(StringUtil.scrub(pRS.getString("stfname")));
					String studentMnameS= removeDelimiter(StringUtil.scrub(pRS.getString("stmidname")));
					String studentLnameS= removeDelimiter(StringUtil.scrub(pRS.getString("stlname")));
					String studentIDnumS = removeDelimiter(StringUtil.scrub(pRS.getString("stsidno")));
					String studentGradeS = removeDelimiter(StringUtil.scrub(pRS.getString("stgrade")));
					
					
					
					
					
			
					Vector tmpV = new Vector(1,1);
					tmpV.addElement(schoolnameS); 
					tmpV.addElement(teacherFnameS);
					tmpV.addElement(teacherMnameS);
					tmpV.addElement(teacherLnameS);
					tmpV.addElement(teacherEmailS);
					tmpV.addElement("");
					tmpV.addElement("");
					tmpV.addElement(courseNameS);
					tmpV.addElement(courseGradeS);
					tmpV.addElement(studentFnameS);
					tmpV.addElement(studentMnameS);
					tmpV.addElement(studentLnameS);
					tmpV.addElement(studentIDnumS);
					tmpV.addElement(studentGradeS);
					tmpV.addElement("");
					tmpV.addElement(studentIDnumS);
					tmpV.addElement("");
					// The first course column is "Y" only for this exact code, otherwise "N"; the
					// second is always blank.
					if(courseSecS.equals("220006")){
						tmpV.addElement("Y");
						tmpV.addElement("");
					} else {
						tmpV.addElement("N");
						tmpV.addElement("");	
					}
					dataV.add((Vector)tmpV.clone());
					tmpV = null;
				}	// end while loop
				userecsV = null;
			}
			try{pRS.close();pRS = null;}catch (Exception e){}

			infoPD.set_ROWS((Vector)dataV.clone()); // fill the main object with the vector of data 
			headV = null;
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoPD;
	}  //getWorldHistData
  
	
	
	
	
	/**
	 * Splits on every comma, including commas inside quotes. It trims each part, strips one pair
	 * of surrounding single quotes, turns doubled quotes into one and drops empty parts. For
	 * example, " 'A','O''B', ,C" gives A, O'B, C; a null list gives no entries.
	 */
	private Vector splitList(String listS){
		Vector valsV = new Vector(1,1);
		if(listS == null){
			return valsV;
		}
		String[] partsA = listS.split(",");
		for(int i = 0; i < partsA.length; i++){
			String partS = partsA[i].trim();
			if(partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'")){
				partS = partS.substring(1, partS.length() - 1).replace("''", "'");
			}
			if(!partS.equals("")){
				valsV.addElement(partS);
			}
		}
		return valsV;
	}

	/**
	 * Emits one "?" per splitList entry; for example, "'1','2','3'" gives "?,?,?". It must receive
	 * the same string later passed to bindList, or the marker count and the bound values will not
	 * match.
	 */
	private String listPlaceholders(String listS){
		StringBuffer phS = new StringBuffer();
		int countI = splitList(listS).size();
		for(int i = 0; i < countI; i++){
			if(i > 0){
				phS.append(",");
			}
			phS.append("?");
		}
		return phS.toString();
	}

	/**
	 * Binds each entry as a string, starting at indexI, and returns the next free index; for
	 * example, starting at 3 with three values binds 3, 4 and 5 and returns 6.
	 */
	private int bindList(PreparedStatement ps, int indexI, String listS) throws Exception {
		Vector valsV = splitList(listS);
		for(int i = 0; i < valsV.size(); i++){
			ps.setString(indexI++, (String)valsV.elementAt(i));
		}
		return indexI;
	}

	/**
	 * Commas become spaces before trimming, so "Smith, Jr." becomes "Smith  Jr." with two spaces.
	 * A null input throws inside the try and is returned as null.
	 */
	private String removeDelimiter(String invalueS){
		String returnvalS = invalueS;
		try {
			returnvalS = returnvalS.replaceAll(",", " ").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnvalS;
	}

	

  /**
   * Writes the header line, then one line per row Vector in infoV, joining values with delimiterS.
   * Values are not quoted, so the data methods' comma removal is what keeps columns aligned.
   * exportpathS is joined to the file name as given, so it must end with a path separator.
   */
  public void writeOutFile(Vector infoV,Vector headV,String outfilenameS,String exportpathS,String filetypeS) throws Exception {

    try {
      String fileName = exportpathS + outfilenameS;
      fileName = fileName == null ? "" : fileName.trim();
      // Opening the FileWriter creates or truncates the file. createNewFile then finds it already
      // there, and isFile confirms that a regular file exists.
      FileWriter myFile = new FileWriter(fileName);
      File outPut = new File(fileName);
      outPut.createNewFile();
      if(!outPut.isFile()){
        System.out.println("*************************************************************");
        System.out.println("CenageCronLogic EXPORT 1 UNABLE TO EXPORT THE "+filetypeS+" DATA, UNABLE TO CREATE OUTPUTFILE");
        System.out.println("FILENAME WAS:  "+fileName);
        System.out.println("*************************************************************");
      } else {
        try {
          PrintWriter pw = new PrintWriter(myFile);
          try {

			StringBuffer houtS = new StringBuffer();
			for (int uI = 0; uI < headV.size(); uI++) {
			  String headS = headV.elementAt(uI).toString();
			  headS = headS == null ? "" : headS.trim();
			  // The delimiter goes only between values, never after the last one; for example,
			  // headers a, b, c are written as "a,b,c" followed by a newline.
			  if (uI < headV.size() - 1) {
				headS += delimiterS;
			  }
			  houtS.append(headS);
			}
			houtS.append("\n");
			pw.print(houtS);
			houtS = null;
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            // Each element of infoV must be a Vector; a failure part-way stops the remaining rows,
            // but the lines already printed are still flushed below.
            for(int eI = 0; eI < infoV.size(); eI++){
              StringBuffer outS = new StringBuffer();
              Vector rowV = (Vector)infoV.elementAt(eI);
              for (int uI = 0; uI < rowV.size(); uI++) {
                String valS = rowV.elementAt(uI).toString();
                valS = valS == null ? "" : valS.trim();
                if (uI < rowV.size() - 1) {
                  valS += delimiterS;
                }
                outS.append(valS);
              }
              outS.append("\n");
              pw.print(outS);
              outS = null;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
			pw.flush();
			// Closing the PrintWriter also closes the wrapped FileWriter; closing a closed
			// FileWriter again has no effect.
			pw.close();
            pw = null;
            System.out.println();
            System.out.println("JUST EXPORTED "+filetypeS+" DATA TO:  "+fileName);
          } catch (Exception closeoldpw) {
            closeoldpw.printStackTrace();
          }
        } catch (Exception printWREx) {
          System.out.println("***************************************************************");
          System.out.println("CenageCronLogic EXPORT UNABLE TO EXPORT THE "+filetypeS+" DATA, UNABLE TO WRITE TO OUTPUTFILE");
          System.out.println("FILENAME WAS:  "+fileName);
          System.out.println("***************************************************************");
        }
      }
      try {
        myFile.close();
        myFile = null;
      } catch (Exception closeoldmyFile) {
        closeoldmyFile.printStackTrace();
      }
      try {
        outPut = null;
      } catch (Exception closeoldoutPut) {
        closeoldoutPut.printStackTrace();
      }
    } catch (Exception writetofile) {
      writetofile.printStackTrace();
    }

  } //end writeOutFile

  
  
  /**
   * Returns a map of parameter to value from the weboptions table for this job's application name
   * and the given district; if a parameter repeats, the later row wins. On failure, the error is
   * printed and, when SA is given, logged under its user name, and the map holds whatever was read
   * before the failure.
   */
  public HashMap getWebOptionValues(String indistS,PCLDataLink dlink,secAdd SA){
	HashMap iHM = new HashMap();
	try {
		String selS = "select distinct woparameter,wovalue from weboptions where woapplication='cenagecron' and wodistrict=?";
		PreparedStatement sPS = dlink.prepareStatement(selS, false);
		sPS.setString(1, indistS);
		ResultSet sRS = sPS.executeQuery();
		if(sRS!=null){
			sRS.beforeFirst();
			while(sRS.next()){
				iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
			}
		}
	} catch(Exception e) {
		e.printStackTrace();
		if(SA != null){
			miscLogFile.logStackTrace(SA.getUserName(),"CenageCronLogic.startCron",e.getMessage()+"  Problem getting the weboptions ",e.getStackTrace());
		}
	}
    return iHM;
  } //end getWebOptionValues  
  
  
  /**
   * Uses the list format that splitList reads; passing "" removes the school filter from every
   * query.
   */
  public void setschoollist(String inschoollistS){
	  schoollistS = inschoollistS;
  } //end setschoollist
  
  public void setgradelist(String ingradeListS){
	  gradeListS = ingradeListS;
  } //end setgradelist
  
  public void setK12RosteringCourseS(String inK12RosteringCourseS){
	  K12RosteringCourseS = inK12RosteringCourseS;
  } //end setK12RosteringCourseS
  
  public void setWCGCourseS(String inWCGCourseS){
	  WCGCourseS = inWCGCourseS;
  } //end setWCGCourseS
  
  public void setWorldHistoryCourseS(String inWorldHistoryCourseS){
	  WorldHistoryCourseS = inWorldHistoryCourseS;
  } //end setWorldHistoryCourseS
  
  
  /**
   * Only the exact string "true" enables the SiteID column; every other value, including "TRUE",
   * disables it.
   */
  public void setAddSiteidElem(String fileperS){
  	addsiteIdelemS = fileperS;
  }  //end setAddSiteidElem
  
  public String getAddSiteidElem(){
	return addsiteIdelemS;
  } //end getAddSiteidElem
  
  private String validateData(String stringValS) {
	  String newValS = stringValS;
	  try {
		  newValS = newValS==null ? "" : newValS.trim();
		  if(!newValS.equals("")) {  
			  try {
				  boolean allownumsBool = true;
				  String newnameS = "";
				  PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest(); 
				  for(int c=0;c<newValS.length();c++) {
					  char nchar = newValS.charAt(c);
					  if(atest.testForAsciiValue(nchar, false, allownumsBool, true) || nchar=='.' || nchar=='@') {
						  newnameS += String.valueOf(nchar);
					  }
				  }
				  atest = null;
				  newValS = newnameS;
			  } catch (Exception e){
				  e.printStackTrace();
			  }
		  }
	  } catch (Exception e){
		  e.printStackTrace();
	  }
	  return newValS;
  }  // end validateData 
  
  // MM/DD/YYYY -> YYYYMMDD, anything else -> ""
  private String convertDate(String myDate){
	String aDate = "";
	try {
		// Only the length is checked, so any 10-character string is rearranged by position. A null
		// argument throws inside the try and yields "".
		if(myDate.length() == 10){
			String year = myDate.substring(6);
			String month = myDate.substring(0,2);
			String day = myDate.substring(3,5);
			aDate = year+""+month+""+day;
		}
	} catch (Exception e){
		e.printStackTrace();
	}
	return aDate; 
  }
  
  
  /**
   * Fixed version text printed by the constructor so the log shows which build ran.
   */
  public String getVersion(){return "v10.03.17.2 SV";}

}

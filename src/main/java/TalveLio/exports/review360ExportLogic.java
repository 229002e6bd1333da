/*
 * Builds five comma-separated export files for one district, covering staff, students, course
 * sections, section teachers and section students for the current school year. Per-district
 * settings from the weboptions table and an optional employee-id list file drive the run.
 * makeCalls sends a startCron request to startCron, which gathers those settings and then calls
 * the teacher, student, course-section, section-teacher and section-student builders in that
 * order. Each builder composes one SQL query, shapes de-duplicated rows and hands them with a
 * header row to exportVector, which writes a quoted CSV file under the export path. The student
 * builder returns the ids it read, and only those ids are kept in the section-student file, so
 * that builder must run first.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Declares no fields, so every method works only from its arguments and the connection it is
 * handed, and one instance can serve repeated runs.
 */
public class review360ExportLogic {
	
/**
 * Wraps the connection in a PCLDataLink and dispatches on the scrubbed methodCall parameter. Only
 * the value startCron leads to any work; a missing or different value returns the freshly built,
 * empty PamsData. Exceptions raised before dispatch propagate to the caller, while startCron traps
 * most of its own failures.
 */
public PamsData makeCalls(HashMap param, 
						  Connection con,
						  com.belbetec.PamsDataTypes.Types.secAdd sa)
						  throws Exception{
		
		PamsData pd = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		// The version label is printed on every call, so the console shows which build handled the
		// request.
		System.out.println("INSIDE OF review360ExportLogic"+" - version:  "+getVersion());
		String methodCallS = "";

		// methodCall is optional; without it methodCallS stays empty and no branch below matches.
		if(param.containsKey("methodCall")){
			methodCallS = StringUtil.scrub((String)param.get("methodCall"));
		
		}
			
			if(methodCallS.equals("startCron")){
				pd = startCron(param,dlink,sa);
			}

		return pd;
}

/**
 * Runs the whole export for the district named in inHM. It resolves the current year, loads the
 * district's settings and the optional employee list, then calls the five builders, each in its
 * own try block, so a failure in one does not stop the files after it. The returned PamsData has
 * the single header error and one row holding an error text, which is empty when no uncaught
 * exception occurred. Apart from the student ids, the builders' return values are not inspected.
 */
public PamsData startCron(HashMap inHM,
						  PCLDataLink dlink,
						  com.belbetec.PamsDataTypes.Types.secAdd SA){
	
		PamsData rPD = new PamsData();
		
		// headV and dataV are copied into rPD with clone, so appending to them later does not
		// change what was already stored.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		// The header is set before the try so that every path returning rPD carries the error
		// column; the two early exits that build a new PamsData do not.
		headV.addElement("error");
		rPD.set_HEADER((Vector)headV.clone());
		
		String errorS = "";
		
		try{
			// The teacher filter starts as true and the five output file names are fixed; the
			// settings read from weboptions below can change only the filter and the other
			// strings.
			String yearS = "";
			String districtS = "";
			String schoollistS = "";
			String exportpathS = "";
			String objfunctlistS = "";
			String gradelevelsS = "";
			String teachersonlyS = "true";				
			String teafilenameS = "User.csv";
			String stufilenameS = "Student.csv";
			String coursesectionfilenameS = "CourseSection.csv";
			String coursesectionteafilenameS = "CourseSectionUser.csv";
			String coursesectionstufilenameS = "CourseSectionStudent.csv";
			String empidlist_locationS = "";
			String empid_filenameS = "";
			String empidlistS = "";
			
			// A failed year lookup is logged and leaves yearS empty; the run still continues and
			// the queries then bind an empty year.
			getCurrYear gy = null;
			try{
				gy = new getCurrYear(dlink.getConnection());
				yearS = StringUtil.scrub(gy.getDate());
				
			}catch(Exception e){
				e.printStackTrace();
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							  				  "review360ExportLogic.startCron", 
							  				  e.getMessage()+"  Problem getting the current year",
							  				  e.getStackTrace());
				}
			}
			gy = null;
			
			try{
				// A non-string district value makes the cast throw, which is logged and leaves
				// districtS empty so the check below stops the run.
				districtS = StringUtil.scrub((String)inHM.get("district"));
			}catch(Exception e){
				e.printStackTrace();
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							  				  "review360ExportLogic.startCron", 
							  				  e.getMessage()+"  Problem getting the district from the hashmap",
							  				  e.getStackTrace());
				}
			}
			
			// Without a district no query can be filtered, so the message becomes the only row
			// under the error header.
			if(districtS.equals("")){
				System.out.println("review360ExportLogic->startCron ::: No district value was found...can not continue");
				dataV.addElement("review360ExportLogic->startCron ::: No district value was found...can not continue");
				rPD.set_ROWS((Vector)dataV.clone());
				return rPD;
			}
			
			// All further settings come from this district's weboptions rows. An empty map,
			// including one left empty by a failed query, ends the run with a freshly constructed
			// PamsData instead of rPD.
			HashMap weboptsHM = getWebOptionValues(districtS,dlink,SA);
			if(weboptsHM == null){
				weboptsHM = new HashMap();
			}
			if(weboptsHM.isEmpty()){
				return new PamsData();
			}
			// schoolmap optionally limits every query to a list of schools; when it is absent, all
			// schools of the district are exported.
			if(weboptsHM.containsKey("schoolmap")){
				//get the schools list for mapping
				schoollistS = StringUtil.scrub((String)weboptsHM.get("schoolmap"));
			}
			HashMap schmapHM = new HashMap();
			if(!schoollistS.equals("")){
				try{
					// A list that already contains a single quote is taken as preformatted and
					// left as it is; otherwise formatCSV reshapes it for the SQL in-lists. A
					// formatting failure is only printed and keeps the raw text.
					if(!schoollistS.contains("'")){
						schoollistS = StringUtil.formatCSV(schoollistS);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(weboptsHM.containsKey("exportlocation")){
				exportpathS = StringUtil.scrub((String)weboptsHM.get("exportlocation"));
			}
			
			// The export path is required, since every file is written beneath it; without it the
			// run stops before any query.
			if(exportpathS.equals("")){
				System.out.println("No export path was found for the review360 export, stopping the program");
				return new PamsData();
			}
			
			// The object-function list is passed on unformatted here; buildTeacherDataFile applies
			// the same quote check and formatting before using it.
			if(weboptsHM.containsKey("objfuncts")){
				objfunctlistS = StringUtil.scrub((String)weboptsHM.get("objfuncts"));
			}
			
			// Grade levels are formatted whenever they are non-empty, with no quote check unlike
			// the school list, and they narrow only the student query.
			if(weboptsHM.containsKey("grades")){
				gradelevelsS = StringUtil.scrub((String)weboptsHM.get("grades"));
				try{
					if(!gradelevelsS.equals("")){
						gradelevelsS = StringUtil.formatCSV(gradelevelsS);
					}
				}catch(Exception e){
					e.printStackTrace();
					if(SA != null){
						miscLogFile.logStackTrace(SA.getUserName(), 
								  				  "review360ExportLogic.startCron", 
								  				  e.getMessage()+"  Problem getting reading the grade levels from weboptions from the hashmap",
								  				  e.getStackTrace());
					}
				}
				
			}
			
			// The builders compare this value to the exact text true, so any other value turns the
			// teacher filter off.
			if(weboptsHM.containsKey("teachersonly")){
				teachersonlyS = StringUtil.scrub((String)weboptsHM.get("teachersonly"));
			}
			
			if(weboptsHM.containsKey("empidlist_location")){
				empidlist_locationS = StringUtil.scrub((String)weboptsHM.get("empidlist_location"));
			}
			
			// The file name is read only when a location is set, so both settings must be present
			// before the list file is opened.
			if(!empidlist_locationS.equals("")){
				if(weboptsHM.containsKey("empidlist_filename")){
					empid_filenameS = StringUtil.scrub((String)weboptsHM.get("empidlist_filename"));
				}
			}
			
			try{
				// The path is the location and file name joined with no separator, so the location
				// must end with one; a location of /data/ and a name of ids.csv give
				// /data/ids.csv.
				if((!empidlist_locationS.equals("")) && (!empid_filenameS.equals(""))){
					FileReader fr = null;
					BufferedReader br = null;
					try{
						fr = new FileReader(empidlist_locationS+empid_filenameS);
						br = new BufferedReader(fr);
						// Only the local FileReader handle is cleared; the BufferedReader still
						// wraps it, and closing br later closes both.
						fr = null;
					}catch(FileNotFoundException e){
						if(SA != null){
							miscLogFile.logStackTrace(SA.getUserName(), 
									  				  "review360ExportLogic.startCron", 
									  				  e.getMessage()+"  Problem running the 'review360' cron...employee id list file not found",
									  				  e.getStackTrace());
						}
						// A missing list file stops the whole export rather than exporting every
						// employee, because errorS is set here and returned below.
						try{
							br.close();
							br = null;
						}catch(Exception e1){}
						System.out.println("review360 export Error reading in the path for the employee ids (empidlist_locationS+empid_filenameS) is:  "+empidlist_locationS+empid_filenameS);
						System.out.println("stopping the export");
						errorS = e.toString()+" ::: review360 file not found export error reading in the path for the employee ids (empidlist_locationS+empid_filenameS) is:  "+empidlist_locationS+empid_filenameS;
					
					}catch(Exception e2){
						if(SA != null){
							miscLogFile.logStackTrace(SA.getUserName(), 
									  				  "review360ExportLogic.startCron", 
									  				  e2.getMessage()+"  Problem running the 'review360' cron...employee id list file not found exception",
									  				  e2.getStackTrace());
						}
						System.out.println("review360 export - path for employee id data (empidlist_locationS+empid_filenameS) is:  "+empidlist_locationS+empid_filenameS);
						System.out.println("stopping the export");
						errorS = e2.toString()+" ::: review360 export error reading in the path for the employee ids exception (empidlist_locationS+empid_filenameS) is:  "+empidlist_locationS+empid_filenameS;
					}
					// Either open failure returns here, with the error text as the only row,
					// before any file is built.
					if(!errorS.equals("")){
						try{
	
							dataV.addElement(errorS);
							rPD.set_ROWS((Vector)dataV.clone());
	
						}catch(Exception e){
							e.printStackTrace();
							if(SA != null){
								miscLogFile.logStackTrace(SA.getUserName(), 
										  				  "review360ExportLogic.startCron", 
										  				  e.getMessage()+"  Problem getting storing the export information in the pams data object",
										  				  e.getStackTrace());
							}
						}					
						return rPD;
					}
	
					// Each line is split on commas, and every non-blank token is appended after a
					// comma, so the ids may be spread over any number of lines. Lines holding A1,
					// A2 and A3 build ,A1,A2,A3 before the leading comma is cut below.
					String line = "";
					while((line = br.readLine()) != null){
						PCLPamsTokenizer idtok = new PCLPamsTokenizer(line,",");
						while(idtok.hasMoreTokens()){
							String eidS = StringUtil.scrub(idtok.nextToken());
							if(!eidS.equals("")){
								empidlistS = empidlistS+","+eidS;
							}
						}
						idtok = null;
					}
					// Removes the comma that precedes the first id; an empty file leaves
					// empidlistS empty, and then no employee filter is applied anywhere.
					if(empidlistS.startsWith(",")){
						empidlistS = empidlistS.substring(1);
					}
					try{
						br.close();
						br = null;
					}catch(Exception e){}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
				
			
			// The id list is reformatted by formatCSV, with false as its second argument, before
			// the builders paste it into their in-lists.
			if(!empidlistS.equals("")){
				empidlistS = StringUtil.formatCSV(empidlistS,false);
			}
			
			// The settings map is dropped once every value it held has been copied into locals.
			weboptsHM = null;
			
			System.out.println("");
			System.out.println("IN Review 360 export...exportpathS is:  ("+exportpathS+")");
			System.out.println("IF THE EXPORT PATH IS 'tmp' THEN NEED TO VERIFY THE WEBOPTIONS ENTRY FOR PARAMETER 'exportpath'");
			System.out.println("");
			
			// currdate is today in a two-digit month, two-digit day and four-digit year pattern; a
			// formatting failure leaves it empty, and it is only handed to the teacher builder.
			String currdate = "";
			try{
				SimpleDateFormat dateform = new SimpleDateFormat();
				String dateformat = "MM/dd/yyyy";
				GregorianCalendar realDate = new GregorianCalendar();
				dateform.applyPattern(dateformat);
				currdate = dateform.format(realDate.getTime());
				currdate = currdate == null ? "" : currdate.trim();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			//generate the object code descriptions for the emp file
			HashMap objcodesHM = getObjDecriptions();
			// The teacher file's result flag is not examined; a failure shows only in the printed
			// and logged messages.
			try{
				buildTeacherDataFile(yearS,districtS,schoollistS,SA,dlink,teafilenameS,exportpathS,currdate,objcodesHM,objfunctlistS,teachersonlyS,empidlistS);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// This vector carries the student ids read by the student builder into the
			// section-student builder. It stays non-null on every path, so the later contains
			// checks always have a vector to search.
			Vector sidnoschoolsV = new Vector(1,1);
			try{
				// Unlike the other builders, stuPD's rows are student id strings, not a status
				// flag.
				PamsData stuPD = buildStudentData(yearS,districtS,schoollistS,SA,dlink,stufilenameS,exportpathS,gradelevelsS,empidlistS);
				if(stuPD == null){
					stuPD = new PamsData(new Vector(1,1),new Vector(1,1));
				}
				// Only a non-empty result replaces the empty id vector created above.
				if(stuPD.getRowCount() > 0){
					try{
						//the rows returned are the student ids written to the student file,
						//they limit the records of the course section student file
						sidnoschoolsV = stuPD.get_ROWS();
						if(sidnoschoolsV == null){
							sidnoschoolsV = new Vector(1,1);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				else{
					System.out.println("review360ExportLogic->startCron ::: No information was returned from the method 'buildStudentData'");
				}
				stuPD = null;
				if(sidnoschoolsV == null){
					sidnoschoolsV = new Vector(1,1);
				}
				// With no ids every schedule row is filtered out, so the section-student file is
				// written with only its header.
				if(sidnoschoolsV.isEmpty()){
					System.out.println("********************");
					System.out.println("THE VECTOR STORING THE STUDENT'S SIDNOS + SCHOOLS IS EMPTY FOR YEAR:  ("+yearS+")...NO SCHEDULE DATA CAN BE BUILT");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			//end student file build process
			
			try{
				// The two course-section builders do not use the student ids; they filter only by
				// school list, teacher flag and employee list.
				buildCourseSectionData(yearS,districtS,schoollistS,SA,dlink,coursesectionfilenameS,exportpathS,teachersonlyS,empidlistS);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				buildCourseSectionTeaData(yearS,districtS,schoollistS,SA,dlink,coursesectionteafilenameS,exportpathS,teachersonlyS,empidlistS);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				// Runs last because it needs the ids collected by the student builder.
				buildCourseSectionStuData(yearS,districtS,schoollistS,SA,dlink,coursesectionstufilenameS,exportpathS,sidnoschoolsV,empidlistS);
			}catch(Exception e){
				e.printStackTrace();
			}

		}catch(Exception e){
			// Any exception not caught by an inner block ends the run here, and its message
			// becomes the returned error text.
			e.printStackTrace();
			System.out.println("review360ExportLogic->startCron ::: Problem running the 'review360' cron");
			errorS = e.getMessage()+"  Problem running the 'review360' cron"; 
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
						  				  "review360ExportLogic.startCron", 
						  				  e.getMessage()+"  Problem running the 'review360' cron",
						  				  e.getStackTrace());
			}
		}	
		
		// The error text, empty after a full run, is stored as the single row; the builders and
		// callers treat an empty first row as success.
		try{

		dataV.addElement(errorS);
		rPD.set_ROWS((Vector)dataV.clone());

		}catch(Exception e){
			e.printStackTrace();
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
						  				  "review360ExportLogic.startCron", 
						  				  e.getMessage()+"  Problem getting storing the export information in the pams data object",
						  				  e.getStackTrace());
			}
		}
		
		return rPD;
	
}

/**
 * Writes the staff file, one row per distinct employee, school and object code, holding id, last
 * and first name, email, school code and a user type looked up in objcodesHM. Staff must hold a
 * position at one of the district's sites that is current today, belong to the district and have
 * no leave date on or before today. The teacher flag, school list, object-function list and
 * employee list narrow this further. It returns a PamsData whose header is buildokBool and whose
 * rows hold that flag.
 */
private PamsData buildTeacherDataFile(String yearS,
								  String districtS,
								  String schoollistS,
								  com.belbetec.PamsDataTypes.Types.secAdd SA,
								  PCLDataLink dlink,
								  String outfilenameS,
								  String exportpathS,
								  String currdate,
								  HashMap objcodesHM,
								  String objfunctlistS,
								  String teachersonlyS,
								  String empidlistS){

		PamsData rPD = new PamsData();
		// headV names the single result column; the flag is appended to dataV once the outcome is
		// known.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("buildokBool");
		boolean buildokBool = false;

		boolean success = false;
		try{
			if(!exportpathS.equals("")){
				System.out.println("review360ExportLogic->buildTeacherDataFile ::: GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  "+exportpathS);
				// mkdirs creates any missing folders of the export path. Its result is replaced by
				// true, so success remains false only when exportpathS is empty.
				success = (new File(exportpathS)).mkdirs();
				success = true;
			}

		}catch(Exception e){
			e.printStackTrace();
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										 "review360ExportLogic.buildTeacherDataFile", 
										 e.getMessage()+"  Problem creating the 'folder' to export the review360 data to",
										 e.getStackTrace());
			}
			try{
				dataV.addElement(buildokBool);
				rPD.set_HEADER((Vector)headV.clone());
				rPD.set_ROWS((Vector)dataV.clone());
			}catch(Exception e2){
				e2.printStackTrace();
				System.out.println("review360ExportLogic->buildTeacherDataFile ::: Problem building the error to return for the 'teacher file' export location creation process.");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							 			 	  "review360ExportLogic.buildTeacherDataFile", 
							 			 	  e2.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process.",
							 			 	  e2.getStackTrace());
				}
			}
			return rPD;
		}
		
		// With an empty path, the false flag is returned before any query runs.
		if(success == false){
			try{
			System.out.println("review360ExportLogic->buildTeacherDataFile ::: Program did NOT successfully build the export path:  ("+exportpathS+")");
			dataV.addElement(buildokBool);
			rPD.set_HEADER((Vector)headV.clone());
			rPD.set_ROWS((Vector)dataV.clone());
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("review360ExportLogic->buildTeacherDataFile ::: Problem building the error to return for the 'teacher file' export location creation process result.");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							 			 	  "review360ExportLogic.buildTeacherDataFile", 
							 			 	  e.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process result.",
							 			 	  e.getStackTrace());
				}
			}
			return rPD;
		}

		
		try{
			Vector exportdataV = new Vector(1,1);
			// The inputs are scrubbed again here, so the builder does not rely on the caller
			// having done so.
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			outfilenameS = StringUtil.scrub(outfilenameS);
			exportpathS = StringUtil.scrub(exportpathS);
			String centuryyrS = "";
			try{
				// The position table is matched on a year made from 20 followed by the first two
				// characters of yearS; a yearS starting with 14 gives 2014. A yearS shorter than
				// two characters throws, leaving centuryyrS empty.
				centuryyrS = "20"+yearS.substring(0,2);
			}catch(Exception getcentyr){
				getcentyr.printStackTrace();
			}
			centuryyrS = centuryyrS.trim();
			
			//check to make sure that the objfunctlistS is not an empty object
			//and that it is formatted correctly within single quotes
			try{
				// A null list becomes empty, which drops the object-function condition from the
				// query entirely.
				objfunctlistS = objfunctlistS == null ? "" : objfunctlistS.trim();
				if(!objfunctlistS.equals("")){
					if(!objfunctlistS.contains("'")){
						objfunctlistS = StringUtil.formatCSV(objfunctlistS);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// With the teacher filter on, the resource table is inner-joined, so staff without a
			// qualifying section row drop out. Otherwise a left outer join keeps them with null
			// resource columns.
			String resojoinS = " left outer join ";
			if(teachersonlyS.equals("true")){
				resojoinS = " join ";
			}
			// The email is the first of the three address slots whose type is 02 and whose value
			// is non-blank, checked in the order 1, 2, 3; when none qualifies, peemail is null. A
			// position counts only if it has begun and its end date has not arrived.
			String selS = ("select distinct pesid,pefirstname,pelastname,reschool,obj,site,case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'') "+
						" then btrim(peemail3) end as peemail from personalinfo as P join pesitpos as S on (S.site like ? and S.schoolyr=? and S.ref=P.recnum "+
						"and ((begindate IS NULL OR begindate <= current_date) "+
						"and (enddate IS NULL OR enddate > current_date)) ");
			// Object and function codes are compared as one concatenated string, so each list
			// entry must be the object code immediately followed by the function code.
			if(!objfunctlistS.equals("")){
				selS = selS+"and obj||func in ("+objfunctlistS+") ";
			}
			// The resource row must share the year and district, and its district plus school must
			// equal the position's site, which ties each section to the staff member's position.
			selS = selS+") "+resojoinS+" resource as R on (R.reyear=? "+
						"and R.redistrict=? and R.restaffnum=P.pesid and R.redistrict||R.reschool=S.site ";
			if(!schoollistS.equals("")){
				selS = selS+"and reschool in ("+schoollistS+") ";
			}
			if(teachersonlyS.equals("true")){
				//only export the  teachers to the teacher/emp file
				selS = selS+"and (regp1+regp2+regp3+regp4>0) ";
			}
			if(!empidlistS.equals("")){
				selS = selS+" and restaffnum in ("+empidlistS+") ";
			}
			// The personal record must belong to the district, have a non-blank staff id, and have
			// either no leave date or one after today.
			selS = selS+" ) where pedistrict=? and (pesid is not null and pesid<>'') "+
						"and (peleavedate IS NULL OR peleavedate > current_date) "; 
			
			// The employee filter appears both in the join and in the outer where clause, so with
			// the outer join it still removes staff who are not on the list.
			if(!empidlistS.equals("")){
				selS = selS+" and pesid in ("+empidlistS+") ";
			}
			// Every list is pasted into the text, so only five placeholders exist, bound in text
			// order: site prefix, century year, year, resource district, personal district. With
			// district 123 the first binds 123%, which matches every site that starts with the
			// district code.
			PreparedStatement pPS = dlink.prepareStatement(selS, true);
			pPS.setString(1, districtS+"%");
			pPS.setString(2, centuryyrS);
			pPS.setString(3, yearS);
			pPS.setString(4, districtS);
			pPS.setString(5, districtS);
			ResultSet pRS = pPS.executeQuery();
			if(!(pRS==null)){
				pRS.beforeFirst();
				Vector existsV = new Vector(1,1);
				// A null code map leaves every user type empty rather than failing.
				if(objcodesHM == null){
					objcodesHM = new HashMap();
				}
				while(pRS.next()){
					try{
						String idS = StringUtil.scrub(pRS.getString("pesid"));
						String fnameS = StringUtil.scrub(pRS.getString("pefirstname"));
						String lnameS = StringUtil.scrub(pRS.getString("pelastname"));
						String emailS = StringUtil.scrub(pRS.getString("peemail"));
						String schS = StringUtil.scrub(pRS.getString("reschool"));
						String objS = StringUtil.scrub(pRS.getString("obj"));
						try{
							// With the outer join reschool can be null; the school is then cut
							// from the site after the district prefix, so district 123 and site
							// 123045 give 045.
							if(schS.equals("")){
								schS = StringUtil.scrub(StringUtil.scrub(pRS.getString("site")).substring(districtS.length()));
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						//get the value of the object code which we are mapping to a description for the
						//'user type'
						String emptypeS = "";
						try{
							if(!objcodesHM.isEmpty()){
								if(objcodesHM.containsKey(objS)){
									emptypeS = StringUtil.scrub((String)objcodesHM.get(objS));
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						//add only those distinct id+school+obj
						if(!existsV.contains(idS+schS+objS)){
							// The query is distinct over more columns than this key, site among
							// them, so the same employee, school and object can arrive more than
							// once; only the first is kept.
							existsV.add(idS+schS+objS);
							// The column order must match theadersV below, because exportVector
							// writes values by position under the headers.
							Vector rowV = new Vector(1,1);
							rowV.addElement(idS);
							rowV.addElement(lnameS);
							rowV.addElement(fnameS);
							rowV.addElement(emailS);
							rowV.addElement(schS);
							rowV.addElement(emptypeS);
							exportdataV.add((Vector)rowV.clone());
							rowV = null;
						}
					}catch(Exception e){
						e.printStackTrace();
						// A failure on one row stops the reading loop, keeping the rows collected
						// so far instead of skipping only the bad row.
						break;
					}
				}
				existsV = null;
			}
			// Each close sits in its own try, so a failure closing the statement does not skip
			// closing the result set.
			try{
				if(pPS != null){
					pPS.close();
					pPS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(pRS != null){
					pRS.close();
					pRS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Six headers, one for each value placed in rowV, in the same order.
			Vector theadersV = new Vector(1,1);
			theadersV.addElement("Employee Number");
			theadersV.addElement("Last Name");
			theadersV.addElement("First Name");
			theadersV.addElement("Email");
			theadersV.addElement("School Code");
			theadersV.addElement("User Type");
			if(exportdataV == null){
				exportdataV = new Vector(1,1);
			}
			// An empty data set still reaches exportVector, which then writes a file holding only
			// the header row, and the flag ends true below.
			if(exportdataV.size() < 1){
				buildokBool = false;
			}
			// exportVector reports failure through the text in its first row instead of throwing;
			// the checks below read that text.
			PamsData ePD = exportVector(outfilenameS,exportdataV,theadersV,exportpathS,SA);
			exportdataV = null;
			theadersV = null;
			if(ePD == null){
				ePD = new PamsData();
			}
			try{
				// The flag becomes true when the first row is empty or absent, and stays false
				// when that row holds a message.
				if(ePD.getRowCount() > 0){
					Vector eV = ePD.get_ROWS();
					if(eV == null){
						eV = new Vector(1,1);
					}
					//the first row holds the export error message, it is empty on success
					if(eV.size() > 0){
						String errorS = eV.elementAt(0).toString();
						if(errorS == null){
							errorS = "";
						}
						errorS = errorS.trim();
						if(!errorS.equals("")){
							//if there is a value in the error variable then set the built OK flag to failure
							try{
								dataV.addElement(false);
								rPD.set_HEADER((Vector)headV.clone());
								rPD.set_ROWS((Vector)dataV.clone());
							}catch(Exception e){
								e.printStackTrace();
								System.out.println("review360ExportLogic->buildTeacherDataFile ::: Problem getting the error returned from call to export the teacher file data");
								if(SA != null){
									miscLogFile.logStackTrace(SA.getUserName(), 
						 			 	  					  "review360ExportLogic.buildTeacherDataFile", 
						 			 	  					  e.getMessage()+"  Problem getting the error returned from call to export the teacher file data",
						 			 	  					  e.getStackTrace());
								}
							}
						}
						else{
							buildokBool = true;
						}
					}
					else{
						buildokBool = true;
					}
				}
				else{
					buildokBool = true;
				}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("review360ExportLogic->buildTeacherDataFile ::: Problem processing the master schedule records");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
											  "review360ExportLogic.buildTeacherDataFile", 
											  e.getMessage()+"  Problem processing the master schedule records",
											  e.getStackTrace());
				}
			}
			ePD = null;
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->buildTeacherDataFile ::: Problem building the master schedule records");
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										  "review360ExportLogic.buildTeacherDataFile", 
										  e.getMessage()+"  Problem building the master schedule records",
										  e.getStackTrace());
			}
		}
		
		// The final flag is appended to dataV and stored as the rows under the buildokBool header.
		try{
			dataV.addElement(buildokBool);
			rPD.set_HEADER((Vector)headV.clone());
			rPD.set_ROWS((Vector)dataV.clone());
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->buildTeacherDataFile ::: Problem storing the master schedule 'built ok' flag");
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										  "review360ExportLogic.buildTeacherDataFile", 
										  e.getMessage()+"  Problem storing the master schedule 'built ok' flag",
										  e.getStackTrace());
			}
		}
		dataV = null;
		headV = null;
		return rPD;
}

/**
 * Writes the student file, 59 columns per student: identity, six race flags, ESL, bilingual and
 * special education flags, IEP date, school and grade codes, three disability codes, and up to
 * three guardians of 13 columns each. Students are those of the year and district with no leave
 * date before today, limited by school list, grade list and, when an employee list exists, to
 * students scheduled into the listed staff's sections. The rows of the returned PamsData are the
 * distinct student ids read, which startCron passes on to the section-student builder.
 */
private PamsData buildStudentData(String yearS,
								  String districtS,
								  String schoollistS,
								  com.belbetec.PamsDataTypes.Types.secAdd SA,
								  PCLDataLink dlink,
								  String outfilenameS,
								  String exportpathS,
								  String gradelevelsS,
								  String empidlistS){

		PamsData rPD = new PamsData();
		Vector dataV = new Vector(1,1);
		Vector sidnosV = new Vector(1,1);
		boolean buildokBool = false;
		

		boolean success = false;
		try{
			if(!exportpathS.equals("")){
				System.out.println("review360ExportLogic->buildStudentData ::: GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  "+exportpathS);
				// As in the other builders, the path is created if missing, and the early return
				// below happens only for an empty path; it returns an empty id list, so the
				// section-student file will hold only a header.
				success = (new File(exportpathS)).mkdirs();
				success = true;
			}

		}catch(Exception e){
			e.printStackTrace();
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										 "review360ExportLogic.buildStudentData", 
										 e.getMessage()+"  Problem creating the 'folder' to export the review360 data to",
										 e.getStackTrace());
			}
			try{
				rPD.set_ROWS((Vector)sidnosV.clone());
			}catch(Exception e2){
				e2.printStackTrace();
				System.out.println("review360ExportLogic->buildStudentData ::: Problem building the error to return for the 'teacher file' export location creation process.");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							 			 	  "review360ExportLogic.buildStudentData", 
							 			 	  e2.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process.",
							 			 	  e2.getStackTrace());
				}
			}
			return rPD;
		}
		
		if(success == false){
			try{
			System.out.println("review360ExportLogic->buildStudentData ::: Program did NOT successfully build the export path:  ("+exportpathS+")");
			rPD.set_ROWS((Vector)sidnosV.clone());
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("review360ExportLogic->buildStudentData ::: Problem building the error to return for the 'teacher file' export location creation process result.");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							 			 	  "review360ExportLogic.buildStudentData", 
							 			 	  e.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process result.",
							 			 	  e.getStackTrace());
				}
			}
			return rPD;
		}

		
		try{
			Vector exportdataV = new Vector(1,1);
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			outfilenameS = StringUtil.scrub(outfilenameS);
			exportpathS = StringUtil.scrub(exportpathS);
			
			// Birth dates are formatted in SQL as month, day and year separated by slashes, with
			// month and day padded to two digits, so month 3 and day 7 appear as 03/07 ahead of
			// the year. The guardian, father and mother column groups are fetched for
			// getGuardValues.
			String selS = ("select distinct stschool,stsidno,stlname,stfname,stethnic,stsethnic,stgender,stgrade,sthphone,"+
						"stlanguagecode, sthomelangcode, stnativelangcode, stenglishprof, "+
						"stoproflang0, stoproflang1, stoproflang2, stoproflang3, "+
						"stoproflang4,"+
						"stgrelationship,stgfname,stglname,stgemail,stgaddress1,stgaddress2,stgcity,stgstate,stgzip,stghomeph,stghomeph1,stgcellph,stgcellph1,stgworkph,stgworkph1,"+
						"stffname,stflname,stfemail,stfaddress1,stfaddress2,stfcity,stfstate,stfzip,stfhomeph,stfhomeph1,stfcellph,stfcellph1,stfworkph,stfworkph1,"+
						"stmfname,stmlname,stmemail,stmaddress1,stmaddress2,stmcity,stmstate,stmzip,stmhomeph,stmhomeph1,stmcellph,stmcellph1,stmworkph,stmworkph1,"+
						"(case when date_part('month',stbirthdate) < 10 then '0' else '' end || date_part('month',stbirthdate)) " +
						" || '/' || " +
						" (case when date_part('day',stbirthdate) < 10 then '0' else '' end || date_part('day',stbirthdate)) " +
						"|| '/' || date_part('year',stbirthdate) as stbirthdate " +
						"FROM stu0001 ");
			// With an employee list, students are joined to schedule and section rows taught by
			// those staff. A student in several such sections yields several rows, which the
			// distinct select and existsV reduce to one output row.
			if(!empidlistS.equals("")){
				selS = selS+"join schedprd on (scyear=styear and scdistrict=stdistrict and scschool=stschool and scsidno=stsidno) join resource on (reyear=styear and redistrict=stdistrict and reschool=stschool and resection=scsec and restaffnum in ("+empidlistS+")) ";
			}
			selS = selS+"WHERE styear=? AND stdistrict=? AND (stldate IS NULL OR stldate >= current_date) ";
			if(!schoollistS.equals("")){
				selS = selS+"and stschool in ("+schoollistS+") ";
			}
			if(!gradelevelsS.equals("")){
				selS = selS+"and stgrade in ("+gradelevelsS+") ";
			}
			// Ordering by school first means that, for an id found at two schools, the row with
			// the lower school code comes first, and only that row is written because existsV is
			// keyed by id alone.
			selS = selS+"ORDER BY stschool, stlname, stfname";
			// Two placeholders remain after the pasted lists: year, then district.
			PreparedStatement cPS = dlink.prepareStatement(selS,true);
			cPS.setString(1, yearS);
			cPS.setString(2, districtS);
			ResultSet cRS = cPS.executeQuery();
			if(cRS!=null){
				// asofdateD is today at midnight, obtained by formatting and parsing back the
				// current date; on failure the current instant is used. It is the reference date
				// for the special education lookup.
				Date asofdateD = null;
				try{
					SimpleDateFormat dateform = new SimpleDateFormat("MM/dd/yyyy");
					GregorianCalendar realDate = new GregorianCalendar();
					String currdate = dateform.format(realDate.getTime());
					currdate = currdate == null ? "" : currdate.trim();
					asofdateD = dateform.parse(currdate);
				}catch(Exception e){
					asofdateD = new Date();
				}				
				manReader manualLoader = new manReader();
				String engcodeS = "";
				//grab the english language code from the 'language' manual
				try{
					// Each manual line is a code, a space and a description; the first line whose
					// description is exactly English supplies engcodeS. When no such line exists,
					// engcodeS stays empty and the ESL test below compares against an empty
					// string.
					Vector languageV = manualLoader.getVector("language");
					if(languageV == null){
						languageV = new Vector(1,1); 
					}
					for(int l=0; l<languageV.size(); l++){
						//need to get the database code and the name from the 'languages' manual table
						String lineS = StringUtil.scrub(languageV.elementAt(l).toString());
						int spclocI = lineS.indexOf(" ",0);
						if(spclocI > -1){
							String codeS = lineS.substring(0,spclocI).trim();
							String langdescS = lineS.substring(spclocI+1).trim();
							//FIND ENGLISH AMONG THE LANGUAGES LIST
							if(langdescS.equals("English")){
								engcodeS = codeS;
								codeS = null;
								langdescS = null;
								lineS = null;
								break;
							}
							codeS = null;
							langdescS = null;
						}
						lineS = null;
					}
					languageV = null;
				}catch(Exception e){
					e.printStackTrace();
				}
				manualLoader = null;
				
				// Relationship codes accepted for the guardian slot; the test is a substring check
				// against this comma list, so a code is padded to two characters before it is
				// checked.
				String guardrelcodesS = "01,06,11,12,13";
				
				//bilingual
				isInCodeStore bilprogsCS = null;
				try{
					// The bilingual lookup is built once per run for the district's PROGRAMS codes
					// matching '04' and then queried per student; if building it fails, every
					// student is reported as not bilingual.
					bilprogsCS = new isInCodeStore(new Date(),dlink.getConnection(),districtS,"PROGRAMS","'04'");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				//special ed
				isSped jsped = null;
				try{
					// The special education lookup is built once for asofdateD; if that fails,
					// every special education field stays False or empty.
					jsped = new isSped(asofdateD,dlink.getConnection());
				}catch(Exception e){
					e.printStackTrace();
				}
				
				String disabcodesS = "01,04,07,05,08,12,13,14,18,25,20,11,28,07,16,19";
				
				// existsV holds the ids already written, so each student yields one row even when
				// the query returns the same id again.
				Vector existsV = new Vector(1,1);
				
				cRS.beforeFirst();
				while(cRS.next()){
					//grab the stsidno, add it to the sidno vector
					String sidnoS = StringUtil.scrub(cRS.getString("stsidno"));
					// Every id is collected here, before the existsV check, and this list is what
					// the section-student builder matches against.
					if(!sidnosV.contains(sidnoS)){
						sidnosV.addElement(sidnoS);
					}
					//grab the last/first name
					String lnameS = StringUtil.scrub(cRS.getString("stlname"));
					String fnameS = StringUtil.scrub(cRS.getString("stfname"));
					
					//grab the gender
					String genderS = StringUtil.scrub(cRS.getString("stgender"));
					
					//grab the school code
					String schS = StringUtil.scrub(cRS.getString("stschool"));
					// School codes are left-padded with zeros to three characters, so 5 becomes
					// 005, the same padding the section builders apply, keeping the files' school
					// codes consistent.
					if(!schS.equals("")){
						while(schS.length() < 3){
							schS = "0"+schS;
						}
					}
					
					//grab the grade code
					String stugdS = StringUtil.scrub(cRS.getString("stgrade"));
					// A one-character grade gets one leading zero, so 9 becomes 09; longer grades
					// are unchanged.
					if(!stugdS.equals("")){
						if(stugdS.length() < 2){
							stugdS = "0"+stugdS;
						}
					}
					
					//grab the birth date
					String birthdateS = StringUtil.scrub(cRS.getString("stbirthdate"));
					
					// Flags are written as the literal strings True and False. tertdisabS is never
					// assigned another value, so the tertiary disability column is always empty.
					String iepdateS = "";
					String isESLS = "False";
					String isbilingualS = "False";
					String isspedS = "False";
					String primdisabcodeS = "";
					String secdisabcodeS = "";
					String tertdisabS = "";
					
					//check to see if the student would be ESL
					String langcodeS = StringUtil.scrub(cRS.getString("stlanguagecode"));
					String homelangS = StringUtil.scrub(cRS.getString("sthomelangcode"));
					String nativelangS = StringUtil.scrub(cRS.getString("stnativelangcode"));
					String engprofcodeS = StringUtil.scrub(cRS.getString("stenglishprof"));
					String othlangprof0S = StringUtil.scrub(cRS.getString("stoproflang0"));
					String othlangprof1S = StringUtil.scrub(cRS.getString("stoproflang1"));
					String othlangprof2S = StringUtil.scrub(cRS.getString("stoproflang2"));
					String othlangprof3S = StringUtil.scrub(cRS.getString("stoproflang3"));
					String othlangprof4S = StringUtil.scrub(cRS.getString("stoproflang4"));
					
					String RaceAmericanIndianS = "False";
					String RaceAsianS = "False";
					String RaceAfricanAmericanS = "False";
					String RacePacificS = "False";
					String RaceWhiteS = "False";
					String RaceHispanicS = "False";
					
					//the student is ESL when none of the language, home language or native language
					//codes are English but one of the other proficient languages is English
					if(!langcodeS.equals(engcodeS) && !homelangS.equals(engcodeS) && !nativelangS.equals(engcodeS)){
						// For an English code of E, language, home and native codes of S, S and F
						// with a fourth proficient language of E give True. Any of the first three
						// codes equal to E gives False, whatever the proficient languages hold.
						if((othlangprof0S.equals(engcodeS) || othlangprof1S.equals(engcodeS) || othlangprof2S.equals(engcodeS) || othlangprof3S.equals(engcodeS) || othlangprof4S.equals(engcodeS))){
							isESLS = "True";
						}
					}
					
					//check to see if the student is a 'bilingual' student
					try{
						// bilprogsCS is null when its construction failed above; the student then
						// stays False.
						if(bilprogsCS != null){
							if(bilprogsCS.isInCodeStore(sidnoS)){
								isbilingualS = "True";
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					//check to see if the student is an 'special ed' student
					if(jsped != null){
						try{
							// A student flagged by the lookup also gets an IEP date; a failure
							// reading the date leaves it empty but keeps the flag.
							if(jsped.isSpedStudent(sidnoS)){
								isspedS = "True";
								//if the student has a special ed code they should have an iep date
								try{
									iepdateS = StringUtil.scrub(jsped.getSpedStudentIEPDate(sidnoS));
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						//get the 'primary' '2-letter' disability codes.  this is the 
						//first and second character in the exceptionality code grabbed
						//from 'getSpedStudentExcept'
						try{
							// Only the first two characters of each exception code are kept, so
							// 05XY becomes 05; shorter values are kept whole.
							primdisabcodeS = StringUtil.scrub(jsped.getSpedStudentExcept(sidnoS));
							if(primdisabcodeS.length() >= 2){
								primdisabcodeS = primdisabcodeS.substring(0, 2);
							}
							secdisabcodeS = jsped.getSpedStudentSecExcept(sidnoS);
							if(secdisabcodeS.length() >= 2){
								secdisabcodeS = secdisabcodeS.substring(0, 2);
							}
							// A student the lookup did not flag is still marked True when either
							// disability code is non-empty.
							if(!isspedS.equals("True")){
								if(!(primdisabcodeS.equals("") && secdisabcodeS.equals(""))){
									isspedS = "True";
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
				
					// When one ethnicity field is blank it takes the other's value, so a single
					// filled field drives all six flags.
					String ethnicS = StringUtil.scrub(cRS.getString("stethnic"));
					String secondaryethnicS = StringUtil.scrub(cRS.getString("stsethnic"));
					if(ethnicS.equals("")){
						ethnicS = secondaryethnicS;
					}
					if(secondaryethnicS.equals("")){
						secondaryethnicS = ethnicS;
					}

					//0 White, 1 Black or African American, 2 Hispanic or Latino, 3 Asian,
					//4 American Indian or Alaska Native, 5 Native Hawaiian or Other Pacific Islander
					if(ethnicS.equals("0") || secondaryethnicS.contains("0")){
						// The primary field must equal the digit, while the secondary field is
						// only searched for it, so a secondary value holding several digits sets
						// several flags; primary 2 with secondary 0,3 marks Hispanic, White and
						// Asian.
						RaceWhiteS = "True";
					}
					if(ethnicS.equals("1") || secondaryethnicS.contains("1")){
						RaceAfricanAmericanS = "True";
					}
					if(ethnicS.equals("2") || secondaryethnicS.contains("2")){
						RaceHispanicS = "True";
					}
					if(ethnicS.equals("3") || secondaryethnicS.contains("3")){
						RaceAsianS = "True";
					}
					if(ethnicS.equals("4") || secondaryethnicS.contains("4")){
						RaceAmericanIndianS = "True";
					}
					if(ethnicS.equals("5") || secondaryethnicS.contains("5")){
						RacePacificS = "True";
					}
					
					//gather the guardian, father and mother last names to determine
					//which of them fill the primary, secondary and tertiary guardian slots
					String guardlnameS = StringUtil.scrub(cRS.getString("stglname"));
					String flnameS = StringUtil.scrub(cRS.getString("stflname"));
					String mlnameS = StringUtil.scrub(cRS.getString("stmlname"));
					
					//relationship codes:  01 Parent/Guardian, 06 Grandparent, 11 Father, 12 Mother, 13 Guardian

					//stores which fields ('G','F','M') fill each guardian position
					String primguardS = "";
					String secguardS = "";
					String tertguardS = "";
					//stores the relationship codes of the guardians in each position
					String primgtypeS = "";
					String secgtypeS = "";
					String tertgtypeS = "";
					
					//if the last name of the 'guardian' is NOT empty then...
					if(!guardlnameS.equals("")){
						//mark the primary guardian as 'guardian'
						primguardS = "G";
						// A one-character relationship is padded, so 1 becomes 01 and can match
						// the two-digit entries of guardrelcodesS.
						String relationshipS = StringUtil.scrub(cRS.getString("stgrelationship"));
						if(!relationshipS.equals("")){
							if(relationshipS.length() < 2){
								relationshipS = "0"+relationshipS;
							}
						}
						//only keep the relationship code when it is one of the known guardian codes
						if((!relationshipS.equals("")) && (guardrelcodesS.contains(relationshipS))){
							// A relationship outside the accepted list leaves primgtypeS empty,
							// and the check after the else block then sets it to 13.
							primgtypeS = relationshipS;
							//check to see if we just assigned a 'F' or 'M' to the primgtypeS so that 
							//we can properly represent that in the 'primguardS' value
							if(primgtypeS.equals("11")){
								primguardS = "F";
							}
							else{
								if(primgtypeS.equals("12")){
									primguardS = "M";
								}
							}
						}
					}
					//otherwise use the father, then the mother as the primary guardian
					else{
						// Without a guardian last name, the father fills the primary slot when his
						// last name is present, else the mother; with neither, the slot stays
						// empty and no guardian is written.
						if(!flnameS.equals("")){
							primguardS = "F";
							primgtypeS = "11";
						}
						else{
							if(!mlnameS.equals("")){
								primguardS = "M";
								primgtypeS = "12";
							}
						}
					}
					//if the type is still empty and there is a guardian last name
					//then mark the relationship as a guardian
					if((!guardlnameS.equals("")) && (!primguardS.equals("")) && (primgtypeS.equals(""))){
						primgtypeS = "13";
					}
					
					//fill the secondary slot with the father or mother not already used
					if(primguardS.equals("G")){
						if((!flnameS.equals("")) && (!primgtypeS.equals("11"))){
							//if there is a father's info, grab his and place him into
							//the secondary slot
							secgtypeS = "11";
							secguardS = "F";
						}
						else{
							if((!mlnameS.equals("")) && (!primgtypeS.equals("12"))){
								//if there is a mother's info, grab her and place her into
								//the secondary slot
								secgtypeS = "12";
								secguardS = "M";
							}
						}
					}
					else{
						//if we find that the primary is F, then find out if there is a M to be 
						//used in the secondary spot
						if(primguardS.equals("F")){
							// A father in the primary slot is followed by the mother, and a mother
							// by the father, whenever that parent's last name is present.
							if((!mlnameS.equals("")) && (!primgtypeS.equals("12"))){
								secgtypeS = "12";
								secguardS = "M";
							}
						}
						else{
							//if the primary one WAS the mother, then check to see
							//if there is a FATHER's information to use
							if(primguardS.equals("M")){
								if((!flnameS.equals("")) && (!primgtypeS.equals("11"))){
									secgtypeS = "11";
									secguardS = "F";
								}
							}
						}
					}
					
					//the tertiary slot is only filled when there is a secondary one
					if(!secgtypeS.equals("")){
						if((secgtypeS.equals("11")) && (!secgtypeS.equals("12")) && (!primgtypeS.equals("12"))){
							if(!mlnameS.equals("")){
								tertgtypeS = "12";
								tertguardS = "M";
							}
						}
						else{
							if((secgtypeS.equals("12")) && (!secgtypeS.equals("11")) && (!primgtypeS.equals("11"))){
								if(!flnameS.equals("")){
									tertgtypeS = "11";
									tertguardS = "F";
								}
							}
						}
					}

					//get the guardian data...if the code is 'F' for father then get the
					//information from the stfXXX fields otherwise, if the parent code is 'M'
					//then get the information from the stmXXX fields.
					//if neither 'F' nor 'M' then must be 'G' so get the information from
					//the stgXXX fields.

					HashMap primgHM = new HashMap();
					HashMap secgHM = new HashMap();
					HashMap tertgHM = new HashMap();
					try{
						// All three calls read the same current row of cRS, so they must run
						// before the loop advances the cursor.
						primgHM = getGuardValues(primguardS,cRS,"P",primgtypeS);
						secgHM = getGuardValues(secguardS,cRS,"S",secgtypeS);
						tertgHM = getGuardValues(tertguardS,cRS,"T",tertgtypeS);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					//drop the tertiary when it matches the secondary or the primary, and
					//drop the secondary when it matches the primary
					try{
						String primlnameS = "";
						String primfnameS = "";
						String seclnameS = "";
						String secfnameS = "";
						String tertlnameS = "";
						String tertfnameS = "";
						// Positions 1 and 2 of each guardian vector hold the last and first name
						// set by getGuardValues, and those are what the duplicate checks compare.
						if(!primgHM.isEmpty()){
							if(primgHM.containsKey("P")){
								Vector gV = (Vector)primgHM.get("P");
								if(gV.size() > 0){
									primlnameS = StringUtil.scrub(gV.elementAt(1).toString());
									primfnameS = StringUtil.scrub(gV.elementAt(2).toString());
								}
							}
						}
						if(!secgHM.isEmpty()){
							if(secgHM.containsKey("S")){
								Vector gV = (Vector)secgHM.get("S");
								if(gV.size() > 0){
									seclnameS = StringUtil.scrub(gV.elementAt(1).toString());
									secfnameS = StringUtil.scrub(gV.elementAt(2).toString());
								}
							}
						}
						if(!tertgHM.isEmpty()){
							if(tertgHM.containsKey("T")){
								Vector gV = (Vector)tertgHM.get("T");
								if(gV.size() > 0){
									tertlnameS = StringUtil.scrub(gV.elementAt(1).toString());
									tertfnameS = StringUtil.scrub(gV.elementAt(2).toString());
								}
							}
						}
						// A tertiary guardian whose first and last name equal the secondary's or
						// the primary's is dropped, which happens when two column groups hold the
						// same person.
						if(!tertlnameS.equals("")){
							if(!tertlnameS.equals("")){
								if((tertlnameS.equals(seclnameS)) && (tertfnameS.equals(secfnameS))){
									tertgHM = new HashMap();
								}//secondary and tertiary do NOT match...so check the tertiary with the primary
								else{
									if((tertlnameS.equals(primlnameS)) && (tertfnameS.equals(primfnameS))){
										tertgHM = new HashMap();
									}
								}
							}
						}
						// A secondary matching the primary is dropped and the tertiary, if any,
						// moves into its place; the moved map keeps its T key, which the column
						// loop below accepts for the secondary slot.
						if(!seclnameS.equals("")){
							if((seclnameS.equals(primlnameS)) && (secfnameS.equals(primfnameS))){
								secgHM = new HashMap();
								//copy the tertiary into the secondary guardian position
								if(!tertgHM.isEmpty()){
									secgHM.putAll(tertgHM);
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					// Only the first row for each student id becomes an output row; for repeats
					// the guardian work above still runs, but its result is discarded.
					if(!existsV.contains(sidnoS)){
						existsV.add(sidnoS);
						Vector rowV = new Vector(1,1);
						// The row is pre-sized to 59 slots, 20 fixed columns plus 3 guardians of
						// 13 columns, matching the 59 headers below. Unfilled slots stay null, and
						// exportVector writes them as empty values.
						rowV.setSize(59);
						rowV.setElementAt(sidnoS,0);
						rowV.setElementAt(lnameS,1);
						rowV.setElementAt(fnameS,2);
						rowV.setElementAt(birthdateS,3);
						rowV.setElementAt(genderS,4);
						rowV.setElementAt(RaceHispanicS,5);
						rowV.setElementAt(RaceAmericanIndianS,6);
						rowV.setElementAt(RaceAsianS,7);
						rowV.setElementAt(RaceAfricanAmericanS,8);
						rowV.setElementAt(RacePacificS,9);
						rowV.setElementAt(RaceWhiteS,10);
						rowV.setElementAt(isESLS,11);
						rowV.setElementAt(isbilingualS,12);
						rowV.setElementAt(isspedS,13);
						rowV.setElementAt(iepdateS,14);
						rowV.setElementAt(schS,15);
						rowV.setElementAt(stugdS,16);
						rowV.setElementAt(primdisabcodeS,17);
						rowV.setElementAt(secdisabcodeS,18);
						rowV.setElementAt(tertdisabS,19);
						//the guardian columns start at 20, 13 columns per guardian filled in order
						int ndxI = 20;
						// g runs from 1 to 3 for the primary, secondary and tertiary maps, each
						// looked up under its own key.
						for(int g=1; g<4; g++){
							Vector infoV = new Vector(1,1);
							String keyS = "";
							HashMap infoHM = new HashMap();
							switch(g){
								case 1:
									infoHM = primgHM;
									keyS = "P";
									break;
								case 2:
									infoHM = secgHM;
									keyS = "S";
									break;
								case 3:
									infoHM = tertgHM;
									keyS = "T";
									break;
								default:
									break;
							}
							if(!keyS.equals("")){
								try{
									if(!infoHM.isEmpty()){
										if(infoHM.containsKey(keyS)){
											infoV = (Vector)infoHM.get(keyS);
										}
										else{
											//the secondary may hold the tertiary guardian
											if(keyS.equals("S") && infoHM.containsKey("T")){
												infoV = (Vector)infoHM.get("T");
											}
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							infoHM = null;
							if(infoV == null){
								infoV = new Vector(1,1);
							}
							if(infoV.size() > 0){
								try{
									// The 13 guardian values are copied in order; a failure
									// partway leaves the rest of that block null.
									for(int col=0; col<13; col++){
										rowV.setElementAt(StringUtil.scrub(infoV.elementAt(col).toString()),ndxI);
										ndxI++;
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							infoV = null;
						}
						exportdataV.add((Vector)rowV.clone());
						rowV = null;
					}
					primgHM = null;
					secgHM = null;
					tertgHM = null;
				}
				existsV = null;
				bilprogsCS = null;
				jsped = null;
			}
			try{
				if(cPS != null){
					cPS.close();
					cPS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(cRS != null){
					cRS.close();
					cRS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// The header order must match the slot indexes set on rowV above, because values are
			// written by position.
			Vector theadersV = new Vector(1,1);
			theadersV.addElement("Student Number");
			theadersV.addElement("Last Name");
			theadersV.addElement("First Name");
			theadersV.addElement("DOB");
			theadersV.addElement("Gender");
			theadersV.addElement("Is Hispanic/Latino");
			theadersV.addElement("American Indian or Alaska Native");
			theadersV.addElement("Asian");
			theadersV.addElement("Black or African American");
			theadersV.addElement("Native Hawaiian/Other Pacific Islander");
			theadersV.addElement("White");
			theadersV.addElement("Is Esl");
			theadersV.addElement("Is Bilingual");
			theadersV.addElement("Is Special Ed");
			theadersV.addElement("IEP Date");
			theadersV.addElement("School Code");
			theadersV.addElement("Grade Code");
			theadersV.addElement("Primary Disability");
			theadersV.addElement("Secondary Disability");
			theadersV.addElement("Tertiary Disability");
			theadersV.addElement("Primary Guardian Type");
			theadersV.addElement("Primary Guardian Last Name");
			theadersV.addElement("Primary Guardian First Name");
			theadersV.addElement("Primary Guardian Email");
			theadersV.addElement("Primary Guardian Address 1");
			theadersV.addElement("Primary Guardian Address 2");
			theadersV.addElement("Primary Guardian City");
			theadersV.addElement("Primary Guardian State");
			theadersV.addElement("Primary Guardian Zip");
			theadersV.addElement("Primary Guardian Home Phone");
			theadersV.addElement("Primary Guardian Mobile Phone");
			theadersV.addElement("Primary Guardian Work Phone");
			theadersV.addElement("Primary Guardian Fax");
			theadersV.addElement("Secondary Guardian Type");
			theadersV.addElement("Secondary Guardian Last Name");
			theadersV.addElement("Secondary Guardian First Name");
			theadersV.addElement("Secondary Guardian Email");
			theadersV.addElement("Secondary Guardian Address 1");
			theadersV.addElement("Secondary Guardian Address 2");
			theadersV.addElement("Secondary Guardian City");
			theadersV.addElement("Secondary Guardian State");
			theadersV.addElement("Secondary Guardian Zip");
			theadersV.addElement("Secondary Guardian Home Phone");
			theadersV.addElement("Secondary Guardian Mobile Phone");
			theadersV.addElement("Secondary Guardian Work Phone");
			theadersV.addElement("Secondary Guardian Fax");
			theadersV.addElement("Tertiary Guardian Type");
			theadersV.addElement("Tertiary Guardian Last Name");
			theadersV.addElement("Tertiary Guardian First Name");
			theadersV.addElement("Tertiary Guardian Email");
			theadersV.addElement("Tertiary Guardian Address 1");
			theadersV.addElement("Tertiary Guardian Address 2");
			theadersV.addElement("Tertiary Guardian City");
			theadersV.addElement("Tertiary Guardian State");
			theadersV.addElement("Tertiary Guardian Zip");
			theadersV.addElement("Tertiary Guardian Home Phone");
			theadersV.addElement("Tertiary Guardian Mobile Phone");
			theadersV.addElement("Tertiary Guardian Work Phone");
			theadersV.addElement("Tertiary Guardian Fax");
			if(exportdataV == null){
				exportdataV = new Vector(1,1);
			}
			if(exportdataV.size() < 1){
				buildokBool = false;
			}
			// As in the teacher builder, an empty first row in the result means the file was
			// written.
			PamsData ePD = exportVector(outfilenameS,exportdataV,theadersV,exportpathS,SA);
			exportdataV = null;
			theadersV = null;
			if(ePD == null){
				ePD = new PamsData();
			}
			try{
				if(ePD.getRowCount() > 0){
					Vector eV = ePD.get_ROWS();
					if(eV == null){
						eV = new Vector(1,1);
					}
					//the first row holds the export error message, it is empty on success
					if(eV.size() > 0){
						String errorS = eV.elementAt(0).toString();
						if(errorS == null){
							errorS = "";
						}
						errorS = errorS.trim();
						if(!errorS.equals("")){
							//if there is a value in the error variable then set the built OK flag to failure
							try{
								dataV.addElement(false);
								rPD.set_ROWS((Vector)dataV.clone());
							}catch(Exception e){
								e.printStackTrace();
								System.out.println("review360ExportLogic->buildStudentData ::: Problem getting the error returned from call to export the teacher file data");
								if(SA != null){
									miscLogFile.logStackTrace(SA.getUserName(), 
						 			 	  					  "review360ExportLogic.buildStudentData", 
						 			 	  					  e.getMessage()+"  Problem getting the error returned from call to export the teacher file data",
						 			 	  					  e.getStackTrace());
								}
							}
						}
						else{
							buildokBool = true;
						}
					}
					else{
						buildokBool = true;
					}
				}
				else{
					buildokBool = true;
				}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("review360ExportLogic->buildStudentData ::: Problem processing the master schedule records");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
											  "review360ExportLogic.buildStudentData", 
											  e.getMessage()+"  Problem processing the master schedule records",
											  e.getStackTrace());
				}
			}
			ePD = null;
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->buildStudentData ::: Problem building the master schedule records");
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										  "review360ExportLogic.buildStudentData", 
										  e.getMessage()+"  Problem building the master schedule records",
										  e.getStackTrace());
			}
		}
		
		// This set_ROWS runs after any earlier one, so the rows returned are always the id list
		// and never a flag.
		try{
			//return the student ids processed
			rPD.set_ROWS((Vector)sidnosV.clone());

		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->buildStudentData ::: Problem storing the master schedule 'built ok' flag");
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										  "review360ExportLogic.buildStudentData", 
										  e.getMessage()+"  Problem storing the master schedule 'built ok' flag",
										  e.getStackTrace());
			}
		}
		dataV = null;
		return rPD;
}

/**
 * Writes the course-section file, one row per school and section, with the local course code as
 * course name, the course code from courses, the section, the room and the padded school code.
 * Sections come from the resource table for the year and district, narrowed by school list,
 * teacher test and employee list. It returns a PamsData with header buildokBool and the flag as
 * its rows, like the teacher builder.
 */
private PamsData buildCourseSectionData(String yearS,
									  String districtS,
									  String schoollistS,
									  com.belbetec.PamsDataTypes.Types.secAdd SA,
									  PCLDataLink dlink,
									  String outfilenameS,
									  String exportpathS,
									  String teachersonlyS,
									  String empidlistS){
		PamsData rPD = new PamsData();
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("buildokBool");
		boolean buildokBool = false;

		boolean success = false;
		// Same directory handling as the other builders: missing folders are created, and only an
		// empty path returns false early.
		try{
			if(!exportpathS.equals("")){
				System.out.println("review360ExportLogic->buildCourseSectionData ::: GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  "+exportpathS);
				success = (new File(exportpathS)).mkdirs();
				success = true;
			}
		}catch(Exception e){
			e.printStackTrace();
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										 "review360ExportLogic.buildCourseSectionData", 
										 e.getMessage()+"  Problem creating the 'folder' to export the review360 data to",
										 e.getStackTrace());
			}
			try{
				dataV.addElement(buildokBool);
				rPD.set_HEADER((Vector)headV.clone());
				rPD.set_ROWS((Vector)dataV.clone());
			}catch(Exception e2){
				e2.printStackTrace();
				System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem building the error to return for the 'teacher file' export location creation process.");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							 			 	  "review360ExportLogic.buildCourseSectionData", 
							 			 	  e2.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process.",
							 			 	  e2.getStackTrace());
				}
			}
			return rPD;
		}
		
		if(success == false){
			try{
			System.out.println("review360ExportLogic->buildCourseSectionData ::: Program did NOT successfully build the export path:  ("+exportpathS+")");
			dataV.addElement(buildokBool);
			rPD.set_HEADER((Vector)headV.clone());
			rPD.set_ROWS((Vector)dataV.clone());
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem building the error to return for the 'teacher file' export location creation process result.");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							 			 	  "review360ExportLogic.buildCourseSectionData", 
							 			 	  e.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process result.",
							 			 	  e.getStackTrace());
				}
			}
			return rPD;
		}
		
		try{
			Vector exportdataV = new Vector(1,1);
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			outfilenameS = StringUtil.scrub(outfilenameS);
			exportpathS = StringUtil.scrub(exportpathS);
			
			//get all of the courses that are mapped directly to each section
			String selS = ("select distinct recourse,cocorcode,resection,reroom,reschool "+
						"FROM resource as R left outer join courses as C on "+
						"(C.cocorlocal=R.recourse and C.cogdfrom=to_number(R.regrade,'00') and "+
							"(C.codistrict=R.redistrict or C.codistrict is null or C.codistrict='') and "+
							"(C.coschool=R.reschool or C.coschool='700' or C.coschool is null or C.coschool='') and "+
							"(C.cocomm is null or C.cocomm not like '%O%')) "+
						"WHERE reyear=? AND redistrict=? ");
			  
			// In the query above, a course row matches on local course code, starting grade equal
			// to the resource grade read as a number (09 gives 9), district equal or blank, school
			// equal, '700' or blank, and a comment field without O. When none matches, the course
			// code is null.
			if(!schoollistS.equals("")){
				selS = selS+"and reschool in ("+schoollistS+") ";
			}
			// The teacher test is the same sum of the four regp columns that the teacher file
			// uses.
			if(teachersonlyS.equals("true")){
			   selS = selS+"and (regp1+regp2+regp3+regp4>0) ";
			}
			if(!empidlistS.equals("")){
				selS = selS+"and restaffnum in ("+empidlistS+") ";
			}
			// Ordering by school and section groups each section's rows together for the key check
			// below.
			selS = selS+"ORDER BY reschool,resection";
			PreparedStatement cPS = dlink.prepareStatement(selS,true);
			cPS.setString(1, yearS);
			cPS.setString(2, districtS);
			ResultSet cRS = cPS.executeQuery();
			if(cRS!=null){
				Vector existsV = new Vector(1,1);
				cRS.beforeFirst();
				while(cRS.next()){
					// recourse, the local course code from the resource row, fills the Course Name
					// column, while cocorcode fills Course Number and is empty when no course row
					// matched.
					String coursenameS = StringUtil.scrub(cRS.getString("recourse"));
					String coursenumS = StringUtil.scrub(cRS.getString("cocorcode"));
					String sectionS = StringUtil.scrub(cRS.getString("resection"));
					String roomS = StringUtil.scrub(cRS.getString("reroom"));
					
					//grab the school code
					String schS = StringUtil.scrub(cRS.getString("reschool"));
					if(!schS.equals("")){
						while(schS.length() < 3){
							schS = "0"+schS;
						}
					}
					
					//add only one row for each school+section
					if(!existsV.contains(schS+sectionS)){
						// The key is the padded school plus the section, so a section with several
						// resource rows, such as several staff, gives one row.
						existsV.add(schS+sectionS);
						Vector rowV = new Vector(1,1);
						rowV.setSize(5);
						
						rowV.setElementAt(coursenameS,0);
						rowV.setElementAt(coursenumS,1);
						rowV.setElementAt(sectionS,2);
						rowV.setElementAt(roomS,3);
						rowV.setElementAt(schS,4);
						
						exportdataV.add((Vector)rowV.clone());
						rowV = null;
					}
				}
				existsV = null;
			}
			
			try{
				if(cPS != null){
					cPS.close();
					cPS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(cRS != null){
					cRS.close();
					cRS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Five headers in the same order as the slots of rowV.
			Vector theadersV = new Vector(1,1);
			theadersV.addElement("Course Name");
			theadersV.addElement("Course Number");
			theadersV.addElement("Section Number");
			theadersV.addElement("Room Number");
			theadersV.addElement("School Code");
			if(exportdataV == null){
				exportdataV = new Vector(1,1);
			}
			if(exportdataV.size() < 1){
				buildokBool = false;
			}
			PamsData ePD = exportVector(outfilenameS,exportdataV,theadersV,exportpathS,SA);
			exportdataV = null;
			theadersV = null;
			if(ePD == null){
				ePD = new PamsData();
			}
			// The flag is derived from exportVector's first row exactly as in the teacher builder.
			try{
				if(ePD.getRowCount() > 0){
					Vector eV = ePD.get_ROWS();
					if(eV == null){
						eV = new Vector(1,1);
					}
					//the first row holds the export error message, it is empty on success
					if(eV.size() > 0){
						String errorS = eV.elementAt(0).toString();
						if(errorS == null){
							errorS = "";
						}
						errorS = errorS.trim();
						if(!errorS.equals("")){
							//if there is a value in the error variable then set the built OK flag to failure
							try{
								dataV.addElement(false);
								rPD.set_HEADER((Vector)headV.clone());
								rPD.set_ROWS((Vector)dataV.clone());
							}catch(Exception e){
								e.printStackTrace();
								System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem getting the error returned from call to export the teacher file data");
								if(SA != null){
									miscLogFile.logStackTrace(SA.getUserName(), 
						 			 	  					  "review360ExportLogic.buildCourseSectionData", 
						 			 	  					  e.getMessage()+"  Problem getting the error returned from call to export the teacher file data",
						 			 	  					  e.getStackTrace());
								}
							}
						}
						else{
							buildokBool = true;
						}
					}
					else{
						buildokBool = true;
					}
				}
				else{
					buildokBool = true;
				}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem processing the master schedule records");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
											  "review360ExportLogic.buildCourseSectionData", 
											  e.getMessage()+"  Problem processing the master schedule records",
											  e.getStackTrace());
				}
			}
			ePD = null;
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem building the master schedule records");
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										  "review360ExportLogic.buildCourseSectionData", 
										  e.getMessage()+"  Problem building the master schedule records",
										  e.getStackTrace());
			}
		}
		
		try{
			dataV.addElement(buildokBool);
			rPD.set_HEADER((Vector)headV.clone());
			rPD.set_ROWS((Vector)dataV.clone());
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem storing the master schedule 'built ok' flag");
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										  "review360ExportLogic.buildCourseSectionData", 
										  e.getMessage()+"  Problem storing the master schedule 'built ok' flag",
										  e.getStackTrace());
			}
		}
		dataV = null;
		headV = null;
		return rPD;
}

/**
 * Writes the section-teacher file, one row per school, section and staff id, pairing each staff
 * member with the section's course code. It uses the same resource and courses join and the same
 * filters as buildCourseSectionData, so its sections line up with that file, and it returns a
 * buildokBool flag the same way. Its printed and logged texts carry the buildCourseSectionData
 * name.
 */
private PamsData buildCourseSectionTeaData(String yearS,
									  String districtS,
									  String schoollistS,
									  com.belbetec.PamsDataTypes.Types.secAdd SA,
									  PCLDataLink dlink,
									  String outfilenameS,
									  String exportpathS,
									  String teachersonlyS,
									  String empidlistS){
		PamsData rPD = new PamsData();
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("buildokBool");
		boolean buildokBool = false;

		boolean success = false;
		// Same directory handling as the other builders: missing folders are created, and only an
		// empty path returns false early.
		try{
			if(!exportpathS.equals("")){
				System.out.println("review360ExportLogic->buildCourseSectionData ::: GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  "+exportpathS);
				success = (new File(exportpathS)).mkdirs();
				success = true;
			}
		}catch(Exception e){
			e.printStackTrace();
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										 "review360ExportLogic.buildCourseSectionData", 
										 e.getMessage()+"  Problem creating the 'folder' to export the review360 data to",
										 e.getStackTrace());
			}
			try{
				dataV.addElement(buildokBool);
				rPD.set_HEADER((Vector)headV.clone());
				rPD.set_ROWS((Vector)dataV.clone());
			}catch(Exception e2){
				e2.printStackTrace();
				System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem building the error to return for the 'teacher file' export location creation process.");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							 			 	  "review360ExportLogic.buildCourseSectionData", 
							 			 	  e2.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process.",
							 			 	  e2.getStackTrace());
				}
			}
			return rPD;
		}
		
		if(success == false){
			try{
			System.out.println("review360ExportLogic->buildCourseSectionData ::: Program did NOT successfully build the export path:  ("+exportpathS+")");
			dataV.addElement(buildokBool);
			rPD.set_HEADER((Vector)headV.clone());
			rPD.set_ROWS((Vector)dataV.clone());
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem building the error to return for the 'teacher file' export location creation process result.");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							 			 	  "review360ExportLogic.buildCourseSectionData", 
							 			 	  e.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process result.",
							 			 	  e.getStackTrace());
				}
			}
			return rPD;
		}
		
		try{
			Vector exportdataV = new Vector(1,1);
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			outfilenameS = StringUtil.scrub(outfilenameS);
			exportpathS = StringUtil.scrub(exportpathS);
			
			//get the teacher assigned to each section
			String selS = ("select distinct restaffnum,cocorcode,resection,reschool "+
						"FROM resource as R left outer join courses as C on "+
						"(C.cocorlocal=R.recourse and C.cogdfrom=to_number(R.regrade,'00') and "+
							"(C.codistrict=R.redistrict or C.codistrict is null or C.codistrict='') and "+
							"(C.coschool=R.reschool or C.coschool='700' or C.coschool is null or C.coschool='') and "+
							"(C.cocomm is null or C.cocomm not like '%O%')) "+
						"WHERE reyear=? AND redistrict=? ");
			// The same pasted filters as buildCourseSectionData keep the two files describing the
			// same set of sections.
			if(!schoollistS.equals("")){
				selS = selS+"and reschool in ("+schoollistS+") ";
			}
			if(teachersonlyS.equals("true")){
			   selS = selS+" and (regp1+regp2+regp3+regp4>0) ";
			}
			if(!empidlistS.equals("")){
				selS = selS+"and restaffnum in ("+empidlistS+") ";
			}
			selS = selS+"ORDER BY reschool,resection";
			PreparedStatement cPS = dlink.prepareStatement(selS,true);
			cPS.setString(1, yearS);
			cPS.setString(2, districtS);
			ResultSet cRS = cPS.executeQuery();
			if(cRS!=null){
				Vector existsV = new Vector(1,1);
				
				cRS.beforeFirst();
				while(cRS.next()){
					// restaffnum is the value written as Employee Number, the same column the
					// teacher file fills from pesid through its resource join.
					String empidS = StringUtil.scrub(cRS.getString("restaffnum"));
					String coursenumS = StringUtil.scrub(cRS.getString("cocorcode"));
					String sectionS = StringUtil.scrub(cRS.getString("resection"));
					
					//grab the school code
					String schS = StringUtil.scrub(cRS.getString("reschool"));
					if(!schS.equals("")){
						while(schS.length() < 3){
							schS = "0"+schS;
						}
					}
					
					//add only one row for each school+section+staff member
					if(!existsV.contains(schS+sectionS+"|"+empidS)){
						// The pipe separates section from staff id in the key, so a co-taught
						// section yields one row per staff member.
						existsV.add(schS+sectionS+"|"+empidS);
						Vector rowV = new Vector(1,1);
						rowV.setSize(4);
						
						rowV.setElementAt(empidS,0);
						rowV.setElementAt(coursenumS,1);
						rowV.setElementAt(sectionS,2);
						rowV.setElementAt(schS,3);
						
						exportdataV.add((Vector)rowV.clone());
						rowV = null;
					}
				}
				existsV = null;
			}
			
			try{
				if(cPS != null){
					cPS.close();
					cPS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(cRS != null){
					cRS.close();
					cRS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			Vector theadersV = new Vector(1,1);
			theadersV.addElement("Employee Number");
			theadersV.addElement("Course Number");
			theadersV.addElement("Section Number");
			theadersV.addElement("School Code");
			if(exportdataV == null){
				exportdataV = new Vector(1,1);
			}
			if(exportdataV.size() < 1){
				buildokBool = false;
			}
			PamsData ePD = exportVector(outfilenameS,exportdataV,theadersV,exportpathS,SA);
			exportdataV = null;
			theadersV = null;
			if(ePD == null){
				ePD = new PamsData();
			}
			try{
				if(ePD.getRowCount() > 0){
					Vector eV = ePD.get_ROWS();
					if(eV == null){
						eV = new Vector(1,1);
					}
					//the first row holds the export error message, it is empty on success
					if(eV.size() > 0){
						String errorS = eV.elementAt(0).toString();
						if(errorS == null){
							errorS = "";
						}
						errorS = errorS.trim();
						if(!errorS.equals("")){
							//if there is a value in the error variable then set the built OK flag to failure
							try{
								dataV.addElement(false);
								rPD.set_HEADER((Vector)headV.clone());
								rPD.set_ROWS((Vector)dataV.clone());
							}catch(Exception e){
								e.printStackTrace();
								System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem getting the error returned from call to export the teacher file data");
								if(SA != null){
									miscLogFile.logStackTrace(SA.getUserName(), 
						 			 	  					  "review360ExportLogic.buildCourseSectionData", 
						 			 	  					  e.getMessage()+"  Problem getting the error returned from call to export the teacher file data",
						 			 	  					  e.getStackTrace());
								}
							}
						}
						else{
							buildokBool = true;
						}
					}
					else{
						buildokBool = true;
					}
				}
				else{
					buildokBool = true;
				}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem processing the master schedule records");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
											  "review360ExportLogic.buildCourseSectionData", 
											  e.getMessage()+"  Problem processing the master schedule records",
											  e.getStackTrace());
				}
			}
			ePD = null;
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem building the master schedule records");
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										  "review360ExportLogic.buildCourseSectionData", 
										  e.getMessage()+"  Problem building the master schedule records",
										  e.getStackTrace());
			}
		}
		
		try{
			dataV.addElement(buildokBool);
			rPD.set_HEADER((Vector)headV.clone());
			rPD.set_ROWS((Vector)dataV.clone());
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->buildCourseSectionData ::: Problem storing the master schedule 'built ok' flag");
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										  "review360ExportLogic.buildCourseSectionData", 
										  e.getMessage()+"  Problem storing the master schedule 'built ok' flag",
										  e.getStackTrace());
			}
		}
		dataV = null;
		headV = null;
		return rPD;
}


//Student Number
//Course Number
//Section Number
//School Code
private PamsData buildCourseSectionStuData(String yearS,
									  String districtS,
									  String schoollistS,
									  com.belbetec.PamsDataTypes.Types.secAdd SA,
									  PCLDataLink dlink,
									  String outfilenameS,
									  String exportpathS,
									  Vector sidnosV,
									  String empidlistS){
		// Writes the section-student file, one row per school, section and student from the
		// schedule table for the year and district, with the course code from a matching courses
		// row. Only students whose ids appear in sidnosV, the ids read by buildStudentData, are
		// kept, so the file names no student missing from the student file; sidnosV must not be
		// null. With an employee list, only sections taught by those staff are included. It
		// returns a buildokBool flag like the other section builders.
		PamsData rPD = new PamsData();
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("buildokBool");
		boolean buildokBool = false;

		boolean success = false;
		// Same directory handling as the other builders: missing folders are created, and only an
		// empty path returns false early.
		try{
			if(!exportpathS.equals("")){
				System.out.println("review360ExportLogic->buildCourseSectionStuData ::: GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  "+exportpathS);
				success = (new File(exportpathS)).mkdirs();
				success = true;
			}
		}catch(Exception e){
			e.printStackTrace();
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										 "review360ExportLogic.buildCourseSectionStuData", 
										 e.getMessage()+"  Problem creating the 'folder' to export the review360 data to",
										 e.getStackTrace());
			}
			try{
				dataV.addElement(buildokBool);
				rPD.set_HEADER((Vector)headV.clone());
				rPD.set_ROWS((Vector)dataV.clone());
			}catch(Exception e2){
				e2.printStackTrace();
				System.out.println("review360ExportLogic->buildCourseSectionStuData ::: Problem building the error to return for the 'teacher file' export location creation process.");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							 			 	  "review360ExportLogic.buildCourseSectionStuData", 
							 			 	  e2.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process.",
							 			 	  e2.getStackTrace());
				}
			}
			return rPD;
		}
		
		if(success == false){
			try{
			System.out.println("review360ExportLogic->buildCourseSectionStuData ::: Program did NOT successfully build the export path:  ("+exportpathS+")");
			dataV.addElement(buildokBool);
			rPD.set_HEADER((Vector)headV.clone());
			rPD.set_ROWS((Vector)dataV.clone());
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("review360ExportLogic->buildCourseSectionStuData ::: Problem building the error to return for the 'teacher file' export location creation process result.");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
							 			 	  "review360ExportLogic.buildCourseSectionStuData", 
							 			 	  e.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process result.",
							 			 	  e.getStackTrace());
				}
			}
			return rPD;
		}
		
		try{
			Vector exportdataV = new Vector(1,1);
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			outfilenameS = StringUtil.scrub(outfilenameS);
			exportpathS = StringUtil.scrub(exportpathS);
			
			//get the scheduled sections of each student
			String selS = ("select distinct scsidno,cocorcode,scsec,scschool "+
						"FROM schedprd as R left outer join courses as C on "+
						"(C.cocorlocal=R.sccor and C.cogdfrom=to_number(R.scgrade,'00') and "+
							"(C.codistrict=R.scdistrict or C.codistrict is null or C.codistrict='') and "+
							"(C.coschool=R.scschool or C.coschool='700' or C.coschool is null or C.coschool='') and "+
							"(C.cocomm is null or C.cocomm not like '%O%')) ");
			if(!empidlistS.equals("")){
				//only keep the sections taught by the listed employees
				selS = selS+" join resource on (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec and restaffnum in ("+empidlistS+")) ";
			}
			// The two placeholders, year then district, follow any pasted join, so their positions
			// do not change with the employee filter.
			selS = selS+"WHERE scyear=? AND scdistrict=? ";
			if(!schoollistS.equals("")){
				selS = selS+"and scschool in ("+schoollistS+") ";
			}
			selS = selS+"ORDER BY scschool,scsidno,scsec";
			
			PreparedStatement cPS = dlink.prepareStatement(selS,true);
			cPS.setString(1, yearS);
			cPS.setString(2, districtS);
			ResultSet cRS = cPS.executeQuery();
			if(cRS!=null){
				Vector existsV = new Vector(1,1);
				
				cRS.beforeFirst();
				while(cRS.next()){
					String stuidS = StringUtil.scrub(cRS.getString("scsidno"));
					//ONLY IF THE STUDENT ID EXISTS IN THE LIST IN THE VECTOR
					if(sidnosV.contains(stuidS)){
						String coursenumS = StringUtil.scrub(cRS.getString("cocorcode"));
						String sectionS = StringUtil.scrub(cRS.getString("scsec"));
						
						//grab the school code
						String schS = StringUtil.scrub(cRS.getString("scschool"));
						if(!schS.equals("")){
							while(schS.length() < 3){
								schS = "0"+schS;
							}
						}
						// The key is school plus section plus student, so a student listed more
						// than once for the same section gives one row.
						if(!existsV.contains(schS+sectionS+stuidS)){
							existsV.add(schS+sectionS+stuidS);
							Vector rowV = new Vector(1,1);
							rowV.setSize(4);
							
							rowV.setElementAt(stuidS,0);
							rowV.setElementAt(coursenumS,1);
							rowV.setElementAt(sectionS,2);
							rowV.setElementAt(schS,3);
							
							exportdataV.add((Vector)rowV.clone());
							rowV = null;
						}
					}
				}
				existsV = null;
			}
			
			try{
				if(cPS != null){
					cPS.close();
					cPS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(cRS != null){
					cRS.close();
					cRS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			Vector theadersV = new Vector(1,1);
			theadersV.addElement("Student Number");
			theadersV.addElement("Course Number");
			theadersV.addElement("Section Number");
			theadersV.addElement("School Code");
			if(exportdataV == null){
				exportdataV = new Vector(1,1);
			}
			// When no student passes the filters, exportVector still writes a header-only file and
			// the flag ends true.
			if(exportdataV.size() < 1){
				buildokBool = false;
			}
			PamsData ePD = exportVector(outfilenameS,exportdataV,theadersV,exportpathS,SA);
			exportdataV = null;
			theadersV = null;
			if(ePD == null){
				ePD = new PamsData();
			}
			try{
				if(ePD.getRowCount() > 0){
					Vector eV = ePD.get_ROWS();
					if(eV == null){
						eV = new Vector(1,1);
					}
					//the first row holds the export error message, it is empty on success
					if(eV.size() > 0){
						String errorS = eV.elementAt(0).toString();
						if(errorS == null){
							errorS = "";
						}
						errorS = errorS.trim();
						if(!errorS.equals("")){
							//if there is a value in the error variable then set the built OK flag to failure
							try{
								dataV.addElement(false);
								rPD.set_HEADER((Vector)headV.clone());
								rPD.set_ROWS((Vector)dataV.clone());
							}catch(Exception e){
								e.printStackTrace();
								System.out.println("review360ExportLogic->buildCourseSectionStuData ::: Problem getting the error returned from call to export the teacher file data");
								if(SA != null){
									miscLogFile.logStackTrace(SA.getUserName(), 
						 			 	  					  "review360ExportLogic.buildCourseSectionStuData", 
						 			 	  					  e.getMessage()+"  Problem getting the error returned from call to export the teacher file data",
						 			 	  					  e.getStackTrace());
								}
							}
						}
						else{
							buildokBool = true;
						}
					}
					else{
						buildokBool = true;
					}
				}
				else{
					buildokBool = true;
				}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("review360ExportLogic->buildCourseSectionStuData ::: Problem processing the master schedule records");
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
											  "review360ExportLogic.buildCourseSectionStuData", 
											  e.getMessage()+"  Problem processing the master schedule records",
											  e.getStackTrace());
				}
			}
			ePD = null;
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->buildCourseSectionStuData ::: Problem building the master schedule records");
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										  "review360ExportLogic.buildCourseSectionStuData", 
										  e.getMessage()+"  Problem building the master schedule records",
										  e.getStackTrace());
			}
		}
		
		try{
			dataV.addElement(buildokBool);
			rPD.set_HEADER((Vector)headV.clone());
			rPD.set_ROWS((Vector)dataV.clone());
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->buildCourseSectionStuData ::: Problem storing the master schedule 'built ok' flag");
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
										  "review360ExportLogic.buildCourseSectionStuData", 
										  e.getMessage()+"  Problem storing the master schedule 'built ok' flag",
										  e.getStackTrace());
			}
		}
		dataV = null;
		headV = null;
		return rPD;
}

/**
 * Reads every parameter and value row for the review360export application and the given district
 * into a map from parameter name to value, both scrubbed. When a parameter has several distinct
 * values, the last row read wins. A query failure is logged and returns the map as filled so far,
 * usually empty, which makes startCron stop.
 */
private HashMap getWebOptionValues(String indistS,
								   PCLDataLink dlink,
								   secAdd SA){
		
		HashMap iHM = new HashMap();
		
		try{
			String selS = ("select distinct woparameter,wovalue"+
							" from weboptions"+
							" where woapplication='review360export' and wodistrict=?");
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS!=null){
				sRS.beforeFirst();
				while(sRS.next()){
					// Keys are parameter names such as exportlocation, grades or teachersonly,
					// read by startCron.
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(),
										  "review360ExportLogic ",
										  e.getMessage()+"  Problem getting the weboptions ",
										  e.getStackTrace());
			}
		}

		return iHM;
}

/**
 * Writes inheadV and indataV as a CSV file named exportpathS plus fileName, each value wrapped in
 * double quotes and separated by commas. Each row is written for as many columns as there are
 * headers, so shorter rows get empty values and extra values are dropped. Problems are reported
 * through the returned PamsData rather than by throwing: it has the header error and one row
 * holding a message, or an empty string after a complete write.
 */
private PamsData exportVector(String fileName,
							  Vector indataV,
							  Vector inheadV,
							  String exportpathS,
							  com.belbetec.PamsDataTypes.Types.secAdd SA){
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		try{	
			fileName = StringUtil.scrub(fileName);
			exportpathS = StringUtil.scrub(exportpathS);
			// A missing file name, path or header list each stop the export before any file is
			// touched.
			if(fileName.equals("")){
				System.out.println("review360ExportLogic->exportVector ::: No 'file name' was found...can not continue to export data");
				headV.addElement("error");
				dataV.addElement("Unable to export the data.  Export filename is missing.");
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			//need to have a path that is passed in
			if(exportpathS.equals("")){
				System.out.println("review360ExportLogic->exportVector ::: No export path was found...can not continue to export data to ("+fileName+")");
				headV.addElement("error");
				dataV.addElement("No export path was found for the export file ("+fileName+")");
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			
			// A null or empty header list is refused because its size sets how many columns every
			// row gets.
			if(inheadV == null){
				System.out.println("review360ExportLogic->exportVector ::: Unable to export the data to:  ("+exportpathS+fileName+").  No valid 'headers' found.");
				headV.addElement("error");
				dataV.addElement("Unable to export the data to:  ("+exportpathS+fileName+").  No valid 'headers' found.");
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			else{
				if(inheadV.size() < 1){
					System.out.println("review360ExportLogic->exportVector ::: Unable to export the data to:  ("+exportpathS+fileName+").  No valid 'headers' found.");
					headV.addElement("error");
					dataV.addElement("Unable to export the data to:  ("+exportpathS+fileName+").  No valid 'headers' found.");
					return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
				}
			}
			
			//add the 'exportpathS' before the 'fileName' and then create the paths
			//and files as required
			fileName = exportpathS+fileName;
			// Path and name are joined with no separator, so exportpathS must end with one; a path
			// of out and a name of User.csv would give outUser.csv.
			fileName = fileName == null ? "" : fileName.trim();
			FileWriter myFile = null;
			try{
				// FileWriter truncates an existing file, so each run replaces the previous export
				// of the same name.
				myFile	=	new FileWriter(fileName);
			}catch(Exception e){
				e.printStackTrace();
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
						  				  	  "review360ExportLogic.exportVector", 
						  				  	  e.getMessage()+"  Problem creating the file to export to",
						  				  	  e.getStackTrace());
				}
				// When the exception text contains No such file or directory, the export path is
				// created with mkdirs; any other open failure returns its message as the error.
				if(e.toString().contains("No such file or directory")){
					try{
						boolean success = (new File(exportpathS)).mkdirs();
						if(!success){
							System.out.println("review360ExportLogic->exportVector ::: NO SUCCESS - Problem creating export file location 'exportpathS':  "+exportpathS);
							headV.addElement("error");
							dataV.addElement("NO SUCCESS - Problem creating export file location 'exportpathS':  "+exportpathS);
							return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
						}
					}catch(Exception cdir){
						cdir.printStackTrace();
						if(SA != null){
							miscLogFile.logStackTrace(SA.getUserName(), 
						  				  			  "review360ExportLogic.exportVector", 
								  				  	  e.getMessage()+"  Problem creating export file location 'exportpathS':  "+exportpathS,
								  				  	  e.getStackTrace());
						}
						System.out.println(cdir.getMessage()+"  review360ExportLogic->exportVector ::: Problem creating export file location 'exportpathS':  "+exportpathS);
						headV.addElement("error");
						dataV.addElement("  Problem creating export file location 'exportpathS':  "+exportpathS);
						return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
					}
				}
				else{
					System.out.println(e.toString()+"  review360ExportLogic->exportVector ::: "+" Problem creating export file location 'fileName':  "+fileName);
					headV.addElement("error");
					dataV.addElement(e.getLocalizedMessage()+" Problem creating export file location 'fileName':  "+fileName);
					return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
				}
			}
			
			File outPut	=	new File	(fileName);
			// createNewFile leaves an existing file alone; isFile then confirms that a regular
			// file exists at the path before writing begins.
			outPut.createNewFile();
			if(!(outPut.isFile())){
				System.out.println("review360ExportLogic->exportVector ::: Unable to export the data.  Unable to create outputfile ("+fileName+")");
				headV.addElement("error");
				dataV.addElement("Unable to export the data.  Unable to create outputfile ("+fileName+")");
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			PrintWriter pw;
			String delimiterS;
			try{
				pw	=	new PrintWriter	(myFile);
				delimiterS	=	",";
			}catch(Exception e){
				e.printStackTrace();
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
						  				  	  "review360ExportLogic.exportVector", 
						  				  	  e.getMessage()+"  Unable to export the data.  Unable to write to outputfile "+fileName,
						  				  	  e.getStackTrace());
				}
				System.out.println("review360ExportLogic->exportVector ::: Unable to export the data.  Unable to write to outputfile "+fileName);
				headV.addElement("error");
				dataV.addElement("Unable to export the data.  Unable to write to outputfile "+fileName);
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			
			//write out the header row
			try{
				// The header line is written even when a header value fails, with that column left
				// as empty quotes; header values are scrubbed but not passed through
				// removereplaceCharacters.
				StringBuffer outS = new StringBuffer();
				for(int col=0; col<inheadV.size(); col++){
					String headS = "";
					try{
						headS = StringUtil.scrub(inheadV.elementAt(col).toString());
					}catch(Exception e){
						e.printStackTrace();
						if(SA != null){
							miscLogFile.logStackTrace(SA.getUserName(), 
						  				  	  "review360ExportLogic.exportVector", 
						  				  	  e.getMessage()+"  Problem getting the header value at col ("+col+") ",
						  				  	  e.getStackTrace());
						}
					}
					//only put the delimiter before the columns after the first one
					if(col > 0){
						outS.append(delimiterS+	"\""+	headS+	"\"");
					}
					else{
						outS.append("\""+	headS+	"\"");
					}
				}
				// Each line ends with a carriage return from the buffer followed by the platform
				// line separator added by println.
				outS.append("\r");
				pw.println(outS);
				outS = null;
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("Problem writing out the header for file:  "+fileName);
				if(SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), 
						  				  	  "review360ExportLogic.exportVector", 
						  				  	  e.getMessage()+"  Problem writing out the header for file:  "+fileName,
						  				  	  e.getStackTrace());
				}
			}
			
			// A null indataV makes size throw into the outer catch, which returns an error row
			// after the header was already written.
			int rowcntI = indataV.size();
			Vector tV = new Vector(1,1);
			boolean emptyBool = true;
			StringBuffer outS = new StringBuffer();
			// One buffer is reused for every row and emptied at the start of each pass; emptyBool
			// marks the first column so that no comma precedes it.
			for(int i=0;	i<rowcntI;	i++){
				outS = outS.delete(0, outS.length());
				emptyBool = true;
				try{
					//get the row vector...
					tV = (Vector)indataV.elementAt(i);
				}catch(Exception e){
					e.printStackTrace();
					if(SA != null){
						miscLogFile.logStackTrace(SA.getUserName(), 
						  				  	  	  "review360ExportLogic.exportVector", 
						  				  	  	  e.getMessage()+"  Problem getting the vector from the data passed in",
						  				  	  	  e.getStackTrace());
					}
					//keep going with the remaining rows
				}
				
				//the row columns line up with the header columns
				for(int col=0;	col<inheadV.size();	col++){
					String valS = "";
					try{
						// Values are cast to String; a missing index or a non-String element is
						// logged and written as an empty value.
						valS = (String)tV.elementAt(col);
					}catch(Exception e){
						e.printStackTrace();
						if(SA != null){
							miscLogFile.logStackTrace(SA.getUserName(), 
						  				  	  	  	  "review360ExportLogic.exportVector", 
						  				  	  	  	  e.getMessage()+"  Problem getting the value from the vector at 'col':  ("+col+") ",
						  				  	  	  	  e.getStackTrace());
						}
					}
					valS = valS == null ? "" : valS.trim();
					//remove the characters that would break the csv output
					valS = removereplaceCharacters(valS,SA);
					if(!emptyBool){
						outS.append(delimiterS+	"\""+	valS+	"\"");
					}
					else{
						emptyBool = false;
						outS.append("\""+	valS+	"\"");
					}
				}

				outS.append("\r");
				pw.println(outS);
			}
			tV = null;
			outS = null;
			//close the printwriter output
			try{
				// The PrintWriter is flushed and closed first; closing it also closes the
				// FileWriter it wraps, so the second close has no further effect.
				pw.flush();
				pw.close();
				pw = null;
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				myFile.close(); //close access to the file here
				myFile = null;
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				outPut = null;
			}catch(Exception e){
				e.printStackTrace();
			}
			System.out.println("review360ExportLogic->exportVector ::: FINISHED EXPORTING DATA TO 'fileName':  ("+fileName+")");
			System.out.println("review360ExportLogic"+" ->  JUST RAN VERSION "+getVersion());
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("review360ExportLogic->exportVector ::: Unable to create the export file:  "+fileName);
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
					  				  	  "review360ExportLogic.exportVector", 
					  				  	  e.getMessage()+"  Unable to create the export file:  "+fileName,
					  				  	  e.getStackTrace());
			}
			headV.addElement("error");
			dataV.addElement(e.getLocalizedMessage()+"  Problem creating export file "+fileName);
			return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		}
		// An empty string in the single row means success; the builders trim that value and test
		// it for emptiness.
		headV.addElement("error");
		dataV.addElement("");
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
}

/**
 * Makes a value fit inside one quoted CSV field: double quotes are removed, commas, line breaks
 * and tabs become spaces, and apostrophes become backticks. For O'Neil, "Jr" the steps give O`Neil
 * Jr, with two spaces where the comma stood. Null yields an empty string, and the result is
 * trimmed.
 */
private String removereplaceCharacters(String changevalS,
		  							   com.belbetec.PamsDataTypes.Types.secAdd SA){
		
		String newstrS = changevalS;

		try{
			newstrS = newstrS == null ? "" : newstrS.trim();
			// replaceAll takes a regular expression, but the double quote and the comma have no
			// special meaning there, so both are matched literally.
			newstrS = newstrS.replaceAll("\"","");
			newstrS = newstrS.replaceAll(",",	" ");
			newstrS	=	newstrS.replace('\n', ' ');
			newstrS	=	newstrS.replace('\r', ' ');
			newstrS	=	newstrS.replace('\t', ' ');
			newstrS	=	newstrS.replace('\'', '`');
		}catch(Exception e){
			e.printStackTrace();
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), 
					  				  	  "stDataWiseExportLogic.removereplaceCharacters", 
					  				  	  e.getMessage()+"  Problem replacing the values ",
					  				  	  e.getStackTrace());
			}
			System.out.println("in method 'removereplaceCharacters', exception 'replacechar' is:  "+e.toString());
		}

		newstrS = newstrS == null ? "" : newstrS.trim();
		
		return newstrS;

}

/**
 * Maps three-digit object codes to the user type text written in the teacher file; codes not
 * listed give an empty user type. Some codes share a label, such as 118 and 119 both giving Other.
 */
private HashMap getObjDecriptions(){
		
		HashMap codesHM = new HashMap();

		codesHM.put("111","Supervisor");
		codesHM.put("112","Teacher");
		codesHM.put("113","Therapist");
		codesHM.put("114","Clerical");
		codesHM.put("115","Teacher Aide");
		codesHM.put("116","Service Worker");
		codesHM.put("117","Skilled Craftsman");
		codesHM.put("118","Other");
		codesHM.put("119","Other");
		codesHM.put("123","Substitute");
		codesHM.put("124","Substitute");
		codesHM.put("130","Coach");

		return codesHM;
}

/**
 * Reads one guardian's columns from the current row of stuRS and returns them as a 13-element
 * vector under the key guardnameS. The cursor is not moved, so the caller must call it while
 * positioned on the student's row. An empty slot letter gives an empty map, and any read failure
 * is printed and also gives an empty map, since the vector is stored only at the end.
 */
private HashMap getGuardValues(String gtypeS,
							   ResultSet stuRS,
							   String guardnameS,
							   String guardtypeS){
		
		HashMap gHM = new HashMap();
		
		try{
			// A null or blank slot letter means the slot is unused, and the empty map tells
			// buildStudentData to leave those columns empty.
			gtypeS = gtypeS == null ? "" : gtypeS.trim();
			if(!gtypeS.equals("")){
				if(stuRS!=null){
					// Column names are built as st plus a prefix plus the field name: F reads the
					// stf columns, M the stm columns, and any other letter the stg columns, so
					// stglname becomes stflname for a father.
					String elemtypeS = "g";
					if(gtypeS.equals("F")){
						elemtypeS = "f";
					}
					else{
						if(gtypeS.equals("M")){
							elemtypeS = "m";
						}
					}
					String lnameS = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"lname"));
					String fnameS = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"fname"));
					String emailS = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"email"));
					String addr1S = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"address1"));
					String addr2S = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"address2"));
					String cityS = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"city"));
					String stateS = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"state"));
					String zipS = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"zip"));
					String hphoneS = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"homeph"));
					String hphone1S = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"homeph1"));
					String mphoneS = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"cellph"));
					String mphone1S = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"cellph1"));
					String wphoneS = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"workph"));
					String wphone1S = StringUtil.scrub(stuRS.getString("st"+elemtypeS+"workph1"));
					String faxS = "";
					
					//put a single dash after the first three digits of the local numbers
					hphone1S = hphone1S.replaceAll("-", "");
					mphone1S = mphone1S.replaceAll("-", "");
					wphone1S = wphone1S.replaceAll("-", "");
					
					// Dashes are removed first so a number is not dashed twice; both 555-1234 and
					// 5551234 become 555-1234, while numbers of three digits or fewer are kept as
					// they are.
					try{
						if(!hphone1S.equals("")){
							if(hphone1S.length() > 3){
								hphone1S = hphone1S.substring(0,3)+"-"+hphone1S.substring(3);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					try{
						if(!mphone1S.equals("")){
							if(mphone1S.length() > 3){
								mphone1S = mphone1S.substring(0,3)+"-"+mphone1S.substring(3);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					try{
						if(!wphone1S.equals("")){
							if(wphone1S.length() > 3){
								wphone1S = wphone1S.substring(0,3)+"-"+wphone1S.substring(3);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// Position 0 is the relationship code passed in, and positions 1 and 2 hold
					// the last and first name that buildStudentData compares when dropping
					// duplicate guardians; position 12, the fax, is always empty.
					Vector gV = new Vector(1,1);
					gV.setSize(13);
					gV.setElementAt(guardtypeS,0);
					gV.setElementAt(lnameS,1);
					gV.setElementAt(fnameS,2);
					gV.setElementAt(emailS,3);
					gV.setElementAt(addr1S,4);
					gV.setElementAt(addr2S,5);
					gV.setElementAt(cityS,6);
					gV.setElementAt(stateS,7);
					gV.setElementAt(zipS,8);
					
					//build the home phone as (area code) number
					String homephoneS = "";
					// An area code is wrapped in parentheses and followed by a space, so 301 and
					// 555-1234 give (301) 555-1234; with no local number only the parenthesised
					// code and a trailing space remain, and that space is trimmed when the value
					// is written.
					if(!hphoneS.equals("")){
						homephoneS = "("+hphoneS+") ";
					}
					
					if(!hphone1S.equals("")){
						homephoneS = homephoneS+hphone1S;
					}
					
					//build the mobile phone as (area code) number
					String mobilephoneS = "";
					if(!mphoneS.equals("")){
						mobilephoneS = "("+mphoneS+") ";
					}
					
					if(!mphone1S.equals("")){
						mobilephoneS = mobilephoneS+mphone1S;
					}
					
					//build the work phone as (area code) number
					String workphoneS = "";
					if(!wphoneS.equals("")){
						workphoneS = "("+wphoneS+") ";
					}
					
					if(!wphone1S.equals("")){
						workphoneS = workphoneS+wphone1S;
					}
					gV.setElementAt(homephoneS,9);
					gV.setElementAt(mobilephoneS,10);
					gV.setElementAt(workphoneS,11);
					gV.setElementAt(faxS,12);

					//place the completed vector into the HM for the calling
					//student while loop
					gHM.put(guardnameS,(Vector)gV.clone());
					gV = null;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return gHM;
}


/**
 * Returns the fixed version label printed when makeCalls starts and after each file is written.
 */
public String getVersion(){
	return "12.01.15.1 MLM";
}

}

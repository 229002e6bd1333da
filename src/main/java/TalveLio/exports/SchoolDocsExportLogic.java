/*
 * Builds a district's SchoolDocs CSV export of student-section rows, plus two companion password
 * files, from student, schedule, section, course and staff tables. makeCalls sends a "startCron"
 * request to startCron, which reads its settings from the district's weboptions rows and queries
 * current-year students whose stldate is null, with their scheduled sections. For each row it
 * takes section details from a per-school map built by BuildResourceData and the teacher email
 * from a district-wide map built by BuildStaffData. Term dates come from getTermDate, which uses
 * semester date data and falls back to the school calendar. While writing the main file it
 * collects one password entry per student and per staff member at each school, and writes both
 * password files after the main file is closed.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;
import TalveLio.security.sePasswordGenerator;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Has no fields, so each call works only on the maps, writers and result sets it builds itself.
 */
public class SchoolDocsExportLogic {
	
	/**
	 * Entry point that dispatches on the "methodCall" parameter. Only "startCron" does any work;
	 * any other or missing value returns an empty PamsData. Exceptions are printed, and logged
	 * under the user from sa when sa is present, and are never rethrown.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd sa) throws Exception {
		PamsData pd = new PamsData();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			System.out.println("INSIDE OF SchoolDocsExportLogic - version:  " + getVersion());
			String methodCallS = "";
			if (param.containsKey("methodCall")) {
				// Defaults to an empty string, so a missing key falls through to the empty result
				// instead of failing on equals.
				methodCallS = StringUtil.scrub((String)param.get("methodCall"));
			}
			if (methodCallS.equals("startCron")) {
				pd = startCron(param, dlink, sa);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// The log label names startCron even though the failure may come from building the
			// data link or scrubbing the parameter.
			if (sa!=null) { miscLogFile.logStackTrace(sa.getUserName(), "SchoolDocsExportLogic.startCron", e.getMessage()+"  Problem making the logic method call", e.getStackTrace()); }
		}
		return pd;
	}
	
	/**
	 * Writes the three export files as a side effect and returns the PamsData created at the
	 * start, which nothing here fills. Each stage has its own try/catch, so one bad row or failed
	 * lookup usually costs a field or a line, not the whole run.
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA) {
		PamsData sdocsPD = new PamsData();
		try{
		
			// Set up variables for export
			String Directory = "";
			// Keyed by school plus student id, and by staff id plus school, so a student or
			// teacher who appears in several sections at one school gets only one password row.
			HashMap stuPasswordsHM = new HashMap();
			HashMap teaPasswordsHM = new HashMap();
			String Delimeter = ",";
			String stupwfilenameS = "";
			String teapwfilenameS = "";
			PrintWriter FileOutput = null;
			try{
				// The district from the request drives every query below: weboptions, students,
				// staff, sections and term dates.
				String district = StringUtil.scrub((String)inHM.get("district"));
				String yearS = "";
				try {
					// If the year lookup fails, the error is logged and yearS stays empty, and the
					// student and section queries still run with that empty year.
					getCurrYear gy = new getCurrYear(dlink.getConnection());
					yearS = StringUtil.scrub(gy.getDate());
					gy = null;
				}
				catch (Exception e) {
					e.printStackTrace();
					if (SA!=null) { miscLogFile.logStackTrace(SA.getUserName(), "SchoolDocsExportLogic.startCron", e.getMessage()+"  Problem getting the year", e.getStackTrace()); }
				}
	
				// Get weboptions for the export
				HashMap weboptsHM = getWebOptionValues(district, dlink, SA);
				// check to make sure there are weboptions for this
				if (weboptsHM==null || weboptsHM.size()<1) { return new PamsData(); }
					
				// Get the path of the file
				if (weboptsHM.containsKey("exportlocation")) { Directory = StringUtil.scrub((String)weboptsHM.get("exportlocation")); }
				
				// Get the file name
				String FileName = "";
				if (weboptsHM.containsKey("exportfilename")) { FileName = StringUtil.scrub((String)weboptsHM.get("exportfilename")); }
				// With no exportfilename option, the main file is named schooldocs.csv in the
				// export directory.
				if (FileName.equals("")) { FileName = "schooldocs.csv"; }

				// Get the password given to staff
				String staffpwS = "";
				// This single configured value becomes the password for every staff entry. Student
				// passwords are generated per student instead.
				if (weboptsHM.containsKey("staffpw")) { staffpwS = StringUtil.scrub((String)weboptsHM.get("staffpw")); }
				
				// Get the Student and Staff Password filenames
				if (weboptsHM.containsKey("exportstupwfilename")) { stupwfilenameS = StringUtil.scrub((String)weboptsHM.get("exportstupwfilename")); }
				// The password file names have no default. If they are unset, only the directory
				// string is used as the path.
				if (weboptsHM.containsKey("exportstaffpwfilename")) { teapwfilenameS = StringUtil.scrub((String)weboptsHM.get("exportstaffpwfilename")); }
				
				// Clear weboptions
				weboptsHM = null;
	
				File ExpFile = null;
				try {
					// The directory and file name are joined with no separator, so the
					// exportlocation value must end with one.
					ExpFile = new File(Directory+FileName);
					FileOutput = new PrintWriter(new FileWriter(ExpFile));
				}
				catch (Exception exception) {
					System.out.println("Error building the SCHOOLDOCS export file!");
					exception.printStackTrace();
				}
	
				StringBuffer line = new StringBuffer();
				String query = "";
	
				// The left outer join keeps students with no scheduled section, giving one row
				// with null scsec and scgrdprd. Ordering by school then student id keeps each
				// school's rows together, which lets the loop rebuild the section map only when
				// the school changes.
				query = "select distinct stdistrict,stfname,stlname,stmidname,stsidno,stgrade,ststuemail,stschool,scsec,scgrdprd "+
				    		"from stu0001 AS A left outer join schedprd AS B on (B.scyear=A.styear and B.scdistrict=A.stdistrict and B.scschool=A.stschool and B.scsidno=A.stsidno and (B.scsec is not null and B.scsec<>'')) "+
				    		"where styear=? and stdistrict=? "+
				    		"and stldate is null "+
				    		"order by stschool, stsidno";
				    		
				System.out.println("SCHOOLDOCS export student build.");
				PreparedStatement qPS = dlink.prepareStatement(query, false);
				qPS.setString(1, yearS);
				qPS.setString(2, district);
				ResultSet rs = qPS.executeQuery();
				// first() only tests for at least one row; beforeFirst() then rewinds so the while
				// loop's first next() lands on row one.
				if (rs.first()) {
					rs.beforeFirst();
					scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();
					HashMap semDatesTypeHM = new HashMap();
					try {
						// Only the first row of the returned PamsData is used as the semester date
						// map. If the call fails, the map stays empty and getTermDate falls back
						// to the calendar.
						PamsData semPD = dsched.getSemesterDatesAndTypeHM(yearS, district, dlink, new HashMap(), false);
						if (semPD!=null) { semDatesTypeHM = (HashMap)semPD.get_ROWS().elementAt(0); }
						semPD = null;
					}
					catch (Exception e) {
						e.printStackTrace();
						if (SA!=null) { miscLogFile.logStackTrace(SA.getUserName(), "SchoolDocsExportLogic.startCron", e.getMessage()+"  Problem getting the semester dates ", e.getStackTrace()); }
					}
					SimpleDateFormat dateform = new SimpleDateFormat();
					dateform.applyPattern("yyyy-MM-dd");
					GregorianCalendar realDate = new GregorianCalendar();
					StringUtil.scrub(dateform.format(realDate.getTime()));
	
					// Built once for the whole district, because teacher emails do not depend on
					// the school.
					HashMap StaffMap = BuildStaffData(district, dlink);
					HashMap ResourceMap = new HashMap();

					// Starts empty so the first row always triggers a section map build.
					String lastschoolS = "";
					
					//Place Headers into file
					try {
						// The header has 21 quoted columns, in the same order as the values
						// appended for each data row below.
						line.append("\""+"DistNumber"+"\"");
						line.append(","+"\""+"SchoolNumber"+"\"");
						line.append(","+"\""+"TeacherName"+"\"");
						line.append(","+"\""+"TeacherID"+"\"");
						line.append(","+"\""+"TeacherEmail"+"\"");
						line.append(","+"\""+"StudentID"+"\"");
						line.append(","+"\""+"StudentEmail"+"\"");
						line.append(","+"\""+"Student FirstName"+"\"");
						line.append(","+"\""+"Student MiddleName"+"\"");
						line.append(","+"\""+"Student Lastname"+"\"");
						line.append(","+"\""+"GradeLevel"+"\"");
						line.append(","+"\""+"LocalCourseNumber"+"\"");
						line.append(","+"\""+"StateCourseNumber"+"\"");
						line.append(","+"\""+"CourseName"+"\"");
						line.append(","+"\""+"CourseCategory"+"\"");
						line.append(","+"\""+"SectionUniqueKey"+"\"");
						line.append(","+"\""+"SectionNumber"+"\"");
						line.append(","+"\""+"Period"+"\"");
						line.append(","+"\""+"Semester"+"\"");
						line.append(","+"\""+"Section StartDate"+"\"");
						line.append(","+"\""+"Section EndDate"+"\"");
	
						FileOutput.println(line.toString());
	
					}
					catch (Exception e) { e.printStackTrace(); }

					// Place data in file
					while (rs.next()) {
						// The one buffer is reused for every row, so it must be cleared before
						// each append sequence.
						line.delete(0, line.length());
						String stuschS = StringUtil.scrub(rs.getString("stschool"));
						String semesterS = StringUtil.scrub(rs.getString("scgrdprd"));
						String classstartdateS = "";
						String classenddateS = "";
						String grade = StringUtil.scrub(rs.getString("stgrade"));
						// Pads one-character grades to two, as getTermDate does, so "5" becomes
						// "05", "12" stays "12" and an empty grade stays empty.
						if (!grade.equals("") && grade.length()<2) {
							grade = "0"+grade;
						}
						
						try {
							// Reload the section data whenever the school changes
							if (!lastschoolS.equals(stuschS)) {
								ResourceMap = null;
								// Section ids are only unique within a school, so the map is
								// rebuilt for each school.
								ResourceMap = BuildResourceData(yearS, district, dlink, stuschS);
							}
							lastschoolS = stuschS;
	
							try {
								// scgrdprd holds the term code or codes for the section, such as
								// "S1" or "S1,S2". The start date comes from the first code and
								// the end date from the last.
								classstartdateS = getTermDate(semesterS, "start", semDatesTypeHM, stuschS, grade, dsched, yearS, dlink, district);
							}
							catch (Exception e) { e.printStackTrace(); }
							try {
								classenddateS = getTermDate(semesterS, "end", semDatesTypeHM, stuschS, grade, dsched, yearS, dlink, district);
							}
							catch (Exception e) { e.printStackTrace(); }
						}
						catch (Exception e) {
							e.printStackTrace();
							if (SA!=null) { miscLogFile.logStackTrace(SA.getUserName(), "SchoolDocsExportLogic.startCron", e.getMessage()+"  Problem getting the current semester ", e.getStackTrace()); }
						}
						try {
							// getTermDate returns MM/DD/YYYY, so stripping slashes leaves the
							// 8-character MMDDYYYY form that fits the width of 8 used for the date
							// columns.
							classstartdateS = classstartdateS.replaceAll("/", "");
						}
						catch (Exception e) { }
						try {
							classenddateS = classenddateS.replaceAll("/", "");
						}
						catch (Exception e) { }
						
						String sectionS = StringUtil.scrub(rs.getString("scsec"));
						String stuidS = StringUtil.scrub(rs.getString("stsidno"));
						String teanameS = "";
						String teaidS = "";
						String teaemailS = "";
						String coursenameS = "";
						String localcoursenumS = "";
						String coursestateidS = "";
						String coursecategoryS = "";
						String periodS = "";
						try {
							// Sections not in the map, such as those skipped for having no grade
							// or a student with no section, leave the course, teacher and period
							// fields empty. Index 3, the grade, is not read here.
							if (ResourceMap.containsKey(sectionS)) {
								Vector mschedV = (Vector)ResourceMap.get(sectionS);
								if (mschedV==null) { mschedV = new Vector(1,1); }
								if (!mschedV.isEmpty()) {
									coursenameS = StringUtil.scrub(mschedV.elementAt(0).toString());
									teanameS = StringUtil.scrub(mschedV.elementAt(1).toString());
									teaidS = StringUtil.scrub(mschedV.elementAt(2).toString());
									coursecategoryS = StringUtil.scrub(mschedV.elementAt(4).toString());
									localcoursenumS = StringUtil.scrub(mschedV.elementAt(5).toString());
									coursestateidS = StringUtil.scrub(mschedV.elementAt(6).toString());
									periodS = StringUtil.scrub(mschedV.elementAt(7).toString());
								}
								mschedV = null;
							}
						}
						catch (Exception e) { e.printStackTrace(); }
						
						try {
							// The staff map is keyed by pesid and matched against the section's
							// staff number. Missing staff leave the email empty.
							if (StaffMap.containsKey(teaidS)) {
								Vector hrV = (Vector)StaffMap.get(teaidS);
								if (hrV==null) {hrV=new Vector(1,1);}
								if (!hrV.isEmpty()) {
									teaemailS = StringUtil.scrub(hrV.elementAt(0).toString());
								}
								hrV = null;
							}
						}
						catch (Exception e) { e.printStackTrace(); }
						
						// The names pass through StringUtil.truncate with widths of 20 for the
						// last name and 15 for the first and middle names, as do the fixed widths
						// on the other columns below.
						String stulnameS = StringUtil.truncate(StringUtil.scrub(rs.getString("stlname")),20);
						String stufnameS = StringUtil.truncate(StringUtil.scrub(rs.getString("stfname")),15);
						String stumnameS = StringUtil.truncate(StringUtil.scrub(rs.getString("stmidname")),15);

						// Each value is wrapped in double quotes and joined with commas. Values
						// are not escaped, so the output depends on the data not containing quote
						// characters.
						line.append("\""+StringUtil.truncate(district,3)+"\"");
						line.append(","+"\""+StringUtil.truncate(stuschS,3)+"\"");
						line.append(","+"\""+StringUtil.truncate(teanameS,40)+"\"");
						line.append(","+"\""+StringUtil.truncate(teaidS,10)+"\"");
						line.append(","+"\""+StringUtil.truncate(teaemailS,75)+"\"");
						line.append(","+"\""+StringUtil.truncate(stuidS,10)+"\"");
						line.append(","+"\""+StringUtil.truncate(StringUtil.scrub(rs.getString("ststuemail")),75)+"\"");
						line.append(","+"\""+stufnameS+"\"");
						line.append(","+"\""+stumnameS+"\"");
						line.append(","+"\""+stulnameS+"\"");
						line.append(","+"\""+StringUtil.truncate(grade,2)+"\"");
						line.append(","+"\""+StringUtil.truncate(localcoursenumS,6)+"\"");
						line.append(","+"\""+StringUtil.truncate(coursestateidS,6)+"\"");
						line.append(","+"\""+StringUtil.truncate(coursenameS,60)+"\"");
						line.append(","+"\""+StringUtil.truncate(coursecategoryS,10)+"\"");
						line.append(","+"\""+StringUtil.truncate(sectionS,20)+"\"");
						// SectionNumber is always written empty; the section id goes in the
						// SectionUniqueKey column.
						line.append(","+"\""+StringUtil.truncate("",3)+"\"");
						line.append(","+"\""+StringUtil.truncate(periodS,3)+"\"");
						line.append(","+"\""+StringUtil.truncate(semesterS,2)+"\"");
						line.append(","+"\""+StringUtil.truncate(classstartdateS,8)+"\"");
						line.append(","+"\""+StringUtil.truncate(classenddateS,8)+"\"");
						
						FileOutput.println(line.toString());
						try {
							// Skip entries with an empty student id or school so no blank passwords get exported
							if (!stuidS.equals("") && !stuschS.equals("") && !stuPasswordsHM.containsKey(stuschS+stuidS)) {
								// Each student, checked by school plus id, gets one 8-character
								// generated password, made on the first row seen. The stored
								// Vector holds district, school, id and password in that order,
								// which the password file loop reads back by index.
								String passwdS = sePasswordGenerator.generatePassword(8);
								Vector pwV = new Vector(1,1);
								pwV.addElement(district);
								pwV.addElement(stuschS);
								pwV.addElement(stuidS);
								pwV.addElement(passwdS);
								stuPasswordsHM.put(stuschS+stuidS, pwV.clone());
							}
						}
						catch (Exception e) { e.printStackTrace(); }
						try {
							// Staff entries need a staff id from the section map, so rows with no
							// matched section add no staff password. Every entry gets the same
							// staffpw value.
							if (!teaidS.equals("") && !stuschS.equals("") && !teaPasswordsHM.containsKey(teaidS+stuschS)) {
								String passwdS = staffpwS;
								Vector pwV = new Vector(1,1);
								pwV.addElement(district);
								pwV.addElement(stuschS);
								pwV.addElement(teaidS);
								pwV.addElement(passwdS);
								teaPasswordsHM.put(teaidS+stuschS, pwV.clone());
							}
						}
						catch (Exception e) { e.printStackTrace(); }
					}
					// Dropping the maps here releases them before the password files are written.
					StaffMap = null;
					ResourceMap = null;
	
				} else {
					System.out.println("No results where returned for the query:\n"+query);
				}
			}
			catch (Exception e) { e.printStackTrace(); }
	
			// Close file
			FileOutput.flush();
			FileOutput.close();
			FileOutput = null;
			
			
			try {
				PrintWriter pwFileoutput = null;
				try {
					File ExpFile = null;
					// The student password file is opened after the main file is closed, so a
					// failure here does not affect the main export.
					ExpFile = new File(Directory+stupwfilenameS);
					pwFileoutput = new PrintWriter(new FileWriter(ExpFile));
				}
				catch (Exception exception) {
					System.out.println("Error building the SCHOOLDOCS student pw export file!");
					exception.printStackTrace();
				}
	
				StringBuffer line = new StringBuffer();
				try{
					line.append("\""+"DistNumber"+"\"");
					line.append(","+"\""+"SchoolNumber"+"\"");
					line.append(","+"\""+"StudentID"+"\"");
					line.append(","+"\""+"UserPassword"+"\"");
	
					pwFileoutput.println(line.toString());
					line.delete(0, line.length());
				}
				catch (Exception e) { e.printStackTrace(); }
				// HashMap key order is unspecified, so the rows come out in no particular order.
				// The header line is written first.
				Iterator sIT = stuPasswordsHM.keySet().iterator();
				while (sIT.hasNext()) {
					String keyS = StringUtil.scrub(sIT.next().toString());
					Vector sV = (Vector)stuPasswordsHM.get(keyS);
					String distS = StringUtil.scrub(sV.elementAt(0).toString());
					String schS = StringUtil.scrub(sV.elementAt(1).toString());
					String idS = StringUtil.scrub(sV.elementAt(2).toString());
					String pwS = StringUtil.scrub(sV.elementAt(3).toString());
					sV = null;
					
					// The password column is passed through truncate with a width of 15. Generated
					// student passwords are 8 characters long.
					line.append("\""+StringUtil.truncate(distS,3)+"\"");
					line.append(","+"\""+StringUtil.truncate(schS,3)+"\"");						
					line.append(","+"\""+StringUtil.truncate(idS,10)+"\"");
					line.append(","+"\""+StringUtil.truncate(pwS,15)+"\"");
		
					pwFileoutput.println(line.toString());
					line.delete(0, line.length());
				}
	
				//Close password file
				pwFileoutput.flush();
				pwFileoutput.close();
				pwFileoutput = null;
			}
			catch (Exception e) { e.printStackTrace(); }
			try {
				PrintWriter pwFileoutput = null;
				try {
					File ExpFile = null;
					// Mirrors the student password block with the staff map, labelling the id
					// column StaffID instead of StudentID.
					ExpFile = new File(Directory+teapwfilenameS);
					pwFileoutput = new PrintWriter(new FileWriter(ExpFile));
				}
				catch (Exception exception) {
					System.out.println("Error building the SCHOOLDOCS teacher pw export file!");
					exception.printStackTrace();
				}
	
				StringBuffer line = new StringBuffer();
				try{
					line.append("\""+"DistNumber"+"\"");
					line.append(","+"\""+"SchoolNumber"+"\"");
					line.append(","+"\""+"StaffID"+"\"");
					line.append(","+"\""+"UserPassword"+"\"");
	
					pwFileoutput.println(line.toString());
					line.delete(0, line.length());
				}
				catch (Exception e) { e.printStackTrace(); }
				// Each key maps to district, school, staff id and password at indexes 0 to 3.
				Iterator sIT = teaPasswordsHM.keySet().iterator();
				while (sIT.hasNext()) {
					String keyS = StringUtil.scrub(sIT.next().toString());
					Vector sV = (Vector)teaPasswordsHM.get(keyS);
					String distS = StringUtil.scrub(sV.elementAt(0).toString());
					String schS = StringUtil.scrub(sV.elementAt(1).toString());
					String idS = StringUtil.scrub(sV.elementAt(2).toString());
					String pwS = StringUtil.scrub(sV.elementAt(3).toString());
					sV = null;
					
					line.append("\""+StringUtil.truncate(distS,3)+"\"");					
					line.append(","+"\""+StringUtil.truncate(schS,3)+"\"");						
					line.append(","+"\""+StringUtil.truncate(idS,10)+"\"");
					line.append(","+"\""+StringUtil.truncate(pwS,15)+"\"");
	
					pwFileoutput.println(line.toString());
					line.delete(0, line.length());
				}
	
				//Close password file
				pwFileoutput.flush();
				pwFileoutput.close();
				pwFileoutput = null;
			}
			catch (Exception e) { e.printStackTrace(); }

		}
		catch (Exception e) {
			e.printStackTrace();
			if (SA!=null) { miscLogFile.logStackTrace(SA.getUserName(), "SchoolDocsExportLogic.startCron", e.getMessage()+"  Problem executing the cron", e.getStackTrace()); }
		}
		return sdocsPD;
	}
	
	/**
	 * Loads the schooldocsexport weboptions for one district into a parameter-to-value map. On any
	 * failure it returns the map it has built so far, often empty, and startCron treats an empty
	 * map as a reason to write nothing.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) {
		HashMap iHM = new HashMap();
		try {
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='schooldocsexport' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS!=null) {
				sRS.beforeFirst();
				while (sRS.next()) {
					// If one parameter appears with several values, the last row read wins.
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			if (SA!=null) { miscLogFile.logStackTrace(SA.getUserName(), "SchoolDocsExportLogic.startCron", e.getMessage()+"  Problem getting the weboptions ", e.getStackTrace()); }
		}
		return iHM;
	}
	
	private HashMap BuildStaffData(String district, PCLDataLink dlink){
		HashMap StaffMap = new HashMap();
		System.out.println("SchoolDocs export staff build.");
		try {
			// The email is taken from the first of the three email slots whose type code is '02'.
			// If none match, the value is null before scrubbing.
			String Query = "select pesid, case when peemailtype1='02' then peemail1 when peemailtype2='02' then peemail2 when peemailtype3='02' then peemail3 end as peemail from personalinfo where pedistrict = ? ";
			PreparedStatement sPS = dlink.prepareStatement(Query, false);
			sPS.setString(1, district);
			ResultSet rs = sPS.executeQuery();
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String staffid = StringUtil.scrub(rs.getString("pesid"));
					String emailS = StringUtil.scrub(rs.getString("peemail"));
	
					Vector data = new Vector();
					data.addElement(emailS);
					// Each staff id maps to a one-element Vector holding the email. A repeated
					// pesid overwrites the earlier entry.
					StaffMap.put(staffid, data.clone());					
					data = null;
				}
			}
			try { rs.close(); rs = null; } catch (Exception e) { }
		}
		catch (Exception e) { e.printStackTrace(); }
		return StaffMap;
	}
	
	/**
	 * Maps each section id at one school to a Vector of course, teacher name, staff number, grade,
	 * course category, local course number, state course code and period, at indexes 0 to 7. Only
	 * sections that appear in schedprd for the same year, district and school are included.
	 */
	private HashMap BuildResourceData(String year, String district, PCLDataLink dlink, String schS) {
		HashMap CourseMap = new HashMap();
		 try {
			// Courses are joined by local course number and by starting grade, with regrade
			// converted to a number. A course row matches if its school is the same, '700', null
			// or blank; its district is the same, null or blank; and its cocomm is null or has no
			// 'O'. The cogroup codes 1 to 9 become labels of at most 10 characters, which fits the
			// CourseCategory width, and other codes become empty.
			String query =  "select recourse, resection, reteacher, reperiod,restaffnum,regrade, " +
			                	"case when cogroup=1 then 'English' when cogroup=2 then 'Computer' when cogroup=3 then 'Math' when cogroup=4 then 'SocialStud' when cogroup=5 then 'Science' " +
			                	"when cogroup=6 then 'Health PE' when cogroup=7 then 'ForeignLan' when cogroup=8 then 'VocEdElect' when cogroup=9 then 'RegEdElect' else '' end as cogroup, " +
			                	"cocorlocalnum, cocorcode " +
			                "from resource AS A " +
			                "left outer join courses AS B on ((B.cogdfrom=to_number(A.regrade,'00') and B.cocorlocal=A.recourse) and (B.coschool=A.reschool or B.coschool='700' or B.coschool is null or B.coschool='') and (B.codistrict=A.redistrict or B.codistrict is null or B.codistrict='') and (B.cocomm is null or B.cocomm not like '%O%')) " +
			                "where reyear=? and redistrict=? " +
			                "and reschool=? " +
			                "and resection in " +
			                "(select distinct scsec from schedprd where scyear=? and scdistrict=? and scschool=? and (scsec is not null and scsec<>'')) ";
			// The year, district and school are bound twice: once for the resource filter and once
			// for the schedprd subquery.
			PreparedStatement rPS = dlink.prepareStatement(query, false);
			rPS.setString(1, year);
			rPS.setString(2, district);
			rPS.setString(3, schS);
			rPS.setString(4, year);
			rPS.setString(5, district);
			rPS.setString(6, schS);
			ResultSet rs = rPS.executeQuery();
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String section = StringUtil.scrub(rs.getString("resection"));
					String course = StringUtil.scrub(rs.getString("recourse"));
					String staffname = StringUtil.scrub(rs.getString("reteacher"));
					String staffid = StringUtil.scrub(rs.getString("restaffnum"));
					String period = StringUtil.scrub(rs.getString("reperiod"));
					String grade = StringUtil.scrub(rs.getString("regrade"));
					String grp = StringUtil.scrub(rs.getString("cogroup"));
					String locnum = StringUtil.scrub(rs.getString("cocorlocalnum"));
					String stcode = StringUtil.scrub(rs.getString("cocorcode"));
	
					// A section row with no grade is left out, so students in that section get
					// blank course and teacher fields.
					if (grade.equals("")){ continue; } // skip sections without a grade
					Vector row = new Vector();
					row.addElement(course);
					row.addElement(staffname);
					row.addElement(staffid);
					row.addElement(grade);
					row.addElement(grp);
					row.addElement(locnum);
					row.addElement(stcode);
					row.addElement(period);
					// If the course join returns several rows for one section, the last one read
					// replaces the earlier ones.
					CourseMap.put(section, row.clone());
					row = null;
				}
			}
			try { rs.close(); rs = null; } catch (Exception e) { e.printStackTrace(); }
		}
		catch (Exception e) { e.printStackTrace(); }
		return CourseMap;
	}
	
	/**
	 * Returns the start or end date, chosen by datetypeS ("start" or "end"), for a section's term
	 * codes as MM/DD/YYYY, or an empty string. Dates come from the semester date map for the
	 * school and grade, then from the school calendar's clstart or clend when no term date is
	 * found. Errors are printed, and whatever dateS holds at that point is returned.
	 */
	private String getTermDate(String termsS, String datetypeS, HashMap semDatesTypeHM, String schoolS, String gradeS, scGetSemDatesSchedTypeByGd semDates, String yearS, PCLDataLink dlink, String districtS) {
		String dateS = "";
		try {
			schoolS = schoolS==null?"":schoolS.trim();
			gradeS = gradeS==null?"":gradeS.trim();
			// Uses the same two-digit padding as the caller, so the grade matches the form the
			// semester date lookups are given.
			if (!gradeS.equals("") && gradeS.length()<2) {
				gradeS = "0"+gradeS;
			}
			String sem1FdateS = "";
			String sem1TdateS = "";
			String sem2FdateS = "";
			String sem2TdateS = "";
			String sem3FdateS = "";
			String sem3TdateS = "";
			String sem4FdateS = "";
			String sem4TdateS = "";
			if (semDates==null) { semDates = new scGetSemDatesSchedTypeByGd(); }
			// When the semester map is empty, all eight term dates stay empty and any non-empty
			// term code falls through to the calendar.
			if (semDates!=null && !semDatesTypeHM.isEmpty()) {
				sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1", yearS, schoolS, gradeS);
				sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1", yearS, schoolS, gradeS);
				sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2", yearS, schoolS, gradeS);
				sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2", yearS, schoolS, gradeS);
				sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3", yearS, schoolS, gradeS);
				sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3", yearS, schoolS, gradeS);
				sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4", yearS, schoolS, gradeS);
				sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4", yearS, schoolS, gradeS);
				// If a term date is missing for grade 8, fall back to the grade 9 dates
				try {
					// For grade "08", each missing date is retried with grade "09". A grade that
					// does not parse as an integer, such as "KG", throws on its first parse, and
					// the catch below skips the rest of these retries.
					if (sem1FdateS.equals("") && (!gradeS.equals("")) && Integer.parseInt(gradeS)==8) { sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1", yearS, schoolS, "09"); }
					if (sem1TdateS.equals("") && (!gradeS.equals("")) && Integer.parseInt(gradeS)==8) { sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1", yearS, schoolS, "09"); }
					if (sem2FdateS.equals("") && (!gradeS.equals("")) && Integer.parseInt(gradeS)==8) { sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2", yearS, schoolS, "09"); }
					if (sem2TdateS.equals("") && (!gradeS.equals("")) && Integer.parseInt(gradeS)==8) { sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2", yearS, schoolS, "09"); }
					if (sem3FdateS.equals("") && (!gradeS.equals("")) && Integer.parseInt(gradeS)==8) { sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3", yearS, schoolS, "09"); }
					if (sem3TdateS.equals("") && (!gradeS.equals("")) && Integer.parseInt(gradeS)==8) { sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3", yearS, schoolS, "09"); }
					if (sem4FdateS.equals("") && (!gradeS.equals("")) && Integer.parseInt(gradeS)==8) { sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4", yearS, schoolS, "09"); }
					if (sem4TdateS.equals("") && (!gradeS.equals("")) && Integer.parseInt(gradeS)==8) { sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4", yearS, schoolS, "09"); }
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			// An empty term code, as for a student with no section, returns an empty date without
			// a calendar lookup.
			if (!termsS.equals("")) {
				if (datetypeS.equals("start")) {
					String semS = termsS;
					// For a start date only the first code counts: "S1,S2" becomes "S1", which
					// selects the term 1 start date.
					if (semS.contains(",")) {
						semS = semS.substring(0, semS.indexOf(",", 0));
						semS = semS.trim();
					}
					// Both "S1" and "1" select term 1, and likewise for terms 2 to 4. Any other
					// code leaves dateS empty and leads to the calendar fallback.
					if (semS.equals("S1") || semS.equals("1")) {
						dateS = sem1FdateS;
					} else if (semS.equals("S2") || semS.equals("2")) {
						dateS = sem2FdateS;
					} else if (semS.equals("S3") || semS.equals("3")) {
						dateS = sem3FdateS;
					} else if (semS.equals("S4") || semS.equals("4")) {
						dateS = sem4FdateS;
					}
					dateS = StringUtil.scrub(dateS);
					// Fall back to the school calendar when no term date was found
					if (dateS.equals("")) {
						try {
							districtS = districtS==null?"":districtS.trim();
							System.out.println("SCHOOLDOCS TERM START DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("+yearS+"), districtS:  ("+districtS+"), school:  ("+schoolS+"), grade:  ("+gradeS+"), termsS:  ("+termsS+")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							// Looks up the school's calendar start by year, district and school
							// only, so the grade plays no part in this fallback.
							dateS = cal.getCalendarType10Element(yearS, districtS, schoolS, "clstart", false);
							cal = null;
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else if (datetypeS.equals("end")) {
					String semS = termsS;
					if (semS.contains(",")) {
						// Use the last term of the list
						PCLPamsTokenizer tok = new PCLPamsTokenizer(semS, ",");
						while (tok.hasMoreTokens()) {
							semS = tok.nextToken();
						}
						tok = null;
						semS = StringUtil.scrub(semS);
					}
					// The same S1/1 through S4/4 mapping as for start dates, applied to the end
					// dates.
					if (semS.equals("S1") || semS.equals("1")) {
						dateS = sem1TdateS;
					} else if (semS.equals("S2") || semS.equals("2")) {
						dateS = sem2TdateS;
					} else if (semS.equals("S3") || semS.equals("3")) {
						dateS = sem3TdateS;
					} else if (semS.equals("S4") || semS.equals("4")) {
						dateS = sem4TdateS;
					}
					dateS = StringUtil.scrub(dateS);
					// Fall back to the school calendar when no term date was found
					if (dateS.equals("")) {
						try {
							districtS = districtS==null?"":districtS.trim();
							System.out.println("SCHOOLDOCS EXPORT TERM END DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("+yearS+"), districtS:  ("+districtS+"), school:  ("+schoolS+"), grade:  ("+gradeS+"), termsS:  ("+termsS+")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							// The fallback for end dates reads the calendar's clend value.
							dateS = cal.getCalendarType10Element(yearS, districtS, schoolS, "clend", false);
							cal = null;
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		// Translate the string to a date format of MM/DD/YYYY
		try {
			// Assumes a YYYY-MM-DD value: characters 5–6 give the month, everything from index 8
			// gives the day, and the first four give the year, so YYYY-MM-DD becomes MM/DD/YYYY. A
			// shorter string throws, and the exception is caught with dateS left unchanged.
			if (!dateS.equals("")) {
				dateS = dateS.substring(5,7)+"/"+dateS.substring(8)+"/"+dateS.substring(0,4);
			}
		}
		catch (Exception e) { e.printStackTrace(); }

		return dateS;
	}
	
	/**
	 * makeCalls prints this value each time it is called.
	 */
	public String getVersion() { return "02.10.15.1"; }

}

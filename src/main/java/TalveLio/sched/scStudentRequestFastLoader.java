/*
 * Serves a request-loading screen for student course requests, choosing one of four actions from
 * the "process" entry of the parameter map. The two list actions query the student table and the
 * course catalogue and return PamsData whose header names match the row layout, and those names
 * are what the two scheduling actions read back. Scheduling walks every selected student against
 * every selected course, inserting a schedprd request row unless one already exists. Unscheduling
 * walks the same pairs, deletes one unsectioned schedprd row per pair and writes a delete-log
 * entry for it. Every action runs over a PCLDataLink wrapped around the caller's connection.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/*
 * Program:				scStudentRequestFastLoader.java
 * Description:			Builds student and course lists and schedules or unschedules student course requests
 */
public class scStudentRequestFastLoader {

	/**
	 * MAIN PROCESSING METHOD - Entry point for the StudentRequestFastLoader data.
	 * It checks the "process" parameter and dispatches to the matching handler.
	 */
	public static PamsData process(Connection con, HashMap param, secAdd sa){
		// An empty result is returned when "process" matches none of the four values; a missing
		// "process" entry makes equals throw a NullPointerException out of this method.
		PamsData				pd					= new PamsData();		// Default to empty data

        // The four checks are separate ifs rather than else-ifs, but the values are distinct
        // strings, so at most one handler runs.
        if (((String)param.get("process")).equals("student list"))		
        	 pd = scStudentRequestFastLoader.getList(con, param, sa);
        
        if (((String)param.get("process")).equals("course list")){
        	 pd = scStudentRequestFastLoader.getCourseList(con, param, sa);
        }
        
        if (((String)param.get("process")).equals("schedule student")){
        	 pd = scStudentRequestFastLoader.scheduleStudent(con, param, sa);
        	 
        }
        
        if (((String)param.get("process")).equals("unschedule student")){
       	      pd = scStudentRequestFastLoader.unScheduleStudent(con, param, sa);
       	      
        }
        
		// Return the data
		return pd;
	}
	
	
	/**
	 * Builds a SELECT on stu0001 from the filters in the parameter map, runs it, then drops rows
	 * that fail the per-student code-store and special-education checks; each kept row holds the
	 * thirteen values named by getHeaders, in the same order.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		PCLDataLink				dlink				= new PCLDataLink(con);
		PamsData				pd					= new PamsData();
		try{					
			// Get the data from the request
			String				year				= "";
			String				district			= "";
			// A filter left as the quoted empty literal, or blank, adds nothing; every filter test
			// below checks for both forms before touching the query.
			String				school				= "''";
			String				genders				= "''";		// passed from "param" hashmap
			String				grades				= "''";		// passed from "param" hashmap
			String 				sports 				= "''";		// passed from "param" hashmap
			String 				clubs 				= "''";		// passed from "param" hashmap
			String 				teams 				= "''";		// passed from "param" hashmap
			String 				specialCodes 		= "''";		// passed from "param" hashmap	
			String 				programCodes 		= "''";		// passed from "param" hashmap
			String				ethnics				= "''";		// passed from "param" hashmap
			String				courselistS 		= "";		// passed from "param" hashmap
			boolean 			activeOnly			= false;	// passed from "param" hashmap
			String 				show 				= "";		// passed from "param" hashmap
			// With no asOfDate entry, code-store membership, special-education status and the
			// active-date test are all judged as of now.
			Date 				asOfDate 			= new Date();	// passed from "param" hashmap
	
			isSped 		isSped				= null;
			
			String				sql					= "select " + 
														"stlname," +
														"stfname," +
														"stmidname," +
														"stsidno," +
														"stgrade," +
														"stethnic," +
														"stgender," +
														"sthomeroom," + 
														"stschool," +
														"stdistrict," +
														"styear," +
														"recnum " +
														"from stu0001 ";
	
			
			// Leading and trailing commas are trimmed before formatting, so ",A,B," reaches
			// formatCSV as "A,B"; any failure leaves the value blank, which disables the course
			// filter.
			try{	courselistS 	= StringUtil.scrub((String)param.get("stucoursefilter"));
					try{
						if(courselistS.startsWith(",")) courselistS = courselistS.substring(1);
					} catch(Exception e){}
					try{
						if(courselistS.endsWith(",")) courselistS = courselistS.substring(0, courselistS.length()-1);
					} catch(Exception e){}
					courselistS		= courselistS.trim();
					if(!courselistS.equals("")) courselistS	= StringUtil.formatCSV(courselistS,false);
					
			} catch(Exception e){		courselistS		= "";							}
			
			
			
			// If reading the entry throws, the year and district fall back to the user's session
			// values from sa.
			try{	year 			= StringUtil.scrub((String)param.get("year")); 			} catch(Exception e){		year	= sa.getCurrentYear();		}
			try{	district 		= StringUtil.scrub((String)param.get("district")); 		} catch(Exception e){		district= sa.getDistrict();			}
	
			// The school list is pasted straight into the IN clause below and again into the
			// course subquery, so it must already be a valid SQL list.
			try{	school 	 		= StringUtil.formatCSV( (String) param.get("school"));	} 	catch (Exception ex) {		school	= sa.getSchool(); 			} 
	
			try{	genders 		= StringUtil.formatCSV( (String) param.get("gender")  ); 	} catch (Exception ex) { }
			try{	grades 			= StringUtil.formatCSV( (String) param.get("grades")  ); 	} catch (Exception ex) { }
			try{	sports 			= StringUtil.formatCSV( (String) param.get("sports"),false);  } catch (Exception ex) { }
			try{	clubs 			= StringUtil.formatCSV( (String) param.get("clubs"),false);  } catch (Exception ex) { }
			try{	teams 			= StringUtil.formatCSV( (String) param.get("teams"),false);  } catch (Exception ex) { }
			try{	specialCodes 	= StringUtil.formatCSV( (String) param.get("specialCodes"),false );  } catch (Exception ex) { }
			try{	programCodes 	= StringUtil.formatCSV( (String) param.get("programCodes"),false );  } catch (Exception ex) { }
			// A missing key yields null, and unboxing null into the boolean throws; the catch then
			// keeps the default false.
			try{	activeOnly 		= (Boolean) param.get("activeOnly");  } catch (Exception ex) { }
			try{	if (param.get("asOfDate") != null) asOfDate = (Date) param.get("asOfDate");  	  } catch (Exception ex) { }
	
			try{	ethnics			= StringUtil.formatCSV( (String)param.get("ethnics") ); 	} catch(Exception e){}
			
			// Left blank, show is not "All", so the isSped lookup below is still built but neither
			// special-education branch applies.
			try{	if (param.get("show") != null) show = (String)param.get("show");	} catch(Exception e){}
			
			isInCodeStore 		inClubs 				= null;
			isInCodeStore 		inSports				= null;
			isInCodeStore 		inSpecs					= null;
			isInCodeStore 		inProgs					= null;
			
			
			
			
			// Placeholders 1 and 2 are year and district; later clauses add only literal text
			// except the course subquery, which adds placeholders 3 and 4.
			String				where				= 	" where styear = ? " + 
														" and stdistrict = ? " +
														" and stschool in (" + school + ")";
			if (!genders.equals("''")&&!genders.equals(""))  			where =where  + " and stgender in (" + genders +")";
			if (!grades.equals("''")&&!grades.equals(""))	 			where =where  + " and stgrade in (" + grades +")";
			if (!ethnics.equals("''")&&!ethnics.equals(""))				where =where  + " and stethnic in (" + ethnics +")";
			// Sports, clubs and special codes are not SQL conditions; they become isInCodeStore
			// lookups, which are checked against each returned student below.
			if (!sports.equals("''")&&!sports.equals(""))				inSports=new isInCodeStore(asOfDate,dlink.getConnection(),district,"SPORTS",sports);
			if (!clubs.equals("''")&&!clubs.equals(""))					inClubs=new isInCodeStore(asOfDate,dlink.getConnection(),district,"CLUBS",clubs);
			if (!teams.equals("''")&&!teams.equals(""))					where =where  + " and stteam in (" + teams +")";
			if (!specialCodes.equals("''")&&!specialCodes.equals(""))	inSpecs=new isInCodeStore(asOfDate,dlink.getConnection(),district,"SPEC",specialCodes);
	
			// Keeps students whose stedate is null or on or before the as-of date and whose
			// stldate is null or on or after it, compared as yyyy-MM-dd date literals.
			if (activeOnly){
				SimpleDateFormat	sdf =new SimpleDateFormat("yyyy-MM-dd");
				where  = where + " and ((stedate is null or stedate <= '" 			+ sdf.format(asOfDate) + "'::date)" +
								 " and (stldate is null or stldate >='" 			+ sdf.format(asOfDate) + "'::date))";
			}
			
			// Restricts to students who have a schedprd row in the same year, district and schools
			// for one of the chosen courses; it must be the last filter added so its two
			// placeholders number 3 and 4.
			if(!courselistS.equals(""))   where = where + "and stsidno in (select distinct scsidno from schedprd where scyear=? "+
					"and scdistrict=? and scschool in ("+school+") and sccor in ("+courselistS+")) ";
			
			if(!show.equals("All"))
				isSped	= new isSped(asOfDate,con);
			
			String order	= " order by stlname, stfname, stmidname, stsidno";
			sql = sql + where + order;
			
			// Maps each ethnic code to its description for the year, so each row's ethnic column
			// can show the code followed by its text.
			PamsData ethnicPD	= SetupValue.getEthnic(year);
			HashMap ethnicMap	= new HashMap();
			ethnicPD.beforeFirst();
			while(ethnicPD.next()){
				ethnicMap.put(ethnicPD.getString("value"),ethnicPD.getString("descr"));
			}
			PreparedStatement	listPS	= dlink.prepareStatement(sql);
			listPS.setString(1, year);
			listPS.setString(2, district);
			// Binding follows placeholder order: the course subquery's year and district are bound
			// only when that clause was appended.
			if(!courselistS.equals("")){
				listPS.setString(3, year);
				listPS.setString(4, district);
			}
			ResultSet	courseRS	= listPS.executeQuery();
			
	
			// The program-code lookup is built after the query runs but before rows are read; it
			// is used only in the row loop.
			if (!programCodes.equals("''")&&!programCodes.equals("")){
				inProgs		= new isInCodeStore(asOfDate,dlink.getConnection(),district,"PROGRAMS",programCodes);
			}
			
			pd.set_HEADER(getHeaders());
			Vector	dataV	= new Vector(1,1);
			while(courseRS.next()){
				// Each row starts as kept; every filter below can only clear the flag, never set
				// it back, so a student must pass all active filters.
				boolean use = true;
				
				String sidno = StringUtil.scrub(courseRS.getString("stsidno"));
				
				
				if (!programCodes.equals("''")&&!programCodes.equals("")){
		 			if (inProgs != null)
		 			if (!inProgs.isInCodeStore(sidno)) use = false;
				}
		 	
				if (!sports.equals("''")&&!sports.equals("")){
		 			if (inSports != null)
		 			if (!inSports.isInCodeStore(sidno)) use = false;
				}
				if (!clubs.equals("''")&&!clubs.equals("")){
		 			if (inClubs != null)
		 			if (!inClubs.isInCodeStore(sidno)) use = false;
				}
		 	
		 	
				if (!specialCodes.equals("''")&&!specialCodes.equals("")){
		 			if (inSpecs != null)
		 			if (!inSpecs.isInCodeStore(sidno)) use = false;
		 		}
				
				
	            // "Sped Only" keeps only students who are both special-education and disabled;
	            // "Non Sped" drops exactly those students; any other show value keeps everyone. A
	            // student who is special-education but not disabled is dropped from "Sped Only"
	            // and kept under "Non Sped".
	            if(show.equals("Sped Only")){
	    			 SimpleDateFormat	sdf =new SimpleDateFormat("MM/dd/yyyy");
	    			 if(isSped!=null){
		    			 if(!isSped.isSpedStudent(sidno))  use = false;
		    			 if((isSped.isSpedStudent(sidno))&&(!isSped.isDisabled(sidno))) use = false;
	    			 }
	    			 
	                 
	             }
	             else if(show.equals("Non Sped")) {
	    			 SimpleDateFormat	sdf =new SimpleDateFormat("MM/dd/yyyy");
	    			 if(isSped!=null){
		    			 if((isSped.isSpedStudent(sidno))&&(isSped.isDisabled(sidno)))  use = false;
	    			 }
	             }	 
	    		
	           
				
			            if(use){    
	      
				
				// Values are added in the order getHeaders names them, with district placed before
				// school and the composed full name under "stname", so readers matching by header
				// name see the right column.
				Vector			rowV		= new Vector(1,1);
				String			lname		= StringUtil.scrub(courseRS.getString("stlname"));
				String			fname		= StringUtil.scrub(courseRS.getString("stfname"));
				String			midname		= StringUtil.scrub(courseRS.getString("stmidname"));
				String			grade		= StringUtil.scrub(courseRS.getString("stgrade"));
				String			ethnic		= StringUtil.scrub(courseRS.getString("stethnic"));
				String			gender		= StringUtil.scrub(courseRS.getString("stgender"));
				String			homeroom	= StringUtil.scrub(courseRS.getString("sthomeroom"));
				String			stuSchool	= StringUtil.scrub(courseRS.getString("stschool"));
				String			stuDistrict	= StringUtil.scrub(courseRS.getString("stdistrict"));
				String			stuYear		= StringUtil.scrub(courseRS.getString("styear"));

	
				// Composed as last name, comma, first name and middle name; an empty middle name
				// leaves a trailing space.
				String			fullname	= lname + ", " + fname + " " + midname;
				String			recnum		= StringUtil.scrub(courseRS.getString("recnum"));
				
				// The displayed ethnic value becomes the code, a space and the description looked
				// up in the year's map.
				String ethnicDescr	= StringUtil.scrub((String)ethnicMap.get(ethnic));
				ethnic			= ethnic + " " + ethnicDescr;
				rowV.addElement(lname);			
				rowV.addElement(fname);			
				rowV.addElement(midname);		
				rowV.addElement(sidno);			
				rowV.addElement(grade);			
				rowV.addElement(ethnic);			
				rowV.addElement(gender);		
				rowV.addElement(homeroom);	
				rowV.addElement(stuDistrict);				
				rowV.addElement(stuSchool); 
				rowV.addElement(stuYear); 			
				rowV.addElement(fullname);		
				rowV.addElement(recnum);
				
				dataV.addElement(rowV);
			}
		}
		// Rows are attached only when the whole loop finishes; an exception is printed and the
		// method returns pd without rows, with the header set if the query had already run.
		pd.set_ROWS(dataV);
		
		}	catch(Exception e){
			System.out.println("Error while getting the list:");
			e.printStackTrace();
			
		}
		
		// Return the data
		return pd;
	}

	/**
	 * Returns one row per course number and starting grade from the courses table, filtered by the
	 * parameters and optionally limited to courses with resource rows; rows follow the
	 * getCourseHeaders layout.
	 */
	private static PamsData getCourseList(Connection con, HashMap param, secAdd sa){
		PCLDataLink				dlink					= new PCLDataLink(con);
		PamsData				pd						= new PamsData();
		pd.set_HEADER(getCourseHeaders());
		try{
			// Session values from sa are the starting point; each parameter read that throws
			// leaves the session value in place.
			String 				district 				= sa.getDistrict();
			String 				school 					= sa.getSchool();
			String 				year					= sa.getCurrentYear();
			String 				courseGrades 			= "''";
			String 				courseGroups 			= "''";
			boolean 			useMasterSched 			= false;
			boolean 			activeCoursesOnly 		= false;
			
			try{	year 			= StringUtil.scrub((String)param.get("year")); 			} catch(Exception e){	}
			try{	district 		= StringUtil.scrub((String)param.get("district")); 		} catch(Exception e){				}
	
			try{	school 	 		= StringUtil.formatCSV((String) param.get("school"));	} 	catch (Exception ex) {} 
	
			try{	courseGrades 	= StringUtil.formatCSV(StringUtil.scrub((String) param.get("courseGrades") ) );	}
			catch (Exception ex) { }

			try{	courseGroups 	= StringUtil.formatCSV(StringUtil.scrub((String) param.get("courseGroups"))); 	} catch (Exception ex) { }
			try{	useMasterSched 	= (Boolean) param.get("useMasterSched");  											} catch (Exception ex) { }
			try{	activeCoursesOnly = (Boolean) param.get("activeCoursesOnly");  										} catch (Exception ex) { }
	
			// Removes every occurrence of the text '', from the group list, so empty quoted
			// entries do not reach the IN clause.
			courseGroups 			= courseGroups.replaceAll("'',","");
			
			
			try{
				// A grade list that is only a comma is cleared, and a leading comma is dropped, so
				// the IN clause never begins with an empty item.
				if (courseGrades.equals(",")) courseGrades="";
				if (courseGrades.startsWith(",")) courseGrades=courseGrades.substring(1);
			} catch(Exception e){e.printStackTrace();}
			
			
			// one record per course and grade
			String				sql				= "select distinct on (cocorlocal,cogdfrom) * from courses ";
	
			// With the master schedule option the resource table joins in, and the extra where
			// clause keeps only courses that have a resource row for the year, district and
			// schools.
			if (useMasterSched) 
				sql = sql + ", resource";
			
			
			// Placeholder 1 is the district; course rows whose coschool is '700' are included
			// whatever the school list holds.
			String				where			= " where codistrict = ? and (coschool in ("+school+") or coschool = '700') ";
			if (!courseGrades.equals("''")&&!courseGrades.equals("")) where = where + " and cogdfrom in (" + courseGrades + ")";
			if (!courseGroups.equals("''")&&!courseGroups.equals("")) where = where + " and cogroup in (" + courseGroups + ")";
			if (useMasterSched) 
				where = where + " and reyear = ? and recourse=cocorlocal and redistrict = ? and reschool in ("+school+") ";
			// Drops any course whose cocomm contains a capital O anywhere, while a null cocomm
			// still passes.
			if (activeCoursesOnly) {
				where = where + " and (cocomm not like '%O%' or cocomm is null) "; // skip courses whose cocomm contains 'O'
			}
			// PostgreSQL requires DISTINCT ON columns to lead the ORDER BY; within one course and
			// grade, which row survives is not fixed by this ordering.
			String order		= " order by cocorlocal, cogdfrom";
			sql = sql + where + order;
			
			PreparedStatement coursePS = dlink.prepareStatement(sql);
			coursePS.setString(1, district);
			// Year and district for the resource join are placeholders 2 and 3, bound only when
			// that clause exists.
			if (useMasterSched) {
				coursePS.setString(2, year);
				coursePS.setString(3, district);
			}
			ResultSet courseRS = coursePS.executeQuery();
			Vector dataV=new Vector(1,1);
			while(courseRS.next())
			{
				// Columns follow getCourseHeaders: cocomm sits under "honors", coprereq1 under
				// "priority", coprereq2 under "sequence", cocorcode under "statecode",
				// cocorlocalnum under "lockno" and couuid under "courseuuid".
				Vector rowV=new Vector(1,1);
				rowV.addElement(StringUtil.scrub(courseRS.getString("cocorlocal")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("cogdfrom")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("cocredit")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("cocomm")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("costd")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("cosemesters")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("coperiods")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("coprereq1")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("coprereq2")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("cogroup")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("cocorcode")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("cocorlocalnum")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("coschool")));
				rowV.addElement(StringUtil.scrub(courseRS.getString("couuid")));
	
				dataV.addElement(rowV);
			}
			pd.set_ROWS(dataV);
	
		} catch(Exception e){			
			e.printStackTrace();
		}
		
		return pd;
	}
	
	
	/**
	 * getCourseHeaders
	 * Headers for course data
	 * @return
	 */
	private static Vector getCourseHeaders(){
		// The scheduling methods read course rows by the names "course", "grade", "statecode" and
		// "courseuuid", so these labels must stay in step with the row order in getCourseList.
		Vector headersV				= new Vector(1,1);
		headersV.addElement("course");
		headersV.addElement("grade");
		headersV.addElement("credit");
		headersV.addElement("honors");
		headersV.addElement("standard");
		headersV.addElement("semesters");
		headersV.addElement("periods");
		headersV.addElement("priority");
		headersV.addElement("sequence");
		headersV.addElement("group");
		headersV.addElement("statecode");
		 
		headersV.addElement("lockno");		 
		headersV.addElement("school");		 
		headersV.addElement("courseuuid");		 

		return headersV;
	}
	
	/**
	 * getHeaders
	 * Headers for student data
	 * @return
	 */
	private static Vector getHeaders(){
		// Thirteen names matching getList's row order; the scheduling methods read stsidno,
		// stlname, stfname, stmidname and stschool by these names.
		Vector headersV				= new Vector(1,1);	
		headersV.addElement("stlname");  
		headersV.addElement("stfname");  
		headersV.addElement("stmidname");  
		headersV.addElement("stsidno");  
		headersV.addElement("stgrade");  
		headersV.addElement("stethnic");  
		headersV.addElement("stgender");  
		headersV.addElement("sthomeroom");  
		headersV.addElement("stdistrict");  
		headersV.addElement("stschool");  
		headersV.addElement("styear");  
		headersV.addElement("stname");  
		headersV.addElement("recnum");
		return headersV;
	}
	
	
	/**
	 * For every student row in "studentData" and every course row in "courseData", inserts a
	 * request into schedprd when the student has no row for that course and grade; it always
	 * returns an empty PamsData, and an exception stops the remaining pairs without undoing
	 * inserts already run here.
	 */
	private static PamsData scheduleStudent(Connection con,HashMap param,secAdd sa){
	
		PamsData 	pd		= new PamsData();
		
		try{
			
			PCLDataLink	dlink 	= new PCLDataLink(con);
	
			PamsData stuPD 		= (PamsData)param.get("studentData"); 
			PamsData coursePD 	= (PamsData)param.get("courseData");
			stuPD.beforeFirst();
			while(stuPD.next()){
				String sidno 		= stuPD.getString("stsidno");
				String lname 		= stuPD.getString("stlname");
				String fname 		= stuPD.getString("stfname");
				String midname 		= stuPD.getString("stmidname");
				String school		= stuPD.getString("stschool");
				// District and year come from the parameters, while the school comes from each
				// student's own row, so students from different schools are scheduled into their
				// own school.
				String district		= (String)param.get("district");
				String year			= (String)param.get("year");
				// Every inserted row is written with schedule type "R".
				String schedType	= "R";
				coursePD.beforeFirst();
				while(coursePD.next()){
					String course 		= StringUtil.scrub(coursePD.getString("course"));
					String grade 		= StringUtil.scrub(coursePD.getString("grade"));
					String statecodeS	= StringUtil.scrub(coursePD.getString("statecode"));
					
					String uuid			= StringUtil.scrub(coursePD.getString("courseuuid"));
					
					// Grades are padded to two characters to match stored schedprd grades: "9"
					// becomes "09", and an empty grade becomes "0".
					if (grade.length() < 2) grade = "0" + grade;
	
					// skip courses the student already has for this grade
					String checkSql = "select sccor from schedprd where scdistrict=? and scschool=? ";
					checkSql += "and scsidno = ? and scyear = ? ";
					checkSql += "and sccor = ? and scgrade = ?";
						
					PreparedStatement checkPS = dlink.prepareStatement(checkSql);
					checkPS.setString(1, district);
					checkPS.setString(2, school);
					checkPS.setString(3, sidno);
					checkPS.setString(4, year);
					checkPS.setString(5, course);
					checkPS.setString(6, grade);
					ResultSet checkRs = checkPS.executeQuery();
					boolean exists = checkRs.first();
					checkRs.close();
					checkPS.close();
					// An existing row for the same course and grade is skipped, so repeating a
					// load adds nothing; the same course under another grade is still inserted.
					if(exists) continue;
					// Values are inlined as literals built by prepSql, with blanks written as SQL
					// null; scscheddate is filled by the database's current_date.
					String				insertsql		= "insert into schedprd (scsidno, sclname, scfsname, scmidname, sccor, scgrade, scyear, scschtype, scschool, scdistrict," +
															"scscheddate," +
													"sccorcode,sccourseuuid" +
															")";
					insertsql = insertsql + " VALUES (";
					insertsql = insertsql + prepSql(sidno) + ",";
					insertsql = insertsql + prepSql(lname) + ",";
					insertsql = insertsql + prepSql(fname) + ",";
					insertsql = insertsql + prepSql(midname) + ",";
					insertsql = insertsql + prepSql(course) + ",";
					insertsql = insertsql + prepSql(grade) + ",";
					insertsql = insertsql + prepSql(year) + ",";
					insertsql = insertsql + prepSql(schedType) + ",";
					insertsql = insertsql + prepSql(school) + ",";
					insertsql = insertsql + prepSql(district) + "";
					insertsql = insertsql + ",current_date," ;
					insertsql = insertsql + prepSql(statecodeS) +",";
					insertsql = insertsql + prepSql(uuid) +")";
	
					dlink.executeUpdate(insertsql); 
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}
	
	
	/**
	 * Turns a value into an SQL literal: null or blank becomes unquoted null; otherwise it is
	 * trimmed, single quotes are doubled and the result is quoted, so " it's " becomes 'it''s'.
	 */
	private static String prepSql(String data){
		if (data == null) data = "";
		data = data.trim();
		if (data.equals("")) data = "null";
		else data = "'"+data.replace("'", "''")+"'";	// escape embedded quotes
		
		return data;
	}
	

	/**
	 * For every student and course pair, finds a schedprd row in the given year, district and
	 * school that has no section, deletes it by recnum and logs the deletion; the result is always
	 * an empty PamsData.
	 */
	private static PamsData unScheduleStudent(Connection con,HashMap param,secAdd sa){
		PamsData 	pd		= new PamsData();
		try{
			PCLDataLink	dlink 	= new PCLDataLink(con);
			PamsData stuPD 		= (PamsData)param.get("studentData");
			PamsData coursePD 	= (PamsData)param.get("courseData");
	
			stuPD.beforeFirst();
			while(stuPD.next()){
				
				ResultSet checkRs;
				PreparedStatement checkPS;
				
				String sidno 		= StringUtil.scrub(stuPD.getString("stsidno"));
				String year			= StringUtil.scrub((String)param.get("year"));
				String district		= StringUtil.scrub((String)param.get("district"));
				// Unlike scheduleStudent, the school comes from the parameters, so only rows in
				// that one school are considered.
				String school		= StringUtil.scrub((String)param.get("school"));
				
				coursePD.beforeFirst();
				while(coursePD.next()){
					String course 		= StringUtil.scrub(coursePD.getString("course"));
					StringUtil.scrub(coursePD.getString("grade"));
				
					// Matching uses the course alone, so a row for that course under any grade can
					// be the one removed.
					String checkSql = "select recnum from schedprd where scyear =? and scdistrict=? and scschool=? and scsidno=? and sccor=? ";
					checkSql += " and (scsec is null or scsec='') ";  // do not remove records that already have a section
					checkPS		= dlink.prepareStatement(checkSql);
					checkPS.setString(1, year);
					checkPS.setString(2, district);
					checkPS.setString(3, school);
					checkPS.setString(4, sidno);
					checkPS.setString(5, course);
	
					
					checkRs 	= checkPS.executeQuery();
					
					// Only the first matching row is removed per pair; a second unsectioned row
					// for the same course stays until another call.
					if(checkRs.first()){
						
						
						String recnum = StringUtil.scrub(checkRs.getString("recnum"));
						
						if (recnum == null) continue;
						// The recnum value is placed into the statement as unquoted text.
						String delSql = "delete from schedprd where recnum = " + recnum;
						int delI = dlink.executeUpdate(delSql);
						
						// The log entry is written only when the delete affected a row; a failure
						// while logging is printed and the loop goes on to the next course.
						if (delI > 0) {
							// record the deleted schedprd record in the delete log
							try {
								scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
								srec.writeToDeleteLog(dlink, 
							  			  srec.buildDelHashMap("Student request fast loader - delete schedule record", 
							  					              district,
							  					              school,
							  					              sidno,
							  							      "schedprd",
							  							      "Student Request Fast Loader",
							  							      year,  // school year
							  							      "", // section
							  							      "", // section type
							  							      "", // manual adjustment
							  							      "", // Perform section reassign if the section is closed
							  							  	  "", // prd alpha
							  							      recnum), sa);
								srec = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					// Both the result set and the statement are closed on every course iteration,
					// so none stay open across the full student-by-course loop.
					try {
						if (checkRs!=null)	{	
							checkRs.close();
							checkRs = null;
						}
					} catch (Exception e){e.printStackTrace();}

					try {
						if (checkPS!=null)	{	
							checkPS.close();
							checkPS = null;
						}
					} catch (Exception e){e.printStackTrace();}
					
					checkSql 	= null;
					
				}
			}
		}catch (Exception e){
			// Any other failure ends the whole run; deletions and log entries already made are not
			// undone here.
			e.printStackTrace();
		}
	
		return pd;
	}



}

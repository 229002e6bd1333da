/*
 * Builds the list for the picture master screen: students, or staff when UpdateSelection is
 * "false". The entry method acts only when the map has a LoadList key; otherwise it returns an
 * empty PamsData. LoadList reads every filter and builds one query. For students it reads stu0001,
 * joined to schedprd when class periods are chosen, and for staff it reads personalinfo. Each
 * result row becomes a vector laid out to match the header set for that mode. Club, sport and
 * program filters are not in the SQL; they are applied per student through isInCodeStore lookups
 * built before the query runs.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stPictureMasterLogic {
	
	/**
	 * Dispatches on the presence of the "LoadList" key only; its value is ignored.
	 */
	public static PamsData stPictureMasterLogic(Connection con, HashMap params, secAdd sa){
		PamsData result = new PamsData();
		
		if(params.containsKey("LoadList")){
			result = LoadList(con, params, sa);
		}
		return result;
	}

	/**
	 * Debug logging is fixed off, so the mode message and the query text are never logged.
	 */
	private static boolean getDebug(){
		return false;
	}
	
	/**
	 * If reading parameters fails part way, the values read so far are kept, the rest keep their
	 * initial values, and the query still runs; later errors are logged and the rows collected so
	 * far are returned.
	 */
	private static PamsData LoadList(Connection con, HashMap param, secAdd sa){
			PamsData result = new PamsData();
			PCLDataLink dlink = new PCLDataLink(con);
		   	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		   	
		   	Vector StudentHeader = new Vector();
		    StudentHeader.addElement("stgrade");
		    StudentHeader.addElement("name");
		    StudentHeader.addElement("stsidno");
		    StudentHeader.addElement("sthomeroom");
		    StudentHeader.addElement("guardianname");
		    StudentHeader.addElement("fathername");
		    StudentHeader.addElement("mothername");
		    StudentHeader.addElement("othername");
		    
		    Vector StaffHeader = new Vector();
			StaffHeader.addElement("pesid");
			StaffHeader.addElement("name");
			
		    Vector data = new Vector();
		    // Marker the CSV-formatted filters are compared against to decide whether each clause
		    // is added.
		    String Empty = "''";
		    String year = "";
		    String district = "";
		    String schoolList = "";
		    String schoolGroup = "";
		    String grades = "";
		   	String teacher = "";
		   	String gender = "";
		   	String ethnic = "";
		   	String club = "";
		   	String sport = "";
		   	String program = "";
		   	String classprd = "";
		   	String noPics = "";
		   	boolean UpdateStudent = true;
		   	boolean useclass = false;
		   	
		   	isInCodeStore inClubs = null;
			isInCodeStore inSports = null;
			isInCodeStore checkPrograms = null;
		   	Date asofDate = new Date();
		   	ResultSet rs = null;
		   	
   		    try{
   		    	try{
   		    		// A missing or non-Date value falls back to the current time, which then
   		    		// bounds the enrolment and leave dates in the student query.
   		    		asofDate = (Date) param.get("asofdate"); 
   		    	}catch(Exception e){
   		    		asofDate = new Date();
   		    	}
   		    	if(asofDate == null){
    	  			asofDate = new Date();
    	  		}
   		    	
   		    	try{
				   year = StringUtil.scrub((String) param.get("year"));
				   district = StringUtil.scrub((String) param.get("district"));
				   schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
				   // schoolGroup keeps the raw comma list, for example "01,02", for the staff
				   // branch, while schoolList is the CSV form used in the student IN clause.
				   schoolGroup = StringUtil.scrub((String) param.get("school"));
				   grades = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grade")));
				   teacher = StringUtil.scrub((String) param.get("teacher"));
				   gender = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender")));
				   ethnic = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic")));
				   club = StringUtil.formatCSV(StringUtil.scrub((String) param.get("club")));
				   sport = StringUtil.formatCSV(StringUtil.scrub((String) param.get("sport")));
				   program = StringUtil.formatCSV(StringUtil.scrub((String) param.get("program")));
				   classprd = StringUtil.formatCSV(StringUtil.scrub((String) param.get("class")));
				   // A class selection switches on the schedprd join, its extra columns and the
				   // use of sctea as the homeroom value.
				   if(!classprd.equals(Empty)) useclass = true;
				   String Update = StringUtil.scrub((String) param.get("UpdateSelection"));
				   noPics = StringUtil.scrub((String) param.get("noPics"));
				   // Only the exact string "false" selects the staff list; any other value keeps
				   // the student list.
				   if(Update.equals("false")) UpdateStudent = false;
		   		 }catch(Exception e){
		   			miscLogFile.log(sa.getUserName(), "stPictureMasterLogic", "Error trying to gather the query parameters: "+ e.getLocalizedMessage());
				   miscLogFile.logStackTrace(sa.getUserName(), "stPictureMasterLogic", e.getMessage(), e.getStackTrace());
		   		 }
   		    
   		    	String query = "";
   		    	
		   		if(UpdateStudent){
			   		result.set_HEADER(StudentHeader);
			   		// Guardian, father, mother and other name columns are always selected so each
			   		// student row can carry the four contact names.
			   		String parentName = ", stgfname, stglname, stffname, stflname, stmfname, stmlname, stefname, stelname ";
			   		String schedAdd = ", scclsprd, sctea ";
			   		String schedFrom = ", schedprd ";
			    	// Links each student to their schedule rows by year, district and student ID;
			    	// the school match is added later only when schools were chosen.
			    	String schedWhere = "AND styear = scyear AND scdistrict = stdistrict AND stsidno = scsidno ";
			   		
			   		query = "SELECT stgrade, stlname, stmidname, stfname, stsidno, sthomeroom" + parentName + " ";
			   		if(useclass){
			   			query += schedAdd;
			   		}
			   		
			   		query += "FROM stu0001 ";
			   		if(useclass){
			   			query += schedFrom;
			   		}
			   		
			   		query += "WHERE styear = '"+ year +"' "+
			                  "AND stdistrict = '"+ district +"' ";
			   		if(useclass){
			   			query += schedWhere;
			   		}
			   		if(!schoolList.equals(Empty)){
			   			query += "AND stschool IN ("+ schoolList +") ";
			   			if(useclass){
			   				query += "AND scschool = stschool ";
			   			}
			   		}
			   		if(!gender.equals(Empty)){
			   			query += "AND stgender IN ("+ gender +") ";
			   		}
			   		if(!ethnic.equals(Empty)){
			   			query += "AND stethnic IN ("+ ethnic +") ";
			   		}
			   		if(!grades.equals(Empty)){
			   			query += "AND stgrade IN ("+ grades +") ";
			   		}
		 	   		if(!teacher.equals("")){
		 	   			query += "AND sthomeroom = '"+ teacher +"' ";
		 	   		}
		 	   		if(useclass){
		 	   			// Keeps only the chosen class periods and schedule rows that have a
		 	   			// non-empty grading period.
		 	   			query += "AND scclsprd IN ("+ classprd +") AND scgrdprd != '' AND scgrdprd IS NOT NULL ";
		 	   		}
		 	   		// "true" excludes students who already have a row in pictures.
		 	   		if(noPics.equals("true")){
		 	   			query += " AND stsidno NOT IN (SELECT DISTINCT pisidno FROM pictures WHERE pisidno IS NOT NULL) ";
		 	   		}
		 	   		// Keeps students enrolled on or before the as-of date who have not left by it;
		 	   		// a leave date equal to the as-of date drops the student, one a day later
		 	   		// keeps them.
		 	   		query += "AND (stedate IS NULL OR stedate <= '"+ sdf.format(asofDate) +"') " +
		 	   				 "AND (stldate IS NULL OR stldate > '"+ sdf.format(asofDate) +"') ";
			   		query += "ORDER BY stlname, stmidname, stfname";
			    
			   		// Each lookup is created once, and only when its filter is set; a null lookup
			   		// means that check is skipped in the loop.
			   		if(!club.equals(Empty))inClubs = new isInCodeStore(asofDate, con, district,  "CLUBS",  club);
			   		if(!sport.equals(Empty))inSports = new isInCodeStore(asofDate, con, district,  "SPORTS",  sport);
			   		if(!program.equals(Empty))checkPrograms = new isInCodeStore(asofDate, con, district,  "PROGRAMS",  program);
		   		}
		   		else
		   		{
		   			result.set_HEADER(StaffHeader);
		   			// The staff year is "20" plus the first two characters of year, so a value
		   			// starting with 45 becomes "2045".
		   			year = "20"+year.substring(0,2);
		   			// Keeps staff with a position at any selected site that year; each site is the
		   			// district prefixed to the school code, so district "D" with schools "01,02"
		   			// gives 'D01', 'D02'.
		   			String schoolSection = "and recnum in (select ref from pesitpos where schoolyr = '"+ year + "' and site in (";
		   			boolean useSchoolSection = false;
		   			
		   			if(!schoolGroup.equals("")){
		   				useSchoolSection = true;
		   				String[] schArray = schoolGroup.split(",");
		   				for(int i = 0; i < schArray.length; i++){
		   					if(i > 0) schoolSection += ", '" + district + schArray[i] + "'";
		   					else schoolSection += "'" + district + schArray[i] + "'";
		   				}
		   			}
		   			// The closing parentheses are always appended, but the section is used only
		   			// when schools were given.
		   			schoolSection += ")) ";
		   			query = "select distinct pesid, pefirstname, pelastname, pemiddlename, pegensuffix, peleavedate";
		   			// Lists staff with no leave date in the district; the gender and ethnic lists
		   			// are matched against pesex and perace1.
		   			query += " from personalinfo where peleavedate is null and pedistrict = '" + district + "' ";
		   			if(!gender.equals(Empty)){
		   			  query += "and pesex in ("+ gender +") ";
		   			}
		   			if(!ethnic.equals(Empty)){
		   			  query += "and (perace1 in ("+ ethnic +")) ";
		   			}
		   			if(useSchoolSection){
		   				query += schoolSection;
		  	   		}
		   			query += " order by pelastname, pefirstname";
		   		}
		   		
		   		if(getDebug()){
		   			if(UpdateStudent){
		   				miscLogFile.log(sa.getUserName(), "stPictureMasterLogic", "Gathering students.");
		   			}
		   			else{
		   				miscLogFile.log(sa.getUserName(), "stPictureMasterLogic", "Gathering staff.");
		   			}
		   			miscLogFile.log(sa.getUserName(), "stPictureMasterLogic", "query: " + query);
		   		}
		   		rs = dlink.executeQuery(query, false);
		    		
		   		// loop through each record returned by the query build the vector
		   		
		    	if(rs.first()){
		    		String origSidno = "";
		    		rs.beforeFirst(); // first() moved the cursor onto row 1, so rewind before iterating
		    		while(rs.next()){
		    			Vector row = new Vector();
		    			if(UpdateStudent){
		    			  String lname = StringUtil.scrub(rs.getString("stlname"));
		    			  String fname = StringUtil.scrub(rs.getString("stfname"));
		    			  String midname = StringUtil.scrub(rs.getString("stmidname"));
		    			  String sidno = StringUtil.scrub(rs.getString("stsidno"));
				  		
				  		  // Only consecutive repeats of an ID are skipped, which drops the extra
				  		  // rows a student gets from several matching class periods.
				  		  if(origSidno.equals(sidno)){
				  			continue;
				  		  }
				  		  String homeroom = "";
				  		  // With a class filter, the homeroom column shows the schedule teacher
				  		  // instead of sthomeroom.
				  		  if(classprd.equals(Empty)){
				  			homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
				  		  }
				  		  else{
				  			homeroom = StringUtil.scrub(rs.getString("sctea")); 
				  		  }
				  		  String grade = StringUtil.scrub(rs.getString("stgrade"));
			    			
				  		  // Name is last, comma, first, then two spaces before the middle name.
				  		  String fullname = lname + ", " + fname + "  " + midname;
				  		
				  		  String Guardianfullname = StringUtil.scrub(rs.getString("stgfname")) + " " 
					  		  					+ StringUtil.scrub(rs.getString("stglname"));
				  		  String Fatherfullname = StringUtil.scrub(rs.getString("stffname")) + " " 
		  			  							+ StringUtil.scrub(rs.getString("stflname"));
				  		  String Motherfullname = StringUtil.scrub(rs.getString("stmfname")) + " " 
				  								+ StringUtil.scrub(rs.getString("stmlname"));
				  		  String Otherfullname = StringUtil.scrub(rs.getString("stefname")) + " " 
				  								+ StringUtil.scrub(rs.getString("stelname"));
				  		  
				  		  // A student failing any active club, sport or program lookup is skipped.
				  		  if((inClubs != null && inClubs.isInCodeStore(sidno) == false) || (inSports != null && inSports.isInCodeStore(sidno) == false)
				  				  									|| (checkPrograms != null &&  checkPrograms.isInCodeStore(sidno) == false)){
				  			  continue;
				  		  }
				  		  
			    		  row.addElement(grade);
			    		  row.addElement(fullname);
			    		  row.addElement(sidno);
			    		  row.addElement(homeroom);
			    		  row.addElement(Guardianfullname);
			    		  row.addElement(Fatherfullname);
			    		  row.addElement(Motherfullname);
			    		  row.addElement(Otherfullname);
	
			    		  // Set only after a row is added, so repeats of a skipped student go
			    		  // through the lookups again and are skipped again.
			    		  origSidno = sidno;
		    			}
		    			else
		    			{
		    				String lname = StringUtil.scrub(rs.getString("pelastname"));
			    			String fname = StringUtil.scrub(rs.getString("pefirstname"));
			    			String midname = StringUtil.scrub(rs.getString("pemiddlename"));
			    			String sidno = StringUtil.scrub(rs.getString("pesid"));
				  		
				  			String fullname = lname + ", " + fname + "  " + midname;
				  			
				  			// Staff rows hold two values, pesid then name, matching StaffHeader.
				  			row.addElement(sidno);
			    			row.addElement(fullname);
		    			}
		    			data.addElement(row);
		    		}
		    	}
		     } catch(Exception e){
		    	 miscLogFile.logStackTrace(sa.getUserName(), "stPictureMasterLogic", e.getMessage(), e.getStackTrace());
		     } finally{
		    	 try{ if(rs != null) rs.close(); }catch(Exception ex){}
		     }  	  		    
		     // Rows are set even after an error, so partial data can be returned.
		     result.set_ROWS(data);
		     return result;
	}
}

/*
 * Reads one school year's comma-separated course file and turns each data row into a course record
 * in the courses table, through a JDBC PostgreSQL connection held in dlink. The constructor opens
 * the connection with get_Connection before pull_courses runs, so dlink is set before any row is
 * read. For each line, pull_courses cleans quoted commas, splits the fields, and works out grade,
 * honor code, group and semester count. It packs fifteen values into a Vector in a fixed order and
 * passes it to insert_course. insert_course looks up the state course name, checks for a matching
 * existing row, and inserts only when that check returns no row.
 */
package TalveLio.conv;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

public class scConvertSouthernLabCourses {

	/**
	 * When true, pull_courses truncates the whole courses table before reading the file, so rows
	 * from every year and school are removed, not just the ones about to be loaded.
	 */
	private boolean deleteAllFirstB = false;
	
	private PCLDataLink dlink;
	/**
	 * Written into every inserted row as codistrict, through position 13 of the row Vector.
	 */
	private String districtNumberS = "319";
	/**
	 * Names longer than this limit are only collected and listed after the loop; they are still
	 * inserted at full length.
	 */
	private int maxcrslenI = 16;

	/**
	 * All the work runs inside the constructor, and any exception that reaches this catch ends the
	 * run after printing its stack trace.
	 */
	public scConvertSouthernLabCourses() {
		try{
			get_Connection();
			pull_courses();
		}catch(Exception e){ e.printStackTrace(); }
	}
	
	public static void main(String[] args) {
	  new scConvertSouthernLabCourses();
	}
	
	public void pull_courses(){
		BufferedReader courseFile = null;
		try{
			// edit accordingly for each year!
			String yearS = "1011";
			File file=null;
      // The year code chooses the input path; only the 1011 branch lets the system property
      // talvelio.conv.coursefile override the default path.
      if(yearS.equals("1314")){
      	System.out.println("Looking for /home/convuser/Projects/CONVERSIONS/CLIENT_SCHOOL/course_file_1314_client_school_2.csv" );
        file = new File("/home/convuser/Projects/CONVERSIONS/CLIENT_SCHOOL/course_file_1314_client_school_2.csv");
      }else if(yearS.equals("1213")){
      	System.out.println("Looking for /home/convuser/Projects/CONVERSIONS/CLIENT_SCHOOL/course_file_1213_client_school.csv" );
        file = new File("/home/convuser/Projects/CONVERSIONS/CLIENT_SCHOOL/course_file_1213_client_school.csv");
      }else if(yearS.equals("1112")){
      	System.out.println("Looking for /home/convuser/Projects/CONVERSIONS/CLIENT_SCHOOL/course_file_1112_client_school.csv" );
        file = new File("/home/convuser/Projects/CONVERSIONS/CLIENT_SCHOOL/course_file_1112_client_school.csv");
      }else if(yearS.equals("1011")){
      	System.out.println("Looking for /home/convuser/Projects/CONVERSIONS/CLIENT_SCHOOL/course_file_1011_client_school.csv" );
        file = new File(System.getProperty("talvelio.conv.coursefile", "/home/convuser/Projects/CONVERSIONS/CLIENT_SCHOOL/course_file_1011_client_school.csv"));
      }
      // When the file is absent the method does nothing beyond the earlier "Looking for" message.
      if(file.exists()){
        FileReader input = new FileReader(file);
        courseFile = new BufferedReader(input);

        int count = 0;
        int nomatch = 0;
        String line = "";
        // toss header
        line = courseFile.readLine();
        // Counts data lines only, because the header line was read and discarded just above, so
        // the first data row is 1.
        int reccntrI = 0;
        Vector g16V = new Vector(1,1);
        String tlineS = "";
        // Every row is stored under this one school code, which is also part of the duplicate
        // check in insert_course.
        String school = "700";
        if(deleteAllFirstB){
        	try{
        		dlink.executeQuery("truncate courses",true);
        	}catch(Exception e){ e.printStackTrace(); }	
        }
        while ((tlineS = courseFile.readLine()) != null){
        	reccntrI++;
        	// Quotes are stripped and commas inside quoted fields are dropped before splitting,
        	// so every later column stays in place.
        	tlineS = dropQuotedCommas(tlineS);
        	Vector tokenV = new Vector();
		  		PCLPamsTokenizer tokenizer = new PCLPamsTokenizer(tlineS.toString(),",");
		  		while(tokenizer.hasMoreTokens()){
		  			String mrToken = StringUtil.scrub(String.valueOf(tokenizer.nextToken()));
		  			mrToken = mrToken.replaceAll(",", "");
		  			// read in tokens
		  			tokenV.addElement(mrToken);
		  		}
        	// localnum
        	String localnum = StringUtil.scrub(String.valueOf(tokenV.elementAt(0)));
        	// Exclamation marks are removed so the local number can be parsed as an integer for
        	// the grade ranges below.
        	localnum = localnum.replaceAll("!", "");
        	// statenum
        	String statenum = StringUtil.scrub(String.valueOf(tokenV.elementAt(1)));
        	// The 12-character state code serves both as cocorcode and as the key for the
        	// coursestate lookup.
        	statenum = StringUtil.truncate(statenum, 12);
        	// localName
        	String localName = StringUtil.scrub(String.valueOf(tokenV.elementAt(2)));
        	localName = localName.toUpperCase();
        	if(localName.length() > maxcrslenI){
        		g16V.addElement(localName);
        	}
        	// honor
        	String honor = StringUtil.scrub(String.valueOf(tokenV.elementAt(3)));
        	// The raw honor code is kept because formatHonor turns "MID" into an empty string, and
        	// the middle-school test below needs the raw value.
        	String orighonor = honor;
        	// format honor
        	honor = formatHonor(honor);
        	// grade
        	String grade = "88";
        	// If the local number is not an integer, parseInt throws before any test runs, so
        	// grade stays "88" even for a PRE-K name. Otherwise name tests come first, then the
        	// number ranges: for example "45" gives "04" and "85" gives "01". Numbers outside
        	// 30–99 fall back to the name, so "MATH 7" marked MID gives "07" and "ENGLISH 8TH"
        	// gives "08".
        	try{
	        	int locnumI = Integer.parseInt(localnum);
	        	if(localName.equals("PRE-K") || localName.endsWith(" PK")){
	        		grade = "-1";
	        	}else if(localName.equals("K") || localName.endsWith(" K")){
	        		grade = "00";
	        	}else if(locnumI > 79 && locnumI < 90){
	        		grade = "01";
	        	}else if(locnumI > 89 && locnumI < 100){
	        		grade = "02";
	        	}else if(locnumI > 29 && locnumI < 40){
	        		grade = "03";
	        	}else if(locnumI > 39 && locnumI < 50){
	        		grade = "04";
	        	}else if(locnumI > 49 && locnumI < 60){
	        		grade = "05";
	        	}else if(locnumI > 59 && locnumI < 70){
	        		grade = "06";
	        	}else{
	        		// middle school courses: grade taken from the course name
	        		if(orighonor.equals("MID")){
	        			// For MID courses, a name containing both 6 and 7 gets "06", because the 6
	        			// test is checked first.
	        			if(localName.contains("6")){
	        				grade = "06";
	        			}else if(localName.contains("7")){
	        				grade = "07";
	        			}else{
	        				grade = "08";
	        			}
	        		}else if(localName.endsWith("6") || localName.contains("6TH")){
	        			grade = "06";
	        		}else if(localName.endsWith("7") || localName.contains("7TH")){
	        			grade = "07";
	        		}else if(localName.endsWith("8") || localName.contains("8TH")){
	        			grade = "08";
	        		}else{
	        			grade = "09";
	        		}
	        	}
	        	if(grade.length() < 2){
	        		grade = "0" + grade;
	        	}
        	}catch(Exception e){ e.printStackTrace(); }
        	// The -2 value stays only if the grade string cannot be parsed, and that is the case
        	// the message below reports.
        	int gdI = -2;
        	try{
        		gdI = Integer.parseInt(grade);
        	}catch(Exception e){ e.printStackTrace(); }
        	if(gdI < -1){
        		System.out.println("COULD NOT CONVERT TO INT 'grade':  (" + grade + ")");
        	}
        	// credit
        	String credit = StringUtil.scrub(String.valueOf(tokenV.elementAt(4)));
        	// Columns 6 through 11 of the row are never read.
        	String finalwgt = StringUtil.scrub(String.valueOf(tokenV.elementAt(5)));
	    		// group
	    		String group = StringUtil.scrub(String.valueOf(tokenV.elementAt(12)));
	    		group = format_group(group);
	    		// semesters
	    		String semesters = StringUtil.scrub(String.valueOf(tokenV.elementAt(13)));
	    		// The match is case-insensitive: "sem" gives 1 semester, while "ALL", an empty
	    		// value or any other value gives 2.
	    		String osemesters = "2";
	    		// pty
	    		String pty = StringUtil.scrub(String.valueOf(tokenV.elementAt(14)));
	    		if(semesters.toUpperCase().equals("SEM")){
	    			osemesters = "1";
	    		}else if(semesters.toUpperCase().equals("ALL")){
	    			osemesters = "2";
	    		}
	    		// populate vector
	    		Vector rowV = new Vector();
	    		rowV.addElement(localnum); // 0
	    		rowV.addElement(localName);
	    		rowV.addElement(yearS);
	    		rowV.addElement(credit);
	    		rowV.addElement(group);
	    		// 5
	    		rowV.addElement(honor);
	    		rowV.addElement(grade);
	    		rowV.addElement(school);
	    		rowV.addElement(osemesters);
	    		rowV.addElement(pty); 
	    		rowV.addElement(statenum); // 10
	    		rowV.addElement(localName); // 11
	    		rowV.addElement(grade); // 12
	    		rowV.addElement(districtNumberS); // 13
	    		rowV.addElement(finalwgt); // 14
	    		// insert course
	    		insert_course(rowV);
	    		rowV = null;
        	System.out.println("");
		      System.out.println(reccntrI + " ==> inserted course:  " + localName + " with localnumber:  " + localnum);		    	
        	// Skipped duplicates are counted too, so the final total equals the number of data
        	// lines read.
        	count++;
        }// end - pump thru lines
        try{
        		System.out.println("");
        		System.out.println("COURSE NAMES > " + maxcrslenI + " CHARS:");
        		System.out.println("");
        		for(int l=0;l<g16V.size();l++){
        			String cnameS = StringUtil.scrub(g16V.elementAt(l).toString());
        			System.out.println(cnameS);
        		}
        		System.out.println("");
        		System.out.println("");
        }catch(Exception e){ e.printStackTrace(); }	
        System.out.println(count + " records processed.");
        System.out.println("course convert complete.");
      }
    }catch (FileNotFoundException fnfe){
      System.err.println(fnfe);
    }catch (IOException ex){
      System.err.println(ex);
    }
  }
	
  // ======================================================================== //
	public String formatHonor(String honorS){
		honorS = StringUtil.scrub(honorS);
		if(honorS.equals("AP")){
			return "4";
		}else if(honorS.equals("DE")){
			return "D";
		}else if(honorS.equals("GT")){
			return "3";
		}else if(honorS.equals("HR")){
			return "H";
		}else if(honorS.equals("TA")){
			return "5";
		}
		return "";
	}

  // ======================================================================== //
	public String format_group(String group){
		group = StringUtil.scrub(group);
		if(group.equals("0")){
			return "1";
		}else if(group.equals("1")){
			return "3";
		}else if(group.equals("2")){
			return "5";
		}else if(group.equals("3")){
			return "4";
		}else if(group.equals("4") || group.equals("5") || group.equals("6")){
			return "9";
		}else if(group.equals("7")){
			return "8";
		}else if(group.equals("8")){
			return "6";
		}
		return "9";
	}
	
  // ======================================================================== //
	public String format_course(String coursenum){
		if(coursenum == null){ coursenum = ""; }
		coursenum = coursenum.trim();
		int dec = (coursenum.indexOf(".") > -1) ? coursenum.indexOf(".") : 0;
		if(dec != 0){
			coursenum = coursenum.substring(0,dec);
		}
		if(coursenum.length() > 6){
			coursenum = coursenum.substring(0, 6);
		}else if(coursenum.length() < 6){
			for(int i=coursenum.length();i<6;i++){
				coursenum = "0" + coursenum;
			}
		}
		return coursenum;
	}
	
  // ======================================================================== //
	public void insert_course(Vector courseV){
  	try{
  		String localnum   = StringUtil.scrub(courseV.elementAt(0).toString());
    	// The unpadded number is stored in cochar8, and the padded one in cocorlocalnum: "45"
    	// becomes "000045", and an empty number stays empty.
    	String savelocnumS = localnum;
    	try{
    		if(localnum.length() > 6){ localnum = localnum.substring(0, 6); }
    		if(!localnum.equals("")){
    			while(localnum.length() < 6){ localnum = "0" + localnum; }
    		}
    	}catch(Exception e){  }
      String corname  = StringUtil.scrub(courseV.elementAt(1).toString());
      String year     = StringUtil.scrub(courseV.elementAt(2).toString());
      String credit   = StringUtil.scrub(courseV.elementAt(3).toString());
      String group    = StringUtil.scrub(courseV.elementAt(4).toString());
      String honor    = StringUtil.scrub(courseV.elementAt(5).toString());
      String grade    = StringUtil.scrub(courseV.elementAt(6).toString());
      String school   = StringUtil.scrub(courseV.elementAt(7).toString());
      String semester = StringUtil.scrub(courseV.elementAt(8).toString());
      String insptyS = StringUtil.scrub(courseV.elementAt(9).toString());
      String insstatenum = StringUtil.scrub(courseV.elementAt(10).toString());
      String orignameS = StringUtil.scrub(courseV.elementAt(11).toString());
      String origgradeS = StringUtil.scrub(courseV.elementAt(12).toString());
      String distnumS = StringUtil.scrub(courseV.elementAt(13).toString());
      String finalwgt = StringUtil.scrub(courseV.elementAt(14).toString());
      String fS = "";
      String sS = "";
      try{
      	// The name is split at 10 characters into cochar1 and cochar2, each trimmed: "ALGEBRA I
      	// HONORS" gives "ALGEBRA I" and "HONORS".
      	if(orignameS.length() > 10){
      		fS = orignameS.substring(0,10);
      		sS = orignameS.substring(10,orignameS.length());
      	}else{
      		fS = orignameS;
      	}
      	fS = fS.trim();
      	sS = sS.trim();
      }catch(Exception parseorignameerr){ System.out.println("exception parseorignameerr is:  " + parseorignameerr.toString()); }
      int grpI = 9;
    	try{ grpI = Integer.parseInt(group); }catch(Exception e){ e.printStackTrace(); }
    	// look up the state course name for the state course code
    	String statenameS = "";
    	// The lookup runs only for a non-empty state code, and it takes the first matching row;
    	// with no match the state name stays empty.
    	if(!insstatenum.equals("")){
    		ResultSet stateRS = null;
  			PreparedStatement statePS = null;
  			try{
    			String stS = "select cocorstate from coursestate where cocode=?";
    			statePS = dlink.prepareStatement(stS,false);
    			statePS.setString(1,insstatenum);
    			stateRS = statePS.executeQuery();
    			if(stateRS != null && stateRS.first()){
    				statenameS = StringUtil.scrub(stateRS.getString("cocorstate"));
    			}
    		}catch(Exception readstatecrsfile){ System.out.println("exception 'readstatecrsfile' is:  " + readstatecrsfile.toString()); }
    		// Both objects are closed either way; if the statement was never prepared, close
    		// throws and the empty catch absorbs it.
    		try{ statePS.close(); statePS=null; }catch(Exception e){  }
    		try{ stateRS.close(); stateRS=null; }catch(Exception e){  }	
    	}
    	try{
    		// The state name is cut to at most 70 characters before it is stored in cocorstate.
    		if(statenameS.length() > 70){
    			statenameS = statenameS.substring(0, 70);
    		}
    	}catch(Exception e){  }
    	statenameS = (statenameS == null) ? "" : statenameS.trim();
      float newCredit = 0;
      try{
      	// A credit or weight that cannot be parsed becomes 0; a weight of 0 is later stored as
      	// NULL and left out of the duplicate check.
      	newCredit = Float.parseFloat(credit);
      }catch(NumberFormatException nfe){ newCredit = 0; }
      
      float newWeight = 0;
      try{
      	newWeight = Float.parseFloat(finalwgt);
      }catch(NumberFormatException nfe){ newWeight = 0; }
      String ofinalweight = "null";
      if(newWeight > 0){
      	ofinalweight = String.valueOf(newWeight);
      }
        	// TEST for existing course....
      PreparedStatement cPS = null;
      ResultSet cRS = null;
      try{
      	// The optional conditions are appended in the same order as their bind calls below, and
      	// ndxI follows that order. For example, with no priority, honor "4" and weight 1.5, honor
      	// binds at 6 and weight at 7.
      	String selS = "select recnum from courses where coschool=? and cocorlocal=? and cogdfrom=? and cocorcode=? and cocredit=? ";
      	if(!insptyS.equals("")){
      		selS += " and coprereq1=? ";
      	}
      	if(!honor.equals("")){
      		selS += " and cocomm=? ";
      	}
      	if(newWeight > 0){
      		selS += " and cofinalweight=? ";
      	}
      	cPS = dlink.prepareStatement(selS,true);
      	cPS.setString(1,school);
      	cPS.setString(2,corname);
      	// The grade string becomes an integer column value; "-1" for pre-kindergarten parses as
      	// well.
      	cPS.setInt(3,Integer.parseInt(grade));
      	cPS.setString(4,insstatenum);
      	cPS.setFloat(5,newCredit);
      	int ndxI = 6;
      	if(!insptyS.equals("")){
      		cPS.setInt(ndxI,Integer.parseInt(insptyS));
      		ndxI++;
      	}
      	if(!honor.equals("")){
      		cPS.setString(ndxI,honor);
      		ndxI++;
      	}
      	if(newWeight > 0){
      		cPS.setDouble(ndxI,newWeight);
      		ndxI++;
      	}
      	cRS = cPS.executeQuery();
      }catch(Exception e){
      	e.printStackTrace();
      	System.out.println("error testing for existing course record:  exception 'testexisterr is:  " + e.toString());
      }
      try{
	      // A null result set means either that the check threw or that it never ran, so in those
	      // cases an insert is attempted as well as when no row matched.
	      if(cRS == null || !cRS.first()){
	      	
	      		// Eighteen values are bound; coperiods, the create date and the create fields are
	      		// fixed in the SQL text itself.
	      		String insert = "insert into courses (coyear,cocorlocalnum,cocorcode,cocorlocal,cocredit,cocomm,cogdfrom," +
	      		"coschool,cosemesters,cogroup,coprereq1, cocorstate, coperiods, cochar1, cochar2, cochar3, " +
	      		"cochar8,codistrict,cofinalweight,cocreatedate,cocreatewho,cocreateprog) " +
	      		"values (?,?,?,?,?,?,?,?,?,?,?,?,'1',?,?,?,?,?,?,current_date,'CONVERSION','CONVERSON')";
	  			try{
	  				PreparedStatement insPS = dlink.prepareStatement(insert,false);
	  				insPS.setString(1,year);
	  				insPS.setString(2,localnum);
	  				insPS.setString(3,insstatenum);
	  				insPS.setString(4,corname);
	  				insPS.setFloat(5,newCredit);
	  				insPS.setString(6,honor);
	  				insPS.setInt(7,Integer.parseInt(grade));
	  				insPS.setString(8,school);
	  				insPS.setString(9,semester);
	  				// format_group always gives a positive number, so the group is normally
	  				// stored; only a non-positive value becomes NULL.
	  				if(grpI > 0){
	  					insPS.setInt(10,grpI);
	  				}else{
	  					insPS.setNull(10,Types.INTEGER);
	  				}
	  				// An empty priority is stored as NULL and is also left out of the duplicate
	  				// check; a non-numeric one makes parseInt throw and the insert is skipped.
	  				if(insptyS.equals("")){
	  					insPS.setNull(11,Types.INTEGER);
	  				}else{
	  					insPS.setInt(11,Integer.parseInt(insptyS));
	  				}
	  				insPS.setString(12,statenameS);
	  				insPS.setString(13,fS);
	  				insPS.setString(14,sS);
	  				insPS.setString(15,origgradeS);
	  				insPS.setString(16,savelocnumS);
	  				insPS.setString(17,distnumS);
	  				if(newWeight > 0){
	  					insPS.setFloat(18,newWeight);
	  				}else{
	  					insPS.setNull(18,Types.FLOAT);
	  				}
	  				insPS.executeUpdate();
	  				insPS.close();
	  			}catch(Exception e){ e.printStackTrace(); }
	      }
      }catch(Exception e){ e.printStackTrace(); }
  	}catch(Exception error){ error.printStackTrace(); }
  }

	// ======================================================================== //
	private String dropQuotedCommas(String lineS){
		// Walks the line once and flips the in-quote state at each double quote, dropping the
		// quote itself. Commas are dropped only while inside quotes, so a,"b,c",d becomes a,bc,d.
		StringBuffer sb = new StringBuffer();
		boolean inQuoteB = false;
		for(int i=0;i<lineS.length();i++){
			char c = lineS.charAt(i);
			if(c == '"'){
				inQuoteB = !inQuoteB;
			}else if(c != ',' || !inQuoteB){
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ======================================================================== //
	private void get_Connection(){
		// The URL, user and password come from the talvelio.db.* system properties, with built-in
		// defaults. If connecting fails, dlink stays null and each later database call fails
		// inside its own catch.
		try{
				Class.forName("org.postgresql.Driver");
				String sourceURL = System.getProperty("talvelio.db.url", "jdbc:postgresql://192.168.1.252/schooldb");
				String strUser = System.getProperty("talvelio.db.user", "postgres");
				String strPassword = System.getProperty("talvelio.db.password", "DB_PASSWORD_PLACEHOLDER");
				dlink = new PCLDataLink(DriverManager.getConnection(sourceURL, strUser,strPassword));
			
		}catch(Exception e){ e.printStackTrace(); }
	}

}

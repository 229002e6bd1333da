/*
 * Builds student address and roster reports from the student table stu0001 and the schedule,
 * sponsor and resource tables, and returns the rows as Vectors or PamsData. An instance holds the
 * report criteria. SetRunData stores them, and the lookup methods fill the selection lists.
 * getClassRoster can seed a roster query, and run911Query assembles, runs and shapes the final
 * query. The instance methods share the sql, rs and header fields, so each call replaces the
 * previous query text and result set. The static getList uses no instance state: it reads its
 * criteria from a map and builds its own query.
 */
package TalveLio.stumaster;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class st911RptLogic {
	
	/**
	 * Wraps the connection passed to the constructor; every instance query gets its connection
	 * here, and closeall sets it to null, after which no query can run.
	 */
	PCLDataLink dlink;
	private String schoolS = "";
	private String districtS = "";
	private String Permit = "";
	private String YearS = "";
	/**
	 * Shared query text that every query method overwrites; getClassRoster leaves an unfinished
	 * WHERE clause here that run911Query appends to, so no other query method may run between
	 * those two calls.
	 */
	String sql = "";
	private ResultSet rs;
	/**
	 * Output rows of run911Query, rebuilt on each run; each row has one entry per header in
	 * listTableHeaders.
	 */
	Vector rows = new Vector();
	/**
	 * Filled by createTableHeaders; run911Query sizes its rows from this Vector, so it must be
	 * filled before the report runs.
	 */
	private Vector headers = new Vector(1,1);
	private Vector headers2 = new Vector(1,1);
	/**
	 * Column titles of getTeacherData, in the same order as the first five columns of its resource
	 * query.
	 */
	public String listTableHeaders2 = "TEACHER,COURSE,GP,CP,ROOM";
	/**
	 * Twelve report titles; run911Query emits exactly twelve values per row, matching these by
	 * position.
	 */
	public String listTableHeaders = "Student Name,Sidno,Address Line 1,Address Line 2,City,State,Zip Code," +
									 "School,Grd,Sex,Eth,Teacher/Counselor";
	String schoolFrom, schoolTo, gradeFrom, gradeTo;
	String teacherFrom, teacherTo;
	String stuYear, stuDist, querystrSQL2, orderC, genderC, ethnicC;
	boolean classRoster, mailCheckbox;
	String Teacher = "", Course = "", GP = "", CP = "", Room = "";
	

	/**
	 * Only wraps the connection; the criteria stay unset until SetRunData is called, and
	 * run911Query dereferences them.
	 */
	public st911RptLogic(Connection m)
	{
		gradeTo = null;
		stuYear = null;
		stuDist = null;
		dlink = new PCLDataLink(m);
	}
	
	
	/**
	 * Stores the report criteria that run911Query reads; order, gender and ethnic are compared
	 * against fixed display strings, so callers must pass those exact texts.
	 */
	public void SetRunData(String Year, String Dist, String schoolF, String schoolT,
		String gradeF, String gradeT, String teachFrom, String teachTo, String order, 
		String gender, String ethnic, boolean classR, boolean mailbox)
	{
		stuYear = Year;
		stuDist = Dist;
		schoolFrom = schoolF;
		schoolTo = schoolT;
		gradeFrom = gradeF;
		gradeTo = gradeT;
		teacherFrom = teachFrom;
		teacherTo = teachTo;
		orderC = order;
		genderC = gender;
		ethnicC = ethnic;
		classRoster = classR;
		mailCheckbox = mailbox;
	}

	/**
	 * Returns the distinct sponsor districts for a year, keeping all of them when district is
	 * "900" or empty and otherwise only the one equal to district.
	 */
	public Vector getDists(String year, String district){
		Vector distV = new Vector(1,1);
		try
		{
		
			String myyrS = "";
	
			try
			{
				if (year!=null) myyrS = year;
			}
			catch(Exception getselyr)
			{
				getselyr.printStackTrace();
			}
	
			// A blank year after trimming falls back to the raw argument, so the query binds
			// whatever the caller passed.
			if(myyrS == null) myyrS = "";
			myyrS = myyrS.trim();
	
			if(myyrS.equals("")) {myyrS = year;}
			
			String mDistS = "";
			
			String queryS = "select distinct spdistrict from sponsor where spyear = ? ";
			Vector distParams = new Vector();
			distParams.add(myyrS);
			
			System.out.println(queryS);
			
	        ResultSet resSysfileRS = null;
	        
	        // On a query failure the empty Vector is returned at once, before any row is read.
	        try{resSysfileRS = executeBound(dlink.getConnection(), queryS, distParams);}catch(Exception rsEx)
	        {
	        	rsEx.printStackTrace();
	        	return distV;
	        }
			
	        try
	        {
	        	resSysfileRS.first();	        
	        
		        if(resSysfileRS!=null && resSysfileRS.first())
		        {
		        	do
		        	{
		        		mDistS = resSysfileRS.getString("spdistrict");
		        		if(mDistS == null) mDistS = "";
		    			mDistS = mDistS.trim();
		    			// Blank district codes are always skipped; for example, with district
		    			// "12", only rows whose trimmed spdistrict is "12" are added.
		    			if(!mDistS.equals("") && (district.equals("900") || district.equals("") || district==null || (!district.equals("900") && mDistS.equals(district))))
				        {
							distV.addElement(mDistS);
				        }
		        	}while(resSysfileRS.next());
	
	        	} 
        	}catch(Exception processRSEx){processRSEx.printStackTrace();}
			// Closes the statement behind the result set once all rows have been read.
			closeBound(resSysfileRS);
		}catch(Exception e){e.printStackTrace();}
        
        System.out.println("MY DISTRICT IS: " + district);
		return distV;
		
	}
	
	/**
	 * With school "700" this lists every sponsor school of the year and district; any other value
	 * is returned alone in a one-element Vector, with no query.
	 */
	public Vector getSchools(String year, String dist, String school) {
		Vector schV = new Vector();
		if(school.equals("700")){
			String schoolNumber2 = "";
			sql = "select spschool from sponsor where spyear = ? and spdistrict = ? order by spschool";
			Vector schParams = new Vector();
			schParams.add(year);
			schParams.add(dist);
			System.out.println(sql);
			try
			{
				rs = executeBound(dlink.getConnection(), sql, schParams);
				while(rs.next()){
					schoolNumber2 = rs.getString("spschool"); 
					schoolNumber2 = schoolNumber2.trim();
	
					// This branch runs only when school is "700", so the filter keeps every
					// non-blank school number in spschool order.
					if(!schoolNumber2.equals("") && (school.equals("700") || school.equals("") || school==null || (!school.equals("700") && schoolNumber2.equals(school))))
					{
						schV.add(schoolNumber2);
					}
				}
				// A SQL failure returns an empty Vector rather than a partial list.
				closeBound(rs);
			}
			catch(SQLException e)
			{
				System.out.println("SQL Exception: " + e);
				return new Vector();
			}
		}
		else{
			schV.add(school);
		}
		System.out.println(schV);
		return schV;
	}
	
	/**
	 * Lists distinct homeroom codes of students in a school and grade range, for filling the
	 * teacher range choices.
	 */
	public Vector loadTeacherBoxes(String year, String dist, String schoolFrom, String schoolTo, String gradeFrom, String gradeTo){
		String teacher = "";
		Vector teachV = new Vector();
		// distinct homerooms for the given school and grade range
		Vector params = new Vector();
		sql = "select distinct sthomeroom from stu0001 where styear = ? ";
		params.add(year);
		// An empty district adds no district filter, so homerooms from every district of the year
		// are listed.
		if(!dist.equals("")){
			sql = sql + "and stdistrict = ? ";
			params.add(dist);
		}
		// Schools compare as text here, while grades are converted with to_number, so grade "9"
		// falls between "08" and "10" numerically; stlcode must be null for a student to count.
		sql = sql + "and (stschool >= ? " +
								"and stschool <= ?) " +
								"and (to_number(stgrade,'00') >= CAST(? AS numeric) " +
								"and to_number(stgrade,'00') <= CAST(? AS numeric)) " +
								"and stlcode is null " +
								"order by sthomeroom";
		params.add(schoolFrom);
		params.add(schoolTo);
		params.add(gradeFrom);
		params.add(gradeTo);
		try
		{
			System.out.println("loadTeacherBoxes - querystrSQL is:  " + sql);
			rs = executeBound(dlink.getConnection(), sql, params);
			while(rs.next()){
				teacher = rs.getString("sthomeroom");
				// Null homerooms are dropped rather than listed as blanks.
				if(teacher!=null){
					teacher = teacher.trim();
					teachV.add(teacher);
				}
			}
			closeBound(rs);
		}
		catch(SQLException e)
		{
			System.out.println("SQL Exception in loadTeacherBoxes in TalveLio: \n" + e);
			return new Vector();
		}
		return teachV;
		
	}
	
	/**
	 * Same query shape as loadTeacherBoxes but over stcounselor, for filling the counselor range
	 * choices.
	 */
	public Vector loadCounselorBoxes(String year, String dist, String schoolFrom, String schoolTo, String gradeFrom, String gradeTo){
		String teacher = "";
		Vector teachV = new Vector();
		// distinct counselors for the given school and grade range
		Vector params = new Vector();
		sql = "select distinct stcounselor from stu0001 where styear = ? ";
		params.add(year);
		if(!dist.equals("")){
			sql = sql + "and stdistrict = ? ";
			params.add(dist);
		}
		sql = sql + "and (stschool >= ? " +
								"and stschool <= ?) " +
								"and (to_number(stgrade,'00') >= CAST(? AS numeric) " +
								"and to_number(stgrade,'00') <= CAST(? AS numeric)) " +
								"and stlcode is null " +
								"order by stcounselor";
		params.add(schoolFrom);
		params.add(schoolTo);
		params.add(gradeFrom);
		params.add(gradeTo);
		try
		{
			rs = executeBound(dlink.getConnection(), sql, params);
			while(rs.next()){
				teacher = rs.getString("stcounselor");
				if(teacher!=null){
					teacher = teacher.trim();
					teachV.add(teacher);
				}
			}
			closeBound(rs);
		}
		catch(SQLException e)
		{
			System.out.println("SQL Exception in loadCounselorBoxes in TalveLio: \n" + e);
			return new Vector();
		}
		return teachV;
		
	}
	
	/**
	 * Reads class sections from the resource table for a school range, ordered by teacher then
	 * semester, for choosing a class roster.
	 */
	public Vector getTeacherData(String year, String dist, String schoolFrom, String schoolTo, String gradeFrom, String gradeTo) { 
		// rows of the class list, one column per entry of listTableHeaders2
		Vector trows = new Vector(1,1);
		sql = "SELECT " +
						"reteacher, " +
						"recourse, " +
						"resemester, " +
						"reperiod, " +
						"reroom, " +
						"resection FROM resource " +
						"where reyear = ? ";
		Vector params = new Vector();
		params.add(year);
		if(!dist.equals("")){
			sql = sql + "and redistrict = ? ";
			params.add(dist);
		}					
		// Grades are accepted but not used in this query; only year, optional district and the
		// school range filter the rows.
		sql = sql + "and (reschool >= ? " +
								"and reschool <= ?) " +
								"ORDER BY " +
								"reteacher, " +
								"resemester";
		params.add(schoolFrom);
		params.add(schoolTo);
		try
		{
			rs = executeBound(dlink.getConnection(), sql, params);
			
		}
		catch(SQLException e)
		{
			System.out.println("SQL Exception: " + e);
			return trows;
		}
		
		try
		{
			// Rebuilds headers2 first, because its size sets how many columns each row copies.
			createTableHeaders2();
			int numCols = headers2.size();
			rs.beforeFirst();
			while(rs.next())
			{
				Vector tdata = new Vector(1,1);
				// Only the first five columns are copied (teacher, course, semester, period,
				// room); resection is selected but never read.
				for (int i=1; i<=numCols; i++)
				{
					String line = "";
					if(rs.getObject(i)!= null) 
					{
						// The cast to String assumes these are character columns; a null column
						// becomes an empty string.
						line = (String)rs.getObject(i);
						line = line.trim();
					}
					tdata.addElement(line);
				}
				trows.addElement(tdata);
			}
			closeBound(rs);
		
		}
		catch(SQLException a)
		{
			System.out.println("Error processing teacher result set " + a);
		}
		return trows;
	}
	
	/**
	 * Stores the chosen class and sets sql to the first roster SELECT, which ends in "AND " so
	 * run911Query can append its filters; its three placeholders bind GP, CP and Room in that
	 * order.
	 */
	public void getClassRoster(String tea, String course, String sem, String clp, String rm) {
		// prepares the class roster query that run911Query completes
		Teacher = tea;
		Course = course;
		GP = sem;
		CP = clp;
		Room = rm;
		// In mail mode a second SELECT using the regular address columns is kept in querystrSQL2;
		// run911Query joins it with UNION and binds GP, CP and Room again for it.
		if(mailCheckbox){
			sql = "SELECT stlname, stsuffix, stfname, stmidname, stsidno, staddress1911, " +
							"staddress2911, stcity911, ststate911, stzip911, " +
							"stschool, stgrade, stgender, stethnic, sthomeroom " +
							"from stu0001,schedprd WHERE stsidno = scsidno " +
							"AND scgrdprd = ? AND scclsprd = ? " +
							"AND scclsrm = ? AND ";
							
			querystrSQL2 = " UNION SELECT stlname, stsuffix, stfname, stmidname, stsidno, staddress1, " +
							"staddress2, stcity, ststate, stzip, " +
							"stschool, stgrade, stgender, stethnic, sthomeroom " +
							"from stu0001,schedprd WHERE stsidno = scsidno " +
							"AND scgrdprd = ? AND scclsprd = ? " +
							"AND scclsrm = ? AND ";
		}
		if(!mailCheckbox){
			sql = "SELECT stlname, stsuffix, stfname, stmidname, stsidno, staddress1911, " +
							"staddress2911, stcity911, ststate911, stzip911, " +
							"stschool, stgrade, stgender, stethnic, sthomeroom " +
							"from stu0001,schedprd WHERE stsidno = scsidno " +
							"AND scgrdprd = ? AND scclsprd = ? " +
							"AND scclsrm = ? AND ";
		}
		// Makes run911Query skip writing its own SELECT and bind the class values first; the flag
		// stays set for later runs on this instance.
		classRoster = true;
	}
	
	/**
	 * Completes and runs the report query from the stored criteria, then turns each row into
	 * twelve display values. createTableHeaders must already have run. Rows go into the rows field
	 * and are also returned with the headers in a PamsData.
	 */
	public PamsData run911Query() {
		PamsData tableData = new PamsData();
		System.out.println("inside the run query");
		String setupData = "Year: " + stuYear + "  Grades from: " + gradeFrom + " To " + gradeTo;
		setupData = setupData + "District: " + stuDist;
		setupData = setupData + "  Gender: " + genderC + "  Ethnic: ";
		setupData = setupData + ethnicC + "  Teacher Range: ";
		setupData = setupData + teacherFrom + " To " + teacherTo;
		
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		String clubList = "''";
		String sportList = "''";
		
		// In Club/Sport mode the teacher range fields hold a club code (from) and a sport code
		// (to), each cut to its first three characters, so a non-empty value shorter than three
		// characters throws.
		if(orderC.equals("Club/Sport")) {
			String club;
			String sport;
			teacherFrom = teacherFrom.trim();
			teacherTo = teacherTo.trim();
			if(!teacherFrom.equals("")) {
				club = teacherFrom.substring(0,3);
				clubList = "'" + club.trim() + "'";
				inClubs = new isInCodeStore(new Date(), dlink.getConnection(), stuDist, "CLUBS", clubList);
			}
			if(!teacherTo.equals("")) {
				sport = teacherTo.substring(0,3);
				sportList = "'" + sport.trim() + "'";
				inSports = new isInCodeStore(new Date(), dlink.getConnection(), stuDist, "SPORTS", sportList);
			}
		}
		
		// Placeholders are bound in the order values are added here, so every fragment appended to
		// sql below must add its values in the same order.
		Vector params = new Vector();
		if(classRoster){
			params.add(GP);
			params.add(CP);
			params.add(Room);
		}
		// Mail mode builds two SELECTs joined by UNION: students with a non-blank 911 address get
		// the 911 columns, and the rest get the regular address columns, so each student appears
		// once.
		if(mailCheckbox){
			if(!classRoster){
				sql = "SELECT stlname, stsuffix, stfname, stmidname, stsidno, " +
							"staddress1911, staddress2911, stcity911, ststate911, stzip911, " +
							"stschool, stgrade, stgender, stethnic, ";
				if(orderC.equals("Counselor Order")){
					sql = sql + "stcounselor from stu0001 WHERE ";
				}
				else{
					sql = sql + "sthomeroom from stu0001 WHERE ";
				}
			}
			// Excludes enrollment codes PP, NR and EV while keeping null codes; school and grade
			// are converted with to_number, so "000123" and "123" compare equal.
			sql = sql + "stlcode is null AND (staddress1911 is not null and btrim(staddress1911) != '') " +
								"AND styear = ? AND stdistrict = ? " +
								"AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null)" +
								"AND to_number(stschool,'000000') >= CAST(? AS numeric) " +
								"AND to_number(stschool,'000000') <= CAST(? AS numeric) " +
								"AND to_number(stgrade,'00') >= CAST(? AS numeric) " +
								"AND to_number(stgrade,'00') <= CAST(? AS numeric) ";
			params.add(stuYear);
			params.add(stuDist);
			params.add(schoolFrom);
			params.add(schoolTo);
			params.add(gradeFrom);
			params.add(gradeTo);
			if(genderC.equals("Female Only")){
				sql = sql + "AND stgender = 'F' ";
			}
			else if(genderC.equals("Male Only")){
				sql = sql + "AND stgender = 'M' ";
			}
			// When the first two characters of the ethnic choice are "In", no ethnic filter is
			// added; otherwise those two characters are bound as the code, so the choice needs at
			// least two characters.
			String s = ethnicC;
			s = s.trim();
			String sub = s.substring(0,2);
			sub = sub.trim();
			
			if(sub.equals("In")){}
			else{
				sql = sql + "AND stethnic = ? ";
				params.add(sub);
			}
			if(orderC.equals("Homeroom Order")){
				// With an empty lower bound, students with a null homeroom are also included,
				// since a null fails both range comparisons.
				if(teacherFrom.equals("")){
					sql = sql + "AND ((sthomeroom >= ? " +
									"AND sthomeroom <= ? ) " +
									"or sthomeroom is null) ";
				}
				else
				{
					sql = sql + "AND sthomeroom >= ? " +
									"AND sthomeroom <= ? ";
				}
				params.add(teacherFrom);
				params.add(teacherTo);
			}
			if(orderC.equals("Counselor Order")){
				if(teacherFrom.equals("")){
					sql = sql + "AND ((stcounselor >= ? " +
									"AND stcounselor <= ? ) " +
									"or stcounselor is null) ";
				}
				else
				{
					sql = sql + "AND stcounselor >= ? " +
									"AND stcounselor <= ? ";
				}
				params.add(teacherFrom);
				params.add(teacherTo);
			}
			// Without a roster the second half gets its own SELECT over the regular address
			// columns; with a roster, querystrSQL2 from getClassRoster is used instead.
			if(!classRoster){
			sql = sql + "union ";
				sql = sql + "SELECT stlname, stsuffix, stfname, stmidname, " +
								"stsidno, staddress1, staddress2, stcity, ststate, stzip, " +
								"stschool, stgrade, stgender, stethnic, ";
				if(orderC.equals("Counselor Order")){
					sql = sql + "stcounselor from stu0001 WHERE ";
				}
				else{
					sql = sql + "sthomeroom from stu0001 WHERE ";
				}
			}
			if(classRoster){
				sql = sql + querystrSQL2;
				params.add(GP);
				params.add(CP);
				params.add(Room);
			}
			// Second half of the UNION: same filters as the first, but only students whose 911
			// address is null or blank, with values bound again in the same order.
			sql = sql + "stlcode is null AND (staddress1911 is null or btrim(staddress1911) = '') " +
								"AND styear = ? AND stdistrict = ? " +
								"AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null)" +
								"AND to_number(stschool,'000000') >= CAST(? AS numeric) " +
								"AND to_number(stschool,'000000') <= CAST(? AS numeric) " +
								"AND to_number(stgrade,'00') >= CAST(? AS numeric) " +
								"AND to_number(stgrade,'00') <= CAST(? AS numeric) ";
			params.add(stuYear);
			params.add(stuDist);
			params.add(schoolFrom);
			params.add(schoolTo);
			params.add(gradeFrom);
			params.add(gradeTo);
			if(genderC.equals("Female Only")){
				sql = sql + "AND stgender = 'F' ";
			}
			else if(genderC.equals("Male Only")){
				sql = sql + "AND stgender = 'M' ";
			}
			String s2 = ethnicC;
			s2 = s2.trim();
			String sub2 = s2.substring(0,2);
			sub2 = sub2.trim();
			
			if(sub2.equals("In")){}
			else{
				sql = sql + "AND stethnic = ? ";
				params.add(sub2);
			}
			if(orderC.equals("Homeroom Order")){
				if(teacherFrom.equals("")){
					sql = sql + "AND ((sthomeroom >= ? " +
									"AND sthomeroom <= ? ) " +
									"or sthomeroom is null) ";
				}
				else
				{
					sql = sql + "AND sthomeroom >= ? " +
									"AND sthomeroom <= ? ";
				}
				params.add(teacherFrom);
				params.add(teacherTo);
			}
			if(orderC.equals("Counselor Order")){
				if(teacherFrom.equals("")){
					sql = sql + "AND ((stcounselor >= ? " +
									"AND stcounselor <= ? ) " +
									"or stcounselor is null) ";
				}
				else
				{
					sql = sql + "AND stcounselor >= ? " +
									"AND stcounselor <= ? ";
				}
				params.add(teacherFrom);
				params.add(teacherTo);
			}
		}
		else if(!mailCheckbox){
			if(!classRoster){
				sql = "SELECT stlname, stsuffix, stfname, stmidname, stsidno, " +
								"staddress1911, staddress2911, stcity911, ststate911, stzip911, " +
								"stschool, stgrade, stgender, stethnic, ";
				if(orderC.equals("Counselor Order")){
					sql = sql + "stcounselor from stu0001 WHERE ";
				}
				else{
					sql = sql + "sthomeroom from stu0001 WHERE ";
				}
			}
			sql = sql + "stlcode is null " +
								"AND styear = ? AND stdistrict = ? " +
								"AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) " +
								"AND to_number(stschool,'000000') >= CAST(? AS numeric) " +
								"AND to_number(stschool,'000000') <= CAST(? AS numeric) " +
								"AND to_number(stgrade,'00') >= CAST(? AS numeric) " +
								"AND to_number(stgrade,'00') <= CAST(? AS numeric) ";
			params.add(stuYear);
			params.add(stuDist);
			params.add(schoolFrom);
			params.add(schoolTo);
			params.add(gradeFrom);
			params.add(gradeTo);
			if(genderC.equals("Female Only")){
				sql = sql + "AND stgender = 'F' ";
			}
			else if(genderC.equals("Male Only")){
				sql = sql + "AND stgender = 'M' ";
			}
			String s = ethnicC;
			s = s.trim();
			String sub = s.substring(0,2);
			sub = sub.trim();
			
			if(sub.equals("In")){}
			else{
				sql = sql + "AND stethnic = ? ";
				params.add(sub);
			}
			if(orderC.equals("Homeroom Order")){
				if(teacherFrom.equals("")){
					sql = sql + "AND ((sthomeroom >= ? " +
									"AND sthomeroom <= ? ) " +
									"or sthomeroom is null) ";
				}
				else
				{
					sql = sql + "AND sthomeroom >= ? " +
									"AND sthomeroom <= ? ";
				}
				params.add(teacherFrom);
				params.add(teacherTo);
			}
			if(orderC.equals("Counselor Order")){
				if(teacherFrom.equals("")){
					sql = sql + "AND ((stcounselor >= ? " +
									"AND stcounselor <= ? ) " +
									"or stcounselor is null) ";
				}
				else
				{
					sql = sql + "AND stcounselor >= ? " +
									"AND stcounselor <= ? ";
				}
				params.add(teacherFrom);
				params.add(teacherTo);
			}
		}
		// The ORDER BY is appended after the whole UNION, so it sorts the combined rows; an
		// unrecognised order string leaves the query unsorted.
		if(orderC.equals("Alpha Order")){
			sql = sql + "ORDER BY stlname, stfname, stmidname";
		}
		if(orderC.equals("Grade Order")){
			sql = sql + "ORDER BY stgrade, stlname, stfname, stmidname";
		}
		if(orderC.equals("Classroom")){
			sql = sql + "ORDER BY stlname, stfname, stmidname";
		}
		if(orderC.equals("Homeroom Order")){
			sql = sql + "ORDER BY sthomeroom, stlname, stfname, stmidname";
		}
		if(orderC.equals("Counselor Order")){
			sql = sql + "ORDER BY stcounselor, stlname, stfname, stmidname";
		}
		if(orderC.equals("Club/Sport")) {
			sql = sql + "ORDER BY stlname, stfname, stmidname";
		}
			
		try
		{
			System.out.println("in method 'run911Query()', query querystrSQL is:  " + sql);
			rs = executeBound(dlink.getConnection(), sql, params);
			
		}
		catch(SQLException e)
		{
			System.out.println("SQL Exception: " + e);
			return new PamsData();
		}
		
		try
		{
			rows = new Vector(1,1);
			// Depends on createTableHeaders having filled headers; with an empty header list the
			// loop below adds no values to any row.
			int numCols = headers.size();
			rs.beforeFirst();
			while(rs.next())
			{
				boolean use = true;		
				String sidno = rs.getString("stsidno") != null ? rs.getString("stsidno").trim() : "";
				// Club and sport filters are applied in Java after the query, dropping any student
				// not found in the code store for the chosen code.
				if(!clubList.equals("''") && !inClubs.isInCodeStore(sidno)) {
					use = false;
				}
				if(!sportList.equals("''") && !inSports.isInCodeStore(sidno)) {
					use = false;
				}
				if(use) {
					Vector data = new Vector(1,1);
					String line = "";
					String fullName = "";
					// Columns 1–4 (last name, suffix, first name, middle name) merge into one
					// name, and columns 5–15 each add one value, giving twelve values. For
					// example, Smith, null, John, A becomes "Smith John A".
					for (int ii=1; ii<=numCols + 3; ii++)
					{
						if (ii<4) {
							if(rs.getObject(ii)!= null) 
							{
								// Each part is trimmed and followed by a space, and null parts are
								// skipped, so a missing suffix leaves no double space.
								fullName = fullName + rs.getObject(ii);
								fullName = fullName.trim();
								fullName = fullName + " ";
							}
						}
						if (ii==4){
							if(rs.getObject(ii)!= null) 
							{
								fullName = fullName + rs.getObject(ii);
								fullName = fullName.trim();
							}
							data.addElement(fullName);
						}
						if (ii>4 && ii != 6 && ii != 7){
							line = "";
							if(rs.getObject(ii)!= null) 
							{
								line = (String)rs.getObject(ii);
								line = line.trim();
							}
							data.addElement(line);
						}
						if(ii == 6 || ii == 7){
							line = "";
							if(rs.getObject(ii)!= null) 
							{
								line = (String)rs.getObject(ii);
								line = line.trim();
							}
							data.addElement(line);
						}
					}
					
					// Only rows that passed the club and sport checks are kept.
					rows.addElement(data);
				}
				
			}
			closeBound(rs);
			tableData.set_HEADER(headers);
			tableData.set_ROWS(rows);
			
			return tableData;
		}
	
		catch(Exception a)
		{
			System.out.println("Error Processing Result Set");
			a.printStackTrace();
			// Any failure while reading rows returns an empty PamsData and discards the rows built
			// so far.
			return new PamsData();
		}
	}
	
	/**
	 * Splits listTableHeaders on commas into trimmed titles appended to headers; headers is not
	 * cleared first, so each call adds another twelve entries.
	 */
	public Vector createTableHeaders()
	{
		StringTokenizer str = new StringTokenizer(listTableHeaders,",");
		String s;
		int len = str.countTokens();
		
		for(int ii=0;ii<len;ii++)
		{
			s = str.nextToken();
			
			if(!s.isEmpty() && !s.equals(null))
			{
				s = s.trim();
			}
			else
			{
				s = "";
			}
			headers.addElement(s);
		}
		
		return headers;
	}
	
	/**
	 * Same split as createTableHeaders for listTableHeaders2, but headers2 is cleared first, so
	 * repeated calls from getTeacherData keep exactly five entries.
	 */
	public Vector createTableHeaders2()
	{
		StringTokenizer str = new StringTokenizer(listTableHeaders2,",");
		String s;
		int len = str.countTokens();
		headers2.removeAllElements();
		for(int ii=0;ii<len;ii++)
		{
			s = str.nextToken();
			
			if(!s.isEmpty() && !s.equals(null))
			{
				s = s.trim();
			}
			else
			{
				s = "";
			}
			headers2.addElement(s);
		}
		
		return headers2;
	}
	
	/**
	 * Releases every reference held by the instance; after this no query method can run, since
	 * dlink is null.
	 */
	public void closeall() {
		dlink = null;
		stuYear = null;
		stuDist = null;
		schoolFrom = null;
		schoolTo = null;
		gradeFrom = null;
		gradeTo = null;
		teacherFrom = null;
		teacherTo = null;
		querystrSQL2 = null;
		orderC = null;
		genderC = null;
		ethnicC = null;
		classRoster = false;
		mailCheckbox = false;
		Teacher = null;
		Course = null;
		GP = null;
		CP = null;
		Room = null;
		
		schoolS = null;
		districtS = null;
		Permit = null;
		YearS = null;
		sql = null;
		
		rs = null;
		rows = null;
		headers = null;
		headers2 = null;
	}
	

	/**
	 * Prepares a scroll-insensitive, read-only statement so callers can use first, last and
	 * beforeFirst, and binds every value as a string at position i+1 in list order.
	 */
	private static ResultSet executeBound(Connection con, String query, Vector params) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < params.size(); i++)
		{
			ps.setString(i + 1, (String)params.elementAt(i));
		}
		return ps.executeQuery();
	}

	/**
	 * Closing the statement also closes the result set under JDBC rules; a null result set is
	 * ignored.
	 */
	private static void closeBound(ResultSet rs)
	{
		if(rs == null) return;
		try
		{
			rs.getStatement().close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds a student list from criteria in a map. Missing or mistyped entries fall back to the
	 * session's year and district or to the no-filter marker. Only year and district are bound as
	 * parameters; the other lists are spliced into IN clauses as formatCSV returns them.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dLink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Marker meaning "no filter chosen"; each list is compared with it to decide whether its
		// IN clause is added.
		String _EMPTY = "''";
		String year = "", classList = _EMPTY, clubList = _EMPTY, district = "", sportList = "", ethnicList = _EMPTY, gradeList = _EMPTY, schoolList = _EMPTY;
		String genderList = _EMPTY, homeList = _EMPTY, counList = _EMPTY, orderby = "";
		boolean clubOrder = false, sportOrder = false;
		Boolean mailTo = false;
		Date asofDate = null;
		
		try
		{
			// A missing key makes toString throw, which selects the fallback from sa; other
			// entries use the same pattern with fixed defaults.
			year = param.get("year").toString();
		}
		catch(Exception e)
		{
			year = sa.getCurrentYear();
		}
		
		try
		{
			district = param.get("district").toString();
		}
		catch(Exception e)
		{
			district = sa.getDistrict();
		}
		
		try
		{
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}
		catch(Exception e){schoolList = "";}
		
		try
		{
			gradeList = StringUtil.formatCSV((String)param.get("grades"));
		}
		catch(Exception e){gradeList = _EMPTY;}
		
		try
		{
			orderby = param.get("order").toString();
		}
		catch(Exception e){orderby = "";}
		
		try
		{
			homeList = StringUtil.formatCSV((String)param.get("homeroom"),false);
		}
		catch(Exception e){homeList = _EMPTY;}
		
		try
		{
			counList = StringUtil.formatCSV((String)param.get("counselor"),false);
		}
		catch(Exception e){counList = _EMPTY;}
		
		try
		{
			genderList = StringUtil.formatCSV((String)param.get("gender"));
		}
		catch(Exception e){genderList = _EMPTY;}
		
		try
		{
			ethnicList = StringUtil.formatCSV((String)param.get("ethnic"));
		}
		catch(Exception e){ethnicList = _EMPTY;}
		
		try
		{
			mailTo = (Boolean)param.get("mailTo");
			if(mailTo == null) mailTo = false;
		}
		catch(Exception e){mailTo = false;}
		
		try
		{
			clubList = StringUtil.formatCSV((String)param.get("club"));
		}
		catch(Exception e){clubList = _EMPTY;}

		try
		{
			sportList = StringUtil.formatCSV((String)param.get("sport"));
		}
		catch(Exception e){sportList = _EMPTY;}
		
		try
		{
			asofDate = (Date)param.get("asofdate");
		}
		catch(Exception e){asofDate = null;}
		
		try
		{
			classList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("classes")));
		}
		catch(Exception e){classList = _EMPTY;}
		
		boolean useNewAddress = false;
		
		try
		{
			useNewAddress = (Boolean)param.get("useNewAddress");
		}
		catch(Exception e){useNewAddress = false;}
		
		String sql = "";
		Vector params = new Vector();
		ResultSet rs = null;
		PCLDataLink dl = new PCLDataLink(con);
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		
		// Code stores are only built when a club or sport filter was given; later checks rely on
		// the list not being the marker before touching them.
		if(!clubList.equals(_EMPTY)) {
			inClubs = new isInCodeStore(new Date(), con, district, "CLUBS", clubList);
		}
		if(!sportList.equals(_EMPTY)) {
			inSports = new isInCodeStore(new Date(), con, district, "SPORTS", sportList);
		}
		
		// With mailTo set, two SELECTs are joined by UNION, one using the 911 address columns and
		// one using the regular ones; without useNewAddress they split students on whether
		// staddress1911 is blank.
		if(mailTo)
		{
			sql = 	"SELECT (coalesce(stlname, '') ||' '||coalesce(stsuffix, '') ||' '||coalesce(stfname, '') ||' '||coalesce(stmidname, '')) AS name, " +
					"stsidno, staddress1911, staddress2911, stcity911, ststate911, stzip911, " +
					"stschool, stgrade, stgender, stethnic, sthomeroom, stcounselor, sttownship," +
					"strange, btrim(stglname)||','|| btrim(stgfname) AS stguardian, btrim(stflname) ||','|| btrim(stffname) AS stfather, " +
					"btrim(stmlname) ||','|| btrim(stmfname) AS stmother ";
			// A class list adds the schedprd join and its columns sccor, scsec, scgrdprd and
			// sctea; useNewAddress also adds the two address uuid columns read later.
			if(!classList.equals(_EMPTY)) {
				if(useNewAddress)
				{
					sql+=", sccor, scsec, scgrdprd, sctea, staddressaduuid, staddressad911uuid FROM stu0001, schedprd WHERE ";
				}
				else
				{
					sql+=", sccor, scsec, scgrdprd, sctea FROM stu0001, schedprd WHERE ";
				}
			}
			else
			{
				if(useNewAddress)
				{
					sql+=", staddressaduuid, staddressad911uuid FROM stu0001 WHERE ";
				}
				else
				{
					sql+=" FROM stu0001 WHERE ";
				}
			}
				if(!useNewAddress){
					sql+= "(staddress1911 IS NOT NULL AND " +
							"btrim(staddress1911) != '') " +
						  "AND ";
				}
				sql+= "styear = ? " +
				"AND stdistrict = ? " +
				"AND (stecode != 'PP' AND stecode != 'NR' " +
				"AND stecode != 'EV' OR stecode IS NULL) ";
				params.add(year);
				params.add(district);
			if(!ethnicList.equals(_EMPTY))
				sql+= "AND stethnic IN ("+ethnicList+") ";
			if(!gradeList.equals(_EMPTY))
				sql+= "AND stgrade IN ("+gradeList+") ";
			if(!schoolList.equals(_EMPTY))
				sql+= "AND stschool IN ("+schoolList+") ";
			if(!genderList.equals(_EMPTY))
				sql+= "AND stgender IN ("+genderList+") ";
			if(!homeList.equals(_EMPTY))
				sql+= "AND sthomeroom IN ("+homeList+") ";
			if(!counList.equals(_EMPTY))
				sql+= "AND stcounselor IN ("+counList+") ";
			// The as-of date keeps students who entered on or before it and had not left by it;
			// for example, with date 2020-01-15, entry 2020-01-10 and leave date 2020-01-15, the
			// student is excluded.
			if(asofDate!=null)
				sql+="AND ((stedate IS NULL OR stedate <= '"+sdf.format(asofDate)+"'::date) " +
				"AND (stldate IS NULL OR stldate >'"+sdf.format(asofDate)+"'::date))";
			if(!classList.equals(_EMPTY))
				sql+="AND scsec IN ("+classList+") " +
					 "AND scyear = styear AND scdistrict = stdistrict " +
					 "AND scschool = stschool AND scsidno = stsidno ";
				// The second SELECT must list the same columns in the same order as the first for
				// the UNION to line up.
				sql+="UNION " +
				"SELECT (coalesce(stlname, '')||' '||coalesce(stsuffix, '') " +
				"||' '||coalesce(stfname, '')||' '||coalesce(stmidname, '')) AS name, " +
				"stsidno, staddress1, staddress2, stcity, ststate, stzip, stschool, " +
				"stgrade, stgender, stethnic, sthomeroom, stcounselor, sttownship, strange, " +
				"btrim(stglname)||','|| btrim(stgfname) AS stguardian, btrim(stflname) ||','|| btrim(stffname) AS stfather, " +
				"btrim(stmlname)||','|| btrim(stmfname) AS stmother ";
			
			if(!classList.equals(_EMPTY)) 
			{
				if(useNewAddress)
				{
					sql+=", sccor, scsec, scgrdprd, sctea, staddressaduuid, staddressad911uuid FROM stu0001, schedprd WHERE ";
				}
				else
				{
					sql+=", sccor, scsec, scgrdprd, sctea FROM stu0001, schedprd WHERE ";
				}
			}
			else 
			{
				if(useNewAddress)
				{
					sql+=", staddressaduuid, staddressad911uuid FROM stu0001 WHERE ";
				}
				else
				{
					sql+=" FROM stu0001 WHERE ";
				}
			}
				if(!useNewAddress){
					sql+= "(staddress1911 IS NULL OR " +
							"btrim(staddress1911) = '') " +
						  "AND ";
				}
				sql+= "styear = ? " +
				"AND stdistrict = ? " +
				"AND (stecode != 'PP' AND stecode != 'NR' " +
				"AND stecode != 'EV' OR stecode IS NULL) ";
				params.add(year);
				params.add(district);
			if(!ethnicList.equals(_EMPTY))
				sql+= "AND stethnic IN ("+ethnicList+") ";
			if(!gradeList.equals(_EMPTY))
				sql+= "AND stgrade IN ("+gradeList+") ";
			if(!schoolList.equals(_EMPTY))
				sql+= "AND stschool IN ("+schoolList+") ";
			if(!gradeList.equals(_EMPTY))
				sql+= "AND stgrade IN ("+gradeList+") ";
			if(!genderList.equals(_EMPTY))
				sql+= "AND stgender IN ("+genderList+") ";
			if(!homeList.equals(_EMPTY))
				sql+= "AND sthomeroom IN ("+homeList+") ";
			if(!counList.equals(_EMPTY))
				sql+= "AND stcounselor IN ("+counList+") ";
			if(asofDate!=null)
				sql+="AND ((stedate IS NULL OR stedate <= '"+sdf.format(asofDate)+"'::date) " +
				"AND (stldate IS NULL OR stldate >'"+sdf.format(asofDate)+"'::date)) ";
		}
		
		else if(!mailTo)
		{
			// Without mailTo a single SELECT reports the 911 address columns for every matching
			// student.
			sql = 	"SELECT (coalesce(stlname, '')||' '||coalesce(stsuffix, '')||' '||coalesce(stfname, '')||' '||coalesce(stmidname, '')) AS name, " +
					"stsidno, staddress1911, staddress2911, stcity911, ststate911, stzip911, " +
					"stschool, stgrade, stgender, stethnic, sthomeroom, stcounselor, sttownship, " +
					"strange, btrim(stglname)||','|| btrim(stgfname) AS stguardian, btrim(stflname)||','|| btrim(stffname) AS stfather, " +
					"btrim(stmlname)||','|| btrim(stmfname) AS stmother";
			if(!classList.equals(_EMPTY))
			{
				if(useNewAddress)
				{
					sql+=", sccor, scsec, scgrdprd, sctea, staddressaduuid, staddressad911uuid FROM stu0001, schedprd WHERE ";
				}
				else
				{
					sql+=", sccor, scsec, scgrdprd, sctea FROM stu0001, schedprd WHERE ";
				}
			}
			else
			{
				if(useNewAddress)
				{
					sql+=", staddressaduuid, staddressad911uuid FROM stu0001 WHERE ";
				}
				else
				{
					sql+=" FROM stu0001 WHERE ";
				}
			}
			sql+= "styear = ? " +
			"AND stdistrict = ? " +
			"AND (stecode != 'PP' AND stecode != 'NR' " +
			"AND stecode != 'EV' OR stecode IS NULL) ";
			params.add(year);
			params.add(district);
			if(!schoolList.equals(_EMPTY))
				sql+= "AND stschool IN ("+schoolList+") ";
			if(!gradeList.equals(_EMPTY))
				sql+= "AND stgrade IN ("+gradeList+") ";
			if(!genderList.equals(_EMPTY))
				sql+= "AND stgender IN ("+genderList+") ";
			if(!ethnicList.equals(_EMPTY))
				sql+= "AND stethnic IN ("+ethnicList+") ";
			if(!homeList.equals(_EMPTY))
				sql+= "AND sthomeroom IN ("+homeList+") ";
			if(!counList.equals(_EMPTY))
				sql+= "AND stcounselor IN ("+counList+") ";
			if(asofDate!=null)
				sql+="AND ((stedate IS NULL OR stedate <= '"+sdf.format(asofDate)+"'::date) " +
				"AND (stldate IS NULL OR stldate >'"+sdf.format(asofDate)+"'::date)) ";
		}
		
		// These class conditions and the ORDER BY attach to the last SELECT, so in mailTo mode the
		// first half already carries its own class conditions.
		if(!classList.equals(_EMPTY))
			sql+="AND scsec IN ("+classList+") " +
				 "AND scyear = styear AND scdistrict = stdistrict " +
				 "AND scschool = stschool AND scsidno = stsidno " +
				 "ORDER BY scsec, name";
		else
		{
			// Club and sport orders sort by name in SQL and set a flag so the rows are re-sorted
			// by their code column after loading.
			if(orderby.equals("Alpha Order"))
				sql+="ORDER BY name";
			if(orderby.equals("Grade Order"))
				sql+="ORDER BY stgrade, name";
			if(orderby.equals("Homeroom Order"))
				sql+="ORDER BY sthomeroom, name";
			if(orderby.equals("Counselor Order"))
				sql+="ORDER BY stcounselor, name";
			if(orderby.equals("Club Order")) {
				clubOrder = true;
				sql+="ORDER BY name";
			}
			if(orderby.equals("Sport Order")) {
				sportOrder = true;
				sql+="ORDER BY name";
			}
		}
		
		try
		{
			rs = executeBound(dl.getConnection(), sql, params);
		}
		catch(SQLException e)
		{
			System.out.println("SQL Exception: " + e);
		}
		// A schoolList of at most four characters is passed to the marking period as is; an empty
		// or longer one falls back to "700".
		grMarkingPeriod mp = new grMarkingPeriod(dl.getConnection(),year,district,(!schoolList.equals("") && schoolList.length()<=4?schoolList:"700"));
		String semester = "";
		
		// current date, used to look up the current semester
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		
		try
		{
			// last() tells whether any row came back; when none did, the PamsData is returned with
			// no header. A failed query leaves rs null, which ends in the catch below.
			if(rs.last())
			{
				Vector headerV = new Vector(1,1);
				
				// With new addresses, the header takes columns 1–2, then the emergency address
				// titles from getAddressData, then columns 8 onward, so the address titles replace
				// the five address columns.
				if(useNewAddress)
				{
					for(int a = 1; a<=2; a++)
					{
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}
					
					Vector addressEV = getAddressData.getEmergencyAddressVector();
					
					for(int a = 0; a<addressEV.size(); a++)
					{
						headerV.addElement(addressEV.elementAt(a));
					}
					
					for(int a = 8; a<=rs.getMetaData().getColumnCount(); a++)
					{
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}
				}
				else
				{
					for(int a = 1; a<=rs.getMetaData().getColumnCount(); a++)
					{
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}
				}
				
				// These four computed values are appended to every row in the same order, after
				// all query-derived values.
				headerV.addElement("guardian");
				headerV.addElement("sttandr");
				headerV.add("club");
				headerV.add("sport");
					
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				AddressRecord mailAddressRecord = new AddressRecord();
				AddressRecord e911AddressRecord = new AddressRecord();
				String address = "";
				String eaddress = "";
				
				
				while(rs.next())
				{
					// Looks up both address records by uuid, using an empty record when a lookup
					// fails; eaddress stays blank when no 911 street data was found.
					if(useNewAddress)
					{
						try
						{
							mailAddressRecord = getAddressData.getAddressRecord(dLink, StringUtil.scrub(rs.getString("staddressaduuid")));
						}
						catch(Exception e)
						{
							mailAddressRecord = new AddressRecord();
						}
						try
						{
							e911AddressRecord = getAddressData.getAddressRecord(dLink, StringUtil.scrub(rs.getString("staddressad911uuid")));
						}
						catch(Exception e)
						{
							e911AddressRecord = new AddressRecord();
						}
						
						address = StringUtil.scrub(mailAddressRecord.getAdhouseno()+" "+mailAddressRecord.getAdstreetname()+" "+
						mailAddressRecord.getAdstreetsuffix());
					
						eaddress = StringUtil.scrub(e911AddressRecord.getAdhouseno()+" "+e911AddressRecord.getAdstreetname()+" "+
						e911AddressRecord.getAdstreetsuffix());
					}
					String clubCodes = "";
					String sportCodes = "";
					boolean use = true;		
					String sidno = rs.getString("stsidno") != null ? rs.getString("stsidno").trim() : "";
					
					if(!clubList.equals(_EMPTY)) {
						if(!inClubs.isInCodeStore(sidno)) {
							use = false;
						}
						else {
							// Codes come back comma-separated and are sorted before joining; for
							// example, "DRM,ART" becomes "ART,DRM", and the last substring drops
							// the trailing comma.
							String[] clubS = inClubs.getCodes(sidno).split(",");
							Arrays.sort(clubS);
							for(int x = 0; x < clubS.length; x++) {
								clubCodes += clubS[x] + ",";
							}
							clubCodes = clubCodes.substring(0, clubCodes.length() - 1);
						}
					}
					
					if(!sportList.equals(_EMPTY)) {
						if(!inSports.isInCodeStore(sidno)) {
							use = false;
						}
						else {
							String[] sportS = inSports.getCodes(sidno).split(",");
							Arrays.sort(sportS);
							for(int x = 0; x < sportS.length; x++) {
								sportCodes += sportS[x] + ",";
							}
							sportCodes = sportCodes.substring(0, sportCodes.length() - 1);
						}
					}
					
					// Guardian falls back to the father, then to the mother, when the earlier
					// value is empty after scrubbing.
					String guardian = StringUtil.scrub(rs.getString("stguardian"));
					
					if(guardian.equals(""))
					{
						guardian = StringUtil.scrub(rs.getString("stfather"));
					}
					if(guardian.equals(""))
					{
						guardian = StringUtil.scrub(rs.getString("stmother"));
					}
					
					String sttandr = StringUtil.scrub(rs.getString("sttownship")) + StringUtil.scrub(rs.getString("strange"));
					
					if(use)
					{
						Vector v = new Vector();
						
						if(useNewAddress)
						{
							for(int i = 0; i<2; i++)
							{
								String st = rs.getString(i+1);
								st = st == null ? "" : st.trim();
								v.add(st);
							}
							
							// mailing address only when mailTo is set and there is no 911 address
							if(mailTo && eaddress.equals("")){
								Vector e911DataV = getAddressData.getAddressDataVector(dLink, StringUtil.scrub(rs.getString("staddressaduuid")), sa);
			
								for(int ia = 0; ia<e911DataV.size(); ia++)
								{
									v.addElement(e911DataV.elementAt(ia));
								}
							}
							else{
								Vector e911DataV = getAddressData.getAddressDataVector(dLink, StringUtil.scrub(rs.getString("staddressad911uuid")), sa);
			
								for(int ia = 0; ia<e911DataV.size(); ia++)
								{
									v.addElement(e911DataV.elementAt(ia));
								}
							}
							
							// Starts at result column 8, skipping the five plain address columns
							// that the address data above replaced.
							for(int i = 7; i<numCol; i++)
							{
								String st = rs.getString(i+1);
								st = st == null ? "" : st.trim();
								v.add(st);
							}
						}
						else
						{
							for(int i = 0; i<numCol; i++)
							{
								String st = rs.getString(i+1);
								st = st == null ? "" : st.trim();
								v.add(st);
							}
							
						}
						
						v.add(guardian);
						v.add(sttandr);
						v.add(clubCodes);
						v.add(sportCodes);
						
						// With a class list, a row is kept only when its scgrdprd equals the
						// current semester for the student's grade. semester is declared outside
						// the loop, so an unparseable grade compares the previous row's value.
						if(!classList.equals(_EMPTY))
						{
							String grade = rs.getString("stgrade");
							try
							{
								int grdInt = Integer.parseInt(grade);
								if(grdInt <= 12){
									semester = String.valueOf(mp.getSemester(cal, grade));
								}
								else{
									semester = "1"; // grades above 12 use the first semester
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
							if(semester.equals(StringUtil.scrub(rs.getString("scgrdprd"))))
							{
								pd.addRow(v);
							}
						}
						else
						{
							pd.addRow(v);
						}
					}
				}
				// Indexes 20 and 21 are the club and sport values when the row is the 18 query
				// columns plus guardian, sttandr, club and sport; the flags are set only when no
				// class list was given.
				if(orderby.equals("Club Order") && clubOrder) {
					pd.sortData(20);
				}
				if(orderby.equals("Sport Order") && sportOrder) {
					pd.sortData(21);
				}
				pd.set_HEADER(headerV);
			}
			
			closeBound(rs);
			return pd;
		}
		catch(Exception a)
		{
			System.out.println("Error Processing Result Set");
			a.printStackTrace();
			// Any failure while reading rows, including a null result set after a failed query,
			// returns an empty PamsData.
			return new PamsData();
		}
	}
}

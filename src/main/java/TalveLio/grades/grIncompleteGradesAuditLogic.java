package TalveLio.grades;

import TalveLio.communications.cmMessage;
import TalveLio.communications.cmMessenger;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.siSwitches;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/* Builds the incomplete grades audit report, or sends incomplete grade
messages for the given rows. Remote classes and scheduled (active) courses
can be included through the showRemote and showactivecourseonly options. */

public class grIncompleteGradesAuditLogic
{
	/**
	 * Returns an empty PamsData in message mode, on any failure, or when the query finds no rows.
	 */
	public static PamsData getData(
		Connection con, HashMap param, secAdd sa)
	{
		final String _EMPTY = "''";
		
		PamsData returnData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		isSped is = null;
		
		Boolean showRemote = false;
		Boolean showActiveCourses = false;
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		Date fromDate = null;
		Date toDate = null;
		
		System.out.println(
			"<SECURITY> district:"
			+ sa.getDistrict() + " school:" + sa.getSchool());
			
		String year,district,schools,grades;
		
		try
		{
			// A missing key makes get return null, so toString throws and the catch supplies the
			// default.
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
			// A cast of null yields null rather than throwing, so a missing school key leaves
			// schools null; the catch only fires for a non-String value.
			schools = (String) param.get("school");
		}
		catch(Exception e)
		{
			schools = "";
		}
		
		try
		{
			grades = StringUtil.scrub(
				StringUtil.formatCSV((String) param.get("grades")));
		}
		catch(Exception e)
		{
			grades = "";
		}
		
		try
		{
			grades = StringUtil.scrub(
				StringUtil.formatCSV((String) param.get("grades")));
		}
		catch(Exception e)
		{
			grades = _EMPTY;
		}
		// Any backtick left in the list becomes a single quote, so backtick-quoted values reach
		// the IN list below as SQL string literals.
		grades = grades.replace("`", "'");
		
		try
		{
			fromDate = (Date) param.get("from");
			// Omitting both dates makes the range a single day, today.
			if(fromDate == null) {fromDate = new Date();}
		}
		catch(Exception e)
		{
			fromDate = new Date();
		}
		
		try
		{
			toDate = (Date) param.get("to");
			if(toDate == null) {toDate = new Date();}
		}
		catch(Exception e)
		{
			toDate = new Date();
		}
		
		String mode; // "message" sends messages, anything else builds the report
		
		try
		{
			mode = param.get("mode").toString();
		}
		catch(Exception e)
		{
			mode = "";
		}
			
		PamsData dataPD;
			
		try
		{
			dataPD = (PamsData) param.get("dataPD");	
		}
		catch(Exception e)
		{
			dataPD = null;
		}
		
		String conclusion;
			
		try
		{
			conclusion = param.get("conclusion").toString();	
		}
		catch(Exception e)
		{
			conclusion = "";
		}
		
		try
		{
			// Only an actual Boolean true enables the option; a String "true" or a missing key
			// leaves it false.
			showRemote = Boolean.TRUE.equals(param.get("showRemote"));
		}
		catch(Exception e)
		{
			showRemote = false;
		}
					
		try
		{
			showActiveCourses = Boolean.TRUE.equals(param.get("showactivecourseonly"));
		}
		catch(Exception e)
		{
			showActiveCourses = false;
		}
		
		// Message mode needs dataPD; if it is null, getRowCount throws, the catch prints the trace
		// and no message is sent.
		if(mode.equals("message"))
		{
			try
			{
				String principal = SetupValue.getPrincipal(con, param)
					.getRow(0).elementAt(0).toString();
				String sidno = "";
				String course = "";
				String schoolName = getSchoolName(
					con, sa, district, schools).trim();
					
				// An exception on any row ends the loop, but messages already sent for earlier
				// rows stay sent.
				for(int i = 0; i < dataPD.getRowCount(); i++)
				{
					course = dataPD.getRow(i).elementAt(1).toString();
					sidno = dataPD.getRow(i).elementAt(4).toString();
				
					sendMessage(
						con, principal, schoolName, conclusion, sidno,
						course, schools, year, district, sa.getUserName());
				}
			}
			catch(Exception e)
			{e.printStackTrace();}
		}
		else
		{	
			String stuQue = "";
			List<String> stuArgs = new ArrayList<String>();
			
			stuQue =  "SELECT gr.grrectype, gr.grrecperiod, gr.grgpny, gr.grmark, " +
				"st.stsidno, COALESCE(st.stlname,'')||','||COALESCE(st.stfname,'')||' '||COALESCE(st.stmidname,'') AS name, " +
				"st.stsuffix, gr.grcorlocal, gr.grteacher, gr.grperiod, st.sthomeroom, st.stschool, st.stgrade, " +
				"st.stdistrict, st.styear, st.recnum, gr.grsection " +
				"FROM grades AS gr " +
				"JOIN stu0001 AS st ON gr.grsidno = st.stsidno AND gr.grdistrict = st.stdistrict AND gr.grschyear = st.styear "; 
				
			// if both Remote and ActiveCoursesOnly is checked
			if(showRemote && showActiveCourses)
			{
				stuQue +=
					"JOIN resource AS re on BTRIM(gr.grcorlocal) = BTRIM(re.recourse) AND gr.grschyear = re.reyear AND gr.grdistrict = re.redistrict AND gr.grsection = re.resection " +
					"JOIN schedprd as sch on st.stsidno = sch.scsidno AND gr.grsection = sch.scsec AND gr.grschyear = sch.scyear AND gr.grdistrict = sch.scdistrict AND st.stschool = sch.scschool ";
			}
			// if only Remote is checked
			else if(showRemote)
			{
				stuQue += 
					"JOIN resource AS re on BTRIM(gr.grcorlocal) = BTRIM(re.recourse) AND gr.grschyear = re.reyear AND gr.grdistrict = re.redistrict AND gr.grsection = re.resection " +
					"JOIN schedprd as sch on st.stsidno = sch.scsidno AND gr.grsection = sch.scsec AND gr.grschyear = sch.scyear AND gr.grdistrict = sch.scdistrict AND st.stschool = sch.scschool ";
			}
			// if only ActiveCoursesOnly is checked
			else if(showActiveCourses)
			{
				// Unlike the remote branches, schedprd is joined first and resource is matched to
				// it on section and year only.
				stuQue +=
					"JOIN schedprd as sch on st.stsidno = sch.scsidno AND gr.grsection = sch.scsec AND gr.grschyear = sch.scyear AND gr.grdistrict = sch.scdistrict AND st.stschool = sch.scschool "  +
					"JOIN resource AS re on sch.scsec = re.resection AND sch.scyear = re.reyear ";
			}
			// filters applied to every query
			stuQue +=
				"WHERE gr.grdistrict = ? AND gr.grschyear = ? ";
			// Values are collected in the same order as their ? placeholders, because the loop
			// below binds them by position; a new placeholder must add its value at the matching
			// point.
			stuArgs.add(district);
			stuArgs.add(year.trim());
				
			// check if remote to ignore the school level filter
			if(!showRemote)
			{
				// Remote mode drops this filter; the school is instead compared inside the remote
				// clause, which adds schools twice.
				stuQue += "AND st.stschool = ? ";	
				stuArgs.add(schools);
			}
			
			// Keeps students whose leave date is after the end date or unset, and grade records
			// dated within the inclusive range; dates are written as yyyy-MM-dd.
			stuQue += 
				"AND (st.stldate > '" + sdf1.format(toDate) + "' " +
				" OR st.stldate IS NULL) " +
				"AND gr.grrecdate >= '" + sdf1.format(fromDate) + "' " +
				"AND gr.grrecdate <= '" + sdf1.format(toDate) + "' " +
				"AND (gr.grmark = 'I' OR gr.grmark = 'i')";	

			// The grade filter is added only when the list holds something other than an empty or
			// quote-only value.
			if(!grades.equals("") && !grades.equals("''") && 
					!grades.equals(_EMPTY) && !grades.equals("``"))
			{
				stuQue += " AND st.stgrade in (" + grades + ") ";
			}
			
			if(showRemote)
			{
				stuQue += 
					"AND (re.redistrict = re.revocdistrict AND re.revocschool = re.reschool AND re.reisremote = true " +
					"AND (" +
					"  re.revocschool IN (?)" +
					"	AND " +
					"  st.stschool NOT IN (?)" +
					"	AND " +
					"  re.revocschool != st.stschool)" +
					" )";
				stuArgs.add(schools);
				stuArgs.add(schools);
			}
				
			// Sorting by teacher, course and student keeps all records for one student and course
			// adjacent, which the row merge below depends on.
			stuQue += "ORDER BY grteacher, grcorlocal, stsidno";		
			
			ResultSet rs = null;
			
			try
			{
				PreparedStatement stuPs = con.prepareStatement(stuQue,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for(int p = 0; p < stuArgs.size(); p++)
				{
					stuPs.setString(p + 1, stuArgs.get(p));
				}
				rs = stuPs.executeQuery();
				
				String prevSidno = "";
				String prevCourse = "";
				String prevSection = "";
									
				// last() returns false for an empty result, so no header or rows are set; it is
				// used only to test for rows before beforeFirst rewinds the cursor.
				if(rs.last())
				{
					Vector headerV = new Vector(1,1);
					
					for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
					{
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}
					
					// The added column names match grrectype joined to grrecperiod; for example,
					// type P and period 3 give P3, which indexOf locates below.
					headerV.add("P1");
					headerV.add("P2");
					headerV.add("P3");
					headerV.add("P4");
					headerV.add("P5");
					headerV.add("P6");
					headerV.add("P7");
					headerV.add("P8");
					
					headerV.add("E1");
					headerV.add("E2");
					headerV.add("E3");
					headerV.add("E4");
					
					headerV.add("S1");
					headerV.add("S2");
					headerV.add("S3");
					headerV.add("S4");
					
					headerV.add("F1");
					headerV.add("F2");
					
					returnData.set_HEADER(headerV);
					
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					
					while(rs.next())
					{
						Vector v = new Vector();
						
						for(int i =0; i < numCol; i++)
						{
							String st = rs.getString(i + 1);
							st = st == null ? "" : st.trim();
							v.add(st);
						}
						
						// The count equals the 18 added header columns, so every row is as wide as
						// the header.
						for(int i = 0; i < 18; i++)	// one cell per added period column
							{v.add("");}
						
						String markPeriod = 
							rs.getString("grrectype").toString().trim() +
							rs.getString("grrecperiod").toString().trim();
						String gpny = 
							rs.getString("grgpny").toString().trim();
						String mark = 
							rs.getString("grmark").trim().toString();
						String grade = 
							rs.getString("stgrade").toString().trim();
						
						// Switches are fetched for every row, but getSwitches caches them in
						// param, so each school and grade pair is built only once.
						siSwitches switches = getSwitches(
							con, district, schools, year, grade, param);
						String type = switches.getScheduleType();
						// Defaults to the column named by the combined code; an unknown code gives
						// -1, and that mark is then not placed.
						int index = headerV.indexOf(markPeriod); 
	
						// remap P4 -> P3 and P5 -> P4 if type = 9
						// remap S1 -> S3 if gpny = 3 and type == 4 or 8
						// remap S2 -> S4 if gpny = 4
						// remap F1 -> F2 if type == 4 or 8 and gpny = 3 or 4
						
						if(markPeriod.equals("P4"))
						{
							// With schedule type 9, P4 moves to P3 and P5 moves to P4.
							if(type.equals("9"))
							{index = headerV.indexOf("P3");}
							else
							{index = headerV.indexOf("P4");}
						}
						else if(markPeriod.equals("P5"))
						{
							if(type.equals("9"))
							{index = headerV.indexOf("P4");}
							else
							{index = headerV.indexOf("P5");}
						}
						else if(markPeriod.equals("S1"))
						{
							// For example, S1 with gpny 3 and type 8 is stored under S3.
							if(gpny.equals("3") &&
								(type.equals("4") || type.equals("8")))
							{index = headerV.indexOf("S3");}
							else
							{index = headerV.indexOf("S1");}
						}
						else if(markPeriod.equals("S2"))
						{
							if(gpny.equals("4"))
							{index = headerV.indexOf("S4");}
							else
							{index = headerV.indexOf("S2");}
						}
						else if(markPeriod.equals("F1"))
						{
							if((type.equals("4") || type.equals("8")) && 
								(gpny.equals("3") || gpny.equals("4")))
							{index = headerV.indexOf("F2");}
							else
							{index = headerV.indexOf("F1");}
						}
								
						// A record for the same student and course as the previous one fills a
						// cell in the last added row instead of starting a new row; for example,
						// P1 and S1 records for one course produce a single row with both cells
						// set. The section is not part of this test.
						if(rs.getString("stsidno").toString().trim().equals(prevSidno)
						   && rs.getString("grcorlocal").toString().trim().equals(prevCourse))
						{
							if(index >= 0)
							{
								returnData.getRow(
									returnData.getRowCount() - 1).setElementAt(mark, index);
							}
						}
						else
						{
							if(index >= 0)
								{v.setElementAt(mark, index);}
							returnData.addRow(v);
						}
						
						// The previous keys are updated after every record, whether it was merged
						// or added.
						prevSidno = rs.getString("stsidno").toString().trim();
						prevCourse = rs.getString("grcorlocal").toString().trim();
						prevSection = rs.getString("grsection").toString().trim();
					}
				}
			}
			catch(Exception e){e.printStackTrace();}
		}
		
		
		return returnData;
	}
	
	private static siSwitches getSwitches(
		Connection con, String district, String school, String year, 
		String grade, HashMap param)
	{
		// The key is school and grade joined by a pipe; the new entry is written into the caller's
		// map, so it persists for later calls that reuse the map.
		Object value = param.get(school + "|" + grade);
		siSwitches switches;
		
		if(value == null)
		{
			switches = new siSwitches(con, district, school, year, grade);
			param.put(school + "|" + grade, switches);
		}
		else
			{switches = (siSwitches)value;}
		
		return switches;
	}
	
	private static String getSchoolName(
		Connection con, secAdd sa, String district, String school)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		// DISTINCT ON returns one row per name, and the first row is taken. With no rows,
		// getString fails, the error is logged and an empty string is returned.
		String sql = "select distinct on(spname) spname from sponsor where "+
				"spdistrict = ? and spschool = ?";
		ResultSet rs = null;
		
		try{
			PreparedStatement ps = con.prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			ps.setString(2, school);
			rs = ps.executeQuery();
			rs.first();
			return rs.getString("spname");
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "<trTranscriptWorkstation>", "Error: getAllSchools()", e.getStackTrace());
		}
		return "";
	} 
	
	private static void sendMessage(
		Connection con, String princName, String schoolName, String conclusion, 
		String sidno, String course, String school, String year, 
		String district, String username)
	{
		// Capitalises the first letter and lowercases the rest, so ALGEBRA becomes Algebra; a
		// one-character name is simply uppercased.
		String tmpCourse = (course.length() > 1) ? 
			(course.substring(0,1).toUpperCase() + course.substring(1, course.length()).toLowerCase()) : 
			(course.toUpperCase());
		
		cmMessenger messenger = new cmMessenger(con);
		cmMessage theMessage = new cmMessage();
	    
		// A district option chooses between an opening that names only the school and one that
		// names the principal and the school.
		if(getUseSchoolName(new PCLDataLink(con), district))
		{
			theMessage.setOpening(
				"Hello. This is " + com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(schoolName) +
				", calling to inform you that ");
		}
		else
		{
			theMessage.setOpening(
				"Hello. This is " + com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(princName) +
				" from " + com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(schoolName) +
				", calling to inform you that ");
		}
	      
		theMessage.setBody(
			"your student has an Incomplete grade posted for " + tmpCourse.trim() + ". " +
			 "Failure to make up this incomplete grade " +
			 "will result in your student not receiving credit for " + tmpCourse.trim() + ". ");
	      
		theMessage.setClose(conclusion);
	      
		// The opening, body and closing are combined into XML and stored for the student through
		// cmMessenger.
		messenger.setMessage(
			district, school, year, sidno, "GR", "901", 
			theMessage.getXML(), false, username);	
	}
	
	private static boolean getUseSchoolName(
		PCLDataLink dlink, String district)
	{
		boolean use = false;
	    
		try{
			// The district value is embedded as a literal, with quotes doubled by quoteLiteral.
			String sql = "select wovalue from weboptions " +
				"where wologin = 'jcall' and woapplication = 'jcall' " +
				"and wodistrict = '" + quoteLiteral(district) + "' and woparameter = 'useSchoolName'";
			ResultSet rs = dlink.executeQuery(sql);
	    	  
			// With no matching row the result stays false; parseBoolean returns true only for
			// "true", ignoring case.
			if(rs.first())
			{
				use = Boolean.parseBoolean(
					StringUtil.scrub(rs.getString("wovalue")));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	    
		return use;
	}
	
	private static String quoteLiteral(String value)
	{
		// Doubles each single quote, so O'Neil becomes O''Neil; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}

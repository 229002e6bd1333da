/*
 * Maintains per-school GPA bands (phrpoints rows for a year, district and school, each mapping a
 * high/low GPA range to a points value) and awards those points to enrolled students. getData is
 * the only public entry: it reads the "mode" parameter and routes to listing, saving, deleting or
 * the award run, each building its own PamsData reply. Save and delete read a "record" PamsData by
 * the column names the listing produces, so the grid from getTableData can come back unchanged.
 * The save, delete and award paths answer with a type/message table ending in a "success" or
 * "error" row carrying a message code. The award run reads the same bands to match each student's
 * marking-period GPA.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stPointsLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.math.RoundingMode;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields; every request wraps the caller's connection in a fresh
 * PCLDataLink, so nothing carries over between calls.
 */
public class grHonorRollPointsLogic {
	
	/**
	 * Routes on the "mode" value. "getData" and "getNewData" both go to getTableData, which tells
	 * them apart by reading mode again. An unknown or missing mode returns an empty PamsData with
	 * no header and no rows.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		String mode;
		try{
			// A missing key makes param.get return null and toString throw, which the catch turns
			// into an empty mode.
			mode = param.get("mode").toString();
		}
		catch (Exception e){
			mode = "";
		}
		
		if (mode.equals("getStuPoints"))
			pd = getPointsData(dlink, param, sa);
		else if (mode.equals("getData"))
			pd = getTableData(dlink, param, sa);
		else if (mode.equals("save"))
			pd = saveData(dlink, param, sa);
		else if (mode.equals("getNewData"))
			pd = getTableData(dlink, param, sa);
		else if(mode.equals("delete"))
			pd = deleteData(dlink, param, sa);
		return pd;
	}
	
	/**
	 * Lists the bands for the year, district and school in the parameters as display rows. In
	 * "getNewData" mode a blank row is put first so a new band can be typed in.
	 */
	private static PamsData getTableData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
        // The "0.000" pattern always shows three decimals and RoundingMode.DOWN truncates, so
        // 3.4567 shows as "3.456" and 3.5 as "3.500".
        DecimalFormat df = new DecimalFormat("0.000");
        df.setMaximumFractionDigits(3);
        df.setRoundingMode(RoundingMode.DOWN);
        //variables
		String year = "";
		String dist = "";
		String sch = "";
		String mode = "";
		
		year = StringUtil.scrub((String)param.get("year"));
		dist = StringUtil.scrub((String)param.get("district"));
		sch = StringUtil.scrub((String)param.get("school"));
		try{
			mode = param.get("mode").toString();
		}
		catch (Exception e){
			mode = "";
		}
		
		// saveData and deleteData read "highGPA", "lowGPA", "points" and "recnum" by these exact
		// names, so renaming a header breaks those paths.
		Vector heads	= new Vector();
		heads.add("Del");
		heads.add("highGPA");
		heads.add("lowGPA");
		heads.add("points");
		heads.add("Save");
		heads.add("recnum");
		pd.set_HEADER(heads);
		
		try{
			if (mode.equals("getNewData"))
			{
				//add blank row
				Vector blankRow = new Vector();
				// The blank row gets one empty cell per header (six), keeping it aligned with the
				// data rows.
				for (int i = 0; i < heads.size(); i++)
				{
					blankRow.add("");
				}
				pd.addRow(blankRow);
			}
		}
		catch (Exception e)
		{
		}
        
        //build our sql string
        String sql = "SELECT phrhighgpa, phrlowgpa, phrpoints, recnum FROM phrpoints WHERE " +
        		"phryear = '" + year + "' AND " +
        		"phrdistrict = '" + dist + "' " +
        		"AND phrschool = '" + sch + "' " +
        		"ORDER BY phrhighgpa DESC";
        ResultSet rs = null;
        try{
        	// Rows come back highest band first because of the ORDER BY on phrhighgpa. When
        	// executeQuery returns null, only the header and any blank row are returned.
        	rs = dlink.executeQuery(sql);
        	if (rs != null)
        	{
        		rs.beforeFirst();
        		//we have records, read through them
        		while (rs.next())
        		{
        			//get data that we want
        			double 	highGPA 	= 0;
        			double	lowGPA		= 0;
        			// JDBC getDouble returns 0 for SQL NULL, so a null bound shows as "0.000". The
        			// catch covers only a failed read.
        			try{			highGPA		= rs.getDouble("phrhighgpa");	}
        			catch (Exception e)
        			{	highGPA = 0;				}
        			
        			String hGPA			= df.format(highGPA);
        			try{			lowGPA		= rs.getDouble("phrlowgpa");	}
        			catch (Exception e)
        			{	lowGPA = 0;					}
        			String lGPA			= df.format(lowGPA);
        			
        			// A null phrpoints also reads as 0 and shows as "0". A failed read here throws
        			// to the outer catch.
        			int	   points = rs.getInt("phrpoints");
        			String pointS = "";
        			try{			pointS		= String.valueOf(points);}
        			catch (Exception e)
        			{	pointS = "";				}
        			
        			// Cells follow the header order. Del and Save stay empty, and recnum
        			// identifies the row for later save and delete calls.
        			Vector row = new Vector(1,1);
        			row = new Vector(1,1);
        			row.add("");
        			row.add(hGPA);
        			row.add(lGPA);
        			row.add(pointS);
        			row.add("");
        			row.add(StringUtil.scrub(rs.getString("recnum")));
        			pd.addRow(row);
        		}
        	}
        }
        catch (Exception e)
        {

			// The failure is only logged. Rows added before it are still returned to the caller.
			miscLogFile.logStackTrace(sa.getUserName(), "<grHonorRollPointsLogic>","Error in getTableData()",e.getStackTrace());
        }
		
		return pd;
	}
	
	/**
	 * Award run. It refuses to run if GPA points were created in the past week, unless runAgain is
	 * set. It then finds each student enrolled today, looks up their marking-period GPA and
	 * inserts the points of every band containing it. The reply is a type/message table.
	 */
	private static PamsData getPointsData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		
		String msg = "e001701";
		boolean cont = false;
		boolean saved = false;
		boolean runAgain = false;
		
		// runAgain must arrive as a Boolean. A missing key or another type ends in the catch, so
		// the weekly check runs.
		try { runAgain = (Boolean)param.get("runAgain");	} 
		catch (Exception e)
		{	runAgain = false;				}
		
		String year = StringUtil.scrub((String)param.get("year"));
		String dist = StringUtil.scrub((String)param.get("district"));
		String sch = StringUtil.scrub((String)param.get("school"));
		String points = "";
		String desc = "GPA Points";
		String table = "academic";
		// Records the action as "(web)", then the application user, "-", and the JVM's OS user.
		String user = "(web)" + sa.getUserName() + "-" + System.getProperty("user.name");
		Date asofDate = new Date();
		// The same moment in two formats: yyyy-MM-dd for the SQL date literals and MM/dd/yyyy for
		// grGpaUtility.setStudent.
		String asofDateS = sdf.format(asofDate);
		String gpaDateS = sdf2.format(asofDate);
		
		Calendar cal = Calendar.getInstance();
        Date today = cal.getTime();
        // Adding -7 to DAY_OF_WEEK moves the calendar back seven whole days, so oneWeekAgo is this
        // time a week earlier.
        cal.add(Calendar.DAY_OF_WEEK, -7);
        Date oneWeekAgo = cal.getTime();
        String lastW = sdf.format(oneWeekAgo);
        
	        //check to see if they ran this in the past week
	        if (runAgain == false)
	        {
		        // Only the newest create date of academic points for this school matters, so the
		        // query sorts descending and only the first row is read.
		        String sql = "SELECT distinct ppcreatedate FROM pbspoints WHERE " +
		        		"ppyear = '" + year + "' " +
		        			"AND ppdistrict = '" + dist + "' AND ppschool = '" + sch + "' " +
		        				"AND ppacademic != '' ORDER BY ppcreatedate DESC";
		        ResultSet rs = null;
		        try{
		        	rs = dlink.executeQuery(sql);
		        	// If executeQuery returns null, cont stays false. The method then skips the
		        	// run and ends with the e001701 error row.
		        	if (rs != null)
		        	{
		        		// With no earlier points, first() finds no row and getDate throws. A null
		        		// date throws in after(). Both cases land in the catch that sets cont, so
		        		// the run goes ahead.
		        		rs.first();
		        		Date cDate = null;
		        			//get data that we want
		        			try {
		        				cDate	 = rs.getDate("ppcreatedate");
		        				// Both bounds are strict. Points created three days ago block the
		        				// run, but a row dated eight days ago lets it go ahead.
		        				if (cDate.after(oneWeekAgo) && cDate.before(today))
		        				{
		        					Vector rowV = new Vector(1,1);
		        					rowV.addElement("error");
		        					rowV.addElement("p000211");//You cannot run the program that often!
		        				
		        					try { returnData.addRow(rowV);	} 
		        					catch (Exception ex) {
		        						miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in runData() returnData 1!",ex.getStackTrace());
		        					}
		        					return returnData;
		        				}
		        				else
		        					cont = true;
		        			}
		        			catch (Exception e) 
		        			{	cont = true;		}
		        	}
		        }
		        catch (Exception e)
		        {
		        	Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("e001702" + e.getMessage());
					try { returnData.addRow(rowV);	} 
					catch (Exception e2) {
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in runData() returnData 2!",e2.getStackTrace());
					}
					return returnData;
		        }
	        }
	        else
	        	cont = true;
        
        if (cont)
		{
        	//now we are ready to run the data
        	//get the gpa
        	grGpaUtility stu = new grGpaUtility();
        	// A student counts when their entry date is empty or not after today and their leave
        	// date is empty or not before today. stuname is "last first " with a trailing space.
        	String stuSql = "SELECT (COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' ') as stuname, stsidno " +
        			"FROM stu0001 " +
        			"WHERE styear = '" + year + "' " +
        			"AND stdistrict = '" + dist + "' " +
        			"AND stschool = '" + sch + "'  " +
        			"AND ((stedate IS NULL OR stedate <= '" + asofDateS + "'::date) " +
        			"AND (stldate IS NULL OR stldate >='" + asofDateS + "'::date)) " +
        			"ORDER BY stlname, stfname, stmidname";
        	
        	ResultSet stuRS = null;
        	try {
        		stuRS = dlink.executeQuery(stuSql);
        		// When no student matches, saved stays false and the reply is the e001701 error.
        		if (stuRS.first())
        		{
        			Vector heads	= new Vector(1,1);
    				heads.add("name");
    				heads.add("sidno");
    				heads.add("points");
    				pd.set_HEADER(heads);
        			stuRS.beforeFirst();
        			while (stuRS.next())
        			{
        				String sidno = StringUtil.scrub(stuRS.getString("stsidno"));
        				try {
        					// Loads the GPA as of today for this student, so the bands are matched
        					// against the marking-period GPA current at run time.
        					stu.setStudent(dlink, dist, sch, year, sidno, gpaDateS);
        					String GPA = stu.getMarkingPeriodGpa();
        					//a student without a numeric gpa gets no points
        					try { Double.parseDouble(GPA); }
        					catch (Exception ex) { continue; }
        					
        					//get the points from phrpoints
        					String pointSql = "SELECT phrhighgpa, phrlowgpa, phrpoints " +
        							"FROM phrpoints WHERE phryear = ? AND phrdistrict = ? AND phrschool = ? ORDER BY phrhighgpa";
        					ResultSet pointRS = null;
        					try {
        						// The band query runs again for every student and returns the
        						// bands in ascending order. A school with no bands leaves saved
        						// false, which ends in e001701.
        						PreparedStatement pointPs = dlink.prepareStatement(pointSql);
        						pointPs.setString(1, year);
        						pointPs.setString(2, dist);
        						pointPs.setString(3, sch);
        						pointRS = pointPs.executeQuery();
        						if (pointRS.first())
        						{
        							pointRS.beforeFirst();
        							while (pointRS.next())
        							{
        								double gpa = 0;
        								try {
        									gpa = Double.parseDouble(GPA);
        									double high = pointRS.getDouble("phrhighgpa");
        									double low = pointRS.getDouble("phrlowgpa");
        									points	= StringUtil.scrub(pointRS.getString("phrpoints"));

        									// Both bounds are inclusive. With bands 3.0–3.5 and
        									// 3.5–4.0, a GPA of 3.5 matches both, giving two
        									// inserts and two result rows for that student.
        									if (gpa <= high && gpa >= low)
        									{
        										// saved is set before the insert. A failing insert
        										// still sends the run to the catch below, which
        										// returns an error.
        										saved = true;
        										// Writes the points to the "academic" column of the
        										// student points with description "GPA Points". The
        										// two empty strings are passed as they stand.
        										stPointsLogic.setInsert(dlink, dist, sch, year, sidno, table, desc, points, "", "",user);
        										Vector row = new Vector(1,1);
        										row.add(StringUtil.scrub(stuRS.getString("stuname")));
        										row.add(sidno);
        										row.add(points);
        										pd.addRow(row);
        									}
        								}
        								catch (Exception e) {
        									// Any failure for one student stops the whole run and
        									// returns only the error row. Inserts made for earlier
        									// students are not reversed by this code.
        									Vector rowV = new Vector(1,1);
        									rowV.addElement("error");
        									rowV.addElement("e001703" + e.getMessage());
        									try { returnData.addRow(rowV);	
        										return returnData;
        									} 
        									catch (Exception e2) {
        										miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in runData() returnData 2!",e2.getStackTrace());
        										return returnData;
        									}
        								}	
        							}
        						}
        					}
        					catch (Exception e) {
        						Vector rowV = new Vector(1,1);
    							rowV.addElement("error");
    							rowV.addElement("e001704" + e.getMessage());
    							try { returnData.addRow(rowV);	
    								return returnData;
    							} 
    							catch (Exception e2) {
    								miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in runData() returnData 2!",e2.getStackTrace());
    								return returnData;
    							}
        					}
        				} 
        				catch (Exception e) {
        					Vector rowV = new Vector(1,1);
        					rowV.addElement("error");
        					rowV.addElement("e001705" + e.getMessage());
        					try { returnData.addRow(rowV);	
        						return returnData;
        					} 
        					catch (Exception e2) {
        						miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in runData() returnData 2!",e2.getStackTrace());
        						return returnData;
        					}
        				}
        			}
        		}
        	}
        	catch (Exception e) {
        		// Reached when the student query fails or its result set is null (stuRS.first()
        		// then throws), so the e001651 row is returned.
        		Vector rowV = new Vector(1,1);
				rowV.addElement("error");
				rowV.addElement("e001651" + e.getMessage());
				try { returnData.addRow(rowV);	} 
				catch (Exception e2) {
					miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in runData() returnData 2!",e2.getStackTrace());
				}
				return returnData;
        	}
		}
        
		// On success the message cell holds the nested PamsData of name, sidno and points rows
		// rather than a string.
		if (saved)
		{
			Vector rowV = new Vector(1,1);
			rowV.addElement("success");
			rowV.add(pd);
			
			try { returnData.addRow(rowV);	} 
			catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in deleteData() returnData 2!",e.getStackTrace());
			}
			return returnData;
		}
		// msg still holds its initial e001701 here, so the same code covers no students, no
		// matching band and a failed weekly check query result.
		Vector rowV = new Vector(1,1);
		rowV.addElement("error");
		rowV.addElement(msg);
		
		try { returnData.addRow(rowV);	} 
		catch (Exception e2) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in deleteData() returnData 3!",e2.getStackTrace());
		}
		return returnData;
	}
	
	/**
	 * Deletes the phrpoints row named by each recnum in the "record" parameter. The reply is a
	 * type/message table.
	 */
	private static PamsData deleteData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		
		boolean saved = false;
		String mode = "";
		String msg = "";
		
		
		
		PamsData record;
		// A value that is not a PamsData fails the cast and returns e000576. A missing key gives
		// null, which fails at beforeFirst and is handled by the outer catch.
		try { 	record = (PamsData)param.get("record"); 	}
		catch (Exception e)
		{
			Vector rowV = new Vector(1,1);
			rowV.addElement("error");
			rowV.addElement("e000576");
			try { returnData.addRow(rowV);	} catch (Exception ex) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in deleteData() returnData 1!",ex.getStackTrace());
			}
			return returnData;
		}
		
		String recnum = "";
		
		try
		{
			record.beforeFirst();
			// saved reflects only the last row. If the first delete succeeds and the second fails,
			// the reply is the e000653 error. In the reverse order the reply is success.
			while(record.next())
			{
				recnum = StringUtil.scrub(record.getString("recnum"));
				//recnum goes into the sql unquoted, so only accept a plain number
				if (recnum.matches("-?\\d+"))
				{
					String sql = "DELETE FROM phrpoints WHERE recnum = " + recnum + "";
					try {
						dlink.executeUpdate(sql);
						Vector row = new Vector(1,1);
						saved = true;
					} 
					catch (Exception e) {
						msg = "e000653" + e.getMessage();  //unable to delete record
						saved = false;
					}
				}
				else
				{
					// A recnum that is not a whole number stops the loop at once. Rows deleted
					// before it stay deleted.
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					msg = "e001706";				//Unable to verify selected record
					rowV.addElement(msg);
					try { returnData.addRow(rowV);	} 
					catch (Exception ex) {
						miscLogFile.logStackTrace("", getTitle(),"Error updating record in deleteData()",ex.getStackTrace());
					}
					return returnData;
				}

			}
		}
		catch (Exception e)
		{
			// Control still reaches the status rows below, so the reply then carries this error
			// row followed by a second status row.
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error getting record data",e.getStackTrace());
			Vector rowV = new Vector(1,1);
			rowV.addElement("error");
			rowV.addElement("e001707" + e.getMessage());	//Error getting Data
			try { returnData.addRow(rowV);	} 
			catch (Exception e2) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in deleteData() returnData 1",e2.getStackTrace());
			}		
		}

		if (saved)
		{
			Vector rowV = new Vector(1,1);
			rowV.addElement("success");
			rowV.addElement("");
			try { returnData.addRow(rowV);	} 
			catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in deleteData() returnData 2!",e.getStackTrace());
			}
			return returnData;
		}
		// An empty record never runs the loop, so this error row carries the empty msg.
		Vector rowV = new Vector(1,1);
		rowV.addElement("error");
		rowV.addElement(msg);
		
		try { returnData.addRow(rowV);	} 
		catch (Exception e2) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in deleteData() returnData 3!",e2.getStackTrace());
		}
		return returnData;
	}
	
	/**
	 * Inserts or updates bands from the "record" parameter. A row with a recnum updates that row,
	 * and a row without one inserts a new band for the year, district and school in the
	 * parameters. The reply is a type/message table.
	 */
	private static PamsData saveData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		
		boolean saved = false;
		String year = "";
		String dist = "";
		String sch = "";
		String mode = "";
		// msg starts as m000531 and is only replaced by validation or by a failed insert.
		String msg = "m000531";
		
		year = StringUtil.scrub((String)param.get("year"));
		dist = StringUtil.scrub((String)param.get("district"));
		sch = StringUtil.scrub((String)param.get("school"));
		String user = sa.getUserName();
		String ip = "";
		try {
			// InetAddress.toString gives "hostname/address" for the server running this code, not
			// for the client.
			ip = InetAddress.getLocalHost().toString();
		} 
		catch (Exception e) {
			ip = "";
		}
		Date today = new Date();
		String toDay = sdf.format(today);
		
		PamsData record;
		try { 	record = (PamsData)param.get("record"); 	}
		catch (Exception e)
		{
			Vector rowV = new Vector(1,1);
			rowV.addElement("error");
			rowV.addElement("e000576");
			try { returnData.addRow(rowV);	} catch (Exception ex) {
				miscLogFile.logStackTrace(user, getTitle(),"Error in saveData() returnData 1!",ex.getStackTrace());
			}
			return returnData;
		}
		
		String recnum = "";
		String highS = "";
		String lowS = "";
		String points = "";
		double highGPA = 0;
		double lowGPA = 0;
		try
		{
			record.beforeFirst();
			// Rows are handled in order. The first row with a blank field returns at once, so
			// earlier rows stay saved and later rows are skipped.
			while(record.next())
			{
				highS = StringUtil.scrub(record.getString("highGPA"));
				lowS = StringUtil.scrub(record.getString("lowGPA"));
				points = StringUtil.scrub(record.getString("points"));
				recnum = StringUtil.scrub(record.getString("recnum"));
				// The code is chosen by which fields are blank. For example, high "3.5", low ""
				// and points "10" go to the "else if (low)" branch with point false, giving
				// m000536. Only points blank gives m000537.
				if (highS.equals("") || lowS.equals("") || points.equals(""))
				{
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					boolean high = false;
					boolean low = false;
					boolean point = false;
					if (highS.equals(""))	high = true;
					if (lowS.equals(""))	low = true;
					if (points.equals(""))	point = true;
					if (high)
					{
						if (low)
						{
							if (point)
								msg = "m000531"; //High, Low, and Points are blank
							else
								msg = "m000532"; //High and Low are blank
						}
						else
						{
							if (point)
								msg = "m000533";
							else
								msg = "m000534";
						}
					}
					else if (low)
					{
						if (point)
							msg = "m000535";
						else
							msg = "m000536";
					}
					else
						msg = "m000537";

					rowV.addElement(msg);
					try { returnData.addRow(rowV);	} catch (Exception ex) {
						miscLogFile.logStackTrace("", getTitle(),"Error updating record in saveData()",ex.getStackTrace());
					}
					return returnData;
				}
				else
				{
					// Non-numeric text throws NumberFormatException, which the outer catch reports
					// as e001708. The SQL gets Java's double text, so "4" is written as '4.0',
					// while points are written as typed.
					highGPA = Double.parseDouble(highS);
					lowGPA = Double.parseDouble(lowS);
					// Long.parseLong fails on a recnum that is not a whole number, so such a row
					// reaches the outer catch before any SQL runs.
					if (!recnum.equals(""))
					{
						//recnum goes into the sql unquoted, so it must be a plain number
						String sql = "UPDATE phrpoints set phrhighgpa = '" + highGPA + "', " +
								"phrlowgpa = '" + lowGPA + "', phrpoints = '" + points + "', " +
								"phrchangewho = '" + user + "', phrchangeip = '" + ip + "', " +
								"phrchangedate = current_timestamp WHERE recnum = " +
								Long.parseLong(recnum) + "";
						try {
							dlink.executeUpdate(sql);
							Vector row = new Vector(1,1);
							saved = true;
						} 
						catch (Exception e) {
							// A failed update keeps the current msg, so the reply shows the
							// m000531 default unless an earlier insert set e001650.
							saved = false;
						}
					}
					else
					{
						// New bands take year, district and school from the parameters, not from
						// the record, and fill the create columns instead of the change columns.
						String sql = "INSERT INTO phrpoints ("+
						"phryear, " +
						"phrdistrict, " +
						"phrschool, " +
						"phrhighgpa, " +
						"phrlowgpa, " +
						"phrpoints, " +
						"phrcreatewho, " +
						"phrcreateip, " +
						"phrcreatedate) " +
						"VALUES (" +
						"'" + year + "', " +
						"'" + dist + "', " +
						"'" + sch + "', " +
						"'" + highGPA + "'" + ", " +
						"'" + lowGPA + "', " +
						"'" + points + "', " +
						"'" + user + "', " +
						"'" + ip + "'" + ", " +
						"current_timestamp)";
						try {
							dlink.executeUpdate(sql);
							saved = true;
						} 
						catch (Exception e) {
							msg = "e001650"+ e.getMessage();  //unable to save record
							saved = false;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(user, getTitle(),"Error getting record data",e.getStackTrace());
			Vector rowV = new Vector(1,1);
			rowV.addElement("error");
			rowV.addElement("e001708" + e.getMessage());	//Error retrieving data
			try { returnData.addRow(rowV);	} 
			catch (Exception e2) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in saveData() returnData 1",e2.getStackTrace());
			}		
		}

		// As in deleteData, only the outcome of the last processed row decides between success and
		// error.
		if (saved)
		{
			Vector rowV = new Vector(1,1);
			rowV.addElement("success");
			rowV.addElement("");
			try { returnData.addRow(rowV);	} 
			catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in saveHRPoints() returnData 2!",e.getStackTrace());
			}
			return returnData;
		}
		Vector rowV = new Vector(1,1);
		rowV.addElement("error");
		rowV.addElement(msg);
		
		try { returnData.addRow(rowV);	} 
		catch (Exception e2) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in saveData() returnData 3!",e2.getStackTrace());
		}
		return returnData;
	}
	
	/**
	 * The fixed tag put on every log entry from this class.
	 */
	private static String getTitle()
	{
		String title = "<grHonorRollPointsLogic>";
		
		
		return title;
	}
}

/*
 * Builds the automatic attendance letters due on a given day for the active students of one
 * district and year, optionally limited to a list of schools. getLetters selects the students and
 * joins their recnums into a quoted list. It then runs two passes: late and absence letters from
 * AttendanceByDay, and course-failure letters from atByPDLogic for modular schools. Both passes
 * add letter rows to per-student tables in printHM, and stLetterUtil.getJasperTable turns these
 * into the printable result. getLetters resets the shared maps, so it must run before the helpers.
 * saveLog records the letters in a result that getLetters returned.
 */
package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.stumaster.stLetterUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class cronAutoLetters 
{
	/**
	 * Cache of grMarkingPeriod objects keyed only by school code, filled lazily by getMPs,
	 * getSemStart, getSemEnd and getSemester; the year and district of the first call for a school
	 * are the ones kept.
	 */
	private HashMap markingPeriodHM = null;
	/**
	 * Column names given to every new letter table; "lename" is always column 0, and setDataHeader
	 * may add data columns after it.
	 */
	private Vector HEADERS = null;
	/**
	 * Maps each student recnum to a PamsData table with one row per letter to print; its insertion
	 * order is kept, and it is handed to getJasperTable as "recordsHM".
	 */
	private LinkedHashMap printHM = null;
	/**
	 * Holds two kinds of keys: recnum maps to the student's table once addRecord has seen it, and
	 * recnum+letterName maps to null to mark a letter already added.
	 */
	private HashMap lettersHM = null;
	/**
	 * Written to the log at the start of each getLetters call.
	 */
	private String _VERSION = "09.19.12"; //mm.dd.yy
	
	/** This is the default constructor. **/
	public cronAutoLetters()
	{}
	
	/**
	 * No run parameters are needed, so the map is always empty.
	 */
	public HashMap getParams(Connection con) 
	{
		return new HashMap();
	}
	
	/**
	 * Returns null when no student qualifies for a letter, and also when any step inside the try
	 * block throws, because the exception is printed rather than rethrown.
	 */
	public PamsData getLetters(Connection con, String district, String schoolList, Date today, secAdd sa) throws Exception
	{
		try
		{miscLogFile.log(sa.getUserName(), "cronAutoLetters", "Version: " + _VERSION);}
		catch (Exception e)
		{System.out.println("Failed to print version: " + e.toString());}
		PCLDataLink dlink = new PCLDataLink(con);
		
		PamsData pd = null;
		getCurrYear gcy =  new getCurrYear(con);
		String year = gcy.getDate();
		
		// The maps are recreated on every call so that letters and cached marking periods from an
		// earlier run cannot leak into this one.
		this.markingPeriodHM = new HashMap();
		this.printHM = new LinkedHashMap();
		this.lettersHM = new HashMap();
		HEADERS = new Vector(Arrays.asList(new String[] {"lename"}));
		schoolList = StringUtil.formatCSV(schoolList);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.format(today);
		
		String sql = "select distinct on (stschool, stlname, stfname, stsidno) ";
		sql+= "recnum, stschool, stfname, stlname, stmidname, stsidno, stethnic, ";
		sql+= "stgender, stgrade, stbirthdate, sthphone, sthphone1, ";
		sql+= "staddress1, staddress2, stcity, ststate, stzip, stzip4, ";
		sql+= "staddress1911, staddress2911, stcity911, ststate911, stzip911, stzip4911, ";
		sql+= "sthphone, sthphone1, stmfname, stmlname, stmmidname, ";
		sql+= "stmhomeph, stmhomeph1, stmcellph, stmcellph1, ";
		sql+= "stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, ";
		sql+= "stffname, stflname, stfmidname, stfhomeph, stfhomeph1, stfcellph, stfcellph1, ";
		sql+= "stfaddress1, stfaddress2, stfcity, stfstate, stfzip, stfzip4, ";
		sql+= "stglname, stgfname, stgmidname, stghomeph, stghomeph1, stgcellph1, ";
		sql+= "stgcellph1, stgaddress1911, stgaddress2911, stgcity911, stgstate911, stgzip911, stgzip4911 ";
		sql+= " from stu0001 ";
		sql+= "where stdistrict = ? ";
		sql+= "and styear = ? ";
		sql+= "and stlcode is null";
		
		// A formatted list equal to '' means no school filter. Otherwise each entry is trimmed,
		// unquoted and bound as a parameter; for example "'001','005'" gives the schools 001 and
		// 005, adds " and stschool in (?,?)" and binds parameters 3 and 4.
		String[] schools = schoolList.equals("''") ? new String[0] : schoolList.split(",");
		if(schools.length>0)
		{
			StringBuilder marks = new StringBuilder();
			for(int i=0; i<schools.length; i++)
			{
				schools[i] = schools[i].trim().replace("'", "");
				if(i>0)
				{marks.append(",");}
				marks.append("?");
			}
			sql+= " and stschool in (" + marks.toString() + ")";
		}
		
		try
		{
			ResultSet rs = null;
			System.out.println("SQL - " + sql);
			// The result set must be scrollable because first() and beforeFirst() are called on it
			// below.
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			ps.setString(2, year);
			for(int i=0; i<schools.length; i++)
			{ps.setString(3 + i, schools[i]);}
			rs = ps.executeQuery();
			StringBuilder recnums = new StringBuilder("");

			//Get RecnumHM for the function getPams
			if(rs.first())
			{
				// first() only tests that a row exists; rewinding lets the while loop visit the
				// first row as well.
				rs.beforeFirst();
				while(rs.next())
				{
					String rec = checkRS(rs,"recnum");
					if(!rec.isEmpty())
					{
						if(recnums.length()>0)
						{recnums.append(",");}
						// Each recnum is quoted, giving for example '12','34'. setTruantLetters
						// embeds this text directly in its SQL, while setAtndFailLetters strips
						// the quotes from it.
						recnums.append("'" + rec + "'");
					}
				}
			}
			
			Vector skipCds = new Vector();
			skipCds.add("P");
			skipCds.add("E");
			skipCds.add("S");
			skipCds.add("D");
			skipCds.add("N");
			
			// The map holds a reference to printHM, so letters added by the two passes below,
			// after the map is built, are still seen by getJasperTable.
			HashMap recnumHM = new HashMap();
			recnumHM.put("permissions", "RW");
			recnumHM.put("skipLog", null);
			recnumHM.put("printLetters", null);
			recnumHM.put("skipCds", skipCds);
			recnumHM.put("recordsHM", printHM);
			
			//Get the letter data for today
			setTruantLetters(dlink, recnums, today, sa);
			// The truancy pass runs first because it sets HEADERS to include the late-count
			// column. Tables created by either pass therefore share that header, and each
			// student's truancy letters come before the failure letters.
			setAtndFailLetters(dlink, recnums, year, district, schoolList, today, sa);

			if(!printHM.isEmpty())
			{
				pd = stLetterUtil.getJasperTable(con, recnumHM, sa);
			}			
		}
		catch(Exception e)
		{e.printStackTrace();}
		
		return pd;
	}
	
	/**
	 * Only a non-null result is logged, which matches getLetters returning null when nothing was
	 * produced.
	 */
	public void saveLog(Connection con, PamsData pd, HashMap param, secAdd sa) throws Exception
	{
		if(pd!=null)
		{stLetterUtil.saveLetterLog(new PCLDataLink(con), pd, param, sa);}
	}
	
	/**
	 * For each student, two AttendanceByDay queries are made: one from the start of the current
	 * semester to today, and one with a null start date. The late and absence thresholds below
	 * then decide which letters are added to printHM. A student whose processing throws is skipped
	 * without stopping the loop.
	 */
	private void setTruantLetters(PCLDataLink dlink, StringBuilder recnums, Date today, secAdd sa)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		
		Vector skipCds = new Vector();
		skipCds.add("P");
		skipCds.add("E");
		skipCds.add("S");
		skipCds.add("D");
		skipCds.add("N");

		try
		{
			String dateTest = "2013-08-25";
			sdf.parse(dateTest);
			
			if(recnums!=null&&recnums.length()>0)
			{
				String sql = "select recnum, styear, stdistrict, stschool, stsidno, stgrade from stu0001 where recnum in (" + recnums.toString() + ") ";
				sql+= "order by styear, stdistrict, ";
				sql+= "stschool, stlname, stfname, stmidname, stsidno ";
				ResultSet rs = null;
				rs = dlink.executeQuery(sql);
				if(rs.first())
				{
					Vector data = new Vector(1,1);
					data.add("");
					// Truancy late letters carry one extra value, the late count, in a column
					// after "lename".
					setDataHeader(new Vector(Arrays.asList(new String[] {"{$#TRUANTLATE$}"})));

					rs.beforeFirst();
					while(rs.next())
					{
						// Because of this inner try, one bad student row only prints a stack
						// trace.
						try
						{
						String recnum = this.checkRS(rs, "recnum");
						String district = this.checkRS(rs, "stdistrict");
						String school = this.checkRS(rs, "stschool");
						String year = this.checkRS(rs, "styear");
						String sidno = this.checkRS(rs, "stsidno");
						String grade = this.checkRS(rs, "stgrade");
						if(sidno.equals("0134036"))
						{int i = 0;}
						
						int iGrade = 99;
						try {iGrade = Integer.parseInt(grade);}catch (Exception e) {}
						
						HashMap stHM = new HashMap();
						stHM.put("year", year);
						stHM.put("district", district);
						stHM.put("school", school);
						stHM.put("sidno", sidno);
						stHM.put("grade", grade);
						stHM.put("skipVec", skipCds);
						stHM.put("lateToSchool", true);
						stHM.put("useTruant", true);
						// A semester of 0 from a failed lookup is still passed on. getSemStart may
						// then return null, which leaves dateFrom null.
						int sem = getSemester(dlink.getConnection(), stHM, today); //Get the current semester
						Date startD = getSemStart(dlink.getConnection(),stHM,sem); //Get the start of this semester
						stHM.put("dateFrom", (startD==null)?startD:sdf.format(startD));
						stHM.put("dateThru", (today==null)?today:sdf.format(today));

						AttendanceByDay abd = new AttendanceByDay(dlink.getConnection(), stHM);
						PamsData latePD = abd.getLateRecords();
						// uDays is the semester absence count taken from the semester-bounded
						// query.
						float uDays = abd.getSemAbsCount(sem);
						
						//Get the count of yearly days
						startD = null;
						// This second query differs from the first only in its null dateFrom. Its
						// summary column "U" gives uYrDays, and its detail rows and late count are
						// used below.
						stHM.put("dateFrom", (startD==null)?startD:sdf.format(startD));
						stHM.put("dateThru", (today==null)?today:sdf.format(today));
						
						abd = new AttendanceByDay(dlink.getConnection(), stHM);
						
						if(sidno.equals("0121193"))
						{int i = 0;}
						
						int uYrDays = 0;
						try
						{
							String uDaysS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)abd.getSummaryDataRows().get(abd.getSummaryColumnNames().indexOf("U")));
							if(!uDaysS.isEmpty())
							{uYrDays = Integer.parseInt(uDaysS);}							
						}
						catch (Exception e)
						{System.out.println("setTruantLetters: " + e.toString());}
						
						//3 or 4 unexcused lates
						float total = 0;
						boolean onToday = false;
						// A late letter needs at least three late records in the semester range,
						// one of them dated today in MM/dd/yyyy form. The count from the second
						// query for this semester must also be exactly 3 or 4. For example, three
						// lates with the last one today give "auto3DaysLate" with data ["3"].
						if(latePD.getRowCount()>=3)
						{
							//Check whether any late record is on today's date
							for(int r=0; r<latePD.getRowCount(); r++)
							{
								Vector row = latePD.getRow(r);
								if(sdf1.format(today).equals(row.get(latePD.get_HEADER().indexOf("DATE")).toString()))
								{
									onToday = true;
									break;
								}
							}
							
							//Set the total late counts
							total = abd.getTruancyLateCount(sem);
							if(onToday)
							{
								if(total==3)
								{
									data.set(0, "3");
									// data is reused for every student, so each letter gets its
									// own clone.
									addRecordData(recnum, "auto3DaysLate", (Vector)data.clone());
								}
								else if(total==4)
								{
									data.set(0, "4");
									addRecordData(recnum, "auto4DaysLate", (Vector)data.clone());									
								}
							}
						}
						onToday = false;
						
						//Get the daily absence detail rows
						Vector detailV = abd.getDetailDataRows();
						// None of the absence letters below are considered unless the second query
						// returns at least three detail rows.
						if(detailV.size()>=3)
						{
							//Find the first Full (F) or Half (H) day absence
							String recordDate = "";
							for(int r=0; r<detailV.size(); r++)
							{
								Vector record = (Vector)detailV.elementAt(r);
								String date = (String)record.elementAt(0);
								String absType = (String)record.elementAt(10);
								if(absType.equals("F")||absType.equals("H"))
								{
									recordDate = date;
									break;
								}
							}

							//Check if this is a modular scheduling school
							boolean isModular = this.isModularSchool(district, school, sa);
							
							//Elementary only letter - 3 day warning
							if(uYrDays>=3&&!isModular)
							{
								// The year thresholds use >=, so this letterlog check is what
								// stops the same letter being added again on every later run. For
								// example, uYrDays of 11 with no earlier letters adds all three
								// elementary letters on the same day.
								if(!isLetterSent(dlink, sidno, "autoElemWarning",year,district,school))
								{addRecord(recnum, "autoElemWarning");}
							}
							
							//4 Day Truant
							if(uDays==4)
							{
								if(!isLetterSent(dlink, sidno, "autoTruant4Day",year,district,school))
								{addRecord(recnum, "autoTruant4Day");}
							}
							
							//Elementary Only Letter - second warning
							if(uYrDays>=7&&!isModular)
							{
								if(!isLetterSent(dlink, sidno, "autoElemWarning2",year,district,school))
								{addRecord(recnum, "autoElemWarning2");}
							}
							
							//Elementary Only Letter - Fail appeal
							if(uYrDays>=11&&!isModular)
							{
								if(!isLetterSent(dlink, sidno, "autoElemAppealFail",year,district,school))
								{addRecord(recnum, "autoElemAppealFail");}
							}

							recordDate = null;
						}
						}
						catch (Exception e)
						{e.printStackTrace();}
					}
				}
				rs = null;
				sql = null;
			}
		}
		catch (Exception e)
		{e.printStackTrace();}
		skipCds = null;
		sdf = null;
		sdf1 = null;
	}
	
	/**
	 * Returns true when letterlog has any row for this district, student, letter name and year. On
	 * a query error it returns false.
	 */
	private boolean isLetterSent(PCLDataLink dlink, String sidno, String letter, String year, String district, String school)
	{
		boolean letterSent = false;
		
		try
		{
			String sql = "select * from letterlog ";
			sql+= "where lldistrict = ? ";
			sql+= "and llsidno = ? ";
			sql+= "and lllettername = ? ";
			sql+= "and llyear = ?";
			
			// try-with-resources closes the statement, and with it the result set, once the check
			// is done.
			try (PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY))
			{
				ps.setString(1, district);
				ps.setString(2, sidno);
				ps.setString(3, letter);
				ps.setString(4, year);
				ResultSet rs = ps.executeQuery();
				if(rs.first())
				{letterSent = true;}
			}
		}
		catch (Exception e)
		{e.printStackTrace();}
		
		return letterSent;
	}
	
	/**
	 * Only students in modular schools are processed here. For each course summary row, the
	 * grading-period absences of the current semester are summed, and letters are added when the
	 * sum equals an exact threshold for the course's term length. There is no letterlog check
	 * here, so each threshold fires only on days when the count equals it.
	 */
	private void setAtndFailLetters(PCLDataLink dlink, StringBuilder recnums, String year, String district, String schoolList, Date today, secAdd sa) throws Exception
	{
		try
		{
			if(recnums!=null&&recnums.length()>0)
			{
				//Attendance By Course And History
				schoolList = schoolList.replace("'", "");
				Date startD = null;
				// With no single school, the start date comes from the calendar of the fixed
				// school code "700"; otherwise the single listed school's calendar is used.
				if(schoolList.isEmpty()||schoolList.contains(","))
				{startD = new SchoolCalendar(dlink.getConnection(),district,"700",year).getSchoolStartDate();}
				else
				{startD = new SchoolCalendar(dlink.getConnection(),district,schoolList,year).getSchoolStartDate();}
				
				//Set up the parameters
				HashMap hm = new HashMap();
				hm.put("permissions", "RW");
				hm.put("thresholdOnToday", null);
				hm.put("strecnum", recnums.toString().replace("'", ""));
				hm.put("year", year);
				hm.put("school", schoolList);
				hm.put("district", district);
				hm.put("grade", "");
				hm.put("skipCodes", "01,02,03,04,06,07,10,11,14,15,16,17,18,21,22,23,24,25,26,29,31,32,34,36,37,38,39,40,42,44,45,46,47,48,49,50,52");
				hm.put("sidno", "");
				hm.put("fromDate", startD);
				hm.put("toDate", today);
				hm.put("showSped", "ALL");
				hm.put("showRemote", false);
				hm.put("schedSiteOnly", false);
				hm.put("skipHistory", true);
				hm.put("showHistTotals", false);
				hm.put("onlySchool", true);
				hm.put("activeOnly", true);
				hm.put("alphaFilter", true);
				hm.put("alphaValue", "F");
				hm.put("numValue", "-1");
				hm.put("gradingPeriods", "P1,P2,P3,P4,P5,P6");
				hm.put("countFilter1", "1");
				hm.put("countFilter1sign", ">=");
				hm.put("countFilter2", "1");
				hm.put("countFilter2sign", ">=");
				hm.put("mode", "GET");
				hm.put("cat", "Attendance");
				hm.put("prog", "Attendance By Course And History");
				
				//Pull back the attendance data
				PamsData pd = atByPDLogic.getData(dlink.getConnection(), hm, sa);
				if(pd!=null&&pd.getRowCount()>0)
				{
					PamsData sumPD = (PamsData)pd.getObjectRow(pd.get_HEADER().indexOf("Summaries"));
					if(sumPD!=null&&sumPD.getRowCount()>0)
					{
						sumPD.beforeFirst();
						// Each row is one course summary for one student. The gp1..gp8 columns
						// hold that course's absences per grading period, and a missing column
						// counts as 0.
						for(int r=0; r<sumPD.getRowCount(); r++)
						{
							Vector row = sumPD.getRow(r);
							Vector head = sumPD.get_HEADER();
							String strecnum = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)row.get(head.indexOf("strecnum")));
							String school = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)row.get(head.indexOf("stschool")));
							String grade = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)row.get(head.indexOf("grade")));
							Integer semesters = (Integer)row.get(head.indexOf("sl"));
							semesters = (semesters==null)?0:semesters;
							Integer schedType = (Integer)row.get(head.indexOf("schedtype"));
							schedType = (schedType==null)?0:schedType;
							
							//Look for modular only
							if(isModularSchool(district,school,sa))
							{
								int[] gpCount = new int[8];
								//Get the grading period counts for the year broken down by course
								for(int g=0; g<gpCount.length; g++)
								{
									try
									{gpCount[g] = (Integer)row.get(head.indexOf("gp"+(g+1)));}
									catch (Exception e)
									{gpCount[g] = 0;}
								}
								
								//Find the marking period for today
								hm.put("grade", grade);
								hm.put("school", school);
								String[] mp = getMPs(dlink.getConnection(),hm,schedType.toString(),today);
								
								//Get the semester length
								int semLen = (semesters==0)?99:semesters;
								
								//Get the absence count for the semester
								int abs = this.getSemesterCount(schedType.toString(),mp[0],mp[1],gpCount,sa);
								if(abs <= 0)
								{miscLogFile.log(sa.getUserName(), "cronAutoLetters", "No semester absences found for " + strecnum);}
								
								// Schedule types 6 and 9 give "sem" when sl is 1 and "full"
								// otherwise. Types 4 and 8 give "quarter" for sl 1 or less, "sem"
								// for 2, and "full" above that. Any other type gives no letter.
								// For example, type 4 with sl 2 and abs 2 gives "autoFailCrsWarn".
								String semType = null;
								if(schedType==6||schedType==9)
								{semType = (semLen<2)?"sem":"full";}
								else if(schedType==4||schedType==8)
								{
									if(semLen<=1)
									{semType = "quarter";}
									else if(semLen==2)
									{semType = "sem";}
									else
									{semType = "full";}
								}
								
								//Warning and appeal thresholds by term length
								if(semType!=null)
								{
									if(semType.equals("full"))
									{
										if(abs == 3) 
										{addRecord(strecnum,"autoFailCrsWarn");}
										else if(abs == 8)
										{addRecord(strecnum,"autoFailCrsWarn");}
										else if(abs == 11)
										{addRecord(strecnum,"autoAppealFail");}
									}
									else if(semType.equals("sem"))
									{									
										if(abs == 2)
										{addRecord(strecnum,"autoFailCrsWarn");}										
										else if(abs == 6)
										{addRecord(strecnum,"autoAppealFail");}										
									}
									else if(semType.equals("quarter"))
									{
										if(abs == 1)
										{addRecord(strecnum,"autoFailCrsWarn");}									
										else if(abs == 3)
										{addRecord(strecnum,"autoAppealFail");}									
									}
								}
								
								strecnum = null;
								semesters = null;
								schedType = null;
								grade = null;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{e.printStackTrace();}
	}
	
	/**
	 * Sums gpCount from the index of the start marking period through the index of the end marking
	 * period, both inclusive. It returns 0 when any input is null or empty.
	 */
	private int getSemesterCount(String schedType, String startMP, String endMP, int[] gpCount, secAdd sa)
	{
		int total=0;
		
		try
		{
			if(gpCount==null||schedType==null||schedType.isEmpty()||startMP==null||endMP==null||startMP.isEmpty()||endMP.isEmpty())
			{return total;}
			
			//Start and end MPs at indexes 0 and 1, respectively
			if(startMP.length()>=2)
			{
				int startIndx=0,endIndx=0;
				
				try
				{
					// The second character of the code, minus one, is the index; for example "S4"
					// gives 3. For type 9, indexes 3 and 4 are moved down by one, so "S4".."S5"
					// sums gpCount[2..3].
					startIndx = Integer.parseInt(startMP.substring(1, 2)) - 1; //SX - where X is the index to start at
					if(schedType.equals("9"))
					{
						//Skip over the third marking period
						if(startIndx>=3&&startIndx<=4)
						{startIndx--;}
					}
				}
				catch (Exception e)
				{e.printStackTrace();}
				
				try
				{
					endIndx = Integer.parseInt(endMP.substring(1, 2)) - 1; //SX - where X is the index to end at
					if(schedType.equals("9"))
					{
						//Skip over the third marking period
						if(endIndx>=3&&endIndx<=4)
						{endIndx--;}
					}
				}
				catch (Exception e)
				{e.printStackTrace();}
				
				//Set defaults if empty
				if(startIndx<0)
				{startIndx = 0;}
				// An end index of 0, from a failed parse or from an "S1" end, is replaced by the
				// last period of the schedule type: 3 for types 4 and 9, 5 for type 6, and 7 for
				// type 8.
				if(endIndx==0)
				{
					if(schedType.equals("4")||schedType.equals("9"))
					{endIndx = 3;}
					else if(schedType.equals("6"))
					{endIndx = 5;}
					else if(schedType.equals("8"))
					{endIndx = 7;}
				}
				
				//Sum up all the values from start to end index
				for(int i=startIndx; i<=endIndx; i++)
				{total+=gpCount[i];}
			}
			else
			{miscLogFile.log(sa.getUserName(),"cronAutoLetters","INVALID " + schedType + " MP TYPE: '" + startMP + "'");}
		}
		catch (Exception e)
		{e.printStackTrace();}
		
		return total;
	}

	/**
	 * Every district other than "055" counts as modular, as does any school in the list below. An
	 * exception, such as a null school, is logged and also counts as modular.
	 */
	private boolean isModularSchool(String district, String school, secAdd sa)
	{
		try
		{
			if(!district.equals("055"))
			{return true;}
			else
			{
				//Modular schools
				if(school.equals("005")||school.equals("013")||school.equals("020")||school.equals("034")||
				   school.equals("036")||school.equals("015")||school.equals("212"))
				{
					return true;
				}
				else
				{return false;}
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "cronAutoLetters", "", e.getStackTrace());
			return true;
		}
	}
	
	/**
	 * Blank letter names are ignored. On the first call for a recnum, lettersHM stores that
	 * student's table. addRecordData can create a table in printHM without touching lettersHM,
	 * which is why the existing printHM table is reused before a new one is made.
	 */
	private void addRecord(String recnum, String letterName)
	{
		try
		{
			if(!com.belbetec.PamsDataTypes.Util.StringUtil.scrub(letterName).equals(""))
			{
				//Add in new record if it is not currently a part of the collected records to print
				if(!lettersHM.containsKey(recnum))
				{lettersHM.put(recnum, printHM.containsKey(recnum)?printHM.get(recnum):getNewLetterPD());}
				
				//Add the letter to the person print job if they do not have it already
				if(!hasLetter(recnum,letterName))
				{addLetter((PamsData)lettersHM.get(recnum), recnum, letterName);}
			}
		}
		catch (Exception e)
		{return;}
	}
	
	private boolean hasLetter(String recnum, String letterName)
	{
		boolean has = false;
		try
		{
			has = lettersHM.containsKey(recnum+letterName);
		}
		catch (Exception e)
		{}
		return has;
	}
	
	/**
	 * Adds one row holding only the letter name, stores the table in printHM and marks
	 * recnum+letterName as added. A null table is replaced by a new one built from HEADERS.
	 */
	private void addLetter(PamsData pd, String recnum, String letterName)
	{
		try
		{
			if(pd==null)
			{pd = getNewLetterPD();}
			Vector dataV = new Vector(1,1);
			dataV.add(letterName);
			pd.addRow(dataV);
			printHM.put(recnum, pd);
			lettersHM.put(recnum+letterName, null);
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Appends data to every row of the student's table whose lename matches. When the student or
	 * the letter is not yet present, addLetter creates it first, and the recursive call then finds
	 * the row. Any exception is ignored.
	 */
	private void addRecordData(String recnum, String letterName, Vector data)
	{
		try
		{
			recnum = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(recnum);
			letterName = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(letterName);
			PamsData pd = (PamsData)printHM.get(recnum);
			if(pd!=null)
			{
				if(!letterName.isEmpty())
				{
					//Add the data to the letter if the person's print job has it already
					if(hasLetter(recnum,letterName))
					{
						Vector pdHeaders = pd.get_HEADER();
						for(int r=0; r<pd.getRowCount(); r++)
						{
							Vector row = pd.getRow(r);
							if(letterName.equals(row.get(pdHeaders.indexOf("lename"))))
							{row.addAll(data);}
						}
					}
					else
					{
						addLetter(pd, recnum, letterName);
						addRecordData(recnum, letterName, data);
					}
				}
			}
			else
			{
				addLetter(pd, recnum, letterName);
				addRecordData(recnum, letterName, data);
			}
		}
		catch (Exception e)
		{}
	}
	
	/**
	 * Guarantees "lename" is the first column. Tables created before this call keep their old
	 * header.
	 */
	private void setDataHeader(Vector headers)
	{
		try
		{
			if(headers!=null)
			{
				if(!headers.contains("lename"))
				{headers.add(0, "lename");}
				HEADERS = headers;
			}
		}
		catch (Exception e)
		{}
	}
	
	/**
	 * The header vector is cloned so each table owns its own column list.
	 */
	private PamsData getNewLetterPD()
	{return new PamsData((Vector)HEADERS.clone(), new Vector());}
	
	/**
	 * Returns the marking-period codes for the start and end dates of the semester that contains
	 * date, using the cached grMarkingPeriod for the school; a blank grade is treated as "0". On
	 * any failure the elements stay null, and getSemesterCount then returns 0.
	 */
	private String[] getMPs(Connection con, HashMap param, String schedType, Date date)
	{
		String[] mp = new String[2];
		
		try
		{
			String year = (String)param.get("year");
			String district = (String)param.get("district");
			String school = (String)param.get("school");
			String grade = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)param.get("grade"));
			grade = (grade.isEmpty())?"0":grade;
			if(!this.markingPeriodHM.containsKey(school))
			{this.markingPeriodHM.put(school, new grMarkingPeriod(con,year,district,school));}
			
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			
			int sem = ((grMarkingPeriod)this.markingPeriodHM.get(school)).getSemester(gc,grade);
			Date semStart = ((grMarkingPeriod)this.markingPeriodHM.get(school)).getSemStartDate(sem,grade);
			Date semEnd = ((grMarkingPeriod)this.markingPeriodHM.get(school)).getSemEndDate(sem,grade);
			
			gc.setTime(semStart);
			String mpStart = ((grMarkingPeriod)this.markingPeriodHM.get(school)).getMP(gc, grade);
			gc.setTime(semEnd);
			String mpEnd = ((grMarkingPeriod)this.markingPeriodHM.get(school)).getMP(gc, grade);
			
			mp[0] = mpStart;
			mp[1] = mpEnd;
		}
		catch (Exception e)
		{e.printStackTrace();}
		
		return mp;
	}
	
	/**
	 * Returns the start date of semester sem for the school and grade in param, or null on any
	 * failure.
	 */
	private Date getSemStart(Connection con, HashMap param, int sem)
	{
		Date startD = null;
		
		try
		{
			String year = (String)param.get("year");
			String district = (String)param.get("district");
			String school = (String)param.get("school");
			String grade = (String)param.get("grade");
			if(!this.markingPeriodHM.containsKey(school))
			{this.markingPeriodHM.put(school, new grMarkingPeriod(con,year,district,school));}
			
			startD = ((grMarkingPeriod)this.markingPeriodHM.get(school)).getSemStartDate(sem,grade);
		}
		catch (Exception e)
		{
			startD = null;
			e.printStackTrace();
		}
		
		return startD;
	}
	
	@SuppressWarnings("unused")
	private Date getSemEnd(Connection con, HashMap param, int sem)
	{
		Date endD = null;
		
		try
		{
			String year = (String)param.get("year");
			String district = (String)param.get("district");
			String school = (String)param.get("school");
			String grade = (String)param.get("grade");
			if(!this.markingPeriodHM.containsKey(school))
			{this.markingPeriodHM.put(school, new grMarkingPeriod(con,year,district,school));}
			
			if(grade.equals("09")||grade.equals("10")||grade.equals("11")||grade.equals("12"))
			{endD = ((grMarkingPeriod)this.markingPeriodHM.get(school)).getSemEndDate(sem,grade);}
		}
		catch (Exception e)
		{
			endD = null;
			e.printStackTrace();
		}
		
		return endD;
	}
	
	/**
	 * Returns the semester that contains date for the school and grade in param, with a blank
	 * grade treated as "0", or 0 on any failure.
	 */
	private int getSemester(Connection con, HashMap param, Date date)
	{
		int semester = 0;
		
		try
		{
			String year = (String)param.get("year");
			String district = (String)param.get("district");
			String school = (String)param.get("school");
			String grade = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)param.get("grade"));
			
			if(school.equals("001")&&grade.equals("00"))
			{int i = 0;}
			
			grade = (grade.isEmpty())?"0":grade;
			if(!this.markingPeriodHM.containsKey(school))
			{this.markingPeriodHM.put(school, new grMarkingPeriod(con,year,district,school));}
			
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			semester = ((grMarkingPeriod)this.markingPeriodHM.get(school)).getSemester(gc,grade);
		}
		catch (Exception e)
		{e.printStackTrace();}
		
		return semester;
	}
	
	/**
	 * Reads a column as text and passes it through scrub. A failed read prints the error and
	 * passes null to scrub.
	 */
	private String checkRS(ResultSet rs, String code)
	{
		String temp = null;
		try
		{
			temp = rs.getString(code);
		}
		catch(Exception ex)
		{ex.printStackTrace();}
		return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(temp);
	}
}

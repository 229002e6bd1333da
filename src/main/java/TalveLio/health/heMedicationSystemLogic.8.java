package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class heMedicationSystemLogic
{

	public static String[][] getHolidays(PCLDataLink dlink, String Year, String District, String School, secAdd sa)
	{
		if(getDebug()) miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",getLogicClass() + " getHolidays");	
		
		String[][] AdminCalendar = new String[12][31];
		SimpleDateFormat sdf = new SimpleDateFormat();
		String dateformat = "yyyy-MM-dd";
		sdf.applyPattern(dateformat);
		String firstYr = Year.substring(0,2);
		String secondYr = Year.substring(2);
		if(firstYr.equals(secondYr))
		{
			int testInt = Integer.parseInt(firstYr);
			testInt = testInt-1;
			firstYr = String.valueOf(testInt);
			firstYr = StringUtil.scrub(firstYr);
			if(firstYr.length() < 2) firstYr = "0" + firstYr;
		}
		GregorianCalendar theDate = new GregorianCalendar(Integer.parseInt("20"+firstYr),6,1);
		GregorianCalendar theEndDate = new GregorianCalendar(Integer.parseInt("20"+secondYr),5,31);
		int day = 0;
		int month = 0;
		int year = 0;
		Date startDate = theDate.getTime();
		miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic","Testing the start date of the getHolidays() function: " + sdf.format(startDate));
		try
		{
			Date beginDate = null;
			Date stopDate = null;
			Vector startDatesV = new Vector();
			Vector endDatesV = new Vector();
			String sql = " SELECT distinct clstart, clend FROM calendar WHERE clyear = '" + Year + "' AND cldistrict = '" + District + "' AND clschool in ('" + School + "', '700') "
								+ "AND (cltype = '30' OR cltype = '20') and clstart is not null and clend is not null order by clstart, clend";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					beginDate = rs.getDate("clstart");
					stopDate = rs.getDate("clend");
					startDatesV.addElement(beginDate);
					endDatesV.addElement(stopDate);
				}
			}
			
			for(int i=0; i<365; i++)
			{
				day = Integer.parseInt(sdf.format(theDate.getTime()).substring(8));
				month = Integer.parseInt(sdf.format(theDate.getTime()).substring(5,7));
				year = Integer.parseInt(sdf.format(theDate.getTime()).substring(0,4));
				
				int dow = theDate.get(Calendar.DAY_OF_WEEK);
				switch (dow) 
				{
					case Calendar.SATURDAY:
					case Calendar.SUNDAY:
						AdminCalendar[month-1][day-1] = "X";
					break;
					default:
						for(int x = 0; x<startDatesV.size(); x++)
						{
							beginDate = (Date)startDatesV.elementAt(x);
							stopDate = (Date)endDatesV.elementAt(x);
							Date test = theDate.getTime();
							if(beginDate.equals(test) || stopDate.equals(test))
							{
								AdminCalendar[month-1][day-1] = "H";
								x = startDatesV.size()+4;
							}
							else if(beginDate.before(test) && stopDate.after(test))
							{
								AdminCalendar[month-1][day-1] = "H";
								x = startDatesV.size()+4;
							}
							else AdminCalendar[month-1][day-1] = " ";
						}
					break;
				}
				theDate.add(Calendar.DAY_OF_MONTH,1);
			}
		}
		catch(Exception exception){exception.printStackTrace();}
		
		AdminCalendar[8][30] = "Z";
		AdminCalendar[10][30] = "Z";
		if(!theDate.isLeapYear(Integer.parseInt("20"+Year.substring(2)))) AdminCalendar[1][28] = "Z";
		AdminCalendar[1][29] = "Z";
		AdminCalendar[1][30] = "Z";
		AdminCalendar[3][30] = "Z";
		AdminCalendar[5][30] = "Z";
		
		return AdminCalendar;
	}
	
	private static String IncrementAdminCount(String temp)
	{
		if(getDebug()) miscLogFile.log(" ","heMedicationSystemLogic",getLogicClass() + " IncrementAdminCount");
		String value = "";
		try
		{
			int Temp = Integer.parseInt(temp);
			Temp++;
			value = Temp + "";
		}
		catch(Exception e)
		{
			value = "";
		}
		return value;
	}
	
	private static PreparedStatement prepareScrollable(Connection con, String sql) throws SQLException
	{
		return con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}
	
	private static void executeStatusUpdate(Connection con, String sql, String user, String recnum) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		try
		{
			ps.setString(1, user);
			ps.setString(2, (new Date()).toString());
			ps.setString(3, recnum);
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}
	
	private static boolean CheckNumberValue(String value)
	{
		if(getDebug()) miscLogFile.log(" ","heMedicationSystemLogic",getLogicClass() + " CheckNumberValue");
		boolean num = false;
		try
		{
			int Temp = Integer.parseInt(value);
			if(Temp >= 0) num = true;
		}
		catch(Exception e)
		{
			num = false;
		}
		return num;
	}
	
	public static HashMap ValidatePrescriptionStatus(Connection con, HashMap params, secAdd sa)
	{
		HashMap prescriptionInfo = new HashMap();
		String message = "";
		PCLDataLink dlink = new PCLDataLink(con);
		String RemainingQty = "0.0";
		
		String Year = StringUtil.scrub((String)params.get("Year"));
		String District = StringUtil.scrub((String)params.get("District"));
		String School = StringUtil.scrub((String)params.get("StudentSchool"));
		String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
		String prescriptionID = StringUtil.scrub((String)params.get("PrescriptionID"));
		String prescriptionName = StringUtil.scrub((String)params.get("PrescriptionName"));
		String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
		String prdosage = StringUtil.scrub((String)params.get("prdosage"));
		String prdosageqty = StringUtil.scrub((String)params.get("prdosageqty"));
		String prdrugtype = StringUtil.scrub((String)params.get("prdrugtype"));
		String Route = StringUtil.scrub((String)params.get("Route"));
		
		String activePrescriptionID = prescriptionID;
		String activePrescriptionRecnum = StringUtil.scrub((String)params.get("prrecnum"));
		
		try
		{
			Vector temp = BuildYearStartEndDates(Year);
			String StartDate = StringUtil.scrub((String)temp.elementAt(0));
			String EndDate = StringUtil.scrub((String)temp.elementAt(1));
			
			String query = "select * from prescription where prdistrict = ? and prsidno = ? and prscriptuuid = ? order by prreceiveddate asc";
			
			//check whether the current prescription is active and still has quantity on hand
			boolean returnCurrentActiveRecord = false;
			try
			{
				String activeQuery = "select prstatus from prescription where prdistrict = ? and prsidno = ? and prscriptuuid = ? and prprescriptionid = ?";
				PreparedStatement activeStmt = prepareScrollable(con, activeQuery);
				activeStmt.setString(1, District);
				activeStmt.setString(2, Sidno);
				activeStmt.setString(3, CurrentScriptUUID);
				activeStmt.setString(4, prescriptionID);
				ResultSet testActive = activeStmt.executeQuery();
				if(testActive.first())
				{
					String status = StringUtil.scrub(testActive.getString("prstatus"));
					double onHand = getPresQtyRemaining(dlink, sa, Year, District, Sidno, CurrentScriptUUID, prescriptionID);
					if(status.equals("Active") && onHand > 0) returnCurrentActiveRecord = true;
				}
			}
			catch(Exception e)
			{}
			
			PreparedStatement queryStmt = prepareScrollable(con, query);
			queryStmt.setString(1, District);
			queryStmt.setString(2, Sidno);
			queryStmt.setString(3, CurrentScriptUUID);
			ResultSet rs = queryStmt.executeQuery();
			if(rs.first())
			{
				rs.beforeFirst();
				
				PamsData tempPD = new PamsData();
				Vector header = new Vector();
				header.addElement("recnum");
				header.addElement("prprescriptionid");
				header.addElement("prstatus");
				header.addElement("QtyOnHand");
				header.addElement("isEmpty");
				tempPD.set_HEADER(header);
				
				double onHand = 0;
				String recnum = "0";
				String status = "";
				String tempPrescriptionId = "";
				
				boolean fixActive = false;
				boolean hasInactive = false;
				boolean hasGoodActive = false;
				
				while(rs.next())
				{
					recnum = StringUtil.scrub(rs.getString("recnum"));
					String name = StringUtil.scrub(rs.getString("prname"));
					tempPrescriptionId = StringUtil.scrub(rs.getString("prprescriptionid"));
					status = StringUtil.scrub(rs.getString("prstatus"));	
					
					onHand = getPresQtyRemaining(dlink, sa, Year, District, Sidno, CurrentScriptUUID, tempPrescriptionId);
					
					if(getDebug()) miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",rs.getRow() + " : " + name + " with id " + tempPrescriptionId + " and status " + status + " on record " + recnum + " on hand: " + onHand);
					
					String isEmpty = "";
					
					if(onHand > 0 && status.equals("Empty"))
					{
						String update = "update prescription set prstatus = 'Inactive', prchangewho = ?, prchangedate = ?, prchangeip = 'WebMedication-ValidatePrescriptionStatus()' where recnum = ?";
						executeStatusUpdate(con, update, sa.getUserName(), recnum);
						status = "Inactive";
					}
					else if(!(onHand > 0) && status.equals("Active")) fixActive = true;
					else if(!(onHand > 0) && status.equals("Inactive"))
					{
						String update = "update prescription set prstatus = 'Empty', prchangewho = ?, prchangedate = ?, prchangeip = 'WebMedication-ValidatePrescriptionStatus()' where recnum = ?";
						executeStatusUpdate(con, update, sa.getUserName(), recnum);
					}
					if(status.equals("Active") && !returnCurrentActiveRecord && onHand > 0)
					{
						activePrescriptionID = tempPrescriptionId;
						activePrescriptionRecnum = recnum;
					}
					
					Vector row = new Vector();
					row.addElement(recnum);
					row.addElement(tempPrescriptionId);
					row.addElement(status);
					row.addElement(Double.valueOf(onHand));
					row.addElement(isEmpty);
					tempPD.addRow(row);
				}
				
				
				String nextPresID = "";
				String nextPresRecnum = "";
				if(fixActive && !returnCurrentActiveRecord)
				{
					String sql = "SELECT prprescriptionid, recnum FROM prescription WHERE prdistrict = ? and prsidno = ? and prscriptuuid = ? and prstatus = 'Inactive' order by prreceiveddate desc LIMIT 1";
					
					PreparedStatement nextStmt = prepareScrollable(con, sql);
					nextStmt.setString(1, District);
					nextStmt.setString(2, Sidno);
					nextStmt.setString(3, CurrentScriptUUID);
					ResultSet rsNext = nextStmt.executeQuery();
					if(rsNext.first())
					{
						rsNext.beforeFirst();
						while(rsNext.next())
						{
							nextPresID = StringUtil.scrub(rsNext.getString("prprescriptionid"));
							nextPresRecnum = StringUtil.scrub(rsNext.getString("recnum"));
						}
						
						try
						{
							if(!nextPresID.equals(""))
							{
								String updateActive = "update prescription set prstatus = 'Empty', prchangewho = ?, prchangedate = ?, prchangeip = 'WebMedication-ValidatePrescriptionStatus()' where recnum = ?";
								executeStatusUpdate(con, updateActive, sa.getUserName(), activePrescriptionRecnum);
								String updateInactive = "update prescription set prstatus = 'Active', prchangewho = ?, prchangedate = ?, prchangeip = 'WebMedication-ValidatePrescriptionStatus()' where recnum = ?";
								executeStatusUpdate(con, updateInactive, sa.getUserName(), nextPresRecnum);
								
								activePrescriptionID = nextPresID;
								activePrescriptionRecnum = nextPresRecnum;
							}
						}
						catch(Exception exception)
						{			
							message += "Error trying to set the next Inactive prescription to Active: " + exception.getMessage();
							miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic.ValidatePrescriptionStatus()","Error trying to set the next Inactive prescription to Active.");
							miscLogFile.logStackTrace(sa.getUserName(),"heMedicationSystemLogic.ValidatePrescriptionStatus()",exception.getMessage(),exception.getStackTrace());					
						}
					}
					else
					{
						nextPresID = "";
						message += "No matching inactive prescriptions where found.";
					}
				}
			}	
						
			//get the remaining quantity after validating the statuses
			RemainingQty = getQtyRemaining(dlink, sa, Year, District, Sidno, CurrentScriptUUID);
		}
		catch(Exception e)
		{
			message += "Error trying to validate the status of the prescription: " + e.getMessage();
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic.ValidatePrescriptionStatus()","Error trying to validate the status of the prescription.");
			miscLogFile.logStackTrace(sa.getUserName(),"heMedicationSystemLogic.ValidatePrescriptionStatus()",e.getMessage(),e.getStackTrace());					
		}	
		
		prescriptionInfo.put("activePrescriptionQtyOnHand",RemainingQty);
		prescriptionInfo.put("activePrescriptionID",activePrescriptionID);
		prescriptionInfo.put("activePrescriptionRecnum",activePrescriptionRecnum);
		prescriptionInfo.put("message",message);
		
		return prescriptionInfo;
	}
	
	public static String ValidateAdministerAction(PCLDataLink dlink, HashMap params, secAdd sa)
	{
		String message = "";
		try
		{	
			HashMap allowedActions = new HashMap();
			allowedActions.put("PP","parent pickup");
			allowedActions.put("SD","staff dispose");
			allowedActions.put("DC","discontinue");
			allowedActions.put("PU","eoy pickup");
			allowedActions.put("DI","eoy disposal");
			allowedActions.put("MP","med pickup");
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			String DailogStatus = StringUtil.scrub((String)params.get("DailogStatus"));
			String District = StringUtil.scrub((String)params.get("District"));
			String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
			String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
			String prescriptionID = StringUtil.scrub((String)params.get("PrescriptionID"));
			String actionStatus = StringUtil.scrub((String)params.get("Action"));
			String actionCode = actionStatus.substring(0, actionStatus.indexOf(" "));
			String Date1 = "";
			
			//used in validating the dates
			String OrigBeginDate = "";
			String OrigEndDate = "";
			
			if(!DailogStatus.equals("Admin") && !params.containsKey("PostDateLabel"))
			{
				Date tdate = new Date();
				try
				{
					tdate = (Date)params.get("PostDateDI");
					if(tdate != null) Date1 = sdf.format(tdate);
					else Date1 = sdf.format(new Date());
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Date1 = sdf.format(new Date());
				}
			}
			else Date1 = StringUtil.scrub((String)params.get("PostDateLabel"));
			Date SelectedDate = sdf.parse(Date1);
			
			boolean DateIsValid = false;				
			
			Date StartDate = null;
			Date EndDate = null;
			
			String query = "select prbegindate, prexpirationdate, prtimes, prdosage, prdosageqty, prdosagetype, prscheduled from prescription where prdistrict = '" + District + "' and prsidno = '" + Sidno + "' and prprescriptionid = '" + prescriptionID + "' and prscriptuuid = '" + CurrentScriptUUID + "'";
			ResultSet rs = dlink.executeQuery(query);
			
			//determine if the prescription is a scheduled prescription
			boolean isScheduled = false;
			
			if(rs.first())
			{
				PamsData ScheduleRecords = new PamsData();
				String scheduled = StringUtil.scrub(rs.getString("prscheduled"));
				if(scheduled.startsWith("t")) 
				{
					isScheduled = true;
					ScheduleRecords = LoadScheduleRecords(dlink, District, Sidno, CurrentScriptUUID, false, sa);
				}
				else 
				{
					Vector header = new Vector();
					header.addElement("msstartdate");
					header.addElement("msenddate");
					ScheduleRecords.set_HEADER(header);
					Vector schedRow = new Vector();
					schedRow.addElement(rs.getDate("prbegindate"));
					schedRow.addElement(rs.getDate("prexpirationdate"));
					OrigBeginDate = StringUtil.scrub(rs.getString("prbegindate"));
					OrigEndDate = StringUtil.scrub(rs.getString("prexpirationdate"));
					ScheduleRecords.addRow(schedRow);
				}
				
				//pickup, disposal and discontinue actions only need a date on or after the start date
				if(ScheduleRecords.first())
				{
					ScheduleRecords.beforeFirst();
					while(ScheduleRecords.next())
					{
						StartDate = (Date)ScheduleRecords.getObject("msstartdate");
						EndDate = (Date)ScheduleRecords.getObject("msenddate");
						if(allowedActions.containsKey(actionCode))
						{
							if(StartDate.equals(SelectedDate) || StartDate.before(SelectedDate))
							{
								DateIsValid = true;
								ScheduleRecords.last();
							}
						}
						else if((StartDate.equals(SelectedDate) || StartDate.before(SelectedDate)) && (EndDate.equals(SelectedDate) || EndDate.after(SelectedDate)))
						{
							DateIsValid = true;
							ScheduleRecords.last();
						}
					}
				}
			}
			
			if(!DateIsValid) 
			{
				if(isScheduled) message += "<LI TYPE = disc>VALIDATION ERROR: Unable to post on a date that is outside of the prescription's date range.  Please select either the current date or a date inside the prescription's date range to post on.<BR>";
				else message += "<LI TYPE = disc>VALIDATION ERROR: Unable to post on a date that is outside of the prescription's date range of " + OrigBeginDate + " to " + OrigEndDate + ".  Please select either the current date or a date inside the prescription's date range to post on.<BR>";
			}
			
		}
		catch(Exception e)
		{
			message += "<LI TYPE = disc>ERROR: An error occured while trying to validate the record posting: " + e.getLocalizedMessage() + "<BR>";
			miscLogFile.logStackTrace(sa.getUserName(),"heMedicationSystemLogic.ValidateAdministerAction()",e.getMessage(),e.getStackTrace());
		}
		return message;
	}

}

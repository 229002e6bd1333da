package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class heMedicationSystemLogic
{

	private static PamsData SaveScheduleRecord(Connection con, HashMap param, secAdd sa)
	{
		if (getDebug()) miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " SaveScheduleRecord");
		HashMap actionHM = new HashMap();
		if(param.containsKey("actions"))
				actionHM = (HashMap) param.get("actions");
		//Check to see if they have both an administered medication permission and that they can do it.
		boolean administermedication = true;
		boolean hasadministermedication = false;
		boolean editPrescription = true;
		boolean haseditPrescription = false;
		//check to see if RO is the admin medication permission
		if(actionHM.containsKey("Medication.Administer Medications"))
		{
			hasadministermedication = true;
			String AdminActionAllowed = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) actionHM.get("Medication.Administer Medications"));
			if(AdminActionAllowed.contains("Read") || AdminActionAllowed.equals(""))
				administermedication = false;
		}
		//check to see if RO is the prescriptions permission
		if(actionHM.containsKey("Medication.Prescription"))
		{
			haseditPrescription = true;
			String PresciptionAllowed = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) actionHM.get("Medication.Prescription"));
			if(PresciptionAllowed.contains("Read Only") || PresciptionAllowed.equals(""))
				editPrescription = false;
		}
		
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		Date changeDate = new Date();
		String changeD = "";
		String changeTimeS = "";
		try
		{
			changeD = sdf.format(changeDate);
			changeTimeS = sdf2.format(changeDate);
		}
		catch(Exception e)
		{
			changeD = sdf.format(new Date());
			changeTimeS = sdf2.format(new Date());
		}
		//Who is making the change - Or who is logged in
		String changeWho = StringUtil.scrub(sa.getStaffID());
		if(changeWho.equals("")) changeWho = "NOLOGIN";
		//build what will be returned to the user						
		PamsData result = new PamsData();
			Vector header = new Vector();
			header.addElement("Error");
			header.addElement("SchedTable");
		result.set_HEADER(header);
		Vector returnData = new Vector();
				String ErrorString = "";
			PamsData schedRecs = new PamsData();
				Vector schedHeader = new Vector();
				schedHeader.addElement("delete");
				schedHeader.addElement("msstartdate");
				schedHeader.addElement("msenddate");
				schedHeader.addElement("mstime");
				schedHeader.addElement("msdosage");
				schedHeader.addElement("msdosageqty");
				schedHeader.addElement("msdosagetype");
				schedHeader.addElement("save");
				schedHeader.addElement("recnum");
			schedRecs.set_HEADER(schedHeader);
			//Check to make sure the user has the permissions to do this
			if(param.containsKey("permissions"))
			{
				String permissions = StringUtil.scrub(param.get("permissions").toString());
				//the user may administer medication, therefore RW
				if(hasadministermedication && administermedication)
					permissions = "RW";
				//the user has the administer medication permission but is only allowed to read it
				else if(hasadministermedication && !administermedication)
				{
					permissions = "RO";
					//But if we have permission to the prescription side, then we can ignore the check below.
					if(haseditPrescription && editPrescription)
						permissions = "RW";
				}
				//we dont have the admin permission but have the second one
				else if(haseditPrescription && editPrescription)
					permissions = "RW";
				//only the prescription permission is there and it is RO, therefore they cannot modify it
				else if(haseditPrescription && !editPrescription)
					permissions = "RO";
				if(!permissions.equals("RW"))
				{
					ErrorString = "e002564: "+permissions;
					Vector row = new Vector();
					row.addElement(ErrorString);
					row.addElement(null);
					returnData.addElement(row.clone());
					result.set_ROWS(returnData);
					return result;
				}
			}
			try
			{
				StringUtil.scrub((String)param.get("Year"));
				String District= StringUtil.scrub((String)param.get("District") );
				String Sidno = StringUtil.scrub((String)param.get("Sidno") );
				String UUID = StringUtil.scrub((String)param.get("UUID") );
				PamsData ScheduleRecords = (PamsData)param.get("ScheduleRecords");
				ErrorString += SaveAdminSchedule(dlink, District, Sidno , UUID, ScheduleRecords, sa);
				schedRecs = LoadScheduleRecords(dlink, District, Sidno, UUID, true, sa);
			}
			catch(Exception e)
			{
				ErrorString = "e002565: "+e.getMessage();
				miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.SaveScheduleRecord()", e.getMessage(), e.getStackTrace() );
			}
			Vector row = new Vector();
			row.addElement(ErrorString);
			row.addElement(schedRecs);
			returnData.addElement(row.clone());
		result.set_ROWS(returnData);
		return result;
	}

	//// Display Value, SQL Formatted Value
	public static HashMap buildTimeCodesMap()
	{
		HashMap codeMap = new HashMap();
		codeMap.put("As Needed", "PRN");
		codeMap.put("Before PE PRN", "BPPRN");
		codeMap.put("Before PE", "BPE");
		codeMap.put("After PE PRN", "APPRN");
		codeMap.put("After PE", "APE");
		codeMap.put("Before Lunch PRN", "BLPRN");
		codeMap.put("Before Lunch", "BL");
		codeMap.put("At Lunch PRN", "ALPRN");
		codeMap.put("At Lunch", "AL");
		codeMap.put("After Lunch PRN", "PLPRN");
		codeMap.put("After Lunch", "PL");
		
		
		return codeMap;
	}
	
	//// SQL Formatted Value, Display Value
	public static HashMap buildTimeDescriptionMap()
	{
		HashMap codeMap = new HashMap();
		codeMap.put("PRN", "As Needed");
		codeMap.put("BPPRN", "Before PE PRN");
		codeMap.put("BPE", "Before PE");
		codeMap.put("APPRN", "After PE PRN");
		codeMap.put("APE", "After PE");
		codeMap.put("BLPRN", "Before Lunch PRN");
		codeMap.put("BL", "Before Lunch");
		codeMap.put("ALPRN", "At Lunch PRN");
		codeMap.put("AL", "At Lunch");
		codeMap.put("PLPRN", "After Lunch PRN");
		codeMap.put("PL", "After Lunch");
		
		return codeMap;
	}
	
	private static String SaveAdminSchedule(PCLDataLink dlink, String District, String Sidno , String UUID, PamsData ScheduleRecords, secAdd sa)
	{
		String ErrorString = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		Date changeDate = new Date();
		String changeD = "";
		String changeTimeS = "";
		try
		{
			changeD = sdf.format(changeDate);
			changeTimeS = sdf2.format(changeDate);
		}
		catch(Exception e)
		{
			changeD = sdf.format(new Date());
			changeTimeS = sdf2.format(new Date());
		}
		String changeWho = StringUtil.scrub(sa.getUserName());
		if(changeWho.equals("")) changeWho = sa.getStaffID();
		if(changeWho.equals("")) changeWho = "NOLOGIN";
		HashMap codeMap = buildTimeCodesMap();
		try
		{
			if (ScheduleRecords.first())
			{
				ScheduleRecords.beforeFirst();
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.SaveAdminSchedule()", "ScheduleRecords has "+ScheduleRecords.getRowCount()+" records" );
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.SaveAdminSchedule()", "ScheduleRecords: "+ScheduleRecords.get_HEADER() );
				while(ScheduleRecords.next())
				{
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.SaveAdminSchedule()", "ScheduleRecords: "+ScheduleRecords.getRow() );
					String recnum = StringUtil.scrub(ScheduleRecords.getString("recnum"));
					Date startD = (Date)ScheduleRecords.getObject("msstartdate");
					String startDate = ""; 
					if(startD!=null)
						startDate = sdf.format(startD);
					Date endD = (Date)ScheduleRecords.getObject("msenddate");
					String endDate = ""; 
					if(endD!=null)
						endDate = sdf.format(endD);
					String time = StringUtil.scrub(ScheduleRecords.getString("mstime"));
						if(!time.contains(":") && codeMap.containsKey(time)) time = StringUtil.scrub((String)codeMap.get(time));
						if(time.length()>5) time = StringUtil.scrub(time.substring(0, time.indexOf(":")+2) );
						if(time.length()>5) time = StringUtil.scrub(time.substring(0, 5) );
					String adminQty = StringUtil.scrub(ScheduleRecords.getString("msdosage"));
					String dosgage = StringUtil.scrub(ScheduleRecords.getString("msdosageqty"));
					String dosageUnit = StringUtil.scrub(ScheduleRecords.getString("msdosagetype"));
						if(dosageUnit.contains(" ")) dosageUnit = StringUtil.scrub(dosageUnit.substring(0, dosageUnit.indexOf(" ")));
					if(!startDate.equals("") && !endDate.equals("") && !time.equals("") && !adminQty.equals(""))
					{
						String updateQuery = "";
						//we want to update the record
						if(!recnum.equals("") && !recnum.equals("0"))
						{
							updateQuery = "update medschedule set msstartdate='"+startDate
									+"', msenddate='"+endDate
									+"', mstime='"+time
									+"', "
									+ "msdosage='"+adminQty
									+"', msdosageqty='"+dosgage
									+"', msdosagetype='"+dosageUnit
									+"', "
									+ "mschangewho='"+changeWho
									+"', mschangedate='"+(new Date().toString())
									+"' where recnum = '"+recnum
									+"'";
						}
						//we want to add it as a new record
						else
						{
							updateQuery = "insert into medschedule (msdistrict, mssidno, msuuid, msstartdate, msenddate, mstime, msdosage, msdosageqty, msdosagetype, mscreatewho, mscreatedate) "
									+ "VALUES ('"
									+District
									+"', '"+Sidno
									+"', '"+UUID
									+"', "
									+ "'"+startDate
									+"', '"+endDate
									+"', '"+time
									+"', '"+adminQty
									+"', '"+dosgage
									+"', '"+dosageUnit
									+"', "
									+ "'"+changeWho
									+"', '"+(new Date().toString())
									+"')";
						}
						dlink.executeUpdate(updateQuery);
					}
				}
			}
		}
		catch (Exception e)
		{
			ErrorString = "e002565: "+e.getMessage();
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.SaveAdminSchedule()", e.getMessage(), e.getStackTrace());
		}
		return ErrorString;
	}


	private static PamsData DeleteScheduleRecord(Connection con, HashMap param, secAdd sa)
	{
		if (getDebug()) miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " DeleteScheduleRecord");
		HashMap actionHM = new HashMap();
		if(param.containsKey("actions"))
				actionHM = (HashMap) param.get("actions");
		//Check to see if they have both an administered medication permission and that they can undo it.
		boolean undoadministermedication = true;
		boolean hasadministermedication = false;
		//check to see if the admin medication permission allows delete
		if(actionHM.containsKey("Medication.Administer Medications"))
		{
			hasadministermedication = true;
			String AdminActionAllowed = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) actionHM.get("Medication.Administer Medications"));
			if(AdminActionAllowed.contains("Delete"))
				undoadministermedication = true;
			else
				undoadministermedication = false;
		}
		
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		Date changeDate = new Date();
		String changeD = "";
		String changeTimeS = "";
		try
		{
			changeD = sdf.format(changeDate);
			changeTimeS = sdf2.format(changeDate);
		}
		catch(Exception e)
		{
			changeD = sdf.format(new Date());
			changeTimeS = sdf2.format(new Date());
		}
		//Who is making the change - Or who is logged in
		String changeWho = StringUtil.scrub(sa.getStaffID());
		if(changeWho.equals("")) changeWho = "NOLOGIN";
		//build what will be returned to the user						
		PamsData result = new PamsData();
			Vector header = new Vector();
			header.addElement("message");
			header.addElement("SchedTable");
		result.set_HEADER(header);
		Vector returnData = new Vector();
				String ErrorString = "";
			PamsData schedRecs = new PamsData();
				Vector schedHeader = new Vector();
				schedHeader.addElement("delete");
				schedHeader.addElement("msstartdate");
				schedHeader.addElement("msenddate");
				schedHeader.addElement("mstime");
				schedHeader.addElement("msdosage");
				schedHeader.addElement("msdosageqty");
				schedHeader.addElement("msdosagetype");
				schedHeader.addElement("save");
				schedHeader.addElement("recnum");
			schedRecs.set_HEADER(schedHeader);
			//Check to make sure the user has the permissions to do this
			if(param.containsKey("permissions"))
			{
				String permissions = StringUtil.scrub(param.get("permissions").toString());
				//the admin permission with the delete or 'undo' feature
				if(hasadministermedication && undoadministermedication)
					permissions = "RW";
				//the admin permission without the delete or 'undo' feature
				else if(hasadministermedication && !undoadministermedication)
					permissions = "RO";
					
				if(!permissions.equals("RW"))
				{
					ErrorString = "e002564: "+permissions;
					Vector row = new Vector();
					row.addElement(ErrorString);
					row.addElement(null);
					returnData.addElement(row.clone());
					result.set_ROWS(returnData);
					return result;
				}
			}
			try
			{
				StringUtil.scrub((String)param.get("Year"));
				String District= StringUtil.scrub((String)param.get("District") );
				String Sidno = StringUtil.scrub((String)param.get("Sidno") );
				String UUID = StringUtil.scrub((String)param.get("UUID") );
				PamsData ScheduleRecords = (PamsData)param.get("ScheduleRecords");

				if(ScheduleRecords.first())
				{
					String recnum = StringUtil.scrub(ScheduleRecords.getString("recnum"));
					String createDate = StringUtil.scrub(ScheduleRecords.getString("mscreatedate"));
					if(!recnum.equals("") && !recnum.equals("0"))
					{
						if(webHealthSystemLogic.use24HourDeleteAudit(dlink, District, sa))
						{
							boolean canDelete = true;
							if(!createDate.equals(""))
								canDelete = webHealthSystemLogic.canDeleteUsing24HrRule(dlink, District, "Medication", createDate, sa);
							else canDelete = false;
							if(!canDelete)
							{
								ErrorString = "w000273";
							}
							else
							{
								//Send email to email recipients saying that a schedule record was deleted.
								heEmailHealth SendEmail = new heEmailHealth();
								HashMap dataMap = gatherPrescriptionDataForDeleteNotification(dlink, "Sched", District, Sidno , UUID, recnum, sa);
								dataMap.putAll(param);
								dataMap.put("recnum", recnum);
								dataMap.put("emailtype", "MedicationSched");
								
								SendEmail.processEmail(con, dataMap, sa);
								String deleteSql = "delete from medschedule where recnum = '"+recnum+"'";
								dlink.execute(deleteSql);
							}
						}
						else
						{
							String deleteSql = "delete from medschedule where recnum = '"+recnum+"'";
							dlink.execute(deleteSql);
						}
					}
					else
					{
						ErrorString = "e002566";
					}
					schedRecs = LoadScheduleRecords(dlink, District, Sidno, UUID, true, sa);
				}
			}
			catch(Exception e)
			{
				ErrorString = "e002567: "+e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.DeleteScheduleRecord()", e.getMessage(), e.getStackTrace());
			}
			
			Vector row = new Vector();
			row.addElement(ErrorString);
			row.addElement(schedRecs);
			returnData.addElement(row.clone());
		result.set_ROWS(returnData);
		return result;
	}

	public static HashMap gatherPrescriptionDataForDeleteNotification(PCLDataLink dlink, String type, String District, String sidno , String scriptUID, String recnum, secAdd sa)
	{
		HashMap studentData = new HashMap();
		PamsData recordData = new PamsData();
		PamsData scriptData = new PamsData();
		try
		{
			String query = "select stlname, stfname, stmidname, stsidno, styear, stschool, stgrade, stedate, stldate from stu0001 where stdistrict = '"+District+"' AND stsidno = '"+sidno+"' order by stldate, stedate, styear desc limit 1";
			ResultSet rs = dlink.executeQuery(query);
			if(rs.first())
			{
				String name = StringUtil.scrub(rs.getString("stlname")) + ", "+StringUtil.scrub(rs.getString("stfname"))+" "+StringUtil.scrub(rs.getString("stmidname"));
				studentData.put("StudentName", name);
				studentData.put("Grade", StringUtil.scrub(rs.getString("stgrade")));
				studentData.put("Sidno", sidno);
				studentData.put("SchoolName", StringUtil.scrub(rs.getString("stschool")));
			}
			//get a pamsdata object of the prescription
			if(!scriptUID.equals(""))
			{
				String scriptQuery = "select * from prescription where prdistrict = '"+District+"' AND prsidno = '"+sidno+"' AND prscriptuuid = '"+scriptUID+"' limit 1";
				ResultSet scriptRS = dlink.executeQuery(scriptQuery);
				if(scriptRS.first())
				{
					scriptData = miscRS2PD.miscRS2PD(scriptRS);
				}
			}
			studentData.put("ScriptData", scriptData);
			//get a pamsdata object of the administered medication record or the schedule record
			String query2 = "select * from prescriptionlog where recnum = '"+recnum+"'";
			if(type.equals("Sched"))
				query2 = "select * from medschedule where recnum = '"+recnum+"'";
			
			ResultSet rs2 = dlink.executeQuery(query2);
			if(rs2.first())
			{
				recordData = miscRS2PD.miscRS2PD(rs2);
			}
			studentData.put("recordData", recordData);
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), getLogicClass()+".gatherPrescriptionDataForDeleteNotification()", "Error getting the prescription record data.");
			miscLogFile.logStackTrace(sa.getUserName(), getLogicClass()+".gatherPrescriptionDataForDeleteNotification()", e.getMessage(), e.getStackTrace());
		}
		return studentData;
	}
	
	public static String generateNextPrescriptionID(Connection con, HashMap param, secAdd sa)
	{
		if (getDebug()) miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " generateNextPrescriptionID");
		
		// Create a datalink connection
		PCLDataLink dLink 	= new PCLDataLink(con);
		StringUtil.scrub((String)param.get("Year"));
		String District 	= StringUtil.scrub((String)param.get("District"));

		// get the current year (only the last digit)
		GregorianCalendar dateToday 	= new GregorianCalendar();
		String year 					= String.valueOf(dateToday.get(Calendar.YEAR)).substring(3);
		
		// Get the next prescription ID from the database
		String sql 				= "select prprescriptionid from prescription where substring(prprescriptionid,1,1) = '" + year + "' and prdistrict = '" + District + "' order by prprescriptionid desc limit 1";
		String nextPID			= "";
		ResultSet rs			= null;
		try
		{
			// get the last prescription ID in the database
			rs = dLink.executeQuery(sql,true);
			
			// if nothing is found then set the default to 000000
			if (rs.first()) {
				rs.beforeFirst();
				rs.next();
				
				// add 1 to the latest prescription ID
				nextPID = String.valueOf(Integer.parseInt(rs.getString("prprescriptionid").trim()) + 1);
			} else { // get default values
				nextPID = "000000";
			}
			rs.close();
		}		
		catch (Exception ex)
		{
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.generateNextPrescriptionID()", "An error occurred while checking ResultSet rs, in generateNextPrescriptionID(Statement) in heMedication, SQL Query: " + sql);
			miscLogFile.logStackTrace(sa.getUserName(),  "heMedicationSystemLogic.generateNextPrescriptionID()", ex.getMessage(), ex.getStackTrace());
		}
		
		// if the characters after the first one are all zeros, this is the first prescription ID for the year
		if (nextPID.substring(1).equals("00000"))
		{
			nextPID = year + "10000";
			int intPid = Integer.parseInt(nextPID);
		
			boolean found = false;
			
			// make sure it doesn't exists, before assigning it.
			while (! found)
			{
				sql = "select prprescriptionid from prescription where prprescriptionid = '" + intPid + "' and prdistrict = '" + District + "'";
				
				try
				{	
					// check if the prescription ID is already generated?
					rs = dLink.executeQuery(sql,true);		
					if (rs.first()) { 
						intPid++; 
					} else {
						found = true;
						nextPID = String.valueOf(intPid);
					}
					rs.close();
				}
				catch (Exception ex)
				{
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.generateNextPrescriptionID()", "An error occurred while checking ResultSet rs, in generateNextStaffID(Statement) in pePersonnelFunctions, SQL Query: " + sql);
					miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.generateNextPrescriptionID()", ex.getMessage(), ex.getStackTrace());
					nextPID = "";
					found = true;
				}
			}
		}

		return nextPID;
	}
	
	
}

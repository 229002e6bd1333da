package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heMedicationSystemLogic
{
	public static PamsData heMedicationSystemLogic(Connection con, HashMap param, secAdd sa)
	{
		if(getDebug())
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",getLogicClass()+" Version "+getVersion());
		
		PamsData pd = new PamsData();
		return(pd);
	}
	
	public static PamsData heMedicationSystemLoad(Connection con, HashMap param, secAdd sa) 
	{
		if(getDebug()) {
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",getLogicClass()+".heMedicationSystemLoad Version "+getVersion());
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",getLogicClass()+" params = "+param.toString());
		}
		
		PamsData returnPamsData = new PamsData();
		
		// The permissions key must be present. Only "RW" or "RO" gets past this point; anything
		// else returns a single failed row carrying e002525 and the value received.
		String Permissions = StringUtil.scrub(param.get("permissions").toString());
		if(!Permissions.equals("RW") && !Permissions.equals("RO"))
		{
			String message = "e002525 "+Permissions;
			
			Vector VHeader = new Vector();
			VHeader.addElement("result");
			VHeader.addElement("message");
			
			Vector VData = new Vector();
			Vector VRow = new Vector();
			VRow.addElement("failed");
			VRow.addElement(message);
			VData.addElement(VRow.clone());
			
			returnPamsData.set_HEADER(VHeader);
			returnPamsData.set_ROWS(VData);
			
			return(returnPamsData);
		}
		else
		{
			if (param.containsKey("SaveRec"))
			{
				// The action permissions are stored in param under "actions" so the save routine
				// receives them along with the request.
				HashMap actions = heMedicationSystemLogic.getActionPermission(con,param,sa);
				param.put("actions",actions);
				
				returnPamsData = heMedicationSystemLogic.SaveRecord(con,param,sa);
			}
			else if (param.containsKey("DeleteRec"))
			{
			}
			else
			{
				// isUserANurse is not part of the else-if chain; it runs first, and any branch
				// below may replace its result, except LoadMedicationTable, which appends its
				// table to that result as column "Rx".
				if(param.containsKey("isUserANurse"))
					returnPamsData = isUserANurse(con,param,sa);
				
				// Only the first matching key below is handled per request.
				if (param.containsKey("LoadMedicationTable"))
				{
					PamsData pd2 = heMedicationSystemLogic.LoadMedicationTable(con,param,sa);
					returnPamsData.get_HEADER().addElement("Rx");
	
					try
					{
						// Needs a row 0 in the response; if there is none, the exception is only
						// logged and the response goes back without the table.
						returnPamsData.getRow(0).addElement(pd2);
					}
					catch(Exception e)
					{
						miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic"," error building LoadMedicationTable "+e.getMessage());
					}
				}
				else if(param.containsKey("PopulateReceiveMoreDialog"))
				{
					returnPamsData = PopulateReceiveMoreDialog(con,param,sa);
				}
				else if(param.containsKey("PopulateAdministerCalendarDialog"))
				{
					returnPamsData = CallAdminCalendarLoad(con,param,sa);
				}
				else if(param.containsKey("SaveAdministerAction"))
				{
					returnPamsData = cmdAdminister_actionPerformed(con,param,sa);
				}
				else if(param.containsKey("PopulateEOYDialog"))
				{
					returnPamsData = buildEOYData(con,param,sa);
				}
				else if(param.containsKey("SaveAdminOTC"))
				{
					returnPamsData = SaveAdminOTC(con,param,sa);
				}
				else if(param.containsKey("PopulateUndoAdministerDialog"))
				{
					returnPamsData = loadUndoAdminData(con,param,sa);
				}
				else if(param.containsKey("deleteFromUndoAdminDialog"))
				{
					returnPamsData = deleteAdministrationRecord(con,param,sa);
				}
				else if(param.containsKey("StudentHistory"))
				{
					returnPamsData = StudentHistory(con,param,sa);
				}
				else if(param.containsKey("AdministerHistory"))
				{
					returnPamsData = AdministerHistory(con,param,sa);
				}
				else if(param.containsKey("UpdateAdminLogRecord"))
				{
					returnPamsData = UpdateAdminLogEntry(con,param,sa);
				}
				else if(param.containsKey("processAddMoreToActive"))
				{
					returnPamsData = AddMoreToActiveAction(con,param,sa);
				}
				else if(param.containsKey("SaveNewOTCMed"))
				{
					returnPamsData = SaveNewOTCMed(con,param,sa);
				}
				else if(param.containsKey("SaveScheduleRec"))
				{
					HashMap actions = heMedicationSystemLogic.getActionPermission(con,param,sa);
					param.put("actions",actions);
					
					returnPamsData = SaveScheduleRecord(con,param,sa);
				}
				else if(param.containsKey("DeleteScheduleRec"))
				{
					HashMap actions = heMedicationSystemLogic.getActionPermission(con,param,sa);
					param.put("actions",actions);
					
					returnPamsData = DeleteScheduleRecord(con,param,sa);
				}
				else if(param.containsKey("PopulateAdministerSchedule"))
				{
					returnPamsData = LoadAdministrationSchedule(con,param,sa);
				}
				else if(param.containsKey("checkForNeededConsultation"))
				{
					returnPamsData = checkForNeededConsultation(con,param,sa);
				}
			}
		}
	
		return(returnPamsData);
	}
	
	//***************************************************************************
	//***    pms insert section
	//***************************************************************************
	
	private static PamsData SaveRecord(Connection con, HashMap param, secAdd sa)
	{
		if(getDebug())
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",getLogicClass()+" SaveRecord");
		
		PamsData pd = new PamsData();
		
		
		// Only the prescription form is saved; any other save request returns an empty PamsData.
		if(param.containsKey("SavePrescriptionForm"))
		{
			pd = SavePrescriptionRecord(con,param,sa);
		}
	
	
		return(pd);
	}
	
	private static String getVersion() 
	{
      return("10.20.17");
	}
	
	private static String getLogicClass() 
	{
      return("heMedicationSystemLogic");
	}
	
	private static boolean getDebug() 
	{
      // Debug logging throughout this class is turned off while this returns false.
      return(false);
	}
	private static boolean getAdminCalDebug()
	{
		return(false);
	}
	public static PamsData LoadMedicationTable(Connection con, HashMap param, secAdd sa)
	{
		if(getDebug())
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",getLogicClass()+" LoadMedicationTable");
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector header = new Vector();
		header.addElement("studentName"); //student Name
		header.addElement("stschool"); //Student School
		header.addElement("schoolName"); //School Name
		header.addElement("sthomeroom"); //Homeroom
		header.addElement("prname"); //Medication
		header.addElement("Quantity"); //Quantity Remaining
		header.addElement("Times"); //Times per Day, "PRN" or "SCHED"
		header.addElement("administerQty");//Dosage
		header.addElement("dosage");//Dosage
		header.addElement("lastgiven"); //Last Date Administered
		header.addElement("prstatus"); //status
		header.addElement("prreceiveddate"); //rec'd
		header.addElement("prbegindate"); //begin date
		header.addElement("prexpirationdate"); //end date
		header.addElement("prroute");
		header.addElement("prdosage");
		header.addElement("prdrugtype");
		header.addElement("prdosageqty");
		header.addElement("prdosagetype");
		header.addElement("prdxcode");
		header.addElement("prprescriptionid");
		header.addElement("prsidno");
		header.addElement("prscriptuuid");
		header.addElement("stgrade");
		header.addElement("strecnum");
		header.addElement("prrecnum");
		
		Vector data = new Vector();
		
		String message = "";
		
		boolean isWebPams = false;
		
		if(param.containsKey("WebPams"))
			isWebPams = true;
	
		String Year = StringUtil.scrub((String)param.get("Year"));
		String District = StringUtil.scrub((String)param.get("District"));
		String SchoolList = StringUtil.formatCSV((String)param.get("SchoolList"));
		String ShowType = StringUtil.scrub((String)param.get("ShowPrescription"));		
		
		int typeOfQuery = 0;
		boolean viewActiveOnly = true; // otherwise all 
		// Any ShowPrescription value containing "All" switches to the all-prescriptions view.
		if(ShowType.contains("All"))
			viewActiveOnly = false;
		
		String EndDate;
		String StartDate;
		String sql;
		ResultSet rs = null;
		Vector temp;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String currentDate = sdf.format(new Date());
		String RemainingQty;
		
		//*** Build StartDate and EndDate to compare prbegindate and prexpirationdate
		temp = BuildYearStartEndDates(Year);
		StartDate = StringUtil.scrub((String)temp.elementAt(0));
		EndDate = StringUtil.scrub((String)temp.elementAt(1));
				
		
		//*** build a StringUUIDList of scriptUUID numbers that are wanted before we call large table query
		String ScriptUUIDList = StringUtil.formatCSV(BuildScriptUUIDListForYear(dlink,Year,District,"",viewActiveOnly,sa));
		
		String IncludeScriptUUID = "";
		Vector scriptUUIDs = new Vector();
		
		// formatCSV returns a pair of quotes when it has no values, and that counts as empty here,
		// so no UUID clause or bind values are added.
		if(!ScriptUUIDList.equals("''"))
		{
			scriptUUIDs = csvValues(ScriptUUIDList);
			IncludeScriptUUID = " OR (prscheduled = 'true' AND prscriptuuid in ("+placeholders(scriptUUIDs.size())+"))";
		}
		
		// Bind values must be added in the order their ? marks appear in the final SQL: district
		// for each of the two sub-selects, then year and district, then any schools, then the date
		// range (all view only), then the script UUIDs last, since IncludeScriptUUID is appended
		// at the very end of the WHERE clause.
		Vector sqlParams = new Vector();
		
		int i;
		double startqty;
		double usedqty;
		double remainingqty;
		
		String startQtySelect;
		
		sql = "";
		
		startQtySelect = ", (SELECT sum(prqtyreceived) as startqty  FROM prescription as pr2 WHERE pr2.prdistrict = ? AND pr2.prsidno = stsidno AND pr2.prscriptuuid = pr1.prscriptuuid) ";
		sqlParams.addElement(District);
		String usedQtySelect = ", (SELECT sum(pldosage) as usedqty FROM prescriptionlog where pldistrict = ? AND plsidno = pr1.prsidno AND plscriptuuid = pr1.prscriptuuid) ";
		sqlParams.addElement(District);
			
		sql = "SELECT stfname, stlname, stschool, stsidno, stgrade, stu0001.recnum as strecnum, prprescriptionid, prname, prfrequency, prdosage,prdosageqty,prdosagetype, prbegindate, prexpirationdate, prroute, prdrugtype, sthomeroom, prsidno, prscriptuuid, prscheduled, prreceiveddate, prstatus, prdxcode, pr1.recnum as prrecnum "+startQtySelect+usedQtySelect+"FROM prescription as pr1, stu0001 WHERE stsidno = prsidno ";
			
		if(typeOfQuery == 0)
		{
			if(viewActiveOnly)
				sql += " AND prstatus = 'Active' ";
		}
		else
			sql += " AND prapproved = 'N' ";
		
		sql += " AND styear = ? and stdistrict = ? and prdistrict = stdistrict";
		sqlParams.addElement(Year);
		sqlParams.addElement(District);
				
		//if the user is assigned specific schools to see within their district,
		//which is accounted for by the list of approved schools being  other than 700,
		//then add the list of approved schools to the WHERE clause
		if (!SchoolList.contains("700") && !SchoolList.equals("''"))
		{
			//else only the schools on the SchoolList are to be included			
			Vector schools = csvValues(SchoolList);
			sql += " AND stschool in ("+placeholders(schools.size())+") ";
			sqlParams.addAll(schools);
		}
		
		//exclude students whose last day is before the current date
		sql += " AND (stldate is null or stldate >='"+currentDate.trim()+"')";
		
		//check the view type and prescription status
		if(viewActiveOnly)
		{
			sql += " AND (((prscheduled is null or prscheduled = 'false') and prbegindate <= '"+currentDate+"' AND prexpirationdate >= '"+currentDate+"')"+IncludeScriptUUID+")";
			sqlParams.addAll(scriptUUIDs);
		}
		else
		{
			sql += " AND (((prscheduled is null or prscheduled = 'false') and ((prbegindate >= ? AND prbegindate <= ?) OR (prexpirationdate >= ? AND prexpirationdate <= ?))) "+IncludeScriptUUID+")";
			sqlParams.addElement(StartDate);
			sqlParams.addElement(EndDate);
			sqlParams.addElement(StartDate);
			sqlParams.addElement(EndDate);
			sqlParams.addAll(scriptUUIDs);
		}   
		
       String orderSQL = " ORDER BY stlname, stfname, prname, prstatus ";
       
       sql += orderSQL;
       
       PreparedStatement ps = null;
       try
       {
    	   miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic.BuildScriptUUIDListForYear()","Query: "+sql);
    	   ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    	   for(i=0;i<sqlParams.size();i++)
    		   ps.setString(i+1,(String)sqlParams.elementAt(i));
			rs = ps.executeQuery();
    	   
    	   // first() followed by beforeFirst() tests for an empty result without skipping row one;
    	   // this needs the scrollable result type requested when the statement is prepared.
    	   if(rs.first())
    	   {
    		   rs.beforeFirst();
    		  
    		   // get a list of schools for use in finding the school name to display with the row
    		   HashMap schMap = BuildSchoolList(dlink,sa,Year,District);
    		    
    		   // Begin looping through rs
    		   while(rs.next())
    		   {
    			   Vector rowV = new Vector();
	           
    			   //studentname
    			   rowV.addElement(StringUtil.scrub(rs.getString("stlname").trim())+", "+StringUtil.scrub(rs.getString("stfname").trim()));

                   //school id number
                   String tempSch = StringUtil.scrub(rs.getString("stschool"));
                   rowV.addElement(tempSch);
                   
                   //add school name to this column
                   if (schMap.containsKey(tempSch))
                    rowV.addElement(StringUtil.scrub((String)schMap.get(tempSch)));
                   else
                	   rowV.addElement(tempSch);
                   
                   //room
                   if(StringUtil.scrub(rs.getString("sthomeroom")).equals(""))
	                  	rowV.addElement("Not Assigned");
                   else
                	   rowV.addElement(rs.getString("sthomeroom").trim());
                   
                   //drug name
                   rowV.addElement(StringUtil.scrub(rs.getString("prname")));
					
                   boolean Scheduled = false;
					String tempScheduled = StringUtil.scrub(rs.getString("prscheduled"));
					
					// Any prscheduled value beginning with "t" counts as scheduled.
					if(tempScheduled.startsWith("t"))
						Scheduled = true;
					
					// Quantity Remaining
					RemainingQty = "0.0";
					startqty = 0;
					// JDBC getDouble gives 0 for SQL NULL, so a prescription with no received or
					// no logged doses counts that side as 0.
					try
					{
						startqty = rs.getDouble("startqty");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					usedqty = 0;
					try
					{
						usedqty = rs.getDouble("usedqty");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					remainingqty = startqty - usedqty;
					RemainingQty = String.valueOf(remainingqty);
					// Keeps one digit after the point and truncates rather than rounds, so 12.75
					// remaining shows as "12.7" and 10.0 stays "10.0".
					if(RemainingQty.contains("."))
					{
						RemainingQty = RemainingQty.substring(0,RemainingQty.indexOf(".")+2);
					}
					rowV.addElement(RemainingQty);

					// times per day, or PRN, or SCHED (Scheduled)
					String frequency = StringUtil.scrub(rs.getString("prfrequency"));

					// For scheduled prescriptions "SCHED" replaces the stored frequency; an
					// unscheduled frequency of "0" is shown as "PRN".
					if(Scheduled)
						frequency = "SCHED";
					else if(frequency.equals("0"))
						frequency = "PRN";
					rowV.addElement(frequency);

					
					// Scheduled rows still add two blank values so each row keeps 26 entries
					// matching the header order; every addElement below must stay aligned with the
					// header list.
					if(Scheduled)
					{
						rowV.addElement("");
						rowV.addElement("");
					}
					else
					{
						rowV.addElement(StringUtil.scrub(rs.getString("prdosage"))+" "+StringUtil.scrub(rs.getString("prdrugtype")));
						rowV.addElement(StringUtil.scrub(rs.getString("prdosageqty"))+" "+StringUtil.scrub(rs.getString("prdosagetype")));
					}
					
					//values for scheduled and nonscheduled prescriptions
					rowV.addElement(getLastGiven(dlink,sa,District,StringUtil.scrub(rs.getString("stsidno")),StringUtil.scrub(rs.getString("prscriptuuid")),StringUtil.scrub(rs.getString("prprescriptionid")),""));
					rowV.addElement(StringUtil.scrub(rs.getString("prstatus")));
					rowV.addElement(StringUtil.scrub(rs.getString("prreceiveddate")));
					
					if(Scheduled)
					{
						rowV.addElement("");
						rowV.addElement("");
					}
					else
					{
						rowV.addElement(StringUtil.scrub(rs.getString("prbegindate")));
						rowV.addElement(StringUtil.scrub(rs.getString("prexpirationdate")));
					}
					// end of special handling
					rowV.addElement(StringUtil.scrub(rs.getString("prroute")));
					rowV.addElement(StringUtil.scrub(rs.getString("prdosage")));
					rowV.addElement(StringUtil.scrub(rs.getString("prdrugtype")));
					rowV.addElement(StringUtil.scrub(rs.getString("prdosageqty")));
					rowV.addElement(StringUtil.scrub(rs.getString("prdosagetype")));
					rowV.addElement(StringUtil.scrub(rs.getString("prdxcode")));
					rowV.addElement(StringUtil.scrub(rs.getString("prprescriptionid")));
					rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));
					rowV.addElement(StringUtil.scrub(rs.getString("prscriptuuid")));
					rowV.addElement(StringUtil.scrub(rs.getString("stgrade")));
					rowV.addElement(StringUtil.scrub(rs.getString("strecnum")));
					rowV.addElement(StringUtil.scrub(rs.getString("prrecnum")));
					
					data.addElement(rowV);
    		   }
    	   }
    	   else
    	   {
    		   // With no matches, the table still gets one row of blank strings as wide as the
    		   // header, so callers can always read row 0.
    		   Vector rowV = new Vector();
    		   for(i=0;i<header.size();i++)
    			   rowV.addElement("");
    		   data.addElement(rowV);
    		   miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic.LoadMedicationTable()","No first element returned for the main table query.");
    	   }
       }
       catch(Exception e)
       {
    	   miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic.LoadMedicationTable()","Error trying to build Medication System's main table.");
    	   miscLogFile.logStackTrace(sa.getUserName(),"heMedicationSystemLogic.LoadMedicationTable()",e.getMessage(),e.getStackTrace());
       }
       finally
       {
    	   if(ps != null)
    	   {
    		   try
    		   {
    			   ps.close();
    		   }
    		   catch(Exception e)
    		   {
    			   e.printStackTrace();
    		   }
    	   }
       }
       
       pd.set_HEADER(header);
       pd.set_ROWS(data);
		
		return(pd);
	}
	
	
	public static String BuildScriptUUIDListForYear(PCLDataLink dlink, String Year, String District, String SidnoList, boolean viewActiveOnly, secAdd sa)
	{
		StringBuilder ScriptList = new StringBuilder();
		ScriptList.append("");
		
		String StartDate;
		String EndDate;
		String query;
		ResultSet rs;
		Vector temp;
		String SidnoSection;
		
		try
		{
			
			//*** Build StartDate and EndDate to compare prbegindate and prexpirationdate
			temp = BuildYearStartEndDates(Year);
			StartDate = StringUtil.scrub((String)temp.elementAt(0));
			EndDate = StringUtil.scrub((String)temp.elementAt(1));
			
			// The IDs are quoted by formatCSV, unquoted by csvValues, then re-quoted with sqlText,
			// so quotes inside IDs are escaped once.
			SidnoList = StringUtil.formatCSV(StringUtil.scrub(SidnoList)); //this has been formatted as if you were doing a search
			SidnoSection = "";
			if(!SidnoList.equals("''"))
			{
				//restrict the query to the given students
				Vector sidnos = csvValues(SidnoList);
				StringBuilder sidnoIn = new StringBuilder();
				for(int k=0;k<sidnos.size();k++)
				{
					if(k > 0)
						sidnoIn.append(",");
					sidnoIn.append("'").append(sqlText((String)sidnos.elementAt(k))).append("'");
				}
				SidnoSection = " AND prsidno in ("+sidnoIn.toString()+")";
			}
			
			String DistrictText = sqlText(District);
			StartDate = sqlText(StartDate);
			EndDate = sqlText(EndDate);
			
			// today's date, used to find the schedules that are active now
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(new Date());
			
			//*** scheduled prescriptions that have a matching medschedule entry
			query = "select distinct prscriptuuid from prescription where prdistrict = '"+DistrictText+"'"+SidnoSection+
			" AND prscheduled = 'true' AND prscriptuuid in "+
			"(select distinct msuuid from medschedule where msdistrict = '"+DistrictText+"' AND prsidno = mssidno AND ";
			
			if(viewActiveOnly)
			{
				query += "(msstartdate <= '"+currentDate+"'"+" AND msenddate >= '"+currentDate+"')";
			}
			else // all scheduled meds whose schedule overlaps this year
			{
				// Overlap has three cases: the schedule starts inside the year, ends inside it, or
				// spans the whole year.
				query += "((msstartdate >= '"+StartDate+"' AND msstartdate <= '"+EndDate+"') OR "+
							"(msenddate >= '"+StartDate+"' AND msenddate <= '"+EndDate+"') OR "+
							"(msstartdate <= '"+StartDate+"' AND msenddate >= '"+EndDate+"'))";
			}
			query += ")";
			
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic.BuildScriptUUIDListForYear()","Query: "+query);
			rs = dlink.executeQuery(query);
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					String uuid = StringUtil.scrub(rs.getString("prscriptuuid"));
					if(!uuid.equals(""))
					{
						// The result is a comma-separated list of unquoted UUIDs with blanks
						// skipped; it is an empty string when nothing matches or the query fails.
						if(ScriptList.toString().equals(""))
							ScriptList.append(uuid);
						else
							ScriptList.append(",").append(uuid);
					}
				}
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic.BuildScriptUUIDListForYear()","Error trying to build the list of wanted Prescriptions whose schedules are within the selected year.");
			miscLogFile.logStackTrace(sa.getUserName(),"heMedicationSystemLogic.BuildScriptUUIDListForYear()",e.getMessage(),e.getStackTrace());
		}
		
		return ScriptList.toString();
	}
	
	private static String sqlText(String value)
	{
		// Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Splits on commas, trims each part, removes one pair of surrounding quotes and un-doubles
	 * inner quotes, e.g. "'a','O''B'" gives [a, O'B]; parts without quotes are kept trimmed.
	 */
	private static Vector csvValues(String csv)
	{
		Vector values = new Vector();
		String[] parts = csv.split(",");
		for(int k=0;k<parts.length;k++)
		{
			String v = parts[k].trim();
			if(v.length() >= 2 && v.startsWith("'") && v.endsWith("'"))
				v = v.substring(1,v.length()-1).replace("''", "'");
			values.addElement(v);
		}
		return values;
	}
	
	/**
	 * placeholders(3) gives "?,?,?" and placeholders(0) gives an empty string, so callers only use
	 * it with a non-empty list.
	 */
	private static String placeholders(int count)
	{
		StringBuilder sb = new StringBuilder();
		for(int k=0;k<count;k++)
		{
			if(k > 0)
				sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}
	
	public static Vector BuildYearStartEndDates(String Year)
	{
		if(getDebug())
			miscLogFile.log(" ","heMedicationSystemLogic",getLogicClass()+" BuildYearStartEndDates");
		
		Vector data = new Vector();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		try
		{
			String currentDate = sdf.format(new Date());
			
    	   // Year holds two two-digit years, e.g. "1718" gives 07-01-2017 through 06-30-2018 when
    	   // the current century is 20. When both halves match, e.g. "1818", the first becomes the
    	   // year before, zero-padded, so "0101" starts in "00".
    	   String firstYr = Year.substring(0,2);
    	   String secondYr = Year.substring(2);
		   if(firstYr.equals(secondYr)) 
		   { // both halves are the same, so take the first year as the one before
				int testInt = Integer.parseInt(firstYr);
				testInt--;
				firstYr = String.valueOf(testInt);
				firstYr = StringUtil.scrub(firstYr);
				if(firstYr.length() < 2)
					firstYr = "0"+firstYr;
		   }
    	   int r = currentDate.lastIndexOf("/");
    	   // Takes the first two digits of the current four-digit year as the century.
    	   String start = currentDate.substring(r+1,r+3); //the century digits of the four digit year
    	   
    	   String StartDate = "07-01-"+start+firstYr;
    	   String EndDate = "06-30-"+start+secondYr;
    	   
    	   data.addElement(StartDate);
    	   data.addElement(EndDate);
		}
		catch(Exception e)
		{
			// A Year too short to split or not numeric ends up here, and the caller gets back a
			// Vector with fewer than two dates.
			e.printStackTrace();
		}
		
		return(data);
	}
}

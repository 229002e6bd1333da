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
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;
import java.sql.SQLException;
import java.util.GregorianCalendar;
import TalveLio.misc.miscRS2PD;
import java.util.Calendar;
import java.sql.ResultSetMetaData;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;
import TalveLio.misc.SetupValue;

/**
 * Holds only static methods and no fields, so each call works from its arguments and the database;
 * nothing is kept between requests.
 */
public class heMedicationSystemLogic
{
	/**
	 * Returns an empty PamsData with no header or rows. getDebug() returns the constant false, so
	 * the version line is logged only if that method is changed.
	 */
	public static PamsData heMedicationSystemLogic(Connection con, HashMap param, secAdd sa)
	{
		if(getDebug())
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",getLogicClass()+" Version "+getVersion());
		
		PamsData pd = new PamsData();
		return(pd);
	}
	
	/**
	 * Entry point for every request. The "permissions" value must be RW or RO; anything else
	 * returns a one-row table with result "failed" and a message before any other key is read.
	 * After that the first matching key wins. SaveRec goes to SaveRecord, DeleteRec returns an
	 * empty PamsData, and otherwise the keys are tested in the order written below. A request may
	 * carry isUserANurse together with LoadMedicationTable. Each of the other keys replaces
	 * returnPamsData with its own handler's table, dropping any isUserANurse result built first.
	 */
	public static PamsData heMedicationSystemLoad(Connection con, HashMap param, secAdd sa) 
	{
		if(getDebug()) {
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",getLogicClass()+".heMedicationSystemLoad Version "+getVersion());
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",getLogicClass()+" params = "+param.toString());
		}
		
		PamsData returnPamsData = new PamsData();
		
		// toString() is called on the raw map value, so the "permissions" key has to be present.
		// scrub is applied before the value is compared with RW and RO.
		String Permissions = StringUtil.scrub(param.get("permissions").toString());
		if(!Permissions.equals("RW") && !Permissions.equals("RO"))
		{
			// The message carries the rejected value after the code, so a permissions value of NO
			// yields "e002525 NO".
			String message = "e002525 "+Permissions;
			
			// Failure tables use the two columns result and message, the same pair the save and
			// delete handlers return.
			Vector VHeader = new Vector();
			VHeader.addElement("result");
			VHeader.addElement("message");
			
			Vector VData = new Vector();
			Vector VRow = new Vector();
			VRow.addElement("failed");
			VRow.addElement(message);
			// A copy of the row Vector is stored, so the table row does not share the Vector built
			// here.
			VData.addElement(VRow.clone());
			
			returnPamsData.set_HEADER(VHeader);
			returnPamsData.set_ROWS(VData);
			
			return(returnPamsData);
		}
		else
		{
			// The action permissions are looked up first and stored under "actions".
			// SavePrescriptionRecord settles RW or RO from that map before it reads the form.
			if (param.containsKey("SaveRec"))
			{
				HashMap actions = heMedicationSystemLogic.getActionPermission(con,param,sa);
				param.put("actions",actions);
				
				returnPamsData = heMedicationSystemLogic.SaveRecord(con,param,sa);
			}
			else if (param.containsKey("DeleteRec"))
			{
			}
			else
			{
				// isUserANurse runs before the table branches, so LoadMedicationTable can append
				// its table to row 0 of this result.
				if(param.containsKey("isUserANurse"))
					returnPamsData = isUserANurse(con,param,sa);
				
				if (param.containsKey("LoadMedicationTable"))
				{
					// The medication table is attached under the header name "Rx" as the last cell
					// of row 0. getRow(0) needs the first row that isUserANurse builds; a failure
					// while adding the cell is caught and only logged, leaving the result without
					// the table.
					PamsData pd2 = heMedicationSystemLogic.LoadMedicationTable(con,param,sa);
					returnPamsData.get_HEADER().addElement("Rx");
	
					try
					{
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
					// The administer calendar reply comes from CallAdminCalendarLoad, which
					// revalidates the statuses of the script before it builds the grid.
					returnPamsData = CallAdminCalendarLoad(con,param,sa);
				}
				else if(param.containsKey("SaveAdministerAction"))
				{
					// Posting an administration or other action. cmdAdminister_actionPerformed
					// spreads the amount over the prescriptions of the script.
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
					// Lists one day's log entries of the script so the user can pick one. The
					// removal arrives later as a deleteFromUndoAdminDialog request.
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
					// Rewrites one existing prescriptionlog row chosen by plrecnum rather than
					// adding a new one.
					returnPamsData = UpdateAdminLogEntry(con,param,sa);
				}
				else if(param.containsKey("processAddMoreToActive"))
				{
					// Adds to the received quantity of one prescription row chosen by prrecnum.
					returnPamsData = AddMoreToActiveAction(con,param,sa);
				}
				else if(param.containsKey("SaveNewOTCMed"))
				{
					returnPamsData = SaveNewOTCMed(con,param,sa);
				}
				else if(param.containsKey("SaveScheduleRec"))
				{
					// Same permission lookup as SaveRec, because SaveScheduleRecord reads the
					// "actions" entry to settle RW or RO.
					HashMap actions = heMedicationSystemLogic.getActionPermission(con,param,sa);
					param.put("actions",actions);
					
					returnPamsData = SaveScheduleRecord(con,param,sa);
				}
				else if(param.containsKey("DeleteScheduleRec"))
				{
					// DeleteScheduleRecord reads "actions" as well, but uses only its administer
					// entry, to see whether deleting is allowed.
					HashMap actions = heMedicationSystemLogic.getActionPermission(con,param,sa);
					param.put("actions",actions);
					
					returnPamsData = DeleteScheduleRecord(con,param,sa);
				}
				else if(param.containsKey("PopulateAdministerSchedule"))
				{
					// Returns the consult flag and the schedule rows for the chosen date of one
					// prescription.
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
		
		
		// Only a SavePrescriptionForm request does any work here; any other SaveRec request
		// returns an empty PamsData.
		if(param.containsKey("SavePrescriptionForm"))
		{
			pd = SavePrescriptionRecord(con,param,sa);
		}
	
	
		return(pd);
	}
	
	/**
	 * Version text appears only in the debug log lines.
	 */
	private static String getVersion() 
	{
      return("10.20.17");
	}
	
	private static String getLogicClass() 
	{
      return("heMedicationSystemLogic");
	}
	
	/**
	 * Returns the constant false, so each block in this class guarded by getDebug() is skipped.
	 * Returning true turns on their extra logging, including the SQL text of several queries.
	 */
	private static boolean getDebug() 
	{
      return(false);
	}
	private static boolean getAdminCalDebug()
	{
		return(false);
	}
	/**
	 * Builds the main medication list for a year and district, one row per prescription. Each row
	 * carries its student, school name, homeroom, quantity left, frequency label, dosage and last
	 * administration. Unscheduled prescriptions are picked by their own begin and expiration
	 * dates, scheduled ones by the script UUIDs that BuildScriptUUIDListForYear finds in
	 * medschedule. The 26-column header below is always set. Rows come one per match, or as a
	 * single blank row when the query matches nothing.
	 */
	public static PamsData LoadMedicationTable(Connection con, HashMap param, secAdd sa)
	{
		if(getDebug())
			miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic",getLogicClass()+" LoadMedicationTable");
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		// The column order here fixes the order in which the loop below fills each row Vector, so
		// the two have to be changed together.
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
		// formatCSV quotes the school codes for an IN list. The code treats the result "''" as
		// meaning no list was given.
		String SchoolList = StringUtil.formatCSV((String)param.get("SchoolList"));
		String ShowType = StringUtil.scrub((String)param.get("ShowPrescription"));		
		
		int typeOfQuery = 0;
		boolean viewActiveOnly = true; // otherwise all 
		// A ShowPrescription value containing "All" lists every status within the school-year
		// window. Any other value lists only Active prescriptions that are current today.
		if(ShowType.contains("All"))
			viewActiveOnly = false;
		
		String EndDate;
		String StartDate;
		String sql;
		ResultSet rs = null;
		Vector temp;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// Today's date in MM/dd/yyyy form is written into the SQL text for the leave-date test and
		// the current-range test.
		String currentDate = sdf.format(new Date());
		String RemainingQty;
		
		//*** Build StartDate and EndDate to compare prbegindate and prexpirationdate
		temp = BuildYearStartEndDates(Year);
		// For Year "1718" the window runs from 07-01-2017 to 06-30-2018. BuildYearStartEndDates
		// shows how the halves and the century are found.
		StartDate = StringUtil.scrub((String)temp.elementAt(0));
		EndDate = StringUtil.scrub((String)temp.elementAt(1));
				
		
		//*** build a StringUUIDList of scriptUUID numbers that are wanted before we call large table query
		String ScriptUUIDList = StringUtil.formatCSV(BuildScriptUUIDListForYear(dlink,Year,District,"",viewActiveOnly,sa));
		
		// ScriptUUIDList holds the scheduled prescriptions whose medschedule rows fall in range:
		// today in the active view, else the school year. When the list is not empty,
		// IncludeScriptUUID adds an OR branch with one ? per UUID, so scheduled prescriptions are
		// matched by UUID instead of by their own dates.
		String IncludeScriptUUID = "";
		Vector scriptUUIDs = new Vector();
		
		if(!ScriptUUIDList.equals("''"))
		{
			scriptUUIDs = csvValues(ScriptUUIDList);
			IncludeScriptUUID = " OR (prscheduled = 'true' AND prscriptuuid in ("+placeholders(scriptUUIDs.size())+"))";
		}
		
		// sqlParams has to list the values in the exact order the ? marks appear in the final SQL
		// text. The order is District for each of the two subselects, then Year and District, then
		// any school codes, then the date values of the full-view branch, then the script UUIDs.
		// Each value is bound with setString by position.
		Vector sqlParams = new Vector();
		
		int i;
		double startqty;
		double usedqty;
		double remainingqty;
		
		String startQtySelect;
		
		sql = "";
		
		// These correlated subselects give each row the total received and the total administered
		// for its whole script UUID, covering every prescription row and log entry of the set, not
		// only this row. The row's remaining quantity is their difference.
		startQtySelect = ", (SELECT sum(prqtyreceived) as startqty  FROM prescription as pr2 WHERE pr2.prdistrict = ? AND pr2.prsidno = stsidno AND pr2.prscriptuuid = pr1.prscriptuuid) ";
		sqlParams.addElement(District);
		String usedQtySelect = ", (SELECT sum(pldosage) as usedqty FROM prescriptionlog where pldistrict = ? AND plsidno = pr1.prsidno AND plscriptuuid = pr1.prscriptuuid) ";
		sqlParams.addElement(District);
			
		// Columns are read by name in the row loop. strecnum and prrecnum are aliases for the
		// record numbers of the student row and the prescription row.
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
			// Each school code gets its own ? and is appended to sqlParams at once, which keeps
			// the bind order aligned. A list that contains 700, or an empty list, adds no school
			// filter.
			sql += " AND stschool in ("+placeholders(schools.size())+") ";
			sqlParams.addAll(schools);
		}
		
		//exclude students whose last day is before the current date
		sql += " AND (stldate is null or stldate >='"+currentDate.trim()+"')";
		
		//check the view type and prescription status
		if(viewActiveOnly)
		{
			// Active view: an unscheduled prescription must have begun by today and not yet have
			// expired. The script UUIDs are appended after the other values because their
			// placeholders sit at the end of this clause.
			sql += " AND (((prscheduled is null or prscheduled = 'false') and prbegindate <= '"+currentDate+"' AND prexpirationdate >= '"+currentDate+"')"+IncludeScriptUUID+")";
			sqlParams.addAll(scriptUUIDs);
		}
		else
		{
			// Full view: an unscheduled prescription qualifies when its begin date or its
			// expiration date lies inside the school-year window. The four dates bind in clause
			// order start, end, start, end, ahead of the UUIDs.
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
    	   // A scroll-insensitive statement is needed because the result is probed with first()
    	   // and then rewound with beforeFirst().
    	   ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    	   for(i=0;i<sqlParams.size();i++)
    		   ps.setString(i+1,(String)sqlParams.elementAt(i));
			rs = ps.executeQuery();
    	   
    	   // first() tells whether any row exists. beforeFirst() then rewinds, so the while loop
    	   // also visits the first row.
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
                   // Column 2 keeps the school code. Column 3 shows the sponsor name for that
                   // code, or the code again when the map has no entry.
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
					
                   // A prscheduled value starting with "t" marks a scheduled prescription. Any
                   // other value, including one that scrubs to empty, counts as unscheduled.
                   boolean Scheduled = false;
					String tempScheduled = StringUtil.scrub(rs.getString("prscheduled"));
					
					if(tempScheduled.startsWith("t"))
						Scheduled = true;
					
					// Quantity Remaining
					RemainingQty = "0.0";
					// getDouble yields 0 for an SQL NULL sum, so a script with no log entries
					// counts as nothing used. A read error is printed and leaves that amount at 0.
					// Example: received 30 and used 12.5 give 17.5.
					startqty = 0;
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
					// String.valueOf on a double includes a decimal point, so this keeps one
					// decimal digit by cutting, not rounding: 17.56 becomes "17.5" and 5.0 stays
					// "5.0".
					if(RemainingQty.contains("."))
					{
						RemainingQty = RemainingQty.substring(0,RemainingQty.indexOf(".")+2);
					}
					rowV.addElement(RemainingQty);

					// times per day, or PRN, or SCHED (Scheduled)
					String frequency = StringUtil.scrub(rs.getString("prfrequency"));

					// Scheduled prescriptions show "SCHED", an unscheduled frequency of "0" shows
					// "PRN", and any other frequency is shown as stored.
					if(Scheduled)
						frequency = "SCHED";
					else if(frequency.equals("0"))
						frequency = "PRN";
					rowV.addElement(frequency);

					
					// Scheduled rows leave administerQty and dosage blank because their amounts
					// live in medschedule rows. The raw prdosage and prdosagetype values still
					// appear in the later columns.
					if(Scheduled)
					{
						rowV.addElement("");
						rowV.addElement("");
					}
					else
					{
						// Unscheduled rows join the amount with the drug type, and the dosage
						// quantity with the dosage type, each pair separated by one space.
						rowV.addElement(StringUtil.scrub(rs.getString("prdosage"))+" "+StringUtil.scrub(rs.getString("prdrugtype")));
						rowV.addElement(StringUtil.scrub(rs.getString("prdosageqty"))+" "+StringUtil.scrub(rs.getString("prdosagetype")));
					}
					
					//values for scheduled and nonscheduled prescriptions
					rowV.addElement(getLastGiven(dlink,sa,District,StringUtil.scrub(rs.getString("stsidno")),StringUtil.scrub(rs.getString("prscriptuuid")),StringUtil.scrub(rs.getString("prprescriptionid")),""));
					// The lastgiven cell added just above is the latest administration of this
					// prescription ID within its script UUID, with no date cap. Status and
					// received date follow it.
					rowV.addElement(StringUtil.scrub(rs.getString("prstatus")));
					rowV.addElement(StringUtil.scrub(rs.getString("prreceiveddate")));
					
					// Scheduled rows also leave the begin and end dates blank, because their date
					// ranges are kept per medschedule row.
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
					// These raw columns repeat the stored values for every row, scheduled or not,
					// so the client has them even where the display columns are blank.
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
    		   // When nothing matches, one row of empty strings as wide as the header is added, so
    		   // the caller still gets a row to read.
    		   Vector rowV = new Vector();
    		   for(i=0;i<header.size();i++)
    			   rowV.addElement("");
    		   data.addElement(rowV);
    		   miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic.LoadMedicationTable()","No first element returned for the main table query.");
    	   }
       }
       catch(Exception e)
       {
    	   // On any failure the header is still set, and the rows built before the error are
    	   // returned.
    	   miscLogFile.log(sa.getUserName(),"heMedicationSystemLogic.LoadMedicationTable()","Error trying to build Medication System's main table.");
    	   miscLogFile.logStackTrace(sa.getUserName(),"heMedicationSystemLogic.LoadMedicationTable()",e.getMessage(),e.getStackTrace());
       }
       finally
       {
    	   // Under JDBC, closing the statement also closes its ResultSet, so rs needs no separate
    	   // close.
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
	
	
	/**
	 * Returns a comma-separated list of the distinct script UUIDs of scheduled prescriptions in a
	 * district that have at least one medschedule row in range, optionally limited to the given
	 * students. The range is today when viewActiveOnly is true, otherwise the school year of Year.
	 * With no rows, or on any error, the result is the empty string, which the callers treat as
	 * meaning no list.
	 */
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
			
			// The students arrive as a search-style list. formatCSV quotes it, csvValues strips
			// the quotes again, and sqlText doubles any inner quote before each value is written
			// back into the IN list. Either way 123,456 ends as prsidno in ('123','456').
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
			
			// The subquery ties each scheduled prescription to medschedule rows of the same
			// district, the same student (prsidno = mssidno) and a matching msuuid. Only
			// prescriptions with at least one such row in range are returned. In the active view
			// the schedule must span today, both ends inclusive.
			if(viewActiveOnly)
			{
				query += "(msstartdate <= '"+currentDate+"'"+" AND msenddate >= '"+currentDate+"')";
			}
			else // all scheduled meds whose schedule overlaps this year
			{
				// Year view: a schedule counts when it starts in the year, ends in the year, or
				// starts before and ends after it. For a 2017-18 year, a schedule from 06-01-2017
				// to 09-01-2018 passes only through the third test.
				query += "((msstartdate >= '"+StartDate+"' AND msstartdate <= '"+EndDate+"') OR "+
							"(msenddate >= '"+StartDate+"' AND msenddate <= '"+EndDate+"') OR "+
							"(msstartdate <= '"+StartDate+"' AND msenddate >= '"+EndDate+"'))";
			}
			// This closes the IN subquery opened above, after whichever date test was appended.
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
						// The first UUID goes in bare and each later one after a comma, so the
						// list has no leading or trailing comma. Empty UUIDs are skipped.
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
	
    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, so a'b becomes
     * a''b. null is passed through as null.
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }
	
	/**
	 * Splits on commas, trims each part, and removes one pair of surrounding single quotes while
	 * turning doubled quotes back into one. Example: 'A1', 'b''c' gives A1 and b'c. Parts without
	 * surrounding quotes, or shorter than two characters, are kept only trimmed.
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
	 * Returns count question marks joined by commas, such as ?,?,? for 3, and the empty string for
	 * 0. Both callers call it only for non-empty lists, since an empty IN () is not valid SQL.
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
	
	/**
	 * Turns a four-digit school-year code into the first and last day of that school year as
	 * MM-dd-yyyy strings, with element 0 the start and element 1 the end. The first two digits are
	 * the starting year and the rest the ending year, both placed after the century taken from
	 * today's date. Example: Year "1718" in a 2000s year gives 07-01-2017 and 06-30-2018. If any
	 * step throws, for example on a Year shorter than two characters, the vector comes back empty.
	 */
	public static Vector BuildYearStartEndDates(String Year)
	{
		if(getDebug())
			miscLogFile.log(" ","heMedicationSystemLogic",getLogicClass()+" BuildYearStartEndDates");
		
		Vector data = new Vector();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		try
		{
			String currentDate = sdf.format(new Date());
			
    	   String firstYr = Year.substring(0,2);
    	   String secondYr = Year.substring(2);
		   // Equal halves mean the code names only the ending year, so the start becomes one year
		   // less. "1818" gives 17 and 18, and "0909" gives 08 after the zero padding.
		   if(firstYr.equals(secondYr)) 
		   { // both halves are the same, so take the first year as the one before
				int testInt = Integer.parseInt(firstYr);
				testInt--;
				firstYr = String.valueOf(testInt);
				firstYr = StringUtil.scrub(firstYr);
				if(firstYr.length() < 2)
					firstYr = "0"+firstYr;
		   }
    	   // The century is read from today's MM/dd/yyyy text. For 03/15/2018 the last slash is at
    	   // index 5, and characters 6 and 7 give "20".
    	   int r = currentDate.lastIndexOf("/");
    	   String start = currentDate.substring(r+1,r+3); //the century digits of the four digit year
    	   
    	   String StartDate = "07-01-"+start+firstYr;
    	   String EndDate = "06-30-"+start+secondYr;
    	   
    	   data.addElement(StartDate);
    	   data.addElement(EndDate);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return(data);
	}

   /**
    * Returns whether the current user may act as a nurse, together with the
    * administer codes table and the effective end date.
    */
   public static PamsData isUserANurse( Connection con, HashMap<String, Object> params, secAdd sa )
   {
      if ( getDebug() )
      {
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic" , getLogicClass() + " isUserANurse" + " - params = " + params.toString() );
      }

      // build table to hold the return of this query.
      PamsData pd = new PamsData();
      Vector<String> header = new Vector<String>();
      // set the header...
      header.addElement( "isUserANurse" );
      header.addElement( "medication_administer_codes" );
      header.addElement( "enddate" );
      pd.set_HEADER( header );

      // set the rows for the table.
      Vector data = new Vector();
      Vector row = new Vector();

      // get an instance of the data access link...
      PCLDataLink dlink = new PCLDataLink( con );

      // username and userid both come from getStaffID(), so the district 900 test below passes
      // only when that single value is empty.
      String username = sa.getStaffID();
      String userid = sa.getStaffID();
      String teacherid = "";


      String schoolDistrictS = sa.getDistrict();
      boolean good = false;
      // Districts 009 and 031 skip the lookup and always count as nurses. Any other district needs
      // an adminpass row whose adid equals the staff id with profile S9 or D3. The district clause
      // is added only when the district is not empty.
      if ( !(schoolDistrictS.equals("009")) && !(schoolDistrictS.equals("031"))  )
      {
         String sql = "SELECT adid FROM adminpass where adid = ? and  (adprofile = 'S9' or adprofile = 'D3')  " +
               "and adid != '' ";
         if ( !schoolDistrictS.equals( "" ) )
         {
            sql += " and addistrict = ? ";
         }
         sql += "and adid is not null LIMIT 1 ";
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.isUserANurse()", sql );
   
         try
         {
            // The ternary picks the bind list that matches whether the addistrict clause was
            // added; the wrong list would leave a ? unbound or bind one too many.
            PreparedStatement ps = schoolDistrictS.equals( "" ) ? prepare( con, sql, userid ) : prepare( con, sql, userid, schoolDistrictS );
            ResultSet results = ps.executeQuery();
            if ( results.next() )
            {
               good = true;
            }
            else
            {
               good = false;
            }
            results.close();
            ps.close();
         }
         catch ( Exception e )
         {
            miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.isUserANurse()", e.getMessage(), e.getStackTrace() );
         }
      }
      else if ( schoolDistrictS.equals( "009" ) || schoolDistrictS.equals( "031" ) )
      {
         good = true;
      }

      // District 900 with an empty staff id counts as a nurse even when the lookup above found
      // nothing or failed.
      if ( schoolDistrictS.equals( "900" ) && ( username.equals( "" ) && userid.equals( "" ) ) )
      {
         good = true;
      }
      // The row follows the header: first the text "true" or "false" (not a Boolean), then the
      // medication_administer_codes table read through manReader, then the one-row EndDate table
      // from BuildEndData.
      if ( good )
      {
         row.addElement( "true" );
      }
      else
      {
         row.addElement( "false" );
      }

      /*
       * Start building table of Administer codes to return to the calling
       * method.
       */
      manReader mr = new manReader( sa );
      // Get the 'Administer to' table from the cached [manual] tables.
      PamsData adminTable = mr.getPamsData( "medication_administer_codes" );
      // Add the Administer Codes to the data client wants back.
      row.addElement( adminTable );

      // get the 'effective end date'
      row.addElement( BuildEndData( con, params, sa ) );
      // END - Build table...

      // add all rows to table...
      data.addElement( row );

      // add rows to table...
      pd.set_ROWS( data );

      return pd;
   }

   /* is user a Nurse (RN) */
   public static boolean isUserANurseRN( PCLDataLink dlink, String year, String district, secAdd sa )
   {
      // Returns true when pesitpos has a row for the school year with obj 118 and func 2134,
      // linked through ref to the personalinfo record of the staff id, and that obj is not empty.
      // The school-year text is "20" plus the first two digits of year, so "1718" becomes "2017".
      // With an empty district the personalinfo subquery is not limited by district. Any exception
      // is logged and gives false.
      boolean isRNNurse = false;

      try
      {
         // Parts of year used for obtaining 'SY String' used for building of SQL
         String yearStart = StringUtil.scrub( year.substring( 0, 2 ) );
         // build the 'SY String' used for building of SQL
         String currentHRYear = "20" + yearStart;

         sa.getStaffID();
         String userid = sa.getStaffID();

         // build the SQL string for looking up the record...
         String query = "select obj, func, ref from pesitpos where schoolyr = ? and obj = '118' and func = '2134' and " +
               "ref = (select recnum from personalinfo where pesid = ?";
         if ( !district.equals( "" ) )
         {
            query += " and pedistrict = ?";
         }
         query += ")";
         PreparedStatement ps = district.equals( "" )
               ? prepare( dlink.getConnection(), query, currentHRYear, userid )
               : prepare( dlink.getConnection(), query, currentHRYear, userid, district );
         ResultSet rs = ps.executeQuery();

         if ( rs.next() )
         {
            String object = StringUtil.scrub( rs.getString( "obj" ) );
            if ( !( object.equals( "" ) ) )
            {
               isRNNurse = true;
            }
         }
      }
      catch ( Exception e )
      {
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.isUserANurseRN()", "Error loading the administration schedule." );
         miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.isUserANurseRN()", e.getMessage(), e.getStackTrace() );
      }

      return isRNNurse;
   }

   /* is user a Nurse (RN) */

   /* Does student have current active IEP */
   public static boolean StudentHasActiveIEP( PCLDataLink dlink, String district, String sidno, Date selectedDate, secAdd sa )
   {
      // Builds isSped from the chosen date, the link's connection and the student id, and returns
      // its isIEPCurrent answer for that student. Any exception is logged and gives false.
      boolean hasActiveIEP = false;

      try
      {
         // Student IEP
         isSped checkIEP = new isSped( selectedDate, dlink.getConnection(), sidno );
         hasActiveIEP = checkIEP.isIEPCurrent( sidno );
      }
      catch ( Exception e )
      {
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.StudentHasActiveIEP()", "Error loading the administration schedule." );
         miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.StudentHasActiveIEP()", e.getMessage(), e.getStackTrace() );
      }

      return hasActiveIEP;
   }

   /* Does student have current active IEP */   
   
   /**
    * Flags a consultation as needed when the user is an RN nurse and the
    * student has a current IEP on the selected date.
    */
   public static PamsData checkForNeededConsultation( Connection con, HashMap<String, Object> params, secAdd sa )
   {
      // build table to hold the return of this query.
      PamsData result = new PamsData();
      Vector<String> header = new Vector<String>();
      // set the header...
      header.addElement( "result" );
      header.addElement( "message" );
      result.set_HEADER( header );

      // set the rows for the table.
      Vector data = new Vector();

      String AutoSelectConsult = "";
      String ErrorString = "";
      
      SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );      
      
      try
      {
         // get an instance of the data access link...
         PCLDataLink dlink = new PCLDataLink( con );

         // Year and District feed the RN test. SelectedDate is parsed as yyyy-MM-dd, and a missing
         // or unparsable value falls back to today for the IEP test.
         String Year = StringUtil.scrub((String) params.get( "Year" ));
         String District = StringUtil.scrub((String) params.get( "District" ));
         String Sidno = StringUtil.scrub((String) params.get( "Sidno" ));
         String selectedDate = StringUtil.scrub((String) params.get( "SelectedDate" ));
         
         boolean RNNurseUser = isUserANurseRN( dlink, Year, District, sa );
         Date testIEPDate = new Date();
         try
         {
            testIEPDate = sdf.parse( selectedDate );
         }
         catch ( Exception e )
         {
            testIEPDate = new Date();
         }
         boolean hasActiveIEP = StudentHasActiveIEP( dlink, District, Sidno, testIEPDate, sa );
         if ( RNNurseUser && hasActiveIEP )
         {
            AutoSelectConsult = "true";
         }
         else
         {
            miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.checkForNeededConsultation()", 
                  " not current iep   RNNurseUser: " + RNNurseUser + "   hasActiveIEP: " + hasActiveIEP );
         }
      }
      catch ( Exception e )
      {
         ErrorString = "e002587 " + e.getMessage();
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.checkForNeededConsultation()", "Error thrown during the check for needed consultation." );
         miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.checkForNeededConsultation()", e.getMessage(), e.getStackTrace() );
      }

      Vector row = new Vector();

      // The first cell is "needed" only when both tests passed, and empty otherwise. The second
      // cell stays empty unless an exception occurred, in which case it holds the code and the
      // exception message.
      if ( AutoSelectConsult.equals( "" ) )
      {
         row.addElement( "" );
      }
      else
      {
         row.addElement( "needed" );
      }
      row.addElement( ErrorString );

      data.addElement( row );

      // add rows to table...
      result.set_ROWS( data );

      return result;
   }

   /**
    * Returns one row holding today's date in the form "Mar 05, 2018" and the student's homeroom.
    * The homeroom comes from the first stu0001 row for the year, district and student id whose
    * leave date is null. A blank or "null" homeroom, or no row, gives "Not Assigned", and an
    * exception gives "N/A".
    */
   public static PamsData FinishBuildingPrescriptionReceipt( Connection con, HashMap< String, Object > params, secAdd sa )
   {
      PamsData result = new PamsData();
      Vector<String> header = new Vector<String>();
      header.addElement("TodaysDate");
      header.addElement("Homeroom");
      
      result.set_HEADER( header );

      // set the rows for the table.
      Vector data = new Vector();
      
      SimpleDateFormat sdf = new SimpleDateFormat();
      String dateformat = "MMM dd, yyyy";    
      sdf.applyPattern(dateformat);
      
      GregorianCalendar today = new GregorianCalendar();
      today.setTime( new Date() );
      String todaysDate = sdf.format( today.getTime() );
      
      Vector row = new Vector();
      row.addElement( todaysDate );
      
      String Year = StringUtil.scrub( (String) params.get( "Year" ) );
      String District = StringUtil.scrub( (String) params.get( "District" ) );
      String sidno = StringUtil.scrub( (String) params.get( "Sidno" ) );

      try
      {
         String homeroom = "Not Assigned";
         PCLDataLink dlink = new PCLDataLink( con );
           
         String sql = 
            " SELECT stlname, stfname, stmidname, sthomeroom, stgrade, stschool FROM stu0001 WHERE styear = ? " +
               "and stdistrict = ? AND stsidno = ? " +
               "AND stldate is null ";
         PreparedStatement ps = prepare( con, sql, Year, District, sidno );
         ResultSet rs = ps.executeQuery();
         if ( rs.next() )
         {
            // Get homeroom For 1st Student Found for us to use...
            homeroom = StringUtil.scrub( rs.getString( "sthomeroom" ) );

            if ( ( homeroom == null ) || homeroom.equals("") || homeroom.equals( "null" ) )
            {
               homeroom = "Not Assigned";
            }
            
            row.addElement( homeroom );
         }
         else
         {
            // If nothing was found, set homeroom to 'Not Assigned'
            row.addElement( homeroom );
         }
      }
      catch( Exception e )
      {
         row.addElement( "N/A" );
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.FinishBuildingPrescriptionReceipt()", "Error trying to build Medication System's main table." );
         miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.FinishBuildingPrescriptionReceipt()", e.getMessage(), e.getStackTrace() );
      }

 
      data.addElement( row );
      
      result.set_ROWS( data );

 
      return result;
   }

   /**
    * Adds a bare prescription row for a new OTC medication name in the district. The result is one
    * row of "success" or "failed" with the error text, which is empty on success.
    */
   private static PamsData SaveNewOTCMed(Connection con, HashMap<String, Object> params, secAdd sa)
   {
      // build table to hold the return of this query.
      PamsData result = new PamsData();
      Vector<String> header = new Vector<String>();
      // set the header...
      header.addElement("result");
      header.addElement("message");
      result.set_HEADER(header);

      String ErrorString = "";

      // set the rows for the table.
      Vector data = new Vector();

      try
      {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today's yyyy-MM-dd date fills all five date columns. prcreatedate instead gets
        // Date.toString() text, and prcreatewho gets the staff id.
        String today = sdf.format(new Date());

        // get an instance of the data access link...
        PCLDataLink dlink = new PCLDataLink(con);

        String NurseName = StringUtil.scrub(sa.getLastName()) + ", " + StringUtil.scrub(sa.getFirstName());
        String NurseID = StringUtil.scrub(sa.getStaffID());        
        String District = StringUtil.scrub((String) params.get("District"));
        String medicationName = StringUtil.scrub((String) params.get("NewOTCMed"));

        String query = 
          "insert into prescription (prdistrict, prname, prdateprescribed, prmedexpirationdate, prreceiveddate, prbegindate, prexpirationdate, prloggingnurse, prwitnessedbynurse, prreceivingnurse, prcreatedate, prcreatewho) " +
          "values (?, ?, " +
          "?, ?, ?, ?, ?, " +
          "?, ?, ?, " +
          "?, ?)";
        // The twelve values follow the column list in order. The "Last, First" name from sa fills
        // the logging, witnessing and receiving nurse columns alike.
        PreparedStatement ps = prepare(con, query, District, medicationName,
          today, today, today, today, today,
          NurseName, NurseName, NurseName,
          new Date().toString(), NurseID);
        ps.executeUpdate();
        ps.close();
      }
      catch (Exception e)
      {
        ErrorString = "Error thrown during the New OTC Medication save: " + e.getMessage();
        miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.SaveNewOTCMed()", e.getMessage(), e.getStackTrace());
      }

      Vector row = new Vector();

      if (!ErrorString.equals(""))
      {

        row.addElement("failed");
      }
      else
      {
        row.addElement("success");
      }
      row.addElement(ErrorString);

      data.addElement(row);

      // add rows to table...
      result.set_ROWS(data);

      return result;
   }

   /**
    * Raises prqtyreceived of one prescription row, found by its recnum, by the
    * QtyToAddMoreToActive amount. A missing row gives the code e002588. A non-numeric amount or an
    * SQL error gives e002589 with the exception message.
    */
   private static PamsData AddMoreToActiveAction(Connection con, HashMap<String, Object> params, secAdd sa)
   {
     // build table to hold the return of this query.
     PamsData result = new PamsData();
     Vector<String> header = new Vector<String>();
     // set the header...
     header.addElement("result");
     header.addElement("message");
     result.set_HEADER(header);

     String ErrorString = "";

     // set the rows for the table.
     Vector data = new Vector();     
     
    try
    {
     // get an instance of the data access link...
     PCLDataLink dlink = new PCLDataLink(con);
       
     String prRecnum = StringUtil.scrub((String) params.get("prrecnum"));
     String toAddQty = StringUtil.scrub((String) params.get("QtyToAddMoreToActive"));      

     String query =
       "select prname, prqtyreceived from prescription where recnum = ?";

     PreparedStatement ps = prepare( con, query, prRecnum );
     ResultSet rs = ps.executeQuery();
     if ( rs.next() )
     {   
       String prqtyreceived = StringUtil.scrub(rs.getString( "prqtyreceived" ));
       double received = 0.0;
       // An empty or "0" stored quantity counts as 0, and an empty amount to add counts as 0 too.
       if ( !prqtyreceived.equals("0") && !prqtyreceived.equals("") )
       {
         received = Double.parseDouble(prqtyreceived);
       }
       if( toAddQty.equals("") )
       {
         toAddQty = "0";
       }
       double addition = Double.parseDouble(toAddQty);
       double total = received + addition;
       
       String updateQ =  
         "update prescription set prqtyreceived = ? where recnum = ?";
       // The new total is written as the text of a double, so 10 plus 5 is stored as "15.0".
       PreparedStatement ups = prepare(con, updateQ, String.valueOf(total), prRecnum);
       ups.executeUpdate();
       ups.close();
     }
     else
     {
       ErrorString = "e002588";
     }
   }
   catch (Exception e)
   {
     ErrorString = "e002589 " + e.getMessage();
     miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.SavePrescriptionRecord()", e.getMessage(), e.getStackTrace());
   }

   Vector row = new Vector();

   if (!ErrorString.equals(""))
   {

     row.addElement("failed");
   }
   else
   {
     row.addElement("success");
   }
   row.addElement(ErrorString);

   data.addElement(row);

   // add rows to table...
   result.set_ROWS(data);

   return result;
 }   

 /**
  * Returns the quantity received minus the quantity administered for the
  * matching prescriptions within the given school year.
  */
 public static String getQtyRemaining(PCLDataLink dlink, secAdd sa, String Year, String District, String prSidno, String prName, String adminQty, String Dosage, String Route, String DrugType)
 {
   if (getDebug())
   {
     miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " getQtyRemaining");
   }

   // Both sums are limited to prescription rows of this student and name with the same dosage,
   // dosage quantity, route and drug type, whose begin date lies in the school year. The
   // administered sum also keeps only log rows for this student administered within that year. The
   // result is the text of received minus used, such as "7.5".
   double startqty = 0.0;
   double usedqty = 0.0;

   Vector temp = BuildYearStartEndDates(Year);
   String StartDate = StringUtil.scrub( (String) temp.elementAt( 0 ) );
   String EndDate = StringUtil.scrub( (String) temp.elementAt( 1 ) );

   String sql =  
     " SELECT sum(prqtyreceived) as startqty " + " FROM prescription " + "WHERE prsidno = ? " +
       "AND prname = ? and prdistrict = ? AND (prbegindate >= ? " +
       "AND prbegindate <= ?) " + "and prdosage = ? and prdosageqty = ? " +
       "and prroute = ? and prdrugtype = ? ";
   
   if ( getDebug() )
   {
     miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic", sql );
   }

   try
   {
     // The nine values bind in the order of the nine ? marks: student, name, district, year start,
     // year end, dosage, dosage quantity, route and drug type.
     PreparedStatement ps = prepare( dlink.getConnection(), sql, prSidno, prName, District, StartDate, EndDate,
       adminQty, Dosage, Route, DrugType );
     ResultSet rs = ps.executeQuery();
     if ( rs.next() )
     {
       String line = rs.getString( "startqty" );
       if ( ( line == null ) || ( line.equals( "" ) ) )
       {
         line = "0";
       }

       startqty = Double.parseDouble( line );
     }
   }
   catch ( Exception e )
   {
     miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", "error at getQtyRemaining(" + sql + ") " + e.toString() );
     miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", e.getMessage(), e.getStackTrace() );
   }

   sql = 
     " SELECT sum(pldosage) as usedqty " + " FROM prescriptionlog " +
       " WHERE plprescriptionid in (SELECT prprescriptionID FROM prescription WHERE prsidno = ? " +
       "AND prname = ? and prdistrict = ? AND (prbegindate >= ? " +
       "AND prbegindate <= ?) " + "and prdosage = ? and prdosageqty = ? " + 
       "and prroute = ? and prdrugtype = ?) and plsidno = ? " + 
       "AND (pladministered >= ? AND pladministered <= ?) " +
       "and pldistrict = ?";

   if ( getDebug() )
   {
     miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic", sql );
   }

   try
   {
     // Thirteen values: the nine of the inner select again, then the student, the year bounds for
     // pladministered, and the district.
     PreparedStatement ps = prepare( dlink.getConnection(), sql, prSidno, prName, District, StartDate, EndDate,
       adminQty, Dosage, Route, DrugType, prSidno, StartDate, EndDate, District );
     ResultSet rs = ps.executeQuery();
     if ( rs.next() )
     {
       String line = rs.getString("usedqty");
       if ((line == null) || (line.equals("")))
       {
         line = "0";
       }
       usedqty = Double.parseDouble(line);
     }
   }
   catch ( SQLException sqle )
   {
    miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", "error at getQtyRemaining(" + sql + ") " + sqle.toString() );
     miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", sqle.getMessage(), sqle.getStackTrace() );
   }
   catch (Exception e)
   {
     // do nothing...
   }

   // Either sum that failed stays at 0. For the second query only an SQLException is logged; any
   // other exception, such as an unparsable sum, is dropped silently.
   if (getDebug())
   {
     miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic", " this is the total on hand: " + startqty + " - " + usedqty + " = " + (startqty - usedqty) );
   }

   return String.valueOf(startqty - usedqty);
 }

 /**
  * Returns the quantity received minus the quantity administered for the
  * prescription with the given script UUID.
  */
 public static String getQtyRemaining(PCLDataLink dlink, secAdd sa, String Year, String District, String prSidno, String ScriptUUID )
 {
   // Total on hand for a whole script UUID: every received quantity of the student's prescriptions
   // with that UUID minus every logged dosage with that UUID, with no year limit. Example: rows
   // received 30 and 20, with logs totalling 12.5, give "37.5". A failed query is logged and
   // leaves its sum at 0.
   double startqty = 0.0;
   double usedqty = 0.0;
   
   String sql = "";
    
   try
   {
     sql = 
       "SELECT sum(prqtyreceived) as startqty FROM prescription WHERE prdistrict = ? and prsidno = ? and prscriptuuid = ?";
     
     PreparedStatement ps = prepare( dlink.getConnection(), sql, District, prSidno, ScriptUUID );
     ResultSet rs = ps.executeQuery();
     if ( rs.next() )
     {       
       String line = rs.getString( "startqty" );
       if ( ( line == null ) || ( line.equals( "" ) ) )
       {
         line = "0";
       }
       
       startqty = Double.parseDouble( line );
     }
   }
   catch ( Exception e )
   {
     miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", "error at getQtyRemaining(" + sql + ")" );
     miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", e.getMessage(), e.getStackTrace() );
   }  
  
   try
   {
     sql = 
       " SELECT sum(pldosage) as usedqty FROM prescriptionlog WHERE pldistrict = ? and plsidno = ? and plscriptuuid = ?";
  
     PreparedStatement ps = prepare( dlink.getConnection(), sql, District, prSidno, ScriptUUID );
     ResultSet rs = ps.executeQuery();
     if ( rs.next() )
     {
       String line = rs.getString("usedqty");
       if ((line == null) || (line.equals("")))
       {
         line = "0";
       }
       usedqty = Double.parseDouble(line);
     }
   }
   catch ( Exception e )
   {
     miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", "error at getQtyRemaining(" + sql + ")" );
     miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", e.getMessage(), e.getStackTrace() );
   }
   
   return String.valueOf(startqty - usedqty);
   
  }

  /**
   * Creates a plain forward-only statement and binds each value as a string in the order given,
   * position 1 first. Callers pass exactly one value per ? in the text.
   */
  private static PreparedStatement prepare( Connection con, String sql, String... values ) throws SQLException
  {
    PreparedStatement ps = con.prepareStatement( sql );
    for ( int i = 0; i < values.length; i++ )
    {
      ps.setString( i + 1, values[i] );
    }
    return ps;
  }

    /**
     * Quantity left on one prescription ID for the student: received on rows whose begin date lies
     * in the school year, minus logged dosages administered within the year. The values are
     * escaped with sqlText and written into the SQL text.
     */
    public static double getPresQtyRemaining(PCLDataLink dlink, secAdd sa, 
        String Year, String District, String Sidno, String prescriptionID,
        String adminQty, String Dosage, String Route, String DrugType) {

            double startqty = 0;
            double usedqty = 0;

            Vector temp = BuildYearStartEndDates(Year);

            String sql = "";
            String StartDate = StringUtil.scrub((String) temp.elementAt(0));
            String EndDate = StringUtil.scrub((String) temp.elementAt(1));

            sql = " SELECT sum(prqtyreceived) as prqtyreceived  FROM prescription  WHERE prprescriptionid = '" +
                    sqlText(prescriptionID) + "' AND prsidno = '" + sqlText(Sidno) + "' and prdistrict = '" + sqlText(District) + "'" +
                    " AND (prbegindate >= '" + sqlText(StartDate) + "' AND prbegindate <= '" + sqlText(EndDate) + "')";


            try {
                ResultSet rs = dlink.executeQuery(sql, true);
                rs.beforeFirst();
                // An aggregate query returns one row, so the loop reads it once, and a NULL sum
                // becomes 0.
                while(rs.next()){
                    String line = rs.getString("prqtyreceived");
                    if (line == null || line.equals("")) {
                        line = "0";
                    }
                    startqty = Double.parseDouble(line);
                }
            }catch(SQLException sqle){
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()",
                    "error at getPresQtyRemaining(" + prescriptionID + ") " + sqle.toString());
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()", sqle.getMessage(), sqle.getStackTrace());
            }

            sql = " SELECT sum(pldosage) as pldosage  FROM prescriptionlog  WHERE plprescriptionid = '" +
                    sqlText(prescriptionID) + "' AND plsidno = '" + sqlText(Sidno) + "' and pldistrict = '" + sqlText(District) + "'" +
                    " AND (pladministered >= '" + sqlText(StartDate) + "' AND pladministered <= '" + sqlText(EndDate) + "')";


            try {
                ResultSet rs = dlink.executeQuery(sql, true);
                rs.beforeFirst();
                while(rs.next()){
                     String line = rs.getString("pldosage");
                    if (line == null || line.equals("")) {
                        line = "0";
                    }
                     usedqty = Double.parseDouble(line);
                }

               // if nothing was used, query again with the Sidno clause moved to the end
               if (usedqty < 1) {
                    sql = " SELECT sum(pldosage) as pldosage  FROM prescriptionlog  WHERE plprescriptionid = '" +
                        sqlText(prescriptionID) + "' and pldistrict = '" + sqlText(District) + "'" +
                        " AND (pladministered >= '" + sqlText(StartDate) + "' AND pladministered <= '" + sqlText(EndDate) + "') AND plsidno = '" + sqlText(Sidno) + "'" ;

                    ResultSet rs2 = dlink.executeQuery(sql, true);
                    rs2.beforeFirst();
                    while(rs2.next()){
                        String line = rs2.getString("pldosage");
                        if (line == null || line.equals("")) {
                            line = "0";
                        }
                        usedqty = Double.parseDouble(line);
                    }
               }
            }catch(SQLException sqle){
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()",
                    "error at getPresQtyRemaining(" + prescriptionID + ") " + sqle.toString());
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()", sqle.getMessage(), sqle.getStackTrace());
            }

        return startqty - usedqty;
    }

    /**
     * Quantity left on one prescription ID within one script UUID, with no date limit: summed
     * prqtyreceived of the matching prescription rows minus summed pldosage of the matching log
     * rows. ValidatePrescriptionStatus and cmdAdminister_actionPerformed use it to see which
     * prescription of a set still has stock. A failed query is logged and leaves its sum at 0, so
     * a failed received sum can yield a negative result.
     */
    public static double getPresQtyRemaining(PCLDataLink dlink, secAdd sa,
        String Year, String District, String Sidno, String ScriptUUID, String prescriptionID) {

        double startqty = 0;
        double usedqty = 0;

        Vector temp = BuildYearStartEndDates(Year);
        StringUtil.scrub((String) temp.elementAt(0));
        StringUtil.scrub((String) temp.elementAt(1));
        ResultSet rs;
        String sql = "";

        try {
            sql = "SELECT sum(prqtyreceived) as startqty FROM prescription WHERE prdistrict = '" + sqlText(District) +
                "' and prsidno = '" + sqlText(Sidno) +
                "' and prprescriptionid = '" + sqlText(prescriptionID) + "' and prscriptuuid = '" + sqlText(ScriptUUID) + "'";
            rs = dlink.executeQuery(sql, true);
            // rs.first() moves to the single aggregate row; when there is no row startqty stays 0.
            if (rs.first()) {
                String line = rs.getString("startqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                startqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()",
                "error at getPresQtyRemaining(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()", e.getMessage(), e.getStackTrace());
        }

        try {
            sql = "SELECT sum(pldosage) as usedqty FROM prescriptionlog WHERE pldistrict = '" + sqlText(District) +
                "' AND plsidno = '" + sqlText(Sidno) + "' and plprescriptionid = '" + sqlText(prescriptionID) + "' and plscriptuuid = '" + sqlText(ScriptUUID) + "'";
            rs = dlink.executeQuery(sql, true);
            if (rs.first()) {
                String line = rs.getString("usedqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                usedqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()",
                "error at getPresQtyRemaining(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()", e.getMessage(), e.getStackTrace());
        }
        return startqty - usedqty;
    }

    /**
     * Works like the year-bounded getPresQtyRemaining, but a non-empty EvaluationDate replaces the
     * school-year end for both sums. Only quantities received with a begin date up to that date,
     * and doses administered up to it, are counted.
     */
    public static double getQtyOnHandByDate(PCLDataLink dlink, secAdd sa,
        String Year, String District, String EvaluationDate, String Sidno, 
        String prescriptionID, String adminQty, String Dosage, String Route, String DrugType) {

            double startqty = 0;
            double usedqty = 0;

			// If the evaluation date is set then we need to use that as the end date
            Vector temp = BuildYearStartEndDates(Year);

            String sql = "";
            String StartDate = StringUtil.scrub((String) temp.elementAt(0));
            String EndDate = StringUtil.scrub((String) temp.elementAt(1));

			// EvaluationDate is used as given, while the start bound keeps the MM-dd-yyyy form
			// from BuildYearStartEndDates.
			if (!EvaluationDate.equals("")) {
				EndDate = EvaluationDate;
			}

            sql = " SELECT sum(prqtyreceived) as prqtyreceived  FROM prescription  WHERE prprescriptionid = '" +
                    sqlText(prescriptionID) + "' AND prsidno = '" + sqlText(Sidno) + "' and prdistrict = '" + sqlText(District) + "'" +
                    " AND (prbegindate >= '" + sqlText(StartDate) + "' AND prbegindate <= '" + sqlText(EndDate) + "')";


            if (getDebug()) {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", sql);
			}
						
            try {
                ResultSet rs = dlink.executeQuery(sql, true);
                rs.beforeFirst();
                while(rs.next()){
                    String line = rs.getString("prqtyreceived");
                    if (line == null || line.equals("")) {
                        line = "0";
                    }
                    startqty = Double.parseDouble(line);
                }
            }catch(SQLException sqle){
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()",
                    "error at getQtyOnHandByDate(" + prescriptionID + ") " + sqle.toString());
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()", sqle.getMessage(), sqle.getStackTrace());
            }

            sql = " SELECT sum(pldosage) as pldosage  FROM prescriptionlog  WHERE plprescriptionid = '" +
                    sqlText(prescriptionID) + "' AND plsidno = '" + sqlText(Sidno) + "' and pldistrict = '" + sqlText(District) + "'" +
                    " AND (pladministered >= '" + sqlText(StartDate) + "' AND pladministered <= '" + sqlText(EndDate) + "')";

            if (getDebug()) {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", sql);
			}
            try {
                ResultSet rs = dlink.executeQuery(sql, true);
                rs.beforeFirst();
                while(rs.next()){
                     String line = rs.getString("pldosage");
                    if (line == null || line.equals("")) {
                        line = "0";
                    }
                     usedqty = Double.parseDouble(line);
                }

               // if nothing was used, query again with the Sidno clause moved to the end
               if (usedqty < 1) {
                    sql = " SELECT sum(pldosage) as pldosage  FROM prescriptionlog  WHERE plprescriptionid = '" +
                        sqlText(prescriptionID) + "' and pldistrict = '" + sqlText(District) + "'" +
                        " AND (pladministered >= '" + sqlText(StartDate) + "' AND pladministered <= '" + sqlText(EndDate) + "') AND plsidno = '" + sqlText(Sidno) + "'" ;
                    if (getDebug()) {
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", sql);
					}

                    ResultSet rs2 = dlink.executeQuery(sql, true);
                    rs2.beforeFirst();
                    while(rs2.next()){
                        String line = rs2.getString("pldosage");
                        if (line == null || line.equals("")) {
                            line = "0";
                        }
                        usedqty = Double.parseDouble(line);
                    }
               }
            }catch(SQLException sqle){
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()",
                    "error at getQtyOnHandByDate(" + prescriptionID + ") " + sqle.toString());
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()", sqle.getMessage(), sqle.getStackTrace());
            }

        return startqty - usedqty;
    }

    /**
     * On-hand quantity of one prescription of a script as of a date. The received sum has no date
     * limit. Only the administered sum is cut at EndDate, which is the school-year end unless
     * EvaluationDate is non-empty. StudentHistory passes the user's chosen date, or an empty
     * string for the year end. Example: received 60 and doses logged up to the date totalling 18
     * give 42.
     */
    public static double getQtyOnHandByDate(PCLDataLink dlink, secAdd sa,
        String Year, String District, String Sidno, String ScriptUUID, 
        String prescriptionID, String EvaluationDate) {

        double startqty = 0;
        double usedqty = 0;

        Vector temp = BuildYearStartEndDates(Year);
        StringUtil.scrub((String) temp.elementAt(0));
        String EndDate = StringUtil.scrub((String) temp.elementAt(1));
		
        ResultSet rs;
        String sql = "";
		
		if (!EvaluationDate.equals("")) {
			EndDate = EvaluationDate;
		}

        //First get the quantity received
        try {
            sql = "SELECT sum(prqtyreceived) as startqty FROM prescription WHERE prdistrict = '" + sqlText(District) +
                "' and prsidno = '" + sqlText(Sidno) + "' and prscriptuuid = '" + sqlText(ScriptUUID) + "' and prprescriptionid = '" + sqlText(prescriptionID) + "'";
            rs = dlink.executeQuery(sql, true);
            if (rs.first()) {
                String line = rs.getString("startqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                startqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()",
                "error at getQtyOnHandByDate(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()", e.getMessage(), e.getStackTrace());
        }

        //Now get the quantity administered up to the end date
        try {
            // Only the administered side is cut at EndDate, so a refill received after the
            // evaluation date still counts as received.
            sql = "SELECT sum(pldosage) as usedqty FROM prescriptionlog WHERE pldistrict = '" + sqlText(District) +
                "' AND plsidno = '" + sqlText(Sidno) + "' and plscriptuuid = '" + sqlText(ScriptUUID) + "' and plprescriptionid = '" + sqlText(prescriptionID) + "'" +
                " AND pladministered <= '" + sqlText(EndDate) + "'";
            rs = dlink.executeQuery(sql, true);
            if (rs.first()) {
                String line = rs.getString("usedqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                usedqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()",
                "error at getQtyOnHandByDate(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()", e.getMessage(), e.getStackTrace());
        }
        return startqty - usedqty;
    }

    /**
     * Sum of prqtyreceived for a student's script UUID, limited to rows received on or before
     * EvaluationDate when that is non-empty. A failed query is logged and returns 0.
     */
    public static double getQtyReceivedByDate(PCLDataLink dlink, secAdd sa, 
        String District, String Sidno, String ScriptUUID, String EvaluationDate){

        double startqty = 0;
		
        ResultSet rs;
        String sql = "";
		
        //Get the quantity received
        try {
				sql = "SELECT sum(prqtyreceived) as startqty FROM prescription WHERE prdistrict = '" + sqlText(District) +
                "' and prsidno = '" + sqlText(Sidno) + "' and prscriptuuid = '" + sqlText(ScriptUUID) + "'" ;
			if (!EvaluationDate.equals("")) {
				sql += " and prreceiveddate <= '" + sqlText(EvaluationDate) + "'";
			}

            rs = dlink.executeQuery(sql, true);
            if (rs.first()) {
                String line = rs.getString("startqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                startqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyRecievedByDate()",
                "error at getQtyRecievedByDate(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyRecievedByDate()", e.getMessage(), e.getStackTrace());
        }
		
        return startqty;
    }

    /**
     * Sum of logged dosages for a script UUID up to a point in time. A failed query is logged and
     * returns 0.
     */
    public static double getQtyAdministeredAsOfDateTime(PCLDataLink dlink, secAdd sa, 
        String District, String Sidno, String ScriptUUID, 
        String EvaluationDate, String EvaluationTime) {
		
		
        double usedqty = 0;

        String sql = "";

        //Get the quantity administered up to the evaluation date and time
        try {
            sql = " SELECT sum(pldosage) as usedqty FROM prescriptionlog" +
                " WHERE pldistrict = '" + sqlText(District) + "' " +
                "and plsidno = '" + sqlText(Sidno) + "' " +
                "and plscriptuuid = '" + sqlText(ScriptUUID) + "'" ;
	
			// With both date and time, a row counts if it was administered on an earlier day, or
			// on that day at or before the time. For 10:30, a dose at 10:15 that day counts and
			// one at 11:00 does not. With only a date the whole day counts, and with no date every
			// row counts.
			if (!EvaluationDate.equals("") && !EvaluationTime.equals("")) {
					sql += " and (" + 
					"pladministered < '" + sqlText(EvaluationDate) + "' " + 
					"OR (pladministered = '" + sqlText(EvaluationDate) + "' and pladministeredtime <= '" + sqlText(EvaluationTime) + "')" +
					")";
            } else if (!EvaluationDate.equals("")) {
				sql += " and pladministered <= '" + sqlText(EvaluationDate) + "'";
			}

            ResultSet rs = dlink.executeQuery(sql, true);
            if (rs.first()) {
                String line = rs.getString("usedqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                usedqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyAdministeredAsOfDateTime()",
                "error at getQtyAdministeredAsOfDateTime(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyAdministeredAsOfDateTime()", e.getMessage(), e.getStackTrace());
        }
		
        return usedqty;
    }

    /**
     * Returns the latest administration of one prescription of a script as "yyyy-MM-dd HH:MI"
     * text, or the empty string when there is none or the query fails. Only pltype '0' rows count;
     * insertPrescriptionLog writes that type for administrations and '1' for end-of-year actions.
     */
    private static String getLastGiven(PCLDataLink dlink, secAdd sa, 
        String District, String Sidno, String ScriptUUID, String prescriptionID, 
        String EvaluationDate) {

        if (getDebug()) { miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " getLastGiven"); }

        String lastDate = "";

		String dateConstraint = "";

		// A non-empty EvaluationDate leaves out entries administered after that date.
		if (!EvaluationDate.equals("")) {
			dateConstraint = " and pladministered <= '" + sqlText(EvaluationDate) + "'";
		}

        String sql = " SELECT to_char(pladministered,'yyyy-MM-dd') || ' ' || to_char(pladministeredtime,'HH24:MI') as pladministered FROM prescriptionlog" +
            " WHERE plprescriptionid = '" + sqlText(prescriptionID) + "' and pldistrict = '" + sqlText(District) + "'" +
            " and plsidno = '" + sqlText(Sidno) + "' and plscriptuuid = '" + sqlText(ScriptUUID) + "'" +
            " AND pltype = '0'" +
            dateConstraint +
            " ORDER BY pladministered desc" +
            " LIMIT 1 " ;
        // LIMIT 1 after the descending order returns at most one row, and the loop keeps that
        // row's value.
        try {
            ResultSet rs = dlink.executeQuery(sql, true);
            rs.beforeFirst();
            while(rs.next()){
                lastDate = StringUtil.scrub(rs.getString("pladministered"));
            }
        }catch(Exception e){
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getLastGiven()",
                    "error at getLastGiven(" + prescriptionID + ") " + e.toString());
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getLastGiven()", e.getMessage(), e.getStackTrace());
        }
        return lastDate;
    }

    /**
     * Maps each sponsor school code of the year and district to its name. Rows are ordered by code
     * and then name, and put() overwrites, so a code listed with several names keeps the name that
     * sorts last. Errors are logged, and whatever was collected is returned.
     */
    public static HashMap BuildSchoolList(PCLDataLink dlink, secAdd sa, String Year, String District) {

        if (getDebug()) { miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " BuildSchoolList"); }

        HashMap schMap = new HashMap();

        try{
            String sql = "select distinct spschool, spname from sponsor where spyear = '" + sqlText(Year) +
                "' and spdistrict = '" + sqlText(District) + "' order by spschool, spname";


            ResultSet rs = dlink.executeQuery(sql);


            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    schMap.put(StringUtil.scrub(rs.getString("spschool")),
                        StringUtil.scrub(rs.getString("spname")));
                }
            }
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.BuildSchoolList()", e.getMessage(), e.getStackTrace());
        }
        return schMap;
    }

    /**
     * Returns a one-column EndDate table whose single cell is a Date. The value is the clend of
     * the district-wide calendar row (school 700) of type 10. When there is no such row, it is May
     * 30 of "20" plus the last two digits of Year, so "1718" gives 05/30/2018. On an exception the
     * value stays the current date.
     */
    private static PamsData BuildEndData(Connection con, HashMap params, secAdd sa) {

        if (getDebug()) { miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " BuildEndData"); }

        PCLDataLink dlink = new PCLDataLink(con);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        PamsData result = new PamsData();
        Vector ResultData = new Vector();
        Vector ResultHeader = new Vector();
        ResultHeader.addElement("EndDate");

        String Year = params.get("Year").toString();
        String District = params.get("District").toString();
        String EndDate = "";
        Date EndDateObject = new Date();


        try {
            String sql = " SELECT clend  FROM calendar  WHERE clyear = '"  + sqlText(Year) + "' " +
                " AND clschool = '700' and cldistrict = '" + sqlText(District) + "' " +
                " AND cltype = '10' " +
                " LIMIT 1 " ;
            ResultSet rs = dlink.executeQuery(sql);
            // getDate gives the Date object put in the row; the string copy is used only for the
            // fallback parse.
            if (rs.first()) {
                EndDate = StringUtil.scrub(rs.getString("clend"));
                EndDateObject = rs.getDate("clend");
            } else {
                // The fallback text is parsed with the MM/dd/yyyy pattern, so it has to keep that
                // form.
                EndDate = "05/30/20" + Year.substring(2);
                EndDateObject = sdf.parse(EndDate);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.BuildDrAndMedicationData()",
                    "Error retrieving the school calendar end date.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.BuildDrAndMedicationData()", e.getMessage(), e.getStackTrace());

        }

        Vector row = new Vector();
        row.addElement(EndDateObject);
        ResultData.addElement(row);
        result.set_HEADER(ResultHeader);
        result.set_ROWS(ResultData);

        return result;
    }

	/**
	 * Saves one prescription from the first row of the "updatedata" table. It checks permissions,
	 * builds or loads the student and the prescription, copies the form fields, decides status and
	 * approval, and saves through the student object. After a successful save it may update the
	 * rest of the prescription's set, saves the schedule rows, revalidates the script's statuses
	 * and may log a consultation. The result is one row whose first cell is "" on success or an
	 * error or warning text, and whose second cell is null.
	 */
	private static PamsData SavePrescriptionRecord(Connection con, HashMap param, secAdd sa)
		{
			if (getDebug())
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " SavePrescriptionRecord");

            PCLDataLink dlink = new PCLDataLink(con);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			Date changeDate = new Date();
			String changeD = "";
			String changeTimeS = "";
			String outTimeS = "";
			HashMap<String,String> actionHM = new HashMap<>();
			// The "actions" map comes from getActionPermission, with keys "Medication.<action>"
			// and permission text as values. Without it neither action entry is present.
			if (param.containsKey("actions")){
				actionHM = (HashMap)param.get("actions");
			}
			boolean administermedication = true;
			boolean hasadministermedication = false;
			// Administering counts as allowed unless its permission text contains "Read" or is
			// empty.
			if(actionHM.containsKey("Medication.Administer Medications")) {
				hasadministermedication = true;
				String AdminActionAllowed = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(actionHM.get("Medication.Administer Medications"));
				if (AdminActionAllowed.contains("Read") || AdminActionAllowed.equals("")){
					administermedication= false;
				}
			}
			boolean editPrescription = true;
			boolean haseditPrescription = false;
			// Editing prescriptions counts as allowed unless its permission text contains "Read
			// Only" or is empty.
			if(actionHM.containsKey("Medication.Prescription")) {
				haseditPrescription = true;
				String PresciptionAllowed = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(actionHM.get("Medication.Prescription"));
				if (PresciptionAllowed.contains("Read Only") || PresciptionAllowed.equals("")){
					editPrescription= false;
				}
			}
			long ONE_MINUTE_IN_MILLIS=60000;
			// changeD and changeTimeS record the current moment, and outTimeS is fifteen minutes
			// later, so 10:50:00 gives 11:05:00 and 23:50:00 gives 00:05:00.
			try {
				changeD = sdf.format(changeDate);
				changeTimeS = sdf2.format(changeDate);
				Date afterAddingMins=new Date(changeDate.getTime() + (15 * ONE_MINUTE_IN_MILLIS));
				outTimeS =sdf2.format(afterAddingMins);
			} catch (Exception e) {
				Date tempdate = new Date();
				changeD = sdf.format(tempdate);
				changeTimeS = sdf2.format(tempdate);
				Date afterAddingMins=new Date(tempdate.getTime() + (15 * ONE_MINUTE_IN_MILLIS));
				outTimeS =sdf2.format(afterAddingMins);
			}
			// The staff id is recorded as cocreatewho on the consultation row; an empty id is
			// recorded as NOLOGIN.
			String changeWho = StringUtil.scrub(sa.getStaffID());
			if (changeWho.equals("")){
				changeWho="NOLOGIN";
			}
			PamsData result = new PamsData();
			Vector<String> header = new Vector<>();
			header.addElement("Error");
			header.addElement("table");
			result.set_HEADER(header);

			Vector<Vector> returnData = new Vector<>();
			String ErrorString = "";
			if (param.containsKey("permissions"))
				{
					String permissions = StringUtil.scrub(param.get("permissions").toString());
					// The action entries override the incoming "permissions" value. The result is
					// RW when administering is allowed, when administering is read-only but
					// editing prescriptions is allowed, or when only the prescription entry exists
					// and allows editing. It is RO when administering is read-only and editing is
					// not allowed, or when only a read-only prescription entry exists. With
					// neither entry the incoming value is kept.
					if (hasadministermedication && (administermedication )) {
						permissions = "RW";
					} else if (hasadministermedication && (!administermedication ) ) {
						permissions = "RO";
						if ((haseditPrescription) && (editPrescription ) ) {
							permissions = "RW";
						}
					} else
					if ((haseditPrescription) && (editPrescription ) ) {
						permissions = "RW";
					}else if ((haseditPrescription) && !(editPrescription ) ) {
						permissions = "RO";
					}

					// Anything other than RW stops here with a warning row, and nothing is saved.
					// When the map has no "permissions" key the whole check is skipped.
					if (!permissions.equals("RW"))
						{
							ErrorString = "Warning - You do not have RW permissions.<BR> Permissions: " + permissions;
							Vector<String> row = new Vector<>();
							row.addElement(ErrorString);
							row.addElement(null);
							returnData.addElement((Vector)row.clone());
							result.set_ROWS(returnData);
							return result;
						}
				}


			try
				{
					// Every form value is read from the first row of updatedata. When that table
					// has no row, the method returns e002563.
					PamsData updatedata = (PamsData)param.get("updatedata");
                    String Year = StringUtil.scrub((String)param.get("Year"));
                    String District = StringUtil.scrub((String)param.get("District"));
                    String StuSite = StringUtil.scrub((String)param.get("StudentSchool"));
                    String ANurse = StringUtil.scrub((String)param.get("isNurse"));
                    String NurseID = StringUtil.scrub(sa.getStaffID());
                    boolean userIsaNurse = false;
                    if (ANurse.equals("true"))
                        {
                        userIsaNurse = true;
                        }
// Create the student
					if (updatedata.first()) {
                        String Sidno = StringUtil.scrub(updatedata.getString("stsidno"));
                        String School = StringUtil.scrub(updatedata.getString("stschool"));
                        // The school from the form replaces StudentSchool and prrecnum is cleared
                        // for the calls made later with this map. StuSite was already read above,
                        // so the consultation row still uses the earlier school.
                        param.put("StudentSchool",School);
                        param.put("prrecnum","");
						String stRecnum = StringUtil.scrub(updatedata.getString("strecnum"));
						heStudent student = null;
						int strecnum = 0;
						// A non-empty, non-zero strecnum loads the student by record number.
						// Otherwise the student is found by district, year, school and student id.
						if (!stRecnum.equals("") && !stRecnum.equals("0")){
							strecnum = Integer.parseInt(stRecnum);
							student = new heStudent(con, strecnum,sa, "STU0001",
									false, false, false, false, false, false,
									false, false, false, false, false, false,
									false, false, false, false, false, false);

						}else{
							student = new heStudent(con, District, Year, School, Sidno, new HashMap<String, Object>(), sa);
						}
                        param.put("StudentSidno",StringUtil.scrub(student.get("stsidno")));
                        // prrecnum has to be numeric, with 0 meaning a new prescription and any
                        // other number loading that existing row. A non-numeric value throws and
                        // ends in the e002589 message.
                        int prrecnum = Integer.parseInt(updatedata.getString("prrecnum"));
                        hePrescription MedPrescription = null;
                        if (prrecnum == 0)
                            {
                            param.put("PrescriptionID","");
                            MedPrescription = new hePrescription(con,sa);
							// A new prescription starts from UpdateInstance with the student and
							// this map; its prescription ID is assigned further down.
							MedPrescription.UpdateInstance(sa, student, param, MedPrescription, "pr");
                            }
                        else
                            {
                            // Loading by recnum takes the prescription ID stored on that row into
                            // the map.
                            MedPrescription = new hePrescription(con, prrecnum, sa);
                            param.put("PrescriptionID",StringUtil.scrub(MedPrescription.get("prprescriptionid")));
                            }

						String status = "";
						String approved = "N";
						MedPrescription.set("prname",StringUtil.scrub(updatedata.getString("prname")));
						// PrescriptionName, prdosage, Route, prdrugtype, prdosageqty and
						// CurrentScriptUUID are copied into the map because
						// ValidatePrescriptionStatus, called after the save, reads them from
						// there.
						param.put("PrescriptionName",StringUtil.scrub(updatedata.getString("prname")));
						MedPrescription.set("prdrfname",StringUtil.scrub(updatedata.getString("prdrfname")));
                        MedPrescription.set("prdrlname",StringUtil.scrub(updatedata.getString("prdrlname")));
                        MedPrescription.set("prdrphone",StringUtil.scrub(updatedata.getString("prdrphone")));
                        MedPrescription.set("prdateprescribed",StringUtil.scrub(updatedata.getString("prdateprescribed")));
                        MedPrescription.set("prmedexpirationdate",StringUtil.scrub(updatedata.getString("prmedexpirationdate")));
                        MedPrescription.set("prdosage",StringUtil.scrub(updatedata.getString("prdosage")));
						param.put("prdosage",StringUtil.scrub(updatedata.getString("prdosage")));
                        MedPrescription.set("prroute",StringUtil.scrub(updatedata.getString("prroute")));
						param.put("Route",StringUtil.scrub(updatedata.getString("prroute")));
                        // Day of week handling
						String DayOfWeek = StringUtil.scrub(updatedata.getString("DayOfWeek"));
						String mon,tue,wed,thu,fri,sat,sun;
						mon = "N";
						tue = "N";
						wed = "N";
						thu = "N";
						fri = "N";
						sat = "N";
						sun = "N";
						// The day flags use contains(), so any separator works: "Monday,Friday"
						// and ",Monday,Friday" both set only prmonday and prfriday to Y.
						if (DayOfWeek.contains("Monday")){
							mon = "Y";
						}
						if (DayOfWeek.contains("Tuesday")){
							tue = "Y";
						}
						if (DayOfWeek.contains("Wednesday")){
							wed = "Y";
						}
						if (DayOfWeek.contains("Thursday")){
							thu = "Y";
						}
						if (DayOfWeek.contains("Friday")){
							fri = "Y";
						}
						if (DayOfWeek.contains("Saturday")){
							sat = "Y";
						}
						if (DayOfWeek.contains("Sunday")){
							sun = "Y";
						}
						MedPrescription.set("prmonday",mon);
                        MedPrescription.set("prtuesday",tue);
                        MedPrescription.set("prwednesday",wed);
                        MedPrescription.set("prthursday",thu);
                        MedPrescription.set("prfriday",fri);
                        MedPrescription.set("prsaturday",sat);
                        MedPrescription.set("prsunday",sun);

						String frequency = StringUtil.scrub(updatedata.getString("prfrequency"));
						MedPrescription.set("prfrequency",frequency);
						if (frequency.equals("PRN") || frequency.equals("0")) {
							MedPrescription.set("prtimes","As Needed");
						}

						String times = "";
						String currentTimes =  StringUtil.scrub(updatedata.getString("prtimes"));
						// prtimes is stored pipe-separated, so "08:00,12:30" becomes
						// "08:00|12:30", and an empty field stores "As Needed". This block sets
						// prtimes in every case, after the frequency check above.
						if (!currentTimes.equals("")) {
							if (currentTimes.contains(",")) {
								times = currentTimes.replaceAll(",", "|");
							} else {
								times = currentTimes;
							}
							MedPrescription.set("prtimes", times);
						}else {
							MedPrescription.set("prtimes","As Needed");
						}

						MedPrescription.set("prdrugtype",StringUtil.scrub(updatedata.getString("prdrugtype")));
						param.put("prdrugtype",StringUtil.scrub(updatedata.getString("prdrugtype")));
						MedPrescription.set("prdosageqty",StringUtil.scrub(updatedata.getString("prdosageqty")));
						param.put("prdosageqty",StringUtil.scrub(updatedata.getString("prdosageqty")));
						// Keep only the first word of the dosage type
						String prdosagetype = StringUtil.scrub(updatedata.getString("prdosagetype"));
						// Only the first word of the dosage type is stored, so "mg milligrams" is
						// saved as "mg". LoadScheduleRecords and LoadAdministrationSchedule expand
						// it back for display through the DosageUnit list.
						if (prdosagetype.contains(" ")) {
							prdosagetype = prdosagetype.substring(0, prdosagetype.indexOf(" ")).trim();
						}
                        MedPrescription.set("prdosagetype",prdosagetype);
                        MedPrescription.set("prbegindate",StringUtil.scrub(updatedata.getString("prbegindate")));
                        MedPrescription.set("prexpirationdate",StringUtil.scrub(updatedata.getString("prexpirationdate")));
                        MedPrescription.set("prdesiredeffect",StringUtil.scrub(updatedata.getString("prdesiredeffect")));
                        MedPrescription.set("pradverseeffect",StringUtil.scrub(updatedata.getString("pradverseeffect")));
                        MedPrescription.set("prspecialinstructions",StringUtil.scrub(updatedata.getString("prspecialinstructions")));
                        MedPrescription.set("prreceivedfrom",StringUtil.scrub(updatedata.getString("prreceivedfrom")));
                        MedPrescription.set("prreceivingnurse",StringUtil.scrub(updatedata.getString("prreceivingnurse")));
						MedPrescription.set("prloggingnurse",StringUtil.scrub(updatedata.getString("prloggingnurse")));
						MedPrescription.set("prwitnessedbynurse",StringUtil.scrub(updatedata.getString("prwitnessedbynurse")));
						String loggingNurse = StringUtil.scrub(updatedata.getString("prloggingnurse"));
                        MedPrescription.set("prrxnumber",StringUtil.scrub(updatedata.getString("prrxnumber")));
                        MedPrescription.set("prdxcode",StringUtil.scrub(updatedata.getString("prdxcode")));
						String UUID = StringUtil.scrub(updatedata.getString("prscriptuuid"));
                        MedPrescription.set("prscriptuuid",UUID);
						MedPrescription.set("prscheduled",StringUtil.scrub(updatedata.getString("prscheduled")));
						PamsData ScheduleRecords = (PamsData)param.get("ScheduleRecords");
						param.put("CurrentScriptUUID",StringUtil.scrub(updatedata.getString("prscriptuuid")));
						boolean UpdatePrescriptionSet = false;
						// A new prescription for a student with a record number is approved only
						// when isNurse is "true", gets the next sequence number of its script
						// UUID, and is saved with status Inactive. An existing prescription of
						// such a student keeps its status and marks the set for
						// UpdatePrescriptionSet. For a student without a record number, new or
						// existing, the status is Active when the user is a nurse and Inactive
						// otherwise, with sequence 1.
						if (strecnum != 0){
							if (prrecnum == 0)	{
								if (userIsaNurse)
                                    {
                                    approved = "Y";
                                    }
                                String PrescriptionName = StringUtil.scrub(updatedata.getString("prname"));
                                String Dosage           = StringUtil.scrub(updatedata.getString("prdosage"));
                                String Quantity         = StringUtil.scrub(updatedata.getString("prdosageqty"));
                                String Route            = StringUtil.scrub(updatedata.getString("prroute"));
								String DrugType            = StringUtil.scrub(updatedata.getString("prdrugtype"));
								status = "Inactive";         // New prescriptions are always set to inactive on save

								MedPrescription.set("prqtyreceived",StringUtil.scrub(updatedata.getString("prqtyreceived")));

								MedPrescription.set("prapproved",approved);
								MedPrescription.set("prstatus",status);
								// getNextSequenceNumber returns one more than the last prsequence
								// read for the script, and 2 when the script has no rows yet.
								int sequence = getNextSequenceNumber(dlink, District,Sidno,StringUtil.scrub(updatedata.getString("prscriptuuid")),sa);
								MedPrescription.set("prsequence",""+sequence);
							}
							else{
                                UpdatePrescriptionSet = true;
							} //Update Prescription
						} else {
							if (userIsaNurse){
								status = "Active";
							} else {
								status = "Inactive";
							}
							if (userIsaNurse){
								approved = "Y";
							}
							MedPrescription.set("prqtyreceived",StringUtil.scrub(updatedata.getString("prqtyreceived")));
							MedPrescription.set("prapproved",approved);
							MedPrescription.set("prstatus",status);
							MedPrescription.set("prsequence","1");
						}
                        boolean CanSave = true;
                        // An existing prescription keeps the ID sent with the form. A new one
                        // takes a generated ID, today's received date and the staff id as
                        // receiver. An empty generated ID blocks the save and leads to e002563.
                        if (prrecnum != 0)
                            {
                            param.put("PrescriptionID",StringUtil.scrub(updatedata.getString("prprescriptionid")));
                            }
						else
                            {
							String MedPrescriptID = StringUtil.scrub(generateNextPrescriptionID(dlink.getConnection(),param, sa));
							if(!MedPrescriptID.equals("")){
								MedPrescription.set("prprescriptionid",MedPrescriptID);
                                param.put("PrescriptionID",MedPrescriptID);
							}
							else{
								CanSave = false;
							}
							MedPrescription.set("prreceiveddate",changeD);
							MedPrescription.set("prreceivedby",sa.getStaffID());
                            }
                        if (CanSave){
                            student.Prescriptions.add(MedPrescription);       // Add the prescription to the student

                            // The prescription is saved through the student object it was added
                            // to. A false result gives e002562 and skips every follow-up step.
                            Boolean success=student.SavePrescription();
                            if (!success) {
								ErrorString = "e002562";
                            }
                            else{
								// Follow-up order: update the rest of the set (existing
								// prescriptions of a known student only), save the schedule rows,
								// then revalidate the script's statuses, which relies on the map
								// entries set above. Error texts from the first two steps are
								// appended to ErrorString.
								if (UpdatePrescriptionSet){
                                    ErrorString = ErrorString + UpdatePrescriptionSet(dlink, param, updatedata, sa);
								}
								ErrorString = ErrorString + SaveAdminSchedule(dlink,District,Sidno,UUID,ScheduleRecords,sa);
                                ValidatePrescriptionStatus(con, param, sa);
                                if (param.containsKey("ConsultationAction"))
                                    {
                                    // The consulting nurse is the form's logging nurse unless
                                    // RecieveMoreNurse (use the receiving nurse) or EditingNurse
                                    // is given. A blank or "," name falls back to the "Last,
                                    // First" name from sa, then to sa.getUserName().
                                    String ConsultNurse = loggingNurse;
                                    String lateEntry="false";
                                    if (param.containsKey("LateEntryConsultation")){
                                        lateEntry="true";
                                    }
									if (param.containsKey("RecieveMoreNurse")){
										ConsultNurse = StringUtil.scrub(updatedata.getString("prreceivingnurse"));
									}else{
                                        if (param.containsKey("EditingNurse")){
                                            ConsultNurse = StringUtil.scrub((String)param.get("EditingNurse"));
                                        }
									}
									if (ConsultNurse.equals(",") || ConsultNurse.equals("")){
										ConsultNurse = StringUtil.scrub(StringUtil.scrub(sa.getLastName()) + ", " + StringUtil.scrub(sa.getFirstName()));
									}
									if (ConsultNurse.equals(",") || ConsultNurse.equals("")){
										ConsultNurse = StringUtil.scrub(sa.getUserName());
									}
                                    // Student name, SSN and grade for the consultation row are
                                    // read by the student record number from the form.
                                    String stuQuery = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn, stgrade from stu0001 where recnum = ?";
                                    String firstName = "";
									String lastName = "";
									String midName = "";
									String suffix = "";
									String ssn = "";
									String grade = "";
									// try-with-resources closes the statement, and with it the
									// result set, after the single read.
									try (PreparedStatement stuStmt = dlink.getConnection().prepareStatement(stuQuery)) {
										stuStmt.setString(1, stRecnum);
										ResultSet rs = stuStmt.executeQuery();
	                                    if(rs.next()){
	                                        firstName = StringUtil.scrub(rs.getString("stfname"));
											lastName = StringUtil.scrub(rs.getString("stlname"));
											midName = StringUtil.scrub(rs.getString("stmidname"));
											suffix = StringUtil.scrub(rs.getString("stsuffix"));
											ssn = StringUtil.scrub(rs.getString("stssn"));
											grade = StringUtil.scrub(rs.getString("stgrade"));
										}
									}
									String ConsultationAction = StringUtil.scrub((String)param.get("ConsultationAction"));
									// The twenty values bind in column order. The screen date and
									// time are the save moment, and cotimeout is fifteen minutes
									// later.
									String updateRecord = "INSERT INTO consultation (cosidno, colname, cofname,comidname, cosuffix, cossn, coschool, codistrict, cograde, coscreendate, cotime, coaction, conurse, colateentry, cochangedate,conurseid, cocreatedate, cocreatewho, cotimeout, coyear) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
									try (PreparedStatement insStmt = dlink.getConnection().prepareStatement(updateRecord)) {
										insStmt.setString(1, Sidno);
										insStmt.setString(2, lastName);
										insStmt.setString(3, firstName);
										insStmt.setString(4, midName);
										insStmt.setString(5, suffix);
										insStmt.setString(6, ssn);
										insStmt.setString(7, StuSite);
										insStmt.setString(8, District);
										insStmt.setString(9, grade);
										insStmt.setString(10, changeD);
										insStmt.setString(11, changeTimeS);
										insStmt.setString(12, ConsultationAction);
										insStmt.setString(13, ConsultNurse);
										insStmt.setString(14, lateEntry);
										insStmt.setString(15, new Date().toString());
										insStmt.setString(16, NurseID);
										insStmt.setString(17, new Date().toString());
										insStmt.setString(18, changeWho);
										insStmt.setString(19, outTimeS);
										insStmt.setString(20, Year);
										insStmt.executeUpdate();
									}
                                    }
                                }
							}
						else
							{
								ErrorString = "e002563";
							}
						}

				} catch (Exception e) {
                // Any exception anywhere in the save returns e002589 with its message. Steps that
                // already ran, such as a saved prescription, are not undone here.
                ErrorString = "e002589 "+e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.SavePrescriptionRecord()", e.getMessage(), e.getStackTrace());
			}
			Vector<String> row = new Vector<>();
			row.addElement(ErrorString);
			row.addElement(null);
			returnData.addElement((Vector)row.clone());
			result.set_ROWS(returnData);
			return result;
		}

	/**
	 * Saves edited schedule rows for one student's script UUID and returns them reloaded.
	 * Permissions follow the same rules as SavePrescriptionRecord. The result row holds the error
	 * text ("" on success) and a schedule table. That table is the reloaded 13-column one from
	 * LoadScheduleRecords, or the empty 9-column one built here when the reload is not reached.
	 */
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
		// The staff id names the writer here; SaveAdminSchedule works out its own writer name.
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
					// A non-RW result returns the code with the resulting permission and a null
					// table.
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
				// Saving runs before the reload, so the returned table shows the stored rows with
				// a blank row first.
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
		// Maps each time-of-day label shown to users to the short code stored in mstime.
		// buildTimeDescriptionMap holds the same pairs the other way round, so a change here needs
		// the matching change there.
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
		// Inverse of buildTimeCodesMap, from stored code to label.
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

	/**
	 * Writes every complete row of ScheduleRecords to medschedule. Rows with a usable recnum
	 * update that record; other rows insert a new one for the district, student and script UUID. A
	 * row is skipped unless it has a start date, an end date, a time and an amount, which also
	 * skips the blank row LoadScheduleRecords puts first. Returns "" or e002565 with the exception
	 * message; an exception stops the loop and leaves earlier rows written.
	 */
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
		// The writer is the user name, then the staff id, then NOLOGIN, whereas the callers take
		// the staff id first.
		String changeWho = StringUtil.scrub(sa.getUserName());
		if(changeWho.equals("")) changeWho = sa.getStaffID();
		if(changeWho.equals("")) changeWho = "NOLOGIN";
		HashMap codeMap = buildTimeCodesMap();
		try
		{
			// first() checks for any row and beforeFirst() rewinds, so next() starts at row one. A
			// null ScheduleRecords throws here and comes back as the error string.
			if (ScheduleRecords.first())
			{
				ScheduleRecords.beforeFirst();
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.SaveAdminSchedule()", "ScheduleRecords has "+ScheduleRecords.getRowCount()+" records" );
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.SaveAdminSchedule()", "ScheduleRecords: "+ScheduleRecords.get_HEADER() );
				while(ScheduleRecords.next())
				{
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.SaveAdminSchedule()", "ScheduleRecords: "+ScheduleRecords.getRow() );
					String recnum = StringUtil.scrub(ScheduleRecords.getString("recnum"));
					// Start and end dates arrive as Date objects and are written as yyyy-MM-dd
					// text. A null date leaves the row incomplete, so it is skipped.
					Date startD = (Date)ScheduleRecords.getObject("msstartdate");
					String startDate = ""; 
					if(startD!=null)
						startDate = sdf.format(startD);
					Date endD = (Date)ScheduleRecords.getObject("msenddate");
					String endDate = ""; 
					if(endD!=null)
						endDate = sdf.format(endD);
					String time = StringUtil.scrub(ScheduleRecords.getString("mstime"));
						// A label without a colon becomes its code, so "Before Lunch" becomes
						// "BL". A longer value is cut to the minutes, so "08:30:00" becomes
						// "08:30", and anything still longer than five characters keeps its first
						// five. A colon-free value longer than five characters that is not a label
						// keeps only its first two characters, because indexOf returns -1.
						if(!time.contains(":") && codeMap.containsKey(time)) time = StringUtil.scrub((String)codeMap.get(time));
						if(time.length()>5) time = StringUtil.scrub(time.substring(0, time.indexOf(":")+3) );
						if(time.length()>5) time = StringUtil.scrub(time.substring(0, 5) );
					String adminQty = StringUtil.scrub(ScheduleRecords.getString("msdosage"));
					String dosgage = StringUtil.scrub(ScheduleRecords.getString("msdosageqty"));
					String dosageUnit = StringUtil.scrub(ScheduleRecords.getString("msdosagetype"));
						// As in SavePrescriptionRecord, only the first word of the unit is stored.
						if(dosageUnit.contains(" ")) dosageUnit = StringUtil.scrub(dosageUnit.substring(0, dosageUnit.indexOf(" ")));
					if(!startDate.equals("") && !endDate.equals("") && !time.equals("") && !adminQty.equals(""))
					{
						// A recnum other than empty or "0" means the row already exists. The
						// update keeps its district, student and UUID and records the writer and
						// the change time. Values are written into the SQL text directly.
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
							// New rows take district, student and script UUID from the arguments,
							// plus the writer and the creation time.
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

	/**
	 * Deletes the schedule row given as the first row of ScheduleRecords and returns the reloaded
	 * schedule. When the district uses the 24-hour delete audit, the row needs a create date that
	 * passes webHealthSystemLogic.canDeleteUsing24HrRule, and a notification is sent before the
	 * delete.
	 */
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
			// Only the administer action is checked: its text has to contain "Delete", otherwise
			// the request is RO. Without that action the incoming "permissions" value decides.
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

				// Only the first row is used, and its recnum has to be neither empty nor "0",
				// otherwise the result is e002566. An empty ScheduleRecords returns an empty
				// message and the empty 9-column table.
				if(ScheduleRecords.first())
				{
					String recnum = StringUtil.scrub(ScheduleRecords.getString("recnum"));
					String createDate = StringUtil.scrub(ScheduleRecords.getString("mscreatedate"));
					if(!recnum.equals("") && !recnum.equals("0"))
					{
						if(webHealthSystemLogic.use24HourDeleteAudit(dlink, District, sa))
						{
							boolean canDelete = true;
							// Under the audit, a missing create date blocks the delete and returns
							// w000273.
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
								// The map is filled with the student, prescription and schedule
								// data before the row is deleted, so the message can describe it.
								// Param entries are copied over it, then recnum and the email type
								// are set.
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
					// The table is reloaded even after a refusal, so the caller always sees the
					// current rows.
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

	/**
	 * Collects what a delete notification shows. StudentName ("Last, First Middle"), Grade, Sidno
	 * and the school code under SchoolName come from the student's first stu0001 row in the given
	 * order. The script's prescription row goes under ScriptData. The record being deleted goes
	 * under recordData, taken from medschedule when type is "Sched" and from prescriptionlog
	 * otherwise. A failure keeps the entries gathered so far.
	 */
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

	/**
	 * Returns a new prescription ID for the district, whose first digit is the last digit of the
	 * current year. The highest existing ID with that first digit in descending text order is
	 * increased by one, so 812345 gives 812346 in a year ending in 8. When none exists, the first
	 * ID of the year is 810000 or the next free number above it. A probe error returns the empty
	 * string, which SavePrescriptionRecord treats as "cannot save".
	 */
	public static String generateNextPrescriptionID(Connection con, HashMap param, secAdd sa)
	{
		if (getDebug()) miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " generateNextPrescriptionID");
		
		// Create a datalink connection
		PCLDataLink dLink 	= new PCLDataLink(con);
		StringUtil.scrub((String)param.get("Year"));
		String District 	= StringUtil.scrub((String)param.get("District"));

		// get the current year (only the last digit)
		GregorianCalendar dateToday 	= new GregorianCalendar();
		// substring(3) keeps the fourth digit of the year, so 2018 gives "8".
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
				// The single row is read, and its trimmed ID is parsed and increased by one.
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
			// The default 000000 ends in five zeros, so a year with no IDs yet starts at its digit
			// followed by 10000, such as 810000. The loop then steps up by one until no row of the
			// district has that ID.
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

    /**
     * Returns one row for the prescription whose recnum is in the map. The row holds every column
     * of the prescription row under its own column name, then DayOfWeek,
     * isInitialPrescriptionRecord and ScheduleRecs. With no usable recnum, or no such row, both
     * the header and the rows are empty. cmdAdminister_actionPerformed also calls it to refresh
     * the dialog after posting.
     */
    private static PamsData PopulateReceiveMoreDialog(Connection con, HashMap param, secAdd sa) {
        if (getDebug()) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " PopulateReceiveMoreDialog");
        }

        PCLDataLink dlink = new PCLDataLink(con);

        PamsData result = new PamsData();
        Vector header = new Vector();
        Vector data = new Vector();

        try {
            boolean isInitial = IsInitialPrescriptionRecord(dlink, param, sa);

            String prrecnum = StringUtil.scrub((String) param.get("prrecnum"));

            if (prrecnum.equals("") || prrecnum.equals("0")) {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.PopulateReceiveMoreDialog()", "There is no prescription recnum to use to load the Receive More default data.");
            } else {
                String query = "select * from prescription where recnum = '" + prrecnum + "'";
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", query);
                ResultSet rs = dlink.executeQuery(query);

                if (rs.first()) {

                    ResultSetMetaData test = rs.getMetaData();

                    // The header comes from the result metadata, so it follows the columns the
                    // prescription table has.
                    for (int i = 1; i <= test.getColumnCount(); i++) {
                        header.addElement(StringUtil.scrub(test.getColumnName(i)));
                    }

                    Vector row = new Vector();
                    for (int x = 0; x < header.size(); x++) {
                        String temp = StringUtil.scrub((String) header.elementAt(x));

                        // prtimes is shown comma-separated, the reverse of the pipe form that
                        // SavePrescriptionRecord stores.
                        if (temp.equals("prtimes")) {
                            String val = StringUtil.scrub(rs.getString(temp));

                            if (val.contains("|")) {
                                while (val.contains("|")) {
                                    val = val.replace("|", ",");
                                }
                            }
                            row.addElement(val);
                        } else {
                            row.addElement(StringUtil.scrub(rs.getString(temp)));
                        }
                    }
                    header.addElement("DayOfWeek");
                    header.addElement("isInitialPrescriptionRecord");
                    header.addElement("ScheduleRecs");

                    // Each day after Monday is prefixed with a comma, so a Tuesday and Friday
                    // prescription gives ",Tuesday,Friday". SavePrescriptionRecord reads it back
                    // with contains(), so the leading comma does no harm. No day set gives all
                    // seven.
                    String dayOfWeek = "";
                    String temp = StringUtil.scrub(rs.getString("prmonday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + "Monday";
                    }
                    temp = StringUtil.scrub(rs.getString("prtuesday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Tuesday";
                    }
                    temp = StringUtil.scrub(rs.getString("prwednesday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Wednesday";
                    }
                    temp = StringUtil.scrub(rs.getString("prthursday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Thursday";
                    }
                    temp = StringUtil.scrub(rs.getString("prfriday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Friday";
                    }
                    temp = StringUtil.scrub(rs.getString("prsaturday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Saturday";
                    }
                    temp = StringUtil.scrub(rs.getString("prsunday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Sunday";
                    }
                    if (dayOfWeek.equals("")) {
                        dayOfWeek = "Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday";
                    }

                    row.addElement(dayOfWeek);
                    // isInitialPrescriptionRecord is the text "true" or an empty string.
                    if (isInitial) {
                        row.addElement("true");
                    } else {
                        row.addElement("");
                    }

                    StringUtil.scrub(rs.getString("prscheduled"));

                    String uuid = StringUtil.scrub(rs.getString("prscriptuuid"));
                    String district = StringUtil.scrub(rs.getString("prdistrict"));
                    String sidno = StringUtil.scrub(rs.getString("prsidno"));
                    // The schedule comes back with a blank row first when rows exist, so the
                    // dialog has a row for adding a new entry.
                    PamsData schedRecs = LoadScheduleRecords(dlink, district, sidno, uuid, true, sa);

                    row.addElement(schedRecs);

                    data.addElement(row);
                }
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.PopulateReceiveMoreDialog()", "Error loading the prescription data.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.PopulateReceiveMoreDialog()", e.getMessage(), e.getStackTrace());
        }


        result.set_HEADER(header);
        result.set_ROWS(data);
        return result;
    }

    /**
     * Loads the medschedule rows of a student's script UUID into a 13-column table ordered by
     * start date, end date and time, with dosage units shown in full. When rows exist and
     * includeBlankRow is true, a blank row comes first. When there are no rows, or UUID is empty,
     * the table gets one blank row whatever includeBlankRow says.
     */
    public static PamsData LoadScheduleRecords(PCLDataLink dlink, String District, String Sidno, String UUID, boolean includeBlankRow, secAdd sa) {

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
        schedHeader.addElement("mscreatewho");
        schedHeader.addElement("mscreatedate");
        schedHeader.addElement("mschangewho");
        schedHeader.addElement("mschangedate");
        schedHeader.addElement("recnum");

        schedRecs.set_HEADER(schedHeader);

        try {
            // An empty UUID skips both the manual lookup and the query.
            if (!UUID.equals("")) {

                HashMap valueMap = new HashMap();

                manReader read = new manReader(sa, dlink);

                // The DosageUnit list holds full unit texts, and each is keyed by its first word,
                // so "mg milligrams" is found from the stored "mg".
                Vector testVec = read.getVector("DosageUnit");

                for (int i = 0; i < testVec.size(); i++) {
                    String temp = StringUtil.scrub((String) testVec.elementAt(i));

                    if (!temp.equals("")) {
                        String code = "";

                        if (temp.contains(" ")) {
                            code = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
                        } else {
                            code = temp;
                        }

                        valueMap.put(code, temp);
                    }
                }

                String query2 = "select * from medschedule where msdistrict = '" + District + "' and mssidno = '" + Sidno + "' and msuuid = '" + UUID + "' order by msstartdate, msenddate, mstime";
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", query2);

                ResultSet schedSet = dlink.executeQuery(query2);

                if (schedSet.first()) {
                    schedSet.beforeFirst();
                    
                    // The blank row has one empty string per header column, so it lines up with
                    // the real rows.
                    if (includeBlankRow) {
                        Vector trow = new Vector();
                        for(int i = 0; i < schedHeader.size(); i++) {
                            trow.addElement("");
                        }
                        schedRecs.addRow(trow);
                    }

                    while (schedSet.next()) {
                        Vector schedRow = new Vector();

                        schedRow.addElement("");
                        // Start and end dates are kept as Date objects, the form SaveAdminSchedule
                        // casts back. The first and eighth cells are left empty.
                        schedRow.addElement(schedSet.getDate("msstartdate"));
                        schedRow.addElement(schedSet.getDate("msenddate"));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("mstime")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("msdosage")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("msdosageqty")));

                        String dosageType = StringUtil.scrub(schedSet.getString("msdosagetype"));
                        if (valueMap.containsKey(dosageType)) {
                            dosageType = StringUtil.scrub((String) valueMap.get(dosageType));
                        }

                        schedRow.addElement(dosageType);

                        schedRow.addElement("");
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("mscreatewho")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("mscreatedate")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("mschangewho")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("mschangedate")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("recnum")));

                        schedRecs.addRow(schedRow);
                    }

                } else {
                    miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadScheduleRecords()", "No schedule records for the student: " + Sidno + ": " + UUID);
                    Vector trow = new Vector();
                        for(int i = 0; i < schedHeader.size(); i++) {
                            trow.addElement("");
                        }
                        schedRecs.addRow(trow);
                }
            } else {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadScheduleRecords()", "No UUID for the student: " + Sidno);
                Vector trow = new Vector();
                        for(int i = 0; i < schedHeader.size(); i++) {
                            trow.addElement("");
                        }
                        schedRecs.addRow(trow);
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadScheduleRecords()", "Error loading the prescription schedule.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.LoadScheduleRecords()", e.getMessage(), e.getStackTrace());
        }
        return schedRecs;
    }

    /**
     * Loads the administration schedule of a prescription for the selected date.
     *
     * @param con
     * @param param
     * @param sa
     * @return
     */
    public static PamsData LoadAdministrationSchedule(Connection con, HashMap param, secAdd sa) {
        PamsData results = new PamsData();
        Vector header = new Vector();
        header.addElement("AutoSelectConsult");
        header.addElement("ScheduledTime");
        header.addElement("ScheduleTable");

        results.set_HEADER(header);

        // Build the list for the schedule data...
        PamsData SchedTable = new PamsData();
        Vector head = new Vector();
        head.addElement("msstartdate");
        head.addElement("msenddate");
        head.addElement("mstime");
        head.addElement("msdosage");
        head.addElement("msdosageqty");
        head.addElement("msdosagetype");

        SchedTable.set_HEADER(head);

        String AutoSelectConsult = "";
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {

            HashMap valueMap = new HashMap();

            manReader read = new manReader(sa, dlink);

            Vector testVec = read.getVector("DosageUnit");

            for (int i = 0; i < testVec.size(); i++) {
                String temp = StringUtil.scrub((String) testVec.elementAt(i));

                if (!temp.equals("")) {
                    String code = "";

                    if (temp.contains(" ")) {
                        code = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
                    } else {
                        code = temp;
                    }

                    valueMap.put(code, temp);
                }
            }


            // Params used: Year, District, StudentSidno, PrescriptionID, CurrentScriptUUID, and
            // selectedDate in yyyy-MM-dd form.
            String Year = StringUtil.scrub((String) param.get("Year"));
            String District = StringUtil.scrub((String) param.get("District"));
            String Sidno = StringUtil.scrub((String) param.get("StudentSidno"));
            String prescriptionid = StringUtil.scrub((String) param.get("PrescriptionID"));
            String scriptUUID = StringUtil.scrub((String) param.get("CurrentScriptUUID"));
            String selectedDate = StringUtil.scrub((String) param.get("selectedDate"));

            boolean RNNurseUser = heMedicationSystemLogic.isUserANurseRN(dlink, Year, District, sa);
            Date testIEPDate = new Date();

            try {
                testIEPDate = sdf.parse(selectedDate);
            } catch (Exception e) {
                testIEPDate = new Date();
            }

            boolean hasActiveIEP = heMedicationSystemLogic.StudentHasActiveIEP(dlink, District, Sidno, testIEPDate, sa);

            // AutoSelectConsult becomes "true" under the same rule as checkForNeededConsultation:
            // an RN user and a student with a current IEP on the selected date.
            if (RNNurseUser && hasActiveIEP) {
                AutoSelectConsult = "true";
            } else {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationSchedule()", " not current iep   RNNurseUser: " + RNNurseUser + "   hasActiveIEP: " + hasActiveIEP);
            }

            boolean NeedSchedTime = true;
            if (param.containsKey("ScheduledTime")) {
                NeedSchedTime = false;
            }

            // The prescription row decides where the rows come from. Scheduled prescriptions list
            // the medschedule rows that cover the selected date; others build rows from their own
            // begin and expiration dates, one per listed time.
            String query = "select prbegindate, prexpirationdate, prtimes, prdosage, prdosageqty, prdosagetype, prscheduled from prescription where prdistrict = '" + District + "' and prsidno = '" + Sidno + "' and prprescriptionid = '" + prescriptionid + "' and prscriptuuid = '" + scriptUUID + "'";

            ResultSet rs = dlink.executeQuery(query);

            if (rs.first()) {
                String scheduled = StringUtil.scrub(rs.getString("prscheduled"));

                if (scheduled.startsWith("t")) {


                    query = "select * from medschedule where msdistrict = '" + District + "' and mssidno = '" + Sidno + "' and msuuid = '" + scriptUUID + "' "
                            + "and msstartdate <= '" + selectedDate + "' and msenddate >= '" + selectedDate + "'"
                            + " order by msstartdate, msenddate, mstime";
                    miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", query);

                    ResultSet schedSet = dlink.executeQuery(query);

                    if (schedSet.first()) {
                        schedSet.beforeFirst();

                        while (schedSet.next()) {
                            Vector schedRow = new Vector();

                            schedRow.addElement(schedSet.getDate("msstartdate"));
                            schedRow.addElement(schedSet.getDate("msenddate"));
                            schedRow.addElement(StringUtil.scrub(schedSet.getString("mstime")));
                            schedRow.addElement(StringUtil.scrub(schedSet.getString("msdosage")));
                            schedRow.addElement(StringUtil.scrub(schedSet.getString("msdosageqty")));

                            String dosageType = StringUtil.scrub(schedSet.getString("msdosagetype"));
                            if (valueMap.containsKey(dosageType)) {
                                dosageType = StringUtil.scrub((String) valueMap.get(dosageType));
                            }

                            schedRow.addElement(dosageType);


                            SchedTable.addRow(schedRow);
                        }
                    }
                } else {

                    String timesField = StringUtil.scrub(rs.getString("prtimes"));
                    String dosage = StringUtil.scrub(rs.getString("prdosage"));
                    String dosageqty = StringUtil.scrub(rs.getString("prdosageqty"));
                    String dosageunit = StringUtil.scrub(rs.getString("prdosagetype"));

                    if (valueMap.containsKey(dosageunit)) {
                        dosageunit = StringUtil.scrub((String) valueMap.get(dosageunit));
                    }

                    // Pipe-separated times go through heDailyMarReportLogic.SeparateTimes, comma
                    // lists are split directly, and a single value gives one row. "As Needed" is
                    // shown as "PRN". Example: "08:00|12:00" gives two rows with the same dates
                    // and dosage.
                    if (timesField.contains("|") || timesField.contains(",")) {
                        String[] timeList = null;

                        if (timesField.contains("|")) {

                            Vector testV = heDailyMarReportLogic.SeparateTimes(timesField, sa);
                            timeList = new String[testV.size()];

                            for (int x = 0; x < testV.size(); x++) {
                                timeList[x] = StringUtil.scrub((String) testV.elementAt(x));
                            }

                        } else {
                            timeList = timesField.split(",");
                        }

                        for (int i = 0; i < timeList.length; i++) {
                            Vector schedRow = new Vector();
                            schedRow.addElement(rs.getDate("prbegindate"));
                            schedRow.addElement(rs.getDate("prexpirationdate"));

                            String time = timeList[i];
                            if (time.equals("As Needed")) {
                                time = "PRN";
                            }

                            schedRow.addElement(time);
                            schedRow.addElement(dosage);
                            schedRow.addElement(dosageqty);
                            schedRow.addElement(dosageunit);
                            SchedTable.addRow(schedRow);
                        }

                    } else {
                        Vector schedRow = new Vector();
                        schedRow.addElement(rs.getDate("prbegindate"));
                        schedRow.addElement(rs.getDate("prexpirationdate"));
                        if (timesField.equals("As Needed")) {
                            timesField = "PRN";
                        }
                        schedRow.addElement(timesField);
                        schedRow.addElement(dosage);
                        schedRow.addElement(dosageqty);
                        schedRow.addElement(dosageunit);
                        SchedTable.addRow(schedRow);
                    }

                }
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationSchedule()", "Error loading the administration schedule.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationSchedule()", e.getMessage(), e.getStackTrace());
        }

        // One result row is always attempted: the consult flag, an empty ScheduledTime and the
        // schedule table, even if loading failed above.
        try {
            Vector row = new Vector();
            row.addElement(AutoSelectConsult);
            row.addElement("");
            row.addElement(SchedTable);
            results.addRow(row);
        } catch(Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationSchedule()", e.getMessage(), e.getStackTrace());
        }
        
        return results;
    }

    /**
     * True only when no other prescription row (different recnum) of the student's script UUID has
     * a begin date in the school year, and no prescriptionlog row exists for that script UUID.
     * Reads Year, District, StudentSidno, prrecnum and CurrentScriptUUID from the map; any
     * exception gives false.
     */
    private static boolean IsInitialPrescriptionRecord(PCLDataLink dlink, HashMap param, secAdd sa) {
        boolean initial = false;

        try {
            String Year = StringUtil.scrub((String) param.get("Year"));
            String District = StringUtil.scrub((String) param.get("District"));
            String Sidno = StringUtil.scrub((String) param.get("StudentSidno"));
            String prrecnum = StringUtil.scrub((String) param.get("prrecnum"));
            String PrescriptionID = StringUtil.scrub((String) param.get("PrescriptionID"));
            String CurrentScriptUUID = StringUtil.scrub((String) param.get("CurrentScriptUUID"));

            Vector temp = BuildYearStartEndDates(Year);

            String StartDate = StringUtil.scrub((String) temp.elementAt(0));
            String EndDate = StringUtil.scrub((String) temp.elementAt(1));

            String prescriptionQuery = "SELECT DISTINCT recnum, prsidno, prname, prprescriptionid FROM prescription WHERE "
                    + "prdistrict = '" + District + "' AND "
                    + "prsidno = '" + Sidno + "' "
                    + "AND (prbegindate >= '" + StartDate + "' AND prbegindate <= '" + EndDate + "')"
                    + "AND prscriptuuid = '" + CurrentScriptUUID + "' AND recnum != '" + prrecnum + "'";
            if (getDebug()) {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "IsInitialPrescriptionRecord: " + prescriptionQuery);
            }

            ResultSet rs = dlink.executeQuery(prescriptionQuery);

            rs.beforeFirst();
            if (!rs.next()) {
                if (getDebug()) {
                    miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "    found the initial prescription: " + PrescriptionID);
                }
                initial = true;
            }

            if (initial) {
                String adminLogQuery = "SELECT DISTINCT pladministered, pladministeredtime, pltype, plstatus FROM prescriptionlog WHERE "
                        + "pldistrict = '" + District + "' AND "
                        + "plsidno = '" + Sidno + "' "
                        + "AND plscriptuuid = '" + CurrentScriptUUID + "'";
                ResultSet plSet = dlink.executeQuery(adminLogQuery);

                plSet.beforeFirst();
                if (plSet.next()) {
                    initial = false;
                }

            }

        } catch (Exception e) {
            initial = false;
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.IsInitialPrescriptionRecord()", "An error occured while trying to determine if the record is an initial prescription record.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.IsInitialPrescriptionRecord()", "Error determineing initial status: ", e.getStackTrace());
        }

        return initial;
    }

	/**
	 * Copies the edited form fields onto the stored prescription rows that match the edited one. A
	 * row matches when it has the same student, district, prescription ID and script UUID, and its
	 * name, frequency, times and dosage equal those stored under that prescription ID. Returns ""
	 * or e002568 with the message.
	 */
	private static String UpdatePrescriptionSet(PCLDataLink dlink, HashMap param, PamsData updatedata, secAdd sa) {
		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " UpdatePrescriptionSet");
		}
		
		String ErrorString = "";
		
		try {
			if (updatedata.first()) {
				StringUtil.scrub((String)param.get("Year"));
				String District = StringUtil.scrub((String)param.get("District"));
				StringUtil.scrub((String)param.get("isNurse"));
				
				String Sidno = StringUtil.scrub(updatedata.getString("stsidno"));
				StringUtil.scrub(updatedata.getString("stschool"));
				StringUtil.scrub(updatedata.getString("strecnum"));
				String prescriptionName = StringUtil.scrub(updatedata.getString("prname"));
				String prescriptionID = StringUtil.scrub(updatedata.getString("prprescriptionid"));
				String CurrentScriptUUID = StringUtil.scrub((String)param.get("CurrentScriptUUID"));
				
				
				String DayOfWeek = StringUtil.scrub(updatedata.getString("DayOfWeek"));
				
				String mon = "N";
				String tue = "N";
				String wed = "N";
				String thu = "N";
				String fri = "N";
				String sat = "N";
				String sun = "N";
				
				if (DayOfWeek.contains("Monday")) { mon = "Y"; }
				if (DayOfWeek.contains("Tuesday")) { tue = "Y"; }
				if (DayOfWeek.contains("Wednesday")) { wed = "Y"; }
				if (DayOfWeek.contains("Thursday")) { thu = "Y"; }
				if (DayOfWeek.contains("Friday")) { fri = "Y"; }
				if (DayOfWeek.contains("Saturday")) { sat = "Y"; }
				if (DayOfWeek.contains("Sunday")) { sun = "Y"; }
				
				String frequency = StringUtil.scrub(updatedata.getString("prfrequency"));
				String times = "";
				String currentTimes = StringUtil.scrub(updatedata.getString("prtimes"));
				// Times follow the same rule as SavePrescriptionRecord: commas become pipes and an
				// empty field becomes "As Needed".
				if (frequency.equals("PRN") | frequency.equals("0")) { times = "As Needed"; }
				if (!currentTimes.equals("")) {
					if (currentTimes.contains(",")) {
						times = currentTimes.replaceAll(",", "|");
					} else {
						times = currentTimes;
					}
				} else {
					times = "As Needed";
				}

				String prdosagetype = StringUtil.scrub(updatedata.getString("prdosagetype"));
				if (prdosagetype.contains(" ")) {
					prdosagetype = prdosagetype.substring(0,prdosagetype.indexOf(" ")).trim();
				}

				// The scalar subqueries read the stored values before the update applies. If the
				// student has several rows with this prescription ID, a subquery returns more than
				// one row, the database rejects the statement, and the error text is returned.
				// Date fields pass through checkDate, so an empty date sets NULL.
				String sql = "UPDATE prescription SET " +
						"prname = '" + prescriptionName + "', " +
						"prdrfname = '" + StringUtil.scrub(updatedata.getString("prdrfname")) + "', " +
						"prdrlname = '" + StringUtil.scrub(updatedata.getString("prdrlname")) + "', " +
						"prdrphone = '" + StringUtil.scrub(updatedata.getString("prdrphone")) + "', " +
						"prmedexpirationdate = " + checkDate(StringUtil.scrub(updatedata.getString("prmedexpirationdate"))) + ", " +
						"prdosage = '" + StringUtil.scrub(updatedata.getString("prdosage")) + "', " +
						"prdosageqty = '" + StringUtil.scrub(updatedata.getString("prdosageqty")) + "', " +
						"prdosagetype = '" + prdosagetype + "', " +
						"prroute = '" + StringUtil.scrub(updatedata.getString("prroute")) + "', " +
						"prdrugtype = '" + StringUtil.scrub(updatedata.getString("prdrugtype")) + "', " +
						"prfrequency = '" + StringUtil.scrub(updatedata.getString("prfrequency")) + "', " +
						"prdesiredeffect = '" + StringUtil.scrub(updatedata.getString("prdesiredeffect")) + "', " +
						"pradverseeffect = '" + StringUtil.scrub(updatedata.getString("pradverseeffect")) + "', " +
						"prspecialinstructions = '" + StringUtil.scrub(updatedata.getString("prspecialinstructions")) + "', " +
						"prexpirationdate = " + checkDate(StringUtil.scrub(updatedata.getString("prexpirationdate"))) + ", " +
						"prchangewho = '" + sa.getUserName() + "', " +
						"prchangedate = '" + new Date().toString() + "', " +
						"prchangeip = 'WebMedication-UpdatePrescriptionSet()', " +
						"prmonday = '" + mon + "', " +
						"prtuesday = '" + tue + "', " +
						"prwednesday = '"+ wed + "', " +
						"prthursday = '" + thu + "', " +
						"prfriday = '" + fri + "', " +
						"prsaturday = '"+ sat + "', " +
						"prsunday = '" + sun + "', " +
						"prtimes = '" + times + "', " +
						"prbegindate = " + checkDate(StringUtil.scrub(updatedata.getString("prbegindate"))) + " " +
						"WHERE prname = " +
						"(SELECT prname from prescription where prprescriptionid = '" + prescriptionID + "' and prdistrict = '" + District + "' AND prsidno = '" + Sidno + "') " +
						"AND prsidno = '" + Sidno + "' and prdistrict = '" + District + "' " +
						"AND prprescriptionid = '" + prescriptionID + "' AND prscriptuuid = '" + CurrentScriptUUID + "' " +

						"AND prfrequency = " + 
						"(SELECT prfrequency from prescription where prprescriptionid = '" + prescriptionID + "' and prdistrict = '" + District + "' AND prsidno = '" + Sidno + "') " +

						"AND prtimes = " + 
						"(SELECT prtimes from prescription where prprescriptionid = '" + prescriptionID + "' and prdistrict = '" + District + "' AND prsidno = '" + Sidno + "') " +

						"AND prdosage = " + 
						"(SELECT prdosage from prescription where prprescriptionid = '" + prescriptionID + "' and prdistrict = '" + District + "' AND prsidno = '" + Sidno + "') ";

				int num = dlink.executeUpdate(sql);
				if (getDebug()) {
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "heMedicationSystemLogic.UpdatePrescriptionSet():: updated " + num + " recs");
				}
			}
		} catch (Exception e) {
			ErrorString = "e002568: " + e.getMessage();
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.UpdatePrescriptionSet()", e.getMessage(), e.getStackTrace());
		}

		return ErrorString;
	}

	/**
	 * Reads the prsequence values of matching prescriptions in ascending order, keeps the last one
	 * and adds one, so values 1, 2 and 3 give 4. With no match, the start value "1" gives 2.
	 */
	private static int getNextSequenceNumber(PCLDataLink dlink, String District, String sidno,
            String PrName, String AdminQty, String Route, String Dosage, String DrugType, secAdd sa) {
            
		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " getNextSequenceNumber");
		}
           
		String sequence = "1";
		String sql = " SELECT prsequence FROM prescription WHERE prsidno = '" + sidno +
		"' and prdistrict = '" + District + "' " +
		"and prname = '" + PrName +
		"' and prdosage = '" + AdminQty + "' and prroute = '" + Route +
		"' and prdosageqty = '" + Dosage +
		"' and prdrugtype = '" + DrugType + 
		"' order by prsequence asc";

		try {
			ResultSet rs = dlink.executeQuery(sql, true);

			rs.beforeFirst();
			while(rs.next()) {
				sequence = String.valueOf(rs.getString("prsequence")).trim();
			}
		} catch(SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), "error at getSequenceNumber(" + PrName + ") ", e.getMessage(), e.getStackTrace());
		}
		return Integer.parseInt(sequence) + 1;
	}

	/**
	 * Same rule keyed by script UUID; SavePrescriptionRecord uses it for a new prescription of a
	 * known student.
	 */
	private static int getNextSequenceNumber(PCLDataLink dlink, String District, String sidno,
            String ScriptUUID, secAdd sa) {
            
		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " getNextSequenceNumber");
		}
           
		String sequence = "1";
		String sql = " SELECT prsequence FROM prescription WHERE prsidno = '" + sidno +
		"' and prdistrict = '" + District + "' " +
		"and prscriptuuid = '" + ScriptUUID +
		"' order by prsequence asc";

		try {
			ResultSet rs = dlink.executeQuery(sql, true);

			rs.beforeFirst();
			while(rs.next()) {
				sequence = String.valueOf(rs.getString("prsequence")).trim();
			}
		} catch(SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), "error at getSequenceNumber(" + ScriptUUID + ") ", e.getMessage(), e.getStackTrace());
		}
		return Integer.parseInt(sequence) + 1;
	}

	/**
	 * Returns the date in single quotes for SQL text, so "2018-03-05" gives "'2018-03-05'". An
	 * empty date returns Java null, which string concatenation writes as null, so the column is
	 * set to SQL NULL.
	 */
	private static String checkDate(String date) {
		if (getDebug()) {
			miscLogFile.log(" ", "heMedicationSystemLogic", getLogicClass() + " checkDate");
		}
		if (date.equals("")) {
			date = null;
		} else {
			date = "'" + date + "'";
		}
		return date;
	}

	/**
	 * Answers the administer dialog. ValidatePrescriptionStatus runs first and may move statuses
	 * within the script, then the calendar grid is built. One row carries the message, the active
	 * prescription ID, recnum and quantity, the special instructions and the grid. If a step
	 * outside the instructions lookup throws, the result has a header and no row.
	 */
	private static PamsData CallAdminCalendarLoad(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector row;
		Vector head = new Vector();
		head.addElement("message");
		head.addElement("activePrescriptionID");
		head.addElement("activePrescriptionRecnum");
		head.addElement("activePrescriptionQtyOnHand");
		head.addElement("SpecialInstructions");
		head.addElement("adminCalTable");
		result.set_HEADER(head);

		try {
			// Validation runs before the grid is built, so the grid and the returned active
			// prescription reflect any status moves.
			HashMap activePrescMap = ValidatePrescriptionStatus(con, params, sa);

			PamsData table = LoadAdministrationCalendarDialog(con, params, sa);

			row = new java.util.Vector();
			row.addElement(StringUtil.scrub((String)activePrescMap.get("message")));
			row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionID")));
			row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionRecnum")));
			row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionQtyOnHand")));
			
			try {
				PCLDataLink dlink = new PCLDataLink(con);
				String District = StringUtil.scrub((String)params.get("District"));
				String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
				String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
				String prescriptionID = StringUtil.scrub((String)params.get("PrescriptionID"));
				
				// Instructions come from the Active row of the script, else from the row with the
				// given prescription ID, else they are empty.
				String query = "select prspecialinstructions from prescription where prdistrict = '" + District + "' and prsidno = '" + Sidno + "' and prscriptuuid = '" + CurrentScriptUUID + "' and prstatus = 'Active' limit 1;";
				ResultSet rs = dlink.executeQuery(query);
				if (rs.first()) {
					row.addElement(StringUtil.scrub(rs.getString("prspecialinstructions")));
				} else {
					query = "select prspecialinstructions from prescription where prdistrict = '" + District + "' and prsidno = '" + Sidno + "' and prscriptuuid = '" + CurrentScriptUUID + "' and prprescriptionid = '" + prescriptionID + "' limit 1;";
					ResultSet rs2 = dlink.executeQuery(query);
					if (rs2.first()) {
						row.addElement(StringUtil.scrub(rs2.getString("prspecialinstructions")));
					} else {
						row.addElement("");
					}
				}
			} catch (Exception e) {
				row.addElement("");
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.CallAdminCalendarLoad()", "Error trying to gather the special instructions.");
				miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.CallAdminCalendarLoad()", e.getMessage(), e.getStackTrace());
			}
			row.addElement(table);
			result.addRow(row);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.CallAdminCalendarLoad()", "Error trying to build Medication System's Administer Data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.CallAdminCalendarLoad()", e.getMessage(), e.getStackTrace());
		}
		return result;
	}

	/**
	 * Builds a 12-row grid from July to June, with a text cell and a colour cell for each day 1 to
	 * 31. getHolidays supplies the base cells, and the student's log entries for the script within
	 * the school year overwrite them with counts or action codes. ViewOldLogRecords limits the
	 * entries to one prescription ID.
	 */
	private static PamsData LoadAdministrationCalendarDialog(Connection con, HashMap params, secAdd sa) {
		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " LoadAdministrationCalendarDialog");
		}
		PamsData result = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
		Vector header = new Vector();
		Vector data = new Vector();
		String[][] AdminCalendar = new String[12][31];


		// The header is month followed by day1, day1color up to day31, day31color, 63 columns in
		// all.
		header.addElement("month");
		for (int i=0; i < 31; i++) {
			header.addElement("day"+(i+1));
			header.addElement("day"+(i+1)+"color");
		}

		try {
			String Year = StringUtil.scrub((String)params.get("Year"));
			String District = StringUtil.scrub((String)params.get("District"));
			String StuSite = StringUtil.scrub((String)params.get("StudentSchool"));

			String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
			String prescriptionID = StringUtil.scrub((String)params.get("PrescriptionID"));
			String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
			String adminQty = StringUtil.scrub((String)params.get("prdosage"));
			String dosageQty = StringUtil.scrub((String)params.get("prdosageqty"));
			String drugtype = StringUtil.scrub((String)params.get("prdrugtype"));
			String route = StringUtil.scrub((String)params.get("Route"));
			boolean ViewOldLogRecords = false;
			if (params.containsKey("ViewOldLogRecords")) { ViewOldLogRecords = true; }

			Vector temp = BuildYearStartEndDates(Year);

			String StartDate = StringUtil.scrub((String) temp.elementAt(0));
			String EndDate = StringUtil.scrub((String) temp.elementAt(1));

			AdminCalendar = getHolidays(dlink, Year, District, StuSite, sa);

			String sql = "";
			String PrTest = " and prdosage = '" + adminQty + "' and prdosageqty = '" + dosageQty + "' and prroute = '" + route + "' and prdrugtype = '" + drugtype + "' ";
			// Both date bounds on pladministered are exclusive in these queries.
			if (ViewOldLogRecords) {
				sql = "SELECT plsidno, plprescriptionid,pladministered, plstatus, pldosage, recnum FROM prescriptionlog WHERE " +
				"pldistrict = '" + District + "' and plsidno = '" + Sidno + "' " + "AND plscriptuuid = '" + CurrentScriptUUID + "' AND plprescriptionid = '" + prescriptionID + "' " +
				"AND (pladministered > '" + StartDate + "' AND pladministered < '" + EndDate + "')";
			} else {
				sql = "SELECT plsidno, plprescriptionid,pladministered, plstatus, pldosage, recnum FROM prescriptionlog WHERE " +
				"pldistrict = '" + District + "' and plsidno = '" + Sidno + "' " +
				"AND plscriptuuid = '" + CurrentScriptUUID + "' " +
				"AND (pladministered > '" + StartDate + "' AND pladministered < '" + EndDate + "')";
			}

			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationCalendarDialog()", "Administration Query: " + sql);
			ResultSet rs = dlink.executeQuery(sql);
			if (getDebug()) {
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic" , sql);	
			}
			
			if (rs.first()) {
				rs.last();
				rs.getRow();
				rs.beforeFirst();
				
				int day = 0;
				int month = 0;
				int oldDay = 0;
				int oldMonth = 0;
				int totalAdmin = 0;
				int year = 0;
				while(rs.next()) {
					// pladministered is read as yyyy-MM-dd text: characters 8 onward are the day
					// and characters 5 to 7 the month.
					day = Integer.parseInt(rs.getString("pladministered").substring(8));
					month = Integer.parseInt(rs.getString("pladministered").substring(5,7));
					year = Integer.parseInt(rs.getString("pladministered").substring(0,4));
					

					// totalAdmin counts status "0" entries for the current day and restarts
					// whenever the day or month changes between consecutive rows.
					if ((day != oldDay) || (month != oldMonth)) {
						oldDay = day;
						oldMonth = month;
						totalAdmin = 0;
					}
					String newStatus = StringUtil.scrub(rs.getString("plstatus"));
					if (newStatus.equals("0")) { totalAdmin++; }

					// Cell merge rules: a numeric cell plus a numeric status adds one; an empty
					// cell takes the count or the code; a marker or code cell (X, H, blank or an
					// action code) takes the count unless it holds PU or DI; a numeric cell gives
					// way only to PU, DI or MP; two codes leave the newer one. Example: a weekday
					// with two "0" entries becomes "1", then "2".
					if ((AdminCalendar[month-1][day-1]) != null && CheckNumberValue(AdminCalendar[month-1][day-1]) && CheckNumberValue(newStatus)) {
						AdminCalendar[month-1][day-1] = IncrementAdminCount(AdminCalendar[month-1][day-1]);
					} else if (AdminCalendar[month-1][day-1] == null) {
						if (CheckNumberValue(newStatus)) {
							AdminCalendar[month-1][day-1] = totalAdmin + "";
						} else {
							AdminCalendar[month-1][day-1] = newStatus;
						}
					} else if (AdminCalendar[month-1][day-1] != null && !CheckNumberValue(AdminCalendar[month-1][day-1]) && CheckNumberValue(newStatus)) {
						if (AdminCalendar[month-1][day-1] != null && (!AdminCalendar[month-1][day-1].equals("PU") && !AdminCalendar[month-1][day-1].equals("DI"))) {
							AdminCalendar[month-1][day-1] = totalAdmin + "";
						}
					} else if (AdminCalendar[month-1][day-1] != null && CheckNumberValue(AdminCalendar[month-1][day-1]) && !CheckNumberValue(newStatus)) {
						if (AdminCalendar[month-1][day-1] != null && (newStatus.equals("PU") || newStatus.equals("DI") || newStatus.equals("MP"))) {
							AdminCalendar[month-1][day-1] = newStatus;
						}
					} else if (CheckNumberValue(newStatus)) {
						AdminCalendar[month-1][day-1] = totalAdmin + "";
					} else {
						AdminCalendar[month-1][day-1] = newStatus;
					}
				}
			}

			// Highlight today's date
			Date TodaysDate = new Date();
			GregorianCalendar TodaysCalendar = new GregorianCalendar();
			TodaysCalendar.setTime(TodaysDate);
			// These are API calls, they start at 0-11
			int CurrentMonth = TodaysCalendar.get(Calendar.MONTH);
			// Calendar.MONTH is 0-based like the grid rows, and the day is made 0-based to match
			// the columns.
			int CurrentDayOfTheMonth = TodaysCalendar.get(Calendar.DATE)-1;

			// These should be in order of July through June
			String[] months = {"July", "August", "September", "October", "November", "December", "January", "February", "March", "April", "May", "June"};
			// monthNum maps the July-first display order to the calendar month index used by the
			// grid.
			int[] monthNum = {6,7,8,9,10,11,0,1,2,3,4,5};
			for (int m=0; m < 12; m++) {
				java.util.Vector rowV = new java.util.Vector();
				rowV.addElement(months[m]);
				for (int d=0; d < 31; d++) {
					String value = StringUtil.scrub(AdminCalendar[monthNum[m]][d]);
					String color = "";
					// Z cells are black, numeric cells green, and today's cell dark blue when it
					// holds neither.
					if (value.equals("Z")) {
						color = "blackCell";
					} else if (CheckNumberValue(value)) {
						color = "emerald";
					} else if (monthNum[m]==CurrentMonth && d==CurrentDayOfTheMonth) {
						color = "darkBlue";
					}
					rowV.addElement(AdminCalendar[monthNum[m]][d]);
					rowV.addElement(color);
				}
				data.addElement(rowV);
			}

		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationCalendarDialog()", "Error trying to build Medication System's Administration Calendar Data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationCalendarDialog()", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(header);
		result.set_ROWS(data);
		return result;
	}

	/**
	 * Returns a [month][day] grid, both 0-based, for the school year of Year. Saturdays and
	 * Sundays are "X". Weekdays on or inside a calendar range of type 20 or 30 are "H". Other
	 * weekdays are " " when ranges exist and null when none do, and day numbers a month lacks are
	 * "Z". The year halves are read as in BuildYearStartEndDates, with the century fixed at 20.
	 */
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
		// theDate starts on July 1 of 20 plus the first year, since month index 6 is July in
		// GregorianCalendar.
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
			// Ranges come from the student's school and from school 700, for types 20 and 30 only,
			// and both ends have to be set.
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
			
			// The loop makes 365 steps from July 1, and theDate moves forward one day at the end
			// of each step.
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
						// A day that matches a range is set to H, and x jumps past the end to stop
						// the loop. A day that matches no range ends as " ".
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
		
		// Fixed markers for days that do not exist: [8][30] is September 31, [10][30] November 31,
		// [3][30] April 31 and [5][30] June 31. February 30 and 31 are always marked, and February
		// 29 only when "20" plus the last two digits of Year is not a leap year.
		AdminCalendar[8][30] = "Z";
		AdminCalendar[10][30] = "Z";
		if(!theDate.isLeapYear(Integer.parseInt("20"+Year.substring(2)))) AdminCalendar[1][28] = "Z";
		AdminCalendar[1][29] = "Z";
		AdminCalendar[1][30] = "Z";
		AdminCalendar[3][30] = "Z";
		AdminCalendar[5][30] = "Z";
		
		return AdminCalendar;
	}

	/**
	 * Adds one to a numeric cell, so "3" becomes "4"; text that is not an integer becomes empty.
	 */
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

	/**
	 * Creates a scroll-insensitive, read-only statement, so results can be probed with first() and
	 * rewound.
	 */
	private static PreparedStatement prepareScrollable(Connection con, String sql) throws SQLException
	{
		return con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Runs a status update whose three ? marks are, in order, the writer, the change time as
	 * Date.toString() text and the recnum. The statement is closed even when the update fails.
	 */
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

	/**
	 * True for any text that parses as an integer of 0 or more: "0" and "12" pass, while "-1",
	 * "1.5", "PU" and null do not.
	 */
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

	/**
	 * Brings the statuses of one script UUID in line with stock and picks the prescription to draw
	 * from. Rows are walked oldest received first: Empty with stock becomes Inactive, Inactive
	 * without stock becomes Empty, and Active without stock is noted. If the passed prescription
	 * lacks Active stock, the last Active row with stock is returned. If an Active row lacked
	 * stock, the newest Inactive row becomes Active and the previous choice Empty. The map holds
	 * message, ID, recnum and the whole-script quantity.
	 */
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
			// returnCurrentActiveRecord keeps the passed prescription as the answer when it is
			// Active with a positive quantity. A failure in this check is ignored and leaves the
			// flag false.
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
			
			// All prescription rows of the script are read, oldest received first.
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
					
					// Status changes are written at once, so the Inactive lookup after the loop
					// already sees rows that were just turned Empty or Inactive.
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
					// Later rows win: with two Active rows in stock, the one received later is
					// returned.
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
				// The newest Inactive row is chosen (received date descending). The Empty update
				// goes to the recnum chosen so far, which is the passed prrecnum unless the loop
				// picked another.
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
						// Without an Inactive row the message says so, and the earlier choice is
						// returned unchanged.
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
		
		// activePrescriptionQtyOnHand is the whole-script total from getQtyRemaining, taken after
		// the status changes. It stays "0.0" if validation failed before that point.
		prescriptionInfo.put("activePrescriptionQtyOnHand",RemainingQty);
		prescriptionInfo.put("activePrescriptionID",activePrescriptionID);
		prescriptionInfo.put("activePrescriptionRecnum",activePrescriptionRecnum);
		prescriptionInfo.put("message",message);
		
		return prescriptionInfo;
	}

	/**
	 * Checks that the posting date fits the prescription. Pickup, disposal and discontinue codes
	 * need a date on or after a start date; any other code needs a date within a start and end
	 * date. Scheduled prescriptions test each medschedule row and stop at the first that fits,
	 * while others test their own begin and expiration dates. Returns "" when the date is valid,
	 * otherwise an HTML list item; a missing prescription row also counts as invalid.
	 */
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
			// The action code is the text before the first space, so an Action of "DC x" gives
			// "DC". Text without a space throws and returns the error item.
			String actionCode = actionStatus.substring(0, actionStatus.indexOf(" "));
			String Date1 = "";
			
			//used in validating the dates
			String OrigBeginDate = "";
			String OrigEndDate = "";
			
			// Outside the Admin dialog and without PostDateLabel, the date comes from the
			// PostDateDI Date object or from today. Otherwise PostDateLabel is used as text.
			// Either way the date has to parse as yyyy-MM-dd.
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
					// includeBlankRow is false, so no blank leading row is tested when the script
					// has schedule rows.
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
								// last() moves to the final row, so the next call to next()
								// returns false and the loop ends after the first fit.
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

    /**
     * Handles the administer action: validates the request, works through the
     * student's prescriptions in order, logs each amount given, and builds the
     * result table returned to the caller.
     */
    public static PamsData cmdAdminister_actionPerformed(Connection con, HashMap params, secAdd sa) {

        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("ErrorMessage");
        header.addElement("prescriptionID");
        header.addElement("prescriptionData");
        result.set_HEADER(header);
        Vector PDdata = new Vector();
        Vector PDrow = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        boolean DebugAdminAction = false;
        boolean DebugDosage = true;
        boolean pickupDispose = false;

        String Year = "", District = "", StudentSchool = "", PrescriptionID = "", PreviousePrescriptionID = "", CurrentScriptUUID = "", PrescriptionName = "", Sidno = "";
        String prdosage = "", prdosageQty = "", prdrugtype = "", Route = "", DailogStatus = "", Comment = "", Action = "", AdministeredQtyS = "";
        double administeredQtyD = 0, totalQty = 0;
        String message = "";

        //1) go to each prescription in order and update amounts
        //          - Get prescription in order - For multiple prescriptions
        //          - Update amounts left for prescriptions as well as log reason why
        //2) Set current prescription id to the next prescription id, based on amount
        //3) send back message - any failed to administer.

        ////// get strings from the hashmap
        Year = StringUtil.scrub((String) params.get("Year"));
        District = StringUtil.scrub((String) params.get("District"));
        StudentSchool = StringUtil.scrub((String) params.get("StudentSchool"));
        PrescriptionID = StringUtil.scrub((String) params.get("PrescriptionID"));  //current (non)prescription/option selected
        CurrentScriptUUID = StringUtil.scrub((String) params.get("CurrentScriptUUID"));
        PrescriptionName = StringUtil.scrub((String) params.get("PrescriptionName")); //Prescription/option name selected
        Sidno = StringUtil.scrub((String) params.get("StudentSidno"));  //student id
        prdosage = StringUtil.scrub((String) params.get("prdosage"));
        prdosageQty = StringUtil.scrub((String) params.get("prdosageqty"));
        prdrugtype = StringUtil.scrub((String) params.get("prdrugtype"));
        Route = StringUtil.scrub((String) params.get("Route"));
        AdministeredQtyS = StringUtil.scrub((String) params.get("AdministeredQty"));
        Comment = StringUtil.scrub((String) params.get("Comment"));
        Action = StringUtil.scrub((String) params.get("Action"));
        // the action code is the text before the first space
        Action = Action.substring(0, Action.indexOf(" "));
        DailogStatus = StringUtil.scrub((String) params.get("DailogStatus"));
        /////////

        String ValidateMessage = ValidateAdministerAction(dlink, params, sa);
        // A validation failure returns at once with the message, the unchanged ID and a refreshed
        // dialog table, before any quantity is read.
        if (!ValidateMessage.equals("")) {
            PDrow.addElement(ValidateMessage);     //message variable to pass back
            PDrow.addElement(PrescriptionID);
            PDrow.addElement(PopulateReceiveMoreDialog(con, params, sa));
            PDdata.addElement(PDrow);
            result.set_ROWS(PDdata);
            return result;
        }

        String testTmp = AdministeredQtyS;  //string for testing if number

        //// testng postit quantity is number
        //// will not accept dosage string either
        try {
            // An amount that is not a number is blanked, and the parse below then throws, so the
            // request ends in the e002575 item.
            double tmp = Double.parseDouble(testTmp);
        } catch (Exception ebt) {
            AdministeredQtyS = "";
        }
        ///////////

        try {
            administeredQtyD = Double.parseDouble(AdministeredQtyS);
            /////// Below is the total amount left
            String RemainingQty = getQtyRemaining(dlink, sa, Year, District, Sidno, CurrentScriptUUID);
            // totalQty is the whole script's remaining stock, the ceiling for a single posting.
            if (RemainingQty.equals("")) {
                totalQty = 0;
            } else {
                totalQty = Double.parseDouble(RemainingQty);
            }

            if (DebugDosage) {
                try {
                    double tempDosage = 0;
                    tempDosage = Double.parseDouble(AdministeredQtyS);
                    if (getDebug()) {
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", " checking the quantity remaining: " + totalQty);
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", " checking the Dosage: " + prdosage + " checking the tempDosage: " + tempDosage);
                    }
                } catch (Exception e2) {
                    miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.cmdAdminister_actionPerformed()", "Error trying to check the dosage.");
                    miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.cmdAdminister_actionPerformed()", e2.getMessage(), e2.getStackTrace());
                }
            }

            // currentPresID starts at the prescription the user selected, and the loop below moves
            // it forward.
            String currentPresID = PrescriptionID;
            String Status = "";

            if (pickupDispose) {
                Status = "0";
            } else {
                Status = Action;
            }

            // A posting has to lie between 0 and the script's stock. Codes other than 0, LO, PP,
            // SD and CA are logged once against the current prescription with amount 0. Those five
            // codes draw the amount from the script's prescriptions in turn.
            if ((totalQty >= administeredQtyD) && (administeredQtyD >= 0)) {

                if (!Status.equals("0") && !Status.equals("LO") && !Status.equals("PP") && !Status.equals("SD")&& !Status.equals("CA")) {
                    // any other action code is logged with a quantity of 0

                    if (DebugAdminAction) {
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Unknown type action");
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + administeredQtyD);
                    }
                    message += insertPrescriptionLog(dlink, params, currentPresID, 0, sa);

                } else {

                    // Draws from the current prescription and moves on as each one runs out, until
                    // nothing is left to give or getNextPrescription returns "0". Example: giving
                    // 5 with 3 left logs 3, switches prescriptions, then logs the other 2 on the
                    // next one. With an amount of 0 the loop does not run and nothing is logged.
                    while ((administeredQtyD > 0) && (!currentPresID.equals("0")) && (!currentPresID.equals(""))) {  //quantity to be put in prescription is more than 0 and there is still prescription
                        //get prescription remaining quantity
                        //if remaining prescription is more, log the whole amount against it
                        //   no need to get next prescription
                        //   administeredQtyD = 0;
                        //if remaining prescription is same amount, put it
                        //   get next prescription
                        //   administeredQtyD = 0;
                        //if remaining prescription is less, put it in, get next prescription,
                        //   administeredQtyD = administeredQtyD - prescriptionqty

                        if (!PrescriptionID.equals("") && !PrescriptionID.equals("0")) {
                            // Keeps the map's PrescriptionID in step with the prescription being
                            // drawn from, for the calls that read the map afterwards.
                            params.put("PrescriptionID", PrescriptionID);
                        }


                        // Stock is read for each prescription of the script, not as the script
                        // total.
                        double prescriptionQty = getPresQtyRemaining(dlink, sa, Year, District, Sidno, CurrentScriptUUID, currentPresID);

                        if (DebugAdminAction) {

                            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "quantity to be administered: " + administeredQtyD);
                            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "prescription qty: " + prescriptionQty);
                        }
                        // When the prescription holds more than needed, the whole amount is logged
                        // against it and the loop ends.
                        if (prescriptionQty > administeredQtyD) {
                            //insert necessary data
                            message += insertPrescriptionLog(dlink, params, currentPresID, administeredQtyD, sa);
                            if (DebugAdminAction) {
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "administer action for when (prescriptionQty > administeredQty)");
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + administeredQtyD);
                            }
                            administeredQtyD = 0;
                        } else if (prescriptionQty == administeredQtyD) {
                            //insert necessary data
                            message += insertPrescriptionLog(dlink, params, currentPresID, prescriptionQty, sa);
                            if (DebugAdminAction) {
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "administer action for when (prescriptionQty == administeredQty)");
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + prescriptionQty);
                            }
                            // When the stock is used exactly, the next Inactive prescription is
                            // activated and becomes current, and the loop ends because the amount
                            // is settled.
                            HashMap temp = getNextPrescription(dlink, sa, Year, District, Sidno, CurrentScriptUUID, currentPresID);
                            message += StringUtil.scrub((String) temp.get("message"));
                            currentPresID = StringUtil.scrub((String) temp.get("nextPrescrID"));
                            PrescriptionID = currentPresID;
                            administeredQtyD = 0;

                        } else if (prescriptionQty == 0) {
                            // An empty prescription logs nothing, reports the amount not given and
                            // moves on, keeping the full amount for the next prescription.
                            message += "<LI TYPE = disc>e002569 " + administeredQtyD + " e002570<BR>";

                            if (DebugAdminAction) {
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "1st:  administer action for when (prescriptionQty == 0)");
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + prescriptionQty);
                            }
                            HashMap temp = getNextPrescription(dlink, sa, Year, District, Sidno, CurrentScriptUUID, currentPresID);
                            message += StringUtil.scrub((String) temp.get("message"));
                            currentPresID = StringUtil.scrub((String) temp.get("nextPrescrID"));
                            PrescriptionID = currentPresID;
                        } else if (prescriptionQty < administeredQtyD && prescriptionQty > 0) {
                            //insert necessary data

                            message += insertPrescriptionLog(dlink, params, currentPresID, prescriptionQty, sa);

                            if (DebugAdminAction) {
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "administer action for when ((prescriptionQty < administeredQty) && (prescriptionQty < 0))");
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + prescriptionQty);
                            }
                            // The amount still owed drops by what this prescription had before the
                            // loop moves on.
                            administeredQtyD -= prescriptionQty;
                            HashMap temp = getNextPrescription(dlink, sa, Year, District, Sidno, CurrentScriptUUID, currentPresID);
                            message += StringUtil.scrub((String) temp.get("message"));
                            currentPresID = StringUtil.scrub((String) temp.get("nextPrescrID"));
                            PrescriptionID = currentPresID;
                        } else {
                            //remaining quantity is not usable: report it and return at once
                            message += "<LI TYPE = disc>e002569 " + administeredQtyD + " e002571 " + prescriptionQty + ".<BR>";
                            // Only a negative stock on the current prescription reaches this
                            // branch.
                            if (DebugAdminAction) {
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Evil Hell 2nd:  administer action for when (prescriptionQty == 0)");
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + prescriptionQty);
                            }
                            ///////////
                            PDrow.addElement(message);     //message variable to pass back
                            PDrow.addElement(PrescriptionID);
                            PDrow.addElement(PopulateReceiveMoreDialog(con, params, sa));
                            PDdata.addElement(PDrow);
                            result.set_ROWS(PDdata);
                            return result;

                            //////////
                        }
                    }   //end while loop
                }
            } //end of if
            else if (!(totalQty >= administeredQtyD)) {
                // An amount above the script's stock logs nothing.
                message += "<LI TYPE = disc>e002572<BR>";
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.cmdAdminister_actionPerformed()", " %% e002573");
            } else if (!(administeredQtyD >= 0)) {  //if admininstered quanity is less than 0, give message
                message += "<LI TYPE = disc>e002569 " + administeredQtyD + ".  e002574<BR>";
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.cmdAdminister_actionPerformed()", " %% e002573");
            }
        } // end of try
        catch (Exception exception) {
            message += "<LI TYPE = disc>e002575 " + exception.getLocalizedMessage() + "<BR>";
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.cmdAdminister_actionPerformed()", exception.getMessage(), exception.getStackTrace());
        }

        // The reply row holds the accumulated messages, the ID last drawn from and a refreshed
        // dialog table.
        PDrow.addElement(message);     //message variable to pass back
        PDrow.addElement(PrescriptionID);
        PDrow.addElement(PopulateReceiveMoreDialog(con, params, sa));
        PDdata.addElement(PDrow);
        result.set_ROWS(PDdata);
        return result;
    }

	/**
	 *
	 * @param dlink Database link to be used.
	 * @param params HashMap containing all the parameters.
	 * @param presID ID of the Prescription.
	 * @param Qty Qty of medication administered.
	 * @param sa secAdd object.
	 * @return error messages, "" if it has completed successfully.
	 */
	public static String insertPrescriptionLog(PCLDataLink dlink, HashMap params, String presID, double Qty, secAdd sa) {
		String message = "";
		GregorianCalendar now = new GregorianCalendar();
		// The log writer is the user name, or the staff id when the name is empty or "null".
		String createWho = StringUtil.scrub(sa.getUserName());
		if (createWho.equals("") || createWho.equals("null")) {
			createWho = StringUtil.scrub(sa.getStaffID());
		}
		if (!createWho.equals("") && createWho.equals("null")) {
		}
		String createIp = "WebMedication-insertAdministerAction()";
		String pltype = "";
		boolean pickupDispose = false;
		boolean OTCAdmin = false;
		String CurrentScriptUUID = StringUtil.scrub((String) params.get("CurrentScriptUUID"));
		String Nurse = StringUtil.scrub(StringUtil.scrub(sa.getLastName()) + ", " + StringUtil.scrub(sa.getFirstName()));
		// The code treats "," as what scrub returns when both the last and first names are empty,
		// and then uses the user name instead.
		if (Nurse.equals(",")) {
			Nurse = StringUtil.scrub(sa.getUserName());
		}
		String NurseID = StringUtil.scrub(sa.getStaffID());
		String stRecnum = StringUtil.scrub((String) params.get("strecnum"));
		String DailogStatus = StringUtil.scrub((String) params.get("DailogStatus"));
		String Year = StringUtil.scrub((String) params.get("Year"));
		String District = StringUtil.scrub((String) params.get("District"));
		String StuSite = StringUtil.scrub((String) params.get("StudentSchool"));
		String Sidno = StringUtil.scrub((String) params.get("StudentSidno"));
		String Dosageqty = StringUtil.scrub((String) params.get("prdosageqty"));
		String Dosagetype = StringUtil.scrub((String) params.get("prdosagetype"));
		String note = StringUtil.scrub((String) params.get("Comment"));
		String actionStatus = StringUtil.scrub((String) params.get("Action"));
		// the action code is the first word of the action
		String actionCode = actionStatus.substring(0, actionStatus.indexOf(" "));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String Date1 = "";
		// No posted date label: use the posted date, falling back to the current date
		if (!DailogStatus.equals("Admin") && !params.containsKey("PostDateLabel")) {
			Date tdate = new Date();
			try {
				tdate = (Date) params.get("PostDateDI");
				if (tdate != null) {
					Date1 = sdf.format(tdate);
				} else {
					Date1 = sdf.format(new Date());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Date1 = sdf.format(new Date());
			}
		} else {
			// go with data posted
			Date1 = StringUtil.scrub((String) params.get("PostDateLabel"));
		}
		// An EOY dialog marks the posting as a pickup or disposal: the prescription gets a status
		// by code and the log row gets pltype 1.
		if (DailogStatus.equals("EOY")) {
			pickupDispose = true;
		}
		// Script to be added to prescriptionlog if any for its
		// administration
		String ScriptUUIDField = "plscriptuuid, ";
		// The value fragment carries the closing quote and the next opening quote, which keeps the
		// VALUES list balanced. With UUID abc and ID 812345 the text becomes 'abc', '812345'; for
		// OTC both pieces are empty and it becomes '812345'.
		String ScriptUUIDValue = CurrentScriptUUID + "', '";
		// OTC administrations are logged without a script UUID
		if (DailogStatus.equals("OTC")) {
			OTCAdmin = true;
			ScriptUUIDField = "";
			ScriptUUIDValue = "";
		}
		String Time = StringUtil.scrub((String) params.get("AdministeredTime"));
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		long ONE_MINUTE_IN_MILLIS = 60000;// millisecs
		String outTimeS = "";
		Date changeDate = null;
		try {
			// outTimeS is the administered time plus fifteen minutes. An unparsable time is logged
			// and leaves outTimeS empty.
			changeDate = sdf2.parse(Time);
			java.util.Date afterAddingMins = new Date(changeDate.getTime() + (15 * ONE_MINUTE_IN_MILLIS));// 15mins
			outTimeS = sdf2.format(afterAddingMins);
		} catch (ParseException ex) {
			Logger.getLogger(heMedicationSystemLogic.class.getName()).log(Level.SEVERE, null, ex);
		}

		/*
		 * --------- plScheduledTime FLD ------- A scheduled value that is not a time (e.g. PRN) goes to the schedule
		 * code, and the scheduled time falls back to the administered time
		 * -----------------------------------
		 */
		String ScheduledTime = "";
		String ScheduledTimeCode = "";
		if (params.containsKey("ScheduledTime")) {
			ScheduledTime = StringUtil.scrub((String)params.get("ScheduledTime"));
		} else {
			ScheduledTime = Time;
		}
		if (ScheduledTime.equals("")) {
			ScheduledTime = Time;
		}
		// Example: a ScheduledTime of "BL" stores "BL" as the code and the administered time as
		// the scheduled time.
		if (ScheduledTime.equals("PRN") || ScheduledTime.contains(":") == false) {
			ScheduledTimeCode = ScheduledTime;
			ScheduledTime = Time;
		}

		try {
			// A negative amount writes nothing and returns an error item.
			if (Qty >= 0) {
				// to Add to prescription log
				if (pickupDispose) {
					pltype = "1";//EOY
					String statusDescr = "Removed";//Default
					// PU, DI and MP set the prescription's status to their own label, and any
					// other EOY code sets "Removed". The update covers every row with this UUID,
					// ID, student and district.
					if (actionCode.equals("PU")) {
						statusDescr = "EOY Pick";
					} else if (actionCode.equals("DI")) {
						statusDescr = "EOY Disp";
					} else if (actionCode.equals("MP")) {
						statusDescr = "Med Pick";
					}
					// set pres status for the EOY action
					String sql = " Update prescription "
							+ " SET prstatus = '"
							+ statusDescr
							+ "', prchangewho = '"
							+ createWho
							+ "', prchangedate = '"
							+ new java.util.Date().toString()
							+ "', prchangeIp = '"
							+ createIp
							+ "' "
							+ " WHERE prscriptuuid = '"
							+ CurrentScriptUUID
							+ "' and prprescriptionid = '"
							+ presID
							+ "' and prsidno = '" + Sidno + "' and prdistrict = '" + District + "' ";
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", "Set the status to Removed \n " + sql);
					try {
						dlink.executeUpdate(sql, false);
					} catch (SQLException ex) {
						message += "<LI TYPE = disc>e002577 " + Sidno + ": \n" + ex.getLocalizedMessage() + "<BR>";
						miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", ex.getMessage(),
								ex.getStackTrace());
					}
				} else if (OTCAdmin) {
					pltype = "0";// This is an administration
				} else {
					pltype = "0";// This is an administration
				}
				// A DC posting on a non-OTC prescription also sets its status to "Discont." before
				// the log row is written.
				if (actionCode.equals("DC") && OTCAdmin == false) {// dc
					String sql = " Update prescription "
							+ " SET prstatus = 'Discont.', prchangewho = '"
							+ createWho
							+ "', prchangedate = '"
							+ new java.util.Date().toString()
							+ "', prchangeIp = '"
							+ createIp
							+ "' "
							+ " WHERE prscriptuuid = '"
							+ CurrentScriptUUID
							+ "' and prprescriptionid = '"
							+ presID
							+ "' and prsidno = '" + Sidno + "' and prdistrict = '" + District + "' ";
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", "Set the status to Discont. \n " + sql);
					try {
						dlink.executeUpdate(sql, false);
					} catch (Exception ex) {
						message += "<LI TYPE = disc>e002578 " + Sidno + ": \n" + ex.getLocalizedMessage() + "<BR>";
						miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", ex.getMessage(),
								ex.getStackTrace());
					}
				}
				String sql = "";
				try {
					// get student information for insert
					String stuQuery = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn, stgrade from stu0001 where recnum = '"
							+ stRecnum + "'";
					String firstName = "";
					String lastName = "";
					String midName = "";
					String suffix = "";
					String ssn = "";
					String grade = "";
					// Name, SSN and grade come from the student row with the map's strecnum;
					// without a match they stay empty.
					ResultSet rs = dlink.executeQuery(stuQuery);
					if (rs.first()) {
						firstName = StringUtil.scrub(rs.getString("stfname"));
						lastName = StringUtil.scrub(rs.getString("stlname"));
						midName = StringUtil.scrub(rs.getString("stmidname"));
						suffix = StringUtil.scrub(rs.getString("stsuffix"));
						ssn = StringUtil.scrub(rs.getString("stssn"));
						grade = StringUtil.scrub(rs.getString("stgrade"));
					}
					// Values go straight into the text. The amount is the double's text, so 2
					// becomes '2.0', and plstatus holds the action code.
					sql = "insert into prescriptionlog (pllname, plfname, plssn, " + ScriptUUIDField + "plprescriptionid, plsidno, pladministeredby, "
							+ "pladministered, pldistrict, plschool, pladministeredtime, plscheduledtime, plscheduledtimecode, plnote, "
							+ "pltype, plstatus, pldosage, pldosageqty, pldosagetype, plcreatets, plcreatewho, plcreatedate, plcreateip) VALUES "
							+ "('" + lastName + "', '" + firstName + "', '" + ssn + "', '" + ScriptUUIDValue + presID + "', '" + Sidno + "', '"
							+ createWho + "', '" + Date1 + "', '" + District + "', '" + StuSite + "', " + "'" + Time + "', '" + ScheduledTime + "', '"
							+ ScheduledTimeCode + "', '" + note + "', '" + pltype + "', '" + actionCode + "', '" + Qty + "', '" + Dosageqty + "', '"
							+ Dosagetype + "', '" + now.getTime().toString() + "', " + "'" + createWho + "', '" + new java.util.Date().toString()
							+ "', '" + createIp + "')";
					if (TalveLio.health.heMedicationSystemLogic.getDebug()) {
						miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", sql);
					}
					dlink.executeUpdate(sql, true);
					//is a consultation logged?
					if (params.containsKey("ConsultationAction")) {
						String medicaid = "";
						String lateEntry = "false";
						if (params.containsKey("LateEntryConsultation")) {
							lateEntry = "true";
						}
						String CPTCodeS = StringUtil.scrub((String)params.get("cptCode"));
						if (actionCode.equals("0")) {
							medicaid = "T1502";
							if (params.containsKey("SaveAdminOTC")) {
								medicaid = CPTCodeS;
							}
						}
						String DXCodeS = StringUtil.scrub((String)params.get("dxcode"));
						String ReasonS = getConsultationReason(dlink, Date1, DXCodeS, sa);
						String ConsultationAction = StringUtil.scrub((String)params.get("ConsultationAction"));
						String updateRecord = "INSERT INTO consultation (cosidno, colname, cofname,"
								+ "comidname, cosuffix, cossn, coschool, codistrict, cograde, coscreendate, cotime, cocptcode, "
								+ "codxcode, coreason, coaction, conurse, colateentry, cochangedate,"
								+ "conurseid, cocreatedate, cocreatewho, cotimeout, coyear)" + " VALUES('" + Sidno + "', '" + lastName + "', '" + firstName
								+ "', '" + midName + "', '" + suffix + "', '" + ssn + "', '" + StuSite + "', '" + District + "', '" + grade + "', '"
								+ Date1 + "', '" + Time + "', '" + medicaid + "', '" + DXCodeS + "', '" + ReasonS + "', '" + ConsultationAction
								+ "', '" + Nurse + "', '" + lateEntry + "', '" + new java.util.Date().toString() + "', '" + NurseID + "', '"
								+ new java.util.Date().toString() + "', '" + createWho + "', '" + outTimeS + "', '" + Year + "')";
						dlink.executeUpdate(updateRecord);
						// The key is removed so that further postings of the same administer
						// request, which reuse this map, do not add the consultation again.
						params.remove("ConsultationAction");
					}//if is a consultation logged?
				} catch (Exception ex) {
					// A failed insert adds an error item, and any status update already made in
					// this call stays in place.
					message += "<LI TYPE = disc>e002579 " + ex.getLocalizedMessage() + "<BR>";
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", "insert failed \n " + sql + " "
							+ ex.toString());
					ex.printStackTrace();
				}
			} else {
				message += "<LI TYPE = disc>e002569 "+Qty+".  e002574<BR>";
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", " %% e002576");
			}
		} catch (Exception e) {
			message += "<LI TYPE = disc>e002579 " + e.getLocalizedMessage() + "<BR>";
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", e.getMessage(), e.getStackTrace());
		}
		return message;
	}

	/**
	 * This Method determines the reason for Consultation based upon the date and DX code
	 * 
	 * @param dlink DB Link.
	 * @param ConsultDate Date of consultation.
	 * @param DXCodeS DX Code of the prescription.
	 * @param sa secAdd object.
	 * @return the reason for the DX code, "" if none is found
	 */
	public static String getConsultationReason(PCLDataLink dlink, String ConsultDate, String DXCodeS, secAdd sa) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String determinationDate = "2015-10-01";// ICD-10 codes apply from this date on
		String ReasonS = "";
		String DxCodeManualEntryName = "medicaid_icd10_diagnosis_codes";
		String DxCodeTableName = "medicaid_icd10_diagnosis_codes";
		String oldDxCodeTableName = "medicaid_diagnosis_codes";
		try {
			java.util.Date ConsultChangeDate = sdf.parse(determinationDate);
			java.util.Date postDate = sdf.parse(ConsultDate);
			// Postings on or after the cutoff look the code up in the newer manual table, earlier
			// ones in the older table. An unparsable ConsultDate throws and gives an empty reason.
			if (postDate.equals(ConsultChangeDate) || postDate.after(ConsultChangeDate)) {
				DxCodeManualEntryName = DxCodeTableName;
			} else {
				DxCodeManualEntryName = oldDxCodeTableName;
			}
			if (!DXCodeS.equals("")) {
				// look up the reason for the DX code
				manReader read = new manReader(sa, dlink);
				HashMap codes = read.getHashMap(DxCodeManualEntryName);
				if (codes.containsKey(DXCodeS)) {
					ReasonS = StringUtil.scrub((String)codes.get(DXCodeS));
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getConsultationReason()", e.getMessage(), e.getStackTrace());
		}
		return ReasonS;
	}

	/**
	 * This method checks the prescriptions and returns the next inactive prescription. If found: the existing ID is set
	 * to 'Empty' and the found ID is set to 'Active'.
	 *
	 * @param dlink Database link to be used
	 * @param sa secAdd Object
	 * @param Year Year of School (e.g. '2009-2010')
	 * @param District District ID
	 * @param Sidno Student ID
	 * @param prescriptionID Prescription ID
	 * @param prdosage Prescription dosage amount
	 * @param prdosageqty Prescription dosage quantity
	 * @param prroute Prescription route (e.g. oral, nasal)
	 * @param prdrugtype Prescription drug type (Desc/Prog1/Cnt1...)
	 * @return map with "nextPrescrID" (ID of the next inactive prescription, "0" if none found) and "message"
	 */
	public static HashMap getNextPrescription(PCLDataLink dlink, secAdd sa,
			String Year, String District, String Sidno, String prescriptionID, String prdosage, String prdosageqty, String prroute,
			String prdrugtype) {
		String nextPrescrID = "";
		String message = "";
		HashMap result=new HashMap();
		try {
			// Candidates are Inactive prescriptions of the same student and district, with the
			// same name as the given ID and the same dosage, dosage quantity, route and drug type.
			// The first row the database returns is used.
			String PrTest = " and prdosage = '" + prdosage + "' and prdosageqty = '" + prdosageqty + "' and prroute = '" + prroute + "' and prdrugtype = '" + prdrugtype + "' ";
			String sql = " SELECT prprescriptionid, recnum "
					+ " FROM prescription "
					+ " WHERE prprescriptionid IN ( "
					+ " SELECT prprescriptionid from prescription "
					+ " WHERE prname = ( " + " SELECT prname from prescription "
					+ " WHERE prprescriptionid = '" + prescriptionID
					+ "'AND prsidno = '" + Sidno + "' and prdistrict = '" + District
					+ "' " + PrTest + " ) " + " AND prsidno = '" + Sidno
					+ "' and prdistrict = '" + District + "' " + PrTest
					+ " AND prstatus = 'Inactive')" 
					+ " AND prsidno = '" + Sidno
					+ "' and prdistrict = '" + District + "' " + PrTest
					+ " LIMIT 1 ";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()) {// If one inactive presc of the same type
				nextPrescrID = StringUtil.scrub(rs.getString("prprescriptionid"));
				// The old ID is set Empty before the new one is set Active, in each case by
				// prescription ID across all rows of the student and district.
				setStatus(dlink, sa, District, prescriptionID, "recnum", "Empty", Sidno);
                setStatus(dlink, sa, District, nextPrescrID, "recnum", "Active", Sidno);
			} else {
				nextPrescrID = "0";// If there are no more prescriptions
				message += "<LI TYPE = disc>e002580<BR>";
			}
		} catch (Exception e) {
			message += "<LI TYPE = disc>e002581: " + prescriptionID + ": "
					+ e.getLocalizedMessage() + "<BR>";
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getNextPrescription()", e.getMessage(), e.getStackTrace());
		}
		result.put("nextPrescrID", nextPrescrID);
		result.put("message", message);
		return result;
	}

	/**
	 * This method checks the prescriptions and returns the next inactive prescription. If found: the existing ID is set
	 * to 'Empty' and the found ID is set to 'Active'.
	 *
	 * @param dlink Database link to be used
	 * @param sa secAdd Object
	 * @param Year Year of School (e.g. '2009-2010')
	 * @param District District ID
	 * @param Sidno Student ID
	 * @param ScriptUUID Script UUID this prescription belongs to
	 * @param prescriptionID Prescription ID
	 * @return map with "nextPrescrID" (ID of the next inactive prescription, "0" if none found) and "message"
	 */
	public static HashMap getNextPrescription(PCLDataLink dlink, secAdd sa,
			String Year, String District, String Sidno, String ScriptUUID, String prescriptionID) {
		String nextPrescrID = "";
		String message = "";
		HashMap result=new HashMap();
		try {
			// This overload picks the oldest received Inactive row of the script, whereas
			// ValidatePrescriptionStatus picks the newest.
			String sql = "SELECT prprescriptionid, prreceiveddate, recnum FROM prescription "
					   + "WHERE prdistrict = '" + District + "' "
					   + "AND prsidno = '" + Sidno + "' "
					   + "AND prscriptuuid = '" + ScriptUUID + "' "
					   + "AND prstatus = 'Inactive' order by prreceiveddate asc LIMIT 1";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()) {// If one inactive presc of the same script
				nextPrescrID = StringUtil.scrub(rs.getString("prprescriptionid"));
				// Both status changes are limited to the script UUID, and the old prescription
				// becomes Empty first.
				setStatus(dlink, sa, District, ScriptUUID, prescriptionID, "recnum", "Empty", Sidno);
                setStatus(dlink, sa, District, ScriptUUID, nextPrescrID, "recnum", "Active", Sidno);
			} else {
				nextPrescrID = "0";// If there are no more prescriptions
				message += "<LI TYPE = disc>e002582<BR>";
			}
		} catch (Exception e) {
			message += "<LI TYPE = disc>e002581: " + prescriptionID + ": "
					+ e.getLocalizedMessage() + "<BR>";
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getNextPrescription()", e.getMessage(), e.getStackTrace());
		}
		result.put("nextPrescrID", nextPrescrID);
		result.put("message", message);
		return result;
	}

	/**
	 * Sets the status of a prescription.
	 *
	 * @param dlink Database link to be used
	 * @param sa secAdd Object
	 * @param district District ID
	 * @param prescriptionID Prescription ID
	 * @param prescriptionRecnum prescription Recnum field name
	 * @param status Status as String
	 * @param sidno Student ID
	 */
	public static void setStatus(PCLDataLink dlink, secAdd sa, String district,
			String prescriptionID, String prescriptionRecnum, String status, String sidno) {
		// Every row with this prescription ID for the student and district gets the status. Errors
		// are logged, not thrown.
		String sql = " Update prescription "
				+ "SET prstatus = '"
				+ status
				+ "', prchangewho = '"
				+ sa.getUserName()
				+ "', prchangedate = '"
				+ new java.util.Date().toString()
				+ "', "
				+ "prchangeip = 'WebMedication-setStatus()' WHERE prprescriptionid = '"
				+ prescriptionID + "' and prsidno = '" + sidno + "' and prdistrict = '" + district + "'";
		miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.setStatus()", sql);
		try {
			dlink.executeUpdate(sql, true);
		} catch (Exception sqle) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.setStatus()", "error at setStatus(" + sql + ") " + sqle.toString());
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.setStatus()", sqle.getMessage(), sqle.getStackTrace());
		}
	}

	/**
	 * Sets the status of a prescription of a script.
	 *
	 * @param dlink Database link to be used
	 * @param sa secAdd Object
	 * @param district District ID
	 * @param ScriptUUID Script UUID this prescription belongs to
	 * @param prescriptionID Prescription ID
	 * @param prescriptionRecnum prescription Recnum field name
	 * @param status Status as String
	 * @param sidno Student ID
	 */
	public static void setStatus(PCLDataLink dlink, secAdd sa, String district, String ScriptUUID,
			String prescriptionID, String prescriptionRecnum, String status, String sidno) {
		// Same update, further limited to rows of the script UUID.
		String sql = " Update prescription "
				+ "SET prstatus = '"
				+ status
				+ "', prchangewho = '"
				+ sa.getUserName()
				+ "', prchangedate = '"
				+ new java.util.Date().toString()
				+ "', "
				+ "prchangeip = 'WebMedication-setStatus()' WHERE prprescriptionid = '"
				+ prescriptionID + "' and prsidno = '" + sidno + "' and prdistrict = '" + district + "' and prscriptuuid = '" + ScriptUUID + "'";
		miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.setStatus()", sql);
		try {
			dlink.executeUpdate(sql, true);
		} catch (Exception sqle) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.setStatus()", "error at setStatus(" + sql + ") " + sqle.toString());
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.setStatus()", sqle.getMessage(), sqle.getStackTrace());
		}
	}

    /**
     * Binds each value as a string at positions 1, 2 and so on, and returns the same statement so
     * a call can be chained to executeQuery.
     */
    private static PreparedStatement bind(PreparedStatement ps, String... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps;
    }

    /**
     * Rewrites one prescriptionlog row, chosen by plrecnum, with the student's name fields, date,
     * time, amount, action code and note, and may add a consultation row. The reply is one row
     * holding "" on success or an error item.
     */
    private static PamsData UpdateAdminLogEntry(Connection con, HashMap params, secAdd sa) {
        
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("ErrorMessage");
        result.set_HEADER(header);
        String message = "";
        String sql = "";
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            
            String createWho = StringUtil.scrub(sa.getUserName());
            if (createWho.equals("") || createWho.equals("null")) {
                createWho = StringUtil.scrub(sa.getStaffID());
            }
            if (!createWho.equals("") && createWho.equals("null")) {
                
            }
            String createIp = "WebMedication-UpdateAdminLogEntry()";
            String Nurse = StringUtil.scrub(sa.getUserName());
            String NurseID = StringUtil.scrub(sa.getStaffID());
            String stRecnum = StringUtil.scrub((String)params.get("strecnum"));
            
            //____ The Recnum of the prescreip log Entry that we are useing
            String plrecnum = StringUtil.scrub((String)params.get("plrecnum"));
            String DailogStatus = StringUtil.scrub((String)params.get("DailogStatus"));
            String District = StringUtil.scrub((String)params.get("District"));
            String StuSite = StringUtil.scrub((String)params.get("StudentSchool"));
            String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));

            String AdministeredQtyS = StringUtil.scrub((String)params.get("AdministeredQty"));
            StringUtil.scrub((String)params.get("prdosageqty"));
            StringUtil.scrub((String)params.get("prdosagetype"));

            String note = StringUtil.scrub((String)params.get("Comment"));
            String actionStatus = StringUtil.scrub((String)params.get("Action"));

            //___ we need to remove the code from the Action thing.
            String actionCode = actionStatus.substring(0, actionStatus.indexOf(" "));


            /*
             * Get the Date in format "yyyy-MM-dd"
             */
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            /*-----Get the Time****/
            String Time = StringUtil.scrub((String)params.get("AdministeredTime"));
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
            long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

            //___ out time is the administered time plus 15 minutes
          String outTimeS = "";
            Date changeDate = null;
            try {
                changeDate = sdf2.parse(Time);
                Date afterAddingMins = new Date(changeDate.getTime() + (15 * ONE_MINUTE_IN_MILLIS));
                outTimeS = sdf2.format(afterAddingMins);
            } catch (ParseException ex) {
                Logger.getLogger(heMedicationSystemLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
          


            String Date1 = "";
            // Same date rule as insertPrescriptionLog with the test reversed: the Admin dialog or
            // a PostDateLabel uses the label text, otherwise the PostDateDI Date or today.
            if (DailogStatus.equals("Admin") || params.containsKey("PostDateLabel")) {
                Date1 = StringUtil.scrub((String)params.get("PostDateLabel"));
            } else {
                Date tdate = new Date();
                try {
                    tdate = (Date) params.get("PostDateDI");

                    if (tdate != null) {
                        Date1 = sdf.format(tdate);
                    } else {
                        Date1 = sdf.format(new Date());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Date1 = sdf.format(new Date());
                }
            }

            //----Student Detail----------------------
            String stuQuery = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn, stgrade from stu0001 " + "where recnum = ?";
            String firstName = "", lastName = "", midName = "", suffix = "", ssn = "", grade = "";
            ResultSet rs = bind(con.prepareStatement(stuQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY), stRecnum).executeQuery();
            if (rs.first()) {
                firstName = StringUtil.scrub(rs.getString("stfname"));
                lastName = StringUtil.scrub(rs.getString("stlname"));
                midName = StringUtil.scrub(rs.getString("stmidname"));
                suffix = StringUtil.scrub(rs.getString("stsuffix"));
                ssn = StringUtil.scrub(rs.getString("stssn"));
                grade = StringUtil.scrub(rs.getString("stgrade"));
            }
            //----End Student Detail-------------------   
            sql = "update prescriptionlog set " + "pllname = ?, " + "plfname = ?, " + "plssn = ?, " + "plsidno = ?, " + "pladministered = ?, " + "pladministeredtime = ?, " + "pldosage = ?, " + "plstatus = ?, " +
                    "plnote = ?, " + "plchangedate = ?, " + "plchangewho = ?, " + "plchangeip = ? where recnum = ?";

            // Thirteen values in SET order, with plrecnum last for the WHERE clause.
            // AdministeredQty is stored as sent.
            PreparedStatement updatePs = bind(con.prepareStatement(sql), lastName, firstName, ssn, Sidno, Date1, Time, AdministeredQtyS, actionCode,
                    note, new Date().toString(), createWho, createIp, plrecnum);
            try {
                updatePs.executeUpdate();
            } finally {
                updatePs.close();
            }



            //Insert in Consultation Table
            if (params.containsKey("ConsultationAction")) {
                // Unlike insertPrescriptionLog, the nurse here is the user name, the code and
                // reason columns are not filled, and ConsultationAction stays in the map.
                String lateEntry = "false";
                if (params.containsKey("LateEntryConsultation")) {
                    lateEntry = "true";
                }

                String ConsultationAction = StringUtil.scrub((String)params.get("ConsultationAction"));
                String updateRecord = "INSERT INTO consultation " + "(cosidno, " + "colname, " + "cofname," + "comidname, " + "cosuffix, " + "cossn, " + "coschool, " + "codistrict, " + "cograde, " + "coscreendate, " + "cotime, " + "coaction, " + "conurse, " + "colateentry, " + "cochangedate," + "conurseid, " + "cocreatedate, " + "cocreatewho, " + "cotimeout, " + "coyear) " + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                PreparedStatement insertPs = bind(con.prepareStatement(updateRecord), Sidno, lastName, firstName, midName, suffix, ssn, StuSite, District, grade, Date1, Time, ConsultationAction, Nurse, lateEntry, new Date().toString(), NurseID, new Date().toString(), createWho, outTimeS, StringUtil.scrub((String)params.get("Year")));
                try {
                    insertPs.executeUpdate();
                } finally {
                    insertPs.close();
                }
            }
        } catch (Exception e) {
            message += "<LI TYPE = disc>e002583: " + e.getLocalizedMessage() + "<BR>";
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", e.getMessage(), e.getStackTrace());
        }

        //______ include the message,Ok or Error
        try {
            Vector row = new Vector();
            row.addElement(message);
            result.addRow(row);
        } catch (Exception e) {
        }

        return result;
    }

        /**
     * ______ Builds the end of the year data from the status of the
     * active prescription.
     */
    private static PamsData buildEOYData(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();

        //__create Header for the pamsdata
        Vector head = new Vector();
        head.addElement("message");
        head.addElement("activePrescriptionID");
        head.addElement("activePrescriptionRecnum");
        head.addElement("activePrescriptionQtyOnHand");
        result.set_HEADER(head);

        //_____ Now build the row that you want to return

        try{
            // ValidatePrescriptionStatus may change statuses before the end-of-year dialog sees
            // the active prescription and its quantity.
            HashMap activePrescMap = ValidatePrescriptionStatus(con,params,sa);

            Vector row = new Vector();

            row.addElement(StringUtil.scrub((String)activePrescMap.get("message")));  //__ message
            row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionID")));
            row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionRecnum")));
            row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionQtyOnHand")));
            result.addRow(row);
        }catch (Exception e){
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.buildEOYData()", "Error trying to build Medication System's EOY Data.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.buildEOYData()", e.getMessage(), e.getStackTrace());
        }

        return result;

    }

    /**
     * Posts one OTC administration through insertPrescriptionLog with the map's PrescriptionID and
     * amount. Because the map holds SaveAdminOTC, a consultation logged for code 0 uses the map's
     * cptCode. An amount that is not a number leaves the reply without a row.
     */
    public static PamsData SaveAdminOTC(Connection con,HashMap params,secAdd sa){

        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("ErrorMessage"); //__ Error Message
        result.set_HEADER(header);
            try{

                Vector row = new Vector();
                PCLDataLink dlink = new PCLDataLink(con);
                String prescriptionID = StringUtil.scrub((String)params.get("PrescriptionID"));
                String qtyS = StringUtil.scrub((String)params.get("AdministeredQty"));
                double tempDosage = 0;
                tempDosage = Double.parseDouble(qtyS);
                String message = insertPrescriptionLog(dlink,params,prescriptionID,tempDosage,sa);
                row.addElement(message);
                result.addRow(row);


            }catch(Exception e){
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.SaveAdminOTC()", e.getMessage(), e.getStackTrace());
            }
        return result;
    }

    /**
     * ____ This is used to get the list of recnum of the administration done on that day.
     * Use to review or undo administrations
     */
    public static PamsData loadUndoAdminData(Connection con,HashMap params,secAdd sa){

        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        //_____ need to do pamsdata header
        Vector header = new Vector();
        header.addElement("date"); //__ Date
        header.addElement("time"); //__ time
        header.addElement("delete"); //__ del
        header.addElement("recnum"); //__ recnum
        result.set_HEADER(header);
        try{
            String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
            StringUtil.scrub((String)params.get("PrescriptionID"));
            String date = StringUtil.scrub((String)params.get("selectedDate"));


            String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
            String District = StringUtil.scrub((String)params.get("District"));
            StringUtil.scrub((String)params.get("prdosage"));
            StringUtil.scrub((String)params.get("prdosageqty"));
            StringUtil.scrub((String)params.get("prdrugtype"));
            StringUtil.scrub((String)params.get("Route"));
            
            // CA entries are left out when CanUndoCountAdjust starts with "f"; formatCSV turns the
            // list into the values of a not in clause.
            boolean includeCountAdjust = true;
            if (params.containsKey("CanUndoCountAdjust")){
                String test = StringUtil.scrub((String)params.get("CanUndoCountAdjust"));
                if(test.startsWith("f")){
                    includeCountAdjust = false;
                }
            }
            
            String exlcudeAdminActions = "";
            if(!includeCountAdjust){
                exlcudeAdminActions += ",CA";
            }
            
            String exlcudeAdminActionsSectionS = "";
            if(!exlcudeAdminActions.equals("")){
                exlcudeAdminActions = exlcudeAdminActions.substring(1);
                exlcudeAdminActionsSectionS = " AND plstatus not in ("+StringUtil.formatCSV(exlcudeAdminActions)+") ";
            }
            
           
            String sql = "SELECT pladministered, pladministeredtime, recnum, plprescriptionid FROM prescriptionlog "+
            "WHERE pldistrict = ? AND plsidno = ? AND plscriptuuid = ? "+
            "AND pladministered = ? "+exlcudeAdminActionsSectionS+ 
            "ORDER BY pladministered, pladministeredtime desc";


            // Four values bind in clause order: district, student, script UUID and date.
            ResultSet rs = bind(con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY), District, Sidno, CurrentScriptUUID, date).executeQuery();
            if(rs.first()){
                    rs.beforeFirst();
                    while(rs.next()){
                        //___ build our pamsdata
                        Vector row = new Vector();
                        row.addElement(StringUtil.scrub(rs.getString("pladministered")));  //__ date it was administered posting date
                        row.addElement(StringUtil.scrub(rs.getString("pladministeredtime"))); //__ administered time
                        row.addElement("");  //<-- used by title to indicate delete should happen
                        row.addElement(StringUtil.scrub(rs.getString("recnum"))); //__ recnum of the prescriptionlog to delete
                        result.addRow(row);
                    }

               
            }else{ //__ We still need one empty line.
                 // Without entries one blank row is returned, so the table always has a row.
                 Vector row = new Vector();
                row.addElement("");  //__ date
                row.addElement(""); //__ time
                row.addElement("");  //<-- used by title to indicate delete should happen
                row.addElement(""); //__ recnum 
                result.addRow(row);
            }



        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),"heMedicationSystemLogic.loadUndoAdminData()",e.getMessage(),e.getStackTrace());
        }

        return result;
    }

    /**
     * Use to delete the administration record
     * uses recnum, if this is switch to school/SidNo/date based deletion the
     * Register Entries must also be adjusted.
     */
    public static PamsData deleteAdministrationRecord(Connection con,HashMap params,secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);

        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("result"); //___ result from
        header.addElement("message"); //__ message if failed
        result.set_HEADER(header);

        String message = "";


        String recnum = StringUtil.scrub((String) params.get("recnum"));
        StringUtil.scrub((String) params.get("Year"));

        String District = StringUtil.scrub((String) params.get("District"));
        String Sidno = StringUtil.scrub((String) params.get("StudentSidno"));
        String scriptUID = StringUtil.scrub((String) params.get("CurrentScriptUUID"));
        
        
        //_________ Option to limit them to only deleting and editing items they created.
        boolean canEditOthers = true; //<-- default is they can edit
        boolean canEdit = true;
        boolean sendEmail = false;
        //<-- If they can't edit others check to make sure they are the creator
        try{
            // When no weboptions row exists the default true stays. A row's value allows editing
            // others' entries only when it reads true, ignoring case.
            String sql = "select wovalue from weboptions where wologin='System' and woparameter='canEditOthers' and woapplication='heMedicationSystemLogic'";
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()){
               canEditOthers = Boolean.parseBoolean(StringUtil.scrub(rs.getString("wovalue")));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        String createWho = "";
        String createDate = "";
        String sql = "select plcreatewho, plcreatedate from prescriptionlog where recnum = ?";
        try{
            ResultSet rs = bind(con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY), recnum).executeQuery();
            if (rs.first()){
                createWho = StringUtil.scrub(rs.getString("plcreatewho"));
                createDate = StringUtil.scrub(rs.getString("plcreatedate"));
            }    
        }catch(Exception e){
            e.printStackTrace();
        }
        // When only one's own entries may be changed, the log row's plcreatewho has to equal
        // sa.getUserName().
        if(canEditOthers){
            //<-- They can edit someone else's let them pass on through
        }else{
            //<-- They can only edit their own, see if they match
            if(createWho.equals(sa.getUserName())){
                
            }else{
                canEdit = false;
            }
        }
        
        //__ add in the check for 24 Hr thing
        if (webHealthSystemLogic.use24HourDeleteAudit(dlink, District, sa) && canEdit){
            if(!createDate.equals("")){
                canEdit = webHealthSystemLogic.canDeleteUsing24HrRule(dlink, District, "Medication", createDate, sa);
            }else{
                canEdit = false;
            }
            if(canEdit){
                sendEmail = true;
            }
        }
        
        // A refusal returns "failed" with a message that names the user.
        if(!canEdit){
            try{
                Vector row = new Vector();
                message += "e002586 "+sa.getUserName()+" e002585";
                row.addElement("failed"); //___ <-- failed the delete operation**/
                row.addElement(message);

                result.addRow(row);

            }catch(Exception ee){}
            
            return result;
        }
        
        // The notification data is gathered before the row is deleted, so it can still be read.
        if(sendEmail){
            heEmailHealth SendEmail = new heEmailHealth();
            HashMap dataMap = gatherPrescriptionDataForDeleteNotification(dlink,"Admin",District,Sidno,scriptUID,recnum,sa);
            dataMap.putAll(params);
            dataMap.put("recnum", recnum);
            dataMap.put("emailtype", "MedicationAdmin");
            
            SendEmail.processEmail(con,dataMap,sa);
        }
        
        //____ Delete prescription log using the recnum

        try {
            // Success leaves the reply with a header and no row; only a failure adds a "failed"
            // row.
            String query = "delete from prescriptionlog where recnum = ?";
            PreparedStatement deletePs = bind(con.prepareStatement(query), recnum);
            try {
                deletePs.execute();
            } finally {
                deletePs.close();
            }
        } catch (Exception e) {
            try {
                Vector row = new Vector();

                message += "e002584: " + recnum + " :: " + e.getLocalizedMessage();
                row.addElement("failed");
                row.addElement(message);

                result.addRow(row);

            } catch (Exception ee) {
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.deleteAdministrationRecord()", e.getMessage(), e.getStackTrace());
            }
        }



        return result;
    }

/**
 * Lists a student's prescriptions with received and on-hand quantities, last given date and nurse
 * fields. With byStudent, every prescription of the student is listed: unscheduled ones beginning
 * in the school year and scheduled ones whose schedules overlap the year. Otherwise only the rows
 * of CurrentScriptUUID are listed.
 */
private static PamsData StudentHistory(java.sql.Connection con, HashMap params, secAdd sa){

	PamsData result = new PamsData();
	Vector header = new Vector();

	header.addElement("studentName");
	header.addElement("schoolName");
	header.addElement("sthomeroom");
	header.addElement("prname");
	header.addElement("prrxnumber");
	header.addElement("prqtyreceived");
	header.addElement("Quantity");
	header.addElement("prfrequency");
	header.addElement("prdosage");
	header.addElement("lastgiven");
	header.addElement("prexpirationdate");
	header.addElement("prroute"); 
	header.addElement("prdrugtype");
	header.addElement("prapproved");
	header.addElement("prreceiveddate");
	header.addElement("prloggingnurse");
	header.addElement("prwitnessedbynurse");
	header.addElement("prreceivingnurse");
	header.addElement("prstatus");

	result.set_HEADER(header);

	PCLDataLink dlink = new PCLDataLink(con);

	try{

		String Year = StringUtil.scrub((String)params.get("Year"));
		String District = StringUtil.scrub((String)params.get("District"));
		String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
		String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
		String schoolName = StringUtil.scrub((String)params.get("SchoolName"));

		boolean byStudent = false;

		if(params.containsKey("byStudent")){
			byStudent = true;
		}

		//School year bounds; an evaluation date from the UI replaces the end date
		Vector temp = BuildYearStartEndDates(Year);
		String StartDate = StringUtil.scrub((String)temp.elementAt(0));
		String EndDate = StringUtil.scrub((String)temp.elementAt(1));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfUI = new SimpleDateFormat("MM/dd/yyyy");

		String evaluationDate = "";

		// A Date entry in MM/dd/yyyy becomes a yyyy-MM-dd evaluation date that replaces the year
		// end and caps the on-hand amount and the last given date.
		if(params.containsKey("Date")){
			String UIevalDate = StringUtil.scrub((String)params.get("Date"));
			if(!UIevalDate.equals("")){
				java.util.Date testDate = sdfUI.parse(UIevalDate);
				evaluationDate = sdf.format(testDate);
				EndDate = evaluationDate;
			}
		}

		String currentDate = sdf.format(new java.util.Date());

		String sql = "";
		Vector sqlValues = new Vector();

		if(byStudent){

			// IncludeScriptUUID is written into the text from formatCSV rather than bound. With no
			// list, every scheduled prescription of the student qualifies.
			String ScriptUUIDList = StringUtil.formatCSV(heMedicationSystemLogic.BuildScriptUUIDListForYear(dlink, Year, District, Sidno, false, sa));  //false: not limited to active prescriptions
			String IncludeScriptUUID = "";	//Scheduled entries are limited to these script UUIDs
			if(!ScriptUUIDList.equals("''")){
				IncludeScriptUUID = " AND prscriptuuid in (" + ScriptUUIDList + ")";
			}

			//Unscheduled entries must begin within the date range; scheduled entries are matched by script UUID
			String DateRange = " AND (((prscheduled is null or prscheduled = 'false') and prbegindate >= ? AND prbegindate <= ?) OR (prscheduled = 'true'" + IncludeScriptUUID + "))";
			sql = " SELECT distinct stfname, stlname, stschool, prprescriptionid, prname, prrxnumber, prfrequency, prqtyreceived, prdosage, prdosageqty, prexpirationdate, prroute, prdrugtype, sthomeroom, prapproved ,prreceiveddate, prloggingnurse, prwitnessedbynurse, prreceivingnurse, prstatus, prscriptuuid, prscheduled FROM prescription, stu0001 WHERE stsidno = prsidno AND styear = ? and stdistrict = ? and prdistrict = stdistrict " +
			"AND prsidno = ? AND (stldate is null or stldate >= ?)" + DateRange + " order by prname, prstatus";
			// Six values follow the ? order: year, district, student, today, then the year start
			// and end for the unscheduled dates.
			sqlValues.addElement(Year);
			sqlValues.addElement(District);
			sqlValues.addElement(Sidno);
			sqlValues.addElement(currentDate.trim());
			sqlValues.addElement(StartDate);
			sqlValues.addElement(EndDate);
		}
		else {
			sql = " SELECT distinct stfname, stlname, stschool, prprescriptionid, prname, prrxnumber, prfrequency, prqtyreceived, prdosage, prdosageqty, prexpirationdate, prroute, prdrugtype, sthomeroom, prapproved ,prreceiveddate, prloggingnurse, prwitnessedbynurse, prreceivingnurse, prstatus, prscriptuuid, prscheduled FROM prescription, stu0001 WHERE stsidno = prsidno AND styear = ? and stdistrict = ? and prdistrict = stdistrict " +
			"AND prsidno = ? AND (stldate is null or stldate >= ?) AND prscriptuuid = ? order by prname, prstatus";
			sqlValues.addElement(Year);
			sqlValues.addElement(District);
			sqlValues.addElement(Sidno);
			sqlValues.addElement(currentDate.trim());
			sqlValues.addElement(CurrentScriptUUID);
		}

		miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", sql);
		ResultSet rs = executePrepared(con, sql, sqlValues);
		if(rs.first()){
			rs.beforeFirst();
			while(rs.next()){
				Vector rowV = new Vector();
				rowV.addElement(StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")));
				rowV.addElement(schoolName);
				if(StringUtil.scrub(rs.getString("sthomeroom")).equals("")){
					rowV.addElement("Not Assigned");
				}else{
					rowV.addElement(StringUtil.scrub(rs.getString("sthomeroom")));
				}
				rowV.addElement(StringUtil.scrub(rs.getString("prname")));
				rowV.addElement(StringUtil.scrub(rs.getString("prrxnumber")));

				//Scheduled prescription entry
				boolean Scheduled = false;
				String tempScheduled = StringUtil.scrub(rs.getString("prscheduled"));
				if(tempScheduled.startsWith("t")) Scheduled = true;

				String ScriptUUID = StringUtil.scrub(rs.getString("prscriptuuid"));
				String tempPrescripID = StringUtil.scrub(rs.getString("prprescriptionid"));

				String qtyreceived = StringUtil.scrub(rs.getString("prqtyreceived"));
				// A numeric received quantity is shown as a double's text, so "10" becomes "10.0";
				// anything else is shown as stored.
				try{double startqty = Double.parseDouble(qtyreceived); rowV.addElement(String.valueOf(startqty));}catch(Exception e){rowV.addElement(qtyreceived);}


				String adminQty = StringUtil.scrub(rs.getString("prdosage"));
				String Dosage = StringUtil.scrub(rs.getString("prdosageqty"));
				String route = StringUtil.scrub(rs.getString("prroute"));
				String drugtype = StringUtil.scrub(rs.getString("prdrugtype"));

				// On hand as of the evaluation date: received for this prescription of the script
				// minus doses logged up to that date, or up to the year end when no date was
				// given.
				double onHand = getQtyOnHandByDate(dlink, sa, Year, District, Sidno, ScriptUUID, tempPrescripID, evaluationDate);

				try{rowV.addElement(String.valueOf(onHand));}catch(Exception e){rowV.addElement(onHand);}

				String frequency = StringUtil.scrub(rs.getString("prfrequency"));

				//Scheduled entries show SCHED in place of the frequency
				if(Scheduled){
					frequency = "SCHED";
				}else{
					if(frequency.equals("0")){
						frequency = "PRN";						
					}
				}
				rowV.addElement(frequency);
				//No dosage shown for scheduled entries
				if(Scheduled){
					rowV.addElement("");
				}else{
					rowV.addElement(adminQty);
				}

				rowV.addElement(getLastGiven(dlink, sa, District, Sidno, ScriptUUID, tempPrescripID, evaluationDate));

				//No expiration date shown for scheduled entries
				if(Scheduled){
					rowV.addElement("");
				}else{
					rowV.addElement(StringUtil.scrub(rs.getString("prexpirationdate")));
				}

				rowV.addElement(route);
				rowV.addElement(drugtype);
				rowV.addElement(StringUtil.scrub(rs.getString("prapproved")));
				rowV.addElement(StringUtil.scrub(rs.getString("prreceiveddate")));
				rowV.addElement(StringUtil.scrub(rs.getString("prloggingnurse")));
				rowV.addElement(StringUtil.scrub(rs.getString("prwitnessedbynurse")));
				rowV.addElement(StringUtil.scrub(rs.getString("prreceivingnurse")));
				rowV.addElement(StringUtil.scrub(rs.getString("prstatus")));
				result.addRow(rowV);
			}

		}
	}
	catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.StudentHistory()", e.getMessage(), e.getStackTrace());
	}

	result.reverseSortData(8);
	return result;
}

/**
 * Lists a student's log entries for one script UUID on the selected date, with a status text for
 * each. pltype 2 and 3 have fixed texts. Other rows look plstatus up in the Code column of the
 * MedAdministerActions, MedEOYActions and MedOTCActions manual entries, giving the Description, or
 * the code plus "-Unknown" when none matches. When those entries are empty the status stays empty.
 */
private static PamsData AdministerHistory(java.sql.Connection con, HashMap params, secAdd sa){

	PamsData result = new PamsData();
	Vector header = new Vector();

	header.addElement("studentName");
	header.addElement("schoolName");
	header.addElement("prname");
	header.addElement("pladministered");
	header.addElement("pladministeredtime");
	header.addElement("pladministeredby");
	header.addElement("plcreatets");
	header.addElement("pldosage");
	header.addElement("plstatus");
	header.addElement("plnote");

	result.set_HEADER(header);

	PCLDataLink dlink = new PCLDataLink(con);

	try{

		HashMap tempHM = new HashMap();
		Vector manentry = new Vector();
		manentry.addElement("MedAdministerActions");
		manentry.addElement("MedEOYActions");
		manentry.addElement("MedOTCActions");

		tempHM.put("indexes", manentry);
		// The three manual entries are read once per call and searched for each row.
		PamsData manCodes = SetupValue.getManuals(tempHM, sa);

		String Year = StringUtil.scrub((String)params.get("Year"));
		String District = StringUtil.scrub((String)params.get("District"));
		String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
		String PrescriptionID = StringUtil.scrub((String)params.get("PrescriptionID"));
		String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
		String schoolName = StringUtil.scrub((String)params.get("SchoolName"));
		String Date = StringUtil.scrub((String)params.get("selectedDate"));

		String sql = "SELECT distinct stfname, stlname, stschool, prname, plprescriptionid, pladministered, pladministeredtime, pladministeredby, plcreatets, pldosage, plstatus, pltype, plnote FROM prescription, stu0001, prescriptionlog " +
		"WHERE stsidno = prsidno AND styear = ? AND stdistrict = ? AND prdistrict = stdistrict AND pldistrict = stdistrict " + 
		"AND stsidno = ? AND prsidno = stsidno AND plsidno = stsidno " +
		"AND prscriptuuid = ? AND plscriptuuid = prscriptuuid " +
		"AND pladministered = ? AND (stldate is null or stldate > ?)";

		Vector sqlValues = new Vector();
		sqlValues.addElement(Year);
		sqlValues.addElement(District);
		sqlValues.addElement(Sidno);
		sqlValues.addElement(CurrentScriptUUID);
		// The selected date is bound twice: as the administered date, and as the bound the
		// student's leave date has to exceed.
		sqlValues.addElement(Date);
		sqlValues.addElement(Date);

		ResultSet rs = executePrepared(con, sql, sqlValues);
		if(rs.first()){
			rs.beforeFirst();
			while(rs.next()){
				Vector rowV = new Vector();
				rowV.addElement(StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")));
				rowV.addElement(schoolName);
				rowV.addElement(StringUtil.scrub(rs.getString("prname")));
				rowV.addElement(Date);
				rowV.addElement(StringUtil.scrub(rs.getString("pladministeredtime")));
				rowV.addElement(StringUtil.scrub(rs.getString("pladministeredby")));
				rowV.addElement(rs.getString("plcreatets"));
				rowV.addElement(StringUtil.scrub(rs.getString("pldosage")));

				String status = "";

				String pltype = StringUtil.scrub(rs.getString("pltype"));
				String plstatus = StringUtil.scrub(rs.getString("plstatus"));

				// Fixed texts come first; the code lookup runs only when they did not set a
				// status.
				if(pltype.equals("2")){
					status = "Disposed";
				}
				else if(pltype.equals("3")){
					status = "Picked Up";
				}

				//Other types take their description from the medication action codes
				if(status.equals("") && manCodes.first()){
					manCodes.beforeFirst();
					boolean found = false;
					while(manCodes.next() && !found){
						if(plstatus.equals(StringUtil.scrub(manCodes.getString("Code")))){
							status = StringUtil.scrub(manCodes.getString("Description"));
							found = true;
						}
					}
					if(!found){
						status = plstatus + "-Unknown";
					}
				}

				rowV.addElement(status);
				rowV.addElement(StringUtil.scrub(rs.getString("plnote")));
				result.addRow(rowV);
			} 
		}
	}
	catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.AdministerHistory()", e.getMessage(), e.getStackTrace());
	}

	return result;
}

/**
 * Maps each student id of the year and district to a homeroom, optionally limited to SidnoList.
 * Rows are ordered by student and then by leave date descending, and only the first row for each
 * student is kept.
 */
public static HashMap BuildHomeroomMap(PCLDataLink dlink, secAdd sa, String Year, String District, String SidnoList){

	HashMap hrMap = new HashMap();

	try{

		String query = "";
		ResultSet rs = null;

		String SidnoSection = "";

		SidnoList = StringUtil.formatCSV(StringUtil.scrub(SidnoList));
		if(!SidnoList.equals("''")){
			SidnoSection = " AND stsidno in (" + SidnoList + ")";
		}

		query = "select stsidno, sthomeroom, stedate, stldate from stu0001 where styear = '" + quoteLiteral(Year) + "' and stdistrict = '" + quoteLiteral(District) + "'" + SidnoSection + " order by stsidno, stldate desc, stedate";

		rs = dlink.executeQuery(query);
		if(rs.first()){
			rs.beforeFirst();

			//First row per student wins (latest leave date)
			while(rs.next()){
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				if(!hrMap.containsKey(sidno)){
					hrMap.put(sidno, StringUtil.scrub(rs.getString("sthomeroom")));
				}
			}

		}
	}
	catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.BuildHomeroomMap()", e.getMessage(), e.getStackTrace());}

		return hrMap;
	}

	/**
	 * Reads the user's Medication action permissions for the district into a map keyed
	 * "Medication.<action>", with the adactionperm text as the value. The user name is matched
	 * without regard to case, and inactive rows are left out. An error gives an empty map, which
	 * leaves the callers' checks to the incoming "permissions" value.
	 */
	private static HashMap getActionPermission(java.sql.Connection con, HashMap param, secAdd sa){
		
		PCLDataLink dlink = new PCLDataLink(con);
		String district = "";
		String year = "";
		HashMap actionHM = new HashMap();
		
		if(param.containsKey("District")){
			district = StringUtil.scrub((String)param.get("District"));
		}
		if(param.containsKey("Year")){
			year = StringUtil.scrub((String)param.get("Year"));
		}
		String userName = StringUtil.scrub(sa.getUserName());
		
		try{
			String sqlAD = "SELECT adprogram,adaction,adactionperm FROM adminpass WHERE addistrict = ? and upper(aduser) = ? AND adprogram = 'Medication' and adaction is not null and btrim(adaction) != '' and (adinactive is null or adinactive = false)";
			Vector sqlValues = new Vector();
			sqlValues.addElement(district);
			sqlValues.addElement(userName.toUpperCase());
			ResultSet rsAD = executePrepared(con, sqlAD, sqlValues);
			if(rsAD.first()){
				rsAD.beforeFirst();
				while(rsAD.next()){
					if(!StringUtil.scrub(rsAD.getString("adaction")).equals("")){
						actionHM.put(StringUtil.scrub(rsAD.getString("adprogram")) + "." + StringUtil.scrub(rsAD.getString("adaction")),StringUtil.scrub(rsAD.getString("adactionperm")));
					}	
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return actionHM;
	}

	/**
	 * Runs a scroll-insensitive, read-only query with each value bound by setObject as
	 * java.sql.Types.OTHER at positions 1, 2 and so on, so callers can probe the result with
	 * first().
	 */
	private static ResultSet executePrepared(java.sql.Connection con, String sql, Vector values) throws java.sql.SQLException {
		java.sql.PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < values.size(); i++){
			ps.setObject(i + 1, values.elementAt(i), java.sql.Types.OTHER);
		}
		return ps.executeQuery();
	}

	/**
	 * Doubles single quotes for use inside a quoted literal; unlike sqlText, null becomes the
	 * empty string.
	 */
	private static String quoteLiteral(String value){
		return value == null ? "" : value.replace("'", "''");
	}
}

/*
 * Records and reports ID-card scans for students and staff. A dispatcher picks a handler from the
 * "mode" entry of a parameter map. Each handler runs SQL through a PCLDataLink wrapping the
 * caller's Connection and returns a PamsData table with named header columns. A student scan is
 * looked up in stu0001 and a staff scan in personalinfo joined to pesitpos; the scan is then
 * inserted into or updated in the scanning table. The reply is a status row that also carries the
 * day's scan list from listData. Scan locations are kept as one comma-joined value in weboptions,
 * and staff reports pair consecutive scans of one person on one day as in and out to total worked
 * and travel time. The static timecard methods lay those times into weekly or monthly print grids
 * and write date labels back into the caller's map.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Has no fields, so every method works only on its arguments and one instance can serve any number
 * of calls; the timecard entry point and its helpers are static and need no instance at all.
 */
public class atPointScanning {

	/**
	 * Routes on the "mode" entry of param and returns whatever the chosen handler builds. An
	 * unknown mode returns an empty PamsData with no header. A missing mode throws
	 * NullPointerException here, because equals is called on the null value before any handler
	 * runs.
	 */
	public PamsData scanData(Connection con, HashMap param, secAdd sa) {
		
		PamsData returnData = new PamsData();
		String mode = (String) param.get("mode");
		
		// Mode names are compared case-sensitively, so "Save" matches nothing and falls through to
		// the empty default built above.
		if(mode.equals("save")) {
		
			returnData = saveData(con, param, sa);
		
		} else if(mode.equals("list")) {
		
			returnData = listData(con, param, sa);
		
		} else if(mode.equals("getLocations")) {
		
			returnData = getLocations(con, param, sa);
		
		} else if(mode.equals("saveLocations")) {
		
			returnData = saveLocations(con, param, sa);
		
		} else if(mode.equals("updateLocations")) {
		
			returnData = updateLocations(con, param, sa);
		
		} else if(mode.equals("delete")) {
		
			returnData = deleteData(con, param, sa);
		
		} else if(mode.equals("saverecord")) {
		
			returnData = saveRecord(con, param, sa);
		
		} else if(mode.equals("staffScanEntryList")) {
		
			returnData = staffScanEntryList(con, param, sa);
		
		} else if(mode.equals("staffScanErrorList")) {
		
			returnData = staffScanErrorList(con, param, sa);
		
		} else if(mode.equals("staffTravelTimeList")) {
		
			returnData = staffTravelTimeList(con, param, sa);
		
		} else if(mode.equals("staffTravelTimeDetailList")) {
		
			returnData = staffTravelTimeDetailList(con, param, sa);
		
		} else if(mode.equals("staffTimecardList")) {
		
			returnData = staffTimecardList(con, param, sa);
		
		} else if(mode.equals("getSetupDates")) {
		
			returnData = getSetupDates(con, param, sa);
		}
		
		return returnData;
	
	}
	
	/**
	 * Records one scan and answers with a single row of eight columns: type (success, failed or
	 * error), message, ID, display name, HH:mm time, homeroom, grade text and the day's scan list.
	 * A scanmode of "staffid" hands the whole job to saveStaffScan. Otherwise the ID is matched
	 * against the student table for the given year and school. If that finds nothing, a broader
	 * search reports where the ID last belonged, so the operator sees why the scan was refused.
	 */
	private PamsData saveData(Connection con, HashMap param, secAdd sa) {
	
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("sidno");
		returnData.get_HEADER().addElement("name");
		returnData.get_HEADER().addElement("time");
		returnData.get_HEADER().addElement("homeroom");
		returnData.get_HEADER().addElement("grade");
		returnData.get_HEADER().addElement("list");
		
		PCLDataLink dlink = new PCLDataLink(con);
		manReader mr = new manReader(sa,dlink);
		// The grade map is read once, before the try block, and is used only on the TH path to
		// turn a grade code into its description for the grade/homeroom text.
		HashMap gradeHM = mr.getHashMap("sponsor_gds");

		try {
		
			String sidno = StringUtil.scrub((String) param.get("sidno"));
			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String location = StringUtil.scrub((String) param.get("location"));
			String scanmode = StringUtil.scrub((String) param.get("scanmode"));
			String recnum = StringUtil.scrub((String) param.get("recnum"));
			String thaigrade = "";
			Date currDate;
			// A missing currDate is set to now and written back into param, so the listData call
			// at the end filters on the same day as the time recorded for this scan.
			currDate = (Date) param.get("currDate");
			if(currDate == null) {
				
				currDate = new Date();
				
				param.put("currDate", currDate);
				
			}
			
			// useAltID switches the lookup from stsidno to stinterfaceid and turns off zero
			// padding; the stored value must be a Boolean or the cast throws and the outer catch
			// returns an error row.
			boolean usealt = false;
			if(param.containsKey("useAltID")) {
				usealt = (Boolean) param.get("useAltID");
			}
			
			// dataV collects the cells of the one reply row in header order: type, message, sidno,
			// name, time, homeroom, grade, then the list.
			Vector dataV = new Vector();
			
			if(scanmode.equals("staffid")) {
			
				returnData = saveStaffScan(con, param, sa);
			
			} else {
			
				// Standard IDs shorter than seven characters are left-padded with zeros, for
				// example 4821 becomes 0004821, so a scan that lost its leading zeros still
				// matches the stored form.
				if(!usealt && sidno.length() < 7) {
				
					int zeros = 7 - sidno.length();
					
					for(int i=0; i<zeros; i++) {
					
						sidno = "0" + sidno;
					}
				}
				
				// The logged-in user's name is stored as the creator of the scan row.
				String user = sa.getUserName();
				
				SimpleDateFormat ymdF = new SimpleDateFormat("yyyy-MM-dd");
				// Today as yyyy-MM-dd is compared with the entry and leave dates, so only an
				// enrollment active on that day matches.
				String curdateS = ymdF.format(currDate);
				// newdate replaces a missing leave date with the database's current date, so the
				// ordering and the later error message always have a date to use.
				String sql = "select stschool, stlname, stfname, stsuffix, stsidno, sthomeroom, stgrade, ststateid, staliastitle, staliasfname, staliaslname, staliassuffix, stinterfaceid, case when stldate is null then current_date else stldate end as newdate ";
				//add homeroom number
				if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))	{
					// On TH sites a blocks subquery adds hmrmnum, the homeroom number of the
					// student's homeroom section, or an empty string when no block row matches.
					sql += ", CASE WHEN (select distinct blhroom from blocks where (blchar0 is not null and btrim(blchar0)<>'') and blchar0 = sthomeroomsid and blyear = styear and bldistrict = stdistrict and blschool = stschool) is not null then  (select distinct blhroom from blocks where (blchar0 is not null and btrim(blchar0)<>'') and blchar0 = sthomeroomsid and blyear = styear and bldistrict = stdistrict and blschool = stschool)  else '' end as hmrmnum ";
				}
				sql += " from stu0001 where styear = " + StringUtil.prepSql(year) + " ";
				if(usealt) {
					sql += "and stinterfaceid = " + StringUtil.prepSql(sidno) + " ";
				} else {
				sql += "and stsidno = " + StringUtil.prepSql(sidno) + " ";
				}
				// The entry date must be on or before today and the leave date null or after it.
				// Sorting by newest entry date, then newest leave date, puts the latest enrollment
				// first, and only that first row is read.
				sql+= "and stschool = " + StringUtil.prepSql(school) + " " +
					 "and (stedate is null or stedate <= '" + curdateS + "') " +
				     "and (stldate is null or stldate > '" +  curdateS + "')"  + 
				     "order by stedate desc, newdate desc";
				ResultSet stuRS = dlink.executeQuery(sql);

				// No enrollment at this school for this year and day: the reply is an error row
				// whose message carries the scanned ID in bold HTML.
				if(!stuRS.first()) {
				
					String message = "e002615 (<b>" + sidno + "</b>).";
					if(usealt) {
						if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))	{
							// TH sites using the alternate ID get this fixed local-language
							// message instead of the message code.
							message = "กรุณา แสกนใหม่อีกครั้ง  (<b>" + sidno + "</b>) หากยังมีข้อผิดพลาด กรุณาติดต่อ ผู้ดูแลระบบ"; 
						} else {
							message = "e002615 e002756 (<b>" + sidno + "</b>).";
						}
					}
					dataV.addElement("error");
					///Get school and year info
					String findSql = "select styear, stlname, stfname, stsuffix, stsidno, sthomeroom, stgrade,  stschool, ststateid, staliastitle, staliasfname, staliaslname, staliassuffix, stinterfaceid, case when stldate is null then current_date else stldate end as newdate ";
					if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))	{
						findSql += ", CASE WHEN (select distinct blhroom from blocks where (blchar0 is not null and btrim(blchar0)<>'') and blchar0 = sthomeroomsid and blyear = styear and bldistrict = stdistrict and blschool = stschool) is not null then  (select distinct blhroom from blocks where (blchar0 is not null and btrim(blchar0)<>'') and blchar0 = sthomeroomsid and blyear = styear and bldistrict = stdistrict and blschool = stschool)  else '' end as hmrmnum ";
					}
					findSql += " from stu0001 ";
					if(usealt) {
						findSql += "where  stinterfaceid = " + StringUtil.prepSql(sidno) + " ";
					} else {
						findSql += "where  stsidno = " + StringUtil.prepSql(sidno) + " ";
					}
					findSql += "order by stedate desc, styear desc limit 1";

					ResultSet findRs = dlink.executeQuery(findSql);
					if(findRs.first()) {
						String lname = StringUtil.scrub(findRs.getString("stlname"));
						String fname = StringUtil.scrub(findRs.getString("stfname"));;
						String suffix =StringUtil.scrub( findRs.getString("stsuffix"));
						String aliaslname = StringUtil.scrub(findRs.getString("staliaslname"));
						String aliasfname = StringUtil.scrub(findRs.getString("staliasfname"));
						String aliassuffix =StringUtil.scrub( findRs.getString("staliassuffix"));
						String staliastitle =StringUtil.scrub( findRs.getString("staliastitle"));
						String homeroom = StringUtil.scrub(findRs.getString("sthomeroom"));
						String grade = StringUtil.scrub(findRs.getString("stgrade"));
						String stsidno = StringUtil.scrub(findRs.getString("stsidno"));
						String hmrmnum = "";
						// hmrmnum exists only when the TH subquery was added, so reading it on
						// other sites throws and the empty default is kept.
						try {
							hmrmnum = StringUtil.scrub(findRs.getString("hmrmnum"));
						} catch(Exception e) {
							
						}
						//get grade and homeroom number
						thaigrade = "";
						// The grade text joins the grade description and the homeroom number with
						// a slash. For description G5 and homeroom 2 it is "G5/2"; with no
						// homeroom it is "G5/", with no description "/2", and with neither it is
						// empty.
						if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))	{
							String gradedesc = StringUtil.scrub((String) gradeHM.get(grade));
							if(!hmrmnum.equals("")) {
								if(!gradedesc.equals("")) {
									thaigrade = gradedesc + "/" + hmrmnum;
								} else {
									thaigrade = "/" +hmrmnum;
								}
							} else if(!gradedesc.equals("")) {
								thaigrade = gradedesc + "/";
							} else {
								thaigrade = "";
							}
						}
						
						// The found record's own year and school are shown, not the requested
						// ones, so the operator can see which record was found.
						String schYear = StringUtil.scrub(findRs.getString("styear"));
						SimpleDateFormat timeF = new SimpleDateFormat("HH:mm");
						String time = timeF.format(currDate);
						String name = "";
						// TH sites show the alias title and names only when both alias first and
						// last names are present. Otherwise, and outside TH, the name is first,
						// last and suffix separated by single spaces.
						if(sa.getCountry().equalsIgnoreCase("TH"))	{
							if(aliasfname.equals("") || aliaslname.equals("")) {
								name = fname + " " + lname + " " + suffix;
							} else {
								name = staliastitle + " " + aliasfname + " " + aliaslname + " " + aliassuffix;
							}
						} else {
							name = fname + " " + lname + " " + suffix;
						}
						String ldate = StringUtil.scrub(findRs.getString("newdate"));
						//Get School
						String stschool = StringUtil.scrub(findRs.getString("stschool"));
						// Codes and values are appended to the message: the found record's leave
						// date (or today when it has none), its school and its school year, each
						// in bold.
						message += "e002616 <b>" + ldate + "</b> e002617 <b>" + stschool + "</b> e002618 <b>" + schYear + "</b>";
						dataV.addElement(message);
						dataV.addElement(stsidno);
						dataV.addElement(name);
						dataV.addElement(time);
						dataV.addElement(homeroom);
						//get grade and homeroom number
						if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))	{
							dataV.addElement(thaigrade);
						} else {
							dataV.addElement(grade);
						}
					} else {
						// With no record at all, the row still gets its message and five empty
						// cells, so it has the same seven cells as the found case before the list
						// is appended.
						dataV.addElement(message);
						dataV.addElement("");
						dataV.addElement("");
						dataV.addElement("");
						dataV.addElement("");
						dataV.addElement("");
					}
				} else {
					// Enrollment found: the name, alias, homeroom and grade fields come from the
					// newest active enrollment row.
					String aliaslname = StringUtil.scrub(stuRS.getString("staliaslname"));
					String aliasfname = StringUtil.scrub(stuRS.getString("staliasfname"));
					String aliassuffix =StringUtil.scrub( stuRS.getString("staliassuffix"));
					String staliastitle = StringUtil.scrub(stuRS.getString("staliastitle"));
					String lname = StringUtil.scrub(stuRS.getString("stlname"));
					String fname = StringUtil.scrub(stuRS.getString("stfname"));
					String suffix = StringUtil.scrub(stuRS.getString("stsuffix"));
					String stsidno = StringUtil.scrub(stuRS.getString("stsidno"));
					String homeroom = StringUtil.scrub(stuRS.getString("sthomeroom"));
					String grade = StringUtil.scrub(stuRS.getString("stgrade"));
					//get homeroom number
					String hmrmnum = "";
					if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))	{
						try {
							hmrmnum = StringUtil.scrub(stuRS.getString("hmrmnum"));
						} catch(Exception e) {

						}
					}
					// The student's own school from the matched row, not the request's school, is
					// stored on the scan; district and location are stored as the request gave
					// them.
					String recschool = StringUtil.scrub(stuRS.getString("stschool"));
					thaigrade = "";
					//get grade and homeroom number
					if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))	{
						String gradedesc = StringUtil.scrub((String) gradeHM.get(grade));
						if(!hmrmnum.equals("")) {
							if(!gradedesc.equals("")) {
								thaigrade = gradedesc + "/" + hmrmnum;
							} else {
								thaigrade = "/" +hmrmnum;
							}
						} else if(!gradedesc.equals("")) {
							thaigrade = gradedesc + "/";
						} else {
							thaigrade = "";
						}
					}
					// The same alias rule as the not-found branch decides the name that is
					// displayed and stored.
					String name = "";
					if(sa.getCountry().equalsIgnoreCase("TH"))	{
						if(aliasfname.equals("") || aliaslname.equals("")) {
							name = fname + " " + lname + " " + suffix;
						} else {
							name = staliastitle + " " + aliasfname + " " + aliaslname + " " + aliassuffix;
						}
					} else {
						name = fname + " " + lname + " " + suffix;
					}
					// create entry into scanning table
					SimpleDateFormat timeF = new SimpleDateFormat("HH:mm");
					// The time shown to the operator is the scan moment as HH:mm, taken from the
					// same currDate that is stored.
					String time = timeF.format(currDate);

					// A new scan row is inserted with the creator and currDate's default text form
					// as the creation time. sctype 'student' makes listData's student filter pick
					// the row up.
					String updateSql = "";
					if(sa.getCountry().equalsIgnoreCase("TH"))	{
						if(aliasfname.equals("") || aliaslname.equals("")) {
							updateSql = "insert into scanning (scschool, scdistrict, scsidno, sclname, scfname, scsuffix, sclocation, sccreatewho, sccreatedate, sctype) VALUES (" + StringUtil.prepSql(recschool) + ", " + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(stsidno) + ", " + StringUtil.prepSql(lname) + ", " + StringUtil.prepSql(fname) + ", " + StringUtil.prepSql(suffix) + ", " + StringUtil.prepSql(location) + ", " + StringUtil.prepSql(user) + ", '" + currDate + "','student')";
						} else {
							updateSql = "insert into scanning (scschool, scdistrict, scsidno, sclname, scfname, scsuffix, sclocation, sccreatewho, sccreatedate, sctype) VALUES (" + StringUtil.prepSql(recschool) + ", " + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(stsidno) + ", " + StringUtil.prepSql(aliaslname) + ", " + StringUtil.prepSql(aliasfname) + ", " + StringUtil.prepSql(aliassuffix) + ", " + StringUtil.prepSql(location) + ", " + StringUtil.prepSql(user) + ", '" + currDate + "','student')";
						}

					} else {
						updateSql = "insert into scanning (scschool, scdistrict, scsidno, sclname, scfname, scsuffix, sclocation, sccreatewho, sccreatedate, sctype) VALUES (" + StringUtil.prepSql(recschool) + ", " + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(stsidno) + ", " + StringUtil.prepSql(lname) + ", " + StringUtil.prepSql(fname) + ", " + StringUtil.prepSql(suffix) + ", " + StringUtil.prepSql(location) + ", " + StringUtil.prepSql(user) + ", '" + currDate + "','student')";
					}
					// A non-empty recnum turns the save into an edit of that existing scan row.
					// The ID, the names and the location are overwritten, while school, district,
					// creator and creation time keep their old values.
					if(!recnum.equals("")) {
						if(sa.getCountry().equalsIgnoreCase("TH"))	{
							// This test is the exact negation of the insert branch's
							// either-alias-missing test, so insert and update pick the same name
							// source.
							if(!aliasfname.equals("") && !aliaslname.equals("")) {
								updateSql = "update scanning set scsidno = "+StringUtil.prepSql(stsidno)+ ", "+				
								"sclname = "+StringUtil.prepSql(aliaslname)+ ", "
								+"scfname = "+StringUtil.prepSql(aliasfname)+ ", "
								+"scsuffix = "+StringUtil.prepSql(aliassuffix)+ ", "
								+"sclocation = "+StringUtil.prepSql(location)+" "
								+ " where recnum = " +StringUtil.prepSql(recnum);
							} else {
								updateSql = "update scanning set scsidno = "+StringUtil.prepSql(stsidno)+ ", "+				
								"sclname = "+StringUtil.prepSql(lname)+ ", "
								+"scfname = "+StringUtil.prepSql(fname)+ ", "
								+"scsuffix = "+StringUtil.prepSql(suffix)+ ", "
								+"sclocation = "+StringUtil.prepSql(location)+" "
								+ " where recnum = " +StringUtil.prepSql(recnum);
							}
						} else {
							updateSql = "update scanning set scsidno = "+StringUtil.prepSql(stsidno)+ ", "+				
							"sclname = "+StringUtil.prepSql(lname)+ ", "
							+"scfname = "+StringUtil.prepSql(fname)+ ", "
							+"scsuffix = "+StringUtil.prepSql(suffix)+ ", "
							+"sclocation = "+StringUtil.prepSql(location)+" "
							+ " where recnum = " +StringUtil.prepSql(recnum);				
						}
					}			
					// The outcome of the insert or update picks the row type. On failure the
					// exception text becomes the message, but the student's details are still
					// returned so the operator sees who was scanned.
					try {
						dlink.executeUpdate(updateSql);

						dataV.addElement("success");
						dataV.addElement("");
						dataV.addElement(stsidno);
						dataV.addElement(name);
						dataV.addElement(time);
						dataV.addElement(homeroom);
						//get grade and homeroom number
						if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))	{
							dataV.addElement(thaigrade);
						} else {
							dataV.addElement(grade);
						}
					} catch(Exception e) {
						e.printStackTrace();
						dataV.addElement("failed");
						dataV.addElement(e.getMessage());
						dataV.addElement(stsidno);
						dataV.addElement(name);
						dataV.addElement(time);
						dataV.addElement(homeroom);
						//get grade and homeroom number
						if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))	{
							dataV.addElement(thaigrade);
						} else {
							dataV.addElement(grade);
						}
					}
				}
					// get scanning records created for current day
					// add to dataV PamsData
					// success
					// sid#
					// Student name
					// time of update
				PamsData listPD = listData(con, param, sa);
				dataV.addElement(listPD);
				}
				returnData.addRow(dataV);
		} catch(Exception e) {
		
			e.printStackTrace();
			try {
			
				Vector rowV = new Vector();
				String message = "m001914:" + e.getMessage();
				rowV.addElement("error");
				rowV.addElement(message);
				returnData.addRow(rowV);
			} catch(Exception e2) {
			
				e2.printStackTrace();
			}
		}
		return returnData;
	}
	
	/**
	 * Staff version of saveData. The ID is matched against personalinfo joined to pesitpos for the
	 * school year and site, and the reply has the same eight-column row shape with homeroom and
	 * grade left empty. A caller-supplied datetime can replace the current time for the stored
	 * scan. If an exception escapes, the reply has only its header and no row.
	 */
	private PamsData saveStaffScan(Connection con, HashMap param, secAdd sa) {
	
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("sidno");
		returnData.get_HEADER().addElement("name");
		returnData.get_HEADER().addElement("time");
		returnData.get_HEADER().addElement("homeroom");
		returnData.get_HEADER().addElement("grade");
		returnData.get_HEADER().addElement("list");
		boolean usealt = false;
		if(param.containsKey("useAltID")) {
			// As in saveData, useAltID must hold a Boolean; it selects peinterfaceid instead of
			// pesid and no zero padding is done on this path.
			usealt = (Boolean) param.get("useAltID");
		}
		try {

			PCLDataLink dlink = new PCLDataLink(con);
			Vector dataV = new Vector();
			
			Date currDate;
			currDate = (Date) param.get("currDate");
			if(currDate == null) {
				
				currDate = new Date();
				
				param.put("currDate", currDate);
				
			}
			String sidno = StringUtil.scrub((String) param.get("sidno"));
			//SchoolYr
			String year = StringUtil.scrub((String) param.get("year"));
			// The year parameter is cut to its first two characters with "20" in front, so "2324"
			// becomes "2023"; a value shorter than two characters throws, and the reply has no
			// row.
			year = "20" + year.substring(0,2);
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String location = StringUtil.scrub((String) param.get("location"));
			String recnum = StringUtil.scrub((String) param.get("recnum"));
			Date datetime;
			try {
				// The cast fails only when datetime holds something other than a Date, and that
				// value is then treated as absent.
				datetime = (Date) param.get("datetime");
			} catch(Exception e) {
				datetime = null;
			}
			// pesitpos keeps one site value, matched as district and school joined with no
			// separator; for example district 12 and school 345 give 12345.
			String site = district+school;
			String user = sa.getUserName();
			
			SimpleDateFormat ymdF = new SimpleDateFormat("yyyy-MM-dd");
			String curdateS = ymdF.format(currDate);
			// Position rows are joined to the person by pesitpos.ref = personalinfo.recnum, and
			// the entry and leave dates of a position are treated as active when they are null.
			String sql = "select pelastname, pefirstname, pegensuffix, pesid, pesitpos.site, pessn, pealiasfname, pealiaslname, pealiassuffix, pealiastitle, peinterfaceid, pedistrict, case when enddate is null then current_date else enddate end as newdate  from personalinfo,pesitpos where personalinfo.recnum=pesitpos.ref and schoolyr = " + StringUtil.prepSql(year) + " ";
			if(usealt) {
				sql += "and peinterfaceid = " + StringUtil.prepSql(sidno) + " ";
			} else {
			sql += "and pesid = " + StringUtil.prepSql(sidno) + " ";
			}
			// The position must have begun by today and not yet ended, and the newest begin date
			// comes first, just as in the student lookup.
			sql+= "and site = " + StringUtil.prepSql(site) + " " +
				 "and (begindate is null or begindate <= '" + curdateS + "') " +
			     "and (enddate is null or enddate > '" +  curdateS + "')"  + 
			     "order by begindate desc, enddate desc";
			ResultSet stuRS = dlink.executeQuery(sql);
			if(!stuRS.first()) {
				// Not on staff at this site today: an error row whose message holds the scanned
				// ID.
				String message = "e002619 (<b>" + sidno + "</b>).";
				if(usealt) {
					if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH"))	{
						message = "กรุณา แสกนใหม่อีกครั้ง  (<b>" + sidno + "</b>) หากยังมีข้อผิดพลาด กรุณาติดต่อ ผู้ดูแลระบบ";	
					} else {
						message = "e002619 e002756 (<b>" + sidno + "</b>).";
					}
				}
				dataV.addElement("error");
				// This fallback drops the year, site and date conditions and takes the newest
				// position for the ID, so the message can report that position's end date, site
				// and year.
				String findSql = "select schoolyr, pelastname, pefirstname, pegensuffix, pesid, site, pessn, pealiasfname, pealiaslname, pealiassuffix, pealiastitle, peinterfaceid, pedistrict, case when enddate is null then current_date else enddate end as newdate  from personalinfo,pesitpos " ;
				findSql += " where personalinfo.recnum=pesitpos.ref and ";
				
				if(usealt) {
					findSql += " peinterfaceid = " + StringUtil.prepSql(sidno) + " ";
				} else {
					findSql += "pesid = " + StringUtil.prepSql(sidno) + " ";
				}
				findSql += "order by begindate desc, schoolyr desc limit 1";
				ResultSet findRs = dlink.executeQuery(findSql);
				if(findRs.first()) {
					String pealiasfname = StringUtil.scrub(findRs.getString("pealiasfname"));
					String pealiaslname = StringUtil.scrub(findRs.getString("pealiaslname"));
					String pealiassuffix =StringUtil.scrub( findRs.getString("pealiassuffix"));
					String pealiastitle = StringUtil.scrub(findRs.getString("pealiastitle"));
					String lname = StringUtil.scrub(findRs.getString("pelastname"));
					String fname = StringUtil.scrub(findRs.getString("pefirstname"));;
					String suffix =StringUtil.scrub( findRs.getString("pegensuffix"));
					String schYear = StringUtil.scrub(findRs.getString("schoolyr"));
					
					String pesid = StringUtil.scrub(findRs.getString("pesid"));
					
					SimpleDateFormat timeF = new SimpleDateFormat("HH:mm");
					String time = timeF.format(currDate);
					String name = "";
					if(sa.getCountry().equalsIgnoreCase("TH"))	{
						if(pealiasfname.equals("") || pealiaslname.equals("")) {
							name = fname + " " + lname + " " + suffix;
						} else {
							name = pealiastitle + " " + pealiasfname + " " + pealiaslname + " " + pealiassuffix;
						}
					} else {
						name = fname + " " + lname + " " + suffix;
					}
					String ldate = StringUtil.scrub(findRs.getString("newdate"));
					//Get School
					String stschool = StringUtil.scrub(findRs.getString("site"));
					message += "e002616 <b>" + ldate + "</b> e002617 <b>" + stschool + "</b> e002618 <b>" + schYear + "</b>";
					dataV.addElement(message);
					dataV.addElement(pesid);
					dataV.addElement(name);
					dataV.addElement(time);
					dataV.addElement("");
					dataV.addElement("");
				} else {
					dataV.addElement(message);
					dataV.addElement("");
					dataV.addElement("");
					dataV.addElement("");
					dataV.addElement("");
					dataV.addElement("");
				}
			} else {
				// Position found: the name and alias fields come from the newest active position
				// row.
				String pealiasfname = StringUtil.scrub(stuRS.getString("pealiasfname"));
				String pealiaslname = StringUtil.scrub(stuRS.getString("pealiaslname"));
				String pealiassuffix =StringUtil.scrub( stuRS.getString("pealiassuffix"));
				String pealiastitle = StringUtil.scrub(stuRS.getString("pealiastitle"));
				String lname = StringUtil.scrub(stuRS.getString("pelastname"));
				String fname = StringUtil.scrub(stuRS.getString("pefirstname"));
				String suffix = StringUtil.scrub(stuRS.getString("pegensuffix"));
				String grade = StringUtil.scrub(stuRS.getString("pedistrict"));
				
				String recschool = StringUtil.scrub(stuRS.getString("site"));
				String pesid = StringUtil.scrub(stuRS.getString("pesid"));
				// strip the district prefix from the site to get the school
				if(sa.getCountry().equalsIgnoreCase("TH"))	{
					if(recschool.length() > district.length()) {
						if(recschool.startsWith(district)) {
							recschool = recschool.substring(district.length());
						}
					}
				} else {
					if(recschool.length() > 3) {
						recschool = recschool.substring(3,6);
					}
				}
				String name = "";
				if(sa.getCountry().equalsIgnoreCase("TH"))	{
					if(pealiasfname.equals("") || pealiaslname.equals("")) {
						name = fname + " " + lname + " " + suffix;
					} else {
						name = pealiastitle + " " + pealiasfname + " " + pealiaslname + " " + pealiassuffix;
					}
				} else {
					name = fname + " " + lname + " " + suffix;
				}
				// create entry into scanning table
				SimpleDateFormat timeF = new SimpleDateFormat("HH:mm");
				// A supplied datetime replaces the scan time in both the displayed HH:mm and the
				// stored creation date, so a scan can be recorded for an earlier moment.
				if(datetime != null) {
					currDate = datetime;
				}
				String time = timeF.format(currDate);
				String updateSql = "";
				if(sa.getCountry().equalsIgnoreCase("TH"))	{
					if(pealiasfname.equals("") || pealiaslname.equals("")) {
						// sctype 'staff' is what listData's staff mode and all the staff reports
						// filter on.
						updateSql = "insert into scanning (scschool, scdistrict, scsidno, sclname, scfname, scsuffix, sclocation, sccreatewho, sccreatedate, sctype) VALUES (" + StringUtil.prepSql(recschool) + "," + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(pesid) + ", " + StringUtil.prepSql(lname) + ", " + StringUtil.prepSql(fname) + ", " + StringUtil.prepSql(suffix) + ", " + StringUtil.prepSql(location) + ", " + StringUtil.prepSql(user) + ", '" + currDate + "', 'staff')";
					} else {
						updateSql = "insert into scanning (scschool, scdistrict, scsidno, sclname, scfname, scsuffix, sclocation, sccreatewho, sccreatedate, sctype) VALUES (" + StringUtil.prepSql(recschool) + "," + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(pesid) + ", " + StringUtil.prepSql(pealiaslname) + ", " + StringUtil.prepSql(pealiasfname) + ", " + StringUtil.prepSql(pealiassuffix) + ", " + StringUtil.prepSql(location) + ", " + StringUtil.prepSql(user) + ", '" + currDate + "', 'staff')";
					}
				} else {
					updateSql = "insert into scanning (scschool, scdistrict, scsidno, sclname, scfname, scsuffix, sclocation, sccreatewho, sccreatedate, sctype) VALUES (" + StringUtil.prepSql(recschool) + "," + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(pesid) + ", " + StringUtil.prepSql(lname) + ", " + StringUtil.prepSql(fname) + ", " + StringUtil.prepSql(suffix) + ", " + StringUtil.prepSql(location) + ", " + StringUtil.prepSql(user) + ", '" + currDate + "', 'staff')";
				}
				// A non-empty recnum edits the existing scan row. The ID, names and location are
				// replaced; school, district, creator and time are kept.
				if(!recnum.equals("")) {
					if(sa.getCountry().equalsIgnoreCase("TH"))	{
						if(pealiasfname.equals("") || pealiaslname.equals("")) {
							updateSql = "update scanning set scsidno = "+StringUtil.prepSql(pesid)+ ", "+				
							"sclname = "+StringUtil.prepSql(lname)+ ", "
							+"scfname = "+StringUtil.prepSql(fname)+ ", "
							+"scsuffix = "+StringUtil.prepSql(suffix)+ ", "
							+"sclocation = "+StringUtil.prepSql(location)+" "
							+ " where recnum = " +StringUtil.prepSql(recnum);
						} else {
							updateSql = "update scanning set scsidno = "+StringUtil.prepSql(pesid)+ ", "+				
							"sclname = "+StringUtil.prepSql(pealiaslname)+ ", "
							+"scfname = "+StringUtil.prepSql(pealiasfname)+ ", "
							+"scsuffix = "+StringUtil.prepSql(pealiassuffix)+ ", "
							+"sclocation = "+StringUtil.prepSql(location)+" "
							+ " where recnum = " +StringUtil.prepSql(recnum);
						}
					} else {
						updateSql = "update scanning set scsidno = "+StringUtil.prepSql(pesid)+ ", "+				
						"sclname = "+StringUtil.prepSql(lname)+ ", "
						+"scfname = "+StringUtil.prepSql(fname)+ ", "
						+"scsuffix = "+StringUtil.prepSql(suffix)+ ", "
						+"sclocation = "+StringUtil.prepSql(location)+" "
						+ " where recnum = " +StringUtil.prepSql(recnum);
					}
				}
				// Unlike the student path, a failed staff insert or update leaves the message
				// empty, so only the type shows the failure.
				try {
					dlink.executeUpdate(updateSql);

					dataV.addElement("success");
					dataV.addElement("");
					dataV.addElement(pesid);
					dataV.addElement(name);
					dataV.addElement(time);
					dataV.addElement("");
					dataV.addElement("");
				} catch(Exception e) {
					e.printStackTrace();
					dataV.addElement("failed");
					dataV.addElement("");
					dataV.addElement(pesid);
					dataV.addElement(name);
					dataV.addElement(time);
					dataV.addElement("");
					dataV.addElement("");
				}
			}
			// get scanning records created for current day
			// add to dataV PamsData
			// success
			// sid#
			// Student name
			// time of update
			PamsData listPD = listData(con, param, sa);
			dataV.addElement(listPD);
			returnData.addRow(dataV);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	
	
	/**
	 * Returns the scan rows for the day of currDate, or today when it is absent, newest first,
	 * with columns name, datetime, location, sidno and recnum. The sidnos entry limits the rows to
	 * a comma list of IDs. A scanmode of "staffid" selects staff rows; anything else selects
	 * student rows and rows with no type. The school entry limits the rows to a comma list unless
	 * it is empty or 700.
	 */
	public PamsData listData(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData listPD = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currDate = (Date) param.get("currDate");
		String type = StringUtil.scrub((String) param.get("scanmode"));
		String school = StringUtil.scrub((String) param.get("school"));
		boolean addBlank = false;
		
		try {
		
			// addBlank is optional: a missing key makes the unboxing throw, and the default false
			// stays.
			addBlank = (Boolean) param.get("addBlank");
		
		} catch(Exception e) {
		
		
		}
		
		if(currDate == null) {
		
			currDate = new Date();
		}
		try {
			String checkDateS = sdf.format(currDate);
			String sidnos = StringUtil.scrub((String) param.get("sidnos"));
			// The day is bounded by its date at midnight and the same date followed by 23:59, both
			// as text literals in the SQL.
			String findSql = "select * from scanning where sccreatedate >= '" + 
			checkDateS + "' and sccreatedate <= '" + checkDateS + " 23:59' ";
			if(!sidnos.equals("")) {
				// sidnos is turned into an SQL value list by formatCSV before it is placed inside
				// the IN clause.
				sidnos = StringUtil.formatCSV(sidnos);
				findSql += " and scsidno in (" + sidnos + ") ";
			}
			if(type.equals("staffid")) {
				findSql += " and sctype = 'staff' ";
			} else {
				// Rows with a null type are counted as student scans.
				findSql += " and (sctype is null or sctype = 'student')";
			}
			// School 700 is treated the same as no school, so no school filter is applied.
			if(!school.equals("") && !school.equals("700")) {
				school = StringUtil.formatCSV(school);
				findSql += " and scschool in (" + school + ")";
			}
			findSql += " order by sccreatedate desc";
			ResultSet findRs = dlink.executeQuery(findSql);
			listPD.get_HEADER().addElement("name");
			listPD.get_HEADER().addElement("datetime");
			listPD.get_HEADER().addElement("location");
			listPD.get_HEADER().addElement("sidno");
			listPD.get_HEADER().addElement("recnum");
			
			// With addBlank, a row of empty cells, one per header column, is placed before all
			// scan rows.
			if(addBlank) {
			
				Vector rowV = new Vector();
				
				for(int i=0; i<listPD.get_HEADER().size(); i++) {
				
					rowV.addElement("");
				}
				
				listPD.addRow(rowV);
			}
			
			while(findRs.next()) {
				Vector rowV = new Vector();
				String lname = StringUtil.scrub(findRs.getString("sclname"));
				String fname = StringUtil.scrub(findRs.getString("scfname"));;
				String suffix =StringUtil.scrub( findRs.getString("scsuffix"));
				String name = "";
				if(sa.getCountry().equalsIgnoreCase("TH"))	{
					name = fname + " " + lname + " " + suffix;
				} else {
					name = fname + " " + lname + " " + suffix;
				}
				name = StringUtil.scrub(name);
				// The database timestamp is copied into a plain java.util.Date by its millisecond
				// value before it is formatted or returned.
				java.util.Date scanTime = new java.util.Date();
				scanTime.setTime(findRs.getTimestamp("sccreatedate").getTime());
				SimpleDateFormat timeF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String scanTimeS = timeF.format(scanTime);
				String scanLocation = StringUtil.scrub(findRs.getString("sclocation"));
				String sidno = StringUtil.scrub(findRs.getString("scsidno"));
				rowV.addElement(name);
				// TH sites get the time as text: it is formatted to yyyy-MM-dd HH:mm:ss and passed
				// through getFormatDateThai. Other sites get the Date object itself, so the type
				// of the datetime column depends on the country.
				if(sa.getCountry().equalsIgnoreCase("TH"))	{
					SimpleDateFormat thaitimeF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					scanTimeS = thaitimeF.format(scanTime);
					scanTimeS = getFormatDateThai(scanTimeS);
					
					rowV.addElement(scanTimeS);
				} else {
					rowV.addElement(scanTime);		
				}
				rowV.addElement(scanLocation);
				rowV.addElement(sidno);
				// recnum is returned so that a later delete or edit can name this exact scan row.
				rowV.addElement(StringUtil.scrub(findRs.getString("recnum")));
				listPD.addRow(rowV);
			}
		} catch(Exception e) {
		
			e.printStackTrace();
		}
	
		return listPD;
	}
	
	/**
	 * Collects the configured scan locations for a district and a list of schools into value/descr
	 * rows, with descr always empty. The comma lists from every matching weboptions row are
	 * merged, duplicates are dropped, and first-seen order is kept. A missing district falls back
	 * to the session's district.
	 */
	private PamsData getLocations(Connection con, HashMap param, secAdd sa) {
	
		PCLDataLink dlink = new PCLDataLink(con);
		String district = (String) param.get("district");
		String school = StringUtil.formatCSV((String) param.get("school"));
		
		if(district == null) {
		
			district = sa.getDistrict();
		}
		
		if(school == null) {
		
			school = sa.getSchool();
		}
		
		boolean addBlank = false;
		
		try {
		
			addBlank = (Boolean) param.get("addBlank");
		
		} catch(Exception e) {
		
		
			addBlank = false;
		}
	
		PamsData returnData = new PamsData();
		returnData.get_HEADER().add("value");
		returnData.get_HEADER().add("descr");
		
		
		try {
		
			// The setting is keyed by login 'default', application 'Scanning' and parameter
			// 'locations'; the school list from formatCSV goes inside the IN clause.
			String sql = "select * from weboptions where wologin='default' and woapplication='Scanning' and woparameter='locations' and wodistrict = " + StringUtil.prepSql(district) + " and woschool in (" + school + ") ";
			ResultSet rs = dlink.executeQuery(sql);
			String list = "";
			
			if(addBlank) {
			
				// Starting the list with a comma makes the split below yield an empty first entry,
				// which becomes the blank row.
				list = ",";
			}
			
			while(rs.next()) {
			
				// need to combine these - may be multiple values
				String value = StringUtil.scrub(rs.getString("wovalue"));	
				String locationA[] = value.split(",");
				
				for(int i=0; i<locationA.length; i++) {
					
					// Wrapping both sides in commas matches whole entries only, so B2 does not
					// count as present when only B is. For list "A,B," and new value B, the text
					// ",A,B," contains ",B," and B is skipped.
					if(!("," + list).contains("," + locationA[i] + ",")) {
					
						list += locationA[i] + ",";
					}
				}
			}
			
			// The trailing comma left by the appends is removed before splitting.
			if(list.endsWith(",")) {
			
				list = list.substring(0,list.length()-1);
			}
			
			// With nothing configured, the list is empty and split returns a single empty string,
			// so the reply still has one empty row. With addBlank and values A and B, the text
			// ",A,B" gives an empty row, then A, then B.
			String returnList[] = list.split(",");
			
			for(int i=0; i<returnList.length; i++) {
			
				Vector rowV = new Vector(1,1);
				rowV.addElement(returnList[i]);
				rowV.addElement("");
				returnData.addRow(rowV);
			}
		
		} catch(Exception e) {
		
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Adds one location to the stored comma list for a single district and school. It reads the
	 * current value, appends the new name when it is not yet present, then deletes and reinserts
	 * the weboptions row. The reply has a three-column header and no rows.
	 */
	private PamsData saveLocations(Connection con, HashMap param, secAdd sa) {
	
		PamsData returnData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("locations");
		String locations;
		String location = (String) param.get("locations");
		String district = (String) param.get("district");
		String school = (String) param.get("school");
		String user = sa.getUserName();
		
		try {
		
			// Only the first matching row is read here, even though getLocations merges all
			// matching rows.
			String findSql = "select * from weboptions where wologin='default' and woapplication='Scanning' and woparameter='locations' and wodistrict = " + StringUtil.prepSql(district) + " and woschool = " + StringUtil.prepSql(school);
			ResultSet findRs = dlink.executeQuery(findSql);
			
			if(findRs.first()) {
			
				locations = StringUtil.scrub(findRs.getString("wovalue"));
				
				// The comma-wrapped test matches whole entries: stored "A,B" with new B is left as
				// is, and with new C becomes "A,B,C".
				if(!("," + locations + ",").contains("," + location + ",")) {
				
					locations += "," + location;
				}
			
			} else {
			
				// With no stored row, the new location becomes the whole list.
				locations = location;
			}
			
			// The row is replaced by a delete and then an insert, which also leaves exactly one
			// row for this district, school and setting, whatever existed before.
			String sql = "delete from weboptions where wologin='default' and woapplication='Scanning' and woparameter='locations' and wodistrict = " + StringUtil.prepSql(district) + " and woschool = " + StringUtil.prepSql(school);
			dlink.executeUpdate(sql);
			
			String insert = "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) VALUES (";
			insert += StringUtil.prepSql(district) + ",";
			insert += StringUtil.prepSql(school) + ",";
			insert += StringUtil.prepSql("default") + ",";
			insert += StringUtil.prepSql("Scanning") + ",";
			insert += StringUtil.prepSql("locations") + ",";
			insert += StringUtil.prepSql(locations);
			insert += ")";
			dlink.executeUpdate(insert);
		
		} catch(Exception e) {
		
			Vector rowV = new Vector();
			rowV.addElement("error");
			rowV.addElement(e.getMessage());
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Replaces the stored list for a district and school with the given locations string as it is,
	 * with no merge or duplicate check, using the same delete-then-insert as saveLocations. The
	 * reply has a header and no rows.
	 */
	private PamsData updateLocations(Connection con, HashMap param, secAdd sa) {
	
		PamsData returnData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("locations");
		String locations = (String) param.get("locations");
		String district = (String) param.get("district");
		String school = (String) param.get("school");
		
		try {
		
			String sql = "delete from weboptions where wologin='default' and woapplication='Scanning' and woparameter='locations' and wodistrict = " + StringUtil.prepSql(district) + " and woschool = " + StringUtil.prepSql(school);
			dlink.executeUpdate(sql);
			
			String insert = "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) VALUES (";
			insert += StringUtil.prepSql(district) + ",";
			insert += StringUtil.prepSql(school) + ",";
			insert += StringUtil.prepSql("default") + ",";
			insert += StringUtil.prepSql("Scanning") + ",";
			insert += StringUtil.prepSql("locations") + ",";
			insert += StringUtil.prepSql(locations);
			insert += ")";
			dlink.executeUpdate(insert);
		
		} catch(Exception e) {
		
			Vector rowV = new Vector();
			rowV.addElement("error");
			rowV.addElement(e.getMessage());
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Returns the set of IDs already scanned on the day and under the filters listData uses, as a
	 * map whose keys and values are both the ID. If addBlank is set in params, the blank row adds
	 * an empty-string key.
	 */
	public HashMap getScannedIDs(Connection con, HashMap params, secAdd sa) {
	
		HashMap scannedIDs = new HashMap();
		PamsData listPD = listData(con, params, sa);
		
		try {
		
			// listData returns its table with the cursor before the first row, so next() visits
			// every scan; duplicate IDs collapse into one key.
			while(listPD.next()) {
			
				String sidno = listPD.getString("sidno");
				scannedIDs.put(sidno, sidno);
			}
		
		} catch(Exception e) {
		
			e.printStackTrace();
		}
		
		return scannedIDs;
	}
	
	/**
	 * Deletes one scan row by recnum and returns a status row: success with an empty message, or
	 * failed with a code followed by the exception text.
	 */
	private PamsData deleteData(Connection con, HashMap param, secAdd sa) {
	
		PamsData statusPD = new PamsData();
		statusPD.get_HEADER().addElement("status");
		statusPD.get_HEADER().addElement("message");
		PCLDataLink dlink = new PCLDataLink(con);
		String recnum = (String) param.get("recnum");
		
		try {
		
			// A null or unknown recnum runs the delete without error and still reports success,
			// because no row matched.
			String sql = "delete from scanning where recnum = " + StringUtil.prepSql(recnum);
			dlink.executeUpdate(sql);
			Vector rowV = new Vector();
			rowV.addElement("success");
			rowV.addElement("");
			statusPD.addRow(rowV);
		
		} catch(Exception e) {
		
			e.printStackTrace();
			Vector rowV = new Vector();
			rowV.addElement("failed");
			rowV.addElement("e000144: " + e.getMessage());
			
			try {
			
				statusPD.addRow(rowV);
			
			} catch(Exception e2) {
			
				e2.printStackTrace();
			}
		}
		
		return statusPD;
	}
	
	/**
	 * Same dispatch on scanmode as saveData's staff branch. The status/message header built here
	 * is replaced by whichever save result comes back. If scanmode is missing, the exception is
	 * caught and the caller gets this header with no rows.
	 */
	private PamsData saveRecord(Connection con, HashMap param, secAdd sa) {
	
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		try{
			
			String scanmode = (String) param.get("scanmode");
			if(scanmode.equals("staffid")){
				returnData = saveStaffScan(con, param, sa);
			} else {
				returnData = saveData(con, param, sa);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnData;
	}
	
	/**
	 * Lists staff scans for a district, a school list and a from/to range, oldest first, with
	 * dates as MM/dd/yyyy HH:mm:ss. Two filters are optional: a location list, and an objfunc list
	 * that keeps only IDs whose obj and func codes, joined, are in the list and whose leave date
	 * is unset or later than now.
	 */
	private PamsData staffScanEntryList(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.get_HEADER().add("district");
		returnData.get_HEADER().add("school");
		returnData.get_HEADER().add("staffid");
		returnData.get_HEADER().add("last name");
		returnData.get_HEADER().add("first name");
		returnData.get_HEADER().add("suffix");
		returnData.get_HEADER().add("location");
		returnData.get_HEADER().add("create who");
		returnData.get_HEADER().add("create date");
		
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		
		String district = StringUtil.scrub((String) param.get("district"));
		String schoolList = StringUtil.formatCSV((String) param.get("school"));
		// The location list is built with formatCSV's false flag; a list equal to '' is treated as
		// no filter below.
		String locationList = StringUtil.formatCSV((String) param.get("location"),false);
		String objfuncList = StringUtil.formatCSV((String) param.get("objfunc"));
		String from = StringUtil.scrub((String) param.get("from")) ;
		String to = StringUtil.scrub((String) param.get("to"));
		
		boolean usealt = false;
		if(param.containsKey("useAltID")) {
			usealt = (Boolean) param.get("useAltID");
		}
		
		try{
			
			String sql = "select * from scanning where " +
					"scdistrict = " + StringUtil.prepSql(district) + " and " +
					"scschool in (" + schoolList + ") " +
					"and sccreatedate >= " + StringUtil.prepSql(from) + " and " +
					"sccreatedate <= " + StringUtil.prepSql(to) + " and " +
					"sctype = 'staff' ";
			
			if(!locationList.equals("''")){
				sql += "and sclocation in (" + locationList + ") ";
			}
			
			if(!objfuncList.equals("''")){
				
				// The subquery matches staff by obj and func concatenated, and compares the leave
				// date with the current time formatted as MM/dd/yyyy HH:mm:ss text.
				sql += "and scsidno in (select distinct pesid from personalinfo, pesitpos where ref = personalinfo.recnum and obj||func in (" + objfuncList + ") " +
						"and (peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "')) ";
			}
			
			sql += "order by sccreatedate ";
			
			ResultSet rs = dlink.executeQuery(sql);
			
			// first() tests whether there is any row and beforeFirst() rewinds, so the loop starts
			// at row one; this needs a scrollable result set.
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					Vector data = new Vector();
					data.add(StringUtil.scrub(rs.getString("scdistrict")));
					data.add(StringUtil.scrub(rs.getString("scschool")));
					data.add(StringUtil.scrub(rs.getString("scsidno")));
					data.add(StringUtil.scrub(rs.getString("sclname")));
					data.add(StringUtil.scrub(rs.getString("scfname")));
					data.add(StringUtil.scrub(rs.getString("scsuffix")));
					data.add(StringUtil.scrub(rs.getString("sclocation")));
					data.add(StringUtil.scrub(rs.getString("sccreatewho")));
					data.add(sdf.format((Date) rs.getObject("sccreatedate")));
					returnData.addRow(data);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Lists one day's staff scans for the IDs whose scans that day are odd in number, so they
	 * cannot all be paired as in and out. Each row has recnum so the caller can delete or edit it.
	 */
	private PamsData staffScanErrorList(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.get_HEADER().add("recnum");
		returnData.get_HEADER().add("district");
		returnData.get_HEADER().add("school");
		returnData.get_HEADER().add("staffid");
		returnData.get_HEADER().add("last name");
		returnData.get_HEADER().add("first name");
		returnData.get_HEADER().add("suffix");
		returnData.get_HEADER().add("location");
		returnData.get_HEADER().add("create who");
		returnData.get_HEADER().add("create date");
		
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		
		String district = StringUtil.scrub((String) param.get("district"));
		String schoolList = StringUtil.formatCSV((String) param.get("school"));
		// The date parameter is used as given with 00:00:00 and 23:59:59 appended, so it must be
		// in a form the database reads as a date.
		String fromDate = StringUtil.scrub((String) param.get("date")) + " 00:00:00";
		String toDate = StringUtil.scrub((String) param.get("date")) + " 23:59:59";
		
		try{
			
			String sql = "select * from scanning where " +
					"scdistrict = " + StringUtil.prepSql(district) + " and " +
					"scschool in (" + schoolList + ") " +
					"and sccreatedate >= " + StringUtil.prepSql(fromDate) + " and " +
					"sccreatedate <= " + StringUtil.prepSql(toDate) + " and " +
					"sctype = 'staff' ";

			sql += "order by scsidno, sccreatedate ";
			
			ResultSet rs = dlink.executeQuery(sql);
			
			if(rs.first()){
				
				// The first pass counts scans per ID over the whole day.
				HashMap counts = new HashMap();
				
				rs.beforeFirst();
				while(rs.next()){
					String sidno = StringUtil.scrub(rs.getString("scsidno"));
					if(counts.containsKey(sidno)){
						counts.put(sidno, ((Integer) counts.get(sidno)).intValue() + 1);
					} else {
						counts.put(sidno, 1);
					}
				}
				
				// The second pass rewinds and keeps every row of an ID whose count is odd. Three
				// scans by one ID all appear, while four by another are omitted.
				rs.beforeFirst();
				while(rs.next()){
					String sidno = StringUtil.scrub(rs.getString("scsidno"));
					if(((Integer) counts.get(sidno)).intValue() % 2 == 0){
						//Don't do anything.
					} else {
						Vector data = new Vector();
						data.add(StringUtil.scrub(rs.getString("recnum")));
						data.add(StringUtil.scrub(rs.getString("scdistrict")));
						data.add(StringUtil.scrub(rs.getString("scschool")));
						data.add(StringUtil.scrub(rs.getString("scsidno")));
						data.add(StringUtil.scrub(rs.getString("sclname")));
						data.add(StringUtil.scrub(rs.getString("scfname")));
						data.add(StringUtil.scrub(rs.getString("scsuffix")));
						data.add(StringUtil.scrub(rs.getString("sclocation")));
						data.add(StringUtil.scrub(rs.getString("sccreatewho")));
						data.add(sdf.format((Date) rs.getObject("sccreatedate")));
						returnData.addRow(data);
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Totals each staff member's day in a district, across all schools. Rows are sorted by ID and
	 * time and grouped per ID into a small PamsData. Each group is reduced by
	 * addStaffTravelTimeRowToReturnPD to whole minutes of in time and travel time.
	 */
	private PamsData staffTravelTimeList(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.get_HEADER().add("district");
		returnData.get_HEADER().add("staffid");
		returnData.get_HEADER().add("lastName");
		returnData.get_HEADER().add("firstName");
		returnData.get_HEADER().add("suffix");
		returnData.get_HEADER().add("inMinutes");
		returnData.get_HEADER().add("travelMinutes");
		
		String district = StringUtil.scrub((String) param.get("district"));
		String fromDate = StringUtil.scrub((String) param.get("date")) + " 00:00:00";
		String toDate = StringUtil.scrub((String) param.get("date")) + " 23:59:59";
		
		try{
			
			String sql = "select * from scanning where " +
					"scdistrict = " + StringUtil.prepSql(district) + " " +
					"and sccreatedate >= " + StringUtil.prepSql(fromDate) + " and " +
					"sccreatedate <= " + StringUtil.prepSql(toDate) + " and " +
					"sctype = 'staff' ";

			sql += "order by scsidno, sccreatedate ";
			
			ResultSet rs = dlink.executeQuery(sql);
			
			if(rs.first()) {				
				
				rs.beforeFirst();
				
				PamsData staffPD = new PamsData();
				String lastSidno="";
				
				while(rs.next()) {
					String sidno = StringUtil.scrub(rs.getString("scsidno"));
					// A change of ID flushes the previous group before a new one starts. The empty
					// lastSidno test skips the flush for the first group, and the last group is
					// flushed after the loop.
					if(!sidno.equals(lastSidno)) {
						if(!lastSidno.equals("")) {
							addStaffTravelTimeRowToReturnPD(staffPD, returnData);
						}
						
						staffPD = new PamsData();
						// Each group gets the header from getStaffTravelTimeHeaders, so the
						// reducer can read the columns by name.
						staffPD.set_HEADER(getStaffTravelTimeHeaders());
						lastSidno = sidno;
						addStaffTravelTimeRow(staffPD, rs);
						
					} else {
						addStaffTravelTimeRow(staffPD, rs);
					}
				}
				
				addStaffTravelTimeRowToReturnPD(staffPD, returnData);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Column names for a travel-time group; addStaffTravelTimeRow must add its cells in this
	 * order.
	 */
	private Vector getStaffTravelTimeHeaders(){
		Vector headers = new Vector();
		headers.add("district");
		headers.add("staffid");
		headers.add("lastName");
		headers.add("firstName");
		headers.add("suffix");
		headers.add("createDate");
		return headers;
	}
	
	/**
	 * Copies one scan row into the group, keeping the creation time as a Date for the time
	 * arithmetic; a failure skips only that row.
	 */
	private void addStaffTravelTimeRow(PamsData staffPD, ResultSet rs) {
		
		try{
			Vector data = new Vector();
			data.add(StringUtil.scrub(rs.getString("scdistrict")));
			data.add(StringUtil.scrub(rs.getString("scsidno")));
			data.add(StringUtil.scrub(rs.getString("sclname")));
			data.add(StringUtil.scrub(rs.getString("scfname")));
			data.add(StringUtil.scrub(rs.getString("scsuffix")));
			data.add((Date) rs.getObject("sccreatedate"));
			staffPD.addRow(data);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Treats a person's scans as alternating in and out. The gap ending at each even-numbered scan
	 * counts as in time, and the gap ending at each odd-numbered scan after the first counts as
	 * travel. For scans at 8:00, 12:00, 12:30 and 16:00 that is 240 + 210 = 450 in minutes and 30
	 * travel minutes. A group with a single scan adds no row.
	 */
	private void addStaffTravelTimeRowToReturnPD(PamsData staffPD, PamsData returnData) {
		
		try{
			if(staffPD.first()){
				
				// Name fields are read from the first row; all rows of a group share the same ID.
				String district = staffPD.getString("district");
				String staffid = staffPD.getString("staffid");
				String lastName = staffPD.getString("lastName");
				String firstName = staffPD.getString("firstName");
				String suffix = staffPD.getString("suffix");
				int inSeconds=0;
				int travelSeconds=0;
				int lastSeconds=0;
				
				int count=0;
				
				// beforeFirst rewinds after first() so the loop counts from the first scan.
				staffPD.beforeFirst();
				while(staffPD.next()) {
					
					count++;
					
					Date createDate = (Date) staffPD.getObject("createDate");
					int thisSeconds = getSecondsFromDate(createDate);
					
					if(count != 1) {
						
						if(count % 2 == 0) {
							inSeconds += thisSeconds - lastSeconds;
						}
						else {
							travelSeconds += thisSeconds - lastSeconds;
						}
					}
					
					// lastSeconds advances on every scan, so each gap is measured only between
					// neighbouring scans.
					lastSeconds = thisSeconds;
				}
				
				if(count > 1) {
					
					Vector data = new Vector();
					data.add(district);
					data.add(staffid);
					data.add(lastName);
					data.add(firstName);
					data.add(suffix);
					// Seconds are cut to whole minutes only at the end, so 59 leftover seconds are
					// dropped once and not once per gap.
					data.add(String.valueOf(inSeconds/60));
					data.add(String.valueOf(travelSeconds/60));
					
					returnData.addRow(data);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Epoch seconds as an int. Callers use only the differences of these values, so the epoch base
	 * cancels out.
	 */
	private static int getSecondsFromDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return (int) (cal.getTimeInMillis()/1000);
	}
	
	/**
	 * Lists every scan of one staff ID in a district on one day, oldest first. It backs the
	 * per-person detail behind the travel-time summary.
	 */
	private PamsData staffTravelTimeDetailList(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.get_HEADER().add("district");
		returnData.get_HEADER().add("school");
		returnData.get_HEADER().add("staffid");
		returnData.get_HEADER().add("last name");
		returnData.get_HEADER().add("first name");
		returnData.get_HEADER().add("suffix");
		returnData.get_HEADER().add("location");
		returnData.get_HEADER().add("create who");
		returnData.get_HEADER().add("create date");
		
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		String district = StringUtil.scrub((String) param.get("district"));
		String staffid = StringUtil.scrub((String) param.get("staffid"));
		String fromDate = StringUtil.scrub((String) param.get("date")) + " 00:00:00";
		String toDate = StringUtil.scrub((String) param.get("date")) + " 23:59:59";
		
		try{
			
			String sql = "select * from scanning where " +
					"scdistrict = " + StringUtil.prepSql(district) + " and " +
					"scsidno = " + StringUtil.prepSql(staffid) + " " +
					"and sccreatedate >= " + StringUtil.prepSql(fromDate) + " and " +
					"sccreatedate <= " + StringUtil.prepSql(toDate) + " and " +
					"sctype = 'staff' ";

			sql += "order by sccreatedate ";
			
			ResultSet rs = dlink.executeQuery(sql);
			
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					Vector data = new Vector();
					data.add(StringUtil.scrub(rs.getString("scdistrict")));
					data.add(StringUtil.scrub(rs.getString("scschool")));
					data.add(StringUtil.scrub(rs.getString("scsidno")));
					data.add(StringUtil.scrub(rs.getString("sclname")));
					data.add(StringUtil.scrub(rs.getString("scfname")));
					data.add(StringUtil.scrub(rs.getString("scsuffix")));
					data.add(StringUtil.scrub(rs.getString("sclocation")));
					data.add(StringUtil.scrub(rs.getString("sccreatewho")));
					data.add(sdf.format((Date) rs.getObject("sccreatedate")));
					returnData.addRow(data);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Produces one row per staff member per day with worked hours as H:MM. Rows sorted by ID and
	 * time are grouped, and a new group starts whenever the ID or the MM/dd/yyyy date changes.
	 */
	private PamsData staffTimecardList(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.get_HEADER().add("district");
		returnData.get_HEADER().add("school");
		returnData.get_HEADER().add("staffid");
		returnData.get_HEADER().add("lastName");
		returnData.get_HEADER().add("firstName");
		returnData.get_HEADER().add("suffix");
		returnData.get_HEADER().add("date");
		returnData.get_HEADER().add("hours");
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		String district = StringUtil.scrub((String) param.get("district"));
		String schoolList = StringUtil.formatCSV((String) param.get("school"));
		String fromDate = StringUtil.scrub((String) param.get("fromDate")) + " 00:00:00";
		String toDate = StringUtil.scrub((String) param.get("toDate")) + " 23:59:59";
		
		try{
			
			String sql = "select * from scanning where " +
					"scdistrict = " + StringUtil.prepSql(district) + " " +
					"and scschool in (" + schoolList + ") " +
					"and sccreatedate >= " + StringUtil.prepSql(fromDate) + " and " +
					"sccreatedate <= " + StringUtil.prepSql(toDate) + " and " +
					"sctype = 'staff' ";

			sql += "order by scsidno, sccreatedate ";
			
			ResultSet rs = dlink.executeQuery(sql);
			
			if(rs.first()){
				rs.beforeFirst();
				
				PamsData staffPD = new PamsData();
				String lastSidno="";
				String lastDate = "";
				
				while(rs.next()) {
					String sidno = StringUtil.scrub(rs.getString("scsidno"));
					// The group key uses the scan's date without its time, so all scans of one
					// person on one calendar day land in one group.
					String date = sdf.format((Date) rs.getObject("sccreatedate"));
					// Because the sort is by ID and then time, a person's days arrive in order and
					// one person's same-day scans are always next to each other.
					if(sidno.equals(lastSidno) && date.equals(lastDate)){
						addStaffTimecardRow(staffPD, rs);
					} else {
						if(!lastSidno.equals("")){
							addStaffTimecardRowToReturnPD(staffPD, returnData);
						}
						
						staffPD = new PamsData();
						staffPD.set_HEADER(getStaffTimecardHeaders());
						lastSidno = sidno;
						lastDate = date;
						addStaffTimecardRow(staffPD, rs);
					}
				}
				
				// The last group has no following row to trigger its flush, so it is flushed here.
				addStaffTimecardRowToReturnPD(staffPD, returnData);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Column names for a timecard group; addStaffTimecardRow must add its cells in this order.
	 */
	private Vector getStaffTimecardHeaders() {
		Vector headers = new Vector();
		headers.add("district");
		headers.add("school");
		headers.add("staffid");
		headers.add("lastName");
		headers.add("firstName");
		headers.add("suffix");
		headers.add("createDate");
		return headers;
	}
	
	private void addStaffTimecardRow(PamsData staffPD, ResultSet rs) {
		try{
			Vector data = new Vector();
			data.add(StringUtil.scrub(rs.getString("scdistrict")));
			data.add(StringUtil.scrub(rs.getString("scschool")));
			data.add(StringUtil.scrub(rs.getString("scsidno")));
			data.add(StringUtil.scrub(rs.getString("sclname")));
			data.add(StringUtil.scrub(rs.getString("scfname")));
			data.add(StringUtil.scrub(rs.getString("scsuffix")));
			data.add((Date) rs.getObject("sccreatedate"));
			staffPD.addRow(data);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts only the gaps ending at even-numbered scans as worked time. For 8:00, 12:00, 12:30
	 * and 16:00 that is 14400 + 12600 = 27000 seconds, shown as 7:30. An odd final scan adds
	 * nothing, and a day with a single scan adds no row.
	 */
	private void addStaffTimecardRowToReturnPD(PamsData staffPD, PamsData returnData) {
		try{
			if(staffPD.first()){
				
				String district = staffPD.getString("district");
				String school = staffPD.getString("school");
				String staffid = staffPD.getString("staffid");
				String lastName = staffPD.getString("lastName");
				String firstName = staffPD.getString("firstName");
				String suffix = staffPD.getString("suffix");
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				// The day label is taken from the first scan; every scan in the group has the same
				// date.
				String date = sdf.format((Date) staffPD.getObject("createDate"));
				int inSeconds=0;
				int lastSeconds=0;
				
				int count=0;
				
				staffPD.beforeFirst();
				while(staffPD.next()){
					count++;
					Date createDate = (Date) staffPD.getObject("createDate");
					int thisSeconds = getSecondsFromDate(createDate);
					
					if(count != 1){
						if(count % 2 == 0){
							inSeconds += thisSeconds - lastSeconds;
						} else {
							//This is an "out" value;
						}
					}
					
					lastSeconds = thisSeconds;
				}
				
				if(count > 1){
					Vector data = new Vector();
					data.add(district);
					data.add(school);
					data.add(staffid);
					data.add(lastName);
					data.add(firstName);
					data.add(suffix);
					data.add(date);
					data.add(getHoursMinutes(inSeconds));
					returnData.addRow(data);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Cuts the value to whole minutes and pads the minutes to two digits: 27000 seconds gives 450
	 * minutes, so 7 hours and 30 minutes, "7:30"; 3900 seconds gives "1:05". Hours are not wrapped
	 * at 24.
	 */
	private static String getHoursMinutes(int seconds){
		int minutes = seconds/60;
		int hours = minutes/60;
		minutes = minutes - hours*60;
		if(minutes < 10){
			return hours + ":0" + minutes;
		} else {
			return hours + ":" + minutes;
		}
	}
	
	private static String getHoursDecimal(int seconds){
		// seconds/60 is integer division before widening to double, so partial minutes are dropped
		// first. 27030 seconds gives 450 minutes, and 7.5 hours is formatted as 7.50 in the
		// default locale.
		double minutes = seconds/60;
		double hours = minutes/60;
		return String.format("%.2f", hours);
	}
	
	/**
	 * For a from date, returns one row with the Monday-to-Sunday week that contains it or, when
	 * rangeType is Month, the first and last day of its month. The time of day of the input is
	 * kept. A missing from date throws inside the try, and the reply has only its header.
	 */
	private PamsData getSetupDates(Connection con, HashMap param, secAdd sa) {
		
		PamsData returnData = new PamsData();
		
		try{
			returnData.get_HEADER().add("setupFrom");
			returnData.get_HEADER().add("setupTo");

			boolean week = true;
			
			if(StringUtil.scrub((String) param.get("rangeType")).equals("Month")){
				week = false;
			}
			
			Date from = (Date) param.get("from");
			Calendar cal = Calendar.getInstance();
			cal.setTime(from);
			if(week){
				// A Wednesday steps back two days to Monday and then forward six to Sunday; a
				// Monday does not move.
				while(cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
					cal.add(Calendar.DAY_OF_YEAR, -1);
				}
				from = cal.getTime();
				cal.add(Calendar.DAY_OF_YEAR, 6);
				Date to = cal.getTime();
				Vector data = new Vector();
				data.add(from);
				data.add(to);
				returnData.addRow(data);
			} else {
				cal.set(Calendar.DAY_OF_MONTH, 1);
				from = cal.getTime();
				// getActualMaximum gives the real length of that month, for example 29 for a
				// leap-year February.
				int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				cal.set(Calendar.DAY_OF_MONTH, daysInMonth);
				Date to = cal.getTime();
				Vector data = new Vector();
				data.add(from);
				data.add(to);
				returnData.addRow(data);
				
			}
			
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Static entry for printing timecards: rangeType Month picks the monthly grid and anything
	 * else the weekly one. Both read their inputs from the "dataHM" map in param and write date
	 * labels back into param.
	 */
	public static PamsData getStaffTimecardData(Connection con, HashMap param, secAdd sa) {
		
		PamsData returnData = new PamsData();
		
		try{
			//Determine if weekly or monthly.
			boolean week = true;
			if(StringUtil.scrub((String) param.get("rangeType")).equals("Month")){
				week = false;
			}
			
			if(week){
				returnData = doWeeklyProcessing(con, param, sa);
			} else {
				returnData = doMonthlyProcessing(con, param, sa);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Builds a weekly timecard grid. Each staff ID gets as many In/Out rows as its busiest day has
	 * scans. Each day's column is filled with that day's scan times in order, each day's worked
	 * time goes into that day's Hours column, and the week total goes on every row of that person.
	 * The seven dates from fromDate are labelled Monday through Sunday, so fromDate must be a
	 * Monday, as getSetupDates returns.
	 */
	private static PamsData doWeeklyProcessing(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.set_HEADER(getWeeklyTimecardPrintHeaders());
		
		try{
			
			HashMap dataHM = (HashMap) param.get("dataHM");
			
			String district = StringUtil.scrub((String) dataHM.get("district"));
			String schoolList = StringUtil.formatCSV((String) dataHM.get("school"));
			// staffids and staffnames are parallel comma lists: the name at index i belongs to the
			// ID at index i, and a shorter name list throws when rows are built.
			String[] staffids = StringUtil.scrub((String) dataHM.get("staffids")).split(",");
			String[] staffnames = StringUtil.scrub((String) dataHM.get("staffnames")).split(",");
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
			Date fromDate = (Date) dataHM.get("fromDate");
			Date toDate = (Date) dataHM.get("toDate");
			// The period bounds are MM/dd/yyyy text with times appended, placed directly into the
			// SQL as literals.
			String fromDateS = sdf.format(fromDate) + " 00:00:00";
			String toDateS = sdf.format(toDate) + " 23:59:59";
			
			for(int i=0; i<staffids.length; i++){
				
				//Get list of dates for this time period.
				Calendar cal = Calendar.getInstance();
				cal.setTime(fromDate);
				String mondayDate = sdf.format(cal.getTime());
				cal.add(Calendar.DAY_OF_YEAR, 1);
				String tuesdayDate = sdf.format(cal.getTime());
				cal.add(Calendar.DAY_OF_YEAR, 1);
				String wednesdayDate = sdf.format(cal.getTime());
				cal.add(Calendar.DAY_OF_YEAR, 1);
				String thursdayDate = sdf.format(cal.getTime());
				cal.add(Calendar.DAY_OF_YEAR, 1);
				String fridayDate = sdf.format(cal.getTime());
				cal.add(Calendar.DAY_OF_YEAR, 1);
				String saturdayDate = sdf.format(cal.getTime());
				cal.add(Calendar.DAY_OF_YEAR, 1);
				String sundayDate = sdf.format(cal.getTime());
				//Set into param hashmap.
				if(i == 0){
					param.put("fromDate", sdf.format(fromDate));
					param.put("toDate", sdf.format(toDate));
					param.put("mondayDate", mondayDate);
					param.put("tuesdayDate", tuesdayDate);
					param.put("wednesdayDate", wednesdayDate);
					param.put("thursdayDate", thursdayDate);
					param.put("fridayDate", fridayDate);
					param.put("saturdayDate", saturdayDate);
					param.put("sundayDate", sundayDate);
				}
				
				//Get details here to see how many rows there will be.
				String sql = "select sccreatedate from scanning where " +
						"scdistrict = " + StringUtil.prepSql(district) + " " +
						"and scschool in (" + schoolList + ") " +
						"and sccreatedate >= '" + fromDateS + "' and " +
						"sccreatedate <= '" + toDateS + "' and " +
						"sctype = 'staff' " +
						"and scsidno = " + StringUtil.prepSql(staffids[i]) + " " +
						"order by sccreatedate ";
				ResultSet rs = dlink.executeQuery(sql);
				//Get the number of rows needed.
				int rowCount = getRowCount(rs, mondayDate, tuesdayDate, wednesdayDate, thursdayDate, fridayDate, saturdayDate, sundayDate);
				
				// Row numbers start at 1, so addEmptyRow labels rows In, Out, In, and so on.
				for(int j=1; j<=rowCount; j++){
					//Each staff member will have a row for each scan they did.
					//Add name and ID to each row.
					returnData.addRow(addEmptyRow(staffnames[i], staffids[i], j));
				}
				
				int totalSecondsWorked = 0;	//Seconds worked for the whole week.
				// The person's rows are found again by staffID. They are contiguous because they
				// were all just appended.
				int firstRow = getFirstRow(returnData, staffids[i]);
				
				// day runs 3 to 9 because those are the Monday-to-Sunday time columns in
				// getWeeklyTimecardPrintHeaders; day+7, 10 to 16, are the matching Hours columns.
				for(int day=3; day<10; day++){
					String date = "";
					
					switch(day){
						case 3: date = mondayDate; break;
						case 4: date = tuesdayDate; break;
						case 5: date = wednesdayDate; break;
						case 6: date = thursdayDate; break;
						case 7: date = fridayDate; break;
						case 8: date = saturdayDate; break;
						case 9: date = sundayDate; break;
					}
					
					String sql2 = "select sccreatedate from scanning where " +
							"scdistrict = " + StringUtil.prepSql(district) + " " +
							"and scschool in (" + schoolList + ") " +
							"and sccreatedate >= '" + date + " 00:00:00" + "' and " +
							"sccreatedate <= '" + date + " 23:59:59" + "' and " +
							"sctype = 'staff' " +
							"and scsidno = " + StringUtil.prepSql(staffids[i]) + " " +
							"order by sccreatedate ";
					ResultSet rs2 = dlink.executeQuery(sql2);
					Date lastDate = null;
					int secondsWorkedToday = 0; //Reset.
					
					if(rs2.first()){
						//Add times to correct row.
						rs2.beforeFirst();
						while(rs2.next()){
							Date nowdate = (Date) rs2.getObject("sccreatedate");
							// The n-th scan of the day, counted by the JDBC row number, is written
							// to the person's n-th grid row in this day's column.
							Vector row = returnData.getRow(firstRow + rs2.getRow() - 1);
							row.set(day, sdf2.format(nowdate));
							// Each even-numbered scan closes an in/out pair and adds the gap from
							// the previous scan, for example 14400 seconds for scans at 8:00 and
							// 12:00.
							if(rs2.getRow() != 0 && rs2.getRow()%2 == 0){
								//Add number of seconds worked to number for today.
								secondsWorkedToday = addSeconds(secondsWorkedToday, lastDate, nowdate);
							}
							lastDate = nowdate;
						}
					}
					
					//Add secondsWorkedToday to totalSecondsWorked.
					totalSecondsWorked += secondsWorkedToday;
					//Add to returnData.
					if(returnData.first() && rs2.first()){
						returnData.beforeFirst();
						while(returnData.next()){
							if(StringUtil.scrub(returnData.getString("staffID")).equals(staffids[i])){
								Vector row = returnData.getRow();
								row.set(day+7, getHoursMinutes(secondsWorkedToday));
							}
						}
					}
				}
				
				if(returnData.first()){
					
					returnData.beforeFirst();
					while(returnData.next()){
						if(StringUtil.scrub(returnData.getString("staffID")).equals(staffids[i])){
							Vector row = returnData.getRow();
							// Columns 17 and 18 are totalHours and totalHoursMins: the week total
							// as decimal hours and as H:MM, repeated on each of the person's rows.
							row.set(17, getHoursDecimal(totalSecondsWorked));
							row.set(18, getHoursMinutes(totalSecondsWorked));
						}
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return returnData;
	}	

	/**
	 * Builds one wide row per staff member for a monthly grid of up to six Monday-start weeks,
	 * seven day columns and ten scan rows per day, keyed by names such as week2col3row1. On the
	 * first staff ID it walks the calendar, writing each in-month date into param as weekNdayM and
	 * into datesHM as its week and day position. For each ID it then sizes an empty row with
	 * buildEmptyMonthVector and fills in times and totals with addTimesToMonthVector.
	 */
	private static PamsData doMonthlyProcessing(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.set_HEADER(getMonthlyTimecardPrintHeaders());
		
		try{
			
			HashMap dataHM = (HashMap) param.get("dataHM");
			
			String district = StringUtil.scrub((String) dataHM.get("district"));
			String schoolList = StringUtil.formatCSV((String) dataHM.get("school"));
			String[] staffids = StringUtil.scrub((String) dataHM.get("staffids")).split(",");
			String[] staffnames = StringUtil.scrub((String) dataHM.get("staffnames")).split(",");
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date fromDate = (Date) dataHM.get("fromDate");
			Date toDate = (Date) dataHM.get("toDate");
			String fromDateS = sdf.format(fromDate) + " 00:00:00";
			String toDateS = sdf.format(toDate) + " 23:59:59";
			HashMap datesHM = new HashMap();
			
			for(int i=0; i<staffids.length; i++){
				
				//Get list of dates for this time period.
				Calendar cal = Calendar.getInstance();
				cal.setTime(fromDate);
				// Dates outside fromDate's month are left out of the grid, so fromDate must be in
				// the month being printed.
				int currentMonth = cal.get(Calendar.MONTH);
				
				if(i == 0){
					param.put("fromDate", sdf.format(fromDate));
					param.put("toDate", sdf.format(toDate));
					//Move back to previous Monday.
					while(cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
						cal.add(Calendar.DAY_OF_YEAR, -1);
					}
					
					boolean showWeek5 = false;
					boolean showWeek6 = false;
					int week = 0;
					int day = 0;
					
					// The walk goes on while the date is before toDate or not yet back on a
					// Monday, so it finishes the whole week that contains toDate. A fromDate
					// already on Monday starts the walk right away.
					while(cal.getTime().before(toDate) || cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
						
						//Count weeks.
						if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
							// Each Monday opens a new week and resets the day to 1. A fifth or
							// sixth week turns on its flag, so the page can show those rows only
							// when the month reaches them.
							week++;
							if(week == 5){
								showWeek5 = true;
							} else if(week == 6){
								showWeek6 = true;
							}
							day = 1;
						} else {
							day++;
						}
						
						//Put date info into param hashmap.
						if(cal.get(Calendar.MONTH) == currentMonth){
							//Put only the days used in that month.
							param.put("week" + week + "day" + day, sdf.format(cal.getTime()));
							//Match day to week and column
							datesHM.put(sdf.format(cal.getTime()), "week" + week + ",day" + day);
						} else {
							//Put nothing into param hashmap.
							param.put("week" + week + "day" + day, "");
						}
						
						cal.add(Calendar.DAY_OF_YEAR, 1);
					}
					
					// The flags are Booleans in param, read by the caller alongside the weekNdayM
					// labels.
					param.put("showWeek5", showWeek5);
					param.put("showWeek6", showWeek6);
				}
				
				//Get details here to see how many rows there will be.
				String sql = "select sccreatedate from scanning where " +
						"scdistrict = " + StringUtil.prepSql(district) + " " +
						"and scschool in (" + schoolList + ") " +
						"and sccreatedate >= '" + fromDateS + "' and " +
						"sccreatedate <= '" + toDateS + "' and " +
						"sctype = 'staff' " +
						"and scsidno = " + StringUtil.prepSql(staffids[i]) + " " +
						"order by sccreatedate ";
				// One result set serves both helpers, and both rewind it, so it must be
				// scrollable.
				ResultSet rs = dlink.executeQuery(sql);
				
				Vector data = buildEmptyMonthVector(rs, datesHM, returnData, staffnames[i], staffids[i]);
				//Add content to empty page.
				data = addTimesToMonthVector(data, rs, datesHM, returnData);
				//Add it to returnData.
				returnData.addRow(data);
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * Starts a row with the name, the ID and empty strings for every other header. Each week's
	 * busiest day is found from the scans, and every cell of that week up to that row number is
	 * marked with &nbsp;. If the busiest day in week 2 has three scans, all week2 cells of rows 1
	 * to 3 are marked, across all seven columns. On any exception it returns null.
	 */
	private static Vector buildEmptyMonthVector(ResultSet rs, HashMap datesHM, PamsData returnData, String staffName, String staffID) {
		
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			//Get the maximum rows for each week.
			int maxWeek1 = 0;
			int maxWeek2 = 0;
			int maxWeek3 = 0;
			int maxWeek4 = 0;
			int maxWeek5 = 0;
			int maxWeek6 = 0;
			int maxCurrentDay = 0;
			String currentDay = "";
			String lastWeekProcessed = "";
			
			if(rs.first()){
				
				rs.beforeFirst();
				
				while(rs.next()){
					String thisDate = sdf.format((Date) rs.getObject("sccreatedate"));
					// Scans on dates outside the month's map are skipped and not counted.
					if(datesHM.containsKey(thisDate)){
						if(currentDay.equals(thisDate)){
							//Already processing this date, just add to current count.
							maxCurrentDay++;
						} else {
							//This is a new date.
							//Determine week.
							String currentDateLocation = StringUtil.scrub( (String) datesHM.get(thisDate));
							if(!currentDateLocation.equals("")){
								//Check the last week processed vs. the last week with a max row count.
								if(lastWeekProcessed.contains("week1")){
									if(maxCurrentDay > maxWeek1){
										maxWeek1 = maxCurrentDay;
									}
								} else if(lastWeekProcessed.contains("week2")){
									if(maxCurrentDay > maxWeek2){
										maxWeek2 = maxCurrentDay;
									}
								} else if(lastWeekProcessed.contains("week3")){
									if(maxCurrentDay > maxWeek3){
										maxWeek3 = maxCurrentDay;
									}
								} else if(lastWeekProcessed.contains("week4")){
									if(maxCurrentDay > maxWeek4){
										maxWeek4 = maxCurrentDay;
									}
								} else if(lastWeekProcessed.contains("week5")){
									if(maxCurrentDay > maxWeek5){
										maxWeek5 = maxCurrentDay;
									}
								} else if(lastWeekProcessed.contains("week6")){
									if(maxCurrentDay > maxWeek6){
										maxWeek6 = maxCurrentDay;
									}
								}
								
								maxCurrentDay = 1;
								currentDay = thisDate;
								lastWeekProcessed = currentDateLocation;
							}
						}
					}
				}
				
				//Compare once more at end.
				if(lastWeekProcessed.contains("week1")){
					if(maxCurrentDay > maxWeek1){
						maxWeek1 = maxCurrentDay;
					}
				} else if(lastWeekProcessed.contains("week2")){
					if(maxCurrentDay > maxWeek2){
						maxWeek2 = maxCurrentDay;
					}
				} else if(lastWeekProcessed.contains("week3")){
					if(maxCurrentDay > maxWeek3){
						maxWeek3 = maxCurrentDay;
					}
				} else if(lastWeekProcessed.contains("week4")){
					if(maxCurrentDay > maxWeek4){
						maxWeek4 = maxCurrentDay;
					}
				} else if(lastWeekProcessed.contains("week5")){
					if(maxCurrentDay > maxWeek5){
						maxWeek5 = maxCurrentDay;
					}
				} else if(lastWeekProcessed.contains("week6")){
					if(maxCurrentDay > maxWeek6){
						maxWeek6 = maxCurrentDay;
					}
				}
			}
			
			//Create empty page.
			Vector data = new Vector();
			data.add(staffName);
			data.add(staffID);
			// Cells from index 2 on start as empty strings, so the row is as long as the header
			// and setElementAt can reach any column, including the two total columns filled later.
			for(int i=2; i<returnData.getHeaderCount(); i++){
				data.add("");	//Add placeholder (total hours) for now.
			}

			for(int j=1; j<=maxWeek1; j++){
				//Add rows to row, set to "&nbsp;"
				//Elements that are row1, row2, row3, etc. but not row10, row20, etc. (even though they contain row1, row2, row3, etc.).
				for(int i=4; i<returnData.getHeaderCount(); i++){
					// The row-number test excludes the row1 prefix of row10. With j of 1,
					// week1col1row10 contains "row1" but also "row10" and is skipped, while j of
					// 10 matches it directly. The dayHours columns contain no "row" and are never
					// marked.
					if(StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("week1") && StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j) && !StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j + "0")){
						data.setElementAt("&nbsp;", i);
					}
				}
			}
			for(int j=1; j<=maxWeek2; j++){
				//Add rows to row, set to "&nbsp;"
				for(int i=4; i<returnData.getHeaderCount(); i++){
					if(StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("week2") && StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j) && !StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j + "0")){
						data.setElementAt("&nbsp;", i);
					}
				}
			}
			for(int j=1; j<=maxWeek3; j++){
				//Add rows to row, set to "&nbsp;"
				for(int i=4; i<returnData.getHeaderCount(); i++){
					if(StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("week3") && StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j) && !StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j + "0")){
						data.setElementAt("&nbsp;", i);
					}
				}
			}
			for(int j=1; j<=maxWeek4; j++){
				//Add rows to row, set to "&nbsp;"
				for(int i=4; i<returnData.getHeaderCount(); i++){
					if(StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("week4") && StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j) && !StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j + "0")){
						data.setElementAt("&nbsp;", i);
					}
				}
			}
			for(int j=1; j<=maxWeek5; j++){
				//Add rows to row, set to "&nbsp;"
				for(int i=4; i<returnData.getHeaderCount(); i++){
					if(StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("week5") && StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j) && !StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j + "0")){
						data.setElementAt("&nbsp;", i);
					}
				}
			}
			for(int j=1; j<=maxWeek6; j++){
				//Add rows to row, set to "&nbsp;"
				for(int i=4; i<returnData.getHeaderCount(); i++){
					if(StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("week6") && StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j) && !StringUtil.scrub( (String) returnData.get_HEADER().get(i)).contains("row" + j + "0")){
						data.setElementAt("&nbsp;", i);
					}
				}
			}
			return data;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * For each in-month date, rewinds the scans and writes that day's times in order into its
	 * weekNcolMrowK cells. Each even-numbered scan adds its gap to the day's hours cell and to the
	 * monthly total, and at the end totalHours gets decimal hours and totalHoursMins gets H:MM.
	 * Dates come in HashMap order, which does not change the result because each date writes only
	 * its own cells and the total is a sum. On any exception it returns null.
	 */
	private static Vector addTimesToMonthVector(Vector data, ResultSet rs, HashMap datesHM, PamsData returnData) {
		
		try{
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
			int totalSecondsWorked = 0;
			
			// The map's keys are copied into a String array so they can be walked by index.
			String[] dateKeys = Arrays.copyOf(datesHM.keySet().toArray(), datesHM.keySet().toArray().length, String[].class);
			
			for(int i=0; i<dateKeys.length; i++){
				String hashDate = StringUtil.scrub( dateKeys[i]);
				int currentDayRow = 0;
				int secondsWorkedToday = 0;
				int lastSecondsAdded = 0;
				
				rs.beforeFirst();
				Date lastScanTime = null;
				while(rs.next()){
					Date scanTime = (Date) rs.getObject("sccreatedate");
					String rsDate = sdf.format(scanTime);
					if(rsDate.equals(hashDate)){
						//Add this time.
						String dateLocation = StringUtil.scrub( (String) datesHM.get(hashDate));
						// For the position "week2,day3", the week is "2" and the column "3".
						String week = dateLocation.substring(4, 5);
						String column = dateLocation.substring(9, 10);
						currentDayRow++;
						//Find the element to set in returnData.
						String pdField = "week" + week + "col" + column + "row" + currentDayRow;
						for(int j=4; j<returnData.getHeaderCount(); j++){
							if(StringUtil.scrub( (String) returnData.get_HEADER().get(j)).equals(pdField)){
								//Set.
								data.setElementAt(sdf2.format(scanTime), j);
							}
						}
						
						// secondsWorkedToday is cumulative for the day, so only its growth since
						// the last pair, held in lastSecondsAdded, is added to the month total.
						// For pairs of 4h and then 3h30 the total grows by 14400 and then by
						// 12600.
						if(currentDayRow % 2 == 0){
							//Set seconds worked value for that day.
							secondsWorkedToday = addSeconds(secondsWorkedToday, lastScanTime, scanTime);
							//Add difference to totalSecondsWorked.
							totalSecondsWorked = totalSecondsWorked + secondsWorkedToday - lastSecondsAdded;
							lastSecondsAdded = secondsWorkedToday;
							//Set value into data.
							for(int j=4; j<returnData.getHeaderCount(); j++){
								// The hours cell is named with "day" and the column digit, such as
								// week2day3Hours.
								String totalField = "week" + week + "day" + column + "Hours";
								if(StringUtil.scrub( (String) returnData.get_HEADER().get(j)).equals(totalField)){
									//Set.
									data.setElementAt(getHoursMinutes(secondsWorkedToday), j);
								}
							}
						}
						lastScanTime = scanTime;
					}
				}
			}
			
			//Set total hours into data.
			for(int i=0; i<returnData.getHeaderCount(); i++){
				if(StringUtil.scrub( (String) returnData.get_HEADER().get(i)).equals("totalHours")){
					data.setElementAt(getHoursDecimal(totalSecondsWorked), i);
				} else if (StringUtil.scrub( (String) returnData.get_HEADER().get(i)).equals("totalHoursMins")){
					data.setElementAt(getHoursMinutes(totalSecondsWorked), i);
				}
			}
			
			return data;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Counts the period's scans on each of the seven dates and returns the largest count, which is
	 * the number of In/Out rows the person needs. Scans on other dates are ignored, and no scans
	 * gives 0, so the person gets no rows.
	 */
	private static int getRowCount(ResultSet rs, String mondayDate, String tuesdayDate, 
			String wednesdayDate, String thursdayDate, String fridayDate, String saturdayDate, 
			String sundayDate) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		int rowCount = 0;
		
		try{
			
			//Count number of rows for each day.
			int mondayCount = 0;
			int tuesdayCount = 0;
			int wednesdayCount = 0;
			int thursdayCount = 0;
			int fridayCount = 0;
			int saturdayCount = 0;
			int sundayCount = 0;
			
			// first() is used as the emptiness test, and beforeFirst() then rewinds so the loop
			// sees every row.
			if(rs.first()){
				rs.beforeFirst();
				
				while(rs.next()){
					String createdateS = sdf.format((Date) rs.getObject("sccreatedate"));
					if(createdateS.equals(mondayDate)){
						mondayCount++;
					} else if(createdateS.equals(tuesdayDate)){
						tuesdayCount++;
					} else if(createdateS.equals(wednesdayDate)){
						wednesdayCount++;
					} else if(createdateS.equals(thursdayDate)){
						thursdayCount++;
					} else if(createdateS.equals(fridayDate)){
						fridayCount++;
					} else if(createdateS.equals(saturdayDate)){
						saturdayCount++;
					} else if(createdateS.equals(sundayDate)){
						sundayCount++;
					}
				}
			}
			
			//Determine max number of rows needed by comparing counts.
			rowCount = mondayCount;
			if(tuesdayCount > rowCount){
				rowCount = tuesdayCount;
			}
			
			if(wednesdayCount > rowCount){
				rowCount = wednesdayCount;
			}
			
			if(thursdayCount > rowCount){
				rowCount = thursdayCount;
			}
			
			if(fridayCount > rowCount){
				rowCount = fridayCount;
			}
			
			if(saturdayCount > rowCount){
				rowCount = saturdayCount;
			}
			
			if(sundayCount > rowCount){
				rowCount = sundayCount;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		
		return rowCount;
	}
	
	/**
	 * Column indexes are fixed by this order: 0 to 2 are name, ID and In/Out label, 3 to 9 the
	 * daily times, 10 to 16 the daily hours, and 17 and 18 the week totals. doWeeklyProcessing and
	 * addEmptyRow depend on these positions.
	 */
	private static Vector getWeeklyTimecardPrintHeaders() {
		Vector headers = new Vector();
		headers.add("staffName");
		headers.add("staffID");
		headers.add("rowName");
		headers.add("mondayTime");
		headers.add("tuesdayTime");
		headers.add("wednesdayTime");
		headers.add("thursdayTime");
		headers.add("fridayTime");
		headers.add("saturdayTime");
		headers.add("sundayTime");
		headers.add("mondayHours");
		headers.add("tuesdayHours");
		headers.add("wednesdayHours");
		headers.add("thursdayHours");
		headers.add("fridayHours");
		headers.add("saturdayHours");
		headers.add("sundayHours");
		headers.add("totalHours");
		headers.add("totalHoursMins");
		return headers;

	}
	
	/**
	 * The first four positions are fixed, because the fill loops start at index 4. Each week then
	 * has ten rows of seven day columns and seven dayHours columns. Cells after index 3 are found
	 * by name, not by position.
	 */
	private static Vector getMonthlyTimecardPrintHeaders() {
		Vector headers = new Vector();
		headers.add("staffName");
		headers.add("staffID");
		headers.add("totalHours");
		headers.add("totalHoursMins");
		headers.add("week1col1row1");
		headers.add("week1col2row1");
		headers.add("week1col3row1");
		headers.add("week1col4row1");
		headers.add("week1col5row1");
		headers.add("week1col6row1");
		headers.add("week1col7row1");
		headers.add("week1col1row2");
		headers.add("week1col2row2");
		headers.add("week1col3row2");
		headers.add("week1col4row2");
		headers.add("week1col5row2");
		headers.add("week1col6row2");
		headers.add("week1col7row2");
		headers.add("week1col1row3");
		headers.add("week1col2row3");
		headers.add("week1col3row3");
		headers.add("week1col4row3");
		headers.add("week1col5row3");
		headers.add("week1col6row3");
		headers.add("week1col7row3");
		headers.add("week1col1row4");
		headers.add("week1col2row4");
		headers.add("week1col3row4");
		headers.add("week1col4row4");
		headers.add("week1col5row4");
		headers.add("week1col6row4");
		headers.add("week1col7row4");
		headers.add("week1col1row5");
		headers.add("week1col2row5");
		headers.add("week1col3row5");
		headers.add("week1col4row5");
		headers.add("week1col5row5");
		headers.add("week1col6row5");
		headers.add("week1col7row5");
		headers.add("week1col1row6");
		headers.add("week1col2row6");
		headers.add("week1col3row6");
		headers.add("week1col4row6");
		headers.add("week1col5row6");
		headers.add("week1col6row6");
		headers.add("week1col7row6");
		headers.add("week1col1row7");
		headers.add("week1col2row7");
		headers.add("week1col3row7");
		headers.add("week1col4row7");
		headers.add("week1col5row7");
		headers.add("week1col6row7");
		headers.add("week1col7row7");
		headers.add("week1col1row8");
		headers.add("week1col2row8");
		headers.add("week1col3row8");
		headers.add("week1col4row8");
		headers.add("week1col5row8");
		headers.add("week1col6row8");
		headers.add("week1col7row8");
		headers.add("week1col1row9");
		headers.add("week1col2row9");
		headers.add("week1col3row9");
		headers.add("week1col4row9");
		headers.add("week1col5row9");
		headers.add("week1col6row9");
		headers.add("week1col7row9");
		headers.add("week1col1row10");
		headers.add("week1col2row10");
		headers.add("week1col3row10");
		headers.add("week1col4row10");
		headers.add("week1col5row10");
		headers.add("week1col6row10");
		headers.add("week1col7row10");
		headers.add("week1day1Hours");
		headers.add("week1day2Hours");
		headers.add("week1day3Hours");
		headers.add("week1day4Hours");
		headers.add("week1day5Hours");
		headers.add("week1day6Hours");
		headers.add("week1day7Hours");
		headers.add("week2col1row1");
		headers.add("week2col2row1");
		headers.add("week2col3row1");
		headers.add("week2col4row1");
		headers.add("week2col5row1");
		headers.add("week2col6row1");
		headers.add("week2col7row1");
		headers.add("week2col1row2");
		headers.add("week2col2row2");
		headers.add("week2col3row2");
		headers.add("week2col4row2");
		headers.add("week2col5row2");
		headers.add("week2col6row2");
		headers.add("week2col7row2");
		headers.add("week2col1row3");
		headers.add("week2col2row3");
		headers.add("week2col3row3");
		headers.add("week2col4row3");
		headers.add("week2col5row3");
		headers.add("week2col6row3");
		headers.add("week2col7row3");
		headers.add("week2col1row4");
		headers.add("week2col2row4");
		headers.add("week2col3row4");
		headers.add("week2col4row4");
		headers.add("week2col5row4");
		headers.add("week2col6row4");
		headers.add("week2col7row4");
		headers.add("week2col1row5");
		headers.add("week2col2row5");
		headers.add("week2col3row5");
		headers.add("week2col4row5");
		headers.add("week2col5row5");
		headers.add("week2col6row5");
		headers.add("week2col7row5");
		headers.add("week2col1row6");
		headers.add("week2col2row6");
		headers.add("week2col3row6");
		headers.add("week2col4row6");
		headers.add("week2col5row6");
		headers.add("week2col6row6");
		headers.add("week2col7row6");
		headers.add("week2col1row7");
		headers.add("week2col2row7");
		headers.add("week2col3row7");
		headers.add("week2col4row7");
		headers.add("week2col5row7");
		headers.add("week2col6row7");
		headers.add("week2col7row7");
		headers.add("week2col1row8");
		headers.add("week2col2row8");
		headers.add("week2col3row8");
		headers.add("week2col4row8");
		headers.add("week2col5row8");
		headers.add("week2col6row8");
		headers.add("week2col7row8");
		headers.add("week2col1row9");
		headers.add("week2col2row9");
		headers.add("week2col3row9");
		headers.add("week2col4row9");
		headers.add("week2col5row9");
		headers.add("week2col6row9");
		headers.add("week2col7row9");
		headers.add("week2col1row10");
		headers.add("week2col2row10");
		headers.add("week2col3row10");
		headers.add("week2col4row10");
		headers.add("week2col5row10");
		headers.add("week2col6row10");
		headers.add("week2col7row10");
		headers.add("week2day1Hours");
		headers.add("week2day2Hours");
		headers.add("week2day3Hours");
		headers.add("week2day4Hours");
		headers.add("week2day5Hours");
		headers.add("week2day6Hours");
		headers.add("week2day7Hours");
		headers.add("week3col1row1");
		headers.add("week3col2row1");
		headers.add("week3col3row1");
		headers.add("week3col4row1");
		headers.add("week3col5row1");
		headers.add("week3col6row1");
		headers.add("week3col7row1");
		headers.add("week3col1row2");
		headers.add("week3col2row2");
		headers.add("week3col3row2");
		headers.add("week3col4row2");
		headers.add("week3col5row2");
		headers.add("week3col6row2");
		headers.add("week3col7row2");
		headers.add("week3col1row3");
		headers.add("week3col2row3");
		headers.add("week3col3row3");
		headers.add("week3col4row3");
		headers.add("week3col5row3");
		headers.add("week3col6row3");
		headers.add("week3col7row3");
		headers.add("week3col1row4");
		headers.add("week3col2row4");
		headers.add("week3col3row4");
		headers.add("week3col4row4");
		headers.add("week3col5row4");
		headers.add("week3col6row4");
		headers.add("week3col7row4");
		headers.add("week3col1row5");
		headers.add("week3col2row5");
		headers.add("week3col3row5");
		headers.add("week3col4row5");
		headers.add("week3col5row5");
		headers.add("week3col6row5");
		headers.add("week3col7row5");
		headers.add("week3col1row6");
		headers.add("week3col2row6");
		headers.add("week3col3row6");
		headers.add("week3col4row6");
		headers.add("week3col5row6");
		headers.add("week3col6row6");
		headers.add("week3col7row6");
		headers.add("week3col1row7");
		headers.add("week3col2row7");
		headers.add("week3col3row7");
		headers.add("week3col4row7");
		headers.add("week3col5row7");
		headers.add("week3col6row7");
		headers.add("week3col7row7");
		headers.add("week3col1row8");
		headers.add("week3col2row8");
		headers.add("week3col3row8");
		headers.add("week3col4row8");
		headers.add("week3col5row8");
		headers.add("week3col6row8");
		headers.add("week3col7row8");
		headers.add("week3col1row9");
		headers.add("week3col2row9");
		headers.add("week3col3row9");
		headers.add("week3col4row9");
		headers.add("week3col5row9");
		headers.add("week3col6row9");
		headers.add("week3col7row9");
		headers.add("week3col1row10");
		headers.add("week3col2row10");
		headers.add("week3col3row10");
		headers.add("week3col4row10");
		headers.add("week3col5row10");
		headers.add("week3col6row10");
		headers.add("week3col7row10");
		headers.add("week3day1Hours");
		headers.add("week3day2Hours");
		headers.add("week3day3Hours");
		headers.add("week3day4Hours");
		headers.add("week3day5Hours");
		headers.add("week3day6Hours");
		headers.add("week3day7Hours");
		headers.add("week4col1row1");
		headers.add("week4col2row1");
		headers.add("week4col3row1");
		headers.add("week4col4row1");
		headers.add("week4col5row1");
		headers.add("week4col6row1");
		headers.add("week4col7row1");
		headers.add("week4col1row2");
		headers.add("week4col2row2");
		headers.add("week4col3row2");
		headers.add("week4col4row2");
		headers.add("week4col5row2");
		headers.add("week4col6row2");
		headers.add("week4col7row2");
		headers.add("week4col1row3");
		headers.add("week4col2row3");
		headers.add("week4col3row3");
		headers.add("week4col4row3");
		headers.add("week4col5row3");
		headers.add("week4col6row3");
		headers.add("week4col7row3");
		headers.add("week4col1row4");
		headers.add("week4col2row4");
		headers.add("week4col3row4");
		headers.add("week4col4row4");
		headers.add("week4col5row4");
		headers.add("week4col6row4");
		headers.add("week4col7row4");
		headers.add("week4col1row5");
		headers.add("week4col2row5");
		headers.add("week4col3row5");
		headers.add("week4col4row5");
		headers.add("week4col5row5");
		headers.add("week4col6row5");
		headers.add("week4col7row5");
		headers.add("week4col1row6");
		headers.add("week4col2row6");
		headers.add("week4col3row6");
		headers.add("week4col4row6");
		headers.add("week4col5row6");
		headers.add("week4col6row6");
		headers.add("week4col7row6");
		headers.add("week4col1row7");
		headers.add("week4col2row7");
		headers.add("week4col3row7");
		headers.add("week4col4row7");
		headers.add("week4col5row7");
		headers.add("week4col6row7");
		headers.add("week4col7row7");
		headers.add("week4col1row8");
		headers.add("week4col2row8");
		headers.add("week4col3row8");
		headers.add("week4col4row8");
		headers.add("week4col5row8");
		headers.add("week4col6row8");
		headers.add("week4col7row8");
		headers.add("week4col1row9");
		headers.add("week4col2row9");
		headers.add("week4col3row9");
		headers.add("week4col4row9");
		headers.add("week4col5row9");
		headers.add("week4col6row9");
		headers.add("week4col7row9");
		headers.add("week4col1row10");
		headers.add("week4col2row10");
		headers.add("week4col3row10");
		headers.add("week4col4row10");
		headers.add("week4col5row10");
		headers.add("week4col6row10");
		headers.add("week4col7row10");
		headers.add("week4day1Hours");
		headers.add("week4day2Hours");
		headers.add("week4day3Hours");
		headers.add("week4day4Hours");
		headers.add("week4day5Hours");
		headers.add("week4day6Hours");
		headers.add("week4day7Hours");
		headers.add("week5col1row1");
		headers.add("week5col2row1");
		headers.add("week5col3row1");
		headers.add("week5col4row1");
		headers.add("week5col5row1");
		headers.add("week5col6row1");
		headers.add("week5col7row1");
		headers.add("week5col1row2");
		headers.add("week5col2row2");
		headers.add("week5col3row2");
		headers.add("week5col4row2");
		headers.add("week5col5row2");
		headers.add("week5col6row2");
		headers.add("week5col7row2");
		headers.add("week5col1row3");
		headers.add("week5col2row3");
		headers.add("week5col3row3");
		headers.add("week5col4row3");
		headers.add("week5col5row3");
		headers.add("week5col6row3");
		headers.add("week5col7row3");
		headers.add("week5col1row4");
		headers.add("week5col2row4");
		headers.add("week5col3row4");
		headers.add("week5col4row4");
		headers.add("week5col5row4");
		headers.add("week5col6row4");
		headers.add("week5col7row4");
		headers.add("week5col1row5");
		headers.add("week5col2row5");
		headers.add("week5col3row5");
		headers.add("week5col4row5");
		headers.add("week5col5row5");
		headers.add("week5col6row5");
		headers.add("week5col7row5");
		headers.add("week5col1row6");
		headers.add("week5col2row6");
		headers.add("week5col3row6");
		headers.add("week5col4row6");
		headers.add("week5col5row6");
		headers.add("week5col6row6");
		headers.add("week5col7row6");
		headers.add("week5col1row7");
		headers.add("week5col2row7");
		headers.add("week5col3row7");
		headers.add("week5col4row7");
		headers.add("week5col5row7");
		headers.add("week5col6row7");
		headers.add("week5col7row7");
		headers.add("week5col1row8");
		headers.add("week5col2row8");
		headers.add("week5col3row8");
		headers.add("week5col4row8");
		headers.add("week5col5row8");
		headers.add("week5col6row8");
		headers.add("week5col7row8");
		headers.add("week5col1row9");
		headers.add("week5col2row9");
		headers.add("week5col3row9");
		headers.add("week5col4row9");
		headers.add("week5col5row9");
		headers.add("week5col6row9");
		headers.add("week5col7row9");
		headers.add("week5col1row10");
		headers.add("week5col2row10");
		headers.add("week5col3row10");
		headers.add("week5col4row10");
		headers.add("week5col5row10");
		headers.add("week5col6row10");
		headers.add("week5col7row10");
		headers.add("week5day1Hours");
		headers.add("week5day2Hours");
		headers.add("week5day3Hours");
		headers.add("week5day4Hours");
		headers.add("week5day5Hours");
		headers.add("week5day6Hours");
		headers.add("week5day7Hours");
		headers.add("week6col1row1");
		headers.add("week6col2row1");
		headers.add("week6col3row1");
		headers.add("week6col4row1");
		headers.add("week6col5row1");
		headers.add("week6col6row1");
		headers.add("week6col7row1");
		headers.add("week6col1row2");
		headers.add("week6col2row2");
		headers.add("week6col3row2");
		headers.add("week6col4row2");
		headers.add("week6col5row2");
		headers.add("week6col6row2");
		headers.add("week6col7row2");
		headers.add("week6col1row3");
		headers.add("week6col2row3");
		headers.add("week6col3row3");
		headers.add("week6col4row3");
		headers.add("week6col5row3");
		headers.add("week6col6row3");
		headers.add("week6col7row3");
		headers.add("week6col1row4");
		headers.add("week6col2row4");
		headers.add("week6col3row4");
		headers.add("week6col4row4");
		headers.add("week6col5row4");
		headers.add("week6col6row4");
		headers.add("week6col7row4");
		headers.add("week6col1row5");
		headers.add("week6col2row5");
		headers.add("week6col3row5");
		headers.add("week6col4row5");
		headers.add("week6col5row5");
		headers.add("week6col6row5");
		headers.add("week6col7row5");
		headers.add("week6col1row6");
		headers.add("week6col2row6");
		headers.add("week6col3row6");
		headers.add("week6col4row6");
		headers.add("week6col5row6");
		headers.add("week6col6row6");
		headers.add("week6col7row6");
		headers.add("week6col1row7");
		headers.add("week6col2row7");
		headers.add("week6col3row7");
		headers.add("week6col4row7");
		headers.add("week6col5row7");
		headers.add("week6col6row7");
		headers.add("week6col7row7");
		headers.add("week6col1row8");
		headers.add("week6col2row8");
		headers.add("week6col3row8");
		headers.add("week6col4row8");
		headers.add("week6col5row8");
		headers.add("week6col6row8");
		headers.add("week6col7row8");
		headers.add("week6col1row9");
		headers.add("week6col2row9");
		headers.add("week6col3row9");
		headers.add("week6col4row9");
		headers.add("week6col5row9");
		headers.add("week6col6row9");
		headers.add("week6col7row9");
		headers.add("week6col1row10");
		headers.add("week6col2row10");
		headers.add("week6col3row10");
		headers.add("week6col4row10");
		headers.add("week6col5row10");
		headers.add("week6col6row10");
		headers.add("week6col7row10");
		headers.add("week6day1Hours");
		headers.add("week6day2Hours");
		headers.add("week6day3Hours");
		headers.add("week6day4Hours");
		headers.add("week6day5Hours");
		headers.add("week6day6Hours");
		headers.add("week6day7Hours");
		return headers;

	}
	
	/**
	 * Builds a blank row of 19 cells that matches getWeeklyTimecardPrintHeaders: name, ID, In for
	 * odd row numbers and Out for even ones, then 16 empty cells for the seven times, the seven
	 * day totals and the two week totals.
	 */
	private static Vector addEmptyRow(String name, String id, int row){
		Vector data = new Vector();
		data.add(name);
		data.add(id);
		if(row%2 != 0){ //Odd
			data.add("In");
		} else { //Even
			data.add("Out");
		}
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		return data;

	}
	
		/**
		 * Returns the current-row number of the first row whose staffID matches, or 0 when none
		 * does. It moves returnData's cursor, which the callers reset before their own loops.
		 */
		private static int getFirstRow(PamsData returnData, String staffid) {
		
		int firstRow = 0;
		
		try{
			
			if(returnData.first()){
			
				returnData.beforeFirst();
			
				while(returnData.next()) {
					
					if(StringUtil.scrub(returnData.getString("staffID")).equals(staffid)){
						firstRow = returnData.getCurrentRow();
						break;
					}
				}
			
			} 
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return firstRow;
	}
	
	/**
	 * Adds the gap from lastDate to nowDate to the running total. A null lastDate makes
	 * getSecondsFromDate throw; that is caught, and the total comes back unchanged.
	 */
	private static int addSeconds(int seconds, Date lastDate, Date nowDate) {
		
		try{
			
			int last = getSecondsFromDate(lastDate);
			int create = getSecondsFromDate(nowDate);
			seconds += (create - last);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return seconds;
	}
	
	
	//Convert to short year Thai.	
		public String getFormatDateThai(String date){
		// Parses yyyy-MM-dd HH:mm:ss text and reformats it with the Thai locale's short date style
		// and medium time style.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, new Locale("th", "th"));
		SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date newdate = null;
		String ndate = "";
		String xdate = "";
	
		try {
			
			// Blank input skips the parse and returns an empty string.
			if(!StringUtil.scrub(date).equals("")) {
			
				newdate = sdfSQL.parse(StringUtil.scrub(date));
				ndate = df.format(newdate);

			}
			
		} catch(Exception e) {
		
			// A parse failure is logged and an empty string is returned, so listData shows an
			// empty time for that scan.
			miscLogFile.log("","atPointScanning","Error: getFormatDateThai() " + e.getMessage() + "  " + e.getCause());
		}
		return ndate;
	}
	
}

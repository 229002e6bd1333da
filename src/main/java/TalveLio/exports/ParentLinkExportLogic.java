/*
 * Builds tab-ready export tables of students, their parents or guardians, and group memberships
 * from the stu0001 and sponsor tables, each returned as a PamsData with a header vector and one
 * row vector per record. Each public builder reads the current school year through getCurrYear,
 * runs SQL through a PCLDataLink over the caller's connection, and appends rows as results stream
 * in. School codes on every row pass through the per-instance remap table, so setremapschoolsHM
 * must run before the builders for remapping to take effect. Group definitions and memberships use
 * matching group ids, built from the same club and sport lists and the same bus prefixes, so the
 * two tables can be joined. Errors are printed and swallowed, so callers always get a table back,
 * possibly partial.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class ParentLinkExportLogic
{

	/**
	 * Prefixes that turn a raw bus value into a group id, keeping morning and evening routes with
	 * the same number apart, e.g. bus "12" gives "BUS_AM_12" and "BUS_PM_12".
	 */
	private final String _BUS_AM = "BUS_AM_";
	private final String _BUS_PM = "BUS_PM_";

	/**
	 * Application key that getWebOptionValues uses to select this export's rows from weboptions.
	 */
	private final String _CLASS = "parentlink";
	
	/**
	 * Old school code to new school code, filled only by setremapschoolsHM and read by every row
	 * builder; while it is empty, codes are written unchanged.
	 */
	private HashMap remapschoolsHM = new HashMap();

	// Doubles single quotes so a value can sit inside an SQL string literal
	private String sqlValue(String value)
	{
		// For example O'Brien becomes O''Brien; a null value stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns one row per student who matches the query, with blank strings in the columns the
	 * source has no data for; the header is added before any query runs, so even a failed query
	 * yields a header-only table.
	 */
	public PamsData getStudentData(Connection con, String district)
	{
		PamsData data = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		getCurrYear gcy = new getCurrYear(con);
		String year = gcy.getDate();
		String sql = null;

		data.get_HEADER().addElement("organizationid");
		data.get_HEADER().addElement("studentid");
		data.get_HEADER().addElement("lastName");
		data.get_HEADER().addElement("firstName");
		data.get_HEADER().addElement("middleName");
		data.get_HEADER().addElement("preferredName");
		data.get_HEADER().addElement("webLoginID");
		data.get_HEADER().addElement("password");
		data.get_HEADER().addElement("birthDate");
		data.get_HEADER().addElement("gender");
		data.get_HEADER().addElement("gradeLevel");
		data.get_HEADER().addElement("gradYear");
		data.get_HEADER().addElement("preferredLanguage1ID");
		data.get_HEADER().addElement("address1");
		data.get_HEADER().addElement("address2");
		data.get_HEADER().addElement("city");
		data.get_HEADER().addElement("state");
		data.get_HEADER().addElement("zip");
		data.get_HEADER().addElement("emailAddress1");
		data.get_HEADER().addElement("emailAddress2");
		data.get_HEADER().addElement("smsNumber");
		data.get_HEADER().addElement("phoneNumber");
		data.get_HEADER().addElement("phoneNumber2");
		data.get_HEADER().addElement("workphoneNumber");
		data.get_HEADER().addElement("workphoneNumber2");
		data.get_HEADER().addElement("mobilephoneNumber");
		data.get_HEADER().addElement("mobilephoneNumber2");
		data.get_HEADER().addElement("otherphoneNumber");
		data.get_HEADER().addElement("otherphoneNumber");
		

		// Limits rows to the current year from getCurrYear, the given district and students whose
		// stldate is null; the year is placed in the SQL as returned, while the district goes
		// through sqlValue.
		sql = "select stdistrict,stschool, stsidno, stlname,stfname, stmidname, stbirthdate, "
				+ "stgender, stgrade, sthomelangcode, "
				+ "staddress1, staddress2, stcity, ststate, stzip, ststuemail, "
				+ "ststucellph, ststucellph1, sthphone, sthphone1  from stu0001 where styear = '" + year + "' and " + " stdistrict = '" + sqlValue(district) + "' "
				+ " and stldate is null ";
		try
		{
			// Any SQL or read error jumps to the outer catch, ending the loop, so rows added
			// before the failure are kept and the rest are lost.
			ResultSet rs = dlink.executeQuery(sql);
			while (rs.next())
			{
				String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
				String stschool = StringUtil.scrub(rs.getString("stschool"));
				
				//Remap buildings
				try{
					// A code with no entry in the map keeps its original value; if the lookup
					// throws, the trace is printed and the unmapped code is used.
					if(remapschoolsHM.containsKey(stschool)){
						stschool = (String)remapschoolsHM.get(stschool);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				

				String stsidno = StringUtil.scrub(rs.getString("stsidno"));
				String stlname = StringUtil.scrub(rs.getString("stlname"));
				String stfname = StringUtil.scrub(rs.getString("stfname"));
				String stmidname = StringUtil.scrub(rs.getString("stmidname")); 
				String stbirthdate = StringUtil.scrub(rs.getString("stbirthdate"));  
				String stgender = StringUtil.scrub(rs.getString("stgender"));  
				String stgrade = StringUtil.scrub(rs.getString("stgrade")); 
				String stlanguagecode = StringUtil.scrub(rs.getString("sthomelangcode"));  
				String staddress1 = StringUtil.scrub(rs.getString("staddress1"));  
				String staddress2 = StringUtil.scrub(rs.getString("staddress2"));
				String stcity = StringUtil.scrub(rs.getString("stcity")); 
				String ststate = StringUtil.scrub(rs.getString("ststate")); 
				String stzip = StringUtil.scrub(rs.getString("stzip")); 
				String ststuemail = StringUtil.scrub(rs.getString("ststuemail")); 
				
				
				String ststucellph = StringUtil.scrub(rs.getString("ststucellph"));
				String ststucellph1 = StringUtil.scrub(rs.getString("ststucellph1"));
				String sthphone = StringUtil.scrub(rs.getString("sthphone"));
				String sthphone1 = StringUtil.scrub(rs.getString("sthphone1")); 
				
				// The two stored parts of each number are joined with no separator, so parts "555"
				// and "0100" give "5550100".
				String cellphone = ststucellph + ststucellph1;
				String homeph = sthphone + sthphone1;
				
				
				// Values are added strictly in column order, since PamsData rows are positional;
				// inserting or removing one element shifts every later column.
				Vector rowV = new Vector(1, 1);
				rowV.addElement(stschool);// organizationid / 0
				rowV.addElement(stsidno);// studentid / 1
				rowV.addElement(stlname);// lastName / 2
				rowV.addElement(stfname);// firstName / 3
				rowV.addElement(stmidname);// middleName / 4
				rowV.addElement("");// preferredName / 5
				rowV.addElement("");// webLoginID / 6
				rowV.addElement("");// password / 7
				rowV.addElement(stbirthdate);// birthDate / 8
				rowV.addElement(stgender);// gender / 9		
				rowV.addElement(stgrade);// gradeLevel / 10
				rowV.addElement("");// gradYear / 11
				rowV.addElement("");// blank / 12
				rowV.addElement(stlanguagecode);// preferredLanguage1ID / 13
				rowV.addElement(staddress1);// address1 / 14
				rowV.addElement(staddress2);// address2 / 15
				rowV.addElement(stcity);// city / 16
				rowV.addElement(ststate);// state / 17 
				rowV.addElement(stzip);// zip / 18
				rowV.addElement(ststuemail);// emailAddress1 / 19
				rowV.addElement("");// emailAddress2 / 20
				rowV.addElement(cellphone);// smsNumber / 21
				rowV.addElement(homeph);// phoneNumber / 22
				rowV.addElement("");// phoneNumber2 / 23
				rowV.addElement("");// workphoneNumber / 24
				rowV.addElement("");// workphoneNumber2 / 25
				rowV.addElement("");// mobilephoneNumber / 26
				rowV.addElement("");// mobilephoneNumber2 / 27
				rowV.addElement("");// otherphoneNumber / 28
				rowV.addElement("");// otherphoneNumber / 29
				
				// Rows are appended in the order the database returns them, because the query has
				// no order by.
				data.addRow(rowV);
			}
		}
		catch (Exception e)
		{
			// Swallowing the error means the caller cannot tell a full table from a partial one
			// except by its row count.
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Emits up to three rows per student, one for each of the three contact slots whose last name
	 * is not empty, tagged with parentid "1", "2" or "3"; a student with all three last names
	 * blank adds no row.
	 */
	public PamsData getParentData(Connection con, String district)
	{
		PamsData data = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		getCurrYear gcy = new getCurrYear(con);
		String year = gcy.getDate();
		String sql = null;

		data.get_HEADER().addElement("organizationid");
		data.get_HEADER().addElement("studentid");
		data.get_HEADER().addElement("parentid");
		data.get_HEADER().addElement("lastName");
		data.get_HEADER().addElement("firstName");
		data.get_HEADER().addElement("middleName");
		data.get_HEADER().addElement("preferredName");
		data.get_HEADER().addElement("webLoginID");
		data.get_HEADER().addElement("password");
		data.get_HEADER().addElement("birthDate");
		data.get_HEADER().addElement("gender");
		data.get_HEADER().addElement("preferredLanguage1ID");
		data.get_HEADER().addElement("address1");
		data.get_HEADER().addElement("address2");
		data.get_HEADER().addElement("city");
		data.get_HEADER().addElement("state");
		data.get_HEADER().addElement("zip");
		data.get_HEADER().addElement("emailAddress1");
		data.get_HEADER().addElement("emailAddress2");
		data.get_HEADER().addElement("smsNumber");
		data.get_HEADER().addElement("phoneNumber");
		data.get_HEADER().addElement("phoneNumber2");
		data.get_HEADER().addElement("workphoneNumber");
		data.get_HEADER().addElement("workphoneNumber2");
		data.get_HEADER().addElement("mobilephoneNumber");
		data.get_HEADER().addElement("mobilephoneNumber2");
		data.get_HEADER().addElement("otherphoneNumber");
		data.get_HEADER().addElement("otherphoneNumber");
		

		// Fetches all three contact slots in one query, under the same year, district and stldate
		// filters as getStudentData, so one student record yields every contact row.
		sql = "select stschool, stsidno, stftitle,stflname,stffname, stfmidname, stmtitle,stmlname,stmfname, stmmidname, stgtitle," +
		      "stglname,stgfname, stgmidname, stfbirthdate, stmbirthdate, stgbirthdate, sthomelangcode, "
				+ " stfaddress1, stfaddress2, stfcity, stfstate, stfzip, stmaddress1, stmaddress2, stmcity, stmstate, " +
				   "stmzip, stgaddress1, stgaddress2, stgcity, stgstate, stgzip, stfemail, stmemail, stgemail, stfhomeph, stfhomeph1, " +
				   "stfworkph, stfworkph1, stfcellph, stfcellph1, stmhomeph, stmhomeph1, stmworkph, stmworkph1, stmcellph, stmcellph1, " +
				   "stghomeph, stghomeph1, stgworkph, stgworkph1, stgcellph, stgcellph1 " +
				   " from stu0001 where styear = '" + year + "' and " + " stdistrict = '" + sqlValue(district) + "' "
				+ " and stldate is null ";
		try
		{
			ResultSet rs = dlink.executeQuery(sql);
			while (rs.next())
			{
				String stschool = StringUtil.scrub(rs.getString("stschool"));				
				String stsidno = StringUtil.scrub(rs.getString("stsidno"));
				String stlanguagecode = StringUtil.scrub(rs.getString("sthomelangcode"));
				String stflname = StringUtil.scrub(rs.getString("stflname"));
				String stmlname = StringUtil.scrub(rs.getString("stmlname"));
				String stglname = StringUtil.scrub(rs.getString("stglname"));
				
				// Overwritten before each row is built, so the value on a row always names the
				// slot that produced it.
				String parentid = "";
				
				//Remap buildings
				try{
					// Remapping is done once per student record, before the slot checks, so all
					// contact rows of a student carry the same school code.
					if(remapschoolsHM.containsKey(stschool)){
						stschool = (String)remapschoolsHM.get(stschool);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
				
							
				// Slot one is exported only when its scrubbed last name is not empty; its other
				// columns are read only inside this branch.
				if(!stflname.equals("")){
					parentid = "1";
					String stffname = StringUtil.scrub(rs.getString("stffname"));
					String stfmidname = StringUtil.scrub(rs.getString("stfmidname")); 
					String stftitle = StringUtil.scrub(rs.getString("stftitle")); 
					String stfbirthdate = StringUtil.scrub(rs.getString("stfbirthdate"));  
					String stfaddress1 = StringUtil.scrub(rs.getString("stfaddress1"));  
					String stfaddress2 = StringUtil.scrub(rs.getString("stfaddress2"));
					String stfcity = StringUtil.scrub(rs.getString("stfcity")); 
					String stfstate = StringUtil.scrub(rs.getString("stfstate")); 
					String stfzip = StringUtil.scrub(rs.getString("stfzip")); 
					String stfemail = StringUtil.scrub(rs.getString("stfemail")); 
					
					String stfhomeph = StringUtil.scrub(rs.getString("stfhomeph"));
					String stfhomeph1 = StringUtil.scrub(rs.getString("stfhomeph1"));
					String stfworkph = StringUtil.scrub(rs.getString("stfworkph"));
					String stfworkph1 = StringUtil.scrub(rs.getString("stfworkph1"));  
					String stfcellph = StringUtil.scrub(rs.getString("stfcellph")); 
					String stfcellph1 = StringUtil.scrub(rs.getString("stfcellph1")); 
					 
					
					// Each slot's phone parts are joined the same way as in getStudentData, e.g.
					// "555" and "0100" give "5550100".
					String fcellphone = stfcellph + stfcellph1;
					String fhomeph = stfhomeph + stfhomeph1;
					String fworkph = stfworkph  + stfworkph1;
					
					Vector rowV = new Vector(1, 1);
					rowV.addElement(stschool);// organizationid / 0
					rowV.addElement(stsidno);// studentid / 1
					rowV.addElement(parentid);// parentid / 2
					rowV.addElement(stflname);// lastName / 3
					rowV.addElement(stffname);// firstName / 4
					rowV.addElement(stfmidname);// middleName / 5
					rowV.addElement("");// blank / 6
					rowV.addElement(stftitle);// title / 7
					rowV.addElement("");// blank / 8
					rowV.addElement("");// blank / 9
					rowV.addElement(stfbirthdate);// birthDate / 10	
					rowV.addElement("");// blank / 11 
					rowV.addElement(stlanguagecode);// preferredLanguage1ID / 12
					rowV.addElement(stfaddress1);// address1 / 13
					rowV.addElement(stfaddress2);// address2 / 14
					rowV.addElement(stfcity);// city / 15
					rowV.addElement(stfstate);// state / 16
					rowV.addElement(stfzip);// zip / 17
					rowV.addElement(stfemail);// emailAddress1 / 18 
					rowV.addElement("");// blank / 19
					rowV.addElement(fcellphone);// smsNumber / 20
					rowV.addElement(fhomeph);// phoneNumber / 21
					rowV.addElement("");// blank / 22
					rowV.addElement("");// blank / 23
					rowV.addElement("");// blank / 24
					// The joined cell number fills both the smsNumber and mobilephoneNumber
					// positions.
					rowV.addElement(fcellphone);// mobilephoneNumber / 25
					rowV.addElement("");// blank / 26
					rowV.addElement("");// blank / 27
					rowV.addElement("");// blank / 28
						
					data.addRow(rowV);				
				}
							

				// Slot two is checked independently of slot one, so a student with slots one and
				// two both filled yields two rows, one after the other.
				if(!stmlname.equals("")){
					parentid = "2";
					String stmfname = StringUtil.scrub(rs.getString("stmfname"));
					String stmmidname = StringUtil.scrub(rs.getString("stmmidname")); 
					String stmtitle = StringUtil.scrub(rs.getString("stmtitle")); 
					String stmbirthdate = StringUtil.scrub(rs.getString("stmbirthdate"));  
					String stmaddress1 = StringUtil.scrub(rs.getString("stmaddress1"));  
					String stmaddress2 = StringUtil.scrub(rs.getString("stmaddress2"));
					String stmcity = StringUtil.scrub(rs.getString("stmcity")); 
					String stmstate = StringUtil.scrub(rs.getString("stmstate")); 
					String stmzip = StringUtil.scrub(rs.getString("stmzip")); 
					String stmemail = StringUtil.scrub(rs.getString("stmemail")); 
					
					String stmhomeph = StringUtil.scrub(rs.getString("stmhomeph"));
					String stmhomeph1 = StringUtil.scrub(rs.getString("stmhomeph1"));
					String stmworkph = StringUtil.scrub(rs.getString("stmworkph"));
					String stmworkph1 = StringUtil.scrub(rs.getString("stmworkph1"));  
					String stmcellph = StringUtil.scrub(rs.getString("stmcellph")); 
					String stmcellph1 = StringUtil.scrub(rs.getString("stmcellph1")); 
					 
					
					String mcellphone = stmcellph + stmcellph1;
					String mhomeph = stmhomeph + stmhomeph1;
					String mworkph = stmworkph  + stmworkph1;
					
					Vector rowV = new Vector(1, 1);
					rowV.addElement(stschool);// organizationid / 0
					rowV.addElement(stsidno);// studentid / 1
					rowV.addElement(parentid);// parentid / 2
					rowV.addElement(stmlname);// lastName / 3
					rowV.addElement(stmfname);// firstName / 4
					rowV.addElement(stmmidname);// middleName / 5
					rowV.addElement("");// blank / 6
					rowV.addElement(stmtitle);// title / 7
					rowV.addElement("");// blank / 8
					rowV.addElement("");// blank / 9
					rowV.addElement(stmbirthdate);// birthDate / 10		
					rowV.addElement("");// blank / 11  
					rowV.addElement(stlanguagecode);// preferredLanguage1ID / 12
					rowV.addElement(stmaddress1);// address1 / 13
					rowV.addElement(stmaddress2);// address2 / 14
					rowV.addElement(stmcity);// city / 15
					rowV.addElement(stmstate);// state / 16
					rowV.addElement(stmzip);// zip / 17
					rowV.addElement(stmemail);// emailAddress1 / 18 
					rowV.addElement("");// blank / 19
					rowV.addElement(mcellphone);// smsNumber / 20
					rowV.addElement(mhomeph);// phoneNumber / 21
					rowV.addElement("");// blank / 22
					rowV.addElement("");// blank / 23
					rowV.addElement("");// blank / 24
					rowV.addElement(mcellphone);// mobilephoneNumber / 25
					rowV.addElement("");// blank / 26
					rowV.addElement("");// blank / 27
					rowV.addElement("");// blank / 28
						
					data.addRow(rowV);				
				}				

				// Slot three follows the same pattern with parentid "3"; the three checks run in a
				// fixed order, so a student's contact rows always appear as 1, 2, 3 for whichever
				// slots are filled.
				if(!stglname.equals("")){
					parentid = "3";
					String stgfname = StringUtil.scrub(rs.getString("stgfname"));
					String stgmidname = StringUtil.scrub(rs.getString("stgmidname")); 
					String stgtitle = StringUtil.scrub(rs.getString("stgtitle")); 
					String stgbirthdate = StringUtil.scrub(rs.getString("stgbirthdate"));  
					String stgaddress1 = StringUtil.scrub(rs.getString("stgaddress1"));  
					String stgaddress2 = StringUtil.scrub(rs.getString("stgaddress2"));
					String stgcity = StringUtil.scrub(rs.getString("stgcity")); 
					String stgstate = StringUtil.scrub(rs.getString("stgstate")); 
					String stgzip = StringUtil.scrub(rs.getString("stgzip")); 
					String stgemail = StringUtil.scrub(rs.getString("stgemail")); 
					
					String stghomeph = StringUtil.scrub(rs.getString("stghomeph"));
					String stghomeph1 = StringUtil.scrub(rs.getString("stghomeph1"));
					String stgworkph = StringUtil.scrub(rs.getString("stgworkph"));
					String stgworkph1 = StringUtil.scrub(rs.getString("stgworkph1"));  
					String stgcellph = StringUtil.scrub(rs.getString("stgcellph")); 
					String stgcellph1 = StringUtil.scrub(rs.getString("stgcellph1")); 
					 
					
					String gcellphone = stgcellph + stgcellph1;
					String ghomeph = stghomeph + stghomeph1;
					String gworkph = stgworkph  + stgworkph1;
					
					Vector rowV = new Vector(1, 1);
					rowV.addElement(stschool);// organizationid / 0
					rowV.addElement(stsidno);// studentid / 1
					rowV.addElement(parentid);// parentid / 2
					rowV.addElement(stglname);// lastName / 3
					rowV.addElement(stgfname);// firstName / 4
					rowV.addElement(stgmidname);// middleName / 5
					rowV.addElement("");// blank / 6
					rowV.addElement(stgtitle);// title / 7
					rowV.addElement("");// blank / 8
					rowV.addElement("");// blank / 9
					rowV.addElement(stgbirthdate);// birthDate / 10		
					rowV.addElement("");// blank / 11  
					rowV.addElement(stlanguagecode);// preferredLanguage1ID / 12
					rowV.addElement(stgaddress1);// address1 / 13
					rowV.addElement(stgaddress2);// address2 / 14
					rowV.addElement(stgcity);// city / 15
					rowV.addElement(stgstate);// state / 16
					rowV.addElement(stgzip);// zip / 17
					rowV.addElement(stgemail);// emailAddress1 / 18 
					rowV.addElement("");// blank / 19
					rowV.addElement(gcellphone);// smsNumber / 20
					rowV.addElement(ghomeph);// phoneNumber / 21
					rowV.addElement("");// blank / 22
					rowV.addElement("");// blank / 23
					rowV.addElement("");// blank / 24
					rowV.addElement(gcellphone);// mobilephoneNumber / 25
					rowV.addElement("");// blank / 26
					rowV.addElement("");// blank / 27
					rowV.addElement("");// blank / 28
						
					data.addRow(rowV);				
				}			
			}
		}
		catch (Exception e)
		{
			// Same partial-result rule as getStudentData: rows already added stay in the table.
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Wraps getCurrYear for the group builders; getStudentData and getParentData call getCurrYear
	 * directly.
	 */
	private String getYear(Connection con)
	{
		getCurrYear gcy = new getCurrYear(con);
		return gcy.getDate();
	}

	/**
	 * Produces group definitions with columns organizationid, groupdefinitionid and name, for
	 * clubs, sports and both bus runs.
	 */
	public PamsData getGroupDefinitionData(Connection con, String district)
	{
		PamsData returnData = new PamsData();

		returnData.get_HEADER().addElement("organizationid");
		returnData.get_HEADER().addElement("groupdefinitionid");
		returnData.get_HEADER().addElement("name");

		PCLDataLink dlink = new PCLDataLink(con);
		String year = getYear(con);

		// Sections are appended in this order into one table, so clubs come first and evening
		// buses last; each helper catches its own errors, so a failure in one section does not
		// stop the next.
		addClubDefinition(dlink, returnData, year, "clubs", district);
		addClubDefinition(dlink, returnData, year, "sports", district);
		addBusDefintion(dlink, returnData, year, "stmorningbus", _BUS_AM, district);
		addBusDefintion(dlink, returnData, year, "steveningbus", _BUS_PM, district);

		return returnData;
	}

	/**
	 * Produces membership rows linking each student to a group, with accounttype always "STUDENT";
	 * the group ids follow the same rules as getGroupDefinitionData.
	 */
	public PamsData getGroupData(Connection con, String district)
	{
		PamsData returnData = new PamsData();

		returnData.get_HEADER().addElement("organizationid");
		returnData.get_HEADER().addElement("accountid");
		returnData.get_HEADER().addElement("accounttype");
		returnData.get_HEADER().addElement("groupdefinitionid");

		PCLDataLink dlink = new PCLDataLink(con);
		String year = getYear(con);

		// The count printed after each section is the running total, so if "done...40" follows
		// clubs and "done...65" follows sports, the sports section added 25 rows.
		System.out.print("Getting club data...");
		addClubData(dlink, returnData, year, district);
		System.out.println("done..." + returnData.getRowCount());
		System.out.print("Getting sport data...");
		addSportData(dlink, returnData, year, district);
		System.out.println("done..." + returnData.getRowCount());
		System.out.print("Getting morning bus data...");
		addBusData(dlink, returnData, year, "stmorningbus", _BUS_AM, district);
		System.out.println("done..." + returnData.getRowCount());
		System.out.print("Getting eveningbus bus data...");
		addBusData(dlink, returnData, year, "steveningbus", _BUS_PM, district);
		System.out.println("done..." + returnData.getRowCount());
		return returnData;
	}

	/**
	 * Row layout for definitions: school code, group id, then name.
	 */
	private Vector buildVector(String school, String value, String descr)
	{

		Vector rowV = new Vector();
		rowV.addElement(school);
		rowV.addElement(value);
		rowV.addElement(descr);
		return rowV;
	}

	/**
	 * Row layout for memberships: school code, student id, account type, then group id.
	 */
	private Vector buildDataVector(String school, String sidno, String type, String group)
	{

		Vector rowV = new Vector();
		rowV.addElement(school);
		rowV.addElement(sidno);
		rowV.addElement(type);
		rowV.addElement(group);
		return rowV;
	}

	/**
	 * Adds one definition row for every pair of sponsor school and entry in the named list from
	 * manReader, so 3 schools and 4 clubs give 12 rows; the list's value column becomes the group
	 * id and its descr column the name.
	 */
	private void addClubDefinition(PCLDataLink dlink, PamsData returnData, String year, String index, String district)
	{
		manReader mr = new manReader(dlink);
		PamsData clubsPD = mr.getPamsData(index);
		String sql = null;
		try
		{
			sql = "select distinct spschool from sponsor where spyear = '" + year + "'"
					+ " and spdistrict = '" + sqlValue(district) + "'";
			ResultSet rs = dlink.executeQuery(sql);
			while (rs.next())
			{
				// Rewinds the shared list for each school; without it the inner loop would find
				// the list used up after the first school and later schools would get no rows.
				clubsPD.beforeFirst();
				while (clubsPD.next())
				{
					String schoolS = StringUtil.scrub(rs.getString("spschool"));	
					try{
						if(remapschoolsHM.containsKey(schoolS)){
							schoolS = (String)remapschoolsHM.get(schoolS);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// The school is read and remapped inside the inner loop, so the same remap
					// runs once per list entry for the same school.
					returnData.addRow(buildVector(schoolS, clubsPD.getString("value"), clubsPD.getString("descr")));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * For every sponsor school and every club in the "clubs" list, finds current students at that
	 * school who hold the club in any of ten slots, stclubs0 through stclubs9.
	 */
	private void addClubData(PCLDataLink dlink, PamsData returnData, String year, String district)
	{
		manReader mr = new manReader(dlink);
		PamsData clubsPD = mr.getPamsData("clubs");
		String sql = null;
		try
		{
			sql = "select distinct spschool from sponsor where spyear = '" + year + "' "
					+ "and spdistrict = '" + sqlValue(district) + "'";
			ResultSet rs = dlink.executeQuery(sql);
			while (rs.next())
			{
				String school = StringUtil.scrub(rs.getString("spschool"));

				clubsPD.beforeFirst();
				while (clubsPD.next())
				{
					String club = StringUtil.scrub(clubsPD.getString("value"));
					// The club is scrubbed before escaping, and the scrubbed value is both matched
					// in SQL and written as the group id.
					String clubV = sqlValue(club);
					//Use distinct for duplicates
					String stuSql = "select distinct on (stsidno) stschool, stsidno "
							+ " from stu0001 where styear = '" + year + "'"
							+ " and stdistrict = '" + sqlValue(district) + "'"
							+ " and stschool = '" + sqlValue(school) + "' and stldate is null and ("
							+ "stclubs0 = '" + clubV + "' or " + "stclubs1 = '" + clubV + "' or " + "stclubs2 = '"
							+ clubV + "' or " + "stclubs3 = '" + clubV + "' or "
							+ "stclubs4 = '" + clubV + "' or " + "stclubs5 = '" + clubV + "' or "
							+ "stclubs6 = '" + clubV + "' or " + "stclubs7 = '" + clubV + "' or "
							+ "stclubs8 = '" + clubV + "' or " + "stclubs9 = '" + clubV + "') ";
					// PostgreSQL's distinct on (stsidno) keeps one row per student, so a student
					// listed under the same club in two slots is counted once for that club.
					ResultSet stuRs = dlink.executeQuery(stuSql);
					while (stuRs.next())
					{
						String stuSchool = StringUtil.scrub(stuRs.getString("stschool"));																												
						String sidno = StringUtil.scrub(stuRs.getString("stsidno"));
						//Remap buildings
						try{
							if(remapschoolsHM.containsKey(stuSchool)){
								stuSchool = (String)remapschoolsHM.get(stuSchool);
							}
						}catch(Exception e){
							e.printStackTrace();
						}

						// The school written is the one from the student row, remapped, not the
						// sponsor school used in the filter.
						returnData.addRow(buildDataVector(stuSchool, sidno, "STUDENT", club));
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as addClubData but over the "sports" list and eight slots, stsport0 through
	 * stsport7; the same distinct on rule keeps one row per student per sport.
	 */
	private void addSportData(PCLDataLink dlink, PamsData returnData, String year, String district)
	{
		manReader mr = new manReader(dlink);
		PamsData sportPD = mr.getPamsData("sports");
		String sql = null;
		try
		{
			sql = "select distinct spschool from sponsor where spyear = '" + year + "'"
					+ " and spdistrict = '" + sqlValue(district) + "'";
			ResultSet rs = dlink.executeQuery(sql);
			while (rs.next())
			{
				String school = StringUtil.scrub(rs.getString("spschool"));
				sportPD.beforeFirst();
				while (sportPD.next())
				{
					String sport = StringUtil.scrub(sportPD.getString("value"));
					String sportV = sqlValue(sport);
					// Each student matching a sport in any slot appears once per sport, so a
					// student in two different sports gets two rows.
					String stuSql = "select distinct on (stsidno) stschool, stsidno "
							+ " from stu0001 where styear = '" + year + "'"
							+ " and stdistrict = '" + sqlValue(district) + "'"
							+ " and stschool = '" + sqlValue(school) + "' and stldate is null and ("
							+ "stsport0 = '" + sportV + "' or " + "stsport1 = '" + sportV + "' or " + "stsport2 = '"
							+ sportV + "' or " + "stsport3 = '" + sportV + "' or "
							+ "stsport4 = '" + sportV + "' or " + "stsport5 = '" + sportV + "' or "
							+ "stsport6 = '" + sportV + "' or " + "stsport7 = '" + sportV + "') ";
					ResultSet stuRs = dlink.executeQuery(stuSql);
					while (stuRs.next())
					{
						String stuSchool = StringUtil.scrub(stuRs.getString("stschool"));
						//Remap buildings
						try{
							if(remapschoolsHM.containsKey(stuSchool)){
								stuSchool = (String)remapschoolsHM.get(stuSchool);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
			
						String sidno = StringUtil.scrub(stuRs.getString("stsidno"));
						returnData.addRow(buildDataVector(stuSchool, sidno, "STUDENT", sport));
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds one definition per distinct non-empty value of the given bus column at each sponsor
	 * school, with the prefix joined in front.
	 */
	private void addBusDefintion(PCLDataLink dlink, PamsData returnData, String year, String busfield, String headerName, String district)
	{
		String sql = null;
		try
		{
			// Schools here are selected by year only; the district filter is applied in the
			// student query that follows, so a school with no students in the district adds
			// nothing.
			sql = "select distinct spschool from sponsor where spyear = '" + year + "'";
			ResultSet rs = dlink.executeQuery(sql);

			while (rs.next())
			{
				String school = StringUtil.scrub(rs.getString("spschool"));
				// busfield is placed into the SQL as a column name, so callers must pass a real
				// column of stu0001; the null and empty checks keep blank bus values out of the
				// definitions.
				String busSql = "select distinct " + busfield + " from stu0001 where styear = '" + year + "' and stdistrict = '" + sqlValue(district) + "' "
						+ "and stschool = '" + sqlValue(school) + "' and " + busfield + " is not null and " + busfield
						+ " != '' ";
				ResultSet busrs = dlink.executeQuery(busSql);
				
				//Remap buildings
				String oschool = school;
				try{
					// Remapping is done once per school, before the loop, because every bus row of
					// that school shares the code.
					if(remapschoolsHM.containsKey(oschool)){
						oschool = (String)remapschoolsHM.get(oschool);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
				while (busrs.next())
				{
					
					// Id and name are the same string, e.g. prefix "BUS_PM_" and bus "7" give
					// "BUS_PM_7" for both columns.
					String value = headerName + StringUtil.scrub(busrs.getString(busfield));
					String descr = headerName + StringUtil.scrub(busrs.getString(busfield));
					
					returnData.addRow(buildVector(oschool, value, descr));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * For each sponsor school, each distinct non-empty bus value in the column, and each student
	 * at that school with that value, adds one membership row.
	 */
	private void addBusData(PCLDataLink dlink, PamsData returnData, String year, String busfield, String headerName, String district)
	{
		String sql = null;
		try
		{
			sql = "select distinct spschool from sponsor where spyear = '" + year + "'";
			ResultSet rs = dlink.executeQuery(sql);

			while (rs.next())
			{
				String school = StringUtil.scrub(rs.getString("spschool"));
				String busSql = "select distinct " + busfield + " from stu0001 where styear = '" + year + "' and stdistrict = '" + sqlValue(district) + "' "
						+ "and stschool = '" + sqlValue(school) + "' and " + busfield + " is not null and " + busfield
						+ " != '' ";
				ResultSet busrs = dlink.executeQuery(busSql);
				while (busrs.next())
				{
					String bus = StringUtil.scrub(busrs.getString(busfield));
					// The bus value from the previous query is escaped before it is matched, so
					// values holding quotes still select their students.
					String stuSql = "select stschool, stsidno from stu0001 where styear = '" + year + "' "
							+ "and stschool = '" + sqlValue(school) + "' " + "and stdistrict = '" + sqlValue(district) + "' " + "and " + busfield
							+ " = '" + sqlValue(bus) + "'";
					ResultSet stuRs = dlink.executeQuery(stuSql);
					//Remap buildings 
					String oschoolS = school;
					try{
						if(remapschoolsHM.containsKey(oschoolS)){
							oschoolS = (String)remapschoolsHM.get(oschoolS);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					while (stuRs.next())
					{
						
						String sidno = StringUtil.scrub(stuRs.getString("stsidno"));
						// The group id is built as prefix plus scrubbed bus value, the same way
						// addBusDefintion builds its ids, so memberships line up with the bus
						// definitions.
						returnData.addRow(buildDataVector(oschoolS, sidno, "STUDENT", headerName + bus));
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	* method getWebOptionValues - pull the weboptions parameter and values
	*/
	public HashMap getWebOptionValues(String indistS, Connection con,secAdd SA){
		
		// Maps each weboptions parameter to its value; the map stays empty if the query fails or
		// returns nothing.
		HashMap iHM = new HashMap(); 
		
		try{
						 			
			PCLDataLink dlink = new PCLDataLink(con);								
				
			// The application is fixed to this export's key and only the district is bound as a
			// parameter.
			String selS = "select distinct woparameter,wovalue " +
						  "from weboptions where woapplication='" + _CLASS + "' " +
						  "and wodistrict=?"; 
				
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			// Binding the district through the prepared statement keeps quotes in it from changing
			// the SQL.
			sPS.setString(1,indistS);	
			ResultSet sRS = sPS.executeQuery();
			
			if(sRS != null){
				sRS.beforeFirst();
				while(sRS.next()){
					// Keys and values are both scrubbed; if two rows share a parameter, the one
					// read last wins.
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}	
			
		}catch(Exception e){	
			e.printStackTrace();
			// The error is always printed, and also written to the misc log with the user name
			// when a secAdd is given; a null secAdd skips that log.
			if(SA != null)
				miscLogFile.logStackTrace(SA.getUserName(),"ParentLinkExportLogic.startCron",e.getMessage()+"  Problem getting the weboptions ",e.getStackTrace());
		}
		
		// On failure the map holds whatever pairs were read before the error.
		return iHM;
	}
	
	/**
	 * Parses a remap list of old,new pairs separated by "^" into remapschoolsHM, adding to any
	 * pairs already present; call it before the data builders, since they read the map as they go.
	 */
	public void setremapschoolsHM(String schoolmaplistS){
		try{
			//set it up for the building remaps
			schoolmaplistS = StringUtil.scrub(schoolmaplistS);
			if(!schoolmaplistS.equals("")){
				// For example "101,201^102,202" maps school 101 to 201 and 102 to 202;
				// StringTokenizer skips empty tokens, so "101,201^^102,202" gives the same result.
				StringTokenizer schIT = new StringTokenizer(schoolmaplistS,"^");
				while(schIT.hasMoreTokens()){
					String lineS = schIT.nextToken().toString();
					if(!lineS.equals("")){
						StringTokenizer inschIT = new StringTokenizer(lineS,",");
						// Only the first two comma-separated parts are used; a pair with no comma
						// makes the second nextToken throw, the catch prints it, and parsing stops
						// with earlier pairs kept.
						String oldschS = inschIT.nextToken().toString();
						String newschS = inschIT.nextToken().toString();
				
						inschIT = null;
						// A repeated old code replaces its earlier mapping, so in
						// "101,201^101,301" school 101 maps to 301.
						remapschoolsHM.put(oldschS,newschS);
					}
				}
				schIT = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
}

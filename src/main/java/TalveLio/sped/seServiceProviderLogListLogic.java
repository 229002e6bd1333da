/*
 * Serves the service-provider log screen: processData picks one of three queries by the "mode"
 * parameter and returns a PamsData table, or null for any other mode. getList reads servicelog
 * rows for a district, school set and date range, and joins student details for the chosen year.
 * It resolves provider and supervisor names through staff maps built once from personalinfo by
 * getStaffPD. getServiceProviders and getServiceSupervisors build value/descr pick lists from the
 * same staff data, each headed by a blank row. Log providers are stored by staff id while
 * supervisors and service providers are stored by SSN, so staff are keyed both ways.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seServiceProviderLogListLogic
{
	public seServiceProviderLogListLogic()
	{
		
	}
	
	/**
	 * Any exception while reading mode, such as a non-String value, is swallowed and leaves mode
	 * empty, so an unreadable mode returns null rather than throwing.
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = null;
		String mode = "";
		try
		{
			mode = StringUtil.scrub((String)param.get("mode"));
		}
		catch (Exception e)
		{
			
		}
		
		if (mode.equals("getList"))
		{
			pd = getList(con, param, sa);
		}
		else if (mode.equals("getServiceProviders"))
		{
			pd = getServiceProviders(con, param, sa);
		}
		else if (mode.equals("getServiceSupervisors"))
		{
			pd = getServiceSupervisors(con, param, sa);
		}

		return pd;
	}
	
	/**
	 * The returned table always carries the sixteen headers. An exception anywhere inside leaves
	 * it with only the rows added before the failure, so callers see a short or empty list rather
	 * than an error.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		pd.get_HEADER().add("school");
		pd.get_HEADER().add("name");
		pd.get_HEADER().add("sidno");
		pd.get_HEADER().add("grade");
		pd.get_HEADER().add("service");
		pd.get_HEADER().add("providerID");
		pd.get_HEADER().add("providerName");
		pd.get_HEADER().add("supervisorID");
		pd.get_HEADER().add("supervisorName");
		pd.get_HEADER().add("serviceStartdate");
		pd.get_HEADER().add("serviceEnddate");
		pd.get_HEADER().add("dxcode");
		pd.get_HEADER().add("cptcode");
		pd.get_HEADER().add("status");
		pd.get_HEADER().add("settingtype");
		pd.get_HEADER().add("location");
		
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			String year = StringUtil.scrub((String)param.get("year"));
			String district = StringUtil.scrub((String)param.get("district"));
			// School, provider and service arrive as comma lists that are quote-escaped and
			// formatted as SQL IN lists. Provider and service are compared below against '' and
			// add no filter when they come back as that. School is always applied.
			String school = StringUtil.formatCSV(escapeSql((String)param.get("school")));
			String provider = StringUtil.formatCSV(escapeSql((String)param.get("provider")));
			String supervisor = StringUtil.scrub((String)param.get("supervisor"));
			String service = StringUtil.formatCSV(escapeSql((String)param.get("service")));
			// Both dates are required: a null makes sdf.format throw, and the catch returns the
			// table with headers only.
			java.util.Date startDate = (java.util.Date)param.get("startDate");
			java.util.Date endDate = (java.util.Date)param.get("endDate");
			
			manReader manReadObj = new manReader(dlink);
			HashMap ServiceCodeMap = manReadObj.getHashMap("iepservices");
			HashMap StatusMap = manReadObj.getHashMap("servicelogtype");
			HashMap SettingCodeMap = manReadObj.getHashMap("sped_service_setting_type");
			
			// One staff pass fills four lookups: id to name and id to SSN for providers, SSN to
			// name and SSN to id for supervisors. A duplicate key keeps the last row seen.
			PamsData staffPD = getStaffPD(con, param, district);
			HashMap idNameHM = new HashMap();
			HashMap idSsnHM = new HashMap();
			HashMap ssnNameHM = new HashMap();
			HashMap ssnIDHM = new HashMap();
			if (staffPD.first())
			{
				staffPD.beforeFirst();
				while (staffPD.next())
				{
					idNameHM.put(StringUtil.scrub(staffPD.getString("id")), StringUtil.scrub(staffPD.getString("name")));
					idSsnHM.put(StringUtil.scrub(staffPD.getString("id")), StringUtil.scrub(staffPD.getString("ssn")));
					ssnNameHM.put(StringUtil.scrub(staffPD.getString("ssn")), StringUtil.scrub(staffPD.getString("name")));
					ssnIDHM.put(StringUtil.scrub(staffPD.getString("ssn")), StringUtil.scrub(staffPD.getString("id")));
				}
			}
			
			// Turns the chosen supervisor ids into SSNs and drops ids with no staff match; for
			// example, "7,9" where only 7 is known gives just that one SSN.
			String supervisorSSNs = "";
			String[] supervisorA = supervisor.split(",");
			for (int i = 0; i < supervisorA.length; i++)
			{
				String ssn = StringUtil.scrub((String)idSsnHM.get(StringUtil.scrub(supervisorA[i])));
				if (!ssn.equals(""))
				{
					if (supervisorSSNs.equals(""))
						supervisorSSNs = ssn;
					else
						supervisorSSNs += "," + ssn;
				}
			}
			supervisorSSNs = StringUtil.formatCSV(escapeSql(supervisorSSNs));
			
			// Holds the ids of providers whose personalinfo names one of those supervisors. It
			// stays '' when no supervisor id resolved.
			String supervisorProviders = "''";
			if (!supervisorSSNs.equals("''"))
			{
				supervisorProviders = StringUtil.formatCSV(escapeSql(getServiceProviderIDs(dlink, district, supervisorSSNs)));
			}
			
			String sql = "select stschool, stfname, stmidname, stlname, stsidno, stgrade, " +
						"slservice, slprovider, slservicesupervisorid, slservestartdate, slserveenddate, " +
						"sldxcode, slcptcode, slservicetype, slsettingtype, sllocation " +
						"from servicelog " +
						"left outer join stu0001 on (stdistrict = sldistrict and stschool = slschool and stsidno = slsidno and styear = '" + escapeSql(year) + "') " +
						"where sldistrict = '" + escapeSql(district) + "' " +
						"and slschool in (" + school + ") ";
			
			if (!provider.equals("''"))
				sql += "and slprovider in (" + provider + ") ";
			
			// A supervisor filter that resolves to no providers adds 1 = 0, so the query returns
			// nothing instead of silently ignoring the filter.
			if (!supervisor.equals(""))
				sql += supervisorProviders.equals("''") ? "and 1 = 0 " : "and slprovider in (" + supervisorProviders + ") ";
			
			if (!service.equals("''"))
				sql += "and slservice in (" + service + ") ";
			
			// Keeps log rows whose service period overlaps the chosen range. The end date is given
			// 23:59:59 so entries later on the last day still count.
			sql += "and (slservestartdate, slserveenddate) overlaps ('" + sdf.format(startDate) + "', '" + sdf.format(endDate) + " 23:59:59') ";
			miscLogFile.log(sa.getUserName(), "seServiceProviderLogListLogic.getList()", sql);
			
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					String stfname = StringUtil.scrub(rs.getString("stfname")).toUpperCase();
					String stmidname = StringUtil.scrub(rs.getString("stmidname")).toUpperCase();
					String stlname = StringUtil.scrub(rs.getString("stlname")).toUpperCase();
					// The display name is last, middle, first in upper case.
					String name = StringUtil.scrub(stlname + " " + stmidname + " " + stfname);
					String stsidno = StringUtil.scrub(rs.getString("stsidno"));
					String stgrade = StringUtil.scrub(rs.getString("stgrade"));
					String slservice = StringUtil.scrub(rs.getString("slservice"));
					// A known service code gets a space and its iepservices description appended;
					// unknown or empty codes pass through unchanged.
					if ((ServiceCodeMap.containsKey(slservice)) && !slservice.equals(""))
						slservice += " " + StringUtil.scrub((String)ServiceCodeMap.get(slservice));
					String slprovider = StringUtil.scrub(rs.getString("slprovider"));
					
					String providerName = StringUtil.scrub((String)idNameHM.get(slprovider));
					
					String supervisorSSN = StringUtil.scrub(rs.getString("slservicesupervisorid"));
					String supervisorID = StringUtil.scrub((String)ssnIDHM.get(supervisorSSN));
					String supervisorName = StringUtil.scrub((String)ssnNameHM.get(supervisorSSN));
					// When the supervisor SSN lacks a full staff match, the id is blanked and a
					// masked SSN is shown in place of the name.
					if (supervisorID.equals("") || supervisorName.equals(""))
					{
						supervisorID = "";
						supervisorName = FormatHiddenSSN(supervisorSSN);
					}
					
					// Stored timestamps are parsed as yyyy-MM-dd HH:mm:ss and reshown as
					// MM/dd/yyyy HH:mm. A value that does not parse throws out of the loop, so no
					// later rows are added.
					String slservestartdate = sdf3.format(sdf2.parse(StringUtil.scrub(rs.getString("slservestartdate"))));
					String slserveenddate = sdf3.format(sdf2.parse(StringUtil.scrub(rs.getString("slserveenddate"))));
					String sldxcode = StringUtil.scrub(rs.getString("sldxcode"));
					String slcptcode = StringUtil.scrub(rs.getString("slcptcode"));
					String slservicetype = StringUtil.scrub(rs.getString("slservicetype"));
					// Unlike service and setting, the status code is replaced by its description
					// rather than prefixed to it.
					if ((StatusMap.containsKey(slservicetype)) && !slservicetype.equals(""))
						slservicetype = StringUtil.scrub((String)StatusMap.get(slservicetype));
					
					String slsettingtype = StringUtil.scrub(rs.getString("slsettingtype"));
					if ((SettingCodeMap.containsKey(slsettingtype)) && !slsettingtype.equals(""))
						slsettingtype = slsettingtype + " " + StringUtil.scrub((String)SettingCodeMap.get(slsettingtype));
					
					String sllocation = StringUtil.scrub(rs.getString("sllocation"));
					
					// A log row whose student had no stu0001 match for the chosen year comes back
					// with an empty sidno from the outer join and is left out.
					if (!stsidno.equals(""))
					{
						Vector data = new Vector();
						data.add(stschool);
						data.add(name);
						data.add(stsidno);
						data.add(stgrade);
						data.add(slservice);
						data.add(slprovider);
						data.add(providerName);
						data.add(supervisorID);
						data.add(supervisorName);
						data.add(slservestartdate);
						data.add(slserveenddate);
						data.add(sldxcode);
						data.add(slcptcode);
						data.add(slservicetype);
						data.add(slsettingtype);
						data.add(sllocation);
						
						pd.addRow(data);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Returns the distinct provider ids, comma joined, for the already quoted SSN IN list passed
	 * in. The result is an empty string if nothing matches or the query fails.
	 */
	private static String getServiceProviderIDs(PCLDataLink dlink, String district, String ssn)
	{
		String ids = "";
		
		try
		{
			String sql = "select distinct pesid from personalinfo " +
						"where pedistrict = '" + escapeSql(district) + "' " +
						"and peservicesupervisorid in (" + ssn + ") ";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					if (ids.equals(""))
						ids = StringUtil.scrub(rs.getString("pesid"));
					else
						ids += "," + StringUtil.scrub(rs.getString("pesid"));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ids;
	}
	
	/**
	 * Loads every staff row of the district as id, SSN and a "last first" name. All three modes
	 * use it; an error leaves the table short or empty.
	 */
	private static PamsData getStaffPD(Connection con, HashMap param, String district)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		pd.get_HEADER().add("id");
		pd.get_HEADER().add("ssn");
		pd.get_HEADER().add("name");
		
		try
		{
			String sql = "select distinct pesid, pessn, pefirstname, pelastname " +
						"from personalinfo " +
						"where pedistrict = '" + escapeSql(district) + "' ";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String name = StringUtil.scrub(rs.getString("pelastname"));
					name += " " + StringUtil.scrub(rs.getString("pefirstname"));
					
					Vector data = new Vector();
					data.add(StringUtil.scrub(rs.getString("pesid")));
					data.add(StringUtil.scrub(rs.getString("pessn")));
					data.add(name);
					
					pd.addRow(data);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Keeps the characters from index 5 on, so 123456789 becomes XXX-XX-6789. Empty input gives an
	 * empty result, and input shorter than five characters throws StringIndexOutOfBoundsException.
	 */
	public static String FormatHiddenSSN(String ssn)
	{
		String value = "";
		
		if (!ssn.equals(""))
			value = "XXX-XX-" + StringUtil.scrub(ssn.substring(5));
		
		return value;
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal; null passes through as
	 * null.
	 */
	private static String escapeSql(String value)
	{
		return (value == null) ? null : value.replace("'", "''");
	}
	
	/**
	 * Pick list of staff currently named as provider on a service with no termination date. Values
	 * are staff ids and descriptions are names.
	 */
	private static PamsData getServiceProviders(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		pd.get_HEADER().add("value");
		pd.get_HEADER().add("descr");
		try
		{
			String district = StringUtil.scrub((String)param.get("district"));
			PamsData staffPD = getStaffPD(con, param, district);
			HashMap ssnNameHM = new HashMap();
			HashMap ssnIDHM = new HashMap();
			if (staffPD.first())
			{
				staffPD.beforeFirst();
				while (staffPD.next())
				{
					ssnNameHM.put(StringUtil.scrub(staffPD.getString("ssn")), StringUtil.scrub(staffPD.getString("name")));
					ssnIDHM.put(StringUtil.scrub(staffPD.getString("ssn")), StringUtil.scrub(staffPD.getString("id")));
				}
			}
			
			String sql = "select distinct seservprovnum " +
						"from specialedservices " +
						"where ssdistrict = '" + escapeSql(district) + "' " +
						"and seservterminationdate is null ";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				// The blank row goes in only when the query has rows, giving the list an empty
				// choice.
				Vector blankRow = new Vector();
				blankRow.add("");
				blankRow.add("");
				pd.addRow(blankRow);
				
				rs.beforeFirst();
				while (rs.next())
				{
					String providerSSN = StringUtil.scrub(rs.getString("seservprovnum"));
					
					String id = StringUtil.scrub((String)ssnIDHM.get(providerSSN));
					String name = StringUtil.scrub((String)ssnNameHM.get(providerSSN));
					// Provider SSNs without both a staff id and a name are dropped.
					if (!id.equals("") && !name.equals(""))
					{
						Vector data = new Vector();
						data.add(id);
						data.add(name);
						
						pd.addRow(data);
					}
				}
			}
			// Rows are sorted on the descr column, index 1.
			pd.sortData(1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Same shape as getServiceProviders, but it lists the distinct supervisor SSNs recorded in
	 * personalinfo for the district.
	 */
	private static PamsData getServiceSupervisors(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		pd.get_HEADER().add("value");
		pd.get_HEADER().add("descr");
		try
		{
			String district = StringUtil.scrub((String)param.get("district"));
			PamsData staffPD = getStaffPD(con, param, district);
			HashMap ssnNameHM = new HashMap();
			HashMap ssnIDHM = new HashMap();
			if (staffPD.first())
			{
				staffPD.beforeFirst();
				while (staffPD.next())
				{
					ssnNameHM.put(StringUtil.scrub(staffPD.getString("ssn")), StringUtil.scrub(staffPD.getString("name")));
					ssnIDHM.put(StringUtil.scrub(staffPD.getString("ssn")), StringUtil.scrub(staffPD.getString("id")));
				}
			}
			
			String sql = "select distinct peservicesupervisorid " +
						"from personalinfo " +
						"where pedistrict = '" + escapeSql(district) + "' ";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				Vector blankRow = new Vector();
				blankRow.add("");
				blankRow.add("");
				pd.addRow(blankRow);
				
				rs.beforeFirst();
				while (rs.next())
				{
					String supervisorSSN = StringUtil.scrub(rs.getString("peservicesupervisorid"));
					
					String id = StringUtil.scrub((String)ssnIDHM.get(supervisorSSN));
					String name = StringUtil.scrub((String)ssnNameHM.get(supervisorSSN));
					if (!id.equals("") && !name.equals(""))
					{
						Vector data = new Vector();
						data.add(id);
						data.add(name);
						
						pd.addRow(data);
					}
				}
			}
			pd.sortData(1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return pd;
	}
}

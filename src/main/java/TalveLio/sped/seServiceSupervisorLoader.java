/*
 * Loads and saves the provider-to-supervisor assignment screen. getList either returns the staff
 * pick list for the right-hand table when the "right" flag is true, or lists active special-ed
 * services for students enrolled in the chosen year and schools. Each service row shows its
 * provider and that provider's supervisor, both resolved from one getStaffPD pass keyed by SSN.
 * updateList writes edits back by turning each chosen supervisor id into an SSN and storing it on
 * the provider's personalinfo row.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class seServiceSupervisorLoader
{
	public seServiceSupervisorLoader()
	{
		
	}
	
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		pd.get_HEADER().add("name");
		pd.get_HEADER().add("service");
		pd.get_HEADER().add("serviceproviderid");
		pd.get_HEADER().add("serviceprovidername");
		pd.get_HEADER().add("servicesupervisorid");
		pd.get_HEADER().add("servicesupervisorname");

		try
		{
			boolean right;
			// A missing or non-Boolean "right" value counts as false.
			try{right = (Boolean)param.get("right");}catch (Exception e) {right = false;}
			if (right)
				return getRightTable(con, param, sa);
			
			manReader mr = new manReader(sa, dlink);
			PamsData manualPD = mr.getPamsData("iepservices");
			
			PamsData staffPD = getStaffPD(con, param, sa);
			HashMap ssnNameHM = new HashMap();
			HashMap ssnIDHM = new HashMap();
			HashMap ssnSupervisorIDHM = new HashMap();
			if (staffPD.first())
			{
				staffPD.beforeFirst();
				while (staffPD.next())
				{
					ssnNameHM.put(StringUtil.scrub(staffPD.getString("ssn")), StringUtil.scrub(staffPD.getString("name")));
					ssnIDHM.put(StringUtil.scrub(staffPD.getString("ssn")), StringUtil.scrub(staffPD.getString("id")));
					ssnSupervisorIDHM.put(StringUtil.scrub(staffPD.getString("ssn")), StringUtil.scrub(staffPD.getString("supervisorid")));
				}
			}
			
			String _EMPTY = "''";
			String year = StringUtil.scrub((String)param.get("year"));
			String district = StringUtil.scrub((String)param.get("district"));
			String schoolList;
			// If building the school list throws, it falls back to the quoted empty list ''.
			try{schoolList = StringUtil.formatCSV(escapeSql((String)param.get("school")));} catch (Exception e){schoolList = _EMPTY;}
			// The map serves as a set of enrolled sidnos; only services whose student sidno is in
			// it are listed.
			HashMap studentsHM = getStudentsHM(dlink, year, district, schoolList);
			
			String sql = "select sesidno, selname, sefname, semidname, seservicecode, seservprovnum " +
						"from specialedservices " +
						"where ssdistrict = '" + escapeSql(district) + "' " +
						"and seservterminationdate is null ";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String sesidno = StringUtil.scrub(rs.getString("sesidno"));
					if (studentsHM.containsKey(sesidno))
					{
						boolean addRow = true;
						String name = StringUtil.scrub(rs.getString("selname"));
						name += " " + StringUtil.scrub(rs.getString("sefname"));
						name += " " + StringUtil.scrub(rs.getString("semidname"));
						
						String service = StringUtil.scrub(rs.getString("seservicecode"));
						// Each service row scans the iepservices manual from the start, and the
						// first entry whose value equals the code appends its descr.
						if (manualPD.first())
						{
							manualPD.beforeFirst();
							while (manualPD.next())
							{
								String value = manualPD.getString("value");
								String descr = manualPD.getString("descr");
								if (value.equals(service))
								{
									service += " " + descr;
									break;
								}
							}
						}
						
						String seservprovnum = StringUtil.scrub(rs.getString("seservprovnum"));
						String providerID = StringUtil.scrub((String)ssnIDHM.get(seservprovnum));
						String providerName = StringUtil.scrub((String)ssnNameHM.get(seservprovnum));
						// A service whose provider SSN has no staff id and name is not listed at
						// all.
						if (providerID.equals("") || providerName.equals(""))
						{
							providerID = "";
							providerName = FormatHiddenSSN(seservprovnum);
							addRow = false;
						}
						
						// The supervisor is found through the provider's own personalinfo record
						// and then resolved to an id and name. An unresolved supervisor still
						// lists, with a masked SSN.
						String supervisorSSN = StringUtil.scrub((String)ssnSupervisorIDHM.get(seservprovnum));
						String supervisorid = StringUtil.scrub((String)ssnIDHM.get(supervisorSSN));
						String supervisorname = StringUtil.scrub((String)ssnNameHM.get(supervisorSSN));
						if (supervisorid.equals("") || supervisorname.equals(""))
						{
							supervisorid = "";
							supervisorname = FormatHiddenSSN(supervisorSSN);
						}
						
						if (addRow)
						{
							Vector data = new Vector();
							data.add(name);
							data.add(service);
							data.add(providerID);
							data.add(providerName);
							data.add(supervisorid);
							data.add(supervisorname);
							
							pd.addRow(data);
						}
					}
				}
			}
			// Three sorts in turn: provider name, service, then student name. The last call sets
			// the main order, and the earlier ones show only among equal names if sortData keeps
			// ties in place.
			pd.sortData(3);
			pd.sortData(1);
			pd.sortData(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Collects sidnos for the district, year and schools where the student has no stldate or one
	 * later than today.
	 */
	private static HashMap getStudentsHM(PCLDataLink dlink, String year, String district, String schoolList)
	{
		HashMap hm = new HashMap();
		try
		{
			String sql = "select distinct stsidno from stu0001 " +
						"where styear = '" + escapeSql(year) + "' " +
						"and stdistrict = '" + escapeSql(district) + "' " +
						"and stschool in (" + schoolList + ") " +
						"and (stldate is null or stldate > current_date) ";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					hm.put(StringUtil.scrub(rs.getString("stsidno")), "");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return hm;
	}
	
	/**
	 * Lists every district staff member as id and name, after a leading blank row added only when
	 * staff exist. The list is not sorted.
	 */
	private static PamsData getRightTable(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		pd.get_HEADER().add("value");
		pd.get_HEADER().add("staffname");
		
		try
		{
			PamsData staffPD = getStaffPD(con, param, sa);
			if (staffPD.first())
			{
				Vector blankRow = new Vector();
				blankRow.add("");
				blankRow.add("");
				pd.addRow(blankRow);
				
				staffPD.beforeFirst();
				while (staffPD.next())
				{
					Vector data = new Vector();
					data.add(StringUtil.scrub(staffPD.getString("id")));
					data.add(StringUtil.scrub(staffPD.getString("name")));
					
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
	 * Like the log screen's staff loader, but each row also carries the peservicesupervisorid
	 * value that getList treats as the supervisor SSN.
	 */
	private static PamsData getStaffPD(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		pd.get_HEADER().add("id");
		pd.get_HEADER().add("ssn");
		pd.get_HEADER().add("name");
		pd.get_HEADER().add("supervisorid");
		
		try
		{
			String district = StringUtil.scrub((String)param.get("district"));
			String sql = "select distinct pesid, pessn, pefirstname, pelastname, peservicesupervisorid " +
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
					data.add(StringUtil.scrub(rs.getString("peservicesupervisorid")));
					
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
	
	private static String escapeSql(String value)
	{
		return (value == null) ? null : value.replace("'", "''");
	}
	
	/**
	 * Expects a PamsData under "updatedata" with serviceproviderid and servicesupervisorid
	 * columns, and always returns null.
	 */
	public static PamsData updateList(Connection con, HashMap param, secAdd sa)
	{
		try
		{
			PCLDataLink dlink = new PCLDataLink(con);
			PamsData staffPD = getStaffPD(con, param, sa);
			HashMap idSSNHM = new HashMap();
			if (staffPD.first())
			{
				staffPD.beforeFirst();
				while (staffPD.next())
				{
					idSSNHM.put(StringUtil.scrub(staffPD.getString("id")), StringUtil.scrub(staffPD.getString("ssn")));
				}
			}
			
			PamsData updateRows = (PamsData)param.get("updatedata");
			if (updateRows.first())
			{
				updateRows.beforeFirst();
				while (updateRows.next())
				{
					String serviceproviderid = StringUtil.scrub(updateRows.getString("serviceproviderid"));
					// A blank or unknown supervisor id maps to an empty SSN, which is written as
					// '' and so clears the provider's supervisor.
					String supervisorSSN = StringUtil.scrub((String)idSSNHM.get(StringUtil.scrub(updateRows.getString("servicesupervisorid"))));
					
					String sql = "update personalinfo set peservicesupervisorid = '" + escapeSql(supervisorSSN) + "' " +
								"where pesid = '" + escapeSql(serviceproviderid) + "' ";
					// Each row is sent as its own update, so an exception stops the remaining rows
					// from being written.
					dlink.executeUpdate(sql);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Same masking as the log screen's copy: 123456789 gives XXX-XX-6789, and empty input gives an
	 * empty string.
	 */
	public static String FormatHiddenSSN(String ssn)
	{
		String value = "";
		
		if (!ssn.equals(""))
			value = "XXX-XX-" + StringUtil.scrub(ssn.substring(5));
		
		return value;
	}
}

/*
 * Wraps one row of the immunizations table through heDatabaseTable, using the "im" column prefix,
 * and loads lists of such rows for a student. A record either starts blank or is loaded by record
 * number, which also fills Name and UniqueName from the vaccine type. Edits go through
 * UpdateImmunization or set, and Save writes them back with the same prefix. The static finders
 * query the record numbers for a student's sidno and district, newest due date first, and then
 * load each record as its own object.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class heImmunization extends heDatabaseTable
{
	private static final String Version = "10.10.2013";
	private static final String ClassName = "heImmunization";
	private static final String tablePrefix = "im";
	private static final String tableName = "immunizations";
	private static final String nonsenseDate = "1900-01-01";

	public heImmunization()
	{

	}

	public heImmunization(Connection con, secAdd sa)
	{
		// Starts recnum at "0", the same value the loader's query gives rows that have no
		// immunization yet.
		super(con, tableName, sa, tablePrefix);
		set("recnum", "0");
	}

	public heImmunization(Connection con, int recordNumber, secAdd sa)
	{
		super(con, recordNumber, tableName, sa);
		// Name is the vaccine type, and UniqueName adds the record number, e.g. "MMR" with recnum
		// 42 gives "MMR | 42".
		Name = get("imvaccinetype");
		UniqueName = Name + " | " + get("recnum");
		String suspectDate = get("imchangedate");
		// An empty change date is replaced with the fixed placeholder, so a loaded record never
		// holds an empty imchangedate.
		if (suspectDate.equals(""))
		{
			set("imchangedate", nonsenseDate);
		}
	}

	/**
	 * Applies the values in hm to this immunization for the given student
	 * through UpdateInstance.
	 */
	public void UpdateImmunization(HashMap hm, heStudent student, secAdd sa)
	{
		UpdateInstance(sa, student, hm, this, tablePrefix);
	}

	public boolean Save()
	{
		return super.Save(tablePrefix);
	}

	@Override
	public heImmunization Copy()
	{
		heImmunization newPlan = new heImmunization();
		Exception e = new Exception("not yet implemented");
		try
		{
			throw e;
		}
		catch (Exception e1)
		{
			miscLogFile.logStackTrace(mySecAdd.getUserName(), ClassName + Version + "Copy", e.getMessage(), e.getStackTrace());
		}
		return newPlan;
	}

	public static Vector GetAllScreeningsForAStudent(Connection con, String SidNo, String district, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		Vector allScreenings = new Vector();
		// Only record numbers are selected, and each one is reloaded through the record-number
		// constructor, so a student with n records costs n+1 queries. On any exception the error
		// is logged and the records loaded so far are returned.
		String selectData = "select recnum from " + tableName + " where " + tablePrefix + "sidno = '" + SidNo + "' AND " + tablePrefix + "district = '" + district + "' order by " + tablePrefix + "datedue DESC ";
		try
		{
			ResultSet rs = dlink.executeQuery(selectData, false);
			while (rs.next())
			{
				heImmunization vi = new heImmunization(con, rs.getInt("recnum"), sa);
				allScreenings.add(vi);
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
		}
		return allScreenings;
	}

	public static Vector GetAllScreeningsForAStudent(Connection con, heStudent student, secAdd sa)
	{
		Vector allScreenings = new Vector();
		PCLDataLink dlink = new PCLDataLink(con);
		// Same lookup as the other overload, with the sidno and district read from the student's
		// stsidno and stdistrict.
		String selectData = "select recnum from " + tableName + " where " + tablePrefix + "sidno = '" + student.get("stsidno") + "' AND " + tablePrefix + "district = '" + student.get("stdistrict") + "' order by imdatedue DESC ";
		try
		{
			ResultSet rs = dlink.executeQuery(selectData, false);
			while (rs.next())
			{
				heImmunization co = new heImmunization(con, rs.getInt("recnum"), sa);
				allScreenings.add(co);
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
		}
		return allScreenings;
	}
}

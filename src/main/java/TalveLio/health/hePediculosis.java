/*
 * Represents one pediculosis screening record. It is either loaded by record number through the
 * parent table class, or created blank with recnum 0, and it writes back through the parent's Save
 * and UpdateInstance using the pl prefix. On load it reads two lookup lists, yes/no and pass/fail,
 * and adds decoded text fields for the plpass and plrf codes beside their raw values. The static
 * finders query the record numbers for one student and district, newest screen date first, and
 * build a full object for each.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class hePediculosis extends heDatabaseTable
{
	private static final String Version                   = "12.11.2017";
	private static final String ClassName                 = "hePediculosis";
	private static final String tablePrefix               = "pl";
	private static final String tableName                 = "pediculosis";
	/**
	 * Stored in place of an empty plchangedate when a record is loaded by number.
	 */
	private static final String nonsenseDate              = "1900-01-01";
	protected final String      HEALTHPASSFAIL            = "pediculosispassfail";
	protected final String      HEALTHYESNO               = "healthyesno";

	private manReader             mr                      = null;
	/**
	 * Lookup lists of "CODE description" strings, filled by buildManualEntries; Decode reads them,
	 * so they must be set before any decoding.
	 */
	private Vector		          yn                      = null;
	private Vector		          pf                      = null;

	public hePediculosis()
	{	//default constructor
	}

	public hePediculosis(Connection con, secAdd sa)
	{
		super(con, "pediculosis", sa, tablePrefix);  //calls the parent constructor then adds in other stuff
		// Lookups are built after super() because they use the parent's mySecAdd and table data
		// link; recnum 0 marks a record not yet saved to the table.
		buildManualEntries();
		set("recnum", "0");
	}

	public hePediculosis(Connection con, int recordNumber, secAdd sa)
	{
		super(con, recordNumber, "pediculosis", sa);  //calls the parent to init stuff from the database
		buildManualEntries();

		Name             = get("plscreendate");
		// Built from the screen date and record number, so screen date D with recnum 42 gives "D |
		// 42".
		UniqueName     = (Name + " | " + get("recnum"));

		//If the change date is empty, then set it to 1900-01-01
		String suspectDate = get("plchangedate");
		if (suspectDate.equals("")) set("plchangedate", nonsenseDate);

		// Must come after buildManualEntries, since Decode reads pf and yn; plrf is decoded with
		// the yes/no list and plpass with the pass/fail list.
		AddNewField("plpassdecoded", Decode("plpass", pf) );
		AddNewField("plrfdecoded", Decode("plrf", yn) );
	}

	private void buildManualEntries()
	{
		mr                     = new manReader(mySecAdd, getTableDlink());
		yn                     = mr.getVector(HEALTHYESNO);
		pf                     = mr.getVector(HEALTHPASSFAIL);
	}

	public void UpdatePediculosis(HashMap hm, heStudent student, secAdd sa)
	{
		UpdateInstance(sa, student, hm, this, tablePrefix);
	}

	/**
	 * Returns the description for the field's code by matching it, ignoring case, against the part
	 * of each entry before its first space. If there is no match, or the value is empty, the
	 * scrubbed raw value is returned. For example, value "p" against entry "P Pass" yields "Pass".
	 */
	private String Decode(String fieldName, Vector table)
	{
		String value = StringUtil.scrub ( get(fieldName) );
		if (value.isEmpty()) return value;
		for (int i = 0; i < table.size(); i++)
		{
			String entry = table.get(i).toString();
			// Each entry must contain a space, because indexOf returning -1 would make substring
			// throw.
			String Code = StringUtil.scrub(entry.substring(0,entry.indexOf(" "))).toUpperCase();
			if (Code.equals(value.toUpperCase() ) )
			{
				value = entry.substring(entry.indexOf(" ")).trim();
				break;
			}
		}
		return value;
	}

	public boolean Save()
    {
        return super.Save(tablePrefix);
    }
	
	@Override
	public hePediculosis Copy()
	{
		hePediculosis newPlan = new hePediculosis();
		Exception e = new Exception("not yet implemented");
		try
		{
			throw e;
		}
		catch (Exception eb)
		{
			miscLogFile.logStackTrace(mySecAdd.getUserName(), ClassName + Version + "Copy", e.getMessage(), e.getStackTrace());
		}
		return newPlan;
	}
	
	public static Vector GetAllPediculosisForAStudent(Connection con, String SidNo, String district, secAdd sa)
	{
		Vector allScreenings = new Vector();
		// Selects only record numbers, newest screen date first; each one then triggers a full
		// load through the record-number constructor.
		String selectData = "select recnum from " + tableName
                             + " where plsidno = ? AND "
                             + tablePrefix + "district = ? order by "
                             + tablePrefix + "screendate DESC ";
		try
		{
			PreparedStatement ps = con.prepareStatement(selectData);
			try
			{
				ps.setString(1, SidNo);
				ps.setString(2, district);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					hePediculosis vi = new hePediculosis(con, rs.getInt("recnum"), sa);
					allScreenings.add(vi);
				}//end of while
			}
			finally
			{
				ps.close();
			}
		} //end of try
        catch (Exception e)
		{
            // Any failure is logged and the screenings built so far are returned, so the caller
            // never gets null.
            miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
        } //end of catch
		return allScreenings;
	}//end of GetAllPediculosisForAStudent

	public static Vector GetAllPediculosisForAStudent(Connection con, heStudent student, secAdd sa)
	{
		Vector allScreenings = new Vector();
		String selectData = "select recnum from " + tableName
                             + " where plsidno = ? AND "
                             + tablePrefix + "district = ? order by "
                             + tablePrefix + "screendate DESC ";
		try
		{
			PreparedStatement ps = con.prepareStatement(selectData);
			try
			{
				// Same query as the overload above, with the sidno and district taken from the
				// student instead of passed in.
				ps.setString(1, String.valueOf(student.get("stsidno")));
				ps.setString(2, String.valueOf(student.get("stdistrict")));
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					hePediculosis co = new hePediculosis(con, rs.getInt("recnum"), sa);
					allScreenings.add(co);
				}
			}
			finally
			{
				ps.close();
			}
		} catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
		}
		return allScreenings;
	}
}

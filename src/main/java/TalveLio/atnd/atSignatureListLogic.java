/*
 * Builds a student list for signature sheets from stu0001. processData routes only mode "loadList"
 * to loadList, which filters by year and district and optionally by school and homeroom lists. It
 * returns rows of name, sidno, grade and homeroom, sorted by last, first and middle name.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class atSignatureListLogic
{
	/**
	 * Any mode other than "loadList" (after scrubbing) returns null rather than an empty PamsData,
	 * so callers must check for null.
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = null;
		String mode = StringUtil.scrub((String)param.get("mode"));
		if(mode.equals("loadList"))
		{
			pd = loadList(con,param,sa);
		}
		return pd;
	}
	
	private static PamsData loadList(Connection con, HashMap param, secAdd sa)
	{
		// The header order must match the order in which each row Vector is filled below.
		PamsData pd = new PamsData();
		pd.get_HEADER().add("name");
		pd.get_HEADER().add("sidno");
		pd.get_HEADER().add("grade");
		pd.get_HEADER().add("homeroom");
		PreparedStatement ps = null;
		
		try
		{
			String year = StringUtil.scrub((String)param.get("year"));
			String district = StringUtil.scrub((String)param.get("district"));
			// Only school goes through the one-argument formatCSV; homeroom passes false as a
			// second argument. The results are spliced into the SQL text, while year and district
			// are bound as parameters.
			String school = StringUtil.formatCSV((String)param.get("school"));
			String homeroom = StringUtil.formatCSV((String)param.get("homeroom"),false);
			
			String sql = "select stlname, stfname, stmidname, stsidno, stgrade, sthomeroom from stu0001 where "
					 +"styear = ? and stdistrict = ? and "
					 +"(stldate is null or "
					 +"stldate > current_date) ";
			// A formatted list equal to two single quotes means no filter, so the whole IN clause
			// is left out.
			if(!school.equals("''"))
				sql += "and stschool in ("+school+") ";
			if(!homeroom.equals("''"))
				sql += "and sthomeroom in ("+homeroom+") ";
			sql += "order by stlname, stfname, stmidname ";
		
			miscLogFile.log(sa.getUserName(), "atSignatureListLogic","loadList: "+sql);
			
			ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ResultSet rs = ps.executeQuery();
			// first() only tests for at least one row; beforeFirst() rewinds so the while loop
			// also reads that first row, which is why the statement is scrollable.
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					Vector data = new Vector();
					// The name is built as "Last, First Middle". When the middle name scrubs to
					// empty, a trailing space remains.
					data.add(StringUtil.scrub(rs.getString("stlname"))+", "+StringUtil.scrub(rs.getString("stfname"))+" "+StringUtil.scrub(rs.getString("stmidname")));
					data.add(StringUtil.scrub(rs.getString("stsidno")));
					data.add(StringUtil.scrub(rs.getString("stgrade")));
					data.add(StringUtil.scrub(rs.getString("sthomeroom")));
					pd.addRow(data);
				}
			}
		}
		catch(Exception e)
		{
			// On any failure the header and any rows already added are still returned, so callers
			// cannot tell an error from an empty result.
			e.printStackTrace();
		}
		finally
		{
			// closing the statement also closes its result set
			if(ps != null)
				try { ps.close(); } catch(Exception e) { e.printStackTrace(); }
		}
		
		return pd;
	}
}

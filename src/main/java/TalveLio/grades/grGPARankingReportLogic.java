/*
 * Answers GPA ranking report requests through grGPARankingReportWeb, dispatching on the "mode"
 * parameter. Any mode other than "changeRank" returns the main table. "changeRank" applies
 * updateRank and returns an empty PamsData when the pass type has "RW"; otherwise it returns a
 * one-row failed result with a message. A missing mode or pass type is treated as an empty string.
 */
package TalveLio.grades;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public class grGPARankingReportLogic
{
	public static PamsData getData(Connection con, HashMap param, secAdd sa)	
	{
		String RW = "RW";
		String mode = "";
		String perms = "";
		try
		{ mode = param.get("mode").toString(); }
		catch (Exception e)
		{ mode = ""; }
		try
		{ perms = sa.getPassType().toString(); }
		catch (Exception e) 
		{ perms = ""; }

		grGPARankingReportWeb RRW = new grGPARankingReportWeb(con, param, sa);
		
		PamsData retPD;
		if (!mode.equals("changeRank"))
		{
			retPD = RRW.getMainPD();	
			System.out.println("MAIN TABLE: " + retPD.get_ROWS().toString());
		}
		else
		{
			// Users without write rights get a result and message row instead of an exception, so
			// the caller can show the refusal.
			if (perms.indexOf(RW) >= 0)	
			{
				RRW.updateRank(param, sa);
				retPD = new PamsData();
			}
			else
			{
				Vector dataVec = new Vector();
				retPD = new PamsData();
				retPD.get_HEADER().add("result");
				retPD.get_HEADER().add("message");
				dataVec.add("failed");
				dataVec.add("You do not have permission to modify this data.");	
				try
				{ retPD.addRow(dataVec); }
				catch(Exception e)
				{ }
				
			}
		}
		
		return retPD;
	}
}

/*
 * Static entry point that runs scStandAloneAutoScheduler.initiateProcess with the given
 * parameters, connection and sa, and returns its result. It returns null when that call throws,
 * after printing the trace.
 */
package TalveLio.sched;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class scStandAloneSchedulerWrapper
{
	public static PamsData autoSchedule(Connection con,HashMap param,secAdd sa)throws Exception
	{
		scStandAloneAutoScheduler sc = new scStandAloneAutoScheduler();

		PamsData rPD = null;
		try
		{
			rPD = sc.initiateProcess(param,con,sa);
		}
		catch(Exception mcall)
		{
			mcall.printStackTrace();
		}
		return rPD;
	}
}

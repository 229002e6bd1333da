/*
 * Runs one auto-scheduling pass by handing the parameters, connection and secAdd to
 * scAutoSchedLogic.makeCalls, returning its PamsData, or null when that call throws.
 */
package TalveLio.auto;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

/**
 *   Wrapper program that runs the auto scheduler logic
 */
public class scAutoSchedulerWrapper
{
  public static PamsData autoSchedule(Connection con, HashMap param, secAdd sa) {

    scAutoSchedLogic sc = new scAutoSchedLogic();
    PamsData rPD = null;

    try {
       rPD = sc.makeCalls(param, con, sa);
    }
    catch (Exception mcall) {
      mcall.printStackTrace();
    }

    return rPD;
  }
}

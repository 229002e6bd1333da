/*
 * Static report entry points that share one signature: a Connection, a raw HashMap and a secAdd.
 * Each body shown returns a freshly constructed PamsData without reading its arguments, so every
 * caller gets the same result whatever it passes.
 */
package TalveLio.communications;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class cmReports {
   public static PamsData getCallOverview(Connection con, HashMap hm, secAdd sa) {
     return new PamsData();
   }
   
   public static PamsData getMsgBreakdown(Connection con, HashMap hm, secAdd sa) {
     return new PamsData();
   }
   
   public static PamsData getCallBreakdown(Connection con, HashMap hm, secAdd sa) {
     return new PamsData();
   }
   
   public static PamsData checkVersion(Connection con, HashMap hm, secAdd sa) {
     return new PamsData();
   }
   
   public static PamsData getEventSummaryBreakdown(Connection con, HashMap hm, secAdd sa) {
     return new PamsData();
   }

    public static PamsData geEventSummaryDetailBreakdown(Connection con, HashMap hm, secAdd sa) {
        return new PamsData();
    }
}

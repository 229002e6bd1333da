/*
 * processData ignores its connection, parameter map and security object and always returns null,
 * so callers must be ready for a null PamsData.
 */
package TalveLio.communications;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class cmStaffEventLogic
{

  // a PamsData type will be send in to a class to process it's data info.
  // currently nothing is processed and null is returned.
  public static PamsData processData(Connection con,HashMap param, secAdd sa)
  {
      PamsData pd=null;
      return pd;
  }

}

/*
 * Offers three static entry points that take a connection and a parameter map; getData and
 * updateData each return a newly built PamsData without reading their arguments, and startImport
 * does nothing with its stream.
 */
package TalveLio.personnel;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.HashMap;

public class peConsortiaImportLogic {
  public peConsortiaImportLogic() {
  }


  public static PamsData getData(Connection con, HashMap param, secAdd sa) {
    PamsData returnData = new PamsData();

    return returnData;
  }


  public static PamsData updateData(Connection con, HashMap param, secAdd sa) {
    PamsData returnData = new PamsData();

    return returnData;
  }


  public static void startImport(Connection con, HashMap param, ByteArrayInputStream bais) {

  }

}

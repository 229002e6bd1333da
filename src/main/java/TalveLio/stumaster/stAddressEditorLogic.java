/*
 * Picks an address editor action from the "mode" parameter. Both "loadaddress" and "single" build
 * a stAddressEditorLoaderLogic from the same connection, parameters and secAdd and return its
 * getData result. Any other mode returns an empty PamsData.
 */
package TalveLio.stumaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class stAddressEditorLogic {

  public static PamsData addressEditorProcess(Connection con, HashMap param, secAdd sa){
    PamsData pd = new PamsData();
    // A missing mode gives null, and the equals call below then throws a NullPointerException back
    // to the caller.
    String mode = (String)param.get("mode");

    System.out.println("mode = " + mode);

    if(mode.equals("loadaddress") ){
      pd = loadData(con, param, sa);
    }else if(mode.equals("single")){
      pd = loadSingle(con, param, sa);
    }

    return pd;

  }

  private static PamsData loadSingle(Connection con, HashMap param, secAdd sa){
    System.out.println("loadSingle started");
    PamsData pd = new PamsData();
    stAddressEditorLoaderLogic logic = new stAddressEditorLoaderLogic(con, param, sa);
    pd = logic.getData();
    return pd;
  }

  private static PamsData loadData(Connection con, HashMap param, secAdd sa){
    System.out.println("loadData started");
    PamsData pd = new PamsData();
    stAddressEditorLoaderLogic logic = new stAddressEditorLoaderLogic(con, param, sa);
    pd = logic.getData();
    return pd;
  }

}

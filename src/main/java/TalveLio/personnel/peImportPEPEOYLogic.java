/*
 * Handles an import request by returning an empty PamsData. The constructor prints a banner to
 * standard output, and makeCalls calls importPEPEOYData only when the map has that key, otherwise
 * returning a new empty PamsData.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public class peImportPEPEOYLogic{
    public peImportPEPEOYLogic() throws Exception{
    System.out.println();
    System.out.println("IN peImportPEPEOYLogic - version is:  09.13.11.1");
    System.out.println();
    }

    public PamsData makeCalls(HashMap param, Connection inconn) throws Exception{
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(inconn);

        if (param.containsKey("importPEPEOYData")){
            pd = this.importPEPEOYData(param, dlink);
        }
        dlink = null;
        return pd;
    }

    public PamsData importPEPEOYData(HashMap inHM, PCLDataLink dlink){
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        // Ignores both arguments and returns a PamsData built from two empty vectors.
        return (new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
    }

}

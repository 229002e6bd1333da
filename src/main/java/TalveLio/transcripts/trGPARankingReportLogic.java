/*
 * Routes a GPA ranking request by mode. Any mode other than changeRank returns the report data
 * from trGPARankingReportWeb. changeRank with RW permission applies a rank update and returns
 * empty data, and without RW it returns a one-row failed result with a message.
 */
package TalveLio.transcripts;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public class trGPARankingReportLogic {
    
    /**
     * returns the data needed for trGPARankingReportWeb
     * 
     * @param con Connection to database
     * @param param HashMap of parameters from trGPARankingReportWeb
     * @param sa Security Info
     * @return All information from PamsData
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa){
        String RW = "RW";
        String mode;
        try {
            mode = param.get("mode").toString();
        } catch (Exception e) {
            mode = "";
        }
        String perms;
        try {
            perms = param.get("permissions").toString();
        } catch (Exception e) {
            perms = "";
        }
        // The web object is built before the mode check, so it is constructed even when only the
        // failure result is returned.
        trGPARankingReportWeb RRW = new trGPARankingReportWeb(con,param,sa);
        PamsData retPD;
        // A missing mode becomes empty and is treated as a report request.
        if (!mode.equals("changeRank")){
            retPD = RRW.getMainPD();
        }else if (perms.equals(RW)){
            RRW.updateRank(param,sa);
            retPD = new PamsData();
        }else{
            Vector dataVec = new Vector();
            retPD = new PamsData();
            retPD.get_HEADER().add("result");
            retPD.get_HEADER().add("message");
            dataVec.add("failed");
            dataVec.add("You do not have permission to modify this data.");
            // If adding the row throws, the failure is ignored and only the header is returned.
            try {
              retPD.addRow(dataVec);
            } catch (Exception e) {
            }   
        }
        return retPD;
    }
}

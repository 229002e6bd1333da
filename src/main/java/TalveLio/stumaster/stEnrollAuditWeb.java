/*
 * Web entry point for the enrollment audit: builds a stEnrollAuditLogic from the parameters,
 * connection and secAdd, and returns its results.
 */
package TalveLio.stumaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class stEnrollAuditWeb {
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {

    stEnrollAuditLogic logic = new stEnrollAuditLogic(param, con, sa);
    return logic.getResults();


}
}

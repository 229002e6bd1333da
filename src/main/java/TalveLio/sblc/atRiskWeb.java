/*
 * Web-facing wrapper that forwards SBLC referral list requests to sbAtRiskLogic.
 */
package TalveLio.sblc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

/**
 * Methods for retrieving SBLC referral data
 *
 * @see sbAtRiskLogic
 */
public class atRiskWeb {
	
	/**
	 * See sbAtRiskLogic.getList()
	 * @param con
	 * @param param
	 * @param sa
	 * @return PamsData
     *
     */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
        sbAtRiskLogic s = new sbAtRiskLogic();
		// Returns whatever the static sbAtRiskLogic.getList produces for the same connection,
		// parameters and secAdd.
		return sbAtRiskLogic.getList(con, param, sa);
	}
}

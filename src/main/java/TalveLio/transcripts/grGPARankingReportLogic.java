/*
 * Routes a GPA ranking request. Any mode other than changeRank returns the main table from
 * grGPARankingReportWeb. changeRank applies the rank update only when permissions is exactly RW,
 * and otherwise returns a one-row result/message table reporting failure.
 */
package TalveLio.transcripts;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public class grGPARankingReportLogic {
	
	public static PamsData getData(Connection con,
									  HashMap param,
									  secAdd sa) {
		
		String RW = "RW";
		
		String mode;
		// A missing mode or permissions entry makes toString throw, and the value becomes an empty
		// string, so a request without mode shows the main table.
		try { mode = param.get("mode").toString(); } catch (Exception e) { mode = ""; }
		String perms;
		try { perms = param.get("permissions").toString(); } catch (Exception e) { perms = ""; }
		
		grGPARankingReportWeb RRW = new grGPARankingReportWeb(con, param, sa);
		
		PamsData retPD;
		if (!mode.equals("changeRank")) {
			retPD = RRW.getMainPD();
			System.out.println("MAIN TABLE: " + retPD.get_ROWS().toString());
		} else {
			if (perms.equals(RW)) {
				RRW.updateRank(param, sa);
				// A successful rank change returns a fresh PamsData with nothing added.
				retPD = new PamsData();
			} else {
				Vector dataVec = new Vector();
				retPD = new PamsData();
				retPD.get_HEADER().add("result");
				retPD.get_HEADER().add("message");
				dataVec.add("failed"); dataVec.add("You do not have permission to modify this data.");
				try { retPD.addRow(dataVec); } catch (Exception e) {}
			}
		}
		
		return retPD;
		
	}
	
}

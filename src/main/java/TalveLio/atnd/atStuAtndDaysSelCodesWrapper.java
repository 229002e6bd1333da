/*
 * Exposes a static getList that creates a new atStuAtndDaysSelCodesLogic each call and returns its
 * getList result unchanged.
 */
package TalveLio.atnd;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class atStuAtndDaysSelCodesWrapper 
{
	
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		atStuAtndDaysSelCodesLogic at = new atStuAtndDaysSelCodesLogic();
		return at.getList(con,param,sa);
	}
}

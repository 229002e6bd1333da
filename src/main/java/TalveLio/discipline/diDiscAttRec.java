/*
 * getList builds a data link from the connection but returns a newly constructed PamsData without
 * reading anything into it.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class diDiscAttRec {

	public PamsData getList(Connection con, HashMap param,secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		return pd;
	}
}

/*
 * Hands the connection, parameter map and user context unchanged to a new trThaiGpaLogic and
 * returns the PamsData it builds, discarding the empty one created first.
 */
package TalveLio.grades;

import TalveLio.transcripts.trThaiGpaLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class grWebGpaLogic {
	public static PamsData getData(Connection con,HashMap param,secAdd sa){
		PamsData pd = new PamsData();
		trThaiGpaLogic gpaLogic = new trThaiGpaLogic();
		pd = gpaLogic.getData(con, param, sa);
		return pd;
	}
}

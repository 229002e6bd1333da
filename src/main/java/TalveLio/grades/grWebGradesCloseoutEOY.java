/*
 * Hands the connection, parameter map and user context unchanged to a new grGradesCloseoutEOYLogic
 * and returns its PamsData, replacing the empty one created first.
 */
package TalveLio.grades;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class grWebGradesCloseoutEOY {
	public static PamsData getData(Connection con,HashMap param,secAdd sa){
		PamsData pd = new PamsData();
		grGradesCloseoutEOYLogic gradeCloseoutLogic = new grGradesCloseoutEOYLogic();
		pd = gradeCloseoutLogic.getData(con, param, sa);
		return pd;
	}
}

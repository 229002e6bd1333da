/*
 * Routes a test score editor request by its mode parameter to grTestScoreEditorLoaderLogic and
 * returns the PamsData that the loader produces.
 */
package TalveLio.grades;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

public class grTestScoreEditorLogic
{
    /**
     * mode must be present, since equals() is called on it. load and roster both build the loader
     * with the security object, single builds it without, and any other mode returns an empty
     * PamsData.
     */
    public static PamsData testScoreEditorProcess(Connection con, HashMap param, secAdd sa){
        PamsData pd = new PamsData();

        String mode = (String) param.get("mode");

        if(mode.equals("load"))
        {
            pd = loadData(con, param, sa);
        }
        else if(mode.equals("roster"))
        {
            pd = loadData(con, param, sa);
        }
        else if(mode.equals("single"))
        {
            pd = loadSingle(con, param, sa);
        }

        return pd;

    }

    private static PamsData loadSingle(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        grTestScoreEditorLoaderLogic logic = new grTestScoreEditorLoaderLogic(con, param);
        pd = logic.getData();
        return pd;
    }

    private static PamsData loadData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        grTestScoreEditorLoaderLogic logic = new grTestScoreEditorLoaderLogic(con, param, sa);
        pd = logic.getData();
        return pd;
    }

}

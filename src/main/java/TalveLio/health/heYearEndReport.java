/*
 * Produces the Health Year End Summary grid on top of heBaseListReport, which runs the query setup
 * in its constructor. If gridColumns is null, the base class has already answered a selection-list
 * request and nothing more is done. Otherwise, each database row is extended with the extra health
 * fields, copied into a row vector in gridColumns order from stuRec, and the rows are stored on
 * result.
 */
package TalveLio.health;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

// ----------------------------------------------------------------------------
// Health year end summary report
public class heYearEndReport extends heBaseListReport
{
    private final String _VERSION = "07.31.12dt";
    private final String _TITLE = "Health Year End Summary";
    private final String _CLASS = heYearEndReport.class.getSimpleName();
    // -----------------------------------------------------------------
   
    // -----------------------------------------------------------------
    public heYearEndReport(Connection con, HashMap param, secAdd sa1)
    {
        
        super(con, param, sa1);
        if (null == gridColumns) {
            return; // selection list request: result already holds the list
        }
        super.getMetaData();
        ResultSet rs = super.getDBValues();
			try {
				while(rs.next())
				{
					super.addMoreFieldsForHealthTable(rs);
	                
					Vector row = new Vector();
	                // Column names are appended as they are read, so after a failure the message
	                // shows how far the loop got.
	                ErrorMessage = "Error getting columns in order -";
	                for (int i=0; i < gridColumns.length; i++)
	                {
	                    ErrorMessage += gridColumns[i].toString();
	                    row.add(stuRec.get(gridColumns[i]));
	                }
	                data.add(row);
				}
				result.set_ROWS(data);
			} catch (Exception e) { }
    }
    // -----------------------------------------------------------------
  
}

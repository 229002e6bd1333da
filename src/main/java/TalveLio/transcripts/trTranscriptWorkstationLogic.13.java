package TalveLio.transcripts;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class trTranscriptWorkstationLogic {

	//#############################################################################
	// Support Methods
	private static JTable pd2jt(PamsData pd, Vector widths) {
		// An empty table is returned, never null, if reading pd fails.
		JTable jt = new JTable();
		try {
			//Setup the JTable
			jt = new JTable(pd.get_ROWS(), pd.get_HEADER());
			if(widths != null && widths.size() > 0){
				int numCol = jt.getModel().getColumnCount();
				for(int i=0;i<numCol;i++){
					try{
						// A width list shorter than the column count makes get() throw for each
						// remaining column, which keeps its default width. Extra widths are
						// ignored.
						Object aWidth = widths.get(i);
						Integer theWidth = new Integer(0);
						if( aWidth instanceof Integer){
							theWidth = (Integer)aWidth;
						}else{
							// Non-Integer entries are parsed from their text, so "120" works.
							// Unparsable text skips only this column.
							theWidth = Integer.parseInt(widths.get(i).toString());
						}
						jt.getColumnModel().getColumn(i).setWidth(theWidth);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return jt;
	}
	private static JRTableModelDataSource jt2jtmds(JTable table) {
		return new JRTableModelDataSource(table.getModel());
	}
	private static void debugMap(HashMap map, secAdd sa){
		Set keySet = map.keySet();
		Iterator it = keySet.iterator();
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while(it.hasNext()){
			String nextKey = it.next().toString();
			Object nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = " + nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");	
	}
	private static String _Class(){
		return "trTranscriptWorkstationLogic";
	}

}

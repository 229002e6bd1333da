package TalveLio.sched;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scHomeroomLoaderLogic {
	final static String _EMPTY = "''";
	
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String specList = _EMPTY;
		Date asofDate = null;
		String sql = "";
		
		try {
			ResultSet rs = null;
			try {
				System.out.println("<SQL HomeroomList> " + sql);
				rs = dlink.executeQuery(sql, false);
				
				if (rs.last()) {
					//get the HEADER
					java.util.Vector headerV = new java.util.Vector(1,1);
					for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++) {
						String col = rs.getMetaData().getColumnName(colIndex);
						col = (col == null ? "" : col.trim());
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					
					rs.beforeFirst();			
					int numCol = rs.getMetaData().getColumnCount();
					
					//Loop thru recordset and add data to the
					//PD object.
					boolean use = true;
					while (rs.next()) {
						use = true;
						
						//perform addition selection logic here to determine if we should use the current row
						//for example if we wanted to totalize we'd have to collect groups
						//But for illustration we will include all rows in the return set
					
						//now create a new data vector and add it to pams data
						if (use) {
							java.util.Vector v = new java.util.Vector();
							for (int i=0; i<numCol; i++) {
								String st = rs.getString(i+1);
								st = (st == null ? "" : st.trim());
								v.add(st);
							}
							pd.addRow(v);
						}
					}
				}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;

		
	}
	
	
	public static PamsData updateList(Connection con, HashMap param, secAdd sa ){
		
		System.out.println("---------------updateList---------------");
		
		PamsData updateRows = null;
		int startPos = 4; //first four column are not editable
		int numCol = 10;
		String[] stspec = new String[numCol];
		String recnum = "";
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		//get the data to update
		try {
			updateRows = (PamsData)param.get("updatedata");
		} catch(Exception e) {
			System.out.println("<ERROR> Could not get the data to udpate:" + e.getMessage());
			e.printStackTrace();			
		}
			
		try {
		updateRows.beforeFirst();
		while (updateRows.next()) {
			for (int i = startPos; i<updateRows.getRow().size(); i++){
				// values are quoted into the SQL text, so single quotes are doubled
				if (i== (updateRows.getRow().size()-1))
					//grab the recnum
					recnum = updateRows.getRow().get(i).toString().replace("'", "''");
				else
					stspec[i - startPos] = updateRows.getRow().get(i).toString().replace("'", "''");
			}
			String sql = "update stu0001 set stspec0='"+stspec[0]+"',stspec1='"+stspec[1]+"',stspec2='"+stspec[2]+"',"
						+ "stspec3='"+stspec[3]+"',stspec4='"+stspec[4]+"',stspec5='"+stspec[5]+"',"
						+ "stspec6='"+stspec[6]+"',stspec7='"+stspec[7]+"',stspec8='"+stspec[8]+"',"
						+ "stspec9='"+stspec[9]+"' where recnum ='"+recnum+"'";
			
			System.out.println(sql);
			
			dlink.executeUpdate(sql, true);

		}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("---------------updateList---------------");
		
		return null;
	}
}

package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class grCustomTestScoreEditorLogic {
	private static boolean debug()
	{
		return false;
	}
	
	private static String sqlText(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		pd.set_HEADER(new Vector(Arrays.asList(new String[]{"header","results"})));
		
		String mode = formatData(param.get("mode"),"roster");
		if(sa == null) sa = new secAdd();
		if(debug()) debugMap(param,sa);
		
		try {
			if(mode.equals("roster") || mode.equals("tsbroster")){
				PamsData headerPD = loadHeader(dlink, param, sa);
				
		  		Vector rowV = new Vector();
		  			rowV.add(headerPD);
		  			rowV.add(loadData(dlink, param, sa, headerPD));
					pd.addRow(rowV);
			}else if(mode.equals("single")){
				PamsData headerPD = loadHeader(dlink, param, sa);
				
		  		Vector rowV = new Vector();
					rowV.add(headerPD);
					rowV.add(loadSingle(dlink, param, sa, headerPD));
				pd.addRow(rowV);
			}
			else if(mode.equals("getTestTypes")){
				pd = loadTestTypes(dlink, param, sa);
			}
			else if(mode.equals("getImportTypes")){
				pd = loadImportTypes(dlink, param, sa);
			}
			else if(mode.equals("getColumns")){
				pd = loadColumnData(dlink, param, sa);
			}
			else if(mode.equals("updateColumn")){
				Vector rowV = new Vector();
				PamsData results = saveColumnData(dlink, param, sa);
				rowV.add(new PamsData());
				rowV.add(results);
				pd.addRow(rowV);
			}
			else if(mode.equals("updateRow")){
				Vector rowV = new Vector();
				PamsData results = updateRowNodes(dlink, param, sa);
				if(results.getRowCount() > 0){
					rowV.add(new PamsData());
					rowV.add(results);
				}else{
					PamsData headerPD = loadHeader(dlink, param, sa);
					rowV.add(headerPD);
					rowV.add(loadData(dlink, param, sa, headerPD));
				}
				pd.addRow(rowV);
			}
			else if(mode.equals("deleteRow")){
				Vector rowV = new Vector();
				PamsData results = deleteRowNodes(dlink, param, sa);
				rowV.add(new PamsData());
				rowV.add(results);
				pd.addRow(rowV);
			}
			else if(mode.equals("updateDate")){
				Vector rowV = new Vector();
				PamsData results = updateRowDates(dlink, param, sa);
				if(results.getRowCount() > 0){
					rowV.add(new PamsData());
					rowV.add(results);
				}else{
					PamsData headerPD = loadHeader(dlink, param, sa);
					rowV.add(headerPD);
					rowV.add(loadData(dlink, param, sa, headerPD));
				}
				pd.addRow(rowV);
			}
		} 
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		
		return pd;
	}
	
	private static PamsData loadImportTypes(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		ResultSet rs = null;
		
		String country = sqlText(formatData(param.remove("country"), sa.getCountry()));
		String state = sqlText(formatData(param.remove("state"), sa.getState()));
		String district = sqlText(formatData(sa.getDistrict(), "").equals("900") ? formatData((String)param.get("district"), "") : formatData(sa.getDistrict(), ""));
 
		String sql = "select tiuuid as value, tilabel as label, tiversion as version, tidescription as descr, tttesttype as type " +
				"from testtype, testimportlayout where ttcountry = '" + country + "' and ttstate = '" + state + "' and " +
				"(ttdistrict = '900' or ttdistrict = '" + district + "') and ttcountry = ticountry and ttstate = tistate and " +
				"ttdistrict = tidistrict and ttuuid = titypeuuid and tiparentuuid = tiuuid " +
				"order by tilabel";

		try {
			if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"loadImportTypes = " + sql);
			rs = dlink.executeQuery(sql,false);
			
			if(rs.last()){
				
				Vector headerV = new Vector(1,1);
				for(int col = 1; col <= rs.getMetaData().getColumnCount(); col++){
					headerV.addElement( rs.getMetaData().getColumnName(col));
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				
				int numCol = rs.getMetaData().getColumnCount();
				while(rs.next()){
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						v.add(rs.getString(i + 1));
					}
					pd.addRow(v);
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} finally{
			try { rs.close();	} catch( Exception e) {}
		}
		return pd;
	}	
	
	private static PamsData loadTestTypes(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		ResultSet rs = null;
		
		String country = sqlText(formatData(param.remove("country"), sa.getCountry()));
		String state = sqlText(formatData(param.remove("state"), sa.getState()));
		String district = sqlText(formatData(sa.getDistrict(), "").equals("900") ? formatData((String)param.get("district"), "") : formatData(sa.getDistrict(), ""));
 
		String sql = "SELECT ttuuid as value, ttlabel as label, ttversion as version, ttdescription as descr, tttesttype as type from testtype" +
					" where ttcountry = '" + country + "' and ttstate = '" + state + "' and (ttdistrict = '900' or ttdistrict = '" + district + "')" +
					" order by ttlabel";

		try {
			if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"loadTestTypes = " + sql);
			rs = dlink.executeQuery(sql,false);
			
			if(rs.last()){
				
				Vector headerV = new Vector(1,1);
				for(int col = 1; col <= rs.getMetaData().getColumnCount(); col++){
					headerV.addElement( rs.getMetaData().getColumnName(col));
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				
				int numCol = rs.getMetaData().getColumnCount();
				while(rs.next()){
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						v.add(rs.getString(i + 1));
					}
					pd.addRow(v);
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} finally{
			try { rs.close();	} catch( Exception e) {}
		}
		return pd;
	}
	
	private static PamsData loadColumnData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		ResultSet rs = null;
		
		String country = sqlText(formatData(param.remove("country"), sa.getCountry()));
		String state = sqlText(formatData(param.remove("state"), sa.getState()));
		String district = sqlText(formatData(sa.getDistrict(), "").equals("900") ? formatData((String)param.get("district"), "") : formatData(sa.getDistrict(), ""));
		String typeuuid = StringUtil.formatCSV(formatData(param.remove("typeuuid"), ""));

		String sql = "SELECT tdlabel as value, tduuid as descr from testdefinition where " +
				"tdcountry = '" + country + "' and tdstate = '" + state + "' and " +
				"(tddistrict = '900' or tddistrict = '" + district + "') and " +
				"tdtypeuuid in (" + typeuuid + ") and tdlabelwidth > '0' " +
				"order by tdtypeuuid, tdparentuuid, tdfieldorder";

		try {
			if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"loadColumnData = " + sql);
			rs = dlink.executeQuery(sql,false);
			
			if(rs.last()){
				
				Vector headerV = new Vector(1,1);
				for(int col = 1; col <= rs.getMetaData().getColumnCount(); col++){
					headerV.addElement( rs.getMetaData().getColumnName(col));
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				
				int numCol = rs.getMetaData().getColumnCount();
				while(rs.next()){
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						v.add(rs.getString(i + 1));
					}
					pd.addRow(v);
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} finally{
			try { rs.close();	} catch( Exception e) {}
		}
		return pd;
	}
	
	private static PamsData saveColumnData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(new String[]{"uuid","error"})));
		
		String nodeUUID = formatData(param.get("uuid"), "");
		String cellValue = formatData(param.get("cellValue"), "");
		
		if(!cellValue.equals("") && nodeUUID.equals(""))
			pd = insertNode(dlink, param, sa);
		else if(!cellValue.equals("") && !nodeUUID.equals(""))
			pd = updateNode(dlink, param, sa);
		else if(cellValue.equals("") && !nodeUUID.equals(""))
			pd = deleteNode(dlink, param, sa);
		
		return pd;
	}
	
	private static PamsData insertNode(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(new String[]{"uuid","error"})));
		
		try {
			String typeUUID = sqlText(formatData(param.remove("typeuuid"), ""));
			String definitionUUID = sqlText(formatData(param.remove("definitionuuid"), ""));
			String uuid = UUID.randomUUID().toString();
			String country = sqlText(formatData(sa.getCountry(), ""));
			String state = sqlText(formatData(sa.getState(), ""));
			String district = sqlText(formatData(sa.getDistrict(), "").equals("900") ? formatData((String)param.get("district"), "") : formatData(sa.getDistrict(), ""));
			String sidno = sqlText(formatData(param.remove("sidno"), ""));
			String userName = sqlText(sa.getUserName());
			String sessionID = sqlText(sa.getSessionID());
			Object cellValue;
	    if(param.get("cellValue").getClass().toString().contains("LogicalDate")){
				cellValue = (Date)param.remove("cellValue");
				if(cellValue == null) cellValue = ""; 
				else{
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					cellValue = format.format(cellValue);	
				}
			} else{
				cellValue = sqlText(formatData(param.remove("cellValue"), ""));
			}
			Date testDate = (Date)param.remove("testDate");
			if(testDate == null) testDate = new Date();
			String oldCourse = sqlText(formatData(param.remove("oldCourse"), ""));
			String newCourse = sqlText(formatData(param.remove("newCourse"), ""));
			String oldSection = sqlText(formatData(param.remove("oldSection"), ""));
			String newSection = sqlText(formatData(param.remove("newSection"), ""));
			String course = newCourse.isEmpty() ? oldCourse : newCourse;
			String section = newSection.isEmpty() ? oldSection : newSection;
			
			if((!newCourse.isEmpty() && !oldCourse.isEmpty() && !newCourse.equals(oldCourse)) ||
					(!newSection.isEmpty() && !oldSection.isEmpty() && !newSection.equals(oldSection))){
				String selectSQL = "SELECT tscourse from testscore WHERE tscountry = '" + country + "' and tsstate = '" + state + "' and tsdistrict = '" + district + "' and " +
						" tstypeuuid = '" + typeUUID + "' and  tstestdate = '" + testDate + "' and tscourse = '" + newCourse + "' and tssection = '" + newSection + "' and " +
						"tssidno = '" + sidno + "'";
				if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"selectRow = " + selectSQL);
				miscLogFile.log(sa.getUserName(),_Class(),"selectRow = " + selectSQL);
				
				ResultSet rs;
				try{
					rs = dlink.executeQuery(selectSQL, false);
					if(rs.first()){
						Vector rowV = new Vector();
						rowV.add("");
						rowV.add("<NOBR>A test currently exists for this test date, course, and section." +
								"<br>You may select a different test date, course, or section for this test.</NOBR>");
						try {
							pd.addRow(rowV);
						} catch (Exception e) {
							miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
						}
						return pd;
					}
				}catch (Exception e) { }
			}
			
			String createSQL = "INSERT INTO testscore (" +
							" tscountry, tsstate, tsdistrict, tstypeuuid, tsdefinitionuuid, tsuuid, tssidno, " +
							"tsvalue, tstestdate, tscourse, tssection, tscreatewho, tscreateip, tscreatedate, " +
							"tschangewho, tschangeip, tschangedate" +
							" ) VALUES (" +
							" '" + country + "', '" + state + "', '" + district + "', '"+ typeUUID + "', '" + definitionUUID + "', '" + uuid + "', " +
							"'" + sidno + "', '" + cellValue + "', '" + testDate + "', '" + course + "', '" + section + "', " +
							"'" + userName + "', '" + sessionID + "', " +
							"(SELECT CURRENT_DATE), " +
							"'" + userName + "', '" + sessionID + "', (SELECT CURRENT_DATE)" +
							") returning tsuuid";
			if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"insertNode = " + createSQL);
			
			ResultSet rs = dlink.executeQuery(createSQL);
			if(rs.first()){
				Vector rowV = new Vector();
				rowV.add(rs.getString("tsuuid"));
				rowV.add("");
				try {
					pd.addRow(rowV);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
				}
				
				if(!newCourse.isEmpty() || !newSection.isEmpty()){
					String updateSQL = "UPDATE testscore set tscourse = '" + course + "', tssection = '" + section + "', " +
							"tschangewho = '" + userName + "', tschangeip = '" + sessionID + "'," +
							" tschangedate = (SELECT CURRENT_DATE) WHERE tscountry = '" + country + "' and tsstate = '" + state + "' and tsdistrict = '" + district + "' and " +
							" tstypeuuid = '" + typeUUID + "' and  tstestdate = '" + testDate + "' and tscourse = '" + oldCourse + "' and tssection = '" + oldSection + "' and " +
							"tssidno = '" + sidno + "'";
					if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"updateNode = " + updateSQL);
					dlink.execute(updateSQL);
				}
			}
			return pd;
		}catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			
			Vector rowV = new Vector();
			rowV.add("");
			rowV.add("e000639 " + _Class() + ".insertNode(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			} catch (Exception e1) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e1.getMessage(), e1.getStackTrace());
			}
			return pd;
		}
	}
	
}

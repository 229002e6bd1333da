package TalveLio.stumaster;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscProcessPD2JRTMDS;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;

import resource.ResourceManager;

public class stLetterUtil {
	private static String getJasperHTML(Connection con, PamsData pd, HashMap hm,secAdd sa){
		StringBuffer html = new StringBuffer("");
		Vector pdHead = pd.get_HEADER();
		Vector pdRow = pd.get_ROWS();
		// Only the header and row vectors are copied. The row vectors inside are still shared with
		// pd.
		Vector tempH = (Vector)pdHead.clone(); 
		Vector tempV = (Vector)pdRow.clone(); 
		PamsData tempPD = new PamsData(tempH,tempV);
		try{
			hm = hm == null ? new HashMap() : hm;
			ResourceManager rm = new ResourceManager();
			InputStream is = rm.getClass().getResourceAsStream("/jasper/blank99letter.jasper");
			tempPD = miscProcessPD2JRTMDS.processPD(tempPD);
			for(int r=0;r<tempPD.getRowCount();r++) {
				// Process history PamsData.
				try {
					// indexOf gives -1 when the column is absent, so row.get throws. Each block
					// swallows its own failure, and rows without that column are left as they are.
					int histIndx = tempPD.get_HEADER().indexOf("atHistoryTable");
					Vector row = tempPD.getRow(r); PamsData tmpPD = (PamsData)row.get(histIndx);
					row.set(histIndx, tmpPD);
				} catch (Exception ex) {}
				// Process current grades PamsData.
				try {
					int curGrdIndx = tempPD.get_HEADER().indexOf("CURGRADETABLE");
					Vector row = tempPD.getRow(r); PamsData tmp2PD = (PamsData)row.get(curGrdIndx);
					row.set(curGrdIndx, tmp2PD);
				} catch (Exception ex) {}
				// Process current attendance detail PamsData.
				try {
					int prdAtDetailIndx = tempPD.get_HEADER().indexOf("PRDATNDDETAIL");
					Vector row = tempPD.getRow(r); PamsData tmp2PD = (PamsData)row.get(prdAtDetailIndx);
					row.set(prdAtDetailIndx, tmp2PD); tmp2PD = null;
				} catch (Exception ex) {}
				// Process current attendance summary PamsData.
				try {
					int prdAtSummaryIndx = tempPD.get_HEADER().indexOf("PRDATNDSUMMARY");
					Vector row = tempPD.getRow(r); PamsData tmp2PD = (PamsData)row.get(prdAtSummaryIndx);
					row.set(prdAtSummaryIndx, tmp2PD); tmp2PD = null;
				} catch (Exception ex) {}
				// Process attendance summary PamsData.
				try {
					int summaryIndx = tempPD.get_HEADER().indexOf("atSummaryTable");
					Vector row = tempPD.getRow(r); PamsData tmp2PD = (PamsData)row.get(summaryIndx);
					row.set(summaryIndx, tmp2PD);
				} catch (Exception ex) {}
			}
			JasperPrint jasperPrint = JasperFillManager.fillReport(is, hm, new JRTableModelDataSource(new JTable(tempPD.get_ROWS(), tempPD.get_HEADER()).getModel()));
			JRHtmlExporter htmlExporter = new JRHtmlExporter();
			htmlExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			htmlExporter.setParameter(JRExporterParameter.OUTPUT_STRING_BUFFER, html);
			// Images are kept out of a directory and no spacer images are used, so the whole
			// letter lands in the string buffer.
			htmlExporter.setParameter(JRHtmlExporterParameter.IS_OUTPUT_IMAGES_TO_DIR, false);
			htmlExporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, false);
			htmlExporter.exportReport();
		}catch(Exception ex){ex.printStackTrace();}
		return html.toString();
	}
	/**
	 * Gets HTML from the Jasper Exporter based on the given row
	 * @param dlink
	 * @param header
	 * @param row
	 * @param hm
	 * @param sa
	 * @param printHeaders
	 * @return
	 */
	private static String getJasperRowHTML(PCLDataLink dlink, Vector header, Vector row, HashMap hm,secAdd sa, Vector printHeaders){
		StringBuffer html = new StringBuffer("");
		try{
			hm = hm == null ? new HashMap() : hm;
			ResourceManager rm = new ResourceManager();
			InputStream is = rm.getClass().getResourceAsStream("/jasper/blank99letter.jasper");
			PamsData pd = new PamsData();
			//push in the raw data in the order of the report print headers to keep 
			//formatting consistent
			Vector vectH = printHeaders != null ? (Vector)printHeaders.clone() : null;
			pd.set_HEADER(header);
			
			// Without printHeaders the data has a header but no rows, so the report is filled from
			// an empty source.
			if(vectH != null){
				pd.set_HEADER(vectH);
				// The report data works on a copy of the row vector, not the caller's.
				Vector vectC = (Vector)row.clone();
				pd.addRow(vectC);
			}

			pd = miscProcessPD2JRTMDS.processPD(pd);
			JasperPrint jasperPrint = JasperFillManager.fillReport(is, hm, new JRTableModelDataSource(new JTable(pd.get_ROWS(), pd.get_HEADER()).getModel()));
			JRHtmlExporter htmlExporter = new JRHtmlExporter();
			htmlExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			htmlExporter.setParameter(JRExporterParameter.OUTPUT_STRING_BUFFER, html);
			htmlExporter.setParameter(JRHtmlExporterParameter.IS_OUTPUT_IMAGES_TO_DIR, false);
			htmlExporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, false);
			htmlExporter.exportReport();
			pd = null;
			hm = null;
			htmlExporter = null;
			jasperPrint = null;
			rm = null;
			is = null;
		}catch(Exception ex){ex.printStackTrace();}
		return html.toString();
	}
	
	private static String getParentEmailTo(PCLDataLink dlink, HashMap param, HashMap recnumHM,boolean DEBUG,secAdd sa) throws Exception{
		Vector emailV = new Vector();
		String year = StringUtil.scrub((String)recnumHM.get("year"));
		String dist = StringUtil.scrub((String)recnumHM.get("district"));
		String sch = StringUtil.scrub((String)recnumHM.get("school"));
		String sidno = StringUtil.scrub((String)recnumHM.get("sidno"));
		String sql = "select stgemail,stmemail,stfemail from stu0001 where styear = ?"
						+" and stdistrict = ?"
						+" and stschool = ?"
						+" and stsidno = ?"; 
		try{
			PreparedStatement ps = dlink.prepareStatement(sql);
			ps.setString(1, year);
			ps.setString(2, dist);
			ps.setString(3, sch);
			ps.setString(4, sidno);
			ResultSet rs = ps.executeQuery();
			// Only the first matching student row is used. A failed query leaves the list empty.
			if(rs.next()){
				// String.valueOf turns a null column into the text "null", which the next line
				// maps back to "".
				String guardian = String.valueOf(rs.getString("stgemail")).trim();
				guardian = (guardian.equals("null") ? "" : guardian);
				String mother = String.valueOf(rs.getString("stmemail")).trim();
				mother = (mother.equals("null") ? "" : mother);
				String father = String.valueOf(rs.getString("stfemail")).trim();
				father = (father.equals("null") ? "" : father);
				
				if(!guardian.equals("")){emailV.addElement(guardian);}
				// Mother is added only if different from the guardian, and father only if
				// different from both, so each address appears once.
				if(!mother.equals("") && !guardian.equals(mother)){emailV.addElement(mother);}
				if(!father.equals("") && !(guardian.equals(father)) && !(mother.equals(father))){emailV.addElement(father);}
			}
		}catch(Exception e){e.printStackTrace();}
		String emails = "";
		for(int i=0;i<emailV.size();i++){emails+=(emailV.elementAt(i)+",");}
		
		// With no addresses, substring(0,-1) throws and is ignored, so the result stays "".
		try{emails = emails.substring(0,emails.length()-1);}catch(Exception e){}
		if(DEBUG){emailV = new Vector(Arrays.asList(new String[] {"support@pams.example"}));}
		return emails;
	}
	private static String getEmailTo(PCLDataLink dlink, HashMap param, HashMap recnumHM,boolean DEBUG,secAdd sa) throws Exception{
		String EmailList = "";
		// In debug mode every letter goes to the fixed support address, and no lookup runs.
		if(DEBUG){return "support@pams.example";}
		//If the "emailTo" field was given, we scrub that and set it as the email to
		//If "emailToParent" was given, we use the student's parent emails
		//Otherwise, we build the email list based on the appropriate personalinfo fields
		String year = StringUtil.scrub(recnumHM.get("year").toString());
		String dist = StringUtil.scrub(recnumHM.get("district").toString() );
		String sch = StringUtil.scrub(recnumHM.get("school").toString() );
		//If an emailTo field exists in the hashmap
		if(param.containsKey("emailTo")){EmailList = StringUtil.scrub((String)param.get("emailTo"));}
		//If an emailToParent setting has been passed in
		else if(param.containsKey("emailToParent")){
			EmailList = getParentEmailTo(dlink, param, recnumHM, DEBUG, sa);
		}else{
			// Only the first two characters of year are used, so a year beginning "24" queries
			// school year "2024". A year shorter than two characters throws out of this method.
			String schoolYr = "20" + year.substring(0, 2);
			String site = dist + sch;
			String QueryStr  = "SELECT DISTINCT pefirstname, "
							 + "pelastname, "
							 + "CASE WHEN peemailtype1 = '02' THEN peemail1 "
							 + "WHEN peemailtype2 = '02' THEN peemail2 "
							 + "WHEN peemailtype3 = '02' THEN peemail3 "
							 + "ELSE NULL "
							 + "END AS peemail "
							 + "FROM personalinfo "
							 + "WHERE (peleavedate IS NULL OR peleavedate >= current_date) "
							 + "AND recnum IN "
							 + "(SELECT DISTINCT ref "
							 + "FROM pesitpos "
							 + "WHERE schoolyr = ? "
							 + "AND (begindate IS NULL OR begindate <= current_date) "
							 + "AND (enddate IS NULL OR enddate >= current_date) "
							 + "AND obj='111' AND func IN ('2410','2420') "
							 + "and site = ?"
							 + ") ";
			System.out.println("[EmailList Query] "+QueryStr);
			try {
				Vector tmp = new Vector(1,1);
				PreparedStatement ps = dlink.prepareStatement(QueryStr);
				ps.setString(1, schoolYr);
				ps.setString(2, site);
				ResultSet rs = ps.executeQuery();
				if(rs !=null && rs.next()){
					do{
						String EmAddy = rs.getString("peemail");
						EmAddy = (EmAddy != null ? EmAddy.trim() : "");
						if(!EmAddy.equals("")) {tmp.add(EmAddy);}
					}while(rs.next());
				}
				// Vector.toString gives "[a, b]". Dropping the brackets leaves "a, b" (comma and
				// space), and an empty result becomes "".
				EmailList = tmp.toString();
				EmailList = EmailList.substring(1, EmailList.length() - 1);
			}catch(Exception e) {}
		}
		return EmailList;
	}
	private static void setEmailFrom(sendMessageLogic sml,HashMap param,secAdd sa){
		// The sender is changed only when emailFrom is present. Otherwise sml keeps its own
		// default.
		if(param.containsKey("emailFrom")){
			String emailFrom = (String)param.get("emailFrom");
			emailFrom = StringUtil.scrub(emailFrom);
			sml.setFromEmail(emailFrom);	
		}
	}
	
	public static void saveLetterLog(PCLDataLink dlink, PamsData pd, HashMap hm, secAdd sa) throws Exception{
		Vector header = pd.get_HEADER();
		miscLogFile.log(sa.getUserName(),getTitle(),"saveLetterLog start");
		for(int r=0;r<pd.getRowCount();r++) {
			try {
				// A failing row is logged, and the remaining rows are still saved.
				saveLetterLogRow(dlink,header,pd.getRow(r),sa,null);
			} catch (Exception ex) {
				ex.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"saveLetterLog",ex.getStackTrace());
			}
		}
		miscLogFile.log(sa.getUserName(),getTitle(),"saveLetterLog end");
	}
	/**
	 * Saves each entry of the row's logPD to the letterlog table
	 * @param dlink
	 * @param header
	 * @param row
	 * @param sa
	 * @param printHeaders
	 * @throws Exception 
	 */
	private static void saveLetterLogRow(PCLDataLink dlink, Vector header, Vector row, secAdd sa, Vector printHeaders) throws Exception{
		// A row without a logPD column throws out of this method, and saveLetterLog logs it and
		// moves on.
		PamsData logPD = (PamsData)row.get(header.indexOf("logPD"));
		// From here on, column lookups use the logPD header, not the outer one.
		header = logPD.get_HEADER();
		for(int r=0;r<logPD.getRowCount();r++) {
			Vector logRow = logPD.getRow(r);
			try{
				TreeMap dataTM = new TreeMap();
				dataTM.put("lldistrict", StringUtil.scrub(logRow.get(header.indexOf("lldistrict")).toString()));
				dataTM.put("llschool", StringUtil.scrub(logRow.get(header.indexOf("llschool")).toString()));
				dataTM.put("llyear", StringUtil.scrub(logRow.get(header.indexOf("llyear")).toString()));
				dataTM.put("llstate", StringUtil.scrub(logRow.get(header.indexOf("llstate")).toString()));
				dataTM.put("lllname", StringUtil.scrub(logRow.get(header.indexOf("lllname")).toString()));
				dataTM.put("llfname", StringUtil.scrub(logRow.get(header.indexOf("llfname")).toString()));
				dataTM.put("llmidname", StringUtil.scrub(logRow.get(header.indexOf("llmidname")).toString()));
				dataTM.put("llsuffix", StringUtil.scrub(logRow.get(header.indexOf("llsuffix")).toString()));
				dataTM.put("llsidno", StringUtil.scrub(logRow.get(header.indexOf("llsidno")).toString()));
				dataTM.put("lllettername", StringUtil.scrub(logRow.get(header.indexOf("lllettername")).toString()));
				dataTM.put("llarena", StringUtil.scrub(logRow.get(header.indexOf("llarena")).toString()));
				// The message is the rendered HTML of the outer row, built once for each log row.
				dataTM.put("llmessage", getJasperRowHTML(dlink,header,row,null,sa,printHeaders));
				dataTM.put("lllettersch", StringUtil.scrub(logRow.get(header.indexOf("lllettersch")).toString()));
				// These three are stored untyped, and setQueryData binds them by their runtime
				// type.
				dataTM.put("llcontrol",logRow.get(header.indexOf("llcontrol")));
				dataTM.put("llcourse",logRow.get(header.indexOf("llcourse")));
				dataTM.put("llmarkingprd",logRow.get(header.indexOf("llmarkingprd")));
				// An empty recnum makes this always an INSERT into letterlog.
				String updateQuery = getUpdateQuery(dataTM,"letterlog","",sa);
				PreparedStatement ps = dlink.prepareStatement(updateQuery);
				setQueryData(ps,dataTM,sa);
				ps.executeUpdate();
				dataTM= null;
				ps = null;
				updateQuery = null;
			}catch(Exception ex){ex.printStackTrace();miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"saveLetterLogRow",ex.getStackTrace());}
		}
	}
	private static String getUpdateQuery(TreeMap elementTM, String table,String recnum, secAdd sa){
		String query = "";
		try{
			// An empty or null recnum means INSERT. Otherwise the query is an UPDATE keyed on that
			// recnum.
			boolean isInsert = StringUtil.scrub(recnum).equals("");
			Vector sqlV = new Vector();
			sqlV.add("INSERT INTO " + table + " ( ");
			// Slot 1 holds the VALUES clause for inserts and stays empty for updates.
			sqlV.add(isInsert ? ") VALUES ( " : ""); 
			sqlV.add("UPDATE " + table + " SET ");
						
			String prefix = table.equals("letterlog") ? "ll" : "";

			if(isInsert){
				if(!elementTM.containsKey(prefix+"createwho")){elementTM.put(prefix+"createwho", sa.getUserName());}
				if(!elementTM.containsKey(prefix+"createtime")){elementTM.put(prefix+"createtime",new Timestamp(new Date().getTime()));}
				if(!elementTM.containsKey(prefix+"createip")){}
				
				//LetterLog specific datafields
				if(prefix.equals("ll")){
					// Letterlog inserts always get a fresh lldatetime, even if the caller supplied
					// one.
					elementTM.put(prefix+"datetime",new Timestamp(new Date().getTime()));
				}
			}else{
				elementTM.put(prefix+"changewho", sa.getUserName());
				elementTM.put(prefix+"changetime",new Timestamp(new Date().getTime()));
				elementTM.put(prefix+"changeip","");
			}
			
			// Keys come out of the TreeMap in sorted order, and setQueryData walks the same map in
			// the same order, so placeholder N here always lines up with binding N there. For keys
			// {a,b} this gives "INSERT INTO letterlog ( a,b) VALUES ( ?,?)".
			Iterator it = elementTM.keySet().iterator();
			while(it.hasNext()){
				String key = (String)it.next().toString();
				if(key.equals("recnum")){continue;}
				if(it.hasNext()) {
					sqlV.set(0, sqlV.get(0).toString() +key+",");
					if(isInsert){sqlV.set(1, sqlV.get(1).toString() + "?,");}
					else{sqlV.set(2, sqlV.get(2).toString() +key+"=?,");}
				}else{
					sqlV.set(0, sqlV.get(0).toString() +key);
					if(isInsert){sqlV.set(1, sqlV.get(1).toString() + "?");}
					else{sqlV.set(2, sqlV.get(2).toString() +key+"=?");}					
				}
			}

			if(isInsert){
				String elements = sqlV.get(0).toString();
				String values = sqlV.get(1).toString();

				// Trailing commas are stripped here as well, because the sorted last key can be
				// recnum, which the loop skips.
				elements = elements.endsWith(",") ? elements.substring(0,elements.length()-1) : elements;
				values = values.endsWith(",") ? values.substring(0,values.length()-1) : values;

				query = elements + values + ")";	
			}else{
				String values = sqlV.get(2).toString();
				values = values.endsWith(",") ? values.substring(0,values.length()-1) : values;
				query = values + " where recnum = '" + recnum + "'";
			}
		}catch(Exception e){e.printStackTrace();miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());}
		return query;
	}
	private static void setQueryData(PreparedStatement pstmt, TreeMap dataTM, secAdd sa){
		try{
			//Starting at index 1, iterate over the data and set the values in the PreparedStatement
			int count = 1;
			Iterator it = dataTM.keySet().iterator();
			// Binding order must match getUpdateQuery. Call this with the same map after
			// getUpdateQuery has added its audit keys, or the indexes shift.
			while(it.hasNext()) {
				String key = it.next().toString();
				Object data = dataTM.get(key);
				// recnum is skipped here exactly as in getUpdateQuery, so it never takes a
				// placeholder slot.
				if(key.equals("recnum")){continue;}
				
				if(data instanceof String){
					pstmt.setString(count,data == null ? null : (String)(data.toString()));
				}else if(data instanceof Timestamp){
					pstmt.setTimestamp(count,data == null ? null : (Timestamp)data);
				}else if(data instanceof Date){
					java.sql.Date date = new java.sql.Date(((Date)data).getTime());
					pstmt.setDate(count,date);
				}else if(data instanceof java.sql.Date){
					pstmt.setDate(count,data == null ? null : (java.sql.Date)data);
				}else if(data instanceof Boolean){
					pstmt.setBoolean(count,data == null ? null : (Boolean)data);
				}else if(data instanceof Integer){
					pstmt.setInt(count,data == null ? null : (Integer)data);
				}
				
				count++;
			}
		}catch(Exception e){e.printStackTrace();miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());}
	}
	private static Vector getAllTags(){
		// Tags are collected in this group order. Duplicates across groups are kept.
		Vector allTags = new Vector();
		allTags.addAll(getDemoTags());
		allTags.addAll(getSiteTags());
		allTags.addAll(getAtndTags());
		allTags.addAll(getDiscTags());
		allTags.addAll(getGradesTags());
		allTags.addAll(getSBLCRTITags());
		allTags.addAll(getOtherTags());
		allTags.addAll(getSubReportTags());
		allTags.addAll(getHRTags());
		return allTags;
	}
}

package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRow;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.transcriptWorkstationUtil;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class thaiTWLogic {
	
	private static String country = "";
	
	////////////////////////////////////////////////////////////////////
	
	public static ArrayList getTranscriptInfo(secAdd sa, PCLDataLink dlink, HashMap hm) {
		
		PamsData 	trTableData = new PamsData();
		String	sl				= "";
		String 	school		= "";
		String 	district	= "";
		ResultSet		rs				= null;
		Boolean noFinalZero		= false;
		String langType	= "";
		String transType = "";
		
		
		try {
			langType =  StringUtil.scrub((String)hm.get("langType"));
		} catch (Exception e) {langType = "";}
		
		
		try {
			country = StringUtil.scrub(sa.getCountry());
			if ( country.equals("") ) {
				country = StringUtil.scrub((String)hm.get("country"));
				if ( country.equals("") ) {
					country = "US";
				}
			}
		} catch (Exception e) {country = "US";}
		
		try{
			transType = hm.get("transType").toString();
		}
		catch(Exception e){
			transType = "";
		}
		
		try{
			noFinalZero = Boolean.valueOf(hm.get("noFinal").toString());
		}
		catch(Exception e){
			noFinalZero = false;
		}

		// quotes are doubled so the value cannot break out of the SQL literal
		try {
			district = hm.get("district").toString().replace("'", "''");
		} catch (Exception e){miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());}
		
		
		String yearRange[];
		if (!sa.getCountry().equalsIgnoreCase("TH"))
		{
			yearRange = getHighSchoolYears(dlink,hm,sa);
		}
		else
		{
			yearRange = new String[]{null,null,null,null,null,null,null};
		}
		if (DEBUG()) {
			miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> noFinalZero: " + noFinalZero);
		}
		
		
		try {
			school = hm.get("sidno").toString().replace("'", "''");
		} catch (Exception e){ miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());} 
		
		sl = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE  trdistrict='"+district+"' and trsidno = '" + school + "' "+"AND trschyear in ('"+yearRange[0]+"','"+yearRange[1]+"','"+yearRange[2]+"','"+yearRange[3]+"','"+yearRange[4]+"','"+yearRange[5]+"','"+yearRange[6]+"') "+" AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) or trdistrict='"+district+"'  and trsidno = '" + school + "' and (trgrade is null or trgrade='' or "+"to_number(trgrade,'99') >='09' and to_number(trgrade,'99') <='12')"+" OR trdistrict ='"+district+"' and trsidno ='" + school + "' and ((trcomm LIKE '%F%' OR trcomm LIKE '%P%') OR trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE " + "trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND ((trgrade is null or trgrade='' or to_number(trgrade,'99') = cogdfrom) OR cogdfrom >= 9) AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%') and (codistrict = '"+district+"' or codistrict is null or codistrict = ''))) " + "ORDER BY trcorlocal,trrecdate, trschyear,trrectype desc, trrecperiod,trcomm2 desc,recnum asc";

		
		if (sa.getCountry().equalsIgnoreCase("TH")) {
			sl = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE  trdistrict='"+district+"' and trsidno = '" + school + "' ";
			
			if (transType.contains("01 Primary") || transType.equals("01"))
			{
				sl += "AND trgrade in ('131', '132','133','141','142','143') ";
			}
			
			else if (transType.contains("02 Lower Secondary") || transType.equals("02"))
			{
				sl += "AND trgrade in ('151', '152','153') ";
			}
			
			else if (transType.contains("03 Upper Secondary") || transType.equals("03"))
			{
				sl += "AND trgrade in ('161','162','163') ";
			}
			
			else
			{
				sl += "AND trgrade in ('151', '152','153','161','162','163') ";
			}
			
			sl += " AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) or trdistrict='"+district+"'  and trsidno = '" + school + "' and (trgrade is null or trgrade='' or ";
			
			if (transType.contains("01 Primary") || transType.equals("01"))
			{
				sl += "to_number(trgrade,'999') >='131' and to_number(trgrade,'999') <='143')";
			}
			
			else if (transType.contains("02 Lower Secondary") || transType.equals("02"))
			{
				sl += "to_number(trgrade,'999') >='151' and to_number(trgrade,'999') <='153')";
			}
			
			else if (transType.contains("03 Upper Secondary") || transType.equals("03"))
			{
				sl += "to_number(trgrade,'999') >='161' and to_number(trgrade,'999') <='163')";
			}
			
			else
			{
				sl += "to_number(trgrade,'999') >='151' and to_number(trgrade,'999') <='163')";
			}
			
			sl += " OR trdistrict ='"+district+"' and trsidno ='" + school + "' and ((trcomm LIKE '%F%' OR trcomm LIKE '%P%') OR trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE ";
			
			sl += "trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND ";
			
			
			if (transType.contains("01 Primary") || transType.equals("01"))
			{
				sl += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 131 and cogdfrom <= 143)) ";	    
			}
			
			else if (transType.contains("02 Lower Secondary") || transType.equals("02"))
			{
				sl += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 151 and cogdfrom <= 153)) ";	    
			}
			
			else if (transType.contains("03 Upper Secondary") || transType.equals("03"))
			{
				sl += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 161 and cogdfrom <= 163)) ";	    
			}
			
			else
			{
				sl += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR cogdfrom >= 151) ";
			}	  
			
			sl += "AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%') and (codistrict = '"+district+"' or codistrict is null or codistrict = ''))) ";
						
			sl += "ORDER BY trcorlocal,trrecdate, trschyear,trrectype desc, trrecperiod,trcomm2 desc,recnum asc";
		}
		
		miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> QUERY: " + sl);
		
		try{
			rs = dlink.executeQuery(sl,false);
			
			
			if (rs.last()) {
				Vector headerV = new Vector(1,1);
				for (int a=1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					if (col == null) col = ""; else col = col.trim();
					headerV.addElement(col);
				}
				trTableData.set_HEADER(headerV);
				
				rs.beforeFirst();
				while (rs.next()) {
					Vector v = new Vector();
					int numCol = rs.getMetaData().getColumnCount();
					for (int i = 0; i < numCol; i++){
						String st = rs.getString(i+1);
						if (st == null) st = ""; else st = st.trim();
						v.add(st);
					}
					trTableData.addRow(v);
				}
			} //rs.last()
		} 
		catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());
		}
		
		try{
			rs.close();
		} catch (Exception e) {
			rs = null;
		}
		
		transcriptWorkstationUtil trUtil = new transcriptWorkstationUtil();
		trUtil.createRecordsFromTr(trTableData);
		ArrayList<transcriptRecord> trRecords = trUtil.getRecordArray();
		return trRecords;
	}
	
	////////////////////////////////////////////////////////////////////
	
	private static void errorCheck(secAdd sa, transcriptRow currRow, Vector transcript, int currIndex, PamsData rowRecords) {
		transcriptRow rowCompare;
		int PEcolumn = 22;
		if (currRow.isBlankCoRec()) {
			miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 1 ");
			currRow.setPE("1");
			try {
				rowRecords.getRow(currIndex).setElementAt("1", PEcolumn);
			} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace()); }
			
			try {
				boolean isError6 = false;
				if ( currRow.getSemOne()!= null ) {
					if ( currRow.getSemOne().getTrtotgpmis().length() < 1 ) {
						isError6 = true;
					}
				}
				if ( currRow.getSemTwo() != null ) {
					if ( currRow.getSemTwo().getTrtotgpmis().length() < 1 ) {
						isError6 = true;
					}
				}
				if ( currRow.getFinalRec() != null ) {
					if ( currRow.getFinalRec().getTrtotgpmis().length() < 1 ) {
						isError6 = true;
					}
				}
				if ( isError6 ) {
					rowRecords.getRow(currIndex).setElementAt("6", PEcolumn);
				}
			} catch (Exception e) { }
		} // if blank CO record
		
		for (int i = 0; i < transcript.size(); i++ ) {
			rowCompare = (transcriptRow)transcript.get(i);
			// if current transcript row is normal record and has blank credit field then set error 3
			if (currRow.isTrRec()) {
				if ((currRow.getCuE().length() == 0) || (currRow.getCuP().length() == 0)) {
					try {
						rowRecords.getRow(currIndex).setElementAt("3", PEcolumn);
					} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace()); }
				}
			}
			
			// if current course matches comparison course and is not current row then
			if (currRow.getCourseName().equals(rowCompare.getCourseName())) {
				if (i != currIndex) {
					if ((currRow.getS1Replaced() == false) && (rowCompare.getS1Replaced() == false)) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
						try {
							rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
						} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace()); }
						currRow.setPE("2");
					} else if ((currRow.getS2Replaced() == false) && (rowCompare.getS2Replaced() == false)) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
						try {
							rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
						} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace()); }
						currRow.setPE("2");
					} else if ((currRow.getFinalReplaced() == false) && (rowCompare.getFinalReplaced() == false)) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
						try {
							rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
						} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());}
						currRow.setPE("2");
					}
				} // end if
			} // end if course name equals
		} // end for
		
		// set error 5: 0.25 credits
		if (currRow.getCoRec() != null) {
			currRow.getCoRec().getCosemesters().equals("2");
			if ((currRow.getCuE().equals("0.25")) || (currRow.getCuP().equals("0.25"))) {
				try {
					rowRecords.getRow(currIndex).setElementAt("5", PEcolumn);
				} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace()); }
			}
		}
	} // end errorCheck
	
	////////////////////////////////////////////////////////////////////
	
	public static ArrayList getCurrGrades(secAdd sa, PCLDataLink dlink, HashMap hm) {
		PamsData 	grTableData 			= new PamsData();
		String 		district 					= "";
		ResultSet	rs								= null;
		String		year 							= "";
		String 		schoolList 				= "";
		String 		course 						= "";
		String		sidno							= "";
		String		section 					= "";
		String transType = "";
		boolean 	showCurrentGrades = true;
		boolean		showCurrentSched	= false;
		boolean	noFinalZero=false;
		
		try{
			showCurrentGrades 	= Boolean.valueOf(hm.get("showCurGrade").toString()).booleanValue();
		}catch (Exception e) { }
		
		// quotes are doubled so the values cannot break out of the SQL literals
		try {
			district = StringUtil.scrub((String)hm.get("district")).replace("'", "''");
		} catch (Exception e) { }
		
		try {
			year = StringUtil.scrub((String)hm.get("year")).replace("'", "''");
		} catch (Exception e) { year = "";}
		
		try {
			sidno 	= StringUtil.scrub((String)hm.get("sidno")).replace("'", "''");
		} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());}
		
		try{
			transType = hm.get("transType").toString();
		}
		catch(Exception e){
			transType = "";
		}
		

		
		try{	
			noFinalZero=Boolean.valueOf(hm.get("noFinal").toString()).booleanValue();
		} catch(Exception e){
			noFinalZero=false;
		}

		if (showCurrentGrades == false) return new ArrayList();
		
		String sql = "select * from grades where grdistrict = '"+district+"' and grsidno='"+sidno+"' and grschyear='"+year+"' and ( grrectype='S' or grrectype='F' )";
		sql +=" and grcorlocal = (select distinct cocorlocal from courses where grcorlocal";
		sql += " = cocorlocal and ((grgrade is null or grgrade='' or to_number(grgrade,'99') = cogdfrom) OR cogdfrom >= 9) and (cocomm like '%F%' or cocomm like '%P%') and (codistrict = '"+district+"' or codistrict is null or codistrict = ''))";
		sql +=" or grdistrict = '"+district+"' and grsidno = '"+sidno+"' and grschyear ='"+year+"' and (grrectype ='S' or grrectype ='F')";
		sql +=" and grcorlocal = (select distinct cocorlocal from courses where (codistrict = '"+district+"' or codistrict is null or codistrict = '') and grcorlocal";
		sql +=" = cocorlocal and ((cogdfrom >='09' and cogdfrom <='12') or cogdfrom ='40') and to_number(grgrade,'00') >= 9)";
		// orderby
		sql += " order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";
		
		if (sa.getCountry().equalsIgnoreCase("TH")) {
			sql = "select * from grades where grdistrict = '"+district+"' and grsidno='"+sidno+"' and grschyear='"+year+"' and ( grrectype='S' or grrectype='F' ) ";
			sql += "and grcorlocal = (select distinct cocorlocal from courses where grcorlocal = cocorlocal ";
			
			if (transType.contains("01 Primary") || transType.equals("01"))
			{
				sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('131', '132','133','141','142','143')) ";
			}
			
			else if (transType.contains("02 Lower Secondary") || transType.equals("02"))
			{
				sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('151', '152','153')) ";
			}
			
			else if (transType.contains("03 Upper Secondary") || transType.equals("03"))
			{
				sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('161','162','163')) ";
			}
			
			else
			{
				sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('151', '152','153','161','162','163')) ";
			}
			
			sql += "and (cocomm like '%F%' or cocomm like '%P%') and (codistrict = '"+district+"' or codistrict is null or codistrict = '')) ";
			
			sql +="or grdistrict = '"+district+"' and grsidno = '"+sidno+"' and grschyear ='"+year+"' and (grrectype ='S' or grrectype ='F') ";
			sql +="and grcorlocal = (select distinct cocorlocal from courses where (codistrict = '"+district+"' or codistrict is null or codistrict = '') ";
			sql += "and grcorlocal = cocorlocal ";

			if (transType.contains("01 Primary") || transType.equals("01"))
			{
				sql += "and (cogdfrom >='131' and cogdfrom <='143') and to_number(grgrade,'000') >= 131) ";
			}
			
			else if (transType.contains("02 Lower Secondary") || transType.equals("02"))
			{
				sql += "and (cogdfrom >='151' and cogdfrom <='153') and to_number(grgrade,'000') >= 151) ";
			}
			
			else if (transType.contains("03 Upper Secondary") || transType.equals("03"))
			{
				sql += "and (cogdfrom >='161' and cogdfrom <='163') and to_number(grgrade,'000') >= 161) ";	    
			}
			
			else 
			{
				sql += "and (cogdfrom >='151' and cogdfrom <='163') and to_number(grgrade,'000') >= 151) ";
			}
			
		
			// orderby
			sql += "order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";	  
		}
		
		miscLogFile.log(sa.getUserName(), _Class(), "<GRADES INFO QUERY>" + sql);
		
		try{
			rs = dlink.executeQuery(sql,false);
			
			if (rs.last()) {
				Vector headerV = new Vector(1,1);
				for (int a=1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					if (col == null) col = ""; else col = col.trim();
					headerV.addElement(col);
				}
				grTableData.set_HEADER(headerV);
				
				rs.beforeFirst();
				while (rs.next()) {
					Vector v = new Vector();
					int numCol = rs.getMetaData().getColumnCount();
					for (int i = 0; i < numCol; i++){
						String st = rs.getString(i+1);
						if (st == null) st = ""; else st = st.trim();
						v.add(st);
					}
					
					grTableData.addRow(v);
				}
			}// if last
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());
		}
		
		try{
			rs.close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());
		}
		
		transcriptWorkstationUtil trUtil = new transcriptWorkstationUtil();
		trUtil.createRecordsFromGr(grTableData);
		ArrayList<transcriptRecord> grRecords = trUtil.getRecordArray();
		
		return grRecords;
	}
}

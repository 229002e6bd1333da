/*
 * Builds a separation list for one district. It reads filter values from the parameter map and
 * assembles a SELECT over personalinfo joined to pesitpos. Each value bound to a placeholder is
 * collected in sqlParams in the same order its ? appears. Each result row becomes an eight-value
 * row in a PamsData whose header comes from getHeaders. Object and reason codes are expanded to
 * their full text by matching against lists read through manReader. Errors are logged, and
 * whatever was filled in is still returned.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class peSeparationListLogic {

	public static PamsData getData(Connection con, HashMap param, secAdd security){
		//Setup
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pamsData = new PamsData();
		SimpleDateFormat sdf1 = new SimpleDateFormat ("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat ("MM/dd/yyyy");
		String emptyQuoted = "''";
		String district = "";			//logged in user's district
		String schools = ""; 			//School selected by user
		String schoolList = emptyQuoted;
		String reason = emptyQuoted;	//Separation Reason
		String objectList = emptyQuoted;
		String functionList = emptyQuoted;
		String show = "empID";
		String functionCode = "";
		String objectCode = "";
		Vector sqlParams = new Vector();	//Values bound to the query placeholders, in order
		Vector schoolIds = new Vector();
		
		Date fromDate= null;
		Date toDate = null;
		
		manReader mr = new manReader();
		Vector categoryV = mr.getVector("pep_object_desc");	
		//Separation Reasons
		Vector reasonV = mr.getVector("per_separation");
		
		//Use the Param HashMap
		try{district = StringUtil.scrub((String)param.get("district"));}catch(Exception e){district=security.getDistrict();}
		try{schoolList = StringUtil.scrub((String)param.get("school"));}catch(Exception e){schoolList=emptyQuoted;}
		// A missing date, or a value of the wrong type, falls back to the current date, so an
		// unfiltered call covers only today.
		try{fromDate = (Date)param.get("fromDate");}catch(Exception e){fromDate = new Date();}
		if (fromDate == null){fromDate = new Date();}
		try{toDate = (Date)param.get("toDate");}catch(Exception e){toDate = new Date();}
		if (toDate == null){toDate = new Date();}
		// The reason and object lists go through formatCSV and are placed directly into the SQL
		// text, while schools and object/function pairs are bound as parameters.
		try{reason = StringUtil.formatCSV((String)param.get("sepReason"));}catch(Exception e){reason=emptyQuoted;}
		try{objectList = StringUtil.formatCSV((String)param.get("object"));}catch(Exception e){objectList=emptyQuoted;}
		try{functionList = StringUtil.scrub((String)param.get("function"));}catch(Exception e){functionList="";}
		try{show = StringUtil.scrub((String)param.get("show"));}catch(Exception e){show="empID";}

		

		pamsData.set_HEADER(getHeaders());

		//Schools are passed as a string of ids separated by ','  
		//-- Must format to be accepted by DB
		//Get the tokenizer
		if (!schoolList.equals(emptyQuoted)){
			StringTokenizer tokenizer = new StringTokenizer(schoolList,",");

			int len = tokenizer.countTokens();
			String schoolName;

			for (int i=0;i<len ;i++ ) {
				schoolName = tokenizer.nextToken();
				if ((schoolName.isEmpty())||(schoolName==null))  {schoolName ="";}
				else {schoolName=schoolName.trim();}
				if (!schoolName.equals("") && !schoolName.equals(emptyQuoted)) {
					schools+= "?,";
					schoolIds.add(district + schoolName);
				}
			}
			//Remove that last ','
			if (schools.endsWith(",")){
				schools = schools.substring(0,schools.length()-1);
			}
		}

		//Base SQL Statement 
		String sql = "SELECT DISTINCT pesid, pessn, pelastname, pefirstname, pehiredate, peleavedate, peleavereason, peleavecomment, obj " +
					 "FROM personalinfo, pesitpos " +
					 "WHERE personalinfo.recnum = pesitpos.ref " +
					 "AND pedistrict = ? ";
		// Parameters must be added in the same order as their ? marks: district, the two dates,
		// school ids, then object/function pairs.
		sqlParams.add(district);
		
		//Date Range
		sql+="AND peleavedate >= ? " +
			 "AND peleavedate <= ? ";
		// Both dates are bound as yyyy-MM-dd strings, and both ends of the range are inclusive.
		sqlParams.add(sdf1.format(fromDate));
		sqlParams.add(sdf1.format(toDate));
		
		//School Selection
		if (!schools.equals("")){
			sql+="AND site IN (" + schools + ") ";
			sqlParams.addAll(schoolIds);
		}
		
		//Separation Reason
		if (!reason.equals(emptyQuoted)){
			sql+="AND peleavereason IN (" + reason + ") ";
		}
		
		//Object, Function Code
		if (!objectList.equals(emptyQuoted) || !functionList.equals("")){
			// Without a function list only the object list filters; once a function list is given,
			// the object list is ignored.
			if (functionList.equals("")){sql+="AND obj IN (" + objectList + ") ";}
			else{   //Format: 3-char object + 4-char function per entry, entries separated by ','
					// For "1002100,2003200" the first pair is obj "100" and func "2100".
					// substring(8) skips those seven characters and the comma, leaving "2003200",
					// which gives obj "200" and func "3200". The clause then reads ((obj = ? AND
					// func = ?) OR (obj = ? AND func = ?)).
					String obj = functionList.substring(0,3);
					String func = functionList.substring(3,7);
					
					sql+="AND ((obj = ? AND func = ?) ";
					sqlParams.add(obj);
					sqlParams.add(func);
					
					
					try {
						if (functionList.contains(",")) {
							
						//Move past the first occurrence
						functionList = functionList.substring(8);
						
						//Begin generating more OR statements if more object, function combos
						StringTokenizer functionTokenizer = new StringTokenizer(functionList,",");
						
						
						while (functionTokenizer.hasMoreTokens()) {
							
							//Same Method as before
							obj = functionTokenizer.nextToken();
							String tempObj = obj.substring(0,3);
							
							// Later entries take everything after the first three characters as
							// func, not exactly four.
							func = obj.substring(3);
							
							sql+="OR (obj = ? AND func = ?) ";
							sqlParams.add(tempObj);
							sqlParams.add(func);
							
						}
						}
						
					} catch (Exception e) {
						// A failure here is logged, and the pairs added before it stay in the
						// query.
						miscLogFile.logStackTrace("", " <peSeparationListLogic> ", "Error in StringTokenizer of functionlist", e.getStackTrace());
					}
					
					
					// Closes the parenthesis opened with the first pair, so the ORs stay grouped
					// inside the AND chain.
					sql+=") ";
			}
		}
		
		//Order By...
		sql+="ORDER BY pehiredate, pelastname, pefirstname, obj";
		
		//Get the ResultSet
		ResultSet resultSet = null;
		PreparedStatement ps = null;
		try{
			// A scroll-insensitive cursor is needed for the last() and beforeFirst() calls below.
			ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i=0;i<sqlParams.size();i++){
				ps.setString(i+1, (String)sqlParams.elementAt(i));
			}
			resultSet = ps.executeQuery();
			// last() returns false on an empty result, which skips the loop. Otherwise
			// beforeFirst() rewinds so that next() starts at the first row.
			if (resultSet.last()){
				resultSet.beforeFirst();
				while (resultSet.next()){
					Vector row = new Vector(1,1);
					
					//Used to find CoE Definition
					String object = StringUtil.scrub(resultSet.getString("obj"));
					
					//Used to find Sep. Reason Definition
					String sepreason = StringUtil.scrub(resultSet.getString("peleavereason"));

					// The first column is pesid only when show is exactly "empID"; any other value
					// shows pessn.
					if (show.equals("empID")){row.add(StringUtil.scrub(resultSet.getString("pesid")));}
					else{row.add(StringUtil.scrub(resultSet.getString("pessn")));}

					row.add(StringUtil.scrub(resultSet.getString("pelastname")));
					row.add(StringUtil.scrub(resultSet.getString("pefirstname")));
					row.add(StringUtil.scrub(resultSet.getString("pehiredate")));
					row.add(StringUtil.scrub(resultSet.getString("peleavedate")));
					
					//Get Category of Employment definition
					if (!object.equals("")){
					
						//Search Categories
						boolean found = false;
						// The code is each entry's text before its first space, and the first
						// match wins. The whole entry, code included, becomes the column value. An
						// unmatched or empty code adds "", so every row keeps eight values.
						for (int i=0;i<categoryV.size();i++){
							String temp = categoryV.elementAt(i).toString();
							
							//There may be an issue if there are no spaces between text
							temp = temp.substring(0,temp.indexOf(" "));
							if (temp.equals(object)) {
								row.add(categoryV.elementAt(i).toString());
								
								found = true;
								break;  //leave the loop if item is found
							}
						}	
						//Means object code was not found
						if (!found) {row.add("");}
					}else{//object code in row is empty
						row.add("");
					}
					
					//Get Separation Reason definition
					if (!sepreason.equals("")){
						
						//Search Reasons
						boolean found=false;
						// Same lookup as for the object code, run against the per_separation list.
						for (int i=0;i<reasonV.size();i++){
							String temp = reasonV.elementAt(i).toString();
							
							//There may be an issue if there are no spaces between text
							temp = temp.substring(0,temp.indexOf(" "));
							if (temp.equals(sepreason)) {
								row.add(reasonV.elementAt(i).toString());
								
								found = true;
								break;  //leave the loop if item is found
							}
						}
						
						//If Separation Reason not found
						if (!found) {row.add("");}
						
					}else{
						row.add("");
					}
					
					row.add(StringUtil.scrub(resultSet.getString("peleavecomment")));

					pamsData.addRow(row);
				}
			}
		}catch(Exception e){
			// Any error while querying or reading ends the loop, and rows added before it remain
			// in the returned data.
			miscLogFile.logStackTrace("", " <peSeparationListLogic> ", " Error in resultSet. ", e.getStackTrace());
		}finally{
			// Each close is guarded separately, so a failure closing the result set still lets the
			// statement close.
			try{if (resultSet != null) resultSet.close();}catch(Exception e){}
			try{if (ps != null) ps.close();}catch(Exception e){}
		}
		return pamsData;
	}
	private static Vector getHeaders(){
		// Eight names, one for each value added to a row, in the same order.
		Vector headerV = new Vector();
		headerV.add("empid");
		headerV.add("pelastname");
		headerV.add("pdfirstname");
		headerV.add("pehiredate");
		headerV.add("peleavedate");
		headerV.add("type");
		headerV.add("code");
		headerV.add("definition");

		return headerV;
	}

}

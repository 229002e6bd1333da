/*
 * Loads and saves per-student vocational area codes for one year and district. getList joins the
 * student table to the vocational table and keeps, for each student, the newest vocational record
 * not later than the chosen year. It can narrow students to those an isInCodeStore lookup accepts
 * for a SPEC code list, and returns ten string columns with matching headers. updateList takes
 * edited rows in that same layout and carries a record from an earlier year forward into a new row
 * when needed. It then updates or inserts the record with two-letter type codes and audit fields,
 * and both methods build SQL by concatenation, escaping free values through quoteSql.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stVocationalLoaderLogic {
	
	// Class variables
	static final String _EMPTY = "''";
	/**
	 * CLASS and VERSION are concatenated by updateList into the vocreateversion and
	 * vochangeversion audit columns.
	 */
	static final String CLASS = "stVocationalLoader ";
	static final String VERSION = " 01.21.2015BES";

/**
 * Get the data
 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		isInCodeStore inSpec = null;
		
		String year = _EMPTY;
		String district = _EMPTY;
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String specList = _EMPTY;
		Date asofDate = null;
		
		try {
			year = param.get("year").toString();
		} catch (Exception e) {
			System.out.println("stVocationalLoader.getList() Error: no year");
			return null;
		}

		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			System.out.println("stVocationalLoader.getList() Error: no district");
			return null;
		}

		try {
			// School is required here: unlike grades below, a failure reading or formatting it
			// aborts the load.
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			System.out.println("stVocationalLoader.getList() Error: no school");
			return null;
		}
		
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grades"));
		} catch (Exception e) {
			System.out.println("stVocationalLoader.getList() Warning: no grades");
		}
		
		try {
			// A value that is not a Date makes the cast throw, leaving asofDate null so no
			// enrollment-date filter is applied.
			asofDate = (Date) param.get("asofdate");
		} catch (Exception e) {
			System.out.println("stVocationalLoader.getList() Warning: no asofDate");
		}
		
		try {
			specList = StringUtil.formatCSV((String) param.get("spec"));
		} catch (Exception e) {
			specList = _EMPTY;
		}
		
		/* Get all students from the selected school / district */
		String getsql = "SELECT distinct on (stdistrict, stschool, stuname, stsidno)" +
		" vocational.recnum, COALESCE(stlname, ' ')||' '||COALESCE(stfname,' ')||' '||COALESCE(stmidname,' ') as stuname," +
		" stsidno, stdistrict, stschool, stgrade, voyear, vovoarea1, vovoarea2, vovoarea3, vovoarea4" +
		" FROM stu0001 left outer join vocational on (stsidno = vosidno and voyear <= '" + quoteSql(year) + "')" +
		" WHERE styear = '" + quoteSql(year) + "' AND " +
		"stdistrict = '" + quoteSql(district) + "' ";
		
		if(!schoolList.equals(_EMPTY)) {
			getsql = getsql + "AND stschool IN (" + schoolList + ") ";
		}
		
		if(!gradeList.equals(_EMPTY)) {
			getsql = getsql + "AND stgrade IN (" + gradeList + ") ";
		}
		
		// Keeps students enrolled on the as-of date: entry date missing or on or before it, and
		// leave date missing or on or after it.
		if(asofDate != null) {
			getsql = getsql + "AND ((stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "') " +
			"AND (stedate IS NULL OR stedate <='" + sdf.format(asofDate) + "')) ";
		}
		
		getsql = getsql + "ORDER BY stdistrict, stschool, stuname, stsidno, voyear desc";
		
		miscLogFile.log("", " <SQL> VocationalFastLoader::getList ", getsql);
		
		try {
			 ResultSet rs = null;
			 rs = dlink.executeQuery(getsql, false); 	
		     
		     Vector dataV = new Vector();
		     
		     try{
		    	 // first() doubles as an emptiness test; with no rows both passes are skipped and
		    	 // an empty row set is still returned with headers.
		    	 if(rs.first()) {
		    		 
		    		 // Get list of sidnos
		    		 rs.beforeFirst();
		    		 String sidnoS = "";
		    		 
		    		 // This first pass only gathers every student id into one comma-joined list,
		    		 // so the code store can be built once for the whole result before the second
		    		 // pass needs it.
		    		 while(rs.next()) {
		    			 String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
		    			 sidnoS = sidnoS + sidno + ",";
		    		 }
		    		 
		    		 // Clean up last character
		    		 if(sidnoS.length() >= 0) {
		    			 // Drops the trailing comma, so "A1,B2," becomes "A1,B2".
		    			 sidnoS = sidnoS.substring(0, sidnoS.length() - 1);
		    		 }
		    		
		    		 // Initialize the specs
		    		 inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnoS);
		    		 
		    		 // Go to start
		    		 rs.beforeFirst();
		    		 
					 while(rs.next()) {
						 boolean use = true;
						 
						 // Check the special classes
						 String sidno = String.valueOf(rs.getString("stsidno")).trim();
						 if(sidno.equals("null")) { sidno = ""; }
						 
						 if(!specList.equals(_EMPTY)) {
							 // Rows whose student id the code store rejects are dropped.
							 if(!inSpec.isInCodeStore(sidno)) { use = false; }
						 }
						 
						 if(use) {	
						
							 String dist = String.valueOf(rs.getString("stdistrict")).trim();
							 if(dist.equals("null")) { dist = ""; }
							 
							 String school = String.valueOf(rs.getString("stschool")).trim();
							 if(school.equals("null")) { school = ""; }
							 
							 String stuname = String.valueOf(rs.getString("stuname")).trim();
							 if(stuname.equals("null")) { stuname = ""; }
							 
							 String grade = String.valueOf(rs.getString("stgrade")).trim();
							 if(grade.equals("null")) { grade = ""; }
							 
							 String voa1 = String.valueOf(rs.getString("vovoarea1")).trim();
							 if(voa1.equals("null")) { voa1 = ""; }
							 
							 String voa2 = String.valueOf(rs.getString("vovoarea2")).trim();
							 if(voa2.equals("null")) { voa2 = ""; }
							 
							 String voa3 = String.valueOf(rs.getString("vovoarea3")).trim();
							 if(voa3.equals("null")) { voa3 = ""; }
							 
							 String voa4 = String.valueOf(rs.getString("vovoarea4")).trim();
							 if(voa4.equals("null")) { voa4 = ""; }
							 
							 String vorecnum = String.valueOf(rs.getString("recnum")).trim();
							 if(vorecnum.equals("null")) { vorecnum = ""; }

							 // Column order here must match headerV below and the layout
							 // updateList expects, where recnum is searched for from index 5 on.
							 Vector rowV = new Vector();
							 
							 rowV.addElement(dist);
							 rowV.addElement(school);
							 rowV.addElement(stuname);
							 rowV.addElement(sidno);
							 rowV.addElement(grade);
							 rowV.addElement(voa1);
							 rowV.addElement(voa2);
							 rowV.addElement(voa3);
							 rowV.addElement(voa4);
							 rowV.addElement(vorecnum);
							 
							 dataV.add(rowV);
						 }
					 }
		    	 }
		    	 
		    	 System.out.println("rowCount is " + dataV.size());
		    	 
		     } catch(Exception e) {
		    	 System.out.println("error getting data: " + e.toString());
		    	 e.printStackTrace();
		     }
		     // Rows are set even when the inner loop failed partway, so the caller receives
		     // whatever rows were collected.
		     pd.set_ROWS(dataV);
		     
			 // Header names follow the same ten-column order as each row vector.
			 Vector headerV = new Vector(1, 1);
			 headerV.add("stdistrict");
			 headerV.add("stschool");
			 headerV.add("stuname");
			 headerV.add("stsidno");
			 headerV.add("stgrade");
			 headerV.add("vovoarea1");
			 headerV.add("vovoarea2");
			 headerV.add("vovoarea3");
			 headerV.add("vovoarea4");
			 headerV.add("recnum");
			 pd.set_HEADER(headerV);
			 
			 } catch (Exception e) {
				 System.out.println("error with query: " + e.toString());
			 }
			
		return pd;
	}
	

/**
 * Update the table
 */
	  public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
		  System.out.println("  --- UPDATE LIST -----");
		  
		  String exceptionError = "";
		  PamsData updateRows = null;
		  PCLDataLink dlink = new PCLDataLink(con);
		  // The recnum search skips the first five columns; getList places recnum at index 9.
		  int startPos = 5;
		  
		  String year = "";
		  String district = _EMPTY;
		  String school = _EMPTY;
		  String sidno = _EMPTY;
		  String recnum = _EMPTY;
		  
		  // Get the current date / time
		  Date tdate = new Date();
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		  SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
		  String strDate = sdf.format(tdate);
		  String strTime = hf.format(tdate);
		  
		  String user = sa.getUserName();
		  String voWho = user;
		  String voChangeWho = user;
		  // Create and change stamps share one value taken when the call starts, so every row
		  // saved in one call gets the same timestamp.
		  String voCreateDate = strDate + " " + strTime;
		  String voChangeDate = strDate + " " + strTime;
		  String voCreateVersion = getVoClass() + getVersion().toString();
		  String voChangeVersion = getVoClass() + getVersion().toString();
		  String voarea1 = _EMPTY;
		  String voarea2 = _EMPTY;
		  String voarea3 = _EMPTY;
		  String voarea4 = _EMPTY;
		  String votype1 = _EMPTY;
		  String votype2 = _EMPTY;
		  String votype3 = _EMPTY;
		  String votype4 = _EMPTY;
		  
		  // Get the year
		  try {
				 year = param.get("year").toString();
			 } catch (Exception e) {
				  System.out.println("stVocationalLoader.getList() Error: no year"); 
				  return null;
			 }	
		  
		  // Get the district
		  try {
				district = param.get("district").toString();
			 } catch (Exception e) {
				  System.out.println("stVocationalLoader.getList() Error: no district"); 
				  return null;
			 }	
		  
		  // Get the school
		  try {
				school = param.get("school").toString();
			 } catch (Exception e) {
				  System.out.println("stVocationalLoader.getList() Error: no school"); 
				  return null;
			 }	
		  
		  // Get the data
		  try {
				 updateRows = (PamsData) param.get("updatedata");
		  } catch (Exception e) {
			  System.out.println("<ERROR> Could not get the data to update:" + e.getMessage());
			  e.printStackTrace();
		  }
		
		int recnumcol = -1;
		
		// Find the recnum position
		try {
			// If several columns are named recnum, the last one found wins.
			for(int i = startPos; i < updateRows.getHeaderCount();i++) {
				if(updateRows.getColumnName(i).trim().equals("recnum")) {
					recnumcol = i;
				}
			}
		} catch(Exception e) {e.printStackTrace();}
		
		// Update the table
		try{ 
			 String uSql = "";
			 updateRows.beforeFirst();

			 // Updating each row
			 while(updateRows.next()){
				 sidno = updateRows.getString("stsidno");
				 
				 recnum = updateRows.getRow().get(recnumcol).toString();
				 
				 // Looks up the referenced record to learn which year it belongs to.
				 String vocYearSql = "select * from vocational where recnum = '" + quoteSql(recnum) + "'";
				 try {
					 ResultSet vocYearRs = dlink.executeQuery(vocYearSql);
					 if(vocYearRs.first()) {
						 String vocyear = StringUtil.scrub(vocYearRs.getString("voyear"));
						 // When the record belongs to another year, every column except recnum is
						 // copied into a new row with voyear set to the selected year. recnum is
						 // then switched to the new row's key, so the update below changes the
						 // copy and leaves the older year's record as it was. For example, a
						 // previous-year record edited under the current year yields a new
						 // current-year record holding the edits.
						 if(!year.equals(vocyear)) {
							 // save existing data to a new record , update new record with new voyear
							 String insert = "insert into vocational (";
							 String values = ") VALUES (";
							 for(int a = 1 ; a <= vocYearRs.getMetaData().getColumnCount();a++) {
								 String element = vocYearRs.getMetaData().getColumnName(a);
								 String data =  vocYearRs.getString(a);
								 // recnum is left out so the database assigns a new key, which the
								 // RETURNING clause hands back.
								 if(!element.equals("recnum")) {
									if(element.equals("voyear")) {
										data=year;
									}
									 insert += element + ",";
									 values += prepSql(data) + ",";
								 }
								 
							 }
							 insert = insert.substring(0, insert.length()-1);
							 values = values.substring(0, values.length()-1);
							 String insertSql = insert + values + ") returning recnum";
							 ResultSet insertRs = dlink.executeQuery(insertSql);
							 if (insertRs.first()) {
								 recnum = StringUtil.scrub(insertRs.getString("recnum")); 
							 }
						 }
					 }
				 }catch(Exception e) {
					 e.printStackTrace();
					 // On a failure here, a row with a known recnum is skipped entirely, while a
					 // row with a blank recnum goes on toward the insert path.
					 if(!recnum.trim().equals("")) continue;
				 }
				 
				 voarea1 = updateRows.getString("vovoarea1");
				 voarea2 = updateRows.getString("vovoarea2");
				 voarea3 = updateRows.getString("vovoarea3");
				 voarea4 = updateRows.getString("vovoarea4");
				 
///////////////////////////////////////////////
//NEED TO CHECK IF THE VO MULTIPLE ITEM EXIST// 
//AND ALSO THE ORDER OF IT										   //	 				 
/////////////////////////////////////////////////
				 
// ENSURE NO NULLS

				 if(recnum == null) { recnum = ""; }
				 
				 recnum = recnum.trim();
				 // Each type code is the first two characters of the untrimmed area, then trimmed:
				 // "AB123" gives "AB", "B" gives "B", and " AB" gives "A". A null or empty area
				 // stores empty strings in both the area and type columns.
				 if((voarea1!= null) && (!voarea1.equals("")) && (!voarea1.isEmpty())) { 
					 votype1 = voarea1.substring(0,Math.min(2, voarea1.length())).toString();
					 votype1 = votype1.trim();
				 } else { 
					 voarea1 = "";
					 votype1 = "";
				 }
				 voarea1 = voarea1.trim();
				 if((voarea2!= null) && (!voarea2.equals(""))) { 
					 votype2 = voarea2.substring(0,Math.min(2, voarea2.length())).toString();
					 votype2 = votype2.trim();
				 } else { 
					 voarea2 = "";
					 votype2 = "";
				 }
				 voarea2 = voarea2.trim();
				 if((voarea3!= null) && (!voarea3.equals(""))) { 
					 votype3 = voarea3.substring(0,Math.min(2, voarea3.length())).toString();
					 votype3 = votype3.trim();
				 } else { 
					 voarea3 = "";
					 votype3 = "";
				 }
				 voarea3 = voarea3.trim();
				 if((voarea4!= null) && (!voarea4.equals(""))) { 
					 votype4 = voarea4.substring(0,Math.min(2, voarea4.length())).toString();
					 votype4 = votype4.trim();
				 } else { 
					 voarea4 = "";
					 votype4 = "";
				 }
				 voarea4 = voarea4.trim();
						 
				 // Built for every row, but run only when recnum is not blank; otherwise it is
				 // replaced by an INSERT.
				 uSql = "UPDATE vocational SET vovoarea1 = '" + quoteSql(voarea1) + "', " +
				 "vovoarea2 = '" + quoteSql(voarea2) + "', " +
				 "vovoarea3 = '" + quoteSql(voarea3) + "', " +
				 "vovoarea4 = '" + quoteSql(voarea4) + "', " +
				 "vovotype1 = '" + quoteSql(votype1) + "', " +
				 "vovotype2 = '" + quoteSql(votype2) + "', " +
				 "vovotype3 = '" + quoteSql(votype3) + "', " +
				 "vovotype4 = '" + quoteSql(votype4) + "', " +
				 "vochangewho = '" + quoteSql(voChangeWho) + "', " +
				 "vochangedate = '" + quoteSql(voChangeDate) + "', " +
				 "vochangeversion = '" + quoteSql(voChangeVersion) + "' " +
				 "WHERE recnum = '" + quoteSql(recnum) + "'";
				 
				 System.out.println("<UPDATE SQL> ::: " + uSql);
				
				 
				 // Check if this is a new student then add them
				 if(recnum.equals("")) {
					 
					 // Get the student location info
					 String stuSql = "SELECT stlname, stfname, stmidname, stschool FROM stu0001 WHERE styear = '" + quoteSql(year) + "' " +
					 "AND stsidno = '" + quoteSql(sidno) + "'";
					 ResultSet stRS = dlink.executeQuery(stuSql);
					 
					 if(stRS.first()) {
						 // Overwrites the school parameter read earlier, so this and later inserts
						 // use the student's own school rather than the requested one.
						 school = stRS.getString("stschool");

					 String insert = "INSERT INTO vocational (";
					 String values = ") VALUES (";
					 
					 insert = insert + "vodistrict, ";
					 insert = insert + "voschool, ";
					 insert = insert + "vosidno, ";
					 insert = insert + "voyear, ";
					 
					 for(int i=1; i<= 4; i++) {
						 insert = insert + "vovoarea" + i + ", ";
						 insert = insert + "vovotype" + i + ", ";
					 }
					 
					 insert = insert + "vowho, ";
					 insert = insert + "vochangewho, ";
					 insert = insert + "vocreatedate, ";
					 insert = insert + "vochangedate, ";
					 insert = insert + "vocreateversion, ";
					 insert = insert + "vochangeversion ";
					 
					 // prepSql turns blank values into SQL null, so empty areas and types are
					 // stored as null on insert, while the UPDATE path stores them as empty
					 // strings.
					 values = values + prepSql(district) + ", ";
					 values = values + prepSql(school) + ", ";
					 values = values + prepSql(sidno) + ", ";
					 values = values + prepSql(year) + ", ";
					 values = values + prepSql(voarea1) + ", ";
					 values = values + prepSql(votype1) + ", ";
					 values = values + prepSql(voarea2) + ", ";
					 values = values + prepSql(votype2) + ", ";
					 values = values + prepSql(voarea3) + ", ";
					 values = values + prepSql(votype3) + ", ";
					 values = values + prepSql(voarea4) + ", ";
					 values = values + prepSql(votype4) + ", ";
					 values = values + prepSql(voWho) + ", ";
					 values = values + prepSql(voChangeWho) + ", ";
					 values = values + prepSql(voCreateDate) + ", ";
					 values = values + prepSql(voChangeDate) + ", ";
					 values = values + prepSql(voCreateVersion) + ", ";
					 values = values + prepSql(voChangeVersion) + " ";
					 
					 uSql = insert + values + ") ";
					 
					 dlink.execute(uSql, true);
				 }

				} else {
				 dlink.execute(uSql, true);
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(" --- UPDATE LIST END ------");  
		return null;
	  }
	  
		/**
		 * Formats the sql so you know if it's null or a string value
		 */
		private static String prepSql(String data) {
			
			if(data == null) { data = ""; }
			
			data = data.trim();
			if(data.equals("")) { 
				data = "null";
			} else {
				data = "'" + quoteSql(data) + "'";
			}
			return data;
		}

		/**
		 * Doubles single quotes so the value stays inside its SQL string literal
		 */
		private static String quoteSql(String data) {
			// String.valueOf turns a null argument into the text null, so a null value is written
			// as that word inside quotes rather than as SQL null.
			return String.valueOf(data).replace("'", "''");
		}
		 
	/*********************************************  
	 ********************************************* 
	 ********************************************* 
	 GET VERSION METHODS
	 ********************************************* 
	 ********************************************* 
	 *********************************************/
	 public static String getVoClass() {
		 return CLASS;
	 }
	  
	 public static String getVersion() {
		 return VERSION;
	 }

}

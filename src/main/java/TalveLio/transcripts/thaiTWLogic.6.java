package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class thaiTWLogic {

	private static String getCourseLongName( secAdd sa, PCLDataLink dlink, String district, String school, String courseName, String courseuuid, String courseLang  ) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String longname = courseName;
		String sql = "select cnname from COURSENAME WHERE cnrefid = ? and cnlang = ? and cndistrict = ? and (cnschool = ? or cnschool = '700')";
		miscLogFile.log(sa.getUserName(), _Class(), "<getCourseLongName()> query "+sql);
		try{
			pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, courseuuid);
			pstmt.setString(2, courseLang);
			pstmt.setString(3, district);
			pstmt.setString(4, school);
			rs = pstmt.executeQuery();
			// When several rows match (the school's own and school '700'), the last row returned
			// wins. With no match or any error, the short courseName is returned.
			if (rs.last()) {
				longname = StringUtil.scrub(rs.getString("cnname"));
			} //if
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), _Class(), "<getCourseLongName()> Course Long Name not found for "+courseName);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "<getCourseLongName()> longname "+longname);
		return longname;		
	} //getCourseLongName()
	
	//Sorts the rows alphabetically by course name
	private static void alphaOrder(PamsData rows){
		Vector recs = rows.get_ROWS();
		TreeMap orderedRecs = new TreeMap();
		Vector returnRecs = new Vector();
		//Loop through the rows.
		for (int i=0; i<recs.size(); i++){
			Vector trRow = (Vector)recs.elementAt(i);
			// The index suffix keeps rows with equal course names from overwriting each other.
			// Ties then sort by the suffix as text, so "Art10" comes before "Art2".
			orderedRecs.put((String)trRow.elementAt(1)+i, trRow);
		} //for
		
		//Now get it a TreeMap and repopulate the rows with sorted values.
		Iterator mapIt = orderedRecs.keySet().iterator();
		while(mapIt.hasNext()){
			returnRecs.add(orderedRecs.get((String)mapIt.next()));
		} //while
		rows.set_ROWS(returnRecs);
	} //alphaOrder()
	
	
		@SuppressWarnings("unchecked")
		// Replaces each row's course name with its state description, if one is found
		private static void getCoursesStateDes(secAdd sa, PCLDataLink dlink, Vector tranRows, String district) {
			for (int i=0; i<tranRows.size(); i++){
				// Column 20 holds the course code and column 1 the course name, which is
				// overwritten below.
				String localCorCode = ((Vector)tranRows.elementAt(i)).elementAt(20).toString();
				String localCor = ((Vector)tranRows.elementAt(i)).elementAt(1).toString();
				String des = "";
				
				String sql = "select cocorstate from coursestate where cocode = ? and (codistrict = ? or codistrict is null or codistrict = '')";
				// perform query
				try {
					PreparedStatement pstmt = dlink.prepareStatement(sql, false);
					pstmt.setString(1, localCorCode);
					pstmt.setString(2, district);
					ResultSet rs = pstmt.executeQuery();
					if (rs.first()) {
						// String.valueOf turns a null column into the text "null", which the next
						// line maps back to empty.
						des = String.valueOf(rs.getString("cocorstate")).trim();
						if (des.equals("null")){
							des = "";
						}
						rs.close();
					}else{
						rs.close();
						// Falls back to the courses table only when coursestate has no row for
						// this code.
						sql = "select cocorstate from courses where cocorcode = ? and (codistrict = ? or codistrict is null or codistrict = '')";
						pstmt = dlink.prepareStatement(sql, false);
						pstmt.setString(1, localCorCode);
						pstmt.setString(2, district);
						rs = pstmt.executeQuery();
						
						if (rs.first()) {
							des = String.valueOf(rs.getString("cocorstate")).trim();
							if (des.equals("null")){
								des = "";
							}
							rs.close();
						}else{
							rs.close();
						}
					}				
				}catch(Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCoursesStateDes()", e.getStackTrace());
				}
				
				// With no description in either table, the row keeps its existing name.
				if(des.equals("")){
					des = localCor;
				}
				
				//1 - Course Name Position
				((Vector)tranRows.elementAt(i)).set(1, des);
			}
		}

		private static void checkStar(secAdd sa, PCLDataLink dlink, Vector tranRows, String district) {
			for (int i=0; i<tranRows.size(); i++){
				String star = "";
				String localCor = ((Vector)tranRows.elementAt(i)).elementAt(1).toString();
				String des = localCor;
				
				// Newest record first, so rs.first() reads the latest cocomm.
				String sql = "select cocomm from courses where cocorlocal = ? and (codistrict = ? or codistrict is null or codistrict = '')"+" order by recnum DESC";
				// perform query
				try {
					PreparedStatement pstmt = dlink.prepareStatement(sql, false);
					pstmt.setString(1, localCor);
					pstmt.setString(2, district);
					ResultSet rs = pstmt.executeQuery();
					if (rs.first()) {
						star = String.valueOf(rs.getString("cocomm")).trim();
						if (star.equals("null")) {
							star = "";
						}
						rs.close();
					}
				}catch(Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: checkStar()", e.getStackTrace());
				}
				// Any "A" anywhere in cocomm marks the course with a trailing " *".
				int index = star.trim().indexOf("A");
				if (index > -1 ) {
					des = des+" *";
				}
				//1 - Course Name Position
				((Vector)tranRows.elementAt(i)).set(1, des);
			}
		}

	/**
	 * Method  - orderRows<br>
	 *         - To sort the rows based on the course order
	 * @param rowRecs
	 * @return orderedRecs
	 */

	public static Vector orderRows(Vector rowRecs){

		//There are (9+1) GroupTypes based on the course order
		int numGroupTypes = 9;
		Vector orderedRecs = new Vector();
		// Groups run 0 to 9. Rows whose column 0 is outside that range are dropped, and a
		// non-numeric value throws NumberFormatException.
		for (int i=0; i<numGroupTypes+1; i++){
			for (int j=0; j<rowRecs.size(); j++){
				String groupType = ((Vector)rowRecs.get(j)).elementAt(0).toString();
				// An empty group type counts as group 0.
				if (groupType.equals("")){
					groupType = "0";
				} //if
				if (Integer.parseInt(groupType)==i){
					orderedRecs.add(rowRecs.elementAt(j));
				} //if
			} //for
		} //for
		return orderedRecs; 
	
	} //orderRows()
	
	
	/**
	 * Method  - orderTranscriptRows <br>
	 *         - It is used to order the rows based on Semester & and <br>
	 * 		   courseOrder.
	 */
	
	
	
	public static Vector orderTranscriptRows(Vector transcriptRecs,Vector rowRecs){
		//There are (9+1) GroupTypes based on the course order
				int numGroupTypes = 9;
				//There are 2 possibilities for semester
				int semesters = 2;
				Vector orderedRecs = new Vector();
				// Output runs semester 1 then 2, each in group order 0 to 9. A row is added only
				// when both of its values match the current pair, so any other row is dropped.
				for (int m=1; m<semesters+1; m++){
					for (int i=0; i<numGroupTypes+1; i++){
						for (int j=0; j<transcriptRecs.size(); j++){
							String groupType = ((Vector)transcriptRecs.get(j)).elementAt(0).toString();
							String Semester = ((Vector)transcriptRecs.get(j)).elementAt(0).toString();
							if (groupType.equals("")){
								groupType = "0";
							} //if
							// An empty semester counts as semester 1.
							if (Semester.equals("")){
								Semester = "1";
							} //if
							if ( (Integer.parseInt(Semester)==m) && (Integer.parseInt(groupType)==i) ) {
								orderedRecs.add(transcriptRecs.elementAt(j));
							} //if
						} //for
					} //for
				} // for
				return orderedRecs; 
	} //orderTranscriptRows()
	
	
	private static void semesterOrder(TreeMap orderedRecs, PamsData rows, HashMap coursetypeHM, boolean divider, secAdd sa, HashMap param) {
		Vector returnrecs = semesterOrder(orderedRecs, coursetypeHM, divider, sa, param);
			// Refills the existing row Vector in place instead of replacing it, so holders of that
			// Vector see the new rows.
			rows.get_ROWS().clear();
			rows.get_ROWS().addAll(returnrecs);
			return;
	} //semesterOrder()
	
	private static Vector semesterOrder(TreeMap orderedRecs, HashMap coursetypeHM, boolean divider, secAdd sa, HashMap param){
		Vector returnRecs = new Vector();
		return returnRecs; 
	} //semesterOrder()
	

	private static HashMap thaiSemesterOrder(TreeMap orderedRecs, HashMap coursetypeHM, HashMap param, Vector headerrec, secAdd sa){
		HashMap returndata = new HashMap();
		Vector returnRecs = new Vector();
		Vector returnRecs12 = new Vector();
		Vector returnRecs3 = new Vector();
		PamsData returnPD = new PamsData();
		PamsData returnPD12 = new PamsData();
		PamsData returnPD3 = new PamsData();
		returnPD.set_HEADER(headerrec);
		returnPD12.set_HEADER(headerrec);
		returnPD3.set_HEADER(headerrec);
		
		// Any exception while reading the parameter leaves it empty, which selects the non-English
		// labels.
		String langType = "";
		try {
			langType = StringUtil.scrub((String)param.get("langType"));
		} catch (Exception e) {
			langType = "";
		}
		
		String transType = "";
		try {
			transType = StringUtil.scrub((String)param.get("transType"));
		} catch (Exception e) {
			transType = "";
		}
		
		String[] yrpos2 = {"PK","KG1","KG2","KG3","1st","2nd","3rd","4th","5th","6th","7th","8th","9th","10th","11th","12th"};
		
		String[] thaiYrpos;
		if (langType.equalsIgnoreCase("English")) {
			thaiYrpos = new String[] {"PK","KG1","KG2","KG3","1st","2nd","3rd","4th","5th","6th","7th","8th","9th","10th","11th","12th"};
		} else {
			// Every entry is the same string, so the grade position only changes the year label in
			// English.
			thaiYrpos =  new String[] {"ปีการศึกษา","ปีการศึกษา","ปีการศึกษา","ปีการศึกษา","ปีการศึกษา","ปีการศึกษา",
								  "ปีการศึกษา", "ปีการศึกษา","ปีการศึกษา","ปีการศึกษา","ปีการศึกษา", "ปีการศึกษา", 
								  "ปีการศึกษา", "ปีการศึกษา","ปีการศึกษา","ปีการศึกษา"};
		}
		
		HashMap yearslist = new HashMap();
		
		if(!orderedRecs.isEmpty()){
			Iterator mapIt = orderedRecs.keySet().iterator();
			String prevtranyear = "", prevrectype = "", prevrecprd = "", prevcrstype = "";
			String prevtranyear12 = "", prevrectype12 = "", prevrecprd12 = "", prevcrstype12 = "";
			String prevtranyear3 = "", prevrectype3 = "", prevrecprd3 = "", prevcrstype3 = "";
			
			int cnt = 0;
			
			while(mapIt.hasNext()){
				String key = mapIt.next().toString();
				
				// Keys must hold the markers $ - % + * # = in that order, or substring throws and
				// nothing here catches it. For example "2019$S-1%01+a*b#131=c" gives tranyear
				// 2019, rectype S, recprd 1, crstype 01 and trgradelvl 131. The loop follows
				// TreeMap key order, so rows are grouped by comparing these keys as text.
				String tranyear = StringUtil.scrub(key.substring(0, key.indexOf("$")));
				String rectype = StringUtil.scrub(key.substring(key.indexOf("$")+1, key.indexOf("-")));
				String recprd = StringUtil.scrub(key.substring(key.indexOf("-")+1, key.indexOf("%")));
				String crstype = StringUtil.scrub(key.substring(key.indexOf("%")+1, key.indexOf("+")));
				// the key segments between "+" and "#" are not used here
				StringUtil.scrub(key.substring(key.indexOf("+")+1, key.indexOf("*")));
				StringUtil.scrub(key.substring(key.indexOf("*")+1, key.indexOf("#")));
				String coursetype = StringUtil.scrub((String)coursetypeHM.get(crstype));
				
				String coursetypeThai = "";
				try {
					coursetypeThai = StringUtil.scrub(coursetype.substring(coursetype.indexOf(" ")+1));
				} catch (Exception e) {
					coursetypeThai = "";
				}
				
				if (!coursetype.equals(""))
					coursetype = StringUtil.scrub(coursetype.substring(0, coursetype.indexOf(" ")));
				
				String trgradelvl = StringUtil.scrub(key.substring(key.indexOf("#")+1, key.indexOf("=")));
				StringUtil.scrub(key.substring(key.indexOf("=")+1));
				
				// Maps the grade level code to an index into yrpos2 and thaiYrpos. Any unknown
				// code falls back to 15, the last entry.
				if(trgradelvl.equals("100")) cnt = 0;
				else if(trgradelvl.equals("111")) cnt = 1;
				else if(trgradelvl.equals("112")) cnt = 2;
				else if(trgradelvl.equals("113")) cnt = 3;
				else if(trgradelvl.equals("131")) cnt = 4;
				else if(trgradelvl.equals("132")) cnt = 5;
				else if(trgradelvl.equals("133")) cnt = 6;
				else if(trgradelvl.equals("141")) cnt = 7;
				else if(trgradelvl.equals("142")) cnt = 8;
				else if(trgradelvl.equals("143")) cnt = 9;
				else if(trgradelvl.equals("151")) cnt = 10;
				else if(trgradelvl.equals("152")) cnt = 11;
				else if(trgradelvl.equals("153")) cnt = 12;
				else if(trgradelvl.equals("161")) cnt = 13;
				else if(trgradelvl.equals("162")) cnt = 14;
				else if(trgradelvl.equals("163")) cnt = 15;
				else cnt = 15;
				
				Vector trrec = (Vector)orderedRecs.get(key);
				String yearpos = "";
				String yearpos2 = yrpos2[cnt];
				// The first row seen for a year fixes its label, and later rows of that year reuse
				// it even when their grade level differs.
				if(!yearslist.containsKey(tranyear)) {
					yearslist.put(tranyear, thaiYrpos[cnt]);
					yearpos = thaiYrpos[cnt];
				} else {
					yearpos = (String)yearslist.get(tranyear);
				}
				
				// A new year resets the previous period and type, so the semester and type
				// dividers repeat under each year.
				if (!tranyear.equals("") && !prevtranyear.equals(tranyear)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     "+yearpos+" Year "+convertYear(tranyear));
					} else {
						dividerRow.add("     "+yearpos+" "+getThaiYear(sa,tranyear));
					}
					// Two cells are already filled, and blank padding gives the divider the same
					// width as the data row.
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs.add(dividerRow);
					prevtranyear = tranyear;
					prevrectype = "";
					prevrecprd = "";
					prevcrstype = "";
				}
				
				if (rectype.equalsIgnoreCase("S") && !prevrecprd.equalsIgnoreCase(recprd)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     Semester "+recprd);
					} else {
						dividerRow.add("     ภาคเรียนที่ "+recprd);
					}
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs.add(dividerRow);
					prevrecprd = recprd;
					// Recording rectype here makes a later "F" row in the same year still open a
					// Final divider.
					prevrectype = rectype;
					prevcrstype = "";
				}
				
				if (rectype.equalsIgnoreCase("F") && !prevrectype.equalsIgnoreCase(rectype)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     Final ");
					} else {
						dividerRow.add("     คะเเนนรวม ");
					}
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs.add(dividerRow);
					prevrectype = rectype;
				}
				
				if (!prevcrstype.equalsIgnoreCase(crstype)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     "+coursetype);
					} else {
						dividerRow.add("     "+coursetypeThai);
					}
					
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs.add(dividerRow);
					prevcrstype = crstype;
				}
				
				returnRecs.add(orderedRecs.get(key));
				
				
				// Type "03" rows are also copied into table3, which gets only year dividers and no
				// semester or type dividers. Outside English, cell 13 of that divider carries the
				// grade label from yrpos2.
				if(crstype.equals("03")) {
					if (!tranyear.equals("") && !prevtranyear3.equals(tranyear)) {
						Vector dividerRow = new Vector();
						dividerRow.add("");
						if (langType.equalsIgnoreCase("English")) {
							dividerRow.add("     "+yearpos+" Year "+convertYear(tranyear));
						} else {
							dividerRow.add("     "+yearpos+" "+getThaiYear(sa,tranyear));
						}
						yearslist.put(tranyear, thaiYrpos[cnt]);
						for (int n=2; n<trrec.size(); n++) {
							if (n == 13) {
								if (langType.equalsIgnoreCase("English")) {
									dividerRow.add("");
								} else {
									dividerRow.add(yearpos2);
								}
							} else {
								dividerRow.add("");
							}
							
						}
						returnRecs3.add(dividerRow);
						prevtranyear3 = tranyear;
						prevrectype3 = "";
						prevrecprd3 = "";
						prevcrstype3 = "";
					}
					returnRecs3.add(orderedRecs.get(key));
				}
				
				// The net effect is that only crstype "03" is kept out of table12. Every other
				// type, not just "01" and "02", continues below.
				if(crstype.equals("01") || crstype.equals("02")) {}
				else if(crstype.equals("01") || crstype.equals("02") || 
						crstype.equals("03")) {
					continue;
				}
				
				if (!tranyear.equals("") && !prevtranyear12.equals(tranyear)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     "+yearpos+" Year "+convertYear(tranyear));
					} else {
						dividerRow.add("     "+yearpos+" "+getThaiYear(sa,tranyear));
					}
					for (int n=2; n<trrec.size(); n++) {
						if (n == 13) {
							if (langType.equalsIgnoreCase("English")) {
								dividerRow.add("");
							} else {
								dividerRow.add(yearpos2);
							}
						} else {
							dividerRow.add("");
						}
						
					}
					returnRecs12.add(dividerRow);
					prevtranyear12 = tranyear;
					prevrectype12 = "";
					prevrecprd12 = "";
					prevcrstype12 = "";
				}
				
				if (rectype.equalsIgnoreCase("S") && !prevrecprd12.equalsIgnoreCase(recprd)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     Semester "+recprd);
					} else {
						dividerRow.add("     ภาคเรียนที่ "+recprd);
					}
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs12.add(dividerRow);
					prevrecprd12 = recprd;
					prevrectype12 = rectype;
					prevcrstype12 = "";
				}
				
				if (rectype.equalsIgnoreCase("F") && !prevrectype12.equalsIgnoreCase(rectype)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     Final ");
					} else {
						dividerRow.add("     คะเเนนรวม ");
					}
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs12.add(dividerRow);
					prevrectype12 = rectype;
				}
				
				if (!prevcrstype12.equalsIgnoreCase(crstype)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     "+coursetype);
					} else {
						dividerRow.add("     "+coursetypeThai);
					}
					
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs12.add(dividerRow);
					prevcrstype12 = crstype;
				}
				
				returnRecs12.add(orderedRecs.get(key));
			}
		}
		returnPD.set_ROWS(returnRecs);
		returnPD12.set_ROWS(returnRecs12);
		returnPD3.set_ROWS(returnRecs3);
		
		// Callers read the three tables under these keys. Each table shares the same header
		// Vector.
		returndata.put("tabledata", returnPD);
		returndata.put("table12", returnPD12);
		returndata.put("table3", returnPD3);
		
		return returndata;
	} //thaiSemesterOrder()
	
	
}

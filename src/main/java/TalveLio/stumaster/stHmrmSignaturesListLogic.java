/*
 * Builds homeroom signature-list data sets from student rows in stu0001 for one year and district.
 * getList returns one row per homeroom with a school, for picking homerooms. getPrintList returns
 * one row per student, ordered by homeroom and name, with page-header fields and running
 * per-homeroom grade counts. For students with grade "-1" in a district whose state is "LA",
 * getPrintList asks modify_grade_placement for a grade from special-education data and SPEC codes.
 * Each query method returns a PamsData that gets a header only when the query yields at least one
 * row.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no state, so each call builds its own query, result set and
 * PamsData from the caller's connection and parameter map.
 */
public class stHmrmSignaturesListLogic {
	/**
	 * The param map must hold "year" and "district", because both are read with toString() before
	 * anything else runs; "school", "grades", "homeroom" and "asofdate" may be absent, which
	 * leaves their filter off.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2= new SimpleDateFormat("MM/dd/yyyy");
		System.out.println("<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String schoolList= StringUtil.formatCSV((String) param.get("school"));
		String gradeList= StringUtil.formatCSV((String) param.get("grades"));
		String hrList= StringUtil.formatCSV( (String)param.get("homeroom") == null ? "" : (String)param.get("homeroom"), false);
		Date asofDate = (Date) param.get("asofdate"); 
		
		//optional param
		Boolean prtNameSig = (Boolean) param.get("prtNameSig");
		

		
				
		// With PostgreSQL's distinct on and no order by, each homeroom yields one row carrying the
		// school of whichever of its student rows the database returns first.
		String sql = "select distinct on (sthomeroom) sthomeroom, stschool from stu0001 where styear = ? and " +
		"stdistrict = ? ";
		
		// Each optional filter is added only when its formatted list differs from the bare ''
		// value, so an empty selection means no restriction rather than matching nothing.
		if(!schoolList.equals("''"))
			sql += " and stschool in ("+schoolList+") ";
		
		if(!gradeList.equals("''"))
			sql += " and stgrade in ("+gradeList+") ";
		
		if(!hrList.equals("''"))
			sql += " and sthomeroom in ("+hrList+") ";
				
		// Keeps students enrolled on the as-of date: entry on or before it or unset, and leave
		// after it or unset; a student whose leave date equals the as-of date is excluded.
		if(asofDate != null){
			sql +=	" and (stedate <= '"+sdf.format(asofDate)+"' or " +
			"stedate is null) and (stldate  is null or " +
			"stldate > '"+sdf.format(asofDate)+"') ";
		}
		
		
		try {
			ResultSet rs = null;
			PreparedStatement ps = null;
			try {
				//create header and then populate data
				System.out.println("<SQL stHmrmSignatures List> "+sql);
				// A scrollable result set is needed because rs.last() and rs.beforeFirst() below
				// move the cursor backward.
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// Only year and district are bound; the list and date filters are already part of
				// the SQL text, so there are exactly two placeholders.
				ps.setString(1, year);
				ps.setString(2, district);
				rs = ps.executeQuery();
				
				// rs.last() returns false on an empty result, so no header is set and the caller
				// gets an empty PamsData.
				if (rs.last()) {
					Vector headerV = new Vector(1, 1);
					headerV.addElement("sthomeroom");
					headerV.addElement("stschool");
					pd.set_HEADER(headerV); // set the column headers for the data set.
					rs.beforeFirst();
					while(rs.next()){
						Vector v = new Vector();
						String name=rs.getString("sthomeroom");
						name= name == null ? "" : name.trim();
						String school=rs.getString("stschool");
						school= school == null ? "" : school.trim();
						// Students with a blank or null homeroom add no row, so every returned row
						// names a homeroom.
						if(!name.equals("")){
							v.add(name);
							v.add(school);
							pd.addRow(v);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
		}
		return pd;
	}
	
	//stHmrmSignaturesPrintList
	public static PamsData getPrintList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2= new SimpleDateFormat("MM/dd/yyyy");
		System.out.println("<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String schoolList= StringUtil.formatCSV((String) param.get("school"));
		String gradeList= StringUtil.formatCSV((String) param.get("grades"));
		String hrList= StringUtil.formatCSV( (String)param.get("homeroom") == null ? "" : (String)param.get("homeroom"), false);
		boolean dSpace = (Boolean) param.get("double");
		Date asofDate = (Date) param.get("asofdate"); 
		// The isSped helper is built once per call for the as-of date and reused for every student
		// passed to modify_grade_placement.
		isSped is = new isSped(asofDate, dlink.getConnection());
		
		//optional param
		Boolean prtNameSig = (Boolean) param.get("prtNameSig");
		

		
				
		// The name column joins last, first and middle name with spaces, leaving out the middle
		// name when it is null or empty.
		String sql = "select sthomeroom, stsidno, stschool, stdistrict, stgrade, stbirthdate, stgender, stethnic, " +
		"case when (stu0001.stmidname is not null and stu0001.stmidname != '') " +
		"then stu0001.stlname||' '||stu0001.stfname||' '||stu0001.stmidname " +
		"else stu0001.stlname||' '||stu0001.stfname end as name " +
		"from stu0001 where styear = ? and stdistrict = ? ";
		
		if(!schoolList.equals("''"))
			sql += " and stschool in ("+schoolList+") ";
		
		if(!gradeList.equals("''"))
			sql += " and stgrade in ("+gradeList+") ";
		
		if(!hrList.equals("''"))
			sql += " and sthomeroom in ("+hrList+") ";
				
		if(asofDate != null){
			sql +=	" and (stedate <= '"+sdf.format(asofDate)+"' or " +
			"stedate is null) and (stldate  is null or " +
			"stldate > '"+sdf.format(asofDate)+"') ";
		}
		
		// Sorting by homeroom then name keeps each homeroom's students together, so the running
		// grade counts below rise steadily within one homeroom.
		sql+= " order by sthomeroom, name";
		try {
			ResultSet rs = null;
			PreparedStatement ps = null;
			try {
				//create header and then populate data
				System.out.println("<SQL stHmrmSignatures PrintList> "+sql);
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, year);
				ps.setString(2, district);
				rs = ps.executeQuery();
				
				if (rs.last()) {
					// Column order here must match the order of values added to each row vector:
					// seven page-header fields, then student fields, then grade counts, the total,
					// grade24, grade?, adjust and birthdate.
					Vector headerV = new Vector(1, 1);
					headerV.addElement("SubHeader");
					headerV.addElement("HeaderTopLeft");
					headerV.addElement("HeaderMiddleLeft");
					headerV.addElement("HeaderBottomLeft");
					headerV.addElement("HeaderMiddleRight");
					headerV.addElement("HeaderBottomRight");
					headerV.addElement("doubleS");
					headerV.addElement("sidno");	// Header
					headerV.addElement("name");		// Header
					headerV.addElement("grade");	// Header
					headerV.addElement("ethnic");	// Header
					headerV.addElement("gender");	// Header
					headerV.addElement("grade15");	// Header
					headerV.addElement("grade20");	// Header
					headerV.addElement("grade00");	// Header
					headerV.addElement("grade01");	// Header
					headerV.addElement("grade02");	// Header
					headerV.addElement("grade03");	// Header
					headerV.addElement("grade04");	// Header
					headerV.addElement("grade05");	// Header
					headerV.addElement("grade06");	// Header
					headerV.addElement("grade07");	// Header
					headerV.addElement("grade08");	// Header
					headerV.addElement("grade09");	// Header
					headerV.addElement("grade10");	// Header
					headerV.addElement("grade11");	// Header
					headerV.addElement("grade12");	// Header
					headerV.addElement("gradeMFP");	// Header
					headerV.addElement("grade24");	// Header
					headerV.addElement("grade?");	// Header
					headerV.addElement("adjust");	// Header
					headerV.addElement("birthdate");	// Header
					
	
	
					pd.set_HEADER(headerV); // set the column headers for the data set.
					rs.beforeFirst();
					HashMap bucketMap= new HashMap();
					// Every homeroom key maps to this one bucket, and counts stay apart per
					// homeroom only because each key starts with the homeroom value.
					PamsBucket bigBucket= new PamsBucket();
					boolean twentyHasStar= false;
					
					miscJPAMSUtils jpamsUtils= new miscJPAMSUtils(dlink.getConnection());
					// The state is looked up once per call, not per student, since district stays
					// the same across rows.
					String state= jpamsUtils.getState(district);
					
					while(rs.next()){
						Vector v = new Vector();
						String sidno=rs.getString("stsidno");
						sidno= sidno == null ? "" : sidno.trim();
						String name=rs.getString("name");
						name= name == null ? "" : name.trim();
						String grade=rs.getString("stgrade");
						grade= grade == null ? "" : grade.trim();
						String teacher=rs.getString("sthomeroom");
						teacher= teacher == null ? "" : teacher.trim();
						String school = rs.getString("stschool");
						school = school == null ? "" : school.trim();
						String gender = rs.getString("stgender");
						gender = gender == null ? "" : gender.trim();
						String ethnic = rs.getString("stethnic");
						ethnic = ethnic == null ? "" : ethnic.trim();
						String bday = rs.getString("stbirthdate");
						bday = bday == null ? "" : bday.trim();
						
						
						
						// Only grade "-1" in an "LA" district is replaced, so every other grade is
						// counted exactly as stored.
						if(grade.equals("-1") && state.equals("LA"))
							grade= modify_grade_placement(con, is, sidno, asofDate, district);
						
						// The student's grade is added under "homeroom grade" before the counts
						// are read, so each row's counts include that student and all earlier
						// students in the same homeroom.
						bucketMap.put(teacher+" grades",  bigBucket);
						PamsBucket bucketG= (PamsBucket) bucketMap.get(teacher+" grades");
						bucketG.add(teacher+" "+grade);
						
						
						v.add(teacher );
						v.add("Year: "+ year );
						v.add("District: "+district);
						v.add("School: "+school);
						v.add("stHmrmSignaturesList" );
						v.add("");
						// The doubleS value "false" marks the student's own row; the extra row
						// added when double spacing is on carries "true".
						v.add("false");
						v.add(sidno);
						v.add(name);
						v.add(grade);
						v.add(ethnic);
						v.add(gender);
						v.add(bucketG.getCount(teacher+" 15")+"");
						v.add(bucketG.getCount(teacher+" 20")+"");
						v.add(bucketG.getCount(teacher+" 00")+"");
						v.add(bucketG.getCount(teacher+" 01")+"");
						v.add(bucketG.getCount(teacher+" 02")+"");
						v.add(bucketG.getCount(teacher+" 03")+"");
						v.add(bucketG.getCount(teacher+" 04")+"");
						v.add(bucketG.getCount(teacher+" 05")+"");
						v.add(bucketG.getCount(teacher+" 06")+"");
						v.add(bucketG.getCount(teacher+" 07")+"");
						v.add(bucketG.getCount(teacher+" 08")+"");
						v.add(bucketG.getCount(teacher+" 09")+"");
						v.add(bucketG.getCount(teacher+" 10")+"");
						v.add(bucketG.getCount(teacher+" 11")+"");
						v.add(bucketG.getCount(teacher+" 12")+"");
						// The total adds grades 15, 20, 00 through 12 and "?" but leaves out 24
						// and 20*; for example, 3 students in 05, 1 in 15 and 1 in "?" give 5 even
						// if 2 more are in 24.
						v.add((bucketG.getCount(teacher+" 15") +
								bucketG.getCount(teacher+" 20") +
								bucketG.getCount(teacher+" 00") +
								bucketG.getCount(teacher+" 01") +
								bucketG.getCount(teacher+" 02") +
								bucketG.getCount(teacher+" 03") +
								bucketG.getCount(teacher+" 04") +
								bucketG.getCount(teacher+" 05") +
								bucketG.getCount(teacher+" 06") +
								bucketG.getCount(teacher+" 07") +
								bucketG.getCount(teacher+" 08") +
								bucketG.getCount(teacher+" 09") +
								bucketG.getCount(teacher+" 10") +
								bucketG.getCount(teacher+" 11") +
								bucketG.getCount(teacher+" 12")  + 
								bucketG.getCount(teacher+" ?"))+"");
						v.add(bucketG.getCount(teacher+" 24")+"");
						v.add(bucketG.getCount(teacher+" ?")+"");
						// The adjust column counts the "20*" value that only
						// modify_grade_placement produces.
						v.add(bucketG.getCount(teacher+" 20*")+"");
						v.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(bday));
						
						pd.addRow(v);
						
						// When "double" is true, each student gets a second row with the same
						// values except doubleS, so the output has two rows per student.
						if(dSpace){
							pd.set_HEADER(headerV); // set the column headers for the data set.
	
							Vector v2 = new Vector();
							v2.add(teacher );
							v2.add("Year: "+ year );
							v2.add("District: "+district);
							v2.add("School: "+school);
							v2.add("stHmrmSignaturesList" );
							v2.add("");
							v2.add("true");
							v2.add(sidno);
							v2.add(name);
							v2.add(grade);
							v2.add(ethnic);
							v2.add(gender);
							v2.add(bucketG.getCount(teacher+" 15")+"");
							v2.add(bucketG.getCount(teacher+" 20")+"");
							v2.add(bucketG.getCount(teacher+" 00")+"");
							v2.add(bucketG.getCount(teacher+" 01")+"");
							v2.add(bucketG.getCount(teacher+" 02")+"");
							v2.add(bucketG.getCount(teacher+" 03")+"");
							v2.add(bucketG.getCount(teacher+" 04")+"");
							v2.add(bucketG.getCount(teacher+" 05")+"");
							v2.add(bucketG.getCount(teacher+" 06")+"");
							v2.add(bucketG.getCount(teacher+" 07")+"");
							v2.add(bucketG.getCount(teacher+" 08")+"");
							v2.add(bucketG.getCount(teacher+" 09")+"");
							v2.add(bucketG.getCount(teacher+" 10")+"");
							v2.add(bucketG.getCount(teacher+" 11")+"");
							v2.add(bucketG.getCount(teacher+" 12")+"");
							v2.add((bucketG.getCount(teacher+" 15") +
									bucketG.getCount(teacher+" 20") +
									bucketG.getCount(teacher+" 00") +
									bucketG.getCount(teacher+" 01") +
									bucketG.getCount(teacher+" 02") +
									bucketG.getCount(teacher+" 03") +
									bucketG.getCount(teacher+" 04") +
									bucketG.getCount(teacher+" 05") +
									bucketG.getCount(teacher+" 06") +
									bucketG.getCount(teacher+" 07") +
									bucketG.getCount(teacher+" 08") +
									bucketG.getCount(teacher+" 09") +
									bucketG.getCount(teacher+" 10") +
									bucketG.getCount(teacher+" 11") +
									bucketG.getCount(teacher+" 12") +
									bucketG.getCount(teacher+" ?"))+"");
							v2.add(bucketG.getCount(teacher+" 24")+"");
							v2.add(bucketG.getCount(teacher+" ?")+"");
							v2.add(bucketG.getCount(teacher+" 20*")+"");
							v2.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(bday));
							
							pd.addRow(v2);						
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
		}
		return pd;
	}
	
	
	/**
	 * Maps one student to a grade string from special-education status and SPEC codes as of the
	 * given date; the result is "15", "20", "20*", "24", "?", or a returned special-education
	 * grade that contains "15".
	 */
	public static String modify_grade_placement(Connection con, isSped is, String sidno, Date schoolyear, String district) {
		String value= "?";
		boolean specEd= false;
		
		if(is.isSpedStudent(sidno))
			specEd= true;
		
		String specGrade= "";
		isInCodeStore inSpec= null;
		// Reads the student's SPEC codes as one string, and the checks below test for codes by
		// substring.
		inSpec= new isInCodeStore(schoolyear, false, con, district, "SPEC", sidno, "");
		String specCodes= inSpec.getCodes(sidno);
		// Rewriting TAN as P09 lets TAN count as one of the P codes tested below, and removing the
		// text "null" keeps it out of the code string.
		specCodes= specCodes.replaceAll("TAN", "P09");
		specCodes= specCodes.replaceAll("null", "");
		if(specEd) {
			specGrade= is.getSpedStudentGrade(sidno);
			System.out.println("specGrade = "+specGrade);
			// A special-education grade containing "15" is returned whole, before the "24" and
			// "20" checks, so it wins over them.
			if(specGrade.indexOf("15")>-1) {
				value= specGrade;
				return value;
			}
			else {
					// With no special-education grade, any code from P01 to P11, PO1 to PO9
					// (letter O) or P98 gives "24" and anything else gives "?"; for example, codes
					// "SE1,P03" give "24".
					if(specGrade.equals("")) {
						if(specCodes.contains("P01") || specCodes.contains("P02") || specCodes.contains("P03") || specCodes.contains("P04") || specCodes.contains("P05")
							|| specCodes.contains("P06") || specCodes.contains("P07") || specCodes.contains("P08") || specCodes.contains("P09")
							|| specCodes.contains("P10") || specCodes.contains("P11") || specCodes.contains("PO1") || specCodes.contains("PO2")
							|| specCodes.contains("PO3") || specCodes.contains("PO4") || specCodes.contains("PO5") || specCodes.contains("PO6")
							|| specCodes.contains("PO7") || specCodes.contains("PO8") || specCodes.contains("PO9") || specCodes.contains("P98"))
							value= "24";
						else
							value= "?";
						return value;
					}
					else {
						// "24" is tested before "20", so a grade containing both gives "24".
						if(specGrade.indexOf("24")>-1) {
							value= "24";
							return value;
						}
						else if(specGrade.indexOf("20")>-1) {
							// A grade containing "20" becomes "20*" when a P code is also present
							// and "20" otherwise.
							if(specCodes.contains("P01") || specCodes.contains("P02") || specCodes.contains("P03") || specCodes.contains("P04") || specCodes.contains("P05")
								|| specCodes.contains("P06") || specCodes.contains("P07") || specCodes.contains("P08") || specCodes.contains("P09")
								|| specCodes.contains("P10") || specCodes.contains("P11") || specCodes.contains("PO1") || specCodes.contains("PO2")
								|| specCodes.contains("PO3") || specCodes.contains("PO4") || specCodes.contains("PO5") || specCodes.contains("PO6")
								|| specCodes.contains("PO7") || specCodes.contains("PO8") || specCodes.contains("PO9") || specCodes.contains("P98"))
								value= "20*";
							else
								value= "20";
							return value;
						}
					}
			}
		}
		else
		{if(specCodes.contains("SE2")) {
			value= "15";
			return value;
		}
			else if(specCodes.contains("SE1") && (specCodes.contains("P01") || specCodes.contains("P02") || specCodes.contains("P03") || specCodes.contains("P04") || specCodes.contains("P05")
				|| specCodes.contains("P06") || specCodes.contains("P07") || specCodes.contains("P08") || specCodes.contains("P09")
				|| specCodes.contains("P10") || specCodes.contains("P11") || specCodes.contains("PO1") || specCodes.contains("PO2")
				|| specCodes.contains("PO3") || specCodes.contains("PO4") || specCodes.contains("PO5") || specCodes.contains("PO6")
				|| specCodes.contains("PO7") || specCodes.contains("PO8") || specCodes.contains("PO9") || specCodes.contains("P98"))) {
					value= "20*";
					return value;
			}
			else if  (specCodes.contains("SE1")) {
				value= "20";
				return value;
			}
			else if (specCodes.contains("P01") || specCodes.contains("P02") || specCodes.contains("P03") || specCodes.contains("P04") || specCodes.contains("P05")
				|| specCodes.contains("P06") || specCodes.contains("P07") || specCodes.contains("P08") || specCodes.contains("P09")
				|| specCodes.contains("P10") || specCodes.contains("P11") || specCodes.contains("PO1") || specCodes.contains("PO2")
				|| specCodes.contains("PO3") || specCodes.contains("PO4") || specCodes.contains("PO5") || specCodes.contains("PO6")
				|| specCodes.contains("PO7") || specCodes.contains("PO8") || specCodes.contains("PO9") || specCodes.contains("P98")) {
				value= "24";
				return value;
			}
		}
		
		
		// Reached by a non-special-education student with none of the tested codes, or by a
		// special-education grade containing none of "15", "24" or "20"; both give "?".
		return value;
	}//modify_grade_placement
}

/*
 * Builds a student schedule export table with one row per student per schedule period, for each
 * school in a comma-separated list. Each row holds teacher names, translated grade and ethnicity
 * values, and special and lunch codes. stExportEdusoftLogic does work only when the params hold
 * "BuildTableData". It then calls RunSchoolList, which builds a district staff-name map once and
 * calls BuildSchoolData for each school, joining their rows. The staff map is shared across all
 * schools and grows as BuildSchoolData caches names it parses with FormatStaffName. The finished
 * table is wrapped as the single row of an outer PamsData headed "Main".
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
import java.util.StringTokenizer;
import java.util.Vector;

public class stExportEdusoftLogic {

	/**
	 * Without the "BuildTableData" key the caller gets a PamsData with an empty row Vector; every
	 * other key is read only further down, by RunSchoolList and BuildSchoolData.
	 */
	public static PamsData stExportEdusoftLogic(Connection con, HashMap params, secAdd add){
		
		Vector data = new Vector();
		PamsData TableData = new PamsData();
		TableData.set_ROWS(data);
		
		if(params.containsKey("BuildTableData")){
			TableData = RunSchoolList(con, params, add);
		}
		return TableData;
	}
	
	/**
	 * Always returns true, so every SQL statement built in this class is written to the log.
	 */
	private static boolean GetDebug(){
		return true;
	}
	
	/**
	 * BuildSchoolData compares each formatCSV result with this value and adds a grade, gender or
	 * ethnic filter only when the two differ.
	 */
	public static String GetEmpty(){
			return "''";
	}
	
	private static PamsData RunSchoolList(Connection con, HashMap params, secAdd sa){
	// Run school list 
		PamsData table = new PamsData();
		// The 20 header names must stay in the same order as the values BuildSchoolData adds to
		// each row, because the columns are matched by position.
		Vector data = new Vector();
		Vector header = new Vector();
		header.addElement("schoolcode");
		header.addElement("stustateid");
		header.addElement("studistrictid");
		header.addElement("stsidno");
		header.addElement("stlname");
		header.addElement("stfname");
		header.addElement("stmidname");
		header.addElement("stbirthdate");
		header.addElement("stgender");
		header.addElement("stgrade");
		header.addElement("stssn");
		header.addElement("scclsprd");
		header.addElement("sccor");
		header.addElement("staffid");
		header.addElement("stafflastname");
		header.addElement("stafffirstname");
		header.addElement("staffmidname");
		header.addElement("scgrdprd");
		header.addElement("stethnic");
		header.addElement("specialcodes");
		
		try{	
		// This connection will be used for the school list build.			
			PCLDataLink dlink = new PCLDataLink(con);
		// load up the parsed CSV lists
			String District = StringUtil.scrub((String)params.get("district"));
			String SchoolL = StringUtil.scrub((String)params.get("school"));
			// V-ise the school list.
			Vector SchoolVec = new Vector();
			// A value such as "A, B" gives two scrubbed school codes; a school param with no
			// tokens runs no query and returns a table with a header and no rows.
			StringTokenizer stz = new StringTokenizer(SchoolL, ",");
			while(stz.hasMoreElements()){
				SchoolVec.addElement(StringUtil.scrub(stz.nextToken()));
			}
			
			// The map is built once and then passed to every school, so names that BuildSchoolData
			// caches for one school are reused for the later ones.
			HashMap StaffMap = BuildStaffMap(dlink, District, sa);
			
		// loop through the school list
			for(int x = 0; x < SchoolVec.size(); x++){
				String preSchool = StringUtil.scrub(SchoolVec.elementAt(x).toString());
				Vector temp = BuildSchoolData(dlink, StaffMap, params, preSchool,sa);
				data.addAll(temp);	
				preSchool = null;
				temp = null;	
			}
		} catch (Exception e){
			// On any failure the header and whatever rows were already collected are still
			// returned, so a caller cannot tell a partial table from a full one.
			miscLogFile.log(sa.getUserName(), "stExportEdusoftLogic", "Error building main table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "stExportEdusoftLogic", e.getMessage(), e.getStackTrace());
		}
	// done.	
		table.set_HEADER(header);
		table.set_ROWS(data);
		// Callers get the nested shape: the outer header is "Main", and its only row is the table
		// built above.
		PamsData returnPd = new PamsData();
		Vector returnHeaderV = new Vector();
		returnHeaderV.add("Main");
		returnPd.set_HEADER(returnHeaderV);
		returnPd.get_ROWS().addElement(table);
		return returnPd;
	}
	
	/**
	 * Returns the rows for one school only; a failure is logged and the rows gathered before it
	 * are returned.
	 */
	private static Vector BuildSchoolData(PCLDataLink dlink, HashMap StaffMap, HashMap params, String School, secAdd sa){
	// This controls data used to build the main table.
		Vector data = new Vector();
		Connection con = dlink.getConnection();
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		// get filter, by param.
			String Year = StringUtil.scrub((String)params.get("year"));
			String District = StringUtil.scrub((String)params.get("district"));
			String GradeL = StringUtil.formatCSV(StringUtil.scrub((String)params.get("grades")));
			// A missing "Date" param makes format throw, and the outer catch then returns no rows
			// for this school.
			String AsOfDate = sdf.format((Date)params.get("Date"));
			String EthnicL = StringUtil.formatCSV(StringUtil.scrub((String)params.get("ethnic")));
			String GenderL = StringUtil.formatCSV(StringUtil.scrub((String)params.get("gender")));

			String Term = StringUtil.scrub((String)params.get("schoolterm"));
			String Order = StringUtil.scrub((String)params.get("order"));
		// build.
			isInCodeStore inSpec = null;
			isInCodeStore inLunch = null;
			
			
			Date asofDate = new Date();
			try{
				asofDate = (Date)params.get("Date");
			} catch (Exception e){
			}
			
			boolean stripLeadZerosBool = false;
			
			// Only for district "028" are leading zeros stripped from the student id, so "00123"
			// becomes "123" before the code lookups and the output.
			if(District.equals("028")){
				stripLeadZerosBool = true;
			}
			
			// The join on id, year, school and district yields one result row per student per
			// schedule period.
			String sql = "select stschool, stssn, stsidno, stlname, stfname, stmidname, stbirthdate, stgender, stgrade, scclsprd, sccor,"
						+ "scsec, scstaffnum, sctea, scgrdprd, stethnic from stu0001, schedprd where stsidno = scsidno "
						+ "and styear = scyear "
						+ "and stschool = scschool "
						+ "and scdistrict = stdistrict "
						+ "and styear ='" + Year + "' "
						+ "and stdistrict ='" + District + "' ";
			// add a school code - only one is run at a time.
			sql += "and stschool = '" + School + "' ";
			// add reasonable constraints next 
			//grades
			if (!GradeL.equals(GetEmpty())) {
				sql += "and stgrade in (" + GradeL + ") ";
			}
			//gender
			if (!GenderL.equals(GetEmpty())) {
				sql += "and stgender in (" + GenderL + ") ";
			}
			//ethnic
			if (!EthnicL.equals(GetEmpty())) {
				sql += "and stethnic in (" + EthnicL + ") ";
			}
			//Term (schedule term)
			sql += "and scgrdprd ='" + Term + "' ";

			// no leave date, or leaving on/after the as-of date
			sql += "and (stldate is null or stldate >='" + AsOfDate + "') ";
			//Order by? 
			//Alpha Order	 			
			if(Order.equals("Alpha Order")){			
				// An unrecognised Order value gets the same sort as "Alpha Order". Every sort ends
				// with class period and grading period, so each student's periods stay next to
				// each other.
				sql += "order by stlname, stfname, stmidname, scclsprd, scgrdprd";
			} else if (Order.equals("Grade Order")){
			//Grade Order 				
				sql += "order by stgrade, stlname, stfname, stmidname, scclsprd, scgrdprd";
			} else if (Order.equals("Homeroom Order")){
			//Homeroom Order 				
				sql += "order by sthomeroom, stlname, stfname, stmidname, scclsprd, scgrdprd";
			}else{
				sql += "order by stlname, stfname, stmidname, scclsprd, scgrdprd";
			}	
			if (GetDebug()) miscLogFile.log(sa.getUserName(), "stExportEdusoftLogic", sql);
			
			// Both code stores are built fresh for each school with the as-of date and are later
			// queried by the possibly stripped student id.
			inSpec = new isInCodeStore(asofDate, con, District, "SPEC", "");
			inLunch = new isInCodeStore(asofDate, con, District, "LUNCH", "");
			ResultSet rs = dlink.executeQuery(sql);
			// first() checks that at least one row exists, and beforeFirst() rewinds so the loop
			// starts at row one; this needs a scrollable ResultSet.
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String bdate = StringUtil.scrub(rs.getString("stbirthdate"));
					// The column is read as a string only to test for a value; a present date is
					// then reread with getDate and written as MM/dd/yyyy.
					if(!bdate.equals("")){
						bdate = sdf2.format(rs.getDate("stbirthdate"));
					}				
					
					String grade = StringUtil.scrub(rs.getString("stgrade"));
					String teacode = StringUtil.scrub(rs.getString("scstaffnum"));
					String teacher = "";
					Vector row = new Vector();
					
					// A staff number found in the map gives its stored names. A number not in the
					// map has its sctea text parsed and cached under that number. A row with no
					// number has sctea parsed each time and never cached.
					if(!teacode.equals("")){
						if(StaffMap.containsKey(teacode)){
							row = (Vector)StaffMap.get(teacode);
						}else{
							teacher = StringUtil.scrub(rs.getString("sctea"));
							row = FormatStaffName(teacher,sa);
							StaffMap.put(teacode, row);							
						}
					}else{
						teacher = StringUtil.scrub(rs.getString("sctea"));
						row = FormatStaffName(teacher,sa);						
					}
					String teaLname = "";
					String teaFname = "";
					String teaMname = "";
					// Whether from BuildStaffMap or FormatStaffName, the Vector always holds
					// first, middle and last name in that order.
					if(!row.isEmpty()){
						teaFname = StringUtil.scrub((String)row.elementAt(0));
						teaMname = StringUtil.scrub((String)row.elementAt(1));
						teaLname = StringUtil.scrub((String)row.elementAt(2));
					}
					
					String ethnic = StringUtil.scrub(rs.getString("stethnic"));
					
					//translation for Pre K and K
					if(grade.equals("-1")){
						grade = "PK";
					}
					if(grade.equals("00")){
						grade = "K";
					}
					// Only the first character is used, so "21" becomes "2" and then Hispanic;
					// digits 0 to 5 are mapped, and any other value or a blank gives Other.
					if(!ethnic.equals("")){
						//translation for all ethnicities
						if(ethnic.length()>1){
							ethnic = ethnic.substring(0,1);
						}
						if(ethnic.equals("0")){
							ethnic = "White";
						} else if(ethnic.equals("1")){
							ethnic = "Black";
						} else if(ethnic.equals("2")){
							ethnic = "Hispanic";
						} else if(ethnic.equals("3")){
							ethnic = "Asian";
						} else if(ethnic.equals("4")){
							ethnic = "Native Amer";
						} else if(ethnic.equals("5")){
							ethnic = "Pacific Isl";
						} else {
							ethnic = "Other";
						}			
					} else {
						ethnic = "Other";
					}
					
					
					
				// use this also for the State ID
					String sidnoS = StringUtil.scrub(rs.getString("stsidno"));
					sidnoS = StringUtil.scrub(sidnoS);
					if(stripLeadZerosBool){
						try{
							// If the id is not numeric, parseInt throws, the stack trace is
							// printed and the unstripped id is kept.
							int sidnoI = Integer.parseInt(sidnoS);
							sidnoS = String.valueOf(sidnoI);
							sidnoS = sidnoS.trim();
						}catch (Exception e){
							e.printStackTrace();
						}
						
					}
				// Special codes
					String SpecialCodes = "";
					String spec = inSpec.getCodes(sidnoS);
					String lunch = inLunch.getCode(sidnoS);
					// the lunch code is appended only when the special codes hold no LU
					if(!spec.equals("")){
						SpecialCodes = spec + ", ";						
					}
					 if(SpecialCodes.endsWith(", ")){
						 SpecialCodes = SpecialCodes.substring(0,SpecialCodes.length()-2);
					 }
					
					if(!SpecialCodes.contains("LU")){
						// For example, spec "A, B" with lunch "X" gives "A, B X"; with no spec the
						// result " X" is trimmed to "X" when the row is built.
						SpecialCodes = SpecialCodes + " " + lunch;
					}
					
				// trim up and build row.
					Vector rowV = new Vector();
					// The school column joins district and school, so district "028" and school
					// "101" give "028101".
					rowV.addElement(District + StringUtil.scrub(rs.getString("stschool")));
					rowV.addElement(StringUtil.scrub(rs.getString("stssn")));
					rowV.addElement(sidnoS);
					rowV.addElement(sidnoS);
					// These 30/20/20 length limits match the ones FormatStaffName and
					// BuildStaffMap apply to teacher names.
					rowV.addElement(StringUtil.scrub(rs.getString("stlname"), 30));
					rowV.addElement(StringUtil.scrub(rs.getString("stfname"), 20));
					rowV.addElement(StringUtil.scrub(rs.getString("stmidname"), 20));
					rowV.addElement(bdate);
					rowV.addElement(StringUtil.scrub(rs.getString("stgender")));
					rowV.addElement(grade);
					rowV.addElement(StringUtil.scrub(rs.getString("stssn")));
					rowV.addElement(StringUtil.scrub(rs.getString("scclsprd")));
					rowV.addElement(StringUtil.scrub(rs.getString("sccor")));
					rowV.addElement(teacode);
					rowV.addElement(teaLname);
					rowV.addElement(teaFname);
					rowV.addElement(teaMname);
					rowV.addElement(StringUtil.scrub(rs.getString("scgrdprd")));
					rowV.addElement(ethnic);
					rowV.addElement(SpecialCodes.toString().trim());
					// A clone is stored, and the local reference is then dropped.
					data.addElement(rowV.clone());
					rowV = null;
					SpecialCodes = null;
				}
				rs.close();
				rs = null;
			}						
		} catch (Exception e){
			miscLogFile.log(sa.getUserName(), "stExportEdusoftLogic", "Error in BuildSchoolData() for School: \n" + School);
			miscLogFile.logStackTrace(sa.getUserName(), "stExportEdusoftLogic", e.getMessage(), e.getStackTrace());
		}
		return data;
	}

	/**
	 * Splits text in the form "LAST FIRST MID" at the first two spaces. A single word becomes the
	 * last name alone, and everything after the second space becomes the middle name, so "LAST
	 * FIRST MID TWO" gives middle "MID TWO".
	 */
	private static Vector FormatStaffName(String teacher, secAdd sa){	
		//split up first name, middle name + last name
		//Data is Lname FName MName
		//Some teachers only have LName 
		//a JR./SR. suffix is moved from the first name onto the last name
		Vector row = new Vector();
		String teaLname = "";
		String teaFname = "";
		String teaMname = "";
		try{
			// When there is no space, i becomes 0 and the whole string is taken as the last name;
			// a leading space also gives 0 and is handled the same way.
			int i = teacher.indexOf(" ") > -1 ? teacher.indexOf(" ") : 0;
			teaLname = i > 0 ? teacher.substring(0,i) : teacher;
			teaFname = i > 0 ? teacher.substring(i+1,teacher.length()) : "";
			i = teaFname.indexOf(" ") > -1 ? teaFname.indexOf(" ") : 0;
			
			teaMname = i > 0 ? teaFname.substring(i+1,teaFname.length()) : "";
			teaFname = i > 0 ? teaFname.substring(0,i) : teaFname;
			
			if(teaFname.equalsIgnoreCase("JR.") || teaFname.equalsIgnoreCase("JR")
					|| teaFname.equalsIgnoreCase("SR.") || teaFname.equalsIgnoreCase("SR")){
				String value = teaFname;
				teaFname = teaMname;
				teaMname = "";
				// The suffix is appended with no space and the middle name becomes the first name,
				// so "LAST JR. FIRST" gives last "LASTJR.", first "FIRST" and an empty middle
				// name.
				teaLname = teaLname + value;
			}
			
			if(teaLname.length() > 30){
				teaLname = teaLname.substring(0, 30);
			}
			if(teaFname.length() > 20){
				teaFname = teaFname.substring(0, 20);
			}
			if(teaMname.length() > 20){
				teaMname = teaMname.substring(0, 20);
			}
		} catch (Exception e){
			// A null teacher makes indexOf throw. The error is logged and whatever parts were
			// already set are returned, which here means three empty strings.
			miscLogFile.log(sa.getUserName(), "stExportEdusoftLogic", "Error trying to format the teacher name: " + teacher);
			miscLogFile.logStackTrace(sa.getUserName(), "stExportEdusoftLogic", e.getMessage(), e.getStackTrace());
		}
		row.addElement(teaFname);
		row.addElement(teaMname);
		row.addElement(teaLname);
		return row;
	}
	
	
	/**
	 * Maps each pesid to a Vector of first, middle and last name. A duplicate pesid is overwritten
	 * by the later row. On failure, an empty or partial map is returned and BuildSchoolData falls
	 * back to parsing sctea.
	 */
	private static HashMap BuildStaffMap(PCLDataLink dlink, String District, secAdd sa){
		HashMap map = new HashMap();
	// staff names for the district, keyed by staff id
		String sql = "select pesid, pelastname, pefirstname, pemiddlename from personalinfo where pedistrict ='" + District + "'";



		try{		
			if (GetDebug()) miscLogFile.log(sa.getUserName(), "stExportEdusoftLogic", sql);
			ResultSet rs = dlink.executeQuery(sql, false);
			// Same check-then-rewind pattern as in BuildSchoolData; the names are cut to the same
			// 20/20/30 limits used for the export rows.
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String first = StringUtil.scrub(rs.getString("pefirstname"), 20);
					String mid = StringUtil.scrub(rs.getString("pemiddlename"), 20);
					String last = StringUtil.scrub(rs.getString("pelastname"), 30);
					String sid = StringUtil.scrub(rs.getString("pesid"));
					Vector row = new Vector();
					row.addElement(first);
					row.addElement(mid);
					row.addElement(last);
					map.put(sid,row.clone());
					row = null;
				}
			}
			rs.close();
			rs = null;
		} catch (Exception e){
			miscLogFile.log(sa.getUserName(), "stExportEdusoftLogic", "Error in BuildStaffMap().");
			miscLogFile.logStackTrace(sa.getUserName(), "stExportEdusoftLogic", e.getMessage(), e.getStackTrace());
		}
		return map;
	}
}

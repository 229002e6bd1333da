/*
 * Builds a report of each student's average score per assignment category and marking period, plus
 * the column definitions for the grid that shows it. index dispatches on the mode param.
 * "Categories" returns a one-column list of category names. "LoadTableData" first loads the
 * category names and stores them back into params, then builds the grid field rows and the data
 * rows, and returns both nested in a single row. The SQL in getCategoriesPD and getDataList is
 * assembled from comma-separated params through csvValues, placeholders and bindValues. The values
 * list is filled in exactly the order the ? marks are appended. Both grid field names and data
 * column headers are built category-major as period label, "-", category, so the two line up.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.categoryRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.categoryUtility;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Holds no state of its own; its static methods pass data to each other only through the shared
 * params map.
 */
public class grCategoryAvgOverMarkingPeriodsLogic {

	/**
	 * Mutates the caller's params: it always removes "dlink", and in LoadTableData it adds
	 * "categoryList". An unrecognised mode returns an empty PamsData with no header.
	 */
	public static PamsData index(Connection con,HashMap params, secAdd sa) {
		try{
			// The remove is wrapped so that a map rejecting removal does not abort the request.
			params.remove("dlink");
		}catch(Exception e){}
		PamsData pd = new PamsData();
		String mode = StringUtil.scrub((String)params.get("mode"));
		miscLogFile.log(sa.getUserName(), "grCategoryAvgOverMarkingPeriodsLogic", "index - params:" + params.toString());
		if(mode.equals("LoadTableData")){	
			String[] categoryList = null;
			PamsData categoryPD = getCategoriesPD(con, params, sa);
			try{
				categoryPD.beforeFirst();
				// The array is sized from the row count. A failed category query leaves the
				// PamsData empty, so this becomes a zero-length array and only the six fixed
				// columns are produced.
				categoryList = new String[categoryPD.getRowCount()];
				for(int i=0;categoryPD.next();i++){
					categoryRecord category = (categoryRecord) categoryPD.getRow().elementAt(0);
					categoryList[i] = category.getName();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			// Stored under the capital-L key as a String array. createListGridFields and
			// getDataList read it only when the lower-case "categorylist" param is absent or
			// blank.
			params.put("categoryList", categoryList);

			// Must run after the put above, because both builders read the category list from
			// params.
			PamsData headT = createListGridFields(con,params,sa);
			PamsData TableData = getDataList(con,params,sa);

			String Message = "";

			// The response header names the two nested results, and its single row carries them in
			// the same order.
			Vector head = new Vector();
			head.addElement("GridFields");
			head.addElement("TableData");
			pd.set_HEADER(head);

			Vector data = new Vector();
			Vector row = new Vector();
			row.addElement(headT);
			row.addElement(TableData);
			data.addElement(row);
			pd.set_ROWS(data);

			//Should return 2 PamsData, one for the grid fields and one of the data
		}
		else if(mode.equals("Categories")){
			Vector row = new Vector();
			PamsData categoryPD = getCategoriesPD(con, params, sa);

			try{
				categoryPD.beforeFirst();
				row = new Vector();
				// The blank entry comes first, followed by the category names in the NAME order
				// produced by the query.
				row.addElement(StringUtil.scrub(""));
				pd.addRow(row);
				while(categoryPD.next()){
					categoryRecord category = (categoryRecord) categoryPD.getRow().elementAt(0);
					row = new Vector();
					row.addElement(StringUtil.scrub(category.getName()));
					pd.addRow(row);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			Vector head = new Vector();
			head.addElement("value");
			pd.set_HEADER(head);
		}
		return pd;
	}

	/**
	 * Returns a PamsData with header "Category" whose rows each hold one categoryRecord. Any SQL
	 * or other failure is logged and yields the empty PamsData instead of throwing.
	 */
	public static PamsData getCategoriesPD(Connection con,HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(new String[]{"Category"})));
		PCLDataLink dlink = new PCLDataLink(con);

		ResultSet rs = null;
		PreparedStatement ps = null;
		// A null param falls back to the session's year, district or school. A present param must
		// be a String.
		String year = formatData(param.get("year") , sa.getCurrentYear());
		String district = formatData(param.get("district"), sa.getDistrict());
		String school = formatData(param.get("school"), sa.getSchool());
		String teacherid = formatData(param.get("teacherid"),"");
		// An absent, non-String or blank teacherid or school gives an empty list, which drops that
		// filter from the SQL.
		List teacheridValues = csvValues(param.get("teacherid"));
		List schoolValues = csvValues(param.get("school"));
		List values = new ArrayList();

		try{
			String sql = "SELECT DISTINCT ASSIGN_TYPE.* FROM ASSIGN_TYPE, RESOURCE WHERE REDISTRICT = ?  AND DISTRICT = REDISTRICT ";
			values.add(district);
			if(!schoolValues.isEmpty()){
				// The school list feeds two IN lists, so it is bound twice. For school "12,34" the
				// clause is "RESCHOOL IN (?,?) OR REVOCSCHOOL IN (?,?)" and values becomes
				// [district, 12, 34, 12, 34].
				sql += "AND (RESCHOOL IN ("+placeholders(schoolValues.size())+") OR REVOCSCHOOL IN ("+placeholders(schoolValues.size())+")) ";
				values.addAll(schoolValues);
				values.addAll(schoolValues);
			}
			// The year is added after the schools because its ? follows the school clause in the
			// SQL text.
			sql += "AND SCHOOL = REVOCSCHOOL AND REYEAR = ? AND YEAR = REYEAR AND TEACHER_ID = RESTAFFNUM ";
			values.add(year);
			if(!teacheridValues.isEmpty())
			{
				sql += "AND TEACHER_ID in ("+placeholders(teacheridValues.size())+") ";
				values.addAll(teacheridValues);
			}
			sql += "ORDER BY NAME";
			miscLogFile.log(sa.getUserName(), "grCategoryAvgOverMarkingPeriodsLogic", "getCategoriesPD() "+sql);

			// A scrollable result set is required so that last() and beforeFirst() below can move
			// the cursor backwards.
			ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			bindValues(ps, values);
			rs = ps.executeQuery();
			categoryRecord[] categories = null;

			// last() returns false when there are no rows, which leaves pd empty. beforeFirst()
			// rewinds so the while(next()) loop in getCategoryRecords starts at the first row.
			if(rs.last()){
				rs.beforeFirst();
				categories = getCategoryRecords(sa, rs);
				for(int index=0;index<categories.length;index++){
					Vector data = new Vector(1, 1);
					data.addElement(categories[index]);
					pd.addRow(data);		
				}
			}
		}catch(SQLException e){
			miscLogFile.logStackTrace(sa.getUserName(), "grCategoryAvgOverMarkingPeriodsLogic", e.getMessage(), e.getStackTrace());
		}catch(Exception ex){
			miscLogFile.logStackTrace(sa.getUserName(), "grCategoryAvgOverMarkingPeriodsLogic", ex.getMessage(), ex.getStackTrace());
		}
		finally{		
			if(rs!=null){
				try{
					rs.close();
					rs = null;
				}
				catch(Exception ex){}
			}
			if(ps!=null){
				try{
					ps.close();
				}
				catch(Exception ex){}
			}
		}
		return pd;
	}

	/**
	 * Copies every row's columns as strings into a PamsData whose header is the column names, then
	 * lets categoryUtility turn those rows into records. The header is set again on every row,
	 * with the same names each time.
	 */
	private static categoryRecord[] getCategoryRecords(secAdd sa,ResultSet rs){
		PamsData pd = new PamsData();
		try{
			while(rs.next()){
				Vector rowV = new Vector(1,1);
				Vector headerV = new Vector(1,1);

				for(int col=1; col <= rs.getMetaData().getColumnCount();col++){
					headerV.addElement(rs.getMetaData().getColumnName(col));
					rowV.addElement(rs.getString(col));
				}

				pd.set_HEADER(headerV);
				pd.addRow(rowV);
				pd.first();
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "grCategoryAvgOverMarkingPeriodsLogic", e.getMessage(), e.getStackTrace());
		}
		categoryUtility cu = new categoryUtility();
		cu.setPamsData(pd);

		return cu.getCategoryRecordArray();
	}

	/**
	 * Returns one row per student, with six identity columns followed by one percentage column per
	 * category and term. params must contain "term" and "term2", because their toString calls
	 * below sit outside any try and throw on null.
	 */
	private static PamsData getDataList(Connection con,HashMap params, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		Vector row = new Vector();
		PamsData returnPD = new PamsData();
		ResultSet rs = null;
		PreparedStatement ps = null;
		miscLogFile.log(sa.getUserName(), "grCategoryAvgOverMarkingPeriodsLogic", "getDataList - params:" + params.toString());

		Vector votas = new Vector();
		Vector markingperiods = new Vector(); 
		String year = "";
		String district = "";
		String mode = "";
		String schoolList = "";
		String teacheridList = "";
		String sectionList = "";
		String termList = "";
		String emptyString = "";
		String emptyQuotes = "''";

		// A missing param makes toString throw on null, and the catch then substitutes the session
		// value.
		try{year = params.get("year").toString();  } catch(Exception e) { year = sa.getCurrentYear(); }
		try{district = params.get("district").toString(); } catch(Exception e) { district = sa.getDistrict(); }
		//Contruct the where clause to only get students from schools selected in screen 1.
		List schoolValues = csvValues(params.get("school"));
		//Teacher ID's were selected from screen 1.
		List teacheridValues = csvValues(params.get("teacherid"));
		//Section ID's were selected from screen 1.
		List sectionValues = csvValues(params.get("section"));
		//term was selected from screen 1
		List termValues = csvValues(params.get("term"));

		String[] categoryList = null;
		// A non-blank comma-separated "categorylist" param takes precedence over the array that
		// index stored under "categoryList".
		if(params.containsKey("categorylist") && !StringUtil.scrub(params.get("categorylist").toString()).equals("")){
			categoryList = StringUtil.scrub(params.get("categorylist").toString()).split(",");
		}else{
			categoryList = (String[]) params.get("categoryList");
		}

		// termsList holds the raw marking period values used in the hash keys. terms2List is read
		// with the same indices to label the columns, so it needs at least as many entries as
		// termsList.
		String[] termsList = StringUtil.scrub(params.get("term").toString()).split(",");
		String[] terms2List = StringUtil.scrub(params.get("term2").toString()).split(",");

		String permissionS = "NA";

		String gradePostType ="";  
		String availableGradePostTypes = "";
		boolean gradePostingNotAllowed = false;
		gradeScaleUtility scaleUtil = null;
		boolean allowNegativeB = false;
		boolean isFourSemesterCourse = false;
		String schoolname = "";
		PamsData lockedPD = null;
		PamsData showCalcPD = null;

		//add the where clause based on the selections in screen 1
		List values = new ArrayList();
		// DISTINCT ON keeps one row per combination of teacher, student, section, category,
		// period, dates and assignment name. Rows with a null or blank category are excluded, and
		// lesson rows are kept only when display is 'N'. The coalesce calls turn null name parts
		// into spaces, giving a name of the form "last suffix,first middle".
		String stugrdsql = "select distinct on (RESTAFFNUM, agstuname, agsidno, section, assign.assign_type_name, assign_grade.marking_period, date_assigned, date_due, name) school, year, assign.section, assign.assign_type_name, max_value as max, bonus_value as bonus, weight_value as weight, assign_grade.marking_period, name, assign_grade.base_value as base, assign_grade.adjusted_value as adj, recourse, reteacher, restaffnum, assign_grade.sidno as agsidno, coalesce(aglname,' ')||' '||coalesce(agsuffix,' ')||','||coalesce(agfname,' ')||' '||coalesce(agmidname,' ') as agstuname from assign, assign_grade, resource where assign.assign_type_name is not null and btrim(assign.assign_type_name) != '' and year = ? and district = ? and (islesson = false or display = 'N') ";
		// Year and district are bound first, followed by the terms, schools, sections and
		// teachers, in the same order their clauses are appended below.
		values.add(year);
		values.add(district);
		stugrdsql += " and redistrict = assign.district and revocschool = assign.school and reyear = assign.year and resection = assign.section "; 

		if (!termValues.isEmpty()){
			stugrdsql += " and assign.marking_period in (" + placeholders(termValues.size()) + ")";
			values.addAll(termValues);
		}
		if( !schoolValues.isEmpty()){
			stugrdsql+=" AND school in ("+ placeholders(schoolValues.size())+") ";
			values.addAll(schoolValues);
		}
		if( !sectionValues.isEmpty()){
			stugrdsql+=" AND assign.section in ("+ placeholders(sectionValues.size())+") ";
			values.addAll(sectionValues);
		}	
		if( !teacheridValues.isEmpty()){
			stugrdsql+=" AND RESTAFFNUM in ("+ placeholders(teacheridValues.size())+") ";
			values.addAll(teacheridValues);
		}
		stugrdsql += "and agyear = year and agschool = school and agdistrict = district and agassignuuid = assignuuid and assign_grade.section = assign.section and assign_grade.marking_period = assign.marking_period order by RESTAFFNUM, agstuname, agsidno, assign.section, assign.assign_type_name, assign_grade.marking_period, date_due, name";
		miscLogFile.log(sa.getUserName(), "grCategoryAvgOverMarkingPeriodsLogic", "getDataList - sql: "+stugrdsql);
		//HashMap - key is studentname#sidno, value is another HashMap with the student's info and the max, total and average per category and marking period
		HashMap stuHash = new HashMap();
		Vector headerOrder = new Vector();

		try{
			ps = con.prepareStatement(stugrdsql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			bindValues(ps, values);
			rs = ps.executeQuery();

			if (rs.first()){
				String category = "";

				rs.beforeFirst();
				while(rs.next()){

					//Get all the other fields
					String school=StringUtil.scrub(rs.getString("school")).trim();
					String section=StringUtil.scrub(rs.getString("section")).trim();
					String max=StringUtil.scrub(rs.getString("max")).trim();
					String bonus=StringUtil.scrub(rs.getString("bonus")).trim();
					String weight=StringUtil.scrub(rs.getString("weight")).trim();
					String markingperiod=StringUtil.scrub(rs.getString("marking_period")).trim();
					String assignname=StringUtil.scrub(rs.getString("name")).trim();
					String base=StringUtil.scrub(rs.getString("base")).trim();
					String adj=StringUtil.scrub(rs.getString("adj")).trim();
					String agsidno=StringUtil.scrub(rs.getString("agsidno")).trim();
					String astname=StringUtil.scrub(rs.getString("assign_type_name")).trim();
					String agstuname=StringUtil.scrub(rs.getString("agstuname")).trim();
					String recourse=StringUtil.scrub(rs.getString("recourse")).trim();
					String restaffnum=StringUtil.scrub(rs.getString("restaffnum")).trim();
					String reteacher=StringUtil.scrub(rs.getString("reteacher")).trim();

					HashMap stuInfoHash = null;
					//if stuHash contains student key#sidno then get the current subhash otherwise create a new one 
					if(stuHash.containsKey(agstuname+"#"+agsidno)){
						stuInfoHash = (HashMap)stuHash.get(agstuname+"#"+agsidno);
					}else{
						stuInfoHash = new HashMap();
					}
					//add/update values for this student
					//most likely the case will be that there has been a 2nd, 3rd, etc assign for this student already, if this is the case we need to total the scores 
					//and maxes
					//put all basic values in stuInfo
					stuInfoHash.put("stuname", agstuname);
					stuInfoHash.put("stusidno", agsidno);
					stuInfoHash.put("section", section);
					stuInfoHash.put("recourse", recourse);
					stuInfoHash.put("restaffnum", restaffnum);
					stuInfoHash.put("reteacher", reteacher);
					stuInfoHash.put("school", school);
					stuInfoHash.put("mp", markingperiod);
					stuInfoHash.put("assignname", assignname);
					stuInfoHash.put("astname", astname);
					// Sums per category and period are stored under keys such as
					// "Homework-Q1%Max", "%Total" and "%Avg". Each new row adds to the running
					// sums already in the map.
					double maxval = 0;
					//get prev max if exist
					if(stuInfoHash.containsKey(astname+"-"+markingperiod.trim()+"%Max")){
						maxval = (Double) stuInfoHash.get(astname+"-"+markingperiod.trim()+"%Max");
					}
					//then add new max on if max value has value
					try{
						//check to see if name of assign_type is BONUS, if it is then use bonus field other wise use max field
						if(astname.equalsIgnoreCase("bonus")){
							maxval+=Double.parseDouble(bonus);
						}else{
							maxval+=Double.parseDouble(max);
						}
					}catch(Exception e){
						//max was not a number, do not change...if exist already.
						//use the existing max value
						if(stuInfoHash.containsKey(astname+"-"+markingperiod.trim()+"%Max")){
							maxval= (Double)stuInfoHash.get(astname+"-"+markingperiod.trim()+"%Max");
						}else{
							maxval = 0.0;
						}
					}
					double totalval = 0;
					//get prev total if exist
					if(stuInfoHash.containsKey(astname+"-"+markingperiod.trim()+"%Total")){
						totalval= (Double)stuInfoHash.get(astname+"-"+markingperiod.trim()+"%Total");
					}
					//then add new total on if total value has value
					try{
						totalval+=Double.parseDouble(base);
					}catch(Exception e){
						//use the existing total value
						if(stuInfoHash.containsKey(astname+"-"+markingperiod.trim()+"%Total")){
							totalval = (Double) stuInfoHash.get(astname+"-"+markingperiod.trim()+"%Total");
						}else{
							totalval = 0.0;				
						}
					}
					double avg = 0;
					try{
						// The average is recomputed from the running sums, so it ends as total
						// points over total possible points. For example, Homework in Q1 with
						// maxes 10 and 20 and bases 8 and 15 gives 23/30 = 0.7667. A zero max
						// gives NaN or Infinity here instead of throwing.
						avg = ((1.0 * totalval)/(1.0 * maxval));
					}catch(Exception ex){
						avg = 0.0;
					}
					//put max,total, and avg in stuInfo
					stuInfoHash.put(astname+"-"+markingperiod.trim()+"%Max", maxval);
					stuInfoHash.put(astname+"-"+markingperiod.trim()+"%Total", totalval);
					stuInfoHash.put(astname+"-"+markingperiod.trim()+"%Avg", avg);
					//put stuInfoHash into stuhash
					stuHash.put(agstuname+"#"+agsidno, stuInfoHash);
				}//End looping through the main query
			}
		}catch(Exception e){   
			miscLogFile.log(sa.getUserName(), "stLeaveCodeFastLoaderLogic", "error getting data: " + e.toString());
			e.printStackTrace();  
		}finally{
			if(ps!=null){
				try{
					ps.close();
				}catch(Exception ex){}
			}
		}
		// The six fixed columns match the first six grid field rows in createListGridFields.
		Vector headerV = new Vector();
		headerV.add("school");
		headerV.add("teachername");
		headerV.add("studentname");
		headerV.add("sidno");
		headerV.add("subject");
		headerV.add("section");

		// Categories form the outer loop and periods the inner one. Categories [Homework, Tests]
		// with term2 [Q1, Q2] give the columns Q1-Homework, Q2-Homework, Q1-Tests, Q2-Tests.
		for(int a = 0; a < categoryList.length;a++){
			for(int j = 0; j < termsList.length; j++){
				String mp = StringUtil.scrub(terms2List[j]);
				headerV.add(mp+"-"+categoryList[a]);
			}
		}

		//Now order our data!
		TreeMap orderStuCatTermGradeData = new TreeMap();
		orderStuCatTermGradeData.putAll(stuHash);

		Iterator teaIt = orderStuCatTermGradeData.keySet().iterator();

		// The pattern allows at most two decimals and drops trailing zeros: 76.666… becomes
		// "76.67", 80.0 becomes "80", and 0 becomes "0".
		DecimalFormat df = new DecimalFormat("###.##");

		while(teaIt.hasNext()){
			try{
				String avg = "";
				row = new Vector();
				String key = teaIt.next().toString();

				HashMap stuInfoHash = (HashMap) orderStuCatTermGradeData.get(key);
				String agstuname=StringUtil.scrub((String)stuInfoHash.get("stuname"));
				String agsidno=StringUtil.scrub((String)stuInfoHash.get("stusidno"));
				String section=StringUtil.scrub((String)stuInfoHash.get("section"));
				String recourse=StringUtil.scrub((String)stuInfoHash.get("recourse"));
				String restaffnum=StringUtil.scrub((String)stuInfoHash.get("restaffnum"));
				String reteacher=StringUtil.scrub((String)stuInfoHash.get("reteacher"));
				String school=StringUtil.scrub((String)stuInfoHash.get("school"));

				row.addElement(school);
				row.addElement(reteacher);
				row.addElement(agstuname);	
				row.addElement(agsidno);
				// The course value from recourse fills the column headed "subject".
				row.addElement(recourse);
				row.addElement(section);

				for(int a = 0; a < categoryList.length;a++){
					for(int j = 0; j < termsList.length; j++){
						try{
							double average = 0;
							// The lookup uses the raw period from termsList, while the header used
							// terms2List at the same index, so the value lands under the matching
							// label.
							if(stuInfoHash.containsKey(categoryList[a]+"-"+termsList[j]+"%Avg")){
								average = ((Double)stuInfoHash.get(categoryList[a]+"-"+termsList[j]+"%Avg"));
							}else{
								average = 0.0;
							}
							// Converts the stored fraction to a percentage. The 23/30 example
							// becomes 76.67.
							average*=100.0;
							avg = df.format(average);
						}catch(Exception ex){
							avg = "";
						}
						// A category the student has no grades in, and a real zero average, both
						// end up as an empty cell.
						avg = fixZeros(avg);
						row.addElement(avg);
					}
				}
				returnPD.addRow(row);
			}catch(Exception e){
			}
		}
		returnPD.set_HEADER(headerV);
		return returnPD;
	}

	/**
	 * Splits a String on commas and trims each item. "a, b" gives [a, b]. Null or non-String
	 * input, or a single blank item, gives an empty list, while an empty item between two commas
	 * is kept.
	 */
	private static List csvValues(Object given){
		List values = new ArrayList();
		if(!(given instanceof String)){
			return values;
		}
		String[] parts = ((String) given).split(",");
		for(int i = 0; i < parts.length; i++){
			values.add(parts[i].trim());
		}
		if(values.size() == 1 && values.get(0).equals("")){
			values.clear();
		}
		return values;
	}

	/**
	 * Builds a comma-separated run of ? marks: 3 gives "?,?,?" and 0 gives "".
	 */
	private static String placeholders(int count){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < count; i++){
			if(i > 0){
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Binds the values one-based in list order, so each list must be built in the same order its ?
	 * marks appear in the SQL.
	 */
	private static void bindValues(PreparedStatement ps, List values) throws SQLException{
		for(int i = 0; i < values.size(); i++){
			ps.setObject(i + 1, values.get(i), Types.OTHER);
		}
	}

	/**
	 * Uses given when it is non-null and fallback otherwise. Both must be Strings, and a null
	 * fallback with a null given fails on trim().
	 */
	private static String formatData(Object given, Object fallback){
		String value = given != null? (String) given : (String)fallback;
		value = value.trim();
		return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(value);
	}

	/**
	 * With the "###.##" pattern a zero average formats as "0". This method turns that value,
	 * "0.00" and "NaN" into an empty cell.
	 */
	private static String fixZeros(String data){
		if(data.equals("0")){
			data="";
		}
		if(data.equals("0.00")){
			data="";
		}
		if(data.equals("NaN")){
			data="";
		}

		return data;
	}

	/**
	 * Builds the grid field table with columns Title, Name, Prompt and Term: six fixed identity
	 * rows, then one row per category and term. Each Name must equal the matching data column
	 * header from getDataList. The same precondition on "term" and "term2" applies here.
	 */
	private static PamsData createListGridFields(Connection con,HashMap params, secAdd sa){
		miscLogFile.log(sa.getUserName(), "grCategoryAvgOverMarkingPeriodsLogic", "createListGridFields");
		try{
			params.remove("dlink");
		}catch(Exception e){}
		miscLogFile.log(sa.getUserName(), "grCategoryAvgOverMarkingPeriodsLogic", "createListGridFields - params:" + params.toString());
		ResultSet rs = null;
		PCLDataLink dlink = new PCLDataLink(con);

		PamsData table = new PamsData();
		boolean DEBUG=false;
		if(params.containsKey("DEBUG")){DEBUG=true;}

		String[] categoryList = null;
		if(params.containsKey("categorylist") && !StringUtil.scrub(params.get("categorylist").toString()).equals("")){
			categoryList = StringUtil.scrub(params.get("categorylist").toString()).split(",");		
		}else{
			categoryList = (String[]) params.get("categoryList");
		}

		String[] termList = StringUtil.scrub(params.get("term").toString()).split(",");
		String[] terms2List = StringUtil.scrub(params.get("term2").toString()).split(",");

		//define and add heading rows for the Table PamsData	
		Vector head = new Vector();
		head.addElement("Title");
		head.addElement("Name");
		head.addElement("Prompt");
		head.addElement("Term");
		Vector data= new Vector();
		Vector row = new Vector();

		// The identity rows carry a blank Term, since they do not belong to any marking period.
		row.addElement("SCH");
		row.addElement("school");
		row.addElement("School Site Number");
		//Term
		row.addElement(StringUtil.scrub(""));
		data.addElement(row);

		row = new Vector();
		row.addElement("TEACHER NAME");
		row.addElement("teachername");
		row.addElement("Teacher Name");
		//Term
		row.addElement(StringUtil.scrub(""));
		data.addElement(row);

		row = new Vector();
		row.addElement("STUDENT NAME");
		row.addElement("studentname");
		row.addElement("Student Name");
		//Term
		row.addElement(StringUtil.scrub(""));
		data.addElement(row);

		row = new Vector();
		row.addElement("SIDNO");
		row.addElement("sidno");
		row.addElement("Student ID");
		//Term
		row.addElement(StringUtil.scrub(""));
		data.addElement(row);

		row = new Vector();
		row.addElement("SUBJECT");
		row.addElement("subject");
		row.addElement("Course Name");
		//Term
		row.addElement(StringUtil.scrub(""));
		data.addElement(row);

		row = new Vector();
		row.addElement("SECTION");
		row.addElement("section");
		row.addElement("Course Section Number");
		//Term
		row.addElement(StringUtil.scrub(""));
		data.addElement(row);




			// Uses the same category-major loop as the data header. Category "Tests" with label
			// "Q1" gives Title "Tests Q1", Name "Q1-Tests", Prompt "average for category Tests for
			// the Q1 marking period", and Term "Q1".
			try{
				String markingperiod = "";
				//    Categories
				for(int j = 0; j < categoryList.length;j++){
					//term
					for(int a = 0; a < termList.length;a++){
						row = new Vector();
						markingperiod=StringUtil.scrub(terms2List[a]);

						row.addElement(StringUtil.scrub(categoryList[j])+" "+markingperiod);
						row.addElement(StringUtil.scrub(markingperiod+"-"+categoryList[j]));
						row.addElement(StringUtil.scrub("average for category "+categoryList[j]+" for the "+markingperiod+" marking period"));
						//Term
						row.addElement(StringUtil.scrub(markingperiod));
						data.addElement(row);
					}
				}
			}catch(Exception e){   e.printStackTrace();  }
		finally{
			if(rs!=null){
				try{
					rs.close();
					rs = null;
				}catch(Exception ex){}
			}
		}

		// Header and rows are attached only at the end, so any category rows added before a
		// failure in the loop are still returned.
		table.set_HEADER(head);
		table.set_ROWS(data);
		return table;
	}

}

/*
 * Builds counts of staff by ethnicity and gender for each school site, and the staff list behind
 * any one count, from personnel and site-position tables for one district and date range.
 * buildData picks the report by which key is in the parameter map. buildTableData makes the pivot
 * table: one row per site, then hired-after, All and Percentage rows. buildListData returns the
 * staff rows behind one cell, and ManualHeaders returns only the ethnicity code list. Both
 * builders read the same parameters with the same defaults, run the same personnel query, then use
 * each person's first matching site position to filter by site, object and function. Column keys
 * come from CreateDataHeaders and must match the race_sex keys that are counted, or those cells
 * stay blank.
 */
package TalveLio.personnel;

import TalveLio.discipline.diCAPlogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class peEthnicGenderSchoolBreakDownLogic {
	/**
	 * Checks buildList first, then ManualHeaders, then DetailList, so a map holding several of
	 * these keys gets the earlier report. With none of them the empty PamsData is returned. One
	 * PCLDataLink over the given connection serves every query of the chosen report.
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa){
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		if (param.containsKey("buildList")){
			result = buildTableData(dlink, param, sa);
		}else if (param.containsKey("ManualHeaders")){
			Vector head = new Vector();
			head.addElement("value");
			head.addElement("descrip");
			Vector data = new Vector();
			// The rows are [code, description] pairs from the per_race list, ending with unk and
			// tot: the same codes buildTableData turns into column groups.
			data = CreateDataHeaders(data, "per_race", true, sa);
			result.set_HEADER(head);
			result.set_ROWS(data);
		}else if(param.containsKey("DetailList")){
			result = buildListData(dlink, param, sa);
		}
		return result;
	}

	/**
	 * Returns a one-column PamsData whose single row element is the nested report table. The
	 * nested table is added even when the personnel query finds no rows, leaving only its header.
	 * Failures in the query stage are logged, and the outer wrapper is still returned.
	 */
	private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData tabDataListPD = new PamsData();
//		Builder table header
		Vector tabHeader = new Vector();
		tabHeader.addElement("Main");
		tabDataListPD.set_HEADER(tabHeader);
//		Building Table Structure
		PamsData tableData = new PamsData();
		Vector headerData = new Vector();
		headerData.addElement("school");
//		Build table headers.
		PamsData tableHeaderPD = new PamsData();
		Vector head = new Vector();
		head.addElement("value");
		head.addElement("descrip");
		Vector data = new Vector();
		data = CreateDataHeaders(data, "per_race", true, sa);
		tableHeaderPD.set_HEADER(head);
		tableHeaderPD.set_ROWS(data);
		// Each header code gets these four columns in this order. For a code c the columns are
		// c_M, c_F, c_unk and c_sum, so the trailing tot code yields tot_M through tot_sum.
		Vector subHeadValue = new Vector();
		subHeadValue.addElement("M");
		subHeadValue.addElement("F");
		subHeadValue.addElement("unk");
		subHeadValue.addElement("sum");
		try{
			// Reads each header code in row order. A failure stops adding columns and is only
			// printed, leaving a shorter header.
			for (int i = 0;i<tableHeaderPD.getRowCount();i++){
				tableHeaderPD.setRow(i);
				String codeValue = StringUtil.scrub(tableHeaderPD.getString("value"));
				for (int x = 0; x<subHeadValue.size();x++){
					String subValue = codeValue + "_"+StringUtil.scrub((String)subHeadValue.elementAt(x));
					headerData.addElement(subValue);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		tableData.set_HEADER(headerData);
		
		// _EMPTY is the two-character text '' and marks "no selection" for the school and object
		// lists.
		String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat postgresFormat = new SimpleDateFormat("yyyy-MM-dd");
		String district = "";
		String schoolList = _EMPTY;
		java.util.Date StartDateD = null;
		java.util.Date EndDateD = null;
		String subAreaS = ""; 
		String ObjectSelectionS = _EMPTY;
		String ObjFunctSelectionS = _EMPTY;
		String IncludeOptionS = "";
		String StatusOptionS = "";
		try{
			// The fallback to the user's district runs only when the cast or scrub throws, such as
			// when the value is not a String.
			district = StringUtil.scrub((String)param.get("district"));
		}catch(Exception e){
			district = sa.getDistrict();
		}
		try{
			schoolList = StringUtil.scrub((String)param.get("school"));
			if (schoolList.equals("")){
				schoolList = _EMPTY;
			}else{
				// Prefix every school code with the district.
				schoolList = district + schoolList;
				// The first code got its prefix on the line above, and replacing each comma adds
				// it to the rest. With district D and text 101,102 this gives D101,D102, before
				// formatCSV and quote doubling ready it for the site IN clause.
				schoolList = schoolList.replaceAll(",", "," + district);
				schoolList = StringUtil.formatCSV(schoolList.replace("'", "''"));
			}
		}catch(Exception e){
			schoolList = _EMPTY;
		}
		try{
			StartDateD = (java.util.Date)param.get("startDate");
		}catch(Exception e){
			StartDateD = new java.util.Date();
		}
		// A missing startDate, or one that is not a Date, falls back to the current time; endDate
		// below follows the same rule.
		if (StartDateD == null){
			StartDateD = new java.util.Date();
		}
		sdf.format(StartDateD);
		try{
			EndDateD = (java.util.Date)param.get("endDate");
		}catch(Exception e){
			EndDateD = new java.util.Date();
		}
		if(EndDateD == null){
			EndDateD = new java.util.Date();
		}
		sdf.format(EndDateD);
		try{
			subAreaS = StringUtil.scrub((String)param.get("SubArea"));
		}catch(Exception e){
			subAreaS = "";
		}
		try{
			// ObjectSelection is kept as a formatted CSV string and later tested with contains,
			// while ObjFuncSelection stays raw text.
			ObjectSelectionS = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ObjectSelection")));
		}catch(Exception e){
			ObjectSelectionS = _EMPTY;
		}
		try{
			ObjFunctSelectionS = StringUtil.scrub((String)param.get("ObjFuncSelection"));
		}catch(Exception e){
			ObjFunctSelectionS = "";
		}
		try{
			IncludeOptionS = StringUtil.scrub((String)param.get("StaffType"));
		}catch(Exception e){
			IncludeOptionS = "";
		}
		try{
			StatusOptionS = StringUtil.scrub((String)param.get("EmployeeStatus"));
		}catch(Exception e){
			StatusOptionS = "";
		}
		try {
			String sql = "select pehiredate, peleavedate, pejobclass, perace1, pesex, pelastname, pefirstname," +
					" pemiddlename, pesid, pesubarea1, pesubarea2, pesubarea3, pesubarea4, pesubarea5," +
					" pesubloc1, pesubloc2, pesubloc3, pesubloc4, pesubloc5, recnum from personalinfo" +
					" where pedistrict = '"+String.valueOf(district).replace("'", "''")+"' ";
			// Both bounds are rendered as yyyy-MM-dd literals and spliced into every query in this
			// method, including the per-person position query.
			String testStart = postgresFormat.format(StartDateD);
			String testEnd = postgresFormat.format(EndDateD);
			// The status option picks one of three hire/leave filters. The first keeps people
			// still employed at the end date, the second keeps those who left on or after the
			// start date, and the default keeps anyone employed at any time in the range. Rows
			// with no hire date pass the first and the default filter.
			if (StatusOptionS.contains("acitve")){
				sql += "and ((pehiredate <= '" + testEnd + "' AND peleavedate is null) OR pehiredate is null) ";
			}else{
				if (StatusOptionS.contains("separated")){
					sql += "and (peleavedate >= '"+testStart+"') ";
				}else{
					sql += "and ((pehiredate, peleavedate) OVERLAPS ('"+testStart+"', '"+testEnd+"') OR " +
							"(pehiredate <= '" + testEnd + "' AND peleavedate is null) OR " +
							"pehiredate is null) ";
				}
			}
			// Maps bare digits and already formatted codes to one form, so 1 and 1-01 count in the
			// same column. Any other value, including empty, becomes unk.
			HashMap	raceHash = new HashMap();
	    	raceHash.put("1", "1-01");
	    	raceHash.put("2", "2-02");
	    	raceHash.put("3", "3-03");
	    	raceHash.put("4", "4-xx");
	    	raceHash.put("5", "5-05");
	    	raceHash.put("1-01", "1-01");
	    	raceHash.put("2-02", "2-02");
	    	raceHash.put("3-03", "3-03");
	    	raceHash.put("4-xx", "4-xx");
	    	raceHash.put("5-05", "5-05");
			ResultSet rs = dlink.executeQuery(sql);
			// first() tests for any row, then beforeFirst() rewinds so the while loop also sees
			// the first row.
			if (rs.first()){
				rs.beforeFirst();
				HashMap schNameMap = buildSchoolNameMap(dlink, param, sa);
				// Per-site buckets and display names are keyed by the full site code. allBucket
				// counts every included person once per key, and HiredAfterAsOfBucket counts only
				// those hired after the start date.
				HashMap BucketMap = new HashMap();
				PamsBucket HiredAfterAsOfBucket = new PamsBucket();
				PamsBucket allBucket = new PamsBucket();
				HashMap RowNameMap = new HashMap();
				while (rs.next()){
					StringUtil.scrub(rs.getString("pesid"));
					String race = StringUtil.scrub(rs.getString("perace1"));
					String sex = StringUtil.scrub(rs.getString("pesex"));
					if (raceHash.containsKey(race)){
						race = StringUtil.scrub((String)raceHash.get(race));
					}else{
						race = "unk";
					}
					// Sex codes other than M or F, including blank, are counted under unk.
					if (sex.equals("") || (!sex.equals("M") && !sex.equals("F"))){
						sex = "unk";
					}
					Date hiredate = rs.getDate("pehiredate");
					if (hiredate == null){
//						Prior to any of our info.
						try{
							// The fixed early date keeps undated staff out of the hired-after
							// counts for any later start date.
							hiredate = sdf.parse("01-01-1980");
						}catch(Exception e){
							hiredate = new Date();
						}
					}
//					Filter subarea if needed.
					if (!subAreaS.equals("")){
//						If a sub area was given, look for it.
						boolean canInclude = false;
						// Checks pesubarea1 through pesubarea5; a match in any one of them keeps
						// the person.
						for (int x = 1; x < 6; x++){
							if (subAreaS.equals(StringUtil.scrub(rs.getString("pesubarea"+x)))){
								canInclude = true;
							}
						}
						if (!canInclude){
							continue;
						}
					}
					int recnum = rs.getInt("recnum");
					StringUtil.scrub(rs.getString("pesubloc1"));
					// Finds the person's flagged site positions active at some point in the range.
					// Only the first returned row is used, so a person with several positions is
					// counted once, at that row's site.
					String sql2 = "select site, obj, func, salarycode1, salarycode2,salarycode3,salarycode4,salaryCode5 from pesitpos where siteflag = 'Y' and ref = '"+recnum+"' ";
					sql2 += "and ((begindate, enddate) OVERLAPS ('"+testStart+"', '"+testEnd+"') OR " +
						"(begindate <= '"+testEnd+"' AND enddate is null)) ";
					// With no school selection the site filter is left out, so every site of the
					// person's positions qualifies.
					if (!schoolList.equals(_EMPTY)){
						sql2 += "AND site IN ("+schoolList+") ";
					}
					if (IncludeOptionS.equals("permOnly")){
//						Remove Sub Codes...
						sql2+= "AND obj not in ('123', '124') ";
					}else if (IncludeOptionS.equals("subOnly")){
//						Remove everybody but the Sub Codes
						sql2+= "AND obj in ('123', '124') ";
					}
					String school = "";
					String schoolName = "";
					String displaySiteCode = "";
					String objectCodeS = "";
					String functionCodeS = "";
					String staffObjFuncS = "";

					ResultSet rs2 = dlink.executeQuery(sql2,true);
					// A person with no matching position row is not counted anywhere.
					if (rs2.first()){
						String site = StringUtil.scrub(rs2.getString("site"));
						displaySiteCode = StringUtil.scrub(rs2.getString("site"));
						objectCodeS = StringUtil.scrub(rs2.getString("obj"));
						functionCodeS = StringUtil.scrub(rs2.getString("func"));
						staffObjFuncS = objectCodeS+functionCodeS;
						if (!site.equals("")){
							// Strips the district prefix to get the school code used against the
							// sponsor map. A 7-character site loses its first four characters and
							// any other length loses its first three. Sites not starting with the
							// district leave school empty.
							if (site.startsWith(district)){
								try{
									if (site.length() == 7){
										school = site.substring(4);
									}else{
										school = site.substring(3);
									}
									
								}catch(Exception gsite){
									gsite.printStackTrace();
								}
							}
						}
						
						// A given object/function selection replaces the object filter. The person
						// is skipped only if both codes are present and their concatenation is not
						// found in the selection text; empty codes keep the person. Otherwise a
						// non-empty object code not found in the object selection is skipped. Both
						// tests are substring matches.
						if (!ObjFunctSelectionS.equals("")){
							if (!ObjFunctSelectionS.contains(staffObjFuncS) && !objectCodeS.equals("") && !functionCodeS.equals("")){
								continue;
							}
						}else{
							if (!ObjectSelectionS.equals("''") && !ObjectSelectionS.contains(objectCodeS) && !objectCodeS.equals("")){
								continue;
							}
						}
						
						// The row label is the full site code plus the sponsor name. A stripped
						// code missing from that sponsor year shows NOT IN SPONSOR, and the
						// stripped code ??? is shown bare.
						if (schNameMap.containsKey(school)){
							schoolName = displaySiteCode +" "+ StringUtil.scrub((String)schNameMap.get(school));
						}else{
							if (school.equals("???")){
								schoolName = "???";
							}else{
								schoolName = displaySiteCode + " NOT IN SPONSOR";
							}
						}
						RowNameMap.put(displaySiteCode, schoolName);
						PamsBucket bucket = new PamsBucket();
						if (BucketMap.containsKey(displaySiteCode)){
							bucket = (PamsBucket)BucketMap.get(displaySiteCode);
						}
						// Each person adds one to four keys: race_sex and race_sum for the race
						// group, tot_sex and tot_sum for the total group. For example, race 1-01
						// with sex F adds 1-01_F, 1-01_sum, tot_F and tot_sum, matching column
						// names built from the header codes.
						String keyValue = race+"_"+sex;
						String sumKeyValue = race+"_sum";
						String totalKeyValue = "tot_"+sex;
						String totalSumKeyValue = "tot_sum";
						bucket.add(keyValue);
						bucket.add(sumKeyValue);
						bucket.add(totalKeyValue);
						bucket.add(totalSumKeyValue);
						allBucket.add(keyValue);
						allBucket.add(sumKeyValue);
						allBucket.add(totalKeyValue);
						allBucket.add(totalSumKeyValue);
//						Count staff hired after the start date separately.
						if (hiredate.compareTo(StartDateD) > 0){
//							hiredate is after start date;
							HiredAfterAsOfBucket.add(keyValue);
							HiredAfterAsOfBucket.add(sumKeyValue);
							HiredAfterAsOfBucket.add(totalKeyValue);
							HiredAfterAsOfBucket.add(totalSumKeyValue);
						}
						// Putting the bucket back stores a newly created one; an existing bucket
						// is already the object in the map.
						BucketMap.put(displaySiteCode, bucket);
					}
				}
				// RowNameMap and BucketMap are filled together, so every site key here has a
				// bucket.
				Iterator siteRowIT = RowNameMap.keySet().iterator();
				while(siteRowIT.hasNext()){
					String siteKey = StringUtil.scrub((String)siteRowIT.next());
					String siteName = StringUtil.scrub((String)RowNameMap.get(siteKey));
					PamsBucket bucket = (PamsBucket)BucketMap.get(siteKey);
					Vector row = new Vector();
					row.addElement(siteName);
					// Starts at 1 to skip the school label column. Zero counts show as blank cells
					// rather than 0.
					for (int i = 1;i<headerData.size();i++){
						String ethGenKey = StringUtil.scrub((String)headerData.elementAt(i));
						int count = bucket.getCount(ethGenKey);
						if (count == 0){
							row.addElement("");
						}else{
							row.addElement(count);
						}
					}
					tableData.addRow(row);
				}
				// Sorting by site label happens before the summary rows are appended, so those
				// rows stay at the bottom.
				tableData.sortData(0);
				
				Vector ActiveAfterRow = new Vector();
				ActiveAfterRow.addElement("Active but hired after From Date");
				Vector allRow = new Vector();
				allRow.addElement("All");
				Vector PercentageRow = new Vector();
				PercentageRow.addElement("Percentage");
				// tot_sum in allBucket is the number of included people, the denominator for every
				// percentage.
				int TotalSumCount = allBucket.getCount("tot_sum");
				for (int i = 1;i<headerData.size();i++){
					String ethGenKey = StringUtil.scrub((String)headerData.elementAt(i));
					int allCount = allBucket.getCount(ethGenKey);
					if (allCount == 0){
						allRow.addElement("");
					}else{
						allRow.addElement(allCount);
					}
					int afterCount = HiredAfterAsOfBucket.getCount(ethGenKey);
					if (afterCount == 0){
						ActiveAfterRow.addElement("");
					}else{
						ActiveAfterRow.addElement(afterCount);
					}
					// Percentages are given only for each race group's _sum column; gender columns
					// and all tot columns stay blank.
					if (ethGenKey.contains("sum") && !ethGenKey.contains("tot")){
						int tempSum = allBucket.getCount(ethGenKey);
						String tempPer = "" + diCAPlogic.CalcPercentB(TotalSumCount, tempSum, false, sa);
						// Truncates to one decimal place without rounding, so 12.345 becomes 12.3.
						// A value without a point is left as is.
						if (tempPer.contains(".")){
							tempPer = StringUtil.scrub(tempPer.substring(0,tempPer.indexOf(".")+2));
						}
						PercentageRow.addElement(tempPer);
					}else{
						PercentageRow.addElement("");
					}
				}
				tableData.addRow(ActiveAfterRow);
				tableData.addRow(allRow);
				tableData.addRow(PercentageRow);
			}
//			Add table data to PamsData of tables.
			tabDataListPD.get_ROWS().addElement(tableData);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),get_Class()+".buildTableData(): ",e.getMessage(),e.getStackTrace());
		}
		return tabDataListPD;
	}

	/**
	 * Returns the staff rows behind one table cell. It uses the same parameters and filters as
	 * buildTableData, plus SelectedSchool, SelectedCode and ActiveAfterStart. Errors are logged
	 * and the rows gathered so far are returned.
	 */
	private static PamsData buildListData(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		Vector header = new Vector();
		header.addElement("site");
		header.addElement("lastname");
		header.addElement("firstname");
		header.addElement("midname");
		header.addElement("gender");
		header.addElement("ethnic");
		header.addElement("staffid");
		header.addElement("hiredate");
		header.addElement("jobclass");
		header.addElement("objfunc");
		header.addElement("refnum");
		result.set_HEADER(header);
		
		PamsData tableHeaderPD = new PamsData();
		Vector head = new Vector();
		head.addElement("value");
		head.addElement("descrip");
		Vector data = new Vector();
		data = CreateDataHeaders(data, "per_race", true, sa);
		tableHeaderPD.set_HEADER(head);
		tableHeaderPD.set_ROWS(data);
		String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat postgresFormat = new SimpleDateFormat("yyyy-MM-dd");
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		java.util.Date StartDateD = null;
		java.util.Date EndDateD = null;
		String subAreaS = ""; 
		String ObjectSelectionS = _EMPTY;
		String ObjFunctSelectionS = _EMPTY;
		String IncludeOptionS = "";
		String StatusOptionS = "";
		String requestedSite = "";
		String requestedColumnName = "";
		String requestedEthnic = "";
		String requestedGender = "";
		boolean checkActiveAfterStart = false;
		// Set by the key's presence only; its value is never read.
		if (param.containsKey("ActiveAfterStart")){
			checkActiveAfterStart = true;
		}
		try{
			district = StringUtil.scrub((String)param.get("district"));
		}catch(Exception e){
			district = sa.getDistrict();
		}
		try{
			schoolList = StringUtil.scrub((String)param.get("school"));
			if (schoolList.equals("")){
				schoolList = _EMPTY;
			}else{
				// Prefix every school code with the district.
				schoolList = district + schoolList;
				schoolList = schoolList.replaceAll(",", "," + district);
				schoolList = StringUtil.formatCSV(schoolList.replace("'", "''"));
			}
		}catch(Exception e){
			schoolList = _EMPTY;
		}
		try{
			StartDateD = (java.util.Date)param.get("startDate");
		}catch(Exception e){
			StartDateD = new java.util.Date();
		}
		if (StartDateD == null){
			StartDateD = new java.util.Date();
		}
		sdf.format(StartDateD);
		try{
			EndDateD = (java.util.Date)param.get("endDate");
		}catch(Exception e){
			EndDateD = new java.util.Date();
		}
		if(EndDateD == null){
			EndDateD = new java.util.Date();
		}
		sdf.format(EndDateD);
		try{
			subAreaS = StringUtil.scrub((String)param.get("SubArea"));
		}catch(Exception e){
			subAreaS = "";
		}
		try{
			ObjectSelectionS = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ObjectSelection")));
		}catch(Exception e){
			ObjectSelectionS = _EMPTY;
		}
		try{
			ObjFunctSelectionS = StringUtil.scrub((String)param.get("ObjFuncSelection"));
		}catch(Exception e){
			ObjFunctSelectionS = "";
		}
		try{
			IncludeOptionS = StringUtil.scrub((String)param.get("StaffType"));
		}catch(Exception e){
			IncludeOptionS = "";
		}
		try{
			StatusOptionS = StringUtil.scrub((String)param.get("EmployeeStatus"));
		}catch(Exception e){
			StatusOptionS = "";
		}
		try{
			requestedSite = StringUtil.scrub((String)param.get("SelectedSchool"));
		}catch(Exception e){
			requestedSite = "";
		}
		try{
			requestedColumnName = StringUtil.scrub((String)param.get("SelectedCode"));
		}catch(Exception e){
			requestedColumnName = "";
		}
		// SelectedCode is a column key such as 1-01_F, split at its first underscore into race
		// 1-01 and gender F. A non-empty code without an underscore throws here, outside the
		// guarded section. An empty code becomes tot and sum, and the filters below treat those as
		// any race and any gender, so tot_F selects every female.
		if (!requestedColumnName.equals("")){
			requestedEthnic = StringUtil.scrub(requestedColumnName.substring(0,requestedColumnName.indexOf("_")));
			requestedGender = StringUtil.scrub(requestedColumnName.substring(requestedColumnName.indexOf("_")+1));
		}else{
			requestedEthnic = "tot";
			requestedGender = "sum";
		}
		try {
			HashMap EthnicDescMap = new HashMap();
			if (tableHeaderPD.first()){
				tableHeaderPD.beforeFirst();
				while (tableHeaderPD.next()){
					String codeValue = StringUtil.scrub(tableHeaderPD.getString("value"));
					String title = StringUtil.scrub(tableHeaderPD.getString("descrip"));
					// Shortens each description for display: it keeps the text before the first
					// or, else before the first (, else before the first space. The or test
					// matches those two letters anywhere in the text, not only as a word.
					if (title.contains("or")){
						title = StringUtil.scrub(title.substring(0,title.indexOf("or")));
					}else{
						if (title.contains("(")){
							title = StringUtil.scrub(title.substring(0,title.indexOf("(")));
						}else{
							if (title.contains(" ")){
								title = StringUtil.scrub(title.substring(0,title.indexOf(" ")));
							}
						}
					}
					EthnicDescMap.put(codeValue, title);
				}
			}
			String sql = "select pehiredate, peleavedate, pejobclass, perace1, pesex, pelastname, pefirstname," +
					" pemiddlename, pesid, pesubarea1, pesubarea2, pesubarea3, pesubarea4, pesubarea5," +
					" pesubloc1, pesubloc2, pesubloc3, pesubloc4, pesubloc5, recnum from personalinfo" +
					" where pedistrict = '"+String.valueOf(district).replace("'", "''")+"' ";
			String testStart = postgresFormat.format(StartDateD);
			String testEnd = postgresFormat.format(EndDateD);
			if (StatusOptionS.contains("acitve")){
				sql += "and ((pehiredate <= '" + testEnd + "' AND peleavedate is null) OR pehiredate is null) ";
			}else{
				if (StatusOptionS.contains("separated")){
					sql += "and (peleavedate >= '"+testStart+"') ";
				}else{
					sql += "and ((pehiredate, peleavedate) OVERLAPS ('"+testStart+"', '"+testEnd+"') OR " +
							"(pehiredate <= '" + testEnd + "' AND peleavedate is null) OR " +
							"pehiredate is null) ";
				}
			}
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()){
				rs.beforeFirst();
				HashMap	raceHash = new HashMap();
		    	raceHash.put("1", "1-01");
		    	raceHash.put("2", "2-02");
		    	raceHash.put("3", "3-03");
		    	raceHash.put("4", "4-xx");
		    	raceHash.put("5", "5-05");
		    	raceHash.put("1-01", "1-01");
		    	raceHash.put("2-02", "2-02");
		    	raceHash.put("3-03", "3-03");
		    	raceHash.put("4-xx", "4-xx");
		    	raceHash.put("5-05", "5-05");
				while (rs.next()){
					StringUtil.scrub(rs.getString("pesid"));
					String race = StringUtil.scrub(rs.getString("perace1"));
					String sex = StringUtil.scrub(rs.getString("pesex"));
					if (raceHash.containsKey(race)){
						race = StringUtil.scrub((String)raceHash.get(race));
					}else{
						race = "unk";
					}
					if (sex.equals("") || (!sex.equals("M") && !sex.equals("F"))){
						sex = "unk";
					}
//					Skip rows that do not match the requested ethnicity and gender.
					if (!requestedEthnic.equals("tot") && !requestedEthnic.equals(race)){
						continue;
					}
					if (!requestedGender.equals("sum") && !requestedGender.equals(sex)){
						continue;
					}
					Date hiredate = rs.getDate("pehiredate");
					if (hiredate == null){
//						Prior to any of our info.
						try{
							hiredate = sdf.parse("01-01-1980");
						}catch(Exception e){
							hiredate = new Date();
						}
					}
//					Filter subarea if needed.
					if (!subAreaS.equals("")){
//						If a sub area was given, look for it.
						boolean canInclude = false;
						for (int x = 1; x < 6; x++){
							if (subAreaS.equals(StringUtil.scrub(rs.getString("pesubarea"+x)))){
								canInclude = true;
							}
						}
						if (!canInclude){
							continue;
						}
					}
					int recnum = rs.getInt("recnum");
					StringUtil.scrub(rs.getString("pesubloc1"));
					// Same position query as in buildTableData; only the first position row
					// decides site and codes.
					String sql2 = "select site, obj, func, salarycode1, salarycode2,salarycode3,salarycode4,salaryCode5 from pesitpos where siteflag = 'Y' and ref = '"+recnum+"' ";
					sql2 += "and ((begindate, enddate) OVERLAPS ('"+testStart+"', '"+testEnd+"') OR " +
						"(begindate <= '"+testEnd+"' AND enddate is null))";
					if (!schoolList.equals(_EMPTY)){
						sql2 += "AND site IN ("+schoolList+") ";
					}
					if (IncludeOptionS.equals("permOnly")){
//						Remove Sub Codes...
						sql2+= "AND obj not in ('123', '124') ";
					}else if (IncludeOptionS.equals("subOnly")){
//						Remove everybody but the Sub Codes
						sql2+= "AND obj in ('123', '124') ";
					}
					String school = "";
					String schoolName = "";
					String displaySiteCode = "";
					String objectCodeS = "";
					String functionCodeS = "";
					String staffObjFuncS = "";

					ResultSet rs2 = dlink.executeQuery(sql2,true);
					if (rs2.first()){
						String site = StringUtil.scrub(rs2.getString("site"));
						displaySiteCode = StringUtil.scrub(rs2.getString("site"));
						objectCodeS = StringUtil.scrub(rs2.getString("obj"));
						functionCodeS = StringUtil.scrub(rs2.getString("func"));
						staffObjFuncS = objectCodeS+functionCodeS;
						if (!site.equals("")){
							if (site.startsWith(district)){
								try{
									if (site.length() == 7){
										school = site.substring(4);
									}else{
										school = site.substring(3);
									}
									
								}catch(Exception gsite){
									gsite.printStackTrace();
								}
							}
						}
						if (!ObjFunctSelectionS.equals("")){
							if (!ObjFunctSelectionS.contains(staffObjFuncS) && !objectCodeS.equals("") && !functionCodeS.equals("")){
								continue;
							}
						}else{
							if (!ObjectSelectionS.equals("''") && !ObjectSelectionS.contains(objectCodeS) && !objectCodeS.equals("")){
								continue;
							}
						}
//						Check date to see if only hired after, otherwise we don't care on this part.
						if (checkActiveAfterStart){
							// Same strict comparison as the table's hired-after row.
							if (hiredate.compareTo(StartDateD) > 0){
				//				hiredate is after start date;
							}else{
								continue;
							}
						}
						// SelectedSchool must equal the full site code from the position row. All
						// keeps every site; any other value keeps only that exact site.
						if (!requestedSite.equals("All")){
							if (!requestedSite.equals(displaySiteCode)){
								continue;
							}
						}
						// Ethnicity is re-read from the raw column, so an unmapped code shows as
						// stored rather than unk. A mapped code is replaced by its shortened
						// description when one exists.
						String displayEthnicity = StringUtil.scrub(rs.getString("perace1"));
						if (raceHash.containsKey(displayEthnicity)){
							displayEthnicity = StringUtil.scrub((String)raceHash.get(displayEthnicity));
						}
						if (EthnicDescMap.containsKey(displayEthnicity)){
							displayEthnicity = StringUtil.scrub((String)EthnicDescMap.get(displayEthnicity));
						}
						Vector row = new Vector();
						
						row.addElement(displaySiteCode);
						row.addElement(StringUtil.scrub(rs.getString("pelastname")));
						row.addElement(StringUtil.scrub(rs.getString("pefirstname")));
						row.addElement(StringUtil.scrub(rs.getString("pemiddlename")));
						// Gender and hire date are the raw stored values, not the unk or 1980
						// substitutes used for filtering.
						row.addElement(StringUtil.scrub(rs.getString("pesex")));
						row.addElement(displayEthnicity);
						row.addElement(StringUtil.scrub(rs.getString("pesid")));
						row.addElement(StringUtil.scrub(rs.getString("pehiredate")));
						row.addElement(StringUtil.scrub(rs.getString("pejobclass")));
						row.addElement(staffObjFuncS);
						row.addElement(StringUtil.scrub(rs.getString("recnum")));
						
						result.addRow(row);
					}
				}
			}
			return result;
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),get_Class()+".buildListData(): ",e.getMessage(),e.getStackTrace());
		}
		return result;
	}
	/**
	 * Maps school codes to sponsor names for the school year holding the start date and for the
	 * report district. Blank codes are dropped, and a later duplicate code overwrites an earlier
	 * name. On error, the entries read so far are returned.
	 */
	private static HashMap buildSchoolNameMap(PCLDataLink dlink, HashMap param, secAdd sa) {
		HashMap schNameMap = new HashMap();
		try{
			String year = "";
			String district = "";
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
			java.util.Date StartDateD = null;
			try{
				StartDateD = (java.util.Date)param.get("startDate");
			}catch(Exception e){
				StartDateD = new java.util.Date();
			}
			if (StartDateD == null){
				StartDateD = new java.util.Date();
			}
			// The start date is formatted MM-dd-yyyy because getSchoolYear reads fixed character
			// positions.
			String startDateS = sdf.format(StartDateD);
			year = getSchoolYear(startDateS);
			try{
				district = StringUtil.scrub((String)param.get("district"));
			}catch(Exception e){
				district = sa.getDistrict();
			}
			String query = "select distinct spschool, spname from sponsor where spyear = '"+year+"' and spdistrict = '"+String.valueOf(district).replace("'", "''")+"';";
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()){
				rs.beforeFirst();
				while (rs.next()){
					String sch = StringUtil.scrub(rs.getString("spschool"));
					String name = StringUtil.scrub(rs.getString("spname"));
					if (!sch.equals("")){
						schNameMap.put(sch, name);
					}
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),get_Class()+".buildSchoolNameMap(): ",e.getMessage(),e.getStackTrace());
			e.printStackTrace();
		}
		return schNameMap;
	}
	/**
	 * Reads the list stored under ManH and splits each non-empty entry at its first space into
	 * code and description. With descrip false, only codes are appended. With descrip true, each
	 * entry becomes a [code, description] row, followed by unk/Unknown and tot/Total rows. An
	 * entry without a space throws: uncaught in code-only mode, while in row mode it is logged and
	 * the unk and tot rows are not added.
	 */
	private static Vector CreateDataHeaders(Vector head, String ManH, boolean descrip, secAdd add){
		manReader mr = new manReader();
		Vector temp = mr.getVector(ManH);
		if (!descrip){
			for (int x = 0;x<temp.size();x++){
				String value = temp.elementAt(x).toString().trim();
				if (!value.equals("")){
					String partA = value.substring(0,value.indexOf(" ")).trim();
					head.addElement(partA);
				}
			}
		}else{
			try{
				Vector row = new Vector();
				for (int x = 0;x<temp.size();x++){
					row = new Vector();
					String value = temp.elementAt(x).toString().trim();
					if (!value.equals("")){
						String partA = value.substring(0,value.indexOf(" ")).trim();
						String partB = value.substring(value.indexOf(" ")+1).trim();
						row.addElement(partA);
						row.addElement(partB);
						head.addElement(row);
					}
				}
				Vector row1 = new Vector();
				row1.addElement("unk");
				row1.addElement("Unknown");
				head.addElement(row1);
				Vector row2 = new Vector();
				row2.addElement("tot");
				row2.addElement("Total");
				head.addElement(row2);
			}catch(Exception e){
				miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
				e.printStackTrace();
			}
		}
		return head;
	}
	/**
	 * Turns an MM-dd-yyyy string into four digits made of two two-digit years, with the year
	 * starting in July. Month below 7 with year 2024 gives 2324; month 7 or later gives 2425. The
	 * month must sit at positions 0-1 and the year from position 6, or parseInt throws.
	 */
	private static String getSchoolYear(String asOf){
		int mm = Integer.parseInt(asOf.substring(0,2));
		Integer.parseInt(asOf.substring(3,5));
		int yyyy = Integer.parseInt(asOf.substring(6));
		String year = "";
		if (mm < 7){
			year = (""+(yyyy-1)).substring(2)+(""+yyyy).substring(2);
		}else{
			year = (""+yyyy).substring(2)+(""+(yyyy+1)).substring(2);
		}
		return year;
	}
		
	private static boolean getDebug() {
		return false;
	}
	/**
	 * Class name used as the prefix of log entries.
	 */
	private static String get_Class(){
		return "peEthnicGenderSchoolBreakDownLogic";
	}
    private static void idc() {
    } 
}

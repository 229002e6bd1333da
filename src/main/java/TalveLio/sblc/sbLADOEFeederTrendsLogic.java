/*
 * Builds a feeder-trends report: students enrolled in one year and district are left-joined to
 * their own enrollment in an adjacent year, giving each student's previous school (or next, when
 * TransSch is set). getCount reads its options from the param map, falling back to session values
 * from secAdd, then derives the adjacent year code and builds the SQL. It then walks the result
 * once, filling a detail PamsData and PamsBucket counts keyed by school and adjacent school. Last,
 * it turns those buckets into summary rows. The returned PamsData has uTabs as its header and two
 * rows: the detail data first, then the counts.
 */
package TalveLio.sblc;

import TalveLio.grades.grGpaUtility;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class sbLADOEFeederTrendsLogic {
	public static PamsData getCount(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		PamsData countpd = new PamsData();
		PamsData	retPD     =	new PamsData();		//container for both dtl & smry data streams
		PamsData	yearsPD     =	new PamsData();		
		java.util.Date    asofDate  = new java.util.Date();
		SimpleDateFormat  sdf2      = new SimpleDateFormat("MM/dd/yyyy");
		isSped		is;
		is = null;
		grGpaUtility gpaUtility  =  new grGpaUtility();
		Vector uTabs = new Vector();
		Vector yearVec =  new Vector ();
		boolean showGPA = false;
		String _EMPTY = "''";
	      yearsPD = SetupValue.getYears(dlink);

			boolean orderbyPrevNext = false;
		String prevschools = "";
		boolean showOnlyPrev = false;
		boolean showNoPrev = false;
		boolean TransSch = false;
		TreeMap countsHM = new TreeMap();
		TreeMap BucketMap = new TreeMap();
		HashMap spnames =  new HashMap();
		//organize params
		try{orderbyPrevNext = (Boolean)param.get("orderbyPrevNext");}catch(Exception e){ orderbyPrevNext = false;}
		try{prevschools = StringUtil.scrub((String)param.get("previousSchool"));}catch(Exception e){ prevschools = "";}
		try{ showOnlyPrev = (Boolean)param.get("showOnlyPrev");}catch(Exception e){ showOnlyPrev = false;}
		try{ showNoPrev = (Boolean)param.get("showNoPrev");}catch(Exception e){ showNoPrev = false;}
		try {
            for( int i = 0; i < yearsPD.getRowCount(); i++ ){
              yearVec.add ( (yearsPD.getRow(i).toString()).substring(1,5));
            }
          }catch(Exception e){
            e.printStackTrace();
          }
		// If the cast fails, uTabs stays an empty Vector and the error is logged, but the report
		// still runs.
		try {uTabs = (Vector)param.get("tabs");} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "sbLADOEFeederTrendsLogic", "sbLADOEFeederTrendsLogic.getCount() Error: no tabs");
			e.printStackTrace();
		}
		String year = "";
		try {year = StringUtil.scrub((String)param.get("year"));} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		String district = "";
		try {district = StringUtil.scrub((String)param.get("district"));} catch (Exception e) {
			district = sa.getDistrict();
		}
		String school = "";
		try { school = StringUtil.scrub((String)param.get("school"));} catch (Exception e) {
			school = StringUtil.scrub(sa.getSchool());
		}
		String grade = "";
		// Each grade value has its quotes doubled and is then joined as a CSV list for an SQL
		// IN-style comparison. On failure it becomes the two-quote marker, which later means no
		// grade filter.
		try { grade = StringUtil.formatCSV(quoteText((String)param.get("grade")));} catch (Exception e) {
			grade = _EMPTY;
		}
		try {asofDate = (java.util.Date)param.get("asofDate" );} catch (Exception e) {
			asofDate = new java.util.Date();
			miscLogFile.log(sa.getUserName(), "sbLADOEFeederTrendsLogic", "sbLADOEFeederTrendsLogic.getCount() Error: no asofDate");
		}
		String showSped = "";
		try { showSped = StringUtil.scrub((String)param.get("sped"));} catch (Exception e) {
			showSped = "";
		}
		try{ showGPA = (Boolean)param.get("showGPA");}catch(Exception e){ showGPA = false;}
		
	    try{ TransSch = (Boolean)param.get("TransSch");}catch(Exception e){ TransSch = false;}
	    
	    Vector yearsVector = new Vector();
	    for (int i = 0; i < yearVec.size(); ++i) {
	    	String firstYear = yearVec.elementAt(i).toString().trim().substring(0, 2).trim();
	    	String secondYear = yearVec.elementAt(i).toString().trim().substring(2, 4).trim();
	    	if (!firstYear.equals(secondYear)) {
	    		yearsVector.add(yearVec.elementAt(i).toString().trim());
	    	} 
		}
		String PrevNextYear = "";
		// Derives the four-character code of the adjacent year that s2 is joined on. With
		// TransSch, year "1213" gives fYear "13" and sYear "14", so PrevNextYear is "1314".
		if(TransSch == true)
		{
			String fYear = year.substring(2 , 4);
			String sYear = year.substring(2 , 4);
			if(fYear.equals(sYear))
		    {
				int ScondYearI = Integer.parseInt(sYear);
				ScondYearI = ScondYearI + 1;
				sYear = Integer.toString(ScondYearI);
				if(sYear.length() < 2)
				{
					sYear = "0" + sYear; 
				}  
		    }
			else
			{
				int firstYearI = Integer.parseInt(fYear);
				firstYearI = firstYearI + 1;
				fYear = Integer.toString(firstYearI);
				if(fYear.length() < 2)
				{
					fYear = "0" + fYear; 
				} 
				int secondYearI = Integer.parseInt(sYear);
				secondYearI = secondYearI + 1;
				sYear = Integer.toString(secondYearI);
				if(sYear.length() < 2)
				{
					sYear = "0" + sYear; 
				} 
			}
				PrevNextYear = fYear + sYear;
		}
		else
		{
			// Previous-year branch: "1213" has differing halves, so both drop by one to "1112";
			// "1212" has equal halves, so only the first drops, giving "1112" as well.
			// Single-digit results are zero-padded, so 9 becomes "09".
			String firstYear = year.substring(0 , 2);
			String secondYear = year.substring(2 , 4);
			if(firstYear.equals(secondYear))
		    {
				int firstYearI = Integer.parseInt(firstYear);
				firstYearI = firstYearI - 1;
				firstYear = Integer.toString(firstYearI);
				if(firstYear.length() < 2)
				{
					firstYear = "0" + firstYear; 
				}  
		    }
			else
			{
				int firstYearI = Integer.parseInt(firstYear);
				firstYearI = firstYearI - 1;
				firstYear = Integer.toString(firstYearI);
				if(firstYear.length() < 2)
				{
					firstYear = "0" + firstYear; 
				} 
				int secondYearI = Integer.parseInt(secondYear);
				secondYearI = secondYearI - 1;
				secondYear = Integer.toString(secondYearI);
				if(secondYear.length() < 2)
				{
					secondYear = "0" + secondYear; 
				} 
			}
				PrevNextYear = firstYear + secondYear;
		}
	    
	    
		
		// s2 is left-joined, so a student with no active adjacent-year row still appears, with
		// null s2 columns. Those nulls drive the "none" grouping below. prevnextname is a
		// correlated subquery that looks up the adjacent school's sponsor name.
		String sql = "select distinct s1.styear as thisyear, s1.stsidno,coalesce(s1.stlname,' ')||', '||coalesce(s1.stfname,' ')||' '||coalesce(s1.stmidname,' ') as name, s1.stdistrict as district,"+
		  "substr(spname, 0,35) as spname,s1.stschool, s1.stgrade, s1.stgender, s1.stethnic,s2.stdistrict as s2district, substr((select distinct spname from sponsor where spyear=s2.styear and spdistrict=s1.stdistrict "+
		  "and btrim(spschool)=btrim(s2.stschool)), 0,35) as prevnextname,s2.stschool as fromname, s2.styear as s2year from sponsor, stu0001  s1 LEFT OUTER JOIN stu0001 s2 on s2.styear='"+PrevNextYear+"' and  s1.stsidno=s2.stsidno and "+
		  "s2.stldate is null  where  spschool=s1.stschool and spdistrict=s1.stdistrict and spyear=s1.styear "+
		  "and s1.styear='"+quoteText(year)+"' and s1.stdistrict = '"+quoteText(district)+"' ";
		  if (!grade.equals(_EMPTY)) {
			  sql += " and s1.stgrade = "+grade+"";
		  }
		  if (!school.equals("")){
			  sql += " and s1.stschool='"+quoteText(school)+"'";
		  }
			// Optional filters on the joined row: a list of adjacent schools, only students with
			// an adjacent school, or only students without one.
			if(!prevschools.equals(""))
				sql += " and s2.stschool in (" + StringUtil.formatCSV(quoteText(prevschools)) + ") ";
			if(showOnlyPrev)
				sql += " and (s2.stschool is not null and btrim(s2.stschool) != '') ";
			if(showNoPrev)
				sql += " and (s2.stschool is null or btrim(s2.stschool) = '') ";
			
		  sql += "and (s1.stldate is null or s1.stldate > '" + asofDate + "') ";
		  if(orderbyPrevNext) sql += " order by fromname, prevnextname, name ";
		  else sql += " order by prevnextname, name";
		  System.out.println("sql :"+sql);
		  // The sped checker is built only when filtering is needed; with "All", is stays null and
		  // is never dereferenced, because only "Sped Only" and "Non Sped" use it.
		  if(!showSped.equals("All"))
			is = new isSped(asofDate, con);
		  
		  // The Totals bucket collects one count per grouping key and per school. After the loop
		  // it supplies the selected school's denominator.
		  PamsBucket totalsBucket = (PamsBucket) BucketMap.get("Totals");
			if (totalsBucket == null) {
				totalsBucket = new PamsBucket();
				BucketMap.put("Totals", totalsBucket);
			}
		  
		int count=0;
			try {
				ResultSet rs = null;
				rs = dlink.executeQuery(sql,false);
			    
					
			     // rs.last() serves as an emptiness test. If there are no rows, pd gets no header
			     // and only the empty held row reaches the summary.
			     if(rs.last()){
			        
			      Vector headerV = new Vector(1, 1);
				
				for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
		          String col = rs.getMetaData().getColumnName(colIndex);
		          col = (col == null) ? "" : col.trim();
		          headerV.addElement(col);
		        }
		        if(showGPA) headerV.addElement("curGPA");
		        
		        pd.set_HEADER(headerV);
				
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				boolean use = true;
				String asofDateS = sdf2.format(asofDate);
				
				while(rs.next()){
					//FOR EVERY STUDENT
					String curGPA = "";
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					use = true;
					
					// The GPA lookup failing for one student only prints a message; that student
					// keeps an empty GPA.
					if(showGPA){
						try{
						gpaUtility.setStudent(dlink, district, getValueString(rs, "stschool"), year
								, getValueString(rs, "stsidno"), asofDateS);
						curGPA = StringUtil.scrub(gpaUtility.getCurYearCumGpa(0));
						}catch(Exception e){System.out.append("school:"+school+" year:"+year+" stsidno:"+sidno+"GPA:"+curGPA+"\n"+e.getMessage());}
					}
								
					if(showSped.equals("Sped Only")){
						if( !(is.wasSpedStudent(rs.getString("stsidno"), sdf2.format(asofDate))) )
							use = false;
					}else if(showSped.equals("Non Sped")){
						if( is.wasSpedStudent(rs.getString("stsidno"), sdf2.format(asofDate)) )
							use = false;
					}
					if(use){
						Vector v = new Vector();
						for(int i=0; i<numCol; i++){
						  String st = rs.getString(i+1);
						  st = (st == null) ? "" : st.trim();
						  v.add(st);
						}
						if(showGPA) v.add(headerV.indexOf("curGPA"), curGPA);
						
						// Students whose adjacent school equals the selected school are left out
						// of both the detail rows and all counts.
						if(!v.elementAt(headerV.indexOf("fromname")).toString().trim().equals(school)){
						  pd.addRow(v);
						}else{
						  count++;
						}
						
						String stschool = StringUtil.scrub(rs.getString("stschool"));
						String styear = StringUtil.scrub(rs.getString("thisyear"));
						String stdistrict = StringUtil.scrub(rs.getString("district"));
						String spname = StringUtil.scrub(rs.getString("spname"));
						String fromname = StringUtil.scrub(rs.getString("fromname"));
						String prevnextname = StringUtil.scrub(rs.getString("prevnextname"));
						
						// For each counted student, the first row seen for each key becomes the
						// summary row template, holding the first seven columns. Later students
						// with the same key reuse it unchanged.
						if(!fromname.equals(school)){
							Vector countV = new Vector();
							countV.add("Total");//total
							countV.add(styear);//thisyear
							countV.add(stdistrict);//district
							countV.add(stschool);//stschool
							countV.add(spname);//spname
							countV.add(fromname);//fromname
							if(fromname.equals("")) {
								countV.add("No Previous/Next School");//prevnextname
							}
							else {
								countV.add(prevnextname);
							}
							// An empty fromname is keyed as school plus "none", so all students
							// with no adjacent school share one group per school.
							if(fromname.equals("")){
								if(!countsHM.containsKey(stschool+"none")){
									countsHM.put(stschool+"none", countV);	
								}
							}else{
								if(!countsHM.containsKey(stschool+fromname)){
									countsHM.put(stschool+fromname, countV);//school name + prev/next name	
								}
							}	
							// A second template keyed by the school code alone, with blank
							// adjacent columns, becomes that school's total row.
							if(!countsHM.containsKey(stschool)){
								countV = new Vector();
								countV.add("Total");//total
								countV.add(styear);//thisyear
								countV.add(stdistrict);//district
								countV.add(stschool);//stschool
								countV.add(spname);//spname
								countV.add("");//fromname
								countV.add("");//prevnextname
								countsHM.put(stschool, countV);
							}
							// A student's bucket key matches their template key, so both maps
							// always hold the same key set.
							PamsBucket allBucket = (PamsBucket) BucketMap.get(stschool+fromname);
							if(fromname.equals("")) allBucket = (PamsBucket) BucketMap.get(stschool+"none");
							if (allBucket == null) {
								allBucket = new PamsBucket();
								if(fromname.equals("")) BucketMap.put(stschool+"none", allBucket);
								else BucketMap.put(stschool+fromname, allBucket);
							}
							PamsBucket schBucket = (PamsBucket) BucketMap.get(stschool);
							if (schBucket == null) {
								schBucket = new PamsBucket();
								BucketMap.put(stschool, schBucket);
							}
							// Each bucket only ever counts "cnt", so the inner loop below runs
							// once per key.
							allBucket.add("cnt");
							schBucket.add("cnt");
							if(fromname.equals("")) {
								totalsBucket.add(stschool+"none");
							}
							else {
								totalsBucket.add(stschool+fromname);
							}
							totalsBucket.add(stschool);
						}
					}
			     }
			     }
					
			     
			     Iterator bucketIterator = BucketMap.keySet().iterator();
			  	PamsBucket ab = new PamsBucket();
			     
			  	PamsBucket 	totalsbucket = (PamsBucket) BucketMap.get("Totals");
			  	HashMap totalsbucketHM = totalsbucket.getMainHashMap();

			     DecimalFormat df = new DecimalFormat("###,###");
			     DecimalFormat dfpct = new DecimalFormat("###.##%");
			     int totalschcnt = 0;
			     // The denominator is the selected school's total from Totals. When no school is
			     // selected, the lookup on "" finds nothing, so every percentage is 0 and then
			     // blanked.
			     totalschcnt = totalsbucketHM.get(school) == null ? 0 : (Integer)totalsbucketHM.get(school);
			     Vector holdschV = new Vector();
			     // BucketMap is a TreeMap, so keys come out sorted. Because a school code is a
			     // prefix of its school-plus-adjacent keys, each school's total row precedes its
			     // feeder rows.
			     while (bucketIterator.hasNext()) {
			    	
			    String schoolRow = StringUtil.scrub(bucketIterator.next().toString());
			    if(schoolRow.equals("Totals")){
			         continue;
					}
			  PamsBucket bucket = (PamsBucket) BucketMap.get(schoolRow);
				HashMap bucketHM = bucket.getMainHashMap();
		  Iterator bucketI = bucketHM.keySet().iterator();	
		     
			   while (bucketI.hasNext()) {
			    Vector countV = new Vector();
			    if(countsHM.containsKey(schoolRow)){
			    	// The stored template Vector is extended in place with count and percent,
			    	// matching the nine countHeader columns.
			    	countV = (Vector)countsHM.get(schoolRow);
			    }else{
			    	countV.add("Total");
			    	countV.add("");
			    	countV.add("");
			    	countV.add("");
			    	countV.add("");
					countV.add("");
					countV.add("");
			    }
			   String title = bucketI.next().toString();
			  int schoolcnt = 0;
			  schoolcnt = bucket.getCount(title);
			    float schoolpct = 0;
			    if(totalschcnt > 0) 
			    	schoolpct = (schoolcnt * 1f) / (totalschcnt * 1f);
			    countV.add(fixZeros(df.format(schoolcnt)));
			    countV.add(fixZeros(dfpct.format(schoolpct)));
			    // The selected school's own total row is held back and appended last. If that
			    // school had no counted students, an empty Vector is appended instead.
			    if(schoolRow.equals(school)){
			    	holdschV = (Vector)countV.clone();
			    }else{
			      countpd.addRow(countV);
			    }
			       }
			      }
			      //AddTotal row for selected school.
			      countpd.addRow(holdschV);			
		}catch (Exception e) {
			
			e.printStackTrace();
			}
		// Detail comes first and counts second; callers read the two streams by this position.
		retPD.set_HEADER(uTabs);
	    retPD.get_ROWS().addElement(pd);
	    countpd.set_HEADER(countHeader());
	    retPD.get_ROWS().addElement(countpd);
	    
		return retPD;
	}//end method
	
	/**
	 * Doubles single quotes so a value can sit inside an SQL string literal; null is returned
	 * unchanged.
	 */
	private static String quoteText(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Blanks zero and NaN results so empty cells show instead of zeros, for example a "0%"
	 * percentage when no denominator exists.
	 */
	private static String fixZeros(String data){
		if(data.equals("0")) data = "";
		if(data.equals("0%")) data = "";
		if(data.equals("0.00")) data = "";
		if(data.equals("NaN")) data = "";
		return data;
	}

	/**
	 * Returns a trimmed, scrubbed column value. If the read throws, it returns "ToT", which then
	 * reaches the GPA lookup as a school or student id.
	 */
	private static String getValueString(ResultSet rs, String fieldname){
		String temp = "";
		try {
			temp = StringUtil.scrub(rs.getString(fieldname));
		} catch (Exception ex) {
			ex.printStackTrace();
			temp = "ToT"; }
		return temp == null ? "" : temp.trim();
	}
	
	/**
	 * Column names for the summary rows, in the order the seven template values plus count and
	 * percent are added.
	 */
	private static Vector countHeader() {
		Vector headerV = new Vector(1, 1);
		headerV.addElement("total");
		headerV.addElement("thisyear");
		headerV.addElement("district");
		headerV.addElement("stschool");
		headerV.addElement("spname");
		headerV.addElement("fromname");
		headerV.addElement("prevnextname");
		headerV.addElement("studentcnt");
		headerV.addElement("pctoftotal");
		return headerV;
	}

	@SuppressWarnings("unused")
	private static HashMap buildSchoolNameMap(PCLDataLink dlink, HashMap param, secAdd sa) {
		HashMap schNameMap = new HashMap();

		try {
			String year = "";
			String district = "";
			try {year = StringUtil.scrub((String)param.get("year"));} catch (Exception e) {
				year = sa.getCurrentYear();
			}
			try {district = StringUtil.scrub((String)param.get("district"));} catch (Exception e) {
				district = sa.getDistrict();
			}
			
			String query = "select distinct spschool, spname from sponsor where spyear = '" + quoteText(year) +
				"' and spdistrict = '" + quoteText(district) + "';";
			ResultSet rs = dlink.executeQuery(query);
			
			// first() tests for at least one row; beforeFirst() then rewinds so the loop's first
			// next() lands on that row.
			if ( rs.first() ) {
				rs.beforeFirst();
				while( rs.next() ) {
					String sch = StringUtil.scrub(rs.getString("spschool"));
					String name = StringUtil.scrub(rs.getString("spname"));
					
					if (!sch.equals("")) {
						schNameMap.put(sch, name);
					}
				}
			}
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "sbLADOEFeederTrendsLogic.buildSchoolNameMap(): ", e.getMessage(), e.getStackTrace());
			e.printStackTrace();
		}

		return schNameMap;
	}
}

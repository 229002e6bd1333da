/*
 * Builds a weekly "hot list" of discipline incidents per school, and a drill-down of the incidents
 * behind one cell. getList first loads the schools for the year and district and gives each one a
 * bucket keyed by its trimmed code. It then puts every incident date from the seven days ending at
 * the as-of date into those buckets. Finally it reads them back as a grid: one row per school, one
 * column per day plus a total, then a blank row and a column-total row. cellClick takes a school
 * and a column header from that grid and lists the matching incident records. Both methods fall
 * back to the caller's secAdd for year and district, and to the current time for the as-of date.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class diHotListLogic {
	/**
	 * 	inputs:
	 * school 	:	comma seperated
	 * asof	  	:	optinal date to go back from, defaults to now
	 * inc  	:	comma seperated list of incident codes, if not passed will assume all
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa ){

		// pd is the grid itself; it is returned wrapped as the single row of another PamsData
		// under the header "Hot List".
		PamsData pd = new PamsData();
		SimpleDateFormat sdf 	= new SimpleDateFormat("yyyy-MM-dd");
		PCLDataLink dlink		= new PCLDataLink(con);
		// The two-quote string marks an absent school or incident list; later checks compare
		// against it to decide whether to add an IN filter, so an absent list means no filter
		// rather than matching nothing.
		String _EMPTY			= "''";
		
		// Maps each trimmed school code to the bucket of incident dates seen for it, plus one
		// entry under "total" that collects counts per weekday name for the bottom row.
		HashMap bucketMap = new HashMap();
		
		// Holds the school rows so the grid can be built in school order after the incident counts
		// are in.
		PamsData schoolPD = new PamsData();
		
		// pull apart the parameters
		
		//year
		String year;
		try{
			// A missing key makes get return null and toString throw, which lands in the fallback;
			// the same pattern supplies each default below.
			year 			= param.get("year").toString();	
		} catch(Exception e){
			year = sa.getCurrentYear();
		}
		
		// district
		String district;
		try{
			district		= param.get("district").toString();	
		} catch(Exception e){
			district = sa.getDistrict();
		}
		
		// school
		String schoolList;
		try{
			schoolList 		= StringUtil.formatCSV((String)param.get("school"));	
		} catch(Exception e){
			schoolList = _EMPTY;
		}
		
		// asof date
		Date asofDate;
		try{
			// A value that is not a Date throws ClassCastException and falls back to now; an
			// absent key casts null and is caught by the null check below.
			asofDate = (Date)param.get("asof");
		} catch(Exception e){
			asofDate = new Date();
		}
		if (asofDate == null) {
			asofDate = new Date();
		}
		
		//incidents
		String inc;
		try{
			inc	=  StringUtil.formatCSV(param.get("inc").toString());	
		} catch(Exception e){
			inc = _EMPTY;
		}
		//*****************************
		//now go back one week
		//*****************************
		
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(asofDate);
		// With as-of day D, priorDay is D-7; the strict lower bound in the incident query keeps
		// days D-6 through D, the same seven days the header columns show.
		cal.add(Calendar.DATE, -7);
		Date priorDay = cal.getTime();
		
		//pull the list of schools into a pams data

        String sql = "SELECT spdistrict, spschool, spname FROM sponsor WHERE spyear = '" + escapeSql(year) + "' ";
        if (!schoolList.equals(_EMPTY))
				sql += "AND spschool IN (" + schoolList + ")  ";

        // An empty district skips the filter here, though the incident query below always filters
        // on district.
        if (!district.equals(""))
        	sql += "AND spdistrict = '" + escapeSql(district) + "' ";
        
        sql += "ORDER BY spschool";

        try {
            
            ResultSet rs = dlink.executeQuery(sql, false);

            Vector header = new Vector(2, 1);
            header.addElement("district");
            header.addElement("school");
            header.addElement("name");
            schoolPD.set_HEADER(header);

            while(rs.next()) {
				String pddistrict = rs.getString("spdistrict");
				// Trimming here and on dischool below lets padded codes from either table meet on
				// the same map key.
				String school = rs.getString("spschool").trim();
				String name = rs.getString("spname");

				pddistrict = StringUtil.scrub(pddistrict);
				school = StringUtil.scrub(school);
				name = StringUtil.scrub(name);
				
				PamsBucket bucket = new PamsBucket();
				bucketMap.put(school, bucket);
				
                Vector rowV = new Vector(1, 1);

                rowV.addElement(pddistrict);
                rowV.addElement(school);
                rowV.addElement(name);
                schoolPD.addRow(rowV);
                
				// The total bucket is stored under a fixed key, so bucketMap.get("total") below
				// finds it whenever at least one school row was read; with no schools it stays
				// null.
				PamsBucket bucketT = new PamsBucket();
				bucketMap.put("total", bucketT);

			    Vector rowT = new Vector(1, 1);

                rowT.addElement("");
                rowT.add("Total");
            }

        } catch (Exception e) {
			e.printStackTrace();
        }
		
		// based on the date, and the codes, assoc dates to each school		
		String query = 
			"SELECT dischool, dirdate FROM discipline WHERE dirdate <= '"+sdf.format(asofDate)+"' " + 
			"AND dirdate > '"+sdf.format(priorDay)+"' "+
			"AND didistrict = '"+escapeSql(district)+"' ";
		if (!schoolList.equals(_EMPTY))
			query += "AND dischool IN ("+schoolList+") ";
		
		if (!inc.equals(_EMPTY)) {
			query = query + "AND (diicode1 IN ("+inc+") " +
			"OR diicode2 IN ("+inc+") " +
			"OR diicode3 IN ("+inc+") " +
			"OR diicode4 IN ("+inc+")) ";
		}
		
        // Only rows whose import flag is not true are counted, and cellClick keeps the same
        // condition so drill-down rows agree with the counts.
        query += "AND diisimport IS NOT TRUE ORDER BY dischool, dirdate DESC ";
		
		ResultSet rs=null;
		// pull the result set
		// loop through the results, adding each date to the school's bucket
		try	{
		    System.out.println("sql = " + query);
			rs = dlink.executeQuery(query,false);
		}
		catch(Exception e){
			System.out.println( "Error executing query" + e.toString() );
			e.printStackTrace();
		}

		try {
			if (rs!= null){
				// first() tests for any row and beforeFirst() rewinds so the while loop visits
				// that first row too.
				if (rs.first()){
					rs.beforeFirst();
					while(rs.next()) {
						// Incidents for schools not in the school list have no bucket and are
						// dropped.
						PamsBucket bucket = (PamsBucket)bucketMap.get(rs.getString("dischool").trim());
						if (bucket != null)
							bucket.add(rs.getString("dirdate").trim());
					}
				}
			}
		} catch(Exception e) {
			System.out.println("<ERROR> in resultset processing: "+e);
			e.printStackTrace();
		}
		
        //populate header
		Vector headerV = new Vector();
       
        headerV.add("site");
        headerV.add("schname");
        
		GregorianCalendar calHeader = new GregorianCalendar();
		// i runs 0 to 6, so columns go newest first: D, D-1, ..., D-6, each as yyyy-MM-dd;
		// cellClick receives one of these strings as its col parameter.
		for (int i = 0; i < 7; i++){
			calHeader.setTime(asofDate);
			calHeader.add(Calendar.DATE, -i);
			Date newDay = calHeader.getTime();
			headerV.add(sdf.format(newDay));
		}
		
        headerV.add("total");
		
		pd.set_HEADER(headerV);
		
		PamsBucket bucketT = (PamsBucket)bucketMap.get("total");
		
		try {
			if (schoolPD.first()) {
				schoolPD.beforeFirst();
				while(schoolPD.next()) {
					// "E" gives the short weekday name in the default locale; seven consecutive
					// days never share one, so it can key the totals.
					SimpleDateFormat wDay = new SimpleDateFormat("E");
					
					PamsBucket bucket = (PamsBucket)bucketMap.get(schoolPD.getString("school"));
					
					int totBucket = 0;
					
					Vector rowV = new Vector();
					rowV.add(schoolPD.getString("school"));
		
					rowV.add(schoolPD.getString("name"));
					
					GregorianCalendar calLoop = new GregorianCalendar();
					for (int i = 0; i < 7; i++) {
						calLoop.setTime(asofDate);
						calLoop.add(Calendar.DATE, -i);
						Date prevDay = calLoop.getTime();
						String dayWeek = wDay.format(prevDay);
						
						String countS = "";
						// A day with no incidents shows an empty cell rather than 0; for example,
						// counts 2 and 1 on two days give cells "2" and "1" and a row total of 3.
						int count = bucket.getCount(sdf.format(prevDay));
						if (count == 0) {
							countS = "";
						} else {
							countS = String.valueOf(count);
							totBucket += count;

							bucketT.add(dayWeek, count);
						}

						rowV.add(countS);
					}
					
					// The total column stays numeric even when zero, unlike the day cells.
					rowV.add(totBucket);
					
					System.out.println("ROW IS: " + rowV);
					
					pd.addRow(rowV);
				}
			}
			 //add total row, first add a blank row
			Vector blankRow = new Vector(1, 1);

			// pad with empty space
			blankRow.addElement("");
			blankRow.addElement("");
			// Two label cells, seven day cells and a total cell keep the blank row as wide as the
			// header.
			for (int i = 0; i < 7; i++){
				blankRow.addElement("");
			}
			blankRow.addElement("");
			
			pd.addRow(blankRow);
			
			Vector totalV = new Vector();
			
			totalV.add("");
			totalV.add("Total");
			
	        int value = 0;
	        int totRowTot = 0;
			
			SimpleDateFormat wDay = new SimpleDateFormat("E");
			GregorianCalendar calLoop = new GregorianCalendar();
			for (int i = 0; i < 7; i++) {
				calLoop.setTime(asofDate);
				calLoop.add(Calendar.DATE, -i);
				Date prevDay = calLoop.getTime();
				String dayWeek = wDay.format(prevDay);

				// Without a total bucket the row gets one blank cell and the loop stops, leaving
				// that row shorter than the header.
				if (bucketT == null) {
					totalV.add(fixZeros("0"));
					totRowTot += value;
					break;
				}
				
				// Totals are read back by the same weekday name used when adding, so each value
				// lands under the header date it came from.
				value = bucketT.getCount(dayWeek);

				if (value == 0) {
					totalV.add(fixZeros("0"));
					totRowTot += value;
				} else {
					totalV.add(fixZeros(String.valueOf(value)));
					totRowTot += value;
				}
			}
			totalV.add(totRowTot);
			pd.addRow(totalV);
		} catch(Exception e) {
			System.out.println("<ERROR> Processing results: "+e);
			e.printStackTrace();
		}

		// populate return pams data
		PamsData returnpd = new PamsData();
		Vector returnHeader = new Vector();
		returnHeader.add("Hot List");
		returnpd.set_HEADER(returnHeader);
		returnpd.get_ROWS().addElement(pd);
		return returnpd;
	}

	/**
	 * Returns the incident records behind one grid cell: site picks a single school, otherwise the
	 * school list applies, and col is either a yyyy-MM-dd header for one day or "total" for the
	 * whole week.
	 */
	public static PamsData cellClick(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		String year = "";
		String district = "";
		String school = "";
		String schoolList = "";
		String rdate = "";
		String inc = "";
		
		SimpleDateFormat sdf 	= new SimpleDateFormat("yyyy-MM-dd");
		PCLDataLink dlink		= new PCLDataLink(con);
		String _EMPTY			= "''";
		
		//year
		try {
			year = param.get("year").toString();
		} catch(Exception e) {
			year = sa.getCurrentYear();
		}
		
		// district
		try{
			district = param.get("district").toString();	
		} catch(Exception e){
			district = sa.getDistrict();
		}
		
		// school
		try{
			// Falls back to the caller's own school only when site is absent; an explicit empty
			// site means the school list is used instead.
			school = param.get("site").toString();
		} catch(Exception e){
			school = sa.getSchool();
		}

		// school list
		try{
			schoolList 		= StringUtil.formatCSV((String)param.get("school"));	
		} catch(Exception e){
			schoolList = _EMPTY;
		}
		
		//rdate
		try{
			rdate = param.get("col").toString();	
		} catch(Exception e){
			rdate = "";
			System.out.println("<ERROR> No rdate");
		}
		
		//incidents
		try{
			inc	=  StringUtil.formatCSV(param.get("inc").toString());	
		} catch(Exception e){
			inc = _EMPTY;
		}	
		
		//asof date
		Date asofDate;
		try{
			asofDate = (Date)param.get("asof");
		} catch(Exception e){
			asofDate = new Date();
		}
		if (asofDate == null) {
			asofDate = new Date();
		}
		
		//go back one week
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(asofDate);
		cal.add(Calendar.DATE, -7);
		Date priorDay = cal.getTime();
		
		//build the query string
		String query;
		query =	"SELECT dilname, difname, dimidname, direfno, diicode1, diicode2, diicode3, diicode4, dischool " +
				"FROM discipline WHERE didistrict = '"+escapeSql(district)+"' ";
		
		//schools
		if (school.equals("")) {
			if (!schoolList.equals(_EMPTY))
				query += "AND dischool IN ("+schoolList+") ";
		}
		else {
			query += "AND dischool = '"+escapeSql(school)+"' ";
		}
					
		//date
		if (rdate.equals("total")) {
			query += "AND dirdate <= '"+sdf.format(asofDate)+"' AND dirdate > '"+sdf.format(priorDay)+"' ";
		}
		else {
			query += "AND dirdate = '"+escapeSql(rdate)+"' ";
		}
		
		//incidents
		if (!inc.equals(_EMPTY)) {
			query+= "AND (diicode1 IN ("+inc+") OR diicode2 IN ("+inc+") OR diicode3 IN ("+inc+") OR diicode4 IN ("+inc+")) ";
		}
				
		query += "AND diisimport IS NOT TRUE ORDER BY dilname, difname, dimidname, direfno";
		
		ResultSet rs = null;
		try {
			//pull the result set
			rs =dlink.executeQuery(query, false);	
		} catch(Exception e) {
			System.out.println( "Error executing query" + e.toString() );
			e.printStackTrace();
		}
		
		Vector headerV = new Vector();
		headerV.add("site");
		headerV.add("name");
		headerV.add("ref");
		headerV.add("inc1");
		headerV.add("inc2");
		headerV.add("inc3");
		headerV.add("inc4");
		
		pd.set_HEADER(headerV);
		
		//fill the return pams data
		try {
			if (rs!= null){
				if (rs.first()) {
					rs.beforeFirst();
					while(rs.next()) {
						String name = "";
						// The name is built as "Last, First" plus the first letter of a non-empty
						// middle name, for example "Last, First M".
						name = StringUtil.scrub(rs.getString("dilname")) + ", " + StringUtil.scrub(rs.getString("difname"));
						
						if (rs.getString("dimidname") != null){
							if (rs.getString("dimidname").length() > 0){
								name += " " + rs.getString("dimidname").substring(0,1);
							}
						}
						
						Vector rowV= new Vector();
						rowV.add(StringUtil.scrub(rs.getString("dischool")));
						rowV.add(name);
						// direfno is added as read, without the scrub applied to the other
						// columns.
						rowV.add(rs.getString("direfno"));
						rowV.add(StringUtil.scrub(rs.getString("diicode1")));
						rowV.add(StringUtil.scrub(rs.getString("diicode2")));
						rowV.add(StringUtil.scrub(rs.getString("diicode3")));
						rowV.add(StringUtil.scrub(rs.getString("diicode4")));
						
						pd.addRow(rowV);	
					}
				} else {
					System.out.println("No rs.first");
				}
			}
		}
		catch(Exception e){
			System.out.println("<ERROR> in resultset processing: "+e);
			e.printStackTrace();
		}
		
		return pd;
	}
	
	// doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

        /**
         * Turns "0" and "NaN" into empty strings so the total row shows blanks where there is
         * nothing to count; any other text is returned as is.
         */
        private static String fixZeros(String data) {
			if (data.equals("0")) {
        		data="";
			}
			if (data.equals("NaN")) {
				data="";
			}
        	return data;
        }

}

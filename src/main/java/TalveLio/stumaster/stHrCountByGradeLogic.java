/*
 * Builds a homeroom-by-grade enrollment count report for one district and year, plus a student
 * list behind any one cell of that report. getCount runs a grouped count query over stu0001 and
 * passes the flat rows to consolidate. consolidate turns them into one row per school and
 * homeroom, with a column per grade code and a subtotal row after each school. getCount then adds
 * row totals and a final Grand Totals row. getList takes a cell's homeroom label, school and grade
 * (including the "TOTALS FOR SCHOOL:" and "Grand Totals" labels written by the report) and lists
 * the matching students. Both methods read their filters from a HashMap and return null when a
 * required key is unusable.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods, so no state is kept between calls.
 */
public class stHrCountByGradeLogic {
  //doubles single quotes so a value cannot end its SQL string literal
  private static String escapeSql(String value) {
    return value.replace("'", "''");
  }

  /**
   * Reads "tabs", "year", "district", "school" and "grade", plus the optional "activeC" and
   * "asofDate". The result uses the tabs Vector as its header and holds the whole report as a
   * single PamsData row element.
   */
  public static PamsData getCount(Connection con,HashMap param,secAdd sa) {
	  // Two quote characters, compared with the formatCSV output to tell when no school or grade
	  // was selected, in which case that filter is left out of the query.
	  String _EMPTY = "''";
    PamsData retPD = new PamsData();
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Vector uTabs = new Vector(); Date asofdate = null; boolean activeC = false;

    try {
      // A missing "tabs" key casts to null without throwing, so only a value that is not a Vector
      // returns null here.
      uTabs = (Vector)param.get("tabs");
    } catch (Exception e) {
      System.out.println("stHrCountByGrade.getCount() Error: no tabs");
      return null;
    }
    String year;
    try {
      year = (param.get("year")).toString();
    } catch (Exception e) {
      System.out.println("stHrCountByGrade.getCount() Error: no year");
      return null;
    }
    String district;
    try {
      district = (param.get("district")).toString();
    } catch (Exception e) {
      System.out.println("stCHrCountByGrade.getCount() Error: no district");
      return null;
    }
    String schoolList;
    try {
    	schoolList = StringUtil.formatCSV((String)param.get("school"));  
    } catch (Exception e) {
      System.out.println("stHrCountByGrade.getCount() Error: no school");
      return null;
    }
    String gradeList;
    try {
    	gradeList = StringUtil.formatCSV((String)param.get("grade"));  
    } catch (Exception e) {
      System.out.println("stHrCountByGrade.getCount() Error: no grade");
      return null;
    }
    
    try {
        // Unboxing a missing Boolean throws and is caught, so activeC stays false when the key is
        // absent.
        activeC = (Boolean)param.get("activeC");
    } catch (Exception e) {
    	System.out.println("stHrCountByGrade.getCount() Error: no activeC");
    }
    
    try {
    	asofdate = (Date)param.get("asofDate");
    }catch (Exception e) {
    	System.out.println("stSpecLoader.getList() Warning: no asofDate");
    }
    
    // With no as-of date given, the current date is used by the activeC filter below.
    if(asofdate == null){
    	asofdate = new  Date();
    }
    
    retPD.set_HEADER(uTabs);
    //Determine if one School was selected or multiple
    boolean OnlyOneSchSelected = false;
    // One school is selected when the list has no comma and is not empty, e.g. 'A01'; the Grand
    // Totals row is then labelled with that code with its quotes removed.
    if (!schoolList.contains(",") && !schoolList.equals(_EMPTY)){
    	OnlyOneSchSelected = true;
    }
    
    // Null homerooms are shown as an empty string and values are trimmed. The ORDER BY on school,
    // homeroom and grade is required, because consolidate detects group breaks only from changes
    // between consecutive rows.
    String sql =   "SELECT COUNT(1) AS cnt, stschool, CASE WHEN sthomeroom IS NULL THEN '' ELSE BTRIM(sthomeroom) END AS sthomeroom, stgrade FROM stu0001 " +
           "WHERE styear = '"+escapeSql(year)+"' AND stdistrict = '"+escapeSql(district)+"' ";
           if(!schoolList.equals(_EMPTY)){
           		sql = sql + "AND stschool IN ("+schoolList+") ";
           }
           if (!gradeList.equals(_EMPTY)){	   
        	   sql = sql + "AND stgrade IN ("+gradeList+") ";
           }
           // Keeps students whose entry date is on or before the as-of date and whose leave date
           // is after it, with a null date counting as open. Dates are written as yyyy-MM-dd.
           if (activeC){
           		sql = sql + "AND (stedate IS NULL OR stedate <= '"+ sdf.format(asofdate) +"') " ;
           		sql = sql +	"AND (stldate IS NULL OR stldate > '"+ sdf.format(asofdate) +"') ";
           }
           
           sql = sql + "GROUP BY stschool, sthomeroom, stgrade ORDER BY stschool, sthomeroom, stgrade";
     
           
    try {
      java.sql.ResultSet rs=null;
      rs=dlink.executeQuery(sql,false);
      
      // last() checks that at least one row exists, and beforeFirst() rewinds afterwards, so the
      // result set must be scrollable; with no rows pd gets neither header nor rows.
      if(rs.last()){
        Vector headerV = new Vector();
            
        for (int a=1; a<=rs.getMetaData().getColumnCount();a++){
          String col = rs.getMetaData().getColumnName(a);
          col = col==null?"":col.trim();
          headerV.addElement(col);
        }
        
        pd.set_HEADER(headerV);
        rs.beforeFirst();
        int numCol=rs.getMetaData().getColumnCount();
        
        //write the rs to the pd as a row
        while (rs.next()){                                                         
          Vector v=new Vector(); // create the new row
          
          for (int i=0;i<numCol;i++){
            String st=rs.getString(i+1);
            st=st==null?"":st.trim(); // just in case it's a null value
            v.add(st); //add value to the row
          }
          pd.addRow(v); // add the row to the dataset
        }
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    
    //Need get the count of each row and column in the table then add a row with the totals at the end
    PamsData pdOne = new PamsData(); 
    // The pivoted table has 18 columns: homeroom, school, the grade codes "-1" to "12" and "99",
    // and Total.
    pdOne = consolidate(pd);
    try{
    		//loop through each row to determine total for each row
		    for(int i=0;i<pdOne.getRowCount();i++){
		    	int total = 0;
		    	// Sums every column from index 2 on. The still-empty Total cell fails to parse and
		    	// adds 0, so a row with "3" under 00 and "5" under 01 gets "8" inserted at index
		    	// 17, the Total column.
		    	for(int j=2;j< pdOne.getHeaderCount();j++){
		    		int tot = 0;
		    		try{
		    			tot = Integer.parseInt((String)pdOne.getRow(i).elementAt(j));
		    		}catch (NumberFormatException e){
		    			//ignore the exception
		    		}
		    		total = total + tot;
		    	}
		    	pdOne.getRow(i).add(17,Integer.toString(total));
		    }
		    //add row for Grand Total
		    Vector vTotal = new Vector();
		    for (int i=0;i<pdOne.getHeaderCount();i++){
		    	vTotal.add("");
		    }
		    vTotal.setElementAt("Grand Totals",0);
		    if(OnlyOneSchSelected){
		    	String tempSch = schoolList.replace("'", "");
		    	vTotal.setElementAt(tempSch,1);
		    }
		    pdOne.addRow(vTotal);
		    //Now loop through each column
		    for (int i=2;i<pdOne.getHeaderCount();i++){
		    	int colTot = 0;
		    	for(int j=0;j<pdOne.getRowCount()-1;j++){
		    		//skip the school total rows
		    		if(pdOne.getRow(j).elementAt(0).equals("TOTALS FOR SCHOOL:")) continue;
		    		int countTot = 0;
		    		try{
		    			countTot = Integer.parseInt(pdOne.getRow(j).elementAt(i).toString());
		    		}catch (NumberFormatException e){
		    			
		    		}
		    		colTot = colTot + countTot;
		    	}
		    	String totCnt = Integer.toString(colTot);
		    	if (totCnt.equals("0")) totCnt = "";
		    	pdOne.getRow(pdOne.getRowCount() -1).setElementAt(totCnt , i);
		    }
    }catch(Exception e){
    	e.printStackTrace();
    }
    retPD.get_ROWS().addElement(pdOne);
    return retPD;
  }
  
  /**
   * Expects rows sorted by school then homeroom, with columns cnt, stschool, sthomeroom and
   * stgrade. It emits a homeroom row whenever either value changes and a school total row whenever
   * the school changes.
   */
  private static PamsData consolidate (PamsData pd) {
	    Vector xHeader = new Vector();
	    xHeader.addElement("sthomeroom");
	    xHeader.addElement("stschool");
	    xHeader.addElement("-1");
	    xHeader.addElement("00");
	    xHeader.addElement("01");
	    xHeader.addElement("02");
	    xHeader.addElement("03");
	    xHeader.addElement("04");
	    xHeader.addElement("05");
	    xHeader.addElement("06");
	    xHeader.addElement("07");
	    xHeader.addElement("08");
	    xHeader.addElement("09");
	    xHeader.addElement("10");
	    xHeader.addElement("11");
	    xHeader.addElement("12");
	    xHeader.addElement("99");
	    xHeader.addElement("Total");
	    
	    PamsData mainPD = new PamsData();
	    mainPD.set_HEADER(xHeader);
	    
	    try {
	      // A sentinel that no real homeroom equals, so the first record always triggers a break.
	      String oldhomeroom = "BLANKHOMEROOM999"; 
	      // Starts as the first record's school so that no school total is emitted before any
	      // data.
	      String oldschool = pd.getRow(0).elementAt(xHeader.indexOf("stschool")).toString();
	      
	      Vector rowV = new Vector(xHeader.size(),1);
	      for (int a = 0; a < xHeader.size(); a++)
	        rowV.addElement(""); 
	      Vector totalV = new Vector(xHeader.size(),1);
	      for (int a = 0; a < xHeader.size(); a++)
	    	   totalV.addElement(""); 
	      // A trailing all-blank row whose school differs from the real data forces the last
	      // homeroom row and the last school total to be written out. Its empty grade matches no
	      // column, so it adds no counts.
	      pd.addRow(new Vector(rowV));
	      boolean firstrec = true;
	      while (pd.next()) {
	        String homeroom = pd.getString("sthomeroom");
	        String school = pd.getString("stschool");
	        //write out the homeroom -- row record to the mainPD
	        if (!homeroom.equals(oldhomeroom) || !school.equals(oldschool)) {
	          rowV.setElementAt(oldschool, xHeader.indexOf("stschool"));
	          rowV.setElementAt(oldhomeroom, xHeader.indexOf("sthomeroom"));
	          oldhomeroom = homeroom;
	          // The first break only sets up the labels; the still-empty rowV is dropped rather
	          // than added.
	          if (firstrec) {
	            firstrec =false;
	          } else {
	        	  mainPD.addRow(rowV);
	          }
	          rowV = new Vector(xHeader.size(), 1);
	          
	          for (int a = 0; a < xHeader.size(); a++)
	            rowV.addElement("");
	          
	        } 
	        //Write Out the Totals for each school row record to mainPD
	        if(!school.equals(oldschool)){
	        	totalV.setElementAt(oldschool,xHeader.indexOf("stschool"));
	        	totalV.setElementAt("TOTALS FOR SCHOOL:",xHeader.indexOf("sthomeroom"));
	        	oldschool = school;
	        	if(!firstrec){
	        		mainPD.addRow(totalV);
	        		totalV = new Vector(xHeader.size(),1);
	        		for (int a=0;a<xHeader.size();a++)
	        			totalV.addElement("");
	        	}
	        } 
	         
	        //Write cell data to row
	        for (int i=2; i<xHeader.size(); i++) {
	            if (pd.getString("stgrade").equals(xHeader.elementAt(i).toString())) {
	              String count = pd.getString("cnt");
	              rowV.setElementAt(count, i);
	              //add count data 
	              int totalCount = 0;
	              try{
	            	  totalCount = Integer.parseInt(totalV.elementAt(i).toString());
	              }catch(NumberFormatException e){
	            	  
	              }
	              totalCount = totalCount + Integer.parseInt(count);
	              totalV.setElementAt(Integer.toString(totalCount),i);
	            } 
	        }
	      } 
	
	    } catch (Exception e) {
	      // Errors are only printed, and the rows built so far are returned.
	      System.out.println("Table Format Error: " + e);
	      e.printStackTrace();
	    } 

	    
          
	    return mainPD;
	  }
  
/**
 * Reads the cell's school ("stschool"), the report's school list ("school"), the grade column
 * code, the row label ("totals"), "year" and "district", plus the optional "activeC" and
 * "asofDate". It returns the query columns plus a sequence column.
 */
public static PamsData getList(Connection con, HashMap param,secAdd sa) {
	    PamsData pd = new PamsData();
	    PCLDataLink dlink = new PCLDataLink(con);
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    Date asofdate = null; 
	    String SetupSchool = "";
	    String _EMPTY = "''";
	    boolean activeC = false;
	    
	    String school;
	    try {
	      school = (param.get("stschool")).toString();
	    } catch (Exception e) {
	      System.out.println("stAgeVSGrade.getList() Error: no school");
	      return null;
	    }
	    
	    try {
	    	SetupSchool = StringUtil.formatCSV((String)param.get("school"));  
	    } catch (Exception e) {
	      System.out.println("stAgeVSGrade.getList() Error: no SetupSchool");
	      return null;
	    }
	    
	    String grade;
	    try {
	      grade = (param.get("grade")).toString();
	    } catch (Exception e) {
	      System.out.println("stAgeVSGrade.getList() Error: no grade");
	      return null;
	    }

	  
	    String hr;
	    try {
	      hr = (param.get("totals")).toString();
	    } catch (Exception e) {
	      System.out.println("stGradVSAge.getList() Error: no spname");
	      return null;
	    }
	    
	    try {
	    	asofdate = (Date)param.get("asofDate");
	    }catch (Exception e) {
	    	System.out.println("stSpecLoader.getList() Warning: no asofDate");
	    }
	    
	    if(asofdate == null){
	    	asofdate = new Date();
	    }
	    
	    String year;
	    try {
	      year = (param.get("year")).toString();
	    } catch (Exception e) {
	      System.out.println("stHrCountByGrade.getCount() Error: no year");
	      return null;
	    }
	    String district;
	    try {
	      district = (param.get("district")).toString();
	    } catch (Exception e) {
	      System.out.println("stCHrCountByGrade.getCount() Error: no district");
	      return null;
	    }
	    try {
	        activeC = (Boolean)param.get("activeC");
	    } catch (Exception e) {
	    	System.out.println("stHrCountByGrade.getCount() Error: no activeC");
	    }

	    
	     String sql = "select btrim(stlname)||', '||btrim(stfname) as name, stsidno,stschool, sthomeroom, stgrade, stgender, stethnic from stu0001 where stdistrict='"+escapeSql(district)+"' and styear='"+escapeSql(year)+"' " ;
	    
	    // Grade "14" means no grade filter, "13" selects stgrade '99', and any other value is
	    // matched directly.
	    if(!grade.equals("14")){	    	
		    if(grade.equals("13")){
		    	sql = sql + "and stgrade = '99' ";
		    }    
		    else{
		    	sql = sql + "and stgrade='"+escapeSql(grade)+"' ";
		    }
	    }
	    // A "Grand Totals" label drops the single-school condition and uses the report's school
	    // list instead, or no school filter at all when that list is empty.
	    if(!hr.equals("Grand Totals")){
	    	sql = sql + "and stschool='"+escapeSql(school)+"' ";
	    }else if(!SetupSchool.equals(_EMPTY)){
	    	sql = sql + "and stschool in ("+ SetupSchool +") ";
	    }
	    // School and grand total labels cover every homeroom. An empty label matches blank or null
	    // homerooms, since getCount shows both as empty.
	    if(!(hr.equals("TOTALS FOR SCHOOL:") || hr.equals("Grand Totals"))){
	    	if (hr.equals("")){
	    		sql = sql + "and (sthomeroom='' or sthomeroom is null)";
	    	}
	    	else{
	    		sql = sql + "and sthomeroom='"+escapeSql(hr)+"'";
	    	}
	    }
	    
	    if (activeC){
       		sql = sql + "AND (stedate IS NULL OR stedate <= '"+ sdf.format(asofdate) +"') " ;
       		sql = sql +	"AND (stldate IS NULL OR stldate > '"+ sdf.format(asofdate) +"') ";
       }
	    
	    sql = sql + "order by name, sthomeroom";
	    System.out.println("stHrCountByGradeLogic.getList  " + sql);
	    try {
	      java.sql.ResultSet rs=null;
	      rs=dlink.executeQuery(sql,false);
	      if(rs.last()) {
	        Vector headerV = new Vector();
	        for (int a=1; a<=rs.getMetaData().getColumnCount();a++) {
	          String col = rs.getMetaData().getColumnName(a);
	          col = (col==null?"":col.trim());
	          headerV.addElement(col);
	        } 
	        // The extra "count" column holds a 1-based sequence number, e.g. "3" on the third
	        // student in name order.
	        headerV.addElement("count");
	        pd.set_HEADER(headerV);
	        rs.beforeFirst();
	        int numCol=rs.getMetaData().getColumnCount();
	        int counter = 0;
	        while (rs.next()) {
	        	counter++;
	          Vector v=new Vector(); // create the new row
	          for (int i=0;i<numCol;i++) {
	            String st=rs.getString(i+1);
	            st=(st==null?"":st.trim()); // just in case it's a null value
	            v.add(st); //add value to the row
	          } 
	          v.add(Integer.toString(counter));
	          pd.addRow(v); // add the row to the dataset
	        } 

	      } 
	    } catch (Exception e) {
	      e.printStackTrace();
	    } 
	    // Stays empty, with no header, when the query returns no rows or fails.
	    return pd;
	  }

}

/*
 * Builds the data behind an enrollment breakdown report by ethnicity and gender, and the student
 * list behind any one cell of it. getCount runs a filtered student query and sorts the surviving
 * students into per-school and per-grade buckets. Each bucket key is ethConvert's ethnic name plus
 * the gender letter, and getCount returns two PamsData tables: school counts with percentage rows,
 * and grade counts. getList takes one selected cell (a school or grade, plus a key such as WhiteM,
 * m, f or total), reruns the same filters narrowed to that cell, and lists the students.
 * getEthnicities supplies short column labels, getEthEntry picks the ethnic code set for a school
 * year, and executeQuery binds each method's parameters in the order they were added.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscManDescExtractor;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Holds only static methods; each call works from the Connection and parameter map passed in, so
 * no state is shared between calls.
 */
public class stBreakdownLogic {
    
    /**
     * Returns a PamsData whose header is the caller's tabs Vector and whose two rows are the
     * school table (retPD) and the grade table (gradePD). It returns null when reading a required
     * parameter throws. Later query or arithmetic failures are printed, and whatever tables were
     * built by then are still returned.
     */
    public static PamsData getCount(Connection con, HashMap param, secAdd sa){
        // Each code list is compared against this two-quote marker: a list equal to it adds no
        // clause, and any other value is pasted into an IN (...) list of the query text.
        String _EMPTY = "''"; // marker for an empty code list
        String district="";
        String year="";
        String schoolList=_EMPTY;
        String gradeList=_EMPTY;
        String incCodes=_EMPTY;
        String adActions=_EMPTY;
        String eCodes=_EMPTY;
        String lCodes=_EMPTY;
        String atCodes=_EMPTY;
        String failCodes=_EMPTY;
        String sportCodes=_EMPTY;
        String specCodes=_EMPTY;
      
        PamsData pd = new PamsData();//pd contains the selected student rows
        PamsData retPD = new PamsData();//retPD contains the ethnicity/gender counts and percentages for each school
        PamsData gradePD = new PamsData();//gradePD contains the ethnicity/gender counts for each grade
        PamsData finalPD = new PamsData();//finalPD is returned, it contains retPD and gradePD
        TreeSet orderSchools = new TreeSet();//orders the schools
        PamsBucket totalsBucket = new PamsBucket();//totals for row of ALL SCHOOLS Total : <gender, ethnic tots>
        PamsBucket gradesTotal = new PamsBucket();//add all of the gender ethnic counts for each grade
        HashMap bucketMap = new HashMap();//main hashmap
        SimpleDateFormat sdf2=new SimpleDateFormat("MM/dd/yyyy");
        // Percentages print with two decimals and half-up rounding, e.g. 2/3*100 = 66.666...
        // becomes 66.67. Because the pattern needs no integer digit, 0.5 prints as .50, and 1234.5
        // prints as 1,234.50.
        DecimalFormat df = new DecimalFormat("#####,###.00");
        PCLDataLink dlink = new PCLDataLink(con);
        Vector uTabs = new Vector();
        df.setRoundingMode(RoundingMode.HALF_UP);
        isSped is=null;
        
        isInCodeStore inSports = null;//establishes if a student is a participant in the sports programs
        isInCodeStore inSpec = null;//special codes
        
        Date dateTo = null;
        Date dateFrom = null;

        // A required read ends the method with null only when it throws; a plain cast of an absent
        // key gives null rather than an exception.
        try{
            uTabs = (Vector) param.get("tabs");
        }catch(Exception e){
            return null;
        }
        try{
            // year and district are read through toString, so an absent key throws here and the
            // method returns null.
            year = param.get("year").toString();
        }catch(Exception e){
            return null;
        }
        try{
            district = param.get("district").toString();
        }catch(Exception e){
            return null;
        }
        try{
            schoolList = StringUtil.formatCSV( (String) param.get("school"));
        }catch(Exception e){
            return null;
        }
        // show picks the sped filter: Sped Only keeps sped students, Non Sped drops them, and ALL
        // skips the isSped lookup. It must be non-null, because equals is later called on it
        // outside any try.
        String show ;
        try{
            show = (String) param.get("show");
        }catch(Exception e){
            show = "";
        }
        try{
            gradeList = StringUtil.formatCSV( (String) param.get("grades"));
        }catch(Exception e){
            return null;
        }
        // When true, a clause is added that excludes a fixed set of stfcode values but keeps rows
        // whose stfcode is null.
        boolean skip = false;
        try{
            skip = ((Boolean) param.get("skip")).booleanValue();
        }catch(Exception e){
            skip = false;
        }
        try{
            // dateFrom bounds only attendance and discipline record dates. dateTo bounds those
            // too, and also decides who counts as enrolled through the entry and leave date tests.
            dateFrom = (Date) param.get("dateF");
        }catch(Exception e){
            dateFrom = null;
        }
        try{
            dateTo = (Date) param.get("dateT");
        }catch(Exception e){
            dateTo = null;
        }
        try{
            incCodes = StringUtil.formatCSV( (String) param.get("incCodes"));
        }catch(Exception e){
            return null;
        }
        try{
            adActions = StringUtil.formatCSV( (String) param.get("adCodes"));
        }catch(Exception e){
            return null;
        }
        try{
            eCodes = StringUtil.formatCSV( (String) param.get("eCodes"));
        }catch(Exception e){
            return null;
        }
        try{
            lCodes = StringUtil.formatCSV( (String) param.get("lCodes"));
        }catch(Exception e){
            return null;
        }
        try{
            atCodes = StringUtil.formatCSV( (String) param.get("atCodes"));
        }catch(Exception e){
            return null;
        }
        try{
            failCodes = StringUtil.formatCSV( (String) param.get("failCodes"));
        }catch(Exception e){
            return null;
        }
        try{
            sportCodes = StringUtil.formatCSV( (String) param.get("sportCodes"));
        }catch(Exception e){
            return null;
        }
        try{
            specCodes = StringUtil.formatCSV( (String) param.get("specCodes"));
        }catch(Exception e){
            return null;
        }
        
        //student where clause
        Vector sqlParams = new Vector();
        // Keeps students enrolled on dateTo: entered on or before it (or with no entry date), and
        // not left by it (left after it, or with no leave date). The dates are written into the
        // SQL text through Date.toString, while year and district are bound as the first two
        // parameters.
        String sql = "SELECT stschool, stsidno, stlname, stethnic, stgender, stgrade FROM stu0001 "+
                     "WHERE styear=? AND stdistrict=? "+
                     "AND stschool IN ("+schoolList+") "+
                     "AND (stedate <= '"+dateTo+"' OR stedate IS NULL) "+
                     "AND (stldate > '"+dateTo+"' OR stldate IS NULL) ";
        // Parameters must be added in the same order as their ? marks appear in sql, because
        // executeQuery binds them by position.
        sqlParams.add(year);
        sqlParams.add(district);
        //attendance where clause
        if(!atCodes.equals(_EMPTY)){
        	// Adds the district for the correlated attendance subquery. It keeps students with at
        	// least one attendance record at their own school, carrying one of atCodes and dated
        	// between dateFrom and dateTo.
        	sqlParams.add(district);
        	sql = sql + "AND stsidno IN (SELECT atsidno FROM attendance WHERE atdistrict = ? AND atsidno = stsidno "+
                    "AND atschool = stschool AND atcocd IN ("+atCodes+") "+
                    "AND atschool IN ("+schoolList+") AND (atrecdate >= '"+dateFrom+"') "+
                    "AND (atrecdate <= '"+dateTo+"') ) ";
        }
        //discipline where clause
        if(!incCodes.equals(_EMPTY) || !adActions.equals(_EMPTY)){
	        // Opens the discipline subquery, correlated to the student's id and school. It is
	        // closed further down by a block that tests the same condition, so the bracket is
	        // written exactly when the subquery was opened.
	        sqlParams.add(district);
	        sql = sql + "AND stsidno IN (SELECT disidno FROM discipline WHERE didistrict = ? AND dischool = stschool "+
	                    "AND disidno = stsidno AND dischool IN ("+schoolList+") ";
	        // Incident and action tests are ORed inside one bracket group. Both lists give AND
	        // (diicode... OR diadact... ); incidents only give AND (diicode... ); actions only
	        // give AND ( diadact... ). The following branches write the connector and closing
	        // bracket for each case.
	        if(!incCodes.equals(_EMPTY)){
	            sql = sql + "AND (diicode1 IN ("+incCodes+")  OR diicode2 IN ("+incCodes+") "+
	                        "OR diicode3 IN ("+incCodes+") OR diicode4 IN ("+incCodes+") ";
	        }
	        if(!incCodes.equals(_EMPTY) && adActions.equals(_EMPTY)){
	            sql = sql+") ";
	        }else if(!incCodes.equals(_EMPTY) && !adActions.equals(_EMPTY)){
	            sql = sql + " OR ";
	        }else{
	            sql = sql + " AND (";
	        }
	        if(!adActions.equals(_EMPTY)){
	            sql = sql + "diadact1 IN ("+adActions+") OR diadact2 IN ("+adActions+") "+
	                        "OR diadact3 IN ("+adActions+") OR diadact4 IN ("+adActions+") ";
	        }
	        if(incCodes.equals(_EMPTY)){
	            sql = sql + ") ";
	        }
	        if(!adActions.equals(_EMPTY) && !incCodes.equals(_EMPTY)){
	            sql = sql + " ) ";
	        }
	        // The date window applies to the discipline record itself, outside the code group, so
	        // a student qualifies only through a matching record dated within dateFrom to dateTo.
	        sql = sql + "AND (dirdate >= '"+dateFrom+"') AND (dirdate <= '"+dateTo+"') ";
        }
        //close the discipline subquery
        if(!incCodes.equals(_EMPTY) || !adActions.equals(_EMPTY)){
        	sql = sql+") ";
        }
        if(!gradeList.equals(_EMPTY)){
            sql = sql+"AND stgrade IN ("+gradeList+") ";
        }
        if(skip){
            sql = sql+"AND ((stfcode != 'A' AND stfcode != 'B' AND stfcode != 'D' AND stfcode != 'E' AND "+
                      "stfcode != 'F' AND stfcode != 'H' AND stfcode != 'J' AND stfcode != 'L'"+
                      "AND stfcode != 'N' AND stfcode != 'T' AND stfcode != 'V' AND stfcode != 'X' "+
                      "AND stfcode != 'Z' AND stfcode != 'W' AND stfcode !='1') OR stfcode IS NULL) ";
        }
        // These student-level code lists narrow the main query directly on stu0001 columns; a list
        // left at the marker adds nothing.
        if(!lCodes.equals(_EMPTY)){
            sql = sql+"AND stlcode IN ("+lCodes+") ";
        }
        if(!eCodes.equals(_EMPTY)){
            sql = sql+"AND stecode IN ("+eCodes+") ";
        }
        if(!failCodes.equals(_EMPTY)){
            sql = sql+"AND stfcode IN ("+failCodes+") ";
        }
        
        sql = sql + "ORDER BY stlname";
        // isSped is built for any show value other than ALL, but it is consulted only for Sped
        // Only and Non Sped.
        if(!show.equals("ALL")){is = new isSped(dateTo,con);}//only needed when filtering by sped status
        
        //if there are sports codes then run query
        if(!sportCodes.equals(_EMPTY) && sportCodes.startsWith(_EMPTY)){
            inSports = new isInCodeStore(dateTo,con,district,"SPORTS",sportCodes);
        }else if(!sportCodes.equals(_EMPTY)){
            inSports = new isInCodeStore(dateTo,con,district,"SPORTS",sportCodes);
        }
        if(!specCodes.equals(_EMPTY) && specCodes.startsWith(_EMPTY)){
            inSpec = new isInCodeStore(dateTo,con,district,"SPEC",specCodes);
        }else if(!specCodes.equals(_EMPTY)){
            inSpec = new isInCodeStore(dateTo,con,district,"SPEC",specCodes);
        }
        
        ResultSet rs = null;
        try{
            // executeQuery returns a scrollable result, so last() can test for any rows and
            // beforeFirst() can rewind before the loop. With no rows, pd keeps no header and every
            // table below is built from empty maps.
            rs=executeQuery(con,sql,sqlParams);//get the students
            if (rs.last()) {
               Vector headerV = new Vector(1,1);
               for(int a=1;a<=rs.getMetaData().getColumnCount();a++) {
                  String col = rs.getMetaData().getColumnName(a);
                  col = col==null?"":col.trim();
                  headerV.addElement(col);
               }
               // pd's header is the query's column names, which the later pd.getString calls on
               // stschool, stethnic, stgender and stgrade depend on.
               pd.set_HEADER( headerV );
               
               rs.beforeFirst();
               int numCol=rs.getMetaData().getColumnCount();
               boolean use = true;
               // A row is used only if it passes every active filter: sped status as of dateTo
               // (formatted MM/dd/yyyy), membership in the sports store, and membership in the
               // special-code store.
               while(rs.next()){
                    use = true;
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    if(show.equals("Sped Only")){
                        if(!is.wasSpedStudent(sidno,sdf2.format(dateTo))){
                            use = false;
                        }
                    }else if(show.equals("Non Sped")){
                        if(is.wasSpedStudent(sidno,sdf2.format(dateTo))){
                            use = false;
                        }
                    }
                    if(!sportCodes.equals(_EMPTY)){
                        if(!inSports.isInCodeStore(sidno)){
                            use = false;
                        }
                    }
                    if(!specCodes.equals(_EMPTY)){
                        if(!inSpec.isInCodeStore(sidno)){
                            use = false;
                        }
                    }
                    // Used rows are copied into pd as trimmed strings, with null columns turned
                    // into empty strings.
                    if(use){//top half of report (breakdowns of students by school)
                        Vector v = new Vector();
                        for(int i=0;i<numCol;i++){
                           String st = rs.getString(i+1);
                           st = st==null?"":st.trim();
                           v.add(st);
                        }
                        pd.addRow( v );
                    }
                    // Every returned school gets a bucket, even if all its students were filtered
                    // out, so such a school still gets a table row with zero totals. The bucket is
                    // replaced on each row for that school, but all buckets stay empty until pd is
                    // bucketed below, so nothing is lost.
                    PamsBucket bucket = new PamsBucket();
                    bucketMap.put(rs.getString("stschool").trim(), bucket);
               }
            }
            rs.close();
        }catch(Exception e) {e.printStackTrace();}
        
         //bottom half of report:
         //Grade| W-M| W-F| B-M| B-F | ETC | total M| total F| total

         HashMap gradeMap = new HashMap();
         ResultSet rsGrade = null;
         Vector gradeV = new Vector();
         Vector gradeParams = new Vector();
         // Grade rows come from every grade in the district and year (limited to gradeList), not
         // only the selected students' grades, so a grade with no matching students still gets a
         // row. The integer cast drops leading zeros, e.g. a stored 05 comes back as 5.
         String gradeSql = "SELECT DISTINCT CAST(stgrade AS INTEGER) AS stgrade FROM stu0001 WHERE stdistrict = ? AND styear = ? ";
         gradeParams.add(district);
         gradeParams.add(year);
         if(!gradeList.equals(_EMPTY)){
         gradeSql = gradeSql + "AND stgrade IN ("+gradeList+") ";
         }
         gradeSql = gradeSql + "ORDER BY stgrade ASC";
         try{
            rsGrade = executeQuery(con,gradeSql,gradeParams);
            if(rsGrade.last()){
               rsGrade.beforeFirst();
               while(rsGrade.next()){
                  PamsBucket bucket = new PamsBucket();
                  // gradeMap keys are scrubbed integer strings. gradeV keeps the same grades in
                  // ascending order to drive the grade table.
                  gradeMap.put(StringUtil.scrub(rsGrade.getString("stgrade")), bucket);
                  gradeV.add(rsGrade.getString("stgrade"));
               }
            }
         }catch(Exception e){System.out.println("Exception getting rsGrade: "+e.getMessage());e.printStackTrace();}
        
        
        
        //get sponsor names and student counts per school
        PamsData pd1 = new PamsData();
        HashMap names = new HashMap();
        HashMap schCount = new HashMap();
        Vector sql2Params = new Vector();
        sql2Params.add(year);
        sql2Params.add(district);
        // Counts distinct student records per school, joined to the sponsor row for the same
        // school, year and district to fetch spname. Only the year, district, school,
        // enrollment-date and grade conditions apply, not the code, sped, sports or special
        // filters. So this count is the denominator of every percentage: the share of a school's
        // whole enrollment that the filtered students make up.
        String sql2 = "SELECT stschool, spname, "+
                "count(distinct stu0001.recnum) FROM stu0001, sponsor WHERE stschool = spschool AND spyear = styear AND stdistrict = spdistrict "+
                        "AND  stschool IN ("+schoolList+") "+
                        "AND styear = ? AND stdistrict = ? "+
                                   "AND (stedate <= '"+dateTo+"' OR stedate IS NULL) "+
                                   "AND (stldate > '"+dateTo+"' OR stldate IS NULL) ";
         if(!gradeList.equals(_EMPTY)){
            sql2 = sql2+"AND stgrade IN ("+gradeList+") ";
         }
         // The join conditions carry no parameters, so year and district bind to styear = ? and
         // stdistrict = ? in that order.
         sql2 = sql2 + "GROUP BY stschool, spname ORDER BY stschool";
         
         ResultSet rs2= null;
         try{
             rs2=executeQuery(con,sql2,sql2Params);
             if (rs2.last()) {
                Vector headerV = new Vector(1,1);
                for(int a=1;a<=rs2.getMetaData().getColumnCount();a++) {
                   String col = rs2.getMetaData().getColumnName(a);
                   col = col==null?"":col.trim();
                   headerV.addElement(col);
                }
                pd1.set_HEADER( headerV );
                
                rs2.beforeFirst();
                int numCol=rs2.getMetaData().getColumnCount();
                
                while(rs2.next()){
                   Vector v = new Vector();
                   for(int i=0;i<numCol;i++){
                       String st = rs2.getString(i+1);
                       st = st==null?"":st.trim();
                       v.add(st);
                   }
                   // The unaliased aggregate is read by the label count. If a school has several
                   // sponsor names, the last row read for it wins in both maps.
                   names.put(rs2.getString("stschool").trim().toString(), rs2.getString("spname"));
                   schCount.put(rs2.getString("stschool").trim().toString(), rs2.getString("count"));
                   pd1.addRow( v );
                }
             }
            rs2.close();   
         }catch(Exception e){e.printStackTrace();}
        
         //create block of columns(ex: W-M, W-F, B-M, B-F, etc.)
         Vector keys = new Vector();
         
         HashSet keysHS = new HashSet();
         try{
             // mEnt decides which names ethConvert gives the ethnic codes, and so which keys the
             // columns carry.
             String mEnt = getEthEntry(year);
             // The TreeSet orders school codes as strings, and that order drives both the key scan
             // and the school rows.
             orderSchools.addAll(bucketMap.keySet());
             Vector schools = new Vector();
             schools.addAll(orderSchools);
             //for each student put W-F, W-M etc
             //top half of report: places each student in a [schoolcode]:[ethnic+gender] bucket
             pd.beforeFirst();
             // Each used student lands in a school bucket and a grade bucket under the same key.
             // The key is the ethConvert name plus the gender letter, e.g. stethnic 1 with
             // stgender F gives BlackF. An unmapped ethnic code gives an empty name, so the key is
             // the gender letter alone.
             while(pd.next()){
                 if(bucketMap.containsKey(pd.getString("stschool").trim())){
                     PamsBucket bucket = (PamsBucket)bucketMap.get(pd.getString("stschool").trim());
                     bucket.add(ethConvert(mEnt,pd.getString("stethnic"))+pd.getString("stgender"));//append ethnic to gender
                 }
             //(bottom-half of report) for each student put [grade] : [ethnic+gender]
                 String grade = StringUtil.scrub(pd.getString("stgrade"));
             // Only one leading zero is removed, e.g. 05 becomes 5 and matches the integer-cast
             // key. A student whose grade has no gradeMap entry is left out of the grade table but
             // still counted for the school.
             if(grade.startsWith("0")){
                 grade=grade.substring(1);
             }
             if(gradeMap.containsKey(grade)){
                 PamsBucket bucket = (PamsBucket)gradeMap.get(grade);
                 bucket.add(ethConvert(mEnt,pd.getString("stethnic"))+pd.getString("stgender"));
             }
             }
             
            // Column keys are the union of keys seen in any school bucket. keysHS is a HashSet, so
            // column order follows its iteration order rather than ethnicity or gender. Every
            // grade bucket key is also in this union, because both sets of buckets are filled from
            // the same pd rows.
            if(!schools.isEmpty()){              
                for(int i=0; i<bucketMap.size();i++){//for each school
                    PamsBucket temp1 = (PamsBucket)bucketMap.get(schools.elementAt(i).toString());//get the school bucket
                                 Iterator keyI = temp1.getMainHashMap().keySet().iterator();//iterate through the keys, returns eth+gend
                    while(keyI.hasNext()){
                        keysHS.add(keyI.next().toString());
                    }
                }
            }
             keys.addAll(keysHS);
            
             //retPD columns: school | spname | eth+gender columns | m | f | total | rowTotal
             Vector vHead = new Vector();
             vHead.add("stschool");
             vHead.add("spname");
             vHead.addAll(keys);
             vHead.add("m");
             vHead.add("f");
             vHead.add("total");
             vHead.add("rowTotal");
             retPD.set_HEADER(vHead);
             // This 0 is inserted at the rowTotal position of each percentage row; count rows
             // leave that cell blank.
             String yesrow = "0";//plugged into pd
             
             //gradePD specifications
             Vector gHead = new Vector();
             gHead.add("stgrade");
             gHead.addAll(keys);
             gHead.add("m");
             gHead.add("f");
             gHead.add("total");
             gHead.add("rowTotal");
             gradePD.set_HEADER(gHead);
             String grdrow = "";
              
             // For each school code in sorted order, two rows are added: a count row and a
             // percentage row. The percentage row's spname cell reads Student Total: followed by
             // the sql2 count, which is the text getList looks for to map a click on that row back
             // to the previous school.
             for(int i=0; i<schools.size(); i++){ //SCHOOLS HERE
                         String currSchool = schools.elementAt(i).toString().trim();           
                         PamsBucket bucket = (PamsBucket)bucketMap.get(schools.elementAt(i).toString().trim());//cycle through schools
                         Vector row = new Vector();//will be put into return PamsData (retPD)
                         Vector rowT = new Vector();//will be put into return PamsData (retPD)
                         int fCount = 0;
                         int mCount = 0;
                         int tCount = 0;
                        int norow = 1;
                        // Every cell starts as a single space, the marker the percentage loop uses
                        // to tell an empty cell from a count.
                        for(int j=0; j<retPD.getHeaderCount(); j++){//fills each string
                            row.add(" ");
                            rowT.add(" ");
                        }
                        row.setElementAt(schools.elementAt(i).toString().trim(),0);//school code
                            // spname is copied from the sql2 row whose first column equals the
                            // school code; a school with no sponsor row keeps a blank name.
                            for(int j=0; j<pd1.getRowCount(); j++){
                            if(schools.elementAt(i).toString().trim().equals(pd1.getRow(j).elementAt(0))){
                                row.setElementAt(pd1.getRow(j).elementAt(1).toString(),1);//school name
                            }
                        }
                        HashMap bucketHM = bucket.getMainHashMap();//retrieve hashmap representing current school
                        Iterator bIter = bucketHM.keySet().iterator();
                // Each key present in the bucket is written to its column and added into the
                // all-schools totalsBucket. Every key counts toward total, and the key's last
                // letter decides whether it also counts toward f or m. A gender other than F or M
                // only prints a message, so it stays in total but in neither m nor f.
                while(bIter.hasNext()){
                    String key = bIter.next().toString();//w-f/w-m etc.
                    for(int k=0; k<keys.size(); k++){//iterate through all possible keys
                                              if(key.equals(keys.elementAt(k).toString())){//if the bucket has this key
                                                  row.setElementAt(Integer.toString(bucket.getCount(key)),retPD.getColumnIndex(keys.elementAt(k).toString()));
                                                  totalsBucket.setCount(keys.elementAt(k).toString(), totalsBucket.getCount(keys.elementAt(k).toString())+bucket.getCount(keys.elementAt(k).toString()));          
                                                  tCount = tCount+bucket.getCount(key);
                                                  String temp = keys.elementAt(k).toString();
                                                  if(temp.substring(temp.length()-1, temp.length()).equals("F")){
                                                      fCount = fCount + bucket.getCount(key);
                                                  }else if(temp.substring(temp.length()-1, temp.length()).equals("M")){
                                                      mCount = mCount + bucket.getCount(key);
                                                  }else{
                                                      System.out.println("Error adding gender totals");
                                                  }
                                              }
                                          }
                                      }
                // total is the school's sql2 enrollment, not tCount. It is printed in the
                // percentage row and summed into sTotals for the all-schools percentages.
                String total = schCount.get(currSchool).toString();
                                   row.setElementAt(Integer.toString(tCount),retPD.getColumnIndex("total"));
                                   row.setElementAt(Integer.toString(fCount),retPD.getColumnIndex("f"));
                                   row.setElementAt(Integer.toString(mCount),retPD.getColumnIndex("m"));
                                   totalsBucket.setCount("m", totalsBucket.getCount("m")+mCount);
                                   totalsBucket.setCount("f", totalsBucket.getCount("f")+fCount);
                                   totalsBucket.setCount("total", totalsBucket.getCount("total")+tCount);
                                   rowT.setElementAt("Student Total: "+total,1);
                                     totalsBucket.setCount("sTotals",totalsBucket.getCount("sTotals")+Integer.parseInt(total));
                 // Every non-blank cell from index 2 on (the key columns plus m, f and total)
                 // becomes count divided by school enrollment times 100. For example, 12 WhiteF
                 // students in a school of 48 give 12/48*100 = 25.00. Blank cells stay blank, and
                 // rowTotal is blank in the count row, so it is skipped.
                 for(int k=2; k<retPD.getHeaderCount(); k++){
                     if(!row.elementAt(k).equals(" ") && !row.elementAt(k).equals(null)){
                         float rC1 = Float.parseFloat(row.elementAt(k).toString());
                         float fPerc = (rC1/Float.parseFloat(total))*100;
                         rowT.setElementAt(df.format(fPerc),k);
                    }
                 }
                                   float numer = Float.parseFloat(row.elementAt(retPD.getColumnIndex("total")).toString());
                                   float tPerc = (numer/Float.parseFloat(total))*100;
                                   rowT.setElementAt(df.format(tPerc),retPD.getColumnIndex("total"));
                                   // Inserting at the rowTotal index puts the 0 marker into that
                                   // column of the percentage row, ahead of its placeholder.
                                   rowT.add(retPD.getColumnIndex("rowTotal"),yesrow);
                                   retPD.addRow(row);
                                   retPD.addRow(rowT);
                              }
            
            // After the schools come a blank spacer row, a count row labelled ALL SCHOOLS TOTAL:
            // and a percentage row, in that order. These percentages divide summed counts by
            // sTotals, the summed enrollments, e.g. 30 of 120 gives 25.00. With no schools,
            // sTotals is 0 and float division gives a non-numeric result instead of throwing.
            Vector blankRow = new Vector();
                     
                     
                     Vector finalRow = new Vector();
                     Vector finalRowP = new Vector();
                         for(int i=0; i<retPD.getHeaderCount(); i++){//fills each string
                             finalRow.add(" ");
                       blankRow.add(" ");
                             finalRowP.add(" ");
                         }
                         finalRow.setElementAt("ALL SCHOOLS     TOTAL: ",1);
                         // Key i goes to column i+2, matching the retPD header, where keys follow
                         // stschool and spname.
                         for(int i=0; i<keys.size(); i++){
                             int j = i+2;
                             float genTotals = totalsBucket.getCount(keys.elementAt(i).toString());
                             float stuTotals = totalsBucket.getCount("sTotals");
                             float Tpercent = (genTotals/stuTotals)*100;
             finalRow.setElementAt(Integer.toString(totalsBucket.getCount(keys.elementAt(i).toString())),j);
                             finalRowP.setElementAt(df.format(Tpercent),j);
             }
                         float numerator = 0;
                       float denominator = totalsBucket.getCount("sTotals");
                         float quotient = 0;
                         finalRow.setElementAt(Integer.toString(totalsBucket.getCount("total")),retPD.getColumnIndex("total"));//total
                         numerator = totalsBucket.getCount("total");
                         quotient = (numerator/denominator)*100;                     
                         
                     finalRowP.setElementAt(df.format(quotient),retPD.getColumnIndex("total"));
                     
                         finalRow.setElementAt(Integer.toString(totalsBucket.getCount("f")),retPD.getColumnIndex("f"));//f
                     
                         numerator = totalsBucket.getCount("f");
                         quotient = (numerator/denominator)*100;                     
                     
                     finalRowP.setElementAt(df.format(quotient),retPD.getColumnIndex("f"));
                     
                         finalRow.setElementAt(Integer.toString(totalsBucket.getCount("m")),retPD.getColumnIndex("m"));//m
                     
                     numerator = totalsBucket.getCount("m");
                         quotient = (numerator/denominator)*100;                     
                     
                      finalRowP.setElementAt(df.format(quotient),retPD.getColumnIndex("m"));
                     
                      // The all-schools percentage row labels its spname cell Student Total,
                      // without the colon the per-school rows carry, followed by sTotals.
                      finalRowP.setElementAt("Student Total "+Integer.toString(totalsBucket.getCount("sTotals")),retPD.getColumnIndex("spname"));
                     
                      retPD.addRow(blankRow);
                      retPD.addRow(finalRow);//add final row for all schools
                      finalRowP.add(retPD.getColumnIndex("rowTotal"),yesrow);
                     
                      retPD.addRow(finalRowP);
                      
         //assign the grade breakdowns of ETHNICITY AND GENDER (bottom half of report)
         //account for m,f and total
         for(int i=0; i<gradeV.size(); i++){
                     gradeV.elementAt(i).toString().trim();
                     // The trimmed grade from gradeV is used as the gradeMap key stored when the
                     // grades were read.
                     PamsBucket bucket = (PamsBucket)gradeMap.get(gradeV.elementAt(i).toString().trim());//cycle through grades
                Vector row = new Vector();//will be put into gradePD
             Vector rowT = new Vector();
               int fCount = 0;
               int mCount = 0;
               int tCount = 0;
               int norow = 1;
             for(int j=0; j<gradePD.getHeaderCount(); j++){//fills each string
               row.add(" ");
               rowT.add(" ");
             }
                     row.setElementAt(gradeV.elementAt(i).toString().trim(),0);//grade
                     HashMap bucketHM = bucket.getMainHashMap();//retrieve hashmap representing current grade
                         Iterator bIter = bucketHM.keySet().iterator();
                     
                     // Uses the same key matching and gender split as the school rows, adding each
                     // grade's counts into gradesTotal.
                     while(bIter.hasNext()){
                           String key = bIter.next().toString();//w-f/w-m etc.
                           for(int k=0; k<keys.size(); k++){//iterate through all possible keys
                               if(key.equals(keys.elementAt(k).toString())){//if the bucket has this key
                                   row.setElementAt(Integer.toString(bucket.getCount(key)),gradePD.getColumnIndex(keys.elementAt(k).toString()));
                                   gradesTotal.setCount(keys.elementAt(k).toString(), gradesTotal.getCount(keys.elementAt(k).toString())+bucket.getCount(keys.elementAt(k).toString()));
                                   tCount = tCount+bucket.getCount(key);
                                   String temp = keys.elementAt(k).toString();
                                   if(temp.substring(temp.length()-1, temp.length()).equals("F")){
                                       fCount = fCount + bucket.getCount(key);                                
                                   }else if(temp.substring(temp.length()-1, temp.length()).equals("M")){
                                       mCount = mCount + bucket.getCount(key);
                                   }else{
                                       System.out.println("Error adding gender totals");
                                   }
                               }
                           }
                       }
                  
                       String totC = "";
                       if(tCount!=0){
                           totC=Integer.toString(tCount);
                       }
                   String fC = "";
                       if(fCount!=0){
                           fC=Integer.toString(fCount);
                       }
                   String mC = "";
                       if(mCount!=0){
                           mC=Integer.toString(mCount);
                       }
                     row.setElementAt(totC,gradePD.getColumnIndex("total"));
                     row.setElementAt(fC,gradePD.getColumnIndex("f"));
                     row.setElementAt(mC,gradePD.getColumnIndex("m"));
                     //totals for gender
                     gradesTotal.setCount("m", gradesTotal.getCount("m")+mCount);
                     gradesTotal.setCount("f", gradesTotal.getCount("f")+fCount);
                     gradesTotal.setCount("total", gradesTotal.getCount("total")+tCount);
                     
                   gradePD.addRow(row);
            }
         // The TOTAL: row writes key i into column i+1, because gradePD has only stgrade before
         // the key columns.
         Vector finalRowV = new Vector();
         for(int i=0; i<gradePD.getHeaderCount(); i++){
             finalRowV.add(" ");
         }
         finalRowV.setElementAt("TOTAL: ",0);
          for(int i=0; i<keys.size(); i++){
              int j = i+1;
              finalRowV.setElementAt(Integer.toString(gradesTotal.getCount(keys.elementAt(i).toString())),j);
          }
          finalRowV.setElementAt(Integer.toString(gradesTotal.getCount("total")),gradePD.getColumnIndex("total"));//total
          finalRowV.setElementAt(Integer.toString(gradesTotal.getCount("f")),gradePD.getColumnIndex("f"));//f
         finalRowV.setElementAt(Integer.toString(gradesTotal.getCount("m")),gradePD.getColumnIndex("m"));//m
         gradePD.addRow(finalRowV);
    
        }catch(Exception e){
            e.printStackTrace();
        }
    
        // finalPD's rows are the two PamsData tables themselves, school table first, not row
        // Vectors.
        finalPD.set_HEADER(uTabs);
        finalPD.get_ROWS().addElement(retPD);
        finalPD.get_ROWS().addElement(gradePD);
        return finalPD;
    }
        
    /**
     * Picks the ethnic code set for a school year. The year's first two digits become the last two
     * of a four-digit year, with the prefix 19 when the first digit is 9 and 20 otherwise. E.g.
     * 0910 gives 2009, which is before the parsed threshold, so ethnic is returned; 1213 gives
     * 2012, so ethnic2010 is returned. year must have at least two characters, because the
     * substring calls sit outside the try.
     */
    private static String getEthEntry(String year){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String yCheck = "";
        String manEnt = "";
        /**format year properly**/
        String yChar = year.substring(0,1);
        if(yChar.equals("9")){
            yCheck = "19";
        }else{
            yCheck = "20";
        }    
        String bYear = yCheck+year.substring(0,2);
        
        Date dYear;
        Date newD;
        /**SDF parser**/
        try {
            dYear = sdf.parse(bYear);
            newD = sdf.parse("2010");
        } catch (Exception e) {
            dYear = new Date(); //not ideal, but doesn't need to be
            newD = new Date();
            e.printStackTrace();
        }
        /**determine manEntry to use**/
        if(dYear.before(newD)){
            manEnt = "ethnic";//set manEnt to use
        }else{
            manEnt = "ethnic2010";//set manEnt to use
        }
        return manEnt;
    }
    
    /**
     * Returns a one-column PamsData (header hm) whose single row holds the short labels for the
     * year's ethnic codes, all female labels first and then all male labels. Returns null when the
     * map has no year.
     */
    public static PamsData getEthnicities( HashMap hm ) {
         PamsData pd = new PamsData();
       
       String year = "";
       try{
          year = hm.get("year").toString();
       }catch(Exception e){
         System.out.println("stHrCountByGrade.getEthnicities() Error: no year");
         return null;
       }
       
       HashMap getEths = getEths(year);
       int ethCount = getEths.size();
       Vector ethHeaders = new Vector();
       Vector males = new Vector();
       Vector females = new Vector();
       
       // Each description key's first character is its code. orderEths inserts at the front of
       // both lists, so labels end up in the reverse of the map's iteration order. ethCount is
       // passed so that code 3 is labelled A/PI when fewer than six entries exist, and A
       // otherwise.
       Iterator hmIt = getEths.keySet().iterator();
       while(hmIt.hasNext()){
          String key = hmIt.next().toString();
          orderEths(key, ethCount, males, females);
       }
       ethHeaders.addAll(females);
       ethHeaders.addAll(males);
       Vector hV = new Vector();
       hV.add("hm");
       pd.set_HEADER(hV);
       
       try{
          pd.addRow(ethHeaders);
      }catch(Exception e){
         e.printStackTrace();
      }
       return pd;
   }
    
    /**
     * The extractor is keyed by the same entry name getEthEntry picks, so labels and getCount's
     * names follow the same code set for a year.
     */
    private static HashMap getEths(String year){
        miscManDescExtractor getEths = new miscManDescExtractor(getEthEntry(year));
        return getEths.getAllDescHm();
    }
    
    /**
     * Binds every parameter with setString in list order, so each Vector must hold Strings in the
     * order of the ? marks. The result is scroll-insensitive and read-only, so callers can use
     * last() and beforeFirst().
     */
    private static ResultSet executeQuery(Connection con, String sql, Vector params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for(int i=0; i<params.size(); i++){
            ps.setString(i+1, (String) params.elementAt(i));
        }
        return ps.executeQuery();
    }
    
    /**
     * Maps a stethnic digit to the name used in bucket keys. Under ethnic2010, 3 is Asian and 5 is
     * Hawaiian/Pacific Islander; under ethnic, 3 is Asian or Pacific Islander and 5 has no name.
     * Any unmapped value returns an empty string. These names must match the strings getList
     * decodes back into digits.
     */
    private static String ethConvert(String manEnt, String ethNum){
        String retEth = "";
        if(manEnt.equals("ethnic2010")){
        if(ethNum.equals("0")){
            retEth="White";
        }
        if(ethNum.equals("1")){
            retEth="Black";
        }
        if(ethNum.equals("2")){
            retEth="Hispanic";
        }
        if(ethNum.equals("3")){
            retEth="Asian";
        }
        if(ethNum.equals("4")){
            retEth="Native American/Alaskan Native";
        }
        if(ethNum.equals("5")){
            retEth="Hawaiian/Pacific Islander";
        }
        }else{
            if(ethNum.equals("0")){
                retEth="White";
            }
            if(ethNum.equals("1")){
                retEth="Black";
            }
            if(ethNum.equals("2")){
                retEth="Hispanic";
            }
            if(ethNum.equals("3")){
                retEth="Asian or Pacific Islander";
            }
            if(ethNum.equals("4")){
                retEth="Native American/Alaskan Native";
            }
        }
        return retEth;
    }
    
    /**
     * Inserts the female and male labels for one code at the front of their lists. Code 3 depends
     * on count: below six entries it gets the combined A/PI labels, otherwise the A labels. An
     * unknown code prints a message and adds nothing.
     */
    private static void orderEths(String entry, int count, Vector males, Vector females){
        String code = entry.substring(0,1);
       if(code.equals("5")){
          males.insertElementAt("H/PI-M",0);
          females.insertElementAt("H/PI-F",0);
       }else if(code.equals("4")){
          males.insertElementAt("NA/AN-M",0);
          females.insertElementAt("NA/AN-F",0);
       }else if(code.equals("3")){
          if(count<6){
             males.insertElementAt("A/PI-M",0);
             females.insertElementAt("A/PI-F",0);
          }else{
             males.insertElementAt("A-M",0);
             females.insertElementAt("A-F",0);
          }
       }else if(code.equals("2")){
          males.insertElementAt("H-M",0);
          females.insertElementAt("H-F",0);
       }else if(code.equals("1")){
          males.insertElementAt("B-M",0);
          females.insertElementAt("B-F",0);
       }else if(code.equals("0")){
          males.insertElementAt("W-M",0);
          females.insertElementAt("W-F",0);
       }else{
          System.out.println("Error in stBreakdownLogic.orderEths()");
       }
    }

    /**
     * Lists the students behind one cell of the getCount tables, applying the same filters
     * narrowed to that cell. Unlike getCount, a missing parameter falls back to an empty value
     * instead of ending the call. The result holds the query columns plus a spec column with each
     * student's special codes.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa){
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf2=new SimpleDateFormat("MM/dd/yyyy");
        PamsData pd = new PamsData();
        String _EMPTY = "''"; // marker for an empty code list
        String district="";
        String year="";
        String schoolList=_EMPTY;
        String gradeList=_EMPTY;
        String incCodes=_EMPTY;
        String adActions=_EMPTY;
        String eCodes=_EMPTY;
        String lCodes=_EMPTY;
        String atCodes=_EMPTY;
        String failCodes=_EMPTY;
        String sportCodes=_EMPTY;
        String specCodes=_EMPTY;
        String selSchool = "";
        String selGrade = "";
        String selGenEth="";
        String schName="";
        String prevSchool = "";
        String eth="";
        String gend="";
        String show = "";
        String type = "";
        isSped is=null;
        Date dateTo = null;
        Date dateFrom = null;
        boolean tot = false;
        boolean schTot = false;
        boolean ethTot = false;
        boolean skip = false;
        boolean grdTot = false;
        boolean schGrid = false;
        
        isInCodeStore inSports = null;//establishes if a student is a participant in the sports programs
        isInCodeStore inSpec = null;//special codes
       
        //get that grid value...
        try{
            // A grid value containing by School selects school-based narrowing; any other value
            // uses the stgrade parameter as the selected grade.
            type = StringUtil.scrub((String) param.get("grid"));
            if(type.contains("by School")){
                schGrid = true;
            }else{
              selGrade = StringUtil.scrub((String) param.get("stgrade"));
              if(selGrade.contains("TOTAL")){
                  grdTot = true;
              }else{
                  // A one-character grade such as 5 is padded to 05, so stgrade = ? matches the
                  // stored two-character value that getCount's integer cast shortened. TOTAL
                  // selects every grade in gradeList instead.
                  if(selGrade.length()==1){
                      selGrade = "0"+selGrade;
                  }
              }
            }
        }catch(Exception e){}
        try{
            year = param.get("year").toString();
        }catch(Exception e){
            year = "";
        }
        try{
            district = param.get("district").toString();
        }catch(Exception e){
            district = "";
        }
        try{
            schoolList = StringUtil.formatCSV( (String) param.get("school"));
        }catch(Exception e){
            schoolList = "";
        }
        try{
            gradeList = StringUtil.formatCSV( (String) param.get("grades"));
        }catch(Exception e){
            gradeList = "";
        }
        try{
            skip = ((Boolean) param.get("skip")).booleanValue();
        }catch(Exception e){
            skip = false;
        }
        try{
            dateFrom = (Date) param.get("dateF");
        }catch(Exception e){
            dateFrom = null;
        }
        try{
            dateTo = (Date) param.get("dateT");
        }catch(Exception e){
            dateTo = null;
        }
        try{
            incCodes = StringUtil.formatCSV( (String) param.get("incCodes"));
        }catch(Exception e){
            incCodes = "";
        }
        try{
            adActions = StringUtil.formatCSV( (String) param.get("adCodes"));
        }catch(Exception e){
            adActions = "";
        }
        try{
            eCodes = StringUtil.formatCSV( (String) param.get("eCodes"));
        }catch(Exception e){
            eCodes = "";
        }
        try{
            lCodes = StringUtil.formatCSV( (String) param.get("lCodes"));
        }catch(Exception e){
            lCodes = "";
        }
        try{
            atCodes = StringUtil.formatCSV( (String) param.get("atCodes"));
        }catch(Exception e){
            atCodes = "";
        }
        try{
            failCodes = StringUtil.formatCSV( (String) param.get("failCodes"));
        }catch(Exception e){
            failCodes = "";
        }
        try{
            sportCodes = StringUtil.formatCSV( (String) param.get("sportCodes"));
        }catch(Exception e){
            sportCodes = "";
        }
        try{
            specCodes = StringUtil.formatCSV( (String) param.get("specCodes"));
        }catch(Exception e){
            specCodes = "";
        }
        try{
            selGenEth = param.get("selGenEth").toString();
        }catch(Exception e){
            selGenEth = "";
        }
        try{
            selSchool = param.get("selSchool").toString();
        }catch(Exception e){
            selSchool = "";
        }
        try{
            schName = param.get("spname").toString();
        }catch(Exception e){
            schName = "";
        }
        try{
            prevSchool = param.get("prevSchool").toString();
        }catch(Exception e){
            prevSchool = "";
        }
        try{
            show = (String) param.get("show");
        }catch(Exception e){
            show = "";
        }
        // Without a dateTo, enrollment and record dates are judged as of the current moment.
        if(dateTo == null){
           dateTo = new Date();
        }
        
        // selGenEth is a getCount column key: an ethnic name plus gender letter (WhiteM), or m, f
        // or total. The last character becomes gend and the rest is matched to a stethnic digit.
        // E.g. BlackF gives eth 1 and gend F, while f gives gend F once the branch below
        // upper-cases it. selGenEth must be non-empty, because these substring calls throw on an
        // empty value outside any try.
        if(!selGenEth.equals("total")){
            gend = selGenEth.substring(selGenEth.length()-1,selGenEth.length());
        }else{
            gend = "total";
        }
        
        if(selGenEth.substring(0,selGenEth.length()-1).equals("White")){
            eth = "0";
        }else if(selGenEth.substring(0,selGenEth.length()-1).equals("Black")){
            eth = "1";
        }else if(selGenEth.substring(0,selGenEth.length()-1).equals("Hispanic")){
            eth = "2";
        }else if(selGenEth.substring(0,selGenEth.length()-1).equals("Asian or Pacific Islander")){
            eth = "3";
        }else if(selGenEth.substring(0,selGenEth.length()-1).equals("Asian")){
            eth = "3";
        }else if(selGenEth.substring(0,selGenEth.length()-1).equals("Native American/Alaskan Native")){
            eth = "4";
        }else if(selGenEth.substring(0,selGenEth.length()-1).equals("Hawaiian/Pacific Islander")){
            eth = "5";
        }else if(selGenEth.equals("f")){
            gend = "F";//females
        }else if(selGenEth.equals("m")){
            gend = "M";//males
        }
       
        //if the gender and ethnic are both total and there is no school then 
        //it is the grand total and so the ethnic and gender need to be ignored
        if(selGenEth.equals("total") && (selSchool.equals("") || selSchool.equals(null))){
            tot = true;
        }
        
        //a total for a selected school lists all students of that school
        if(selGenEth.equals("total") && (!selSchool.equals("") && !selSchool.equals(null))){
            schTot = true;
        }
        
        if((selSchool.equals("") || selSchool.equals(null)) && !selGenEth.equals("total")){
            ethTot = true;
        }
        
        //a "Student Total:" row refers to the previous school
        if(schName.contains("Student Total:")){
            ethTot = false;
            selSchool = prevSchool;
            if(tot){
                tot = false;
                schTot = true;
            }
        }
        Vector sqlParams = new Vector();
        // Selects the student columns plus a formatted name and the record number as strecnum;
        // year and district bind first.
        String sql = "SELECT stschool, stsidno, btrim(stlname)||', '||btrim(stfname) as name, "+
                     "stethnic, stgender, stgrade, styear, stdistrict, recnum AS strecnum FROM stu0001 WHERE styear = ? AND stdistrict = ? ";
        sqlParams.add(year);
        sqlParams.add(district);
        // In the by-school grid, tot or ethTot keep all listed schools, otherwise selSchool is
        // bound. In the by-grade grid, all listed schools are kept, with either all listed grades
        // (TOTAL) or the single bound selGrade.
        if(schGrid){
            if(tot || ethTot){
                sql = sql + "AND stschool IN ("+schoolList+") ";
            }else{
                sqlParams.add(selSchool);
                sql = sql + "AND stschool = ? ";
            }
            if(!gradeList.equals(_EMPTY)){
                    sql = sql +"AND stgrade IN ("+gradeList+") ";
            }
       }else{
           sql = sql + "AND stschool IN("+schoolList+") ";
           if(grdTot){
               if(!gradeList.equals(_EMPTY)){
                   sql = sql +"AND stgrade IN ("+gradeList+") ";
               }
           }else{
               sqlParams.add(selGrade);
               sql = sql+"AND stgrade = ? ";
           }
       }
        sql = sql + "AND (stedate <= '"+dateTo+"' OR stedate IS NULL) "+
                                  "AND (stldate > '"+dateTo+"' OR stldate IS NULL) ";
        // The attendance subquery repeats the same school and grade narrowing on atschool and
        // atgrade, then applies the dateFrom to dateTo window to atrecdate.
        if(!atCodes.equals(_EMPTY)){
            sqlParams.add(district);
            sql = sql + "AND stsidno IN (SELECT atsidno FROM attendance WHERE atdistrict = ? "+
                    "AND atsidno = stsidno AND atschool = stschool AND atcocd IN ("+atCodes+") ";
            if(schGrid){
                if(tot || ethTot){
                    sql = sql + "AND atschool IN ("+schoolList+") ";
                }else{
                    sqlParams.add(selSchool);
                    sql = sql + "AND atschool = ? ";
                }
                if(!gradeList.equals(_EMPTY)){
                    sql = sql+"AND atgrade IN ("+gradeList+") ";
                }
               }else{
                   sql = sql + "AND atschool IN ("+schoolList+") ";
                   if(grdTot){
                       if(!gradeList.equals(_EMPTY)){
                           sql = sql + "AND atgrade IN ("+gradeList+") ";
                       }
                   }else{
                       sqlParams.add(selGrade);
                       sql = sql + "AND atgrade = ? ";
                   }
               }
               sql = sql + "AND (atrecdate >= '"+dateFrom+"') AND (atrecdate <= '"+dateTo+"') ";
               // When discipline codes are also given, the discipline subquery is nested inside
               // the attendance one through AND atsidno IN (...). Otherwise it hangs off stsidno
               // directly.
               if(!incCodes.equals(_EMPTY) || !adActions.equals(_EMPTY)){
                   sql = sql + "AND atsidno ";
               }
        }else if(!incCodes.equals(_EMPTY) || !adActions.equals(_EMPTY)){
            sql = sql + "AND stsidno ";
        }
        //discipline
        if(!incCodes.equals(_EMPTY) || !adActions.equals(_EMPTY)){
         // The discipline subquery applies the same school and grade narrowing, then the incident
         // and action bracket scheme used in getCount, then the record date window.
         sqlParams.add(district);
         sql = sql + "IN (SELECT distinct disidno FROM discipline WHERE didistrict = ? "+
                 "AND dischool = stschool AND disidno = stsidno ";
         if(schGrid){
             if(tot || ethTot){
                sql = sql + "AND dischool IN ("+schoolList+") ";
            }else{
                sqlParams.add(selSchool);
                sql = sql + "AND dischool=? ";
            }
            if(!gradeList.equals(_EMPTY)){
                sql = sql+ "AND digrade IN ("+gradeList+") ";
            }
           }else{
               sql = sql + "AND dischool IN ("+schoolList+") ";
               if(grdTot){
                   if(!gradeList.equals(_EMPTY)){
                       sql = sql + "AND digrade IN ("+gradeList+") ";
                   }
               }else{
                   sqlParams.add(selGrade);
                   sql = sql + "AND digrade = ? ";
               }
           }
         if(!incCodes.equals(_EMPTY)){
             sql = sql + "AND (diicode1 IN ("+incCodes+") OR diicode2 IN ("+incCodes+") "+
                     "OR diicode3 IN ("+incCodes+") OR diicode4 IN ("+incCodes+") ";
         }
         if(!incCodes.equals(_EMPTY) && adActions.equals(_EMPTY)){
             sql = sql + ")";
         }else if(!incCodes.equals(_EMPTY) && !adActions.equals(_EMPTY)){
             sql = sql + " OR ";
         }else{
             sql = sql +" AND (";
         }
         if(!adActions.equals(_EMPTY)){
             sql = sql + " diadact1 IN ("+adActions+") OR diadact2 IN ("+adActions+") "+
                     "OR diadact3 IN ("+adActions+") OR diadact4 IN ("+adActions+") ";
         }
            if(incCodes.equals(_EMPTY)){
                sql = sql + ") ";
            }
            if(!adActions.equals(_EMPTY) && !incCodes.equals(_EMPTY)){
                sql = sql+" ) ";
            }
         sql = sql + "AND (dirdate >= '"+dateFrom+"') AND (dirdate <= '"+dateTo+"') ";
        }
        // Brackets close innermost first. With both subqueries, the correlation to the attendance
        // row closes the discipline subquery and the next block closes the attendance one. With
        // attendance only, this closes it; with discipline only, the next block closes it.
        if(!atCodes.equals(_EMPTY) && (!incCodes.equals(_EMPTY) || !adActions.equals(_EMPTY))){
            sql = sql + "AND disidno = atsidno AND dischool = atschool) ";
        }else if(!atCodes.equals(_EMPTY)){
            sql = sql + ") ";
        }
        if(!incCodes.equals(_EMPTY) || !adActions.equals(_EMPTY)){
            sql = sql + ") ";
        }
        if(skip){
            sql = sql+"AND ((stfcode != 'A' AND stfcode != 'B' AND stfcode != 'D' AND stfcode != 'E' AND "+
                      "stfcode != 'F' AND stfcode != 'H' AND stfcode != 'J' AND stfcode != 'L' "+
                      "AND stfcode != 'N' AND stfcode != 'T' AND stfcode != 'V' AND stfcode != 'X' "+
                      "AND stfcode != 'Z' AND stfcode != 'W' AND stfcode !='1') OR stfcode IS NULL) ";
        }
        if(!lCodes.equals(_EMPTY)){
            sql = sql + "AND stlcode IN ("+lCodes+") ";
        }
        if(!eCodes.equals(_EMPTY)){
            sql = sql + "AND stecode IN ("+eCodes+") ";
        }
        if(!failCodes.equals(_EMPTY)){
            sql = sql + "AND stfcode IN ("+failCodes+") ";
        }
        //gender-only selections filter on gender; totals skip the ethnic/gender filter
        if(selGenEth.equals("f") || selGenEth.equals("m")){
        	sqlParams.add(gend);
        	sql = sql + "AND stgender = ? ";
        }else{
        	if(!tot && !schTot){
        		sqlParams.add(eth);
        		sqlParams.add(gend);
        		sql = sql + "AND stethnic = ? AND stgender = ? ";
        	}
        }
        sql = sql+"ORDER BY stlname";
        if(!show.equals("ALL")){is = new isSped(dateTo,con);}//only needed when filtering by sped status
        
        //if there are sports codes then run query
        if(!sportCodes.equals(_EMPTY) && sportCodes.startsWith(_EMPTY)){
            inSports = new isInCodeStore(dateTo,con,district,"SPORTS",sportCodes);
        }else if(!sportCodes.equals(_EMPTY)){
            inSports = new isInCodeStore(dateTo,con,district,"SPORTS",sportCodes);
        }
        // inSpec is built in every case, with an empty code list when none is given, so getCodes
        // can fill the spec column for every student.
        if(!specCodes.equals(_EMPTY) && specCodes.startsWith(_EMPTY)){
            inSpec = new isInCodeStore(dateTo,con,district,"SPEC",specCodes);
        }else if(!specCodes.equals(_EMPTY)){
            inSpec = new isInCodeStore(dateTo,con,district,"SPEC",specCodes);
        }else{
            inSpec = new isInCodeStore(dateTo,con,district,"SPEC","");
        }
        
        ResultSet rs = null;
        try{
           rs=executeQuery(con,sql,sqlParams);
           if (rs.last()) {
              Vector headerV = new Vector(1,1);
              for(int a=1;a<=rs.getMetaData().getColumnCount();a++) {
                 String col = rs.getMetaData().getColumnName(a);
                 col = col==null?"":col.trim();
                 headerV.addElement(col);
              }
              // The added spec column has no query column behind it; each row fills it with the
              // student's special codes.
              headerV.addElement("spec");//add special codes to vector
              pd.set_HEADER( headerV );
              rs.beforeFirst();
              int numCol=rs.getMetaData().getColumnCount();
              boolean use = true;
              while(rs.next()){
                  use = true;
                  String specialCodes = "";
                  String sidno = StringUtil.scrub(rs.getString("stsidno"));
                  // Rows pass the same sped, sports and special-code filters as in getCount, so
                  // the list matches the student count of the clicked cell.
                  if(show.equals("Sped Only")){
                      if(!is.wasSpedStudent(sidno,sdf2.format(dateTo))){
                          use = false;
                      }
                  }else if(show.equals("Non Sped")){
                      if(is.wasSpedStudent(sidno,sdf2.format(dateTo))){
                          use = false;
                      }
                  }
                  if(!sportCodes.equals(_EMPTY)){
                      if(!inSports.isInCodeStore(sidno)){
                          use = false;
                      }
                  }
                  // With a special-code filter, a student outside the store is dropped; otherwise
                  // the store only supplies the codes shown.
                  if(!specCodes.equals(_EMPTY)){
                      if(!inSpec.isInCodeStore(sidno)){
                          specialCodes = "";
                          use = false;
                      }else{
                          specialCodes = inSpec.getCodes(sidno);
                      }
                  }else{
                      specialCodes = inSpec.getCodes(sidno);
                  }
                  if(use){
                     Vector v = new Vector();
                     for(int i=0;i<numCol;i++){
                        String col = rs.getMetaData().getColumnName(i+1);
                        String st = rs.getString(i+1);
                        st = st==null?"":st.trim();
                        v.add(st);
                     }
                     v.add(specialCodes);
                     pd.addRow( v );
                  }
              }
           }
           rs.close();
        }catch(Exception e){e.printStackTrace();}
        
        // pd has no header and no rows when nothing matched or the query failed.
        return pd;
    }
    
    
}

/*
 * Builds a photo-file listing of students for one year and district. It reads its filters from a
 * parameter map and falls back to the session's values when reading fails. One student query
 * yields the candidate rows. When special codes are requested, every student ID in that result is
 * collected first and handed to an isInCodeStore lookup, and the cursor is rewound so each student
 * can be checked against it. When grouping is on, a schedule query per student decides whether the
 * student is kept and supplies period, teacher and course, and the finished rows go into an inner
 * PamsData nested as the single row of an outer one headed "Photo File".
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

/**
 * Photo File listing that uses a combination of student master file and schedule info
 * 
 */
public class stPhotoFileLogic {

	   /**
	    * Always returns the wrapper; query or loop errors are only logged, so the inner listing
	    * keeps its header and whatever rows were added before the failure.
	    */
	   public static PamsData getList(Connection con, HashMap param, secAdd sa){
		   PamsData pd = new PamsData();
		   PamsData returnPd;
		   PCLDataLink dlink = new PCLDataLink(con);
		   //Which school(s)?
		   String schoolList = "''";
		   String grades = "''";
		   String specList = "''";
		   String sem = "''";
		   String year = "";
		   Date asOf = null;
		   String district = "";
		   boolean grouped = false;
		   //Grab the inputs.
		   boolean specs = false;
		   String sidnos = "";
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		   isInCodeStore inSpec = null;
		   //school year
		   try{
			   // Any exception raised while casting or scrubbing the value falls back to the
			   // session's current year; district below follows the same pattern with the session
			   // district.
			   year = StringUtil.scrub((String) param.get("year")); 
		   }catch(Exception e){
				year = sa.getCurrentYear();
		   }
		   try{
			   district = StringUtil.scrub((String) param.get("district")); 
		   }catch(Exception e){
			   district = sa.getDistrict();
		   }
		   
		   //school list
		   try{
			   schoolList = StringUtil.formatCSV((String) param.get("school")); 
		   }catch(Exception e){
				schoolList = "''";
		   }
		   try{
			   grades = StringUtil.formatCSV((String) param.get("grade")); 
		   }catch(Exception e){
				grades = "''";
		   }
		   
		   //Take as of date.
		   try{
			   // A value that is not a Date lands in the catch and leaves asOf null, and that null
			   // is passed on to isInCodeStore as is.
			   asOf = (Date) param.get("asOf"); 
		   }catch(Exception e){
				asOf = null;
		   }
		   
		   try{
			   specList = StringUtil.formatCSV((String) param.get("specCode")); 
		   }catch(Exception e){
				specList = "''";
		   }
		   
		   try{
			   sem = StringUtil.formatCSV((String) param.get("sem")); 
		   }catch(Exception e){
				sem = "''";
		   }
		   //grouping
		   String group = "";
		   
		   try{
			   group = StringUtil.scrub((String) param.get("group")); 
		   }catch(Exception e){
				group = "";
		   }
		   // Only the first character of group is kept, so "AB" becomes "A"; it is later appended
		   // to the schedule SQL without quotes as the cogroup value.
		   try{
			   if(!group.equals("")){
				   group = group.substring(0,1);
				   group = group.trim();
			   }
		   }catch(Exception e){
			   e.printStackTrace();
		   }
		   
		   // Unboxing a missing key throws, and the catch turns that into false, so an absent flag
		   // means ungrouped.
		   try{
			   grouped = (Boolean) param.get("grouped");
		   }catch(Exception e){
				grouped = false;
		   }
		   
		   // Lists students with no leave code or no leave date in the chosen year, district and
		   // schools; the grade clause is added only when grades is not the no-filter marker, and
		   // ordering by school then name fixes the row order.
		   String sql = "SELECT  stschool, stsidno, stlname, stfname, stmidname, stgrade, sthomeroom, stdistrict " +
                        "FROM stu0001 "+
                        "WHERE styear = '"+ year +"' "+
                        "AND stdistrict = '"+ district +"' "+
                        "AND stschool IN ("+ schoolList +") " +
                        "AND (stlcode IS NULL OR stldate IS NULL) ";
            if (!grades.equals("''")){
                 sql = sql + "AND stgrade IN ("+ grades +") ";
            }
            sql += "ORDER BY stschool, stlname, stfname, stmidname, stgrade, stsidno";
            ResultSet rs = null;
            try {
            	 miscLogFile.log(sa.getUserName(), "stPhotoFileLogic", "SQL PhotoFile is: " + sql);
            	 // Nine columns; every row added below supplies exactly nine values in this order.
            	 Vector headerV = new Vector();
            	 headerV.add("sch");
            	 headerV.add("sidno");
            	 headerV.add("lname");
            	 headerV.add("fname");
            	 headerV.add("homeroom");
            	 headerV.add("grade");
            	 headerV.add("period");
            	 headerV.add("teacher");
            	 headerV.add("course");
            	 pd.set_HEADER(headerV);
            	 rs = dlink.executeQuery(sql);
            	 String sidno = "";
            	 String school = "";
            	 String homeroom = "";
            	 
            	 // first() tests for an empty result and beforeFirst() rewinds so the loop starts
            	 // on row 1; an empty result leaves the listing with only its header.
            	 if(rs.first()){
            	   rs.beforeFirst();
            	   boolean use = true;
            	   // With a spec filter the result is walked once to build an ID list such as
            	   // "101,102,", the trailing comma is cut to give "101,102", and the cursor is
            	   // rewound for the main pass.
            	   if(!specList.equals("''")){
            		   specs = true; 
            		   while(rs.next()){
            			  String temp_sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
            			  sidnos = sidnos + temp_sidno +",";
            		   }
            		   if (sidnos.length() >= 0) sidnos = sidnos.substring(0, sidnos.length()-1); 
            		   rs.beforeFirst();
            		   inSpec = new isInCodeStore(asOf, con, district,  "SPEC",  specList, sidnos);
            	   }
            	   
            	   while(rs.next()){
            		   // In grouped mode a student starts excluded and is kept only if the
            		   // schedule query returns at least one row; ungrouped students are kept
            		   // unless the spec filter drops them.
            		   if(grouped) use = false; else use = true;
            		   String tea = "";
            		   String cor = "";
            		   String prd = "";
            		   StringUtil.scrub(rs.getString("stdistrict")); 
            		   sidno = StringUtil.scrub(rs.getString("stsidno"));
            		   school = StringUtil.scrub(rs.getString("stschool"));
            		   homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
            		   // Students missing from the spec lookup are skipped before any schedule
            		   // query runs.
            		   if(specs){
   	            		   if(!inSpec.isInCodeStore(sidno)){
   	            			   continue;
   	            		   }
            		   }
            		   
            		   if(grouped){
            			 //We are checking against the schedule.
            			 String sqlSched = "SELECT DISTINCT sctea, sccor, scgrade, scclsprd, scschool FROM schedprd, courses "+
            					 			"WHERE scyear = '"+ year + "' "+
            					 			"AND scdistrict = '"+ district+"' "+
            					 			"AND scschool = '"+ rs.getString("stschool").trim() +"' "+
            					 			"AND scsidno = '"+ rs.getString("stsidno").trim() + "' "+
            					 			"AND scgrdprd IN ("+ sem +") ";
            			 // The courses conditions, including the group match, are added only when
            			 // a group letter was given.
            			 if(!group.equals("")){
	            			 sqlSched = sqlSched +  "AND (codistrict = '"+  district + "' OR codistrict IS NULL OR codistrict = '') "+
		            		 					    "AND (coschool = scschool OR coschool = '700' OR coschool IS NULL OR coschool = '') "+
		            		 					    "AND (cocomm IS NULL OR cocomm NOT LIKE '%O%') "+ 
		            			 					"AND cogdfrom = to_number(scgrade,'00') AND cocorlocal = sccor "+
		            			 					"AND cogroup = "+ group;
            			 }
            			 // The loop below overwrites tea, cor and prd on every row, so ordering by
            			 // period means the last period wins; periods 1, 3, 5 leave period 5's
            			 // teacher and course.
            			 sqlSched = sqlSched + " order by scclsprd";
            			 ResultSet rsSched = null;
		            		try{
		            			if(getDebug()){
		            				miscLogFile.log(sa.getUserName(), "stPhotoFileLogic", "sqlSched: " + sqlSched);
		            			}
		            			rsSched = dlink.executeQuery(sqlSched);
		            			if(rsSched.first()){
		            				rsSched.beforeFirst();
		            				while(rsSched.next()){
		            					use = true;
		            					tea = StringUtil.scrub(rsSched.getString("sctea"));
		            					cor = StringUtil.scrub(rsSched.getString("sccor"));
		            					prd = StringUtil.scrub(rsSched.getString("scclsprd"));
		            				}
		            			 }
		        			}catch(Exception e){
		        				// A failing schedule query is logged and leaves use false, so only
		        				// this student is dropped and the listing carries on.
		        				miscLogFile.log(sa.getUserName(), "stPhotoFileLogic", "Error processing sqlSched: "+ e.getLocalizedMessage());
					            miscLogFile.logStackTrace(sa.getUserName(), "stPhotoFileLogic", e.getMessage(), e.getStackTrace());
		        			}finally{
		        				if(rsSched != null){
		        					try{ rsSched.close(); }catch(Exception ce){}
		        				}
		        			}
            		   }
            		   
            		   if(use){
            			   //This student meets the criteria.  Give it to the client.
            			   Vector rowV = new Vector();
    					   String last = StringUtil.scrub(rs.getString("stlname"));
    					   String first = StringUtil.scrub(rs.getString("stfname"));
    					   StringUtil.scrub(rs.getString("stmidname"));
    					   String grade = StringUtil.scrub(rs.getString("stgrade"));
    					   rowV.add(school);
    					   rowV.add(sidno);
    					   rowV.add(last); // lname
    					   rowV.add(first); // fname
    					   rowV.add(homeroom);
    					   rowV.add(grade);
    					   // Ungrouped rows have an empty period, repeat the homeroom in the
    					   // teacher column and leave the course blank.
    					   rowV.add(prd); // period
    					   if(grouped){
    						   rowV.add(tea); // teacher
    						   rowV.add(cor); // course
    					   } else {
    						   rowV.add(homeroom);
    						   rowV.add("");
    					   }
    					   pd.addRow(rowV);
            		   } else {
            			   if(getDebug()){
            				   miscLogFile.log(sa.getUserName(), "stPhotoFileLogic", "Not USING");
            			   }
            		   }
            	   }
            	 }

           } catch (Exception e) {
        	   miscLogFile.log(sa.getUserName(), "stPhotoFileLogic", "Error processing use results: "+ e.getLocalizedMessage());
			   miscLogFile.logStackTrace(sa.getUserName(), "stPhotoFileLogic", e.getMessage(), e.getStackTrace());
           } finally {
        	   if(rs != null){
        		   try{ rs.close(); }catch(Exception ce){}
        	   }
           }
		   returnPd = new PamsData();
		   Vector returnHeaderV = new Vector();
		   returnHeaderV.add("Photo File");
		   returnPd.set_HEADER(returnHeaderV);
		   // The inner listing is the only element of the outer rows, so callers must unwrap one
		   // level.
		   returnPd.get_ROWS().addElement(pd); 
		   return returnPd;
	   }
	   /**
	    * Debug logging is fixed off, so the schedule SQL and "Not USING" messages are never
	    * written.
	    */
	   private static boolean getDebug(){
		   return false;
	   }
}

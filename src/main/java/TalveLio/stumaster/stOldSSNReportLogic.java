/*
 * Lists the students of one district and year who have an old SSN on record, narrowed by optional
 * school, grade, gender and ethnic lists and sorted by a chosen key. getList builds the SQL, binds
 * year and district as parameters, and copies each result row into a PamsData with sixteen named
 * columns. It reformats the SSN revision date as it copies. Failures at any step are logged, and
 * the PamsData built so far is returned.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stOldSSNReportLogic {

	
	 /**
	  * Always returns a PamsData. It has headers only when the query found at least one row, so
	  * callers get an object without headers for an empty result or an error.
	  */
	 public static PamsData getList(Connection con, HashMap param, secAdd sa)  {
		 PamsData pd = new PamsData();
		 PCLDataLink dlink = new PCLDataLink(con);
		 
			 try {
				 String year = "";
				 String district = "";
				 String schoolList = "";
				 String gradeList = "";
				 String genderList = "";
				 String ethnicList = "";
				 String orderBy = "";
				 
				 miscLogFile.log(sa.getUserName(), "stOldSSNReportLogic", "<SECURITY> district:" + sa.getDistrict() + " school:" + sa.getSchool());
				 // Each parameter is read separately. A missing year or district makes toString
				 // throw; the exception is logged and the value stays blank, so the query then
				 // binds an empty string.
				 try{year = param.get("year").toString();             }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "stOldSSNReportLogic", " problem getting year from HashMap", e.getStackTrace());}
	             try{district = param.get("district").toString();     }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "stOldSSNReportLogic", " problem getting district from HashMap", e.getStackTrace());}
	             // These list values go into the SQL text as IN lists; they are not bound as
	             // parameters.
	             try{schoolList = StringUtil.formatCSV((String)(param.get("school")));	     }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "stOldSSNReportLogic", " problem getting school from HashMap", e.getStackTrace());}
	             try{gradeList =  StringUtil.formatCSV((String)(param.get("grades")));     }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "stOldSSNReportLogic", " problem getting grades from HashMap", e.getStackTrace());}
	             try{genderList = StringUtil.formatCSV((String)(param.get("gender")));     }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "stOldSSNReportLogic", " problem getting gender from HashMap", e.getStackTrace());}
	             try{ethnicList = StringUtil.formatCSV((String)(param.get("ethnic")));     }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "stOldSSNReportLogic", " problem getting ethnic from HashMap", e.getStackTrace());}
	             try{orderBy = (String)param.get("order"); if(orderBy == null) orderBy = "";   }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "stOldSSNReportLogic", " problem getting order from HashMap", e.getStackTrace());}
	             
	               String sql = "select stlname, stfname, stmidname, stsidno, stssn, stoldssn, strevssn, " 
	            		      + "stecode, stedate, stlcode, stldate, stschool, stgrade, stgender, stethnic, styear, stdistrict, "
	            			  + "(stu0001.recnum) as strecnum from stu0001 "
	            			  + "where styear = ? "
	            			  + "and stdistrict = ? "
	            			  + "and stoldssn is not null and stoldssn != ''";
	            			
	            			
	               // A list equal to two single quotes adds no condition, so that filter is not
	               // applied.
	               if(!schoolList.equals("''")){ sql += " and stschool in (" + schoolList  + ")"; }
	               if(!gradeList.equals("''")) { sql += " and stgrade in (" + gradeList  + ")"; }
	               if(!genderList.equals("''")) { sql += " and stgender in (" + genderList  + ")"; }
	               if(!ethnicList.equals("''")) { sql += " and stethnic in (" + ethnicList  + ")"; }
	            
	                 // Only the three fixed labels change the sort; any other value, including
	                 // blank, sorts by last, first and middle name.
	                 String order = "stlname, stfname, stmidname";
	                 if(orderBy.equals("Alpha Order"))        { order = "stlname, stfname, stmidname";}
	                 if(orderBy.equals("Current SSN Order"))  { order = "stssn";}
	                 if(orderBy.equals("Old SSN Order"))      { order = "stoldssn";}
	                 
	                 sql += " order by " + order ;
	                        		
	               HashMap dataHM = new HashMap();
	               ResultSet rs = null;
					try {
						// Both outputs show the IN lists filled in, with year and district still
						// as placeholders.
						System.out.println("stOldSSNReport = " +sql);
						miscLogFile.log(sa.getUserName(), "stOldSSNReportLogic",  "<SQL stOldSSNReportt> " + sql);
						// Uses a scrollable statement so last() can test for rows and
						// beforeFirst() can rewind before the loop.
						PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						ps.setString(1, year);
						ps.setString(2, district);
						rs = ps.executeQuery();
						if(rs.last() ){				  
							// Sixteen header names in the same order as the values added to each
							// row below; strevssn holds the reformatted revision date, and name
							// holds the combined full name.
							Vector headerV = new Vector(1,1);
							//set headers in PamsData object
							headerV.addElement("name");
							headerV.addElement("sidno");
							headerV.addElement("stssn");
							headerV.addElement("stoldssn");
							headerV.addElement("strevssn");
							headerV.addElement("school");
							headerV.addElement("grade");
							headerV.addElement("stgender");
							headerV.addElement("stethnic");
                            headerV.addElement("ecode");
				            headerV.addElement("edate");
				            headerV.addElement("lcode");
				            headerV.addElement("ldate");
				            headerV.addElement("styear");
				            headerV.addElement("stdistrict");
				            headerV.addElement("strecnum");	            
							
				            
				            pd.set_HEADER(headerV);		
				            
			            
							rs.beforeFirst();
							while (rs.next()){
							   dataHM.clear();
							   	Vector v = new Vector();

	    						String lname = StringUtil.scrub(rs.getString("stlname"));
			                    String fname = StringUtil.scrub(rs.getString("stfname"));	
			                    String midname = StringUtil.scrub(rs.getString("stmidname"));	
			                    String sidno = StringUtil.scrub(rs.getString("stsidno"));	
			                    String ssn = StringUtil.scrub(rs.getString("stssn"));	    
			                    String oldssn = StringUtil.scrub(rs.getString("stoldssn"));	    
			                    String ssnrevdate = StringUtil.scrub(rs.getString("strevssn"));
			                    String school = StringUtil.scrub(rs.getString("stschool"));	
			                    String grade = StringUtil.scrub(rs.getString("stgrade"));	
			                    String gender = StringUtil.scrub(rs.getString("stgender"));
	                            String ethnic = StringUtil.scrub(rs.getString("stethnic"));
			                    String ecode = StringUtil.scrub(rs.getString("stecode"));	
					            String edate = StringUtil.scrub(rs.getString("stedate"));	
					            String lcode = StringUtil.scrub(rs.getString("stlcode"));	
					            String ldate = StringUtil.scrub(rs.getString("stldate"));
					            String styear = StringUtil.scrub(rs.getString("styear"));
					            String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));	
					            String strecnum = StringUtil.scrub(rs.getString("strecnum"));	

						    	// Built as LAST, FIRST MIDDLE; a blank middle name leaves a
						    	// trailing space.
						    	String fullName = lname + ", " + fname + " " + midname;
						    	// Additional formatting
						    	if(!ssnrevdate.equals("")){
						    	CharSequence month = ssnrevdate.subSequence(0, 2);
						    	CharSequence day = ssnrevdate.subSequence(2, 4);
						    	CharSequence yr  = ssnrevdate.subSequence(4, 8);
						    	ssnrevdate = yr + "-" +  month  + "-" + day;
						    	}
						    	
	                            v.addElement(fullName);
	    						v.addElement(sidno);
	    						v.addElement(ssn);
	    						v.addElement(oldssn);
	    						v.addElement(ssnrevdate);
	    						v.addElement(school);
	    						v.addElement(grade);
	    						v.addElement(gender);
	    					    v.addElement(ethnic);
	    					    v.addElement(ecode);
	    					    v.addElement(edate);
	    					    v.addElement(lcode);
	    					    v.addElement(ldate);
	    					    v.addElement(styear);
	    					    v.addElement(stdistrict);
	    					    v.addElement(strecnum);
			                    pd.addRow(v);
							   						   
						 }
						}
						
						
					} catch (Exception e) {
					   miscLogFile.logStackTrace(sa.getUserName(), "stOldSSNReportLogic", "", e.getStackTrace());
					}
					
					// If the query never ran, rs is still null here and the resulting exception
					// goes to the outer catch; pd is returned either way.
					rs.close();
	             	        
	         }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "stOldSSNReportLogic", "", e.getStackTrace());}
						
		return pd;
	 }
	
}

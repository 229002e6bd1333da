package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class grLessonBookLogic{
	
	/*************************************************
  *  name: getSIData
  *  params: (Connection, HashMap, secAdd)
  *  describe: Gets the HashMap of parameter data and secAdd
  *  and returns the sign-off status of each teacher
  *************************************************/
 public static PamsData getSIData(Connection con, HashMap param, secAdd sa){

	String sql;
	PamsData teacherSIPD = new PamsData();

         String district;
         try{
         	String valString = (String)param.get("district");
         	district = valString;}catch(Exception e){ district = "";}
         	String school;
         	try{
         	String valString = (String)param.get("school");
         	school = valString;}catch(Exception e){ school = "";}
         	String year;
         	try{
         	String valString = (String)param.get("year");
         	year = valString;}catch(Exception e){ year = "";}
         	String firstDay;
         	try{
         	String valString = (String)param.get("firstDay");
         	firstDay = valString;}catch(Exception e){ firstDay = "";}
         	String lastDay;
         	try{
         	String valString = (String)param.get("lastDay");
         	lastDay = valString;}catch(Exception e){ lastDay = "";}

			// Establish datalink 
			PCLDataLink dlink = new PCLDataLink(con);
			PamsBucket pb = new PamsBucket();
			
			// Build query
			
			String sqlAll = "SELECT '4' as signoffstatus, resource.* from resource where redistrict = ? "+
							" and reyear=? and reschool=? "+
							"  order by signoffstatus";			

			sql = "SELECT signoffstatus, resource.* from assign,resource where islesson is true and ((date_assigned>=? and"+
					" date_assigned<=?) or (date_taught_to>=? and  date_taught_to<=?) or "+
					"(date_taught_to >=? and date_taught_to <= ?) or (date_assigned <= ? "+
					"and date_taught_to >= ?) ) and reyear=year and redistrict = ? and district=redistrict and "+
					"school=reschool and resection in (select distinct resection from resource where redistrict = ? and reschool=? "+
					"and reyear=?) and section=resection and reyear=? and reschool=?  order by signoffstatus, name";
					
			ResultSet rs = null;
			ResultSet rsAll = null;
			PamsData PD = new PamsData();
			PamsData PDAll = new PamsData();
			HashMap distinctTea = new HashMap();
			
			try{
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","siDataSqlAll: " + sqlAll);
				rsAll = executeQuery(con, sqlAll, new String[]{district, year, school});
					if(rsAll.last()){
						
						Vector headerV  = new Vector(1,1);
						
						//get the headers
						for(int colIndex=1; colIndex<=rsAll.getMetaData().getColumnCount(); colIndex++)
						{		
							String col = rsAll.getMetaData().getColumnName(colIndex);
							col = (col==null) ? "":col.trim();
							headerV.addElement(col);
						}
						
						PDAll.set_HEADER(headerV);
	
						rsAll.beforeFirst();
	
						int numCol =  rsAll.getMetaData().getColumnCount();			
	
						while(rsAll.next()){
	
							Vector v = new Vector();
																							
							for(int i=0; i<numCol; i++){
								String st = rsAll.getString(i+1);
								st = (st==null) ? "":st.trim();
								v.add(st);
							}	
							distinctTea.put(((String)v.elementAt(8)).trim()+"_"+((String)v.elementAt(18)).trim(), "4");
						}
					}
																	
				
			}catch(Exception e){ 
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","Problem putting data into distinctTea");
				e.printStackTrace();
			}
			try{
				
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","siDataSql: " + sql);
				rs = executeQuery(con, sql, new String[]{firstDay, lastDay, firstDay, lastDay, firstDay, lastDay, firstDay, lastDay,
						district, district, school, year, year, school});
				if(rs.last()){
						
						Vector headerV  = new Vector(1,1);
						
						//get the headers
						for(int colIndex=1; colIndex<=rs.getMetaData().getColumnCount(); colIndex++)
						{		
							String col = rs.getMetaData().getColumnName(colIndex);
							col = (col==null) ? "":col.trim();
							headerV.addElement(col);
						}
						
						PD.set_HEADER(headerV);
	
						rs.beforeFirst();
	
						int numCol =  rs.getMetaData().getColumnCount();			
	
						while(rs.next()){
	
							Vector v = new Vector();
																							
							for(int i=0; i<numCol; i++){
								String st = rs.getString(i+1);
								st = (st==null) ? "":st.trim();
								v.add(st);
							}	
							
							PD.addRow(v);	
							String teacherVal = ((String)v.elementAt(8)).trim()+"_"+((String)v.elementAt(18)).trim()+"+"+(String)v.elementAt(0);
							try{
								String existingVal = (String)distinctTea.get(((String)v.elementAt(8)).trim()+"_"+((String)v.elementAt(18)).trim());
								if(Integer.parseInt(existingVal)>Integer.parseInt(((String)v.elementAt(0)).trim()))
									distinctTea.put(((String)v.elementAt(8)).trim()+"_"+((String)v.elementAt(18)).trim(), (String)v.elementAt(0));
							}catch(Exception e){ 
								distinctTea.put(((String)v.elementAt(8)).trim()+"_"+((String)v.elementAt(18)).trim(), (String)v.elementAt(0));
							}
						}
					}
					
					
					
					TreeMap orderTeaData = new TreeMap();
					orderTeaData.putAll(distinctTea);
					Iterator teaIt = orderTeaData.keySet().iterator();	
					Vector Zero = new Vector();				
					Vector One = new Vector();
					Vector Two = new Vector();
					Vector Three = new Vector();
					Vector Four = new Vector();
					
					while(teaIt.hasNext()){
						Vector currentVec = new Vector();
						String key = teaIt.next().toString();
						String staffID = key.substring(key.indexOf("_")+1);
						String teaName = key.substring(0, key.indexOf("_"));
						String status = (String)orderTeaData.get(key);
						currentVec = new Vector();
						String intStatus= "-1";
						if(status.contains("0")){status = "grayStatus";intStatus = "0";currentVec = Zero;}
						else if(status.contains("1")){status = "whiteStatus";intStatus = "1";currentVec = One;}
						else if(status.contains("2")){status = "redStatus";intStatus = "2";currentVec = Two;}
						else if(status.contains("3")){status = "greenStatus"; intStatus = "3";currentVec = Three;}
						else if(status.contains("4")){status = "blackStatus"; intStatus = "4";currentVec = Four;}
						addToRow(currentVec, staffID, teaName, status, intStatus);
					}					

					teacherSIPD.get_ROWS().addAll(Four);
					teacherSIPD.get_ROWS().addAll(One);
					teacherSIPD.get_ROWS().addAll(Zero);
					teacherSIPD.get_ROWS().addAll(Two);
					teacherSIPD.get_ROWS().addAll(Three);
					
					
					Vector header = new Vector();
					//set static header values
					header.add("restaffid");
					header.add("reteacher");
					header.add("status");
					header.add("intStatus");
					
					
					teacherSIPD.set_HEADER(header);
				
				
							
				
			}catch(Exception e){ 
				// Log any problem with the content. 
				miscLogFile.logStackTrace(sa.getUserName(), "<grLessonBookLogic>", 
						             "Error: getSIData()", e.getStackTrace());
		
			}								      			

	return teacherSIPD;
}

public static void addToRow(Vector tRow, String staffID, String teaName,String status, String intStatus){
	Vector row = new Vector();
							row.add(staffID);
							row.add(teaName);
							row.add(status);
							row.add(intStatus);
							
							
							//send row back out to add to PD
							tRow.add(row);
		
}

private static ResultSet executeQuery(Connection con, String sql, String[] values) throws SQLException{
	PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	for(int i=0; i<values.length; i++){
		ps.setString(i+1, values[i]);
	}
	return ps.executeQuery();
}

private static PamsData getLGData(Connection con, HashMap param, secAdd sa){
	String statusSI = "";
	PamsData teacherSIPD = new PamsData();

		//    Establish HashMap of data to check 
         String district;
         try{
         	String valString = (String)param.get("district");
         	district = valString;}catch(Exception e){ district = "";}
         	String school;
         	try{
         	String valString = StringUtil.formatCSV((String)param.get("school"));
         	school = valString;}catch(Exception e){ school = "";}
         	String year;
         	try{
         	String valString = (String)param.get("year");
         	year = valString;}catch(Exception e){ year = "";}
         	Date firstDay;
         	try{
         	Date val2 = (Date)param.get("firstDay");
         	firstDay = val2;}catch(Exception e){ firstDay = new Date();}
         	Date lastDay;
         	try{
         	Date val2 = (Date)param.get("lastDay");
         	lastDay = val2;}catch(Exception e){ lastDay = new Date();}
         	
         	String staffnums = "";

			// Establish datalink 
			PCLDataLink dlink = new PCLDataLink(con);
			
			// Build query
			
			String sqlAll = "SELECT distinct reteacher, reschool, restaffnum from resource where redistrict = ? ";
			sqlAll += " and reyear=? and " +
							" reschool in ("+school+") ";
			sqlAll += " order by reteacher, reschool, restaffnum";
			String sql = "";
							
			ResultSet rs = null;
			ResultSet rsAll = null;
			PamsData PD = new PamsData();
			PamsData PDAll = new PamsData();
			HashMap distinctTea = new HashMap();
			
			try{
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","getLGData - siDataSql:" + sqlAll);
				rsAll = executeQuery(con, sqlAll, new String[]{district, year});
					if(rsAll.last()){
						
						Vector headerV  = new Vector(1,1);
						
						//get the headers
						for(int colIndex=1; colIndex<=rsAll.getMetaData().getColumnCount(); colIndex++)
						{		
							String col = rsAll.getMetaData().getColumnName(colIndex);
							col = (col==null) ? "":col.trim();
							headerV.addElement(col);
						}
						
						PDAll.set_HEADER(headerV);
	
						rsAll.beforeFirst();
	
						int numCol =  rsAll.getMetaData().getColumnCount();			
	
						while(rsAll.next()){
	
							Vector v = new Vector();
																							
							for(int i=0; i<numCol; i++){
								String st = rsAll.getString(i+1);
								st = (st==null) ? "":st.trim();
								v.add(st);
							}	
							
							HashMap signoff = new HashMap();
							signoff.put("accepted", 0);
							signoff.put("rejected", 0);
							signoff.put("submitted", 0);
							signoff.put("unsubmitted", 0);
							signoff.put("nocomment", 0);
							signoff.put("comment", 0);
							signoff.put("total", 0);
							staffnums += ((String)v.elementAt(2)).trim()+",";
							distinctTea.put(((String)v.elementAt(2)).trim()+"+"+((String)v.elementAt(1)).trim(), ((String)v.elementAt(0)).trim());
							distinctTea.put(((String)v.elementAt(0)).trim()+"#"+((String)v.elementAt(2)).trim()+"+"+((String)v.elementAt(1)).trim(), signoff);
							
						}
					}
																	
				
			}catch(Exception e){ 
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","Problem putting data into distinctTea");
				e.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookLogic","", e.getStackTrace());
				
			}
			
			//takes off last comma
			if(!staffnums.equals("")){
				staffnums = StringUtil.scrub(staffnums.substring(0, staffnums.lastIndexOf(",")));
				staffnums = StringUtil.formatCSV(staffnums);
				sql = "select signoffstatus, resource.*, signofftimestamp, signoffcomment, restaffnum as staffid, name "+ 
							" from resource, assign where year=? and school in ("+school+") ";
				sql += "and district=? "+
						" and ((date_assigned>='"+firstDay+"' and"+
						" date_assigned<='"+lastDay+"') or (date_taught_to>='"+firstDay+"' and"+
						"  date_taught_to<='"+lastDay+"') or "+
						"(date_taught_to >='"+firstDay+"' and"+
						" date_taught_to <= '"+lastDay+"') or (date_assigned <= '"+firstDay+"' "+
						"and date_taught_to >= '"+lastDay+"')) "+
						"and restaffnum in ("+staffnums+")"+
						" and resection=section "+
					"and reyear=year and redistrict=district and reschool=school ";
					sql += " UNION "; 
					sql += "select signoffstatus, resource.*, signofftimestamp, signoffcomment, lp_staffid as staffid, name "+ 
							" from resource, assign where year=? and school in ("+school+") ";
				sql += "and district=? "+
						" and ((date_assigned>='"+firstDay+"' and"+
						" date_assigned<='"+lastDay+"') or (date_taught_to>='"+firstDay+"' and"+
						"  date_taught_to<='"+lastDay+"') or "+
						"(date_taught_to >='"+firstDay+"' and"+
						" date_taught_to <= '"+lastDay+"') or (date_assigned <= '"+firstDay+"' "+
						"and date_taught_to >= '"+lastDay+"')) "+
						"and lp_staffid in ("+staffnums+") "+
						"and lp_othersec = resection "+
						"and reyear=year and redistrict=district and reschool=school ";
			sql += " AND (assign.recnum not in (";
			sql +="select assign.recnum from resource, assign where year=? and school in ("+school+") ";
				sql += "and district=? "+
						" and ((date_assigned>='"+firstDay+"' and"+
						" date_assigned<='"+lastDay+"') or (date_taught_to>='"+firstDay+"' and"+
						"  date_taught_to<='"+lastDay+"') or "+
						"(date_taught_to >='"+firstDay+"' and"+
						" date_taught_to <= '"+lastDay+"') or (date_assigned <= '"+firstDay+"' "+
						"and date_taught_to >= '"+lastDay+"')) "+
						"and restaffnum in ("+staffnums+")"+
						" and resection=section "+
					"and reyear=year and redistrict=district and reschool=school ";

				sql +=")) " ;
			sql += "order by signoffstatus, staffid, name";
			}
				
			try{
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","getLGData - siDataSql:" + sql);
				rs = executeQuery(con, sql, new String[]{year, district, year, district, year, district});
				int numCol = 0;
				if(rs.last()){
						
						Vector headerV  = new Vector(1,1);
						
						//get the headers
						for(int colIndex=1; colIndex<=rs.getMetaData().getColumnCount(); colIndex++)
						{	
							String col = rs.getMetaData().getColumnName(colIndex);
							if(!col.equals("name")){
								col = (col==null) ? "":col.trim();
								headerV.addElement(col);
							}
						}
						
						PD.set_HEADER(headerV);
	
						rs.beforeFirst();
	
						numCol =  rs.getMetaData().getColumnCount()-1;			
	
						while(rs.next()){
	
							Vector v = new Vector();
																							
							for(int i=0; i<numCol; i++){
								String col = rs.getMetaData().getColumnName(i+1);
								if(!col.equals("name")){
									String st = rs.getString(i+1);
									st = (st==null) ? "":st.trim();
									v.add(st);
								}
							}	

							PD.addRow(v);	
							
							String teacherName = "";
							HashMap lessons = (HashMap)distinctTea.get(((String)v.elementAt(8)).trim()+"#"+((String)v.elementAt(18)).trim()+"+"+((String)v.elementAt(49)).trim());
							if(lessons==null){
								teacherName = (String)distinctTea.get(((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim());
								lessons = (HashMap)distinctTea.get(teacherName+"#"+((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim());
							}
							if(lessons==null)
								continue;
							else{
								int acceptedCnt = 0;
								int rejectedCnt  = 0;
								int submittedCnt = 0;
								int unsubmittedCnt = 0;
								int nocommentCnt = 0;
								int commentCnt = 0;
								int totalCnt = 0;
								
								try{acceptedCnt = (Integer)lessons.get("accepted");}catch(Exception e){ }
								try{rejectedCnt  = (Integer)lessons.get("rejected");}catch(Exception e){ }
								try{submittedCnt = (Integer)lessons.get("submitted");}catch(Exception e){ }
								try{unsubmittedCnt = (Integer)lessons.get("unsubmitted");}catch(Exception e){ }
								try{nocommentCnt = (Integer)lessons.get("nocomment");}catch(Exception e){ }
								try{commentCnt = (Integer)lessons.get("comment");}catch(Exception e){ }
								try{totalCnt = (Integer)lessons.get("total");}catch(Exception e){ }
								
								String comment = StringUtil.scrub((String)v.elementAt(numCol-2)).trim();
								int recordStatus = Integer.parseInt(((String)v.elementAt(0)).trim());
								
								if(recordStatus==0){
									submittedCnt+=1;
									totalCnt+=1;
								}else if(recordStatus==1){
									unsubmittedCnt+=1;
									totalCnt+=1;
								}else if(recordStatus==2){
									rejectedCnt+=1;
									totalCnt+=1;
								}else if(recordStatus==3){
									acceptedCnt+=1;
									totalCnt+=1;
								}
								
								if(comment.equals("")){
									nocommentCnt+=1;
								}else{
									commentCnt+=1;
								}
								
								try{
									lessons.put("accepted", acceptedCnt);
									lessons.put("rejected", rejectedCnt);
									lessons.put("submitted", submittedCnt);
									lessons.put("unsubmitted", unsubmittedCnt);
									lessons.put("nocomment", nocommentCnt);
									lessons.put("comment", commentCnt);
									lessons.put("total", totalCnt);
								}catch(Exception en){ 
									miscLogFile.log(sa.getUserName(), "grLessonBookLogic","getLGData - Problem putting data into lessons");
									en.printStackTrace();
									miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookLogic","", en.getStackTrace());
								}
								
								try{
									if(lessons!=null && ((String)v.elementAt(18)).trim().equals((String)v.elementAt(numCol-1)))
										distinctTea.put(((String)v.elementAt(8)).trim()+"#"+((String)v.elementAt(18)).trim()+"+"+((String)v.elementAt(49)).trim(), lessons);
									else
										distinctTea.put(teacherName+"#"+((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim(), lessons);
								}catch(Exception en){ 
									miscLogFile.log(sa.getUserName(), "grLessonBookLogic","getLGData - Problem putting data into distinctTea - 2");
									en.printStackTrace();
									miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookLogic","", en.getStackTrace());
								}
							}
						}
					}
						int totacceptedCnt = 0;
						int totrejectedCnt  = 0;
						int totsubmittedCnt = 0;
						int totunsubmittedCnt = 0;
						int totnocommentCnt = 0;
						int totcommentCnt = 0;
						int tottotalCnt = 0;
					
						TreeMap orderTeaData = new TreeMap();
						orderTeaData.putAll(distinctTea);
						Iterator teaIt = orderTeaData.keySet().iterator();	
						Vector Four = new Vector();
						
						while(teaIt.hasNext()){
							try{
							Vector currentVec = new Vector();
							String key = teaIt.next().toString();
							String staffID = key.substring(key.indexOf("#")+1, key.indexOf("+"));
							String teaName = key.substring(0, key.indexOf("#"));
							String sch = key.substring(key.indexOf("+")+1);
							String status = "";
							currentVec = new Vector();
							String intStatus= "-1";
								intStatus = "4";currentVec = Four;
							
							HashMap lessons = (HashMap)orderTeaData.get(key);
							
							int acceptedCnt = (Integer)lessons.get("accepted");
							int rejectedCnt  = (Integer)lessons.get("rejected");
							int submittedCnt = (Integer)lessons.get("submitted");
							int unsubmittedCnt = (Integer)lessons.get("unsubmitted");
							int totalCnt = (Integer)lessons.get("total");
							
							totacceptedCnt += acceptedCnt;
							totrejectedCnt += rejectedCnt;
							totsubmittedCnt += submittedCnt;
							totunsubmittedCnt += unsubmittedCnt;
							tottotalCnt += totalCnt;
							addToRow(currentVec, staffID, teaName, sch, acceptedCnt, rejectedCnt, submittedCnt, unsubmittedCnt, totalCnt);
							}catch(Exception e){}
						}					
	
						teacherSIPD.get_ROWS().addAll(Four);
						
						
						Vector header = new Vector();
						//set static header values
						header.add("restaffid");
						header.add("reteacher");
						header.add("total");
						header.add("unsubmitted");
						header.add("submitted");
						header.add("accepted");
						header.add("rejected");
						
						teacherSIPD.set_HEADER(header);
						
					
				
				
							
				
			}catch(Exception e){ 
				// Log any problem with the content. 
				miscLogFile.logStackTrace(sa.getUserName(), "<grLessonBookLogic>", 
						             "Error: getLGData():"+e.getMessage(), e.getStackTrace());
		
			}								      			

return teacherSIPD;
}

}

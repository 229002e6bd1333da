/*
 * Builds a roster table of the students scheduled in one section and grading period, with each
 * student's media, internet, opt-out and acceptable-use permissions and any CON or DNC special
 * code. getList reads the filter values from the parameter map and runs one roster query. For each
 * student it runs a second lookup in STUADD and checks the code store through isInCodeStore. Each
 * student becomes a row in the returned PamsData, under a fixed eight-column header.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grStudentPermissionLogic  {

	
	
	private static String errcode = "";
	private static Boolean errorDetected =false;
	private static PCLDataLink dlink = null;
	private static String school ="";
	private static String district = "";	
	

	
	/**
	 * Returns an empty PamsData, with no header, when the roster query matches nothing or fails
	 * before its first row; a failure partway through returns the rows already added.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		String school = "";
		String district = "";
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(1);
		nf.setMaximumFractionDigits(2);
		
		isInCodeStore inSpec = null;

	
				// Quoted, comma-separated code list handed to isInCodeStore; later each stored
				// code is matched against it with contains, so "CON" is found inside
				// "'CON','DNC'".
				String specList = "'CON','DNC'";		

				String sidno = "";
				String stschool = "";		
				String student = "";				
				String year = "";
				String fname = "";
				String lname = "";
				String mname = "";	
				String section ="";
				String semester = "";
				String grade ="";
				// Permission columns default to "No" and are reset to it for every student before
				// that student's STUADD lookup.
				String video = "No";
				String internet = "No";
				String optout = "No";	
				String acceptableuse = "No";
				String stuid = "";
				String condnc = "";	
			
			miscLogFile.log(sa.getUserName(),"grStudentPermissionLogic","<SECURITY> district:" + sa.getDistrict()+ " school:" + sa.getSchool() ); 
			String sql = "";	
			String sql1 = "";
			try
			{
	
				// Each key is read in its own try, so a missing key (null.toString() throws) is
				// logged and leaves that filter as "" without stopping the other reads.
				school = param.get("school").toString();
			}
			
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(),"grStudentPermissionLogic"," problem getting school from Hash!",e.getStackTrace());
			
			}
			
			try
			{
				
				district = param.get("district").toString();
			}
			
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(),"grStudentPermissionLogic"," problem getting district from Hash!",e.getStackTrace());
			}
			
			try
			{
				
				section = param.get("section").toString();
			}
			
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(),"grStudentPermissionLogic"," problem getting section from Hash!",e.getStackTrace());
			}
			
			try
			{
				
				semester = param.get("semester").toString();
			}
			
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(),"grStudentPermissionLogic"," problem getting semester from Hash!",e.getStackTrace());
			}
			
			try
			{
				
				year = param.get("year").toString();
			}
			
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(),"grStudentPermissionLogic"," problem getting year from Hash!",e.getStackTrace());
			}
									
			ResultSet rs = null;
			ResultSet rs1 = null;
			PreparedStatement pstmt = null;
			
				// A student qualifies by attending the section's school, or by being remote with
				// REVOCSCHOOL equal to that school, and by having no leave date or one after
				// today; SCGRDPRD is bound to the semester parameter.
				sql =	"SELECT stsidno, stlname, stfname, stsuffix, stmidname, stgrade, stoptout, reteacher, reperiod, recourse, stschool "
						
						+"FROM STU0001, RESOURCE, SCHEDPRD "
						

						+ "WHERE REDISTRICT = ?  "
						+ "AND STDISTRICT = REDISTRICT AND SCDISTRICT = REDISTRICT "
						+ "AND RESCHOOL = ? " 
						+ "AND (STSCHOOL = RESCHOOL OR (REISREMOTE = true AND REVOCSCHOOL = RESCHOOL)) AND SCSCHOOL = STSCHOOL "
						+ "AND REYEAR = ? AND STYEAR = REYEAR AND SCYEAR = REYEAR "
						+ "AND RESECTION = ? AND SCSEC = RESECTION "
						+ "AND STSIDNO = SCSIDNO AND (stldate is null or stldate > (select current_date) ) AND SCGRDPRD = ? "						
						+ "ORDER BY STLNAME, STFNAME, STSUFFIX, STMIDNAME, STEDATE DESC";

			try
			{

				// A scrollable result set is needed because the code calls rs.last() to test for
				// rows and then rs.beforeFirst() to rewind.
				pstmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				pstmt.setString(1, district);
				pstmt.setString(2, school);
				pstmt.setString(3, year);
				pstmt.setString(4, section);
				pstmt.setString(5, semester);
				rs = pstmt.executeQuery();
				if (rs.last())
				{
					/*
					 * create header
					 */
	        		Vector headerV = new Vector(1,1);
	        		headerV.addElement("sidno");
	        		headerV.addElement("student");
	        		headerV.addElement("grade");
	        		headerV.addElement("video");
	        		headerV.addElement("internet");
	        		headerV.addElement("optout");
	        		headerV.addElement("acceptableuse");
	        		headerV.addElement("condnc");
	        		
	     			// The code store helper is built only for a non-empty list; the check before
	     			// each lookup repeats this guard, so inSpec is never used unbuilt.
	     			if(!specList.equals("''"))
	    			{
	    				inSpec = new isInCodeStore(new Date(),con,district,"SPEC",specList);
	    			}
	    			
	        		PamsData stucsrecs = null;
	        		
	        		pd.set_HEADER(headerV);
	        		rs.beforeFirst();
					while (rs.next())
					{
						 /*
						  * Add  detail row
						  */
						Vector detailV = new Vector();
					
						 // The raw id is bound to the STUADD query, while the scrubbed copy is
						 // shown in the row and used for code store lookups.
						 stuid = rs.getString("stsidno");
						
						 sidno  = StringUtil.scrub(rs.getString("stsidno"));
				         fname = StringUtil.scrub(rs.getString("stfname"));
				         lname = StringUtil.scrub(rs.getString("stlname"));
                        
                        mname = StringUtil.scrub(rs.getString("stmidname"));                        
                        // Shortens the middle name to an initial, so "Marie" becomes "M.".
                        if(!"".equals(mname))
                        {
                        	mname =	mname.substring(0,1)+".";
                        }
                        else
                        {
                        	mname = "";
                        }
				         
				         // Gives "Smith,John M."; with no middle name, trim drops the trailing
				         // space and gives "Smith,John".
				         student = (lname+","+fname+" "+mname).trim();
				        
				         grade = StringUtil.scrub(rs.getString("stgrade"));
				         
				         boolean opt = rs.getBoolean("stoptout");         
				         optout = opt ? "Yes" : "No";
				         
				         stschool = StringUtil.scrub(rs.getString("stschool"));
				         
				         
				         // Only the first STUADD row for the student is read; if there is none,
				         // all three flags stay "No".
				         sql1 = "SELECT SAPERM_PHOTO_VT, SAPERM_ACCES_IN, SAACCEPTABLEUSE FROM STUADD "
				         		+ "WHERE SADISTRICT = ? "
				         		+ "AND SASIDNO = ? ";
				         
				         PreparedStatement pstmt1 = con.prepareStatement(sql1, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				         pstmt1.setString(1, district);
				         pstmt1.setString(2, stuid);
				         rs1 = pstmt1.executeQuery();
				         
				         video = "No";
				         internet = "No";
				         acceptableuse = "No";
				         if(rs1.first())
				         {
				    
				        	 // A null column counts as "N", and only an exact "Y" after trimming
				        	 // becomes "Yes", so "y" reads as "No".
				        	 String value1 = (rs1.getString("SAPERM_PHOTO_VT") !=null) ? rs1.getString("SAPERM_PHOTO_VT").trim() : "N";
				        	 String value2 = (rs1.getString("SAPERM_ACCES_IN") !=null) ? rs1.getString("SAPERM_ACCES_IN").trim() : "N";
				        	 // JDBC getBoolean returns false for SQL NULL, so a missing value
				        	 // shows "No".
				        	 boolean value3 = rs1.getBoolean("SAACCEPTABLEUSE");
				        
				        	 video = value1.equals("Y") ? "Yes" : "No";
				         	 internet = value2.equals("Y") ? "Yes" :"No";
					         acceptableuse = value3==true ? "Yes" :"No"; 	
				        	 		         				         
				         }
				         // Closing the statement also closes rs1, and a new statement is prepared
				         // for each student.
				         pstmt1.close();
				         // Cleared for each student so the previous student's code does not carry
				         // into this row.
				         condnc = "";
						 if(!specList.equals("") && !specList.equals("''") && inSpec.isInCodeStore(sidno))
						 {
							 try
							 {
								stucsrecs = inSpec.getRecords(sidno);
								if(stucsrecs.first())
								{
									stucsrecs.beforeFirst();
									
									boolean use = false;
									// The use flag ends the scan after the first record for the
									// student's own school that holds a listed code. Within that
									// record every code is still checked and the last match wins,
									// so cscode "CON,DNC" gives "DNC".
									while (stucsrecs.next() && !use)
									{
										codeStoreRecord csr = (codeStoreRecord) stucsrecs.getObject("data");
										String csschool = csr.getCsschool();
										if(stschool.equals(csschool))
										{
											String[] csCode = csr.getCscode().split(",");

											for (int i =0; i<csCode.length;i++)
											{
												if(stschool.equals(csschool) && specList.contains(csCode[i]))
												{												  
												   if(csCode[i].equals("CON")){condnc = "CON";}
												   else if(csCode[i].equals("DNC")){condnc = "DNC";}
												   else{ condnc = "";}																											
												   use = true;
												}
											}																				
										}										
									}									
								}				
							 }
							 catch (Exception e)
							 {
								// A failure while reading code store records leaves condnc as it
								// was, and the row is still added.
								e.printStackTrace(); 
							 }
						 }
						
			         // Values are added in the same order as the header columns.
			         detailV.add(sidno);				            
			         detailV.add(student);
			         detailV.add(grade);
			         detailV.add(video);	
			         detailV.add(internet);
			         detailV.add(optout);
			         detailV.add(acceptableuse);
			         detailV.add(condnc);
			         pd.addRow(detailV);																																				
					}
				}
	
			}
			catch(Exception e)
			{
				// Rows already added stay in pd and are returned as a partial list.
				e.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(),"grStudentPermissionLogic","",e.getStackTrace());
			}		
			finally
			{
				try
				{
					// Runs on success and on failure, so the roster statement and its result set
					// are closed on both paths.
					if (rs != null) rs.close();
					if (pstmt != null) pstmt.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		return pd;
	}
}

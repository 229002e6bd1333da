/*
 * Builds the data for a student's discipline assignment sheet, all at construction time. The
 * constructor stores the two records and the scrubbed filters, then calls generateData.
 * generateData queries the student's schedule for the given year, district and school and keeps
 * one row per distinct course. It then puts that table into a single data row with a title, date,
 * two messages, name, id, grade and year. The title, the date range and the wording depend on
 * which of the ISS, OSS or DET constants the type equals, and callers read the result through
 * getHeaders and getData, or getPD.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Gathers the data for a student's suspension or detention assignment sheet: the student's
 * class schedule as a table plus the notification text, exposed as headers and data vectors
 * or as a PamsData object.
 */
public class diPrintStudentAssignmentSheet
{
    //local variables
    private PCLDataLink dlink = null;
    private disciplineRecord rec = null;
    private studentRecord stuRec = null;
    private Vector data = null; //row values of the sheet
    private Vector headers = null; //column names of the sheet
    /**
     * Held in a field while the schedule rows are walked; it is closed and reset to null only when
     * the query returned at least one row.
     */
    private ResultSet rs = null; //ResultSet of the schedule query
    private ResourceManager rm = new ResourceManager();
    /**
     * Created on the first generateData call if still null, then passed to every staff name
     * lookup.
     */
    private secAdd sa = null;
    
    private String district = "";
    private String school = "";
    private String year = "";
    private String startDate = "";
    private String endDate = "";
    private String schoolName = "";

    /**
     * Replaced by the constructor argument, which is not scrubbed. A null type makes the type
     * checks throw, and the outer catch then leaves headers and data unset.
     */
    private String type = "ISS";
    //returnable data
    private String FileText = "";
    private String title = "";

    /**
     * These constants are compared to type with equals, so the case must match exactly.
     */
    public static final String ISS = "ISS";
    public static final String OSS = "OSS";
    public static final String DET = "DET";
    
	/**
	 * Runs generateData at once, so the getters return finished values right after construction;
	 * district, school and year become query parameters.
	 */
	public diPrintStudentAssignmentSheet(Connection con, disciplineRecord rec, studentRecord stuRec, String district, 
	        String school, String year, String startDate, String endDate, String type){

        this.dlink = new PCLDataLink(con);
        this.rec = rec;
        this.stuRec = stuRec;
        
        this.district = StringUtil.scrub(district);
        this.school = StringUtil.scrub(school);
        this.year = StringUtil.scrub(year);
        this.startDate = StringUtil.scrub(startDate);
        this.endDate = StringUtil.scrub(endDate);

        this.type = type;
	    this.generateData();
	    
	}
	
    public Vector getData(){
		return this.data;
	}
	
	public Vector getHeaders(){
	    return this.headers;
	}
	
	/**
	 * Wraps the current headers and data in a new PamsData on each call; both are null if no type
	 * branch ran.
	 */
	public PamsData getPD(){
	    PamsData pd = new PamsData(this.headers, this.data);
	    return pd;
	}
	
	//this method builds the schedule table and the sheet's headers and data for the given type
	public void generateData(){
	    Connection con = this.dlink.getConnection();
	    if(this.sa == null)
	        this.sa = new secAdd();
	    
		try{
			
			// DISTINCT removes only rows identical in all five columns, so a course met in several
			// periods still arrives more than once and is dropped below. The ordering makes the
			// first row kept for a course its earliest grading and class period.
			String query = "SELECT DISTINCT sccor, scclsrm, scclsprd, scgrdprd, sctea " +
					"FROM schedprd " +
						"WHERE sccor IS NOT NULL " +
					"AND scsidno = ? " +
					"AND scyear = ? " +
					"AND scdistrict = ? " +
					"AND scschool = ? " +
					"ORDER BY scgrdprd,scclsprd,sccor ";
			
			int rowCount = 0;
			String course = "";
			String pd = "";
			String rm = "";
			String tea = "";

			String Classes = "";
			
			boolean found = false;
			boolean pass = true;
			
	        PamsData table = new PamsData();
	        // This column order must match the order in which each row's values are added below.
	        Vector tableHead = new Vector();
	        tableHead.add("pd");
	        tableHead.add("room");
	        tableHead.add("teacher");
	        tableHead.add("course");
	        
	        table.set_HEADER(tableHead);
	        
	        PreparedStatement ps = null;
			try{
			    
				// The result set must be scrollable because the code jumps to the last row to
				// count rows, then back to the first before reading.
				ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, String.valueOf(this.rec.getSidno()));
				ps.setString(2, this.year);
				ps.setString(3, this.district);
				ps.setString(4, this.school);
				rs = ps.executeQuery();
				
				if(rs!= null && rs.first()){
					
				    rs.last();
					// Sized to the row count, which bounds the number of distinct courses, so
					// rowCount stays inside the array. The single-space filler keeps Matched from
					// meeting null entries.
					Object[] Courses = new Object[rs.getRow()];
					for(int i = 0; i < Courses.length; i++)
						Courses[i] = " ";
					
					rs.first();
					do{
					    
							found = false;
							pass = true;
							
							try{
							    
								//skip rows whose course has already been listed
								do{
								    
									course = StringUtil.scrub(rs.getString("sccor"));
		
									// A repeated course moves the cursor on without adding a row,
									// so later rows are read inside this inner loop, not by the
									// outer one.
									if(!this.Matched(course,Courses)){
									
										Courses[rowCount] = course;
										rowCount++;
										found = true;
									
									}else
										try{
										    
											// Running out of rows while skipping repeats sets pass
											// to false, and an exception from next is handled the
											// same way.
											if(!rs.next()){
											    found = true;
											    pass = false;
											}
										}catch(Exception e){
										    found = true;
										    pass = false;
										}
										
								}while(!found);
							
							}catch(Exception e){
							    pass = false;
							}
	
						// Example: rows for courses A, B, B give table rows A and B, then one
						// blank row, because the last B is skipped and next finds no more rows.
						// Rows A, A, B give only A and B.
						if(pass){
						    
							rm = StringUtil.scrub(rs.getString("scclsrm"));
							// The pd column takes scclsprd; scgrdprd is selected only for sorting.
							pd = StringUtil.scrub(rs.getString("scclsprd"));
							tea = StringUtil.scrub(rs.getString("sctea"));
			                //set up the row							
							Vector row = new Vector(1,1);

							row.add(pd);
							row.add(rm);
							row.add(tea);
							row.add(course);
							
							table.addRow(row);

						}else{
						    //set up the row							
							Vector row = new Vector(1,1);

							row.add("");
							row.add("");
							row.add("");
							row.add("");

							table.addRow(row);

						}
							
					
					}while(rs.next());
					
				
					rs.close();
					rs = null;
				
				}
	
			}catch(Exception e){
				// An error part way through leaves the table with the rows added so far, and the
				// sheet below is still built from it.
				e.printStackTrace();
			}finally{
			    if(ps != null){
			        try{
			            ps.close();
			        }catch(Exception e){
			        }
			    }
			}

			// The three type checks are separate ifs. If none matches, headers and data keep
			// whatever they held before.
			if(this.type.equals(this.OSS)){
                this.title = "OUT OF SCHOOL SUSPENSION NOTIFICATION";
			    // The OSS text takes its dates from getDiofromdate and getDiotodate.
			    String msg1 = this.rec.getFirstName() + " " + this.rec.getLastName() + " has been assigned to OUT OF SCHOOL SUSPENSION " +
		        				"and needs assignments\nbeginning " + this.rec.getDiofromdate() + ".\n\n" + this.rec.getFirstName() +
		                        " will return to normal classes on " + this.rec.getDiotodate() + "."; 
		    
                // The disciplinarian's id and the district select the staff member whose name goes
                // into msg2.
                HashMap staffHM = new HashMap();
                staffHM.put("staffid", this.rec.getDisciplinarianID());
                staffHM.put("district", this.district);
                staffHM.put("order", "FL");
                String fullName = discUtil.getStaffFullName(con,staffHM,this.sa);		        
                
		        String msg2 = "Please fill this form out and return it to "+ fullName +".";
		        try{
		            // The nine header names line up by position with the nine values added to
		            // tmpV. The last value is the schedule PamsData itself, nested as one cell.
		            this.headers = new Vector();
		            this.headers.add("title");
		            this.headers.add("date");
		            this.headers.add("msg1");
		            this.headers.add("msg2");
		            this.headers.add("name");
		            this.headers.add("sidno");
		            this.headers.add("grade");
		            this.headers.add("year");
		            this.headers.add("jtmds-table");
		            
		            this.data = new Vector();
		            Vector tmpV = new Vector();
		            
		            tmpV.add(this.title);
		            tmpV.add(this.rec.getRefDate());
		            tmpV.add(msg1);
		            tmpV.add(msg2);
		            tmpV.add(this.rec.getFirstName() + ' ' + this.rec.getLastName());
		            tmpV.add(this.rec.getSidno());
		            tmpV.add(this.stuRec.getStgrade());
		            tmpV.add(this.year);
		            tmpV.add(table);
		            
		            // data always holds exactly one row.
		            this.data.add(tmpV);
                    
		        }catch(Exception e){
		            e.printStackTrace();
                }
			    			    
		    	
		    }

			if(this.type.equals(this.ISS)){
                this.title = "IN SCHOOL SUSPENSION NOTIFICATION AND ASSIGNMENT SHEET";
	            // The ISS text takes its dates from getDifromdate and getDitodate instead of the
	            // OSS fields.
	            String msg1 = this.rec.getFirstName() + " " + this.rec.getLastName() + " has been assigned to IN SCHOOL SUSPENSION " +
				        		"and needs assignments\nbeginning " + this.rec.getDifromdate() + ".\n\n" + this.rec.getFirstName() +
				                " will return to normal classes on " + this.rec.getDitodate() + ".";
	            
                HashMap staffHM = new HashMap();
                staffHM.put("staffid", this.rec.getDisciplinarianID());
                staffHM.put("district", this.district);
                staffHM.put("order", "FL");
                String fullName = discUtil.getStaffFullName(con,staffHM,this.sa);		        
                
		        String msg2 = "Please fill this form out and return it to "+ fullName +".";
		        
		        try{
		            this.headers = new Vector();
		            this.headers.add("title");
		            this.headers.add("date");
		            this.headers.add("msg1");
		            this.headers.add("msg2");
		            this.headers.add("name");
		            this.headers.add("sidno");
		            this.headers.add("grade");
		            this.headers.add("year");
		            this.headers.add("jtmds-table");
		            
		            this.data = new Vector();
		            Vector tmpV = new Vector();
		            
		            tmpV.add(this.title);
		            tmpV.add(this.rec.getRefDate());
		            tmpV.add(msg1);
		            tmpV.add(msg2);
		            tmpV.add(this.rec.getFirstName() + ' ' + this.rec.getLastName());
		            tmpV.add(this.rec.getSidno());
		            tmpV.add(this.stuRec.getStgrade());
		            tmpV.add(this.year);
		            tmpV.add(table);
		            
		            this.data.add(tmpV);
                    
		        }catch(Exception e){
		            e.printStackTrace();
                }
		    }

			
			if(this.type.equals(this.DET)){
                this.title = "DETENTION ASSIGNMENT SHEET";
				// The DET text uses the detention from and to dates.
				String msg1 = this.rec.getFirstName() + " " + this.rec.getLastName() + " has been assigned to DETENTION " +
                				"and needs assignments\nbeginning " + this.rec.getDidetendfrom() + ".\n\n" + this.rec.getFirstName() +
                                " will return to normal classes on " + this.rec.getDidetendto() + ".";
				// Overwritten once the staff name is known.
				String msg2 = "";
		        
                HashMap staffHM = new HashMap();
                staffHM.put("staffid", this.rec.getDisciplinarianID());
                staffHM.put("district", this.district);
                staffHM.put("order", "FL");
                String fullName = discUtil.getStaffFullName(con,staffHM,this.sa);		        
                
		        msg2 = "Please fill this form out and return it to "+ fullName +".";
		        
		        try{
		        this.headers = new Vector();
	            this.headers.add("title");
	            this.headers.add("date");
	            this.headers.add("msg1");
	            this.headers.add("msg2");
	            this.headers.add("name");
	            this.headers.add("sidno");
	            this.headers.add("grade");
	            this.headers.add("year");
	            this.headers.add("jtmds-table");
	            
	            this.data = new Vector();
	            Vector tmpV = new Vector();
	            
	            tmpV.add(this.title);
	            tmpV.add(this.rec.getRefDate());
	            tmpV.add(msg1);
	            tmpV.add(msg2);
	            tmpV.add(this.rec.getFirstName() + ' ' + this.rec.getLastName());
	            tmpV.add(this.rec.getSidno());
	            tmpV.add(this.stuRec.getStgrade());
	            tmpV.add(this.year);
	            tmpV.add(table);
	            
	            this.data.add(tmpV);
                
	        }catch(Exception e){
	            e.printStackTrace();
            }

		    	
		    }
							

		}catch(Exception e){
			// Failures here, such as a null type, are only printed, so callers may get null from
			// the getters.
			e.printStackTrace();		
		}
	}

	//true if the course is already in the list
	private boolean Matched(String course, Object[] Courses){
		// An empty array can hold no match.
		if(Courses.length < 1)
			return false;
		
		try{
		    
			for(int i = 0; i < Courses.length; i++){
			    
				// Compares each trimmed entry with the course, ignoring case, and returns on the
				// first hit.
				if(Courses[i].toString().trim().equalsIgnoreCase(course))
					return true;

			}
		}catch(ArrayIndexOutOfBoundsException aioobe){
			// An index or null error counts as a match, so the caller treats the course as a
			// repeat and skips it.
			return true;
		}catch(NullPointerException npe){
			return true;
		}
	
		return false;
	}
	
	//This is a Utility method for data formatting
	private String CutLineR(String valueS, int cut){
			
			// Pads the trimmed value with spaces up to cut and then truncates to cut. For example,
			// "ab" with cut 4 gives "ab  ", and "abcdef" gives "abcd".
			valueS = valueS.trim();
			int length = valueS.length();
			for(int i = 0; i < cut-length; i++){
				valueS = valueS + " ";
			}
			// With a negative cut and a longer value, substring throws
			// StringIndexOutOfBoundsException.
			if(valueS.length()>cut){
				valueS = valueS.substring(0,cut);
			}
			return valueS;
	}

}

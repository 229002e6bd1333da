/*
 * Loads a district's current faculty for one school year and writes them as a comma-separated
 * contact file, one row per faculty assignment. The constructor stores its arguments, puts the
 * fixed header into pd and runs the query, leaving rsFacData rewound with maxRows counted.
 * writeFacInfo must then turn each result row into a PamsData row, and doExport must be called
 * after it to write the header and those rows to filename. If doExport runs first, the file holds
 * only the header line.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class alertNowFacultyFileExport {

	//variables
	private FileWriter fw = null;
	private PrintWriter pw = null;
	private PCLDataLink dlink;
	/**
	 * Formats today's date as a literal in the leave-date filter of getRs.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String year;
	private String district;
	private String filename;
	/**
	 * Holds the header and every row built by writeFacInfo; doExport reads it and getPD hands it
	 * out directly.
	 */
	private PamsData pd = new PamsData(); //data for report
	/** The ResultSet to hold the faculty data to export */
	public ResultSet rsFacData;
	/** The current row being processed */
	public int curRow;
	/** Set to true once writeFacInfo has finished */
	public boolean complete = false;
	/** The max rows */
	public int maxRows;

	
	/**
	 * Builds the header and runs the query right away, so the returned object already holds a
	 * rewound result set but no rows.
	 */
	public alertNowFacultyFileExport(Connection connectionPassed, String curYear, String dist, String filename){
		Connection con = connectionPassed;
		this.dlink = new PCLDataLink(con);
		this.year = curYear;
		this.district = dist;
		this.filename = filename;
		
		doWork();
	} //end of constructor



	private void doWork(){

		writeHeader();
		getRs();

	} //end of doWork()

	
	private void writeHeader() {
	      ArrayList alList = new ArrayList(Arrays.asList(
	    		  new String[] { "ACCOUNT", "Type", "FIRSTNAME", "LASTNAME", "PRIMARYPHONE1", "PRIMARYPHONE2", "PHONE3", "PHONE4", "PHONE5", "PHONE6", "PHONE7", "PHONE8", "EMAIL1", "EMAIL2", "CAT:STAFFTYPE" }));
	      
	      // PUT HEADER IN
	      Vector header = new Vector();
	      for (int i = 0; i < alList.size(); i++) {
	        header.add(alList.get(i));
	      }
	      // The 15 names here line up with the 15 values writeFacInfo adds per row: account, type,
	      // two names, eight phone slots, two emails and a category.
	      pd.set_HEADER(header);
	}
	
	public void getRs(){
	      String sqlFacInfo = "";
			
		  int CONTACT_NUM_SIZE = 8;
		  // Keeps only people whose leave date is empty or after today, taken as a yyyy-MM-dd
		  // string when this method runs; a person with several pesitpos rows for the year appears
		  // once per row.
		  sqlFacInfo = "SELECT personalinfo.recnum, pefirstname, pelastname, ref, site, obj, peleavedate, pecommunicationnotype1, pecommunicationnotype2, pecommunicationnotype3, pecommunicationnotype4, pecommunicationnotype5, pecommunicationnotype6, pecommunicationnotype7, pecommunicationnotype8, pecommunicationno1, pecommunicationno2, pecommunicationno3, pecommunicationno4, pecommunicationno5, pecommunicationno6, pecommunicationno7, pecommunicationno8, peemail1, peemail2, peemail3 from personalinfo, pesitpos where ref = personalinfo.recnum and site like ? and schoolyr = ? and (peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "')";
		try {
			System.out.println(sqlFacInfo);
			PreparedStatement facPS = dlink.prepareStatement(sqlFacInfo, false);
			// The trailing % makes this a prefix match, so district "12" also matches sites such
			// as "120" or "12345".
			facPS.setString(1, clean(district) + "%");
			facPS.setString(2, year);
			this.rsFacData = facPS.executeQuery();
			// Moving to the last row gives the row count; on an empty result last() is false and
			// maxRows keeps its old value, 0 for a new object.
			if (rsFacData.last()) {
				maxRows = rsFacData.getRow();
				System.out.println("maxRows = " + maxRows);
			}
			// Rewinds so that writeFacInfo's first next() lands on row one.
			rsFacData.beforeFirst();
		} catch (Exception e) {
			System.out.println("ERROR at getRs(): " + e);
			e.printStackTrace();
		}
	}
	
	public void writeFacInfo(){
		  int CONTACT_NUM_SIZE = 8;
		try {
			// first() is only a test for at least one row; beforeFirst puts the cursor back so the
			// while loop does not skip it.
			if(this.rsFacData.first()){
				this.rsFacData.beforeFirst();
		          while (this.rsFacData.next()) {
		        	  
		        	  // Public so other code can read progress against maxRows while the loop
		        	  // runs.
		        	  this.curRow = this.rsFacData.getRow();//find the current row number and export it to the class variable
			
				          ArrayList al = new ArrayList();
				          Vector facInfo = new Vector();
					      al.add(clean(this.rsFacData.getString("site")));
					      al.add("Faculty");
					      al.add(clean(this.rsFacData.getString("pefirstname")));
					      al.add(clean(this.rsFacData.getString("pelastname")));
					      // Always adds exactly 8 phone values (blank where unused), which keeps
					      // every row the same width as the header.
					      al.addAll(getContacts(this.rsFacData, 8));
					      al.add(clean(this.rsFacData.getString("peemail1")));
					      al.add(clean(this.rsFacData.getString("peemail2")));
					      al.add(getFacCategory(this.rsFacData));
					      for (int i = 0; i < al.size(); i++) {
					        facInfo.add(al.get(i));
					      }
					      pd.addRow(facInfo);
		          }
			}
			// Also reached when the query returned no rows; it stays false only if an exception is
			// thrown first.
			this.complete = true;
		} catch (Exception e) {
			System.out.println("ERROR at writeFacInfo(): " + e);
			e.printStackTrace();
		}
	}
	
	private String clean(String s) {
	    String trimmed = (s == null)?"" : s.trim();
	    return trimmed;
	  }

	private ArrayList getContacts(ResultSet rs, int size) {
		String line = "";
		String field = "";
		String number = "";
		Boolean home = false;
		Boolean night = false;
		Boolean cell = false;
		Boolean personal = false;
		Boolean other = false;
		Boolean alt = false;
		String cellNum = "";
		String homeNum = "";
		String nightNum = "";
		String personalNum = "";
		String otherNum = "";
		String altNum = "";
		String[] contacts = new String[size];
		ArrayList list = new ArrayList();
		
		//initialize array
		for (int z = 0; z < contacts.length; z++){
			contacts[z] = "";
		}
		
		// Columns are numbered 1 to size. If two slots carry the same type code, the later slot's
		// number replaces the earlier one. Codes other than the six checked are ignored.
		for (int i = 1; i < size+1; i++){
			field = "pecommunicationnotype" + String.valueOf(i);
			number = "pecommunicationno" + String.valueOf(i);
			try {
				if (clean(rs.getString(field)).equals("11")){
					cellNum = clean(rs.getString(number));
					cellNum = removeBadChars(cellNum);
					if (!cellNum.equals("")){
						cell = true;
					}
				}else if (clean(rs.getString(field)).equals("06")){
					homeNum = clean(rs.getString(number));
					homeNum = removeBadChars(homeNum);
					if (!homeNum.equals("")){
						home = true;
					}
				}else if (clean(rs.getString(field)).equals("01")){
					altNum = clean(rs.getString(number));
					altNum = removeBadChars(altNum);
					if (!altNum.equals("")){
						alt = true;
					}
				}else if (clean(rs.getString(field)).equals("12")){
					personalNum = clean(rs.getString(number));
					personalNum = removeBadChars(personalNum);
					if (!personalNum.equals("")){
						personal = true;
					}
				}else if (clean(rs.getString(field)).equals("07")){
					nightNum = clean(rs.getString(number));
					nightNum = removeBadChars(nightNum);
					if (!nightNum.equals("")){
						night = true;
					}
				}else if (clean(rs.getString(field)).equals("09")){
					otherNum = clean(rs.getString(number));
					otherNum = removeBadChars(otherNum);
					if (!otherNum.equals("")){
						other = true;
					}
				}
			} catch (Exception e) {
				System.out.println("ERROR at getContacts(): " + e);
				e.printStackTrace();
			}
		}
		
		// Slots are filled in fixed priority: cell, home, personal, night, alt, other, and a
		// number equal to one already placed is skipped. For example, home "5551234567" in slot 1
		// and cell "5551234567" in slot 2 give only the cell entry, so the row holds that number
		// once followed by 7 blanks. At most six values are placed, which fits the 8 slots used by
		// writeFacInfo.
		int i = 0;
		if (cell){
			contacts[i] = cellNum;
			i++;
		}
		if (home && !(homeNum.equals(cellNum))){
			contacts[i] = homeNum; 
			i++;
		}
		if (personal && !(personalNum.equals(cellNum)) && !(personalNum.equals(homeNum))){
			contacts[i] = personalNum; 
			i++;
		}
		if (night && !(nightNum.equals(cellNum)) && !(nightNum.equals(homeNum)) && !(nightNum.equals(personalNum))){
			contacts[i] = nightNum; 
			i++;
		}
		if (alt && !(altNum.equals(cellNum)) && !(altNum.equals(homeNum)) && !(altNum.equals(personalNum)) && !(altNum.equals(nightNum))){
			contacts[i] = altNum; 
			i++;
		}
		if (other && !(otherNum.equals(cellNum)) && !(otherNum.equals(homeNum)) && !(otherNum.equals(personalNum)) && !(otherNum.equals(nightNum)) && !(otherNum.equals(altNum))){
			contacts[i] = otherNum; 
			i++;
		}
		
		//copy to an arraylist
		for (int loop = 0; loop < contacts.length; loop++){
			list.add(contacts[loop]);
		}
		
		return list;
	
	}
    
    
    private String removeBadChars(String s){
		// Only hyphens, spaces and ASCII letters are dropped, so "(555) 123-4567 ext" becomes
		// "(555)1234567".
		s = s.replaceAll("-", "");
		s = s.replaceAll(" ", "");
		s = s.replaceAll("[a-zA-Z]", "");
		return s;
	}
    
    
    private String getFacCategory(ResultSet rs){
	      String facType = "";
	      String code = "";
	      try {
			code = clean(rs.getString("obj"));
	      } catch (Exception e){
	    	  System.out.println("ERROR at getFacCategory(): " + e);
	      }
	      
	      // An empty code, or one that could not be read, gives an empty category. Any code not
	      // listed gives "OTHER".
	      if (code.equals("")){
	    	  facType = "";
	      }else if (code.equals("111")){
	    	  facType = "OFFICIAL/ADMINISTRATOR/MANAGER";
	      }else if (code.equals("112")){
	    	  facType = "TEACHER";
	      }else if (code.equals("113")){
	    	  facType = "COUNSELOR/THERAPIST/SPECIALIST";
	      }else if (code.equals("114")){
	    	  facType = "SECRETARY/CLERICAL";
	      }else if (code.equals("115")){
	    	  facType = "AIDS";
	      }else if (code.equals("116")){
	    	  facType = "SERVICE-WORKER";
	      }else if (code.equals("117")){
	    	  facType = "SKILLED-CRAFTS";
	      }else if (code.equals("118")){
	    	  facType = "DEGREED-PROFESSIONALS";
	      }else if (code.equals("119")){
	    	  facType = "OTHER-SALARIES";
	      }else if (code.equals("123")){
	    	  facType = "SUBSTITUTE";
	      }else {
	    	  facType = "OTHER";
	      }
	      
	      return facType;
	}

	public void doExport(){
	      try {
	        fw = new FileWriter(filename);
	        pw = new PrintWriter(fw);
	      } catch (Exception e) {
	        System.out.println("ERROR at doWork() FileIO: " + e);
	        e.printStackTrace();
	      }
	      String line = "";
	      // WRITE THE HEADER
	      Vector headerV = pd.get_HEADER();
	      int rows = pd.getRowCount();
	      try {

	        // Joins header cells with commas and no trailing comma; with an empty header an empty
	        // line is still written.
	        if (headerV.size() > 0) {
	          for (int i = 0; i < headerV.size(); i++) {
	            if (i == headerV.size() - 1) {
	              line = line + headerV.elementAt(i);
	            } else {
	              line = line + headerV.elementAt(i) + ",";
	            }
	          }
	        } else {
	          System.out.println("No header");
	        }
	        pw.println(line);
	        //PD SECTION
	        if (pd.first()) {
	          do {
	            line = "";
	            Vector v = pd.getRow();

	            for (int i = 0; i < v.size(); i++) {
	              if (i == v.size() - 1) {
	                line = line + v.elementAt(i);
	              } else {
	                line = line + v.elementAt(i) + ",";
	              }
	            }
	            pw.println(line);
	          } while (pd.next());
	          pw.flush();
	        } else {
	          System.out.println("Nothing in pd"); 
	        }
	      } catch (Exception e) {
	        System.out.println("ERROR at doExport(): " + e);
	        e.printStackTrace();
	      } finally {
	        if (pw != null) {
	          pw.close();
	        }
	      }
	}
	
	/**
	 * Returns the live PamsData, so changes made by the caller show up in a later doExport.
	 */
	public PamsData getPD(){
		return this.pd;
	} //end of getPD() method
	
	public int getNumRows(){
		return this.maxRows;
	}
	
} //end of alertNowFacultyFileExport class

package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class GooglecsbExportLogic {
	
	private String grantdistnumS = "022";
	
	public GooglecsbExportLogic() {
		System.out.println("INSIDE OF GooglecsbExportLogic - version:  " + getVersion());

	}
	
	/**
	 * Reads the district from the "district" key. Errors are printed, never thrown, so a failed
	 * run shows only in the log.
	 */
	public void startCron(HashMap hm, PCLDataLink dlink) {
		
		String districtS = StringUtil.scrub((String) hm.get("district"));
		
		this.createStudentFile(districtS, dlink);
		
	}
	
	private void createStudentFile(String districtS, PCLDataLink dlink) {
		
		// build expected data vector
		Vector dataV = new Vector(1,1);
		
		// build header string
		String 
		headS = "First Name," +
		"Last Name," +
		"Email Address," +
		"Password," +
		"School Code, " +
		"Grade Level ";
		
		try{
			
			// get web options
			HashMap 
			optsHM = this.getWebOptionValues(districtS, dlink);
						
			// get export path
			String 
			exportpathS = "";
						
			try{				
				if (optsHM.containsKey("exportpath")) {
					exportpathS = StringUtil.scrub((String)optsHM.get("exportpath"));
				} // end if	
			} // end try
			catch (Exception e){
				e.printStackTrace();
			} // end catch
			// Without an exportpath web option no query runs and no file is written.
			if (!exportpathS.equals("")) {				
				// get current school year
				String yearS = "";
				
				try{			
					getCurrYear gy = new getCurrYear(dlink.getConnection());
					yearS = StringUtil.scrub(gy.getDate());
					gy = null;
				} // end try
				catch (Exception e){
					e.printStackTrace();
				} // end catch
				
				// get student data
				String 
				selS = "select distinct stlname,stfname,ststuemail,stschool,stgrade " +
				"from stu0001 join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' " +
				"where styear=? and stdistrict=? ";
				
				// add active enrollment restriction
								
				selS += " and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)) ";
								
				// Enrollment is checked against the later of today and the calendar start. Before
				// the year begins, students enrolled as of the first day are exported. A leave
				// date equal to that reference day excludes the student.
				PreparedStatement
				stuPS = dlink.prepareStatement(selS,false);
				stuPS.setString(1,yearS);
				stuPS.setString(2,districtS);
				ResultSet 
				stuRS = stuPS.executeQuery();
													
				// first() only tests for at least one row, and beforeFirst() rewinds so the loop
				// also reads the first row. This needs a scrollable result set.
				if (stuRS != null && stuRS.first()) {					
					stuRS.beforeFirst();
					
					while (stuRS.next()) {
						
						// The district value from the cron map is what getStuEmail and getPassWord
						// compare with grantdistnumS. The built email and password apply only when
						// that value is "022"; other districts get the stored email and an empty
						// password. Elements must stay in header order.
						Vector rowV = new Vector(1,1);						
						// First Name
						rowV.addElement(StringUtil.scrub(stuRS.getString("stfname")));
						// Last Name
						rowV.addElement(StringUtil.scrub(stuRS.getString("stlname")));
						// Email Address - uses get stu email method
						rowV.addElement(getStuEmail(districtS, stuRS));
						// password - uses get stu pwd method
						rowV.addElement(getPassWord(districtS));	
						// School Code
						rowV.addElement(StringUtil.scrub(stuRS.getString("stschool")));						
						// Grade Level
						rowV.addElement(StringUtil.scrub(stuRS.getString("stgrade")));						
						dataV.addElement((Vector) rowV.clone());
						
						rowV = null;																		
					} // end while
																						
				} // end if
												
				// close stuRS
				try{
					if (stuRS != null){
						stuRS.close();
						stuRS = null;
					} // end if
					stuPS.close();
					stuPS = null;
				} // end try
				catch (Exception e){
					e.printStackTrace();
				} // end catch
				
				try {
					// do export
					exportFile(exportpathS, "googlestudata.txt", headS, dataV);
				}
				catch (Exception e){
					e.printStackTrace();
				} // end catch
				
			} // end if
		} // end try
		catch (Exception e){
			e.printStackTrace();
		} // end catch
		
	} // end createStudentFile()
	
	private String getDistrictNum(String distnameS) {
		
		// method to get district num for single / special district
		
		try{
			if (!distnameS.equals("grant")){
				return "";
			} // end if
			else {
				
				return grantdistnumS;
				
			} // end else				
		} // end try
		catch (Exception e){
			e.printStackTrace();			
		} // end catch
		
		return "";
		
	} // end getDistrictNum()
	
	private void exportFile(String exportpathS, String filenameS, String headS, Vector exportdataV) {
				
		// method to create and write header and data fields to a comma delimited file
		
		try{
			
			// build export filename
			String fileName = exportpathS + filenameS;
						
			// If the writer cannot be opened it stays null, the first println throws, and the
			// outer catch ends the method with nothing written.
			PrintWriter FileOutput = null;
			
			try {						
                // The path and file name are joined with no separator, so the exportpath option
                // must end with one. For example, "/exp/" gives "/exp/googlestudata.txt".
                // FileWriter replaces any file already there.
                File ExpFile = new File(fileName);                
                FileOutput = new PrintWriter(new FileWriter(ExpFile));
            } // end try
            catch (Exception exception) {
                System.out.println("Error building the Googlecsb file!");
                exception.printStackTrace();
            } // end catch
						
			// get header values
			String 
			headersS[] = headS.split(",");
			
			StringBuffer 
			outB = new StringBuffer();
						
			// Each header name is trimmed, so "School Code, " and "Grade Level " are written as
			// "School Code" and "Grade Level".
			for (int c=0;c<headersS.length;c++){
				
				String valS = "";
				
				if (c > 0){
                    outB.append(",");
                } // end if					
				// update export string buffer
				outB.append(headersS[c].trim());
				
			} // end for c
			// write headers to export file
			FileOutput.println(outB.toString());
			outB = outB.delete(0,outB.length());
			
			// write exportdata to file		
			
			try{				
				// Values are joined with commas as they stand, one line per row in query order.
				for (int e=0;e<exportdataV.size();e++){					
					Vector rowV = (Vector) exportdataV.elementAt(e);					
					for (int r=0;r<rowV.size();r++){					
						if (r > 0){
		                    outB.append(",");
		                } // end if					
						// update export string buffer
						outB.append(rowV.elementAt(r).toString());						
					} // end for r					
					// write data string to export file
					FileOutput.println(outB.toString());	
					outB = outB.delete(0,outB.length());
				} // end for e								
			} // end try
			catch (Exception e){
				e.printStackTrace();				
			} // end catch
			
			outB = null;			
			
			// close FileOutput
			try{
				if (FileOutput != null){
					FileOutput.flush();
					FileOutput.close();
					FileOutput = null;
				} // end if
			} // end try
			catch (Exception e){
				e.printStackTrace();
			} // end catch
						
		} // end try
		catch (Exception e){
			e.printStackTrace();
		} // end catch
						
	} // end exportFile()
	
	private String getStuEmail(String distnumS, ResultSet stuRS) {
		
		// method for assigning email address per district
		
		String pwdS = "";
		
		try{
			
			if (distnumS.equals(grantdistnumS)){
							
				// build email for Grant - first name.last name@ district student domain
				pwdS = StringUtil.scrub(stuRS.getString("stfname")) + "." + StringUtil.scrub(stuRS.getString("stlname")) + "@students.district.example";
												
			} // end if
			else {
				
				pwdS = StringUtil.scrub(stuRS.getString("ststuemail"));
				
			} // end else
			
		} // end try
		catch (Exception e){
			e.printStackTrace();
		} // end catch
		
		return pwdS;
		
	} // end getStuEmail()
	
	private String getPassWord(String distnumS) {
		
		
		String pwdS = "";
		
		try{
			
			if (distnumS.equals(grantdistnumS)){
							
				// build password field for Grant
				pwdS = "PLACEHOLDER_PASSWORD";
												
			} // end if
			
		} // end try
		catch (Exception e){
			e.printStackTrace();
		} // end catch
		
		return pwdS;
		
	} // end getPassWord()
	
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) {
		
		// method to build webopts hash map
		
		HashMap iHM = new HashMap();
		
		try{
			
			String 
			selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'googlecsb'  AND wodistrict = ?";
						
			PreparedStatement
			sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1,indistS);
			ResultSet sRS = sPS.executeQuery();
			
			if (sRS != null){
				
				sRS.beforeFirst();
				
				while (sRS.next()){
					
					// A later row with the same parameter replaces an earlier one. On any error
					// the map returned may be empty or partly filled.
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
					
				} // end while
				
			} // end if
			
			sRS.close();
			sRS = null;
			
			sPS.close();
			sPS = null;
			
		} // end try
		catch (Exception e){
			e.printStackTrace();
		} // end catch
		
		return iHM;
		
	} // end getWebOptionValues()
	
	private String getVersion() {
		return "09.21.15.1 ABC";
	}

} // end GooglecsbExportLogic

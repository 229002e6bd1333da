/*
 * Writes a comma-separated student file for one district as a side effect of the constructor. The
 * constructor makes sure a data link exists and then calls buildExportEdulogRecords. That method
 * reads the district's options, loads school names, queries current-year students whose stldate is
 * null, and turns each distinct id into a ten-field row. exportData then writes a header and the
 * rows with CRLF line endings. Exceptions are caught and printed at each level, so a failed export
 * usually just produces no file.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class myPaymentsPlusExportLogic {

	/**
	 * Builds the My Payments Plus student export file
	 * 
	 */
	
	private PCLDataLink dlink = null;
	/**
	 * Used to read the current year and to build a data link when none is passed in.
	 */
	private Connection con = null;
	
	public myPaymentsPlusExportLogic(PCLDataLink pcdlink,Connection conn,String ppdistrictS) throws Exception {
		try {
			System.out.println();
			System.out.println("IN myPaymentsPlusExportLogic - version is:  08.05.15.1");
			System.out.println();
			
			this.dlink = pcdlink;
			this.con = conn;
			try {
				// Builds a data link from the connection only when the caller passes none; every
				// query here goes through this.dlink.
				if (this.dlink==null) {
					this.dlink = new PCLDataLink(this.con);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			buildExportEdulogRecords(ppdistrictS);
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns without writing anything if the district has no options or no exportlocation. Later
	 * steps depend on the year, the school-name map and the option values read first.
	 */
	private void buildExportEdulogRecords(String indistrictS) throws Exception {
        try {
            indistrictS = StringUtil.scrub(indistrictS);
            String districtS = indistrictS;
    		HashMap optsHM = getWebOptionValues(districtS,this.dlink);
    		if (optsHM==null) { optsHM=new HashMap(); } 
    		if (optsHM.isEmpty()) { return; }
    		
    	    //make sure we have everything we need...
            String exportpathS = "";
    		try { if (optsHM.containsKey("exportlocation")) {exportpathS = StringUtil.scrub((String)optsHM.get("exportlocation")); } } catch (Exception e) { e.printStackTrace(); }
    		if (exportpathS.equals("")) { return; }
    		// Ensures the directory ends in a slash so it can be joined directly to the filename
    		// in exportData.
    		if (!exportpathS.endsWith("/")) { exportpathS += "/"; }
    		
    		String exportfilenameS = "mpp-sis.csv";
    		try { if (optsHM.containsKey("exportfilename")) {exportfilenameS = StringUtil.scrub((String)optsHM.get("exportfilename")); } } catch (Exception e) { e.printStackTrace(); }
    		if (exportfilenameS.equals("")) { exportfilenameS = "mpp-sis.csv"; }
    		
    		String skipSchoolListS = "";
    		// When present, the list is reformatted by StringUtil.formatCSV and placed inside a
    		// NOT IN clause on stschool.
    		try { if (optsHM.containsKey("skipschools")) {skipSchoolListS = StringUtil.scrub((String)optsHM.get("skipschools")); } } catch (Exception e) { e.printStackTrace(); }
    		
    		String exportstateidS = "";
    		// Only the exact value "true" switches the id source to the state id; any other value
    		// uses stsidno.
    		try { if (optsHM.containsKey("exportstateid")) {exportstateidS = StringUtil.scrub((String)optsHM.get("exportstateid")); } } catch (Exception e) { e.printStackTrace(); }
    		
    		String yearS = "";
    		// If this fails, yearS stays "" and both the student and school queries are filtered
    		// on an empty year.
    		try { getCurrYear gy = new getCurrYear(this.con); yearS = StringUtil.scrub(gy.getDate()); gy = null; } catch (Exception e) { e.printStackTrace(); }
    		
    		//gather the school names...to bring along for the fun...
    		Vector dataV = new Vector(1,1);
    		// Keys are padded to three characters in getSchNamesHM, the same way schS is padded
    		// below, so the lookups match.
    		HashMap schnamesHM = getSchNamesHM(yearS,districtS);

    		//gather students
			String selS = "select distinct stsidno,ststateid,stlname,stfname,sthomeroom,stgrade,stlunch,stschool from stu0001 where styear=? and stdistrict=? and stldate is null ";
			if (!skipSchoolListS.equals("")) {
				skipSchoolListS = StringUtil.formatCSV(skipSchoolListS);
				selS += "and stschool not in ("+skipSchoolListS+") ";
			}
			selS += " order by stschool";
			
			PreparedStatement sPS = this.dlink.prepareStatement(selS, false);
			sPS.setString(1,yearS);
			sPS.setString(2,districtS);
			
			ResultSet stuRS = sPS.executeQuery();
            // With no rows, no file is written.
            if ((stuRS!=null) && (stuRS.first())) {
    			// Lunch codes are looked up as of the current date.
    			isInCodeStore inLunch = new isInCodeStore(new Date(),this.dlink.getConnection(),districtS,"LUNCH","");
    			String idS = "";
    			String lnameS = "";
    			String fnameS = "";
    			String gdS = "";
    			String schS = "";
    			String lunchS = "";
    			String hroomS = "";
    			String typeS = "Student";
    			String schnameS = "";
    			
    			int count = 0;
				// Holds ids already written; because rows are ordered by school, a duplicate id
				// keeps the row from the lowest school code. contains scans the whole list, so
				// each check grows with the number of students.
				Vector usedV = new Vector(1,1); 
    			do {
    				count++;
    				if (exportstateidS.equals("true")) {
    					idS = StringUtil.scrub(stuRS.getString("ststateid"));
    					if (idS.equals("")) { idS = StringUtil.scrub(stuRS.getString("stsidno")); }
    				} else {
    					idS = StringUtil.scrub(stuRS.getString("stsidno"));
    				}
    				//skip duplicate student ids
    				if (usedV.contains(idS)) { continue; }
    				usedV.addElement(idS);
    				lnameS = StringUtil.scrub(stuRS.getString("stlname"));
    				fnameS = StringUtil.scrub(stuRS.getString("stfname"));
    			    gdS = StringUtil.scrub(stuRS.getString("stgrade"));
    				schS = StringUtil.scrub(stuRS.getString("stschool"));
    				hroomS = StringUtil.scrub(stuRS.getString("sthomeroom"));
    				schnameS = "";
    				
    				//track/print progress...
    				try {
	    				// Prints a dot every 100 rows and the running count every 1000; skipped
	    				// duplicates are counted too.
	    				if ((count%100 == 0)) {
	    					System.out.print(".");
	    				}
    				
	    				if ((count%1000 == 0)) {
	    					System.out.println(count);
	    				}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						if (inLunch!=null) {
							lunchS = StringUtil.scrub(inLunch.getCode(idS));	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// LU1 maps to "3", LU2 to "2", and every other code, including an empty one,
					// maps to "1".
					if (lunchS.equals("LU1")) {
						lunchS = "3";
					} else if (lunchS.equals("LU2")) {
						lunchS = "2";
					} else {
						lunchS = "1";
					}
					
					//we know the length of stuff...gdS must be 2, schS must be 3
					if (!gdS.equals("")) {
						// Adds a single zero, so "5" becomes "05" and "K" becomes "0K"; values of
						// two or more characters are unchanged.
						if (gdS.length()<2) {
							gdS = "0" + gdS;
						}
					}
					if (!schS.equals("")) {
						if (schS.length()<3) {
							// Left-pads with zeros to three characters, for example "7" becomes
							// "007" and "42" becomes "042".
							do {
								schS = "0" + schS;
							} while (schS.length()<3);
						}
					}
					
					try {
						if (schnamesHM.containsKey(schS)) {
							schnameS = StringUtil.scrub((String)schnamesHM.get(schS));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					//string the parts together....now
					Vector tV = new Vector(1,1);
				    // The id fills both the StudentID and DisplayID columns; -1 means the value is
				    // never truncated.
				    tV.addElement(fixExportElemLengthAndChars(idS,-1));
				    tV.addElement(fixExportElemLengthAndChars(idS,-1));
				    tV.addElement(fixExportElemLengthAndChars(fnameS,30));
				    tV.addElement(fixExportElemLengthAndChars(lnameS,50));
				    tV.addElement(fixExportElemLengthAndChars(hroomS,200));
				    tV.addElement(fixExportElemLengthAndChars(gdS,-1));
				    tV.addElement(fixExportElemLengthAndChars(lunchS,-1));
				    tV.addElement(fixExportElemLengthAndChars(typeS,50));
				    tV.addElement(fixExportElemLengthAndChars(schS,-1));
				    tV.addElement(fixExportElemLengthAndChars(schnameS,100));
    				dataV.add((Vector)tV.clone());
    				tV = null;
    			} while (stuRS.next());
    			exportData(dataV,exportpathS,exportfilenameS);
            }
            //clean up
            try {
				if (stuRS!=null) {
					stuRS.close();
					stuRS=null;
				}
            } catch (Exception e) {
            	e.printStackTrace();
            }
            try {
				if (sPS!=null) {
					sPS.close();
					sPS=null;
				}
            } catch (Exception e) {
            	e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Returns without creating a file when there are no rows; otherwise it writes the header and
	 * every non-empty row in order.
	 */
	private void exportData(Vector edataV,String exportpathS,String exportfilenameS) throws Exception {
		try {
			Vector headV = new Vector(1,1);
			headV.addElement("StudentID");
			headV.addElement("DisplayID");
			headV.addElement("FName");
			headV.addElement("LName");
			headV.addElement("Homeroom");
			headV.addElement("Grade");
			headV.addElement("Eligibility");
			headV.addElement("Type");
			headV.addElement("SiteID");
			headV.addElement("SiteName");

			if (edataV==null) { edataV=new Vector(1,1); }
			if (edataV.size()<=0) { return; }
			
			// The FileWriter opens the path for writing before the File checks; createNewFile
			// returns false if the file already exists, so the isFile check decides whether to
			// continue.
			FileWriter myFile = new FileWriter(exportpathS+exportfilenameS);
	        File outPut = new File(exportpathS+exportfilenameS);
	        outPut.createNewFile();
	        
	        //make sure we can write the file!
	        if (!outPut.isFile()) {
	        	System.out.println("**************************************************");
	        	System.out.println("UNABLE TO EXPORT THE 'My Payments Plus' DATA, UNABLE TO CREATE OUTPUTFILE");
            	System.out.println("FILENAME WAS:  "+exportpathS+exportfilenameS);
            	System.out.println("**************************************************");
	        	return;
	        }
	        
	        //build the PrintWriter object
	        PrintWriter pw = null;
	        try {
	        	pw = new PrintWriter(myFile);
	        } catch (Exception printWREx) {
	        	System.out.println("**************************************************");
	        	System.out.println("UNABLE TO EXPORT THE 'My Payments Plus' DATA, UNABLE TO WRITE TO OUTPUTFILE");
            	System.out.println("FILENAME WAS:  "+exportpathS+exportfilenameS);
            	System.out.println("**************************************************");
	        	return;
	        }
            
	        //build the headers into the exportfile
	        try {
				StringBuffer outS = new StringBuffer(headV.size());
				String headS = "";
				for (int hI=0;hI<headV.size();hI++) {
					headS = StringUtil.scrub(headV.elementAt(hI).toString());
					// A comma goes before every field except the first, which gives a standard
					// comma-separated line.
					if (hI>0) { //INCREMENT
						headS = ","+headS;
					}
					outS.append(headS);
				}
				outS.append("\r\n");
				pw.print(outS);
				outS = null;
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
			
	        //write in the records
			try {
				Vector tV = null;
				String valS = "";
				for (int eI=0;eI<edataV.size();eI++) {
					tV = (Vector)edataV.elementAt(eI);
					// Null or empty rows are skipped, so they add no blank lines.
					if (tV==null) { tV = new Vector(1,1); }
					if (tV.size()<=0) { continue; }
					
					//loop the tV and string together a data record
					StringBuffer outS = new StringBuffer(headV.size());
					for (int tI=0;tI<tV.size();tI++) {
						// Values are trimmed; commas were already removed by
						// fixExportElemLengthAndChars, so fields are written without quoting.
						valS = tV.elementAt(tI).toString();
						valS = (valS==null) ? "" : valS.trim();
						if (tI>0) { //INCREMENT
							valS = ","+valS;
						}
						outS.append(valS);
					}
					outS.append("\r\n");
					pw.print(outS);
					outS=null;
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//cleanup
			try {
				pw.flush();
				pw.close();
				pw = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				myFile.close();
				myFile = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			outPut = null;
			
			System.out.println("***********************************************************");
        	System.out.println("SUCCESSFULY CREATED EDULOG OUTPUT FILE WITH FOLLOWING NAME:");
        	System.out.println("FILENAME WAS:  "+exportpathS+exportfilenameS);
        	System.out.println("***********************************************************");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps each three-character, zero-padded school code to its name for the year and district. A
	 * repeated code keeps the last name read. On error the entries gathered so far are returned.
	 */
	private HashMap getSchNamesHM(String yearS,String districtS) throws Exception {
		HashMap schHM = new HashMap();
		
		try {
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			
			String selS = "select distinct spschool,spname from sponsor where spyear=? and spdistrict=?";
			PreparedStatement sPS = this.dlink.prepareStatement(selS, false);
			sPS.setString(1,yearS);
			sPS.setString(2,districtS);
			
			ResultSet sRS = sPS.executeQuery();
			if ((sRS!=null) && (sRS.first())) {
				do {
					String schS = StringUtil.scrub(sRS.getString("spschool"));
					String nameS = StringUtil.scrub(sRS.getString("spname"));
					if (!schS.equals("")) {
						if (schS.length()<3) {
							do {
								schS = "0" + schS;
							} while (schS.length()<3);
						}
					}
					schHM.put(schS,nameS);
				} while(sRS.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return schHM;
	}
	
	/**
	 * Scrubs the value, removes commas, turns backticks into apostrophes and cuts the result to
	 * maxlenI characters when maxlenI is zero or more. For example "O`Neil, Jr" with a limit of 5
	 * becomes "O'Neil Jr" and then "O'Nei".
	 */
	private String fixExportElemLengthAndChars(String valueS,int maxlenI) throws Exception {
		String retvalS = valueS;
		try {
			retvalS = StringUtil.scrub(retvalS);
			retvalS = retvalS.replaceAll(",","");
			try {//replace any `'s in data
				retvalS = retvalS.replaceAll("`","'");
			} catch (Exception e){
				e.printStackTrace();
			}
			if (maxlenI>-1) {
				if (retvalS.length() > maxlenI) {
					retvalS = retvalS.substring(0,maxlenI);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retvalS;
	}
	
    /**
     * Reads one parameter for this district and school '700' under the woparameter application
     * named in the query. It returns "" when no record is found or the value is null, and it
     * prints a setup message only when requiredBool is true.
     */
    private String readWeboptionsValue(String indistS,String readparamS,PCLDataLink dlink,boolean requiredBool) {
    	String optionS = "";
    	try {
    		readparamS = StringUtil.scrub(readparamS);
    		
        	String sqlS = "select wovalue from weboptions where wodistrict=? and woschool='700' and woapplication='myPaymentsPlusExportjpcron' and woparameter=? ";
        	
    		PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
    		mPS.setString(1,indistS);
    		mPS.setString(2,readparamS);

        	System.out.println("IN 'readWeboptionsValue' of stDataWiseExportLogic...query to read a weboption is:  "+mPS.toString());

    		ResultSet mRS = mPS.executeQuery();
    		if ((mRS!=null) && (mRS.first())) {
    			optionS = mRS.getString("wovalue");
    			if (optionS==null) { optionS = ""; }
    			optionS = optionS.trim();
    		} else {
        		if (requiredBool) {
        			System.out.println("NO RECORD WAS FOUND IN WEBOPTIONS FOR THE woapplication 'stDataWiseExportjpcron' FOR THE 'woparameter' value:  (" + readparamS + ") PLEASE SETUP THE REQUIRED RECORD IN WEBOPTIONS FOR THIS DISTRICT:  " + indistS + "AND SCHOOL '700'");
        		}    			
    		}

    		try {
    			mPS.close();
    			mPS=null;
        		mRS.close();
        		mRS = null;
    		} catch (Exception e) {
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		System.out.println("Problem found reading weboptions");
    	}
    	return optionS;
    }
    
    /**
     * Loads every parameter/value pair for the district under the mypaymentspluscron application,
     * with both sides scrubbed. A parameter that appears more than once keeps the last value read,
     * and an error returns the pairs read so far.
     */
    private HashMap getWebOptionValues(String indistS,PCLDataLink dlink) {
    	HashMap iHM = new HashMap();
    	
    	try {
    		String selS = "select distinct woparameter,wovalue from weboptions where woapplication = 'mypaymentspluscron' and wodistrict=?";
    		PreparedStatement sPS = dlink.prepareStatement(selS, false);
    		sPS.setString(1,indistS);
    		
    		ResultSet sRS = sPS.executeQuery();
    		if (sRS!=null) {
        		sRS.beforeFirst();
        		while (sRS.next()) {
        			iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
        		}			
    		}
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return iHM;
    }
	
}

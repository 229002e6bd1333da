/*
 * Builds a comma-separated export of student records for one district and writes it to a folder
 * named in that district's web options. The constructor runs the whole job. It keeps or creates
 * the data link, then buildRecords reads the options through getWebOptionValues and queries the
 * student table for the current year. Each row becomes fourteen cleaned values, and exportData
 * writes a header plus one line per student. Each step catches and prints its own exceptions, so a
 * failure ends the run quietly instead of reaching the caller, and the job stops early when there
 * are no options or no export location.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class stLSUADataExcExpLogic {
	private PCLDataLink dlink = null;
	private Connection con = null;

	/**
	 * All the work happens inside the constructor, so it returns only after the file is written or
	 * the run has stopped. excdistrictS selects both the option rows and the student rows.
	 * Exceptions raised inside are printed, not passed on.
	 */
	public stLSUADataExcExpLogic(final PCLDataLink pcdlink, final Connection conn, final String excdistrictS) throws Exception {
		try {
			System.out.println();
			System.out.println("IN stLSUADataExchangeExportLogic - version is:  06.30.17.1");
			System.out.println();

			dlink = pcdlink;
			con = conn;

			try {
				// Every query below goes through dlink, so a caller may pass only a connection and
				// a link is built from it here.
				if(dlink == null) {
					dlink = new PCLDataLink(con);
				}
			} catch (Exception e8) {
				e8.printStackTrace();
			}
			
			buildRecords(excdistrictS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the options, builds and runs the student query, converts each row into a
	 * fourteen-value row and passes the collected rows to exportData. Each option read is guarded
	 * separately, so one bad option value keeps its default instead of stopping the run.
	 */
	private void buildRecords(final String indistrictS) throws Exception {
		try {
			String yearS = "";
			try {
				// If the year lookup fails, yearS stays empty and is still bound into the query
				// below.
				getCurrYear gy = new getCurrYear(con);
				yearS = StringUtil.scrub(gy.getDate());
				gy = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			boolean exportssnBool = false;
			boolean inclinactiveBool = false;
			String inactivebacktodateS = "";
			String inclschoolsS = "";
			String exportpathS = "";
			
			final String districtS = StringUtil.scrub(indistrictS);

			try {
				// District 619 is exported for year code 1718 while the current year code is 1617;
				// every other district uses the current year code unchanged. A null district makes
				// equals throw here; the exception is caught and the year is left as it was.
				if (indistrictS.equals("619") && yearS.equals("1617")) {
					yearS = "1718";
				}
			} catch (Exception dx) {
				dx.printStackTrace();
			}
				
			HashMap optsHM = getWebOptionValues(districtS, dlink);
			if (optsHM == null) {
				optsHM = new HashMap();
			}
			
			// A failed lookup also yields an empty map, so in that case nothing is queried or
			// written.
			if (optsHM.isEmpty()) {
				return;
			} 
			
			try {
				if (optsHM.containsKey("exportlocation")) {
					exportpathS = StringUtil.scrub(((String)optsHM.get("exportlocation")));
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			// The export location is required. It is used as a folder prefix, so a missing
			// trailing slash is added, e.g. /data/out becomes /data/out/.
			if (exportpathS.equals("")) {
				return;
			}
			
			if(!exportpathS.endsWith("/")){
				exportpathS = exportpathS + "/"; 
			}
			
		    try {	
				if (optsHM.containsKey("exportssn")) {
					// parseBoolean gives true only for "true" in any letter case, so any other
					// value leaves SSNs out.
					exportssnBool = Boolean.parseBoolean(((String)optsHM.get("exportssn")));
				}
		   	} catch (Exception ip) {
		   		ip.printStackTrace();
		   	}
			
			try {
				if (optsHM.containsKey("inclinactive")) {
					inclinactiveBool = Boolean.parseBoolean(((String)optsHM.get("inclinactive")));
				}
			} catch (Exception ia) {
			   	ia.printStackTrace();
			}
				
			try {
				if (inclinactiveBool) {
					// The back date is read only when inactive students are included; the parsing
					// below and the SQL to_date both expect yyyy-MM-dd.
					if (optsHM.containsKey("inactivebacktodate")) {
						inactivebacktodateS = StringUtil.scrub(((String)optsHM.get("inactivebacktodate")));
					}

					if (inactivebacktodateS.equals("")) {
						System.out.println("stLSUADataExchangeExportLogic...inclinactiveBool is TRUE, but no inactive date was found !!!");
					}
				}
			} catch (Exception id) {
				id.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("inclschools")) {
					inclschoolsS = StringUtil.scrub((String)optsHM.get("inclschools"));
				}
			} catch (Exception is) {
				is.printStackTrace();
			}

			final Vector dataV = new Vector(1, 1);

			// Home and cell phone each join two columns, and country is a constant column. The two
			// placeholders are bound to the year code and district below, and the filters that
			// follow are appended to this text.
			String selS = "select distinct " +
					  "stssn," +
					  "stsidno," +		
				      "stlname," +		
				      "stfname," +		
				      "stmidname," +
				      "stgrade," +
				      "stbirthdate," +			      
				      "staddress1911," +
				      "stcity911," +
				      "ststate911," +
				      "stzip911," +
				      "'USA' as country," +
				      "sthphone||sthphone1 as homephone," +
				      "ststucellph||ststucellph1 as cellphone," +
				      "stldate " +				    				      
				      "from stu0001 " +
				 	  "where styear=? " +
				 	  "and stdistrict=? ";

					
			if (!inclschoolsS.equals("")) {
				// The school list goes through formatCSV and is placed straight into the IN
				// clause; an empty option adds no school filter.
				inclschoolsS = StringUtil.formatCSV(inclschoolsS); 
				selS = selS + "and stschool in (" + inclschoolsS + ") ";
			}
					
			// Without the inactive option only rows with no leave date are selected. With it, rows
			// that left after the back date are added. If the back date is blank, the clause
			// reduces to "(stldate is null )", which is the same as the active-only filter.
			if (inclinactiveBool == false) {
				selS = selS + "and stldate is null ";
			} else {
				selS = selS + "and (stldate is null ";
				if (!inactivebacktodateS.equals("")) {
					selS = selS + "or stldate>to_date('" + inactivebacktodateS.replace("'", "''") + "','yyyy-MM-dd') ";
				}
				selS = selS + ")";
			}

			selS = selS + " order by stsidno";
			
			final PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, yearS);
			sPS.setString(2, districtS);
			final ResultSet stuRS = sPS.executeQuery();
			try {
				if (stuRS != null) {
					GregorianCalendar inactivebackdateGC = null;
					try {
						if (inclinactiveBool && !inactivebacktodateS.equals("")) {
							// Takes characters 0-4 as year, 5-7 as month and 8 onward as day. One
							// is subtracted from the month because GregorianCalendar months start
							// at 0, so "06" becomes 5. If parsing fails the calendar stays null,
							// which turns off the active-flag check below and leaves every row
							// marked Y.
							inactivebackdateGC = new GregorianCalendar(Integer.parseInt(inactivebacktodateS.trim().substring(0, 4)), 
		  	          	         		 							   Integer.parseInt(inactivebacktodateS.trim().substring(5, 7)) - 1, 
		  	          	         		 							   Integer.parseInt(inactivebacktodateS.trim().substring(8)));
						}
					} catch (Exception e3) {
						e3.printStackTrace();
					}

					Vector dataoutV = new Vector(1, 1);

			        stuRS.beforeFirst();
			        while(stuRS.next()) {					
						String ssnS = "";
							
	        	        // The SSN column stays blank unless exportssn is true, so each row still
	        	        // has fourteen values matching the header. Dashes are stripped from
	        	        // exported SSNs.
	        	        if (exportssnBool) {
	        	        	ssnS = removeCommas(StringUtil.scrub(stuRS.getString("stssn")));
	       	        		ssnS = ssnS.replaceAll("-", "");
	       	        	}
						
						// Commas are removed because exportData joins values with commas and
						// quotes nothing; a comma inside a name or address would shift every later
						// column.
						String lnameS = removeCommas(StringUtil.scrub(stuRS.getString("stlname")));
						String fnameS = removeCommas(StringUtil.scrub(stuRS.getString("stfname")));
						String mnameS = removeCommas(StringUtil.scrub(stuRS.getString("stmidname")));
						String dobS = removeCommas(StringUtil.scrub(stuRS.getString("stbirthdate")));
						String addr1S = removeCommas(StringUtil.scrub(stuRS.getString("staddress1911")));
						String cityS = removeCommas(StringUtil.scrub(stuRS.getString("stcity911")));
						String stateS = removeCommas(StringUtil.scrub(stuRS.getString("ststate911")));
						String zipS = removeCommas(StringUtil.scrub(stuRS.getString("stzip911")));
						String countryS = removeCommas(StringUtil.scrub(stuRS.getString("country")));
						String homephoneS = removeCommas(StringUtil.scrub(stuRS.getString("homephone")));
						String cellphoneS = removeCommas(StringUtil.scrub(stuRS.getString("cellphone")));
						String gradeS = StringUtil.scrub(stuRS.getString("stgrade"));
						String ldateS = removeCommas(StringUtil.scrub(stuRS.getString("stldate")));
						
						String antgraduationyrS = "";
						
						// Anticipated graduation year is 20 plus the last two characters of the
						// year code, plus 12 minus the grade. For example, year code 1718 gives
						// 2018, and grade 9 gives 2018 + 3 = 2021. A non-numeric grade throws, the
						// exception is printed, and the value stays blank.
						try {
							if (!gradeS.equals("")) {
								String currendyrS = yearS.substring(2).trim();
								currendyrS = "20" + currendyrS;
								antgraduationyrS = removeCommas(String.valueOf(Integer.parseInt(currendyrS) + (12 - Integer.parseInt(gradeS))).trim());
							}
						} catch (Exception e7) {
							e7.printStackTrace();
						}

						String activeS = "Y";
						
						try {
							// A student is marked N only when inactive students are included, the
							// back date parsed, and the student has a leave date later than the
							// back date. Rows with no leave date stay Y. The leave date string is
							// parsed with the same character positions as the back date.
							if (inclinactiveBool && inactivebackdateGC != null && !ldateS.equals("")) {
								GregorianCalendar stuldateC = null;
								try {
									stuldateC = new GregorianCalendar(Integer.parseInt(ldateS.trim().substring(0, 4)), 
												  					  Integer.parseInt(ldateS.trim().substring(5, 7)) - 1, 
												  					  Integer.parseInt(ldateS.trim().substring(8)));
									if ((stuldateC != null) && (stuldateC.after(inactivebackdateGC))) {
										activeS = "N";
									}
								} catch (Exception e1) {
			           		         e1.printStackTrace();
			           	        }
			   	        	}
						} catch (Exception e9) {
							e9.printStackTrace();
						}
						
						try {
							// This order must match the header columns written in exportData.
							final String[] codesS = {ssnS, lnameS, fnameS, mnameS, dobS, addr1S, cityS, stateS, zipS, countryS, homephoneS, cellphoneS, antgraduationyrS, activeS};
						
							Vector rowV = new Vector(1, 1);
						
							for (int c = 0; c < codesS.length; c++) {
								rowV.addElement(codesS[c]);
							}
								
							dataoutV.addElement((Vector)rowV.clone());
							rowV = null;
						} catch (Exception e5) {
							e5.printStackTrace();
						}
					}
						
					// When no student matched, no file is opened, so any earlier export at that
					// path is left as it was.
					if (!dataoutV.isEmpty()) {
						try {
							exportData(dataoutV, exportpathS);
						} catch (Exception ed) {
							ed.printStackTrace();
						}
					}
				}
			} catch (Exception e4) {
				e4.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null value makes replaceAll throw; the exception is printed and null is returned
	 * unchanged.
	 */
	private String removeCommas(final String invalueS) {
		String newvalueS = invalueS;
		
		try {
			newvalueS = newvalueS.replaceAll(",", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return newvalueS;
	}
	
	/**
	 * Writes lsuadataexchange.csv in exportpathS: a fixed header line, then one line per row
	 * vector. Values are trimmed and joined with commas, and each line ends with CRLF. The
	 * FileWriter opens in replace mode, so each run overwrites the previous file.
	 */
	private void exportData(Vector edataV, String exportpathS) throws Exception {
		try {
			final Vector headV = new Vector(1, 1);
			headV.addElement("SSN");
			headV.addElement("Last Name");
			headV.addElement("First Name");
			headV.addElement("Middle Name");
			headV.addElement("DOB");
			headV.addElement("Address Line 1");
			headV.addElement("City");
			headV.addElement("State");
			headV.addElement("Zip");
			headV.addElement("Country");
			headV.addElement("Home Phone");
			headV.addElement("Cell Phone");
			headV.addElement("Ant Grad");
			headV.addElement("Active");
		
			if (edataV == null) {
				edataV = new Vector(1, 1);
			}

			String exportfilenameS = "lsuadataexchange.csv";

			if (edataV.size() > 0) {
				// The FileWriter creates or truncates the file as it opens. createNewFile then
				// only reports an existing file, so isFile is the check that decides whether to
				// continue.
				FileWriter myFile = new FileWriter(exportpathS + exportfilenameS);

				File outPut = new File(exportpathS + exportfilenameS);
				outPut.createNewFile();
				if (!outPut.isFile()) {
					System.out.println("**************************************************");
					System.out.println("UNABLE TO EXPORT THE LSU DATA EXCHANGE, UNABLE TO CREATE OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + exportpathS + exportfilenameS);
					System.out.println("**************************************************");

					return;
				}

				PrintWriter pw = null;
				try {
					pw = new PrintWriter(myFile);
				} catch (Exception printWREx) {
					System.out.println("**************************************************");
					System.out.println("UNABLE TO EXPORT THE LSU DATA EXCHANGE DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + exportpathS + exportfilenameS);
					System.out.println("**************************************************");

					return;
				}

				try {
					StringBuffer outS = new StringBuffer(headV.size());
					for (int hI = 0; hI < headV.size(); hI++) {
						String headS = StringUtil.scrub(headV.elementAt(hI).toString());

						if (hI > 0) {
							headS = "," + headS;
						}
				        outS.append(headS);
					}
					outS.append("\r\n");
					pw.print(outS);
					outS = null;
				} catch (Exception ffe) {
					ffe.printStackTrace();
				}

				try {
					for (int eI = 0; eI < edataV.size(); eI++) {
						// Null or empty row vectors produce no output line.
						Vector tV = (Vector)edataV.elementAt(eI);

						if (tV == null) {
							tV = new Vector(1, 1);
						}

						if (tV.size() > 0) {
							StringBuffer outS = new StringBuffer(headV.size());
							for (int tI = 0; tI < tV.size(); tI++) {
								String valS = tV.elementAt(tI).toString();
								valS = valS == null ? "" : valS.trim();
					
								if (tI > 0) {
									valS = "," + valS;
								}
								outS.append(valS);
							}
							outS.append("\r\n");
							pw.print(outS);
							outS = null;
						}
					}
				} catch (Exception ffe2) {
					ffe2.printStackTrace();
				}
					
				try {
					pw.flush();
					pw.close();
					pw = null;
				} catch (Exception rs)	{
			      	rs.printStackTrace();
				}
					
				try {
		    	   	myFile.close();
					myFile = null;
				} catch (Exception ed) {
		    		ed.printStackTrace();
				}
		
				outPut = null;
			
				System.out.println("***********************************************************");
				System.out.println("SUCCESSFULY CREATED LSU DATA EXCHANGE OUTPUT FILE WITH FOLLOWING NAME:");
				System.out.println("FILENAME WAS:  " + exportpathS + exportfilenameS);
				System.out.println("***********************************************************");
			}
		} catch (Exception e)	{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a map of parameter name to value for this district under a fixed application key. If
	 * a parameter appears more than once with different values, the last row read wins. On a query
	 * failure the exception is printed and the entries collected so far, possibly none, are
	 * returned.
	 */
	private HashMap getWebOptionValues(final String indistS, final PCLDataLink dlink) {
		final HashMap iHM = new HashMap();
		
		try {
			final String selS = "select distinct woparameter,wovalue from weboptions where woapplication = 'lsudataexchangeAlexandria' and wodistrict=?";
			final PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, indistS);
			final ResultSet sRS = sPS.executeQuery();
				
			if (sRS != null) {
				sRS.beforeFirst();
				while(sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		} catch (Exception e)	{
			e.printStackTrace();
		}
			
		return iHM;
	}
}

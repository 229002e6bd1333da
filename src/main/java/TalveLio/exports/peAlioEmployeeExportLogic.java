/*
 * Builds one district's staff export as comma-separated text. It reads the output folder and file
 * names from the weboptions table, then runs one query that joins personal data with site
 * position, certificate, education, employment and staff rows for the current contract year. For
 * the first row seen for each employee ID and SSN, it writes an EA1 demographic record and an EA2
 * address record on one line of the main file. When the "exportfile2" option is "true" and
 * "filename2" is set, a second file gets EB1 history, EP1 education, EP2 certificate and EE1 job
 * records on one line. Private helpers read the numbered phone, email, address and race columns of
 * the current row and map codes, and removeInvalidCharsFixLen cleans every field. Most failures
 * are printed and swallowed, so exportRecords never throws to its caller.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has no fields, so each exportRecords call works only on its arguments and the database reached
 * through the data link.
 */
public class peAlioEmployeeExportLogic {
	
	 /**
	  * Only prints a start-up banner to standard output; no state is set up here.
	  */
	 public peAlioEmployeeExportLogic(){
		System.out.println("EXECUTING THE ALIO EXPORT PROGRAM...VERSION:  01.06.15.1");
	}
	
	 /**
	  * Writes the Alio export file(s) for the district's staff members.
	  * 
	  * @param indistrictS
	  * @param dlink
	  */
	public PamsData exportRecords(String indistrictS,PCLDataLink dlink){
		
		// Nothing is added to this PamsData, so the caller gets an empty result whether or not the
		// files were written; the files themselves are the output.
		PamsData expPD = new PamsData();
		
		try{
			
			// The scrubbed district number also fixes a prefix length: the query compares the
			// first districtS.length() characters of each site, and the row loop strips that many
			// characters from the site to get a school number.
			String districtS = StringUtil.scrub(indistrictS);
			String folderS = "", filenameS = "", filename2S = "", runfile2S = "";
			
			try{
				//get the folder and file name...
				HashMap weboptsHM = this.getWebOptionValues(districtS, dlink);
				if(weboptsHM.containsKey("outputfolder")){
					folderS = StringUtil.scrub((String)weboptsHM.get("outputfolder"));
				}
				if(weboptsHM.containsKey("filename")){
					filenameS = StringUtil.scrub((String)weboptsHM.get("filename"));
				}
				if(weboptsHM.containsKey("filename2")){
					filename2S = StringUtil.scrub((String)weboptsHM.get("filename2"));
				}
				if(weboptsHM.containsKey("exportfile2")){
					runfile2S = StringUtil.scrub((String)weboptsHM.get("exportfile2"));
				}
				weboptsHM = null;
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Without both a folder and a file name nothing is written. The two are joined with no
			// separator, so the folder option must end with its own path separator, e.g.
			// "/exports/" + "alio.txt".
			if(folderS.equals("") || filenameS.equals("")){
				return new PamsData();
			}
			
			PrintWriter FileOutput = null;
			PrintWriter FileOutput2 = null;
			
			try{
				// FileWriter without an append flag replaces any existing file of this name. If
				// this fails, FileOutput stays null and each row's write further down throws and
				// is skipped.
				File ExpFile = new File(folderS + filenameS);
				FileOutput = new PrintWriter(new FileWriter(ExpFile));
			}catch(Exception exception){
				System.out.println("Error building the ALIO EXPORT file!");
				exception.printStackTrace();		
			}
			
			// The second file is opened only when the option is exactly "true" and has a file
			// name. The row loop repeats this same test before building its second-file records.
			if(runfile2S.equals("true") && !filename2S.equals("")){
				try{
					File ExpFile = new File(folderS + filename2S);
					FileOutput2 = new PrintWriter(new FileWriter(ExpFile));
				}catch(Exception exception){
					System.out.println("Error building the ALIO EXPORT file2!");
					exception.printStackTrace();		
				}
			}else if(runfile2S.equals("true") && filename2S.equals("")){
				System.out.println("Alio Export:  the system is setup to run the second file, but no file name was found...it will not be created.");
			}
			
			//get the current contract yr
			String contractyearS  = "";
			String yrS = "";
			try{
				// As the code reads the date string, its first two characters are the starting
				// year and the next two the ending year of the contract year. For example, "1415"
				// gives contractyearS "2014".
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yrS = StringUtil.scrub(gy.getDate());
				gy = null;
				if(!yrS.equals("")){
					contractyearS = "20" + yrS.substring(0,2);
				}
				contractyearS = contractyearS.trim();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			//get the substitute object codes
			String subobjcodesS = "'123','124'";
			try{
				subobjcodesS = this.getSubObjCodes(dlink);				
			}catch(Exception bsubs){
				bsubs.printStackTrace();
			}
			if(subobjcodesS.equals(""))subobjcodesS = "'123','124'";
			
			// With yrS "1415" the range is 2014-07-01 to 2015-06-30, which the query uses to
			// choose employment rows. If yrS is shorter than four characters, substring throws
			// here and the outer catch ends the whole export.
			String beginDate = "20" + yrS.substring(0,2) + "-07-01";
			String endDate = "20" + yrS.substring(2,4) + "-06-30";
			
			// These counts must match the numbered columns that exist in personalinfo. They are
			// passed to the helpers that read those columns back, and getEthnicities has its own
			// loop bound of 5 that matches numraceI.
			int numcomsI = 8;
			int numemailsI = 3;
			int numaddressI = 8;
			int numraceI = 5;
			
			String commtypesS = "";
			String commnumbersS = "";
			String emailtypesS = "";
			String emailnumbersS = "";
			String addrtypesS = "";
			String addrnumbersS = "";
			String addrcitysS = "";
			String addstatesS = "";
			String addzipsS = "";
			String racesS = "";
			
			// Each loop builds a column list such as
			// "pecommunicationnotype1,...,pecommunicationnotype8" to splice into the select, and
			// the helpers read the same names back by number.
			for(int c=1;c<(numcomsI + 1);c++){
				if(c>1){
					commtypesS += ",";
					commnumbersS += ",";
				}
				commtypesS += "pecommunicationnotype" + c;
				commnumbersS += "pecommunicationno" + c;
			}
			
			for(int c=1;c<(numemailsI + 1);c++){
				if(c>1){
					emailtypesS += ",";
					emailnumbersS += ",";
				}
				emailtypesS += "peemailtype" + c;
				emailnumbersS += "peemail" + c;
			}

			for(int c=1;c<(numaddressI + 1);c++){
				if(c>1){
					addrtypesS += ",";
					addrnumbersS += ",";
					addrcitysS += ",";
					addstatesS += ",";
					addzipsS += ",";
				}
				addrtypesS += "peaddresstype" + c;
				addrnumbersS += "pestreet" + c;
				addrcitysS += "pecity" + c;
				addstatesS += "pestatecode" + c;
				addzipsS += "pezipcode" + c;
			}
			
			for(int c=1;c<(numraceI + 1);c++){
				if(c>1){
					racesS += ",";
				}
				racesS += "perace" + c;
			}
			
			// The outer joins give one row for each combination of matching position, certificate,
			// education, employment and staff rows, so one person can appear many times; the
			// dedupe in the row loop keeps only the first. pesempstatus is 'T' when the leave date
			// is today or earlier, else 'A'. Placeholder SSNs and one fixed last name are
			// excluded, and the site filter keeps positions whose site starts with the district
			// number.
			String selS = "select distinct pesid,pessn,pelastname,pefirstname,pemiddlename,penickname,pesex,pegensuffix," +
				"petitle,pemaritalstatus,peethnicity,pehighestedu,pehiredate,peleavedate,pebirthdate," + commtypesS + "," + commnumbersS + "," +
				emailtypesS + "," + emailnumbersS + "," + addrtypesS + "," + addrnumbersS + "," + addrcitysS + "," + addstatesS + "," + addzipsS + ","
				+ racesS + "," + "obj,func,site," +
				"pesitpos.begindate,pesitpos.enddate,pecerthis.certno," +
				"pecerthis.certtype,pecerthis.certarea,validfrom,validdate," +
				"case when (peleavedate is not null and peleavedate<=current_date) then 'T' " +
				"when (peleavedate is null or peleavedate>current_date) then 'A' " +
				"end as pesempstatus,peleavereason," +
				"peemp.startdate, peemp.enddate,peemp.empstatus as peempempstatus," +
				"pestaff.emptype as staffemptype,postsecsub,degreeconfdate,instid1," +
				"coursehr,speclevel,insttype,progcompletedate " +
				"from personalinfo " +
				"left outer join pesitpos on (pesitpos.ref=personalinfo.recnum " +
				"and pesitpos.schoolyr=? and siteflag='Y' " +
				"and substr(site,1," + districtS.length() + ")=?) " +
				"left outer join pecerthis on (pecerthis.ref=personalinfo.recnum) " +
				"left outer join peeducation on (peeducation.ref=personalinfo.recnum " +
				"and speclevel in ('01','02')) " +
				"left outer join peemp on (peemp.ref=personalinfo.recnum " +
				"and (peemp.startdate::date,peemp.enddate::date) overlaps (to_date(?,'yyyy-mm-dd'),to_date(?,'yyyy-mm-dd')) ) " +
				"left outer join pestaff on (personalrec=personalinfo.recnum " +
				"and pestaff.schoolyr=?) " +
				"where pedistrict=? " +
				"and pessn<>'000000000' " + 
				"and pessn<>'999999999' " + 
				"and pelastname<>'AANO' ";			
			
			// The six placeholders are bound in the order they appear: position year, site prefix,
			// range start, range end, staff year and district.
			PreparedStatement aPS = dlink.prepareStatement(selS);
			aPS.setString(1, contractyearS);
			aPS.setString(2, districtS);
			aPS.setString(3, beginDate);
			aPS.setString(4, endDate);
			aPS.setString(5, contractyearS);
			aPS.setString(6, districtS);
			ResultSet aRS = aPS.executeQuery();
			
			if(aRS!=null){
				// Puts the cursor before the first row so the while loop below starts with that
				// row.
				aRS.beforeFirst();
				
				// These hold the IDs and SSNs already written. A row that repeats either one is
				// skipped, so with no ORDER BY in the query, which joined row is kept for a person
				// depends on the order the database returns them.
				Vector usedidsV = new Vector(1,1);
				Vector usedssnsV = new Vector(1,1);
	
				GregorianCalendar currdateG = null;
				
				// Builds today's date at midnight by formatting the current time as yyyy-MM-dd and
				// parsing it back, so the expiry checks compare whole days. For example,
				// "2015-03-09" becomes GregorianCalendar(2015, 2, 9), because Calendar months
				// count from zero. On failure currdateG stays null, and every expiry check then
				// throws inside its own try and leaves the flag empty.
				try{
					//build the current date for the certificate expiration comparison
					SimpleDateFormat dateform = new SimpleDateFormat();
					dateform.applyPattern("MM/dd/yyyy");
					GregorianCalendar realDate = new GregorianCalendar();					
					String currdate = "";
					String dateformat = "yyyy-MM-dd";
					dateform.applyPattern(dateformat);
					currdate = dateform.format(realDate.getTime());
					currdate = (currdate == null)?"":currdate.trim();
					realDate = null;
					dateform = null;
					currdateG = new GregorianCalendar(Integer.parseInt(currdate.trim().substring(0,4)),Integer.parseInt(currdate.trim().substring(5,7))-1,Integer.parseInt(currdate.trim().substring(8)));
				
				}catch(Exception dateerr){
					dateerr.printStackTrace();
					currdateG = null;
				}
				
				// Maps each sponsor school number to its highest offered grade code, looked up
				// with the raw yrS string rather than the four-digit contract year.
				HashMap schhighgdHM = this.getschHighestGrade(dlink, yrS, districtS);
				while(aRS.next()){
					
					// write the EA1 (demographic) and EA2 (address) records, then the optional second file records
					try{
					
						String idS = "";
						String ssnS = "";
						String objS = "";
						String functS = "";
						String schooltypeS = "";
						
						try{
							
							idS = StringUtil.scrub(aRS.getString("pesid"));
							ssnS = StringUtil.scrub(aRS.getString("pessn"));
							
							// Here continue goes straight to the next result row, so a repeated
							// employee writes nothing to either file.
							if(usedidsV.contains(idS) || usedssnsV.contains(ssnS)){
								continue;
							}
							usedidsV.addElement(idS);
							usedssnsV.addElement(ssnS);
							
							try{
								// The site is the district number followed by the school number.
								// For example, district "050" and site "050012" give school "012",
								// whose highest grade picks el, ms or hs for the job code.
								String siteS = StringUtil.scrub(aRS.getString("site"));
								if(!siteS.equals("")){
									schooltypeS = this.getSchoolType(schhighgdHM, siteS.substring(districtS.length()).trim());
								}								
							}catch(Exception e){
								e.printStackTrace();
							}			
							
							String maritalstatusS = StringUtil.scrub(aRS.getString("pemaritalstatus"));
							// Only the first letter is kept. Anything other than D, M or W,
							// including an empty value, is written as "S".
							try{
								if(!maritalstatusS.equals("")){
									maritalstatusS = maritalstatusS.substring(0,1);
								}
								if(!(maritalstatusS.equals("D") || maritalstatusS.equals("M") || 
									 maritalstatusS.equals("W"))){
									maritalstatusS = "S";  //setting for single status.
								}
							}catch(Exception e){
								e.printStackTrace();
							}
			
							String ethnicityS = StringUtil.scrub(aRS.getString("peethnicity"));
							Vector raceV = new Vector(1,1);
							try{
								
								// getEthnicities returns a single row of race codes; if it fails,
								// raceV stays the empty vector made above.
								PamsData ethPD = this.getEthnicities(aRS);
								raceV = (Vector)ethPD.get_ROWS().elementAt(0);
								ethPD = null;
								
							}catch(Exception e){
								e.printStackTrace();
							}
							
							String ethcodeS = "";
							try{
								// The first non-empty race code is used, so the order of the
								// perace columns decides which code is written.
								for(int e=0;e<raceV.size();e++){
									ethcodeS = StringUtil.scrub(raceV.elementAt(e).toString());
									if(!ethcodeS.equals("")){
										break;
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							try{
								// The ethnicity column is used only when no race code was found.
								// Its first character is taken, unless it starts with "xx", in
								// which case "4" is used only when it contains "01".
								if(ethcodeS.equals("") && !ethnicityS.equals("")){
									if(!ethnicityS.startsWith("xx")){
										ethcodeS = ethnicityS.substring(0,1);
									}else{
										if(ethnicityS.contains("01")){
											ethcodeS = "4";
										}
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}

							// Slots 0, 1 and 2 hold the home, cell and work numbers chosen in
							// getPhoneNumbers; a slot with no matching column is left null.
							Vector phonenumbersV = this.getPhoneNumbers(aRS, numcomsI);
							String homephoneS = "";
							String cellphoneS = "";
							String workphoneS = "";
							try{
								homephoneS = StringUtil.scrub((String)phonenumbersV.elementAt(0));
								cellphoneS = StringUtil.scrub((String)phonenumbersV.elementAt(1));
								workphoneS = StringUtil.scrub((String)phonenumbersV.elementAt(2));
							}catch(Exception e){
								e.printStackTrace();
							}
							phonenumbersV = null;
							
							objS = StringUtil.scrub(aRS.getString("obj"));
							functS = StringUtil.scrub(aRS.getString("func"));
							
							Vector emailsV = this.getEmailAddress(aRS, numemailsI);
							String emailaddrS = "";
							String secondemailaddrS = "";
							try{
								emailaddrS = StringUtil.scrub((String)emailsV.elementAt(0));
								secondemailaddrS = StringUtil.scrub((String)emailsV.elementAt(1));
							}catch(Exception e){
								e.printStackTrace();
							}
							emailsV = null;
							
							// if ethnicity is 01 or race is Hispanic...emp is Hispanic
							String hispaniccodeS = "N";
							try{
								// This reads raceV before it is released just below, so the race
								// check must stay ahead of that line.
								if(ethnicityS.contains("01") || raceV.contains("4")){
									hispaniccodeS = "Y";
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							raceV=null;
							
							String empstatusS = this.getEmpStatus(aRS);
							
							// Full Name - Salutation
							String lastnameS = StringUtil.scrub(aRS.getString("pelastname"));
							String firstnameS = StringUtil.scrub(aRS.getString("pefirstname"));
							String midnameS = StringUtil.scrub(aRS.getString("pemiddlename"));
							// Fields are written in a fixed order with empty strings holding the
							// unused positions. removeInvalidCharsFixLen removes commas and cuts
							// each value to its width but never pads it, so fields vary in length
							// while the column count stays fixed.
							StringBuffer outB = new StringBuffer();
							outB.append("EA1,");
							// The ID and SSN keep their dashes (false); an SSN longer than 10
							// characters, such as "123-45-6789", is cut to "123-45-678".
							outB.append(this.removeInvalidCharsFixLen(idS,6,false)  + ",");  //employee number
							outB.append(this.removeInvalidCharsFixLen(ssnS,10,false)  + ","); //ssn
							outB.append(this.removeInvalidCharsFixLen(lastnameS,20,true)  + ",");
							outB.append(this.removeInvalidCharsFixLen(firstnameS,14,true)  + ",");
							outB.append(this.removeInvalidCharsFixLen(midnameS,14,true)  + ",");
							outB.append(this.removeInvalidCharsFixLen(StringUtil.scrub(aRS.getString("penickname")),14,true)  + ",");
							outB.append(this.removeInvalidCharsFixLen(StringUtil.scrub(aRS.getString("pesex")),1,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen(maritalstatusS,1,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen(ethcodeS,2,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen(homephoneS,10,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen(workphoneS,10,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen(empstatusS,2,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",4,true)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",10,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen(StringUtil.scrub(aRS.getString("pegensuffix")),6,true)  + ",");
							outB.append(this.removeInvalidCharsFixLen(StringUtil.scrub(aRS.getString("petitle")),6,true)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",6,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",8,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",7,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen(emailaddrS,60,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen(secondemailaddrS,60,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",20,true)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",14,true)  + ",");
							outB.append(this.removeInvalidCharsFixLen(cellphoneS,10,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",20,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",4,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",10,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",20,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",2,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen("",10,false)  + ",");
							outB.append(this.removeInvalidCharsFixLen(hispaniccodeS,1,false) + ",");
							outB.append(this.removeInvalidCharsFixLen("",1,false)  + ",");
							
							// The mailing name is last, first and middle joined by single spaces,
							// with empty parts and their spaces left out; for example, an empty
							// middle name gives "LAST FIRST".
							String mailnameS = "";
							try{
								if(!lastnameS.equals("")){
									mailnameS = lastnameS;
								}
								if(!firstnameS.equals("")){
									if(!mailnameS.equals("")){
										mailnameS += " ";
									}
									mailnameS += firstnameS;
								}
								if(!midnameS.equals("")){
									if(!mailnameS.equals("")){
										mailnameS += " ";
									}
									mailnameS += midnameS;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							String addr1S = "";
							String cityS = "";
							String stateS = "";
							String zipS = "";
							String addrtypeS = "";

							
							try{
								// The address is chosen in this order: slot 0 (type 01), then slot
								// 1 (type 03), then slot 2 (type 02). The first two are tagged
								// "PR" and the third "AT". Slots getStreetAddresses never filled
								// are null, which the rowV checks skip.
								Vector addressesV = this.getStreetAddresses(aRS, numaddressI);
								if(addressesV.size() > 0){
									Vector rowV = (Vector)addressesV.elementAt(0);
									if(rowV!=null && !rowV.isEmpty()){
										String addressS = (String)rowV.elementAt(0);
										if(!addressS.equals("")){
											addrtypeS = "PR";
											addr1S = addressS;
											cityS = (String)rowV.elementAt(1);
											stateS = (String)rowV.elementAt(2);
											zipS = (String)rowV.elementAt(3);
										}
									}								
									rowV = null;
									
									//check for mailing address
									if(addr1S.equals("")){
										///MAILING 03
										rowV = (Vector)addressesV.elementAt(1);
										if(rowV!=null && !rowV.isEmpty()){
											String addressS = (String)rowV.elementAt(0);
											if(!addressS.equals("")){
												addrtypeS = "PR";
												addr1S = addressS;
												cityS = (String)rowV.elementAt(1);
												stateS = (String)rowV.elementAt(2);
												zipS = (String)rowV.elementAt(3);
											}
										}
									}								

									rowV = null;
									
									//check for other address
									if(addr1S.equals("")){
										//MAILING 02
										rowV = (Vector)addressesV.elementAt(2);
										if(rowV!=null && !rowV.isEmpty()){
											String addressS = (String)rowV.elementAt(0);
											if(!addressS.equals("")){
												addrtypeS = "AT";
												addr1S = addressS;
												cityS = (String)rowV.elementAt(1);
												stateS = (String)rowV.elementAt(2);
												zipS = (String)rowV.elementAt(3);
											}
											
										}
									}								
									
									if(addr1S.equals("")){
										// The EA2 record is still written when no address was
										// found, just with empty address fields; only this console
										// message flags the employee.
										System.out.println("NO ADDRESS (required) WAS FOUND FOR EMPLOYEE ID NUMBER (pesid):  " + idS);
									}
									
								}
							}catch(Exception e){
								e.printStackTrace();
							}
		
							// EA2 goes into the same buffer right after EA1's trailing comma, so
							// both records share one line of the file.
							outB.append("EA2,");
							outB.append(this.removeInvalidCharsFixLen(idS,6,false)  + ","); 
							outB.append(this.removeInvalidCharsFixLen(mailnameS,40,true)  + ",");  //mailname
							outB.append(this.removeInvalidCharsFixLen(addr1S,40,true)  + ",");  //addr1
							outB.append(this.removeInvalidCharsFixLen("",40,true)  + ",");  //addr2
							outB.append(this.removeInvalidCharsFixLen("",40,true)  + ",");  //addres 3
							outB.append(this.removeInvalidCharsFixLen(cityS,40,true)  + ",");  // city
							outB.append(this.removeInvalidCharsFixLen(stateS,2,true)  + ","); // state
							outB.append(this.removeInvalidCharsFixLen(zipS,10,true)  + ","); // zip
							outB.append(this.removeInvalidCharsFixLen(addrtypeS,2,false)); // PR home

							// If the first file could not be opened, FileOutput is null and this
							// throws. The catch below then drops the row, and the second-file
							// block still runs.
							FileOutput.println(outB.toString().toString());
							outB = outB.delete(0,outB.length());

							//////////// END EA1/EA2 !!!!!!
							
						}catch(Exception e){
							e.printStackTrace();
						}
						
						// This runs separately from the EA1/EA2 block, so a failure there does not
						// stop these records. idS is still what was read before the failure.
						if(runfile2S.equals("true") && !filename2S.equals("")){
							
							//EMPLOYEE HISTORY
							StringBuffer outB = new StringBuffer();
							try{
								// Dates are written with dashes removed and cut to 8 characters,
								// so a "2015-03-09" value becomes "20150309". Other formats are
								// simply cut to 8 characters.
								String hiredateS = StringUtil.scrub(aRS.getString("pehiredate"));
								String leavedateS = StringUtil.scrub(aRS.getString("peleavedate"));
								String bdateS = StringUtil.scrub(aRS.getString("pebirthdate"));
								String coursenumS = StringUtil.scrub(aRS.getString("postsecsub"));
								String approvcodeS = "";
								
								// HIRE DATE
								outB.append("EB1,");
								outB.append(this.removeInvalidCharsFixLen(idS,6,false) + ",");  //employee number
								outB.append(this.removeInvalidCharsFixLen("HIRE",4,true) + ",");  //hire
								outB.append(this.removeInvalidCharsFixLen(hiredateS,8,true) + ","); //hire date
								outB.append(this.removeInvalidCharsFixLen("",6,true) + ","); //hire agency
								outB.append(this.removeInvalidCharsFixLen("",12,true) + ","); //hire dept
								outB.append(this.removeInvalidCharsFixLen("",200,true) + ","); // hire notes
								// TERMINATION DATE (if any)
								outB.append(this.removeInvalidCharsFixLen("TERM",4,true) + ","); //term
								outB.append(this.removeInvalidCharsFixLen(leavedateS,8,true) + ","); //term date
								outB.append(this.removeInvalidCharsFixLen("",6,true) + ","); //term agency
								outB.append(this.removeInvalidCharsFixLen("",12,true) + ","); //term dept
								outB.append(this.removeInvalidCharsFixLen("",200,true) + ","); //term notes
								//Employee's Birthdate
								outB.append(this.removeInvalidCharsFixLen("BRTH",4,true) + ","); //brth
								outB.append(this.removeInvalidCharsFixLen(bdateS,8,true) + ","); //brthdate
								outB.append(this.removeInvalidCharsFixLen("",6,true) + ","); //brth agency
								outB.append(this.removeInvalidCharsFixLen("",12,true) + ","); //brth dept
								outB.append(this.removeInvalidCharsFixLen("",200,true) + ","); //brth notes
								
								// EP record follow.
								String seqnoS = "";
								String verificationS = "";
								String educlvlS = StringUtil.scrub(aRS.getString("pehighestedu"));
								String educdateS = StringUtil.scrub(aRS.getString("degreeconfdate"));
								String schoolcodeS = StringUtil.scrub(aRS.getString("instid1"));
								String credithrs   = StringUtil.scrub(aRS.getString("coursehr"));
								String points = "";
								String speclevelS = StringUtil.scrub(aRS.getString("speclevel"));
								String majorcodeS = "";
								String minorcodeS = "";
								
								// The query joins only education rows with speclevel 01 or 02, so
								// postsecsub fills either the major or the minor field.
								if(speclevelS.equals("01")){
									majorcodeS = StringUtil.scrub(aRS.getString("postsecsub"));
								}else if(speclevelS.equals("02")){
									minorcodeS = StringUtil.scrub(aRS.getString("postsecsub"));
								}
								
								String institutiontypeS = StringUtil.scrub(aRS.getString("insttype"));
								// The highest-education value is written again at the end of EP1,
								// cut to its first character.
								String highesteduflagS = educlvlS;
								String completiondateS = StringUtil.scrub(aRS.getString("progcompletedate"));
								
								outB.append("EP1,");
								outB.append(this.removeInvalidCharsFixLen(idS,6,true) + ",");  //employee number
								outB.append(this.removeInvalidCharsFixLen(seqnoS,4,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(verificationS,2,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(educlvlS,2,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(educdateS,8,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(schoolcodeS,10,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(credithrs,9,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(points,9,true) + ",");
								
								outB.append(this.removeInvalidCharsFixLen(majorcodeS,4,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(minorcodeS,4,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(approvcodeS,4,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(coursenumS,40,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(completiondateS,8,true) + ",");
								
								outB.append(this.removeInvalidCharsFixLen("",100,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",11,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",11,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",11,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",11,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",8,true) + ",");
		
								outB.append(this.removeInvalidCharsFixLen("",11,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",8,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",12,true) + ",");
																								
								outB.append(this.removeInvalidCharsFixLen("",11,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",40,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",11,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",40,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",40,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",8,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",8,true) + ",");
								
								outB.append(this.removeInvalidCharsFixLen(highesteduflagS,1,true) + ",");
								
								String certnoS = StringUtil.scrub(aRS.getString("certno"));
								String certtypeS = StringUtil.scrub(aRS.getString("certtype"));
								String certlvlS = StringUtil.scrub(aRS.getString("certarea"));
								String fromdateS = StringUtil.scrub(aRS.getString("validfrom"));
								String todateS = StringUtil.scrub(aRS.getString("validdate"));
								String termS = "";
								String inactiveflagS = "";
								String type2S = "";
								// YYYY-MM-DD * format.
								try{
									// A certificate counts as expired when today is on or after
									// its valid-to date. The date is parsed as yyyy-MM-dd, so any
									// text after the day makes parseInt throw and leaves the flag
									// empty. At a width of 1, "Yes" is written as "Y".
									if(!todateS.equals("")){
										
										SimpleDateFormat dateform = new SimpleDateFormat();
										dateform.applyPattern("yyyy-MM-dd");
										GregorianCalendar realDate = new GregorianCalendar();
									
										//format the todate for comparison
										GregorianCalendar ttdateG = new GregorianCalendar(Integer.parseInt(todateS.trim().substring(0,4)),Integer.parseInt(todateS.trim().substring(5,7))-1,Integer.parseInt(todateS.trim().substring(8)));
										
										//see if expired...
										if(currdateG.equals(ttdateG) || currdateG.after(ttdateG)){
											inactiveflagS = "Yes";
										}
										
										realDate = null;
										dateform = null;
									}
								}catch(Exception e){
									e.printStackTrace();
								}
								
								// CERTIFICATE
								outB.append("EP2,");
								outB.append(this.removeInvalidCharsFixLen(idS,10,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(certnoS,15,true) + ",");  
								outB.append(this.removeInvalidCharsFixLen(certtypeS,4,true) + ","); 
								outB.append(this.removeInvalidCharsFixLen(certlvlS,4,true) + ","); 
								outB.append(this.removeInvalidCharsFixLen(fromdateS,8,true) + ","); 
								outB.append(this.removeInvalidCharsFixLen(todateS,8,true) + ",");  
								outB.append(this.removeInvalidCharsFixLen(termS,4,true) + "," );  
								outB.append(this.removeInvalidCharsFixLen("",4,true) + ","); //archive
								outB.append(this.removeInvalidCharsFixLen("",8,true) + ","); // int date
								outB.append(this.removeInvalidCharsFixLen(inactiveflagS,1,true) + ","); 
								outB.append(this.removeInvalidCharsFixLen(type2S,4,true) + "," );  
								
		
								// the job sequence number is only set for the stmartin district
								String ee1seqnoS = "";
								// getDistNumber names only district "050", so every other district
								// leaves the sequence field empty.
								if(this.getDistNumber(districtS).equals("stmartin")){
									ee1seqnoS = "1";
								}
								
								String empcategoryS = objS;
								// The job code comes from the object and function codes together
								// with the school type found from the site earlier in this row.
								String jobcodeS = this.getJobCode(objS, functS, schooltypeS);
								String rollcodeS = "Y";
								String primjobflagS = "01";
								String servicecodeS = "";

								try{
									if(!todateS.equals("")){
										
										SimpleDateFormat dateform = new SimpleDateFormat();
										dateform.applyPattern("yyyy-MM-dd");
										GregorianCalendar realDate = new GregorianCalendar();
									
										//format the todate for comparison
										GregorianCalendar ttdateG = new GregorianCalendar(Integer.parseInt(todateS.trim().substring(0,4)),Integer.parseInt(todateS.trim().substring(5,7))-1,Integer.parseInt(todateS.trim().substring(8)));
										
										//see if expired...
										if(currdateG.equals(ttdateG) || currdateG.after(ttdateG)){
											inactiveflagS = "Yes";
										}
										
										realDate = null;
										dateform = null;
									}
								}catch(Exception e){
									e.printStackTrace();
								}

								// JOB EE1
								outB.append("EE1,");
								outB.append(this.removeInvalidCharsFixLen(idS,10,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(ee1seqnoS,4,true) + ",");
								// This is the four-digit start year, e.g. "2014".
								outB.append(this.removeInvalidCharsFixLen(contractyearS,4,true) + ",");  
								outB.append(this.removeInvalidCharsFixLen(empcategoryS,4,true) + ",");   
								outB.append(this.removeInvalidCharsFixLen(jobcodeS,6,true) + ",");  
								outB.append(this.removeInvalidCharsFixLen(rollcodeS,2,true) + ","); 
								outB.append(this.removeInvalidCharsFixLen("",20,true) + ","); // salschd
								// The select returns two columns named enddate, pesitpos.enddate
								// and peemp.enddate. Under JDBC a lookup by name returns the first
								// matching column, so both date pairs here read the site position
								// dates.
								outB.append(this.removeInvalidCharsFixLen(StringUtil.scrub(aRS.getString("begindate")),8,true) + ",");  
								outB.append(this.removeInvalidCharsFixLen(StringUtil.scrub(aRS.getString("enddate")),8,true) + ",");  
								outB.append(this.removeInvalidCharsFixLen(StringUtil.scrub(aRS.getString("begindate")),8,true) + ",");
								outB.append(this.removeInvalidCharsFixLen(StringUtil.scrub(aRS.getString("enddate")),8,true) + ",");  
								outB.append(this.removeInvalidCharsFixLen(primjobflagS,2,true) + ",");    
								outB.append(this.removeInvalidCharsFixLen("",100,true) + ",");
								outB.append(this.removeInvalidCharsFixLen("",8,true) + ","); //activationdate
								outB.append(this.removeInvalidCharsFixLen("",6,true) + ","); //agency
								outB.append(this.removeInvalidCharsFixLen("",2,true) + ","); //excep flag
								outB.append(this.removeInvalidCharsFixLen(servicecodeS,10,true)); //servicecode
								
								// All four record types (EB1, EP1, EP2, EE1) go out as one line;
								// if file2 failed to open, this throws and the row's second-file
								// output is dropped.
								FileOutput2.println(outB.toString().toString());
								outB = outB.delete(0,outB.length());
								
							}catch(Exception e){
								e.printStackTrace();
							}	//EMPLOYEE HISTORY FORMAT
							// END ALL THE RUNFILE2 EXPORT STUFF
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}//aRS
													
				usedidsV = null;
				usedssnsV = null;
			}
			
			//CLOSE IT ALL DOWN...
			try{
				// The statement is closed before its result set. Under JDBC, closing a statement
				// also closes its current ResultSet, so the second close acts on a set that is
				// already closed.
				if(aPS!=null){
					aPS.close();
					aPS = null;
				}				
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(aRS!=null){
					aRS.close();
					aRS=null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
			
			try{
				if(FileOutput!=null){
					// Flushing before close makes sure the buffered text reaches the file; if this
					// step is skipped the file can end up cut short.
					FileOutput.flush();
					FileOutput.close();
					FileOutput = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
			
			try{
				if(FileOutput2!=null){
					FileOutput2.flush();
					FileOutput2.close();
					FileOutput2 = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
			
		}catch(Exception e){
			e.printStackTrace();				
		}
	return expPD;
	}//exportRecords
	
	/**
	 * Utility method to remove invalid characters from the string.
	 *  
	 * @param invalS String with invalid characters.
	 * @param maxlenI Length of string representing the postion field.
	 * @param nodashesBool true to also remove dashes.
	 * @return String containing valid characters for position field.
	 */
	private String removeInvalidCharsFixLen(String invalS,int maxlenI,boolean nodashesBool){

		// Steps: scrub, strip every comma so a value cannot add a column, optionally strip dashes,
		// trim, cut to maxlenI characters, then trim again in case the cut left trailing spaces.
		// For example, (" 2015-03-09 ", 8, true) gives "20150309". The result is never padded, and
		// a maxlenI of 0 gives "".
		String retvalS = StringUtil.scrub(invalS);
		
		try{
			
			retvalS = retvalS.replaceAll(",","");
			if (nodashesBool)
				retvalS = retvalS.replaceAll("-","");
			retvalS = retvalS.trim();
			
			if(retvalS.length() > maxlenI){
				retvalS = retvalS.substring(0,maxlenI);
			}
			retvalS = retvalS.trim();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return retvalS;
	}//removeInvalidCharsFixLen

	
	/**
	 * Uses the current recordset to extract appropriate phone numbers.
	 * 
	 * @param inRS Current Record Set
	 * @param numcomsI Number of number fields available.
	 * @return Vector containing home, cell and work numbers.
	 */
	private Vector getPhoneNumbers(ResultSet inRS,int numcomsI){
		
		// setSize(3) fills the three slots with null: type "06" goes to slot 0, "11" to slot 1 and
		// "18" to slot 2. Columns are read in order 1 to numcomsI, so when a type repeats, the
		// last matching column wins. A column is used only when both its type and its filtered
		// number are non-empty.
		Vector phoneV = new Vector(1,1);
		
		try{
			
			//setup
			phoneV.setSize(3);
			for(int p=1;p<(numcomsI+1);p++){
				String typeS = StringUtil.scrub(inRS.getString("pecommunicationnotype" + String.valueOf(p)));
				String numberS = this.numbersOnly(StringUtil.scrub(inRS.getString("pecommunicationno" + String.valueOf(p))));
				if(!typeS.equals("") && !numberS.equals("")){					
					if(typeS.equals("06")){
						phoneV.setElementAt(numberS,0);
					}else if(typeS.equals("11")){
						phoneV.setElementAt(numberS,1);
					}else if(typeS.equals("18")){
						phoneV.setElementAt(numberS,2);
					}
				}				
			}//numcomsI
						
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return phoneV;
	}//getPhoneNumbers

	/**
	 * Returns "" for null or blank input, otherwise only the characters testForNumValue accepts.
	 * If the loop throws, the trimmed input is returned unchanged.
	 */
	private String numbersOnly(String stringValS){
		
		String newValS = stringValS;
		try{
			newValS = (newValS ==null) ? "" : newValS.trim();
			if (!newValS.equals("")){
				try{
					String newnumS = "";
					// One tester is created per string and reused for every character.
					PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest(); 
					for(int c=0;c< newValS.length();c++){
						char nchar = newValS.charAt(c);
						if(this.testForNumValue(nchar,atest)){
							newnumS += String.valueOf(nchar);
						} 
					}
					newValS = newnumS;
				}catch(Exception e){
					e.printStackTrace();
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		return newValS;
	}

	
	/**
	 * A null tester or an exception counts as a rejected character, so that character is dropped
	 * rather than ending the scan.
	 */
	private boolean testForNumValue(Character inchar,PCLAsciiCharacterTest atest){
		
		try{
			if(atest == null || !atest.testForAsciiValue(inchar,false,true,false)){
				return false;
			}
			return true;
		}catch(Exception fixstr){
			fixstr.printStackTrace();
			System.out.println("exception fixstr is:  " + fixstr.toString());
			return false;
		}
	}

	
	/**
	 * Gets the primary and other email address.
	 * @param inRS
	 * @param numemailsI
	 * @return
	 */
	private Vector getEmailAddress(ResultSet inRS,int numemailsI){
		
		// Slot 0 takes type "02" and slot 1 type "01", and exportRecords writes them as the first
		// and second email. An address already stored in either slot is skipped, so an address
		// listed under both types fills only the slot it reached first. A later address of the
		// same type replaces the earlier one.
		Vector eaddrV = new Vector(1,1);
		
		try{
			
			//setup
			eaddrV.setSize(2);
			for(int p=1;p<(numemailsI+1);p++){
				
				String typeS = StringUtil.scrub(inRS.getString("peemailtype" + String.valueOf(p)));
				String numberS = StringUtil.scrub(inRS.getString("peemail" + String.valueOf(p)));
				
				if(!typeS.equals("") && !numberS.equals("")){
					
					// eliminate duplicates
					if( ((String)eaddrV.elementAt(0) == null || !((String)eaddrV.elementAt(0)).trim().equals(numberS)) && ((String)eaddrV.elementAt(1) == null || !((String)eaddrV.elementAt(1)).trim().equals(numberS))){						
						
						if(typeS.equals("02")){
							eaddrV.setElementAt(numberS,0);
						}else if(typeS.equals("01")){
							eaddrV.setElementAt(numberS,1);
						}
					}									
				}				
			}//numemailsI
						
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return eaddrV;
	}//getEmailAddress

	
	/**
	 * Extracts out the street address data
	 * @param inRS
	 * @param numaddressI
	 * @return
	 */
	private Vector getStreetAddresses(ResultSet inRS,int numaddressI){
		
		// Each filled slot is a four-element row of street, city, state and zip: slot 0 for type
		// "01", slot 1 for "03" and slot 2 for "02". A street equal to one already stored under
		// any type is skipped, so a repeated street keeps its first type. Rows are stored as
		// clones, so later changes to rowV do not reach the result.
		Vector saddrV = new Vector(1,1);
		
		try{
			
			saddrV.setSize(3);
			String homeaddrS = "";
			String mailaddrS = "";
			String otheraddrS = "";
			
			for(int p=1;p<(numaddressI+1);p++){
				
				String typeS = StringUtil.scrub(inRS.getString("peaddresstype" + String.valueOf(p)));
				String addrS = StringUtil.scrub(inRS.getString("pestreet" + String.valueOf(p)));
				
				if(!typeS.equals("") && !addrS.equals("")){
					
					String cityS = StringUtil.scrub(inRS.getString("pecity" + String.valueOf(p)));
					String stateS = StringUtil.scrub(inRS.getString("pestatecode" + String.valueOf(p)));
					String zipS = StringUtil.scrub(inRS.getString("pezipcode" + String.valueOf(p)));
					
					if(!homeaddrS.equals(addrS) && !mailaddrS.equals(addrS) && !otheraddrS.equals(addrS)){													
						Vector rowV = new Vector(1,1);
						rowV.addElement(addrS);
						rowV.addElement(cityS);
						rowV.addElement(stateS);
						rowV.addElement(zipS);
																																	
						//MAILING 01
						if(typeS.equals("01")){
							homeaddrS = addrS;
							saddrV.setElementAt((Vector)rowV.clone(),0);
						}else if(typeS.equals("03")){
							
							///MAILING 03
							mailaddrS = addrS;
							saddrV.setElementAt((Vector)rowV.clone(),1);
							
						}else if(typeS.equals("02")){
							
							//MAILING 02
							otheraddrS = addrS;
							saddrV.setElementAt((Vector)rowV.clone(),2);
						}
						rowV = null;						
					}									
				}				
			}//numaddressI
						
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return (Vector)saddrV.clone();
	}//getStreetAddresses

	/**
	 * Extracts out the ethnicity data and format it properly.
	 * 
	 * @param inRS ResultSet for the employee.
	 * @return PamsData containing the ethnicities (Vector).
	 */
	private PamsData getEthnicities(ResultSet inRS){
		
		// Reads perace1 to perace5, in step with numraceI in exportRecords. A value with a space
		// keeps the text before its first space, e.g. "12 ABC" gives "12", and any other value
		// keeps only its first character. The result is a PamsData holding one row, which may be
		// empty.
		PamsData ethPD = new PamsData();
		Vector racesV = new Vector(1,1);
		
		try{
			
			for(int p=1;p<6;p++){
				String raceS = StringUtil.scrub(inRS.getString("perace" + String.valueOf(p)));
				if(!raceS.equals("")){
					if(raceS.contains(" ")){
						raceS = raceS.substring(0,raceS.indexOf(" ",0)).trim();
						if(!raceS.equals("")){
							racesV.addElement(raceS);	
						}
						
					}else{
						raceS = raceS.substring(0,1).trim();
						if(!raceS.equals("")){
							racesV.addElement(raceS);
						}						
					}
				}				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}	
		
		try{
			ethPD.addRow((Vector)racesV.clone());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return ethPD;		
	}//getEthnicities


	/**
	 * Gets the weboptions values needed for the alio export.
	 * @param indistS Current DistrictNo
	 * @param dlink Current PCLDataLink
	 * 
	 * @return	HashMap containing the option name with associated value.
	 */
	private HashMap getWebOptionValues(String indistS,PCLDataLink dlink) {
		
		// If a parameter appears more than once with different values, the row read last wins, and
		// with no ORDER BY that order is up to the database. On any error the map holds whatever
		// was read before the failure.
		HashMap iHM = new HashMap();
		
		try {

			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='alioexport' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1,indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS!=null){
				sRS.beforeFirst();
				while (sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}//while				
			}//srs			
		}catch(Exception e) {
			e.printStackTrace();
		}		
		
		return iHM;
	}//getWebOptionValues
	
	
	/**
	 * This method will get the sub obj codes from the manual.
	 * 
	 * @param dlink PCLDataLink
	 * @return String containing the comma delimited list of sub codes.
	 * @throws Exception
	 */
	private String getSubObjCodes(PCLDataLink dlink) throws Exception{
		
		// Each manual line is read as a code, a space, then a description. Codes whose description
		// starts with "Substitute" are collected as a quoted, comma-joined list such as
		// "'123','124'". A line with no space is ignored, and the contains test keeps a code from
		// being added twice.
		String subcodesS = "";
		
		try{

			manReader mr = new manReader(dlink);
			Vector tmpV = mr.getVector("pep_object_desc");
			mr = null;
			
			if(tmpV!=null && tmpV.size() > 0){
				
				try{											
					
					for(int ntI=0;ntI<tmpV.size();ntI++){
						
						String lineS = StringUtil.scrub(tmpV.elementAt(ntI).toString());
						if(!lineS.equals("")){
							int spcloc1I = lineS.indexOf(" ",0);
							
							if( spcloc1I > -1 ){
								String descS = "";
								String cdS = lineS.substring(0,spcloc1I).trim();
								
								if(!cdS.equals("")){
									
									if(lineS.indexOf(" ",spcloc1I) > -1){
										descS = lineS.substring(spcloc1I).trim();
									}
									
									// get substitutes only
									if (!subcodesS.contains(cdS) && descS.startsWith("Substitute")){
										
										if (!subcodesS.equals("")){
											subcodesS += ",";
										}
										
										subcodesS +=   "'" + cdS + "'"   ;									
									}//do NOT duplicate the codes
								}//cdS								
							}//spcloc1				
						}//lineS					
					}//ntI
									
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}else{
				System.out.println("In peAlioEmployeeExporLogic...DID NOT FIND THE SUB OBJECT CODES IN THE MANUAL");
			}//tmpV

			tmpV = null;
			
		}catch(Exception e){		
			e.printStackTrace();
		}		
		
		return subcodesS;
	}//getSubObjCodes 

	
	/**
	 * Gets the employee status
	 * 
	 * @param statRS	ResultSet containing the status for the employee.
	 * @return String status
	 */
	private String getEmpStatus(ResultSet statRS){
		
		// Staff type F gives "01" and P gives "02"; any other type gives "". For a terminated
		// employee ('T' from the query's case), leave reason 03 replaces this with "21", and
		// reasons 09, 10 or 11 with "14". Other reasons keep the F/P value.
		String empstatusS = "";
		try{
			String emptypeS = StringUtil.scrub(statRS.getString("staffemptype"));
			if(emptypeS.equals("F")){
				empstatusS = "01";
			}else if(emptypeS.equals("P")){
				empstatusS = "02";
			}
			//TERMINATED
			String pesempstatusS = StringUtil.scrub(statRS.getString("pesempstatus"));
			String leavereasonS = StringUtil.scrub(statRS.getString("peleavereason"));
			
			if(pesempstatusS.equals("T")){						
				if(leavereasonS.equals("03")){
					empstatusS = "21";
				}else if(leavereasonS.equals("09") || leavereasonS.equals("10") || leavereasonS.equals("11")){
					empstatusS = "14";
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return empstatusS;
	}//getEmpStatus
	
	
	/**
	 * Get the job code from the object and function codes.  
	 * 
	 * @param objectcodeS Object Code
	 * @param functcodeS  Function Code
	 * @param schtypeS String of school type (el, se, ms, hs)
	 * @return String value for the JOBCODE:
	 */
	private String getJobCode(String objectcodeS, String functcodeS, String schtypeS){

		// The object and function codes are joined with no separator and compared against fixed
		// seven-character keys. Only the joined text matters, and any key not listed gives "". For
		// "1112410" the school type decides the code, and an empty or unlisted type also gives "".
		String jobcodeS = "";
		try{
			String objfunctS = objectcodeS + functcodeS;
			if(objfunctS.equals("1112321")){
				jobcodeS = "0101";
				
			}else if(objfunctS.equals("1112324")){  
				jobcodeS = "0103";
				
			}else if(objfunctS.equals("1112840") || objfunctS.equals("1112841")){
				jobcodeS = "0106";
			}else if(objfunctS.equals("1112230")){
				jobcodeS = "0107";
			} else if(objfunctS.equals("1112823")){
				jobcodeS = "0108";
			} else if(objfunctS.equals("1112410")){
				if (schtypeS.equals("el")){
					jobcodeS = "0109";
				}else if (schtypeS.equals("se")){
					jobcodeS = "0110";
				}else if (schtypeS.equals("hs")){
					jobcodeS = "0111";	
				}else if (schtypeS.equals("ms")){
					jobcodeS = "0112";
				}	
			} else if(objfunctS.equals("1111420")){
				jobcodeS = "0115";
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return jobcodeS;		
	}
	
	
	/**
	 * return a hashmap of the schooolno and highest grade taught in that school
	 * 
	 * @param dlink PCLDataLink
	 * @param yearS current system contract yr
	 * @param districtS current district
	 * @return HashMap 
	 */
	private HashMap getschHighestGrade(PCLDataLink dlink,String yearS,String districtS){
		
		// The grade flags are checked from pre-K up to grade 12, and each "Y" overwrites the last,
		// so the value kept is the highest offered grade. The pre-K and special-education flags
		// give "-1", and a school with no flags gives "". For example, a school flagged Y for
		// grades 0 to 5 maps to "05".
		HashMap highestgdS = new HashMap();
		
		try{
			
			String sql = "select spschool, spgrpk, spgrpkse, spgrpkinf, spgrse, spgr0, spgr1, spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12 from sponsor where spyear=? and spdistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(sql);
			sPS.setString(1, yearS);
			sPS.setString(2, districtS);
			ResultSet rs = sPS.executeQuery();

			while (rs.next()){
				String grades="";
				if (StringUtil.scrub(rs.getString("spgrpk")).equals("Y")){
					grades = "-1";
				}
				if (StringUtil.scrub(rs.getString("spgrpkse")).equals("Y")){
					grades = "-1";
				}
				if (StringUtil.scrub(rs.getString("spgrpkinf")).equals("Y")){
					grades = "-1";
				}
				if (StringUtil.scrub(rs.getString("spgrse")).equals("Y")){
					grades = "-1";
				}
				if (StringUtil.scrub(rs.getString("spgr0")).equals("Y")) {
					grades = "00";
				}
				if (StringUtil.scrub(rs.getString("spgr1")).equals("Y")) {
					grades = "01";
				}				
				if (StringUtil.scrub(rs.getString("spgr2")).equals("Y")) {
					grades = "02";
				}				
				if (StringUtil.scrub(rs.getString("spgr3")).equals("Y")) {
					grades = "03";
				}				
				if (StringUtil.scrub(rs.getString("spgr4")).equals("Y")) {
					grades = "04";
				}		
				if (StringUtil.scrub(rs.getString("spgr5")).equals("Y")) {
					grades = "05";
				}				
				if (StringUtil.scrub(rs.getString("spgr6")).equals("Y")) {
					grades = "06";
				}
				if (StringUtil.scrub(rs.getString("spgr7")).equals("Y")) {
					grades = "07";
				}		
				if (StringUtil.scrub(rs.getString("spgr8")).equals("Y")) {
					grades = "08";
				}
				if (StringUtil.scrub(rs.getString("spgr9")).equals("Y")) {
					grades = "09";
				}
				if (StringUtil.scrub(rs.getString("spgr10")).equals("Y")) {
					grades = "10";
				}
				if (StringUtil.scrub(rs.getString("spgr11")).equals("Y")) {
					grades = "11";
				}
				if (StringUtil.scrub(rs.getString("spgr12")).equals("Y")) {
					grades = "12";
				}
				String school = StringUtil.scrub(rs.getString("spschool"));
				highestgdS.put(school,grades);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return highestgdS;
	}//getschHighestGrade

	
	/**
	 * return the school type
	 * @param schoolshighgdHM HashMap containing the school number with high grade built in getschHighestGrade
	 * @param schnumS Current schnum
	 * 
	 * @return String type of school (el - elementary, ms - middle, hs - high)
	 */
	private String getSchoolType(HashMap schoolshighgdHM,String schnumS){
			
		// The code is parsed as an integer: above 8 gives "hs", above 5 gives "ms", and anything
		// else, including "-1", gives "el". For example, "08" gives "ms" and "09" gives "hs". A
		// missing school, an empty code or a non-number gives "".
		String schtypeS = "";
		try{
			
			if(schoolshighgdHM.containsKey(schnumS)){
				String highgdS = StringUtil.scrub((String)schoolshighgdHM.get(schnumS));
				if(!highgdS.equals("")){
					if(Integer.parseInt(highgdS) > 8){
						schtypeS = "hs";
					} else if (Integer.parseInt(highgdS) > 5){
						schtypeS = "ms";
					} else {
						schtypeS = "el";
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return schtypeS;
	}//getSchoolType
	
	//map the district number to its name
	private String getDistNumber(String distnumS){  
		
		// Only district "050" maps to a name; every other input returns "".
		if (distnumS.equals("050")){
			return "stmartin";
		}
		return "";
	}
}

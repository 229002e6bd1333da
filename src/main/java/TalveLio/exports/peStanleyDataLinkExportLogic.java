/*
 * Builds a fixed-width text export of student records for one district and school year and writes
 * it to a file. buildExportEdulogRecords reads students from stu0001 and cleans each value. It
 * splits each address with AddressRipper, looks up school names through getSchNamesHM and
 * special-education data through isSped and getSpedServDateAndExceptionality. Each value is padded
 * or cut by fixExportElemLengthAndChars to the widths in getDataLengths, and the rows are handed
 * to exportData. exportData concatenates each row's fields with no delimiters and writes
 * CRLF-terminated lines. The special-education query result is cached on the instance, so it is
 * read once and reused for every student.
 */
package TalveLio.exports;

import TalveLio.misc.AddressRipper;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class peStanleyDataLinkExportLogic {
	
	/**
	 * Database helper used for every query in this class; when the caller passes null, the
	 * constructor builds one from the connection.
	 */
	PCLDataLink pcldlink = null;
	Connection con = null;
	boolean activeOnlyBool = true;
	
	/**
	 * Cache for the special-education query: spedReadBool becomes true after the first successful
	 * read, and spedRS is then rescanned from its first row for each student.
	 */
	boolean spedReadBool = false;
	ResultSet spedRS = null;
	
	/**
	 * When non-empty, this replaces the computed output file name in exportData; set on each call
	 * to the three-argument build method.
	 */
	String testFile = "";
	
	/**
	 * Only students whose stdistrict equals this value are selected by the main query.
	 */
	String district = "";
	
	/**
	 * Stores the district, connection and active-only flag; if creating the helper fails, the
	 * exception is printed and construction still completes.
	 */
	public peStanleyDataLinkExportLogic(PCLDataLink pcdlink, Connection conn, boolean activeOnlyB, 
											String rdistrict) throws Exception {
		district = rdistrict;
		pcldlink = pcdlink;
		con = conn;
		activeOnlyBool = activeOnlyB;
		try{			
			if(pcldlink==null)
				pcldlink = new PCLDataLink(con);
		}catch(Exception setdl){
			setdl.printStackTrace();
		}
		System.out.println();
		System.out.println("IN peStanleyDataLinkExportLogic - version is:  06.28.11.1");
		System.out.println();
	}//eof constructor
	
	/**
	 * Delegates with an empty file name, so exportData writes to the configured directory rather
	 * than a test file.
	 */
	public void buildExportEdulogRecords(String yearS, boolean activeOnlyBool) throws Exception {
		buildExportEdulogRecords(yearS, activeOnlyBool, "");
	}//eof buildExportEdulogRecords 
	/**
	 * Reads the students, builds one 27-field row per student in the same order as headV, and
	 * passes all rows to exportData once the result set is exhausted; nothing is written when no
	 * students match.
	 */
	public void buildExportEdulogRecords(String yearS, boolean activeOnlyBool, String rfilename) throws Exception {
		testFile = rfilename; //set for testing purposes
		// headV lists the 27 column names; exportData only counts them to size its line buffer,
		// and no header line is written to the file.
		Vector headV = new Vector(1,1);	Vector dataV = new Vector(1,1); //temp vectors - just the headers we need

		headV.addElement("id");
		headV.addElement("lastname");
		headV.addElement("firstname");
		headV.addElement("middleinitial");
		headV.addElement("gender");
		headV.addElement("ethnic");
		headV.addElement("grade");
		headV.addElement("birthdate");
		headV.addElement("schoolnumber");
		headV.addElement("morningbusnumber");
		headV.addElement("housenumber");
		headV.addElement("street direction");
		headV.addElement("streetname");
		headV.addElement("aptnumber");
		headV.addElement("city");
		headV.addElement("zip");
		headV.addElement("homephone");
		headV.addElement("emergencyphone");
		headV.addElement("specedgrade");
		headV.addElement("specedcode");
		headV.addElement("speceddate");
		headV.addElement("parentguardianname");
		headV.addElement("schoolname");
		headV.addElement("race");
		headV.addElement("exceptionality");
		headV.addElement("studentstatus");
		headV.addElement("schlunch");				
		// A null year becomes empty and surrounding spaces are removed before it is bound as the
		// first query parameter.
		if(yearS==null) yearS="";yearS=yearS.trim();
		
		// Blank district and school filters load every sponsor school for the year, keyed by
		// zero-padded district plus school, so each student can be matched with a single map
		// lookup.
		HashMap schnamesHM = getSchNamesHM(yearS,"","");
		
		String selS = "select stsidno,stlname,stfname,stmidname,stgender,stethnic,stsuffix," +
				"stgrade,stbirthdate,stlunch,"+
				"stdistrict,stschool,stmorningbus," +
				"staddress1,staddress2,stcity,stzip,"+
				"sthphone,sthphone1,steworkph,steworkph1," +
				"stglname,stgfname,stgmidname,stmlname,stmfname,stmmidname,stflname,stffname,stfmidname," +
				"stehomeph,stehomeph1," +
				"staddress1911,staddress2911,stcity911,stzip911,stzip4911,stecode from stu0001 " +
				"where styear=? and stdistrict = ? "; //district
		
		// The active-only filter keeps students whose entry date is unset or not in the future and
		// whose leave date is unset or still in the future.
		if(activeOnlyBool)
			selS+="and (stedate is null or stedate <= current_date) and (stldate is null or stldate > current_date) ";
		
		selS+="order by stdistrict, stedate";
		PreparedStatement sPS = pcldlink.prepareStatement(selS,false); 
		sPS.setString(1,yearS);
		sPS.setString(2,district);
		ResultSet stuRS = sPS.executeQuery(); 
		// The first() call positions on the first row; an empty result skips the whole loop and
		// exportData, so no file is created.
		if(stuRS != null && stuRS.first()) {
			StringUtil testsu = new StringUtil();
			isSped mySped = new isSped((new java.util.Date()),con);
			// Field widths keyed by the short names passed as the second argument to
			// fixExportElemLengthAndChars below.
			HashMap elemlenHM = getDataLengths();
			
				//temp strings going into vec
			String idS = "",lnameS = "",fnameS = "",midnameS = "",genderS="",ethnicS = "",gdS = "", bdateS = "",
					schS = "",mornbusS = "",addr1S = "",citystateS = "",zipS = "",hArea="",hphoneS="",eworkphoneareaS="",eworkphoneS="",
					parglnameS="",pargfnameS="",pargmidnameS="",ehomephoneareaS="",ehomephoneS="",ecodeS="", 
					housenumS="",streetdirectionS="",streetnameS="",districtS="",stuaptS="",stucityS="",
					stuzipS="",emergencyphoneS="",pargnameS="",oldschnumS="",locidS="",schnameS="",
					streetsufxS="";
				//studinfo temp hashmap
			HashMap addrHM = new HashMap();
				//specedinfo
			String spedgdS = "",speddateS = "",exceptS = "",exceptdescS = "",
					lunchS ="", 
					suffixS = "", 
						//temp addrinfo
					addr9111S="",city911S="",zip911S="",
					stuaddr2S="", city9111S="";
					
			// Row counter used only for console progress output.
			int count = 0;
			do{
				++count;
			    idS = stuRS.getString("stsidno");
			    lnameS = stuRS.getString("stlname");
			    fnameS = stuRS.getString("stfname");
			    midnameS = stuRS.getString("stmidname");			    
			    suffixS = stuRS.getString("stsuffix"); //append to last name
			    genderS = stuRS.getString("stgender");
			    ethnicS = stuRS.getString("stethnic");
			    gdS = stuRS.getString("stgrade");
			    bdateS = stuRS.getString("stbirthdate");
			    districtS = stuRS.getString("stdistrict");
			    schS = stuRS.getString("stschool");
			    mornbusS = stuRS.getString("stmorningbus");
				addr1S = stuRS.getString("staddress1");
				stuaddr2S = stuRS.getString("staddress2");
				citystateS = stuRS.getString("stcity");						
				zipS = stuRS.getString("stzip");
				
			    hArea = stuRS.getString("sthphone");
			    hphoneS = stuRS.getString("sthphone1");
			    eworkphoneareaS = stuRS.getString("steworkph");
			    eworkphoneS = stuRS.getString("steworkph1");
			    ehomephoneareaS = stuRS.getString("stehomeph");
			    ehomephoneS = stuRS.getString("stehomeph1");
	
			    parglnameS = stuRS.getString("stglname");
			    pargfnameS = stuRS.getString("stgfname");
			    pargmidnameS = stuRS.getString("stgmidname");	
			    
				addr9111S = stuRS.getString("staddress1911");
				city9111S = stuRS.getString("staddress2911");
				city911S = stuRS.getString("stcity911");			
				zip911S= stuRS.getString("stzip911");
			
			    ecodeS = stuRS.getString("stecode");
			    lunchS = stuRS.getString("stlunch");
			    
				// Prints a dot every 100 students and the running count every 1000.
				if(count%100==0) System.out.print(".");
				if(count%1000==0) System.out.println(count);
			    		    				    		    
				//NULL SCRUBBER
				if(lunchS==null) lunchS = "";	lunchS = lunchS.trim();
					// A blank lunch code is exported as LU3.
					if(lunchS.equals("")) lunchS = "LU3";
				if(parglnameS==null) parglnameS = "";	parglnameS = parglnameS.trim();
				if(pargfnameS==null) pargfnameS = "";	pargfnameS = pargfnameS.trim();
				if(pargmidnameS==null) pargmidnameS = "";	pargmidnameS = pargmidnameS.trim();
					// The parent name starts from the guardian's last name; first and middle names
					// are appended below when present.
					pargnameS = parglnameS;
				
				if(ecodeS==null) ecodeS = "";	ecodeS = ecodeS.trim();
				if(idS==null) idS = "";	idS = idS.trim();	
				if(lnameS==null) lnameS = "";	lnameS = lnameS.trim();
					if(suffixS==null) suffixS = "";	suffixS = suffixS.trim();
					
				if(fnameS==null) fnameS = "";	fnameS = fnameS.trim();				
				if(midnameS==null) midnameS = "";	midnameS = midnameS.trim();
				if(genderS==null) genderS = "";	genderS = genderS.trim();
				if(ethnicS==null) ethnicS = "";	ethnicS = ethnicS.trim();
				if(gdS==null) gdS = "";	gdS = gdS.trim();
					// A single-character grade gets a leading zero, for example 5 becomes 05, to
					// fill the two-character grade field.
					if(!gdS.equals("")) {
						if(gdS.length()<2) gdS = "0"+gdS;
					}
				if(bdateS==null) bdateS = "";	bdateS = bdateS.trim();
				if(districtS==null) districtS = "";	districtS = districtS.trim();
				if(schS==null) schS = "";	schS = schS.trim();
				if(mornbusS==null) mornbusS = "";	mornbusS = mornbusS.trim();
				if(addr1S==null) addr1S = "";	addr1S = addr1S.trim();
				if(stuaddr2S==null) stuaddr2S = "";	stuaddr2S = stuaddr2S.trim();
				if(citystateS==null) citystateS = "";	citystateS = citystateS.trim();
				if(zipS==null) zipS = "";	zipS = zipS.trim();
					
				if(addr9111S==null) addr9111S = "";	addr9111S = addr9111S.trim();
				if(city9111S==null) city9111S = "";	city9111S = city9111S.trim();
				if(city911S==null) city911S = "";	city911S = city911S.trim();
				if(zip911S==null) zip911S = "";	zip911S= zip911S.trim();	
						
					// District and school are left-padded with zeros to three characters, for
					// example 9 and 12 become 009 and 012, so they match the keys built in
					// getSchNamesHM.
					if(!districtS.equals(""))
						if(districtS.length()<3)
							while(districtS.length()<3)
								districtS="0"+districtS;			
				if(schS==null) schS = "";	schS = schS.trim();
					if(!schS.equals(""))
						if(schS.length()<3)
							while(schS.length()<3)
								schS="0"+schS;
												
				if(hArea==null) hArea = "";	hArea = hArea.trim();
				if(hphoneS==null) hphoneS = "";	hphoneS = hphoneS.trim();
				if(eworkphoneareaS==null) eworkphoneareaS = "";	eworkphoneareaS = eworkphoneareaS.trim();
				if(eworkphoneS==null) eworkphoneS = "";	eworkphoneS = eworkphoneS.trim();
				if(ehomephoneareaS==null) ehomephoneareaS = "";	ehomephoneareaS = ehomephoneareaS.trim();
				if(ehomephoneS==null) ehomephoneS = "";	ehomephoneS = ehomephoneS.trim();
				
				// Area code and number are joined and stripped of parentheses and hyphens, so
				// (123) and 456-7890 give 1234567890.
				hphoneS = formatPhone(hArea,hphoneS);
				emergencyphoneS = formatPhone(eworkphoneareaS,eworkphoneS);
					if(hphoneS==null) hphoneS = "";	hphoneS = hphoneS.trim();
					if(emergencyphoneS==null) emergencyphoneS = "";	emergencyphoneS = emergencyphoneS.trim();
				// The emergency phone uses the emergency work phone and falls back to the
				// emergency home phone when the work phone is blank.
				if(emergencyphoneS.equals(""))
					emergencyphoneS = formatPhone(ehomephoneareaS,ehomephoneS);		
	
				// For example, guardian DOE with first name JANE and a blank middle name gives DOE
				// JANE. If all three guardian parts are blank, the mother's and then the father's
				// names are tried in the same way.
				if(!pargfnameS.equals(""))
					pargnameS+=(" "+pargfnameS);
				if(!pargmidnameS.equals(""))
					pargnameS+=(" "+pargmidnameS);
				
				if(pargnameS.equals("")){ //fall back to mother's name
					String glnameS = stuRS.getString("stmlname");
					String gfnameS = stuRS.getString("stmfname");
					String gmidnameS = stuRS.getString("stmmidname");							
					if(glnameS==null) glnameS = "";	glnameS = glnameS.trim();
					if(gfnameS==null) gfnameS = "";	gfnameS = gfnameS.trim();
					if(gmidnameS==null) gmidnameS = "";	gmidnameS = gmidnameS.trim();					

					pargnameS = glnameS;
					
					if(!gfnameS.equals(""))
						pargnameS+=(" "+gfnameS);
					
					if(!gmidnameS.equals(""))
						pargnameS+=(" "+gmidnameS);
				}
				if(pargnameS.equals("")){ //fall back to father's name
					String glnameS = stuRS.getString("stflname");
					String gfnameS = stuRS.getString("stffname");
					String gmidnameS = stuRS.getString("stfmidname");							
					if(glnameS==null) glnameS = "";	glnameS = glnameS.trim();
					if(gfnameS==null) gfnameS = "";	gfnameS = gfnameS.trim();
					if(gmidnameS==null) gmidnameS = "";	gmidnameS = gmidnameS.trim();					

					pargnameS = glnameS;
					
					if(!gfnameS.equals(""))
						pargnameS+=(" "+gfnameS);
					
					if(!gmidnameS.equals(""))
						pargnameS+=(" "+gmidnameS);
				}
				
				if(midnameS==null) midnameS = "";	midnameS = midnameS.trim();
					// Names longer than one character are passed to StringUtil.truncate with
					// length 1. The mnameinitial width of 1 would also cut the value during
					// padding.
					if(!midnameS.equals("")) //single init
						if(midnameS.length()>1)
							midnameS = StringUtil.truncate(midnameS,1);
						
				//===============
				housenumS = ""; streetdirectionS = ""; streetnameS = ""; stuaptS = "";
				// The 911 address is preferred. When staddress1911 is blank, both address lines,
				// city and zip all switch to the mailing fields, so address parts never mix
				// between the two sources.
				stucityS = city911S; stuzipS = zip911S;
				streetsufxS="";
				String uaddr1S = addr9111S; String uaddr2S = city9111S;
				if(addr9111S.equals("")){
					uaddr1S = addr1S; uaddr2S = stuaddr2S;
					stucityS = citystateS; stuzipS = zipS;
				}
				try{
					// The ripper's map supplies apartment, house number, direction, full street
					// name and suffix under the keys read below; any exception here leaves those
					// parts blank.
					AddressRipper AdRip = new AddressRipper(uaddr1S,uaddr2S); //RIP UP THE ADDRESS
					addrHM = AdRip.getAddressHashMap();
					if(addrHM != null && !addrHM.isEmpty()){ //GET ELEMENTS
						if(addrHM.containsKey("LOT-APT-FULL")) stuaptS = addrHM.get("LOT-APT-FULL").toString();
						if(addrHM.containsKey("HOUSE-NO")) housenumS=addrHM.get("HOUSE-NO").toString();
						if(addrHM.containsKey("ST-DIR")) streetdirectionS = addrHM.get("ST-DIR").toString();
						if(addrHM.containsKey("ST-FULL-NAME")) streetnameS = addrHM.get("ST-FULL-NAME").toString();
						if(addrHM.containsKey("ALPH-SUFX")) streetsufxS = addrHM.get("ALPH-SUFX").toString();
						
							//finish with scrubbers
						if(streetnameS==null) streetnameS = "";	streetnameS = streetnameS.trim();						
						if(housenumS==null) housenumS = "";	housenumS = housenumS.trim();						
						if(streetdirectionS==null) streetdirectionS = "";	streetdirectionS = streetdirectionS.trim();
						// When a direction was found but the address line does not begin with it
						// once the house number is removed, the whole remainder becomes the street
						// name and the direction is cleared. For example, 45 MAIN ST N with
						// direction N gives MAIN ST N and no direction.
						if(!streetdirectionS.equals("")){
							try{ //if east 13TH street, etc, etc
								String tmpaddrS = uaddr1S; //may get modified
								tmpaddrS = tmpaddrS.trim();
								if(!housenumS.equals(""))
									if(tmpaddrS.contains(housenumS)){ //if has housenum
										// String.replace removes every occurrence of the house
										// number text, not only the leading one.
										tmpaddrS = tmpaddrS.replace(housenumS,"");
										tmpaddrS = tmpaddrS.trim();
									}
								if(!tmpaddrS.startsWith(streetdirectionS)){ //if does not start with direction
									streetnameS = tmpaddrS;
									streetdirectionS = "";
								}
								tmpaddrS = null;
							}catch(Exception shnum){shnum.printStackTrace();}
						}//if has direction
						// With no street name, the full apartment or lot text from the ripper is
						// used as the street name.
						if(streetnameS.equals("")){//BUT NO STNAME

							try{
								if(addrHM.containsKey("LOT-APT-FULL"))
									streetnameS = addrHM.get("LOT-APT-FULL").toString();
							}catch(Exception getapt){getapt.printStackTrace();}
						}//if no stname
						else{ //has street name
							try{	//rebuild from address tokens, skipping number and direction
								String newstnameS = "";
									// Tokens equal to the house number or direction are dropped.
									// For example, 45 N MAIN ST APT 3 becomes MAIN ST APT 3, and
									// the cleanup below then cuts it to MAIN ST.
									StringTokenizer aToken = new StringTokenizer(uaddr1S," ",false);
									while (aToken.hasMoreTokens()) {
										String token = aToken.nextToken();
										token = token.trim();
										if(!token.equals(housenumS))
											if(!token.equals(streetdirectionS)){
												if(!newstnameS.equals(""))
													newstnameS+=" "+token;
												else //firsttoken
													newstnameS = token;											
											}//not dir
									}//while toks
								streetnameS = newstnameS;
							}catch(Exception baddr){baddr.printStackTrace();}
						}//eof else has stname
					}//if addrHM has entries
					AdRip = null; addrHM = null; //clear some
				}catch(Exception getaddr){getaddr.printStackTrace();}
				//===============
								
				if(housenumS==null) housenumS = "";	housenumS = housenumS.trim();
				if(streetdirectionS==null) streetdirectionS = "";	streetdirectionS = streetdirectionS.trim();
				if(streetnameS==null) streetnameS = "";	streetnameS = streetnameS.trim();
				if(stuaptS==null) stuaptS = "";	stuaptS = stuaptS.trim();
				if(stucityS==null) stucityS = "";	stucityS = stucityS.trim();
				if(stuzipS==null) stuzipS = "";	stuzipS = stuzipS.trim();
					// Cleanup of the street name: 1/2 is removed, dots and commas become spaces,
					// and the text from # or from " APT" / " LOT" onward is dropped.
					if(!streetnameS.equals("")){ //strip halves, punctuation, unit numbers
						if(streetnameS.contains("1/2")) streetnameS = streetnameS.replace("1/2","");
							else if(streetnameS.contains("1/ 2")) streetnameS = streetnameS.replace("1/ 2","");
						streetnameS = streetnameS.trim();
						try{ if(streetnameS.contains("."))
							do streetnameS = streetnameS.replace("."," ");
							while(streetnameS.contains("."));
						}catch(Exception remopd){remopd.printStackTrace();}
						try{ if(streetnameS.contains(","))
							do streetnameS = streetnameS.replace(","," ");
							while(streetnameS.contains(","));
						}catch(Exception remopd){remopd.printStackTrace();}
						try{ //remove pound and stuff after
							if(streetnameS.contains("#"))
								streetnameS = streetnameS.substring(0,streetnameS.indexOf("#"));
						}catch(Exception remopd){remopd.printStackTrace();}
						try{ //remove apt and stuff after
							if(streetnameS.contains(" APT"))
								streetnameS = streetnameS.substring(0,streetnameS.indexOf(" APT"));
							else if(streetnameS.contains(" LOT"))
								streetnameS = streetnameS.substring(0,streetnameS.indexOf(" LOT"));
						}catch(Exception remopd){remopd.printStackTrace();}						
					}
					
					locidS = ""; schnameS = "";
					try{
						// The key is the padded district plus school. The stored vector holds the
						// local id at position 0 and the school name at position 1; no match
						// leaves both blank.
						if(schnamesHM.containsKey(districtS+schS)){
							Vector tV = (Vector) schnamesHM.get(districtS+schS);
							locidS = tV.elementAt(0).toString();
							schnameS = tV.elementAt(1).toString();		
							tV=null;
							if(locidS==null) locidS = "";	locidS = locidS.trim();
							if(schnameS==null) schnameS = "";	schnameS = schnameS.trim();
						}//has district
					}catch(Exception ginfo){ginfo.printStackTrace();}
							
				if(ethnicS.equals("5")) ethnicS = "3"; //5 is reported as asian
				String ethnicdescS = "WHITE"; //default case is white
				// Codes 1 to 4 map to race descriptions, and any other code, including blank, is
				// exported as WHITE. The numeric code itself is also exported in the ethnic field.
				if(ethnicS.equals("1")) ethnicdescS = "BLACK";			
				else if(ethnicS.equals("2")) ethnicdescS = "HISP";
				else if(ethnicS.equals("3")) ethnicdescS = "ASIAN";
				else if(ethnicS.equals("4")) ethnicdescS = "AM IN";

				// A ten-character date such as 2003-09-15 becomes 091503; any other length becomes
				// blank.
				bdateS = formatBDate(bdateS);
				spedgdS = ""; speddateS = ""; exceptS = ""; exceptdescS = "";
				try{
					try{
						// Grade and service data are looked up only for students isSped reports as
						// special education; others keep blank special-education fields.
						if(mySped != null && mySped.isSpedStudent(idS)){ //chk sped state
							spedgdS = mySped.getSpedStudentGrade(idS);
							PamsData dateExceptPD = getSpedServDateAndExceptionality(idS, schS);
							if(dateExceptPD!=null){
									// Position 0 of the returned rows is the service start date
									// and position 1 is the two-character exceptionality code,
									// matching the order getSpedServDateAndExceptionality adds
									// them.
									speddateS =dateExceptPD.get_ROWS().elementAt(0).toString();
									exceptS =dateExceptPD.get_ROWS().elementAt(1).toString();
							}//has sped row
						}//isspedstu
						if(spedgdS==null) spedgdS = "";	spedgdS = spedgdS.trim();
							// As with the regular grade, a one-character special-education grade
							// gets a leading zero.
							if(!spedgdS.equals(""))
								if(spedgdS.length()<2)
									spedgdS="0"+spedgdS;					
					}catch(Exception spedgd){spedgd.printStackTrace();}
					// The description is derived from exceptS even when the student is not special
					// education; a blank code gives a blank description.
					exceptdescS = convertCodeToDesc(exceptS);
					if(exceptdescS==null) exceptdescS = "";	exceptdescS = exceptdescS.trim();
				}catch(Exception getsped){getsped.printStackTrace();}
				
				if(spedgdS==null) spedgdS = "";	spedgdS = spedgdS.trim();
				if(speddateS==null) speddateS = "";	speddateS = speddateS.trim();
				if(exceptS==null) exceptS = "";	exceptS = exceptS.trim();
				
				// The service date is reordered as year, month, day, so 2003-09-15 becomes 030915.
				speddateS = formatSpedDate(speddateS);
				oldschnumS = schS;
				if(districtS.equals("009")){ //district 009 exports the local school id
					try{
						if(!locidS.equals(""))
							oldschnumS = locidS;						
					}catch(Exception getosch){getosch.printStackTrace();}
					// The local school id is zero-padded to three characters like the school
					// number it replaces.
					if(!oldschnumS.equals(""))
						if(oldschnumS.length()<3)
							while(oldschnumS.length()<3)
								oldschnumS="0"+oldschnumS;
				}//if district 009
				
				// A suffix is appended after a space, so SMITH with JR becomes SMITH JR before
				// being cut to the 16-character last-name width.
				if(!suffixS.equals("")){
					lnameS = lnameS+" "+suffixS;
					lnameS = lnameS.trim();
				}

				// Fields are added in the same order as headV. Every key used here exists in
				// getDataLengths, so each line is exactly 255 characters wide.
				Vector tV = new Vector(1,1);
				tV.addElement(fixExportElemLengthAndChars(idS,"id",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(lnameS,"lname",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(fnameS,"fname",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(midnameS,"mnameinitial",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(genderS,"gender",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(ethnicS,"ethnic",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(gdS,"grade",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(bdateS,"birthdate",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(oldschnumS,"school",elemlenHM));				
				tV.addElement(fixExportElemLengthAndChars(mornbusS,"bus",elemlenHM));				
				tV.addElement(fixExportElemLengthAndChars(housenumS,"housenumber",elemlenHM));				
				tV.addElement(fixExportElemLengthAndChars(streetdirectionS,"streetdirection",elemlenHM));				
				tV.addElement(fixExportElemLengthAndChars(streetnameS,"streetname",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(stuaptS,"apt",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(stucityS,"city",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(stuzipS,"zip",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(hphoneS,"hphone",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(emergencyphoneS,"ephone",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(spedgdS,"specgrade",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(exceptS,"speccode",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(speddateS,"specdate",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(pargnameS,"parentguard",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(schnameS,"schoolname",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(ethnicdescS,"race",elemlenHM));
				/*  AM IN, BLACK, HISP, ASIAN, WHITE */
				tV.addElement(fixExportElemLengthAndChars(exceptdescS,"exceptionality",elemlenHM));
				// An enrollment code of A1 or A2 is exported as CHOICE10, and every other code as
				// ACTIVE.
				if(ecodeS.equals("A1")||ecodeS.equals("A2"))
					tV.addElement(fixExportElemLengthAndChars("CHOICE10","stustatus",elemlenHM));
				else
					tV.addElement(fixExportElemLengthAndChars("ACTIVE","stustatus",elemlenHM));
				tV.addElement(fixExportElemLengthAndChars(lunchS,"schlunch",elemlenHM));				

				/* fill big table */
				dataV.add((Vector)tV.clone());tV = null;
				
			}while (stuRS.next());	
				// Prints the final student count after the dots and periodic counts.
				System.out.println(count);
		///load
		exportData(dataV,headV);
		}//if has records
	}//eof buildExportEdulogRecords

	/**
	 * Writes each row vector as one line of its values concatenated without separators. The header
	 * vector only sizes the buffer. An empty or null data vector writes nothing.
	 */
	public void exportData(Vector edataV, Vector inheadV) throws Exception {
		if(edataV == null)
		    edataV = new Vector(1,1);
	    if(edataV.size() > 0){

		//STEP TWO: CREATE OUTPUT FILE AND HEADER
	    	
	    	String exporttopathS = "/usr/local/java/edulog.txt"; //file holding the output directory
	    	String exportpathS = "";
		    // The output directory is the first line of a configuration file; when that read fails
		    // or yields a blank line, exportData writes to /tmp/.
		    try{ //read in the output directory
		    	FileReader tfr = new FileReader(exporttopathS);
			    BufferedReader tbr = new BufferedReader(tfr); 
			    exportpathS = tbr.readLine();
			    tbr=null; tfr=null;
		    }catch(Exception readexportpatherr){
		    	readexportpatherr.printStackTrace();
		    	System.out.println("path to read in output path (exporttopathS) is:  "+exporttopathS);
		    	exporttopathS = "/tmp/"; //use tmp then
		    }//tried reading in destination
		    if(exportpathS==null) exportpathS="";	exportpathS = exportpathS.trim();
		    if(exportpathS.equals("")) //if unable to read, use tmp
		    	exportpathS = "/tmp/";
	    	
    		String fileName = exportpathS;
    		if(!fileName.endsWith("/"))
    			fileName += "/";
    		
    		fileName+="edulog.txt";
    		
    		if(fileName== null) fileName = "";			fileName = fileName.trim();
    		
    			// A test file name from buildExportEdulogRecords replaces the whole computed path,
    			// including the directory.
    			if(!testFile.equals(""))
    				fileName = testFile; //set for test purposes

		    // Constructing the FileWriter opens or truncates the file first, so createNewFile and
		    // isFile then act on a file that already exists.
		    FileWriter myFile = new FileWriter(fileName);
		    File outPut = new File(fileName);
		    outPut.createNewFile();
		    if(outPut.isFile()){
		    	PrintWriter pw;
		    	int ttllenI=0;
		    	try {
		      	  pw = new PrintWriter(myFile);
				}catch(Exception printWREx){
				    System.out.println("**************************************************");
				    System.out.println("UNABLE TO EXPORT THE STANLEY DATA, UNABLE TO WRITE TO OUTPUTFILE");
				    System.out.println("FILENAME WAS:  "+fileName);
				    System.out.println("**************************************************");
				    return;	
				}
						//Totalize header
					for(int col=0;col<inheadV.size();col++)
						++ttllenI; //count it
					// The capacity is the header count plus two for CR and LF; the buffer grows as
					// values are appended.
					++ttllenI; //and cr & lf
					++ttllenI;						
	    
						//DATA ROWS
					for(int eI=0;eI<edataV.size();eI++){
						Vector tV = (Vector) edataV.elementAt(eI);
						if(tV==null) tV = new Vector(1,1); //make sure tv
						if(tV.size()>0){
							StringBuffer outS = new StringBuffer(ttllenI);
							String valS = "";
							for(int tI=0;tI<tV.size();tI++){ //each row
							    valS = tV.elementAt(tI).toString();
							    	if(valS==null) valS= "";
							    outS.append(valS);
							   }
							// Each record ends with CR LF regardless of platform.
							outS.append("\r\n"); //end line
							pw.print(outS); outS = null; //per line
						}//if tV has row
					}//for edata loop

				  // The PrintWriter is flushed and closed before the underlying FileWriter; a
				  // failure in either close is printed and the success message still follows.
				  try{
						pw.flush();pw.close(); pw = null; //flush buf etc	
				  }catch(Exception closeoldpw){
					  System.out.println("in method 'exportData()', exception closeoldpw is:  "+closeoldpw.toString());
					  closeoldpw.printStackTrace();
				  }
				  try{myFile.close(); myFile = null;}catch(Exception closeoldmyFile){closeoldmyFile.printStackTrace();System.out.println("in method 'exportData()', exception closeoldmyFile is:  "+closeoldmyFile.toString());}
				 outPut = null;
				System.out.println("***********************************************************");
				System.out.println("SUCCESSFULY CREATED STANLEY OUTPUT FILE WITH FOLLOWING NAME:");
				System.out.println("FILENAME WAS:  "+fileName);
				System.out.println("***********************************************************");
				fileName = null;
			}//eof if FILE EXISTS
		    else{
		    	  System.out.println("**************************************************");
				  System.out.println("UNABLE TO EXPORT THE STANLEY DATA, UNABLE TO CREATE OUTPUTFILE");
				  System.out.println("FILENAME WAS:  "+fileName);
				  System.out.println("**************************************************");
				  return;
		    }
	    }//eof if edataV size > 0;
	}//eof exportData

	
	/**
	 * Maps an exceptionality code to a short description; codes that match no branch, and blank
	 * input, give an empty string.
	 */
	public String convertCodeToDesc(String excodeS)throws Exception{
		if(excodeS==null) excodeS = "";	excodeS = excodeS.trim();
		if(excodeS.equals("")) return "";
		else if(excodeS.length()<2) excodeS="0"+excodeS;
			// A single-digit code is zero-padded first, so 5 becomes 05 and maps to EMOT DIST.
			// Codes 32, 33 and 34 all map to TALENTED.
			if(excodeS.equals("01")) return "AUTISM";
			else if(excodeS.equals("03")) return "DEAF";
			else if(excodeS.equals("07")) return "DEV DELAY";
			else if(excodeS.equals("11")) return "DISAB";
			else if(excodeS.equals("05")) return "EMOT DIST";			
			else if(excodeS.equals("27")) return "GIFTED";
			else if(excodeS.equals("08")) return "HARD HEARING";
			else if(excodeS.equals("11")) return "LEARN DISAB";
			else if(excodeS.equals("12")) return "MD MILD";			
			else if(excodeS.equals("13")) return "MD MODERATE";
			else if(excodeS.equals("14")) return "MD SEVERE";
			else if(excodeS.equals("16")) return "MULT DISAB";
			else if(excodeS.equals("24")) return "NO EXCEPT";			
			else if(excodeS.equals("18")) return "ORTH IMPAIR";
			else if(excodeS.equals("19")) return "OTH HEALTH";
			else if(excodeS.equals("28")) return "SP/LANG IMP";
			else if(excodeS.equals("32")||excodeS.equals("33")||excodeS.equals("34")) return "TALENTED";
			else if(excodeS.equals("25")) return "TRAUM BRAIN";					
			else if(excodeS.equals("99")) return "UNABLE COMP";
			else if(excodeS.equals("02")) return "VI BLIND";
			else if(excodeS.equals("20")) return "VI PART SEE";
			else return "";
	}//eof convertCodeToDesc
			
									
	/**
	 * Returns a PamsData whose data vector holds the service start date and the exceptionality
	 * code for the first matching special-education row. It returns empty vectors when the ids are
	 * blank, nothing matches, or the query failed.
	 */
	public PamsData getSpedServDateAndExceptionality(String sidnoS, String schoolS) 
																throws Exception{
		String servdateS = "";
		if(sidnoS==null) sidnoS = "";	sidnoS = sidnoS.trim();
		if(schoolS==null) schoolS = "";	schoolS = schoolS.trim();
		// Blank student id or school returns empty header and data vectors without querying.
		if(sidnoS.equals("")||schoolS.equals(""))
			return new PamsData (new Vector(1,1), new Vector(1,1));		
		Vector headV = new Vector(1,1); headV.addElement("startdate"); headV.addElement("except");
		Vector dataV = new Vector(1,1);
		try{
			// The query runs only on the first call per instance. If it fails, spedReadBool stays
			// false and the next call tries again.
			if(!spedReadBool){
				try{
					// Joins each special-education record to its services, limited to the CURRENT
					// database. Rows are sorted by state id and then by reference number, newest
					// first.
					String sidquery="select specialed.sestateidnum, specialed.sesidno, specialed.seprimexceptcode,"+
											"specialed.seextendedprimeexcept, specialedservices.seservicecode,"+
											"specialed.seservstartdate,specialed.sesupservstartdate1,"+
											"specialed.sesupservstartdate2,specialed.sesupservstartdate3,"+
											"specialed.sesupservstartdate4,specialed.sesupservstartdate5,"+
											"specialed.sesupservstartdate6, specialed.seschool from specialed,"+
											"specialedservices where sedatabase='CURRENT' and "+ 
											"specialed.sestateidnum = specialedservices.sestateidnum order by "+
											"specialed.sestateidnum, specialed.serefernum desc";
					System.out.println(sidquery);
					
					spedRS = pcldlink.executeQuery(sidquery,false);
					spedReadBool = true; //do only once					
				}catch(Exception readiepqueryerr){
					readiepqueryerr.printStackTrace();
					System.out.println("in peStanleyDataLinkExportLogic.java, method 'getSpedServDateAndExceptionality', was trying to read special education records.");
				}//tried reading in spedRS

			}//if need to read in spedRS
			String servicecodeS = "", primeexceptS = "", stusidnoS = "",
					servdate1S="",servdate2S="",servdate3S="",servdate4S="",servdate5S="",servdate6S="";
			String lastsidnoS = "zz";
			// Each call scans the cached rows from the start, comparing sesidno with the requested
			// student id.
			if(spedRS!=null && spedRS.first()) 
				do{
					stusidnoS = spedRS.getString("sesidno");
					if(stusidnoS==null) stusidnoS = "";	stusidnoS = stusidnoS.trim();
					if(stusidnoS.equals(sidnoS)){ //get most current record for student
						primeexceptS = spedRS.getString("seextendedprimeexcept");
						if(primeexceptS==null) primeexceptS = "";	primeexceptS = primeexceptS.trim(); //keep first 2 chars
							// The extended exceptionality code is cut to its first two characters,
							// so 05A becomes 05.
							if(!primeexceptS.equals("")) //snip
								if(primeexceptS.length()>1)
									primeexceptS = primeexceptS.substring(0,2);
					
						servicecodeS = spedRS.getString("seservicecode");
						if(servicecodeS==null) servicecodeS = "";	servicecodeS = servicecodeS.trim();
						// The main service start date is kept when the service code is 21 or when
						// all six supplementary dates are blank; otherwise the first non-blank
						// supplementary date, checked 1 through 6, replaces it.
						servdateS = spedRS.getString("seservstartdate");
						if(servdateS==null) servdateS = "";	servdateS = servdateS.trim();
						servdate1S = spedRS.getString("sesupservstartdate1");
						if(servdate1S==null) servdate1S = "";	servdate1S = servdate1S.trim();
						servdate2S = spedRS.getString("sesupservstartdate2");			
						if(servdate2S==null) servdate2S = "";	servdate2S = servdate2S.trim();
						servdate3S = spedRS.getString("sesupservstartdate3");			
						if(servdate3S==null) servdate3S = "";	servdate3S = servdate3S.trim();
						servdate4S = spedRS.getString("sesupservstartdate4");			
						if(servdate4S==null) servdate4S = "";	servdate4S = servdate4S.trim();
						servdate5S = spedRS.getString("sesupservstartdate5");			
						if(servdate5S==null) servdate5S = "";	servdate5S = servdate5S.trim();
						servdate6S = spedRS.getString("sesupservstartdate6");			
						if(servdate6S==null) servdate6S = "";	servdate6S = servdate6S.trim();
						
						if(!servicecodeS.equals("21")) //other than service 21, prefer first supplementary date
							if(!servdate1S.equals("")) servdateS = servdate1S;
						else if(!servdate2S.equals("")) servdateS = servdate2S;
						else if(!servdate3S.equals("")) servdateS = servdate3S;
						else if(!servdate4S.equals("")) servdateS = servdate4S;
						else if(!servdate5S.equals("")) servdateS = servdate5S;
						else if(!servdate6S.equals("")) servdateS = servdate6S;
						
						//put row in dataV
						dataV.addElement(servdateS);
						dataV.addElement(primeexceptS);
						// The scan stops at the first matching row in query order, so later rows
						// for the same student are ignored.
						break;
					}//get single data row, first one found to be most recent in selquery					
				}while(spedRS.next());			
		}catch(Exception getsped){getsped.printStackTrace();}
		//return PamsData object
		return (new PamsData(headV,dataV));
	}//eof getSpedServDateAndExceptionality			
			
	

	/**
	 * Joins area code and number, then removes every parenthesis and hyphen; spaces and other
	 * characters are kept.
	 */
	String formatPhone(String area, String value) {
		String phoneS= area + value ;
		while (phoneS.contains("(")) {
			try {
				phoneS = phoneS.substring(0, phoneS.indexOf("("))
						+ phoneS.substring(phoneS.indexOf("(") + 1);
			} catch (Exception formph) {
				formph.printStackTrace();
			}
		}
		while (phoneS.contains(")")) {
			try {
				phoneS = phoneS.substring(0, phoneS.indexOf(")"))
					+ phoneS.substring(phoneS.indexOf(")") + 1);
			} catch (Exception formph) {
				formph.printStackTrace();
			}
		}
		// replaceAll treats the hyphen as a literal here, since it has no special meaning outside
		// a character class.
		if (phoneS.contains("-"))
			phoneS = phoneS.replaceAll("-", "");
		return phoneS;
	}
			
	
	/**
	 * Builds a map from zero-padded district plus school number to a two-element vector of local
	 * id and school name. The optional district and school arguments narrow the query when
	 * non-blank.
	 */
	public HashMap getSchNamesHM(String yearS, String districtS, String schnumS)throws Exception{
		HashMap schHM = new HashMap();
		if(yearS==null) yearS="";	yearS = yearS.trim();
		if(districtS==null) districtS="";	districtS = districtS.trim();
		if(schnumS==null) schnumS="";	schnumS = schnumS.trim();
		
		String selS = "select distinct spdistrict,spschool,spname,splocalid from sponsor where " +
				"spyear=? ";
		
		if(!districtS.equals(""))
			selS+="and spdistrict=? ";
		if(!schnumS.equals(""))
			selS+="and spschool=? ";
		
		PreparedStatement sPS = pcldlink.prepareStatement(selS,false); 
		sPS.setString(1,yearS);
		// Parameter positions follow whichever optional filters were appended, so the school
		// filter binds at 2 when no district is given and at 3 otherwise.
		int ndxI = 2;
			if(!districtS.equals("")){sPS.setString(ndxI,districtS); ++ndxI;}
			if(!schnumS.equals("")){sPS.setString(ndxI,schnumS); ++ndxI;}
		
		ResultSet sRS = sPS.executeQuery();
		if(sRS!=null && sRS.first()){
			do{
				String distS = sRS.getString("spdistrict");
				String schS = sRS.getString("spschool");
				String nameS = sRS.getString("spname");
				String locidS = sRS.getString("splocalid");

				if(nameS==null) nameS = "";	nameS = nameS.trim();
				if(distS==null) distS = "";	distS = distS.trim();
					// Padding here must match the padding applied to student district and school,
					// or lookups in buildExportEdulogRecords miss.
					if(!distS.equals(""))
						if(distS.length()<3)
							while(distS.length()<3)
								distS="0"+distS;					
				if(schS==null) schS = "";	schS = schS.trim();
					if(!schS.equals(""))
						if(schS.length()<3)
							while(schS.length()<3)
								schS="0"+schS;	
				if(locidS==null) locidS = "";	locidS = locidS.trim();
	
				Vector tV = new Vector(1,1);
				tV.addElement(locidS);
				tV.addElement(nameS);
				// A later row with the same district and school, for example one with a different
				// name or local id, replaces the earlier entry.
				schHM.put((distS+schS),(Vector)tV.clone());tV=null;
			}while(sRS.next());
		}//has
		return schHM;
	}//eof getSchNamesHM
	
	/**
	 * Slices by position, assuming year-month-day with separators. A ten-character value such as
	 * 2003-09-15 gives month, day and two-digit year, 091503; any other length gives an empty
	 * string.
	 */
	String formatBDate(String dateS)throws Exception{
		dateS = dateS.trim();
		if(dateS.length()==10){ //2003-09-15
			String yrS = dateS.substring(2,4);
			String monS = dateS.substring(5,7);
			String dayS = dateS.substring(8);

			yrS = yrS.trim();
			monS = monS.trim();
			dayS = dayS.trim();
			
			dateS = monS+dayS+yrS;
		}//eof format necessary
		else dateS="";
		return dateS;
	}//eof formatBDate method
			
	
	/**
	 * Same slicing as formatBDate but ordered year, month, day, so 2003-09-15 gives 030915; other
	 * lengths give an empty string.
	 */
	String formatSpedDate(String speddateS)throws Exception{
		speddateS = speddateS.trim();
		if(speddateS.length()==10){
			String yrS = speddateS.substring(2,4);
			String monS = speddateS.substring(5,7);
			String dayS = speddateS.substring(8);

			yrS = yrS.trim();
			monS = monS.trim();
			dayS = dayS.trim();
			
			speddateS = yrS+monS+dayS;
		}//eof format necessary
		else speddateS="";
		return speddateS;
	}//eof formatSpedDate method
	
	/**
	 * Widths keyed by the short names used in buildExportEdulogRecords, not by the header names.
	 * The 27 widths add up to 255 characters per line.
	 */
	public HashMap getDataLengths()throws Exception{
		HashMap lenHM = new HashMap();
		
    	//id 7
    	// lastname 16
    	// firstname 14
    	// middleinitial 1
    	//gender 1
    	//ethnic 1
    	//grade 2
    	// birthdate 6
    	//schoolnumber 3
    	//morningbusnumber 3
    	//housenumber 6
    	//street direction 2
    	//streetname 30
    	//aptnumber 8
    	//city 15
    	//zip 5
    	//homephone 10
    	//emergencyphone 10
    	//specedgrade 2
    	//specedcode 3
    	//speceddate 6
    	//parentguardianname 44
    	//schoolname 30
    	//race 5
    	//exceptionality 12
    	//studentstatus 8
    	//schlunch 5
		
		lenHM.put("id",7);
		lenHM.put("lname",16); 
		lenHM.put("fname",14); 
		lenHM.put("mnameinitial",1); 
		lenHM.put("gender",1); 
		lenHM.put("ethnic",1); 
		lenHM.put("grade",2); 
		lenHM.put("birthdate",6); 
		lenHM.put("school",3); 
		lenHM.put("bus",3); 
		lenHM.put("housenumber",6); 
		lenHM.put("streetdirection",2); 
		lenHM.put("streetname",30); 
		lenHM.put("apt",8); 
		lenHM.put("city",15); 
		lenHM.put("zip",5); 
		lenHM.put("hphone",10); 
		lenHM.put("ephone",10); 
		lenHM.put("specgrade",2); 
		lenHM.put("speccode",3); 
		lenHM.put("specdate",6); 
		lenHM.put("parentguard",44); 
		lenHM.put("schoolname",30);
		lenHM.put("race",5); 
		lenHM.put("exceptionality",12); 
		lenHM.put("stustatus",8); 
		lenHM.put("schlunch",5);
		return lenHM;
	}//eof getDataLengths method
		
			
					//passed string elemS in, find length of mapndxS, cut off ends and return	
			public String fixExportElemLengthAndChars(String inelemS, String mapndxS, 
																HashMap elemlenHM)throws Exception{
				// Trims the value, replaces backticks with apostrophes, then cuts or right-pads it
				// with spaces to the width mapped for mapndxS. For example, SMITH at width 16
				// becomes SMITH followed by 11 spaces.
				String retS = inelemS;
				if(retS==null) retS = "";	retS = retS.trim();
				try{	//replace backticks with single quotes
					if(retS.contains("`")) retS = retS.replaceAll("`","'");
				}catch(Exception changeapos){changeapos.printStackTrace();}
				
				if(mapndxS==null) mapndxS = "";	mapndxS = mapndxS.trim();
				// An unknown key prints an error and returns the trimmed value unpadded, which
				// would shift every later column in that line.
				if(elemlenHM.containsKey(mapndxS)){
					// Widths are stored as Integer and read back through toString and parseInt.
					int lenI = Integer.parseInt(elemlenHM.get(mapndxS).toString());
					if(retS.length()>lenI){
						retS = retS.substring(0,lenI);
					}
					else if(retS.length()<lenI)
						while(retS.length()<lenI){
							retS+=(" ");
						}
				}//if has elemS in map
				else
					System.out.println("ERROR:  NO LENGTH HASHMAP FOUND FOR INDEX:  "+mapndxS);
				return retS;
			}//eof fixExportElemLengthAndChars
			
			
			
}//eof peStanleyDataLinkExportLogic Class

package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stScantronLogic {

	public PamsData displaystudentresults(HashMap inHM){
		
		System.out.println();
		System.out.println("IN SCANTRON LOGIC...IN METHOD displaystudentresults !!!");
		System.out.println();
		
		Vector headV=new Vector(1,1);
		Vector dataV=new Vector(1,1);

		//build stussnHM (HashMap): ssnS is key, sidnoS is value
		Vector stusV=new Vector(1,1);
		
		HashMap stussnHM=new HashMap();
		if (inHM.containsKey("stussnHM")) {
			stussnHM=(HashMap)inHM.get("stussnHM");
		}
		if (stussnHM==null) {
			stussnHM=new HashMap();
		}		

		String schoolDistrictS = StringUtil.scrub((String)inHM.get("schoolDistrictS"));
			
		String asofdateS=StringUtil.scrub((String)inHM.get("asofdateS"));
		SimpleDateFormat sdf2=new SimpleDateFormat("MM/dd/yyyy");
		// The as-of date falls back to the current time when asofdateS is blank or does not parse
		// as MM/dd/yyyy.
		Date AsOfDateD=new Date();//PARSE DATE, USED FOR THE PROGRAM LOOKUP
		try{
			if (!asofdateS.equals("")){
				AsOfDateD=sdf2.parse(asofdateS);
			}
		}catch(ParseException p){}		
		
		try{
		
			// These keys must be present: toString on a missing one throws, which skips straight
			// to the outer catch and returns empty results without exporting.
			boolean siteidfileReadBool=Boolean.valueOf(inHM.get("siteidfileReadBool").toString()).booleanValue();
			String exportpathS=inHM.get("exportpathS").toString();
			String terrebonneDistS=StringUtil.scrub(inHM.get("terrebonneDistS").toString());
		
			//GET EXPORT PATH, IF NOT ALREADY DETERMINED
			if (exportpathS==null){exportpathS="";}
			exportpathS=exportpathS.toString().trim();
			if (exportpathS.equals("")) {
				exportpathS=this.getExportPath();
				if (exportpathS==null){exportpathS="";}
				exportpathS=exportpathS.toString().trim();
			}

			//get db connection
			PCLDataLink dlink=(PCLDataLink)inHM.get("dlink");

			Vector siteidmapV=(Vector)inHM.get("siteidmapV");
			if (siteidmapV==null){
				siteidmapV=new Vector(1,1);
			}

			PamsData sPD=null;

			String inoutfileS=inHM.get("outfileS").toString();
			String yearS=inHM.get("year").toString();
				
			if (inoutfileS==null){inoutfileS="";}
			inoutfileS=inoutfileS.trim();
				
			if (yearS==null){yearS="";}
			yearS=yearS.trim();
				
			Vector stuRptinfoV=(Vector)inHM.get("stuRptinfoV");
			if (stuRptinfoV==null){

				stuRptinfoV=new Vector(1,1);        

			}

			ResultSet stu0001RS=(ResultSet)inHM.get("stu0001RS");
	    
			try{        
			
				if (stu0001RS!=null){
				
					// first() needs a scrollable ResultSet. A forward-only set throws here, and
					// the inner catch skips the export.
					if (stu0001RS.first()){
              
						// This is built once per run, with program code '94' passed quoted, and is
						// reused for every student.
						isInCodeStore inProgram=new isInCodeStore(AsOfDateD, dlink.getConnection(), schoolDistrictS, "PROGRAMS", "'94'");

						do{

							String distS=stu0001RS.getString("stdistrict");
							String schS=stu0001RS.getString("stschool");
							
							String ssnS=stu0001RS.getString("stssn");

							String stusidnoS=stu0001RS.getString("stsidno");
							String fnameS=stu0001RS.getString("stfname");
							String lnameS=stu0001RS.getString("stlname");
							String mnameS=stu0001RS.getString("stmidname");
							String dobS=stu0001RS.getString("stbirthdate");
							String gendS=stu0001RS.getString("stgender");
							String stugdS=stu0001RS.getString("stgrade");
							String ethnicS=stu0001RS.getString("stethnic");
							String citizenshipS=stu0001RS.getString("stcitzncountry");
							String lepS=stu0001RS.getString("stenglishprof");
							String migratoryS=stu0001RS.getString("stmigstatus");
							String lunchS=stu0001RS.getString("stlunch");
							String edateS=stu0001RS.getString("stedate");

							// Pad district and school to three characters, so "9" becomes "009". A
							// blank value stays blank.
							if (distS==null){distS="";}
							distS=distS.trim();
							if (!distS.equals("")){
								if (distS.length() < 3){
									do {
										distS="0"+distS;
									}while(distS.length() < 3);
								}
							}
							
							if (schS==null){schS="";}
							schS=schS.trim();
							if (!schS.equals("")){
								if (schS.length() < 3){
									do {
										schS="0"+schS;
									}while(schS.length() < 3);
								}
							}
							
							//GET siteid from getSiteId method and siteidmapV
							String siteidS="";
							sPD=getSiteId(distS,schS,siteidfileReadBool,dlink,siteidmapV);
							
							try{
								if (sPD!=null && sPD.getRowCount() > 0){
									siteidmapV=sPD.getRow(0);
									// The site id is read from element 1 of get_ROWS(). A student
									// whose site id comes back blank is skipped entirely and does
									// not appear in stussnHM or the output.
									siteidS=sPD.get_ROWS().elementAt(1).toString();
								}//end if a siteid was found
							}catch(Exception gsite){gsite.printStackTrace();}
							
							if (siteidS==null){siteidS="";}
							siteidS=siteidS.trim();
							// The flag is true for every row after the first, and siteidmapV is
							// replaced with row 0 of the previous result, so each getSiteId call
							// after the first gets the values left by the call before it.
							siteidfileReadBool=true;
							if (!siteidS.equals("")){
							
								//TRUNCATE VALUES
								
								//FNAME
								if (fnameS==null){fnameS="";}
								fnameS=fnameS.trim();
								fnameS=this.truncvals(fnameS,20);
								
								//LNAME
								if (lnameS==null){lnameS="";}
								lnameS=lnameS.trim();
								lnameS=this.truncvals(lnameS,32);
								
								//MIDDLE NAME
								if (mnameS==null){mnameS="";}
								mnameS=mnameS.trim();
								try{
									if (!mnameS.equals("")){
										mnameS=mnameS.substring(0,1);
									}
								}catch(Exception e){}
															
								//STUSIDNO
								if (stusidnoS==null){stusidnoS="";}
								stusidnoS=stusidnoS.trim();
								String sidnoS=stusidnoS;
								sidnoS=this.truncvals(sidnoS,16);
								
								if (sidnoS==null){sidnoS="";}
								sidnoS=sidnoS.trim();

								//add mapping of ssn (key) and sidno (value) to stussnHM	
								stussnHM.put(ssnS,sidnoS);		
								
								// This compares against the three-character padded district, so
								// terrebonneDistS must also be in padded form, for example "009",
								// or it never matches.
								if (distS.equals(terrebonneDistS)){
									sidnoS=this.stripSidnoLeadZeros(sidnoS);
									if (sidnoS==null){sidnoS="";}
									sidnoS=sidnoS.trim();
								}//strip lead zeros from this district's student id nos
								
								//get other values, format them if necessary, and set them to "" if null
								if (dobS==null){dobS="";}
								dobS=dobS.trim();
								
								if (gendS==null){gendS="";}
								gendS=gendS.trim();
								
								if (stugdS==null){stugdS="";}
								stugdS=stugdS.trim();
								
								if (ethnicS==null){ethnicS="";}
								ethnicS=ethnicS.trim();
								
								try{
									if (!ethnicS.equals("")){
										// Ethnic codes 0, 2 and 4 map to 5, 6 and 7, and blank
										// becomes 10. Any other code passes through unchanged.
										if (ethnicS.equals("0")){
											ethnicS="5";
										}else
										if (ethnicS.equals("2")){
											ethnicS="6";
										}else
										if (ethnicS.equals("4")){
											ethnicS="7";
										}
									} else {
										ethnicS="10";//DEFAULT WHEN MISSING
									}
								}catch(Exception e){}
								
								if (citizenshipS==null){citizenshipS="";}
								citizenshipS=citizenshipS.trim();
								try{
									// A blank country counts as US (1). Any other non-US value
									// becomes 3.
									if (!citizenshipS.equals("US") && !citizenshipS.equals("")) {
										//STUDENTS WITH A NON-US CITIZENSHIP COUNTRY
										citizenshipS="3";
									} else {citizenshipS="1";}
								}catch(Exception e){}
							
								if (lepS==null){lepS="";}
								lepS=lepS.trim();
								if (!lepS.equals("")){lepS="Y";}
								else{lepS="N";}
							
								if (migratoryS==null){migratoryS="";}
								migratoryS=migratoryS.trim();
								if (!migratoryS.equals("")){migratoryS="Y";}
								else{migratoryS="N";}
								
								if (lunchS==null){lunchS="";}
								lunchS=lunchS.trim();
								// Only lunch codes LU1 and LU2 give Y. LEP and migratory status
								// are Y for any non-blank value.
								if (lunchS.equals("LU1")||lunchS.equals("LU2")){lunchS="Y";}
								else{lunchS="N";}
								
								if (edateS==null){edateS="";}
								edateS=edateS.trim();
								
								/*FORMAT DATES*/
								try{
									dobS=formatDateForOutput(dobS);
								}catch(Exception formatdob){
									System.out.println("in method 'displaystudentresults', exception 'formatdob' is:  " + formatdob.toString());
									formatdob.printStackTrace();
								}
							
								try{
									edateS=formatDateForOutput(edateS);
								}catch(Exception formatedate){
									System.out.println("in method 'displaystudentresults', exception 'formatedate' is:  " + formatedate.toString());
									formatedate.printStackTrace();
								}
									
								String iepS="N";
								// The IEP and title 1 lookups use the full trimmed student id, not
								// the truncated sidno that is exported.
								if (studentIsIEPstudent(stusidnoS,schS,distS,yearS,dlink)){
									iepS="Y";
								}
							
								//FORMAT STUDENT GRADE (DROP LEAD ZERO FOR SINGLE-DIGIT GRADES)
								try{if (!stugdS.equals("")){
										// "05" becomes "5" and "10" stays "10". A non-numeric
										// grade such as "KG" throws and is left as it is.
										int gdI=Integer.valueOf(stugdS).intValue();
										if (gdI > -1 && gdI < 10){stugdS=String.valueOf(gdI);}
									}
								}catch(Exception e){}
							
								String title1readingS="N";//GET IT FROM PROGRAMS IN CODESTORE... PROGRAM FOR TITLE 1 READING IS 94
								if (inProgram.isInCodeStore(stusidnoS)){
									title1readingS="Y";
								}
							
								if (ssnS==null){ssnS="";}
								ssnS=ssnS.trim();
								String stupasswdS="";
									
								//Student password: last five characters of the ssn, except for district 009
								if (!distS.equals("009")){
									try {
										if (ssnS.length() > 4){
											stupasswdS=ssnS.substring((ssnS.length() -5),ssnS.length());
										}
									}catch(Exception getstupasswd) {
										System.out.println("in student export of stScantronExport, exception getstupasswd is:  " + getstupasswd.toString());
									}
								}

								Vector colsV=new Vector(1,1);

								//FILL COLS VECTOR
								for (int nI=0;nI < stuRptinfoV.size();nI++){
									
									Vector infoV=(Vector)stuRptinfoV.elementAt(nI);
									String hS=infoV.elementAt(0).toString();
									
									if (hS==null){hS="";}
									hS=hS.trim();
									
									if (hS.equals("SITEID")){
										colsV.addElement(siteidS);
										
									}else
									if (hS.equals("STUDENTID")){
										colsV.addElement(sidnoS);
										
									}else
									if (hS.equals("FIRSTNAME")){
										colsV.addElement(fnameS);
										
									}else
									if (hS.equals("LASTNAME")){
										colsV.addElement(lnameS);
										
									}else
									if (hS.equals("MIDDLEINITIAL")){
										colsV.addElement(mnameS);
										
									}else
									if (hS.equals("DATEOFBIRTH")){
										colsV.addElement(dobS);
										
									}else
									if (hS.equals("GENDER")){
										colsV.addElement(gendS);
										
									}else
									if (hS.equals("GRADE")){
										colsV.addElement(stugdS);
										
									}else
									if (hS.equals("ETHNICITY")){
										colsV.addElement(ethnicS);
										
									}else
									if (hS.equals("CITIZENSHIP")){
										colsV.addElement(citizenshipS);
										
									}else
									if (hS.equals("LEP")){
										colsV.addElement(lepS);
										
									}else
									if (hS.equals("MIGRATORYCHILD")){
										colsV.addElement(migratoryS);
										
									}else
									if (hS.equals("MEP")){
										colsV.addElement("");
										
									}else
									if (hS.equals("SMEP")){
										colsV.addElement("");
										
									}else
									if (hS.equals("STUDENTWITHDISABILITY")){
										colsV.addElement("");
										
									}else
									if (hS.equals("TITLE1")){
										colsV.addElement(title1readingS);
										
									}else
									if (hS.equals("MEALASSISTANCE")){
										colsV.addElement(lunchS);
										
									}else
									if (hS.equals("IEP")){
										colsV.addElement(iepS);
										
									}else
									if (hS.equals("TESTPASSWORD")){
										colsV.addElement(stupasswdS);
										
									}else
									if (hS.equals("READINGSTART")){
										colsV.addElement("");
										
									}else
									if (hS.equals("MATHSTART")){
										colsV.addElement("");
										
									}else
									if (hS.equals("SCIENCESTART")){
										colsV.addElement("");
										
									}else
									if (hS.equals("LANGUAGESTART")){
										colsV.addElement("");
										
									}else
									if (hS.equals("ENROLLMENTDATE")){
										colsV.addElement(edateS);
										
									}else
									if (hS.equals("ALGEBRASTART")){
										colsV.addElement("");
									
									}//end choose set cols element
								
								}//end loop through stuRptinfoV
								
								//ADD COLS VECTOR TO STUSV
								stusV.addElement(colsV);
								colsV=null;//reset colsV
											
							}//end if siteid is present							

						}while(stu0001RS.next());

					}//end if any students exist

				}//end if student result set is present
				 
				// stusV is never null here. With no exported students, one row of blanks, one per
				// header, is exported so the file still has a data line.
				if (stusV==null || stusV.size() < 1){

					Vector colsV=new Vector(1,1);
					
					for (int nI=0;nI < stuRptinfoV.size();nI++){
					
						colsV.addElement("");
						
					}
					
					stusV.addElement(colsV);
					colsV=null;
					
				}				
	    
				//try to export data
				try{
					System.out.println();
					System.out.println("IN SCANTRON LOGIC...IN METHOD displaystudentresults...CALLING METHOD exportVector...inoutfileS:  " + inoutfileS + ", stusV size:  " + stusV.size() + ", exportpathS:  " + exportpathS);
					System.out.println();
					
					exportVector(inoutfileS, stusV, stuRptinfoV, exportpathS);
					
				}catch(Exception disptblerr){
					System.out.println("in method 'displaystudentresults', exception 'disptblerr' is:  " + disptblerr.toString());
					disptblerr.printStackTrace();
				}
			  
			}catch(Exception teststurserr){
				System.out.println("in method 'displaystudentresults', exception 'teststurserr' is:  " + teststurserr.toString());
				teststurserr.printStackTrace();
			}
		
		}catch(Exception displaystudentresultserr){
			System.out.println("in method 'displaystudentresults', exception 'displaystudentresultserr' is:  " + displaystudentresultserr.toString());
			displaystudentresultserr.printStackTrace();       
		}

		// error is always "", even when an exception was caught above. In that case stussnHM and
		// stuinfoV hold only the rows built before the failure.
		headV.addElement("error");
		headV.addElement("stussnHM");
		headV.addElement("stuinfoV");
		
		dataV.addElement("");
		dataV.addElement(stussnHM);
		dataV.addElement(stusV);
			
		// The clones are shallow, so the returned map and vector are the same objects built here.
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

	}//end displaystudentresults

	

	//MAKE UNIQUE SIDNO FOR STUDENT; GIVEN AS PARAMETERS, SIDNO MAX. LENGTH, FIRST NAME, LAST NAME (WHICH MAKE UP PRELIMINARY SIDNO), SSN (IN CASE SIDNO MUST BE ADJUSTED TO BE UNIQUE)
	public String makeUniqueSidno(Vector usedSidnosV,String inssnS,String infnameS,String inlnameS,int maxlenI){
		
		// The preliminary sidno is the first initial, then the last name with spaces removed, then
		// the last four ssn characters. For example, "Ann", "Le Blanc", "123456789" gives
		// "ALeBlanc6789" when it fits maxlenI.
		String newsidnoS="";
	
		try{
			
			// An empty first name leaves just the last name. A null argument throws, and the catch
			// returns whatever was built so far.
			if (!infnameS.equals("")){
				newsidnoS=infnameS.substring(0,1);
			}

			newsidnoS=newsidnoS.trim();
			newsidnoS=newsidnoS + inlnameS;
			newsidnoS=newsidnoS.trim();
			newsidnoS=newsidnoS.replaceAll(" ","");

			//concatenate sidno with last four vals of incoming ssn
			if (inssnS.length() > 3){
				newsidnoS=this.truncvals(newsidnoS,(maxlenI - 4));
				newsidnoS=newsidnoS + inssnS.substring((inssnS.length() - 4),inssnS.length());
			}

			newsidnoS=newsidnoS.trim();
			newsidnoS=newsidnoS.replaceAll(" ","");
			newsidnoS=this.truncvals(newsidnoS,maxlenI);
			
			//check that this fname, lname, ssn combination is not already in use (by other student)
			if (usedSidnosV!=null && usedSidnosV.contains(newsidnoS)){
				//modify sidno by replacing the final character with a counter and try again
				int incnumI=0;
				boolean sidfoundBool=true;
				do{
					incnumI++;
					System.out.println("in 'sidno unique' loop  loop (incnumI):  " + String.valueOf(incnumI));
					// On a collision, the last character is replaced by the counter:
					// "ALeBlanc6789" tries "ALeBlanc6781", then "ALeBlanc6782", and so on. An
					// empty sidno makes substring throw, and the catch returns it.
					newsidnoS=newsidnoS.substring(0,(newsidnoS.length()-1));
					newsidnoS=newsidnoS + String.valueOf(incnumI);
					newsidnoS=newsidnoS.replaceAll(" ","");
					newsidnoS=this.truncvals(newsidnoS,maxlenI);
					if (!usedSidnosV.contains(newsidnoS)){sidfoundBool=false;}
				}while(sidfoundBool);
			}//end if sidno already in use

		}catch(Exception testsiduniq){
			testsiduniq.printStackTrace();
			System.out.println("in method 'makeUniqueSidno', exception testsiduniq is:  " + testsiduniq.toString());
		}//end check for duplicate and make sidno unique
		
		return newsidnoS;
		
	}//end makeUniqueSidno

}//end stScantronLogic

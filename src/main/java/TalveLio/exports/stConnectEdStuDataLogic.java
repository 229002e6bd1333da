/*
 * Builds a comma-separated contact file of currently enrolled students for one district. The
 * district's weboptions rows give the output directory, the current school year is looked up, and
 * each sponsor school for that year is queried in turn. startCron hands the district and the
 * shared data link to exportConnectEdRecords. That method calls getWebOptionValues and
 * getsponsschools, then writes a header line followed by one line per student. Every text value is
 * cleaned the same way so it cannot break the comma layout, and language codes become descriptions
 * using a list read through manReader; errors are printed to the console rather than thrown.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * The class holds no fields; each method works only from its arguments and the data link, so one
 * instance can serve several districts in turn.
 */
public class stConnectEdStuDataLogic {
	
	/**
	 * Expects the district code in the map under the key "district"; a missing key passes null on
	 * to the export, and any exception raised here is printed rather than passed to the caller.
	 */
	public void startCron(HashMap inHM,PCLDataLink indlink) {
		try {
			String districtS=(String)inHM.get("district");
			PCLDataLink dlink=indlink;
			exportConnectEdRecords(districtS,dlink);
		}
		catch(Exception e) {e.printStackTrace();}
	}
	
	/* Function to export student records of the district's sponsor schools
	* Export file will be in "CSV" format
	*/
	private void exportConnectEdRecords(String indistrictS,PCLDataLink dlink) 
	{
		// Works in a fixed order: options first, because without a non-blank "exportpath" the
		// method returns before any file or query work; then the school year, the language list,
		// the output file, the header, and finally the rows for each sponsor school. The two early
		// returns also skip the closing "CRON JOB HAS COMPLETED" message, so a log without it
		// marks a district with no usable options.
		try {
			String 	Year="";
			String District=indistrictS; 
			String defaultpathS=""; 
			String filenameS="connect_ed_students.csv";
			Vector schoolsV=new Vector(1,1);
			boolean criticalErrBool=false;
			java.util.HashMap optsHM=getWebOptionValues(District,dlink);
			if(optsHM==null) { optsHM=new java.util.HashMap(); }
			// An empty map means the district has no weboptions rows for this application, or the
			// query failed; in both cases nothing is written.
			if(optsHM.isEmpty() || optsHM.size()<1) { return; }
			try {
				if(optsHM.containsKey("exportpath")) {
					// Only the "exportpath" option is read from the map; any other parameters
					// stored for the district are ignored by this method.
					defaultpathS=TalveLio.misc.StringUtil.scrub((String)optsHM.get("exportpath"));
				}
			}
			catch(Exception wo) { wo.printStackTrace(); }
			if(defaultpathS.equals("")){ return; }
			// The file name is appended with no separator, so the stored path must already end
			// with one: "/data/out/" gives "/data/out/connect_ed_students.csv", while "/data/out"
			// gives "/data/outconnect_ed_students.csv".
			defaultpathS=defaultpathS+filenameS;
			// This year string is bound to every later query, both for the sponsor schools and for
			// stu0001.styear, so every row in the file belongs to that one year.
			getCurrYear gy=new getCurrYear(dlink.getConnection());
			Year=gy.getDate();
			gy=null;
			System.out.println();
			System.out.println("CREATED YEAR (Year):  "+Year);
			System.out.println();
			System.out.println("");
			System.out.println("OUTPUT WILL BE WRITTEN TO:  "+defaultpathS);
			System.out.println("");
			Vector lcodesV=new Vector(1,1);
			// A failure reading the language list is printed and leaves an empty list, which only
			// means every student gets the default language description below.
			try {
				manReader mr=new manReader();
				lcodesV=mr.getVector("language");
				if(lcodesV==null) { lcodesV=new Vector(1,1); }
			}
			catch(Exception manVerr) { manVerr.printStackTrace(); }
			if(lcodesV==null || lcodesV.size()<1) { 
				System.out.println();
				System.out.println("STUDENT CONNECTED:  LANGUAGE CODES VECTOR 'lcodesV' was null or empty");
				System.out.println();
			}
			else {
				System.out.println();
				System.out.println("STUDENT CONNECTED:  LANGUAGE CODES FROM THE MANUAL ARE: ");
				// This loop only logs the entries; the per-student lookup further down scans the
				// same list again for each row.
				for(int cI=0;cI<lcodesV.size();cI++) {
					String tcddescS=lcodesV.elementAt(cI).toString();
					if(tcddescS==null) { tcddescS=""; }
					tcddescS=tcddescS.trim();
					System.out.println("STUDENT CONNECTED:  LANGUAGE DESCRIPTION FOR LOOP PASS:  "+cI+" IS:  "+tcddescS);
				}
				System.out.println(); 
			}
			PrintStream ps=null;
			try {
				// FileOutputStream replaces any existing file at this path, so each run rewrites
				// the whole file instead of adding to it.
				FileOutputStream fos = new FileOutputStream(defaultpathS);
				ps = new PrintStream(fos);
			}
			catch(Exception createstreamerr ) { System.out.println("STUDENT CONNECTED:  stConnectEdStuData.exportConnectEdRecords() "+defaultpathS+" file creation exception 'createstreamerr' is:  "+createstreamerr.toString()); createstreamerr.printStackTrace(); ps=null; }
			// A failed open is only logged here; the run goes on and the school queries still
			// execute.
			if (ps==null) { System.out.println(""); System.out.println("STUDENT CONNECTED:  UNABLE TO CREATE THE OUTPUT FILE FOR PATH:  "+defaultpathS); System.out.println(""); }
							
			// The header has 25 names and ends with "Terminate" with no trailing comma. Each data
			// row writes 24 values, each followed by a comma, so its 25th field is empty and lines
			// up under "Terminate". The three "Group" columns are homeroom, morning bus and
			// afternoon bus in that order, matching the row builder below.
			StringBuffer lineBuffer=new StringBuffer("");
			lineBuffer.append("ReferenceCode,");
			lineBuffer.append("FirstName,");
			lineBuffer.append("LastName,");
			lineBuffer.append("Grade,");
		    lineBuffer.append("Language,");
			lineBuffer.append("Gender,");
			lineBuffer.append("HomePhone,"); //1
			lineBuffer.append("WorkPhone,"); //2 
			lineBuffer.append("MobilePhone,"); //3
			lineBuffer.append("HomePhoneAlt,"); //4 
			lineBuffer.append("WorkPhoneAlt,"); //5
			lineBuffer.append("MobilePhoneAlt,"); //6
			lineBuffer.append("EmailAddress,"); //7
			lineBuffer.append("EmailAddressAlt,"); //8
			lineBuffer.append("EmailAddress3,"); //9
			lineBuffer.append("Group,"); //homeroom
			lineBuffer.append("Group,"); //am bus
			lineBuffer.append("Group,"); //pm bus
			lineBuffer.append("Institution,"); //school
			lineBuffer.append("SMSPhone,"); //guardian cell
			lineBuffer.append("SMSPhone2,"); //father cell
			lineBuffer.append("SMSPhone3,"); //mother cell
			lineBuffer.append("primaryphone,"); //mother cell
			lineBuffer.append("additionalphone,"); //father cell
			lineBuffer.append("Terminate");
			// Any exception while writing the header, including one from a stream that could not
			// be opened, is ignored.
			try { ps.println(lineBuffer.toString()); }
			catch(Exception e) { }
			lineBuffer=null;
			// Schools come back sorted by school code, so the file's rows are grouped by school in
			// that order.
			schoolsV=getsponsschools(Year,District,dlink);
			for(int nschI=0;nschI<schoolsV.size();nschI++) {
				String nxtschS=schoolsV.elementAt(nschI).toString();
				if(nxtschS==null) { nxtschS=""; }
				nxtschS=nxtschS.trim();
				if(!nxtschS.equals("")) {
					// The comma-free name is also the value bound to the stschool parameter and
					// written to the Institution column, so a school code holding a comma is
					// queried with a space in its place.
					try { nxtschS=nxtschS.replaceAll(",", " "); }
					catch(Exception e) { }
					System.out.println("STUDENT CONNECTED:  **** PROCESSING DISTRICT ("+District+") SCHOOL:  "+nxtschS);
					// A student is admitted only through a calendar row of type '10' for the same
					// year, district and school. The reference date is today, or the calendar
					// start when today is earlier. A student is included when the entry date is
					// empty or on or before that date and the leaving date is empty or after it;
					// run before the term starts, a student entering on the start date is
					// therefore included. The email columns are selected twice under different
					// aliases so the two email fallbacks below can read them in different orders.
					String sql="select stsidno,stfname,stlname,stgrade,stlanguagecode,stgender, sthphone as homephone,  sthphone1 as homephone1,steworkph as workphone, steworkph1 as workphone1, stecellph as mobileph,stecellph1 as mobileph1,  stghomeph as homephhalt, stghomeph1 as homephalt1, stgworkph  as wkphonealt,stgworkph1 as wkphonealt1, stgcellph as mobilephalt,stgcellph1 as mobilephalt1,  stgemail as emailaddr1, stfemail as emailaddr2, stmemail as emailaddr3,stfemail as emailaddralt1,stgemail as emailaddralt2,  stmemail as emailaddralt3, stmorningbus as mbus,steveningbus as ebus, sthomeroom,stmcellph,stmcellph1,stfcellph,stfcellph1, stgcellph,stgcellph1 from stu0001 join calendar on (clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '"+"10"+"')  and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)) where styear=? and stdistrict=? "+"and stschool=? ";
					System.out.println("STUDENT CONNECTED:  sql: "+sql);
					try { 
						PreparedStatement stuPS=dlink.prepareStatement(sql,false);
						stuPS.setString(1,Year);
						stuPS.setString(2,District);
						stuPS.setString(3,nxtschS);
						// Year, district and school are bound as parameters; only the calendar
						// type is written into the SQL text.
						ResultSet rs=stuPS.executeQuery();
						sql=null;
						// first() checks that there is at least one row and beforeFirst() rewinds
						// so the while loop also handles row one; this needs a result set that can
						// move backwards. A school with no rows adds nothing and logs nothing.
						if(rs!=null && rs.first()) {
							rs.beforeFirst();
							while(rs.next()) {
								rs.getRow();
								
								// Each text value is cleaned the same way: null becomes empty, the
								// value is trimmed, the literal text "null" becomes empty, commas
								// become spaces and single quotes become backticks, so "O'Neil,
								// Jr" is written as "O`Neil  Jr".
								String sidnoS=rs.getString("stsidno");
								if(sidnoS==null) { sidnoS=""; }
								sidnoS=sidnoS.trim();
								if(sidnoS.equals("null")) { sidnoS=""; }
								try { sidnoS=sidnoS.replaceAll(",", " "); }
								catch(Exception e) { }
								sidnoS=sidnoS.replace('\'', '`');
								
								String fnameS=rs.getString("stfname");
								if(fnameS==null) { fnameS=""; }
								fnameS=fnameS.trim();
								if(fnameS.equals("null")) { fnameS=""; }
								try { fnameS=fnameS.replaceAll(",", " "); }
								catch(Exception e) { }
								fnameS=fnameS.replace('\'', '`');
								
								String lnameS=rs.getString("stlname");
								if(lnameS==null) { lnameS=""; }
								lnameS=lnameS.trim();
								if(lnameS.equals("null")) { lnameS=""; }
								try { lnameS=lnameS.replaceAll(",", " "); }
								catch(Exception e) { }
								lnameS=lnameS.replace('\'', '`');
								
								String stgdS=rs.getString("stgrade");
								if(stgdS==null) { stgdS=""; }
								stgdS=stgdS.trim();
								if(stgdS.equals("null")) { stgdS=""; }
								try { stgdS=stgdS.replaceAll(",", " "); }
								catch(Exception e) { }
								stgdS=stgdS.replace('\'', '`');
								
								String langcodeS=rs.getString("stlanguagecode");
								if(langcodeS==null) { langcodeS=""; }
								langcodeS=langcodeS.trim();
								if(langcodeS.equals("null")) { langcodeS=""; }
								try { langcodeS=langcodeS.replaceAll(",", " "); }
								catch(Exception e) { }
								langcodeS=langcodeS.replace('\'', '`');
								// Each list entry is read as a code in its first three characters,
								// trimmed, plus a description from its first space to the end.
								// Entries of three characters or fewer are skipped, and the first
								// matching entry wins. Example: for the entry "EN English" and the
								// student code "EN", "EN " trims to "EN", the first space is at
								// index 2, and the description " English" is trimmed below to
								// "English".
								String langdescS="";
								try {
									if(lcodesV!=null && lcodesV.size()>0) {
										for(int cI=0;cI<lcodesV.size();cI++) {
											String cddescS=lcodesV.elementAt(cI).toString();
											if(cddescS==null) { cddescS=""; }
											cddescS=cddescS.trim();
											if(cddescS.length()>3) {
												String cdS=cddescS.substring(0,3);
												if(cdS==null) { cdS=""; }
												cdS=cdS.trim();
												if(!cdS.equals("") && cdS.equals(langcodeS)) { 
													int spclocI=cddescS.indexOf(" ",0);
													if(spclocI>-1) { langdescS=cddescS.substring(spclocI,cddescS.length()); }
													break;
												}
											}
										}
									}
								}
								catch(Exception convlangdesc) { System.out.println("STUDENT CONNECTED:  in method 'exportConnectEdRecords', exception convlangdesc is:  "+convlangdesc.toString()); }
								if(langdescS==null) { langdescS=""; }
								langdescS=langdescS.trim();
								// A student with no code, no matching entry, or a match with no
								// space gets "English".
								if(langdescS.equals("")) { langdescS="English"; }
								try { langdescS=langdescS.replaceAll(",", " "); }
								catch(Exception e) { }
								langdescS=langdescS.replace('\'', '`');
								
								String gendS=rs.getString("stgender");
								if(gendS==null) { gendS=""; }
								gendS=gendS.trim();
								if(gendS.equals("null")) { gendS=""; }
								try { gendS=gendS.replaceAll(",", " "); }
								catch(Exception e) { }
								gendS=gendS.replace('\'', '`');
								
								// Each phone is read as a pair of columns, and the first value of
								// the pair is put in front of the second.
								String areacdS=rs.getString("homephone");
								if(areacdS==null) { areacdS=""; }
								areacdS=areacdS.trim();
								if(areacdS.equals("null")) { areacdS=""; }
								try { areacdS=areacdS.replaceAll(",", " "); }
								catch(Exception e) { }
								areacdS=areacdS.replace('\'', '`');
								
								String phoneS=rs.getString("homephone1");
								if(phoneS==null) { phoneS=""; }
								phoneS=phoneS.trim();
								if(phoneS.equals("null")) { phoneS=""; }
								try { phoneS=phoneS.replaceAll(",", " "); }
								catch(Exception e) { }
								phoneS=phoneS.replace('\'', '`');
								// A seven-character number is cut after its third character and
								// rejoined with nothing between, so it is unchanged. The first
								// value of the pair is then prefixed with no separator: "613" and
								// "5551234" give "6135551234", and an empty first value leaves
								// "5551234".
								String phonenoS=phoneS; 
								if(phonenoS.length()==7) {  
									String part1S=phonenoS.substring(0,3);
									String part2S=phonenoS.substring(3);
									phonenoS=part1S+part2S; 
								}
								if(!areacdS.equals("")) { phonenoS=areacdS+phonenoS; }
								
								String workphoneareaS=rs.getString("workphone");
								if(workphoneareaS==null) { workphoneareaS=""; }
								workphoneareaS=workphoneareaS.trim();
								if(workphoneareaS.equals("null")) { workphoneareaS=""; }
								try { workphoneareaS=workphoneareaS.replaceAll(",", " "); }
								catch(Exception e) { }
								workphoneareaS=workphoneareaS.replace('\'', '`');
								
								String wkphoneS=rs.getString("workphone1");
								if(wkphoneS==null) { wkphoneS=""; }
								wkphoneS=wkphoneS.trim();
								if(wkphoneS.equals("null")) { wkphoneS=""; }
								try { wkphoneS=wkphoneS.replaceAll(",", " "); }
								catch(Exception e) { }
								wkphoneS=wkphoneS.replace('\'', '`');
								String workphoneS=wkphoneS; 
								if(workphoneS.length()==7) {  
									String part1S=workphoneS.substring(0,3);
									String part2S=workphoneS.substring(3);
									workphoneS=part1S+part2S; 
								}
								if(!workphoneareaS.equals("")) { workphoneS=workphoneareaS+workphoneS; }
								
								String mobilephoneareaS=rs.getString("mobileph");
								if(mobilephoneareaS==null) { mobilephoneareaS=""; }
								mobilephoneareaS=mobilephoneareaS.trim();
								if(mobilephoneareaS.equals("null")) { mobilephoneareaS=""; }
								try { mobilephoneareaS=mobilephoneareaS.replaceAll(",", " "); }
								catch(Exception e) { }
								mobilephoneareaS=mobilephoneareaS.replace('\'', '`');
								
								String mobphoneS=rs.getString("mobileph1");
								if(mobphoneS==null) { mobphoneS=""; }
								mobphoneS=mobphoneS.trim();
								if(mobphoneS.equals("null")) { mobphoneS=""; }
								try { mobphoneS=mobphoneS.replaceAll(",", " "); }
								catch(Exception e) { }
								mobphoneS=mobphoneS.replace('\'', '`');
								String mobilephoneS=mobphoneS; 
								if(mobilephoneS.length()==7) {  
									String part1S=mobilephoneS.substring(0,3);
									String part2S=mobilephoneS.substring(3);
									mobilephoneS=part1S+part2S; 
								}
								if(!mobilephoneareaS.equals("")) { mobilephoneS=mobilephoneareaS+mobilephoneS; }
										
								// alternate contact
								String homephonealtareaS=rs.getString("homephhalt");
								// The alternate home, work and mobile numbers come from the
								// guardian stg columns and are built exactly like the three
								// numbers above.
								if(homephonealtareaS==null) { homephonealtareaS=""; }
								homephonealtareaS=homephonealtareaS.trim();
								if(homephonealtareaS.equals("null")) { homephonealtareaS=""; }
								try { homephonealtareaS=homephonealtareaS.replaceAll(",", " "); }
								catch(Exception e) { }
								homephonealtareaS=homephonealtareaS.replace('\'', '`');
								
								String hphonealtS=rs.getString("homephalt1");
								if(hphonealtS==null) { hphonealtS=""; }
								hphonealtS=hphonealtS.trim();
								if(hphonealtS.equals("null")) { hphonealtS=""; }
								try { hphonealtS=hphonealtS.replaceAll(",", " "); }
								catch(Exception e) { }
								hphonealtS=hphonealtS.replace('\'', '`');
								
								String homephonealtS=hphonealtS;
								if(homephonealtS.length()==7) {  
									String part1S=homephonealtS.substring(0,3);
									String part2S=homephonealtS.substring(3);
									homephonealtS=part1S+part2S; 
								}
								if(!homephonealtareaS.equals("")) { homephonealtS=homephonealtareaS+homephonealtS; }
								
								String workphonealtareaS=rs.getString("wkphonealt");
								if(workphonealtareaS==null) { workphonealtareaS=""; }
								workphonealtareaS=workphonealtareaS.trim();
								if(workphonealtareaS.equals("null")) { workphonealtareaS=""; }
								try { workphonealtareaS=workphonealtareaS.replaceAll(",", " "); }
								catch(Exception e) { }
								workphonealtareaS=workphonealtareaS.replace('\'', '`');
								
								String wkphonealtS=rs.getString("wkphonealt1");
								if(wkphonealtS==null) { wkphonealtS=""; }
								wkphonealtS=wkphonealtS.trim();
								if(wkphonealtS.equals("null")) { wkphonealtS=""; }
								try { wkphonealtS=wkphonealtS.replaceAll(",", " "); }
								catch(Exception e) { }
								wkphonealtS=wkphonealtS.replace('\'', '`');
								
								String workphonealtS=wkphonealtS;
								if(workphonealtS.length()==7) {  
									String part1S=workphonealtS.substring(0,3);
									String part2S=workphonealtS.substring(3);
									workphonealtS=part1S+part2S; 
								}
								if(!workphonealtareaS.equals("")) { workphonealtS=workphonealtareaS+workphonealtS; }
								
								String mobilephonealtareaS=rs.getString("mobilephalt");
								if(mobilephonealtareaS==null) { mobilephonealtareaS=""; }
								mobilephonealtareaS=mobilephonealtareaS.trim();
								if(mobilephonealtareaS.equals("null")) { mobilephonealtareaS=""; }
								try { mobilephonealtareaS=mobilephonealtareaS.replaceAll(",", " "); }
								catch(Exception e) { }
								mobilephonealtareaS=mobilephonealtareaS.replace('\'', '`');
								
								String mobphonealtS=rs.getString("mobilephalt1");
								if(mobphonealtS==null) { mobphonealtS=""; }
								mobphonealtS=mobphonealtS.trim();
								if(mobphonealtS.equals("null")) { mobphonealtS=""; }
								try { mobphonealtS=mobphonealtS.replaceAll(",", " "); }
								catch(Exception e) { }
								mobphonealtS=mobphonealtS.replace('\'', '`');
								
								String mobilephonealtS=mobphonealtS;
								if(mobilephonealtS.length()==7) {  
									String part1S=mobilephonealtS.substring(0,3);
									String part2S=mobilephonealtS.substring(3);
									mobilephonealtS=part1S+part2S; 
								}
								if(!mobilephonealtareaS.equals("")) { mobilephonealtS=mobilephonealtareaS+mobilephonealtS; }
				
				
				// email
								String emailaddressS="";
								String email1S=rs.getString("emailaddr1");
								if(email1S==null) { email1S=""; }
								email1S=email1S.trim();
								if(email1S.equals("null")) { email1S=""; }
								try { email1S=email1S.replaceAll(",", " "); }
								catch(Exception e) { }
								email1S=email1S.replace('\'', '`');
								
								String email2S=rs.getString("emailaddr2");
								if(email2S==null) { email2S=""; }
								email2S=email2S.trim();
								if(email2S.equals("null")) { email2S=""; }
								try { email2S=email2S.replaceAll(",", " "); }
								catch(Exception e) { }
								email2S=email2S.replace('\'', '`');
								
								String email3S=rs.getString("emailaddr3");
								if(email3S==null) { email3S=""; }
								email3S=email3S.trim();
								if(email3S.equals("null")) { email3S=""; }
								try { email3S=email3S.replaceAll(",", " "); }
								catch(Exception e) { }
								email3S=email3S.replace('\'', '`');
								// The primary email is the first non-empty value of emailaddr1,
								// emailaddr2 and emailaddr3, that is stgemail, then stfemail, then
								// stmemail.
								emailaddressS=email1S;
								if(emailaddressS==null) { emailaddressS=""; }
								emailaddressS=emailaddressS.trim();
								if(emailaddressS.equals("")) { emailaddressS=email2S; }
								if(emailaddressS==null) { emailaddressS=""; }
								emailaddressS=emailaddressS.trim();
								if(emailaddressS.equals("")) { emailaddressS=email3S; }
								if(emailaddressS==null) { emailaddressS=""; }
								emailaddressS=emailaddressS.trim();
								
								// alternate email
								String emailaddressaltS="";
								String emailalt1S=rs.getString("emailaddralt1");
								if(emailalt1S==null) { emailalt1S=""; }
								emailalt1S=emailalt1S.trim();
								if(emailalt1S.equals("null")) { emailalt1S=""; }
								try { emailalt1S=emailalt1S.replaceAll(",", " "); }
								catch(Exception e) { }
								emailalt1S=emailalt1S.replace('\'', '`');
								
								String emailalt2S=rs.getString("emailaddralt2");
								if(emailalt2S==null) { emailalt2S=""; }
								emailalt2S=emailalt2S.trim();
								if(emailalt2S.equals("null")) { emailalt2S=""; }
								try { emailalt2S=emailalt2S.replaceAll(",", " "); }
								catch(Exception e) { }
								emailalt2S=emailalt2S.replace('\'', '`');
								
								String emailalt3S=rs.getString("emailaddralt3");
								if(emailalt3S==null) { emailalt3S=""; }
								emailalt3S=emailalt3S.trim();
								if(emailalt3S.equals("null")) { emailalt3S=""; }
								try { emailalt3S=emailalt3S.replaceAll(",", " "); }
								catch(Exception e) { }
								emailalt3S=emailalt3S.replace('\'', '`');
								
								emailaddressaltS=emailalt1S;
								if(emailaddressaltS==null) { emailaddressaltS=""; }
								emailaddressaltS=emailaddressaltS.trim();
								if(emailaddressaltS.equals("")) { emailaddressaltS=emailalt2S; }
								if(emailaddressaltS==null) { emailaddressaltS=""; }
								emailaddressaltS=emailaddressaltS.trim();
								if(emailaddressaltS.equals("")) { emailaddressaltS=emailalt3S; }
								if(emailaddressaltS==null) { emailaddressaltS=""; }
								emailaddressaltS=emailaddressaltS.trim();
								
								String homeroomS=rs.getString("sthomeroom");
								if(homeroomS==null) { homeroomS=""; }
								homeroomS=homeroomS.trim();
								if(homeroomS.equals("null")) { homeroomS=""; }
								try { homeroomS=homeroomS.replaceAll(",", " "); }
								catch(Exception e) { }
								homeroomS=homeroomS.replace('\'', '`');
								
								String mbusS=rs.getString("mbus");
								if(mbusS==null) { mbusS=""; }
								mbusS=mbusS.trim();
								if(mbusS.equals("null")) { mbusS=""; }
								try { mbusS=mbusS.replaceAll(",", " "); }
								catch(Exception e) { }
								mbusS=mbusS.replace('\'', '`');
								// The prefix is added even when the bus value is empty, so a
								// student with no morning bus still gets "AM - Bus " in that Group
								// column.
								mbusS="AM - Bus "+mbusS;
								
								String ebusS=rs.getString("ebus");
								if(ebusS==null) { ebusS=""; }
								ebusS=ebusS.trim();
								if(ebusS.equals("null")) { ebusS=""; }
								try { ebusS=ebusS.replaceAll(",", " "); }
								catch(Exception e) { }
								ebusS=ebusS.replace('\'', '`');
								ebusS="PM - Bus "+ebusS;
								
								// guardian cell
								String gareaS=rs.getString("stgcellph");
								// These three cell pairs for guardian, mother and father are
								// cleaned without the step that blanks the literal text "null";
								// otherwise they are built like the other phone numbers.
								if(gareaS==null) { gareaS=""; }
								gareaS=gareaS.trim();
								try { gareaS=gareaS.replaceAll(",", " "); }
								catch(Exception e) { }
								gareaS=gareaS.replace('\'', '`');
								
								String gphoneS=rs.getString("stgcellph1");
								if(gphoneS==null) { gphoneS=""; }
								gphoneS=gphoneS.trim();
								try { gphoneS=gphoneS.replaceAll(",", " "); }
								catch(Exception e) { }
								gphoneS=gphoneS.replace('\'', '`');
								String guardcellS=gphoneS;
								
								if(guardcellS.length()==7) {  
									String part1S=guardcellS.substring(0,3);
									String part2S=guardcellS.substring(3);
									guardcellS=part1S+part2S; 
								}
								if(!gareaS.equals("")) { guardcellS=gareaS+guardcellS; }
								
								// mother cell
								String mareaS=rs.getString("stmcellph");
								if(mareaS==null) { mareaS=""; }
								mareaS=mareaS.trim();
								try { mareaS=mareaS.replaceAll(",", " "); }
								catch(Exception e) { }
								mareaS=mareaS.replace('\'', '`');
								
								String mphoneS=rs.getString("stmcellph1");
								if(mphoneS==null) { mphoneS=""; }
								mphoneS=mphoneS.trim();
								try { mphoneS=mphoneS.replaceAll(",", " "); }
								catch(Exception e) { }
								mphoneS=mphoneS.replace('\'', '`');
								String mothcellS=mphoneS;
								
								if(mothcellS.length()==7) {  
									String part1S=mothcellS.substring(0,3);
									String part2S=mothcellS.substring(3);
									mothcellS=part1S+part2S; 
								}
								if(!mareaS.equals("")) { mothcellS=mareaS+mothcellS; }
								
								// father cell
								String fareaS=rs.getString("stfcellph");
								if(fareaS==null) { fareaS=""; }
								fareaS=fareaS.trim();
								try { fareaS=fareaS.replaceAll(",", " "); }
								catch(Exception e) { }
								fareaS=fareaS.replace('\'', '`');
								
								String fphoneS=rs.getString("stfcellph1");
								if(fphoneS==null) { fphoneS=""; }
								fphoneS=fphoneS.trim();
								try { fphoneS=fphoneS.replaceAll(",", " "); }
								catch(Exception e) { }
								fphoneS=fphoneS.replace('\'', '`');
								String fathcellS=fphoneS;
								if(fathcellS.length()==7) {  
									String part1S=fathcellS.substring(0,3);
									String part2S=fathcellS.substring(3);
									fathcellS=part1S+part2S; 
								}
								if(!fareaS.equals("")) { fathcellS=fareaS+fathcellS; }
								
								// Values must follow the header's order. After the three group
								// values and the school come the cells: guardian, father and
								// mother fill SMSPhone, SMSPhone2 and SMSPhone3, then mother fills
								// primaryphone and father fills additionalphone.
								lineBuffer=new StringBuffer("");
								lineBuffer.append(sidnoS+",");
								lineBuffer.append(fnameS+",");
								lineBuffer.append(lnameS+",");
								lineBuffer.append(stgdS+",");
								lineBuffer.append(langdescS+",");
								lineBuffer.append(gendS+",");
								lineBuffer.append(phonenoS+","); //1
								lineBuffer.append(workphoneS+","); //2 
								lineBuffer.append(mobilephoneS+","); //3
								lineBuffer.append(homephonealtS+","); //4 
								lineBuffer.append(workphonealtS+","); //5
								lineBuffer.append(mobilephonealtS+","); //6
								lineBuffer.append(emailaddressS+","); //7
								lineBuffer.append(emailaddressaltS+","); //8
								lineBuffer.append(email3S+","); //9
								lineBuffer.append(homeroomS+","); //Group,
								lineBuffer.append(mbusS+","); //AMBus
								lineBuffer.append(ebusS+","); // PMBus
								lineBuffer.append(nxtschS+","); //Institution,
								lineBuffer.append(guardcellS+",");
								lineBuffer.append(fathcellS+",");
								lineBuffer.append(mothcellS+",");
								lineBuffer.append(mothcellS+",");
								lineBuffer.append(fathcellS+",");
								// Unlike the header write, this one is not wrapped on its own. An
								// exception here falls to the per-school catch below, which logs
								// it, drops the rest of that school's rows and moves on to the
								// next school.
								ps.println(lineBuffer.toString());
								lineBuffer=null;
							}
						}
						try { rs.close(); }
						catch(Exception e) {}
						rs=null;
					}
					catch(Exception sqle) { System.out.println("STUDENT CONNECTED:  error at exportConnectEdRecords "+sqle); }
				}
			}
			// The stream is flushed and closed once, after all schools; exceptions here, including
			// those from a stream that was never opened, are ignored.
			try {
				ps.flush();
				ps.close();
			}
			catch(Exception e) { }
			System.out.println("");
			System.out.println("STUDENT CONNECTED:  THE RECORDS HAVE BEEN SUCCESSFULLY WRITTEN TO THE OUTPUT FILE:  "+defaultpathS);
			System.out.println("");
		}
		catch(Exception createtblvec) { System.out.println("STUDENT CONNECTED:  in exportConnectEdRecords of stConnectEdStuData, exception createtblvec is:  "+createtblvec.toString()); }
		System.out.println("");
		System.out.println("STUDENT CONNECTED:  CRON JOB HAS COMPLETED");
		System.out.println("");
	}
	
		/**
	 *  Private function to get the sponsor schools pertaining to the year and District
	 */
	 private Vector getsponsschools(String inyrS,String indistS,PCLDataLink dlink) {
		 // Returns school codes as trimmed strings with blanks dropped. On any error the method
		 // logs it and returns what it has gathered so far, possibly an empty vector, in which
		 // case the caller writes only the header.
		 Vector schV=new Vector(1,1);
		 try {
			 if(inyrS==null) { inyrS=""; }
			 inyrS=inyrS.trim();
			 if(indistS==null) { indistS=""; }
			 indistS=indistS.trim();
			 // DISTINCT with ORDER BY gives each school once, in sorted order, even when the
			 // sponsor table lists a school several times for the year.
			 String getschS="select distinct spschool from sponsor where spyear=? and spdistrict=? "+"order by spschool";
			 System.out.println();
			 System.out.println("STUDENT CONNECTED:  Query to get sponsor school:  "+getschS);
			 System.out.println();
			 PreparedStatement schPS=dlink.prepareStatement(getschS,false);
			 schPS.setString(1,inyrS);
			 schPS.setString(2,indistS);
			 ResultSet schRS=schPS.executeQuery();
			 // first() places the cursor on row one so the do-while handles it before calling
			 // next(); with no rows the block is skipped and the vector stays empty.
			 if(schRS!=null && schRS.first()) {
				 do {
					  String tschS=schRS.getString("spschool");
					  if(tschS==null) { tschS=""; }
					  tschS=tschS.trim();
					  if(!tschS.equals("")) { schV.addElement(tschS); }				  
				 }
				 while(schRS.next());
			 }
			  try { schRS.close(); }
			  catch(Exception e) { }
			  schRS=null;
		 }
		 catch(Exception getschools) { System.out.println("STUDENT CONNECTED:  in method 'getsponsschools', exception getschools is:  "+getschools.toString()); }
		return schV;
	}
	
	/**
	* This function gets the school year string for the given date
	*/
	String getDate(Date currDate) {
		// Maps a date to an eight-character school-year string made of two full years, moving to
		// the new school year on 15 July. With the format "y" the year comes out in full, e.g.
		// "2023", so the padding loops act only on years of fewer than two digits.
		String year="";
		SimpleDateFormat yearformat=new SimpleDateFormat("y");
		SimpleDateFormat monthformat=new SimpleDateFormat("M");
		SimpleDateFormat dayformat=new SimpleDateFormat("d");
		String yearstr=yearformat.format(currDate);
		String monthstr=monthformat.format(currDate);
		String daystr=dayformat.format(currDate);
		int yearint=Integer.parseInt(yearstr);
		int monthint=Integer.parseInt(monthstr);
		int dayint=Integer.parseInt(daystr);

		// This first test holds for all of July because monthint<8, so from 15 to 31 July both
		// blocks run and the second overwrites the result. Example: 20 July 2023 first gives
		// "20222023" and then "20232024"; 10 July 2023 stays "20222023".
		if((monthint==7 && dayint<15) || monthint<8) {
			String curryr=Integer.toString(yearint);
			String lastyr=Integer.toString(yearint-1);
			int curlen=curryr.length();
			int laslen=lastyr.length();
			for(int a=1;a<=2-curlen;a++) { curryr="0"+curryr; }
			for(int a=1;a<=2-laslen;a++){ lastyr="0"+lastyr; }
			year=lastyr+curryr;
		}
		if((monthint==7 && dayint>=15) || monthint>=8) {
			String curryr=Integer.toString(yearint); //Returns a String object representing the specified integer
			String nextyr=Integer.toString(yearint+1);
			int curlen=curryr.length();
			int nexlen=nextyr.length();
			for(int a=1;a<=2-curlen;a++) { curryr="0"+curryr; }
			for(int a=1;a<=2-nexlen;a++) { nextyr="0"+nextyr; }
			year=curryr+nextyr;
		}
		return year;
	}
	
	/**
	* Private function to get options map from the 'weboptions' table
	*/
	private java.util.HashMap getWebOptionValues(String indistS,PCLDataLink dlink) {
		// Returns an empty map when the query fails or finds no rows, which the caller treats as
		// nothing to export.
		java.util.HashMap iHM=new java.util.HashMap();
		try {
		    // DISTINCT removes only exact duplicate pairs. If one parameter has several values,
		    // each put replaces the last, so the final row read decides the value; keys are stored
		    // in their scrubbed form, which is what the caller's "exportpath" lookup matches.
		    String selS="SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'studentconnect' AND wodistrict = ?";
			java.sql.PreparedStatement sPS=dlink.prepareStatement(selS,false);
			sPS.setString(1,indistS);
			java.sql.ResultSet sRS=sPS.executeQuery();
			if(sRS!=null) {
				sRS.beforeFirst();
				while(sRS.next()) {
					iHM.put(TalveLio.misc.StringUtil.scrub(sRS.getString("woparameter")),TalveLio.misc.StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		}
		catch(Exception e) { e.printStackTrace(); }
		return iHM;
	}
	
}

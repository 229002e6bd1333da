/*
 * Exports one district's students, staff, classes and class rosters as comma-separated files, one
 * file per school for each kind. The constructor calls buildFastMathRecords, which reads the
 * district's web options and then runs four queries in a fixed order: students, staff, classes,
 * roster. The student and staff passes keep each exported row in stuinfoHM and teainfoHM, keyed by
 * the source id. The roster pass joins schedule rows against those two maps, so it has to run
 * after both. Lookup maps come from the get... helpers, school codes pass through remapSchool,
 * most values pass through removeInvalidCharsFixLen, and exportData writes each finished school
 * group.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * One instance runs one export. The fields below carry option values from the option-reading step
 * into all four passes, so options must be read before any query runs.
 */
public class stMathFactsExportLogic{
	
	private PCLDataLink dlink=null;
	private boolean activeOnlyBool=true;//only pick up active students
	/**
	 * These are compared with the zero-padded three-digit districtS, so they must stay three
	 * characters long. natchitochesDistS changes the username and password rules in both the
	 * student and staff passes; redriverDistS changes only the staff password rule.
	 */
	private String natchitochesDistS="035", redriverDistS="041";
	/**
	 * Filled once from the schoolmap option before any query runs. remapSchool then reads it for
	 * student, staff, class and roster rows, so every output file name carries the mapped code.
	 */
	private HashMap schmapHM=new HashMap();//key is the 3 digit jcampus school number and the value is the mathfacts school number it is mapped to
	/**
	 * After StringUtil.formatCSV this text is spliced directly into the NOT IN clause of all four
	 * queries. An empty string means no clause is added.
	 */
	private String skipschoolsListS="";//codes separated by commas representing the schools that should be skipped in the export
	
	/**
	 * Building the object runs the whole export: it prints a version banner and calls
	 * buildFastMathRecords with the fixed natchitochesDistS. Exceptions from the build are printed
	 * here and are not passed on to the caller.
	 */
	public stMathFactsExportLogic(PCLDataLink indlink, String indistrictS)throws Exception{
		try{
			System.out.println();
			System.out.println("IN stMathFactsExportLogic (RENAISSANCE PLACE) - version is:  08.31.16.1");
			System.out.println();
			/*
currently classes, roster, students, and teachers are exported
the following weboptions are supported:
•	exportpath – location where the output will be written to; nothing is exported without it
•	schoolmap – map of school codes that need to be re-mapped before the export happens, jcampus^mathfacts pairs separated by commas
•	skipschools – comma separated list of jcampus school codes that should be skipped in the export
•	exportstateidbool – valid values are true/false.  If true the state id is exported as the student id.  Default is false.
•	stumasteruser – valid values are true/false.  Default is false.  The default behavior is to build the username from the students first, last and middle name.  If true, the user interface username will be used.
•	stumasterpassword – valid values are true/false.  Default is false.  If true, the user interface password will be used.
•	nostuusername – valid values are true/false.  If true the student username(s) will be exported as blank values.  Default is false.
•	nostupword – valid values are true/false.  If true the student password(s) will be exported as blank values.  Default is false.
•	useoldstuids – valid values are true/false.  If true the old student id(s) will be exported instead of the jcampus student ids.  Default is false.
•	exportstaffpword – valid values are true/false.  If true the staff password(s) will be exported.  Default is false.
*/
			buildFastMathRecords(indlink, indistrictS, natchitochesDistS);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Runs the four passes in order. Most steps sit in their own try block, so a failed option
	 * read, lookup or pass is printed and the later passes still run. A blank exportpath is the
	 * exception: it returns before any query runs.
	 */
	private void buildFastMathRecords(PCLDataLink indlink, String indistrictS, String natchitochesDistS)throws Exception{
		try{
			// dlink must be set before getWebOptionValues, getStateCourseRecords or getCourses
			// run, because those helpers read this field rather than taking a parameter.
			dlink=indlink;
			String districtS=StringUtil.scrub(indistrictS);
			String selS="";
			String yearS="";
			// If the current year cannot be read, yearS stays empty and the queries still run with
			// that empty value bound for styear and scyear.
			try{
				getCurrYear gy=new getCurrYear(dlink.getConnection());
				yearS=StringUtil.scrub(gy.getDate());
				gy=null;
			}catch(Exception getyr){
				getyr.printStackTrace();
			}
			ResultSet myRS=null;
			PreparedStatement sPS=null;
			// Left-pads a non-empty district to three digits, so "35" becomes "035" and can equal
			// natchitochesDistS or redriverDistS. An empty district is left empty.
			if(!districtS.equals("")){
				while(districtS.length()<3){
					districtS="0"+districtS;
				}
			}
			
			// Set from the exportpath option; the whole export stops when it is blank.
			String exporttopathS="";
			String stumasterUserS="";//if true, the user interface username will be used as the username for fastmath...default is false
			String stumasterPWordS="";//if true, the user interface password will be used as the password for fastmath...default is false
			String exportStaffPWordS="";//if true, a staff password will be exported...default is false
			String useoldstuidsS="false";//if true, the old student ids will be used instead of the new id numbers...default is false
			String exportstateidS="false";//if true, the state id is used as the student id
			// Option flags are later tested with equals("true"), so any value other than the exact
			// scrubbed string "true" counts as false.
			String nostuusernameS="false", nostupwordS="false";
			// A missing option key leaves each flag at its default shown above.
			HashMap optsHM=getWebOptionValues(districtS);
			if(optsHM==null){
				optsHM=new HashMap();
			}
			
			try{
				if(optsHM.containsKey("exportpath")){
					exporttopathS=StringUtil.scrub((String)optsHM.get("exportpath"));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Nothing is queried or written when no export path is configured.
			if(exporttopathS.equals("")){
				return;
			}
			
			try{
				if(optsHM.containsKey("nostuusername")){
					nostuusernameS=StringUtil.scrub((String)optsHM.get("nostuusername"));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				if(optsHM.containsKey("nostupword")){
					nostupwordS=StringUtil.scrub((String)optsHM.get("nostupword"));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			String schoolmapS="";
			if(optsHM.containsKey("schoolmap")){
				schoolmapS=StringUtil.scrub((String)optsHM.get("schoolmap"));
			}
			// Parses pairs such as "012^105,013^106" into schmapHM as 012->105 and 013->106. A
			// pair with either side blank is skipped. A failure part way through stops parsing but
			// keeps the pairs already added.
			if(!schoolmapS.equals("")){
				//break this out by the , then break that into two with the ^
				try{
					PCLPamsTokenizer ptok=new PCLPamsTokenizer(schoolmapS, ",");
					while(ptok.hasMoreTokens()){
						String rowS=StringUtil.scrub(ptok.nextToken());
						PCLPamsTokenizer rtok=new PCLPamsTokenizer(rowS, "^");
						String jcampusschS=StringUtil.scrub(rtok.nextToken());
						String mathfactschS=StringUtil.scrub(rtok.nextToken());
						if(!jcampusschS.equals("") && !mathfactschS.equals("")){
							schmapHM.put(jcampusschS, mathfactschS);
						}
						rtok=null;
					}
					ptok=null;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			// The skip list is formatted once here and reused by the student, staff, class and
			// roster queries.
			try{
				if(optsHM.containsKey("skipschools")){
					skipschoolsListS=StringUtil.scrub((String)optsHM.get("skipschools"));
					if(!skipschoolsListS.equals("")){
						skipschoolsListS=StringUtil.formatCSV(skipschoolsListS, false);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				if(optsHM.containsKey("exportstateidbool")){
					exportstateidS=StringUtil.scrub((String)optsHM.get("exportstateidbool"));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			// This option and the next two also print a notice whenever they are present, whatever
			// their value.
			try{
				if(optsHM.containsKey("stumasteruser")){
					stumasterUserS=StringUtil.scrub((String)optsHM.get("stumasteruser"));
					System.out.println("MATH FACTS EXPORT...FOUND weboption 'math facts export' 'stumasteruser'");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(optsHM.containsKey("stumasterpassword")){
					stumasterPWordS=StringUtil.scrub((String)optsHM.get("stumasterpassword"));
					System.out.println("MATH FACTS...FOUND weboption 'math facts export' 'stumasterpassword'");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				if(optsHM.containsKey("exportstaffpword")){
					exportStaffPWordS=StringUtil.scrub((String)optsHM.get("exportstaffpword"));
					System.out.println("MATH FACTS...FOUND weboption 'math facts export' 'exportstaffpword'");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(optsHM.containsKey("useoldstuids")){
					useoldstuidsS=StringUtil.scrub((String)optsHM.get("useoldstuids"));
					System.out.println("MATH FACTS...FOUND weboption 'discoveryexport' 'useoldstuids'");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			//do the student one
			String lastschS="";
			
			// The birth date is built in SQL as MM/DD/YYYY with zero-padded month and day, so 7
			// March 2009 comes out as "03/07/2009". stchar4 holds the alternate id used when
			// useoldstuids is true.
			selS="SELECT DISTINCT ststateid, stsidno, stlname, stfname, stmigstatus, stmidname, stgender, stethnic, stlanguagecode, sthomelangcode, stnativelangcode, stenglishprof, stoproflang0, stoproflang1, stoproflang2, stoproflang3, stoproflang4, stgrade, stdistrict, stschool, (CASE WHEN date_part('month',stbirthdate) < 10 THEN '0' ELSE '' END || date_part('month',stbirthdate))  " +
				"|| '/' ||  (CASE WHEN date_part('day',stbirthdate) < 10 THEN '0' ELSE '' END ||  date_part('day',stbirthdate)) || '/' || date_part('year',stbirthdate) AS stbirthdate,stchar4 ";
			// The interface username and password columns are selected only when their option is
			// on, and the loop reads them only under the same conditions, so the two checks must
			// stay in step.
			if(stumasterUserS.equals("true")){
				selS+=",stinterfaceusername ";
			}
			if(stumasterPWordS.equals("true")){
				selS+=",stinterfacepassword ";
			}
			selS+="FROM stu0001 WHERE styear = ? AND stdistrict = ? ";
			if(!skipschoolsListS.equals("")){
				selS+="and stschool not in ("+skipschoolsListS+") ";
			}
			// activeOnlyBool is true here, so students whose stldate is already past are left out.
			if(activeOnlyBool){
				selS+="AND (stldate IS NULL OR stldate >= current_date) ";
			}
			// Ordering by school first is what lets the loop write one file per school by watching
			// for the school code to change.
			selS+="ORDER BY stschool, stlname, stfname";
			sPS=dlink.prepareStatement(selS, false);
			sPS.setString(1, yearS);
			sPS.setString(2, districtS);
			System.out.println("MATH FACTS STUDENT QUERY IS: "+sPS.toString());
			myRS=sPS.executeQuery();
			
			// currdate is today's date as MM/dd/yyyy; it is parsed back into asofdateD further
			// down.
			SimpleDateFormat dateform;
			String dateformat = "MM/dd/yyyy";
			GregorianCalendar realDate = new GregorianCalendar();
			dateform = new SimpleDateFormat();
			dateform.applyPattern(dateformat);
			String currdate=dateform.format(realDate.getTime());
			if(currdate==null){
				currdate="";
			}
			currdate=currdate.trim();
			HashMap langcdsHM=null;
			HashMap ethcdsHM=null;
			HashMap gradecdsHM=null;
			HashMap charcdsHM=null;
			HashMap stuinfoHM=new HashMap();//key=original student id, value is the exported student row plus the state id (or blank) column
			HashMap teainfoHM=new HashMap();//key=teacher id, value is the exported staff row plus a blank column
			try{
				// first() tests for rows and, like the later beforeFirst(), needs a scrollable
				// result set. The lookup maps and code stores are loaded only when at least one
				// student row exists.
				if((myRS!=null)&&(myRS.first())){
					langcdsHM=getMFLangCodes();
					ethcdsHM=getMFEthnicities();
					gradecdsHM=getMFGrades();
					charcdsHM=getMFChar();
					manReader manualLoader=new manReader();
					String engcodeS="";
					// Finds the local code for English by scanning the language manual for a line
					// whose text after the first space is exactly "English"; the code is the text
					// before that space. If no line matches, engcodeS stays empty.
					try{
						Vector languageV=manualLoader.getVector("language");
						if(languageV==null){
							languageV=new Vector(1,1);
						}
						for(int l=0;l<languageV.size();l++){
							String lineS=StringUtil.scrub(languageV.elementAt(l).toString());
							String langdescS="";
							int spclocI=lineS.indexOf(" ", 0);
							if(spclocI>-1){
								String codeS=lineS.substring(0,spclocI).trim();
								langdescS=lineS.substring(spclocI+1).trim();
								if(langdescS.equals("English")){
									engcodeS=codeS;
									codeS=null;
									langdescS=null;
									lineS=null;
									break;
								}
								codeS=null;
								langdescS=null;
							}
							lineS=null;
						}
						languageV=null;
					}catch(Exception e){
						e.printStackTrace();
					}
					is504 i504=null;
					isInCodeStore bilprogsCS=null;
					isInCodeStore gifttalprogsCS=null;
					isInCodeStore ldprogsCS=null;
					isInCodeStore migrantCS=null;
					isInCodeStore title1CS=null;
					isInCodeStore lunchCS=null;
					isInCodeStore oozCS=null;
					isSped iSped=null;
					// Each code store is built for the district from a category and a quoted code
					// list. A failed build leaves that store null, and every later use checks for
					// null, so that characteristic is simply not added.
					try{
						i504=new is504(new java.util.Date(), dlink.getConnection(), districtS);
					}catch(Exception getis504){
						getis504.printStackTrace();
					}
					try{
						bilprogsCS=new isInCodeStore(new java.util.Date(), dlink.getConnection(), districtS,"PROGRAMS","'04'");
					}catch(Exception getbilprogs){
						getbilprogs.printStackTrace();
					}
					try{
						gifttalprogsCS=new isInCodeStore(new java.util.Date(), dlink.getConnection(), districtS,"PROGRAMS","'13','28'");
					}catch(Exception getgiftprogs){
						getgiftprogs.printStackTrace();
					}
					try{
						ldprogsCS=new isInCodeStore(new java.util.Date(), dlink.getConnection(), districtS,"PROGRAMS","'19'");
					}catch(Exception getldprogs){
						getldprogs.printStackTrace();
					}
					try{
						migrantCS=new isInCodeStore(new java.util.Date(), dlink.getConnection(), districtS,"PROGRAMS","'21'");
					}catch(Exception gettffpProgs){
						gettffpProgs.printStackTrace();
					}
					try{
						title1CS=new isInCodeStore(new java.util.Date(), dlink.getConnection(), districtS,"SPEC","'P01'");
					}catch(Exception gettt1){
						gettt1.printStackTrace();
					}
					try{
						lunchCS=new isInCodeStore(new java.util.Date(), dlink.getConnection(), districtS,"LUNCH","");
					}catch(Exception getlunch){
						getlunch.printStackTrace();
					}
					try{
						oozCS=new isInCodeStore(new java.util.Date(), dlink.getConnection(), districtS,"OOZ","'A36'");
					}catch(Exception getooz){
						getooz.printStackTrace();
					}
					try{
						iSped=new isSped(new java.util.Date(), dlink.getConnection());
					}catch(Exception getisped){
						getisped.printStackTrace();
					}
					
					StringUtil su=new StringUtil();
					studentRecord sturec=new studentRecord();
					Date asofdateD=new Date();
					SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy");
					asofdateD=df.parse(currdate);
					df=null;
					lastschS="";
					String usernameS="";
					String passwordS="";
					String stateidS="";
					Vector dataV=new Vector(1,1);
					// Rewinds after first() so that the loop also sees the first row.
					myRS.beforeFirst();
					while(myRS.next()){
						stateidS=StringUtil.scrub(myRS.getString("ststateid"));
						String idS=StringUtil.scrub(myRS.getString("stsidno"));
						// origidS keeps the source id. It is used for code-store lookups and as
						// the stuinfoHM key, even when idS is replaced by the old id.
						String origidS=idS;
						String lnameS=StringUtil.scrub(myRS.getString("stlname"));
						String fnameS=StringUtil.scrub(myRS.getString("stfname"));
						String midnameS=StringUtil.scrub(myRS.getString("stmidname"));
						String migrantS=StringUtil.scrub(myRS.getString("stmigstatus"));
						String genderS=StringUtil.scrub(myRS.getString("stgender"));
						String ethnicS=StringUtil.scrub(myRS.getString("stethnic"));
						String gdS=StringUtil.scrub(myRS.getString("stgrade"));
						String schS=StringUtil.scrub(myRS.getString("stschool"));
						String langcodeS=StringUtil.scrub(myRS.getString("stlanguagecode"));
						String homelangS=StringUtil.scrub(myRS.getString("sthomelangcode"));
						String nativelangS=StringUtil.scrub(myRS.getString("stnativelangcode"));
						String engprofS=StringUtil.scrub(myRS.getString("stenglishprof"));
						String othlangprof0S=StringUtil.scrub(myRS.getString("stoproflang0"));
						String othlangprof1S=StringUtil.scrub(myRS.getString("stoproflang1"));
						String othlangprof2S=StringUtil.scrub(myRS.getString("stoproflang2"));
						String othlangprof3S=StringUtil.scrub(myRS.getString("stoproflang3"));
						String othlangprof4S=StringUtil.scrub(myRS.getString("stoproflang4"));
						String birthdateS=StringUtil.scrub(myRS.getString("stbirthdate"));
						usernameS="";
						passwordS="";
						String oethnicS="";
						String ogdS="";
						String ocharS="";
						String olangS="";
						String olunchS="";
						String oldstuidS=StringUtil.scrub(myRS.getString("stchar4"));
						// The old id replaces idS only when useoldstuids is true and stchar4 is
						// non-blank, so students without an old id keep their source id.
						if(useoldstuidsS.equals("true") && !oldstuidS.equals("")){
							idS=oldstuidS;
						}
						// Without stumasteruser, the username is first initial, last name and
						// middle name run together: Ann Lee Marie gives "ALeeMarie". A blank first
						// name leaves out the initial.
						try{
							if(stumasterUserS.equals("true")){
								usernameS=StringUtil.scrub(myRS.getString("stinterfaceusername"));
							}
							else{
								if(!fnameS.equals("")){
									usernameS=fnameS.substring(0,1);
								}
								if(!lnameS.equals("")){
									usernameS+=lnameS;
								}
								if(!midnameS.equals("")){
									usernameS+=midnameS;
								}
							}
						}catch(Exception getuser){
							getuser.printStackTrace();
						}
						if(stumasterPWordS.equals("true")){
							passwordS=StringUtil.scrub(myRS.getString("stinterfacepassword"));
						}
						// The school is padded and remapped before it is compared with lastschS,
						// so both the grouping and the file name use the mapped code.
						while(schS.length()<3){
							schS="0"+schS;
						}
						schS=remapSchool(schS, schmapHM);
						// When the school changes, the rows gathered so far are written to
						// STUDENT_<previous school>.csv and a new list starts. For schools 001,
						// 001, 002, the first file is written on reaching the 002 row.
						if((!lastschS.equals(""))&&(!schS.equals(lastschS))){
							exportData(dataV, "STUDENT_"+lastschS+".csv", getheaders("stu",districtS), exporttopathS);
							dataV=new Vector(1,1);
						}
						lastschS=schS;
				// LEP status comes from a fresh studentRecord built only from stenglishprof. If
				// setting or testing it fails, the flag stays false.
				try{
					sturec=null;
					sturec=new studentRecord();
					sturec.setStenglishprof(myRS.getString("stenglishprof"));
				}catch(Exception setlep){
					setlep.printStackTrace();
				}
				boolean islimengprofBool=false;
				try{
					islimengprofBool=sturec.isLEP();
				}catch(Exception getlep){
					getlep.printStackTrace();
				}
					sturec=null;
				// Gender is upper-cased, and any value other than M or F, including blank, becomes
				// U.
				try{
					genderS=genderS.toUpperCase();
					if(!genderS.equals("M")&&(!genderS.equals("F"))){
						genderS="U";
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// A one-character grade is zero-padded so it matches the grade map keys: "5"
				// becomes "05" and maps to "5". "-1" is already two characters and maps as it
				// stands.
				try{
					if(!gdS.equals("")&&gdS.length()<2){
						gdS="0"+gdS;
					}
				}catch(Exception pgd){
					pgd.printStackTrace();
				}
				// Race and grade take the mapped value, or stay blank when the source code is not
				// a key in the map.
				try{
					if(ethcdsHM.containsKey(ethnicS)){
						oethnicS=(String)ethcdsHM.get(ethnicS);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if(gradecdsHM.containsKey(gdS)){
						ogdS=(String)gradecdsHM.get(gdS);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// ocharS collects characteristic tags joined by hyphens, in the order of the keys
				// BL, ESL, lunch code, GT, LD, LEP, MG, SPEC, T1 and PD. A student found in the BL
				// and T1 stores gets "BIL-T1". This first check adds no hyphen because ocharS is
				// empty at this point.
				try{
					if((bilprogsCS!=null)&&(bilprogsCS.isInCodeStore(origidS))){
						ocharS+=StringUtil.scrub((String)charcdsHM.get("BL"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// stulangS only tests whether all three language fields are blank. Only in that
				// case is langcodeS set to the English code; otherwise langcodeS keeps the value
				// read from stlanguagecode.
				try{
					String stulangS=langcodeS;
					if(stulangS.equals("")){
						stulangS=homelangS;
					}
					if(stulangS.equals("")){
						stulangS=nativelangS;
					}
					if(stulangS.equals("")){
						langcodeS=engcodeS;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Language codes are padded to three digits to match the keys of getMFLangCodes,
				// so "34" becomes "034" and maps to "ENG". An unmapped code leaves SLANGUAGE
				// blank.
				if(!langcodeS.equals("")){
					while(langcodeS.length()<3){
						langcodeS="0"+langcodeS;
					}
				}
				if(langcdsHM.containsKey(langcodeS)){
					olangS=StringUtil.scrub((String)langcdsHM.get(langcodeS));
				}
				// ESL is added when the student is in the OOZ store. It is also added when none of
				// the primary, home and native language codes is English but at least one of the
				// five other-proficiency languages is.
				try{
					if(((oozCS!=null)&&(oozCS.isInCodeStore(origidS)))||((!langcodeS.equals(engcodeS))&&(!homelangS.equals(engcodeS))&&(!nativelangS.equals(engcodeS))&&((othlangprof0S.equals(engcodeS))||(othlangprof1S.equals(engcodeS))||(othlangprof2S.equals(engcodeS))||(othlangprof3S.equals(engcodeS))||(othlangprof4S.equals(engcodeS))))){
						if(!ocharS.equals("")){
							ocharS+="-";
						}
						ocharS+=StringUtil.scrub((String)charcdsHM.get("ESL"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
				// The lunch store returns the student's lunch code. It adds a tag only when that
				// code is a key of charcdsHM, as LU1 and LU2 are.
				if(lunchCS!=null){
					olunchS=lunchCS.getCode(origidS);
				}
				try{
					if((!olunchS.equals(""))&&(charcdsHM.containsKey(olunchS))){
						if(!ocharS.equals("")){
							ocharS+="-";
						}
						ocharS+=StringUtil.scrub((String)charcdsHM.get(olunchS));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// GT comes from either the gifted program store or the isSped gifted test.
				try{
					if(((gifttalprogsCS!=null)&&(gifttalprogsCS.isInCodeStore(origidS)))||((iSped!=null)&&(iSped.isGiftedTalented(origidS)))){
						if(!ocharS.equals("")){
							ocharS+="-";
						}
						ocharS+=StringUtil.scrub((String)charcdsHM.get("GT"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if((ldprogsCS!=null)&&(ldprogsCS.isInCodeStore(origidS))){
						if(!ocharS.equals("")){
							ocharS+="-";
						}
						ocharS+=StringUtil.scrub((String)charcdsHM.get("LD"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// LEP is added when isLEP() was true or when stenglishprof is exactly "02".
				try{
					if((islimengprofBool)||(engprofS.equals("02"))){
						if(!ocharS.equals("")){
							ocharS+="-";
						}
						ocharS+=StringUtil.scrub((String)charcdsHM.get("LEP"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// MG is added from the program store or when stmigstatus is "21".
				try{
					if(((migrantCS!=null)&&(migrantCS.isInCodeStore(origidS)))||(migrantS.equals("21"))){
						if(!ocharS.equals("")){
							ocharS+="-";
						}
						ocharS+=StringUtil.scrub((String)charcdsHM.get("MG"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if((iSped!=null)&&(iSped.isSpedStudent(origidS))){
						if(!ocharS.equals("")){
							ocharS+="-";
						}
						ocharS+=StringUtil.scrub((String)charcdsHM.get("SPEC"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if((title1CS!=null)&&(title1CS.isInCodeStore(origidS))){
						if(!ocharS.equals("")){
							ocharS+="-";
						}
						ocharS+=StringUtil.scrub((String)charcdsHM.get("T1"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// PD first requires the 504 object to exist. Then either a disability list
				// containing "94" or iSped.isDisabled qualifies. With no 504 object, the isSped
				// test is never reached.
				try{
					if((i504!=null)&&((i504.getDisabilities(origidS).contains("94") || iSped!=null && iSped.isDisabled(origidS)))){
						if(!ocharS.equals("")){
							ocharS+="-";
						}
						ocharS+=StringUtil.scrub((String)charcdsHM.get("PD"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				String restoreuserS="";
				String restorepwS="";
				//don't let the restore user or pw blow out the user and pw
				if(usernameS.length()>50){
					System.out.println("stopp username>50 ==> usernameS:  ("+usernameS+")");
					try{
						if(stumasterUserS.equals("true")){
							if(districtS.equals(natchitochesDistS)){
								restoreuserS=usernameS.substring(usernameS.length()-6);
							}
						}
					}catch(Exception getrestore){
						getrestore.printStackTrace();
					}
				}
				boolean newpwBool=false;
				// When an interface password is over 20 characters, natchitochesDistS saves its
				// last 4 characters. shortStringValue then cuts the rest at the first space or
				// hyphen, and the result is capped at 16 before the 4 are appended.
				// "verylongpassword-withmore1234" (29 characters) becomes "verylongpassword" plus
				// "1234", 20 characters.
				if(passwordS.length()>20){
					System.out.println("stopp password>20 ==> password length: ("+passwordS.length()+")");
					if(stumasterPWordS.equals("true")){
						if(districtS.equals(natchitochesDistS)){
							try{
								restorepwS=passwordS.substring(passwordS.length()-4);
							}catch(Exception getlast4){
								getlast4.printStackTrace();
							}
						}
						passwordS=shortStringValue(passwordS, natchitochesDistS, 20-restorepwS.length());
						newpwBool=true;
					}
				}
				// The caps drop to 44 and 16 only when a suffix was saved, which leaves room for
				// the appended suffix to bring the value back to at most 50 and 20.
				int usernametrunclenI=50;
				int passwdtrunclenI=20;
				if(!restoreuserS.equals("")){
					usernametrunclenI=44;
				}
				if(!restorepwS.equals("")){
					passwdtrunclenI=16;
				}
				usernameS=removeInvalidCharsFixLen(usernameS,usernametrunclenI);
				passwordS=removeInvalidCharsFixLen(passwordS, passwdtrunclenI);
				if(!restoreuserS.equals("")){
					usernameS+=restoreuserS;
				}
				if(!restorepwS.equals("")){
					passwordS+=restorepwS;
				}
				if(newpwBool){
					System.out.println("PASSWORD CHANGED FOR ID: ("+origidS+")...NAME: ("+lnameS+", "+fnameS+")");
				}
				// The first column is the id chosen by the options. useoldstuids takes precedence
				// over exportstateidbool; the state id is used only when exportstateidbool is true
				// and useoldstuids is not.
				Vector tV=new Vector(1,1);
				if(useoldstuidsS.equals("true")){
					tV.addElement(removeInvalidCharsFixLen(idS,20));
				}
				else if(!exportstateidS.equals("true")){
					tV.addElement(removeInvalidCharsFixLen(idS,20));
				}
				else{
					tV.addElement(removeInvalidCharsFixLen(stateidS, 20));
				}
				// Blanking happens after truncation and before the row is built, so the username
				// and password columns stay present but empty.
				if(nostuusernameS.equals("true")){
					usernameS="";
				}
				if(nostupwordS.equals("true")){
					passwordS="";
				}
				// Column order must match the "stu" header in getheaders. The state id is also
				// written as the second column, and username and password are added as already
				// cleaned.
				tV.addElement(removeInvalidCharsFixLen(stateidS, 20));
				tV.addElement(removeInvalidCharsFixLen(fnameS, 35));
				tV.addElement(removeInvalidCharsFixLen(midnameS, 35));
				tV.addElement(removeInvalidCharsFixLen(lnameS, 35));
				tV.addElement(removeInvalidCharsFixLen(genderS, 1));
				tV.addElement(removeInvalidCharsFixLen(birthdateS, 10));
				tV.addElement(removeInvalidCharsFixLen(oethnicS, 1));
				tV.addElement(removeInvalidCharsFixLen(ogdS, 5));
				tV.addElement(removeInvalidCharsFixLen(ocharS, 1000));//arbitary high length
				tV.addElement(usernameS);
				tV.addElement(passwordS);
				
				tV.addElement(removeInvalidCharsFixLen(olangS, 3));
				// A clone goes to the file list so that the extra column added next reaches only
				// stuinfoHM. The CSV row keeps 13 columns while the stored row has 14, with the
				// state id or a blank at index 13.
				dataV.addElement((Vector)tV.clone());
				if(exportstateidS.equals("true")){
					tV.addElement(stateidS);
				}
				else{
					tV.addElement("");
				}
				// Keyed by origidS, which the roster pass compares with scsidno. A repeated id
				// overwrites the earlier stored row.
				stuinfoHM.put(origidS, (Vector)tV.clone());
				tV=null;
				// The last row writes the open school's file, because no later school change will
				// trigger it.
				if(myRS.isLast()){
					exportData(dataV, "STUDENT_"+schS+".csv", getheaders("stu",districtS), exporttopathS);
					dataV=new Vector(1,1);
				}
				}//end of while
					dataV=null;
					lastschS=null;
					i504=null;
					bilprogsCS=null;
					gifttalprogsCS=null;
					ldprogsCS=null;
					migrantCS=null;
					title1CS=null;
					oozCS=null;
					iSped=null;
					su=null;
					sturec=null;
				}
			}catch(Exception getalltheevens){
				getalltheevens.printStackTrace();
			}
			try{
				// Staff rows are filtered by a four-character year made of "20" plus the first two
				// characters of yearS: "16..." gives "2016". If yearS is shorter than two
				// characters, the substring throws and centuryyrS stays empty.
				String centuryyrS="";
				try{
					centuryyrS="20"+yearS.substring(0,2);
				}catch(Exception getcentyr){
					getcentyr.printStackTrace();
				}
				centuryyrS=centuryyrS.trim();
				
// The e-mail column is the first of the three e-mail fields whose type is '02' and whose value is
// non-empty, trimmed; it is SQL null when none qualifies. The year is concatenated into the SQL
// text, while the district is a bound parameter.
selS="SELECT DISTINCT pesid, pelastname, pefirstname, pemiddlename, pessn,pesex, site, obj, func, case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail FROM personalinfo, pesitpos WHERE pedistrict = ? AND " +
"(peleavedate IS NULL OR peleavedate > current_date) AND pesitpos.schoolyr = '"+centuryyrS+"' "+
"AND pesitpos.ref = personalinfo.recnum " +
"AND pesitpos.siteflag = 'Y' " +
"AND ((begindate IS NULL OR begindate <= current_date) AND (enddate IS NULL OR enddate > current_date)) ";
// site holds the district code followed by the school code, so the school part is found by
// skipping length(district) characters. The district is bound a second time to supply that length.
if(!skipschoolsListS.equals("")){
	selS+="and substring(site,length(?)+1,length(site)) not in ("+skipschoolsListS+") ";
}
selS+="ORDER BY site";
				sPS=dlink.prepareStatement(selS, false);
				sPS.setString(1, districtS);
				if(!skipschoolsListS.equals("")){
					sPS.setString(2, districtS);
				}
				System.out.println("MATHFACTS TEACHER QUERY IS:  "+sPS.toString());
				myRS=sPS.executeQuery();
				if((myRS!=null)&&(myRS.first())){
					//get a list of all of the teaching objects...the Teacher type of Supervisor will have principal in the description
					Vector teaobjsV=new Vector(1,1);
					Vector principalobjsV=new Vector(1,1);
					Vector principalobjfuncsV=new Vector(1,1);
					// Position lists come from two manual tables. teaobjsV holds object codes
					// described exactly as "Teacher". principalobjfuncsV holds object+function
					// codes under a "Supervisor" object whose description contains "Principal". If
					// the manual read fails, both lists stay empty and every staff member gets S.
					try{
						teaobjsV=new Vector(1,1);
						principalobjsV=new Vector(1,1);
						principalobjfuncsV=new Vector(1,1);
						manReader mr=new manReader(dlink);
						Vector objsV=mr.getVector("pep_object_desc");
						Vector objsfuncsV=mr.getVector("obj_funct_class");
						mr=null;
						teaobjsV=getSpecificObjCodes(objsV,"Teacher");
						principalobjsV=getSpecificObjCodes(objsV,"Supervisor");
						principalobjfuncsV=getSpecificObjFunctionCodes(objsfuncsV, principalobjsV, "Principal");
						objsV=null;
						objsfuncsV=null;
					}catch(Exception gettypes){
						gettypes.printStackTrace();
					}
					Vector dataV=new Vector(1,1);
					lastschS="";
					myRS.beforeFirst();
					while(myRS.next()){
						String tidS=StringUtil.scrub(myRS.getString("pesid"));
						String teassnS=StringUtil.scrub(myRS.getString("pessn"));
						String lnameS=StringUtil.scrub(myRS.getString("pelastname"));
						String fnameS=StringUtil.scrub(myRS.getString("pefirstname"));
						String midnameS=StringUtil.scrub(myRS.getString("pemiddlename"));
						String genderS=StringUtil.scrub(myRS.getString("pesex"));
						String siteS=StringUtil.scrub(myRS.getString("site"));
						String objectcodeS=StringUtil.scrub(myRS.getString("obj"));
						String funccodeS=StringUtil.scrub(myRS.getString("func"));
						String temailS=StringUtil.scrub(myRS.getString("peemail"));
						String schS="";
						String positionS="";
						String usernameS="";
						String passwordS="";
						
						// Strips the district prefix from site: "035012" with district "035" gives
						// "012". A site shorter than the district throws, the error is printed,
						// and schS stays blank until padding turns it into "000".
						try{
							schS=siteS.substring(districtS.length());
						}catch(Exception getsch){
							getsch.printStackTrace();
						}
						
						schS=schS.trim();
						while(schS.length()<3){
							schS="0"+schS;
						}
						schS=remapSchool(schS, schmapHM);
						if((!lastschS.equals(""))&&(!schS.equals(lastschS))){
							exportData(dataV, "STAFF_"+lastschS+".csv", getheaders("tea",districtS), exporttopathS);
							dataV=new Vector(1,1);
						}
						lastschS=schS;
						String restorepwS="";
						// Outside natchitochesDistS, the username is first initial plus last name.
						// In that district it is the e-mail address selected by the query.
						try{
							if(!districtS.equals(natchitochesDistS)){
								try{
									if(!fnameS.equals("")){
										usernameS=fnameS.substring(0,1);
									}
									if(!lnameS.equals("")){
										usernameS+=lnameS;
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							else{
								usernameS=temailS;
							}
						}catch(Exception getuser){
							getuser.printStackTrace();
						}
						//get the password
						if(exportStaffPWordS.equals("true")){
							// Staff passwords are built only when exportstaffpword is on.
							// natchitochesDistS uses last name plus the last four characters of
							// pessn, or the whole value when it has at most three characters.
							// redriverDistS uses both initials plus pesid. Other districts use
							// first initial, last name and pesid.
							if(districtS.equals(natchitochesDistS)){
								try{
									passwordS=lnameS;
									if(!teassnS.equals("")){
										if(teassnS.length()>3){
											passwordS=passwordS+teassnS.substring(teassnS.length()-4);
										}else{
											passwordS=passwordS+teassnS;
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}else if(districtS.equals(redriverDistS)){
								try{
									if(!fnameS.equals("")){
										passwordS=fnameS.substring(0, 1);
									}
									if(!lnameS.equals("")){
										passwordS=passwordS+lnameS.substring(0, 1);
									}
									if(!tidS.equals("")){
										passwordS+=tidS;
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							else{
								try{
									if(!fnameS.equals("")){
										passwordS=fnameS.substring(0, 1);
									}
									if(!lnameS.equals("")){
										passwordS=passwordS+lnameS;
									}
									if(!tidS.equals("")){
										passwordS+=tidS;
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						// An over-long username is only reported here; it is cut to 50 below.
						if(usernameS.length()>50){
							restorepwS="";
							System.out.println("MATH FACTS (RENAISSANCE PLACE) ::: usernameS: ("+usernameS+") IS" +
									"TOO LONG (50 CHARS) going to truncate it to 50 characters for id: ("+tidS+")");
						}
						// In natchitochesDistS, an over-long password keeps its last four
						// characters: the rest is capped at 16 and the four are appended.
						// "Abcdefghijklmnopqr1234" (22 characters) gives "Abcdefghijklmnop" plus
						// "1234". In other districts the password is just cut to 20.
						if(passwordS.length()>20){
							System.out.println("MATH FACTS (RENAISSANCE PLACE) ::: passwordS IS" +
									"TOO LONG (20 CHARS) going to truncate it to 20 characters for id: ("+tidS+")");
							if(districtS.equals(natchitochesDistS)){
								try{
									restorepwS=passwordS.substring(passwordS.length()-4);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						int usernametrunclenI=50;
						int passwdtrunclenI=20;
						if(!restorepwS.equals("")){
							passwdtrunclenI=16;
						}
						usernameS=removeInvalidCharsFixLen(usernameS,usernametrunclenI);
						passwordS=removeInvalidCharsFixLen(passwordS, passwdtrunclenI);
						if(!restorepwS.equals("")){
							passwordS+=restorepwS;
						}
						// Position is T when the object code is a teacher object. Otherwise it is
						// P when the object and function codes joined together match a principal
						// entry, and S in all other cases. The teacher test runs first.
						positionS="S";
						try{
							if(teaobjsV.contains(objectcodeS)){
								positionS="T";
							}
							else if(principalobjfuncsV.contains(objectcodeS+funccodeS)){
								positionS="P";
							}
						}catch(Exception tyoe){
							tyoe.printStackTrace();
						}
						// Columns follow the "tea" header. The second column is kept as an empty
						// placeholder under TSTATEID.
						Vector tV=new Vector(1,1);
						//TID,TSTATEID,TFIRST,TMIDDLE,TLAST,TGENDER,TPOSITION,TUSERNAME,TPASSWORD
						tV.addElement(removeInvalidCharsFixLen(tidS, 20));
						tV.addElement(removeInvalidCharsFixLen("", 50));//just a place holder here
						tV.addElement(removeInvalidCharsFixLen(fnameS, 35));
						tV.addElement(removeInvalidCharsFixLen(midnameS, 35));
						tV.addElement(removeInvalidCharsFixLen(lnameS, 35));
						tV.addElement(removeInvalidCharsFixLen(genderS, 1));
						tV.addElement(removeInvalidCharsFixLen(positionS, 1));
						tV.addElement(removeInvalidCharsFixLen(usernameS, 50));
						tV.addElement(removeInvalidCharsFixLen(passwordS, 20));
						// The file list gets a 9-column clone. teainfoHM gets the row plus an
						// empty tenth column at index 9, keyed by pesid, which the roster pass
						// compares with restaffnum.
						dataV.add((Vector)tV.clone());
						tV.addElement("");
						teainfoHM.put(tidS, (Vector)tV.clone());
						tV=null;
						// Writes the final school's staff file; earlier schools were written when
						// the school changed.
						if(myRS.isLast()){
							exportData(dataV, "STAFF_"+schS+".csv", getheaders("tea",districtS), exporttopathS);
						}
					}//end of teacher while next
				}//end of teacher if
			}catch(Exception getdexinf){
				getdexinf.printStackTrace();
			}
			
			try{
				// Pulls distinct course and section pairs per school from the schedule for the
				// year and district, dropping blank sections and courses in SQL. Ordering by
				// school drives the per-school CLASS files.
				selS="SELECT DISTINCT scschool, sccor, scsec FROM schedprd WHERE scyear = ? AND scdistrict = ? ";
				if(!skipschoolsListS.equals("")){
					selS+="and scschool not in ("+skipschoolsListS+") ";
				}
				selS+="AND (scsec IS NOT NULL AND scsec <> '') " +
						"AND (sccor IS NOT NULL AND sccor <> '') " +
						"ORDER BY scschool, scsec, sccor ";
				sPS=dlink.prepareStatement(selS, false);
				sPS.setString(1, yearS);
				sPS.setString(2, districtS);
				System.out.println("MATHFACTS CLASS QUERY IS:  "+sPS.toString());
				myRS=sPS.executeQuery();
				if((myRS!=null)&&(myRS.first())){
					// A class maps to a subject through three lookups: course plus school to a
					// state code in getCourses, state code to a category in getStateCourseRecords,
					// and category to a subject in getMFSubjects.
					HashMap subjectmapsHM=getMFSubjects();
					HashMap stateinfoHM=getStateCourseRecords();
					HashMap coursesHM=getCourses(districtS);//key is the course name and school...value is the state code
					Vector dataV=new Vector(1,1);
					lastschS="";
					myRS.beforeFirst();
					while(myRS.next()){
						String schS=StringUtil.scrub(myRS.getString("scschool"));
						String courseS=StringUtil.scrub(myRS.getString("sccor"));
						String sectionS=StringUtil.scrub(myRS.getString("scsec"));
						String statecodeS="";
						String stcatS="";
						String subjectS="";
						// Rows with a blank school are skipped before the change check, so they
						// neither start nor close a school's file.
						if(schS.equals("")){
							continue;
						}
						while(schS.length()<3){
							schS="0"+schS;
						}
						// Course lookups use the padded school from before remapping, because
						// getCourses keys on the source school. Course "ALG1" at school "012"
						// looks up "ALG1 012" first and then "ALG1 700".
						String origschS=schS;
						schS=remapSchool(schS, schmapHM);
						if((!lastschS.equals(""))&&(!schS.equals(lastschS))){
							exportData(dataV, "CLASS_"+lastschS+".csv", getheaders("class",districtS), exporttopathS);
							dataV=new Vector(1,1);
						}
						lastschS=schS;
						if(!courseS.equals("")){
							try{
								if(coursesHM.containsKey(courseS+" "+origschS)){
									statecodeS=StringUtil.scrub((String)coursesHM.get(courseS+" "+origschS));
								}
								else if(coursesHM.containsKey(courseS+" 700")){
									statecodeS=StringUtil.scrub((String)coursesHM.get(courseS+" 700"));
								}
								if(stateinfoHM.containsKey(statecodeS)){
									stcatS=StringUtil.scrub((String)stateinfoHM.get(statecodeS));
									if(subjectmapsHM.containsKey(stcatS)){
										subjectS=StringUtil.scrub((String)subjectmapsHM.get(stcatS));
									}
									// Only classes whose category maps to a subject are written,
									// so courses outside the four mapped categories are left out.
									if(!subjectS.equals("")){
										Vector tV=new Vector(1,1);
										tV.addElement(removeInvalidCharsFixLen(courseS, 100));
										tV.addElement(removeInvalidCharsFixLen(sectionS, 50));
										tV.addElement(removeInvalidCharsFixLen(subjectS, 4));
										dataV.add((Vector)tV.clone());
										tV=null;
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						if(myRS.isLast()){
							exportData(dataV, "CLASS_"+schS+".csv", getheaders("class",districtS), exporttopathS);
						}
					}//while next
				}
			}catch(Exception getclasses){
				getclasses.printStackTrace();
			}
			
			try{
				// Reads the same schedule rows as the class pass, but per student, left-joined to
				// the resource table on year, district, school and section to get the staff
				// number. Rows with no matching staff carry a null restaffnum and then fail the
				// teainfoHM check below.
				selS="SELECT DISTINCT scschool, scsidno, sccor, scsec, restaffnum FROM schedprd AS S left outer join resource on (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec) " +
						"WHERE scyear = ? AND scdistrict = ? ";
				if(!skipschoolsListS.equals("")){
					selS+="and scschool not in ("+skipschoolsListS+") ";
				}
				selS+="AND (scsec IS NOT NULL AND scsec <> '') " +
						"AND (sccor IS NOT NULL AND sccor <> '') " +
						"ORDER BY scschool, scsec, sccor ";
				sPS=dlink.prepareStatement(selS, false);
				sPS.setString(1, yearS);
				sPS.setString(2, districtS);
				System.out.println("MATHFACTS ROSTER QUERY IS:  "+sPS.toString());

				myRS=sPS.executeQuery();
				if((myRS!=null)&&(myRS.first())){
					HashMap subjectmapsHM=getMFSubjects();
					HashMap stateinfoHM=getStateCourseRecords();
					HashMap coursesHM=getCourses(districtS);//key is the course name and school...value is the state code
					String stuidS="";
					Vector dataV=new Vector(1,1);
					lastschS="";
					myRS.beforeFirst();
					while(myRS.next()){
						String schS=StringUtil.scrub(myRS.getString("scschool"));
						String courseS=StringUtil.scrub(myRS.getString("sccor"));
						String sectionS=StringUtil.scrub(myRS.getString("scsec"));
						String statecodeS="";
						String stcatS="";
						String subjectS="";
						stuidS=StringUtil.scrub(myRS.getString("scsidno"));
						String teaidS=StringUtil.scrub(myRS.getString("restaffnum"));
						if(schS.equals("")){
							continue;
						}
						while(schS.length()<3){
							schS="0"+schS;
						}
						String origschS=schS;
						schS=remapSchool(schS, schmapHM);
						if((!lastschS.equals(""))&&(!schS.equals(lastschS))){
							exportData(dataV, "ROSTER_"+lastschS+".csv", getheaders("roster",districtS), exporttopathS);
							dataV=new Vector(1,1);
						}
						lastschS=schS;
						if(!courseS.equals("")){
						try{
							if(coursesHM.containsKey(courseS+" "+origschS)){
								statecodeS=StringUtil.scrub((String)coursesHM.get(courseS+" "+origschS));
							}
							else if(coursesHM.containsKey(courseS+" 700")){
								statecodeS=StringUtil.scrub((String)coursesHM.get(courseS+" 700"));
							}
							if(stateinfoHM.containsKey(statecodeS)){
								stcatS=StringUtil.scrub((String)stateinfoHM.get(statecodeS));
								if(subjectmapsHM.containsKey(stcatS)){
									subjectS=StringUtil.scrub((String)subjectmapsHM.get(stcatS));
								}
								if(!subjectS.equals("")){
									// A roster row is written only when both the student (found by
									// scsidno) and the teacher (found by restaffnum) were exported
									// earlier in this run. Students or staff left out by the
									// earlier filters never appear here.
									if(stuinfoHM.containsKey(stuidS) && teainfoHM.containsKey(teaidS)){
										try{
										Vector sinfoV=(Vector)stuinfoHM.get(stuidS);
										Vector tinfoV=(Vector)teainfoHM.get(teaidS);
										Vector tV=new Vector(1,1);
										// Student columns are reordered from the stored student
										// layout to the roster header. Grade (index 8) moves ahead
										// of gender (5), birthday (6) and race (7), and language
										// (12) moves ahead of characteristics (9), username (10)
										// and password (11).
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(0).toString()));//stuid
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(1).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(2).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(3).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(4).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(8).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(5).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(6).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(7).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(12).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(9).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(10).toString()));
										tV.addElement(StringUtil.scrub(sinfoV.elementAt(11).toString()));
										//COURSE, SECTION, SUBJECT
										tV.addElement(removeInvalidCharsFixLen(courseS, 100));
										tV.addElement(removeInvalidCharsFixLen(sectionS, 50));
										tV.addElement(removeInvalidCharsFixLen(subjectS, 4));
										tV.addElement(removeInvalidCharsFixLen(teaidS, 20));
										// Index 9 of the stored staff row is the empty column
										// appended in the staff pass, so TSTATEID is written
										// blank. The teacher's username and password come from
										// indexes 7 and 8.
										tV.addElement(removeInvalidCharsFixLen(StringUtil.scrub(tinfoV.elementAt(9).toString()),9));//teacher state id
										tV.addElement(StringUtil.scrub(tinfoV.elementAt(2).toString()));//fname
										tV.addElement(StringUtil.scrub(tinfoV.elementAt(3).toString()));//midname
										tV.addElement(StringUtil.scrub(tinfoV.elementAt(4).toString()));//lname
										tV.addElement(StringUtil.scrub(tinfoV.elementAt(5).toString()));//gender
										// Position is written as T here, whatever the staff pass
										// assigned.
										tV.addElement("T");//position
										tV.addElement(StringUtil.scrub(tinfoV.elementAt(7).toString()));//username
										tV.addElement(StringUtil.scrub(tinfoV.elementAt(8).toString()));//password
										dataV.add((Vector)tV.clone());
										tV=null;
										sinfoV=null;
										tinfoV=null;
										}catch(Exception itdoesnotmatch){
											itdoesnotmatch.printStackTrace();
										}
									}
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						}
						// Writes the final school's roster; the others were written when the
						// school changed.
						if(myRS.isLast()){
							exportData(dataV, "ROSTER_"+schS+".csv", getheaders("roster",districtS), exporttopathS);
						}
					}//while next
				}
			}catch(Exception getclasses){
				getclasses.printStackTrace();
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the column names for "stu", "tea" or "class". Any other type, such as "roster", gets
	 * the 25-column roster header: 13 student columns, course, class and subject, then 9 teacher
	 * columns.
	 */
	private Vector getheaders(String headtypeS, String udistrictS){
		Vector headV=new Vector(1,1);
		try{
			String[] info;
			if(headtypeS.equals("stu")){
				info=new String[]{"SID","SSTATEID","SFIRST","SMIDDLE","SLAST","SGENDER","SBIRTHDAY","SRACE","SGRADE","SCHARACTERISTICS","SUSERNAME","SPASSWORD","SLANGUAGE"};
			}
			else if(headtypeS.equals("tea")){
				info=new String[]{"TID","TSTATEID","TFIRST","TMIDDLE","TLAST","TGENDER","TPOSITION","TUSERNAME","TPASSWORD"};
			}
			else if(headtypeS.equals("class")){
				info=new String[]{"Course","Class","Subject"};
			}
			else{
				//this is the roster file
				//need to have all student information and all teacher information 
				info=new String[]{"SID","SSTATEID","SFIRST","SMIDDLE","SLAST","SGRADE","SGENDER","SBIRTHDAY","SRACE","SLANGUAGE","SCHARACTERISTICS","SUSERNAME","SPASSWORD","COURSE","CLASS","SUBJECT","TID","TSTATEID","TFIRST","TMIDDLE","TLAST","TGENDER","TPOSITION","TUSERNAME","TPASSWORD" };
			}
			for(int j=0;j<info.length;j++){
				headV.addElement(info[j]);
			}
			info=null;
		}catch(Exception getheads){
			getheads.printStackTrace();
		}
		return headV;
	}
	
	/**
	 * Writes one CSV: header names on the first line, then one line per row, values trimmed and
	 * joined with commas, each line ending in CRLF. Values are not quoted, which is why callers
	 * strip commas first. An empty or null row list writes nothing, so a school with no rows gets
	 * no file.
	 */
	public void exportData(Vector edataV,String infilenameS, Vector headersV, String exportpathS)throws Exception{
		try{
			if(edataV==null){
				edataV=new Vector(1,1);
			}
			if(edataV.size()>0){
					// A blank path falls back to /tmp/, and a trailing slash is added when
					// missing, so "/data/out" and "/data/out/" name the same file.
					if(exportpathS.equals("")){
							exportpathS="/tmp/";
					}
					String fileName=exportpathS;
					if(!fileName.endsWith("/")){
							fileName+="/";
					}
					fileName+=infilenameS;
					if(fileName==null){
						fileName="";
					}
					fileName=fileName.trim();
					// The FileWriter opens and empties any existing file of that name before the
					// File checks run, so a rerun replaces earlier output.
					FileWriter myFile=new FileWriter(fileName);
					File outPut=new File(fileName);
					outPut.createNewFile();
					if(!outPut.isFile()){
							System.out.println("**************************************************");
							System.out.println("UNABLE TO EXPORT THE READ 180 DATA, UNABLE TO CREATE OUTPUTFILE");
							System.out.println("FILENAME WAS:  "+fileName);
							System.out.println("**************************************************");
					}else{
							PrintWriter pw=null;
							try{
									pw=new PrintWriter(myFile);
							}catch(Exception printWREx){
									System.out.println("**************************************************");
									System.out.println("UNABLE TO EXPORT THE READ 180 DATA, UNABLE TO WRITE TO OUTPUTFILE");
									System.out.println("FILENAME WAS:  "+fileName);
									System.out.println("**************************************************");
									return;
							}
							//print out the headers from the headersV vector here
							for(int hI=0;hI<headersV.size();hI++){
									String valS=headersV.elementAt(hI).toString();
									valS=valS.trim();
									if(hI>0){
											pw.print(",");
									}
									pw.print(valS);
							}
							pw.print("\r\n");//end of the row
							//go through the records here
							for(int eI=0;eI<edataV.size();eI++){
								Vector tV=(Vector)edataV.elementAt(eI);
								if(tV==null){
									tV=new Vector(1,1);
								}
								// Empty row vectors are skipped entirely rather than written as
								// blank lines.
								if(tV.size()>0){
									for(int tI=0;tI<tV.size();tI++){
										String valS=tV.elementAt(tI).toString();
										valS=valS.trim();
										if(tI>0){
											pw.print(",");
										}
										pw.print(valS);
									}
									pw.print("\r\n");//end of the row
								}
								tV=null;
							}//end of edataV loop
							//close out the opened files
							try{
								// The PrintWriter is closed before the FileWriter beneath it.
								// Errors in either close are printed, and the success banner is
								// still printed.
								pw.flush();
								pw.close();
								pw=null;
							}catch(Exception closeoldpw){
								System.out.println("in method 'exportData()', exception closeoldpw is:  "+closeoldpw.toString());
								closeoldpw.printStackTrace();
							}
							try{
								myFile.close();
								myFile=null;
							}catch(Exception closeoldmyFile){
								closeoldmyFile.printStackTrace();
								System.out.println("in method 'exportData()', exception closeoldmyFile is:  "+closeoldmyFile.toString());
							}
							outPut=null;
							System.out.println("***********************************************************");
							System.out.println("SUCCESSFULY CREATED MATH FACTS OUTPUT FILE WITH FOLLOWING NAME:");
							System.out.println("FILENAME WAS:  "+fileName);
							System.out.println("***********************************************************");
							fileName=null;
					} //creation of outPut
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Scrubs the value, removes every comma, then cuts it to at most maxlenI characters. "Smith,
	 * Jr." with a limit of 35 becomes "Smith Jr.". A value that scrubs to empty returns "" at
	 * once. Commas are removed before the cut, so the limit applies to the cleaned text.
	 */
	public String removeInvalidCharsFixLen(String valueS, int maxlenI)throws Exception{
		String retS="";
		try{
			retS=StringUtil.scrub(valueS);
			if(retS.equals("")){
				return "";
			}
			try{
				if(retS.contains(",")){
					retS=retS.replaceAll(",", "");
				}
			}catch(Exception changeapos){
				changeapos.printStackTrace();
			}
			try{
				if(retS.length()>maxlenI){
					retS=retS.substring(0, maxlenI);
				}
			}catch(Exception trunc){
				trunc.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return retS;
	}
	/**
	 * Reads parameter/value pairs from the weboptions table for this export and district into a
	 * map, scrubbing both sides. A repeated parameter keeps the last row read. Any failure returns
	 * whatever was read so far, never null.
	 */
	private HashMap getWebOptionValues(String indistS){
		HashMap iHM=new HashMap();
		try{
			String selS="SELECT DISTINCT woparameter, wovalue FROM weboptions WHERE woapplication = 'mathfactsexport' AND wodistrict = ?";
			PreparedStatement sPS=dlink.prepareStatement(selS, false);
			sPS.setString(1,indistS);
			ResultSet sRS=sPS.executeQuery();
			if(sRS!=null){
				sRS.beforeFirst();
				while(sRS.next()){
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return iHM;
	}
	
	/**
	 * Maps three-digit local language codes to three-letter output codes. A later put replaces an
	 * earlier one with the same key, so "026" ends up as "CHI".
	 */
	private HashMap getMFLangCodes(){
		HashMap lHM=new HashMap();
		try{
			//key is the 3 digit code and value is the mathfacts language code
			lHM.put("007", "ARA");
			lHM.put("026", "CAN");
			lHM.put("026", "MND");
			lHM.put("026", "CHI");
			lHM.put("034", "ENG");
			lHM.put("041", "FRE");
			lHM.put("045", "GER");
			lHM.put("049", "GUJ");
			lHM.put("061", "JPN");
			lHM.put("069", "KOR");
			lHM.put("071", "LAO");
			lHM.put("078", "MAY");
			lHM.put("079", "MAY");
			lHM.put("091", "POL");
			lHM.put("092", "POR");
			lHM.put("097", "RUS");
			lHM.put("103", "SCC");
			lHM.put("112", "SOM");
			lHM.put("113", "SPA");
			lHM.put("117", "TAG");
			lHM.put("131", "URD");
			lHM.put("133", "VIE");
		}catch(Exception e){
			e.printStackTrace();
		}
		return lHM;
	}
	/**
	 * Maps the race code to a one-letter output code. "3" and "5" both give "A", and a blank code
	 * maps to blank.
	 */
	private HashMap getMFEthnicities(){
		HashMap eHM=new HashMap();
		try{
			//key is the state code and value is the fastmath code
			//key for 'mixed' is mixed
			eHM.put("0", "W");
			eHM.put("1", "B");
			eHM.put("2", "H");
			eHM.put("3", "A");
			eHM.put("4", "N");
			eHM.put("5", "A");
			eHM.put("MIXED", "M");
			eHM.put("", "");
		}catch(Exception e){
			e.printStackTrace();
		}
		return eHM;
	}
	/**
	 * Keys are the two-character grades produced by the padding in the student loop. Several codes
	 * map to "Pre-K", and a blank grade maps to "None".
	 */
	private HashMap getMFGrades(){
		HashMap eHM=new HashMap();
		try{
			//key is jcampus, value is mathfacts
			eHM.put("-1", "Pre-K");
			eHM.put("25", "00");
			eHM.put("00", "K");
			eHM.put("01", "1");
			eHM.put("02", "2");
			eHM.put("03", "3");
			eHM.put("04", "4");
			eHM.put("05", "5");
			eHM.put("06", "6");
			eHM.put("07", "7");
			eHM.put("08", "8");
			eHM.put("09", "9");
			eHM.put("10", "10");
			eHM.put("11", "11");
			eHM.put("12", "12");
			//the pre-k grades 35, 15, 20, 24
			eHM.put("35", "Pre-K");
			eHM.put("15", "Pre-K");
			eHM.put("20", "Pre-K");
			eHM.put("24", "Pre-K");
			
			eHM.put("G12", "12+");
			eHM.put("", "None");
		}catch(Exception e){
			e.printStackTrace();
		}
		return eHM;
	}
	/**
	 * Keys are the tags the student loop looks up (BL, ESL, GT, LD, LEP, MG, PD, SPEC, T1), plus
	 * lunch codes such as LU1 and LU2 returned by the lunch store.
	 */
	private HashMap getMFChar(){
		HashMap eHM=new HashMap();
		try{
			//key is the characteristic tag, value is fastmath characteristic
			eHM.put("ZZZ0", "ADA");
			eHM.put("ZZZ1", "AR");
			eHM.put("BL", "BIL");
			eHM.put("ESL", "ESL");
			eHM.put("LU1", "FL");
			eHM.put("GT", "GT");
			eHM.put("LD", "LD");
			eHM.put("LEP", "LEP");
			eHM.put("MG", "MG");
			eHM.put("ZZZ2", "NA");
			eHM.put("PD", "PD");
			eHM.put("LU2", "RL");
			eHM.put("SPEC", "SE");
			eHM.put("T1", "T1");
		}catch(Exception e){
			e.printStackTrace();
		}
		return eHM;
	}
	
	/**
	 * Only these four categories yield a subject, so class and roster rows are written only for
	 * courses that fall in them.
	 */
	private HashMap getMFSubjects(){
		HashMap eHM=new HashMap();
		try{
			//key is the state course category, value is the fastmath subject
			eHM.put("ENGL", "ENG");
			eHM.put("MATH", "MATH");
			eHM.put("READ", "RDG");
			eHM.put("SPED", "SE");
		}catch(Exception e){
			e.printStackTrace();
		}
		return eHM;
	}
	
	/**
	 * Loads every state course code with its category, with no district filter. Neither value is
	 * scrubbed here; the caller scrubs the category after lookup.
	 */
	private HashMap getStateCourseRecords(){
		HashMap recsHM=new HashMap();
		try{
			String stcodeS="";
			ResultSet sRS=dlink.executeQuery("SELECT DISTINCT cocode, cocat FROM coursestate");
			if(sRS!=null){
				sRS.beforeFirst();
				while(sRS.next()){
					stcodeS=sRS.getString("cocode");
					String catS=sRS.getString("cocat");
					recsHM.put(stcodeS, catS);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return recsHM;
	}
	
	/**
	 * Returns each distinct code from manual lines of the form "code description" whose
	 * description, the text after the first space, trimmed, equals typeS exactly. Lines without a
	 * space or with a blank code are ignored. For "123 Teacher" and typeS "Teacher" it returns
	 * "123".
	 */
	private Vector getSpecificObjCodes(Vector tmpV, String typeS) throws Exception{
		Vector objfcodesV=new Vector(1,1);
		try{
			if((tmpV!=null)&&(tmpV.size()>0)){
				System.out.println("In stMastFactsExportLogic...Found sub object codes in the manual");
				String lineS="";
				String descS="";
				String cdS="";
				int ntI=0;
				try{
					while(ntI<tmpV.size()){
						descS="";
						lineS=StringUtil.scrub(tmpV.elementAt(ntI).toString());
						if(!lineS.equals("")){
							int spcloc1I=lineS.indexOf(" ",0);
							if(spcloc1I>-1){
								
								cdS=lineS.substring(0,spcloc1I).trim();
								if((!cdS.equals(""))&&(!objfcodesV.contains(cdS))){
									int spcloc2I=lineS.indexOf(" ",spcloc1I);
									if(spcloc2I>-1){
										//code, desc
										descS=lineS.substring(spcloc1I).trim();
									}
									if(descS.equals(typeS)){
										objfcodesV.addElement(cdS);
									}
								}
							}
						}
						ntI++;
					}
				}catch(Exception pcode){
					pcode.printStackTrace();
				}
			}else{
				System.out.println("In stMastFactsExportLogic...DID NOT FIND THE SUB OBJECT CODES IN THE MANUAL");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return objfcodesV;
	}
	
	/**
	 * Returns each code from "code description" lines that starts with one of the object codes in
	 * objfunctypesV and whose description contains typeS. With object "150" and the line "150200
	 * Principal", it returns "150200", which matches a staff member with object 150 and function
	 * 200.
	 */
	private Vector getSpecificObjFunctionCodes(Vector objsfuncsV, Vector objfunctypesV, String typeS)throws Exception{
		Vector retobjfcodesV=new Vector(1,1);
		try{
			if((objsfuncsV!=null)&&(objsfuncsV.size()>0)){
				System.out.println("In stMastFactsExportLogic...Found sub object function codes in the manual");
				String lineS="";
				String cdS="";
				int ntI=0;
				try{
					while(ntI<objsfuncsV.size()){
						String descS="";
						lineS=objsfuncsV.elementAt(ntI).toString();
						if(lineS==null){
							lineS="";
						}
						lineS=lineS.trim();
						if(!lineS.equals("")){
							int spcloc1I=lineS.indexOf(" ",0);
							if(spcloc1I>-1){
								
								cdS=StringUtil.scrub(lineS.substring(0,spcloc1I));
								if(!cdS.equals("")){
									String testobjS="";
									boolean cdfoundB=false;
									for(int o=0;o<objfunctypesV.size();o++){
										testobjS=StringUtil.scrub(objfunctypesV.elementAt(o).toString());
										if(cdS.startsWith(testobjS)){
											int spcloc2I=lineS.indexOf(" ",spcloc1I);
											if(spcloc2I>-1){
												//code, desc
												descS=lineS.substring(spcloc1I).trim();
												if(descS.contains(typeS)){
													retobjfcodesV.addElement(cdS);
												}
											}
										}
									}
								}
							}
						}
						ntI++;
					}
				}catch(Exception pcode){
					pcode.printStackTrace();
				}
			}else{
				System.out.println("In stMastFactsExportLogic...DID NOT FIND THE SUB OBJECT CODES IN THE MANUAL");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return retobjfcodesV;
	}
	
	/**
	 * Builds a map from "local course name + space + three-digit school" to the state course code.
	 * It covers courses for the district plus those with no district, and leaves out rows whose
	 * cocomm contains "O". A blank school is not padded, so its key ends in a single space, as in
	 * "ALG1 ".
	 */
	private HashMap getCourses(String districtS){
		HashMap cHM=new HashMap();
		try{
			districtS=StringUtil.scrub(districtS);
			String selS="SELECT DISTINCT cocorlocal, cocorcode, coschool FROM courses WHERE (codistrict = ? OR codistrict IS NULL OR codistrict='') AND (cocomm IS NULL OR cocomm NOT LIKE '%O%')";
			PreparedStatement cPS=dlink.prepareStatement(selS, true);
			cPS.setString(1, districtS);
			ResultSet cRS=cPS.executeQuery();
			if(cRS!=null){
				cRS.beforeFirst();
				String cnameS="";
				String schS="";
				String stcodeS="";
				while(cRS.next()){
					cnameS=StringUtil.scrub(cRS.getString("cocorlocal"));
					schS=StringUtil.scrub(cRS.getString("coschool"));
					stcodeS=StringUtil.scrub(cRS.getString("cocorcode"));
					if(!schS.equals("")){
						while(schS.length()<3){
							schS="0"+schS;
						}
					}
					cHM.put(cnameS+" "+schS, stcodeS);
				}
			}
			// The result set and statement are closed here; a failure in either close is only
			// printed.
			try{
				cRS.close();
				cRS=null;
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				cPS.close();
				cPS=null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return cHM;
	}
	
	/**
	 * Acts only when the password is longer than maxlenI: it cuts at the first space, or failing
	 * that at the first hyphen, and trims. If the password has neither, it comes back unchanged
	 * and the caller's truncation does the rest. "ab cdef" with a limit of 3 gives "ab".
	 */
	private String shortStringValue(String passwordS, String natchitochesDistS, int maxlenI){
		String newpwS=passwordS;
		try{
			if(newpwS.length()>maxlenI){
				if(newpwS.contains(" ")){
					newpwS=newpwS.substring(0,newpwS.indexOf(" ", 0));
				}
				else if(newpwS.contains("-")){
					newpwS=newpwS.substring(0,newpwS.indexOf("-", 0));
				}
				newpwS=newpwS.trim();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return newpwS;
	}
	
	/**
	 * Pads a non-empty code to three digits, then replaces it with its schoolmap entry if one
	 * exists. "12" becomes "012" and then "105" under the pair 012^105; a code with no entry is
	 * returned padded.
	 */
	private String remapSchool(String schS, HashMap schmapHM){
		String retschS=schS;
		if(!retschS.equals("")){
			while(retschS.length()<3){
				retschS="0"+retschS;
			}
		}
		if(schmapHM.containsKey(retschS)){
			try{
				retschS=StringUtil.scrub((String)schmapHM.get(retschS));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return retschS;
	}
}

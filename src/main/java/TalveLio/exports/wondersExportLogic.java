/*
 * Builds a roster CSV of student and teacher rows for reading and science classes. makeCalls
 * dispatches "startCron", which reads the district's "wondersexport" web options and turns them
 * into SQL filters, grade-to-master-code maps and file settings, then hands them to buildFile in
 * one HashMap. buildFile sorts courses into reading or science lists and runs a student-schedule
 * query, then a teacher-resource query. For each row whose grade maps to a master code it adds a
 * Student or Teacher row vector, with end dates from getTermDate. String-key vectors shared by
 * both passes stop duplicates, removeDupRows prunes leftover teacher rows, and exportData writes
 * the quoted 17-column file.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Has no fields: every value a run needs travels through parameters and local maps, so one
 * instance can serve repeated calls.
 */
public class wondersExportLogic {
	//dispatch the requested logic method
	public PamsData makeCalls(HashMap param,Connection con,secAdd SA) throws Exception {
		// Starts empty and is returned unchanged for any method name other than startCron, or when
		// the call throws. SA may be null, in which case failures are only printed, not logged.
		PamsData pd = new PamsData();		
		try {
			PCLDataLink dlink=new PCLDataLink(con);
			System.out.println("INSIDE OF wondersExportLogic - version:  "+getVersion());
			
			//get the requested method
			String methodCallS = "";
			if(param.containsKey("methodCall")) methodCallS = StringUtil.scrub((String)param.get("methodCall"));
			
			// The name must match exactly after scrubbing, case included.
			if(methodCallS.equals("startCron"))
				pd = startCron(param,dlink,SA);
			
		}catch(Exception e) {
			e.printStackTrace();
			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem making the logic method call",e.getStackTrace());
		}
		return pd;
	}
	public PamsData startCron(HashMap inHM,PCLDataLink dlink,secAdd SA) {
		PamsData wondPD = new PamsData();
		try {	
			// The district number is looked up by name and passed to buildFile in the settings map
			// under caddoDistNum.
			String caddoDistS = this.getDistNums("caddo");
			// The district comes straight from the request map; it selects the web options and
			// filters every query below.
			String districtS = StringUtil.scrub((String)inHM.get("district"));
            //get the active year
            String yearS = "";
            // If the year lookup throws, yearS stays empty and the run goes on with that empty
            // year.
            try {
                //get current Year
                getCurrYear gy = new getCurrYear(dlink.getConnection());
                yearS = StringUtil.scrub(gy.getDate());
                gy = null;
            }catch(Exception e) {
				e.printStackTrace();
				if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem getting the year",e.getStackTrace());
            }
			String defaultteapwS = "";
			String defaultstupwS = "";
			String schoollistS = "";
			String stugradesS = "";
			String courselistS = ""; 
			String exportlocationS = "";
			String exportfilenameS = "wonders.csv";
			HashMap stureadingcodesHM = new HashMap();
			HashMap teareadingcodesHM = new HashMap();
			HashMap stusciencecodesHM = new HashMap();
			HashMap teasciencecodesHM = new HashMap();

			//get the weboptions
			HashMap weboptsHM = this.getWebOptionValues(districtS,dlink,SA);
			// With no options there is no export location, so the run stops here and returns the
			// empty result.
			if(weboptsHM == null || weboptsHM.isEmpty()) return wondPD;
			
			//advance the year to the next year
			String advanceyearS = "false";
			if(weboptsHM.containsKey("advanceyear")) advanceyearS = StringUtil.scrub((String)weboptsHM.get("advanceyear"));
			if(advanceyearS.equals("true")) {
				try {
					int newyearI = Integer.parseInt(yearS);
					// Adds 101 to the stored year value, so a year of 1415 becomes 100 + 1415 + 1
					// = 1516. A non-numeric year throws at parseInt and is left unchanged.
					newyearI = (1*100) + newyearI + 1;
					yearS = String.valueOf(newyearI);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			if(weboptsHM.containsKey("dtea")) defaultteapwS = StringUtil.scrub((String)weboptsHM.get("dtea"));
			if(weboptsHM.containsKey("dstu")) defaultstupwS = StringUtil.scrub((String)weboptsHM.get("dstu"));
			// The school, grade and course lists are later pasted into SQL IN clauses, so each
			// goes through formatCSV only when non-empty; an empty list means no filter on that
			// column.
			if(weboptsHM.containsKey("schools")) {
				schoollistS = (String)weboptsHM.get("schools");
				schoollistS = (schoollistS == null)? "" : schoollistS.trim();
				if(!schoollistS.equals("")) schoollistS = StringUtil.formatCSV(schoollistS);
			}
			if(weboptsHM.containsKey("stugrades")) {
				stugradesS = (String)weboptsHM.get("stugrades");
				stugradesS = (stugradesS == null)? "" : stugradesS.trim();
				if(!stugradesS.equals("")) stugradesS = StringUtil.formatCSV(stugradesS);
			}
			if(weboptsHM.containsKey("courselist")) {
				courselistS = (String)weboptsHM.get("courselist");
				courselistS = (courselistS == null)? "" : courselistS.trim();
				if(!courselistS.equals("")) courselistS = StringUtil.formatCSV(courselistS);
			}
			// The location is later put in front of the file name with no separator added, so it
			// must carry its own trailing separator.
			if(weboptsHM.containsKey("exportlocation")) exportlocationS = StringUtil.scrub((String)weboptsHM.get("exportlocation"));
			if(weboptsHM.containsKey("exportfilename")) exportfilenameS = StringUtil.scrub((String)weboptsHM.get("exportfilename"));
			// A blank configured file name falls back to the default.
			if(exportfilenameS.equals("")) exportfilenameS = "wonders.csv";
			
			//if there is an optional weboption get the school numbers and names to be mapped
			HashMap schoolnamesHM = new HashMap();
			// schnamemap holds entries separated by ^, each a school number and display name
			// separated by |. The number is left-padded to three digits and the name upper-cased,
			// so "5|Central High" maps "005" to "CENTRAL HIGH". An entry without a | throws, and
			// because the catch sits outside the loop, every later entry is dropped too.
			if(weboptsHM.containsKey("schnamemap")) {
				try {
					String schoolnamesS = StringUtil.scrub((String)weboptsHM.get("schnamemap"));
					StringTokenizer nTok = new StringTokenizer(schoolnamesS,"^");
					while(nTok.hasMoreTokens()) {
						String schoollineS = StringUtil.scrub(nTok.nextToken());
						StringTokenizer sTok = new StringTokenizer(schoollineS,"|");
						String schnumS = StringUtil.scrub(sTok.nextToken());
						while(schnumS.length() < 3) schnumS = "0"+schnumS;
						String nameS = StringUtil.scrub(sTok.nextToken());
						nameS = nameS.toUpperCase();
						schoolnamesHM.put(schnumS, nameS);
						sTok = null;
					}
					nTok = null;
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			//build the grade to master code maps for students and teachers
			stureadingcodesHM = this.buildCodesHM("readingstucodes",SA,weboptsHM);
			teareadingcodesHM = this.buildCodesHM("readingteacodes",SA,weboptsHM);
			stusciencecodesHM = this.buildCodesHM("scistucodes",SA,weboptsHM);
			teasciencecodesHM = this.buildCodesHM("sciteacodes",SA,weboptsHM);
			
			// All settings reach buildFile through this one map; the key names written here must
			// match the ones buildFile reads.
			HashMap bHM = new HashMap();
			bHM.put("year", yearS);
			bHM.put("district", districtS);
			bHM.put("defaultstupw", defaultstupwS);
			bHM.put("defaultteapw", defaultteapwS);
			bHM.put("schoollist", schoollistS);
			bHM.put("stugrades", stugradesS);
			bHM.put("exportlocation", exportlocationS);
			bHM.put("exportfilename", exportfilenameS);
			bHM.put("caddoDistNum", caddoDistS);
			bHM.put("courselist",courselistS);
			bHM.put("readingstucodesHM",stureadingcodesHM);
			bHM.put("readingteacodesHM",teareadingcodesHM);
			bHM.put("sciencestucodesHM",stusciencecodesHM);
			bHM.put("scienceteacodesHM",teasciencecodesHM);
			bHM.put("schoolnamesHM", schoolnamesHM);
						
			//build the export file and place it in the export directory
			wondPD = this.buildFile(bHM,dlink,SA);
						
		}catch(Exception e) {
			e.printStackTrace();
			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem executing the cron",e.getStackTrace());
		}
		return wondPD;
	}
	/**
	 * Reads every parameter/value pair for the district from the options table. When a parameter
	 * has several values, the last row read wins. A query failure yields an empty map, which makes
	 * startCron stop.
	 */
	private HashMap getWebOptionValues(String indistS,PCLDataLink dlink,secAdd SA) {
		HashMap iHM = new HashMap();
		try {
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='wondersexport' and wodistrict=?";
			PreparedStatement sPS =  dlink.prepareStatement(selS,false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS != null) {
				sRS.beforeFirst();
				while(sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem getting the weboptions ",e.getStackTrace());
		}
		return iHM;	
	}		
	/**
	 * Works in four stages: classify courses, read students and then teachers into row vectors,
	 * prune rows, write the file. The PamsData returned is the empty one made here; how the write
	 * went shows only in printed or logged messages.
	 */
	private PamsData buildFile(HashMap bHM,PCLDataLink dlink,secAdd SA) {
		PamsData exportPD = new PamsData();
		try {
			HashMap stureadingcodesHM = (HashMap)bHM.get("readingstucodesHM"); 
			HashMap teareadingcodesHM = (HashMap)bHM.get("readingteacodesHM"); 
			HashMap stusciencecodesHM = (HashMap)bHM.get("sciencestucodesHM"); 
			HashMap teasciencecodesHM = (HashMap)bHM.get("scienceteacodesHM");
			HashMap schoolnamesHM = (HashMap)bHM.get("schoolnamesHM");
			String yearS = StringUtil.scrub((String)bHM.get("year"));
			String districtS = StringUtil.scrub((String)bHM.get("district"));
			String defaultstupwS = StringUtil.scrub((String)bHM.get("defaultstupw"));
			String defaultteapwS = StringUtil.scrub((String)bHM.get("defaultteapw"));
			String schoolListS = (String)bHM.get("schoollist");
			String stugradesListS = (String)bHM.get("stugrades");
			String caddoDistNum = StringUtil.scrub((String)bHM.get("caddoDistNum"));
			String courseListS = (String)bHM.get("courselist"); 
			String exportlocationS = (String)bHM.get("exportlocation");
			String exportfilenameS = (String)bHM.get("exportfilename");
				
			// Nulls become empty strings so the equals("") checks below can decide whether each
			// optional SQL filter is added.
			schoolListS = (schoolListS == null)? "" : schoolListS.trim();
			stugradesListS = (stugradesListS == null)? "" : stugradesListS.trim();
			courseListS = (courseListS == null)? "" : courseListS.trim();
			// Twelve course lists, keyed by course name plus two-digit grade. They split three
			// ways: active or inactive, reading (gp1) or science (gp5), and school 700, some other
			// named school, or no school (NOS). Course typing in the row loop searches them in a
			// fixed order.
			Vector activetgp1700V = new Vector(1,1);
			Vector activetgp1SchV = new Vector(1,1);
			Vector activetgp5700V = new Vector(1,1);
			Vector activetgp5SchV = new Vector(1,1);
			Vector activetgp1NOSV = new Vector(1,1);
			Vector activetgp5NOSV = new Vector(1,1);
			
			Vector inactivetgp1700V = new Vector(1,1);
			Vector inactivetgp1SchV = new Vector(1,1);
			Vector inactivetgp5700V = new Vector(1,1);
			Vector inactivetgp5SchV = new Vector(1,1);
			Vector inactivetgp1NOSV = new Vector(1,1);
			Vector inactivetgp5NOSV = new Vector(1,1);
		
		
			System.out.print("RUNNING Wonders for year:  ("+yearS+") for district: ("+districtS+")");
			
			//get a list of all the student course codes for reading and kindergarten
			String readingstcodesS = "";
			Vector readingcodesV = new Vector(1,1);
			try {
				// State codes whose state description contains READING or KINDERGARTEN count as
				// reading codes. They are kept both as a comma list for the course query and as a
				// Vector for membership tests.
				String selS = "select distinct cocode from coursestate where cocorstate like '%READING%' or cocorstate like '%KINDERGARTEN%'";
				ResultSet stRS = dlink.executeQuery(selS,true);
				if(stRS != null) {
					stRS.beforeFirst();
					while(stRS.next()) {
						String cocodeS = StringUtil.scrub(stRS.getString("cocode"));
						if(!readingstcodesS.equals("")) readingstcodesS+=",";
						readingstcodesS += cocodeS;
						readingcodesV.add(cocodeS);
					}
					stRS.close();
					stRS = null;
				}
				selS = "";
			}catch(Exception e) {
				e.printStackTrace();
			}
			if(!readingstcodesS.equals("")) readingstcodesS = StringUtil.formatCSV(readingstcodesS);
			
			//get the course data from courses tables, build some vector lists to hold the data
			try {
				// Takes courses for this district or with no district, and only if they are group
				// 5, carry a reading code, or have a local name containing READ or KINDER. With a
				// school list, school 700 and school-less courses are still included.
				String selS = "select distinct cogdfrom,cocorlocal,cocomm,coschool,cogroup,cocorcode from courses where (codistrict=? or codistrict is null or codistrict='') and (cogroup=5 or cocorcode in ("+readingstcodesS+") "
							+" or cocorlocal like '%READ%' or cocorlocal like '%KINDER%') ";
				if(!schoolListS.equals("")) selS += "and (coschool='700' or coschool in ("+schoolListS+") or coschool is null or coschool='') ";
				PreparedStatement cPS = dlink.prepareStatement(selS,true);
				cPS.setString(1,districtS);
				ResultSet cRS = cPS.executeQuery();
				if(cRS != null) {
					try {
						cRS.beforeFirst();
						while(cRS.next()) {
							String gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
							String cnameS = StringUtil.scrub(cRS.getString("cocorlocal"));
							String honS = StringUtil.scrub(cRS.getString("cocomm"));
							String schS = StringUtil.scrub(cRS.getString("coschool"));
							String grpS = StringUtil.scrub(cRS.getString("cogroup"));
							String stcodeS = StringUtil.scrub(cRS.getString("cocorcode"));
							
							// Pads one-digit grades so the keys match the padded course grades
							// from the row queries: course ELA with grade 3 becomes the key ELA03.
							if(!gdS.equals("") && gdS.length() < 2) gdS = "0"+gdS;
							
							boolean activeBool = true;
							boolean grp1Bool = false;
							boolean grp5Bool = false;
							boolean crs700Bool = false;
							boolean crsSchBool = false;
							boolean crsNoSchBool = false;
							
							// Membership is tested against the list of reading codes; a course
							// with no code is reading unless it is group 5. Any course that does
							// not match falls into the group-5 lists below.
							if(readingcodesV.contains(stcodeS) || (stcodeS.equals("") && !grpS.equals("5"))) grp1Bool = true;
							else {
								if(grpS.equals("5")) grp5Bool = true;
							}
							
							// A cocomm value containing the letter O marks the course inactive.
							// Inactive courses are still stored, but the row loop searches their
							// lists only after all active lists.
							if(honS.contains("O")) activeBool = false;
							
							// Exactly one of the three school flags ends up set: 700, some other
							// non-empty school, or empty.
							if(schS.equals("700")) {
								crs700Bool = true;
							}else if(!schS.equals("700") && !schS.equals("")) {
								crsSchBool = true;
							}else if(schS.equals("")) {
								crsNoSchBool = true;
							}
														
							//put the courses into there lists
							if(activeBool) {
								// Each list stores only name plus grade, not which school owned
								// the course. So a course from any named school matches rows from
								// every school.
								if(grp1Bool) {
									if(crs700Bool) {
										activetgp1700V.add(cnameS+gdS);
									}else if(crsSchBool) {
										activetgp1SchV.add(cnameS+gdS);
									}else {
										activetgp1NOSV.add(cnameS+gdS);
									}
								}else {
									if(crs700Bool) {
										activetgp5700V.add(cnameS+gdS);
									}else if(crsSchBool) {
										activetgp5SchV.add(cnameS+gdS);
									}else {
										activetgp5NOSV.add(cnameS+gdS);
									}
								}
							}else {
								if(grp1Bool) {
									if(crs700Bool) {
										inactivetgp1700V.add(cnameS+gdS);
									}else if(crsSchBool) {
										inactivetgp1SchV.add(cnameS+gdS);
									}else {
										inactivetgp1NOSV.add(cnameS+gdS);
									}
								}else {
									if(crs700Bool) {
										inactivetgp5700V.add(cnameS+gdS);
									}else if(crsSchBool) {
										inactivetgp5SchV.add(cnameS+gdS);
									}else {
										inactivetgp5NOSV.add(cnameS+gdS);
									}
								}
							}
						}//end of while
					}catch(Exception e) {
						e.printStackTrace();
					}
				}//end of if
				
				// Each close has its own try, so a failure on one does not skip the other.
				try {cPS.close();cPS=null;}catch(Exception e) {}
				try {cRS.close();cRS=null;}catch(Exception e) {}
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			
			
			//get all students that have courses we are interested in
			//read list - teacher
			String selnostusS = "select distinct reschool,recourse,restaffnum,regrade, resemester,resemester2,resemester3,resemester4,resection,pelastname,pefirstname,pemiddlename,pesex, "
							  + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "
							  + "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail, "
							  + "sppzip,sppzip4,spname,clstart,clend from personalinfo as P left outer join resource as R on (P.pedistrict=R.redistrict and P.pesid=R.restaffnum) "
							  + "left outer join sponsor as S on (S.spyear=R.reyear and S.spdistrict=R.redistrict and S.spschool=R.reschool) "
							  + "left outer join calendar AS C on (C.clyear=R.reyear and C.cldistrict=R.redistrict and C.clschool=R.reschool and C.cltype = '10' ) "
							  + "where R.reyear=? and R.redistrict=? ";
			// The teacher query above reads resource rows for the year and district, each joined
			// to its staff member, school sponsor and type-10 calendar. peemail is the first
			// non-empty address whose type is 02. School, grade and course filters are appended
			// only when configured.
			if(!schoolListS.equals("")) selnostusS+= "and R.reschool in ("+schoolListS+") ";
			if(!stugradesListS.equals("")) selnostusS+= "and R.regrade in ("+stugradesListS+") ";
			if(!courseListS.equals("")) selnostusS+= "and (R.recourse in ("+courseListS+")) ";
			// Rows of one school come together, so the school-change test in the row loop runs
			// once per school.
			selnostusS += "order by reschool";
				
			//students list - students - teachers share the scedule information
			String selS = "select distinct stschool,stsidno,stlname,stfname,stmidname,stgender,scgrdprd,scsec,recourse,restaffnum,stgrade,regrade, "
				  + "pelastname,pefirstname,pemiddlename,pesex, "
				  + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "
				  + "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail, " 
				  + "sppzip,sppzip4,spname,clstart,clend from stu0001 AS A left outer join schedprd AS B on (B.scyear=A.styear "
				  + "and B.scdistrict=A.stdistrict and B.scschool=A.stschool and B.scsidno=A.stsidno and (B.scsec is not null and B.scsec<>'')) "
				  + "left outer join resource AS R on (R.reyear=A.styear and R.redistrict=A.stdistrict and R.reschool=A.stschool and R.resection=B.scsec and revocdistrict=A.stdistrict) "
				  + "left outer join personalinfo AS P on (P.pedistrict=R.redistrict and P.pesid=R.restaffnum) "
				  + "left outer join sponsor as S on S.spyear=A.styear and S.spdistrict=A.stdistrict and S.spschool=A.stschool " 
				  + "left outer join calendar AS C on C.clyear=A.styear and C.cldistrict=A.stdistrict and C.clschool=A.stschool and C.cltype = '10' "
				  + "where A.styear=? "
				  + "and A.stdistrict=?  "
				  + "and (A.stedate is null or A.stedate<=(case when current_date<clstart then clstart else current_date end)) and (A.stldate is null or A.stldate>(case when current_date<clstart then clstart else current_date end)) ";
			// Keeps students whose entry date is on or before a reference day and whose leave date
			// is after it. The reference day is today, or the calendar start when today is
			// earlier. Each student joins every scheduled section with a non-empty section, and
			// that section's resource and staff, so a student yields one row per section.
			if(!schoolListS.equals("")) selS += "and A.stschool in ("+schoolListS+") ";
			if(!stugradesListS.equals("")) selS += "and A.stgrade in ("+stugradesListS+") ";
			if(!courseListS.equals("")) selS += "and (R.recourse in ("+courseListS+")) ";
			// School comes first in the ordering for the same school-change test; the other keys
			// only order rows within a school.
			selS += "order by stschool,scgrdprd,stlname,stfname";
			
			// Shared by both read passes. exportrowsV collects output rows, studentsV holds keys
			// that stop duplicate student rows, and the other three hold keys that stop duplicate
			// teacher rows.
			Vector exportrowsV = new Vector(1,1);
			Vector usedMastCodesBySchTeaV = new Vector(1,1);
			Vector usedMastCodesBySchTeaGdV = new Vector(1,1);
			Vector usedteasV = new Vector(1,1);
			Vector studentsV = new Vector(1,1);
			
			//this allows first student data to be sycned up, then there are teacher records to pull teachers not on the schedule...
			for(int readI=0;readI < 2;readI++) {
				//read list - student
				String readsqlS = selS;
				//read list - teacher
				if(readI == 1) readsqlS = selnostusS;
				
				// Both queries take the year and the district as their only two parameters, in
				// that order.
				PreparedStatement readPS = dlink.prepareStatement(readsqlS,true);
				readPS.setString(1, yearS);
				readPS.setString(2, districtS);
				ResultSet rRS = readPS.executeQuery();
				if(rRS != null) {
					//tell the cursor to start at verry first record
					rRS.beforeFirst();
					
					String readtypeS = "read";
					String scitypeS = "sci";
					
					//get the semester data for all the schools at once
					scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();
					// Semester dates for all schools are fetched once per pass and reused by
					// getTermDate for every row. If the fetch fails the map stays empty, and
					// getTermDate falls back to the calendar row by row.
					HashMap semDatesTypeHM = new HashMap();
					try {
						PamsData semPD = dsched.getSemesterDatesAndTypeHM(yearS, districtS, dlink, new HashMap(),false);
						// Only the first row of the result is used, as the whole date map.
						if(semPD != null) semDatesTypeHM = (HashMap)semPD.get_ROWS().elementAt(0);
						semPD = null;
					}catch(Exception e) {
						e.printStackTrace();
						if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem getting the semester dates ",e.getStackTrace());
					}
					
					//the current date, compared against the first day of school
					SimpleDateFormat dateform = new SimpleDateFormat();
					// Today as yyyy-MM-dd is the default reference date for each school.
					dateform.applyPattern("yyyy-MM-dd");
					GregorianCalendar realDate = new GregorianCalendar();
					String currdateS = StringUtil.scrub(dateform.format(realDate.getTime()));
					// lastschoolS starts empty on each pass, so the first row always triggers the
					// school date check.
					String lastschoolS = "";
					String schooldateS = "";
					
					while(rRS.next()){
						//0 - student record, 1 - teacher record; the teacher read list only has teacher records
						int cntrL = 0;
						if(readI == 1) cntrL = 1;
						// On the teacher pass the counter starts at 1, so the student branch never
						// runs there.
						for(;cntrL < 2;cntrL++) {							
							String stuschoolS="";
							String lnameS="";
							String fnameS="";
							String midnameS="";
							String genderS="";
							String stugradeS ="";
							String stuidS="";
							String coursenameS ="";
							String semvalueS = "";
							String scsecS = "";
							
							//term flags and section, only loaded from the teacher read list
							String resemS = "N";
							String resem2S = "N";
							String resem3S = "N";
							String resem4S = "N";
							String resectionS = "";
							
							// Student columns exist only in the student query, so the teacher pass
							// reads the school, term flags and section from the resource columns
							// instead.
							if(!(readI==1)){
							  stuschoolS = StringUtil.scrub(rRS.getString("stschool"));
							  lnameS= StringUtil.scrub(rRS.getString("stlname"));
							  fnameS= StringUtil.scrub(rRS.getString("stfname"));
							  midnameS= StringUtil.scrub(rRS.getString("stmidname"));
							  genderS= StringUtil.scrub(rRS.getString("stgender"));
							  stugradeS = StringUtil.scrub(rRS.getString("stgrade"));
							  stuidS = StringUtil.scrub(rRS.getString("stsidno"));
							  semvalueS = StringUtil.scrub(rRS.getString("scgrdprd"));
							  scsecS = StringUtil.scrub(rRS.getString("scsec"));
							 							  			
							}else{
							  stuschoolS = StringUtil.scrub(rRS.getString("reschool"));	
							  resemS = StringUtil.scrub(rRS.getString("resemester"));
							  resem2S = StringUtil.scrub(rRS.getString("resemester2"));
							  resem3S = StringUtil.scrub(rRS.getString("resemester3"));
							  resem4S = StringUtil.scrub(rRS.getString("resemester4"));
							  resectionS = StringUtil.scrub(rRS.getString("resection"));
							 
							}
							// recourse, peemail, regrade, sppzip and spname are in both select
							// lists, so they are read on every pass.
							coursenameS = StringUtil.scrub(rRS.getString("recourse"));

							String teaemailS = StringUtil.scrub(rRS.getString("peemail"));
							String coursegradeS = StringUtil.scrub(rRS.getString("regrade"));
							String zipcodeS = StringUtil.scrub(rRS.getString("sppzip"));
							String schoolnameS = StringUtil.scrub(rRS.getString("spname"));
							try {
								// A name from schnamemap replaces the sponsor name. The school
								// value is used as read, with no padding, while schnamemap keys
								// are padded to three digits. Schools without a mapping get the
								// sponsor name upper-cased.
								if(schoolnamesHM.containsKey(stuschoolS)) {
									schoolnameS = StringUtil.scrub((String)schoolnamesHM.get(stuschoolS));
								}else schoolnameS = schoolnameS.toUpperCase();
							}catch(Exception e) {
								e.printStackTrace();
							}
							// Spaces are stripped because the email also becomes the teacher
							// username below.
							teaemailS = teaemailS.replaceAll(" ", "");
							
							//used for the student/teacher mast code check
							String idS = stuidS;
							// For the teacher record the names, gender and id come from the staff
							// columns. idS is then the staff number, and it goes into the
							// usedMastCodesBySchTeaV keys.
							if(cntrL == 1) {
								  lnameS= StringUtil.scrub(rRS.getString("pelastname"));
								  fnameS= StringUtil.scrub(rRS.getString("pefirstname"));
								  midnameS= StringUtil.scrub(rRS.getString("pemiddlename"));
								  genderS= StringUtil.scrub(rRS.getString("pesex"));
								  idS = StringUtil.scrub(rRS.getString("restaffnum"));
							}
							
							// Keeps only the first letter of the middle name: Marie becomes M.
							if(midnameS.length() > 1) midnameS = midnameS.substring(0, 1);
							
							//append the zeros on grade
							if(!stugradeS.equals("") && stugradeS.length() < 2) stugradeS = "0"+stugradeS;
							// The course grade is padded like the student grade, to match the map
							// keys. Grade 0 becomes 00 and is later shown as K; -1 already has two
							// characters and is shown as PK.
							if(!coursegradeS.equals("") && coursegradeS.length() < 2) coursegradeS = "0"+coursegradeS;
								
							String classenddateS = "";
							Vector classenddatesV = new Vector(1,1);
							// The school's reference date is recomputed only when the school
							// differs from the previous row's.
							try {
								//get the end date for the current active semester
								
								//if the current school in the loop is not the same as the last school do this date comparison
								if(!lastschoolS.equals(stuschoolS)) {									
									//by default set the school date to the current date
									schooldateS = currdateS;
									
									//compare the current date with the first day of the calendar
									try {									
										
										java.util.Date caldateD = null;
										//get the calendar start date, might not be greg calenar format
										HashMap map = new HashMap();
										map.put("year", yearS);
										map.put("district", districtS);
										map.put("school",stuschoolS);
										// Expects row 0 to hold a nested PamsData whose first
										// row's first value is a Date. Any other shape throws, and
										// today's date is kept.
										PamsData dPD = SetupValue.getCalendarStartDate(dlink.getConnection(), map,null);
										if(dPD != null) {
											try {
												Vector startV = new Vector();
												PamsData startPD = new PamsData();
												startV = dPD.getRow(0);
												startPD =(PamsData)startV.elementAt(0);
												java.util.Date startdateD = (java.util.Date)((Vector)startPD.get_ROWS().elementAt(0)).elementAt(0);
												
												SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
												java.util.Date activeD = sdf.parse(currdateS);
												//if the current date is before the first day of school use the first day of school
												if(activeD.before(startdateD)) schooldateS = sdf.format(startdateD);
											}catch(Exception e) {
												e.printStackTrace();
											}
										}
										dPD = null;
									}catch(Exception e) {
										e.printStackTrace();
										if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem testing current date versus first day of school ",e.getStackTrace());
									}
								}	
								
								//for term date testing for student or teacher records
								String testgradeS = stugradeS;
								// Student records look up term dates by the student's grade,
								// teacher records by the course grade.
								if(cntrL == 1) testgradeS = coursegradeS;
								String tdateS = "";
								// On the student pass termsS is the schedule's scgrdprd value and
								// a single lookup is made.
								String termsS = semvalueS;
								//test for multiple terms
								int numloopsI = 1;
								//teacher read list records get one end date for each term flagged Y
								if(readI == 1) numloopsI = 4;
								
								// On the teacher pass d = 0..3 tests resemester through
								// resemester4, and only terms flagged Y produce a date. A section
								// flagged Y for terms 1 and 3 gets two entries: [1, end of term 1]
								// and [3, end of term 3].
								for(int d = 0;d < numloopsI;d++){
								  if(readI ==1){									  
									  if(d ==0){
										if(resemS.equals("Y")){
											termsS="1";
										}else{
											continue;
										}
									  }else if(d ==1){
										  if(resem2S.equals("Y")){
												termsS="2";
										  }else{
											  continue;
										  }
									  }else if(d ==2){
										  if(resem3S.equals("Y")){
												termsS="3";
										  }else{
											  continue;
										  }
									  }else if(d ==3){
										  if(resem4S.equals("Y")){
												termsS="4";
										  }else{
											  continue;
										  }
									  }
								  }
								  
								  try {
									tdateS = this.getTermDate(termsS,"end",semDatesTypeHM,stuschoolS,testgradeS,dsched,yearS,dlink,districtS);
								  }catch(Exception e) {
										e.printStackTrace();
								  }
								  
								  // On the student pass this is the single end date. On the
								  // teacher pass it ends up as the last flagged term's date, while
								  // the full list goes to classenddatesV.
								  classenddateS = tdateS;
								  if(readI ==1){
									Vector tV = new Vector(1,1);
									tV.add(termsS);
									tV.add(classenddateS);
									
									classenddatesV.add((Vector)tV.clone());
									tV = null;
								  }

								} // end the semester looop from 0 to 4
							
								
								
								
							}catch(Exception e) {
								e.printStackTrace();
								if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem getting the current semester ",e.getStackTrace());
							}
							
							
							// Set after the date work so the next row compares against this row's
							// school.
							lastschoolS = stuschoolS;

							

							String teausernameS = "";
							if(this.getDistName(districtS).equals("caddo")){
								try {
									teausernameS = teaemailS;
									//caddo needs the emails names to be changed as well
									teausernameS = teausernameS.replaceAll("@",".");
								}catch(Exception e) {
									e.printStackTrace();
								}
							}
							
							//get the type: reading/kindergarten or science
							String typeS = "";
							// The course (name plus padded course grade) takes its type from the
							// first list that holds it: active named-school, active 700, active
							// no-school, then the same three inactive lists. Within each pair
							// reading is tested before science. A course in no list stays untyped,
							// gets no master code and is skipped.
							try {
								//courses for the school
								if(activetgp1SchV.contains((coursenameS+coursegradeS))){
									typeS = readtypeS;
								}else if(activetgp5SchV.contains((coursenameS+coursegradeS)))
									typeS = scitypeS;
								
								//courses for school 700
								if(typeS.equals("")) {
									if(activetgp1700V.contains((coursenameS+coursegradeS))){
										typeS = readtypeS;
									}else if(activetgp5700V.contains((coursenameS+coursegradeS)))
										typeS = scitypeS;
								}
								//these are courses not held to one school they can be used by any school
								if(typeS.equals("")) {
									if(activetgp1NOSV.contains((coursenameS+coursegradeS))){
										typeS = readtypeS;
									}else if(activetgp5NOSV.contains((coursenameS+coursegradeS)))
										typeS = scitypeS;
								}
								//inactive courses for the school
								if(typeS.equals("")) {
									if(inactivetgp1SchV.contains((coursenameS+coursegradeS))){
										typeS = readtypeS;
									}else if(inactivetgp5SchV.contains((coursenameS+coursegradeS)))
										typeS = scitypeS;
									if(typeS.equals("")) {
										if(inactivetgp1700V.contains((coursenameS+coursegradeS))){
											typeS = readtypeS;
										}else if(inactivetgp5700V.contains((coursenameS+coursegradeS)))
											typeS = scitypeS;
									}
									//these are courses not held to one school they can be used by any school
									if(typeS.equals("")) {
										if(inactivetgp1NOSV.contains((coursenameS+coursegradeS))){
											typeS = readtypeS;
										}else if(inactivetgp5NOSV.contains((coursenameS+coursegradeS)))
											typeS = scitypeS;
									}
								}
								
							}catch(Exception e) {
								e.printStackTrace();
							}
							
							//get the master code we should only write out data that has a master code
							String mastercodeS = "";
							// The student record looks up the student maps by student grade; the
							// teacher record looks up the teacher maps by course grade. A grade
							// missing from the map leaves the code empty, and the record produces
							// no row.
							if(!typeS.equals("")) {
								try {
									String testgdS = stugradeS;
									HashMap readcdsHM = stureadingcodesHM;
									HashMap scicdsHM = stusciencecodesHM;
									//if this is a record from the teacher we need to change the grade and hashmaps being tested
									if(cntrL == 1) {
										testgdS = coursegradeS;
										readcdsHM = teareadingcodesHM;
										scicdsHM = teasciencecodesHM;
									}
									
									if(typeS.equals(readtypeS)){
										if(readcdsHM.containsKey(testgdS)) mastercodeS = (String)readcdsHM.get(testgdS);
									}else if(typeS.equals(scitypeS)){
										if(scicdsHM.containsKey(testgdS)) mastercodeS = (String)scicdsHM.get(testgdS);
									}
								}catch(Exception e) {
									e.printStackTrace();
									if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem getting the student master code",e.getStackTrace());
								}
							}
							//if there is a master code build the data
							if(!mastercodeS.equals("")) {
								//handles data for student mast_Code, class name, class grade etc.
								if(cntrL ==0) {
									// Adds one student row for each distinct mix of student id,
									// master code, school name, end date, course, course grade and
									// teacher username.
									try {
										String usernameS = "";
										String pwordS = "";
										// Student username and password are set only for district
										// 009: the username is caddo followed by the student id,
										// and the password is the dstu option.
										if(this.getDistName(districtS).equals("caddo")) {
											usernameS = "caddo"+stuidS;
											pwordS = defaultstupwS;
										}
																			
										String outgdS = stugradeS;
										if(stugradeS.equals("-1")) outgdS = "PK";
										else if(stugradeS.equals("00")) outgdS = "K";
										if(!studentsV.contains((stuidS+mastercodeS+schoolnameS+classenddateS+coursenameS+coursegradeS+teausernameS))) {
											studentsV.addElement((stuidS+mastercodeS+schoolnameS+classenddateS+coursenameS+coursegradeS+teausernameS));
											// Values line up with the 17 headers written by
											// exportData. EMAIL is empty, STUDENT_GRADE gets PK, K
											// or the padded grade, and CLASS_GRADE gets the padded
											// course grade unconverted.
											Vector rowV = new Vector(1,1);
											rowV.addElement("Student");
											rowV.addElement(usernameS);
											rowV.addElement(pwordS);
											rowV.addElement(lnameS);
											rowV.addElement(fnameS);
											rowV.addElement(midnameS);
											rowV.addElement(genderS);
											rowV.addElement("");
											rowV.addElement(outgdS);
											rowV.addElement(stuidS);
											rowV.addElement(zipcodeS);
											rowV.addElement(schoolnameS);
											rowV.addElement(mastercodeS);
											rowV.addElement(classenddateS);
											rowV.addElement(coursenameS);
											rowV.addElement(coursegradeS);
											rowV.addElement(teausernameS);
											exportrowsV.addElement((Vector)rowV.clone());
											rowV = null;
										}
									}catch(Exception e) {
										e.printStackTrace();
									}
								}else{
									//do not write out rows that have empty names...
									if(!(lnameS.equals("") && fnameS.equals("") && midnameS.equals(""))) {
										// Only teacher records with at least one name part get
										// here; a section with no linked staff member has empty
										// names and produces nothing.
										String sereadmscodeS = "";
										String sescimscodeS = "";
										String tereadmscodeS = "";
										String tescimscodeS = "";
										try {
											// All four codes are looked up by course grade,
											// whatever the row's own type. So a teacher can be
											// given rows for every code configured for that grade.
											sereadmscodeS = this.getMasterCode("seread", coursegradeS,SA,stureadingcodesHM,stusciencecodesHM,teareadingcodesHM,teasciencecodesHM);
											sescimscodeS = this.getMasterCode("sesci", coursegradeS,SA,stureadingcodesHM,stusciencecodesHM,teareadingcodesHM,teasciencecodesHM);
											tereadmscodeS = this.getMasterCode("teread", coursegradeS,SA,stureadingcodesHM,stusciencecodesHM,teareadingcodesHM,teasciencecodesHM);
											tescimscodeS = this.getMasterCode("tesci", coursegradeS,SA,stureadingcodesHM,stusciencecodesHM,teareadingcodesHM,teasciencecodesHM);
											
										}catch(Exception e) {
											e.printStackTrace();
										}
										
										try {
											//reset the section and semeter values for the teacher from the new readlist table
											String usesectionS = scsecS;
											String usesemvalueS = semvalueS;
											String useclassenddateS = classenddateS;	
											int loopcntrI=1;
											// On the teacher pass the section comes from the
											// resource row, and one teacher row is tried per
											// flagged term. A section with no Y flags runs zero
											// times and gets no main teacher row.
											if(readI ==1){
												usesectionS = resectionS;
												loopcntrI = classenddatesV.size();
											}
											
											
											for(int u =0;u < loopcntrI;u++){
												if(readI ==1){
													Vector tV = (Vector)classenddatesV.elementAt(u);
													usesemvalueS = StringUtil.scrub(tV.elementAt(0).toString());
													useclassenddateS = StringUtil.scrub(tV.elementAt(1).toString());
													tV = null;
												}
																							
												//if this course is not in the used teacher master vector, add it to the master code export list
												if(!usedteasV.contains((teausernameS+schoolnameS+mastercodeS+useclassenddateS+coursenameS))) {
													// The key of username, school name, master code, end
													// date and course allows one row per teacher class
													// and term across both passes. A teacher already
													// written from a student row is not written again
													// from the teacher query when the end date matches.
													usedteasV.add((teausernameS+schoolnameS+mastercodeS+useclassenddateS+coursenameS));
													String pwordS = "";
													if(this.getDistName(districtS).equals("caddo")) {
														pwordS = defaultteapwS;
													}
													// Teacher rows show the course grade as PK or K when
													// it is -1 or 00.
													String outgdS = coursegradeS;
													if(coursegradeS.equals("-1")) outgdS = "PK";
													else if(coursegradeS.equals("00")) outgdS = "K";
													// For teachers EMAIL holds the address,
													// STUDENT_GRADE, STUDENT_ID and the last column stay
													// empty, and CLASS_GRADE gets the shown grade.
													Vector rowV = new Vector(1,1);
													rowV.addElement("Teacher");
													rowV.addElement(teausernameS);
													rowV.addElement(pwordS);
													rowV.addElement(lnameS);
													rowV.addElement(fnameS);
													rowV.addElement(midnameS);
													rowV.addElement(genderS);
													rowV.addElement(teaemailS);
													rowV.addElement("");
													rowV.addElement("");
													rowV.addElement(zipcodeS);
													rowV.addElement(schoolnameS);
													rowV.addElement(mastercodeS);
													rowV.addElement(useclassenddateS);
													rowV.addElement(coursenameS);
													rowV.addElement(outgdS);
													rowV.addElement("");
													exportrowsV.addElement((Vector)rowV.clone());
													// Two keys are recorded after the row. Master code,
													// school name, username and shown grade feed
													// removeDupRows. Master code, school number and id
													// are checked by the extra-code block below.
													rowV = null;
													//add the master ids to a vector for the matching import export teacher rows
													
													//add the school/teacher/gd master code
													if(!usedMastCodesBySchTeaGdV.contains((mastercodeS+schoolnameS+teausernameS+outgdS))) usedMastCodesBySchTeaGdV.add((mastercodeS+schoolnameS+teausernameS+outgdS));
													
													//add the student/teacher id and scholl to the master vector that was used to prevent teachers already added from the student loop from being added
													if(!usedMastCodesBySchTeaV.contains((mastercodeS+stuschoolS+idS))) usedMastCodesBySchTeaV.add((mastercodeS+stuschoolS+idS));
												}
																								
											}
																						
											// For each of the four codes configured for the course
											// grade, one extra teacher row is added when that code
											// is not yet recorded for this school and id.
											try {
												//add teacher rows for the other master codes of this grade
												for(int ms =0;ms < 4;ms++){
													String tmastercodeS = "";
													switch(ms){
													case 0:
														tmastercodeS = sereadmscodeS;
														break;
													case 1:
														tmastercodeS = sescimscodeS;
														break;
													case 2:
														tmastercodeS = tereadmscodeS;
														break;
													case 3:
														tmastercodeS = tescimscodeS;
														break;
													}
													 
													 if(!tmastercodeS.equals("")){
														// The key is recorded after the first added row, so
														// later terms add nothing for the same code: at most
														// one such row per code, school and id.
														for(int u =0;u < loopcntrI;u++){
															//if theteacher/student is not in the master list add the record
															if(!usedMastCodesBySchTeaV.contains((tmastercodeS+stuschoolS+idS))){
																if(readI ==1){
																	Vector tV = (Vector)classenddatesV.elementAt(u);
																	useclassenddateS = StringUtil.scrub(tV.elementAt(1).toString());
																	tV = null;
																}
	
																String pwordS = "";
																if(this.getDistName(districtS).equals("caddo")) {
																	pwordS = defaultteapwS;
																}
																String outgdS = coursegradeS;
																if(coursegradeS.equals("-1")) outgdS = "PK";
																else if(coursegradeS.equals("00")) outgdS = "K";
																Vector rowV = new Vector(1,1);
																rowV.addElement("Teacher");
																rowV.addElement(teausernameS);
																rowV.addElement(pwordS);
																rowV.addElement(lnameS);
																rowV.addElement(fnameS);
																rowV.addElement(midnameS);
																rowV.addElement(genderS);
																rowV.addElement(teaemailS);
																rowV.addElement("");
																rowV.addElement("");
																rowV.addElement(zipcodeS);
																rowV.addElement(schoolnameS);
																rowV.addElement(tmastercodeS);
																// End date and course name are left empty;
																// removeDupRows later checks for that empty course
																// name.
																rowV.addElement("");
																rowV.addElement("");
																rowV.addElement(outgdS);
																rowV.addElement("");
																exportrowsV.addElement((Vector)rowV.clone());
																rowV = null;
																
																usedMastCodesBySchTeaV.add((tmastercodeS+stuschoolS+idS));
																//add the school/teacher/gd master code
																if(!usedMastCodesBySchTeaGdV.contains((mastercodeS+schoolnameS+teausernameS+outgdS))) usedMastCodesBySchTeaGdV.add((mastercodeS+schoolnameS+teausernameS+outgdS));

															}
														}
													 }
												}
											}catch(Exception e) {
												e.printStackTrace();
											}
										}catch(Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}//end for					
					}
				}else {
					System.out.println("WONDERS EXPORT: result set query results is null");
				}
			} //end of readI for loop
				
			//remove duplicate rows so that teachers without students are listed and not duplicated.
			//teachers not on the schedule should be added after the student loop 
			try{				
				// Runs after both passes, so it sees every key recorded by either.
				exportrowsV = this.removeDupRows(exportrowsV,usedMastCodesBySchTeaGdV);
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			// With no rows the file is never opened, so any file already at that path stays as it
			// was.
			if(!exportrowsV.isEmpty()){
				exportData(exportrowsV,exportlocationS,exportfilenameS,SA);
			}
			else System.out.println("WONDERS EXPORT: NO RECORDS WERE GENERATED TO EXPORT");	
			
		}catch(Exception e) {
			e.printStackTrace();
			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem building the Wonders file",e.getStackTrace());
		}
		return exportPD;
	}
	/**
	 * Returns a term's start or end date as MM/dd/yyyy for one school and grade. Dates come from
	 * the semester map under F1..F4 for start and T1..T4 for end. Terms may be written S1..S4 or
	 * 1..4. An empty date, including one for an unrecognised term, falls back to the type-10
	 * calendar's clstart or clend; an empty termsS or other datetypeS returns an empty string.
	 */
	private String getTermDate(String termsS, String datetypeS, HashMap semDatesTypeHM, String schoolS, String gradeS,scGetSemDatesSchedTypeByGd semDates,String yearS,PCLDataLink dlink,String districtS) {
		String dateS = "";
		try {
			schoolS = (schoolS == null)? "" : schoolS.trim();
			gradeS = (gradeS == null)? "" : gradeS.trim();
			// Pads to two digits to match the map keys: 8 becomes 08.
			if(!gradeS.equals("") && gradeS.length() < 2) gradeS = "0"+gradeS;
			
			String sem1FdateS = "";
			String sem1TdateS = "";
			String sem2FdateS = "";
			String sem2TdateS = "";
			String sem3FdateS = "";
			String sem3TdateS = "";
			String sem4FdateS = "";
			String sem4TdateS = "";
			//get the semester dates using the hashmap
			if(semDates == null) semDates = new scGetSemDatesSchedTypeByGd();
			// With an empty map every term date stays empty, and the calendar fallback below
			// supplies the date.
			if(semDates != null && !semDatesTypeHM.isEmpty()) {
				sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1", yearS, schoolS, gradeS);
				sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1", yearS, schoolS, gradeS);
				sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2", yearS, schoolS, gradeS);
				sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2", yearS, schoolS, gradeS);
				sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3", yearS, schoolS, gradeS);
				sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3", yearS, schoolS, gradeS);
				sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4", yearS, schoolS, gradeS);
				sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4", yearS, schoolS, gradeS);
				//if the grade is 8 and they do not have any sem dates use the grade 9 dates
				try {
					// Grade 08 borrows each missing date from grade 09 one by one, so dates it has
					// are kept and only the gaps are filled. A non-numeric grade reaching parseInt
					// throws, and the catch skips the remaining fallbacks.
					if(sem1FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1", yearS, schoolS, "09");
					}
					if(sem1TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1", yearS, schoolS, "09");
						
					}
					if(sem2FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2", yearS, schoolS, "09");
					}
					if(sem2TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2", yearS, schoolS, "09");
					}
					if(sem3FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3", yearS, schoolS, "09");
					}
					if(sem3TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3", yearS, schoolS, "09");
					}
					if(sem4FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4", yearS, schoolS, "09");
					}
					if(sem4TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4", yearS, schoolS, "09");
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			if(!termsS.equals("")) {
				if(datetypeS.equals("start")) {
					String semS = termsS;
					// A start lookup over several terms uses the first one: "1,3" gives term 1.
					if(semS.contains(",")) {
						semS = semS.substring(0,semS.indexOf(",",0));
						semS = semS.trim();
					}
					if(semS.equals("S1") || semS.equals("1")) {
						dateS = sem1FdateS;
					}else if(semS.equals("S2") || semS.equals("2")) {
						dateS = sem2FdateS;
					}else if(semS.equals("S3") || semS.equals("3")) {
						dateS = sem3FdateS;
					}else if(semS.equals("S4") || semS.equals("4")) {
						dateS = sem4FdateS;
					}
					dateS = StringUtil.scrub(dateS);
					if(dateS.equals("")) {
						try {
							districtS = (districtS == null)? "" : districtS.trim();
							System.out.println("WONDERS TERM START DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("+yearS+"), districtS:  ("+districtS+"), school:  ("+schoolS
									+"), grade:  ("+gradeS+"), termsS:  ("+termsS+")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							dateS = cal.getCalendarType10Element(yearS, districtS, schoolS, "clstart", false);
							cal = null;
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				}else if(datetypeS.equals("end")) {
					String semS = termsS;
					// An end lookup over several terms uses the last token: "1,3" gives term 3, so
					// a class runs until its last term ends.
					if(semS.contains(",")) {
						PCLPamsTokenizer tok = new PCLPamsTokenizer(semS,",");
						while(tok.hasMoreTokens())
							semS =tok.nextToken();
						tok = null;
						semS = StringUtil.scrub(semS);
					}
					if(semS.equals("S1") || semS.equals("1")) {
						dateS = sem1TdateS;
					}else if(semS.equals("S2") || semS.equals("2")) {
						dateS = sem2TdateS;
					}else if(semS.equals("S3") || semS.equals("3")) {
						dateS = sem3TdateS;
					}else if(semS.equals("S4") || semS.equals("4")) {
						dateS = sem4TdateS;
					}
					dateS = StringUtil.scrub(dateS);
					if(dateS.equals("")) {
						try {
							districtS = (districtS == null)? "" : districtS.trim();
							System.out.println("WONDERS EXPORT TERM END DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("+yearS+"), districtS:  ("+districtS+"), school:  ("+schoolS
									+"), grade:  ("+gradeS+"), termsS:  ("+termsS+")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							dateS = cal.getCalendarType10Element(yearS, districtS, schoolS, "clend", false);
							cal = null;
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// Expects yyyy-MM-dd: 2016-05-27 becomes 05/27/2016. A shorter value throws at substring
		// and is returned unchanged.
		try {
			//convert the date to mm/dd/year format
			if(!dateS.equals("")) dateS = dateS.substring( 5, 7 ) + "/"+dateS.substring( 8 )+"/"+dateS.substring( 0, 4 );
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return dateS;
	}
	/**
	 * Maps a district name to its number. Only caddo is known; any other name gives an empty
	 * string.
	 */
	private String getDistNums(String distnameS) { 
		String distnumS = "";
		if(distnameS.equals("caddo")) distnumS = "009";
		return distnumS;
	}
	/**
	 * Inverse of getDistNums; buildFile uses it for every district-specific username and password
	 * rule.
	 */
	private String getDistName(String distnumS) { 
		String distnameS = "";
		if(distnumS.equals("009")) distnameS = "caddo";
		return distnameS;
	}
	/**
	 * Turns an option such as "0=AB1,3=CD2" into two-digit grade keys mapped to codes: {00=AB1,
	 * 03=CD2}. Entries are split on commas, then on =. An entry without both parts is skipped
	 * silently, and a grade listed twice keeps its last code.
	 */
	private HashMap buildCodesHM(String optparamS,secAdd SA,HashMap weboptsHM) {
		HashMap codesHM = new HashMap();
		try {
			//build the hashmap with keys as the grades and values as the master codes
			if(weboptsHM.containsKey(optparamS)){
				String codesS = (String)weboptsHM.get(optparamS);
				codesS = (codesS == null)? "" : codesS.trim();
				if(!codesS.equals("")) {
					StringTokenizer ctok = new StringTokenizer(codesS,",");
					while(ctok.hasMoreTokens()) {
						try {
							String lineS = ctok.nextToken();
							lineS = (lineS == null)? "" : lineS.trim();
							//0=grade, 1=master code
							StringTokenizer ltok = new StringTokenizer(lineS,"=");
							String gradeS = ltok.nextToken();
							String codeS = ltok.nextToken();
							gradeS = (gradeS == null)? "" : gradeS.trim();
							if(!gradeS.equals("") && gradeS.length() < 2) gradeS = "0"+gradeS;
							codeS = (codeS == null)? "" : codeS.trim();
							codesHM.put((gradeS), codeS);
						}catch(Exception e) {
							
						}
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem getting the master codes ",e.getStackTrace());
		}
		if(codesHM == null) codesHM = new HashMap();
		return codesHM;
	}
	/**
	 * Writes the rows as a quoted CSV at exportpathS followed directly by fileName, so the path
	 * must end with a separator: /data/out/ plus wonders.csv. Returns a one-column PamsData headed
	 * error, whose value is the failure message or an empty string on success.
	 */
	public PamsData exportData(Vector exportrowsV,String exportpathS,String fileName,secAdd SA) {
	
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
	
		try {
			// A blank file name or path ends the export with an error result before any file is
			// touched.
			fileName = StringUtil.scrub(fileName);
			exportpathS = StringUtil.scrub(exportpathS);
			if(fileName.equals("")) {
				System.out.println("wondersExportLogic->exportData ::: No 'file name' was found...can not continue to export data");
				headV.addElement("error");
				dataV.addElement("Unable to export the data.  Export filename is missing.");
				return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			if(exportpathS.equals("")) {
				System.out.println("wondersExportLogic->exportData ::: No export path was found...can not continue to export data to ("+fileName+")");
				headV.addElement("error");
				dataV.addElement("No export path was found for the export file ("+fileName+")");
				return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			//append
			fileName = exportpathS + fileName;
			
			fileName = (fileName == null)? "" : fileName.trim();
			
			FileWriter myFile=null;
			try {
				// FileWriter creates or truncates the file, so a previous export at that path is
				// replaced.
				myFile = new FileWriter(fileName);
			}catch(Exception e1) {
				e1.printStackTrace();
				if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.exportData",e1.getMessage()+"  Problem creating the file to export to",e1.getStackTrace());
				//if the folder does not exist yet, create it
				if(e1.toString().contains("No such file or directory")) {
					// The folder is created, and the open retried, only when the error text
					// reports a missing file or directory.
					try {						
						// mkdirs also returns false when the folder already exists, and either way
						// the export stops here with an error result.
						boolean success = (new File(exportpathS)).mkdirs();
						if(!success) {
							System.out.println("wondersExportLogic->exportData ::: NO SUCCESS - Problem creating export file location 'exportpathS':  "+exportpathS);
							headV.addElement("error");
							dataV.addElement("NO SUCCESS - Problem creating export file location 'exportpathS':  "+exportpathS);
							return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
						}
					}catch(Exception cdir) {
						cdir.printStackTrace();
						if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.exportData",e1.getMessage()+"  Problem creating export file location 'exportpathS':  "+exportpathS,e1.getStackTrace());
						System.out.println(cdir.getMessage()+"  wondersExportLogic->exportData ::: "+"Problem creating export file location 'exportpathS':  "+exportpathS);
						headV.addElement("error");
						dataV.addElement("  Problem creating export file location 'exportpathS':  "+exportpathS);
						return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
					}
					//open the file again now that the folder exists
					myFile = new FileWriter(fileName);
				}else {
					// Any other open failure ends the export with the exception's message in the
					// result.
					System.out.println(e1.toString()+"  wondersExportLogic->exportData :::  "+" Problem creating export file location 'fileName':  "+fileName);
					headV.addElement("error");
					dataV.addElement(e1.getLocalizedMessage()+" Problem creating export file location 'fileName':  "+fileName);
					return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
				}
			
			}
			// createNewFile returns false for a file FileWriter already made, and that result is
			// ignored; the isFile check decides whether writing goes on.
			File outPut = new File(fileName);
			
			// create the output file
			outPut.createNewFile();
		
			//it this is not a file
			if(!outPut.isFile()) {
				System.out.println("wondersExportLogic->exportData ::: Unable to export the data.  Unable to create outputfile ("+fileName+")");
				headV.addElement("error");
				dataV.addElement("Unable to export the data.  Unable to create outputfile ("+fileName+")");
				return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			PrintWriter pw;
			try {
				pw = new PrintWriter(myFile);
			}catch(Exception e) {
				e.printStackTrace();
				if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.exportData",e.getMessage()+"  Unable to export the data.  Unable to write to outputfile "+fileName,e.getStackTrace());
			
				System.out.println("wondersExportLogic->exportData ::: Unable to export the data.  Unable to write to outputfile "+fileName);
				headV.addElement("error");
				dataV.addElement("Unable to export the data.  Unable to write to outputfile "+fileName);
				return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
									
			// The header order sets the column order; every row vector must hold its values at
			// these same 17 positions.
			Vector headersV = new Vector(1,1);
			
			headersV.addElement("ROLE");
			headersV.addElement("USERNAME");
			headersV.addElement("PASSWORD");
			headersV.addElement("LAST_NAME");
			headersV.addElement("FIRST_NAME");
			headersV.addElement("MIDDLE_INITIAL");
			headersV.addElement("GENDER");
			headersV.addElement("EMAIL");
			headersV.addElement("STUDENT_GRADE");
			headersV.addElement("STUDENT_ID ");
			headersV.addElement("SCHOOL_ZIPCODE");
			headersV.addElement("SCHOOL_NAME");
			headersV.addElement("MASTER_CODE");
			headersV.addElement("CONTENT_EXPIRY_DATE");
			headersV.addElement("CLASS_NAME");
			headersV.addElement("CLASS_GRADE");
			headersV.addElement("STUDENTS_TEACHER_USER_NAME");
			
			
			try {
				StringBuffer outS = new StringBuffer();
				//headers
				for(int col=0;col<(headersV.size());col++) {
					String headS = "";
					try {
						headS = StringUtil.scrub(headersV.elementAt(col).toString());
					}catch(Exception e) {
						e.printStackTrace();
						if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.exportData",e.getMessage()+"  Problem getting the header value at col ("+col+") ",e.getStackTrace());
					}
					if(col > 0) outS.append(",");
					outS.append("\""+headS+"\"");
				}//end for columns
				// Each line ends with \r followed by the line separator println adds.
				outS.append("\r");
				//dump out the string buffer
				pw.println(outS);
				outS = null;
			}catch(Exception e) {
				e.printStackTrace();
				System.out.println("Problem writing out the header for file:  "+fileName);
				if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.exportData",e.getMessage()+"  Problem writing out the header for file:  "+fileName,e.getStackTrace());
			}
		
			Vector tV = new Vector(1,1);
			boolean emptyBool = true;
			StringBuffer outS = new StringBuffer();
						 			
			//put out data
			for(int i=0;i<(exportrowsV.size());i++){
				outS = new StringBuffer();
				emptyBool = true;
				tV = new Vector(1,1);
				try {
					tV = (Vector)exportrowsV.elementAt(i);
				}catch(Exception e) {
					e.printStackTrace();
					if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.exportData",e.getMessage()+"  Problem getting the vector from the data passed in",e.getStackTrace());
				}				
				//loop through columns aka. headers
				for(int col=0;col<(headersV.size());col++) {
					String valS = "";
					try {
						// A row shorter than the header list throws here for each missing
						// position; each is logged and written as an empty quoted value.
						valS = tV.elementAt(col).toString();
					}catch(Exception e) {
						e.printStackTrace();
						if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.exportData",e.getMessage()+"  Problem getting the value from the vector at 'col':  ("+col+") ",e.getStackTrace());
					}
					valS = (valS == null)? "" : valS.trim();
					// Each value is trimmed and passed through validateChars before being wrapped
					// in double quotes.
					valS = this.validateChars(valS,SA);					
					if(col > 0) outS.append(",");
					outS.append("\""+valS+"\"");
				}//end for columns
				outS.append("\r");
				//dump out the string buffer
				pw.println(outS);
				outS = null;
		
			}//end for loop on the export rows
			 
	
			outS = null;
			
			// Closing the PrintWriter flushes into myFile; myFile is then closed in its own try.
			try {	pw.flush();
			pw.close();
			pw = null;}catch(Exception e) {e.printStackTrace();}
			try {	myFile.close();myFile=null;}catch(Exception e) {e.printStackTrace();}
			try {	outPut = null;}catch(Exception e) {e.printStackTrace();}
			
			System.out.println("wondersExportLogic->exportData ::: FINISHED EXPORTING DATA TO 'fileName':  ("+fileName+")");
			System.out.println("wondersExportLogic ->  JUST RAN VERSION "+getVersion());
		 
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("wondersExportLogic->exportData ::: Unable to create the export file:  "+fileName);
			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.exportData",e.getMessage()+"  Unable to create the export file:  "+fileName,e.getStackTrace());
			headV.addElement("error");
			dataV.addElement(e.getLocalizedMessage()+"  Problem creating export file "+fileName);
			return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		}//end of csv build
	
		// On success the result keeps the same error column, with an empty value.
		headV.addElement("error");
		dataV.addElement("");
		return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	/**
	 * Trims the value, then turns newlines, carriage returns and tabs into spaces so each value
	 * stays on one line. Apostrophes become backticks: O'Neil becomes O`Neil. Null or blank input
	 * returns an empty string.
	 */
	private String validateChars(String changevalS,secAdd SA) {
		//if make the string to an empty string trim before checking
		changevalS = (changevalS == null)? "" : changevalS.trim();
		if(changevalS.equals("")) return "";
		String newstrS = changevalS;
	
		try {
			//replace all new lines, carrage returns, tabs with spaces and apostrophes with (`)
			newstrS = newstrS.replace('\n', ' ');//new line
			newstrS = newstrS.replace('\r', ' ');//carage return
			newstrS = newstrS.replace('\t', ' ');//tab character
			newstrS = newstrS.replace('\'', '`');//apostrophe
		}catch(Exception e) {
			e.printStackTrace();
			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.validateChars",e.getMessage()+"  Problem replacing the values ",e.getStackTrace());
		}
		return newstrS;
	}
	
	
	/**
	 * Looks up a grade in the one of four maps named by typeS (seread, sesci, teread, tesci). An
	 * unknown type or a grade not in the map gives an empty string; the grade is used as passed,
	 * with no padding.
	 */
	private String getMasterCode(String typeS,String gradeS,secAdd SA,HashMap stureadingcodesHM,HashMap stusciencecodesHM, HashMap teareadingcodesHM,HashMap teasciencecodesHM){
		String mastercodeS = "";
		try {
			String stureadtypeS = "seread";
			String stuscitypeS = "sesci";
			String teareadtypeS = "teread";
			String teascitypeS = "tesci";
	
			try {
				if(typeS.equals(stureadtypeS)){
					if(stureadingcodesHM.containsKey(gradeS)) mastercodeS = (String)stureadingcodesHM.get(gradeS);
				}else if(typeS.equals(stuscitypeS)){
					if(stusciencecodesHM.containsKey(gradeS)) mastercodeS = (String)stusciencecodesHM.get(gradeS);
				}else if(typeS.equals(teareadtypeS)){
					if(teareadingcodesHM.containsKey(gradeS)) mastercodeS = (String)teareadingcodesHM.get(gradeS);
				}else if(typeS.equals(teascitypeS)){
					if(teasciencecodesHM.containsKey(gradeS)) mastercodeS = (String)teasciencecodesHM.get(gradeS);
				}
			}catch(Exception e) {
				e.printStackTrace();
				if(SA != null) miscLogFile.logStackTrace(SA.getUserName(),"wondersExportLogic.startCron",e.getMessage()+"  Problem getting the student master code",e.getStackTrace());
			}
			mastercodeS = StringUtil.scrub(mastercodeS);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		return mastercodeS;	
	}
	
	
	/**
	 * Keeps every row except empty ones and code-only Teacher rows. A Teacher row is dropped when
	 * its course name (column 14) is empty and its master code, school name, username and grade
	 * (columns 12, 11, 1, 15) form a key already in usedMastCodesBySchTeaGdV. Row order is kept,
	 * and if no row survives the original list is returned.
	 */
	private Vector removeDupRows(Vector inrowV,Vector usedMastCodesBySchTeaGdV){
		Vector retV = (Vector)inrowV.clone();
		try {
			//drop teacher rows without a course name when the master code/school/teacher/grade combo is already used
			Vector rowV = new Vector(1,1);
			Vector newV = new Vector(1,1);
			String typeS = "";
			String tusernameS = "";
			String schnameS = "";
			String mcodeS = "";
			String coursenameS = "";
			String gradeS = "";
			for(int r=0;r <inrowV.size();r++) {
				//if the add rows is still true add else flip to false for duplicates
				boolean addB = true;
				rowV = (Vector)inrowV.elementAt(r);
				
				if(rowV == null || rowV.isEmpty()) addB = false;
				else{					
					typeS = StringUtil.scrub(rowV.elementAt(0).toString());
					if(typeS.equals("Teacher")){
						// These column positions must match the row layout built in buildFile.
						coursenameS = rowV.elementAt(14).toString();
						
						if(coursenameS.equals("")){
							tusernameS = rowV.elementAt(1).toString();
							schnameS = rowV.elementAt(11).toString();
							mcodeS = rowV.elementAt(12).toString();
							gradeS = rowV.elementAt(15).toString();
							//if a master code/school/teacher/grade combo has already been added skip this row
							if(usedMastCodesBySchTeaGdV.contains((mcodeS+schnameS+tusernameS+gradeS))) {
								addB = false;
							}
						}
					}
				}
				if(addB) newV.add((Vector)rowV.clone());
			}
			//only use the new vector if data was put into it above...
			if(newV.size() > 0) retV = (Vector)newV.clone();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return retV;
	}
	//return version
	public String getVersion(){
			// Fixed version string, printed when makeCalls starts and after a finished export.
			return "08.08.15.1 mlm";
		}
}

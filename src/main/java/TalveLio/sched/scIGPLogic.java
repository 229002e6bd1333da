/*
 * Builds Individual Graduation Plan tables for the students of one school and year.
 * getAllStudentsIGP either returns only the latest vocational record, through getVocationalData,
 * or loads every shared lookup once. Those lookups are school names, calendar dates, clubs and
 * sports, test definitions and scores, final grades, enrollment history and IBC codes, and they
 * all go into the caller's param map. It then calls loadigpData once per student with that same
 * map, after writing that student's keys into it. loadigpData turns the shared and per-student
 * values into one result row of tables: course selection, LAA 1 course selection,
 * extracurriculars, IBC, assessments and advanced courses, plus diploma and vocational text. The
 * private helpers do year-string arithmetic, credit parsing, code-to-description text and grid
 * totals.
 */
package TalveLio.sched;

import TalveLio.grades.GradeManager;
import TalveLio.grades.grCustomTestScoreEditorLogic;
import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stEnrollHistLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;
import TalveLio.grades.grHonorRollLogic;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.stumaster.webStuMaster;
import TalveLio.transcripts.trTranscriptWorkstationLogic;
import com.belbetec.PamsDataTypes.Types.vocationalRecord;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import TalveLio.misc.miscLogFile;

public class scIGPLogic{
	
	/**
	 * Returns a PamsData whose header is mainerror and studentsPDs, with one flat row holding
	 * those two cells. The student cell collects one loadigpData result per student, in the order
	 * of stusidnosV. Failures inside the main block are caught and their text placed in mainerror,
	 * so callers must check that cell rather than expect an exception. param is changed in place:
	 * the igpHM entries, the shared lookups and each student's keys are all written into it and
	 * stay there after the call.
	 */
	public static PamsData getAllStudentsIGP(Connection con,HashMap param,secAdd sa){
		// One PCLDataLink wraps the connection for every query and helper below. loadigpData
		// receives this same object, so all statements share one connection.
		PCLDataLink dlink = new PCLDataLink(con);
		boolean getAllIGPData=true;
		PamsData retPD=new PamsData();
		try{
			// A missing key yields null, and unboxing null throws, so the default true is kept.
			// Only an explicit false takes the vocational-only path.
			getAllIGPData=(boolean)param.get("getAllIGPData");
		}catch(Exception e){
			getAllIGPData=true;
		}
		// just vocational data
		if(!getAllIGPData){
			// That path returns a different layout, a single vocationalrecord column, and skips
			// the header, row and lookups built below.
			retPD=getVocationalData(dlink,param,sa);
			return retPD;
		}
		// build the pamsdata structure to be returned
		try{
			Vector headV=new Vector(1,1);
			headV.addElement("mainerror");
			headV.addElement("studentsPDs");
			// The header order fixes the cell positions: mainerror at 0 and studentsPDs at 1.
			// Later steps find both cells by indexOf on this header, so a renamed entry here must
			// be renamed there too.
			retPD.set_HEADER((Vector)headV.clone());
			headV=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			Vector tmprowV=new Vector(1,1);
			// Both cells exist from the start, so a run with no students, or one that fails early,
			// still returns a blank error and an empty student list.
			tmprowV.addElement("");
			tmprowV.addElement(new Vector(1,1));
			retPD.set_ROWS((Vector)tmprowV.clone());
			tmprowV=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		// main try block
		try{
			// has document archiving ?
			boolean hasDABool=false;
			// Merges the nested igpHM entries into param itself, so they become top-level keys
			// that loadigpData reads, and they replace any keys of the same name already in param.
			// If igpHM is absent, putAll throws on null and the main catch records the error.
			param.putAll((HashMap)param.get("igpHM"));
			// today's date
			Calendar cal=Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
			// Today's date in MM/dd/yyyy form in the default time zone. It is passed to the score
			// query as asOfDate and stored in param as asofdate.
			String currDateS=sdf.format(cal.getTime());
			currDateS=currDateS.trim();
			// --> get the data passed in
			// the students to process
			Vector stusidnosV=new Vector(1,1);
			try{
				stusidnosV=(Vector)param.get("selectedstusVector");
			}catch(Exception e){
				stusidnosV=new Vector(1,1);
			}
			// selected student ids
			String selsidnoS="";
			try{
				// A comma list of student ids. When it is blank, the grade and student queries
				// cover the whole school, the club and sport lookup gets a blank id list, and the
				// enrollment history step is skipped entirely.
				selsidnoS=StringUtil.scrub((String)param.get("sidnos"));
			}catch(Exception e){
				e.printStackTrace();
			}
			// manreader
			manReader manRead=new manReader(sa,dlink);
			// student special ed identifier
			isSped isSped1=new isSped(new Date(),con,selsidnoS);
			// details
			String countryS=StringUtil.scrub(param.get("country").toString());
			// These values, like country just above, are read with toString, so a missing key
			// throws. The main catch then ends the run with the error text in mainerror and no
			// students processed.
			String stateS=StringUtil.scrub(param.get("state").toString());
			String yearS=StringUtil.scrub(param.get("year").toString());
			String districtS=StringUtil.scrub(param.get("district").toString());
			String schoolS=StringUtil.scrub(param.get("school").toString());
			// school names, by year 
			HashMap allyrsSchnamesHM=getSchoolNamesAllYears(dlink,districtS);
			// school name
			String schnameS="";
			try{
				HashMap schnamesHM=(HashMap)allyrsSchnamesHM.get(yearS);
				// A year missing from the map gives null, the get on it throws, and the empty
				// catch leaves schnameS blank.
				schnameS=(String)schnamesHM.get(schoolS);
			}catch(Exception e){}
			// grade manager
			GradeManager Manager=new GradeManager(con,districtS,schoolS,yearS,"","scIGPLogic",getVersion());
			// current and last six school years
			String cstoreyrs[]=new String[7];
			// for getting start and end dates of each year
			cstoreyrs[0]=yearS;
			// sqlyearsS starts with the current year and gains each earlier year built below,
			// giving the IN list for the calendar query.
			String sqlyearsS=yearS;
			try{
				// Each step subtracts one from both two-digit halves of the previous year and pads
				// each half to two digits. Example: yearS "2324" gives "2223", then "2122", and so
				// on down to "1718" in cstoreyrs[6]. If parsing fails partway, the remaining
				// entries stay null and sqlyearsS holds only the years built so far.
				for(int yr=1;yr<7;yr++){
					String yr1S=String.valueOf(Integer.parseInt(cstoreyrs[yr-1].substring(0,2))-1);
					if(yr1S.length()<2)
						yr1S="0" + yr1S;
					String yr2S=String.valueOf(Integer.parseInt(cstoreyrs[yr-1].substring(2))-1);
					if(yr2S.length()<2)
						yr2S="0" + yr2S;
					cstoreyrs[yr] = yr1S + yr2S;
					sqlyearsS += "," + yr1S + yr2S;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// start and end dates, by calendar years
			HashMap datesHM=new HashMap();
			try{
				// Reads the start and end dates for all seven years in one query. Only rows with
				// cltype '10' and clschool '700' for this district count. datesHM maps each year
				// to a Vector [clstart, clend]; if a year has several rows, the last one read
				// wins.
				String selS="select distinct clyear,clstart,clend from calendar where "
					+ " cltype='10' and clyear in ("
					+ StringUtil.formatCSV(sqlyearsS,false) + ")"
					+ " and cldistrict=? and clschool='700' "
					+ "order by clyear";
				PreparedStatement clyrsPS=dlink.prepareStatement(selS,false);
				clyrsPS.setString(1,districtS);
				ResultSet clyrsRS=clyrsPS.executeQuery();
				while(clyrsRS.next()){
					String yrS=StringUtil.scrub(clyrsRS.getString("clyear"));
					String sdateS=StringUtil.scrub(clyrsRS.getString("clstart"));
					String edateS=StringUtil.scrub(clyrsRS.getString("clend"));
					Vector datesV=new Vector(1,1);
					datesV.addElement(sdateS);
					datesV.addElement(edateS);
					// The clone is stored and the local Vector dropped, so each year keeps its own
					// two-element Vector.
					datesHM.put(yrS,(Vector)datesV.clone());
					datesV=null;
				}
				// closeout
				try{
					if(clyrsRS!=null){
						clyrsRS.close();
						clyrsRS=null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if(clyrsPS!=null){
						clyrsPS.close();
						clyrsPS=null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// the code store clubs and sports
			HashMap clubsHM=new HashMap();
			HashMap sportsHM=new HashMap();
			try{
				// Code -> description maps. loadigpData uses them to label each club and sport
				// code in the extracurricular row; a code missing from its map is shown without a
				// description.
				clubsHM=manRead.getHashMap("clubs");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				sportsHM=manRead.getHashMap("sports");
			}catch(Exception e){
				e.printStackTrace();
			}
			// student clubs and sports, from code store
			HashMap stuclubsHM=new HashMap();
			HashMap stusportsHM=new HashMap();
			try{
				// for all students
				String codestoresidnoS="";
				if(! selsidnoS.equals(""))
					codestoresidnoS=selsidnoS;
				// data - don't limit by year
				isInCodeStore codeStore=new isInCodeStore();
				// The lookup is not limited by year, so every year's clubs and sports for the
				// selected students come back together in one PamsData.
				PamsData codeStorePD=codeStore.getClubSportAllSingle(dlink,districtS,codestoresidnoS);
				try{
					if(codeStorePD!=null){
						String clubtypeS="CLUBS";
						String sporttypeS="SPORTS";
						// Codes are gathered per year only, not per student. When several students
						// are selected, their codes for the same year therefore share one list in
						// stuclubsHM or stusportsHM.
						for(int c=0;c<codeStorePD.getRowCount();c++){
							Vector crowV=(Vector)codeStorePD.getRow(c).clone();
							if(crowV==null || crowV.size()<1)
								continue;
							// Columns are found by name through the header. A row with a blank
							// type, code or year is skipped. A missing column gives index -1,
							// elementAt throws, and the catch ends the whole loop with the maps
							// built so far.
							String cstypeS=crowV.elementAt(codeStorePD.get_HEADER().indexOf("cstype")).toString();
							if(cstypeS.equals(""))
								continue;
							String cscodeS=crowV.elementAt(codeStorePD.get_HEADER().indexOf("cscode")).toString();
							if(cscodeS.equals(""))
								continue;
							String csyrS=crowV.elementAt(codeStorePD.get_HEADER().indexOf("csyear")).toString();
							if(csyrS.equals(""))
								continue;
							// set value depending on type
							if(cstypeS.equals(clubtypeS)){
								// club
								String existclubsS="";
								if(stuclubsHM.containsKey(csyrS))
									existclubsS=(String)stuclubsHM.get(csyrS);
								if(! existclubsS.equals(""))
									existclubsS += ",";
								existclubsS += cscodeS;
								stuclubsHM.put(csyrS,existclubsS);
							}else if(cstypeS.equals(sporttypeS)){
								String existsportS="";
								if(stusportsHM.containsKey(csyrS))
									existsportS=(String)stusportsHM.get(csyrS);
								if(! existsportS.equals(""))
									existsportS += ",";
								existsportS += cscodeS;
								stusportsHM.put(csyrS,existsportS);
							}
							crowV=null;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				codeStorePD=null;
				long startTime=new Date().getTime();
				long endTime=new Date().getTime();
				long l=endTime-startTime;
			}catch(Exception e){
				e.printStackTrace();
			}
			// art state codes
			Vector artstatecodesV=getArtStatecodes(dlink);
			// valid college assessment labels by test name
			HashMap validCollLabelsHM=new HashMap();
			// Maps each test type label to the definition label whose score is wanted; a blank
			// value means no definition label is named for that type. getTestDefinitions and
			// getTestTypeRecords both build their IN lists from these pairs, so editing an entry
			// changes which scores loadigpData can keep.
			validCollLabelsHM.put("EXPLORE","EXPLORE COMP");
			validCollLabelsHM.put("ASPIRE","");
			validCollLabelsHM.put("ACT","ACT C");
			validCollLabelsHM.put("ACT ASPIRE","ACT C");
			validCollLabelsHM.put("ACT WORKKEYS","ACT C");
			validCollLabelsHM.put("PLAN/ASPIRE","PLAN COMP");
			validCollLabelsHM.put("PLAN","PLAN COMP");
			validCollLabelsHM.put("PSAT","");
			validCollLabelsHM.put("WORKKEYS","");
			validCollLabelsHM.put("SAT","");
			validCollLabelsHM.put("EOC","Eoc Score");
			// the test definitions
			HashMap testdefinitionHM=new HashMap();
			try{
				// Gives definition uuid -> definition label. loadigpData drops any score whose
				// definition uuid is not a key of this map.
				testdefinitionHM=getTestDefinitions(dlink,countryS,stateS,districtS,validCollLabelsHM);
			}catch(Exception e){
				e.printStackTrace();
			}
			// the test type definition records
			HashMap testtypeHM=new HashMap();
			try{
				// Gives type uuid -> type label. loadigpData keeps one best score per label from
				// this map and drops scores whose type uuid is absent.
				testtypeHM=getTestTypeRecords(dlink,countryS,stateS,districtS,validCollLabelsHM);
			}catch(Exception e){
				e.printStackTrace();
			}
			// get all the test type uuids
			String testtypesuuidsS="";
			try{
				HashMap testHM=new HashMap();
				testHM.put("mode","getTestTypes");
				testHM.put("country",countryS);
				testHM.put("state",stateS);
				testHM.put("district",districtS);
				// The getTestTypes mode returns rows with label and value columns. Only value, the
				// type uuid, is collected, building a comma list such as "u1,u2".
				PamsData result=grCustomTestScoreEditorLogic.getData(dlink.getConnection(),testHM,sa);
				// process all
				if(result!=null){
					result.beforeFirst();
					while(result.next()){
						String lblS=StringUtil.scrub(result.getRow().elementAt(result.get_HEADER().indexOf("label")).toString());
						String testuuidS=StringUtil.scrub(result.getRow().elementAt(result.get_HEADER().indexOf("value")).toString());
						if(! testtypesuuidsS.equals(""))
							testtypesuuidsS += ",";
						testtypesuuidsS += testuuidS;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// get all the data at one time and then parse
			HashMap testHM=new HashMap();
			// One call covers every type and every selected student for this school and year, so
			// the score data is fetched once rather than once per student.
			testHM.put("mode","single");
			testHM.put("country",countryS);
			testHM.put("state",stateS);
			testHM.put("year",yearS);
			testHM.put("district",districtS);
			testHM.put("school",schoolS);
			testHM.put("activeOnly",true);
			// The comma list built above. If that step failed, typeuuid is blank and the score
			// call receives no type ids.
			testHM.put("typeuuid",testtypesuuidsS);
			testHM.put("showDetail",true);
			testHM.put("showExceptionality","false");
			testHM.put("students",selsidnoS);
			testHM.put("asOfDate",currDateS);
			testHM.put("testMonth","ALL");
			testHM.put("testYear","ALL");
			testHM.put("order","");
			testHM.put("stlcode",false);
			testHM.put("recnum",StringUtil.scrub((String)param.get("sturecnum")));
			// the pamsdata return vector
			PamsData testdataPD=new PamsData();
			// run and time the test scores process
			try{
				long startTime=new Date().getTime();
				PamsData result=grCustomTestScoreEditorLogic.getData(dlink.getConnection(),testHM,sa);
				long endTime=new Date().getTime();
				long totalTime=endTime-startTime;
				// The result's first row holds a results cell with the nested score PamsData. A
				// null result or a missing cell throws, and testdataPD stays the empty PamsData
				// created above.
				testdataPD=(PamsData)(((Vector)result.get_ROWS().elementAt(0)).elementAt(result.get_HEADER().indexOf("results")));
				result=null;
			}catch(Exception e){
				e.printStackTrace();
			}
			// send to parameter map
			param.put("manRead",manRead);
			param.put("isSped",isSped1);
			param.put("clubsHM",clubsHM);
			param.put("sportsHM",sportsHM);
			param.put("cstoreyrs",cstoreyrs);
			param.put("stuclubsHM",stuclubsHM);
			param.put("stusportsHM",stusportsHM);
			param.put("artstatecodesV",(Vector)artstatecodesV.clone());
			param.put("validCollLabelsHM",validCollLabelsHM);
			param.put("testdefinitionHM",testdefinitionHM);
			param.put("testtypeHM",testtypeHM);
			param.put("testtypesuuids",testtypesuuidsS);
			param.put("asofdate",currDateS);
			// single student for forms ?
			boolean singleStuForFormBool=false;
			try{
				// Uses the same unboxing default as getAllIGPData: a missing key leaves form mode
				// off.
				singleStuForFormBool=(boolean)param.get("singleStuForFormB");
			}catch(Exception e){
				singleStuForFormBool=false;
			}
			try{
				if(singleStuForFormBool){
					// a vector to hold the single student
					stusidnosV=new Vector(1,1);
					String nameS="";
					// build student name
					try{
						String lnameS=StringUtil.scrub((String)param.get("lname"));
						String fnameS=StringUtil.scrub((String)param.get("fname"));
						String midnameS=StringUtil.scrub((String)param.get("mname"));
						nameS=lnameS;
						// The name is last, first and middle joined by single spaces, with blank
						// parts left out; last "L" and first "F" with no middle name give "L F".
						if(! fnameS.equals(""))
							nameS += " " + fnameS;
						if(! midnameS.equals(""))
							nameS += " " + midnameS;
					}catch(Exception e){
						e.printStackTrace();
					}
					// build the vector for this student
					// 0: stuid
					// 1: grade
					// 2: is it t9 student
					// 3: leave code
					// 4: name
					// 5: recnum
					Vector sturowV=new Vector(1,1);
					sturowV.addElement(StringUtil.scrub((String)param.get("sidno")));
					sturowV.addElement(StringUtil.scrub((String)param.get("stugrade")));
					sturowV.addElement((boolean)param.get("isT9stu"));
					sturowV.addElement(StringUtil.scrub((String)param.get("stleavecode")));
					sturowV.addElement(nameS);
					sturowV.addElement(StringUtil.scrub((String)param.get("sturecnum")));
					stusidnosV.addElement((Vector)sturowV.clone());
					sturowV=null;
				} // ends addition of student for form
			}catch(Exception e){
				e.printStackTrace();
			}
			// the student grades from the grades table
			HashMap stusFinalGradesHM=new HashMap();
			// Only rows with grrectype 'F' are read. Each student maps to course -> grtotgp, and a
			// later row for the same course replaces an earlier one in that student's map.
			try{
				// final grades from the grades table
				String selS="select distinct grsidno,grtotgp,grcorlocal "
					+ "from grades where grschyear=? and grdistrict=? and grschool=? "
					+ "and grrectype='F' ";
				// all or one
				Vector gidsV=new Vector(1,1);
				if(! selsidnoS.equals("")){
					// Each id becomes its own bound parameter: "A,B" gives "and grsidno in (?,?)",
					// bound at positions 4 and 5 after year, district and school.
					gidsV=csvTokens(selsidnoS);
					selS += "and grsidno in (" + sqlPlaceholders(gidsV.size()) + ") ";
				}
				PreparedStatement gPS=dlink.prepareStatement(selS);
				gPS.setString(1,yearS);
				gPS.setString(2,districtS);
				gPS.setString(3,schoolS);
				// The loop starts at parameter 4 because positions 1 to 3 hold the year, district
				// and school bound just above.
				for(int g=0;g<gidsV.size();g++)
					gPS.setString(4+g,(String)gidsV.elementAt(g));
				ResultSet gRS=gPS.executeQuery();
				// process the rs
				if(gRS!=null){
					while(gRS.next()){
						String sidnoS=StringUtil.scrub(gRS.getString("grsidno"));
						String grtotgp=StringUtil.scrub(gRS.getString("grtotgp"));
						String grcorlocal=StringUtil.scrub(gRS.getString("grcorlocal"));
						// get and update the subhashmap
						HashMap coursegdsHM=new HashMap();
						if(stusFinalGradesHM.containsKey(sidnoS))
							coursegdsHM=(HashMap)stusFinalGradesHM.get(sidnoS);
						// add
						coursegdsHM.put(grcorlocal,grtotgp);
						// re/place
						stusFinalGradesHM.put(sidnoS,coursegdsHM);
					}
				}
				// closeout
				try{
					if(gRS!=null){
						gRS.close();
						gRS=null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if(gPS!=null){
						gPS.close();
						gPS=null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// origin middle schools and 9th grade entry date
			HashMap originatingMSHM=new HashMap();
			HashMap ninthgdEdateHM=new HashMap();
			// enrollment grades by year, per student
			HashMap stgdsbyYearHM=new HashMap();
			// enrollment data for 6/7/8/9
			try{
				// ids
				Vector addedidsV=new Vector(1,1);
				// process
				if(! selsidnoS.equals("")){
					// Enrollment history is fetched only for listed students. With a blank id
					// list, yrsHM, the origin middle school and the ninth-grade date stay empty
					// for every student in the loop below.
					PCLConvUtils fdate=new PCLConvUtils();
					PCLPamsTokenizer inputTokenizer=new PCLPamsTokenizer(selsidnoS,",");
					// Holds, per student, the school of the last grade 07 or 08 row read. It
					// becomes the origin only when no grade 06 school was found.
					HashMap msgdsHM=new HashMap();
					while(inputTokenizer.hasMoreTokens()){
						// tokens
						String stuidS=inputTokenizer.nextToken();
						// enrollment
						HashMap enrollHM=new HashMap();
						// The history is built once per listed id, with only the id and district
						// as input; it returns rows with Sidno, Year, GD, SIS Entry and Sch
						// columns, read by name below.
						enrollHM.put("sidno",stuidS);
						// district
						enrollHM.put("district",districtS);
						// pamsdata
						PamsData enrollHistPD=stEnrollHistLogic.buildEnrollHistory(dlink.getConnection(),enrollHM,sa);
						// free
						enrollHM=null;
						// process
						if(enrollHistPD.first()){
							// first() only checks that a row exists; beforeFirst() rewinds so the
							// loop also reads that first row.
							enrollHistPD.beforeFirst();
							while(enrollHistPD.next()){
								String esidnoS=StringUtil.scrub(enrollHistPD.getString("Sidno"));
								String eyearS=StringUtil.scrub(enrollHistPD.getString("Year"));
								String egdS=StringUtil.scrub(enrollHistPD.getString("GD"));
								String esisedateS=StringUtil.scrub(enrollHistPD.getString("SIS Entry"));
								String schS=StringUtil.scrub(enrollHistPD.getString("Sch"));
								// track processed student years
								if(! addedidsV.contains(stuidS + "^" + eyearS))
									addedidsV.addElement(stuidS + "^" + eyearS);
								// get and update stgdsbyYearHM
								HashMap yrsHM=new HashMap();
								// stgdsbyYearHM maps sidno -> (year -> grade), for example
								// {"2324":"09","2223":"08"}. A second row for the same year
								// replaces the grade stored for it.
								if(stgdsbyYearHM.containsKey(esidnoS))
									yrsHM=(HashMap)stgdsbyYearHM.get(esidnoS);
								// year grade
								yrsHM.put(eyearS,egdS);
								stgdsbyYearHM.put(esidnoS,yrsHM);
								// only middle
								if(egdS.equals("06") || egdS.equals("07") || egdS.equals("08")){
									// Middle-school rows with a blank school are ignored. For
									// grade 06 the last row read sets the origin directly, while
									// grades 07 and 08 only update the fallback in msgdsHM. A
									// school number missing from that year's map gives a null
									// name, which is stored as it is.
									HashMap schnamesHM=new HashMap();
									if(allyrsSchnamesHM.containsKey(eyearS))
										schnamesHM=(HashMap)allyrsSchnamesHM.get(eyearS);
									if(! schS.equals("")){
										// school name
										String oschnameS="";
										try{
											oschnameS=(String)schnamesHM.get(schS);
										}catch(Exception e){}
										// grade 
										if(egdS.equals("06"))
											originatingMSHM.put(stuidS,oschnameS);
										// else update
										else if(egdS.equals("07"))
											msgdsHM.put(stuidS,oschnameS);
										else
											msgdsHM.put(stuidS,oschnameS);
									}
									// only ninth
									}else if(egdS.equals("09")){
										// For grade 09 rows the SIS entry date is used. A student
										// with several grade 09 rows keeps the last one read.
										String edateS=esisedateS;
										// if no sis entry date, use year start
										try{
											if(edateS.equals("") && datesHM.containsKey(eyearS)){
												// Element 0 of the year's dates Vector is clstart.
												// It is passed to fdate.formatDate with the pattern
												// "yyyy-MM-dd".
												edateS=((Vector)datesHM.get(eyearS)).elementAt(0).toString().trim();
												if(! edateS.equals("")){
													edateS=fdate.formatDate(edateS,"yyyy-MM-dd");
												}
											}
										}catch(Exception e){
											e.printStackTrace();
										}
										// add to hashmap
										ninthgdEdateHM.put(stuidS,edateS);
									}
								}
							}
							try{
								// Runs once per student, after all of that student's history rows
								// have been read.
								if(! originatingMSHM.containsKey(stuidS)){
									if(msgdsHM.containsKey(stuidS))
										originatingMSHM.put(stuidS,(String)msgdsHM.get(stuidS));
								}
							}catch(Exception e){
								e.printStackTrace();
							}
					} // ends while more tokens
					// free
					fdate=null;
				} // ends is empty string
				// free
				addedidsV=null;
			}catch(Exception e){
				e.printStackTrace();
			}
			// get all student data
			if(! singleStuForFormBool){
				// Outside form mode the passed student list is replaced by one built from stu0001.
				stusidnosV=new Vector(1,1);
				try{
					// students
					String selS="select distinct A.recnum,stsidno,stlname,stfname,stmidname,stgrade,stedate,stldate,"
						+ "stfcode,stlcode from stu0001 as A left outer join calendar AS C on C.clyear=A.styear and C.cldistrict=A.stdistrict "
						+ "and C.clschool=A.stschool and C.cltype = '10' where "
						+ "styear=? and stdistrict=? and stschool=? and "
						+ "(to_number(stgrade,'00') > 5 and to_number(stgrade,'00')<13) ";
					// all or one student
					Vector sidsV=new Vector(1,1);
					// Grades are compared as numbers, so only students in grades 6 to 12 are read.
					// As with the grades query, each listed id gets its own placeholder after the
					// year, district and school parameters.
					if(! selsidnoS.equals("")){
						sidsV=csvTokens(selsidnoS);
						selS += "and stsidno in (" + sqlPlaceholders(sidsV.size()) + ") ";
					}
					// ed and ld within date ranges (or null)
					selS += "and (A.stedate is null or A.stedate<=(case when current_date<clstart then clstart else current_date end)) and (A.stldate is null or A.stldate>(case when current_date<clstart then clstart else current_date end)) ";
					// add order
					selS += "order by stlname,stfname,stmidname,stedate desc, stldate desc";
					// An enrollment counts when it started on or before, and ends after, a
					// reference date: today, or the calendar start when today is earlier. With no
					// matching calendar row clstart is null, the CASE falls to its ELSE, and today
					// is used. The ordering groups each student's rows by name with the newest
					// entry and leave dates first.
					PreparedStatement sPS=dlink.prepareStatement(selS);
					sPS.setString(1,yearS);
					sPS.setString(2,districtS);
					sPS.setString(3,schoolS);
					for(int i=0;i<sidsV.size();i++)
						sPS.setString(4+i,(String)sidsV.elementAt(i));
					ResultSet stuRS=sPS.executeQuery();
					if(stuRS!=null){
						// students already added
						Vector usedsidnosV=new Vector(1,1);
						while(stuRS.next()){
							// sidno
							String sidnoS=StringUtil.scrub(stuRS.getString("stsidno"));
							// if already processed, continue
							if(usedsidnosV.contains(sidnoS))
								continue;
							// Only the first row per student is kept. With the ordering above,
							// that is the row that sorts first by entry date, newest first.
							usedsidnosV.addElement(sidnoS);
							// name
							String nameS="";
							String lnameS=StringUtil.scrub(stuRS.getString("stlname"));
							String fnameS=StringUtil.scrub(stuRS.getString("stfname"));
							String mnameS=StringUtil.scrub(stuRS.getString("stmidname"));
							try{
								nameS=lnameS;
								if(! fnameS.equals(""))
									nameS += " " + fnameS;
								if(! mnameS.equals(""))
									nameS += " " + mnameS;
							}catch(Exception e){
								e.printStackTrace();
							}
							// grade level
							String gdS=StringUtil.scrub(stuRS.getString("stgrade"));
							// stfcode
							String stfcodeS=StringUtil.scrub(stuRS.getString("stfcode"));
							// is t/9 student
							boolean ist9stuBool=false;
							try{
								// A student is T9 when stfcode contains the character 9 anywhere.
								ist9stuBool=StringUtil.scrub(stfcodeS).contains("9");
							}catch(Exception e){
								e.printStackTrace();
							}
							// leave code
							String lcodeS=StringUtil.scrub(stuRS.getString("stlcode"));
							// record number
							String recnumS=StringUtil.scrub(stuRS.getString("recnum"));
							// build the vector for this student
							// 0: stuid
							// 1: grade
							// 2: is it t9 student
							// 3: leave code
							// 4: name
							// 5: recnum
							Vector sturowV=new Vector(1,1);
							sturowV.addElement(sidnoS);
							sturowV.addElement(gdS);
							sturowV.addElement(ist9stuBool);
							sturowV.addElement(lcodeS);
							sturowV.addElement(nameS);
							sturowV.addElement(recnumS);
							stusidnosV.addElement((Vector)sturowV.clone());
							sturowV=null;
						}
					}
					// closeout
					try{
						if(stuRS!=null){
							stuRS.close();
							stuRS=null;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// the ibc data 
			HashMap oldibccodesHM=manRead.getHashMap("ibc_cert");
			HashMap ibccodes2015HM=manRead.getHashMap("ibc_cert_2015");
			HashMap ibccodes2017HM=manRead.getHashMap("ibc_cert_2017");
			// has document archiving ?
			hasDABool=checkDocArchiveForIBC(dlink,districtS);
			// Document archiving decides where IBC codes come from: the archive rows from
			// getIBCDAS, or the vocational record's IBC list inside loadigpData.
			String ibcDispLegendS="";
			// parsed data for this school
			HashMap stuIBCCodesHM=new HashMap();
			// has document archiving
			if(hasDABool){
				// Returns dfidno -> list of [year, code, description, idno]. loadigpData looks
				// this map up by student id, so a student's archive rows are found only when
				// dfidno equals that id.
				stuIBCCodesHM=getIBCDAS(districtS,dlink,sa,yearS,oldibccodesHM,ibccodes2015HM,ibccodes2017HM);
				// ibc legend
				try{
					// yearS is read as a number, so "1718" is 1718. Values above 1617 use
					// ibc_cert_2017, exactly 1617 uses ibc_cert_2016, 1416 to 1616, such as 1516,
					// use ibc_cert_2015, and anything lower the original ibc_cert. A non-numeric
					// year throws and leaves the legend blank.
					int year=Integer.parseInt(yearS);
					manReader mr=new manReader(sa,dlink);
					PamsData pd = new PamsData();
					if(year > 1617) {
						pd = mr.getPamsData("ibc_cert_2017");			
					}
					else if(year == 1617) {
						pd = mr.getPamsData("ibc_cert_2016");			
					}
					else if(year > 1415 && year < 1617) {
						pd = mr.getPamsData("ibc_cert_2015");			
					}
					else {
						pd = mr.getPamsData("ibc_cert");
					}
					// build the legend
					for(int p=0;p<pd.getRowCount(); p++){
						// Each row's cells 0 and 1 are the code and description. Rows (A1, desc1)
						// and (B2, desc2) give "IBC Legend:<br><br>A1 desc1<br>B2 desc2".
						String codeS=pd.getRow(p).elementAt(0).toString();
						String descS=pd.getRow(p).elementAt(1).toString();
						codeS=codeS==null?"":codeS.trim();
						descS=descS==null?"":descS.trim();
						// add
						if(! ibcDispLegendS.equals(""))
							ibcDispLegendS += "<br>";
						else
							ibcDispLegendS="IBC Legend:<br><br>";
						// add
						ibcDispLegendS += codeS + " " + descS;
					}
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}
			// The legend, the IBC maps and the school name are stored once and are the same for
			// every student.
			param.put("ibcDispLegendS",ibcDispLegendS);
			param.put("stuIBCCodesHM",stuIBCCodesHM);
			param.put("hasDA",hasDABool);
			param.put("oldibccodesHM",oldibccodesHM);
			param.put("ibccodes2015HM",ibccodes2015HM);
			param.put("ibccodes2017HM",ibccodes2017HM);
			param.put("schoolname",schnameS);
			// get state name
			String statenameS="";
			try{
				// State code -> state name. An unknown code leaves statename blank.
				HashMap statesHM=manRead.getHashMap("states");
				if(statesHM.containsKey(stateS))
					statenameS=StringUtil.scrub((String)statesHM.get(stateS));
				statesHM=null;
			}catch(Exception e){
				e.printStackTrace();
			}
			param.put("statename",statenameS);
			// add test scores data
			param.put("testdataPD",testdataPD);
			// student loop
			HashMap baseHM=param;
			// baseHM, and procHM below, are the same object as param, not copies.
			HashMap stuHM=new HashMap();
			// semester
			boolean SemOnly=true;
			
			// active course
			boolean activeCourseOnly=true;
			
			String post="";
			
			// Each stuV is the six-slot row described above: id, grade, T9 flag, leave code, name
			// and record number.
			for(int s=0;s<stusidnosV.size();s++){
				// this student vector
				Vector stuV=(Vector)stusidnosV.elementAt(s);
				// sidno
				String stusidnoS=stuV.elementAt(0).toString().trim();
				// add student to param
				HashMap procHM=baseHM;
				// Each student's keys, such as sidno, stugrade, yrsHM and origMS, overwrite the
				// previous student's in the one shared map before loadigpData reads it. Setting
				// procHM to null afterwards only drops the local reference; baseHM and param still
				// hold the map.
				procHM.put("sidno",stusidnoS);
				// grade level
				String stugdS=stuV.elementAt(1).toString().trim();
				procHM.put("stugrade",stugdS);
				// enrollment grades for origin middle school
				HashMap yrsHM=new HashMap();
				try{
					// A student with no enrollment history gets an empty map rather than the
					// previous student's entry, because every per-student key is put again on
					// every pass.
					if(stgdsbyYearHM.containsKey(stusidnoS))
						yrsHM=(HashMap)stgdsbyYearHM.get(stusidnoS);
				}catch(Exception e){
					e.printStackTrace();
				}
				procHM.put("yrsHM",yrsHM);
				// ninth grade entry date
				String ninthgdedateS="";
				try{
					if(ninthgdEdateHM.containsKey(stusidnoS))
						ninthgdedateS=(String)ninthgdEdateHM.get(stusidnoS);
				}catch(Exception e){
					e.printStackTrace();
				}
				procHM.put("ninthgdEdate",ninthgdedateS);
				// origin middle school
				String origmiddleschS="";
				try{
					if(originatingMSHM.containsKey(stusidnoS))
						origmiddleschS=(String)originatingMSHM.get(stusidnoS);
				}catch(Exception e){
					e.printStackTrace();
				}
				procHM.put("origMS",origmiddleschS);
				// is t9 student
				try{
					// The stored Boolean is turned into text and parsed back, so only a stored
					// true gives true.
					procHM.put("isT9student",Boolean.parseBoolean(stuV.elementAt(2).toString().trim()));
				}catch(Exception e){
					procHM.put("isT9student",false);
				}
				// leave code and name
				try{
					procHM.put("stulcode",stuV.elementAt(3).toString().trim());
					procHM.put("stuname",stuV.elementAt(4).toString().trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				// student final grades 
				HashMap coursegdsHM=new HashMap();
				try{
					if(stusFinalGradesHM.containsKey(stusidnoS))
						 coursegdsHM=(HashMap)stusFinalGradesHM.get(stusidnoS);
				}catch(Exception e){
					e.printStackTrace();
				}
				// add
				procHM.put("coursegdsHM",coursegdsHM);
				// the grade manager
				procHM.put("Manager",Manager);
				// load igp data
				PamsData stuPD=loadigpData(dlink,procHM,sa);
				// free
				procHM=null;
				// student vector
				stuV=null;
				// now a vector cell in vec
				Vector studentPDSV=new Vector(1,1);
				// The list is read with getRow and written back with get_ROWS().setElementAt at
				// the studentsPDs index, 1. set_ROWS received the cell values themselves, so that
				// index is the student-list cell. Each pass clones the list; Vector.clone is
				// shallow, so the PamsData results inside are shared, not copied.
				try{
					// the pamsdata
					studentPDSV=retPD.getRow(retPD.get_HEADER().indexOf("studentsPDs"));
				}catch(Exception e){
					studentPDSV=new Vector(1,1);
				}
				// add the pamsdata to the vector
				studentPDSV.addElement(stuPD);
				// update the cell
				retPD.get_ROWS().setElementAt((Vector)studentPDSV.clone(),retPD.get_HEADER().indexOf("studentsPDs"));
			}
			// free
			try{
				Manager=null;
				baseHM=null;
				stuHM=null;
				manRead=null;
				isSped1=null;
				cstoreyrs=null;
				datesHM=null;
				clubsHM=null;
				sportsHM=null;
				stuclubsHM=null;
				stusportsHM=null;
				artstatecodesV=null;
				validCollLabelsHM=null;
				testdefinitionHM=null;
				testtypeHM=null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
			try{
				// The error goes into cell 0 through the mainerror index. Students processed
				// before the failure stay in the list.
				retPD.get_ROWS().setElementAt("e002358  " + e.toString(),retPD.get_HEADER().indexOf("mainerror"));
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
		return retPD;
	}
	
	// split a comma separated list into trimmed values
	private static Vector csvTokens(String csvS){
		// The result's size must match the count passed to sqlPlaceholders, because each value is
		// bound to its own placeholder. Callers only pass non-empty lists.
		Vector valsV=new Vector(1,1);
		PCLPamsTokenizer tok=new PCLPamsTokenizer(csvS,",");
		while(tok.hasMoreTokens())
			valsV.addElement(tok.nextToken().trim());
		return valsV;
	}
	
	// build a list of statement placeholders
	private static String sqlPlaceholders(int count){
		// Example: a count of 3 gives "?,?,?". A count of 0 gives "", so callers use it only after
		// checking that the id list is non-empty.
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<count;i++){
			if(i>0)
				sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}
	

  /**
    * This method gets all of the data for the Individual Graduation Plans.
    * @param dlink PCLDataLink object to communicate with the database.
    * @param param A hashmap of parameters passed in with various other data items
    * specific to this method.
    * @param sa secAdd object passed on to the data loaders.
    * @return PamsData object with the results.  The error portion will
    * be empty if no errors occur.
    */
  public static PamsData loadigpData (PCLDataLink dlink, HashMap param, secAdd sa)
  {
    // The result has the header built below and one row whose values follow that header's order,
    // with the error text first and blank when all went well.
    PamsData returnData = new PamsData ();
    // Set only by the outermost catch. Every other failure is printed and skipped, so a blank
    // error does not mean every table was filled.
    String errorS = "";

    // These table objects go into the result even when a step fails, so a caller always finds a
    // PamsData in each slot, possibly without rows.
    PamsData crsSeltbldataPD = new PamsData ();
    PamsData extCurrtbldataPD = new PamsData ();
    PamsData ibctbldataPD = new PamsData ();
    PamsData assesstbldataPD = new PamsData ();
    PamsData gttbldataPD = new PamsData ();
   
    PamsData laa1crsSeltbldataPD = new PamsData ();
   
    // Stays null unless the vocation data yields a record.
    vocationalRecord voRecord = null;

    boolean isLAA1stuBool = false;
    String diplomaTypesS = "";
    String diplomaCurriculumsS = "";
    String potentialTopsS = "";
    HashMap vocCodesDescHM  = new HashMap ();

    HashMap basicInfoHM = new HashMap ();
    String ibcDispLegendS = (String)param.get("ibcDispLegendS");
    boolean hasDABool = false;
    Date startofschool = null;
    Date endofschool = null;
	 
    // Used only for the school start and end dates for this student's grade and year.
    miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
	
    try 
    {
      // Every description key starts as "" so later reads get a blank rather than null.
      vocCodesDescHM.put("diplomatype", "");
      vocCodesDescHM.put("diplomacurr", "");
      vocCodesDescHM.put("secondplans", "");
      vocCodesDescHM.put("diplendorsements", "");
      vocCodesDescHM.put("ibc", "");
      vocCodesDescHM.put("careeroptcodes", "");
      vocCodesDescHM.put("posthsworkplans", "");
      vocCodesDescHM.put("pottops", "");
      vocCodesDescHM.put("cluster1", "");
      vocCodesDescHM.put("cluster2", "");
      vocCodesDescHM.put("cluster3", "");
      vocCodesDescHM.put("cluster4", "");
      vocCodesDescHM.put("concentration1", "");
      vocCodesDescHM.put("concentration2", "");
      vocCodesDescHM.put("concentration3", "");
      vocCodesDescHM.put("concentration4", "");
      vocCodesDescHM.put("programType1", "");
      vocCodesDescHM.put("programType2", "");
      vocCodesDescHM.put("programType3", "");
      vocCodesDescHM.put("programType4", "");
      vocCodesDescHM.put("localIndustrial1", "");
      vocCodesDescHM.put("localIndustrial2", "");
      vocCodesDescHM.put("localIndustrial3", "");
      vocCodesDescHM.put("localIndustrial4", "");
      
      vocCodesDescHM.put("clusterdesc1", "");
      vocCodesDescHM.put("clusterdesc2", "");
      vocCodesDescHM.put("clusterdesc3", "");
      vocCodesDescHM.put("clusterdesc4", "");
      vocCodesDescHM.put("concentrationdesc1", "");
      vocCodesDescHM.put("concentrationdesc2", "");
      vocCodesDescHM.put("concentrationdesc3", "");
      vocCodesDescHM.put("concentrationdesc4", "");
      vocCodesDescHM.put("programTypedesc1", "");
      vocCodesDescHM.put("programTypedesc2", "");
      vocCodesDescHM.put("programTypedesc3", "");
      vocCodesDescHM.put("programTypedesc4", "");
      
    }
    catch (Exception e) { e.printStackTrace(); }
    
    try
    {
      // These names must stay in the same order as the values added to retV in all three places
      // that build the result row: the early return for an out-of-range grade, the error return
      // beside it, and the final return. Callers read each value by its position in this header,
      // so inserting a name here means inserting a value at the same position in every retV.
      Vector headV = new Vector (1,1);
      headV.addElement("error");
      headV.addElement("crsSeltbldataPD");
      headV.addElement("extCurrtbldataPD");
      headV.addElement("ibctbldataPD");
      headV.addElement("assesstbldataPD");
      headV.addElement("gttbldataPD");
      headV.addElement("laa1crsSeltbldataPD");
      headV.addElement("voRecord");
      headV.addElement("isLAA1stuBool");
      headV.addElement("diplomaTypes");
      headV.addElement("diplomaCurriculums");
      headV.addElement("potentialTops");
      headV.addElement("vocCodesDescHM");
      headV.addElement("basicInfoHM");
      headV.addElement("hasDABool");
      headV.addElement("ibcDispLegendS");
      
      returnData.set_HEADER((Vector)headV.clone());
      
      headV = null;
    }
    catch (Exception e) { e.printStackTrace(); }
    
    try
    {
      // Column layouts come from the caller. Columns are later found by name, and a missing name
      // gives index -1.
      crsSeltbldataPD.set_HEADER((Vector)param.get("crsselheadnames"));
      laa1crsSeltbldataPD.set_HEADER((Vector)param.get("laa1crsselheadnames"));
      extCurrtbldataPD.set_HEADER((Vector)param.get("extcurrheadnames"));
      ibctbldataPD.set_HEADER((Vector)param.get("ibcheadnames"));
      assesstbldataPD.set_HEADER((Vector)param.get("assessheadnames"));
      gttbldataPD.set_HEADER((Vector)param.get("advcrsheadnames"));
    }
    catch (Exception e) { e.printStackTrace(); }

    PamsData schedPD = new PamsData ();
    try
    {
      // Every schedule row uses this layout. "origin" records which query produced it:
      // "fifthtoeight" for LAA 1 fifth-to-eighth years, or "crssel" for the current and later
      // years. Each grid reads only one origin.
      Vector sheadV = new Vector (1,1);
      sheadV.addElement("tgroup");
      sheadV.addElement("cred");
      sheadV.addElement("stcode");
      sheadV.addElement("course");
      sheadV.addElement("year");
      sheadV.addElement("origin");
      sheadV.addElement("collegehrs");
      sheadV.addElement("section");
      
      schedPD.set_HEADER((Vector)sheadV.clone());
      
      sheadV = null;
    }
    catch (Exception e) { e.printStackTrace(); }
    
    try
    {
      // These are the shared objects getAllStudentsIGP put into param. Apart from isSped, most are
      // used without a null check, so a missing key surfaces as an exception in whichever step
      // reads it first.
      manReader manRead = (manReader)param.get("manRead");
      isSped isSped1 = (isSped)param.get("isSped");

      // Seven years, the current one first and then each earlier year. The extracurricular row
      // walks them to place clubs and sports.
      String [] cstoreyrs = (String [])param.get("cstoreyrs");
      
      HashMap stuclubsHM = (HashMap)param.get("stuclubsHM");
      HashMap stusportsHM = (HashMap)param.get("stusportsHM");
      
      // The copy cloned into param by getAllStudentsIGP, used to route art courses to the ART row.
      Vector artstatecodesV = (Vector)param.get("artstatecodesV");
      
      HashMap clubsHM = (HashMap)param.get("clubsHM");
      HashMap sportsHM = (HashMap)param.get("sportsHM");
      
      HashMap validCollLabelsHM = (HashMap)param.get("validCollLabelsHM");
      HashMap testdefinitionHM = (HashMap)param.get("testdefinitionHM");
      HashMap testtypeHM = (HashMap)param.get("testtypeHM");

      // Year -> grade for this student from enrollment history. It is empty when no history was
      // read, which changes how transcript rows pick their grade column.
      HashMap yrsHM = (HashMap)param.get("yrsHM");
      HashMap coursegdsHM = (HashMap)param.get("coursegdsHM");

      // These maps are passed to the vocation step and to getStuIbcInfo when IBC rows are built
      // from the vocational record.
      HashMap oldibccodesHM = (HashMap)param.get("oldibccodesHM");
      HashMap ibccodes2015HM = (HashMap)param.get("ibccodes2015HM");
      HashMap ibccodes2017HM = (HashMap)param.get("ibccodes2017HM");

      String countryS = StringUtil.scrub((String)param.get("country"));
      String stateS = StringUtil.scrub((String)param.get("state"));
      String statenameS = StringUtil.scrub((String)param.get("statename"));
      String yearS = StringUtil.scrub((String)param.get("year"));
      String districtS = StringUtil.scrub((String)param.get("district"));
      String schoolS = StringUtil.scrub((String)param.get("school"));
      String sidnoS = StringUtil.scrub((String)param.get("sidno"));
      String stugradeS = StringUtil.scrub((String)param.get("stugrade"));
      String stulcodeS = StringUtil.scrub((String)param.get("stulcode"));
      String stunameS = StringUtil.scrub((String)param.get("stuname"));
      String schoolnameS = StringUtil.scrub((String)param.get("schoolname"));
      // The date text from the enrollment step, copied unchanged into basicInfoHM.
      String ninthGdEdateS = StringUtil.scrub((String)param.get("ninthgdEdate"));
      String originatingMidSchS = StringUtil.scrub((String)param.get("origMS"));
      String asofdateS = StringUtil.scrub((String)param.get("asofdate"));
      
      
      // currentDate is clamped into the school year, so a run before the first day uses the start
      // date and a run after the last day uses the end date. It is the as-of date for the diploma
      // code lookups below.
      startofschool = mju.getSchoolStart(schoolS,districtS,stugradeS,yearS);
      endofschool = mju.getSchoolEnd(schoolS,districtS,stugradeS,yearS);
      
      Date currentDate = new Date();
      // A null start or end date skips that side of the clamp, leaving today's date.
      if (startofschool != null) {
        if (currentDate.before(startofschool)) {
          currentDate = startofschool;
        }  
      }
      
      if (endofschool != null) {
        if (currentDate.after(endofschool)) {
          currentDate = endofschool;
        }
      }
      
      // Keyed by the archive's dfidno. When document archiving is off, getAllStudentsIGP stores an
      // empty map.
      HashMap stuIBCCodesHM = (HashMap)param.get("stuIBCCodesHM");
      
      // "hasDA" must be present. Unboxing a missing value throws, and the outer catch then ends
      // processing with an error message in the first slot of the result.
      hasDABool = (boolean)param.get("hasDA");
      
      // Replaces the legend read from param at the top. The passed value only survives if
      // processing fails before this point.
      ibcDispLegendS = "";
      try
      {
      
        if (hasDABool)
        {
          ibcDispLegendS = "Student IBC:";
          
          // A null stuIBCCodesHM makes containsKey throw, and the catch leaves the legend as
          // "Student IBC:".
          if(stuIBCCodesHM.containsKey(sidnoS))
          {
            try
            {
              // Each IBC entry is a Vector holding the code at index 1 and the description at
              // index 2. The same entries fill the IBC table below.
              Vector ibcV = (Vector)((Vector)stuIBCCodesHM.get(sidnoS)).clone();
              for (int ibcsI =0; ibcsI<ibcV.size(); ibcsI++)
              {
                String codeS = StringUtil.scrub(((Vector)ibcV.elementAt(ibcsI)).elementAt(1).toString());
                String descS = StringUtil.scrub(((Vector)ibcV.elementAt(ibcsI)).elementAt(2).toString());
              
                  // Example: entries with codes A1 and B2 give "Student IBC:<br><br>A1
                  // desc1<br><br>B2 desc2".
                  ibcDispLegendS += "<br><br>" + codeS + " " + descS;
              }
              
            }
            catch (Exception e) { e.printStackTrace(); }
          }
        }
      }
      catch (Exception e) { e.printStackTrace(); }
      
      // The shared GradeManager from getAllStudentsIGP. The current-year schedule pass calls
      // setSection on it once per course.
      GradeManager Manager = (GradeManager)param.get("Manager");
      String employmentS = "";
      String commserviceS = "";
      
      try {
    	    // Every key gets a value up front so callers always find it. The LAA 1 branch replaces
    	    // the two headers, and the vocation step fills the diploma, plans, employment and
    	    // service keys.
    	    basicInfoHM.put("gradplanheader","INDIVIDUAL GRADUATION PLAN");
          basicInfoHM.put("diplomadescHeader","Diploma Type");
          basicInfoHM.put("statename",statenameS);
          basicInfoHM.put("sidno",sidnoS);
          basicInfoHM.put("stugrade",stugradeS);
          basicInfoHM.put("name",stunameS);
          basicInfoHM.put("ninthgdEdate",ninthGdEdateS);
          basicInfoHM.put("hsattend",schoolnameS);
          basicInfoHM.put("origMidschool",originatingMidSchS);
          basicInfoHM.put("diplomatype","");
          basicInfoHM.put("diplomacurr","");
          basicInfoHM.put("diplomaendorse","");
          basicInfoHM.put("postsecplans","");
          basicInfoHM.put("pottopselig","");
          basicInfoHM.put("employment","");
          basicInfoHM.put("commservice","");
      }
      catch (Exception e) { e.printStackTrace(); }
          
          try
          {
            // Grades outside 6-12 return at once with empty tables. A grade that is not numeric
            // makes parseInt throw, and the catch returns the same row shape with the exception
            // text as the error.
            if (Integer.parseInt(stugradeS) < 6  || Integer.parseInt(stugradeS) > 12)
            {
              Vector retV = new Vector (1,1);
              retV.addElement("");
              retV.addElement(crsSeltbldataPD);
              retV.addElement(extCurrtbldataPD);
              retV.addElement(ibctbldataPD);
              retV.addElement(assesstbldataPD);
              retV.addElement(gttbldataPD);
              
              retV.addElement(laa1crsSeltbldataPD);
              retV.addElement(voRecord);
              retV.addElement(isLAA1stuBool);
              
              retV.addElement(diplomaTypesS);
              retV.addElement(diplomaCurriculumsS);
              retV.addElement(potentialTopsS);
              
              retV.addElement(vocCodesDescHM);
              
              retV.addElement(basicInfoHM);
              
              retV.addElement(hasDABool);
              retV.addElement(ibcDispLegendS);
              
              returnData.set_ROWS((Vector)retV.clone());
              
              retV = null;
              
              return returnData;
            }
          }
          catch (Exception e) { e.printStackTrace();
                                // Must keep the same value order as the header and the final
                                // return.
                                Vector retV = new Vector (1,1);
                                retV.addElement("e002357  " + e.toString());
                                retV.addElement(crsSeltbldataPD);
                                retV.addElement(extCurrtbldataPD);
                                retV.addElement(ibctbldataPD);
                                retV.addElement(assesstbldataPD);
                                retV.addElement(gttbldataPD);
                                
                                retV.addElement(laa1crsSeltbldataPD);
                                retV.addElement(voRecord);
                                retV.addElement(isLAA1stuBool);
                                
                                retV.addElement(diplomaTypesS);
                                retV.addElement(diplomaCurriculumsS);
                                retV.addElement(potentialTopsS);
                                
                                retV.addElement(vocCodesDescHM);
                                
                                retV.addElement(basicInfoHM);
                                
                                retV.addElement(hasDABool);
                                retV.addElement(ibcDispLegendS);
                                
                                returnData.set_ROWS((Vector)retV.clone());
                                
                                retV = null;
              
                                return returnData;
          }
          
          boolean emptytblBool = false;
          try
          {
            if (param.containsKey("showemptytable"))
            {
              emptytblBool = (boolean)param.get("showemptytable");
            }
          }
          catch (Exception e) { e.printStackTrace(); }

          try
          {
            // When no sped lookup was supplied, the student is never treated as LAA 1.
            if (isSped1 != null)
            {
              
              // A student is treated as LAA 1 only when the sped lookup is supplied and the
              // assessment code scrubs to "04".
              isLAA1stuBool = StringUtil.scrub(isSped1.getAssessCode(sidnoS)).equals("04");
              
            }
          }
          catch (Exception e) { e.printStackTrace(); }
               
          // The four fifth-to-eighth high-school years. They stay blank unless the student is LAA
          // 1 and an early high-school year is found.
          String [] stuyearsS = {"", "", "", ""};
          
          try
          {
            if (isLAA1stuBool)
            {
              try {
              basicInfoHM.put("gradplanheader","INDIVIDUAL GRADUATION PLAN:  CAREER DIPLOMA PATHWAY FOR STUDENTS ASSESSED ON THE LAA 1");
              basicInfoHM.put("diplomadescHeader","Exit Document");
              }
              catch (Exception e) { e.printStackTrace(); }
              
              // Set only when the query below finds an early high-school year.
              boolean is5to8yrhsBool = false;
              // Stays blank if the year arithmetic below fails.
              String lowyearS = "";
              
              try
              {
                // yearS is four characters made of two two-digit years, for example "2324". This
                // step goes back three years: "24" - 3 = "21" and the year before it is "20", so
                // lowyearS is "2021". An ending of "00" is treated as 100 so "9900" yields "9697".
                // A result of "00" gets "99" as its prior year, giving "9900".
                String calcyrS = yearS.substring(2);
                if (calcyrS.equals("00"))
                {
                  calcyrS = "100";
                }
                calcyrS = String.valueOf(Integer.parseInt(calcyrS) - 3);
                if (calcyrS.length()==1)
                {
                  calcyrS = "0" + calcyrS;
                }
                String pyrS = "";
                if (calcyrS.equals("00"))  {
                  pyrS = "99";
                }
                else
                {
                  pyrS = String.valueOf(Integer.parseInt(calcyrS) - 1);
                  if (pyrS.length()==1)
                  {
                    pyrS = "0" + pyrS;
                  }
                }
                lowyearS = pyrS + calcyrS;
              }
              catch (Exception e) { e.printStackTrace(); }
        
              // Finds high-school years (grade above 8) at least three years back. Only
              // enrollments with an open end or an entry date before the leave date count. A row
              // here is what marks the student as being in a fifth-to-eighth high-school year.
              String selS = "select distinct styear,stgrade from stu0001 where styear<'" + lowyearS + "' and stdistrict=? and stsidno=? " +
                            "and to_number(stgrade,'00')>8 and (stedate is null or stldate is null or stedate<stldate) " +
                            "order by stgrade,styear";
      
              try
              {
                // lowyearS is placed in the SQL text as a literal. If the arithmetic above failed
                // it is "", styear<'' matches no row, and the student gets no fifth-to-eighth
                // years.
                PreparedStatement schedPS = dlink.prepareStatement(selS);
                  
                schedPS.setString(1,districtS);
                schedPS.setString(2,sidnoS);
                  
                ResultSet yrRS = schedPS.executeQuery();
                  
                if (yrRS != null)
                {
                  HashMap yrsarrangeHM = new HashMap ();
                  // first() and, further down, beforeFirst() need a result set that can scroll, so
                  // the statements from dlink must produce one.
                  if (yrRS.first())
                  {
                    is5to8yrhsBool = true;
                    
                    String yrS = StringUtil.scrub(yrRS.getString("styear"));
                    // Grades are padded so "9" compares as "09".
                    String gdS = StringUtil.scrub(yrRS.getString("stgrade"));
                    if (gdS.length()<2)
                    {
                      gdS = "0" + gdS;
                    }
                      
                    // Steps back from the first recorded high-school grade to the ninth-grade
                    // year, calling buildprevyr once per grade above 9. A first row in grade "11"
                    // steps back twice. The query's order by stgrade,styear makes this first row
                    // the lowest grade found.
                    String starthsyrS = yrS;
                    if (!gdS.equals("09")) {
                      // Example: a first row in year "2122" with grade "11" gives 11 - 9 = 2 steps
                      // back, first "2021" and then "1920".
                      int yrdiffI = Integer.parseInt(gdS) - 9;
                      for (int y = 0; y < yrdiffI; y ++)
                      {
                        starthsyrS = buildprevyr(starthsyrS);
                      }
                    }
                      
                    // The fifth high-school year starts four years after the ninth-grade year.
                    // Example: starthsyrS "1920" gives "20" + 4 = "24", preceded by "23", so the
                    // year is "2324". The padding keeps values such as 5 + 4 = 9 as "09".
                    String fifthhsYrS = String.valueOf(Integer.parseInt(starthsyrS.substring(2)) + 4);
                    if (fifthhsYrS.length()==1)
                    {
                      fifthhsYrS = "0" + fifthhsYrS;
                    }
                    String prefhsyrS = String.valueOf(Integer.parseInt(fifthhsYrS) - 1);
                    if (prefhsyrS.length()==1)
                    {
                      prefhsyrS = "0" + prefhsyrS;
                    }
                    fifthhsYrS = prefhsyrS + fifthhsYrS;
                      
                    stuyearsS[0] = fifthhsYrS;
                      
                    // Each following year comes from the one before it, filling positions 1 to 3
                    // from the fifth year.
                    for (int y = 1 ; y < 4; y++)
                    {
                     // Example: a fifth year of "2324" fills "2425", "2526" and "2627".
                     stuyearsS[y] = buildnextyr(stuyearsS[y-1]);
                    }
                  }  //  end  if (yrRS.first)
                }  // end  if (yrRS)
                  
                try { if (yrRS != null) { yrRS.close(); yrRS = null; } } catch(Exception err1) { err1.printStackTrace(); }
              }
              catch (Exception e) { e.printStackTrace(); }

              int numyrsI = 0;
              
              if (is5to8yrhsBool)
              {
                try
                {
                  String yrlistS = "";
                  
                  // Only non-blank years are joined, such as "2324,2425,2526,2627". The list goes
                  // through StringUtil.formatCSV before it is placed in the IN clause.
                  for (int y = 0; y < stuyearsS.length; y++)
                  {
                    if (!stuyearsS[y].equals(""))
                    {
                      if (!yrlistS.equals(""))
                      {
                        yrlistS += ",";
                      }
                      yrlistS += stuyearsS[y];
                    }
                  }
                  
                  if (!yrlistS.equals(""))
                  {
                    // Unlike the current-year query below, this one does not limit the school, so
                    // a student's fifth-to-eighth-year courses count from any school in the
                    // district. Courses must match the scheduled grade and local code, and rows
                    // whose credit is not above zero are left out.
                    selS = "select distinct scyear,sccor,scsec,cogroup,cocredit,cocorcode,recollegehrs from schedprd,courses left outer join resource on (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec) where " +
                           "(scyear in (" + StringUtil.formatCSV(yrlistS,false) + ") and scdistrict=? and scsidno=? and " +  
                           "( (codistrict is null or codistrict='' or codistrict=?) and (coschool is null or coschool='' or coschool='700' or coschool=scschool) " +
                           "and (cocomm is null or cocomm not like '%O%') and (cogdfrom=to_number(scgrade,'00') and cocorlocal=sccor))) " + 
                           "and cocredit>0 order by scyear,cogroup";
      
                    // Binds district, student, then district again for the course district test.
                    PreparedStatement schedPS = dlink.prepareStatement(selS);
                      
                    schedPS.setString(1,districtS);
                    schedPS.setString(2,sidnoS);
                    schedPS.setString(3,districtS);
                      
                    ResultSet schedRS = schedPS.executeQuery();
                      
                    if (schedRS != null)
                    {
                      while (schedRS.next())
                      {
                        // Cells are added in the order of the schedPD header: tgroup, cred,
                        // stcode, course, year, origin, collegehrs and section.
                        Vector rowV = new Vector (1,1);
                        rowV.addElement(StringUtil.scrub(schedRS.getString("cogroup")));
                        rowV.addElement(StringUtil.scrub(schedRS.getString("cocredit")));
                        rowV.addElement(StringUtil.scrub(schedRS.getString("cocorcode")));
                        rowV.addElement(StringUtil.scrub(schedRS.getString("sccor")));
                        rowV.addElement(StringUtil.scrub(schedRS.getString("scyear")));
                        rowV.addElement("fifthtoeight");
                        rowV.addElement(StringUtil.scrub(schedRS.getString("recollegehrs")));
                        rowV.addElement(StringUtil.scrub(schedRS.getString("scsec")));
                        
                        
                        schedPD.addRow((Vector)rowV.clone());
                        
                        rowV = null;
                        
                      }  //  end  while (RS)
                      
                    }
                      
                    try { if (schedRS != null) { schedRS.close(); schedRS = null; } } catch(Exception err1) { err1.printStackTrace(); }
                    try { if (schedPS != null) { schedPS.close(); schedPS = null; } } catch(Exception err1) { err1.printStackTrace(); }
                  }
                }
                catch(Exception e) { e.printStackTrace(); }
              }
            }
          }
          catch (Exception e) { e.printStackTrace(); }
        
        try
        {
          // Both code lookups use the clamped currentDate, so codes are read as they stand within
          // the school year.
          isInCodeStore dilpomaTypeCS = new isInCodeStore(currentDate,dlink.getConnection(),districtS,"SPEC","'COD','COJ'",sidnoS);
          if (dilpomaTypeCS != null)
          {
            // The quoted type list is passed as text. getCodes returns this student's matching
            // codes, which the vocation step turns into descriptions under diplomatype.
            diplomaTypesS = dilpomaTypeCS.getCodes(sidnoS);
          }
          
          dilpomaTypeCS = null;
        }
        catch (Exception e) { e.printStackTrace(); }
        
        try
        {
          isInCodeStore dilomaCurrCS = new isInCodeStore(currentDate,dlink.getConnection(),districtS,"SPEC","'CTU','COB','CCA','COD','CO4'",sidnoS);
          
          if (dilomaCurrCS != null)
          {
            // Same pattern for the curriculum codes, later described under diplomacurr.
            diplomaCurriculumsS = dilomaCurrCS.getCodes(sidnoS);
            
          }
          
          dilomaCurrCS = null;
          
        }
        catch (Exception e) { e.printStackTrace(); }
        
        String ibcS = "";
        
        try
        {
          // Vocation data is only loaded when year, district, school and student are all known.
          // Otherwise ibcS stays blank and the descriptions keep their seeded blanks.
          if ( (!yearS.equals("")) && (!districtS.equals("")) && (!schoolS.equals("")) && (!sidnoS.equals(""))  )
          {
            HashMap parameters = new HashMap();
            // Only these four values, plus the two optional ones below, are passed to
            // loadVocationData.
            parameters.put("sidno", sidnoS);
            parameters.put("district", districtS);
            parameters.put("school", schoolS);
            parameters.put("year", yearS);
            
            // "cat" and "prog" are optional. A missing value throws on toString, so the key is
            // simply left out.
            try { parameters.put("cat", StringUtil.scrub(param.get("cat").toString())); }
            catch (Exception e) { }
            
            try { parameters.put("prog", StringUtil.scrub(param.get("prog").toString())); }
            catch (Exception e) { }
            
            PamsData vocationData = webStuMaster.loadVocationData (dlink.getConnection(), parameters, sa);

            parameters = null;
            
            try
            {
              if (vocationData != null)
              {
                // Each call to next() moves vndxI forward one place, and the record is read from
                // that position in row 0. This relies on the data packing all records into the
                // first row. The returned voRecord is whatever the last pass read.
                int vndxI = -1;
                
                // sped1 supplies the descriptions for the diploma type and curriculum codes. The
                // vocational codes use their own reference maps.
                HashMap cddescHM = manRead.getHashMap("sped1");
                
                while (vocationData.next())
                {
                  vndxI ++;
                  
                  voRecord = (vocationalRecord)vocationData.getRow(0).elementAt(vndxI);

                  if (voRecord != null)
                  {
                    // A record with a blank voyear is read but changes no field, description or
                    // IBC list.
                    String vocyearS = StringUtil.scrub(voRecord.getVoyear());

                    if (!vocyearS.equals(""))
                    {
                      // With a DA, IBC codes come from stuIBCCodesHM, so the record's IBC list is
                      // not used.
                      if (!hasDABool)  { ibcS = voRecord.getVoibc();  ibcS = (ibcS==null) ? "" : ibcS.trim();}

                      try { employmentS = voRecord.getVoemployment(); } catch (Exception e) { e.printStackTrace(); }
                      // Employment and community service come from each record with a year, so the
                      // last such record sets them.
                      basicInfoHM.put("employment",employmentS);
                      try { commserviceS = voRecord.getVocommunityserv(); } catch (Exception e) { e.printStackTrace(); }
                      basicInfoHM.put("commservice",commserviceS);
                      
                      try
                      {
                        // Each call returns the map used from here on, so later steps see the
                        // codes filled in by earlier ones.
                        vocCodesDescHM = getStudenNonVocDescriptions(vocCodesDescHM,diplomaTypesS,"diplomatype",cddescHM);
                        vocCodesDescHM = getStudenNonVocDescriptions(vocCodesDescHM,diplomaCurriculumsS,"diplomacurr",cddescHM);
                      }
                      catch (Exception e) { e.printStackTrace(); }
                         
                      try
                      {
                        // The record's codes are described with manRead and the three IBC maps,
                        // passed along with the current year.
                        vocCodesDescHM = getStudentVocDescriptions(vocCodesDescHM, voRecord, manRead,yearS,oldibccodesHM,ibccodes2015HM,ibccodes2017HM);
                      }
                      catch (Exception e) { e.printStackTrace(); }
                      
                      
                      try
                      {
                        // Example: diploma codes "A,B" with sped1 {A:"Alpha", B:"Beta"} give "A
                        // Alpha, B Beta" from getCodesDescriptions. buildDescription then keeps
                        // "Alpha, Beta" for basicInfoHM.
                        String dipltypevalueS = (String)vocCodesDescHM.get("diplomatype");
                        dipltypevalueS = (dipltypevalueS==null) ? "" : dipltypevalueS.trim();
				                String outdipltypeS = buildDescription(dipltypevalueS);
				                basicInfoHM.put("diplomatype", outdipltypeS);
                      }
                      catch (Exception e) { e.printStackTrace(); }
                      
                      try
                      {
                        String diplomacurrS = (String)vocCodesDescHM.get("diplomacurr");
                        diplomacurrS = (diplomacurrS==null) ? "" : diplomacurrS.trim();
				                String outdiplcurriculumS = buildDescription(diplomacurrS);
				                basicInfoHM.put("diplomacurr", outdiplcurriculumS);
                      }
                      catch (Exception e) { e.printStackTrace(); }
                      
                      try
                      {
                        String diplomaendorseS = (String)vocCodesDescHM.get("diplendorsements");
                        diplomaendorseS = (diplomaendorseS==null) ? "" : diplomaendorseS.trim();
				                String outdiplendorseS = buildDescription(diplomaendorseS);
				                basicInfoHM.put("diplomaendorse", outdiplendorseS);
                      }
                      catch (Exception e) { e.printStackTrace(); }
                      
                      try
                      {
                        String postsecplansS = (String)vocCodesDescHM.get("secondplans");
                        postsecplansS = (postsecplansS==null) ? "" : postsecplansS.trim();
				                String outdiplpostsecplansS = buildDescription(postsecplansS);
				                basicInfoHM.put("postsecplans", outdiplpostsecplansS);
                      }
                      catch (Exception e) { e.printStackTrace(); }
                      
                      try
                      {
                        String pottopsS = (String)vocCodesDescHM.get("pottops");
                        pottopsS = (pottopsS==null) ? "" : pottopsS.trim();
				                String outdiplpottopsS = buildDescription(pottopsS);
				                basicInfoHM.put("pottopselig", outdiplpottopsS);
                      }
                      catch (Exception e) { e.printStackTrace(); }
                        
                      try
                      {
                        // For d = 1 to 4, the raw cluster, concentration and program type lists
                        // are described into separate keys, so cluster1 feeds clusterdesc1. The
                        // raw keys keep their code-and-description text.
                        for (int d=1; d<5; d++)
                        {
                        
                          String cdescS = (String)vocCodesDescHM.get("cluster" + String.valueOf(d));
                          cdescS = (cdescS==null) ? "" : cdescS.trim();
				                  String outdispvalueS = buildDescription(cdescS);
				                  vocCodesDescHM.put("clusterdesc" + String.valueOf(d), outdispvalueS);
				                  
				                  cdescS = (String)vocCodesDescHM.get("concentration" + String.valueOf(d));
                          cdescS = (cdescS==null) ? "" : cdescS.trim();
				                  outdispvalueS = buildDescription(cdescS);
				                  vocCodesDescHM.put("concentrationdesc" + String.valueOf(d), outdispvalueS);
				                  
				                  cdescS = (String)vocCodesDescHM.get("programType" + String.valueOf(d));
                          cdescS = (cdescS==null) ? "" : cdescS.trim();
				                  outdispvalueS = buildDescription(cdescS);
				                  vocCodesDescHM.put("programtypedesc" + String.valueOf(d), outdispvalueS);
                        }
                      }
                      catch (Exception e) { e.printStackTrace(); }
                      
                      try
                      {
                        String cdescS = (String)vocCodesDescHM.get("posthsworkplans");
                        cdescS = (cdescS==null) ? "" : cdescS.trim();
				                String outdispvalueS = buildDescription(cdescS);
				                // Unlike clusters, whose text goes to separate "desc" keys, this
				                // value replaces the raw codes under the same key.
				                vocCodesDescHM.put("posthsworkplans", outdispvalueS);
                      }
                      catch (Exception e) { e.printStackTrace(); }
                     
                    } //  end  if (voRecord year)
                  } //  end  if (voRecord)
                } // end  while (voData next)
                
                cddescHM = null;
              }  //  end  if (voData)
            }
            catch (Exception e) { e.printStackTrace(); }
            
            vocationData = null;
            
          }  //  end  if (sidno, district, school and year)
        }
        catch (Exception e) { e.printStackTrace(); }
      
        //===========================================
        //  Get transcript data table
        //===========================================
         
        boolean ist9student = false;
        // Defaults to false when "isT9student" is missing, because unboxing the missing value
        // throws and the catch keeps the default.
        try { ist9student = (boolean)param.get("isT9student"); } catch (Exception e) { e.printStackTrace(); }
        
        PamsData stutransPD = new PamsData();
        
        try {
        	// tranMap first carries the switches request. The same map is then extended for the
        	// transcript call, so district, school, year and mode are still in it when the
        	// transcript is built.
        	HashMap tranMap = new HashMap();
        	tranMap.put("district", districtS);
			tranMap.put("school", schoolS);
			tranMap.put("year", yearS);
			tranMap.put("mode", "rcSwitches");

			PamsData result = grHonorRollLogic.getSchedTypeData(dlink.getConnection(), tranMap, sa);
			
			String gpaType = "";
			
			try {
				if (result != null) {
					if (result.first()) {
						// Only the first row's swrcgpatype is read.
						gpaType = StringUtil.scrub(result.getString("swrcgpatype"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Known GPA type codes are spelled out for the transcript. Any other value passes
			// through unchanged.
			if (gpaType.equals("AB")) {
				gpaType = "Alpha Basic";
			} else if (gpaType.equals("AL")) {
				gpaType = "Alpha Loaded";
			} else if (gpaType.equals("NB")) {
				gpaType = "Numeric Basic";
			} else if (gpaType.equals("NL")) {
				gpaType = "Numeric Loaded";
			}

			tranMap.put("stuSchool", schoolS);
			tranMap.put("sidno", sidnoS);
			tranMap.put("name", stunameS);
			tranMap.put("returnData", "returnData");
			tranMap.put("transType", "Official");
			tranMap.put("showRank", "true");
			tranMap.put("cr", "cr");
			tranMap.put("noFinal", true);
			tranMap.put("stuRecord", null);
			tranMap.put("showCurGrade", "false");
			tranMap.put("gpaPrint", gpaType);
			tranMap.put("grade", stugradeS);
			tranMap.put("useNewAddress", "false");
			tranMap.put("useRawHonor", true);

			// The transcript result is read as row 0, cell 0, holding the detail table. A
			// different shape throws, and stutransPD stays empty, so both transcript passes add
			// nothing.
			PamsData transPD = trTranscriptWorkstationLogic.getData(dlink.getConnection(), tranMap, sa);

      		//Get embedded table which contains the info in one cell
      		stutransPD = (PamsData) ((Vector) transPD.get_ROWS().elementAt(0)).elementAt(0);

			tranMap = null;
			result = null;

        } catch (Exception e) { e.printStackTrace(); }  
        
        // Collects the distinct course names on the transcript for the current year. These stop a
        // scheduled course from also counting as enrolled.
        Vector trcurryrcoursesV = new Vector (1,1);
        try
        {
          if ( (stutransPD != null) && (stutransPD.getRowCount()>0) )
          {
            
            for (int t =0; t<stutransPD.getRowCount(); t++)
            {
              Vector transrowV = (Vector)stutransPD.getRow(t).clone();
              // Rows whose cell count differs from the header count are skipped.
              if (transrowV.size() == stutransPD.getHeaderCount())
              {
                // Course names are compared as exact text with the schedule's course names below.
                String tscriptcourseS = transrowV.elementAt(stutransPD.getColumnIndex("course")).toString();
                if (!tscriptcourseS.equals(""))
                {
                  // buildTransYear turns the row's two-digit year into four digits, such as "24"
                  // into "2324", so it can be compared with yearS.
                  String tscriptyrS = buildTransYear(transrowV,stutransPD);
                  
                  if (!tscriptyrS.equals(""))
                  {
                    transrowV = null;
                    try
                    {
                      // Only rows whose built year equals yearS count, and each course name is
                      // kept once.
                      if (tscriptyrS.equals(yearS) && (!trcurryrcoursesV.contains(tscriptcourseS)))
                      {
                        trcurryrcoursesV.addElement(tscriptcourseS);
                      }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                  
                  }  // end  if (valid year)
                }  //  end  if (valid title)
              }  //  end  if (valid number of cells)
            }  //  end  for (every row in transcript)
          }
        }
        catch (Exception e) { e.printStackTrace(); }

        //===========================================
        //  Get schedule data for table
        //===========================================
        
        try
        {
            // Current-year rows are limited to the student's current school. All later years are
            // taken from any school for which schedule rows exist. scyear>? compares strings,
            // which orders correctly only while years keep the same four-character form.
            String selS = "select distinct scyear,sccor,scsec,cogroup,cocredit,cocorcode,recollegehrs from schedprd left outer join resource on (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec) ,courses where " +
                "( (scyear=? and scdistrict=? and scschool=? and scsidno=? and ( (codistrict is null or codistrict='' or codistrict=?) and (coschool is null or coschool='' or coschool='700' or coschool=scschool) " +
                "and (cocomm is null or cocomm not like '%O%') and (cogdfrom=to_number(scgrade,'00') and cocorlocal=sccor))) OR " +
                "(scyear>? and scdistrict=? and scschool=? and scsidno=? and ( (codistrict is null or codistrict='' or codistrict=?) and (coschool is null or coschool='' or coschool='700' or coschool=scschool) " +
                "and (cocomm is null or cocomm not like '%O%') and (cogdfrom=to_number(scgrade,'00') and cocorlocal=sccor))) ) " + 
                " and cocredit>0 order by scyear,cogroup";
            
            // The bind order follows the two OR branches: year, district, school, sidno, district
            // for the current year, then the same five for later years.
            PreparedStatement schedPS = dlink.prepareStatement(selS);
            
            schedPS.setString(1,yearS);
            schedPS.setString(2,districtS);
            schedPS.setString(3,schoolS);
            schedPS.setString(4,sidnoS);
            schedPS.setString(5,districtS);
            schedPS.setString(6,yearS);
            schedPS.setString(7,districtS);
            schedPS.setString(8,schoolS);
            schedPS.setString(9,sidnoS);
            schedPS.setString(10,districtS);
            
            ResultSet schedRS = schedPS.executeQuery();
            
            if (schedRS != null)
            {
              // beforeFirst needs a scrollable result set, as with the other statements from
              // dlink.
              schedRS.beforeFirst();
              while (schedRS.next())
              {
                Vector rowV = new Vector (1,1);
                rowV.addElement(StringUtil.scrub(schedRS.getString("cogroup")));
                rowV.addElement(StringUtil.scrub(schedRS.getString("cocredit")));
                rowV.addElement(StringUtil.scrub(schedRS.getString("cocorcode")));
                rowV.addElement(StringUtil.scrub(schedRS.getString("sccor")));
                rowV.addElement(StringUtil.scrub(schedRS.getString("scyear")));
                rowV.addElement("crssel");
                rowV.addElement(StringUtil.scrub(schedRS.getString("recollegehrs")));
                rowV.addElement(StringUtil.scrub(schedRS.getString("scsec")));
                schedPD.addRow((Vector)rowV.clone());
                
                rowV = null;
              }
            }
            
            try { if (schedRS != null) { schedRS.close(); schedRS = null; } } catch(Exception err1) { err1.printStackTrace(); }
            try { if (schedPS != null) { schedPS.close(); schedPS = null; } } catch(Exception err1) { err1.printStackTrace(); }
        }
        catch (Exception e) { e.printStackTrace(); }
              
      
        //===========================================
        //  Get tables and store into seperate PamsData
        //===========================================
      
        Vector courseselGroupsReqV = (Vector)param.get("courseselGroupsReqV");
        Vector courselaa1selGroupsReqV = (Vector)param.get("courselaa1selGroupsReqV");
        Vector courseselGroupsRowHeadV = (Vector)param.get("courseselGroupsRowHeadV");
        
        // Row heads are picked by position, so courseselGroupsRowHeadV must hold at least 13
        // entries. Index 12 is the last entry in both the normal and the LAA 1 selection. It
        // becomes the total row, because ttlrowI is always the last row head.
        String [] courseselGroupsRowHead = {(String)courseselGroupsRowHeadV.elementAt(0),
                                         (String)courseselGroupsRowHeadV.elementAt(1),
                                         (String)courseselGroupsRowHeadV.elementAt(2),
                                         (String)courseselGroupsRowHeadV.elementAt(3),
                                         (String)courseselGroupsRowHeadV.elementAt(4),
                                         (String)courseselGroupsRowHeadV.elementAt(5),
                                         (String)courseselGroupsRowHeadV.elementAt(6),
                                         (String)courseselGroupsRowHeadV.elementAt(7),
                                         (String)courseselGroupsRowHeadV.elementAt(8),
                                         (String)courseselGroupsRowHeadV.elementAt(9),
                                         (String)courseselGroupsRowHeadV.elementAt(12),
                                        };
        
        if(isLAA1stuBool)
        {
          courseselGroupsRowHead = new String [] {(String)courseselGroupsRowHeadV.elementAt(0),
                                                  (String)courseselGroupsRowHeadV.elementAt(1),
                                                  (String)courseselGroupsRowHeadV.elementAt(2),
                                                  (String)courseselGroupsRowHeadV.elementAt(3),
                                                  
                                                  (String)courseselGroupsRowHeadV.elementAt(10),
                                                  (String)courseselGroupsRowHeadV.elementAt(11), 
                                                  (String)courseselGroupsRowHeadV.elementAt(12),
                                                 };
                       
        }
        
        // Eleven rows normally and seven for LAA 1. This count drives grid 0's row loop.
        int numcrsselrowsI = courseselGroupsRowHead.length;
        int numcrsselcolsI = crsSeltbldataPD.getHeaderCount();
        
        Vector laa1courseselGroupsRowHeadV = (Vector)param.get("laa1courseselGroupsRowHeadV");
        // laa1courseselGroupsRowHeadV needs at least seven entries. With fewer, elementAt throws,
        // and the outer catch ends processing with its error text.
        String [] laa1courseselGroupsRowHead = {(String)laa1courseselGroupsRowHeadV.elementAt(0),
                                                (String)laa1courseselGroupsRowHeadV.elementAt(1),
                                                (String)laa1courseselGroupsRowHeadV.elementAt(2),
                                                (String)laa1courseselGroupsRowHeadV.elementAt(3),
                                                (String)laa1courseselGroupsRowHeadV.elementAt(4),
                                                (String)laa1courseselGroupsRowHeadV.elementAt(5),
                                                (String)laa1courseselGroupsRowHeadV.elementAt(6),
                                               };
                
        int numlaa1crsselrowsI = laa1courseselGroupsRowHead.length;
        int numlaa1crsselcolsI = laa1crsSeltbldataPD.getHeaderCount();
        
        Vector extracurrRowHeadV = (Vector)param.get("extracurrRowHeadV");
        // The extracurricular table has a single row, headed by entry 0.
        String [] extracurrRowHead = {(String)extracurrRowHeadV.elementAt(0)};
        int numextracurrcolsI = extCurrtbldataPD.getHeaderCount();
        
        Vector gridV = new Vector (1,1);
        
        // Maps a course group to a row index in the course-selection grid. Groups 1, 3, 5 and 4
        // fill rows 0-3, HEA row 4, group 6 row 5, group 7 row 6, ART row 7, group 8 and "ce" row
        // 8, and group 9, group 2 and "genelect" row 9. Row 10 is the total row, so these indexes
        // must agree with the eleven row heads chosen above.
        HashMap grplocHM = new HashMap();
        grplocHM.put("1",0);
        grplocHM.put("3",1);
        grplocHM.put("5",2);
        grplocHM.put("4",3);
        grplocHM.put("HEA",4);
        grplocHM.put("ce",8);
        grplocHM.put("genelect",9);
        grplocHM.put("6",5);
        grplocHM.put("7",6);
        grplocHM.put("ART",7);
        grplocHM.put("8",8);
        grplocHM.put("9",9);
        grplocHM.put("2",9);
        
        // The LAA 1 grid has seven row heads with the total at index 6. Groups 8 and "ce" share
        // row 4, and everything else past group 4 is folded into row 5. Groups 1, 3, 5 and 4 keep
        // rows 0-3, and group 6 stays on row 5 from the map above.
        if (isLAA1stuBool)
        {
          grplocHM.put("8",4);
          grplocHM.put("ce",4);
          
          grplocHM.put("genelect",5);
          grplocHM.put("HEA",5);
          grplocHM.put("7",5);
          grplocHM.put("ART",5);
          grplocHM.put("9",5);
          grplocHM.put("2",5);
          
        }
        
        HashMap stugdlocHM = new HashMap ();
        
        try
        {
          // Grades 06, 07, 08 and T9 share the igp68t9 column. Missing header names give -1, which
          // later placements skip.
          stugdlocHM.put("subj", crsSeltbldataPD.get_HEADER().indexOf("igpsubjects"));
          stugdlocHM.put("06", crsSeltbldataPD.get_HEADER().indexOf("igp68t9"));
          stugdlocHM.put("07", crsSeltbldataPD.get_HEADER().indexOf("igp68t9"));
          stugdlocHM.put("08", crsSeltbldataPD.get_HEADER().indexOf("igp68t9"));
          stugdlocHM.put("T9", crsSeltbldataPD.get_HEADER().indexOf("igp68t9"));
          stugdlocHM.put("09", crsSeltbldataPD.get_HEADER().indexOf("igp9th"));
          stugdlocHM.put("10", crsSeltbldataPD.get_HEADER().indexOf("igp10th"));
          stugdlocHM.put("11", crsSeltbldataPD.get_HEADER().indexOf("igp11th"));
          stugdlocHM.put("12", crsSeltbldataPD.get_HEADER().indexOf("igp12th"));
          
          stugdlocHM.put("req", crsSeltbldataPD.get_HEADER().indexOf("igpreg"));          //  Total column
          stugdlocHM.put("earn", crsSeltbldataPD.get_HEADER().indexOf("igpearned"));   //  Earned column
          stugdlocHM.put("enroll", crsSeltbldataPD.get_HEADER().indexOf("igpenrolled"));   //  Enrolled column
          stugdlocHM.put("mustcomplete", crsSeltbldataPD.get_HEADER().indexOf("igpmustcomplete"));   //  Must complete column
          
          stugdlocHM.put("sidno", crsSeltbldataPD.get_HEADER().indexOf("sidno"));   //  student id column
        }
        catch (Exception e) { e.printStackTrace(); }
          
        int currgdcolI = -1;
        try
        {
          // The grade must be two digits, such as "09", to find its column. Without a column, grid
          // 0 takes no schedule rows at all.
          if (stugdlocHM.containsKey(stugradeS))
          {
            currgdcolI = (int)stugdlocHM.get(stugradeS);
          }
        }
        catch (Exception e) { e.printStackTrace(); }
        
        
        // Grid 0 starts on the course-selection table. These four values are switched together for
        // grid 1.
        PamsData procPD = crsSeltbldataPD;
        String [] groupsRowHead = courseselGroupsRowHead;
        int crsselrowsI = numcrsselrowsI;
        int crsselcolsI = numcrsselcolsI;
        
        // course^year -> credit for scheduled courses with college hours. It is read after both
        // grids to add current-year courses to the dual-enrollment list.
        HashMap dualenrollmentHM = new HashMap ();
        
        // Reset for each grid, so a course is de-duplicated separately in the course-selection and
        // LAA 1 grids.
        Vector crsgdsprocV = new Vector (1,1);
        
        HashMap requiredcredHM = new HashMap ();
        
        // grid 0 is the course selection table, grid 1 the LAA 1 table
        for (int gridI=0; gridI<2; gridI++)
        {
          // gridV and crsgdsprocV are recreated for each grid, so nothing built for grid 0 carries
          // into grid 1.
          gridV = new Vector (1,1);
          
          crsgdsprocV = new Vector (1,1);
          
          // Non-LAA 1 students skip the second grid, leaving the LAA 1 table without rows.
          if (gridI==1)
          {
            if (!isLAA1stuBool)
            {
              continue;
            }
            else
            {
              // The LAA 1 grid starts from a fresh map and switches the table, row heads and sizes
              // used by the rest of the loop.
              requiredcredHM = new HashMap ();
              
              procPD = laa1crsSeltbldataPD;
              groupsRowHead = laa1courseselGroupsRowHead;
              crsselrowsI = numlaa1crsselrowsI;
              crsselcolsI = numlaa1crsselcolsI;
            }
          }
          
          int subcolI = procPD.get_HEADER().indexOf("igpsubjects");
          int reqcolI = procPD.get_HEADER().indexOf("igpreg");          //  Total column
          int earncolI = procPD.get_HEADER().indexOf("igpearned");   //  Earned column
          int enrollcolI = procPD.get_HEADER().indexOf("igpenrolled");   //  Enrolled column
          int mustcompcolI = procPD.get_HEADER().indexOf("igpmustcomplete");   //  Must complete column
          int sidnocolI = procPD.get_HEADER().indexOf("sidno");   //  student id column

          // Columns holding labels or totals rather than course lists.
          Vector noncoursecolsOnlyV = new Vector (1,1);
          noncoursecolsOnlyV.addElement(subcolI);
          noncoursecolsOnlyV.addElement(reqcolI);
          noncoursecolsOnlyV.addElement(earncolI);
          noncoursecolsOnlyV.addElement(enrollcolI);
          noncoursecolsOnlyV.addElement(mustcompcolI);
          noncoursecolsOnlyV.addElement(sidnocolI);
          
          int ttlrowI = -1;
          
          try
          {
            // The last row head is the total row. It gets no course data and is filled by
            // updateTotalRow after all other rows are built.
            ttlrowI = groupsRowHead.length - 1;
          }
          catch (Exception e) { e.printStackTrace(); }
          
          float ttlmustcompF = 0f;
          
          HashMap gridvalsHM = new HashMap ();
          
          // "row,column" -> (course -> credit text). It is kept alongside gridvalsHM and supplies
          // the credit shown in parentheses when cells are rendered.
          HashMap credsforcourseHM = new HashMap ();

          for (int r=0; r<crsselrowsI; r++)
          {
            requiredcredHM.put(groupsRowHead[r].trim(),0f);
            
            Vector rowV = new Vector (1,1);
            
            // Each new row holds the subject label, the student id and blanks elsewhere.
            for (int c=0; c<crsselcolsI; c++)
            {
              if (c==subcolI)
              {
                // Row heads are trimmed before use. The trimmed text is also the key of
                // requiredcredHM.
                rowV.addElement(groupsRowHead[r].trim());
              }
              else if (c==sidnocolI)
              {
                rowV.addElement(sidnoS);
              }
              else if (c!=reqcolI)
              {
                rowV.addElement("");
              }
              else
              {
                try
                {
                  rowV.addElement("");
                }
                catch (Exception e) { rowV.addElement(""); e.printStackTrace(); }
              }
              
            }  //  end  for loop cols
            
            // The total row receives no course data.
            if (r!=ttlrowI)
            {
            
              //===========================================
              //  Get data from schedProcessing data set
              //===========================================
              try
              {
                // Grid 0 needs a column for the student's current grade, while grid 1 places
                // courses by fifth-to-eighth-year columns instead.
                if ( (currgdcolI>-1 &&  gridI==0) || (gridI==1) )
                {
                
                  for (int s =0; s<schedPD.getRowCount(); s++)
                  {
                    // Cells are looked up through schedPD's header on each read, by the names set
                    // when schedPD was built.
                    String recyearS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("year")).toString();
                    String courseS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("course")).toString();
                    String grpS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("tgroup")).toString();
                    String statecodeS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("stcode")).toString();
                    String originS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("origin")).toString();
                    
                    // Each grid reads only its own schedule rows: "crssel" rows from the current
                    // and later years for grid 0, and "fifthtoeight" rows for grid 1.
                    if ( (gridI==0 && originS.equals("crssel")) || (gridI==1 && originS.equals("fifthtoeight")) )
                    {
                      
                      int testrowI = -1;
                      
                      // A course whose state code is in artstatecodesV goes to the ART row
                      // whatever its group. A group 6 course whose name contains "HE" goes to the
                      // HEA row. Any other group not in grplocHM goes to the general elective row.
                      if (!isLAA1stuBool)
                      {                 
                        try
                        {
                          if (artstatecodesV.contains(statecodeS))
                          {
                            testrowI = (int)grplocHM.get("ART");  //  ART

                          }
                          else if (grpS.equals("6"))
                          {
                            // A group 6 course goes to row 5 unless its course text contains "HE",
                            // so "HEALTH1" goes to the HEA row.
                            testrowI = (int)grplocHM.get(grpS);
                            if (courseS.contains("HE"))
                            {
                              testrowI = (int)grplocHM.get("HEA");  //  HEA
                            }
                          }
                          else
                          {
                            if (grplocHM.containsKey(grpS))
                            {
                              testrowI = (int)grplocHM.get(grpS);
                            }
                            else
                            {
                              testrowI = (int)grplocHM.get("genelect");  //  GenElec
                            }
                          }
                        }
                        catch (Exception e) { e.printStackTrace(); }
              
                      }
                      else
                      {
                        // For LAA 1 students, group 8 goes to the "ce" row and group 9 to the
                        // general elective row, which is row 4 and row 5 after the overrides.
                        // Unmapped groups also go to the general elective row.
                        try
                        {
                          if (grpS.equals("8"))
                          {
                            testrowI = (int)grplocHM.get("ce");
                          }
                          else if (grpS.equals("9"))
                          {
                            testrowI = (int)grplocHM.get("genelect");
                          }
                          else
                          {
                            if (grplocHM.containsKey(grpS))
                            {
                              testrowI = (int)grplocHM.get(grpS);
                            }
                            else
                            {
                              testrowI = (int)grplocHM.get("genelect");
                            }
                          }  //  end  else 
                        }
                        catch (Exception e) { e.printStackTrace(); }
                      }

                      // The whole schedule is scanned once per grid row, and a course is only
                      // counted on the row it maps to. Each course therefore lands in exactly one
                      // row.
                      if (testrowI == r)
                      {
                        // Grid 1 accepts only years listed in stuyearsS. The position found, 0 to
                        // 3, chooses the fifthhsyr to eighthhsyr column.
                        boolean yrokB = true;
                        int yrindexI = -1;
                        
                        if (gridI==1)
                        {
                          yrokB = false;
                          
                          for (int y=0; y<stuyearsS.length; y++)
                          {
                            if (stuyearsS[y].equals(recyearS))
                            {
                              yrindexI = y;
                              
                              yrokB = true;
                              
                              break;
                            }
                          }
                        }
                        
                        if (yrokB)
                        {
                          // Grid 0 starts from the current-grade column. Grid 1 replaces it with a
                          // year column chosen from stuyearsS.
                          int updategdcolI = currgdcolI;
                          
                          if (gridI==1)
                          {
                            switch (yrindexI)
                            {
                              case 0:  updategdcolI = procPD.get_HEADER().indexOf("fifthhsyr");
                                       break;
                              case 1:  updategdcolI = procPD.get_HEADER().indexOf("sixthhsyr");
                                       break;
                              case 2:  updategdcolI = procPD.get_HEADER().indexOf("seventhhsyr");
                                       break;
                              case 3:  updategdcolI = procPD.get_HEADER().indexOf("eighthhsyr");
                                       break;
                              default:  break;
                            }
                          }
                          else
                          {
                            try
                            {
                              // A future-year row moves to the column of the grade the student
                              // will be in then. That grade is the current grade plus the gap
                              // between the first two digits of the years. Example: grade "10",
                              // yearS "2324", recyearS "2526" gives 10 + (25 - 23) = "12", which
                              // maps to igp12th. If the result has no key, such as "13", the
                              // current-grade column is kept.
                              if ( (!stugradeS.equals("12")) && (!recyearS.equals(yearS)) )
                              {
                                String futuregdlvlS = String.valueOf(Integer.parseInt(stugradeS) + (Integer.parseInt(recyearS.substring(0,2).trim()) - Integer.parseInt(yearS.substring(0,2).trim()) ) );
                                if (futuregdlvlS.length()<2)
                                {
                                 futuregdlvlS = "0" + futuregdlvlS;
                                }
                                
                                if (stugdlocHM.containsKey(futuregdlvlS))
                                {
                                  updategdcolI = (int)stugdlocHM.get(futuregdlvlS);
                                }

                              }
                            }
                            catch (Exception e) { e.printStackTrace(); }
                          }
                          
                          boolean courseIncurrGdsBool = false;
                          boolean courseInTscriptBool = false;
                          
                          float crscredF = 0f;
                          
                          String sectionS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("section")).toString();
                          
                          try
                          {
                            // Only current-year schedule rows are de-duplicated. The first row for
                            // a course and year (key "course^^year") is processed, and later rows
                            // for the same pair, such as another section, are skipped. The
                            // transcript pass below also checks this list so it does not count
                            // that course and year a second time.
                            if (recyearS.equals(yearS))
                            {
                              if (!crsgdsprocV.contains(courseS + "^^" + recyearS))
                              {
                                crsgdsprocV.add(courseS + "^^" + recyearS);
                              }
                              else
                              {
                                // continue moves to the next schedule row, so a second section of
                                // the same course and year adds nothing.
                                continue;
                              }

                                // With a section, the credit comes from the grade manager. It
                                // counts as earned only when credit pursued is present and credit
                                // earned is neither blank nor "NC". A non-numeric earned value
                                // throws and leaves the course unearned. Without a section, the
                                // scheduled credit is used and the course is never marked earned.
                                if (!sectionS.equals(""))
                                {
                                  // setSection changes the shared GradeManager taken from param.
                                  // It must come before getCUEarned and getCUPursued, which then
                                  // read that section for this student.
                                  Manager.setSection(sectionS);
                                  
                                  // Earned credit is asked for this student in the section set
                                  // just above. Pursued credit is read for the same section.
                                  String credearnedS = StringUtil.scrub(Manager.getCUEarned(sidnoS));
                                  String pursuedS = StringUtil.scrub(Manager.getCUPursued());
                                  
                                  if (!pursuedS.equals(""))
                                  {
                                    try
                                    {
                                      float earnedF = 0f;
                                      if (!credearnedS.equals("") && !credearnedS.equals("NC"))
                                      {
                                        // Example: pursued "1.0" and earned "0.5" make the course
                                        // earned with 0.5 credit.
                                        earnedF = Float.valueOf(credearnedS);
                                        
                                        courseIncurrGdsBool = true;
                                        crscredF = earnedF;
                                      }
                                    }
                                    catch (Exception e) { e.printStackTrace(); }
                                  }
                                }
                                else
                                {
                                  try
                                  {
                                    String crscredS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("cred")).toString();
                                    
                                    if (crscredS.equals(""))
                                    {
                                      crscredS = "0";
                                    }
                                    
                                    // A blank scheduled credit counts as 0, so "" gives 0.0 and
                                    // "1.0" gives 1.0.
                                    crscredF = Float.valueOf(crscredS);
                                  }
                                  catch (Exception e) { e.printStackTrace(); }
                                  
                                }
                            }
                            
                          }
                          catch (Exception e) { e.printStackTrace(); }
                          
                          try
                          {
                            // Records the credit of any course with college hours under
                            // "course^year", using a single caret unlike the "^^" de-duplication
                            // key. Only current-year entries are read back, for the
                            // advanced-course table, and for those crscredF is already set here.
                            // If this step fails, the schedule row is skipped entirely.
                            String duelenrollmentS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("collegehrs")).toString();
                            
                            if (!duelenrollmentS.equals(""))
                            {
                              dualenrollmentHM.put(courseS + "^" + recyearS, crscredF);
                            }
                          }
                          catch (Exception e) { e.printStackTrace(); continue; }
                          
                          if (recyearS.equals(yearS))
                          {
                            try
                            {
                              // Matches by exact course text against the current-year transcript
                              // names.
                              if (trcurryrcoursesV.contains(courseS))
                              {
                                  courseInTscriptBool = true;
                              }
                            }
                            catch (Exception e) { e.printStackTrace(); }
                          }
                          
                          try
                          {
                            // An earned course adds its credit to its grade column and to Earned.
                            // A course that is not earned instead takes its scheduled credit from
                            // "cred", which still counts toward Total and possibly toward
                            // Enrolled.
                            if (courseIncurrGdsBool)
                            {
                              //grade year column
                              try
                              {
                                // A blank cell counts as 0, so the first earned course sets the
                                // cell: "" plus 0.5 gives "0.5".
                                float cellcredF = parseCredit(rowV.elementAt(updategdcolI).toString());

                                cellcredF += crscredF;
                                
                                rowV.setElementAt(String.valueOf(cellcredF),updategdcolI);
                               
                              } catch (Exception eInner) {
                                  eInner.printStackTrace();
                              }
                              
                              //Earned column
                              try
                              {
                                float cellearncredF = parseCredit(rowV.elementAt(earncolI).toString());
                                
                                float enflt = cellearncredF + crscredF; 
                                rowV.setElementAt(String.valueOf(enflt),earncolI);
                                
                              } catch (Exception eInner) {
                                  eInner.printStackTrace();
                              }
                              
                            }
                            else
                            {
                              try
                              {
                                // Rows that are not earned, including every future-year row, take
                                // the scheduled credit here. A future-year row reaches this step
                                // with crscredF still 0.
                                crscredF = Float.parseFloat(schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("cred")).toString());
                              }
                              catch (Exception eInner) {
                                  eInner.printStackTrace();
                              }
                            }
                          }
                          catch (Exception e) { e.printStackTrace(); }
                          
                          //enrollment column
                                float cellenrollcredF = parseCredit(rowV.elementAt(enrollcolI).toString());
                                
                                  try
                                  {
                                    // Enrolled counts only current-year courses that are neither
                                    // earned nor already on the current-year transcript. Without
                                    // the transcript check, a completed course would show as both
                                    // earned and enrolled.
                                    if ( (!courseInTscriptBool) && (!courseIncurrGdsBool) && (recyearS.equals(yearS)))
                                    {

                                      // Example: Enrolled "1.0" plus a current-year course of 0.5
                                      // gives "1.5".
                                      float nflt = cellenrollcredF + crscredF;
                                      
                                      rowV.setElementAt(String.valueOf(nflt),enrollcolI);
                                      
                                    }
                                  }
                                  catch (Exception e) { e.printStackTrace(); }
                            
                          
                          
                          try
                          {
                            // Course names per cell are kept under a "row,column" key, for example
                            // "3,7", and rendered into the cell after both passes. Columns in
                            // noncoursecolsOnlyV hold labels or totals and never get course lists.
                            if (!noncoursecolsOnlyV.contains(updategdcolI))
                            {
                              
                              String locS = String.valueOf(r) + "," + String.valueOf(updategdcolI);

                              Vector cellcoursesV = new Vector (1,1);
                              
                              if (gridvalsHM.containsKey(locS))
                              {
                                cellcoursesV = (Vector)gridvalsHM.get(locS);
                              }
                              
                              if (!cellcoursesV.contains(courseS))
                              {
                                cellcoursesV.addElement(courseS);
                              }
                              
                              // The clone is stored back, so the Vector in the map is replaced on
                              // each addition.
                              gridvalsHM.put(locS,(Vector)cellcoursesV.clone());
                              
                              cellcoursesV = null;
                              
                              
                              // Holds the credit per course per cell. An earned course accumulates
                              // its earned credit across repeated entries. A course that is not
                              // earned stores "", which later shows the name without a credit in
                              // parentheses.
                              HashMap credscourseHM = new HashMap ();
                              
                              if (credsforcourseHM.containsKey(locS))
                              {
                                credscourseHM = (HashMap)credsforcourseHM.get(locS);
                              }
                              
                              String existcredS = "";
                              if (credscourseHM.containsKey(courseS))
                              {
                                existcredS = (String)credscourseHM.get(courseS);
                              }

                              try
                              {
                                if (courseIncurrGdsBool)
                                {
                                  float tmpcrscredF = crscredF;
                                  float crsttlcredF = 0f;
                                  
                                  try
                                  {
                                    if (!existcredS.equals(""))
                                    {
                                      crsttlcredF = Float.parseFloat(existcredS) + tmpcrscredF;
                                    }
                                    else
                                    {
                                      crsttlcredF = tmpcrscredF;
                                    }
                                  }
                                  catch (Exception e) { e.printStackTrace(); }

                                  // Example: an earned 0.5 stored earlier plus another 0.5 here
                                  // gives "1.0" for that course in the cell.
                                  credscourseHM.put(courseS,String.valueOf(crsttlcredF));
                                }
                                else
                                {
                                  credscourseHM.put(courseS,"");
                                }
                              }
                              catch (Exception e) { e.printStackTrace(); }
                              
                              credsforcourseHM.put(locS,credscourseHM);
                            }
                            
                            try
                            {
                              // Total adds every counted credit, earned or only scheduled, so
                              // Total minus Earned later gives what is still to be completed. The
                              // cell holds the sum passed through parseCredit, while
                              // requiredcredHM keeps the raw sum as a string.
                              float ttlreqF = parseCredit(rowV.elementAt(reqcolI).toString());
                              
                              rowV.setElementAt(String.valueOf(parseCredit(String.valueOf(ttlreqF + crscredF) )),reqcolI);   //  Total column
                              
                              requiredcredHM.put(groupsRowHead[r].trim(), String.valueOf(ttlreqF + crscredF));
                            }
                            catch (Exception e) { e.printStackTrace(); }

                          }
                          catch (Exception e) { e.printStackTrace(); }
                          
                     }  //  end  if (yrokB)
                   }
                   }
                 }  //  end  for (every row in schedPD)
                }
              }
              catch (Exception e) { e.printStackTrace(); }
              
              //===========================================
              //  Get record from transcript data
              //===========================================
              try
              {
                // The transcript is rescanned for every non-total row. Each scan keeps only the
                // rows that map to r, so each course reaches one row.
                if ( (stutransPD != null) && (stutransPD.getRowCount()>0) )
                {
                  for (int t =0; t<stutransPD.getRowCount(); t++)
                  {
                    Vector transrowV = (Vector)stutransPD.getRow(t).clone();
                    
                    if (transrowV.size() == stutransPD.getHeaderCount())
                    {
                      
                      String courseS = "";
                      try { courseS = transrowV.elementAt(stutransPD.getColumnIndex("course")).toString(); } catch (Exception e) { e.printStackTrace(); } 
                      
                      if (!courseS.equals(""))
                      {
                      
                        String tyrS = buildTransYear(transrowV,stutransPD);
                        
                        if (!tyrS.equals(""))
                        {
                          
                          
                          String statecodeS = "";
                          try { statecodeS = transrowV.elementAt(stutransPD.getColumnIndex("stateCode")).toString(); } catch (Exception e) { e.printStackTrace(); } 
                                  
                          String grpS = "";
                          try { grpS = transrowV.elementAt(stutransPD.getColumnIndex("group")).toString(); } catch (Exception e) { e.printStackTrace(); } 
                          
                          // Transcript rows without a group are never placed in the grid.
                          if (!grpS.equals(""))
                          {
                          
                            try
                            {
                              // This transcript course and year was already counted from the
                              // current-year schedule, so adding the transcript credit too would
                              // count it twice.
                              if (crsgdsprocV.contains(courseS + "^^" + tyrS))
                              {
                                continue;
                              }
                            }
                            catch (Exception e) { e.printStackTrace(); }
                            
                            // yrcolI is set only for grid 1. Grid 0 picks its column from the
                            // grade below.
                            int yrcolI = -1;
                            int yrindexI = -1;
                            boolean yrokB = true;
                            
                            // Transcript rows for grid 1 must fall in one of the four
                            // fifth-to-eighth years, or they are skipped.
                            if (gridI==1)
                            {
                              yrokB = false;
                              
                              try
                              {
                                for (int y=0; y<stuyearsS.length; y++)
                                {
                                  if (stuyearsS[y].equals(tyrS))
                                  {
                                    yrindexI = y;
                                    
                                    yrokB = true;
                                    
                                    break;
                                  }
                                }
                              }
                              catch (Exception e) { e.printStackTrace(); }
                            
                              if (!yrokB)
                              {
                                continue;
                              }
                              else
                              {
                                
                                switch (yrindexI)
                                {
                                case 0:  yrcolI = procPD.get_HEADER().indexOf("fifthhsyr");
                                         break;
                                case 1:  yrcolI = procPD.get_HEADER().indexOf("sixthhsyr");
                                         break;
                                case 2:  yrcolI = procPD.get_HEADER().indexOf("seventhhsyr");
                                         break;
                                case 3:  yrcolI = procPD.get_HEADER().indexOf("eighthhsyr");
                                         break;
                                default:  break;
                                }
                              }
                            }
                            
                            //  get row to insert into
                            
                            try
                            {
                              
                              int testrowI = -1;
                              
                              // Unlike the schedule pass, a transcript group that is not in
                              // grplocHM leaves testrowI at -1, so that row is skipped rather than
                              // sent to the general elective row.
                              if (!isLAA1stuBool)
                              {
                                try
                                {
                                
                                  if (artstatecodesV.contains(statecodeS))
                                  {
                                    testrowI = (int)grplocHM.get("ART");  //  ART
                                  }
                                  else if (grpS.equals("6"))
                                  {
                                    testrowI = (int)grplocHM.get(grpS);
                                    
                                    if (courseS.contains("HE"))
                                    {
                                      testrowI = (int)grplocHM.get("HEA");  //  health education
                                    }
                                    
                                  }
                                  else   //  other groups go here
                                  {
                                    if (grplocHM.containsKey(grpS))
                                    {
                                      if (grplocHM.containsKey(grpS))
                                      {
                                        testrowI = (int)grplocHM.get(grpS);
                                      }
                                      else
                                      {
                                        testrowI = (int)grplocHM.get("genelect");
                                      }
                                    }
                                  }
                                 }
                                 catch (Exception e) { e.printStackTrace(); }

                             }
                             else
                             {
                               try
                               {
                                 if (grpS.equals("8"))
                                 {
                                   testrowI = (int)grplocHM.get("ce");
                                 }
                                 else if (grpS.equals("9"))
                                 {
                                   testrowI = (int)grplocHM.get("genelect");
                                 }
                                 else
                                 {
                                   if (grplocHM.containsKey(grpS))
                                   {
                                     if (grplocHM.containsKey(grpS))
                                     {
                                       testrowI = (int)grplocHM.get(grpS);
                                     }
                                     else
                                     {
                                       testrowI = (int)grplocHM.get("genelect");
                                     }
                                   }
                                 }
                                }
                                catch (Exception e) { e.printStackTrace(); }
                             }

                             // A row that maps elsewhere is left for that row's own pass.
                             if (testrowI != r)
                             {
                               continue;
                             }
                            }
                            catch (Exception e) { e.printStackTrace(); continue; }

                                        
                            boolean gradefoundBool = false;
                            
                            boolean honPorFBool = false;
                            
                            String stugdS = "";
                            
                            // Picks the grade column for a transcript row. If yrsHM knows the
                            // grade for that year, that grade is used. Otherwise, honors text
                            // containing "P" or "F" sends the row to the T9 column. Failing both,
                            // the grade is derived from the current grade and the year gap.
                            try
                            {
                              // A transcript year with a known enrollment grade uses it directly,
                              // so yrsHM {"2223":"9"} gives grade "9", padded to "09" below.
                              if (yrsHM.containsKey(tyrS))
                              {
                                stugdS = (String)yrsHM.get(tyrS);
                                
                                gradefoundBool = true;
                              }
                              else
                              {
                                try
                                {
                                  // The honors text is read only when no enrollment grade exists
                                  // for that year.
                                  String honS = transrowV.elementAt(stutransPD.getColumnIndex("honors")).toString();
                                  
                                  honPorFBool = honS.contains("P") || honS.contains("F");
                                  
                                  honS = null;
                            
                                }
                                catch (Exception e) { e.printStackTrace(); }
                              }
                            }
                            catch (Exception e) { continue; }
                                                                              
                            int colI = -1;
                            
                            if (gradefoundBool)
                            {
                              
                              // Grid 1 needs a year column. In grid 0 a T9 student's rows all go
                              // to the shared 6-8/T9 column, and other students' rows go to the
                              // column for that year's grade.
                              if ( (gridI==0 || (gridI==1 && yrcolI>-1)) ) 
                              {
                                
                                if (stugdS.length()<2)
                                {
                                  stugdS = "0" + stugdS;
                                }
                                
                                try
                                {
                                  if (gridI==1)
                                  {
                                    colI = yrcolI;
                                  }
                                  else if (ist9student)
                                  {
                                    colI = (int)stugdlocHM.get("T9");
                                  }
                                  else
                                  {
                                    colI = (int)stugdlocHM.get(stugdS);
                                  }
                                }
                                catch (Exception e) { e.printStackTrace(); }
                              }
                            
                            }
                            else
                            {
                              try
                              {
                                if (honPorFBool)
                                {
                                  // Example: honors "P" with no enrollment grade for the year puts
                                  // the row in the 6-8/T9 column.
                                  colI = (int)stugdlocHM.get("T9");
                                }
                                else
                                {
                                  try
                                  {
                                    // With no enrollment history at all, colI stays -1 and the
                                    // transcript row is skipped.
                                    if (!yrsHM.isEmpty())
                                    {
                                      try
                                      {
                                        String tsyrgradeS = "";
                                        
                                        // Both branches compute the current-year grade minus
                                        // (current year minus transcript year). The first
                                        // subtracts a positive gap and the second adds a negative
                                        // one. Example: yearS "2324", yrsHM{"2324":"11"}, tyrS
                                        // "2122" gives 11 - (23 - 21) = 9.
                                        if (Integer.parseInt(yearS) > Integer.parseInt(tyrS))
                                        {
                                          tsyrgradeS = String.valueOf( Integer.parseInt((String)yrsHM.get(yearS)) - Integer.parseInt(String.valueOf(Integer.parseInt(yearS.substring(2)) - Integer.parseInt(tyrS.substring(2))))  );
                                        }
                                        else
                                        {
                                          tsyrgradeS = String.valueOf( Integer.parseInt((String)yrsHM.get(yearS)) + Integer.parseInt(String.valueOf(Integer.parseInt(yearS.substring(2)) - Integer.parseInt(tyrS.substring(2))))  );
                                        }
                                        
                                        // The derived grade is not zero-padded, so "9" is not a
                                        // key of stugdlocHM. The null from get fails to unbox and
                                        // the catch falls back to the "09" column. The same
                                        // happens for any derived grade without a key, and when
                                        // yrsHM has no entry for yearS.
                                        colI = (int)stugdlocHM.get(tsyrgradeS);
                                        
                                        // -1 means the table header has no column for that grade.
                                        if (colI < 0)
                                        {
                                          colI = (int)stugdlocHM.get("09");
                                        }
                                        
                                      }
                                      catch (Exception e) { e.printStackTrace(); colI = (int)stugdlocHM.get("09"); }
                                    }
                                  }
                                  catch (Exception e) { e.printStackTrace(); }
                                }
                              }
                              catch (Exception e) { e.printStackTrace(); }
                            }
      
                            // Rows for which no column was found are skipped entirely and add
                            // nothing to Earned or Total.
                            if (colI > -1)
                            {
                              try
                              {
                                String credearnedS = "";
                                // "CE" is taken as the credit earned. It is added to the grade
                                // column, to Earned and to Total.
                                try { credearnedS = transrowV.elementAt(stutransPD.getColumnIndex("CE")).toString(); } catch (Exception e) { e.printStackTrace(); }
                                
                                float cellcredF = parseCredit(rowV.elementAt(colI).toString());
                                
                                // A blank or non-numeric CE counts as 0.
                                float credearnedF = parseCredit(credearnedS);

                                try
                                {
                                  float nflt = cellcredF + credearnedF;
                                      
                                  rowV.setElementAt(String.valueOf(nflt),colI);
                                }
                                catch (Exception e) { e.printStackTrace(); }
                                
                                //Earned Column
                                
                                 float cellearncredF = parseCredit(rowV.elementAt(earncolI).toString());
                                
                                  try
                                  {
                                    float nflt = cellearncredF + credearnedF; 
                                      
                                    rowV.setElementAt(String.valueOf(nflt),earncolI);

                                  }
                                  catch (Exception e) { e.printStackTrace(); }
                                
                                //Must Complete Column
                                
                                try
                                {
                                  // Must-complete is cleared here on every transcript match. The
                                  // real value is computed once per row after both passes.
                                  float nflt = 0f;
                                  String mustcompS = "";
                                      
                                  mustcompS = String.valueOf(nflt);
                                  if (nflt==0f) { mustcompS = ""; }
                                      
                                  rowV.setElementAt(mustcompS,mustcompcolI);
                                }
                                catch (Exception e) { e.printStackTrace(); }

                                try
                                {
                                  if (!noncoursecolsOnlyV.contains(colI))
                                  {
                                    
                                    String locS = String.valueOf(r) + "," + String.valueOf(colI);

                                    Vector cellcoursesV = new Vector (1,1);
                              
                                    if (gridvalsHM.containsKey(locS))
                                    {
                                      cellcoursesV = (Vector)gridvalsHM.get(locS);
                                    }
                              
                                    if (!cellcoursesV.contains(courseS))
                                    {
                                      cellcoursesV.addElement(courseS);
                                    }
                              
                                    gridvalsHM.put(locS,(Vector)cellcoursesV.clone());
                              
                                    cellcoursesV = null;
                              
                              
                                    HashMap credscourseHM = new HashMap ();
                              
                                    if (credsforcourseHM.containsKey(locS))
                                    {
                                      credscourseHM = (HashMap)credsforcourseHM.get(locS);
                                    }
                              
                                    // Transcript credit accumulates from "0.00". A "" left by an
                                    // unearned schedule entry is treated as 0 so the earned
                                    // transcript credit still appears.
                                    String existcredS = "0.00";
                                    if (credscourseHM.containsKey(courseS))
                                    {
                                      existcredS = (String)credscourseHM.get(courseS);
                                      
                                      if (existcredS.equals("")) 
                                      {
                                       existcredS = "0.00";
                                      }
                                    }

                                    float tmpcrscredF = credearnedF;

                                    // Example: "0.00" plus a CE of 1.0 gives "1.0".
                                    float crsttlcredF = Float.parseFloat(existcredS) + tmpcrscredF;

                                    credscourseHM.put(courseS,String.valueOf(crsttlcredF));
                                    
                                    credsforcourseHM.put(locS,credscourseHM);
                                  }
                                }
                                catch (Exception e) { e.printStackTrace(); }
                                
                                //Total Column
                                try
                                {
                                  float ttlreqF = parseCredit(rowV.elementAt(reqcolI).toString());
                                 
                                  // Example: Total "2.0" plus a CE of 1.0 gives "3.0". Transcript
                                  // credit counts toward both Earned and Total, so it leaves
                                  // must-complete unchanged.
                                  rowV.setElementAt(String.valueOf(parseCredit(String.valueOf(ttlreqF + credearnedF) )),reqcolI);

                                  requiredcredHM.put(groupsRowHead[r].trim(), String.valueOf(ttlreqF + credearnedF));
                                }
                                catch (Exception e) { e.printStackTrace(); }
                                
                              }
                              catch (Exception e) { e.printStackTrace(); }
                            }
                          }
                        }  //  end  if (tyrS)
                      }  //  end  if (course)
                    }  //  end if (transrowV)
                  }  //  end for (every row in transcript data)
                }  //  end  if (transcript data)
              }  //  end  try (updating tscript records)
              catch (Exception e) { e.printStackTrace(); }
              
              try
              {
              
                // Must-complete is Total minus Earned, rounded to two decimals, floored at 0 and
                // shown blank when exactly 0. Example: Total 4.0 and Earned 2.5 give "1.5". Only
                // non-negative unrounded differences add to ttlmustcompF, which becomes the total
                // row's value.
                if (mustcompcolI > -1)
                {
                  float reqF = parseCredit(rowV.elementAt(reqcolI).toString());
                  
                  if (reqF > 0f)
                  {
                    float compF = reqF - parseCredit(rowV.elementAt(earncolI).toString());
                    
                    // Example: compF 1.4999 gives Math.round(149.99) = 150, so "1.5". A tiny
                    // positive difference such as 0.001 rounds to 0.0 but is not exactly 0, so it
                    // shows "0.0".
                    double compDbl = Math.round((compF*100.00)) / 100.00;
                    
                    if (compDbl<0.00)
                    {
                      compDbl = 0.00;
                    }
                    
                    String mustcompS = String.valueOf(compDbl);
                    if (compF==0f) { mustcompS = ""; }
                            
                    rowV.setElementAt(mustcompS,mustcompcolI);
                    
                    // A negative difference, where Earned exceeds Total, shows 0.0 and is not
                    // added to the total.
                    if (compF>=0f)
                    {
                      ttlmustcompF += compF;
                    }

                  }
                }
                
              }
              catch (Exception e) { e.printStackTrace(); }
              
            } //  end  if (r for total row)
            
            // The row is cloned into the grid, so later edits to rowV would not reach it.
            gridV.addElement((Vector)rowV.clone());
            
            rowV = null;
            
          }  //  end  for (every row)
          
          try
          {
            if (ttlrowI > -1)
            {
              // updateTotalRow must run before the must-complete total is written. Otherwise the
              // total it builds could replace the value set on the next lines.
              gridV = updateTotalRow(gridV,crsselcolsI,reqcolI,isLAA1stuBool,subcolI,sidnocolI);

              Vector ttlrowV = (Vector)gridV.elementAt(ttlrowI);
              // The total row's must-complete cell gets float text even when the sum is 0, giving
              // "0.0", unlike other rows, which blank a zero.
              ttlrowV.setElementAt(String.valueOf(ttlmustcompF),mustcompcolI);
              gridV.setElementAt((Vector)ttlrowV.clone(),ttlrowI);

              ttlrowV = null;
            }
          }
          catch (Exception e) { e.printStackTrace(); }
          
          try
          {
            // Rendering must come after updateTotalRow. Until here the grade-column cells hold
            // summed credit numbers, which the total row adds up. This step replaces them with
            // course text, which parseCredit would read as 0.
            if (!gridvalsHM.isEmpty())
            {
              // Each cell gets its course names sorted, each wrapped as "<HTML><BODY>name
              // (credit)</HTML></BODY>" and joined with "<BR/>". The credit part is dropped when
              // the stored credit is "". Row and column are parsed back from the "row,column" key.
              Iterator gIT = gridvalsHM.keySet().iterator();
              
              while (gIT.hasNext())
              {
                String rowcolS = gIT.next().toString();
                String [] uprowcolsS = rowcolS.split(",");
                Vector uprowV = (Vector)gridV.elementAt(Integer.parseInt(uprowcolsS[0]));
                Vector cellcoursesV = (Vector)gridvalsHM.get(rowcolS);
                // Names sort in natural String order, so "ALG1" comes before "ENG1".
                Collections.sort(cellcoursesV);
                HashMap credscourseHM = new HashMap ();
                if (credsforcourseHM.containsKey(rowcolS))
                {
                  credscourseHM = (HashMap)credsforcourseHM.get(rowcolS);
                }
                
                String celltextS = "";
                for (int c=0; c<cellcoursesV.size(); c++)
                {
                  String coursenameS = cellcoursesV.elementAt(c).toString();
                  if (credscourseHM.containsKey(coursenameS))
                  {
                    String crscredS = (String)credscourseHM.get(coursenameS);
                    String ocreditS = " (" + crscredS + ")";
                    if (crscredS.equals("")) { ocreditS = ""; }
                    
                    String textS = "<HTML><BODY>" + coursenameS + ocreditS + "</HTML></BODY>";
                          
                    if (!celltextS.equals(""))
                    {
                      celltextS += "<BR/>";
                    }
                    celltextS += textS;
                  }
                }
                
                // The rendered text replaces the whole cell, including the credit sum held there.
                uprowV.setElementAt(celltextS,Integer.parseInt(uprowcolsS[1]));
                gridV.setElementAt((Vector)uprowV.clone(),Integer.parseInt(uprowcolsS[0]));
                
              }
            }
          }
          catch (Exception e) { e.printStackTrace(); }
          
          
          try
          {
            // procPD is the course-selection table in the first pass and the LAA 1 table in the
            // second, so each grid writes into its own table.
            procPD.set_ROWS((Vector)gridV.clone());
          }
          catch (Exception e) { e.printStackTrace(); }
          
          noncoursecolsOnlyV = null;
          
        }
        
        //===========================================
        //  Get extra curricula activities table
        //===========================================
      
        crsgdsprocV  = null;
      
        gridV = new Vector (1,1);
        
        HashMap extracurrgdlocHM = new HashMap ();
        
        try
        {
          // These positions are read from the course-selection header but applied to the
          // extracurricular row. The extracurricular header must therefore place its grade columns
          // at the same indexes.
          extracurrgdlocHM.put("activity", crsSeltbldataPD.get_HEADER().indexOf("activities"));
          extracurrgdlocHM.put("06", crsSeltbldataPD.get_HEADER().indexOf("igp68t9"));
          extracurrgdlocHM.put("07", crsSeltbldataPD.get_HEADER().indexOf("igp68t9"));
          extracurrgdlocHM.put("08", crsSeltbldataPD.get_HEADER().indexOf("igp68t9"));
          extracurrgdlocHM.put("T9", crsSeltbldataPD.get_HEADER().indexOf("igp68t9"));
          extracurrgdlocHM.put("09", crsSeltbldataPD.get_HEADER().indexOf("igp9th"));
          extracurrgdlocHM.put("10", crsSeltbldataPD.get_HEADER().indexOf("igp10th"));
          extracurrgdlocHM.put("11", crsSeltbldataPD.get_HEADER().indexOf("igp11th"));
          extracurrgdlocHM.put("12", crsSeltbldataPD.get_HEADER().indexOf("igp12th"));
          
          
          extracurrgdlocHM.put("sidno", crsSeltbldataPD.get_HEADER().indexOf("sidno"));   //  student id column
        }
        catch (Exception e) { e.printStackTrace(); }
          
        // Reused for the extracurricular row's current-grade column.
        currgdcolI = -1;
        
        try
        {
          if (extracurrgdlocHM.containsKey(stugradeS))
          {
            // Without a column for the current grade, no year is placed, and the extracurricular
            // row keeps only its heading and student id.
            currgdcolI = (int)extracurrgdlocHM.get(stugradeS);
          }
        }
        catch (Exception e) { e.printStackTrace(); }
        
        
        int activecolI = -1;
        // The extracurricular table's own header gives the activity and id columns, unlike the
        // grade positions taken from the course-selection header.
        try { activecolI = extCurrtbldataPD.get_HEADER().indexOf("activities"); } catch (Exception e) { e.printStackTrace(); }
        
        int sidnocolI = -1;
        try { sidnocolI = extCurrtbldataPD.get_HEADER().indexOf("sidno"); } catch (Exception e) { e.printStackTrace(); }
        
        try
        {
          Vector rowV = new Vector (1,1);
        
          String rowheadS = extracurrRowHead[0].trim();
      
          for (int c=0; c<numextracurrcolsI; c++)
          {
            if (c==activecolI)
            {
              rowV.addElement(rowheadS);
            }
            else if (c==sidnocolI)
            {
              rowV.addElement(sidnoS);
            }
            else
            {
              rowV.addElement("");
            }
          
          }
        
          try
          {
            if (currgdcolI>-1)
            {
            
              // All seven years of cstoreyrs are tried. The current year uses the current-grade
              // column, and other years use their enrollment grade.
              for (int s =0; s<cstoreyrs.length; s++)
              {
                String recyearS = cstoreyrs[s];
              
                String stugdforyearS = "";
                try
                {
                  if (yrsHM.containsKey(recyearS))
                  {
                    stugdforyearS = (String)yrsHM.get(recyearS);
                  }
                }
                catch (Exception e) { e.printStackTrace(); }
              
                try
                {
                  // Example: a recorded grade "9" becomes "09" so it matches a stugdlocHM key.
                  if (!stugdforyearS.equals("")  &&  stugdforyearS.length()<2 )
                  {
                    stugdforyearS = "0" + stugdforyearS;
                  }
                }
                catch (Exception e) { e.printStackTrace(); }
              
                int updategdcolI = currgdcolI;
              
              
                try
                {
                //verify what grade the activities applied to
                
                
                  if (!recyearS.equals(yearS))
                  {
                    // Years other than the current one use the grade recorded in yrsHM for that
                    // year. stugdlocHM is built from the same course-selection header names, so
                    // its indexes match. A year without a known grade column is skipped.
                    if ( (!stugdforyearS.equals(""))  && (stugdlocHM.containsKey(stugdforyearS)))
                    {
                      updategdcolI = (int)stugdlocHM.get(stugdforyearS);
                    }
                    else
                    {
                      updategdcolI = -1;
                    }
                  }
                
                  // continue skips this year only, and the loop goes on to the next one.
                  if (updategdcolI<0) continue;
                
                }
                catch (Exception e) { e.printStackTrace(); }
              
              
                try
                {
                  // Clubs and sports are only filled when the row heading is exactly
                  // "Extracurricular".
                  if ( (rowheadS.equals("Extracurricular")) )
                  {
                    try
                    {
                      String yrclubsS = "";
                      try
                      {
                        if (stuclubsHM.containsKey(recyearS))
                        {
                          yrclubsS = (String)stuclubsHM.get(recyearS);
                        }
                      }
                      catch (Exception e) { e.printStackTrace(); }
                    
                      // Club and sport codes are comma lists. An empty list splits into one ""
                      // entry, which the check below skips.
                      String [] clubs = yrclubsS.split(",");
                    
                      String yrsportsS = "";
                      try
                      {
                        if (stusportsHM.containsKey(recyearS))
                        {
                          yrsportsS = (String)stusportsHM.get(recyearS);
                        }
                      }
                      catch (Exception e) { e.printStackTrace(); }
                    
                      String [] sports = yrsportsS.split(",");

                      String celltextS = "";
                    
                      // Example: clubs "A,B" with clubsHM {A:"Chess"} give "<HTML><BODY>A
                      // Chess</HTML></BODY><BR/><HTML><BODY>B </HTML></BODY>". A code without a
                      // description keeps its trailing space.
                      for (int cl=0; cl<clubs.length; cl++)
                      {
                        String stuclubS = clubs[cl];
                      
                        if (!stuclubS.equals(""))
                        {
                          String descS = "";
                        
                          try
                          {
                            if (clubsHM.containsKey(stuclubS))
                            {
                              descS = (String)clubsHM.get(stuclubS);
                              descS = (descS==null) ? "" : descS.trim();
                            }
                          }
                          catch (Exception e) { e.printStackTrace(); }
                        
                          String textS = stuclubS + " " + descS;

                          textS = "<HTML><BODY>" + textS + "</HTML></BODY>";
                  
                          if (!celltextS.equals(""))
                          {
                            celltextS += "<BR/>";
                          }
                          celltextS += textS;
                        }
                      }
                    
                    
                      // Sports follow the clubs in the same cell and use the same format.
                      for (int cl=0; cl<sports.length; cl++)
                      {
                        String stusportS = sports[cl];
                      
                        if (!stusportS.equals(""))
                        {
                          String descS = "";
                        
                          try
                          {
                            if (sportsHM.containsKey(stusportS))
                            {
                              descS = (String)sportsHM.get(stusportS);
                              descS = (descS==null) ? "" : descS.trim();
                            }
                          }
                          catch (Exception e) { e.printStackTrace(); }
                        
                          String textS = stusportS + " " + descS;

                          textS = "<HTML><BODY>" + textS + "</HTML></BODY>";
                  
                          if (!celltextS.equals(""))
                          {
                            celltextS += "<BR/>";
                          }
                          celltextS += textS;
                        }
                      }
                    
                    
                      if (updategdcolI>-1)
                      {
                        // The cell is replaced, not appended to. Years that map to the same
                        // column, such as grades 06, 07 and 08 sharing one column, overwrite each
                        // other, and the last year in cstoreyrs wins.
                        rowV.setElementAt(celltextS,updategdcolI);
                      }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                  }
                }
                catch (Exception e) { e.printStackTrace(); }
              }
            }
          }
          catch (Exception e) { e.printStackTrace(); }
        
        
          gridV.addElement((Vector)rowV.clone());
        
          rowV = null;
        }
        catch (Exception e) { e.printStackTrace(); }
      
      
        try
        {
          // The extracurricular table receives one row whenever the row build succeeds, even if no
          // club or sport was found.
          extCurrtbldataPD.set_ROWS((Vector)gridV.clone());
        }
        catch (Exception e) { e.printStackTrace(); }
      
      
        //===========================================
        //  Get IBC data
        //===========================================
      
        gridV = new Vector (1,1);
        
        try
        {
          //  use the IBC codes passed in for this student
          
          if (stuIBCCodesHM.containsKey(sidnoS))
          {
            try
            {
              // The archive list is cloned, but its inner rows stay shared with stuIBCCodesHM.
              gridV = (Vector)((Vector)stuIBCCodesHM.get(sidnoS)).clone();
            }
            catch (Exception e) { e.printStackTrace(); }
          }
          else
          {
          
          //  otherwise build them from the vocational record's IBC codes
          
            try
            {
              // The vocation step's ibcS list, with yearS as the vocational year, builds this
              // student's rows in a fresh map. A blank ibcS gives no rows.
              HashMap allstuibcHM = getStuIbcInfo(yearS,ibcS,sidnoS,oldibccodesHM,ibccodes2015HM,ibccodes2017HM,new HashMap ());

              Vector stusibcsV = new Vector (1,1);
              if (allstuibcHM.containsKey(sidnoS))
              {
                stusibcsV = (Vector)allstuibcHM.get(sidnoS);
              }
              
              gridV = (Vector)stusibcsV.clone();

            }
            catch (Exception e) { e.printStackTrace(); }
          }
          
          try
          {
            if (!gridV.isEmpty())
            {
              
              String dispvalueS = "";
              
              for (int i=0; i<gridV.size(); i++)
              {
                Vector ibcinfoV = (Vector)((Vector)gridV.elementAt(i)).clone();
                if (!dispvalueS.equals(""))
                {
                  dispvalueS += ",";
                }
				    		  // Example: IBC rows with codes A1 and B2 set "ibc" to "A1,B2",
				    		  // replacing the blank seed.
				    		  dispvalueS +=ibcinfoV.elementAt(1).toString().trim();
                ibcinfoV = null;
              }
              
				      vocCodesDescHM.put("ibc", dispvalueS);
            }
          }
          catch (Exception e) { e.printStackTrace(); }
        }
        
        catch (Exception e) { e.printStackTrace(); }
        
        try
        {
          // gridV holds the IBC rows [year, code, description, id] from either source and becomes
          // the IBC table's rows.
          ibctbldataPD.set_ROWS((Vector)gridV.clone());
        }
        catch (Exception e) { e.printStackTrace(); }
        
        //===========================================
        //  Get scores tests data
        //===========================================
        
        String satscoreS = "";
        try
        {
          // Highest SAT score for the student in the test table.
          PreparedStatement scPS = dlink.prepareStatement("select max(to_number(tssatscore,'0000')) as maxsat from test where tssidno=?");
          scPS.setString(1,sidnoS);
          
          ResultSet scRS = scPS.executeQuery();
      
          if (scRS != null)
          {
            if (scRS.first())
            {
              satscoreS = StringUtil.scrub(scRS.getString("maxsat"));
            }
          }
        
          try { if (scRS != null) { scRS.close(); scRS = null; } } catch(Exception err1) { err1.printStackTrace(); }
          try { if (scPS != null) { scPS.close(); scPS = null; } } catch(Exception err1) { err1.printStackTrace(); }
        }
        catch (Exception e) { e.printStackTrace(); }
        
        // A SAT maximum of 0, or one that is not numeric, is blanked, so no SAT row is added.
        try
        {
          // A null maximum or a value that does not parse leaves satscoreS blank, so no SAT row is
          // added.
          int satscoreI = Integer.parseInt(satscoreS);
          
          if (satscoreI == 0)
          {
            satscoreS = "";
          }
        }
        catch (Exception e) { satscoreS = ""; }
        
        Vector eocscoresV = new Vector (1,1);
        
        try
        {
          // The three identifiers are placed into the two EOC queries below as SQL text and
          // compared with tstypeuuid and tsdefinitionuuid.
          String EOC_LEVEL_UUID = "aef4053a-32c0-4032-a481-491d049d2c44";
          String EOC_TYPE_UUID = "859b5e6b-e93a-42f7-ba0e-314f8af8930d";
          String EOC_SCALE_VALUE_UUID = "dcbcc059-91de-4df3-b892-3e47ea3f8fd4";
        
          HashMap eocAchieveLevelsHM = new HashMap ();
        
          // Rows for the student's district and for district '900' are both read.
          PreparedStatement eoclevPS = dlink.prepareStatement("select distinct tscourse, tsvalue,tstestdate from testscore where tscountry=? and tsstate=? " +
                                                  "and (tsdistrict=? or tsdistrict='900') " + 
                                                  "and tstypeuuid = '" + EOC_TYPE_UUID + "' and tsdefinitionuuid = '" + EOC_LEVEL_UUID + "' " +
                                                  "and tssidno=?");
          eoclevPS.setString(1,countryS);
          eoclevPS.setString(2,stateS);
          eoclevPS.setString(3,districtS);
          eoclevPS.setString(4,sidnoS);
          
          ResultSet eoclevRS = eoclevPS.executeQuery();
        
          try
          {
            if (eoclevRS != null)
            {
              while (eoclevRS.next())
              {
                // Example: "MASTERY" becomes "MAS", while "GOOD" stays "GOOD".
                String tsAchieveLvlS = convToShortTestAchieveLevel(StringUtil.scrub(eoclevRS.getString("tsvalue")));
                String tstestdateS = StringUtil.scrub(eoclevRS.getString("tstestdate"));
                
                String tscourseS = StringUtil.scrub(eoclevRS.getString("tscourse"));
                tscourseS = tscourseS.toUpperCase();
                
                if (!tstestdateS.equals(""))
                {
                  // Levels are keyed by "COURSE^date" with the course upper-cased. They only match
                  // a scale score that has the same course text and the same test date as the best
                  // score kept below.
                  eocAchieveLevelsHM.put(tscourseS+"^"+tstestdateS,tsAchieveLvlS);
                }
              }
            }
          }
          catch (Exception e) { e.printStackTrace(); }
        
          try { if (eoclevRS != null) { eoclevRS.close(); eoclevRS = null; } } catch(Exception err1) { err1.printStackTrace(); }
          try { if (eoclevPS != null) { eoclevPS.close(); eoclevPS = null; } } catch(Exception err1) { err1.printStackTrace(); }
        
        
          // Only rows with a course, a value and a test date are read, ordered by course.
          PreparedStatement eocPS = dlink.prepareStatement("select distinct tscourse,tsvalue,tstestdate from testscore where tscountry=? and tsstate=? " +
                                               "and (tsdistrict=? or tsdistrict='900') " +
                                               "and (tscourse is not null and tscourse<>'') " +
                                               "and (tsvalue is not null and tsvalue<>'') " +
                                               "and tstestdate is not null " +
                                               "and tstypeuuid = '" + EOC_TYPE_UUID + "' and tsdefinitionuuid = '" + EOC_SCALE_VALUE_UUID + "' " +
                                               "and tssidno=?  order by tscourse");
          eocPS.setString(1,countryS);
          eocPS.setString(2,stateS);
          eocPS.setString(3,districtS);
          eocPS.setString(4,sidnoS);
          
          ResultSet eocRS = eocPS.executeQuery();
        
          try
          {
            if (eocRS != null)
            {
              HashMap eocHM = new HashMap ();
            
              while (eocRS.next())
              {
                String courseS = StringUtil.scrub(eocRS.getString("tscourse"));
                courseS = courseS.toUpperCase();
                // Example: "algebra i retest" becomes "ALGEBRA I", so a retest score competes with
                // the first attempt for the same course.
                courseS = courseS.replace("RETEST", "").trim();
                
                String scalevalueS = StringUtil.scrub(eocRS.getString("tsvalue"));
                String testdateS = StringUtil.scrub(eocRS.getString("tstestdate"));
                String storetestdateS = testdateS;
   
                int scalevalueI = 0;
   
                try { scalevalueI = Integer.parseInt(scalevalueS); } catch (Exception e) { scalevalueI = 0; }
   
                // Keeps one entry per course with its highest score and that score's test date. A
                // later row with an equal score replaces the date. A non-numeric score counts as
                // 0, and a failure reading the stored entry resets it to 0 and "".
                if (eocHM.containsKey(courseS))
                {
                  try
                  {
                    Vector existeocV = (Vector)eocHM.get(courseS);
                
                    // Stored scores are Integer objects from the Vector, unboxed here for the
                    // comparison.
                    int highscoreI = (int)existeocV.elementAt(0);
                    
                    String existtestdateS = existeocV.elementAt(1).toString();
                    
                    // Example: 720 stored and then 700 read keeps 720 and its date, while 720 then
                    // 740 stores 740 with the new date.
                    if (highscoreI > scalevalueI)
                    {
                      scalevalueI = highscoreI;
                      storetestdateS = existtestdateS;
                    }
                  }
                  catch (Exception e) { scalevalueI = 0; storetestdateS = ""; }
                }
   
                Vector eocV = new Vector (1,1);
                eocV.addElement(scalevalueI);
                eocV.addElement(storetestdateS);
                
                eocHM.put(courseS,(Vector)eocV.clone());
                
                eocV = null;
                
              }  //  end  while
              
              try
              {
                // HashMap iteration order is not fixed. The list is sorted after this loop when it
                // has more than one row.
                Iterator eIT = eocHM.keySet().iterator();
                
                while (eIT.hasNext())
                {
                  String coursenameS = eIT.next().toString().trim();
                  Vector eocV = (Vector)eocHM.get(coursenameS);
                  String scoreS = eocV.elementAt(0).toString();
                  
                  if (!scoreS.equals(""))
                  {
                    String testdateS = eocV.elementAt(1).toString();
                    String leveldescS = "";
                    try
                    {
                      if (eocAchieveLevelsHM.containsKey(coursenameS+"^"+testdateS))
                      {
                        leveldescS = (String)eocAchieveLevelsHM.get(coursenameS+"^"+testdateS);
                      }
                    }
                    catch (Exception e) { e.printStackTrace(); }
        
                    Vector eocrowV = new Vector (1,1);
                    // Each EOC row is [course, best score, level]. The assessment placement reads
                    // these positions as label, score and level.
                    eocrowV.addElement(coursenameS);
                    eocrowV.addElement(scoreS);
                    eocrowV.addElement(leveldescS);
                    
                    eocscoresV.addElement((Vector)eocrowV.clone());
                    eocrowV = null;
                  }
                }
              }
              catch (Exception e) { e.printStackTrace(); }
              
            }
          }
          catch (Exception e) { e.printStackTrace(); }
        }
        catch (Exception e) { e.printStackTrace(); }
        
        try
        {
          if (eocscoresV.size()>1)
          {
            // Sorted by course name so the rows appear in a stable order.
            Collections.sort(eocscoresV,new Comparator()
                                        {
                                          public int compare(Object o1, Object o2)
                                          {
                                            Vector v1 = (Vector)o1;
                                            Vector v2 = (Vector)o2;
              
                                            String val1S = StringUtil.scrub(v1.elementAt(0).toString());
                                            String val2S = StringUtil.scrub(v2.elementAt(0).toString());
              
                                            return val1S.compareTo(val2S);
                                          }
                                        });
          }
        }
        catch (Exception e) { e.printStackTrace(); }
        
        Vector leapscoresV = new Vector (1,1);
        
        try
        {
          String LEAP_TYPE_UUIDS = "'54231237-20c1-40e2-bc4f-089909259178','7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6','31a1e021-16a3-4f8d-93a4-b44d8b466b50','6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e'";
          
          HashMap leapAchieveLevelsHM = new HashMap ();
        
          // Joins each score to its definition. Only definitions whose label contains LEVEL, for
          // the listed types, are read.
          PreparedStatement leaplevPS = dlink.prepareStatement("select distinct tdlabel,tsvalue,tstestdate from testscore,testdefinition where tscountry=? and tsstate=? " +
                                                   "and (tsvalue is not null and tsvalue<>'') " +
                                                   "and (tdlabel is not null and tdlabel<>'') " +
                                                   "and tstestdate is not null " +
                                                   "and (tsdistrict='900' or tsdistrict=?) and tduuid=tsdefinitionuuid " + 
                                                   "and tdcountry=? and tdstate=? " +
                                                   "and (tddistrict='900' or tddistrict=?) " +
                                                   "and upper(tdlabel) like '%LEVEL%' " +
                                                   "and tstypeuuid in (" + LEAP_TYPE_UUIDS + ") " +
                                                   "and tssidno=? order by tdlabel");
          leaplevPS.setString(1,countryS);
          leaplevPS.setString(2,stateS);
          leaplevPS.setString(3,districtS);
          leaplevPS.setString(4,countryS);
          leaplevPS.setString(5,stateS);
          leaplevPS.setString(6,districtS);
          leaplevPS.setString(7,sidnoS);
          
          ResultSet leaplevRS = leaplevPS.executeQuery();
        
          try
          {
            if (leaplevRS != null)
            {
              while (leaplevRS.next())
              {
                String tsAchieveLvlS = convToShortTestAchieveLevel(StringUtil.scrub(leaplevRS.getString("tsvalue")));
                String tstestdateS = StringUtil.scrub(leaplevRS.getString("tstestdate"));
                
                String tdlabelS = StringUtil.scrub(leaplevRS.getString("tdlabel"));
                tdlabelS = tdlabelS.toUpperCase();
                // Labels are upper-cased and cut at the first space, so "ELA LEVEL" becomes "ELA".
                // That first word plus the test date is what joins a level to a score, for example
                // "ELA^date".
                if (tdlabelS.indexOf(" ",0) > -1)
                {
                  tdlabelS = tdlabelS.substring(0,tdlabelS.indexOf(" ",0));
                }
                
                leapAchieveLevelsHM.put(tdlabelS + "^" + tstestdateS,tsAchieveLvlS);
              }
            }
          }
          catch (Exception e) { e.printStackTrace(); }
          
          try { if (leaplevRS != null) { leaplevRS.close(); leaplevRS = null; } } catch(Exception err1) { err1.printStackTrace(); }
          try { if (leaplevPS != null) { leaplevPS.close(); leaplevPS = null; } } catch(Exception err1) { err1.printStackTrace(); }
        
          // The same join, this time for labels containing SCORE.
          PreparedStatement leapPS = dlink.prepareStatement("select distinct tdlabel,tsvalue,tstestdate from testscore,testdefinition where tscountry=? and tsstate=? " +
                                                "and (tsdistrict='900' or tsdistrict=?) " +
                                                "and tduuid=tsdefinitionuuid and tdcountry=? and tdstate=? " +
                                                "and (tddistrict='900' or tddistrict=?) " +
                                                "and (tdlabel is not null and tdlabel <> '') " +
                                                "and (tsvalue is not null and tsvalue <> '') " +
                                                "and upper(tdlabel) like '%SCORE%' " +
                                                "and tstypeuuid in (" + LEAP_TYPE_UUIDS + ") " +
                                                "and tssidno=? order by tdlabel,tsvalue desc");
          leapPS.setString(1,countryS);
          leapPS.setString(2,stateS);
          leapPS.setString(3,districtS);
          leapPS.setString(4,countryS);
          leapPS.setString(5,stateS);
          leapPS.setString(6,districtS);
          leapPS.setString(7,sidnoS);
          
          ResultSet leapRS = leapPS.executeQuery();
        
          try
          {
            if (leapRS != null)
            {
              HashMap leapHM = new HashMap ();
              
              while (leapRS.next())
              {
                String testdateS = StringUtil.scrub(leapRS.getString("tstestdate"));
                String storetestdateS = testdateS;
                
                String tdlabelS = StringUtil.scrub(leapRS.getString("tdlabel"));
                tdlabelS = tdlabelS.toUpperCase();
                // "RETEST" is removed before cutting at the first space, so "MATH SCORE" and
                // "RETEST MATH SCORE" both become "MATH" and compete for the highest score.
                tdlabelS = tdlabelS.replace("RETEST", "").trim();
                if (tdlabelS.indexOf(" ",0) > -1)
                {
                  tdlabelS = tdlabelS.substring(0,tdlabelS.indexOf(" ",0));
                }
                
                String scoreS = StringUtil.scrub(leapRS.getString("tsvalue"));
                
                int scoreI = 0;
                
                // A score that does not parse counts as 0.
                try { scoreI = Integer.parseInt(scoreS); } catch (Exception e) { scoreI = 0; }
                
                if (leapHM.containsKey(tdlabelS))
                {
                  try
                  {
                    Vector existleapV = (Vector)leapHM.get(tdlabelS);
                
                    int highscoreI = (int)existleapV.elementAt(0);
                    
                    String existtestdateS = existleapV.elementAt(1).toString();
                    
                    // Ties keep the later row's date, as for EOC.
                    if (highscoreI > scoreI)
                    {
                      scoreI = highscoreI;
                      storetestdateS = existtestdateS;
                    }
                  }
                  catch (Exception e) { scoreI = 0; storetestdateS = ""; }
                }
                
                Vector leapV = new Vector (1,1);
                leapV.addElement(scoreI);
                leapV.addElement(storetestdateS);
                
                leapHM.put(tdlabelS, (Vector)leapV.clone());
                leapV = null;
                
              }
            
              try
              {
                Iterator eIT = leapHM.keySet().iterator();
                
                while (eIT.hasNext())
                {
                  String tdlabelS = eIT.next().toString().trim();
                  Vector leapV = (Vector)leapHM.get(tdlabelS);
                  String scoreS = leapV.elementAt(0).toString();
                  
                  if (!scoreS.equals(""))
                  {
                    String testdateS = leapV.elementAt(1).toString();
                    String leveldescS = "";
                    
                    try
                    {
                      if (leapAchieveLevelsHM.containsKey(tdlabelS+"^"+testdateS))
                      {
                        leveldescS = (String)leapAchieveLevelsHM.get(tdlabelS+"^"+testdateS);
                      }
                    }
                    catch (Exception e) { e.printStackTrace(); }
        
                    Vector leaprowV = new Vector (1,1);
                    // LEAP rows use the same [label, best score, level] layout as the EOC rows.
                    leaprowV.addElement(tdlabelS);
                    leaprowV.addElement(scoreS);
                    leaprowV.addElement(leveldescS);
                    
                    leapscoresV.addElement((Vector)leaprowV.clone());
                    leaprowV = null;
                  }
                }
              }
              catch (Exception e) { e.printStackTrace(); }
              
            }
          }
          catch (Exception e) { e.printStackTrace(); }
        }
        catch (Exception e) { e.printStackTrace(); }
        
        try
        {
          if (leapscoresV.size()>1)
          {
            Collections.sort(leapscoresV,new Comparator()
                                        {
                                          public int compare(Object o1, Object o2)
                                          {
                                            Vector v1 = (Vector)o1;
                                            Vector v2 = (Vector)o2;
              
                                            String val1S = StringUtil.scrub(v1.elementAt(0).toString());
                                            String val2S = StringUtil.scrub(v2.elementAt(0).toString());
              
                                            return val1S.compareTo(val2S);
                                          }
                                        });
          }
        }
        catch (Exception e) { e.printStackTrace(); }

        // The score data fetched once in getAllStudentsIGP. Every student's call reads this same
        // object.
        PamsData resultsPD = (PamsData)param.get("testdataPD");
        
        Vector testscoresV = new Vector (1,1);

        try
        {
          // i counts result rows and is passed as the row to getCellObject(j,i). Each cell holds a
          // small PamsData whose first row has value, typeuuid and definitionuuid.
          int i = 0;   // used to parse cells
          HashMap scoresByTestTypeHM = new HashMap ();
          if (resultsPD!=null)
          {
            // beforeFirst rewinds, so each student's call scans resultsPD from its first row even
            // though the object is shared.
            resultsPD.beforeFirst();
            
            while (resultsPD.next())
            {
                            
              for (int j = 0; j < resultsPD.getHeaderCount(); j++)
              {
                                
                // Column j of row i. Each cell is a small PamsData, positioned on its first row
                // before it is read.
                PamsData columnPD = (PamsData)resultsPD.getCellObject(j,i);
                
                columnPD.first();

                columnPD.getString("attrib");
                String score = columnPD.getObject("value").toString();
                String typeuuid = columnPD.getString("typeuuid");
                String definitionuuid = columnPD.getString("definitionuuid");
                String uuid = columnPD.getString("uuid");
                
                // Blank or "--" values are skipped before any lookup.
                if (score.equals("") || score.equals("--")) { continue; }

                try
                {
                  // A score counts only if its definition and type are both known in the passed
                  // maps. Scores that are blank or "--" are ignored. One high score is kept per
                  // test type label.
                  if (definitionuuid.equals("") || (!testdefinitionHM.containsKey(definitionuuid)) ) { continue; }
                  
                  String defcomplabelS = (String)testdefinitionHM.get(definitionuuid);

                  if (typeuuid.equals("") || (!testtypeHM.containsKey(typeuuid)) ) { continue; }
                  
                  String ttlabelS = (String)testtypeHM.get(typeuuid);
                  
                  int highscoreI = 0;
                  if (scoresByTestTypeHM.containsKey(ttlabelS))
                  {
                    String highscoreS = (String)scoresByTestTypeHM.get(ttlabelS);
                    
                    try
                    {
                      if (highscoreS.equals("")) { highscoreS = "0"; }
                      
                      highscoreI = Integer.parseInt(highscoreS);
                      int currscoreI = Integer.parseInt(score);
                      
                      if (currscoreI > highscoreI)
                      {
                        highscoreI = currscoreI;
                      }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                  }
                  else
                  {
                    // A first score that is not numeric is stored as "0". The check below drops
                    // every type whose best score is not above 0.
                    try { highscoreI =  Integer.parseInt(score); } catch (Exception e) { e.printStackTrace(); }
                  }
                  
                  // Example: scores 21 then 25 for the same label store "25", and 25 then 21 keeps
                  // "25".
                  scoresByTestTypeHM.put(ttlabelS, String.valueOf(highscoreI));
                  
                  
                }
                catch (Exception e) { e.printStackTrace(); }
              } //  end  for
              i++;
            }  //  end  while
          }
          
          try
          {
            if ( (scoresByTestTypeHM!=null)  &&  (!scoresByTestTypeHM.isEmpty()) )
            {
              Iterator scoreIT = scoresByTestTypeHM.keySet().iterator();
              
              while (scoreIT.hasNext())
              {
                String testtypeS = scoreIT.next().toString().trim();
                String scoreS = (String)scoresByTestTypeHM.get(testtypeS);
                
                // Only types with a score above 0 are listed. The SAT row is added separately, and
                // the list is then sorted by label.
                int satscoreI = 0;
                try { satscoreI = Integer.parseInt(scoreS); } catch (Exception e) { e.printStackTrace(); continue; }
                
                if (satscoreI>0)
                {
                  Vector rowV = new Vector (1,1);
                  rowV.addElement(testtypeS);
                  rowV.addElement(scoreS);
                  
                  testscoresV.addElement((Vector)rowV.clone());
                  
                }
              }
            }
          }
          catch (Exception e) { e.printStackTrace(); }
          
          try
          {
            
            // The SAT row comes from the test table maximum, not from testdataPD.
            if (!satscoreS.equals(""))
            {
              Vector satrowV = new Vector (1,1);
              satrowV.addElement("SAT");
              satrowV.addElement(satscoreS);
                    
              testscoresV.addElement((Vector)satrowV.clone());
              satrowV = null;
            }
          
            if (testscoresV.size()>1)
            {
              Collections.sort(testscoresV,new Comparator()
                                          {
                                            public int compare(Object o1, Object o2)
                                            {
                                              Vector v1 = (Vector)o1;
                                              Vector v2 = (Vector)o2;
                
                                              String val1S = StringUtil.scrub(v1.elementAt(0).toString());
                                              String val2S = StringUtil.scrub(v2.elementAt(0).toString());
                
                                              return val1S.compareTo(val2S);
                                            }
                                          });
            }
            
          }
          catch (Exception sortv) { sortv.printStackTrace(); }
          
          
        } catch (Exception e) { e.printStackTrace(); }
        
        
        //===========================================
        //  Get assessment data
        //===========================================
        
        HashMap asmmap = new HashMap ();
        
        gridV = new Vector (1,1);
        
        Vector assesspersrowV = new Vector (1,1);
        
        // A missing key stores null. Each instrument cell then fails on elementAt and is left
        // blank.
        try { assesspersrowV = (Vector)param.get("assessGridInstrumentRowHeaders");     } catch (Exception e) { e.printStackTrace(); }
        
        String lastrowheadS = "";
        // assessRowHeadV needs at least four entries. With fewer, elementAt throws into the outer
        // catch.
        Vector assessRowHeadV = (Vector)param.get("assessRowHeadV");
        // Six rows: the first heading, two unlabelled rows that continue it, then three more
        // headings.
        String [] assessRowHead = {(String)assessRowHeadV.elementAt(0),
                                   "",
                                   "",
                                   (String)assessRowHeadV.elementAt(1),
                                   (String)assessRowHeadV.elementAt(2),
                                   (String)assessRowHeadV.elementAt(3),
                                   
                                  };
        int numassessrowsI = assessRowHead.length;
        int numassesscolsI = assesstbldataPD.getHeaderCount();

        // Reassigned here for the assessment table, and again later for the advanced-course table.
        sidnocolI = assesstbldataPD.get_HEADER().indexOf("sidno");
        
        for (int r=0; r<numassessrowsI; r++)
        {
          
          Vector rowV = new Vector (1,1);
          
          for (int c=0; c<numassesscolsI; c++)
          {
            
            // Column 0 holds the row heading, whatever the header names are.
            if (c==0)
            {
              String rowheadS = assessRowHead[r].trim();
            
              rowV.addElement(rowheadS);
              
              if (!rowheadS.equals(""))
              {
                lastrowheadS = rowheadS;
              }
            }
            else if (c==assesstbldataPD.get_HEADER().indexOf("instrument"))
            {
              
              try
              {
                // The instrument column takes the row's entry from assessGridInstrumentRowHeaders
                // by row index. A missing entry leaves the cell blank.
                rowV.addElement(assesspersrowV.elementAt(r).toString());
              }
              catch (Exception e) { rowV.addElement(""); }
              
            }
            else if (c==sidnocolI)
            {
              rowV.addElement(sidnoS);
            }
            else
            {
              rowV.addElement("");
            }

          }
          
          gridV.addElement((Vector)rowV.clone());
          rowV = null;
          
        }
        
        try
        {
          if (testscoresV.size()>0)
          {
            // Rows 0 to 3 already exist in the grid above and are filled in place.
            int emptyrowcntI = 3;
            
            int insrowI = 0;
            
            int maxcolcntI = 8;
            int colcntI = 0;
            
            // A blank row carrying only the student id, cloned whenever a new row is appended.
            Vector defrowV = new Vector (1,1);
            for (int c=0; c<numassesscolsI; c++)
            {
              if (c!=sidnocolI)
              {
                defrowV.addElement("");
              }
              else
              {
                defrowV.addElement(sidnoS);
              }
            }
            
            // Example: the sixth pair finds colcntI at 10, moves to row 1, and is written at
            // columns 1 and 2.
            for (int t=0; t<testscoresV.size(); t++)
            {
              Vector rowV = (Vector)testscoresV.elementAt(t);
              
              String labelS = rowV.elementAt(0).toString();
              String scoreS = rowV.elementAt(1).toString();
              
              if (labelS.equals("")) { continue; }
              
              // Label and score pairs fill a row from left to right at columns 1-2, 3-4, 5-6, 7-8
              // and 9-10, five pairs per row, so the assessment header needs at least 11 columns.
              // After the fifth pair colcntI is 10, which exceeds maxcolcntI, and the next pair
              // starts a new row. Rows up to emptyrowcntI (3) are existing rows filled in place.
              if (colcntI>maxcolcntI)
              {
                insrowI++;
                
                colcntI = 1;
                
                Vector arowV = (Vector)defrowV.clone();
                
                if (insrowI>emptyrowcntI)
                {
                  arowV.setElementAt(labelS,1);
                  arowV.setElementAt(scoreS,2);
                  
                  gridV.addElement((Vector)arowV.clone());
                }
                else
                {
                  arowV = (Vector)gridV.elementAt(insrowI);
                  arowV.setElementAt(labelS,1);
                  arowV.setElementAt(scoreS,2);
                  
                  gridV.setElementAt((Vector)arowV.clone(),insrowI);
                }
                
                
                arowV = null;
                
                colcntI ++;
              }
              else
              {
                  colcntI ++;
                  Vector gridrowV = (Vector)gridV.elementAt(insrowI);
                  gridrowV.setElementAt(labelS,colcntI);
                  gridrowV.setElementAt(scoreS,colcntI+1);
                  if (insrowI>emptyrowcntI)
                  {
                    gridV.addElement((Vector)gridrowV.clone());
                  }
                  else
                  {
                    gridV.setElementAt((Vector)gridrowV.clone(),insrowI);
                  }
                  gridrowV = null;
                  
                  colcntI ++;
                
              } // end  if (colcntI>maxcolcntI)
            }
            
            defrowV = null;
          }
        }
        catch (Exception e) { e.printStackTrace(); }
       
        
        
        try
        {
          
          // The general score list has been placed already. The variable is reused for the LEAP
          // list and then, in the second pass, for the EOC list.
          testscoresV = leapscoresV;
          
          // The placement below searches column 0 of the grid for this text.
          String typerowheadS = "LEAP";
          int emptyrowcntI = 1;
          
          Vector defrowV = new Vector (1,1);
          for (int c=0; c<numassesscolsI; c++)
          {
            if (c!=sidnocolI)
            {
              defrowV.addElement("");
            }
            else
            {
              defrowV.addElement(sidnoS);
            }
          }
          
          for (int typeI=0; typeI<2; typeI++)
          {
            
            if (typeI==1)
            {
              // Reset because the search below adds the found row index to it.
              emptyrowcntI = 1;
            
              testscoresV = eocscoresV;
            
              typerowheadS = "EOC";
            }
          
            // An empty list leaves that block's rows untouched.
            if (testscoresV.size()>0)
            {
            
              int insrowI = 0;
              try
              {
                // The LEAP and EOC blocks start at the row whose column 0 equals "LEAP" or "EOC",
                // so those headings must appear in assessRowHeadV. If no row matches, insrowI
                // stays 0 and writing starts at row 0. emptyrowcntI becomes that row plus 1, so
                // the heading row and the row after it are filled in place.
                for (int r=0; r<gridV.size(); r++)
                {
                  Vector rowV = (Vector)gridV.elementAt(r);
                
                  String rowheadS = rowV.elementAt(0).toString().trim();
                
                  if ( (rowheadS.equals(typerowheadS)) )
                  {
                    insrowI = r;
                    emptyrowcntI += r;
                  
                    break;
                  }
                }
              } catch (Exception e) { e.printStackTrace(); }
            
              int maxcolcntI = 8;
              int colcntI = 0;
              
              for (int t=0; t<testscoresV.size(); t++)
              {
                Vector rowV = (Vector)testscoresV.elementAt(t);
                
                String labelS = rowV.elementAt(0).toString();
                String scoreS = rowV.elementAt(1).toString();
                String outvalueS = scoreS;
                
                try
                {
                  // For LEAP and EOC the cell shows the achievement level from index 2 rather than
                  // the numeric score. Labels drop "Score" or "SCORE", and a label left empty is
                  // skipped.
                  if (typerowheadS.equals("EOC") || typerowheadS.equals("LEAP"))
                  {
                    // Element 2 is the achievement level, such as "MAS". A blank level leaves the
                    // cell blank.
                    outvalueS = rowV.elementAt(2).toString();
                  }
                }
                catch (Exception e) { e.printStackTrace(); }

                try
                {
                  // Example: "ALGEBRA I SCORE" becomes "ALGEBRA I".
                  labelS = labelS.replace("Score", "");
                  labelS = labelS.replace("SCORE", "");
                }
                catch (Exception e) { e.printStackTrace(); }
                labelS = labelS.trim();
                
                if (labelS.equals("")) { continue; }
                
                if (colcntI>maxcolcntI)
                {
                  insrowI++;
                  colcntI = 1;
                
                  Vector arowV = (Vector)defrowV.clone();
                
                  if (insrowI>emptyrowcntI)
                  {
                    arowV.setElementAt(labelS,1);
                    arowV.setElementAt(outvalueS,2);
                  
                    gridV.addElement((Vector)arowV.clone());
                  }
                  else
                  {
                    arowV = (Vector)gridV.elementAt(insrowI);
                    arowV.setElementAt(labelS,1);
                    arowV.setElementAt(outvalueS,2);
                  
                    gridV.setElementAt((Vector)arowV.clone(),insrowI);
                  }
                 
                  arowV = null;
                
                  colcntI ++;
                }
                else
                {
                    colcntI ++;
                    Vector gridrowV = (Vector)gridV.elementAt(insrowI);
                    gridrowV.setElementAt(labelS,colcntI);
                    gridrowV.setElementAt(outvalueS,colcntI+1);
                    
                    
                    if (insrowI>emptyrowcntI)
                    {
                      gridV.addElement((Vector)gridrowV.clone());
                    }
                    else
                    {
                      gridV.setElementAt((Vector)gridrowV.clone(),insrowI);
                    }
                    gridrowV = null;
                  
                    colcntI ++;
                  
                }
              }  
            }
          
          }  // end  for (leap and eoc)
          
          defrowV = null;
        
        } catch (Exception e) { e.printStackTrace(); }
        
        // This is outside its own try, so a failure here reaches the outer catch and leaves the
        // later advanced-course table unfilled.
        assesstbldataPD.set_ROWS((Vector)gridV.clone());
        
        //===========================================
        //  Get advanced course data
        //===========================================
        
        gridV = new Vector (1,1);
          
          String gtHonorcodesS = "'3','5'";
          String apibHonorcodesS = "'J','V','4','6','K'";
          String deHonorcodesS = "'J','D','K'";
          
          Vector gtrowsV = new Vector (1,1);
          Vector apibrowsV = new Vector (1,1);
          Vector cleprowsV = new Vector (1,1);
          Vector artcrowsV = new Vector (1,1);
          Vector derowsV = new Vector (1,1);
          
          // Transcript rows are gathered into one list per honor code group: "3" and "5", then
          // "6", "4" and "V", then "J", "D" and "K".
          getTransData(stutransPD,gtrowsV,"3");
          getTransData(stutransPD,gtrowsV,"5");
          
          getTransData(stutransPD,apibrowsV,"6");
          getTransData(stutransPD,apibrowsV,"4");
          getTransData(stutransPD,apibrowsV,"V");
          
          // getTransData matches by substring, so a row whose honors text holds both "J" and "K"
          // is added to this list twice.
          getTransData(stutransPD,derowsV,"J");
          getTransData(stutransPD,derowsV,"D");
          getTransData(stutransPD,derowsV,"K");
              
              try
              {
                // Current-year course-selection courses recorded with college hours are added to
                // the dual-enrollment list, with the credit stored for them in the grid pass.
                for (int s =0; s<schedPD.getRowCount(); s++)
                {
                  String recyearS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("year")).toString();
                  
                  if (recyearS.equals(yearS))
                  {
                   
                    String originS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("origin")).toString();
                    
                    if (originS.equals("crssel"))
                    {
                      try
                      {
                        String courseS = schedPD.getRow(s).elementAt(schedPD.get_HEADER().indexOf("course")).toString();
                        
                        if (dualenrollmentHM.containsKey(courseS + "^" + recyearS))
                        {
                          
                          float collcredF = 0f;
                          
                          try
                          {
                            // For a current-year course this is the earned credit when the course
                            // was earned, the scheduled credit when it had no section, and 0 when
                            // it had a section but no earned credit.
                            collcredF = (float)dualenrollmentHM.get(courseS + "^" + recyearS);
                          }
                          catch (Exception e) { e.printStackTrace(); }
                          
                          Vector rowV = new Vector (1,1);
                          
                          rowV.addElement(courseS);
                          rowV.addElement(String.valueOf(collcredF));
                          
                          // If the transcript already put this course in the dual-enrollment list,
                          // the credit is added to that row, so "1.0" plus 1.0 gives "2.0".
                          // Otherwise the row is appended.
                          derowsV = addUpdateRow(derowsV,courseS,collcredF,rowV,true);
                        }
                      }
                      catch (Exception e) { e.printStackTrace(); }
                    }
                  }
                  
                }
              }
              catch (Exception e) { e.printStackTrace(); }

          dualenrollmentHM = null;
        
        try
        {
          
          if ( (gtrowsV.size()>0) || (apibrowsV.size()>0) || (cleprowsV.size()>0) || (artcrowsV.size()>0) || (derowsV.size()>0)   )
          {
            Vector gtdegridV = new Vector (1,1);
            
              // The table is as long as the longest list. Each row takes the next entry from every
              // list into column pairs 0-1, 2-3, 4-5, 6-7 and 8-9, so the header needs at least 10
              // columns. Example: three entries in one list and one in another give three rows,
              // with the second list only in the first.
              int maxrowcntI = gtrowsV.size();
              if (apibrowsV.size()>maxrowcntI) { maxrowcntI = apibrowsV.size(); }
              if (cleprowsV.size()>maxrowcntI) { maxrowcntI = cleprowsV.size(); }
              if (artcrowsV.size()>maxrowcntI) { maxrowcntI = artcrowsV.size(); }
              if (derowsV.size()>maxrowcntI) { maxrowcntI = derowsV.size(); }
            
              // The header size, not a fixed count, sets the length of each default row.
              int headcntI = gttbldataPD.getHeaderCount();
              
              sidnocolI = gttbldataPD.get_HEADER().indexOf("sidno");
              
              Vector defrowV = new Vector (1,1);
              for (int r=0; r<headcntI; r++)
              {
                if (r!=sidnocolI)
                {
                  defrowV.addElement("");
                }
                else
                {
                  defrowV.addElement(sidnoS);
                }
              }
              
              
              // Example: lists of sizes 3 and 1 give three rows, and row 0 holds both lists' first
              // entries.
              for (int r=0; r<maxrowcntI; r++)
              {
                  gtdegridV.addElement((Vector)defrowV.clone());
              
                if (gtrowsV.size()>0)
                {
                   Vector honrowV = (Vector)gtrowsV.elementAt(0);
                   ((Vector)gtdegridV.elementAt(r)).setElementAt(honrowV.elementAt(0).toString().trim(),0);
                   ((Vector)gtdegridV.elementAt(r)).setElementAt(honrowV.elementAt(1).toString().trim(),1);
                
                   // Entries are removed as they are placed, so each list is empty once the table
                   // is built.
                   gtrowsV.removeElementAt(0);
                }
                
                if (apibrowsV.size()>0)
                {
                   Vector honrowV = (Vector)apibrowsV.elementAt(0);
                   ((Vector)gtdegridV.elementAt(r)).setElementAt(honrowV.elementAt(0).toString().trim(),2);
                   ((Vector)gtdegridV.elementAt(r)).setElementAt(honrowV.elementAt(1).toString().trim(),3);
                
                   apibrowsV.removeElementAt(0);
                }
                
                if (cleprowsV.size()>0)
                {
                   Vector honrowV = (Vector)cleprowsV.elementAt(0);
                   ((Vector)gtdegridV.elementAt(r)).setElementAt(honrowV.elementAt(0).toString().trim(),4);
                   ((Vector)gtdegridV.elementAt(r)).setElementAt(honrowV.elementAt(1).toString().trim(),5);
                
                   cleprowsV.removeElementAt(0);
                }
                
                if (artcrowsV.size()>0)
                {
                   Vector honrowV = (Vector)artcrowsV.elementAt(0);
                   ((Vector)gtdegridV.elementAt(r)).setElementAt(honrowV.elementAt(0).toString().trim(),6);
                   ((Vector)gtdegridV.elementAt(r)).setElementAt(honrowV.elementAt(1).toString().trim(),7);
                
                   artcrowsV.removeElementAt(0);
                }
                
                if (derowsV.size()>0)
                {
                   Vector honrowV = (Vector)derowsV.elementAt(0);
                   ((Vector)gtdegridV.elementAt(r)).setElementAt(honrowV.elementAt(0).toString().trim(),8);
                   ((Vector)gtdegridV.elementAt(r)).setElementAt(honrowV.elementAt(1).toString().trim(),9);
                
                   derowsV.removeElementAt(0);
                }
              }
              
            // Rows are set only when some list had entries. Otherwise the table keeps no rows.
            gttbldataPD.set_ROWS((Vector)gtdegridV.clone());
          }  //  end  if (any advanced course rows)
          
        } // end  try
        catch (Exception e) { e.printStackTrace(); }
        
    }
    catch (Exception e) { e.printStackTrace(); errorS = "e002360:  "+ e.toString();}
    
    try
    {
      // Final row in header order. Tables filled before a failure are still returned alongside the
      // error text.
      Vector retV = new Vector (1,1);
      retV.addElement(errorS);
      retV.addElement(crsSeltbldataPD);
      retV.addElement(extCurrtbldataPD);
      retV.addElement(ibctbldataPD);
      retV.addElement(assesstbldataPD);
      retV.addElement(gttbldataPD);
      retV.addElement(laa1crsSeltbldataPD);
      retV.addElement(voRecord);
      retV.addElement(isLAA1stuBool);
      
      retV.addElement(diplomaTypesS);
      retV.addElement(diplomaCurriculumsS);
      retV.addElement(potentialTopsS);
      
      retV.addElement(vocCodesDescHM);
      
      retV.addElement(basicInfoHM);
      retV.addElement(hasDABool);
      retV.addElement(ibcDispLegendS);
      
      
      returnData.set_ROWS((Vector)retV.clone());
      
      retV = null;
    }
    catch (Exception e) { e.printStackTrace(); }
    
    return returnData;
  }

	//gets student IBC codes associated with Vocational Years
	//uses the 2015 IBC codes and falls back to the 2017 codes if no description is found; years below 1500 use the old codes
	private static HashMap 	getStuIbcInfo(String vocyearS, String ibcS, String sidnoS, HashMap oldibccodesHM, HashMap ibccodes2015HM, HashMap ibccodes2017HM, HashMap inallstuibcHM) {
		// The passed in map is updated in place and also returned.
		HashMap allstuibcHM = inallstuibcHM; //hashmap containing vector of vectors with each student's IBC info, indexed on sidno

		boolean useOldCodes = false; //flag to determine whether to use old IBC codes or new IBC codes
		
		try {

			// An empty or non-numeric year leaves useOldCodes false, so the new codes are used.
			if (!vocyearS.equals("")) {
				
				// Example: "1415" is below 1500 and uses the old codes, while "1516" uses the 2015
				// and 2017 maps.
				int voyearI=Integer.parseInt(vocyearS);
				
				if (voyearI < 1500) {
					
					useOldCodes = true;
				}
			}
			
		} catch (Exception e) {}
		
		try {
			
			PCLPamsTokenizer pt= new PCLPamsTokenizer(ibcS,",");  //drill through IBC Associations
			
			// Guards against a code repeated within this one ibcS list.
			Vector addedV=new Vector(1,1); //to keep track of what's been added to avoid duplicates
			
			while (pt.hasMoreTokens()) {
				
				String ibccdS=pt.nextToken(); //individual IBC code
				
				// Blank tokens, such as the one in "A1,,B2", are skipped.
				if (ibccdS.equals("")) continue; //skip invalid codes
				
				if (addedV.contains(sidnoS + "^" + vocyearS + "^" + ibccdS)) continue; //no duplicates
				
				addedV.add(sidnoS + "^" + vocyearS + "^" + ibccdS);
				
				String descS="";
				
				if (useOldCodes) {
					
					//use old codes
					try {
						if (oldibccodesHM.containsKey(ibccdS)) {
							
							descS=StringUtil.scrub((String) oldibccodesHM.get(ibccdS)); //old ibc code description
						}
						
					} catch (Exception e) {}
					
				} else {
					
					//use new codes
					try {
						
						//look for matching IBC description associated with 2015 IBC codes
						if (ibccodes2015HM.containsKey(ibccdS)) {
							
							descS=StringUtil.scrub((String) ibccodes2015HM.get(ibccdS)); //2015 ibc code description
						}
						
						//try to use the 2017 IBC data for the description if no description found from the 2015 IBC data
						if (descS.equals("") && ibccodes2017HM.containsKey(ibccdS)) {
							
							descS=StringUtil.scrub((String) ibccodes2017HM.get(ibccdS)); //2017 ibc code description
						}
						
					} catch (Exception e) {}
				}
				
				// A row is stored even when no description was found, with descS left empty.
				Vector ibcinfoV=new Vector(1,1); //student IBC info collector for one IBC code
				
				// The column order year, code, description, id is relied on by the duplicate check
				// below and by loadigpData, which reads the code at index 1.
				ibcinfoV.addElement(vocyearS); //add vocational year
				ibcinfoV.addElement(ibccdS); //add IBC code
				ibcinfoV.addElement(descS); //add IBC description
				ibcinfoV.addElement(sidnoS); //add student ID
				
				//find existing vector of vectors for this sidno
				Vector stusibcsV=new Vector(1,1); //vector of vectors with student's ibc associations
				
				// Rows already stored for this student by earlier calls are checked too, so a year
				// and code pair is never stored twice per student.
				if (allstuibcHM.containsKey(sidnoS)) stusibcsV=(Vector) allstuibcHM.get(sidnoS);

				boolean addBool=true; //flag to indicate whether to add new entry
				
				try {
					
					//check if student IBC code and Vocational Year already exists
					for (int s=0; s<stusibcsV.size(); s++) {

						Vector rowV=(Vector) stusibcsV.elementAt(s); //existing student ibc row
							
						// Relies on column 0 holding the vocational year and column 1 the IBC
						// code, the order set below.
						if (rowV.elementAt(0).toString().trim().equals(vocyearS) && rowV.elementAt(1).toString().trim().equals(ibccdS)) {

							addBool=false;
							break;
						} 
					}
				
				} catch (Exception ee) {

					ee.printStackTrace();
				}
				
				if (addBool) {
					
					stusibcsV.addElement((Vector) ibcinfoV.clone());  //add new entry for this IBC code
					ibcinfoV=null;
					
					// The stored list is replaced by a copy that includes the new row.
					allstuibcHM.put(sidnoS,(Vector) stusibcsV.clone()); //update student's stored IBC info
				}
				
				stusibcsV=null;
			}
			
			addedV=null;
			pt=null;
			
		} catch (Exception e) {e.printStackTrace();}

		return allstuibcHM;
	}

	//build transcript year
	private static String buildTransYear(Vector transrowV,PamsData stutransPD) {
		
		String tscriptyrS=""; //transcript year
		
		try {
			

			// Columns are found by name. A missing column throws, and the catch leaves the year
			// "".
			String yrS1S=transrowV.elementAt(stutransPD.getColumnIndex("S1year")).toString(); 
			String yrS2S=transrowV.elementAt(stutransPD.getColumnIndex("S2year")).toString(); 
			String yrFS=transrowV.elementAt(stutransPD.getColumnIndex("FinalYear")).toString(); 
			
			// The final year takes precedence over the second semester year, and that over the
			// first. Example: S1 "24", S2 "" and Final "" give "24".
			if (!yrFS.equals("")) tscriptyrS=yrFS;
			else if (!yrS2S.equals("")) tscriptyrS=yrS2S;
			else if (!yrS1S.equals("")) tscriptyrS=yrS1S;
			
		} catch (Exception e) {e.printStackTrace();}
		
		//if transcript year found, compute two year value reflecting YR/YR and pad with leading zeros if needed
		if (!tscriptyrS.equals("")) {
			
			try {
				//build year based on last two digits of semester year
				if (tscriptyrS.length()<2) tscriptyrS="0"+tscriptyrS;
				
				// Treats the year as two digits, e.g. "17" gives "1617" and "5" gives "0405";
				// non-numeric input is returned as it stands.
				String newtransyrS=String.valueOf(Integer.parseInt(tscriptyrS)-1);
				
				// "00" minus 1 gives "-1", so it wraps to "99", giving "9900".
				if (tscriptyrS.equals("00")) newtransyrS="99";
				
				if (newtransyrS.length()<2) newtransyrS="0"+newtransyrS;
				
				// A year longer than two digits is not cut, so "2017" gives "20162017".
				tscriptyrS=newtransyrS+tscriptyrS;
				
			} catch (Exception e) {e.printStackTrace();}
		}
		
		return tscriptyrS;
	}

	//build previous year from passed in year string
	private static String buildprevyr(String yrS) {
		
		// Expects a four digit YY/YY value; e.g. "1617" gives "1516" and "0001" gives "9900".
		// Input that fails to parse is returned unchanged.
		String prevyrS=yrS;
		
		try {
		
			//left half of year
			String pyr1S=String.valueOf(Integer.parseInt(yrS.substring(0,2))-1);
				
			if (pyr1S.equals("-1")) pyr1S="99";
		
			//right half of year
			String pyr2S=String.valueOf(Integer.parseInt(yrS.substring(2))-1);
				
			if (pyr2S.equals("-1")) pyr2S="99";
			
			while (pyr1S.length()<2) pyr1S="0"+pyr1S;
			while (pyr2S.length()<2) pyr2S="0"+pyr2S;
			
			prevyrS=pyr1S+pyr2S;
				
		} catch (Exception e) {e.printStackTrace();}
		
		return prevyrS;
	}

	//build next year from passed in year string
	private static String buildnextyr(String yrS) {
		
		// e.g. "1617" gives "1718" and "9900" gives "0001"; input that fails to parse is returned
		// unchanged.
		String nextyrS=yrS;
		
		try {
		
			//left half of year
			String nyr1S=String.valueOf(Integer.parseInt(yrS.substring(0,2))+1);
				
			if (nyr1S.equals("100")) nyr1S="00";
		
			//right half of year
			String nyr2S=String.valueOf(Integer.parseInt(yrS.substring(2))+1);
				
			if (nyr2S.equals("100")) nyr2S="00";
			
			while (nyr1S.length()<2) nyr1S="0"+nyr1S;
			while (nyr2S.length()<2) nyr2S="0"+nyr2S;
			
			nextyrS=nyr1S+nyr2S;
				
		} catch (Exception e) {e.printStackTrace();}
		
		return nextyrS;
	}	

	//build comma separated description list from a CSV of "code description" entries
	private static String 	buildDescription(String desclineS) {
		String outdipltypeS=""; //final formatted description line
			
		try {
			//split into code/description entries
			String[] codedescS=desclineS.split(",");
			
			for (int c=0; c<codedescS.length; c++) {
				String descS="";
				String lineS=codedescS[c].trim();
				// Entries without a space carry no description and are dropped, e.g. "A1 Honors,
				// B2, C3 Core Studies" gives "Honors, Core Studies".
				if (lineS.contains(" ")) descS=lineS.substring(lineS.indexOf(" ",0)+1).trim(); 
				if (!descS.equals("")) {
					if (!outdipltypeS.equals("")) outdipltypeS+=", ";
					outdipltypeS+=descS;
				}
			}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return outdipltypeS;
	}

	//add/update row used to setup credits earned grid rows
	//ingtrowsV = existing grid rows (column 0 = course, column 1 = credits)
	//courseS - course to match against column 0 of the grid rows
	//credearnedF - credits to add to a matching row's credits
	//rowV - row to add if no matching course row exists
	//updatecredBool = flag to indicate whether credits of a matching row are summed; if false the new row's credits are blanked
	private static Vector addUpdateRow(Vector ingtrowsV,String courseS,float credearnedF,Vector rowV,boolean updatecredBool) {
		// Vector.clone is shallow, so summing credits below also changes the matching row object
		// still held in ingtrowsV.
		Vector gtrowsV=(Vector) ingtrowsV.clone();
		
		try {
			//blank the credits value of the new row if credits are not being updated
			try {
				// This changes the caller's rowV before it is cloned into the grid.
				if (!updatecredBool) rowV.setElementAt("",1);
			} catch (Exception cse) {cse.printStackTrace();}
			
			// An empty list gets the row appended directly.
			if (gtrowsV.size() > 0) {
				
				boolean foundB=false; //flag to indicate row found in grid
				
				// There is no break, so every row with this course gets the sum, e.g. credits
				// "1.5" plus 0.5 gives "2.0".
				for (int g=0; g<gtrowsV.size(); g++) {
					
					Vector growV=(Vector) gtrowsV.elementAt(g);
					
					String gcourseS=growV.elementAt(0).toString().trim();
					
					String credS=growV.elementAt(1).toString().trim();
					
					if (gcourseS.equals(courseS)) {
						foundB=true;
						
						// A blank stored credit counts as 0, so "" plus 1.0 gives "1.0".
						if (updatecredBool) growV.setElementAt(String.valueOf(parseCredit(credS)+credearnedF),1); 
						
						gtrowsV.setElementAt((Vector) growV.clone(),g);
					}
				}
				//add row only if no row for this course exists
				if (!foundB) gtrowsV.addElement((Vector) rowV.clone());
			
			} else gtrowsV.addElement((Vector) rowV.clone());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (Vector) gtrowsV.clone();
	}

	//get test definitions (uuid -> label) for the valid test labels and their composite labels
	private static HashMap getTestDefinitions(PCLDataLink dlink,String countryS,String stateS,String districtS,HashMap validCollLabelsHM) {
		// Maps definition uuid -> definition label. Only definitions whose type label and own
		// label are both in the built lists are returned.
		HashMap defHM=new HashMap();
		
		try {
			
			String validtestlabelS="";
			String compositelabelsS="";
			
			//build CSV lists of test labels and composite labels, skipping blank and repeated composite labels
			try {
				
				Iterator testIT=validCollLabelsHM.keySet().iterator();
				
				Vector usedV=new Vector(1,1);
				
				while (testIT.hasNext()) {
					
					String labelS=testIT.next().toString().trim();
					
					String complabelS=(String) validCollLabelsHM.get(labelS);
					
					// A label whose composite label is blank or already used is left out; HashMap
					// order decides which label is kept. An exception here ends the loop and the
					// lists built so far are used.
					if (!complabelS.equals("") && !usedV.contains(complabelS)) {
						
						// Example: ACT, ACT ASPIRE and ACT WORKKEYS all have "ACT C", so only one
						// of those three type labels enters the lists.
						usedV.addElement(complabelS);
						
						if (!validtestlabelS.equals("")) validtestlabelS+=",";
						validtestlabelS+=labelS;
						
						if (!compositelabelsS.equals("")) compositelabelsS+=",";
						compositelabelsS+=complabelS;
					}
				}
				
				usedV=null;
				
			} catch (Exception le) {le.printStackTrace();}
			
			// Both lists go through StringUtil.formatCSV before being placed in the IN clauses.
			validtestlabelS=StringUtil.formatCSV(validtestlabelS,false);
			compositelabelsS=StringUtil.formatCSV(compositelabelsS,false);
			
			// Values are placed in the SQL text with quotes doubled. The two IN lists are checked
			// separately, so a definition matches when its type is in one list and its label in
			// the other, whichever pair each came from.
			ResultSet typeRS=dlink.executeQuery("select distinct tduuid,tdlabel from testdefinition,testtype where tdcountry='" +
					String.valueOf(countryS).replace("'","''") + "' and tdstate='" + String.valueOf(stateS).replace("'","''") + "' " +
					"and (tddistrict='900' or tddistrict='" + String.valueOf(districtS).replace("'","''") + "') " +
					"and (ttuuid=tdtypeuuid) " +
					"and tduuid is not null " +
					"and ttlabel in (" + validtestlabelS + ") " +
					"and tdlabel in (" + compositelabelsS + ") ");
			
			if (typeRS!=null) {
				
				while (typeRS.next()) {
					
					String uuidS=StringUtil.scrub(typeRS.getString("tduuid"));
					String labelS=StringUtil.scrub(typeRS.getString("tdlabel"));
					
					defHM.put(uuidS,labelS);
				}
			}
			
			try {
				if (typeRS!=null) {typeRS.close(); typeRS=null;}
			} catch (Exception ce) {}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return defHM;
	}

	//get test type records (uuid -> label) for the valid test labels
	private static HashMap getTestTypeRecords(PCLDataLink dlink,String countryS,String stateS,String districtS,HashMap validCollLabelsHM) {
		HashMap typeHM=new HashMap();
		
		try {
			
			String validtestlabelS="";
			String compositelabelsS="";
			
			//build CSV lists of test labels and composite labels, skipping repeated composite labels
			try {
				
				Iterator testIT=validCollLabelsHM.keySet().iterator();
				
				Vector usedV=new Vector(1,1);
				
				while (testIT.hasNext()) {
					
					String labelS=testIT.next().toString().trim();
					
					String complabelS=(String) validCollLabelsHM.get(labelS);
					
					// Unlike getTestDefinitions, a blank composite label is kept once.
					if (usedV.contains(complabelS)) continue;
					
					// Example: ASPIRE, PSAT, WORKKEYS and SAT all have a blank composite, so only
					// one of those four is queried. The other three never appear in testtypeHM,
					// and loadigpData drops their scores.
					usedV.addElement(complabelS);
					
					if (!validtestlabelS.equals("")) validtestlabelS+=",";
					validtestlabelS+=labelS;
					
					if (!compositelabelsS.equals("")) compositelabelsS+=",";
					compositelabelsS+=complabelS;
				}
				
				usedV=null;
				
			} catch (Exception le) {le.printStackTrace();}
			
			validtestlabelS=StringUtil.formatCSV(validtestlabelS,false);
			compositelabelsS=StringUtil.formatCSV(compositelabelsS,false);
			
			// ttlabel is trimmed before the comparison. The map keeps the scrubbed label, which
			// becomes the score label in loadigpData.
			ResultSet typeRS=dlink.executeQuery("select distinct ttuuid,ttlabel from testtype where ttcountry='" +
					String.valueOf(countryS).replace("'","''") + "' and ttstate='" + String.valueOf(stateS).replace("'","''") + "' " +
					"and (ttdistrict='900' or ttdistrict='" + String.valueOf(districtS).replace("'","''") + "') and ttuuid is not null " +
					"and ttlabel is not null and trim(ttlabel) in (" + validtestlabelS + ") ");
			
			if (typeRS!=null) {
				
				while (typeRS.next()) {
					
					String uuidS=StringUtil.scrub(typeRS.getString("ttuuid"));
					String labelS=StringUtil.scrub(typeRS.getString("ttlabel"));
					
					typeHM.put(uuidS,labelS);
				}
			}
			
			try {
				if (typeRS!=null) {typeRS.close(); typeRS=null;}
			} catch (Exception ce) {}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return typeHM;
	}

	//gets the descriptions for a list of codes and stores them under the passed in key
	private static HashMap getStudenNonVocDescriptions(HashMap incddescHM,String codesS,String hashmapkeyS,HashMap cddescHM) {
		// The passed in map is updated in place and also returned.
		HashMap codesdescHM=incddescHM;
		
		try {
				
			String dispvalueS="";
				
			//get Codes list description
			try {
				
				// A blank index and a null manReader mean nothing is reloaded. The passed cddescHM
				// is used as it is, and a null map makes the lookup fail and store "".
				dispvalueS=getCodesDescriptions(codesS,"",null,cddescHM);
				
				codesdescHM.put(hashmapkeyS,dispvalueS); //hashmap of codes lists and associated descriptions
				
			} catch (Exception pte) {
				pte.printStackTrace();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return codesdescHM;
	}

	//sets Total (last) row of the credits grid of values
	//gridV = grid content
	//numcrsselcolsI = number of columns to total
	//subcolI, sidnocolI = columns that are not totaled
	private static Vector updateTotalRow(Vector gridV,int numcrsselcolsI,int reqcolI,boolean isLAA1stuBool,int subcolI,int sidnocolI) {
		Vector updatedV=(Vector) gridV.clone();
		
		try {
			
			//loop through each column and put the sum of its credits into the last (total) row
			for (int c=0; c<numcrsselcolsI; c++) {
				
				//reset totaled column value
				float ttlcredF=0f;
				
				//skip subject and Student ID columns
				if (c==subcolI || c==sidnocolI) continue;
				
				//get SUM of the column's credits
				for (int r=0; r<updatedV.size(); r++) {
					
					Vector rowV=(Vector) updatedV.elementAt(r);
					
					// The sum runs over every row including the last, so any value already in the
					// total row counts toward the new total.
					ttlcredF+=parseCredit(rowV.elementAt(c).toString());
				}
				
				// On an empty grid this index is -1, the exception is caught and the grid is
				// returned unchanged. A row lacking column c also ends totaling for all later
				// columns.
				Vector ttlrowV=(Vector) updatedV.elementAt(updatedV.size()-1); //total row
				
				//overwrite total row value with the new total if it is positive
				if (ttlcredF > 0) ttlrowV.setElementAt(String.valueOf(ttlcredF),c);
							
				// Example: a column holding "1.0" and "0.5" above a blank total cell gives "1.5".
				// A zero sum leaves the total row's cell as it was.
				updatedV.setElementAt((Vector) ttlrowV.clone(),updatedV.size()-1); //updated total row
			}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return updatedV;
	}

	//returns the credits value of the passed in String; nonnumeric and missing values give 0
	private static float parseCredit(String credvalS) {
		float cellcredF=0f; //parsed cell value
		
		try {
			// A null value throws and also gives 0; e.g. "2.5" gives 2.5 and "abc" gives 0.
			if (credvalS.equals("")) credvalS="0"; //missing Credit values imply no Credits Earned i.e. 0
			
			cellcredF=Float.parseFloat(StringUtil.scrub(credvalS));
			
		} catch (Exception pe) {	
			//no numeric value found
			cellcredF=0;
		}
		
		return cellcredF;
	}

	//get vector of Course State codes that are Art Courses
	private static Vector getArtStatecodes(PCLDataLink dlink) {
		
		Vector artstcodesV=new Vector();
		
		// The query reads coursestate with no district or year filter, so every student gets the
		// same list.
		try {
			
			//get art course state codes
			ResultSet artRS= dlink.executeQuery("select distinct cocode from coursestate where " +
					"cocat='ARTE'");
			
			//collect the unique course state codes
			try {
				if (artRS!=null) {
					// If repositioning or reading fails, the exception is swallowed and the codes
					// collected so far are returned.
					artRS.beforeFirst();
					
					while (artRS.next()) {
					
						artstcodesV.addElement(StringUtil.scrub(artRS.getString("cocode")));
					}
				}

				artRS.close(); artRS=null;
				
			} catch (Exception wie) {}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return artstcodesV;
	}

	/**
	 * Fills the caller's map in place and returns that same map. A null record returns it
	 * unchanged. Each field has its own try so one bad lookup leaves the other keys intact.
	 */
	private static HashMap getStudentVocDescriptions(HashMap incddescHM,
			vocationalRecord voRecord, manReader manRead, String procyearS,
			HashMap oldibccodesHM, HashMap ibccodes2015HM,
			HashMap ibccodes2017HM){
		HashMap codesdescHM = incddescHM;
		try{
			if(voRecord != null){
				/*vocational data there*/
				//TOPS eligibility
				try{
					// The index names, such as tops_eligibility_igp, choose which reference map
					// manRead loads for each field.
					String dispvalueS = getCodesDescriptions(voRecord.getVotopeligibility(), "tops_eligibility_igp",manRead,new HashMap());
					codesdescHM.put("pottops", dispvalueS);
				}catch(Exception e){
					e.printStackTrace();
				}
				//postsecondary plans
				try{
					String dispvalueS = getCodesDescriptions(voRecord.getVopostsec(), "postsecondary_plans",manRead,new HashMap());
					codesdescHM.put("secondplans", dispvalueS);
				}catch(Exception e){
					e.printStackTrace();
				}
				//diploma endorsements
				try{
					String dispvalueS = getCodesDescriptions(voRecord.getVodiploma_end2(), "diploma_endorsements",manRead,new HashMap());
					codesdescHM.put("diplendorsements", dispvalueS);
				}catch(Exception e){
					e.printStackTrace();
				}
				//career options codes vocareeroption
				try{
					String dispvalueS = getCodesDescriptions(voRecord.getVocareeroption(), "career_option_codes",manRead,new HashMap());
					// Career options are the only field passed through buildDescription here, so
					// their stored value drops the codes: "C1 Nursing, C2 Welding" becomes
					// "Nursing, Welding".
					dispvalueS = buildDescription(dispvalueS);
					codesdescHM.put("careeroptcodes", dispvalueS);
				}catch(Exception e){
					e.printStackTrace();
				}
				//PostHS Work Plans vocareerint
				try{
					String dispvalueS = getCodesDescriptions(voRecord.getVocareerint(), "postsecondary_plans_igp",manRead,new HashMap());
					codesdescHM.put("posthsworkplans", dispvalueS);
				}catch(Exception e){
					e.printStackTrace();
				}
				/*voc codes: clusters, concentration areas, program types and local industry certifications*/
				try{
					// Each of the four reference maps is loaded once and reused for its four
					// numbered slots.
					HashMap voc_codesHM = manRead.getHashMap("vocational_codes");
					HashMap voc_concentHM =manRead.getHashMap("vocational_concentration");
					HashMap voc_progHM =manRead.getHashMap("vocational_program");
					HashMap voc_certHM =manRead.getHashMap("vocational_certification");
					// Example: vovotype1 "A1,B2" becomes "A1 desc1, B2 desc2", with any code not
					// in the map left out.
					codesdescHM.put("cluster1", getCodesDescriptions(voRecord.getVovotype1(), "vocational_codes",manRead,voc_codesHM));
					codesdescHM.put("cluster2", getCodesDescriptions(voRecord.getVovotype2(), "vocational_codes",manRead,voc_codesHM));
					codesdescHM.put("cluster3", getCodesDescriptions(voRecord.getVovotype3(), "vocational_codes",manRead,voc_codesHM));
					codesdescHM.put("cluster4", getCodesDescriptions(voRecord.getVovotype4(), "vocational_codes",manRead,voc_codesHM));
					codesdescHM.put("concentration1", getCodesDescriptions(voRecord.getVovoarea1(), "vocational_concentration",manRead,voc_concentHM));
					codesdescHM.put("concentration2", getCodesDescriptions(voRecord.getVovoarea2(), "vocational_concentration",manRead,voc_concentHM));
					codesdescHM.put("concentration3", getCodesDescriptions(voRecord.getVovoarea3(), "vocational_concentration",manRead,voc_concentHM));
					codesdescHM.put("concentration4", getCodesDescriptions(voRecord.getVovoarea4(), "vocational_concentration",manRead,voc_concentHM));
					codesdescHM.put("programType1", getCodesDescriptions(voRecord.getVoprogtype1(), "vocational_program",manRead,voc_progHM));
					codesdescHM.put("programType2", getCodesDescriptions(voRecord.getVoprogtype2(), "vocational_program",manRead,voc_progHM));
					codesdescHM.put("programType3", getCodesDescriptions(voRecord.getVoprogtype3(), "vocational_program",manRead,voc_progHM));
					codesdescHM.put("programType4", getCodesDescriptions(voRecord.getVoprogtype4(), "vocational_program",manRead,voc_progHM));
					codesdescHM.put("localIndustrial1", getCodesDescriptions(voRecord.getVocerttype1(), "vocational_certification",manRead,voc_certHM));
					codesdescHM.put("localIndustrial2", getCodesDescriptions(voRecord.getVocerttype2(), "vocational_certification",manRead,voc_certHM));
					codesdescHM.put("localIndustrial3", getCodesDescriptions(voRecord.getVocerttype3(), "vocational_certification",manRead,voc_certHM));
					codesdescHM.put("localIndustrial4", getCodesDescriptions(voRecord.getVocerttype4(), "vocational_certification",manRead,voc_certHM));
					
					voc_codesHM = null;
					voc_concentHM = null;
					voc_progHM = null;
					voc_certHM = null;					
				}catch(Exception e){
					e.printStackTrace();
				}
			} //end if voRecord != null
		}catch(Exception e){
				e.printStackTrace();
		}
			
			
		return codesdescHM;
	}

//end getStudentVocDescriptions


private static String getCodesDescriptions(String incodesS, String manindexS, manReader manRead, HashMap cddescHM){
	String codesdescsS = "";
	try{
		// A null or empty map is loaded from manRead under manindexS. Callers that pass a new
		// HashMap force this load, so the same map can't be reused between fields.
		if((cddescHM == null || cddescHM.isEmpty()) && !manindexS.equals("") && manRead != null){
			cddescHM = manRead.getHashMap(manindexS); 
		}
		String alltypesS = "";
		// A null code list throws on split, and the catch returns "". A null map with no reload
		// does the same.
		String[] codesS = incodesS.split(",");
		for(int t = 0; t < codesS.length; t++){
			String codeS = codesS[t].trim();
			// Codes are trimmed before the lookup, so "A, B" finds both A and B.
			if (cddescHM.containsKey(codeS)){
				String descS = (String) cddescHM.get(codeS);
				descS = descS == null ? "" : descS.trim();
				// Commas inside a description become spaces, so ", " stays the only separator.
				// With codes "A, B" and map {A:"Alpha, x", B:"Beta"} the result is "A Alpha  x, B
				// Beta". Codes not in the map are dropped.
				descS = descS.replaceAll(",", " ");
				if(!codesdescsS.equals(""))
					codesdescsS = codesdescsS + ", ";
				codesdescsS = codesdescsS + codeS +" " +descS;
			}
		}
		codesS = null;
		alltypesS = null;
	}catch(Exception e){
		e.printStackTrace();
	}
	return codesdescsS;
}

//end getCodesDescriptions

/**
 * Removes at most one leading and one trailing comma: ", a, b," gives "a, b", but ",,a" gives
 * ",a". Null gives "".
 */
private String removeExtraCommas(String valueS){
	String retvalueS = valueS;
	try{
		retvalueS = retvalueS == null ? "" : retvalueS.trim();
		if(retvalueS.startsWith(","))
			retvalueS = retvalueS.substring(1).trim();
		if(retvalueS.endsWith(","))
			retvalueS = retvalueS.substring(0,retvalueS.length() -1 ).trim();
	}catch(Exception e){
		e.printStackTrace();
	}
	
	return retvalueS;
}

//end removeExtraCommas


/**
 * Returns year -> (school number -> name). Rows with any blank field are skipped, and a repeated
 * school number in a year keeps the last name read.
 */
private static HashMap getSchoolNamesAllYears(PCLDataLink dlink, String districtS){
	HashMap allschnamesHM = new HashMap();
	try{
		// Quotes are doubled to stay inside the SQL literal. A null district becomes the text
		// "null" through String.valueOf.
		ResultSet sRS = dlink.executeQuery("select distinct spyear,spschool, spname from sponsor where spdistrict='"+String.valueOf(districtS).replace("'", "''")+"'");
		if(sRS != null){
			while(sRS.next()){
				String spyearS = StringUtil.scrub(sRS.getString("spyear"));
				String schnameS = StringUtil.scrub(sRS.getString("spname"));
				String schnumberS = StringUtil.scrub(sRS.getString("spschool"));
				if(!spyearS.equals("") && !schnameS.equals("") && !schnumberS.equals("")){
					HashMap schnamesHM = new HashMap();
					if(allschnamesHM.containsKey(spyearS)){
						schnamesHM = (HashMap) allschnamesHM.get(spyearS);
					}
					schnamesHM.put(schnumberS, schnameS);
					allschnamesHM.put(spyearS, schnamesHM);
				}
			}
		}
		try{
			if(sRS != null){
				sRS.close();
				sRS = null;
			}
		}catch(Exception closesp){
			closesp.printStackTrace();
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	
	return allschnamesHM;
}

//end getSchoolNamesAllYears


public static String getTime (){
	String timeOutput = "";
	try{
		String currentMin = "mm";
		String currentHour = "HH";
		String currentSec = "ss";
		// Formats the current local time in 24-hour form, e.g. "14:05:09".
		SimpleDateFormat timeFormatter = new SimpleDateFormat(currentHour+":"+currentMin+":"+currentSec);
		Date hourMin = new Date();
		timeOutput = timeFormatter.format(hourMin);
	}catch (Exception gettime){
		gettime.printStackTrace();
	}
	
	return timeOutput;
}

//end getTime

private static String convToShortTestAchieveLevel(String longdescS){
	String shortnameS = longdescS;
	try{
		// An empty input is returned as "" without any mapping.
		if(!shortnameS.equals("")){
			shortnameS = shortnameS.toUpperCase();
			try{
				shortnameS = shortnameS.substring(0,4);
			}catch(Exception e){
				try{
					shortnameS = shortnameS.substring(0,3);
				}catch(Exception s){
					
				}
			}
			// Matching uses the original string and is case-sensitive: "EXCELLENT" gives "XLNT",
			// "excellent" gives "EXC". Any other value longer than 3 gives its first 3 letters
			// upper-cased, e.g. "Proficient" gives "PRO". Shorter values are only upper-cased, so
			// "ab" gives "AB".
			if(longdescS.equals("EXCELLENT"))
				shortnameS = "XLNT";
			else if(longdescS.equals("GOOD"))
				shortnameS = "GOOD";
			else if(longdescS.equals("FAIR"))
				shortnameS = "FAIR";
			else if(longdescS.equals("NEEDS IMPROVEMENT"))
				shortnameS = "NIMP";
			else if(longdescS.equals("PENDING"))
				shortnameS = "PEND";
			else if(longdescS.equals("ALTERNATE"))
				shortnameS = "ALTN";
			else if(longdescS.equals("GROWTH"))
				shortnameS = "GRTH";
			else if(longdescS.equals("EXEMPT"))
				shortnameS = "EXPT";
			else if(longdescS.equals("ADVANCED"))
				shortnameS = "ADV"; 
			else if(longdescS.equals("APPROACHING BASIC"))
				shortnameS = "APP"; 
			else if(longdescS.equals("BASIC"))
				shortnameS = "BAS"; 
			else if(longdescS.equals("MASTERY"))
				shortnameS = "MAS";
			else if(longdescS.equals("UNSATISFACTORY"))
				shortnameS = "UNS";
			else if(longdescS.length() > 3){
				shortnameS = longdescS.substring(0,3).toUpperCase();
			}
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	
	// Caps the result at 4 characters. A null input fails both blocks and is returned as null.
	try{
		if(shortnameS.length() > 4)
			shortnameS = shortnameS.substring(0, 4);
	}catch(Exception lenx){}
	
	return shortnameS;
}

//end convToShortTestAchieveLevel






/**
 * True only when the district has at least one ACTIVE DOC product row. Any query failure leaves it
 * false.
 */
private static boolean checkDocArchiveForIBC(PCLDataLink dlink, String district){
	boolean useDAS = false;
	try{
		// Only the presence of one row matters, and its columns are not read.
		ResultSet prodRS = dlink.executeQuery("Select * from products where prdistrict='"+String.valueOf(district).replace("'", "''")+"' "+
												"and prname='DOC' and prstatus='ACTIVE'");
		if(prodRS != null){
			//doc product exist now does it have a count
			if(prodRS.first()){
				//doc exist
				useDAS = true;
			}
		}
		// If the query returned null, close throws and the catch keeps false.
		prodRS.close();
		prodRS = null;
	}catch(Exception correctibcref){
		correctibcref.printStackTrace();
	}
	
	return useDAS;
}

//end checkDocArchiveForIBC



/**
 * Returns dfidno -> Vector of 4-element Vectors [year, code, description, idno], one per archive
 * row. Rows with a blank year, idno or code are skipped. On error the map built so far is returned
 * after logging.
 */
private static HashMap getIBCDAS(String district, PCLDataLink dlink,secAdd sa,
		String yearS, HashMap oldibccodesHM, HashMap ibccodes2015HM, HashMap ibccodes2017HM){
	HashMap ibcHM = new HashMap();
	try{
		boolean useOldCodes = false;
		try{
			if(!yearS.equals("")){
				int voyearI = Integer.parseInt(yearS);
				// Years below 1500 look up descriptions in the old code map. Empty or unparsable
				// years fall through to the newer maps.
				if(voyearI < 1500)
					useOldCodes = true;
			}
		}catch(Exception voyearerror){
			//unparsable year: keep the newer code reference files
		}
		String escDistrict = String.valueOf(district).replace("'", "''");
		// The inner select keeps only archive categories for the student menu with daisibc true in
		// this district.
		String dasSql  = "select distinct dfyear,dfcode,dfidno from docarchivefs where dfdistrict='"+escDistrict+"' and dfcatuuid in "+
		" (select distinct dauuid from docarchive where damenu='student' and daisibc is true and dadistrict='"+escDistrict+"')";
		ResultSet dasrs = dlink.executeQuery(dasSql,false);
		// first() only tests for at least one row; beforeFirst() rewinds so the while loop still
		// reads that first row instead of skipping it.
		if(dasrs.first()){
			dasrs.beforeFirst();
			while(dasrs.next()){
				String dfyearS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(dasrs.getString("dfyear"));
				String idnoS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(dasrs.getString("dfidno"));
				String num = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(dasrs.getString("dfcode"));
				// Example: rows (1718, A1, S1) and (1718, B2, S1) give S1 -> [[1718, A1, desc,
				// S1], [1718, B2, desc, S1]]. The distinct select already keeps each year, code
				// and idno triple to one row.
				if(!dfyearS.equals("")&& !idnoS.equals("") && !num.equals("")){
					String descS = "";
					if(useOldCodes){
						//before this year use old codes
						try{
							if(oldibccodesHM.containsKey(num))
								descS = StringUtil.scrub((String) oldibccodesHM.get(num));
						}catch(Exception herr){
							//assume data was correct, because this is not vital to work, we just wont display a description
						}
					}else{
						//over and equal to this year, use new code reference files
						try{
							// The 2015 map is tried first, and the 2017 map only when the 2015
							// lookup gives a blank description. A code missing from all maps keeps
							// an empty description but its row is still added.
							if(ibccodes2015HM.containsKey(num))
								descS = StringUtil.scrub((String) ibccodes2015HM.get(num));
							if(descS.equals("")){
								try{
									if(ibccodes2017HM.containsKey(num))
										descS = StringUtil.scrub((String) ibccodes2017HM.get(num));
								}catch(Exception j){
									//assume data was correct, because this is not vital to work, we just wont display a description
								}
							}
						}catch(Exception mlmerr){
							//assume data was correct, because this is not vital to work, we just wont display a description
						}
						
					}
					Vector allinbcInfoV = new Vector(1,1);
					if(ibcHM.containsKey(idnoS)) //this hash is keyed by idno
						allinbcInfoV = (Vector) ibcHM.get(idnoS);
					Vector ibcinfoV = new Vector(1,1);
					ibcinfoV.addElement(dfyearS);
					ibcinfoV.addElement(num);
					ibcinfoV.addElement(descS);
					ibcinfoV.addElement(idnoS);
					// The inner row is stored as a copy, and the map value is replaced by a copy
					// of the list that includes the new row.
					allinbcInfoV.addElement((Vector) ibcinfoV.clone());
					ibcinfoV = null;
					ibcHM.put(idnoS, (Vector) allinbcInfoV.clone());
				}//end if important vars are not nothing
			}//end while more in das that are ibc relat
		}
		dasrs.close();
	}catch(Exception e){
		// Errors go to miscLogFile with the user name from sa, and the map built so far is
		// returned.
		miscLogFile.logStackTrace(sa.getUserName(),
				"scIGPLogic --> getIBCDAS",
				"Error: getIBCDAS()",
				e.getStackTrace());
	}
	
	return ibcHM;
}

//end getIBCDAS

public static String getVersion() {
	// Returned as stored. getAllStudentsIGP passes it to the GradeManager constructor.
	String version = "11.03.17.1 JQD";
	return version;
}

//end getVersion

	
private static PamsData getVocationalData(PCLDataLink dlink,
		HashMap param, secAdd sa){
	// The header gets the single name vocationalrecord. Its row, when one is found, holds one
	// vocationalRecord.
	PamsData returnData = new PamsData();
	String sql;
	ResultSet rs;
	Vector rowV;
	vocationalRecord voRecord = new vocationalRecord();
	manReader manRead = new manReader(sa, dlink);
	// sidnos is compared whole with vosidno, so this mode expects a single id rather than a comma
	// list.
	String sidnoS = StringUtil.scrub((String) param.get("sidnos"));
	String districtS = StringUtil.scrub((String) param.get("district"));
	String yearS = StringUtil.scrub((String) param.get("year"));
	//data we want returned
	returnData.get_HEADER().addElement("vocationalrecord");
	//manReader reference snipets
	manRead.getHashMap("ibc_cert");
	manRead.getHashMap("ibc_cert_2015");
	manRead.getHashMap("ibc_cert_2017");
	try{
		//get vocational records
		sql = "select * from vocational where vosidno = '"+ String.valueOf(sidnoS).replace("'", "''")+"' and voyear <= '"+String.valueOf(yearS).replace("'", "''")+"' "+
				"and vodistrict = '"+String.valueOf(districtS).replace("'", "''")+"' order by voyear ";
		// Quotes in the three values are doubled before they enter the SQL text. voyear <= year is
		// a text comparison, which orders correctly only while years keep the four-digit form.
		rs = dlink.executeQuery(sql);
		// Rows are ordered by voyear, so last() picks the latest record at or before the requested
		// year. At most one row is returned.
		if (rs.last()){
			// Each column is scrubbed into the record, and only the fields listed here are set.
			rowV = new Vector();
			voRecord.setVoibc(StringUtil.scrub(rs.getString("voibc")));
			voRecord.setVopostsec(StringUtil.scrub(rs.getString("vopostsec")));
			voRecord.setVodiploma_end2(StringUtil.scrub(rs.getString("vodiploma_end2")));
			voRecord.setVocareeroption(StringUtil.scrub(rs.getString("vocareeroption")));
			voRecord.setVocareerint(StringUtil.scrub(rs.getString("vocareerint")));
			voRecord.setVotopeligibility(StringUtil.scrub(rs.getString("votopeligibility")));
			voRecord.setVovotype1(StringUtil.scrub(rs.getString("vovotype1")));
			voRecord.setVovotype2(StringUtil.scrub(rs.getString("vovotype2")));
			voRecord.setVovotype3(StringUtil.scrub(rs.getString("vovotype3")));
			voRecord.setVovotype4(StringUtil.scrub(rs.getString("vovotype4")));
			voRecord.setVovoarea1(StringUtil.scrub(rs.getString("vovoarea1")));
			voRecord.setVovoarea2(StringUtil.scrub(rs.getString("vovoarea2")));
			voRecord.setVovoarea3(StringUtil.scrub(rs.getString("vovoarea3")));
			voRecord.setVovoarea4(StringUtil.scrub(rs.getString("vovoarea4")));
			voRecord.setVoprogtype1(StringUtil.scrub(rs.getString("voprogtype1")));
			voRecord.setVoprogtype2(StringUtil.scrub(rs.getString("voprogtype2")));
			voRecord.setVoprogtype3(StringUtil.scrub(rs.getString("voprogtype3")));
			voRecord.setVoprogtype4(StringUtil.scrub(rs.getString("voprogtype4")));
			voRecord.setVocerttype1(StringUtil.scrub(rs.getString("vocerttype1")));
			voRecord.setVocerttype2(StringUtil.scrub(rs.getString("vocerttype2")));
			voRecord.setVocerttype3(StringUtil.scrub(rs.getString("vocerttype3")));
			voRecord.setVocerttype4(StringUtil.scrub(rs.getString("vocerttype4")));
			voRecord.setVoemployment(StringUtil.scrub(rs.getString("voemployment")));
			voRecord.setVocommunityserv(StringUtil.scrub(rs.getString("vocommunityserv")));
			rowV.addElement(voRecord);
			// With no row found, the result has its header but no rows.
			returnData.addRow(rowV);
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	return returnData;
}

//end getVocationalData
/**
 * Appends [course, credit] rows to the caller's vector for every transcript row whose honors text
 * contains type as a substring. beforeFirst() makes the scan start at the top whatever the cursor
 * position. An exception stops the scan silently and keeps the rows already added.
 */
private static void getTransData(PamsData stutransPD, Vector dataRowV, String type){
	try{
		stutransPD.beforeFirst();
			while(stutransPD.next()){
				// Columns are read by name from the current row. A missing column or a null honors
				// value throws and ends the scan silently.
				String credit = stutransPD.getString("CE");
				String honors = stutransPD.getString("honors");
				String course = stutransPD.getString("course");
				if(honors.contains(type)){
					Vector rowV = new Vector();
					rowV.addElement(course);
					rowV.addElement(credit);
					dataRowV.addElement(rowV);
				}//end honors contains type
			}//end while
	}catch(Exception e){}
}
}

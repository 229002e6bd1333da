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

public class scIGPLogic{
	
	public static PamsData getAllStudentsIGP(Connection con,HashMap param,secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		boolean getAllIGPData=true;
		PamsData retPD=new PamsData();
		try{
			getAllIGPData=(boolean)param.get("getAllIGPData");
		}catch(Exception e){
			getAllIGPData=true;
		}
		// just vocational data
		if(!getAllIGPData){
			retPD=getVocationalData(dlink,param,sa);
			return retPD;
		}
		// build the pamsdata structure to be returned
		try{
			Vector headV=new Vector(1,1);
			headV.addElement("mainerror");
			headV.addElement("studentsPDs");
			retPD.set_HEADER((Vector)headV.clone());
			headV=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			Vector tmprowV=new Vector(1,1);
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
			param.putAll((HashMap)param.get("igpHM"));
			// today's date
			Calendar cal=Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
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
				schnameS=(String)schnamesHM.get(schoolS);
			}catch(Exception e){}
			// grade manager
			GradeManager Manager=new GradeManager(con,districtS,schoolS,yearS,"","scIGPLogic",getVersion());
			// current and last six school years
			String cstoreyrs[]=new String[7];
			// for getting start and end dates of each year
			cstoreyrs[0]=yearS;
			String sqlyearsS=yearS;
			try{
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
				PamsData codeStorePD=codeStore.getClubSportAllSingle(dlink,districtS,codestoresidnoS);
				try{
					if(codeStorePD!=null){
						String clubtypeS="CLUBS";
						String sporttypeS="SPORTS";
						for(int c=0;c<codeStorePD.getRowCount();c++){
							Vector crowV=(Vector)codeStorePD.getRow(c).clone();
							if(crowV==null || crowV.size()<1)
								continue;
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
				testdefinitionHM=getTestDefinitions(dlink,countryS,stateS,districtS,validCollLabelsHM);
			}catch(Exception e){
				e.printStackTrace();
			}
			// the test type definition records
			HashMap testtypeHM=new HashMap();
			try{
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
			testHM.put("mode","single");
			testHM.put("country",countryS);
			testHM.put("state",stateS);
			testHM.put("year",yearS);
			testHM.put("district",districtS);
			testHM.put("school",schoolS);
			testHM.put("activeOnly",true);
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
			try{
				// final grades from the grades table
				String selS="select distinct grsidno,grtotgp,grcorlocal "
					+ "from grades where grschyear=? and grdistrict=? and grschool=? "
					+ "and grrectype='F' ";
				// all or one
				Vector gidsV=new Vector(1,1);
				if(! selsidnoS.equals("")){
					gidsV=csvTokens(selsidnoS);
					selS += "and grsidno in (" + sqlPlaceholders(gidsV.size()) + ") ";
				}
				PreparedStatement gPS=dlink.prepareStatement(selS);
				gPS.setString(1,yearS);
				gPS.setString(2,districtS);
				gPS.setString(3,schoolS);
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
					PCLConvUtils fdate=new PCLConvUtils();
					PCLPamsTokenizer inputTokenizer=new PCLPamsTokenizer(selsidnoS,",");
					HashMap msgdsHM=new HashMap();
					while(inputTokenizer.hasMoreTokens()){
						// tokens
						String stuidS=inputTokenizer.nextToken();
						// enrollment
						HashMap enrollHM=new HashMap();
						enrollHM.put("sidno",stuidS);
						// district
						enrollHM.put("district",districtS);
						// pamsdata
						PamsData enrollHistPD=stEnrollHistLogic.buildEnrollHistory(dlink.getConnection(),enrollHM,sa);
						// free
						enrollHM=null;
						// process
						if(enrollHistPD.first()){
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
								if(stgdsbyYearHM.containsKey(esidnoS))
									yrsHM=(HashMap)stgdsbyYearHM.get(esidnoS);
								// year grade
								yrsHM.put(eyearS,egdS);
								stgdsbyYearHM.put(esidnoS,yrsHM);
								// only middle
								if(egdS.equals("06") || egdS.equals("07") || egdS.equals("08")){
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
										String edateS=esisedateS;
										// if no sis entry date, use year start
										try{
											if(edateS.equals("") && datesHM.containsKey(eyearS)){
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
					if(! selsidnoS.equals("")){
						sidsV=csvTokens(selsidnoS);
						selS += "and stsidno in (" + sqlPlaceholders(sidsV.size()) + ") ";
					}
					// ed and ld within date ranges (or null)
					selS += "and (A.stedate is null or A.stedate<=(case when current_date<clstart then clstart else current_date end)) and (A.stldate is null or A.stldate>(case when current_date<clstart then clstart else current_date end)) ";
					// add order
					selS += "order by stlname,stfname,stmidname,stedate desc, stldate desc";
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
							sturowV.addElement((boolean)ist9stuBool);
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
			String ibcDispLegendS="";
			// parsed data for this school
			HashMap stuIBCCodesHM=new HashMap();
			// has document archiving
			if(hasDABool){
				stuIBCCodesHM=getIBCDAS(districtS,dlink,sa,yearS,oldibccodesHM,ibccodes2015HM,ibccodes2017HM);
				// ibc legend
				try{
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
			HashMap stuHM=new HashMap();
			// semester
			boolean SemOnly=true;
			
			// active course
			boolean activeCourseOnly=true;
			
			String post="";
			
			for(int s=0;s<stusidnosV.size();s++){
				// this student vector
				Vector stuV=(Vector)stusidnosV.elementAt(s);
				// sidno
				String stusidnoS=stuV.elementAt(0).toString().trim();
				// add student to param
				HashMap procHM=baseHM;
				procHM.put("sidno",stusidnoS);
				// grade level
				String stugdS=stuV.elementAt(1).toString().trim();
				procHM.put("stugrade",stugdS);
				// enrollment grades for origin middle school
				HashMap yrsHM=new HashMap();
				try{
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
				try{
					// the pamsdata
					studentPDSV=(Vector)retPD.getRow(retPD.get_HEADER().indexOf("studentsPDs"));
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
				retPD.get_ROWS().setElementAt("e002358  " + e.toString(),retPD.get_HEADER().indexOf("mainerror"));
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
		return retPD;
	}
	
	// split a comma separated list into trimmed values
	private static Vector csvTokens(String csvS){
		Vector valsV=new Vector(1,1);
		PCLPamsTokenizer tok=new PCLPamsTokenizer(csvS,",");
		while(tok.hasMoreTokens())
			valsV.addElement(tok.nextToken().trim());
		return valsV;
	}
	
	// build a list of statement placeholders
	private static String sqlPlaceholders(int count){
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<count;i++){
			if(i>0)
				sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}
	
}

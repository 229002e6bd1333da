/*
 * Builds an IEP participants report for special-education students: for each school, it counts how
 * many students with an IEP in the report window had each participant code, with percentages and a
 * TOTAL row. buildData picks the action from the parameter map. Header requests return the
 * participant code list, list requests return the per-school table, and cell clicks rerun the same
 * scan and return the student detail rows behind one table cell. buildTableData reads the schools,
 * then students from specialed, looks up each student's IEP history, teacher and enrollment, and
 * tallies them by school. getFieldNames supplies column names that line up with the rows
 * buildTableData builds.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All members are static and keep no state between calls; each request works only on the
 * connection and parameters it is given.
 */
public class seIepParticipantsLogic{
/**
 * Keys are checked in a fixed order, so buildList wins when several are present; only the presence
 * of a key matters, not its value, and with none of the three keys an empty PamsData comes back.
 */
public static PamsData buildData(java.sql.Connection con,java.util.HashMap param, secAdd sa){
	PamsData result=new PamsData();
	PCLDataLink dlink=new PCLDataLink(con);
	if(param.containsKey("buildList")){
		result=buildTableData(dlink,param,false,sa);
	}else if(param.containsKey("buildHeaders")){
		result=buildTableFields(dlink,sa);
	}else if(param.containsKey("buildCellClick")){
		result=buildTableData(dlink,param,true,sa);
	}
	return result;
}

/**
 * Always false, so the query printouts guarded by it stay off.
 */
private static boolean getDebug(){
	return false;
}
/**
 * For a list request, returns a PamsData whose header is the single tab "Main" and whose one row
 * holds the school table; for a cell click, returns the student rows behind the chosen cell.
 * Failures inside the main block are logged, and whatever was filled in so far is returned.
 */
private static PamsData buildTableData(PCLDataLink dlink,java.util.HashMap param,boolean isCellClick,secAdd sa){
	PamsData resultPD=new PamsData();
	Vector tabs=new Vector();
	tabs.addElement("Main");
	resultPD.set_HEADER(tabs);
	
	PamsData result=new PamsData();
	// The header comes from getFieldNames, so each school row built below must give the label,
	// then a count and a percent per participant code, then the IEP total, in that order.
	Vector header=getFieldNames(dlink,sa);
	result.set_HEADER(header);
	//students to display in table
	PamsData studentListPD=new PamsData();
	// Detail rows added for a cell click follow this column order exactly.
	Vector stuHeaders=new Vector();
	stuHeaders.addElement("studentName");
	stuHeaders.addElement("sidno");
	stuHeaders.addElement("stschool");
	stuHeaders.addElement("stethnic");
	stuHeaders.addElement("stgender");
	stuHeaders.addElement("stgrade");
	stuHeaders.addElement("age");
	stuHeaders.addElement("stbdate");
	stuHeaders.addElement("seprimeexception");
	stuHeaders.addElement("iepDate");
	stuHeaders.addElement("iepParticipants");
	stuHeaders.addElement("iepTeacher");
	
	studentListPD.set_HEADER(stuHeaders);
	//list of students per class
	PamsData classPD=new PamsData();
	classPD.set_HEADER(stuHeaders);
	
	// Two single quotes mark that no schools were selected; schoolList is compared against this
	// value below.
	String _EMPTY="''";
	
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String gradeList = "";
	java.util.Date asOfDateD = null;
	String exceptionCodes = "";
	String serviceCodes = "";
	String serviceProviderList=_EMPTY;
	Vector serviceProviderListV=new Vector();
	

	int storedCount=0;
	//parse params into data items
	String year;
	String district;
	try{
		// If reading the year parameter throws, the user's current year from sa is used instead;
		// district works the same way with the user's district.
		year=StringUtil.scrub((String)param.get("year"));
	}catch(Exception e){
		year=sa.getCurrentYear();
	}
	try{
		district=StringUtil.scrub((String)param.get("district"));
	}catch(Exception e){
		district=sa.getDistrict();
	}
	Vector schV=new Vector();
	String schoolList;
	try{
		schoolList=StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
		String testList=StringUtil.scrub((String) param.get("school"));
		// Any non-empty value is split on commas, so "001,002" gives two school codes to filter
		// by.
		if(testList.contains(",")||!testList.equals("")){
			String[] test=testList.split(",");
			for(int i=0;i<test.length;i++){
				schV.addElement(StringUtil.scrub(test[i]));
			}
		}
		
	}catch(Exception e){
		schoolList=_EMPTY;
	}
	try{
		asOfDateD = (java.util.Date)param.get("asofDate");
	}catch (Exception e) {
		asOfDateD = new java.util.Date();
	}
	if(asOfDateD==null){
		asOfDateD = new java.util.Date();
	}
	String asOfDateS = sdf.format(asOfDateD);
		
		PCLseMisc seMiscUtil=new PCLseMisc(dlink.getConnection());
	
		// The report window defaults to the district's first and last school day; these flags let
		// startDate and endDate from the parameters replace either end.
		boolean changeStartDate=seMiscUtil.getBooleanParameter("changeStartDate", param);
		boolean changeEndDate=seMiscUtil.getBooleanParameter("changeEndDate", param);
		java.util.Date firstDay=seMiscUtil.getFirstDayofSchool(dlink,year,district,sa);
		java.util.Date lastDay=seMiscUtil.getLastDayofSchool(dlink,year,district,sa);
		if(changeStartDate){
			try{
				firstDay=(java.util.Date)param.get("startDate");
			}catch (Exception e) {
				firstDay=seMiscUtil.getFirstDayofSchool(dlink,year,district,sa);
			}
		}
		if(changeEndDate){
			try{
				lastDay=(java.util.Date)param.get("endDate");
			}catch (Exception e) {
				lastDay=seMiscUtil.getLastDayofSchool(dlink,year,district,sa);
			}
		}
		String selectedIepParticipant="";
		String selectedSchool="";
		int selectedRow=-1;
		
		// A cell click names one table cell: selectedSchool is the row label, selectedColumnName
		// is the column header, and selectedRow is the row index.
		if(isCellClick){
			selectedIepParticipant=StringUtil.scrub((String)param.get("selectedColumnName"));
			selectedSchool=StringUtil.scrub((String) param.get("selectedSchool"));
			if(selectedSchool.equals("TOTAL")){
				selectedSchool="";
			}else{
				// Row labels are "code name", so the text before the first space is the school
				// code; "TOTAL" clears it.
				selectedSchool=StringUtil.scrub(selectedSchool.substring(0,selectedSchool.indexOf(" ")));
			}
			if(selectedIepParticipant.equals("totalIEP")){
				selectedIepParticipant="";
			}else{
				// Column names from getFieldNames are "count" plus a code, so "count3" becomes
				// "3"; "totalIEP" clears it so that the whole row's student list is used.
				selectedIepParticipant=selectedIepParticipant.replace("count", "");
			}
			String testRow=StringUtil.scrub((String)param.get("selectedRow"));
			if(!testRow.equals("")){
				selectedRow=Integer.parseInt(testRow);
			}
		}
		
		// Holds the six participant slots of the student being processed, overwritten for each
		// student.
		String[] partS=new String[6];

		
	try{
		//get school list
			String schoolOptS="";
			// One ? placeholder per selected school, bound after year and district at positions 3
			// onward.
			boolean filterSchools=!schoolList.equals(_EMPTY)&&schV.size()>0;
			if(filterSchools){
				StringBuilder placeholders=new StringBuilder();
				for(int i=0;i<schV.size();i++){
					if(i>0){
						placeholders.append(",");
					}
					placeholders.append("?");
				}
				schoolOptS="and spschool in ("+placeholders+") ";
			}
			String schQuery="SELECT distinct spschool, spname from sponsor where spyear = ? and spdistrict = ? "+
				schoolOptS+
				"order by spschool asc";
			PreparedStatement schPs=prepareScrollable(dlink,schQuery);
			schPs.setString(1,year);
			schPs.setString(2,district);
			if(filterSchools){
				for(int i=0;i<schV.size();i++){
					schPs.setString(3+i,(String)schV.get(i));
				}
			}
			ResultSet schRs=schPs.executeQuery();
			// Moving to the last row gives the row count, and one extra slot is kept for the TOTAL
			// row; with 4 schools, schoolCount is 5 and TOTAL sits at index 4.
			schRs.last();
			int schoolCount=schRs.getRow()+1;
			schRs.beforeFirst();
			String[] schoolListS=new String[schoolCount];
			int counterSch=0;
			while(schRs.next()){
				if(schoolCount>0){
				schoolListS[counterSch]=StringUtil.scrub(schRs.getString("spschool"))+" "+StringUtil.scrub(schRs.getString("spname"));;
				counterSch++;
				}
			}
			schoolListS[counterSch]="TOTAL";
			
			//iep participants codelist
			int[] doneI=new int[schoolCount];
			String[] doneS=new String[schoolCount];
			manReader mr=new manReader(sa,dlink);
			PamsData iepCodeList=mr.getPamsData("iepplaceparticipants");
			int iepCodeCount=iepCodeList.getRowCount();
			java.util.HashMap iepCodeIndexMap=new java.util.HashMap();
			int[][] participantsI=new int[schoolCount][iepCodeCount];
			String[][] participantsS=new String[schoolCount][iepCodeCount];
			for(int i=0;i<schoolCount;i++){
				for(int j=0;j<iepCodeCount;j++){
					participantsI[i][j]=0;
					participantsS[i][j]="";
				}
			doneI[i]=0;
			doneS[i]="";
			}
			
			GregorianCalendar todayC = new GregorianCalendar();
			java.util.Date today = new java.util.Date();

			todayC.setTime(today);
			
			String reportStartDateS=sdf.format(firstDay);
			String reportEndDateS=sdf.format(lastDay);
			
			// Caches staff lookups by SSN so a staff member already found is not fetched again.
			java.util.HashMap staffDataMap=new java.util.HashMap();
			
			// PostgreSQL DISTINCT ON with this ORDER BY keeps one row per student, the one with
			// the highest serefernum, among records signed inside the report window.
			String query = "SELECT distinct on (sesidno) sesidno, selname, sefname, semidname, "+
					"sespecservmodelcode, sespecteachiepnum, "+
					"sesupspservcode1, sesupspservcode2, sesupspservcode3, sesupspservcode4, sesupspservcode5, sesupspservcode6, "+
					"sesupservprovnum1, sesupservprovnum2, sesupservprovnum3, sesupservprovnum4, sesupservprovnum5, sesupservprovnum6, serefernum "+
				"FROM specialed "+
				"WHERE separsignplcdate >= '"+reportStartDateS+"' AND separsignplcdate <= '"+reportEndDateS+"' "+
				"AND sedistrict = ? AND sedatabase = 'CURRENT' ";
				query+="order by sesidno, serefernum desc";
				
				if(getDebug()){
					System.out.println(schQuery);
					System.out.println(query);
				}
				PreparedStatement mainPs=prepareScrollable(dlink,query);
				mainPs.setString(1,district);
				ResultSet rs = mainPs.executeQuery();
				if (rs.first()) {
					java.util.HashMap RevTransRaceMap = mr.getHashMap("TransRace");
					rs.beforeFirst();
					while(rs.next()){
						String sidnoS=StringUtil.scrub(rs.getString("sesidno"));
						String schoolS="";
						String query2="SELECT * FROM specialedeval WHERE sesidno = ? and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";
						// As used here, iepV index 0 is the IEP date and indexes 11 to 16 are the
						// six participant slots; evalV indexes 1 and 2 give the primary exception
						// and the other exceptions.
						Vector iepV=seMiscUtil.getIepHistoryInfo(sidnoS, today, sdf.format(today), dlink.getConnection());
						Vector evalV=seMiscUtil.getEvalHistoryInfo(sidnoS, query2, today, sdf.format(today), dlink.getConnection());
						Vector serviceV=seMiscUtil.getServiceHistoryInfo(sidnoS, today, dlink.getConnection());
							
						String nameS=StringUtil.scrub(rs.getString("selname"))+", "+
							StringUtil.scrub(rs.getString("sefname"))+" "+
							StringUtil.scrub(rs.getString("semidname"));
						String prime=StringUtil.scrub(evalV.get(1).toString());
						String except1S=seMiscUtil.getSerExcept(prime);
						String except2S=StringUtil.scrub(evalV.get(2).toString());
						String allExceptionsS=removeExceptDetail(except1S+" "+except2S);
						String iepDateS=StringUtil.scrub(iepV.get(0).toString());
						// Students with no IEP date are skipped and counted nowhere.
						if(iepDateS.equals("")){
							continue;
						}
						
						//get iep participants
						String iepPartS="";
						for(int j=0;j<6;j++){
							int pos=j+1;
							String tempVar=StringUtil.scrub(iepV.get(10+pos).toString());
							// Blank and "0" slots are left out of the displayed list, so slots
							// holding 1, 0 and 4 give "1, 4".
							if(!tempVar.equals("")&&!tempVar.equals("0")){
								if(iepPartS.equals("")){
									iepPartS=tempVar;
								}else{
									iepPartS=iepPartS+", "+tempVar;
								}
							}
						}
						for(int k=0;k<6;k++){
							int pos=k+1;
							partS[k]=StringUtil.scrub(iepV.get(10+pos).toString());
						}
						String modelS=StringUtil.scrub(rs.getString("sespecservmodelcode"));
						String staffSSN=StringUtil.scrub(rs.getString("sespecteachiepnum"));
						
						//for model 6 use the provider of service code 1
						if(modelS.equals("6")){
							String provCode="";
							// Only the first slot with code 1 is used; if no slot has it, the
							// special teacher number is kept.
							for(int g=0;g<6;g++){
								int num=g+1;
								provCode=StringUtil.scrub(rs.getString("sesupspservcode"+num));
								if(provCode.equals("1")){
									staffSSN=StringUtil.scrub(rs.getString("sesupservprovnum"+num));
									break;
								}
							}
						}
						//get staff info using ssn
						String teacherS="";
						String staffID="";
						if(staffDataMap.containsKey(staffSSN)){
							Vector staffDataV=(Vector)staffDataMap.get(staffSSN);
							teacherS=StringUtil.scrub((String)staffDataV.elementAt(0));
							staffID=StringUtil.scrub((String)staffDataV.elementAt(1));
						}else{
							
							java.util.HashMap testMap=seMiscUtil.getStaffDataMap(dlink, district, staffSSN,sa);
							// The returned entries are merged into the cache before the SSN is
							// looked up again; each value is a vector holding the name, then the
							// staff id.
							staffDataMap.putAll(testMap);
							if(staffDataMap.containsKey(staffSSN)){
								Vector staffDataV=(Vector)staffDataMap.get(staffSSN);
								teacherS=StringUtil.scrub((String)staffDataV.elementAt(0));
								staffID=StringUtil.scrub((String)staffDataV.elementAt(1));
							}
						}
						// When no staff name is found, the teacher column shows a masked number
						// built from the characters at index 5 onward.
						if(teacherS.equals("")&&!staffSSN.equals("")){
							teacherS="XXX-XX-"+StringUtil.scrub(staffSSN.substring(5));
						}
					//find student by sid in current year
					
					
					schoolS="";
					String schS="";
					String raceS="";
					String sexS="";
					String gradeS="";
					String ageS="";
					String dobS="";
					// Picks the enrollment that covers the IEP date; in ascending order PostgreSQL
					// puts null leave dates last, so the last row is an open enrollment if there
					// is one, else the latest one.
					String schoolQuery="SELECT distinct stldate, stschool, stgrade, stethnic, stgender, stbirthdate FROM stu0001 "+
						"WHERE styear = ? AND stdistrict = ? "+
						"AND stsidno = ? "+
						"AND stold != 'Y' "+
						"AND (stedate <= '"+iepDateS+"' OR stedate is null) "+
						"AND (stldate is null OR stldate >= '"+iepDateS+"') "+
						"ORDER BY stldate";
					System.out.println(schoolQuery);
					PreparedStatement stuPs=prepareScrollable(dlink,schoolQuery);
					stuPs.setString(1,year);
					stuPs.setString(2,district);
					stuPs.setString(3,sidnoS);
					ResultSet stuRs=stuPs.executeQuery();
					if(stuRs.last()){
						schS=StringUtil.scrub(stuRs.getString("stschool"));
								schoolS=schS;
								// When schools were selected, a student enrolled elsewhere is
								// skipped entirely; a student with no matching enrollment keeps an
								// empty school and passes this check.
								if(schoolS.length()>0&&schV.size()>=1){
									boolean foundSchB=false;
									for(int i=0;i<schV.size();i++){
										if(StringUtil.scrub(schV.get(i).toString()).equals(schoolS)){
											foundSchB=true;
										}
									}
									if(foundSchB==false){
										stuRs.close();
										stuPs.close();
										continue;
									}
								}
								
								//test and convert race
								
								String str=StringUtil.scrub(stuRs.getString("stethnic"));
								if(RevTransRaceMap.containsKey(str)){
									raceS=StringUtil.scrub((String)RevTransRaceMap.get(str));
								}
								sexS=StringUtil.scrub(stuRs.getString("stgender"));
								gradeS=StringUtil.scrub(stuRs.getString("stgrade"));
								int ageI=PCLseMisc.calcAge(stuRs.getDate("stbirthdate"),todayC);
									ageS=""+ageI;
								dobS=StringUtil.scrub(stuRs.getString("stbirthdate"));
								
						
							}
					stuRs.close();
					stuPs.close();
					//count the student and each participant for the student's school
					for(int k=0;k<6;k++){
						String colS=StringUtil.scrub(partS[k]);
						for(int i=0;i<schoolCount-1;i++){//final row is for totals
							String sch=schoolListS[i].substring(0,3);
							if(sch.equals(schoolS)){
								if(k==0){
									doneI[i]++;
									doneI[schoolCount-1]=doneI[schoolCount-1]+1;
									if(doneS[i].equals("")){
										doneS[i]=sidnoS;
									}else{
										doneS[i]=doneS[i]+", "+sidnoS;
									}
									if(doneS[schoolCount-1].equals("")){
										doneS[schoolCount-1]=sidnoS;
									}else{
										doneS[schoolCount-1]=doneS[schoolCount-1]+", "+sidnoS;
									}
								}
								// Participant codes are mapped to their position in the code list
								// and cached in iepCodeIndexMap; calling last() ends the scan at
								// the first match, and blank slots add nothing.
								int index=0;
								if(colS.equals("")){
									idc();
								}else{
									boolean foundIndex=false;
									if(iepCodeIndexMap.containsKey(colS)){
										index=(Integer)iepCodeIndexMap.get(colS);
										foundIndex=true;
									}else{
										iepCodeList.beforeFirst();
										while(iepCodeList.next()){
											String testCode=StringUtil.scrub(iepCodeList.getString("value"));
											if(testCode.equals(colS)){
												foundIndex=true;
												index=iepCodeList.getCurrentRow();
												iepCodeIndexMap.put(colS,index);
												iepCodeList.last();
											}
										}
									}
									if(foundIndex){
										// A code listed in two slots adds two to that cell, while
										// the cell-click list below drops repeated ids.
										participantsI[i][index]=participantsI[i][index]+1;
										participantsI[schoolCount-1][index]=participantsI[schoolCount-1][index]+1;
										if(participantsS[i][index].equals("")){
											participantsS[i][index]=sidnoS;
										}else{
											participantsS[i][index]=participantsS[i][index]+", "+sidnoS;
										}
										if(participantsS[schoolCount-1][index].equals("")){
											participantsS[schoolCount-1][index]=sidnoS;
										}else{
											participantsS[schoolCount-1][index]=participantsS[schoolCount-1][index]+", "+sidnoS;
										}
									
									}
								}
								
							}
						}
						
					}
					
					//if is cell click store student info
						if(schS.length()<=3){
							if(isCellClick){
								Vector row=new Vector();
								row.addElement(nameS);
								row.addElement(sidnoS);
								row.addElement(schoolS);
								row.addElement(raceS);
								row.addElement(sexS);
								row.addElement(gradeS);
								row.addElement(ageS);
								row.addElement(dobS);
								row.addElement(allExceptionsS);
								row.addElement(iepDateS);
								row.addElement(iepPartS);
								row.addElement(teacherS);
								classPD.addRow(row);
							}
							storedCount++;
						}
					
				
							
					}
					
					
					
					
					
				
				}
				
				//pull desired students for cell click
				if(isCellClick){
					// The selected cell's id list is split into unique ids, and for each id the
					// first matching detail row is copied to the result, in list order.
					int col=-1;
					
					if(iepCodeIndexMap.containsKey(selectedIepParticipant)){
						col=(Integer)iepCodeIndexMap.get(selectedIepParticipant);
					}
					
					Vector subStrV=new Vector(1,1);
					int count=0;
					int index = 0;   // position within the string to start the search
					String separator=",";
					// Counts separators to get the number of ids: "A, B, C" has two commas, so
					// count ends at 3.
					do {
						count++;
						index++;
						if(!selectedIepParticipant.equals("")){
							index = participantsS[selectedRow][col].indexOf(separator, index);
						}else{
							index = doneS[selectedRow].indexOf(separator, index);
						}
					} while(index != -1);
					if(!selectedIepParticipant.equals("")){
						StringTokenizer mfpSidno=new StringTokenizer(participantsS[selectedRow][col],",");
						for(int i=0;i<count;i++){
							String testString=StringUtil.scrub(mfpSidno.nextToken());
							if(!subStrV.contains(testString)){
								subStrV.addElement(testString);
							}
						}
					}else{
						StringTokenizer mfpSidno=new StringTokenizer(doneS[selectedRow],",");
						for(int i=0;i<count;i++){
							String testString=StringUtil.scrub(mfpSidno.nextToken());
							if(!subStrV.contains(testString)){
								subStrV.addElement(testString);
							}
						}
					}
					
					for(int i=0;i<subStrV.size();i++){
						String testSidno=StringUtil.scrub((String)subStrV.elementAt(i));
						try{
							// Each id rescans classPD from the start; last() stops the scan after
							// the first row with that id.
							classPD.beforeFirst();
							while(classPD.next()){
								String checkSidno=StringUtil.scrub(classPD.getString("sidno"));
								if(testSidno.equals(checkSidno)){
									studentListPD.addRow(classPD.getRow());
									classPD.last();
								}
							}
						}catch(Exception ex2){
							miscLogFile.logStackTrace(sa.getUserName(),get_Class() + ".buildTableData(): ", ex2.getMessage(), ex2.getStackTrace());
						}
					}
				}else{
					//store rows for each school
					String iepDoneS="";
					if(getDebug()){
						System.out.println("schoolCount: "+schoolCount);
					}
					// Builds one row per school plus the TOTAL row, in the header order from
					// getFieldNames.
					for(int i=0;i<schoolCount;i++){
						Vector row4V=new Vector(1,1);
						row4V.addElement(schoolListS[i]);
						int iepDoneTotal=doneI[i];
						iepDoneS=""+iepDoneTotal;
						for(int j=0;j<iepCodeCount;j++){
							String tempVar=""+participantsI[i][j];
							double percentage=0;
							int partVal=participantsI[i][j];
							if(iepDoneTotal>0){
								// Gives the percent of the row's IEP students, cut rather than
								// rounded to two decimals: 1 of 3 gives 33.333..., shown as
								// "33.33".
								percentage=(Double.parseDouble(tempVar)/Double.parseDouble(iepDoneS))*100;
							}
							//clean up percentage
							String perS=""+percentage;
							int index=perS.indexOf(".");
							int len=perS.length();
							if(len>index+3){
								perS=perS.substring(0,index+3);
							}
							// Zero counts and zero percents show as blank cells, and a zero IEP
							// total is blanked the same way below.
							if(partVal==0){
								tempVar="";
							}
							row4V.addElement(tempVar);
							if(percentage==0)
							{
								row4V.addElement(tempVar);
							}
							else
							{
								row4V.addElement(perS);
							}
							final String[] mainHeadings={"1-ODR","2-Reg Ed Teach", "3-Sp Ed Teach","4-Parent/Guard","5-Student","6-PA Rep","7-Rel Serv Per","8-Interpreter","9-Other"};
							if(i==schoolCount-1){
								int colLabelI=j+1;
								String bottomLabelS=mainHeadings[j];
								String valueS=tempVar;
								Vector barRowV=new Vector(1,1);
								barRowV.addElement(bottomLabelS);
								barRowV.addElement(valueS);
							}
						}
						if(iepDoneS.equals("0")){
							iepDoneS="";
						}
						row4V.addElement(iepDoneS);
						result.addRow(row4V);
					}
				}
				
				

		
	}catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(),get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace());
	}


	// A cell click returns only the selected students; otherwise the table is nested as the single
	// row under the "Main" tab.
	if(isCellClick){
		resultPD=studentListPD;
	}else{
		try{
		resultPD.get_ROWS().addElement(result);
		}catch (Exception e) {
			idc();
		}
	}
	return resultPD;
}
/**
 * Turns exception text into a comma list. "(...)" groups are dropped (an unclosed "(" to the end),
 * each "code:detail;" becomes "code,", and a final ":detail" is cut off. So "A:x;B:y" becomes "A,B".
 */
private static String removeExceptDetail(String exceptS){
	
	while(exceptS.contains("(")){
	// The ")" is searched from the first "(", so a ")" that comes before it is not paired with it.
	int closeI=exceptS.indexOf(")", exceptS.indexOf("("));
	exceptS=exceptS.substring(0, exceptS.indexOf("("))+(closeI < 0 ? "" : exceptS.substring(closeI+1));
	}
	while(exceptS.contains(":")){
		if(exceptS.indexOf(";", exceptS.indexOf(":")) > -1){
			exceptS=exceptS.substring(0, exceptS.indexOf(":"))+","+exceptS.substring(exceptS.indexOf(";", exceptS.indexOf(":"))+1);
		}else{
			exceptS=exceptS.substring(0, exceptS.indexOf(":"));
		}
	}
	
	// A trailing ";" left after the cuts is dropped, so "A;" becomes "A".
	if(exceptS.endsWith(";")){
		exceptS=exceptS.substring(0, (exceptS.length()-1));
	}
	return exceptS;
}
/**
 * Returns the iepplaceparticipants code list as loaded; if loading fails, an empty list with value
 * and descr headers comes back.
 */
private static PamsData buildTableFields(PCLDataLink dlink,secAdd sa){
	PamsData result=new PamsData();
	Vector header=new Vector();
	header.addElement("value");
	header.addElement("descr");
	result.set_HEADER(header);
	try{
		manReader mr=new manReader(sa,dlink);
		PamsData list=mr.getPamsData("iepplaceparticipants");
		result=list;
	
		
	}catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(),get_Class() + ".buildTableFields(): ", e.getMessage(), e.getStackTrace());
	}
	
	return result;
}
/**
 * Builds a fixed code list by splitting each entry after its first character, so "1 ODR" gives
 * value "1" and a descr taken from the scrubbed rest.
 */
private static PamsData buildManEntry(){
	PamsData list=new PamsData();
	Vector header=new Vector();
	header.addElement("value");
	header.addElement("descr");
	list.set_HEADER(header);
	try{
		Vector test=new Vector();
		test.addElement("1 ODR");
		test.addElement("2 Reg. Ed. Teacher");
		test.addElement("3 Sp. Ed. Teacher");
		test.addElement("4 Parent/Guardian");
		test.addElement("5 Student");
		test.addElement("6 PA Rep.");
		test.addElement("7 Related Serv. Per.");
		test.addElement("8 Interpreter");
		test.addElement("9 Other");
		for(int i=0;i<test.size();i++){
			Vector row=new Vector();
			String dataS=StringUtil.scrub((String)test.elementAt(i));
			if(!dataS.equals("")){
				String value=StringUtil.scrub(dataS.substring(0,1));
				String descr=StringUtil.scrub(dataS.substring(1));
				row.addElement(value);
				row.addElement(descr);
				list.addRow(row);
			}
		}
		
	}catch (Exception e) {
		idc();
	}
	
	
	
	return list;
}

/**
 * Column names are "school", then "count" and "percent" for each participant code in code-list
 * order, then "totalIEP"; codes 1 and 2 give school, count1, percent1, count2, percent2, totalIEP.
 * If loading fails, only school and totalIEP remain.
 */
private static Vector getFieldNames(PCLDataLink dlink,secAdd sa){			
		Vector headers=new Vector();
		headers.addElement("school");
		try{
			manReader mr=new manReader(sa,dlink);
			PamsData list=mr.getPamsData("iepplaceparticipants");
			if(list.first()){
				list.beforeFirst();
				while(list.next()){
					String code=StringUtil.scrub(list.getString("value"));
					headers.addElement("count"+code);
					headers.addElement("percent"+code);
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),get_Class() + ".getFieldNames(): ", e.getMessage(), e.getStackTrace());
		}
		headers.addElement("totalIEP");
		return headers;
	}

/**
 * Gives the class name used as the prefix in logged stack traces.
 */
private static String get_Class(){
return "seIepParticipantsLogic";
}

/**
 * Scroll-insensitive, read-only statements let the callers use last(), beforeFirst() and first()
 * to count rows and rewind result sets.
 */
private static PreparedStatement prepareScrollable(PCLDataLink dlink,String sql) throws SQLException{
	return dlink.getConnection().prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
}


/**
 * Does nothing; called where a branch or catch has no work to do.
 */
private static void idc (){}
}

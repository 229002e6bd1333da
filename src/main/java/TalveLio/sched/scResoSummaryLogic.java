/*
 * Builds a class-roster summary report from the scheduling tables. The getList method turns a
 * parameter map into SQL filters and reads section rows from resource. It then counts students per
 * section and per teacher in PamsBucket maps, and returns three PamsData tables: counts by grade,
 * by teacher and by ethnicity and gender. When the "type" parameter names a cell click, getList
 * skips all of that and returns one student list from byGradeCellClick or byTeaCellClick. Both of
 * those first call buildRemoteSchoolsTeachers to find other schools whose sections are tied to the
 * selected schools. getGradeList separately supplies the sorted, zero-padded grade codes that the
 * grade columns are keyed by.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls; every query runs through a
 * PCLDataLink built on the caller's connection.
 */
public class scResoSummaryLogic {

	/**
	 * Every failure inside is caught and printed, so the caller always gets a PamsData. If an
	 * error happens before the three sub-tables are attached, it is an empty one with no header.
	 * Otherwise it holds three rows, each a PamsData, in the order of the header names "Count by
	 * Grade", "By Teacher", "By Eth/Gen".
	 */
	public static PamsData getList(Connection con,HashMap param,secAdd sa){
		PamsData returnpd=new PamsData();
		try{
			PamsData pd=new PamsData();
			PCLDataLink dlink=new PCLDataLink(con);
			// activeOnly, scheduledOnly and showssn are read with plain casts. A missing key gives
			// null rather than an exception, so each catch only covers a value of another type.
			// activeOnly and scheduledOnly are later unboxed in if tests, so callers must supply
			// them as Boolean.
			Boolean activeOnlyB=true;
			Boolean showSSN=false;
			Boolean scheduledOnlyB=false;
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			// distgradesV decides which grade columns appear in the first table, and in what
			// order. Its entries must use the same two-character padding as the "gr" tags built
			// from student grades.
			java.util.Vector distgradesV=new java.util.Vector(1,1);
			try{
				distgradesV=(java.util.Vector)param.get("distgrades");
			}catch(Exception e){
				distgradesV=new java.util.Vector(1,1);
			}
			if(distgradesV==null){
				distgradesV=new java.util.Vector(1,1);
			}
			// Without caller grades the columns run from -1 to 12 padded to two characters. For
			// example 0 becomes "00" and 9 becomes "09", while "-1" and "10" are already two
			// characters and stay as they are.
			if(distgradesV.isEmpty()){
				for(int g=-1;g<13;g++){
					String gdS=String.valueOf(g);
					if(gdS.length()<2){gdS="0"+gdS;}
					distgradesV.addElement(gdS);
				}
			}
			try{
				StringUtil.scrub((String)param.get("country"));
			}catch(Exception e){
				StringUtil.scrub(sa.getCountry());
			}
			// Single quotes are doubled because year and district are pasted straight into the SQL
			// text below. On a missing key, toString on null throws, so the values from secAdd are
			// used instead.
			String year="";
			try{
				year=(param.get("year")).toString().replace("'","''");
			}catch(Exception e){
				year=sa.getCurrentYear();
			}
			String district="";
			try{
				district=(param.get("district")).toString().replace("'","''");
			}catch(Exception e){
				district=sa.getDistrict();
			}
			String schoolList="";
			try{
				schoolList=StringUtil.formatCSV((String)param.get("school"),false);
				// The pattern "'\'," is the same string as "'',", so these two steps first drop an
				// empty quoted item with its comma and then any empty quoted pair left over. The
				// same pair of steps is used for every list built by formatCSV in this class.
				schoolList=schoolList.replaceAll("'\',","");
				schoolList=schoolList.replaceAll("''","");
			}catch(Exception e){
				schoolList="";
			}
			String gradeList="";
			try{
				gradeList=StringUtil.formatCSV((String)param.get("grades"),false);
				gradeList=gradeList.replaceAll("'\',","");
				gradeList=gradeList.replaceAll("''","");
			}catch(Exception e){
				gradeList="";
			}
			String msgradeList="";
			try{
				msgradeList=StringUtil.formatCSV((String)param.get("msgrades"),false);
				msgradeList=msgradeList.replaceAll("'\',","");
				msgradeList=msgradeList.replaceAll("''","");
			}catch(Exception e){
				msgradeList="";
			}
			try{
				activeOnlyB=(Boolean)param.get("activeOnly");
			}catch(Exception e){
				activeOnlyB=false;
			}
			try{
				scheduledOnlyB=(Boolean)param.get("scheduledOnly");
			}catch(Exception e){
				scheduledOnlyB=false;
				e.printStackTrace();
			}
			try{
				showSSN=(Boolean)param.get("showssn");
			}catch(Exception e){
				showSSN=false;
			}
			// The as-of date is always set, defaulting to today in yyyy-MM-dd form. Because of
			// that, the active-only date filters below apply whenever activeOnly is true.
			String asOfDateS="";
			try{
				asOfDateS=sdf.format((Date)param.get("asof"));
			}catch(Exception e){
				asOfDateS=sdf.format(new Date());
			}
			String teacher="";
			try{
				teacher=StringUtil.formatCSV((String)param.get("teacher"),false);
				teacher=teacher.replaceAll("'\',","");
				// The teacher list gets an extra step that also removes an empty item that follows
				// a comma at the end of the list.
				teacher=teacher.replaceAll(",''","");
				teacher=teacher.replaceAll("''","");
			}catch(Exception e){
				teacher="";
			}
			String period="";
			try{
				period=StringUtil.formatCSV((String)param.get("period"),false);
				period=period.replaceAll("'\',","");
				period=period.replaceAll("''","");
			}catch(Exception e){
				period="";
			}
			// Any outputOrder other than "Teacher Order" gives course-first ordering of the
			// section query.
			String outputOrder="";
			try{
				outputOrder=(param.get("outputOrder")).toString();
			}catch(Exception e){
				outputOrder="Teacher Order";
			}
			String sem="";
			try{
				sem=(param.get("sem")).toString();
				sem=sem.replaceAll("'\',","");
				// Empty quoted pairs are removed before the remaining quotes are doubled, so the
				// quotes added here are not stripped again.
				sem=sem.replaceAll("''","").replace("'","''");
			}catch(Exception e){
				sem="";
			}
			String type="";
			try{
				type=(param.get("type")).toString();
			}catch(Exception e){
				type="";
			}
			// Cell clicks return a student list straight away, and none of the summary queries
			// below run. The gender, eth, clickgrade and section parameters are read only on this
			// path.
			if(type.equals("gradeCellClick")){
				String gender="";
				String sectionlistS="";
				String eth="";
				String clickgrade="";
				try{
					gender=(param.get("gender")).toString();
				}catch(Exception e){
					gender="";
				}
				try{
					sectionlistS=(param.get("section")).toString();
					sectionlistS=sectionlistS.replaceAll("'\',","");
					sectionlistS=sectionlistS.replaceAll("''","");
				}catch(Exception e){
					sectionlistS="";
				}
				try{
					eth=(param.get("eth")).toString();
				}catch(Exception e){
					eth="";
				}
				try{
					clickgrade=(param.get("clickgrade")).toString();
				}catch(Exception e){
					clickgrade="";
				}
				return byGradeCellClick(con,year,district,schoolList,sectionlistS,gradeList,gender,activeOnlyB,asOfDateS,eth,clickgrade,scheduledOnlyB,sem,period,msgradeList,teacher);
			}else if(type.equals("teaCellClick")){
				String tea="";
				try{
					tea=(param.get("tea")).toString();
				}catch(Exception e){
					tea="";
				}
				return byTeaCellClick(con,year,district,schoolList,sem,activeOnlyB,asOfDateS,tea,scheduledOnlyB,period,msgradeList,gradeList);
			}
			//school
			//course
			//section
			//periods
			//period
			//teacher
			//class size tot
			//size by grade level 0-12
			//total outgrade students
			String selectS="select reteacher,recourse,reperiod,reroom,resection,regp1, regp2,regp3,regp4,resemester,resemester2,resemester3,resemester4, " +
					"reschool,redistrict, regrade, restaffnum,(";
			// The ssn and stcode columns are correlated subqueries that read this row's
			// redistrict, restaffnum, reschool, recourse and regrade. They only work inside a
			// query over resource.
			selectS+=(getStaffSsnSQL(param,showSSN,sa)+") as ssn, (");
			selectS+=(getCourseSQL()+") as stcode, ");
			selectS+="revocschool ";
			//from
			selectS+="from resource AS A where A.reyear='"+year+"' and A.redistrict='"+district+"' ";
			//where
			//in local school
			selectS+="and ( (A.reschool in ("+schoolList+")) ";
			//or remote school
			selectS+="OR (A.reschool in (select distinct reschool ";
					// The inner query finds schools whose sections are tied to a selected school
					// through revocschool, in this district or with no revocdistrict. It matches
					// on the same section as the outer row. The outer row is then kept even though
					// its own reschool is outside schoolList.
					selectS+="from resource AS B where B.reyear='"+year+"' and B.redistrict='"+district+"' ";
					selectS+="and (B.revocdistrict='"+district+"' or B.revocdistrict is null or ";
							selectS+="B.revocdistrict='') ";
					selectS+="and B.revocschool in ("+schoolList+") and B.revocschool <> B.reschool ";
					selectS+="and B.reisremote is false and B.resection=A.resection ";
					// The scheduled-only test is applied both inside the subquery and to the outer
					// row. This way neither the link nor the section itself can come from a row
					// with all four regp values at zero.
					if(scheduledOnlyB){
						selectS+=" and (B.regp1>0 or B.regp2>0 or B.regp3>0 or B.regp4>0) ";
					}
			selectS+="))) ";
			//selected teachers, if any
			boolean teaBool=false;
			// The teacher filter is on staff numbers (restaffnum), while the later student queries
			// filter by teacher names gathered from these rows.
			if(!teacher.equals("")){
				selectS+="and A.restaffnum in ("+teacher+") ";
				teaBool=true;
			}
			//selected periods, if any
			if(!period.equals("")){
				selectS+="and A.reperiod in ("+period+") ";
			}
			//selected roster grades, if any
			if(!msgradeList.equals("")){
				selectS+="and A.regrade in ("+msgradeList+") ";
			}
			//scheduled only
			if(scheduledOnlyB){
				selectS+=" and (A.regp1>0 or A.regp2>0 or A.regp3>0 or A.regp4>0) ";
			}
			//order-by
			if(outputOrder.equals("Teacher Order")){
				selectS+="order by A.reteacher,A.recourse,A.reperiod,A.reroom";
			}else{
				selectS+="order by A.recourse,A.reperiod,A.reteacher,A.reroom";
			}
			System.out.println("selectSql: "+selectS);

			String teaS="";
			String courseS="";
			String sectS="";
			String pdS="";
			String rmS="";
			String tmpgdS="";
			String schoolS="";
			String districtS="";
			String staffidS="";
			String ssn="";
			String stcode="";
			String vocschoolS="";
			// sechash and bucketMap share the same key, year plus reporting school plus section. A
			// later row with the same key replaces both the stored details and the bucket, so the
			// last row read wins.
			HashMap sechash=new HashMap();
			// Each section bucket collects tags for one section: gender plus ethnicity, gender,
			// "gr" plus grade, "prd" plus grading period, "total" and "outgrade". They are later
			// read back through getCount under the same names.
			LinkedHashMap bucketMap=new LinkedHashMap();
			// teaMap buckets are keyed by district, school, "|" and teacher name. They collect
			// grading-period tags and one "total" per distinct student.
			LinkedHashMap teaMap=new LinkedHashMap();
			String sectionlistS="";
			String teacherListS="";
			String remoteschsectsS="";
			String sem1="";
			String sem2="";
			String sem3="";
			String sem4="";
			try{
				ResultSet teasRS=dlink.executeQuery(selectS);
				// first() returns false on an empty result, so the loop is skipped. Otherwise
				// beforeFirst rewinds so the while loop also sees the first row. This relies on
				// the result set being scrollable.
				if(teasRS.first()){
					teasRS.beforeFirst();
					java.util.Vector sectsprocV=new java.util.Vector(1,1);
					java.util.Vector teasprocV=new java.util.Vector(1,1);
					while(teasRS.next()){
						schoolS=teasRS.getString("reschool");
						if(schoolS==null){schoolS="";}
						schoolS=schoolS.trim();
						vocschoolS=teasRS.getString("revocschool");
						vocschoolS=vocschoolS==null?"":vocschoolS.trim();
						districtS=teasRS.getString("redistrict");
						if(districtS==null){districtS="";}
						districtS=districtS.trim();
						teaS=teasRS.getString("reteacher");
						if(teaS==null){teaS="";}
						teaS=teaS.trim();
						
						staffidS=teasRS.getString("restaffnum");
						if(staffidS==null){staffidS="";}
						staffidS=staffidS.trim();
						
						courseS=teasRS.getString("recourse");
						if(courseS==null){courseS="";}
						courseS=courseS.trim();
						sectS=teasRS.getString("resection");
						if(sectS==null){sectS="";}
						sectS=sectS.trim();
						pdS=teasRS.getString("reperiod");
						if(pdS==null){pdS="";}
						pdS=pdS.trim();
						rmS=teasRS.getString("reroom");
						if(rmS==null){rmS="";}
						rmS=rmS.trim();
						tmpgdS=teasRS.getString("regrade");
						if(tmpgdS==null){tmpgdS="";}
						tmpgdS=tmpgdS.trim();
						
						ssn=teasRS.getString("ssn");
						
						if(ssn==null){ssn="";}
						ssn=ssn.trim();
						stcode=teasRS.getString("stcode");
						if(stcode==null){stcode="";}
						stcode=stcode.trim();
						
						sem1=teasRS.getString("resemester");
						if(sem1==null){sem1="";}
						sem1=sem1.trim();
						
						sem2=teasRS.getString("resemester2");
						if(sem2==null){sem2="";}
						sem2=sem2.trim();
						
						sem3=teasRS.getString("resemester3");
						if(sem3==null){sem3="";}
						sem3=sem3.trim();
						
						sem4=teasRS.getString("resemester4");
						if(sem4==null){sem4="";}
						sem4=sem4.trim();
						
						// A semester value of 1 to 4 keeps only rows whose matching resemester
						// column is exactly "Y". Any other value, including empty, keeps every
						// row.
						if(sem.equals("1")){
							if(!sem1.equals("Y")){
								continue;
							}
						}else if(sem.equals("2")){
							if(!sem2.equals("Y")){
								continue;
							}
						}else if(sem.equals("3")){
							if(!sem3.equals("Y")){
								continue;
							}
						}else if(sem.equals("4")){
							if(!sem4.equals("Y")){
								continue;
							}
						}
						
						// The section is reported under its revocschool when that school is one of
						// the selected ones, and otherwise under its own reschool. The student and
						// teacher loops below repeat this choice so their keys line up.
						String uschS=vocschoolS;
						if(!schoolList.contains("'"+vocschoolS+"'")){
							uschS=schoolS;
						}
						
						// The layout is fixed and read by index later: 0 teacher, 1 course, 2
						// period, 3 room, 4 staff number, 5 section grade, 6 reporting school, 7
						// district, 8 ssn, 9 course code.
						java.util.Vector teaV=new java.util.Vector();
						teaV.add(teaS);
						teaV.add(courseS);
						teaV.add(pdS);
						teaV.add(rmS);
						teaV.add(staffidS);
						teaV.add(tmpgdS);
						teaV.add(uschS);
						teaV.add(districtS);
						teaV.add(ssn);
						teaV.add(stcode);

						// The bucket is created here for every kept row, so sections with no
						// students still appear in the tables. Their counts are zero, and
						// removeZeros turns those into blanks.
						String key=year+uschS+sectS;
						sechash.put(key,(java.util.Vector)teaV.clone());
						PamsBucket bucket=new PamsBucket();
						bucketMap.put(key,bucket);
						
						// sectsprocV and teasprocV keep the section and teacher lists free of
						// duplicates while their order follows the query order.
						if(!sectS.equals("") && !sectsprocV.contains(sectS)){
							if(!sectionlistS.equals("")){
								sectionlistS+=",";
							}
							sectionlistS+=sectS;
							sectsprocV.addElement(sectS);
						}
						if(!teaS.equals("") && !teasprocV.contains(teaS)){
							if(!teacherListS.equals("")){
								teacherListS+=",";
							}
							teacherListS+=teaS;
							teasprocV.addElement(teaS);
						}
						
						// Sections whose own school is outside the selection are recorded as
						// quoted school-plus-section strings. For example, school 205 and section
						// 1234 give '2051234', which is matched later against scschool || scsec.
						if(!schoolList.contains("'"+schoolS+"'")){
							if(!remoteschsectsS.equals("")){
								remoteschsectsS+=",";
							}
							remoteschsectsS+="'"+schoolS+sectS+"'";
						}
						
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// The raw comma lists are quoted by formatCSV so they can be placed inside IN (...)
			// clauses.
			if(!sectionlistS.equals("")){
				sectionlistS=StringUtil.formatCSV(sectionlistS,false);
				sectionlistS=sectionlistS.replaceAll("'\',","");
				sectionlistS=sectionlistS.replaceAll("''","");
			}
			if(!teacherListS.equals("")){
				teacherListS=StringUtil.formatCSV(teacherListS,false);
				teacherListS=teacherListS.replaceAll("'\',","");
				teacherListS=teacherListS.replaceAll("''","");
			}

			// DISTINCT ON (scsidno,scsec) keeps one row per student per section, so a student is
			// counted once per section even with several grading periods. Which scgrdprd survives
			// is not fixed, because the query has no ORDER BY.
			String sql="select distinct on (scsidno,scsec) scsidno,scgrdprd,scsec,stethnic,stgender,stgrade,stschool,scstaffnum,sctea,scdistrict," +
					"scschool,reteacher,restaffnum,revocschool " +
			"from schedprd,stu0001,resource where scyear= '"+year+"' and scdistrict= '"+district+"' ";
			sql+="and (scsec is not null and scsec<>'') ";
			sql+="and (scschool in ("+schoolList+") ";
			// The remote school-plus-section pairs let students enrolled under the other school's
			// code be counted for sections tied to the selected schools.
			if(!remoteschsectsS.equals("")){
				sql+="OR (scschool || scsec in ("+remoteschsectsS+")) ";
			}
			sql+=") ";
			if(!sectionlistS.equals("")){
				sql+="and scsec in ("+sectionlistS+") ";
			}
			// Teacher names are only used to narrow the query when staff numbers were chosen.
			// Without a teacher filter, sections are already narrowed through sectionlistS.
			if(!teacher.equals("") && !teacherListS.equals("")){
				sql+="and sctea in ("+teacherListS+") ";
			}
			if(!sem.equals("")){
				sql+="and scgrdprd = '"+sem+"' ";
			}
			if(!period.equals("")){
				sql+="and scclsprd in ("+period+") ";
			}
			sql+="and styear= '"+year+"' and stdistrict= '"+district+"' ";
			sql+="and stschool=scschool and stsidno=scsidno and reyear=scyear ";
			sql+="and redistrict = scdistrict and reschool = scschool and resection = scsec ";
			if(!msgradeList.equals("")){
				sql+=" and regrade in ("+msgradeList+") ";
			}
			if(!gradeList.equals("")){
				sql+=" and stgrade in ("+gradeList+") ";
			}
			boolean usedateBool=false;
			// Active means the student's entry date is on or before the as-of date, or is null. It
			// also means the leave date is after that date, or is null.
			if(activeOnlyB){
				//active only AND grid was run WITH date chosen
				if(!asOfDateS.equals("")){
					sql+=" and (stedate is null or stedate<='"+asOfDateS+"') ";
					sql+=" and (stldate is null or stldate>'"+asOfDateS+"') ";
					usedateBool=true;
				}
			}
			try{
				System.out.println("stu sql: "+sql);
				ResultSet rs=dlink.executeQuery(sql);
				// Students whose computed key has no bucket are skipped. For example, their
				// section may have been dropped by the semester test above.
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						
						// The reporting school is chosen as in the section loop, using the joined
						// resource row's revocschool. This is why the key built here matches the
						// key used to create the bucket.
						String uschS=StringUtil.scrub(rs.getString("revocschool"));
						if(!schoolList.contains("'"+uschS+"'")){
							uschS=StringUtil.scrub(rs.getString("stschool"));
						}
						
						if(bucketMap.containsKey(year+uschS+rs.getString("scsec").trim())){
							PamsBucket bucket=(PamsBucket)bucketMap.get(year+uschS+rs.getString("scsec").trim());
							java.util.Vector sectV=new java.util.Vector(1,1);
							if(sechash.containsKey((year+uschS+rs.getString("scsec").trim()))){
								sectV=(java.util.Vector)sechash.get((year+uschS+rs.getString("scsec").trim()));
							}
							String gender=rs.getString("stgender").trim();
							// A one-character grade is padded. For example, "7" becomes "07" and
							// produces tag "gr07", matching a distgrades entry of "07". These
							// getString().trim() calls throw on a null column, and the outer catch
							// then ends the whole loop.
							String grade=rs.getString("stgrade").trim();
							if(!grade.equals("")){
								if(grade.length()<2){
									grade="0"+grade;
								}
							}
							String eth=rs.getString("stethnic").trim();
							String grdprd=rs.getString("scgrdprd").trim();
							// The same student adds five tags, one for each column family.
							// Changing a tag name here requires the matching getCount name below
							// to change too.
							bucket.add(gender+eth);
							bucket.add(gender);
							bucket.add("gr"+grade);
							bucket.add("prd"+grdprd);
							bucket.add("total");
							if(!sectV.isEmpty()){
								try{
									String regrade=(String)sectV.elementAt(5);
									// Out-of-grade is only tested when the section grade is
									// numerically below 9. For example, a section grade of "05"
									// with a student in "06" counts one outgrade. A section grade
									// of "10" never counts one, and a non-numeric grade throws,
									// which is printed, and the student is not counted as
									// out-of-grade.
									if((Integer.parseInt(regrade))<9){
										if(!regrade.equals(grade)){
											bucket.add("outgrade");
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			String prevTea="";
			String prevSid="";
			// DISTINCT ON (sctea,scsidno,scgrdprd) gives one row per teacher, student and grading
			// period. The ORDER BY makes one student's rows for one teacher arrive next to each
			// other, and the "total" logic below depends on that.
			String semSql="select distinct on (sctea,scsidno,scgrdprd) scsidno, scgrdprd, sctea, scdistrict, scschool, revocschool from schedprd,stu0001,resource where scyear = '"+year+"' ";
			semSql+="and styear = '"+year+"' ";
			if(!gradeList.equals("")){
				semSql+=" and stgrade in ("+gradeList+") ";
			}
			semSql+="and scdistrict = '"+district+"' ";
			semSql+="and (scsec is not null and scsec<>'') ";
			semSql+="and reyear='"+year+"' and redistrict='"+district+"' ";
			semSql+="and (revocdistrict='"+district+"' or revocdistrict is null or revocdistrict='') ";
			semSql+="and reschool=scschool and resection=scsec ";
			// The resource join accepts a section if either its vocational school or its own
			// school is selected. The scschool test further down narrows the rows to selected
			// schools or to the recorded remote pairs.
			semSql+="and (revocschool in ("+schoolList+") or reschool in ("+schoolList+")) ";
			
			if(!msgradeList.equals("")){
				semSql+="and regrade in ("+msgradeList+") ";
			}
			if(!teacher.equals("")){
				semSql+=" and scstaffnum in ("+teacher+") ";
			}
			if(!sem.equals("")){
				semSql+="and scgrdprd = '"+sem+"' ";
			}
			if(!period.equals("")){
				semSql+=" and scclsprd in ("+period+") ";
			}
			
			semSql+="and (scschool in ("+schoolList+") ";
			if(!remoteschsectsS.equals("")){
				semSql+="OR (scschool || scsec in ("+remoteschsectsS+")) ";
			}
			semSql+=") ";
			semSql+="and stsidno = scsidno and stdistrict = scdistrict and stschool = scschool ";

			if(!sectionlistS.equals("")){
				semSql+="and scsec in ("+sectionlistS+") ";
			}
			if(!teacher.equals("") && !teacherListS.equals("")){
				semSql+="and sctea in ("+teacherListS+") ";
			}

			if(activeOnlyB){
				//active only AND grid was run WITH date chosen
				if(!asOfDateS.equals("")){
					semSql+="and (stedate is null or stedate<='"+asOfDateS+"') ";
					semSql+="and (stldate is null or stldate>'"+asOfDateS+"') ";
				}
			}

			semSql+=" order by sctea,scsidno";
			try{
				System.out.println("sem sql: "+semSql);
				ResultSet semRs=dlink.executeQuery(semSql);
				if(semRs.first()){
					semRs.beforeFirst();
					// Each row adds its grading period as a tag. "total" is added only when the
					// teacher or the student differs from the previous row, so a student seen in
					// periods 1 and 2 adds two period tags but one total.
					while(semRs.next()){
						String sid=StringUtil.scrub(semRs.getString("scsidno"));
						String grdprd=StringUtil.scrub(semRs.getString("scgrdprd"));
						teaS=StringUtil.scrub(semRs.getString("sctea"));
						
						String teaSchool=StringUtil.scrub(semRs.getString("revocschool"));
						if(!schoolList.contains("'"+teaSchool+"'")){
							teaSchool=StringUtil.scrub(semRs.getString("scschool"));
						}
						String teaDist=StringUtil.scrub(semRs.getString("scdistrict"));
						
						PamsBucket teabucket;
						// Both branches do the same counting. The only difference is whether the
						// bucket already exists or is created and stored first.
						if(teaMap.containsKey(teaDist+teaSchool+"|"+teaS)){
							teabucket=(PamsBucket)teaMap.get(teaDist+teaSchool+"|"+teaS);
							teabucket.add(grdprd);
							if(!prevTea.equals(teaS)){
								teabucket.add("total");
							}else{
								if(!prevSid.equals(sid)){
									teabucket.add("total");
								}
							}
						}else{
							teabucket=new PamsBucket();
							teabucket.add(grdprd);
							teaMap.put(teaDist+teaSchool+"|"+teaS,teabucket);
							if(!prevTea.equals(teaS)){
								teabucket.add("total");
							}else{
								if(!prevSid.equals(sid)){
									teabucket.add("total");
								}
							}
						}
						prevSid=sid;
						prevTea=teaS;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Walks sections in insertion order, which is the ORDER BY of the section query. Every
			// key here also has a sechash entry because both maps were filled together.
			Iterator it=bucketMap.keySet().iterator();
			while(it.hasNext()){
				String key=(String)it.next();
				java.util.Vector v=(java.util.Vector)sechash.get(key);
				String schnumS = v.elementAt(6).toString();
				schnumS = schnumS==null?"":schnumS.trim();
				//remote class sections are skipped
				if(schoolList.contains("'"+schnumS+"'")){
					// Only sections reported under a selected school produce rows. Sections keyed
					// by a remote reschool were needed only for counting and are left out.
					PamsBucket bucket=(PamsBucket)bucketMap.get(key);
					// The section column is the key after its first seven characters. It equals
					// the section only when year and reporting school together are seven
					// characters long.
					java.util.Vector rowV=new java.util.Vector();
					//teacher
					rowV.add(v.elementAt(0));
					//course
					rowV.add(v.elementAt(1));
					//period
					rowV.add(v.elementAt(2));
					//section
					rowV.add(key.substring(7));
					//room
					rowV.add(v.elementAt(3));
					//total class size
					rowV.add(removeZeros(String.valueOf(bucket.getCount("total"))));
					
					//grades
					for(int g=0;g<distgradesV.size();g++){
						// Grade columns follow distgradesV in order and count the matching "gr"
						// tags. A student grade with no column is still part of the total.
						String gdS=StringUtil.scrub(distgradesV.elementAt(g).toString());
						rowV.add(removeZeros(String.valueOf(bucket.getCount("gr"+gdS))));
					}
					//out of grades
					rowV.add(removeZeros(String.valueOf(bucket.getCount("outgrade"))));
					//teacher's ssn
					rowV.add(v.elementAt(8));
					//stcode
					rowV.add(v.elementAt(9));
					//district
					rowV.add(v.elementAt(7));
					//school
					rowV.add(schnumS);
					try{
						pd.addRow((java.util.Vector)rowV.clone());
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			
			// The header must list columns in exactly the order rowV is filled above: six fixed
			// columns, one per grade, then og, tssn, scode, dist, sch.
			java.util.Vector hV=new java.util.Vector();
			//teacher
			hV.addElement("teacher");
			//course
			hV.addElement("course");
			//period
			hV.addElement("pd");
			//section
			hV.addElement("sect");
			//room
			hV.addElement("rm");
			//total class size
			hV.addElement("tot");
			//grades
			for(int g=0;g<distgradesV.size();g++){
				String gdS=StringUtil.scrub(distgradesV.elementAt(g).toString());
				hV.addElement(gdS);
			}
			hV.addElement("og");
			//teacher's ssn
			hV.addElement("tssn");
			//stcode
			hV.addElement("scode");
			//district
			hV.addElement("dist");
			//school
			hV.addElement("sch");
			pd.set_HEADER(hV);
			
			
			// Columns s1 to s4 hold the counts of grading-period tags "1" to "4". Other period
			// values are counted in totaltea only.
			java.util.Vector teaHeader=new java.util.Vector();
			teaHeader.addElement("teacher");
			teaHeader.addElement("totaltea");
			teaHeader.addElement("s1");
			teaHeader.addElement("s2");
			teaHeader.addElement("s3");
			teaHeader.addElement("s4");
			teaHeader.addElement("dist");
			teaHeader.addElement("sch");
			
			PamsData teaPd=new PamsData();
			teaPd.set_HEADER(teaHeader);
			
			Iterator teait=teaMap.keySet().iterator();
			while(teait.hasNext()){
				String key=(String)teait.next();
				
				// The teacher name is everything after the "|". The district and school are cut by
				// fixed position, first three characters and next three, so this assumes codes of
				// exactly three characters.
				String teaTeacher=key.substring(key.indexOf("|")+1);
				String teaDistrict=key.substring(0,3);
				teaDistrict=teaDistrict.trim();
				String teaSchool=key.substring(3,6);
				teaSchool=teaSchool.trim();
				// Teachers whose parsed school is not selected are left out of the By Teacher
				// table.
				if(!schoolList.contains("'"+teaSchool+"'")){
					continue;
				}
				if(teaMap.containsKey(key)){
					PamsBucket teaBucket=(PamsBucket)teaMap.get(key);
					java.util.Vector rowV=new java.util.Vector();
					//teacher
					rowV.addElement(teaTeacher);
					//totaltea
					rowV.addElement(removeZeros(String.valueOf(teaBucket.getCount("total"))));
					//1
					rowV.addElement(removeZeros(String.valueOf(teaBucket.getCount("1"))));
					//2
					rowV.addElement(removeZeros(String.valueOf(teaBucket.getCount("2"))));
					//3
					rowV.addElement(removeZeros(String.valueOf(teaBucket.getCount("3"))));
					//4
					rowV.addElement(removeZeros(String.valueOf(teaBucket.getCount("4"))));
					//district
					rowV.addElement(teaDistrict);
					//sch
					rowV.addElement(teaSchool);
					try{
						teaPd.addRow(rowV);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			
			
			// The third table uses the same section keys, order and fixed columns as the first,
			// with gender-ethnicity counts in place of grade counts.
			java.util.Vector ethhV=new java.util.Vector();
			//teacher
			ethhV.addElement("teacher");
			//course
			ethhV.addElement("course");
			//period
			ethhV.addElement("pd");
			//section
			ethhV.addElement("sect");
			//room
			ethhV.addElement("rm");
			//total class size
			ethhV.addElement("tot");
			//gender and ethnicity
			ethhV.addElement("F0");
			// Each of these columns reads the tag made of gender followed by ethnicity in the
			// student loop. Only students with exactly these gender and ethnicity values land in
			// one of the ten cells, though all of them count in tot.
			ethhV.addElement("F1");
			ethhV.addElement("F2");
			ethhV.addElement("F3");
			ethhV.addElement("F4");
			ethhV.addElement("M0");
			ethhV.addElement("M1");
			ethhV.addElement("M2");
			ethhV.addElement("M3");
			ethhV.addElement("M4");
			//total female
			ethhV.addElement("TF");
			//total male
			ethhV.addElement("TM");
			//teacher's ssn
			ethhV.addElement("tssn");
			//stcode
			ethhV.addElement("scode");
			//district
			ethhV.addElement("dist");
			//school
			ethhV.addElement("sch");
			PamsData ethpd=new PamsData();
			ethpd.set_HEADER(ethhV);
			Iterator ethIt=bucketMap.keySet().iterator();
			while(ethIt.hasNext()){
				String key=(String)ethIt.next();
				java.util.Vector v=(java.util.Vector)sechash.get(key);
				String schnumS = v.elementAt(6).toString();
				schnumS = schnumS==null?"":schnumS.trim();
				//remote class sections are skipped
				if(schoolList.contains("'"+schnumS+"'")){
					PamsBucket bucket=(PamsBucket)bucketMap.get(key);
					java.util.Vector rowV=new java.util.Vector();
					//teacher
					rowV.add(v.elementAt(0));
					//course
					rowV.add(v.elementAt(1));
					//period
					rowV.add(v.elementAt(2));
					//section
					rowV.add(key.substring(7));
					//room
					rowV.add(v.elementAt(3));
					//total class size
					rowV.add(removeZeros(String.valueOf(bucket.getCount("total"))));
					
					//eth
					//F0
					rowV.add(removeZeros(String.valueOf(bucket.getCount("F0"))));
					//F1
					rowV.add(removeZeros(String.valueOf(bucket.getCount("F1"))));
					//F2
					rowV.add(removeZeros(String.valueOf(bucket.getCount("F2"))));
					//F3
					rowV.add(removeZeros(String.valueOf(bucket.getCount("F3"))));
					//F4
					rowV.add(removeZeros(String.valueOf(bucket.getCount("F4"))));
					//M0
					rowV.add(removeZeros(String.valueOf(bucket.getCount("M0"))));
					//M1
					rowV.add(removeZeros(String.valueOf(bucket.getCount("M1"))));
					//M2
					rowV.add(removeZeros(String.valueOf(bucket.getCount("M2"))));
					//M3
					rowV.add(removeZeros(String.valueOf(bucket.getCount("M3"))));
					//M4
					rowV.add(removeZeros(String.valueOf(bucket.getCount("M4"))));
					
					// TF and TM count the plain gender tags, so they include students whose
					// ethnicity has no column of its own.
					rowV.add(removeZeros(String.valueOf(bucket.getCount("F"))));
					rowV.add(removeZeros(String.valueOf(bucket.getCount("M"))));
					//teacher's ssn
					rowV.add(v.elementAt(8));
					//stcode
					rowV.add(v.elementAt(9));
					//district
					rowV.add(v.elementAt(7));
					//school
					rowV.add(schnumS);
					try{
						ethpd.addRow(rowV);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			// The outer table's header names and row order must stay in step, because callers pick
			// the sub-tables by position.
			Vector headerV=new Vector();
			headerV.add("Count by Grade");
			headerV.add("By Teacher");
			headerV.add("By Eth/Gen");
			returnpd.set_HEADER(headerV);
			returnpd.get_ROWS().addElement(pd);
			returnpd.get_ROWS().addElement(teaPd);
			returnpd.get_ROWS().addElement(ethpd);
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("returning data");
		return returnpd;
	}
	
	/**
	 * Turns a count of zero into an empty string so zero cells print blank. Null also becomes
	 * empty, and any other value is returned unchanged.
	 */
	private static String removeZeros(String data){
		if(data==null){data="";}
		if(data.trim().equals("0")){data="";}
		return data;
	}


	/**
	 * Returns SQL text for the ssn column, not a value.
	 */
	private static String getStaffSsnSQL(HashMap param,Boolean showSSN, secAdd sa){
		try{
			// When SSNs are not to be shown, a fixed quoted literal is returned, so every row's
			// ssn column holds that same text and personalinfo is never queried.
			if(showSSN==null || !showSSN){
				return "'XXXXXXXXX'";
			}
			// The subquery is correlated on the outer resource row's redistrict and restaffnum, so
			// it only works inside the section query.
			String sqlS="select distinct pessn from personalinfo where pedistrict = redistrict and pesid = restaffnum";
			return sqlS;
		}catch(Exception e){
			System.out.println(e.getStackTrace());
			return "''";
		}
	}

	/**
	 * Returns a correlated subquery that picks one course code for the outer resource row. It
	 * excludes course rows whose cocomm holds the letter o in either case. For a section grade
	 * below 9 the course's starting grade must match exactly, so "05" needs cogdfrom 5. For grade
	 * 9 and up, any course starting above 8 qualifies. LIMIT 1 keeps the column to a single value.
	 */
	private static String getCourseSQL(){
		return "select cocorcode from courses where (codistrict = redistrict or codistrict is null or codistrict='') " +
				"and (coschool=reschool or coschool='700' or coschool is null or coschool='') and cocorlocal = recourse and cocorlocal != '' " +
				"and (cocorlocal is not null and cocomm not like '%o%' and cocomm not like '%O%') " +
				"and regrade is not null and regrade != '' " +
				"and (((to_number(regrade,'00') < 9) and (cogdfrom = to_number(regrade,'00'))) or " +
				"((to_number(regrade,'00') > 8) and (cogdfrom > 8))) limit 1";
	}

	/**
	 * Lists the students behind one clicked cell of the grade or ethnicity tables, as rows of id,
	 * "last,first middle" name, grade, ethnicity, gender and school, ordered by last and first
	 * name. sectionlistS is expected to be a single section, since it is compared with = rather
	 * than IN.
	 */
	private static PamsData byGradeCellClick(Connection con,String year,String district,String schoolList,String sectionlistS,String gradeList,String gender,
			Boolean activeOnlyB,String asOfDateS,String eth,String clickgrade,boolean scheduledOnlyB,String semS,String classpdListS,String msgradeListS,String tealistS){
		PamsData pd=new PamsData();
		try{
			year=StringUtil.scrub(year);
			district=StringUtil.scrub(district);
			gender=StringUtil.scrub(gender);
			asOfDateS=StringUtil.scrub(asOfDateS);
			eth=StringUtil.scrub(eth);
			clickgrade=StringUtil.scrub(clickgrade);
			semS=StringUtil.scrub(semS);
		}catch(Exception e){
			e.printStackTrace();
		}
		PCLDataLink dlink=new PCLDataLink(con);
		String remoteschS="";
		// The remote lookup gets the click's section and the teacher list. The schools it returns
		// widen both the schedule and the student school filters.
		PamsData remPD=buildRemoteSchoolsTeachers(dlink,year,district,schoolList,scheduledOnlyB,sectionlistS,tealistS,classpdListS,msgradeListS);
		try{
			if(remPD!=null){
				if(remPD.getRowCount()>0){
					// buildRemoteSchoolsTeachers stores its result as a single row holding one
					// quoted, comma-separated string of school codes, ready for an IN clause.
					remoteschS=remPD.get_ROWS().elementAt(0).toString();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		remPD=null;
		// DISTINCT ON leads with stsidno and scsec, while the ORDER BY leads with the names.
		// PostgreSQL requires DISTINCT ON expressions to match the leftmost ORDER BY expressions.
		String sql="select distinct on (stsidno,scsec,stlname,stfname) stsidno,stethnic,stgender,stgrade,stlname,stfname,stmidname,stschool from schedprd,stu0001 where " +
				"scyear='"+year+"' ";
		sql+="and scdistrict='"+district+"' ";
		sql+="and (scschool in ("+schoolList+") ";
		if(!remoteschS.equals("")){
			sql+="OR scschool in ("+remoteschS+")";
		}
		// The closing parenthesis ends the scschool OR group begun above, before the section test
		// is added.
		sql+=") and scsec = '"+sectionlistS+"' ";
		sql+="and styear= '"+year+"' and stdistrict= '"+district+"' ";
		sql+="and (stschool in ("+schoolList+") ";
		if(!remoteschS.equals("")){
			sql+="OR stschool in ("+remoteschS+") ";
		}
		sql+=") ";
		if(!tealistS.equals("")){
			sql+="and scstaffnum in ("+tealistS+") ";
		}
		if(!semS.equals("")){
			sql+="and scgrdprd = '"+semS+"' ";
		}
		if(!classpdListS.equals("")){
			sql+="and scclsprd in ("+classpdListS+") ";
		}
		if(!msgradeListS.equals("")){
			sql+="and scgrade in ("+msgradeListS+") ";
		}
		sql+="and stsidno=scsidno ";
		// An empty list and a bare "''" both count as no grade filter here.
		if(!gradeList.equals("") && !gradeList.equals("''")){
			sql+=" and stgrade in ("+gradeList+") ";
		}
		// A clicked grade of "ALL" or empty adds no single-grade filter. Any other value must
		// match stgrade exactly as stored, without padding.
		if(!clickgrade.equals("ALL") && !clickgrade.equals("")){
			sql+=" and stgrade = '"+clickgrade+"' ";
		}
		// Gender and ethnicity are always filtered unless they are exactly "ALL". An empty value
		// therefore matches only rows with an empty column.
		if(!gender.equals("ALL")){
			sql+=" and stgender = '"+gender+"' ";
		}
		if(!eth.equals("ALL")){
			sql+=" and stethnic = '"+eth+"' ";
		}
		if(activeOnlyB){
			//active only AND grid was run WITH date chosen
			if(!asOfDateS.equals("")){
				sql+="and (stedate is null or stedate<='"+asOfDateS+"') ";
				sql+="and (stldate is null or stldate>'"+asOfDateS+"') ";
			}
		}
		sql+=" order by stlname,stfname";
		try{
			System.out.println("stu sql: "+sql);
			ResultSet rs=dlink.executeQuery(sql);
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					Vector rowV=new Vector();
					rowV.add(rs.getString("stsidno"));
					String name=StringUtil.scrub(rs.getString("stlname"))+","+StringUtil.scrub(rs.getString("stfname"))+" "+StringUtil.scrub(rs.getString("stmidname"));
					rowV.add(name);
					rowV.add(rs.getString("stgrade"));
					rowV.add(rs.getString("stethnic"));
					rowV.add(rs.getString("stgender"));
					rowV.add(rs.getString("stschool"));
					pd.addRow(rowV);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Vector headerV=new Vector();
		headerV.add("sidno");
		headerV.add("name");
		headerV.add("grade");
		headerV.add("ethnic");
		headerV.add("gender");
		headerV.add("school");
		pd.set_HEADER(headerV);
		return pd;
	}
	
	/**
	 * Lists the students behind one cell of the By Teacher table, matching the teacher by name
	 * (sctea) and the grading period by sem. The student rows have the same layout as
	 * byGradeCellClick, except that the school comes from scschool.
	 */
	private static PamsData byTeaCellClick(Connection con,String year,String district,String schoolList,String sem,
			Boolean activeOnlyB,String asOfDateS,String teacher,boolean scheduledOnlyB,String classpdListS,String msgradeListS,String stugradeListS){
		PamsData pd=new PamsData();
		PCLDataLink dlink=new PCLDataLink(con);
		try{
			year=StringUtil.scrub(year);
			district=StringUtil.scrub(district);
			asOfDateS=StringUtil.scrub(asOfDateS);
			sem=StringUtil.scrub(sem);
			teacher=StringUtil.scrub(teacher);
		}catch(Exception e){
			e.printStackTrace();
		}
		String remoteschS="";
		// No section is passed, so the remote lookup covers every section of this teacher, matched
		// on reteacher.
		PamsData remPD=buildRemoteSchoolsTeachers(dlink,year,district,schoolList,scheduledOnlyB,"",teacher,classpdListS,msgradeListS);
		try{
			if(remPD!=null){
				if(remPD.getRowCount()>0){
					remoteschS=(String)remPD.get_ROWS().elementAt(0);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		remPD=null;
		// DISTINCT ON (sctea,scsidno) keeps one row per student, so a student in several grading
		// periods appears once when sem is "total".
		String sql="select distinct on (sctea,scsidno) scsidno, scgrdprd, sctea, scdistrict, scschool,stlname,stfname,stmidname,stsidno,stethnic,stgender,stgrade from schedprd,stu0001 where " +
				"scyear='"+year+"' ";
		sql+="and scdistrict='"+district+"' and sctea='"+teacher+"' ";
		if(!stugradeListS.equals("")){
			sql+="and stgrade in ("+stugradeListS+") ";
		}
		sql+="and (scschool in ("+schoolList+") ";
		if(!remoteschS.equals("")){
			sql+="OR scschool in ("+remoteschS+") ";
		}
		sql+=") ";
		sql+="and stsidno = scsidno and scdistrict = stdistrict and scyear = styear and scschool = stschool ";
		// "total" is the clicked total column and skips the grading-period filter. Any other
		// value, including empty, must match scgrdprd exactly.
		if(!sem.equals("total")){
			sql+=" and scgrdprd='"+sem+"' ";
		}
		if(!classpdListS.equals("")){
			sql+=" and scclsprd in ("+classpdListS+") ";
		}
		if(!msgradeListS.equals("")){
			sql+=" and scgrade in ("+msgradeListS+") ";
		}
		if(activeOnlyB){
			//active only AND grid was run WITH date chosen
			if(!asOfDateS.equals("")){
				sql+="and (stedate is null or stedate<='"+asOfDateS+"') ";
				sql+="and (stldate is null or stldate>'"+asOfDateS+"') ";
			}
		}
		sql+=" order by sctea,scsidno ";
		try{
			System.out.println("stu sql: "+sql);
			ResultSet rs=dlink.executeQuery(sql);
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					Vector rowV=new Vector();
					rowV.add(rs.getString("stsidno"));
					String name=StringUtil.scrub(rs.getString("stlname"))+","+StringUtil.scrub(rs.getString("stfname"))+" "+StringUtil.scrub(rs.getString("stmidname"));
					rowV.add(name);
					rowV.add(rs.getString("stgrade"));
					rowV.add(rs.getString("stethnic"));
					rowV.add(rs.getString("stgender"));
					rowV.add(rs.getString("scschool"));
					pd.addRow(rowV);
				}
				//sort the students by name
				if(pd.getRowCount()>1){
					// The SQL must order by sctea and scsidno for DISTINCT ON, so the name order
					// is applied here afterwards. Names compare as plain strings, "last,first
					// middle", which is case-sensitive.
					try{
						Vector tV=pd.get_ROWS();
						if(tV==null){tV=new Vector(1,1);}
						// The sort runs on the vector returned by get_ROWS, and set_ROWS then
						// stores a clone of it.
						Collections.sort(tV,new Comparator(){
							@Override
							public int compare(Object o1,Object o2){
								Vector v1=(Vector)o1;
								Vector v2=(Vector)o2;
								String val1S=v1.elementAt(1).toString();
								String val2S=v2.elementAt(1).toString();
								if(val1S==null){val1S="";}
								val1S=val1S.trim();
								if(val2S==null){val2S="";}
								val2S=val2S.trim();
								return val1S.compareTo(val2S);
							}
						}
						);
						pd.set_ROWS((Vector)tV.clone());
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Vector headerV=new Vector();
		headerV.add("sidno");
		headerV.add("name");
		headerV.add("grade");
		headerV.add("ethnic");
		headerV.add("gender");
		headerV.add("school");
		pd.set_HEADER(headerV);
		return pd;
	}

	/**
	 * Finds schools, other than the selected ones, whose non-remote sections point at a selected
	 * school through revocschool, within the district or with no vocational district. The result
	 * is one PamsData row holding those codes as a quoted comma list, or an empty string when none
	 * match. It has no rows at all if the query fails.
	 */
	private static PamsData buildRemoteSchoolsTeachers(PCLDataLink dlink,String yearS,String districtS,String schoolListS,boolean scheduledOnlyB,
			String sectionS,String teacherS,String classpdListS,String msgradesListS){
		PamsData bPD=new PamsData();
		try{
			String remoteschS="";
			yearS=StringUtil.scrub(yearS);
			districtS=StringUtil.scrub(districtS);
			sectionS=StringUtil.scrub(sectionS);
			teacherS=StringUtil.scrub(teacherS);
			// Year, district, section and teacher are bound as parameters. The period, grade and
			// school lists are already quoted lists pasted into IN clauses.
			String sqlS="select distinct reschool from resource " +
			"where reyear=? and redistrict=? ";
			if(!sectionS.equals("")){
				sqlS+="and resection=? ";
			}
			if(!teacherS.equals("")){
				sqlS+="and reteacher=? ";
			}
			if(!classpdListS.equals("")){
				sqlS+="and reperiod in ("+classpdListS+") ";
			}
			if(!msgradesListS.equals("")){
				sqlS+="and regrade in ("+msgradesListS+") ";
			}
			sqlS+="and reisremote is false and (revocdistrict=? or revocdistrict is null or revocdistrict='') " +
					"and (revocschool<>reschool and revocschool in ("+schoolListS+")) ";
			sqlS+="and (reschool is not null and reschool <> '') ";
			if(scheduledOnlyB){
				sqlS+="and (regp1>0 or regp2>0 or regp3>0 or regp4>0) ";
			}
			PreparedStatement bPS=dlink.prepareStatement(sqlS);
			bPS.setString(1,yearS);
			bPS.setString(2,districtS);
			// Placeholder numbers depend on which optional filters were added. With a section but
			// no teacher, the section is bound at 3 and the vocational district at 4. With both,
			// they take 3 and 4, and the district moves to 5.
			int ndxI=3;
			if(!sectionS.equals("")){
				bPS.setString(ndxI,sectionS);
				ndxI++;
			}
			if(!teacherS.equals("")){
				bPS.setString(ndxI,teacherS);
				ndxI++;
			}
			// The last placeholder is always the revocdistrict test, so it must remain the final ?
			// in the SQL text.
			bPS.setString(ndxI,districtS);
			ResultSet bRS=bPS.executeQuery();
			// beforeFirst rewinds the result set before reading, and the loop skips empty school
			// codes so the list never gets an empty quoted item.
			if(bRS!=null){
				bRS.beforeFirst();
				while(bRS.next()){
					String schoolS=StringUtil.scrub(bRS.getString("reschool"));
					if(!schoolS.equals("")){
						if(!remoteschS.equals("")){
							remoteschS+=",";
						}
						remoteschS+="'"+schoolS+"'";
					}
				}
				// Even with no matches, a row holding an empty string is stored. Callers then see
				// one row and check the string for emptiness.
				try{
					Vector tV=new Vector(1,1);
					tV.addElement(remoteschS);
					bPD.set_ROWS((Vector)tV.clone());
					tV=null;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			try{
				bPS.close();
				bPS=null;
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				bRS.close();
				bRS=null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return bPD;
	}

	/**
	 * Returns the grade codes as a single flat row vector of two-character strings, sorted as
	 * text. Grades come from SetupValue.getGrades, with the range from -1 to 12 used when none
	 * come back.
	 */
	public static PamsData getGradeList(Connection con,HashMap param,secAdd sa){
		PamsData returnpd=new PamsData();
		java.util.Vector sponsorgradesV=new java.util.Vector(1,1);
		try{
			HashMap gdHM=new HashMap();
			gdHM.put("sa",sa);
			gdHM.put("dlink",new PCLDataLink(con));
			// getGrades receives secAdd and a data link in a map under the keys "sa" and "dlink".
			// The first column of each returned row is taken as the grade code.
			PamsData gradesPD=SetupValue.getGrades(gdHM);
			gdHM=null;
			java.util.Vector sgradesV=gradesPD.get_ROWS();
			try{
				if(!sgradesV.isEmpty()){
					for(int s=0;s<sgradesV.size();s++){
						// Blank codes are skipped, and one-character codes are padded. For
						// example, "5" becomes "05", matching the padding used for the "gr" tags
						// in getList.
						String gdS=StringUtil.scrub(((java.util.Vector)sgradesV.elementAt(s)).elementAt(0).toString());
						if(!gdS.equals("")){
							if(gdS.length()<2){gdS="0"+gdS;}
							sponsorgradesV.addElement(gdS);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			gradesPD=null;
			sgradesV=null;
			if(sponsorgradesV==null){
				sponsorgradesV=new java.util.Vector(1,1);
			}
			// The fallback also runs if reading the setup grades failed partway and left the
			// vector empty.
			if(sponsorgradesV.isEmpty()){
				try{
					for(int g=-1;g<13;g++){
						String gdS=String.valueOf(g);
						if(gdS.length()<2){gdS="0"+gdS;}
						sponsorgradesV.addElement(gdS);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// The sort is by string, so "-1" comes before "00" because '-' sorts before '0', and
			// "09" comes before "10". The two-character padding is what keeps the numeric order
			// correct.
			if(sponsorgradesV.size()>1){
				Collections.sort(sponsorgradesV);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			returnpd.set_ROWS((java.util.Vector)sponsorgradesV.clone());
		}catch(Exception e){
			e.printStackTrace();
		}
		sponsorgradesV=null;
		return returnpd;
	}

}

/*
 * Builds the tables of a school-district data export: sites, terms, courses, enrollment,
 * demographics, staff users, master schedule, rosters and student portal accounts. Each table is a
 * PamsData holding a header row and one Vector per record. Each builder reads the current school
 * year through getSchYear, runs SQL through the PCLDataLink, scrubs the text values it reads and
 * builds every row in header column order. Instance state ties the calls together. setDistrict
 * must come first, because distiS and most queries use the stored code. getUserData records each
 * staff ID's user ID in sequseridsHM for getMastSchd and getRosterData, and getEnrollmentData
 * fills enrollV, which student_portal_accounts requires before it writes a row. Errors are printed
 * and swallowed, so a failure returns the header plus whatever rows were already built.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.security.sePasswordGenerator;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class IlluminateExportLogic {
	
	/**
	 * Raw district code as given to setDistrict. Most builders paste it into their WHERE clauses,
	 * and it is compared as text against literal codes such as "336" and the four codes in
	 * getdistname. Leading zeros therefore matter: "048" and "48" take different paths.
	 */
	private String district = "";
	/**
	 * District code with leading zeros dropped by an int round-trip, e.g. "048" becomes "48".
	 * Builders put it in front of school codes when putdistfrontschS is "true", so school "010"
	 * becomes "48010". It stays "" until setDistrict parses a non-empty numeric code.
	 */
	private String distiS = "";
	/**
	 * Tags returned by getdistname for four district codes. Builders compare against them to pick
	 * per-district column sources, username rules and portal defaults.
	 */
	private String stjohndistnameS = "stjohn";
	private String centralschoolsS = "centralschools";
	private String caddodistnameS = "caddo";
	private String stjamesdistnameS = "stjames";
	/**
	 * Student numbers (stsidno, never the interface ID) written by getEnrollmentData.
	 * student_portal_accounts skips any student missing here, so enrollment must be built earlier
	 * on the same instance. A contains check keeps entries unique, and they accumulate across
	 * calls.
	 */
	private Vector enrollV = new Vector(1,1);
	/**
	 * Staff ID to exported user ID, filled only by the non-"336" branch of getUserData.
	 * getMastSchd and getRosterData read it so section rows carry the same user IDs as the user
	 * file. A staff ID seen twice keeps the last value written.
	 */
	private HashMap<String,String> sequseridsHM = new HashMap<String,String>();
	/**
	 * Only the exact text "false" (the default) blanks the Session Type columns; any other value
	 * lets the computed "1" or "2" through.
	 */
	private String exportSessionTypeS = "false";
	/**
	 * When exactly "true", student_portal_accounts left-joins stulogin and exports slusername as
	 * the portal username.
	 */
	private String exportstuloginusernameInPortalS = "false";
	/**
	 * A non-empty value replaces every temporary password that student_portal_accounts would
	 * otherwise write.
	 */
	private String defaultstuportalpwordS = "";

	/**
	 * Both arguments are ignored and nothing is initialised here. Configuration comes entirely
	 * from setDistrict and the set* option methods.
	 */
	public IlluminateExportLogic(Connection con,String path) {
		System.out.println("RUNNING IlluminateExportLogic:  VERS:  12.15.17.1");
	}
	
	/**
	 * Stores the raw code and derives distiS from it. An empty code leaves distiS as it was. A
	 * non-numeric code such as "A12" throws NumberFormatException, which is printed and also
	 * leaves distiS unchanged.
	 */
	public void setDistrict(String district){
		this.district = district;
		try{
			if(!this.district.equals("")){
				this.distiS = String.valueOf(Integer.parseInt(district));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns one row per sponsor record for the current year in the stored district. It skips
	 * school "000" and schools above "700" in text order, and a non-empty schoollistS narrows the
	 * schools further. The grade range and site type come from the record's per-grade Y flags.
	 */
	public PamsData getSitesData(PCLDataLink dlink,String path,String schoollistS,String putdistfrontschS){
		System.out.print("Getting Sites Data...");
		
		PamsData sitesD = new PamsData();
		
		try {
			sitesD.get_HEADER().addElement("Site ID");
			sitesD.get_HEADER().addElement("Site Name");
			sitesD.get_HEADER().addElement("State Site ID");
			sitesD.get_HEADER().addElement("Start Grade Level ID");
			sitesD.get_HEADER().addElement("End Grade Level ID");
			sitesD.get_HEADER().addElement("Site Tye ID");
			sitesD.get_HEADER().addElement("Address 1");
			sitesD.get_HEADER().addElement("Address 2");
			sitesD.get_HEADER().addElement("City");
			sitesD.get_HEADER().addElement("State");
			sitesD.get_HEADER().addElement("Zip");
			sitesD.get_HEADER().addElement("Local Site Code");
			sitesD.get_HEADER().addElement("Annual Hours of Instruction");
			sitesD.get_HEADER().addElement("Annual # Weeks of Instruction");
			sitesD.get_HEADER().addElement("Parent Site ID");
		
			String schyear = getSchYear(dlink);
			
			// The year and district are concatenated into the SQL text, and spschool is compared
			// with '700' as text, not as a number.
			String sql = "select * from sponsor where spyear = '"+schyear+"' and spschool <= '700' " +
						   "and spdistrict = '"+district+"' " +
						   "and (spschool is not null and trim(spschool)<>'000') ";
			
			// schoollistS goes into IN (...) unchanged, so callers must pass an already quoted,
			// comma-separated list such as '001','002'. An empty string means every school.
			if(!schoollistS.equals("")){
				sql = sql + " and spschool in ("+schoollistS+") ";
			}
			
			ResultSet rs = dlink.executeQuery(sql);
			
			if(rs!=null){
				rs.beforeFirst();
				
				while(rs.next()){
					String school = scrub(rs.getString("spschool"));
					String name = scrub(rs.getString("spname"));
					String stateid = scrub(rs.getString("spschool"));
					// This local shadows the district field and holds the row's spdistrict. The
					// state site ID therefore keeps its leading zeros, e.g. "048" + "010" gives
					// "048010", unlike the distiS prefix used for the Site ID.
					String district = scrub(rs.getString("spdistrict"));
					stateid = district+stateid;
					String grpk = scrub(rs.getString("spgrpk"));
					String grpkse = scrub(rs.getString("spgrpkse"));
					String grpkinf = scrub(rs.getString("spgrpkinf"));
					String gr0 = scrub(rs.getString("spgr0"));
					String gr1 = scrub(rs.getString("spgr1"));
					String gr2 = scrub(rs.getString("spgr2"));
					String gr3 = scrub(rs.getString("spgr3"));
					String gr4 = scrub(rs.getString("spgr4"));
					String gr5 = scrub(rs.getString("spgr5"));
					String gr6 = scrub(rs.getString("spgr6"));
					String gr7 = scrub(rs.getString("spgr7"));
					String gr8 = scrub(rs.getString("spgr8"));
					String gr9 = scrub(rs.getString("spgr9"));
					String gr10 = scrub(rs.getString("spgr10"));
					String gr11 = scrub(rs.getString("spgr11"));
					String gr12 = scrub(rs.getString("spgr12"));
										
					// Sentinel bounds. Each grade flag that is "Y" pulls mingrade down and
					// maxgrade up to its grade number, and all three pre-K flags count as -1.
					// Flags Y for K through 5 give 0 and 5. If no flag is Y, 99 and -99 are
					// exported as they are.
					int mingrade = 99;
					int maxgrade = -99;
				
					if(grpk.equals("Y")){
						if(mingrade > -1){
							mingrade = -1;
						}
						if(maxgrade < -1){
							maxgrade = -1;
						}
					}
					if(grpkse.equals("Y")){
						if(mingrade > -1){
							mingrade = -1;
						}
						if(maxgrade < -1){
							maxgrade = -1;
						}
					}
					if(grpkinf.equals("Y")){
						if(mingrade > -1){
							mingrade = -1;
						}
						if(maxgrade < -1){
							maxgrade = -1;
						}
					}
					if(gr0.equals("Y")){
						if(mingrade > 0){
							mingrade = 0;
						}
						if(maxgrade < 0){
							maxgrade = 0;
						}
					}
					if(gr1.equals("Y")){
						if(mingrade > 1){
							mingrade = 1;
						}
						if(maxgrade < 1){
							maxgrade = 1;
						}
					}
					if(gr2.equals("Y")){
						if(mingrade > 2){
							mingrade = 2;
						}
						if(maxgrade < 2){
							maxgrade = 2;
						}
					}
					if(gr3.equals("Y")){
						if(mingrade > 3){
							mingrade = 3;
						}
						if(maxgrade < 3){
							maxgrade = 3;
						}
					}
					if(gr4.equals("Y")){
						if(mingrade > 4){
							mingrade = 4;
						}
						if(maxgrade < 4){
							maxgrade = 4;
						}
					}
					if(gr5.equals("Y")){
						if(mingrade > 5){
							mingrade = 5;
						}
						if(maxgrade < 5){
							maxgrade = 5;
						}
					}
					if(gr6.equals("Y")){
						if(mingrade > 6){
							mingrade = 6;
						}
						if(maxgrade < 6){
							maxgrade = 6;
						}
					}
					if(gr7.equals("Y")){
						if(mingrade > 7){
							mingrade = 7;
						}
						if(maxgrade < 7){
							maxgrade = 7;
						}
					}
					if(gr8.equals("Y")){
						if(mingrade > 8){
							mingrade = 8;
						}
						if(maxgrade < 8){
							maxgrade = 8;
						}
					}
					if(gr9.equals("Y")){
						if(mingrade > 9){
							mingrade = 9;
						}
						if(maxgrade < 9){
							maxgrade = 9;
						}
					}
					if(gr10.equals("Y")){
						if(mingrade > 10){
							mingrade = 10;
						}
						if(maxgrade < 10){
							maxgrade = 10;
						}
					}
					if(gr11.equals("Y")){
						if(mingrade > 11){
							mingrade = 11;
						}
						if(maxgrade < 11){
							maxgrade = 11;
						}
					}
					if(gr12.equals("Y")){
						if(mingrade > 12){
							mingrade = 12;
						}
						if(maxgrade < 12){
							maxgrade = 12;
						}
					}
					
					String mingradeS = Integer.toString(mingrade);
					String maxgradeS = Integer.toString(maxgrade);
					
					String state = scrub(rs.getString("spstate"));
					// The Site ID is the bare school code unless putdistfrontschS is "true", in
					// which case distiS is prefixed.
					String outschoolS = school;
					try {
						if(putdistfrontschS.equals("true")){
							outschoolS = this.distiS+school;
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
					
					Vector rowV = new Vector();
					rowV.addElement(outschoolS);
					rowV.addElement(name);
					rowV.addElement(stateid);
					rowV.addElement(mingradeS);
					rowV.addElement(maxgradeS);
					// Type rules run in order and later ones override: start at "2"; max below 7
					// gives "9"; max 12 gives "2"; min above 5 with max below 10 gives "1"; pre-K
					// only gives "4"; school "700" always gives "8". Grades 6-8 end as "1", K-5 as
					// "9" and 9-12 as "2". With no grade flags, 99 and -99 make the "9" rule and
					// then the "1" rule fire, ending at "1".
					String type = "2";
					if(maxgrade < 7){
						type = "9";
					}
					if(maxgrade == 12){
						type = "2";
					}
					if(mingrade > 5 && maxgrade < 10){
						type = "1";
					}
					if(mingrade == -1 && maxgrade == -1){
						type = "4";
					}
					if(school.equals("700")){
						type = "8";
					}
					rowV.addElement(type);
					// Fifteen values in header order. Only State (index 9) is filled after the
					// type, from spstate; address, city, zip, local code, instruction hours and
					// weeks, and parent site are blank.
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement(state);
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					sitesD.addRow(rowV);
				}
			}
		}
		catch(Exception e){
			// Any SQL or cursor failure ends the loop, and the header and the rows already added
			// are still returned.
			e.printStackTrace();
		}
		return sitesD;
	}
	
	/**
	 * Uses the district argument, not the field, in its queries, while distiS still comes from
	 * setDistrict. Emits one term row per distinct combination of school and four semester flags
	 * in resource. The term is named from the school's schedule type and those flags and dated
	 * from that schedule's semester calendar. Exact duplicate rows are dropped.
	 */
	public PamsData getTermsData(PCLDataLink dlink,String path,String district,String schoollistS,String exporttermyS,String putdistfrontschS){
		System.out.println("Getting Terms Data...");
		PamsData termsD = new PamsData();
		
		try {
			termsD.get_HEADER().addElement("Site ID");
			termsD.get_HEADER().addElement("Term Name");
			termsD.get_HEADER().addElement("Term Number");
			termsD.get_HEADER().addElement("Term Start Date");
			termsD.get_HEADER().addElement("Term End Date");
			termsD.get_HEADER().addElement("Term Type");
			termsD.get_HEADER().addElement("Session Type ID");
			termsD.get_HEADER().addElement("Academic Year");
			termsD.get_HEADER().addElement("Unique Term ID");
			
			String schyear = getSchYear(dlink);
			
			// The session type is "2" when the two halves of the school year code match, else "1":
			// "1718" compares "17" with "18" and gives "1". A code shorter than two characters,
			// such as "" from a failed getSchYear, throws inside the try and leaves "1".
			String sessiontypeS = "1";
			
			try {
				if(schyear.substring(0,2).trim().equals(schyear.substring(2).trim())){
					sessiontypeS = "2";
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			if(this.exportSessionTypeS.equals("false")){
				sessiontypeS = "";
			}
			
			System.out.println("Terms file...sessiontypeS:  ("+sessiontypeS+")");
			
			// DISTINCT makes each flag pattern appear once per school. Ordering by reschool lets
			// the loop look up a school's schedule type only when the school changes.
			String sql = "select distinct reschool, resemester, resemester2, resemester3, resemester4 from resource "+
						   "where reyear = '"+schyear+"' and redistrict = '"+district+"' "+
						   "and (reschool is not null and trim(reschool)<>'000') ";
			if(!schoollistS.equals("")){
				sql = sql + " and reschool in ("+schoollistS+") ";
			}
			sql = sql + "order by reschool";
						  
			ResultSet rs = dlink.executeQuery(sql);
			miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						
			// Semester dates are read for school "700" of the district. The defs* copies below
			// keep them so that schools whose type is not 9, 4 or 6, or whose lookup fails, can be
			// reset to them.
			Date sem1start = mju.getSemester1Start("700", district, "", schyear);
			Date sem1end = mju.getSemester1End("700", district, "", schyear);
			Date sem2start = mju.getSemester2Start("700", district, "", schyear);
			Date sem2end = mju.getSemester2End("700", district, "", schyear);
			
			// S3 and S4 are only set for 4 by 4 schedules
			Date sem3start = null;
			// These stay null until a type "4" school supplies them and are not cleared when the
			// school changes. A null date makes sdf.format throw, and the term code below turns
			// that into a full-year "Y" term.
			Date sem3end = null;
			Date sem4start = null;
			Date sem4end = null;
			
			Date defs1startD = sem1start;
			Date defs1endD = sem1end;
			Date defs2startD = sem2start;
			Date defs2endD = sem2end;
			
			// Full-school-year bounds. They are the starting dates of every row and remain the
			// dates of any "Y" term whose schedule type is not 6, 9, 4 or 8.
			Date yearStart = mju.getSchoolStart("700", district, "", schyear);
			Date yearEnd = mju.getSchoolEnd("700", district, "", schyear);
			
			// Composite keys of the rows already written, used to skip duplicates when different
			// flag patterns map to the same term.
			Vector usedV = new Vector(1,1);
			
			if(rs!=null){
				rs.beforeFirst();
				String lastschS = "";
				// Starts empty, so if the first school's type lookup fails no naming branch
				// matches and its rows become full-year "Y" with school-year dates. A later failed
				// lookup keeps the previous school's type.
				String schschedtypeS = "";
				
				while(rs.next()){
				try {
					String school = scrub(rs.getString("reschool"));
					
					// Check schedule type
					if(!school.equals(lastschS)){
						try {
							// The schedule type is the value under whichever key the map's
							// iterator yields first from the first row, so only one entry of that
							// map is read. A missing row or empty map throws and falls to the
							// catch below.
							PamsData typePD = mju.getScheduleTypeByGrade(school,district,schyear);
							typePD.first();
							Vector rowsV = typePD.get_ROWS();
							typePD = null;
							HashMap typeHM = (HashMap)((Vector)rowsV.elementAt(0)).elementAt(0);
							rowsV = null;
							String keyvalueS = typeHM.keySet().iterator().next().toString();
							schschedtypeS = (String)typeHM.get(keyvalueS);
							typeHM = null;
							
							// Type "9" reloads the district semester 1 and 2 dates, undoing any
							// per-school dates left by a previous type "4" or "6" school.
							if(schschedtypeS.equals("9")){
								sem1start = mju.getSemester1Start("700", district, "", schyear);
								sem1end = mju.getSemester1End("700", district, "", schyear);
								sem2start = mju.getSemester2Start("700", district, "", schyear);
								sem2end = mju.getSemester2End("700", district, "", schyear);
								
							}
							else if(schschedtypeS.equals("4")){
								// The 4x4 date map holds one [start, end] Vector per key, and the
								// key decides the semester by containing "S1" to "S4". Keys
								// matching none of these are ignored.
								PamsData datePD = mju.get4by4SemDatesByGrade(school,district,schyear);
								datePD.first();
								HashMap datesHM = (HashMap)datePD.get_ROWS().elementAt(0);
								
								Iterator dateIT = datesHM.keySet().iterator();
								
								while(dateIT.hasNext()){
									
									String keyS = dateIT.next().toString();
									
									Vector datesV = (Vector)datesHM.get(keyS);
									
									// set DATES
									if(keyS.contains("S1")){
										sem1start = (Date)datesV.elementAt(0);
										sem1end = (Date)datesV.elementAt(1);
									}
									else if(keyS.contains("S2")){
										sem2start = (Date)datesV.elementAt(0);
										sem2end = (Date)datesV.elementAt(1);
									}
									else if(keyS.contains("S3")){
										sem3start = (Date)datesV.elementAt(0);
										sem3end = (Date)datesV.elementAt(1);
									}
									else if(keyS.contains("S4")){
										sem4start = (Date)datesV.elementAt(0);
										sem4end = (Date)datesV.elementAt(1);
									}
								}
								dateIT = null;
								datesHM = null;
								datePD = null;
							}
							else if(schschedtypeS.equals("6")){
								// Six-week schedules supply only S1 and S2 dates here; S3 and S4
								// keep whatever they held before.
								PamsData datePD = mju.get6WeekSemDatesByGrade(school,district,schyear);
								datePD.first();
								HashMap datesHM = (HashMap)datePD.get_ROWS().elementAt(0);
								
								Iterator dateIT = datesHM.keySet().iterator();
								
								while(dateIT.hasNext()){
									
									String keyS = dateIT.next().toString();
									
									Vector datesV = (Vector)datesHM.get(keyS);
									
									// set DATES
									if(keyS.contains("S1")){
										sem1start = (Date)datesV.elementAt(0);
										sem1end = (Date)datesV.elementAt(1);
									}
									else if(keyS.contains("S2")){
										sem2start = (Date)datesV.elementAt(0);
										sem2end = (Date)datesV.elementAt(1);
									}
								}
							}
							
							else{
								// Any other type, including "8", uses the district S1 and S2 dates
								// saved before the loop.
								sem1start = defs1startD;
								sem1end = defs1endD;
								sem2start = defs2startD;
								sem2end = defs2endD;
							}
						}
						catch(Exception e){
							// A failed lookup resets the S1 and S2 dates but not schschedtypeS,
							// which keeps the previous school's value.
							sem1start = defs1startD;
							sem1end = defs1endD;
							sem2start = defs2startD;
							sem2end = defs2endD;
							e.printStackTrace();
						}
					}
					lastschS = school;
					
					String sem1 = scrub(rs.getString("resemester"));
					String sem2 = scrub(rs.getString("resemester2"));
					String sem3 = scrub(rs.getString("resemester3"));
					String sem4 = scrub(rs.getString("resemester4"));
					// Defaults used when no flag pattern matches: term 1, term type "1", and the
					// whole school year as the date range.
					int termnumber = 1;
					String termName = "";
					
					String startDate = sdf.format(yearStart);
					String endDate = sdf.format(yearEnd);
					String termtype = "1";
					
					// Types 6 and 9 are semester schedules. Only resemester gives S1, only
					// resemester2 gives S2, and both give a full-year "Y" with term type "1".
					// Neither leaves the name empty with term type "2".
					if(schschedtypeS.equals("6") || schschedtypeS.equals("9")){
						termtype = "2";
						if(sem1.equals("Y") && !sem2.equals("Y")){
							termName = "S1";
							termnumber = 1;
						}
						else if(sem2.equals("Y") && !sem1.equals("Y")){
							termName = "S2";
							termnumber = 2;
						}
						else if(sem1.equals("Y") && sem2.equals("Y")){
							termName = "Y";
							termnumber = 1;
							termtype = "1";
						}
					}
					else if(schschedtypeS.equals("4") || schschedtypeS.equals("8")){
						// Types 4 and 8 use term type "4". They recognise single semesters S1 to
						// S4, T1 for the first two together, T2 for the last two, and "Y" for all
						// four. Any other mix, such as S1 with S3, leaves the name empty.
						termtype = "4";
						// S1, S2, S3, S4, T1, T2
						if(sem1.equals("Y") && !sem2.equals("Y") && !sem3.equals("Y") && !sem4.equals("Y")){
							termName = "S1";
							termnumber = 1;
						}
						else if(sem1.equals("Y") && sem2.equals("Y") && !sem3.equals("Y") && !sem4.equals("Y")){
							termName = "T1";
							termnumber = 1;
						}
						else if(!sem1.equals("Y") && !sem2.equals("Y") && sem3.equals("Y") && sem4.equals("Y")){
							termName = "T2";
							termnumber = 2;
						}
						else if(sem2.equals("Y") && !sem1.equals("Y") && !sem3.equals("Y") && !sem4.equals("Y")){
							termName = "S2";
							termnumber = 2;
						}
						else if(sem3.equals("Y") && !sem1.equals("Y") && !sem2.equals("Y") && !sem4.equals("Y")){
							termName = "S3";
							termnumber = 3;
						}
						else if(sem4.equals("Y") && !sem1.equals("Y") && !sem2.equals("Y") && !sem3.equals("Y")){
							termName = "S4";
							termnumber = 4;
						}
						else if(sem1.equals("Y") && sem2.equals("Y") && sem3.equals("Y") && sem4.equals("Y")){
							termName = "Y";
							termnumber = 1;
							termtype = "1";
						}
					}

					// Set the dates for the term
					boolean termerrBool = false; // false = no error
					// termerrBool records that a needed date was null or could not be formatted.
					// T1 spans S1 start to S2 end, and T2 spans S3 start to S4 end.
					if(termName.equals("S1")){
						try {
							startDate = sdf.format(sem1start);
							endDate = sdf.format(sem1end);
						}
						catch(Exception e){
							termerrBool = true;
						}
					}
					else if(termName.equals("S2")){
						try {
							startDate = sdf.format(sem2start);
							endDate = sdf.format(sem2end);
						}
						catch(Exception e){
							termerrBool = true;
						}
					}
					else if(termName.equals("S3")){
						try {
							startDate = sdf.format(sem3start);
							endDate = sdf.format(sem3end);
						}
						catch(Exception e){
							termerrBool = true;
						}
					}
					else if(termName.equals("S4")){
						try {
							startDate = sdf.format(sem4start);
							endDate = sdf.format(sem4end);
						}
						catch(Exception e){
							termerrBool = true;
						}
					}
					else if(termName.equals("T1")){
						try {
							startDate = sdf.format(sem1start);
							endDate = sdf.format(sem2end);
						}
						catch(Exception e){
							termerrBool = true;
						}
					}
					else if(termName.equals("T2")){
						try {
							startDate = sdf.format(sem3start);
							endDate = sdf.format(sem4end);
						}
						catch(Exception e){
							termerrBool = true;
						}
					}
					
					// An unrecognised pattern or a date failure falls back to a full-year term,
					// while termnumber and termtype keep the values chosen above. For example, a
					// type 4 row with flags S1 and S3 becomes "Y", number 1, type "4".
					if(termName.equals("") || termerrBool){
						termName = "Y";
					}
					
					String academicYear = this.getAcademicYear(schyear);
					
					// When exporttermyS is "true" every row is renamed "Y" but keeps its number
					// and type, so a type 9 S2-only row is exported as "Y", 2, "2".
					if(exporttermyS.equals("true")){
						 termName = "Y";
					}
					
					// Check for Full Year Date using Semesters
					if(termName.equals("Y")){
						if(schschedtypeS.equals("6") || schschedtypeS.equals("9")){
							try {
								startDate = sdf.format(sem1start);
								endDate = sdf.format(sem2end);
							}
							catch(Exception e){
								termerrBool = true;
							}
						}
						else if(schschedtypeS.equals("4") || schschedtypeS.equals("8")){
							try {
								startDate = sdf.format(sem1start);
								endDate = sdf.format(sem4end);
							}
							catch(Exception e){
								termerrBool = true;
							}
						}
					}
					
					// The key concatenates school, name, number, dates, type and academic year.
					// Two flag patterns that both became "Y" with the same dates therefore
					// collapse into one row.
					if(usedV.contains(school+termName+Integer.toString(termnumber)+startDate+endDate+termtype+academicYear)){
						continue;
					}
					usedV.addElement(school+termName+Integer.toString(termnumber)+startDate+endDate+termtype+academicYear);
					
					String outschoolS = school;
					try {
						if(putdistfrontschS.equals("true")){
							outschoolS = this.distiS+school;
						}
					}
					
					catch(Exception e){
						e.printStackTrace();
					}
								
					Vector rowV = new Vector(1,1);
					
					rowV.addElement(outschoolS);
					rowV.addElement(termName);
					rowV.addElement(Integer.toString(termnumber));
					rowV.addElement(startDate);
					rowV.addElement(endDate);
					rowV.addElement(termtype);
					rowV.addElement(sessiontypeS);
					rowV.addElement(academicYear);
					// Session Type is the value computed once for the year, and Unique Term ID is
					// left blank.
					rowV.addElement("");
					termsD.addRow(rowV);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				}
			}	
				
			mju = null;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return termsD;
	}
	
	/**
	 * Returns one row per course that belongs to the district, or to no district, and meets one of
	 * two conditions. Either cocomm carries no "O", or the course is referenced by this year's
	 * resource or schedprd rows, so "O"-marked courses still in use are kept.
	 */
	public PamsData getCoursesData(PCLDataLink dlink,String path,String schoollistS,HashMap gdlvlHM){
		System.out.println("Getting Courses Data...");
		PamsData coursesD = new PamsData();
		String schyear = getSchYear(dlink);
		String sql = "select * from courses where (codistrict is null or codistrict='' or codistrict = '"+district+"' ) " +
					   "and ((cocomm is null or cocomm not like '%O%') " +
					   "or ((couuid in (select distinct recourseuuid from resource where reyear='"+schyear+"' and " +
					   "redistrict='"+district+"')) " +
					   "or (couuid in (select distinct sccourseuuid from schedprd where scyear='"+schyear+"' and " +
					   "scdistrict='"+district+"')))) ";
		
		if(!schoollistS.equals("")){
			// With a school list, courses pass if they have no school, school "700" or a listed
			// school.
			sql = sql + " and (coschool is null or coschool='' or coschool='700'  or coschool in ("+schoollistS+")) ";
		}
		
		try {
			System.out.println(">>> ILLUMINATE COURSES FILE QUERY:  "+sql);
			ResultSet rs = dlink.executeQuery(sql);
			
			coursesD.get_HEADER().addElement("Course ID");
			coursesD.get_HEADER().addElement("Full Name");
			coursesD.get_HEADER().addElement("Short Name");
			coursesD.get_HEADER().addElement("Department Name");
			coursesD.get_HEADER().addElement("Low Grade Level ID");
			coursesD.get_HEADER().addElement("High Grade Level ID");
			coursesD.get_HEADER().addElement("Site ID List");
			coursesD.get_HEADER().addElement("Active");
			coursesD.get_HEADER().addElement("A-G Requirement Category");
			coursesD.get_HEADER().addElement("Course Weight");
			coursesD.get_HEADER().addElement("Course Description");
			coursesD.get_HEADER().addElement("Credits Possible");
			coursesD.get_HEADER().addElement("Variable Credit Class");
			coursesD.get_HEADER().addElement("Maximum Credits");
			coursesD.get_HEADER().addElement("Special Education Course");
			coursesD.get_HEADER().addElement("Maximum Capacity");
			coursesD.get_HEADER().addElement("Intervention Course");
			coursesD.get_HEADER().addElement("NCLB Instructional Level");
			coursesD.get_HEADER().addElement("Course Content");
			coursesD.get_HEADER().addElement("Education Service");
			coursesD.get_HEADER().addElement("Instructional Strategy");
			coursesD.get_HEADER().addElement("Program Funding Source");
			coursesD.get_HEADER().addElement("CTE Funding Provider");
			coursesD.get_HEADER().addElement("Tech Prep");
			coursesD.get_HEADER().addElement("State Course ID");
			coursesD.get_HEADER().addElement("Is Non-Academic?");
			coursesD.get_HEADER().addElement("Non-Standard Instructional Level");
			coursesD.get_HEADER().addElement("Language of Instruction");
			coursesD.get_HEADER().addElement("Variable Credits Low");
			coursesD.get_HEADER().addElement("Variable Credits High");
			coursesD.get_HEADER().addElement("State Course Name");
			coursesD.get_HEADER().addElement("Course Designation");
			coursesD.get_HEADER().addElement("Course Applicable Grades/Marks");
				
			if(rs!=null){
				rs.beforeFirst();
			
				while(rs.next()){
					// The Course ID is the courses recnum, the same column getCourseID returns, so
					// master schedule and roster rows point at these rows.
					String courseID = scrub(rs.getString("recnum"));
					String fullName = scrub(rs.getString("cocorlocal"));
					String shortName = scrub(rs.getString("cocorlocal"));
					
					try {
						// District tag "stjohn" exports cocorstate names. Either name falls back
						// to cocorlocal when the state name is empty.
						if(this.getdistname(this.district).equals(stjohndistnameS)){
							fullName = scrub(rs.getString("cocorstate"));
							shortName = scrub(rs.getString("cocorstate"));
							if(fullName.equals("")){
								fullName = scrub(rs.getString("cocorlocal"));
							}
							if(shortName.equals("")){
								shortName = scrub(rs.getString("cocorlocal"));
							}
						}
					}
					
					catch(Exception e){
						e.printStackTrace();
					}
					
					// getInt returns 0 for a null cogdfrom. A starting grade of 9 or more becomes
					// the range 9 to 12, and lower grades give a single-grade range.
					int lowGrade = rs.getInt("cogdfrom");
					int highGrade = lowGrade;
					
					if(lowGrade >= 9){
						lowGrade = 9;
						highGrade = 12;
					}
					
					try {
						// With a grade map, grades are zero-padded to two characters and looked
						// up: 5 becomes "05" and maps to 6, and the 9-12 range maps to 10 and 13.
						// Unlisted grades keep their numeric value. A non-numeric map value
						// throws, is printed, and skips the remaining lookup.
						if(!gdlvlHM.isEmpty()){
							String lowgdS = String.valueOf(lowGrade);
							String highgdS = String.valueOf(highGrade);
							if(!lowgdS.equals("TK") && lowgdS.length() < 2){
								lowgdS = "0"+lowgdS;
							}
							if(!highgdS.equals("TK") && highgdS.length() < 2){
								highgdS = "0"+highgdS;
							}
							if(gdlvlHM.containsKey(lowgdS)){
								lowgdS = (String)gdlvlHM.get(lowgdS);
								lowGrade = Integer.parseInt(lowgdS);
							}
							if(gdlvlHM.containsKey(highgdS)){
								highgdS = (String)gdlvlHM.get(highgdS);
								highGrade = Integer.parseInt(highgdS);
							}
						}
					}
					
					catch(Exception e){
						e.printStackTrace();
					}
					
					// Thirty-three values in header order. Only the ID, both names and the grade
					// range are filled; the rest are blank.
					Vector rowV = new Vector();
					rowV.addElement(courseID);
					rowV.addElement(fullName);
					rowV.addElement(shortName);
					rowV.addElement("");
					rowV.addElement(Integer.toString(lowGrade));
					rowV.addElement(Integer.toString(highGrade));
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					rowV.addElement("");
					coursesD.addRow(rowV);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return coursesD;
	}
	
	/**
	 * Returns one row per enrollment record current on the reference day, which is today, or the
	 * calendar start clstart if today is earlier. Entry dates before clstart are raised to
	 * clstart, state and interface IDs fall back to stsidno, and entry codes NR and EV are
	 * excluded. Each exported stsidno is also added to enrollV.
	 */
	public PamsData getEnrollmentData(PCLDataLink dlink,String path,String schoollistS,HashMap gdlvlHM,String putdistfrontschS,String expinterfaceidsstuidsS){
		System.out.print("Getting Enrollment Data...");
		PamsData enrollmentD = new PamsData();
		
		try {
			enrollmentD.get_HEADER().addElement("Import Student ID");  // stsidno
			enrollmentD.get_HEADER().addElement("State Student ID");  // ststateid
			enrollmentD.get_HEADER().addElement("Student Last Name");  // stlname
			enrollmentD.get_HEADER().addElement("Student First Name");  // stfname
			enrollmentD.get_HEADER().addElement("Student Middle Name");
			enrollmentD.get_HEADER().addElement("Birth Date");  // stbirthdate
			enrollmentD.get_HEADER().addElement("Site ID"); // stschool
			enrollmentD.get_HEADER().addElement("Enrollment Start"); // stedate
			enrollmentD.get_HEADER().addElement("Enrollment End"); // stldate
			enrollmentD.get_HEADER().addElement("Student Grade Level ID"); // stgrade
			enrollmentD.get_HEADER().addElement("Academic Year");
			enrollmentD.get_HEADER().addElement("Is Primary ADA");
			enrollmentD.get_HEADER().addElement("Attendance Category");
			enrollmentD.get_HEADER().addElement("Enrollment Exit Code");
			enrollmentD.get_HEADER().addElement("Session Type");
			enrollmentD.get_HEADER().addElement("Enrollment Entry Code");
			
			String schyear = getSchYear(dlink);
			
			// Same session-type rule as getTermsData: "2" when the two halves of the year code
			// match, "1" otherwise, and blank when exportSessionTypeS is "false".
			String sessiontypeS = "1";
			
			try {
				if(schyear.substring(0,2).trim().equals(schyear.substring(2).trim())){
					sessiontypeS = "2";
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			if(this.exportSessionTypeS.equals("false")){
				sessiontypeS = "";
			}
			
			System.out.println("Enrollment file...sessiontypeS:  ("+sessiontypeS+")");
			
			// The calendar join keeps only cltype '10' rows for the student's school, district and
			// year, so a student without such a calendar row is not exported. DISTINCT over these
			// columns still gives a student several rows if they have several current enrollments.
			String sql = "select distinct stsidno, stlname, stfname, stbirthdate, stschool, stldate, " +
						 "stgrade, styear, stlcode,case when stinterfaceid is null or stinterfaceid='' then stsidno else stinterfaceid end as stinterfaceid," +
						 "case when ststateid is null or ststateid='' then stsidno else ststateid end as ststateid, " +
						 "case when (stedate is null or stedate < clstart) then clstart else stedate end as stedate from stu0001,calendar " +
						 "where stdistrict = '"+district+"' and styear = '"+schyear+"' "+
						 "and trim(stschool)<>'000' "+
						 "and (stldate is null or stedate<>stldate) " +
						 " and (stedate is null or stedate<=(case when current_date<clstart " +
						 "then clstart else current_date end)) " +
						 "and (stldate is null or stldate>(case when current_date<clstart " +
						 "then clstart else current_date end)) " +
						 "and clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' "; 

			if(!schoollistS.equals("")){
				sql = sql + " and stschool in ("+schoollistS+") ";
			}
			
			// Ordering by student, then by latest entry and leave dates, groups each student's
			// enrollments with the newest first.
			sql = sql + "and stecode != 'NR' and stecode != 'EV' order by stsidno,stedate desc, stldate desc ";
			
			ResultSet rs = dlink.executeQuery(sql);
			
			String reportYear = this.getAcademicYear(schyear);
			
			miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
						
			mju.getSchoolStart("700", this.district, "", schyear);
			mju.getSchoolEnd("700", this.district, "", schyear);
			
			if(rs!=null){
				rs.beforeFirst();
				
				// Sixteen blanks, one per header column. Each row is a clone, so setElementAt
				// never touches the template.
				Vector defrowV = new Vector(1,1);
				
				for(int a=0;a<16;a++){
					defrowV.addElement("");
				}
				
				while(rs.next()){
					
					boolean use = true;
					
					String stldate = scrub(rs.getString("stldate"));
					String stsidno = scrub(rs.getString("stsidno"));
					String interfaceidS = scrub(rs.getString("stinterfaceid"));
										
					Vector rowV = (Vector)defrowV.clone();
					
					String stedate = scrub(rs.getString("stedate"));
					
					// The query returns the raised entry date, so a record whose leave date equals
					// that date and whose leave code is "20" is dropped here.
					if(stedate.equals(stldate)){
						String stlcode = scrub(rs.getString("stlcode"));
						if(stlcode.equals("20")){
							use = false;
						}
					}
					
					if(use){
					
						String outgradeS = scrub(rs.getString("stgrade"));
						
						try {
							// Grades other than "TK" are padded to two characters before the map
							// lookup, e.g. "5" becomes "05" and maps to "6". Grades not in the map
							// are exported as read.
							if(!gdlvlHM.isEmpty()){
								String stugdS = String.valueOf(outgradeS);
								if(!stugdS.equals("TK") && stugdS.length() < 2){
									stugdS = "0"+stugdS;
								}
								if(gdlvlHM.containsKey(stugdS)){
									outgradeS = (String)gdlvlHM.get(stugdS);
								}
							}
						}
						
						catch(Exception e){
							e.printStackTrace();
						}
						
						String outschoolS = "";
						
						try {
							outschoolS = scrub(rs.getString("stschool"));
							if(putdistfrontschS.equals("true")){
								outschoolS = this.distiS+outschoolS;
							}
						}
						
						catch(Exception e){
							e.printStackTrace();
						}
						
						// Import Student ID is stsidno unless expinterfaceidsstuidsS is "true". In
						// that case the interface ID is used, which the query already replaced
						// with stsidno when blank.
						if(!expinterfaceidsstuidsS.equals("true")){
							rowV.setElementAt(stsidno,0);
						}
						else{
							rowV.setElementAt(interfaceidS, 0);
						}
						rowV.setElementAt(scrub(rs.getString("ststateid")),1);
						rowV.setElementAt(scrub(rs.getString("stlname")),2);
						rowV.setElementAt(scrub(rs.getString("stfname")),3);
						// Middle name, Is Primary ADA, attendance category, exit code and entry
						// code stay blank.
						rowV.setElementAt(scrub(rs.getString("stbirthdate")),5);
					
						rowV.setElementAt(outschoolS,6);
						
						rowV.setElementAt(scrub(stedate),7);
						
						rowV.setElementAt(scrub(rs.getString("stldate")),8);
						rowV.setElementAt(outgradeS,9);
						
						rowV.setElementAt(reportYear,10);
						
						rowV.setElementAt(sessiontypeS,14);
						enrollmentD.addRow((Vector)rowV.clone());
						
						// enrollV gets stsidno even when interface IDs are exported, because
						// student_portal_accounts compares against stsidno.
						if(!enrollV.contains(stsidno)){
							enrollV.addElement(stsidno);
						}
					}
					rowV = null;
				}
				
				
			}
			mju = null;
			System.out.println("done");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return enrollmentD;
	}
	
	/**
	 * Returns one row per student current on the reference day, using the same enrollment filters
	 * as getEnrollmentData but with DISTINCT ON (stsidno). Sped exception codes and each student's
	 * first 504 plan are merged in. Most of the 64 header columns are left blank.
	 */
	public PamsData getDemoData(PCLDataLink dlink,String path,String schoollistS,String expinterfaceidsstuidsS){
		System.out.print("Getting Demo Data...");
		PamsData studemoD = new PamsData();
		
		try {
			studemoD.get_HEADER().addElement("Import Student ID");
			studemoD.get_HEADER().addElement("State Student ID");
			studemoD.get_HEADER().addElement("Student Last Name");
			studemoD.get_HEADER().addElement("Student First Name");
			studemoD.get_HEADER().addElement("Student Middle Name");
			studemoD.get_HEADER().addElement("Birth Date");
			studemoD.get_HEADER().addElement("Gender");
			studemoD.get_HEADER().addElement("Race Code 1");
			studemoD.get_HEADER().addElement("Race Code 2");
			studemoD.get_HEADER().addElement("Race Code 3");
			studemoD.get_HEADER().addElement("Is Hispanic");
			studemoD.get_HEADER().addElement("Primary Language Code");
			studemoD.get_HEADER().addElement("Correspondence Language Code");
			studemoD.get_HEADER().addElement("English Proficiency/Language Fluency Code");
			studemoD.get_HEADER().addElement("Redesignation Date");
			studemoD.get_HEADER().addElement("Primary Disability Code");
			studemoD.get_HEADER().addElement("Migrant Ed Student ID");
			studemoD.get_HEADER().addElement("English Learner/LEP Date");
			studemoD.get_HEADER().addElement("US Entry Date");
			studemoD.get_HEADER().addElement("School Entry Date");
			studemoD.get_HEADER().addElement("District Entry Date");
			studemoD.get_HEADER().addElement("Parent/Guardian Highest Education Level");
			studemoD.get_HEADER().addElement("Residential Status");
			studemoD.get_HEADER().addElement("Special Needs Status");
			studemoD.get_HEADER().addElement("SST Date");
			studemoD.get_HEADER().addElement("504 Accommodations");
			studemoD.get_HEADER().addElement("504 Annual Review Date");
			studemoD.get_HEADER().addElement("Special Ed Exit Date");
			studemoD.get_HEADER().addElement("Birth City");
			studemoD.get_HEADER().addElement("Birth State");
			studemoD.get_HEADER().addElement("Birth Country");
			studemoD.get_HEADER().addElement("Lunch ID");
			studemoD.get_HEADER().addElement("Academic Year");
			
			studemoD.get_HEADER().addElement("Student Name Suffix");
			studemoD.get_HEADER().addElement("Student Last Name Alias");
			studemoD.get_HEADER().addElement("Student First Name Alias");
			studemoD.get_HEADER().addElement("Student Middle Name Alias");
			studemoD.get_HEADER().addElement("Student Name Suffix Alias");
			studemoD.get_HEADER().addElement("Lunch Balance");			
			studemoD.get_HEADER().addElement("ISE Operating District ID");
			studemoD.get_HEADER().addElement("ISE Operation Site ID");
			studemoD.get_HEADER().addElement("ISE Resident LEA Code");
			studemoD.get_HEADER().addElement("Birth Date Verification Method");
			studemoD.get_HEADER().addElement("Homeless Dwelling Type");
			studemoD.get_HEADER().addElement("Photo Release");
			studemoD.get_HEADER().addElement("Military Recruitment");
			studemoD.get_HEADER().addElement("Internet Use Release");
			studemoD.get_HEADER().addElement("Graduation Date");
			studemoD.get_HEADER().addElement("Graduation/Completion Status");
			studemoD.get_HEADER().addElement("Graduation Service Learning Hours");
			studemoD.get_HEADER().addElement("US Citizen Born Abroad");
			studemoD.get_HEADER().addElement("Military Family");
			studemoD.get_HEADER().addElement("Home Address Verification Date");
			studemoD.get_HEADER().addElement("Special Ed Enter Date");
			studemoD.get_HEADER().addElement("Secondary Disablity Code ID");
			studemoD.get_HEADER().addElement("State School Entry Date");
			studemoD.get_HEADER().addElement("US School Entry Date");
			studemoD.get_HEADER().addElement("District Student ID");
			studemoD.get_HEADER().addElement("School Student ID");
			studemoD.get_HEADER().addElement("Other Student ID");
			studemoD.get_HEADER().addElement("Graduation Requirement Year");
			studemoD.get_HEADER().addElement("Next School");
			studemoD.get_HEADER().addElement("Prior District");
			studemoD.get_HEADER().addElement("Prior School");
			
			String schyear = getSchYear(dlink);
			String reportYear = this.getAcademicYear(schyear);
			
			String sql = "select distinct on "+
					   "(stsidno) stsidno, stlname, stfname, stmidname, stbirthdate, stgender," +
					   "stenglishprof, stethnic," +
					   "case when stinterfaceid is null or stinterfaceid='' then stsidno else stinterfaceid end as stinterfaceid," +
					   "case when ststateid is null or ststateid='' then stsidno else ststateid end as ststateid, " +
					   "case when (stedate is null or stedate < clstart) then clstart else stedate end as stedate from stu0001,calendar " +
					   "where stdistrict = '"+district+"' and styear = '"+schyear+"' "+
					   "and trim(stschool)<>'000' "+
					   " and (stedate is null or stedate<=(case when current_date<clstart " +
					   "then clstart else current_date end)) " +
					   "and (stldate is null or stldate>(case when current_date<clstart " +
					   "then clstart else current_date end)) " +
					   "and clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' "+
					   "and (stldate is null or stedate<>stldate) ";
			
			if(!schoollistS.equals("")){
				sql = sql + " and stschool in ("+schoollistS+") ";
			}
			
			sql = sql + "and stecode != 'NR' and stecode != 'EV' order by stsidno ";
			
			ResultSet rs = dlink.executeQuery(sql);
			
			// isSped is built for today's date and answers per-student sped questions inside the
			// loop.
			isSped isSped = new isSped(new Date(),dlink.getConnection());
			
			HashMap st504HM = new HashMap();
			
			try {
				// Rows are ordered by student then sfrefnum, and only the first row per student is
				// kept, so each student's 504 data comes from the earliest sfrefnum in that order.
				// A failure here leaves the map partly filled, and the export continues without
				// the rest.
				ResultSet st504RS = dlink.executeQuery("select distinct sfaccomodations,sfiapreview,sfsidno,sfrefnum from st504 order by sfsidno, sfrefnum");
				
				if(st504RS!=null){
					st504RS.beforeFirst();
					
					while(st504RS.next()){
						String stuidS = st504RS.getString("sfsidno");
						
						if(!st504HM.containsKey(stuidS)){
						
							String accommodations = scrub(st504RS.getString("sfaccomodations"));
							// The review date is stored unscrubbed. If it is null, toString below
							// throws after accommodations was set, so that student exports
							// accommodations with a blank date.
							String annualdate = st504RS.getString("sfiapreview");
							Vector st504V = new Vector(1,1);
							st504V.add(accommodations);
							st504V.add(annualdate);
							st504HM.put(stuidS,(Vector)st504V.clone());
							st504V = null;
						}
					}
				}
				
				if(st504RS!=null){
					st504RS.close();
					st504RS = null;
				}
				
			}
			
			catch(Exception e){
				e.printStackTrace();
			}
			
			if(rs!=null){
				rs.beforeFirst();
				
				Vector defrowV = new Vector(1,1);
				
				// Sixty-four blanks matching the header; each row clones this template.
				for(int a=0;a<64;a++){
					defrowV.addElement("");
				}
				
				while(rs.next()){
					
					Vector rowV = (Vector)defrowV.clone();
					
					String sidno = scrub(rs.getString("stsidno"));
					
					String exception = "";
					
					try {
						// Only the first two characters of the sped exception code are exported,
						// and codes "27" and "32" are exported blank. A failure leaves the code
						// blank.
						if(isSped.isSpedStudent(sidno)){
							exception = isSped.getSpedStudentExcept(sidno);
							if(exception.length() > 2){
								exception = exception.substring(0,2);
							}
							if(exception.equals("27") || exception.equals("32")){
								exception = "";
							}
						}
					}
					
					catch(Exception e){
						e.printStackTrace();
					}
					
					String accommodations = "";
					String annualdate = "";
					
					try {
						if(st504HM.containsKey(sidno)){
							Vector st504V = (Vector)st504HM.get(sidno);
							accommodations = st504V.elementAt(0).toString();
							annualdate = st504V.elementAt(1).toString();
							st504V = null;
						}
					}
					
					catch(Exception e){
						e.printStackTrace();
					}
					
					// The interface ID replaces sidno only after the sped and 504 lookups, which
					// must use the district student number.
					try {
						if(expinterfaceidsstuidsS.equals("true")){
							sidno = scrub(rs.getString("stinterfaceid"));
						}
					}
					
					catch(Exception e){
						e.printStackTrace();
					}
					
					rowV.setElementAt(sidno,0);
					rowV.setElementAt(scrub(rs.getString("ststateid")),1);
					rowV.setElementAt(scrub(rs.getString("stlname")),2);
					rowV.setElementAt(scrub(rs.getString("stfname")),3);
					rowV.setElementAt(scrub(rs.getString("stmidname")),4);
					rowV.setElementAt(scrub(rs.getString("stbirthdate")),5);
					rowV.setElementAt(scrub(rs.getString("stgender")),6);
					rowV.setElementAt(scrub(rs.getString("stethnic")),7);
					// English proficiency goes to column index 13, the 504 values to indices 25
					// and 26, the exception code to 15 and the academic year to 32.
					rowV.setElementAt(scrub(rs.getString("stenglishprof")),13);
				
					rowV.setElementAt(accommodations,25);
					rowV.setElementAt(annualdate,26);
					rowV.setElementAt(exception,15);
					rowV.setElementAt(reportYear,32);
					
					studemoD.addRow(rowV);										
				}			
				
			}
			st504HM = null;
			System.out.println("done");
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
		
		
		return studemoD;
	}
	
	/**
	 * Returns one row per staff member. District "336" reads adminpass and exports aduser as both
	 * User ID and Username. Other districts read personalinfo for the current full year, derive
	 * the User ID from the option flags and record it in sequseridsHM for the master schedule and
	 * roster builders.
	 */
	public PamsData getUserData(PCLDataLink dlink,String path,String schoollistS,String userfileIds,String appendidtouserS,String mschedempsonlyS,String useseqnumberS,String empworkemailsonlyS,String exportemailsS,String putdistfrontschS,String expstaffidsforuseridsS,String expinterfaceidsteaidsS){
		
		System.out.print("Getting User Data...");
		PamsData userD = new PamsData();
		
		try {
			userD.get_HEADER().addElement("User ID");
			userD.get_HEADER().addElement("User Last Name");
			userD.get_HEADER().addElement("User First Name");
			userD.get_HEADER().addElement("User Middle Name");
			userD.get_HEADER().addElement("Birth Date");
			userD.get_HEADER().addElement("Gender");
			userD.get_HEADER().addElement("Email Address 1");
			userD.get_HEADER().addElement("Username");
			userD.get_HEADER().addElement("Password");
			userD.get_HEADER().addElement("State User or Employee ID");
			userD.get_HEADER().addElement("Name Suffix");
			userD.get_HEADER().addElement("Former First Name");
			userD.get_HEADER().addElement("Former Middle Name");
			userD.get_HEADER().addElement("Former Last Name");
			userD.get_HEADER().addElement("Primary Race Code");
			userD.get_HEADER().addElement("Is Hispanic");
			userD.get_HEADER().addElement("User Address");
			userD.get_HEADER().addElement("User City");
			userD.get_HEADER().addElement("User Zip");
			userD.get_HEADER().addElement("Job Title");
			userD.get_HEADER().addElement("Education Level Code");
			
			userD.get_HEADER().addElement("Hire Date");
			userD.get_HEADER().addElement("Exit Date");
			userD.get_HEADER().addElement("Is Active");
			userD.get_HEADER().addElement("Position Status");
			userD.get_HEADER().addElement("Total Years Educational Service");
			userD.get_HEADER().addElement("Total Years in District");
			userD.get_HEADER().addElement("Email Address 2");
			userD.get_HEADER().addElement("Phone 1");
			userD.get_HEADER().addElement("Phone 2");
			
			// getFullYear supplies the schoolyr format used by pesitpos, while getSchYear supplies
			// the short year used by resource.
			String year = getFullYear(dlink);
			String schyear = getSchYear(dlink);
			
			// Template sized from the header, thirty columns.
			Vector defrowV = new Vector(1,1);
			
			for(int a=0;a<userD.get_HEADER().size();a++){
				defrowV.addElement("");
			}
			
			// In district "336" one personalinfo query runs per adminpass row, and a row is
			// written only when that staff ID has personalinfo for the year. sequseridsHM is not
			// filled here; the later builders read adminpass directly for this district.
			if(this.district.equals("336")){
				String sql = "select distinct aduser, adid from adminpass where addistrict = '"+this.district+"' " +
							 "and trim(adschool)<>'000' ";
					
					if(!schoollistS.equals("")){
						sql = sql + "and adschool in ("+schoollistS+") ";
					}
					
					// With mschedempsonlyS "true", only staff who teach a resource section this
					// year in the listed schools are kept.
					if(mschedempsonlyS.equals("true")){
						sql = sql + "and adid in (select distinct restaffnum from resource where reyear='"+schyear+"' " +
								"and redistrict='"+this.district+"' and (restaffnum is not null and restaffnum<>'')  " +
								"and trim(reschool)<>'000' ";
						
						if(!schoollistS.equals("")){
							sql = sql + "and reschool in ("+schoollistS+") ";
						}
						sql = sql + ") ";
					}
					
					ResultSet rs = dlink.executeQuery(sql);
					
					if(rs!=null){
						rs.beforeFirst();
						
						while(rs.next()){
							String id = scrub(rs.getString("adid"));
														
							String peSql = "select distinct on (pesid) pelastname,pefirstname,pesid, ";
							if(empworkemailsonlyS.equals("true")){
								peSql = peSql + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) " +
										  "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) " +
										  "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail ";
							}
							else {
								peSql = peSql + "case when peemail1 is not null and peemail1<>'' then peemail1 " +
											"when peemail2 is not null and peemail2<>'' then peemail2 " +
											"when peemail3 is not null and peemail3<>'' then peemail3  end as peemail ";
								}
							peSql = peSql + "from personalinfo,pesitpos where pesitpos.ref=personalinfo.recnum and pesid = '" +
											id+"' " +
											"and schoolyr = '"+year+"' and pedistrict = '"+this.district+"' ";
							
							ResultSet peRs = dlink.executeQuery(peSql);
							
							if(peRs.first()){
							
								Vector rowV = (Vector)defrowV.clone();
								String useridS = "";
															
								String userid = scrub(rs.getString("aduser"));
								useridS = userid;
								rowV.setElementAt(useridS,0);
								rowV.setElementAt(scrub(peRs.getString("pelastname")),1);
								rowV.setElementAt(scrub(peRs.getString("pefirstname")),2);
								rowV.setElementAt(userid,7);
								userD.addRow(rowV);
							}					
						}
					}
			}
			else {
				// DISTINCT ON the ID and name parts keeps one row per staff ID and name. With
				// empworkemailsonlyS "true", peemail is the first of the three addresses whose
				// type is '02', trimmed; otherwise it is the first non-empty address.
				String sql = "select distinct on (pesid,pelastname,pefirstname,pemiddlename,pegensuffix) pelastname,pefirstname,pesid, pemiddlename,pegensuffix, case when peinterfaceid is null or peinterfaceid='' then pesid else peinterfaceid end as peinterfaceid,";
				if(empworkemailsonlyS.equals("true")){
					sql = sql + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) " +
							  "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) " +
							  "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail ";
				}
				else {
					sql = sql + "case when peemail1 is not null and peemail1<>'' then peemail1 " +
								"when peemail2 is not null and peemail2<>'' then peemail2 " +
								"when peemail3 is not null and peemail3<>'' then peemail3  end as peemail ";
					}
				if(this.getdistname(this.district).equals(centralschoolsS)){
					sql = sql + ",pessn ";
				}
				
				sql = sql + "from personalinfo,pesitpos where pesitpos.ref=personalinfo.recnum and schoolyr = '"+year+"' "+
							"and pedistrict = '"+this.district+"' ";
				// The school filter drops the district prefix from site, e.g. site "069010" with
				// district "069" gives "010". Staff named in userfileIds are ORed in whatever
				// their site.
				if(!schoollistS.equals("")){
					sql = sql + " and (substring(site,length('"+this.district+"')+1) in ("+schoollistS+") ";
					if(!userfileIds.equals("")){
						sql = sql + " or pesid in ("+userfileIds+") ";
					}
					sql = sql + ") ";
				}
				
				// The master-schedule restriction also ORs in userfileIds, so listed staff survive
				// both filters.
				if(mschedempsonlyS.equals("true")){
					sql = sql + "and (pesid in (select distinct restaffnum from resource where reyear='"+schyear+"' " +
							"and redistrict='"+this.district+"' and (restaffnum is not null and restaffnum<>'')  " +
							"and trim(reschool)<>'000' ";
					
					if(!schoollistS.equals("")){
						sql = sql + "and reschool in ("+schoollistS+") ";
					}
					sql = sql + ") ";
					
					if(!userfileIds.equals("")){
						sql = sql + " or pesid in ("+userfileIds+") ";
					}
					sql = sql + ") ";
				}
				
				// Name ordering gives sequence numbering a stable order when useseqnumberS is
				// "true".
				if(useseqnumberS.equals("true")){
					sql = sql + " order by pelastname,pefirstname,pemiddlename,pegensuffix";
				}
							
				ResultSet rs = dlink.executeQuery(sql);
				
				if(rs!=null){
					rs.beforeFirst();
					HashMap seqnamesHM = new HashMap();
					
					while(rs.next()){
						
						Vector rowV = (Vector)defrowV.clone();
						String userid = "";
						String firstName = scrub(rs.getString("pefirstname"));
						String lastName = scrub(rs.getString("pelastname"));
						String email = scrub(rs.getString("peemail"));
						String idS = scrub(rs.getString("pesid"));
						// With expstaffidsforuseridsS "true", the staff ID is the user ID and none
						// of the suffix rules apply.
						if(expstaffidsforuseridsS.equals("true")){
							userid = idS;
							rowV.setElementAt(lastName, 1);
						    rowV.setElementAt(firstName, 2);
						}
						else {
							boolean addidBool = true;
							// An email whose text before "@" is "xyb" gives "xyb", plus the staff
							// ID when appendidtouserS is "true". Without an email, first initial
							// plus last name is used: first name "Xa", last name "Yb" and ID 1234
							// give "xyb1234" unless sequence numbers are on. addidBool then stops
							// the ID being appended a second time.
							if(email.indexOf("@")>=0){
								// username comes from the email address
								String username = email.substring(0,email.indexOf("@"));
								userid = username;
								rowV.setElementAt(lastName, 1);
								rowV.setElementAt(firstName, 2);
							}
							else {
								if(!firstName.equals("")){
									userid = firstName.substring(0,1).toLowerCase();
								}
								if(!lastName.equals("")){
									userid = userid + lastName.toLowerCase();
								}
								if(!useseqnumberS.equals("true")){
									userid = userid+idS;
								}
								addidBool = false;
								rowV.setElementAt(lastName, 1);
							    rowV.setElementAt(firstName, 2);
							}
							if(!useseqnumberS.equals("true")){
								if(appendidtouserS.equals("true") && addidBool){
									userid = userid + idS;
								}
							}
							else {
								// Repeated names get a sequence number appended
								try {
									// Counts repeats of first plus last name across the run. The
									// first occurrence keeps "xyb", the second gets "xyb1" and the
									// third "xyb2". Email-based IDs get the same suffix when the
									// name repeats.
									int seqI = 0;
									if(seqnamesHM.containsKey(firstName+lastName)){
										int lastnumI = (Integer)seqnamesHM.get(firstName+lastName);
										seqI = lastnumI+1;
										userid = userid + String.valueOf(seqI);
									}
									seqnamesHM.put(firstName+lastName,seqI);
								}
								
								catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						// Every district except tag "stjohn" exports lower-case user IDs.
						if(!this.getdistname(this.district).equals(stjohndistnameS)){
							userid = userid.toLowerCase();
						}
						
						try {
							// When chosen, the interface ID overrides every rule above. It is also
							// what goes into sequseridsHM, so the master schedule and roster use
							// it too.
							if(expinterfaceidsteaidsS.equals("true")){
								userid = scrub(rs.getString("peinterfaceid"));
							}
						}
						
						catch(Exception e){
							e.printStackTrace();
						}
						
						rowV.setElementAt(userid,0);
						sequseridsHM.put(idS,userid);
						
						// The email column is filled only when exportemailsS is "true".
						if(exportemailsS.equals("true")){
							rowV.setElementAt(email,6);
						}
						// Check For Central Schools
						if(getdistname(this.district).equals(centralschoolsS)){
							String usernameS = "";
							
							try {
								if(useseqnumberS.equals("true") && sequseridsHM.containsKey(idS)){
									usernameS = sequseridsHM.get(idS);
								}
								if(usernameS.equals("")){
									if(!firstName.equals("")){
										usernameS = firstName.substring(0,1).trim();
									}
									usernameS = usernameS+lastName;
								}
							}
							
							catch(Exception e){
								e.printStackTrace();
							}
							
							usernameS = usernameS.toLowerCase();
							rowV.setElementAt(usernameS,7);
							String pwordS = "";
							
							try {
								pwordS = sePasswordGenerator.generatePassword(8);
							}
							
							catch(Exception e){
								e.printStackTrace();
							}
							rowV.setElementAt(pwordS,8);
						}
						userD.addRow(rowV);						
					}					
				}
			}
			System.out.println("done");
		}	
		catch(Exception e){
			e.printStackTrace();
		}
		return userD;
	}
	
	/**
	 * Returns one row per resource section of the current year. Section ID is school plus section,
	 * the term comes from the school's schedule type and semester flags, and the Course ID from
	 * getCourseID. The User ID comes from adminpass for district "336", otherwise from
	 * sequseridsHM or the same derivation rules. A row is written only when its staff lookup finds
	 * a record.
	 */
	public PamsData getMastSchd(PCLDataLink dlink,String path,String schoollistS,String appendidtouserS,String useseqnumberS,String empworkemailsonlyS,String putdistfrontschS,String expstaffidsforuseridsS){
		System.out.print("Getting Master Schedule Data...");
		PamsData mastschdD = new PamsData();
		
		try {
			mastschdD.get_HEADER().addElement("Section ID");
			mastschdD.get_HEADER().addElement("Site ID");
			mastschdD.get_HEADER().addElement("Term Name");
			mastschdD.get_HEADER().addElement("Course ID");
			mastschdD.get_HEADER().addElement("User ID");
			mastschdD.get_HEADER().addElement("Period");
			mastschdD.get_HEADER().addElement("Academic Year");
			mastschdD.get_HEADER().addElement("Room Number");
			mastschdD.get_HEADER().addElement("Session Type");
			mastschdD.get_HEADER().addElement("Unique Term ID");
			mastschdD.get_HEADER().addElement("Quarter Number");
			mastschdD.get_HEADER().addElement("User Start Date");
			mastschdD.get_HEADER().addElement("User End Date");
			mastschdD.get_HEADER().addElement("Primary User");
			mastschdD.get_HEADER().addElement("Highly Qualified Teacher Competency Code");
			mastschdD.get_HEADER().addElement("Is Attendance Enabled");
		
			Vector defrowV = new Vector();
			
			// Sixteen blanks matching the header.
			for(int a=0;a<16;a++){
				defrowV.addElement("");
			}
			
			String year = getFullYear(dlink);
			String schyear = getSchYear(dlink);
			
			// Same session-type rule as the other builders; it is written only in the non-"336"
			// branch below.
			String sessiontypeS = "1";
			
			try {
				if(schyear.substring(0,2).trim().equals(schyear.substring(2).trim())){
					sessiontypeS = "2";
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			if(this.exportSessionTypeS.equals("false")){
				sessiontypeS = "";
			}
			
			System.out.println("MastSchd file...sessiontypeS:  ("+sessiontypeS+")");
			String sql = "select resection,reschool,resemester,resemester2,resemester3,resemester4,recourse,regrade," +
						 "recourseuuid,restaffnum,reperiod from resource where reyear = '"+schyear+"' and redistrict = '"+district+"' "+
						"and trim(reschool)<>'000' ";
			
			if(!schoollistS.equals("")){
				sql = sql + " and reschool in ("+schoollistS+") ";
			}
			sql = sql + "order by reschool ";
			
			ResultSet rs = dlink.executeQuery(sql);
			
		if(rs!=null){
			rs.beforeFirst();
			String lastschS = "";
			String schschedtypeS = "";
			
			miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
			
			while(rs.next()){
				
				Vector rowV = (Vector)defrowV.clone();
				String section = scrub(rs.getString("resection"));
				String school = scrub(rs.getString("reschool"));
				// Rows are ordered by school, so the type is looked up once per school. A failed
				// lookup keeps the previous school's type.
				if(!school.equals(lastschS)){
					try{
						PamsData typePD = mju.getScheduleTypeByGrade(school,this.district,schyear);
						typePD.first();
						Vector rowsV = typePD.get_ROWS();
						typePD = null;
						HashMap typeHM = (HashMap)((Vector)rowsV.elementAt(0)).elementAt(0);
						String keyvalueS = typeHM.keySet().iterator().next().toString();
						schschedtypeS = (String)typeHM.get(keyvalueS);
						rowsV = null;
						typeHM = null;
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			lastschS = school;		
				// The Section ID never gets the district prefix, e.g. school "010" and section
				// "3A" give "0103A". getRosterData builds the same value, so roster rows join to
				// these sections.
				String sectionid = school+section;	
				rowV.setElementAt(sectionid,0);
								
				String outschoolS = school;
				try {
					if(putdistfrontschS.equals("true")){
						outschoolS = this.distiS+school;
					}
				}
				
				catch(Exception e){
					e.printStackTrace();
				}
				
				rowV.setElementAt(outschoolS,1);
				
				String semes1 = scrub(rs.getString("resemester"));
				String semes2 = scrub(rs.getString("resemester2"));
				String semes3 = scrub(rs.getString("resemester3"));
				String semes4 = scrub(rs.getString("resemester4"));
				
				String term = "";
				// Same naming as getTermsData, except that an unmatched pattern leaves the term
				// blank here instead of "Y", and exporttermyS is not applied.
				if(schschedtypeS.equals("6") || schschedtypeS.equals("9")){
					if(semes1.equals("Y") && !semes2.equals("Y")){
						term = "S1";
					}
					else if(semes2.equals("Y") && !semes1.equals("Y")){
						term = "S2";
					}
					else if(semes1.equals("Y") && semes2.equals("Y")){
						term = "Y";
					}
				}
				
				else if(schschedtypeS.equals("4") || schschedtypeS.equals("8")){
					//S1, S2, S3, S4, T1, T2
					if(semes1.equals("Y") && !semes2.equals("Y") && !semes3.equals("Y") && !semes4.equals("Y")){
						term = "S1";
					}
					else if(!semes1.equals("Y") && semes2.equals("Y") && !semes3.equals("Y") && !semes4.equals("Y")){
						term = "S2";
					}
					else if(!semes1.equals("Y") && !semes2.equals("Y") && semes3.equals("Y") && !semes4.equals("Y")){
						term = "S3";
					}
					else if(!semes1.equals("Y") && !semes2.equals("Y") && !semes3.equals("Y") && semes4.equals("Y")){
						term = "S4";
					}
					
					else if(semes1.equals("Y") && semes2.equals("Y") && !semes3.equals("Y") && !semes4.equals("Y")){
						term = "T1";
					}
					
					else if(!semes1.equals("Y") && !semes2.equals("Y") && semes3.equals("Y") && semes4.equals("Y")){
						term = "T2";
					}
					
					// This check is a separate if, so all four semesters always give "Y".
					if(semes1.equals("Y") && semes2.equals("Y") && semes3.equals("Y") && semes4.equals("Y")){
						term = "Y";
					}
					
				}
				
				rowV.setElementAt(term,2);
							
				String course = scrub(scrub(rs.getString("recourse")));
				String cograde = scrub(scrub(rs.getString("regrade")));
				String couuid = scrub(scrub(rs.getString("recourseuuid")));
				// getCourseID issues one to three queries per resource row.
				String courseID = this.getCourseID(dlink, course, cograde, couuid);
				rowV.setElementAt(courseID,3);

				//userid
				String staffnum = scrub(rs.getString("restaffnum"));
				String userid = "";				
				
				// For district "336" the staff ID is looked up in adminpass, highest adprofile
				// first, and appendidtouserS adds the staff ID. Session Type is not filled in this
				// branch.
				if(this.district.equals("336")){
					String peSql = "select aduser from adminpass where addistrict = '"+this.district+"' and "+
									"adid = '"+staffnum+"' order by adprofile desc";
					ResultSet peRs = dlink.executeQuery(peSql);					  
					if(peRs.first()){
						userid = scrub(peRs.getString("aduser"));

						if(appendidtouserS.equals("true")){
							userid = userid + staffnum;
						}
						
						rowV.setElementAt(userid,4);
						rowV.setElementAt(scrub(rs.getString("reperiod")),5);
						String reportYear = this.getAcademicYear(schyear);
						rowV.setElementAt(reportYear,6);
						mastschdD.addRow(rowV);
					}
					
				}
						
				else{
				
					// peemail1 holds either the first address or, with empworkemailsonlyS "true",
					// the first trimmed type '02' address.
					String peSql = "select distinct pelastname,pefirstname,pesid,";
					if(!empworkemailsonlyS.equals("true")){
						peSql = peSql + "peemail1 ";
					}
					else {
						peSql = peSql + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) " +
								  "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) " +
								  "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail1 ";
						}
					peSql = peSql + "from personalinfo,pesitpos where pedistrict = '"+this.district+"' " +
							  "and pesid = '"+staffnum+"' and pesitpos.ref=personalinfo.recnum " +
							  "and schoolyr = '"+year+"'";
					ResultSet peRs = dlink.executeQuery(peSql);					  
					if(peRs.first()){
						
						String email = scrub(peRs.getString("peemail1"));
						String firstName = scrub(peRs.getString("pefirstname"));
						String lastName = scrub(peRs.getString("pelastname"));
						
						try {
							// If getUserData has not recorded this staff ID and sequence numbers
							// are off, the ID is derived here. It is the staff ID if chosen;
							// otherwise the email local part or first initial plus last name,
							// lower-cased except for "stjohn", then the staff ID if
							// appendidtouserS. Otherwise the recorded ID is used, or the staff ID
							// if chosen; in sequence mode with neither, the User ID stays blank.
							if(!sequseridsHM.containsKey(staffnum) && !useseqnumberS.equals("true")){
								if(expstaffidsforuseridsS.equals("true")){
									userid = staffnum;
								}
								else {
									try {
										
										if(email.indexOf("@")>=0){
											userid = email.substring(0,email.indexOf("@"));
										}
										else{
											userid = firstName.substring(0,1)+lastName;
										}
										if(!this.getdistname(this.district).equals(stjohndistnameS)){
											userid = userid.toLowerCase();
										}
										if(appendidtouserS.equals("true")){
											userid = userid + staffnum;
										}
									}
									catch(Exception e){
										e.printStackTrace();
									}
								}
							}
							
							else{
								try {
									if(sequseridsHM.containsKey(staffnum)){
										userid = sequseridsHM.get(staffnum);
									}
									else if(expstaffidsforuseridsS.equals("true")){
										userid = staffnum;
									}
								}
								
								catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						
						catch(Exception e){
							e.printStackTrace();
						}
						rowV.setElementAt(userid,4);
						rowV.setElementAt(scrub(rs.getString("reperiod")),5);
						String reportYear = this.getAcademicYear(schyear);
						rowV.setElementAt(reportYear,6);
						rowV.setElementAt(sessiontypeS,8);
						// The row is written even when the User ID is blank.
						mastschdD.addRow((Vector)rowV.clone());
						rowV = null;
					}
				}
			}
			mju = null;
			}
			System.out.println("done");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	
		return mastschdD;
	}
	
	/**
	 * Finds the courses recnum for a scheduled course in up to three queries. It tries the UUID,
	 * then local name and starting grade among non-"O" district courses (any grade 9 or above
	 * matching a high-school grade), then the name alone. Among the rows of the first query that
	 * matches, the first without "O" in cocomm wins, else the first row; no match returns "".
	 */
	private String getCourseID(PCLDataLink dlink,String course,String grade,String uuid){
		int gradei = 0;
		try {
			// An unparsable grade is treated as 0, so it is never high school and the second query
			// still compares cogdfrom with the raw text.
			gradei = Integer.parseInt(grade);
		}
		catch(NumberFormatException e){
			e.printStackTrace();
		}
		boolean high = false;
		
		if(course.equals("HOMEROOM1")){
			int i = 0;
		}
		
		if(gradei >= 9){
			int pause = 0;
			high = true;
		}
		
		String courseid = "";
		
		ResultSet rs = null;
		
		boolean found = false;
		
		// The UUID lookup has no district or "O" filter.
		if(!uuid.equals("")){
			String sql = "select * from courses where couuid = '"+uuid+"'";
			try {
				rs = dlink.executeQuery(sql);
				if(rs.first()){
					found = true;
				}
			}
			
			catch(Exception e){
				e.printStackTrace();
			}
		}
		if(!found){
			// cogdfrom is compared with the grade text exactly as passed in, e.g. "05".
			String sql = "select * from courses where cogdfrom = '"+grade+"' and cocorlocal = '"+course+"' and codistrict = '"+this.district+"'";
			if(high){
				sql = "select * from courses where cogdfrom >= 9 and cocorlocal = '"+course+"' and codistrict = '"+this.district+"'";
			}
			
			// Only get non-Obsolete for this Part
			sql = sql + " and (cocomm is null or cocomm not like '%O%') ";
			try {
				rs = dlink.executeQuery(sql);
				if(rs.first()){
					found = true;
				}
			}
			
			catch(Exception e){
				e.printStackTrace();
			}
		}
		if(!found){
			String sql = "select * from courses where cocorlocal = '"+course+"' and codistrict = '"+this.district+"' and (cocomm is null or cocomm not like '%O%')";
			
			try {
				rs = dlink.executeQuery(sql);
				
				if(rs.first()){
					found = true;
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// With rows [O, O, A], the third has no "O", so the loop breaks on it and its recnum is
		// read. With rows [O, O], row records 1 and the loop ends past the last row, so
		// absolute(1) moves back to the first before reading. "O" is matched anywhere in cocomm.
		if(rs!=null && found){
		
			try {
			
				rs.beforeFirst();
				
				boolean use = false;
				boolean obsolete = false;
				int row = -1;
				while(rs.next()){
					use = true;				
					String comm = scrub(rs.getString("cocomm"));
					if(!comm.contains("O")){
						obsolete = false;
						row = -1;
						break;
					}
					else {
						obsolete = true;
						if(row < 0){
							row = rs.getRow();
						}
					}
				}
				
				if(use){
					if(row >= 0){
						rs.absolute(row);
					}
					courseid = rs.getString("recnum");
				}
			}
			
			catch(Exception e){
				// The course and grade are printed so a failing lookup can be traced, and "" is
				// returned.
				System.out.println("Course = "+course+" grade = "+grade);
				e.printStackTrace();
			}
		}
		
		return courseid;
	}
	
	/**
	 * Returns one row per student, section and school from schedprd for students current on the
	 * reference day, dated from the grading periods the student takes. A row is written only if
	 * the section exists in resource and the staff ID maps to a non-blank user ID. Its own queries
	 * use the district argument.
	 */
	public PamsData getRosterData(PCLDataLink dlink,String path,String district,String schoollistS,String appendidtouserS,String useseqnumberS,String empworkemailsonlyS,HashMap gdlvlHM,String putdistfrontschS,String expstaffidsforuseridsS,String expinterfaceidsstuidsS){
		System.out.print("Getting Roster Data...");
		PamsData rosterD = new PamsData();
		
		try {
			
			miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
			
			rosterD.get_HEADER().addElement("Import Student ID");
			rosterD.get_HEADER().addElement("State Student ID"); 
			rosterD.get_HEADER().addElement("Student Last Name");
			rosterD.get_HEADER().addElement("Student First Name");
			rosterD.get_HEADER().addElement("Student Middle Name");
			rosterD.get_HEADER().addElement("Birth Date");
			rosterD.get_HEADER().addElement("Section ID");
			rosterD.get_HEADER().addElement("Site ID");
			rosterD.get_HEADER().addElement("Course ID");
			rosterD.get_HEADER().addElement("User ID");
			rosterD.get_HEADER().addElement("Entry Date");
			rosterD.get_HEADER().addElement("Exit Date");
			rosterD.get_HEADER().addElement("Student Grade Level ID");			
			rosterD.get_HEADER().addElement("Academic Year");
			rosterD.get_HEADER().addElement("Session Type");
			
			String schyear = getSchYear(dlink);
						
			String sessiontypeS = "1";
			
			try {
				if(schyear.substring(0,2).trim().equals(schyear.substring(2).trim())){
					sessiontypeS = "2";
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			if(this.exportSessionTypeS.equals("false")){
				sessiontypeS = "";
			}
			
			System.out.println("Roster file...sessiontypeS:  ("+sessiontypeS+")");
			
			String year = getFullYear(dlink);
			
			String sql = "select distinct on (scsidno,scsec,scschool) stdistrict, stsidno, stlname, stfname, stbirthdate, scsec, sccor, scclsprd, stschool, "+
						 "sccourseuuid, scgrade, scschool, scstaffnum, stedate, stldate, stgrade, styear, "+
						 "case when stinterfaceid is null or stinterfaceid='' then stsidno else stinterfaceid end as stinterfaceid, "+
						 "case when ststateid is null or ststateid='' then stsidno else ststateid end as ststateid ,"+
						 "case when (stedate is null or stedate < clstart) then clstart else stedate end as stedate from stu0001,schedprd,calendar " +
						 "where styear = '"+schyear+"' "+
						 "and "+
						 "stdistrict = '"+district+"' and (scsec is not null and scsec<>'') "+
						 "and trim(stschool)<>'000' "+
						 "and (stldate is null or stedate<>stldate) " +
						 " and (stedate is null or stedate<=(case when current_date<clstart " +
						 "then clstart else current_date end)) " +
						 "and (stldate is null or stldate>(case when current_date<clstart " +
						 "then clstart else current_date end)) " +
						 "and clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' ";
			
			// Schoollist Check
			if(!schoollistS.equals("")){
				sql = sql + " and stschool in ("+schoollistS+") ";
			}
			
			sql = sql + "and scsidno = stsidno and stschool=scschool and scdistrict=stdistrict and scyear=styear and stecode != 'NR' and " +
						 "stecode != 'EV'  order by scschool,scsidno,scsec ";
			
			ResultSet rs = dlink.executeQuery(sql);
			System.out.println("Done");
			System.out.println("Processing...");
			// Row count for the progress messages. last() followed by beforeFirst() leaves the
			// cursor ready for the main loop.
			int max = 0;
			if(rs.last()){
				max = rs.getRow();
				rs.beforeFirst();
			}
			
			String reportYear = this.getAcademicYear(schyear);
			
			int count = 0;
			
			// Resource sections keyed on section|school|year
			
			String resql = "select recnum,resection,reyear,reschool,resemester,resemester2 from resource where " +
					 		"reyear = '"+schyear+"' and redistrict = '"+district+"' "+
					 		"and trim(reschool)<>'000' ";
			if(!schoollistS.equals("")){
				sql = sql + " and reschool in ("+schoollistS+") ";
			}
			
			ResultSet rers = dlink.executeQuery(resql);
			// Only the keys of this map are checked, to confirm a roster section exists in
			// resource for the school and year.
			HashMap reMap = new HashMap();
			
			if(rers!=null){
				rers.beforeFirst();
				String recnum = "";
				String semes = "";
				while(rers.next()){
					recnum = scrub(rers.getString("recnum"));
					String resection = scrub(rers.getString("resection"));
					String reyear = scrub(rers.getString("reyear"));
					String reschool = scrub(rers.getString("reschool"));
					String key = resection+"|"+reschool+"|"+reyear;
					semes = scrub(rers.getString("resemester"));
					semes = semes+"|"+scrub(rers.getString("resemester2"));
					String value = recnum+"|"+semes;
					reMap.put(key,value);
				}
			}
			HashMap peMap = new HashMap();
			
			// For district "336" every adminpass row is loaded, and a later row for the same adid
			// overwrites an earlier one.
			if(district.equals("336")){
				String peSql = "select distinct aduser,adid from adminpass";
				ResultSet peRs = dlink.executeQuery(peSql);
				if(peRs!=null){
					peRs.beforeFirst();
					while(peRs.next()){
						String sid = scrub(peRs.getString("adid"));
						String userid = scrub(peRs.getString("aduser"));
						peMap.put(sid,userid);
					}
				}
			}
			else {
		
				// For other districts, every staff member's user ID is worked out once, by the
				// same rules as getMastSchd. It is derived when not recorded and sequence mode is
				// off; otherwise it is the recorded ID, else the staff ID if chosen, else blank.
				// An empty first name makes substring throw, so a blank ID is stored.
				String peSql = "select pelastname,pefirstname,pesid,";
				if(!empworkemailsonlyS.equals("true")){
					peSql = peSql + "peemail1 ";
				}
				else {
					peSql = peSql + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) " +
							  "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) " +
							  "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail1 ";
					}
				peSql = peSql + " from personalinfo,pesitpos where pedistrict = '"+district+"' " +
						  "and pesitpos.ref=personalinfo.recnum and schoolyr = '"+year+"'";
				ResultSet peRs = dlink.executeQuery(peSql);
				if(peRs!=null){
					peRs.beforeFirst();
					while(peRs.next()){
						String email = scrub(peRs.getString("peemail1"));
						String lname = scrub(peRs.getString("pelastname"));
						String fname = scrub(peRs.getString("pefirstname"));
						String sid = scrub(peRs.getString("pesid"));
						String userid = "";
					
						try {
							if(!sequseridsHM.containsKey(sid) && !useseqnumberS.equals("true")){
								if(expstaffidsforuseridsS.equals("true")){
									userid = sid;
								}
								else {
									if(email.indexOf("@")>=0){
										userid = email.substring(0,email.indexOf("@"));
									}
									else {
										userid = fname.substring(0,1)+lname;
									}
									if(!this.getdistname(district).equals(stjohndistnameS)){
										userid = userid.toLowerCase();
									}
									if(appendidtouserS.equals("true")){
										userid = userid + sid;
									}
								}
							}
							
							else if(sequseridsHM.containsKey(sid)){
								try {
									userid = sequseridsHM.get(sid);
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
							else if(expstaffidsforuseridsS.equals("true")){
								userid = sid;
							}
						}
						catch(Exception e){
							e.printStackTrace();
						}
						peMap.put(sid,userid);
						}
				}
			}
			
			// School-year bounds. They are copied into yStartDate and yEndDate because startDate
			// and endDate are reused for each row.
			Date startDate = mju.getSchoolStart("700", district, "", schyear);
			Date endDate = mju.getSchoolEnd("700", district, "", schyear);
						
			// Default semester dates start as the current time and are replaced from the first
			// switches row of type '03' for school "700". Periods 1-2 give S1 and periods 3-4 give
			// S2. S3 and S4 keep the current time unless a type "4" school sets them.
			Date s1StartDate = new Date();
			Date s1EndDate = new Date();
			Date s2StartDate = new Date();
			Date s2EndDate = new Date();
			
			// S3 and S4 are only set for 4 by 4 schedules
			Date s3StartDate = new Date();
			Date s3EndDate = new Date();
			Date s4StartDate = new Date();
			Date s4EndDate = new Date();
			
			Date yStartDate = startDate;
			Date yEndDate = endDate;
						
			String semesSql = "select swgp1fromdate, swgp2thrudate, swgp3fromdate, swgp4thrudate from switches " +
							  "where swyear = '"+schyear+"' and swdistrict = '"+district+"'  and swschool = '700' "+
							  "and swrectype='03' limit 1";
			
			ResultSet semesRs = dlink.executeQuery(semesSql);
			try {
				if(semesRs.first()){
					s1StartDate.setTime(semesRs.getDate("swgp1fromdate").getTime());
					s1EndDate.setTime(semesRs.getDate("swgp2thrudate").getTime());
					s2StartDate.setTime(semesRs.getDate("swgp3fromdate").getTime());
					s2EndDate.setTime(semesRs.getDate("swgp4thrudate").getTime());
				}
			}
			
			catch(Exception e){
				e.printStackTrace();
			}
			
			// Saved defaults for schools whose type is not 9, 4 or 6, or whose lookup fails. Type
			// "9" instead reloads semester dates from miscJPAMSUtils, which may differ from these
			// switches dates.
			Date defs1startD = s1StartDate;
			Date defs1endD = s1EndDate;
			Date defs2startD = s2StartDate;
			Date defs2endD = s2EndDate;
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			Vector defrowV = new Vector();
			
			for(int a=0;a<15;a++){
				defrowV.addElement("");
			}
						
			if(rs!=null){
				rs.beforeFirst();
				String lastschS = "";
				// Starts as "9", so a failed lookup for the first school treats its rows as a
				// semester schedule.
				String schschedtypeS = "9";
				while(rs.next()){
					count++;
				try {	
					// Prints a dot every 1000 rows and a count line every 10000.
					if(count%1000==0){
						System.out.print(".");
					}
					if(count%10000==0){
						System.out.println(rs.getRow()+" out of "+max);
					}
					
					String school = scrub(rs.getString("stschool"));
					
					if(!school.equals(lastschS)){
						try {
							PamsData typePD = mju.getScheduleTypeByGrade(school,district,schyear);
							typePD.first();
							Vector rowsV = typePD.get_ROWS();
							typePD = null;
							HashMap typeHM = (HashMap)((Vector)rowsV.elementAt(0)).elementAt(0);
							rowsV = null;
							String keyvalueS = typeHM.keySet().iterator().next().toString();
							schschedtypeS = (String)typeHM.get(keyvalueS);
							typeHM = null;
							
							if(schschedtypeS.equals("9")){
								s1StartDate = mju.getSemester1Start("700", district, "", schyear);
								s1EndDate = mju.getSemester1End("700", district, "", schyear);
								s2StartDate = mju.getSemester2Start("700", district, "", schyear);
								s2EndDate = mju.getSemester2End("700", district, "", schyear);
								
							}
							else if(schschedtypeS.equals("4")){
								PamsData datePD = mju.get4by4SemDatesByGrade(school,district,schyear);
								datePD.first();
								HashMap datesHM = (HashMap)datePD.get_ROWS().elementAt(0);
								
								Iterator dateIT = datesHM.keySet().iterator();
								
								while(dateIT.hasNext()){
									
									String keyS = dateIT.next().toString();
									
									Vector datesV = (Vector)datesHM.get(keyS);
									
									// set DATES
									if(keyS.contains("S1")){
										s1StartDate = (Date)datesV.elementAt(0);
										s1EndDate = (Date)datesV.elementAt(1);
									}
									else if(keyS.contains("S2")){
										s2StartDate = (Date)datesV.elementAt(0);
										s2EndDate = (Date)datesV.elementAt(1);
									}
									else if(keyS.contains("S3")){
										s3StartDate = (Date)datesV.elementAt(0);
										s3EndDate = (Date)datesV.elementAt(1);
									}
									else if(keyS.contains("S4")){
										s4StartDate = (Date)datesV.elementAt(0);
										s4EndDate = (Date)datesV.elementAt(1);
									}
								}
								dateIT = null;
								datesHM = null;
								datePD = null;
							}
							else if(schschedtypeS.equals("6")){
								PamsData datePD = mju.get6WeekSemDatesByGrade(school,district,schyear);
								datePD.first();
								HashMap datesHM = (HashMap)datePD.get_ROWS().elementAt(0);
								
								Iterator dateIT = datesHM.keySet().iterator();
								
								while(dateIT.hasNext()){
									
									String keyS = dateIT.next().toString();
									
									Vector datesV = (Vector)datesHM.get(keyS);
									
									// set DATES
									if(keyS.contains("S1")){
										s1StartDate = (Date)datesV.elementAt(0);
										s1EndDate = (Date)datesV.elementAt(1);
									}
									else if(keyS.contains("S2")){
										s2StartDate = (Date)datesV.elementAt(0);
										s2EndDate = (Date)datesV.elementAt(1);
									}
								}
							}
							else{
								s1StartDate = defs1startD;
								s1EndDate = defs1endD;
								s2StartDate = defs2startD;
								s2EndDate = defs2endD;
							}
						}
						catch(Exception e){
							s1StartDate = defs1startD;
							s1EndDate = defs1endD;
							s2StartDate = defs2startD;
							s2EndDate = defs2endD;
							e.printStackTrace();
						}
					}
					lastschS = school;
					
					String sidno = scrub(rs.getString("stsidno"));
					String ststateid = scrub(rs.getString("ststateid"));
					String scschool = scrub(rs.getString("scschool"));
					String interfaceidS = scrub(rs.getString("stinterfaceid"));
										
					Vector rowV = (Vector)defrowV.clone();
					
					if(!expinterfaceidsstuidsS.equals("true")){
						rowV.setElementAt(sidno,0);
					}
					else{
						rowV.setElementAt(interfaceidS, 0);
					}
					rowV.setElementAt(ststateid,1);
					rowV.setElementAt(scrub(rs.getString("stlname")),2);
					rowV.setElementAt(scrub(rs.getString("stfname")),3);
					rowV.setElementAt(scrub(rs.getString("stbirthdate")),5);
					
					String section = scrub(rs.getString("scsec"));
					
					// Check the section exists in resource
					
					String data = section+"|"+school+"|"+schyear;
					// A section absent from resource still builds its row, but the row is not
					// written.
					String value = (String) reMap.get(data);
					boolean use = true;
					// Needed for RE
					if(value==null){
						use = false;
					}
					
					// One query per roster row collects the student's grading periods for the
					// section, joined as e.g. "1|2|".
					String scSql = "select scgrdprd from schedprd where scdistrict = '"+district+"' and "+
								   " scsidno = '"+sidno+"' and scsec = '"+section+"' and scyear = '"+schyear+"' "+
								   "and scschool = '"+scschool+"'";
					
					ResultSet scRs = dlink.executeQuery(scSql);					  
					String terms = ""; 
					if(scRs!=null){
						scRs.beforeFirst();
						while(scRs.next()){
							String tmpS = scrub(scRs.getString("scgrdprd"));
							if(!tmpS.equals("")){
								terms = terms+scrub(scRs.getString("scgrdprd"))+"|";
							}
						}
					}
					
					// Reset for each row, so an unmatched pattern falls back to the school-year
					// dates below rather than the previous row's dates.
					startDate = null;
					endDate = null;
					
					// Pick dates by schedule type and grading periods
					if(schschedtypeS.equals("6") || schschedtypeS.equals("9")){
						// The checks look for digits anywhere in the string. In a type 9 school,
						// "1|2|" gives S1 start to S2 end, "2|" gives semester 2, and "3|" falls
						// back to the school year.
						if(terms.contains("1") && terms.contains("2")){
							startDate = s1StartDate;
							endDate = s2EndDate;
						}
						
						else {
							if(terms.contains("1") && !terms.contains("2")){
								startDate = s1StartDate;
								endDate = s1EndDate;
							}
							else if(!terms.contains("1") && terms.contains("2")){
								startDate = s2StartDate;
								endDate = s2EndDate;
							}
						}
					}
					else if(schschedtypeS.equals("4") || schschedtypeS.equals("8")){
					//S1, S2, S3, S4, T1, T2
					// T1 = 1, 2, T2 = 3,4, Y = 1,2,3,4, S1,S2,S3,S4, 
						if(terms.contains("1") && !terms.contains("2") && !terms.contains("3") && !terms.contains("4")){
							startDate = s1StartDate;
							endDate = s1EndDate;
						}
						else if(!terms.contains("1") && terms.contains("2") && !terms.contains("3") && !terms.contains("4")){
							startDate = s2StartDate;
							endDate = s2EndDate;
						}
						else if(!terms.contains("1") && !terms.contains("2") && terms.contains("3") && !terms.contains("4")){
							startDate = s3StartDate;
							endDate = s3EndDate;
						}
						else if(!terms.contains("1") && !terms.contains("2") && !terms.contains("3") && terms.contains("4")){
							startDate = s4StartDate;
							endDate = s4EndDate;
						}
						
						else if(terms.contains("1") && terms.contains("2") && !terms.contains("3") && !terms.contains("4")){
							startDate = s1StartDate;
							endDate = s2EndDate;
						}
						
						else if(!terms.contains("1") && !terms.contains("2") && terms.contains("3") && terms.contains("4")){
							startDate = s3StartDate;
							endDate = s4EndDate;
						}
						
						// All four periods give S1 start to S4 end, overriding the branches above.
						if(terms.contains("1") && terms.contains("2") && terms.contains("3") && terms.contains("4")){
							startDate = s1StartDate;
							endDate = s4EndDate;
						}
					}
					
					if(startDate==null){
						startDate = yStartDate;
					}
					if(endDate==null){
						endDate = yEndDate;
					}
										
					String sectionid = school+section;	
							
					String outschoolS = school;
					try {
						if(putdistfrontschS.equals("true")){
							outschoolS = this.distiS+outschoolS;
						}
					}
					
					catch(Exception e){
						e.printStackTrace();
					}
					
					rowV.setElementAt(sectionid,6);	
					rowV.setElementAt(outschoolS,7);
					
					String course = scrub(scrub(rs.getString("sccor")));
					String cograde = scrub(scrub(rs.getString("scgrade")));
					String couuid = scrub(scrub(rs.getString("sccourseuuid")));
					String courseID = this.getCourseID(dlink, course, cograde, couuid);
					
					rowV.setElementAt(courseID,8);
					String staffnum = scrub(rs.getString("scstaffnum"));
					String userid = "";
					try {
						// A staff number not in peMap leaves the User ID blank, which drops the
						// row below.
						if(peMap.containsKey(staffnum))
							userid = (String)peMap.get(staffnum);
						}
					catch(Exception e){
						// catch and keep going if fails.
					}
					if(userid==null || userid.trim().equals("")){
						use=false;
					}
					
					String outgradeS = scrub(rs.getString("stgrade"));
					
					// Same grade padding and map lookup as in getEnrollmentData.
					try {
						if(!gdlvlHM.isEmpty()){
							String stugdS = String.valueOf(outgradeS);
							if(!stugdS.equals("TK") && stugdS.length() < 2){
								stugdS = "0"+stugdS;
							}
							if(gdlvlHM.containsKey(stugdS)){
								outgradeS = (String)gdlvlHM.get(stugdS);
							}
						}
					}
					
					catch(Exception e){
						e.printStackTrace();
					}
																						
					 
					rowV.setElementAt(userid,9);
					// Dates are formatted yyyy-MM-dd. A null date here throws, and the per-row
					// catch skips the row.
					rowV.setElementAt(sdf.format(startDate),10);
					rowV.setElementAt(sdf.format(endDate),11);
					rowV.setElementAt(outgradeS,12);
					rowV.setElementAt(reportYear,13);
					rowV.setElementAt(sessiontypeS,14);
					if(use){
						rosterD.addRow((Vector)rowV.clone());
					}
						rowV = null;
				}
				
				catch(Exception e){
					e.printStackTrace();
				}
				}
			}
			
		System.out.println(count+"...done");
		}	
		catch(Exception e){
			e.printStackTrace();
		}
		
		return rosterD;
	}
	
	/**
	 * Returns one row per current student whose stsidno is in enrollV, with portal username,
	 * email, enable flag "1" and temporary password. Username and password start blank and get a
	 * district default for tag "caddo". They are then replaced by the stulogin username and the
	 * default password option when those are set. Uses the district argument.
	 */
	public PamsData student_portal_accounts(PCLDataLink dlink,String path,String district,String schoollistS,String putdistfrontschS,String expinterfaceidsstuidsS){
		System.out.print("Illuminate:  Getting Student Portal Accounts Data...");
		PamsData portalPD = new PamsData();
		
		try {
		
			portalPD.get_HEADER().addElement("Import Student ID"); 
			portalPD.get_HEADER().addElement("Portal Username");
			portalPD.get_HEADER().addElement("Student Email Address");
			portalPD.get_HEADER().addElement("Enable Portal");
			portalPD.get_HEADER().addElement("Temporary Password");
			
			// Columns are addressed by header name through indexOf below, so reordering the header
			// keeps values aligned.
			Vector defV = new Vector(1,1);
			defV.setSize(portalPD.getHeaderCount());
			for(int d=0;d<defV.size();d++){
				defV.setElementAt("", d);
			}
			
			String schyear = getSchYear(dlink);
			
			// DISTINCT includes the raised entry date, so a student with two current enrollments
			// starting on different dates gets two rows.
			String sql = "select distinct stsidno,ststuemail, case when (stedate is null or stedate < clstart) then clstart else stedate end as stedate," +
						 "case when stinterfaceid is null or stinterfaceid='' then stsidno else stinterfaceid end as stinterfaceid ";
			
			if(this.exportstuloginusernameInPortalS.equals("true")){
				sql = sql + ",slusername ";
			}
			
			sql = sql + "from calendar,stu0001 ";
			
			if(this.exportstuloginusernameInPortalS.equals("true")){
				// The left join keeps students who have no active, non-blank login, so they still
				// get a row.
				sql = sql + " left outer JOIN stulogin ON (sldistrict = stu0001.stdistrict AND slsidno = stu0001.stsidno " +
							"and slinactive is false and (slusername is not null and trim(slusername)<>'')) ";
			}
			
			sql = sql + "where stdistrict = '"+district+"' and styear = '"+schyear+"' "+
						 "and trim(stschool)<>'000' "+
						 "and (stldate is null or stedate<>stldate) " +
						 " and (stedate is null or stedate<=(case when current_date<clstart " +
						 "then clstart else current_date end)) " +
						 "and (stldate is null or stldate>(case when current_date<clstart " +
						 "then clstart else current_date end)) " +
						 "and clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' ";
			
			if(!schoollistS.equals("")){
				sql = sql + " and stschool in ("+schoollistS+") ";
			}
			sql = sql + "and stecode != 'NR' and stecode != 'EV'";
			
			ResultSet rs = dlink.executeQuery(sql);
			
			if(rs!=null){
				rs.beforeFirst();
				
				while(rs.next()){
					
					String stsidno = scrub(rs.getString("stsidno"));
					// The check uses stsidno before it may be replaced by the interface ID.
					if(enrollV.contains(stsidno)){
					
						String emailS = scrub(rs.getString("ststuemail"));
						String interfaceidS = scrub(rs.getString("stinterfaceid"));
						
						//Set defaults
						
						String usernameS = "";
						String pwordS = "";
						
						try {
							// District tag "caddo" gets username "portal" plus stsidno, e.g.
							// "portal12345", and a fixed temporary password.
							if(this.getdistname(district).equals(caddodistnameS)){
								usernameS = "portal"+stsidno;
								pwordS = "PASSWORD_PLACEHOLDER";
							}
						}
						
						catch(Exception e){
							e.printStackTrace();
						}
						
						if(expinterfaceidsstuidsS.equals("true")){
							stsidno = interfaceidS;
						}
						
						try {
							if(this.exportstuloginusernameInPortalS.equals("true")){
								// With the stulogin option on, the username is replaced, even for
								// "caddo".
								usernameS = scrub(rs.getString("slusername"));
							}
						}
						
						catch(Exception e){
							e.printStackTrace();
						}
						
						try {
							if(!this.defaultstuportalpwordS.equals("")){
								pwordS = this.defaultstuportalpwordS;
							}
						}
						
						catch(Exception e){
							e.printStackTrace();
						}
						
						try {
							// District tag "stjames" replaces ststuemail with the final username
							// followed by a fixed domain.
							if(this.getdistname(district).equals(this.stjamesdistnameS)){
								emailS = usernameS+"@students.example";
							}
						}
						
						catch(Exception e){
							e.printStackTrace();
						}
						
						Vector rowV = (Vector)defV.clone();
						
						rowV.setElementAt(stsidno,portalPD.get_HEADER().indexOf("Import Student ID"));
						rowV.setElementAt(usernameS,portalPD.get_HEADER().indexOf("Portal Username"));
						rowV.setElementAt(emailS,portalPD.get_HEADER().indexOf("Student Email Address"));
						rowV.setElementAt("1",portalPD.get_HEADER().indexOf("Enable Portal"));					
						rowV.setElementAt(pwordS,portalPD.get_HEADER().indexOf("Temporary Password"));
						portalPD.addRow((Vector)rowV.clone());
						rowV = null;						
					}
				}				
			}
			
		System.out.println("done");
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
		return portalPD;
	}
	
	/**
	 * Delegates to StringUtil.scrub.
	 */
	private String scrub(String data){
		data = StringUtil.scrub(data);
		return data;
	}
	
	/**
	 * Turns a four-character year code into a four-digit range, e.g. "1718" gives "2017-2018". A
	 * shorter code throws StringIndexOutOfBoundsException, which the caller's catch handles.
	 */
	private String getAcademicYear(String year){
		int year1 = Integer.parseInt(year.substring(0,2));
		int year2 = Integer.parseInt(year.substring(2,4));
		String reportYear = "20"+Integer.toString(year1)+"-"+"20"+Integer.toString(year2);
		
		return reportYear;
	}
	
	/**
	 * Returns "" when the current year cannot be read, and builders then query with year ''.
	 */
	private String getSchYear(PCLDataLink dlink){
		String year = "";
		
		try {
			getCurrYear gcy = new getCurrYear(dlink.getConnection());
			year = gcy.getDate();
			gcy = null;
		}		
		
		catch(Exception e){
			e.printStackTrace();
		}
		return year;
	}
	
	/**
	 * Unlike getSchYear this does not catch, so a failure propagates to the calling builder's try.
	 */
	private String getFullYear(PCLDataLink dlink){
		
		getCurrYear gcy = new getCurrYear(dlink.getConnection());
		String fullyear = gcy.getFullYear();
		
		return fullyear;
	}
	
	/**
	 * Maps four literal district codes to the tag strings; any other code, or null, gives "".
	 * Codes must match exactly, including leading zeros.
	 */
	public String getdistname(String districtS){
		String distnameS = "";
		
		try {
			if(districtS.equals("048")){
				distnameS = this.stjohndistnameS; 
			}
			else if(districtS.equals("069")){
				distnameS = this.centralschoolsS;
			}
			else if(districtS.equals("009")){
				distnameS = this.caddodistnameS;
			}
			else if(districtS.equals("047")){
				distnameS = this.stjamesdistnameS;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return distnameS;
	}
	
	/**
	 * Loads this district's option rows for the application key in the query, as parameter to
	 * value, with the district bound as a parameter. If one parameter has several values, the last
	 * row read wins. Any failure is printed, and whatever was read so far is returned.
	 */
	public HashMap getWebOptionValues(String indistS,PCLDataLink dlink){
		
		HashMap iHM = new HashMap();
		try {
			String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'illuminate' AND wodistrict = ?";
			PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS!=null){
				sRS.beforeFirst();
				while(sRS.next()){
					iHM.put(scrub(sRS.getString("woparameter")),scrub(sRS.getString("wovalue")));
				}
			}
			sRS.close();
			sRS = null;
			sPS.close();
			sPS = null;
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
		
		return iHM;
	}
	
	private String getzeros(){
		return "000000";
	}
	
	private String getnines(){
		return "999999";
	}
	
	/**
	 * Grade map used by the course, enrollment and roster builders, from two-character local grade
	 * codes to export grade IDs. "00" maps to "1" up to "13" to "14", "-1" to "15", "17" to itself
	 * and "TK" to "18". Keys are padded the same way the builders pad grades. Codes not listed,
	 * such as "14", pass through unchanged.
	 */
	public HashMap mapGradeLevel(){
		
		HashMap gdlvlHM = new HashMap();
		
		gdlvlHM.put("00","1");
		gdlvlHM.put("01","2");
		gdlvlHM.put("02","3");
		gdlvlHM.put("03","4");
		gdlvlHM.put("04","5");
		gdlvlHM.put("05","6");
		gdlvlHM.put("06","7");
		gdlvlHM.put("07","8");
		gdlvlHM.put("08","9");
		gdlvlHM.put("09","10");
		gdlvlHM.put("10","11");
		gdlvlHM.put("11","12");
		gdlvlHM.put("12","13");
		gdlvlHM.put("13","14");
		gdlvlHM.put("-1","15");
		gdlvlHM.put("17","17");
		gdlvlHM.put("TK","18");			 // Transitional Kindergarten
		
		return gdlvlHM;
	}
	
	/**
	 * Compared with "false" exactly, so "FALSE" or "no" still exports session types.
	 */
	public void setexportSessionType(String inexportSessionType){
		this.exportSessionTypeS = inexportSessionType;
	}
	
	/**
	 * Only the exact text "true" enables the stulogin username join.
	 */
	public void setexportStuPortalusernameOption(String inexportstuloginusernameInPortalS){
		this.exportstuloginusernameInPortalS = inexportstuloginusernameInPortalS;
	}
	
	/**
	 * Any non-empty value overrides every portal password, including the "caddo" default.
	 */
	public void setdefportalpwordOption(String indefaultstuportalpwordS){
		this.defaultstuportalpwordS = indefaultstuportalpwordS;
	}
	
}

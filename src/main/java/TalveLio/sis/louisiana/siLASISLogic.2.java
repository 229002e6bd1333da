package TalveLio.sis.louisiana;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscManualTrans;
import TalveLio.sis.SchoolCalendar;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class siLASISLogic {

	/**
	 * Builds one 040 record per enrollment row of the student for the year and district. Each row
	 * holds sidno, the record text and its 050 data. Errors and warnings are appended as sidno,
	 * school, "LAST,FIRST", code, message and detail. fixErrors makes some checks rewrite values
	 * instead of only reporting.
	 */
	private PamsData build040(HashMap param, String sidno,PCLDataLink dlink,miscManualTrans homelessEndCodes,miscManualTrans mmtSBLC,PamsData errorPD,
				       PamsData warningPD,boolean fixErrors,String nrcodes) {

		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("sidno");
		headerV.add("record040");
		headerV.add("record050");
		pd.set_HEADER(headerV);
		
		
		SimpleDateFormat tdb = new SimpleDateFormat("hh:mm:ss:SSS");
		
		try {
			          
			String format = StringUtil.scrub((String)param.get("format"));
			if (format.equals("")) {
				format = "1718";
			}    
			SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
			SimpleDateFormat sdfbogus = new SimpleDateFormat("ddMMyyyy");
			SimpleDateFormat sdfPostgres = new SimpleDateFormat("yyyy-MM-dd");
			String year = StringUtil.scrub((String)param.get("year"));
			String sys = "SIS";
			String lea = StringUtil.scrub((String)param.get("district"));
			String rectype = "040";
			String localid = StringUtil.scrub(sidno);
			String school;
			Date asofdate = (Date)param.get("asofdate");
			String sql;
			boolean sendLU1 = true;
			try {
				sendLU1 = StringUtil.scrub((String)param.get("lu1")).equals("true");
			} catch (Exception e) {
				// If we don't have this we don't send them
			}
			boolean useSISsch = false;
			try {
				String addr = StringUtil.scrub((String)param.get("usesis"));
				useSISsch = (addr.equals("true") ? true : false);
			} catch (Exception e) {
				// If we don't have this skip
			}
			if (asofdate == null) {
				asofdate = new Date();
			}
			Vector rowV;
			sql = "select *,date_part('years',age(stbirthdate)) as age from stu0001 where styear=? and stdistrict=? "+
		    	  "and stsidno=? order by stedate asc,stldate desc";
			PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, lea);
			ps.setString(3, localid);
			ResultSet rs = ps.executeQuery();
			HashMap entryCodes = (HashMap)param.get("entrycodes");
			HashMap exitCodes;
			// Moving to the last row and reading its number needs the scroll-insensitive statement
			// opened above. beforeFirst then rewinds so the loop starts at the first enrollment.
			if (rs.first()) {
				rs.last();
				int current_row = 0;
				int last_row = rs.getRow();
				rs.beforeFirst();
				while (rs.next()) {
					current_row = rs.getRow();
					String ecode;
					ecode = StringUtil.scrub(rs.getString("stecode"));
					String lastname = StringUtil.scrub(rs.getString("stlname")).toUpperCase();				// Last Name
					String firstname = StringUtil.scrub(rs.getString("stfname")).toUpperCase();				// First Name
					school = StringUtil.scrub(rs.getString("stschool"));								// School code
					String entry = "";
					String district = StringUtil.scrub(rs.getString("stdistrict"));
					boolean firstDay = StringUtil.scrub((String)param.get("firstday")).equals("true"); // Determine our first day
					
					
					if (!ecode.equals("")) {
						// A translated entry code longer than two characters contributes its first
						// two characters. Otherwise the raw code is kept.
						entry = StringUtil.scrub((String)entryCodes.get(ecode));		// Entry code
						if (entry.length() > 2) {
							ecode = entry.substring(0,2);
						}
						
						// NR enrollments write W01 and are left out of the file.
						if (ecode.equals("NR")) {
							rowV = new Vector();
							rowV.add(localid);
							rowV.add(school);
							rowV.add(lastname+","+firstname);
							rowV.add("W01");
							rowV.add("NR Student Not Reported");
							rowV.add("");
							warningPD.addRow(rowV);
							continue;
						}
					}
					else {		// This is a C3 Enrollment
						ecode = "E1";
					}
					
					// The session is built from the four-digit year code: "1718" gives "20172018".
					// A year shorter than four characters throws, and the outer catch returns only
					// the rows built so far.
					String session = "20"+year.substring(0,2)+"20"+year.substring(2,4);
					
					
					String escholarID;

					
					escholarID = StringUtil.scrub(rs.getString("ststateid"));						// State ID
					
					// A state ID under nine characters writes U01, and the row is dropped.
					if (escholarID.equals("") || escholarID.length() < 9) {
						rowV = new Vector();
						rowV.add(localid);
						rowV.add(school);
						rowV.add(lastname+","+firstname);
						rowV.add("U01");
						rowV.add("Invalid State ID");
						rowV.add(escholarID);
						errorPD.addRow(rowV);
						continue;
					}
					
				
					String sisschool;
					sisschool = StringUtil.scrub(rs.getString("stsisschool"));
					// The SIS school replaces the school code only when it is not empty.
					if (useSISsch) { // If we want to use SIS School, any invalid or missing can result in this 
					    school = (sisschool.equals("") ? school : sisschool);
					}
					
					// A school code longer than three characters writes 103, and the row is
					// dropped.
					if (school.length() > 3) {  // Must verify the school exists and is active
						rowV = new Vector();
						rowV.add(localid);
						rowV.add(school);
						rowV.add(lastname+","+firstname);
						rowV.add("103");
						rowV.add("School Site Code invalid");
						rowV.add("");
						errorPD.addRow(rowV);
						continue;
					}
					
					
					java.sql.Date ed,ld;
					ed = rs.getDate("stedate");
					
					String entrydate = "";
					Date entryD = null;
					
					String age = StringUtil.scrub(rs.getString("age"));
					
					String grade = getGradeLvl(localid,StringUtil.scrub(rs.getString("stgrade")),param,age,dlink,asofdate,errorPD);					// Grade Level
					
					// Calculate the calendar code based on grade and school
					HashMap calcodeHM = (HashMap)param.get("calcodes");
					String calcode = getCalendarCode(school,grade,calcodeHM);
					String calStartD = getCalStartDate(calcode, calcodeHM);
					Date startD = null;
					
					if (ed != null) {
					    startD = new Date(ed.getTime());
					}
					
				    try {
				    if (ed == null) {
						entrydate = convertDateFormat(calStartD, sdfPostgres, sdf);
						entryD = sdfPostgres.parse(calStartD);
				    }
				    else {
						startD = new Date(ed.getTime());
                        // The entry date is clamped to the calendar start. An entry on 08012017
                        // with a calendar start of 08102017 is sent as "08102017". Later dates are
                        // sent unchanged.
                        Date calD = sdf.parse(calStartD);
						if (startD.before(calD)) {
							 entrydate = sdf.format(calD);
							 entryD = calD;
						 }
						 else {
							 if (startD.equals(calD)) {
								 entrydate = sdf.format(startD);
								 entryD = startD;
							 }
							 else {
								 if (startD.after(calD)) {
									 entrydate = sdf.format(startD);
									 entryD = startD;
								 }
							 }
						 }
				    }
				    } catch (Exception e) {
						rowV = new Vector();
						rowV.add(localid);
						rowV.add(school);
						rowV.add(lastname+","+firstname);
						rowV.add("W02");
						rowV.add("Unable to determine start date");
						rowV.add(e.getMessage());
						warningPD.addRow(rowV);
						if (startD != null) {
							entrydate = sdf.format(startD);
							entryD = startD;
						}
				    }

					// Verify if Prior Year premits enrollment code
					String prevYear = "";
					try {
					    // The prior school year is derived from the four-digit code: "1718" minus
					    // 101 gives "1617". "0910" gives 809, which is padded back to "0809".
					    prevYear = Integer.toString(Integer.parseInt(year)-101);
					    if (prevYear != null && prevYear.length() < 4) {
						prevYear = "0"+prevYear;
					    }
					} catch (Exception e) {
						e.printStackTrace();					    
					}
					try {
						if (!ecode.equals("E1")) {
						    if (isbeforeSIX_ONE(entrydate)) { // Any date before 6-1 is an E1
							       rowV = new Vector();
							       rowV.add(localid);
							       rowV.add(school);
							       rowV.add(lastname+","+firstname);
							       rowV.add("W03");
							       rowV.add("Send E1: Enrollment date is before 6-1");
							       rowV.add(ecode);
							       warningPD.addRow(rowV);
							       if (fixErrors) {
							    	   ecode = "E1";
							       }
						    }
						      else {
							     // entrydate is in MMddyyyy form, so this matches only when the
							     // calendar start string uses the same form.
							     if (entrydate.equals(calStartD) && 
							    		 (ecode.contains("E4") || ecode.contains("C2")) && 
							    		 previousYearCheck(localid, prevYear, lea, dlink,nrcodes)) { // First day transfer with prior year coded enrollment
								       rowV = new Vector();
								       rowV.add(localid);
								       rowV.add(school);
								       rowV.add(lastname+","+firstname);
								       rowV.add("W04");
								       rowV.add("Send E4/C2: First Day Transfer");
								       rowV.add(ecode);
								       warningPD.addRow(rowV);
								       if (fixErrors) {
								    	   ecode = "E1";
								       }
							     }
						      }
						    // This check runs after the branch above, so a code already rewritten
						    // to E1 there can raise W05 as well. W05 is raised only when fixErrors
						    // is set.
						    if (!ecode.contains("E4") && !ecode.contains("C2") && entrydate.equals(calStartD) &&
						    		 previousYearCheck(localid, prevYear, lea, dlink,nrcodes) && fixErrors) {// Always E1
							       rowV = new Vector();
							       rowV.add(localid);
							       rowV.add(school);
							       rowV.add(lastname+","+firstname);
							       rowV.add("W05");
							       rowV.add("Send E1: Prior Year Enrollment");
							       rowV.add(ecode);
							       warningPD.addRow(rowV);
							       if (fixErrors) {
							    	   ecode = "E1";
							       }
							       
						    }
						}
						else { // It is an E1 Code.. make sure there is a prior year enrollment 
							if (!previousYearCheck(localid, prevYear, lea, dlink,nrcodes)) {
							       rowV = new Vector();
							       rowV.add(localid);
							       rowV.add(school);
							       rowV.add(lastname+","+firstname);
							       rowV.add("W06");
							       rowV.add("Send C7: Not a prior year rollover");
							       rowV.add(ecode);
							       warningPD.addRow(rowV);
							       if (fixErrors) {
							    	   ecode = "C7";
							       }
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					// End of Prior Year Verifies
					
					String exitdate ="        ";		// 8 spaces
					Date exitD = null;
					ld = rs.getDate("stldate");
					
					// This default applies to the end date lookup and the record. The start date
					// above was looked up before it.
					if (StringUtil.scrub(calcode).equals("")) { // Default calendar to 700
						calcode = "700";
					}
					String calEndD = getCalEndDate(calcode,calcodeHM);
					Date calD = sdf.parse(calEndD);
												
					String lcode = "  ";
					String lc = StringUtil.scrub(rs.getString("stlcode"));
					String dropCode = "  ";
					
				
					try {
						if (!lc.equals("")) {
							// In a leave line, characters 0-1 are the code and character 3 is the
							// type. A drop type sends exit code "02" with the line's code as the
							// drop code: "12 D" gives lcode "02" and dropCode "12". A missing
							// mapping throws, and the catch below leaves the exit fields at their
							// defaults.
							exitCodes = (HashMap)param.get("leavecodes");			// Exit code
							String leaveline = (String)exitCodes.get(lc);
							String leaveType = leaveline.substring(3,4);
							if (leaveType.equals("D")) {
								lcode = "02";
								dropCode = leaveline.substring(0,2);
							}
							else {
								lcode = leaveline.substring(0,2);
							}
						}
						// With no leave date, exitD becomes today for the range and attendance
						// lookups, but exitdate stays blank in the record.
						if (ld == null) {
							exitD = new Date();
						}
						else {
							
						     Date endD = new Date(ld.getTime());
						     
						     // An exit after the calendar end is sent as the calendar end date.
						     if (endD.after(calD)) {
						    	 exitdate = sdf.format(calD);
						    	 exitD = calD;
						     }
						     else {
						    	 // No Show and Admin Cancelled exits must fall on the calendar
						    	 // start. fixErrors moves the date there with an F01 warning.
						    	 // Otherwise the date is kept and a 367 warning is written.
						    	 if (!lcode.equals("18") && !lcode.equals("L0")) {	// Not NoShow or Admin Cancelled
						            exitdate = sdf.format(endD);
						            exitD = endD;
						    	 }
						    	 else { // Verify exit date is the start date for No Show
						            Date calS = sdf.parse(calStartD);
						            if (endD.after(calS) || endD.before(calS)) {
						            	if (fixErrors) {
						            	   exitdate = sdf.format(calS);
						            	   exitD = calS;
						            	   rowV = new Vector();
						            	   rowV.add(localid);
						            	   rowV.add(school);
						            	   rowV.add(lastname+","+firstname);
						            	   rowV.add("F01");
						            	   rowV.add("Corrected No Show Exit Date");
						            	   rowV.add(sdf.format(endD));
						            	   warningPD.addRow(rowV);
						            	
						            	}
						            	else {
						            	   exitdate = sdf.format(endD);   // Show error but leave date as is
						            	   exitD = endD;
							               rowV = new Vector();
							               rowV.add(localid);
							               rowV.add(school);
							               rowV.add(lastname+","+firstname);
							               rowV.add("367");
							               rowV.add("Exit Date invalid for No Show");
							               rowV.add(sdf.format(endD));
							               warningPD.addRow(rowV);
						            	}
						            }
						            else {
						            	exitdate = sdf.format(endD); // Correct
						            	exitD = endD;
						            }
						    	 }
						     }
						}

					} catch(Exception e) {
						e.printStackTrace();
					}

					// Fix for Same day C8/F78's
					   try {
						if (entryD != null && exitD != null && exitD.equals(entryD)) {
							// Exit codes 08 (F78) and LC L2 (C8)
							if (lcode.equals("08") || lcode.equals("L2")) {			
                                if (firstDay) {
                                	rowV = new Vector();
                                	rowV.add(localid);
                                	rowV.add(school);
                                	rowV.add(lastname+","+firstname);
                                	rowV.add("W07");
                                	rowV.add("First Day Transfer Within District Sent");
                                	rowV.add(school);
                                	warningPD.addRow(rowV);
                                }
                                else {
                                	// Entry and exit are equal on this path, so the row is dropped
                                	// unless the entry code is E1.
                                	if (!(entryD != null && exitD != null && (exitD.before(entryD) || exitD.equals(entryD)) && ecode.equals("E1"))) {
                                		continue;
                                	}
                                }
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}

					   // Fix for exit date before enrollment
					   
                    try {
					// For E1 rows whose exit is on or before entry, only an exit before the
					// calendar start is handled. fixErrors moves it to the calendar start.
					// Otherwise a 363 error is written and the row is dropped.
					if (entryD != null && exitD != null && ((exitD.before(entryD) || exitD.equals(entryD))) && ecode.equals("E1")) {
						// Entry code equals E1
						Date calSD = sdf.parse(calStartD);  // Exit date is before the start of the calendar year
						if (exitD.before(calSD)) {
							if (!fixErrors) {
							     rowV = new Vector();
							     rowV.add(localid);
							     rowV.add(school);
							     rowV.add(lastname+","+firstname);
							     rowV.add("363");
							     rowV.add("Exit Date is before School Start Date");
							     rowV.add(exitdate);
							     errorPD.addRow(rowV);
							     continue;
							}
							else {
								exitdate = sdf.format(calSD);
								exitD = calSD;
							}
						}
						
					}
					else {
						// Exit date is before the enrollment date
						if (entryD != null && exitD != null && exitD.before(entryD)) {
						     rowV = new Vector();
						     rowV.add(localid);
						     rowV.add(school);
						     rowV.add(lastname+","+firstname);
						     rowV.add("361");
						     rowV.add("Exit Date is before Entry Date");
						     rowV.add(exitdate);
						     errorPD.addRow(rowV);
						     continue;
						}
					}
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
					
                    // Send RD with SB LC Code
                    try {
                    	Date todayD = new Date();
                    	String todayDString= sdfPostgres.format(todayD);
                    	// This applies only to grade 12 rows on or after the calendar end, with
                    	// fixErrors set and no leave code. The exit is then sent as code 04 on the
                    	// calendar end date. A promotion description on the final code, or no
                    	// final code at all, qualifies.
                    	if ((todayD.equals(calD) || todayD.after(calD)) && grade.equals("12") && fixErrors) {
                    		String fcode = StringUtil.scrub(rs.getString("stfcode"));
                    		String SBLC_DESC;
                    		boolean sendGrad = false;
                    		if (fcode.equals("") && StringUtil.scrub(lcode).equals("")){
                    			sendGrad = true;
                    		}
                    		else {
	                    		SBLC_DESC = mmtSBLC.getTranslatedCodeLeft(fcode);
	                    		if (SBLC_DESC.contains("Promoted") && StringUtil.scrub(lcode).equals("")) {
	                    			sendGrad = true;
	                    		}
                    		}
                    		if (sendGrad) {
                    			exitdate = sdf.format(calD);
                    			exitD = calD;
                    			lcode = "04";
                    			dropCode = "  ";
                    		}
                    	}
                    	
                    } catch (Exception e) {
                    	// Ignored: exit values stay as they are
                    }
				
					String sped = " ";
					String preK = "  ";
					
					// Verify the pre-k funding code if necessary
					if (grade.equals("24") || grade.equals("20")) { // PreK3 or PreK4	
	
						String pcodes = "'P01','P02','P03','P04','P05','P06','P07','P08','P09','P10','P11','P98','TAN'";
						isInCodeStore prekCS = new isInCodeStore(entryD,exitD,dlink.getConnection(),district,"SPEC",localid,pcodes);
						// Prek 15 check
						if (grade.equals("24")) {
							    // If grade is 15 then determine prek 3 and above
							    String p15codes = "'SE1','SE2'"; // SE1 - Prek 4, SE2 - Prek 3
							    isInCodeStore prek15CS = new isInCodeStore(entryD,exitD,dlink.getConnection(),district,"SPEC",localid,p15codes);
							    try {
							    	if (prek15CS.isInCodeStore(localid)) {
							    		String pCode = StringUtil.scrub(prek15CS.getCodes(localid));
							    		if (pCode.contains("SE2")) {
							    			grade = "15";
							    		}
							    		else {
							    			if (pCode.contains("SE1")) {
							    				grade = "20";
							    			}
							    		}
							    		try {
							    			if (grade.equals("15") && !age.equals("")) {
							    				int ageI = Integer.parseInt(age);
							    				if (ageI > 3) {
							    					rowV = new Vector();
							    					rowV.add(localid);
							    					rowV.add(school);
							    					rowV.add(lastname+","+firstname);
							    					rowV.add("W12");
							    					rowV.add("Grade 15 for student age > 2");
							    					rowV.add(age);
							    					warningPD.addRow(rowV);
							    				}
							    			}
							    		} catch (Exception e) {
							    			//Ignore this use SE code given
							    		}
							    	}
							    } catch (Exception e15) {
							    	e15.printStackTrace();
							    }
							
							}
						
						try {
							// A grade rewritten to 15 above fails this test and goes to the else
							// branch. There it keeps a blank PreK code and adds no error row,
							// because 356 is stored only for grade 24.
							if ((grade.equals("24") || grade.equals("20")) && prekCS.isInCodeStore(localid)) {
								  String pCode = prekCS.getCodes(localid);
								  // Several codes come back comma-separated. Only the code
								  // recorded for this school is used. If none matches, preK stays
								  // blank, but W13 is still written.
								  if (pCode.contains(",")) {
									   // Multiple pCodes assigned, send the one for this school
									   String tempCode;
									   PamsData preKPD = prekCS.getRecords(localid);
									   if (preKPD.first()) {
										   preKPD.beforeFirst();
										   while (preKPD.next()) {
											  codeStoreRecord csr  = (codeStoreRecord)preKPD.getObject("data");
										      if (csr.getCsschool().equals(school)) {
											      tempCode = csr.getCscode();
											      String tempComment = csr.getCsschool();
											      if (tempCode.equals("TAN")) {
												      preK = "09";
											      }
											      else {
												      // "TAN" maps to "09". Other funding codes send their
												      // characters 1-2, so "P03" gives "03".
												      preK = tempCode.substring(1, 3);				// Get the preK funding level
											      }
											      break;
										      }
										   }
									   }

									   rowV = new Vector();
									   rowV.add(localid);
									   rowV.add(school);
									   rowV.add(lastname+","+firstname);
									   rowV.add("W13");
									   rowV.add("Multiple PreK funding codes sending:"+preK);
									   rowV.add(pCode);
									   warningPD.addRow(rowV);
								  }
								  else {
									    if (pCode.equals("TAN")) {
											preK = "09";
										  }
									   else {
									       preK = pCode.substring(1, 3);				// Get the preK funding level
									   }
								  }
							}
							else {
								// No valid funding code found, auto fix value is 98 
								if (grade.equals("20")) {
									rowV = new Vector();
								    rowV.add(localid);
								    rowV.add(school);
								    rowV.add(lastname+","+firstname);
								    rowV.add("W08");
								    rowV.add("PreK Funding Code Optional for Grade");
								    rowV.add("");
								    warningPD.addRow(rowV);
								}
								else {
						       	  if ((!grade.equals("15")) && fixErrors) { // Grade 15 students keep a blank PreK code instead of 98
						       		  preK = "98";
						       	  }
						       	  rowV = new Vector();
						       	  rowV.add(localid);
						       	  rowV.add(school);
						       	  rowV.add(lastname+","+firstname);
						       	  rowV.add("356");
						       	  rowV.add("PreK Funding Code Required for Grade");
						       	  rowV.add("");
						       	  // 356 is stored only for grade 24. Grade 20 gets W08 instead.
						       	  if (grade.equals("24"))
						       	     errorPD.addRow(rowV);
								}
							}
						}	catch (Exception e) {
								     if (grade.equals("20")) {
								    	 rowV = new Vector();
										 rowV.add(localid);
										 rowV.add(school);
										 rowV.add(lastname+","+firstname);
										 rowV.add("W08");
										 rowV.add("PreK Funding Code Optional for Grade");
										 rowV.add("");
										 warningPD.addRow(rowV);
								     }
								     else {
								       if ((!grade.equals("15")) && fixErrors) { // Preset PreK to 98 unless this is a grade 15 student
								    	   preK = "98";
								       }
								       rowV = new Vector();
								       rowV.add(localid);
								       rowV.add(school);
								       rowV.add(lastname+","+firstname);
								       rowV.add("W09");
								       rowV.add("Could not determine PreK Funding Code");
								       rowV.add(e.getMessage());
								       // W09 is stored only for grade 24.
								       if (grade.equals("24"))  // Reported as a warning only
								          warningPD.addRow(rowV);
								     }
						}
					 prekCS = null;
					}
					
					
	
					
					String lunch = " ";
					isInCodeStore lunchCS = new isInCodeStore(entryD,exitD,dlink.getConnection(),lea,"LUNCH",localid,"'LU1','LU2','LU3','LU4'");

					if (lunchCS.isInCodeStore(localid)) {
					
						HashMap cepHM = (HashMap)param.get("cep");
						PamsData lunchpd = lunchCS.getRecords(localid);
						String tempLunch = " ";
						// With several lunch records, only the first one's code is used. LU2 sends
						// "2" only outside CEP schools. LU3 and LU4 leave the field blank.
						if (lunchpd.getRowCount() > 1) {
								lunchpd.beforeFirst();
								if (lunchpd.next()) {
								   codeStoreRecord csr = (codeStoreRecord)lunchpd.getObject("data");
								   tempLunch = csr.getCscode();
								}
						}
						else {
							tempLunch = lunchCS.getCode(localid);
						}
							
						if (tempLunch.equals("LU1")) {
							lunch = "1";
						}
						else {
							if (tempLunch.equals("LU2")) {
								if (!cepHM.containsKey(school)) {		// Check if school is CEP
									lunch = "2";
								}
							}
						}
					}
					lunchCS = null;
					boolean migrant = false;
					if (StringUtil.scrub(rs.getString("stsidno")).equals(localid) && StringUtil.scrub(rs.getString("stlepsource")).equals("03")) { // Migrant
						migrant = true;
					}
					// param must hold "migrant". A null here throws and ends the whole build
					// through the outer catch.
					isInCodeStore migrantCS = (isInCodeStore)param.get("migrant");

					if (migrantCS.isInCodeStore(localid)) {
						migrant = true;
					}
					
					String homeless = " ";
					String unAcc    = " ";
					String homelessReason = " ";
					String servicesProvided = " ";
					String awaitingFoster = " ";
					String hcodes = "'48','49','50','51'";
					isInCodeStore homeCS = new isInCodeStore(asofdate,dlink.getConnection(),district,"PROGRAMS",hcodes,localid);
					if (homeCS.isInCodeStore(localid)) {
						PamsData homePD = homeCS.getRecords(localid);
						// Only the first program record is used. Codes 48-51 map to 1-4, begin
						// type 03 marks unaccompanied, and begin type 06 marks awaiting foster.
						if (homePD.first()) {
						    // Use the first record only
						    codeStoreRecord csRec = (codeStoreRecord)homePD.getObject("data");
						    String code  = csRec.getCscode();
							boolean found = false;
							if (code.equals("48")) {
								homeless = "1";
							    found = true;
							}
							else if (code.equals("49")) {
								homeless = "2";
							    found = true;
							}
							else if (code.equals("50")) {
								homeless = "3";
							    found = true;
							}
							else if (code.equals("51")) {
								homeless = "4";
							    found = true;
							}
							if (found) {							
							    if (csRec.getCsbegintype().equals("03")) { // Unaccompanied
								    unAcc = "Y";
							    }
							    else {
							    	unAcc = "N";
							    }
							    String endT = StringUtil.scrub(csRec.getCsendtype());
						        String temp = homelessEndCodes.getTranslatedCodeLeft(endT);
						        // A blank or XX translation of the end type is sent as reason 99.
						        if (StringUtil.scrub(temp).equals("") || StringUtil.scrub(temp).equals("XX")) {
						    	    homelessReason = "99";
						        }
						        else {
						    	    homelessReason = temp;
						        }
						        String services = csRec.getCsservices();
						        if (services.equals("t") || services.equals("true")) {
						    	    servicesProvided = "Y";
						        }
						        else {
						    	    servicesProvided = "N";
						        }
						        // Foster Code
						        if (csRec.getCsbegintype().equals("06")) {
						    	    awaitingFoster = "Y";
						        }
						        else {
						    	    awaitingFoster = "N";
						        }
							}
						}
					}
					homeCS = null;

					
					// && binds tighter than ||, so either a migrant or a homeless student gets
					// lunch code 1, but only when the lu1 switch is on.
					if (migrant && sendLU1 || !homeless.equals(" ") && sendLU1) {
						lunch = "1";			// Send FREE code of 1 for Migrants if the switch is on
					}
					
					String langCode = StringUtil.scrub(rs.getString("stlanguagecode"));
					if (langCode.equals("")) {
					 	langCode = "034";
					}
					
					String englishProf = StringUtil.scrub(rs.getString("stenglishprof"));
					// The default language 034 forces proficiency 01 and a blank LEP source.
					// Proficiency 03 is sent as 02.
					if (englishProf.equals("") || langCode.equals("034")) {
						englishProf = "01";
					}
					if (englishProf.equals("03")) {
						englishProf = "02";
					}
					String lepSource = StringUtil.scrub(rs.getString("stlepsource"));
					if (lepSource.equals("") || langCode.equals("034")) {
						lepSource = "  ";
					}
					// Error 382 is written, but the row is still sent.
					if (lepSource.trim().equals("") && !englishProf.equals("01")) {		// Value is required for language proficiency of 02
						rowV = new Vector();
						rowV.add(localid);
						rowV.add(school);
						rowV.add(lastname+","+firstname);
						rowV.add("382");
						rowV.add("LEP Funding Source Required");
						rowV.add(englishProf);
						errorPD.addRow(rowV);
					}
					
				
					String optionCode = " ";
					isInCodeStore optionCS=null;

					
					// Every later use of optionCS sits under a grade test covered by this one, so
					// it is never null where it is read.
					if (grade.contains("8") || grade.contains("9") || grade.equals("10") ||
						grade.equals("11") || grade.equals("12") || grade.equals("04")) {
						String codes = "'COD','OM1','OM2','OM3','OM4','OM5','OP1'";
                          optionCS = new isInCodeStore(asofdate,dlink.getConnection(),district,"SPEC",codes,sidno);
					}
					if (grade.contains("8") ||
						grade.contains("9") || grade.equals("10") || grade.equals("11") || grade.equals("12")) {
						String optCode;
						if (optionCS.isInCodeStore(localid)) {
							optCode = optionCS.getCode(localid);		// Magnet Option
							if (optCode.equals("OM1")) {
								optionCode = "4";
							}
							else {
								if (optCode.equals("OM2")) {
									optionCode = "5";
								}
								else {
									if (optCode.equals("OM3")) {
										if (grade.contains("8")) {
										     optionCode = "6";
										}
										else {
											// With fixErrors, OM3 outside grade 8 sends a blank
											// option code. Both paths write error 389.
											if (!fixErrors) {
										        optionCode = "6";
											}
										    rowV = new Vector();
										    rowV.add(localid);
										    rowV.add(school);
										    rowV.add(lastname+","+firstname);
										    rowV.add("389");
										    rowV.add("Grade disagrees with option (grade 8 required)");
										    rowV.add(optCode);
										    errorPD.addRow(rowV);
										}
									}
									else {
										if (optCode.equals("OM4")) {
											optionCode = "7";
										}
										else {
											
											if (optCode.equals("OM5")) {
												optionCode = "8";
											}
											else {
												if (optCode.equals("COD")) {
													optionCode = "4";
												}
											}
										}
									}
								}
							}
						}
					}
					// For grade 08, OP1 replaces any option code set above.
					if (grade.equals("04") || grade.equals("08")) {
						String optCode;
						if (optionCS.isInCodeStore(localid)) {
							optCode = optionCS.getCode(localid);		// Other Option
							if (optCode.equals("OP1")) {
								optionCode = "1";
							}
						}
					}
					String abs = "0000";						// can Send an average daily attendance value..okay to send zeroes
					String truantCode = "N";
					// No Show rows keep "0000" and "N" and skip the attendance lookup.
					if (!lcode.equals("18")) {					// No Show write 0000/N
						Vector skipVec = new Vector();
						skipVec.addElement("P");
						HashMap calrecHM = (HashMap)param.get("calrec");
					    SchoolCalendar cal = (SchoolCalendar)calrecHM.get(calcode);
					    HashMap atndHM = new HashMap();
					    atndHM.put("district",lea);
					    atndHM.put("school",school);
					    atndHM.put("year",year);
					    atndHM.put("grade",grade);
					    atndHM.put("sidno",localid);
					    // This needs both entryD and exitD to be set. A null here throws and ends
					    // the whole build through the outer catch.
					    atndHM.put("dateFrom", sdfPostgres.format(entryD));
					    atndHM.put("dateThru", sdfPostgres.format(exitD));
					    atndHM.put("skipVec", skipVec);
					    atndHM.put("lunchMin", "30");
					    atndHM.put("travelMin", "30");
					    atndHM.put("useTruant", true);
					    if (cal != null) {
						   atndHM.put("schoolCalendar", cal);
					    }
					    AttendanceByDay aytd = new AttendanceByDay(dlink.getConnection(),atndHM);
					    Vector atndV = aytd.getSummaryDataRows();
					    abs = getAYTD(atndV);
					    if (aytd.isTruant())
					    	truantCode = "Y";
					}
			        
					try {
						Date exitforDisc=null;
						if (exitD == null) {
							exitforDisc = calD;
						}
						else {
							exitforDisc = exitD;
						}
						
					int discDays = getDiscAtnd(dlink,district,asofdate,sidno,entryD,exitforDisc);
					String disc = "";

					if (discDays >= 100) {
						disc = Integer.toString(discDays) + "0";
					}
					// Later tests overwrite earlier ones, so the value is suspension days times
					// ten, padded to four digits. For example, 7 gives "0070", 45 gives "0450" and
					// 123 gives "1230".
					if (discDays < 100) {
						disc = "0" + Integer.toString(discDays) + "0";
					}
					if (discDays < 10) {
						disc = "00" + Integer.toString(discDays) + "0";
					}
					// Both values are compared as integers. With fixErrors the absent value is
					// raised to the suspension value and an F01 warning is written. Otherwise a
					// 354 error is written, but the row is still sent.
					if (Integer.parseInt(abs) < Integer.parseInt(disc)) {
						if (fixErrors) {
		               		 rowV = new Vector();
			        	     rowV.add(localid);
						     rowV.add(school);
			        	     rowV.add(lastname+","+firstname);
			        	     rowV.add("F01");
			        	     rowV.add("Days Absent < Days Suspended");
			        	     rowV.add("Adjusted to: "+disc);
			        	     warningPD.addRow(rowV);
							 abs = disc;
						}
						else {
			         	     rowV = new Vector();
			        		 rowV.add(localid);
						     rowV.add(school);
			        		 rowV.add(lastname+","+firstname);
			        		 rowV.add("354");
			        		 rowV.add("Days Absent < Days Suspended");
			        		 rowV.add(abs+"<"+disc);
			        		 errorPD.addRow(rowV);
						}
					}
					} catch (Exception e) {
						// Suspension check is skipped when it cannot be determined
					}
				
					PamsData schoolProgPD = (PamsData)param.get("sponsorprog");		// Sponsor programs
					PamsData altSchoolPD = (PamsData)param.get("altschool");		// Alternative Schools progs
			        String transferFrom = StringUtil.scrub(rs.getString("sttransfrom"));	// Code transferred from school
			        String homeBased = getHomeBased(localid,lea,school,grade,transferFrom,optionCode,schoolProgPD,altSchoolPD);	// Home based code
			        String priorK = "  ";

					if (grade.equals("25") || grade.equals("00")) { // Determine the thousands place on a Kindergarten enrollment to find Kind experience code
				        String  pkcodes = "'K01','K02','K03','K04','K05','K06','K07'";
				        isInCodeStore prekexpCS = new isInCodeStore(entryD,exitD,dlink.getConnection(),district,"SPEC",localid,pkcodes);
				        if (prekexpCS.isInCodeStore(localid)) {
				        	  String tempEXP = prekexpCS.getCode(localid);
				        	  // The last two characters of the kindergarten code are sent, so
				        	  // "K03" gives "03". If no code is found, error 39M is written, but
				        	  // the row is still sent.
				        	  if (tempEXP.length() > 0) {
				                  priorK = tempEXP.substring(tempEXP.length()-2);
				        	  }
				          }
				          else {
					        rowV = new Vector();
						    rowV.add(localid);
						    rowV.add(school);
						    rowV.add(lastname+","+firstname);
						    rowV.add("39M");
						    rowV.add("Invalid Prior Education Experience to Kindergarten Code");
						    rowV.add("");
						    errorPD.addRow(rowV);
				          }
				        prekexpCS = null;
				    }
						StringBuilder row = new StringBuilder();
						String altID = "";
						if (year.equals("1617") && lea.equals("017")) 
							altID = (String)param.get("altID");
						// param carries this row's calendar code into build050 below. It is
						// overwritten on every row.
						param.put("calcode",calcode);
						// A format other than 1718 or 1617 leaves the record empty, but the row is
						// still added.
						if (format.equals("1718")) {
						    row.append(sys);
						    row.append(lea);
						    row.append(rectype);
						    // This is a fixed-width record. Only localid (9) and the state ID (10)
						    // are padded here. The school, dates and codes are appended as they
						    // are, so each must already hold its width. Dates are eight-character
						    // MMddyyyy strings.
						    row.append(StringUtil.rPad(localid," ", 9));
						    row.append(StringUtil.rPad(escholarID," ", 10));
						    row.append(session);
						    row.append(lea);
						    row.append(school);
						    row.append(entrydate);
						    row.append(ecode);
						    row.append(grade);
						    row.append(sped);
						    row.append(abs);
						    row.append(preK);
						    row.append(lunch);
						    row.append(exitdate);
						    row.append(lcode);
						    row.append(dropCode);
						    row.append(calcode);
						    row.append(langCode);
						    row.append(englishProf);
						    row.append(lepSource);
						    row.append(optionCode);
						    row.append(truantCode);		// 1718
						    row.append(homeless);		// 1718
						    row.append(StringUtil.rPad(homeBased," ", 6));		// 1718
						    row.append(StringUtil.rPad(unAcc," ", 1));		// 1718
						    row.append(StringUtil.rPad(homelessReason," ", 2));		// 1718
						    row.append(StringUtil.rPad(servicesProvided," ", 1));		// 1718
						    row.append(priorK);
						    row.append(StringUtil.rPad(" "," ", 3));		// 1718
						    row.append(awaitingFoster);
						}
						else {
							if (format.equals("1617")) {   // Record specifications for file
							    row.append(sys);
							    row.append(lea);
							    row.append(rectype);
							    // The two layouts differ only here: for 1617 in district 017,
							    // altID replaces the local ID.
							    if (year.equals("1617") && lea.equals("017"))
							       row.append(StringUtil.rPad(altID," ", 9));
							    else
								   row.append(StringUtil.rPad(localid," ", 9));
							    row.append(StringUtil.rPad(escholarID," ", 10));
							    row.append(session);
							    row.append(lea);
							    row.append(school);
							    row.append(entrydate);
							    row.append(ecode);
							    row.append(grade);
							    row.append(sped);
							    row.append(abs);
							    row.append(preK);
							    row.append(lunch);
							    row.append(exitdate);
							    row.append(lcode);
							    row.append(dropCode);
							    row.append(calcode);
							    row.append(langCode);
							    row.append(englishProf);
							    row.append(lepSource);
							    row.append(optionCode);
							    row.append(truantCode);		
							    row.append(homeless);		
							    row.append(StringUtil.rPad(homeBased," ", 6));
							    row.append(StringUtil.rPad(unAcc," ", 1));
							    row.append(StringUtil.rPad(homelessReason," ", 2));
							    row.append(StringUtil.rPad(servicesProvided," ", 1));
							    row.append(priorK);
							    row.append(StringUtil.rPad(" "," ", 3));
							    row.append(awaitingFoster);
							}
						}
						
						rowV = new Vector();
						rowV.add(localid);
						rowV.add(row.toString());
						// The 050 data is built only for the first row of the ordered result. If
						// that row was skipped by a continue above, no later row gets it, because
						// current_row counts result rows, not rows sent.
						if (current_row == 1) 
						   rowV.add(build050(param,sidno,school,dlink,errorPD,warningPD,fixErrors));
						else
							rowV.add(new PamsData());
						pd.addRow(rowV);
				}
			}
			rs.close();
			ps.close();
	
		} catch (Exception e) {
			// Any failure ends the loop. The rows built so far are returned.
			e.printStackTrace();
		}
		
		return pd;
	}

}

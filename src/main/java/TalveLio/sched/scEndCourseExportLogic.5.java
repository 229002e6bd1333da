package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sis.siSwitches;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scEndCourseExportLogic {

	/**
	 * Returns a one-row PamsData holding (startUtilDate, returnDateStr). indayS replaces the
	 * working date only when it is earlier (testEarlyBool true) or later (false). An equal date
	 * keeps the current one. A blank indayS or a parse failure returns sdateD and inendstartdateS
	 * unchanged.
	 */
	private PamsData getEarlyLaterDate(Date sdateD,String indayS,String inendstartdateS,
			boolean testEarlyBool){//true if testing early, previous is false
		PamsData rPD=new PamsData();
		Date rdateD=sdateD;
		String retDateS=inendstartdateS;
		try {
			Vector hV=new Vector(1,1);
			hV.addElement("startUtilDate");
			hV.addElement("returnDateStr");
			rPD.set_HEADER((Vector)hV.clone());
			hV=null;
			if (!indayS.equals("")){
				//set return date
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Date cdateD=sdf.parse(indayS);
				if (rdateD!=null){
					if (cdateD!=null){
						if (testEarlyBool){//test for before
							if (cdateD.before(rdateD)){
								rdateD=cdateD;
								if (rdateD!=null){
									retDateS=indayS;
								}
							}
						} else {//test for later
							if (cdateD.after(rdateD)){
								rdateD=cdateD;
								if (rdateD!=null){
									retDateS=indayS;
								}
							}
						}
					}
				} else {//reset the working date to another value
					rdateD=cdateD;
					if (rdateD!=null){
						retDateS=indayS;
					}
				}
				cdateD=null;
				sdf=null;
			}//valid indate check
		} catch (Exception e){e.printStackTrace();}
		try {
			Vector dV=new Vector(1,1);
			dV.addElement(rdateD);
			dV.addElement(retDateS);
			rPD.addRow((Vector)dV.clone());
			dV=null;
		} catch (Exception e){e.printStackTrace();}
		return rPD;
	}
	
	/**
	 * Returns the eight term dates in the order F1,T1,F2,T2,F3,T3,F4,T4. An empty semDatesTypeHM
	 * leaves all eight as "".
	 */
	public PamsData getSemDates(HashMap semDatesTypeHM,String Year,String school,
			String grade, scGetSemDatesSchedTypeByGd semDates){
		PamsData rPD=new PamsData();
		String sem1FdateS="",sem1TdateS="",sem2FdateS="",sem2TdateS="",sem3FdateS="",sem3TdateS="",
		sem4FdateS="",sem4TdateS="";
		
		try {
			Vector hV=new Vector(1,1);
			hV.addElement("semeDates");
			rPD.set_HEADER((Vector)hV.clone());
			hV=null;
			if (semDates==null){
				semDates=new scGetSemDatesSchedTypeByGd();
			}
			if (semDates!=null && !semDatesTypeHM.isEmpty()){
				sem1FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F1",Year,school, grade);
				sem1TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T1",Year,school, grade);
				sem2FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F2",Year,school, grade);
				sem2TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T2",Year,school, grade);
				sem3FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F3",Year,school, grade);
				sem3TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T3",Year,school, grade);
				sem4FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F4",Year,school, grade);
				sem4TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T4",Year,school, grade);
				
				//grade 8 falls back to the grade 09 dates when none are set
				try {
					if (sem1FdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem1FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F1",Year,school, "09");
					}
					if (sem1TdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem1TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T1",Year,school, "09");
					}
					
					if (sem2FdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem2FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F2",Year,school, "09");
					}
					if (sem2TdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem2TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T2",Year,school, "09");
					}
					
					if (sem3FdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem3FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F3",Year,school, "09");
					}
					if (sem3TdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem3TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T3",Year,school, "09");
					}
					
					if (sem4FdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem4FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F4",Year,school, "09");
					}
					if (sem4TdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem4TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T4",Year,school, "09");
					}
				} catch (Exception e){e.printStackTrace();}
				
			}
		} catch (Exception e){e.printStackTrace();}
		try {
			Vector rV=new Vector(1,1);
			rV.addElement(sem1FdateS);
			rV.addElement(sem1TdateS);
			rV.addElement(sem2FdateS);
			rV.addElement(sem2TdateS);
			rV.addElement(sem3FdateS);
			rV.addElement(sem3TdateS);
			rV.addElement(sem4FdateS);
			rV.addElement(sem4TdateS);
			rPD.set_ROWS((Vector)rV.clone());
			rV=null;
		} catch (Exception e){e.printStackTrace();}
		return rPD;
	}

	/**
	 * An empty selection vector means no course filter, so every section is returned.
	 */
	public PamsData getSections(PCLDataLink dlink, String year,
			String district, String school,boolean tsdlformatBool){
		return getSections(dlink, year,
			 district, school,tsdlformatBool,new Vector(1,1));
	}
	
	/**
	 * Columns added to each row must follow the header order below, 15 per row. Rows without a
	 * usable state code are dropped.
	 */
	public PamsData getSections(PCLDataLink dlink, String year,
			String district, String school,boolean tsdlformatBool,Vector selcoursesV) {
		PamsData pd = new PamsData();
		Vector header = new Vector();
		header.add("redistrict");
		header.add("reschool");
		header.add("pelastname");
		header.add("pefirstname");
		header.add("pemiddlename");
		header.add("pegensuffix");
		header.add("pessn");
		header.add("resection");
		header.add("reperiod");
		
		header.add("coursecode");
		header.add("coursetype");
		header.add("start");
		header.add("end");
		
		header.add("coursename");
		header.add("coursegrade");
		
		// Maps school + local course code + two-digit grade to the state course code, e.g.
		// "ENG101" grade "9" from school X is stored as "XENG10109".
		pd.set_HEADER(header);
		// get all matchusing state codes
		HashMap stcodeHM = new HashMap();
		try {
			String selS = "select distinct " +
			"cogdfrom,cocorlocal,cocorcode,coschool " +
			" from courses where  (codistrict=?"
					+ "   or codistrict is null or codistrict='') "
					+ "and (cocomm is null or cocomm not like '%O%') "
					+ "and (cocorlocal is not null and trim(cocorlocal)<>'')" +
							" ";
			PreparedStatement cPS = dlink.prepareStatement(selS);
			cPS.setString(1, district);
			ResultSet cRS = cPS.executeQuery();
			if (cRS != null) {
				cRS.beforeFirst();
				while (cRS.next()) {
					String gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
					// Without a grade the key cannot match any resource row, so the course is
					// skipped.
					if (gdS.equals("")) {
						continue;//no grade then just move along
					}
					String cnameS = StringUtil.scrub(cRS
							.getString("cocorlocal"));
					if (!gdS.equals("") && gdS.length() < 2) {
						gdS = "0" + gdS;
					}
					//lets check and see if we are limiting courses and if so is this one of them?
					try {
						// Selection entries are local course code + two-digit grade, e.g.
						// "ENG10109".
						if (!selcoursesV.isEmpty() && !selcoursesV.contains(cnameS+gdS)){
							continue;
						}
					} catch (Exception e){e.printStackTrace();}
					String schS = StringUtil.scrub(cRS
							.getString("coschool"));
					String stcodeS = StringUtil.scrub(cRS
							.getString("cocorcode"));
					stcodeHM.put(schS + cnameS + gdS, stcodeS);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only periods 1 to 19 and sections with a positive regp1..regp4 total are exported.
		String sql = "select distinct redistrict,reschool,pelastname,pefirstname," +
				"pemiddlename,pegensuffix,pessn,resection,reperiod ,resemester," +
				"resemester2,resemester3,resemester4,regrade,recourse " +
				" from resource,personalinfo where reyear=? and " +
				"redistrict=? and reschool=? " +
				"and (to_number(reperiod,'00')>0 and to_number(reperiod,'00')<20) " +
				"and (regp1+regp2+regp3+regp4>0) " +
				"and restaffnum=pesid and pedistrict=redistrict " +
				"order by redistrict,reschool,pelastname,pefirstname";
		
		try {
			PreparedStatement rPS = dlink.prepareStatement(sql);
			rPS.setString(1, year);
			rPS.setString(2, district);
			rPS.setString(3, school);

			ResultSet rs = rPS.executeQuery();
			HashMap courseHM = new HashMap();
			HashMap switchHM = new HashMap();

			// first() only tests for at least one row; beforeFirst() rewinds so the loop starts at
			// row one.
			if (rs.first()) {
				rs.beforeFirst();
				Vector rowV = new Vector(1, 1);
				while (rs.next()) {
					//piece together the data
					//see if we need to skip it
					String course = StringUtil.scrub(rs.getString("recourse"));
					// getInt gives 0 for a null grade, which pads to "00".
					int grade = rs.getInt("regrade");
					String rgdS = String.valueOf(grade);
					if (!rgdS.equals("") && rgdS.length() < 2) {
						rgdS = "0" + rgdS;
					}
					//lets check and see if we are limiting courses and if so is this one of them?
					try {
						if (!selcoursesV.isEmpty() && !selcoursesV.contains(course+rgdS)){
							continue;
						}
					} catch (Exception e){e.printStackTrace();}
					
					 rowV = new Vector();
					
					String myDistrict = StringUtil.scrub(rs
							.getString("redistrict"));
					
					String mySchool = StringUtil.scrub(rs
							.getString("reschool"));
					rowV.add(myDistrict);
					rowV.add(mySchool);
					rowV.add(StringUtil.scrub(rs.getString("pelastname")));
					rowV.add(StringUtil.scrub(rs.getString("pefirstname")));
					rowV.add(StringUtil.scrub(rs.getString("pemiddlename")));
					rowV.add(StringUtil.scrub(rs.getString("pegensuffix")));
					rowV.add(StringUtil.scrub(rs.getString("pessn")));
					
					String section = StringUtil.scrub(rs
							.getString("resection"));
					rowV.add(section);
					rowV.add(StringUtil.scrub(rs
							.getString("reperiod")));
					
					//now get the stcode if available
					String stcodeS="";
					// The row's own school is tried first, then entries stored under school "700".
					try {
	            		if (stcodeHM.containsKey(mySchool+course+rgdS)){
	            			stcodeS=(String)stcodeHM.get(mySchool+course+rgdS);
	            		} else if (stcodeHM.containsKey("700"+course+rgdS)){
	            			stcodeS=(String)stcodeHM.get("700"+course+rgdS);
	            		}
	            	} catch (Exception e){e.printStackTrace();}
	            	// A blank code or "999999" counts as having no state code, and the section is
	            	// not exported.
	            	if (!stcodeS.equals("")
	            			&& !stcodeS.equals("999999")) {
	            		rowV.add(stcodeS);//state
	            	} else {
	            		//no valid state
	            		continue;
	            	}
	            	
	            	rowV.add("0");
	            	
					String sem1 = StringUtil.scrub(rs
							.getString("resemester")).equals("Y") ? "Y"
							: "N";
					String sem2 = StringUtil.scrub(rs.getString(
							"resemester2")).equals("Y") ? "Y" : "N";
					String sem3 = StringUtil.scrub(rs.getString(
							"resemester3")).equals("Y") ? "Y" : "N";
					String sem4 = StringUtil.scrub(rs.getString(
							"resemester4")).equals("Y") ? "Y" : "N";
					
					// One siSwitches per district/school/grade is built and reused for the rest of
					// this call.
					siSwitches mySwitch=null;
	            	
					String sKey=district+school+grade;
					if (switchHM.containsKey(sKey)){
						mySwitch=(siSwitches)switchHM.get(sKey);
					} else {
						mySwitch=new siSwitches(dlink.getConnection(),district,school,year,grade+"");
						switchHM.put(sKey,mySwitch);
					}
					String schedtype=mySwitch.getScheduleType();
					String s1sdateS="";
					String s1edateS="";
					String s2sdateS="";
					String s2edateS="";
					String s3sdateS="";
					String s3edateS="";
					String s4sdateS="";
					String s4edateS="";
					String sdateS="";
					String edateS="";
					// Semester to marking period mapping (0-based) by schedule type. "6": sem1 =
					// MP0-2, sem2 = MP3-5. "8" and "9": sem1 = MP0-1, sem2 = MP2-3. "4": semester
					// n uses only MP n-1. Other types: sem1 = MP0-1, sem2 = MP2-3.
					s1sdateS=mySwitch.getMPFromDate(0);
					s1edateS=schedtype.equals("6") ? 
							mySwitch.getMPThruDate(2) : 
								(schedtype.equals("8") || schedtype.equals("9") ? 
									mySwitch.getMPThruDate(1):(schedtype.equals("4")? 
											mySwitch.getMPThruDate(0) : mySwitch.getMPThruDate(1)));
					
					s2sdateS=schedtype.equals("6") ? 
							mySwitch.getMPFromDate(3) : (schedtype.equals("8") || schedtype.equals("9") ? 
									mySwitch.getMPFromDate(2):(schedtype.equals("4")? 
											mySwitch.getMPFromDate(1) : mySwitch.getMPFromDate(2)));
					s2edateS=schedtype.equals("6") ? 
							mySwitch.getMPThruDate(5) : (schedtype.equals("8") || schedtype.equals("9") ? 
								mySwitch.getMPThruDate(3) : (schedtype.equals("4")? 
											mySwitch.getMPThruDate(1) : mySwitch.getMPThruDate(3)));
					// For sem3 and sem4, "8" uses MP4-5 and MP6-7. "4", "9" and all other types
					// use the single MP2 and MP3.
					s3sdateS=schedtype.equals("4") ? 
								mySwitch.getMPFromDate(2) : (schedtype.equals("8") ? 
										mySwitch.getMPFromDate(4): mySwitch.getMPFromDate(2));
					s3edateS=schedtype.equals("4") ? 
									mySwitch.getMPThruDate(2): (schedtype.equals("8") ? 
											mySwitch.getMPThruDate(5) : mySwitch.getMPThruDate(2));
					
					s4sdateS=schedtype.equals("4") ? 
							mySwitch.getMPFromDate(3) : (schedtype.equals("8") ? 
									mySwitch.getMPFromDate(6): mySwitch.getMPFromDate(3));
					s4edateS=schedtype.equals("4") ? 
											mySwitch.getMPThruDate(3): (schedtype.equals("8") ? 
													mySwitch.getMPThruDate(7) : mySwitch.getMPThruDate(3));
					
					// The start comes from the earliest flagged semester and the end from the
					// latest. For example, sem2 and sem3 flagged gives s2sdateS to s3edateS. With
					// no flags both stay "".
					try {
						if (sem1.equals("Y")){
							sdateS=s1sdateS;
						} else if (sem2.equals("Y")){
							sdateS=s2sdateS;
						} else if (sem3.equals("Y")){
							sdateS=s3sdateS;
						} else if (sem4.equals("Y")){
							sdateS=s4sdateS;
						}
						if (sem4.equals("Y")){
							edateS=s4edateS;
						} else if (sem3.equals("Y")){
							edateS=s3edateS;
						} else if (sem2.equals("Y")){
							edateS=s2edateS;
						} else if (sem1.equals("Y")){
							edateS=s1edateS;
						}
					} catch (Exception e){e.printStackTrace();}
					rowV.add(convertDate(sdateS));
					rowV.add(convertDate(edateS));
					
					rowV.add(course);
					String gdS=String.valueOf(grade);
					if (!gdS.equals("") && gdS.length() < 2) {
						gdS = "0" + gdS;
					}
					rowV.add(gdS);
					pd.addRow((Vector) rowV.clone());
					
					rowV = null;
				}
			}//we have records
			courseHM = null;
			switchHM = null;
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
			}
			try {
				rPS.close();
				rPS = null;
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

}

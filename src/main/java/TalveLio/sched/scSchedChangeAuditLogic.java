/*
 * Builds schedule-change listings and audit reports from the stu0001, schedprd, schedulechange,
 * resource and weboptions tables, and returns them as PamsData header/row structures whose columns
 * are read by position. getList lists schedulechange rows whose drop date falls in a date range,
 * checking each one against stu0001 for grade, ethnic and gender filters. updateSchedChangeEDate
 * sets the drop date on one student's section rows. startCron, reached through makeCalls, reads
 * district web options and runs two joined queries. It removes duplicate rows, sorts them with
 * repeated stable sorts and splits them into one report per remote school, adding principal
 * e-mails to the recipient list as it goes.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscDateUtils;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.misc.miscReadSponsorRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scSchedChangeAuditLogic {
	/**
	 * Dispatches on the scrubbed "methodCall" entry. Only "startCron" is handled; a missing key or
	 * any other value returns a new, empty PamsData.
	 */
	public PamsData makeCalls(HashMap inHM, Connection con, secAdd sa) {
		PamsData pd = new PamsData();
		
		if (inHM.containsKey("methodCall")) {
			String methodS = StringUtil.scrub((String)inHM.get("methodCall"));
			if (methodS.equals("startCron")) {
				pd = startCron(inHM,con);
			}
		}

		return pd;
	}
	
	/**
	 * Each optional parameter has a fallback. Year and district come from sa, the CSV filters fall
	 * back to the _empty sentinel, which turns that filter off, and both dates fall back to today.
	 * The result always has the 15-column header, even when the query fails.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);

    	PamsData pd = new PamsData();
		// Sentinel for "no filter". Later checks compare against it with equals, so an explicitly
		// empty filter has to arrive as this exact two-quote string.
		String _empty = "''";
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	Vector rowV, dataV = new Vector();

		boolean debug = true;
		
		String year;
		// A missing key makes get return null, so toString throws NullPointerException and the
		// catch uses the session value instead.
		try{year = param.get("year").toString();}
		catch(Exception e){year = sa.getCurrentYear();}
		
		String district;
		try{district = param.get("district").toString();}
		catch(Exception e){district = sa.getDistrict();}
		
		String schoolList;
    		// The formatted list is placed verbatim inside an IN (...) clause below rather than
    		// bound as a parameter.
    		try{schoolList = StringUtil.formatCSV((String)param.get("school"));}
			catch(Exception e){
				schoolList = _empty;
			}
    	
    	String grade, eth, gend;
		
		try{grade = StringUtil.formatCSV((String)param.get("grade"));}
		catch(Exception e){grade = _empty;}
		
		try{eth = StringUtil.formatCSV((String)param.get("eth"));}
		catch(Exception e){eth = _empty;}
		
		try{gend = StringUtil.formatCSV((String)param.get("gend"));}
		catch(Exception e){gend = _empty;}
		
		Date to;
		try{to = (java.util.Date)param.get("to");}
		catch(Exception e){to = new Date();}
		// Casting a missing key yields null without throwing, so this check, not the catch, is
		// what supplies today's date.
		if (to == null) {to = new Date();}
		
		Date from;
		try{from =(java.util.Date)param.get("from");}
		catch(Exception e){from = new Date();}
		if (from == null) {from = new Date();}
		
		// The text ends in "and", so whatever is appended next must begin a predicate. The school
		// clause carries its own trailing "and" for the same reason.
		String sql = "select scschool,scgrade,sclname,scfsname,scmidname,scsidno, scgrdprd," +
	    "scclsprd,sccor,scsec, sctea,scchangestartdate, scchangedropdate,sctimechange,scuserchange from schedulechange where scyear = ? and";
		
		if (!schoolList.equals(_empty)) {
			sql += " scschool in (" + schoolList + ") and  ";
		}
		// Both ends of the range are inclusive. The dates are bound as yyyy-MM-dd strings and
		// converted by to_date, which is why sdf uses that same pattern.
		sql += " (scchangedropdate >= to_date(?,'yyyy-MM-dd') and scchangedropdate <=to_date(?,'yyyy-MM-dd')) " +
			"and scdistrict=? ";
		
    try {
    	System.out.println("sql: " + sql);
      // Placeholder order is year, from, to, district. The school list is inlined rather than
      // bound, so it does not shift these positions.
      PreparedStatement listPS = dlink.prepareStatement(sql,true);
      listPS.setString(1,year);
      listPS.setString(2,sdf.format(from));
      listPS.setString(3,sdf.format(to));
      listPS.setString(4,district);
      ResultSet rs = listPS.executeQuery();

      // first() probes for any row at all. beforeFirst then rewinds so the while loop's first
      // next() lands on row one, which needs a scrollable result set.
      if (rs.first()) {
      	rs.last();
   			rs.getRow();
   			rs.beforeFirst();
   			
   			while (rs.next()) {
   			
   				// String.valueOf turns a SQL NULL into the text "null", and the check maps that
   				// back to empty. A column that really holds the word "null" is blanked as well.
   				String stsidno = String.valueOf(rs.getString("scsidno")).trim();
   				if(stsidno.equals("null")) {stsidno= "";}
					
   				String stuschool = String.valueOf(rs.getString("scschool")).trim();
   				if(stuschool.equals("null")) {stuschool= "";}
   				
   				String stugrade = String.valueOf(rs.getString("scgrade")).trim();
   				if(stugrade.equals("null")) {stugrade= "";}
   				String stulastname = String.valueOf(rs.getString("sclname")).trim();
   				if(stulastname.equals("null")) {stulastname= "";}
   				String stufname = String.valueOf(rs.getString("scfsname")).trim();
   				if(stufname.equals("null")) {stufname= "";}
   				String stumidname = String.valueOf(rs.getString("scmidname")).trim();
   				if(stumidname.equals("null")) {stumidname= "";}
   				
	   			String stugrdprd = String.valueOf(rs.getString("scgrdprd")).trim();
   				if(stugrdprd.equals("null")) {stugrdprd= "";}
	   			String stuclsprd = String.valueOf(rs.getString("scclsprd")).trim();
   				if(stuclsprd.equals("null")) {stuclsprd= "";}
   				
	   			String stucourse = String.valueOf(rs.getString("sccor")).trim();
   				if(stucourse.equals("null")) {stucourse= "";}
	
	   			String stusection = String.valueOf(rs.getString("scsec")).trim();
   				if(stusection.equals("null")) {stusection= "";}
   				
	   			String stuteacher = String.valueOf(rs.getString("sctea")).trim();
   				if(stuteacher.equals("null")) {stuteacher= "";}
   				// The teacher value is cut to 15 characters for the listing column.
   				if(stuteacher.length()>15) {
   					stuteacher = stuteacher.substring(0,15);
   				}
   				
	   			String stuchangestartdate= String.valueOf(rs.getString("scchangestartdate")).trim();
   				if(stuchangestartdate.equals("null")) {stuchangestartdate= "";}
	   			String stuchangedropdate= String.valueOf(rs.getString("scchangedropdate")).trim();
   				if(stuchangedropdate.equals("null")) {stuchangedropdate= "";}
	   			String stutimechange = String.valueOf(rs.getString("sctimechange")).trim();
   				if(stutimechange.equals("null")) {stutimechange= "";}
	   			String stuuserchange = String.valueOf(rs.getString("scuserchange")).trim();
   				if(stuuserchange.equals("null")) {stuuserchange= "";}
 
	   			// The name is built as "Last, First Middle" and cut to 20 characters. For example,
	   			// a 23-character result keeps only its first 20, losing the tail of the given
	   			// names.
	   			String fullname = stulastname.trim() + ", " + stufname.trim() + " " + stumidname.trim();
   				if(fullname.length()>20) {
   					fullname = fullname.substring(0,20);
   				}
   				
					// One lookup per change row confirms the student exists in stu0001 for the
					// same year, district and school. It also applies the optional gender, grade
					// and ethnic filters, so a change whose student fails a filter or is missing
					// produces no row.
					String stusql = "select stlname, stfname, stsidno, stgrade, stethnic, stgender from stu0001 where " +
			    "stsidno = ? " +
			    "and styear=? " +
			    "and stdistrict=? " + 
			    "and stschool = ? ";

		   if (!gend.equals(_empty)){
		   stusql += " and stgender in ("+ gend +") ";
		   }
		   if (!grade.equals(_empty)){
		   stusql += " and stgrade in ("+ grade +") ";
		   }						    
		   if (!eth.equals(_empty)){
		   stusql += " and stethnic in ("+ eth +") ";
		   }
		   
		   System.out.println("stusql = " + stusql);

		   try {
         PreparedStatement stuPS = dlink.prepareStatement(stusql,true);
         stuPS.setString(1,stsidno);
         stuPS.setString(2,year);
         stuPS.setString(3,district);
         stuPS.setString(4,stuschool);
         ResultSet rs2 = stuPS.executeQuery();
         
         // Only the first matching student row is used. The grade shown comes from stu0001, not
         // from the schedulechange row.
         if (rs2.first()) {
   				String stuGrade = String.valueOf(rs2.getString("stgrade")).trim();
   				if(stuGrade.equals("null")) {stuGrade= "";}
   				
   				String ethnic= String.valueOf(rs2.getString("stethnic")).trim();
   				if(ethnic.equals("null")) {ethnic= "";}
	   				
   				String gender= String.valueOf(rs2.getString("stgender")).trim();
   				if(gender.equals("null")) {gender= "";}
   				
   				// The element order must match headerV below: school, name, id, grading period,
   				// class period, grade, ethnic, gender, section, course, teacher, start, drop,
   				// time, user.
   				rowV = new Vector();
   				rowV.addElement(stuschool);
   				rowV.addElement(fullname);
   				rowV.addElement(stsidno);
	   			rowV.addElement(stugrdprd);
   				rowV.addElement(stuclsprd);
   				rowV.addElement(stuGrade);
		   			rowV.addElement(ethnic);
   				
	   			rowV.addElement(gender);
   	
	   			rowV.addElement(stusection);
   				
	   			rowV.addElement(stucourse);
   				rowV.addElement(stuteacher);
   				rowV.addElement(stuchangestartdate);
   				rowV.addElement(stuchangedropdate);
   				rowV.addElement(stutimechange);
   				rowV.addElement(stuuserchange);
   				
   				dataV.addElement(rowV);
         }
         rs2.close();
         stuPS.close();
         } catch (SQLException sqle) {
	          System.out.println("error at create_table_vector " + sqle);
	    }
	   }
   			
		}
			
		} catch (Exception e) {
			System.out.println("error gettin glist: " + e.toString());
			e.printStackTrace();
		}
		
		pd.set_ROWS(dataV);
		Vector headerV = new Vector();
		headerV.add("sch");
		headerV.add("name");
		headerV.add("sid");
		headerV.add("sem");
		headerV.add("period");
		headerV.add("grade");
		headerV.add("eth");
		headerV.add("gen");
		headerV.add("sect");
		headerV.add("course");
		headerV.add("teacher");
		headerV.add("sdate");
		headerV.add("ddate");
		headerV.add("time");
		headerV.add("user");
		pd.set_HEADER(headerV);
			
		return pd;
	}
	
	/**
	 * Sets scchangedropdate to enddateSQL on the student's rows for one section whose scdropdate
	 * is today, optionally limited to a list of grading periods. When resetStartDateBool is true,
	 * it then passes the same normalized period list to fixStartDate. Failures are printed and not
	 * passed to the caller.
	 */
	public void updateSchedChangeEDate(String yearS, String districtS, String schoolS, String sectionS, 
						String semesterListS, java.sql.Date enddateSQL, 
						boolean resetStartDateBool, String sidnoS, PCLDataLink dlink) 
		throws Exception {
			
		try {
			// A null list becomes empty, and an empty list means no grading-period restriction.
			semesterListS = semesterListS == null ? "" : semesterListS.trim();
			//an empty list may arrive as either [''] or [``]
			if ((semesterListS.equals("''")) || (semesterListS.equals("``"))) {
				semesterListS = "";
			}
			// Quotes and backticks are removed before formatCSV. For example, "`1`,`2`" becomes
			// "1,2" and is then re-formatted, so either quoting style gives the same list.
			if (!semesterListS.equals("")) {
				//strip quotes and backticks before reformatting the list
				semesterListS = semesterListS.replaceAll("`","");
				semesterListS = semesterListS.replaceAll("'","");
				semesterListS = StringUtil.formatCSV(semesterListS);
			}
			String upS = "update schedulechange set scchangedropdate=? where scyear=? and scdistrict=?" +
					" and scschool=? and scsec=? and scsidno=? and scdropdate=current_date " ;
			// The list is inlined in the IN clause, which keeps the six bound placeholders at
			// fixed positions.
			if (!semesterListS.equals("")) {
				upS += "and scgrdprd in ("+ semesterListS + ") ";
			}
			PreparedStatement uPS = dlink.prepareStatement(upS,true);
			uPS.setDate(1,enddateSQL);
			uPS.setString(2,yearS);
			uPS.setString(3,districtS);
			uPS.setString(4,schoolS);
			uPS.setString(5,sectionS);
			uPS.setString(6,sidnoS);
			int c = uPS.executeUpdate();
	
			if (resetStartDateBool) {
				// A failure in fixStartDate is only printed; the drop-date update already executed
				// stays in place.
				try {
					scSchedprdRecordUtility recu = new scSchedprdRecordUtility();
					recu.fixStartDate(yearS,districtS,schoolS,sectionS,semesterListS,sidnoS,dlink);
					recu = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				uPS.close();
				uPS = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * Returns rPD with exactly one row of nine values, in headV order: error text, start and end
	 * dates as MM/dd/yyyy, sPD, the three e-mail flags, the recipient list and the report header.
	 * sPD holds one PamsData per report. When no web options exist for the district, sPD has no
	 * rows.
	 */
	public PamsData startCron(HashMap inHM, Connection con) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData rPD = new PamsData();
		PamsData sPD = new PamsData();
		String errorS = "";
		String ostartdateS = "", oenddateS = "";
		String emailtoS = "";
		boolean emailToClientsBool = false, emailToDistrictsBool = false, emailToBelbetecBool = false;
		// Declared outside the try so the final result row can still carry the report header after
		// a failure.
		Vector reportheadsV = new Vector(1,1);
		
		try {

			boolean debugBool = true;
			Vector headV = new Vector(1,1), 
				rowV = new Vector(1,1);
			
			headV.addElement("error"); 
			headV.addElement("startdate"); 
			headV.addElement("enddate");
			headV.addElement("returndataPD");
			headV.addElement("emailToClientsBool"); 
			headV.addElement("emailto"); 
			headV.addElement("emailToDistrictsBool"); 
			headV.addElement("emailToBelbetecBool");
			headV.addElement("reportheadersV");
			rPD.set_HEADER((Vector)headV.clone());
			headV = null;
			
			// These fixed positions, 0 homedistrict through 14 changeenddate, are what the row
			// building below, the placeholder rows and the sortVec column indices all depend on.
			reportheadsV.addElement("homedistrict"); 
			reportheadsV.addElement("homeschool"); 
			reportheadsV.addElement("remoteschool"); 
			reportheadsV.addElement("sidno"); 
			reportheadsV.addElement("name"); 
			reportheadsV.addElement("stugd"); 
			reportheadsV.addElement("stuedate"); 
			reportheadsV.addElement("stuldate"); 
			reportheadsV.addElement("section"); 
			reportheadsV.addElement("course"); 
			reportheadsV.addElement("classpd"); 
			reportheadsV.addElement("semester");
			reportheadsV.addElement("schedstartdate"); 
			reportheadsV.addElement("changestartdate"); 
			reportheadsV.addElement("changeenddate"); 
			
			// sPD's single column, reportsPD, is filled later with one PamsData per report.
			Vector rptheadV = new Vector(1,1);
			rptheadV.addElement("reportsPD");
			sPD.set_HEADER((Vector)rptheadV.clone());
			rptheadV = null;

			String yearS = StringUtil.scrub((String)inHM.get("year"));
			String distS = StringUtil.scrub((String)inHM.get("district"));
			java.util.Date startdateD;
			String startdateS = "";
			java.util.Date enddateD;
			String enddateS = "";
			// Each date is kept in two forms: yyyy-MM-dd for binding and MM/dd/yyyy for the
			// returned row. The range is used only if both keys are present; otherwise the queries
			// use current_date.
			if (inHM.containsKey("startdate")) {
				startdateD = (java.util.Date)inHM.get("startdate");
				startdateS  = StringUtil.getDateToString(startdateD,"yyyy-MM-dd");
				ostartdateS = StringUtil.getDateToString(startdateD,"MM/dd/yyyy");
				startdateD = null;
			}
			if (inHM.containsKey("enddate")) {
				enddateD = (java.util.Date)inHM.get("enddate");
				enddateS  = StringUtil.getDateToString(enddateD,"yyyy-MM-dd");
				oenddateS = StringUtil.getDateToString(enddateD,"MM/dd/yyyy");
				enddateD = null;
			}
			
			String ocurrdateS = "";
			try {
				miscDateUtils du = new miscDateUtils(dlink);
				// This date is used only when no range was given; it then replaces both returned
				// dates.
				ocurrdateS = StringUtil.scrub(du.getCurrentDateString("MM/dd/yyyy"));
				du = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// debugBool defaults to true. A non-Boolean value throws ClassCastException, which the
			// outer catch turns into the returned error text.
			if (inHM.containsKey("debugBool")) {
				debugBool = ((Boolean)inHM.get("debugBool")).booleanValue();
			}
				
			boolean optsfoundB = false;
			String auditschoolsS = "";
			try {
				// getWebOption returns the rows [Boolean found, PamsData options], and each option
				// row is [parameter, value].
				PamsData dPD = getWebOption(distS,dlink);
				optsfoundB = ((Boolean)dPD.get_ROWS().elementAt(0)).booleanValue();
				if (optsfoundB) {
					PamsData optsPD = (PamsData)dPD.get_ROWS().elementAt(1);
					Vector optsV = optsPD.get_ROWS();
					if (optsV == null) {
						optsV = new Vector(1,1);
					}
					String paramS, valueS;
					for (int c = 0; c < optsV.size(); c++) {
						paramS = ((Vector)optsV.elementAt(c)).elementAt(0).toString();
						valueS = ((Vector)optsV.elementAt(c)).elementAt(1).toString();
						// Unrecognized parameters are ignored. Boolean.parseBoolean gives true
						// only for "true" in any case and never throws, so anything else simply
						// reads as false.
						if (paramS.equals("sendemail")) {
							try {
								emailToClientsBool = Boolean.parseBoolean(valueS);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (paramS.equals("auditschools")) {
							auditschoolsS = StringUtil.scrub(valueS);
						} else if (paramS.equals("emailto")) {
							emailtoS = StringUtil.scrub(valueS);
						} else if (paramS.equals("emailtodistricts")) {
							try {
								emailToDistrictsBool = Boolean.parseBoolean(valueS);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (paramS.equals("emailtoedgear")) {
							try {
								emailToBelbetecBool = Boolean.parseBoolean(valueS);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// All report building depends on the district having weboptions rows. Without them the
			// method returns headers, empty dates and no error.
			if (optsfoundB) {
				HashMap princemailHM = new HashMap();
				try {
					miscReadSponsorRecord mrr = new miscReadSponsorRecord();
					
					// Builds a map from school number to principal e-mail; if a school appears
					// twice, the later row wins.
					ResultSet spRS = mrr.fetchSponsorRecord(yearS,distS,"",
							dlink.getConnection(),"spschool,spprincemail","");
					if (spRS != null) {
						spRS.beforeFirst();
						while (spRS.next()) {
							princemailHM.put( StringUtil.scrub(spRS.getString("spschool")), 
											  StringUtil.scrub(spRS.getString("spprincemail")) );
						}
					}
					try {
						spRS.close();
						spRS = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Quotes and backticks are stripped before formatCSV, so the list has a single
				// consistent form for both the SQL IN clauses and the tokenizer below.
				if (!auditschoolsS.equals("")) {
					try {
						if (auditschoolsS.contains("'")) {
							auditschoolsS = auditschoolsS.replaceAll("'", "");
						}
						if (auditschoolsS.contains("`")) {
							auditschoolsS = auditschoolsS.replaceAll("`", "");
						}
						auditschoolsS = StringUtil.formatCSV(auditschoolsS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				System.out.println("SCHOOLS TO AUDIT FOR THE SCHEDULE CHANGE AUDIT FOR YEAR " +yearS+ " AND DISTRICT" +
					" "+distS+" ARE ("+auditschoolsS+") [empty processes all remote schools]");
				
				Vector reportsV = new Vector(1,1),
					   allSchedsV = new Vector(1,1);
				
				// First query: current schedules from schedprd joined to the student and to
				// resource by section. A row qualifies when the section is remote with revocschool
				// equal to reschool, or not remote with revocschool different from reschool,
				// within the same district. schedsdate comes from schedprd, and the two change
				// dates are blank literals.
				String selS = "select distinct stschool,stdistrict,stsidno,case when stlname is null then '' else stlname end as stlname," +
						"case when stfname is null then '' else stfname end as stfname,case when stmidname is null then '' else stmidname end " +
						"as stmidname,stedate,stldate,stgrade,S.scsec as scsec,S.sccor as sccor,S.scclsprd as cp,S.scgrdprd as sem," +
						"S.scchangestartdate as schedsdate, '' as chgstartdate,'' as enddate, R.revocschool as reschool FROM stu0001 as T " +
						"LEFT OUTER JOIN schedprd as S ON (S.scyear=T.styear and S.scdistrict=T.stdistrict and S.scschool=T.stschool " +
						"and  S.scsidno=T.stsidno) LEFT OUTER JOIN resource as R ON (R.reyear=T.styear and " +
						"R.redistrict=T.stdistrict and R.reschool=T.stschool and (R.resection=S.scsec)) where styear=? and stdistrict=? " +
						"and (S.scsec is not null and S.scsec <> '')" +
						"AND ( (R.reisremote is true ";
						// The audit list filters the remote branch on reschool and the non-remote
						// branch on revocschool.
						if (!auditschoolsS.equals("")) {
							selS += " and R.reschool in ("+auditschoolsS+") ";
						}
						selS += "and R.revocdistrict=R.redistrict and R.revocschool=R.reschool) " +
						"OR (R.reisremote is not true and R.revocdistrict=R.redistrict " +
						"and R.revocschool<>R.reschool  ";
						if (!auditschoolsS.equals("")) {
							selS += " and R.revocschool in ("+auditschoolsS+") ";
						}
						selS += ")) ";
						// A row qualifies if its entry date, leave date or change start date falls
						// inside the inclusive range. With no range, both bounds are current_date,
						// so only events dated today match.
						if (!startdateS.equals("") && !enddateS.equals("")) { 
							selS += "and ( (T.stedate>=to_date(?,'yyyy-MM-dd') and T.stedate<=to_date(?,'yyyy-MM-dd')) or " +
							"(T.stldate>=to_date(?,'yyyy-MM-dd') and T.stldate<=to_date(?,'yyyy-MM-dd')) or " +
							"(S.scchangestartdate>=to_date(?,'yyyy-MM-dd') and S.scchangestartdate<=to_date(?,'yyyy-MM-dd')) )  ";
						} else {
							selS += "and ( (T.stedate>=current_date and T.stedate<=current_date) or " +
							"(T.stldate>=current_date and T.stldate<=current_date) or " +
							"(S.scchangestartdate>=current_date and S.scchangestartdate<=current_date ) ) ";
						}
						// The ordering groups each student's rows together with the latest entry
						// date first, which the active-record check below depends on.
						selS += "order by stschool,stlname,stfname,stmidname,stedate desc,stldate desc,S.scgrdprd,S.scclsprd";
				
		    	PreparedStatement tPS = dlink.prepareStatement(selS,true);
		    	tPS.setString(1,yearS);
		    	tPS.setString(2,distS);
		    	// Placeholders 3 to 8 exist only in the ranged form of the query. In the
		    	// current_date form only year and district are bound, and the output dates become
		    	// the current date.
		    	if (!startdateS.equals("") && !enddateS.equals("")) {
		    		tPS.setString(3,startdateS);
		    		tPS.setString(4,enddateS);
		    		tPS.setString(5,startdateS);
		    		tPS.setString(6,enddateS);
		    		tPS.setString(7,startdateS);
		    		tPS.setString(8,enddateS);
		    	} else {
		    		ostartdateS = ocurrdateS;
		    		oenddateS = ocurrdateS;
		    	}
		    	if (debugBool) {
		    		System.out.println("query to get schedprd audit cron records:  " + tPS.toString());
		    	}
		    	ResultSet schedRS = tPS.executeQuery();
		    	
		    	// Second query: the same shape over schedulechange, with schedsdate blank and the
		    	// change start and drop dates filled in. Its window also accepts a drop date in
		    	// range, which is why it has ten placeholders.
		    	String sel2S = "select distinct stschool,stdistrict,stsidno,case when stlname is null then '' else stlname end as stlname," +
						"case when stfname is null then '' else stfname end as stfname,case when stmidname is null then '' else stmidname end " +
						"as stmidname,stedate,stldate,stgrade,C.scsec as scsec,C.sccor as sccor,C.scclsprd as cp,C.scgrdprd as sem," +
						"'' as schedsdate,C.scchangestartdate as chgstartdate, C.scchangedropdate as enddate, R.revocschool as reschool " +
						"FROM stu0001 as T " +
						"LEFT OUTER JOIN schedulechange as C ON (T.styear=C.scyear and T.stdistrict=C.scdistrict and T.stschool=C.scschool and T.stsidno=C.scsidno) " +
						"LEFT OUTER JOIN resource as R ON (R.reyear=T.styear and R.redistrict=T.stdistrict and R.reschool=T.stschool and " +
						"(R.resection=C.scsec)) where styear=? and stdistrict=? and (C.scsec is not null and C.scsec <> '') AND ( " +
						"(R.reisremote is true ";
						if (!auditschoolsS.equals("")) {
							sel2S += " and R.reschool in ("+auditschoolsS+") ";
						}
						sel2S += "and R.revocdistrict=R.redistrict and R.revocschool=R.reschool) " +
						"OR (R.reisremote is not true and R.revocdistrict=R.redistrict " +
						"and R.revocschool<>R.reschool ";
						if (!auditschoolsS.equals("")) {
							sel2S += " and R.revocschool in ("+auditschoolsS+") ";
						}
						sel2S += ")) ";
						if (!startdateS.equals("") && !enddateS.equals("")) { 
							sel2S += "and ( (T.stedate>=to_date(?,'yyyy-MM-dd') and T.stedate<=to_date(?,'yyyy-MM-dd')) or " +
							"(T.stldate>=to_date(?,'yyyy-MM-dd') and T.stldate<=to_date(?,'yyyy-MM-dd')) or " +
							"(C.scchangestartdate>=to_date(?,'yyyy-MM-dd') and  C.scchangestartdate<=to_date(?,'yyyy-MM-dd')) or " +
							"(C.scchangedropdate>=to_date(?,'yyyy-MM-dd') and C.scchangedropdate<=to_date(?,'yyyy-MM-dd'))) ";
						} else {
							sel2S += "and ( (T.stedate>=current_date and T.stedate<=current_date) or " +
							"(T.stldate>=current_date and T.stldate<=current_date) or " +
							"(C.scchangestartdate>=current_date and  C.scchangestartdate<=current_date ) or " +
							"(C.scchangedropdate>=current_date and C.scchangedropdate<=current_date)) ";
						}
						sel2S += "order by stschool,stlname,stfname,stmidname,stedate desc,stldate desc,C.scgrdprd,C.scclsprd";
				
		    	PreparedStatement t2PS = dlink.prepareStatement(sel2S,true);
		    	t2PS.setString(1,yearS);
		    	t2PS.setString(2,distS);
		    	if (!startdateS.equals("") && !enddateS.equals("")) {
		    		t2PS.setString(3,startdateS);
		    		t2PS.setString(4,enddateS);
		    		t2PS.setString(5,startdateS);
		    		t2PS.setString(6,enddateS);
		    		t2PS.setString(7,startdateS);
		    		t2PS.setString(8,enddateS);
		    		t2PS.setString(9,startdateS);
		    		t2PS.setString(10,enddateS);
		    	}
		    	if (debugBool) {
		    		System.out.println("");
		    		System.out.println("query to get schedulechange audit cron records:  " + t2PS.toString());
		    	}
		    	ResultSet schedchgRS = t2PS.executeQuery();
		    	
		    	// Both result sets share the same column aliases, so one loop body handles them:
		    	// pass 1 reads schedRS and pass 2 reads schedchgRS. activeV and addV persist
		    	// across both passes.
		    	ResultSet tempRS = schedRS;
		    	Vector addV = new Vector(1,1),
		    		   activeV = new Vector(1,1);
		    	Vector schoolsprocV = new Vector(1,1);
		    	
		    	for (int rs=1; rs<3; rs++) {
		    		if (rs==2) {
		    			tempRS = schedchgRS;
		    		}
			    	if (tempRS != null) {
				    	tempRS.beforeFirst();
				    	while (tempRS.next()) {
				    		//stschool,stdistrict,stsidno,stlname,stfname,stmidname,stedate,stldate 
				    		String homeschS = StringUtil.scrub(tempRS.getString("stschool")),
				    			homedistS = StringUtil.scrub(tempRS.getString("stdistrict")),
				    		
				    			sidnoS = StringUtil.scrub(tempRS.getString("stsidno")),
				    			lnameS = StringUtil.scrub(tempRS.getString("stlname")),
				    			fnameS = StringUtil.scrub(tempRS.getString("stfname")),
				    			midnameS = StringUtil.scrub(tempRS.getString("stmidname")),
				    			edateS = StringUtil.scrub(tempRS.getString("stedate")),
				    			ldateS = StringUtil.scrub(tempRS.getString("stldate")),
				    			stugdS = StringUtil.scrub(tempRS.getString("stgrade")),
				    			sectionS = StringUtil.scrub(tempRS.getString("scsec")),
				    			courseS = StringUtil.scrub(tempRS.getString("sccor")),
				    			cpS = StringUtil.scrub(tempRS.getString("cp")),
								semS = StringUtil.scrub(tempRS.getString("sem")),
								schedsdateS = StringUtil.scrub(tempRS.getString("schedsdate")),
								chgsdateS = StringUtil.scrub(tempRS.getString("chgstartdate")),
								chgedateS = StringUtil.scrub(tempRS.getString("enddate")),
								remoteschS = StringUtil.scrub(tempRS.getString("reschool"));
				    		// activeV holds home school plus student id for every row with no
				    		// leave date. A later leave-dated row for the same student is skipped;
				    		// a leave-dated row read before any active row is kept.
				    		try {
					    		//a record without a leave date is active
					    		if (ldateS.equals("")) {
					    			if (!activeV.contains(homeschS+sidnoS)) {
					    				//add to the list of active records
					    				activeV.addElement(homeschS+sidnoS);
					    			}
					    		} else {
					    			if (activeV.contains(homeschS+sidnoS)) {
					    				//skip ended records for students with active records
					    				continue;
					    			}
					    		}
				    		} catch (Exception e) {
				    			e.printStackTrace();
				    		}
					    	//process the unique records
				    		String nameS = lnameS;
				    		if (!fnameS.equals("")) {
				    			nameS += " " + fnameS;
				    			nameS = nameS.trim();
				    		}
				    		if (!midnameS.equals("")) {
				    			nameS += " " + midnameS;
				    			nameS = nameS.trim();
				    		}
				    		try {
					    		if (nameS.length() > 25) {
					    			nameS = nameS.substring(0,25);
					    			nameS = nameS.trim();
					    		}
				    		} catch (Exception e) {
				    			e.printStackTrace();
				    		}
			    			nameS = nameS.trim();
			    			
			    			// The key joins nine fields, so an identical row from either query is
			    			// added only once. schoolsprocV records each remote school that
			    			// produced a row.
			    			if (!addV.contains(homeschS+remoteschS+sidnoS+sectionS+cpS+semS+schedsdateS+chgsdateS+chgedateS)) {
					    		rowV = new Vector(1,1);
					    		rowV.addElement(homedistS);
					    		rowV.addElement(homeschS);
					    		rowV.addElement(remoteschS);
					    		rowV.addElement(sidnoS);
					    		rowV.addElement(nameS);
					    		rowV.addElement(stugdS);
					    		rowV.addElement(edateS);
					    		rowV.addElement(ldateS);
					    		rowV.addElement(sectionS);
					    		rowV.addElement(courseS);
					    		rowV.addElement(cpS);
					    		rowV.addElement(semS);
					    		rowV.addElement(schedsdateS);
					    		rowV.addElement(chgsdateS);
					    		rowV.addElement(chgedateS);
					    		allSchedsV.addElement((Vector)rowV.clone());
					    		rowV = null;
					    		addV.add(homeschS+remoteschS+sidnoS+sectionS+cpS+semS+schedsdateS+chgsdateS+chgedateS);
					    		if (!schoolsprocV.contains(remoteschS)) {
					    			schoolsprocV.addElement(remoteschS);
					    		}
			    			}
				    	}
					}
		    	}
		    			    	
		    	//add a header-only row for each audited school that has no schedule records
		    	try {
		    		// Every school in the audit list that produced no rows gets a placeholder row,
		    		// so it still gets its own report.
		    		if (!auditschoolsS.equals("")) {
			    		PCLPamsTokenizer ptok = new PCLPamsTokenizer(auditschoolsS,",");
			    		while (ptok.hasMoreTokens()) {
			    			String schS = ptok.nextToken();
			    			schS = StringUtil.scrub(schS);
			    			schS = schS.replaceAll("`","");
			    			if (!schS.equals("")) {
			    				if (!schoolsprocV.contains(schS)) {
				    				rowV = new Vector(1,1);
				    				//only the district and remote school are filled in
				    				for (int h=0; h<reportheadsV.size(); h++) {
				    					if (reportheadsV.elementAt(h).toString().trim().equals("homedistrict")) {
				    						rowV.addElement(distS);
				    					} else if (reportheadsV.elementAt(h).toString().trim().equals("remoteschool")) {
				    						rowV.addElement(schS);
				    					} else {
				    						rowV.addElement("");
				    					}
				    				}
				    				allSchedsV.addElement((Vector)rowV.clone());
				    				rowV = null;
			    				}
			    			}
			    		} //end while
		    		}
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    	
		    	// Collections.sort is stable, so sorting from the least significant key to the
		    	// most significant gives this order: column 0, 2, 4, 3, 7, 6, 1, 9, 8, then 10.
		    	// Values compare as trimmed text, so a class period "10" sorts before "9".
		    	if (allSchedsV.size() > 1) {
		    		try {
		    			allSchedsV = sortVec(allSchedsV,10); //last
		    			allSchedsV = sortVec(allSchedsV,8);
		    			allSchedsV = sortVec(allSchedsV,9);
		    			allSchedsV = sortVec(allSchedsV,1);
		    			allSchedsV = sortVec(allSchedsV,6);
		    			allSchedsV = sortVec(allSchedsV,7);
		    			allSchedsV = sortVec(allSchedsV,3);
		    			allSchedsV = sortVec(allSchedsV,4);
		    			allSchedsV = sortVec(allSchedsV,2);
		    			allSchedsV = sortVec(allSchedsV,0);
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		    	}
		    			    	
		    	//one report per remote school unless a single school is audited
		    	if (auditschoolsS.equals("") || auditschoolsS.contains(",")) {
		    		String lastschS = "";
		    		Vector schrptV = new Vector(1,1);
			    	for (int i=0; i<allSchedsV.size(); i++) {
			    				    		
			    		String remoteschS = ((Vector)allSchedsV.elementAt(i)).elementAt(2).toString();
			    		remoteschS = StringUtil.scrub(remoteschS);	
			    		if (!remoteschS.equals("")){

			    			// For example, remote schools A, A, B: at i=2 the school changes, so
			    			// [A, A] is flushed and a new group starts with B. Because i is the
			    			// last index, [B] is flushed as well.
			    			if (!remoteschS.equals(lastschS) && !lastschS.equals("")) {
				    			PamsData nPD = new PamsData((Vector)reportheadsV.clone(),(Vector)schrptV.clone());
				    			reportsV.addElement(nPD);				
				    			schrptV = new Vector(1,1);
			    			}
					    		schrptV.addElement(((Vector)allSchedsV.elementAt(i)).clone());				    	
								if (i == allSchedsV.size()-1) {
									reportsV.addElement(new PamsData((Vector)reportheadsV.clone(),(Vector)schrptV.clone()));
								}			
					    		// The principal for each newly reached remote school is appended
					    		// to the recipient list once.
					    		if ((!remoteschS.equals("")) && !remoteschS.equals(lastschS)) {
			    					emailtoS = getPrincipalEmail(emailtoS,princemailHM,remoteschS);
			    				}
				    			lastschS = remoteschS;
				    	}
			    	}
			    	schrptV = null;
		    	} else {
		    		//a single remote school was specified
		    		PamsData nPD = new PamsData((Vector)reportheadsV.clone(),(Vector)allSchedsV.clone());
	    			reportsV.addElement(nPD);
	    			emailtoS = getPrincipalEmail(emailtoS,princemailHM,auditschoolsS);
		    	}//if only one school
		    	sPD.set_ROWS((Vector)reportsV.clone());
		    	reportsV = null;
			} //optsfoundB
			
		} catch (Exception e) {
			e.printStackTrace();
			errorS = "Problem building the schedule change audit cron report:  " + e.getMessage();
		}
		
		try {
			// The element order must match headV exactly; callers read these values by position.
			Vector rV = new Vector(1,1);
			rV.addElement(errorS); //error 
			rV.addElement(ostartdateS); //startdate 
			rV.addElement(oenddateS); //enddate 
			rV.addElement(sPD); //returndataPD
			rV.addElement(emailToClientsBool);  
			rV.addElement(emailtoS);  
			rV.addElement(emailToDistrictsBool); 
			rV.addElement(emailToBelbetecBool); 
			rV.addElement((Vector)reportheadsV.clone());

			rPD.set_ROWS((Vector)rV.clone());
			rV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rPD;
	}
	
	/**
	 * Appends "email [school]" to the comma-separated list when the school has a non-blank
	 * principal e-mail not already present. For example, list "E1" and principal "E2" for school
	 * 12 give "E1,E2 [12]". Single quotes are removed first so a quoted single-school list still
	 * matches a map key.
	 */
	private String getPrincipalEmail(String emailtoS, HashMap princemailHM, String schoolnumS) {
		String emaillistS = emailtoS;
		try {
			String princemailS = "";
			schoolnumS = schoolnumS.replaceAll("'", "");
			if (princemailHM.containsKey(schoolnumS)) {
				princemailS = StringUtil.scrub( (String)princemailHM.get(schoolnumS) );
			} 
			// The containment test is a substring check on the whole list.
			if (!princemailS.equals("") && !emaillistS.contains(princemailS)) {
				if (!emaillistS.equals("")) {
					emaillistS += ",";
				}
				
				emaillistS += princemailS + " [" + schoolnumS + "]";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return emaillistS;
	}
	
	/**
	 * For a 10-character value in yyyy-MM-dd form, drops the first five characters and leaves
	 * MM-dd. Values of any other length come back scrubbed but otherwise unchanged.
	 */
	private String truncYear(String indateS) {
		String retdateS = indateS;
		try {
			retdateS = StringUtil.scrub(retdateS);
			if (retdateS.length() == 10) {
				retdateS = retdateS.substring(5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retdateS;
	}
	
	//passing the vector to sort as well as the column to sort on
	private Vector sortVec(Vector allSchedsV, final int sortcolI) throws Exception {
		// Sorts the given Vector in place and returns the same instance. Elements compare by the
		// trimmed toString of column sortcolI, so the order is lexical, not numeric.
		Vector rschedsV = allSchedsV;
		try {
			Collections.sort(allSchedsV, 
					new Comparator() {
						@Override
					 	public int compare(Object o1, Object o2) { 
							Vector v1 = (Vector) o1; 
							Vector v2 = (Vector) o2; 
							String val1S = v1.elementAt(sortcolI).toString(); 
							String val2S = v2.elementAt(sortcolI).toString();
							
							if (val1S == null) {val1S = "";}
							val1S = val1S.trim();
								
							if (val2S == null) {val2S = "";}
							val2S = val2S.trim();
							
							return val1S.compareTo(val2S); 
					    }
					}
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rschedsV;
	}
	
	/**
	 * Reads district-wide parameter/value pairs for the schedChangeAuditCron application with
	 * woschool '700'. Returns rows [found, options]. A blank district skips the query and reports
	 * found as false.
	 */
	public PamsData getWebOption(String district, PCLDataLink dlink) {
		PamsData wPD = new PamsData();
		PamsData optsPD = new PamsData();
		boolean optExistsB = false;
		
		try {
			String appS = "schedChangeAuditCron";
			
			String distS = district;
			distS = StringUtil.scrub(distS);
			if (!distS.equals("")) {
				String selS = "select distinct woparameter, wovalue from weboptions " +
						"where woapplication='" + appS + "' and " +
						"wodistrict=? and woschool='700'";
				PreparedStatement ps = dlink.prepareStatement(selS);
				ps.setString(1,distS);
				ResultSet rs = ps.executeQuery();
				if (rs != null) {
					// found becomes true as soon as any row exists, even if every row has a blank
					// parameter and none is added.
					if (rs.first()) {
						optExistsB = true;
						rs.beforeFirst();
						while (rs.next()) {
							String paramS = StringUtil.scrub(rs.getString("woparameter"));
							String wovalueS = StringUtil.scrub(rs.getString("wovalue"));
							if (!paramS.equals("")) {
								Vector pV = new Vector(1,1);
								pV.addElement(paramS);
								pV.addElement(wovalueS);
								optsPD.addRow((Vector)pV.clone());
								pV = null;
							}
						}
					}
				}
				//close resultset
				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//close preparedstatement
				try {
					ps.close();
					ps = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Vector rV = new Vector(1,1);
			rV.addElement(optExistsB);
			rV.addElement(optsPD);
			wPD.set_ROWS((Vector)rV.clone());
			rV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wPD;
	}
	/**
	 * Returns the district's sponsor school numbers. A null result or any failure yields an empty
	 * Vector, never null.
	 */
	private Vector getDistrictSchools(PCLDataLink dlink, String yearS, String distS) throws Exception {
		Vector schoolsV = new Vector(1,1);
		try {
			miscGetSponsorSchools ms = new miscGetSponsorSchools();
			schoolsV = ms.readSponsorSchoolNumbers(dlink.getConnection(), 
							yearS,distS,"spschool",true);
			if (schoolsV == null) {
				schoolsV = new Vector(1,1);
			}
			ms = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return schoolsV;
	}
}

/*
 * Builds the suspension attendance audit. It finds in-school (ISS) and out-of-school (OSS)
 * suspensions in discipline records that still lack attendance entries, and it flags attendance
 * entries coded as suspensions that disagree with discipline or enrollment data. On request it
 * also inserts or deletes attendance rows. getData checks the permission string and dispatches to
 * getLists for reading, or to deleteAtndRec or postSuspensions for writing. getLists runs the
 * discipline query, calls getDatesWOAtnd for each row and places getErrorList's table beside its
 * own. Every method shares the caller's param map, which carries year, district, school, date
 * range, remote flag and permissions, and each result is a PamsData table whose cells must follow
 * the matching header vector.
 */
package TalveLio.atnd;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no state of its own: all methods are static and work only through the Connection, the
 * param map and the secAdd passed in.
 */
public class atSuspAuditLogic{

	/*
	 * 
	 * <getData>
	 * 
	 * 
	 */
		public static PamsData getData(Connection con,HashMap param,secAdd sa){
			PamsData result = null;
			try{
				// Only NA blocks listing, so any other permission value may list. Deleting and
				// posting need exactly RW, and a write request from a non-RW user gets the denial
				// table.
				String perm = getPermissions(param,sa);
				if(!perm.equals("NA")){
					// The list key is tested first, so a request carrying both list and a write
					// key only lists.
					if(param.containsKey("list")) return getLists(con,param,sa);
					else if(perm.equals("RW")){
						// deleteRecord is checked before postSusp, so at most one write action
						// runs per call.
						if(param.containsKey("deleteRecord")) return deleteAtndRec(con,param,sa);
						if(param.containsKey("postSusp")) return postSuspensions(con,param,sa);
					}
					else
						return getDeniedPD(param,sa);
				} else{
					return getDeniedPD(param,sa);
				}
			}catch(Exception e){
				// Any exception is logged and the method returns null, so callers must handle a
				// null result.
				miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","<getData>",e.getStackTrace());
			}
			return result;
		}
	
	/*
	 * 
	 * <getLists>
	 * 
	 * 
	 */
		private static PamsData getLists(Connection con, HashMap param, secAdd sa){
			PCLDataLink dlink = new PCLDataLink(con);
			PamsData pd = new PamsData();
			// The outer table gets one row with two cells: the list of suspensions missing
			// attendance, then the error table from getErrorList.
			pd.set_HEADER(getReturnHeaders());
			try{
				// Stored in param because getDatesWOAtnd reads it from there by this key. It must
				// be set before the row loop, and one checker serves every row.
				param.put("CheckInstructionalDay", new CheckInstructionalDay(con));
				// Reused for each result row and cleared first, so values from the previous
				// student never reach getDatesWOAtnd.
				HashMap sidnoHM = new HashMap();
				
				PamsData listPD = new PamsData();
				listPD.set_HEADER(getListHeaders());
				
				// sdf formats query dates and the suspension start and end cells. sdf2 gives the
				// MM/dd/yyyy enrollment and leave dates that postSuspensions later parses back
				// with the same pattern.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
				
				String year = StringUtil.scrub(param.get("year").toString());
				String district = StringUtil.scrub(param.get("district").toString());
				
				Date startDate = (Date) param.get("dateFrom");
				Date endDate = (Date) param.get("dateTo");
				
				String startD = startDate==null?"":sdf.format(startDate);
				String endD = endDate==null?"":sdf.format(endDate);
								
				boolean remote = false;
				try{ remote = (Boolean) param.get("remote"); }
				catch(Exception e){ remote = false; }
				
				// Each discipline row is classed by its four action codes and its bus flag. When
				// dibus is Y or y, code 08 marks OSS and 09 or 10 mark ISS; otherwise 09 marks OSS
				// and 10 or 11 mark ISS. A row is kept when its period starts on or after dateFrom
				// and ends before dateTo with a non-null end, and its dirdate lies within the
				// student's enrollment span.
				String reportQuery = 
				"SELECT DISTINCT stu0001.stlname, stu0001.stfname, stu0001.stmidname, stedate, stldate, stu0001.stgrade, " +	
				"stu0001.sthomeroom, stu0001.stsidno, stschool, didistrict, dischool, diofromdate, diotodate, difromdate, " +
				"ditodate, styear, stdistrict, stschool, (stu0001.recnum) AS strecnum, ((dibus IN ('Y','y') AND '08' " +
				"IN (diadact1,diadact2,diadact3,diadact4)) OR (((dibus IS NULL OR dibus NOT IN ('Y','y')) " +
				"AND ('09' IN (diadact1,diadact2,diadact3,diadact4))))) AS OSS, " +
				"((dibus IN ('Y','y') AND (('09' IN (diadact1,diadact2,diadact3,diadact4)) OR ('10' IN" +
				" (diadact1,diadact2,diadact3,diadact4)))) OR ((dibus IS NULL OR dibus NOT IN " +
				"('Y', 'y')) AND (('10' IN (diadact1,diadact2,diadact3,diadact4)) OR ('11' " +
				"IN (diadact1,diadact2,diadact3,diadact4))))) AS ISS, diisimport FROM discipline, stu0001 " +
				"WHERE "+getRemoteQuery(param,sa)+" "+
				"AND didistrict = stdistrict AND dischool = stschool "+
				"AND stu0001.stsidno = discipline.disidno "+
				"AND ((discipline.diofromdate >= '"+startD+"' "+
				"AND (discipline.diotodate < '"+endD+"' and discipline.diotodate is not null) "+
				"AND (case when dibus in ('Y','y') then ('08' in (diadact1,diadact2,diadact3,diadact4)) "+
				"ELSE ('09' in (diadact1,diadact2,diadact3,diadact4)) end)) "+
				"OR (discipline.difromdate >= '"+startD+"' AND (discipline.ditodate < '"+endD+"' "+
				"AND discipline.ditodate is not null) AND (case when dibus in ('Y','y') "+
				"then (('09' in (diadact1,diadact2,diadact3,diadact4)) or ('10' in (diadact1,diadact2,diadact3,diadact4))) "+
				"else (('10' in (diadact1,diadact2,diadact3,diadact4)) or ('11' in (diadact1,diadact2,diadact3,diadact4))) "+
				"end))) "+
				"and (dirdate >= stedate and (stldate is null or dirdate < stldate)) "+
               // Only count discipline records dated within the student's school year
            	"and (dirdate >= ((case when substring(styear,1,1) ='9' "+
            	"then '19' || substring(styear,1,2) else '20' || substring(styear,1,2) end)||'-07-01')::date and "+
            	"dirdate <= ((case when substring(styear,3,1) ='9' then '19' || "+
            	"substring(styear,3,2) else '20' || substring(styear,3,2) end)||'-06-30')::date) "+
                "ORDER BY stu0001.stlname, stu0001.stfname, stu0001.stmidname, stu0001.stgrade";
				
				// The logged query bounds dirdate by the school year taken from styear. For 2324
				// the window is 2023-07-01 through 2024-06-30. A leading 9 switches the century,
				// so 9900 gives 1999-07-01 through 2000-06-30.
				miscLogFile.log(sa.getUserName(),"atSuspAuditLogic","reportQuery - "+reportQuery);
				ResultSet rs = dlink.executeQuery(reportQuery,false);				
				rs.beforeFirst();
				while(rs.next()){
					try{
						// Rows flagged as both ISS and OSS, or as neither, match neither branch
						// below and are dropped.
						boolean isISS = rs.getBoolean("ISS");
						boolean isOSS = rs.getBoolean("OSS");
						// Discipline records with diisimport t or T are skipped before any dates
						// are computed.
						String isImport = StringUtil.scrub(rs.getString("diisimport"));
						// Skip imported discipline records
						if(isImport.equals("t") || isImport.equals("T")){
							continue;
						}
						String stlName = StringUtil.scrub(rs.getString("stlname"));
						String stfName = StringUtil.scrub(rs.getString("stfname"));
						String stmidName = StringUtil.scrub(rs.getString("stmidname"));
						// The display name is the last name, a comma, then the first and middle
						// names.
						String stName = StringUtil.scrub(stlName)+", "+StringUtil.scrub(stfName+" "+stmidName);
						String sch = StringUtil.scrub(rs.getString("stschool"));
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						
						sidnoHM.clear();
						sidnoHM.put("year", year);
						sidnoHM.put("district", district);
						sidnoHM.put("school", sch);
						sidnoHM.put("sidno", sidno);
						
						// ISS rows take their period from difromdate and ditodate, while the OSS
						// branch uses diofromdate and diotodate. The enrollment and leave dates go
						// along so getDatesWOAtnd can clip the period to them.
						if (isISS && !isOSS) {
							Date start = rs.getDate("difromdate");
							Date end = rs.getDate("ditodate");
							Date eDate = rs.getDate("stedate");
							Date lDate = rs.getDate("stldate");
							sidnoHM.put("startD", start);
							sidnoHM.put("endD", end);
							sidnoHM.put("eDate", eDate);
							sidnoHM.put("lDate", lDate);
							String dates = getDatesWOAtnd(con,param,sidnoHM,sa);
							// A row is listed only when at least one date in its period still
							// lacks attendance; rows whose date list comes back as '' are left
							// out.
							if(dates.equals("''")) continue;
							// The cell order must match getListHeaders, since each cell lands
							// under the header at the same index.
							Vector row = new Vector();
							row.add(stName);
							row.add(StringUtil.scrub(rs.getString("stsidno")));
							row.add(StringUtil.scrub(rs.getString("stgrade")));
							row.add(StringUtil.scrub(rs.getString("sthomeroom")));
							row.add(StringUtil.scrub(eDate==null?"":sdf2.format(eDate)));
							row.add(StringUtil.scrub(lDate==null?"":sdf2.format(lDate)));
							row.add(StringUtil.scrub(rs.getString("didistrict")));
							row.add(StringUtil.scrub(rs.getString("dischool")));
							row.add(start==null?"":sdf.format(start));
							row.add(end==null?"":sdf.format(end));
							row.add(dates);
							row.add(stfName);
							row.add(stmidName);
							row.add(stlName);
							row.add(StringUtil.scrub(rs.getString("styear")));
							row.add(StringUtil.scrub(rs.getString("stdistrict")));
							row.add(sch);
							row.add(StringUtil.scrub(rs.getString("strecnum")));
							row.add("ISS");
							listPD.addRow(row);
						} else if(!isISS && isOSS){
							Date start = rs.getDate("diofromdate");
							Date end = rs.getDate("diotodate");
							Date eDate = rs.getDate("stedate");
							Date lDate = rs.getDate("stldate");
							sidnoHM.put("startD", start);
							sidnoHM.put("endD", end);
							sidnoHM.put("eDate", eDate);
							sidnoHM.put("lDate", lDate);
							String dates = getDatesWOAtnd(con,param,sidnoHM,sa);
							if(dates.equals("''")) continue;
							Vector row = new Vector();
							row.add(stName);
							row.add(StringUtil.scrub(rs.getString("stsidno")));
							row.add(StringUtil.scrub(rs.getString("stgrade")));
							row.add(StringUtil.scrub(rs.getString("sthomeroom")));
							row.add(eDate==null?"":StringUtil.scrub(sdf2.format(eDate)));
							row.add(lDate==null?"":StringUtil.scrub(sdf2.format(lDate)));
							row.add(StringUtil.scrub(rs.getString("didistrict")));
							row.add(StringUtil.scrub(rs.getString("dischool")));
							row.add(start==null?"":sdf.format(start));
							row.add(end==null?"":sdf.format(end));
							row.add(dates);
							row.add(stfName);
							row.add(stmidName);
							row.add(stlName);
							row.add(StringUtil.scrub(rs.getString("styear")));
							row.add(StringUtil.scrub(rs.getString("stdistrict")));
							row.add(sch);
							row.add(StringUtil.scrub(rs.getString("strecnum")));
							row.add("OSS");
							listPD.addRow(row);
						} 
					}catch(Exception e){
						miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","",e.getStackTrace());
					}
				}
				// The second cell holds getErrorList's table, which comes from its own query over
				// the attendance table.
				Vector row = new Vector();
				row.add(listPD);
				row.add(getErrorList(con,param,sa));
				pd.addRow(row);
			} catch(Exception e){
				// If the query fails, the outer table may have no rows, so callers cannot assume
				// the two-cell row exists.
				miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","",e.getStackTrace());
			}
			return pd;
		}

		/* *
		 * 
		 * <getErrorList>
		 * 
		 * 
		 * */
		private static PamsData getErrorList(Connection con, HashMap param, secAdd sa){
			// Returns attendance entries coded 03/P (ISS) or 09/S (OSS) that conflict with
			// discipline or enrollment data. There is one row per attendance record, with its
			// error names joined by commas.
			PCLDataLink dlink = new PCLDataLink(con);
			PamsData pd = new PamsData();
			pd.set_HEADER(getErrorHeaders());
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String school = StringUtil.formatCSV(param.get("school").toString());
				// Both ends of the date range are inclusive in this query, whereas the discipline
				// query in getLists excludes dateTo.
				Date startDate = (Date) param.get("dateFrom");
				Date endDate = (Date) param.get("dateTo");
              // Only count discipline records dated within the student's school year
              String dirDateWhere="and (dirdate >= ((case when substring(styear,1,1) ='9' "+
              "then '19' || substring(styear,1,2) else '20' || substring(styear,1,2) end)||'-07-01')::date and "+
              "dirdate <= ((case when substring(styear,3,1) ='9' then '19' || "+
              "substring(styear,3,2) else '20' || substring(styear,3,2) end)||'-06-30')::date) ";


				
				/*Subqueries used to flag attendance records with errors*/
			    String noOSSDiscRecErrSQL = "Select distinct disidno from discipline " +
			    		" where disidno=atsidno and dischool=atschool and didistrict=atdistrict and " +
			    		" ((atcocd='09' and atcoe='S') and (diofromdate is not null and diotodate is not null)) "+
			    		dirDateWhere;
			    
				// noOSSDiscRecErrSQL looks for any OSS discipline record with both dates for the
				// student. This query also requires the attendance date to fall within
				// [diofromdate, diotodate).
				String noOSSDirdateErrSQL = "Select distinct disidno from" +
						" discipline " +
						" where disidno=atsidno" +
						" and dischool=atschool and didistrict=atdistrict" +
						" and  " +
						"((atcocd='09' and atcoe='S') and (diofromdate is not null" +
						" and diotodate is not null) and  " +
						"(atrecdate >= diofromdate and atrecdate < diotodate)) "+
						dirDateWhere;

				// The ISS pair mirrors the OSS pair, but for 03/P entries and the difromdate and
				// ditodate columns.
				String noISSDiscRecErrSQL = "Select distinct disidno from" +
				" discipline  where disidno=atsidno and dischool=atschool and didistrict=atdistrict" +
				" and  ((atcocd='03' and atcoe='P') and (difromdate is not null and ditodate is not null)) "+
				dirDateWhere;
				
				
				// Besides the ISS period, an attendance date also counts as covered when
				// disisaction is 4 and the date falls within [diexphdate, diexprdate).
				String noISSDirdateErrSQL = "Select distinct disidno from" +
				" discipline  where disidno=atsidno and dischool=atschool and didistrict=atdistrict and" +
				 " ( (atcocd='03' AND atcoe='P')" +
				 " AND ( (difromdate IS NOT NULL AND ditodate IS NOT NULL) AND (atrecdate >= difromdate AND atrecdate < ditodate)" +
				 " OR (disisaction = '4' AND (diexphdate IS NOT NULL AND diexprdate IS NOT NULL) AND (atrecdate >= diexphdate AND atrecdate < diexprdate)" +
				 " ) ) )" +
				 dirDateWhere;
					

				// Matches when a discipline period covers atrecdate but the entry's code disagrees
				// with the period's first action code. With dibus N or null, 09 expects 09/S, and
				// 10 or 11 expect 03/P. With dibus Y, 08 expects 09/S, and 09 or 10 expect 03/P.
				// Unlike getLists, only diadact1 is examined.
				String wrngAbsErrSQL = "Select distinct disidno from discipline where " +
						"disidno=atsidno and dischool=atschool and didistrict=atdistrict and (((((atcocd!='09' or atcoe!='S') " +
						"and (diadact1 = '09') and (dibus ='N' or dibus is null)) or ((atcocd!='09' or atcoe!='S') " +
						"and (diadact1 = '08') and (dibus ='Y'))) and (diofromdate <= atrecdate) and (diotodate > atrecdate)) " +
						"or ((((atcocd!='03' or atcoe!='P') and (diadact1 in ('10', '11')) and (dibus ='N' or dibus is null)) or " +
						"((atcocd!='03' or atcoe!='P') and (diadact1 in ('09', '10')) and (dibus ='Y'))) " +
						"and (difromdate <= atrecdate) and (ditodate > atrecdate)))";
				// True for an ISS or OSS entry when no stu0001 row for the same year, district,
				// school and student has an enrollment span covering atrecdate.
				String noStuInfoSQL = "((stsidno not in (select stsidno from stu0001 as s1 where stu0001.styear = s1.styear " +
				"and  stu0001.stdistrict = s1.stdistrict and stu0001.stschool = s1.stschool and stu0001.stsidno = s1.stsidno " +
				"and  (s1.stldate > atrecdate or s1.stldate is null) AND (s1.stedate <= atrecdate or s1.stedate is null))) " +
				"and ((atcocd='03' and atcoe='P') or (atcocd='09' and atcoe='S')))";
					
				// DISTINCT ON keeps one row per attendance record even when the join finds several
				// stu0001 rows. Each discipline flag is true when either of its two subqueries
				// fails to list the student. sturecerr is StuLdateBfrRecDate when the leave date
				// precedes the entry, StuEdateAftrRecDate when the enrollment date follows it, and
				// empty otherwise.
				String reportQuery = 
					"Select distinct on (atlname,atfname,atrecdate,attendance.recnum) " +
					"styear, stdistrict, stschool, (stu0001.recnum) as strecnum, "+
				    " atrecdate,atsidno,atrecdate,atcohr,atcomin,atcocd,atcoe,atcoreason," +
				    "atcihr,  atcimin,atcicd,atcie,atschool,atdistrict,atchar0," +
				    "atlname,atfname,atmidname, atsuffix,atdrexcd,stgrade, " +
				    " (atcocd='03' and atcoe='P') as ISS, (atcocd='09' and atcoe='S') as OSS, " +
				    "((atsidno not in (("+
				    		noOSSDiscRecErrSQL+")) or "+
						"(atsidno not in (("+
							noOSSDirdateErrSQL+
				   		"))))) as discossrecerr, "+ 
				    "((atsidno not in (("+
				    	noISSDiscRecErrSQL+
				    	")) or (atsidno not in (("+
				    		noISSDirdateErrSQL+
				    		"))))) as discissrecerr, "+
					"(case when ("+noStuInfoSQL+") then (case when (stldate is not null and stldate < atrecdate AND " +
					"stschool = atschool) then 'StuLdateBfrRecDate' else (case when(stedate is not null and stedate > " +
					"atrecdate AND stschool = atschool) then 'StuEdateAftrRecDate' else '' end) end) else '' end) as sturecerr, "+
					"(stsidno in ("+wrngAbsErrSQL+")) as atwrgcode "+ 
					" from attendance,stu0001 " +
					" where atrecdate>='"+sdf.format(startDate)+"' and atrecdate<='"+sdf.format(endDate)+"' and "+
					getRemoteQuery(param,sa)+" and "+
					" (((atcocd='03') or (atcocd='09')) or stsidno in (("+wrngAbsErrSQL+"))) "+
					"and atdistrict=stdistrict and atsidno=stsidno ";

				// When the formatted school list is '', no school filter is added, and all
				// students selected by getRemoteQuery remain.
				if (!school.equals("''"))
					reportQuery += "and atschool in ("+school+") ";
				// Only attendance entries with no site code are audited.
				reportQuery += " and (atsitecode is null or atsitecode = '') order by atlname, atfname, atrecdate";
				miscLogFile.log(sa.getUserName(),"atSuspAuditLogic-getErrorLists","reportQuery - "+reportQuery);
				ResultSet rs = dlink.executeQuery(reportQuery);		
				rs.beforeFirst();
				while(rs.next()){
					try{
						// Entries with neither code, fetched only because of the wrong-code
						// subquery, match neither branch below and are not reported.
						boolean isISS = rs.getBoolean("ISS");
						boolean isOSS = rs.getBoolean("OSS");
						boolean discossrecerr = rs.getBoolean("discossrecerr");
						boolean discissrecerr = rs.getBoolean("discissrecerr");
						boolean atwrgcode = rs.getBoolean("atwrgcode");
						String sturecerr = StringUtil.scrub(rs.getString("sturecerr"));
						String atsidno = StringUtil.scrub(rs.getString("atsidno"));
						String atrecdate = StringUtil.scrub(rs.getString("atrecdate"));
						String outHour = StringUtil.scrub(rs.getString("atcohr"));
						String outMin = StringUtil.scrub(rs.getString("atcomin"));
						String outtime = outHour+":"+outMin;
						String outcode = StringUtil.scrub(rs.getString("atcocd"));
						String oute = StringUtil.scrub(rs.getString("atcoe"));
						String outreason = StringUtil.scrub(rs.getString("atcoreason"));
						String styear = StringUtil.scrub(rs.getString("styear"));
						String stschool = StringUtil.scrub(rs.getString("stschool"));
						String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
						String atschool = StringUtil.scrub(rs.getString("atschool"));
						String atdistrict = StringUtil.scrub(rs.getString("atdistrict"));
						String strecnum = StringUtil.scrub(rs.getString("strecnum"));
						String atlName = StringUtil.scrub(rs.getString("atlname"));
						String atfName = StringUtil.scrub(rs.getString("atfname"));
						String atmidName = StringUtil.scrub(rs.getString("atmidname"));
						String atsuffix = StringUtil.scrub(rs.getString("atsuffix"));
						// The display name is the last name and suffix, a comma, then the first
						// and middle names.
						String atName = StringUtil.scrub(atlName+" "+atsuffix)+", "+StringUtil.scrub(atfName+" "+atmidName);
						Vector row = new Vector();
						row.add(atName);
						row.add(atsidno);
						row.add(atrecdate);
						row.add(outtime);
						row.add(outcode);
						row.add(oute);
						row.add(outreason);
						// Error names are joined in a fixed order: wrong code, missing discipline
						// record, enrollment error. For example, a wrong code plus a leave-date
						// error gives WrngAbsCodeISSErr-1,StuLdateBfrRecDate. An entry with none
						// of these errors is skipped.
						if (isISS && !isOSS) {
							String issErrors = "";
							if(atwrgcode) issErrors = issErrors + "WrngAbsCodeISSErr-1";
							if(discissrecerr) { issErrors = issErrors + (issErrors.equals("") ? "NOISSDisciplineRecErr" : ",NOISSDisciplineRecErr"); }
							if(!sturecerr.equals("")) { issErrors = issErrors + (issErrors.equals("") ? sturecerr : ","+sturecerr); }
							if (issErrors.equals(""))
								continue;
							row.add(issErrors);
							// The d cell is D only when the entry has an enrollment error.
							row.add((!sturecerr.equals(""))?"D":"");
							row.add(atdistrict);
							row.add(atschool);
							row.add(styear);
							row.add(stdistrict);
							row.add(stschool);
							row.add(strecnum);
							row.add("ISS");
							pd.addRow(row);
						} else if (!isISS && isOSS) {
							String ossErrors = "";
							if(atwrgcode) ossErrors = ossErrors + "WrngAbsCodeOSSErr-1";
							if(discossrecerr) { ossErrors = ossErrors + (ossErrors.equals("") ? "NOOSSDisciplineRecErr" : ",NOOSSDisciplineRecErr"); }
							if(!sturecerr.equals("")) { ossErrors = ossErrors + (ossErrors.equals("") ? sturecerr : ","+sturecerr); }
							if (ossErrors.equals(""))
								continue;
							row.add(ossErrors);
							row.add((!sturecerr.equals(""))?"D":"");
							row.add(atdistrict);
							row.add(atschool);
							row.add(styear);
							row.add(stdistrict);
							row.add(stschool);
							row.add(strecnum);
							row.add("OSS");
							pd.addRow(row);
						}
					}catch(Exception e){
						miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","Looping through the rows",e.getStackTrace());
					}
				}
			} catch(Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","Outside of loop",e.getStackTrace());
			}
			return pd;
		}
	
	/*
	 * 
	 * <postSuspensions>
	 * 
	 * 
	 */ 
		public static PamsData postSuspensions(Connection con, HashMap param, secAdd sa){
			// Inserts one attendance entry per requested date and returns one result row per
			// attempted insert, laid out as in getResultHeaders.
			PamsData pd = new PamsData();
			pd.set_HEADER(getResultHeaders());
			try{
				HashMap schHM = new HashMap();
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
				
				PCLDataLink dlink = new PCLDataLink(con);
				
				// The incoming table is read by header name, so columns may come in any order.
				// They must be named dates, stedate, stldate, styear, type, name, atdistrict,
				// atschool, atsidno, atlname, atfname, atmidname and atversion.
				PamsData dataPD = (PamsData) param.get("postSusp");				
				Vector headers = dataPD.get_HEADER();
				
				for(int r=0; r < dataPD.getRowCount(); r++) {
					// Quotes are removed and the list is split on commas, so a dates cell like
					// '2024-03-04', '2024-03-05' yields two dates; each piece is scrubbed before
					// parsing.
					String tmpDates = dataPD.getCell(headers.indexOf("dates"),r).replaceAll("'","");
					String [] dates = tmpDates.split(",");
					String stedate = dataPD.getCell(headers.indexOf("stedate"), r);
					String stldate = dataPD.getCell(headers.indexOf("stldate"), r);
					String styear = dataPD.getCell(headers.indexOf("styear"), r);
					Date edate = null;
					Date ldate = null;

					// Enrollment and leave dates arrive in the MM/dd/yyyy form that getLists wrote
					// them in.
					try{ edate = sdf2.parse(stedate); } 
					catch(Exception e) { edate = new Date(9999,1,1); }
					try{ ldate = sdf2.parse(stldate); } 
					catch(Exception e) { ldate = new Date(9999,1,1); }
					
					for(int d=0; d < dates.length; d++){
						SchoolCalendar sc = null;
						String rDate = StringUtil.scrub(dates[d]);
						Date recDate = null;
						try{ recDate = sdf.parse(rDate); } catch(NullPointerException ne){ continue; }
						// Dates before enrollment, or on or after the leave date, are skipped,
						// matching the window getDatesWOAtnd walked.
						if(recDate.before(edate) || (recDate != null && (recDate.equals(ldate) || recDate.after(ldate)))) continue;
						String type = dataPD.getCell(headers.indexOf("type"), r);
						String name = dataPD.getCell(headers.indexOf("name"), r);
						String atdistrict = dataPD.getCell(headers.indexOf("atdistrict"), r);
						String atschool = dataPD.getCell(headers.indexOf("atschool"), r);
						if(schHM.containsKey(styear+atdistrict+atschool)){
							sc = (SchoolCalendar) param.get(styear+atdistrict+atschool);
						} else {
							// A newly built SchoolCalendar is stored in param under the key
							// styear+atdistrict+atschool.
							sc = new SchoolCalendar(con, atdistrict, atschool, styear);
							param.put(styear+atdistrict+atschool, sc);
						}
						String atsidno = dataPD.getCell(headers.indexOf("atsidno"), r);
						String atlname = dataPD.getCell(headers.indexOf("atlname"), r);
						String atfname = dataPD.getCell(headers.indexOf("atfname"), r);
						String atmidname = dataPD.getCell(headers.indexOf("atmidname"), r);
						String atversion = dataPD.getCell(headers.indexOf("atversion"), r);
						// ISS maps to 03/P, In School Suspension, and OSS maps to 09/S, Out of
						// School Suspension. Any other type leaves these blank, so that date gets
						// no insert and no result row.
						String atcocd = type.equals("ISS")?"03":type.equals("OSS")?"09":"";
						String atcoe = type.equals("ISS")?"P":type.equals("OSS")?"S":"";
						String atcoreason = type.equals("ISS")?"In School Suspension":type.equals("OSS")?"Out of School Suspension":"";
						// The out time recorded is the school's start hour and minute from its
						// calendar.
						String atcohr = sc.getSchoolStartHour();
						String atcomin = sc.getSchoolStartMinutes();
						String suspInsert = "";
						if(!atcocd.equals("") && !atcoe.equals("") && !atcoreason.equals("")){
							suspInsert = "INSERT INTO ATTENDANCE (atrecdate, atsidno, atcohr, "
								+"atcomin, atcocd, atcoe, atcoreason, atlname, atfname, "
								+"atmidname, atschool, atdistrict, atchar0,atwho,"
								+"atcreatedate,atcreatetime,atversion) VALUES "
								+"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CAST (? AS timestamp), ?)";
							miscLogFile.log(sa.getUserName(),"atSuspAuditLogic","Query for inserting suspension attendance records is  = "+suspInsert);
							try{
								// Values are bound as parameters. atchar0 gets the fixed marker
								// atSuAudAll, and atwho names the web user.
								PreparedStatement ps= dlink.prepareStatement(suspInsert);
								ps.setDate(1,new java.sql.Date(recDate.getTime()));
								ps.setString(2,atsidno);
								ps.setString(3,atcohr);
								ps.setString(4,atcomin);
								ps.setString(5,atcocd);
								ps.setString(6,atcoe);
								ps.setString(7,atcoreason);
								ps.setString(8,atlname);
								ps.setString(9,atfname);
								ps.setString(10,atmidname);
								ps.setString(11,atschool);
								ps.setString(12,atdistrict);
								ps.setString(13,"atSuAudAll");
								ps.setString(14,"(WEBPAMS) "+sa.getUserName());
								// The create date is bound as a date, while the create time goes
								// in as yyyy-MM-dd HH:mm:ss text that the SQL casts to timestamp.
								ps.setDate(15,new java.sql.Date(new Date().getTime()));
								SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date today = new Date();
								String todayTime = timestamp.format(today);
								ps.setString(16,todayTime);
								ps.setString(17,atversion);

								int inserts = ps.executeUpdate();
								String msg = "No records were inserted for the student "+atlname+", "+atfname+" "+atmidname+" - "+atsidno;
								boolean finished = false;
								// A result row reads Finished when at least one row was inserted,
								// and Failed otherwise.
								if (inserts >0 ){ 
									msg = "An attendance record for student "+atsidno+" on "+rDate+" \n with outcode,excuse "+atcocd+" "+atcoe+" and time "+atcohr+":"+atcomin+" was created.";
									finished = true;
								}
								miscLogFile.log(sa.getUserName(),"atSuspAudit",inserts+" record was inserted.");
								Vector row = new Vector();
								row.add((finished?"Finished":"Failed"));
								row.add(name);
								row.add(atsidno);
								row.add(atschool);
								row.add(rDate);
								row.add(atcohr+":"+atcomin);
								row.add(atcocd);
								row.add(atcoe);
								row.add(atcoreason);
								pd.addRow(row);
							} catch (Exception ex){
								String message3 = "Exception while while inserting Suspension Attendance record: "+ex;
								miscLogFile.log(sa.getUserName(),"atSuspAuditLogic",message3);
								try{
									String msg = "An error occured while creating the suspension attendance record(s).";
									Vector row = new Vector();
									row.add("Failed");
									row.add(name);
									row.add(atsidno);
									row.add(atschool);
									row.add(rDate);
									row.add(atcohr+":"+atcomin);
									row.add(atcocd);
									row.add(atcoe);
									row.add(atcoreason);
									pd.addRow(row);
								}catch(Exception e){
									miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic", "", e.getStackTrace());
								}
							}
						}
					}
				}
			} catch(Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","", e.getStackTrace());
			}
			return pd;
		}
	
	/*
	 * 
	 * <deleteAtndRec>
	 * 
	 * 
	 */
		public static PamsData deleteAtndRec(Connection con,HashMap param,secAdd sa){
			// Runs one delete per incoming row and reports each outcome. After the loop it sends a
			// single email covering the whole batch.
			PamsData pd = new PamsData();
			pd.set_HEADER(getResultHeaders());
			try{
				PCLDataLink dlink = new PCLDataLink(con);
				PamsData dataPD = (PamsData) param.get("deleteRecord");
				Vector headers = dataPD.get_HEADER();
				PamsData resultPD = null;
				// emailParam carries year, district and a program label to
				// atndUtil.sendDeleteEmail, together with the final resultPD.
				HashMap emailParam = new HashMap();
				emailParam.put("year", param.get("year"));
				emailParam.put("district", param.get("district"));
				emailParam.put("program", "WebPAMS Suspension Attendance Audit");
				for(int r=0; r < dataPD.getRowCount(); r++) {
					String name = dataPD.getCell(headers.indexOf("name"), r);
					String district = dataPD.getCell(headers.indexOf("district"), r);
					String school = dataPD.getCell(headers.indexOf("school"), r);
					String recDate = dataPD.getCell(headers.indexOf("recdate"), r);
					String sidno = dataPD.getCell(headers.indexOf("sidno"), r);
					String cocd = dataPD.getCell(headers.indexOf("cocd"), r);
					String coe = dataPD.getCell(headers.indexOf("coe"), r);
					String cohr = dataPD.getCell(headers.indexOf("cohr"), r);
					String comin = dataPD.getCell(headers.indexOf("comin"), r);
					String coreason = dataPD.getCell(headers.indexOf("coreason"), r);
					// An entry is matched on school, district, date, student, out code, excuse,
					// and out hour and minute, with each value quoted through escapeSql. The
					// reason is not part of the match, so every entry sharing these fields is
					// removed by the DELETE.
					String sql = "Delete from attendance where atschool='"+escapeSql(school)+"' "
								+" and atdistrict='"+escapeSql(district)+"' and atrecdate='"+escapeSql(recDate)+"' "
						+" and atsidno='"+escapeSql(sidno)+"' and atcocd='"+escapeSql(cocd)+"' "
						+" and atcoe='"+escapeSql(coe)+"' and atcohr='"+escapeSql(cohr)+"' and atcomin='"+escapeSql(comin)+"' ";
					try{
						miscLogFile.log(sa.getUserName(),"atSuspAuditLogic",sql);
						boolean wasDeleted= false;
						try{
							// resultPD is passed into every call and replaced by the returned
							// table, which the email step receives after the loop.
							resultPD = atndUtil.deleteAtndPD(dlink, resultPD, sql, sa);
							wasDeleted = true;
						} catch (Exception e){
							miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","",e.getStackTrace());
						}
						// Finished means only that deleteAtndPD returned without throwing, not
						// that a row was removed.
						boolean finished= false;
						String msg = "";
						if(wasDeleted){ 
							msg = "An attendance record for student "+sidno+" on "+recDate+" \n with outcode,excuse "+cocd+" "+coe+" and time "+cohr+":"+comin+" were deleted.";
							finished = true;
						}
						// The logged count is resultPD's row count after this call, or 0 while it
						// is still null.
						int delCount = (resultPD == null?0:resultPD.getRowCount());
						miscLogFile.log(sa.getUserName(),"atSuspAudit",delCount+" records were deleted.");
						Vector row = new Vector();
						row.add((finished?"Finished":"Failed"));
						row.add(name);
						row.add(sidno);
						row.add(school);
						row.add(recDate);
						row.add(cohr+":"+comin);
						row.add(cocd);
						row.add(coe);
						row.add(coreason);
						pd.addRow(row);
					} catch (Exception ex){
						String message3 = "Exception while while deleting Attendance record: "+ex;
						miscLogFile.log(sa.getUserName(),"atSuspAudit",message3);
						try{
							String msg = "An error occured while deleting the specified attendance record.";
							Vector row = new Vector();
							row.add("Failed");
							row.add(name);
							row.add(sidno);
							row.add(school);
							row.add(recDate);
							row.add(cohr+":"+comin);
							row.add(cocd);
							row.add(coe);
							row.add(coreason);
							pd.addRow(row);
						}catch(Exception e){
							miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic", "", e.getStackTrace());
						}
					}
				}
				// Runs even when some deletes failed; resultPD stays null if every call threw.
				emailParam.put("resultPD", resultPD);
				atndUtil.sendDeleteEmail(dlink.getConnection(), emailParam, sa); 
			} catch(Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","", e.getStackTrace());
			}
			return pd;
		}
	
	/*
	 * 
	 * <getDatesWOAtnd>
	 * 
	 * 
	 */
		private static String getDatesWOAtnd(Connection con,HashMap param,HashMap sidnoHM,secAdd sa){
			// Returns, as a quoted CSV list built by vectorToCSV, the instructional dates in a
			// suspension period that have no attendance entry for the student.
			Vector datesV = new Vector();
			PCLDataLink dlink = new PCLDataLink(con);
			try{
				Date userStartDate = (Date) param.get("dateFrom");
				Date userEndDate = (Date) param.get("dateTo");
				
				String year = StringUtil.scrub((String) sidnoHM.get("year"));
				String district = StringUtil.scrub((String) sidnoHM.get("district"));
				String school = StringUtil.scrub((String) sidnoHM.get("school"));
				String sidno = StringUtil.scrub((String) sidnoHM.get("sidno"));
				
				Date start = (Date) sidnoHM.get("startD");
				Date end = (Date) sidnoHM.get("endD");
				Date eDate = (Date) sidnoHM.get("eDate");
				Date lDate = (Date) sidnoHM.get("lDate");
				
				// With neither bound known there is nothing to walk.
				if(start == null && end == null) return "";
				else if(start != null && end == null) {			// Only a start date is known
					if(start.before(userEndDate) && start.after(userStartDate))		// Check if start date is within date range
						end = start;
					else if (start.equals(userStartDate) | start.equals(userEndDate) && (start.before(userEndDate) & start.after(userStartDate)))		// Check if start date is equal to one of the dates in the range
						end = start;
				} else if(start == null && end != null){			// Only an end date is known
					// The known end is moved back one day, so an end of 2024-03-10 becomes
					// 2024-03-09 before the range check and the one-day period.
					Calendar cal = Calendar.getInstance();
					cal.setTime(end);
					cal.add(Calendar.DAY_OF_YEAR, -1);
					end = cal.getTime();
					if(end.before(userEndDate) && end.after(userStartDate))			// Check if end date is within date range
						start = end;
					else if (end.equals(userStartDate) | end.equals(userEndDate) && (end.before(userEndDate) && end.after(userStartDate)))
						start = end;
				}
				// getLists puts this into param before its loop, and this read depends on that
				// order.
				CheckInstructionalDay cid = (CheckInstructionalDay) param.get("CheckInstructionalDay");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				// The walk runs from start up to but not including end, one calendar day at a
				// time. For start 2024-03-04 and end 2024-03-07 it checks 03-04, 03-05 and 03-06.
				// Without an enrollment date, no day is collected.
				c.setTime(start);
				if(eDate != null){
					while(c.getTime().before(end)){
						Date curDate = c.getTime();
						// Days before enrollment jump straight to the enrollment date. The walk
						// stops at the leave date, and only days for which checkDay returns 0 are
						// kept.
						if(curDate.before(eDate)){ c.setTime(eDate); continue; }
						if(lDate!=null && (curDate.equals(lDate) || curDate.after(lDate)))
							break;
						if(cid.checkDay(curDate, school, district, year) == 0){
							datesV.add(sdf.format(c.getTime()));
						}
						c.add(Calendar.DATE, 1);
					}	
				}
				// The IN list and the range both come from the walk, so only attendance on
				// candidate days is fetched.
				if(datesV.size()>0){
					// Only retrieve attendance within the needed date range
					String datesS = vectorToCSV(datesV,sa);
					
					String sql = "Select distinct atrecdate from attendance where atdistrict = ? and atschool = ? and atsidno = ? and (atrecdate >= ? and atrecdate < ?) and atrecdate in ("+datesS+") ";
					PreparedStatement ps = dlink.prepareStatement(sql);
					ps.setString(1,district);
					ps.setString(2,school);
					ps.setString(3,sidno);
					ps.setDate(4,new java.sql.Date(start.getTime()));
					ps.setDate(5,new java.sql.Date(end.getTime()));
					ResultSet rs = ps.executeQuery();
					rs.beforeFirst();
					while(rs.next()){
						// Each date that already holds an entry is removed by value. This relies
						// on atrecdate coming back as yyyy-MM-dd text, matching the strings added
						// above.
						datesV.remove(StringUtil.scrub(rs.getString("atrecdate")));
					}
				}
				userStartDate = null;
				userEndDate = null;
				year = null;
				district = null;
				school = null;
				sidno = null;
				start = null;
				end = null;
			}catch(Exception e){
				// On failure, the dates gathered so far are still returned.
				miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","getDatesWOAtnd",e.getStackTrace());
			}
			String retVal = vectorToCSV(datesV,sa);
			datesV = null;
			return retVal;
		}
		
	/*
	 * 
	 * 
	 * <getRemoteQuery>
	 * 
	 * 
	 */
		private static String getRemoteQuery(HashMap param, secAdd sa){
			// Returns a parenthesized WHERE fragment that limits stu0001 to the requested year,
			// district and schools, optionally widened to students scheduled in remote sections.
			// An exception leaves a partial or empty string.
			String query = "";
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				boolean activeOnly = false;
				
				boolean showRemote = false;
				
				// Year and district pass through escapeSql, and the school list through formatCSV,
				// before being placed inside the SQL text.
				String year = escapeSql(StringUtil.scrub(param.get("year").toString()));
				String district = escapeSql(StringUtil.scrub(param.get("district").toString()));
				String school = StringUtil.formatCSV(param.get("school").toString());
				Date endDate = (Date) param.get("dateTo");
			
				String endD = endDate==null?"":sdf.format(endDate);
				
				try { showRemote = (Boolean) param.get("remote"); }
				catch(Exception e) { showRemote = false; }
				String activeOnlyS = "";
				query = "(";
				if(activeOnly) activeOnlyS = activeOnlyS+" and (stedate is null or stedate <= '"+endD+"') and (stldate is null or stldate > '"+endD+"') ";
				// A formatted school list of '' means every school in the district for that year.
				if(school.equals("''")){
					query = query+" (stu0001.styear = '"+year+"' and stu0001.stdistrict = '"+district+"' "+activeOnlyS;
					query = query + ") ";
				}else{
					query = query+" (stu0001.stdistrict = '"+district+"' AND stu0001.stschool in ("+school+") AND"
							+" stu0001.styear = '"+year+"' "+activeOnlyS;
					query = query + ") ";
				}
				// With remote on, an OR branch adds students of the year who are scheduled in a
				// resource section flagged reisremote. When a school list is given, both the
				// section's school and the scheduling school must be in it.
				if(showRemote){
					if(school.equals("''")){
						query = query
						+"or (styear = '"+year+"' and stsidno in (select distinct scsidno from stu0001, "
						+"schedprd,resource where styear = scyear and scyear=reyear and reyear = '"+year+"' "
						+"and stdistrict = scdistrict and scdistrict=redistrict and redistrict=revocdistrict"
						+" and stschool = scschool and scschool = reschool and revocschool = reschool and"
						+" stsidno = scsidno and resection = scsec and resection in (select distinct resection"
						+" from resource where reyear = '"+year+"' and reisremote = true) "+activeOnlyS;
					}else{
						query = query
						+"or (styear = '"+year+"' and stsidno in (select distinct scsidno from stu0001, "
						+"schedprd,resource where styear = scyear and scyear=reyear and reyear = '"+year+"'"
						+" and stdistrict = scdistrict and scdistrict=redistrict and redistrict='"+district+"'"
						+" and stschool = scschool and scschool = reschool and revocdistrict='"+district+"'"
						+" and revocschool in ("+school+") and resection = scsec and stsidno = scsidno"
						+" and resection in (select distinct resection from resource where reyear = '"+year+"'"
						+" and redistrict='"+district+"' and reschool in ("+school+") "
						+" and reisremote = true) "+activeOnlyS;
					}
				}
				// The closing parentheses depend on the branch. With remote, three close the
				// stsidno IN subquery, the OR group and the outer group; without it, one closes
				// the outer group opened at the start.
				if(showRemote){
					query = query + "))) ";
				}else{
					query = query + ") ";
				}
				
			} catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","",e.getStackTrace());
			}
			return query;
		}

		// Doubles single quotes so a value can be placed inside a quoted SQL literal
		private static String escapeSql(String value){
			return value == null ? null : value.replace("'", "''");
		}
	
	/*
	 * 
	 * <getDeniedPD>
	 * 
	 * 
	 */
		private static PamsData getDeniedPD(HashMap param,secAdd sa){
			// Returns a one-cell table under the msg header holding the permission message.
			miscLogFile.log(sa.getUserName(),"atSuspAuditLogic","[PERMISSION DENIED]");
			PamsData pd = new PamsData();
			try{
				pd.set_HEADER(getDeniedHeaders());
				Vector row = new Vector();
				// getPermMessage rereads the permission and yields empty text when it is RW in any
				// letter case.
				row.add(getPermMessage(param, sa));
				pd.addRow(row);
			} catch(Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","",e.getStackTrace());
			}
			return pd;
		}
	
	/*
	 * 
	 * <getReturnHeaders>
	 * 
	 * 
	 */
		private static Vector getReturnHeaders(){
			// Column names for the outer table that getLists returns: the unreported list, then
			// the error list.
			Vector headers = new Vector();
			headers.add("unreported");
			headers.add("errors");
			return headers;
		}
	
	/*
	 * 
	 * <getResultHeaders>
	 * 
	 * 
	 */
		private static Vector getResultHeaders(){
			// Shared by postSuspensions and deleteAtndRec, whose result rows add their cells in
			// this order.
			Vector headers = new Vector();
			headers.add("finished");
			headers.add("name");
			headers.add("sidno");
			headers.add("atschool");
			headers.add("recdate");
			headers.add("outtime");
			headers.add("outcode");
			headers.add("oute");
			headers.add("outreason");
			return headers;
		}
	
	/*
	 * 
	 * <getListHeaders>
	 * 
	 * 
	 */
		private static Vector getListHeaders(){
			// The 19 columns of the list table; getLists adds each row's cells in exactly this
			// order.
			Vector headers = new Vector();
			headers.add("name");
			headers.add("sidno");
			headers.add("grade");
			headers.add("homeroom");
			headers.add("edate");
			headers.add("ldate");
			headers.add("district");
			headers.add("school");
			headers.add("expbegin");
			headers.add("return");
			headers.add("dates");
			headers.add("atfname");
			headers.add("atmidname");
			headers.add("atlname");
			headers.add("styear");
			headers.add("stdistrict");
			headers.add("stschool");
			headers.add("strecnum");
			headers.add("type");
			return headers;
		}
	
	/*
	 * 
	 * <getErrorHeaders>
	 * 
	 * 
	 */
		private static Vector getErrorHeaders(){
			// The 16 columns of the error table; getErrorList adds each row's cells in exactly
			// this order.
			Vector headers = new Vector();
			headers.add("name");
			headers.add("sidno");
			headers.add("recdate");
			headers.add("outtime");
			headers.add("outcode");
			headers.add("oute");
			headers.add("outreason");
			headers.add("error");
			headers.add("d");
			headers.add("atdistrict");
			headers.add("atschool");
			headers.add("styear");
			headers.add("stdistrict");
			headers.add("stschool");
			headers.add("strecnum");
			headers.add("type");
			return headers;
		}
	
	/*
	 * 
	 * <getDeniedHeaders>
	 * 
	 * 
	 */
		private static Vector getDeniedHeaders(){
			Vector headers = new Vector();
			headers.add("msg");
			return headers;
		}
	
	/*
	 * 
	 * <getBlankRow>
	 * 
	 * 
	 */
		private static Vector getBlankRow(Vector headers){
			// Adds one empty string per header, so the row always matches the header count.
			Vector row = new Vector();
			int size = headers.size();
			for (int r=0;r<size;r++)
			{
				row.add("");
			}
			return row;
		}
		
	/*
	 * 
	 * <getBlankPD>
	 * 
	 * 
	 */
		private static PamsData getBlankPD(Vector headers){
			// Gives a table with the given headers and a single blank row.
			return new PamsData(headers, getBlankRow(headers));
		}
	
	/*
	 * 
	 * <getPermissions>
	 * 
	 * 
	 */
		private static String getPermissions(HashMap param, secAdd sa){
			// The permission string comes straight from param under permissions; NA is the result
			// only if that read throws.
			String perms = "NA";
			try {
				perms = (String) param.get("permissions");
			} catch(Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),"atSuspAuditLogic","",e.getStackTrace());
			}
			miscLogFile.log(sa.getUserName(),"atSuspAuditLogic","[PERMISSIONS] - "+perms);
			return perms;
		}
	
	/*
	 * 
	 * <getPermMessage>
	 * 
	 * 
	 */
		private static String getPermMessage(HashMap param, secAdd sa){
			// The comparison ignores case, so rw also counts as RW here.
			if(!getPermissions(param,sa).equalsIgnoreCase("RW"))
				return "Permission Denied. If You Feel This Is Incorrect, Please Contact Administrator.";
			else
				return "";
		}

	/*
				 * 
				 * <vectorToCSV>
				 * 
				 * 
				 * */
				private static String vectorToCSV(Vector data, secAdd sa){
					try{
						// Vector.toString gives [a, b]. The outer brackets are cut off and the
						// rest goes to formatCSV, so [2024-03-04, 2024-03-05] becomes the input
						// 2024-03-04, 2024-03-05.
						return StringUtil.formatCSV(data.toString().substring(1,data.toString().length()-1));
					}catch(Exception e){
						miscLogFile.logStackTrace(sa.getUserName(),"stLetterUtil","",e.getStackTrace());
						return "";
					}
				}
			
				/**
				* 
				* <getParamValue>
				*	Returns the value for key, or defaultValue when it is missing or null
				* 
				**/
				private static Object getParamValue(HashMap param,String key,Object defaultValue){
					// Any exception raised while reading the map also yields defaultValue.
					try{
						if(!param.containsKey(key)) return defaultValue;
						Object retObj = param.get(key);
						if(retObj == null) return defaultValue;
						else return retObj;
					}catch(Exception e){
						return defaultValue;
					}
				}			
}

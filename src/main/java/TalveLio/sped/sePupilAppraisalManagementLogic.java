/*
 * Builds the data for a special-education appraisal report from a connection and a parameter map.
 * It yields either a per-staff table of evaluation, IEP, permission, notice and in-process events
 * in a date window, or the per-student event rows behind one cell of that table. Both builders
 * first read year, district, school list and as-of date and derive the window. They then run one
 * three-part UNION query and look up each student's enrollment with a second prepared statement.
 * After filtering by school, they either add events to per-staff buckets or emit one row per
 * event. The staff-name cache and the buckets live only for a single call.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class sePupilAppraisalManagementLogic
{
	/**
	 * Returns an empty PamsData when the map holds neither key. When it holds both, only the table
	 * is built, because buildList is tested first. The PCLDataLink wraps the caller's connection
	 * and is handed to whichever builder runs.
	 */
	public static PamsData buildData(Connection con,HashMap param,com.belbetec.PamsDataTypes.Types.secAdd sa)
	{
		PamsData result = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);

		// handle build call
		if(param.containsKey("buildList"))
		{
			result = buildTableData(dlink,param,sa);
		}
		
		// handle detail call
		else if(param.containsKey("DetailList"))
		{
			result = buildListData(dlink,param,sa);
		}
		
		return result;
	}
	
	// returns main table data
	private static PamsData buildTableData(PCLDataLink dlink,HashMap param,com.belbetec.PamsDataTypes.Types.secAdd sa)
	{
		// The staff table comes back wrapped: tabData carries the single tab header Main, and the
		// inner result PamsData is stored as the only element of its rows.
		PamsData tabData = new PamsData();
		Vector tabHeaders = new Vector(); tabHeaders.addElement("Main");
		tabData.set_HEADER(tabHeaders);
		
		PamsData result = new PamsData();
		// These keys double as PamsBucket names. When rows are built, every key after the first
		// two is read back with getCount, so a new column only fills if the counting code below
		// adds under the same key.
		Vector header = new Vector();
		header.addElement("staffName");
		header.addElement("staffSSN");
		header.addElement("permission");
		header.addElement("notice");
		header.addElement("inProcess");
		header.addElement("IEval");
		header.addElement("ReEval");
		header.addElement("IEP");
		header.addElement("total");
		result.set_HEADER(header);
		
		final String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// recover parameters
		String year = "";
		// A failed read, such as a map value that is not a String, falls back to the session's
		// current year. The district below uses the same pattern.
		try { year = StringUtil.scrub((String)param.get("year")); } catch(Exception e){ year = sa.getCurrentYear(); }
		
		String district = "";
		try { district = StringUtil.scrub((String)param.get("district")); } catch(Exception e){ district = sa.getDistrict(); }
		
		String schoolList = _EMPTY;
		Date asOfDateD = null;
		Date firstDay = null;
		Date lastDay = null;
		
		Vector schV = new Vector();
		
		try { 
			// The school parameter is a comma-separated list, and each scrubbed entry goes into
			// schV. schV alone decides later which students are shown, and an empty schV means no
			// school filter.
			schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school"))); 
			if(schoolList.contains("700"))
				schoolList = _EMPTY;
			String testList = StringUtil.scrub((String)param.get("school"));
			if(testList.contains(",") || !testList.equals("")){
				String[] test = testList.split(",");
				for(int i=0;i<test.length;i++)
				{
					schV.addElement(StringUtil.scrub(test[i]));
				}
				
			}
		}
		catch(Exception e){ schoolList = _EMPTY; }
		
		// A missing as-of date becomes the current moment. It is only the enrollment lookup date
		// for records that give no event date of their own.
		try { asOfDateD = (Date)param.get("asofDate"); } catch(Exception e){ asOfDateD = new Date(); }
		if(asOfDateD == null) asOfDateD = new Date();
		sdf.format(asOfDateD);
		Date today = new Date();
		
		PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
		
		boolean changeStartDate = seMiscUtil.getBooleanParameter("changeStartDate",param);
		boolean changeEndDate = seMiscUtil.getBooleanParameter("changeEndDate",param);
		boolean procOnlyB = seMiscUtil.getBooleanParameter("ShowInProcess",param);
		boolean evalOnly1B = seMiscUtil.getBooleanParameter("ShowInitialEvals",param);
		boolean evalOnly2B = seMiscUtil.getBooleanParameter("ShowReEvals",param);
		boolean iepOnlyB = seMiscUtil.getBooleanParameter("ShowIEPs",param);
		boolean permOnlyB = seMiscUtil.getBooleanParameter("ShowPerms",param);
		boolean revOnlyB = seMiscUtil.getBooleanParameter("ShowNotices",param);
		// With no Show flag set, every category is counted, so a request without flags behaves
		// like one with all six flags on.
		if(!(procOnlyB || evalOnly1B || evalOnly2B || iepOnlyB || permOnlyB || revOnlyB)){
			procOnlyB = true;
			evalOnly1B = true;
			evalOnly2B = true;
			iepOnlyB = true;
			permOnlyB = true;
			revOnlyB = true;
		}
		GregorianCalendar todaysDateCalendar = new GregorianCalendar();	// Today's date's calendar
		GregorianCalendar monthBeginCalendar = new GregorianCalendar();	// Month begin calendar
		GregorianCalendar monthEndCalendar = new GregorianCalendar(); 	// Month end calendar
		
		// The window defaults to the whole current month, day 1 to its last day via
		// getActualMaximum. With changeStartDate, the start comes from startDate while the end
		// still defaults to the current month's last day. A null or non-Date startDate makes
		// setTime or the cast throw, and the default month is used instead.
		if(changeStartDate){
			try{
				firstDay = (Date)param.get("startDate");
				monthBeginCalendar.setTime(firstDay);
				int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
				monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
						todaysDateCalendar.get(GregorianCalendar.MONTH),daysMonth);
			}
			catch(Exception e){
				todaysDateCalendar.setTime(today);
				monthBeginCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
						todaysDateCalendar.get(GregorianCalendar.MONTH),1);
				int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
				monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
						todaysDateCalendar.get(GregorianCalendar.MONTH),daysMonth);				
			}
		}
		else{
			
			todaysDateCalendar.setTime(today);
			monthBeginCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
					todaysDateCalendar.get(GregorianCalendar.MONTH),1);
			int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
					todaysDateCalendar.get(GregorianCalendar.MONTH),daysMonth);
			
		}
		// changeEndDate replaces only the end with endDate and keeps the start chosen above; a
		// missing endDate falls back to the current month's last day. Example: start moved to day
		// 10 with no end change, in a 30-day month, gives a window of day 10 to day 30.
		if(changeEndDate){
			try{
				lastDay = (Date)param.get("endDate");
				monthEndCalendar.setTime(lastDay);
			}
			catch(Exception e){
				int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
				monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
						todaysDateCalendar.get(GregorianCalendar.MONTH),daysMonth);
				
			}
		}
		else{
			int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
					todaysDateCalendar.get(GregorianCalendar.MONTH),daysMonth);

		}
		// staffDataMap caches staff lookups by staff key across all records. BucketMap holds one
		// PamsBucket of event counts per staff key seen.
		HashMap staffDataMap = new HashMap();
		HashMap BucketMap = new HashMap();
		// get main data
		try{
			//Pulling the data from database using PreparedStatements.
			//GregorianCalendar is used for getting the current date and also the date from front end.
			Calendar startDateCalendar = new GregorianCalendar(monthBeginCalendar.get(Calendar.YEAR),monthBeginCalendar.get(Calendar.MONTH),monthBeginCalendar.get(Calendar.DATE));
			// Rebuilding from year, month and day drops any time of day carried by startDate or
			// endDate, so the strict checks below compare whole days. Example: a window of day 1
			// to day 30 gets bounds of the previous month's last day and day 31, the next month's
			// first day. Midnight dates on day 1 and on day 30 then both pass after() and
			// before().
			Calendar endDateCalendar = new GregorianCalendar(monthEndCalendar.get(Calendar.YEAR),monthEndCalendar.get(Calendar.MONTH),monthEndCalendar.get(Calendar.DATE));
			// The checks below are strict, so the window is widened by one day on each side to take the days the query selects.
			startDateCalendar.add(Calendar.DATE, -1);
			endDateCalendar.add(Calendar.DATE, 1);
			String optQuery = "";
			// startS and endS are the unwidened bounds as yyyy-MM-dd text, compared inclusively in
			// the SQL.
			String startS = sdf.format(monthBeginCalendar.getTime());
			String endS = sdf.format(monthEndCalendar.getTime());
			// Three selects share one thirteen-column shape. The first takes evaluation records
			// with a report date when the decision, notice or report date lies in the window. The
			// second takes IEP records: it puts 888 in the three code columns and the signature
			// date (or the meeting date) in both the report and notice slots, with the IEP teacher
			// as coordinator. The third takes current records with no report date whose decision
			// or notice date lies in the window. The last column tags the part as 1, 2 or 3.
			String queryS = "SELECT distinct specialedeval.selname, specialedeval.sefname, specialedeval.semidname, specialedeval.sesuffix, specialedeval.sesidno, "
					+ "cast(specialedeval.seextendedprimeexcept as text) as seextendedprimeexcept, cast(specialedeval.seextendedsecexcept as text) as seextendedsecexcept, "
					+ "cast(specialedeval.seevaltypecode as text) as seevaltypecode, specialedeval.secomprptdisspvdate, specialedeval.senoticesentredate, "
					+ "specialedeval.sedecisioniedate, specialedeval.seevalcoornum, cast(1 as text) FROM specialedeval, specialed "
					+ "WHERE sedatabase = 'CURRENT' AND specialedeval.secomprptdisspvdate is not null AND ((specialedeval.sedecisioniedate >= '" + startS + "' "
					+ "AND specialedeval.sedecisioniedate <= '" + endS + "' ) OR (specialedeval.senoticesentredate >= '" + startS + "' AND specialedeval.senoticesentredate <= '" + endS + "') "
					+ "OR (specialedeval.secomprptdisspvdate >= '" + startS + "' AND specialedeval.secomprptdisspvdate <= '" + endS + "') ) "
					+ "AND specialed.sedistrict = ? AND specialed.sesidno = specialedeval.sesidno "
					+ "UNION "
					+ "SELECT distinct specialediep.selname, specialediep.sefname, "
					+ "specialediep.semidname, specialediep.sesuffix, specialediep.sesidno, "
					+ "cast(888 as text), cast(888 as text), cast(888 as text), "
					+ "case when specialediep.separsignplcdate is not null then specialediep.separsignplcdate else specialediep.seiepplccommeetdate end as separsignplcdate, "
					+ "case when specialediep.separsignplcdate is not null then specialediep.separsignplcdate else specialediep.seiepplccommeetdate end as separsignplcdate, "
					+ "specialediep.seservplandate, specialediep.seiepteacher,cast(2 as text) "
					+ "FROM specialediep, specialed WHERE ((specialediep.separsignplcdate >= '" + startS + "' "
					+ "AND specialediep.separsignplcdate <= '" + endS + "') OR "
					+ "(specialediep.seiepplccommeetdate >= '" + startS + "' AND "
					+ "specialediep.seiepplccommeetdate <= '" + endS + "')) "
					+ "AND specialed.sedistrict = ? AND specialed.sesidno = specialediep.sesidno "
					+ "UNION "
					+ "SELECT distinct selname, sefname, "
					+ "semidname, specialed.sesuffix, specialed.sesidno, "
					+ "cast(seextendedprimeexcept as text) as seextendedprimeexcept, "
					+ "cast(seextendedsecexcept as text) as seextendedsecexcept, "
					+ "cast(seevaltypecode as text) as seevaltypecode, "
					+ "secomprptdisspvdate, specialed.senoticesentredate, "
					+ "sedecisioniedate, specialed.seevalcoornum, cast(3 as text) "
					+ "FROM specialed WHERE sedatabase = 'CURRENT' "
					+ "AND secomprptdisspvdate is null "
					+ "AND ((specialed.sedecisioniedate >= '" + startS + "' "
					+ "AND specialed.sedecisioniedate <= '" + endS + "' ) OR "
					+ "(senoticesentredate >= '" + startS + "' AND senoticesentredate <= '" + endS + "')) "
					+ "AND sedistrict = ? "
					+ "ORDER BY selname, sefname";
			// Each part has one placeholder, the district, bound in the order the parts appear.
			PreparedStatement queryStmt = dlink.prepareStatement(queryS,false);
			queryStmt.setString(1,district);
			queryStmt.setString(2,district);
			queryStmt.setString(3,district);
			ResultSet rs = queryStmt.executeQuery();
			PamsBucket totalBucket = new PamsBucket();
			// first() tests that at least one row exists, and beforeFirst rewinds so the while
			// loop also sees that row; both need a scrollable result set. With no rows, the inner
			// table keeps only its header and gets no Total row.
			if (rs.first()) {
				// loop through list of records
				rs.beforeFirst();
				PreparedStatement pstmt = null;
				try
					{
						// The enrollment query takes six placeholders in order: student id, year,
						// the lookup date three times, and district. Its rows are ordered by
						// stldate, and only the last one is read.
						String asofdateOption = " AND ( ((stedate is null OR stedate<=?) AND stldate is null) " +
						"OR ((stedate is null OR stedate<=?) and (stldate >= ? OR stldate is not null)) ) ";
						
						String stQuery =
							"SELECT distinct stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, " +
							"stbirthdate, styear FROM stu0001 WHERE stsidno = ? and styear=? " + asofdateOption + 
							"AND stdistrict = ? ORDER BY stldate";
						pstmt = dlink.prepareStatement(stQuery,false);
		
					}
				catch (Exception pse) {
					System.out.println("error in stumaster select statement");
				}
				while (rs.next()) {
					// The per-record Calendars stay at the current time unless their Date is
					// present. Every count test below checks that Date for null before comparing.
					Date paD = new Date();	// date of eval report
					Date iepD = new Date();	// date of iep
					String dateS = "";
					GregorianCalendar todayC = new GregorianCalendar();
					GregorianCalendar paC = new GregorianCalendar();
					GregorianCalendar revC = new GregorianCalendar();
					GregorianCalendar iepC = new GregorianCalendar();
					GregorianCalendar permC = new GregorianCalendar();
					// In IEP-part rows this column holds the IEP teacher, so IEP events are
					// counted under that staff key; other rows use the evaluation coordinator.
					String teacherSSNS = StringUtil.scrub(rs.getString("seevalcoornum"));
					String teacherNameS = "";
					String except1S = StringUtil.scrub(rs.getString("seextendedprimeexcept"));
					String iepS = "";
					String evalS = "";
					String coorNameS = "";
					String evaltypeS = "";
					String permS = "";
					String revS = "";
					String allExceptionsS = "";
					Date permD, revD;
					// depending on whether it is a regular special ed record or a perm, rev or iep record, add data
					if (except1S.equals("888")) {
						// iep record
						iepD = rs.getDate("secomprptdisspvdate");
						// The 888 marker comes only from the IEP part of the query. There the
						// report-date column holds the signature or meeting date, which is read
						// here both as a Date and as text.
						iepS = StringUtil.scrub(rs.getString("secomprptdisspvdate"));
						// get name from staff table, maintain dictionary to limit requery
						if (staffDataMap.containsKey(teacherSSNS)) {
							Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
							teacherNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
						}
						else {
							// On a cache miss, getStaffDataMap is asked for this key and its whole
							// result is merged into the cache. Element 0 of a staff entry is taken
							// as the name; if the key is still absent, the name stays empty.
							HashMap testMap = seMiscUtil.getStaffDataMap(dlink,district,teacherSSNS,sa);
							staffDataMap.putAll(testMap);
							if(staffDataMap.containsKey(teacherSSNS)){
								Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
								teacherNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
							}
						}
						// IEP records carry no evaluation, permission or notice dates, so clearing
						// them leaves the IEP test as the only one that can pass.
						paD = null;
						evalS = "";
						coorNameS = "";
						evaltypeS = "";
						permD = null;
						revD = null;
						permS = "";
						revS = "";
						
						dateS = iepS;
						// todayC becomes the IEP date so the student's age is computed as of that
						// date; for other records it keeps the current time.
						todayC.setTime(iepD);
					}
					else {
						// regular special ed record
						iepD = null;
						iepS = "";
						teacherNameS = "";
						paD = rs.getDate("secomprptdisspvdate");
						evalS = StringUtil.scrub(rs.getString("secomprptdisspvdate"));
						
						// get coordinator name from staff table, maintain dictionary to limit requery
						if (staffDataMap.containsKey(teacherSSNS)) {
							Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
							coorNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
						}
						else {
							HashMap testMap = seMiscUtil.getStaffDataMap(dlink,district,teacherSSNS,sa);
							staffDataMap.putAll(testMap);
							if(staffDataMap.containsKey(teacherSSNS)){
								Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
								coorNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
							}
						}
						// Type codes 1 and 2 select the initial-evaluation and re-evaluation
						// counts. Codes 0, empty and 1 also take part in the in-process test.
						evaltypeS = StringUtil.scrub(rs.getString("seevaltypecode"));
						except1S = seMiscUtil.getSerExcept(except1S);
						String except2S = seMiscUtil.getSerExcept(StringUtil.scrub(rs.getString("seextendedsecexcept")));
						allExceptionsS = except1S + ", " + except2S;
						permD = rs.getDate("sedecisioniedate");
						revD = rs.getDate("senoticesentredate");
						permS = StringUtil.scrub(rs.getString("sedecisioniedate"));
						revS = StringUtil.scrub(rs.getString("senoticesentredate"));
						// The lookup date is the report date. Without one, type 1 uses the
						// decision date and other types the notice date, and if that is still
						// empty the decision date is tried. Example: type 2 with no report and no
						// notice but a decision date uses the decision date.
						dateS = evalS;
						if (evalS.equals("")) {
							if (evaltypeS.equals("1")) dateS = permS; else dateS = revS;
							if ((dateS.equals("")) && (!permS.equals(""))) dateS = permS;
						}
					}
					if(paD != null){
						paC.setTime(paD);
					}
					if(iepD!=null){
						iepC.setTime(iepD);
					}
					if(permD!=null){
						permC.setTime(permD);
					}
					if(revD!=null){
						revC.setTime(revD);
					}
					String nameS = StringUtil.scrub(rs.getString("selname")) + ", " + StringUtil.scrub(rs.getString("sefname")) + " " + StringUtil.scrub(rs.getString("semidname"));
					String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
					//get age, etc from stu table. use eval date to determine the germain day
				
					String DOBS = "";
					String gradeS = "";
					String raceS = "";
					String raceVal = "";
					String sexS = "";
					String ageS = "";
					String schoolS = "";
					try
						{
							// use asofdate if no eval date
							java.sql.Date tempDate = null;
							// An event date that parses wins. Otherwise the as-of date is
							// formatted and parsed back into a java.sql.Date at day precision for
							// the enrollment check.
							if(!dateS.equals(""))tempDate = StringUtil.parseSqlDate(dateS, "yyyy-MM-dd");
							if (tempDate == null){
								String testDate = sdf.format(asOfDateD);	
								tempDate = StringUtil.parseSqlDate(testDate, "yyyy-MM-dd");
							}
							
							pstmt.setString(1,sidnoS);
							pstmt.setString(2,year);
							pstmt.setDate(3,tempDate);
							pstmt.setDate(4,tempDate);
							pstmt.setDate(5,tempDate);
							pstmt.setString(6,district);
			
							ResultSet tableRS = pstmt.executeQuery();
							// last() picks the final row in stldate order. With no row, every
							// student field including the school stays empty, which lets the
							// record past the school filter.
							if (tableRS.last())
								{
									DOBS = StringUtil.scrub(tableRS.getString("stbirthdate"));
									gradeS = StringUtil.scrub(tableRS.getString("stgrade"));
									schoolS = StringUtil.scrub(tableRS.getString("stschool"));
									raceS = StringUtil.scrub(tableRS.getString("stethnic"));
									sexS = StringUtil.scrub(tableRS.getString("stgender"));
									int ageI = PCLseMisc.calcAge(tableRS.getDate("stbirthdate"),todayC);
									ageS = "" + ageI;
								}
						}
					catch (SQLException sqe)
					{ 
						// SQL errors are logged with the student id and whatever fields were read.
						// The record still goes on to the school filter with the fields it has.
						miscLogFile.log(sa.getUserName(),get_Class() + ".buildTableData(): ", "506 sidnoS= " + sidnoS + " SQL Exception: " + sqe);
						miscLogFile.log(sa.getUserName(),get_Class() + ".buildTableData(): ", "507 sidnoS= " + sidnoS + " gradeS= " + gradeS + " sexS= " + sexS + " raceS= " + raceS);
					}
					catch (Exception e)
					{
						miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): " ,e.getMessage(),e.getStackTrace());
					}

					// A student whose enrollment gave no school is always kept. Otherwise the
					// record is kept when no schools were requested, or when its school equals one
					// scrubbed entry exactly. Example: a request of 12,34 keeps a student at
					// school 34 and drops one at 56.
					boolean display = false;
					if(!schoolS.equals("")){
						
						if(schV.size()<1)
							display = true;
						else{
							for(int i=0;i<schV.size();i++)
							{
								if(StringUtil.scrub(schV.get(i).toString()).equals(schoolS))
									display = true;
							}
						}
					}
					else
						display =true;
					
					if(!display) continue;
					// count events for this staff member
					PamsBucket bucket = new PamsBucket();
					// The bucket is fetched or created here and put back after the tests, so every
					// displayed record makes its staff key a table row even if no test passes.
					if(BucketMap.containsKey(teacherSSNS)){
						bucket = (PamsBucket)BucketMap.get(teacherSSNS);
					}
					boolean hasBeenCounted = false;
					// Each passing test adds its column key and total to this staff bucket and to
					// the grand-total bucket, and getCount later reads these adds back. A record
					// can pass several tests. Example: a type 1 record whose report, decision and
					// notice dates all lie in the window adds IEval, permission and notice, plus
					// total three times.
					if (evaltypeS.equals("1") && paD!=null && paC.before(endDateCalendar)&&paC.after(startDateCalendar) && evalOnly1B){
						hasBeenCounted = true;
						bucket.add("IEval");
						totalBucket.add("IEval");
						bucket.add("total");
						totalBucket.add("total");
					}
					if (evaltypeS.equals("2") && paD!=null && paC.before(endDateCalendar) && paC.after(startDateCalendar) && evalOnly2B){
						hasBeenCounted = true;
						bucket.add("ReEval");
						totalBucket.add("ReEval");
						bucket.add("total");
						totalBucket.add("total");
					}
					if (iepD!=null && iepC.before(endDateCalendar) && iepC.after(startDateCalendar) && iepOnlyB){
						hasBeenCounted = true;
						bucket.add("IEP");
						totalBucket.add("IEP");
						bucket.add("total");
						totalBucket.add("total");
					}
					if (permD!=null && permC.before(endDateCalendar) && permC.after(startDateCalendar) && permOnlyB){
						hasBeenCounted = true;
						bucket.add("permission");
						totalBucket.add("permission");
						bucket.add("total");
						totalBucket.add("total");
					}
					if (revD!=null && revC.before(endDateCalendar) && revC.after(startDateCalendar) && revOnlyB){
						hasBeenCounted = true;
						bucket.add("notice");
						totalBucket.add("notice");
						bucket.add("total");
						totalBucket.add("total");
					}
					// The in-process tests need no date in the window. A decision date with no
					// report date counts when the type is 0, empty or 1.
					if ((((evaltypeS.equals("0") || evaltypeS.equals("")) && permD!= null && paD == null) ||
							(evaltypeS.equals("1") && permD!= null && paD ==null )) && procOnlyB){
						hasBeenCounted = true;
						bucket.add("inProcess");
						totalBucket.add("inProcess");
						bucket.add("total");
						totalBucket.add("total");
					}
					// A notice date with no report date also counts as in process, whatever the
					// type.
					if (revD!= null && paD == null && procOnlyB){
						hasBeenCounted = true;
						bucket.add("inProcess");
						totalBucket.add("inProcess");
						bucket.add("total");
						totalBucket.add("total");
					}

					BucketMap.put(teacherSSNS, bucket);

				}
				// get the collection of teachers from the map
				Iterator staffIT = BucketMap.keySet().iterator();
				// One row is built per staff key. Key order follows the HashMap, which is why the
				// rows are sorted after they are built.
				while(staffIT.hasNext())
				{
					String staffKey = StringUtil.scrub((String)staffIT.next());
					PamsBucket bucket = new PamsBucket();
					if(BucketMap.containsKey(staffKey)){
						bucket = (PamsBucket)BucketMap.get(staffKey);
					}
					Vector row = new Vector();
					
					for(int i=0;i<header.size();i++)
					{
						String columnNameS = StringUtil.scrub((String)header.elementAt(i));
						
						// Column 0 covers both name and key: it adds the name, steps i past column
						// 1 and adds the staff key there, so the count columns start at 2.
						if(i==0)
						{
							// add teacher name
							String teacherS = "";
							if (staffDataMap.containsKey(staffKey)){
								Vector staffDataV = (Vector)staffDataMap.get(staffKey);
								teacherS = StringUtil.scrub((String)staffDataV.elementAt(0));
							}
							// A key with no cached name is shown as XXX-XX- followed by the key
							// from index 5 on; for a nine-character key that keeps its last four
							// characters. An empty key gives an empty name.
							if (teacherS.equals("") && (!staffKey.equals(""))){
								teacherS = "XXX-XX-" + staffKey.substring(5);
							}
							row.addElement(teacherS);
							i++;
							row.addElement(staffKey);
						}
						else
						{
							// add value
							int count = bucket.getCount(columnNameS);
							// Zero counts are shown blank rather than as 0.
							if(count == 0)row.addElement("");
							else row.addElement(count);
						}
					}
					result.addRow(row);
				}
				// Sorting by the name column before the Total row is added keeps Total last.
				result.sortData(0);
				Vector row = new Vector();
				for(int i=0;i<header.size();i++)
				{
					String columnNameS = StringUtil.scrub((String)header.elementAt(i));	
					// Only i=0 meets this test. The step inside puts Total in both the name and
					// key columns, and buildListData reads a staff key of Total as no staff
					// filter.
					if(i<=1){
						String teacherS = "Total";
						row.addElement(teacherS);
						i++;
						row.addElement("Total");
						
					}
					else
					{
						// add value
						int count = totalBucket.getCount(columnNameS);
						if(count == 0)row.addElement("");
						else row.addElement(count);
					}
				}
				result.addRow(row);
		}
		}
		
		catch(Exception e)
		{
			// Any failure stops the build and is logged. The rows added so far are still returned
			// inside tabData.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): " ,e.getMessage(),e.getStackTrace());
		}

		tabData.get_ROWS().addElement(result);
		
		return tabData;
	}
	
	/**
	 * Produces the per-student rows behind one table cell. It repeats the table's parameter,
	 * window and query steps, narrows them by selectedStaff and selectedColumn, and emits one row
	 * per qualifying event instead of counting. Unlike buildTableData, it returns the table itself
	 * rather than wrapping it in a tab.
	 */
	private static PamsData buildListData(PCLDataLink dlink,HashMap param,com.belbetec.PamsDataTypes.Types.secAdd sa)
	{
		PamsData result = new PamsData();
		// The first nine columns come from the record and the enrollment lookup and are shared by
		// every event row of one record. The last three hold the action label, that action's date
		// and a staff name.
		Vector header = new Vector();
		header.addElement("studentName");
		header.addElement("stsidno");
		header.addElement("stschool");
		header.addElement("stethnic");
		header.addElement("stgender");
		header.addElement("stgrade");
		header.addElement("age");
		header.addElement("stbdate");
		header.addElement("seprimeexception");
		header.addElement("action");
		header.addElement("startDate");
		header.addElement("staffmember");
		result.set_HEADER(header);
		
		final String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// recover parameters
		String year = "";
		// Year, district, school list, as-of date and the date window below use the same fallbacks
		// as in buildTableData.
		try { year = StringUtil.scrub((String)param.get("year")); } catch(Exception e){ year = sa.getCurrentYear(); }
		String district = "";
		try { district = StringUtil.scrub((String)param.get("district")); } catch(Exception e){ district = sa.getDistrict(); }
		
		String schoolList = _EMPTY;
		Date asOfDateD = null;
		Date firstDay = null;
		Date lastDay = null;
		
		Vector schV = new Vector();
		
		try { 
			schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school"))); 
			if(schoolList.contains("700"))
				schoolList = _EMPTY;
			String testList = StringUtil.scrub((String)param.get("school"));
			if(testList.contains(",") || !testList.equals("")){
				String[] test = testList.split(",");
				for(int i=0;i<test.length;i++)
				{
					schV.addElement(StringUtil.scrub(test[i]));
				}
				
			}
		}
		catch(Exception e){ schoolList = _EMPTY; }
		try { asOfDateD = (Date)param.get("asofDate"); } catch(Exception e){ asOfDateD = new Date(); }
		if(asOfDateD == null) asOfDateD = new Date();
		sdf.format(asOfDateD);
		Date today = new Date();
		
		PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
		// selectedStaff is a staff key from the table, the word Total, or empty. selectedColumn is
		// one of the table's count keys, or empty for all actions.
		String selectedStaffMember = StringUtil.scrub((String)param.get("selectedStaff"));
		String selectedAction  = StringUtil.scrub((String)param.get("selectedColumn"));
		boolean changeStartDate = seMiscUtil.getBooleanParameter("changeStartDate",param);
		boolean changeEndDate = seMiscUtil.getBooleanParameter("changeEndDate",param);
		
		GregorianCalendar todaysDateCalendar = new GregorianCalendar();	// Today's date's calendar
		GregorianCalendar monthBeginCalendar = new GregorianCalendar();	// Month begin calendar
		GregorianCalendar monthEndCalendar = new GregorianCalendar(); 	// Month end calendar
		
		// Same window rules as buildTableData: the current month by default, with startDate and
		// endDate taking over when their flags are set.
		if(changeStartDate){
			try{
				firstDay = (Date)param.get("startDate");
				monthBeginCalendar.setTime(firstDay);
				int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
				monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
						todaysDateCalendar.get(GregorianCalendar.MONTH),daysMonth);
			}
			catch(Exception e){
				todaysDateCalendar.setTime(today);
				monthBeginCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
						todaysDateCalendar.get(GregorianCalendar.MONTH),1);
				int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
				monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
						todaysDateCalendar.get(GregorianCalendar.MONTH),daysMonth);				
			}
		}
		else{
			
			todaysDateCalendar.setTime(today);
			monthBeginCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
					todaysDateCalendar.get(GregorianCalendar.MONTH),1);
			int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
					todaysDateCalendar.get(GregorianCalendar.MONTH),daysMonth);
			
		}
		if(changeEndDate){
			try{
				lastDay = (Date)param.get("endDate");
				monthEndCalendar.setTime(lastDay);
			}
			catch(Exception e){
				int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
				monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
						todaysDateCalendar.get(GregorianCalendar.MONTH),daysMonth);
				
			}
		}
		else{
			int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR),
					todaysDateCalendar.get(GregorianCalendar.MONTH),daysMonth);

		}
		
		HashMap staffDataMap = new HashMap();
		HashMap tempRaceDataMap = new HashMap();
		
		// get main data
		try{
			//Pulling the data from database using PreparedStatements.
			//GregorianCalendar is used for getting the current date and also the date from front end.
			Calendar startDateCalendar = new GregorianCalendar(monthBeginCalendar.get(Calendar.YEAR),monthBeginCalendar.get(Calendar.MONTH),monthBeginCalendar.get(Calendar.DATE));
			// Widened the same way as in buildTableData, so events on the first and last day of
			// the window pass the strict checks.
			Calendar endDateCalendar = new GregorianCalendar(monthEndCalendar.get(Calendar.YEAR),monthEndCalendar.get(Calendar.MONTH),monthEndCalendar.get(Calendar.DATE));
			// The checks below are strict, so the window is widened by one day on each side to take the days the query selects.
			startDateCalendar.add(Calendar.DATE, -1);
			endDateCalendar.add(Calendar.DATE, 1);
			String optQuery = "";
			String startS = sdf.format(monthBeginCalendar.getTime());
			String endS = sdf.format(monthEndCalendar.getTime());
			String spedStaffLimitOption = "";
			String spedEvalStaffLimitOption = "";
			boolean staffParam = false;
			// A named staff member adds an equality placeholder to each part. An empty selection
			// keeps only records with an empty or null coordinator, and Total adds no clause.
			if(!(selectedStaffMember.equals("Total")) && !selectedStaffMember.equals("")){
				spedStaffLimitOption = "AND specialed.seevalcoornum = ? ";
				spedEvalStaffLimitOption = "AND specialedeval.seevalcoornum = ? ";
				staffParam = true;
			}
			else if(!(selectedStaffMember.equals("Total")) && selectedStaffMember.equals("")){
				spedStaffLimitOption = "AND (specialed.seevalcoornum = '' OR specialed.seevalcoornum is null) ";
				spedEvalStaffLimitOption = "AND (specialedeval.seevalcoornum = '' OR specialedeval.seevalcoornum is null) ";
			}
			// This is the table query plus the staff clause. In the IEP part the clause is
			// rewritten to test the IEP teacher, the column that fills the coordinator slot there.
			String queryS = "SELECT distinct specialedeval.selname, specialedeval.sefname, specialedeval.semidname, specialedeval.sesuffix, specialedeval.sesidno, "
					+ "cast(specialedeval.seextendedprimeexcept as text) as seextendedprimeexcept, cast(specialedeval.seextendedsecexcept as text) as seextendedsecexcept, "
					+ "cast(specialedeval.seevaltypecode as text) as seevaltypecode, specialedeval.secomprptdisspvdate, specialedeval.senoticesentredate, "
					+ "specialedeval.sedecisioniedate, specialedeval.seevalcoornum, cast(1 as text) FROM specialedeval, specialed "
					+ "WHERE sedatabase = 'CURRENT' AND specialedeval.secomprptdisspvdate is not null AND ((specialedeval.sedecisioniedate >= '" + startS + "' "
					+ "AND specialedeval.sedecisioniedate <= '" + endS + "' ) OR (specialedeval.senoticesentredate >= '" + startS + "' AND specialedeval.senoticesentredate <= '" + endS + "') "
					+ "OR (specialedeval.secomprptdisspvdate >= '" + startS + "' AND specialedeval.secomprptdisspvdate <= '" + endS + "') ) "
					+ "AND specialed.sedistrict = ? AND specialed.sesidno = specialedeval.sesidno " 
					+ spedEvalStaffLimitOption
					+ "UNION "
					+ "SELECT distinct specialediep.selname, specialediep.sefname, "
					+ "specialediep.semidname, specialediep.sesuffix, specialediep.sesidno, "
					+ "cast(888 as text), cast(888 as text), cast(888 as text), "
					+ "case when specialediep.separsignplcdate is not null then specialediep.separsignplcdate else specialediep.seiepplccommeetdate end as separsignplcdate, "
					+ "case when specialediep.separsignplcdate is not null then specialediep.separsignplcdate else specialediep.seiepplccommeetdate end as separsignplcdate, "
					+ "specialediep.seservplandate, specialediep.seiepteacher,cast(2 as text) "
					+ "FROM specialediep, specialed WHERE ((specialediep.separsignplcdate >= '" + startS + "' "
					+ "AND specialediep.separsignplcdate <= '" + endS + "') OR "
					+ "(specialediep.seiepplccommeetdate >= '" + startS + "' AND "
					+ "specialediep.seiepplccommeetdate <= '" + endS + "')) "
					+ "AND specialed.sedistrict = ? AND specialed.sesidno = specialediep.sesidno "
					+ spedStaffLimitOption.replace("specialed.seevalcoornum", "specialediep.seiepteacher")
					+ "UNION "
					+ "SELECT distinct selname, sefname, "
					+ "semidname, specialed.sesuffix, specialed.sesidno, "
					+ "cast(seextendedprimeexcept as text) as seextendedprimeexcept, "
					+ "cast(seextendedsecexcept as text) as seextendedsecexcept, "
					+ "cast(seevaltypecode as text) as seevaltypecode, "
					+ "secomprptdisspvdate, specialed.senoticesentredate, "
					+ "sedecisioniedate, specialed.seevalcoornum, cast(3 as text) "
					+ "FROM specialed WHERE sedatabase = 'CURRENT' "
					+ "AND secomprptdisspvdate is null "
					+ "AND ((specialed.sedecisioniedate >= '" + startS + "' "
					+ "AND specialed.sedecisioniedate <= '" + endS + "' ) OR "
					+ "(senoticesentredate >= '" + startS + "' AND senoticesentredate <= '" + endS + "')) "
					+ "AND sedistrict = ? "
					+ spedStaffLimitOption
					+ "ORDER BY selname, sefname";
			
			PreparedStatement queryStmt = dlink.prepareStatement(queryS,false);
			// district and, if one is selected, staff member for each part of the union
			int paramIndex = 1;
			// Placeholders alternate district and staff within each part. Example: with a staff
			// key selected, positions 1, 3 and 5 get the district and 2, 4 and 6 the key; with
			// Total or an empty selection, only positions 1 to 3 are bound, all to the district.
			queryStmt.setString(paramIndex++,district);
			if(staffParam) queryStmt.setString(paramIndex++,selectedStaffMember);
			queryStmt.setString(paramIndex++,district);
			if(staffParam) queryStmt.setString(paramIndex++,selectedStaffMember);
			queryStmt.setString(paramIndex++,district);
			if(staffParam) queryStmt.setString(paramIndex++,selectedStaffMember);
			ResultSet rs = queryStmt.executeQuery();
			if (rs.first()) {
				// loop through list, adding rows for each student event
				rs.beforeFirst();
				PreparedStatement pstmt = null;
				try
					{
						String asofdateOption = " AND ( ((stedate is null OR stedate<=?) AND stldate is null) " +
						"OR ((stedate is null OR stedate<=?) and (stldate >= ? OR stldate is not null)) ) ";
						
						String stQuery =
							"SELECT distinct stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, " +
							"stbirthdate, styear FROM stu0001 WHERE stsidno = ? and styear=? " + asofdateOption + 
							"AND stdistrict = ? ORDER BY stldate";
						pstmt = dlink.prepareStatement(stQuery,false);
		
					}
				catch (Exception pse) {
					System.out.println("error in stumaster select statement");
				}
				while (rs.next()) {
					Date paD = new Date();	// date of eval report
					Date iepD = new Date();	// date of iep
					String dateS = "";
					GregorianCalendar todayC = new GregorianCalendar();
					GregorianCalendar paC = new GregorianCalendar();
					GregorianCalendar revC = new GregorianCalendar();
					GregorianCalendar iepC = new GregorianCalendar();
					GregorianCalendar permC = new GregorianCalendar();
					// Unless Total is selected, a record whose scrubbed key differs from the
					// selection is skipped. An empty selection therefore keeps only records whose
					// key scrubs to empty.
					String teacherSSNS = StringUtil.scrub(rs.getString("seevalcoornum"));
					
					// skip records of other staff members
					if(!(selectedStaffMember.equals("Total")) && !(selectedStaffMember.equals(teacherSSNS))){
						
						continue;
					}
					String teacherNameS = "";
					// Records are read as in buildTableData. Here teacherNameS holds the IEP
					// teacher and coorNameS the coordinator, and each fills the staff column of
					// its own action rows.
					String except1S = StringUtil.scrub(rs.getString("seextendedprimeexcept"));
					String iepS = "";
					String evalS = "";
					String coorNameS = "";
					String evaltypeS = "";
					String permS = "";
					String revS = "";
					String allExceptionsS = "";
					Date permD, revD;
					// depending on whether it is a regular special ed record or a perm, rev or iep record, add data
					if (except1S.equals("888")) {
						// iep record
						iepD = rs.getDate("secomprptdisspvdate");
						iepS = StringUtil.scrub(rs.getString("secomprptdisspvdate"));
						// get name from staff table, maintain dictionary to limit requery
						if (staffDataMap.containsKey(teacherSSNS)) {
							Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
							teacherNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
						}
						else {
							HashMap testMap = seMiscUtil.getStaffDataMap(dlink,district,teacherSSNS,sa);
							staffDataMap.putAll(testMap);
							if(staffDataMap.containsKey(teacherSSNS)){
								Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
								teacherNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
							}
						}
						paD = null;
						evalS = "";
						coorNameS = "";
						evaltypeS = "";
						permD = null;
						revD = null;
						permS = "";
						revS = "";
						
						dateS = iepS;
						// Age for IEP rows is taken at the IEP date, as in the table.
						todayC.setTime(iepD);
					}
					else {
						// regular special ed record
						iepD = null;
						iepS = "";
						teacherNameS = "";
						paD = rs.getDate("secomprptdisspvdate");
						evalS = StringUtil.scrub(rs.getString("secomprptdisspvdate"));
						
						// get coordinator name from staff table, maintain dictionary to limit requery
						if (staffDataMap.containsKey(teacherSSNS)) {
							Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
							coorNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
						}
						else {
							HashMap testMap = seMiscUtil.getStaffDataMap(dlink,district,teacherSSNS,sa);
							staffDataMap.putAll(testMap);
							if(staffDataMap.containsKey(teacherSSNS)){
								Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
								coorNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
							}
						}
						evaltypeS = StringUtil.scrub(rs.getString("seevaltypecode"));
						except1S = seMiscUtil.getSerExcept(except1S);
						String except2S = seMiscUtil.getSerExcept(StringUtil.scrub(rs.getString("seextendedsecexcept")));
						// Primary and secondary exception codes are mapped through getSerExcept
						// and joined with a comma for the seprimeexception column.
						allExceptionsS = except1S + ", " + except2S;
						permD = rs.getDate("sedecisioniedate");
						revD = rs.getDate("senoticesentredate");
						permS = StringUtil.scrub(rs.getString("sedecisioniedate"));
						revS = StringUtil.scrub(rs.getString("senoticesentredate"));
						dateS = evalS;
						if (evalS.equals("")) {
							if (evaltypeS.equals("1")) dateS = permS; else dateS = revS;
							if ((dateS.equals("")) && (!permS.equals(""))) dateS = permS;
						}
					}
					if(paD != null){
						paC.setTime(paD);
					}
					if(iepD!=null){
						iepC.setTime(iepD);
					}
					if(permD!=null){
						permC.setTime(permD);
					}
					if(revD!=null){
						revC.setTime(revD);
					}

					// The name is built as last, comma, first, space, middle; the suffix the query
					// reads is not included.
					String nameS = StringUtil.scrub(rs.getString("selname")) + ", " + StringUtil.scrub(rs.getString("sefname")) + " " + StringUtil.scrub(rs.getString("semidname"));
					String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
					//get age, etc from stu table. use eval date to determine the germain day
				
					String DOBS = "";
					String gradeS = "";
					String raceS = "";
					String raceVal = "";
					String sexS = "";
					String ageS = "";
					String schoolS = "";
					try
						{
							// use asofdate if no eval date
							java.sql.Date tempDate = null;
							// Same lookup-date choice as the table: the event date first, the
							// as-of date otherwise.
							if(!dateS.equals(""))tempDate = StringUtil.parseSqlDate(dateS, "yyyy-MM-dd");
							if (tempDate == null){
								String testDate = sdf.format(asOfDateD);	
								tempDate = StringUtil.parseSqlDate(testDate, "yyyy-MM-dd");
							}
							
							pstmt.setString(1,sidnoS);
							pstmt.setString(2,year);
							pstmt.setDate(3,tempDate);
							pstmt.setDate(4,tempDate);
							pstmt.setDate(5,tempDate);
							pstmt.setString(6,district);
			
							ResultSet tableRS = pstmt.executeQuery();
							// The last row in stldate order supplies the student columns. With no
							// row they stay empty and the record passes the school filter.
							if (tableRS.last())
								{
									DOBS = StringUtil.scrub(tableRS.getString("stbirthdate"));
									gradeS = StringUtil.scrub(tableRS.getString("stgrade"));
									schoolS = StringUtil.scrub(tableRS.getString("stschool"));
									raceS = StringUtil.scrub(tableRS.getString("stethnic"));
									sexS = StringUtil.scrub(tableRS.getString("stgender"));
									int ageI = PCLseMisc.calcAge(tableRS.getDate("stbirthdate"),todayC);
									ageS = "" + ageI;
								}
						}
					catch (SQLException sqe)
					{ 
						// SQL errors are logged per student, and the record goes on with whatever
						// fields were read.
						miscLogFile.log(sa.getUserName(),get_Class() + ".buildListData(): ", "506 sidnoS= " + sidnoS + " SQL Exception: " + sqe);
						miscLogFile.log(sa.getUserName(),get_Class() + ".buildListData(): ", "507 sidnoS= " + sidnoS + " gradeS= " + gradeS + " sexS= " + sexS + " raceS= " + raceS);
					}
					catch (Exception e)
					{
						miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildListData(): " ,e.getMessage(),e.getStackTrace());
					}

					boolean display = false;
					// Same school rule as the table: an unknown school or an empty request keeps
					// the record, and otherwise the school must match one requested entry.
					if(!schoolS.equals("")){
						
						if(schV.size()<1)
							display = true;
						else{
							for(int i=0;i<schV.size();i++)
							{
								if(StringUtil.scrub(schV.get(i).toString()).equals(schoolS))
									display = true;
							}
						}
					}
					else
						display =true;
					
					if(!display) continue;
					// add data to vector and add to data
					Vector rowV = new Vector();
					// This shared student row is cloned once for each action below, so adding to
					// one event row does not change the others.
					rowV.addElement(nameS);
					rowV.addElement(sidnoS);
					rowV.addElement(schoolS);
					rowV.addElement(raceS);
					rowV.addElement(sexS);
					rowV.addElement(gradeS);
					rowV.addElement(ageS);
					rowV.addElement(DOBS);
					rowV.addElement(allExceptionsS);
					
					// Staff names missing from the cache are masked from the key in the same way
					// as the table's name column.
					if (coorNameS.equals("") && (!teacherSSNS.equals(""))) coorNameS = "XXX-XX-" + teacherSSNS.substring(5);
					if (teacherNameS.equals("") && (!teacherSSNS.equals(""))) teacherNameS = "XXX-XX-" + teacherSSNS.substring(5);
					
					// initial evaluation event
					if(evaltypeS.equals("1") && paD!=null && paC.before(endDateCalendar)&&paC.after(startDateCalendar) 
							&& (selectedAction.equals("IEval") || selectedAction.equals(""))){
						// The action tests and window checks match the table's counting rules, but
						// selectedAction takes the place of the Show flags. One record can yield
						// several rows, each with its own label, date text and staff name.
						Vector tempV2 = (Vector)rowV.clone();
						tempV2.addElement("INIT EVAL");
						tempV2.addElement(evalS);
						tempV2.addElement(coorNameS);
						result.addRow(tempV2);
					}
					
					// re-evaluation event
					if (evaltypeS.equals("2") && paD!=null && paC.before(endDateCalendar) && paC.after(startDateCalendar) 
						    && (selectedAction.equals("ReEval") || selectedAction.equals(""))){
						Vector tempV2 = (Vector)rowV.clone();
						tempV2.addElement("RE-EVAL");
						tempV2.addElement(evalS);
						tempV2.addElement(coorNameS);
						result.addRow(tempV2);
					}
					
					// iep event
					if (iepD!=null && iepC.before(endDateCalendar) && iepC.after(startDateCalendar) 
						    && (selectedAction.equals("IEP") || selectedAction.equals(""))){
						// IEP rows show the IEP date and the IEP teacher's name rather than the
						// coordinator's.
						Vector tempV2 = (Vector)rowV.clone();
						tempV2.addElement("IEP");
						tempV2.addElement(iepS);
						tempV2.addElement(teacherNameS);
						result.addRow(tempV2);
					}
					
					// parental permission event
					if (permD!=null && permC.before(endDateCalendar) && permC.after(startDateCalendar) 
						    && (selectedAction.equals("permission") || selectedAction.equals(""))){
						Vector tempV2 = (Vector)rowV.clone();
						tempV2.addElement("PERMISSION");
						tempV2.addElement(permS);
						tempV2.addElement(coorNameS);
						result.addRow(tempV2);
					}
					
					// notice event
					if (revD!=null && revC.before(endDateCalendar) && revC.after(startDateCalendar) 
						    && (selectedAction.equals("notice") || selectedAction.equals(""))){
						Vector tempV2 = (Vector)rowV.clone();
						tempV2.addElement("NOTICE");
						tempV2.addElement(revS);
						tempV2.addElement(coorNameS);
						result.addRow(tempV2);
					}
					
					// in process event
					if((((evaltypeS.equals("0")||evaltypeS.equals("")) && permD!= null && paD == null) || (evaltypeS.equals("1") && permD!= null && paD ==null )) 
							&& (selectedAction.equals("inProcess") || selectedAction.equals(""))){
						// This in-process row shows the decision date, and the notice-based one
						// below shows the notice date. A record that meets both tests gives two IN
						// PROCESS rows.
						Vector tempV2 = (Vector)rowV.clone();
						tempV2.addElement("IN PROCESS");
						tempV2.addElement(permS);
						tempV2.addElement(coorNameS);
						result.addRow(tempV2);
					}
					if (revD!= null && paD == null && (selectedAction.equals("inProcess") || selectedAction.equals(""))){
						Vector tempV2 = (Vector)rowV.clone();
						tempV2.addElement("IN PROCESS");
						tempV2.addElement(revS);
						tempV2.addElement(coorNameS);
						result.addRow(tempV2);
					}
				}

			}
		}
		catch(Exception e)
		{
			// Any failure stops the build and is logged; the rows added so far are still returned.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildListData(): " ,e.getMessage(),e.getStackTrace());
		}

		return result;
		
	}

	private static boolean getDebug(){ return true; }
	/**
	 * Supplies the class name used as the prefix of every log entry in this class.
	 */
	private static String get_Class(){ return "sePupilAppraisalManagementLogic"; }	
	private static void idc(){}
}

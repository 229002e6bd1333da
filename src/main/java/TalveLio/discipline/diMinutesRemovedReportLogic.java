/*
 * Builds a discipline minutes-removed report from the discipline and stu0001 tables, in one of two
 * modes chosen by getData. "GET" returns one summary row per student plus a Total row, nested
 * under a "count" header. "UPDATE" returns detail rows for each referral. Both modes take a
 * dirdate range from the school calendar. They build SQL whose '?' placeholders bind, in order,
 * from a params vector that inList extends as it writes IN lists. Students are filtered through
 * isSped calls made for an as-of date and exception codes. Suspension days become minutes through
 * the school's instructional minutes per day, and getDetMins derives detention minutes day by day.
 */
package TalveLio.discipline;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every method is static and all working state lives in locals, so calls share nothing between
 * them.
 */
public class diMinutesRemovedReportLogic {
	
	/**
	 * Dispatches on the "mode" entry: "GET" builds the per-student summary and "UPDATE" the detail
	 * list. A missing mode prints the exception and leaves mode empty, so that case and any other
	 * value return an empty PamsData.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		String mode="";
		try{mode = param.get("mode").toString();}catch (Exception e) {e.printStackTrace();}
		if(mode.equals("GET")){
			pd = getCount(con, param, sa);
		}
		else if(mode.equals("UPDATE")){
			pd=getList(con, param, sa);
		}
		return pd;
	}
	
	/**
	 * The rows come back ordered by school, name, id and reference number, so each student's
	 * referrals are adjacent. The loop adds each referral into per-student counters. When the id
	 * changes, it emits the finished student's row and steps back one row so the new student
	 * starts cleanly. Grand totals build up alongside and end in a final "Total" row. A failure
	 * inside the query or loop is logged, and the rows gathered so far are still returned.
	 */
	private static PamsData getCount(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

		PamsData reportPD = new PamsData();
		PamsData mainPD = new PamsData();
		
		// Marker meaning "no filter": a list filter still equal to this two-character string after
		// parsing adds no IN clause below.
		String _EMPTY = "\'\'";
		
		String year ="";
		String district="";
		String school = _EMPTY;
		String grade = _EMPTY;
		String gender = _EMPTY;
		String ethnic = _EMPTY;
		String except = "";
		String sped = "All";
		// Minutes per instructional day for the current school; it stays 0 until a calendar lookup
		// succeeds, and while it is 0 every suspension day converts to 0 minutes.
		int instrMin = 0;
		
		Date asofDate = new Date();
		Date startDate = new Date();
		Date endDate = new Date();
		
		boolean isBus = false;
		
		boolean show4m = false;
		
		isSped is = null;
		
		// Each read is wrapped so that a wrongly typed entry or a helper exception falls back:
		// year and district to the session's values, list filters to _EMPTY.
		try{year = StringUtil.scrub(((String) param.get("year")));}catch (Exception e){year = sa.getCurrentYear();}
		try{district = StringUtil.scrub(((String) param.get("district")));}catch (Exception e){district = sa.getDistrict();}
		try{school = StringUtil.formatCSV(((String) param.get("school")));}catch (Exception e){school = _EMPTY;}
		try{grade = StringUtil.formatCSV(((String) param.get("grades")));}catch (Exception e){grade = _EMPTY;}
		try{gender = StringUtil.formatCSV(((String) param.get("gender")));}catch (Exception e){gender = _EMPTY;}
		try{ethnic = StringUtil.formatCSV(((String) param.get("ethnic")));}catch (Exception e){ethnic = _EMPTY;}
		
		// Casting a missing entry yields null without throwing, so the catch only replaces a value
		// of another type.
		try{asofDate = (Date) param.get("asofdate");}catch (Exception e) {asofDate = new Date();}
		// Unboxing a missing Boolean throws, so an absent flag becomes false.
		try{isBus = (Boolean) param.get("busSusp");}catch (Exception e) {isBus=false;}
		try{show4m = (Boolean) param.get("show4ormore");}catch (Exception e) {show4m=false;}
		try{except = StringUtil.scrub(((String) param.get("except")));}catch (Exception e){except="";}
		// Only "Sped Only" and "Non Sped" filter below; any other value keeps every student.
		try{sped = (String) param.get("sped"); }catch (Exception e){sped = "All";}
		
		SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
			
		// If the calendar for the selected school cannot be built, the one for school code "700"
		// is used instead.
		try {
			sc = new SchoolCalendar(con, district, school, year);
		} catch (Exception e2) {
			sc = new SchoolCalendar(con, district, "700", year);
		}
		// These dates bound dirdate in the SQL; if reading them fails, the dates not yet read keep
		// the current time set at declaration.
		try {
			startDate = sc.getSchoolStartDate();
			endDate = sc.getSchoolEndDate();
		} catch (Exception e2) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error getting school start and end dates", e2.getStackTrace());
		}
		

		
		mainPD.set_HEADER(getCountHeaders());
		// DISTINCT ON keeps one row per school, student and reference number, and PostgreSQL
		// requires the ORDER BY to start with those same columns, as it does. The CASE columns
		// split didays into idays or odays by diissoss, and diexpdays into hodays or hidays by
		// disisaction, so later code reads each part as a plain number. The dates are formatted
		// into the text, while year and district bind to the first two placeholders.
		String sql = "SELECT DISTINCT ON (stschool, dilname, difname, dimidname, disidno, direfno) stschool, dilname, difname, dimidname, disidno, direfno, stgrade, stethnic, stgender, " +
	 	"(case when (diissoss = 'I') then didays else 0 end) as idays, " +
 	 	"(case when (diissoss = 'O') then didays else 0 end) as odays, " +
 	 	"(CASE WHEN (disisaction = '2') THEN diexpdays else 0 end) as hodays," +
		"(CASE WHEN (disisaction = '4') THEN diexpdays else 0 end) as hidays," +
	 	"diminremoved, dibus, didetenddays, didows, didetendfrom, didetendto, " +
	 	"dimonstart, dituestart, diwedstart, dithustart, difristart, disatstart, " +
	 	"dimonend, ditueend, diwedend, dithuend, difriend, disatend, " +
	 	"didetexcludedate1, didetexcludedate2, didetexcludedate3, stdistrict " +
	 	"FROM discipline, stu0001 " +
	 	"WHERE styear = ? " +
	 	"AND stdistrict = ? " +
	 	"AND stdistrict = didistrict " +
		"AND disidno = stsidno " +
		"AND (dirdate >= \'" + sdf.format(startDate) + "\' AND dirdate <= \'" + sdf.format(endDate) + "\') ";
	
		// Bind values in placeholder order: year, district, then whatever inList appends for each
		// clause in the order the clauses are added. Reordering the clauses without the matching
		// params calls would misbind them.
		Vector<String> params = new Vector<String>();
		params.add(year);
		params.add(district);
	
		// When schools are chosen, dischool must also equal stschool, so referrals filed at a
		// different school than the student's record are dropped.
		if ((!school.equals(_EMPTY))){
			// inList reads the raw comma list from param, not the formatted string, and adds one
			// placeholder and one bind value per entry.
			sql = sql + "AND (dischool IN (" + inList(param.get("school"), params) + ") AND dischool = stschool) ";
		}
		
		if (!grade.equals(_EMPTY)){
			sql = sql + "AND stgrade IN (" + inList(param.get("grades"), params) + ") ";
		}
			
		if (!gender.equals(_EMPTY)){
			sql = sql + "AND stgender IN (" + inList(param.get("gender"), params) + ") ";
		}
			
		if (!ethnic.equals(_EMPTY)){
			sql = sql + "AND stethnic IN (" + inList(param.get("ethnic"), params) + ") ";
		}
		
		// Bus and non-bus referrals are reported separately. In SQL a NULL dibus fails both tests,
		// so such rows appear in neither report.
		if (isBus) {
			sql = sql + "AND dibus = \'Y\' ";
		} else {
			sql = sql + "AND dibus != \'Y\' ";
		}

		// IS NOT TRUE keeps rows whose diisimport is NULL as well as false.
		sql = sql + "AND diisimport IS NOT TRUE " + 
						"AND ((diissoss != 'I' OR diissoss != 'O') " +
						"OR didetenddays != 0 OR diminremoved != 0 OR disisaction = \'2\' OR disisaction = \'4\') " +
						"ORDER BY stschool, dilname, difname, dimidname, disidno, direfno";
		
		is = new isSped(asofDate , con);
		
		int totalD =0;
		int totalDmin = 0;
		
		int totalI =0;
		int totalImin = 0;
		
		int totalO =0;
		int totalOmin = 0;
		
		int totalOt =0;
		int totalOtmin = 0;
		
		int totalRef =0;
		int totalTotal =0;
		
		try{
			

			// A scrollable result set is required because the loop uses last, first, beforeFirst,
			// previous and isLast.
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.size(); i++) {
				ps.setString(i + 1, params.get(i));
			}
			ResultSet rs = ps.executeQuery();
			
			// last() is false on an empty result, so no student rows are built and only the Total
			// row is added, with every zero shown blank.
			if (rs.last()) {
				rs.first();
				String stsch = "";
				String name = "";
				String sidno = "";
				String stgrade = "";
				String stsped = "";
				String stdist = "";
				int isssusp = 0;
				int issmin = 0;
				int osssusp = 0;
				int ossmin = 0;
				int det = 0;
				int detmin =0;
				int other = 0;
				int othermin = 0;
				int refs = 0;
				int total = 0;
				int detDay = 0;
				int issDays = 0;
				int ossDays = 0;
				int diminrem = 0;
				int hearISS=0;
				int hearOSS=0;
				boolean isLast = false;
				// prevSid starts as the first row's id, so the first pass takes the same-student
				// branch instead of the emit-and-reset branch.
				String prevSid = StringUtil.scrub(rs.getString("disidno"));
				String origSch="";
				// Rewinds so the while loop's first next() lands on the first row again.
				rs.beforeFirst();
				while (rs.next()) {
					// Reset for each row. The sped check can only clear it, while the
					// exception-code check can set it either way.
					boolean use=true;
					sidno = StringUtil.scrub(rs.getString("disidno"));
					if(sidno.equals("5650120")){
						System.out.println("HERE>>>");
					}
					
					// Same student as the running group: apply the filters, then fold this
					// referral into the counters.
					if(prevSid.equals(sidno)){
						// Filtering uses wasSpedStudent with the as-of date formatted MM/dd/yyyy:
						// "Sped Only" keeps students for whom it is true, and "Non Sped" keeps the
						// rest.
						if(sped.equals("Sped Only")){
							if(is.wasSpedStudent(sidno, (sdf2.format(asofDate)))==false){
								use=false;
							}
						}
						else if(sped.equals("Non Sped")){
							if(is.wasSpedStudent(sidno, (sdf2.format(asofDate)))){
								use=false;
							}
						}
						
						// Keeps the student only if one of the ';'-separated codes from
						// getSpedStudentExcept, cut before any '(', occurs as a substring of
						// except. The first match ends the loop, and a match restores use even if
						// the sped check cleared it. An empty code list leaves use unchanged.
						if(!except.equals("")){

							String exceptS = is.getSpedStudentExcept(sidno);
							
							StringTokenizer st = new StringTokenizer(exceptS, ";");
							int numbToks = st.countTokens();
							for(int i = 0; i<numbToks;i++){
								String temp = st.nextToken();
								if(temp.contains("(")){
									temp = temp.substring(0, temp.indexOf("("));
								}

								// For example, with except "AB,CD" and a token "CD(2)", temp
								// becomes "CD" and matches.
								if(except.contains(temp)){
									use=true;
									break;
								}
								else{
									use=false;
								}
							}
						}

						if(use){
							// stdist is refreshed only when no exception codes are given;
							// otherwise it keeps its last reset value of "", and getDetMins
							// receives that.
							if(except.equals("")){
								stdist = StringUtil.scrub(rs.getString("stdistrict"));
							}
							
							stsch = StringUtil.scrub(rs.getString("stschool"));
							String fname = StringUtil.scrub(rs.getString("difname"));
							String lname = StringUtil.scrub(rs.getString("dilname"));
							String mname = StringUtil.scrub(rs.getString("dimidname"));
							// The displayed name is last, first, middle, joined by single spaces.
							name = lname + " " + fname + " " + mname;
							
							stgrade = StringUtil.scrub(rs.getString("stgrade"));

							// Rows are ordered by school first, so the calendar reloads once per
							// school. origSch changes before the lookup, so a failed lookup or
							// parse is not retried for that school and the previous instrMin
							// stays.
							try{if(!origSch.equals(stsch)){
							origSch=stsch;
							sc = new SchoolCalendar(con, district, origSch, year);
							instrMin = Integer.parseInt(sc.getInstrMins());
							}}catch(Exception e){}
							
							// The displayed sped flag comes from isSpedStudent without a date,
							// separately from the dated filter above.
							if(is.isSpedStudent(sidno)){
								stsped = "Y";
							}
							else{
								stsped = "N";
							}
							
							
							// Each column parses on its own; NULL or non-numeric text counts as 0,
							// which skips that category.
							try { detDay = Integer.parseInt(rs.getString("didetenddays"));}
							catch (Exception e1) {detDay = 0;}
							
							try { issDays = Integer.parseInt(rs.getString("idays"));}
							catch (Exception e1) {issDays = 0;}
							
							try { ossDays = Integer.parseInt(rs.getString("odays"));}
							catch (Exception e1) { ossDays = 0;}
							
							try { hearISS = Integer.parseInt(rs.getString("hidays"));}
							catch (Exception e1) { hearISS = 0;}
							
							try { hearOSS = Integer.parseInt(rs.getString("hodays"));}
							catch (Exception e1) { hearOSS = 0;}
							
							try { diminrem = Integer.parseInt(rs.getString("diminremoved"));}
							catch (Exception e1) {diminrem = 0;}
							
							// A referral with detention days adds one detention entry and the
							// minutes getDetMins derives from this row's schedule.
							if(detDay != 0){
								det++;
								detmin += getDetMins(dlink, rs, instrMin, sc, stdist, stsch, year);
								totalD++;
							}
							// Suspension days scale by instrMin: for example, 2 idays at 360
							// minutes per day add 720 minutes and one ISS entry.
							if(issDays != 0){
								isssusp++;
								issmin+= (issDays*instrMin);				
								totalI++;
							}
							if(ossDays != 0){
								osssusp++;
								ossmin+= (ossDays*instrMin);
								totalO++;
							}
							// hidays add to the ISS columns and hodays (below) to the OSS columns
							// as separate entries, so one referral can add two ISS or OSS entries.
							if(hearISS != 0){
								isssusp++;
								issmin+= (hearISS*instrMin);
								totalI++;
							}
							if(hearOSS != 0){
								osssusp++;
								ossmin+= (hearOSS*instrMin);
								totalO++;
							}
							// diminremoved is already in minutes, so it is added unscaled.
							if(diminrem != 0){
								other++;
								othermin+= diminrem;
								totalOt++;
							}
							// Every kept referral counts once toward refs, even when all of its
							// categories are zero.
							totalRef++;
							refs++;

							prevSid=sidno;							
						}
					}
					else{
						// New student: emit the finished student's row only if a referral was
						// kept, since stsch is set only by kept rows. Add that student's minutes
						// to the grand totals, then reset the counters. For example, 720 ISS plus
						// 45 detention plus 30 other gives a total of 795.
						if(!stsch.equals("")){
							total = (issmin + ossmin + detmin + othermin);
							totalTotal += (issmin + ossmin + detmin + othermin);
							totalDmin += detmin;
	
							totalImin += issmin;
							
							totalOmin += ossmin;
							
							totalOtmin += othermin;
							
							Vector row = getRow(stsch, name, stgrade, stsped, isssusp, issmin, osssusp, ossmin, det, detmin, other, othermin, refs, total, prevSid);

							mainPD.addRow(row);
						}
						stsch = "";
						name = "";
						stgrade = "";
						stsped = "";
						stdist = "";
						isssusp = 0;
						issmin = 0;
						osssusp = 0;
						ossmin = 0;
						det = 0;
						detmin =0;
						other = 0;
						othermin = 0;
						refs = 0;
						total = 0;
						// Adopting the new id before stepping back makes the next pass treat this
						// same row as part of the new student's group.
						prevSid = sidno;
						// step back so the next pass starts this new student's group
						rs.previous();
					}
					
					// No later id change will close the final student's group, so its row is
					// emitted here.
					if(rs.isLast()){
						// The last row was already added into the counters by the same-student
						// branch above, so only emission and grand totals remain.
						if(prevSid.equals(sidno)){
							total = (issmin + ossmin + detmin + othermin);
							totalTotal += (issmin + ossmin + detmin + othermin);
							totalDmin += detmin;
	
							totalImin += issmin;
							
							totalOmin += ossmin;
							
							totalOtmin += othermin;
							
							Vector row = getRow(stsch, name, stgrade, stsped, isssusp, issmin, osssusp, ossmin, det, detmin, other, othermin, refs, total, sidno);
							mainPD.addRow(row);
						}
						else{
							if(sped.equals("Sped Only")){
								if(is.wasSpedStudent(sidno, (sdf2.format(asofDate)))==false){
									use=false;
								}
							}
							else if(sped.equals("Non Sped")){
								if(is.wasSpedStudent(sidno, (sdf2.format(asofDate)))){
									use=false;
								}
							}
							
							if(!except.equals("")){
								String exceptS = is.getSpedStudentExcept(sidno);
								
								StringTokenizer st = new StringTokenizer(exceptS, ";");
								int numbToks = st.countTokens();
								for(int i = 0; i<numbToks;i++){
									String temp = st.nextToken();
									if(temp.contains("(")){
										temp = temp.substring(0, temp.indexOf("("));
									}

									if(except.contains(temp)){
										use=true;
										break;
									}
									else{
										use=false;
									}
								}
							}

							if(use){

								stdist = StringUtil.scrub(rs.getString("stdistrict"));

								stsch = StringUtil.scrub(rs.getString("stschool"));
								String fname = StringUtil.scrub(rs.getString("difname"));
								String lname = StringUtil.scrub(rs.getString("dilname"));
								String mname = StringUtil.scrub(rs.getString("dimidname"));
								name = lname + " " + fname + " " + mname;
								
								stgrade = StringUtil.scrub(rs.getString("stgrade"));
								
								if(is.isSpedStudent(sidno)){
									stsped = "Y";
								}
								else{
									stsped = "N";
								}
								
								
								try { detDay = Integer.parseInt(rs.getString("didetenddays"));}
								catch (Exception e1) {detDay = 0;}
								
								try { issDays = Integer.parseInt(rs.getString("idays"));}
								catch (Exception e1) {issDays = 0;}
								
								try { ossDays = Integer.parseInt(rs.getString("odays"));}
								catch (Exception e1) { ossDays = 0;}
								
								try { diminrem = Integer.parseInt(rs.getString("diminremoved"));}
								catch (Exception e1) {diminrem = 0;}
								
								if(detDay != 0){
									det++;
									detmin += getDetMins(dlink, rs, instrMin, sc, stdist, stsch, year);
									total += detmin;
									totalD++;
									totalDmin += detmin;
									totalTotal += detmin;
								}
								if(issDays != 0){
									isssusp++;
									issmin+= (issDays*instrMin);
									total += issmin;
									totalI++;
									totalImin += issmin;
									totalTotal += issmin;
								}
								if(ossDays != 0){
									osssusp++;
									ossmin+= (ossDays*instrMin);
									total += ossmin;
									totalO++;
									totalOmin += ossmin;
									totalTotal += ossmin;
								}
								if(diminrem != 0){
									other++;
									othermin+= diminrem;
									total += othermin;
									totalOt++;
									totalOtmin += othermin;
									totalTotal += othermin;
								}
								if(!stsch.equals("")){
									total = (issmin + ossmin + detmin + othermin);
									totalTotal += (issmin + ossmin + detmin + othermin);
									totalDmin += detmin;
			
									totalImin += issmin;
									
									totalOmin += ossmin;
									
									totalOtmin += othermin;
									
									Vector row = getRow(stsch, name, stgrade, stsped, isssusp, issmin, osssusp, ossmin, det, detmin, other, othermin, refs, total, sidno);
		
									mainPD.addRow(row);
								}
								refs++;
								totalRef++;
								stsch = "";
								name = "";
								stgrade = "";
								stsped = "";
								stdist = "";
								isssusp = 0;
								issmin = 0;
								osssusp = 0;
								ossmin = 0;
								det = 0;
								detmin =0;
								other = 0;
								othermin = 0;
								refs = 0;
								total = 0;
							}
						}
					}
				}
			}
			// The Total row carries totalRef in the refs column and a blank id; its zero values
			// show blank like any other row.
			Vector row = getRow("Total", "", "", "", totalI, totalImin, totalO, totalOmin, totalD, totalDmin, totalOt, totalOtmin, totalRef, totalTotal, "");

			mainPD.addRow(row);

		}
		catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in ResultSet", e.getStackTrace());
		}
	
		// The summary table is returned nested as the single row of an outer PamsData whose only
		// header is "count".
		Vector<String> header_data = new Vector<String>(1,1);
		header_data.add("count");
		reportPD.set_HEADER(header_data);
		reportPD.get_ROWS().addElement(mainPD);
		
		return reportPD;
	}
	
	/**
	 * Fills a row in getCountHeaders order: school, name, id, grade, sped, then ISS, OSS,
	 * detention and other, each as a count and minutes, then refs and total. Any value equal to 0
	 * becomes an empty string, so zeros print blank.
	 */
	private static Vector getRow(String stsch, String name, String stgrade, String stsped, int isssusp, int issmin, int osssusp, int ossmin, int det, int detmin, int other, int othermin, int refs, int total, String sidno){
		Vector row = new Vector();
		row.add(stsch);
		row.add(name);
		// sidno is the last argument but fills the third column, matching the header order.
		row.add(sidno);
		row.add(stgrade);
		row.add(stsped);
		
		if(String.valueOf(isssusp).equals("0")){row.add("");}
		else{row.add(String.valueOf(isssusp));}
		if(String.valueOf(issmin).equals("0")){row.add("");}
		else{row.add(String.valueOf(issmin));}

		if(String.valueOf(osssusp).equals("0")){row.add("");}
		else{row.add(String.valueOf(osssusp));}
		if(String.valueOf(ossmin).equals("0")){row.add("");}
		else{row.add(String.valueOf(ossmin));}
		if(String.valueOf(det).equals("0")){row.add("");}
		else{row.add(String.valueOf(det));}
		if(String.valueOf(detmin).equals("0")){row.add("");}
		else{row.add(String.valueOf(detmin));}
		if(String.valueOf(other).equals("0")){row.add("");}
		else{row.add(String.valueOf(other));}
		if(String.valueOf(othermin).equals("0")){row.add("");}
		else{row.add(String.valueOf(othermin));}

		if(String.valueOf(refs).equals("0")){row.add("");}
		else{row.add(String.valueOf(refs));}
		
		if(String.valueOf(total).equals("0")){row.add("");}
		else{row.add(String.valueOf(total));}
		
		return row;
	}	
	
	private static String fixZeros(String data){
		if(data.equals("0")){
			data = "";
		}
		if(data.equals("NaN")){
			data="";
		}
		return data;
	}

	/**
	 * Works from the current row of rs. It walks from didetendfrom one day at a time while the day
	 * is before didetendto, so the end date itself is never reached. It skips days that checkDay
	 * returns 1 for and up to three exclude dates. It counts days whose weekday letter is in
	 * didows until didetenddays days are counted. Each counted day adds its end-minus-start
	 * minutes, or instrMins when those times do not parse.
	 */
	private static int getDetMins(PCLDataLink dlink, ResultSet rs, int instrMins, SchoolCalendar sc, String dist, String sch, String year) {
		CheckInstructionalDay myGid = new CheckInstructionalDay(dlink.getConnection());

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

		String dows = "";
		String detExcludeDate1 = "";
		String detExcludeDate2 = "";
		String detExcludeDate3 = "";
		 
		int refDays = 0;
		int detMins = 0;
		
		int countDays = 0;
				
		Date datestart = null;
		Date dateend = null;
		
		Date eDate1 = null;
		Date eDate2 = null;
		Date eDate3 = null;
		
		boolean eDate1B = false;
		boolean eDate2B = false;
		boolean eDate3B = false;
		
		// refDays caps how many days are counted; 0 or unparsable text means none are, and the
		// result is 0.
		try {refDays = Integer.parseInt(rs.getString("didetenddays"));}
		catch (Exception e1) {refDays = 0;}
		try { dows = StringUtil.scrub(rs.getString("didows")); }
		catch (Exception e1) { dows = ""; }
		try { detExcludeDate1 = StringUtil.scrub(rs.getString("didetexcludedate1")); } catch (Exception e1) { }
		try { detExcludeDate2 = StringUtil.scrub(rs.getString("didetexcludedate2")); } catch (Exception e1) { }
		try { detExcludeDate3 = StringUtil.scrub(rs.getString("didetexcludedate3")); } catch (Exception e1) { }
		// Dates are tried as yyyy-MM-dd, then MM/dd/yyyy; if neither parses, the referral
		// contributes 0 minutes without logging.
		try {datestart = sdf1.parse(rs.getString("didetendfrom"));}
		catch(Exception e){
			try{
			datestart = sdf2.parse(rs.getString("didetendfrom"));}
			catch(Exception e2){return 0;}
		}
		try {dateend = sdf1.parse(rs.getString("didetendto"));}
		catch(Exception e){try{dateend = sdf2.parse(rs.getString("didetendto"));}
		catch(Exception e2){return 0;}
		}
		// Exclude dates accept only yyyy-MM-dd. A true flag means the date is absent or
		// unparsable, or later that it has been used, and either way its comparison is skipped.
		try {eDate1 = sdf1.parse(detExcludeDate1);} 
		catch (Exception e) {eDate1 = null; eDate1B=true;}
		try { eDate2 = sdf1.parse(detExcludeDate2); } 
		catch (Exception e) {eDate2 = null; eDate2B=true;}
		try { eDate3 = sdf1.parse(detExcludeDate3); } 
		catch (Exception e) {eDate3 = null; eDate3B=true;}
		
		try{
			Calendar cal = Calendar.getInstance();
			cal.setTime(datestart);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(dateend);

			//Detention start and end times per weekday
			String dims = StringUtil.scrub(rs.getString("dimonstart"));
			String dits = StringUtil.scrub(rs.getString("dituestart"));
			String diws = StringUtil.scrub(rs.getString("diwedstart"));
			String dirs = StringUtil.scrub(rs.getString("dithustart"));
			String difs = StringUtil.scrub(rs.getString("difristart"));
			String diss = StringUtil.scrub(rs.getString("disatstart"));
			String dime = StringUtil.scrub(rs.getString("dimonend"));
			String dite = StringUtil.scrub(rs.getString("ditueend"));
			String diwe = StringUtil.scrub(rs.getString("diwedend"));
			String dire = StringUtil.scrub(rs.getString("dithuend"));
			String dife = StringUtil.scrub(rs.getString("difriend"));
			String dise = StringUtil.scrub(rs.getString("disatend"));

			// Every branch advances cal by one day, so the loop always ends at dateend. Once
			// refDays days are counted, it just runs out the remaining days.
			while(cal.before(cal2)){
				if(countDays<refDays) {

					// Days for which checkDay returns 1 are passed over without counting toward
					// refDays.
					if(myGid.checkDay(cal.getTime(), sch, dist, year) == 1) {
						cal.add(Calendar.DAY_OF_MONTH, 1);
						continue;
					}
					
					SimpleDateFormat sdf = new SimpleDateFormat("EEEE, M/dd");
					Date currDate = cal.getTime();
					String sDate = sdf.format(cal.getTime());

					// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Sunday falls
					// to default and is never counted.
					int dayofWeek=cal.get(Calendar.DAY_OF_WEEK);

					boolean test=true;

					// Each exclude date drops at most one day, and Date.equals needs the same
					// instant; both dates are parsed at midnight, so a plain date matches its day.
					if(eDate1B == false){
						if (eDate1.equals(currDate)){
							test=false;
							eDate1B=true;
						}
					}
					
					if(eDate2B == false){
						if (eDate2.equals(currDate)){
							test=false;
							eDate2B=true;
						}
					}
					
					if(eDate3B == false){
						if (eDate3.equals(currDate)){
							test=false;
							eDate3B=true;
						}
					}
					
					// Reset each day, so only a day whose own times fail to parse is charged
					// instrMins.
					boolean useInstMin = false;
					if(test){
						switch (dayofWeek) {
						case 2:
							// dows is checked by contains, so its letters may come in any order:
							// M, T, W, R, F and S for Monday through Saturday.
							if(dows.contains("M")){
								countDays++;
								try {
									// The colons are stripped and the end time minus the start
									// time is added in minutes (HHMM as hours times 60 plus the
									// minutes). If either time does not parse, the day is charged
									// the school's instructional minutes instead.
									dims = dims.replace(":","");
									dime = dime.replace(":","");
									long ls = Long.parseLong(dims);
									long le = Long.parseLong(dime);
									int start = (int)ls;
									int end = (int)le;
									// For example, 15:30 to 16:15 gives 1615 → 16*60+15 = 975 and
									// 1530 → 930, adding 45 minutes.
									detMins += (end / 100 * 60 + end % 100) - (start / 100 * 60 + start % 100);
								}
								catch (Exception e) {
									useInstMin=true;
								}
							}
							break;
						case 3:
							// Tuesday through Saturday repeat the Monday calculation with their
							// own start and end columns.
							if(dows.contains("T")){
								countDays++;
								try {
									dits = dits.replace(":","");
									dite = dite.replace(":","");
									long ls = Long.parseLong(dits);
									long le = Long.parseLong(dite);
									int start = (int)ls;
									int end = (int)le;
									detMins += (end / 100 * 60 + end % 100) - (start / 100 * 60 + start % 100);
								}
								catch (Exception e) {
									useInstMin=true;
								}
							}
							break;
						case 4:
							if(dows.contains("W")){
								countDays++;
								try {
									diws = diws.replace(":","");
									diwe = diwe.replace(":","");
									long ls = Long .parseLong(diws);
									long le = Long.parseLong(diwe);
									int start = (int)ls;
									int end = (int)le;
									detMins += (end / 100 * 60 + end % 100) - (start / 100 * 60 + start % 100);
								}
								catch (Exception e) {
									useInstMin=true;
								}
							}
							break;
						case 5:
							if(dows.contains("R")){
								countDays++;
								try {
									dirs = dirs.replace(":","");
									dire = dire.replace(":","");
									long ls = Long.parseLong(dirs);
									long le = Long.parseLong(dire);
									int start = (int)ls;
									int end = (int)le;
									detMins += (end / 100 * 60 + end % 100) - (start / 100 * 60 + start % 100);
								}
								catch (Exception e) {
									useInstMin=true;
								}
							}
							break;
						case 6:
							if(dows.contains("F")){
								countDays++;
								try {
									difs = difs.replace(":","");
									dife = dife.replace(":","");
									long ls = Long.parseLong(difs);
									long le = Long.parseLong(dife);
									int start = (int)ls;
									int end = (int)le;
									detMins += (end / 100 * 60 + end % 100) - (start / 100 * 60 + start % 100);
								}
								catch (Exception e) {
									useInstMin=true;
								}
							}
							break;
						case 7:
							if(dows.contains("S")){
								countDays++;
								try {
									diss = diss.replace(":","");
									dise = dise.replace(":","");
									long ls = Long.parseLong(diss);
									long le = Long.parseLong(dise);
									int start = (int)ls;
									int end = (int)le;
									detMins += (end / 100 * 60 + end % 100) - (start / 100 * 60 + start % 100);
								}
								catch (Exception e) {
									useInstMin=true;
								}
							}
							break;
						default:
							break;
						}
						// A day with unparsable times still counts toward refDays; for example,
						// with instrMins of 360 it adds 360 minutes.
						if(useInstMin == true){
							detMins += instrMins;
						}
					}
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				else{
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
		}catch (Exception e){
			// Logged without a user name; the minutes summed before the failure are still
			// returned.
			miscLogFile.logStackTrace("", getTitle(), "Error getting detention minutes", e.getStackTrace());
		}
		
		return detMins;
	}
	
	/**
	 * Summary column keys, in the order getRow fills them.
	 */
	private static Vector getCountHeaders(){
		Vector headers = new Vector();
		headers.add("sch");
		headers.add("name");
		headers.add("sidno");
		headers.add("grade");
		headers.add("sped");
		headers.add("isssusp");
		headers.add("issmin");
		headers.add("osssusp");
		headers.add("ossmin");
		headers.add("det");
		headers.add("detmin");
		headers.add("other");
		headers.add("othermin");
		headers.add("refs");
		headers.add("total");
		return headers;
	}
	
	/**
	 * Builds detail rows for one drill-down: school, an optional student id and col choose the
	 * referrals and the row types listed. Each referral yields a base row of nine shared columns.
	 * getTotalRow copies that base row and appends a type, on-date, start and end dates, days,
	 * minutes and other minutes. In the combined view, one referral can yield up to three rows.
	 */
	private static PamsData getList(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

		String _EMPTY = "\'\'";
		
		String exceptionCodes = "";
		
		String year ="";
		String district="";
		String school = "";
		String schList = _EMPTY;
		String grade = _EMPTY;
		String gender = _EMPTY;
		String ethnic = _EMPTY;
		String sped = "All";
		String issped = "";
		String sidno = "";
		
		int instrMin=0;
		int col = 5;
		
		boolean isBus=false;
		
		Date asofDate = null;
		Date startDate = null;
		Date endDate = null;
		
		isSped is = null;
		
		// Unlike getCount, a missing year or district falls back to an empty string rather than
		// the session's values.
		try{year = StringUtil.scrub(((String) param.get("year")));}catch (Exception e){year = "";}
		try{district = StringUtil.scrub(((String) param.get("district")));}catch (Exception e){district = "";}
		// The value "Total" switches to the schoollist and demographic filters below; any other
		// value limits the list to that single school.
		try{school = StringUtil.scrub(((String) param.get("school")));}catch (Exception e){school = "";}
		try{schList = StringUtil.formatCSV(((String) param.get("schoollist")));}catch (Exception e){}
		try{grade = StringUtil.formatCSV(((String) param.get("grades")));}catch (Exception e){grade = _EMPTY;}
		try{gender = StringUtil.formatCSV(((String) param.get("gender")));}catch (Exception e){gender = _EMPTY;}
		try{ethnic = StringUtil.formatCSV(((String) param.get("ethnic")));}catch (Exception e){ethnic = _EMPTY;}
		
		try{asofDate = (Date) param.get("asofdate");}catch (Exception e) {asofDate = new Date();}
		try{isBus = (Boolean) param.get("busSusp");}catch (Exception e) {isBus=false;}
		
		try{sped = (String) param.get("sped");}catch (Exception e) {sped = "All";}
		
		// Unboxing a missing col throws, so col keeps its default of 5, the combined view.
		try{col = (Integer) param.get("col");}catch (Exception e) {}
		
		// issped is shown as the sped column when a single school is requested; for "Total" that
		// column is computed per student.
		try{issped = StringUtil.scrub(((String) param.get("issped")));}catch (Exception e){issped = "";}

		try{sidno = StringUtil.scrub(((String) param.get("sidno")));}catch (Exception e){sidno = "";}
		
		try{exceptionCodes = StringUtil.scrub(((String) param.get("except")));}catch (Exception e) {exceptionCodes = "";}
		
		SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
			
		// Same calendar fallback as in getCount; its start and end dates bound dirdate below.
		try {
			sc = new SchoolCalendar(con, district, school, year);
		} catch (Exception e2) {
			sc = new SchoolCalendar(con, district, "700", year);
		}
		try {
			startDate = sc.getSchoolStartDate();
			endDate = sc.getSchoolEndDate();
		} catch (Exception e2) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error getting school start and end dates", e2.getStackTrace());

		}
		
		pd.set_HEADER(getDetailHeaders());
		
		// There is no DISTINCT ON here, so every matching referral row is listed. The raw
		// diissoss, disisaction and the from, to and diexp dates come back to fill the detail
		// rows.
		String sql = 
			"SELECT stschool, dilname, difname, dimidname, disidno, direfno, stgrade, stethnic, stgender, stdistrict, diissoss, " +
			"diminremoved, dibus, didetenddays, didows, dirdate, " +
			"(case when (diissoss = 'I') then didays else 0 end) as idays, " +
			"(case when (diissoss = 'O') then didays else 0 end) as odays, " +
			"diexpdays, diexphdate, diexprdate, disisaction, (CASE WHEN (disisaction = '2') THEN diexpdays else 0 end) as hodays," +
			"(CASE WHEN (disisaction = '4') THEN diexpdays else 0 end) as hidays," +
			"difromdate, ditodate, diofromdate, diotodate, didetendfrom, didetendto, " +
			"dimonstart, dituestart, diwedstart, dithustart, difristart, disatstart, " +
			"dimonend, ditueend, diwedend, dithuend, difriend, disatend, " +
			"didetexcludedate1, didetexcludedate2, didetexcludedate3 " +
			"FROM discipline, stu0001 " +
			"WHERE styear = ? " +
			"AND stdistrict = ? " +
			"AND stdistrict = didistrict " +
			"AND disidno = stsidno " +
			"AND (dirdate >= \'" + sdf.format(startDate) + "\' AND dirdate <= \'" + sdf.format(endDate) + "\') ";
		
		Vector<String> params = new Vector<String>();
		params.add(year);
		params.add(district);
		
		// Placeholders bind in the order added: year, district, the optional sidno, then the
		// school or the list values.
		if(!sidno.equals("")){
			sql = sql + "AND disidno = ? ";
			params.add(sidno);
		}
		
		// For a single school, the grade, gender and ethnicity filters are not applied; only the
		// "Total" case uses them.
		if(!school.equals("Total")){
			sql = sql + "AND (dischool = ? AND dischool = stschool) ";
			params.add(school);
		}
		else{
			sql = sql + "AND (dischool IN (" + inList(param.get("schoollist"), params) + ") AND dischool = stschool) ";
			if (!grade.equals(_EMPTY)){
				sql = sql + "AND stgrade IN (" + inList(param.get("grades"), params) + ") ";
			}
			
			if (!gender.equals(_EMPTY)){
				sql = sql + "AND stgender IN (" + inList(param.get("gender"), params) + ") ";
			}
			
			if (!ethnic.equals(_EMPTY)){
				sql = sql + "AND stethnic IN (" + inList(param.get("ethnic"), params) + ") ";
			}
		}
		
		if (isBus) {
			sql = sql + "AND dibus = \'Y\' ";
		} else {
			sql = sql + "AND dibus != \'Y\' ";
		}
		
		// col keeps the referrals that can fill the requested column: 0 needs diissoss 'I' or
		// disisaction '4', 1 needs 'O' or '2', 2 needs detention days, 3 needs a diminremoved
		// value, and 4 or 5 any of these.
		if(col == 0){sql = sql + "AND (diissoss = 'I' OR disisaction = '4') ";}
		if(col == 1){sql = sql + "AND (diissoss = 'O' OR disisaction = '2') ";}
		if(col == 2){sql = sql + "AND (didetenddays != 0) ";}
		if(col == 3){sql = sql + "AND diminremoved IS NOT NULL ";}
		if(col == 4 || col == 5){sql = sql + "AND ((diissoss = 'I' OR disisaction = '4') " +
				"OR (diissoss = 'O' OR disisaction = '2') OR (didetenddays != 0) OR diminremoved IS NOT NULL) ";}
		
		// Ordered by student name, then reference number, so the school can change between rows
		// and instrMin reloads whenever it does.
		sql = sql + "AND diisimport IS NOT TRUE " + "ORDER BY stlname, stfname, stmidname, direfno";
		
		is = new isSped(asofDate , con);
		
		
		
		try{
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.size(); i++) {
				ps.setString(i + 1, params.get(i));
			}
			ResultSet rs = ps.executeQuery();
			
			// For "Total" with "Sped Only" or "Non Sped", use is set afresh on every row;
			// otherwise it stays true.
			boolean use=true;
			
			String origSch="";
			while (rs.next()) {
				String disidno = StringUtil.scrub(rs.getString("disidno"));
				if(school.equals("Total")){
					if(sped.equals("Sped Only")){
						if(is.wasSpedStudent(disidno, (sdf2.format(asofDate)))==false){
							use=false;
						}
						else{
							use=true;
						}
					}
					else if(sped.equals("Non Sped")){
						if(is.wasSpedStudent(disidno, (sdf2.format(asofDate)))){
							use=false;
						}
						else{
							use=true;
						}
					}
				}		
				if(use){
					// use2 starts true on every row, so with no exception codes each row passes.
					boolean use2=true;

					String except1S="";
					
					String diondate = StringUtil.scrub(rs.getString("dirdate"));
					try {
						// The exception string is fetched even without a code filter because
						// column 8 shows it. If the lookup throws, the column is blank and the row
						// is kept.
						except1S = is.getSpedStudentExcept(disidno);
						if(!exceptionCodes.equals("")){
							StringTokenizer st = new StringTokenizer(except1S, ";");
							int numbToks = st.countTokens();
	
							for(int i = 0; i<numbToks;i++){
								String temp = st.nextToken();
								if(temp.contains("(")){
									temp = temp.substring(0, temp.indexOf("("));
								}
	
								// Same substring rule as in getCount: the first code found keeps
								// the row, and with codes requested but none matching, the row is
								// skipped.
								if(exceptionCodes.contains(temp)){
									use2=true;
									break;
								}
								else{
									use2=false;
								}
							}
						}
					} catch (Exception e1) {
						except1S = "";
					}
	
					if(use2){
						Vector row = new Vector(1,1);
						boolean hasISS = false;
						boolean hasOSS = false;
						boolean hasDet = false;
						boolean has4ISSSis = false;
						boolean has2OSSSis = false;
						
	
						
	
						//Col 1
						String stschool = StringUtil.scrub(rs.getString("stschool"));
						
						
						// The calendar reloads whenever the school differs from the previous row;
						// a failure here reaches only the outer catch, which stops the listing.
						if(!origSch.equals(stschool)){
							origSch=stschool;
							sc = new SchoolCalendar(con, district, origSch, year);
							instrMin = Integer.parseInt(sc.getInstrMins());
						}
						
						// The nine base columns are shared by every row built from this referral,
						// because each typed row starts from a copy of them.
						row.add(StringUtil.scrub(rs.getString("stschool")));
	
						//Col 2
						String fname = StringUtil.scrub(rs.getString("difname"));
						String lname = StringUtil.scrub(rs.getString("dilname"));
						String mname = StringUtil.scrub(rs.getString("dimidname"));
						String name = lname + " " + fname + " " + mname;
						row.add(name);
	
						//Col 3
						row.add(disidno);
	
						//Col 4
						row.add(StringUtil.scrub(rs.getString("stgrade")));
						
						//Col 5
						row.add(StringUtil.scrub(rs.getString("stgender")));
						
						//Col 6
						row.add(StringUtil.scrub(rs.getString("stethnic")));
						
						//Col 7
						if(school.equals("Total")){
							if(is.isSpedStudent(disidno)){
								row.add("Y");
							}
							else{
								row.add("N");
							}
						}
						else{
							row.add(issped);
						}
						
						//Col 8
						if(!except1S.equals("")){
							// Drops the final character, so for example "AB;CD;" shows as "AB;CD".
							except1S = except1S.substring(0, except1S.length()-1);
						}
						row.add(except1S);
						
						//Col 9
						row.add(StringUtil.scrub(rs.getString("direfno")));
	
						String issoss = StringUtil.scrub(rs.getString("diissoss"));
	
						//Other Params
						String issStart = StringUtil.scrub(rs.getString("difromdate"));
						String issEnd = StringUtil.scrub(rs.getString("ditodate"));
						String ossStart = StringUtil.scrub(rs.getString("diofromdate"));
						String ossEnd = StringUtil.scrub(rs.getString("diotodate"));
						String det = StringUtil.scrub(rs.getString("didetenddays"));
						String detStart = StringUtil.scrub(rs.getString("didetendfrom"));
						String detEnd = StringUtil.scrub(rs.getString("didetendto"));
						String hearSis = StringUtil.scrub(rs.getString("disisaction"));
						String hearStart = StringUtil.scrub(rs.getString("diexphdate"));
						String hearEnd = StringUtil.scrub(rs.getString("diexprdate"));
						
						int issDays = 0;
						int issMins = 0;
						
						int hiDays = 0;
						int hiMins = 0;
						
						int ossDays = 0;
						int ossMins = 0;
						
						int hoDays = 0;
						int hoMins = 0;
						
						int detDays = 0;
						int detMin = 0;
						int omin = 0;
						String type = "";
						
						boolean hasOMins = false;

						// These flags choose which typed rows follow. hasDet is true whenever
						// didetenddays is non-blank, including "0".
						if(issoss.equals("I")){hasISS = true;}
						if(issoss.equals("O")){hasOSS = true;}
						if(!det.equals("")){hasDet = true;}
						if(hearSis.equals("4")){has4ISSSis = true;}
						if(hearSis.equals("2")){has2OSSSis=true;}
	
						// Each day count parses to 0 when blank or non-numeric, and its minutes
						// are that count times the school's instrMin.
						try{issDays =  Integer.parseInt(rs.getString("idays"));}catch(Exception e){issDays = 0;}
						
						try{issMins =  issDays*instrMin;}catch(Exception e){issMins = 0;}
						
						try{hiDays =  Integer.parseInt(rs.getString("hidays"));}catch(Exception e){hiDays = 0;}
						
						try{hiMins =  hiDays*instrMin;}catch(Exception e){hiMins = 0;}
						
						try{ossDays = Integer.parseInt(rs.getString("odays"));}catch(Exception e){ossDays = 0;}
						
						try{ossMins = ossDays*instrMin;}catch(Exception e){ossMins = 0;}
						
						try{hoDays = Integer.parseInt(rs.getString("hodays")); }catch(Exception e){hoDays = 0;}
						
						try{hoMins = hoDays*instrMin;}catch(Exception e){hoMins = 0;}
						
						try{detDays = Integer.parseInt(rs.getString("didetenddays"));}catch(Exception e){detDays = 0;}
	
						// getDetMins reads the detention dates, weekdays and times from the
						// current rs row, so it must run before the next rs.next(); any failure
						// leaves 0.
						try{detMin = getDetMins(dlink, rs, instrMin, sc, district, school, year);}catch(Exception e){detMin = 0;}
						
						// hasOMins is set only when diminremoved parses, so a NULL value leaves
						// the other-minutes cell blank rather than "0" in the combined view.
						try{omin = Integer.parseInt(rs.getString("diminremoved"));hasOMins=true;}catch(Exception e){omin = 0;}
						
						Vector clone = new Vector(1,1);
						
						// col 0 lists the diissoss 'I' part and the disisaction '4' part as
						// separate ISS rows, the latter dated by diexphdate and diexprdate; col 1
						// does the same for 'O' and '2' as OSS rows.
						if(col==0){
							if(hasISS){
								clone = new Vector(1,1);
								clone = (Vector)row.clone();
								type = "ISS";
								
								clone = getTotalRow(row, type, diondate, issStart, issEnd, issDays, String.valueOf(issMins), "");
								pd.addRow(clone);
							}
							if(has4ISSSis){
								clone = new Vector(1,1);
								clone = (Vector)row.clone();
								type = "ISS";

								clone = getTotalRow(row, type, diondate, hearStart, hearEnd, hiDays, String.valueOf(hiMins), "");
								pd.addRow(clone);
							}
						}
						else if(col==1){
							if(hasOSS){
								clone = new Vector(1,1);
								clone = (Vector)row.clone();
								type = "OSS";
								
								clone = getTotalRow(row, type, diondate, ossStart, ossEnd, ossDays, String.valueOf(ossMins), "");
								
								pd.addRow(clone);
							}
							if(has2OSSSis){
								clone = new Vector(1,1);
								clone = (Vector)row.clone();
								type = "OSS";
								
								clone = getTotalRow(row, type, diondate, hearStart, hearEnd, hoDays, String.valueOf(hoMins), "");
								
								pd.addRow(clone);
							}
						}
						else if(col==2){
							// col 2 and col 3 append to row directly, since each referral gives
							// just one row. Detention shows the raw didetenddays text as its days
							// value.
							row.add("Det");
							row.add(diondate);
							row.add(detStart);
							row.add(detEnd);
							row.add(det);
							row.add(String.valueOf(detMin));
							row.add("");
							pd.addRow(row);
						}
						else if(col==3){
							// Dates and days are left blank, and omin prints as "0" when
							// diminremoved did not parse.
							row.add("Other");
							row.add(diondate);
							row.add("");
							row.add("");
							row.add("");
							row.add("");
							row.add(String.valueOf(omin));
							pd.addRow(row);
						}
						else if(col == 4 || col == 5){
							// Combined view: other minutes attach only to the referral's first
							// row. That row is detention if present, else ISS, else OSS, else the
							// disisaction row, so omins is counted once per referral. ISS wins
							// over OSS, and '4' over '2', when both are set.
							if(hasDet){
								clone = new Vector(1,1);
								clone = (Vector)row.clone();
								
								if(hasOMins)
									clone = getTotalRow(row, "Det", diondate, detStart, detEnd, detDays, String.valueOf(detMin), String.valueOf(omin));
								else
									clone = getTotalRow(row, "Det", diondate, detStart, detEnd, detDays, String.valueOf(detMin), "");
								pd.addRow(clone);
								
								if(hasISS){
									clone = new Vector(1,1);
									clone = (Vector)row.clone();
									clone = getTotalRow(row, "ISS", diondate, issStart, issEnd, issDays, String.valueOf(issMins), "");
									pd.addRow(clone);
								}
								else if(hasOSS){
									clone = new Vector(1,1);
									clone = (Vector)row.clone();
									clone = getTotalRow(row, "OSS", diondate, ossStart, ossEnd, ossDays, String.valueOf(ossMins), "");
									pd.addRow(clone);
								}
								
								if(has4ISSSis){
									clone = new Vector(1,1);
									clone = (Vector)row.clone();
									clone = getTotalRow(row, "ISS", diondate, hearStart, hearEnd, hiDays, String.valueOf(hiMins), "");
									pd.addRow(clone);
								}
								else if(has2OSSSis){
									clone = new Vector(1,1);
									clone = (Vector)row.clone();
									clone = getTotalRow(row, "OSS", diondate, hearStart, hearEnd, hoDays, String.valueOf(hoMins), "");
									pd.addRow(clone);
								}
							}
							else{
								if(hasISS){
									clone = new Vector(1,1);
									clone = (Vector)row.clone();
									if(hasOMins)
										clone = getTotalRow(row, "ISS", diondate, issStart, issEnd, issDays, String.valueOf(issMins), String.valueOf(omin));
									else
										clone = getTotalRow(row, "ISS", diondate, issStart, issEnd, issDays, String.valueOf(issMins), "");
									pd.addRow(clone);
								
									if(has4ISSSis){
										clone = new Vector(1,1);
										clone = (Vector)row.clone();
										clone = getTotalRow(row, "ISS", diondate, hearStart, hearEnd, hiDays, String.valueOf(hiMins), "");
										pd.addRow(clone);
									}
									else if(has2OSSSis){
										clone = new Vector(1,1);
										clone = (Vector)row.clone();
										clone = getTotalRow(row, "OSS", diondate, hearStart, hearEnd, hoDays, String.valueOf(hoMins), "");
										pd.addRow(clone);
									}
								}
								else if(hasOSS){
									clone = new Vector(1,1);
									clone = (Vector)row.clone();
									if(hasOMins)
										clone = getTotalRow(row, "OSS", diondate, ossStart, ossEnd, ossDays, String.valueOf(ossMins), String.valueOf(omin));
									else
										clone = getTotalRow(row, "OSS", diondate, ossStart, ossEnd, ossDays, String.valueOf(ossMins), "");
									pd.addRow(clone);
									
									if(has4ISSSis){
										clone = new Vector(1,1);
										clone = (Vector)row.clone();
										clone = getTotalRow(row, "ISS", diondate, hearStart, hearEnd, hiDays, String.valueOf(hiMins), "");
										pd.addRow(clone);
									}
									else if(has2OSSSis){
										clone = new Vector(1,1);
										clone = (Vector)row.clone();
										clone = getTotalRow(row, "OSS", diondate, hearStart, hearEnd, hoDays, String.valueOf(hoMins), "");
										pd.addRow(clone);
									}
								}
								else{
									if(has4ISSSis){
										clone = new Vector(1,1);
										clone = (Vector)row.clone();
										if(hasOMins)
											clone = getTotalRow(row, "ISS", diondate, hearStart, hearEnd, hiDays, String.valueOf(hiMins), String.valueOf(omin));
										else
											clone = getTotalRow(row, "ISS", diondate, hearStart, hearEnd, hiDays, String.valueOf(hiMins), "");
										pd.addRow(clone);
									}
									else if(has2OSSSis){
										clone = new Vector(1,1);
										clone = (Vector)row.clone();
										if(hasOMins)
											clone = getTotalRow(row, "OSS", diondate, hearStart, hearEnd, hoDays, String.valueOf(hoMins), String.valueOf(omin));
										else
											clone = getTotalRow(row, "OSS", diondate, hearStart, hearEnd, hoDays, String.valueOf(hoMins), "");
											
										pd.addRow(clone);
									}
									else{
										// A referral with none of the other parts gets an Other
										// row only when diminremoved parsed, with blank dates,
										// days and minutes.
										if(hasOMins){
											clone = getTotalRow(row, "Other", diondate, "", "", "", "", String.valueOf(omin));
											pd.addRow(clone);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			// A failure stops the listing, and the header plus any rows added so far are still
			// returned.
			miscLogFile.logStackTrace("", getTitle(), "Error in ResultSet", e.getStackTrace());
		}
		
		return pd;
	}
	
	/**
	 * Appends the seven typed columns, in getDetailHeaders order, to a shallow copy of the base
	 * row. The base row itself is left unchanged, so it can seed several output rows. This
	 * overload takes days as text.
	 */
	private static Vector getTotalRow(Vector clone,String type, String ondate, String startD, String endD, String days, String mins, String oMins){
		Vector row = (Vector) clone.clone();
		row.add(type);
		row.add(ondate);
		row.add(startD);
		row.add(endD);
		row.add(days);
		row.add(mins);
		row.add(oMins);
		return row;
	}
	
	/**
	 * Same as above, but days is stored as an Integer object instead of a String.
	 */
	private static Vector getTotalRow(Vector clone,String type, String ondate, String startD, String endD, int days, String mins, String oMins){
		Vector row = (Vector) clone.clone();
		row.add(type);
		row.add(ondate);
		row.add(startD);
		row.add(endD);
		row.add(days);
		row.add(mins);
		row.add(oMins);
		return row;
	}
	
	/**
	 * Sixteen keys: the nine shared base columns, then the seven that getTotalRow appends.
	 */
	private static Vector getDetailHeaders(){
		Vector headers = new Vector(1,1);
		headers.add("sch");
		headers.add("name");
		headers.add("sidno");
		headers.add("grade");
		headers.add("gender");
		headers.add("ethnic");
		headers.add("sped");
		headers.add("except");
		headers.add("ref");
		headers.add("type");
		headers.add("onDate");
		headers.add("startDate");
		headers.add("endDate");
		headers.add("days");
		headers.add("mins");
		headers.add("omins");
		return headers;
	}
	
	/**
	 * Turns a comma-separated string into "?, ?" style placeholders and appends each trimmed value
	 * to params in the same order, keeping the binding aligned. StringTokenizer skips empty
	 * pieces, so "05,,07" yields two values. For example, "05, 07" gives "?, ?" and adds "05" and
	 * "07".
	 */
	private static String inList(Object csv, Vector<String> params){
		StringBuilder marks = new StringBuilder();
		StringTokenizer st = new StringTokenizer((csv instanceof String) ? (String) csv : "", ",");
		while (st.hasMoreTokens()) {
			if (marks.length() > 0) {
				marks.append(", ");
			}
			marks.append("?");
			params.add(st.nextToken().trim());
		}
		// A non-String or token-less input still yields one placeholder bound to "", so the IN
		// clause stays valid SQL.
		if (marks.length() == 0) {
			marks.append("?");
			params.add("");
		}
		return marks.toString();
	}
	
	/**
	 * Tag passed to the log calls so their entries identify this class.
	 */
	private static String getTitle(){
		String title = "<diMinutesRemovedReportLogic>";
		return title;
	}
}

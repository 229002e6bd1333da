/*
 * Builds per-school counts for a student report and turns them into printable PamsData rows.
 * buildSchoolsInfo reads each student's rows, decides whether the student was enrolled on October
 * 1 and on the as-of date, and adds counts into named PamsBucket objects kept in nested HashMaps.
 * Marking-period dates per grade, the school calendar dates and all discipline rows are fetched
 * once, before the student loop. Each student is counted twice: once under their school's entry
 * and once under the shared "ALL" entry. The get...Headers and get...Data methods then emit value
 * rows whose order must match the header lists.
 */
package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscReadSponsorRecord;
import TalveLio.sched.scSchedprdRecordUtility;
import TalveLio.sis.siSwitches;
import TalveLio.sped.isSped;
import TalveLio.sponsor.SponsorUtil;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.SponsorRecord;
import com.belbetec.PamsDataTypes.Types.peContractRecord;
import com.belbetec.PamsDataTypes.Types.personnelinfoRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Declares no instance fields, so every method works only on its arguments and the database
 * handles passed in, and one instance can serve several schools in turn.
 */
public class stLasigReportsLogic
{


	//-------------------------------------------------------------------------------------------
	public ResultSet getStudentsForSchool(HashMap params,PCLDataLink dlink) throws Exception
	{
		//return resultset of students for the selected schools

		Vector retV = new Vector(1,1);
		// Each of these keys must be present in params, because calling toString on a missing
		// value throws a NullPointerException before any of the null checks below run.
		String yearS = params.get("year").toString();
		String districtS = params.get("district").toString();
		String schoollistS = params.get("schoollist").toString();
		String orderbyS = params.get("orderby").toString();
		String elementsS = params.get("stuelements").toString();

		if(yearS == null)
			yearS = "";
		yearS = yearS.trim();

		if(districtS == null)
			districtS = "";
		districtS = districtS.trim();

		if(schoollistS == null)
			schoollistS = "";
		schoollistS = schoollistS.trim();

		if(orderbyS == null)
			orderbyS = "";
		orderbyS = orderbyS.trim();

		if(elementsS == null)
			elementsS = "";
		elementsS = elementsS.trim();
		// An empty element list becomes "*", so every column of stu0001 is returned;
		// buildSchoolsInfo later reads the stsidno, stedate and stldate columns by name, so a
		// custom list must include them.
		if(elementsS.equals(""))
			elementsS = "*"; //get ALL data if not specified


		// The year is always bind parameter 1 and the district becomes parameter 2 only when it is
		// given. The school list and the order-by text are pasted into the SQL as written, so the
		// caller must pass a ready comma list of quoted school numbers and valid column names.
		String selS = "select "+elementsS+" from stu0001 where styear=? ";
		if(!districtS.equals("")) selS = selS + " and stdistrict=? ";
		if(!schoollistS.equals("")) selS = selS + " and stschool in ("+schoollistS+") ";

		if(!orderbyS.equals(""))
			selS = selS + " order by "+orderbyS;

		// The returned ResultSet is left open for the caller. buildSchoolsInfo moves it with
		// first, isLast and previous, so the statement must give a cursor that can move backwards.
		PreparedStatement sPS = dlink.prepareStatement(selS,true); //bind param
		sPS.setString(1,yearS); //current year always
		int ndxI = 2;
		// ndxI starts at 2 because slot 1 is always the year; with no district there is no second
		// placeholder and nothing is bound there.
		if(!districtS.equals("")) sPS.setString(ndxI,districtS);
		return( sPS.executeQuery() );

	} //end getStudentsForSchool

	//---------------------------------------------------------------------------
	public String getDefaultIowaYear(String asofdateS,String schoolYearS) throws Exception
	{
		String iowayearS = "";
		// Only the first two characters are read as the month, so asofdateS must begin with MM, as
		// in MM/dd/yyyy; anything non-numeric there throws NumberFormatException to the caller.
		String monthS = asofdateS.substring(0,2);
			monthS = monthS.trim();
		int monthI = Integer.parseInt(monthS);

		// August through December take the first two characters of the school year and every other
		// month takes the rest. For schoolYearS "AABB", an as-of month of 09 gives "20AA" and a
		// month of 03 gives "20BB".
		if( monthI >= 8 && monthI <= 12) {
			iowayearS = "20" + schoolYearS.substring(0,2);
		}
		else {
			iowayearS = "20" + schoolYearS.substring(2);
		}

		return iowayearS;
	}
	//--------------------------------------------------------------------------
	public HashMap buildSchoolsInfo(HashMap params,PCLDataLink dlink,ResultSet oRS,HashMap origHM) throws Exception
	{
		//params data will contain DB, Year, and District info.  Info shown is driven by those params only
		if(params == null || params.size() < 1) return origHM;

		// params must carry these six keys. schoollist is one school number here: it is the
		// calendar lookup key, the discipline filter and the key into datesHM. issped must be an
		// isSped instance that can answer for every student id in the result set.
		isSped isped = (isSped) params.get("issped");
		String yearS = params.get("year").toString();
		String districtS = params.get("district").toString();
		String asofdateS = params.get("asofdate").toString();
		String schoolnumS = params.get("schoollist").toString(); //report asked to FILTER by Optioninfo School List
		// markingperiods is one-based; it is reduced by one when the siSwitches getters are called
		// below.
		int markingpdI = Integer.parseInt(params.get("markingperiods").toString());

		ResultSet stusRS = null;
		stusRS = oRS;
		// A null or empty student set returns a new empty map rather than origHM, so callers must
		// keep the returned map instead of assuming their own was filled.
		if(stusRS == null || stusRS.first() == false) return (new HashMap());
			stusRS.first();

		if(schoolnumS == null)
			schoolnumS = "";
		schoolnumS = schoolnumS.trim();

		if(yearS == null)
			yearS = "";
		yearS = yearS.trim();

		if(districtS == null)
			districtS = "";
		districtS = districtS.trim();

		if(asofdateS == null)
			asofdateS = "";
		asofdateS = asofdateS.trim();

		// retHM is the caller's map itself, so counts are added to origHM in place. Each key is a
		// school number or "ALL", and each value is a map holding the "demopage", "pdplace" and
		// "pddisc" bucket maps.
		HashMap retHM = origHM; // build with passed in values... must exist as at least empty hashmap...

		//get all of the school dates for the ONE school
		HashMap datesHM = getSchoolStartEndDatesForSchool(yearS,districtS,dlink.getConnection(),schoolnumS);
		// With two passes every student's counts are applied twice: pass 0 goes to the student's
		// own school entry and pass 1 to the "ALL" summary.
		int numitI = 2; //single school chosen by user .. fill both the school and the ALL schools summary

		String lastsidnoS = ""; //keep track of when on nxt record...
		// Holds every student id already counted, so a student whose rows reappear later in the
		// result set is counted only once.
		Vector sidsProcedV = new Vector(1,1);

		//get all of the grading period start and end dates from the switches page, keyed by grade
		String pdstartdateS = "";
		String pdenddateS = "";
		HashMap gradingPdsHM = new HashMap();
		try {
			// Grades run from -1 through 12. The key "-1" is already two characters, 0 to 9 become
			// "00" to "09", and 10 to 12 stay as they are, matching the padding applied to each
			// student's grade later. A failing siSwitches call for one grade is printed and leaves
			// that grade without an entry, so getMPDate returns blank dates for it.
			for(int gI = -1; gI < 13; gI++) {
				try {
					//explicitely create a switches obj for every grade
					siSwitches sw = null;
					sw = new siSwitches(dlink,districtS,schoolnumS,yearS,String.valueOf(gI));
					// Marking period 1 reads index 0, period 2 reads index 1, and so on.
					String fromdateS = sw.getMPFromDate(markingpdI - 1); //** markperiod 1 is the first one!
					String thrudateS = sw.getMPThruDate(markingpdI - 1); //** markperiod 1 is the first one!
					if(fromdateS == null) fromdateS = "";
						fromdateS = fromdateS.trim();
					if(thrudateS == null) thrudateS = "";
						thrudateS = thrudateS.trim();
					Vector tV = new Vector(1,1);
					tV.addElement(fromdateS); tV.addElement(thrudateS);
					String gdS = String.valueOf(gI);
					if(gdS.length() < 2) gdS = "0" + gdS;
					gradingPdsHM.put(gdS, (Vector)tV.clone());
				}
				catch(Exception getmp) {
					getmp.printStackTrace();
				}
			}
		}
		catch(Exception ee2) {
			ee2.printStackTrace();
		}

		String schoolsdateS = "";
		String schooledateS = "";

		try {
			//for single school selected get hashmap to get active STARTDATE and ENDDATE
			Vector datesV = (Vector)datesHM.get(schoolnumS);
			if(datesV == null) datesV = new Vector(1,1);
			if(datesV.size() > 0) {
				schoolsdateS = datesV.elementAt(0).toString();
				schooledateS = datesV.elementAt(1).toString();
			}
			datesV = null;
			if(schoolsdateS == null) schoolsdateS = ""; schoolsdateS = schoolsdateS.trim();
			if(schooledateS == null) schooledateS = ""; schooledateS = schooledateS.trim();
		}
		catch(Exception getsdates) {
			getsdates.printStackTrace();
		}

		// These scrubbed start and end dates bound the single discipline query, and the start date
		// is also passed on as the alternative-school window start.
		schoolsdateS = StringUtil.scrub(schoolsdateS);
		schooledateS = StringUtil.scrub(schooledateS);
		//prefetch all student discipline data for date range...
		HashMap discrecsHM = buildDisciplineRecords(districtS,schoolnumS,schoolsdateS,schooledateS,dlink); //bulk get disc

		// The cursor already sits on the first row. Each pass handles one student, and the
		// look-ahead below may move the cursor further before the closing next().
		do {
			// sr becomes the record used for as-of counts and sr2 the record used for October 1
			// counts. Both start on the current row, and each is replaced on its own if a later
			// row of the same student is the active one for its date.
			stStudentRecord sr = new stStudentRecord(stusRS); //read only view of the current record (do not use for updates)
			stStudentRecord sr2 = new stStudentRecord(stusRS);

			String sidnoS = sr.getSidno();
			if(sidnoS == null) sidnoS = ""; sidnoS = sidnoS.trim();
			// In a do-while, continue jumps to the while(stusRS.next()) test, so skipped rows
			// still advance the cursor.
			if( sidnoS.equals("") || sidsProcedV.contains(sidnoS) ) continue; // already processed (or improper sidno)

			sidsProcedV.addElement(sidnoS);
			boolean activeOct1Bool = true;
			boolean activeAsOfBool = true;

			//get entrydate & lvdate for record and pass into date check utility
			String stuedateS = sr.getEntryDate();
			String stuldateS = sr.getLeaveDate();
			if(stuedateS == null) stuedateS = ""; stuedateS = stuedateS.trim();
			if(stuldateS == null) stuldateS = ""; stuldateS = stuldateS.trim();
				// October 1 is built as "10/01/20" plus the first two characters of yearS; for
				// "AABB" that gives "10/01/20AA". Both checks parse the first row's entry and
				// leave dates in MM/dd/yyyy form.
				activeOct1Bool = isStuActive("10/01/20"+yearS.substring(0,2),stuedateS,stuldateS,"mdy","mdy",datesHM,schoolnumS); //Oct 1 data
				activeAsOfBool = isStuActive(asofdateS,stuedateS,stuldateS,"mdy","mdy",datesHM,schoolnumS);

			//if not active then check the following records of the same student for an active one
			if(activeOct1Bool == false || activeAsOfBool == false) { //not currently active...
				// When either date check fails, the following rows are scanned while they carry
				// the same student id, looking for a row active on the missing date. Only a false
				// flag is retested, so a date already satisfied keeps its original record.
				try {
					if(stusRS.isLast() == false) {
						boolean samesidnoB = true;
						do {
							stusRS.next();
							String nsidnoS = stusRS.getString("stsidno");
							String nedateS = stusRS.getString("stedate");
							String nldateS = stusRS.getString("stldate");

							if(nsidnoS == null) nsidnoS = ""; nsidnoS = nsidnoS.trim();
							if(nedateS == null) nedateS = ""; nedateS = nedateS.trim();
							if(nldateS == null) nldateS = ""; nldateS = nldateS.trim();
							if(nsidnoS.equals(sidnoS)) { //same student... check further for active status...
								if(activeAsOfBool == false) {
									// Later rows are read straight from the stedate and stldate
									// columns, and their dates are parsed as yyyy-MM-dd. The first
									// row's dates came through stStudentRecord and were parsed as
									// MM/dd/yyyy.
									if(isStuActive(asofdateS,nedateS,nldateS,"mdy","ymd",datesHM,schoolnumS) == true) {
										activeAsOfBool = true;
										sr = null;
										sr = new stStudentRecord(stusRS); //use the record that contains the active info
									}
								}
								if(activeOct1Bool == false) {
									String oct1S = "10/01/20"+yearS.substring(0,2);
									if(isStuActive(oct1S,nedateS,nldateS,"mdy","ymd",datesHM,schoolnumS) == true) {
										activeOct1Bool = true;
										sr2 = null;
										sr2 = new stStudentRecord(stusRS); //use the record that contains the active info
									}

								}
							}
							else {
								// On reaching another student the cursor steps back one row, so
								// the outer while(next()) lands on that student's first row. If
								// the scan stops because it reached the last row, the outer next()
								// returns false and the loop ends.
								samesidnoB = false; //break out of loop we are now on a different studentid
								try {
									if(stusRS.isFirst() == false) stusRS.previous(); //go back to previous record,
								}
								catch(Exception goback) {
									goback.printStackTrace();
								}
							}

						}
						while(samesidnoB == true && stusRS.isLast() == false); //get all records for current sidnoS

					}
				}
				catch(Exception nrec) {
					nrec.printStackTrace();
				}
			} //end if active fails

			lastsidnoS = sidnoS;

			// A student active on only one of the two dates is still processed;
			// incrementDemoValues checks each flag on its own, while the period methods use their
			// own date tests.
			if(activeOct1Bool == false && activeAsOfBool == false) continue; //skip records that are not active

			//get sped and gifted info from isSped
			Vector spedinfoV = getStuSpedInfo(isped,sidnoS);
			if(spedinfoV == null) spedinfoV = new Vector(1,1);

			String schS = "";
			try {
				schS = sr.getSchool();
			}
			catch(Exception getsch) {
				getsch.printStackTrace();
			}
			if(schS == null) schS = ""; schS = schS.trim();

			//get grade of student and use to fetch actual grading period dates
			pdstartdateS = "";
			pdenddateS = "";
			String stugdS = "";
			// The grade comes from the as-of record and falls back to the October 1 record only if
			// that read throws.
			try {
				stugdS = sr.getGrade();
			}
			catch(Exception getgd) {
				getgd.printStackTrace();
				try {
					stugdS = sr2.getGrade();
				}
				catch(Exception gd2) {
					gd2.printStackTrace();
				}
			}
			if(stugdS == null) stugdS = ""; stugdS = stugdS.trim();
				// Pads a one-character grade to match the gradingPdsHM keys: "7" becomes "07", and
				// "-1" or "11" stay as they are. A blank grade is left blank and finds no
				// marking-period dates.
				if(stugdS.equals("") == false && stugdS.length() < 2) stugdS = "0" + stugdS;

			// Blank period dates are passed on when no entry exists. isStuActiveInDateRange then
			// treats the student as active, while dateIsInRange puts no discipline record in the
			// period.
			try {
				pdstartdateS = getMPDate(gradingPdsHM,stugdS,"from");
			}
			catch(Exception getsdate) {
				getsdate.printStackTrace();
			}
			try {
				pdenddateS = getMPDate(gradingPdsHM,stugdS,"thru");
			}
			catch(Exception getedate) {
				getedate.printStackTrace();
			}

			//if school not used yet in retHM then add
			if(retHM.containsKey(schS)) {
				for(int cI = 0; cI < numitI; cI++) {
					// schS is overwritten with "ALL" for the second pass and is not reset, which
					// is harmless only because nothing after the loop reads it.
					if(cI > 0) schS = "ALL";
					HashMap infoHM = (HashMap)retHM.get(schS); //get schoolinfo
					HashMap demoHM = (HashMap)infoHM.get("demopage");
					HashMap pdplaceHM = (HashMap)infoHM.get("pdplace");
					HashMap pddiscHM = (HashMap)infoHM.get("pddisc");

					//pass buckets through methods to add the counts

					//Demographics tab
					demoHM = incrementDemoValues(demoHM,sr2,spedinfoV,activeOct1Bool,activeAsOfBool);

					//PD Placement
					pdplaceHM = incrementPeriodPlacementValues(pdplaceHM,sr,sr2,dlink.getConnection(),spedinfoV,yearS,pdstartdateS,pdenddateS,stuedateS,stuldateS,districtS,schoolnumS,sidnoS);

					//Prd Disc
					pddiscHM = incrementPeriodDisciplineValues(pddiscHM,sr,sr2,dlink.getConnection(),spedinfoV,yearS,pdstartdateS,pdenddateS,stuedateS,stuldateS,districtS,schoolnumS,sidnoS,discrecsHM,schoolsdateS);

					//re save all the values
					infoHM.put("demopage", demoHM);
					infoHM.put("pdplace", pdplaceHM);
					infoHM.put("pddisc", pddiscHM);

					retHM.put(schS, infoHM); //rentry
				}
			}
			else {
				//have to create new hashmaps for each of the tabs
				for(int cI = 0; cI < numitI; cI++) {

					HashMap infoHM = new HashMap();
					HashMap demoHM = new HashMap();
					HashMap pdplaceHM = new HashMap();
					HashMap pddiscHM = new HashMap();

					if(cI > 0) {
						schS = "ALL";
						if(retHM.containsKey(schS)) {
							infoHM = (HashMap)retHM.get(schS); //get schoolinfo
							demoHM = (HashMap)infoHM.get("demopage");
							pdplaceHM = (HashMap)infoHM.get("pdplace");
							pddiscHM = (HashMap)infoHM.get("pddisc");
						}
					}

					//pass buckets through methods to add the counts

					//Demographics tab
					demoHM = incrementDemoValues(demoHM,sr2,spedinfoV,activeOct1Bool,activeAsOfBool);

					//PD Placement
					pdplaceHM = incrementPeriodPlacementValues(pdplaceHM,sr,sr2,dlink.getConnection(),spedinfoV,yearS,pdstartdateS,pdenddateS,stuedateS,stuldateS,districtS,schoolnumS,sidnoS);

					//Prd Disc
					pddiscHM = incrementPeriodDisciplineValues(pddiscHM,sr,sr2,dlink.getConnection(),spedinfoV,yearS,pdstartdateS,pdenddateS,stuedateS,stuldateS,districtS,schoolnumS,sidnoS,discrecsHM,schoolsdateS);

					//re save all the values
					infoHM.put("demopage", demoHM);
					infoHM.put("pdplace", pdplaceHM);
					infoHM.put("pddisc", pddiscHM);

					retHM.put(schS, infoHM); //rentry
				}
			}

		}
		while(stusRS.next());

		isped = null;

		if(retHM == null) retHM = new HashMap(); //ensure will return at least an empty hashmap

		return retHM;

	} //end method
	//------------------
	public boolean isStuActive(String asofdateS,String edateS,String ldateS,String asofformatS,String studatesformatS,HashMap indatesHM,String schoolS) throws Exception
	{
		// A student is active when entry date is on or before the as-of date and the leave date is
		// after it. A missing entry date counts as always entered and a missing leave date as
		// never left. indatesHM and schoolS do not affect the result.
		boolean activeBool = false;

		//test asofdate against the student entry/leave dates
		//note some records do not have edate or ldate info!
		try {
			if(asofdateS == null) asofdateS = ""; asofdateS = asofdateS.trim();
			if(edateS == null) edateS = ""; edateS = edateS.trim();
			if(ldateS == null) ldateS = ""; ldateS = ldateS.trim();

			// With no entry and no leave date, or no as-of date, the student is assumed active
			// without parsing anything.
			if( (edateS.equals("") && ldateS.equals("")) || asofdateS.equals("") ) return true; //no dates to test... assume active
			// Equal entry and leave strings mean the student was present for less than a day, so
			// they are never active.
			if(edateS.equals("") == false && ldateS.equals("") == false) { //same entry and leavedate means student was in for < one day
				if(edateS.equals(ldateS)) return false; // not active for any reportperiod...
			}

			// asofformatS and studatesformatS pick the format for each input: "mdy" selects
			// MM/dd/yyyy and any other value selects yyyy-MM-dd.
			SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat mmddyy = new SimpleDateFormat("MM/dd/yyyy");
			Date entryDate = null;
			Date leaveDate = null;
			Date asOfDate = null;
			Date startschoolDate = null;
			Date endschoolDate = null;

			// If the as-of date fails to parse, asOfDate stays null. The before/after call below
			// then throws, is caught, and the student is reported as not active.
			try {
				if(asofformatS.equals("mdy")) {
					asOfDate = mmddyy.parse(asofdateS);

				}
				else {
					asOfDate = yymmdd.parse(asofdateS);
				}
			}
			catch(Exception parseasdate) {
				parseasdate.printStackTrace();
			}

			try {
				// An entry or leave date that fails to parse is set to null and so counts as open
				// on that side, as if the field were blank.
				if(edateS.equals("") == false) {
					if(studatesformatS.equals("mdy")) {
						entryDate = mmddyy.parse(edateS);
					}
					else
						entryDate = yymmdd.parse(edateS);
				}
				else
					entryDate = null;

			}
			catch(Exception parseedate) {
				parseedate.printStackTrace();
				entryDate = null;
			}
			try {
				if(ldateS.equals("") == false) {
					if(studatesformatS.equals("mdy")) {
						leaveDate = mmddyy.parse(ldateS);
					}
					else
						leaveDate = yymmdd.parse(ldateS);
				}
				else
					leaveDate = null;
			}
			catch(Exception parseldate) {
				parseldate.printStackTrace();
				leaveDate = null;
			}


			// Leaving on the as-of date itself means not active, while entering on that date means
			// active; the test is entry <= as-of < leave.
			try {
				//entryDate <= asofdate && leavedate > asofdate
				if( (entryDate == null || entryDate.equals(asOfDate) || entryDate.before(asOfDate)) && (leaveDate == null || leaveDate.after(asOfDate)) )
					activeBool = true;
			}
			catch(Exception pdates) {
				pdates.printStackTrace();
			}


		}
		catch(Exception dateerr) {
			dateerr.printStackTrace();
		}
		return activeBool;

	} //end isStuActive
	//------------------
	public HashMap getSchoolStartEndDatesForSchool(String yearS,String districtS,Connection conn,String schoolnumS) throws Exception
	{
		// Returns a map with at most one key, schoolnumS, whose value is a two-element Vector of
		// trimmed start and end date strings. Any failure leaves the map empty.
		HashMap retHM = new HashMap(); //will store Vector with school start and end date

		if(yearS == null) yearS = ""; yearS = yearS.trim();
		if(districtS == null) districtS = ""; districtS = districtS.trim();

		try {
			// getCalendarDates returns entries keyed by year, district and school, each a Vector
			// whose first two elements are the start and end dates.
			PCLCalendarType10Record c10 = new PCLCalendarType10Record(conn);
			HashMap sdatesHM = c10.getCalendarDates(yearS,districtS,schoolnumS);
			if(sdatesHM != null && sdatesHM.size() > 0) {
				//build school date info
				Iterator optIT = sdatesHM.keySet().iterator();
				String yrdistschS = "";
				String sdateS = ""; //startdate of school
				String edateS = ""; //enddate of school
				//yr  / district / school...
				while(optIT.hasNext()) {
					// Every calendar entry is written under schoolnumS, so when the calendar map
					// has several keys only the one iterated last, in HashMap order, remains.
					yrdistschS = optIT.next().toString();
					if(yrdistschS == null) yrdistschS = "";
						yrdistschS = yrdistschS.trim();
					//get data for key... break out in/out dates and store
					Vector datesV = (Vector)sdatesHM.get(yrdistschS);
					if(datesV == null) datesV = new Vector(1,1);
					if(datesV.size() > 0) {
						sdateS = datesV.elementAt(0).toString();
						if(sdateS == null) sdateS = "";
						sdateS = sdateS.trim();
						edateS = datesV.elementAt(1).toString();
						if(edateS == null) edateS = "";
						edateS = edateS.trim();
						Vector tV = new Vector(1,1);
						tV.addElement(sdateS); tV.addElement(edateS);
						retHM.put(schoolnumS, (Vector)tV.clone());
						tV = null;
					}
				}
			}

		}
		catch(Exception getsdates) {
			getsdates.printStackTrace();
		}

		return retHM;

	}
	//--------------------------------------------------------------------------------------
	public boolean hasActiveCertRecord(String recnumS,Date asOfDate,Date schStartDate,ResultSet hisRS) throws Exception
	{
		//for every cert record test to see if is for REFNO and date between startdate of school and asofdate of report
		boolean iscertBool = false;

		// Scans hisRS from its first row each call, so the ResultSet must be repositionable. The
		// loop stops at the first matching record.
		if(hisRS != null && hisRS.first()) {
			do {
				String refS = hisRS.getString("ref");
					if(refS == null) refS=""; refS = refS.trim();
				if(refS.equals(recnumS)) {
					String certnoS = hisRS.getString("certno");
					if(certnoS == null) certnoS = "";
					certnoS = certnoS.trim();
					// Only rows whose ref equals recnumS and whose certno is non-blank are
					// considered.
					if(certnoS.equals("") == false) { // must have ACTIVE cert no
						Date fromDate = hisRS.getDate("validfrom");
						// Both dates must exist. The record counts when validfrom lies between the
						// school start date and the as-of date, both ends inclusive; a null
						// schStartDate makes the Date comparison throw to the caller.
						if(asOfDate != null && fromDate != null) { //make sure validfrom is legit date
							if( fromDate == null || (fromDate.equals(schStartDate) || fromDate.after(schStartDate) ) && ( fromDate.before(asOfDate) || fromDate.equals(asOfDate) ) ) {
								iscertBool = true; //no more processing...
								break;
							}
						}
					}
				}
			}
			while(hisRS.next());
		}

		return iscertBool;

	} //end method


	//------------------------------------------------------------------------------
	public String getEmpType(PamsData pinfoPD,PamsData pesitposPD,String teaidS) throws Exception
	{
		// Returns "" when pinfoPD is null or no personnel row has pesid equal to teaidS. It
		// returns "other" when that person has no contract rows, and "" when pesitposPD is null.
		String emptypeS = "";
		personnelinfoRecord pinfo = null;
		peContractRecord pcont = null;

		if(pinfoPD != null) {
			Vector pinfoV = pinfoPD.get_ROWS();
			if(pinfoV == null) pinfoV = new Vector(1,1);
			pinfo = new personnelinfoRecord();
			//recnum to get contractdata
			for(int pI = 0; pI < pinfoV.size(); pI++) {
				pinfo = (personnelinfoRecord)pinfoV.elementAt(pI);
				String idS = pinfo.getPesid();
				if(idS == null) idS = "";
				idS = idS.trim();
				// Only the first personnel row with a matching pesid is used; the break after the
				// contract check ends the search even when no contract data was supplied.
				if(idS.equals(teaidS) == false) continue; //get next rec

				// The personnel recnum is the link to contract rows, whose ref must equal it as a
				// string, for example recnum 42 matches ref 42.
				String refnumS = String.valueOf(pinfo.getRecnum());
				if(refnumS == null) refnumS = ""; refnumS = refnumS.trim();

				//has teaid now check its contract type
				if(pesitposPD != null) {
					Vector pcontV = pesitposPD.get_ROWS();
					if(pcontV == null) pcontV = new Vector(1,1);
					pcont = null;
					pcont = new peContractRecord();
					Vector contracttypesV = new Vector(1,1);
					for(int cI = 0; cI < pcontV.size(); cI++) {
						pcont = (peContractRecord)pcontV.elementAt(cI);
						String refS = String.valueOf(pcont.getRef());
						if(refS == null) refS = "";
						refS = refS.trim();
						// Collects each distinct obj code over all of this person's contract rows,
						// so one person with several contracts is judged on the whole set.
						if(refS.equals(refnumS)) {
							String objS = pcont.getObj(); //contract type code (emptype)
							if(objS == null) objS = "";
							objS = objS.trim();
							if(contracttypesV.contains(objS) == false)
								contracttypesV.addElement(objS);
						}
					}
					pcont = null;
					// Codes are checked in a fixed precedence: 112 gives teacher, then 113
					// counselor, then 111 admin. A person holding both 112 and 111 is therefore
					// reported as teacher.
					if(contracttypesV.contains("112"))
						emptypeS = "teacher";
					else if(contracttypesV.contains("113"))
						emptypeS = "counselor";
					else if(contracttypesV.contains("111"))
						emptypeS = "admin";
					else
						emptypeS = "other";

				}
				break;
			}
			pinfo=null;
		}

		if(emptypeS == null) emptypeS = ""; emptypeS = emptypeS.trim();
		return emptypeS;
	} //end getEmpType
	//-------------------------------------------------------------------------------------
	public Vector buildStuSchedsTeaIdVector(String currschyrS,String districtS,String schoolS,String sidnoS,Connection conn) throws Exception
	{
		//get teaids from schedprd for current student (to determine contract type later)
				Vector returnV = new Vector(1,1);
				// Returns the distinct, non-blank scstaffnum values from the student's schedule
				// rows in result order. A failed read returns whatever was collected before the
				// error, possibly an empty vector.
				ResultSet stuschedRS = null;
				try {

					//use schedfetchutility for this
					HashMap shm = new HashMap();
					shm.put("elements", "scstaffnum");
					shm.put("dbase", "schedprd");
					// The filter lists are SQL-style lists of quoted values, so each single value
					// is wrapped in single quotes. Blank lists are passed for filters that should
					// not restrict the query.
					shm.put("yearlist", "'"+currschyrS+"'");
					shm.put("districtlist", "'"+districtS+"'");
					shm.put("schoollist", "'"+schoolS+"'");
					shm.put("semesterlist", "");
					shm.put("classperiodlist", "");
					shm.put("coursenamelist", "");
					shm.put("gradelist", "");
					shm.put("sectionlist", "");
					shm.put("sidnolist", "'"+sidnoS+"'");
					shm.put("orderby", "");
					shm.put("showquery", "false");
					shm.put("pulldistinct", "true");

					scSchedprdRecordUtility sru = new scSchedprdRecordUtility();
					stuschedRS = sru.readStudentSchedules(shm,conn);

					if(stuschedRS != null && stuschedRS.first()) {
						do {
							String idS = stuschedRS.getString("scstaffnum");
							if(idS == null) idS = "";
								idS = idS.trim();
							// Blank staff numbers and repeats are skipped here as well, even
							// though pulldistinct is requested above.
							if(idS.equals("") || returnV.contains(idS)) continue;
							returnV.addElement(idS);
						}
						while(stuschedRS.next());
					}
				}
				catch(Exception getstusched) {
					getstusched.printStackTrace();
				}
				if(returnV == null) returnV = new Vector(1,1);
				return returnV;
	}

	//-----------------------------------------------------------------------------
	public HashMap createIncrementBuckets(HashMap inHM, String keyS,int bucketAmtI) throws Exception
	{
		// Changes inHM in place and returns the same map. A new key gets a bucket starting at
		// bucketAmtI, and an existing key gets its count plus bucketAmtI. For example, adding 1
		// then 3 to a fresh key leaves 4, while adding 0 only makes sure the key exists.
		HashMap retHM = inHM;

		if(retHM.containsKey(keyS) == false) {
			PamsBucket pbuck = new PamsBucket();
			pbuck.addTitle(keyS, bucketAmtI);
			retHM.put(keyS, pbuck); //as NEW
		}
		else {
			PamsBucket pbuck = (PamsBucket)retHM.get(keyS);
			int cntI = pbuck.getCount(keyS);
			cntI += bucketAmtI;
			pbuck.addTitle(keyS, cntI);
			retHM.put(keyS, pbuck);
		}

		return retHM;
	} //end create increment buckets

	//---------------------------------------------------------------------------------
	public PamsData getSchoolInfoTitlePage(HashMap params,Connection conn) throws Exception
	{
		//get school specific title page info by school selected...
		String yearS = params.get("year").toString();
		// params must contain year, district, school, orderby and activedate, since toString on a
		// missing value throws. activedate is read but does not affect the row.
		String districtS = params.get("district").toString();
		String schoolnumS = params.get("school").toString();
		String orderbyS = params.get("orderby").toString();
		String activedateS = params.get("activedate").toString();

		if(yearS == null) yearS = ""; yearS = yearS.trim();
		if(districtS == null) districtS = ""; districtS = districtS.trim();
		if(schoolnumS == null) schoolnumS = ""; schoolnumS = schoolnumS.trim();
		if(orderbyS == null) orderbyS = ""; orderbyS = orderbyS.trim();

		// headV and dataV are parallel lists of 11 fields. Blank placeholders are kept when no
		// sponsor row is found, so the page still prints with empty values.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		//printable items that show on the title page
		headV.addElement("schname"); headV.addElement("schaddr1"); headV.addElement("schaddr2");
			headV.addElement("schcity"); headV.addElement("schstate"); headV.addElement("schzip");
			headV.addElement("schzip4"); headV.addElement("schprincname"); headV.addElement("schcontactname");
			headV.addElement("schcontactphoneareacode"); headV.addElement("schcontactphonelocalnum");
		dataV.addElement("");dataV.addElement("");dataV.addElement("");dataV.addElement("");
		dataV.addElement("");dataV.addElement("");dataV.addElement("");
			dataV.addElement("");dataV.addElement("");
			dataV.addElement("");
			dataV.addElement("");

		miscReadSponsorRecord sponsrec = new miscReadSponsorRecord();

		try {
			//School street name thru phone number
			ResultSet sRS = null;
			String readschS = schoolnumS;
			// The "ALL" summary page reads sponsor school "700" instead of a real school entry.
			if(schoolnumS.equals("ALL")) readschS = "700"; //use the district office
			try {
				sRS = sponsrec.fetchSponsorRecord(yearS,districtS,readschS,conn," spname,sppaddress1,sppaddress2,sppcity,sppzip,sppzip4,spprinclname,spprincfname,spstate,spphone1,spphone2 ","");
			}
			catch(Exception getschi) {
				getschi.printStackTrace();
			}

			if(sRS != null && sRS.first()) {
				// dataV is rebuilt from scratch so the 11 values replace the blank placeholders
				// instead of being appended after them.
				dataV = new Vector(1,1); //fill the principals info
				String snameS = sRS.getString("spname");
				String addr1S = sRS.getString("sppaddress1");
				String addr2S = sRS.getString("sppaddress2");
				String cityS = sRS.getString("sppcity");
				String stateS = sRS.getString("spstate");
				String zipS = sRS.getString("sppzip");
				String zip4S = sRS.getString("sppzip4");
				String princlnameS = sRS.getString("spprinclname");
				String princfnameS = sRS.getString("spprincfname");
				String phone1S = sRS.getString("spphone1");
				String phone2S = sRS.getString("spphone2");
				String contactpersonS = "";

				if(snameS == null) snameS = ""; snameS = snameS.trim();
				if(addr1S == null) addr1S = ""; addr1S = addr1S.trim();
				if(addr2S == null) addr2S = ""; addr2S = addr2S.trim();
				if(cityS == null) cityS = ""; cityS = cityS.trim();
				if(stateS == null) stateS = ""; stateS = stateS.trim();
				if(zipS == null) zipS = ""; zipS = zipS.trim();
				if(zip4S == null) zip4S = ""; zip4S = zip4S.trim();
				if(princlnameS == null) princlnameS = ""; princlnameS = princlnameS.trim();
				if(princfnameS == null) princfnameS = ""; princfnameS = princfnameS.trim();
				if(phone1S == null) phone1S = ""; phone1S = phone1S.trim();
				if(phone2S == null) phone2S = ""; phone2S = phone2S.trim();
				// A seven-digit second phone with no dash gets one after the third digit, for
				// example "1234567" becomes "123-4567". Any other length is left as read.
				if(phone2S.equals("") == false && phone2S.length() == 7 && phone2S.contains("-") == false) { //re-insert dash if lost
					phone2S = phone2S.substring(0,3) + "-" + phone2S.substring(3);
				}

				if(contactpersonS == null) contactpersonS = ""; contactpersonS = contactpersonS.trim();
				// Printed as last name then first name separated by a space, or last name alone
				// when the first name is blank. contactpersonS is always blank.
				String princnameS = princlnameS;
				if(princfnameS.equals("") == false) princnameS += " " + princfnameS;

				// The summary page labels the school name with " - (ALL SCHOOLS)" and blanks the
				// principal, since no single principal applies.
				if(schoolnumS.equals("ALL")) {
					snameS += " - (ALL SCHOOLS)";
					princnameS = "";
				}

				dataV.addElement(snameS); dataV.addElement(addr1S); dataV.addElement(addr2S);
					dataV.addElement(cityS); dataV.addElement(stateS); dataV.addElement(zipS);
					dataV.addElement(zip4S); dataV.addElement(princnameS); dataV.addElement(contactpersonS);
					dataV.addElement(phone1S); dataV.addElement(phone2S);


			}
			sRS=null;
		}
		catch(Exception getdates) {
			getdates.printStackTrace();
		}

		return new PamsData(headV,dataV);

	} //end methods

	//--------------------------------------------------------------------------------
	//cache of personnel records
	public PamsData getPersonalinfoRecords(String districtS,PCLDataLink dlink) throws Exception
	{
		// Returns PamsData with the single header "pinforecord". Each data element is one
		// personnelinfoRecord for the district, and an empty query gives an empty data vector.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		headV.addElement("pinforecord"); //single headfield

		if(districtS == null) districtS = ""; districtS = districtS.trim();

		// Only recnum, pesid, leave date and names are copied into each record; getEmpType later
		// matches teachers by pesid and contracts by recnum.
		String selS = "select recnum,pesid,peleavedate,pecertno,pelastname,pefirstname from personalinfo where pedistrict=?";

		PreparedStatement pPS = dlink.prepareStatement(selS,true);
		pPS.setString(1,districtS);
		ResultSet  pRS = pPS.executeQuery();
		if(pRS != null && pRS.first()) {
			StringUtil sU = new StringUtil();

			personnelinfoRecord pinfo = new personnelinfoRecord();
			do {
				String recnumS = pRS.getString("recnum");
				String idS = pRS.getString("pesid");
				String certnoS = pRS.getString("pecertno");
				String lnameS = pRS.getString("pelastname");
				String fnameS = pRS.getString("pefirstname");
				Date ldateDate = pRS.getDate("peleavedate");

				recnumS = sU.scrub(recnumS);
				// A blank recnum becomes "0" so Integer.parseInt does not throw. A non-numeric
				// recnum would still throw to the caller.
				if(recnumS.equals("")) recnumS = "0";
				idS = sU.scrub(idS);
				certnoS = sU.scrub(certnoS);
				lnameS = sU.scrub(lnameS);
				fnameS = sU.scrub(fnameS);

				pinfo = new personnelinfoRecord();
				pinfo.setRecnum(Integer.parseInt(recnumS));
				pinfo.setPesid(idS);
				pinfo.setPeleavedate(ldateDate);
				pinfo.setPelastname(lnameS);
				pinfo.setPefirstname(fnameS);

				dataV.addElement(pinfo); //data will be personal specific records

			}
			while(pRS.next());

		}
		pPS=null;
		pRS=null;
		if(dataV == null) dataV = new Vector(1,1);

		return new PamsData(headV,dataV);

	} //end getPersonalinfoRecords
	//--------------------------------------------------------------------------------
	public PamsData getActiveContractRecords(String districtS,String asofdateS,PCLDataLink dlink) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		headV.addElement("pcontractrecord"); //single headfield

		if(districtS == null) districtS = ""; districtS = districtS.trim();
			if(asofdateS == null) asofdateS = ""; asofdateS = asofdateS.trim();

		// Keeps contracts for sites whose first three characters equal the district. A contract
		// counts if it has no end date, or if its end date plus 30 is on or after the as-of date,
		// so recently ended contracts still appear. asofdateS must be MM/dd/yyyy to match to_date.
		String selS = "select ref,site,obj,schoolyr,func from pesitpos where substr(site,1,3)=? and (enddate is null or enddate + 30 >= to_date(?,'MM/dd/yyyy')) order by ref,site,begindate"; //cover this district only data

		//prepared statement
		PreparedStatement pPS = dlink.prepareStatement(selS,true);
		pPS.setString(1,districtS);
		pPS.setString(2,asofdateS);

		ResultSet pRS = null;
		pRS = pPS.executeQuery();
		if(pRS != null && pRS.first()) {
			StringUtil sU = new StringUtil();
			peContractRecord pcontract = new peContractRecord();
			do {
				String refS = pRS.getString("ref");
				String siteS = pRS.getString("site");
				String objcodeS = pRS.getString("obj");
				String yrS = pRS.getString("schoolyr");
				String functS = pRS.getString("func");

				refS = sU.scrub(refS);
				// A blank ref becomes 0 for the same parseInt reason as recnum. Rows come out
				// ordered by ref, site and begindate.
				if(refS.equals("")) refS = "0";
				siteS = sU.scrub(siteS);
				objcodeS = sU.scrub(objcodeS);
				yrS = sU.scrub(yrS);
				functS = sU.scrub(functS);

				pcontract = new peContractRecord();
				pcontract.setRef(Integer.parseInt(refS));
				pcontract.setSite(siteS);
				pcontract.setObj(objcodeS);
				pcontract.setSchoolyr(yrS);
				pcontract.setFunc(functS);

				dataV.addElement(pcontract); //data will be contract specific records

			}
			while(pRS.next());

		}
		pPS=null;
		pRS=null;
		if(dataV == null) dataV = new Vector(1,1);

		return new PamsData(headV,dataV);

	} //end getActiveContractRecords

	//-----------------------------------------------------------------------------------
	public String getSponsorSchoolName(String schoolYearS,String schoolDistrictS,String schnumS,Connection conn) throws Exception
	{
		String dnameS = "";

		// Returns the trimmed sponsor name for the school, or "" when the name is null.
		SponsorUtil su = new SponsorUtil();
		SponsorRecord sponsrec = new SponsorRecord();

		sponsrec = su.getAllSponsorData(conn,schoolDistrictS,schnumS,schoolYearS);
		dnameS = sponsrec.getSpname();
		su = null;
		sponsrec = null;

		if(dnameS == null) dnameS = ""; dnameS = dnameS.trim();

		return dnameS;

	}
	//---------------------------------------------------------------------------
	public PamsData getTitlePrintHeaders() throws Exception
	{
		// Like the other header builders, the PamsData has one header name and one data element,
		// which is the whole list of field names cloned as a single Vector.
		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector retV = new Vector(1,1);

		headsV.addElement("titleheads"); //form for dumper vector


		retV.addElement("schoolnumber");
			retV.addElement("schoolname");
			retV.addElement("addr1");
			retV.addElement("addr2");
			retV.addElement("citystatezip");
			retV.addElement("principal");
			retV.addElement("contactperson");
			retV.addElement("contactphone");
			retV.addElement("reportdate");

		dataV.addElement((Vector)retV.clone());
		retV=null;

		return new PamsData(headsV,dataV);

	} //end titleheaders
	//--------------------------------------------------------------------------------------
	public PamsData getLevelHeaders() throws Exception
	{
		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector retV = new Vector(1,1);

		headsV.addElement("levelheads"); //form for dumper vector

		//build with 96 levelheader elements...

		//lvl8 female
		retV.addElement("lvl8Fa16ai");
			retV.addElement("lvl8Fa17ai");
			retV.addElement("lvl8Fa18ai");
			retV.addElement("lvl8Fa18plusai");

			retV.addElement("lvl8Fa16as");
			retV.addElement("lvl8Fa17as");
			retV.addElement("lvl8Fa18as");
			retV.addElement("lvl8Fa18plusas");

			retV.addElement("lvl8Fa16bl");
			retV.addElement("lvl8Fa17bl");
			retV.addElement("lvl8Fa18bl");
			retV.addElement("lvl8Fa18plusbl");

			retV.addElement("lvl8Fa16hi");
			retV.addElement("lvl8Fa17hi");
			retV.addElement("lvl8Fa18hi");
			retV.addElement("lvl8Fa18plushi");

			retV.addElement("lvl8Fa16ot");
			retV.addElement("lvl8Fa17ot");
			retV.addElement("lvl8Fa18ot");
			retV.addElement("lvl8Fa18plusot");

			retV.addElement("lvl8Fa16wh");
			retV.addElement("lvl8Fa17wh");
			retV.addElement("lvl8Fa18wh");
			retV.addElement("lvl8Fa18pluswh");

			//lvl8 male
			retV.addElement("lvl8Ma16ai");
			retV.addElement("lvl8Ma17ai");
			retV.addElement("lvl8Ma18ai");
			retV.addElement("lvl8Ma18plusai");

			retV.addElement("lvl8Ma16as");
			retV.addElement("lvl8Ma17as");
			retV.addElement("lvl8Ma18as");
			retV.addElement("lvl8Ma18plusas");

			retV.addElement("lvl8Ma16bl");
			retV.addElement("lvl8Ma17bl");
			retV.addElement("lvl8Ma18bl");
			retV.addElement("lvl8Ma18plusbl");

			retV.addElement("lvl8Ma16hi");
			retV.addElement("lvl8Ma17hi");
			retV.addElement("lvl8Ma18hi");
			retV.addElement("lvl8Ma18plushi");

			retV.addElement("lvl8Ma16ot");
			retV.addElement("lvl8Ma17ot");
			retV.addElement("lvl8Ma18ot");
			retV.addElement("lvl8Ma18plusot");

			retV.addElement("lvl8Ma16wh");
			retV.addElement("lvl8Ma17wh");
			retV.addElement("lvl8Ma18wh");
			retV.addElement("lvl8Ma18pluswh");


			//LV9 female
			retV.addElement("lvl9Fa16ai");
			retV.addElement("lvl9Fa17ai");
			retV.addElement("lvl9Fa18ai");
			retV.addElement("lvl9Fa18plusai");

			retV.addElement("lvl9Fa16as");
			retV.addElement("lvl9Fa17as");
			retV.addElement("lvl9Fa18as");
			retV.addElement("lvl9Fa18plusas");

			retV.addElement("lvl9Fa16bl");
			retV.addElement("lvl9Fa17bl");
			retV.addElement("lvl9Fa18bl");
			retV.addElement("lvl9Fa18plusbl");

			retV.addElement("lvl9Fa16hi");
			retV.addElement("lvl9Fa17hi");
			retV.addElement("lvl9Fa18hi");
			retV.addElement("lvl9Fa18plushi");

			retV.addElement("lvl9Fa16ot");
			retV.addElement("lvl9Fa17ot");
			retV.addElement("lvl9Fa18ot");
			retV.addElement("lvl9Fa18plusot");

			retV.addElement("lvl9Fa16wh");
			retV.addElement("lvl9Fa17wh");
			retV.addElement("lvl9Fa18wh");
			retV.addElement("lvl9Fa18pluswh");

			//lvl9 male
			retV.addElement("lvl9Ma16ai");
			retV.addElement("lvl9Ma17ai");
			retV.addElement("lvl9Ma18ai");
			retV.addElement("lvl9Ma18plusai");

			retV.addElement("lvl9Ma16as");
			retV.addElement("lvl9Ma17as");
			retV.addElement("lvl9Ma18as");
			retV.addElement("lvl9Ma18plusas");

			retV.addElement("lvl9Ma16bl");
			retV.addElement("lvl9Ma17bl");
			retV.addElement("lvl9Ma18bl");
			retV.addElement("lvl9Ma18plusbl");

			retV.addElement("lvl9Ma16hi");
			retV.addElement("lvl9Ma17hi");
			retV.addElement("lvl9Ma18hi");
			retV.addElement("lvl9Ma18plushi");

			retV.addElement("lvl9Ma16ot");
			retV.addElement("lvl9Ma17ot");
			retV.addElement("lvl9Ma18ot");
			retV.addElement("lvl9Ma18plusot");

			retV.addElement("lvl9Ma16wh");
			retV.addElement("lvl9Ma17wh");
			retV.addElement("lvl9Ma18wh");
			retV.addElement("lvl9Ma18pluswh");



		dataV.addElement((Vector)retV.clone());
		retV=null;



		return new PamsData(headsV,dataV);

	} //end getLevelHeaders

	//------------------------------------------------------------------------------------
	public PamsData getProgEnrollHeaders()  throws Exception
	{
		// Supplies the 36 field names for the program enrollment page in print order.
		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector retV = new Vector(1,1);

		headsV.addElement("progheads"); //form for dumper vector

		retV.addElement("stusenrolled");
		retV.addElement("droppedoptions");
		retV.addElement("gedonlyexit");
		retV.addElement("waitinglist");
		retV.addElement("specialpop");
		retV.addElement("tabescore");
		retV.addElement("tookgedtest");
		retV.addElement("jagcertificate");
		retV.addElement("earnwkreadycert");
		retV.addElement("iowascore");
		retV.addElement("gedpassed");
		retV.addElement("stustakingwkkeys");
		retV.addElement("ibc");
		retV.addElement("deac");
		retV.addElement("l2");
		retV.addElement("apibc");
		retV.addElement("l1");
		retV.addElement("paidacadinstr");
		retV.addElement("paidskillstrain");
		retV.addElement("paidcounseling");
		retV.addElement("paidwkkeys");
		retV.addElement("uppaidacadinstr");
		retV.addElement("unpaidskillstrain");
		retV.addElement("unpaidcounseling");
		retV.addElement("unpaidwkkeys");
		retV.addElement("req741gcacskills");
		retV.addElement("wkplaceread");
		retV.addElement("certteachers");
		retV.addElement("administrators");
		retV.addElement("othpersonnel");
		retV.addElement("noncertteachers");
		retV.addElement("counselors");
		retV.addElement("programttloverall");
		retV.addElement("programttlreading");
		retV.addElement("programttlmath");
		retV.addElement("programttllang");


		dataV.addElement((Vector)retV.clone());
		retV=null;



		return new PamsData(headsV,dataV);

	} //end getProgEnrollHeaders

	//---------------------------------------------------------------------------------
	public PamsData getAcademicLevelHeaders()  throws Exception
	{
		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector retV = new Vector(1,1);

		headsV.addElement("acadheads"); //form for dumper vector

		//NOTE: acadlevelspage is a DIFFERENT structure from levelpages...

		retV.addElement("avggdcompletedwhite");
		retV.addElement("avggdcompletedblack");
		retV.addElement("avggdcompletedother");
		retV.addElement("numassess1to4white");
		retV.addElement("numassess1to4black");
		retV.addElement("numassess1to4other");
		retV.addElement("numassess5to8white");
		retV.addElement("numassess5to8black");
		retV.addElement("numassess5to8other");
		retV.addElement("numassess9to12white");
		retV.addElement("numassess9to12black");
		retV.addElement("numassess9to12other");

		retV.addElement("regedindustrywhite");
		retV.addElement("regedindustryblack");
		retV.addElement("regedindustryother");
		retV.addElement("specedindustrywhite");
		retV.addElement("specedindustryblack");
		retV.addElement("specedindustryother");

		retV.addElement("regeddualenrollwhite");
		retV.addElement("regeddualenrollblack");
		retV.addElement("regeddualenrollother");
		retV.addElement("speceddualenrollwhite");
		retV.addElement("speceddualenrollblack");
		retV.addElement("speceddualenrollother");

		retV.addElement("regedlocdeswkbasedwhite");
		retV.addElement("regedlocdeswkbasedblack");
		retV.addElement("regedlocdeswkbasedother");

		retV.addElement("specedlocdeswkbasedwhite");
		retV.addElement("specedlocdeswkbasedblack");
		retV.addElement("specedlocdeswkbasedother");

		retV.addElement("regedlocdescompareawhite");
		retV.addElement("regedlocdescompareablack");
		retV.addElement("regedlocdescompareaother");
		retV.addElement("specedlocdescompareawhite");
		retV.addElement("specedlocdescompareablack");
		retV.addElement("specedlocdescompareaother");

		retV.addElement("ttlacadwhite");
		retV.addElement("ttlacadblack");
		retV.addElement("ttlacadother");

		retV.addElement("ttlacadenroll");

		retV.addElement("gedtakenwhite");
		retV.addElement("gedtakenblack");
		retV.addElement("gedtakenother");
		retV.addElement("gedpassedwhite");
		retV.addElement("gedpassedblack");
		retV.addElement("gedpassedother");

		retV.addElement("complindbasedcertwhite");
		retV.addElement("complindbasedcertblack");
		retV.addElement("complindbasedcertother");
		retV.addElement("specificprogibcwhite");
		retV.addElement("specificprogibcblack");
		retV.addElement("specificprogibcother");



		dataV.addElement((Vector)retV.clone());
		retV=null;



		return new PamsData(headsV,dataV);

	} //end getAcademicLevelHeaders
	//---------------------------------------------------------------------------------
	public PamsData getPopulationHeaders()  throws Exception
	{
		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector retV = new Vector(1,1);

		headsV.addElement("popheads"); //form for dumper vector

		// The 16 names line up with the 16 values getPopulationData writes: two decision counts,
		// six level counts, then eight checkbox values.
		retV.addElement("stuparentdescision");
		retV.addElement("iepteamdescision");

		retV.addElement("levelyr1");
		retV.addElement("levelyr2");
		retV.addElement("levelyr3");
		retV.addElement("levelyr4");
		retV.addElement("levelyr5");
		retV.addElement("levelyr6");

		retV.addElement("chosenskill");
		retV.addElement("stuparcapacity");
		retV.addElement("stuparmeetsmin");
		retV.addElement("deemedapp");
		retV.addElement("meets741");
		retV.addElement("availskill");
		retV.addElement("iepcapacity");
		retV.addElement("iepmeetsmin");

		dataV.addElement((Vector)retV.clone());
		retV=null;



		return new PamsData(headsV,dataV);

	} //end getPopulationHeaders
	//-----------------------------------------------------------------------------------
	public PamsData getLevelData(HashMap optioninfoHM,String schS,Vector headersV) throws Exception
	{
		//fill the 96 level page fields by schoolS or ALL
		//counts come from buckets keyed on grade, ethnic, gender and age

		Vector headsV = new Vector(1,1);
		// headersV only sets the length of the output row; its names are not read. Every slot
		// starts blank and is overwritten only where a bucket has a count.
		Vector dataV = new Vector(1,1);
		Vector retV = new Vector(1,1);

		headsV.addElement("leveldata"); //form for dumper vector

		for(int hI = 0; hI < headersV.size(); hI++) {
			retV.addElement(""); //inst all with empty data
		}

		// Six ethnic rows of four age columns make a 24-slot block per gender and level. startposI
		// is 6 times colskipI, which gives 0, 24, 48 or 72 for the four blocks.
		int numrowsI = 6; //ethnic groups
		try {

			HashMap schinfoHM = (HashMap)optioninfoHM.get(schS); //get schoolinfo

			try {
				if(schinfoHM.containsKey("levelspage")) {
					HashMap levHM = (HashMap)schinfoHM.get("levelspage"); //may be empty when run
					if(levHM == null) levHM = new HashMap();
					if(levHM.isEmpty() == false) {
						PamsBucket pbuck = new PamsBucket();
						Iterator levIT = levHM.keySet().iterator();
						String gdethgenageS = "";
						String gradeS = ""; String ethnicS = "";
						String genderS = ""; String ageS = "";
						do {
							gdethgenageS = levIT.next().toString();
							if(gdethgenageS == null) gdethgenageS = "";
							gdethgenageS = gdethgenageS.trim();

							// Bucket keys in "levelspage" are laid out as a two-character grade,
							// one ethnic character, one gender character, then the age. For
							// example, "091F17" means grade 09, ethnic 1, gender F, age 17.
							gradeS = gdethgenageS.substring(0,2);
							ethnicS = gdethgenageS.substring(2,3);
							genderS = gdethgenageS.substring(3,4);
							ageS = gdethgenageS.substring(4);

							if(ethnicS == null) ethnicS = ""; ethnicS = ethnicS.trim();
							if(genderS == null) genderS = ""; genderS = genderS.trim();
							if(gradeS == null) gradeS = ""; gradeS = gradeS.trim();
							if(ageS == null) ageS = ""; ageS = ageS.trim();
							//get CNT from the BUCKET
							pbuck = (PamsBucket)levHM.get(gdethgenageS);

							try {
								int cntI = pbuck.getCount(gdethgenageS);
								int ageI = Integer.parseInt(ageS);
								int gradeI = Integer.parseInt(gradeS);

										int startposI = 0;
										int colskipI = 0;
										// Female grade 9 starts at slot 48 and other female grades
										// at 0. Male grade 8 starts at 24 and any other male grade
										// at 72.
										if(genderS.equals("F")) { //female lev8 starts at col 0, lev9 at col 8
											if(gradeI == 9)
												colskipI = 8;
										}
										else {//male
											if(gradeI == 8) colskipI = 4; //cols 4 5 6 and 7 used for male
											else
												colskipI = 12; //cols 12,13,14, and 15...
										}

										startposI = numrowsI * colskipI;

										//column by age group
										int increcolI = 0;
										// Age 17 goes to column 1, 18 to column 2 and anything
										// above 18 to column 3. Every age below 17 falls into
										// column 0, the "16" column.
										if(ageI == 17) increcolI = 1;
										else if(ageI == 18) increcolI = 2;
										else if(ageI > 18) increcolI = 3;

										//row by ethnic group
										int increrowI = -1;
										// Rows follow the header order: code 4 goes to row 0, 3 to
										// row 1, 1 to row 2, 2 to row 3, any other code to row 4
										// and 0 to row 5. The guard below never fails because
										// every branch sets a row.
										if(ethnicS.equals("0"))
											increrowI = 5;
										else if(ethnicS.equals("1"))
											increrowI = 2;
										else if(ethnicS.equals("2"))
											increrowI = 3;
										else if(ethnicS.equals("3"))
											increrowI = 1;
										else if(ethnicS.equals("4"))
											increrowI = 0;
										else
											increrowI = 4; //is unknown!

										if(increrowI > -1) {
											String cntS = String.valueOf(cntI);
											if(cntS == null) cntS = "";
											cntS = cntS.trim();
											if(cntS.equals("0")) cntS = ""; //make cleaner report (not necessary)

											// For key "091F17" the slot is 48 + 1 + 2 × 4 = 57,
											// which is "lvl9Fa17bl" in getLevelHeaders. A zero
											// count is written as blank.
											retV.setElementAt(cntS, startposI + increcolI + (increrowI * 4) ); //by index
										}

							}
							catch(Exception showcnt) {
								showcnt.printStackTrace();
							}
						}
						while(levIT.hasNext());
					}
				} //end if levelspage
			}
			catch(Exception poptitle) {
				poptitle.printStackTrace();
			}

		}
		catch(Exception getprintdata) {
			getprintdata.printStackTrace();
		}

		if(retV == null) retV = new Vector(1,1);
		// The row is refilled with blanks only if it came out empty; otherwise its length already
		// equals headersV.
		if(retV.size() < 1) {
			retV = new Vector(1,1);
			for(int hI = 0; hI < headersV.size(); hI++) {
				retV.addElement(""); //inst all with empty space...
			}
		}

		dataV.addElement((Vector)retV.clone());
		retV=null;

		return new PamsData(headsV,dataV);

	} //end getLevelData
	//---------------------------------------------------------------------------------------------
	public Vector getDemoTabBucketIds() throws Exception
	{
		// These are the demographics bucket key strings; incrementDemoValues writes its counts
		// under these same strings in the "demopage" map.
		Vector retV = new Vector(1,1);

		retV.addElement("demofreereducelunchcnt");

		retV.addElement("demooct1totalenroll");

		retV.addElement("demooct1swdtotal");
			retV.addElement("demooct1swdgeneraledtotal");
			retV.addElement("demooct1swdresourcetotal");
				retV.addElement("demooct1swdselfcontained");
				retV.addElement("demooct1swdspecschool");
				retV.addElement("demooct1swdhospital");
				retV.addElement("demooct1swdother");

		retV.addElement("demooct1ethwhite");
			retV.addElement("demooct1ethblack");
			retV.addElement("demooct1ethhispanic");
			retV.addElement("demooct1ethasian");
			retV.addElement("demooct1ethother");

		//DISABILITY Codes...
			retV.addElement("demoautism");
			retV.addElement("demodeafblindness");
			retV.addElement("demodevdelay");
			retV.addElement("demoemotdisturb");
			retV.addElement("demogifted");
			retV.addElement("demohearimparment");

			retV.addElement("demodeaf");
			retV.addElement("demohardofhearing");


			retV.addElement("demomentaldisab");



			retV.addElement("demomultidisab");
			retV.addElement("demoorthoimpair");

			retV.addElement("demoothhealthimpair");
			retV.addElement("demospeclearndisab");
			retV.addElement("demospeechimpair");
			retV.addElement("demoarticulation");
			retV.addElement("demofluency");


			retV.addElement("demolanguage");

			retV.addElement("demovoice");
			retV.addElement("demotalented");
			retV.addElement("demotraumbraininjury");

			retV.addElement("demovisualimpair");
			retV.addElement("demoblind");
			retV.addElement("demovisuallyimpair");

		return retV;

	} //end getDemoTabBucketIds

	//-------------------------------------------------------------------------------------
	public Vector getPdPlacementBucketIds() throws Exception
	{

		//student periodplacement data
		Vector retV = new Vector(1,1); //bucket ids

		// These keys match the ones incrementPeriodPlacementValues writes. The "35" keys are used
		// for ages 3 to 5 and the "621" keys for ages 6 to 21.
		retV.addElement("pdplacecntendpd");
		retV.addElement("pdplacettldaysabsentrptpd");
			retV.addElement("pdplacedaysabsentgened");
			retV.addElement("pdplacedaysabsentswd");
			retV.addElement("pdplacettlswd35");
			retV.addElement("pdplacereged8035");
			retV.addElement("pdplacereged407935");
			retV.addElement("pdplaceregedless4035");
			retV.addElement("pdplaceregedswdsepclass35");
			retV.addElement("pdplaceregedswdsepschool35");
			retV.addElement("pdplaceregedswdresfacility35");
			retV.addElement("pdplaceregedswdathome35");
			retV.addElement("pdplaceregedswdatservprovider35");
		retV.addElement("pdplaceregedttlswd621");
			retV.addElement("pdplacereged80621");
			retV.addElement("pdplacereged4079621");
			retV.addElement("pdplaceregedless40621");
			retV.addElement("pdplaceregedspecialschool621");
			retV.addElement("pdplaceregedhospitalhome621");

		return retV;

	} //end getPdPlacementBucketIds
	//------------------------------------------------------------------------------------
	public Vector getPdDisciplineBucketIds()
	{
		Vector retV = new Vector(1,1);

		// These keys match incrementPeriodDisciplineValues. Each action group has a total followed
		// by minority, SWD and minority-SWD subsets, plus one alternative-school total counted
		// from school start to period end.
		retV.addElement("pddiscissttl");
			retV.addElement("pddiscissminority");
			retV.addElement("pddiscissswd");
			retV.addElement("pddiscissminorityswd");
		retV.addElement("pddiscossttl");
			retV.addElement("pddiscossminority");
			retV.addElement("pddiscossswd");
			retV.addElement("pddiscossminorityswd");
		retV.addElement("pddiscaltttl");
			retV.addElement("pddiscaltminority");
			retV.addElement("pddiscaltswd");
			retV.addElement("pddiscaltminorityswd");
		retV.addElement("pddiscaltttlendpd");
		retV.addElement("pddiscexpttl");
			retV.addElement("pddiscexpminority");
			retV.addElement("pddiscexpswd");
			retV.addElement("pddiscexpminorityswd");

		return retV;
	} //getPdDisciplineBucketIds
	//------------------------------------------------------------------------------------
	public PamsData getProgAcademicLevelData(HashMap optioninfoHM,String schS,Vector headersV) throws Exception
	{


		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector retV = new Vector(1,1);

		// The row has 52 values when "acadlevelspage" holds data: three averages, then one count
		// for each remaining academic bucket id. Otherwise it is all blanks, one per header.
		headsV.addElement("acaddata"); //form for dumper vector

		try {

			HashMap schinfoHM = (HashMap)optioninfoHM.get(schS); //get schoolinfo

			try {
				if(schinfoHM.containsKey("acadlevelspage")) {
					HashMap acadHM = (HashMap)schinfoHM.get("acadlevelspage"); //may be empty when run
					if(acadHM == null) acadHM = new HashMap();
					if(acadHM.isEmpty() == false) {

						//first three fields are averages
						try {
							// Each average divides the summed bucket by the matching "...stucnt"
							// entry, if present, and comes before the plain counts.
							retV.addElement(computeAcadPageAvgGdCount(acadHM,"avggdcompletedwhitestucnt","avggdcompletedwhite"));
							retV.addElement(computeAcadPageAvgGdCount(acadHM,"avggdcompletedblackstucnt","avggdcompletedblack"));
							retV.addElement(computeAcadPageAvgGdCount(acadHM,"avggdcompletedotherstucnt","avggdcompletedother"));
						}
						catch(Exception addavgcnts) {
							addavgcnts.printStackTrace();
						}

						//pick up count data for each bucket key and add to print data
							Vector bucketidsV = getAcademicBucketIds();
							if(bucketidsV == null) bucketidsV = new Vector(1,1);

							// Starts at index 3 because the first three ids are the averages
							// already written above. The remaining ids are shown with zeros
							// blanked.
							for(int hI = 3; hI < bucketidsV.size(); hI++) {

								String fieldnameS = bucketidsV.elementAt(hI).toString();
								if(fieldnameS == null) fieldnameS = "";
								fieldnameS = fieldnameS.trim();

								retV.addElement(getCntFromBucket(acadHM,fieldnameS,true));
							}

					} //end hashmap has some data
				} //end if acadlevelspage
			}
			catch(Exception etitle) {
				etitle.printStackTrace();
			}


		}
		catch(Exception getdata) {
			getdata.printStackTrace();
		}

		if(retV == null) retV = new Vector(1,1);
		// The blank fill runs only when nothing was written, so a partly filled row keeps its
		// shorter length.
		if(retV.size() < 1) {
			for(int hI = 0; hI < headersV.size(); hI++) {
				retV.addElement("");
			}
		}

		dataV.addElement((Vector)retV.clone());
		retV=null;

		return new PamsData(headsV,dataV);

	}
	//------------------------------------------------------------------------------------------
	public String computeAcadPageAvgGdCount(HashMap acadHM,String stucountKeyS,String avggdKeyS) throws Exception
	{
		String avgS = "";

		try {
			// Integer division truncates: a bucket total of 25 over a student count of 4 gives
			// "6". With no count key the raw total is shown. A missing total bucket returns "",
			// parseInt throws, and the result stays blank.
			if(acadHM.containsKey(stucountKeyS)) {
				//divide against student count
				avgS = String.valueOf( Integer.parseInt( getCntFromBucket(acadHM,avggdKeyS,false) ) /  Integer.parseInt((acadHM.get(stucountKeyS)).toString() ));
			}
			else {
				avgS = String.valueOf( Integer.parseInt( getCntFromBucket(acadHM,avggdKeyS,false) ) ) ;
			}
			avgS = avgS.trim();
		}
		catch(Exception compavg) {
			compavg.printStackTrace();
		}
		if(avgS == null) avgS = "";
			avgS = avgS.trim();
		return avgS;

	} //end computeAcadPageAvgGdCount
	//------------------------------------------------------------------------------------------
	public Vector getAcademicBucketIds() throws Exception
	{
		// The order here is the print order of the academic values and must stay aligned with
		// getAcademicLevelHeaders.
		Vector retV = new Vector(1,1);


		/***** ACADEMIC Tab **********/
		retV.addElement("avggdcompletedwhite"); //first three are averages
			retV.addElement("avggdcompletedblack");
			retV.addElement("avggdcompletedother");

		retV.addElement("acadnumass1to4white");
			retV.addElement("acadnumass1to4black");
			retV.addElement("acadnumass1to4other");
		retV.addElement("acadnumass5to8white");
			retV.addElement("acadnumass5to8black");
			retV.addElement("acadnumass5to8other");
		retV.addElement("acadnumass9to12white");
			retV.addElement("acadnumass9to12black");
			retV.addElement("acadnumass9to12other");


		retV.addElement("acadindbasedregedwhite");
			retV.addElement("acadindbasedregedblack");
			retV.addElement("acadindbasedregedother");
		retV.addElement("acadindbasedspecedwhite");
			retV.addElement("acadindbasedspecedblack");
			retV.addElement("acadindbasedspecedother");

		retV.addElement("dualenrollwhitereged");
			retV.addElement("dualenrollblackreged");
			retV.addElement("dualenrollotherreged");
		retV.addElement("dualenrollwhitespeced");
			retV.addElement("dualenrollblackspeced");
			retV.addElement("dualenrollotherspeced");

		retV.addElement("acadlocwkbasedregedwhite");
			retV.addElement("acadlocwkbasedregedblack");
			retV.addElement("acadlocwkbasedregedother");
		retV.addElement("acadlocwkbasedspecedwhite");
			retV.addElement("acadlocwkbasedspecedblack");
			retV.addElement("acadlocwkbasedspecedother");

		retV.addElement("acadloccomparearegedwhite");
			retV.addElement("acadloccomparearegedblack");
			retV.addElement("acadloccomparearegedother");
		retV.addElement("acadloccompareaspecedwhite");
			retV.addElement("acadloccompareaspecedblack");
			retV.addElement("acadloccompareaspecedother");

		retV.addElement("acadttlwhite");
			retV.addElement("acadttlblack");
			retV.addElement("acadttlother");

		retV.addElement("acadttlenroll"); //grand total


		retV.addElement("acadgedtakenwhite");
			retV.addElement("acadgedtakenblack");
			retV.addElement("acadgedtakenother");
		retV.addElement("acadgedpassedwhite");
			retV.addElement("acadgedpassedblack");
			retV.addElement("acadgedpassedother");

		retV.addElement("acadcompindcertwhite");
			retV.addElement("acadcompindcertblack");
			retV.addElement("acadcompindcertother");
		retV.addElement("acadprogibcwhite");
			retV.addElement("acadprogibcblack");
			retV.addElement("acadprogibcother");


		return retV;
	}
	//----------------------------------------------------------------------------------
	public PamsData getPopulationData(HashMap optioninfoHM,String schS,Vector headersV,HashMap checkboxInfoHM) throws Exception
	{

		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector retV = new Vector(1,1);

		headsV.addElement("populdationdata"); //form for dumper vector

		try {

			HashMap schinfoHM = (HashMap)optioninfoHM.get(schS); //get schoolinfo

			try {
				if(schinfoHM.containsKey("populationpage")) {
					HashMap populationHM = (HashMap)schinfoHM.get("populationpage"); //may be empty when run
					if(populationHM == null) populationHM = new HashMap();
					if(populationHM.isEmpty() == false) {

						//office checkbox values
						String chosenS = (String)checkboxInfoHM.get("chosenskill");
						String stuparcapS = (String)checkboxInfoHM.get("stuparcapacity");
						String stuparmeetsS = (String)checkboxInfoHM.get("stuparmeetsmin");
						String stupardeemedS = (String)checkboxInfoHM.get("stupardeemed");
						String meets741S = (String)checkboxInfoHM.get("meets741");
						String availskillsS = (String)checkboxInfoHM.get("availskill");
						String iepcapS = (String)checkboxInfoHM.get("iepcapacity");
						String iepmeetsS = (String)checkboxInfoHM.get("iepmeetsmin");


						if(chosenS == null) chosenS = ""; chosenS = chosenS.trim();
						if(stuparcapS == null) stuparcapS = ""; stuparcapS = stuparcapS.trim();
						if(stuparmeetsS == null) stuparmeetsS = ""; stuparmeetsS = stuparmeetsS.trim();
						if(stupardeemedS == null) stupardeemedS = ""; stupardeemedS = stupardeemedS.trim();
						if(meets741S == null) meets741S = ""; meets741S = meets741S.trim();
						if(availskillsS == null) availskillsS = ""; availskillsS = availskillsS.trim();
						if(iepcapS == null) iepcapS = ""; iepcapS = iepcapS.trim();
						if(iepmeetsS == null) iepmeetsS = ""; iepmeetsS = iepmeetsS.trim();


							// Decision and level counts come from buckets with zeros blanked. The
							// eight checkbox strings follow, matching the 16-slot header order.
							retV.addElement(getCntFromBucket(populationHM,"stupardecision",true));
							retV.addElement(getCntFromBucket(populationHM,"iepteamdecision",true));
							retV.addElement(getCntFromBucket(populationHM,"lvl1",true));
							retV.addElement(getCntFromBucket(populationHM,"lvl2",true));
							retV.addElement(getCntFromBucket(populationHM,"lvl3",true));
							retV.addElement(getCntFromBucket(populationHM,"lvl4",true));
							retV.addElement(getCntFromBucket(populationHM,"lvl5",true));
							retV.addElement(getCntFromBucket(populationHM,"lvl6",true));
							retV.addElement(chosenS);
							retV.addElement(stuparcapS);
							retV.addElement(stuparmeetsS);
							retV.addElement(stupardeemedS);
							retV.addElement(meets741S);
							retV.addElement(availskillsS);
							retV.addElement(iepcapS);
							retV.addElement(iepmeetsS);

					} //end hashmap has some data
				} //end if populationpage
			}
			catch(Exception etitle) {
				etitle.printStackTrace();
			}


		}
		catch(Exception getdata) {
			getdata.printStackTrace();
		}

		if(retV == null) retV = new Vector(1,1);
		// With no population data the row is all blanks, one per header.
		if(retV.size() < 1) {
			for(int hI = 0; hI < headersV.size(); hI++) {
				retV.addElement("");
			}
		}

		dataV.addElement((Vector)retV.clone());
		retV=null;

		return new PamsData(headsV,dataV);

	}
	//---------------------------------------------------------------------------------------
	public PamsData combineVectors(Vector combineV) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		headV.addElement("element");

		Vector hV = null;

		if(combineV == null) combineV = new Vector(1,1);
		// Flattens the vectors in combineV into one list of strings in order, so [[a, b], [c]]
		// becomes a, b, c under the single header "element". Each inner element must be non-null
		// for toString.
		for(int vI = 0; vI < combineV.size(); vI++) {
			hV = (Vector)combineV.elementAt(vI);
			for(int hI = 0; hI < hV.size(); hI++) {
				dataV.addElement( (hV.elementAt(hI)).toString() );
			}
		}
		hV = null;

		if(dataV == null) dataV = new Vector(1,1);
		return ( new PamsData(headV,dataV));

	} //end combinevectors


	//----------------------------------------------------------------------------------------------------
	public String getCntFromBucket(HashMap pHM, String keyS, boolean clearzeroBool) throws Exception
	{
		String bcntS = "";

		try {
			// Returns "" for a missing key, and also for a zero count when clearzeroBool is true.
			// An exception inside the bucket read is ignored and also leaves "".
			if(pHM.containsKey(keyS) == true) {
				try {
					bcntS = String.valueOf( ( (PamsBucket)pHM.get(keyS) ).getCount(keyS) );
				}
				catch(Exception e) {};
				if(bcntS == null) bcntS = "";
				bcntS = bcntS.trim();
				if(clearzeroBool && bcntS.equals("0")) bcntS = "";
			}
		}
		catch(Exception getcnt) {
			getcnt.printStackTrace();
		}

		return bcntS;

	}
//----------------------------------------------------------------------------------
	public HashMap setBucketValue(HashMap inretHM, String keyS, int buckamtI) throws Exception
	{

			HashMap retHM = inretHM;
			// Replaces any existing bucket with a new one holding exactly buckamtI, so earlier
			// increments for that key are discarded.
			PamsBucket pbuck = new PamsBucket();
			pbuck.setCount(keyS, buckamtI); //set manually for overrides
			retHM.put(keyS,pbuck);
			pbuck = null;


		return retHM;

	} //end setBucketValue

	//-------------------------------------------------------------------------------------
	int getIntValueFromPageInfo(Vector pageinfoV,int ndxI)
	{
		int retI = 0;

		try {
			//single subrecord element only
			String valS = ( (Vector)pageinfoV.elementAt(ndxI) ).elementAt(0).toString();
			if(valS == null) valS = ""; valS = valS.trim();
			if(valS.equals("")) valS = "0";
			retI = Integer.parseInt(valS);
		}
		catch(Exception getint) {
			getint.printStackTrace();
		}

		return retI;

	} //end getIntValueFromPageInfo
	//-----------------------------------------------------------------------------------
	String getStringValueFromPageInfo(Vector pageinfoV,int ndxI)
	{
		String retS = "";

		try {
			//single subrecord element only
			retS = ( (Vector)pageinfoV.elementAt(ndxI) ).elementAt(0).toString();
			if(retS == null) retS = ""; retS = retS.trim();
		}
		catch(Exception getint) {
			getint.printStackTrace();
		}

		return retS;

	} //end getStringValueFromPageInfo

	//-------------------------------------------------------------------------------------------------
	public Vector getStuSpedInfo(isSped isped, String sidnoS)
	{
		//returns vector with 4 values only


		Vector sV = new Vector(1,1);

		try {

			// Each isSped lookup is tried on its own, so one failing call leaves just that value
			// at false or "". The vector always has four entries unless adding them throws.
			boolean isSpedB = false;
			boolean isGiftB = false;

			try {
				isSpedB = isped.isSpedStudent(sidnoS);
			}
			catch(Exception gsped) {
				gsped.printStackTrace();
			}
			try {
				isGiftB = isped.isGiftedTalented(sidnoS);
			}
			catch(Exception gsped) {
				gsped.printStackTrace();
			}

			String iepplaceS = "";
			String exceptS = "";
			try {
				iepplaceS = isped.getSpedIEPPlacement(sidnoS);
			}
			catch(Exception gsped) {
				gsped.printStackTrace();
			}

			try {
				exceptS = isped.getSpedStudentExcept(sidnoS);
			}
			catch(Exception gsped) {
				gsped.printStackTrace();
			}

			if(iepplaceS == null) iepplaceS = ""; iepplaceS = iepplaceS.trim();
			if(exceptS == null) exceptS = ""; exceptS = exceptS.trim();

			// Order is fixed: [0] sped flag, [1] gifted flag, [2] IEP placement, [3] exception
			// list. The increment methods read the values back by these positions.
			sV.addElement(isSpedB);
			sV.addElement(isGiftB);
			sV.addElement(iepplaceS);
			sV.addElement(exceptS);

		}
		catch(Exception getsped) {
			getsped.printStackTrace();
		}

		return sV;

	} //end methods

	  //--------------------------------------------------------------------------------------------------

		HashMap incrementDemoValues(HashMap indemoHM,stStudentRecord oct1SR,Vector stuspedinfoV,boolean activeOct1Bool,boolean activeAsOfBool)
		{
			// Works on a shallow clone: new keys go only into the returned map, while counts on
			// buckets already present are changed on objects the input map shares.
			HashMap retHM = (HashMap)indemoHM.clone();

			try {
				boolean isspedB = false;
				boolean isGiftB = false;

				String iepplaceS = "";
				String exceptS = "";

				// The flags are recovered through String.valueOf and Boolean.parseBoolean, so only
				// the text "true", in any case, gives true.
				if(stuspedinfoV.size() > 0) {
					try {
						isspedB = Boolean.parseBoolean(String.valueOf(stuspedinfoV.elementAt(0)));
						isGiftB = Boolean.parseBoolean(String.valueOf(stuspedinfoV.elementAt(1)));
						iepplaceS = String.valueOf(stuspedinfoV.elementAt(2));
							if(iepplaceS == null) iepplaceS = ""; iepplaceS = iepplaceS.trim();
						exceptS = String.valueOf(stuspedinfoV.elementAt(3));
							if(exceptS == null) exceptS = ""; exceptS = exceptS.trim();
					}
					catch(Exception psped) {
						psped.printStackTrace();
					}
				}

				//Oct1 counts... is student in active range? if so count countable items...
				if(activeOct1Bool == true) {
					// October 1 counts use the October 1 record: lunch codes LU1 or LU2 add to the
					// free/reduced count, and every active student adds one to total enrollment.
					try {
						//free / reduced lunch
						String lunchS = oct1SR.getLunch();
							if(lunchS == null) lunchS = ""; lunchS = lunchS.trim();
							if(lunchS.equals("LU1") || lunchS.equals("LU2") ) {
								retHM = createIncrementBuckets(retHM,"demofreereducelunchcnt",1);
							}
					}
					catch(Exception incl) {
						incl.printStackTrace();
					}

					/***** Oct1Counts->Demographics **********/
					retHM = createIncrementBuckets(retHM,"demooct1totalenroll",1);


					//iepplaceS is never null... use its blank instead
					if(isspedB == true && isGiftB == false) {
						// A student is counted as SWD only when sped and not gifted. Placement "5"
						// or "05" adds to hospital, any other non-blank placement adds to other,
						// and everyone else adds to the general-ed total.
						retHM = createIncrementBuckets(retHM,"demooct1swdresourcetotal",1);
							if(iepplaceS.equals("5") || iepplaceS.equals("05") ) {
								retHM = createIncrementBuckets(retHM,"demooct1swdhospital",1);
							}
							else if(iepplaceS.equals("") == false) {
								retHM = createIncrementBuckets(retHM,"demooct1swdother",1);
							}
					}
					else {
						retHM = createIncrementBuckets(retHM,"demooct1swdgeneraledtotal",1);
					}

					//ethnic for oct1 counts
					String keyS = "demooct1ethother";
					String ethnicS = oct1SR.getEthnic();
						if(ethnicS == null) ethnicS = ""; ethnicS = ethnicS.trim();
						if(ethnicS.equals("0"))
							keyS = "demooct1ethwhite";
						else if(ethnicS.equals("1"))
							keyS = "demooct1ethblack";
						else if(ethnicS.equals("2"))
							keyS = "demooct1ethhispanic";
						else if(ethnicS.equals("3"))
							keyS = "demooct1ethasian";

						retHM = createIncrementBuckets(retHM,keyS,1);


				}

				//exception counts as of the report date
				if(activeAsOfBool == true) {
					// The exception list is a ";"-separated string. A code directly followed by
					// ";" is a plain category, and a code followed by "(" carries subcategories,
					// so "02;" and "28(" are matched differently.
					if(exceptS.contains("01;") == true)
						retHM = createIncrementBuckets(retHM,"demoautism",1);
					if(exceptS.contains("04;") == true)
						retHM = createIncrementBuckets(retHM,"demodeafblindness",1);
					if(exceptS.contains("07;") == true)
						retHM = createIncrementBuckets(retHM,"demodevdelay",1);
					if(exceptS.contains("05;") == true)
						retHM = createIncrementBuckets(retHM,"demoemotdisturb",1);
					if(exceptS.contains("27;") == true)
						retHM = createIncrementBuckets(retHM,"demogifted",1);
					// Hearing impairment is matched through subcategory 03 of category 08, while
					// hard of hearing takes subcategories 01, 02 or 04 of that category.
					if(exceptionHasSubCat(exceptS,"08","03") == true) {
						retHM = createIncrementBuckets(retHM,"demohearimparment",1);
					}
					if(exceptS.contains("03;") == true) {
						retHM = createIncrementBuckets(retHM,"demodeaf",1);
					}
					if(exceptionHasSubCat(exceptS,"08","01") || exceptionHasSubCat(exceptS,"08","02") || exceptionHasSubCat(exceptS,"08","04") ) {
						retHM = createIncrementBuckets(retHM,"demohardofhearing",1);
					}
					if( (exceptS.contains("12;") == true) || (exceptS.contains("13;") == true) || (exceptS.contains("14;") == true) ) {
						retHM = createIncrementBuckets(retHM,"demomentaldisab",1);
					}
					if(exceptS.contains("16(") == true) {
						 retHM = createIncrementBuckets(retHM,"demomultidisab",1);
					}
					if(exceptS.contains("18;") == true) {
					  retHM = createIncrementBuckets(retHM,"demoorthoimpair",1);
				 }
					if(exceptS.contains("19;") == true) {
						retHM = createIncrementBuckets(retHM,"demoothhealthimpair",1);
					}
					if(exceptS.contains("11(") == true) { //specific learning disability=11
						retHM = createIncrementBuckets(retHM,"demospeclearndisab",1);
					}
					if(exceptS.contains("28(") == true) { //number 28 speech impair
						retHM = createIncrementBuckets(retHM,"demospeechimpair",1);
					}
					if(exceptionHasSubCat(exceptS,"28","01") == true) { //articulation  28 1
						retHM = createIncrementBuckets(retHM,"demoarticulation",1);
					}
					if(exceptionHasSubCat(exceptS,"28","02") == true) { //fluency  28 2
						retHM = createIncrementBuckets(retHM,"demofluency",1);
					}
					if(exceptionHasSubCat(exceptS,"28","03") == true) { //language  28 3
						retHM = createIncrementBuckets(retHM,"demolanguage",1);
					}
					if(exceptionHasSubCat(exceptS,"28","04") == true) { //voice  28 4
						retHM = createIncrementBuckets(retHM,"demovoice",1);
					}

					if(exceptS.contains("32(") == true) { //talented=32
						retHM = createIncrementBuckets(retHM,"demotalented",1);
					}

					if(exceptS.contains("25;") == true) { //number 25
						retHM = createIncrementBuckets(retHM,"demotraumbraininjury",1);
					}
					// The visual-impair bucket needs both "02;" and "20;". The separate blind and
					// visually-impaired buckets below count each code on its own, so one student
					// can add to all three.
					if(exceptS.contains("02;") == true) {//blind number 2
						if(exceptS.contains("20;") == true) { //number 20
							retHM = createIncrementBuckets(retHM,"demovisualimpair",1);
						}
					}

					if(exceptS.contains("02;") == true)
					{ //blind number 2
						retHM = createIncrementBuckets(retHM,"demoblind",1);
					}

					if(exceptS.contains("20;") == true) { //number 20
						retHM = createIncrementBuckets(retHM,"demovisuallyimpair",1);
					}
				} //end count if active range...

			} //end try
			catch(Exception demoerr) {
				demoerr.printStackTrace();
			}

			return retHM;

		} //end methods
	//-------------------------------------------------------------------------------------------------------------------------------------------------------
	public HashMap incrementPeriodPlacementValues(HashMap pdplaceHM,stStudentRecord sr,stStudentRecord sr2,Connection conn,Vector stuspedinfoV,String yearS,
			String pdstartdateS,String pdenddateS,String stuedateS,String stuldateS,String districtS,String schoolS,String sidnoS) throws Exception
	{
		// Also works on a shallow clone. It returns the map with the period count, absence days
		// and, for eligible students, the age-band placement counts added.
		HashMap retHM = (HashMap)pdplaceHM.clone();

		try {
			boolean isspedB = false;
			boolean isGiftB = false;

			String iepplaceS = "";
			String exceptS = "";

			if(stuspedinfoV.size() > 0) {
				try {
					isspedB = Boolean.parseBoolean( String.valueOf( stuspedinfoV.elementAt(0) ) );
					isGiftB = Boolean.parseBoolean( String.valueOf( stuspedinfoV.elementAt(1) ) );
					iepplaceS = String.valueOf(stuspedinfoV.elementAt(2));
					if(iepplaceS == null) iepplaceS = ""; iepplaceS = iepplaceS.trim();
					exceptS = String.valueOf(stuspedinfoV.elementAt(3));
					if(exceptS == null) exceptS = ""; exceptS = exceptS.trim();
				}
				catch(Exception psped) {
					psped.printStackTrace();
				}
			}

			// Both formats are "mdy", so the period dates are parsed as MM-dd-yyyy and the student
			// dates as MM/dd/yyyy. Blank period dates make the student count as active.
			boolean activeForPdBool = isStuActiveInDateRange(pdstartdateS,pdenddateS,stuedateS,stuldateS,"mdy","mdy"); //both mdy...

			//increment each relevant bucket in retHM
			if(activeForPdBool == true) {
				retHM = createIncrementBuckets(retHM,"pdplacecntendpd",1);
			}

			//days absent for the period
			String astartdateS = "";
			String aenddateS = "";
			// Rearranges a period date from MM-DD-YYYY to YYYY-MM-DD by character position, so any
			// separator works, for example "MM-DD-YYYY" becomes "YYYY-MM-DD". A shorter string is
			// caught and left blank.
			try {
				//convert mm-dd-yyyy to yyyy-mm-dd
				if(pdstartdateS.equals("") == false)
					astartdateS = pdstartdateS.substring(6) + "-" + pdstartdateS.substring(0,2) + "-" + pdstartdateS.substring(3,5);
				if(pdenddateS.equals("") == false)
					aenddateS = pdenddateS.substring(6) + "-" + pdenddateS.substring(0,2) + "-" + pdenddateS.substring(3,5);
			}
			catch(Exception e2) { //die quietly
			}

			// Absence is read for the student at the given school over the converted period. Blank
			// dates are passed through when the period is unknown.
			AttendanceByDay aday = new AttendanceByDay(conn,districtS,schoolS,yearS,sidnoS,astartdateS,aenddateS,new Vector(1,1));
			Vector attV =  aday.getSummaryDataRows();

			try {
				// The third summary value is taken as full days absent, with blank as 0. Only
				// positive values add to the total, split into general-ed for non-sped or gifted
				// students and SWD for sped students who are not gifted.
				String fulldaystr = attV.elementAt(2).toString();
					if(fulldaystr.equals("")) fulldaystr = "0";
				int fulldays = Integer.parseInt( fulldaystr );
				if(fulldays > 0) {
					retHM = createIncrementBuckets(retHM,"pdplacettldaysabsentrptpd",fulldays);
					if(isspedB == false || isGiftB == true) {
						retHM = createIncrementBuckets(retHM,"pdplacedaysabsentgened",fulldays);
					}
					if(isspedB == true && isGiftB == false) {
						retHM = createIncrementBuckets(retHM,"pdplacedaysabsentswd",fulldays);
					}
				}
			}
			catch(Exception cttldays) {
				cttldays.printStackTrace();
			}
			aday = null;

			//get age of the student
			int stuageI = 0;
			// The age comes from the as-of record's birthdate, falling back to the October 1
			// record only if that read throws. An unreadable age stays 0 and falls into the
			// initialize-only branch below.
			try {
				stBDateListLogic bdlogic = new stBDateListLogic(conn);
				String obdateS="";
				try {
					obdateS = sr.getBirthdate();
				}
				catch(Exception gbdate){
					gbdate.printStackTrace();
					try {
						obdateS = sr2.getBirthdate();
					}
					catch(Exception gbdate2) {
						gbdate2.printStackTrace();
					}
				}
				if(obdateS == null) obdateS=""; obdateS = obdateS.trim();
				try {
					// Slashes become dashes before the birthdate is handed to getAge.
					obdateS = obdateS.replace("/", "-");
				}
				catch(Exception convbdate) {
					convbdate.printStackTrace();
				}
				String ageS = bdlogic.getAge(obdateS);
				bdlogic=null;
				if(ageS == null) ageS = ""; ageS=ageS.trim();
				if(ageS.equals("") == false) {
					stuageI = Integer.parseInt(ageS);
				}

			}
			catch(Exception cage) {
				cage.printStackTrace();
			}

			// Students outside ages 3 to 21, not sped, gifted, or not active in the period only
			// add 0 to every placement key. This creates the keys without counting, so printing
			// finds every bucket.
			if(stuageI < 3 || stuageI > 21 || isspedB == false || isGiftB == true || activeForPdBool == false) {
				retHM = createIncrementBuckets(retHM,"pdplacettlswd35",0);
					retHM = createIncrementBuckets(retHM,"pdplacereged8035",0);
					retHM = createIncrementBuckets(retHM,"pdplacereged407935",0);
					retHM = createIncrementBuckets(retHM,"pdplaceregedless4035",0);
					retHM = createIncrementBuckets(retHM,"pdplaceregedswdsepclass35",0);
					retHM = createIncrementBuckets(retHM,"pdplaceregedswdsepschool35",0);
					retHM = createIncrementBuckets(retHM,"pdplaceregedswdresfacility35",0);
					retHM = createIncrementBuckets(retHM,"pdplaceregedswdathome35",0);
					retHM = createIncrementBuckets(retHM,"pdplaceregedswdatservprovider35",0);
				retHM = createIncrementBuckets(retHM,"pdplaceregedttlswd621",0);
					retHM = createIncrementBuckets(retHM,"pdplacereged80621",0);
					retHM = createIncrementBuckets(retHM,"pdplacereged4079621",0);
					retHM = createIncrementBuckets(retHM,"pdplaceregedless40621",0);
					retHM = createIncrementBuckets(retHM,"pdplaceregedspecialschool621",0);
					retHM = createIncrementBuckets(retHM,"pdplaceregedhospitalhome621",0);

				//need buckets initialized...

				return retHM; //abort before counting!

			}
			else  if(stuageI > 2 && stuageI < 6) {
					// Ages 3 to 5 add one to the 3-5 total and one more to the placement bucket
					// whose code matches. A code not listed counts only in the total.
					retHM = createIncrementBuckets(retHM,"pdplacettlswd35",1);
					if(iepplaceS.equals("23"))
						retHM = createIncrementBuckets(retHM,"pdplacereged8035",1);
					if(iepplaceS.equals("21"))
						retHM = createIncrementBuckets(retHM,"pdplacereged407935",1);
					if(iepplaceS.equals("22"))
						retHM = createIncrementBuckets(retHM,"pdplaceregedless4035",1);
					if(iepplaceS.equals("18"))
						retHM = createIncrementBuckets(retHM,"pdplaceregedswdsepclass35",1);
					if(iepplaceS.equals("9"))
						retHM = createIncrementBuckets(retHM,"pdplaceregedswdsepschool35",1);
					if(iepplaceS.equals("10"))
						retHM = createIncrementBuckets(retHM,"pdplaceregedswdresfacility35",1);
					if(iepplaceS.equals("6"))
						retHM = createIncrementBuckets(retHM,"pdplaceregedswdathome35",1);
					if(iepplaceS.equals("14"))
						retHM = createIncrementBuckets(retHM,"pdplaceregedswdatservprovider35",1);

			}
			else if(stuageI > 5 && stuageI < 22) {
					// Ages 6 to 21 work the same way with the 6-21 keys. Code "9" maps to the
					// special-school bucket here but to a different bucket in the 3-5 band.
					retHM = createIncrementBuckets(retHM,"pdplaceregedttlswd621",1);
					if(iepplaceS.equals("1"))
						retHM = createIncrementBuckets(retHM,"pdplacereged80621",1);
					if(iepplaceS.equals("2"))
						retHM = createIncrementBuckets(retHM,"pdplacereged4079621",1);
					if(iepplaceS.equals("3"))
						retHM = createIncrementBuckets(retHM,"pdplaceregedless40621",1);
					if(iepplaceS.equals("9"))
						retHM = createIncrementBuckets(retHM,"pdplaceregedspecialschool621",1);
					if(iepplaceS.equals("5"))
						retHM = createIncrementBuckets(retHM,"pdplaceregedhospitalhome621",1);
			}

		}
		catch(Exception incpdplc) {
			incpdplc.printStackTrace();
		}

		return retHM;

	} //end methods
	//-------------------------------------------------------------------------------------------------------------------------------------------------------
	public HashMap incrementPeriodDisciplineValues(HashMap pddiscHM,stStudentRecord sr,stStudentRecord sr2,Connection conn,Vector stuspedinfoV,String yearS,
		String pdstartdateS,String pdenddateS,String stuedateS,String stuldateS,String districtS,String schoolS,String sidnoS,HashMap discrecsHM,String schstartdateS) throws Exception
	{
		// Counts only the discipline rows prefetched for this student id. A student with no rows
		// in discrecsHM gets back an unchanged clone.
		HashMap retHM = (HashMap)pddiscHM.clone();

		try {
			boolean isspedB = false;
			boolean isGiftB = false;

			String iepplaceS = "";
			String exceptS = "";
			String ethnicS = "";
			// Ethnic code comes from the as-of record, falling back to the October 1 record if
			// that read throws. Blank counts as minority in isMinority.
			try {
				ethnicS = sr.getEthnic();
			}
			catch(Exception geteth) {
				geteth.printStackTrace();
				try {
					ethnicS = sr2.getEthnic();
				}
				catch(Exception geteth2) {
					geteth2.printStackTrace();
				}
			}
			if(ethnicS == null) ethnicS = ""; ethnicS = ethnicS.trim();

			if(stuspedinfoV.size() > 0) {
				try {
					isspedB = Boolean.parseBoolean( String.valueOf( stuspedinfoV.elementAt(0) ) );
					isGiftB = Boolean.parseBoolean( String.valueOf( stuspedinfoV.elementAt(1) ) );
					iepplaceS = String.valueOf(stuspedinfoV.elementAt(2));
					if(iepplaceS == null) iepplaceS = ""; iepplaceS = iepplaceS.trim();
					exceptS = String.valueOf(stuspedinfoV.elementAt(3));
					if(exceptS == null) exceptS = ""; exceptS = exceptS.trim();
				}
				catch(Exception psped) {
					psped.printStackTrace();
				}
			}

			String disidno = "";
			String dirdate = "";
			String dibus = "";
			String diadact1 = "";
			String diadact2 = "";
			String diadact3 = "";
			String diadact4 = "";

			String disisaction = "";

			String diexphdate = "";
			String diexprdate = "";

			boolean isALTSchB = false;

			boolean recInStartSchToPdEndB = false;

			Vector dV = null;

			if(discrecsHM.containsKey(sidnoS)) {
				try {
					dV = (Vector)discrecsHM.get(sidnoS); // records only for current student...
					if(dV == null) dV = new Vector(1,1);

					boolean isMinorityB = false;
					boolean isSWDB = false;
					myDiscipineRecord drec = null;

					for(int dI = 0; dI < dV.size(); dI++) {

						drec = (myDiscipineRecord)dV.elementAt(dI);

						try {

							dirdate = drec.getDirdate();
								dirdate = StringUtil.scrub(dirdate);

							// Both flags are reset for each record, so an alternative-school hit
							// on one record does not carry over to the next.
							isALTSchB=false;
							recInStartSchToPdEndB=false;
							// dirdate must be yyyy-MM-dd and the period dates MM-dd-yyyy. Records
							// outside the period skip all period counts, but can still reach the
							// school-start-to-period-end test below.
							if(dateIsInRange(dirdate,pdstartdateS,pdenddateS) == true) {

								dibus = drec.getDibus();
									dibus = StringUtil.scrub(dibus);
								diadact1 = drec.getDiadact1();
									diadact1 = StringUtil.scrub(diadact1);
								diadact2 = drec.getDiadact2();
									diadact2 = StringUtil.scrub(diadact2);
								diadact3 = drec.getDiadact3();
									diadact3 = StringUtil.scrub(diadact3);
								diadact4 = drec.getDiadact4();
									diadact4 = StringUtil.scrub(diadact4);
								disisaction = drec.getDisisaction();
									disisaction = StringUtil.scrub(disisaction);
								diexphdate = drec.getDiexphdate();
									diexphdate = StringUtil.scrub(diexphdate);
								diexprdate = drec.getDiexprdate();
									diexprdate = StringUtil.scrub(diexprdate);

								isMinorityB = isMinority(ethnicS);

								// SWD uses the same rule as placement: sped and not gifted.
								isSWDB = false; if(isspedB == true && isGiftB == false) isSWDB=true;

								//assign which count gets advanced...
								if( diadact1.equals("10") || diadact2.equals("10") || diadact3.equals("10") || diadact4.equals("10") ||
									( dibus.equals("Y") && ( diadact1.equals("09") || diadact2.equals("09") || diadact3.equals("09") || diadact4.equals("09") ) )
									|| ( dibus.equals("Y") == false && ( diadact1.equals("11") || diadact2.equals("11") || diadact3.equals("11") || diadact4.equals("11") ) )
									 ) { //iss
									// The branches are exclusive and checked in order: in-school,
									// then out-of-school, then alternative school. Action 10 is
									// always in-school, 09 is in-school on a bus record but
									// out-of-school otherwise, and 11 is in-school only off the
									// bus.
									retHM = createIncrementBuckets(retHM,"pddiscissttl",1);
									if(isMinorityB) retHM = createIncrementBuckets(retHM,"pddiscissminority",1);
									if(isSWDB) retHM = createIncrementBuckets(retHM,"pddiscissswd",1);
									if(isMinorityB && isSWDB) retHM = createIncrementBuckets(retHM,"pddiscissminorityswd",1);
								}
								else if(( dibus.equals("Y") && (diadact1.equals("08") || diadact2.equals("08") || diadact3.equals("08") || diadact4.equals("08") ) ) ||
									( dibus.equals("Y") == false &&  (diadact1.equals("09") || diadact2.equals("09") || diadact3.equals("09") || diadact4.equals("09") ) )  ) { //oss
									// Reached only when no in-school rule matched: a bus record
									// with action 08, or a non-bus record with action 09.
									retHM = createIncrementBuckets(retHM,"pddiscossttl",1);
									if(isMinorityB) retHM = createIncrementBuckets(retHM,"pddiscossminority",1);
									if(isSWDB) retHM = createIncrementBuckets(retHM,"pddiscossswd",1);
									if(isMinorityB && isSWDB) retHM = createIncrementBuckets(retHM,"pddiscossminorityswd",1);
								}
								else if(( dibus.equals("Y") == false && (diadact1.equals("16") || diadact2.equals("16") || diadact3.equals("16") || diadact4.equals("16") ) ) ||
									( dibus.equals("Y") && (diadact1.equals("13") || diadact2.equals("13") || diadact3.equals("13") || diadact4.equals("13") ) ) ) { //alternative school

									// Reached only when neither suspension rule matched: a non-bus
									// record with action 16 or a bus record with action 13.
									isALTSchB = true;
									retHM = createIncrementBuckets(retHM,"pddiscaltttl",1);
									if(isMinorityB) retHM = createIncrementBuckets(retHM,"pddiscaltminority",1);
									if(isSWDB) retHM = createIncrementBuckets(retHM,"pddiscaltswd",1);

									if(isMinorityB && isSWDB) retHM = createIncrementBuckets(retHM,"pddiscaltminorityswd",1);
								}

								//expulsions with expel or return date in the period
								if(diexphdate.equals("") == false && diexprdate.equals("") == false && ( dateIsInRange(diexphdate,pdstartdateS,pdenddateS) == true || dateIsInRange(diexprdate,pdstartdateS,pdenddateS) == true ) && disisaction.equals("3") ) {
									// Expulsions are tested apart from the three branches above.
									// Both expel and return dates must be present, either one must
									// fall in the period, and disisaction must be "3".
									retHM = createIncrementBuckets(retHM,"pddiscexpttl",1);
									if(isMinorityB) retHM = createIncrementBuckets(retHM,"pddiscexpminority",1);
									if(isSWDB) retHM = createIncrementBuckets(retHM,"pddiscexpswd",1);
									if(isMinorityB && isSWDB) retHM = createIncrementBuckets(retHM,"pddiscexpminorityswd",1);

								}
							}


							//alternative school placements from school start to end of period
							if((isALTSchB || isAltSchoolRecord(drec)) && dateIsInRange(dirdate,schstartdateS,pdenddateS) == true) {
								// A record counts here if it is an alternative-school placement by
								// the same precedence and its date falls between school start and
								// the period end. This lets earlier-period placements add to the
								// running total.
								retHM = createIncrementBuckets(retHM,"pddiscaltttlendpd",1);

							}


						}
						catch(Exception pdisc) {
							pdisc.printStackTrace();
						}

					} //end sidnoS get discrecords

				}
				catch(Exception getdisc) {
					getdisc.printStackTrace();
				}

			}



		} //end try
		catch(Exception incpdplc) {
			incpdplc.printStackTrace();
		}

		return retHM;

	} //end methods
	//----------------------------------------------------------------------------------------------------------
	public boolean dateIsInRange(String dirdate,String pdstartdateS,String pdenddateS) throws Exception
	{

		//test if dirdate (yyyy-MM-dd) is between start and end date (MM-dd-yyyy) inclusive
		boolean activeB = false;
		// Returns true when dirdate, read as yyyy-MM-dd, lies between the start and end, read as
		// MM-dd-yyyy, both ends inclusive. Any blank or unparseable input gives false.
		try {
			if(dirdate == null) dirdate = ""; dirdate = dirdate.trim();
			if(pdstartdateS == null) pdstartdateS = ""; pdstartdateS = pdstartdateS.trim();
			if(pdenddateS == null) pdenddateS = ""; pdenddateS = pdenddateS.trim();


			if( dirdate.equals("") || pdstartdateS.equals("") || pdenddateS.equals("") ) return false;

			// The separators matter: a start date written with slashes fails to parse as
			// MM-dd-yyyy and makes the test false.
			SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat mmddyy = new SimpleDateFormat("MM-dd-yyyy");
			Date testDate = null;
			Date startDate = null;
			Date endDate = null;

			try {
					testDate = yymmdd.parse(dirdate);
			}
			catch(Exception parsetdate) {
				parsetdate.printStackTrace();
				testDate = null;
			}

			try {
				startDate = mmddyy.parse(pdstartdateS);
			}
			catch(Exception parseedate) {
				parseedate.printStackTrace();
				startDate = null;
			}
			try {
				endDate = mmddyy.parse(pdenddateS);
			}
			catch(Exception parseldate) {
				parseldate.printStackTrace();
				endDate = null;
			}

			try {
				if( testDate != null && startDate != null && endDate != null &&
					(testDate.equals(startDate) || testDate.after(startDate)) &&
					(testDate.equals(endDate) || testDate.before(endDate)) )
					activeB = true;
			}
			catch(Exception pdates) {
				pdates.printStackTrace();
			}


		}
		catch(Exception trange) {
			trange.printStackTrace();
		}

		return activeB;

	} //end
	//--------------------------------------------------------------------------------
	boolean exceptionHasSubCat(String exceptionS,String catS,String subcatS)
	{
		// Tokens are ";"-separated, and a token like "08(01,04)" lists subcategories in its
		// parentheses. For exceptionS "08(01,04);28(02)", category "08" with subcategory "04"
		// gives true, and category "28" with subcategory "01" gives false.
		boolean hassubB = false;

		try {
			if(exceptionS.equals("") == false && catS.equals("") == false && subcatS.equals("") == false) {
				// Stops at the first token whose category has the wanted subcategory. Blank
				// arguments return false without scanning.
				StringTokenizer stok = new StringTokenizer(exceptionS,";"); // over exceptions
				String exceptS = "";
				while(hassubB == false && stok.hasMoreTokens()) {
					exceptS = stok.nextToken();
					if(exceptS == null) exceptS = ""; exceptS = exceptS.trim();
					if(exceptS.contains(catS+"(") == true) {
						//get info between the parenthesis
						int pslocI = exceptS.indexOf("(",0);
						int pelocI = exceptS.indexOf(")",0);
						if(pslocI > -1 && pelocI > -1 && pelocI > pslocI) {
							String categS = exceptS.substring(pslocI + 1, pelocI);
							StringTokenizer ctok = new StringTokenizer(categS,","); //over subtypes
							String tcatS = "";
							while(ctok.hasMoreTokens()) {
								tcatS = ctok.nextToken();
								if(tcatS == null) tcatS = ""; tcatS = tcatS.trim();
								if(tcatS.equals(subcatS)) {
									hassubB = true;
									break;
								}
							}
						}
					}
				}
			}
		}
		catch(Exception subc) {
		 subc.printStackTrace();
		}

		return hassubB;

	} //end exceptionHasSubCat
	//-----------------------------------------------------------------------------------
	String getMPDate(HashMap ingradingPdsHM,String gradeS,String getdateS)
	{
		// "from" returns the first element and any other value returns the second. A grade with no
		// entry returns "".
		String rdateS = "";

		try {
			if(ingradingPdsHM.containsKey(gradeS)) {
				Vector tV = (Vector)ingradingPdsHM.get(gradeS);
				if(getdateS.equals("from")) { //special code for start
					rdateS = tV.elementAt(0).toString(); //from
				}
				else {
					rdateS = tV.elementAt(1).toString(); //thru
				}
			}
		}
		catch(Exception gdate) {
			gdate.printStackTrace();
		}

		return rdateS;

	} //end methods
	//-------------------------------------------------------------------------------------
	public boolean isStuActiveInDateRange(String startdateS,String enddateS,String edateS,String ldateS,String asofformatS,String studatesformatS) throws Exception
	{
		// Overlap test: entry on or before the range end and leave after the range start. A
		// missing entry or leave date is open on that side, and equal entry and leave strings mean
		// not active.
		boolean activeBool = false;

		//test if the student entry/leave dates overlap the date range
		//note some records do not have edate or ldate info!
		try {
			if(startdateS == null) startdateS = ""; startdateS = startdateS.trim();
			if(enddateS == null) enddateS = ""; enddateS = enddateS.trim();
			if(edateS == null) edateS = ""; edateS = edateS.trim();
			if(ldateS == null) ldateS = ""; ldateS = ldateS.trim();

			// Blank range dates, or a student with neither date, count as active without parsing.
			if( (edateS.equals("") && ldateS.equals("")) || startdateS.equals("") || enddateS.equals("") ) return true; //no dates to test... assume active
			if(edateS.equals("") == false && ldateS.equals("") == false) { //same entry and leavedate means student was in for < one day
				if(edateS.equals(ldateS)) return false; // not active for any reportperiod...
			}

			// "mdy" selects dashes for the range (MM-dd-yyyy) but slashes for the student dates
			// (MM/dd/yyyy). Other values select yyyy-MM-dd and yyyy/MM/dd.
			SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat yymmdd2 = new SimpleDateFormat("yyyy/MM/dd");
			SimpleDateFormat mmddyy = new SimpleDateFormat("MM-dd-yyyy");
			SimpleDateFormat mmddyy2 = new SimpleDateFormat("MM/dd/yyyy");
			Date entryDate = null;
			Date leaveDate = null;
			Date startDate = null;
			Date endDate = null;

			try {
				if(asofformatS.equals("mdy")) {
					startDate = mmddyy.parse(startdateS);
					endDate = mmddyy.parse(enddateS);
				}
				else {
					startDate = yymmdd.parse(startdateS);
					endDate = yymmdd.parse(enddateS);
				}
			}
			catch(Exception parseasdate) {
				parseasdate.printStackTrace();
			}

			try {
				if(edateS.equals("") == false) {
					if(studatesformatS.equals("mdy")) {
						entryDate = mmddyy2.parse(edateS);
					}
					else {
						entryDate = yymmdd2.parse(edateS);
					}
				}
				else
					entryDate = null;

			}
			catch(Exception parseedate) {
				parseedate.printStackTrace();
				entryDate = null;
			}
			try {
				if(ldateS.equals("") == false) {
					if(studatesformatS.equals("mdy")) {
						leaveDate = mmddyy2.parse(ldateS);
					}
					else {
						leaveDate = yymmdd2.parse(ldateS);
					}
				}
				else
					leaveDate = null;
			}
			catch(Exception parseldate) {
				parseldate.printStackTrace();
				leaveDate = null;
			}


			// If either range date failed to parse, the student is assumed active, unlike
			// isStuActive, where an unparseable as-of date ends as not active.
			try {
				//entryDate <= enddate && leavedate > startdate
				if(startDate != null && endDate != null) {
					if( (entryDate == null || entryDate.equals(endDate) || entryDate.before(endDate)) && (leaveDate == null || leaveDate.after(startDate)) )
						activeBool = true;
				}
				else
					activeBool = true; //range dates could not be read... assume active
			}
			catch(Exception pdates) {
				pdates.printStackTrace();
			}

		}
		catch(Exception dateerr) {
			dateerr.printStackTrace();
		}

		return activeBool;

	} //end isStuActiveInDateRange
	//-----------------------------------------------------------------------------------------
	public boolean isMinority(String ethS) throws Exception
	{

	 // Every code except "0", including blank and null, counts as minority.
	 boolean isMinorityB = true; //error safe
				try {

					if(ethS == null) ethS = ""; ethS = ethS.trim();

						if(ethS.equals("0")) isMinorityB = false;
				}
				catch(Exception tmin) {
					tmin.printStackTrace();
				}

		return isMinorityB;

	}
	//----------------------------------------------------------------------------------------------
	private boolean isAltSchoolRecord(myDiscipineRecord drec)
	{
		//same precedence as the period counts: iss, then oss, then alternative school
		boolean busB = "Y".equals(drec.getDibus());
		// Wraps the four action codes in ";" so only whole codes match, for example ";10;" does
		// not match "110". Blank codes become ";;" and match nothing.
		String actsS = ";" + drec.getDiadact1() + ";" + drec.getDiadact2() + ";" + drec.getDiadact3() + ";" + drec.getDiadact4() + ";";
		// Returns false when any in-school or out-of-school rule applies, so the result agrees
		// with the branch order in incrementPeriodDisciplineValues. For example, a bus record with
		// 09 and 13 is in-school, not alternative school.
		if(actsS.contains(";10;") || actsS.contains(busB ? ";09;" : ";11;") || actsS.contains(busB ? ";08;" : ";09;")) return false;
		return actsS.contains(busB ? ";13;" : ";16;");
	}
	//----------------------------------------------------------------------------------------------
	HashMap buildDisciplineRecords(String districtS,String schoolS,String fromdateS,String todateS,PCLDataLink dlink)
	{
		// Returns a map from student id to a Vector of that student's discipline records in query
		// order. Rows with a blank id are dropped, and any failure returns whatever was collected
		// so far.
		HashMap retHM = new HashMap();

		try {
			// Both date bounds are parsed as yyyy-MM-dd and are inclusive. A school-date string in
			// another form makes to_date fail and leaves the map empty.
			String query = "select disidno,dirdate,dibus,diadact1,diadact2,diadact3,diadact4, disisaction,diexphdate,diexprdate from discipline where didistrict=? and dischool=? and (dirdate >= to_date(?,'yyyy-MM-dd') and dirdate <= to_date(?,'yyyy-MM-dd')) order by disidno, direfno ASC, dirdate, direfno";
			PreparedStatement tPS = dlink.prepareStatement(query);
			tPS.setString(1, districtS);
			tPS.setString(2, schoolS);
			tPS.setString(3, fromdateS);
			tPS.setString(4, todateS);

			ResultSet tRS = tPS.executeQuery();

			if(tRS != null && tRS.first()) {
				do {
					String sidnoS = tRS.getString("disidno");
					if(sidnoS == null) sidnoS = ""; sidnoS = sidnoS.trim();
					if(sidnoS.equals("") == false) {
						myDiscipineRecord drec = loadDisciplineData(tRS);
						Vector tV = new Vector(1,1);
						// Appends to the student's existing list and stores a copy back, so each
						// student's Vector grows in the same order as the rows arrive.
						if(retHM.containsKey(sidnoS)) {
							tV = (Vector)retHM.get(sidnoS);
						}
						tV.addElement(drec);
						retHM.put(sidnoS,(Vector)tV.clone());
						tV=null;
					}
				}
				while(tRS.next());
			}

			tRS=null;
			tPS=null;
		}
		catch(Exception bdisc) {
			bdisc.printStackTrace();
		}

		return retHM;

	} //end methods
	//------------------------------------------------------------------------------------
	class myDiscipineRecord
	{
		/**
		 * Each field holds the trimmed string from the discipline column of the same name and
		 * starts as "", so getters never return null unless scrub does. dirdate and the expel
		 * dates are later parsed as yyyy-MM-dd by dateIsInRange.
		 */
		String disidno = "";
		String dirdate = "";
		String dibus = "";
		String diadact1 = "";
		String diadact2 = "";
		String diadact3 = "";
		String diadact4 = "";

		String disisaction = "";

		String diexphdate = "";
		String diexprdate = "";

		public void myDiscipineRecord()
		{

		}

		public String getDiadact1() {
			return diadact1;
		}
		public void setDiadact1(String diadact1) {
			// Every setter scrubs its input before storing, so values read straight from the
			// ResultSet are cleaned in one place.
			diadact1 = StringUtil.scrub(diadact1);
			this.diadact1 = diadact1;
		}
		public String getDiadact2() {
			return diadact2;
		}
		public void setDiadact2(String diadact2) {
			diadact2 = StringUtil.scrub(diadact2);
			this.diadact2 = diadact2;
		}
		public String getDiadact3() {
			return diadact3;
		}
		public void setDiadact3(String diadact3) {
			diadact3 = StringUtil.scrub(diadact3);
			this.diadact3 = diadact3;
		}
		public String getDiadact4() {
			return diadact4;
		}
		public void setDiadact4(String diadact4) {
			diadact4 = StringUtil.scrub(diadact4);
			this.diadact4 = diadact4;
		}
		public String getDibus() {
			return dibus;
		}
		public void setDibus(String dibus) {
			dibus = StringUtil.scrub(dibus);
			this.dibus = dibus;
		}
		public String getDiexphdate() {
			return diexphdate;
		}
		public void setDiexphdate(String diexphdate) {
			diexphdate = StringUtil.scrub(diexphdate);
			this.diexphdate = diexphdate;
		}
		public String getDiexprdate() {
			return diexprdate;
		}
		public void setDiexprdate(String diexprdate) {
			diexprdate = StringUtil.scrub(diexprdate);
			this.diexprdate = diexprdate;
		}
		public String getDirdate() {
			return dirdate;
		}
		public void setDirdate(String dirdate) {
			dirdate = StringUtil.scrub(dirdate);
			this.dirdate = dirdate;
		}
		public String getDisidno() {
			return disidno;
		}
		public void setDisidno(String disidno) {
			disidno = StringUtil.scrub(disidno);
			this.disidno = disidno;
		}
		public String getDisisaction() {
			return disisaction;
		}
		public void setDisisaction(String disisaction) {
			disisaction = StringUtil.scrub(disisaction);
			this.disisaction = disisaction;
		}


	} //end myDiscipineRecord inner class
	//-------------------------------------------------------------------------------
	public myDiscipineRecord loadDisciplineData(ResultSet rs)
	{

		// Copies the ten discipline columns into a new record. If a column read throws, the record
		// keeps the values set so far and "" for the rest.
		myDiscipineRecord record = new myDiscipineRecord();

		try {
			record.setDisidno(rs.getString("disidno"));
			record.setDirdate(rs.getString("dirdate"));
			record.setDibus(rs.getString("dibus"));

			record.setDiadact1(rs.getString("diadact1"));
			record.setDiadact2(rs.getString("diadact2"));
			record.setDiadact3(rs.getString("diadact3"));
			record.setDiadact4(rs.getString("diadact4"));

			record.setDisisaction(rs.getString("disisaction"));

			record.setDiexphdate(rs.getString("diexphdate"));
			record.setDiexprdate(rs.getString("diexprdate"));

		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return record;

	}
	//-------------------------------------------------------------------------------
	public String getVersion()
	{
		// Returns a fixed label string; it does not depend on any input or data.
		return "v12.15.10.1 MLM";
	}

}

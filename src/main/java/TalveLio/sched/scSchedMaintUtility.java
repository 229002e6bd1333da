/*
 * Serves a schedule-maintenance screen: makeCalls picks one operation by the first matching key in
 * the parameter map and returns that operation's header/row data object. The operations read,
 * insert and delete student rows in schedprd or altschedprd, manage unscheduled course requests,
 * build filtered student lists, and answer calendar and grade-level questions. Inserts and deletes
 * against schedprd keep master-schedule load counts in step by calling updateMasterScheduleCounts
 * with +1 or -1 for each affected section. Most methods scrub string inputs, print caught
 * exceptions instead of throwing, and check for a permissions value of "RW" before changing data.
 */
package TalveLio.sched;

import TalveLio.misc.FindOne;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscCalDate;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Utilities for schedule maintenance.
 */

public class scSchedMaintUtility 
{

	public scSchedMaintUtility()
	{
	}// end of constructor
	
	/**
	 * Delegates with a null SA, so any insert or delete reached through this form passes no SA on
	 * to the record utilities or the log calls.
	 */
	public PamsData makeCalls(HashMap param,Connection con) throws Exception
	{
		return makeCalls(param,con,null);
	}// end of overloaded makeCalls() method
	
	/**
	 * Only the first key found, in this fixed order, is handled, so a map that carries several
	 * keys runs just the earliest one. With no known key, the method returns the empty object
	 * built below. Each branch gets a new PCLDataLink wrapped around the same connection, so all
	 * branches of one call share that connection and its transaction state.
	 */
	public PamsData makeCalls(HashMap param,Connection con,secAdd SA) throws Exception
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		reMastEditorLogic rlogic = new reMastEditorLogic(dlink);

		// The key's value is never read; only its presence selects the branch. The remaining
		// inputs come from other keys in the same map.
		if(param.containsKey("getStuSectionSemForPostedGrades"))
		{
		    pd = getStuSectionSemForPostedGrades(param,dlink);
		}else if(param.containsKey("getIsAfterFirstDay"))
		{
		    pd = isAfterFirstSchoolDay(param,dlink);
		}else if(param.containsKey("setScheduleToManualOrAuto"))
		{
		    pd = setScheduleToManualOrAuto(param,dlink);
		}else if(param.containsKey("insertNewSchedPrdRecord"))
		{
		    // insertNewSchedprdRecord takes SA from the map under "secAdd" and not as an argument,
		    // so it has to be stored there before the call.
		    param.put("secAdd", SA);
		    pd = insertNewSchedprdRecord(param,dlink);
		}else if(param.containsKey("isstuactive"))
		{
		    // Answers from the two date strings alone and makes no database call.
		    pd = stuIsActive((String)param.get("asofdate"),(String)param.get("stuldate"));
		}else if(param.containsKey("deleteScheduledRecBySidnoSemCourse"))
		{
		    pd = deleteScheduledRecBySidnoSemCourse(param,dlink,SA);
		}else if(param.containsKey("deleteSchedRecBySidnoSectSem"))
		{
		    pd = deleteSchedRecBySidnoSectSem(param,dlink,SA);
		}else if(param.containsKey("setStuSchedMaintTableTips"))
		{
		    // This branch has no try, so a missing or non-numeric "semester" throws out of
		    // makeCalls to the caller.
		    pd = getTableTipsPD(Integer.parseInt((String)param.get("semester")));
		}else if(param.containsKey("buildSemDataWithLoadCounts"))
		{
		    pd = buildSemRecordsWithLoadCounts(param,dlink);
		}else if(param.containsKey("readMschedRecsIntoHashMap"))
		{
		     // An empty section is passed, so every master-schedule section of the school is read.
		     pd = initMSchedRecordPD(
					(String)param.get("year"),
					(String)param.get("district"),
					(String)param.get("school"),
					dlink,
					 "",SA);
		}else if(param.containsKey("readUnscheduledRequestsForLoader"))
		{
		    // headers and extrasHM are cast without checks, so the caller must store a Vector and
		    // a HashMap under those keys.
		    pd = getUnscheduledRequestsForLoader(
					    (String)param.get("year"),
					    (String)param.get("district"),
					    (String)param.get("school"),
					    (String)param.get("sidno"),
					    (Vector)param.get("headers"),
					    dlink,
					    (HashMap)param.get("extrasHM")
				    		);

		}else if(param.containsKey("setSchedMaintRequestTips"))
		{
		    pd = getSchedMaintRequestTableTipsPD(dlink);

		}else if(param.containsKey("readStuRecnums"))
		{
		    pd = getStudentRecordsForNavRoster(param,dlink);
		}else if(param.containsKey("readStuRecsForRoster"))
		{
		    pd = getStudentRecsForRoster(param,dlink);

		}else if(param.containsKey("deleteUnscheduleRequestByCourse"))
		{
		    pd = deleteUnscheduledByCourseGd(param,dlink,SA);

		}else if(param.containsKey("buildReqYearList"))
		{
		    pd = buildRequestYearList(param,dlink);
		}else if(param.containsKey("insertNewUnscheduledSchedPrdRecord"))
		{
		    pd = insertNewUnscheduledRequest(param,dlink,SA);
		}else if(param.containsKey("updateSchedprdRecordElement"))
		{
		    pd = updateSchedprdRecordElement(param,dlink);
		}else if(param.containsKey("getResoSemesterCountsBySection"))
		{
		    pd = getResoSemesterCountsBySection(param,dlink);
		}

		dlink = null;
		rlogic = null;
		return pd;
	}
	
	/**
	 * This method returns a PamsData object containing a vector of sections used by the
	 * indicated student during the passed set of semesters
	 *
	 * @param yearS the year
	 * @param districtS the district code
	 * @param schoolS the school code
	 * @param semestersS semester numbers (as a string to pass to PostgreSQL)
	 * @param sidnoS student id
	 * @param dlink the PCLDataLink object
	 * @param coursenameS if this param is not empty, consider only sections for the indicated
	 * 		course, otherwise consider all sections for the student
	 * @param isAlternateSchedBool <code>true</code> if the sections should come
	 * 		from the altschedprd database, <code>false</code> if they should come from
	 * 		the schedprd database
	 * @return a PamsData object containing a vector of sections used by the
	 * 			indicated student during the passed set of semesters
	 */
	public PamsData getAllSectionsForStudent(String yearS,
										String districtS,
										String schoolS,
										String semestersS,
										String sidnoS,
										PCLDataLink dlink,
										String coursenameS,
										boolean isAlternateSchedBool,
										HashMap extrasHM) throws Exception
	{
	    // headV stays empty. Callers read the sections only from the row vector, one plain section
	    // string per row.
	    Vector headV = new Vector(1,1);
	    Vector dataV = new Vector(1,1);

	
	    try{
	        
	        scSchedprdRecordUtility schedrecutil = new scSchedprdRecordUtility();
	        yearS = StringUtil.scrub(yearS);
	        districtS = StringUtil.scrub(districtS);
	        schoolS = StringUtil.scrub(schoolS);
	        semestersS = StringUtil.scrub(semestersS);
	        sidnoS = StringUtil.scrub(sidnoS);
			
	        coursenameS = StringUtil.scrub(coursenameS);
	        // A course list that holds no quote is turned into a quoted comma list by formatCSV. A
	        // list that already holds a quote is passed on unchanged, so callers may hand in a
	        // preformatted list.
	        if(!coursenameS.equals("") && !coursenameS.contains("'"))
	            coursenameS = StringUtil.formatCSV(coursenameS,",",false);

	        String dbaseS = "schedprd";
	        if(isAlternateSchedBool)
	            dbaseS = "altschedprd";
	
			HashMap sHM = new HashMap();
			sHM.put("elements", "scsec");
			sHM.put("dbase", dbaseS);
			// readStudentSchedules takes these entries as ready-made list text. Single values are
			// therefore quoted here, while semestersS must arrive already quoted, as the delete
			// methods build it.
			sHM.put("yearlist", "'" + yearS + "'");
			sHM.put("districtlist", "'" + districtS + "'");
			sHM.put("schoollist", "'" + schoolS + "'");
			sHM.put("semesterlist", semestersS);
			sHM.put("classperiodlist", "");
			sHM.put("coursenamelist", coursenameS);
			sHM.put("gradelist", "");
			sHM.put("sectionlist", "");
			sHM.put("sidnolist", "'" + sidnoS + "'");
			sHM.put("orderby",  "");
			sHM.put("showquery", "true");
			sHM.put("pulldistinct", "true");

			// If extrasHM is null the lookup throws and the key is left out of sHM. If extrasHM
			// exists but lacks the key, a null value is stored instead.
			try
			{
				sHM.put("activeonlyBool", extrasHM.get("activeonlyBool"));
			}catch(Exception e)
			{
			}

			try
			{
				sHM.put("asofdateS", extrasHM.get("asofdateS"));
			}catch(Exception e)
			{
			}

			ResultSet sRS =  null;
			try
			{
				// A failed read only prints its trace and leaves sRS null, so the method returns
				// an empty row list and does not fail.
				sRS =	schedrecutil.readStudentSchedules(sHM,dlink.getConnection());
			}catch(Exception readscheds)
			{
				readscheds.printStackTrace();
			}

		
			if(sRS != null)
			{
		        // first() followed by do/next needs a scrollable result. Null and blank section
		        // values are dropped, and duplicates are not filtered here.
		        if(sRS.first())
				{
					do
					{
						String sectS = sRS.getString("scsec");
						if(sectS == null)
							sectS = "";
						sectS = sectS.trim();
						if(!sectS.equals(""))
							dataV.addElement(sectS);
					}while(sRS.next());
				}
			}
			sRS = null;
		    schedrecutil = null;

	    }catch(Exception e)
		{
	        e.printStackTrace();
		}
	
	    // Clones are returned, so the caller cannot change the local vectors.
	    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	
	}//end of getAllSectionsForStudent() method

	/**
	 * Deletes one student's schedule rows for the given semesters, either for the single section
	 * in "delsection" or, when that is blank, for every section the student holds in those
	 * semesters. Non-RW permission returns permerr/newperm, and no usable semesters returns an
	 * empty result. After a schedprd delete, the master-schedule count of each affected section is
	 * lowered. altschedprd deletes skip both the change-record flag and the count update. Success
	 * and caught failures both return an empty data object.
	 */
	public PamsData deleteSchedRecBySidnoSectSem(HashMap inHM,PCLDataLink dlink,secAdd SA) throws Exception
	{

	    String yearS = "";
	    String districtS = "";
	    String schoolS = "";
	    String sectionS = "";
	    String sidnoS = "";
	    String lognameS = "";
	    String permS = "";
	    Vector semestersV = null;
	
	    try{
	
	        yearS = StringUtil.scrub((String)inHM.get("year"));
	        districtS = StringUtil.scrub((String)inHM.get("district"));
	        schoolS = StringUtil.scrub((String)inHM.get("school"));
	        sectionS = StringUtil.scrub((String)inHM.get("delsection"));
	        sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
	        lognameS = StringUtil.scrub((String)inHM.get("logname"));
	        permS = StringUtil.scrub((String)inHM.get("permissions"));
	        
	        // semesters must be a Vector. Any other type throws ClassCastException, which the
	        // outer catch prints before the empty result is returned.
	        semestersV = (Vector)inHM.get("semesters");
	        
	        String callingprognameS = "";
	        try
	        {
	            callingprognameS = StringUtil.scrub((String)inHM.get("callingprognameS"));
	        }catch(Exception e)
	        {
	            callingprognameS = "";
	        }

	        String delreasonS = "";
	        try
	        {
	            delreasonS = StringUtil.scrub((String)inHM.get("delreasonS"));
	        }catch(Exception e)
	        {
	            delreasonS = "";
	        }

	        boolean isAlternateSchedBool = false;
	        if(inHM.containsKey("isAlternateSched"))
	            isAlternateSchedBool = ((Boolean)inHM.get("isAlternateSched")).booleanValue();
	
	        // Permission is checked before the semesters are examined, so a read-only caller gets
	        // the permission error even when no semesters are passed.
	        if(!permS.equals("RW"))
	        {
	            Vector headV = new Vector(1,1);
	            Vector dataV = new Vector(1,1);
	            headV.addElement("permerr");
	            dataV.addElement("You do not have permission to delete this record.");
	            headV.addElement("newperm");
	            dataV.addElement(permS);
	            return new PamsData(headV,dataV);
	        }
	
	        if(semestersV == null)
	            semestersV = new Vector(1,1);
	
	        if(semestersV.size() < 1)
	            return new PamsData(new Vector(1,1),new Vector(1,1));
	
	        String semestersS = "";
	        // Builds a quoted SQL list and skips blank entries: semesters 1, blank and 3 become
	        // '1','3'.
	        for(int sI = 0;sI < semestersV.size();++sI)
	        {
	            String semS = StringUtil.scrub(semestersV.elementAt(sI).toString());
	            if(!semS.equals(""))
	            {
	                if(!semestersS.equals(""))
	                    semestersS += ",'" + semS + "'";
	                else
	                    semestersS = "'" + semS + "'";
	            }
	        }
	        if(semestersS == null)
	            semestersS = "";
	        semestersS = semestersS.trim();
	        if(semestersS.equals(""))
	            return new PamsData(new Vector(1,1),new Vector(1,1));

	        Vector sectionsV = new Vector(1,1);
	        // A blank section means every section the student holds in these semesters. The list
	        // is fetched with no course filter and is used only for the count updates below,
	        // because the delete itself receives the blank section.
	        if(sectionS.equals(""))
	        {
	            try
	            {
					HashMap extrasHM = new HashMap();
					try
					{
						extrasHM.put("activeonlyBool", inHM.get("activeonlyBool"));
					}catch(Exception e)
					{
					}

					try
					{
						extrasHM.put("asofdateS", inHM.get("asofdateS"));
					}catch(Exception e)
					{
					}

	                PamsData sectsPD = getAllSectionsForStudent(yearS,
	                                                districtS,
	                                                schoolS,
	                                                semestersS,
	                                                sidnoS,
	                                                dlink,
	                                                "",
	                                                isAlternateSchedBool,
													extrasHM
													);
	                sectionsV = sectsPD.get_ROWS();
	                sectsPD = null;
	                if(sectionsV == null)
	                    sectionsV = new Vector(1,1);
	            }catch(Exception getsects)
	            {
	                getsects.printStackTrace();
	            }
	        }else
	            sectionsV.addElement(sectionS);
	
	        scSchedprdRecordUtility schedrecutil = new scSchedprdRecordUtility();


	        String dbaseS = "schedprd";
	        // Only schedprd deletions are flagged to write the schedule-change record; altschedprd
	        // deletions pass false.
	        boolean writeToSchChgB = true;
	        if(isAlternateSchedBool)
	        {
	            dbaseS = "altschedprd";
	            writeToSchChgB = false;
	        }

	        // The end date is handed to the delete as given; a missing key leaves it blank.
	        String enddateS="";
	        try
	        {
	            if(inHM.containsKey("schedenddate"))
	                enddateS = (String)inHM.get("schedenddate");
	        }catch(Exception e)
	        {
	            e.printStackTrace();
	        }

	        PamsData delPD = null;
	        try
	        {
	            HashMap paramHM = new HashMap();
	            paramHM.put("delreasonS",delreasonS);
	            paramHM.put("yearS",yearS);
	            paramHM.put("districtS",districtS);
	            paramHM.put("schoolS",schoolS);
	            paramHM.put("sidnoS",sidnoS);
	            paramHM.put("sectionS",sectionS);
	            paramHM.put("semestersS",semestersS);
	            paramHM.put("lognameS",lognameS);
	            paramHM.put("startdateS","");
	            paramHM.put("dbaseS",dbaseS);
	            paramHM.put("writeToSchedChgB",writeToSchChgB);
	            paramHM.put("enddateS",enddateS);
	            paramHM.put("callingprognameS",callingprognameS);
	
	            // All values, including a possibly blank sectionS and the quoted semester list,
	            // travel to the delete in paramHM; SA is passed separately.
	            delPD = schedrecutil.deleteStudentSchedulesBySectSem(dlink,SA,paramHM);
	        }catch(Exception delrec)
	        {
	            delrec.printStackTrace();
	        }

	        if(dbaseS.equals("schedprd"))
	        {
	            int dcntI = 0;
	            try
	            {
	                if(delPD != null)
	                {
	                    if(delPD.getRowCount() > 0)
	                        dcntI = Integer.parseInt(StringUtil.scrub(delPD.get_ROWS().elementAt(0).toString()));
	                }
	            }catch(Exception getdelcnt)
	            {
	                getdelcnt.printStackTrace();
	            }

	            delPD = null;
	            schedrecutil = null;

	            // With a named section, counts drop only if something was deleted. With a blank
	            // section, they drop for every section found earlier, whatever dcntI holds. For
	            // example, delsection "1234" with dcntI 2 gives one update for 1234 across all
	            // passed semesters.
	            if((!sectionS.equals("") && (dcntI > 0)) || (sectionS.equals("") && (sectionsV.size() > 0)))
	            {

	                for(int sI = 0;sI < sectionsV.size();++sI)
	                {
	                    String sectS = StringUtil.scrub(sectionsV.elementAt(sI).toString());

	                    if(!sectS.equals(""))
	                        updateMasterScheduleCounts(yearS,districtS,schoolS,sectS,semestersS,dlink,-1,-1);
	                }
	            }
	        }
	    }catch(Exception e)
	    {
	        e.printStackTrace();
	    }

	    return new PamsData(new Vector(1,1),new Vector(1,1));
	}// end of deleteSchedRecBySidnoSectSem() method

	/**
	 * Adjusts the load count of one master-schedule section by passing year, district, school,
	 * section, semester list and cntvalI to initializeCounts on a new reMastEditorLogic. It
	 * returns quietly when any key value is blank. An error reported by initializeCounts is
	 * written to the log file and never thrown, so callers cannot see a failed count update.
	 */
	public void updateMasterScheduleCounts(String yearS,String districtS,
										    String schoolS,String sectionS,
											String semestersS,PCLDataLink dlink,int cntvalI,int recnumI) throws Exception
    {


	    try
	    {
	        // Nulls and surrounding spaces are normalised before scrub, so the blank test below
	        // sees an empty string.
	        if(yearS == null)
	            yearS = "";
	        yearS = yearS.trim();

	        if(districtS == null)
	            districtS = "";
	        districtS = districtS.trim();

	        if(schoolS == null)
	            schoolS = "";
	        schoolS = schoolS.trim();

	        if(sectionS == null)
	            sectionS = "";
	        sectionS = sectionS.trim();

	        if(semestersS == null)
	            semestersS = "";
	        semestersS = semestersS.trim();

	        yearS = StringUtil.scrub(yearS);
	        districtS = StringUtil.scrub(districtS);
	        schoolS = StringUtil.scrub(schoolS);
	        sectionS = StringUtil.scrub(sectionS);
	        semestersS = StringUtil.scrub(semestersS);

	        if(yearS.equals("") || districtS.equals("") || schoolS.equals("") || sectionS.equals("") || semestersS.equals(""))
	            return;
	
	        try
	        {
	
	            // The no-argument constructor is used here, and dlink is handed to
	            // initializeCounts instead.
	            reMastEditorLogic rlogic = new reMastEditorLogic();
	
	            HashMap initHM = new HashMap();
	            initHM.put("year",yearS);
	            initHM.put("district",districtS);
	            // The options resourceDatabase "resource", initAllSchoolsBool false,
	            // activeOnlyBool true and testRemoteBool true are fixed; only section, school,
	            // upsemS and upcntI vary from call to call.
	            initHM.put("resourceDatabase","resource");
	            initHM.put("section",sectionS);
	            initHM.put("activeDate","");
	            initHM.put("initAllSchoolsBool",false);
	            initHM.put("activeOnlyBool",true);
	            initHM.put("testRemoteBool",true);
	            initHM.put("school",schoolS);
	            initHM.put("upsemS",semestersS);
	            initHM.put("upcntI",cntvalI);
	
	            PamsData uPD = rlogic.initializeCounts(initHM,dlink);
	
	            rlogic = null;
	
	            try
	            {
	                if(uPD != null)
	                {
	                    if(uPD.getRowCount() > 0)
	                    {
	                        // The result is read as two cells, an error flag and a message. Only a
	                        // "true" flag with a nonblank message is logged. A result with a
	                        // single cell throws on the second read, and that catch prints it.
	                        String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
	                        String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
	                        if(haserrS.equals("true"))
	                        {
	                            if(!errmsgS.equals(""))
	                            {
	                                Exception e = new Exception(errmsgS);
	                                miscLogFile.logStackTrace("","Schedule maint utility",errmsgS,e.getStackTrace());
	                            }
	                        }
	                    }
	                }
	            }catch(Exception e)
	            {
	                e.printStackTrace();
	            }

	            uPD = null;
	
	        }catch(Exception e)
	        {
	           e.printStackTrace();
	        }

	    }catch(Exception upcnts)
	    {
	        upcnts.printStackTrace();
	    }

    }// end of updateMasterScheduleCounts() method


	/**
	 * Pairs each schedule-table column name with the tip text at the same index in
	 * createTipsVectorPD, giving rows of [element, tipdesc]. The two methods share that order,
	 * with the load tip at index 4, so both must change together.
	 */
	public PamsData getTableTipsPD(int semI) throws Exception
	{
	
	    Vector headV = new Vector(1,1);
	    Vector rowsV = new Vector(1,1);
	    headV.addElement("element");
	    headV.addElement("tipdesc");
	
	    try
	    {
	        PamsData tipsPD = createTipsVectorPD(semI);
	
	        Vector tV = new Vector(1,1);
	        tV.addElement("classperiod");
	        // The row index passed to getCell picks which of the nine tips is used; it must match
	        // the element name added on the line above.
	        tV.addElement(tipsPD.getCell(0,0));
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("room");
	        tV.addElement(tipsPD.getCell(1,0));
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("course");
	        tV.addElement(tipsPD.getCell(2,0));
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("teacher");
	        tV.addElement(tipsPD.getCell(3,0));
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("load");
	        tV.addElement(tipsPD.getCell(4,0));
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("section");
	        tV.addElement(tipsPD.getCell(5,0));
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("daysofweek");
	        tV.addElement(tipsPD.getCell(6,0));
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("startdate");
	        tV.addElement(tipsPD.getCell(7,0));
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("enddate");
	        tV.addElement(tipsPD.getCell(8,0));
	        rowsV.addElement((Vector)tV.clone());
	
	        tipsPD = null;
	        tV = null;
	
	    }catch(Exception storetip)
	    {
	        storetip.printStackTrace();
	    }
	
	    return new PamsData(headV,rowsV);
	
	}//end of getTableTipsPD() method


	/**
	 * Returns one row whose only element is the nine-item tip list. The load tip names column regp
	 * followed by semI, so semester 2 gives "regp2".
	 */
	public PamsData createTipsVectorPD(int semI) throws Exception
	{
	    Vector returnV = new Vector(1,1);
	    returnV.addElement("Class period the course is taught - scclsprd");
	    returnV.addElement("Room number where the course is taught - scclsrm");
	    returnV.addElement("Name of the course - sccor");
	    returnV.addElement("Name of teacher teaching the course - sctea");
	    returnV.addElement("Number of students scheduled to the course - regp" + semI);
	    returnV.addElement("Section number of the course - scsec");
	    returnV.addElement("Days the course is taught - scdow");
	    returnV.addElement("Start date of the schedule record - scchangestartdate");
	    returnV.addElement("End date of the schedule record (not applicable until deleted from the schedule) - scchangedropdate");
	
	    if(returnV == null)
	        returnV = new Vector(1,1);
	
	    Vector headersV = new Vector(1,1);
	    Vector dataV = new Vector(1,1);
	
	    headersV.addElement("tip");
	    dataV.add(returnV);
	
	    return new PamsData(headersV,dataV);
	
	}//end of createTipsVectorPD() method
	
	/**
	 * Builds a class-period view of one student's schedule for one semester, with section load
	 * counts. Records come from readStudentSchedulesWithLoadCounts and are turned into
	 * scSchedRecord objects, one per row of the result. Every class period from 1 to 8 without a
	 * record gets a blank placeholder, real records keep the query's order, and trailing blanks
	 * bring the total up to 99 rows. The query runs only when a sidno list is given; otherwise the
	 * result holds only placeholders.
	 */
	public PamsData buildSemRecordsWithLoadCounts(HashMap paramsHM,PCLDataLink dlink) throws Exception
	{
		String schedelementsS = "";

		String yearlistS = "";
		String districtlistS = "";
		String schoollistS = "";
		String semesterlistS = "";
		String clspdlistS = "";
		String crsnamelistS = "";
		String gdlistS = "";
		String sectionlistS = "";
		String sidnolistS = "";
		String orderbyS = "";
		String showqueryS = "";
		String pulldistinctS = "";
		String dbaseS = "schedprd";
		String languagecodeS = "en";
		boolean showlongnamesBool = false;
		
		// Expects:
		// 			pulldistinct - true (used for getting only distinct records)
		//			elements - those elements you want pulled back
		//			yearlist - a passed string of years
		try{
			// Every key is optional and is read only when present. A wrong value type throws
			// ClassCastException, which leaves the remaining keys at their defaults.
			if(paramsHM != null && !paramsHM.isEmpty())
			{
				if(paramsHM.containsKey("languagecodeS"))
					languagecodeS = StringUtil.scrub((String)paramsHM.get("languagecodeS"));
	
				if(paramsHM.containsKey("showlongnamesBool"))
					showlongnamesBool = ((Boolean)paramsHM.get("showlongnamesBool")).booleanValue();
				
				if(paramsHM.containsKey("dbasetouse"))
					dbaseS = StringUtil.scrub((String)paramsHM.get("dbasetouse"));
					
				if(paramsHM.containsKey("elements"))
					schedelementsS = StringUtil.scrub((String)paramsHM.get("elements"));
				
				if(paramsHM.containsKey("yearlist"))
					yearlistS = StringUtil.scrub((String)paramsHM.get("yearlist"));
						
				if(paramsHM.containsKey("districtlist"))
					districtlistS = StringUtil.scrub((String)paramsHM.get("districtlist"));
				
				if(paramsHM.containsKey("schoollist"))
					schoollistS = StringUtil.scrub((String)paramsHM.get("schoollist"));
				
				if(paramsHM.containsKey("semesterlist"))
					semesterlistS = StringUtil.scrub((String)paramsHM.get("semesterlist"));
				
				if(paramsHM.containsKey("classperiodlist"))
					clspdlistS = StringUtil.scrub((String)paramsHM.get("classperiodlist"));
				
				if(paramsHM.containsKey("coursenamelist"))
					crsnamelistS = StringUtil.scrub((String)paramsHM.get("coursenamelist"));
				
				if(paramsHM.containsKey("gradelist"))
					gdlistS = StringUtil.scrub((String)paramsHM.get("gradelist"));
				
				if(paramsHM.containsKey("sectionlist"))
					sectionlistS = StringUtil.scrub((String)paramsHM.get("sectionlist"));
				
				if(paramsHM.containsKey("sidnolist"))
					sidnolistS = StringUtil.scrub((String)paramsHM.get("sidnolist"));
				
				if(paramsHM.containsKey("orderby"))
					orderbyS = StringUtil.scrub((String)paramsHM.get("orderby"));
				
				if(paramsHM.containsKey("showquery"))
					showqueryS = StringUtil.scrub((String)paramsHM.get("showquery"));
				
					if(paramsHM.containsKey("pulldistinct"))
					pulldistinctS = StringUtil.scrub((String)paramsHM.get("pulldistinct"));
			}
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// With no element list, all columns are selected.
		if(schedelementsS.equals(""))
			schedelementsS = " * ";

		scSchedprdRecordUtility schedrecutil = new scSchedprdRecordUtility();
		

		// Single year, district, school and sidno values are wrapped in quotes here, so callers
		// pass them unquoted.
		if(!yearlistS.equals(""))
			yearlistS = "'" + yearlistS + "'";
		
		if(!districtlistS.equals(""))
			districtlistS = "'" + districtlistS + "'";
		
		if(!schoollistS.equals(""))
			schoollistS = "'" + schoollistS + "'";
			
		// The semester is quoted only if it is not already quoted, so "2" and "'2'" both reach the
		// query as '2'.
		String osemS = semesterlistS;
		if(!osemS.equals(""))
		{
			if(!osemS.contains("'"))
				osemS = "'" + osemS + "'";
		}
		
		if(!sidnolistS.equals(""))
			sidnolistS = "'" + sidnolistS + "'";
	
		// skipDupRecsB chooses how the second pass skips rows: true skips a row whose class period
		// already holds the same section, false skips a row whose record number was already added.
		boolean skipDupRecsB = true;
		try
		{
			if(paramsHM.containsKey("skipDupRecsB"))
				skipDupRecsB = ((Boolean)paramsHM.get("skipDupRecsB")).booleanValue();
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		HashMap sHM = new HashMap();
		sHM.put("elements", schedelementsS);
		sHM.put("yearlist", yearlistS);
		sHM.put("districtlist", districtlistS);
		sHM.put("schoollist", schoollistS);
		sHM.put("semesterlist", osemS);
		sHM.put("classperiodlist", clspdlistS);
		sHM.put("coursenamelist", crsnamelistS);
		sHM.put("gradelist", gdlistS);
		sHM.put("sectionlist", sectionlistS);
		sHM.put("sidnolist", sidnolistS);
		sHM.put("orderby",  orderbyS);
		sHM.put("showquery", showqueryS);
		sHM.put("pulldistinct", pulldistinctS);
		sHM.put("dbase", dbaseS);
		sHM.put("showlongnamesBool",showlongnamesBool);
		sHM.put("languagecodeS",languagecodeS);
		
		ResultSet schedRS = null;
		try
		{
			// Without a student list no query is run, schedRS stays null, and the loops below add
			// only placeholders.
			if(!sidnolistS.equals(""))
				schedRS = schedrecutil.readStudentSchedulesWithLoadCounts(sHM,dlink.getConnection());
		}catch(Exception getscheds)
		{
			getscheds.printStackTrace();
		}

		Vector dataV = new Vector();
		Vector headers = new Vector();
		headers.add("Schedule Record");

		// ms holds at most 99 records, and ndxI is the last filled slot; the read loop stops once
		// ndxI reaches 98 so the slots are not overrun.
		com.belbetec.PamsDataTypes.Types.scSchedRecord[] ms = new com.belbetec.PamsDataTypes.Types.scSchedRecord[99];
		int ndxI = -1;
		int cpcntrI = 0;
		int semI = 0;
		int lastcpI = 0;
		int ttlrecsI = 0;

		// semesterlist must be a single number for the load count. A list such as "1,2" fails to
		// parse, leaving semI 0, and loadSingleRecord then reports "0" for every load.
		try
		{
			if(!semesterlistS.equals(""))
				semI = Integer.parseInt(semesterlistS);
		}catch(Exception getsem)
		{
			getsem.printStackTrace();
		}
		
		HashMap cpHM = new HashMap();
		HashMap recnumsHM = new HashMap();
		// Two passes over the same result. Pass 0 adds the first record of each class period and
		// fills the gaps before it. Pass 1 adds the remaining rows, such as a second section in
		// the same period. Each pass ends when rows run out or ndxI reaches 98.
		for(int lI = 0;lI < 2;++lI)
		{
			cpcntrI = 0;
			if(schedRS != null)
			{
				if(schedRS.first())
				{
					do
					{	
						++cpcntrI;
						String cpS = StringUtil.scrub(schedRS.getString("scclsprd"));
						String sectS = StringUtil.scrub(schedRS.getString("scsec"));
						String srecnumS = "";
						try
						{
							srecnumS = StringUtil.scrub(schedRS.getString("srecnum"));
						}catch(Exception e)
						{
						}

						if(!sectS.equals("") && !cpS.equals(""))
						{
							
							if(lI == 1)
							{
								try
								{
	
									// In pass 1, continue jumps to the do/while test, so the
									// cursor still advances past the skipped row.
									if(skipDupRecsB)
									{
										if(cpHM.containsKey(cpS))
										{
											String dupvalS = StringUtil.scrub((String)cpHM.get(cpS));
											if(dupvalS.equals(sectS))
											{
												if(skipDupRecsB)
													continue;
											}
										}
									}else
									{
										if(recnumsHM.containsKey(srecnumS))
											continue;
									}
	
								}catch(Exception testsect)
								{
									testsect.printStackTrace();
								}
								
							}
							
						// Pass 0 takes a period only once; pass 1 takes every row not skipped
						// above. Both record the period's section and the row's record number for
						// later duplicate checks.
						if((lI == 0 && !cpHM.containsKey(cpS)) || (lI == 1))
						{

							cpHM.put(cpS,sectS);
							recnumsHM.put(srecnumS,sectS);
	
							int cpI = Integer.parseInt(cpS);
							// Class periods must be numeric; a value such as "A" throws here and
							// ends that pass. Example: after period 2, a record in period 5 first
							// adds blanks for periods 3 and 4.
							if(cpI > lastcpI && lI == 0)
							{
								for(int i = lastcpI + 1;i < cpI;++i)
								{
									if(i < 9)
									{
										++ndxI;
		
										try
										{
											ms[ndxI] = loadSingleRecord(null,dlink,true,String.valueOf(i),semI);
										}catch(Exception e)
										{
											e.printStackTrace();
										}
										Vector rowV = new Vector();
										rowV.add(ms[ndxI]);
										dataV.add((Vector)rowV.clone());
									}
								}
							}
							lastcpI = cpI;

							// Each record is stored in ms and also wrapped in a one-element row,
							// and the row is what is returned.
							++ndxI;
							try
							{
								ms[ndxI] = loadSingleRecord(schedRS,dlink,false,"",semI);
							}catch(Exception e)
							{
								e.printStackTrace();
							}
							Vector rowV = new Vector();
							rowV.add(ms[ndxI]);
							dataV.add((Vector)rowV.clone());
							cpcntrI = Integer.parseInt(cpS);
							rowV = null;
						}
							
						}
					}while(schedRS.next() && ndxI < 98);
				}
			}

			// After pass 0, periods after the last one seen up to 8 get blanks: if the last real
			// period is 6, blanks for 7 and 8 follow.
			if(lastcpI < 8 && lI == 0)
			{
				for(int i = lastcpI + 1;i < 9;++i)
				{
					++ndxI;
					try
					{
						ms[ndxI] = loadSingleRecord(null,dlink,true,String.valueOf(i),semI);
					}catch(Exception e)
					{
						e.printStackTrace();
					}

					Vector rowV = new Vector();
					rowV.add(ms[ndxI]);
					dataV.add((Vector)rowV.clone());
				}
			}
		}
		
		// Trailing slots are filled with loadSingleRecord using period i+1. Since pass 0 already
		// covers periods up to 8, these values are above 8 and come back with a blank class
		// period.
		if(++ndxI < 99)
		{
			for(int i = ndxI;i < 99;++i)
			{
				try
				{
					ms[i] = loadSingleRecord(null,dlink,true,String.valueOf(i + 1),semI);
				}catch(Exception e)
				{
					e.printStackTrace();
				}

				Vector rowV = new Vector();
				rowV.add(ms[i]);
				dataV.add((Vector)rowV.clone());
			}
		}

		cpHM = null;
		ms = null;
		sHM = null;
		paramsHM = null;
		schedRS = null;
		schedrecutil = null;

		return new PamsData(headers,dataV);

	}//end of buildSemRecordsWithLoadCounts() method
	
	/**
	 * Turns either the current row of rs or a blank placeholder into a schedule record. With
	 * setemptyBool true, only the class period is set: "3" becomes "03", a value above 8 becomes
	 * blank, a blank input returns null, and a non-numeric one leaves the new record's defaults.
	 * Otherwise every field is copied from the current row, and optional columns missing from the
	 * result are caught and left unset. With setemptyBool false and rs null, an unfilled record is
	 * returned.
	 */
	public com.belbetec.PamsDataTypes.Types.scSchedRecord loadSingleRecord(ResultSet rs,PCLDataLink pcl,boolean setemptyBool,String emptyclspdS,int semesterI) throws Exception
	{

		com.belbetec.PamsDataTypes.Types.scSchedRecord temp = new com.belbetec.PamsDataTypes.Types.scSchedRecord();
		if(setemptyBool)
		{
			try
			{
				// The period is padded to two characters before the range check, so "9" becomes
				// "09", parses to 9 and is cleared.
				emptyclspdS = emptyclspdS == null ? "" : emptyclspdS.trim();
				if(!emptyclspdS.equals(""))
				{
					if(emptyclspdS.length() < 2)
						emptyclspdS = "0" + emptyclspdS;
					
					if(Integer.parseInt(emptyclspdS) > 8)
						emptyclspdS = "";
					
					temp.setYear("");
					temp.setDistrict("");
					temp.setSchool("");
					temp.setSidno("");
					temp.setClsprd(emptyclspdS);
					temp.setClsrm("");
					temp.setGrdprd("");
					temp.setTeacher("");
					temp.setLoadcntS("");
					temp.setCourse("");
					temp.setSection("");
					temp.setDow("");
					temp.setChstartdate(null);
					temp.setChdropdate(null);
					try
					{
						temp.setRecnum(0);
					}catch(Exception e)
					{
					}

					try
					{
						temp.setlongname("");
					}catch(Exception e)
					{
					}
				}else
					return null;

			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
		{

			// The caller must have rs positioned on a row; this method never moves the cursor.
			if(rs != null)
			{
				try
				{
					temp.setRecnum(rs.getInt("srecnum"));
				}catch(Exception e)
				{
				}

				temp.setYear(rs.getString("scyear"));
				temp.setDistrict(rs.getString("scdistrict"));
				temp.setSchool(rs.getString("scschool"));
				temp.setSidno(rs.getString("scsidno"));
				temp.setClsprd(rs.getString("scclsprd"));
				temp.setClsrm(rs.getString("scclsrm"));
				temp.setGrdprd(rs.getString("scgrdprd"));
				temp.setTeacher(rs.getString("sctea"));
				try
				{
					String loadS = "0";
					// The load count column follows the semester: 1 reads regp1 up to 4 reads
					// regp4, and any other semesterI keeps "0".
					switch(semesterI)
					{
					case 1:
						loadS = rs.getString("regp1");
					break;
					case 2:
						loadS = rs.getString("regp2");
					break;
					case 3:
						loadS = rs.getString("regp3");
					break;
					case 4:
						loadS = rs.getString("regp4");
					break;
					
					}

					// A null or blank load becomes "0", so the record never carries an empty
					// count.
					loadS = loadS == null ? "" : loadS.trim();
					if(loadS.equals(""))
						loadS = "0";

					temp.setLoadcntS(loadS);
				}catch(Exception getload)
				{
					getload.printStackTrace();
				}

				temp.setCourse(rs.getString("sccor"));
				temp.setSection(rs.getString("scsec"));
				temp.setDow(rs.getString("scdow"));

				try
				{
					// findColumn throws when the column is absent, so the catch is what handles
					// result sets that lack these columns.
					if(rs.findColumn("scchangestartdate") > 0)
						temp.setChstartdate(rs.getDate("scchangestartdate"));
					else
						temp.setChstartdate(null);
				}catch(Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					if(rs.findColumn("scchangedropdate") > 0)
						temp.setChdropdate(rs.getDate("scchangedropdate"));
					else
						temp.setChdropdate(null);
				}catch(Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					if(rs.findColumn("cnname") > 0)
						temp.setlongname(rs.getString("cnname"));
					else
						temp.setlongname("");
				}catch(Exception e)
				{
				}

			}
		}

		return temp;

	}//end of loadSingleRecord() method

	/**
	 * This method is a cover for <code>initMSchedRecordPD(String,String,String,PCLDataLink,String,secAdd)</code>
	 * that passes a <code>null</code> secAdd.
	 * @param yearS
	 * @param districtS
	 * @param schnumS
	 * @param dlink
	 * @param sectionS
	 * @return
	 * @throws Exception
	 */
	public PamsData initMSchedRecordPD(String yearS,String districtS,String schnumS,PCLDataLink dlink,String sectionS) throws Exception
	{
		return initMSchedRecordPD(yearS,districtS,schnumS,dlink,sectionS,null);
	}//end of initMSchedRecordPD() method

	/**
	 * This method reads in resource and returns the <code>PamsData</code>
	 * object loaded with master schedule records
	 *
	 * @param yearS the year the course is being taught in
	 * @param districtS the district code
	 * @param schnumS the code of the school to be read
	 * @param dlink PCLDataLink object for use with this method
	 * @param sectionS the section to read, or empty
	 * @param SA the secAdd object used for the country code
	 * @return a PamsData object with master schedule records
	 */

	public PamsData initMSchedRecordPD(String yearS,
								   String districtS,
								   String schnumS,
								   PCLDataLink dlink,
								   String sectionS,
								   secAdd SA) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("mastschedrecord");
		try
		{
    		yearS = StringUtil.scrub(yearS);
    		districtS = StringUtil.scrub(districtS);
    		schnumS = StringUtil.scrub(schnumS);
    	

		    sectionS = StringUtil.scrub(sectionS);
		    reMastEditorLogic rlogic = new reMastEditorLogic(dlink);
    	
		    // Country defaults to "US" when SA is null, when reading it throws, or when it is
		    // blank.
		    String countryS = "US";
		    try
		    {
		        if(SA != null)
		        {
		            countryS = StringUtil.scrub(SA.getCountry());
		            
		        }
		        
		    }catch(Exception e)
		    {
		        countryS = "US";
		    }

		    if(countryS.equals(""))
		        countryS = "US";

		    ResultSet resoRS = null;
		    String errorS = "";
		    try
		    {
		        // Year, district, the quoted school and sectionS are the only caller-driven
		        // arguments; all other positional arguments are fixed, and a fresh empty map is
		        // passed last.
		        PamsData readPD = rlogic.rereadResourceRecords(false,
		                "resource","'" + schnumS + "'",
		                true,
		                yearS,
		                districtS ,
		                "-1",
		                "999",
		                "01",
		                "99",
		                true,
		                " * ",
		                false,
		                dlink,
		                sectionS,
		                new HashMap());

		        // The reread result is read as two cells, the result set at index 0 and an error
		        // string at index 1.
		        resoRS = (ResultSet)readPD.get_ROWS().elementAt(0);
		        errorS = (String)readPD.get_ROWS().elementAt(1);
		        errorS = errorS == null ? "" : errorS.trim();
		    }catch(Exception e)
		    {
		        e.printStackTrace();
		    }

		    rlogic = null;

		    scMastSchedUtility msutil = new scMastSchedUtility();
		    if(resoRS != null)
		    {

		        // beforeFirst and next walk every row. Each row is turned into a master-schedule
		        // record by scMastSchedUtility.loadSingleRecord, which reads the result set at its
		        // current position, with coursesHM null.
		        resoRS.beforeFirst();
		        while(resoRS.next())
		        {
		            try
		            {
		                HashMap oHM = new HashMap();
		                oHM.put("resultSet",resoRS);
		                oHM.put("coursesHM",null);
		                oHM.put("country",countryS);

		                PamsData tPD = msutil.loadSingleRecord(dlink,oHM,SA);
		                oHM = null;
    	
		                dataV.add((com.belbetec.PamsDataTypes.Types.scMastSchedRecord)tPD.get_ROWS().elementAt(0));
    	
		                tPD = null;
    	
		            }catch(Exception e)
		            {
		                // A row that fails to convert is skipped after its trace is printed, so
		                // the list can hold fewer records than the result has rows.
		                e.printStackTrace();
		            }
    	
		        }
		    }

		    msutil = null;
		}catch(Exception readms)
		{
	        readms.printStackTrace();
		}

        return new PamsData(headV,dataV);
	}//end of initMSchedRecordPD() method


	/**
	 * Returns a single "active" cell; there is no database access.
	 */
	public PamsData stuIsActive(String asofdateS,String stuldateS) throws Exception
	{
		asofdateS = StringUtil.scrub(asofdateS);
		stuldateS = StringUtil.scrub(stuldateS);

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("active");

		miscCalDate asofCDate = new miscCalDate(asofdateS);
		miscCalDate stuldateCDate = new miscCalDate(stuldateS);

		// Only a leave date strictly before the as-of date gives "false", so a student whose leave
		// date equals the as-of date is still active. A blank leave date is passed to miscCalDate
		// unchanged, and that class decides how it compares.
		if(stuldateCDate.before(asofCDate))
			dataV.addElement("false");
		else
			dataV.addElement("true");

		asofCDate = null;
		stuldateCDate = null;

		return new PamsData(headV,dataV);
	}//end of stuIsActive() method

	/**
	 * Inserts schedule rows for one student and section, one per semester, after optionally
	 * deleting the student's unscheduled request for the course and any old rows for the same
	 * section. Returns permerr, newperm, the semester list and an insertedOkBool string. Non-RW
	 * permission or an empty semester list returns an error code and "false" without touching
	 * data. After each schedprd insert, the section's master-schedule count is raised by 1.
	 */
	public PamsData insertNewSchedprdRecord(HashMap inHM,PCLDataLink dlink) throws Exception
	{

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		headV.addElement("permerr");
		headV.addElement("newperm");
		headV.addElement("semesters");
		headV.addElement("insertedOkBool");

		secAdd SA = null;

		boolean insertedOkBool = false;
		String permS = "NA";

		try
		{
			
		    if(inHM.containsKey("permissions"))
		        permS = StringUtil.scrub((String)inHM.get("permissions"));
	
		    // A missing permissions key keeps "NA" and is refused like any other value that is not
		    // RW.
		    if(!permS.equals("RW"))
		    {
		        dataV.addElement("e001031");
		        dataV.addElement(permS);
		        dataV.addElement(new Vector(1,1));
		        dataV.addElement("false");
		        return new PamsData(headV,dataV);
		    }
	
			// SA comes only from the map, where makeCalls stores it under "secAdd"; a direct
			// caller that omits it leaves SA null and skips the log calls.
			if(inHM.containsKey("secAdd"))
				SA = (secAdd)inHM.get("secAdd");
	
	
		    // delunscheduled, deloldsection and isafterfirstday must be Booleans. A missing key
		    // throws NullPointerException, which the outer catch turns into an e001073 row with
		    // "false".
		    boolean delunscheduledBool = ((Boolean)inHM.get("delunscheduled")).booleanValue();
		    boolean delallOldrecsForSectionBool = ((Boolean)inHM.get("deloldsection")).booleanValue();
		    boolean isafterfirstdayBool = ((Boolean)inHM.get("isafterfirstday")).booleanValue();
			boolean setAsManualBool = true;
			boolean isAlternateSchedBool = false;
			if(inHM.containsKey("isAlternateSched"))
				isAlternateSchedBool = ((Boolean)inHM.get("isAlternateSched")).booleanValue();

			if(inHM.containsKey("setAsManualBool"))
				setAsManualBool = ((Boolean)inHM.get("setAsManualBool")).booleanValue();

		    // semesters must be a Vector of comparable values, because it is sorted before the
		    // insert loop.
		    Vector semestersV = (Vector)inHM.get("semesters");
		    if(semestersV == null)
		        semestersV = new Vector(1,1);
	
		    if(semestersV.size() < 1)
		    {
		        dataV.addElement("e001072");
		        dataV.addElement("");
		        dataV.addElement(new Vector(1,1));
		        dataV.addElement("false");
		        return new PamsData(headV,dataV);
		    }
	
		    miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());
		    scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
	
		    // deleteUnscheduledRequestByCourse receives the caller's whole map and reads its own
		    // keys from it.
		    if(delunscheduledBool)
		        sutil.deleteUnscheduledRequestByCourse(inHM,dlink,SA);
	
		    String yearS = StringUtil.scrub((String)inHM.get("year"));
		    String districtS = StringUtil.scrub((String)inHM.get("district"));
		    String schoolS = StringUtil.scrub((String)inHM.get("school"));
		    String sectionS = StringUtil.scrub((String)inHM.get("section"));
		    String sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
		    String cpS = StringUtil.scrub((String)inHM.get("classperiod"));
		    String coursenameS = StringUtil.scrub((String)inHM.get("coursename"));
		    String coursegdS = StringUtil.scrub((String)inHM.get("coursegrade"));
		    String lnameS = StringUtil.scrub((String)inHM.get("lastname"));
		    String fnameS = StringUtil.scrub((String)inHM.get("firstname"));
			String midnameS = StringUtil.scrub((String)inHM.get("midname"));
		    String roomS = StringUtil.scrub((String)inHM.get("room"));
		    String teacherS = StringUtil.scrub((String)inHM.get("teacher"));
		    String dowS = StringUtil.scrub((String)inHM.get("dow"));
		    String cocorcodeS = StringUtil.scrub((String)inHM.get("cocorcode"));
		    String staffidS = StringUtil.scrub((String)inHM.get("staffid"));
			String isremoteS = StringUtil.scrub((String)inHM.get("isremote"));
			String rschoolS = StringUtil.scrub((String)inHM.get("rschool"));
			String rdistrictS = StringUtil.scrub((String)inHM.get("rdistrict"));
			String schedstartdateS = "";
			String schedenddateS = "";
			String courseuuidS = "";
			String alternatecodeS = "";
			try
			{
				if(inHM.containsKey("alternatecode"))
				{
					alternatecodeS = StringUtil.scrub((String)inHM.get("alternatecode"));
					// Only the alternate code "GA" is kept; any other value is cleared before the
					// insert.
					if(!alternatecodeS.equals("GA"))
						alternatecodeS = "";
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			// Grade width starts at 2 and becomes whatever getGradeLevelLength reports, 3 when the
			// district's grade-level switch is on. It limits the course grade trimmed below.
			int maxgdlenI = 2;
			try
			{
				HashMap gdHM = new HashMap();
				gdHM.put("district",districtS);
				maxgdlenI = Integer.parseInt(StringUtil.scrub(getGradeLevelLength(gdHM,dlink).get_ROWS().elementAt(0).toString()));
				gdHM = null;
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			// courseuuid is used first, and longnameuuid only when courseuuid is blank; the chosen
			// value is sent under both keys of the insert map.
			try
			{
				courseuuidS = StringUtil.scrub((String)inHM.get("courseuuid"));
			}catch(Exception e)
			{
				courseuuidS = "";
			}

			if(courseuuidS.equals(""))
			{
				try
				{
					courseuuidS = StringUtil.scrub((String)inHM.get("longnameuuid"));
				}catch(Exception e)
				{
				}

			}

		    // A missing schedstartdate scrubs to blank, and the insert receives it as given.
		    try
		    {
				schedstartdateS = StringUtil.scrub((String)inHM.get("schedstartdate"));
		    }catch(Exception e)
		    {
				e.printStackTrace();
		    }

		    try
		    {
		        if(inHM.containsKey("schedenddate"))
		            schedenddateS = StringUtil.scrub((String)inHM.get("schedenddate"));
		    }catch(Exception e)
		    {
		        e.printStackTrace();
		    }

			String lognameS = "";
	        if(inHM.containsKey("logname"))
	        	lognameS = StringUtil.scrub((String)inHM.get("logname"));

	        // Each value is cut to its column width before reaching insertScheduleByValues: sidno
	        // to 9, section to 12, course name to 16, and the course grade to the district's grade
	        // width.
	        yearS = mutil.trimData(yearS,4);
	        districtS = mutil.trimData(districtS,6);
	        schoolS = mutil.trimData(schoolS,9);
	        lnameS = mutil.trimData(lnameS,25);
	        fnameS = mutil.trimData(fnameS,25);
			midnameS = mutil.trimData(midnameS,25);
	        sidnoS = mutil.trimData(sidnoS,9);
	        sectionS = mutil.trimData(sectionS,12);
	        roomS = mutil.trimData(roomS,6);
	        cpS = mutil.trimData(cpS,2);
	        coursenameS = mutil.trimData(coursenameS,16);
	        coursegdS = mutil.trimData(coursegdS,maxgdlenI);
	        teacherS = mutil.trimData(teacherS,25);
	        yearS = mutil.trimData(yearS,4);
	        schoolS = mutil.trimData(schoolS,9);
	        districtS = mutil.trimData(districtS,6);
	        dowS = mutil.trimData(dowS,7);
	        cocorcodeS = mutil.trimData(cocorcodeS,12);
	        staffidS = mutil.trimData(staffidS,9);
			alternatecodeS = mutil.trimData(alternatecodeS,10);
	
	        // Blank days of the week default to "MTWRF".
	        if(dowS.equals(""))
	            dowS = "MTWRF";
	
           	// A one-character course grade is zero-padded, so "9" becomes "09"; longer grades stay
           	// as they are.
           	if(!coursegdS.equals(""))
           	{
           		if(coursegdS.length() < 2)
           			coursegdS = "0" + coursegdS;
           	}
	
		    // Old rows are deleted through deleteSchedRecBySidnoSectSem using the same permission
		    // and semesters. That also lowers the master counts first, so the +1 updates below
		    // leave each count net unchanged for a replaced row.
		    if(delallOldrecsForSectionBool)
		    {
		        HashMap dHM = new HashMap();
		        dHM.put("year",yearS);
		        dHM.put("district",districtS);
		        dHM.put("school",schoolS);
		        dHM.put("delsection",sectionS);
		        dHM.put("sidno",sidnoS);
		        dHM.put("logname",lognameS);
		        dHM.put("permissions",permS);
		        dHM.put("semesters",semestersV);
				dHM.put("isAlternateSched",isAlternateSchedBool);
				dHM.put("schedenddate","");
				try
				{
					dHM.put("activeonlyBool", inHM.get("activeonlyBool"));
				}catch(Exception e)
				{
				}

				try
				{
					dHM.put("asofdateS", inHM.get("asofdateS"));
				}catch(Exception e)
				{
				}


                try
                {
                    dHM.put("callingprognameS", inHM.get("callingprognameS"));
                }catch(Exception e)
                {
                    dHM.put("callingprognameS","UNKNOWN CALLING PROGRAM");
                }
                try
                {
                    dHM.put("delreasonS", inHM.get("delreasonS"));
                }catch(Exception e)
                {
                    dHM.put("delreasonS","UNKNOWN REASON");
                }
                
		        deleteSchedRecBySidnoSectSem(dHM,dlink,SA);
		    }
	
	        // Sorting happens in place, so the caller's vector is reordered, and the sorted list
	        // is what comes back in the semesters column.
	        Collections.sort(semestersV);
	
	        for(int sI = 0;sI < semestersV.size();++sI)
	        {
	            String semS = StringUtil.scrub(semestersV.elementAt(sI).toString());
				if(!semS.equals(""))
				{
					String schedtypeS = "";

					try
					{
						// When checkexisting returns true the row is marked schedtype "A";
						// otherwise schedtype stays blank. A failing check counts as false.
						if(sutil.checkexisting(false,sectionS,"",cpS,false,false,false,dlink,yearS,districtS,schoolS,sidnoS,coursenameS,coursegdS,isAlternateSchedBool))
							schedtypeS = "A"; //automatic
							
					}catch(Exception checkexist)
					{
						checkexist.printStackTrace();
					}

		            // A fresh map per semester carries all values, with sem the only one that
		            // changes between iterations.
		            HashMap sHM = new HashMap();
		            sHM.put("isafterfirstdayBool",isafterfirstdayBool);
			
		            sHM.put("lname",lnameS);
		            sHM.put("fname",fnameS);
		            sHM.put("midname",midnameS);
		            sHM.put("coursegd",coursegdS);
		            sHM.put("sidno",sidnoS);
		            sHM.put("room",roomS);
		            sHM.put("coursename",coursenameS);
		            sHM.put("teacher",teacherS);
		            sHM.put("sem",semS);
		            sHM.put("year",yearS);
		            sHM.put("school",schoolS);
		            sHM.put("district",districtS);
		            sHM.put("section",sectionS);
		            sHM.put("classperiod",cpS);
		            sHM.put("dow",dowS);
		            sHM.put("cocorcode",cocorcodeS);
		            sHM.put("staffid",staffidS);
					sHM.put("schedtype",schedtypeS);
					sHM.put("setAsManualBool", setAsManualBool);
					sHM.put("isAlternateSched",isAlternateSchedBool);
					sHM.put("schedstartdate",schedstartdateS);
					// The insert always gets a blank end date, even when schedenddate was supplied
					// in the input map.
					sHM.put("schedenddate","");
					sHM.put("courseuuid",courseuuidS);
					sHM.put("longnameuuid",courseuuidS);
					sHM.put("alternatecode",alternatecodeS);
					sHM.put("logname",lognameS);
					try
					{
						sHM.put("activeonlyBool", inHM.get("activeonlyBool"));
					}catch(Exception e)
					{
					}

					try
					{
						sHM.put("asofdateS", inHM.get("asofdateS"));
					}catch(Exception e)
					{
					}

					// insertScheduleByValues is not wrapped in its own try, so a throw here ends
					// the loop and goes to the outer catch, leaving earlier semesters inserted.
					PamsData iPD = sutil.insertScheduleByValues(dlink,sHM);

		            // insertedOkBool reflects only the last semester's insert: each pass sets it
		            // true, then replaces it with the first result cell when there is one.
		            insertedOkBool = true;
		            try
		            {
		                if(iPD != null)
		                {
		                    Vector iV = iPD.get_ROWS();
		                    if(iV == null)
		                        iV = new Vector(1,1);

		                    if(iV.size() > 0)
		                        insertedOkBool = Boolean.parseBoolean(StringUtil.scrub(iV.elementAt(0).toString()));
		                }
		            }catch(Exception e)
		            {
		                e.printStackTrace();
		                if(SA != null)
						{
							 miscLogFile.logStackTrace(SA.getUserName(),"scSchedMaintUtility.insertNewSchedprdRecord",e.toString() +  "  Problem getting the results from 'insertScheduleByValues'.",e.getStackTrace());
						}//end of if
		            }
    	
					// Only schedprd inserts raise the count, and only for this semester;
					// altschedprd inserts leave counts alone.
					if(!isAlternateSchedBool)
						updateMasterScheduleCounts(yearS,districtS,schoolS,sectionS,semS,dlink,1,-1);
					sHM = null;
			
				}//end of if(!semS.equals(""))
	        }//end for(int sI = 0;sI < semestersV.size();++sI)
	
		    dataV.addElement("");
		    dataV.addElement("");
		    dataV.addElement((Vector)semestersV.clone());
		    dataV.addElement(String.valueOf(insertedOkBool));
	
		    sutil = null;
		    mutil = null;
            semestersV = null;
		    inHM = null;
		}catch(Exception e)
		{
			e.printStackTrace();
			if(SA != null)
			{
			 miscLogFile.logStackTrace(SA.getUserName(),"scSchedMaintUtility.insertNewSchedprdRecord",e.toString() +  "  Problem inserting a schedule record.",e.getStackTrace());
			}//end of if

			// The catch returns an e001073 message with the exception text, keeping the same
			// four-column shape as the other returns.
			dataV.addElement("e001073 " + e.toString());
			dataV.addElement(permS);
		    dataV.addElement(new Vector(1,1));
		    dataV.addElement("false");
		    return new PamsData(headV,dataV);
		}
	
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

	}//end of insertNewSchedprdRecord() method

	/**
	 * Delegate method
	 * @param yearS
	 * @param districtS
	 * @param schoolS
	 * @param sidnoS
	 * @param dlink
	 * @return
	 */
	public PamsData getUnscheduledRequestsForLoader(String yearS,String districtS,
													String schoolS,String sidnoS,
													Vector headersV,
													PCLDataLink dlink) throws Exception
	{
		return getUnscheduledRequestsForLoader(yearS,districtS,
	        schoolS,sidnoS,headersV,dlink,new HashMap());

	}//end of getUnscheduledRequestsForLoader() method

	public PamsData getUnscheduledRequestsForLoader(String yearS,String districtS,
													String schoolS,String sidnoS,
													Vector headersV,
													PCLDataLink dlink,
													HashMap extrasHM
													) throws Exception
	{

	    PamsData rPD = new PamsData();

	    try
	    {
	        scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
	        
	        // When the utility throws, rPD stays the empty object created above.
	        rPD = sutil.getUnschedRequestForLoader(yearS,districtS,schoolS,sidnoS,headersV,dlink,extrasHM);
	        
	        sutil = null;
	    }catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	    return rPD;
	
	}//end of getUnscheduledRequestsForLoader() method


	/**
	 * Returns fixed [element, tipdesc] rows for the unscheduled request table; the element names
	 * are the request table's column keys.
	 */
	public PamsData getSchedMaintRequestTableTipsPD(PCLDataLink dlink) throws Exception
	{
	
	    Vector headV = new Vector(1,1);
	    Vector rowsV = new Vector(1,1);
	    headV.addElement("element");
	    headV.addElement("tipdesc");
	
	    try
	    {
	
	        Vector tV = new Vector(1,1);
	        tV.addElement("delete");
	        tV.addElement("Click to delete this unscheduled request");
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("scyear");
	        tV.addElement("Year for this request");
	        rowsV.addElement((Vector)tV.clone());

	        tV = new Vector(1,1);
	        tV.addElement("sccor");
	        tV.addElement("Name of this course");
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("scgrade");
	        tV.addElement("Grade level for this course");
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = new Vector(1,1);
	        tV.addElement("sctea");
	        tV.addElement("Requested teacher for this course");
	        rowsV.addElement((Vector)tV.clone());
	
	        tV = null;
	
	    }catch(Exception storetip)
	    {
	        storetip.printStackTrace();
	    }
	
	    return new PamsData(headV,rowsV);
	
	}//end of getSchedMaintRequestTableTipsPD() method

	/**
	 * Find students based on passed parameters.
	 */
	public static PamsData getStuData(PCLDataLink dlink, String district, String school, String year,boolean useAsOf,String asofdate)
	{
		// Builds a parameterised query on stu0001 whose WHERE clause depends on the codes given.
		// Parameters are collected in paramsV in the same order the placeholders are appended, so
		// the bind loop below can match them by position. Returned rows are [full name, grade,
		// school, sidno, recnum].
		PamsData pd = new PamsData();
		district = StringUtil.scrub(district);
		school = StringUtil.scrub(school);
		year = StringUtil.scrub(year);
		asofdate = StringUtil.scrub(asofdate);
		Vector paramsV = new Vector();
		String sql="SELECT distinct on (stlname,stfname,stmidname,stsidno,stdistrict,stschool,styear) btrim(stlname) as stlname, btrim(stfname) as stfname, case when stmidname is null then '' else btrim(stmidname) end as stmidname, btrim(stold) as stold, stsidno, btrim(stgrade) as stgrade, btrim(stschool) as stschool, recnum FROM stu0001 ";
		// District "900" replaces the single-district filter with every district listed in
		// sponsor, and adds no parameter.
		if(!district.equals("900"))
		{
			sql += " where stdistrict = ? ";
			paramsV.addElement(district);
		}
		else
			sql += " where stdistrict in (select distinct spdistrict from sponsor) ";

		// School "700" drops the school filter here and the remote clause below.
		if(!school.equals("700"))
		{
			sql +=	" and stschool = ? ";
			paramsV.addElement(school);
		}

		// Year "ALL" or blank leaves out the year filter.
		if(!year.equals("ALL") && !year.equals(""))
		{
			sql +=	" and styear=? ";
			paramsV.addElement(year);
		}
		// With useAsOf, only students with no leave date or a leave date after asofdate are kept.
		if(useAsOf)
		{
			sql += "and (stldate is null or stldate>cast(? as date)) ";
			paramsV.addElement(asofdate);
		}
		// AND binds tighter than OR, so this clause is an alternative to the whole filter above. A
		// student of this year also qualifies when a schedprd section of theirs matches a resource
		// row for this year, district and school that is among the sections flagged reisremote.
		// Its eight placeholders are bound in order: year, year, district, district, school, year,
		// district, school.
		if(!school.equals("700"))
		{
			sql +=	" or ( "+ //School Remote
			 		" styear=? "+
			 		" and stsidno in "+
					" (select distinct scsidno from schedprd,resource where " +
					" scyear=reyear and reyear=? and scdistrict=redistrict and redistrict="+
		 			"? and scschool = reschool and revocdistrict=" +
		 			"? and revocschool = ? and resection = scsec and " +
		 			"resection in (select distinct resection from resource where reyear=? and redistrict="+
		 			"? and reschool = ? and reisremote = true))) ";
			 												//redistrict and reschool refer to the remote destination
			paramsV.addElement(year);
			paramsV.addElement(year);
			paramsV.addElement(district);
			paramsV.addElement(district);
			paramsV.addElement(school);
			paramsV.addElement(year);
			paramsV.addElement(district);
			paramsV.addElement(school);
		}
		sql += " order by stlname,stfname,stmidname,stsidno";
		try
		{
			// Binding is purely positional, so any change to the appended conditions must also
			// change the order of paramsV.
			PreparedStatement ps = dlink.prepareStatement(sql,false);
			for(int pI = 0;pI < paramsV.size();++pI)
				ps.setString(pI + 1,(String)paramsV.elementAt(pI));

			ResultSet rs = ps.executeQuery();
			// rs.last() serves only as a test for an empty result; beforeFirst then rewinds for
			// the full walk.
			if(rs.last())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					Vector v = new Vector();
					v.add(rs.getString("stlname") + " " + rs.getString("stfname") + " " + rs.getString("stmidname"));
					v.add(rs.getString("stgrade"));
					v.add(rs.getString("stschool"));
					v.add(rs.getString("stsidno"));
					v.add(rs.getString("recnum"));
					pd.addRow(v);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return pd;

	}//end of getStuData() method

	/**
	 * Delegates to FindOne.getStuData. A grade list other than blank or '' is passed as a "grades"
	 * entry in an extra map.
	 */
	public PamsData getStudentRecsForRoster(HashMap inHM,PCLDataLink dlink) throws Exception
	{
		PamsData rPD = new PamsData();

		try{
			String gdlistS = "";
			try
			{
				if(inHM.containsKey("gdlist"))
				{
					gdlistS = (String)inHM.get("gdlist");
					gdlistS = gdlistS == null ? "" : gdlistS.trim();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			// A grade list of two quotes is treated as no list.
			if(gdlistS.equals("") || gdlistS.equals("''"))
			{
				// activeonly is read as a String and parsed, so a missing value or anything other
				// than "true" means false. A Boolean stored there throws ClassCastException and
				// yields the empty result.
				rPD = FindOne.getStuData(dlink,
								StringUtil.scrub((String)inHM.get("district")),
								StringUtil.scrub((String)inHM.get("school")),
								StringUtil.scrub((String)inHM.get("year")),
								Boolean.parseBoolean((String)inHM.get("activeonly")),
								StringUtil.scrub((String)inHM.get("asofdate"))
								);
			}else
			{

				HashMap hm = new HashMap();
				hm.put("grades",gdlistS);

			    rPD = FindOne.getStuData(dlink,
			    						StringUtil.scrub((String)inHM.get("district")),
			    						StringUtil.scrub((String)inHM.get("school")),
			    						StringUtil.scrub((String)inHM.get("year")),
			    						Boolean.parseBoolean((String)inHM.get("activeonly")),
			    						StringUtil.scrub((String)inHM.get("asofdate")),hm);
			}

		}catch(Exception e)
		{
		    e.printStackTrace();
		}

		return rPD;
	}

	/**
	 * Reads student records for the navigation list or the roster, filtered by the options in <code>inHM</code>.
	 *
	 * @param inHM the year, district, school and filter options
	 * @param dlink required PCLDataLink object
	 * @return a PamsData object with one row per student found
	 */
	public PamsData getStudentRecordsForNavRoster(HashMap inHM,PCLDataLink dlink) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
	    headV.addElement("recnum");
		// Optional columns are added to the header in the same order they are added to each nav
		// row: recnum, then school, then sidno.
		boolean addStuSchoolBool = false;
		boolean addsidnoBool = false;
		try
	    {
			if(inHM.containsKey("addStuSchoolBool"))
				addStuSchoolBool = ((Boolean)inHM.get("addStuSchoolBool")).booleanValue();

			if(addStuSchoolBool)
				headV.addElement("stuschool");
			try
			{
				if(inHM.containsKey("addsidnoBool"))
					addsidnoBool = ((Boolean)inHM.get("addsidnoBool")).booleanValue();

				if(addsidnoBool)
					headV.addElement("stusidno");
			}catch(Exception e)
			{
				addsidnoBool = false;
			}


		    SimpleDateFormat dateform = new SimpleDateFormat();
		    java.util.GregorianCalendar realDate = null;
		    String outtimeS = "";
		    String timeformat = " hh:mm ss aa ";
		
		    try
		    {
		        outtimeS = "";
		        realDate = null;
		        realDate = new java.util.GregorianCalendar();
		        dateform.applyPattern(timeformat);
		        outtimeS = dateform.format(realDate.getTime());
		
		    }catch(Exception settimeerr)
		    {
		        settimeerr.printStackTrace();
		    }

		    if(outtimeS == null)
		        outtimeS = "";
		    outtimeS = outtimeS.trim();
	
    		String yearS = StringUtil.scrub((String)inHM.get("year"));
    		String districtS = StringUtil.scrub((String)inHM.get("district"));
    		String schoolS = StringUtil.scrub((String)inHM.get("school"));
    		String asofdateS = StringUtil.scrub((String)inHM.get("asofdate"));
    		String orderbyS = "";
		    String sturecnumS = "";
    		String progListS = "";
			// _EMPTY holds two single quotes. Club and sport lists are compared with it to decide
			// whether their code stores are built and applied.
			String _EMPTY = "''";
			String clubList = _EMPTY;
			String sportList = _EMPTY;
			String counselorList = _EMPTY;
			String teamList = _EMPTY;
	
			String excspecialSelCodesS = "";
			String show504 = "";
			String showlep = "";
			String genderList = "";
			String ethnicList = "";
			String homeroomList = "";
			String advisorList = "";
    	
			// If scrub throws, show504 becomes _EMPTY, which the 504 tests treat like "All".
			try
			{
				show504 = StringUtil.scrub((String)inHM.get("show504"));
			}catch(Exception e)
			{
				show504 = _EMPTY;
			}

			try
			{
				showlep = StringUtil.scrub((String)inHM.get("showlep"));
			}catch(Exception e)
			{
				showlep = _EMPTY;
			}

			try
			{
				if(inHM.containsKey("excspec"))
					excspecialSelCodesS = StringUtil.scrub((String)inHM.get("excspec"));

				if(!excspecialSelCodesS.isEmpty())
				{
					// Backticks and quotes are stripped before formatCSV so the list is quoted
					// once. The counselor and team lists use the two-argument form with false,
					// whose effect is set by StringUtil.
					excspecialSelCodesS = excspecialSelCodesS.replaceAll("`","");
				    excspecialSelCodesS = excspecialSelCodesS.replaceAll("\'","");
				    excspecialSelCodesS = StringUtil.formatCSV(excspecialSelCodesS);
				}

			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				if(inHM.containsKey("counselor"))
					counselorList = StringUtil.scrub((String)inHM.get("counselor"));

				if(!counselorList.isEmpty())
				{
					counselorList = counselorList.replaceAll("`","");
				    counselorList = counselorList.replaceAll("\'","");
				    counselorList = StringUtil.formatCSV(counselorList,false);
				}

			}catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(inHM.containsKey("team"))
					teamList = StringUtil.scrub((String)inHM.get("team"));

				if(!teamList.isEmpty() && !teamList.equals("''"))
				{
					teamList = teamList.replaceAll("`","");
				    teamList = teamList.replaceAll("\'","");
				    teamList = StringUtil.formatCSV(teamList,false);
				}

			}catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				// Club and sport values go straight to formatCSV; if it throws, the list stays
				// _EMPTY and that filter is skipped.
				clubList = StringUtil.formatCSV((String)inHM.get("club"));
			}catch(Exception e)
			{
				clubList = _EMPTY;
			}

			try
			{
				sportList = StringUtil.formatCSV((String)inHM.get("sport"));
			}catch(Exception e)
			{
				sportList = _EMPTY;
			}

    		java.util.Date asOfDateD = null;
			try
			{
				// A blank as-of date uses today for every code-store lookup; otherwise the date
				// must be MM/dd/yyyy.
				if(!asofdateS.equals(""))
					asOfDateD = StringUtil.parseSqlDate(asofdateS,"MM/dd/yyyy"); 
				else
					asOfDateD = new java.util.Date();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// initsortGdBool puts grade first in the distinct-on key of the query.
			boolean initsortGdBool = false;
			try
			{
				if(inHM.containsKey("initsortGdBool"))
					initsortGdBool = ((Boolean)inHM.get("initsortGdBool")).booleanValue();

			}catch(Exception e)
			{
				e.printStackTrace();
			}

    	
    		try
    		{
    	        if(inHM.containsKey("orderby"))
    	            orderbyS = StringUtil.scrub((String)inHM.get("orderby"));
    	    }catch(Exception e)
    	    {
    	    	e.printStackTrace();
    	    }
    	    try
    	    {
    	        if(inHM.containsKey("stuRecnum"))
    	            sturecnumS = StringUtil.scrub((String)inHM.get("stuRecnum"));

    	    }catch(Exception e)
    	    {
    	        e.printStackTrace();
    	    }

    	    String slistS = "";

    	    try
    	    {
    	        // School input is stripped of quotes, requoted by formatCSV, then cleared of empty
    	        // quoted entries and of a leading or trailing comma before it becomes the IN list.
    	        schoolS = StringUtil.scrub(schoolS);
    	        schoolS = schoolS.replaceAll("`","");
    	        schoolS = schoolS.replaceAll("'","");
    	        schoolS = schoolS.trim();
    	        if(!schoolS.equals(""))
    	            schoolS = StringUtil.formatCSV(schoolS);
	            schoolS = schoolS.replaceAll("''","");
				if(schoolS.startsWith(","))
					schoolS = schoolS.substring(1);

				if(schoolS.endsWith(","))
					schoolS = schoolS.substring(0,schoolS.length()-1);

				slistS = schoolS;

			}catch(Exception blist)
			{
				blist.printStackTrace();
			}

        
    	    String stuGradeListS = ""; 
    	    try
    	    {
    	        // The grade list gets the same cleanup, and is later compared as numbers against
    	        // to_number of stgrade.
    	        if(inHM.containsKey("gdlist"))
    	        {
    	        	stuGradeListS = StringUtil.formatCSV((String)inHM.get("gdlist"));
    	        	stuGradeListS = stuGradeListS.replaceAll("''","");
					if(stuGradeListS.startsWith(","))
						stuGradeListS = stuGradeListS.substring(1);

					if(stuGradeListS.endsWith(","))
						stuGradeListS = stuGradeListS.substring(0,stuGradeListS.length()-1);
    	        }
    	    }catch(Exception glist)
    	    {
    	        glist.printStackTrace();
    	    }
    	
    	    StringUtil strutil = new StringUtil();
		    //Special concerns - update as necessary
		    boolean includeSpedBool = true;
		    // Defaults keep every student: includeSpedBool and inclOpt3StusBool start true, the
		    // only-flags start false, and forNavBool selects nav rows.
		    boolean includeSpedOnlyBool = false;
		    boolean useSpecCodesBool = false;
		    boolean forNavBool = true;
		    boolean forRosterBool = false;
		    boolean inclOpt3StusBool = true;
		    boolean inclOnlyOpt3StusBool = false;
			try
			{
				if(inHM.containsKey("forNavBool"))
					forNavBool =  ((Boolean)inHM.get("forNavBool")).booleanValue();
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			// Separate flag for roster
			try
			{
				if(inHM.containsKey("forRosterBool"))
					forRosterBool =  ((Boolean)inHM.get("forRosterBool")).booleanValue();
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			// Roster rows carry these nine values plus ststateid as a tenth value at the end.
			if(forRosterBool)
			{ 
				headV.addElement("stname");
				headV.addElement("stgrade");
				headV.addElement("stschool");
				headV.addElement("stsidno");
				headV.addElement("recnum");
				headV.addElement("stfname");
				headV.addElement("staliasfname");
				headV.addElement("ststutitle");
				headV.addElement("stsuffix");

			}
    	

			try
			{
				if(inHM.containsKey("includeSpedBool"))
					includeSpedBool = ((Boolean)inHM.get("includeSpedBool")).booleanValue();

			}catch(Exception e)
			{
				e.printStackTrace();
			}
	    
			try
			{
				if(inHM.containsKey("includeSpedOnlyBool"))
			    	includeSpedOnlyBool = ((Boolean)inHM.get("includeSpedOnlyBool")).booleanValue();

			}catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(inHM.containsKey("includeOpt3StusBool"))
			    	inclOpt3StusBool = ((Boolean)inHM.get("includeOpt3StusBool")).booleanValue();

			}catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(inHM.containsKey("includeOpt3StusOnlyBool"))
			    	inclOnlyOpt3StusBool = ((Boolean)inHM.get("includeOpt3StusOnlyBool")).booleanValue();
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
	    
			String speclistS = "";

    	    // Special codes filter students only when useSpecCodesBool is present and true and
    	    // specialSelCodesList is nonblank.
    	    if(inHM.containsKey("useSpecCodesBool"))
    	    {
    	        try
    	        {
    	            useSpecCodesBool = ((Boolean)inHM.get("useSpecCodesBool")).booleanValue();
    	
    	            String specialSelCodesS = "";
    	            if(inHM.containsKey("specialSelCodesList"))
    	                specialSelCodesS = StringUtil.scrub((String)inHM.get("specialSelCodesList"));

    	            if(!specialSelCodesS.isEmpty())
    	            {
    	                specialSelCodesS = specialSelCodesS.replaceAll("`","");
    	                specialSelCodesS = specialSelCodesS.replaceAll("\'","");
    	                speclistS = StringUtil.formatCSV(specialSelCodesS);
    	            }

    	        }catch(Exception e)
    	        {
    	            e.printStackTrace();
    	        }
    	    }
    	
    	    // A grade range applies only when both ends are given and no explicit grade list was
    	    // passed.
    	    String gdfromS = "";
    	    String gdtoS = "";
			try
			{
				if(inHM.containsKey("gdfrom"))
    	        	gdfromS = StringUtil.scrub((String)inHM.get("gdfrom"));
    	    }catch(Exception e)
    	    {
    	        e.printStackTrace();
    	    }

    	    try
    	    {
    	    	if(inHM.containsKey("gdto"))
    	        	gdtoS = StringUtil.scrub((String)inHM.get("gdto"));
    	        	
    	    }catch(Exception e)
    	    {
    	        e.printStackTrace();
    	    }
    	    try
    	    {
    	        if(inHM.containsKey("program"))
    	        	progListS = StringUtil.scrub((String)inHM.get("program"));
    	        if(!progListS.equals(""))
    	        	progListS = StringUtil.formatCSV(progListS);
	        }catch(Exception e)
	    	{
	        	e.printStackTrace();
	    	}

			gdfromS = StringUtil.scrub( gdfromS );
			gdtoS     = StringUtil.scrub( gdtoS ); 
    	
    	    // activeonly must be a Boolean here. A missing value throws on unboxing and keeps the
    	    // default true.
    	    boolean activeOnlyB = true;
    	    try
    	    {
    	        activeOnlyB = ((Boolean)inHM.get("activeonly")).booleanValue();
    	    }catch(Exception e)
    	    {
    	        e.printStackTrace();
    	    }
    	        
		    // Opt3 codes come from getOptionCodes; when it returns none, the Opt3 filters are
		    // skipped.
		    String optcodelistS = getOptionCodes();
    		// distinct on keeps one row per student key, which includes entry and leave dates, so
    		// one student can appear once per distinct date pair.
    		String stuquery =  "select distinct on ";
			if(!initsortGdBool)
    			stuquery +=	"(stlname,stfname,stmidname,stedate,stldate,stsidno,stdistrict,stschool,styear) ";
			else
				stuquery +=	"(stgrade,stlname,stfname,stmidname,stedate,stldate,stsidno,stdistrict,stschool,styear) ";

			// The main filter is opened with a parenthesis and closed further down, so the recnum
			// clause can OR in one specific student outside every filter.
			stuquery +=	"btrim(stlname) ||' ' || btrim(stfname) || ' ' || case when stmidname is null then '' else btrim(stmidname) end as stname, stfname, staliasfname, ststutitle, stsuffix, stsidno, btrim(stgrade) as stgrade,btrim(stschool) as stschool,recnum, ststateid from stu0001 "+
   	        			"where (styear='"+yearS+"' and stdistrict='"+districtS+"' and stschool in (" + slistS + ") ";
			// An explicit grade list takes priority over a from/to range. Grades are compared as
			// numbers through to_number, so "09" and "9" match the same value.
			if(!stuGradeListS.equals(""))
				stuquery += "and to_number(stgrade,'000') in ("+stuGradeListS+") ";
			else if(!gdfromS.equals("") && !gdtoS.equals(""))
				stuquery += "and (to_number(stgrade,'000')>='"+gdfromS+"' and to_number(stgrade,'000')<='"+gdtoS+"') ";
    		
	        // "LEP Only" keeps stenglishprof '02'. "Non LEP" or "none" keeps every other value,
	        // including null and blank.
	        if(showlep.equalsIgnoreCase("LEP Only"))
	        {
				stuquery += " AND stenglishprof = '02' ";
	        }

	        if(showlep.equalsIgnoreCase("Non LEP") || showlep.equalsIgnoreCase("none"))
	        {
				stuquery += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
	        }
	        if(!genderList.equals("") && !genderList.equals("''"))
	        {
	            stuquery += " AND stgender in (" + genderList + ") ";
	        }
	        if(!ethnicList.equals("") && !ethnicList.equals("''"))
	        {
	            stuquery += " AND stethnic in (" + ethnicList + ") ";
	        }
	        if(!homeroomList.equals("") && !homeroomList.equals("''"))
	        {
	            stuquery += "AND sthomeroom in (" + homeroomList + ") ";
	        }
			if(!counselorList.equals("") && !counselorList.equals("''"))
	        {
	            stuquery += "AND stcounselor in (" + counselorList + ") ";
	        }
			if(!advisorList.equals("") && !advisorList.equals("''"))
	        {
	            stuquery += "AND stadvisor in (" + advisorList + ") ";
	        }
			if(!teamList.equals("") && !teamList.equals("''"))
	        {
	            stuquery += "AND stteam in (" + teamList + ") ";
	        }

			// Active means no leave date or a leave date after today, or after the as-of date when
			// one is given.
			if(activeOnlyB)
			{
				if(asofdateS.equals(""))
		    		stuquery +=	 "and (stldate is null or stldate > current_date) ";
				else
		    		stuquery += "and (stldate is null or stldate > to_date('"+asofdateS+"','MM/dd/yyyy')) ";
			}
		
			// Closes the parenthesis opened with the main filter.
			stuquery += ") ";
			if(!sturecnumS.equals(""))
			{
				stuquery += " OR (recnum='" + sturecnumS + "') ";
			}
    	    // A caller's order is used only if it holds just word characters, dots, commas and
    	    // whitespace. Anything else falls back to name order with the newest entry and leave
    	    // dates first.
    	    if(orderbyS.equals("") || !orderbyS.matches("[\\w.,\\s]+"))
    	    	stuquery += "order by stlname, stfname, stmidname, stedate desc, stldate desc"; 
    	    else
    	    	stuquery += "order by " + orderbyS;


	        // The full query text goes to the log file on every call.
	        miscLogFile.log("","ScSchedMaintUtility - getStudentRecordsForNavRoster","query: " + stuquery);
	        
			ResultSet sturs = null;
			try
			{
				// A failed query leaves sturs null, so only the headers are returned.
				sturs = dlink.executeQuery(stuquery);
			}catch(SQLException s)
			{
				s.printStackTrace();
			}catch(Exception e)
			{
				e.printStackTrace();
			}

		    stuquery = null;

		    try
			{
				if(sturs != null)
				{
					if(sturs.first())
					{

						isSped isped = null;
						is504 my504 = null;
						isInCodeStore inSpec = null;
					    isInCodeStore inProgs = null;
						isInCodeStore opt3 = null;
	                	isInCodeStore inClubs = null;
	                	isInCodeStore inSports = null;
	                	isInCodeStore excinSpec = null;

		                try
		                {
		                    // Each code-store checker is built once, before the row loop, and only
		                    // when its filter is active, so each student is tested against
		                    // prebuilt stores.
		                    if((!inclOpt3StusBool || inclOnlyOpt3StusBool) && (!optcodelistS.equals("")))
		                        opt3 = new isInCodeStore(asOfDateD,dlink.getConnection(),districtS,"SPEC",optcodelistS);
		                }catch(Exception e)
		                {
		                    e.printStackTrace();
		                }
		                
	                	try
	                	{
	                    	if(!progListS.equals(""))
	                        	inProgs = new isInCodeStore(asOfDateD,dlink.getConnection(),districtS,"PROGRAMS",progListS);
	                	}catch(Exception e)
	                	{
		                    e.printStackTrace();
	                	}
		                
	                	// inClubs and inSports are built outside any inner try, so a failure there
	                	// skips the whole row walk and returns only the headers.
	                	if(!clubList.equals(_EMPTY))
	                    	inClubs = new isInCodeStore(asOfDateD,dlink.getConnection(),districtS,"CLUBS",clubList);
	                
	                	if(!sportList.equals(_EMPTY))
	                    	inSports = new isInCodeStore(asOfDateD,dlink.getConnection(),districtS,"SPORTS",sportList);
	                
	                	try
	                	{
		                	try
		                	{
		                    	if(useSpecCodesBool)
		                    	{
	                    	    	if(!speclistS.equals(""))
		                    	        inSpec = new isInCodeStore(asOfDateD,dlink.getConnection(),districtS,"SPEC",speclistS);
		                    	}
		        
		                	}catch(Exception e)
		                	{
		                    	e.printStackTrace();
		                	}
		                
		            	}catch(Exception e)
		            	{
		                	e.printStackTrace();
		            	}
	                                
                		try
                		{
                    		if(!excspecialSelCodesS.equals("") && !excspecialSelCodesS.equals("''"))
                        		excinSpec = new isInCodeStore(asOfDateD,dlink.getConnection(),districtS,"SPEC",excspecialSelCodesS);
                		}catch(Exception e)
                		{
                    		e.printStackTrace();
                		}
	                
		                // isSped is built only when students must be excluded or required by the
		                // sped tests.
		                if(!includeSpedBool || includeSpedOnlyBool)
	                    	isped = new isSped(asOfDateD,dlink.getConnection());
	                
	                	// is504 is built under exactly the test used later in the loop, so my504
	                	// is never null when it is called.
	                	if(!show504.equals("All") && !show504.equals("") && !show504.equals("''"))
	                    	my504 = new is504(asOfDateD,dlink.getConnection(),districtS);

	                	boolean addstuBool = true;
					    do
		               	{
		            	    String sidnoS = StringUtil.scrub(sturs.getString("stsidno"));
		            	    String recnumS = StringUtil.scrub(sturs.getString("recnum"));

		            		if(!sidnoS.equals(""))
		            		{ 
		            			addstuBool = true;
		                
		                		// A student whose recnum equals the requested stuRecnum skips the
		                		// sped tests; every other student goes through them. The 504,
		                		// exclusion and inclusion filters below still apply to both.
		                		if(!sturecnumS.equals("") && (sturecnumS.equals("") || recnumS.equals(sturecnumS)))
				        		{
				        			if(!sturecnumS.equals("") && !recnumS.equals(sturecnumS))
				        				addstuBool = false;

				        		}else
				        		{
		                			if(addstuBool)
		                			{
										// In sped-only mode a student for whom isGiftedTalented is
										// true is dropped before the disability test.
										if(!includeSpedBool || includeSpedOnlyBool)
							        	{
								            if(isped != null)
								            {
								            	if(includeSpedOnlyBool)
								            	{
										            if(isped.isGiftedTalented(sidnoS))
										                addstuBool = false;
								            	}
	                    	
		                    					if(addstuBool)
								            	{
									            	// isspedB ends up holding the isDisabled result, and
									            	// that value is what the include and only tests use.
									            	boolean isspedB = isped.isSpedStudent(sidnoS);
		                    	        			isspedB = isped.isDisabled(sidnoS);
											        if(!includeSpedBool && isspedB)
										            	addstuBool = false;
	                    
										            if(includeSpedOnlyBool && !isspedB)
										            	addstuBool = false;	                    
	                    						}
                                
								            }
				        				}

                            		}

				        		}//end of else

				        		// A 504 student is dropped for "Non 504", "exclude" or "none"; a
				        		// student who is not 504 is dropped for "504 Only" or "only".
				        		if(!show504.equals("All") && !show504.equals("") && !show504.equals("''"))
				        		{
				        			if(my504.is504(sidnoS))
				        			{
				        				if(show504.equals("Non 504") || show504.equals("exclude") || show504.equals("none"))
				        					addstuBool = false;
				        			}else
				        			{
				        				if(show504.equals("504 Only") || show504.equals("only"))
				        					addstuBool = false;

				        			}
				        		}//end of if

				        		try
				        		{
				            		// A student found in any excluded special code is dropped.
				            		if(addstuBool && !excspecialSelCodesS.equals("") && !excspecialSelCodesS.equals("''"))
				            		{
				                		if(excinSpec != null)
				                		{
				                    		if(excinSpec.isInCodeStore(sidnoS))
				                        		addstuBool = false;
				                		}
				            		}
				        		}catch(Exception e)
				        		{
				            		e.printStackTrace();
				        		}

				        		try
				        		{
					            	// Club, sport, program and special-code lists are inclusion
					            	// filters: a student not found in the store is dropped.
					            	if(addstuBool && !clubList.equals(_EMPTY) && inClubs != null)
					            	{
					                	if(!inClubs.isInCodeStore(sidnoS))
				                    	addstuBool = false;
				            		}
				        		}catch(Exception e)
				        		{
					            	e.getStackTrace();

				        		}
				
				        		try
				        		{
				            		if(addstuBool && !sportList.equals(_EMPTY) && inSports != null)
				            		{
				                		if(!inSports.isInCodeStore(sidnoS))
				                    		addstuBool = false;
				            		}
				        		}catch(Exception e)
				        		{
				            		e.getStackTrace();

				        		}
			
			            		try
			            		{
			                		if(addstuBool && !progListS.equals("") && inProgs != null)
			                		{
			                    		if(!inProgs.isInCodeStore(sidnoS))
			                        		addstuBool = false;
			                		}
			            		}catch(Exception e)
			            		{
			                		e.printStackTrace();
			            		}

			            		try
			            		{
			                		if(addstuBool && useSpecCodesBool)
			                		{
			                    		if(!speclistS.equals(""))
			                    		{
			                        		if(inSpec != null)
			                        		{
			                            		if(!inSpec.isInCodeStore(sidnoS))
			                                		addstuBool = false;
			                        		}
	                    				}
			                		}
			            		}catch(Exception e)
			            		{
			                		e.printStackTrace();
			            		}

			            		try //opt3 stus
			            		{
			                		// inclOpt3StusBool false drops Opt3 students, and
			                		// inclOnlyOpt3StusBool true keeps only Opt3 students.
			                		if(addstuBool && !optcodelistS.equals("") && opt3 != null)
			                		{
			                    		if(!inclOpt3StusBool)
			                    		{
		                        			if(opt3.isInCodeStore(sidnoS))
		                            			addstuBool = false;
			                    		}
			                    		if(inclOnlyOpt3StusBool)
			                    		{
		                        			if(!opt3.isInCodeStore(sidnoS))
		                            			addstuBool = false;

			                    		}
			                		}

			            		}catch(Exception e)
			            		{
			                		e.printStackTrace();
			            		}

	                            // forNavBool wins when both flags are true. Nav rows hold recnum
	                            // plus the optional school and sidno, matching the header built at
	                            // the top.
	                            if(addstuBool)
	                            {
									if(forNavBool)
									{
				            			Vector rowV = new Vector(1,1);
				            			rowV.addElement(recnumS);
										if(addStuSchoolBool)
				            				rowV.addElement(StringUtil.scrub(sturs.getString("stschool")));

										if(addsidnoBool)
				            				rowV.addElement(sidnoS);

				            			dataV.addElement((Vector)rowV.clone());
				            			rowV = null;
									}else if(forRosterBool)
									{
										
										
										// Roster rows follow the roster header order and add
										// ststateid at the end.
										Vector rowV = new Vector();
										rowV.add(StringUtil.scrub(sturs.getString("stname")));
										rowV.add(StringUtil.scrub(sturs.getString("stgrade")));
										rowV.add(StringUtil.scrub(sturs.getString("stschool")));
										rowV.add(sidnoS);
										rowV.add(recnumS);
										rowV.add(StringUtil.scrub(sturs.getString("stfname")));
										rowV.add(StringUtil.scrub(sturs.getString("staliasfname")));
										rowV.add(StringUtil.scrub(sturs.getString("ststutitle")));
										rowV.add(StringUtil.scrub(sturs.getString("stsuffix")));
										rowV.add(StringUtil.scrub(sturs.getString("ststateid")));
										dataV.addElement((Vector)rowV.clone());
										rowV = null;
										
									}
	                            }
						    }
						}while(sturs.next());
				
		        	}

				}
		    }catch(Exception e)
		    {
		        e.printStackTrace();
		    }
	
		    strutil = null;
		    sturs = null;
		    inHM = null;




    		try
    		{
	        	outtimeS = "";
	        	realDate = null;
	        	realDate = new java.util.GregorianCalendar();
    	    	dateform.applyPattern(timeformat);
			    outtimeS = dateform.format(realDate.getTime());
	    	
			}catch(Exception settimeerr)
			{
				settimeerr.printStackTrace();
			}
		    if(outtimeS == null)
		        outtimeS = "";
			outtimeS = outtimeS.trim();

	    }catch(Exception e)
	    {
	        e.printStackTrace();

	    }
	
        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}//end of getStudentRecordsForNavRoster() overloaded method

	/**
	 * Reads the "sped1" vector through manReader and returns, as a quoted comma list, the first
	 * word of every line whose code starts with "OL" and whose text contains "Op3". Example: lines
	 * "OL1 Op3 x" and "OL2 y" give 'OL1'. Returns "" when nothing matches or the read fails.
	 */
	public String getOptionCodes()
	{
	    String optcdlistS = "";
	    try
	    {
	        manReader mr = new manReader();
	
	        Vector codesV = mr.getVector("sped1");
	        if(codesV == null)
	            codesV = new Vector(1,1);
	
	        mr = null;
    		for(int cI = 0;cI < codesV.size();++cI)
	        {
	            String lineS = StringUtil.scrub(codesV.elementAt(cI).toString());
	            if(!lineS.equals(""))
	            {
	                String codeS = lineS;
	                // A line without a space is taken whole as the code.
	                if(lineS.indexOf(" ",0) > -1)
	                {
	                    codeS = lineS.substring(0,lineS.indexOf(" ",0));
	                    codeS = codeS.trim();
	                }
	                // "Op3" is searched in the whole line, not only in the code.
	                if(codeS.startsWith("OL"))
	                {
	                    if(lineS.contains("Op3"))
	                    {
	                        if(!optcdlistS.equals(""))
	                            optcdlistS = optcdlistS + ",'" + codeS + "'";
	                        else
	                            optcdlistS = "'" + codeS + "'";
	                    }
	
	                }
	
	            }//end of if(!lineS.equals(""))
	
	        }//end for(int cI = 0;cI < codesV.size();++cI)
	
	    }catch(Exception getocodes)
	    {
	        getocodes.printStackTrace();
	    }
	
	    if(optcdlistS == null)
	        optcdlistS = "";
	    optcdlistS = optcdlistS.trim();
	
	    return optcdlistS;
	
	}//end of getOptionCodes() method

	/**
	 * This method is a cover for <code>deleteUnscheduledByCourseGd(HashMap,PCLDataLink,secAdd)</code>.
	 * It always sends a <code>null</code> value for the <code>secAdd</code> argument.
	 *
	 * @param inHM set of data as expected by <code>deleteUnscheduledByCourseGd(HashMap,PCLDataLink,secAdd)</code>
	 * @param dlink <code>PCLDataLink</code> object for use with this method
	 *
	 * @return a <code>PamsData</code> object with the permission error or the pattern board data
	 *
	 */

	public PamsData deleteUnscheduledByCourseGd(HashMap inHM,PCLDataLink dlink) throws Exception
	{
	    return deleteUnscheduledByCourseGd(inHM,dlink,null);
	
	}//end of deleteUnscheduledByCourseGd() method

	/**
	 * Deletes the unscheduled requests for a course and optionally rereads the pattern board data.
	 * @param inHM the request data
	 * @return a PamsData object with the permission error or the pattern board data
	 */
	public PamsData deleteUnscheduledByCourseGd(HashMap inHM,PCLDataLink dlink,secAdd SA) throws Exception
	{
	    // Permission is checked only when a "permissions" key exists, so a map without one, as
	    // insertNewUnscheduledRequest builds, goes straight to the delete.
	    Vector headV = new Vector(1,1);
	    Vector dataV = new Vector(1,1);
	
	    if(inHM.containsKey("permissions"))
	    {
	        String permS = "NA";
	
	        try
	        {
	            permS = StringUtil.scrub((String)inHM.get("permissions"));
	        }catch(Exception gperm)
	        {
	            gperm.printStackTrace();
	        }
	
	        if(!permS.equals("RW"))
	        {
	
	            headV.addElement("permerr");
	            headV.addElement("newperm");
	            headV.addElement("patternBoardData");
	
	            dataV.addElement("w000159");
	            dataV.addElement(permS);
	            dataV.addElement(new PamsData());
	
	            return new PamsData(headV,dataV);
	        }
	    }
	
	    // The delete is not wrapped in a try, so its failure throws to the caller before any board
	    // data is read.
	    scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
	    sutil.deleteUnscheduledRequestByCourse(inHM,dlink,SA);
	
	    sutil = null;
	
	    try
	    {
			// readForPBoard must be a String here, such as "true". A Boolean throws and is caught,
			// leaving the result with no headers or rows. Without readForPBoard the result is
			// likewise empty.
			boolean readForPBoard = false;
			if(inHM.containsKey("readForPBoard"))
			    readForPBoard = Boolean.valueOf((String)inHM.get("readForPBoard")).booleanValue();
			if(readForPBoard)
			{
				scPatternBoardLogic plogic = new scPatternBoardLogic();
				PamsData screenDataPD = plogic.getStuSchedForScreen(inHM,dlink);
				plogic = null;
	    
				if(screenDataPD == null)
					screenDataPD = new PamsData();
	    
				headV.addElement("permerr");
				headV.addElement("newperm");
				headV.addElement("patternBoardData");
	    
				dataV.addElement("");
				dataV.addElement("");
				dataV.addElement(screenDataPD);
			}
	    }catch(Exception bdata)
	    {
	        bdata.printStackTrace();
	    }
	
	    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	
	}//end of deleteUnscheduledByCourseGd() method

	/**
	 * Builds [year, grade] rows from the student's grade up to 12, adding 101 to the year number
	 * at each step. Example: starting year 1920 and grade 10 give 1920/10, 2021/11 and 2122/12.
	 * Grade 12 or a blank grade gives one row holding the padded start year and "12" or "".
	 */
	public PamsData buildRequestYearList(HashMap inHM,PCLDataLink dlink) throws Exception
	{
	    Vector headV = new Vector(1,1);
	    Vector dataV = new Vector(1,1);
	
	    headV.addElement("Year");
	    headV.addElement("Grade");
	
	    String startingyrS = (String)inHM.get("startingyear");
	    String studentgradeS = (String)inHM.get("studentgrade");
	
	    startingyrS = StringUtil.scrub(startingyrS);
	    studentgradeS = StringUtil.scrub(studentgradeS);
	
	    // Year and grade are parsed outside the try, so non-numeric input throws to the caller.
	    if(!studentgradeS.equals("") && !studentgradeS.equals("12"))
	    {
	
	        int stugdI = Integer.parseInt(studentgradeS);
	        int yearI = Integer.parseInt(startingyrS);
	
	        try
	        {
	            // Grade "09" parses as 9 and is padded back to "09" in each row.
	            for(int gI = stugdI;gI < 13;++gI)
	            {
	                String newyearS = String.valueOf(yearI);
	                if(newyearS.length() < 4)
	                {
	                    do
	                    {
	                        newyearS = "0" + newyearS;
	                    }while(newyearS.length() < 4);
	                }
	
	                String newgdS = String.valueOf(gI);
	                if(newgdS.length() < 2)
	                    newgdS = "0" + newgdS;
	
	                Vector tV = new Vector(1,1);
	                tV.addElement(newyearS);
	                tV.addElement(newgdS);
	
	                dataV.addElement((Vector)tV.clone());
	
	                // Each step adds 101 to the year number, so a value of 1920 becomes 2021.
	                yearI+= 101;
	            }
	
	        }catch(Exception buildyrs)
	        {
	            buildyrs.printStackTrace();
	        }
	
	    }else
	    {
	
	        // Years shorter than four digits get leading zeros, so "920" becomes "0920".
	        Vector tV = new Vector(1,1);
	        if(!startingyrS.equals(""))
	        {
	            if(startingyrS.length() < 4)
	            {
	                do
	                {
	                    startingyrS = "0" + startingyrS;
	                }while(startingyrS.length() < 4);
	            }
	
	        }
	
	        tV.addElement(startingyrS);
	        if(studentgradeS.equals("12"))
	            tV.addElement("12");
	        else
	            tV.addElement("");
	
	        dataV.addElement((Vector)tV.clone());
	    }
	
	    inHM = null;
	
	    return new PamsData(headV,dataV);

	}//end of buildRequestYearList() method

	public PamsData insertNewUnscheduledRequest(HashMap inHM,PCLDataLink dlink) throws Exception
	{
	    return insertNewUnscheduledRequest(inHM,dlink,null);
	
	}//end of insertNewUnscheduledRequest() method
	
	/**
	 * Inserts one or more unscheduled course requests for a student. Requests come from
	 * "requestsV" as vectors of [course, grade, state code, schedule type, comments, year, uuid],
	 * or, when that list is absent or empty, from the single coursename and coursegrade keys.
	 * Optionally deletes the student's old request for each course first and rereads the pattern
	 * board afterward. Every returned row is itself a vector of [error, newperm,
	 * patternBoardData].
	 */
	public PamsData insertNewUnscheduledRequest(HashMap inHM,PCLDataLink dlink,secAdd SA) throws Exception
	{
	    Vector headV = new Vector(1,1);
	    Vector dataV = new Vector(1,1);
	
	    // Unlike the other methods, dataV holds whole row vectors here, so a reader must take the
	    // row first and then its three cells.
	    headV.addElement("error");
	    headV.addElement("newperm");
	    headV.addElement("patternBoardData");
	
	    PamsData screenDataPD = new PamsData();
	
	    String permS = "NA";
	
	    try
	    {
	        if(inHM.containsKey("permissions"))
	            permS = (String)inHM.get("permissions");
	
	    }catch(Exception e)
	    {
	        e.printStackTrace();
	    }

		permS = StringUtil.scrub(permS);

	    // The permission error returns before any request is read or changed.
	    if(!permS.equals("RW"))
	    {
	
	        Vector eV = new Vector(1,1);
	
	        eV.addElement("e001031");
	        eV.addElement(permS);
	        eV.addElement(new PamsData());
	
	        dataV.addElement((Vector)eV.clone());
	
	        eV = null;
	
	        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

	    }
	
		String yearS = StringUtil.scrub((String)inHM.get("year"));
	    String districtS = StringUtil.scrub((String)inHM.get("district"));
	    String schoolS = StringUtil.scrub((String)inHM.get("school"));
	    String sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
	    String scoursenameS = StringUtil.scrub((String)inHM.get("coursename"));
	    String scoursegradeS = StringUtil.scrub((String)inHM.get("coursegrade"));
	    String stulnameS = StringUtil.scrub((String)inHM.get("lastname"));
	    String stufnameS = StringUtil.scrub((String)inHM.get("firstname"));
	    String stumidnameS = StringUtil.scrub((String)inHM.get("midname"));
	    String sstatecodeS = StringUtil.scrub((String)inHM.get("cocorcode"));
	    // Schedule type defaults to "R" when it is absent or blank.
	    String sscheduletypeS = "R";
	    String mschedcommentsS = "";
		String courseuuidS = "";
	    String lognameS = "";

	    try
	    {
	        if(inHM.containsKey("logname"))
	            lognameS = StringUtil.scrub((String)inHM.get("logname"));

	    }catch(Exception e)
	    {
	        e.printStackTrace();
	    }

		try
		{
			if(inHM.containsKey("courseuuid"))
				courseuuidS = StringUtil.scrub((String)inHM.get("courseuuid"));

		}catch(Exception e)
		{
			e.printStackTrace();
		}



	    try
	    {
	        if(inHM.containsKey("mschedcomments"))
	            mschedcommentsS = StringUtil.scrub((String)inHM.get("mschedcomments"));

	    }catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	
	    try
	    {
	        if(inHM.containsKey("scheduletype"))
	            sscheduletypeS = StringUtil.scrub((String)inHM.get("scheduletype"));
	
	    }catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	
	    if(sscheduletypeS.equals(""))
	        sscheduletypeS = "R";

	    // requestsV must be a Vector of Vectors; each inner vector needs at least four elements.
	    Vector requestsV = new Vector(1,1);
	
	    try
	    {
	        if(inHM.containsKey("requestsV"))
	        {
	            requestsV = (Vector)inHM.get("requestsV");
	            if(requestsV == null)
	                requestsV = new Vector(1,1);
	        }
	
	    }catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	
	    //If the courses request data is not coming in one indexed element at a time, grab out the individual data

		if(requestsV.isEmpty())
		{
			// Single-request mode needs both course name and grade; without them e001244 is
			// returned before anything changes.
			if(scoursenameS.equals("") || scoursegradeS.equals(""))
			{
				Vector eV = new Vector(1,1);
				eV.addElement("e001244");
				eV.addElement(permS);
				eV.addElement(new PamsData());
			
				dataV.addElement((Vector)eV.clone());
			
				eV = null;
			
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
		
			Vector cV = new Vector(1,1);
			cV.addElement(scoursenameS);
			cV.addElement(scoursegradeS);
			cV.addElement(sstatecodeS);
			cV.addElement(sscheduletypeS);
			cV.addElement(mschedcommentsS);
			cV.addElement(yearS);
			// The uuid is added only when present, so a row has six or seven elements, and the
			// loop reads index 6 only when the size exceeds 6.
			if(!courseuuidS.equals(""))
				cV.addElement(courseuuidS);

			requestsV.addElement((Vector)cV.clone());
	
		}
	
	    // These three Booleans are read outside any try, so a missing key throws
	    // NullPointerException out of the method.
	    boolean delunscheduledBool = ((Boolean)inHM.get("delunscheduled")).booleanValue();
	    boolean isafterfirstdayBool = ((Boolean)inHM.get("isafterfirstday")).booleanValue();
	    boolean deloldBool = ((Boolean)inHM.get("deloldunscheduled")).booleanValue();
	
	    scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
	
	    // Each request is handled on its own. One insert failing does not stop the rest, but a
	    // failing old-request delete does.
	    for(int rI = 0;rI < requestsV.size();++rI)
	    {
	        Vector tV = (Vector)requestsV.elementAt(rI);
	
	        String coursenameS = StringUtil.scrub(tV.elementAt(0).toString());
	        String coursegradeS = StringUtil.scrub(tV.elementAt(1).toString());
	        String statecodeS = StringUtil.scrub(tV.elementAt(2).toString());
	        String scheduletypeS = StringUtil.scrub(tV.elementAt(3).toString());
	        String schedcourseuuidS = "";
	        String schedyearS = yearS;

			// Rows with more than four elements supply comments and a per-request year. A
			// five-element row throws at index 5 and keeps its comment, while the year stays the
			// shared one. mschedcommentsS is shared across requests, so a four-element row reuses
			// the comment of the row before it.
			if(tV.size() > 4)
			{
	            try
	            {
					mschedcommentsS = StringUtil.scrub(tV.elementAt(4).toString());
					mschedcommentsS = mschedcommentsS == null ? "" : mschedcommentsS.trim();
					schedyearS = StringUtil.scrub(tV.elementAt(5).toString());
					schedyearS = schedyearS == null ? "" : schedyearS.trim();
	            }catch(Exception e)
	            {
	                e.printStackTrace();
	            }

			}
	
			if(tV.size() > 6)
			{
	            try
	            {
					schedcourseuuidS = StringUtil.scrub(tV.elementAt(6).toString());
	            }catch(Exception e)
	            {
	                e.printStackTrace();
	            }
			}
	
	        // The old request for this course and grade is removed through
	        // deleteUnscheduledByCourseGd with readForPBoard "false", so no board is read per
	        // request. The map has no permissions key, so that method does its delete without a
	        // permission check.
	        if(deloldBool)
	        {
	            try
	            {
                    HashMap hm = new HashMap();
                    hm.put("year",schedyearS);
                    hm.put("district",districtS);
                    hm.put("school",schoolS);
                    hm.put("sidno",sidnoS);
                    hm.put("coursename",coursenameS);
                    hm.put("grade",coursegradeS);
                    hm.put("readForPBoard","false");
    
                    hm.put("delreasonS",StringUtil.scrub((String)inHM.get("delreasonS")));
                    hm.put("callingprognameS",StringUtil.scrub((String)inHM.get("callingprognameS")));

                    deleteUnscheduledByCourseGd(hm,dlink,SA);
                    hm = null;
                    
	            }catch(Exception e)
	            {
	                e.printStackTrace();
		
	                Vector eV = new Vector(1,1);
		
	                eV.addElement("e001245 " + e.toString());
	                eV.addElement(permS);
	                eV.addElement(new PamsData());
		
	                dataV.addElement((Vector)eV.clone());
		
	                eV = null;
		
	                return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	            }
	
	        }//end of if(deloldBool)
	
	        try
	        {
				// An insert failure is only printed; the loop moves on, and the method still
				// reports a blank error for the request.
				sutil.insertUnscheduledRequest(sidnoS,stulnameS,stufnameS,stumidnameS,statecodeS,coursenameS,
					"",coursegradeS,"","",scheduletypeS,"","","",schedyearS,districtS,schoolS,dlink,mschedcommentsS,schedcourseuuidS,lognameS);

	        }catch(Exception e)
	        {
	            e.printStackTrace();
	
	        }
	
	    }//end of for(int rI = 0;rI < requestsV.size();++rI)
	
	    sutil = null;
	
	    try
	    {

			// readForPBoard must be a Boolean here, unlike the String form read by
			// deleteUnscheduledByCourseGd.
			boolean readForPBoardBool = false;
			if(inHM.containsKey("readForPBoard"))
				readForPBoardBool = ((Boolean)inHM.get("readForPBoard")).booleanValue();

			if(readForPBoardBool)
			{
				HashMap hm = new HashMap();
				hm.put("year",yearS);
				hm.put("district",districtS);
				hm.put("school",schoolS);
				hm.put("sidno",sidnoS);
	        	hm.put("mschedHM",(HashMap)inHM.get("mschedHM"));
				hm.put("coursesHM",(HashMap)inHM.get("coursesHM"));

				hm.put("stugrade",(String)inHM.get("stugrade"));
				// limitMSchedbyStugrade must be a Boolean when the board is read. A missing value
				// throws into the e000666 catch below, which adds an error row ahead of the normal
				// row.
				hm.put("limitMSchedbyStugrade",((Boolean)inHM.get("limitMSchedbyStugrade")).booleanValue());
				hm.put("numperiods",(String)inHM.get("numperiods"));
				hm.put("numsemesters",(String)inHM.get("numsemesters"));
				hm.put("headers", (Vector)inHM.get("headers"));

				if(inHM.containsKey("mschedBySemCpCourseNONRemoteHM"))
					hm.put("mschedBySemCpCourseNONRemoteHM",(HashMap)inHM.get("mschedBySemCpCourseNONRemoteHM"));
				else
					hm.put("mschedBySemCpCourseNONRemoteHM", new HashMap());

				// headers is put a second time here, with an empty vector used when the caller
				// gave none.
				Vector headersV = new Vector(1,1);
				if(inHM.containsKey("headers"))
				{	
				  hm.put("headers", (Vector)inHM.get("headers"));
				}else
				{	
				  hm.put("headers", (Vector)headersV.clone());
				}

				// Colour levels default to the strings "0.5", "0.8" and "1.0" but are passed as
				// Floats when supplied, so the board logic can receive either type.
				boolean colorCellsBool = false;
				String lvl1valS = "0.5";
				String lvl2valS = "0.8";
				String lvl3valS = "1.0";
				if(inHM.containsKey("colorCellsBool"))
					hm.put("colorCellsBool",((Boolean)inHM.get("colorCellsBool")).booleanValue());
				else
					hm.put("colorCellsBool", colorCellsBool);

				if(inHM.containsKey("level1value"))
					hm.put("level1value", (Float)inHM.get("level1value"));
				else
					hm.put("level1value",lvl1valS);

				if(inHM.containsKey("level2value"))
					hm.put("level2value", (Float)inHM.get("level2value"));
				else
					hm.put("level2value",lvl2valS);

                if(inHM.containsKey("level3value"))
					hm.put("level3value", (Float)inHM.get("level3value"));
				else
					hm.put("level3value",lvl3valS);

                // The four values are copied in order. A missing showLongnameBool throws after
                // country, state and languagecode are set, and the empty catch keeps those three.
                try
                {
                    hm.put("country",(String)inHM.get("country"));
                    hm.put("state",(String)inHM.get("state"));
                    hm.put("languagecode",(String)inHM.get("languagecode"));
                    hm.put("showLongnameBool",((Boolean)inHM.get("showLongnameBool")).booleanValue());
                }catch(Exception e)
                {

                }
				
				try
				{
					hm.put("activeonlyBool", inHM.get("activeonlyBool"));
				}catch(Exception e)
				{
				}

				try
				{
					hm.put("asofdateS", inHM.get("asofdateS"));
				}catch(Exception e)
				{
				}


				// The board is read after all inserts, so it shows the new requests.
				scPatternBoardLogic plogic = new scPatternBoardLogic();
				screenDataPD = plogic.getStuSchedForScreen(hm,dlink);
				plogic = null;
				hm = null;
			}

	    }catch(Exception insnew)
	    {
	        insnew.printStackTrace();
	
	        Vector eV = new Vector(1,1);
	
	        eV.addElement("e000666 " + insnew.toString());
	
	        dataV.addElement((Vector)eV.clone());
	
	        eV = null;
	
	    }
	
	    inHM = null;
	
	    // The final row always holds a blank error, the permission and the board data, which stays
	    // empty when no board was read.
	    Vector eV = new Vector(1,1);
	
	    eV.addElement("");
	    eV.addElement(permS);
	    eV.addElement(screenDataPD);
	
	    dataV.addElement((Vector)eV.clone());
	
	    eV = null;
	
	    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	
	}//end of insertNewUnscheduledRequest() overloaded method

	/**
	 * Checks to see if this is after the first school day of the year.
	 * @param inHM the year, district and school
	 * @return a PamsData object with a true or false string depending on this being after the first instructional day, and the first day
	 */
public PamsData isAfterFirstSchoolDay(HashMap inHM,PCLDataLink dlink) throws Exception
	{
	    Vector headV = new Vector(1,1);
	    Vector dataV = new Vector(1,1);
	
	
	    headV.addElement("isfirstday");
	    headV.addElement("firstdayD");
	
	    // Starts as "true", so any failure to read the calendar or parse a date reports the day as
	    // after the first day.
	    String isafterfirstS = "true";
	    Date firstdayD = null;
	
	    String yearS = StringUtil.scrub((String)inHM.get("year"));
	    String districtS = StringUtil.scrub((String)inHM.get("district"));
	    String schoolS = StringUtil.scrub((String)inHM.get("school"));
	
	    String tcurrDateS = "";
	    try
	    {
	        // Today is formatted as MM/dd/yyyy in the default time zone.
	        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	        sdf.setTimeZone(TimeZone.getDefault());
	        
	        tcurrDateS = StringUtil.scrub(sdf.format(cal.getTime()));
	
	    }catch(Exception getcurdateerr)
	    {
	        getcurdateerr.printStackTrace();
	    }
	
	    PreparedStatement calPS = null;
	    ResultSet calRS = null;
	    boolean calFoundB = false;

	    try
	    {
	        // Takes the start date from calendar rows of type '10' for this school or school
	        // '700'. Ordering by clschool means the school code that sorts first supplies the date
	        // used.
	        String calqS = "SELECT distinct clstart,clschool from calendar where " +
	                        "clyear=? and cldistrict=? and (clschool=? or clschool" + " = '700') and cltype = '10' order by clschool";

	        calPS = dlink.prepareStatement(calqS,false);
    
	        calPS.setString(1,yearS);
	        calPS.setString(2,districtS);
	        calPS.setString(3,schoolS);
	
	        calRS = calPS.executeQuery();
	
	    }catch(Exception getcalfday)
	    {
	        getcalfday.printStackTrace();
	    }
	
	    String calsdateS = "";
	    try
	    {
	        if(calRS != null)
	        {
	            // Only the first row is read, and firstdayD is returned as parsed from its
	            // yyyy-MM-dd text whatever the comparison gives.
	            if(calRS.first())
	            {
	                calsdateS = StringUtil.scrub(calRS.getString("clstart"));
	                if(!calsdateS.equals(""))
	                    firstdayD = StringUtil.parseSqlDate(calsdateS,"yyyy-MM-dd");

	            }
	        }
	
	    }catch(Exception getsdate)
	    {
	        getsdate.printStackTrace();
	    }
	
	    calPS = null;
	    try
	    {
	        // calRS may be null here; the empty catch absorbs that.
	        calRS.close();
	        calRS = null;
	
	    }catch(Exception e)
	    {
	
	    }
	
	    // The comparison runs only when both the start date and today's text are known; otherwise
	    // "true" stands.
	    if(!calsdateS.equals("") && !tcurrDateS.equals(""))
	    {
	
	        GregorianCalendar startC = null;
	        GregorianCalendar currdateC = null;
	
	        try
	        {
	            // Dates are parsed by position: first as yyyy-MM-dd, then, when that throws, as
	            // MM/dd/yyyy. Today's text is always MM/dd/yyyy, so it always takes the fallback,
	            // where substring(6) is the year, (0,2) the month and (3,5) the day.
	            currdateC = new GregorianCalendar(Integer.parseInt(tcurrDateS.trim().substring(0,4)),Integer.parseInt(tcurrDateS.trim().substring(5,7)) - 1,Integer.parseInt(tcurrDateS.trim().substring(8)));
	
	        }catch(Exception createStartcalEx)
	        {
	            try
	            {
	                currdateC = new GregorianCalendar(Integer.parseInt(tcurrDateS.trim().substring(6)),Integer.parseInt(tcurrDateS.trim().substring(0,2)) - 1,Integer.parseInt(tcurrDateS.trim().substring(3,5)));
	
	            }catch(Exception createcurrdate)
	            {
	                createcurrdate.printStackTrace();
	            }
	
	        }
	
	        try
	        {
	            // The calendar date is normally yyyy-MM-dd and succeeds on the first attempt; the
	            // fallback handles MM/dd/yyyy text.
	            startC = new GregorianCalendar(Integer.parseInt(calsdateS.trim().substring(0,4)),Integer.parseInt(calsdateS.trim().substring(5,7)) - 1,Integer.parseInt(calsdateS.trim().substring(8)));
	
	        }catch(Exception createStartcalEx)
	        {
	            try
	            {
	                startC = new GregorianCalendar(Integer.parseInt(calsdateS.trim().substring(6)),Integer.parseInt(calsdateS.trim().substring(0,2)) - 1,Integer.parseInt(calsdateS.trim().substring(3,5)));
	
	            }catch(Exception createsdate)
	            {
	                createsdate.printStackTrace();
	            }
	
	        }
	
	        // Only a current date strictly before the start date gives "false", so the first day
	        // itself reports "true". If either calendar failed to build, this line throws
	        // NullPointerException to the caller.
	        if(currdateC.before(startC))
	        {
	            isafterfirstS = "false";
	        }
	    }
	
	    inHM = null;
	
	    dataV.addElement(isafterfirstS);
	    dataV.addElement(firstdayD);
	    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	
	}//end of isAfterFirstSchoolDay() overloaded method

	/**
	 * Runs one UPDATE on the chosen table with the caller's SET text. The WHERE is built either
	 * from recnum alone or from year, district and school plus any nonblank optional keys, where
	 * semester matches scgrdprd. Placeholders are bound in the same order the conditions are
	 * appended, so a new filter must be added at the same place in both lists. Any failure is
	 * returned as the exception text in the "error" column; success returns no rows.
	 */
	public PamsData updateSchedprdRecordElement(HashMap inparam,PCLDataLink dlink) throws Exception
	{
	    Vector headV = new Vector(1,1);
	    Vector dataV = new Vector(1,1);
	
	    headV.addElement("error");
	
	    try
	    {
	
	        String recnumS = "";
	        String sidnoS = "";
	        String sectionS = "";
	        String semesterS = "";
	        String classpdS = "";
	        String teanameS = "";
	        String coursenameS = "";
	        String coursegradeS = "";
	
	        // setelements is placed into the SQL text as the SET clause, for example
	        // "scfloat6=null", and dbasetouse likewise names the table.
	        String setelementsS = (String)inparam.get("setelements");
	        String yearS = StringUtil.scrub((String)inparam.get("year"));
	        String districtS = StringUtil.scrub((String)inparam.get("district"));
	        String schoolS = StringUtil.scrub((String)inparam.get("school"));
	        String databaseS = "schedprd";
	
	        setelementsS = setelementsS == null ? "" : setelementsS.trim();
	        if(inparam.containsKey("dbasetouse"))
	            databaseS = StringUtil.scrub((String)inparam.get("dbasetouse"));
	        if(inparam.containsKey("byrecnum"))
	            recnumS = StringUtil.scrub((String)inparam.get("byrecnum"));
	
	        if(inparam.containsKey("sidno"))
	            sidnoS = StringUtil.scrub((String)inparam.get("sidno"));
	
	        if(inparam.containsKey("section"))
	            sectionS = StringUtil.scrub((String)inparam.get("section"));
	
	        if(inparam.containsKey("semester"))
	            semesterS = StringUtil.scrub((String)inparam.get("semester"));
	
	        if(inparam.containsKey("classpd"))
	            classpdS = StringUtil.scrub((String)inparam.get("classpd"));
	
	        if(inparam.containsKey("teaname"))
	            teanameS = StringUtil.scrub((String)inparam.get("teaname"));
	
	        if(inparam.containsKey("coursename"))
	            coursenameS = StringUtil.scrub((String)inparam.get("coursename"));
	
	        if(inparam.containsKey("coursegrade"))
	            coursegradeS = StringUtil.scrub((String)inparam.get("coursegrade"));
	
	        // An empty setelements leaves "set  where", which the database rejects; the error is
	        // then returned.
	        String upS = "update " + databaseS + " set " + setelementsS + " where ";
	        if(!recnumS.equals(""))
	            upS+= "recnum=? ";
	        else
	        {
	
	            upS+= "scyear=? and scdistrict=? and scschool=? ";
	            if(!sidnoS.equals(""))
	                upS+= "and scsidno=? ";
	
	            if(!sectionS.equals(""))
	                upS+= "and scsec=? ";
	
	            if(!semesterS.equals(""))
	                upS+= "and scgrdprd=? ";
	
	            if(!classpdS.equals(""))
	                upS+= "and scclsprd=? ";
	
	            if(!teanameS.equals(""))
	                upS+= "and sctea=? ";
	
	            if(!coursenameS.equals(""))
	                upS+= "and sccor=? ";
	
	            if(!coursegradeS.equals(""))
	                upS+= "and scgrade=? ";
	
	        }//end of else
	
	        // recnum must be numeric when given; parseInt throws otherwise, and that error is
	        // returned.
	        PreparedStatement uPS = dlink.prepareStatement(upS,false);
	
	        if(!recnumS.equals(""))
	            uPS.setInt(1,Integer.parseInt(recnumS));
	        else
	        {
	            uPS.setString(1,yearS);
	            uPS.setString(2,districtS);
	            uPS.setString(3,schoolS);
	
	            // ndxI starts after the three fixed placeholders and moves forward once for each
	            // optional value bound.
	            int ndxI = 4;
	            if(!sidnoS.equals(""))
	            {
	                uPS.setString(ndxI,sidnoS);
	                ++ndxI;
	            }
	
	            if(!sectionS.equals(""))
	            {
	                uPS.setString(ndxI,sectionS);
	                ++ndxI;
	            }
	
	            if(!semesterS.equals(""))
	            {
	                uPS.setString(ndxI,semesterS);
	                ++ndxI;
	
	            }
	
	            if(!classpdS.equals(""))
	            {
	                uPS.setString(ndxI,classpdS);
	                ++ndxI;
	
	            }
	
	            if(!teanameS.equals(""))
	            {
	                uPS.setString(ndxI,teanameS);
	                ++ndxI;
	            }
	
	            if(!coursenameS.equals(""))
	            {
	                uPS.setString(ndxI,coursenameS);
	                ++ndxI;
	            }
	
	            if(!coursegradeS.equals(""))
	            {
	                uPS.setString(ndxI,coursegradeS);
	                ++ndxI;
	            }
	
	        }//end of else if(!recnumS.equals(""))
	
	        uPS.executeUpdate();
	        uPS = null;
	
	    }catch(Exception upschedelem)
	    {
	        upschedelem.printStackTrace();
	        dataV.addElement(upschedelem.toString());
	    }
	
	    return new PamsData(headV,dataV);

	}//end of updateSchedprdRecordElement() method
		
	/**
	 * Reads regp1 to regp4 from resource for the given year, district and school lists and returns
	 * one HashMap as the only row. Keys join year, district, school and section with no separator,
	 * and each value is a vector of the four counts with blanks turned to "0". Nothing is caught
	 * here, so a failed query throws to the caller.
	 */
	PamsData getResoSemesterCountsBySection(HashMap inresoHM,PCLDataLink dlink) throws Exception
	{
	    HashMap retHM = new HashMap();
	
	    String yearlistS = "";
	    String districtlistS = "";
	    String schoolistS = "";
	    String showqueryS = "";
	
	    if(inresoHM.containsKey("yearlist"))
	        yearlistS = StringUtil.scrub((String)inresoHM.get("yearlist"));
	
	    // Each list is passed through formatCSV with false before it becomes an IN clause.
	    if(!yearlistS.equals(""))
	        yearlistS = StringUtil.formatCSV(yearlistS,false);
	
	    if(inresoHM.containsKey("districtlist"))
	        districtlistS = StringUtil.scrub((String)inresoHM.get("districtlist"));
	
	    if(!districtlistS.equals(""))
	        districtlistS = StringUtil.formatCSV(districtlistS,false);
	
	    if(inresoHM.containsKey("schoollist"))
	        schoolistS = StringUtil.scrub((String)inresoHM.get("schoollist"));
	
	    if(!schoolistS.equals(""))
	        schoolistS = StringUtil.formatCSV(schoolistS,false);
	
	    if(inresoHM.containsKey("showquery"))
	        showqueryS = StringUtil.scrub((String)inresoHM.get("showquery"));

		showqueryS = StringUtil.scrub(showqueryS);
	
	    // With no lists at all, every resource row is read.
	    String selS = "select distinct reyear,redistrict,reschool,resection,regp1,regp2,regp3,regp4 " +
	        "from resource ";
	
	    if(!yearlistS.equals(""))
	        selS+= " where reyear in (" + yearlistS + ") ";
	
	    if(!districtlistS.equals(""))
	    {
	
	        // indexOf("where") decides whether to start the WHERE clause or extend it.
	        if(selS.indexOf("where",0) > -1)
	            selS+= " and redistrict in (" + districtlistS + ") ";
	        else
	            selS+= " where redistrict in (" + districtlistS + ") ";
	
	    }
	
	    if(!schoolistS.equals(""))
	    {
	
	        if(selS.indexOf("where",0) > -1)
	            selS+= " and reschool in (" + schoolistS + ") ";
	        else
	            selS+= " where reschool in (" + schoolistS + ") ";
	    }

		 PreparedStatement rPS =  dlink.prepareStatement(selS,false);

	    ResultSet rRS =  rPS.executeQuery();
	
	    if(rRS != null)
	    {
	
	        if(rRS.first())
	        {
	            do
	            {
	
                    String yearS =  rRS.getString("reyear");
                    String distS =  rRS.getString("redistrict");
                    String schS =   rRS.getString("reschool");
                    String sectS = rRS.getString("resection");
                    String cnt1S =    rRS.getString("regp1");
                    String cnt2S =    rRS.getString("regp2");
                    String cnt3S =    rRS.getString("regp3");
                    String cnt4S =    rRS.getString("regp4");

					yearS = StringUtil.scrub(yearS);
					distS = StringUtil.scrub(distS);
					schS = StringUtil.scrub(schS);
					sectS = StringUtil.scrub(sectS);
					cnt1S = StringUtil.scrub(cnt1S);
					cnt2S = StringUtil.scrub(cnt2S);
					cnt3S = StringUtil.scrub(cnt3S);
					cnt4S = StringUtil.scrub(cnt4S);

					// Blank or null counts become "0", so every vector holds four numeric strings.
					if(cnt1S.equals(""))
						cnt1S = "0";
					if(cnt2S.equals(""))
						cnt2S = "0";
					if(cnt3S.equals(""))
						cnt3S = "0";
					if(cnt4S.equals(""))
						cnt4S = "0";

                    Vector tV = new Vector(1,1);
                    tV.addElement(cnt1S);
                    tV.addElement(cnt2S);
                    tV.addElement(cnt3S);
                    tV.addElement(cnt4S);

                    // A later row with the same key replaces an earlier one.
                    retHM.put(yearS + distS + schS + sectS,(Vector)tV.clone());

                    tV = null;
	
	            }while(rRS.next());
	
	        }
	    }
	
	    Vector headV = new Vector(1,1);
	    Vector dataV = new Vector(1,1);
	
	    headV.addElement("masterschedule");
	    dataV.addElement(retHM);
	
	    return new PamsData(headV,dataV);
	
	}//end of getResoSemesterCountsBySection() method
	

	/**
	 * Finds posted grade records for a student's sections. With a section given, it checks that
	 * section for the given semester. With none, it gathers every schedprd section of the student
	 * in the year and checks all of them in every period. The section and semester lists are
	 * written into the caller's own map before delegating, so the caller sees sectionList and
	 * semesterList afterward.
	 */
	public PamsData getStuSectionSemForPostedGrades(HashMap inHM,PCLDataLink dlink) throws Exception
	{
		PamsData gPD = null;
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		headV.addElement("gradesposted");

		try
		{
			String yearS = StringUtil.scrub((String)inHM.get("year"));
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			String schoolS = StringUtil.scrub((String)inHM.get("school"));
			String sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
			String sectionS = StringUtil.scrub((String)inHM.get("section"));
			String semesterS = StringUtil.scrub((String)inHM.get("semester"));

			String sectionListS = sectionS;

			// The read uses distinct on section and semester, so a section held in two semesters
			// appears twice in the list.
			if(sectionS.equals(""))
			{
			    sectionListS = "";
			    try
			    {
			        scSchedprdRecordUtility schedrecutil = new scSchedprdRecordUtility();
			        HashMap sHM = new HashMap();
			        sHM.put("elements", "scsec,scgrdprd");
			        sHM.put("dbase", "schedprd");
			        sHM.put("yearlist", "'" + yearS + "'");
			        sHM.put("districtlist", "'" + districtS + "'");
			        sHM.put("schoollist", "'" + schoolS + "'");
			        sHM.put("semesterlist", "");
			        sHM.put("classperiodlist", "");
			        sHM.put("coursenamelist", "");
			        sHM.put("gradelist", "");
			        sHM.put("sectionlist", "");
			        sHM.put("sidnolist", "'" + sidnoS + "'");
			        sHM.put("orderby",  "");
					sHM.put("showquery", "true");
					sHM.put("pulldistinct", "true");
    
			        ResultSet sRS =  null;
			        try
			        {
			            sRS =   schedrecutil.readStudentSchedules(sHM,dlink.getConnection());
			        }catch(Exception readscheds)
			        {
			            readscheds.printStackTrace();
			        }
			        
					if(sRS != null)
					{
					    if(sRS.first())
					    {
					        do
					        {
					            String sectS = StringUtil.scrub(sRS.getString("scsec"));
								String semS = StringUtil.scrub(sRS.getString("scgrdprd"));
	                        
					            if(!sectS.equals(""))
					            {
					                // Sections are joined with commas and no quotes;
					                // getGradeRecsForStuBySectSem adds the quotes later.
					                if(!sectionListS.equals(""))
					                    sectionListS = sectionListS + ",";
	                            
					                sectionListS = sectionListS + sectS;
	                            
					            }
	                        
					        }while(sRS.next());
	                    
					    }
					}
					sRS = null; 
			        
			    }catch(Exception getsched)
			    {
			        getsched.printStackTrace();
			    }
			}
			
			// gHM is the same map as inHM, not a copy.
			HashMap gHM = inHM;
			gHM.put("sectionList",sectionListS);
			
			if(sectionS.equals(""))
				gHM.put("semesterList","");
			else
				gHM.put("semesterList",semesterS);

			// Returns null if an exception escapes before this call.
			gPD = getGradeRecsForStuBySectSem(gHM,dlink);
			
		}catch(Exception getgp)
		{
			getgp.printStackTrace();
		}

		return gPD;

	}//end of getStuSectionSemForPostedGrades() method
	
	 /**
	  * Lists the distinct section and record-period pairs from grades with record type 'P' for one
	  * student, optionally limited to the section and period lists. Lists are stripped of quotes
	  * and backticks and then requoted: "A1,B2" goes through formatCSV, and a single "A1" becomes
	  * 'A1'. Each row is [section, period], and rows with a blank section or period are skipped.
	  */
	 public PamsData getGradeRecsForStuBySectSem(HashMap inHM,PCLDataLink dlink) throws Exception
	 {
	
	    Vector headV = new Vector(1,1);
	    Vector dataV = new Vector(1,1);
	
	    headV.addElement("postedInfo");
	    try
	    {
	        String yearS = StringUtil.scrub((String)inHM.get("year"));
	        String districtS = StringUtil.scrub((String)inHM.get("district"));
	        String schoolS = StringUtil.scrub((String)inHM.get("school"));
	        String sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
	        String sectionListS = StringUtil.scrub((String)inHM.get("sectionList"));
	        String semesterListS = StringUtil.scrub((String)inHM.get("semesterList"));
	
	        // A comma decides whether formatCSV or simple quoting is used.
	        if(!sectionListS.equals(""))
	        {
	            sectionListS = sectionListS.replaceAll("`","");
	            sectionListS = sectionListS.replaceAll("\'","");
	            if(sectionListS.contains(","))
	                sectionListS = StringUtil.formatCSV(sectionListS);
	            else
	                sectionListS = "'" + sectionListS + "'";
	
	        }
	
	        if(!semesterListS.equals(""))
	        {
	            semesterListS = semesterListS.replaceAll("`","");
	            semesterListS = semesterListS.replaceAll("\'","");
	            if(semesterListS.contains(","))
	                semesterListS = StringUtil.formatCSV(semesterListS);
	            else
	                semesterListS = "'" + semesterListS + "'";
	
	        }
	
	        // Only the four fixed values are bound; the lists are placed into the SQL text.
	        String selS = "select distinct grsection, grrecperiod from grades where grschyear=? and grdistrict=?" +
	            " and grschool=? and grsidno=? and grrectype = 'P' ";
	
	        if(!sectionListS.equals(""))
	            selS+= "and grsection in (" + sectionListS + ") ";
	
	        if(!semesterListS.equals(""))
	            selS+= "and grrecperiod in (" + semesterListS + ") ";
	
	        selS+= "order by grsection, grrecperiod";
	
	        PreparedStatement gPS = dlink.prepareStatement(selS);
	
	        gPS.setString(1,yearS);
	        gPS.setString(2,districtS);
	        gPS.setString(3,schoolS);
	        gPS.setString(4,sidnoS);
	
	        ResultSet gRS = gPS.executeQuery();
	
	        if(gRS != null)
	        {
	            if(gRS.first())
	            {
	
	                Vector tV = new Vector(1,1);

	                do
	                {
	                    String gsectionS = StringUtil.scrub(gRS.getString("grsection"));
	                    String pdS = StringUtil.scrub(gRS.getString("grrecperiod"));
	
	                    // A fresh vector is cloned into each row, so rows never share storage.
	                    if(!gsectionS.equals("") && !pdS.equals(""))
	                    {
	                        tV = new Vector(1,1);
	
	                        tV.addElement(gsectionS);
	                        tV.addElement(pdS);
	
	                        dataV.addElement((Vector)tV.clone());
	                        tV = null;
	
	                    }
	
	                }while(gRS.next());
	
	                tV = null;
	            }
	
	        }
	
	    }catch(Exception getgds)
	    {
	        getgds.printStackTrace();
	    }

	    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

	 }//end of getGradeRecsForStuBySectSem() method

	 /**
		* This method deletes the requested schedule records but will not delete unscheduled or master schedule records.
		* It is a cover for <code>deleteScheduledRecBySidnoSemCourse(HashMap,PCLDataLink,secAdd)</code>
		* that always sends a <code>null</code> value for the <code>secAdd</code> argument.
		*
		* @param inHM set of data as expected by <code>deleteScheduledRecBySidnoSemCourse(HashMap,PCLDataLink,secAdd)</code>
		* @param dlink <code>PCLDataLink</code> object for use with this method
		*
		* @return a <code>PamsData</code> object with the permission error and the pattern board records
		*
		*/

	public PamsData deleteScheduledRecBySidnoSemCourse(HashMap inHM,PCLDataLink dlink) throws Exception
	{
		return deleteScheduledRecBySidnoSemCourse(inHM,dlink,null);
	
	 }//end of deleteScheduledRecBySidnoSemCourse() method

		/**
		* This method deletes the requested schedule records but will not delete unscheduled or master schedule records.
		* @param inHM the request data
		* @return a PamsData object with the permission error and the pattern board records
		*/
	
	public PamsData deleteScheduledRecBySidnoSemCourse(HashMap inHM,PCLDataLink dlink,secAdd SA) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
    	 try
    	 {
			 String permS = StringUtil.scrub((String)inHM.get("permissions")); //RO or RW

			 String callingprognameS = "";
			 try
			 {
                callingprognameS = StringUtil.scrub((String)inHM.get("callingprognameS"));
			 }catch(Exception e)
			 {
                e.printStackTrace();
			 }

			 String delreasonS = "";
			 try
			 {
                delreasonS = StringUtil.scrub((String)inHM.get("delreasonS"));
			 }catch(Exception e)
			 {
                delreasonS = "";
			 }

			 PamsData screenDataPD = new PamsData();

			 // Headers are set before the permission check, so every return, including the error
			 // returns, carries permerr, newperm and patternboardrecords.
			 headV.addElement("permerr");
			 headV.addElement("newperm");
			 headV.addElement("patternboardrecords");
 
			 // A missing permissions value scrubs to blank and is refused like any other value
			 // that is not RW.
			 if(!permS.equals("RW"))
            {
        	    dataV.addElement("w000159");
        	    dataV.addElement(permS);
        	    dataV.addElement(new PamsData());
        	    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    
            }
    	
    	    String yearS = StringUtil.scrub((String)inHM.get("year"));
    	    String districtS = StringUtil.scrub((String)inHM.get("district"));
    	    String schoolS = StringUtil.scrub((String)inHM.get("school"));
    	    String sectionS = StringUtil.scrub((String)inHM.get("delsection"));
    	    String sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
    	    String coursenameS = StringUtil.scrub((String)inHM.get("coursename"));
			String lognameS = StringUtil.scrub((String)inHM.get("logname"));
			Vector semestersV = (Vector)inHM.get("semesters");

			// isAlternateSched is read as a String here. A Boolean value throws
			// ClassCastException, is printed, and leaves the primary table in use.
			boolean isAlternateSchedBool = false;
			try
			{
				if(inHM.containsKey("isAlternateSched"))
					isAlternateSchedBool = Boolean.parseBoolean((String)inHM.get("isAlternateSched"));

			}catch(Exception e)
			{
				e.printStackTrace();
			}

			String dbaseS = "schedprd";
			boolean writeToSchChgB = true;
			if(isAlternateSchedBool)
			{
				dbaseS = "altschedprd";
				writeToSchChgB = false;
			}

			if(semestersV == null)
				semestersV = new Vector(1,1);

			// An absent or empty semester list returns e001070; a list whose entries are all blank
			// returns e001071.
			if(semestersV.size() < 1)
			{
				dataV.addElement("e001070");
				dataV.addElement("");
				dataV.addElement(new PamsData());
			
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

			// Builds the same quoted semester list as deleteSchedRecBySidnoSectSem.
			String semestersS = "";
			for(int sI = 0;sI < semestersV.size();++sI)
			{
				String semS = StringUtil.scrub(semestersV.elementAt(sI).toString());
				if(!semS.equals(""))
				{
					if(!semestersS.equals(""))
						semestersS += ",'" + semS + "'";
					else
						semestersS = "'" + semS + "'";
				}
			}
			if(semestersS == null)
				semestersS = "";
			semestersS = semestersS.trim();
			if(semestersS.equals(""))
			{
				dataV.addElement("e001071");
				dataV.addElement("");
				dataV.addElement(new PamsData());
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

			}

			Vector sectionsV = new Vector(1,1);
			// With no section given, the student's sections in these semesters are collected,
			// limited to coursename when it is nonblank, and each is deleted separately below.
			if(sectionS.equals(""))
			{
				try
				{
					HashMap extrasHM = new HashMap();
					try
					{
						extrasHM.put("activeonlyBool", inHM.get("activeonlyBool"));
					}catch(Exception e)
					{
					}

					try
					{
						extrasHM.put("asofdateS", inHM.get("asofdateS"));
					}catch(Exception e)
					{
					}


					PamsData sectsPD = getAllSectionsForStudent(yearS,
													districtS,
													schoolS,
													semestersS,
													sidnoS,
													dlink,
													coursenameS,
													isAlternateSchedBool,
													extrasHM
													);

					sectionsV = sectsPD.get_ROWS();
					sectsPD = null;
					if(sectionsV == null)
						sectionsV = new Vector(1,1);

				}catch(Exception getsects)
				{
					getsects.printStackTrace();
				}
			}else
				sectionsV.addElement(sectionS);



			scSchedprdRecordUtility schedrecutil = new scSchedprdRecordUtility();
        
			PamsData delPD = null;
		
			try
			{
				// One delete call per section. delPD keeps only the last call's result, so dcntI
				// is the count from the final section.
				for(int sI = 0;sI < sectionsV.size();++sI)
				{
					String delsectionS = StringUtil.scrub(sectionsV.elementAt(sI).toString());
					if(!delsectionS.equals(""))
					{
						HashMap paramHM = new HashMap();
						paramHM.put("delreasonS",delreasonS);
						paramHM.put("yearS",yearS);
						paramHM.put("districtS",districtS);
						paramHM.put("schoolS",schoolS);
						paramHM.put("sidnoS",sidnoS);
						paramHM.put("sectionS",delsectionS);
						paramHM.put("semestersS",semestersS);
						paramHM.put("lognameS",lognameS);
						paramHM.put("startdateS","");
						paramHM.put("dbaseS",dbaseS);
						paramHM.put("writeToSchedChgB",writeToSchChgB);
						paramHM.put("enddateS","");
                        paramHM.put("callingprognameS",callingprognameS);
                        

						delPD = schedrecutil.deleteStudentSchedulesBySectSem(dlink,SA,paramHM);
					}
				}
			}catch(Exception delrec)
			{
				delrec.printStackTrace();
			}

			// With a named section there is exactly one call, so dcntI is that section's delete
			// count.
			int dcntI = 0;
			try
			{
				if(delPD != null)
				{
					if(delPD.getRowCount() > 0)
						dcntI = Integer.parseInt(StringUtil.scrub(delPD.get_ROWS().elementAt(0).toString()));
				}
			}catch(Exception getdelcnt)
			{
				getdelcnt.printStackTrace();
			}
        
			delPD = null;
			schedrecutil = null;

			if(dbaseS.equals("schedprd"))
			{
				// Same count rule as deleteSchedRecBySidnoSectSem: a named section only when
				// something was deleted, otherwise every collected section, each lowered by 1.
				if((!sectionS.equals("") && (dcntI > 0)) || (sectionS.equals("") && (sectionsV.size() > 0)))
				{
					for(int sI = 0;sI < sectionsV.size();++sI)
					{
						String sectS = StringUtil.scrub(sectionsV.elementAt(sI).toString());
						if(!sectS.equals(""))
							updateMasterScheduleCounts(yearS,districtS,schoolS,sectS,semestersS,dlink,-1,-1);
					}
				}
			}

			try
			{
	        	// readForPBoard is read as a String and parsed here. The board map carries fewer
	        	// keys than the one built in insertNewUnscheduledRequest, and
	        	// limitMSchedbyStugrade is passed as a String.
	        	boolean readForPBoard = false;
	       		if(inHM.containsKey("readForPBoard"))
	            	readForPBoard = Boolean.valueOf(StringUtil.scrub((String)inHM.get("readForPBoard"))).booleanValue();

	       		if(readForPBoard)
	       		{
	        	    HashMap hmap = new HashMap();
	        	    hmap.put("mschedHM",(HashMap)inHM.get("mschedHM"));
	        	    hmap.put("coursesHM",(HashMap)inHM.get("coursesHM"));
	        	    hmap.put("year",yearS);
	        	    hmap.put("district",districtS);
	        	    hmap.put("school",schoolS);
	        	    hmap.put("sidno",sidnoS);
	        	    hmap.put("stugrade",StringUtil.scrub((String)inHM.get("stugrade")));
	        	    hmap.put("limitMSchedbyStugrade",StringUtil.scrub((String)inHM.get("limitMSchedbyStugrade")));
	        	    hmap.put("numperiods",StringUtil.scrub((String)inHM.get("numperiods")));
	        	    hmap.put("numsemesters",StringUtil.scrub((String)inHM.get("numsemesters")));
	        	    hmap.put("headers", (Vector)inHM.get("headers"));
    
	        	    scPatternBoardLogic plogic = new scPatternBoardLogic();
	        	    screenDataPD = plogic.getStuSchedForScreen(hmap,dlink);
	        	    plogic = null;
	       			
	       		}
	       		
	    	}catch(Exception readsched)
	    	{
	    		readsched.printStackTrace();
        
	    	}
        
    	    // Success rows are two blank strings followed by the board data, which is empty when
    	    // the board was not read.
    	    dataV.addElement("");
    	    dataV.addElement("");
    	    dataV.addElement(screenDataPD);
    	    
    	}catch(Exception e)
    	{
        	e.printStackTrace();
    	}
    	return new PamsData((Vector)headV.clone(),(Vector) dataV.clone());

	 }//end of deleteScheduledRecBySidnoSemCourse() methods


		/**
		 * Sets one date column of schedprd to the given date for a student's section in one
		 * semester, and stamps sctimechange with the HH:mm time and scuserchange with lognameS.
		 * upelementS names the column and is placed into the SQL text. Returns the number of rows
		 * updated, or 0 after any error, which is printed and not thrown. The date is formatted
		 * MM/dd/yyyy and converted back by to_date with the same pattern.
		 */
		public static int updateStartEndDate(
				java.util.Date date, 
			    String district, 
			    String school,
				String year,
				String sidno,
				String section,
				PCLDataLink dlink,
				String upelementS,
				String semesterS,
				String lognameS) throws SQLException 
		{
			int n = 0;
			
		    try
		    {
		        String dateS = "";
		        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		        sdf.setTimeZone(TimeZone.getDefault());
		        // A null date throws here, and the method returns 0.
		        dateS = sdf.format(date);
		        if(dateS.equals(""))
		            dateS = "";
		        dateS = dateS.trim();
		        
		        // A blank time writes SQL null; otherwise the quoted HH:mm text goes into the SQL.
		        String currtimeS = buildSchedChangeTime();
				if(currtimeS.equals(""))
					currtimeS = "null";
				else
					currtimeS = "'" + currtimeS + "'";

				// Placeholder order is date, user, then the six key values, and the binds below
				// follow it.
				String s = "update schedprd set "+upelementS+" = to_date(?,'MM/DD/YYYY'), " +
		        				"sctimechange=" + currtimeS + ", " +
		        				"scuserchange=? " +
								"where " +
								"scyear = ? and "+
								"scdistrict = ? and "+
								"scschool = ? and "+
								"scsidno = ? and "+
								"scsec = ? and "+
								"scgrdprd = ?";

		        PreparedStatement updatePS = dlink.prepareStatement(s,false);	
		        updatePS.setString(1,dateS);
		        updatePS.setString(2,lognameS);
		        updatePS.setString(3,year);
		        updatePS.setString(4,district);
		        updatePS.setString(5,school);
		        updatePS.setString(6,sidno);
		        updatePS.setString(7,section);
		        updatePS.setString(8, semesterS);
		        n = updatePS.executeUpdate();
		    }catch(Exception e)
			{
		    	e.printStackTrace();	
		    }
		    return n;
		}

		/**
		 * Same update without the change time and user columns. It takes nine arguments and no
		 * logname, so its binds start the keys at position 2.
		 */
		public static int updateStartEndDate(
				java.sql.Date date, 
			    String district, 
			    String school,
				String year,
				String sidno,
				String section,
				PCLDataLink dlink,
				String upelementS,
				String semesterS) throws SQLException 
		{
			int n = 0;
		    try{
		        String dateS = "";
		        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		        sdf.setTimeZone(TimeZone.getDefault());
		        dateS = sdf.format(date);
		        if(dateS.equals(""))
		            dateS = "";
		        dateS = dateS.trim();
				String s = "update schedprd set "+upelementS+" = to_date(?,'MM/DD/YYYY') where " +
								"scyear = ? and "+
								"scdistrict = ? and "+
								"scschool = ? and "+
								"scsidno = ? and "+
								"scsec = ? and "+
								"scgrdprd = ?";

		        PreparedStatement updatePS = dlink.prepareStatement(s,false);	
		        updatePS.setString(1,dateS);
		        updatePS.setString(2,year);
		        updatePS.setString(3,district);
		        updatePS.setString(4,school);
		        updatePS.setString(5,sidno);
		        updatePS.setString(6,section);
		        updatePS.setString(7, semesterS);
		        n = updatePS.executeUpdate();
		    }
		    catch(Exception e)
			{
		    	e.printStackTrace();	
		    }
		    return n;
		}

	 /**
	  * Marks a student's schedprd rows manual or automatic through scfloat6. "auto" stores SQL
	  * null, any other settype stores getManualFloat6Value's value, and only "manual" also sets
	  * scschtype to TYPE_BLANK. Rows are limited by year, district, school and sidno, plus
	  * optional section, class period and semester lists that formatCSV turns into IN lists.
	  * Errors come back as e001088 with the exception text; success returns a blank error.
	  */
	 public PamsData setScheduleToManualOrAuto(HashMap inHM,PCLDataLink dlink) throws Exception
	 {

	    Vector headV = new Vector(1,1);
	    Vector dataV = new Vector(1,1);
	
	    headV.addElement("error");
	
	    String errorS = "";
	    try
	    {
			String settypeS = StringUtil.scrub((String)inHM.get("settype")); //auto or manual

			String yearS = StringUtil.scrub((String)inHM.get("year"));
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			String schoolS = StringUtil.scrub((String)inHM.get("school"));
			String sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
        
			String classpdlistS = StringUtil.scrub((String)inHM.get("classperiodlist"));
			String semesterlistS = StringUtil.scrub((String)inHM.get("semesterlist"));
			String sectionlistS = StringUtil.scrub((String)inHM.get("section"));

			if(!classpdlistS.equals(""))
				classpdlistS = StringUtil.formatCSV(classpdlistS,",",false);

			if(!semesterlistS.equals(""))
				semesterlistS = StringUtil.formatCSV(semesterlistS,",",false);

			if(!sectionlistS.equals(""))
				sectionlistS = StringUtil.formatCSV(sectionlistS,",",false);

			// The marker value is placed directly into the SQL text, so it must be a valid numeric
			// literal.
			String upvalS = getManualFloat6Value();
			if(settypeS.equals("auto"))
				upvalS = "null";
        
        	String mupS = "update schedprd set scfloat6=" + upvalS;

			// TYPE_BLANK is quoted into the SQL text.
			if(settypeS.equals("manual"))
				mupS += ", scschtype='" + com.belbetec.PamsDataTypes.Types.scSchedRecord.TYPE_BLANK + "' ";

			// Only the four keys are bound; the optional lists go into the SQL text.
			mupS += " where scyear=? and scdistrict=? and scschool=? and scsidno=? ";

			if(!sectionlistS.equals(""))
				mupS += " and scsec in (" + sectionlistS + ") ";

			if(!classpdlistS.equals(""))
				mupS += " and scclsprd in (" + classpdlistS + ") ";

			if(!semesterlistS.equals(""))
				mupS += " and scgrdprd in (" + semesterlistS + ") ";

			PreparedStatement mPS = null;
			mPS = dlink.prepareStatement(mupS,false);
			mPS.setString(1,yearS);
			mPS.setString(2,districtS);
			mPS.setString(3,schoolS);
			mPS.setString(4,sidnoS);

			mPS.executeUpdate();
	
	    }catch(Exception e)
	    {
	        e.printStackTrace();
	        errorS = "e001088 ERROR: " + e.toString();
	    }
	
	    dataV.addElement(errorS);
	    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	
	 }// end of setScheduleToManualOrAuto() method

	/**
	 * Returns [semesters, periods] from the first calendar row of type '10' for this school or
	 * school '700' whose grade flag is 'Y'. Grade -1 tests four grade-flag columns at once; any
	 * other grade tests column clgr followed by its number. Blank values default to 2 semesters
	 * and 8 periods. A blank grade, no match or any error returns an empty vector, and errors are
	 * written to standard error.
	 */
	public static Vector getNumSemePeriodsfromCalendarByGrade(String district, String school, String year,String gradeS,PCLDataLink dlink)
	{
		Vector rV = new Vector(1,1);
		try{
			if(gradeS == null)
				gradeS = "";
			gradeS = gradeS.trim();
			
			if(!gradeS.equals(""))
			{
			    String selS = "select clsemesters,clperiods from calendar where clyear=? and cldistrict=? and " +
			    			"(clschool=? or clschool='700') and cltype='10' and ";
	    
			    // The grade is parsed, so "09" selects column clgr9; a non-numeric grade throws
			    // and gives an empty vector.
			    int gdI = Integer.parseInt(gradeS);
			    if(gdI == -1)
			        selS+= "(clgrpk='Y' or clgrpkse='Y' or clgrpkinf='Y' or clgrse='Y')";
			    else
			        selS+= "clgr" + String.valueOf(gdI) + "='Y' ";
	
			    selS+= "order by clschool";
    
			    PreparedStatement mPS = dlink.prepareStatement(selS,false);
				mPS.setString(1,year);
				mPS.setString(2,district);
				mPS.setString(3,school);
    

			    ResultSet mRS = mPS.executeQuery();
			
			    if(mRS != null)
			    {
			        if(mRS.first())
			        {
			            String semS = mRS.getString("clsemesters");
			            String pdS = mRS.getString("clperiods");
			
			            if(semS == null)
			                semS = "";
			            semS = semS.trim();
			
			            if(pdS == null)
			                pdS = "";
			            pdS = pdS.trim();
			
			            // Defaults apply only to blank cells in a matching row, never when no row
			            // is found.
			            if(semS.equals(""))
			                semS = "2";
			
			            if(pdS.equals(""))
			                pdS = "8";
			
						rV.addElement(semS);
						rV.addElement(pdS);
			        }
			    }
		    }
		}catch(Exception e)
		{
			System.err.println(e.toString());
		}
		if(rV == null)
			rV = new Vector(1,1);
		return rV;
	}// end of getNumSemePeriodsfromCalendarByGrade() method
	
	
	/**
	 * Replaces only the first occurrence of from: convertDash("A-B-C",'-','/') gives "A/B-C". A
	 * null input throws NullPointerException.
	 */
	public static String convertDash(String corlocal, char from, char to)
	{
		StringBuilder temp = new StringBuilder(corlocal);
		int size = corlocal.length();
		for( int i=0;i<size;i++)
		{
			char c = corlocal.charAt(i);
			if( c == from )
			{
				temp.setCharAt(i, to);
				break;
			}
		}
		return temp.toString();
	}
	
	/**
	 * Returns 0 for null, blank or non-numeric text, since Integer.parseInt reports all three with
	 * NumberFormatException.
	 */
	public static int parseInt( String sint )
	{
		int i=0;
		try
		{
			i = Integer.parseInt( sint );
		}
		catch( NumberFormatException e )
		{
			i=0;
		}
		return i;
	}
	
	/**
	 * Non-numeric text gives 0.0. A null argument makes Float.parseFloat throw
	 * NullPointerException, which this catch does not handle.
	 */
	public static float parseFloat( String sint )
	{
		float f=0.0f;
		try
		{
			f = Float.parseFloat( sint );
		}
		catch( NumberFormatException e )
		{
			f=0.0f;
		}
		return f;
	}
	
	/**
	* Convenience method to return an empty String array of <code>size</code>
	* @param size The size of the returned array
	*/
	public static String[] blankStringArray( int size )
	{
	    // A negative size throws NegativeArraySizeException; a size of zero gives an empty array.
	    String[] temp = new String[size];
	    for( int i=0;i<size;i++)
	    {
	        temp[i] = "";
	    }
	    return temp;
	}//end of blankStringArray() method
	
	/**
	 * Lists every resource row of one course at a school and year as a vector of 18 strings in
	 * this order: course, section, period, four semester flags, regp1 to regp4, teacher, room,
	 * recnum, max, staff number, grade and team. The course value is the argument passed in, not a
	 * column read back. SQL errors are printed, and the rows read so far are returned.
	 */
	public Vector getAllSections(String district, String school,String year, String recourse, PCLDataLink dlink)
	{
		Vector vec = new Vector();
		
		try
		{
            String sql = "select recourse, resection, reperiod, resemester, resemester2, resemester3, remax, resemester4, regrade, regp1, regp2, regp3, regp4, reteacher, reroom, recnum, restaffnum, reteam  from resource where redistrict = ? " ;	
            sql += " and reschool = ? and reyear = ?";
    		sql += " and recourse = ?";
    		
    		PreparedStatement getSectPSa = dlink.prepareStatement(sql,false);
    		getSectPSa.setString(1,district);
    		getSectPSa.setString(2,school);
    		getSectPSa.setString(3,year);
    		getSectPSa.setString(4,recourse);
    		
    		ResultSet rs = getSectPSa.executeQuery();
    		rs.beforeFirst();
    		
    		while(rs.next())
    		{
    			Vector row = new Vector();
    			String section,period,resem,resem2,resem3,resem4,regp1,regp2,regp3,regp4,reroom,reteacher,recnum,remax,restaffnum,regrade,reteam;
    			
    			section 	= rs.getString("resection");
    			period 		= rs.getString("reperiod");
    			resem 		= rs.getString("resemester");
    			resem2 		= rs.getString("resemester2");
    			resem3 		= rs.getString("resemester3");
    			resem4 		= rs.getString("resemester4");
    			regp1 		= rs.getString("regp1");
    			regp2 		= rs.getString("regp2");
    			regp3 		= rs.getString("regp3");
    			regp4 		= rs.getString("regp4");
    			reroom 		= rs.getString("reroom");
    			reteacher 	= rs.getString("reteacher");
    			recnum 		= rs.getString("recnum");
    			remax		= rs.getString("remax");
    			restaffnum 	= rs.getString("restaffnum");
    			regrade		= rs.getString("regrade");
    			reteam		= rs.getString("reteam");
    			
    			// Semester flags that are null or blank become "N". Teacher and room are passed as
    			// read, and staff number is null-replaced but not trimmed.
    			section 	= section != null ? section.trim() : "";
    			period 		= period != null ? period.trim() : "";
    			resem 		= resem != null ? resem.trim() : "N"; // null semester flag means no
    			resem2 		= resem2 != null ? resem2.trim() : "N"; // null semester flag means no
    			resem3 		= resem3 != null ? resem3.trim() : "N"; // null semester flag means no
    			resem4 		= resem4 != null ? resem4.trim() : "N"; // null semester flag means no
    			regp1 		= regp1 != null ? regp1.trim() : "";
    			regp2 		= regp2 != null ? regp2.trim() : "";
    			regp3 		= regp3 != null ? regp3.trim() : "";
    			regp4 		= regp4 != null ? regp4.trim() : "";
				remax		= remax != null ? remax.trim() : "";
    			resem 		= resem.length() != 0 ? resem : "N";
    			resem2 		= resem2.length() != 0 ? resem2 : "N";
    			resem3 		= resem3.length() != 0 ? resem3 : "N";
    			resem4 		= resem4.length() != 0 ? resem4 : "N";
    			recnum 		= recnum != null ? recnum.trim() : "";
    			restaffnum 	= restaffnum != null ? restaffnum : "";
    			regrade		= regrade != null ? regrade.trim() : "";
    			reteam 		= reteam != null ? reteam.trim() : "";
    			
    			row.addElement(recourse);
    			row.addElement(section);
    			row.addElement(period);
    			row.addElement(resem);
    			row.addElement(resem2);
    			row.addElement(resem3);
    			row.addElement(resem4);
    			row.addElement(regp1);
    			row.addElement(regp2);
    			row.addElement(regp3);
    			row.addElement(regp4);
    			row.addElement(reteacher);
    			row.addElement(reroom);
    			row.addElement(recnum);
    			row.addElement(remax);
    			row.addElement(restaffnum);
    			row.addElement(regrade);
    			row.addElement(reteam);
    			
    			vec.addElement(row);
    		}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		
		return vec;
	}
	
	/**
	 * Sorts only a Vector of Object[] rows, by the Comparable in column col, ascending or
	 * descending with desc, using a bubble sort that stops once a pass makes no swap. The input
	 * Vector itself is reordered and returned. Example: rows [b], [a], [c] on column 0 ascending
	 * become a, b, c. An empty Vector comes back unchanged, a Vector of Vectors returns a new
	 * empty Vector, and other inputs return null.
	 */
	public static Object sort(Object list,int col, boolean desc)
	{
		Vector returnVec = new Vector();
		Object[] returnArray = null;
		if( list instanceof Vector)
		{
			Vector tempListVec = (Vector)list;
			Vector tempListVec2 = (Vector)tempListVec.clone();
            
			int rows = tempListVec.size();
            
			if( rows < 1 )
	            return list; // nothing to do
            
			// Only the first element's type is checked, so a mixed Vector throws
			// ClassCastException during the sort.
			if( tempListVec.elementAt(0) instanceof Vector)
			{
				// Vector of Vectors
				return returnVec;
			}
			else if( tempListVec.elementAt(0) instanceof Object[] )
			{
				// Vector of arrays - bubble sort on the given column
				for( int i = rows -1; i>=0; i--)
				{
                    
					// A null cell in the sort column throws NullPointerException at compareTo.
					Object[] maxCompareRow = null;
					boolean flipped=false;
					for( int j=0; j<i; j++)
					{
						Object[] row = (Object[])tempListVec.elementAt(j);
						Object[] row2 = (Object[])tempListVec.elementAt(j+1);
                        
						Comparable compareVal2 = (Comparable)row2[col];
						Comparable compareVal1 = (Comparable)row[col];
                        
						int c = compareVal1.compareTo(compareVal2);
                        
						if( desc )
						{
							if(  c < 0 )
							{
								tempListVec.setElementAt(row2, j);
								tempListVec.setElementAt(row, j+1);
								flipped = true;
							}
						}
						else
						{
							if( c > 0 )
							{
								tempListVec.setElementAt(row2, j);
								tempListVec.setElementAt(row, j+1);
								flipped = true;
							}
						}
                        
					}
					// No swap in a pass means the rows are already in order, so the method returns
					// early.
					if( !flipped ) // no row change
					{
						return tempListVec;
					}
				}
				return tempListVec;
			}
		}
		else if( list instanceof Object[])
		{
			Object[] tempList = (Object[])list;
			if( tempList[0] instanceof Vector )
			{
				// This is an array of Vectors
				
			}
			else if( tempList[0] instanceof Object[] )
			{
				// This is an array of arrays
				
			}
		}
		return null;
	}//end of sort() method
	
	 /**
	  * The fixed value setScheduleToManualOrAuto writes to scfloat6 for any settype other than
	  * "auto".
	  */
	 public String getManualFloat6Value()
	 {
        return "12.22";
	 }//end of getManualFloat6Value() method
	
	 /**
	  * Maps the country's grade levels to jcampus "standard" grade levels
	  * @param countryS the sponsor's country code
	  * @return mapPD a PamsData object whose single row holds a HashMap of jcampus grade level
	  * 		to a Vector of the country's grade levels
	  */
	 public PamsData mapSponsorGradeLevels(String countryS)
	 {
		 PamsData mapPD = new PamsData();

		 //The keys are the jcampus grade levels
		 try
		 {
			 HashMap jtocHM = new HashMap();

			 // For country "TH" each standard grade key maps to the codes listed below. Every
			 // other country, including a blank code, maps each key to itself, so "05" maps to
			 // ["05"].
			 if(countryS.equals("TH"))
			 {
				 
				 Vector gdsV = new Vector(1,1);
				 gdsV.addElement("100");
				 jtocHM.put("-1",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("111");
				 gdsV.addElement("112");
				 gdsV.addElement("113");
				 jtocHM.put("00",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("131");
				 jtocHM.put("01",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("132");
				 jtocHM.put("02",(Vector)gdsV.clone());

				 
				 gdsV = new Vector(1,1);
				 gdsV.addElement("133");
				 jtocHM.put("03",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("141");
				 jtocHM.put("04",(Vector)gdsV.clone());

				 
				 gdsV = new Vector(1,1);
				 gdsV.addElement("142");
				 jtocHM.put("05",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("143");
				 jtocHM.put("06",(Vector)gdsV.clone());


				 gdsV = new Vector(1,1);
				 gdsV.addElement("151");
				 jtocHM.put("07",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("152");
				 jtocHM.put("08",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("153");
				 jtocHM.put("09",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("161");
				 jtocHM.put("10",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("162");
				 jtocHM.put("11",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("163");
				 jtocHM.put("12",(Vector)gdsV.clone());

				 
			 }else
			 {

				 // Keys run from "-1" through "12", matching the keys used for TH.
				 Vector gdsV = new Vector(1,1);
				 gdsV.addElement("-1");
				 jtocHM.put("-1",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("00");
				 jtocHM.put("00",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("01");
				 jtocHM.put("01",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("02");
				 jtocHM.put("02",(Vector)gdsV.clone());

				 
				 gdsV = new Vector(1,1);
				 gdsV.addElement("03");
				 jtocHM.put("03",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("04");
				 jtocHM.put("04",(Vector)gdsV.clone());

				 
				 gdsV = new Vector(1,1);
				 gdsV.addElement("05");
				 jtocHM.put("05",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("06");
				 jtocHM.put("06",(Vector)gdsV.clone());


				 gdsV = new Vector(1,1);
				 gdsV.addElement("07");
				 jtocHM.put("07",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("08");
				 jtocHM.put("08",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("09");
				 jtocHM.put("09",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("10");
				 jtocHM.put("10",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("11");
				 jtocHM.put("11",(Vector)gdsV.clone());

				 gdsV = new Vector(1,1);
				 gdsV.addElement("12");
				 jtocHM.put("12",(Vector)gdsV.clone());

				 
				 
			 }

			 // The map is the only row; getGradeList and mapForeignGdToJCampus read it at index 0.
			 Vector rowV = new Vector(1,1);
			 rowV.addElement(jtocHM);
			 mapPD.set_ROWS((Vector)rowV.clone());
			 
			 rowV = null;

		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }

		 return mapPD;

	 }//end of mapSponsorGradeLevels() method
	 
	 /**
	  * Returns the country's codes for one standard grade as an unquoted comma list: "00" for TH
	  * gives "111,112,113". An unknown grade key leaves gdsV null; the resulting exception is
	  * printed and "" is returned.
	  */
	 public String getGradeList(String countryS,String gradeS)
	 {
		 String gdlistS = "";

		 try
		 {
			 PamsData mapPD = mapSponsorGradeLevels(countryS);
			 HashMap cgdsHM = (HashMap)mapPD.get_ROWS().elementAt(0);
			 mapPD = null;

			 // The key must match the two-character form, such as "05", because "5" has no entry.
			 Vector gdsV = (Vector)cgdsHM.get(gradeS);
		 
			 for(int g = 0;g < gdsV.size();++g)
	     	     gdlistS += "," + StringUtil.scrub(gdsV.elementAt(g).toString());
		 
			 if(gdlistS.startsWith(","))
	     	     gdlistS = gdlistS.substring(1);

			 cgdsHM = null;

		 }catch(Exception e)
		 {
			e.printStackTrace();

		 }

		 return gdlistS;
		 
	 }//end of getGradeList() method
	 
/**
 * Returns the prek grade level for the country.
 * @param countryS country code
 * @return prekPD PamsData object with the prek grade level for this country.
 */
	 public PamsData getCountryPrekgrade(String countryS)
	 {
	 	PamsData prekPD = new PamsData();
	 	String prekgdS = "-1";
	 	
		try
		{
		 	countryS = StringUtil.scrub(countryS);
	 		// Key "-1" is looked up and only the first code is kept when several come back; for
	 		// any country but TH the result is "-1".
	 		prekgdS = StringUtil.scrub(getGradeList(countryS,prekgdS));
	 		if(prekgdS.contains(","))
	 			prekgdS = prekgdS.substring(0,prekgdS.indexOf(",")).trim();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	 	
	 	try
	 	{
		 	Vector rowV = new Vector(1,1);
		 	rowV.addElement(prekgdS);
		 	prekPD.set_ROWS(rowV);
		 	rowV = null;

	 	}catch(Exception e)
	 	{
	 		e.printStackTrace();
	 	}
	 		
	 	return prekPD;
	 		
	 }//end of getCountryPrekgrade() method
	 
/**
 * Returns the low high school grade level for the country.
 * @param countryS country code
 * @return lowgdPD PamsData object with the low hs grade level for this country.
 */
	 public PamsData getCountryHSlowgrade(String countryS)
	 {
		PamsData lowgdPD = new PamsData();
		String lowhsgdS = "09";
		try
		{
			countryS = StringUtil.scrub(countryS);
			// Only "TH" changes the low grade; every other code keeps "09".
			if(countryS.equals("TH"))
				lowhsgdS = "07";
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	 	
	 	try
	 	{
		 	Vector rowV = new Vector(1,1);
		 	rowV.addElement(lowhsgdS);
		 	lowgdPD.set_ROWS(rowV);
		 	rowV = null;

	 	}catch(Exception e)
	 	{
	 		e.printStackTrace();
	 	}
		return lowgdPD;
	}//end of getCountryHSlowgrade() method

	/**
	 * Returns the high high school grade level for the country.
	 * @param countryS country code
	 * @return highgdPD PamsData object with the high hs grade level for this country.
	 */
	public PamsData getCountryHShighgrade(String countryS)
	{
		PamsData highgdPD = new PamsData();
		String highhsgdS = "12";
		try
		{
			countryS = StringUtil.scrub(countryS);
			if(countryS.equals("TH"))
			{
				// For TH the last code mapped to grade "12" is used, here "163"; a one-character
				// result would be zero-padded.
				String twelvegdlistS = getGradeList(countryS,"12");
				twelvegdlistS = twelvegdlistS == null ? "" : twelvegdlistS.trim();
				String gds[] = twelvegdlistS.split(",");
				highhsgdS = StringUtil.scrub(gds[gds.length - 1]);
				gds = null;
				
				if(!highhsgdS.equals(""))
				{
					if(highhsgdS.length() < 2)
						highhsgdS = "0" + highhsgdS;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{	
			highhsgdS = highhsgdS == null ? "" : highhsgdS.trim();
			if(highhsgdS.equals(""))
				highhsgdS = "12";

		 	Vector rowV = new Vector(1,1);
		 	rowV.addElement(highhsgdS);
		 	highgdPD.set_ROWS((Vector)rowV.clone());
		 	rowV = null;

	 	}catch(Exception e)
	 	{
	 		e.printStackTrace();
	 	}
		return highgdPD;
	}//end of getCountryHShighgrade() method

	/**
	 * Reverse lookup: returns, as the only row, the standard grade key whose code list contains
	 * gdS. A null or empty map is filled from mapSponsorGradeLevels, with the country defaulting
	 * to "US". A blank gdS or no match leaves the result with no rows set.
	 */
	public PamsData mapForeignGdToJCampus(HashMap cgdsHM,String gdS,String countryS)
	 {
		 PamsData mapPD = new PamsData();
		 
		 try
		 {
			 gdS = StringUtil.scrub(gdS);
			 countryS = StringUtil.scrub(countryS);

			 if(!gdS.equals(""))
			 {
	 			if(countryS.equals(""))
			 		countryS = "US";


				 // Callers may pass a map they already hold, which avoids rebuilding it on every
				 // call.
				 if(cgdsHM == null || cgdsHM.isEmpty())
				 {
					try
					{
						PamsData gdsPD = mapSponsorGradeLevels(countryS);
						cgdsHM = (HashMap)gdsPD.get_ROWS().elementAt(0);
						gdsPD = null;
					}catch(Exception e)
					{
						e.printStackTrace();
					}

				 }

				 if(cgdsHM != null)
				 {
					 if(!cgdsHM.isEmpty())
					 {
						// HashMap key order is not fixed, so if a code were listed under two keys,
						// the key returned would depend on iteration order.
						Iterator mIT = cgdsHM.keySet().iterator();
						while(mIT.hasNext())
						{
					 		String jcampgdS = StringUtil.scrub(mIT.next().toString());
					 		Vector gdsV = (Vector)cgdsHM.get(jcampgdS);
					 		for(int g = 0;g < gdsV.size();++g)
					 		{
								String forgdS = StringUtil.scrub(gdsV.elementAt(g).toString());
								if(forgdS.equals(gdS))
								{
									Vector mgdV = new Vector(1,1);
									mgdV.addElement(jcampgdS);
									mapPD.set_ROWS((Vector)mgdV.clone());
									mgdV = null;
									// break leaves only the inner loop, so scanning continues over
									// the remaining keys and a later match would replace the row.
									break;
								}
					 		}
						}
					}
				 }
			 }

		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }

		 return mapPD;

	 }//end of mapForeignGdToJCampus() method
	 
/*
 * Returns true in a single row when the weboptions table has the 'synewgradelevel'
 * switch turned on for the passed district.
 */

	 public PamsData getGradeLevelSwitch(HashMap inHM,PCLDataLink dlink)
	 {

		 PamsData gdPD = new PamsData();

		 boolean usenewgdBool = false;

		 try
		 {
			 String districtS = StringUtil.scrub((String)inHM.get("district"));
			 // The query itself requires wovalue='true', so any returned row turns the switch on.
			 // Errors leave it false.
			 PreparedStatement webPS = dlink.prepareStatement("select wovalue from weboptions where wodistrict=? and wologin='System' and woparameter='synewgradelevel' and wovalue='true'");
			 webPS.setString(1,districtS);
			 ResultSet webRS = webPS.executeQuery();
			 if(webRS != null)
			 {
				 if(webRS.first())
					 usenewgdBool = true;
			 }
			 try
			 {
				if(webRS != null)
				{
					webRS.close();
					webRS = null;
				}
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			 }

			 try
			 {
				if(webPS != null)
				{
					webPS.close();
					webPS = null;
				}
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			 }

		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }

		 try
		 {
		 	Vector wV = new Vector(1,1);
		 	wV.addElement(usenewgdBool);
		 	gdPD.set_ROWS((Vector)wV.clone());
		 	wV = null;

	 	}catch(Exception e)
	 	{
	 		e.printStackTrace();
	 	}

		 return gdPD;
	 }//end of getGradeLevelSwitch() method


	 /**
	  * Returns 3 as the only row when getGradeLevelSwitch is on for the district, otherwise 2;
	  * insertNewSchedprdRecord uses it to limit the course grade width.
	  */
	 public PamsData getGradeLevelLength(HashMap inHM,PCLDataLink dlink)
	 {
		 PamsData gdPD = new PamsData();

		 int gdlengthI = 2;

		 try
		 {
			boolean usenewgdBool = ((Boolean)getGradeLevelSwitch(inHM,dlink).get_ROWS().elementAt(0)).booleanValue();
			if(usenewgdBool)
				gdlengthI = 3;
		 }catch(Exception e)
		 {
			e.printStackTrace();
		 }

		 try
		 {
		 	Vector wV = new Vector(1,1);
		 	wV.addElement(gdlengthI);
		 	gdPD.set_ROWS((Vector)wV.clone());
		 	wV = null;

	 	}catch(Exception e)
	 	{
	 		e.printStackTrace();
	 	}
		 return gdPD;
	 }//end of getGradeLevelLength() method

 	 /**
    * Build an acceptable value(time) for HH:mm format used with sctimechange.
    * @return String The system time with the format "HH:mm"
    */
		public static String buildSchedChangeTime()
		{
			String currtimeS = "";
			try
			{
		        // 24-hour clock in the JVM default time zone; a failure returns "", which
		        // updateStartEndDate writes as SQL null.
		        SimpleDateFormat hf = new SimpleDateFormat("HH:mm");
		        currtimeS = hf.format(new Date());
		        hf = null;
						
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return currtimeS;

		}//end of buildSchedChangeTime() method


}

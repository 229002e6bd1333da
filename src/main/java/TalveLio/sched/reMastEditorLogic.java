package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.transcripts.trSiteCodesUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import java.awt.Color;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.misc.miscGetConnectionURL;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import resource.ResourceManager;
import TalveLio.misc.miscReadSponsorRecord;
import java.util.Collections;
import TalveLio.misc.SetupValue;
import java.util.Iterator;
import TalveLio.locale.Passport;
import TalveLio.misc.PCLGetSchoolName;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Comparator;
import com.belbetec.PamsDataTypes.Types.siteCodesRecord;
import TalveLio.communications.cmGetEmails;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.getCurrYear;
import TalveLio.stumaster.webStuMaster;
import TalveLio.system.syANSMEGProgramFormLogic;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;

/**
 * Routes schedule editor requests, each named by a key in the parameter map, to the matching
 * operation and returns its PamsData.
 */
public class reMastEditorLogic
{	
	public reMastEditorLogic(){}
	
	public reMastEditorLogic( Connection inconn ) throws Exception
	{
		Connection conn = inconn;
	}

	public reMastEditorLogic( PCLDataLink pcdlink ) throws Exception
	{
				
	}
	
	/**
	 * param must hold one command key plus that command's arguments. Values are cast directly, so
	 * an argument of the wrong type throws ClassCastException instead of being converted.
	 */
	public PamsData makeCalls( HashMap param, Connection con, secAdd secadd ) throws Exception
	{
		// Default result for unmatched keys and for any branch that does not assign one.
		PamsData pd = new PamsData();
		
		// sa and secadd refer to the same object; branches use either name.
		secAdd sa = secadd;
		// One link wraps the connection for the whole call; several branches below pass con
		// directly instead of this link.
		PCLDataLink dlink = new PCLDataLink( con );
		
		// Keys are tested in this order and only the first match runs, so a map carrying several
		// command keys is handled by whichever appears earliest here. When no key matches, the
		// empty PamsData built above is returned unchanged.
		if ( param.containsKey( "updateAllUUID" ) )
		{
			pd = updateAllResoCourseUUID( param, dlink );
		}
		else if ( param.containsKey( "getIsCourseMaxed" ) )
		{
			pd = isCourseMaxedInMSched( param, secadd );
		}
		else if ( param.containsKey( "getRemoteSchoolsForSection" ) )
		{
			pd = getRemoteSchoolsForSection( param, dlink );
		}
		else if ( param.containsKey( "getRemoteSchoolsForSectionByStuOctCount") )
		{
			pd = getRemoteSchoolsForSectionByStuOctCount( param, dlink );
		}
		else if ( param.containsKey( "getRemoteSchoolsBySection" ) )
		{
			pd = getRemoteSchoolsBySection( param, dlink );
		}
		else if ( param.containsKey( "rescheduleStusToSections" ) )
		{
			pd = rescheduleStusToSections( param, dlink );
		}
		else if ( param.containsKey( "getRemotelyScheduledSections" ) )
		{
			pd = getRemotelyScheduledSections( param, dlink );
		}
		else if ( param.containsKey( "startInitCounts" ) )
		{
			pd = startInitCounts( param, dlink );
		}
		else if ( param.containsKey( "testForDuplicateSectionNumbers" ) )
		{
			pd = testForDuplicateSectionNumbers( param, dlink );
		}
		else if ( param.containsKey( "getRemoteSiteSectionGridDataPD" ) )
		{
			pd = getRemoteSiteSectionGridDataPD( param, dlink );
		}
		else if ( param.containsKey( "createRemoteSiteDistSchHashMap" ) )
		{
			pd = createRemoteSiteDistSchHashMapPD( param, dlink );
		}
		else if ( param.containsKey( "getRemoteSiteSchools" ) )
		{
			pd = getRemoteSiteSchoolsPD( param, dlink );
		}
		else if ( param.containsKey( "getRemoteSiteSchoolSelectionTips" ) )
		{
			pd = getRemoteSiteSchoolSelectionTipsPD();
		}
		else if ( param.containsKey( "getRemoteSiteSectionSelectionTips" ) )
		{
			pd = getRemoteSiteSectionSelectionTipsPD();
		}
		else if ( param.containsKey( "getMSchedHiddenColsPD" ) )
		{
			// The command key only selects this branch; the value actually passed comes from
			// "fieldstate".
			pd = getHiddenColsPD( (String)param.get( "fieldstate" ) );
		}
		else if ( param.containsKey( "getDowElementsHM" ) )
		{
			pd = getDowElements();
		}
		else if ( param.containsKey( "getUsersState" ) )
		{
			pd = getUserStatePD( (String)param.get( "schoolyear" ),
								 (String)param.get( "schooldistrict" ),
								 (String)param.get( "schoolnumber" ),
								 dlink );
		}
		else if ( param.containsKey( "getMaxSectLen" ) )
		{
			pd = getMaxSectLenByStatePD( (String)param.get( "state" ) );
		}
		else if ( param.containsKey( "setMasterScheduleTableTips" ) )
		{
			pd = getMSchedTableTipsForStuSchedMaintPD();
		}
		else if ( param.containsKey( "updateSchedprd" ) )
		{
			pd = updateSchedprdRecords( (HashMap)param.get( "updatesHashMap" ), dlink, sa );
		}
		else if ( param.containsKey( "getoldteasections" ) )
		{
			pd = getResoSkipByRecnumPD( (String)param.get( "usedbasename" ),
								   		(String)param.get( "firstrecno" ),
								   		(String)param.get( "schoolyear" ),
								   		(String)param.get( "schooldistrict" ),
								   		(String)param.get( "schoolnumber" ),
								   		(String)param.get( "oldname" ),
								   		(String)param.get( "oldid" ),
								   		dlink, sa );
		}
		else if ( param.containsKey( "updateAssignments" ) )
		{
			pd = updateAssignmentsPD( (HashMap)param.get( "hashmaps" ), dlink, sa );
		}
		else if ( param.containsKey( "updateGradesCourseName" ) )
		{
			pd = updateGradesCourseNamePD( (HashMap)param.get( "hashmap" ), dlink, sa );
		}
		else if ( param.containsKey( "testforhq" ) )
		{
			// Takes the raw connection rather than dlink, as do the honor code, semester count,
			// object function, school name and grade level branches.
			pd = testForHQ( con,
							(String)param.get( "statecode" ),
							(String)param.get( "staffid" ),
							(String)param.get( "districtnumber" ),
							(String)param.get( "useCentralOfficeS" ),
							sa );
		}
		else if ( param.containsKey( "sitecodes" ) )
		{
			// Both vectors start with capacity 1 and grow by one element at a time.
			Vector headV = new Vector( 1, 1 );
			Vector dataV = new Vector( 1, 1 );
			boolean doInsert = false;
			trSiteCodesUtility sites = new trSiteCodesUtility(con);
			
			try
			{
				// The cast throws when "doInsert" is absent (unboxing null) or holds a
				// non-Boolean, and both cases fall back to false, so such requests build site
				// selection data instead of inserting.
				doInsert = (Boolean)param.get( "doInsert" );
			}
			catch ( Exception e ){ doInsert = false; }
			
			// An insert returns this empty result, since only the selection path below replaces
			// it.
			pd = new PamsData( headV, dataV );
			
			if ( doInsert )
			{
				sites.insertTablePickElement( param );
			}
			else
			{
				pd = buildSiteSelectionData(param, dlink, secadd, sites);
			}
		}
		else if ( param.containsKey( "courseslist" ) )
		{
			// The boolean flags are read through toString(), so each of those keys must be present
			// or a NullPointerException is thrown; any text other than "true", ignoring case,
			// counts as false.
			pd = getCoursesPD( (String)param.get( "schoolnumber" ),
							   (String)param.get( "includeobs" ),
							   (String)param.get( "lowgrade" ),
							   (String)param.get( "highgrade" ),
							   (String)param.get( "districtnumber" ),
							   (Vector)param.get( "headernames" ),
							   dlink, Boolean.valueOf( param.get( "includeschool").toString() ),
							   Boolean.valueOf( param.get( "usegradeDBaseBool").toString() ),
							   Boolean.valueOf( param.get( "showweightBool").toString() ),
							   (String)param.get( "country" ),
							   (String)param.get( "state" ),
							   false, "", false);
		}
		else if ( param.containsKey( "coursesdisplaylist" ) )
		{
			// Same rule as the course list branch: every flag key must be present, and only
			// "true", ignoring case, gives true.
			pd = getCoursesDisplayTablePD( (String)param.get( "schoolnumber" ),
							   			   (String)param.get( "includeobs" ),
							   			   (String)param.get( "gradelist" ),
							   			   (String)param.get( "districtnumber" ),
							   			   (Vector)param.get( "headernames" ),
							   			   dlink,
							   			   Boolean.parseBoolean( param.get( "usegradeDBaseBool" ).toString() ),
							   			   Boolean.valueOf( param.get( "showweightBool" ).toString() ),
							   			   (String)param.get( "country" ),
							   			   (String)param.get( "state" ),
							   			   Boolean.parseBoolean( param.get("showLongnameBool").toString() ),
							   			   (String)param.get( "languagecode" ) );
		}
		else if ( param.containsKey( "readInRecords" ) )
		{
			pd = readMasterScheduleRecordsPD( param, dlink, secadd );
		}
		else if ( param.containsKey( "readInAutoRecords" ) )
		{
			pd = readMasterScheduleRecordsAutoPD( param, dlink, secadd );
		}
		else if ( param.containsKey( "readInRooms" ) )
		{
			// "addblankrow" must be present, and only "true", ignoring case, counts as true.
			pd = getRoomsVectorPD( (String)param.get( "usedbasename" ),
								   (String)param.get( "schoolyear" ),
								   (String)param.get( "schooldistrict" ),
								   (String)param.get( "schoolnumber" ),
								   Boolean.parseBoolean( param.get( "addblankrow" ).toString() ),
								   dlink );
		}
		else if ( param.containsKey( "testUniqueSectionNumberUserInput" ) )
		{
			pd = isSectionUniquePD( (String)param.get( "sectionnumber" ),
								  (String)param.get( "schooldistrict" ),
								  (String)param.get( "schoolnumber" ),
								  (String)param.get( "usedbasename" ),
					  			  (String)param.get( "schoolyear" ),
					  			  dlink );
		}
		else if ( param.containsKey( "installNewSectionNumber" ) )
		{
			pd = InstallSectionNumberPD( (String)param.get( "schooldistrict" ),
										 (String)param.get( "schoolnumber" ),
										 (String)param.get( "usedbasename" ),
										 (String)param.get( "schoolyear" ),
										 true, dlink );
		}
		else if ( param.containsKey( "readCourseStateCategoryCode" ) )
		{
			pd = getcoursesteatedbaseCategoryPD( (String)param.get( "statecode" ), dlink );
		}
		else if ( param.containsKey( "readCourseHonorCode" ) )
		{
			pd = getCourseHonorValuePD( (String)param.get( "schooldistrict" ),
								    	(String)param.get( "schoolnumber" ),
								    	(String)param.get( "coursename" ),
								    	(String)param.get( "coursegrade" ),
								    	con );
		}
		else if ( param.containsKey( "showsemesterroster" ) )
		{
			// "semester" must parse as an int, and a missing flag key throws. A new empty HashMap
			// is passed on each call.
			pd = getRosterForSectionSem( (String)param.get( "year" ),
										 (String)param.get( "usedbasename" ),
										 (String)param.get( "section" ),
										 (String)param.get( "schooldistrict" ),
										 (String)param.get( "schoolnumber" ),
										 Integer.parseInt( param.get( "semester" ).toString() ),
										 Boolean.parseBoolean( param.get( "activeonly" ).toString() ),
										 (Date)param.get( "asofdate" ),
										 dlink, Boolean.parseBoolean( param.get("websorting").toString() ),
										 new HashMap() );

		}
		else if ( param.containsKey( "getSchoolStartEndDates" ) )
		{
			pd = getSchoolCalendarStartEndDatesVectorPD( (String)param.get( "schooldistrict" ),
					  									 (String)param.get( "schoolnumber" ),
					  									 (String)param.get( "schoolyear" ),
					  									 dlink );
		}
		else if ( param.containsKey( "setMSchedTableTips" ) )
		{
			pd = getTableTipsPD( dlink );
		}
		else if ( param.containsKey( "setMSchedCourseTableTips" ) )
		{
			pd = getMSchedCoursesTableTipsPD();
		}
		else if ( param.containsKey( "getDowForSection" ) )
		{
			pd = readMschedDOWforSection( (String)param.get( "year" ),
										  (String)param.get( "dbase" ),
										  (String)param.get( "section" ),
										  (String)param.get( "school" ),
										  (String)param.get( "district" ),
										  Boolean.parseBoolean( param.get("websorting").toString() ),
										  dlink );
		}
		else if ( param.containsKey( "testExistingMSchedRecord" ) )
		{
			// Every numeric key here goes through Integer.parseInt, so a missing key throws
			// NullPointerException and non-numeric text throws NumberFormatException before any
			// lookup runs. A new empty Vector is passed on each call.
			pd = readExistingrecordExt( Integer.parseInt( param.get( "row" ).toString() ),
										(String)param.get( "schoolyear" ),
										(String)param.get( "district" ),
										(String)param.get( "school" ),
										Boolean.parseBoolean( param.get( "checkcurrsemonly" ).toString() ),
										Integer.parseInt( param.get( "colclicked" ).toString() ),
										Boolean.parseBoolean( param.get( "checksection" ).toString() ),
										(String)param.get( "sectionnumber" ),
										new Vector( 1, 1 ),
										(String)param.get( "usedbasename" ),
										(String)param.get( "sem1" ),
										(String)param.get( "sem2" ),
										(String)param.get( "sem3" ),
										(String)param.get( "sem4" ),
										(String)param.get( "clspd" ),
										(String)param.get( "room" ),
										Integer.parseInt( param.get( "sem1col" ).toString() ),
										Integer.parseInt( param.get( "sem2col" ).toString() ),
										Integer.parseInt( param.get( "sem3col" ).toString() ),
										Integer.parseInt( param.get( "sem4col" ).toString() ),
										dlink,
										(String)param.get( "teaid" ),
										(String)param.get( "objfunct" ),
										(String)param.get( "coursename" ),
										(String)param.get( "coursegd" ),
										Boolean.parseBoolean( param.get( "processRoomBool" ).toString() ),
										(String)param.get( "upfieldnameS" ),
										(String)param.get( "isremote" ),
										Boolean.parseBoolean( param.get( "getLoadCountBool" ).toString() ),
										Boolean.parseBoolean( param.get( "readBlocksBool" ).toString() ) );
		}
		else if ( param.containsKey( "updateresourcerecord" ) )
		{
			// A missing or whitespace-only set list selects the single-element update; any other
			// text selects the set-list update.
			String setlistS = (String)param.get( "setlist" );
			setlistS = ( setlistS == null ) ? "" : setlistS.trim();
			if ( setlistS.equals( "" ) )
			{
				pd = updateResourceElementValue( param, dlink, sa );
			}
			else
			{
				pd = updateResourceElementValueSetList( param, dlink, sa );
			}
		}
		else if ( param.containsKey( "getIsAfterFirstDay" ) )
		{
			pd = isAfterFirstSchoolDayPD( (String)param.get( "year" ),
										  (String)param.get( "district" ),
										  (String)param.get( "school" ),
										  dlink );
		}
		else if ( param.containsKey( "checkForGradesAssignments" ) )
		{
			pd = courseExistsInGradesAssignmentsPD( (String)param.get( "year" ),
													(String)param.get( "district" ),
													(String)param.get( "school" ),
													(String)param.get( "section" ),
													dlink );
		}
		else if ( param.containsKey( "deleteMasterScheduleRecord" ) )
		{
			pd = deleteResoByRecnum( (String)param.get( "usedbasename" ),
									 (String)param.get( "recordnum" ),
									 (String)param.get( "year" ),
									 (String)param.get( "district" ),
									 (String)param.get( "school" ),
									 dlink, (String)param.get( "permissions" ) );
		}
		else if ( param.containsKey( "deleteMasterScheduleRecordBatch" ) )
		{
			pd = deleteResoByBatch( (String)param.get( "usedbasename" ),
									 (Vector)param.get( "deletebatchV" ),
									 (String)param.get( "year" ),
									 (String)param.get( "district" ),
									 dlink, (String)param.get( "permissions" ) );
		}
		else if ( param.containsKey( "insertMultipleMasterScheduleRecords" ) )
		{
			// Receives the whole parameter map and reads its own arguments from it.
			pd = insertMultipleResourceRecords( param, dlink, secadd );
		}
		else if ( param.containsKey( "insertMasterScheduleRecord" ) )
		{
			pd = insertResourceRecord( param, dlink, sa );
		}
		else if ( param.containsKey( "getCourseNumberSemesters" ) )
		{
			pd = getCourseSemCountValuePD( (String)param.get( "district" ),
								    	   (String)param.get( "school" ),
								    	   (String)param.get( "coursename" ),
								    	   (String)param.get( "coursegd" ),
								    	   con );
		}
		else if ( param.containsKey( "empobjfunctionlist" ) )
		{
			pd = buildObjectFunctionCodes( (String)param.get( "emprecnum" ),
										   (String)param.get( "schoolnumber" ),
										   (String)param.get( "empname" ),
										   (String)param.get( "districtnumber" ),
										   (String)param.get( "usehrsystem" ),
										   (String)param.get( "usecentralofficeconn" ),
										   (String)param.get( "showvocemps" ),//which emps to show in pick list
										   (String)param.get( "empstoshow" ),
										   (Vector)param.get( "headernames" ),
										   con,
										   Boolean.parseBoolean( param.get("limitByYearBool").toString() ),
										   (String)param.get( "year") );
		}
		else if ( param.containsKey( "getSchoolName" ) )
		{
			pd = getSchoolName( (String)param.get( "year" ),
								(String)param.get( "district" ),
								(String)param.get( "school" ),
								con );
		}
		else if ( param.containsKey( "getSchoolScheduleTypes" ) )
		{
			pd = getScheduleTypesForSchool( (String)param.get( "district" ),
										    (String)param.get( "school" ),
										    (String)param.get( "year" ),
										    dlink );
		}
		else if ( param.containsKey( "testBlocksForSections" ) )
		{
			pd = readBlocksBySection( (HashMap)param.get( "hashmaps" ), dlink, sa );
		}
		else if ( param.containsKey( "testBlocksForHomeroom" ) )
		{
			pd = readBlocksByHomeroom( (HashMap)param.get( "hashmaps" ), dlink, sa );
		}
		else if ( param.containsKey( "getStusForBlockHroomTea" ) )
		{
			pd = testForStusHRoomInBlockNums( (HashMap)param.get( "hashmaps" ), dlink, sa );
		}
		else if ( param.containsKey( "updateBlocks" ) )
		{
			// An exception from updateBlocks is printed and not rethrown, so the caller gets the
			// empty PamsData created at the top of makeCalls instead of an error.
			try
			{
				pd = updateBlocks( (HashMap)param.get( "hashmaps" ), dlink, (HashMap)param.get( "proginfoHM" ), sa );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		else if ( param.containsKey( "getSchoolGradeLevels" ) )
		{
			pd = getsponsorgradesPD( (String)param.get( "year" ),
									 (String)param.get( "district" ),
									 (String)param.get( "school" ),
									 con,
									 (String)param.get( "testgradelevel" ),
									 Boolean.parseBoolean( param.get( "calledbyweb" ).toString() ) );
		}
		else if ( param.containsKey( "updateresourcedbase" ) )
		{
			// Runs only for its side effect, so the caller always gets empty header and data
			// vectors back.
			addNewElements( Boolean.parseBoolean( param.get( "createindexes" ).toString() ),
						    (String)param.get( "usedbasename" ),
						    dlink );
			pd = new PamsData( new Vector( 1, 1 ), new Vector( 1, 1 ) );// empty return
		}
		else if ( param.containsKey( "getscTeamTeachFormData" ) )
		{
			pd = readTeamTeachData( param, dlink, secadd );
		}
		else if ( param.containsKey( "getVocationalEmployeeListing" ) )
		{
			pd = getVocationalEmployeeListing( param, dlink, secadd );
		}
		return pd;
	}
	
	/**
	 * By default this method will pass a null secAdd object to the method with the same name that has a secAdd parameter
	 */
	public PamsData readMasterScheduleRecordsPD( HashMap inHM, PCLDataLink dlink ) throws Exception
	{
		return readMasterScheduleRecordsPD( inHM, dlink, null );
	}
	

	public PamsData readMasterScheduleRecordsPD(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
		PamsData readPD=new PamsData();
		boolean activateI18nBool=false;
		String errorS="";
		Vector headV=new Vector(1,1);
		headV.addElement("mschedPD");
		headV.addElement("errormsg");
		headV.addElement("humanResourceV");
		readPD.set_HEADER((Vector)headV.clone());
		headV=null;
		Vector humanResourceV = new Vector(1,1) ;
		PamsData mschedPD=null;
		try {
			String inclobjS = StringUtil.scrub((String)inHM.get("inclobs"));
			String usedbasenameS = StringUtil.scrub((String)inHM.get("usedbasename"));
			// the table name goes into the query text, so only plain identifiers are accepted
			if (!usedbasenameS.matches("[A-Za-z_][A-Za-z0-9_.]*")) { throw new IllegalArgumentException("Invalid table name: " + usedbasenameS); }
			String schoolNumberS = StringUtil.scrub((String)inHM.get("schoolnumber"));
			String defsortS = StringUtil.scrub((String)inHM.get("defsortorder"));
			String schoolYearS = StringUtil.scrub((String)inHM.get("schoolyear"));
			String schoolDistrictS = StringUtil.scrub((String)inHM.get("schooldistrict"));
			String FromGradeSet  = StringUtil.scrub((String)inHM.get("fromgrade"));
			String ToGradeSet = StringUtil.scrub((String)inHM.get("tograde"));
			String FromPeriodSet = StringUtil.scrub((String)inHM.get("frompd"));
			String ToPeriodSet = StringUtil.scrub((String)inHM.get("topd"));
			String inclcrsqS = StringUtil.scrub((String)inHM.get("inccoursequery"));
			String languagecodeS = "";
			String coursegradelistS = "";
			if (inHM.containsKey("coursegradelist")) { coursegradelistS = inHM.get("coursegradelist").toString();	}
			try {if (!coursegradelistS.equals("")) {	coursegradelistS = coursegradelistS.replaceAll("`", "");
					if (!coursegradelistS.contains("'")) {	coursegradelistS=StringUtil.formatCSV(coursegradelistS,false); } } 
			} catch (Exception e) { e.printStackTrace(); }
			try { if (inHM.containsKey("languagecode")) { languagecodeS = StringUtil.scrub((String)inHM.get("languagecode")); } }
			catch (Exception e) { e.printStackTrace();	}
			boolean includeLongnameBool = false;
			try {if (inHM.containsKey("incllongname")) { includeLongnameBool = Boolean.parseBoolean(inHM.get("incllongname").toString()); } }
			catch (Exception e) { e.printStackTrace();}
			boolean webSortingBool = Boolean.parseBoolean(inHM.get("websorting").toString());
			if (!inclobjS.equals("false")) { inclobjS="true"; }
			if (!defsortS.equals("false")) { defsortS="true"; }
			if (!inclcrsqS.equals("false")) { inclcrsqS="true"; }
			boolean inclobsRbool = Boolean.parseBoolean(inclobjS);
			boolean defsortorderRBbool = Boolean.parseBoolean(defsortS);
			boolean includeCourseQuerybool = Boolean.parseBoolean(inclcrsqS);
			boolean calledFromBlockBool = false;
			try {
				if (inHM.containsKey("activateI18n")) { activateI18nBool = (Boolean)inHM.get("activateI18n"); } }
			catch (Exception e) { e.printStackTrace(); }
			boolean usegradeDBaseBool=false;
			try{ usegradeDBaseBool = Boolean.parseBoolean((String)inHM.get("usegradeDBaseBool")); }
			catch (Exception e) { e.printStackTrace(); }
			try{ if (inHM.containsKey("calledFromBlock")) { calledFromBlockBool = true; } }
			catch (Exception e) { e.printStackTrace(); }
			String countryS="US"; String stateS = "LA";
			try{ if (inHM.containsKey("country")) { countryS=(StringUtil.scrub(inHM.get("country").toString())); }
			else { if ( (SA != null) ) { countryS=(StringUtil.scrub(SA.getCountry())); } else { countryS="US"; } } }
				catch (Exception e) { countryS="US";	e.printStackTrace(); }
			try{ if (inHM.containsKey("state")) { stateS=(StringUtil.scrub(inHM.get("state").toString())); } }
			catch (Exception e) { stateS = "LA"; e.printStackTrace(); }
			boolean showweightBool=false;
			try{if (inHM.containsKey("showweightBool")) { showweightBool = Boolean.parseBoolean(inHM.get("showweightBool").toString()); } }
			catch (Exception e) { e.printStackTrace();	}
			boolean testActiveHRBool = false;
			try{
				if (inHM.containsKey("testActiveHRBool")) { testActiveHRBool = (Boolean.parseBoolean(inHM.get("testActiveHRBool").toString())); } }
			catch (Exception e) { e.printStackTrace(); }
			try{
				if (testActiveHRBool==true) {
					String contyearS="";		contyearS = ("20"+schoolYearS.substring(0,2).trim());
					String hrselS = ("select distinct pesid, substring(site,length(?)+1) as school ");
					hrselS += ("from personalinfo ");
					hrselS += ("join pesitpos on (ref=personalinfo.recnum and schoolyr=? and ((begindate is null or begindate<=current_date) and (enddate is null or enddate>current_date)) ");
					hrselS += ("and substring(site,1,length(?))=?) ");
					hrselS += ("where pedistrict=? and (peleavedate is null or peleavedate>current_date) ");
					PreparedStatement hrPS = dlink.prepareStatement(hrselS);	hrPS.setString(1,schoolDistrictS);	hrPS.setString(2,contyearS);
					hrPS.setString(3,schoolDistrictS);	hrPS.setString(4,schoolDistrictS);	hrPS.setString(5,schoolDistrictS);
					ResultSet hrRS = hrPS.executeQuery();
					if ( hrRS != null ) {
						while (hrRS.next()) {
							String idS = hrRS.getString("pesid");
							String schoolS = hrRS.getString("school");
							idS=(idS==null ? "" : idS.trim());
							schoolS=(schoolS==null ? "" : schoolS.trim());
							if (!humanResourceV.contains(idS+"^"+schoolS)) { humanResourceV.addElement(idS+"^"+schoolS); }
						}
					}
					if ( hrRS != null ) { hrRS.close();		hrRS=null; }
					if ( hrPS != null ) { hrPS.close();		hrPS=null;	}
				} } catch (Exception e) { e.printStackTrace(); }
			String cwgtfilterS=(" recourseweight as weightid, case when recourseweight is null then '' else (select cwtitle from courseweight where cwdistrict=redistrict and cwuuid=recourseweight and cwcountry='"+countryS+"' and cwstate='"+stateS+"') end as weight ");
			String gstfilterS=(" regradetype as gradeuuid, case when regradetype is null then '' else (select gttitle from gradescaletype where gtdistrict=redistrict and gtuuid::text=regradetype and gtcountry='"+countryS+"' and gtstate='"+stateS+"') end as regradetype "); String resoelementsS="";
			resoelementsS+="distinct recnum,reyear,redistrict,reschool,resection,reteacher,reteam,reperiod,case when regp1 is null then 0 else regp1 end as regp1,case when regp2 is null then 0 else regp2 end as regp2,case when regp3 is null then 0 else regp3 end as regp3,case when regp4 is null then 0 else regp4 end as regp4,case when remax is null then 0 else remax end as remax,recourse,regrade,reroom,case when revocdistrict is null then redistrict else revocdistrict end as revocdistrict,case when revocschool is null then reschool else revocschool end as revocschool,resemester,resemester2,resemester3,resemester4,relocks,relevel,restaffnum,redistlearn,retwelvehr,rechar0,rechar1,rechar2,rechar3,rechar4,rechar5,rechar6,rechar7,rechar8,rechar9,refloat0,refloat1,refloat2,refloat3,refloat4,refloat5,refloat6,refloat7,refloat8,refloat9,reundo,resent,resentdate,renumperiods,reobjfunct,reseplacesetting,recreatedate,rechangedate,rechangeuser,rechangeuserip,rechangeprog,recreateuser,recreateuserip,recreateprog,remon,remonstarthour,remonstartmin,remonendhour,remonendmin,redowmonstartdate,redowmonenddate,retue,retuestarthour,retuestartmin,retuesendhour,retuesendmin,redowtuestartdate,redowtueenddate,rewed,rewedstarthour,rewedstartmin,rewedendhour,rewedendmin,redowwedstartdate,redowwedenddate,rethu,rethustarthour,rethustartmin,rethuendhour,rethuendmin,redowthustartdate,redowthuenddate,refri,refristarthour,refristartmin,refriendhour,refriendmin,redowfristartdate,redowfrienddate,resat,resatstarthour,resatstartmin,resatendhour,resatendmin,redowsatstartdate,redowsatenddate,recomments,reisremote,case when reremotemax is null then 0 else reremotemax end as reremotemax,redowtitle,recollegehrs,repostsecondsite,reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,reteampct1,reteampct2,reteampct3,reteampct4,reteampct5,reteamaccess1,reteamaccess2,reteamaccess3,reteamaccess4,reteamaccess5,recatrequired,redpoints,rereportsec,recourseuuid,refee ";
			resoelementsS+=(", "+cwgtfilterS);
			if (usegradeDBaseBool) { resoelementsS+=(", "+gstfilterS);	} else { resoelementsS+=(", regradetype, '' as gradeuuid "); }
			Vector schsV = new Vector(1,1);
			if ( (schoolNumberS.equals("")) || (schoolNumberS.equals("ALL")) ) {
				try {
					ResultSet tRS = dlink.executeQuery( ("select distinct reschool from "+usedbasenameS+" where reyear='"+schoolYearS+"' and redistrict='"+schoolDistrictS+"' order by reschool") );
					if ( tRS != null ) {
						tRS.beforeFirst();
						while(tRS.next()) {
							String tschS = StringUtil.scrub(tRS.getString("reschool"));
							if (!tschS.equals("")) {
								if (!schsV.contains(tschS)) {	schsV.addElement(tschS);	}
							}
						}
					}
					try{tRS.close(); tRS=null;} catch(Exception jd) {jd.printStackTrace();}
				} catch (Exception e) { e.printStackTrace(); }
			}
			else {
				try {
					if (schoolNumberS.contains(",")) {
						PCLPamsTokenizer stok = new PCLPamsTokenizer(schoolNumberS,",");
						while(stok.hasMoreTokens()) {
							String tschS = StringUtil.scrub( stok.nextToken() );
							tschS = tschS.replaceAll("'","");
							tschS = tschS.replaceAll("`","");
							if (!schsV.contains(tschS)) { schsV.addElement(tschS); }
						}
					}
					else {
						schoolNumberS = schoolNumberS.replaceAll("'","");
						schoolNumberS = schoolNumberS.replaceAll("`","");
						schsV.addElement(schoolNumberS);
					}
				} catch ( Exception makelist) { makelist.printStackTrace(); }
			}
			HashMap extrasHM = new HashMap();
			try { if (inHM.containsKey("extrasHM")) { extrasHM = (HashMap)inHM.get("extrasHM"); if (extrasHM==null) { extrasHM=new HashMap(); } } }
			catch (Exception e) { e.printStackTrace(); }
			try { extrasHM.put("obsOnlyB", ((Boolean)inHM.get("obsOnlyB")).booleanValue()); } catch (Exception e) { extrasHM.put("obsOnlyB", false); }
			try {	extrasHM.put("calledFromBlock",(Boolean)calledFromBlockBool);
				extrasHM.put("country",countryS);	extrasHM.put("state",stateS);	} catch (Exception e) {	e.printStackTrace();	}
			try { if (inHM.containsKey("selectedteas")) { extrasHM.put("selectedteas",((String)inHM.get("selectedteas"))); } }
			catch (Exception e) { e.printStackTrace(); }
			try { if (inHM.containsKey("selectedcourses")) { extrasHM.put("selectedcourses",((String)inHM.get("selectedcourses"))); } }
			catch (Exception e) { e.printStackTrace(); }
			String filtertgroupsS=""; try { if (inHM.containsKey("selectedtgroups")) { filtertgroupsS=((String)inHM.get("selectedtgroups")); extrasHM.put("selectedtgroups",((String)inHM.get("selectedtgroups"))); } }
				catch (Exception e) { e.printStackTrace(); }
			scMastSchedUtility scu = new scMastSchedUtility();
			String lastschS="";
			formatForList(FromGradeSet,ToGradeSet);
			HashMap oHM =  new HashMap();
			oHM.put("inclInactiveBool",(Boolean)inclobsRbool);		oHM.put("district",schoolDistrictS);
			oHM.put("elements"," codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocorcode,cocredit,cogroup, couuid ");
			oHM.put("orderby","");	oHM.put("incllongname",includeLongnameBool);	oHM.put("languagecode",languagecodeS);
			Vector dataV=new Vector();
			Vector headers=new Vector(); headers.add("MSched Record");
			HashMap coursesHM=new HashMap();
			if (schsV==null) { schsV=new Vector(1,1); }
			if (schsV.size()>0) {
				for (int s=0;s<schsV.size();s++) {
					String tschoolS = StringUtil.scrub(schsV.elementAt(s).toString());
					ResultSet mschedRS=null;
					PamsData rereadPD = rereadResourceRecords(inclobsRbool,usedbasenameS,"'"+tschoolS+"'",defsortorderRBbool,schoolYearS,schoolDistrictS,FromGradeSet,ToGradeSet,FromPeriodSet,ToPeriodSet,includeCourseQuerybool,resoelementsS,webSortingBool,dlink,"",extrasHM,activateI18nBool);
					try {
						mschedRS = (ResultSet)rereadPD.get_ROWS().elementAt(0);
						String reerrorS = (String)rereadPD.get_ROWS().elementAt(1);
						reerrorS = (reerrorS==null ? "" : reerrorS.trim());
						if (!reerrorS.equals("")) {
							Vector rowsV=new Vector(1,1);		rowsV.addElement(mschedPD);
							rowsV.addElement(reerrorS);		rowsV.addElement((Vector)humanResourceV.clone());
							readPD.set_ROWS((Vector)rowsV.clone());	rowsV=null;		return readPD;			}
					} catch (Exception e) {	e.printStackTrace();	}
					if ( (mschedRS != null) && (mschedRS.first())) {
						mschedRS.last();
						mschedRS.getRow();
						mschedRS.first();
						int ndxI=-1;
						oHM.put("schoollist",tschoolS);
						HashMap gdtypesHM=new HashMap();
						try{
							if (usegradeDBaseBool) {
								String selS = ("select distinct gttitle,gtuuid from gradescaletype where gtdistrict='"+schoolDistrictS+"' and gtcountry='"+countryS+"' and gtstate='"+stateS+"' ");
								ResultSet gRS = dlink.executeQuery(selS);
								if (gRS != null) {
									while(gRS.next()) {
										String titleS = StringUtil.scrub(gRS.getString("gttitle"));
										String uuidS = StringUtil.scrub(gRS.getString("gtuuid"));
										gdtypesHM.put(uuidS,titleS);
									}
								}
							}
						} catch(Exception e) { e.printStackTrace(); }
						do {
							ndxI=ndxI+1;
							try{
								oHM.put("resultSet",mschedRS);	oHM.put("coursesHM",coursesHM);		oHM.put("country",countryS);
								oHM.put("state",stateS);	oHM.put("usegradeDBaseBool",usegradeDBaseBool);		oHM.put("gdtypesHM",gdtypesHM);
								oHM.put("humanResourceV",humanResourceV);	oHM.put("testActiveHRBool",testActiveHRBool);
								PamsData tPD = scu.loadSingleRecord( dlink,oHM );	com.belbetec.PamsDataTypes.Types.scMastSchedRecord trec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0);
								coursesHM=(HashMap) tPD.get_ROWS().elementAt(1);	tPD=null;
								boolean grpokBool = true;
								try{ if (! filtertgroupsS.equals("")) {	String coursegrpS = StringUtil.scrub(trec.getTranscriptGrp(true));
									if ( (coursegrpS.equals("")) || (!filtertgroupsS.contains(coursegrpS))) { grpokBool=false; } } } catch(Exception e) { e.printStackTrace(); }
								if (grpokBool) {	Vector rowV=new Vector();	rowV.add(trec);	dataV.add((Vector)rowV.clone());	rowV=null;		trec=null;	}
							} catch(Exception e) { e.printStackTrace(); }
						} while (((mschedRS.next()) ));
					}
					try{ if (mschedRS != null) {	mschedRS.close();	mschedRS=null; } } catch(Exception e) {	e.printStackTrace(); }
					lastschS=tschoolS;
				}
				mschedPD = new PamsData((Vector)headers.clone(),(Vector)dataV.clone());			}
			else {
				oHM.put("resultSet",(ResultSet)null);
				try{ oHM.put("humanResourceV",humanResourceV);	oHM.put("testActiveHRBool",testActiveHRBool);
					PamsData tPD = scu.loadSingleRecord( dlink, oHM );
					com.belbetec.PamsDataTypes.Types.scMastSchedRecord trec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0);
					tPD=null;	Vector rowV=new Vector();	rowV.add(trec);	trec=null;	dataV.add((Vector)rowV.clone());	rowV=null;
					mschedPD = new PamsData((Vector)headers.clone(),(Vector)dataV.clone());		}
				catch (Exception e) { e.printStackTrace(); } }
			headers=null;	dataV=null;	schsV=null;	coursesHM=null;	scu=null;	oHM=null;
		} catch (Exception e) {	e.printStackTrace();
			if ( activateI18nBool==false) { errorS = e.toString(); }
			else { errorS = ("e000788 "+e.toString()); }
			}
		try {
			Vector rowsV=new Vector(1,1);	rowsV.addElement(mschedPD);	rowsV.addElement(errorS);
			rowsV.addElement((Vector)humanResourceV.clone());	readPD.set_ROWS((Vector)rowsV.clone());	rowsV=null;	}
		catch (Exception e) { e.printStackTrace();	}
		return readPD;
}

	/**
	 * Builds one 20-column row for a section: five id/name pairs, then five percents, then five
	 * access codes. The row order must stay in step with this header. If the query throws, the
	 * result has the header but no row.
	 */
	public PamsData readTeamTeachData(HashMap param, PCLDataLink dlink, secAdd sa)
	{
		PamsData pd = new PamsData();
		Vector header = new Vector();
			header.addElement("reteamid1");
			header.addElement("staffName1");
			header.addElement("reteamid2");
			header.addElement("staffName2");
			header.addElement("reteamid3");
			header.addElement("staffName3");
			header.addElement("reteamid4");
			header.addElement("staffName4");
			header.addElement("reteamid5");
			header.addElement("staffName5");
			header.addElement("reteampct1");
			header.addElement("reteampct2");
			header.addElement("reteampct3");
			header.addElement("reteampct4");
			header.addElement("reteampct5");
			header.addElement("reteamaccess1");
			header.addElement("reteamaccess2");
			header.addElement("reteamaccess3");
			header.addElement("reteamaccess4");
			header.addElement("reteamaccess5");
		pd.set_HEADER(header);
		Vector data = new Vector();
		try
		{
			String Year = StringUtil.scrub((String)param.get("Year"));
			String District = StringUtil.scrub((String)param.get("District"));
			String School = StringUtil.scrub((String)param.get("School"));
			String Section = StringUtil.scrub((String)param.get("Section"));
			String noaccessS = "NA";
			String accessS = "";
			// Must stay 5: the header, the five id blocks and the five percent blocks below are
			// written out for exactly five members.
			int numteasI = 5;
			String idelemS = "";
			String percelemS = "";
			String accesselemS = "";
			for (int n = 0; n < numteasI; n++)
			{
				idelemS += "reteamid" + String.valueOf(n+1) + ",";
				percelemS += "reteampct" + String.valueOf(n+1) + ",";
				accesselemS += "reteamaccess" + String.valueOf(n+1) + ",";
			};
			// Only the access list loses its trailing comma, because it comes last in the select
			// list; the id and percent lists keep theirs as separators. With five members the
			// select list is
			// reteamid1,…,reteamid5,reteampct1,…,reteampct5,reteamaccess1,…,reteamaccess5.
			accesselemS = accesselemS.substring(0, accesselemS.length() - 1);
			String query = "select " + idelemS + percelemS + accesselemS + " from resource where " + "reyear = ? and redistrict = ? and reschool = ? and resection = ?";
			PreparedStatement ps = dlink.prepareStatement(query, false);
			ps.setString(1, Year);
			ps.setString(2, District);
			ps.setString(3, School);
			ps.setString(4, Section);
			ResultSet rs = ps.executeQuery();
			Vector row = new Vector();
			if(rs.next())
			{
				row.addElement(StringUtil.scrub(rs.getString("reteamid1")));
				// Only a non-blank id triggers a name lookup; a blank id gets an empty name so the
				// pair stays two cells wide.
				if(!StringUtil.scrub(rs.getString("reteamid1")).equals(""))
				{
					row.addElement(GetStaffName(District, StringUtil.scrub(rs.getString("reteamid1")), dlink, sa));
				}
				else
				{
					row.addElement("");
				};
				row.addElement(StringUtil.scrub(rs.getString("reteamid2")));
				if(!StringUtil.scrub(rs.getString("reteamid2")).equals(""))
				{
					row.addElement(GetStaffName(District, StringUtil.scrub(rs.getString("reteamid2")), dlink, sa));
				}
				else
				{
					row.addElement("");
				};
				row.addElement(StringUtil.scrub(rs.getString("reteamid3")));
				if(!StringUtil.scrub(rs.getString("reteamid3")).equals(""))
				{
					row.addElement(GetStaffName(District, StringUtil.scrub(rs.getString("reteamid3")), dlink, sa));
				}
				else
				{
					row.addElement("");
				};
				row.addElement(StringUtil.scrub(rs.getString("reteamid4")));
				if(!StringUtil.scrub(rs.getString("reteamid4")).equals(""))
				{
					row.addElement(GetStaffName(District, StringUtil.scrub(rs.getString("reteamid4")), dlink, sa));
				}
				else
				{
					row.addElement("");
				};
				row.addElement(StringUtil.scrub(rs.getString("reteamid5")));
				if(!StringUtil.scrub(rs.getString("reteamid5")).equals(""))
				{
					row.addElement(GetStaffName(District, StringUtil.scrub(rs.getString("reteamid5")), dlink, sa));
				}
				else
				{
					row.addElement("");
				};
				// getInt returns 0 for SQL NULL, so a null, zero or negative percent all show as
				// an empty cell.
				int testint = rs.getInt("reteampct1");
				if(testint > 0)
				{
					row.addElement("" + testint);
				}
				else
				{
					row.addElement("");
				};
				testint = rs.getInt("reteampct2");
				if(testint > 0)
				{
					row.addElement("" + testint);
				}
				else
				{
					row.addElement("");
				};
				testint = rs.getInt("reteampct3");
				if(testint > 0)
				{
					row.addElement("" + testint);
				}
				else
				{
					row.addElement("");
				};
				testint = rs.getInt("reteampct4");
				if(testint > 0)
				{
					row.addElement("" + testint);
				}
				else
				{
					row.addElement("");
				};
				testint = rs.getInt("reteampct5");
				if(testint > 0)
				{
					row.addElement("" + testint);
				}
				else
				{
					row.addElement("");
				};
				for (int a = 0; a < numteasI; a++)
				{
					accessS = StringUtil.scrub(rs.getString("reteamaccess" + String.valueOf(a+1)));
					row.addElement(accessS);
				}
			}
			else 
			{
				// No matching section still yields one row of empty strings as wide as the header,
				// so callers can index every column.
				for(int i = 0; i < header.size(); i++) row.addElement("");
			}
			data.addElement(row);
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "Error in the readTeamTeachData() function.");
			miscLogFile.logStackTrace(sa.getUserName(), "reMastEditorLogic", e.getMessage(), e.getStackTrace());
		};

		pd.set_ROWS(data);		
		return pd;
	}

	/**
	 * Returns "last, first M." for the first matching person, or "" when none matches or the
	 * lookup fails.
	 */
	public String GetStaffName(String District, String sid, PCLDataLink dlink, secAdd sa)
	{
		String staffName = "";
		try
		{
			String query = "select pesid, pelastname, pefirstname, pemiddlename from personalinfo";
			query += " where pedistrict = ? and pesid = ?";
			PreparedStatement ps = dlink.prepareStatement(query, false);
			ps.setString(1, District);
			ps.setString(2, sid);
			ResultSet rs = ps.executeQuery();
			if(rs.next())
			{
				String first = StringUtil.scrub(rs.getString("pefirstname"));
				String middle = StringUtil.scrub(rs.getString("pemiddlename"));
				String last = StringUtil.scrub(rs.getString("pelastname"));
				String id = StringUtil.scrub(rs.getString("pesid"));
				// Only a middle name longer than one letter is cut to its initial and a period, so
				// "Marie" becomes "M." while "M" stays "M". An empty middle name leaves a trailing
				// space.
				if (middle.length() > 1)
				{
					middle = middle.substring(0,1) + ".";
				};
				staffName = last + ", " + first + " " + middle;
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "Error in the GetStaffNames() function.");
			miscLogFile.logStackTrace(sa.getUserName(), "reMastEditorLogic", e.getMessage(), e.getStackTrace());
		};
		return staffName;
	}

	/**
	 * A missing list yields an empty row vector under the single "value" header, never null rows.
	 */
	public PamsData getManVector(String indexS)
		throws Exception
	{
		manReader mr = new manReader();		
		Vector classesV = mr.getVector(indexS);
		mr = null;
		if (classesV == null)
		{
			classesV = new Vector(1,1);
		};
		Vector headersV = new Vector(1,1);
		headersV.addElement("value");
		return new PamsData(headersV,classesV);
	}

// getManVector()

	/**
	 * Probes for the column by selecting it from one row. Only an error whose text contains "does
	 * not exist" or "not found" leads to an add, and only when altercolBool is set. Other probe
	 * errors and any error from the add are dropped. A null or blank element name does nothing.
	 */
	public void testElementsAlterResoTable(String elementS, boolean useBool, boolean altercolBool, 
					String coltypeS, String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{
			if (elementS == null)
			{
				elementS = "";
			};
			elementS = elementS.trim();
			if (!elementS.equals(""))
			{
				String sqlS = "select " + elementS +
										 " from " +
										 resodbasetoupdateS +
										 " limit 1";
				PreparedStatement ps = dlink.prepareStatement(sqlS, useBool);
				try
				{
					ResultSet rs = ps.executeQuery();
					rs = null;
				}
				catch (Exception excp)
				{
					// a missing column is added when altering is allowed
					if (	(  (excp.toString().indexOf("does not exist",0) > -1)
						|| (excp.toString().indexOf("not found",0) > -1)	)
						&& altercolBool)
					{
						try
						{
							this.alterResourceTable(elementS, coltypeS, resodbasetoupdateS, dlink);
						}
						catch (Exception error) {};
					};
				};
				ps = null;
			};
	}

	/**
	 * Acts only when the table is named "resource". The three renames share one try, so the first
	 * failure skips the renames after it. Errors are printed, not thrown.
	 */
	public void alterCreateChangeElement(String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{
			try
			{
				if (resodbasetoupdateS.equals("resource"))
				{
					dlink.executeUpdate("alter table " +
										resodbasetoupdateS +
										" rename column rechangestartdate to recreatedate", false);
					dlink.executeUpdate("alter table " +
										resodbasetoupdateS +
										" rename column rechangedropdate to rechangedate", false);
					dlink.executeUpdate("alter table " +
										resodbasetoupdateS +
										" rename column changeeditorver to recreateprog", false);
				};
			}
			catch (Exception alterelem)
			{
				alterelem.printStackTrace();
			};
	}

	/**
	 * Each column is checked in its own try so one failure cannot stop the rest. Both the old
	 * columns (rechangestartdate, rechangedropdate, changeeditorver) and their newer counterparts
	 * are ensured here, since updateOldElements copies from one into the other. A column listed
	 * twice is found on the second probe and left alone.
	 */
	public void addNewElements(boolean createIndexesBool,
								String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{

			try
			{
				this.testElementsAlterResoTable("reobjfunct",false,true,"char(8)",resodbasetoupdateS, dlink);
			}
			catch (Exception free){};

			try
			{
				this.testElementsAlterResoTable("reseplacesetting",false,true,"char(2)",resodbasetoupdateS, dlink);
			}
			catch (Exception place){};

			try
			{
				this.testElementsAlterResoTable("revocschool",false,true,"char(9)",resodbasetoupdateS, dlink);
			}
			catch (Exception vocschool){};

			try
			{
				this.testElementsAlterResoTable("revocdistrict",false,true,"char(9)",resodbasetoupdateS, dlink);
			}
			catch (Exception vocdistrict){};

			try
			{
				this.testElementsAlterResoTable("reteam",false,true,"char(10)",resodbasetoupdateS, dlink);
			}
			catch (Exception retteam) {};

			try
			{
				this.testElementsAlterResoTable("redowmonstartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowmondate) {};

			try
			{
				this.testElementsAlterResoTable("redowtuestartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowtuedate) {};

			try
			{
				this.testElementsAlterResoTable("redowwedstartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowweddate) {};

			try
			{
				this.testElementsAlterResoTable("redowthustartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowthudate) {};

			try
			{
				this.testElementsAlterResoTable("redowfristartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowfridate) {};

			try
			{
				this.testElementsAlterResoTable("redowsatstartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowsatdate) {};

			try
			{
				this.testElementsAlterResoTable("redowmonenddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowmondate) {};

			try
			{
				this.testElementsAlterResoTable("redowtueenddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowtuedate) {};

			try
			{
				this.testElementsAlterResoTable("redowwedenddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowweddate) {};

			try
			{
				this.testElementsAlterResoTable("redowthuenddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowthudate) {};

			try
			{
				this.testElementsAlterResoTable("redowfrienddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowfridate) {};

			try
			{
				this.testElementsAlterResoTable("redowsatenddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowsatdate) {};


			try
			{
				this.testElementsAlterResoTable("retwelvehr",false,true,"char(1)",resodbasetoupdateS, dlink);
			}
			catch (Exception retwelvehr) {};

			try
			{
				this.testElementsAlterResoTable("rechangeuser",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception recrechangeuser) {};

			try
			{
				this.testElementsAlterResoTable("rechangeuserip",false,true,"char(15)",resodbasetoupdateS, dlink);
			}
			catch (Exception recrechangeuserip) {};

			try
			{
				this.testElementsAlterResoTable("recomments",false,true,"text",resodbasetoupdateS, dlink);
			}
			catch (Exception checkeditorversion)
			{
				checkeditorversion.printStackTrace();
			};

			try
			{
				this.testElementsAlterResoTable("reisremote",false,true,"boolean",resodbasetoupdateS, dlink);
			}
			catch (Exception checkeditorversion)
			{
				checkeditorversion.printStackTrace();
			};

			try
			{
				this.testElementsAlterResoTable("reremotemax",false,true,"smallint",resodbasetoupdateS, dlink);
			}
			catch (Exception checkeditorversion)
			{
				checkeditorversion.printStackTrace();
			};

			try
			{
				this.testElementsAlterResoTable("redowtitle",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception checkeditorversion)
			{
				checkeditorversion.printStackTrace();
			};

			try
			{
				this.testElementsAlterResoTable("recreatedate",false,true,"TIMESTAMP",resodbasetoupdateS, dlink);
			}
			catch (Exception recreatedate) {};

			try
			{
				this.testElementsAlterResoTable("recreateuser",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception recreateuser) {};

			try
			{
				this.testElementsAlterResoTable("recreateuserip",false,true,"char(15)",resodbasetoupdateS, dlink);
			}
			catch (Exception recreateuserip) {};

			try
			{
				this.testElementsAlterResoTable("recreateprog",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception recreateprog) {};

			try
			{
				this.testElementsAlterResoTable("rechangedate",false,true,"TIMESTAMP",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangedate) {};

			try
			{
				this.testElementsAlterResoTable("rechangeuser",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangeuser) {};

			try
			{
				this.testElementsAlterResoTable("rechangeuserip",false,true,"char(15)",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangeuserip) {};

			try
			{
				this.testElementsAlterResoTable("rechangeprog",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangeprog) {};

			try
			{
				this.testElementsAlterResoTable("rechangestartdate",false,true,"TIMESTAMP",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangestartdate) {};

			try
			{
				this.testElementsAlterResoTable("rechangedropdate",false,true,"TIMESTAMP",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangedropdate) {};

			try
			{
				this.testElementsAlterResoTable("changeeditorver",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception checkeditorversion)
			{
				checkeditorversion.printStackTrace();
			};

			try
			{
				this.testElementsAlterResoTable("recollegehrs",false,true,"smallint",resodbasetoupdateS, dlink);
			}
			catch (Exception recollegehrs) {};

			try
			{
				this.testElementsAlterResoTable("repostsecondsite",false,true,"char(9)",resodbasetoupdateS, dlink);
			}
			catch (Exception repostsecondsite) {};

			// Indexes are built only on request and after all columns have been added.
			if (createIndexesBool)
			{
				try
				{
					this.createResourceIndexes(resodbasetoupdateS, dlink);
				}
				catch (Exception indexresource) {};
			};

			}

	/**
	 * Copying old values runs before removal, so removal never discards data that has not been
	 * carried over. Each step is caught on its own.
	 */
	public void updateRemOldElements(String resodbasetoupdateS, PCLDataLink dlink)
		{
			try
			{
				this.updateOldElements(resodbasetoupdateS, dlink);
			}
			catch (Exception uprem)
			{
				uprem.printStackTrace();
			};

			try
			{
				this.removeOldElements(resodbasetoupdateS, dlink);
			}
			catch (Exception uprem)
			{
				uprem.printStackTrace();
			};
	}

	/**
	 * Copies old values into the newer columns. Each update runs on its own, so one failing
	 * statement does not block the other. Rows with a null old value keep whatever the new column
	 * holds, and an empty editor version is not copied either.
	 */
	public void updateOldElements(String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{
			try
			{
				try
				{
					dlink.executeUpdate("update " + resodbasetoupdateS + " set recreatedate=rechangestartdate " + "where rechangestartdate is not null");
				}
				catch (Exception upsd)
				{
					upsd.printStackTrace();
				};
				try
				{
					dlink.executeUpdate("update " + resodbasetoupdateS + " set recreateprog=changeeditorver " + "where changeeditorver is not null and changeeditorver <> ''");
				}
				catch (Exception upcp)
				{
					upcp.printStackTrace();
				};
			}
			catch (Exception alterelem)
			{
				alterelem.printStackTrace();
			};
	}

	public void removeOldElements(String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{

	}

	/**
	 * Both the column name and the type must be non-blank after trimming; otherwise nothing is
	 * altered. Errors from the ALTER statements propagate to the caller.
	 */
	public void alterResourceTable(String columnnameS, String coltypeS, 
									String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{
			if (columnnameS == null) columnnameS = "";
			columnnameS = columnnameS.trim();

			if (coltypeS == null) coltypeS = "";
			coltypeS = coltypeS.trim();

			if ( (!columnnameS.equals(""))
				&& (!coltypeS.equals(""))	)
			{

				// << add the column to the resource table
				dlink.executeUpdate("alter table " +
									resodbasetoupdateS +
									" add column " +
									columnnameS +
									" " +
									coltypeS, false);

				// The default 'N' applies to rows inserted later; rows already present keep null
				// in the new column.
				if (columnnameS.equals("retwelvehr"))
				{
					dlink.executeUpdate("alter table " +
						   resodbasetoupdateS + 
						   " alter column " + 
						   "retwelvehr set default 'N'",false); 
				};


		};
	}

	/**
	 * Every CREATE INDEX is tried separately, so an index that already exists only fails its own
	 * statement. The last three statements always target the resource and courses tables, whatever
	 * table name is passed.
	 */
	public void createResourceIndexes(String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{

			boolean indexitBool = false;

			try
			{
				dlink.executeUpdate(
					"create index reyrdisschgdpd on " +
					resodbasetoupdateS +
					" (reyear," +
					"redistrict,reschool,regrade,reperiod);", false);
				indexitBool = true;
			}
			catch (Exception error) {};

			try
			{
				dlink.executeUpdate(
					"create index reyrdisgdpd on " +
					resodbasetoupdateS +
					" (reyear," +
					"redistrict,regrade,reperiod);", false);
				indexitBool = true;
			}
			catch (Exception error) {};

			try
			{
				dlink.executeUpdate(
					"create index reyrgdpd on " + 
					"resource (reyear,regrade,reperiod);", false);
				indexitBool = true;
			}
			catch (Exception error) {};

			try
			{
				dlink.executeUpdate(
					"create index corschcorgdhonor on " +
					"courses (coschool,cocorlocal,cogdfrom,cocomm);", false);
				indexitBool = true;
			}
			catch (Exception error) {};

			try
			{
				dlink.executeUpdate(
					"create index corcorgdhonor on " +
					"courses (cocorlocal,cogdfrom,cocomm);", false);
				indexitBool = true;
			}
			catch (Exception error) {};

			// Reindexing runs only if at least one index was created, and it reindexes the passed
			// table only. Its errors are thrown to the caller.
			if (indexitBool)
			{
				this.reindexCoursesTable(resodbasetoupdateS, dlink);
			};

	}

	public void reindexCoursesTable(String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{

			dlink.execute("reindex table " + resodbasetoupdateS + ";", false);

	}

	/**
	 * Turns each non-blank entry into a two-cell row [value, ""] and drops blank entries. Null or
	 * empty input gives an empty vector.
	 */
	public Vector createObjFuncVectorForDisplay(Vector inobjfunctV)
		throws Exception
		{
			Vector returnV = new Vector(1,1);
			if (inobjfunctV == null)
			{
				inobjfunctV = new Vector(1,1);
			};
			if (inobjfunctV.size() > 0)
			{
				for (int ndxI = 0; ndxI < inobjfunctV.size(); ndxI++)
				{
					String lineS = inobjfunctV.elementAt(ndxI).toString();
					if (lineS == null)
					{
						lineS = "";
					};
					lineS = lineS.trim();

					if (!lineS.equals(""))
					{
						Vector tmpV = new Vector(1,1);
						tmpV.addElement(lineS);
						tmpV.addElement("");
						returnV.addElement(tmpV);
						tmpV = null;
					};
				}; // next
			};
			if ( (returnV == null) || (returnV.size() < 1))
			{
				returnV = new Vector(1,1);
			};
			return returnV;
	}

	/**
	 * On any failure this returns the "value" header with no rows instead of throwing.
	 */
	PamsData getObjFunctClass()
	{
		Vector ofcV = new Vector(1, 1);

		try
		{
			PamsData pd = this.getManVector("obj_funct_class");
			ofcV = pd.get_ROWS();
			pd = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		};

		Vector headersV = new Vector(1, 1);
		headersV.addElement("value");
		return new PamsData(headersV, ofcV);

	}

	/**
	 * Unlike the objective-function list, blank entries are kept here. A blank row is always put
	 * first, so the result has one more row than the input and is never empty. For example,
	 * ["A","B"] gives [["",""],["A",""],["B",""]].
	 */
	public Vector createPlaceSettingVectorForDisplay(Vector seplaceV)
		throws Exception
		{
			Vector returnV = new Vector(1,1);
			if (seplaceV == null)
			{
				seplaceV = new Vector(1,1);
			};
			if (seplaceV.size() > 0)
			{
				for (int ndxI = 0; ndxI < seplaceV.size(); ndxI++)
				{
					String lineS = seplaceV.elementAt(ndxI).toString();
					if (lineS == null)
					{
						lineS = "";
					};
					lineS = lineS.trim();
										Vector tmpV = new Vector(1,1);
										tmpV.addElement(lineS);
										tmpV.addElement("");
										returnV.addElement(tmpV);
				}; // next
			};
					// blank first entry
					Vector tmpV = new Vector(1,1);
					tmpV.addElement("");
					tmpV.addElement("");
					returnV.insertElementAt(tmpV,0);
					tmpV = null;
			if ( (returnV == null) || (returnV.size() < 1))
			{
				returnV = new Vector(1,1);
			};
			return returnV;
	}

	/**
	 * Returns 39 column widths as strings in display-column order. Adding, removing or reordering
	 * a column means changing this list at the same position.
	 */
	public Vector setTableWidthsVector()
		throws Exception
		{
			Vector returnV = new Vector(1,1);
			returnV.addElement("145");
			returnV.addElement("75");
			returnV.addElement("35");
			returnV.addElement("135");
			returnV.addElement("135");
			returnV.addElement("75");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("75");
			returnV.addElement("55");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("60");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("75");
			returnV.addElement("75");
			returnV.addElement("75");
			returnV.addElement("45");
			returnV.addElement("45");
			returnV.addElement("45");
			returnV.addElement("45");
			returnV.addElement("35");
			returnV.addElement("30");
			returnV.addElement("45");
			returnV.addElement("50");
			returnV.addElement("50");
			returnV.addElement("45");
			returnV.addElement("75");
			returnV.addElement("135");
			returnV.addElement("50");
			returnV.addElement("60");
			returnV.addElement("60");
			if ( (returnV == null) || (returnV.size() < 1))
			{
				returnV = new Vector(1,1);
			};
			return returnV;
	}

	/**
	 * Returns one background color per main table column, from STAFF through ADD STAFF. The
	 * trailing comments name the column each index stands for, so a new column's color has to go
	 * in at the matching index.
	 */
	public java.util.Vector setTableColorsVector()
					throws Exception
	{
		java.awt.Color ltBlue = new java.awt.Color(204, 255, 255);

		java.awt.Color yellow = new Color(250, 251, 206);
		
		java.awt.Color ltGreen = new java.awt.Color(204, 255, 204);

		java.util.Vector returnV = new java.util.Vector(1, 1);
		
		returnV.addElement(yellow);// staff
		returnV.addElement(yellow);// ID/DEL
		returnV.addElement(ltGreen);// PD
		returnV.addElement(ltGreen);// COURSE NAME
		returnV.addElement(ltGreen);// COMMENTS
		returnV.addElement(ltBlue);// SECT
		returnV.addElement(ltBlue);// C1
		returnV.addElement(ltBlue);// C2
		returnV.addElement(ltBlue);// C3
		returnV.addElement(ltBlue);// C4
		returnV.addElement(ltGreen);// ST CODE
		returnV.addElement(ltGreen);// CRED
		returnV.addElement(ltBlue);// S1
		returnV.addElement(ltBlue);// S2
		returnV.addElement(ltBlue);// S3
		returnV.addElement(ltBlue);// S4
		returnV.addElement(ltGreen);// RM
		returnV.addElement(ltGreen);// NP
		returnV.addElement(ltGreen);// GD
		returnV.addElement(ltGreen);// DS
		returnV.addElement(ltGreen);// MAX
		returnV.addElement(ltGreen);// LKS
		returnV.addElement(ltGreen);// DOW
		returnV.addElement(ltGreen);// LUNCH
		returnV.addElement(ltBlue);// SCH
		returnV.addElement(ltBlue);// DIS
		returnV.addElement(ltBlue);// RSCH
		returnV.addElement(ltBlue);// RDIS
		returnV.addElement(ltBlue);// MREM
		returnV.addElement(ltBlue);// REM

		// REC is the only column given white.
		returnV.addElement(Color.white);// REC
		returnV.addElement(ltGreen);// OBJFUNC
		returnV.addElement(ltGreen);// SE PSC
		returnV.addElement(ltGreen);// 12 HR
		returnV.addElement(ltGreen);// TEAM
		returnV.addElement(ltGreen);// DOWTITLE
		returnV.addElement(ltBlue);// C HRS
		returnV.addElement(ltBlue);// PSEC SITE
		returnV.addElement(ltBlue);// ADD STAFF

		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		return (returnV);
	}

	/**
	 * Print widths as numeric strings, one per column in the same order as the color list, not the
	 * printing header order. Many columns get "0".
	 */
	public java.util.Vector setTablePrintWidthsVector()
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);

		returnV.addElement("19");// STAFF
		returnV.addElement("10");// ID/DEL
		returnV.addElement("17");// PD
		returnV.addElement("0");// COURSE NAME
		returnV.addElement("13");// COMMENTS
		returnV.addElement("40");// SECT
		returnV.addElement("3");// C1
		returnV.addElement("3");// C2
		returnV.addElement("3");// C3
		returnV.addElement("3");// C4
		returnV.addElement("3");// ST CODE
		returnV.addElement("5");// CRED
		returnV.addElement("3");// S1
		returnV.addElement("3");// S2
		returnV.addElement("9");// S3
		returnV.addElement("3");// S4
		returnV.addElement("4");// RM
		returnV.addElement("4");// NP
		returnV.addElement("4");// GD
		returnV.addElement("4");// DS
		returnV.addElement("4");// MAX
		returnV.addElement("5");// LKS
		returnV.addElement("7");// DOW
		returnV.addElement("0");// LUNCH
		returnV.addElement("0");// SCH
		returnV.addElement("0");// DIS
		returnV.addElement("0");// RSCH
		returnV.addElement("0");// RDIS
		returnV.addElement("0");// MREM
		returnV.addElement("0");// REM
		returnV.addElement("0");// REC
		returnV.addElement("8");// OBJFUNC
		returnV.addElement("0");// SE PSC
		returnV.addElement("0");// 12 HR
		returnV.addElement("11");// TEAM
		returnV.addElement("11");// DOWTITLE
		returnV.addElement("5");// C HRS
		returnV.addElement("7");// PSEC SITE
		returnV.addElement("0");// ADD STAFF

		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		return (returnV);
	}

	public String assignToolTipByElement(String elementname, PCLDataLink dlink)
					throws Exception
	{
		String returnS = "";

		java.sql.ResultSet datatabRS = null;

		String elemS = "";
		String desc1S = "";
		String desc2S = "";

		// A null or blank name returns "" without querying the database.
		elementname = (elementname == null) ? ("") : (elementname.trim());

		if (elementname.equals(""))
			return (returnS);

		if (datatabRS == null)
			datatabRS = getDatatabResultSet(elementname, dlink);

		// first() needs a result set that can be repositioned; JDBC throws here for a forward-only
		// set.
		if ((datatabRS != null) && (datatabRS.first()))
		{
			do
			{
				elemS = datatabRS.getString("element");
				desc1S = datatabRS.getString("desc1");
				desc2S = datatabRS.getString("desc2");

				elemS = (elemS == null) ? ("") : (elemS.trim());

				// The query already filters on element, but rows are checked again after trimming,
				// and only the first match is used.
				if (elemS.equals(elementname))
				{
					desc1S = (desc1S == null) ? ("") : (desc1S.trim());
					desc2S = (desc2S == null) ? ("") : (desc2S.trim());

					// The tip reads "desc1 desc2 - element". For example, desc1 "Room", desc2
					// "number" and element "reroom" give "Room number - reroom". When desc1 is
					// blank, the leading space left before desc2 is trimmed off at the end. If no
					// row matches, the result is "".
					if (!desc1S.equals(""))
						returnS = desc1S;

					if (!desc2S.equals(""))
						returnS += " " + desc2S;

					if (!elemS.equals(""))
					{
						returnS += " - " + elemS;
					}
					break;
				}
			}
			while (datatabRS.next());
		}

		// A failure while closing the result set is only printed, so the tip built so far is still
		// returned.
		try
		{
			datatabRS.close();
			datatabRS = null;
		}
		catch (Exception dbpwge)
		{
			dbpwge.printStackTrace();
		}

		returnS = (returnS == null) ? ("") : (returnS.trim());

		return (returnS);
	}

	/**
	 * Returns the datatab rows whose element equals the given text. String.valueOf turns a null
	 * element into the text "null", which is then matched literally.
	 */
	public java.sql.ResultSet getDatatabResultSet(String element, PCLDataLink dlink)
					throws Exception
	{
		// double any single quotes so the value stays inside the SQL literal
		String safeElementS = String.valueOf(element).replace("'", "''");

		return (dlink.executeQuery("select element,desc1,desc2 from datatab where element='"
						+ safeElementS + "'", false));
	}

	/**
	 * Builds the column tooltips. Several come from datatab through assignToolTipByElement, so
	 * each of those calls runs its own query. Tips are stored by position only, with no column
	 * name attached, so inserting or moving one shifts every tip after it. The whole list becomes
	 * the single row of a PamsData with the one column "tip".
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createTipsVectorPD(PCLDataLink dlink) throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);
		
		returnV.addElement(assignToolTipByElement("reteacher", dlink));
		
		String idtipS = "<html><body>Staff ID/DEL (DELETE RECORD COLUMN):<br><br> This is the teacher`s staff identification number found<br>in the employee master file.<br><br>Click for prompt to delete the current record.<br><br>Before you can delete the record, your load counts<br>MUST be 0 (see columns labeled `C1`, `C2`, `C3`,<br>and `C4`).<br><br>Before you can delete the record, you can NOT have<br>grades posted to the section. - restaffnum<br></body></html>";
		returnV.addElement(idtipS);
		
		returnV.addElement(assignToolTipByElement("recourse", dlink));
		
		returnV.addElement("Comments - recomments");
		
		returnV.addElement("State code number - courses.cocorcode");
		
		returnV.addElement("Credit value from courses file - courses.cocredit");
		
		returnV.addElement("Course is taught in semester 1 " + assignToolTipByElement("resemester", dlink));
		
		returnV.addElement("Course is taught in semester 2 " + assignToolTipByElement("resemester2", dlink));
		
		returnV.addElement("Course is taught in semester 3 " + assignToolTipByElement("resemester3", dlink));
		
		returnV.addElement("Course is taught in semester 4 " + assignToolTipByElement("resemester4", dlink));
		
		returnV.addElement(assignToolTipByElement("reperiod", dlink));
		
		returnV.addElement(assignToolTipByElement("reroom", dlink));
		
		returnV.addElement("Number of class periods" + assignToolTipByElement("renumperiods", dlink) + " - renumperiods");
		
		returnV.addElement(assignToolTipByElement("regrade", dlink));
		
		String secttipS = "<html><body>SECTION NUMBER:<br><br> This is the section number for the current record.<br><br>This is a unique number identifying each record in<br>the master schedule.<br><br>SINGLE CLICK:  Automatically generate a new number if currently empty.<br><br>Input new section number if currently not empty. - resection<br></body></html>";
		returnV.addElement(secttipS);
		
		returnV.addElement("Distance learning flag - redistlearn");
		
		returnV.addElement(assignToolTipByElement("remax", dlink));
		
		
		String sem1tipS = assignToolTipByElement("regp1", dlink);
		String sem2tipS = assignToolTipByElement("regp2", dlink);
		String sem3tipS = assignToolTipByElement("regp3", dlink);
		String sem4tipS = assignToolTipByElement("regp4", dlink);

		sem1tipS = (sem1tipS == null) ? ("") : sem1tipS.trim();
		sem2tipS = (sem2tipS == null) ? ("") : sem2tipS.trim();
		sem3tipS = (sem3tipS == null) ? ("") : sem3tipS.trim();
		sem4tipS = (sem4tipS == null) ? ("") : sem4tipS.trim();
		
		String semfS = "";
		String semsS = "";
		
		// long grading period tips are split over two lines at these lengths
		int sem1Cutoff = 45;
		int sem2Cutoff = 45;
		int sem3Cutoff = 47;
		int sem4Cutoff = 46;

		// A tip longer than its cutoff is split at exactly that character, possibly mid-word, and
		// wrapped in HTML with a blank line between the parts. A 60-character tip with cutoff 45
		// becomes its first 45 characters, "<br><br>", then the last 15. Tips at or under the
		// cutoff stay plain text.
		if (sem1tipS.length() > sem1Cutoff)
		{
			try
			{
				semfS = sem1tipS.substring(0, sem1Cutoff);
				semsS = sem1tipS.substring(sem1Cutoff, sem1tipS.length());
				sem1tipS = "<html><body>" + semfS + "<br><br>" + semsS
						+ "<br></body></html>";
			}
			catch (Exception dbpwge)
			{
			}
		}
		
		if (sem2tipS.length() > sem2Cutoff)
		{
			try
			{
				semfS = sem2tipS.substring(0, sem2Cutoff);
				semsS = sem2tipS.substring(sem2Cutoff, sem2tipS.length());
				sem2tipS = "<html><body>" + semfS + "<br><br>" + semsS
						+ "<br></body></html>";
			}
			catch (Exception dbpwge)
			{
			}
		}
		
		if (sem3tipS.length() > sem3Cutoff)
		{
			try
			{
				semfS = sem3tipS.substring(0, sem3Cutoff);
				semsS = sem3tipS.substring(sem3Cutoff, sem3tipS.length());
				sem3tipS = "<html><body>" + semfS + "<br><br>" + semsS
						+ "<br></body></html>";
			}
			catch (Exception dbpwge)
			{
			}
		}
		
		if (sem4tipS.length() > sem4Cutoff)
		{
			try
			{
				semfS = sem4tipS.substring(0, sem4Cutoff);
				semsS = sem4tipS.substring(sem4Cutoff, sem4tipS.length());
				sem4tipS = "<html><body>" + semfS + "<br><br>" + semsS
						+ "<br></body></html>";
			}
			catch (Exception dbpwge)
			{
			}
		}
		
		returnV.addElement(sem1tipS);
		
		returnV.addElement(sem2tipS);
		
		returnV.addElement(sem3tipS);
		
		returnV.addElement(sem4tipS);
		
		String locktipS = "<html><body>SCHEDULE LOCKS:<br><br> This value is used by the automatic scheduler to schedule<br>2 or more classes in the SAME SEMESTER.  Enter an value<br>that is alphanumeric (up to 9 characters) to lock sections<br>together for scheduling.  Use the same lock value for a<br>group of master schedule sections you need to lock/schedule<br>together.<br><br>A different lock value MUST be used for each<br>different section `group` to be locked.<br><br>Example input may be `A1` for sections 1, 2, and 10 to<br>schedule sections 1, 2, and 10 in the same semester.<br><br>                     `A2` for sections 100, 201 to schedule<br>sections 100 and 201 in the same semester - relocks<br></body></html>";
		
		returnV.addElement(locktipS);
		
		returnV.addElement("Days and times course is taught" + assignToolTipByElement("redow", dlink));
		
		returnV.addElement("Usual lunch hour: Enter HH:MM-HH:MM format - rechar5-rechar6");
		
		returnV.addElement("Local school number - reschool");
		
		returnV.addElement("Local district number - redistrict");
		
		returnV.addElement("Remote school number where taught if different from local - revocschool");
		
		returnV.addElement("Remote district number where taught if different from local - revocdistrict");
		
		returnV.addElement("Maximum number of students that can be scheduled to section if remote - reremotemax");
		
		returnV.addElement("Section is a remote section - reisremote");
		
		returnV.addElement("Record number - recnum");
		
		returnV.addElement("Teacher object function code - reobjfunct");
		
		returnV.addElement("Special ed placement setting code - reseplacesetting");
		
		String twelvetipS = "<html><body>12 HR:<br><br> This flag indicates that a teacher is NOT<br>certified for one of the courses they are<br>teaching, but has earned 12 college credit<br>hours in the subject area.<br><br>They are allowed to teach a maximum of 2<br>courses under the 12-hr provision.  Options<br>are 'Y' for YES or 'N' for NO. - retwelvehr<br></body></html>";
		
		returnV.addElement(twelvetipS);
		
		returnV.addElement("Team assignment - reteam");
		
		returnV.addElement("DOW Assigned title, if assigned - redowtitle");
		
		returnV.addElement("College hours for dual enrollment courses, if assigned - recollegehrs");
		
		returnV.addElement("Post secondary site for dual enrollment courses, if assigned - repostsecondsite");
		
		returnV.addElement("This field is used to denote team teachers.");
		
		returnV.addElement("Category required - this field is used to denote that this section's assignment must have a category - recatrequired"); 
		
		returnV.addElement("Difficulty points -  this is used by grade book to calculate the marking period final or the exam grades with additional points due to the difficulty of the class.- redpoints");
		
		returnV.addElement("Grade type - grade type to use for grades calculation.- regradetype");
		
		returnV.addElement("Transcript Group - transcript group from the courses file - courses.cogroup");
		
		returnV.addElement("Honor code - honor codes from the courses file - courses.cocomm");
		
		returnV.addElement("Reported Section Number - Send this section number for state reporting - rereportsec");
		
		returnV.addElement("Course Weight - Course weight for grades calculations - recourseweight");
		
		returnV.addElement("Course Weight Id - Course weight id for grades calculations - recourseweight");
		
		returnV.addElement("Grade type id - Course grade type id for grades calculations - regradetype");
		
		returnV.addElement("Long Name - Long name assigned to the course master record - coursename.cnname");
		
		returnV.addElement("Long Name UUID - Long name id assigned to the course master record - coursename.cnrefid");
		
		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		headersV.addElement("tip");

		dataV = new java.util.Vector(1, 1);

		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	/**
	 * Column titles for the main table, wrapped as one PamsData row under the column "header".
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createMainTableHeadersVectorPD()
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);

		returnV.addElement("STAFF");
		returnV.addElement("ID/DEL");
		returnV.addElement("PD");
		returnV.addElement("COURSE NAME");
		returnV.addElement("COMMENTS");
		
		returnV.addElement("SECT");
		returnV.addElement("C1");
		returnV.addElement("C2");
		returnV.addElement("C3");
		returnV.addElement("C4");
		
		returnV.addElement("ST CODE");
		returnV.addElement("CRED");
		returnV.addElement("S1");
		returnV.addElement("S2");
		returnV.addElement("S3");
		returnV.addElement("S4");
		
		returnV.addElement("RM");
		returnV.addElement("NP");
		returnV.addElement("GD");
		returnV.addElement("DS");
		returnV.addElement("MAX");
		returnV.addElement("LKS");
		returnV.addElement("DOW");
		
		returnV.addElement("LUNCH");

		returnV.addElement("SCH");
		returnV.addElement("DIS");
		returnV.addElement("RSCH");
		returnV.addElement("RDIS");
		returnV.addElement("MREM");
		returnV.addElement("REM");
		returnV.addElement("REC");
		returnV.addElement("OBJFUNC");
		returnV.addElement("SE PSC");
		returnV.addElement("12 HR");
		returnV.addElement("TEAM");
		returnV.addElement("DOWTITLE");
		returnV.addElement("C HRS");
		returnV.addElement("PSEC SITE");
		returnV.addElement("ADD STAFF");
		returnV.addElement("GD TYPE");

		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		headersV.addElement("header");

		dataV = new java.util.Vector(1, 1);

		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	/**
	 * Printed report titles follow their own order and cover a subset of the main columns, with
	 * "MX" in place of "MAX".
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createPrintingHeadersVectorPD()
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);

		returnV.addElement("STAFF");
		returnV.addElement("ID/DEL");
		returnV.addElement("COURSE NAME");

		returnV.addElement("ST CODE");
		returnV.addElement("CRED");
		returnV.addElement("S1");
		returnV.addElement("S2");
		returnV.addElement("S3");
		returnV.addElement("S4");
		
		returnV.addElement("PD");
		returnV.addElement("RM");
		returnV.addElement("NP");
		returnV.addElement("GD");
		returnV.addElement("SECT");
		returnV.addElement("DS");
		returnV.addElement("MX");
		
		returnV.addElement("C1");
		returnV.addElement("C2");
		returnV.addElement("C3");
		returnV.addElement("C4");
		returnV.addElement("LKS");
		returnV.addElement("DOW");
		returnV.addElement("OBJFUNC");
		returnV.addElement("TEAM");
	
		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		headersV.addElement("header");

		dataV = new java.util.Vector(1, 1);

		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	/**
	 * Turns raw district entries into "desc - num" rows, parsed by the layout of the given state,
	 * and returns them as one PamsData row under the column "vocdists".
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createVocationalDistrictsVectorPD(
					java.util.Vector distsV, String currstateS)
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);
		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		String cdistS = "";
		String numS = "";
		String descS = "";
		String fpS = "";
		String spS = "";
		String lineS = "";

		int nxtI = 0;
		int spcloc1I = -1;
		int ntI = 0;
		int hyphlocI = -1;
		int commaposI = -1;

		boolean addtovecBool = true;
		boolean notdoneB = true;

		headersV.addElement("vocdists");

		if (distsV == null)
			distsV = new java.util.Vector(1, 1);

		// A null or empty list yields one row that is a bare empty string, not a two-column row
		// vector.
		if (distsV.size() < 1)
		{
			returnV.addElement("");
			dataV = new java.util.Vector(1, 1);
			dataV.add(returnV);
			return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
		}

		currstateS = (currstateS == null) ? ("") : currstateS.trim();

		// A blank state code falls back to "LA". Any state other than LA or MS adds no rows, so
		// the result is an empty list.
		if (currstateS.equals(""))
		{
			currstateS = "LA";
		}

		for (nxtI = 0; nxtI < distsV.size(); nxtI++)
		{
			spcloc1I = -1;
			cdistS = distsV.elementAt(nxtI).toString();
			cdistS = (cdistS == null) ? ("") : cdistS.trim();
			if (!cdistS.equals(""))
			{
				if (currstateS.equals("LA"))
				{
					numS = "";
					descS = "";
					try
					{
						// LA entries are fixed-width: characters 0 to 2 hold the number, character
						// 3 is skipped and the rest is the description. So "123 Some Parish" gives
						// "123" and "Some Parish". An entry shorter than 5 characters leaves numS
						// or descS empty, either through the caught exception or an empty
						// substring, and is dropped below.
						numS = cdistS.substring(0, 3);
						descS = cdistS.substring(4, cdistS.length());
					}
					catch (Exception dbpwge)
					{
					}
					numS = (numS == null) ? ("") : numS.trim();
					descS = (descS == null) ? ("") : descS.trim();
					if ((!descS.equals("")) && (!numS.equals("")))
					{
						// skip districts whose number is already in the list
						addtovecBool = true;
						// Duplicate numbers are checked only in the LA branch. The MS branch adds
						// every entry it can parse.
						for (ntI = 0; ntI < returnV.size(); ntI++)
						{
							hyphlocI = -1;
							lineS = "";
							String tnumS = "";
							try
							{
								Object lineO = returnV.elementAt(ntI);
								// list rows are vectors whose first column holds "desc - num"
								if ((lineO instanceof java.util.Vector) && (!((java.util.Vector) lineO).isEmpty()))
									lineO = ((java.util.Vector) lineO).elementAt(0);
								lineS = lineO.toString();
								lineS = (lineS == null) ? ("") : lineS.trim();
								if (!lineS.equals(""))
								{
									// The first hyphen is taken as the separator, so the number is
									// whatever follows it, trimmed. "Some Parish - 123" yields
									// "123".
									hyphlocI = lineS.indexOf("-", 0);
									if (hyphlocI > -1)
									{
										tnumS = lineS.substring(hyphlocI + 1, lineS.length());
										tnumS = tnumS.trim();
										if (tnumS.equals(numS))
										{
											addtovecBool = false;
											break;
										} // end if
									} // end if
								} // end if
							}
							catch (Exception ttedbpwge)
							{
							}
						} // end for
						// Only entries that passed the duplicate check get here, and every hyphen
						// in their description becomes a space first. This keeps the separator in
						// "desc - num" as the first hyphen in a stored row, which the duplicate
						// check above relies on. For example, "East-West" is stored as "East West
						// - 123".
						if (addtovecBool)
						{
							// replace hyphens in the description with spaces
							notdoneB = true;
							String currdescS = descS;
							do
							{
								fpS = "";
								spS = "";
								// Each pass removes one hyphen and trims around it, so "A - B"
								// becomes "A B". The loop ends once no hyphen is left.
								hyphlocI = currdescS.indexOf("-", 0);
								if (hyphlocI > -1)
								{
									fpS = currdescS.substring(0, hyphlocI);
									spS = currdescS.substring(hyphlocI + 1, currdescS.length());
									currdescS = fpS.trim() + " " + spS.trim();
								} // end if
								else
								{
									notdoneB = false;
									descS = currdescS;
								} // end else
							}
							while (notdoneB);
							// Each row is a two-element vector: the "desc - num" label and an
							// empty second column.
							Vector tmpV = new java.util.Vector(1, 1);
							tmpV.addElement(descS + " - " + numS);
							tmpV.addElement("");
							returnV.addElement(tmpV);
						} // end if
					} // end if check for delimiters
				} // end if
				else if (currstateS.equals("MS"))
				{
					numS = "";
					descS = "";
					// MS entries hold the number up to the first space and the description up to
					// the next comma, or to the end if there is none. "1234 Some District, extra"
					// gives "1234" and "Some District". An entry with no space is dropped.
					spcloc1I = cdistS.indexOf(" ", 0);
					if (spcloc1I > -1)
					{
						numS = cdistS.substring(0, spcloc1I);
						commaposI = cdistS.indexOf(",", spcloc1I + 1);
						if (commaposI > -1)
						{
							descS = cdistS.substring(spcloc1I + 1, commaposI);
						} // end if
						else
						{
							descS = cdistS.substring(spcloc1I + 1, cdistS.length());
						} // end else
					} // end if
					numS = (numS == null) ? ("") : numS.trim();
					descS = (descS == null) ? ("") : descS.trim();
					if ((!descS.equals("")) && (!numS.equals("")))
					{
						// replace hyphens in the description with spaces
						notdoneB = true;
						String currdescS = descS;
						do
						{
							fpS = "";
							spS = "";
							hyphlocI = currdescS.indexOf("-", 0);
							if (hyphlocI > -1)
							{
								fpS = currdescS.substring(0, hyphlocI);
								spS = currdescS.substring(hyphlocI + 1, currdescS.length());
								currdescS = fpS.trim() + " " + spS.trim();
							} // end if
							else
							{
								notdoneB = false;
								descS = currdescS;
							} // end else
						}
						while (notdoneB);
						Vector tmpV = new java.util.Vector(1, 1);
						tmpV.addElement(descS + " - " + numS);
						tmpV.addElement("");
						returnV.addElement(tmpV);
					} // end if check for delimiters
				} // end if
			} // end if
		} // end for
		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		dataV = new java.util.Vector(1, 1);
		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	/**
	 * Lists school numbers 001 to 999 as zero-padded three-digit strings; for example, 7 becomes
	 * "007" and 42 becomes "042". Each row is a two-element vector with an empty second column.
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createschoolslistPD()
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);

		java.util.Vector colsV = null;

		String schnumS = "";

		for (int nxtschI = 1; nxtschI <= 999; nxtschI++)
		{
			schnumS = String.valueOf(nxtschI);
			if (schnumS.length() < 3)
			{
				do
				{
					schnumS = "0" + schnumS;
				}
				while (schnumS.length() < 3);
			}
			colsV = new java.util.Vector(1, 1);
			colsV.addElement(schnumS);
			colsV.addElement("");
			returnV.addElement(colsV);
		}

		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		headersV.addElement("schools");

		dataV = new java.util.Vector(1, 1);

		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	/**
	 * Column titles for the course table, returned like the other header lists as one PamsData row
	 * under "header".
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createCourseTblHeadersPD()
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);

		returnV.addElement("GRD");
		returnV.addElement("COURSE DESC");
		returnV.addElement("CR");
		returnV.addElement("HON");
		returnV.addElement("STD");
		returnV.addElement("SEMS");
		returnV.addElement("PDS");
		
		returnV.addElement("ST.CODE");
		returnV.addElement("ST COURSE");
		returnV.addElement("LNUM");
		returnV.addElement("PRTY");
		returnV.addElement("SEQ");
		returnV.addElement("VOED");
		returnV.addElement("GRP");
		returnV.addElement("REC");

		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		headersV.addElement("header");

		dataV = new java.util.Vector(1, 1);

		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	public PamsData createCourseTblTipsPD(
			PCLDataLink dlink)
			throws Exception {
		// Get these strings to override defaults for each Course table field
		// header
		Vector returnV = new Vector(1, 1);

		// 00
		String cofrom = assignToolTipByElement("cogdfrom",
				dlink);
		returnV.addElement(cofrom);

		String cocorlocal = assignToolTipByElement(
				"cocorlocal", dlink);
		returnV.addElement(cocorlocal);

		String cocredit = assignToolTipByElement(
				"cocredit", dlink);
		returnV.addElement(cocredit);

		String cocomm = assignToolTipByElement("cocomm",
				dlink);
		returnV.addElement(cocomm);

		String costd = assignToolTipByElement("costd",
				dlink);
		returnV.addElement(costd);

		String cosemesters = assignToolTipByElement(
				"cosemesters", dlink);
		returnV.addElement(cosemesters);

		String coperiods = assignToolTipByElement("coperiods",
				dlink);
		returnV.addElement(coperiods);

		String cocorcode = assignToolTipByElement("cocorcode",
				dlink);
		returnV.addElement(cocorcode);

		String cocorstate = assignToolTipByElement(
				"cocorstate", dlink);
		returnV.addElement(cocorstate);

		String loctipS = "";
		// Only this lookup has its failure swallowed; any other lookup that throws aborts the
		// whole method. A failed, null or blank result falls back to the fixed text below.
		try {
			loctipS = assignToolTipByElement("colocalnum",
					dlink);
		} catch (Exception nfe) {
		}
		if (loctipS == null) {
			loctipS = "";
		}
		loctipS = loctipS.trim();
		if (loctipS.equals("")) {
			loctipS = "Local course number - colocalnum";
		}
		returnV.addElement(loctipS);

		// 10
		String coprereq1 = assignToolTipByElement(
				"coprereq1", dlink);
		returnV.addElement(coprereq1);

		String coprereq2 = assignToolTipByElement(
				"coprereq2", dlink);
		returnV.addElement(coprereq2);

		String covoed = assignToolTipByElement("covoed",
				dlink);
		returnV.addElement(covoed);

		String cogroup = assignToolTipByElement("cogroup",
				dlink);
		returnV.addElement(cogroup);
		// The record number column gets fixed header text rather than a lookup, making fifteen
		// entries in all.
		returnV.addElement("Course Record Number");

		Vector headersV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		headersV.addElement("header");
		// The tips are stored as one row under a single "header" column.
		dataV.add(returnV);
		return new PamsData(headersV, dataV);

	}

	public int[] createCourseTblWidths() throws Exception {

		// Fifteen widths, one per column, in the same order as the fifteen tool tips from
		// createCourseTblTipsPD and the fifteen colors from createCourseTblColors; adding or
		// moving a column means changing all three together.
		int[] widthsXA = {35, 150, 35, 45, 35, 35, 35, 75, 100, 45, 35, 35, 35, 35, 70};

		return widthsXA;
	}

	public Color[] createCourseTblColors() throws Exception {

		Color ltBlue = new Color(204, 255, 255);

		Color yellow = new Color(250, 251, 206);
		Color ltGreen = new Color(204, 255, 204);

		// Fifteen colors, index-aligned with the column widths and tool tips; the last, white,
		// belongs to the course record number column.
		Color[] colorsXA = {ltBlue, yellow, ltGreen, ltGreen, ltGreen, ltGreen, ltGreen, ltBlue, ltBlue, yellow, ltGreen, ltGreen, ltBlue, ltBlue, Color.white};

		return colorsXA;
	}

	public boolean testForOctoberMasterSchedule(String schoolYearS,
			String schoolNumberS, String schoolDistrictS, PCLDataLink dlink)
			throws Exception {
		boolean hasrecBool = false;

		if (schoolYearS == null) {
			schoolYearS = "";
		}
		schoolYearS = schoolYearS.trim();
		if (schoolNumberS == null) {
			schoolNumberS = "";
		}
		schoolNumberS = schoolNumberS.trim();
		if (schoolDistrictS == null) {
			schoolDistrictS = "";
		}
		schoolDistrictS = schoolDistrictS.trim();

		// Any record found means an October master schedule exists
		String tselS = "select recnum from resourceoct where reyear=? and redistrict=? and reschool=? ";
		// One row is enough to answer yes or no.
		tselS += " limit 1";
		PreparedStatement tPS = dlink.prepareStatement(tselS, false);
		tPS.setString(1, schoolYearS);
		tPS.setString(2, schoolDistrictS);
		tPS.setString(3, schoolNumberS);
		ResultSet tRS = tPS.executeQuery();
		if (tRS != null) {
			// first() is true when at least one row exists for that year, district and school.
			if (tRS.first()) {
				hasrecBool = true;
			}
		}
		tRS = null;
		tPS = null;

		return hasrecBool;
	}

	public Vector getSchools(Connection conn, String origYearS,
			String schoolDistrictS, String orderbyS) throws Exception {
		// Returns the sponsor schools as "name number" strings

		Vector schV = new Vector(1, 1);

		if (origYearS == null) {
			origYearS = "";
		}
		origYearS = origYearS.trim();

		if (schoolDistrictS == null) {
			schoolDistrictS = "";
		}
		schoolDistrictS = schoolDistrictS.trim();

		if (orderbyS == null) {
			orderbyS = "";
		}
		orderbyS = orderbyS.trim();

		miscGetSponsorSchools gss = new miscGetSponsorSchools();
		Vector tmpV = gss.readSponsorSchoolNumbers(conn, origYearS, schoolDistrictS,
				 orderbyS);
		gss = null;
		if (tmpV == null) {
			tmpV = new Vector(1, 1);
		}

		for (int tI = 0; tI < tmpV.size(); tI++) {
			Vector sV = (Vector) tmpV.elementAt(tI);
			// Each row read must hold the school number at index 1 and the name at index 2.
			String schnumS = sV.elementAt(1).toString();
			String schnameS = sV.elementAt(2).toString();

			if (schnumS == null) {
				schnumS = "";
			}
			schnumS = schnumS.trim();
			if (schnameS == null) {
				schnameS = "";
			}
			schnameS = schnameS.trim();
			if (!schnumS.equals("")) {
				// Add leading zeros
				if (schnumS.length() < 3) {
					do {
						schnumS = "0" + schnumS;
					} while (schnumS.length() < 3);
				}
			}
			// Builds the "name number" form, e.g. "Central 007".
			schV.addElement(schnameS + " " + schnumS);
		}
		tmpV = null;

		if (schV == null) {
			schV = new Vector(1, 1);
		}

		return schV;
	}

	/**
	 * Turns "name number" entries into a quoted list for an SQL IN clause, e.g. "Central 007" and
	 * "North 012" give "'007','012'". Empty or null input gives "".
	 */
	public String createSchInList(Vector myschoolsV) throws Exception {

		String returnS = "";

		if (myschoolsV == null) {
			myschoolsV = new Vector(1, 1);
		}

		for (int sI = 0; sI < myschoolsV.size(); sI++) {
			String namenumS = myschoolsV.elementAt(sI).toString();
			if (namenumS == null) {
				namenumS = "";
			}
			namenumS = namenumS.trim();
			if (!namenumS.equals("")) {
				String numS = "";
				// Takes the last three characters as the school number, so every non-blank entry
				// must be at least three characters long and end in the padded number.
				numS = namenumS.substring(namenumS.length() - 3, namenumS
						.length());

				numS = numS.trim();

				if (!numS.equals("")) {
					try {
						if (!returnS.equals("")) {
							returnS = returnS + "," + "'" + numS + "'";
						} else {
							returnS = "'" + numS + "'";
						}
					} catch (Exception e) {
					}
				}

			}

		}

		if (returnS == null) {
			returnS = "";
		}
		returnS = returnS.trim();

		return returnS;
	}

	public Vector getsponsorgrades(String inyrS, String indistS,
			String inschnumS, Connection inconn) throws Exception {
		scPCLGetSponsorGrades gg = new scPCLGetSponsorGrades(inconn);
		return gg.getsponsorgrades(inyrS, indistS, inschnumS);
	}

	public String getValue(String fieldS, ResultSet mRS) throws Exception {
		if (fieldS == null) {
			fieldS = "";
		}
		fieldS = fieldS.trim();
		// A blank field name returns "" without touching the result set.
		if (fieldS.equals("")) {
			return "";
		}
		String valS = "";
		valS = mRS.getString(fieldS);

		// A database null comes back as "".
		if (valS == null) {
			valS = "";
		}
		valS = valS.trim();

		return valS;
	}

	public PamsData getRoomsVectorPD(String usedbasenameS, String schoolYearS,
			String indistS, String inschS, boolean addBlankAtTopBool,
			PCLDataLink dlink) throws Exception {
		// Builds a vector with room numbers in it with dupes removed

		if (usedbasenameS == null) {
			usedbasenameS = "";
		}
		usedbasenameS = usedbasenameS.trim();

		if (schoolYearS == null) {
			schoolYearS = "";
		}
		schoolYearS = schoolYearS.trim();

		if (indistS == null) {
			indistS = "";
		}
		indistS = indistS.trim();

		if (inschS == null) {
			inschS = "";
		}
		inschS = inschS.trim();

		String selS = "";
		// The table name is placed into the SQL text, since it cannot be a bound parameter; only
		// year, district and school are bound.
		selS = "SELECT DISTINCT reroom FROM " + usedbasenameS + " WHERE ";
		selS += "reyear=? and redistrict=? and reschool=? ";
		selS += "and (reroom is not null and reroom <> '') ";
		selS += "ORDER BY reroom";
		PreparedStatement rPS = dlink.prepareStatement(selS, false);
		rPS.setString(1, schoolYearS);
		rPS.setString(2, indistS);
		rPS.setString(3, inschS);

		// Add blank as first element if requested
		Vector rmV = new Vector(1, 1);

		// The blank goes in before any rooms are read, so it stays first.
		if (addBlankAtTopBool) {
			rmV.add("");
		}

		ResultSet rRS = rPS.executeQuery();
		if (rRS != null) {
			if (rRS.first()) {
				String addrmS = "";
				do {
					try {
						addrmS = getValue("reroom", rRS);
						rmV.add(addrmS);
					} catch (Exception addrm) {
						addrm.printStackTrace();
					}
				} while (rRS.next());
			}
		}
		rPS = null;
		rRS = null;

		// Create PamsData object out of Vector
		Vector headers = new Vector(1, 1);
		headers.addElement("Room");

		return new PamsData(headers, rmV);
	}

	public PamsData rereadResourceRecords(boolean inclobsRbool,
			String usedbasenameS, String schoolNumberS,
			boolean defsortorderRBbool, String schoolYearS,
			String schoolDistrictS, String FromGradeSet, String ToGradeSet,
			String FromPeriodSet, String ToPeriodSet,
			boolean includeCourseQuerybool, String resoelementsS,
			boolean webSortingBool, PCLDataLink dlink, String sectionS,
			HashMap extrasHM) throws Exception {

		PamsData readPD = new PamsData();
		try {
			// Calls the overload with the extra flag set to false.
			readPD = rereadResourceRecords(inclobsRbool, usedbasenameS,
					schoolNumberS, defsortorderRBbool, schoolYearS,
					schoolDistrictS, FromGradeSet, ToGradeSet, FromPeriodSet,
					ToPeriodSet, includeCourseQuerybool, resoelementsS,
					webSortingBool, dlink, sectionS, extrasHM, false);
		} catch (Exception e) {
			// Any failure is logged and an empty PamsData is returned instead of throwing.
			miscLogFile.logStackTrace("",
					"reReadResourceRecords()", "Cannot get readPD", e
							.getStackTrace());
		}
		return readPD;
	}

	public PamsData rereadResourceRecords(boolean inclobsRbool,String usedbasenameS
										  ,String schoolNumberS
										  ,boolean defsortorderRBbool
										  ,String schoolYearS
										  ,String schoolDistrictS
										  ,String FromGradeSet,String ToGradeSet
										  ,String FromPeriodSet,String ToPeriodSet
										  ,boolean includeCourseQuerybool
										  ,String resoelementsS
										  ,boolean webSortingBool,PCLDataLink dlink
										  ,String sectionS,HashMap extrasHM
										  ,boolean isII8N) throws Exception
	{
		PamsData readPD = new PamsData();//PamsData to be returned
		String errorS = "";
		ResultSet rs = null;

		try
		{
			boolean obsOnlyB = false;
			try
			{
				if(extrasHM.containsKey("obsOnlyB"))
				{
					obsOnlyB = (Boolean) extrasHM.get("obsOnlyB");
				}
			}
			catch(Exception e){e.printStackTrace();}
			Vector headV = new Vector(1,1);
			headV.addElement("resultSet");
			headV.addElement("errormsg");
			readPD.set_HEADER((Vector) headV.clone());
			headV = null;

			String countryS = "US";
			try
			{
				if(extrasHM.containsKey("country"))
				{
					countryS = StringUtil.scrub((String) extrasHM.get("country"));
					if(countryS.equals(""))
					{
						countryS = "US";
					}
				}
			}
			catch(Exception e){e.printStackTrace();}

			boolean calledFromBlockBool = false;
			try
			{
				if(extrasHM.containsKey("calledFromBlock"))
				{
					calledFromBlockBool = Boolean.parseBoolean(extrasHM.get("calledFromBlock").toString());
				}
			}
			catch(Exception e){e.printStackTrace();}


			String orderbyS = "";
			try
			{
				if(extrasHM.containsKey("orderby"))
				{
					orderbyS = StringUtil.scrub((String) extrasHM.get("orderby"));
				}
			}
			catch(Exception e){e.printStackTrace();}

			usedbasenameS = StringUtil.scrub(usedbasenameS);
			schoolYearS = StringUtil.scrub(schoolYearS);
			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			sectionS = StringUtil.scrub(sectionS);
			FromGradeSet = StringUtil.scrub(FromGradeSet);
			ToGradeSet = StringUtil.scrub(ToGradeSet);
			FromPeriodSet = StringUtil.scrub(FromPeriodSet);
			ToPeriodSet = StringUtil.scrub(ToPeriodSet);

			resoelementsS = (resoelementsS == null) ? "":resoelementsS.trim();

			schoolNumberS = StringUtil.scrub(schoolNumberS);
			try
			{
				if(!schoolNumberS.equals(""))
				{
					schoolNumberS = schoolNumberS.replaceAll("`","'");
				}
			}
			catch(Exception e){e.printStackTrace();}

			String gdlistS = formatForList(FromGradeSet,ToGradeSet);
			String pdlistS = formatForList(FromPeriodSet,ToPeriodSet);

			try
			{
				if(extrasHM.containsKey("gradelist"))
				{
					gdlistS = StringUtil.scrub((String) extrasHM.get("gradelist"));
					gdlistS = gdlistS.replaceAll("`", "'");
					if(!(gdlistS.contains("'")) && !gdlistS.equals(""))
					{
						gdlistS = StringUtil.formatCSV(gdlistS);
					}
				}
			}
			catch(Exception e){e.printStackTrace();}

			String teaidlistS = "";
			String coursenamelistS = "";
			String tgroupslistS = "";
			try
			{
				if (extrasHM.containsKey("selectedteas"))
				{
					teaidlistS = StringUtil.formatCSV((String)extrasHM.get("selectedteas"));
					if(!teaidlistS.equals(""))
					{
						teaidlistS = teaidlistS.replaceAll("''","");
					}
					if(teaidlistS.startsWith(","))
					{
						teaidlistS = teaidlistS.substring(1);
					}
					teaidlistS = teaidlistS.trim();
				}
			}
			catch(Exception e){e.printStackTrace();}

			try
			{
				if(extrasHM.containsKey("selectedcourses"))
				{
					coursenamelistS = StringUtil.formatCSV((String)extrasHM.get("selectedcourses"),false);
					if(!coursenamelistS.equals(""))
					{
						coursenamelistS = coursenamelistS.replaceAll("''","");
					}
					if(coursenamelistS.startsWith(","))
					{
						coursenamelistS = coursenamelistS.substring(1);
					}
					coursenamelistS = coursenamelistS.trim();
				}
			}
			catch(Exception e){e.printStackTrace();}


			//with web sorting, null or blank semester columns are returned as 'N'
			try
			{
				if(webSortingBool && !defsortorderRBbool
					&& resoelementsS.indexOf("resemester",0)>-1)
				{
					PCLPamsTokenizer rtok = new PCLPamsTokenizer(resoelementsS,",");
					if(rtok.countTokens() > 0)
					{
						String newelemsS = "";
						while(rtok.hasMoreTokens())
						{
							//replace null or blank semester values with N
							String valS = rtok.nextToken();
							valS = (valS == null) ? "":valS.trim();
							if(valS.contains("resemester"))
							{
								valS = " case when ("+valS+" is null or trim("+valS+") = '') then 'N' else "+valS+" end as "+valS+", ";
								newelemsS += valS;
							}
							else
							{
								newelemsS += valS+",";
							}
						}
						if(newelemsS.endsWith(","))
						{
							newelemsS = newelemsS.substring(0,newelemsS.length()-1);
						}
						resoelementsS = newelemsS;
					}
				}
			}
			catch(Exception e){e.printStackTrace();}

			String teachernameS = "";
			try
			{
				if(extrasHM.containsKey("teachername"))
				{
					teachernameS = StringUtil.scrub((String)extrasHM.get("teachername"));
					if(teachernameS.startsWith("Total"))
					{
						teachernameS = "";
					}
				}
			}
			catch(Exception e){e.printStackTrace();}

			String classperiodS = "";
			try
			{
				if(extrasHM.containsKey("classperiod"))
				{
					classperiodS = StringUtil.scrub((String)extrasHM.get("classperiod"));
					pdlistS = "";
				}
			}
			catch(Exception e){e.printStackTrace();}

			String gperiodS = "";
			try
			{
				if(extrasHM.containsKey("greaterclassperiod"))
				{
					gperiodS = StringUtil.scrub((String)extrasHM.get("greaterclassperiod"));
					pdlistS = "";
				}
			}
			catch(Exception e){e.printStackTrace();}

			boolean limits1Bool = false;
			boolean limits2Bool = false;
			boolean limits3Bool = false;
			boolean limits4Bool = false;
			boolean limitgdBool = false;
			boolean testremotesectsBool = false;
			boolean multipdtestBool = false;

			try
			{
				if(extrasHM.containsKey("testremotesects"))
				{
					testremotesectsBool = Boolean.parseBoolean(extrasHM.get("testremotesects").toString());
				}
			}
			catch(Exception e){e.printStackTrace();}

			try
			{
				if(extrasHM.containsKey("multipdtest"))
				{
					multipdtestBool = Boolean.parseBoolean(extrasHM.get("multipdtest").toString());
				}
			}
			catch(Exception e){e.printStackTrace();}

			String limitgdS = "";
			if(extrasHM.containsKey("limitgd") || extrasHM.containsKey("limitMSchedbyStugrade"))
			{
				boolean limitBool = false;
				if(extrasHM.containsKey("limitgd"))
				{
					limitBool = Boolean.parseBoolean(StringUtil.scrub((String)extrasHM.get("limitgd")));
				}
				else if(extrasHM.containsKey("limitMSchedbyStugrade"))
				{
					limitBool = (Boolean)extrasHM.get("limitMSchedbyStugrade");
				}
				if(limitBool && (extrasHM.containsKey("limitstugd") || extrasHM.containsKey("stugd")))
				{
					if(extrasHM.containsKey("limitstugd"))
					{
						limitgdS = StringUtil.scrub(StringUtil.scrub((String)extrasHM.get("limitstugd")));
					}
					else if(extrasHM.containsKey("stugd"))
					{
						limitgdS = StringUtil.scrub(StringUtil.scrub((String)extrasHM.get("stugd")));
					}
					if(!limitgdS.equals(""))
					{
						limitgdBool = true;
					}
				}
			}

			String transcriptgroupS = "";
			if(extrasHM.containsKey("group"))
			{
				try
				{
					transcriptgroupS = StringUtil.scrub((String)extrasHM.get("group"));
					if(!transcriptgroupS.equals(""))
					{
						transcriptgroupS = transcriptgroupS.replaceAll("`","'");
						if(!transcriptgroupS.contains("'"))
						{
							transcriptgroupS = StringUtil.formatCSV(transcriptgroupS);
						}
					}
				}
				catch(Exception e){e.printStackTrace();}
			}

			if(extrasHM.containsKey("limits1bool"))
			{
				try
				{
					limits1Bool = Boolean.parseBoolean(StringUtil.scrub((String)extrasHM.get("limits1bool")));
				}
				catch(Exception limsem){limsem.printStackTrace();}
			}
			if(extrasHM.containsKey("limits2bool"))
			{
				try
				{
					limits2Bool = Boolean.parseBoolean(StringUtil.scrub((String)extrasHM.get("limits2bool")));
				}
				catch(Exception limsem){limsem.printStackTrace();}
			}
			if(extrasHM.containsKey("limits3bool"))
			{
				try
				{
					limits3Bool = Boolean.parseBoolean(StringUtil.scrub((String)extrasHM.get("limits3bool")));
				}
				catch(Exception limsem){limsem.printStackTrace();}
			}
			if(extrasHM.containsKey("limits4bool"))
			{
				try
				{
					limits4Bool = Boolean.parseBoolean(StringUtil.scrub((String)extrasHM.get("limits4bool")));
				}
				catch(Exception limsem){limsem.printStackTrace();}
			}

			String remoteoptionS = "";
			String remoteallS = "";
			String nonremoteonlyS = "";
			String remoteonlyS = "";
			try
			{
				if(extrasHM.containsKey("remoteoption"))
				{
					remoteoptionS = StringUtil.scrub((String)extrasHM.get("remoteoption"));
				}
			}
			catch(Exception e){e.printStackTrace();}
			try
			{
				if(extrasHM.containsKey("remoteoptionall"))
				{
					remoteallS = StringUtil.scrub((String)extrasHM.get("remoteoptionall"));
				}
			}
			catch(Exception e){e.printStackTrace();}
			try
			{
				if(extrasHM.containsKey("remoteoptionnon"))
				{
					nonremoteonlyS = StringUtil.scrub((String)extrasHM.get("remoteoptionnon"));
				}
			}
			catch(Exception e){e.printStackTrace();}
			try
			{
				if(extrasHM.containsKey("remoteoptiononly"))
				{
					remoteonlyS = StringUtil.scrub((String)extrasHM.get("remoteoptiononly"));
				}
			}
			catch(Exception e){e.printStackTrace();}
			boolean distinctBool = false;
			try
			{
				if(extrasHM.containsKey("getdistict"))
				{
					distinctBool = (Boolean)extrasHM.get("getdistict");
				}
			}
			catch(Exception e){e.printStackTrace();}
			String stresoqueryS = "SELECT ";
			if(distinctBool)
			{
				stresoqueryS += " distinct ";
			}
			stresoqueryS += resoelementsS;

			String stresoendqueryS = " FROM "+usedbasenameS+" WHERE "
									+"reyear = ? ";
			if (!schoolDistrictS.equals(""))
			{
				if(!schoolDistrictS.contains(","))
				{
					stresoendqueryS += " and redistrict = ? ";
				}
				else
				{
					stresoendqueryS += " and redistrict in ("+schoolDistrictS+") ";
				}
			}
			if(!schoolNumberS.equals("") && !schoolNumberS.equals("ALL"))
			{
				stresoendqueryS +=  " and reschool in ("+schoolNumberS+") ";
			}
			String coursegradelistS = "";
			try
			{
				if(extrasHM.containsKey("coursegradelist"))
				{
					coursegradelistS = (String) extrasHM.get("coursegradelist");
				}
			}
			catch(Exception e){e.printStackTrace();}
			coursegradelistS = (coursegradelistS == null) ? "":coursegradelistS.trim();
			if(!coursegradelistS.equals(""))
			{
				try
				{
					if(!coursegradelistS.equals(""))
					{
						coursegradelistS = coursegradelistS.replaceAll("`", "");
						if(!coursegradelistS.contains("'"))
						{
							coursegradelistS = StringUtil.formatCSV(coursegradelistS,false);
						}
					}
				}
				catch(Exception e){e.printStackTrace();}
				stresoendqueryS += " and recourse||regrade in ("+coursegradelistS+") ";
			}
			boolean stugdMatchBool = false;
			boolean stugdMatch2Bool = false;
			try
			{
				PamsData apPD = appendCriteria(stresoendqueryS
										,pdlistS
										,sectionS
										,teachernameS
										,classperiodS
										,gperiodS
										,limitgdBool
										,gdlistS
										,limitgdS
										,calledFromBlockBool
										,limits1Bool
										,limits2Bool
										,limits3Bool
										,limits4Bool
										,multipdtestBool
										,countryS
										,teaidlistS
										,coursenamelistS
										,obsOnlyB
										,schoolDistrictS
										,transcriptgroupS);
				if(apPD != null)
				{
					stresoendqueryS = (String)apPD.get_ROWS().elementAt(0);
					stugdMatch2Bool = (Boolean) apPD.get_ROWS().elementAt(1);
					gdlistS = (String) apPD.get_ROWS().elementAt(2);
				}
				apPD = null;
			}
			catch(Exception e){e.printStackTrace();}

			if(!remoteoptionS.equals(""))
			{
				if(remoteoptionS.equals(nonremoteonlyS))
				{
					testremotesectsBool = false;
				}
				else if(remoteoptionS.equals(remoteonlyS))
				{
					testremotesectsBool = true;
				}
			}
			// find records from a remote visitor school that are attached to another remote district's schools
			if(testremotesectsBool)
			{
				if(remoteoptionS.equals("") || !remoteoptionS.equals(remoteonlyS))
				{
					stresoendqueryS +=
					" OR (reyear=? and redistrict=? and reisremote is false and revocdistrict=? and revocschool<>reschool and revocdistrict||revocschool||resection in (select distinct redistrict||reschool||resection from resource where reyear=? and redistrict=? and reschool in ("+schoolNumberS+") and reisremote is true ";
					try
					{
						PamsData apPD = appendCriteria(stresoendqueryS
												,pdlistS
												,sectionS
												,teachernameS
												,classperiodS
												,gperiodS
												,limitgdBool
												,gdlistS
												,limitgdS
												,calledFromBlockBool
												,limits1Bool
												,limits2Bool
												,limits3Bool
												,limits4Bool
												,multipdtestBool
												,countryS,teaidlistS
												,coursenamelistS
												,obsOnlyB
												,schoolDistrictS
												,transcriptgroupS);
						if(apPD != null)
						{
							stresoendqueryS = (String)apPD.get_ROWS().elementAt(0);
							stugdMatch2Bool = (Boolean) apPD.get_ROWS().elementAt(1);
							gdlistS = gdlistS + (String) apPD.get_ROWS().elementAt(2);
						}
						apPD = null;
					}
					catch(Exception e){e.printStackTrace();}
					stresoendqueryS += ")) ";
				}
				else
				{
					stresoendqueryS += " and (reisremote is false and revocdistrict=redistrict and revocschool<>reschool) ";
				}
			}
			else//get sections from db Sch that visit district before going to other visitor schools
			{
				if(!remoteoptionS.equals("") && remoteoptionS.equals(nonremoteonlyS))
				{
					stresoendqueryS += "and (revocdistrict=redistrict and revocschool=reschool) UNION "
					+ "select "+resoelementsS+" from resource "
					+ "where reyear=? and redistrict=? ";
					try
					{
						PamsData apPD = appendCriteria(stresoendqueryS
												,pdlistS
												,sectionS
												,teachernameS
												,classperiodS
												,gperiodS
												,limitgdBool
												,gdlistS
												,limitgdS
												,calledFromBlockBool
												,limits1Bool
												,limits2Bool
												,limits3Bool
												,limits4Bool
												,multipdtestBool
												,countryS
												,teaidlistS
												,coursenamelistS
												,obsOnlyB
												,schoolDistrictS
												,transcriptgroupS);
						if(apPD != null)
						{
							stresoendqueryS = (String)apPD.get_ROWS().elementAt(0);
							stugdMatch2Bool = (Boolean) apPD.get_ROWS().elementAt(1);
							gdlistS = (String) apPD.get_ROWS().elementAt(2);
						}
						apPD = null;
					}
					catch(Exception e){e.printStackTrace();}
					stresoendqueryS += "and revocdistrict=redistrict ";

					if(!schoolNumberS.equals("") && !schoolNumberS.equals("ALL"))
					{
						stresoendqueryS += " and revocschool in ("+schoolNumberS+") ";
					}

					if(!schoolNumberS.equals("") && !schoolNumberS.equals("ALL"))
					{
						stresoendqueryS += " and reschool not in ("+schoolNumberS+") ";
					}
					if(resoelementsS.equals("*") || resoelementsS.contains("reschool"))
					{
						orderbyS = " reschool ";
					}
					if(resoelementsS.equals("*") || resoelementsS.contains("resection"))
					{
						if(!orderbyS.equals(""))
						{
							orderbyS += ",";
						}
						orderbyS += " resection ";
					}
				}
			}
			//order by
			stresoendqueryS += " ORDER BY ";
			if(orderbyS.equals(""))
			{
				if(webSortingBool)
				{
					if(defsortorderRBbool)
					{
						//sort by school, teacher, period, course
						stresoendqueryS += "reschool,reteacher, reperiod, recourse";
					}
					else
					{
						//resemesters down to period down to course
						stresoendqueryS += "reschool, reteacher, resemester desc,resemester2 desc,resemester3 desc,resemester4 desc,reperiod,recourse";
					}
				}
				else
				{
					if(resoelementsS.trim().equals("*") || resoelementsS.contains("recourse"))
					{
						orderbyS = " recourse ";
					}
					if(resoelementsS.trim().equals("*") || resoelementsS.contains("regrade"))
					{
						if(!orderbyS.equals(""))
						{
							orderbyS += ",";
						}
						orderbyS += " regrade ";
					}
					if(resoelementsS.trim().equals("*") || resoelementsS.contains("reschool"))
					{
						if(!orderbyS.equals(""))
						{
							orderbyS += ",";
						}
						orderbyS += " reschool ";
					}

					stresoendqueryS += orderbyS;
				}
			}
			else
			{
				stresoendqueryS += orderbyS;
			}
			String queryS = "";
			if(includeCourseQuerybool)
			{
				queryS = stresoqueryS+stresoendqueryS;
			}
			else
			{
				queryS = stresoqueryS+", '' as cocorcode "+stresoendqueryS;
			}

			PreparedStatement ps = dlink.prepareStatement(queryS,false);
			ps.setString(1,schoolYearS);
			int nxtndxI = 2;
			if (!schoolDistrictS.equals("") && !schoolDistrictS.contains(","))
			{
				ps.setString(nxtndxI,schoolDistrictS);
				++nxtndxI;
			}
			if(!sectionS.equals(""))
			{
				ps.setString(nxtndxI,sectionS);
				++nxtndxI;
			}
			if(!teachernameS.equals(""))
			{
				ps.setString(nxtndxI,teachernameS);
				++nxtndxI;
			}
			if(!classperiodS.equals(""))
			{
				ps.setString(nxtndxI,classperiodS);
				++nxtndxI;
			}
			else if(!gperiodS.equals(""))
			{
				ps.setString(nxtndxI,gperiodS);
				++nxtndxI;
			}
			if(stugdMatch2Bool)
			{
				ps.setInt(nxtndxI,Integer.parseInt(limitgdS));
				++nxtndxI;
			}

			//year and district parameters of the remote subquery or the union
			if(testremotesectsBool)
			{
				if(remoteoptionS.equals("") || !remoteoptionS.equals(remoteonlyS))
				{
					ps.setString(nxtndxI,schoolYearS);
					++nxtndxI;
					ps.setString(nxtndxI,schoolDistrictS);
					++nxtndxI;
					ps.setString(nxtndxI,schoolDistrictS);
					++nxtndxI;
					ps.setString(nxtndxI,schoolYearS);
					++nxtndxI;
					ps.setString(nxtndxI,schoolDistrictS);
					++nxtndxI;
				}
			}
			else
			{
				if(!remoteoptionS.equals("") && remoteoptionS.equals(nonremoteonlyS))
				{
					ps.setString(nxtndxI,schoolYearS);
					++nxtndxI;
					if (!schoolDistrictS.equals("") && !schoolDistrictS.contains(","))
					{
						ps.setString(nxtndxI,schoolDistrictS);
						++nxtndxI;
					}
				}
			}
			//criteria parameters of the remote subquery or the union
			if(testremotesectsBool)
			{
				if(remoteoptionS.equals("") || !remoteoptionS.equals(remoteonlyS))
				{
					if(!sectionS.equals(""))
					{
						ps.setString(nxtndxI,sectionS);
						++nxtndxI;
					}
					if(!teachernameS.equals(""))
					{
						ps.setString(nxtndxI,teachernameS);
						++nxtndxI;
					}
					if(!classperiodS.equals(""))
					{
						ps.setString(nxtndxI,classperiodS);
						++nxtndxI;
					}
					else if(!gperiodS.equals(""))
					{
						ps.setString(nxtndxI,gperiodS);
						++nxtndxI;
					}
					if(stugdMatch2Bool)
					{
						ps.setInt(nxtndxI,Integer.parseInt(limitgdS));
						++nxtndxI;
					}
				}
			}
			else
			{
				if(!remoteoptionS.equals("") && remoteoptionS.equals(nonremoteonlyS))
				{
					if(!sectionS.equals(""))
					{
						ps.setString(nxtndxI,sectionS);
						++nxtndxI;
					}
					if(!teachernameS.equals(""))
					{
						ps.setString(nxtndxI,teachernameS);
						++nxtndxI;
					}
					if(!classperiodS.equals(""))
					{
						ps.setString(nxtndxI,classperiodS);
						++nxtndxI;
					}
					else if(!gperiodS.equals(""))
					{
						ps.setString(nxtndxI,gperiodS);
						++nxtndxI;
					}
					if(stugdMatch2Bool)
					{
						ps.setInt(nxtndxI,Integer.parseInt(limitgdS));
						++nxtndxI;
					}
				}
			}

			try
			{
				rs = ps.executeQuery();
			}
			catch(Exception e){
                            e.printStackTrace();
                            errorS = e.toString();
                            //take care of missed column
                            // ERROR error: column "remseselct" does not exist Position: 1745

                            if(errorS.contains("column") && errorS.contains("does not exist"))
                            {
                                    String misselemS = "";
                                    int collocI = errorS.indexOf("column",0);
                                    int doeslocI = errorS.indexOf("does not exist");

                                    misselemS = errorS.substring(collocI+"column".length()+1,doeslocI).trim();
                                    if(isII8N)
                                    {
                                            errorS = "e001054"+misselemS+"^"+usedbasenameS+"^";
                                    }
                                    else
                                    {
                                            errorS = "The database is not correctly configured.  Please contact Contoso to resolve the following error: element "+misselemS+" does not exist in the '"+usedbasenameS+"' database";
                                    }
                            }
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(isII8N)
			{
				errorS = "e000001 "+e.toString()+" in reMasterEditorLogic().rereadResourceRecords";
			}
			else
			{
				errorS = e.toString();
			}
		}
		try
		{
			Vector rowsV = new Vector(1,1);
			rowsV.addElement(rs);
			rowsV.addElement(errorS);
			readPD.set_ROWS((Vector) rowsV.clone());
			rowsV = null;
		}
		catch(Exception e){e.printStackTrace();}

		return readPD;
	}

    private PamsData appendCriteria(String stresoendqueryS,String pdlistS,String sectionS,String teachernameS,String classperiodS,String gperiodS,
            boolean limitgdBool,String ingdlistS,String limitgdS,boolean calledFromBlockBool,
            boolean limits1Bool,boolean limits2Bool,boolean limits3Bool,boolean limits4Bool,boolean multipdtestBool,
            String countryS,String teacheridlistS,String coursenamelistS,boolean obsonlyB,
            String districtS,String transcriptgroupS)throws Exception{
        PamsData appendPD=new PamsData();
        String appqueryS = "";
        boolean stugdMatch2Bool=false;//if other than hs, and looking for match to one grade
        String gdlistS=ingdlistS; //init
        try{
            teacheridlistS=quotedList(teacheridlistS);
            coursenamelistS=quotedList(coursenamelistS);
            pdlistS=quotedList(pdlistS);
            transcriptgroupS=quotedList(transcriptgroupS);
            districtS=StringUtil.scrub(districtS);
            appqueryS = " and (resection is not null and resection<>'') ";
            if(!teacheridlistS.equals(""))
                appqueryS+="and restaffnum in ("+teacheridlistS+") ";
            if(!coursenamelistS.equals(""))
                appqueryS+="and recourse in ("+coursenamelistS+") ";
            if(!pdlistS.equals(""))
                appqueryS+=" and (reperiod in ("+pdlistS+")) ";
            if( !sectionS.equals(""))
                appqueryS += " and resection=? ";
            if( !teachernameS.equals(""))
                appqueryS += " and reteacher=? ";
            if( !classperiodS.equals("")){ //will be multi-pd class (or not)
                appqueryS += " and (reperiod=? ";
                //if looking at multi-period class (more than pd 1)
                if(multipdtestBool && Integer.parseInt(classperiodS)>1){//add on or-clauses
                    for(int l=1; l<Integer.parseInt(classperiodS);l++){
                        String tpdS=String.valueOf(l);
                        if(tpdS.length()<2) tpdS="0"+tpdS;
                        //check for longer classes
                        if(l>1) appqueryS+=" or ";
                        else appqueryS+=" or ( ";
                        appqueryS+="(reperiod='"+tpdS+"' and renumperiods>='"+String.valueOf(Integer.parseInt(classperiodS)-l+1)+"') ";
                    }
                    appqueryS+=")";
                }       //end of lengthier classes appenedd
                appqueryS +=")";
            }
            else //look for classes for the named grade pd or later
                if( !gperiodS.equals(""))
                    appqueryS += " and reperiod>? ";
            if(limitgdBool){//limiting by grade #; this is differnt for HS level in terms of students taking courses at level or above
                try{
                	// reset grade list so that findign the top grade can be handled as a 'match,' rather
                	// than a 'grades above the match' issue; also if doing block, omit the grade-range
                	// search altogether if the limit gd is top level
                    gdlistS = "";
                    if( !limitgdS.equals("")){
                        int lowhsgdlesstwoI=7;//init ; this is the lower range of "other high school" range for match violation to exclude 'exact'
                        // if student (or other entity) is typically in hs, but not this at this grade, can look at students at that level
                        int lowhsgdI=8;//init
                        try{ //try to set values other than default
                            scSchedMaintUtility sutil=new scSchedMaintUtility();
                            HashMap cgdsHM=new HashMap(); //hold country grade level details
                            PamsData mapPD=sutil.mapSponsorGradeLevels(countryS); //init
                            cgdsHM=(HashMap)mapPD.get_ROWS().elementAt(0);
                            mapPD=null;
                            if(cgdsHM.containsKey(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())){//has both hs level etries
                                lowhsgdI=Integer.parseInt((String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0));//reset
                                try{
                                    if(countryS.equals("US")){
                                        lowhsgdlesstwoI=lowhsgdI-2; //that way, taking below 10 will be "less"
                                        lowhsgdI=lowhsgdI-1; 
                                    }
                                    else{//arbitrary
                                        //lower is hs grade level -1
                                        String lowhsgradeS=sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim();
                                        int lowhsgdm1I=Integer.parseInt(lowhsgradeS)-1;
                                        String lowhsgdm1S=String.valueOf(lowhsgdm1I);
                                        if(lowhsgdm1S.length()<2) lowhsgdm1S="0"+lowhsgdm1S;
                                        lowhsgdlesstwoI=Integer.parseInt((String)((Vector)cgdsHM.get(lowhsgdm1S)).elementAt(0));
                                    }
                                }catch(Exception e){ e.printStackTrace();}
                            }
                            sutil=null;
                            cgdsHM=null;
                        }catch(Exception e){ e.printStackTrace();}
                        if( Integer.parseInt(limitgdS) > lowhsgdlesstwoI){//
                            if( Integer.parseInt(limitgdS) == lowhsgdI){
                                if( calledFromBlockBool){//if no one above this grade, search will be only on stugd and NOT the others
                                    appqueryS += " and to_number(regrade,'000')="+lowhsgdI+" ";//specific to that hs rank
                                }
                                else
                                    appqueryS += " and to_number(regrade,'000')>"+lowhsgdlesstwoI+" ";
                            }
                            else
                                appqueryS += " and to_number(regrade,'000')>"+lowhsgdI+" ";
                        }
                        else{
                            appqueryS += " and to_number(regrade,'000')=? ";
                            stugdMatch2Bool=true;
                        }
                    }
                }catch(Exception cgd){ cgd.printStackTrace(); }
            }
            if(limits1Bool||limits2Bool||limits3Bool||limits4Bool){//there is a semester; non-block course
                if(limits1Bool)
                    appqueryS+=" and resemester='Y' ";
                if(limits2Bool)
                    appqueryS+=" and resemester2='Y' ";
                if(limits3Bool)
                    appqueryS+=" and resemester3='Y' ";
                if(limits4Bool)
                    appqueryS+=" and resemester4='Y' ";
            }
            if(!gdlistS.equals(""))
                appqueryS += " and (regrade in ("+gdlistS+")) ";
            //if specified, need to omit courses either NOT in district course table
            // (including the non-OBS matches) OR these WITH the obs code
                    if(obsonlyB){
                        appqueryS+=" and case when recourseuuid is null then "+
                        " recourse || to_number(regrade,'00') not in (select distinct cocorlocal || cogdfrom from courses where (codistrict is null or codistrict='' or codistrict='"+districtS+"') "+
                        "and (cocomm is null or cocomm not like '%O%') "+
                        "and (coschool is null or coschool='' or coschool=reschool or coschool='700')) "+
                        "else recourseuuid not in (select couuid from "+
                        "courses where (codistrict is null or codistrict='' or codistrict='"+districtS+"') "+
                        "and (cocomm is null or cocomm not like '%O%')) end " ;
                    }
                    //transcript group select
                    if(!transcriptgroupS.equals(""))
                        appqueryS+=" and case when recourseuuid is null then "+
                        " recourse || to_number(regrade,'00') in (select distinct cocorlocal || cogdfrom from courses where (codistrict is null or codistrict='' or codistrict='"+districtS+"') "+
                        "and cogroup in ("+transcriptgroupS+") "+
                        "and (coschool is null or coschool='' or coschool=reschool or coschool='700')) "+
                        "else recourseuuid in (select couuid from "+
                        "courses where (codistrict is null or codistrict='' or codistrict='"+districtS+"') "+
                        "and cogroup in ("+transcriptgroupS+")) end " ;
        }catch(Exception e){ e.printStackTrace(); }
        try{
            appqueryS=stresoendqueryS+appqueryS;
            Vector rowsV=new Vector(1,1);
            rowsV.addElement(appqueryS);
            rowsV.addElement(stugdMatch2Bool);
            rowsV.addElement(gdlistS);
            appendPD.set_ROWS((Vector)rowsV.clone());
            rowsV=null;
        }catch(Exception e){ e.printStackTrace(); }
        return appendPD;
    }

    //strip quote characters from a comma-separated list and re-quote each entry
    private String quotedList(String listS) throws Exception{
        if(listS==null) return "";
        listS=listS.replaceAll("'","").replaceAll("`","").trim();
        if(listS.equals("")) return "";
        return StringUtil.formatCSV(listS);
    }

    public ResultSet readInCourseRecords(boolean inclobsRbool,boolean useschnumBool,String lowgdS,String highgdS,String schnumS,String distnumS,
            PCLDataLink dlink,boolean usegradeDBaseBool,boolean showweightBool,String countryS,String stateS,boolean showLongnameBool,String languagecodeS) throws Exception{
        return readInCourseRecordsFiltered(inclobsRbool,useschnumBool,lowgdS,highgdS,schnumS,distnumS,
            dlink,"",false,usegradeDBaseBool,showweightBool,countryS,stateS,showLongnameBool,languagecodeS);
    }

    //same as original read-in, except has the transcript group string and weight only parameter (which is by group)
    public ResultSet readInCourseRecordsFiltered(boolean inclobsRbool,boolean useschnumBool,String lowgdS,String highgdS,String schnumS,String distnumS,
            PCLDataLink dlink,String transcriptgrplistS,boolean finalWgtOnlyBool,boolean usegradeDBaseBool,boolean showweightBool,String countryS,String stateS,
            boolean showLongnameBool,String languagecodeS) throws Exception{
         //make a list of grades so not repeating for non-hs grades needing match
        try{//clean up lowgd      
            if(lowgdS.trim().startsWith(",") && lowgdS.length()>1)
                lowgdS=lowgdS.substring(1);
        }catch(Exception e){ e.printStackTrace(); }
        String gdlistS=formatForList(String.valueOf(lowgdS),String.valueOf(highgdS));
        try{//remove leading and trailing , from list
            if(gdlistS.startsWith(",")) gdlistS=gdlistS.substring(1);
            if(gdlistS.endsWith(",")) gdlistS=gdlistS.substring(0,gdlistS.length()-1);
        }catch(Exception e){ e.printStackTrace(); }
        
        try{
            gdlistS=gdlistS.replaceAll("`","");
            gdlistS=gdlistS.replaceAll("'","");
            gdlistS=gdlistS.replaceAll(",,",",");    //so doesnt fail on double commas
        }catch(Exception e){ e.printStackTrace(); }
        schnumS = (schnumS==null)?"":schnumS.trim();
        transcriptgrplistS = (transcriptgrplistS==null)?"":transcriptgrplistS.trim();
        distnumS = StringUtil.scrub(distnumS);
        languagecodeS = StringUtil.scrub(languagecodeS);
        
        //clean up
        try{
        	transcriptgrplistS=quotedList(transcriptgrplistS);
        }catch(Exception e){ e.printStackTrace(); }  
            
        //get text for wgt id    
        String cwgtfilterS=" cocourseweight as weightid, case when cocourseweight is null then '' else "+
            "(select cwtitle from courseweight where cwdistrict=courses.codistrict and cwuuid=cocourseweight and cwcountry=? "+
            "and cwstate=?) end as weight ";
        String gstfilterS=" cogradetype as gradeuuid, case when cogradetype is null then '' else "+
            "(select gttitle from gradescaletype where gtdistrict=courses.codistrict and gtuuid::text=cogradetype and gtcountry=? "+
            "and gtstate=?) end as cogradetype ";
        
        String myCourseQuery = "SELECT courses.recnum, cocredit, trim(cocomm) as cocomm, costd, " +
            "cosemesters, coperiods, trim(cocorcode) as cocorcode, " +
            "trim(cocorstate) as cocorstate, cocorlocalnum, " +
            "coprereq1, coprereq2, coprereq3, coprereq4, covoed, cogroup, trim(cocorlocal) as cocorlocal, " +
            "cogdfrom, coschool, coobjfunct,couuid ";
        if( usegradeDBaseBool)
            myCourseQuery+=", "+gstfilterS;
        else
            myCourseQuery += ", cogradetype ";
        if(showweightBool)
            myCourseQuery+=", "+cwgtfilterS;
        if(showLongnameBool)
            myCourseQuery+=", cnname AS colongname ";
        myCourseQuery+="FROM courses ";
        myCourseQuery+="left outer join coursename on (cnrefid=couuid ";
        if(!languagecodeS.equals(""))
            myCourseQuery+=" and cnlang='"+languagecodeS+"' ";
        myCourseQuery+=") ";
        myCourseQuery+= "where (codistrict=? or codistrict is null or codistrict='') "; //district may be null 
        if( useschnumBool){ //if using school, add clauses as requested
            if( !schnumS.equals("")){
                schnumS=schnumS.replaceAll("'","");
                schnumS=schnumS.replaceAll("`","");
                schnumS=schnumS.trim();
                if( !schnumS.equals("700")){
                    schnumS=StringUtil.formatCSV(schnumS);
                    myCourseQuery+="and (coschool in ("+schnumS+") or coschool='700' or coschool is null "+
                    "or coschool='') ";
                }
            }
        }
        
        //add grade list
        if(!gdlistS.equals(""))
            myCourseQuery+="and (cogdfrom is not null and cogdfrom in ("+gdlistS+")) ";
        if( !inclobsRbool) //add criteria so obsolete grades are excluded if told to
            myCourseQuery+=" and (cocomm not like '%O%' or cocomm is null) ";
        if(!transcriptgrplistS.equals(""))
            myCourseQuery+=" and cogroup in ("+transcriptgrplistS+") ";
        if(finalWgtOnlyBool)
            myCourseQuery+=" and (cofinalweight is not null and cofinalweight>0) ";
            
        //final order
        //1.sort by course name (trim needed)
        myCourseQuery+= "ORDER BY cocorlocal, " +
                "cogdfrom";
        PreparedStatement cPS = dlink.prepareStatement(myCourseQuery, false);  //set statement
        int pI = 1; //parameters in order of the select clauses, then district
        if( usegradeDBaseBool){
            cPS.setString(pI++, countryS);
            cPS.setString(pI++, stateS);
        }
        if(showweightBool){
            cPS.setString(pI++, countryS);
            cPS.setString(pI++, stateS);
        }
        cPS.setString(pI, distnumS); //put in district
        return cPS.executeQuery();
    }

    //method to read in one course and return it from user selected criteria (plus schools and gd)
    public scCourseRecord getCourseRecordByNameGd(boolean inclobsRbool,String myresocrsS,int mgdI,String schoolDistrictS,
            String inschS,PCLDataLink dlink,boolean includeLongnameBool,String languagecodeS) throws Exception{
        scCourseRecord temp=scCourseUtility.getCourseIncludeObsOrActiveOnly(myresocrsS,schoolDistrictS,inschS,mgdI,inclobsRbool,dlink,includeLongnameBool,languagecodeS,"");
        return temp;
    }

    //method to read in one course and return it from user selected criteria (plus schools and gd)
    public scCourseRecord getCourseRecordByNameGd(boolean inclobsRbool,String myresocrsS,int mgdI,String schoolDistrictS,String inschS
            ,PCLDataLink dlink,boolean includeLongnameBool,String languagecodeS,String countryS) throws Exception{
        scCourseRecord temp=scCourseUtility.getCourseIncludeObsOrActiveOnly(myresocrsS,schoolDistrictS,inschS,mgdI,inclobsRbool,dlink,includeLongnameBool,languagecodeS,countryS);
        return temp;
    }

    public String CutLineR(String valueS, int cut) throws Exception {
        valueS=valueS.trim();
        if(valueS.equals("true")) valueS="T";
        else if( valueS.equals("false")) valueS="";
        int length = valueS.length(), ntimes;
        ntimes = cut - length;
        for (int i = 0; i < ntimes; i++) {
            valueS = valueS + " ";
        }
        return valueS;
    }

    public String CutLineC(String Value, int mid) throws Exception {
        mid = mid - (2 * Value.length());
        for (int i = 0; i < mid; i++) {
            Value = " " + Value;
        }
        return Value;
    }

    public PamsData getCoursesPD(String schnumS, String inclobsS, String lowgdS, String highgdS, String distnumS
        , Vector headernamesV,PCLDataLink dlink,boolean useSchoolNumBool,boolean usegradeDBaseBool,boolean showweightBool
        ,String countryS,String stateS,boolean showLongnameBool,String languagecodeS,boolean addLongnameUUIDBool
        )throws Exception{
    	return getCoursesPD(schnumS,inclobsS,lowgdS,highgdS,distnumS,headernamesV,dlink,useSchoolNumBool,usegradeDBaseBool,
                showweightBool,countryS,stateS,showLongnameBool,languagecodeS,addLongnameUUIDBool,"");
    }

    public PamsData getCoursesPD(String schnumS, String inclobsS, String lowgdS, String highgdS, String distnumS
            , Vector headernamesV,PCLDataLink dlink,boolean useSchoolNumBool,boolean usegradeDBaseBool,boolean showweightBool
            ,String countryS,String stateS,boolean showLongnameBool,String languagecodeS,boolean addLongnameUUIDBool
            ,String transcriptgroupsS,HashMap param)throws Exception{
    boolean inclobsRbool = false; //init
    if( inclobsS.equals("true")) inclobsRbool=true;
    Vector coursesV = new Vector(1, 1); //init
    try {
        coursesV = getCourses(schnumS,readInCourseRecordsFiltered(inclobsRbool,
                useSchoolNumBool,lowgdS,highgdS,schnumS,distnumS,dlink,
                transcriptgroupsS,false,usegradeDBaseBool,showweightBool,
                countryS,stateS,showLongnameBool,languagecodeS),usegradeDBaseBool,showLongnameBool,addLongnameUUIDBool,distnumS,countryS,stateS,dlink,param); 
    } catch (Exception e) { e.printStackTrace(); }
    if (coursesV == null) coursesV = new Vector(1, 1);
    Vector headV = new Vector(1, 1); //init
    for (int hI = 0; hI < headernamesV.size(); hI++) {
        headV.addElement(headernamesV.elementAt(hI).toString());
    }
    return new PamsData((Vector) headV.clone(), (Vector) coursesV.clone());
   }

    public PamsData getCoursesPD(String schnumS, String inclobsS, String lowgdS, String highgdS, String distnumS
    , Vector headernamesV,PCLDataLink dlink,boolean useSchoolNumBool,boolean usegradeDBaseBool,boolean showweightBool
    ,String countryS,String stateS,boolean showLongnameBool,String languagecodeS,boolean addLongnameUUIDBool
    ,String transcriptgroupsS)throws Exception{
	boolean inclobsRbool = false; //init
	if( inclobsS.equals("true")) inclobsRbool=true;
	Vector coursesV = new Vector(1, 1); //init
	try {
            coursesV = getCourses(schnumS,readInCourseRecordsFiltered(inclobsRbool,
        		useSchoolNumBool,lowgdS,highgdS,schnumS,distnumS,dlink,
        		transcriptgroupsS,false,usegradeDBaseBool,showweightBool,
        		countryS,stateS,showLongnameBool,languagecodeS),usegradeDBaseBool,showLongnameBool,addLongnameUUIDBool,distnumS,countryS,stateS,dlink); 
		} catch (Exception e) { e.printStackTrace(); }
		if (coursesV == null) coursesV = new Vector(1, 1);
		Vector headV = new Vector(1, 1); //init
		for (int hI = 0; hI < headernamesV.size(); hI++) {
			headV.addElement(headernamesV.elementAt(hI).toString());
		}
		return new PamsData((Vector) headV.clone(), (Vector) coursesV.clone());
    }

    public PamsData getCoursesByWeightGroupPD(String schnumS, String inclobsS, String lowgdS, String highgdS, String distnumS,
        Vector headernamesV,PCLDataLink dlink,boolean useSchoolNumBool,boolean withFinalWeightOnlyBool,
        String transcriptgrplistS,boolean usegradeDBaseBool,boolean showweightBool,String countryS,String stateS,boolean showLongnameBool,
        String languagecodeS,boolean addLongnameUUIDBool)throws Exception{
        boolean inclobsRbool = false; //init
        if( inclobsS.equals("true")) inclobsRbool=true;
        Vector coursesV = new Vector(1, 1); //init
        try {
            coursesV = getCourses(schnumS,readInCourseRecordsFiltered(inclobsRbool,
                useSchoolNumBool,lowgdS,highgdS,schnumS,distnumS,dlink,
                transcriptgrplistS,withFinalWeightOnlyBool,usegradeDBaseBool,showweightBool,countryS,stateS,
                showLongnameBool,languagecodeS),usegradeDBaseBool,showLongnameBool,addLongnameUUIDBool,distnumS,countryS,stateS,dlink); 
        } catch (Exception e) { e.printStackTrace(); }
        if (coursesV == null) coursesV = new Vector(1, 1);
        Vector headV = new Vector(1, 1); //init
        for (int hI = 0; hI < headernamesV.size(); hI++) {
                headV.addElement(headernamesV.elementAt(hI).toString());
        }
        return new PamsData(headV,(Vector) coursesV.clone());
    }

    public PamsData getCoursesDisplayTablePD(String schnumS, String inclobsS, String gdlistS, String distnumS
		, Vector headernamesV,PCLDataLink dlink,boolean usegradeDBaseBool,
                boolean showweightBool,String countryS,String stateS,boolean showLongnameBool,String languagecodeS)throws Exception{
        boolean inclobsRbool = false; //init
        if( inclobsS.equals("true")) inclobsRbool=true;
        Vector coursesV = new Vector(1, 1); //init
		try {
			coursesV = getCoursesDisplayTable(schnumS,readInCourseRecords(inclobsRbool,false,gdlistS,"",schnumS,distnumS,dlink,usegradeDBaseBool
                        ,showweightBool,countryS,stateS,showLongnameBool,languagecodeS),showLongnameBool,usegradeDBaseBool);
		} catch (Exception e) { e.printStackTrace(); }
		if (coursesV == null) coursesV = new Vector(1, 1);
        Vector headV = new Vector(1, 1);
        headV.addElement("crsgrade");
        headV.addElement("crscourse");
        headV.addElement("crscredit");
        headV.addElement("honor");
        headV.addElement("standard");
        headV.addElement("semester");
        headV.addElement("numperiods");
        headV.addElement("statecode");
        headV.addElement("statecourse");
        headV.addElement("locnum");
        headV.addElement("pty");
        headV.addElement("seq");
        headV.addElement("voced");
        headV.addElement("tgroup");
        headV.addElement("crsschool");
        //add longname optionally
        if(showLongnameBool){
            headV.addElement("longname");
            headV.addElement("longnameuuid");
        }
	return new PamsData (headV,coursesV);
    }

	/**
	 * Builds one row Vector per course in coursesRS, keeping only courses that pass the school
	 * filter. The result set must be scrollable because first() is used, and the cursor is left
	 * past the last row. Columns read outside a try block must exist, or the exception leaves the
	 * method. The result is an empty Vector, never null, when there are no rows.
	 */
	public Vector getCourses (String inschnumS, ResultSet coursesRS, boolean usegradeDBaseBool,boolean showlongnameBool,boolean addLongnameUUIDBool,String schoolDistrictS,String countryS,String stateS,PCLDataLink dlink) throws Exception
	{
		Vector coursesV = new Vector (1,1);

		//try to read the courses table and see if the resultset
		//is opened and has values in it
		if (coursesRS != null && coursesRS.first())
		{
			try
			{
				inschnumS = StringUtil.scrub(inschnumS);

				// The school filter below looks for the school wrapped in single quotes, so the
				// list is expected in quoted form such as '101','205'. Backticks count as quotes.
				// A list with no quote at all goes through formatCSV; one with any quote is kept
				// as it is.
				if (inschnumS.equals("") == false)
				{
					inschnumS = inschnumS.replaceAll("`","'");

					if (inschnumS.contains("'") == false)
					{
						inschnumS = StringUtil.formatCSV(inschnumS);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			countryS = StringUtil.scrub(countryS);
			stateS = StringUtil.scrub(stateS);

			HashMap gdtypesHM = new HashMap ();

			// A failed lookup is only printed. The map then stays empty, and with the grade
			// database on every grade type comes out empty.
			try
			{
				if (usegradeDBaseBool == true)
				{
					// single quotes are doubled so the values stay inside their SQL literals
					String selS = "select distinct gttitle,gtuuid from gradescaletype where gtdistrict='"+String.valueOf(schoolDistrictS).replace("'","''")+"' " +
							  "and gtcountry='"+String.valueOf(countryS).replace("'","''")+"' and gtstate='"+String.valueOf(stateS).replace("'","''")+"' ";

					ResultSet gRS = dlink.executeQuery(selS);

					if (gRS != null)
					{
						while (gRS.next())
						{
							String titleS = StringUtil.scrub(gRS.getString("gttitle"));
							String uuidS = StringUtil.scrub(gRS.getString("gtuuid"));

							// A later row with the same uuid replaces the earlier title.
							gdtypesHM.put(uuidS,titleS);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// The loop starts on the row first() moved to, so the first course is not skipped.
			do
			{
				String locS = "";
				String gdS = "";
				String pdS = "";
				String schS = "";
				String commS = "";
				String stdS = "";
				String credS = "";
				String objS = "";
				String stcdS = "";
				String semeS = "";
				String gdtypeS = "";
				String tgrpS = "";
				String weightS = "";
				String gdscaleuuidsS = "";
				String wgtidS = "";
				String longnameS = "";
				String longnameuuidS = "";

				locS = StringUtil.scrub(coursesRS.getString("cocorlocal"));

				gdS = StringUtil.scrub(coursesRS.getString("cogdfrom"));
				pdS = StringUtil.scrub(coursesRS.getString("coperiods"));
				schS = StringUtil.scrub(coursesRS.getString("coschool"));
				commS = StringUtil.scrub(coursesRS.getString("cocomm"));
				stdS = StringUtil.scrub(coursesRS.getString("costd"));
				credS = StringUtil.scrub(coursesRS.getString("cocredit"));
				objS = StringUtil.scrub(coursesRS.getString("coobjfunct"));
				stcdS = StringUtil.scrub(coursesRS.getString("cocorcode"));
				semeS = StringUtil.scrub(coursesRS.getString("cosemesters"));
				gdtypeS = StringUtil.scrub(coursesRS.getString("cogradetype"));
				tgrpS = StringUtil.scrub(coursesRS.getString("cogroup"));
				if (showlongnameBool == true)
				{
					try
					{
						longnameS = StringUtil.scrub(coursesRS.getString("colongname"));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				try
				{
					longnameuuidS = StringUtil.scrub(coursesRS.getString("couuid"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				boolean addwgtBool = false;
				boolean addgdscaleidBool = false;
				boolean addwgtidBool = false;

				// weight, gradeuuid and weightid are optional columns. When one is absent,
				// getString throws and the value stays "".
				try
				{
					weightS = StringUtil.scrub(coursesRS.getString("weight"));
					addwgtBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				try
				{
					gdscaleuuidsS = StringUtil.scrub(coursesRS.getString("gradeuuid"));
					addgdscaleidBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				//override/mod gradetype value
				if (usegradeDBaseBool == true)
				{
					// In this mode the cogradetype column is ignored. The uuid list stands in
					// until titles replace it below.
					gdtypeS = gdscaleuuidsS;
				}

				try
				{
					// With the grade database on, the uuid list is turned into titles in the same
					// order, and unknown uuids are dropped. Example: gradeuuid "a1, b2, zz" with
					// map {a1=Letter, b2=Pass} builds ",Letter,Pass". If no uuid is known, the
					// grade type ends up empty.
					if (gdscaleuuidsS.equals("") == false && usegradeDBaseBool == true)
					{
						String gradetypeS = "";

						String[] gduuids = gdscaleuuidsS.split(",");

						for (int g=0;g<gduuids.length;g++)
						{
							String guuidS = StringUtil.scrub(gduuids[g]);

							if (gdtypesHM.containsKey(guuidS) == true)
							{
								String gtypeS = StringUtil.scrub((String)gdtypesHM.get(guuidS));
								gradetypeS = gradetypeS + ","+gtypeS;
							}
						}

						gdtypeS = gradetypeS;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				//strip leading and trailing commas from the grade type list
				try
				{
					// Every title was appended with a comma in front, so a leading comma is always
					// expected. Trimming inside the loops also drops blank entries at the ends,
					// e.g. "A, ," becomes "A". Empty entries in the middle are kept.
					if (gdtypeS.endsWith(","))
					{
						while (gdtypeS.endsWith(","))
						{
							gdtypeS = gdtypeS.substring(0,gdtypeS.length()-1);
							gdtypeS = gdtypeS.trim();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					if (gdtypeS.startsWith(","))
					{
						while (gdtypeS.startsWith(","))
						{
							gdtypeS = gdtypeS.substring(1);
							gdtypeS = gdtypeS.trim();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					wgtidS = StringUtil.scrub(coursesRS.getString("weightid"));
					addwgtidBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				// the course gets added if no school filter is set, the filter is school 700, the course's
				// school is one of the ones entered, or the course's school is 700 or empty
				if (inschnumS.equals("") == true || inschnumS.equals("'700'") == true ||
				    inschnumS.contains("'"+schS+"'") == true || schS.equals("700") == true || schS.equals("") == true)
				{
					// A group of "0" is shown as no group.
					if (tgrpS.equals("0") == true)
					{
						tgrpS = "";
					}

					// A one-character grade is zero padded, e.g. "9" becomes "09", to match the
					// two-digit codes of creategdsVector. "-1" is already two characters and is
					// left alone.
					if (gdS.equals("") == false && gdS.length() < 2)
					{
						gdS = "0" + gdS;
					}

					gdtypeS = (gdtypeS == null) ? "" : gdtypeS.trim();

					// Callers read rows by position: location, grade, semesters, periods, school,
					// comm, std, credit, objfunct, corcode, grade type, group, weight, gradeuuid,
					// weightid, then long name and uuid only when their flags are set.
					Vector rowV = new Vector (1,1);

					rowV.addElement(locS);
					rowV.addElement(gdS);
					rowV.addElement(semeS);
					rowV.addElement(pdS);
					rowV.addElement(schS);
					rowV.addElement(commS);
					rowV.addElement(stdS);
					rowV.addElement(credS);
					rowV.addElement(objS);
					rowV.addElement(stcdS);
					rowV.addElement(gdtypeS);
					rowV.addElement(tgrpS);
					rowV.addElement(weightS);
					rowV.addElement(gdscaleuuidsS);
					rowV.addElement(wgtidS);
					if (showlongnameBool == true)
					{
						try
						{
							rowV.addElement(longnameS);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					if (addLongnameUUIDBool == true)
					{
						rowV.addElement(longnameuuidS);
					}

					// clone it and put it into the table
					coursesV.addElement((Vector) rowV.clone());
					rowV = null;
				}
			}
			while (coursesRS.next());
		}

		//its possible that we have an empty table
		//so return empty not null
		if (coursesV == null)
		{
			coursesV = new Vector (1,1);
		}

		return coursesV;
	}

	/**
	 * Same rows as the other getCourses, except that the grade column can be replaced for TH.
	 * param must not be null.
	 */
	public Vector getCourses (String inschnumS, ResultSet coursesRS, boolean usegradeDBaseBool,boolean showlongnameBool,boolean addLongnameUUIDBool,String schoolDistrictS,String countryS,String stateS,PCLDataLink dlink,HashMap param) throws Exception
	{
		HashMap gradesHM = new HashMap ();
		// When present, the "gradesHM" entry must be a non-null HashMap with String values. It is
		// only read for TH with long names on.
		if (param.containsKey("gradesHM") == true)
		{
			gradesHM = (HashMap) param.get("gradesHM");
		}
		Vector coursesV = new Vector (1,1);

		//try to read the courses table and see if the resultset
		//is opened and has values in it
		if (coursesRS != null && coursesRS.first())
		{
			try
			{
				inschnumS = StringUtil.scrub(inschnumS);

				if (inschnumS.equals("") == false)
				{
					inschnumS = inschnumS.replaceAll("`","'");

					if (inschnumS.contains("'") == false)
					{
						inschnumS = StringUtil.formatCSV(inschnumS);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			countryS = StringUtil.scrub(countryS);
			stateS = StringUtil.scrub(stateS);

			HashMap gdtypesHM = new HashMap ();

			try
			{
				if (usegradeDBaseBool == true)
				{
					// single quotes are doubled so the values stay inside their SQL literals
					String selS = "select distinct gttitle,gtuuid from gradescaletype where gtdistrict='"+String.valueOf(schoolDistrictS).replace("'","''")+"' " +
							  "and gtcountry='"+String.valueOf(countryS).replace("'","''")+"' and gtstate='"+String.valueOf(stateS).replace("'","''")+"' ";

					ResultSet gRS = dlink.executeQuery(selS);

					if (gRS != null)
					{
						while (gRS.next())
						{
							String titleS = StringUtil.scrub(gRS.getString("gttitle"));
							String uuidS = StringUtil.scrub(gRS.getString("gtuuid"));

							gdtypesHM.put(uuidS,titleS);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			do
			{
				String locS = "";
				String gdS = "";
				String pdS = "";
				String schS = "";
				String commS = "";
				String stdS = "";
				String credS = "";
				String objS = "";
				String stcdS = "";
				String semeS = "";
				String gdtypeS = "";
				String tgrpS = "";
				String weightS = "";
				String gdscaleuuidsS = "";
				String wgtidS = "";
				String longnameS = "";
				String longnameuuidS = "";

				locS = StringUtil.scrub(coursesRS.getString("cocorlocal"));

				gdS = StringUtil.scrub(coursesRS.getString("cogdfrom"));
				pdS = StringUtil.scrub(coursesRS.getString("coperiods"));
				schS = StringUtil.scrub(coursesRS.getString("coschool"));
				commS = StringUtil.scrub(coursesRS.getString("cocomm"));
				stdS = StringUtil.scrub(coursesRS.getString("costd"));
				credS = StringUtil.scrub(coursesRS.getString("cocredit"));
				objS = StringUtil.scrub(coursesRS.getString("coobjfunct"));
				stcdS = StringUtil.scrub(coursesRS.getString("cocorcode"));
				semeS = StringUtil.scrub(coursesRS.getString("cosemesters"));
				gdtypeS = StringUtil.scrub(coursesRS.getString("cogradetype"));
				tgrpS = StringUtil.scrub(coursesRS.getString("cogroup"));
				if (showlongnameBool == true)
				{
					try
					{
						longnameS = StringUtil.scrub(coursesRS.getString("colongname"));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				try
				{
					longnameuuidS = StringUtil.scrub(coursesRS.getString("couuid"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				boolean addwgtBool = false;
				boolean addgdscaleidBool = false;
				boolean addwgtidBool = false;

				try
				{
					weightS = StringUtil.scrub(coursesRS.getString("weight"));
					addwgtBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				try
				{
					gdscaleuuidsS = StringUtil.scrub(coursesRS.getString("gradeuuid"));
					addgdscaleidBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				//override/mod gradetype value
				if (usegradeDBaseBool == true)
				{
					gdtypeS = gdscaleuuidsS;
				}

				try
				{
					if (gdscaleuuidsS.equals("") == false && usegradeDBaseBool == true)
					{
						String gradetypeS = "";

						String[] gduuids = gdscaleuuidsS.split(",");

						for (int g=0;g<gduuids.length;g++)
						{
							String guuidS = StringUtil.scrub(gduuids[g]);

							if (gdtypesHM.containsKey(guuidS) == true)
							{
								String gtypeS = StringUtil.scrub((String)gdtypesHM.get(guuidS));
								gradetypeS = gradetypeS + ","+gtypeS;
							}
						}

						gdtypeS = gradetypeS;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				//strip leading and trailing commas from the grade type list
				try
				{
					if (gdtypeS.endsWith(","))
					{
						while (gdtypeS.endsWith(","))
						{
							gdtypeS = gdtypeS.substring(0,gdtypeS.length()-1);
							gdtypeS = gdtypeS.trim();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					if (gdtypeS.startsWith(","))
					{
						while (gdtypeS.startsWith(","))
						{
							gdtypeS = gdtypeS.substring(1);
							gdtypeS = gdtypeS.trim();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					wgtidS = StringUtil.scrub(coursesRS.getString("weightid"));
					addwgtidBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				// the course gets added if no school filter is set, the filter is school 700, the course's
				// school is one of the ones entered, or the course's school is 700 or empty
				if (inschnumS.equals("") == true || inschnumS.equals("'700'") == true ||
				    inschnumS.contains("'"+schS+"'") == true || schS.equals("700") == true || schS.equals("") == true)
				{
					if (tgrpS.equals("0") == true)
					{
						tgrpS = "";
					}

					if (gdS.equals("") == false && gdS.length() < 2)
					{
						gdS = "0" + gdS;
					}

					gdtypeS = (gdtypeS == null) ? "" : gdtypeS.trim();

					Vector rowV = new Vector (1,1);

					rowV.addElement(locS);
					// for TH the grade shown is taken from gradesHM when it has an entry for it
					if (showlongnameBool == true && countryS.equalsIgnoreCase("TH"))
					{
						// The lookup key is the padded grade, e.g. "09", not "9". A missing or
						// blank entry keeps the grade itself.
						rowV.addElement(StringUtil.scrub((String)gradesHM.get(gdS)).equals("")?gdS:StringUtil.scrub((String)gradesHM.get(gdS)));
					}
					else
					rowV.addElement(gdS);
					rowV.addElement(semeS);
					rowV.addElement(pdS);
					rowV.addElement(schS);
					rowV.addElement(commS);
					rowV.addElement(stdS);
					rowV.addElement(credS);
					rowV.addElement(objS);
					rowV.addElement(stcdS);
					rowV.addElement(gdtypeS);
					rowV.addElement(tgrpS);
					rowV.addElement(weightS);
					rowV.addElement(gdscaleuuidsS);
					rowV.addElement(wgtidS);
					if (showlongnameBool == true)
					{
						try
						{
							rowV.addElement(longnameS);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					if (addLongnameUUIDBool == true)
					{
						rowV.addElement(longnameuuidS);
					}

					// clone it and put it into the table
					coursesV.addElement((Vector) rowV.clone());
					rowV = null;
				}
			}
			while (coursesRS.next());
		}

		//its possible that we have an empty table
		//so return empty not null
		if (coursesV == null)
		{
			coursesV = new Vector (1,1);
		}

		return coursesV;
	}

	/**
	 * Builds display rows whose layout differs from getCourses: the grade comes first, and there
	 * is no grade type or weight. With long names on, colongname and couuid must exist, because
	 * they are read outside any try block. The school filter compares one school exactly, with no
	 * quotes.
	 */
	public Vector getCoursesDisplayTable (String inschnumS, ResultSet coursesRS, boolean showLongnameBool, boolean usegradeDBaseBool) throws Exception
	{
		Vector coursesV = new Vector (1,1);

		if (inschnumS == null)
		{
			inschnumS = "";
		}

		inschnumS = inschnumS.trim();

		//try to read the courses table and see if the resultset
		//is opened and has values in it
		if (coursesRS != null && coursesRS.first())
		{
			do
			{
				String locS = "";
				String gdS = "";
				String pdS = "";
				String schS = "";
				String commS = "";
				String stdS = "";
				String credS = "";
				String objS = "";
				String stcdS = "";
				String semeS = "";
				String stcourseS = "";
				String locnumS = "";
				String ptyS = "";
				String seqS = "";
				String voedS = "";
				String grpS = "";
				String schoolS = "";
				String uuidS = "";
				String longnameS = "";

				locS = coursesRS.getString("cocorlocal");
				gdS = coursesRS.getString("cogdfrom");
				pdS = coursesRS.getString("coperiods");
				schS = coursesRS.getString("coschool");
				commS = coursesRS.getString("cocomm");
				stdS = coursesRS.getString("costd");
				credS = coursesRS.getString("cocredit");
				objS = coursesRS.getString("coobjfunct");
				stcdS = coursesRS.getString("cocorcode");
				semeS = coursesRS.getString("cosemesters");

				stcourseS = coursesRS.getString("cocorstate");
				locnumS = coursesRS.getString("cocorlocalnum");
				ptyS = coursesRS.getString("coprereq1");
				seqS = coursesRS.getString("coprereq2");
				voedS = coursesRS.getString("covoed");
				grpS = coursesRS.getString("cogroup");
				schoolS = coursesRS.getString("coschool");

				if (showLongnameBool == true)
				{
					uuidS = StringUtil.scrub(coursesRS.getString("couuid"));
					longnameS = StringUtil.scrub(coursesRS.getString("colongname"));
				}

				// schS is used in the filter before the other fields are cleaned, so it is made
				// non-null here.
				if (schS == null)
				{
					schS = "";
				}

				schS = schS.trim();

				// the course gets added if no school filter is set, the filter is school 700, the course's
				// school matches the one entered, or the course's school is 700 or empty
				if (inschnumS.equals("") == true || inschnumS.equals("700") == true ||
				    schS.equals(inschnumS) == true || schS.equals("700") == true || schS.equals("") == true)
				{
					if (locS == null)
					{
						locS = "";
					}

					locS = locS.trim();

					if (gdS == null)
					{
						gdS = "";
					}

					gdS = gdS.trim();

					if (pdS == null)
					{
						pdS = "";
					}

					pdS = pdS.trim();

					if (schS == null)
					{
						schS = "";
					}

					schS = schS.trim();

					if (commS == null)
					{
						commS = "";
					}

					commS = commS.trim();

					if (stdS == null)
					{
						stdS = "";
					}

					stdS = stdS.trim();

					if (credS == null)
					{
						credS = "";
					}

					credS = credS.trim();

					if (objS == null)
					{
						objS = "";
					}

					objS = objS.trim();

					if (stcdS == null)
					{
						stcdS = "";
					}

					stcdS = stcdS.trim();

					if (semeS == null)
					{
						semeS = "";
					}

					semeS = semeS.trim();

					if (stcourseS == null)
					{
						stcourseS = "";
					}

					stcourseS = stcourseS.trim();

					if (locnumS == null)
					{
						locnumS = "";
					}

					locnumS = locnumS.trim();

					if (ptyS == null)
					{
						ptyS = "";
					}

					ptyS = ptyS.trim();

					if (seqS == null)
					{
						seqS = "";
					}

					seqS = seqS.trim();

					if (voedS == null)
					{
						voedS = "";
					}

					voedS = voedS.trim();

					if (grpS == null)
					{
						grpS = "";
					}

					grpS = grpS.trim();

					if (schoolS == null)
					{
						schoolS = "";
					}

					schoolS = schoolS.trim();

					if (gdS.equals("") == false && gdS.length() < 2)
					{
						gdS = "0" + gdS;
					}

					Vector rowV = new Vector (1,1);

					// Fifteen columns, or seventeen with long name and uuid, in this order.
					rowV.addElement(gdS);
					rowV.addElement(locS);
					rowV.addElement(credS);
					rowV.addElement(commS);
					rowV.addElement(stdS);
					rowV.addElement(semeS);
					rowV.addElement(pdS);
					rowV.addElement(stcdS);
					rowV.addElement(stcourseS);
					rowV.addElement(locnumS);
					rowV.addElement(ptyS);
					rowV.addElement(seqS);
					rowV.addElement(voedS);
					rowV.addElement(grpS);
					rowV.addElement(schoolS);

					if (showLongnameBool == true)
					{
						rowV.addElement(longnameS);
						rowV.addElement(uuidS);
					}

					// clone it and put it into the table
					coursesV.addElement((Vector) rowV.clone());

					rowV = new Vector (1,1);
				}
			}
			while (coursesRS.next());
		}

		//its possible that we have an empty table
		//so return empty not null
		if (coursesV == null)
		{
			coursesV = new Vector (1,1);
		}

		return coursesV;
	}

	/**
	 * Grade choices in the same two-digit form as the padded cogdfrom, with "-1" first and "99"
	 * last.
	 */
	public Vector creategdsVector () throws Exception
	{
		Vector gdsV = new Vector (1,1);

		gdsV.addElement("-1");
		gdsV.addElement("00");
		gdsV.addElement("01");
		gdsV.addElement("02");
		gdsV.addElement("03");
		gdsV.addElement("04");
		gdsV.addElement("05");
		gdsV.addElement("06");
		gdsV.addElement("07");
		gdsV.addElement("08");
		gdsV.addElement("09");
		gdsV.addElement("10");
		gdsV.addElement("11");
		gdsV.addElement("12");
		gdsV.addElement("99");

		return gdsV;
	}

	public Vector createcpsVector () throws Exception
	{
		Vector cpsV = new Vector (1,1);

		cpsV.addElement("01");
		cpsV.addElement("02");
		cpsV.addElement("03");
		cpsV.addElement("04");
		cpsV.addElement("05");
		cpsV.addElement("06");
		cpsV.addElement("07");
		cpsV.addElement("08");
		cpsV.addElement("99");

		return cpsV;
	}

	/**
	 * Reads the current row only and does not move the cursor. A blank field name, a null result
	 * set or a null value gives "". An unknown column throws.
	 */
	public String getCourseValue (ResultSet coursesRS, String Field) throws Exception
	{
		String Value;

		if (Field == null)
		{
			Field = "";
		}

		Field = Field.trim();

		if (Field.equals(""))
		{
			return "";
		}

		if (coursesRS == null)
		{
			return "";
		}

		Value = coursesRS.getString(Field);

		if (Value == null)
		{
			Value = "";
		}

		Value = Value.trim();

		return Value;
	}

	public String getCurrDateTimeStamp () throws Exception
	{
		String currdtS = "";
		// The timestamp uses the JVM's default time zone and locale.
		SimpleDateFormat dateform = new SimpleDateFormat ();
		GregorianCalendar realDate = new GregorianCalendar ();

		dateform.applyPattern("yyyy-MM-dd hhhh:mm:ss");
		currdtS = dateform.format(realDate.getTime());

		if (currdtS == null)
		{
			currdtS = "";
		}

		currdtS = currdtS.trim();

		realDate = null;
		dateform = null;

		return currdtS;
	}

	/**
	 * Trims before cutting, so maxlenI counts characters after trimming. Example: "  abcdef " with
	 * 3 gives "abc". null gives "". A negative maxlenI throws for any non-blank string.
	 */
	public String truncstring (String invalS, int maxlenI) throws Exception
	{
		String stringS = invalS;

		if (stringS == null)
		{
			stringS = "";
		}

		stringS = stringS.trim();

		if (stringS.equals("") == false)
		{
			if (stringS.length() > maxlenI)
			{
				stringS = stringS.substring(0,maxlenI);
			}
		}

		return stringS;
	}

	/**
	 * Returns a one-column, one-row PamsData whose "dbasename" cell holds the name taken from the
	 * connection URL. The cell is "" when no name is found.
	 */
	public PamsData getdbasePD (Connection inconn) throws Exception
	{
		String dbasenameS = "pams";
		miscGetConnectionURL gurl = new miscGetConnectionURL(inconn);
		dbasenameS = gurl.getDbaseName();
		gurl = null;

		if (dbasenameS == null)
		{
			dbasenameS = "";
		}

		dbasenameS = dbasenameS.trim();

		if (dbasenameS == null)
		{
			dbasenameS = "pams";
		}

		dbasenameS = dbasenameS.trim();

		PamsData retPD = null;

		Vector headersV = new Vector (1,1);
		Vector dataV = new Vector (1,1);
		Vector tmpV = new Vector (1,1);

		headersV.addElement("dbasename");

		tmpV.addElement(dbasenameS);

		// Each data row is a Vector aligned with headersV, so it holds exactly one value here.
		dataV.add((Vector) tmpV.clone());

		tmpV = null;

		retPD = new PamsData(headersV,dataV);

		return retPD;
	}

    /**  
     Returns HQ (Highly Qualified) Areas for courses.  <BR><BR> */
 
    public PamsData getCourseHQhmpPD()
        throws Exception
    {
        String dataS = "/text/NCLB_Core_Courses_w_HQ_Cats.csv";
        String fileline;
        BufferedReader br;
        ResourceManager rm = new ResourceManager();
        // The path is absolute on the classpath. If the file is absent, the stream is null and
        // building the reader fails before any line is read.
        br = new BufferedReader(new InputStreamReader(((Object) rm).getClass().getResourceAsStream(dataS)));
        rm = null;
        int firstcomma = 0;
        int secondcomma = 0;
        String HQvalue = "";
        String HQflags = "";
        // The first line holds column headers and is discarded; each row has two elements but only
        // one header name is given.
        fileline = br.readLine();  // headers
        Vector headersV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headersV.addElement("hqval");
        Vector tmpV;  // codes, HQ flags and text
        while ((fileline = br.readLine()) != null)
        {		  	
            // get the first comma
            firstcomma = fileline.indexOf(",");
            // get the second comma
            secondcomma = fileline.indexOf(",", (firstcomma + 1));
            // get HQ value
            HQvalue = fileline.substring((firstcomma + 1), secondcomma);
            HQflags = "";
            // Flags are re-joined with commas, so "C1,X  Y,Some text" becomes the row ["C1",
            // {"X,Y", "Some text"}]. getFlagsStillNeeded and getMessageForHQ split index 0 on
            // commas and read index 1 as the text.
            StringTokenizer tk1 = new StringTokenizer(HQvalue, " ");
            while (tk1.hasMoreTokens()) {
                String value = tk1.nextToken().toString();
                if (!(value.equals("")))
                {
                    if (HQflags.equals(""))
                    {
                        HQflags = value;
                    }
                    else {
                        HQflags = HQflags + "," + value;
                    }
                }
            }
            tk1 = null;
            tmpV = new Vector(1,1);
            // get course code
            tmpV.addElement(fileline.substring(0,firstcomma));
            // get HQ flags, code text
            tmpV.addElement(new String[] {HQflags, fileline.substring((secondcomma+1))});
            dataV.addElement(tmpV);
            tmpV = null;
        }
        try {
            br.close();
            br = null;
        } catch(Exception io) {}
        return new PamsData(headersV, dataV);
    }

    public String getFlagsStillNeeded(String cocorcodeS, Vector hrhqflagV, HashMap courseHQFlagsHMP)
        throws Exception {
        if (!(cocorcodeS == null || cocorcodeS.equals("")))
        {
            if (!(courseHQFlagsHMP == null || courseHQFlagsHMP.isEmpty()))
            {
                if (courseHQFlagsHMP.containsKey(cocorcodeS))
                {
                    String HQNeededS = "";
                    StringTokenizer tk1 = new StringTokenizer(
                            (((String[]) courseHQFlagsHMP.get(cocorcodeS))[0]), ",");
                    if (tk1 != null) {						
                        while (tk1.hasMoreTokens()) {
                            String value = tk1.nextToken().toString();
                            if (value == null)
                                value = "";
                            value = value.trim();
                            // Holding one flag is enough. As soon as the staff member has any of
                            // the course's flags, the result is reset to empty and the loop stops.
                            // Only when none match is every course flag returned, comma-joined.
                            // For course flags "A,B", a staff member holding B gives "", and one
                            // holding only C gives "A,B".
                            if (hrhqflagV.contains(value)) {
                                HQNeededS = "";
                                break;
                            } else if (!hrhqflagV.contains(value)) {
                                if (HQNeededS.equals(""))
                                    HQNeededS = value;
                                else
                                    HQNeededS += ("," + value);
                            }
                        }
                    }
                    return HQNeededS;
                }
                else {
                    return "";
                }
            } else {
                return "";
            }
        }
        else {
            return "";
        }
    }

    public Vector getMessageForHQ(String tstatecodeS, String tstaffnumS, 
            HashMap courseHQFlagsHMP, String indistS, String usecoipS, Connection inconn)
        throws Exception
    {
        Vector msgV = new Vector(1,1);
        if (tstatecodeS == null) {
            tstatecodeS = "";
        }
        tstatecodeS = tstatecodeS.trim();
        if (tstaffnumS == null) {
            tstaffnumS = "";
        }
        tstaffnumS = tstaffnumS.trim();
        if (!(tstatecodeS.equals("") || tstaffnumS.equals("")) ) {
            Vector hrhqflagV = new Vector(1,1);
            try {
                boolean coipRBbool = true; // use coip record
                if (usecoipS == null) {
                    usecoipS = "";
                }
                usecoipS = usecoipS.trim();
                // A blank value means true, and anything other than the exact lowercase "true"
                // turns it off.
                if (usecoipS.equals("")) {
                    usecoipS = "true";
                }
                if (!(usecoipS.equals("true"))) {
                    coipRBbool = false;
                }
                PamsData hpd = fetchHRHQFlags(tstaffnumS, indistS, coipRBbool, inconn);
                hrhqflagV = hpd.get_ROWS();
                hpd = null;
            } catch (Exception gethqv) {
                gethqv.printStackTrace();
            }
            String emphqS = "";
            String neededmsgS = "";
            String hqneededS = getFlagsStillNeeded(tstatecodeS, hrhqflagV, courseHQFlagsHMP);
            if (hqneededS == null) {
                hqneededS = "";
            }
            hqneededS = hqneededS.trim();
            if (!(hqneededS.equals(""))) 
            {
                for (int hI = 0; hI < hrhqflagV.size(); hI++) {
                    String hqS = hrhqflagV.elementAt(hI).toString();
                    if (hqS == null) {
                        hqS = "";
                    }
                    hqS = hqS.trim();
                    if (!(hqS.equals(""))) {
                        if (!(emphqS.equals("")) ) {
                            emphqS += "\n" + hqS;
                        } else {
                            emphqS = hqS;
                        }
                    }
                }
                try
                {
                    // The description is only the text before the first comma of the course text,
                    // so "Algebra I, Part 1" shows as "Algebra I". Empty course text makes
                    // nextToken throw; that is caught and leaves neededmsgS empty.
                    StringTokenizer descTok = new StringTokenizer(
                            (((String[]) courseHQFlagsHMP.get(tstatecodeS))[1]), ",");
                    String descS = descTok.nextToken().toString();
                    if (descS == null) {
                        descS = "";
                    }
                    descS = descS.trim();
                    // Every flag of the course is listed here with the same description, not only
                    // the flags returned by getFlagsStillNeeded. The still-needed result only
                    // decides whether any message is built.
                    StringTokenizer tk1 = new StringTokenizer(
                            (((String[]) courseHQFlagsHMP.get(tstatecodeS))[0]), ",");
                    while (tk1.hasMoreTokens()) {
                        String value = tk1.nextToken().toString();
                        if (value == null)
                            value = "";
                        value = value.trim();
                        if (!(value.equals("")))
                        {
                            if (!(neededmsgS.equals(""))) {
                                neededmsgS += "\n" + value + " - " + descS;
                            } else {
                                neededmsgS = value + " - " + descS;
                            }
                        }
                    }
                } catch (Exception gethqdesc) {
                    gethqdesc.printStackTrace();
                }
                // The result is either empty or exactly two strings. It is empty for blank inputs,
                // an unknown course, or a flag already held. Otherwise it holds the staff's flags
                // joined by newlines, then the course's "flag - description" lines.
                msgV.addElement(emphqS);
                msgV.addElement(neededmsgS);
            }
        }
        if (msgV == null) {
            msgV = new Vector(1,1);
        }
        return msgV;
    }

    public PamsData fetchHRHQFlags(String staffnumS, String indistS, boolean coipRBbool, Connection inconn)
        throws Exception
    {
        Vector hrhqflagV = new Vector();
        if (staffnumS == null)
        {
            staffnumS = "";
        }
        staffnumS = staffnumS.trim();
        String psqlS = "select pehqarea1, pehqarea2, pehqarea3, pehqarea4, pehqarea5,"+
        " pehqarea6, pehqarea7, pehqarea8, pehqarea9, pehqarea10,"+
        " pehqarea11, pehqarea12, pehqarea13, pehqarea14 from personalinfo"+
        " where pedistrict=? and pesid=?";
        PreparedStatement put = null;
        PCLDataLink plink = new PCLDataLink(inconn);
        put = plink.prepareStatement(psqlS,true);
        put.setString(1, indistS);
        put.setString(2, staffnumS);            
        ResultSet getHRHQFlagsRS = put.executeQuery();
        if (!(getHRHQFlagsRS == null) )
        {
            // Only the first matching row is read, and first() needs a scrollable result set from
            // prepareStatement.
            if (getHRHQFlagsRS.first())
            {				
                // This reads columns pehqarea1 to pehqarea14. Blank areas are dropped, so the list
                // holds only the held flags, in column order.
                for (int i = 1; i < 15; i++)
                {
                    String hqS = getHRHQFlagsRS.getString("pehqarea" + i);
                    if (hqS == null) {
                        hqS = "";
                    }
                    hqS = hqS.trim();
                    if (!(hqS.equals("")) ) {
                        hrhqflagV.add(hqS);
                    }
                }
            }
        }
        try {
            getHRHQFlagsRS.close();
            getHRHQFlagsRS = null;
        } catch (Exception pee) {
            }
        try {
            put.close();
            put = null;
        } catch (Exception pee) {
            }
        if (hrhqflagV == null) {
            hrhqflagV = new Vector(1,1);
        }
        Vector headersV = new Vector(1,1);
        headersV.addElement("hqflag");	
        return new PamsData(headersV, hrhqflagV);
    }

    public PamsData getcoursesteatedbaseCategoryPD(String instcodeS, PCLDataLink dlink)
        throws Exception
    {	
        String mcatS = "";
        Vector headsV = new Vector(1,1);
        headsV.addElement("cocat");	
        Vector dataV = new Vector(1,1);

        if (instcodeS == null) {
            instcodeS = "";
        }
        instcodeS = instcodeS.trim();
        // A blank code returns a single "" row, as does an unknown code below, so the data always
        // holds exactly one plain String.
        if (instcodeS.equals("")) {
            dataV.addElement(mcatS);
            return new PamsData(headsV, dataV);
        }
        PreparedStatement ps = null;
        ps = dlink.prepareStatement("select cocat from coursestate where cocode = ?",false);
        ps.setString(1, instcodeS);
        ResultSet crsstRS = ps.executeQuery();

        if (!(crsstRS == null) ) {
            if (crsstRS.first()) {
                mcatS = crsstRS.getString("cocat");
            }
        }			
        crsstRS = null;
        if (mcatS == null) {
            mcatS = "";
        }
        mcatS = mcatS.trim();
        dataV.addElement(mcatS);
        crsstRS = null;
        ps = null;	
        return new PamsData(headsV, dataV);
    }

    public PamsData readAssignmentPD(String schoolYearS, String reDistrict, 
            String reSchool, String oSection, PCLDataLink dlink)
        throws Exception
    {
        if (schoolYearS == null)
        {
            schoolYearS = "";
        }
        schoolYearS = schoolYearS.trim();
        if (reDistrict == null) {
            reDistrict = "";
        }
        reDistrict = reDistrict.trim();
        if (reSchool == null) {
            reSchool = "";
        }
        reSchool = reSchool.trim();
        if (oSection == null) {
            oSection = "";
        }
        oSection = oSection.trim();
        String assignchkS = "select section from assign where year = ? and district = ? and school = ? and section = ? ";
        PreparedStatement apsPS = dlink.prepareStatement(assignchkS,false);
        apsPS.setString(1, schoolYearS);
        apsPS.setString(2, reDistrict);
        apsPS.setString(3, reSchool);
        apsPS.setString(4, oSection);
        Vector headersV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headersV.addElement("assignment");
        Vector assignV = new Vector(1,1);
        assignV.addElement("false");
        // The data holds one row, itself a one-element Vector holding "true" when a matching
        // assign record exists and "false" otherwise.
        ResultSet aRS = apsPS.executeQuery();
        if (!(aRS == null) ) {
            if (aRS.first()) {
                assignV = new Vector(1,1);
                assignV.addElement("true");
            }
        }
        aRS = null;
        apsPS = null;
        assignchkS = null;
        dataV.add(assignV);
        return new PamsData(headersV, dataV);
    }

    public PamsData readGradesPD(String yearS, String districtS, 
            String schoolS, String sectionS, PCLDataLink dlink)
        throws Exception
    {
        if (yearS == null)
        {
            yearS = "";
        }
        yearS = yearS.trim();
        if (districtS == null) {
            districtS = "";
        }
        districtS = districtS.trim();
        if (schoolS == null) {
            schoolS = "";
        }
        schoolS = schoolS.trim();
        if (sectionS == null) {
            sectionS = "";
        }
        sectionS = sectionS.trim();
        // Only rows with grisimport false count, and limit 1 is enough because only existence
        // matters. The result has the same one-row "true"/"false" shape as readAssignmentPD.
        String tgdcheckS = "select grsection from grades where grschyear = ? and grdistrict = ? and grschool = ? and grsection = ? and grisimport is false "+
        " limit 1";
        PreparedStatement gdPS = dlink.prepareStatement(tgdcheckS,false);
        gdPS.setString(1, yearS);
        gdPS.setString(2, districtS);
        gdPS.setString(3, schoolS);
        gdPS.setString(4, sectionS);
        Vector headersV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headersV.addElement("grades");
        Vector gradesV = new Vector(1,1);
        gradesV.addElement("false");
        ResultSet aRS = gdPS.executeQuery();
        if (!(aRS == null) ) {
            if (aRS.first()) {
                gradesV = new Vector(1,1);
                gradesV.addElement("true");
            }
        }
        aRS = null;
        gdPS = null;
        dataV.add((Vector) gradesV.clone());
        gradesV = null;
        return new PamsData(headersV, dataV);
    }

    public PamsData isAfterFirstSchoolDayPD(String schoolYearS, String schoolDistrictS, 
            String schoolNumberS, PCLDataLink dlink)
        throws Exception
    {
        boolean isafterfirstdayBool = false;		
        String tcurrDateS = "";
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());	
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            sdf.setTimeZone(TimeZone.getDefault());	
            tcurrDateS =  sdf.format(cal.getTime());	
        } catch (Exception fgd) {}

        if (tcurrDateS == null) {
            tcurrDateS = "";
        }
        tcurrDateS = tcurrDateS.trim();
        PreparedStatement calPS		 = null;
        ResultSet calRS		 = null;
        boolean calFoundB = false;
        String calqS		 = "SELECT distinct clstart,clschool from calendar where clyear = ? and cldistrict = ? and (clschool = ? or clschool = '700' or clschool is null or clschool = '') and cltype = '10' ";
        calPS = dlink.prepareStatement(calqS,false);
        calPS.setString(1, schoolYearS);
        calPS.setString(2, schoolDistrictS);
        calPS.setString(3, schoolNumberS);
        calRS = calPS.executeQuery();
        String calsdateS = "";
        try {
            if (!(calRS == null) ) {
                // Only the first returned start date is used.
                if (calRS.first()) {
                    calsdateS = calRS.getString("clstart");                
                    if (calsdateS == null) {
                        calsdateS = "";
                    }
                    calsdateS = calsdateS.trim(); // MM/DD/YYYY or YYYY-MM-DD
                } 
            }
        } catch(Exception mrs){}		
        try {
            calRS.close();
            calRS = null;
        } catch (Exception dd) {}
        calPS = null;

        // If either date is missing or empty, the result stays false.
        if (!(calsdateS.equals("") || tcurrDateS.equals(""))) 
        {
            GregorianCalendar startC = null;
            GregorianCalendar currdateC = null;
            //  create current date GregorianCalendar object, YYYY-MM-DD format first
            try {
                // tcurrDateS is always built as MM/dd/yyyy, so this YYYY-MM-DD attempt always
                // fails on the slash at index 2 and the fallback below does the parsing. For
                // example, "03/15/2024" gives year 2024, month index 2 and day 15.
                currdateC = new GregorianCalendar(Integer.parseInt(tcurrDateS.trim().substring(0,4)),     // year
                                                  Integer.parseInt(tcurrDateS.trim().substring(5,7)) - 1,   // month (zero-based)
                                                  Integer.parseInt(tcurrDateS.trim().substring(8)));         // day                
            } catch (Exception createStartcalEx) {
                try {
                    // MM/DD/YYYY format
                    currdateC = new GregorianCalendar(Integer.parseInt(tcurrDateS.trim().substring(6)),	    // year
                                                      Integer.parseInt(tcurrDateS.trim().substring(0,2)) - 1, // month (zero-based)
                                                      Integer.parseInt(tcurrDateS.trim().substring(3,5)));    // day                	    	
                } catch (Exception dummy) {}
            }
            
            //  create start GregorianCalendar object, YYYY-MM-DD format first
            try {
                startC = new GregorianCalendar(Integer.parseInt(calsdateS.trim().substring(0,4)),	    // year
                                               Integer.parseInt(calsdateS.trim().substring(5,7)) - 1,	// month (zero-based)
                                               Integer.parseInt(calsdateS.trim().substring(8)));	    // day                
            } catch (Exception createStartcalEx) {
                try {
                    // MM/DD/YYYY format
                    startC = new GregorianCalendar(Integer.parseInt(calsdateS.trim().substring(6)),	        // year
                                                    Integer.parseInt(calsdateS.trim().substring(0,2)) - 1, 	// month (zero-based)
                                                    Integer.parseInt(calsdateS.trim().substring(3,5)));     // day                	    	
                } catch (Exception mdiss) {}
            }
            // Both calendars are set to midnight, so on the first school day itself before() is
            // false and the result is true. A start of "2024-09-03" with today at 09/03/2024
            // counts as after the first day.
            if (currdateC.before(startC)) {
                isafterfirstdayBool = false;
            } else {
                isafterfirstdayBool = true;
            }
        }

        Vector headersV = new Vector(1,1);
        Vector afdV = new Vector(1,1);
        Vector dataV = new Vector(1,1);

        headersV.addElement("afterfirst");

        // The result is stored as the string "true" or "false" in a single one-element row.
        String afterS = String.valueOf(isafterfirstdayBool);
        if (afterS == null) {
            afterS = "";
        }
        afterS = afterS.trim();
        afdV.addElement(afterS);
        
        dataV.add(afdV);
        return new PamsData(headersV, dataV);
    }

    public PamsData getResoSkipByRecnumPD(String usedbasenameS, String firstRecnoS, 
            String schoolYearS, String rowdistS, String rowschS, String oldnameS, 
            String oldidS, PCLDataLink dlink, secAdd SA)
        throws Exception
    {
        Vector headersV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        Vector rowV = new Vector(1,1);
        try {
            if (usedbasenameS == null) {
                usedbasenameS = "";
            }
            usedbasenameS = usedbasenameS.trim(); // table name
            // the table name is put into the query text, so only plain identifiers are accepted
            if (!usedbasenameS.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
                throw new IllegalArgumentException("Invalid table name: " + usedbasenameS);
            }
            if (schoolYearS == null) {
                schoolYearS = "";
            }
            schoolYearS = schoolYearS.trim();
            if (rowdistS == null) {
                rowdistS = "";
            }
            rowdistS = rowdistS.trim();
            if (rowschS == null) {
                rowschS = "";
            }
            rowschS = rowschS.trim();
            if (oldnameS == null) {
                oldnameS = "";
            }
            oldnameS = oldnameS.trim();
            if (oldidS == null) {
                oldidS = "";
            }
            oldidS = oldidS.trim();
            String cpdS = 
                    "select recnum, recourse, regrade, resection, revocdistrict, " +
                    "revocschool, reisremote, reroom, redistrict, reschool, reobjfunct from "+usedbasenameS+" where "+
                    "reyear=? and redistrict=? and reschool=? "+
                    "and reteacher=? and restaffnum=? ";
            // A null firstRecnoS throws here and a non-numeric one fails at parseInt; both are
            // caught below and give an empty result. When a number is given, that record is
            // excluded, so only the teacher's other records come back.
            if (!(firstRecnoS.equals("")) ) {
                cpdS += "and recnum <> ?";
            }
            PreparedStatement cpdPS = null;
            cpdPS = dlink.prepareStatement(cpdS, false);
            // Binding order must follow the placeholders: year, district, school, teacher name,
            // staff number, then the optional record number as an int.
            cpdPS.setString(1, schoolYearS);
            cpdPS.setString(2, rowdistS);
            cpdPS.setString(3, rowschS);
            cpdPS.setString(4, oldnameS);
            cpdPS.setString(5, oldidS);
            if (!(firstRecnoS.equals("")) ) {
                cpdPS.setInt(6, Integer.parseInt(firstRecnoS));
            }
            ResultSet cpdRS = cpdPS.executeQuery();
            if (!(cpdRS == null) )
            {
                String mrecnumS = "";
                String mcourseS = "";
                String mgdS = "";
                String msectS = "";
                String mvoccodeS = "";
                String mvocschoolS = "";
                String isremoteS = "";
                String roomS = "";		
                String districtS = "";
                String schoolS = "";			
                String objfunctS = "";		
                if (cpdRS.first())
                {
                    do {
                        mrecnumS = cpdRS.getString("recnum");
                        mcourseS = cpdRS.getString("recourse"); // course code
                        mgdS = cpdRS.getString("regrade");
                        msectS = cpdRS.getString("resection");
                        mvoccodeS = cpdRS.getString("revocdistrict");  // vocational code district
                        mvocschoolS = cpdRS.getString("revocschool");  // vocational code school
                        isremoteS = cpdRS.getString("reisremote"); // remote?  t or f 
                        roomS = cpdRS.getString("reroom");
                        districtS = cpdRS.getString("redistrict");
                        schoolS = cpdRS.getString("reschool");
                        objfunctS = cpdRS.getString("reobjfunct");										
                        districtS = (!(districtS == null)) ? districtS.trim() : "";					
                        schoolS = (!(schoolS == null)) ? schoolS.trim() : "";						
                        mrecnumS = (!(mrecnumS == null)) ? mrecnumS.trim() : "";
                        mcourseS = (!(mcourseS == null)) ? mcourseS.trim() : "";						
                        mgdS = (!(mgdS == null)) ? mgdS.trim() : "";					
                        msectS = (!(msectS == null)) ? msectS.trim() : "";
                        mvoccodeS = (!(mvoccodeS == null)) ? mvoccodeS.trim() : "";
                        mvocschoolS = (!(mvocschoolS == null)) ? mvocschoolS.trim() : "";
                        isremoteS = (!(isremoteS == null)) ? isremoteS.trim() : "";				  									
                        roomS = (!(roomS == null)) ? roomS.trim() : "";					
                        objfunctS = (!(objfunctS == null)) ? objfunctS.trim() : "";
                        // reisremote is normalised so callers only see "true" or "false"; null,
                        // blank and any other value become "false".
                        if (isremoteS.equalsIgnoreCase("t") || isremoteS.equalsIgnoreCase("true"))
                        {
                            isremoteS = "true";
                        }
                        else {
                            isremoteS = "false";
                        }
                        // Each row has 11 columns in this fixed order, indexes 0 to 10. No header
                        // names are added, so callers read them by position.
                        rowV = new Vector(1,1);
                        rowV.addElement(mrecnumS);  // 0
                        rowV.addElement(mcourseS);
                        rowV.addElement(mgdS);
                        rowV.addElement(msectS);
                        rowV.addElement(mvoccodeS);	//  4		
                        rowV.addElement(mvocschoolS);
                        rowV.addElement(isremoteS);
                        rowV.addElement(roomS);  // 7	
                        rowV.addElement(districtS);
                        rowV.addElement(schoolS);  // 9
                        rowV.addElement(objfunctS);		//  10	
                        dataV.add(rowV);
                        rowV = null;
                    } while(cpdRS.next());
                }
            }			
            cpdRS = null;
            cpdPS = null;
        } catch (Exception gskip) {
            gskip.printStackTrace();
            if (!(SA == null))
            {
                miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.getResoSkipByRecnumPD", 
                    gskip.getMessage()+"  Problem fetching the master schedule records", gskip.getStackTrace());
            }
        }
        return new PamsData(headersV, dataV);
    }    

	//--------------------------------------------------------------------------------
	//read staff information (for dropdown boxes)
	//---------------------------------------------------------------------------------
	public ResultSet getStaffInformation(boolean useempRBbool, boolean showteaschRBbool,String inschS,
			boolean showteasubsschRBbool,boolean showallschRBbool, String indistS,String tmpcurrdate,
			boolean coipRBbool, Connection inconn)throws Exception{
		String SelectS = "";
		//values bound to the ? placeholders, in order
		Vector<String> paramsV = new Vector<>(1,1);
		if(inschS == null) {
			inschS="";
		}
		inschS=inschS.trim();
		if(indistS==null) {
			indistS="";
		}
		indistS=indistS.trim();
		if(tmpcurrdate==null) {
			tmpcurrdate="";
		}
		tmpcurrdate=tmpcurrdate.trim();
		if (useempRBbool) {
			SelectS = "SELECT DISTINCT recnum, esstaffid, eslname, esfname, esmidname, eschar8 FROM empsub ";
			// Only the first true flag applies. When none is true, no where clause is added here.
			if (showteaschRBbool) {//show only teachers
				SelectS += "where esempcode = 'T' ";
				if (!inschS.equals("700")) {
					SelectS += " and esschool = ? ";
					paramsV.add(inschS);
				}
			} else if (showteasubsschRBbool) {//show teachers and subs
				SelectS += "where ((esempcode = 'T' ";
				if (!inschS.equals("700")) {
					SelectS += " and esschool = ? ";
					paramsV.add(inschS);
				}
				SelectS += ") ";
				// The sub test sits outside the school test, so subs from every school are listed.
				SelectS += "or (esempcode is null or esempcode = '' or esempcode = 'S')) ";
			} else if(showallschRBbool) {//show entire staff
				SelectS += "where ((esempcode is not null and esempcode <> 'S' "
						+ "and esempcode <> '' ";
				if(!inschS.equals("700")) {
					SelectS += " and esschool = ? ";
					paramsV.add(inschS);
				}
				SelectS += ") or ";
				SelectS += "(esempcode is null or esempcode = '' "
						+ "or esempcode = 'S'))";
			}
			// The presence of "where" decides whether this condition joins with "and" or opens the
			// clause.
			if(!indistS.equals("")){
				if(SelectS.indexOf("where",0)>-1) {
					SelectS += " and esdistct = ? ";
				}else {
					SelectS += " where esdistct = ? ";
				}
				paramsV.add(indistS);
			}
			if(SelectS.indexOf("where",0)>-1) {
				SelectS += " and (esempenddate1 is null or esempenddate1 > ?) ";
			}else {
				SelectS += " where (esempenddate1 is null or esempenddate1 > ?) ";
			}
			// Always bound last, since the end-date condition is always appended last.
			paramsV.add(tmpcurrdate);
			
			SelectS += "  ORDER BY eslname, esfname";
		} else {
			SelectS = "SELECT DISTINCT recnum, pesid, pelastname, pefirstname, "
					+ "pemiddlename, peleavedate, pejobclass, current_date-31 as "
					+ "cdateM30, peemployeestatuscode from personalinfo where "
					+ "pedistrict = ? "
					+ "ORDER BY pelastname, pefirstname, pemiddlename";
			// This query has exactly one placeholder, the district.
			paramsV.add(indistS);
			
		}
		
		PreparedStatement ps = null;
		PCLDataLink plink = new PCLDataLink(inconn);
		ps = plink.prepareStatement(SelectS, true);
		for(int i = 0; i < paramsV.size(); i++) {
			ps.setString(i + 1, paramsV.get(i));
		}
		return ps.executeQuery();
	}

//end of getStaffInformation method
	//--------------------------------------------------------------------------------------
	//read contract information from pesitpos
	//--------------------------------------------------------------------------------------
	public ResultSet getContractInformation(boolean HRshowteaonlyschRBbool, String inschS,
			boolean HRshowvocRBbool,boolean HR111to119onlyschRBbool,boolean HRshowallschRBbool,
			boolean HRshowteasubsRBbool,String intmpcurrdateS,boolean coipRBbool, String indistS,
			Connection inconn, boolean limitByYearBool, String contractYearS)throws Exception{
		
		String perselS = "select begindate, obj, func, site, ref from pesitpos where ";
		String byrS = "";
		if(!limitByYearBool) {
			// Keeps contracts whose end date is up to 30 days before the bound date, which is
			// parsed as MM/dd/yyyy.
			perselS+="(enddate is null or enddate + 30 >= to_date(?,'MM/dd/yyyy')) ";
		}else {//need to limit by year
			//reTeaMast year is 2017-18,19-20 as '1718','1920'
			//pesitpos year is long 2017, 2019
			try {
				// Turns a two-year code into a four-digit year, e.g. "1718" gives "2017". A null
				// code throws, is caught below, and leaves byrS empty.
				if(contractYearS.length()>2) {
					byrS = "20"+contractYearS.substring(0,2);
				}
			}catch(Exception byear) {
				byear.printStackTrace();
			}
			// With an empty year no schoolyr placeholder is added, and the binding below skips it
			// too.
			if(!byrS.equals("")) {
				perselS += "schoolyr = ? ";
			}
		}
		// Only the first true flag applies. The site prefix placeholder takes indistS and the site
		// remainder placeholder takes inschS.
		if(HRshowteaonlyschRBbool) {
			perselS+= " and ( "
					+ "( "
					+ "case when length(site)=7 then substr(site,1,4) else substr(site,1,3) end = ? ";
			// School "700" adds no school placeholder, so the school binding below is skipped for
			// it as well.
			if(!inschS.equals("700")) {
				perselS+="and "
						+ "case when length(site)=7 then substr(site,5) else substr(site,4) end  = ? ";
			}
			perselS+= "and obj = '112') ";
			perselS += " ) ";
		}else if(HR111to119onlyschRBbool) {
			perselS+= " and ( "
					+ "( "
					+ "case when length(site)=7 then substr(site,1,4) else substr(site,1,3) end = ? ";
			if(!inschS.equals("700")) {
				perselS+="and "
						+ "case when length(site)=7 then substr(site,5) else substr(site,4) end  = ? ";
			}
			perselS+= "and (obj >= '111' and obj <= '119') ) ";
			perselS += " ) ";
		}else if (HRshowallschRBbool) {
			perselS += " and "
					+ "(case when length(site)=7 then substr(site,1,4) else substr(site,1,3) end  = ? ";
			if(!inschS.equals("700")) {
				perselS+="and "
						+ "case when length(site)=7 then substr(site,5) else substr(site,4) end  = ? ";
			}
			perselS += " ) ";
		}else if(HRshowteasubsRBbool) {//teachers and subs
			perselS+= " and ( "
					+ "( "
					+ "case when length(site)=7 then substr(site,1,4) else substr(site,1,3) end = ? ";
			if(!inschS.equals("700")) {
				perselS+="and "
						+ "case when length(site)=7 then substr(site,5) else substr(site,4) end  = ? ";
			}
			perselS+= "and obj = '112') ";
			// Rows with obj 123 match for every site, outside the district and school test.
			perselS+=" OR (obj = '123') ";
			perselS += " ) ";
		}else {//default to just teachers for school
			perselS += " and "
					+ "(case when length(site)=7 then substr(site,1,4) else substr(site,1,3) end = ? ";
			perselS += " ) ";
		}
		
		perselS+= " order by obj, func";
		perselS=perselS.trim();
		if(intmpcurrdateS == null) {
			intmpcurrdateS="";
		}
		intmpcurrdateS=intmpcurrdateS.trim();

		PreparedStatement ps = null;
		PCLDataLink plink = new PCLDataLink(inconn);
		ps = plink.prepareStatement(perselS, true);
		// Binding order must match the clause order above: date or year first, then district, then
		// school.
		int ndxI=1;
		if(!limitByYearBool) {
			ps.setString(ndxI, intmpcurrdateS);
			ndxI++;
		}else if(!byrS.equals("")) {
			ps.setString(ndxI, byrS);
			ndxI++;
		}
		ps.setString(ndxI, indistS);
		ndxI++;
		
		// Repeats the branch conditions above, so only a branch that added a school placeholder
		// gets inschS bound.
		if((HRshowteaonlyschRBbool || HRshowallschRBbool || HR111to119onlyschRBbool || HRshowteasubsRBbool) 
				&& !inschS.equals("700")) {
			ps.setString(ndxI, inschS);
			ndxI++;
		}

		return ps.executeQuery();
	}

//end of getContractInformation method
	
	//-----------------------------------------------------------------------------
	//get Section Numbers - get list of section numbers that are available/taken
	//-----------------------------------------------------------------------------
	public ResultSet getSectionNumbers(String usedbasenameS, String schoolYearS, String indistS, String inschS, 
			boolean limitBySectionBool, String sectionnumberS, boolean excludeSchoolBool, PCLDataLink dlink) throws Exception{
		
		ResultSet sectRS = null;
		
		try {
			usedbasenameS = (usedbasenameS == null? "" : StringUtil.scrub(usedbasenameS.trim()));
			schoolYearS = (schoolYearS == null? "" : schoolYearS.trim());
			indistS = (indistS == null? "" : indistS.trim());
			inschS = (inschS == null? "" : inschS.trim());
			sectionnumberS = (sectionnumberS == null? "" : sectionnumberS.trim()); 
			
			// The table name is joined straight into the SQL, so only the scrubbed value is used
			// here.
			String sreadS = "select resection from "+usedbasenameS+" where "
					+ "reyear=? ";
			if(!indistS.equals("")) {
				sreadS += "and redistrict=? ";
			}
			
			if(!excludeSchoolBool) {//allow school to be specified
				if(!inschS.equals("")) {
					sreadS+=" and reschool=? ";
				}
			}else {//exclude school from search
				// In exclude mode the school is always bound, even when empty.
				sreadS+=" and reschool<>? ";
			}
			
			if(limitBySectionBool) {
				sreadS+="and resection=? ";
			}else {
				// Sorts sections by numeric value rather than as text.
				sreadS +="and (resection is not null and resection <> '') order by "
						+ "to_number(resection,'000000000000')";
			}

			PreparedStatement sectPS = dlink.prepareStatement(sreadS,false);
			sectPS.setString(1, schoolYearS);
			int ndxI = 2;
			if(!indistS.equals("")) {
				sectPS.setString(ndxI, indistS);
				ndxI+=1;
			}
			// Mirrors the school clause rules above, so the placeholder count matches.
			if((!excludeSchoolBool && !inschS.equals("")) || (excludeSchoolBool)) {
				sectPS.setString(ndxI, inschS);
				ndxI+=1;
			}
			if(limitBySectionBool) {
				sectPS.setString(ndxI, sectionnumberS);
				ndxI+=1;
			}
			
			sectRS = sectPS.executeQuery();
		}catch(Exception e) {
			e.printStackTrace();
		}

		return sectRS;
	}

//end of getSectionNumbers method
	
	public /**
	 * Section number check is used as an inquiry service - when a user enters a 
	 * section number, it checks if the section is already in use.  If not, it
	 * returns an indication that the section is available for use.<br>
	 * <pre>
	 *  Vector headsV = new Vector(1,1);<br>
	 *  headsV.addElement("section");<br>
	 *  Vector dataV = new Vector(1,1);<br>
	 *  dataV.addElement("true");<br>
	 * </pre>
	 * 
	 * Otherwise return false for section available<br>
	 * dataV.addElement("false");
	 * @param section - section number entered by end user
	 * @return PamsData object containing true or false 
	 */
	
	PamsData isSectionUniquePD(String section, String indistS, String inschS, String usedbasenameS, 
			String schoolYearS, PCLDataLink dlink) throws Exception{
		
		ResultSet sectRS= getSectionNumbers(usedbasenameS,schoolYearS,indistS,inschS, true, 
				section, false, dlink);
		
		Vector headsV = new Vector(1,1);
		headsV.addElement("section");
		Vector dataV = new Vector(1,1);
				
		// A null result from a failed query is also reported as available.
		if (sectRS == null || !sectRS.first()) {
			//this means the section is available
			dataV.add("true");
		} else {
			//section number already used
			dataV.add("false");				
		}

		sectRS=null;
		
		return new PamsData(headsV,dataV);
	}

//end of isSectionUniquePD method
	
	//-----------------------------------------------------------------------------
	//getLowestSchSectNum -get the lowest section number for the school
	//-----------------------------------------------------------------------------
	public ResultSet getLowestSchSectNum(String usedbasenameS, String schoolYearS, 
			String indistS, String inschS, PCLDataLink dlink) throws Exception{
		
		ResultSet rRS = null;
		try {
			
			usedbasenameS = StringUtil.scrub(usedbasenameS);
			schoolYearS = StringUtil.scrub(schoolYearS);
			indistS = StringUtil.scrub(indistS);
			inschS = StringUtil.scrub(inschS);//used as section prefix later in method
			
			// min on a text column gives the lowest value by text order, not numeric order.
			String sreadS = "select min(resection) as resection from "+usedbasenameS+" where "
					+ "reyear=? ";
			if(!indistS.equals("")) {
				sreadS += "and redistrict=? ";
			}
			if(!inschS.equals("")) {
				sreadS+="and reschool=? ";
			}
			sreadS = sreadS
					+ "and resection like ? "
					+ "and (resection is not null and resection <> '') ";

			PreparedStatement sectPS = dlink.prepareStatement(sreadS,false);
			sectPS.setString(1, schoolYearS);
			int ndxI = 2;
			if(!indistS.equals("")) {
				sectPS.setString(ndxI, indistS);
				ndxI+=1;
			}
			if(!inschS.equals("")) {
				sectPS.setString(ndxI, inschS);
				ndxI+=1;
			}
			// Sections are matched by the school code as a prefix, e.g. school "123" binds "123%".
			// An empty school binds "%", which matches every section.
			sectPS.setString(ndxI, inschS + "%");
			ndxI+=1;
			rRS = sectPS.executeQuery();
			
		}catch(Exception e) {
			e.printStackTrace();
		}

		return rRS;
	}

//end of getLowestSchSectNum method
	
	//---------------------------------------------------------------------------------
	//readExistingRecord - read existing records
	//---------------------------------------------------------------------------------
	public PamsData readExistingrecord(int rowI, String myyrS, String mydistS, String myschS,
			boolean checkcurrsemonlyB, int colI, boolean checksectB, 
			String testsectS, Vector headV, String usedbasenameS, String s1S, String s2S, String s3S, String s4S,
			String myclasspdS, String myroomS, int s1colI, int s2colI,
			int s3colI, int s4colI, PCLDataLink dlink,String teaidS, String objfunctS,String coursenameS,
			String coursegdS,boolean procRoomBool) throws Exception {
			// Passes fixed defaults for the four extra parameters the Ext form takes.
			return readExistingrecordExt(rowI, myyrS, mydistS, myschS, checkcurrsemonlyB,
					colI, checksectB, 
					testsectS, headV, usedbasenameS,  s1S, s2S,  s3S,  s4S,  myclasspdS, 
					myroomS,  s1colI, s2colI, s3colI, s4colI,  dlink, teaidS, objfunctS,coursenameS,
					 coursegdS, procRoomBool, "", "false", false, false);
	}

  public PamsData readExistingrecordExt(int rowI, String myyrS, String mydistS, String myschS, boolean checkcurrsemonlyB, int colI, boolean checksectB, String testsectS, Vector headV, String usedbasenameS, String s1S, String s2S, String s3S, String s4S, String myclasspdS, String myroomS, int s1colI, int s2colI, int s3colI, int s4colI, PCLDataLink dlink, String teaidS, String objfunctS, String coursenameS, String coursegdS, boolean procRoomBool, String upfieldnameS, String isremoteS, boolean getLoadcntBool, boolean readBlocksBool) throws Exception
  {
     Vector dataV = new Vector(1,1);
     String haserrS = "false";
     String errmsgS = "";
     String selsemS = "";
     String loadcountS = "";
     String blocksFoundMsgS = "";
     String teaS = "";
     String sectionS = "";
     ResultSet rRS = null;
     String resoqS = "";
     boolean usegdBool = false;
     try
     {
        if (rowI < 0) { 
           Vector tV = new Vector(1,1);
           tV.addElement(teaS);
           tV.addElement(sectionS);
           tV.addElement(loadcountS);
           tV.addElement(blocksFoundMsgS);
           tV.addElement(haserrS);
           tV.addElement(errmsgS);
           dataV.add((Vector)tV.clone());
           tV = null;
           return new PamsData((Vector)headV.clone(),(Vector)dataV.clone()); 
        }
        if (teaidS == null) { teaidS = ""; }
        teaidS = teaidS.trim();
        if (objfunctS == null) { objfunctS = ""; }
        objfunctS = objfunctS.trim();
        if (coursenameS == null) { coursenameS = ""; }
        coursenameS = coursenameS.trim();
        if (coursegdS == null) { coursegdS = ""; }
        coursegdS = coursegdS.trim();
        if (mydistS == null) { mydistS = ""; }
        mydistS = mydistS.trim();
        if (myyrS == null) { myyrS = ""; }
        myyrS = myyrS.trim();
        if (myschS == null) { myschS = ""; }
        myschS = myschS.trim();
        if (testsectS == null) { testsectS = ""; }
        testsectS = testsectS.trim();
        if (myroomS == null) { myroomS = ""; }
        myroomS = myroomS.trim();
        if (myroomS.equals("") && procRoomBool)
        {
           Vector tV = new Vector(1,1);
           tV.addElement(teaS);
           tV.addElement(sectionS);
           tV.addElement(loadcountS);
           tV.addElement(blocksFoundMsgS);
           tV.addElement(haserrS);
           tV.addElement(errmsgS);
           dataV.add((Vector)tV.clone());
           tV = null;
           return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }
        if (s1S == null) { s1S = "false"; }
        s1S = s1S.trim();
        if (s2S == null) { s2S = "false"; }
        s2S = s2S.trim();
        if (s3S == null) { s3S = "false"; }
        s3S = s3S.trim();
        if (s4S == null) { s4S = "false"; }
        s4S = s4S.trim();
        if (myclasspdS == null) { myclasspdS = ""; }
        myclasspdS = myclasspdS.trim();
        // look up the teacher and section of the existing record
        resoqS = "select resection, reteacher from "+usedbasenameS+
                 " where "+
                 "reyear=? and redistrict=? and reschool=? ";
        if (procRoomBool) { resoqS = resoqS+"and reroom=? "; }
        if (!myclasspdS.equals("")) { resoqS = resoqS+"and reperiod=? "; }
        if (!teaidS.equals("")) { resoqS = resoqS+"and restaffnum=? "; }
        if (!objfunctS.equals("")) { resoqS = resoqS+"and reobjfunct=? "; }
        if (!coursenameS.equals("")) { resoqS = resoqS+"and recourse=? "; }
        // grades below 9 match exactly, higher grades match any grade above 8
        if (!coursegdS.equals("")) 
        { 
           if (coursegdS.length() < 2) { coursegdS = "0" + coursegdS; }
           try  // handle unlikely condition
           {
              if (Integer.parseInt(coursegdS) < 9)
              {
                 resoqS = resoqS+"and to_number(regrade,'000')=? ";
                 usegdBool = true;
              }
              else { resoqS = resoqS+"and to_number(regrade,'000')>8 "; }
           }
           catch (Exception tgd) { tgd.printStackTrace();}
        }
        if (checksectB && !testsectS.equals("")) { resoqS = resoqS+"and resection <> '"+testsectS.replace("'","''")+"' "; }
        selsemS = "";
        if (!s1S.equals("") || !s2S.equals("") || !s3S.equals("") || !s4S.equals(""))
        {
           // current semester only: filter on the semester of the edited column
           if (checkcurrsemonlyB)
           {
              if (colI == s1colI)
              {
                 if (s1S.equals("true")) { resoqS = resoqS+"and resemester = 'Y' "; }
                 else { resoqS = resoqS+"and resemester <> 'Y' "; }
                 selsemS = "1";
              }
              else if (colI == s2colI)
              {
                 if (s2S.equals("true")) { resoqS = resoqS+"and resemester2 = 'Y' "; }
                 else { resoqS = resoqS+"and resemester2 <> 'Y' "; }
                 selsemS = "2";
              }
              else if (colI == s3colI)
              {
                 if (s3S.equals("true")) { resoqS = resoqS+"and resemester3 = 'Y' "; }
                 else { resoqS = resoqS+"and resemester3 <> 'Y' "; }
                 selsemS = "3";
              }
              else if (colI == s4colI)
              {
                 if (s4S.equals("true")) { resoqS = resoqS+"and resemester4 = 'Y' "; }
                 else { resoqS = resoqS+"and resemester4 <> 'Y' "; }
                 selsemS = "4";
              }
           }
           else
           {
              if (s1S.equals("true")) { resoqS = resoqS+"and (resemester = 'Y' "; }
              if (s2S.equals("true")) 
              { 
                 if (resoqS.indexOf("resemester",0) > -1) { resoqS = resoqS+"or resemester2 = 'Y' "; }
                 else { resoqS = resoqS+"and (resemester2 = 'Y' "; }
              }
              if (s3S.equals("true")) 
              { 
                 if (resoqS.indexOf("resemester",0) > -1) { resoqS = resoqS+"or resemester3 = 'Y' "; }
                 else { resoqS = resoqS+"and (resemester3 = 'Y' "; }
              }
              if (s4S.equals("true")) 
              { 
                 if (resoqS.indexOf("resemester",0) > -1) { resoqS = resoqS+"or resemester4 = 'Y' "; }
                 else { resoqS = resoqS+"and (resemester4 = 'Y' "; }
              }
              if (resoqS.indexOf("resemester",0) > -1) { resoqS = resoqS+" ) "; }
           }
        }
        resoqS = resoqS.trim();
        if ((!s1S.equals("") || !s2S.equals("") || !s3S.equals("") || !s4S.equals("")) && 
            resoqS.indexOf("resemester",0) < 0)
        {
           // no records to read as required input is not complete
           Vector tV = new Vector(1,1);
           tV.addElement(teaS);
           tV.addElement(sectionS);
           tV.addElement(loadcountS);
           tV.addElement(blocksFoundMsgS);
           tV.addElement(haserrS);
           tV.addElement(errmsgS);
           dataV.add((Vector)tV.clone());
           tV = null;
           return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }
        PreparedStatement ps = dlink.prepareStatement(resoqS,false);
        ps.setString(1,myyrS);
        ps.setString(2,mydistS);
        ps.setString(3,myschS);
        int ndxI = 4;
        if (procRoomBool)
        {
           ps.setString(ndxI,myroomS);
           ndxI++;
        }
        if (!myclasspdS.equals(""))
        { 
           ps.setString(ndxI,myclasspdS);
           ndxI++;
        }
        if (!teaidS.equals(""))
        { 
           ps.setString(ndxI,teaidS);
           ndxI++;
        }
        if (!objfunctS.equals("")) 
        { 
           ps.setString(ndxI,objfunctS);
           ndxI++;
        }
        if (!coursenameS.equals("")) 
        { 
           ps.setString(ndxI,coursenameS);
           ndxI++;
        }
        if (usegdBool) 
        { 
           ps.setInt(ndxI,Integer.parseInt(coursegdS));
           ndxI++;
        }
        teaS = "";
        sectionS = "";
        rRS = ps.executeQuery();
        if (rRS != null && rRS.first())
        {
           teaS = rRS.getString("reteacher");
           sectionS = rRS.getString("resection");
           if (teaS == null) { teaS = ""; }
           teaS = teaS.trim();
           if (sectionS == null) { sectionS = ""; }
           sectionS = sectionS.trim();
        }
        isremoteS = StringUtil.scrub(isremoteS);
        // **************************************************
        // if download field was semester based, read counts for 
        // existing records by section and set next column
        // **************************************************
        if (upfieldnameS.startsWith("resemester"))
        {
           if (getLoadcntBool)
           {
              try
              {
                 // get count of each semester and put in next cell
                 PamsData cPD = countAllStusForSectionSem(myyrS,mydistS, myschS, testsectS,dlink,selsemS); 
                 Vector pdsV = cPD.get_ROWS();
                 cPD = null;
                 if (pdsV == null) { pdsV = new Vector(1,1); }
                 if (pdsV.size() > 0)
                 {
                    loadcountS = StringUtil.scrub(pdsV.elementAt(0).toString());
                    if (loadcountS.equals("")) { loadcountS = "0"; }
                 }
              }
              catch (Exception e) { e.printStackTrace(); }
           }
           try
           {
              if (readBlocksBool)
              {
                 // get assigned block(s) for section and list in next cell
                 PamsData bPD = getBlocksBySection(StringUtil.formatCSV(testsectS),mydistS,myschS, dlink, myyrS, Boolean.parseBoolean(isremoteS));
                 ResultSet bRS = null;
                 try { bRS = (ResultSet)bPD.get_ROWS().elementAt(0); }
                 catch (Exception e) { e.printStackTrace(); }
                 try
                 {
                    haserrS = StringUtil.scrub((String)bPD.get_ROWS().elementAt(1));
                    errmsgS = StringUtil.scrub((String)bPD.get_ROWS().elementAt(2));
                    bPD = null;
                    if (haserrS.equals("true") && !errmsgS.equals(""))
                    {
                       Vector tV = new Vector(1,1);
                       tV.addElement(teaS);
                       tV.addElement(sectionS);
                       tV.addElement(loadcountS);
                       tV.addElement(blocksFoundMsgS);
                       tV.addElement(haserrS);
                       tV.addElement(errmsgS);
                       dataV.add((Vector)tV.clone());
                       tV = null;
                       try { rRS.close(); rRS = null; } catch (Exception e) { e.printStackTrace(); }
                       try { ps.close(); ps = null; } catch (Exception e) { e.printStackTrace(); }
                       return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                    }
                 }
                 catch (Exception e) { e.printStackTrace(); }
                 bPD = null;
                 String outblkS = "";
                 int blkcntrI = 0;
                 if (bRS != null)
                 {
                    bRS.beforeFirst();
                    while(bRS.next())
                    {
                       String blkschS = StringUtil.scrub(bRS.getString("blschool"));
                       String blknoS = StringUtil.scrub(bRS.getString("blno"));
                       if (!blkschS.equals("") && !blknoS.equals("") && 
                           outblkS.indexOf("'"+blkschS+" "+blknoS+"'",0) < 0) 
                       {
                          blkcntrI++;
                          if (outblkS.equals("")) { outblkS = "'"+blkschS+" "+blknoS+"'"; }
                          else 
                          { 
                             if (blkcntrI > 4) { outblkS += "<br>"; blkcntrI = 0; }
                             outblkS += ",   '"+blkschS+" "+blknoS+"'"; 
                          }
                       }
                    }
                 }
                 blocksFoundMsgS = outblkS;
                 try { bRS.close(); bRS = null; }
                 catch (Exception e) { }
              }
           }
           catch (Exception e) { e.printStackTrace(); }
        }
        try { rRS.close(); rRS = null; } catch(Exception e) { e.printStackTrace(); }
        try { ps.close(); ps = null; } catch(Exception e) { e.printStackTrace(); }
     }
     catch (Exception e) 
     { 
        e.printStackTrace(); 
        haserrS = "true";
        errmsgS = "Problem reading the master schedule.  "+e.toString();
        blocksFoundMsgS = ""; 
     }
     try
     {
        Vector tV = new Vector(1,1);
        tV.addElement(teaS);
        tV.addElement(sectionS);
        tV.addElement(loadcountS);
        tV.addElement(blocksFoundMsgS);
        tV.addElement(haserrS);
        tV.addElement(errmsgS);
        dataV.add((Vector)tV.clone());
        tV = null;
     }
     catch(Exception e) { e.printStackTrace(); }
     return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
  }

  // gets blocks for the sections of an existing record
  public PamsData getBlocksBySection(String sectionlistS, String schoolDistrictS, String schoolNumberS, PCLDataLink dlink, String yearS, boolean sectIsRemoteBool) throws Exception
  {
     PamsData rPD = new PamsData();
     Vector headV = new Vector(1,1);
     Vector dataV = new Vector(1,1);
     String haserrS = "false";
     String errmsgS = "";
     headV.addElement("resultset");
     headV.addElement("haserr");
     headV.addElement("errmsg");
     dataV.addElement(null);
     dataV.addElement("false");
     dataV.addElement("");
     String bselS = "";
     ResultSet bRS = null;
     try
     {
        if (sectionlistS == null) { sectionlistS = ""; } 
        sectionlistS = sectionlistS.trim();
        schoolDistrictS = StringUtil.scrub(schoolDistrictS);
        schoolNumberS = StringUtil.scrub(schoolNumberS);
        bselS = "select * from blocks where blyear=? and bldistrict=? and blresec in ("+sectionlistS+") ";
        if (sectIsRemoteBool)
        {
           bselS+="and ( blschool=? "+
           " or (blschool in (select distinct reschool from resource where reyear=? and "+
           "redistrict=? and (revocdistrict is null or revocdistrict='' or revocdistrict=?) and reschool<>? and"+
           " revocschool=? and reisremote is false and resection = blresec))) ";
        }
        else { bselS+="and blschool=?"; }
        PreparedStatement bPS = dlink.prepareStatement(bselS,false);
        bPS.setString(1,yearS);
        bPS.setString(2,schoolDistrictS);
        int ndxI = 3;
        if (sectIsRemoteBool && !sectionlistS.contains(","))
        {
           bPS.setString(ndxI,schoolNumberS);
           ndxI++;
           bPS.setString(ndxI,yearS);
           ndxI++;
           bPS.setString(ndxI,schoolDistrictS);
           ndxI++;
           bPS.setString(ndxI,schoolDistrictS);
           ndxI++;
           bPS.setString(ndxI,schoolNumberS);
           ndxI++;
           bPS.setString(ndxI,schoolNumberS);
           ndxI++;
        }
        else
        {
           bPS.setString(ndxI,schoolNumberS);
        }
        bRS = bPS.executeQuery();
      }
      catch(Exception e)
      {
         e.printStackTrace();
         haserrS = "true";
         errmsgS = "Problem reading the block records:  "+e.toString();
      }
      try
      {
         dataV.setElementAt(bRS,0);
         dataV.setElementAt(haserrS,1);
         dataV.setElementAt(errmsgS,2);
         rPD.set_HEADER((Vector)headV.clone());
         rPD.set_ROWS((Vector)dataV.clone()); // do NOT clear data, rsl needs to stay open until all reporting finished
      }
      catch(Exception e) { e.printStackTrace(); }
      return rPD;
  }

     // gets blocks for existing teacher
    public ResultSet getBlocksByHrTea(String schoolDistrictS,
                                         String schoolNumberS,
                                         String oldteaidS,
                                         PCLDataLink dlink,
                                         String yearS) throws Exception
    {
       ResultSet bRS = null;
       try
       {
           schoolDistrictS = 
                   schoolDistrictS == null ? "" : schoolDistrictS.trim();
           schoolNumberS = 
                   schoolNumberS == null ? "" : schoolNumberS.trim();
           oldteaidS = 
                   oldteaidS == null ? "" : oldteaidS.trim();
           yearS = yearS == null ? "" : yearS.trim();
           String bselS = "select distinct blno from blocks where "+
                          "blyear=? and bldistrict=? and blschool=? "+
                          "and blchar0=? ";
           PreparedStatement bPS = dlink.prepareStatement(bselS,false);
           bPS.setString(1,yearS);
           bPS.setString(2,schoolDistrictS);
           bPS.setString(3,schoolNumberS);
           bPS.setString(4,oldteaidS);
           bRS = bPS.executeQuery();
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
        return bRS;
    }

    // gets students in the given blocks for existing homeroom teacher
    public ResultSet getStusForBlockByHTea(String sthroomblocksS,
                                           String schoolYearS,
                                           String schoolDistrictS,
                                           String schoolNumberS,
                                           String oldteaidS,
                                           PCLDataLink dlink) throws Exception
    {
       ResultSet hRS = null;
       try
       {
           if (!sthroomblocksS.equals(""))
           {
              if (sthroomblocksS.contains("'"))
              {
                sthroomblocksS = sthroomblocksS.replaceAll("'","");
              }
              if (sthroomblocksS.contains("`"))
              {
                sthroomblocksS = sthroomblocksS.replaceAll("`","");
              }
           }
           Vector blockValsV = splitBlockList(sthroomblocksS);
           String bselS = "select recnum, sthomeroom from stu0001 "+
                          "where styear=? and stdistrict=? and stschool=? "+
                          "and sthomeroomsid=? and stfloat8 in ("+blockPlaceholders(blockValsV.size())+")";
           PreparedStatement bPS = dlink.prepareStatement(bselS,false);
           bPS.setString(1,schoolYearS);
           bPS.setString(2,schoolDistrictS);
           bPS.setString(3,schoolNumberS);
           bPS.setString(4,oldteaidS);
           for (int i = 0; i < blockValsV.size(); i++)
           {
              bPS.setDouble(5+i,((Double)blockValsV.elementAt(i)).doubleValue());
           }
           hRS = bPS.executeQuery();
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
        return hRS;
    }

    // UPDATE STUDENTS BY HOMEROOM BLOCK NO
    public PamsData updateStuHomeroomByBlockNo(HashMap paramsHM) throws Exception
    {
       PamsData rPD = new PamsData();
       Vector headV = new Vector(1,1);
       Vector dataV = new Vector(1,1);
       int retI = -1;      
       headV.addElement("haserr");
       headV.addElement("errmsg");
       headV.addElement("upcnt");
       dataV.addElement("false");
       dataV.addElement("");
       dataV.addElement(0);
       try
       {
          PCLDataLink dlink = null;
          if(paramsHM.containsKey("dlink")){
             dlink = (PCLDataLink)paramsHM.get("dlink");
          }
          String sthroomblocksS = "";
          String newInfoS = "";
          String schoolYearS = "";
          String schoolDistrictS = "";
          String schoolNumberS = "";
          String oldteanameS = "";
          String newteaidS = "";
          String oldteaidS = "";
          if(paramsHM.containsKey("sthroomblock")){
             sthroomblocksS = paramsHM.get("sthroomblock").toString();
             sthroomblocksS = sthroomblocksS == null ? "" : sthroomblocksS.trim();
          }
          if(paramsHM.containsKey("newinfo")){
             newInfoS = paramsHM.get("newinfo").toString();
             newInfoS = newInfoS == null ? "" : newInfoS.trim();
          }

          if(paramsHM.containsKey("year")){
             schoolYearS = StringUtil.scrub(paramsHM.get("year").toString());
          }
          if(paramsHM.containsKey("district")){
             schoolDistrictS = StringUtil.scrub(paramsHM.get("district").toString());
          }
          if(paramsHM.containsKey("school")){
             schoolNumberS = StringUtil.scrub(paramsHM.get("school").toString());
          }
          if(paramsHM.containsKey("oldteaname")){
             oldteanameS = StringUtil.scrub(paramsHM.get("oldteaname").toString());
          }
          if(paramsHM.containsKey("newid")){
             newteaidS = StringUtil.scrub(paramsHM.get("newid").toString());
          }
          if(paramsHM.containsKey("oldteaid")){
             oldteaidS = StringUtil.scrub((String)paramsHM.get("oldteaid"));
          }

          Vector blockValsV = splitBlockList(sthroomblocksS);
          String updateS = "update stu0001 set sthomeroom=?, sthomeroomsid=? "+
                           "where styear=? and stdistrict=? and stschool=? "+
                           "and sthomeroomsid=? and stfloat8 in ("+blockPlaceholders(blockValsV.size())+")";
          PreparedStatement bPS = dlink.prepareStatement(updateS,false);
          bPS.setString(1,newInfoS);
          bPS.setString(2,newteaidS);
          bPS.setString(3,schoolYearS);
          bPS.setString(4,schoolDistrictS);
          bPS.setString(5,schoolNumberS);
          bPS.setString(6,oldteaidS);
          for (int i = 0; i < blockValsV.size(); i++)
          {
             bPS.setDouble(7+i,((Double)blockValsV.elementAt(i)).doubleValue());
          }
          retI = bPS.executeUpdate();
       }
       catch (Exception e)
       {
          e.printStackTrace();
          dataV.setElementAt("true",0);
          dataV.setElementAt("Problem updating the students' block information.  "+e.toString(),1);
          dataV.setElementAt(retI,2);
          return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
       }
       dataV.setElementAt("false",0);
       dataV.setElementAt("",1);
       dataV.setElementAt(retI,2);
       return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    }

  // delete master schedule record
  public PamsData deleteResoByRecnum(String usedbasenameS,
                                     String recnumS,
                                     String schoolYearS, 
                                     String reDistrict,
                                     String reSchool, 
                                     PCLDataLink dlink,
                                     String permS) throws Exception
  {
     try
     {
        permS = StringUtil.scrub(permS); 
        if (!permS.equals("RW"))
        {
           Vector headV = new Vector(1,1);
           Vector dataV = new Vector(1,1);
           headV.addElement("permerr");
           headV.addElement("newperm");
           dataV.addElement("You do not have permission to delete this record.");
           dataV.addElement(permS);
           return new PamsData(headV,dataV);
        }
        usedbasenameS = usedbasenameS == null ? "" : usedbasenameS.trim();
        recnumS = recnumS == null ? "" : recnumS.trim();
        schoolYearS = schoolYearS == null ? "" : schoolYearS.trim();
        reDistrict = reDistrict == null ? "" : reDistrict.trim();
        reSchool = reSchool == null ? "" : reSchool.trim();

        dlink.executeUpdate("DELETE FROM "+usedbasenameS+
                           " WHERE recnum = '"+recnumS.replace("'","''")+"' "+
                           " and reyear  = '"+schoolYearS.replace("'","''")+"' "+
                           " and redistrict='"+reDistrict.replace("'","''")+"' "+
                           " and reschool='"+reSchool.replace("'","''")+"' ",false);
     }
     catch(Exception e)
     {
        e.printStackTrace();
     }
     return new PamsData(new Vector(1,1),new Vector(1,1));
  }

  // splits a comma separated list of block numbers, quoted or not, into numbers
  private static Vector splitBlockList(String blocksS)
  {
     Vector valsV = new Vector(1,1);
     if (blocksS == null) { return valsV; }
     String[] partsA = blocksS.replace("'","").replace("`","").split(",");
     for (int i = 0; i < partsA.length; i++)
     {
        String partS = partsA[i].trim();
        if (!partS.equals("")) { valsV.addElement(Double.valueOf(partS)); }
     }
     return valsV;
  }

  // builds a list of bind markers for an in clause
  private static String blockPlaceholders(int countI)
  {
     StringBuilder sb = new StringBuilder();
     for (int i = 0; i < countI; i++)
     {
        if (i > 0) { sb.append(","); }
        sb.append("?");
     }
     return sb.toString();
  }

	// DELETES BY BATCH
	// unless the table is resourceoct, check to see if there are
	// any grades/assignments for the section.  You don't want to remove those.
	public PamsData deleteResoByBatch(String usedbasenameS, Vector deletebatchV, String schoolYearS, String reDistrict, PCLDataLink dlink, String permS) {
		// deletebatch V sent in should look like this:
		// V
		//   V   schoolnum, recnum, section
		//   V   schoolnum, recnum, section
		//   V   schoolnum, recnum, section
		PamsData delPD = new PamsData();
		Vector skipdelgradesV = new Vector(1, 1);
		Vector skipdelassignV = new Vector(1, 1);
		permS = StringUtil.scrub(permS);
		if (permS.equals("RW") == false) {
			Vector headV = new Vector(1, 1);
			Vector dataV = new Vector(1, 1);
			headV.addElement("permerr");
			headV.addElement("newperm");
			dataV.addElement("w000084");
			dataV.addElement(permS);
			PamsData permPD = new PamsData(headV, dataV);
			return permPD;
		}
		if (deletebatchV == null) {
			deletebatchV = new Vector(1, 1);
		}
		if (deletebatchV.size() < 1) {
			deletebatchV = null;
			Vector headV = new Vector(1, 1);
			headV.addElement("emptyerror");
			delPD.set_HEADER((Vector) headV.clone());
			delPD.set_ROWS(new Vector(1, 1));
			headV = null;
			return delPD;
		}
		usedbasenameS = (usedbasenameS == null ? "" : usedbasenameS.trim());
		schoolYearS = (schoolYearS == null ? "" : schoolYearS.trim());
		reDistrict = (reDistrict == null ? "" : reDistrict.trim());
		for (int d = 0; d < deletebatchV.size(); d++) {
			Vector rowV = (Vector) deletebatchV.elementAt(d);
			String schnumS = (rowV.elementAt(0)).toString().trim();
			String recnumS = (rowV.elementAt(1)).toString().trim();
			String sectionS = (rowV.elementAt(2)).toString().trim();
			rowV = null;
			if (schnumS.equals("") == false && recnumS.equals("") == false && sectionS.equals("") == false) {
				boolean delokB = true;
				if (usedbasenameS.equals("resourceoct") == false) {
					PamsData gaPD = new PamsData();
					try {
						gaPD = courseExistsInGradesAssignmentsPD(schoolYearS, reDistrict, schnumS, sectionS, dlink);
					} catch (Exception exGg) {
						exGg.printStackTrace();
					}
					Vector existV = gaPD.get_ROWS();
					if (existV == null) {
						existV = new Vector(1, 1);
					}
					if (existV.size() > 0) {
						for (int eI = 0; eI < existV.size(); eI++) {
							String existtypeS = (String) existV.elementAt(eI);
							existtypeS = (existtypeS == null ? "" : existtypeS.trim());
							if (existtypeS.equals("grades")) {
								delokB = false;
								Vector growV = new Vector(1, 1);
								growV.addElement(schnumS);
								growV.addElement(sectionS);
								skipdelgradesV.addElement((Vector) growV.clone());
								growV = null;
							} else if (existtypeS.equals("assignments")) {
								delokB = false;
								Vector arowV = new Vector(1, 1);
								arowV.addElement(schnumS);
								arowV.addElement(sectionS);
								skipdelassignV.addElement((Vector) arowV.clone());
								arowV = null;
							}
						}
					}
				}
				try {
					if (delokB == true && usedbasenameS.matches("[A-Za-z0-9_]+")) {
						PreparedStatement dPS = dlink.prepareStatement("DELETE FROM " + usedbasenameS + " WHERE recnum = ?", false);
						try {
							dPS.setString(1, recnumS);
							dPS.executeUpdate();
						} finally {
							dPS.close();
						}
					}
				} catch (Exception esout) {
					esout.printStackTrace();
				}
			}
			schnumS = null;
			recnumS = null;
			sectionS = null;
		}
		deletebatchV = null;
		try {
			if (skipdelgradesV.size() <= 0 && skipdelassignV.size() <= 0) {
				Vector headV = new Vector(1, 1);
				headV.addElement("");
				delPD.set_HEADER((Vector) headV.clone());
				headV = null;
				Vector delV = new Vector(1, 1);
				delV.addElement("");
				delPD.set_ROWS((Vector) delV.clone());
				delV = null;
			} else {
				Vector headV = new Vector(1, 1);
				headV.addElement("skipdelete");
				headV.addElement("grades");
				headV.addElement("assignments");
				delPD.set_HEADER((Vector) headV.clone());
				headV = null;
				Vector delV = new Vector(1, 1);
				delV.addElement("");
				delV.addElement((Vector) skipdelgradesV.clone());
				delV.addElement((Vector) skipdelassignV.clone());
				skipdelgradesV = null;
				skipdelassignV = null;
				delPD.set_ROWS((Vector) delV.clone());
				delV = null;
			}
		} catch (Exception out) {
			Vector headV = new Vector(1, 1);
			headV.addElement("delerror");
			delPD.set_HEADER((Vector) headV.clone());
			headV = null;
			Vector delV = new Vector(1, 1);
			delV.addElement(out.toString());
			delPD.set_ROWS((Vector) delV.clone());
			delV = null;
			out.printStackTrace();
		}
		return delPD;
	}

	// END OF DELETES BY BATCH

	// BLOCKS
	public PamsData deleteBlocksBySection(String schoolDistrictS, String schoolNumberS, String dsectS, PCLDataLink dlink, String yearS) throws Exception {
		int delcntI = 0;
		PamsData rPD = new PamsData();
		String haserrS = "false";
		String errmsgS = "";
		try {
			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			schoolNumberS = StringUtil.scrub(schoolNumberS);
			dsectS = StringUtil.scrub(dsectS);
			yearS = StringUtil.scrub(yearS);
			String delS = "delete from blocks where blyear=? and bldistrict=? and blschool=? and blresec=?";
			PreparedStatement bPS = dlink.prepareStatement(delS, false);
			bPS.setString(1, yearS);
			bPS.setString(2, schoolDistrictS);
			bPS.setString(3, schoolNumberS);
			bPS.setString(4, dsectS);
			delcntI = bPS.executeUpdate();
			try {
				bPS.close();
				bPS = null;
			} catch (Exception exx) {
				exx.printStackTrace();
			}
		} catch (Exception exh) {
			exh.printStackTrace();
			haserrS = "true";
			errmsgS = "Problem deleting the block(s).  " + exh.toString();
		}
		try {
			Vector rowsV = new Vector(1, 1);
			rowsV.addElement(delcntI);
			rowsV.addElement(haserrS);
			rowsV.addElement(errmsgS);
			rPD.set_ROWS((Vector) rowsV.clone());
			rowsV = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rPD;
	}

	public PamsData updateBlocksBySection(HashMap inHM) throws Exception {
		PamsData rPD = new PamsData();
		int upcntI = 0;
		String haserrS = "false";
		String errmsgS = "";
		try {
			String yearS = "";
			String setelemS = "";
			String sectinlistS = "";
			String schoolDistrictS = "";
			String schoolNumberS = "";
			PCLDataLink dlink = null;
			if (inHM.containsKey("dlink")) {
				dlink = (PCLDataLink) inHM.get("dlink");
			}
			if (inHM.containsKey("year")) {
				yearS = StringUtil.scrub(inHM.get("year").toString());
			}
			if (inHM.containsKey("setelem")) {
				setelemS = (inHM.get("setelem")).toString();
			}
			setelemS = (setelemS == null ? "" : setelemS.trim());
			if (inHM.containsKey("sectinlist")) {
				sectinlistS = (inHM.get("sectinlist")).toString();
			}
			if (inHM.containsKey("district")) {
				schoolDistrictS = StringUtil.scrub(inHM.get("district").toString());
			}
			if (inHM.containsKey("school")) {
				schoolNumberS = StringUtil.scrub(inHM.get("school").toString());
			}
			sectinlistS = (sectinlistS == null ? "" : sectinlistS.trim());
			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			schoolNumberS = StringUtil.scrub(schoolNumberS);
			String updateS = "update blocks " + setelemS + " where " + "blyear=? and bldistrict=? and blschool=? and " + "blresec in (" + sectinlistS + ")";
			PreparedStatement bPS = dlink.prepareStatement(updateS, false);
			bPS.setString(1, yearS);
			bPS.setString(2, schoolDistrictS);
			bPS.setString(3, schoolNumberS);
			upcntI = bPS.executeUpdate();
			try {
				bPS.close();
				bPS = null;
			} catch (Exception exx) {
				exx.printStackTrace();
			}
		} catch (Exception exh) {
			exh.printStackTrace();
			haserrS = "true";
			errmsgS = "Problem updating the blocks.  " + exh.toString();
		}
		try {
			Vector rowsV = new Vector(1, 1);
			rowsV.addElement(upcntI);
			rowsV.addElement(haserrS);
			rowsV.addElement(errmsgS);
			rPD.set_ROWS((Vector) rowsV.clone());
			rowsV = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rPD;
	}

	public PamsData updateBlocksHRTeaByBlocknos(HashMap inHM) throws Exception {
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		headV.addElement("haserr");
		headV.addElement("errmsg");
		headV.addElement("upcnt");
		dataV.addElement("false");
		dataV.addElement("");
		dataV.addElement("0");
		int upcntI = 0;
		try {
			String upblksS = "";
			String newInfoS = "";
			String schoolDistrictS = "";
			String schoolNumberS = "";
			String oldteanameS = "";
			String newhrteaidS = "";
			String yearS = "";
			String oldteaidS = "";
			PCLDataLink dlink = null;
			if (inHM.containsKey("dlink")) {
				dlink = (PCLDataLink) inHM.get("dlink");
			}
			if (inHM.containsKey("year")) {
				yearS = StringUtil.scrub((String) inHM.get("year"));
			}
			if (inHM.containsKey("upblock")) {
				upblksS = StringUtil.scrub((String) inHM.get("upblock"));
			}
			if (inHM.containsKey("newinfo")) {
				newInfoS = StringUtil.scrub((String) inHM.get("newinfo"));
			}

			if (inHM.containsKey("district")) {
				schoolDistrictS = StringUtil.scrub((String) inHM.get("district"));
			}
			if (inHM.containsKey("school")) {
				schoolNumberS = StringUtil.scrub((String) inHM.get("school"));
			}
			if (inHM.containsKey("oldteaname")) {
				oldteanameS = StringUtil.scrub((String) inHM.get("oldteaname"));
			}
			if (inHM.containsKey("newid")) {
				newhrteaidS = StringUtil.scrub((String) inHM.get("newid"));
			}
			if (inHM.containsKey("oldteaid")) {
				oldteaidS = StringUtil.scrub((String) inHM.get("oldteaid"));
			}
			try {
				upblksS = upblksS.replaceAll("'", "");
				upblksS = upblksS.replaceAll("`", "");
			} catch (Exception whoCares) {
				whoCares.printStackTrace();
			}
			newInfoS = StringUtil.scrub(newInfoS);
			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			schoolNumberS = StringUtil.scrub(schoolNumberS);
			oldteanameS = StringUtil.scrub(oldteanameS);
			newhrteaidS = StringUtil.scrub(newhrteaidS);
			String updateS = "update blocks set blhrtea=?, blchar0=? where blyear=? and bldistrict=? and blschool=? and blchar0=? and blno in (" + upblksS + ")";
			PreparedStatement bPS = dlink.prepareStatement(updateS, false);
			bPS.setString(1, newInfoS);
			bPS.setString(2, newhrteaidS);
			bPS.setString(3, yearS);
			bPS.setString(4, schoolDistrictS);
			bPS.setString(5, schoolNumberS);
			bPS.setString(6, oldteaidS);
			upcntI = bPS.executeUpdate();
			try {
				bPS.close();
				bPS = null;
			} catch (Exception exx) {
				exx.printStackTrace();
			}
			dataV.setElementAt(upcntI, 2);
		} catch (Exception exh) {
			exh.printStackTrace();
			dataV.setElementAt("true", 0);
			dataV.setElementAt("Problem updating the block's information.  " + exh.toString(), 1);
			dataV.setElementAt(upcntI, 2);
		}
		try {
			rPD.set_HEADER((Vector) headV.clone());
			rPD.set_ROWS((Vector) dataV.clone());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rPD;
	}

	// END OF BLOCKS

	// LENGTH
	public PamsData getMaxSectLenByStatePD(String stateS) throws Exception {
		int sectmaxlenI = 6;
		try {
			if (stateS == null) {
				stateS = "";
			}
			stateS = stateS.trim();
			sectmaxlenI = getMaxSectLenByState(stateS);
		} catch (Exception getmax) {
			getmax.printStackTrace();
		}
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		headV.addElement("maxlen");
		dataV.addElement(sectmaxlenI);
		return (new PamsData(headV, dataV));
	}

	public int getMaxSectLenByState(String stateS) throws Exception {
		int sectmaxlenI = 6;
		try {
			if (stateS == null) {
				stateS = "";
			}
			stateS = stateS.trim();
			if (stateS.equals("") == false) {
				if (stateS.equalsIgnoreCase("MS")) {
					sectmaxlenI = 5;
				}
			}
		} catch (Exception getmax) {
			getmax.printStackTrace();
		}
		return sectmaxlenI;
	}

	// END OF LENGTH

	// USER'S STATE
	public PamsData getUserStatePD(String schoolYearS, String districtS, String schoolS, PCLDataLink dlink) throws Exception {
		String ustateS = getUsersState(schoolYearS, districtS, schoolS, dlink);
		if (ustateS == null) {
			ustateS = "";
		}
		ustateS = ustateS.trim();
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		headV.addElement("state");
		dataV.addElement(ustateS);
		return (new PamsData(headV, dataV));
	}

	public String getUsersState(String schoolYearS, String districtS, String schoolS, PCLDataLink dlink) throws Exception {
		String stateS = "";
		try {
			miscReadSponsorRecord mr = new miscReadSponsorRecord();
			ResultSet sRS = mr.fetchSponsorRecord(schoolYearS, districtS, schoolS, dlink.getConnection(), " distinct spstate ", "");
			mr = null;
			if (sRS != null) {
				if (sRS.first()) {
					stateS = sRS.getString("spstate");
				}
			}
			sRS = null;
		} catch (Exception getstate) {
			getstate.printStackTrace();
		}
		if (stateS == null) {
			stateS = "";
		}
		stateS = stateS.trim();
		return stateS;
	}

	// END OF USER'S STATE

	// SECTION NUMBER
	public PamsData InstallSectionNumberPD(String indistS, String inschS, String usedbasenameS, String schoolYearS, boolean useSchForSectionFetchBool, PCLDataLink dlink) throws Exception {
		String SectionNumber = "";
		Vector headV = new Vector(1, 1);
		headV.addElement("sectionnumber");
		headV.addElement("haserr");
		headV.addElement("errormsg");
		String haserrS = "false";
		String errorS = "";
		try {
			String origschS = inschS;
			String stateS = "LA";
			int sectlenI = 6;
			try {
				stateS = getUsersState(schoolYearS, indistS, inschS, dlink);
				if (stateS == null) {
					stateS = "";
				}
				stateS = stateS.trim();
				sectlenI = getMaxSectLenByState(stateS);
				if (stateS.equals("") == false) {
					// for MS, keep only the last two characters of the school number
					if (stateS.equalsIgnoreCase("MS")) {
						if (inschS.length() > 2) {
							do {
								inschS = inschS.substring(1);
							} while (inschS.length() > 2);
						}
					}
				}
			} catch (Exception getstate) {
				getstate.printStackTrace();
			}
			String useschS = origschS;
			if (useSchForSectionFetchBool == false) {
				useschS = "";
			}
			ResultSet sectRS = getLowestSchSectNum(usedbasenameS, schoolYearS, indistS, inschS, dlink);
			try {
				String newnumS = "";
				if (sectRS != null) {
					if (sectRS.first()) {
						String lnumS = sectRS.getString("resection");
						if (lnumS == null) {
							lnumS = "";
						}
						lnumS = lnumS.trim();
						if (lnumS.equals("") == true) {
							lnumS = "000";
						}
						try {
							int testnum = Integer.parseInt(lnumS);
							if (testnum == 999) {
								lnumS = "000";
							}
						} catch (Exception ernum) {
							ernum.printStackTrace();
							lnumS = "000";
						}
						if (lnumS.startsWith(origschS) && lnumS.length() > 3) {
							try {
								lnumS = lnumS.substring(origschS.length());
							} catch (Exception stripschnum) {
								lnumS = "000";
							}
						} else {
							lnumS = "000";
						}
						if (lnumS.equals("") == true) {
							lnumS = "000";
						}
						int newnumI = Integer.parseInt(lnumS);
						newnumI++;
						lnumS = "";
						lnumS = lnumS + newnumI;
						if (lnumS.length() < 3) {
							do {
								lnumS = "0" + lnumS;
							} while (lnumS.length() < 3);
						}
						newnumS = inschS + lnumS;
					} else {
						newnumS = inschS + "001";
					}
				} else {
					newnumS = inschS + "001";
				}
				if (newnumS == null) {
					newnumS = "";
				}
				newnumS = newnumS.trim();
				if (newnumS.length() < sectlenI) {
					do {
						newnumS = "0" + newnumS;
					} while (newnumS.length() < sectlenI);
				} else if (newnumS.length() > 12) {
					newnumS = inschS + "001";
				} else {
					if (stateS.equals("") == false && stateS.equalsIgnoreCase("LA") == false) {
						if (newnumS.length() > sectlenI) {
							try {
								do {
									newnumS = newnumS.substring(1);
								} while (newnumS.length() > sectlenI);
							} catch (Exception trunsect) {
								trunsect.printStackTrace();
							}
						}
					}
				}
				PamsData upd = isSectionUniquePD(newnumS, indistS, useschS, usedbasenameS, schoolYearS, dlink);
				Vector uV = new Vector(1, 1);
				if (upd != null) {
					uV = upd.get_ROWS();
				} else {
					uV.addElement("");
				}
				String isuniqueS = ((uV.elementAt(0)).toString());
				if (isuniqueS == null) {
					isuniqueS = "";
				}
				isuniqueS = isuniqueS.trim();
				upd = null;
				if (isuniqueS.equals("true") == true) {
					SectionNumber = newnumS;
				} else {
					// keep counting up until a unique section number is found or it gets too long
					boolean contBool = true;
					do {
						String tnumS = newnumS;
						try {
							if (tnumS.startsWith(inschS)) {
								if (tnumS.length() > inschS.length()) {
									tnumS = tnumS.substring(inschS.length());
								}
							}
						} catch (Exception ernum) {
							ernum.printStackTrace();
						}
						int tsectI = Integer.parseInt(tnumS);
						tsectI++;
						String tsectS = String.valueOf(tsectI);
						tsectS = tsectS.trim();
						while (tsectS.length() < 3) {
							tsectS = "0" + tsectS;
						}
						tsectS = inschS + tsectS;
						tsectS = tsectS.trim();
						if (tsectS.length() < 13) {
							if (tsectS.length() < sectlenI) {
								do {
									tsectS = "0" + tsectS;
								} while (tsectS.length() < sectlenI);
							} else {
								if (stateS.equals("") == false && stateS.equalsIgnoreCase("LA") == false) {
									if (tsectS.length() > sectlenI) {
										do {
											tsectS = tsectS.substring(1);
										} while (tsectS.length() > sectlenI);
									}
								}
							}
							upd = isSectionUniquePD(tsectS, indistS, useschS, usedbasenameS, schoolYearS, dlink);
							uV = new Vector(1, 1);
							if (upd != null) {
								uV = upd.get_ROWS();
							} else {
								uV.addElement("");
							}
							isuniqueS = ((uV.elementAt(0)).toString());
							if (isuniqueS == null) {
								isuniqueS = "";
							}
							isuniqueS = isuniqueS.trim();
							upd = null;
							if (isuniqueS.equals("true") == true) {
								SectionNumber = tsectS;
								contBool = false;
							}
						} else {
							try {
								sectRS.close();
								sectRS = null;
							} catch (Exception lclsR) {
							}
							contBool = false;
							tsectS = "";
							SectionNumber = "";
						}
						newnumS = tsectS;
					} while (contBool == true);
				}
			} catch (Exception rout) {
				rout.printStackTrace();
			}
			try {
				sectRS.close();
				sectRS = null;
			} catch (Exception cls) {
			}
			if (SectionNumber == null) {
				SectionNumber = "";
			}
			SectionNumber = SectionNumber.trim();
		} catch (Exception e) {
			e.printStackTrace();
			haserrS = "true";
			errorS = "e000790 " + e.toString();
		}
		Vector dataV = new Vector(1, 1);
		dataV.addElement(SectionNumber);
		dataV.addElement(haserrS);
		dataV.addElement(errorS);
		return (new PamsData(headV, dataV));
	}

	/**
	 * This method updates the resource section.
	 * @param inHM
	 * @param SA
	 * @param indlink
	 * @return
	 * @throws Exception
	 */
	public PamsData updateResourceElementValue( HashMap inHM, PCLDataLink indlink, secAdd SA ) throws Exception
	{
		Vector headV = new Vector( 1, 1 );
		headV.addElement("errormsg");
		headV.addElement("perm");
		headV.addElement("haserror");
		PamsData rPD = new PamsData();
		String Item = "", field = "";
		String permS = "NA";
		boolean use18nBool = false;
		
		try
		{
			
			//get I18N flag
			try
			{
				if( inHM.containsKey("use18nBool"))
					use18nBool = (Boolean)inHM.get("use18nBool");
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			inHM.put("use18nBool", use18nBool);
			
			//  here comes the pams security stuff
			if(inHM.containsKey("permissions"))
				permS=(String) inHM.get("permissions");

			permS = StringUtil.scrub(permS);



			// here is the part that gets stuff from the inHM
			if(inHM.containsKey("field"))
			{
				field = (String) inHM.get("field");
			}

			if(field == null)
				field = "";

			field = field.trim();


			if(inHM.containsKey("item"))
				Item=(String) inHM.get("item");
			if(Item == null)
				Item = "";
			Item = Item.trim();
			
			field = StringUtil.scrub(field);
			Item = StringUtil.scrub(Item);
			
			if (inHM.containsKey("setlist") == false)
			{
				if(!field.equals("recollegehrs"))
					inHM.put("setlist"," SET " + field + " = '" + Item + "' ");
				else
				{
					if(Item.equals(""))
						Item = "null";
					inHM.put("setlist"," SET " + field + " = " + Item + " ");
				}	
			}
			else
			{
				try
				{
					String tsetlistS = (String)inHM.get("setlist");
					if(tsetlistS == null)
						tsetlistS = "";
					tsetlistS = tsetlistS.trim();
					if(tsetlistS.equals(""))
					{
						inHM.put("setlist"," SET " + field + " = '" + Item + "' ");
					}		
	
				}catch(Exception slist)
				{
					slist.printStackTrace();
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			if(SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValue", 
						e.toString() +  "  Problem updating a master schedule element.", e.getStackTrace());
			Vector errV = new Vector(1, 1);
			errV.addElement("Problem updating the master schedule records.  " + e.toString());
			errV.addElement(permS);
			errV.addElement("true");
			rPD = new PamsData(headV, errV);
			
			return rPD;
		}

		try
		{
			rPD = updateResourceElementValueSetList(inHM, indlink, SA );
			if(rPD == null)
				rPD =  new PamsData();
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		
		return rPD;
	}

	/**
	 * This method updates the value for a schedule element.
	 * @param inHM
	 * @param indlink
	 * @param SA
	 * @return
	 * @throws Exception
	 */
	public PamsData updateResourceElementValueSetList(HashMap inHM, PCLDataLink indlink, secAdd SA ) throws Exception 
	{
		// here are some local variables
		String permS = "";
		PCLDataLink dlink; 
		String setValuesS = "";
		String sectionS = "";
		String teanameS = "";
		String teaidS = "";
		String coursenameS = "" ;
		String coursegradeS = "";
		String roomS = "";
		String objfunctS = "";
		String record = "";
		String datetimetestS = "";
		String field = "";
		String Item = "";
		String usedbasenameS = "";
		String lognameS = "";
		String logipS = "";
		String versionS = "";
		Vector headV = new Vector( 1, 1);
		headV.addElement("errormsg");
		headV.addElement("perm");
		headV.addElement("haserror");
		PamsData rPD = null;
		boolean updateRemoteSitesBool = false;
		boolean isremoteBool = false;
		boolean isafterFirstDayBool = true;
		boolean delRemoteSectionsBool = false;
		String districtS = "";
		String schoolS = "";
		String yearS = "";
		String changetypeS = "";
		String numperiodsS = "1";
		String courseuuidS = "";
		boolean use18nBool = false;

		try
		{
			
			try
			{
				if( inHM.containsKey("use18nBool"))
					use18nBool = (Boolean)inHM.get("use18nBool");
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			
			
			Vector updateRemoteSitesElemsV = getUpdateRemoteSitesVector();
			Vector remoteOthValsV = getRemoteSiteElements();
			
	
			boolean changeGdtypeBool = false;
			boolean changeWgtsBool = false;  
			boolean changeRptSectBool = false;
			boolean bypassSecurityBool = false;
			
			//either change report sections or re-grading types selected.
			try{
				if(inHM.containsKey("changeGdtypeBool"))
					changeGdtypeBool = Boolean.parseBoolean(inHM.get("changeGdtypeBool").toString());
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			try{
				if(inHM.containsKey("changeWgtsBool"))
					changeWgtsBool = Boolean.parseBoolean(inHM.get("changeWgtsBool").toString());
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			try{
				if(inHM.containsKey("changeRptSectBool"))
					changeRptSectBool = Boolean.parseBoolean(inHM.get("changeRptSectBool").toString());
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			
			if(inHM.containsKey("changetype"))
			{
				changetypeS = (String) inHM.get("changetype");
				changetypeS = StringUtil.scrub(changetypeS);
			}
			//when one of these bulk changes matches the change type, the permission check is skipped.
			if((changeGdtypeBool) && (changetypeS.equals("regradetype")))
				bypassSecurityBool = true;
			if((changeWgtsBool) && (changetypeS.equals("recourseweight")))
				bypassSecurityBool = true;
			if((changeRptSectBool) && (changetypeS.equals("reportsect")))
				bypassSecurityBool = true;
				
				
			//  here comes the pams security stuff
			if(inHM.containsKey("permissions"))
				permS=(String) inHM.get("permissions");
					
			permS = StringUtil.scrub(permS);
			permS = StringUtil.scrub(permS);
			if ((permS.equals("RW") == false) && (bypassSecurityBool == false))
			{
					Vector errV = new Vector(1, 1);
					headV.setElementAt("permerror", 0);
					errV.addElement("You do not have permission to update the records.");
					errV.addElement(permS);
					errV.addElement("true");
					rPD = new PamsData(headV, errV);			
	
					return rPD;
			}

			// here is the part that gets stuff from the inHM

			dlink = indlink;
			
			if(inHM.containsKey("remotedistrict"))
				districtS = (String) inHM.get("remotedistrict");
			if(districtS == null)
				districtS ="";
			districtS = districtS.trim();
			if(inHM.containsKey("remoteschool"))
				schoolS = (String) inHM.get("remoteschool");
			if(schoolS == null)
				schoolS ="";
			schoolS = schoolS.trim();
		
			if(inHM.containsKey("delRemoteSectionsBool"))
				delRemoteSectionsBool = Boolean.parseBoolean(inHM.get("delRemoteSectionsBool").toString());
			if(inHM.containsKey("isremoteBool"))
				isremoteBool = Boolean.parseBoolean(inHM.get("isremoteBool").toString());
			if(inHM.containsKey("updateRemoteSites"))
				updateRemoteSitesBool = Boolean.parseBoolean(inHM.get("updateRemoteSites").toString());
			if(inHM.containsKey("isafterfirstdayBool"))
				isafterFirstDayBool = Boolean.parseBoolean(inHM.get("isafterfirstdayBool").toString());
	
	
			if(inHM.containsKey("year"))
				yearS = (String)inHM.get("year");
			yearS = StringUtil.scrub(yearS);
			if(inHM.containsKey("usedbasename"))
			usedbasenameS = (String)inHM.get("usedbasename");
			usedbasenameS = StringUtil.scrub(usedbasenameS);
		
			// here are the update values
			if(inHM.containsKey("field"))
				field = (String)inHM.get("field");
			field = StringUtil.scrub(field);
	
			if(inHM.containsKey("item"))
				Item=(String) inHM.get("item");
			Item = StringUtil.scrub(Item);
			
			
			if(inHM.containsKey("logname"))
				lognameS=(String)inHM.get("logname");
			lognameS = StringUtil.scrub(lognameS);
			
			
			if(inHM.containsKey("logip"))
				logipS=(String)inHM.get("logip");
			logipS = StringUtil.scrub(logipS);
			
			
			if(inHM.containsKey("section"))
				sectionS=(String)inHM.get("section");
			sectionS = StringUtil.scrub(sectionS);
			
	
	
			if(inHM.containsKey("teaname"))
				teanameS=(String)inHM.get("teaname");
			teanameS = StringUtil.scrub(teanameS);
			

			if(inHM.containsKey("teaid"))
				teaidS=(String)inHM.get("teaid");
			teaidS = StringUtil.scrub(teaidS);
			

			if(inHM.containsKey("coursename"))
				coursenameS=( String) inHM.get("coursename");
			coursenameS = StringUtil.scrub(coursenameS);
			
			if(inHM.containsKey("coursegrade"))
				coursegradeS=( String) inHM.get("coursegrade");
			coursegradeS = StringUtil.scrub(coursegradeS);
						
			if(inHM.containsKey("numperiods"))
				numperiodsS=( String) inHM.get("numperiods");
			if(numperiodsS.equals(""))
				numperiodsS = "1";
	
				
			if(inHM.containsKey("courseuuid"))
				courseuuidS=StringUtil.scrub((String) inHM.get("courseuuid"));
	
	
			try
			{
				datetimetestS = this.getCurrDateTimeStamp();
	
			}catch(Exception e)
			{
				e.printStackTrace();
				if(SA != null)
					miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
						e.getMessage() + "  Problem getting the current time .", e.getStackTrace());
			}
						
			if(datetimetestS == null)
				datetimetestS = "";
			datetimetestS = datetimetestS.trim();
			
			if(inHM.containsKey("recordnum"))
				record=(String) inHM.get("recordnum");
			record = StringUtil.scrub(record);
	
	
			if(inHM.containsKey("setlist"))
				setValuesS=(String) inHM.get("setlist");
	
	
			
			if(inHM.containsKey("version"))
				versionS=(String) inHM.get("version");
			versionS = StringUtil.scrub(versionS);
	
	
			if(inHM.containsKey("room"))
				roomS=(String) inHM.get("room");
			if(inHM.containsKey("objfunction"))
				objfunctS=(String) inHM.get("objfunction");
			objfunctS = StringUtil.scrub(objfunctS);
	
			roomS = StringUtil.scrub(roomS);
			
			
	
			// now here is the part that does the update
		
			usedbasenameS = StringUtil.scrub(usedbasenameS);
			field = StringUtil.scrub(field);
			Item = StringUtil.scrub(Item);
			lognameS = StringUtil.scrub(lognameS);
			logipS = StringUtil.scrub(logipS);
			datetimetestS = StringUtil.scrub(datetimetestS);
			record = StringUtil.scrub(record);
	
	
			versionS = truncstring(versionS,25);
			
			// the table name goes into the query text, so only plain identifiers are accepted
			if (!usedbasenameS.matches("[A-Za-z_][A-Za-z0-9_.]*"))
				throw new IllegalArgumentException("Invalid table name: " + usedbasenameS);
			// the set list comes as SQL text ("SET column = value, ..."): each column must be a plain
			// name and each value, a quoted text, a single word or number, or null, is bound
			String setS = "";
			Vector setBindV = new Vector(1,1);
			String[] setPartsA = setValuesS.trim().replaceFirst("^(?i:SET)\\s+", "").split(",(?=(?:[^']*'[^']*')*[^']*$)", -1);
			for(int sI = 0; sI < setPartsA.length; sI++)
			{
				String[] pairA = setPartsA[sI].trim().split("\\s*=\\s*", 2);
				if((pairA.length < 2) || (!pairA[0].matches("[A-Za-z_][A-Za-z0-9_]*")) || (!pairA[1].matches("'(?:[^']|'')*'|[^\\s',]+")))
					throw new IllegalArgumentException("Invalid set list: " + setValuesS);
				setS += ((sI == 0) ? " SET " : ", ") + pairA[0] + (pairA[1].equalsIgnoreCase("null") ? " = null" : " = ?");
				if(!pairA[1].equalsIgnoreCase("null"))
					setBindV.addElement(pairA[1].startsWith("'") ? pairA[1].substring(1, pairA[1].length() - 1).replace("''", "'") : pairA[1]);
			}
			
			String updateS = "UPDATE " + usedbasenameS + " " + setS + 
						" , rechangeuser='" + lognameS +
						"', rechangeuserip='" + logipS +
						"', " +
						"rechangeprog='" + versionS + "' " + 
						", rechangedate=current_timestamp(0) "  +
						" WHERE recnum = ?";
			
			PreparedStatement updatePS = dlink.prepareStatement(updateS,false);
			for(int bI = 0; bI < setBindV.size(); bI++)
				updatePS.setString(bI + 1, setBindV.elementAt(bI).toString());
			updatePS.setString(setBindV.size() + 1, record);
			updatePS.executeUpdate();
			updatePS.close();
			
			//now try to run ANS
			this.runSectionChangeANS(SA, dlink, record);
			
			//update the remote sites.
			if(updateRemoteSitesBool && (updateRemoteSitesElemsV.contains(changetypeS) ||
										remoteOthValsV.contains(changetypeS)))
			{
			
				try
				{
					String newremotevalS = "";
					if(remoteOthValsV.contains(changetypeS))
					{
						 try
						 {
							 if(!setValuesS.equals(""))
							 {
								 newremotevalS = setValuesS.substring(setValuesS.indexOf("=")+1);
								 
								 if(newremotevalS == null)
									 newremotevalS = "";
								 
								 newremotevalS = newremotevalS.trim();
								 
								 if(changetypeS.equals("recollegehrs"))
								 {
									 newremotevalS = newremotevalS.replaceAll("'", "");
									 if(newremotevalS.equals(""))
										 newremotevalS = "null";
								 }
								 
							 }
						 }catch(Exception e)
						 {
							 e.printStackTrace();
							 if(SA != null)
									miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
										e.getMessage() + "  Problem getting the new remote value .", e.getStackTrace());
						 }
					}
					
					HashMap oHM = new HashMap();
					oHM.put("usedbase", usedbasenameS);
					oHM.put("year", yearS);
					oHM.put("isremote", String.valueOf(isremoteBool));
					oHM.put("updateRemoteSites",String.valueOf(updateRemoteSitesBool));
					oHM.put("changetype",changetypeS);
					oHM.put("school",  schoolS);
					oHM.put("district",  districtS);
					oHM.put("section",  sectionS);
					oHM.put("teaname",  teanameS); 
					oHM.put("teaid",  teaidS);
					oHM.put("coursename",  coursenameS);
					oHM.put("coursegrade", coursegradeS);
					
					oHM.put("logname", lognameS);
					oHM.put("logip", logipS);
					oHM.put("version", versionS);
					oHM.put("room", roomS);
					oHM.put("objfunction", objfunctS);
					oHM.put("newremotevalS",newremotevalS);
					
					oHM.put("remoteOthValsV", remoteOthValsV);
					oHM.put("field", field);
					oHM.put("numperiods", numperiodsS);
					oHM.put("courseuuid", courseuuidS);
					oHM.put("use18nBool", use18nBool);
					
					PamsData uPD = this.updateRemoteSiteSections(oHM, dlink, SA);
	
					try
					{
						String successS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
						String errorS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
						
						if((successS.equals("true")) && (!errorS.equals("")))
						{
							//there was an error so return it.
							Vector errV = new Vector( 1, 1 );
							errV.addElement(errorS);
							errV.addElement(permS);
							errV.addElement("true");
							rPD = new PamsData(((Vector)headV.clone()), ((Vector)errV.clone()));
							
							return rPD;
						
						}
					}catch(Exception e)
					{
						e.printStackTrace();
						if(SA != null)
							miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
								e.getMessage() + "  Problem getting error from the update.", e.getStackTrace());
					}
					uPD = null;

				
				}catch(Exception e)
				{
					e.printStackTrace();
					if(SA != null)
						miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
							e.getMessage() + "  Problem processing the remote values for update.", e.getStackTrace());
					Vector errV = new Vector( 1, 1 );
					errV.addElement("Unable to update the remote sites.  " + e.toString());
					errV.addElement(permS);
					errV.addElement("true");
					rPD = new PamsData(((Vector)headV.clone()), ((Vector)errV.clone()));
					
					return rPD;
	
				}
			}
			
			//if there is an unselection of remote then the sections need to get deleted
			try
			{
				if(delRemoteSectionsBool && changetypeS.equals("remoteflag"))
				{
					HashMap oHM = new HashMap();
					oHM.put("usedbase", usedbasenameS);
					oHM.put("year", yearS);
					oHM.put("school",  schoolS);
					oHM.put("district",  districtS);
					oHM.put("section",  sectionS);
					oHM.put("logname", lognameS);
					oHM.put("logip", logipS);
					oHM.put("version", versionS);
					oHM.put("changetype", changetypeS);
					oHM.put("isremote", String.valueOf(isremoteBool));
	
					this.deleteRemoteSection(oHM, dlink);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				if(SA != null)
					miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
						e.getMessage() + "  Problem deleteting a remote section .", e.getStackTrace());
				Vector errV = new Vector( 1, 1 );
				errV.addElement("Unable to remove the remote sites.  " + e.toString());
				errV.addElement(permS);
				errV.addElement("true");
				rPD = new PamsData(((Vector)headV.clone()), ((Vector)errV.clone()));
				
				return rPD;
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			if(SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
					e.toString() +  "  Problem updating the master schedule.", e.getStackTrace());
			Vector errV = new Vector( 1, 1 );
			headV.addElement("errormsg");
			headV.addElement("perm");
			headV.addElement("haserror");
			errV.addElement("Unable to update the master schedule.  " + e.toString());
			errV.addElement(permS);
			errV.addElement("true");
			rPD = new PamsData(((Vector)headV.clone()), ((Vector)errV.clone()));
			
			return rPD;
		}
		
		Vector errV = new Vector( 1, 1 );
		try
		{
			errV.addElement("");
			errV.addElement(permS);
			errV.addElement("false");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		rPD = new PamsData(((Vector)headV.clone()), ((Vector)errV.clone()));
		
	
		return rPD;
	}

	/**
	 * This method updates the given elements on the teacher's resource records
	 * for the school year, district and school.
	 */
	public void updateSetResoElements(String usedbasenameS, String oldnameS, String oldidS,  String schoolYearS,
											String rowschS,  String rowdistS, String setelementsS,   
												PCLDataLink dlink, String lognameS, String logipS, String versionS,
														secAdd SA )throws Exception 
	{
		try
		{
			usedbasenameS = StringUtil.scrub(usedbasenameS);
			oldnameS = StringUtil.scrub(oldnameS);
			oldidS = StringUtil.scrub(oldidS);
			schoolYearS = StringUtil.scrub(schoolYearS);
			rowschS = StringUtil.scrub(rowschS);
			rowdistS = StringUtil.scrub(rowdistS);
			lognameS = StringUtil.scrub(lognameS);
			logipS = StringUtil.scrub(logipS);
			versionS = StringUtil.scrub(versionS);
		
			lognameS = truncstring(lognameS, 25);
			logipS = truncstring(logipS, 15);
			versionS = truncstring(versionS, 25);
		
			
			String UpdateS = "UPDATE " + usedbasenameS + " SET " + setelementsS + 
				", rechangeuser='" + lognameS +
					"', rechangeuserip='" + logipS +
					"', " +
			"rechangeprog='" + versionS + "' " + 
			", rechangedate=current_timestamp(0) "  +
			" WHERE reteacher = '" + oldnameS + "' " +
				"and (restaffnum = '" + oldidS + "' ";
				
			if(oldidS.equals(""))
				UpdateS = UpdateS + " or restaffnum is null ";
			
			UpdateS = UpdateS + ") ";
			UpdateS += " and reyear  = '" + schoolYearS + "' " +
							   " and redistrict = '" + rowdistS +  "' " +
								" and reschool = '" + rowschS + "' ";
			
			dlink.executeUpdate(UpdateS,false);
			
		}catch(Exception upreso)
		{
			upreso.printStackTrace();
			if(SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateSetResoElements", 
					upreso.getMessage() +  "  Problem updating the master schedule value.", upreso.getStackTrace());
		}
		
		return;
	}

	/**
	 * This method updates the shared teacher in schedprd.	
	 * @param schoolYearS
	 * @param rowdistS
	 * @param rowschS
	 * @param oldnameS
	 * @param oldidS
	 * @param tmpsect
	 * @param updateAllTeasBool
	 * @param setelementsS
	 * @param dlink
	 * @param upAltSchedsBool
	 * @throws Exception
	 */
	public void updateSchedprdOnStaffSection(String schoolYearS, String rowdistS, String rowschS, String oldnameS,
											 String oldidS, String tmpsect, boolean updateAllTeasBool, 
												String setelementsS,   PCLDataLink dlink, boolean upAltSchedsBool )throws Exception 
	{
		if(setelementsS == null)
			setelementsS = "";
			
		setelementsS = setelementsS.trim();
		
		schoolYearS = StringUtil.scrub(schoolYearS);
		rowdistS = StringUtil.scrub(rowdistS);
		rowschS = StringUtil.scrub(rowschS);
		oldnameS = StringUtil.scrub(oldnameS);
		oldidS = StringUtil.scrub(oldidS);
		tmpsect = StringUtil.scrub(tmpsect);
		
		// the set list comes as SQL text ("column = value, ..."): each column must be a plain
		// name and each value, a quoted text, a number, true, false or null, is bound
		String setS = "";
		Vector setBindV = new Vector(1,1);
		String[] setPartsA = setelementsS.equals("") ? new String[0] : setelementsS.split(",(?=(?:[^']*'[^']*')*[^']*$)", -1);
		for(int sI = 0; sI < setPartsA.length; sI++)
		{
			String[] pairA = setPartsA[sI].trim().split("\\s*=\\s*", 2);
			if((pairA.length < 2) || (!pairA[0].matches("[A-Za-z_][A-Za-z0-9_]*")) || (!pairA[1].matches("(?i)'(?:[^']|'')*'|-?[\\d.]+|true|false|null")))
				throw new IllegalArgumentException("Invalid set list: " + setelementsS);
			setS += ((sI == 0) ? "" : ", ") + pairA[0] + (pairA[1].equalsIgnoreCase("null") ? " = null" : " = ?");
			if(!pairA[1].equalsIgnoreCase("null"))
				setBindV.addElement(pairA[1].startsWith("'") ? pairA[1].substring(1, pairA[1].length() - 1).replace("''", "'") : pairA[1]);
		}
		
		String dbaseS = "schedprd";
		
		int cntI = 1;
		
		if((upAltSchedsBool) && (!tmpsect.equals("")))
			cntI = 2;
		
		//update schedprd and, when asked, the alternate schedules
		for(int upI = 0; upI < cntI; upI++)
		{

			//change the db used
			if(upI == 1)
				dbaseS = "altschedprd";
			
			String UpdateS = "UPDATE " + dbaseS +" SET " + setS; 
			UpdateS += " WHERE scyear = '" + schoolYearS + "' and " +
					"scdistrict = '" + rowdistS + "' " +
					"and scschool = '" + rowschS + "' "+
					"and (scstaffnum = '" + oldidS + "' ";
			
			
			if(oldidS.equals(""))
				UpdateS = UpdateS + " or scstaffnum is null ";
			
			UpdateS = UpdateS + ") ";
					
			if((!tmpsect.equals("")) && (updateAllTeasBool == false))
				UpdateS = UpdateS + " and scsec = '" + tmpsect + "' ";


			try
			{
				PreparedStatement updatePS = dlink.prepareStatement(UpdateS,false);
				for(int bI = 0; bI < setBindV.size(); bI++)
					updatePS.setString(bI + 1, setBindV.elementAt(bI).toString());
				updatePS.executeUpdate();
				updatePS.close();
			}catch(Exception e)	
			{
				e.printStackTrace();
			}
		}
	
		return;
	}

    public PamsData updateSetSchedprdElementsOnSection( String reSect, String schoolYearS, String rowdistS,
    													String rowschS,String setelementsS,PCLDataLink dlink, 
											  		  	boolean updateAltSchedsBool  )
    throws Exception
    {
        PamsData rPD = new PamsData();
    	String haserrS = "false";
    	String errmsgS = "";

        try
        {
        	String dbaseS="";

        	if( setelementsS==null ) setelementsS = "";
        	setelementsS = setelementsS.trim();
        	
        	if( setelementsS.equals("") ) {
        		try {
        			Vector rowsV = new Vector( 1,1 );
        			rowsV.addElement(haserrS);
        			rowsV.addElement(errmsgS);
        			rPD.set_ROWS( (Vector)rowsV.clone() );
        			rowsV = null;
        			return rPD;
        		} catch(Exception e) {
        			e.printStackTrace();
        		}
        	}

        	reSect = StringUtil.scrub(reSect);
        	schoolYearS = StringUtil.scrub(schoolYearS);
        	rowdistS = StringUtil.scrub(rowdistS);
        	rowschS = StringUtil.scrub(rowschS);

            dbaseS = "schedprd";
        	String UpdateS = "";

        	int upcntI=1;
        	if(updateAltSchedsBool && !reSect.equals("")) upcntI=2;
        	for(int upI=0;upI<upcntI;upI++) {
                if(upI==1) dbaseS="altschedprd";

            	UpdateS =	  "UPDATE "+dbaseS+" SET "+setelementsS
    			+           " WHERE scsec = ? and scyear = ? "
    			+           " and scdistrict = ?"
    			+           " and scschool = ?";


                try 
                {
                    PreparedStatement updPS = dlink.prepareStatement(UpdateS,false);
                    try
                    {
                        updPS.setString(1,reSect);
                        updPS.setString(2,schoolYearS);
                        updPS.setString(3,rowdistS);
                        updPS.setString(4,rowschS);
                        updPS.executeUpdate();
                    }
                    finally
                    {
                        updPS.close();
                    }
                } 
                catch(Exception e) 
                {
        		    e.printStackTrace();
        		    haserrS = "true";
                    errmsgS = "Problem updating the schedules.  Please verify the database '"+dbaseS+"' exists on the server. "
                                + e.toString();

        	    }
        	   
        	}// end for

        } 
        catch(Exception e) 
        {
    		e.printStackTrace();
    		haserrS = "true";
            errmsgS = "Problem updating the schedules.  " + e.toString();

    	}

        try {
            Vector rowsV = new Vector( 1,1 );
            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS( (Vector)rowsV.clone() );
            rowsV = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return rPD;
    }

    public void updateSetSchedprdOnCorTeaPd( String setelementsS, String oSection,String schoolYearS,
								   String rowschS,String rowdistS,String sccor,String sctea,String scclsprd,
								   PCLDataLink dlink  )
	throws Exception
	{
			if( setelementsS==null ) setelementsS = "";
        	setelementsS = setelementsS.trim();
        	
        	oSection = StringUtil.scrub(oSection);
        	schoolYearS = StringUtil.scrub(schoolYearS);
        	rowschS = StringUtil.scrub(rowschS);
        	rowdistS = StringUtil.scrub(rowdistS);
        	sccor = StringUtil.scrub(sccor);
        	sctea = StringUtil.scrub(sctea);
        	scclsprd = StringUtil.scrub(scclsprd);

            String updateS = "UPDATE schedprd SET "+setelementsS+" "
                    + "WHERE scsec = ? and scyear = ? "
                +   "and scschool = ? and scdistrict = ? "
                +   "and sccor = ? and sctea = ? "
                +   "and scclsprd = ?";

        	PreparedStatement updPS = dlink.prepareStatement(updateS,false);
        	try
        	{
        		updPS.setString(1,oSection);
        		updPS.setString(2,schoolYearS);
        		updPS.setString(3,rowschS);
        		updPS.setString(4,rowdistS);
        		updPS.setString(5,sccor);
        		updPS.setString(6,sctea);
        		updPS.setString(7,scclsprd);
        		updPS.executeUpdate();
        	}
        	finally
        	{
        		updPS.close();
        	}
	}

	public PamsData updateGrades( String value,String schoolYearS,String rowdistS,
	                              String rowschS,String reSect,String ocrsS,PCLDataLink dlink )
	throws Exception
	{
    	PamsData rPD = new PamsData();
    	Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("haserr");
        headV.addElement("errmsg");

        try
        {
            value = StringUtil.scrub(value);
            reSect = StringUtil.scrub(reSect);
            schoolYearS = StringUtil.scrub(schoolYearS);
            rowdistS = StringUtil.scrub(rowdistS);
            rowschS = StringUtil.scrub(rowschS);
            ocrsS = StringUtil.scrub(ocrsS);

        	String UpdateS =     "UPDATE grades SET grcorlocal = ? "
                            +   " WHERE grschyear = ?"
                            +   " and grdistrict = ?"
                            +   " and grschool = ?"
                            +   " and grsection = ? "
                            +   " and grcorlocal = ? ";

            PreparedStatement updPS = dlink.prepareStatement(UpdateS,false);
            try
            {
                updPS.setString(1,value);
                updPS.setString(2,schoolYearS);
                updPS.setString(3,rowdistS);
                updPS.setString(4,rowschS);
                updPS.setString(5,reSect);
                updPS.setString(6,ocrsS);
                updPS.executeUpdate();
            }
            finally
            {
                updPS.close();
            }

            dataV.addElement("false");
            dataV.addElement("");

    	}
    	catch(Exception e)
    	{
    	    e.printStackTrace();
            dataV = new Vector(1,1);
            dataV.addElement("true");
            dataV.addElement("Problem updating the course name in grades.  " + e.toString());
    	}

    	try {
            rPD.set_ROWS( (Vector)dataV.clone() );
        } catch(Exception e) {
            e.printStackTrace();
        }

    	dataV = null;
    	return rPD;
	}

	public PamsData updateAssignType( String newidS,String inyearS,String indistS,String inschnumS,
									  String oldidS,String sectionS,PCLDataLink dlink,
									  secAdd sa,String newteanameS )
	throws Exception
	{
        PreparedStatement assignPS;
        ResultSet assignRS;
        String assignS, assigntypenameS, assignnameS;

    	PamsData rPD = new PamsData();
    	String haserrS = "false";
    	String errmsgS = "";

        try
        {
            newidS = StringUtil.scrub(newidS);
            inyearS = StringUtil.scrub(inyearS);
            indistS = StringUtil.scrub(indistS);
            inschnumS = StringUtil.scrub(inschnumS);
            oldidS = StringUtil.scrub(oldidS);
            sectionS = StringUtil.scrub(sectionS);
            newteanameS = StringUtil.scrub(newteanameS);

            assignS = "select * from assign where year=? and district=? and school=? and section=? ";
            assignPS = dlink.prepareStatement(assignS,false);

            assignPS.setString(1,inyearS);
            assignPS.setString(2,indistS);
            assignPS.setString(3,inschnumS);
            assignPS.setString(4,sectionS);

            assignRS = assignPS.executeQuery();

            if( assignRS!=null && assignRS.first() )
            {
                Vector existTypeNamesV = new Vector(1,1);

                try
                {
                    PreparedStatement atPS = dlink.prepareStatement("select distinct name from assign_type where year=? and district=? and school=? and teacher_id=?");
                    atPS.setString(1,inyearS);
                    atPS.setString(2,indistS);
                    atPS.setString(3,inschnumS);
                    atPS.setString(4,newidS);

                    ResultSet atRS = atPS.executeQuery();

                    if( atRS!=null )
                    {
                        atRS.beforeFirst();

                        while( atRS.next() )
                        {
                            assigntypenameS = StringUtil.scrub(atRS.getString("name"));
                            existTypeNamesV.addElement(assigntypenameS);
                        }// endo of while

                        atRS.close();
                        atRS = null;
                    }

                    try { atPS.close(); atPS = null; }catch(Exception e) { e.printStackTrace(); }
                }
                catch(Exception e) { e.printStackTrace(); }

                HashMap origasstypesHM = new HashMap();

                try
                {
                    PreparedStatement atPS = dlink.prepareStatement("select * from assign_type where year=? and district=? and school=? and name in (select distinct assign_type_name from assign where year=? and district=? and school=? and section=?) and teacher_id=? order by name,teacher_id");
                    atPS.setString(1,inyearS);
                    atPS.setString(2,indistS);
                    atPS.setString(3,inschnumS);
                    atPS.setString(4,inyearS);
                    atPS.setString(5,indistS);
                    atPS.setString(6,inschnumS);
                    atPS.setString(7,sectionS);
                    atPS.setString(8,oldidS);

                    ResultSet atRS = atPS.executeQuery();

                    if( atRS!=null )
                    {
                        atRS.beforeFirst();

                        while( atRS.next() )
                        {
                            assigntypenameS = StringUtil.scrub(atRS.getString("name"));

                            Vector tV = new Vector(1,1);
                            tV.addElement( StringUtil.scrub(atRS.getString("teacher_id")) );
                            tV.addElement( StringUtil.scrub(atRS.getString("name")) );
                            tV.addElement( StringUtil.scrub(atRS.getString("grade_type")) );
                            tV.addElement( StringUtil.scrub(atRS.getString("max_default")) );
                            tV.addElement( StringUtil.scrub(atRS.getString("weight_default")) );
                            tV.addElement( StringUtil.scrub(atRS.getString("column_color")) );

                            origasstypesHM.put(assigntypenameS, (Vector)tV.clone() );
                            tV = null;

                        }// endo of while

                        atRS.close();
                        atRS = null;
                    }

                    try { atPS.close(); atPS = null; }catch(Exception e) { e.printStackTrace(); }
                }
                catch(Exception e) { e.printStackTrace(); }

                PreparedStatement insPS;

                assignRS.beforeFirst();
                while( assignRS.next() )
                {
                    assignnameS = StringUtil.scrub(assignRS.getString("assign_type_name"));

                    if( !existTypeNamesV.contains(assignnameS) )
                    {
                        try
                        {
                            if( origasstypesHM.containsKey(assignnameS) )
                            {
                                try
                                {
                                    Vector infoV = (Vector)origasstypesHM.get(assignnameS);

                                    String gradetypeS = StringUtil.scrub(infoV.elementAt(2).toString());
                                    String maxdefaultS = StringUtil.scrub(infoV.elementAt(3).toString());
                                    String wgtdefaultS = StringUtil.scrub(infoV.elementAt(4).toString());
                                    String colcolorS = StringUtil.scrub(infoV.elementAt(5).toString());

                                    insPS =  dlink.prepareStatement("INSERT INTO ASSIGN_TYPE (DISTRICT,SCHOOL,YEAR,"
                                    							  + "TEACHER_ID,NAME,GRADE_TYPE, MAX_DEFAULT,WEIGHT_DEFAULT,"
                                                                  + "COLUMN_COLOR,TEACHER_NAME, CREATEDATETIME, CREATEBY, CREATEIP, "
                                                                  + "CHANGEDATETIME, CHANGEBY, CHANGEIP) "
                                                                  + "VALUES (?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_TIMESTAMP),?,?,(SELECT CURRENT_TIMESTAMP),?,?)");

									insPS.setString(1,StringUtil.truncate(indistS,6));
                            		insPS.setString(2,StringUtil.truncate(inschnumS,6));
                            		insPS.setString(3,StringUtil.truncate(inyearS,4));
                            		insPS.setString(4,StringUtil.truncate(newidS,9));
                            		insPS.setString(5,StringUtil.truncate(assignnameS,32));
                            		insPS.setString(6,StringUtil.truncate(gradetypeS,1));
                            		insPS.setString(7,StringUtil.truncate(maxdefaultS,5));
                            		insPS.setString(8,StringUtil.truncate(wgtdefaultS,5));
                            		insPS.setString(9,StringUtil.truncate(colcolorS,8));
                            		insPS.setString(10,StringUtil.truncate(newteanameS,25));

                            		insPS.setString(11,"reMastEditor "+sa.getUserName());
									insPS.setString(12,sa.getSessionID());
									insPS.setString(13,sa.getUserName());
									insPS.setString(14,sa.getSessionID());

                                    insPS.executeUpdate();
                                    insPS.close();
                                    insPS = null;
                                    existTypeNamesV.addElement(assignnameS);

                                }
                                catch(Exception e) { e.printStackTrace(); }
                            }
                        }
                        catch(Exception e) { e.printStackTrace(); }
                    }
                }

                existTypeNamesV = null;
            }

            try{ assignRS.close(); assignRS = null; }catch(Exception e) { e.printStackTrace(); }
        	try{ assignPS.close(); assignPS = null; }catch(Exception e) { e.printStackTrace(); }

    	}
    	catch(Exception e) { e.printStackTrace();  haserrS = "true"; errmsgS = "Problem updating the assign types.  " + e.toString(); }

        try
        {
            Vector rowsV = new Vector( 1,1 );

            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS( (Vector)rowsV.clone() );

            rowsV = null;

        } catch(Exception e) { e.printStackTrace(); }

        return rPD;
	}

	public PamsData getAllTeaSelectControlTitles() throws Exception
	{
		Vector titlesV = new Vector( 1,1 );
		Vector headersV = new Vector( 1,1 );
		headersV.addElement("title");
		for(int hI=1;hI<8;hI++)
		{
			PamsData tpd = getTeaSelectControlTitle(hI);
			Vector tmpV = tpd.get_ROWS();
			String titleS = tmpV.elementAt(0).toString();
			titlesV.addElement(titleS);
			tpd = null;
			tmpV = null;
		}

		return (new PamsData(headersV,titlesV));
	}

	public PamsData getTeaSelectControlTitle( int controlI ) throws Exception
	{
	    Vector headersV = new Vector( 1,1 );
		Vector dataV = new Vector( 1,1 );

		headersV.addElement( "title" );

		String titleS = "";

		switch (controlI)
		{
				case 1 :
				titleS = "List Teachers School Only" ;
				break ;
				case 2 :
				titleS = "List Teachers and Subs School Only" ;
				break ;
	            case 3 :
				titleS = "List Obj 111 to 119 School Only" ;
				break ;
	            case 4 :
				titleS = "List All Employees School Only" ;
				break ;
	            case 5 :
				titleS = "List All Employees Whole District" ;
				break ;
	            case 6 :
				titleS = "List All Vocational Employees" ;
				break ;
				case 7 :
				titleS = "List Teachers (sch only) & All Subs" ;
				break ;
		}// endo of switch

		dataV.addElement(titleS);

		return (new PamsData(headersV,dataV) );
	}

	public PamsData getTeacherListingHeaders() throws Exception
	{
		Vector headersV = new Vector( 1,1 );
		Vector dataV = new Vector( 1,1 );
        Vector teaheadsV = new Vector( 1,1 );
        headersV.addElement("teachers");

        teaheadsV.addElement("TEACHER");
        teaheadsV.addElement("STAFF ID");

        dataV.add(teaheadsV);

        return (new PamsData(headersV,dataV) );
	}

	/**
	 * Returns one row per staff member as [name, staff id, record number], after a fixed first
	 * row. Headers are copied as strings from tableHeadersV. The flag strings are compared with
	 * equals, so none may be null. Any HR setting other than "true" reads the employee table (es*
	 * columns). "true" reads the HR table (pe* columns), where each person must pass the contract
	 * checks.
	 */
	public PamsData getTeacherListing(String inschS,String indistS,String empstoShowS,String useHRsystemS,
		String usecoS,String showVocEmpsS,Vector tableHeadersV,Connection inconn,boolean limitByYearBool,
		String yearS)throws Exception
	{
		boolean useEmpBool=false;

		boolean showteaschBool=true;
		boolean show111to119Bool=false;
		boolean showteasubschBool=false;
		boolean showallschBool=false;
		boolean showvocempsBool=false;

		boolean usecoipBool=true;

		if(!useHRsystemS.equals("true")){useEmpBool=true;}
		if(!usecoS.equals("true")){usecoipBool=false;}
		if(showVocEmpsS.equals("true")){showvocempsBool=true;}
		PamsData tPD;

		Vector titlesV;

		tPD=getAllTeaSelectControlTitles();

		titlesV=new Vector(1,1);

		if(tPD!=null)
		{
			titlesV=tPD.get_ROWS();
		}

		String teasonlydescS="";
		String onetoone19onlyS="";
		String allforschS="";
		String alldistS="";
		String showvocS="";
		String hrteassubsonlyS="";
		String empteassubsonlyS="";


		try
		{
			// The list of titles must keep this order: 0 teachers only, 1 and 6 substitutes, 2 the
			// 111 to 119 range, 3 all for the school. If the list is short, the exception is
			// logged and the unread titles stay "", so an empty empstoShowS can match one of them.
			teasonlydescS=titlesV.elementAt(0).toString();
			empteassubsonlyS=titlesV.elementAt(1).toString();
			onetoone19onlyS=titlesV.elementAt(2).toString();
			allforschS=titlesV.elementAt(3).toString();
			alldistS=titlesV.elementAt(4).toString();
			showvocS=titlesV.elementAt(5).toString();
			hrteassubsonlyS=titlesV.elementAt(6).toString();

		}
		catch(Exception gettype)
		{
			gettype.printStackTrace();
		}

		if(teasonlydescS==null){teasonlydescS="";}
		teasonlydescS=teasonlydescS.trim();

		// empstoShowS is not trimmed, so it must match a title exactly. If it matches no title,
		// every show flag stays false.
		if(empstoShowS.equals(teasonlydescS.trim()))//this type is teachers at school only
		{
			//default values
		}
		else
		{
			showteaschBool=false;

			if(empstoShowS.equals(onetoone19onlyS.trim()))
			{
				show111to119Bool=true;
			}
			else if(empstoShowS.equals(allforschS.trim()))
			{
				showallschBool=true;
			}
			else if(empstoShowS.equals(hrteassubsonlyS.trim())
				|| empstoShowS.equals(empteassubsonlyS.trim()))//if either then only substitutes
			{
				showteasubschBool=true;
			}
		}//end if else on emps to show type

		getObjFunctClass();




		//*** init the return vectors ***
		Vector teacherV=new Vector(1,1);
		Vector rowV=new Vector(1,1);


		// This placeholder row is always first, so even the early error returns give the caller
		// one selectable row.
		rowV.addElement("ASSIGN VACANT POSITION");
		rowV.addElement("");
		rowV.addElement("");
		teacherV.addElement(rowV);


		//*** start the main emp getting and inserting code ***

		if(inschS==null){inschS="";}
		inschS=inschS.trim();

		if(indistS==null){indistS="";}
		indistS=indistS.trim();

		SimpleDateFormat dateform=new SimpleDateFormat();

		String dateformat="MM/dd/yyyy";

		GregorianCalendar realDate=new GregorianCalendar();

		dateform.applyPattern(dateformat);

		String tmpcurrdate=dateform.format(realDate.getTime());
		if(tmpcurrdate==null){tmpcurrdate="";}
		tmpcurrdate=tmpcurrdate.trim();

		Vector headersV=new Vector(1,1);

		for(int hI=0;hI<tableHeadersV.size();hI++)
		{
			headersV.addElement(tableHeadersV.elementAt(hI).toString());
		}//next h

		ResultSet myperinfoRS=getStaffInformation (
				useEmpBool,
				showteaschBool,
				inschS,
				showteasubschBool,
				showallschBool,
				indistS,
				tmpcurrdate,
				usecoipBool,
				inconn
				);

		String tea="";
		String staffnum="";

		String fullNameS="";
		String nextTeaLStaffS="";
		String recnoS="";

		String lastidS="X";

		if(myperinfoRS!=null && myperinfoRS.first())
		{
		if(myperinfoRS.first())//null safe
		{
			boolean fatalContracterrBool=false;
			ResultSet pesitposRS=null;
			GregorianCalendar cdateC;
			try
			{
				pesitposRS=getContractInformation(
					showteaschBool,
					inschS,
					showvocempsBool,
					show111to119Bool,
					showallschBool,
					showteasubschBool,
					tmpcurrdate,
					usecoipBool,
					indistS,
					inconn,
					limitByYearBool,
					yearS
					);

				cdateC=null;
			}
			catch(Exception getpersdateex)
			{
				fatalContracterrBool=true;
				getpersdateex.printStackTrace();
				return new PamsData(headersV,teacherV);
			}

			try
			{
				Calendar cal=Calendar.getInstance(TimeZone.getDefault());
				SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
				sdf.setTimeZone(TimeZone.getDefault());

				String cDateS=sdf.format(cal.getTime());

				cDateS=cDateS.trim();

				try
				{
					// The first parse expects year first (yyyy?MM?dd). With the MM/dd/yyyy pattern
					// above it fails, and the second parse reads chars 6 on as the year, 0-1 as
					// the month and 3-4 as the day. The month is minus 1 because Calendar months
					// start at zero.
					cdateC=new GregorianCalendar (  Integer.parseInt(cDateS.trim().substring(0,4)) ,
									Integer.parseInt(cDateS.trim().substring(5,7))-1,
									Integer.parseInt(cDateS.trim().substring(8))
									);

				}
				catch(Exception createstartcalEx)
				{
					try
					{
						cdateC=new GregorianCalendar (  Integer.parseInt(cDateS.trim().substring(6)) ,
							Integer.parseInt(cDateS.trim().substring(0,2))-1,
							Integer.parseInt(cDateS.trim().substring(3,5))
							);
					}
					catch(Exception createstartcalEx2)
					{
						createstartcalEx2.printStackTrace();
					}
				}



			}//end of try to parse the current date
			catch(Exception createcurrgregdate)
			{
				cdateC=null;
				createcurrgregdate.printStackTrace();
			}

			String lastfull="";

			do
			{
			// A NullPointerException anywhere in this row skips only that row; the loop goes on to
			// next().
			try{

			// A null or non-numeric record number becomes 0. On the HR path, 0 skips the person;
			// on the employee path, "0" is stored in the row as is.
			recnoS=myperinfoRS.getString("recnum");
			if(recnoS==null){recnoS="0";}
			recnoS=recnoS.trim();

			int recI=0;

			try
			{
				recI=Integer.parseInt(recnoS);
			}
			catch(Exception testpinforecnum)
			{
				testpinforecnum.printStackTrace();
				testpinforecnum.printStackTrace();
				recI=0;
			}

			if(recI>0 && !useEmpBool)
			{
				//*** lets see it there is a contract
				boolean addempBool=false;



				// This rescans the whole contract set for every person, so the work is people
				// times contracts.
				addempBool=testforcontract(
					recI, //rec
					tmpcurrdate, //currdateS,
					inschS,//schS,
					"",
					indistS,//distnameS,
					showteaschBool, //HRshowteaonlyschBool,
					show111to119Bool, //HR111to119onlyschBool,
					showallschBool, //HRshowallschBool,
					showteasubschBool,//HRshowteasubsBool,
					usecoipBool, //usecoBool,
					inconn,
					pesitposRS //pesitposRS
					);

				if(fatalContracterrBool)
				{
					fatalContracterrBool=false;
					return new PamsData(headersV,teacherV);
				}


				// now also test for vocemps
				if(showvocempsBool)
				{
					try
					{
						String statuscodeS=myperinfoRS.getString("peemployeestatuscode");

						if(statuscodeS==null){statuscodeS="";}
						statuscodeS=statuscodeS.trim();

						// In vocational mode, status "02" adds the person with or without a
						// contract.
						if(statuscodeS.equals("02"))
						{
							addempBool=true;
						}

					}
					catch(Exception chkstatus)
					{
						chkstatus.printStackTrace();
					}
				}

				/*********************************************
					substitute emps: restricted to jobclass letter of S
					and leave date with in 30 days
				***************************************************
				*/

				String jobclassS=myperinfoRS.getString("pejobclass");
				if(jobclassS==null){jobclassS="";}
				jobclassS=jobclassS.trim();

				// The substitute test runs only for people not already added. It matches an "S"
				// anywhere in the job class, not only the first letter.
				if(showteasubschBool)//JUST test if it  needs to be checked
				{
					if(!addempBool)
					{
						//test for sub job class code
						if(jobclassS.indexOf("S",0)>-1)
						{
							String ldateS=myperinfoRS.getString("peleavedate");
							if(ldateS==null){ldateS="";}
							ldateS=ldateS.trim();

							//cdateM30
							String currdateminus30S=myperinfoRS.getString("cdateM30");
							if(currdateminus30S==null){currdateminus30S="";}
							currdateminus30S=currdateminus30S.trim();

							// If either the leave date or the cutoff is empty, the person is
							// added.
							if(!ldateS.equals("") && !currdateminus30S.equals(""))
							{
								try
								{
									GregorianCalendar ldateC=null;
									GregorianCalendar cdateM30C=null;

									try
									{
										// Both dates are read as yyyy-MM-dd: chars 0-3 are the
										// year, 5-6 the month and 8 onward the day.
										ldateC=new GregorianCalendar (  Integer.parseInt(ldateS.trim().substring(0,4)) ,
											Integer.parseInt(ldateS.trim().substring(5,7))-1,
											Integer.parseInt(ldateS.trim().substring(8))
											);
									}
									catch(Exception createldatecalEx)
									{
										createldatecalEx.printStackTrace();
									}


									try
									{
										cdateM30C=new GregorianCalendar (  Integer.parseInt(currdateminus30S.trim().substring(0,4)) ,
											Integer.parseInt(currdateminus30S.trim().substring(5,7))-1,
											Integer.parseInt(currdateminus30S.trim().substring(8))
											);
									}
									catch(Exception crcurrdatem30dayserr)
									{
										crcurrdatem30dayserr.printStackTrace();
									}
									/*
									ACTION
									if ldateC > cdateM30C then add

									*/
									if(ldateC==null || ldateC.after(cdateM30C))
									{
										addempBool=true;

									}//end of after test


								}
								catch(Exception parseldateerr)
								{
									// Any other failure in the date test also adds the person.
									addempBool=true;
									parseldateerr.printStackTrace();
								}

							}
							else//leave date is empty
							{
								addempBool=true;
							}





						}
					}
				}//end of if need to check for sub stuffs





				if(addempBool)
				{
					//*** get the name

					String lnS=myperinfoRS.getString("pelastname");
					if(lnS==null){lnS="";}
					lnS=lnS.trim();

					String fnS=myperinfoRS.getString("pefirstname");
					if(fnS==null){fnS="";}
					fnS=fnS.trim();

					String mnS=myperinfoRS.getString("pemiddlename");
					if(mnS==null){mnS="";}
					mnS=mnS.trim();

					// The name is "last first middle", trimmed, so missing parts leave no outer
					// spaces; it is then cut to 25 chars.
					fullNameS=lnS+ " " + fnS + " " + mnS;
					fullNameS=fullNameS.trim();
					if(fullNameS.length()>25)
					{
						try
						{
							fullNameS=fullNameS.substring(0,25);
						}
						catch(Exception trunNameEx)
						{
							trunNameEx.printStackTrace();
						}
					}
					//*** get the staff id
					nextTeaLStaffS=myperinfoRS.getString("pesid");
					if(nextTeaLStaffS==null){nextTeaLStaffS="";}
					nextTeaLStaffS=nextTeaLStaffS.trim();

					// Names of 0 or 1 chars are never listed.
					if(fullNameS.length()>1)
					{
						// Only back-to-back rows with the same name and the same id are dropped.
						// This relies on the query returning each person's rows together.
						if(!lastfull.equals(fullNameS) || !lastidS.equals(nextTeaLStaffS))
						{
							rowV=new Vector(1,1);
							rowV.addElement(fullNameS);
							rowV.addElement(nextTeaLStaffS);
							rowV.addElement(recnoS);

							teacherV.addElement(rowV);
						}//end of last test
					}//not more than 1 length


					// These are updated even when the row was not added, so the next row is
					// compared with this one.
					lastfull=fullNameS;
					lastidS=nextTeaLStaffS;

				}//end of add if have contract
			}//end of use hr*****
			else if(useEmpBool)
			{
						//*** get the name
						String lnS=myperinfoRS.getString("eslname");
						if(lnS==null){lnS="";}
						lnS=lnS.trim();

						String fnS=myperinfoRS.getString("esfname");
						if(fnS==null){fnS="";}
						fnS=fnS.trim();

						String mnS=myperinfoRS.getString("esmidname");
						if(mnS==null){mnS="";}
						mnS=mnS.trim();

						fullNameS=lnS+ " " + fnS + " " + mnS;
						fullNameS=fullNameS.trim();
						if(fullNameS.length()>25)
						{
							try
							{
							fullNameS=fullNameS.substring(0,25);
							}
							catch(Exception trunNameEx)
							{
							trunNameEx.printStackTrace();
							}
						}

						//*** get the staff id
						nextTeaLStaffS=myperinfoRS.getString("esstaffid");
						if(nextTeaLStaffS==null){nextTeaLStaffS="";}
						nextTeaLStaffS=nextTeaLStaffS.trim();

						if(fullNameS.length()>1)
						{
						if(!lastfull.equals(fullNameS) || !lastidS.equals(nextTeaLStaffS))
						{
							rowV=new Vector(1,1);
							rowV.addElement(fullNameS);
							rowV.addElement(nextTeaLStaffS);
							rowV.addElement(recnoS);

							teacherV.addElement(rowV);
						}//end of last test
						}//not more than 1 length

						lastfull=fullNameS;
						lastidS=nextTeaLStaffS;
			}//end use emp


			}catch(NullPointerException npee){;}
			}while(myperinfoRS.next());
				pesitposRS=null;
		}//end of recs returned test
		}//null safe
		myperinfoRS=null;
		return new PamsData(headersV,teacherV);
	}

//end of get teacherlisting



	/*
	** this test uses the pesitpos recordset and does not connect to a database
	*/

	boolean testforcontract(int recI,
		String intmpcurrdateS,
		String inschS,
		String innameS,
		String indistS,
		boolean HRshowteaonlyschBool,
		boolean HR111to119onlyschBool,
		boolean HRshowallschBool,
		boolean HRshowteasubsBool,
		boolean usecoBool,
		Connection inconn,
		ResultSet pesitposRS
		)
	{
	try
	{
		// Returns true only when some contract row's ref parses to recI. Refs that are empty or
		// non-numeric are skipped.
		if(recI<1){return false;}//not valid rec num


		if(inschS==null){inschS="";}
		inschS=inschS.trim();

		if(innameS==null){innameS="";}
		innameS=innameS.trim();

		if(indistS==null){indistS="";}
		indistS=indistS.trim();

		// first() rewinds the cursor, so each call scans from the top, and the result set must be
		// scrollable. The cursor is left past the last row.
		if(pesitposRS!=null && pesitposRS.first())
		{

			do
			{
				String trefS=pesitposRS.getString("ref");
				if(trefS==null){trefS="";}
				trefS=trefS.trim();

				if(!trefS.equals(""))
				{
					try
					{
						int trefI=Integer.parseInt(trefS);
						if(trefI==recI){return true;}
					}
					catch(Exception convtreftoint)
					{
						convtreftoint.printStackTrace();
					}
				}

			}while(pesitposRS.next());

			return false;
		}//end of exists test
		else
		{
			//*** if no pesitpos return false
			return false;
		}
	}//end of existence test
	catch(Exception testcontractallerr)
	{
		testcontractallerr.printStackTrace();
	}
	return false;
	}

//end of test fore contract via emp id





	/**
	 * Returns distinct rows [innameS, obj+func code, description, site] from the contract rows
	 * whose ref equals recS. A recS below 1, a failed fetch or no contracts give one blank row
	 * with one "" per header. A non-numeric recS is caught below and gives no headers and no rows.
	 */
	public PamsData buildObjectFunctionCodes(String recS,String inschS,String innameS,String indistS,
		String useHRsystemS,String usecoS,String showVocEmpsS,String empstoShowS,
		Vector headernamesV,Connection inconn,boolean limitByYearBool,
		String yearS
		)throws Exception
	{
		Vector headV=new Vector(1,1);
		Vector dataV=new Vector(1,1);

	try
	{

		boolean useEmpBool=false;

		boolean HRshowteaonlyschBool=true;
		boolean HR111to119onlyschBool=false;
		boolean HRshowteasubsBool=false;
		boolean HRshowallschBool=false;
		boolean HRshowvocBool=false;

		boolean usecoBool=true;



		if(!useHRsystemS.equals("true")){useEmpBool=true;}
		if(!usecoS.equals("true")){usecoBool=false;}
		if(showVocEmpsS.equals("true")){HRshowvocBool=true;}
		PamsData tPD;

		Vector titlesV;

		tPD=getAllTeaSelectControlTitles();

		titlesV=new Vector(1,1);

		if(tPD!=null)
		{
			titlesV=tPD.get_ROWS();
		}

		tPD=null;

		String teasonlydescS="";
		String onetoone19onlyS="";
		String allforschS="";
		String alldistS="";
		String showvocS="";
		String hrteassubsonlyS="";

		try
		{
			teasonlydescS=titlesV.elementAt(0).toString();
			onetoone19onlyS=titlesV.elementAt(2).toString();
			allforschS=titlesV.elementAt(3).toString();
			alldistS=titlesV.elementAt(4).toString();
			showvocS=titlesV.elementAt(5).toString();
			hrteassubsonlyS=titlesV.elementAt(6).toString();

		}
		catch(Exception gettype)
		{
			gettype.printStackTrace();
		}

		if(teasonlydescS==null){teasonlydescS="";}
		teasonlydescS=teasonlydescS.trim();

		if(empstoShowS.equals(teasonlydescS.trim()))//this type is teachers at school only
		{
			//default values
		}
		else
		{
			HRshowteaonlyschBool=false;

			if(empstoShowS.equals(onetoone19onlyS.trim()))
			{
				HR111to119onlyschBool=true;
			}
			else if(empstoShowS.equals(allforschS.trim()))
			{
				HRshowallschBool=true;
			}
			else if(empstoShowS.equals(hrteassubsonlyS.trim()))
			{
				HRshowteasubsBool=true;
			}
		}//end if else on emps to show type


		//*** init vars
		SimpleDateFormat dateform=new SimpleDateFormat();
		String dateformat="MM/dd/yyyy";
		GregorianCalendar realDate=new GregorianCalendar();
		dateform.applyPattern(dateformat);

		String tmpcurrdate=dateform.format(realDate.getTime());
		if(tmpcurrdate==null){tmpcurrdate="";}
		tmpcurrdate=tmpcurrdate.trim();

		int recI=Integer.parseInt(recS);

		for(int hI=0;hI<headernamesV.size();hI++)
		{
			headV.addElement(headernamesV.elementAt(hI).toString());
		}//next h

		Vector colsV=new Vector(1,1);

		for(int hI=0;hI<headV.size();hI++)
		{
		 colsV.addElement("");
		}
		dataV.addElement(colsV);

		if(recI<1){return new PamsData(headV,dataV);}//not rec num or selection not done


		PamsData pd=getObjFunctClass();
		Vector objfunctV=pd.get_ROWS();
		pd=null;

		if(objfunctV==null){objfunctV=new Vector(1,1);}
		Collections.sort(objfunctV);

		if(inschS==null){inschS="";}
		inschS=inschS.trim();

		if(innameS==null){innameS="";}
		innameS=innameS.trim();

		if(indistS==null){indistS="";}
		indistS=indistS.trim();

		ResultSet pesitposRS=null;

	try
	{
		pesitposRS=getContractInformation(
		HRshowteaonlyschBool,
		inschS,
		HRshowvocBool,
		HR111to119onlyschBool,
		HRshowallschBool,
		HRshowteasubsBool,
		tmpcurrdate,
		usecoBool,
		indistS,
		inconn,
		limitByYearBool,
		yearS
		);
	}
	catch(Exception getpersdateex)
	{
		getpersdateex.printStackTrace();
		return new PamsData(headV,dataV);
	}

		if(pesitposRS==null || !pesitposRS.first()){return new PamsData(headV,dataV);}

		// Once contracts exist, the blank row is dropped. If no contract matches recI, the result
		// has headers but no rows.
		dataV=new Vector(1,1);

	try
	{
		do
		{
			boolean foundempBool=false;

	// An error in one contract row is logged, and the scan goes on to the next row.
	try
	{

			String trefS=pesitposRS.getString("ref");
			if(trefS==null){trefS="";}
			trefS=trefS.trim();


			if(!trefS.equals(""))
			{
				try
				{
					int trefI=Integer.parseInt(trefS);
					if(trefI==recI){foundempBool=true;}
				}
				catch(Exception convtreftoint)
				{
					convtreftoint.printStackTrace();
				}
			}

			if(foundempBool)
			{
				String startdateS=pesitposRS.getString("begindate");
				if(startdateS==null){startdateS="";}
				startdateS=startdateS.trim();

				String sitecodeS=pesitposRS.getString("site");
				if(sitecodeS==null){sitecodeS="";}
				sitecodeS=sitecodeS.trim();

				String objS=pesitposRS.getString("obj");
				if(objS==null){objS="";}
				objS=objS.trim();

				String functS=pesitposRS.getString("func");
				if(functS==null){functS="";}
				functS=functS.trim();

				// The code is obj and func joined with no separator, e.g. "A1" and "B2" give
				// "A1B2".
				String ofunS=objS+functS;

				String wholedescobjS="";

				//get the full desc of the object from the objfunctV
				if(objfunctV!=null && objfunctV.size()>0)
				{
					for(int nxtcdI=0;nxtcdI<objfunctV.size();nxtcdI++)
					{
						String tmpcdS="";

						try
						{
						Vector tmpV=new Vector(1,1);
						tmpV=(Vector)objfunctV.elementAt(nxtcdI);

						Object tmpobj=null;
						tmpobj=tmpV.elementAt(0);
						if(tmpobj==null)
						{
							tmpcdS="";
						}
						else
						{
							tmpcdS=tmpobj.toString();
						}

						if(tmpcdS==null){tmpcdS="";}
						tmpcdS=tmpcdS.trim();

						if(!tmpcdS.equals(""))
						{
							String mycdS="";
							// The lookup key is the text before the first space, e.g. "A1B2 Desc"
							// gives "A1B2". An entry with no space never matches, and if several
							// match, the last one wins.
							int spclocI=tmpcdS.indexOf(" ",0);
							if(spclocI>-1)
							{
								 mycdS=tmpcdS.substring(0,spclocI);
								if(mycdS==null){mycdS="";}
								mycdS=mycdS.trim();
							}

							if(!mycdS.equals(""))
							{
								if(mycdS.equals(ofunS))
								{
									wholedescobjS=tmpcdS;
									wholedescobjS=wholedescobjS.trim();

								}
							}


						}//*** end of not empty test

						}
						catch(Exception getobjdescex)
						{
							getobjdescex.printStackTrace();

						}
					}//end for
				}

				//test for no duupes
				boolean ofFoundBool=false;



				// Duplicates are checked against every row kept so far, by the code in column 1.
				if(dataV!=null && dataV.size()>0)
				{
					Vector tV=new Vector(1,1);
					String tobjfS="";

					for(int jI=0;jI<dataV.size();jI++)
					{
						tV=(Vector)dataV.elementAt(jI);
						tobjfS=tV.elementAt(1).toString();//get the codeeee

						if(tobjfS==null){tobjfS="";}
						tobjfS=tobjfS.trim();

						if(tobjfS.equals(ofunS))
						{
							ofFoundBool=true;
							break;
						}//end for the same zz

					}//nexy jI
				}//end of size zz

				//set the data

				if(!ofFoundBool)
				{
					//actually add

					//set the col data
					colsV=new Vector(1,1);

					colsV.addElement(innameS);//name
					colsV.addElement(ofunS);

					if(wholedescobjS==null){wholedescobjS="";}
					wholedescobjS=wholedescobjS.trim();

					if(wholedescobjS.equals(""))
					{
						wholedescobjS="Unknown";
					}

					colsV.addElement(wholedescobjS);
					colsV.addElement(sitecodeS);

					//finally add the vector in
					dataV.addElement((Vector)colsV.clone());
					colsV=null;
				}//end of add test

			}//end of found emp



	}
	catch(Exception getpesobjex)
	{
		getpesobjex.printStackTrace();
	}


		} while(pesitposRS.next());

	}
	catch(Exception chkpesitposex)
	{
		chkpesitposex.printStackTrace();

	}
		pesitposRS=null;
		objfunctV=null;



	}//end of main cont test ex
	catch(Exception testcontractallerr)
	{
		testcontractallerr.printStackTrace();
	}
		return (new PamsData(headV,dataV));//buildObjectFunctionCodes
	}

	///
	/// for course search this will return only one row and the honorvalue will be in column 0
	///
	public PamsData getCourseHonorValuePD(String districtS,String schoolS,String coursenameS,String coursegdS,Connection conn)throws Exception
	{
		Vector headsV=new Vector(1,1);
		Vector rowV=new Vector(1,1);
		Vector dataV=new Vector(1,1);

		headsV.addElement("honor");

		// The constructor takes the grade before the course name, the reverse of this method's
		// parameters.
		scCourseRecord scr=new scCourseRecord(conn,districtS,schoolS,coursegdS,coursenameS);
		// The honor value is whatever the course record holds as comments; it is the only column
		// of the one row.
		String honorS=scr.getComments();


		rowV.addElement(honorS);
		dataV.add(rowV);

		scr=null;

		return new PamsData(headsV,dataV);
	}

	/**
	 * this function only returns the start and end date of the district's school year
	 * this is for use in the resource master editor.
	 */
	public PamsData getSchoolCalendarStartEndDatesVectorPD(String indistS, String inschS, String schoolYearS, PCLDataLink dlink) throws Exception{
		String calqS = "";
		PreparedStatement calPS = null;

		ResultSet calRS = null;
		// Null arguments become trimmed empty strings, so no bound parameter is ever null.
		if (schoolYearS == null){
			schoolYearS = "";
		}
		schoolYearS = schoolYearS.trim();

		if (indistS == null){
			indistS = "";
		}
		indistS = indistS.trim();

		if (inschS == null){
			inschS = "";
		}
		inschS = inschS.trim();

		// Matches the school's own calendar rows and also district-wide rows (school '700', null
		// or empty). Only the first row in clschool order is used, so that sort order decides
		// which row's dates are returned when several match.
		calqS = "SELECT distinct clstart, clend, clschool from calendar where clyear=? and cldistrict=? and (clschool=? or clschool = '700' or clschool is null or clschool = '') and cltype = '10' order by clschool";
		calPS = dlink.prepareStatement(calqS, false);
		calPS.setString(1, schoolYearS);
		calPS.setString(2, indistS);
		calPS.setString(3, inschS);
		calRS = calPS.executeQuery();
		java.util.Date sdate = null;
		java.util.Date edate = null;
		try{
			if (calRS!=null){
				// With no matching row both dates stay null and come back as empty strings. A read
				// error is swallowed the same way.
				if (calRS.first()){
					sdate = calRS.getDate("clstart");
					edate = calRS.getDate("clend");
				}
			}
		}catch(Exception e){
		}

		String calsdateS = formatInternalDateToExternal(sdate);
		String caledateS = formatInternalDateToExternal(edate);

		if (calsdateS == null){
			calsdateS = "";
		}
		calsdateS = calsdateS.trim();

		if (caledateS == null){
			caledateS = "";
		}
		caledateS = caledateS.trim();

		try{
			calRS.close();
			calRS = null;
		}catch(Exception e){}

		try{
			calPS.close();
			calPS = null;
		}catch(Exception e){}

		// The result is always one row holding the start date, then the end date.
		Vector dataV = new Vector(1,1);

		try{
			Vector rowV = new Vector(1,1);
			rowV.addElement(calsdateS);
			rowV.addElement(caledateS);
			dataV.add(rowV);
		}catch(Exception add){
			add.printStackTrace();
		}
		Vector headers = new Vector(1,1);
		headers.addElement("Date");
		return (new PamsData(headers, dataV));

	}

	/**
	 * Null gives an empty string. Otherwise the output is a two-digit month, a two-digit day and a
	 * four-digit year, separated by slashes.
	 */
	public String formatInternalDateToExternal(java.util.Date indate) throws Exception{
		if (indate == null){
			return "";
		}
		java.text.SimpleDateFormat dateform = new java.text.SimpleDateFormat();
		dateform.applyPattern("MM/dd/yyyy");
		return (dateform.format(indate));
	}

	/**
	 * select distinct the school numbers from the given resource table
	 * PamsData a vector of strings in the '_ROWS' of the PamsData
	 */
	@SuppressWarnings("unused")
	public PamsData getResourceSchoolNumbers(String usedbasenameS, String schoolYearS, String indistS, PCLDataLink dlink) throws Exception{
		if (usedbasenameS == null){
			usedbasenameS = "";
		}
		usedbasenameS = usedbasenameS.trim();
		// the table name cannot be bound as a parameter, so only plain identifiers are accepted
		if (!usedbasenameS.matches("[A-Za-z0-9_.$]*")){
			throw new Exception("Invalid table name: " + usedbasenameS);
		}
		if (schoolYearS == null){
			schoolYearS = "";
		}
		schoolYearS = schoolYearS.trim();
		if (indistS == null){
			indistS = "";
		}
		indistS = indistS.trim();

		String selS = "SELECT DISTINCT reschool FROM " + usedbasenameS +
					  " WHERE " +
					  "reyear=? and redistrict=? and (reschool is not null and reschool <> '') " +
					  "order by reschool";
		PreparedStatement rPS = dlink.prepareStatement(selS, false);
		rPS.setString(1, schoolYearS);
		rPS.setString(2, indistS);
		ResultSet rRS = rPS.executeQuery();

		Vector returnV = new Vector(1,1);

		if (rRS != null){
			// first() already positions on row one, so do/while reads it before next() advances. A
			// row that fails to read is skipped and the rest are still collected.
			if (rRS.first()){
				do{
					try{
						returnV.addElement(StringUtil.scrub(rRS.getString("reschool")));
					}catch(Exception sch){
						sch.printStackTrace();
					}
				}while(rRS.next());
			}
		}
		rRS = null;
		rPS = null;

		if (returnV == null){
			returnV = new Vector(1,1);
		}

		Vector headers = new Vector();
		headers.add("school");
		return (new PamsData(headers, returnV));
	}

	/**
	 * a wrapper called initializeCounts except it takes parameters rather than a HashMap;
	 * this makes it callable from a web-enabled piece of code
	 *
	 * @return PamsData where the first row element of _ROWS is the string haserrS. The second row element of _ROWS is a string errmsgS and contains any error messages.
	 */
	public PamsData initializeCounts(String yearS, String districtS, String schoolS, boolean initAllSchoolsBool, String resourceDatabaseS, boolean activeOnlyBool, String activeDateS, boolean testRemoteBool, String insectionS, PCLDataLink dlink) throws Exception{
		/**
		 * return these two objects as rows not vectors
		 */
		PamsData iPD = new PamsData();

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("haserr");
		headV.addElement("errmsg");
		String haserrS = "";
		String errmsgS = "";

		try{
			// These keys are the names the HashMap overload is given. The booleans are stored
			// boxed.
			HashMap initHM = new HashMap();
			initHM.put("year",yearS);
			initHM.put("district",districtS);
			initHM.put("resourceDatabase", resourceDatabaseS);
			initHM.put("section", insectionS);
			initHM.put("activeDate", activeDateS);
			initHM.put("initAllSchoolsBool",	initAllSchoolsBool);
			initHM.put("activeOnlyBool",		activeOnlyBool);
			initHM.put("testRemoteBool",		testRemoteBool);
			initHM.put("school",				schoolS);
			PamsData cPD = initializeCounts(initHM, dlink);

			try{
				if (cPD != null){
					// The first two row elements are read as haserr and errmsg. Any failure leaves
					// both as empty strings.
					if (cPD.getRowCount() > 0){
						haserrS = StringUtil.scrub((cPD.get_ROWS()).elementAt(0).toString());
						errmsgS = StringUtil.scrub((cPD.get_ROWS()).elementAt(1).toString());
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			cPD = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		// The caller always gets one two-element row, even when the inner call threw.
		try{
			dataV.addElement(haserrS);
			dataV.addElement(errmsgS);
			iPD.set_HEADER((Vector)headV.clone());
			iPD.set_ROWS((Vector)dataV.clone());
		}catch(Exception e){
			e.printStackTrace();
		}

		return (iPD);
	}

    public PamsData initializeCounts(HashMap inHM, PCLDataLink dlink) throws Exception {
        PamsData dataPD = new PamsData();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("haserr");
        headV.addElement("errmsg");

        Vector procschoolsV = null;

        try {
            String yearS = StringUtil.scrub((String) inHM.get("year"));
            String districtS = StringUtil.scrub((String) inHM.get("district"));
            String schoolS = (String) inHM.get("school");

            schoolS = (schoolS == null) ? "" : schoolS.trim();

            String resourceDatabaseS = StringUtil.scrub((String) inHM.get("resourceDatabase"));
            String insectionS = "";
            try {
                insectionS = (String) inHM.get("section");
                insectionS = (insectionS == null) ? "" : insectionS.trim();
                if (!insectionS.equals("")) {
                    if (insectionS.equals("''") || insectionS.equals("``")) {
                        insectionS = "";
                    } else if (!insectionS.contains("'")) {
                        insectionS = StringUtil.formatCSV(insectionS, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String activeDateS = "";
            try {
                activeDateS = StringUtil.scrub((String) inHM.get("activeDate"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean initAllSchoolsBool = false;
            boolean activeOnlyBool = true;
            boolean testRemoteBool = false;
            boolean autoSchedBool = false;
            boolean initializingBool = false;

            try {
                if (inHM.containsKey("initAllSchoolsBool")) {
                    initAllSchoolsBool = Boolean.parseBoolean(inHM.get("initAllSchoolsBool").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("activeOnlyBool")) {
                    activeOnlyBool = Boolean.parseBoolean(inHM.get("activeOnlyBool").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("testRemoteBool")) {
                    testRemoteBool = Boolean.parseBoolean(inHM.get("testRemoteBool").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("autoSchedBool")) {
                    autoSchedBool = Boolean.parseBoolean(inHM.get("autoSchedBool").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("initializingBool")) {
                    initializingBool = Boolean.parseBoolean(inHM.get("initializingBool").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (yearS.equals("") || districtS.equals("") || resourceDatabaseS.equals("")) {
                dataV.addElement("true");
                dataV.addElement("e001346");
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

            if (initAllSchoolsBool == false && schoolS.equals("")) {
                dataV.addElement("true");
                dataV.addElement("e001347");
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

            String originS = "";
            String whoranS = "";
            String timeranS = "";

            try {
                if (inHM.containsKey("autoschedOrigin")) {
                    originS = StringUtil.scrub((String) inHM.get("autoschedOrigin"));
                }

                if (inHM.containsKey("whoran")) {
                    whoranS = StringUtil.scrub((String) inHM.get("whoran"));
                }

                if (inHM.containsKey("timeran")) {
                    timeranS = StringUtil.scrub((String) inHM.get("timeran"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //If initing all schools, get a list of schools in the db first...
            procschoolsV = new Vector(1, 1);
            if (initAllSchoolsBool == false) {
                StringTokenizer stok = new StringTokenizer(schoolS, ",");
                if (stok.countTokens() > 0) {
                    do {
                        String tschS = stok.nextToken();

                        tschS = (tschS == null) ? "" : tschS;
                        tschS = tschS.trim();

                        if (!tschS.equals("")) {
                            procschoolsV.addElement(tschS);
                        }
                    } while (stok.hasMoreTokens());
                    stok = null;
                } else {
                    procschoolsV.addElement(schoolS);
                }
            } else {
                PamsData pschoolsPD = getResourceSchoolNumbers(resourceDatabaseS, yearS, districtS, dlink);

                procschoolsV = pschoolsPD.get_ROWS();
                pschoolsPD = null;
            }

            String tcurrDateS = "";
            try {
                Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getDefault());
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
                sdf.setTimeZone(java.util.TimeZone.getDefault());
                tcurrDateS = sdf.format(cal.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            tcurrDateS = (tcurrDateS == null) ? "" : tcurrDateS;
            tcurrDateS = tcurrDateS.trim();

            HashMap countHM = new HashMap();

            countHM.put("activeOnlyBool", activeOnlyBool);
            countHM.put("activeDate", activeDateS);
            countHM.put("year", yearS);
            countHM.put("district", districtS);
            countHM.put("autoSchedBool", autoSchedBool);
            countHM.put("initializingBool", initializingBool);
            countHM.put("autoschedOrigin", originS);
            countHM.put("whoran", whoranS);
            countHM.put("timeran", timeranS);

            //Loop through all schools here...
            for (int rI = 0; rI < procschoolsV.size(); rI++) {
                String resoSchoolS = procschoolsV.elementAt(rI).toString();
                resoSchoolS = (resoSchoolS == null) ? "" : resoSchoolS;
                resoSchoolS = resoSchoolS.trim();
                resoSchoolS = resoSchoolS.replaceAll("`", "");
                resoSchoolS = resoSchoolS.replaceAll("'", "");
                if (activeOnlyBool) {
                    // default the active date to today, but not before the calendar start date
                    try {
                        if (activeDateS.equals("")) {
                            activeDateS = tcurrDateS;
                            Date caldateD = null;

                            HashMap map = new HashMap();
                            map.put("year", yearS);
                            map.put("district", districtS);
                            map.put("school", resoSchoolS);

                            PamsData dPD = SetupValue.getCalendarStartDate(dlink.getConnection(), map, null);
                            if (dPD != null) {
                                try {
                                    Vector startV = new Vector();
                                    PamsData startPD = new PamsData();
                                    startV = dPD.getRow(0);
                                    startPD = (PamsData) startV.elementAt(0);
                                    Date startdateD = (Date) startPD.getCellObject(0, 0);
                                    java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
                                    Date activeD = sdf.parse(activeDateS);
                                    if (activeD.before(startdateD)) {
                                        activeDateS = sdf.format(startdateD);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dPD = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                countHM.put("activeDate", activeDateS);

                //Empty the counts for this school
                try {
                    clearResourceCounts(resourceDatabaseS, insectionS, yearS, districtS, resoSchoolS, dlink, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ResultSet resoqueryRS = null;
                PreparedStatement resoselPS = null;
                Vector remschinitV;
                try {
                    try {
                        String selS = "SELECT recnum,resection,resemester,resemester2,resemester3,resemester4,revocdistrict,revocschool,reisremote,redistrict,reschool from " + resourceDatabaseS + " where ";
                        selS = selS + "reyear=? and redistrict=? and reschool=? ";

                        Vector sectionValsV = new Vector(1, 1);
                        if (!insectionS.equals("")) {
                            sectionValsV = splitSectionList(insectionS);
                            StringBuilder markSB = new StringBuilder();
                            for (int sI = 0; sI < sectionValsV.size(); sI++) {
                                if (sI > 0) {
                                    markSB.append(",");
                                }
                                markSB.append("?");
                            }
                            selS = selS + " and resection in (" + markSB.toString() + ") ";
                        }

                        if (resourceDatabaseS.equals("resourceauto")) {
                            selS = selS + "and rewhoran=? and retimeran=? ";
                            try {
                                scCreateAutoResourceDBase rb = new scCreateAutoResourceDBase();
                                selS = selS + rb.addOriginFilter(originS);
                                rb = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        resoselPS = dlink.prepareStatement(selS, false);

                        resoselPS.setString(1, yearS);
                        resoselPS.setString(2, districtS);
                        resoselPS.setString(3, resoSchoolS);
                        int ndxI = 4;
                        for (int sI = 0; sI < sectionValsV.size(); sI++) {
                            resoselPS.setString(ndxI, sectionValsV.elementAt(sI).toString());
                            ndxI++;
                        }
                        if (resourceDatabaseS.equals("resourceauto")) {
                            resoselPS.setString(ndxI, whoranS);

                            ndxI++;
                            resoselPS.setString(ndxI, timeranS);

                            ndxI++;
                        }

                        resoqueryRS = resoselPS.executeQuery();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (initAllSchoolsBool == false) {
                            try {
                                resoqueryRS.close();
                                resoqueryRS = null;
                            } catch (Exception se) {
                            }
                            try {
                                if (resoselPS != null) {
                                    resoselPS.close();
                                    resoselPS = null;
                                }
                            } catch (Exception se) {
                            }

                            dataV.addElement("true");
                            dataV.addElement("e001348 " + e.toString());
                            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                        } else {
                            continue;
                        }
                    }

                    try {
                        if (resoqueryRS == null || resoqueryRS.first() == false) {
                            if (initAllSchoolsBool == false) {

                                try {
                                    resoqueryRS.close();
                                    resoqueryRS = null;
                                } catch (Exception se) {
                                }

                                try {
                                    if (resoselPS != null) {
                                        resoselPS.close();
                                        resoselPS = null;
                                    }
                                } catch (Exception se) {
                                }
                                dataV.addElement("false");
                                dataV.addElement("");
                                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                            } else {
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (initAllSchoolsBool == false) {
                            try {
                                resoqueryRS.close();
                                resoqueryRS = null;
                            } catch (Exception se) {
                            }

                            try {
                                if (resoselPS != null) {
                                    resoselPS.close();
                                    resoselPS = null;
                                }
                            } catch (Exception se) {
                            }

                            dataV.addElement("true");
                            dataV.addElement("e001349 " + e.toString());
                            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                        } else {
                            continue;
                        }
                    }

                    int ttlrecsI = 0;

                    try {
                        resoqueryRS.last();
                        ttlrecsI = resoqueryRS.getRow();
                        resoqueryRS.beforeFirst();
                    } catch (Exception getttl) {
                        getttl.printStackTrace();
                    }

                    int currcntI = 0;
                    remschinitV = new Vector(1, 1);
                    while (resoqueryRS.next()) {
                        currcntI++;
                        int recnumI = 0;
                        try {
                            recnumI = resoqueryRS.getInt("recnum");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (recnumI < 1) {
                            continue;
                        }

                        String secS = StringUtil.scrub(resoqueryRS.getString("resection"));
                        if (secS.equals("")) {
                            continue;
                        }

                        String isremoteS = StringUtil.scrub(resoqueryRS.getString("reisremote"));

                        String semS = StringUtil.scrub(resoqueryRS.getString("resemester"));
                        String semE = StringUtil.scrub(resoqueryRS.getString("resemester2"));
                        String semS3 = StringUtil.scrub(resoqueryRS.getString("resemester3"));
                        String semE3 = StringUtil.scrub(resoqueryRS.getString("resemester4"));

                        String vdistS = StringUtil.scrub(resoqueryRS.getString("revocdistrict"));
                        String vschS = StringUtil.scrub(resoqueryRS.getString("revocschool"));

                        if (vdistS.equals("")) {
                            try {
                                vdistS = StringUtil.scrub(resoqueryRS.getString("redistrict"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (vschS.equals("")) {
                            try {
                                vschS = StringUtil.scrub(resoqueryRS.getString("reschool"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        int sem1cntI = 0;
                        int sem2cntI = 0;
                        int sem3cntI = 0;
                        int sem4cntI = 0;

                        countHM.put("section", secS);
                        countHM.put("resoSchool", resoSchoolS);

                        PamsData cPD = countStusForSectionSem(countHM, dlink);
                        Vector pdsV = cPD.get_ROWS();
                        cPD = null;

                        if (pdsV == null) {
                            pdsV = new Vector(1, 1);
                        }

                        if (pdsV.size() > 0) {
                            sem1cntI = Integer.parseInt(pdsV.elementAt(0).toString());
                            sem2cntI = Integer.parseInt(pdsV.elementAt(1).toString());
                            sem3cntI = Integer.parseInt(pdsV.elementAt(2).toString());
                            sem4cntI = Integer.parseInt(pdsV.elementAt(3).toString());
                        }

                        pdsV = null;
                        int sem1allcntsI = sem1cntI;
                        int sem2allcntsI = sem2cntI;
                        int sem3allcntsI = sem3cntI;
                        int sem4allcntsI = sem4cntI;

                        if (testRemoteBool) {
                            if (isremoteS.equals("t") && vdistS.equals(districtS) && vschS.equals(resoSchoolS)) {
                                try {
                                    HashMap hm = new HashMap();
                                    hm.put("usedbasename", "resource");
                                    hm.put("year", yearS);
                                    hm.put("district", districtS);
                                    hm.put("school", "");
                                    hm.put("section", secS);
                                    hm.put("vocdistrict", vdistS);
                                    hm.put("vocschool", vschS);
                                    hm.put("testvocinfo", "true");

                                    hm.put("exclsameSchnum", resoSchoolS);
                                    hm.put("storeHMB", true);
                                    hm.put("hmapKey", "redistrict-reschool-resection");

                                    PamsData rPD = null;
                                    try {
                                        rPD = getRemotelyScheduledSections(hm, dlink);
                                    } catch (Exception getpd) {
                                        rPD = null;
                                        getpd.printStackTrace();
                                    }
                                    hm = null;

                                    HashMap remoteHM = new HashMap();
                                    if (rPD != null) {
                                        try {
                                            remoteHM = ((HashMap) rPD.get_ROWS().elementAt(0));
                                        } catch (Exception e) {
                                            remoteHM = new HashMap();
                                            e.printStackTrace();
                                        }

                                        try {
                                            String haserrS = StringUtil.scrub((String) rPD.get_ROWS().elementAt(1));
                                            String errmsgS = StringUtil.scrub((String) rPD.get_ROWS().elementAt(2));

                                            if (haserrS.equals("true")) {
                                                if (!errmsgS.equals("")) {
                                                    dataV.addElement(haserrS);
                                                    dataV.addElement(errmsgS);
                                                    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    rPD = null;
                                    if (remoteHM == null) {
                                        remoteHM = new HashMap();
                                    }

                                    Iterator rIT = remoteHM.keySet().iterator();
                                    String rschoolListS = "";
                                    while (rIT.hasNext()) {
                                        String keyS = StringUtil.scrub(rIT.next().toString());
                                        Vector infoV = (Vector) remoteHM.get(keyS);
                                        if (infoV == null) {
                                            infoV = new Vector(1, 1);
                                        }
                                        if (infoV.size() > 0) {
                                            String oschS = StringUtil.scrub(infoV.elementAt(1).toString());
                                            if (!oschS.equals("")) {
                                                if (!rschoolListS.contains(oschS)) {
                                                    if (!rschoolListS.equals("")) {
                                                        rschoolListS = rschoolListS + ",";
                                                    }
                                                    rschoolListS = rschoolListS + "'" + oschS + "'";
                                                }
                                            }
                                        }
                                        infoV = null;
                                    }

                                    remoteHM = null;

                                    try {
                                        if (!rschoolListS.equals("")) {
                                            countHM.put("resoSchool", rschoolListS);

                                            PamsData rcPD = countStusForSectionSem(countHM, dlink);
                                            Vector rpdsV = rcPD.get_ROWS();
                                            rcPD = null;

                                            if (rpdsV == null) {
                                                rpdsV = new Vector(1, 1);
                                            }

                                            if (rpdsV.size() > 0) {
                                                sem1allcntsI = sem1allcntsI + Integer.parseInt(rpdsV.elementAt(0).toString());
                                                sem2allcntsI = sem2allcntsI + Integer.parseInt(rpdsV.elementAt(1).toString());
                                                sem3allcntsI = sem3allcntsI + Integer.parseInt(rpdsV.elementAt(2).toString());
                                                sem4allcntsI = sem4allcntsI + Integer.parseInt(rpdsV.elementAt(3).toString());
                                            }

                                            rpdsV = null;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        updateSectionsCount(sem1allcntsI, sem2allcntsI, sem3allcntsI, sem4allcntsI, yearS, districtS, resoSchoolS, secS, resourceDatabaseS, dlink, String.valueOf(recnumI));
                                    } catch (Exception uprcnt) {
                                        uprcnt.printStackTrace();
                                    }

                                    rschoolListS = null;
                                } catch (Exception remerr) {
                                    remerr.printStackTrace();
                                }

                            } else {

                                try {
                                    updateSectionsCount(sem1allcntsI, sem2allcntsI, sem3allcntsI, sem4allcntsI, yearS, districtS, resoSchoolS, secS, resourceDatabaseS, dlink, String.valueOf(recnumI));
                                } catch (Exception uprcnt) {
                                    uprcnt.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                updateSectionsCount(sem1allcntsI, sem2allcntsI, sem3allcntsI, sem4allcntsI, yearS, districtS, resoSchoolS, secS, resourceDatabaseS, dlink, String.valueOf(recnumI));
                            } catch (Exception uprcnt) {
                                uprcnt.printStackTrace();
                            }
                        }
                        //check if non remote section has a vocational school different from this school & init that school
                        if (isremoteS.equals("f")) {
                            if (vdistS.equals(districtS) && !vschS.equals(resoSchoolS)) {
                                if (!remschinitV.contains(vdistS + vschS + secS)) {
                                    try {
                                        HashMap initHM = new HashMap();
                                        initHM.put("section", secS);
                                        initHM.put("year", yearS);
                                        initHM.put("district", districtS);
                                        initHM.put("school", vschS);
                                        initHM.put("resourceDatabase", resourceDatabaseS);
                                        initHM.put("activeDate", activeDateS);
                                        initHM.put("initAllSchoolsBool", false);
                                        initHM.put("activeOnlyBool", activeOnlyBool);
                                        initHM.put("testRemoteBool", true);
                                        initHM.put("autoSchedBool", autoSchedBool);
                                        initHM.put("initializingBool", false);
                                        initHM.put("autoschedOrigin", originS);
                                        initHM.put("whoran", whoranS);
                                        initHM.put("timeran", timeranS);

                                        initializeCounts(initHM, dlink);
                                        remschinitV.addElement(vdistS + vschS + secS);
                                    } catch (Exception uprcnt) {
                                        uprcnt.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    dataV.addElement("true");
                    dataV.addElement("Problem initializing the school(s) master schedule counts.  " + e.toString());
                    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                }

                try {
                    remschinitV = null;
                    resoqueryRS.close();
                    resoqueryRS = null;
                } catch (Exception se) {
                }

                try {
                    resoselPS.close();
                    resoselPS = null;
                } catch (Exception se) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            dataV.addElement("true");
            dataV.addElement("Problem initializing the master schedule counts. " + e.toString());
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }

        procschoolsV = null;
        dataV.addElement("false");
        dataV.addElement("");
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    private static Vector splitSectionList(String listS) {
        Vector valsV = new Vector(1, 1);
        StringBuilder curSB = new StringBuilder();
        char quoteC = 0;
        for (int i = 0; i < listS.length(); i++) {
            char c = listS.charAt(i);
            if (quoteC != 0) {
                if (c == quoteC) {
                    if (i + 1 < listS.length() && listS.charAt(i + 1) == quoteC) {
                        curSB.append(c);
                        i++;
                    } else {
                        quoteC = 0;
                    }
                } else {
                    curSB.append(c);
                }
            } else if (c == '\'' || c == '`') {
                quoteC = c;
            } else if (c == ',') {
                valsV.addElement(curSB.toString().trim());
                curSB.setLength(0);
            } else {
                curSB.append(c);
            }
        }
        valsV.addElement(curSB.toString().trim());
        return valsV;
    }

    public static float initCountsBySectionCourse(String dist,
                                                  String sch,
                                                  String year,
                                                  Vector grades,
                                                  Vector cors, 
                                                  PCLDataLink dlink) {
        if (cors == null || cors.size() == 0) return 0;
        
        long tm1 = System.currentTimeMillis();
        
        String sql = "SELECT count(1) from schedprd, stu0001 where "
                   + " scyear=? and scdistrict=? and scschool=? "
                   + " and scsec=? and styear=scyear and stdistrict=scdistrict "
                   + " and stschool=scschool "
                   + " and scgrdprd=? and stsidno=scsidno"
                   + " and (stldate is null or stldate > '" + getLDate() + "') and"
                   + " stgrade in (";
        
        // One placeholder per grade; the grades are bound after the first five parameters.
        int size = grades.size();
        for (int i = 0; i< size; i++){
           sql += "?";
           if (i != (size-1)) sql += ", ";
        }
        
        sql += ')';
        ResultSet cs = null;
        
        String reqsql = "SELECT resection, resemester, resemester2, resemester3, "
                      + " resemester4, regp1, regp2, regp3, regp4, recnum from resource where "
                      + " reyear=? and redistrict = ? "
                      + " and reschool = ? "
                      + " and recourse in (";
        
        String cor = "";
        int size_= cors.size();
        for (int i=0; i<size_; i++){
            reqsql += "?";
            if (i != (size_-1)) reqsql += ", ";
        }
        reqsql += ')';
        
        String updatesql = "UPDATE resource set regp1 = ?, regp2 = ?, regp3 = ?, regp4 = ? where"
                         + " recnum = ? and redistrict = ? and ";
        updatesql += " reschool = ? and ";
        updatesql += " reyear=? ";
            
        try {
            PreparedStatement reqPS = dlink.prepareStatement(reqsql, false);
            reqPS.setString(1, year);
            reqPS.setString(2, dist);
            reqPS.setString(3, sch);
            for (int i=0; i<size_; i++){
                cor = (String)cors.elementAt(i);
                reqPS.setString(4+i, cor);
            }
            ResultSet rs = reqPS.executeQuery();
            rs.last();
            int c = rs.getRow();
            rs.first();
            
            boolean continueInit = true;
            String sec, rec;
            PreparedStatement csPS = dlink.prepareStatement(sql, false);
            rec = "";
            String[] resemester = new String[4];
            
            PreparedStatement sPS = dlink.prepareStatement(updatesql, false);
            sPS.setString(6, dist);
            sPS.setString(7, sch);
            sPS.setString(8, year);
            int[] temp = new int[4];
            for (int i=0;i<c&&continueInit;i++){
                sec = rs.getString("resection");
                rec = rs.getString("recnum");
                resemester[0] = rs.getString("resemester");
                resemester[1] = rs.getString("resemester2");
                resemester[2] = rs.getString("resemester3");
                resemester[3] = rs.getString("resemester4");
                temp[0] = 0;
                temp[1] = 0;
                temp[2] = 0;
                temp[3] = 0;
                for (int j=0;j<4;j++){
                    if (resemester[j]!=null&&resemester[j].equals("Y")){
                        sec = (sec!=null?sec:"");
                        csPS.setString(1, year);
                        csPS.setString(2, dist);
                        csPS.setString(3, sch);
                        csPS.setString(4, sec);
                        csPS.setString(5, "" + (j+1));
                        for (int g=0; g<size; g++) csPS.setString(6+g, (String)grades.elementAt(g));
                        cs = csPS.executeQuery();
                        cs.first();
                        try{
                            temp[j] = cs.getInt("COUNT");
                        } catch(NullPointerException e) {temp[j] = 0;}
                        sPS.setInt(j+1, temp[j]);
                    }
                    else sPS.setInt(j+1, 0);
                }
                
                if (rec!=null){
                    sPS.setInt(5, Integer.parseInt(rec));
                    sPS.executeUpdate();
                }
                rs.next();
            }
            
            csPS.close();
            rs.close();
            reqPS.close();
            if (cs!=null) cs.close();
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        long tm2 = System.currentTimeMillis();
        float val = (float)(tm2-tm1)/(float)1000.0;
        return val;
    }

    public static String getLDate(){
        String currdate = null;
        try{
            String repdate = null;
            SimpleDateFormat dateform = new SimpleDateFormat();
            String dateformat = "MM/dd/yyyy";
            GregorianCalendar realDate = new GregorianCalendar();
            dateform.applyPattern(dateformat);
            currdate = dateform.format(realDate.getTime());
        } 
        catch(Exception gdate){gdate.printStackTrace();}
            
        return currdate;
    }

    public PamsData clearResourceCounts(
     String resourceDatabaseS,
     String insectionS,
     String yearS,
     String districtS,
     String resoSchoolS,
     PCLDataLink dlink,
     String recnumS
    ) throws Exception{
        String sqlS="";
        Vector headV=new Vector(1,1);
        Vector rowV=new Vector(1,1);
        rowV.add("true");
        headV.addElement("upok");

        //check if string is already enclosed in apostrophes
        try{
            insectionS=((insectionS==null)?"":insectionS.trim());
            if ((!insectionS.equals(""))){
                if ((insectionS.equals("''"))||(insectionS.equals("``"))){
                    insectionS="";
                }
                else{
                    if (insectionS.indexOf("'")==-1) insectionS=StringUtil.formatCSV(insectionS, false);
                }
            }//End if insectionS requires apostrophes around the string.
        }//End try.
        catch(Exception e){e.printStackTrace();}

        resourceDatabaseS=StringUtil.scrub(resourceDatabaseS);
        yearS=StringUtil.scrub(yearS);
        districtS=StringUtil.scrub(districtS);
        resoSchoolS=StringUtil.scrub(resoSchoolS);
        recnumS=StringUtil.scrub(recnumS);

        sqlS="UPDATE "+resourceDatabaseS+" SET regp1=0, regp2=0, regp3=0, regp4=0 "+
             "WHERE ";
        if (!recnumS.equals("")) sqlS+="recnum=? ";
        else{
            sqlS+="reyear=? and redistrict=? and reschool=? ";
            if (!insectionS.equals("")) sqlS+=" and resection in ("+insectionS+") ";
        }
        PreparedStatement resoupPS=null;
        try{
            resoupPS=dlink.prepareStatement(sqlS, false);
            if (!recnumS.equals("")) resoupPS.setInt(1,Integer.parseInt(recnumS));
            else{
        resoupPS.setString(1,yearS);
        resoupPS.setString(2,districtS);
        resoupPS.setString(3,resoSchoolS);
            }
        resoupPS.executeUpdate();
            rowV=new Vector(1,1);
            rowV.add("true");
        }
        catch(Exception zeroresoerr){zeroresoerr.printStackTrace();}
        resoupPS=null;
        return new com.belbetec.PamsDataTypes.Types.PamsData((Vector)headV.clone(),(Vector)rowV.clone());
    }

//End clearResourceCounts.

    public PamsData getresoload(String yrS,String distS,String schS,String sectS,PCLDataLink dlink)
    throws Exception{
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);
        headV.addElement("s1cnt");headV.addElement("s2cnt");headV.addElement("s3cnt");headV.addElement("s4cnt");
        int cntI=0;
        try{
            sectS=sectS==null?"":sectS;
            sectS=sectS.trim();
            schS=schS==null?"":schS;
            schS=schS.trim();
            distS=distS==null?"":distS;
            distS=distS.trim();
            yrS=yrS==null?"":yrS;
            yrS=yrS.trim();
            String checkS="select regp1, regp2, regp3, regp4 from resource where "+
                          "reyear = ? and redistrict = ? and reschool = ? and resection = ? ";
            PreparedStatement cntPS=dlink.prepareStatement(checkS,false);
            cntPS.setString(1,yrS);
            cntPS.setString(2,distS);
            cntPS.setString(3,schS);
            cntPS.setString(4,sectS);

            ResultSet upRS=cntPS.executeQuery();
            if ((upRS!=null)&&(upRS.first())){
                cntI=upRS.getInt("regp1");
                if (cntI<0) cntI=0;
                dataV.addElement(cntI);

                cntI=upRS.getInt("regp2");
                if (cntI<0) cntI=0;
                dataV.addElement(cntI);

                cntI=upRS.getInt("regp3");
                if (cntI<0) cntI=0;
                dataV.addElement(cntI);

                cntI=upRS.getInt("regp4");
                if (cntI<0) cntI=0;
                dataV.addElement(cntI);
            }
            try{upRS.close();upRS=null;}catch(Exception e){}
            try{cntPS.close();cntPS=null;}catch(Exception e){}
        }
        catch(Exception getresoloadex){getresoloadex.printStackTrace();}
        return new com.belbetec.PamsDataTypes.Types.PamsData(headV,dataV);
    }

//End getresoload.

    public void updateSectionsCount(int s1cntI,int s2cntI,int s3cntI,int s4cntI,                            
                                    String yearS, String distS, String schS,
                                    String sectionS,String resourceDatabaseS,
                                    PCLDataLink dlink,
                                    String recnumlistS) throws Exception{
        String upS="";

            yearS=StringUtil.scrub(yearS);
            distS=StringUtil.scrub(distS);
            schS=StringUtil.scrub(schS);
            sectionS=StringUtil.scrub(sectionS);
        resourceDatabaseS=StringUtil.scrub(resourceDatabaseS);

        upS="update "+resourceDatabaseS+" set "+
        "regp1=?,regp2=?,regp3=?,regp4=? where ";
        if (recnumlistS.equals("")) upS+="reyear=? and redistrict=? and reschool=? and resection=? ";
        else upS+="recnum in ("+recnumlistS+")";

        PreparedStatement upresocntPS=dlink.prepareStatement(upS, true);
        try{
        upresocntPS.setInt(1,s1cntI);
        upresocntPS.setInt(2,s2cntI);
        upresocntPS.setInt(3,s3cntI);
        upresocntPS.setInt(4,s4cntI);
            if (recnumlistS.equals("")){
        upresocntPS.setString(5,yearS);
        upresocntPS.setString(6,distS);
        upresocntPS.setString(7,schS);
        upresocntPS.setString(8,sectionS);
            }
        upresocntPS.executeUpdate();
        }
        catch(Exception e){e.printStackTrace();}
        upresocntPS=null;
    }

//End updateSectionsCount.


    public PamsData countStusForInitialization(
     boolean activeOnlyBool,String activeDateS,String yearS,String districtS,
     String schoolS,String secS,PCLDataLink dlink)
    throws Exception{
        Vector headV=new Vector(1,1);
        Vector rowsV=new Vector(1,1);
        headV.addElement("dist");headV.addElement("sch");headV.addElement("sec");
        headV.addElement("sem");headV.addElement("cnt");

        ResultSet mschedchkRS=null;
        PreparedStatement sPS=null;
        try{
            String sectQueryS=
            "select scdistrict, scschool, scsec, scgrdprd, count(distinct scsidno) as cnt "+
            "from schedprd, stu0001 where scyear=? and styear=? "+
            "and stdistrict=scdistrict and stschool=scschool and scsidno=stsidno ";
            if (!districtS.equals("")) sectQueryS+=" and scdistrict=? ";
            if (!schoolS.equals("")) sectQueryS+=" and scschool in ("+schoolS+") ";
            if (!secS.equals("")) sectQueryS+=" and scsec=? ";
            if (activeOnlyBool&&(!activeDateS.equals(""))){
                sectQueryS+="and (stedate is null or  stedate<=to_date(?,'MM/dd/yyyy')) "+
                "and (stldate is null or  stldate>to_date(?,'MM/dd/yyyy') ) ";
            }
            sectQueryS+="group by scdistrict,scschool,scsec,scgrdprd";

            sPS=dlink.prepareStatement(sectQueryS,false);
        sPS.setString(1,yearS);sPS.setString(2,yearS);
        int ndxI=3;
        if (!districtS.equals("")){sPS.setString(ndxI,districtS); ndxI++;}
            if (!secS.equals("")){sPS.setString(ndxI,secS); ndxI++;}
            if (activeOnlyBool&&(!activeDateS.equals(""))){
                sPS.setString(ndxI,activeDateS); ndxI++;
                sPS.setString(ndxI,activeDateS); ndxI++;
        }
        mschedchkRS=sPS.executeQuery();
        }//End try.
        catch(Exception getcurcnt){getcurcnt.printStackTrace();}

        try{
            String distS="", schS="", sectionS="", semS="", cntS="";

        if (mschedchkRS!=null&&mschedchkRS.first()){
                do{
            distS=mschedchkRS.getString("scdistrict");
            schS=mschedchkRS.getString("scschool");
            sectionS=mschedchkRS.getString("scsec");
            semS=mschedchkRS.getString("scgrdprd");
            cntS=mschedchkRS.getString("cnt");

            distS=(distS==null)?"":distS;
            schS=(schS==null)?"":schS;
            sectionS=(sectionS==null)?"":sectionS;
            semS=(semS==null)?"":semS;
            cntS=(cntS==null)?"":cntS;

            if (!sectionS.equals("")){
            Vector tV=new Vector(1,1);
                    tV.addElement(distS);
                    tV.addElement(schS);
                tV.addElement(sectionS);
                tV.addElement(semS);
                tV.addElement(cntS);
                rowsV.add((Vector)tV.clone());
                tV=null;
            }
          }while(mschedchkRS.next());
        }
        }//End try.
        catch(Exception readmreccnt){readmreccnt.printStackTrace();}
        sPS=null;
        try{mschedchkRS.close();mschedchkRS=null;} catch(Exception e){}
        return new com.belbetec.PamsDataTypes.Types.PamsData(headV,rowsV);
    }

  public PamsData countStusForSectionSem(HashMap inHM, PCLDataLink indlink) throws Exception {
		int sem1cntI = 0, sem2cntI = 0, sem3cntI = 0, sem4cntI = 0;
		ResultSet mschedchkRS = null;
		PreparedStatement sPS = null;
		boolean activeOnlyBool = false;
		boolean autoSchedBool = false;
		boolean initializingBool = false;
		String activeDateS = "";
		String yearS = "", districtS = "", resoSchoolS = "";
		String secS = "";
		String teacherS = "";
		String classperiodS = "";
		PCLDataLink dlink = indlink;
		
		try {
			if (inHM.containsKey("activeOnlyBool")) {
				activeOnlyBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("activeOnlyBool").toString()));
			}
		
			if (inHM.containsKey("autoSchedBool")) {
				autoSchedBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("autoSchedBool").toString()));
			}		
			
			if (inHM.containsKey("initializingBool")) {
				initializingBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("initializingBool").toString()));
			}		
			
			if (inHM.containsKey("activeDate")) {
				activeDateS = StringUtil.scrub((String) inHM.get("activeDate"));
			}
			
			if (activeDateS.equals("") && activeOnlyBool) {
				
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					activeDateS=sdf.format(new Date());
					activeDateS = StringUtil.scrub(activeDateS);
					sdf = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			if (inHM.containsKey("year")) {
				yearS = StringUtil.scrub((String) inHM.get("year"));
			}
			
			if (inHM.containsKey("district")) {
				districtS = StringUtil.scrub((String) inHM.get("district"));
			}
			
			if (inHM.containsKey("resoSchool")) {
				resoSchoolS = (String) inHM.get("resoSchool");
			}
			
			if (inHM.containsKey("section")) {
				secS = StringUtil.scrub((String) inHM.get("section"));								
			}
			
			if (inHM.containsKey("teacher")) {
				teacherS = StringUtil.scrub((String)inHM.get("teacher"));
			}
			
			if (inHM.containsKey("classperiod")) {
				classperiodS = StringUtil.scrub((String) inHM.get("classperiod"));
			}

			//If user selects more than one school, quote each item
			//and put a comma in between
			try {
				//first make sure resoSchool is not null
				resoSchoolS = resoSchoolS == null ? "" : resoSchoolS.trim();
				
				//if the special nothing char by itself, set as blank
				if (resoSchoolS.equals("''") || resoSchoolS.equals("``")) {
					resoSchoolS = "";
				}
				
				//only reformat if not blank and doesn't contain a single quote
				if (!resoSchoolS.equals("") && (!resoSchoolS.contains("'"))) {
					resoSchoolS = StringUtil.formatCSV(resoSchoolS, false);
				} else if (!resoSchoolS.equals("")) {
					//already quoted list, requote each item
					resoSchoolS = quoteList(resoSchoolS);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}//End if for joining the resoschool list
																		
			scCreateAutoSchedDBase sb = null;
			String originS = "";
			String whoranS = "";
			String timeranS = "";
			if (autoSchedBool && initializingBool) {
				
				try {
					sb = new scCreateAutoSchedDBase();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {					
					if (inHM.containsKey("autoschedOrigin")) {
						originS = StringUtil.scrub((String) inHM.get("autoschedOrigin"));			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if (inHM.containsKey("whoran")) {
						whoranS = (String) inHM.get("whoran");
						whoranS = whoranS == null ? "" : whoranS.trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (inHM.containsKey("timeran")) {
						timeranS = (String) inHM.get("timeran");
						timeranS = timeranS == null ? "" : timeranS.trim();
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}
								
			}//End if autosched and initialization
			
			//double any single quotes in values placed inside string literals
			yearS = escapeQuotes(yearS);
			districtS = escapeQuotes(districtS);
			secS = escapeQuotes(secS);
			teacherS = escapeQuotes(teacherS);
			classperiodS = escapeQuotes(classperiodS);
			whoranS = escapeQuotes(whoranS);
			timeranS = escapeQuotes(timeranS);
			activeDateS = escapeQuotes(activeDateS);
						
			String sectQueryS = "select count(distinct scsidno) as mreccnt,scgrdprd from schedprd, stu0001 where "
							  + "scyear = '" + yearS + "' and scdistrict = '" + districtS + "' ";
			
			if (!resoSchoolS.equals("")) {
				sectQueryS += "and scschool in (" + resoSchoolS + ") ";
			}	
			
			if (!secS.equals("")) {
				sectQueryS += "and scsec = '" + secS + "' ";
			}
			
			if (!teacherS.equals("")) {
				sectQueryS += "and sctea = '" + teacherS + "' ";
			}
			
			if (!classperiodS.equals("")) {
				sectQueryS += "and scclsprd = '" + classperiodS + "' ";
			}				
			
			sectQueryS += "and styear = scyear and stdistrict = scdistrict "
							  +"and stschool = scschool and scsidno = stsidno ";
			
			if (autoSchedBool && initializingBool) {
					sectQueryS += "and scsidno not in (SELECT distinct scsidno from schedprdauto where "
									+"scyear='"+yearS+"' and scdistrict='"+districtS+"' "										
								 	+"and scschool in ("+resoSchoolS+") and scwhoran='"+whoranS+"' "
								 	+"and sctimeran='"+timeranS+"' "
								 	+"and schedprdauto.scsidno=schedprd.scsidno "
								 	+"and (scsec is null or scsec = '') "
								 	+"and schedprdauto.sccor=schedprd.sccor "
									+sb.addOriginFilter(originS)+") ";
	
			}			
			
			
			if (activeOnlyBool && !activeDateS.equals("")) {
				
				sectQueryS += " AND (stedate is null or stedate <= to_date('"+activeDateS+"','MM/DD/YYYY')) "
							 +" AND (stldate is null or stldate > to_date('"+activeDateS+"','MM/DD/YYYY')) "
							 +" and (schedprd.scchangestartdate is null or schedprd.scchangestartdate <= to_date('"+activeDateS+"','MM/DD/YYYY')) ";
							 				

				sectQueryS += " group by scgrdprd ";
				
				//since they are doing active date, go ahead and add in scheduled changes here
				sectQueryS += " UNION ALL "
							+" select count(scsidno) as mreccnt,scgrdprd from "
							+" schedulechange, stu0001 where "							
							+" scyear = '" + yearS + "' and scdistrict = '" + districtS + "' ";
				
				if (!resoSchoolS.equals("")) {
					sectQueryS += "and scschool in (" + resoSchoolS + ") ";
				}	
				
				if (!secS.equals("")) {
					sectQueryS += "and scsec = '" + secS + "' ";
				}		
				
				if (!teacherS.equals("")) {
					sectQueryS += "and sctea = '" + teacherS + "' ";
				}
				
				if (!classperiodS.equals("")) {
					sectQueryS += "and scclsprd = '" + classperiodS + "' ";
				}								
				
				sectQueryS += " and styear = scyear and stdistrict = scdistrict "
							  +" and stschool = scschool and scsidno = stsidno "
							  +" AND (stedate is null or stedate <= to_date('"+activeDateS+"','MM/DD/YYYY')) "
							  +" AND (stldate is null or stldate > to_date('"+activeDateS+"','MM/DD/YYYY')) ";
				
			    sectQueryS += " and ((schedulechange.scchangestartdate is null "
			    			 +"or schedulechange.scchangestartdate <= to_date('"+activeDateS+"','MM/DD/YYYY')) "
			    			 +" and schedulechange.scchangedropdate > to_date('"+activeDateS+"','MM/DD/YYYY')) "
			    			 +" and scsidno not in (select distinct scsidno from schedprd "
			    			 +" where scyear='"+yearS+"' and scdistrict='"+districtS+"' ";
				
			    sectQueryS += " and schedulechange.scschool = schedprd.scschool ";
				
				if (!secS.equals("")) {
					sectQueryS += "and scsec = '" + secS + "' ";
				}		
				
				if (!teacherS.equals("")) {
					sectQueryS += "and sctea = '" + teacherS + "' ";
				}
				
				if (!classperiodS.equals("")) {
					sectQueryS += "and scclsprd = '" + classperiodS + "' ";
				}				
			    
			    //need to filter out when the students dropped into these sections
			    //during scheduled changes
			    sectQueryS += " AND (scchangestartdate is null or scchangestartdate<=to_date('"+activeDateS+"','MM/DD/YYYY'))) ";
				
			    sectQueryS += " group by scgrdprd ";
				
			} else {
			
				sectQueryS += " group by scgrdprd";
			
			}//End else if active date needs to be added to schedule query										 			

			//execute the query and get the resultset back
			mschedchkRS = dlink.executeQuery(sectQueryS, false);
			
		} catch (Exception getcurcnt) {
			getcurcnt.printStackTrace();
		}
		
		String mscntS = "";
		String semeS = "";

		try {						

			//add record count in
			if (mschedchkRS != null) {
				
				mschedchkRS.beforeFirst();
				
				while (mschedchkRS.next()) {
					
						mscntS = StringUtil.scrub(mschedchkRS.getString("mreccnt"));
						semeS = StringUtil.scrub(mschedchkRS.getString("scgrdprd"));
						if (mscntS.equals("")) {mscntS = "0";}
						if (semeS.equals("")) {semeS = "0";}
						
						int semI = 0;
						try {
							semI = Integer.parseInt(semeS);
						} catch (Exception parsgp) { semI = 0; }
						
						int stuloadI = 0;
						try {
							stuloadI = Integer.parseInt(mscntS);
						} catch (Exception parsgp) { semI = 0; }
						
						if (semI > 0) {
							switch (semI) {
								case 1:
									sem1cntI += stuloadI;
									break;
								case 2:
									sem2cntI += stuloadI;
									break;
								case 3:
									sem3cntI += stuloadI;
									break;
								case 4:
									sem4cntI += stuloadI;
									break;									
							}//End switch to determine semester
						}//End if semester is positive
					
				}//End while going through record count records
								
				
			}//End if results were found					
			
		} catch (Exception readmreccnt) {
			readmreccnt.printStackTrace();
		}
		

		//close the DB objects to avoid leaving a open cursor
		sPS = null;
		try { mschedchkRS.close(); mschedchkRS = null; } catch (Exception e) { ; }

		
		//never return negative counts
		if (sem1cntI < 0) { sem1cntI = 0; }
		if (sem2cntI < 0) { sem2cntI = 0; }
		if (sem3cntI < 0) { sem3cntI = 0; }
		if (sem4cntI < 0) { sem4cntI = 0; }		
		
		
		//create headings vector
		Vector headV = new Vector(1, 1);
		headV.addElement("count");
		
		//add data to rows
		Vector rowsV = new Vector(1, 1);
		rowsV.addElement(sem1cntI);
		rowsV.addElement(sem2cntI);
		rowsV.addElement(sem3cntI);
		rowsV.addElement(sem4cntI);
		
		return new PamsData((Vector) headV.clone(), (Vector) rowsV.clone());
		
		
	}

//End method countStusForSectionSem
  
  
  @SuppressWarnings("unchecked")
  public PamsData getResoInfoForYearSection(String yearS,
		  									String resoelementsS, 
		  									String orderbyS, 
		  									String usedbasenameS, 
		  									boolean webSortingBool,
		  									PCLDataLink dlink,
		  									String districtS, 
		  									String sectionS) throws Exception {  	
  	
	  	return getResoInfoForYearSection(yearS, 
										resoelementsS, 
										orderbyS, 
										usedbasenameS, 
										webSortingBool, 
										dlink, 
										districtS, 
										sectionS,
										new HashMap());
  	
  }

  @SuppressWarnings("unchecked")
public PamsData getResoInfoForYearSection(String yearS,
		  									String resoelementsS, 
		  									String orderbyS, 
		  									String usedbasenameS, 
		  									boolean webSortingBool,
		  									PCLDataLink dlink,
		  									String districtS, 
		  									String sectionS,
		  									HashMap extrasHM) throws Exception {
	  
	  Vector headV = new Vector(1, 1);
	  Vector rowsV = new Vector(1, 1);
	  
	  try {
		  
	 	  yearS = yearS == null ? "" : yearS.trim();
		  orderbyS = orderbyS == null ? "" : orderbyS.trim();
		  resoelementsS = resoelementsS == null ? "" : resoelementsS.trim();
		  usedbasenameS = usedbasenameS == null ? "" : usedbasenameS.trim();
		  
		  if (yearS.equals("") || resoelementsS.equals("") || usedbasenameS.equals("")) {
			  return new PamsData(headV, new Vector(1, 1));
		  }
	  
		  //get selected schools
		  String schoolS = "";
		  try {
			  if (extrasHM.containsKey("school")) {
				  
				  schoolS = StringUtil.scrub((String) extrasHM.get("school"));
				  
				  //turn backticks into single quotes
				  schoolS = schoolS.replaceAll("`", "'");
				  
				  //only run the join if the list is not already quoted
				  if (!schoolS.contains("'")) {
					  if (!schoolS.equals("")) {
						  schoolS = StringUtil.formatCSV(schoolS);
					  }
				  }
			  }
		  } catch (Exception e) { e.printStackTrace(); }
  
		  //get grade list
		  String coursegradelistS = "";
		  try {
			  if (extrasHM.containsKey("gradelist")) {
				  
				  coursegradelistS = StringUtil.scrub((String) extrasHM.get("gradelist"));
				  
				  //turn backticks into single quotes
				  coursegradelistS = coursegradelistS.replaceAll("`", "'");
				  
				  //only run the join if the list is not already quoted
				  if (!coursegradelistS.contains("'")) {
					  if (!coursegradelistS.equals("")) {
						  coursegradelistS = StringUtil.formatCSV(coursegradelistS);
					  }
				  }
			  }
		  } catch (Exception e) { e.printStackTrace(); }
		  
		  //get teacher name for user search
		  String teachernameS = "";
		  try {
			  if (extrasHM.containsKey("teachername")) {
				  teachernameS = StringUtil.scrub((String) extrasHM.get("teachername"));
			  }
		  } catch (Exception e) { e.printStackTrace(); }
		  
		  //get class period for user search
		  String classperiodS = "";
		  try {
			  if (extrasHM.containsKey("classperiod")) {
				  classperiodS = StringUtil.scrub((String) extrasHM.get("classperiod"));
			  }
		  } catch (Exception e) { e.printStackTrace(); }
		  
		  //get checkbox for testremotesects
		  boolean testremotesectsBool = false;
		  try {
			  if (extrasHM.containsKey("testremotesects")) {
				  testremotesectsBool = Boolean.parseBoolean(extrasHM.get("testremotesects").toString());
			  }
		  } catch (Exception e) { e.printStackTrace(); }
		  
		  String elementsS = "";
		  try {
			  
			  StringTokenizer etok = new StringTokenizer(resoelementsS, ",");
			  while (etok.hasMoreTokens()) {
				  
				  String value = etok.nextToken().toString();
				  if(!value.equals("")) {
					  if (elementsS.equals("")) {
							elementsS = value;
						} else {
							elementsS += "," + value;
						}
					  
					  headV.addElement(value);
				  }
				  
			  }//End while looping through elements in
		  } catch (Exception parseelem) { parseelem.printStackTrace(); }		  
		  
		  if (elementsS.equals("")) {
			  return new PamsData(headV, new Vector(1, 1));
		  }//End of they don't have any elements in return the empty vectors.

		  
		  //get group for user search
		  String transgroupS = "";
		  try {
			  if (extrasHM.containsKey("group")) {
				  transgroupS = StringUtil.scrub((String) extrasHM.get("group"));
				  
				  //arrange while ignoring quotes in it
				  if (!transgroupS.equals("")) {
					  
					  //turn backticks into single quotes
					  transgroupS = transgroupS.replaceAll("`", "'");
					  
					  if (!transgroupS.contains("'")) {
						  transgroupS = StringUtil.formatCSV(transgroupS);
					  }
				  }
			  }
		  } catch (Exception e) { e.printStackTrace(); }
		  
		  ResultSet rRS = null;
		  String errorS = "";
		  try {
				
			  HashMap readHM = new HashMap();
			  readHM.put("teachername", teachernameS);
			  readHM.put("classperiod", classperiodS);
			  readHM.put("gradelist", coursegradelistS);
			  readHM.put("testremotesects", testremotesectsBool);
			  readHM.put("obsOnlyB", false);
			  readHM.put("group", transgroupS);
			  
			  //try to get distict
			  try {
				 if (extrasHM.containsKey("getdistict")) { readHM.put("getdistict", extrasHM.get("getdistict")); }
			  } catch (Exception e) { e.printStackTrace(); }
			  
			  //limits 1 flag
			  try {
				 if (extrasHM.containsKey("limits1bool")) { readHM.put("limits1bool", String.valueOf(((Boolean) extrasHM.get("limits1bool")).booleanValue())); }
			  } catch (Exception e) { ; }

			  //limits 2 flag
			  try {
				 if (extrasHM.containsKey("limits2bool")) { readHM.put("limits2bool", String.valueOf(((Boolean) extrasHM.get("limits2bool")).booleanValue())); }
			  } catch (Exception e) { ; }

			  //limits 3 flag
			  try {
				 if (extrasHM.containsKey("limits3bool")) { readHM.put("limits3bool", String.valueOf(((Boolean) extrasHM.get("limits3bool")).booleanValue())); }
			  } catch (Exception e) { ; }

			  //limits 4 flag
			  try {
				 if (extrasHM.containsKey("limits4bool")) { readHM.put("limits4bool", String.valueOf(((Boolean) extrasHM.get("limits4bool")).booleanValue())); }
			  } catch (Exception e) { ; }

			  
			  PamsData readPD = rereadResourceRecords(false, 
				  							usedbasenameS, 
				  							schoolS, 
				  							true, 
				  							yearS, 
				  							districtS, 
				  							"-1", 
				  							"999", 
				  							"01", 
				  							"99", 
				  							true, 
				  							elementsS, 
				  							webSortingBool, 
				  							dlink, 
				  							sectionS, 
				  							readHM);
			  
			  rRS = (ResultSet) readPD.get_ROWS().elementAt(0);
			  errorS = (String) readPD.get_ROWS().elementAt(1);
			  errorS = errorS == null ? "" : errorS.trim();

		  } catch (Exception e) { e.printStackTrace(); }	
		  
		  if (rRS != null) {
	
			  //get to top and process to end
			  rRS.beforeFirst();
			  
			  while (rRS.next()) {
				
				  Vector tV = new Vector(1,1);
				  
				  StringTokenizer etok = new StringTokenizer(resoelementsS, ",");
				  while (etok.hasMoreTokens()) {
					  
					  String elemS = etok.nextToken().toString();
					  
					  elemS = elemS == null ? "" : elemS.trim();
					  
					  if (!elemS.equals("")) {
						  
						  String elemvalS = rRS.getString(elemS);
						  elemvalS = elemvalS == null ? "" : elemvalS.trim();						  
						  tV.addElement(elemvalS);
						  
					  }//End if element not blank	
					  
				  }//End while collection values from reso recordset
				  
				  rowsV.add((Vector) tV.clone());
				  
				  tV = null;
				  
			  }//End while loop
			  
		  }//End if rRS != null
		  
		  //close resultset
		  if (rRS != null) { try { rRS.close(); rRS = null; } catch (Exception e) { e.printStackTrace(); } }		  	
			
		  //if rows is null, change it to empty vector
		  if (rowsV == null) { rowsV = new Vector(1, 1); }

		  
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  

	  return new PamsData(headV, rowsV);

		
  }

//End of getResoInfoForYearSection
  
  
  
  public PamsData insertMultipleResourceRecords(HashMap insertHM, PCLDataLink dlink, secAdd SA) throws Exception {
	  
	  Vector headV = new Vector(1, 1);
	  Vector dataV = new Vector(1, 1);
	  
	  try {
		  
		  //check permissions
		  String permS = "NA";
		  
		  if (insertHM.containsKey("permissions")) {
			  permS = insertHM.get("permissions").toString();
		  }
		  
		  permS = StringUtil.scrub(permS);
		  
		  //if don't have permission, tell 'um
		  if (!permS.equals("RW")) {
			  
			  headV.addElement("permerr");
			  
			  Vector tV = new Vector(1, 1);
			  tV.addElement("You do not have permission to insert new records.");
			  tV.addElement(permS);
			  
			  dataV.addElement((Vector) tV.clone());
			  
			  tV = null;
			  
			  return new PamsData(headV, dataV);
			  
		  }//End if permissions is not RW
		  
		  int numrecstocreateI = Integer.parseInt(String.valueOf(insertHM.get("numrecstocreate")));
		  
		  String pdS = insertHM.get("pd").toString();				  
		  if (pdS == null) { pdS = ""; }
		  pdS = pdS.trim();
		  
		  try {		
				  
			  if (insertHM.containsKey("dowHM")) {
				  
				  HashMap dowHM = (HashMap) insertHM.get("dowHM");
				  
				  if (dowHM != null) {
					  
					  //monday
					  String[] NewMon = buildDOWStrArray((Vector) dowHM.get("mon"));			
					  
					  //tuesday
					  String[] NewTue = buildDOWStrArray((Vector) dowHM.get("tue"));
		
					  //wednesday
					  String[] NewWed = buildDOWStrArray((Vector) dowHM.get("wed"));
		
					  //thursday
					  String[] NewThu = buildDOWStrArray((Vector) dowHM.get("thu"));
		
					  //Friday
					  String[] NewFri = buildDOWStrArray((Vector) dowHM.get("fri"));
		
					  //Saturday
					  String[] NewSat = buildDOWStrArray((Vector) dowHM.get("sat"));
					  
					  //put back day arrays into hm
					  insertHM.put("NewMon", NewMon);
					  insertHM.put("NewTue", NewTue);
					  insertHM.put("NewWed", NewWed);
					  insertHM.put("NewThu", NewThu);
					  insertHM.put("NewFri", NewFri);
					  insertHM.put("NewSat", NewSat);
					  
				  }//End if not null
						
				  
			  }//End if they sent a dowHM
		
		  } catch (Exception e) { e.printStackTrace(); }		  
		  
		  if (!pdS.equals("")) {
			  
			  //loop based on the num recs to create - stop once pd reaches 100
			  for (int nI = 0;nI < numrecstocreateI; nI++) {
				  
				  if (Integer.parseInt(insertHM.get("pd").toString().trim()) >= 100) {
					  break;
				  }//End if pd is at or over 100
					  
				  PamsData insPD = insertResourceRecord(insertHM, dlink, SA);
				  
				  if (insPD != null) {
					  
					  try {
						  
						  Vector insokV = new Vector(1, 1);
						  if (insPD != null) { insokV = insPD.get_ROWS(); }
						  if (insokV == null) { insokV = new Vector(1, 1); }
						  
						  String section = "";
						  
						  //check for error
						  if (insokV.size() > 0) {
							  
							  try {

								  Vector tV = (Vector) insokV.elementAt(0);
								  
								  String insokS = StringUtil.scrub(tV.elementAt(0).toString());
								  section = StringUtil.scrub(tV.elementAt(2).toString());
								  
								  if (!insokS.equals("true")) {
									  
									  //stop process unless the error is an
									  //invalid class period
									  
									  String errorS = tV.elementAt(1).toString();	
									  if (errorS == null) { errorS = ""; }
									  errorS = errorS.trim();
											
									  if (!errorS.startsWith("INVALID CLASS PERIOD:  ")) {
										  return insPD;
									  }
									  
									  
								  }//End if inserted not ok
								  
								  tV = null;
								  
							  } catch (Exception getinsok) { getinsok.printStackTrace(); }
							  
						  }//End if they sent an insertstatus
						  
						  insokV = null;
						
						  
					  } catch (Exception showerr) { showerr.printStackTrace(); }					  
					  
				  }//End if insPD not null					  
				  
				  
				  //remove the section number before the next insert
				  if (insertHM.containsKey("sectionnumberinsert")) {
					  insertHM.remove("sectionnumberinsert");
				  }//End if sectionnumber insert if found

				  //increase pd for the next insert
				  insertHM.put("pd", String.valueOf(Integer.parseInt(insertHM.get("pd").toString()) + 1));
					  
			  }//End for loop too cycle thru inserts
				  
		  }//End if pd not blank	
		  
		  
	  } catch (Exception e) {
		  
		  e.printStackTrace();
		  
		  headV.addElement("inserr");
		  
		  Vector tV = new Vector(1, 1);
		  tV.addElement("false");
		  tV.addElement("Problem found while inserting the master schedule records.  " + e.toString());
		  tV.addElement("");
		  
		  dataV.addElement((Vector) tV.clone());
			
		  tV = null;		  
		  
	  }
	  
	  
	  return new PamsData(headV, dataV);
	  
  }

//End of insertMultipleResourceRecords
  
  
  @SuppressWarnings("unchecked")
private String[] buildDOWStrArray(Vector indowsV) {

	  String[] dowS = {"", "", "", "", "", ""};
	  
	  try {
	  
		  if (indowsV != null && (!indowsV.isEmpty()) && indowsV.size() > 5) {
			  
			  for (int d = 0;d < 6; d++) {
				  if (indowsV.elementAt(d) != null) { dowS[d] = indowsV.elementAt(d).toString(); }
			  }//End loop to populate days
			  
			  
		  }//End if not null and has 6 days
	  
	  } catch (Exception e) { e.printStackTrace(); }
	  
	  return dowS;
	  
  }

//End buildDOWStrArray
  
  
  public PamsData insertResourceRecord(HashMap insertHM, PCLDataLink dlink) throws Exception {
	  
	  return insertResourceRecord(insertHM, dlink, null);
	  
  }

	//double single quotes so a value stays inside its SQL string literal.
	private static String escapeQuotes(String value) {
		// For example it's becomes it''s. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

//End escapeQuotes
  
  
  private String quoteList(String listS) {
	  StringBuilder buf = new StringBuilder();
	  StringTokenizer tok = new StringTokenizer(listS, ",");
	  while (tok.hasMoreTokens()) {
		  String itemS = tok.nextToken().trim();
		  if (itemS.length() >= 2 && itemS.startsWith("'") && itemS.endsWith("'")) {
			  itemS = itemS.substring(1, itemS.length() - 1);
		  }
		  if (buf.length() > 0) { buf.append(","); }
		  buf.append("'").append(itemS.replace("'", "''")).append("'");
	  }
	  return buf.toString();
  }

  public PamsData insertResourceRecord(HashMap insertHM, PCLDataLink dlink, secAdd sa) throws Exception {


   String section = "";

   try {
      String insertsectionS = "";


       if(insertHM.containsKey("sectionnumberinsert")) {
         try {
           insertsectionS = (insertHM.get("sectionnumberinsert")).toString();
          }
         catch(Exception getsect) {
           getsect.printStackTrace();
         }
         insertsectionS = StringUtil.scrub(insertsectionS);
       }

    String[] NewMon = (String[])insertHM.get("NewMon");
    String[] NewTue = (String[])insertHM.get("NewTue");
    String[] NewWed = (String[])insertHM.get("NewWed");
    String[] NewThu = (String[])insertHM.get("NewThu");
    String[] NewFri = (String[])insertHM.get("NewFri");
    String[] NewSat = (String[])insertHM.get("NewSat");

    Boolean.parseBoolean((String)insertHM.get("isafterfirstdayBool"));
    boolean usegradeDBaseBool = Boolean.parseBoolean((String)insertHM.get("usegradeDBaseBool"));
    Boolean.parseBoolean((String)insertHM.get("useweightDBaseBool"));
    boolean importteamsBool = false;
    try {
     if(insertHM.containsKey("importteamsBool")) {
      importteamsBool = (Boolean)insertHM.get("importteamsBool");
     }
    }
    catch(Exception e) {
       e.printStackTrace();
    }

    int copyCount = Integer.parseInt(String.valueOf(insertHM.get("copyCount")));
    
  String usedbasenameS =  StringUtil.scrub((String)insertHM.get("usedbasename"));
  String newdowS =  StringUtil.scrub((String)insertHM.get("newdows"));
  String lognameS =  StringUtil.scrub((String)insertHM.get("logname"));
  String logipS =  StringUtil.scrub((String)insertHM.get("logip"));
  StringUtil.scrub((String)insertHM.get("datetimetest"));
  String staffnameS =  StringUtil.scrub((String)insertHM.get("staffname"));
  String staffidS =  StringUtil.scrub((String)insertHM.get("staffid"));
  String coursenameS =  StringUtil.scrub((String)insertHM.get("coursename"));
  String s1S =  StringUtil.scrub((String)insertHM.get("s1"));
  String s2S =  StringUtil.scrub((String)insertHM.get("s2"));
  String s3S =  StringUtil.scrub((String)insertHM.get("s3"));
  String s4S =  StringUtil.scrub((String)insertHM.get("s4"));
  String pdS =  StringUtil.scrub((String)insertHM.get("pd"));
  String roomS =  StringUtil.scrub((String)insertHM.get("room"));
  String numpdsS =  StringUtil.scrub((String)insertHM.get("numpds"));
  String resogdS =  StringUtil.scrub((String)insertHM.get("resogd"));
  String cdistS =  StringUtil.scrub((String)insertHM.get("cdist"));
  String cschS =  StringUtil.scrub((String)insertHM.get("csch"));
  String schoolYearS =  StringUtil.scrub((String)insertHM.get("schoolYear"));
  String distlearnS =  StringUtil.scrub((String)insertHM.get("distlearn"));
  String maxS =  StringUtil.scrub((String)insertHM.get("max"));
  String lockS =  StringUtil.scrub((String)insertHM.get("lock"));
  String lunchS =  StringUtil.scrub((String)insertHM.get("lunch"));
  String recschS =  StringUtil.scrub((String)insertHM.get("recsch"));
  String schoolNumberS =  StringUtil.scrub((String)insertHM.get("schoolnumber"));
  String recdistS =  StringUtil.scrub((String)insertHM.get("recdist"));
  String districtS =  StringUtil.scrub((String)insertHM.get("district"));
  String vschS =  StringUtil.scrub((String)insertHM.get("vsch"));
  String vdistS =  StringUtil.scrub((String)insertHM.get("vdist"));
  String objfuncS =  StringUtil.scrub((String)insertHM.get("objfunc"));
  String sepscS =  StringUtil.scrub((String)insertHM.get("sepsc"));
  String twelvehrS =  StringUtil.scrub((String)insertHM.get("twelvehr"));
  String load1S =  StringUtil.scrub((String)insertHM.get("load1"));
  String load2S =  StringUtil.scrub((String)insertHM.get("load2"));
  String load3S =  StringUtil.scrub((String)insertHM.get("load3"));
  String load4S =  StringUtil.scrub((String)insertHM.get("load4"));
  String commentsS =  StringUtil.scrub((String)insertHM.get("comments"));
  String remoteS =  StringUtil.scrub((String)insertHM.get("isremote"));
  String remotemaxS =  StringUtil.scrub((String)insertHM.get("remotemax"));
  String reteamS =  "";
  String feeamountS =  StringUtil.scrub((String)insertHM.get("feeamount"));

  try {
   if(insertHM.containsKey("feeamount")) {
    feeamountS =  StringUtil.scrub((String)insertHM.get("feeamount"));
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  try {
   if(importteamsBool) {
    reteamS =  StringUtil.scrub((String)insertHM.get("reteam"));
   }
  }
  catch(Exception e) {
       e.printStackTrace();
  }

  boolean locknewSectionsBool = true;
  boolean processGdpdsLocksBool = false;

  try {
   if(insertHM.containsKey("lockgdperiods")) {
    locknewSectionsBool = Boolean.parseBoolean((String)insertHM.get("lockgdperiods"));
    processGdpdsLocksBool = true;
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  int maxgdlenI = 2;

  secAdd SA = null;

  try {
   if(insertHM.containsKey("secAdd")) {
    SA = (secAdd)insertHM.get("secAdd");
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }


  try {
   scSchedMaintUtility smaint = new scSchedMaintUtility();
   HashMap gdHM = new HashMap();
   gdHM.put("district",districtS);
   maxgdlenI = Integer.parseInt(StringUtil.scrub(smaint.getGradeLevelLength(gdHM,dlink).get_ROWS().elementAt(0).toString()));
   smaint = null;
  }
  catch(Exception e) {
   e.printStackTrace();
  }


  String gradetypeS = "";
  try {
   gradetypeS = StringUtil.scrub((String)insertHM.get("gradetype"));
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  if(usegradeDBaseBool) {
   try {
    gradetypeS = StringUtil.scrub((String)insertHM.get("gradeuuid"));
   }
   catch(Exception e) {
    e.printStackTrace();
   }
  }

  String weightidS = "";
  try {
   weightidS = StringUtil.scrub((String)insertHM.get("weightid"));
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  String reportsectS = "";
  try {
   if(insertHM.containsKey("reportsect")) {
    reportsectS = StringUtil.scrub((String)insertHM.get("reportsect"));
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }




  String catreqS = "false";
  String dpointsS = "0.0"; 


   try {
    if(insertHM.containsKey("catrequired")) {
    catreqS = (String)insertHM.get("catrequired");
    }
    if(insertHM.containsKey("dpoints")) {
     dpointsS = (String)insertHM.get("dpoints");
    }
   }
   catch(Exception e) {
    e.printStackTrace();
   }

   catreqS = StringUtil.scrub(catreqS);
   dpointsS = StringUtil.scrub(dpointsS);

   if(!catreqS.equals("true")) {
    catreqS = "false";
   }

   String versionS = "reMastEditorLogic " + getVersion();
   if(insertHM.containsKey("progversion")) {
    versionS = (String)insertHM.get("progversion");
   }
   versionS = StringUtil.scrub(versionS);

  String dowTitleS = "";
  if(insertHM.containsKey("dowtitle")) {
    dowTitleS = (String)insertHM.get("dowtitle");
   }
  dowTitleS = StringUtil.scrub(dowTitleS);

  String choursS = "";
  if(insertHM.containsKey("collegehours")) {
    choursS = (String)insertHM.get("collegehours");
   }
  choursS = StringUtil.scrub(choursS);

  String secsiteS = "";
  if(insertHM.containsKey("postsecondsite")) {
    secsiteS = (String)insertHM.get("postsecondsite");
  }
  secsiteS = StringUtil.scrub(secsiteS);



  String courseuuidS = "";
  try {
   if(insertHM.containsKey("longnameuuid")) {
    courseuuidS = StringUtil.scrub((String)insertHM.get("longnameuuid"));
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  if(!courseuuidS.equals("")) {
    courseuuidS = " '" + courseuuidS + "' ";
  }
  else {
   courseuuidS = "null";
  }


     String noaccessS = "NA";
     String teaid1S = "";
     String teaid2S = "";
     String teaid3S = "";
     String teaid4S = "";
     String teaid5S = "";

     int tea1pctI = 0;
     int tea2pctI = 0;
     int tea3pctI = 0;
     int tea4pctI = 0;
     int tea5pctI = 0;

     String teaaccess1S = noaccessS;
     String teaaccess2S = noaccessS;
     String teaaccess3S = noaccessS;
     String teaaccess4S = noaccessS;
     String teaaccess5S = noaccessS;



  for(int i=1;i<6;i++) {
   try {
    String idkeyS = "team" + i + "id";
    String percentkeyS = "team" + i + "pct";
    String accesskeyS = "team" + i + "access";
    if(insertHM.containsKey(idkeyS)) {
      String addteaidS = StringUtil.scrub((String)insertHM.get(idkeyS));
      if(!addteaidS.equals("")) {
        if(insertHM.containsKey(percentkeyS)) {
         try {
           int addteapctI = 0;

           try {
            addteapctI = Integer.parseInt(StringUtil.scrub((String)insertHM.get(percentkeyS)));
           }
           catch(Exception e) {}

           String accessS = noaccessS;
           try {
            accessS = StringUtil.scrub((String)insertHM.get(accesskeyS));
           }
           catch(Exception e) {}

           if(accessS.equals("")) {
            accessS = noaccessS;
           }

           switch(i) {
            case 1:
            {
              teaid1S = addteaidS;
              tea1pctI = addteapctI;
              teaaccess1S = accessS;
             break;
            }
            case 2:
            {
              teaid2S = addteaidS;
              tea2pctI = addteapctI;
              teaaccess2S = accessS;
             break;
            }
            case 3:
            {
              teaid3S = addteaidS;
              tea3pctI = addteapctI;
              teaaccess3S = accessS;
             break;
            }
            case 4:
            {
              teaid4S = addteaidS;
              tea4pctI = addteapctI;
              teaaccess4S = accessS;
             break;
            }
            case 5:
            {
              teaid5S = addteaidS;
              tea5pctI = addteapctI;
              teaaccess5S = accessS;
             break;
            }
           }//end of switch
         }
         catch(Exception e) {
          e.printStackTrace();
         }
        }
      }
    }
   }
   catch(Exception e) {
    e.printStackTrace();
   }
  }

  String[] charvalsS = new String[10];

  for(int i=0;i < charvalsS.length; i++) {
   try {
    String idkeyS = "rechar" + i;
    if(insertHM.containsKey(idkeyS)) {
      charvalsS[i] = StringUtil.scrub((String)insertHM.get(idkeyS));
    }
   }
   catch(Exception e) {
    e.printStackTrace();
   }
  }

  String InsertS = "INSERT INTO " +
                  usedbasenameS +
                  " (recreateuser,recreateuserip,";
  InsertS += "recreateprog, recreatedate,";
  InsertS += "reteacher, restaffnum, recourse, ";
  InsertS += "resemester, resemester2, resemester3, resemester4, reperiod, reroom, ";
  InsertS += "renumperiods, regrade, resection, redistlearn, remax, regp1, regp2,  " +
             "regp3, regp4, relocks, reyear, rechar5, rechar6, redistrict, reschool, ";
  InsertS += "revocdistrict, revocschool," +
              "reobjfunct, reseplacesetting, ";
  InsertS += "retwelvehr, recomments, reisremote, reremotemax, redowtitle, ";
  InsertS += "recollegehrs,repostsecondsite,recatrequired,redpoints,regradetype,rereportsec,";
  InsertS += "recourseweight, recourseuuid, refee ";

  boolean monsdatenullBool = false;
  boolean monedatenullBool = false;
  boolean tuesdatenullBool = false;
  boolean tueedatenullBool = false;
  boolean wedsdatenullBool = false;
  boolean wededatenullBool = false;
  boolean thusdatenullBool = false;
  boolean thuedatenullBool = false;
  boolean frisdatenullBool = false;
  boolean friedatenullBool = false;
  boolean satsdatenullBool = false;
  boolean satedatenullBool = false;
  boolean addmonBool = false;
  boolean addtueBool = false;
  boolean addwedBool = false;
  boolean addthuBool = false;
  boolean addfriBool = false;
  boolean addsatBool = false;

  String monsdateS = "";
  String monedateS = "";
  String tuesdateS = "";
  String tueedateS = "";
  String wedsdateS = "";
  String wededateS = "";
  String thusdateS = "";
  String thuedateS = "";
  String frisdateS = "";
  String friedateS = "";
  String satsdateS = "";
  String satedateS = "";
  String tmpdowDateS = "";


  newdowS = StringUtil.scrub(newdowS);
  if(newdowS.indexOf(77,0) > -1) {  //contains M
     InsertS += ",remon,remonstarthour,remonstartmin,remonendhour,remonendmin,redowmonstartdate, redowmonenddate ";
     addmonBool = true;
     try {
      tmpdowDateS = NewMon[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       monsdatenullBool = true;
      }
      else {
       monsdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewMon[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       monedatenullBool = true;
      }
      else {
       monedateS = tmpdowDateS;
      }
  }
  if(newdowS.indexOf(84,0) > -1) {  //contains T
     InsertS += ",retue,retuestarthour,retuestartmin,retuesendhour,retuesendmin,redowtuestartdate, redowtueenddate ";
     addtueBool = true;
      try {
       tmpdowDateS = NewTue[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       tuesdatenullBool = true;
      }
      else {
       tuesdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewTue[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       tueedatenullBool = true;
      }
      else {
       tueedateS = tmpdowDateS;
      }
  }
  if(newdowS.indexOf(87,0) > -1) {  //contains W
     InsertS += ",rewed,rewedstarthour,rewedstartmin,rewedendhour,rewedendmin,redowwedstartdate, redowwedenddate ";
     addwedBool = true;
     try {
       tmpdowDateS = NewWed[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       wedsdatenullBool = true;
      }
      else {
       wedsdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewWed[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       wededatenullBool = true;
      }
      else {
       wededateS = tmpdowDateS;
      }
  }
  if(newdowS.indexOf(82,0) > -1) {  //contains R
     InsertS += ",rethu,rethustarthour,rethustartmin,rethuendhour,rethuendmin,redowthustartdate, redowthuenddate ";
     addthuBool = true;
     try {
       tmpdowDateS = NewThu[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       thusdatenullBool = true;
      }
      else {
       thusdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewThu[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       thuedatenullBool = true;
      }
      else {
       thuedateS = tmpdowDateS;
      }
  }
  if(newdowS.indexOf(70,0) > -1) {  //contains F
     InsertS += ",refri,refristarthour,refristartmin,refriendhour,refriendmin,redowfristartdate, redowfrienddate ";
     addfriBool = true;
     try {
       tmpdowDateS = NewFri[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       frisdatenullBool = true;
      }
      else {
       frisdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewFri[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       friedatenullBool = true;
      }
      else {
       friedateS = tmpdowDateS;
      }
  }
  if(newdowS.indexOf(83,0) > -1) {  //contains S
     InsertS += ",resat,resatstarthour,resatstartmin,resatendhour,resatendmin,redowsatstartdate, redowsatenddate ";
     addsatBool = true;
     try {
       tmpdowDateS = NewSat[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       satsdatenullBool = true;
      }
      else {
       satsdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewSat[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       satedatenullBool = true;
      }
      else {
       satedateS = tmpdowDateS;
      }
  }

  if(!teaid1S.equals("")) {
     InsertS += ",reteamid1,reteampct1,reteamaccess1 ";
  }
  if(!teaid2S.equals("")) {
     InsertS += ",reteamid2,reteampct2,reteamaccess2 ";
  }
  if(!teaid3S.equals("")) {
     InsertS += ",reteamid3,reteampct3,reteamaccess3 ";
  }
  if(!teaid4S.equals("")) {
     InsertS += ",reteamid4,reteampct4,reteamaccess4 ";
  }
  if(!teaid5S.equals("")) {
     InsertS += ",reteamid5,reteampct5,reteamaccess5 ";
  }

  try {
   for(int c=0;c < charvalsS.length;c++) {
    String charvalS = StringUtil.scrub(charvalsS[c]);

    if(!charvalS.equals("")) {
     InsertS += ",rechar" + c;
    }
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }


 int nummplocksI = 8;
 boolean[] locks = new boolean[nummplocksI];

 try {
  for(int l=0;l<nummplocksI;l++) {
   InsertS += ",relockmp" + (l+1);
   if(locknewSectionsBool && processGdpdsLocksBool) {
    locks[l] = true;
   }
   else {
    locks[l] = false;
   }
  }
 }
 catch(Exception e) {
  e.printStackTrace();
 }

 int  numelocksI = 4;
 boolean[] elocks = new boolean[numelocksI];

 try {
  for(int l=0;l<numelocksI;l++) {
   InsertS += ",relocke" + (l+1);
   if(locknewSectionsBool && processGdpdsLocksBool) {
    elocks[l] = true;
   }
   else {
    elocks[l] = false;
   }
  }
 }
 catch(Exception e) {
  e.printStackTrace();
 }

 InsertS += ",relockdeny";

 if(importteamsBool) {
    InsertS += ",reteam ";
 }

  InsertS += ") VALUES (";

  lognameS = StringUtil.scrub(lognameS);
  logipS = StringUtil.scrub(logipS);
  versionS = StringUtil.scrub(versionS);

  lognameS = truncstring(lognameS,25);
  logipS = truncstring(logipS,15);
  versionS = truncstring(versionS,25);

  InsertS += "'" + lognameS + "','" + logipS + "','" + versionS + "',";
  InsertS += "current_timestamp(0),";

     section = insertsectionS;


  String insvschS = "";
  String insvdistS = "";


  staffnameS = StringUtil.scrub(staffnameS);
  staffnameS = truncstring(staffnameS,25);
  InsertS += "'" + staffnameS + "'";

  staffidS = StringUtil.scrub(staffidS);
  staffidS = truncstring(staffidS,9);
  InsertS += ", '" + staffidS + "'";

  coursenameS = StringUtil.scrub(coursenameS);
  coursenameS = truncstring(coursenameS,16);
  InsertS += ", '" + coursenameS + "'";

  s1S = StringUtil.scrub(s1S);
  if(s1S.equalsIgnoreCase("true")){
    s1S = "Y";
  }
  else{
    s1S = "N";
  }
  s1S = truncstring(s1S,1);
  InsertS += ", '" + s1S + "'";

  s2S = StringUtil.scrub(s2S);
  if(s2S.equalsIgnoreCase("true")){
    s2S = "Y";
  }
  else{
    s2S = "N";
  }
  s2S = truncstring(s2S,1);
  InsertS += ", '" + s2S + "'";

  s3S = StringUtil.scrub(s3S);
  if(s3S.equalsIgnoreCase("true")){
    s3S = "Y";
  }
  else{
    s3S = "N";
  }
  s3S = truncstring(s3S,1);
  InsertS += ", '" + s3S + "'";

  s4S = StringUtil.scrub(s4S);
  if(s4S.equalsIgnoreCase("true")){
    s4S = "Y";
  }
  else{
    s4S = "N";
  }
  s4S = truncstring(s4S,1);
  InsertS += ", '" + s4S + "'";


  try {
    pdS = StringUtil.scrub(pdS);
    if(pdS.startsWith("0") && !pdS.equals("0")) {
     pdS = pdS.substring(1,pdS.length());
    }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  int pd = 99;

  try {
    pd = Integer.parseInt(pdS);

     // offset the period by the copy count
     pd += copyCount;

     if(pd > 99) {
       Vector pheadersV = new Vector(1,1);
       pheadersV.addElement("error");

       String outpdS = String.valueOf(pd);

       if(!outpdS.equals("")) {
         if(outpdS.length() < 2) {
           outpdS = "0" + outpdS;
         }
       }

       Vector tV = new Vector(1,1);
       tV.addElement("false");
       tV.addElement("INVALID CLASS PERIOD:  " + outpdS);
       tV.addElement("");
       Vector pdataV = new Vector(1,1);
       pdataV.add(tV);
       tV = null;
       return new PamsData(pheadersV,pdataV);


     }//end of if pd > 99
     pdS = String.valueOf(pd);



    if(pdS.length() < 2) {
     pdS = "0" + pdS;
    }

    InsertS += ", '" + pdS + "'";
  }
  catch(Exception copypderr) {
   InsertS += ", '08'";
  }

  roomS = StringUtil.scrub(roomS);
  roomS = truncstring(roomS,6);
  InsertS += ", '" + roomS + "'";

  numpdsS = StringUtil.scrub(numpdsS);
  numpdsS = truncstring(numpdsS,2);
  InsertS += ", '" + numpdsS + "'";


  resogdS = StringUtil.scrub(resogdS);
  if(!resogdS.equals("")) {
   if(resogdS.length() < 2) {
   resogdS = "0" + resogdS;
   }
  }
  resogdS = truncstring(resogdS,maxgdlenI);
  InsertS += ", '" + resogdS + "'";


  cdistS = StringUtil.scrub(cdistS);
  cschS = StringUtil.scrub(cschS);


  remoteS = StringUtil.scrub(remoteS);

  if(!remoteS.equals("true")) {

   remoteS = "false";
  }

  boolean useschBool = true;

  if(remoteS.equals("true")) {
     useschBool = false;
  }



  if(section.equals("")) {

     PamsData sectionPD = InstallSectionNumberPD(cdistS,cschS,usedbasenameS,schoolYearS,useschBool,dlink);
     Vector sectionsV = new Vector(1,1);
     if(sectionPD != null) {
       sectionsV = sectionPD.get_ROWS();
     }
     sectionPD = null;
     if(sectionsV == null) {
       sectionsV = new Vector(1,1);
     }
     if(sectionsV.size() < 1) {
      sectionsV.addElement("");
      sectionsV.addElement("");
      sectionsV.addElement("");
     }

     try {
      section = StringUtil.scrub(sectionsV.elementAt(0).toString());
     }
     catch(Exception getsection) {
       getsection.printStackTrace();
     }

     try {
      String haserrS = StringUtil.scrub(sectionsV.elementAt(1).toString());
      String errmsgS = StringUtil.scrub(sectionsV.elementAt(2).toString());
      if(haserrS.equals("true") && !errmsgS.equals("")) {
          Vector pheadersV = new Vector(1,1);
           pheadersV.addElement("error");

           Vector tV = new Vector(1,1);
        tV.addElement("false");
        tV.addElement(errmsgS);
        tV.addElement("");
        Vector pdataV = new Vector(1,1);
        pdataV.add(tV);
        tV = null;
        return new PamsData(pheadersV,pdataV);
      }//endof if haserror is true and has an error msg


     }
     catch(Exception getsection) {
       getsection.printStackTrace();
     }

  } //end of if section equals ""
  else {

   PamsData upd = isSectionUniquePD(section,cdistS,cschS,usedbasenameS,schoolYearS,dlink);

          Vector uV = new Vector(1,1);
          if(upd != null) {
           uV= upd.get_ROWS();
          }
          else {
           uV.addElement("");
          }
          String isuniqueS = uV.elementAt(0).toString();


          if(isuniqueS == null) {
           isuniqueS = "";
          }
          isuniqueS = isuniqueS.trim();
          upd = null;
          if(!isuniqueS.equals("true")) {
           PamsData sectionPD = InstallSectionNumberPD(cdistS,cschS,usedbasenameS,schoolYearS,useschBool,dlink);
           Vector sectionsV = new Vector(1,1);
         if(sectionPD != null) {
             sectionsV = sectionPD.get_ROWS();
         }
         sectionPD = null;
         if(sectionsV == null) {
           sectionsV = new Vector(1,1);
         }
         if(sectionsV.size() < 1) {
            sectionsV.addElement("");
            sectionsV.addElement("");
            sectionsV.addElement("");
         }

         try {
          section = sectionsV.elementAt(0).toString();
         }
         catch(Exception getsection) {
           getsection.printStackTrace();
         }


      try {
       String haserrS = StringUtil.scrub(sectionsV.elementAt(1).toString());
       String errmsgS = StringUtil.scrub(sectionsV.elementAt(2).toString());
       if(haserrS.equals("true") && !errmsgS.equals("")) {
          Vector pheadersV = new Vector(1,1);
           pheadersV.addElement("error");

           Vector tV = new Vector(1,1);
           tV.addElement("false");
           tV.addElement(errmsgS);
           tV.addElement("");
           Vector pdataV = new Vector(1,1);
           pdataV.add(tV);
           tV = null;
           return new PamsData(pheadersV,pdataV);
       }//endof if haserror is true and has an error msg (else)


      }
      catch(Exception getsection) {
           getsection.printStackTrace();
      }

      } //end of if isuniqueS != true (section number is NOT unique so create a new one for the school and use that one)

  } //end of else

  if(section == null) {
    section = "";
  }
  section = section.trim();

  if(section.equals("")) {
          Vector pheadersV = new Vector(1,1);
       pheadersV.addElement("error");

       Vector tV = new Vector(1,1);
       tV.addElement("false");
       tV.addElement("UNABLE TO GENERATE A NEW SECTION NUMBER");
       tV.addElement("");
       Vector pdataV = new Vector(1,1);
       pdataV.add(tV);
       tV = null;
       return new PamsData(pheadersV,pdataV);
  }


  section = truncstring(section,12);
  InsertS += ", '" + section + "'";

  distlearnS = StringUtil.scrub(distlearnS);
  distlearnS = truncstring(distlearnS,1);
  InsertS += ", '" + distlearnS + "'";

  maxS = StringUtil.scrub(maxS);


  if(maxS.equals("")) {
   maxS = "33";
  }

  InsertS += ", '" + maxS + "'";

  InsertS += ", '" + load1S + "','" + load2S + "','" + load3S + "','" + load4S + "'";

  lockS = StringUtil.scrub(lockS);
  lockS = truncstring(lockS,9);
  InsertS += ", '" + lockS + "'";

  schoolYearS = StringUtil.scrub(schoolYearS);
  schoolYearS = truncstring(schoolYearS,4);
  InsertS += ", '" + schoolYearS + "'";

  lunchS = StringUtil.scrub(lunchS);
  String lstimeS = "";
  String letimeS = "";
  try {
   if(!lunchS.equals("")) {
    int hyphenlocI = lunchS.indexOf("-",0);
    if(hyphenlocI > -1) {
     lstimeS = lunchS.substring(0,hyphenlocI);
     letimeS = lunchS.substring((hyphenlocI+1),lunchS.length());
     lstimeS = lstimeS.trim();
     letimeS = letimeS.trim();
    }
   } //end of if lunches does not equal ""
  }//end of try
  catch(Exception e) {

  }
  lstimeS = truncstring(lstimeS,10);
  letimeS = truncstring(letimeS,10);

  InsertS += ", '" + lstimeS + "', '" + letimeS + "'";


  recschS = StringUtil.scrub(recschS);

  if(recschS.equals("")) {
   recschS = schoolNumberS;
  }

  recdistS = StringUtil.scrub(recdistS);

  if(recdistS.equals("")) {
     recdistS = districtS;
  }
  if(recdistS == null) {
     recdistS = "";
  }

  recdistS = recdistS.trim();

  recdistS = truncstring(recdistS,6);
  recschS = truncstring(recschS,9);

  InsertS += ", '" + recdistS + "', '" + recschS + "'";


  vschS = StringUtil.scrub(vschS);

  if(vschS.equals("")) {
   vschS = recschS;
  }

  vdistS = StringUtil.scrub(vdistS);
  if(vdistS.equals("")) {
   vdistS = recdistS;
  }
  vdistS = truncstring(vdistS,9);
  vschS = truncstring(vschS,9);

  InsertS += ", '" + vdistS + "', '" + vschS + "'";


  insvschS = vschS;
  insvdistS = vdistS;

  objfuncS = StringUtil.scrub(objfuncS);
  objfuncS = truncstring(objfuncS,8);
  InsertS += ", '" + objfuncS + "'";

  sepscS = StringUtil.scrub(sepscS);
  sepscS = truncstring(sepscS,2);
  InsertS += ", '" + sepscS + "'";

  twelvehrS = StringUtil.scrub(twelvehrS);
  if(twelvehrS == null) {
   twelvehrS = "N";
  }
  if(!twelvehrS.equals("Y")) {
   twelvehrS = "N";
  }
  twelvehrS = truncstring(twelvehrS,1);
  InsertS += ", '" + twelvehrS + "'";

  commentsS = StringUtil.scrub(commentsS);
  InsertS += ", '" + commentsS + "'";

  InsertS += ", " + remoteS;

  if(remoteS.equals("true")) {
   if(remotemaxS.equals("")) {
    remotemaxS = maxS;
   }
  }
  else {
    if(remotemaxS.equals("")) {
     remotemaxS = "null";
    }
  }

  InsertS += ", " + remotemaxS;

  InsertS += ",'" + dowTitleS + "' ";

  if(choursS.equals("")) {
   InsertS += ",null";
  }
  else {
   InsertS += "," + choursS;
  }


  try {
   if(dpointsS.equals("")) {
    dpointsS = "0.0";
   }

   if(Float.parseFloat(dpointsS) <= 0.0f) {
    dpointsS = "null";
   }
  }
  catch(Exception e) {
   e.printStackTrace();
   dpointsS = "null";
  }

  String insweightS = "'" + weightidS + "' ";
  if(weightidS.equals("")) {
   insweightS = "null";
  }
  double feeDbl = 0.0;
  try {
   if(!feeamountS.equals("") && !feeamountS.equals("0")) {
    feeDbl = Double.parseDouble(feeamountS);
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }
  InsertS += ",'" + secsiteS + "'," + catreqS + "," + dpointsS + ", '" + gradetypeS + "'," +
  "'" + reportsectS + "'," + insweightS + "," + courseuuidS;


  if(feeDbl <= 0.0) {
   InsertS += ",null ";
  }
  else {
   InsertS += "," + feeDbl + " ";
  }

  if(addmonBool) {
    String monshrS = "";
    try {
     monshrS = NewMon[0];
    }
    catch(Exception e) {

    }
    monshrS = StringUtil.scrub(monshrS);
    String monsminS = "";
    try {
     monsminS = NewMon[1];
    }
    catch(Exception e) {

    }
    monsminS = StringUtil.scrub(monsminS);

    String monehrS = "";
    try {
     monehrS = NewMon[2];
    }
    catch(Exception e) {

    }
    monehrS = StringUtil.scrub(monehrS);

    String moneminS = "";
    try {
     moneminS = NewMon[3];
    }
    catch(Exception e) {

    }
    moneminS = StringUtil.scrub(moneminS);

    if(monshrS.equals("")) {
     monshrS = "null";
    }
    else {
     monshrS = "'" + monshrS + "'";
    }
    if(monsminS.equals("")) {
     monsminS = "null";
    }
     else {
     monsminS = "'" + monsminS + "'";
    }
    if(monehrS.equals("")) {
     monehrS = "null";
    }
    else {
     monehrS = "'" + monehrS + "'";
    }
    if(moneminS.equals("")) {
     moneminS = "null";
    }
     else {
     moneminS = "'" + moneminS + "'";
    }


    InsertS += ", 'Y'," + monshrS + "," + monsminS + ", " + monehrS + "," + moneminS + " ";
    if(monsdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + monsdateS + "' ";
    }
    if(monedatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + monedateS + "' ";
    }
  }   //end of if addmonBool = true

    if(addtueBool) {
    String tueshrS = "";
    try {
     tueshrS = NewTue[0];
    }
    catch(Exception e) {

    }
    tueshrS = StringUtil.scrub(tueshrS);
    String tuesminS = "";
    try {
     tuesminS = NewTue[1];
    }
    catch(Exception e) {

    }
    tuesminS = StringUtil.scrub(tuesminS);
    String tueehrS = "";
    try {
     tueehrS = NewTue[2];
    }
    catch(Exception e) {

    }
    tueehrS = StringUtil.scrub(tueehrS);
    String tueeminS = "";
    try {
     tueeminS = NewTue[3];
    }
    catch(Exception e) {

    }
    tueeminS = StringUtil.scrub(tueeminS);
    if(tueshrS.equals("")) {
     tueshrS = "null";
    }
    else {
     tueshrS = "'" + tueshrS + "'";
    }
    if(tuesminS.equals("")) {
     tuesminS = "null";
    }
    else {
     tuesminS = "'" + tuesminS + "'";
    }
    if(tueehrS.equals("")) {
     tueehrS = "null";
    }
    else {
     tueehrS = "'" + tueehrS + "'";
    }
    if(tueeminS.equals("")) {
     tueeminS = "null";
    }
    else {
     tueeminS = "'" + tueeminS + "'";
    }
    InsertS += ", 'Y'," + tueshrS + "," + tuesminS + ", " + tueehrS + "," + tueeminS + " ";
    if(tuesdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + tuesdateS + "' ";
    }
    if(tueedatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + tueedateS + "' ";
    }
  }

    if(addwedBool) {
    String wedshrS = "";
    try {
     wedshrS = NewWed[0];
    }
    catch(Exception e) {

    }
    wedshrS = StringUtil.scrub(wedshrS);
    String wedsminS = "";
    try {
     wedsminS = NewWed[1];
    }
    catch(Exception e) {

    }
    wedsminS = StringUtil.scrub(wedsminS);
    String wedehrS = "";
    try {
     wedehrS = NewWed[2];
    }
    catch(Exception e) {

    }
    wedehrS = StringUtil.scrub(wedehrS);
    String wedeminS = "";
    try {
     wedeminS = NewWed[3];
    }
    catch(Exception e) {

    }
    wedeminS = StringUtil.scrub(wedeminS);
    if(wedshrS.equals("")) {
     wedshrS = "null";
    }
    else {
     wedshrS = "'" + wedshrS + "'";
    }
    if(wedsminS.equals("")) {
     wedsminS = "null";
    }
    else {
     wedsminS = "'" + wedsminS + "'";
    }
    if(wedehrS.equals("")) {
     wedehrS = "null";
    }
    else {
     wedehrS = "'" + wedehrS + "'";
    }
    if(wedeminS.equals("")) {
     wedeminS = "null";
    }
    else {
     wedeminS = "'" + wedeminS + "'";
    }
    InsertS += ", 'Y'," + wedshrS + "," + wedsminS + ", " + wedehrS + "," + wedeminS + " ";
    if(wedsdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + wedsdateS + "' ";
    }
    if(wededatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + wededateS + "' ";
    }
  }

    if(addthuBool) {
    String thushrS = "";
    try {
     thushrS = NewThu[0];
    }
    catch(Exception e) {

    }
    thushrS = StringUtil.scrub(thushrS);
    String thusminS = "";
    try {
     thusminS = NewThu[1];
    }
    catch(Exception e) {

    }
    thusminS = StringUtil.scrub(thusminS);
    String thuehrS = "";
    try {
     thuehrS = NewThu[2];
    }
    catch(Exception e) {

    }
    thuehrS = StringUtil.scrub(thuehrS);
    String thueminS = "";
    try {
     thueminS = NewThu[3];
    }
    catch(Exception e) {

    }
    if(thueminS == null) {
    thueminS = "";
    }
    thueminS = thueminS.trim();
    if(thushrS.equals("")) {
     thushrS = "null";
    }
    else {
     thushrS = "'" + thushrS + "'";
    }
    if(thusminS.equals("")) {
     thusminS = "null";
    }
    else {
     thusminS = "'" + thusminS + "'";
    }
    if(thuehrS.equals("")) {
     thuehrS = "null";
    }
    else {
     thuehrS = "'" + thuehrS + "'";
    }
    if(thueminS.equals("")) {
     thueminS = "null";
    }
    else {
     thueminS = "'" + thueminS + "'";
    }
    InsertS += ", 'Y'," + thushrS + "," + thusminS + ", " + thuehrS + "," + thueminS + " ";
    if(thusdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + thusdateS + "' ";
    }
    if(thuedatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + thuedateS + "' ";
    }
  }

    if(addfriBool) {
    String frishrS = "";
    try {
     frishrS = NewFri[0];
    }
    catch(Exception e) {

    }
    frishrS = StringUtil.scrub(frishrS);
    String frisminS = "";
    try {
     frisminS = NewFri[1];
    }
    catch(Exception e) {

    }
    frisminS = StringUtil.scrub(frisminS);
    String friehrS = "";
    try {
     friehrS = NewFri[2];
    }
    catch(Exception e) {

    }
    friehrS = StringUtil.scrub(friehrS);
    String frieminS = "";
    try {
     frieminS = NewFri[3];
    }
    catch(Exception e) {

    }
    frieminS = StringUtil.scrub(frieminS);
    if(frishrS.equals("")) {
     frishrS = "null";
    }
    else {
     frishrS = "'" + frishrS + "'";
    }
    if(frisminS.equals("")) {
     frisminS = "null";
    }
    else {
     frisminS = "'" + frisminS + "'";
    }
    if(friehrS.equals("")) {
     friehrS = "null";
    }
    else {
     friehrS = "'" + friehrS + "'";
    }
    if(frieminS.equals("")) {
     frieminS = "null";
    }
    else {
     frieminS = "'" + frieminS + "'";
    }
    InsertS += ", 'Y'," + frishrS + "," + frisminS + ", " + friehrS + "," + frieminS + " ";
    if(frisdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + frisdateS + "' ";
    }
    if(friedatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + friedateS + "' ";
    }
  }

    if(addsatBool) {
    String satshrS = "";
    try {
     satshrS = NewSat[0];
    }
    catch(Exception e) {

    }
    satshrS = StringUtil.scrub(satshrS);
    String satsminS = "";
    try {
     satsminS = NewSat[1];
    }
    catch(Exception e) {

    }
    satsminS = StringUtil.scrub(satsminS);
    String satehrS = "";
    try {
     satehrS = NewSat[2];
    }
    catch(Exception e) {

    }
    satehrS = StringUtil.scrub(satehrS);
    String sateminS = "";
    try {
     sateminS = NewSat[3];
    }
    catch(Exception e) {

    }
    sateminS = StringUtil.scrub(sateminS);

    if(satshrS.equals("")) {
     satshrS = "null";
    }
    else {
     satshrS = "'" + satshrS + "'";
    }
    if(satsminS.equals("")) {
     satsminS = "null";
    }
    else {
     satsminS = "'" + satsminS + "'";
    }
    if(satehrS.equals("")) {
     satehrS = "null";
    }
    else {
     satehrS = "'" + satehrS + "'";
    }
    if(sateminS.equals("")) {
     sateminS = "null";
    }
    else {
     sateminS = "'" + sateminS + "'";
    }
    InsertS += ", 'Y'," + satshrS + "," + satsminS + "," + satehrS + "," + sateminS + " ";
    if(satsdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + satsdateS + "' ";
    }
    if(satedatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + satedateS + "' ";
    }
   }

   if(!teaid1S.equals("")) {
    InsertS += ",'" + teaid1S + "'," + tea1pctI + ",'" + teaaccess1S + "' ";
   }
   if(!teaid2S.equals("")) {
    InsertS += ",'" + teaid2S + "'," + tea2pctI + ",'" + teaaccess2S + "' ";
   }
   if(!teaid3S.equals("")) {
    InsertS += ",'" + teaid3S + "'," + tea3pctI + ",'" + teaaccess3S + "' ";
   }
   if(!teaid4S.equals("")) {
    InsertS += ",'" + teaid4S + "'," + tea4pctI + ",'" + teaaccess4S + "' ";
   }
   if(!teaid5S.equals("")) {
    InsertS += ",'" + teaid5S + "'," + tea5pctI + ",'" + teaaccess5S + "' ";
   }

   try {
   for(int c=0;c < charvalsS.length;c++) {
    String charvalS = StringUtil.scrub(charvalsS[c]);

    if(!charvalS.equals("")) {
     InsertS += ",'" + charvalS + "'";
    }
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  try {

   for(int l=0;l<nummplocksI;l++) {
    InsertS += "," + locks[l];
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  try {

   for(int l=0;l<numelocksI;l++) {
    InsertS += "," + elocks[l];
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  try {
   if(processGdpdsLocksBool && locknewSectionsBool) {
    InsertS += ",true";
   }
   else {
    InsertS += ",false";
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  if(importteamsBool) {
    InsertS += ",'" + reteamS + "'  ";
 }

   InsertS += ")";

  InsertS = InsertS.trim();

  dlink.executeUpdate(InsertS,false);

  runSectionAddANS(sa,dlink,schoolYearS,cdistS,cschS,section,staffnameS,coursenameS,pdS);


  }
  catch(Exception e) {
      e.printStackTrace();
       Vector pheadersV = new Vector(1,1);
       pheadersV.addElement("error");

       Vector tV = new Vector(1,1);
       tV.addElement("false");
       tV.addElement("Problem inserting a master schedule record: " +  e.toString());
       tV.addElement("");
       Vector pdataV = new Vector(1,1);
       pdataV.add(tV);
       tV = null;
       return new PamsData(pheadersV,pdataV);
  }

   Vector pheadersV = new Vector(1,1);
   Vector pdataV = new Vector(1,1);


   try {
   pheadersV.addElement("error");
   Vector tV = new Vector(1,1);
       tV.addElement("true");
       tV.addElement("NO ERRORS");  //errormsg
       tV.addElement(section);
       pdataV.add((Vector)tV.clone());
       tV = null;
   }
   catch(Exception e) {
    e.printStackTrace();
   }

   return new PamsData(pheadersV,pdataV);
 }

	public scCourseRecord getCourseInfo(String myresocrsS, String myresogdS, String inschS, boolean resetCrsRecBool, scCourseRecord currentCourse, boolean includeObsoleteBool, String schoolDistrictS, PCLDataLink dlink, boolean includeLongnameBool, String languagecodeS) {

		scCourseRecord srec = null;
		try {
			// Passes an empty country and prints any exception instead of throwing, so callers
			// must handle a null record.
			srec = getCourseInfo(myresocrsS, myresogdS, inschS, resetCrsRecBool, currentCourse, includeObsoleteBool, schoolDistrictS, dlink, includeLongnameBool, languagecodeS, "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return srec;

	}

	/**
	 * Returns currentCourse unchanged when it already describes the requested course, otherwise
	 * reads the course by name and grade. Null inputs are treated as empty strings.
	 */
	public scCourseRecord getCourseInfo(String myresocrsS, String myresogdS, String inschS, boolean resetCrsRecBool,
			scCourseRecord currentCourse, boolean includeObsoleteBool, String schoolDistrictS, PCLDataLink dlink, boolean includeLongnameBool, String languagecodeS, String countryS) throws Exception {

	
		myresocrsS = (myresocrsS == null ? "" : myresocrsS.trim());
		myresogdS = (myresogdS == null ? "" : myresogdS.trim());
		inschS = (inschS == null ? "" : inschS.trim());
		countryS = (countryS == null ? "" : countryS.trim());
		if (currentCourse != null) {
			// may be null
			int resogdI = -2;
			int crsgdI = currentCourse.getGrade();
			try {
				// An empty grade is not parsed and a non-numeric one fails parsing; both leave
				// resogdI at -2.
				if (!myresogdS.equals("")) {
					resogdI = Integer.parseInt(myresogdS);
				}

			} catch (Exception getrgd) {
				getrgd.printStackTrace();
			}

			// highest grade below high school for the country's grading system (default 8)
			int gd8valI = 8;
			// Any failure here leaves gd8valI at 8 and the exception is only printed. That covers
			// no rows from either query, a missing key, or a non-numeric mapped value.
			try {
				scSchedMaintUtility sutil = new scSchedMaintUtility();
				HashMap cgdsHM = new HashMap();
				
				PamsData mapPD = sutil.mapSponsorGradeLevels(countryS);
				cgdsHM = ((HashMap) mapPD.get_ROWS().elementAt(0));

				mapPD = null;
				if (cgdsHM.containsKey(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0)
						.toString().trim())) {
					gd8valI = Integer.parseInt((String) cgdsHM
							.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString()
									.trim()));
					
					// For "US" the mapped value is lowered by one. For example, a mapped "9" gives
					// gd8valI 8, while any other country keeps 9.
					if (countryS.equals("US")) {
						gd8valI = gd8valI - 1;
					}
				}
				sutil = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A match returns the caller's record with no database read. School "700" on either
			// side matches any school. If the requested grade was empty or not a number, resogdI
			// stays -2, so it only matches a course graded -2, since -2 is not above the default
			// gd8valI of 8.
			if ((inschS.equals("700") || (currentCourse.getSchool()).equals("700")
					|| (currentCourse.getSchool()).equals(inschS)) && currentCourse.getLocalName().equals(myresocrsS)
					&& (crsgdI == resogdI || (resogdI > gd8valI && crsgdI > gd8valI))) {
				// same course.... skip db call and return old info...
				// grades above gd8valI count as the same grade
				return currentCourse;
			}
		}
		// parseInt throws NumberFormatException for an empty or non-numeric grade, so a blank
		// grade never reaches the lookup; the ten-argument overload turns that into a null return.
		return getCourseRecordByNameGd(includeObsoleteBool, myresocrsS, Integer.parseInt(myresogdS), schoolDistrictS,
				inschS, dlink, includeLongnameBool, languagecodeS, countryS);
	}

	/**
	 * Builds an element-to-tip table from createTipsVectorPD. Each row reads a fixed cell index,
	 * and the row order does not follow index order (period reads 10, tgroup reads 42). If a
	 * getCell call throws, the rows added before it are kept and the table comes back partial.
	 */
	public PamsData getTableTipsPD(PCLDataLink dlink) throws Exception {
		// make the headers
		Vector headV = new Vector(1, 1);
		Vector rowsV = new Vector(1, 1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		
		try {
			PamsData tipsPD = createTipsVectorPD(dlink);
			Vector tV = new Vector(1, 1);
			tV.addElement("staffname");
			tV.addElement(tipsPD.getCell(0, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("iddel");
			tV.addElement(tipsPD.getCell(1, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("period");
			tV.addElement(tipsPD.getCell(10, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("coursename");
			tV.addElement(tipsPD.getCell(2, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("tgroup");
			tV.addElement(tipsPD.getCell(42, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("comments");
			tV.addElement(tipsPD.getCell(3, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("section");
			tV.addElement(tipsPD.getCell(14, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("load1");
			tV.addElement(tipsPD.getCell(17, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("load2");
			tV.addElement(tipsPD.getCell(18, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("load3");
			tV.addElement(tipsPD.getCell(19, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("load4");
			tV.addElement(tipsPD.getCell(20, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("stcd");
			tV.addElement(tipsPD.getCell(4, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("honor");
			tV.addElement(tipsPD.getCell(43, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("credit");
			tV.addElement(tipsPD.getCell(5, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("sem1");
			tV.addElement(tipsPD.getCell(6, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("sem2");
			tV.addElement(tipsPD.getCell(7, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("sem3");
			tV.addElement(tipsPD.getCell(8, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("sem4");
			tV.addElement(tipsPD.getCell(9, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("room");
			tV.addElement(tipsPD.getCell(11, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("numpds");
			tV.addElement(tipsPD.getCell(12, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("grade");
			tV.addElement(tipsPD.getCell(13, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("distlearn");
			tV.addElement(tipsPD.getCell(15, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("maxload");
			tV.addElement(tipsPD.getCell(16, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("locks");
			tV.addElement(tipsPD.getCell(21, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("doweek");
			tV.addElement(tipsPD.getCell(22, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("lun");
			tV.addElement(tipsPD.getCell(23, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("school");
			tV.addElement(tipsPD.getCell(24, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("district");
			tV.addElement(tipsPD.getCell(25, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("rschool");
			tV.addElement(tipsPD.getCell(26, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("rdistrict");
			tV.addElement(tipsPD.getCell(27, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("remotemax");
			tV.addElement(tipsPD.getCell(28, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("isremote");
			tV.addElement(tipsPD.getCell(29, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("recno");
			tV.addElement(tipsPD.getCell(30, 0));// recno
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("objf");
			tV.addElement(tipsPD.getCell(31, 0));// objective function
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("seplace");
			tV.addElement(tipsPD.getCell(32, 0));// seplace
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("twelvehr");
			tV.addElement(tipsPD.getCell(33, 0));// 12hr time
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("teamname");
			tV.addElement(tipsPD.getCell(34, 0));// teamname
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("dowtitle");
			tV.addElement(tipsPD.getCell(35, 0));// dowtitle
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("chrs");
			tV.addElement(tipsPD.getCell(36, 0));// chrs
			rowsV.addElement((Vector) tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("psecsite");
			tV.addElement(tipsPD.getCell(37, 0));// psecsite
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("addStaff");
			tV.addElement(tipsPD.getCell(38, 0));// addStaff
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("catrequired");
			tV.addElement(tipsPD.getCell(39, 0));// catRequired
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("diffpoints");
			tV.addElement(tipsPD.getCell(40, 0));// diffPoints
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("gradetype");
			tV.addElement(tipsPD.getCell(41, 0));// gradeType
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("reportsect");
			tV.addElement(tipsPD.getCell(44, 0));// reportSect
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("weight");
			tV.addElement(tipsPD.getCell(45, 0));// weight
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("weightid");
			tV.addElement(tipsPD.getCell(46, 0));// weightid
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("gradeuuid");
			tV.addElement(tipsPD.getCell(47, 0));// gradeuuid
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("longname");
			tV.addElement(tipsPD.getCell(48, 0));// longname
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("longnameuuid");
			tV.addElement(tipsPD.getCell(49, 0));// longnameuuid
			rowsV.addElement((Vector) tV.clone());
	

			tipsPD=null;
			tV=null;
		} catch (Exception storetip) {
			storetip.printStackTrace();
		}

		PamsData pamsData = new PamsData(headV, rowsV);
		return pamsData;
	}

	/**
	 * Row keys are the course column names and the descriptions come from Passport string keys. An
	 * exception keeps the rows added so far.
	 */
	public PamsData getMSchedCoursesTableTipsPD() throws Exception {

		// make the headers
		Vector headV = new Vector(1, 1);
		Vector rowsV = new Vector(1, 1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Passport passport = new Passport();

			Vector tV = new Vector(1, 1);
			tV.addElement("crscourse");
			tV.addElement(passport.getString("scCorCatalog_table_tip_localcoursename"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("crsgrade");
			tV.addElement(passport.getString("scCorCatalog_table_tip_grade"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("semester");
			tV.addElement(passport.getString("scCorCatalog_table_tip_sem"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("numperiods");
			tV.addElement(passport.getString("scCorCatalog_table_tip_pds"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("crsschool");
			tV.addElement(passport.getString("scCorCatalog_table_tip_school"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("honor");
			tV.addElement(passport.getString("scCorCatalog_table_tip_honor"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("standard");
			tV.addElement(passport.getString("scCorCatalog_table_tip_std"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("crscredit");
			tV.addElement(passport.getString("scCorCatalog_table_tip_credit"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("objectfunction");
			tV.addElement(passport.getString("scCorCatalog_table_tip_objfunct"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("statecode");
			tV.addElement(passport.getString("scCorCatalog_table_tip_stcd"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("statecourse");
			tV.addElement(passport.getString("scCorCatalog_table_tip_stname"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("locnum");
			tV.addElement(passport.getString("scCorCatalog_table_tip_localnum"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("pty");
			tV.addElement(passport.getString("scCorCatalog_table_tip_req1"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("seq");
			tV.addElement(passport.getString("scCorCatalog_table_tip_seq"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("voced");
			tV.addElement(passport.getString("scCorCatalog_table_tip_voc"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("tgroup");
			tV.addElement(passport.getString("scCorCatalog_table_tip_grp"));
			rowsV.addElement((Vector) tV.clone());
			
			// These two descriptions are literal text rather than Passport keys.
			tV = new Vector(1, 1);
			tV.addElement("longname");
			tV.addElement("Course long name");
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("longnameuuid");
			tV.addElement("Course long name uuid");
			rowsV.addElement((Vector) tV.clone());

			tV = null;
			passport = null;
		} catch (Exception storetip) {
			storetip.printStackTrace();
		}
		PamsData pamsData = new PamsData(headV, rowsV);
		return pamsData;
	}

	/**
	 * Returns a PamsData whose rows hold at most one HashMap of day-of-week fields for one
	 * section.
	 */
	public PamsData readMschedDOWforSection(String yearS, String usedbasenameS, String dowsectionS, String schoolS, String districtS, boolean webSortingBool, PCLDataLink dlink) throws Exception {

		
		PamsData msPD = new PamsData();
		Vector headV = new Vector(1, 1);
		Vector rowsV = new Vector(1, 1);


		try {

			usedbasenameS = StringUtil.scrub(usedbasenameS);
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			dowsectionS = StringUtil.scrub(dowsectionS);
			schoolS = StringUtil.scrub(schoolS);

			try {
				if (!schoolS.equals("")) {
					// turn backticks back into apostrophes
					schoolS = schoolS.replaceAll("`", "'");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Missing year, database name or section returns a table with an empty header as well
			// as empty rows, unlike every other path.
			if (yearS.equals("") || usedbasenameS.equals("") || dowsectionS.equals("")) {
				return new PamsData(new Vector(1, 1), new Vector(1, 1));
			}

			// resoelementsS (each field needs to be processed differently, hence the comma demarkation)
			String resoelementsS =
"resection,redowtitle,case when remon is null or remon<>'Y' then '' else 'Y' end as remon,remonstarthour,remonstartmin,remonendhour,remonendmin,redowmonstartdate,redowmonenddate"+
",case when retue is null or retue<>'Y' then '' else 'Y' end as retue,retuestarthour,retuestartmin,retuesendhour,retuesendmin,redowtuestartdate,redowtueenddate"+
",case when rewed is null or rewed<>'Y' then '' else 'Y' end as rewed,rewedstarthour,rewedstartmin,rewedendhour,rewedendmin,redowwedstartdate,redowwedenddate"+
",case when rethu is null or rethu<>'Y' then '' else 'Y' end as rethu,rethustarthour,rethustartmin,rethuendhour,rethuendmin,redowthustartdate,redowthuenddate"+
",case when refri is null or refri<>'Y' then '' else 'Y' end as refri,refristarthour,refristartmin,refriendhour,refriendmin,redowfristartdate,redowfrienddate"+
",case when resat is null or resat<>'Y' then '' else 'Y' end as resat,resatstarthour,resatstartmin,resatendhour,resatendmin,redowsatstartdate,redowsatenddate";
			// These names must match the column aliases in resoelementsS, because each is read
			// with getString by name. A name the result set lacks makes getString throw, and the
			// outer catch then returns the headers with no row.
			String baseelemS = "resection,redowtitle,remon,remonstarthour,remonstartmin,remonendhour,remonendmin,redowmonstartdate,redowmonenddate,retue,retuestarthour,retuestartmin,retuesendhour,retuesendmin,redowtuestartdate,redowtueenddate,rewed,rewedstarthour,rewedstartmin,rewedendhour,rewedendmin,redowwedstartdate,redowwedenddate,rethu,rethustarthour,rethustartmin,rethuendhour,rethuendmin,redowthustartdate,redowthuenddate,refri,refristarthour,refristartmin,refriendhour,refriendmin,redowfristartdate,redowfrienddate,resat,resatstarthour,resatstartmin,resatendhour,resatendmin,redowsatstartdate,redowsatenddate";

			try {
				// Headers are the raw trimmed select items, so the day-flag headers hold the whole
				// "case ... as remon" text, while the row map below uses the plain names from
				// baseelemS. Splitting on commas means no select item may contain a comma. Each
				// case expression turns a day flag into 'Y' or '', so null or any other value
				// reads as ''.
				StringTokenizer etok = new StringTokenizer(resoelementsS, ",");
				while (etok.hasMoreTokens()) {// etok

					String value = etok.nextToken().toString();
					value = value.trim();
					headV.addElement(value);
				}// etok
				
				etok = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			ResultSet rRS = null;
			String errorS = "";
			try {
				HashMap extrasHM = new HashMap();
				extrasHM.put("obsOnlyB", false);
				// If this read fails, rRS stays null and the result has headers but no rows.
				PamsData readPD = rereadResourceRecords(false, usedbasenameS, schoolS, true, yearS, districtS, "-1",
						"999", "01", "99", true, resoelementsS, webSortingBool, dlink,
						dowsectionS, extrasHM);
				rRS = (ResultSet) readPD.get_ROWS().elementAt(0);
				errorS = (String) readPD.get_ROWS().elementAt(1);
				errorS = (errorS == null ? "" : errorS.trim());
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			

			// we got something
			if (rRS != null && rRS.first()) {
				// Only the first result row is used, so rows hold at most one map, and resection
				// is left out of it.
				HashMap thm = null;
				thm = new HashMap();
				StringTokenizer etok = new StringTokenizer(baseelemS, ",");
				while (etok.hasMoreTokens()) {// etok

					String elemnameS = StringUtil.scrub(etok.nextToken().toString());
					if (elemnameS.equals("resection")) {
						continue;
					}

					String valueS = StringUtil.scrub(rRS.getString(elemnameS));
					// The twelve start and end date columns go through formatDateValue; every
					// other value is kept as scrubbed text.
					if(elemnameS.equals("redowmonstartdate") || elemnameS.equals("redowmonenddate") || 
							elemnameS.equals("redowtuestartdate") || elemnameS.equals("redowtueenddate") ||
							elemnameS.equals("redowwedstartdate") || elemnameS.equals("redowwedenddate") ||
							elemnameS.equals("redowthustartdate") || elemnameS.equals("redowthuenddate") ||
							elemnameS.equals("redowfristartdate") || elemnameS.equals("redowfrienddate") ||
							elemnameS.equals("redowsatstartdate") || elemnameS.equals("redowsatenddate")) {
						valueS = formatDateValue(valueS);
					}
					thm.put(elemnameS, valueS);

				}// etok
				etok = null;

				rowsV.add((HashMap) thm.clone());
				thm = null;
			}
			rRS = null;// prompt GC
			if (rowsV == null) {
				rowsV = new Vector(1, 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Header and rows are copied into msPD even after a failure, so callers always get a
			// non-null result.
			msPD.set_HEADER((Vector) headV.clone());
			msPD.set_ROWS((Vector) rowsV.clone());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msPD;
	}

	// converts yyyy-MM-dd to MM/dd/yyyy; empty string when missing or unparsable
	public static String formatDateValue ( String Date1 ) {
		new Date();
        String temp = "";
        // The parse is lenient and need not consume the whole string. For example, "2024-03-05
        // 08:00:00" gives "03/05/2024", and "2024-13-01" rolls over to "01/01/2025".
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2  = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate = "";
        
        Date newdate = null;
        
		try {
			// The literal text "null" counts as missing, like null or "".
			if (Date1 != null && !Date1.equals("") && !Date1.equals("null")) {
				newdate = sdf.parse(Date1);    
	            formattedDate = sdf2.format(newdate);  	
			}			
		} catch (Exception ex) {
			   ex.printStackTrace(); 
		}

        return formattedDate;
	}

	// Assignment Info routines
	public PamsData courseExistsInGradesAssignmentsPD(String yearS, String origdistS, String origschoolS, 
			String sectionS, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		
		try {
			headV.addElement("dbase");
			
			yearS = (yearS == null) ? "" : yearS.trim();
			origdistS = ((origdistS == null) ? "" : origdistS.trim());
			origschoolS = ((origschoolS == null) ? "" : origschoolS.trim());
			sectionS = ((sectionS == null) ? "" : sectionS.trim());
			// grades
			try {
				PamsData gPD = readGradesPD(yearS,origdistS,origschoolS,sectionS,dlink);
				Vector tmpV = new Vector(1,1);
				if (gPD != null) {
					tmpV = gPD.get_ROWS();
				}
				gPD = null;
				Vector tV = (Vector)tmpV.elementAt(0);
				String hasgradesS = (tV.elementAt(0)).toString();
				tmpV = null;
				tV = null;
				hasgradesS = (hasgradesS == null) ? "" : hasgradesS.trim();
				if (hasgradesS.equals("true"))
					rowsV.addElement("grades");
			}
			catch (Exception e) {} 
	
			// assignments
			try {
				PamsData apd = readAssignmentPD(yearS,origdistS,origschoolS,sectionS,dlink);
				Vector tV = new Vector(1,1);
				if (apd != null) 
					tV = apd.get_ROWS();
				apd = null;
	
				Vector aV = (Vector)tV.elementAt(0);
				String assignexistS = (aV.elementAt(0)).toString();
				assignexistS = (assignexistS == null) ? "" : assignexistS.trim();
				if (assignexistS.equals("true"))
					rowsV.addElement("assignments");
				aV = null;
				tV = null;
			}
			catch (Exception e) {}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return new PamsData( ( (Vector)headV.clone() ), ( (Vector)rowsV.clone() ) );
	}

// courseExistsInGradesAssignmentsPD

	public PamsData getCourseSemCountValuePD(String districtS, String schoolS, String coursenameS, 
			String coursegdS, Connection conn) throws Exception {
		
		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headsV.addElement("semesters");
		
		scCourseRecord scr = new scCourseRecord(conn,districtS,schoolS,coursegdS,coursenameS);
		String semS = scr.getSemesters();
		if (semS == null)
			semS = "";
		semS = semS.trim();
		dataV.add(semS);
		scr = null;
		return new PamsData(headsV,dataV);
	}

// getCourseSemCountValuePD
	
	public PamsData getRosterForSectionSem(String schoolYearS,String usedbasenameS,String reSect,
			String rowsdistnumS,String rowsschnumS,int gpI,boolean activeOnlyBool,
			Date asofdateD,PCLDataLink plink,boolean webSortingBool,HashMap extrasHM) throws Exception {

		schoolYearS = StringUtil.scrub(schoolYearS);
		reSect = StringUtil.scrub(reSect);
		rowsdistnumS = StringUtil.scrub(rowsdistnumS);

		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("lastname");
		headV.addElement("firstname");
		headV.addElement("grade");
		headV.addElement("race");
		headV.addElement("blno");
		headV.addElement("sidno");
		headV.addElement("homeroom");
		headV.addElement("district");
		headV.addElement("school");
		headV.addElement("sisschool");
		headV.addElement("teacher");
		headV.addElement("section");
		headV.addElement("classperiod");
		headV.addElement("stateid");
		
		boolean forGrpTeaCourseReportBool = false; // used when called from sched grptac report
		try {
			if (extrasHM.containsKey("forGrpTeaCourseReportBool"))
				forGrpTeaCourseReportBool = ((Boolean)extrasHM.get("forGrpTeaCourseReportBool")).booleanValue();
		} catch (Exception e) { e.printStackTrace(); }
		if (forGrpTeaCourseReportBool) {
			headV.addElement("coursename");
			headV.addElement("coursegrade");
			headV.addElement("tgroup");
		}
		String sqlschoolsS = "";
		String coursessqlgradesS = "";
		String countryS = "US";
		String courseList = "";
		String groupS = "";
		String grades = "";
		
		boolean inclSectionBool = false;
		
		Vector schoolsV = new Vector(1,1);
		
		PamsData rPD = null;
		try {
			if (forGrpTeaCourseReportBool) {
				sqlschoolsS = (String)extrasHM.get("sqlschoolsS");
				coursessqlgradesS = (String)extrasHM.get("coursessqlgradesS");
				countryS = (String)extrasHM.get("countryS");
				courseList = (String)extrasHM.get("courseList");
				groupS = (String)extrasHM.get("groupS");
				grades = (String)extrasHM.get("grades");
				
				try {
					String[] schools = sqlschoolsS.split(",");
					for (int s=0; s < schools.length; s++) {
						String schS = schools[s];
						schS = schS.replaceAll("'","");
						schoolsV.addElement(schS);
					}
				} catch (Exception e) {e.printStackTrace();}
			}
			
		// get sections for semester first
		if (!forGrpTeaCourseReportBool) {
			rPD = getResoInfoForYearSection(schoolYearS,
				"redistrict,reschool,resection,revocdistrict,revocschool",
				"redistrict,reschool",usedbasenameS,webSortingBool,plink,rowsdistnumS,reSect);
		}
		else {
			HashMap resoHM = new HashMap();
			resoHM.put("school",sqlschoolsS);
			resoHM.put("gradelist",coursessqlgradesS);
			resoHM.put("coursegradelist",coursessqlgradesS);
			resoHM.put("testremotesects",Boolean.TRUE);
			resoHM.put("obsOnlyB",Boolean.FALSE);
			resoHM.put("country",countryS);
			resoHM.put("",Boolean.TRUE);
			resoHM.put("selectedcourses",courseList);
			resoHM.put("getdistict",Boolean.TRUE);
			resoHM.put("group",groupS);
			switch (gpI) {
				case 1:
					resoHM.put("limits1bool",Boolean.TRUE);
					break;
				case 2:
					resoHM.put("limits2bool",Boolean.TRUE);
					break;
				case 3:
					resoHM.put("limits3bool",Boolean.TRUE);
					break;
				case 4:
					resoHM.put("limits4bool",Boolean.TRUE);
					break;
			} // switch gpi
			String elementsS = " redistrict,reschool,resection,revocdistrict,revocschool "; 
			rPD = getResoInfoForYearSection(schoolYearS,
							elementsS,"redistrict,reschool","resource",false,plink,rowsdistnumS,"",resoHM);
		}
		} catch (Exception getinfo) { getinfo.printStackTrace(); }

		Vector distschssectsV = new Vector(1,1);
		if (rPD != null)
			distschssectsV = rPD.get_ROWS();
		if (distschssectsV == null) { distschssectsV = new Vector(1,1); }
		rPD = null;
		String distschlistS = "";
		// take sections found and create a list for where clause IN clause
		
		Vector distschsectV = new Vector(1,1); // used for grptac
		if (!forGrpTeaCourseReportBool) {
			for (int dI=0; dI < distschssectsV.size(); dI++) {
				Vector infoV = (Vector)distschssectsV.elementAt(dI);
				if (infoV == null)
					infoV = new Vector(1,1);
				if (infoV.size() > 0) {
					String odistS = StringUtil.scrub(infoV.elementAt(0).toString());
					String oschS = StringUtil.scrub(infoV.elementAt(1).toString());
					String osectionS = StringUtil.scrub(infoV.elementAt(2).toString());
					String ovdistS = StringUtil.scrub(infoV.elementAt(3).toString());
					String ovschS = StringUtil.scrub(infoV.elementAt(4).toString());
					
					if ((osectionS.equals(reSect)) && ((odistS.equals(rowsdistnumS) && oschS.equals(rowsschnumS))
							|| (ovdistS.equals(rowsdistnumS) && ovschS.equals(rowsschnumS)))) {
						if (!distschlistS.equals(""))
							distschlistS += ",'" + odistS+oschS + "'";
						else
							distschlistS = "'" + odistS+oschS + "'";
					}
				}
			} // for 
		}
		else { // forGrpTeaCourseCount
			for (int dI=0; dI < distschssectsV.size(); dI++) {
				Vector infoV = (Vector)distschssectsV.elementAt(dI);
				if (infoV == null)
					infoV = new Vector(1,1);
				if (infoV.size() > 0) {
					String odistS = StringUtil.scrub(infoV.elementAt(0).toString());
					String oschS = StringUtil.scrub(infoV.elementAt(1).toString());
					String osectionS = StringUtil.scrub(infoV.elementAt(2).toString());
					String ovdistS = StringUtil.scrub(infoV.elementAt(3).toString());
					StringUtil.scrub(infoV.elementAt(4).toString());
					
					// district^school list for the IN clause
					String distschtestS = "'"+odistS+"^"+oschS+"'";
					if (!distschlistS.contains(distschtestS)) {
						if (!distschlistS.equals(""))
							distschlistS += ",";
						distschlistS += distschtestS;
					}
					
					if (!distschsectV.contains(ovdistS+"^"+oschS+"^"+osectionS))
						distschsectV.addElement(ovdistS+"^"+oschS+"^"+osectionS);
				}
			} // for 
		} // forGrpTeaCount
		// now get records in married join with student table
		String asofdateS = "";
		// get asofdate
		if (asofdateD != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				asofdateS = sdf.format(asofdateD);
				asofdateS = (asofdateS == null) ? "" : asofdateS.trim();
				sdf = null;
			}
			catch (Exception gdate) {gdate.printStackTrace(); asofdateS = "";}
		}

		String filterS = " trim(scdistrict)||trim(scschool) ";
		if (forGrpTeaCourseReportBool) {
			if (inclSectionBool)
				filterS = " trim(scdistrict)||'^'||trim(scschool)||'^'||trim(scsec) ";
			else
				filterS = " trim(scdistrict)||'^'||trim(scschool) ";
		}
		
		String stuqS = "select distinct ";
		if (forGrpTeaCourseReportBool)
			stuqS += " scsec,sccor,scgrade,cogroup, ";
		stuqS	+= "stlname,stfname,stgrade,stsidno,"+
		"stdistrict,stschool,stfloat8,sthomeroom,stedate,stldate, case when stsisschool is null then '' else"+
		" stsisschool end as stsisschool, stethnic,ststateid FROM stu0001,schedprd ";
		if (forGrpTeaCourseReportBool)
			stuqS += ", courses,resource ";
		stuqS += "WHERE scyear='"+schoolYearS+"' "+
		"and ((" + filterS + " in ("+distschlistS+")) "+
		" ) ";
		if (!reSect.equals(""))
			stuqS += "and scsec='"+reSect+"' ";
		stuqS += 
		"and scgrdprd='"+gpI+"' "+
		"and styear='"+schoolYearS+"' "+
		"and stdistrict=scdistrict "+
		"and stschool=scschool "+
		"and stsidno=scsidno ";
		
		if (forGrpTeaCourseReportBool) {
			stuqS += "and reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec "+
			"and recourseuuid=couuid and ( (cocomm is null or cocomm not like '%O%') and (codistrict='"+rowsdistnumS+"') "+
			"and (coschool='700' or coschool=reschool) and (couuid=recourseuuid) ) ";
		}
		
		if (!courseList.equals(""))
			stuqS += " and recourse in ("+courseList+") ";
	
		if (!grades.equals(""))
			stuqS += " and regrade in ("+grades+") ";
			
		if (!groupS.equals(""))
			stuqS += "and cogroup in ("+groupS+") ";
		boolean useasofdateBool = false; // test if actually used
		if (activeOnlyBool) {
			String usedateS = asofdateS;
			usedateS = (usedateS == null) ? "" : usedateS.trim();
			if (!usedateS.equals("")) {
				stuqS += " AND (stedate is null or stedate <= to_date('"+usedateS+"','MM/DD/YYYY')) ";
				stuqS += " AND (stldate is null or stldate > to_date('"+usedateS+"','MM/DD/YYYY')) ";
				useasofdateBool = true;
				stuqS += " AND (scchangestartdate is null or scchangestartdate <= to_date('"
					+usedateS+"','MM/DD/YYYY')) " +
					" UNION " +
					" select distinct ";
				if (forGrpTeaCourseReportBool)
					stuqS += " scsec,sccor,scgrade,cogroup, ";
				stuqS	+= "stlname,stfname,stgrade,stsidno,  "+
				"stdistrict,stschool,stfloat8,sthomeroom,stedate,stldate, case when stsisschool is null then '' else"+
				" stsisschool end as stsisschool, stethnic,ststateid  from schedulechange, stu0001 ";
				if (forGrpTeaCourseReportBool)
					stuqS += ", courses,resource ";
				stuqS += "WHERE scyear='"+schoolYearS+"' "+
				"and ((" + filterS + " in ("+distschlistS+")) "+
				" ) ";
				if (!reSect.equals(""))
					stuqS += "and scsec='"+reSect+"' ";
				stuqS += 
				"and styear = scyear and stdistrict = scdistrict "+
				" and scgrdprd='"+gpI+"' "+
				" and stschool = scschool and scsidno = stsidno ";
				if (forGrpTeaCourseReportBool) {
					stuqS += "and reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec "+
					"and recourseuuid=couuid and ( (cocomm is null or cocomm not like '%O%') and (codistrict='"+rowsdistnumS+"') "+
					"and (coschool='700' or coschool=reschool) and (couuid=recourseuuid) ) ";
				}

				if (!courseList.equals(""))
					stuqS += " and recourse in ("+courseList+") ";
				if (!grades.equals(""))
					stuqS += " and regrade in ("+grades+") ";
				if (!groupS.equals(""))
					stuqS += "and cogroup in ("+groupS+") ";
				stuqS += " AND (stedate is null or stedate <= to_date('"+usedateS+"','MM/DD/YYYY')) ";
				stuqS += " AND (stldate is null or stldate > to_date('"+usedateS+"','MM/DD/YYYY')) ";
				stuqS += " and (scchangestartdate is null or scchangestartdate <= to_date('"
				+usedateS+"','MM/DD/YYYY')) " +
				" and scchangedropdate > to_date('"+usedateS+"','MM/DD/YYYY') ";
			}
		}
		stuqS += " order by stlname,stfname,stedate desc, stldate desc";

		ResultSet sRS = plink.executeQuery(stuqS,false);
		if ((sRS != null) && (sRS.first())) {
			Vector tmpV = new Vector(1,1);
			Vector usedsidnosV = new Vector(1,1);
			do {
				String lnameS = setEmpty(sRS.getString("stlname"));
				String fnameS = setEmpty(sRS.getString("stfname"));
				String gradeS = setEmpty(sRS.getString("stgrade"));
				String sidnoS = setEmpty(sRS.getString("stsidno"));
				String distS = setEmpty(sRS.getString("stdistrict"));
				String schS = setEmpty(sRS.getString("stschool"));
				String homeroomS = setEmpty(sRS.getString("sthomeroom"));
				String sisschoolS = setEmpty(sRS.getString("stsisschool"));
				String ethnicS = setEmpty(sRS.getString("stethnic"));
				String stateidS = setEmpty(sRS.getString("ststateid"));
				String blknoS = "";
				String sectionS = "";
				
				if (forGrpTeaCourseReportBool) {
					sectionS = setEmpty(sRS.getString("scsec"));
					if (!distschsectV.contains(rowsdistnumS+"^"+schS+"^"+sectionS))
						continue;
				}
				double flt8 = 0;
				try {
					flt8 = sRS.getDouble("stfloat8");
				}
				catch (Exception e) { e.printStackTrace(); }
				blknoS = String.valueOf(flt8);
				if (!blknoS.equals("")) {
					try {
						if (blknoS.indexOf(".",0) > -1) {
							blknoS = blknoS.substring(blknoS.indexOf(".",0)+1);
							blknoS = blknoS.trim();
						}
					}
					catch (Exception pblk) { pblk.printStackTrace(); }
				}
				if (!blknoS.equals("")) {
					try {
						if (Integer.parseInt(blknoS) < 1) {
							blknoS = "";
						}
					} catch (Exception e) {}
				}
				if ((!gradeS.equals("")) && (gradeS.length() < 2))
					gradeS = "0" + gradeS;

				if (!forGrpTeaCourseReportBool) {
					if (!usedsidnosV.contains(sidnoS)) {
						tmpV = new Vector(1,1);
						tmpV.addElement(lnameS); tmpV.addElement(fnameS);
						tmpV.addElement(gradeS);
						tmpV.addElement(ethnicS);
						tmpV.addElement(blknoS);
						tmpV.addElement(sidnoS); tmpV.addElement(homeroomS);
						tmpV.addElement(distS); tmpV.addElement(schS);
						tmpV.addElement(sisschoolS);
						tmpV.addElement("");
						tmpV.addElement("");
						tmpV.addElement("");
						tmpV.addElement(stateidS);
						rowsV.addElement( tmpV.clone() );
						usedsidnosV.addElement(sidnoS);
					}
				}
				else {
					String coursenameS = setEmpty(sRS.getString("sccor"));
					String crsgdS = setEmpty(sRS.getString("scgrade"));
					String tgrpS =  setEmpty(sRS.getString("cogroup"));
					
					tmpV = new Vector(1,1);
					tmpV.addElement(lnameS); tmpV.addElement(fnameS);
					tmpV.addElement(gradeS);
					tmpV.addElement(ethnicS);
					tmpV.addElement(blknoS);
					tmpV.addElement(sidnoS); tmpV.addElement(homeroomS);
					tmpV.addElement(distS); tmpV.addElement(schS);
					tmpV.addElement(sisschoolS);
					tmpV.addElement("");
					tmpV.addElement(sectionS);
					tmpV.addElement("");
					tmpV.addElement(stateidS);
					tmpV.addElement(coursenameS);
					tmpV.addElement(crsgdS);
					tmpV.addElement(tgrpS);
					rowsV.addElement( tmpV.clone() );
				}
				tmpV = null;
			} while (sRS.next());
			usedsidnosV = null;
		}
		sRS = null;

		if (rowsV.size() < 1) {
			Vector trowsV = new Vector(1,1);
			for (int hI=0; hI < headV.size(); hI++)
				trowsV.addElement("");
			rowsV.add(trowsV.clone());
		}
		distschssectsV = null;
		return new PamsData(headV,rowsV);
	}

// getRosterForSectionSem
	
	public String setEmpty(String invalS) {
		String valS = "";
		valS = (invalS == null) ? "" : invalS.trim();
		return valS;
	}

	public PamsData getSchoolName(String schoolYearS,String schoolDistrictS,String schoolNumberS,
			Connection conn) throws Exception {
		PCLGetSchoolName gsn = new PCLGetSchoolName(conn);
		String schnameS = gsn.GetSchoolName(schoolYearS, schoolNumberS, schoolDistrictS);
		gsn = null;
		schnameS = (schnameS == null) ? "" : schnameS.trim();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("schname");
		dataV.addElement(schnameS);
		return new PamsData(headV,dataV);
	}

	/**
	 * Maps each two-character grade key, "-1" through "12", to a schedule type code. The swgrades
	 * lists on type-03 SWITCHES records are used first. Otherwise each grade is looked up by its
	 * swgpgdfrom/swgpgdthru range.
	 */
	public HashMap createSchedTypes(String district, String school, String year, PCLDataLink dlink) throws Exception {

		HashMap stypesHM = new HashMap();
		String dm = "9";
		String sql = "";
		try {
			for (int t = -1; t < 13; t++) {
				String gdS = String.valueOf(t);
				// Only one-character values are padded, so -1 stays "-1" and 5 becomes "05". As
				// strings, "-1" sorts before "00" and "12" after "09". The TreeMap in
				// getScheduleTypesForSchool relies on this order.
				if (gdS.length() < 2) { gdS = "0" + gdS; }
				stypesHM.put(gdS, dm);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		boolean usedswgradesB = false;
		//use swgrades if it is what is being used
		try {
			String sqlS = "";

			sqlS = "select distinct swgpschedtype, swgrades  FROM SWITCHES WHERE swyear=" + "'" + escapeQuotes(year) + "'" + " and swdistrict = " + "'" + escapeQuotes(district) + "' " +
			"and swschool=" + "'" + escapeQuotes(school) + "'" + " and swrectype=" + "'03'";

			//swgpschedtype is the schedule type from SWITCHES
			ResultSet swRS = dlink.executeQuery(sqlS);
			if (swRS != null) {
				// beforeFirst, like last() below, needs a scrollable result set. If it throws, the
				// exception is caught below and the per-grade range lookup runs instead.
				swRS.beforeFirst();
				HashMap tmpstypesHM = new HashMap();

				//build a hashmap of all the grades by grade level from SWITCHES
				while (swRS.next()) {
					String swgpschedtypeS = StringUtil.scrub(swRS.getString("swgpschedtype"));
					String swgradesS = StringUtil.scrub(swRS.getString("swgrades"));

					if (!swgradesS.equals("")) {
						usedswgradesB = true;
						String[] allgradesS = swgradesS.split(",");
						for (int g = 0; g < allgradesS.length; g++) {
							String gdS = StringUtil.scrub(String.valueOf(allgradesS[g]));
							// Padded like the default keys. A grade listed by two rows takes the
							// type of the row read last.
							if (gdS.length() < 2) { gdS = "0" + gdS; }
							tmpstypesHM.put(gdS, swgpschedtypeS);
						}
					}
				}
				if (!tmpstypesHM.isEmpty()) {
					stypesHM = tmpstypesHM;
				}
			}
			sqlS = null;
			try {
				if (swRS != null) { swRS.close(); swRS = null; }
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Once any row has a non-empty swgrades, the range lookup is skipped. If those lists
			// yield no grades (e.g. ","), the "9" defaults are returned.
			if (usedswgradesB) {
				return stypesHM;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		HashMap tmpstypesHM = new HashMap();
		//get all possible grade levels.
		for (int gd = -1; gd < 13; gd++) {
			sql = "SELECT swgpschedtype FROM SWITCHES WHERE swyear='" + escapeQuotes(year) +
			"' and swdistrict = '" + escapeQuotes(district) + "' " +
			"and swschool='" + escapeQuotes(school) + "' " +
			"and to_number(swgpgdfrom,'000') <='" + gd + "' " +
			"and to_number(swgpgdthru,'000') >='" + gd + "'" + " and swrectype='03' order by recnum";

			try {
				String schedType = "";

				ResultSet rs = null;
				rs = dlink.executeQuery(sql, false);
				if (rs != null) {
					// Rows are ordered by recnum, so the highest recnum decides this grade's type.
					// No row, a null result set or a NullPointerException gives "6".
					if (rs.last()) {
						try {
							schedType = StringUtil.scrub(rs.getString("swgpschedtype"));
						}
						catch (NullPointerException e) { schedType = "6"; }
					}
					else {
						schedType = "6";
					}
				}
				else {
					schedType = "6";
				}
				String swgradesS = String.valueOf(gd);
				if (swgradesS.length() < 2) { swgradesS = "0" + swgradesS; }
				tmpstypesHM.put(swgradesS, schedType);

				try { rs.close(); }
				catch (Exception e) {}
				rs = null;
				schedType = null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A grade is missing here only if its lookup threw. So the "9" defaults survive only when
		// every lookup failed.
		if (!tmpstypesHM.isEmpty()) {
			stypesHM = tmpstypesHM;
		}
		tmpstypesHM = null;
		return stypesHM;
	}

	//get sorted list of schedule numbers and grades
	public PamsData getScheduleTypesForSchool(String schoolDistrictS, String schoolNumberS, String schoolYearS, PCLDataLink dlink) throws Exception {

		// Builds one row per schedule type, [type, first grade, last grade], walking grades in
		// sorted key order. Example: {"-1":"6","00":"6","01":"6","02":"3"} gives ["6","-1","01"]
		// and ["3","02",""]. The third element stays "" for a type used by a single grade. A type
		// that recurs after a gap gets a range spanning the gap.
		Vector stypesV = new Vector(1,1);

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("type");
		try {
			HashMap typesHM = createSchedTypes(schoolDistrictS, schoolNumberS, schoolYearS, dlink);
			if (typesHM == null) { typesHM = new HashMap(); }
			//map containing all the grades in order by grade.
			if (!typesHM.isEmpty()) {
				Map sortedMap = new TreeMap(typesHM);

				Iterator tIT = sortedMap.keySet().iterator();
				while (tIT.hasNext()) {
					String tgradeS = StringUtil.scrub(tIT.next().toString());
					String schedtypeS = StringUtil.scrub((String) sortedMap.get(tgradeS));
					if (!tgradeS.equals("") && !schedtypeS.equals("")) {
						if (stypesV.size() < 1) {
							//create a vector of the grade levelsfollow by the schedule types for those grade levels.
							Vector colsV = new Vector(1,1);
							colsV.addElement(schedtypeS);
							colsV.addElement(tgradeS);
							colsV.addElement("");
							stypesV.addElement(colsV);
							colsV = null;
						}
						else {
							boolean typefoundBool = false;
							for (int rI = 0; rI < stypesV.size(); rI++) {
								Vector cV = (Vector) stypesV.elementAt(rI);
								String mstypeS = StringUtil.scrub(cV.elementAt(0).toString());
								if (mstypeS.equals(schedtypeS)) {
									typefoundBool = true;
									// Each later grade of the type overwrites the range end. After
									// the loop it holds the highest grade key with that type.
									cV.setElementAt(tgradeS,2);
									stypesV.setElementAt(cV, rI);
								}
								cV = null;
							}
							if (!typefoundBool) {
								Vector colsV = new Vector(1,1);
								colsV.addElement(schedtypeS);
								colsV.addElement(tgradeS);
								colsV.addElement("");
								stypesV.addElement(colsV);
								colsV = null;
							}
						}
					}
				}
			}
		}
		catch (Exception getschtype) {
			getschtype.printStackTrace();
		}
		if (stypesV == null) { stypesV = new Vector(1,1); }
		// The returned data holds a single element: the vector of type rows.
		dataV.add((Vector) stypesV.clone());
		stypesV = null;
		if (dataV == null) { dataV = new Vector(1,1); }
		return new PamsData(headV,dataV);
	}

	//get message from logic class to put in dialog warning.
	public PamsData testForHQ(Connection myconn, String tstatecodeS, String tstaffnumS, String tdistS, String usecentralOfficeS, secAdd SA) throws Exception {

		// Returns one "message" column. It is "" when no warning is needed, or an HTML warning
		// joined with <br> when getMessageForHQ returns at least two elements. The check runs only
		// when both state code and staff number are non-blank after trimming.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		try {
			dataV.addElement("");
			headV.addElement("message");

			if (usecentralOfficeS == null) { usecentralOfficeS = ""; }
			usecentralOfficeS = usecentralOfficeS.trim();

			if (tstatecodeS == null) { tstatecodeS = ""; }
			tstatecodeS = tstatecodeS.trim();

			if (tstaffnumS == null) { tstaffnumS = ""; }
			tstaffnumS = tstaffnumS.trim();

			if (tdistS == null) { tdistS = ""; }
			tdistS = tdistS.trim();



			if (!tstatecodeS.equals("") && !tstaffnumS.equals("")) {

				HashMap courseHQFlagsHMP = getCourseHQhmp();

				//[0] emphqS, [1] neededmsgS
				Vector neededV = getMessageForHQ(tstatecodeS, tstaffnumS, courseHQFlagsHMP, tdistS, usecentralOfficeS, myconn);

				if (neededV == null) { neededV = new Vector(1,1); }
				if (neededV.size() > 1) {
					String emphqS = neededV.elementAt(0).toString();
					String neededmsgS = neededV.elementAt(1).toString();

					if (emphqS == null) { emphqS = ""; }
					emphqS = emphqS.trim();

					if (neededmsgS == null) { neededmsgS = ""; }
					neededmsgS = neededmsgS.trim();

					String warningS = "WARNING:<br><br>" + "This employee is NOT highly qualified for state code " + tstatecodeS + "." +
					"<br><br>" + "This employee is qualified for the following:<br><br>" + emphqS +"<br><br>This state code requires the teacher to be qualified for:<br><br>" + neededmsgS;

					dataV = new Vector(1,1);
					dataV.add(warningS);
				}
				neededV = null;
				courseHQFlagsHMP = null;
			}
		}
		catch (Exception thq) {
			thq.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.testForHQ", thq.getMessage() + "  Problem testing for hq.", thq.getStackTrace()); }
		}

		return new PamsData(headV,dataV);
	}

	/**
	 * Maps each HQ flag (row element 0, trimmed) to its String[] value (element 1). A failure
	 * part-way keeps the rows already added, and the map returned is never null.
	 */
	private HashMap getCourseHQhmp() {
		HashMap tcourseHQFlagsHMP = new HashMap();
		try {
			PamsData tpd = getCourseHQhmpPD();

			Vector tV = new Vector(1,1);
			if (tpd != null) { tV = tpd.get_ROWS(); }
			tpd = null;

			for (int hI = 0; hI < tV.size(); hI++) {
				Vector hV = (Vector) tV.elementAt(hI);
				String hqflagS = hV.elementAt(0).toString();
				if (hqflagS == null) { hqflagS = ""; }
				hqflagS = hqflagS.trim();

				String[] hqvalS = (String[]) hV.elementAt(1);
				tcourseHQFlagsHMP.put(hqflagS, hqvalS);
			}
		}
		catch (Exception getcrshm) {
			getcrshm.printStackTrace();
		}
		if (tcourseHQFlagsHMP == null) {
			tcourseHQFlagsHMP = new HashMap();
		}
		return tcourseHQFlagsHMP;
	}

	//update the school schedules (only update the schedprd table records).
	public PamsData updateSchedprdRecords(HashMap updateHM, PCLDataLink dlink, secAdd SA) throws Exception {
		// Each value iterated from updateHM is read as a HashMap describing one section update.
		// The base schedprd update runs for every entry. The remote-site update follows only when
		// both isRemoteSectBool and updateRemoteSchoolsBool are true. Returns haserr/errmsg, which
		// is ["false",""] on success.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		try {

			boolean use18nBool = false;
			try {
				if (updateHM.containsKey("use18nBool")) {
					use18nBool = ((Boolean) updateHM.get("use18nBool")).booleanValue();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			headV.addElement("haserr");
			headV.addElement("errmsg");

			Set updateKeysSet = updateHM.keySet();
			Iterator updateIT = updateKeysSet.iterator();

			while (updateIT.hasNext()) {
				String updatenumS = StringUtil.scrub(updateIT.next().toString());

				HashMap updateInfoHM = (HashMap) updateHM.get(updatenumS);
				String setelementsS = (String) updateInfoHM.get("setitems");
				String yearS = StringUtil.scrub((String) updateInfoHM.get("year"));
				String districtS = StringUtil.scrub((String) updateInfoHM.get("district"));
				String schoolS = StringUtil.scrub((String) updateInfoHM.get("school"));
				String oldteaS = StringUtil.scrub((String) updateInfoHM.get("oldtea"));
				String oldidS = StringUtil.scrub((String) updateInfoHM.get("oldid"));
				String sectionS = StringUtil.scrub((String) updateInfoHM.get("section"));
				String changetypeS = StringUtil.scrub((String) updateInfoHM.get("changetype"));
				String roomS = "";
				// parseBoolean gives false for null or for anything but "true" in any letter case.
				boolean updateAllTeasBool = Boolean.parseBoolean((String) updateInfoHM.get("updateallteas"));
				boolean isRemoteSectBool = false;
				boolean updateRemoteSectionsBool = false;
				try {
					if (updateInfoHM.containsKey("isRemoteSectBool")) {
						// toString lets the flag arrive as either a Boolean or a String.
						isRemoteSectBool = Boolean.parseBoolean(updateInfoHM.get("isRemoteSectBool").toString()); 
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (updateInfoHM.containsKey("updateRemoteSchoolsBool")) {
						updateRemoteSectionsBool = Boolean.parseBoolean(updateInfoHM.get("updateRemoteSchoolsBool").toString());
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				if (setelementsS == null) { setelementsS = ""; }
				setelementsS = setelementsS.trim();

				//get the room number if it exists.
				try {
					if (updateInfoHM.containsKey("room")) {
						roomS = StringUtil.scrub((String) updateInfoHM.get("room"));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				//update teacher base
				updateSchedprdOnStaffSection(yearS, districtS, schoolS, oldteaS, oldidS, sectionS, updateAllTeasBool, setelementsS, dlink, true);

				//repeat for remote api
				//if it is a remote section and it is specified to update to remote sites
				try {
					if (isRemoteSectBool && updateRemoteSectionsBool) {
						HashMap oHM = new HashMap();
						oHM.put("usedbase", "resource");
						oHM.put("year", yearS);
						oHM.put("isremote", true);
						oHM.put("updateRemoteSites", true);
						oHM.put("changetype", changetypeS);
						oHM.put("school", schoolS);
						oHM.put("district", districtS);
						oHM.put("section", sectionS);
						oHM.put("teaname", "");
						oHM.put("teaid", "");
						oHM.put("coursename", "");
						oHM.put("coursegrade", "");

						oHM.put("logname", (String) updateInfoHM.get("logname"));
						oHM.put("logip", (String) updateInfoHM.get("logip"));
						oHM.put("room", roomS);

						oHM.put("objfunction", "");

						oHM.put("newremotevalS", StringUtil.scrub((String) updateInfoHM.get("newremotevalS")));

						//from getRemoteSiteElements
						oHM.put("remoteOthValsV", (Vector) getRemoteSiteElements().clone());

						oHM.put("version", StringUtil.scrub((String) updateInfoHM.get("version")));
						oHM.put("field","reperiod");

						//flag which base you are updating
						oHM.put("updateSchedprdBool", true);
						oHM.put("updateBlocksBool", false);
						oHM.put("updateResourceBool", false);

						oHM.put("use18nBool", use18nBool);

						// A remote failure returns at once. Entries handled earlier stay updated
						// and the rest are skipped, and HashMap iteration order decides which
						// entries those are.
						PamsData uPD = updateRemoteSiteSections(oHM, dlink, SA);
						try {
							String successS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
							String errorS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
							// Counts as a failure only when the error flag is "true" and the message is
							// non-empty. An unreadable result is logged and the loop continues.
							if (successS.equals("true") && !errorS.equals("")) {
								dataV = new Vector(1,1);
								dataV.addElement("true");
								dataV.addElement(errorS);
								return new PamsData( (Vector)headV.clone(), (Vector)dataV.clone());
							}
						}
						catch (Exception e) {
							e.printStackTrace();
							if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", e.getMessage() + "  Problem getting error from the update.", e.getStackTrace()); }
						}
						uPD = null;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					dataV = new Vector(1,1);
					dataV.addElement("true");
					dataV.addElement("Problem updating the student schedules.  " + e.toString() );
					return new PamsData( (Vector)headV.clone(), (Vector)dataV.clone());
				}
			}
			dataV = new Vector(1,1);
			dataV.addElement("false");
			dataV.addElement("");
		}
		catch (Exception upsched) {
			upsched.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateSchedprdRecords", upsched.getMessage() + "  Problem updating the schedules.", upsched.getStackTrace()); }

			dataV = new Vector(1,1);
			dataV.addElement("true");
			dataV.addElement("e000791  " + upsched.toString());
		}
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

	//update list of assignment types
	public PamsData updateAssignmentsPD(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		// Runs updateAssignType for every entry, even after one reports an error, and returns rows
		// [haserr, error]. An exception outside the per-entry result read sets "true" and an
		// e000793 message over any earlier result.
		PamsData rPD = new PamsData();

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		String haserrS = "false";
		String errorS = "";

		try {
			headV.addElement("success");
			dataV.addElement("true");

			//loop through each records.
			Set updateKeysSet = param.keySet();
			Iterator updateIT = updateKeysSet.iterator();

			while (updateIT.hasNext()) {
				String updatenumS = updateIT.next().toString();
				if (updatenumS == null) { updatenumS = ""; }
				updatenumS = updatenumS.trim();

				HashMap updateInfoHM = (HashMap) param.get(updatenumS);

				String newnameS = StringUtil.scrub((String) updateInfoHM.get("newname"));
				String newidS = StringUtil.scrub((String) updateInfoHM.get("newid"));
				String yearS = StringUtil.scrub((String) updateInfoHM.get("year"));
				String districtS = StringUtil.scrub((String) updateInfoHM.get("district"));
				String schnumS = StringUtil.scrub((String) updateInfoHM.get("school"));

				String oldidS = StringUtil.scrub((String) updateInfoHM.get("oldid"));
				String sectionS = StringUtil.scrub((String) updateInfoHM.get("section"));

				PamsData uPD = updateAssignType(newidS, yearS, districtS, schnumS, oldidS, sectionS, dlink, SA,newnameS);
				try {
					if (uPD != null) {
						String rhaserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
						String rerrorS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
						//keep the first error reported
						if (haserrS.equals("false") && errorS.equals("")) {
							haserrS = rhaserrS;
							errorS = rerrorS;
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				uPD = null;
				updateInfoHM = null;
			}
			updateIT = null;
			updateKeysSet = null;

		}
		catch (Exception upa) {
			upa.printStackTrace();
			haserrS = "true";
			errorS = "e000793 " + upa.toString();

			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateAssignmentsPD", upa.getMessage() + "  Problem updating the assignments.", upa.getStackTrace()); }
		}

		try {
			Vector rowsV = new Vector(1,1);
			rowsV.addElement(haserrS);
			rowsV.addElement(errorS);

			rPD.set_ROWS((Vector)rowsV.clone());
			rowsV = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return rPD;
	}

	//Reads blocks records and returns them.
	public PamsData readBlocksBySection(HashMap blocksHM, PCLDataLink dlink, secAdd SA) throws Exception {

		// Gathers the sections of all entries into one IN list. Year, district and school each
		// come from the first entry where that field is non-blank. Returns [block numbers, haserr,
		// errmsg], matching the three header names.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector alldataV = new Vector(1,1);

		String haserrS = "false";
		String errmsgS = "";

		try {
			headV.addElement("blocknumbers");
			headV.addElement("haserr");
			headV.addElement("errmsg");

			//build string to seach in WHERE in by section.
			Set updateKeysSet = blocksHM.keySet();
			Iterator updateIT = updateKeysSet.iterator();

			String sectioninlistS = "";
			String yearS = "";
			String districtS = "";
			String schnumS = "";
			while (updateIT.hasNext()) {
				String updatenumS = StringUtil.scrub(updateIT.next().toString());
				HashMap updateInfoHM = (HashMap) blocksHM.get(updatenumS);
				String sectionS = StringUtil.scrub((String) updateInfoHM.get("section"));

				if (yearS.equals("")) { yearS = StringUtil.scrub((String) updateInfoHM.get("year")); }
				if (districtS.equals("")) { districtS = StringUtil.scrub((String) updateInfoHM.get("district")); }
				if (schnumS.equals("")) { schnumS = StringUtil.scrub((String) updateInfoHM.get("school")); }

				if (!sectionS.equals("")) {
					if (!sectioninlistS.equals("")) {
						// Example: sections A and B'1 give 'A','B''1'.
						sectioninlistS += ",'" + escapeQuotes(sectionS) + "'";
					}
					else {
						sectioninlistS += "'" + escapeQuotes(sectionS) + "'";
					}
				}
				updateInfoHM = null;
			}
			updateIT = null;
			updateKeysSet = null;

			PamsData bPD = getBlocksBySection(sectioninlistS, districtS, schnumS, dlink, yearS, false);
			ResultSet bRS = null;
			try { bRS = (ResultSet) bPD.get_ROWS().elementAt(0); }
			catch (Exception e) { e.printStackTrace(); }

			try {
				haserrS = StringUtil.scrub((String) bPD.get_ROWS().elementAt(1));
				errmsgS = StringUtil.scrub((String) bPD.get_ROWS().elementAt(2));
				bPD = null;

				// On a reported error the block list is returned empty.
				if (haserrS.equals("true") && !errmsgS.equals("")) {
					try {
						alldataV.addElement(dataV);
						alldataV.addElement(haserrS);
						alldataV.addElement(errmsgS);
					}
					catch (Exception e) { e.printStackTrace(); }
					return new PamsData((Vector)headV.clone(),(Vector)alldataV.clone());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			bPD = null;

			if (bRS != null) {
				// first() needs a scrollable result set. Block numbers keep result-set order, and
				// repeats are dropped.
				if (bRS.first()) {
					do {
						String blocknoS = StringUtil.scrub(bRS.getString("blno"));
						if (!blocknoS.equals("") && !dataV.contains(blocknoS)) {
							dataV.addElement(blocknoS);
						}
					}while (bRS.next());
				}
			}

			bRS = null;
			if (dataV == null) { dataV = new Vector(1,1); }
		}
		catch (Exception e) {
			e.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.readBlocksBySection", e.getMessage() + "  Problem reading the blocks by section.", e.getStackTrace()); }

			haserrS = "true";
			errmsgS = "Problem reading the blocks by section.  " + e.toString() ;
		}

		//add the error vector.
		try {
			alldataV.addElement(dataV);
			alldataV.addElement(haserrS);
			alldataV.addElement(errmsgS);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return new PamsData((Vector)headV.clone(),(Vector)alldataV.clone());
	}

	public PamsData readBlocksByHomeroom(HashMap blocksHM, PCLDataLink dlink, secAdd SA) throws Exception {
		Vector headV = new Vector(1, 1), alldataV = new Vector(1, 1), dataV = new Vector(1, 1);
		String errorS = "", haserrS = "false";
		try {
			headV.addElement("blocknumbers");
			headV.addElement("haserr");
			headV.addElement("errmsg");
			Set updateKeysSet = blocksHM.keySet();
			Iterator updateIT = updateKeysSet.iterator();
			String yearS = "", oldteanameS = "", districtS = "", schnumS = "", oldteaidS = "";
			if (updateIT.hasNext()) {
				String updatenumS = updateIT.next().toString();
				updatenumS = updatenumS == null ? "" : updatenumS.trim();
				HashMap updateInfoHM = (HashMap) blocksHM.get(updatenumS);
				yearS = StringUtil.scrub((String) updateInfoHM.get("year"));
				oldteanameS = StringUtil.scrub((String) updateInfoHM.get("oldtea"));
				oldteaidS = StringUtil.scrub((String) updateInfoHM.get("oldteaid"));
				districtS = StringUtil.scrub((String) updateInfoHM.get("district"));
				schnumS = StringUtil.scrub((String) updateInfoHM.get("school"));
				updateInfoHM = null;
			}
			updateIT = null;
			updateKeysSet = null;
			ResultSet bRS = getBlocksByHrTea(districtS, schnumS, oldteaidS, dlink, yearS);
			if (bRS != null && bRS.first()) {
				do {
					String blocknoS = StringUtil.scrub(bRS.getString("blno"));
					if (!blocknoS.equals("") && !dataV.contains(blocknoS))
						dataV.addElement(blocknoS);
				} while (bRS.next());
			}
			bRS = null;
			if (dataV == null)
				dataV = new Vector(1, 1);
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.readBlocksByHomeroom",
						e.getMessage() + "  Problem reading the blocks.", e.getStackTrace());
			errorS = "Problem getting the block numbers by homeoom: " + e.toString();
			haserrS = "true";
		}
		try {
			alldataV.addElement(dataV);
			alldataV.addElement(haserrS);
			alldataV.addElement(errorS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new PamsData((Vector) headV.clone(), (Vector) alldataV.clone());
	}

	public PamsData updateBlocks(HashMap param, PCLDataLink dlink, HashMap proginfoHM, secAdd SA)
			throws Exception {
		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		try {
			boolean use18nBool = false;
			try {
				if (param.containsKey("use18nBool"))
					use18nBool = (Boolean) param.get("use18nBool");
			} catch (Exception e) {
				e.printStackTrace();
			}
			headV.addElement("haserr");
			headV.addElement("error");
			dataV.addElement("false");
			dataV.addElement("");
			Iterator updateIT = param.keySet().iterator();
			while (updateIT.hasNext()) {
				String updatenumS = updateIT.next().toString();
				if (updatenumS == null)
					updatenumS = "";
				updatenumS = updatenumS.trim();
				HashMap updateInfoHM = (HashMap) param.get(updatenumS);
				Vector updateElementsV = (Vector) updateInfoHM.get("updateelems");
				if (updateElementsV == null)
					updateElementsV = new Vector(1, 1);
				if (updateElementsV.size() < 1) {
					dataV = new Vector(1, 1);
					dataV.addElement("false");
					dataV.addElement("");
					return new PamsData(headV, dataV);
				}
				String yearS = StringUtil.scrub((String) updateInfoHM.get("year"));
				String districtS = StringUtil.scrub((String) updateInfoHM.get("district"));
				String schnumS = StringUtil.scrub((String) updateInfoHM.get("school"));
				String oldteaS = StringUtil.scrub((String) updateInfoHM.get("oldtea"));
				String newteaS = StringUtil.scrub((String) updateInfoHM.get("newtea"));
				String classperiodS = StringUtil.scrub((String) updateInfoHM.get("classperiod"));
				String roomS = StringUtil.scrub((String) updateInfoHM.get("room"));
				String coursenameS = StringUtil.scrub((String) updateInfoHM.get("coursename"));
				String dowS = StringUtil.scrub((String) updateInfoHM.get("dow"));
				String sectionS = StringUtil.scrub((String) updateInfoHM.get("section"));
				String newhrteaidS = StringUtil.scrub((String) updateInfoHM.get("newteaid"));
				String oldteaidS = StringUtil.scrub((String) updateInfoHM.get("oldteaid"));
				String setelemS = "";
				if (updateElementsV.contains("teacher")) {
					if (newteaS.length() > 25)
						newteaS = truncstring(newteaS, 25);
					if (!newteaS.equals(""))
						setelemS = " set bltea='" + newteaS + "' ";
				}
				if (updateElementsV.contains("blroom")) {
					if (roomS.length() > 9)
						roomS = truncstring(roomS, 9);
					if (!setelemS.equals(""))
						setelemS += ", blroom='" + roomS + "' ";
					else
						setelemS = " set blroom='" + roomS + "' ";
				}
				if (updateElementsV.contains("period")) {
					if (classperiodS.length() > 2)
						classperiodS = truncstring(classperiodS, 2);
					if (!classperiodS.equals("") && classperiodS.length() < 2)
						do
							classperiodS = "0" + classperiodS;
						while (classperiodS.length() < 2);
					if (!classperiodS.equals(""))
						if (!setelemS.equals(""))
							setelemS += ", blcorpd='" + classperiodS + "' ";
						else
							setelemS = " set blcorpd='" + classperiodS + "' ";
				}
				if (updateElementsV.contains("section")) {
					String newsectionS = StringUtil.scrub((String) updateInfoHM.get("newsection"));
					if (!newsectionS.equals(""))
						if (!setelemS.equals(""))
							setelemS += ", blresec='" + newsectionS + "' ";
						else
							setelemS = " set blresec='" + newsectionS + "' ";
				}
				if (updateElementsV.contains("course")) {
					if (coursenameS.length() > 25)
						coursenameS = truncstring(coursenameS, 25);
					if (!coursenameS.equals(""))
						if (!setelemS.equals(""))
							setelemS += ", blcor='" + coursenameS + "' ";
						else
							setelemS = " set blcor='" + coursenameS + "' ";
				}
				if (updateElementsV.contains("dow")) {
					if (dowS.length() > 9)
						dowS = truncstring(dowS, 9);
					if (!setelemS.equals(""))
						setelemS += ", bldow='" + dowS + "' ";
					else
						setelemS = " set bldow='" + dowS + "' ";
				}
				if (updateElementsV.contains("homeroom")) {
					Vector blocknosV = (Vector) updateElementsV.elementAt(1);
					if (blocknosV == null)
						blocknosV = new Vector(1, 1);
					if (blocknosV.size() < 1) {
						dataV = new Vector(1, 1);
						dataV.addElement("false");
						dataV.addElement("");
						return new PamsData(headV, dataV);
					}
					String blkinlistS = "";
					for (int bI = 0; bI < blocknosV.size(); bI++) {
						String blocknoS = StringUtil.scrub(blocknosV.elementAt(bI).toString());
						if (!blocknoS.equals("")) {
							if (!blkinlistS.equals(""))
								blkinlistS += ",'" + blocknoS + "' ";
							else
								blkinlistS = blkinlistS + "'" + blocknoS + "' ";
						}
					}
					if (newteaS.length() > 25)
						newteaS = truncstring(newteaS, 25);
					if (!blkinlistS.equals("")) {
						HashMap uHM = new HashMap();
						uHM.put("upblock", blkinlistS);
						uHM.put("newinfo", newteaS);
						uHM.put("district", districtS);
						uHM.put("school", schnumS);
						uHM.put("oldteaname", oldteaS);
						uHM.put("dlink", dlink);
						uHM.put("newid", newhrteaidS);
						uHM.put("year", yearS);
						uHM.put("oldteaid", oldteaidS);
						PamsData uPD = updateBlocksHRTeaByBlocknos(uHM);
						try {
							String herrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
							String errormsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
							if (herrS.equals("true") && !errormsgS.equals("")) {
								Vector rdataV = new Vector(1, 1);
								rdataV.addElement("true");
								rdataV.addElement(errormsgS
										+ ".  The blocks homeroom teachers may not have been updated.");
								return new PamsData((Vector) headV.clone(), (Vector) rdataV.clone());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						uPD = null;
					}
				} else if (updateElementsV.contains("studenthomeroom")) {
					Vector blocknosV = (Vector) updateElementsV.elementAt(1);
					if (blocknosV == null)
						blocknosV = new Vector(1, 1);
					if (blocknosV.size() < 1) {
						dataV = new Vector(1, 1);
						dataV.addElement("false");
						dataV.addElement("");
						return new PamsData(headV, dataV);
					}
					String blkinlistS = "";
					for (int bI = 0; bI < blocknosV.size(); bI++) {
						String blocknoS = StringUtil.scrub(blocknosV.elementAt(bI).toString());
						if (!blocknoS.equals("")) {
							if (!blkinlistS.equals(""))
								blkinlistS += ",14." + blocknoS;
							else
								blkinlistS = blkinlistS + "14." + blocknoS;
						}
					}
					if (!blkinlistS.equals("")) {
						HashMap bHM = new HashMap();
						bHM.put("dlink", dlink);
						bHM.put("sthroomblock", blkinlistS);
						bHM.put("newinfo", newteaS);
						bHM.put("year", yearS);
						bHM.put("district", districtS);
						bHM.put("school", schnumS);
						bHM.put("oldteaname", oldteaS);
						bHM.put("newid", newhrteaidS);
						bHM.put("oldteaid", oldteaidS);
						PamsData uPD = updateStuHomeroomByBlockNo(bHM);
						try {
							String herrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
							String errormsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
							if (herrS.equals("true") && !errormsgS.equals("")) {
								Vector rdataV = new Vector(1, 1);
								rdataV.addElement("true");
								rdataV.addElement(errormsgS
										+ ".  The student block numbers may not have been updated.");
								return new PamsData((Vector) headV.clone(), (Vector) rdataV.clone());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						uPD = null;
					}
					dataV = new Vector(1, 1);
					dataV.addElement("false");
					dataV.addElement("");
					return new PamsData(headV, dataV);
				} else {
					if (updateElementsV.contains("deletebysection")) {
						int upokI = 0;
						PamsData ubPD = deleteBlocksBySection(districtS, schnumS, sectionS, dlink, yearS);
						try {
							if (ubPD != null) {
								upokI = Integer.parseInt(StringUtil.scrub(ubPD.get_ROWS().elementAt(0).toString()));
								String herrS = StringUtil.scrub(ubPD.get_ROWS().elementAt(1).toString());
								String errormsgS = StringUtil.scrub(ubPD.get_ROWS().elementAt(2).toString());
								if (herrS.equals("true") && !errormsgS.equals("")) {
									Vector rdataV = new Vector(1, 1);
									rdataV.addElement("true");
									rdataV.addElement(errormsgS + ".  The blocks may not have been removed.");
									return new PamsData((Vector) headV.clone(), (Vector) rdataV.clone());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ubPD = null;
					} else {
						HashMap bHM = new HashMap();
						bHM.put("dlink", dlink);
						bHM.put("setelem", setelemS);
						bHM.put("sectinlist", "'" + sectionS + "'");
						bHM.put("district", districtS);
						bHM.put("school", schnumS);
						bHM.put("year", yearS);
						int upokI = 0;
						PamsData ubPD = updateBlocksBySection(bHM);
						try {
							if (ubPD != null) {
								upokI = Integer.parseInt(StringUtil.scrub(ubPD.get_ROWS().elementAt(0).toString()));
								String herrS = StringUtil.scrub(ubPD.get_ROWS().elementAt(1).toString());
								String errormsgS = StringUtil.scrub(ubPD.get_ROWS().elementAt(2).toString());
								if (herrS.equals("true") && !errormsgS.equals("")) {
									Vector rdataV = new Vector(1, 1);
									rdataV.addElement("true");
									rdataV.addElement(errormsgS + ".  The blocks may not have been updated.");
									return new PamsData((Vector) headV.clone(), (Vector) rdataV.clone());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ubPD = null;
						if (updateElementsV.contains("period") || updateElementsV.contains("blroom"))
							try {
								boolean isRemoteSectBool = false, updateRemoteSectionsBool = false;
								try {
									if (updateInfoHM.containsKey("isRemoteSectBool"))
										isRemoteSectBool = Boolean.parseBoolean(updateInfoHM.get("isRemoteSectBool")
												.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									if (updateInfoHM.containsKey("updateRemoteSchoolsBool"))
										updateRemoteSectionsBool = Boolean.parseBoolean(updateInfoHM.get(
												"updateRemoteSchoolsBool").toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
								String changetypeS = StringUtil.scrub((String) updateInfoHM.get("changetype"));
								if (isRemoteSectBool && updateRemoteSectionsBool) {
									HashMap oHM = new HashMap();
									oHM.put("usedbase", "resource");
									oHM.put("year", yearS);
									oHM.put("isremote", true);
									oHM.put("updateRemoteSites", true);
									oHM.put("changetype", changetypeS);
									oHM.put("school", schnumS);
									oHM.put("district", districtS);
									oHM.put("section", sectionS);
									oHM.put("teaname", "");
									oHM.put("teaid", "");
									oHM.put("coursename", "");
									oHM.put("coursegrade", "");
									oHM.put("logname", (String) updateInfoHM.get("logname"));
									oHM.put("logip", (String) updateInfoHM.get("logip"));
									oHM.put("room", roomS);
									oHM.put("objfunction", "");
									oHM.put("newremotevalS",
											StringUtil.scrub((String) updateInfoHM.get("newremotevalS")));
									oHM.put("remoteOthValsV", (Vector) getRemoteSiteElements().clone());
									oHM.put("version", StringUtil.scrub((String) updateInfoHM.get("version")));
									oHM.put("field", "reperiod");
									oHM.put("updateSchedprdBool", false);
									oHM.put("updateBlocksBool", true);
									oHM.put("updateResourceBool", false);
									oHM.put("use18nBool", use18nBool);
									PamsData uPD = updateRemoteSiteSections(oHM, dlink, SA);
									try {
										String successS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
										String errormsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
										if (successS.equals("true") && !errormsgS.equals("")) {
											Vector errV = new Vector(1, 1);
											errV.addElement("true");
											errV.addElement(errormsgS);
											return new PamsData((Vector) headV.clone(), (Vector) errV.clone());
										}
									} catch (Exception e) {
										e.printStackTrace();
										if (SA != null)
											miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateBlocks",
													e.getMessage() + "  Problem getting error from the update.",
													e.getStackTrace());
									}
									uPD = null;
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (SA != null)
									miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateBlocks",
											e.getMessage() + "  Problem updating the remote sites.", e.getStackTrace());
								dataV = new Vector(1, 1);
								dataV.addElement("true");
								dataV.addElement("Problem updating the remote sites during the block update:  "
										+ e.toString());
								return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
							}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateBlocks",
						e.getMessage() + "  Problem updating the blocks.", e.getStackTrace());
			dataV = new Vector(1, 1);
			dataV.addElement("true");
			dataV.addElement("Problem performing the block update process:  " + e.toString());
			return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
		}
		dataV = new Vector(1, 1);
		dataV.addElement("false");
		dataV.addElement("");
		return new PamsData(headV, dataV);
	}

	/**
	 * Tests for students in the selected blocks that have the block number coded
	 * as the student's homeroom.
	 * 
	 * @param blocksHM
	 * @param dlink
	 * @param SA
	 * @return
	 * @throws Exception
	 */
	public PamsData testForStusHRoomInBlockNums(HashMap blocksHM, PCLDataLink dlink, secAdd SA) throws Exception {
		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1), alldataV = new Vector(1, 1);
		String errormsgS = "", haserrS = "";
		try {
			headV.addElement("blocks");
			headV.addElement("haserr");
			headV.addElement("errmsg");
			Set updateKeysSet = blocksHM.keySet();
			Iterator updateIT = updateKeysSet.iterator();
			String oldteanameS = "", districtS = "", schnumS = "", blkinlistS = "", yearS = "", oldteaidS = "";
			while (updateIT.hasNext()) {
				String updatenumS = updateIT.next().toString();
				updatenumS = updatenumS == null ? "" : updatenumS.trim();
				HashMap updateInfoHM = (HashMap) blocksHM.get(updatenumS);
				Vector updateElementsV = (Vector) updateInfoHM.get("updateelems");
				Vector blocknosV = (Vector) updateElementsV.elementAt(updateElementsV.size() - 1);
				if (blocknosV == null)
					blocknosV = new Vector(1, 1);
				if (blocknosV.size() < 1)
					continue;
				for (int bI = 0; bI < blocknosV.size(); bI++) {
					String blocknoS = StringUtil.scrub(blocknosV.elementAt(bI).toString());
					if (!blocknoS.equals("")) {
						if (!blkinlistS.equals(""))
							blkinlistS += ",14." + blocknoS;
						else
							blkinlistS = blkinlistS + "14." + blocknoS;
					}
					if (!dataV.contains(blocknoS))
						dataV.addElement(blocknoS);
				}
				if (yearS.equals(""))
					yearS = StringUtil.scrub((String) updateInfoHM.get("year"));
				if (oldteanameS.equals(""))
					oldteanameS = StringUtil.scrub((String) updateInfoHM.get("oldtea"));
				if (oldteaidS.equals(""))
					oldteaidS = StringUtil.scrub((String) updateInfoHM.get("oldteaid"));
				if (districtS.equals(""))
					districtS = StringUtil.scrub((String) updateInfoHM.get("district"));
				if (schnumS.equals(""))
					schnumS = StringUtil.scrub((String) updateInfoHM.get("school"));
				updateInfoHM = null;
			}
			updateIT = null;
			updateKeysSet = null;
			ResultSet sRS = getStusForBlockByHTea(blkinlistS, yearS, districtS, schnumS, oldteaidS, dlink);
			if (sRS == null || !sRS.first())
				dataV = new Vector(1, 1);
			if (dataV == null)
				dataV = new Vector(1, 1);
			sRS = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.testForStusHRoomInBlockNums",
						e.getMessage() + "  Problem testing for students in block homeroom.", e.getStackTrace());
			haserrS = "true";
			errormsgS = "Problem testing for students in block homeroom. " + e.toString();
		}
		try {
			alldataV.addElement(dataV);
			alldataV.addElement(haserrS);
			alldataV.addElement(errormsgS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new PamsData((Vector) headV.clone(), (Vector) alldataV.clone());
	}

  /**
     * Returns a warning message when the tested grade is not one of the grades in the sponsor file,
     * otherwise an empty string.  Lines are separated with <br> for the web, else with a newline.
     */
  public PamsData getsponsorgradesPD(String yearS, String districtS, String schoolS, Connection conn, String testgradeS, boolean isWebBool) throws Exception{
     Vector headV = new Vector(1,1);
     Vector dataV = new Vector(1,1);
          headV.addElement("gradelevels");

     Vector schoolgradesV = getsponsorgrades(yearS,districtS,schoolS,conn);
     if (schoolgradesV == null){
       schoolgradesV = new Vector(1,1);
     }

     String errgdS = "";
     String linecrS = "<br>";
     if(!isWebBool){
        linecrS = "\n";
     }

     int selgdI = Integer.parseInt(testgradeS);
     boolean gdfoundBool = false;
            for(int ngdI = 0;ngdI < schoolgradesV.size();ngdI++){
               String vgdS = schoolgradesV.elementAt(ngdI).toString();
               if(vgdS == null){
                 vgdS = "";
               }
               vgdS = vgdS.trim();
               if(!vgdS.equals("")){
                  if(!errgdS.equals("")){
                     errgdS = errgdS + ", " + vgdS;
                  }else{
                     errgdS = vgdS;
                  }
                  int vgdI = Integer.parseInt(vgdS);
                  vgdS = null;
                  if(selgdI == vgdI){
                     gdfoundBool = true;
                     break;
                  }
               }
            }
      schoolgradesV = null;
            if(!gdfoundBool){
                    String wmsgS = "WARNING:" + linecrS + linecrS + "You selected a course with a grade (" + testgradeS + ") which is NOT" + linecrS +
                                  "setup in your sponsor file for:" + linecrS + linecrS + "Year:  " + yearS + linecrS + "Dist:  " + districtS +
                                  linecrS + " Sch:  " + schoolS;
                    if(errgdS == null){
                      errgdS = "";
                    }
                    errgdS = errgdS.trim();
                    if(!errgdS.equals("")){
                       wmsgS = wmsgS + linecrS + linecrS + "Your sponsor file has grades:" + linecrS + linecrS + errgdS;
                    }
                    dataV.addElement(wmsgS);
            }else{
               dataV.addElement("");
            }
     return new PamsData(headV,dataV);
  }

 /**
      * This routine does not verify that the incoming method values are non-null!  Make sure you do that!
      *
      */
  public PamsData updateGradesCourseNamePD(HashMap params, PCLDataLink dlink, secAdd SA) throws Exception{

     Vector headV = new Vector(1,1);
     Vector dataV = new Vector(1,1);
     headV.addElement("haserr");
     headV.addElement("errmsg");

     try{

            String coursenameS = StringUtil.scrub(params.get("coursename").toString());

            String yearS = StringUtil.scrub(params.get("year").toString());
            String districtS = StringUtil.scrub(params.get("district").toString());
            String schoolS = StringUtil.scrub(params.get("school").toString());
            String sectionS = StringUtil.scrub(params.get("section").toString());
            String oldcoursenameS = StringUtil.scrub(params.get("oldcoursename").toString());

         PamsData uPD = updateGrades(coursenameS,yearS,districtS,schoolS,sectionS,oldcoursenameS,dlink);

            try{
              //needs to know if there was an error...
                String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
                String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
                if(haserrS.equals("true") && !errmsgS.equals("")){
                 //there was a problem!
                    return uPD;
                }
            }catch(Exception getsection){
                  getsection.printStackTrace();
            }
        dataV = new Vector(1,1);
        dataV.addElement("false");
        dataV.addElement("");

     }catch(Exception e){
         e.printStackTrace();
         if (SA != null){
            miscLogFile.logStackTrace(SA.getUserName(),
                                      "reMastEditorLogic.updateGradesCourseNamePD",
                                      e.getMessage() + "  Problem updating the grades with course name.",
                                      e.getStackTrace());
         }
         dataV = new Vector(1,1);
         dataV.addElement("true");
         dataV.addElement("e000792  " + e.toString());

     }

     return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

  }

 /**
  * This is false if found, true if not found.
  */
public boolean sectionDoesNotExistInDistrict(String schoolyearS, String districtS, String schoolnumberS, String sectionS, String usedbasenameS, PCLDataLink dlink, String databaseelemS){
   boolean doesNotExistBool = false;
   try{

        //test if the section exists in the same school year within the district
        ResultSet rRS = getSectionNumbers(usedbasenameS,schoolyearS,districtS,schoolnumberS,true,sectionS,true,dlink);
        if((rRS == null)||(!rRS.first())){
          doesNotExistBool = true;
        }
        rRS = null;
   }catch(Exception testsect){
     testsect.printStackTrace();
       //just a test, it either exists or not.
   }
   return doesNotExistBool;
}

 /**
      * Updates the master schedule rows of the given sections.
      * @param params - elements must include useddbasename, setvalues, logname, logip, datetimetest, year, district,  school, section, progversion
      *                 and may include teacher, teaid and testteabool
      */
       public PamsData updateResourceBySectionNumber(HashMap params, PCLDataLink dlink) throws Exception{
           PamsData rPD = new PamsData();
         String haserrS = "false";
         String errmsgS = "";

         try{

            String usedbasenameS = (String)params.get("useddbasename");
            String setValuesS = (String)params.get("setvalues");
            String lognameS = (String)params.get("logname");
            String logipS = (String)params.get("logip");

            String datetimetestS = (String)params.get("datetimetest");

            String yearS = (String)params.get("year");
            String districtS = (String)params.get("district");
            String schnumS = (String)params.get("school");
            String oldsectS = (String)params.get("section");
            String teacherS = (String)params.get("teacher");
            String teaidS = (String)params.get("teaid");
            String versionS = (String)params.get("progversion");

            usedbasenameS = StringUtil.scrub(usedbasenameS);

            lognameS = StringUtil.scrub(lognameS);
            logipS = StringUtil.scrub(logipS);
            datetimetestS = StringUtil.scrub(datetimetestS);

            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schnumS = StringUtil.scrub(schnumS);

            //the section value is a list used in an "in (...)" clause
            if(oldsectS == null){
              oldsectS = "";
            }
            oldsectS = quotedSectionList(oldsectS.trim());

            teacherS = StringUtil.scrub(teacherS);
            teaidS = StringUtil.scrub(teaidS);
            versionS = StringUtil.scrub(versionS);

            boolean isafterFirstDayBool = true;

            PamsData tpd = isAfterFirstSchoolDayPD(yearS,districtS,schnumS,dlink);
            if(tpd != null){
              //will be false if before the first day of school.
              isafterFirstDayBool = Boolean.parseBoolean(String.valueOf(tpd.getRow(0).elementAt(0).toString()));
            }
            tpd = null;


            //tells whether the update must also match on the teacher
            boolean testTeacherBool = Boolean.parseBoolean((String)params.get("testteabool"));

            String updistS = districtS;
            String upschS = schnumS;

            if(updistS == null){
               updistS = "";
            }
            updistS = updistS.trim();
            if(upschS == null){
               upschS = "";
            }
            upschS = upschS.trim();

           lognameS = truncstring(lognameS,25);
           logipS = truncstring(logipS,15);
           versionS = truncstring(versionS,25);

            String updateS = "UPDATE " + usedbasenameS + " " + setValuesS + " , rechangeuser='" + lognameS + "', rechangeuserip='" + logipS + "', " +
                             "rechangeprog='" + versionS + "' ";

            updateS = updateS + ", rechangedate=current_timestamp(0) ";
            updateS = updateS + " WHERE reyear='" + yearS + "' and redistrict='" + updistS + "' " +
                             "and reschool='" + upschS + "' and resection in (" + oldsectS +") ";

            if(testTeacherBool){
                  if(!teacherS.equals("")){
                      updateS = updateS + "and reteacher='" + teacherS + "' ";
                  }
                  if(!teaidS.equals("")){
                      updateS = updateS + "and restaffnum='" + teaidS + "' ";
                  }
            }

            dlink.executeUpdate(updateS,false);

         }catch(Exception e){
            e.printStackTrace();
            haserrS = "true";
            errmsgS = "Problem updating the master schedule section.  " + e.toString();
         }

         try{
            Vector rowsV = new Vector(1,1);
            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS((Vector)rowsV.clone());
            rowsV = null;
         }catch(Exception e){
            e.printStackTrace();
         }

        return rPD;
    }

//end of updateResourceBySectionNumber()

    /**
      * Rebuilds a comma separated section list as quoted literals for an "in (...)" clause.
      */
    private String quotedSectionList(String listS){
       StringBuilder sb = new StringBuilder();
       String[] partsA = listS.split(",");
       for(int pI = 0;pI < partsA.length;pI++){
          String pS = partsA[pI].trim();
          if(pS.equals("")){
             continue;
          }
          if(pS.length() >= 2 && pS.startsWith("'") && pS.endsWith("'")){
             pS = pS.substring(1,pS.length() - 1);
          }
          pS = StringUtil.scrub(pS);
          if(sb.length() > 0){
             sb.append(",");
          }
          sb.append("'").append(pS).append("'");
       }
       return sb.toString();
    }

     /**
       * A VERY short routine to update grades by section
       * number for each district / school in the list.
       * @param params
       *
       * params has: setvalues, logname, logip, year, district, school, section, teacher,
       *             testteabool and remotedistschVec
       *
       */
        public PamsData updateGadesBySectionNumber(HashMap params, PCLDataLink dlink) throws Exception{

         PamsData rPD = new PamsData();
         String haserrS = "false";
         String errmsgS = "";

         try{

            String setValuesS = (String)params.get("setvalues");
            String lognameS = (String)params.get("logname");
            String logipS = (String)params.get("logip");

            String yearS = (String)params.get("year");
            String districtS = (String)params.get("district");
            String schnumS = (String)params.get("school");
            String oldsectS = (String)params.get("section");
            String teacherS = (String)params.get("teacher");

            lognameS = StringUtil.scrub(lognameS);
            logipS = StringUtil.scrub(logipS);

            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schnumS = StringUtil.scrub(schnumS);
            oldsectS = StringUtil.scrub(oldsectS);
            teacherS = StringUtil.scrub(teacherS);

            if(setValuesS == null){
              setValuesS = "";
            }
            setValuesS = setValuesS.trim();

            //this will have the district / school data in it...
            Vector sectRemDstSchV = (Vector)params.get("remotedistschVec");
            if(sectRemDstSchV == null){
               sectRemDstSchV = new Vector(1,1);
            }
            if(sectRemDstSchV.isEmpty()){
               //no point in this...
                try{
                    Vector rowsV = new Vector(1,1);
                    rowsV.addElement(haserrS);
                    rowsV.addElement(errmsgS);
                    rPD.set_ROWS((Vector)rowsV.clone());
                    rowsV = null;
                 }catch(Exception e){
                    e.printStackTrace();
                 }
               return rPD;
            }

            //tells whether the update must also match on the teacher
            boolean testTeacherBool = Boolean.parseBoolean((String)params.get("testteabool"));


            String versS = getVersion();
            versS = truncstring(versS,25);

            //go through all of the list that we need to go through...
            for(int cI = 0;cI < sectRemDstSchV.size();cI++){
               //each entry holds the district (0), the school (1) and the update flag (3)
               Vector infoV = (Vector)sectRemDstSchV.elementAt(cI);
               String updistS = StringUtil.scrub(infoV.elementAt(0).toString());
               String upschS = StringUtil.scrub(infoV.elementAt(1).toString());
               //update flag index (3)
               String updateitS = StringUtil.scrub(infoV.elementAt(3).toString());

               if(updateitS.equals("true")){

                  String updateS = "UPDATE grades set " + setValuesS + ", grchangewho='" + lognameS + "', " +
                                   "grchangeip='" + logipS + "', grchangedate=current_date ";

                  updateS = updateS + " WHERE grschyear='" + yearS + "' and grdistrict='" + updistS + "' " +
                                      "and grschool='" + upschS + "' and grsection='" + oldsectS + "' ";

                  if(testTeacherBool){
                        if(!teacherS.equals("")){
                            updateS = updateS + "and grteacher='" + teacherS + "' ";
                        }
                  }

                  dlink.executeUpdate(updateS,false);
               }

            }//end of for loop through all of the districts / schools.

          //done.  Null the vector.
            sectRemDstSchV = null;

         }catch(Exception e){
            e.printStackTrace();
            haserrS = "true";
            errmsgS = "Problem updating the grades.  " + e.toString();
         }

         try{
            Vector rowsV = new Vector(1,1);
            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS((Vector)rowsV.clone());
            rowsV = null;
         }catch(Exception e){
            e.printStackTrace();
         }

        return rPD;
    }

//end of updateGadesBySectionNumber()


    public PamsData updateAssignBySectionNumber(HashMap params, PCLDataLink dlink) throws Exception{

         PamsData rPD = new PamsData();
         String haserrS = "false";
         String errmsgS = "";

         try{

            String setValuesS = (String)params.get("setvalues");
            String lognameS = (String)params.get("logname");
            String logipS = (String)params.get("logip");

            String yearS = (String)params.get("year");
            String districtS = (String)params.get("district");
            String schnumS = (String)params.get("school");
            String oldsectS = (String)params.get("section");
            String changeversionS = (String)params.get("changeversion");

            lognameS = StringUtil.scrub(lognameS);
            logipS = StringUtil.scrub(logipS);

            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schnumS = StringUtil.scrub(schnumS);
            oldsectS = StringUtil.scrub(oldsectS);
            changeversionS = StringUtil.scrub(changeversionS);

            if(setValuesS == null){
              setValuesS = "";
            }
            setValuesS = setValuesS.trim();

            //this will have the district / school data in it...
            Vector sectRemDstSchV = (Vector)params.get("remotedistschVec");
            if(sectRemDstSchV == null){
               sectRemDstSchV = new Vector(1,1);
            }
            if(sectRemDstSchV.isEmpty()){
               //no point in this...
                try{
                    Vector rowsV = new Vector(1,1);
                    rowsV.addElement(haserrS);
                    rowsV.addElement(errmsgS);
                    rPD.set_ROWS((Vector)rowsV.clone());
                    rowsV = null;
                 }catch(Exception e){
                    e.printStackTrace();
                 }
               return rPD;
            }

            String versS = getVersion();
            versS = truncstring(versS,25);

            //go through all of the list that we need to go through...
            for(int cI = 0;cI < sectRemDstSchV.size();cI++){
               //each entry holds the district (0), the school (1) and the update flag (3)
               Vector infoV = (Vector)sectRemDstSchV.elementAt(cI);
               String updistS = infoV.elementAt(0).toString();
               String upschS = infoV.elementAt(1).toString();
               //update flag index (3)
               String updateitS = infoV.elementAt(3).toString();

               updistS = StringUtil.scrub(updistS);
               upschS = StringUtil.scrub(upschS);
               updateitS = StringUtil.scrub(updateitS);

               if(updateitS.equals("true")){

                  String updateS = "UPDATE assign set " + setValuesS + ", changedby='" + lognameS + "', changedate=current_date, " +
                                   "version='" + changeversionS + "', " +
                                   "changeversion='" + changeversionS + "' ";

                  updateS = updateS + " WHERE year='" + yearS + "' and district='" + updistS + "' " +
                                      "and school='" + upschS + "' and section='" + oldsectS + "' ";

                  dlink.executeUpdate(updateS,false);

               }

            }//end of for loop through all of the districts / schools.

            //done.  Null the vector.
            sectRemDstSchV = null;

         }catch(Exception e){
            e.printStackTrace();
            haserrS = "true";
            errmsgS = "Problem updating the assignments.  " + e.toString();
         }

         try{
            Vector rowsV = new Vector(1,1);
            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS((Vector)rowsV.clone());
            rowsV = null;
         }catch(Exception e){
            e.printStackTrace();
         }

        return rPD;
    }

    /**
     * check if this is a vocational section and referenced in other districts and/or schools
     * if so send back this section's vocdist and vocschl plus the other's distct, school, recnum
     * @param HashMap hm, PCLDataLink dlink
     * @return PamsData
     * @throws Exception
     */
    public PamsData getRemotelyScheduledSections(HashMap hm, PCLDataLink dlink) throws Exception {
        PamsData rPD = new PamsData();

        boolean storeHMB = false;
        HashMap remoteHM = new HashMap();
        String haserrS = "false";
        String errmsgS = "";

        Vector dataV = new Vector(1,1);

        boolean use18nBool=false;  //internationalization
        try {
            try {
                if (hm.containsKey("use18nBool")) {
                    use18nBool = ((Boolean) hm.get("use18nBool")).booleanValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String usedbaseS = StringUtil.scrub(hm.get("usedbasename").toString());  //table to read
            String yearS = StringUtil.scrub(hm.get("year").toString());  //current year
            String districtS = StringUtil.scrub(hm.get("district").toString());  //current district
            String schoolS = StringUtil.scrub(hm.get("school").toString());  //current school
            String sectionS = StringUtil.scrub(hm.get("section").toString());  //current section

            String vocdisttestS = StringUtil.scrub(hm.get("vocdistrict").toString());  //vocational district
            String vocschtestS = StringUtil.scrub(hm.get("vocschool").toString());  //vocational school

            String exclsameSchnumS = "";  //do not look at records with the same school number as this record
            String hmapkeyS = "";    //key for the hm of records   
            try {
                if (hm.containsKey("exclsameSchnum")) {
                    exclsameSchnumS = StringUtil.scrub(hm.get("exclsameSchnum").toString());  //current school number
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean testVocInfoBool = Boolean.parseBoolean(StringUtil.scrub((String) hm.get("testvocinfo")).trim());

            //HM store info
            try {
                if (hm.containsKey("storeHMB")) {
                    storeHMB = Boolean.parseBoolean(StringUtil.scrub(hm.get("storeHMB").toString()).trim());
                }
                if (hm.containsKey("hmapKey")) {
                    hmapkeyS = StringUtil.scrub((String) hm.get("hmapKey"));
                }
            } catch (Exception e) {
                //eat the error
                e.printStackTrace();
            }

            /**
             * get the information needed
             */
            String selS = "select redistrict,reschool,resection,recnum,revocschool,revocdistrict,reisremote,reteacher,restaffnum,reseplacesetting from " + usedbaseS + " where reyear=? ";
            if (!(districtS.equals(""))) {
                selS = (selS + "and redistrict=? ");
            }
            if (!(schoolS.equals(""))) {
                selS = (selS + "and reschool=? ");
            }
            if (!(sectionS.equals(""))) {
                selS = (selS + "and resection=? ");
            }
            //if school number is sent, make sure you do not catch schedule rows with that school number
            if (!(exclsameSchnumS.equals(""))) {
                selS = (selS + "and reschool<>? ");
            }
            if ((testVocInfoBool) && (!(vocdisttestS.equals(""))) && (!(vocschtestS.equals("")))) {
                selS = (selS + "and (revocdistrict=? and revocschool=?) ");
            }

            PreparedStatement tPS = dlink.prepareStatement(selS, false);
            tPS.setString(1, yearS);
            int ndxI = 2;
            if (!(districtS.equals(""))) {
                tPS.setString(ndxI, districtS);
                ndxI++;
            }
            if (!(schoolS.equals(""))) {
                tPS.setString(ndxI, schoolS);
                ndxI++;
            }
            if (!(sectionS.equals(""))) {
                tPS.setString(ndxI, sectionS);
                ndxI++;
            }
            if (!(exclsameSchnumS.equals(""))) {
                tPS.setString(ndxI, exclsameSchnumS);
                ndxI++;
            }
            if ((testVocInfoBool) && (!(vocdisttestS.equals(""))) && (!(vocschtestS.equals("")))) {
                tPS.setString(ndxI, vocdisttestS);
                ndxI++;
                tPS.setString(ndxI, vocschtestS);
                ndxI++;
            }

            ResultSet tRS = tPS.executeQuery();
            if ((tRS != null) && (tRS.first())) {
                do {
                    String tdistS = StringUtil.scrub(tRS.getString("redistrict"));
                    String tschS = StringUtil.scrub(tRS.getString("reschool"));
                    String tsectionS = StringUtil.scrub(tRS.getString("resection"));
                    String trecnumS = StringUtil.scrub(tRS.getString("recnum"));
                    String tvocschS = StringUtil.scrub(tRS.getString("revocschool"));
                    String tvocdistS = StringUtil.scrub(tRS.getString("revocdistrict"));
                    String tisremoteS = StringUtil.scrub(tRS.getString("reisremote"));
                    String tteacherS = StringUtil.scrub(tRS.getString("reteacher"));
                    String tstaffidS = StringUtil.scrub(tRS.getString("restaffnum"));
                    String tseplacesettingS = StringUtil.scrub(tRS.getString("reseplacesetting"));

                    //keep them
                    Vector tV = new Vector(1, 1);
                    tV.addElement(tdistS);
                    tV.addElement(tschS);
                    tV.addElement(tsectionS);
                    tV.addElement(trecnumS);
                    tV.addElement(tvocschS);
                    tV.addElement(tvocdistS);
                    tV.addElement(tisremoteS);
                    tV.addElement(tteacherS);
                    tV.addElement(tstaffidS);
                    tV.addElement(tseplacesettingS);

                    if (storeHMB) {
                        try {
                            String hkeyS = "";
                            //break up the hmapkey
                            PCLPamsTokenizer ptok = new PCLPamsTokenizer(hmapkeyS, "-");
                            while (ptok.hasMoreTokens()) {
                                hkeyS = hkeyS + tRS.getString((ptok.nextToken()).trim()).trim() + "-";
                            }
                            ptok = null;
                            if (!(hkeyS.equals(""))) {
                                //remove the last "-"
                                hkeyS = hkeyS.substring(0, (hkeyS.length() - 1));
                                //store it
                                remoteHM.put(hkeyS, (Vector) tV.clone());
                            }
                            hkeyS = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dataV.add((Vector) tV.clone());
                    }
                    tV = null;
                } while (tRS.next());
            }
            //close the resultset
            try {
                tRS.close();
                tRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            //close the preparedstatement
            try {
                tPS.close();
                tPS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            haserrS = "true";
            if (use18nBool) {
                errmsgS = "e001094 ERROR:  " + e.toString();  //e001094 = Problem getting the remotely scheduled sections
            } else {
                errmsgS = "Problem getting the remotely scheduled sections  " + e.toString();
            }
        }

        //return a pamsdata
        try {
            Vector headV = new Vector(1, 1);
            if (storeHMB) {
                headV.addElement("remoteHM");
                headV.addElement("haserr");
                headV.addElement("errmsg");

                dataV.addElement(remoteHM);
                dataV.addElement(haserrS);
                dataV.addElement(errmsgS);
                rPD.set_HEADER((Vector) headV.clone());
                rPD.set_ROWS((Vector) dataV.clone());
            } else {
                headV.addElement("data");
                headV.addElement("haserr");
                headV.addElement("errmsg");
                //each element of rows vector is a vector for a row
                Vector allrowsV = new Vector(1, 1);
                allrowsV.addElement((Vector) dataV.clone());
                allrowsV.addElement(haserrS);
                allrowsV.addElement(errmsgS);
                rPD.set_HEADER((Vector) headV.clone());
                rPD.set_ROWS((Vector) allrowsV.clone());
                allrowsV = null;
            }
            headV = null;
            dataV = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (storeHMB) {
                Vector headV = new Vector(1, 1);
                headV.addElement("remoteHM");
                headV.addElement("haserr");
                headV.addElement("errmsg");

                dataV.addElement(remoteHM);
                dataV.addElement(haserrS);
                dataV.addElement(errmsgS);
                rPD.set_HEADER((Vector) headV.clone());
                rPD.set_ROWS((Vector) dataV.clone());
            } else {
                //each element of rows vector is a vector for a row
                Vector headV = new Vector(1, 1);
                headV.addElement("data");
                headV.addElement("haserr");
                headV.addElement("errmsg");
                Vector allrowsV = new Vector(1, 1);
                allrowsV.addElement((Vector) dataV.clone());
                allrowsV.addElement(haserrS);
                allrowsV.addElement(errmsgS);
                rPD.set_HEADER((Vector) headV.clone());
                rPD.set_ROWS((Vector) allrowsV.clone());
                allrowsV = null;
            }
        }

        return (rPD);
    }

    /**
     * check for students that have different students counts than the numbers for the 
     *   student counts as of October 1st
     * check only if the section copied to contains students that would be counted as an October 1st
     * @param HashMap inHM, PCLDataLink dlink
     * @return PamsData
     * @throws Exception
     */
    public PamsData getRemoteSchoolsForSectionByStuOctCount(HashMap inHM, PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        String rschoolsS = "";
        String inactiveStusS = "false";
        String activeStusS = "false";

        try {
            String compareschoolS = inHM.get("compareschool").toString();  //school you are comparing it to
            if (compareschoolS == null) {
                compareschoolS = "";
            }
            compareschoolS = compareschoolS.trim();

            if (!(compareschoolS.equals(""))) {
                PamsData rPD = null;
                //try to get any inactive students
                try {
                    rPD = testForRemotelyScheduledSectionsByStudentCountsOct1st(inHM, dlink);
                } catch (Exception getpd) {
                    getpd.printStackTrace();
                }

                Vector remoteInfoV = new Vector(1, 1);
                if (rPD != null) {
                    remoteInfoV = rPD.get_ROWS();
                }
                if (remoteInfoV == null) {
                    remoteInfoV = new Vector(1, 1);
                }
                rPD = null;

                //Vector contains [0]=rschoolvector,[1]=inactiveStusS,[2]=activeStusS
                if (remoteInfoV.size() > 0) {
                    Vector remschoolsV = new Vector(1, 1);
                    try {
                        remschoolsV = (Vector) remoteInfoV.elementAt(0);
                        if (remschoolsV == null) {
                            remschoolsV = new Vector(1, 1);
                        }
                    } catch (Exception gsc) {
                        gsc.printStackTrace();
                    }

                    try {
                        inactiveStusS = (String) remoteInfoV.elementAt(1);
                        activeStusS = (String) remoteInfoV.elementAt(2);
                    } catch (Exception ginfo) {
                        ginfo.printStackTrace();
                    }
                    if (inactiveStusS == null) {
                        inactiveStusS = "";
                    }
                    inactiveStusS = inactiveStusS.trim();
                    if (activeStusS == null) {
                        activeStusS = "";
                    }
                    activeStusS = activeStusS.trim();

                    //fill in the focus schools
                    int schcntrI = 0;
                    for (int remI = 0; remI < remschoolsV.size(); remI++) {
                        String tschS = (remschoolsV.elementAt(remI)).toString();
                        if (tschS == null) {
                            tschS = "";
                        }
                        tschS = tschS.trim();
                        if ((!(tschS.equals(compareschoolS)) && (!rschoolsS.contains(tschS)))) {
                            schcntrI++;
                            if (schcntrI > 10) {
                                rschoolsS = rschoolsS + "\n";
                                schcntrI = 0;
                            } else {
                                if (!(rschoolsS.equals(""))) {
                                    rschoolsS = rschoolsS + ",";
                                }
                            }
                            rschoolsS = rschoolsS + tschS;
                        }
                    }

                }
            }
        } catch (Exception gschs) {
            gschs.printStackTrace();
        }

        headV.addElement("schools");
        headV.addElement("inactivestus");
        headV.addElement("activestus");

        try {
            dataV.addElement(rschoolsS);
            dataV.addElement(inactiveStusS);
            dataV.addElement(activeStusS);
        } catch (Exception spd) {
            spd.printStackTrace();
        }

        return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));
    }

    /**
     * Check for students that have different students counts than the numbers for the 
     *   student counts as of October 1st
     * check only if the section copied to contains students that would be counted as an October 1st
     * @param HashMap hm, PCLDataLink dlink
     * @return PamsData
     * @throws Exception
     */
    public PamsData testForRemotelyScheduledSectionsByStudentCountsOct1st(HashMap hm, PCLDataLink dlink) throws Exception {
        Vector rschoolsV = new Vector(1, 1);  //remote schools with the same section number

        String rschoolsS = "";
        String inactiveStusS = "false";
        String activeStusS = "false";

        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("rschoolsVector");
        headV.addElement("inactiveStusS");
        headV.addElement("activeStusS");

        String usedbaseS = hm.get("usedbasename").toString();  //table to read
        String yearS = hm.get("year").toString();  //current year
        String districtS = hm.get("district").toString();  //current district
        String schoolS = hm.get("school").toString();  //current school
        String sectionS = hm.get("section").toString();  //current section

        String vocdisttestS = hm.get("vocdistrict").toString();  //vocational district
        String vocschtestS = hm.get("vocschool").toString();  //vocational school

        String compareschS = hm.get("compareschool").toString();  //school left out of the results
        //get October 1st date
        String oct1stdateS = "";
        try {
            String yrtouseS = yearS.substring(0, 2);
            oct1stdateS = "20" + yrtouseS + "-10-01";
            oct1stdateS = oct1stdateS.trim();
        } catch (Exception goct) {
            goct.printStackTrace();
        }
        //today's date
        String currDateS = "";
        try {
            SimpleDateFormat dateform = new SimpleDateFormat();
            GregorianCalendar realDate = new GregorianCalendar();
            dateform.applyPattern("yyyy-MM-dd");
            currDateS = dateform.format(realDate.getTime());
            if (currDateS == null)
                currDateS = "";
            currDateS = currDateS.trim();
            realDate = null;
            dateform = null;
        } catch (Exception cdate) {
            cdate.printStackTrace();
        }
        GregorianCalendar octdateG = null;
        GregorianCalendar cdateG = null;
        GregorianCalendar ldateG = null;
        GregorianCalendar edateG = null;
        try {
            octdateG = new GregorianCalendar(Integer.parseInt(oct1stdateS.trim().substring(0, 4)),  //year
                    Integer.parseInt(oct1stdateS.trim().substring(5, 7)) - 1,  //month
                    Integer.parseInt(oct1stdateS.trim().substring(8)));  //day
        } catch (Exception ccal) {
            ccal.printStackTrace();
        }
        try {
            cdateG = new GregorianCalendar(Integer.parseInt(currDateS.trim().substring(0, 4)),  //year
                    Integer.parseInt(currDateS.trim().substring(5, 7)) - 1,  //month
                    Integer.parseInt(currDateS.trim().substring(8)));  //day
        } catch (Exception ccal) {
            ccal.printStackTrace();
        }


        boolean testVocInfoBool = Boolean.parseBoolean(((String) hm.get("testvocinfo")).trim());

        if (compareschS == null) {
            compareschS = "";
        }
        compareschS = compareschS.trim();

        if (usedbaseS == null) {
            usedbaseS = "";
        }
        usedbaseS = usedbaseS.trim();
        if (yearS == null) {
            yearS = "";
        }
        yearS = yearS.trim();
        if (districtS == null) {
            districtS = "";
        }
        districtS = districtS.trim();
        if (schoolS == null) {
            schoolS = "";
        }
        schoolS = schoolS.trim();
        if (sectionS == null) {
            sectionS = "";
        }
        sectionS = sectionS.trim();

        if (vocdisttestS == null) {
            vocdisttestS = "";
        }
        vocdisttestS = vocdisttestS.trim();
        if (vocschtestS == null) {
            vocschtestS = "";
        }
        vocschtestS = vocschtestS.trim();



        /**
         * get the information needed
         */
        String selS = "select distinct reschool, stsidno, stedate, stldate from " + usedbaseS + ", stu0001, schedprd where reyear=? " +
                "and reschool<>? ";  //<> compare school
        if (!(districtS.equals(""))) {
            selS = (selS + "and redistrict=? ");
        }
        if (!(schoolS.equals(""))) {
            selS = (selS + "and reschool=? ");
        }
        if (!(sectionS.equals(""))) {
            selS = (selS + "and resection=? ");
        }

        selS = (selS + " and styear=reyear and stdistrict=redistrict and stschool=reschool " +
                " and scyear=reyear and scdistrict=redistrict and scschool=reschool " +
                " and scsec=resection and stsidno=scsidno ");

        if ((testVocInfoBool) && (!(vocdisttestS.equals(""))) && (!(vocschtestS.equals("")))) {
            selS = (selS + "and (revocdistrict=? and revocschool=?) ");
        }

        selS = selS + " order by reschool, stsidno, stedate desc, stldate desc";

        PreparedStatement tPS = dlink.prepareStatement(selS, false);
        tPS.setString(1, yearS);
        tPS.setString(2, compareschS);
        int ndxI = 3;
        if (!(districtS.equals(""))) {
            tPS.setString(ndxI, districtS);
            ndxI++;
        }
        if (!(schoolS.equals(""))) {
            tPS.setString(ndxI, schoolS);
            ndxI++;
        }
        if (!(sectionS.equals(""))) {
            tPS.setString(ndxI, sectionS);
            ndxI++;
        }

        if ((testVocInfoBool) && (!(vocdisttestS.equals(""))) && (!(vocschtestS.equals("")))) {
            tPS.setString(ndxI, vocdisttestS);
            ndxI++;
            tPS.setString(ndxI, vocschtestS);
            ndxI++;
        }

        ResultSet tRS = tPS.executeQuery();
        if ((tRS != null) && (tRS.first())) {
            Vector addedV = new Vector(1, 1);  //students already processed
            do {
                String rschoolS = tRS.getString("reschool");
                String sidnoS = tRS.getString("stsidno");
                String ldateS = tRS.getString("stldate");
                String edateS = tRS.getString("stedate");
                if (sidnoS == null) {
                    sidnoS = "";
                }
                sidnoS = sidnoS.trim();
                if (rschoolS == null) {
                    rschoolS = "";
                }
                rschoolS = rschoolS.trim();
                if (ldateS == null) {
                    ldateS = "";
                }
                ldateS = ldateS.trim();
                if (edateS == null) {
                    edateS = "";
                }
                edateS = edateS.trim();

                //is there a record
                if (!(rschoolsV.contains(rschoolS))) {
                    rschoolsV.addElement(rschoolS);
                }

                //dates
                if (!(addedV.contains(sidnoS))) {
                    addedV.addElement(sidnoS);
                    if (!(edateS.equals("")) && !(ldateS.equals("")) && (edateS.equals(ldateS))) {
                        //student drops the same day they are scheduled in
                        //do not count student for this school
                    } else {
                        edateG = null;
                        ldateG = null;
                        if (!(edateS.equals(""))) {
                            try {
                                edateG = new GregorianCalendar(Integer.parseInt(edateS.trim().substring(0, 4)),  //year
                                        Integer.parseInt(edateS.trim().substring(5, 7)) - 1,  //month
                                        Integer.parseInt(edateS.trim().substring(8)));  //day
                            } catch (Exception gactive) {
                                gactive.printStackTrace();
                            }
                        }
                        if (!(ldateS.equals(""))) {
                            try {
                                ldateG = new GregorianCalendar(Integer.parseInt(ldateS.trim().substring(0, 4)),  //year
                                        Integer.parseInt(ldateS.trim().substring(5, 7)) - 1,  //month
                                        Integer.parseInt(ldateS.trim().substring(8)));  //day
                            } catch (Exception gactive) {
                                gactive.printStackTrace();
                            }
                        }
                        boolean dateprocBool = false;  //student date processed
                        if ((edateS.equals("") && ldateS.equals(""))) {
                            activeStusS = "true";
                        } else {
                            if (((edateG == null) || (edateG.before(cdateG)) || (edateG.equals(cdateG))) &&
                                    ((ldateG == null) || (ldateG.after(cdateG)))) {
                                activeStusS = "true";
                                dateprocBool = true;
                            }

                            if ((cdateG.equals(octdateG) || (cdateG.after(octdateG)))) {
                                try {
                                    if (((edateG == null) || (edateG.before(octdateG)) || (edateG.equals(octdateG))) && (ldateG != null) && (ldateG.before(octdateG))) {
                                        inactiveStusS = "true";
                                    }
                                } catch (Exception goct) {
                                    goct.printStackTrace();
                                }
                            }
                        }
                    }
                } //end of already processed
            } while (tRS.next());
        }
        tRS = null;
        tPS = null;

        //return a pamsdata
        try {
            dataV.addElement((Vector) rschoolsV.clone());
            dataV.addElement(inactiveStusS);
            dataV.addElement(activeStusS);
        } catch (Exception spd) {
            spd.printStackTrace();
        }

        return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));
    }

    /**
     * Updates schedprd for one section with the set clause sent in.
     * @param insHM
     * @param dlink
     * @return PamsData with haserr and errmsg
     */
    public PamsData updateSetSchedprdSection(HashMap insHM, PCLDataLink dlink) throws Exception {
        PamsData rPD = new PamsData();
        String haserrS = "false";
        String errmsgS = "";

        try {
            String setelementsS = (insHM.get("setelements").toString()); // MUST NOT INCLUDE WHERE ETC.
            String sectionS = (insHM.get("section").toString());
            String schoolyearS = (insHM.get("schoolyear").toString());
            String schoolS = (insHM.get("school").toString());
            String districtS = (insHM.get("district").toString());

            if (setelementsS == null) {
                setelementsS = "";
            }
            setelementsS = setelementsS.trim();
            sectionS = StringUtil.scrub(sectionS);
            schoolyearS = StringUtil.scrub(schoolyearS);
            schoolS = StringUtil.scrub(schoolS);
            districtS = StringUtil.scrub(districtS);

            String updateS = "UPDATE schedprd SET " + setelementsS + " WHERE scsec=? and scyear = ? and scschool=? and scdistrict=?";

            //update the section rows
            PreparedStatement uPS = dlink.prepareStatement(updateS, false);
            try {
                uPS.setString(1, sectionS);
                uPS.setString(2, schoolyearS);
                uPS.setString(3, schoolS);
                uPS.setString(4, districtS);
                uPS.executeUpdate();
            } finally {
                uPS.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            haserrS = "true";
            errmsgS = "Problem updating the schedules.  " + e.toString();

        }

        try {
            Vector rowsV = new Vector(1, 1);
            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS((Vector) rowsV.clone());
            rowsV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (rPD);
    }

    /**
     * returns a pamsdata with header with "classpd" and then 01-99.  data
     * throws Exception
     */
    public static PamsData getClass99Periods() throws Exception {

        return (getClass99Periods(false));
    }

    /**
     * returns a pamsdata with header with "classpd" and then 01-99.  data
     * throws Exception
     * @param boolean addzeroB start the periods at 00
     */
    public static PamsData getClass99Periods(boolean addzeroB) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        headV.addElement("classpd");

        int startpdI = 1;
        if (addzeroB) {
            startpdI = 0;
        }
        for (int cI = startpdI; cI < 100; cI++) {
            String cpS = String.valueOf(cI);
            if (cpS.length() < 2) {
                cpS = "0" + cpS;
            }
            dataV.addElement(cpS);
        }

        return (new PamsData(headV, dataV));
    }

    /**
     * Parses a column field-state string and collects the names of the
     * columns marked "visible:false".
     *
     * @return is a PamsData object with a single "hidden" header
     */
    public PamsData getHiddenColsPD(String fieldStateS) {
        Vector headerV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        headerV.addElement("hidden");
        try {
            // Each "{" starts a new chunk. A null string throws inside the try and gives an empty
            // "hidden" table. An empty string gives no chunks.
            StringTokenizer stok = new StringTokenizer(fieldStateS, "{");
            while (stok.hasMoreTokens() == true) {
                String value = stok.nextToken().toString();
                if (value.equals("") == false) {
                    // The match is literal. Text such as visible: false, with a space, or
                    // "visible":false, with quotes, leaves the column out of the hidden list.
                    if (value.contains("visible:false") == true) {
                        // Splitting on the double quote takes the text inside the first pair of
                        // quotes as the column name. The chunk id:"room",visible:false} yields
                        // id:, room and ,visible:false}, so "room" is collected. StringTokenizer
                        // skips a leading delimiter, so a chunk that begins with a quote yields
                        // the text after the closing quote instead.
                        StringTokenizer vtok = new StringTokenizer(value, "\"");
                        // Two tokens are needed before the second can be read, so a chunk without
                        // a quote is skipped.
                        if (vtok.countTokens() > 1) {
                            vtok.nextToken();
                            String cnameS = vtok.nextToken();
                            if (cnameS == null) {
                                cnameS = "";
                            }
                            cnameS = cnameS.trim();
                            if (cnameS.equals("") == false) {
                                dataV.addElement(cnameS);
                            }
                        }
                        vtok = null;
                    }
                }
            }
            stok = null;
        } catch (Exception gethidden) {
            gethidden.printStackTrace();
        }
        return new PamsData(headerV, dataV);
    }

    /**
     * Maps the master schedule table elements to their tip descriptions.
     *
     * @return is a PamsData object
     */
    public PamsData getMSchedTableTipsForStuSchedMaintPD() throws Exception {
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");

        try {
            PamsData tipsPD = createMSForSchedMaintTipsVectorPD();
            Vector tV = new Vector(1, 1);
            tV.addElement("grade");
            // The row index passed to getCell ties each element to a position in the tip list
            // built by createMSForSchedMaintTipsVectorPD. Inserting or reordering tips there
            // changes which text each element receives here.
            tV.addElement(tipsPD.getCell(0, 0));
            // Each row is stored as a copy, so later changes to tV cannot alter a stored row.
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("classperiod");
            tV.addElement(tipsPD.getCell(1, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("room");
            tV.addElement(tipsPD.getCell(2, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("course");
            tV.addElement(tipsPD.getCell(3, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("teacher");
            tV.addElement(tipsPD.getCell(4, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("load1");
            tV.addElement(tipsPD.getCell(5, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("load2");
            tV.addElement(tipsPD.getCell(6, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("load3");
            tV.addElement(tipsPD.getCell(7, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("load4");
            tV.addElement(tipsPD.getCell(8, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("max");
            tV.addElement(tipsPD.getCell(9, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("section");
            tV.addElement(tipsPD.getCell(10, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("daysofweek");
            tV.addElement(tipsPD.getCell(11, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("team");
            tV.addElement(tipsPD.getCell(12, 0));
            rowsV.addElement((Vector) tV.clone());
            tipsPD = null;
            tV = null;
        } catch (Exception storetip) {
            storetip.printStackTrace();
        }

        return new PamsData(headV, rowsV);
    }

    /**
     * Builds the list of tip texts for the master schedule maintenance table.
     *
     * @return is a PamsData object with a single "tip" header and one row
     * holding all tip texts
     */
    public PamsData createMSForSchedMaintTipsVectorPD() throws Exception {
        Vector returnV = new Vector(1, 1);
        returnV.addElement("Grade level for the course - regrade");
        returnV.addElement("Class period the course is taught - reperiod");
        returnV.addElement("Room number where the course is taught - reroom");
        returnV.addElement("Name of the course - recourse");
        returnV.addElement("Name of teacher teaching the course - reteacher");
        returnV.addElement("Number of students scheduled to sem 1.  N/A (not available) - regp1");
        returnV.addElement("Number of students scheduled to sem 2.  N/A (not available) - regp2");
        returnV.addElement("Number of students scheduled to sem 3.  N/A (not available) - regp3");
        returnV.addElement("Number of students scheduled to sem 4.  N/A (not available) - regp4");
        returnV.addElement("Maximum students allowed for the section - remax");
        returnV.addElement("Section number of the course - resection");
        returnV.addElement("Days the course is taught");
        returnV.addElement("Number of class periods the section lasts");
        returnV.addElement("Team name assigned to the section");

        // just in case...
        if (returnV == null) {
            returnV = new Vector(1, 1);
        }

        // now create the header
        Vector headersV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headersV.addElement("tip");
        // The whole tip list goes in as one element, so the result has one row whose single "tip"
        // cell holds all fourteen texts.
        dataV.add(returnV);
        return new PamsData(headersV, dataV);

    }

    /**
     * Builds a map from day-of-week codes to the day name and the screen
     * element names used for that day.
     *
     * @return is a PamsData object holding the HashMap
     */
    public PamsData getDowElements() throws Exception {
        // Now build the HashMap data for the DOW tip info...
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector tmpV = new Vector(1, 1);
        HashMap infoHM = new HashMap();

        // Monday
        tmpV.addElement("Monday");
        tmpV.addElement("remon");
        tmpV.addElement("remonstarthour");
        tmpV.addElement("remonstartmin");
        tmpV.addElement("remonendhour");
        tmpV.addElement("remonendmin");
        tmpV.addElement("redowmonstartdate");
        tmpV.addElement("redowmonenddate");
        // A copy is stored and tmpV is then replaced, so no two keys share one list.
        infoHM.put("M", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);
        // Tuesday
        tmpV.addElement("Tuesday");
        tmpV.addElement("retue");
        tmpV.addElement("retuestarthour");
        tmpV.addElement("retuestartmin");
        tmpV.addElement("retuesendhour");
        tmpV.addElement("retuesendmin");
        tmpV.addElement("redowtuestartdate");
        tmpV.addElement("redowtueenddate");
        infoHM.put("T", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);
        // Wednesday
        tmpV.addElement("Wednesday");
        tmpV.addElement("rewed");
        tmpV.addElement("rewedstarthour");
        tmpV.addElement("rewedstartmin");
        tmpV.addElement("rewedendhour");
        tmpV.addElement("rewedendmin");
        tmpV.addElement("redowwedstartdate");
        tmpV.addElement("redowwedenddate");
        infoHM.put("W", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);
        // Thursday
        tmpV.addElement("Thursday");
        tmpV.addElement("rethu");
        tmpV.addElement("rethustarthour");
        tmpV.addElement("rethustartmin");
        tmpV.addElement("rethuendhour");
        tmpV.addElement("rethuendmin");
        tmpV.addElement("redowthustartdate");
        tmpV.addElement("redowthuenddate");
        // Thursday is keyed "R" and Saturday "S". There is no Sunday entry.
        infoHM.put("R", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);
        // Friday
        tmpV.addElement("Friday");
        tmpV.addElement("refri");
        tmpV.addElement("refristarthour");
        tmpV.addElement("refristartmin");
        tmpV.addElement("refriendhour");
        tmpV.addElement("refriendmin");
        tmpV.addElement("redowfristartdate");
        tmpV.addElement("redowfrienddate");
        infoHM.put("F", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);
        //Saturday
        tmpV.addElement("Saturday");
        tmpV.addElement("resat");
        tmpV.addElement("resatstarthour");
        tmpV.addElement("resatstartmin");
        tmpV.addElement("resatendhour");
        tmpV.addElement("resatendmin");
        tmpV.addElement("redowsatstartdate");
        tmpV.addElement("redowsatenddate");
        infoHM.put("S", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);

        // Title item
        tmpV.addElement("redowtitle");
        // Unlike the day entries, this list holds only one element name.
        infoHM.put("DOWTITLE", (Vector) tmpV.clone());
        tmpV = null;

        headV.addElement("dowelemHMap");
        // The whole map is stored as one cell under the "dowelemHMap" header.
        dataV.addElement(infoHM);

        return new PamsData(headV, dataV);
    }

    /**
     * Return tips information for the remote site school selection screen.
     *
     * @return is a PamsData object
     */
    public PamsData getRemoteSiteSchoolSelectionTipsPD() throws Exception {
        // Now build the tips PD
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");

        try {
            Vector tV = new Vector(1, 1);
            tV.addElement("sel");
            tV.addElement("Click to show remote sections for this school");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("district");
            tV.addElement("District number");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("school");
            tV.addElement("School number");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("schoolname");
            tV.addElement("School name");
            rowsV.addElement((Vector) tV.clone());
            tV = null;
        } catch (Exception storetip) {
            storetip.printStackTrace();
        }

        return new PamsData(headV, rowsV);
    }

    /**
     * Return tips information for the remote site section selection screen.
     *
     * @return is a PamsData object
     */
    public PamsData getRemoteSiteSectionSelectionTipsPD() throws Exception {
        // Now build the tips PD
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");

        try {
            Vector tV = new Vector(1, 1);
            tV.addElement("sel");
            tV.addElement("Click to select this section for import");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("dst");
            tV.addElement("District number");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("sch");
            tV.addElement("School number");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("teacher");
            tV.addElement("Teacher's name from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("id");
            tV.addElement("Teacher's identification number");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("section");
            tV.addElement("Section number name from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("pd");
            tV.addElement("Class period from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("course");
            tV.addElement("Course name from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("comment");
            tV.addElement("Comments from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("gd");
            tV.addElement("Course grade from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("lk");
            tV.addElement("Lock code from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("tg");
            tV.addElement("Transcript group from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("rmax");
            tV.addElement("Remote max value from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("c1");
            tV.addElement("Load count semester 1 from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("c2");
            tV.addElement("Load count semester 2 from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("c3");
            tV.addElement("Load count semester 3 from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("c4");
            tV.addElement("Load count semester 4 from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("s1");
            tV.addElement("Taught in semester 1 (Y)es (N)o from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("s2");
            tV.addElement("Taught in semester 2 (Y)es (N)o from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("s3");
            tV.addElement("Taught in semester 3 (Y)es (N)o from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("s4");
            tV.addElement("Taught in semester 4 (Y)es (N)o from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("max");
            tV.addElement("Max allowed locally from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("dow");
            tV.addElement("Days of week taught from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("np");
            tV.addElement("Number of class periods from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("team");
            tV.addElement("Team name from master schedule");
            rowsV.addElement((Vector) tV.clone());
            // need to put the uuid in the returned data
            tV = new Vector(1, 1);
            tV.addElement("uuid");
            tV.addElement("Course record's uuid value for this record");
            rowsV.addElement((Vector) tV.clone());
            // done.
            tV = null;
        } catch (Exception storetip) {
            storetip.printStackTrace();
        }

        return new PamsData(headV, rowsV);
    }

    /**
     * Return the sponsor schools that are listed in the remote site
     * district/school map passed in as "allresoDistHM". The importing school
     * itself is left out unless it is school 700.
     *
     * @return is a PamsData object, empty on error
     */
    public PamsData getRemoteSiteSchoolsPD(HashMap params, PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        // These headers match the element names in getRemoteSiteSchoolSelectionTipsPD, which gives
        // one tip for each column.
        headV.addElement("sel");
        headV.addElement("district");
        headV.addElement("school");
        headV.addElement("schoolname");

        try {
            HashMap allresoDistHM = new HashMap();
            // If this map is absent, no school passes the lookup below, and the table stays empty.
            if (params.containsKey("allresoDistHM") == true) {
                allresoDistHM = (HashMap) params.get("allresoDistHM");
            }

            // Missing parameters default to empty, except the base name, which defaults to
            // "resource".
            String schoolYearS = "";
            String schoolDistrictS = "";
            String usedbasenameS = "resource";
            String importschoolS = "";
            if (params.containsKey("year") == true) {
                schoolYearS = params.get("year").toString();
            }
            schoolYearS = StringUtil.scrub(schoolYearS);
            if (params.containsKey("district") == true) {
                schoolDistrictS = params.get("district").toString();
            }
            schoolDistrictS = StringUtil.scrub(schoolDistrictS);
            if (params.containsKey("importschool") == true) {
                importschoolS = params.get("importschool").toString();
            }
            importschoolS = StringUtil.scrub(importschoolS);
            if (params.containsKey("usedbasename") == true) {
                usedbasenameS = params.get("usedbasename").toString();
            }
            usedbasenameS = StringUtil.scrub(usedbasenameS);

            miscGetSponsorSchools gss = new miscGetSponsorSchools();
            // Rows come back ordered by district, then school. A null result is treated as no
            // schools.
            Vector tmpschoolsV
                    = gss.readSponsorSchoolNumbers(dlink.getConnection(),
                            schoolYearS, schoolDistrictS,
                            " order by spdistrict,spschool ");
            if (tmpschoolsV == null) {
                tmpschoolsV = new Vector(1, 1);
            }
            if (tmpschoolsV.size() > 0) {
                for (int sI = 0; sI < tmpschoolsV.size(); sI++) {
                    Vector tV = (Vector) tmpschoolsV.elementAt(sI);
                    String distnumS = tV.elementAt(0).toString();
                    String schnumS = tV.elementAt(1).toString();
                    String schnameS = tV.elementAt(2).toString();
                    if (distnumS == null) {
                        distnumS = "";
                    }
                    distnumS = distnumS.trim();
                    if (schnumS == null) {
                        schnumS = "";
                    }
                    schnumS = schnumS.trim();
                    // The map key is the district and school numbers joined as read, before
                    // padding. District "12" with school "5" is looked up as "125", and only
                    // afterwards does the school become "005".
                    if (allresoDistHM.containsKey(distnumS + schnumS) == true) {
                        // pad the school number with leading zeros to three digits
                        if (schnumS.equals("") == false) {
                            // Only non-empty numbers shorter than three digits are padded. "5"
                            // becomes "005", "42" becomes "042", and "1234" is left as it is.
                            if (schnumS.length() < 3) {
                                do {
                                    schnumS = "0" + schnumS;
                                } while (schnumS.length() < 3);
                            }
                        }
                        // A school is kept when the importing school is "700", or when its school
                        // or district differs from the importing one. The school test uses the
                        // padded number, so "importschool" must arrive in three-digit form. "005"
                        // leaves out school 5 of the same district; "5" does not.
                        if (importschoolS.equals("700") == true
                                || schnumS.equals(importschoolS) == false
                                || distnumS.equals(schoolDistrictS) == false) {
                            if (schnameS == null) {
                                schnameS = "";
                            }
                            schnameS = schnameS.trim();
                            tV = new Vector(1, 1);
                            // Every row starts unselected.
                            tV.addElement(new Boolean(false));
                            tV.addElement(distnumS);
                            tV.addElement(schnumS);
                            tV.addElement(schnameS);
                            dataV.addElement((Vector) tV.clone());
                            tV = null;
                        }
                    }
                }
            }
        } catch (Exception getrschs) {
            // A failure is only printed, and the rows added before it are still returned.
            getrschs.printStackTrace();
        }
        return new PamsData(headV, dataV);
    }

    /**
     * Read the sponsor school numbers for the given year, across all
     * districts.
     *
     * @return is a Vector of Vectors, never null
     */
    private Vector readSponsorSchoolNumbers(String yearS, String districtS,
            String orderbyS, PCLDataLink dlink) {
        Vector returnV = new Vector(1, 1);

        try {
            /* protect against nulls */
            if (yearS == null) {
                yearS = "";
            }
            yearS = yearS.trim();
            if (districtS == null) {
                districtS = "";
            }
            districtS = districtS.trim();
            if (orderbyS == null) {
                orderbyS = "";
            }
            orderbyS = orderbyS.trim();

            miscGetSponsorSchools gs = new miscGetSponsorSchools();
            returnV = gs.readSponsorSchoolNumbers(dlink.getConnection(), yearS, "", orderbyS);

        } catch (Exception readdistnums) {
            readdistnums.printStackTrace();
        }

        // The result is never null. An exception, including one from a null dlink, is printed and
        // leaves the result empty.
        if (returnV == null) {
            returnV = new Vector(1, 1);
        }

        return returnV;
    }

    /**
     * Return the remote site district/school hash map wrapped in a PamsData
     * object under the "allresoDistHM" header.
     */
    public PamsData createRemoteSiteDistSchHashMapPD(HashMap param,
            PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("allresoDistHM");
        String schoolYearS = "";
        String schoolDistrictS = "";
        String usedbasenameS = "resource";
        // Each parameter is read in its own try. A value that is not a String fails the cast for
        // that parameter alone and keeps its default.
        try {
            if (param.containsKey("year")) {
                schoolYearS = StringUtil.scrub((String) param.get("year"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (param.containsKey("district")) {
                schoolDistrictS = StringUtil.scrub((String) param.get("district"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (param.containsKey("usedbasename")) {
                usedbasenameS = StringUtil.scrub((String) param.get("usedbasename"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap tmpHM = new HashMap();
        tmpHM.put("year", schoolYearS);
        tmpHM.put("district", schoolDistrictS);
        tmpHM.put("schoollist", "");

        reRemoteSiteSelectionsLogic remlogic = new reRemoteSiteSelectionsLogic();
        // Exceptions raised while building the map are not caught here and reach the caller.
        HashMap allresoDistHM = remlogic.buildRemoteSchoolsHashMap(tmpHM, usedbasenameS, dlink);
        remlogic = null;
        // The map becomes the single cell under "allresoDistHM", the same key
        // getRemoteSiteSchoolsPD reads from its params.
        dataV.addElement(allresoDistHM);

        return new PamsData(headV, dataV);
    }

	/**
	 * A caller without RW permission gets a "permerr" grid whose one row holds null, a message and
	 * the permission value. Any later failure returns the empty PamsData made here.
	 */
	private PamsData getRemoteSiteSectionGridDataPD(HashMap inHMap, PCLDataLink dlink) throws Exception {
	  PamsData pd = new PamsData(new Vector(1,1), new Vector(1,1));
	  String permS = "NA";
	  if (inHMap.containsKey("permissions")) {
		  permS = (inHMap.get("permissions")).toString();
	  }
	  permS = StringUtil.scrub(permS);
	  if (!permS.equals("RW")) {
	  	Vector headV = new Vector(1,1);
	  	Vector dataV = new Vector(1,1);
	  	headV.addElement("permerr");
		Vector tV = new Vector(1,1);
		tV.addElement(null);
		tV.addElement("You do not have permission to remotely schedule.");
		tV.addElement(permS);			
	  	dataV.addElement((Vector)tV.clone());
	  	tV = null;
	  	return new PamsData(headV,dataV);		
	  }
	  try {
		  boolean useallgroupsBool = true;
		  try {
			  if (inHMap.containsKey("useallgroupsBool")) {
				  useallgroupsBool = Boolean.parseBoolean(inHMap.get("useallgroupsBool").toString());
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  String schoolDistrictS = "";
		  try {
			  if (inHMap.containsKey("district")) {
				  schoolDistrictS = (String)inHMap.get("district");
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }	  
		  HashMap allresoDistHM = new HashMap();
		  try {
			  if (inHMap.containsKey("allresoDistHM")) {
				  allresoDistHM = (HashMap)inHMap.get("allresoDistHM");
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  if (allresoDistHM == null) {
			  allresoDistHM = new HashMap();
		  }

		  Vector groupsV = new Vector(1,1);
		  Vector tblHeadersV = new Vector(1,1);
		  Vector seldistschsV = new Vector(1,1);
		  if (inHMap.containsKey("tableHeadersV")) {
			  tblHeadersV = (Vector)inHMap.get("tableHeadersV");
		  }
		  if (tblHeadersV == null) {
			  tblHeadersV = new Vector(1,1);
		  }
		  if (inHMap.containsKey("selectedDistSchV")) {
			  seldistschsV = (Vector)inHMap.get("selectedDistSchV");
		  }
		  if (seldistschsV == null) {
			  seldistschsV = new Vector(1,1);
		  }
		  if (inHMap.containsKey("selectedTGroups")) {
			  groupsV = (Vector)inHMap.get("selectedTGroups");
		  }
		  if (groupsV == null) {
			  groupsV = new Vector(1,1);
		  }
		  // If no teacher groups were selected, all groups 1 through 9 are used, as strings.
		  if (groupsV.size()<1) {
			  for(int gI=1;gI<10;gI++) {  //default to teacher groups 1 through 9
				  groupsV.addElement(String.valueOf(gI));
			  }
		  }

		  HashMap hm = new HashMap();
		  hm.put("headersVector",tblHeadersV);
		  hm.put("seldistschVector",seldistschsV);
		  hm.put("groupsVector",groupsV);
		  hm.put("remotesectsHashMap",allresoDistHM);
		  hm.put("district",schoolDistrictS);
		  try {
			  // useallgroups is passed as the string "true" or "false", not as a Boolean.
			  hm.put("useallgroups",String.valueOf(useallgroupsBool));
		  } catch (Exception e) {
			  e.printStackTrace();
			  hm.put("useallgroups","true");
		  }

		  reRemoteSiteSelectionsLogic remlogic = new reRemoteSiteSelectionsLogic();
		  pd = remlogic.buildSectionSelectInfoPD(hm, dlink);
		  remlogic = null;
	  } catch (Exception reftbl) {
		  reftbl.printStackTrace();
	  }
	  return pd;
  }

	public String getMastSchedProgramCategory() {	
		return "Schedule";
	}

	public String getMastSchedProgramName() {	
	return "Master Schedule Editor";
	}

	public PamsData startInitCounts(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("errmsg");
		headV.addElement("newperm");
		headV.addElement("duperrmsg");
		headV.addElement("realignerrmsg");
		headV.addElement("dupsectsV");
		rPD.set_HEADER((Vector)headV.clone());
		String errorMsgS = "";
		String dupErrMsgS = "";
		String realignErrMsgS = "";
		Vector dupsectsV = new Vector(1,1);
		try {
			String permS = "NA";
			if (inHM.containsKey("permissions")) {
				permS = (inHM.get("permissions")).toString();
			}
			permS = StringUtil.scrub(permS);
			// The row order must match the five headers above: error code, the rejected
			// permission, two empty messages and an empty duplicate list.
			if (!permS.equals("RW")) { //don't have credentials
				dataV.addElement("e001343");
				dataV.addElement(permS);
				dataV.addElement("");
				dataV.addElement("");
				dataV.addElement(new Vector(1,1));
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			boolean use18nBool = false;
			try { 
				if (inHM.containsKey("use18nBool")) {
					// A value that is not a Boolean throws ClassCastException here and leaves
					// use18nBool false.
					use18nBool = (Boolean)inHM.get("use18nBool");
				}
			} catch(Exception e) {
				e.printStackTrace();
			}	
			Date asofdateD = (Date)inHM.get("asofdateD");
			String yearS = StringUtil.scrub((inHM.get("year").toString()));
			String districtS = StringUtil.scrub((inHM.get("district").toString()));
			String schoolListS = (inHM.get("schoolList")).toString();
			String dbaseS = StringUtil.scrub((inHM.get("database").toString()));
			String asofdateS = "";
			boolean reAlignBool = false; //realign to resource section data
			if (inHM.containsKey("reAlignBool")) {
				reAlignBool = Boolean.parseBoolean((inHM.get("reAlignBool")).toString());
			}
			try {
				schoolListS = (schoolListS == null ? "" : schoolListS.trim());	
				if (!schoolListS.equals("")){	 
					// Treat a pair of empty quotes or backticks as no school filter. An unquoted
					// list is run through formatCSV, and an already quoted list is used as is.
					if (schoolListS.equals("''") || schoolListS.equals("``")) {
						schoolListS = "";
					}
					if (!schoolListS.contains("'")) {
						schoolListS = StringUtil.formatCSV(schoolListS,false);  //Format schoolListS
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}				
			if (asofdateD!=null) {
				try {
					// The date is sent as activeDate in MM/dd/yyyy form. A missing or
					// unformattable date sends "".
					java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
					asofdateS = sdf.format(asofdateD);
					if (asofdateS==null) {
						asofdateS = "";
					}	
					asofdateS = asofdateS.trim();
					sdf = null;
				} catch (Exception gdate) {
					gdate.printStackTrace();
					asofdateS = "";
				}
			}
			if (reAlignBool) {				
				try {
					PamsData dPD = testForDuplicateSectionNumbers(inHM,dlink);
					if (dPD!=null) {
						dupErrMsgS = StringUtil.scrub(dPD.get_ROWS().elementAt(0).toString());
						dupsectsV = (Vector)dPD.get_ROWS().elementAt(1);
						if (dupsectsV == null) {
							dupsectsV = new Vector(1,1);
						}
						try {
							String upschlistS = "";
							PCLPamsTokenizer stok = new PCLPamsTokenizer(schoolListS, ",");
							while (stok.hasMoreTokens()){
								String tschS = stok.nextToken();
								tschS = (tschS==null?"":tschS.trim());
								tschS = StringUtil.scrub(tschS.replaceAll("'", ""));
								if (!tschS.equals("")) {
									// Only schools with no duplicate section numbers are
									// realigned. The token has its single quotes removed so it can
									// match the bare reschool values in dupsectsV.
									if (!dupsectsV.contains(tschS)) {
										if (!upschlistS.equals("")) {
											upschlistS += ",";
										}
										upschlistS += tschS;
									}
								}
							}
							if (!upschlistS.equals("")) {
								boolean upAltSchedBool = false;
								try {
									if (inHM.containsKey("upAltSchedBool")) {
										upAltSchedBool = Boolean.parseBoolean((inHM.get("upAltSchedBool")).toString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// rHM is the caller's own map, not a copy, so the narrowed
								// schoolList and the Boolean upAltSchedBool stay in inHM after
								// this call. The per-school loop below still uses the local
								// schoolListS.
								HashMap rHM = inHM;
								rHM.put("schoolList", upschlistS);
								rHM.put("upAltSchedBool", upAltSchedBool);
								dPD = rescheduleStusToSections(rHM,dlink);
								rHM = null;
								realignErrMsgS = StringUtil.scrub(dPD.get_ROWS().elementAt(0).toString());								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						dupErrMsgS = "e001345";
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			HashMap initHM = new HashMap();
			initHM.put("year", yearS);
			initHM.put("district", districtS);
			initHM.put("resourceDatabase", dbaseS);
			initHM.put("section", "");
			initHM.put("activeDate", asofdateS);
			initHM.put("initAllSchoolsBool", false);
			initHM.put("activeOnlyBool", true);
			initHM.put("testRemoteBool", true);
			StringTokenizer stok = new StringTokenizer(schoolListS,",");
			while (stok.hasMoreTokens()){
				String cSchS = stok.nextToken();
				cSchS = (cSchS==null?"":cSchS.trim());
				cSchS = (cSchS==null?"":cSchS.trim());
				// initHM is shared by all schools, and only "school" changes between calls.
				initHM.put("school", cSchS);
				initHM.put("use18nBool", use18nBool);
				PamsData iPD = initializeCounts(initHM,dlink);
				try {
					if (iPD!=null) {
						if (iPD.getRowCount()>0) {
							String haserrS = StringUtil.scrub(iPD.get_ROWS().elementAt(0).toString());
							String errmsgS = StringUtil.scrub(iPD.get_ROWS().elementAt(1).toString());
							if (haserrS.equals("true")) {
								if (!errmsgS.equals("")) {
									// Only the last non-empty school error is kept, because
									// earlier ones are overwritten.
									errorMsgS = errmsgS;
								}
							}
						}		
					}
				} catch (Exception e){
					e.printStackTrace();
				}
				iPD = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		headV = null;
		try {
			// The values are in header order: errmsg, newperm (always ""), duperrmsg,
			// realignerrmsg and dupsectsV.
			Vector rV = new Vector(1,1);
					rV.addElement(errorMsgS);
					rV.addElement("");
					rV.addElement(dupErrMsgS);
					rV.addElement(realignErrMsgS);
					rV.addElement(dupsectsV);
			rPD.set_ROWS((Vector)rV.clone());
			rV = null;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rPD;
	}

	/**
	 * Finds the schools in the school list that have duplicate section numbers.
	 */
	public PamsData testForDuplicateSectionNumbers(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData rPD = new PamsData();
		String testErrS = "";
		Vector dupsectsV = new Vector(1,1);
		try {
			Vector headV = new Vector(1,1);
			headV.addElement("testErrS");
			headV.addElement("dupsectsV");
			rPD.set_HEADER((Vector)headV.clone());
			headV = null;
			String yearS = StringUtil.scrub((inHM.get("year").toString()));
			String districtS = StringUtil.scrub((inHM.get("district").toString()));
			String schoolListS = (inHM.get("schoolList")).toString();
			try {
				schoolListS = (schoolListS == null ? "" : schoolListS.trim());	
				if (!schoolListS.equals("")){	 
					if (schoolListS.equals("''") || schoolListS.equals("``")) {
						schoolListS = "";
					}
					if (!schoolListS.contains("'")) {
						schoolListS = StringUtil.formatCSV(schoolListS,false);  //Format schoolListS
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}		
			Vector schoolsV = splitSchoolList(schoolListS);
			String dupStmtS = "select distinct reschool from resource where reyear=? and redistrict=? ";
			if (!schoolListS.equals("")) {
				// Schools are bound from parameter 3 on, after year and district. For example,
				// three schools give "in (?,?,?)" bound at 3, 4 and 5.
				dupStmtS += "and reschool in ("+inPlaceholders(schoolsV.size())+") ";
			}
			// A school is listed once, no matter how many section numbers repeat within it.
			dupStmtS += "group by reschool,resection having count(1)>1 order by reschool";
			PreparedStatement tPS = null;
			ResultSet tmpResoRS = null;
			try {
				tPS = dlink.prepareStatement(dupStmtS, false);
				tPS.setString(1, yearS);
				tPS.setString(2, districtS);
				for (int sI=0; sI<schoolsV.size(); sI++) {
					tPS.setString(3+sI, schoolsV.elementAt(sI).toString());
				}
				tmpResoRS = tPS.executeQuery();
				String dcntS="", schS="";
				if(tmpResoRS!=null) { 
					// Moving the cursor with beforeFirst requires a result set that can scroll.
					tmpResoRS.beforeFirst(); //place cursor before first record
					// Get all the records in the result set.
					while(tmpResoRS.next()) { // Move from one record to the next.
						dupsectsV.addElement(StringUtil.scrub(tmpResoRS.getString("reschool")));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();		
				// Query failures go back as "e001344 " plus the exception text, and any schools
				// already read stay in the list.
				testErrS = "e001344 "+e.toString();
			}
			try{tmpResoRS.close();tmpResoRS=null;} catch (Exception e) {}
			try{tPS.close(); tPS=null;} catch (Exception e) {}
			try{tmpResoRS.close();tmpResoRS=null;} catch (Exception e) {}		
		} catch(Exception e) {
			e.printStackTrace();	
			testErrS = "e001344 "+e.toString();
		}
		try {
			Vector dataV = new Vector(1,1);
			// The single row follows the header order: error text, then a copy of the schools with
			// duplicate sections.
			dataV.addElement(testErrS);
			dataV.addElement((Vector)dupsectsV.clone());
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return rPD;
	}

	/**
	 * Updates the student schedules (schedprd, and altschedprd when requested)
	 * from the resource section data.
	 */
	public PamsData rescheduleStusToSections(HashMap inHM, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		String errorS = "";
		headV.addElement("error");
		headV.addElement("newperm");
		if (inHM.containsKey("permissions")) {
			String permS = (inHM.get("permissions")).toString();
			permS = StringUtil.scrub(permS);
	      // Here the check only runs when a permissions key is present. With no key the update
	      // goes ahead, while the other entry points treat a missing key as "NA" and reject the
	      // call.
	      if (!permS.equals("RW")) { //don't have credentials
		    dataV.addElement("e000601");
		    dataV.addElement(permS);
		    return new PamsData(headV,dataV);
	      }
		}
		try {	
			Vector skipSchoolV = (Vector)inHM.get("skipSchoolsV");
			if (skipSchoolV == null) {
				skipSchoolV = new Vector(1,1);
			}
			String CurrentYear = StringUtil.scrub(inHM.get("year").toString());
			String CurrentDistrict = StringUtil.scrub(inHM.get("district").toString());
			String schoolListS = (inHM.get("schoolList")).toString();
			try {
				schoolListS = (schoolListS == null ? "" : schoolListS.trim());	
				if (!schoolListS.equals("")){	 
					if (schoolListS.equals("''") || schoolListS.equals("``")) {
						schoolListS = "";
					}		
					if (!schoolListS.contains("'")) {
						schoolListS = StringUtil.formatCSV(schoolListS,false);  //Format schoolListS
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}		
			boolean upAltSchedBool = false;
			try {
				if (inHM.containsKey("upAltSchedBool")) {
					upAltSchedBool = Boolean.parseBoolean(StringUtil.scrub((inHM.get("upAltSchedBool")).toString()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Vector schoolsV = splitSchoolList(schoolListS);
			String dbaseS = "schedprd";
			int cntI = 1;
			if (upAltSchedBool) {
			    cntI = 2;
			}
			// Pass 0 updates schedprd, and pass 1 (only when upAltSchedBool) updates altschedprd
			// with the same statements.
			for (int uI=0; uI<cntI; uI++) {
				if (uI == 1) {
				    dbaseS = "altschedprd";
				}
				try {					
				    String upS = "update "+dbaseS+" as s set scclsprd = r.reperiod, "+
					"sctea = r.reteacher, sccor=r.recourse, scclsrm=r.reroom, "+
					"scgrade=r.regrade, scstaffnum=r.restaffnum,sccomments=r.recomments, "+
					"scdow=case when r.remon='Y' then 'M' else '' end || "+
					"case when r.retue='Y' then 'T' else '' end || case when r.rewed='Y' then 'W' else '' end "+
					"|| case when r.rethu='Y' then 'R' else '' end || case when r.refri='Y' then 'F' else '' end "+
					"|| case when r.resat='Y' then 'S' else '' end "+
					"from "+dbaseS+" AS y cross join resource AS r "+ 
					"where y.scyear=? and y.scdistrict=? and y.scschool=s.scschool and y.scsec=s.scsec and "+
					"r.reyear=y.scyear and r.redistrict=y.scdistrict and r.reschool=y.scschool and r.resection=y.scsec "+
					"and s.scyear=? and s.scdistrict=? ";
				    if (!schoolListS.equals("")) {
				    	// Placeholders 1 to 4 are year/district for y and then s, so the schools
				    	// start at 5.
				    	upS += "and s.scschool in ("+inPlaceholders(schoolsV.size())+");";
				    }
				    PreparedStatement uPS = dlink.prepareStatement(upS,true);
				    uPS.setString(1, CurrentYear);
				    uPS.setString(2, CurrentDistrict);
				    uPS.setString(3, CurrentYear);
				    uPS.setString(4, CurrentDistrict);
				    for (int sI=0; sI<schoolsV.size(); sI++) {
				    	uPS.setString(5+sI, schoolsV.elementAt(sI).toString());
				    }
				    uPS.executeUpdate();
				}catch (Exception e) {
					e.printStackTrace();
					errorS = "Problem updating the student schedules.  Please verify the database '"+dbaseS+"' exists on the server.";
				}
				try {
					String upS = "update "+dbaseS+" as s set sccorcode=c.cocorcode from "+dbaseS+" as y "+
					"CROSS JOIN courses as c, resource as r "+
					"where y.scyear=? and y.scdistrict=? and y.scschool=s.scschool and y.scsec=s.scsec and "+
					"r.reyear=? and r.redistrict=? and r.reschool=s.scschool and r.resection=s.scsec "+
					"and c.couuid=r.recourseuuid "+
					"and s.scyear=? and s.scdistrict=? ";
					if (!schoolListS.equals("")) {
				    	// This statement binds year/district three times (y, r, s), so the schools
				    	// start at 7.
				    	upS += "and s.scschool in ("+inPlaceholders(schoolsV.size())+");";
				    }
					PreparedStatement uPS = dlink.prepareStatement(upS,true);
					uPS.setString(1, CurrentYear);
					uPS.setString(2, CurrentDistrict);
					uPS.setString(3, CurrentYear);
					uPS.setString(4, CurrentDistrict);
					uPS.setString(5, CurrentYear);
					uPS.setString(6, CurrentDistrict);
					for (int sI=0; sI<schoolsV.size(); sI++) {
						uPS.setString(7+sI, schoolsV.elementAt(sI).toString());
					}
					uPS.executeUpdate();
				}catch (Exception e) {
					e.printStackTrace();
					errorS = "Problem updating the student schedules.  Please verify the database '"+dbaseS+"' exists on the server.";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorS = "Problem updating the student schedules";
		}
		try {
			// The row is the error text followed by an empty newperm value.
			dataV.addElement(errorS);
			dataV.addElement("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}	

	/**
	 * Quotes and backticks are stripped, so for example "'01','02'" gives 01 and 02 for binding.
	 * An empty or null list gives an empty Vector.
	 */
	private static Vector splitSchoolList(String schoolListS) {
		Vector schV = new Vector(1,1);
		StringTokenizer stok = new StringTokenizer(schoolListS == null ? "" : schoolListS, ",");
		while (stok.hasMoreTokens()) {
			String tS = stok.nextToken().replaceAll("'", "").replaceAll("`", "").trim();
			schV.addElement(tS);
		}
		return schV;
	}

	/**
	 * This returns one "?" per value. For example, 3 gives "?,?,?" and 0 gives "", which is why
	 * callers add the in-clause only for a non-empty list.
	 */
	private static String inPlaceholders(int countI) {
		StringBuilder sb = new StringBuilder();
		for (int pI=0; pI<countI; pI++) {
			sb.append(pI == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * This expands a range into zero-padded values, so "3" and "7" become 03,04,05,06,07 before
	 * formatCSV. A single value is passed to formatCSV unpadded.
	 */
	public static String formatForList(String fromvalS, String tovalS)    {
	  String listS = "";
      try {        
          if (!fromvalS.equals("")) { //load list
              fromvalS = fromvalS.replaceAll("`","");
			  fromvalS = fromvalS.replaceAll("'","");
			  if ((!tovalS.equals(""))) { //load multiple grades
	              // A non-numeric or null bound throws and is caught below, so the result is "".
	              int fgdI = Integer.parseInt(fromvalS);
	              int tgdI = Integer.parseInt(tovalS);
	              if (fgdI > tgdI) { //switch order if entered backwards
	                  int tmpgdI = fgdI;
	                  fgdI = tgdI;
	                  tgdI = tmpgdI;
	              }
	              for (int gI=fgdI; gI<=tgdI; gI++) {
	                  String gdS = String.valueOf(gI);
			          gdS = gdS.trim();
			          // Only one-digit values are padded, so 10 stays "10".
			          if (gdS.length()<2){
				         gdS = "0"+gdS;
				      }
	                  if (!listS.equals("")) {
		                  listS += ",";
	                  }
	                  listS += gdS;
                    } //end for gI
                    listS = StringUtil.formatCSV(listS);
                } else { //only entered one number in from field
                    listS = StringUtil.formatCSV(fromvalS);
                }
           } // end if load list
      }  //end try
      catch (Exception blist) {
          blist.printStackTrace();
      }
	  return  listS;
	}	

   /**
    * Finds the school(s) that have a section with the given section number.
    * @param inHM A hash map of inputs
    * @param dlink The current active PCLDataLink object
    * @return A PamsData object containing the name(s) of the school(s)
    * @throws Exception
    */
   public PamsData getRemoteSchoolsForSection(HashMap inHM,PCLDataLink dlink)
	  throws Exception {
	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);
	String rschoolsS = "";
	int remI = 0;
	int schcntrI = 0;

	try {
	  String compareschoolS = inHM.get("compareschool").toString();	 //The school to compare against
	  // A missing "compareschool" key makes toString throw, and the outer catch then returns an
	  // empty schools list.
	  if (compareschoolS == null) compareschoolS = "";
	  compareschoolS = compareschoolS.trim();

	  if (!compareschoolS.equals("")) {
	    //Since there can be multiple comparison fields, grab all the matching remote section(s)
	    PamsData rPD = null;

	    try {
		  rPD = getRemotelyScheduledSections(inHM,dlink);
	    } catch (Exception getpd) {
		  getpd.printStackTrace();
	    }

	    //Vector containing the section data either locally or on all remote systems depending on the section availability settings
	    Vector remoteInfoV = new Vector(1,1);

	    if (rPD != null) {
		  try {
		    // In the returned rows, element 0 is the Vector of remote section rows, element 1 the
		    // error flag and element 2 the error message.
		    remoteInfoV = (Vector)(rPD.get_ROWS()).elementAt(0);
		  } catch (Exception e) {
		    e.printStackTrace();
		  }

		  String haserrS = "";
		  String errmsgS = "";

		  try {
		    haserrS = StringUtil.scrub((String)(rPD.get_ROWS()).elementAt(1));
		    errmsgS = StringUtil.scrub((String)(rPD.get_ROWS()).elementAt(2));

		    // On error the result has no header and two data values, the flag and the message,
		    // unlike the single "schools" value returned otherwise.
		    if (haserrS.equals("true") && !errmsgS.equals("")) {
		      dataV.addElement(haserrS);
		      dataV.addElement("Problem found while getting the remote schools for the section(s):  "+errmsgS);
			return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));
		    }
		  } catch (Exception e) {
		    e.printStackTrace();
		  }
	    }

	    if (remoteInfoV == null) remoteInfoV = new Vector(1,1);

	    //Not needed anymore
	    rPD = null;

	    if (remoteInfoV.size() > 0) {
		  //Sort based upon school name
		  try {
		    // Rows are compared by element 1, the school name, trimmed. A failed sort is printed
		    // and the unsorted order is used.
		    Collections.sort(remoteInfoV,new Comparator() {
		      public int compare(Object o1, Object o2) {
	  		  Vector v1 = (Vector)o1;
			  Vector v2 = (Vector)o2;
	
			  String val1S = v1.elementAt(1).toString();
			  String val2S = v2.elementAt(1).toString();
	    
			  if (val1S == null) val1S = "";
			  val1S = val1S.trim();
			  if (val2S == null) val2S = "";
			  val2S = val2S.trim();

	   	    return val1S.compareTo(val2S);
		      }
		    });
		  } catch (Exception sortv) {
		    sortv.printStackTrace();
	  	  }

		  for(remI=0;remI<remoteInfoV.size();remI++) {	 //go through the remote elements
		    Vector remtV = (Vector)remoteInfoV.elementAt(remI);
		    if (remtV == null) remtV = new Vector(1,1);
	  	    if (remtV.size() > 0) {
	            // Every non-empty row needs at least two elements. An exception here ends the loop
	            // in the outer catch, and the names gathered so far are still returned.
	            String tschS = remtV.elementAt(1).toString();

	            if (tschS == null) tschS = "";
			  tschS = tschS.trim();

			  //Remove the school that is being looked at and remove duplicates
	   	   	  if (!tschS.equals(compareschoolS) && !rschoolsS.contains(tschS)) {
	   	      	schcntrI++;

				// The counter is raised before this check, so the 11th name starts a new line
				// without a comma. After the reset the next name counts as 1, so later lines hold
				// 11 names each.
				if (schcntrI > 10) {
				  rschoolsS += "\n";
				  schcntrI = 0;
				} else if (!rschoolsS.equals("")) {
			        rschoolsS += ",";
				}

				rschoolsS += tschS;
			  }
			}
		  }
	    }
	  }
      } catch (Exception gschs) {
        gschs.printStackTrace();
      }

	headV.addElement("schools");
	dataV.addElement(rschoolsS);

	// On success the header is "schools" with one value, the joined names. That value is empty
	// when nothing matched or compareschool was blank.
	return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));
   }

   /**
    * Gets the school(s) and section combination(s) from the shared remote sites given a school/section name
    * @param inHM The storage for the query param names and values (Uses year, district, usedbasename, compareschool, and comparesection)
    * @param dlink The current active data link
    * @throws Exception
    * @return returns the PamsData object
    */
   public PamsData getRemoteSchoolsBySection(HashMap inHM,PCLDataLink dlink)
	  throws Exception {
	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);
	String rschoolsS = "";

      try {
	  // A missing key here, or at year, district or usedbasename, throws and leaves an empty
	  // schools list.
	  String compareschoolS = inHM.get("compareschool").toString();      //These are the school and section comparators
	  String comparesectionS = inHM.get("comparesection").toString();
	  if (compareschoolS == null) compareschoolS = "";
	  compareschoolS = compareschoolS.trim();
	  if (comparesectionS == null) comparesectionS = "";
	  comparesectionS = comparesectionS.trim();

	  if (!compareschoolS.equals("") && !comparesectionS.equals("")) {
	    //Pull the remote schools' records
	    reRemoteSiteSelectionsLogic remlogic = new reRemoteSiteSelectionsLogic();
		HashMap bHM = new HashMap();

		bHM.put("year",inHM.get("year").toString());
		bHM.put("district",inHM.get("district").toString());
		bHM.put("schoollist","");

	    HashMap allresoDistHM = remlogic.buildRemoteSchoolsHashMap(inHM, inHM.get("usedbasename").toString(), dlink);
	    remlogic = null;

	    Iterator hIT = allresoDistHM.keySet().iterator();
	    String keyS = "";

	    String sectionS = "", schS = "";
	    com.belbetec.PamsDataTypes.Types.scMastSchedRecord msr = null;

	    int schcntrI = 0;

	    while(hIT.hasNext()) {
		  keyS = hIT.next().toString();
		  if (keyS == null) keyS = "";
		  keyS = keyS.trim();

		  // Each map value is a Vector of scMastSchedRecord, and a missing entry is treated as
		  // empty.
		  Vector infoV = (Vector)allresoDistHM.get(keyS);
		  if (infoV == null) infoV = new Vector(1,1);

		  for(int i=0; i<infoV.size(); i++) {
		    msr = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)infoV.elementAt(i);

		    sectionS = msr.getSection();
		    schS = msr.getSchool();

		    if (sectionS == null) sectionS = "";
		    sectionS = sectionS.trim();

		    if (schS == null) schS = "";
		    schS = schS.trim();

		    //Looking for a school other than the passed in school that has a section with the same # (Only one unique section # is searched for)
		    if (!schS.equals(compareschoolS) && comparesectionS.equals(sectionS)) {
		 	  schcntrI++;

			  // This wraps the same way as getRemoteSchoolsForSection: 10 names on the first line,
			  // then 11 on each later line. Names here are neither sorted nor deduplicated, and
			  // their order follows the HashMap key iteration.
			  if (schcntrI > 10) {		//Starts a newline and resets counter
				rschoolsS += "\n";
				schcntrI = 0;
			  } else if (!rschoolsS.equals("")) {
	      	        rschoolsS += ",";
			  }

			  rschoolsS += schS;
		    }
		  }
	    }

	    msr = null;
	  }
      } catch (Exception grem) {
        grem.printStackTrace();
      }

	headV.addElement("schools");
	dataV.addElement(rschoolsS);

	return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));
   }

   /**
    * Returns the maximum load for the given section and the current loads for the given section in an array<br>
    * Maximum load is element 0, Grade P1 is element 1, Grade P2 is element 2, Grade P3 is element 3, and Grade P4 is element 4
    */
   public int[] getLoadCountsSection(String section,PCLDataLink dl,String year,String district,String school) {
	// Index 0 holds remax and indexes 1 to 4 hold regp1 to regp4. All stay 0 when no row matches
	// or the query fails.
	int[] counts = new int[5];

	try {
	  String sql = "select regp1, regp2, regp3, regp4, remax from resource where redistrict = ? and reschool = ? "+
	  	               " and reyear = ? and resection = ? ";
	  PreparedStatement getLoadCountsSectionPS = dl.prepareStatement(sql,false);
	  getLoadCountsSectionPS.setString(1,district);
	  getLoadCountsSectionPS.setString(2,school);
	  getLoadCountsSectionPS.setString(3,year);
	  getLoadCountsSectionPS.setString(4,section);
	  ResultSet rs = getLoadCountsSectionPS.executeQuery();

	  if (rs.first()) {
		// Calling first() and then beforeFirst() needs a scrollable result set. If several rows
		// match, the last one read wins.
		rs.beforeFirst();

		while(rs.next()) {
		  counts[0] = rs.getInt("remax");
		  counts[1] = rs.getInt("regp1");
		  counts[2] = rs.getInt("regp2");
		  counts[3] = rs.getInt("regp3");
		  counts[4] = rs.getInt("regp4");
		}
	  }

	  rs.close();
      } catch (Exception e) {
	  e.printStackTrace();
      }

	return(counts);
   }

   /**
    * Sets the current load for the given section
    */
   public void setLoadCountsSectionGrades(String section,int gp1,int gp2,int gp3,int gp4,PCLDataLink dl,String year,String district,String school,String gradeslistS) {
	try {
	  section = StringUtil.scrub(section);
	  String sql = "update resource set regp1=?, regp2=?, regp3=?, regp4=?  where reyear=? and redistrict=? and reschool=? ";

	  // A blank section leaves out the section filter, so every row for the school, district and
	  // year is updated.
	  if (!section.equals("")) sql += "and resection = ? ";

	  Vector gradesV = new Vector(1,1);

	  // A null or empty grade list adds no grade filter. A malformed one makes parseGradeList
	  // throw before executeUpdate, so nothing is updated and the error is only printed.
	  if (gradeslistS != null) {
	    if (!gradeslistS.equals("")) {
		gradesV = parseGradeList(gradeslistS);
		StringBuilder inSB = new StringBuilder();
		for (int g=0; g<gradesV.size(); g++) {
		  if (g > 0) inSB.append(",");
		  inSB.append("?");
		}
		sql += "and regrade in ("+inSB.toString()+") ";
	    }
	  }

	  PreparedStatement setLoadCountsSectionPS = dl.prepareStatement(sql,false);
	  setLoadCountsSectionPS.setInt(1,gp1);
	  setLoadCountsSectionPS.setInt(2,gp2);
	  setLoadCountsSectionPS.setInt(3,gp3);
	  setLoadCountsSectionPS.setInt(4,gp4);
	  setLoadCountsSectionPS.setString(5,year);
	  setLoadCountsSectionPS.setString(6,district);
	  setLoadCountsSectionPS.setString(7,school);
	  if (!section.equals("")) setLoadCountsSectionPS.setString(8,section);
	  // Grade placeholders follow the section placeholder when one was added. With section "A1"
	  // and grade list "'K',3" the grades bind to parameters 9 and 10; without a section they bind
	  // to 8 and 9.
	  int paramI = section.equals("") ? 8 : 9;
	  for (int g=0; g<gradesV.size(); g++) {
	    Object gradeO = gradesV.elementAt(g);
	    // parseGradeList yields Long for bare numbers and String for quoted values, so each one is
	    // bound with its matching setter.
	    if (gradeO instanceof Long) {
		setLoadCountsSectionPS.setLong(paramI++,((Long)gradeO).longValue());
	    } else {
		setLoadCountsSectionPS.setString(paramI++,(String)gradeO);
	    }
	  }
	  setLoadCountsSectionPS.executeUpdate();
      } catch (Exception e) {
	  e.printStackTrace();
      }
   }

   /**
    * Splits a comma separated grade list of quoted text values and/or whole numbers into its values
    */
   private static Vector parseGradeList(String listS) throws Exception {
	// Example: "'K', 'O''B', 12" gives "K", "O'B" and 12L. Two quotes inside a quoted value stand
	// for one quote. Whitespace around values is skipped and a trailing comma is accepted.
	Vector valsV = new Vector(1,1);
	int i = 0, n = listS.length();

	while (i < n) {
	  while (i < n && Character.isWhitespace(listS.charAt(i))) i++;
	  if (i >= n) break;

	  if (listS.charAt(i) == '\'') {
	    StringBuilder sb = new StringBuilder();
	    i++;
	    while (true) {
		// A quoted value with no closing quote is rejected.
		if (i >= n) throw new Exception("Invalid grade list: "+listS);
		char c = listS.charAt(i++);
		if (c == '\'') {
		  if (i < n && listS.charAt(i) == '\'') {
		    sb.append('\'');
		    i++;
		  } else {
		    break;
		  }
		} else {
		  sb.append(c);
		}
	    }
	    valsV.addElement(sb.toString());
	  } else {
	    int start = i;
	    while (i < n && listS.charAt(i) != ',' && !Character.isWhitespace(listS.charAt(i))) i++;
	    // An unquoted token ends at a comma or whitespace and must parse as a long. A non-numeric
	    // token, or an empty one from a leading or doubled comma, throws NumberFormatException.
	    valsV.addElement(Long.valueOf(listS.substring(start,i)));
	  }

	  while (i < n && Character.isWhitespace(listS.charAt(i))) i++;
	  if (i < n) {
	    // Anything other than a comma between values, as in "1 2", is rejected.
	    if (listS.charAt(i) != ',') throw new Exception("Invalid grade list: "+listS);
	    i++;
	  }
	}

	return valsV;
   }

   /**
    * Updates a remote site with the given section
    * @param iHM The name/value pairs
    * @param indlink The current active data link
    * @param SA The servlet collection
    */
   public PamsData updateRemoteSiteSections(HashMap iHM,PCLDataLink indlink,secAdd SA) {
	PamsData uPD = new PamsData();
	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);

	headV.addElement("errfound");
	headV.addElement("errmsg");

	boolean use18nBool = false;

	try {
	  try {
	    // A non-Boolean value throws ClassCastException, which is caught and leaves use18nBool
	    // false.
	    if (iHM.containsKey("use18nBool")) use18nBool = (Boolean)iHM.get("use18nBool");
	  } catch (Exception e) {
	    e.printStackTrace();
	  }

	  // The default result is errfound "false" with an empty errmsg, and the early returns below
	  // hand it back unchanged.
	  dataV.addElement("false");
	  dataV.addElement("");

	  String usedbaseS = "resource", changetypeS = "";
	  String uschoolS = "", udistrictS = "", schoolYearS = "";
	  String usectionS = "", uteanameS = "", uteaidS = "";
	  String ucrsnameS = "", ucrsgdS = "";
	  String lognameS = "", logipS = "", roomS = "", objfS = "";
	  String progversionS = "reMastEditor(WEB) "+getVersion();
	  String newremotevalS = "", fieldnameS = "", numperiodsS = "";
	  String courseuuidS = "";

	  //Field name
	  if (iHM.containsKey("field")) {
	    fieldnameS = (String)iHM.get("field");
	  }

	  //Scrub the field name
	  fieldnameS = StringUtil.scrub(fieldnameS);

	  //Source db - Used db
	  if (iHM.containsKey("usedbase")) {
	    usedbaseS = (String)iHM.get("usedbase");
	  }

	  //Scrub the source db
	  usedbaseS = StringUtil.scrub(usedbaseS);

	  //Only handle remote source
	  if (!usedbaseS.equals("resource")) return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));

	  //Remote teacher/student
	  boolean isRemoteBool = false;

	  if (iHM.containsKey("isremote")) {		  //Needs to be a remote student/teacher
	  	isRemoteBool = Boolean.parseBoolean(iHM.get("isremote").toString());
	  }

	  if (!isRemoteBool) return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));		//Needs to be a remote teacher

	  //School year
	  if (iHM.containsKey("year")) {
	    schoolYearS = (String)iHM.get("year");
	  }

	  schoolYearS = StringUtil.scrub(schoolYearS);

	  //Get changetypeS here
	  if (iHM.containsKey("changetype")) {
	    changetypeS = (String)iHM.get("changetype");
	  }

	  //Scrub the change type
	  changetypeS = StringUtil.scrub(changetypeS);

	  //Get the new value
	  if (iHM.containsKey("newremotevalS")) {
	    newremotevalS = (String)iHM.get("newremotevalS");
	  }

	  if (newremotevalS == null) newremotevalS = "";
	  newremotevalS = newremotevalS.trim();

	  //Logic that performs the remote site update
	  reRemoteSiteSelectionsLogic remlogic = new reRemoteSiteSelectionsLogic();

	  //School
	  if (iHM.containsKey("school")) {
	    uschoolS = (String)iHM.get("school");
	  }

	  //Scrub the school
	  uschoolS = StringUtil.scrub(uschoolS);

	  //District
	  if (iHM.containsKey("district")) {
	    udistrictS = (String)iHM.get("district");
	  }

	  //Scrub the district
	  udistrictS = StringUtil.scrub(udistrictS);

	  //Section
	  if (iHM.containsKey("section")) {
	    usectionS = (String)iHM.get("section");
	  }

	  //Scrub the section
	  usectionS = StringUtil.scrub(usectionS);

	  //Teacher name
	  if (iHM.containsKey("teaname")) {
	    uteanameS = (String)iHM.get("teaname");
	  }

	  //Scrub the teacher name
	  uteanameS = StringUtil.scrub(uteanameS);

	  //Teacher id
	  if (iHM.containsKey("teaid")) {
	    uteaidS = (String)iHM.get("teaid");
	  }

	  //Scrub the teacher id
	  uteaidS = StringUtil.scrub(uteaidS);

	  //Course name
	  if (iHM.containsKey("coursename")) {
	    ucrsnameS = (String)iHM.get("coursename");
	  }

	  //Scrub the course name
	  ucrsnameS = StringUtil.scrub(ucrsnameS);

	  //Course grade
	  if (iHM.containsKey("coursegrade")) {
	    ucrsgdS = (String)iHM.get("coursegrade");
	  }
  
	  //Scrub the course grade
	  ucrsgdS = StringUtil.scrub(ucrsgdS);

	  //Log info
	  if (iHM.containsKey("logname")) {
	    lognameS = (String)iHM.get("logname");
	  }

	  //Scrub the logname
	  lognameS = StringUtil.scrub(lognameS);

	  if (iHM.containsKey("logip")) {
	    logipS = (String)iHM.get("logip");
	  }

	  //Scrub the logip
	  logipS = StringUtil.scrub(logipS);

	  //Program version
	  if (iHM.containsKey("version")) {
	    progversionS = (String)iHM.get("version");
	  }

	  //Scrub the version
	  progversionS = StringUtil.scrub(progversionS);

	  //Room
	  if (iHM.containsKey("room")) {
	    roomS = (String)iHM.get("room");
	  }

	  //Scrub the room
	  roomS = StringUtil.scrub(roomS);

	  //Objective function name
	  if (iHM.containsKey("objfunction")) {
	     objfS = (String)iHM.get("objfunction");
	  }

	  //Scrub the Objective function name
	  objfS = StringUtil.scrub(objfS);

	  Vector remoteOthValsV = new Vector(1,1);

	  //These are the remote changed values (based upon change type)
	  if (iHM.containsKey("remoteOthValsV")) {
		remoteOthValsV = (Vector)iHM.get("remoteOthValsV");
		if (remoteOthValsV == null) remoteOthValsV = new Vector(1,1);
	  }

	  if (iHM.containsKey("numperiods")) numperiodsS = StringUtil.scrub((String)iHM.get("numperiods"));
	  // A missing or blank numperiods defaults to "1".
	  if (numperiodsS.equals("")) numperiodsS = "1";

	  if (iHM.containsKey("courseuuid")) {
	    courseuuidS = (String)iHM.get("courseuuid");
	  }

	  //Scrub the stuff taken from the iHM object
	  courseuuidS = StringUtil.scrub(courseuuidS);

	  HashMap params = new HashMap();

	  params.put("year",schoolYearS);
	  params.put("district",udistrictS);
	  params.put("school",uschoolS);
	  params.put("section",usectionS);
	  // The vdistrict and vschool values are always the same as district and school here.
	  params.put("vdistrict",udistrictS);
	  params.put("vschool",uschoolS);
	  params.put("changetype",changetypeS);
	  params.put("teaname",uteanameS);
	  params.put("teaid",uteaidS);
	  params.put("coursename",ucrsnameS);
	  params.put("coursegrade",ucrsgdS);
	  params.put("logname",lognameS);
	  params.put("logip",logipS);
	  params.put("progversion",progversionS);
	  params.put("room",roomS);
	  params.put("objfunction",objfS);
	  params.put("newremotevalS",newremotevalS);
	  params.put("remoteOthValsV",remoteOthValsV);
	  params.put("field",fieldnameS);
	  params.put("numperiods",numperiodsS);
	  params.put("courseuuid",courseuuidS);
	  params.put("use18nBool",use18nBool);

	  try {
		// Optional update flags are forwarded only when present, and are passed through without
		// conversion.
		if (iHM.containsKey("updateSchedprdBool")) params.put("updateSchedprdBool",iHM.get("updateSchedprdBool"));
          } catch (Exception e) {
		e.printStackTrace();
          }

	  try {
		if (iHM.containsKey("updateBlocksBool")) params.put("updateBlocksBool",iHM.get("updateBlocksBool"));
          } catch (Exception e) {
		e.printStackTrace();
          }

	  try {
		if (iHM.containsKey("updateResourceBool")) params.put("updateResourceBool",iHM.get("updateResourceBool"));
          } catch (Exception e) {
		e.printStackTrace();
          }

	  uPD = remlogic.updateMSchedStuschedBlocks(params,indlink,SA);	

	  //Check for errors from the updateMSchedStuschedBlocks method
	  try {
	    // Row 0 is the error flag and row 1 the message. Only a "true" flag with a non-empty
	    // message is reported; otherwise the default success result is returned.
	    String errfoundS = StringUtil.scrub( uPD.get_ROWS().elementAt(0).toString() );
	    String errorS = StringUtil.scrub( uPD.get_ROWS().elementAt(1).toString() );
	    uPD = null;

	    if (errfoundS.equals("true") && !errorS.equals("")) {		//Return any null sets or errors
		 dataV = new Vector(1,1);
		 dataV.addElement("true");
		 dataV.addElement(errorS);

		 return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));
	    }
	  } catch (Exception e) {
		e.printStackTrace();
	  }

        uPD = null;
      } catch (Exception e) {
	  e.printStackTrace();
	  // Any other failure becomes an errfound "true" result carrying the exception text. It is
	  // logged to the user log only when SA is given.
	  if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"reMastEditorLogic.updateRemoteSiteSections",e.getMessage()+"  Problem updating the remote site(s).",e.getStackTrace());

	  dataV = new Vector(1,1);
	  dataV.addElement("true");
	  dataV.addElement("Problem updating the remote site(s). "+e.toString());
      }

	return(new PamsData( (Vector)(headV.clone()), (Vector)(dataV.clone()) ));
   }

   /**
    * Deletes the given remote entry (Used when a remote section is moved back to the owning house)
    * @param iHM The various request parameters
    * @param dlink The current active PCLDataLink object
    */
   public void deleteRemoteSection(HashMap iHM,PCLDataLink dlink) {
	try {
	  String usedbaseS = "resource", changetypeS = "";
	  String uschoolS = "", udistrictS = "", schoolYearS = "";
	  String usectionS = "";
	  String lognameS = "", logipS = "";
	  String progversionS = "reMastEditor(WEB) "+getVersion();

	  //Source db - Used db
	  if (iHM.containsKey("usedbase")) {
	    usedbaseS = (String)iHM.get("usedbase");
	  }

	  //Scrub the source db
	  usedbaseS = StringUtil.scrub(usedbaseS);

	  //Only handle remote source
	  if (!usedbaseS.equals("resource")) return;

	  //Remote teacher/student
	  boolean isRemoteBool = false;

	  if (iHM.containsKey("isremote")) {		  //Needs to be a remote student/teacher
	  	isRemoteBool = Boolean.parseBoolean(iHM.get("isremote").toString());
	  }

	  // Both early returns end silently, and failures below are only printed, so the caller gets
	  // no signal either way.
	  if (!isRemoteBool) return;		//Needs to be a remote teacher

	  //School year
	  if (iHM.containsKey("year")) {
	    schoolYearS = (String)iHM.get("year");
	  }

	  schoolYearS = StringUtil.scrub(schoolYearS);

	  //School
	  if (iHM.containsKey("school")) {
	    uschoolS = (String)iHM.get("school");
	  }

	  //District
	  if (iHM.containsKey("district")) {
	    udistrictS = (String)iHM.get("district");
	  }

	  //Scrub the school and district
	  uschoolS = StringUtil.scrub(uschoolS);
	  udistrictS = StringUtil.scrub(udistrictS);

	  //Get changetypeS here
	  if (iHM.containsKey("changetype")) {
	    changetypeS = (String)iHM.get("changetype");
	  }

	  //Scrub the stuff that is taken from the iHM object
	  changetypeS = StringUtil.scrub(changetypeS);

	  //Section
	  if (iHM.containsKey("section")) {
	    usectionS = (String)iHM.get("section");
	  }

	  //Scrub the section
	  usectionS = StringUtil.scrub(usectionS);

	  //Log info
	  if (iHM.containsKey("logname")) {
	    lognameS = (String)iHM.get("logname");
	  }

	  //Scrub the logname
	  lognameS = StringUtil.scrub(lognameS);

	  if (iHM.containsKey("logip")) {
	    logipS = (String)iHM.get("logip");
	  }

	  //Scrub the logip
	  logipS = StringUtil.scrub(logipS);

	  //Program version
	  if (iHM.containsKey("version")) {
	    progversionS = (String)iHM.get("version");
	  }

	  //Scrub the version
	  progversionS = StringUtil.scrub(progversionS);

	  //Take out the remote section wherever it is located (except for where it came from)
	  String delS = "delete from resource where reyear=? and redistrict=? and resection=? and reschool<>? and revocdistrict=? and revocschool=? and reisremote is false ";
	  PreparedStatement dPS = dlink.prepareStatement(delS,false);

	  dPS.setString(1,schoolYearS);
	  dPS.setString(2,udistrictS);
	  dPS.setString(3,usectionS);
	  dPS.setString(4,uschoolS);		//The school to skip over
	  dPS.setString(5,udistrictS);		//The original locations
	  dPS.setString(6,uschoolS);
	  dPS.executeUpdate();
	  dPS = null;
      } catch (Exception delrem) {
	  delrem.printStackTrace();
      }
   }

public PamsData readMasterScheduleRecordsAutoPD(HashMap inHM, 
												PCLDataLink dlink, 
												secAdd SA) throws Exception {
	// The result has two rows, "mschedPD" and "errormsg", in that order. Readers take them by
	// position, so the header and row order must stay the same.
	PamsData readPD=new PamsData();
	String errorS="";
	// setup the return vector first
	Vector headV=new Vector(1,1);
	headV.addElement("mschedPD");
	headV.addElement("errormsg");
	readPD.set_HEADER((Vector)headV.clone());
	headV=null;
	
	// create new pamsdata object for return result
	PamsData mschedPD=new PamsData();
	try{
		// setup the header in the secondary pamsdata object
		Vector headers=new Vector();
		headers.add("MSched Record");
		mschedPD.set_HEADER((Vector)headers.clone());
		headers=null;
		
		String inclobjS=StringUtil.scrub((String) inHM.get("inclobs"));
		String schoolNumberS=(String) inHM.get("schoolnumber");
		String defsortS=StringUtil.scrub((String) inHM.get("defsortorder"));
		String schoolYearS=StringUtil.scrub((String) inHM.get("schoolyear"));
		String schoolDistrictS=StringUtil.scrub((String) inHM.get("schooldistrict"));
		String FromGradeSet=StringUtil.scrub((String) inHM.get("fromgrade"));
		String ToGradeSet=StringUtil.scrub((String) inHM.get("tograde"));
		String FromPeriodSet=StringUtil.scrub((String) inHM.get("frompd"));
		String ToPeriodSet=StringUtil.scrub((String) inHM.get("topd"));
		String inclcrsqS=StringUtil.scrub((String) inHM.get("inccoursequery"));
		String whoranS=StringUtil.scrub((String) inHM.get("whoran"));
		String timeranS=StringUtil.scrub((String) inHM.get("timeran"));
		String originS="";
		
		schoolNumberS=schoolNumberS==null?"":schoolNumberS.trim();
		
		if (inHM.containsKey("origin")) {
			originS = StringUtil.scrub(StringUtil.scrub((String) inHM.get("origin")));
		}
		
		boolean webSortingBool=false;
		boolean limitTorunBool=false;
		try {
			webSortingBool=Boolean.parseBoolean(StringUtil.scrub((String) inHM.get("websorting")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			limitTorunBool=Boolean.parseBoolean(StringUtil.scrub((String) inHM.get("limitTorunBool")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// setup inclobsRbool
		if (!inclobjS.equals("false")) {
			inclobjS="true";
		}
		
		// setup the defsortorderRBbool
		if (!defsortS.equals("false")) {
			defsortS="true";
		}
		// setup the inccoursequery
		if (!inclcrsqS.equals("false")) {
			inclcrsqS="true";
		}
		
		boolean inclobsRbool=Boolean.parseBoolean(inclobjS);
		boolean defsortorderRBbool=Boolean.parseBoolean(defsortS);
		boolean includeCourseQuerybool=Boolean.parseBoolean(inclcrsqS);
		com.belbetec.PamsDataTypes.Types.scMastSchedRecord ms[]=null;
		ResultSet mschedRS=null;
		
		String resoelementsS=" * ";
		
		// A single school is wrapped in quotes, for example 12 becomes '12'. A comma list goes
		// through formatCSV. A value that already has quotes is left as it is. The quotes are
		// removed again by splitQuotedList before binding.
		if ((!schoolNumberS.equals("")) && (!schoolNumberS.equals("ALL"))) {
			// convert school list into comma delimited list of quoted school numbers
			try{
				if (schoolNumberS.contains(",")) {
					if (!schoolNumberS.contains("'")) {
						schoolNumberS=StringUtil.formatCSV(schoolNumberS,false);
					}
				}else{
					if (!schoolNumberS.contains("'")) {
						schoolNumberS="'"+schoolNumberS+"'";
					}
				}
			} catch(Exception makelist) {
				makelist.printStackTrace();
			}
		}
		// This returns null if building or running the query fails. That case is handled the same
		// as no rows, so the blank default record is used.
		mschedRS=rereadResourceAutoRecords(inclobsRbool,
													schoolNumberS,
													defsortorderRBbool,
													schoolYearS,
													schoolDistrictS,
													FromGradeSet,
													ToGradeSet,
													FromPeriodSet,
													ToPeriodSet,
													includeCourseQuerybool,
													resoelementsS,
													webSortingBool,
													dlink,"",limitTorunBool,whoranS,timeranS,originS);
		
		// read the records to the array and close the recordset - one record per array element
		scMastSchedUtility msutil=new scMastSchedUtility();
		Vector dataV=new Vector();
		String gdlistS=formatForList(FromGradeSet,ToGradeSet);
		// The cursor goes to last() and getRow() to size the array, then back to first(). This
		// needs a scrollable result set.
		if ((mschedRS!=null) && (mschedRS.first())) {
			mschedRS.last();
			int numrowsI=mschedRS.getRow();
			mschedRS.first();

			ms=new com.belbetec.PamsDataTypes.Types.scMastSchedRecord[numrowsI];
			
			int ndxI=-1;
			PamsData tPD=null;
			Vector rowV=null;
			HashMap coursesHM=new HashMap();
			HashMap oHM=new HashMap();
			
			// only the needed course fields are requested
			oHM.put("inclInactiveBool", inclobsRbool);
			oHM.put("district", schoolDistrictS);
			oHM.put("schoollist", schoolNumberS);
			oHM.put("gradelist", gdlistS);
			oHM.put("elements"," codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocorcode,cocredit,couuid ");
			oHM.put("orderby", "");

			// do the loop now
				do {
					ndxI++;
					
					try{
						// coursesHM is passed in and replaced by element 1 of the returned rows.
						// This lets the map carry over from one result row to the next.
						oHM.put("resultSet",mschedRS);
						oHM.put("coursesHM", coursesHM);
						tPD=msutil.loadSingleRecord(dlink, oHM);
						ms[ndxI]=((com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0));
						coursesHM=((HashMap) tPD.get_ROWS().elementAt(1));
						tPD=null;
					}catch(Exception e){
						e.printStackTrace();
					}
					// add the new row into the pamsdata object
					rowV=new Vector();
					rowV.add(ms[ndxI]);
					mschedPD.addRow((Vector)rowV.clone());
					rowV=null;
				} while(mschedRS.next());
				// end of loop
				try{mschedRS.close(); mschedRS=null;} catch(Exception e) {e.printStackTrace();}
				
				coursesHM=null;
				oHM=null;
			}else{
				// create a blank default record
				HashMap oHM=new HashMap();

				oHM.put("resultSet",null);
				ms=new com.belbetec.PamsDataTypes.Types.scMastSchedRecord[1];
				PamsData tPD=null;
				Vector rowV=null;
				try{
					tPD=msutil.loadSingleRecord(dlink, oHM);
					ms[0]=((com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0));
					tPD=null;
				}catch(Exception e){
					e.printStackTrace();
				}
				oHM=null;
				
				// add the new row into the pamsdata object
				rowV=new Vector();
				rowV.add(ms[0]);
				mschedPD.addRow((Vector)rowV.clone());
				rowV=null;
			}
			inHM=null;
			msutil=null;
			dataV=null;
			gdlistS=null;
			try {
				if (mschedRS!=null) {
					mschedRS.close();
					mschedRS=null;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// The error code prefix is kept. mschedPD is still returned with whatever rows were
			// loaded before the failure.
			errorS="e001238  "+e.toString();
		}
		// set the mschedPD into the return result now
		try {
			Vector rowsV=new Vector(1,1);
			rowsV.addElement(mschedPD);
			rowsV.addElement(errorS);
			readPD.set_ROWS((Vector)rowsV.clone());
			rowsV=null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return readPD;
	}

	/**
	 * Builds and runs the resourceauto select. The bind order further down must follow exactly the
	 * order in which the clauses are appended here.
	 */
	public ResultSet rereadResourceAutoRecords(boolean inclobsRbool, 
																			String schoolNumberS, 
																			boolean defsortorderRBbool, 
																			String schoolYearS, 
																			String schoolDistrictS,
																			String FromGradeSet,
																			String ToGradeSet,
																			String FromPeriodSet,
																			String ToPeriodSet,
																			boolean includeCourseQuerybool,
																			String resoelementsS,
																			boolean webSortingBool, 
																			PCLDataLink dlink,
																			String sectionS,
																			boolean limitTorunBool,
																			String whoranS,String timeranS,String originS)
	throws Exception {
	// reads the auto resource records matching the given selection
	ResultSet rs=null;
	try{
		schoolNumberS=schoolNumberS==null?"":schoolNumberS.trim();
		schoolYearS=StringUtil.scrub(schoolYearS);

		schoolDistrictS=StringUtil.scrub(schoolDistrictS);
		FromGradeSet=StringUtil.scrub(FromGradeSet);
		ToGradeSet=StringUtil.scrub(ToGradeSet);
		FromPeriodSet=StringUtil.scrub(FromPeriodSet);
		ToPeriodSet=StringUtil.scrub(ToPeriodSet);
		originS=StringUtil.scrub(originS);
		
		// parse the grade and period ranges into comma delimited items
		String gdlistS=formatForList(FromGradeSet,ToGradeSet);
		String pdlistS=formatForList(FromPeriodSet,ToPeriodSet);
		gdlistS=gdlistS==null?"":gdlistS;
		pdlistS=pdlistS==null?"":pdlistS;
		
		// split the comma delimited lists into individual values
		Vector districtV=new Vector();
		// districtV is filled only for a comma list. A single district is bound on its own, at the
		// second parameter.
		if (schoolDistrictS.contains(",")) {
			districtV=splitQuotedList(schoolDistrictS);
		}
		Vector schoolV=new Vector();
		if (!schoolNumberS.equals("") && !schoolNumberS.equals("ALL")) {
			schoolV=splitQuotedList(schoolNumberS);
		}
		Vector gradeV=new Vector();
		if (!gdlistS.equals("")) {
			gradeV=splitQuotedList(gdlistS);
		}
		Vector periodV=new Vector();
		if (!pdlistS.equals("")) {
			periodV=splitQuotedList(pdlistS);
		}

		// calculate the proper selection criteria
		String stresoqueryS="SELECT "+resoelementsS;
		
		String stresoendqueryS=" FROM resourceauto WHERE reyear = ? ";
		if (!schoolDistrictS.equals("")) {
			if (!schoolDistrictS.contains(",")) {
				stresoendqueryS+=" and redistrict = ? ";
			} else {
				stresoendqueryS+=" and redistrict in ("+listMarkers(districtV.size())+") ";
			}
		}
		if (!schoolNumberS.equals("") && !schoolNumberS.equals("ALL")) {
			stresoendqueryS+=" and reschool in ("+listMarkers(schoolV.size())+") ";
		}
		
		if (!gdlistS.equals("")) {
			// Rows with an empty or null regrade always match, whatever grade list is given. The
			// same holds for reperiod below.
			stresoendqueryS+=" and ((regrade = '' or regrade is null) or (regrade in ("+listMarkers(gradeV.size())+"))) ";
		}
		
		if (!pdlistS.equals("")) {
			stresoendqueryS+=" and ((reperiod = '' or reperiod is null) or (reperiod in ("+listMarkers(periodV.size())+"))) ";
		}
		
		if (!sectionS.equals("")) {
			stresoendqueryS+=" and resection=? ";
		}
		
		if (limitTorunBool) {
			stresoendqueryS+=" and rewhoran=? and retimeran=? ";
		}
		
		//Add filter for origin
		try {
			scCreateAutoResourceDBase rb = new scCreateAutoResourceDBase();
			// The origin filter text is appended as returned. No bind values are added for it
			// below.
			stresoendqueryS+=rb.addOriginFilter(originS);
			rb = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//Add order by
		stresoendqueryS+="ORDER BY ";
		if (webSortingBool) {
			if (defsortorderRBbool) {
				stresoendqueryS+="reschool,reteacher, reperiod, recourse";
			}else{
				stresoendqueryS+="reschool, reteacher, resemester4, resemester3, resemester2, resemester, reperiod,recourse";
			}
		}else{
			stresoendqueryS+="recourse,regrade,reschool";
		}

		PreparedStatement ps=null;
		
		String queryS="";
		if(includeCourseQuerybool) {
			queryS=stresoqueryS+stresoendqueryS;
		} else {
			// Without the course query, an empty cocorcode column is added so the result always
			// carries that column.
			queryS=stresoqueryS+", '' as cocorcode "+stresoendqueryS;
		}
		
		ps=dlink.prepareStatement(queryS,false);
		
		// Parameter 1 is always the year. Every bind after it moves nxtndxI forward, so the counts
		// must match the markers from listMarkers.
		ps.setString(1, schoolYearS);
		
		int nxtndxI=2;
		
		if ((!schoolDistrictS.equals("")) && (!schoolDistrictS.contains(","))) {
			ps.setString(nxtndxI, schoolDistrictS);
			nxtndxI++;
		}
		
		for (int dI=0;dI<districtV.size();dI++) {
			ps.setString(nxtndxI, (String) districtV.elementAt(dI));
			nxtndxI++;
		}
		
		for (int sI=0;sI<schoolV.size();sI++) {
			ps.setString(nxtndxI, (String) schoolV.elementAt(sI));
			nxtndxI++;
		}
		
		for (int gI=0;gI<gradeV.size();gI++) {
			ps.setString(nxtndxI, (String) gradeV.elementAt(gI));
			nxtndxI++;
		}
		
		for (int pI=0;pI<periodV.size();pI++) {
			ps.setString(nxtndxI, (String) periodV.elementAt(pI));
			nxtndxI++;
		}
		
		if (!sectionS.equals("")) {
			ps.setString(nxtndxI, sectionS);
			nxtndxI++;
		}
		
		if (limitTorunBool) {
			ps.setString(nxtndxI, whoranS);
			nxtndxI++;
			ps.setString(nxtndxI, timeranS);
			nxtndxI++;
		}
		
		rs=ps.executeQuery();
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return rs;
	}

	/**
	 * Splits on commas and trims each item. Quotes are removed only when an item both starts and
	 * ends with one. For example "'12', '34'" gives [12, 34]. Trailing empty items are dropped by
	 * String.split, so "a,b," gives [a, b].
	 */
	private Vector splitQuotedList(String listS) {
		// splits a comma delimited list, removing any surrounding single quotes from each item
		Vector itemsV=new Vector();
		String[] partsA=listS.split(",");
		for (int pI=0;pI<partsA.length;pI++) {
			String itemS=partsA[pI].trim();
			if (itemS.length()>=2 && itemS.startsWith("'") && itemS.endsWith("'")) {
				itemS=itemS.substring(1,itemS.length()-1);
			}
			itemsV.add(itemS);
		}
		return itemsV;
	}

	/**
	 * Builds the bind markers for an IN list. For example, 3 gives "?,?,?" and 0 gives "".
	 */
	private String listMarkers(int countI) {
		StringBuilder sb=new StringBuilder();
		for (int mI=0;mI<countI;mI++) {
			if (mI>0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Builds a three-column site pick list: district name, school name, school number. When there
	 * are no sites, or the read fails, it holds one row of three empty strings.
	 */
	private PamsData buildSiteSelectionData(HashMap param,							    							
		       										   					    						PCLDataLink dlink,
		       										   					    						secAdd SA,
		       										   					    						trSiteCodesUtility sites) 
		       										   					    					throws Exception{
		
			PamsData buildPD=new PamsData();
			Vector headV=new Vector(1,1);
			Vector dataV=new Vector(1,1);
			
			try {
				headV.addElement("distname");
				headV.addElement("schoolname");
				headV.addElement("distschoolnum");
				
				PamsData sitePD=sites.getTablePickElements();
				
				if (sitePD!=null) {
					Vector infoV=sitePD.get_ROWS();
					if (infoV==null) {
						infoV=new Vector(1,1);
					}
					
					siteCodesRecord siteRec=null;
					if (infoV.size()>0) {
						for (int sI=0;sI<infoV.size();sI++) {
							Vector sV=(Vector)infoV.elementAt(sI);
							siteRec=(siteCodesRecord)sV.elementAt(0);
							
							String distnameS=StringUtil.scrub(siteRec.getDistrictname());
							String schnameS=StringUtil.scrub(siteRec.getSchoolname());
							String distschnumS=StringUtil.scrub(siteRec.getSchool());
							
							Vector tV=new Vector(1,1);
							tV.addElement(distnameS);
							tV.addElement(schnameS);
							tV.addElement(distschnumS);
							dataV.add((Vector)tV.clone());
							tV=null;
						}
					} else {
						Vector tV=new Vector(1,1);
						tV.addElement("");
						tV.addElement("");
						tV.addElement("");
						dataV.add((Vector)tV.clone());
						tV=null;					
					}
				} else {
					// Un-successful read - create empty record data
					Vector tV=new Vector(1,1);
					tV.addElement("");
					tV.addElement("");
					tV.addElement("");
					dataV.add((Vector)tV.clone());
					tV=null;					
				}
			} catch(Exception e) {
				e.printStackTrace();
				// log a problem message
				if (SA!=null) {
					miscLogFile.logStackTrace(SA.getUserName(),
				 											   "reMastEditorLogic.buildSiteSelectionData",
				 											   e.toString()+"  Problem fetching the site code records",
				 											   e.getStackTrace());	
				}
			}
			
			// Add the loaded data to the return object
			try {
				buildPD.set_HEADER((Vector)headV.clone());
				buildPD.set_ROWS((Vector)dataV.clone());
			} catch(Exception e) {
				e.printStackTrace();
				// log a problem message
				if (SA!=null) {
					miscLogFile.logStackTrace(SA.getUserName(),
				 											   "reMastEditorLogic.buildSiteSelectionData",
				 											   e.getMessage()+"  Problem building the site code records",
				 											   e.getStackTrace());
				}
			}
			
			return buildPD;
					
		}

	/**
	 * Counts distinct scsidno for the section and semester. Students with a leave date on or
	 * before today are excluded.
	 */
	public PamsData countAllStusForSectionSem(String yearS, 
																	   String districtS, 
																	   String resoSchoolS, 
																	   String secS, 
																	   PCLDataLink dlink,
																	   String semesterS) throws Exception {
		int cntI=0;
		ResultSet rs=null;
		PreparedStatement cPS = null;
		try{
			yearS=StringUtil.scrub(yearS);
			districtS=StringUtil.scrub(districtS);
			resoSchoolS=StringUtil.scrub(resoSchoolS);
			secS=StringUtil.scrub(secS);
			semesterS=StringUtil.scrub(semesterS);
			String sectSemS="SELECT count(distinct scsidno) AS cnt "+
							    "from schedprd,stu0001,resource "+
							    "where reyear=? and redistrict=? and resection = ? and scyear=reyear and scdistrict=redistrict "+
							    "and scschool IN (select distinct reschool from resource where reyear=? and redistrict=? and "+
							    "(revocdistrict is null or revocdistrict='' or revocdistrict=?) and RESECTION=SCSEC and (reschool=? or revocschool=?) ) "+
							    "and scsec=resection and styear=reyear and stdistrict=redistrict and stschool=scschool "+
							    "and scgrdprd=? and stsidno = scsidno "+
							    "and (stldate is null or stldate > current_date)";
			// Nine binds. Year and district are bound twice because the subquery needs its own
			// copies. District is bound again for the revocdistrict match, and resoSchoolS twice
			// for reschool or revocschool. semesterS is compared with scgrdprd.
			cPS=dlink.prepareStatement(sectSemS);
			cPS.setString(1, yearS);
			cPS.setString(2, districtS);
			cPS.setString(3, secS);
			cPS.setString(4, yearS);
			cPS.setString(5, districtS);
			cPS.setString(6, districtS);
			cPS.setString(7, resoSchoolS);
			cPS.setString(8, resoSchoolS);
			cPS.setString(9, semesterS);
			rs=cPS.executeQuery();
	     } catch(Exception e){
	    	 e.printStackTrace();
	     }
		
		try{
			if(rs!=null && rs.first()){
				String mscntS=StringUtil.scrub(rs.getString("cnt"));
				if(!mscntS.equals("")){
					cntI=Integer.parseInt(mscntS);
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Both closes are attempted even when the query failed. A failure or an empty count leaves
		// the result at 0.
		try{cPS.close();cPS=null;}catch(Exception e){}
		try{rs.close();rs=null;}catch(Exception e){}
		if(cntI < 0){
			cntI=0;
		}
		Vector headV=new Vector(1,1);
		headV.addElement("count");
		Vector rowsV=new Vector(1,1);
		rowsV.addElement(cntI);
		return new PamsData(headV,rowsV);	
	}

	/**
	 * Field keys in a fixed order. This list and getRemoteSiteElements differ only in their first
	 * two entries.
	 */
	public Vector getUpdateRemoteSitesVector() {
		Vector retV = new Vector(1,1);
		retV.addElement("staffchanged");
		retV.addElement("coursechanged");
		retV.addElement("semchanged");
		retV.addElement("remotemaxchanged");
		retV.addElement("reperiod");
		retV.addElement("regradetype");
		retV.addElement("renumperiods");
		retV.addElement("comments");
		retV.addElement("room");
		retV.addElement("reportsect");
		retV.addElement("weight");
		retV.addElement("weightid");
		retV.addElement("gradeuuid");
		retV.addElement("recourseweight");
		retV.addElement("recourseuuid");
		retV.addElement("placesetting");
		
		return retV;
	}

	public Vector getRemoteSiteElements() {
		Vector retV = new Vector(1,1);
		retV.addElement("recollegehrs");
		retV.addElement("repostsecondsite");
		retV.addElement("semchanged");
		retV.addElement("remotemaxchanged");
		retV.addElement("reperiod");
		retV.addElement("regradetype");
		retV.addElement("renumperiods");
		retV.addElement("comments");
		retV.addElement("room");
		retV.addElement("reportsect");
		retV.addElement("weight");
		retV.addElement("weightid");
		retV.addElement("gradeuuid");
		retV.addElement("recourseweight");
		retV.addElement("recourseuuid");
		retV.addElement("placesetting");
		return retV;
	}

	/**
	 * Lists employees with status code '02' who have no leave date or one after today. Each row
	 * has eight values, matching the eight headers set at the end.
	 */
	public PamsData getVocationalEmployeeListing(HashMap param,							    							
			   					    						PCLDataLink dlink,
			   					    						secAdd sa) throws Exception{
		
		PamsData pd = new PamsData();
		
		try{
			String district = "";
			if (param.containsKey("district")) {
				district = StringUtil.scrub(param.get("district").toString());
			}
			
			String sqlS = "SELECT distinct on(pelastName,pefirstName,pemiddleName, pegensuffix, pesid) " +
							"personalinfo.recnum, trim(pelastName) as pelastName, " +
							"trim(pefirstName) as pefirstName, " +
							"case when pemiddleName is null then '' else trim(pemiddleName) end as pemiddleName, " +
							"pegenSuffix, pesid, peJobClass " +
							"from personalinfo ";

			// For district "900" no parameter is bound and every pedistrict present in
			// personalinfo matches.
			if(!district.equals("900")){
				sqlS += " where pedistrict = ?";
			}else{
				sqlS += " where pedistrict in (select distinct pedistrict from personalinfo) ";
			}
			
			sqlS+=" and peemployeestatuscode='02' and (peleavedate is null or peleavedate>current_date) ";
			sqlS+= " order by pelastName, pefirstName, pemiddleName, pegenSuffix, pesid";
			try{
				PreparedStatement ps = dlink.prepareStatement(sqlS,false);
				if(!district.equals("900")){
					ps.setString(1, district);
				}
				ResultSet rs = ps.executeQuery();
				
				if(rs!=null && rs.first()){
					// first() only tests for any rows. beforeFirst() lets the while(next) loop
					// start at the first row.
					rs.beforeFirst();
					String CurSid = "";
					while(rs.next()){
						Vector v = new Vector();
						
						String name = "";
						String suffix = StringUtil.scrub(rs.getString("pegensuffix"));
						
						// The name is built as last, suffix, first, middle. For example LAST, JR,
						// FIRST and an empty middle name give "LAST JR FIRST ", with a trailing
						// space.
						name = StringUtil.scrub(rs.getString("pelastname"));
						if(!suffix.equals("")){
							name += " "+suffix;
						}
						name += " "+StringUtil.scrub(rs.getString("pefirstname"))+" "+StringUtil.scrub(rs.getString("pemiddleName")); 
						
						
						v.add(name);
						v.add(suffix);
						v.add(rs.getString("pesid"));
						
						String tempSid = StringUtil.scrub(rs.getString("pesid"));
						
						v.add(district);
						v.add("");
						v.add("");
						v.add("");
						v.add("");
						
						// A row is skipped only when its pesid matches the row just before it. The
						// same pesid further apart is still added.
						if(!CurSid.equals(tempSid)){
							CurSid = tempSid;
							pd.addRow(v);
						}
					}
				}else{
					// With no employees, one row of eight empty strings is returned.
					Vector v = new Vector();
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					pd.addRow(v);
				}
			}catch(Exception e){
				e.printStackTrace();
								
				miscLogFile.log(sa.getUserName(),
								 "reMastEditorLogic",
								 "Error in the getVocationalEmployeeListing() method." );
			}
		}catch(Exception e){
			e.printStackTrace();
			
			miscLogFile.log(sa.getUserName(),
							 		  "reMastEditorLogic",
							 		  "Error in the getVocationalEmployeeListing() method." );
		}
		
		try{
			Vector hV=new Vector(1,1);
			hV.addElement("pename");
			hV.addElement("pegensuffix");
			hV.addElement("pesidno");
			hV.addElement("pedistrict");
			hV.addElement("peschool");
			hV.addElement("peobj");
			hV.addElement("pefunc");
			hV.addElement("recnum");
			
			pd.set_HEADER((Vector)hV.clone());
			hV=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}

    public PamsData updateAllResoCourseUUID(HashMap param, PCLDataLink dlink)throws Exception{
        PamsData upPD = new PamsData();
        try{
            HashMap activecoursesHM = new HashMap();
            HashMap inactivecoursesHM = new HashMap();
            String yearS = "";
            String districtS = "";
            String schoollistS = "";
            Vector schoolsV = new Vector();
            String recnumS;
            String recdistS;
            String recschS;
            String reccourseS;
            String recgradeS;
            String saveyearS = "";
            boolean preblankuuidsBool = false;
            try{
                getCurrYear gcy = new getCurrYear(dlink.getConnection());
                yearS = StringUtil.scrub(gcy.getDate());
                saveyearS = yearS;
                try{
                    if(param.containsKey("preblankuuids"))preblankuuidsBool = (Boolean)param.get("preblankuuids");
                }catch(Exception e){
                    preblankuuidsBool = false;
                    e.printStackTrace();
                }
                if(param.containsKey("year"))yearS = StringUtil.scrub((String)param.get("year"));
                if(param.containsKey("district"))districtS = StringUtil.scrub((String)param.get("district"));
                if(param.containsKey("schools"))schoollistS = StringUtil.scrub((String)param.get("schools"));
                if(!schoollistS.equals("")){
                    schoollistS = schoollistS.replaceAll("`","");
                    if(!schoollistS.contains("'"))
                        schoollistS = StringUtil.formatCSV(schoollistS,false);
                    schoolsV = splitSchoolList(schoollistS);
                }
                gcy = null;
                String selS = "select distinct codistrict,coschool,cogdfrom,cocorlocal,couuid,cocomm from courses where couuid is not null ";
                Vector cBindV = new Vector();
                if(!districtS.equals("")){
                    selS+=" and codistrict=? ";
                    cBindV.addElement(districtS);
                }
                if(!schoollistS.equals("")){
                    selS+=" and (coschool='700' or coschool in ("+placeholders(schoolsV.size())+")) ";
                    cBindV.addAll(schoolsV);
                }
                PreparedStatement cPS = prepareScrollable(dlink, selS, cBindV);
                ResultSet cRS = cPS.executeQuery();
                if(cRS!=null){
                    cRS.beforeFirst();
                    while(cRS.next()){
                        String distS = StringUtil.scrub(cRS.getString("codistrict"));
                        String schS = StringUtil.scrub(cRS.getString("coschool"));
                        String gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
                        String courseS = StringUtil.scrub(cRS.getString("cocorlocal"));
                        String uuidS = StringUtil.scrub(cRS.getString("couuid"));
                        String honorS = StringUtil.scrub(cRS.getString("cocomm"));
                        if((!gdS.equals(""))&&(gdS.length()<2))gdS="0"+gdS;
                        if(!honorS.contains("O"))activecoursesHM.put(distS+schS+courseS+gdS, uuidS);
                        else inactivecoursesHM.put(distS+schS+courseS+gdS, uuidS);
                    }
                }
                try{
                    if(cRS!=null){
                        cRS.close();
                        cRS = null;
                    }
                    cPS.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            if(activecoursesHM.isEmpty())return upPD;

            if((preblankuuidsBool)&&(!saveyearS.equals(""))){
                dlink.executeUpdate("update resource set recourseuuid = null where recnum in (select recnum from resource where reyear='"+saveyearS+"' and recourseuuid not in (select distinct couuid from courses where couuid is not null))");
            }

            String selS = "select recnum,redistrict,reschool,recourse,regrade from resource where recourseuuid is null ";
            Vector mBindV = new Vector();
            if(!yearS.equals("")){
                selS+=" and reyear=? ";
                mBindV.addElement(yearS);
            }
            if(!districtS.equals("")){
                selS+=" and redistrict=? ";
                mBindV.addElement(districtS);
            }
            if(!schoollistS.equals("")){
                selS+=" and reschool in ("+placeholders(schoolsV.size())+") ";
                mBindV.addAll(schoolsV);
            }
            PreparedStatement mPS = prepareScrollable(dlink, selS, mBindV);
            ResultSet mRS = mPS.executeQuery();
            if(mRS!=null){
                mRS.beforeFirst();
                while(mRS.next()){
                    recnumS = StringUtil.scrub(mRS.getString("recnum"));
                    recdistS = StringUtil.scrub(mRS.getString("redistrict"));
                    recschS = StringUtil.scrub(mRS.getString("reschool"));
                    reccourseS = StringUtil.scrub(mRS.getString("recourse"));
                    recgradeS = StringUtil.scrub(mRS.getString("regrade"));
                    if((!recgradeS.equals(""))&&(recgradeS.length()<2))recgradeS="0"+recgradeS;
                    String uuidS = "";
                    if(activecoursesHM.containsKey(recdistS+recschS+reccourseS+recgradeS))
                        uuidS = (String)activecoursesHM.get(recdistS+recschS+reccourseS+recgradeS);
                    else if(activecoursesHM.containsKey(recdistS+"700"+reccourseS+recgradeS))
                        uuidS = (String)activecoursesHM.get(recdistS+"700"+reccourseS+recgradeS);
                    else if(inactivecoursesHM.containsKey(recdistS+recschS+reccourseS+recgradeS))
                        uuidS = (String)inactivecoursesHM.get(recdistS+recschS+reccourseS+recgradeS);
                    else if(inactivecoursesHM.containsKey(recdistS+"700"+reccourseS+recgradeS))
                        uuidS = (String)inactivecoursesHM.get(recdistS+"700"+reccourseS+recgradeS);
                    if(!uuidS.equals(""))
                        dlink.executeUpdate("update resource set recourseuuid='"+uuidS+"' where recnum="+recnumS);
                }
            }
            try{
                if(mRS!=null){
                    mRS.close();
                    mRS = null;
                }
                mPS.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return upPD;
    }

    private static String placeholders(int count){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<count;i++){
            if(i>0)sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    private static PreparedStatement prepareScrollable(PCLDataLink dlink, String sql, Vector bindV)throws Exception{
        PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for(int i=0;i<bindV.size();i++)
            ps.setString(i+1, (String)bindV.get(i));
        return ps;
    }

    /**
     * Will check for master schedule restrictions and if the course passed in is oversize.
     * @param params can contain:
     * mschedHMap,coursename,classperiod,semester
     *
     * @return a row holding whether the course is maxed out and whether it is in the master schedule
     */

    public PamsData isCourseMaxedInMSched(HashMap params,secAdd SA)throws Exception{
        PamsData maxPD = new PamsData();
        boolean maxedoutBool = true;
        boolean inmastschedBool = false;
        try{
            Vector headV = new Vector(1,1);
            headV.addElement("maxedoutBool");
            maxPD.set_HEADER((Vector)headV.clone());
            headV = null;
            HashMap mschedHMap = (HashMap)params.get("mschedHMap");
            String coursenameS = StringUtil.scrub((String)params.get("coursename"));
            String cpcS = StringUtil.scrub((String)params.get("classperiod"));
            String semcS = StringUtil.scrub((String)params.get("semester"));
            Vector msvec = new Vector(1,1);
            Vector sectnumsV = new Vector(1,1);
            if(mschedHMap.containsKey(semcS+cpcS+coursenameS))
                sectnumsV = (Vector)mschedHMap.get(semcS+cpcS+coursenameS);
            if((sectnumsV!=null)&&(sectnumsV.size()>0)){
                inmastschedBool=true;
                scMastSchedRecord tmsched = null;
                for(int s=0;s<sectnumsV.size();s++){
                    tmsched = (scMastSchedRecord)sectnumsV.elementAt(s);
                    int loadI = 0;
                    int maxI = tmsched.getMax();
                    if(semcS.equals("1")&&StringUtil.scrub(tmsched.getSemester()).equalsIgnoreCase("Y"))loadI=tmsched.getGp1();
                    else if(semcS.equals("2")&&StringUtil.scrub(tmsched.getSemester2()).equalsIgnoreCase("Y"))loadI=tmsched.getGp2();
                    else if(semcS.equals("3")&&StringUtil.scrub(tmsched.getSemester3()).equalsIgnoreCase("Y"))loadI=tmsched.getGp3();
                    else if(semcS.equals("4")&&StringUtil.scrub(tmsched.getSemester4()).equalsIgnoreCase("Y"))loadI=tmsched.getGp4();
                    if(loadI>=maxI){
                        maxedoutBool = true;
                    }else{
                        maxedoutBool = false;
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            Vector rowV = new Vector(1,1);
            rowV.addElement(maxedoutBool);
            rowV.addElement(inmastschedBool);
            maxPD.addRow((Vector)rowV.clone());
            rowV = null;
        }catch(Exception e){
            e.printStackTrace();
        }
        return maxPD;
    }

    /*
     * Emails the as-it-happens recipients of program 1047 that a section has been added.
     * Nothing is sent when no user is given, the district has no ANS, or the program is disabled.
     */
    private void runSectionAddANS(secAdd sa, PCLDataLink dlink, String year, String district, String school, String section,  String staff, String course, String period){
    	try {
    		if (null == sa ){
    			return;
    		}
    		boolean hasANS = webStuMaster.hasANS(sa);
            if (!hasANS)
            	return;

            sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), sa.getCurrentYear(), district, false, false);
            manReader mr = new manReader();
            Vector manualNames = mr.getVector("ansAsItHappens");
            HashMap params = new HashMap();
            params.put("mode", "AsItHappensList");
            params.put("district", district);
            PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params , sa);
            String reportNum = "1047";
            Vector emailTo = new Vector();


            if (!ansPD.first()) {
            	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "no ans records found");
            	return;
            }
            ansPD.beforeFirst();
            while( ansPD.next()) {
            	if(!String.valueOf(ansPD.getObject("progid")).equals(reportNum)){
            		continue;
            	}
            	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "running as it happens settings for program " + reportNum);
            	if (!(boolean)ansPD.getObject("isenabled")){
            		miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "program " + reportNum + " is disabled in the as it happens settings");
            		return;
            	}
                try {
                	HashMap emailParams = new HashMap();
                	emailParams.put("district", district);
                    emailParams.put("objFunc", ansPD.getString("objfunc"));
                    emailParams.put("emailTo", ansPD.getString("emailto"));
                    emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                    emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                    emailParams.put("SiteCode", district + school);
                    emailParams.put("get700", true);
                    cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                    String EmailList;

                    if(!StringUtil.scrub(emails.getEmails()).equals("")){
                        EmailList = StringUtil.scrub(emails.getEmails());
                        if(!StringUtil.scrub(ansPD.getString("manualemail")).equals(""))
                            EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                    }else{
                        EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                    }


                    String[] emailA = EmailList.split(",");
                    int emailI = emailA.length;
                    for (int i = 0; i < emailI; i++){
                    	if (!StringUtil.scrub(emailA[i]).equals(""))
                    		emailTo.add(emailA[i]);
                    }

                    if(!emailTo.isEmpty()){
                    	String subject = "";
                    	for ( int i = 0; i < manualNames.size(); i++){

                    		if(manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(reportNum)))
                    			subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);

                    	}


                        StringBuilder message = new StringBuilder("");
                        message.append("<html><head><title>Message</title></head><br>\r\n<br>\r\n");
                        message.append("<center>");
                        message.append("<div style ='align:center;width:80%;'>");
                        message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3> " + subject + " </h3></div><br>\r\n");
                        message.append("<div style='clear:both;text-align:left;width:100%;'><div>");
                        message.append("<span style = 'padding-left:5;'> This message is to inform you that the following section has been added.</span></div>");
                        message.append("<div style ='text-align:left;padding-left:5;'><table>");
                        message.append("<tr><td><b>Year:</b> </td><td>" + year + "</td></tr>");
                        message.append("<tr><td><b>District:</b> </td><td>" + district + "</td></tr>");
                        message.append("<tr><td><b>School:</b> </td><td>" + school + " " + getSchoolName(dlink, school, year) + "</td></tr>");
                        message.append("<tr><td><b>Section:</b> </td><td>" + section + "</td></tr>");
                        message.append("<tr><td><b>Staff:</b> </td><td>" + staff + "</td></tr>");
                        message.append("<tr><td><b>Course Name:</b> </td><td>" + course + "</td></tr>");
                        message.append("<tr><td><b>Period:</b> </td><td>" + period + "</td></tr>");
                        message.append("</table></div><div><BR></div>");
                        message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                        message.append("<span style ='color:#FF0000;'>ED</span>");
                        message.append("<span style ='color:#0000FF;'>gear</span>");
                        message.append("<span> Software that Empowers Educators</span>");
                        message.append("</div>");
                        message.append("</div>");
                        message.append("</center>");
                        message.append("<br><br></body></html>\r\n");

                        sendAsItHappensEmail(sml, emailTo, message.toString(), subject);
                    }
                	break;

                }catch(Exception e){
                	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "error in program " + reportNum + ": " + e.getMessage());
                }
            }
    	}catch(Exception e){
            e.printStackTrace();
    	}

    }

    /**
    *
    * Emails the as-it-happens recipients of program 1048 that a section has been changed.
    * The section is read from the resource table by recnum; if no record is found,
    * the routine returns without sending any email.
    */
   private void runSectionChangeANS(secAdd sa, PCLDataLink dlink, String recnum){
       try {
           boolean hasANS = webStuMaster.hasANS(sa);
           if (!hasANS)
               return;

           String sql = "select * from resource where recnum = ?";
           PreparedStatement ps = dlink.prepareStatement(sql, false);
           ps.setString(1, recnum);
           ResultSet rs = ps.executeQuery();
           if (!rs.first())
            	   return;
           String year = StringUtil.scrub(rs.getString("reyear"));
           String district = StringUtil.scrub(rs.getString("redistrict"));
           String school = StringUtil.scrub(rs.getString("reschool"));
           String section = StringUtil.scrub(rs.getString("resection"));
           String staff = StringUtil.scrub(rs.getString("reteacher"));
           String course = StringUtil.scrub(rs.getString("recourse"));
           String period = StringUtil.scrub(rs.getString("reperiod"));

           sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), sa.getCurrentYear(), district, false, false);
           manReader mr = new manReader();
           Vector manualNames = mr.getVector("ansAsItHappens");
           HashMap params = new HashMap();
           params.put("mode", "AsItHappensList");
           params.put("district", district);
           PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params , sa);
           String reportNum = "1048";
           Vector emailTo = new Vector();

           if (!ansPD.first()) {
           	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "no ans records found");
           	return;
           }
           ansPD.beforeFirst();
           while( ansPD.next()) {
           	if(!String.valueOf(ansPD.getObject("progid")).equals(reportNum)){
           		continue;
           	}
           	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "running as it happens settings for program " + reportNum);
           	if (!(boolean)ansPD.getObject("isenabled")){
           		miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "program " + reportNum + " is disabled in the as it happens settings");
           		return;
           	}
               try {
               	HashMap emailParams = new HashMap();
               	emailParams.put("district", district);
                   emailParams.put("objFunc", ansPD.getString("objfunc"));
                   emailParams.put("emailTo", ansPD.getString("emailto"));
                   emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                   emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                   emailParams.put("SiteCode", district + school);
                   emailParams.put("get700", true);
                   cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                   String EmailList;

                   if(!StringUtil.scrub(emails.getEmails()).equals("")){
                       EmailList = StringUtil.scrub(emails.getEmails());
                       if(!StringUtil.scrub(ansPD.getString("manualemail")).equals(""))
                           EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                   }else{
                       EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                   }


                   String[] emailA = EmailList.split(",");
                   int emailI = emailA.length;
                   for (int i = 0; i < emailI; i++){
                   	if (!StringUtil.scrub(emailA[i]).equals(""))
                   		emailTo.add(emailA[i]);
                   }

                   if(!emailTo.isEmpty()){
                   	String subject = "";
                   	for ( int i = 0; i < manualNames.size(); i++){

                   		if(manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(reportNum)))
                   			subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);

                   	}


                       StringBuilder message = new StringBuilder("");
                       message.append("<html><head><title>Message</title></head><br>\r\n<br>\r\n");
                       message.append("<center>");
                       message.append("<div style ='align:center;width:80%;'>");
                       message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3> " + subject + " </h3></div><br>\r\n");
                       message.append("<div style='clear:both;text-align:left;width:100%;'><div>");
                       message.append("<span style = 'padding-left:5;'> This message is to inform you that the following section has been changed.</span></div>");
                       message.append("<div style ='text-align:left;padding-left:5;'><table>");
                       message.append("<tr><td><b>Year:</b> </td><td>" + year + "</td></tr>");
                       message.append("<tr><td><b>District:</b> </td><td>" + district + "</td></tr>");
                       message.append("<tr><td><b>School:</b> </td><td>" + school + " " + getSchoolName(dlink, school, year) + "</td></tr>");
                       message.append("<tr><td><b>Section:</b> </td><td>" + section + "</td></tr>");
                       message.append("<tr><td><b>Staff:</b> </td><td>" + staff + "</td></tr>");
                       message.append("<tr><td><b>Course Name:</b> </td><td>" + course + "</td></tr>");
                       message.append("<tr><td><b>Period:</b> </td><td>" + period + "</td></tr>");
                       message.append("</table></div><div><BR></div>");
                       message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                       message.append("<span style ='color:#FF0000;'>ED</span>");
                       message.append("<span style ='color:#0000FF;'>gear</span>");
                       message.append("<span> Software that Empowers Educators</span>");
                       message.append("</div>");
                       message.append("</div>");
                       message.append("</center>");
                       message.append("<br><br></body></html>\r\n");

                       sendAsItHappensEmail(sml, emailTo, message.toString(), subject);
                   }
               	break;

               }catch(Exception e){
               	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "error in program " + reportNum + ": " + e.getMessage());
               }
           }
       }catch(Exception e){
           e.printStackTrace();
       }

   }

// End runSectionChangeANS

    /*
     * Looks up the sponsor name of a school for the given year; empty if none is found.
     */
    private static String getSchoolName(PCLDataLink dlink, String school, String year){
        String schoolname = "";
        try {
            String sql = "SELECT spname FROM sponsor WHERE spschool = '" + school + "' and spyear = '" + year + "' LIMIT 1";
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first())
                schoolname = rs.getString("spname");

        }catch(Exception e){
            e.printStackTrace();
        }
        return schoolname;
    }

// getSchoolName

	private static String sendAsItHappensEmail(sendMessageLogic sml, Vector emailTo, String content, String subject) {
		String response = "";
		String sendTo = "";
		try {
			for (int i = 0; i < emailTo.size(); i++){
				if (!StringUtil.scrub((String)emailTo.get(i)).equals(""))
					sendTo += StringUtil.scrub((String)emailTo.get(i)) + ",";
			}
			if (sendTo.endsWith(","))
				sendTo = sendTo.substring(0, sendTo.length()-1);
			miscLogFile.log("", "reMastEditorLogic", "Final sending list: " + sendTo );
			try{
            	sml.send(subject, content, sendTo, false);
            }catch(Exception e){
            	e.printStackTrace();
            	response += "Email to " + sendTo + " not sent due to: " + e.getMessage() + "<br>";
            }
		} catch(Exception e){
			e.printStackTrace();
		}
		return response;
	}

    public String getVersion()
    {
        return "v11.27.17.1 MLM";
    }
}

package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.transcripts.trSiteCodesUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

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
	
}

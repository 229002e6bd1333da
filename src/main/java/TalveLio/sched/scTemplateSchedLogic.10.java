package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static helpers for template scheduling. Each returns a PamsData whose rows hold an error string
 * and the permissions value.
 */
public class scTemplateSchedLogic {

	/**
	 * uses formatCSV from StringUtil to map the 'listS' to something that can
	 * be used in a sql in clause.
	 */
	private static String fixList( String listS) throws Exception {

			// A null list becomes "". A list of just '' or `` also becomes "". Anything else goes
			// to formatCSV. If formatCSV throws, the trimmed input is returned.
			String rlistS = listS;

			rlistS = ((rlistS==null)?"":rlistS.trim() );

			try {

				if( rlistS.equals( "''" ) || rlistS.equals( "``" )) {

					rlistS = "";
				}// if listS.equals...

				if(!rlistS.equals( "" )) {

					rlistS = StringUtil.formatCSV( rlistS );
				}// if !listS.equals...


			} catch(Exception e) {

				e.printStackTrace();

			}// try/catch

		return rlistS;

	}// fixList



	/**
	 * Deletes a student's unsectioned template requests from schedprd. Requires "RW" permissions.
	 */
	public static PamsData removeOldTemplateRequests( HashMap inHM, PCLDataLink dlink,
													  secAdd SA ) throws Exception {

			PamsData retPD = new PamsData();
			String errorS = "";
			String permS = "NA";

			try {


				if( inHM.containsKey( "permissions" ))permS = StringUtil.scrub( (String)inHM.get( "permissions" ));

				// Only the exact value "RW" may continue. A missing permissions key leaves "NA",
				// which is rejected with the rows ["m001911", permS].
				if(!permS.equals( "RW" )) {

					Vector errV = new Vector( 1, 1 );
					errV.addElement( "m001911" );
					errV.addElement( permS );

					try {

						// The returned rows are a copy, so clearing errV does not affect them.
						retPD.set_ROWS( (Vector)errV.clone() );

						errV = null;
						return retPD;


					} catch(Exception e) {

						e.printStackTrace();

						miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Error in the method removeOldTemplateRequests()." );
						miscLogFile.logStackTrace( SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace() );

						errV = null;
						return retPD;

					}// try/catch


				}//if permS.equals...

				boolean debugBool = false;

				try {
					// An unreadable debugBool is only logged, and the flag stays false.
					if(inHM.containsKey( "debugBool" ))debugBool = Boolean.parseBoolean( inHM.get( "debugBool" ).toString() );

				} catch(Exception e) {

					e.printStackTrace();
					miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Error in the method removeOldTemplateRequests()." );
					miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
				}

				String yearS			= StringUtil.scrub( (String)inHM.get( "year" ));
				String distS			= StringUtil.scrub( (String)inHM.get( "district" ));
				String schS				= StringUtil.scrub( (String)inHM.get( "school" ));
				String sidnoS			= StringUtil.scrub( (String)inHM.get( "sidno" ));

				StringUtil.scrub( (String)inHM.get( "tempid" ));

				try {

						// Removes this student's template requests that never got a section: rows
						// with a template id above zero and a null or empty scsec. Sectioned rows
						// stay. Because of scyear >= ?, rows for the given year and every later
						// year are removed.
						String delS = "delete from schedprd "+
									  "where scyear >=? and scdistrict=? and scschool=? and scsidno=? "+
									  "and sctemplateid>0 and (scsec is null or scsec='') " ;

						PreparedStatement dPS = dlink.prepareStatement( delS,true );
						dPS.setString( 1, yearS );
						dPS.setString( 2, distS );
						dPS.setString( 3, schS );
						dPS.setString( 4, sidnoS );

						int delI = dPS.executeUpdate();

						try {
							// The delete log is written only when at least one row was removed. If
							// callingprognameS is missing, toString() throws and no log entry is
							// written, but the delete stands and errorS stays empty.
							if(delI > 0 ) {

								scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
								srec.writeToDeleteLog( dlink, srec.buildDelHashMap( "Template scheduler - deleting unscheduled with a templateid assigned",
									distS,schS,sidnoS,"schedprd",StringUtil.scrub( inHM.get( "callingprognameS" ).toString() ),yearS,
									"Section - NA ","Teacher - NA","Class period - NA","Semester - NA","Course - NA",""),SA );
								srec = null;
							}//if delI > 0

						} catch(Exception e) {

							e.printStackTrace();
						}

						try {
							dPS.close();
							dPS = null;

						} catch(Exception e) {};

				} catch(Exception e) {

					e.printStackTrace();
					errorS = "m001930  "+e.getMessage()+"m001931";

					if( SA != null ) {

						miscLogFile.logStackTrace( SA.getUserName(),"scCourseRequestFastLoader.scheduleStudent",e.getMessage()+"  Problem CALLING insertUnscheduledRequestedCourse "+"to load a request.",e.getStackTrace() );
					}//if SA != null
				};

			} catch(Exception e) {

				e.printStackTrace();

				errorS = "m001932  "+e.getMessage()+"m001933";

				miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Main error in the method removeOldTemplateRequests()." );
				miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );

			};//try

			// put the results into the pamsdata element.
			try {
					// The result rows are always [errorS, permS]. An empty errorS means success,
					// and errors are reported here rather than thrown.
					Vector rV = new Vector( 1, 1 );
					rV.addElement( errorS );
					rV.addElement( permS );
					retPD.set_ROWS( (Vector)rV.clone() );
					rV = null;
			} catch(Exception e) {

					e.printStackTrace();
			}// try/catch retPD

			return retPD;

	}// removeOldTemplateRequests


	/**
	 * Create unscheduled requests for the selected student's schedule. 
	 * 
	 * HashMap inputs :
	 * <UL>
	 * <LI>templateHM - the HashMap of the selected template record (coursename, coursegd).
	 * <LI>year
	 * <LI>district
	 * <LI>school
	 * <LI>sidno
	 * <LI>tempid
	 * <LI>stulname
	 * <LI>stufname
	 * <LI>stumname
	 * <LI>statecode
	 * </UL>
	 */
	public static PamsData createUnscheduledRequests( HashMap inHM, PCLDataLink dlink,
													  secAdd SA, scSchedprdRecordUtility sutil ) throws Exception {

			PamsData retPD = new PamsData();
			String errorS = "";
			String permS = "NA";

			try {


				if( inHM.containsKey( "permissions" ))permS = StringUtil.scrub( (String)inHM.get( "permissions" ));

				if(!permS.equals( "RW" )) {

					Vector errV = new Vector( 1, 1 );
					errV.addElement( "m001911" );
					errV.addElement( permS );

					try {

						retPD.set_ROWS( (Vector)errV.clone() );

						errV = null;
						return retPD;


					} catch(Exception e) {

						e.printStackTrace();

						miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Error in the method createUnscheduledRequests()." );
						miscLogFile.logStackTrace( SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace() );

						errV = null;
						return retPD;

					}// try/catch


				}//if permS.equals...

				boolean debugBool = false;

				try {
					if(inHM.containsKey( "debugBool" ))debugBool = Boolean.parseBoolean( inHM.get( "debugBool" ).toString() );

				} catch(Exception e) {

					e.printStackTrace();
					miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Error in the method createUnscheduledRequests()." );
					miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
				}

				// A missing templateHM throws when it is read below. That falls to the outer
				// catch, so errorS becomes the m001936 message.
				HashMap templateHM		= (HashMap)inHM.get( "templateHM" );

				String coursenameS = StringUtil.scrub( (String)templateHM.get( "coursename" ));
				String cgdS = StringUtil.scrub( (String)templateHM.get( "coursegd" ));
				// Every request made here gets schedule type "T". Teacher, staff, dates and
				// half-year are left empty.
				String scheduletypeS = "T";

				String yearS			= StringUtil.scrub( (String)inHM.get( "year" ));
				String distS			= StringUtil.scrub( (String)inHM.get( "district" ));
				String schS				= StringUtil.scrub( (String)inHM.get( "school" ));
				String sidnoS			= StringUtil.scrub( (String)inHM.get( "sidno" ));
				String templateidS		= StringUtil.scrub( (String)inHM.get( "tempid" ));

				String stulnameS = StringUtil.scrub( (String)inHM.get( "stulname" ));
				String stufnameS = StringUtil.scrub( (String)inHM.get( "stufname" ));
				String stumnameS = StringUtil.scrub( (String)inHM.get( "stumname" ));
				String statecodeS = StringUtil.scrub( (String)inHM.get( "statecode" ));


				try {

						HashMap cHM = new HashMap();

						cHM.put( "sidnoS",sidnoS );
						cHM.put( "stulastnameS",stulnameS );
						cHM.put( "stufirstnameS",stufnameS );
						cHM.put( "stumidnameS",stumnameS );
						cHM.put( "statecodeS",statecodeS );
						cHM.put( "coursenameS",coursenameS );
						cHM.put( "teacherS","" );
						cHM.put( "coursegradeS",cgdS );
						cHM.put( "staffnumberS","" );
						cHM.put( "scheduledateS","" );
						cHM.put( "scheduletypeS",scheduletypeS );
						cHM.put( "halfyearS","" );
						cHM.put( "alternatecodeS","" );
						cHM.put( "teacherrequestedS","" );
						cHM.put( "yearS",yearS );
						cHM.put( "districtS",distS );
						cHM.put( "schoolS",schS );
						// The insert is handed the caller's link, so it runs on the same
						// connection as the caller.
						cHM.put( "dlink",dlink );
						cHM.put( "mschedcommentS","" );
						cHM.put( "userchange","" );
						cHM.put( "templateid", templateidS );

						if( debugBool ) {

							miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","CALLING insertUnscheduledRequestedCourse" );
						}//if debugBool

						// A failure in the insert is reported as the m001934 message in errorS and
						// is not rethrown.
						sutil.insertUnscheduledRequestedCourse( cHM );
						cHM = null;

				} catch(Exception e) {

					e.printStackTrace();
					errorS = "m001934  "+e.getMessage()+"m001935";

					if( SA != null ) {

						miscLogFile.logStackTrace( SA.getUserName(),"scCourseRequestFastLoader.scheduleStudent",e.getMessage()+"  Problem CALLING insertUnscheduledRequestedCourse "+"to load a request.",e.getStackTrace() );
					}//if SA != null
				};

			} catch(Exception e) {

				e.printStackTrace();

				errorS = "m001936  "+e.getMessage()+"m001937";

				miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Main error in the method createUnscheduledRequests()." );
				miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );

			};//try

			// put the results into the pamsdata element.
			try {
					Vector rV = new Vector( 1, 1 );
					rV.addElement( errorS );
					rV.addElement( permS );
					retPD.set_ROWS( (Vector)rV.clone() );
					rV = null;
			} catch(Exception e) {

					e.printStackTrace();
			}// try/catch retPD

			return retPD;

	}// createUnscheduledRequests



}

/*
 * Replaces the contents of the coursestate table with the courses listed in a CSV resource, and
 * can also add missing columns to that table. makeCalls picks one action by the key found in the
 * parameter map. loadCourseStateTable checks the permission level, sets up the record helper, and
 * then sends the "MS" state to msloadCourseStateTable2 and every other state to
 * loadCourseStateTable2. Each loader deletes all rows and inserts one row per line inside a single
 * transaction, committing only when every line succeeded and rolling back otherwise. Results pass
 * between methods as PamsData whose first row value is a boolean success flag and whose second
 * value is a message. After a non-MS load commits, a second CSV fills each course's certification
 * list.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Has no fields. All state moves through method parameters and through the autocommit mode of the
 * connection wrapped by PCLDataLink, which the loaders switch off and switch back on.
 */
public class scCoursestateDBaseLogic
{
	
	/**
	 * The classes in this file are used for loading the course state files into the 'coursestate' table.
	 */
	

	public PamsData makeCalls(HashMap param, Connection con, secAdd secadd) throws Exception
	{
		
		// If the map holds none of the four action keys, this empty PamsData is what the caller
		// gets back.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		// The keys are tested in a fixed order and only the first one present runs, so a map
		// holding both loadCourseStateTable and startCronUpdate only loads.
		if (param.containsKey("loadCourseStateTable"))
		{
			pd = loadCourseStateTable(param, dlink, secadd);
		}
		else if (param.containsKey("updatecoursestatedbase"))
		{
			// This action only adds any of the five optional columns that are missing and reports
			// nothing; the caller always receives empty header and row vectors.
			addNewElements(dlink);
			pd = new PamsData(new Vector(1,1), new Vector(1,1));
		}
		else if (param.containsKey("startCronUpdate"))
		{	
			// startCronUpdate returns nothing, so the caller gets the same empty result whether or
			// not any rows changed; outcomes show only on the console and in the log.
			startCronUpdate(param, dlink);
			pd = new PamsData( new Vector(1,1), new Vector(1,1) );
		}
		else if (param.containsKey("getVocationalCodeIdentifiers"))
		{
			// Returns the list read by manReader directly, with no database access.
			pd = getVocationalCodeIdentifiers();
		}

		return pd;
	}

	
	/**
	 * 
	 * Entry point for the cron that processes the course state information.
	 * 
	 */
	public void startCronUpdate(HashMap inHM, PCLDataLink dlink)
	{
		// Everything below sits in one try, so any exception is printed and swallowed and the
		// caller never sees it, including a ClassCastException from a wrongly typed map value.
		try {
			
			Vector statesV = new Vector(1,1); // the 'state' vector will contain all of the states that the cron should process and update
			
			if (inHM.containsKey("statesV")) statesV = (Vector)inHM.get("statesV");
			
			if (statesV == null) statesV = new Vector(1,1);
			
			if (statesV.isEmpty()) {
				System.out.println();
				System.out.println("**** DID NOT FIND ANY STATES TO PROCESS IN THE 'STATE'VECTOR, STOPPING THE UPDATE");
				System.out.println();
				return;
			}
			
			
			// get the current user's state
			
			String currStateS = "";
			
			if (inHM.containsKey("usersstateS")) currStateS = (String)inHM.get("usersstateS");
			if (currStateS == null) currStateS = "";
			currStateS = currStateS.trim();
			currStateS = currStateS.toUpperCase();
			
			// compare the current user's state to the list of states that the CRON is responsible for..if not it merely returns.
			
			if((currStateS.equals("")) || (!(statesV.contains(currStateS)))) {
				System.out.println();
				System.out.println("**** CURRENT USER'S STATE IS:  (" + currStateS + ")");
				System.out.println("THE CRON HAS NOT YET BEEN SETUP TO RUN THIS STATE !!!" + " NO RECORDS WERE CHANGED SINCE STATE IS EMPTY, OR NOT SETUP FOR EXECUTION");
				System.out.println();
				return;
			}
			else if(currStateS.equalsIgnoreCase("MS")){
				System.out.println();
				System.out.println("**** CURRENT USER'S STATE IS:  " + currStateS);
				System.out.println("THE CRON HAS NOT YET BEEN SETUP TO RUN FOR STATE 'MS'");
				System.out.println();
				return;
				}
			else	// load the data for this state
			{
				HashMap cHM = new HashMap();
				
				cHM.put("permissions", "RW");
				cHM.put("stateFileNameLocation", (String)inHM.get("stateFileNameLocation"));
				cHM.put("usersstateS", currStateS);
				try {
					// A missing key makes the unboxing of null throw a NullPointerException, and a
					// value that is not a Boolean throws a ClassCastException. Both land in the
					// catch and set the flag to false.
					cHM.put("useTestFileBool", ((Boolean)inHM.get("useTestFileBool")).booleanValue()); // if this field does not exist in the inHM object, default to false ("no, don't use the test file.")
				}catch(Exception e) { cHM.put("useTestFileBool", false); } 
				// The returned PamsData is discarded, so any load failure is visible only in what
				// the loaders print and log.
				loadCourseStateTable(cHM, dlink, null);
			}
		
		} catch(Exception scron) { scron.printStackTrace(); }

		
	}
	
	
	/**
	 * Makes sure the five columns that insertCourseStateRecord writes beyond the base set exist.
	 * Each probe has its own empty catch, so one failing column does not stop the others from
	 * being checked. loadCourseStateTable2 calls this before every non-MS load.
	 */
	public void addNewElements(PCLDataLink dlink) throws Exception
	{
		try { testElementsAlterCoursestateTable("cocvrcourse", false, true, "char(1)", dlink); } catch(Exception e) {}
		try { testElementsAlterCoursestateTable("cofivepoint", false, true, "boolean", dlink); } catch(Exception e) {}
		try { testElementsAlterCoursestateTable("comaxcredit", false, true, "real", dlink); } catch(Exception e) {}	
		try { testElementsAlterCoursestateTable("coexponlycredit", false, true, "boolean", dlink); } catch(Exception e) {}	
		try { testElementsAlterCoursestateTable("coreqcert", false, true, "text", dlink); } catch(Exception e) {}	
	}
	
	
	/**
	 * Detects a missing column by selecting it and reading the error message. When altercolBool is
	 * true, it adds the column with type coltypeS. Errors are printed and never rethrown, even
	 * though the signature declares Exception.
	 */
	public void testElementsAlterCoursestateTable(String elementS, boolean useBool, boolean altercolBool, String coltypeS, PCLDataLink dlink) throws Exception
	{
		try {
			
			String sqlS = "";
			
			if (elementS == null) elementS = "";
			elementS = elementS.trim();
			
			// A null or blank column name does nothing, so no statement is prepared.
			if (!elementS.equals("")) {
				
				// limit 1 keeps the probe cheap. A table with no rows still runs without error as
				// long as the column exists, so that case counts as present.
				sqlS = "select " + elementS +" from coursestate limit 1";
				PreparedStatement ps = dlink.prepareStatement(sqlS, useBool);
				try {
					ResultSet rs = ps.executeQuery();
					rs = null;
				}catch(Exception excp) {
					// The column is added only when the driver's message contains "does not exist"
					// or "not found". Any other failure, such as a lost connection, leaves the
					// table unchanged without notice.
					if (((excp.toString().indexOf("does not exist", 0) > -1) || (excp.toString().indexOf("not found", 0) > -1)) && altercolBool) {
						try {
							alterCourseStateTable(elementS, coltypeS, dlink);
						}catch(Exception alterEx) {}
					}
				}
				ps = null;
			}
		
		}catch(Exception e) { e.printStackTrace(); }
	}
	
	
	/**
	 * Adds one column to coursestate. The name and type are joined straight into the DDL text, and
	 * within this file they come only from the literals in addNewElements.
	 */
	public void alterCourseStateTable(String columnnameS, String coltypeS, PCLDataLink dlink) throws Exception
	{
		try {
			
			columnnameS = (columnnameS == null) ? "" : columnnameS.trim();
			coltypeS = (coltypeS == null) ? "" : coltypeS.trim();
			
			// If either the name or the type is blank after trimming, the method returns without
			// changing the table.
			if (columnnameS.equals("") || coltypeS.equals("")) return;
			
			try{
				// The second argument false is passed through to PCLDataLink unchanged, in the
				// same way as every other executeUpdate call here that passes it.
				dlink.executeUpdate("alter table coursestate add column " + columnnameS + " " + coltypeS, false);
				
				// Only cocvrcourse gets a default, 'N'. It applies to later inserts that leave
				// that column out, such as insertCourseStateMS, while insertCourseStateRecord
				// always supplies a value.
				if (columnnameS.equals("cocvrcourse")) dlink.executeUpdate("alter table coursestate alter column cocvrcourse set default 'N'", false);
				
			}
			catch(Exception e) { e.printStackTrace(); }
		
		}catch(Exception e) { e.printStackTrace(); }
	}

	
	
	
	/**
	 *
	 * -All of the data in the 'coursestate' database is deleted.
	 * -All of the data from a text file is inserted into the 'coursestate' database.
	 ****************************************************************************/

	public PamsData loadCourseStateTable(HashMap inHM, PCLDataLink dlink, secAdd secadd)
	{
		// headV and dataV are filled only on the early error returns; their first slot is blank,
		// the second holds the error key, and the third holds extra data.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
	
		// lognameS keeps this empty value for the whole flow and is passed on to every log call
		// and to both loaders.
		String lognameS = "";
		String stateFileNameLocationS = "";
		String stateCertFileNameLocationS = "";
		
		try {
			
			// Defaults to "NA" so that a map without a permissions entry fails the RW test. The
			// level actually found is echoed back in the newperm slot.
			String permS = "NA";
			if (inHM.containsKey("permissions")) permS = inHM.get("permissions").toString();
			permS = StringUtil.scrub(permS);
			
			if (!permS.equals("RW")) {		// user doesn't have permission to do this.
				headV.addElement("");
				headV.addElement("permerr");
				headV.addElement("newperm");
				
				dataV.addElement("");
				dataV.addElement("You do not have permission to update the records.");
				dataV.addElement(permS);
				
				return new PamsData(headV, dataV);
			}
		
		}catch(Exception cperm) { cperm.printStackTrace(); miscLogFile.logStackTrace(lognameS, "Problem getting the permission level for the state course update program", cperm.getMessage(), cperm.getStackTrace()); }
	
		
		// Both file locations are optional. A blank location makes the loaders fall back to their
		// bundled /text/ resource paths.
		if (inHM.containsKey("stateFileNameLocation")) {
			try {
				stateFileNameLocationS = (String)inHM.get("stateFileNameLocation");
			}catch(Exception gfilename) { gfilename.printStackTrace(); }
		}
		stateFileNameLocationS = (stateFileNameLocationS == null) ? "" : stateFileNameLocationS.trim();
		
		// get the filename for the course certifications
		
		if (inHM.containsKey("stateCertFileNameLocation")) {
			try {
				stateCertFileNameLocationS = (String)inHM.get("stateCertFileNameLocation");
			}catch(Exception gfilename) { gfilename.printStackTrace(); }
		}
		stateCertFileNameLocationS = (stateCertFileNameLocationS == null) ? "" : stateCertFileNameLocationS.trim();
		
		scStateCourseProgRecords staterec = null;
		try {
			// The record helper is built on the raw JDBC connection underneath dlink. If it cannot
			// be created, the method returns recerr before anything is deleted.
			staterec = new scStateCourseProgRecords(dlink.getConnection());
		}catch(Exception irec) {
			irec.printStackTrace();
			miscLogFile.logStackTrace(lognameS, "Problem setting up the system state course record", irec.getMessage(), irec.getStackTrace());
			
			headV.addElement("");
			headV.addElement("recerr");
			headV.addElement("");
			dataV.addElement("");
			dataV.addElement("Problem setting up the system state course 'record'");
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
		
		try {
			// Any exception here stops the update before any delete. The exception message is
			// matched against two texts to choose the explanation shown to the user, and anything
			// else gets the generic text.
			staterec.testForCourseStateRec(dlink);
		}
		catch(Exception insEx) {
			String errmsgS = insEx.getMessage();
			insEx.printStackTrace();
			miscLogFile.logStackTrace(lognameS, "Course state update program (method loadCourseStateTable...problem testing for state course records)", insEx.getMessage(), insEx.getStackTrace());
			
			String outmsgS = "Unknown error";
			if(errmsgS.indexOf("Relation 'coursestate' does not exist", 0) > -1) outmsgS = "The course state table does not exist.\nNo courses were deleted or inserted.\n\nContact PAMS";
			else if(errmsgS.indexOf("Relation 'coursestate_recnum_seq' does not exist", 0) > -1) outmsgS = "The course state record number generator is missing.\nNo courses were deleted or inserted.\n\nContact PAMS";
			else outmsgS = "Unknown problem with the course state table.\nNo courses were deleted or inserted.\n\nContact PAMS";
			
			headV.addElement("");
			headV.addElement("updateerr");
			headV.addElement("");
			
			dataV.addElement("");
			dataV.addElement(outmsgS);
			dataV.addElement("");
			
			return new PamsData(headV, dataV);

		}
		
		// delete the x99 record from coursestate, if it exists
		
		try {
			// A failure to remove this record is only logged, and the load carries on.
			staterec.deletex99(dlink);
		}catch(Exception delEx) { delEx.printStackTrace(); miscLogFile.logStackTrace(lognameS, "Problem deleting the temp record inserted into the coursestate database", delEx.getMessage(), delEx.getStackTrace()); }
	
		// check for the state in the user's vector
		
		String currStateS = "";
		
		// When secAdd is given, its state wins over any usersstateS in the map; startCronUpdate
		// passes null so that the map value is used.
		if (secadd != null) currStateS = secadd.getState();
		else if (inHM.containsKey("usersstateS")) currStateS = (String)inHM.get("usersstateS");
		if (currStateS == null) currStateS = "";
		
		currStateS = currStateS.trim();
		
		// The test ignores case, so "ms" also takes the MS path. That path ignores the file
		// locations and the test-file flag.
		if (!currStateS.equals("") && currStateS.equalsIgnoreCase("MS")) {
			
			try{
				PamsData sPD = msloadCourseStateTable2(lognameS, staterec, dlink);
				Vector sV = sPD.get_ROWS();
				if (sV == null) sV = new Vector(1,1);
				boolean success = false;
				if (sV.size() > 0) {
					// Boolean.parseBoolean returns true only for the text "true", ignoring case,
					// so a missing or odd first value counts as failure.
					try{ success = Boolean.parseBoolean(String.valueOf(sV.elementAt(0).toString()));}catch(Exception get){ get.printStackTrace(); }
				}
				
				if(!success) {		// there was a problem loading the courses into the coursestate table
					
					// Slot 1 of the loader's row vector carries the message that is handed on to
					// the user.
					String errmsgS = sV.elementAt(1).toString();
					if (errmsgS == null) errmsgS = "";
					errmsgS = errmsgS.trim();
					
					headV.addElement("");
					headV.addElement("updateerr");
					headV.addElement("");
					
					dataV.addElement("");
					dataV.addElement(errmsgS);
					dataV.addElement("");
					
					return new PamsData(headV, dataV);
				}
			}catch(Exception msexc){
				System.out.println("exception msexc is:  " + msexc);
				System.out.println("error occurred while updating Mississippi course state file");
			}
			// Empty header and row vectors are the success result that makeCalls passes back to
			// its caller.
			return new PamsData(new Vector(1,1), new Vector(1,1));
		}
		
		// currStateS is NOT MS, so try the 'regular', non-ms state update process
		try {
			// Same defaulting as in startCronUpdate: a missing or non-Boolean value means the
			// normal production file is used.
			boolean useTestFileBool = false;
			try {
				useTestFileBool = ((Boolean)inHM.get("useTestFileBool")).booleanValue();
			}catch(Exception e) { useTestFileBool = false; }
			
			
			// This call deletes, reloads and commits the rows, and on success also applies
			// certifications. Its first row value reports whether both steps worked.
			PamsData sPD = loadCourseStateTable2(lognameS, staterec, dlink, stateFileNameLocationS, useTestFileBool, stateCertFileNameLocationS);
			Vector sV = sPD.get_ROWS();
			if (sV == null) sV = new Vector(1,1);
			boolean success = false;
			if (sV.size() > 0) {
				try{ success = Boolean.parseBoolean(String.valueOf(sV.elementAt(0).toString()));}catch(Exception get){ get.printStackTrace(); }
			}
			
			// A false flag from loadCourseStateTable2 means every course change was rolled back,
			// or that the courses were committed but the certification step reported a message.
			if(!success) {		// there was a problem loading the courses into the coursestate table
				
				System.out.println("A PROBLEM MAY HAVE BEEN FOUND WHILE LOADING THE STATE COURSE DATABASE");
				
				String errmsgS = sV.elementAt(1).toString();
				if (errmsgS == null) errmsgS = "";
				errmsgS = errmsgS.trim();
				
				headV.addElement("");
				headV.addElement("updateerr");
				headV.addElement("");
				
				dataV.addElement("");
				dataV.addElement(errmsgS);
				dataV.addElement("");
				
				return new PamsData(headV, dataV);
			}
			
			System.out.println("FINISHED SUCCESSFULLY LOADING THE STATE COURSE DATABASE");
			
		}catch(Exception exc) { 
			exc.printStackTrace();
		}
	
		// Reached after a successful non-MS load, and also after an exception that was only
		// printed.
		return new PamsData(new Vector(1,1), new Vector(1,1));
	}

	/**
	 * Loads the MS course list from a fixed classpath CSV, reading one code and name per line,
	 * into coursestate. It deletes the existing rows first and commits only if every line was
	 * inserted. Its result follows the same result, key and extra layout as the other loaders.
	 */
	public PamsData msloadCourseStateTable2(String lognameS, scStateCourseProgRecords staterec, PCLDataLink dlink)
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
	
		// A fixed classpath resource; the MS path has no location or test-file override.
		String FileName = "/text/Course_Codes.csv";
		
		
		// allerrS is set only by the outermost catch, and it becomes the message of the final
		// failure result.
		String allerrS = "";
		try
		{
			BufferedReader inStream = null;
			InputStream path = null;

			String text = "";
			
            try
            {
            	ResourceManager rm = new ResourceManager();	
            	// getResourceAsStream resolves this absolute path through ResourceManager's class
            	// loader and returns null if the resource is absent. The InputStreamReader
            	// constructor then throws a NullPointerException, which is caught below as a read
            	// problem.
            	path = rm.getClass().getResourceAsStream(FileName);
            	inStream = new BufferedReader(new InputStreamReader(path));
            	rm = null;
            }
            catch(Exception bufreader) { 
            	bufreader.printStackTrace(); 
            	miscLogFile.logStackTrace(lognameS, "Problem reading the state course file " + FileName, bufreader.getMessage(), bufreader.getStackTrace());
            	
            	headV.addElement("result");
				headV.addElement("updateerr");
				headV.addElement("");
			
				dataV.addElement(false);
				dataV.addElement("Problem reading the records for file:<br><br>" + FileName + "<br><br>ERROR:<br><br>" + bufreader.toString());
				dataV.addElement("");
			
				return new PamsData(headV,dataV);
            }
            
            try {
            	text = inStream.readLine();		// the first line of the MS file is the 'description' line, skip it.
            	text = inStream.readLine();		// get the first real line of information here.
            }
            catch(Exception readMSstatecrsfileerr1){
            	System.out.println("in 'msloadCourseStateTable2' of scStateCourse.java, exception 'readMSstatecrsfileerr1' is:  " + readMSstatecrsfileerr1.toString());
            	readMSstatecrsfileerr1.printStackTrace();
            	
            	headV.addElement("result");
				headV.addElement("updateerr");
				headV.addElement("");
			
				dataV.addElement(false);
				dataV.addElement("Problem reading/testing for the Mississippi course state file.<br><br>ERROR:<br><br>" + readMSstatecrsfileerr1.toString());
				dataV.addElement("");
			
				return new PamsData(headV,dataV);
            }

			// readLine returns null at end of file. A file holding only the header line, or an
			// empty second line, gets the "no information" result before anything is deleted.
			if(text == null) text = "";
			if (text.equals(""))// something wrong with the first line of information, possibly incorrect file
			{
				headV.addElement("result");
				headV.addElement("updateerr");
				headV.addElement("");
				
				dataV.addElement(false);
				dataV.addElement("No information was found in the Mississippi state course file named:<br><br>" + FileName + ".<br>");
				dataV.addElement("");
				
				return new PamsData(headV, dataV);
			}
			
			boolean noCritcalErrorsBool = false;
			
			try{
				// With autocommit off, the delete and every insert form one transaction. Every
				// exit from this point on rolls back or commits and then turns autocommit back on,
				// so the connection passed into makeCalls is left in its usual mode.
				dlink.getConnection().setAutoCommit(false);
			}catch(Exception e) {
				e.printStackTrace();
				headV.addElement("result");
				headV.addElement("updateerr");
				headV.addElement("");
				dataV.addElement(false);
				System.out.println("Unable to set the connection for auto commit...aborting the state <br><br>code update process");
				dataV.addElement("");
			
				return new PamsData(headV,dataV);
			}
			
			String lasttext = "";
			boolean crsloadedBool = false;
			
			try// perform the deletes and inserts for the course file, forget about updating changed/duplicate records for now.
			{
				// The delete runs inside the open transaction, so a rollback later in this method
				// restores the old rows.
				staterec.deleteAllFromCoursestate(dlink);		// delete all entries in the database
			}
			catch(Exception e) {
				try{
					dlink.getConnection().rollback();
				}catch(Exception e2) { e2.printStackTrace(); }
				e.printStackTrace();
				System.out.println("Unable to delete the old state course records.  " + e.getMessage());
				try{
					dlink.getConnection().setAutoCommit(true);
				}catch(Exception e2) { e2.printStackTrace(); }
				headV.addElement("result");
				headV.addElement("updateerr");
				headV.addElement("");
				
				dataV.addElement(false);
				dataV.addElement("Unable to delete the old state course records.  " + e.getMessage());
				dataV.addElement("");
				
				return new PamsData(headV, dataV);
			}
			
			
			try {
				// Each pass handles the line already read and then reads the next one. The loop
				// stops at end of file or at the first empty line, so lines after a blank line in
				// the middle of the file are never imported.
				do
				{
					// The flag is cleared at the start of every pass and set again only after a
					// line is handled and the next one is read. Any break out of the loop
					// therefore leaves it false, which leads to the rollback.
					noCritcalErrorsBool = false;
					try {
						// begin replace single quotes ' with back quotes`
						if (text.indexOf("'", 0) > -1) { 
							do{
								String e1S = "";
								String e2S = "";
								e1S = text.substring(0, text.indexOf("'", 0));
								e2S = text.substring(text.indexOf("'", 0) + 1, text.length());
								text = e1S + "`" + e2S;
								e1S = null; e2S = null;
							}
							while(text.indexOf("'", 0) > -1);
						}
					
						// end replace single quotes ' with back quotes`

						if (!text.equals(lasttext))		// if this is a duplicate being processed, don't use it
						{
							// substring(0, length) passes the whole line unchanged.
							PamsData iPD = msInsertCourseState(text.substring(0, text.length()), lognameS, dlink, staterec);
					
							Vector sV = iPD.get_ROWS();
							if (sV == null) sV = new Vector(1,1);
							boolean success = false;
							if (sV.size() > 0) {
								try{ success = Boolean.parseBoolean(String.valueOf(sV.elementAt(0).toString()));}catch(Exception get){ get.printStackTrace(); }
							}
					
							// A single failed insert ends the loop with the flag false, so the
							// whole load is rolled back, including the delete.
							if (!success) {		// there was a problem inserting the course into the coursestate table
								noCritcalErrorsBool = false;
								break;
							}
							else crsloadedBool = true;
						}
					}
					catch(Exception procMSstateline)
					{
						// An unexpected exception while handling a line rolls back at once,
						// restores autocommit and returns the error, skipping the commit step.
						try{
							dlink.getConnection().rollback();
						}catch(Exception e2) { e2.printStackTrace(); }
						System.out.println("in 'msloadCourseStateTable2()', exception procMSstateline is:  " + procMSstateline.toString());
						procMSstateline.printStackTrace();
						miscLogFile.logStackTrace(lognameS, "Problem found while creating the MS state course file:\n\nERROR:\n\n" + procMSstateline.getMessage(), procMSstateline.getMessage(), procMSstateline.getStackTrace());
		
						headV.addElement("result");
						headV.addElement("updateerr");
						headV.addElement("");
				
						dataV.addElement(false);
						dataV.addElement("Problem found while creating the MS state course file:\n\nERROR:\n\n" + procMSstateline.getMessage());
						dataV.addElement("");
						
						try{
							dlink.getConnection().setAutoCommit(true);
						}catch(Exception e2) { e2.printStackTrace(); }
						return new PamsData(headV, dataV);
					}
	
					
					try {
						// Recorded before reading, so the next pass can compare its line with this
						// one.
						lasttext = text;
            			text = "";
           				text = inStream.readLine();
					}catch(Exception e) {
						e.printStackTrace();
						noCritcalErrorsBool = false;
						break;
					}

					// End of file becomes an empty string, which ends the do-while.
					if(text == null) text = "";
					
					noCritcalErrorsBool = true;
				} while(text.length() > 0);		// end of file detected, or no text => end of file.
			}
			catch(Exception e)
			{
				noCritcalErrorsBool = false;
				e.printStackTrace();
			}
			
			// test to see if we can commit to the database
			if (noCritcalErrorsBool)
			{
				try{
					// This commit is where the delete and all the inserts take effect together.
					dlink.getConnection().commit();
					System.out.println("THE STATE COURSE FILE WAS SUCCESSFULLY UPDATED");
				}catch(Exception e) {
					try{
						dlink.getConnection().rollback();
					}catch(Exception e2) { e2.printStackTrace(); }
					e.printStackTrace();
					System.out.println("Unable to set the connection for auto commit...aborting the state code update process");
					headV.addElement("result");
					headV.addElement("errmsg");
					headV.addElement("");
					dataV.addElement(false);
					dataV.addElement(allerrS);
					dataV.addElement("");
			
					try{
						dlink.getConnection().setAutoCommit(true);
					}catch(Exception e2) { e2.printStackTrace(); }
					return new PamsData(headV, dataV);
				}				
			}
			else {
				// The rollback undoes the delete as well, so the old rows remain. crsloadedBool is
				// cleared so that control falls through to the failure result.
				System.out.println("THE STATE COURSE FILE WAS NOT SUCCESSFULLY UPDATED...NO CHANGES MADE TO THE STATECOURSE DATABASE");
				try{
					dlink.getConnection().rollback();
				}catch(Exception e2) { e2.printStackTrace(); }
				crsloadedBool = false;
			}
			
			try{
				dlink.getConnection().setAutoCommit(true);
			}catch(Exception e) { e.printStackTrace(); }

			// Both the reader and the underlying stream are closed on the normal path; the early
			// returns above leave them open.
			try{ inStream.close(); }catch(Exception e) { e.printStackTrace(); }
			try{ path.close(); }catch(Exception e) { e.printStackTrace(); }
			
			if (crsloadedBool) {
				headV.addElement("result");
				headV.addElement("");
				headV.addElement("");
				
				dataV.addElement(true);
				dataV.addElement("");
				dataV.addElement("");
				
				return new PamsData(headV, dataV);
			}
			
		}
		catch(Exception msProcEx){
			// A failure anywhere else in the body rolls back, restores autocommit and records its
			// message in allerrS for the final result.
			try{
				dlink.getConnection().rollback();
			}catch(Exception e2) { e2.printStackTrace(); }
			
			try{
				dlink.getConnection().setAutoCommit(true);
			}catch(Exception e) { e.printStackTrace(); }
			
			msProcEx.printStackTrace();
			miscLogFile.logStackTrace(lognameS, "Problem found while creating the MS state course file:\n\nERROR:\n\n" + msProcEx.getMessage(), msProcEx.getMessage(), msProcEx.getStackTrace());
			allerrS = msProcEx.getMessage() + "<br><br>" + "Problem processing the state file:\n\n" + FileName;
		}
	
		// This is the failure result, reached from the outer catch or from a rolled-back load.
		headV.addElement("result");
		headV.addElement("updateerr");
		headV.addElement("");
	
		dataV.addElement(false);
		dataV.addElement(allerrS);
		dataV.addElement("");
		
		return new PamsData(headV,dataV);
	}


	/**
	 * Turns one MS line of the form code,name into the year, code, full name and short name, then
	 * inserts the row through insertCourseStateMS. Any failure is returned as a false result,
	 * which makes the calling loop roll back.
	 */
	public PamsData msInsertCourseState(String temp, String lognameS, PCLDataLink dlink, scStateCourseProgRecords staterec)
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		String InsertS = "";
	
		try {
			try {
				// The year comes from getCurrYear, not from the file. If that lookup fails, the
				// row is still inserted with an empty year.
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				String codeS = "";
				String courseS = "";
				String shortCrsS = "";
				int commaLocI = 0;
				int quoteLocI = 0;
				String yearS = "";
				String firstS = "";
				String secondS = "";
			
				try{
					yearS = gy.getDate();
				}catch(Exception getYearEx) {
					getYearEx.printStackTrace();
					miscLogFile.logStackTrace(lognameS, "Problem getting the current year", getYearEx.getMessage(), getYearEx.getStackTrace());
				}
				gy = null;
				
				if (yearS == null) yearS = "";
				yearS = yearS.trim();
				
				codeS = "";
				courseS = "";
				
				try{
					// perform routine to extract the two values...they need to have a comma separating them in the file.
					
					commaLocI = temp.indexOf(",", 0);
					
					if (commaLocI > -1) {	// there is a comma in the record
						codeS = temp.substring(0, commaLocI);
						courseS = temp.substring(commaLocI + 1, temp.length());
					}
					else {
						codeS = "";
						courseS = temp;
					}
					
					if (codeS == null) codeS = "";
					codeS = codeS.trim();
					if (courseS == null) courseS = "";
					courseS = courseS.trim();
					
					// check for double quotes and remove them from anywhere in 'courseS'
					
					boolean hadquotesBool = false;		// commas are only cut from the 'shortCrsS' value when the course name had no quotes
					
					// Character 34 is the double quote, and every one is removed. For example,
					// "Algebra I, Part A" becomes Algebra I, Part A, and hadquotesBool is set.
					if (courseS.indexOf((char)34,0) > -1) {
						hadquotesBool = true;
						do{
							quoteLocI = courseS.indexOf((char)34,0);
							firstS = "";
							secondS = "";
							firstS = courseS.substring(0,quoteLocI);
							secondS = courseS.substring(quoteLocI + 1, courseS.length());
							courseS = firstS + secondS;
						}while(courseS.indexOf((char)34,0) > -1);
					}
					
					if (courseS == null) courseS = "";
					courseS = courseS.trim();
					
					if (courseS.length() > 70) 	{
						try{
							courseS = courseS.substring(0,70);
						}catch(ArrayIndexOutOfBoundsException aioobe) {
							aioobe.printStackTrace();
							miscLogFile.logStackTrace(lognameS, "Problem truncating the course name", aioobe.getMessage(), aioobe.getStackTrace());
						}
					}
				
					// The short name is the first 16 characters of the cleaned name. Algebra I,
					// Part A gives "Algebra I, Part " and keeps its comma because the name had
					// quotes; truncstring later trims it to Algebra I, Part.
					shortCrsS = courseS;
					
					if (shortCrsS.length() > 16) {
						try{
							shortCrsS = shortCrsS.substring(0,16);	
						}catch(ArrayIndexOutOfBoundsException aioobe2) {
							aioobe2.printStackTrace();
							miscLogFile.logStackTrace(lognameS, "Problem truncating the 'short' course name", aioobe2.getMessage(), aioobe2.getStackTrace());
						}	
					}
					
					// test for commas in the 'shortCrsS' value.  If there is a comma, remove it from that value only.
					
					if (!hadquotesBool && !shortCrsS.equals("") && (shortCrsS.indexOf(",", 0) > -1)) {
						try {
							int locI = shortCrsS.indexOf(',', 0);
							shortCrsS = shortCrsS.substring(0, locI);	
						}catch(Exception remoextcommas) { System.out.println("in 'msInsertCourseState', exception remoextcommas is:  " + remoextcommas.toString());}
					}
					
					// test for commas at the 'end' of the shortCrsS value.  If they exist, remove them.
					
					if (!(shortCrsS.equals(""))) {
						try {
								// After trimming, trailing commas are stripped one at a time; for
								// example, "Art,," becomes Art. This matters mostly for quoted
								// names, since other names were already cut at their first comma.
								if ((shortCrsS.trim()).endsWith(",")) {
									shortCrsS = shortCrsS.trim();
									do{
										shortCrsS = shortCrsS.substring(0, (shortCrsS.length() -1));
									}while(shortCrsS.endsWith(","));
							}
						}catch(Exception stipendcommas){
							System.out.println("in 'msInsertCourseState', exception stipendcommas is:  " + stipendcommas.toString());
						}
					}
				}
				catch(Exception getFileValsEx) {
					// A parsing problem is only printed. The insert still runs with whatever
					// values were extracted before the failure.
					System.out.println("in 'msInsertCourseState', exception getFileValsEx is:  " + getFileValsEx);
				}
				
				
				try {
					// truncate the values if necessary
					
					yearS = truncstring(yearS, 4);
					codeS = truncstring(codeS, 6);
					courseS = truncstring(courseS, 60);
					shortCrsS = truncstring(shortCrsS, 20);
	
				}catch(Exception truncmsvalues) {
					truncmsvalues.printStackTrace();
					System.out.println("exception truncvalues is:  " + truncmsvalues.toString());
				}
				
				PamsData msPD = insertCourseStateMS(yearS, codeS, courseS, shortCrsS, dlink);	// go to the routine that actually inserts the record into the coursestate table
				// A failed insert returns insertCourseStateMS's own result unchanged, so its
				// database message reaches the user.
				if (!Boolean.parseBoolean(String.valueOf(msPD.get_ROWS().elementAt(0)))) return msPD;
			
			}catch(Exception insertEx) {
				insertEx.printStackTrace();
				miscLogFile.logStackTrace(lognameS, "Unable to insert course for record:  " + temp, insertEx.getMessage(), insertEx.getStackTrace());
				
				headV.addElement("result");
				headV.addElement("updateerr");
				headV.addElement("");
			
				dataV.addElement(false);
				dataV.addElement("Unable to insert course for record:  " + temp);
				dataV.addElement("");
			
				return new PamsData(headV,dataV);
			}
		}catch(Exception insertAllEx) {
			insertAllEx.printStackTrace();
			miscLogFile.logStackTrace(lognameS, "Problem inserting a new record into the state course file for temp:  " + temp, insertAllEx.getMessage(), insertAllEx.getStackTrace());
			
			headV.addElement("result");
			headV.addElement("updateerr");
			headV.addElement("");
			
			dataV.addElement(false);
			dataV.addElement("Problem inserting a new record into the state course file for temp:  " + temp);
			dataV.addElement("");
			
			return new PamsData(headV,dataV);
		}
	
		// The success result carries true in slot 0 and empty strings in the other two slots.
		headV.addElement("result");
		headV.addElement("");
		headV.addElement("");
	
		dataV.addElement(true);
		dataV.addElement("");
		dataV.addElement("");
	
		return new PamsData(headV,dataV);
	}
	

	//must pass 'staterec' to this method as an argument
	public PamsData loadCourseStateTable2(String lognameS, scStateCourseProgRecords staterec, PCLDataLink dlink, String stateFileNameLocationS, boolean useTestFileBool, String stateCertFileNameLocationS)
	{
		// Loads the non-MS course CSV into coursestate in one transaction, in the same way as the
		// MS loader but parsing many columns per line through InsertCourseState. After a
		// successful commit it calls updateStateCertifications. The result is true only when both
		// the courses and the certifications went in.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		try {
			// Adds any missing optional columns first, because the insert statement in
			// insertCourseStateRecord names them.
			addNewElements(dlink);
		}catch(Exception e) { e.printStackTrace(); }
		
		String csvfileS = "CUR_COURSE_Table.csv";
	
		if (useTestFileBool) csvfileS = "COURSE_STATE_FILE_TESTING.csv";
	
		String FileName = "/text/" + csvfileS;
		String allmsgS = "";
		
		stateFileNameLocationS = (stateFileNameLocationS == null) ? "" : stateFileNameLocationS.trim();
		// The location is joined to the file name with no separator added, so it must end with
		// "/"; for example, "/data/" gives /data/CUR_COURSE_Table.csv. The result is still opened
		// through getResourceAsStream, so it is a classpath resource path rather than a
		// file-system path.
		if (!stateFileNameLocationS.equals("")) FileName = stateFileNameLocationS + csvfileS;
		
		try
		{
			BufferedReader inStream = null;
			InputStream path = null;

			String text = "";

            try
            {
            	ResourceManager rm = new ResourceManager();
            	path = rm.getClass().getResourceAsStream(FileName);
            	inStream = new BufferedReader(new InputStreamReader(path));
            	rm = null;
            }
            catch(Exception bufreader) { 
				bufreader.printStackTrace();
            	miscLogFile.logStackTrace(lognameS, "Problem reading the state course file " + FileName + "...No records were changed.", bufreader.getMessage(), bufreader.getStackTrace());
            	
            	headV.addElement("result");
				headV.addElement("updateerr");
				headV.addElement("");
			
				dataV.addElement(false);
				dataV.addElement("Problem reading the records for file:<br><br>" + FileName + "<br><br>ERROR:<br><br>" + bufreader.toString());
				dataV.addElement("");
			
				return new PamsData(headV,dataV);
            }

			try {
            	text = inStream.readLine();		// skip the 1st line of information since it's a description of the fields
            	text = inStream.readLine();		// the first real line of information
            }
            catch(Exception rerr) {
				rerr.printStackTrace();
				miscLogFile.logStackTrace(lognameS, "Problem reading the LA state course file " + FileName, rerr.getMessage(), rerr.getStackTrace());
				headV.addElement("result");
				headV.addElement("updateerr");
				headV.addElement("");
			
				dataV.addElement(false);
				dataV.addElement(rerr.getMessage() + "<br><br>" + "Problem reading/testing for the LA course state file.");
				dataV.addElement("");
			
				return new PamsData(headV,dataV);			
			}

			// A file with only its header line, or an empty second line, returns an error before
			// the delete, so no rows change.
			if(text == null) text = "";
			if (text.equals(""))// something wrong with the first line of information
			{
				headV.addElement("result");
				headV.addElement("updateerr");
				headV.addElement("");
				
				dataV.addElement(false);
				dataV.addElement("No information was found in the LA state course file named:<br><br>" + FileName + ".<br>");
				dataV.addElement("");
				
				return new PamsData(headV, dataV);
			}
			
			boolean noCritcalErrorsBool = false;
			
			try{
				// Turns on transaction mode for the delete and the inserts that follow. Every
				// later exit restores autocommit to true.
				dlink.getConnection().setAutoCommit(false);
			}catch(Exception e) {
				e.printStackTrace();
				System.out.println("Unable to set the connection for auto commit...aborting the state code update process");
				headV.addElement("result");
				headV.addElement("errmsg");
				headV.addElement("");
				dataV.addElement(false);
				dataV.addElement("Unable to set the connection for auto commit...aborting the state code update process");
				dataV.addElement("");
			
				return new PamsData(headV,dataV);
			}
			
			String lasttext = "";
			boolean crsloadedBool = false;
			// Counts passes through the loop, including skipped duplicate lines, so that an error
			// message can name the failing record.
			int reccntrI = 0;
			
			try// perform the deletes and inserts for the course file, forget about updating changed/duplicate records.
			{
				staterec.deleteAllFromCoursestate(dlink);
			}
			catch(Exception e) {
				try{
					dlink.getConnection().rollback();
				}catch(Exception e2) { e2.printStackTrace(); }
				e.printStackTrace();
				System.out.println("Unable to remove all old records from the" +
						"state course database...aborting the state code update process");
				headV.addElement("result");
				headV.addElement("errmsg");
				headV.addElement("");
				dataV.addElement(false);
				dataV.addElement("Unable to remove all old records from the" +
						"state course database...aborting the state code update process");
				dataV.addElement("");
				
				try{
					dlink.getConnection().setAutoCommit(true);
				}catch(Exception e2) { e2.printStackTrace(); }
				return new PamsData(headV, dataV);				
			}
			try {
				do
				{
					// The first pass makes reccntrI 1 for the first data line, which is the file's
					// second physical line.
					reccntrI++;
					noCritcalErrorsBool = false;
					try {
						// begin replace single quotes ' with back quotes`
						if (text.indexOf("'", 0) > -1) { 
							do{
								String e1S = "";
								String e2S = "";
								e1S = text.substring(0, text.indexOf("'", 0));
								e2S = text.substring(text.indexOf("'", 0) + 1, text.length());
								text = e1S + "`" + e2S;
								e1S = null; e2S = null;
							}
							while(text.indexOf("'", 0) > -1);
						}
						// end replace single quotes ' with back quotes`

						if (!text.equals(lasttext))		// if this is a duplicate being processed, don't use it
						{
							// InsertCourseState splits the line into columns and performs the
							// insert. A false flag from it also covers rows with missing required
							// fields.
							PamsData iPD = InsertCourseState(text, lognameS, staterec, dlink);
					
							Vector sV = iPD.get_ROWS();
							if (sV == null) sV = new Vector(1,1);
							boolean success = false;
							if (sV.size() > 0) {
								try{ success = Boolean.parseBoolean(String.valueOf(sV.elementAt(0).toString()));}catch(Exception get){ get.printStackTrace(); }
							}
					
							if(!success) {		// there was a problem inserting the course into the coursestate table
								noCritcalErrorsBool = false;
								break;
							}
							else crsloadedBool = true;
						}
					}
					catch(Exception e)
					{
						// A rollback here also undoes the delete, so the table keeps its old rows.
						try{
							dlink.getConnection().rollback();
						}catch(Exception e2) { e2.printStackTrace(); }
						System.out.println("ERROR while parsing state course record: " + reccntrI);
						e.printStackTrace();
						miscLogFile.logStackTrace(lognameS, "Problem getting the current year", e.getMessage(), e.getStackTrace());
		
						headV.addElement("result");
						headV.addElement("updateerr");
						headV.addElement("");
				
						dataV.addElement(false);
						dataV.addElement(e.getMessage() + "<br><br>" + "Problem found while creating the LA state course file");
						dataV.addElement("");
						
						try{
							dlink.getConnection().setAutoCommit(true);
						}catch(Exception e2) { e2.printStackTrace(); }
						return new PamsData(headV, dataV);
					}
					
					try {
						lasttext = text;
            			text = "";
           				text = inStream.readLine();
					}catch(Exception e) {
						e.printStackTrace();
						noCritcalErrorsBool = false;
						// Keeps the read error text. The false flag then leads to a rollback and
						// the final failure result, which carries allmsgS.
						allmsgS = "Problem reading the course state catalog import file:  " + e.toString();
						break;
					}

					if(text == null) text = "";
					
					noCritcalErrorsBool = true;
				}
				while(text.length() > 0);		// end of file detected, or no text => end of file.
			}
			catch(Exception e)
			{
				noCritcalErrorsBool = false;
				e.printStackTrace();
				allmsgS = "Problem loading the course state catalog:  " + e.toString();
			}

			// if all is well, commit to the database
			if (noCritcalErrorsBool)
			{
				try{
					dlink.getConnection().commit();
					System.out.println("THE STATE COURSE FILE WAS SUCCESSFULLY UPDATED");
				}catch(Exception e) {
					try{
						dlink.getConnection().rollback();
					}catch(Exception e2) { e2.printStackTrace(); }
					e.printStackTrace();
					System.out.println("Unable to commit the state course changes...aborting the state code update process");
					headV.addElement("result");
					headV.addElement("errmsg");
					headV.addElement("");
					dataV.addElement(false);
					dataV.addElement("Unable to commit the state course changes...aborting the state code update process");
					dataV.addElement("");
			
					try{
						dlink.getConnection().setAutoCommit(true);
					}catch(Exception e2) { e2.printStackTrace(); }
					return new PamsData(headV, dataV);
				}				
			}
			else {
				// The rollback undoes both the delete and any inserts. Clearing crsloadedBool also
				// skips the certification step.
				System.out.println("THE STATE COURSE FILE WAS NOT SUCCESSFULLY UPDATED...NO CHANGES MADE TO THE STATECOURSE DATABASE");
				try{
					dlink.getConnection().rollback();
				}catch(Exception e) { e.printStackTrace(); }
				crsloadedBool = false;
			}
			
			// Autocommit is turned back on before the certification step, so each certification
			// update commits by itself. A later certification failure therefore does not undo the
			// course rows.
			try{ dlink.getConnection().setAutoCommit(true); }catch(Exception e) { e.printStackTrace(); }
			
			try{ inStream.close(); }catch(Exception e) { e.printStackTrace(); }
			try{ path.close(); }catch(Exception e) { e.printStackTrace(); }

			boolean certupdatedBool = false;
			// If the course load failed, this empty object is not used for the result, because
			// crsloadedBool is false.
			PamsData upCertPD = new PamsData();		// default, empty PD object to return back if the certstate loading fails.
			
			// add the operation for areas of certifications
			
			try{
				System.out.println("ABOUT TO UPDATE THE AREAS OF CERTIFICATION FROM FILE NAMED '" + stateCertFileNameLocationS + "'");
				if (crsloadedBool) upCertPD = updateStateCertifications(stateCertFileNameLocationS, useTestFileBool, lognameS, dlink);
				String errmsgS = "";
				
				// The certification step counts as successful when slot 1 of its row vector holds
				// a blank message. Its slot 0 flag is not read here.
				if (upCertPD.getRowCount() > 0) {
					try{
						errmsgS = (String)upCertPD.get_ROWS().elementAt(1);	
					}catch(Exception e) { System.out.println("Found a problem getting the results of the certification update process:  " + e.toString()); }
					errmsgS = (errmsgS == null) ? "" : errmsgS.trim();
				}
				
				if (errmsgS.equals("")) certupdatedBool = true; 
			}catch(Exception e) { e.printStackTrace(); }
			
			// Courses plus certifications give true. Courses without certifications return the
			// certification result as-is. No courses means the failure result below, with allmsgS.
			if (crsloadedBool && certupdatedBool) {
				headV.addElement("result");
				headV.addElement("");
				headV.addElement("");
				
				dataV.addElement(true);
				dataV.addElement("");
				dataV.addElement("");
				
				return new PamsData(headV, dataV);
			}
			else if(crsloadedBool && !certupdatedBool) return upCertPD;
		}
		catch(Exception psfile) {
			// Any other exception rolls back, restores autocommit and reports the message together
			// with the file name.
			try{
				dlink.getConnection().rollback();
			}catch(Exception e2) { e2.printStackTrace(); }
			
			try{
				dlink.getConnection().setAutoCommit(true);
			}catch(Exception e) { e.printStackTrace(); }
			
			psfile.printStackTrace();
			miscLogFile.logStackTrace(lognameS, "Problem processing the state file:\n\n" + FileName, psfile.getMessage(), psfile.getStackTrace());
			allmsgS = psfile.getMessage() + "<br><br>" + "Problem processing the state file:\n\n" + FileName;
		}
		
		headV.addElement("result");
		headV.addElement("errmsg");
		headV.addElement("");
		
		dataV.addElement(false);
		dataV.addElement(allmsgS);
		dataV.addElement("");
		
		return new PamsData(headV,dataV);
	}

	/**
	 * Reads the certification CSV, groups the distinct certifications for each course code, and
	 * writes each group as a comma-joined coreqcert value on the matching coursestate rows. The
	 * returned row is read by its message slot: a blank message means success.
	 */
	public PamsData updateStateCertifications(String stateCertFileNameLocationS, boolean useTestFileBool, String lognameS, PCLDataLink dlink)
	{
		PamsData upPD = new PamsData();
		
		Vector headV = new Vector(1,1);
		headV.addElement("result");
		headV.addElement("errmsg");
		headV.addElement("");
		// The header is fixed now. The default row is false with an empty message, and a
		// successful run keeps that row, so callers must judge by the message and not by the flag.
		upPD.set_HEADER((Vector)headV.clone()); headV = null;
			
		Vector dataV = new Vector(1,1);
		dataV.addElement(false);
		dataV.addElement("");
		dataV.addElement("");
		
		try
		{
			String csvfileS = "STATE_COURSE_CERTAREAS.csv";
	
			// Both branches choose the same file name, so the test flag does not change which file
			// is read.
			if (useTestFileBool) csvfileS = "STATE_COURSE_CERTAREAS.csv";
	
			String FileName = "/text/" + csvfileS;
			
			stateCertFileNameLocationS = (stateCertFileNameLocationS == null) ? "" : stateCertFileNameLocationS.trim();	
			// The location prefix follows the same rule as for the course file: it must end with
			// "/" and it names a classpath resource.
			if (!stateCertFileNameLocationS.equals("")) FileName = stateCertFileNameLocationS + csvfileS;
			
			try
			{
				BufferedReader inStream = null;
				InputStream path = null;
		
				String text = "";	// a line of info from the state course area certification file name
		
	            try
	            {
	            	ResourceManager rm = new ResourceManager();
	            	path = rm.getClass().getResourceAsStream(FileName);
	            	inStream = new BufferedReader(new InputStreamReader(path));
	            	rm = null;
	            }
	            catch(Exception e) { 
	            	e.printStackTrace();
	            	
	            	
	            	String readerrS = "Problem reading the state course certifications file " + FileName + "...no state course certifications where updated";
	            	
	            	miscLogFile.logStackTrace(lognameS, readerrS, e.getMessage(), e.getStackTrace());
	            	
	            	headV = new Vector(1,1); dataV = new Vector(1,1);
	            	headV.addElement("result");
					headV.addElement("updateerr");
					headV.addElement("");
				
					dataV.addElement(false);
					dataV.addElement(readerrS + ":  " + e.toString());	
					dataV.addElement("");
				
					return new PamsData(headV,dataV);
	            }
	
				try {
	            	text = inStream.readLine();		// the first (skipped) line of information of the state course file 
	            	// Only the data lines go through StringUtil.scrub; the header line is read and
	            	// dropped unchanged.
	            	text = StringUtil.scrub(inStream.readLine());		// 2nd (real) line of information here.
	            }
	            catch(Exception rerr) {
					rerr.printStackTrace();
					
					String readerrS = "Problem reading the state course certification file " + FileName;
					
					miscLogFile.logStackTrace(lognameS, readerrS, rerr.getMessage(), rerr.getStackTrace());
					headV = new Vector(1,1); dataV = new Vector(1,1);
					headV.addElement("result");
					headV.addElement("updateerr");
					headV.addElement("");
				
					dataV.addElement(false);
					dataV.addElement(readerrS + ":  " + rerr.toString());
					dataV.addElement("");
				
					return new PamsData(headV,dataV);			
				}
	
				if (text.equals(""))// something wrong with the first line of information
				{
					headV = new Vector(1,1); dataV = new Vector(1,1);
					headV.addElement("result");
					headV.addElement("updateerr");
					headV.addElement("");
					
					dataV.addElement(false);
					dataV.addElement("No information was found in the  state course certification file named:<br><br>" + FileName + ".<br>");
					dataV.addElement("");
					
					return new PamsData(headV, dataV);
				}
				
				String lasttext = "";
				boolean crsloadedBool = false;
				int maxnumcertsI = 0;
				
				try // if all goes well here, it will update the coreqcert field in the coursestate record.
				{
					HashMap certsHM = new HashMap();	// holds, for each state code, the vector of certs that are used for it
					int reccntrI = 0;
					
					do
					{
						reccntrI++;
						try {
							if (!text.equals(lasttext))		// if this is a duplicate being processed, don't use it
							{
								// process the record here

								try{
									// StringTokenizer skips empty fields, so a missing value
									// shifts the later columns left. A line with fewer than three
									// tokens throws NoSuchElementException in nextToken, and the
									// catch below skips that line.
									StringTokenizer crslineTok = new StringTokenizer(text, ",");		// use this to tokenize each record to get the 'allowed code + cert'
									crslineTok.nextToken();	// skip the first column
									String stcodeS = StringUtil.scrub(crslineTok.nextToken().toString());
									String certificationS = StringUtil.scrub(crslineTok.nextToken().toString());
									
									// A line whose code or certification is blank after scrubbing
									// adds nothing.
									if (!stcodeS.equals("") && !certificationS.equals("")) {
									
										Vector certsV = new Vector(1,1);
										
										if (certsHM.containsKey(stcodeS)) certsV = (Vector)certsHM.get(stcodeS);
										// Each code keeps its certifications in order of first
										// appearance, without repeats. Lines with the same code
										// and MATH, SCI and MATH end up as the list [MATH, SCI].
										if (!certsV.contains(certificationS)) certsV.addElement(certificationS);
										certsHM.put(stcodeS, (Vector)certsV.clone());
										certsV = null;
									}
									crslineTok = null;
								}catch(Exception e) { e.printStackTrace(); }
							}	
						}
						catch(Exception e)
						{
							String parseerrS = "Problem parsing the state course certification records";
							
							System.out.println("ERROR while parsing state course certification record: " + reccntrI);
							e.printStackTrace();
							miscLogFile.logStackTrace(lognameS, parseerrS, e.getMessage(), e.getStackTrace());
			
							headV.addElement("result");
							headV.addElement("updateerr");
							headV.addElement("");
					
							
							parseerrS = parseerrS + ":  " + e.getMessage();
							dataV.addElement(false);
							dataV.addElement(parseerrS);
							dataV.addElement("");
							
							return new PamsData(headV, dataV);
						}
	
						try {
							lasttext = text;
	            			text = "";
							// The loop ends at the first empty line, whether it comes from end of
							// file or from a blank line in the middle of the file.
							text = StringUtil.scrub(inStream.readLine());
						}
						catch(Exception e)
						{
							e.printStackTrace();
							// A read error ends the loop, but the certifications collected so far
							// are still written below.
							break;
						}
	               
						
					} while(text.length() > 0);		// end of file detected, or no text => end of file.
					
					System.out.println("Number of rows processed in the state course certification file:  (" + reccntrI + ")");
					
					// now that the HashMap has been populated with the statecodes/certifications, test to see
					// which state course codes have certifications, and put the cert on the coursestate record
					
					if (!(certsHM.isEmpty())) {
						// HashMap order is unspecified, but each code gets exactly one update, so
						// the order does not affect the outcome.
						Iterator certIT = certsHM.keySet().iterator();
						while(certIT.hasNext()) {
							String stcodeS = certIT.next().toString();
							Vector certsV = (Vector)certsHM.get(stcodeS);
							String upcertS = "";
							
							for(int c=0; c < certsV.size(); c++) {
								String certS = certsV.elementAt(c).toString();
								// The list is joined with commas and no spaces; for example,
								// [MATH, SCI] becomes MATH,SCI.
								if (!(upcertS.equals(""))) upcertS = upcertS + ",";
								upcertS = upcertS + certS;
							}
							certsV = null;
							// Each update commits by itself because autocommit is back on. The
							// code is compared exactly as read, without the zero padding that
							// InsertCourseState applies, so 101 matches no row stored as 000101.
							// Courses missing from this file keep the coreqcert value the insert
							// left.
							dlink.executeUpdate("update coursestate set coreqcert='" + upcertS.replace("'", "''") + "' "
								  + "where cocode='" + stcodeS.replace("'", "''") + "'");

						}
					}
					else System.out.println("No course state certifications were found for updating");
					certsHM = null;
	
				}
				catch(Exception e) {
					// A failure while writing keeps the default header but replaces the row with
					// false and a message. That message makes loadCourseStateTable2 report a
					// failure, even though the course rows are already committed.
					e.printStackTrace();
					dataV = new Vector(1,1);
					dataV.addElement(false);			
					dataV.addElement("Problem importing the course state file's areas of certification and updating the course state record certifications :  " + e.toString());
					dataV.addElement("");			
				}
	 			
				try{ if (inStream != null) { inStream.close(); inStream = null; } }catch(Exception e) {}
				
				path = null;
				
				try{
					if (path != null) {
						path.close();
						path = null;
					}
					// On normal completion, dataV still holds its default row of false, "", "",
					// which callers read as success.
					upPD.set_ROWS(dataV);
					return upPD;
				}catch(Exception e) { upPD.set_ROWS(dataV); return upPD; }
			}catch(Exception e) { 
				e.printStackTrace();
				dataV = new Vector(1,1);
				dataV.addElement(false);			
				dataV.addElement("Problem updating/parsing the course state file's areas of certification:  " + e.toString());
				dataV.addElement("");
				upPD.set_ROWS(dataV);
				return upPD;
			}
		}catch(Exception e) { e.printStackTrace(); dataV = new Vector(1,1); dataV.addElement(false);			
				dataV.addElement("Problem updating the course state file's areas of certification:  " + e.toString());
				dataV.addElement("");}
		upPD.set_ROWS(dataV);
		return upPD;
	}

	/**
	 * Parses one line of the course CSV by column position, cleans and limits the fields, checks
	 * that the required ones are present, and calls insertCourseStateRecord. It returns a PamsData
	 * whose slot 0 tells the loading loop whether to continue.
	 */
	public PamsData InsertCourseState(String temp, String lognameS, scStateCourseProgRecords staterec, PCLDataLink dlink)
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
	
		String InsertS = "";
	
		try {
		
			// sanitize the temp string, need commas separating each value, even if they are blank '...,,"TX",...'
		
			try {
				while(temp.contains(",,")) temp = temp.replaceAll(",,", ", ,");
			}catch(Exception e) { e.printStackTrace(); }
	
		
		
			StringTokenizer crslineTok = new StringTokenizer(temp, ",");         // create a StringTokenizer on the newly read line
		
			String iyearS = "";
			String icocodeS = "";
			String icocorstateS = "";
			String icocorlocalS = "";
			String icocatS = "";
			String icoacadareaS = "";
			String icomaxloadS = "";
			String icoexc68S = "";
			String cvrcourseS = "";
			// Only the five-point flag starts as "false". The experience-only flag stays blank
			// unless the line has a column 23.
			String fiveptS = "false";	// by default
			String maxallowedcreditS = "";
			String coexponlycreditS = "";
			
			// The columns used are 0 year, 1 code, 2 state name, 3 local name, 4 category, 5
			// academic area, 9 max load, 10 max credit, 12 CVR flag, 16 grade 6-8 exception, 22
			// five-point and 23 experience-only credit. All other positions are ignored.
			int numtoksI = crslineTok.countTokens();
			for(int tI=0; tI<numtoksI; tI++)
			{
				try {
					String valueS = crslineTok.nextToken();
					if (valueS == null) valueS = "";
					valueS = valueS.trim();
					
					switch(tI)
					{
						case 0 : try{valueS = staterec.truncvals(valueS, 4);}catch(Exception e) {} iyearS = valueS; break;	// year for this2store
						case 1 : try{valueS = staterec.truncvals(valueS, 6);}catch(Exception e) {} icocodeS = valueS; break;	// code for this2store
						case 2 : try{valueS = staterec.truncvals(valueS, 60);}catch(Exception e) {}icocorstateS = valueS; try{if (!icocorstateS.equals("")) icocorstateS = icocorstateS.toUpperCase();} catch(Exception e) {}  break;	// state desc for this2store -- force uppercase
						case 3 : try{valueS = staterec.truncvals(valueS, 20);}catch(Exception e) {}icocorlocalS = valueS; try{if (!icocorlocalS.equals("")) icocorlocalS = icocorlocalS.toUpperCase();} catch(Exception e) {}  break;	// local desc for this2store
						case 4 : try{valueS = staterec.truncvals(valueS, 4);}catch(Exception e) {} icocatS = valueS; break;	// cat for this2store
						case 5 : try{valueS = staterec.truncvals(valueS, 1);}catch(Exception e) {} icoacadareaS = valueS; break;	// 'A','M','O','S','V' for 'this2store'
						case 9:{if(valueS.equals("0")) valueS = ""; icomaxloadS = valueS; break;} // max load
						case 10:{maxallowedcreditS = valueS; break;} // max allowed credit
						// Matches Y in either case and stores uppercase Y; any other value stores
						// an empty string.
						case 12:{if(valueS.equalsIgnoreCase("Y")) valueS = "Y"; else valueS = ""; try{valueS = staterec.truncvals(valueS, 1);}catch(Exception e) {} cvrcourseS = valueS; break;} // CVR Course	'Y'=YES
						// Only the exact text 6-8 sets the flag to Y.
						case 16:{if(valueS.equals("6-8")) valueS = "Y"; else valueS = ""; try{valueS = staterec.truncvals(valueS, 1);}catch(Exception e) {} icoexc68S = valueS; break;} // exception for grades 6-8, school can make this course allowed to teach when they normally couldn't
						case 22:{
									// a five point course only when its cell value is a 'Y' or a '5'
									if(!valueS.equals("Y") && !valueS.equals("5"))valueS = "false"; else valueS = "true";	// 'Y' for this2store means a five point scale is in use at this school
									fiveptS = valueS;
								break;
								}
						// Only an uppercase Y counts as true here, while column 12 accepts either
						// case.
						case 23:{if(valueS.equals("Y")) valueS = "true"; else valueS = "false"; coexponlycreditS = valueS; break;}

						default: break;
					}
				}catch(Exception e) { e.printStackTrace(); }
			}


			try {
				iyearS = truncstring(iyearS, 4);
				icocodeS = truncstring(icocodeS, 6);
				
				//add leading zeros to the icocodeS when necessary.
				if (icocodeS.length() < 6) {
					// Short codes are padded with leading zeros to six characters; for example,
					// 101 becomes 000101. This padding is what makes icocodeS.substring(0, 2) in
					// insertCourseStateRecord safe to call.
					do {
						icocodeS = "0" + icocodeS;
					}while(icocodeS.length() < 6);
				}
				icoacadareaS = truncstring(icoacadareaS, 1);
				icocorstateS = truncstring(icocorstateS, 60);
				icocorlocalS = truncstring(icocorlocalS, 20);
				icocatS = truncstring(icocatS, 4);
				icoexc68S = truncstring(icoexc68S, 1);
				cvrcourseS = truncstring(cvrcourseS, 1);
			}catch(Exception e) {
				e.printStackTrace();
				System.out.println("exception truncvalues is:  " + e.toString());
			}	
			
			// test the icomaxloadS variable before passing it to the method for inserting the 'staterec'
			
			if (icomaxloadS == null) icomaxloadS = "";
			icomaxloadS = icomaxloadS.trim();
			
			if (icomaxloadS.equals("")) icomaxloadS = "0";
			
			// test required fields for validity
			
			try {
				// A missing state name or local name returns false, which makes the calling loop
				// roll back the whole file, not only skip this line.
				if (icocodeS.equals("") || icocorstateS.equals("") || icocorlocalS.equals("")) {
					System.out.println("FOUND AN INVALID COURSE STATE RECORD...MISSING THE CODE, STATENAME OR LOCAL NAME.  ABORTING THE UPDATE");
					
					headV.addElement("result");
					headV.addElement("err");
					headV.addElement("");
					dataV.addElement(false);		
					dataV.addElement("FOUND AN INVALID COURSE STATE RECORD...MISSING THE CODE, STATENAME OR LOCAL NAME.  ABORTING THE STATE CODE UPDATE PROCESS.");
					dataV.addElement("");
			
					return new PamsData(headV,dataV);
				}
			}catch(Exception e) { e.printStackTrace(); }
			
			try {
				PamsData iPD = insertCourseStateRecord(iyearS, icocodeS, icoacadareaS, icocorstateS, icocorlocalS, icomaxloadS, icocatS, icoexc68S, cvrcourseS, dlink, fiveptS, maxallowedcreditS, coexponlycreditS); 
				
				Vector sV = iPD.get_ROWS();
				if (sV == null) sV = new Vector(1,1);
				// Starts as true, so an insert result with no row values counts as success.
				boolean success = true;
				if (sV.size() > 0) {
					try{ success = Boolean.parseBoolean(String.valueOf(sV.elementAt(0).toString()));}catch(Exception get){ get.printStackTrace(); }
				}
					
				headV.addElement("result");
				headV.addElement("");
				headV.addElement("");
				// Slot 0 carries the insert outcome; on failure the message from
				// insertCourseStateRecord is not copied into this result.
				dataV.addElement(success);		
				dataV.addElement("");
				dataV.addElement("");
				
				return new PamsData(headV,dataV);
			
			} catch(Exception insertcstate) {
				// Insert exceptions fall through to the return at the end of the method with a
				// false flag and the exception message.
				insertcstate.printStackTrace();
				miscLogFile.logStackTrace(lognameS, "Problem inserting a course state record", insertcstate.getMessage(), insertcstate.getStackTrace());
				headV.addElement("result");
				headV.addElement("err");
				headV.addElement("");
				dataV.addElement(false);		
				dataV.addElement(insertcstate.getMessage() + "<br><br>" + "Problem inserting a course state record");
				dataV.addElement("");				
			}
		}catch(Exception npe) { npe.printStackTrace(); miscLogFile.logStackTrace(lognameS, "Problem inserting a course state record into the database", npe.getMessage(), npe.getStackTrace());headV.addElement("result");
				headV.addElement("err");
				headV.addElement("");
				dataV.addElement(false);		
				dataV.addElement(npe.getMessage() + "<br><br>" + "Problem inserting a course state record into the database");
				dataV.addElement("");			}
		
		return new PamsData(headV,dataV);
	}


	/**
	 * Returns the trimmed value cut to maxlenI characters, and turns null into an empty string;
	 * for example, ("  ABCDEFG ", 4) gives ABCD. A maxlenI below zero would make substring throw,
	 * and that error is only printed.
	 */
	String truncstring(String invalS, int maxlenI)
	{	
		String stringS = invalS;
		stringS = (stringS == null) ? "" : stringS.trim();
	
		if (!stringS.equals(""))
		{
			try {
				if(stringS.length() > maxlenI) stringS = stringS.substring(0, maxlenI);
			}
			catch(Exception trunstringerr) {
				trunstringerr.printStackTrace();
				System.out.println("in method truncstrings, exception 'trunstringerr' is:  " + trunstringerr.toString());
			}
		}
		return stringS;
	}


	/**
	 *
	 * insertCourseStateRecord -- this is the method which actually
	 * inserts the course state record, without a max allowed credit or experience only credit value.
	 */
	public PamsData insertCourseStateRecord(String iyearS, String icocodeS, String icoacadareaS, String icocorstateS, String icocorlocalS, String icomaxloadS, String icocatS, String icoexc68S, String cvrcourseS, PCLDataLink dlink, String fiveptS) throws Exception{
		
		// Passes empty strings for the max credit and the experience-only credit, so those columns
		// are written from "" by the full version.
		return insertCourseStateRecord(iyearS, icocodeS, icoacadareaS, icocorstateS, icocorlocalS, icomaxloadS, icocatS, icoexc68S, cvrcourseS, dlink, fiveptS, "", "");
	}
	
	
	/**
	 *
	 * insertCourseStateRecord -- this is the method which actually
	 * inserts the course state record.
	 */
	public PamsData insertCourseStateRecord(String iyearS, String icocodeS, String icoacadareaS, String icocorstateS, String icocorlocalS, String icomaxloadS, String icocatS, String icoexc68S, 
			String cvrcourseS, PCLDataLink dlink, String fiveptS, String maxallowedcreditS, String coexponlycreditS) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		String insertS = "";
		
		try {
			String voedS = "";
			
			// Sets covoed to Y when the first two characters of the code are in the vocational
			// list; for example, 250101 is checked as 25. The list is read again for every
			// inserted row. Any failure here only leaves the flag blank.
			try {
				PamsData vocPD = getVocationalCodeIdentifiers();
				Vector voccdsV = new Vector(1,1);
				if ((vocPD != null) && (vocPD.getRowCount() > 0)) {
					voccdsV = vocPD.get_ROWS();
					if (voccdsV == null) voccdsV = new Vector(1,1);
				}
				vocPD = null;
				if (voccdsV.contains(icocodeS.substring(0,2))) voedS = "Y";
			}catch(Exception gvcodes){ gvcodes.printStackTrace(); }
			
			// cofile and cochar0 are fixed markers for rows from this loader, and cochar1 is the
			// database's current date. Text values are wrapped in quotes after sqlText, while the
			// five-point flag goes in as an unquoted literal chosen by sqlBoolean.
			insertS = "INSERT INTO coursestate (cofile, coyear, cocode, coacadarea,  cocorstate, cocorlocal, comaxload, cocat, coexc68, cocvrcourse,covoed,cofivepoint,cochar0,cochar1,comaxcredit,coexponlycredit) VALUES ('ASRCRSET','" + sqlText(iyearS) + "','" + sqlText(icocodeS) + "','" + sqlText(icoacadareaS) + "'," + "'" + sqlText(icocorstateS) + "','" + sqlText(icocorlocalS) + "','" + sqlText(icomaxloadS) + "'," +
			"'" + sqlText(icocatS) + "','" + sqlText(icoexc68S) + "'" + ",'" + sqlText(cvrcourseS) + "','" + sqlText(voedS) + "'," + sqlBoolean(fiveptS) + ",'crsstdblog',current_date," ;
			
			// A blank max credit is stored as SQL null. Otherwise the value is parsed as a double,
			// so "1" is written as 1.0. Non-numeric text throws NumberFormatException, which the
			// catch below turns into a false result.
			if (maxallowedcreditS.trim().equals("")) insertS = insertS + "null";
			else insertS = insertS + String.valueOf(Double.parseDouble(maxallowedcreditS.trim()));
			
			// sqlBoolean accepts only true, false or null. When a line has fewer than 24 fields,
			// coexponlycreditS is still blank, sqlBoolean throws, and the row is reported as
			// failed.
			insertS = insertS + "," + sqlBoolean(coexponlycreditS);
			
			insertS = insertS + ")";
			
			dlink.executeUpdate(insertS, false);
		}
		catch(Exception ierr){
			// The full statement text is printed so that the failing values can be seen.
			ierr.printStackTrace();
			System.out.println("ERROR ON THIS INSERT:  " + insertS);
				
			headV.addElement("result");
			headV.addElement("errmsg");
			headV.addElement("");
			dataV.addElement(false);
			dataV.addElement(ierr.getMessage() + "<br><br>" + "Problem inserting a new course state record");
			dataV.addElement("");
				
			return new PamsData(headV,dataV);
		}
		
		headV.addElement("result");
		headV.addElement("");
		headV.addElement("");
		dataV.addElement(true);
		dataV.addElement("");
		dataV.addElement("");
					
		return new PamsData(headV, dataV);
	}
	
	
	/**
	 * Doubles every single quote so the value can sit inside a quoted SQL literal; for example,
	 * O'Neil becomes O''Neil. Null becomes an empty string.
	 */
	private String sqlText(String valueS)
	{
		return (valueS == null) ? "" : valueS.replace("'", "''");
	}
	
	
	/**
	 * Lowercases and trims the value, then accepts only the three SQL words true, false and null,
	 * which are inserted unquoted; for example, " TRUE" gives true. Anything else, including an
	 * empty string, throws, and the caller's catch turns that into a failed insert.
	 */
	private String sqlBoolean(String valueS) throws Exception
	{
		String boolS = (valueS == null) ? "" : valueS.trim().toLowerCase();
		if (boolS.equals("true") || boolS.equals("false") || boolS.equals("null")) return boolS;
		throw new Exception("Invalid boolean value:  " + valueS);
	}
	
	
	/**
	 * Inserts one MS row with only the base columns. cofile and cochar0 hold MS-specific markers,
	 * and the other columns take their table defaults, such as the 'N' default for cocvrcourse
	 * when alterCourseStateTable added that column.
	 */
	public PamsData insertCourseStateMS(String yearS, String codeS, String courseS, String shortCrsS, PCLDataLink dlink) throws Exception {
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		try {
			dlink.executeUpdate("INSERT INTO coursestate (cofile, coyear, cocode, cocorstate, cocorlocal,cochar0,cochar1) VALUES('COURSTBL', '" + sqlText(yearS) + "', '" + sqlText(codeS) + "', '" + sqlText(courseS) + "', '" + sqlText(shortCrsS) + "'" + ",'crsstdblms',current_date)", false);
		}
		catch(Exception ierr){ 
			ierr.printStackTrace();

			headV.addElement("result");
			headV.addElement("errmsg");
			headV.addElement("");
			dataV.addElement(false);
			dataV.addElement(ierr.getMessage() + "<br><br>" + "Problem inserting a new MS course state record");
			dataV.addElement("");
					
			return new PamsData(headV,dataV);
		}
		
		headV.addElement("result");
		headV.addElement("");
		headV.addElement("");
		dataV.addElement(true);
		dataV.addElement("");
		dataV.addElement("");
					
		return new PamsData(headV, dataV);
	}
	
	
	/**
	 * Looks up the state description for one course code and returns a single row holding the
	 * first match, trimmed, or an empty string when nothing is found. A null code is joined as the
	 * text null.
	 */
	public PamsData getStateDescriptionForCodePD(String stcodeS, PCLDataLink dlink) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		
		headV.addElement("desc");

		String safecodeS = (stcodeS == null) ? null : stcodeS.replace("'", "''");	// escape quotes for the query
		ResultSet cRS = dlink.executeQuery("select cocorstate from coursestate where cocode = '" + safecodeS + "' ", true);
		// cRS.first() moves to the first row and is false when the result is empty, so an empty
		// result yields the "" row below.
		if (cRS != null && cRS.first()) {
			String descS = cRS.getString("cocorstate");
			descS = (descS == null) ? "" : descS.trim();
			rowsV.addElement(descS);
		}
		else rowsV.addElement("");
		cRS = null;
		return new PamsData(headV, rowsV);
	}

	// This method retrieves the list of code numbers (first 2 digits of course state code number) for vocational courses only.
	
	public PamsData getVocationalCodeIdentifiers() throws Exception
	{
		// The header is the single column code. The rows hold whatever manReader returns for the
		// vocStateCodeIdentifiers key; if that read throws, the rows stay an empty vector.
		PamsData pd = new PamsData();
		
		Vector headV = new Vector(1,1);
		Vector codesV = new Vector(1,1);
		
		headV.addElement("code");
		
		try {
			manReader mr = new manReader();
			codesV = mr.getVector("vocStateCodeIdentifiers");
			mr = null;
		}catch(Exception gcodes) { gcodes.printStackTrace(); }
		
		// Clones the header and row vectors before storing them, so the returned PamsData does not
		// share the local vectors that are cleared just after.
		pd.set_HEADER((Vector)headV.clone());
		headV = null;
		
		pd.set_ROWS((Vector)codesV.clone());
		codesV = null;
		
		return pd;
	}
	
	
}

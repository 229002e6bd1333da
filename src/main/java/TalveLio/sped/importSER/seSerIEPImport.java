/*
 * Imports a fixed-width text file of student records into the special education tables, one input
 * line per student. The constructor runs the whole job: startConv resolves each Sprof line's
 * student through buildStudentData and findStu, stores every Iep and ServP block as a specialediep
 * row keyed on its date, then copies the latest IEP and plan values onto the student's specialed
 * row. The fields line, pos and end form a parse cursor shared with getData, and findRs holds the
 * matched specialed row that the inserts read. getIepAuthority and updateServiceIepAuthority flag
 * one specialedservices row as IEP provider.
 */
package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;

import java.sql.ResultSet;
import java.util.HashMap;

/************************************************************************************/
/***							    Import of IEP Data								 ***/
/************************************************************************************/
public class seSerIEPImport {
	//----------------------------------------------------------------------
	// Global Variables
	//----------------------------------------------------------------------
	private boolean TESTING = false;

	/**
	 * Database link supplied by the caller. Every query and update in this class goes through it,
	 * and buildStudentData also passes its connection to getCurrYear for the year lookup.
	 */
	private PCLDataLink _DLINK = null;
	private final String _VERSION = "11.02.2017";
	private final String _CLASS = "seSerIEPImport";
        /**
         * Result set from the most recent findStu call, left positioned on its first row. The
         * insert branches of startConv read the student's names and sesidno from it, so it must
         * belong to the current line's student when those inserts run.
         */
        private java.sql.ResultSet findRs = null;
        /**
         * Current input line. The read loop in startConv assigns it and getData slices fields out
         * of it, so getData only gives meaningful results while a line is being processed.
         */
        private String line = "";
        /**
         * Start of the next field getData will read. It is set just past an Iep or ServP tag
         * before each block and reset to 5 after each line. The ServP search starts at pos, so
         * without the reset it would begin at the previous line's offset.
         */
        private int pos = 5;
        /**
         * Exclusive end of the field just read. getData adds the field length to it, so after any
         * read it equals pos.
         */
        private int end = 5;
        // Set debug to true for console messages.
        boolean debug = true;
        /**
         * District code given to the constructor. It applies to every student on every line: it
         * scopes specialed lookups and updates and is stored as sidistrict on inserted rows.
         */
        private String DistrictS = "";
	
	//----------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------
	public seSerIEPImport(String filename, PCLDataLink dlink, String district) {
		// Both fields must be set before startConv runs, because the whole import happens inside
		// the constructor and reads them. Construction returns only after every line has been
		// handled, and errors are printed rather than thrown to the caller.
		_DLINK = dlink;
                DistrictS = district;

		startConv(filename);
	}

	//----------------------------------------------------------------------
	// Start scanning the file
	//----------------------------------------------------------------------
    private void startConv(String filename) {
        // One outer try wraps opening the input and the four output files and the whole read loop.
        // The inner per-line try isolates failures in a student's data. This outer catch handles
        // file problems and anything thrown outside the per-line block.
        try {
            // A missing or unreadable input file lands in the outer catch, which prints the
            // exception and ends the import without writing the summary.
            java.io.FileReader fr = new java.io.FileReader(filename);
            java.io.BufferedReader buffr = new java.io.BufferedReader(fr);
            
            // With an empty prefix, the four output files are created in the process's working
            // directory, and each run overwrites them.
            String FilePath = "";
            // Open output files.
            java.io.FileWriter debugfw = new java.io.FileWriter(FilePath+"iepdebug.txt");
            java.io.PrintWriter debugpw = new java.io.PrintWriter(debugfw);
            
            java.io.FileWriter results = new java.io.FileWriter(FilePath+"iepresults.txt");
            java.io.PrintWriter resultspw = new java.io.PrintWriter(results);
            
            java.io.FileWriter rejects = new java.io.FileWriter(FilePath+"ieprejects.txt");
            java.io.PrintWriter rejectspw = new java.io.PrintWriter(rejects);
            
            java.io.FileWriter summary = new java.io.FileWriter(FilePath+"iepsummary.txt");
            java.io.PrintWriter summarypw = new java.io.PrintWriter(summary);
            
            // count includes every line read, skipped ones too. updates and inserts count IEP and
            // SP rows together, so one line with several blocks can add several. nomatch counts
            // lines whose student findStu could not locate.
            int count = 0;
            int updates = 0;
            int inserts = 0;
            int nomatch = 0;
            
            // Today's date is formatted once per run as yyyy-MM-dd. It is stamped into
            // sedatelastmodified on updates and sedateofentry on inserts.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
            String ChangeDate = sdf.format(new java.util.Date());
            
            while((line = buffr.readLine()) != null) {
            // The per-line try keeps one bad line from ending the import. Its catch logs the line
            // and resets the cursor, but rows already written for that line stay in place.
            try {
                count++;
                if(count % 100 == 0) {
                    System.out.print(".");
                }
                if(count % 1000 == 0) {
                    System.out.println(count);
                }
                
                // Only lines containing the Sprof tag are processed, because the state id, the SSN
                // id and the fallback name fields are all located relative to that tag. A skipped
                // line is logged three times but is not counted in nomatch.
                if (!line.contains("Sprof")) {
                    System.out.println("Line number: "+count+" was skipped due to the absence of the Sprof tag.");
                    debugpw.println("Line number: "+count+" was skipped due to the absence of the Sprof tag.");
                    rejectspw.println("Line number: "+count+" was skipped due to the absence of the Sprof tag.");
                    continue;
                }
                
                // The returned map always has every key present, with empty strings where nothing
                // was found. sidno and the SSN id may come from stu0001 rather than from the line
                // itself.
                HashMap stuDataMap = buildStudentData(line);
                String StateID = scrubString((String)stuDataMap.get("stateid"));
                String SSN = scrubString((String)stuDataMap.get("statessnid"));
                String sidno = scrubString((String)stuDataMap.get("sidno"));
                String fname = scrubString((String)stuDataMap.get("firstname"));
                String mname = scrubString((String)stuDataMap.get("middlename"));
                String lname = scrubString((String)stuDataMap.get("lastname"));
                String suffix = scrubString((String)stuDataMap.get("suffix"));
                String bdate = scrubString((String)stuDataMap.get("birthdate"));
                fname = fname.trim();
                lname = lname.trim();
                bdate = bdate.trim();
                // Every line uses the same district, the one given to the constructor.
                String DistrictCode = DistrictS;
                
                
                if (debug) {
                    System.out.print("Processing...");
                    System.out.print("ssn = '" + SSN +"' : " + StateID + " ");
                    System.out.print("fname = '"+fname+"' ");
                    System.out.print("mname = '"+mname+"' ");
                    System.out.print("lname = '"+lname+"' ");
                    System.out.print("suffix = '"+suffix+"' ");
                    System.out.println("bdate = '"+bdate+"'");
                    System.out.println("District = '"+DistrictCode+"'");
                }
                
                // The debug file gets this trace on every line. The debug flag controls only the
                // console copy.
                debugpw.print("Processing...");
                debugpw.print("ssn = '" + SSN +"' : " + StateID + " ");
                debugpw.print("fname = '"+fname+"' ");
                debugpw.print("mname = '"+mname+"' ");
                debugpw.print("lname = '"+lname+"' ");
                debugpw.print("suffix = '"+suffix+"' ");
                debugpw.println("bdate = '"+bdate+"'");
                debugpw.println("District = '"+DistrictCode+"'");
                
                // This call must come before any insert below. Besides deciding whether to
                // continue, findStu leaves findRs on the matched specialed row, whose names and
                // sesidno are copied into new specialediep rows.
                boolean found = findStu(StateID, SSN, DistrictCode);
                if (!found) {
                    // Students who are not found go to the rejects file and the console, and no
                    // specialediep rows are written for them. The cursor is reset before skipping
                    // so the next line starts at offset 5.
                    System.out.println("Student: "+SSN+" "+lname+" "+fname+" "+bdate+" NOT FOUND!");
                    rejectspw.println("Student: "+SSN+" "+lname+" "+fname+" "+bdate+" NOT FOUND!");
                    pos = 5;
                    end = 5;
                    nomatch++;
                    continue;
                }
                
                // Reads a 9-character override teacher at fixed absolute offsets 96 to 104, not
                // relative to Sprof. If Sprof starts at index 0, this field follows directly after
                // the 2-character grade field that buildStudentData reads. A line shorter than 105
                // characters throws here, and the per-line catch drops the rest of that line.
                String overrideTeacher = line.substring(96, 105);
                overrideTeacher = scrubField(overrideTeacher);
                
                // If the Override Teacher was not part of the student record, get it from the service records.
                if (overrideTeacher.equals("")) {
                    // With no override, the provider chosen from the student's services becomes
                    // overrideTeacher for the rest of the line. It may be empty if no service has
                    // a provider.
                    overrideTeacher = getIepAuthority(StateID, SSN, DistrictCode);
                }
                // If it is part of the record, mark one of this teacher's services as the Iep provider.
                else {
                    // With an override, that teacher is kept unchanged, and only the matching
                    // service row of that teacher is flagged as IEP provider.
                    updateServiceIepAuthority(StateID, SSN, DistrictCode, overrideTeacher);
                }
                
                // Visits every Iep tag in the line. Each pass reads one block, then searches again
                // starting where that block ended.
                int test = line.indexOf("Iep");
                boolean iepdata = false;
                
                if (debug) System.out.println("IEP index at pos: "+test);
                debugpw.println("IEP index at pos: "+test);
                while (test >= 0) {
                    // This is set before the blank-date check. Any Iep tag at all, even one whose
                    // meeting date is empty, therefore triggers the specialed refresh after the
                    // loop.
                    iepdata = true;
                    // Note: The data starts five characters after the start of the Iep tag.
                    pos = test + 5;
                    end = pos;
                    // Reads a 43-character block in order: 8 meeting date, 1 community flag, 2
                    // each for grade, enrollment, type and three assessment codes, 4 skipped, 6
                    // other school, 8 parent signature date, 2 parent decision, 2 placement.
                    // Example: an Iep tag at index 200 puts pos at 205, the meeting date spans 205
                    // to 212, and placement ends at 247.
                    String teamdate = getData(8);
                    String comflag = getData(1);
                    String curgrade = getData(2);
                    String enrstat = getData(2);
                    String ieptype = getData(2);
                    String leapcode = getData(2);
                    String leapmath = getData(2);
                    String leapread = getData(2);
                    // These four characters are read only to move the cursor past them.
                    getData(4);
                    String othersch = getData(6);
                    String parsigndate = getData(8);
                    String pardec = getData(2);
                    String placement = getData(2);
                    
                    teamdate = teamdate.trim();
                    // A blank meeting date skips the block entirely. The next search starts at
                    // pos, which is already past the whole block because all of its fields were
                    // read first.
                    if (teamdate.equals("")) {
                        test = line.indexOf("Iep", pos);
                        continue;
                    }
                    // Dates are turned from yyyyMMdd into MM/dd/yyyy text before they are compared
                    // or stored. A parent signature date shorter than 8 characters becomes empty
                    // and is then written as null.
                    teamdate = parseDate(teamdate);
                    parsigndate = parseDate(parsigndate);
                    
                    // A flag of 1 becomes Y and 0 becomes N. Any other value, including blank,
                    // passes through unchanged, and a blank value is later written as null by
                    // fixData.
                    if (comflag.equals("1")) {
                        comflag = "Y";
                    }
                    if (comflag.equals("0")) {
                        comflag = "N";
                    }
                    
                    // Check to see if an IEP record for this date is already on the database.
                    String iepsel = "select * from specialediep where ("
                            + "(sistateuid = '" + StateID + "' AND sistateuid is not null AND sistateuid != '' AND sistateuid != 'NO GUID') "
                            + "OR sestateidnum = '" + SSN + "') " + "and seiepplccommeetdate = '" + teamdate + "'";

                    // An existing row matches on meeting date plus either a usable state uid or
                    // the SSN id. A stored state uid that is null, empty or the literal NO GUID
                    // cannot match, so such rows are found only through the SSN id. These
                    // specialediep lookups carry no district filter.
                    java.sql.ResultSet iepRs = _DLINK.executeQuery(iepsel);
                    
                    // When several rows match, only the first one returned is updated.
                    if (iepRs.first()) {
                        // Existing IEP Record.
                        String recnum = iepRs.getString("recnum");
                        // Update.
                        String update = "update specialediep set sistateuid = " + fixData(StateID) + ", "
                            + "seiepplccommeetdate = "+fixData(teamdate)+", "
                            + "secombasedsrv = "+fixData(comflag)+", "
                            + "securgrade = "+fixData(curgrade)+", "
                            + "seenrollstatcode = "+fixData(enrstat)+", "
                            + "seieptypecode = "+fixData(ieptype)+", "
                            + "seassesscode = "+fixData(leapcode)+", "
                            + "seassessgradem = "+fixData(leapmath)+", "
                            + "seassessgrader = "+fixData(leapread)+", "
                            + "seotherschcode = "+fixData(othersch)+", "
                            + "separsignplcdate = "+fixData(parsigndate)+", "
                            + "separdeciepplccode = "+fixData(pardec)+", "
                            + "seplacesrvdetermcode = "+fixData(placement)+", "
                            + "serecordtype = 'IEP', sedatelastmodified = "+fixData(ChangeDate)+" ";
                            
                        // The update rewrites the IEP fields and marks the row as IEP, but leaves
                        // the names, sesidno and seiepteacher as they were.
                        update += "where recnum = '"+recnum+"'";
                        System.out.println(update);
                        // Each IEP update and insert statement is echoed to the console whether or
                        // not debug is set.
                        try {_DLINK.executeUpdate(update);} catch(Exception e) {e.printStackTrace();}
                        resultspw.println("Student "+SSN+" updated for IEP date: "+teamdate+"");
                        updates++;
                    }
                    else {
                        // A new row takes its names and sesidno from the specialed row that
                        // findStu found, not from the input line.
                        String selname = findRs.getString("selname");
                        String sefname = findRs.getString("sefname");
                        String semidname = findRs.getString("semidname");
                        String sesuffix = findRs.getString("sesuffix");
                        String sesidno = findRs.getString("sesidno");

                        // Preferably, lets find the iep teacher from the last IEP record.
                        String curIEPSql = "select * from specialediep where sesidno = '" + sesidno + "' order by seiepplccommeetdate";
                        // Rows are sorted by meeting date ascending, so last() lands on the most
                        // recent IEP, and its teacher becomes the default for the new row.
                        java.sql.ResultSet lastIepRs = _DLINK.executeQuery(curIEPSql);
                        String iepteacher = "";

                        if (lastIepRs.last()) {
                            iepteacher = lastIepRs.getString("seiepteacher");
                        }
                        
                        // If the Override teacher is not blank, then that is the iep teacher to use.
                        if(!overrideTeacher.trim().equals("")) {
                            // A non-blank override, whether it came from the line or from
                            // getIepAuthority, wins over the previous teacher. When both are blank
                            // or null, the new row gets a null teacher through fixData.
                            iepteacher = overrideTeacher;
                        }
                        
                        // Insert.
                        String insert = 
                            "insert into specialediep (selname, sefname, semidname, sesuffix, sistateuid, sestateidnum, sesidno, seiepplccommeetdate, "
                            + "secombasedsrv, securgrade, seenrollstatcode, seieptypecode, seassesscode, seassessgradem, seassessgrader, seotherschcode, separsignplcdate, separdeciepplccode, "
                            + "seplacesrvdetermcode,serecordtype,seiepteacher,seuserlogin, sedateofentry, sidistrict) "
                            + "VALUES ("+fixData(selname)+", "+fixData(sefname)+", "+fixData(semidname)+", "+fixData(sesuffix)+", "
                            + fixData(StateID)+", "+fixData(SSN)+", "+fixData(sesidno)+", "+fixData(teamdate)+", "
                            + fixData(comflag)+", "+fixData(curgrade)+", "+fixData(enrstat)+", "+fixData(ieptype)+", "+fixData(leapcode)+", "+fixData(leapmath)+", "+fixData(leapread)+", "+fixData(othersch)+", "
                            + fixData(parsigndate)+", "+fixData(pardec)+", "+fixData(placement)+", "+fixData("IEP")+", " +fixData(iepteacher)+", "+fixData("seSerIEPImport")+", "
                            + fixData(ChangeDate)+", "+fixData(DistrictCode)+")";
                        System.out.println(insert);
                        try {_DLINK.executeUpdate(insert);} catch(Exception e) {e.printStackTrace();}
                        resultspw.println("Student "+SSN+" inserted for IEP date: "+teamdate+"");
                        inserts++;
                    }
                    if (debug) System.out.println();
                    debugpw.println();
                    // Searching from pos, which now sits at the end of the block just read, finds
                    // the next Iep block, if any.
                    test = line.indexOf("Iep", pos);
                }
                if (debug) System.out.println("iepdata = "+iepdata);
                debugpw.println("iepdata = "+iepdata);
                // Once the blocks are stored, the latest IEP on file for the student is copied
                // onto the specialed record. If every new block had a blank date, that can be an
                // older row, since the values come from the stored row and not from the line.
                if (iepdata) {
                    // Start from the last IEP and update SpecialEd.
                    String iepsql = "select * from specialediep where (" +
                        "(sistateuid = '"+StateID+"' AND sistateuid is not null AND sistateuid != '' AND sistateuid != 'NO GUID') " +
                        "OR sestateidnum = '"+SSN+"') " +
                        "and seiepplccommeetdate is not null order by seiepplccommeetdate";
                    // Rows without a meeting date, such as rows written by the SP insert, are
                    // excluded, and last() picks the row with the latest meeting date.
                    java.sql.ResultSet iepRs = _DLINK.executeQuery(iepsql);
                    if (iepRs.last()) {
                        String teamdate = iepRs.getString("seiepplccommeetdate");
                        String comflag = iepRs.getString("secombasedsrv");
                        String curgrade = iepRs.getString("securgrade");
                        String enrstat = iepRs.getString("seenrollstatcode");
                        String ieptype = iepRs.getString("seieptypecode");
                        String leapcode = iepRs.getString("seassesscode");
                        String leapmath = iepRs.getString("seassessgradem");
                        String leapread = iepRs.getString("seassessgrader");
                        String othersch = iepRs.getString("seotherschcode");
                        String parsigndate = iepRs.getString("separsignplcdate");
                        String pardec = iepRs.getString("separdeciepplccode");
                        String placement = iepRs.getString("seplacesrvdetermcode");
                        String iepTeach = iepRs.getString("seiepteacher");
                        String iepRec = iepRs.getString("recnum");
                        boolean TestUpdate = false;
                        
                        // Retrieve the Iep Teacher, and if it is blank, use the override teacher and update the IEP record with it.
                        if (iepTeach != null && !iepTeach.trim().equals("")) {
                            iepTeach = iepTeach.trim();
                        }
                        else {
                            iepTeach = overrideTeacher;
                            TestUpdate = true;
                        }
                        // Update.
                        String update = "update specialed set seiepplccommeetdate = "+fixData(teamdate)+","
                            + "secombasedsrv = "+fixData(comflag)+","
                            + "securgrade = "+fixData(curgrade)+","
                            + "seenrollstatcode = "+fixData(enrstat)+","
                            + "seieptypecode = "+fixData(ieptype)+","
                            + "seassesscode = "+fixData(leapcode)+","
                            + "seassessgradem = "+fixData(leapmath)+","
                            + "seassessgrader = "+fixData(leapread)+","
                            + "seotherschattcode = "+fixData(othersch)+","
                            + "separsignplcdate = "+fixData(parsigndate)+","
                            + "separdeciepplccode = "+fixData(pardec)+","
                            + "sespecteachiepnum = "+fixData(iepTeach)+","
                            + "seplacesrvdetermcode = "+fixData(placement)+" ";
                        
                        // The specialed row is matched the same way findStu matched it: by a
                        // usable state uid or by the SSN id.
                        update += "where ("+
                                "(sestateuid = '"+StateID+"' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') "+
                                "OR sestateidnum = '"+SSN+"') ";
                        // Unlike the specialediep queries, updates to specialed are limited to the
                        // constructor's district.
                        update += "and sedistrict = '"+DistrictCode+"'";
                        if (debug) System.out.println("specialed update = "+update);
                        debugpw.println("specialed update = "+update);
                        // The master service list is refreshed only when the specialed update call
                        // returns without throwing. It is given iepTeach so that teacher does not
                        // also take one of the seven slots.
                        try {
                            _DLINK.executeUpdate(update);
                            // And only pass the Iep Teacher number.
                            updateSpedMasterIepTabServiceList(StateID, SSN, DistrictCode, iepTeach);
                        } catch(Exception e) {e.printStackTrace();}
                        
                        // The write-back sits outside the try, so an exception here goes to the
                        // per-line catch and skips the ServP processing for this line.
                        if (TestUpdate) {
                            String UpdateIepTeach = "update specialediep set seiepteacher = '"+iepTeach+"' where recnum = " + iepRec + "";
                            _DLINK.executeUpdate(UpdateIepTeach);
                        }
                    }
                }
                
                // The ServP search starts at pos. It therefore sees only ServP tags after the last
                // Iep block read, or after offset 5 when the line had no Iep tag.
                test = line.indexOf("ServP", pos);
                boolean spdata = false;
                if (debug) System.out.println("SP index at pos: "+test);
                while(test >= 0) {
                    spdata = true;
                    // Note: The pos should now point to the first character after the ServP.
                    pos = test + 5;
                    end = pos;
                    // Each ServP block is 12 characters: 8 plan date, 2 placement and 2 type.
                    // Example: a ServP tag at index 300 gives the date at 305 to 312, placement at
                    // 313 and 314, and type at 315 and 316.
                    String teamdate = getData(8);
                    String placement = getData(2);
                    String type = getData(2);

                    teamdate = teamdate.trim();
                    // A blank plan date skips the block, just as a blank Iep meeting date does.
                    if (teamdate.equals("")) {
                        test = line.indexOf("ServP", pos);
                        continue;
                    }
                    teamdate = parseDate(teamdate);
                    
                    // Check to see if an SP record for this date is already on the database.
                    String spsel = "select * from specialediep where ("
                        + "(sistateuid = '" + StateID + "' AND sistateuid is not null AND sistateuid != '' AND sistateuid != 'NO GUID') "
                        + "OR sestateidnum = '" + SSN + "') " 
                        + "and seservplandate = '"+teamdate+"'";
                    // An existing SP row matches on plan date plus the same state uid or SSN id
                    // test used for IEP rows.
                    java.sql.ResultSet spRs = _DLINK.executeQuery(spsel);
                    // Only the plan fields, record type and change date are rewritten. The type is
                    // quoted directly rather than through fixData, so a blank type is stored as an
                    // empty string instead of null.
                    if (spRs.first()) {
                        String recnum = spRs.getString("recnum");
                        // Match Found, just update the Sp specific fields.
                        String update = "update specialediep set sistateuid = " + fixData(StateID) + ","
                            + "seservplandate = "+fixData(teamdate)+","
                            + "seservplanplace = "+fixData(placement)+", "
                            + "seservplantype = '"+type+"', "
                            + "serecordtype = 'SP', sedatelastmodified = "+fixData(ChangeDate)+" ";
                        update += "where recnum = '"+recnum+"'";
                        try {_DLINK.executeUpdate(update);} catch(Exception e) {e.printStackTrace();}
                        resultspw.println("Student "+SSN+" updated for SP date: "+teamdate+"");
                        updates++;
                    }
                    else {
                        // As with IEP inserts, identity columns come from findRs. The new row sets
                        // no meeting date column, only the plan fields.
                        String selname = findRs.getString("selname");
                        String sefname = findRs.getString("sefname");
                        String semidname = findRs.getString("semidname");
                        String sesuffix = findRs.getString("sesuffix");
                        String sesidno = findRs.getString("sesidno");
                        
                        // Create new Record and simply fill in the SP specific fields.
                        String insert 
                            = "insert into specialediep (selname, sefname, semidname, sesuffix, sistateuid, sestateidnum, "
                            + "sesidno, seservplandate, seservplanplace,seservplantype,serecordtype,seuserlogin, sedateofentry, sidistrict) "
                            + "VALUES ("+fixData(selname)+", "+fixData(sefname)+", "+fixData(semidname)+", "+fixData(sesuffix)+", "
                            + fixData(StateID)+", "+fixData(SSN)+", "+fixData(sesidno)+", "+fixData(teamdate)+", "
                            + fixData(placement)+", '"+type+"', "+fixData("SP")+", "+fixData("seSerIEPImport")+", "+fixData(ChangeDate)
                            + ", "+fixData(DistrictCode)+")";

                        try {_DLINK.executeUpdate(insert);} catch(Exception e) {e.printStackTrace();}
                        resultspw.println("Student "+SSN+" inserted for SP date: "+teamdate+"");
                        inserts++;
                    }
                    test = line.indexOf("ServP", pos);
                }
                if (debug) System.out.println("spdata = "+spdata);
                debugpw.println("spdata = "+spdata);
                // After the SP blocks, the latest plan on file may be copied onto specialed, but
                // only when no IEP for the student has a meeting date after that plan date.
                if (spdata) {
                    // Start from the last SP and update SpecialEd.
                    String spsql = "select * from specialediep where ("
                        + "(sistateuid = '" + StateID + "' AND sistateuid is not null AND sistateuid != '' AND sistateuid != 'NO GUID') "
                        + "OR sestateidnum = '" + SSN + "') "
                        + "and seservplandate is not null order by seservplandate";
                    java.sql.ResultSet spRs = _DLINK.executeQuery(spsql);
                    // last() picks the row with the latest plan date among rows that have one.
                    if (spRs.last()) {
                        // Verify that this service plan date is not before an IEP Date.
                        String testDate = spRs.getString("seservplandate");
                        // Any IEP meeting date later than the latest plan date leaves specialed's
                        // plan fields unchanged.
                        String testSql = "select * from specialediep where ("
                            + "(sistateuid = '" + StateID + "' AND sistateuid is not null AND sistateuid != '' AND sistateuid != 'NO GUID') "
                            + "OR sestateidnum = '" + SSN + "') "
                            + "and seiepplccommeetdate > '"+testDate+"'";

                        java.sql.ResultSet testRs = _DLINK.executeQuery(testSql);
                        if (!testRs.first()) {
                            String teamdate = spRs.getString("seservplandate");
                            String place = spRs.getString("seservplanplace");
                            String type = spRs.getString("seservplantype");
                            String findSql = "select * from specialediep where seiepplccommeetdate > '"+teamdate+"' and "
                                + "((sistateuid = '" + StateID + "' AND sistateuid is not null AND sistateuid != '' AND sistateuid != 'NO GUID') "
                                + "OR sestateidnum = '" + SSN + "')";

                            java.sql.ResultSet rs = _DLINK.executeQuery(findSql);
                            boolean iepfound = false;
                            if (rs.first()) {
                                iepfound = true;
                            }
                            // Sets plan date, placement and service type on the student's
                            // specialed row within the district. The type goes to seservtypecode,
                            // while the SP rows store it as seservplantype.
                            if (!iepfound) {
                                // Update.
                                String update = "update specialed set seservplandate = "+fixData(teamdate)+","
                                    + "seservplanplace = "+fixData(place)+", "
                                    + "seservtypecode = "+fixData(type)+" ";


                                update += "where ("+
                                    "(sestateuid = '"+StateID+"' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') "+
                                    "OR sestateidnum = '"+SSN+"') ";
                                update += "and sedistrict = '"+DistrictCode+"'";
                                if (debug) System.out.println("specialed update = "+update);
                                debugpw.println("specialed update = "+update);
                                try {_DLINK.executeUpdate(update);} catch(Exception e) {e.printStackTrace();}
                            }
                        }
                    }
                }

                // Resetting the cursor here, in the not-found branch and in the catch means every
                // line starts with pos and end at 5.
                pos = 5;
                end = 5;
            } catch (Exception ex) {
                // Logs the raw line that failed. Statements already executed for that line are not
                // undone.
                debugpw.println("Error occurred while processing the student data: "+line);
                System.out.println("Error occurred while processing the student data: "+line);
                ex.printStackTrace();
                pos = 5;
                end = 5;
            }
            }
                
            // The summary holds the combined IEP and SP update and insert totals plus the
            // not-found count.
            summarypw.println("Updates: " + updates);
            summarypw.println("New Records: " + inserts);
            summarypw.println("Not Found: " + nomatch);
            
            // Flushing pushes out buffered lines before the writers close. This happens only once
            // the read loop finishes normally.
            summarypw.flush();
            rejectspw.flush();
            resultspw.flush();
            debugpw.flush();

            summarypw.close();
            rejectspw.close();
            resultspw.close();
            debugpw.close();

        } catch(Exception e) {
            // Prints the current value of line as context for whatever failed outside the per-line
            // try.
            System.out.println(line);
            e.printStackTrace();
   	}
    }
    
    /**
     * Returns true when specialed has at least one row for the student in the given district,
     * matching on a usable state uid (not null, empty or NO GUID) or on the SSN id. The result set
     * stays in findRs, positioned on its first row, because startConv reads that row when
     * inserting. A query failure prints the exception and returns false.
     */
    private boolean findStu(String StateID, String SSN, String DistrictCode) {
        String findSql = "select * from specialed where ("+
                "(sestateuid = '"+StateID+"' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') "+
                "OR sestateidnum = '"+SSN+"') ";
        findSql += "and sedistrict = '"+DistrictCode+"'";
        
        try {
            findRs = _DLINK.executeQuery(findSql);

            if (findRs.first()) return true;
            else return false;
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Within each tier, rows come sorted newest start date first, so in each code pass the first
     * row with a non-blank provider wins. Example: active rows with code 6 (newest) and code 21
     * (older) yield the code 21 provider, because the 21 pass runs first over the whole set.
     */
    private String getIepAuthority(String StateID, String SSN, String DistrictCode) {
        // Looks for the student's active services with service code 21, 1 or 6 (in that priority order),
        // then for the terminated ones, then for any service, and takes the most recent provider found as the iepAuthority.
        // Either an empty string or the seservprovnum is returned. Also, the seiepprovider flag is set to true for the found record.
        String SubIepAuthority = "";
        String ServRecordNum = "";
        String ServStartDateS = "";
        boolean foundAuthority = false;
        // Codes are compared as text, so both one- and two-digit spellings of 1 and 6 are listed,
        // and the passes below test both.
        String iepServiceCodes = "'21', '1', '01', '6', '06'";
        
        // Retrieve Active Services with one of the IEP Service Codes.
        String ActiveServSQL = "Select seservicecode, seservprovnum, seservstartdate, seservterminationdate, recnum "
                + "from specialedservices where "
                + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') "
                + "OR sestateidnum = '"+SSN+"') "
                + "and seservicecode in ("+iepServiceCodes+") and seservterminationdate is null order by seservstartdate desc";
        
        try {
            ResultSet actServRS = _DLINK.executeQuery(ActiveServSQL);
            // first() only checks that there are rows. beforeFirst() then rewinds so the while
            // loops, which call next() before anything else, start at the first row. Each later
            // pass rewinds again and does its work only while nothing has been found.
            if (actServRS.first()) {
                actServRS.beforeFirst();

                // Service Code 21 has the highest priority.
                while (actServRS.next() && !foundAuthority) {
                    String code = scrubString(actServRS.getString("seservicecode"));
                    if (code.equals("21")) {
                        String provider = scrubString(actServRS.getString("seservprovnum"));
                        if (!provider.equals("")) {
                            SubIepAuthority = provider;
                            foundAuthority = true;
                            
                            ServStartDateS = scrubString(actServRS.getString("seservstartdate"));
                            ServRecordNum = scrubString(actServRS.getString("recnum"));
                        }
                    }
                }
                // Service Codes 1 are next highest.
                actServRS.beforeFirst();
                while (actServRS.next() && !foundAuthority) {
                    String code = scrubString(actServRS.getString("seservicecode"));
                    if (code.equals("1") || code.equals("01")) {
                        String provider = scrubString(actServRS.getString("seservprovnum"));
                        if (!provider.equals("")) {
                            SubIepAuthority = provider;
                            foundAuthority = true;
                            
                            ServStartDateS = scrubString(actServRS.getString("seservstartdate"));
                            ServRecordNum = scrubString(actServRS.getString("recnum"));
                        }
                    }
                }

                // Service Codes 6 are next highest.
                actServRS.beforeFirst();
                while (actServRS.next() && !foundAuthority) {
                    String code = scrubString(actServRS.getString("seservicecode"));
                    if (code.equals("6") || code.equals("06")) {
                        String provider = scrubString(actServRS.getString("seservprovnum"));
                        if (!provider.equals("")) {
                            SubIepAuthority = provider;
                            foundAuthority = true;
                            
                            ServStartDateS = scrubString(actServRS.getString("seservstartdate"));
                            ServRecordNum = scrubString(actServRS.getString("recnum"));
                        }
                    }
                }
            }

            // If not found, then try to search the terminated services.
            if (!foundAuthority) {
                // Terminated services are tried only when no active IEP-coded service had a
                // provider, with the same 21, 1, 6 priority.
                String nonActiveServSQL = "Select distinct seservicecode, seservprovnum, seservstartdate, seservterminationdate, recnum "
                    + "from specialedservices where "
                    + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') "
                    + "OR sestateidnum = '"+SSN+"') "
                    + "and seservicecode in ("+iepServiceCodes+") and seservterminationdate is not null order by seservstartdate desc";

                ResultSet nonActServRS = _DLINK.executeQuery(nonActiveServSQL);
                if (nonActServRS.first()) {
                    nonActServRS.beforeFirst();
                    // Service Code 21 has the highest priority.
                    while (nonActServRS.next() && !foundAuthority) {
                        String code = scrubString(nonActServRS.getString("seservicecode"));
                        if (code.equals("21")) {
                            String provider = scrubString(nonActServRS.getString("seservprovnum"));
                            if (!provider.equals("")) {
                                SubIepAuthority = provider;
                                foundAuthority = true;
                                
                                ServStartDateS = scrubString(nonActServRS.getString("seservstartdate"));
                                ServRecordNum = scrubString(nonActServRS.getString("recnum"));
                            }
                        }
                    }
                    // Service Codes 1 are next highest.
                    nonActServRS.beforeFirst();
                    while (nonActServRS.next() && !foundAuthority) {
                        String code = scrubString(nonActServRS.getString("seservicecode"));
                        if (code.equals("1") || code.equals("01")) {
                            String provider = scrubString(nonActServRS.getString("seservprovnum"));
                            if (!provider.equals("")) {
                                SubIepAuthority = provider;
                                foundAuthority = true;
                                
                                ServStartDateS = scrubString(nonActServRS.getString("seservstartdate"));
                                ServRecordNum = scrubString(nonActServRS.getString("recnum"));
                            }
                        }
                    }
                    // Service Codes 6 are next highest.
                    nonActServRS.beforeFirst();
                    while (nonActServRS.next() && !foundAuthority) {
                        String code = scrubString(nonActServRS.getString("seservicecode"));
                        if (code.equals("6") || code.equals("06")) {
                            String provider = scrubString(nonActServRS.getString("seservprovnum"));
                            if (!provider.equals("")) {
                                SubIepAuthority = provider;
                                foundAuthority = true;
                                
                                ServStartDateS = scrubString(nonActServRS.getString("seservstartdate"));
                                ServRecordNum = scrubString(nonActServRS.getString("recnum"));
                            }
                        }
                    }
                }
            }

            // If still not found, then try to search without limiting the service codes.
            if (!foundAuthority) {
                // The last resort ignores both service code and termination and takes the newest
                // service with any non-blank provider.
                String ServSQL = "Select distinct seservicecode, seservprovnum, seservstartdate, seservterminationdate, recnum "
                    + "from specialedservices where "
                    + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') "
                    + "OR sestateidnum = '"+SSN+"') "
                    + "order by seservstartdate desc";

                ResultSet ServRS = _DLINK.executeQuery(ServSQL);
                if (ServRS.first()) {
                    // Set the first, most recent returned service provider, as the Iep Authority.
                    ServRS.beforeFirst();
                    while (ServRS.next() && !foundAuthority) {
                        String provider = scrubString(ServRS.getString("seservprovnum"));
                        if (!provider.equals("")) {
                            SubIepAuthority = provider;
                            foundAuthority = true;
                            
                            ServStartDateS = scrubString(ServRS.getString("seservstartdate"));
                            ServRecordNum = scrubString(ServRS.getString("recnum"));
                        }
                    }
                }
            }

            // The record number is set together with the provider, so a non-empty value means a
            // provider was chosen.
            if (!ServRecordNum.equals("")) {
                // Update the specialedservices record setting it as the iep provider, and set the other records with the same start date to false.
                // This will first set the found record as the iep provider teacher.
                String updateS = "UPDATE specialedservices set seiepprovider = true WHERE "
                + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR "
                + "sestateidnum = '"+SSN+"') and recnum = '"+ServRecordNum+"'";
                
                _DLINK.executeUpdate(updateS);
                
                // Then, we set the seiepprovider to false for the student's other records with the same start date.
                String update2S = "UPDATE specialedservices set seiepprovider = false WHERE "
                + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR "
                + "sestateidnum = '"+SSN+"') and seservstartdate = '"+ServStartDateS+"' and recnum != '"+ServRecordNum+"'";

                // The false flag touches only the student's rows sharing the chosen start date.
                // Rows with other start dates keep their flag. A failure in either update is
                // printed, and the provider already found is still returned.
                _DLINK.executeUpdate(update2S);
            }
            else {
                System.out.println("No Iep Authority was found for the services provided.");
            }
        } catch(Exception e) {
            e.printStackTrace();
   	}
        
        // Returns an empty string when no provider was found, or when the first query failed
        // before one was chosen.
        return SubIepAuthority;
    }
    
    /**
     * Unlike getIepAuthority, every query here is limited to the given provider number, so no
     * blank-provider check is needed and the first row in each priority pass is taken. Example: if
     * the teacher has an active code 1 service and a terminated code 21 service, the active code 1
     * row is flagged, because active services are searched fully before terminated ones.
     */
    private void updateServiceIepAuthority(String StateID, String SSN, String DistrictCode, String iepAuthority) {
        // Looks for a service of the iepAuthority teacher for this student, preferring active services with
        // service code 21, 1 or 6 (in that priority order), then terminated ones, then any of the teacher's services.
        // The found record is set to seiepprovider = true.
        String ServRecordNum = "";
        String ServStartDateS = "";
        boolean foundAuthority = false;
        String iepServiceCodes = "'21', '1', '01', '6', '06'";
        
        // Retrieve Active Services with one of the IEP Service Codes.
        String ActiveServSQL = "Select seservicecode, seservprovnum, seservstartdate, seservterminationdate, recnum "
                + "from specialedservices where "
                + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') "
                + "OR sestateidnum = '"+SSN+"') "
                + "and seservicecode in ("+iepServiceCodes+") and seservprovnum = '"+iepAuthority+"' and seservterminationdate is null order by seservstartdate desc";
        
        try {
            ResultSet actServRS = _DLINK.executeQuery(ActiveServSQL);
            if (actServRS.first()) {
                actServRS.beforeFirst();
                // Service Code 21 has the highest priority.
                while (actServRS.next() && !foundAuthority) {
                    String code = scrubString(actServRS.getString("seservicecode"));
                    if (code.equals("21")) {
                        foundAuthority = true;
                        ServStartDateS = scrubString(actServRS.getString("seservstartdate"));
                        ServRecordNum = scrubString(actServRS.getString("recnum"));
                    }
                }
                // Service Codes 1 are next highest.
                actServRS.beforeFirst();
                while (actServRS.next() && !foundAuthority) {
                    String code = scrubString(actServRS.getString("seservicecode"));
                    if (code.equals("1") || code.equals("01")) {
                        foundAuthority = true;
                        ServStartDateS = scrubString(actServRS.getString("seservstartdate"));
                        ServRecordNum = scrubString(actServRS.getString("recnum"));
                    }
                }

                // Service Codes 6 are next highest.
                actServRS.beforeFirst();
                while (actServRS.next() && !foundAuthority) {
                    String code = scrubString(actServRS.getString("seservicecode"));
                    if (code.equals("6") || code.equals("06")) {
                        foundAuthority = true;
                        ServStartDateS = scrubString(actServRS.getString("seservstartdate"));
                        ServRecordNum = scrubString(actServRS.getString("recnum"));
                    }
                }
            }

            if (!foundAuthority) {
                // Runs only when the teacher has no active service with one of the IEP codes.
                String inActiveServSQL = "Select seservicecode, seservprovnum, seservstartdate, seservterminationdate, recnum "
                    + "from specialedservices where "
                    + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') "
                    + "OR sestateidnum = '"+SSN+"') "
                    + "and seservicecode in ("+iepServiceCodes+") and seservprovnum = '"+iepAuthority+"' and seservterminationdate is not null order by seservstartdate desc";

                ResultSet inactServRS = _DLINK.executeQuery(inActiveServSQL);
                if (inactServRS.first()) {
                    inactServRS.beforeFirst();
                    // Service Code 21 has the highest priority.
                    while (inactServRS.next() && !foundAuthority) {
                        String code = scrubString(inactServRS.getString("seservicecode"));
                        if (code.equals("21")) {
                            foundAuthority = true;
                            ServStartDateS = scrubString(inactServRS.getString("seservstartdate"));
                            ServRecordNum = scrubString(inactServRS.getString("recnum"));
                        }
                    }
                    // Service Codes 1 are next highest.
                    inactServRS.beforeFirst();
                    while (inactServRS.next() && !foundAuthority) {
                        String code = scrubString(inactServRS.getString("seservicecode"));
                        if (code.equals("1") || code.equals("01")) {
                            foundAuthority = true;
                            ServStartDateS = scrubString(inactServRS.getString("seservstartdate"));
                            ServRecordNum = scrubString(inactServRS.getString("recnum"));
                        }
                    }
                    // Service Codes 6 are next highest.
                    inactServRS.beforeFirst();
                    while (inactServRS.next() && !foundAuthority) {
                        String code = scrubString(inactServRS.getString("seservicecode"));
                        if (code.equals("6") || code.equals("06")) {
                            foundAuthority = true;
                            ServStartDateS = scrubString(inactServRS.getString("seservstartdate"));
                            ServRecordNum = scrubString(inactServRS.getString("recnum"));
                        }
                    }
                }
            }

            if (!foundAuthority) {
                // Finally, any service of this teacher is accepted, newest start date first, and
                // the loop stops after the first row.
                String ServSQL = "Select distinct seservicecode, seservprovnum, seservstartdate, seservterminationdate, recnum "
                    + "from specialedservices where "
                    + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') "
                    + "OR sestateidnum = '"+SSN+"') "
                    + "and seservprovnum = '"+iepAuthority+"' order by seservstartdate desc";

                ResultSet ServRS = _DLINK.executeQuery(ServSQL);
                if (ServRS.first()) {
                    // Take the most recent service of the Iep Authority.
                    ServRS.beforeFirst();
                    while (ServRS.next() && !foundAuthority) {
                        foundAuthority = true;
                        ServStartDateS = scrubString(ServRS.getString("seservstartdate"));
                        ServRecordNum = scrubString(ServRS.getString("recnum"));
                    }
                }
            }

            // Flagging works as in getIepAuthority: the chosen row is set true and the student's
            // other rows with the same start date are set false.
            if (!ServRecordNum.equals("")) {
                // Update the specialedservices record setting it as the iep provider, and set the other records with the same start date to false.
                // This will first set the found record as the iep provider teacher.
                String updateS = "UPDATE specialedservices set seiepprovider = true WHERE "
                + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR "
                + "sestateidnum = '"+SSN+"') and recnum = '"+ServRecordNum+"'";
                
                _DLINK.executeUpdate(updateS);
                
                // Then, we set the seiepprovider to false for the student's other records with the same start date.
                String update2S = "UPDATE specialedservices set seiepprovider = false WHERE "
                + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR "
                + "sestateidnum = '"+SSN+"') and seservstartdate = '"+ServStartDateS+"' and recnum != '"+ServRecordNum+"'";

                _DLINK.executeUpdate(update2S);
            }
            else {
                System.out.println("No services are provided by the Iep Authority: " + iepAuthority);
            }
        } catch(Exception e) {
            e.printStackTrace();
   	}
    }
    
    /**
     * Fills the seven sespecteachnum slots on the student's specialed row with providers of active
     * code 21 services other than the IEP teacher, newest start date first. Example: three such
     * services fill slots 1 to 3 and blank slots 4 to 7, while an eighth or later service is
     * ignored. A provider with two such services fills two slots. When the query returns no rows,
     * specialed is not touched, so existing slot values remain.
     */
    private void updateSpedMasterIepTabServiceList(String StateID, String SSN, String DistrictCode, String iepAuthority) {
        try {
            // Do a query on the service providers for this student in service code 21, but where teacher is not the iep teacher.
            // Take these results and place each record in an available spot 1-7 on the master list.
            String servQueryS = "select seservprovnum from specialedservices where "
            + "((ssstateuid = '"+StateID+"' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR "
            + "sestateidnum = '"+SSN+"') and "
            + "seservicecode = '21' and seservprovnum != '"+iepAuthority+"' "
            + "and seservterminationdate is null order by seservstartdate desc";
            
            ResultSet rs = _DLINK.executeQuery(servQueryS);
            if (rs.first()) {
                String serv1prov = "";
                String serv2prov = "";
                String serv3prov = "";
                String serv4prov = "";
                String serv5prov = "";
                String serv6prov = "";
                String serv7prov = "";

                // Next, evaluate each record's position in results and store their Service provider.
                rs.beforeFirst();
                // count is the 1-based slot for the current row, and the default case drops rows
                // past the seventh.
                int count = 1;
                while (rs.next()) {
                    switch (count) {
                        case 1: 
                            serv1prov = scrubString(rs.getString("seservprovnum"));
                            break;
                        case 2: 
                            serv2prov = scrubString(rs.getString("seservprovnum"));
                            break;
                        case 3: 
                            serv3prov = scrubString(rs.getString("seservprovnum"));
                            break;
                        case 4: 
                            serv4prov = scrubString(rs.getString("seservprovnum"));
                            break;
                        case 5: 
                            serv5prov = scrubString(rs.getString("seservprovnum"));
                            break;
                        case 6: 
                            serv6prov = scrubString(rs.getString("seservprovnum"));
                            break;
                        case 7: 
                            serv7prov = scrubString(rs.getString("seservprovnum"));
                            break;
                        default:
                            break;
                    }
                    count++;
                }
                // Finally, put them in the Iep Master Tab on the specialed record. Either blank or a valid Id number.
                String teacherS = "sespecteachnum1 = '"+serv1prov+"', sespecteachnum2 = '"+serv2prov+"', "
                + "sespecteachnum3 = '"+serv3prov+"', sespecteachnum4 = '"+serv4prov+"', "
                + "sespecteachnum5 = '"+serv5prov+"', sespecteachnum6 = '"+serv6prov+"', "
                + "sespecteachnum7 = '"+serv7prov+"'";

                // Update them in the main specialed table.
                String update = "update specialed set "+teacherS+" where "+
                "((sestateuid = '"+StateID+"' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') "
                + "OR sestateidnum = '"+SSN+"') and sedistrict = '"+DistrictCode+"'";

                _DLINK.executeUpdate(update);
            }
        } catch(Exception e) {
            // Errors are printed with the student's SSN id and swallowed, so startConv carries on
            // with the line.
            System.out.println("Error in updateSpedMasterIepTabServiceList() for student: "+SSN);
            e.printStackTrace();
        }
    }
    
    /**
     * Turns null into an empty string and trims it, so callers can compare with equals("") without
     * checking for null.
     */
    private String scrubString(String temp) {
        if (temp == null) temp = "";
        return temp.trim();
    }
    
    /**
     * Also changes apostrophes to backquotes and drops backslashes. Example: " O'Ne\il " becomes
     * "O`Neil".
     */
    private String scrubField(String temp) {
        return scrubString(temp).replace('\'', '`').replace("\\", "");
    }
    
    /**
     * Returns the next length characters of line from pos, with apostrophes changed to backquotes,
     * backslashes and commas removed, and then trimmed. pos and end advance by the full length
     * regardless of trimming, so the fixed-width offsets stay aligned. Example: with pos and end
     * at 205, getData(8) returns characters 205 to 212 and leaves both at 213. A read past the end
     * of line throws StringIndexOutOfBoundsException, which the per-line catch handles.
     */
    private String getData(int length) {
        String data = "";
        end = end + length;
        data = line.substring(pos, end);
        data = data.replace('\'', '`');
        data = data.replace("\\", "");
        data = data.replaceAll(",", "");
         
        pos = pos + length;
        data = data.trim();
        end = end;
         
        return data;
    }
    
    /**
     * Rearranges an 8-character yyyyMMdd string into MM/dd/yyyy by position alone, without
     * checking digits. Anything shorter than 8 characters becomes empty, and characters past the
     * eighth are ignored. Example: "AAAABBCC" becomes "BB/CC/AAAA".
     */
    private String parseDate(String strDate) {
        if (strDate.length() < 8) return "";
        
        String mon = "";
        String day = "";
        String year = "";
        year = strDate.substring(0, 4);
        mon = strDate.substring(4, 6);
        day = strDate.substring(6, 8);
         
        strDate = mon+"/"+day+"/"+year;
        return strDate;
    }
    
    /**
     * Builds a SQL literal. Null or empty input becomes the bare word null; anything else has its
     * apostrophes removed, is trimmed and is wrapped in single quotes. Example: " 12 " gives '12',
     * while a value of only spaces passes the empty test before trimming and gives ''. A lone
     * apostrophe is removed first and so gives null.
     */
    private String fixData(String data) {
        if (data == null) data = "";
        data = data.replaceAll("'", "");
        if (data.equals("")) {
            data = "null";
        }
        else {
            data = data.trim();
            data = "'"+data+"'";
        }
        
        return data;
    }
    
    /**
     * Scans every Juris block (after the 5-character tag: a 3-character district, an 8-character
     * start date and an 8-character end date) and returns the district whose yyyyMMdd start date
     * is latest. Example: blocks with start dates A and a later B return B's district. A start
     * date not after the holdstart baseline is never chosen. A line with no Juris tag returns
     * empty, and a parse failure prints the line and returns the district picked so far.
     */
    private String RetrieveStateDistrict(String line) {
        String stateDist = "";
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd"); 
        java.util.Date tempDate = new java.util.Date();
        java.util.Date holdDate = new java.util.Date();
        try {
            int begin = line.indexOf("Juris");
            int end = 0;
            String jdis = "";
            String holdstart = "19000101";
            holdDate = sdf.parse(holdstart);
            if (begin < 0) return stateDist;
            
            String jstart = "";
            String jend = "";
            while (begin > 0) {
                begin = begin + 5;
                end = begin + 3;
                jdis = line.substring(begin, end);
                
                begin = end;
                end = begin + 8;
                jstart = line.substring(begin, end);
                
                begin = end;
                end = begin + 8;
                jend = line.substring(begin, end);
                
                tempDate = sdf.parse(jstart);
                if (tempDate.after(holdDate)) {
                    holdDate = tempDate;
                    stateDist = jdis;
                }
                begin = line.indexOf("Juris", begin+1);
            }
        }
        catch (Exception e) {
            System.out.println("Error trying to get the State District: "+line);
            e.printStackTrace();
        }
        
        return stateDist;
    }
    
    /**
     * Builds the student's identity map. It starts from the state id and SSN id cut from the line
     * and defaults sidno to the SSN id. stu0001 is tried in four steps, stopping at the first hit:
     * current year by state id, any year by state id, current year by SSN id, any year by SSN id.
     * When all miss, names and other fields are cut from the line instead. Exceptions are printed
     * and the partly filled map is returned.
     */
    private HashMap buildStudentData(String line) {
        boolean canUseOriginalData = true;
        HashMap data = new HashMap();
        // Every key is seeded so callers always get a value, and sesethnic starts as six N flags.
        data.put("stateid", "");
        data.put("statessnid", "");
        data.put("sidno", "");
        data.put("firstname", "");
        data.put("middlename", "");
        data.put("lastname", "");
        data.put("suffix", "");
        data.put("birthdate", "");
        data.put("grade", "");
        data.put("ethnic", "");
        data.put("sesethnic", "NNNNNN");
        data.put("gender", "");
        data.put("homelanguage", "");

        String stateId = RetrieveStateId(line);
        data.put("stateid", stateId);
        String stateSSNId = RetrieveSSNId(line);
        data.put("statessnid", stateSSNId);
        data.put("sidno", stateSSNId);
        
        // The year matched against styear comes from getCurrYear, using the link's connection.
        getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
        String year = gcy.getDate();
        
		// New Ethnic Value Conversion.
		java.util.Hashtable ethnicconvert = new java.util.Hashtable();
        ethnicconvert.put("0", "5");
        ethnicconvert.put("1", "3");
        ethnicconvert.put("2", "4");
        ethnicconvert.put("3", "2");
        ethnicconvert.put("4", "1");
        ethnicconvert.put("5", "6");
        
        String elements = "stsidno, stssn, stfname, stlname, stmidname, stsuffix, stbirthdate, stgrade, stethnic, stgender, sthomelangcode";
        // Every lookup ignores rows with a null or empty stsidno and takes at most one row. With
        // several candidates and no ordering, the database decides which row is returned.
        String limiter = " and stsidno is not null and stsidno != '' limit 1";
        try {
            String stusql = "select " + elements + " from stu0001 where "
                + "styear='" + year + "' and (ststateid = '" + stateId + "')" + limiter;
            ResultSet stuRs = _DLINK.executeQuery(stusql);

            // first() both tests for a row and positions the cursor on it for the reads below.
            if (stuRs.first()) {
                String sidno = scrubString(stuRs.getString("stsidno"));
                data.put("sidno", sidno);
                stateSSNId = scrubString(stuRs.getString("stssn"));
                data.put("statessnid", stateSSNId);
                data.put("firstname", scrubString(stuRs.getString("stfname")));
                data.put("middlename", scrubString(stuRs.getString("stmidname")));
                data.put("lastname", scrubString(stuRs.getString("stlname")));
                data.put("suffix", scrubString(stuRs.getString("stsuffix")));
                String birthdate = scrubString(stuRs.getString("stbirthdate"));
                // Dashes are stripped so a stored yyyy-MM-dd birth date reads as yyyyMMdd, the
                // same width as the line's own birth date field.
                if(birthdate.contains("-")){birthdate = birthdate.replace("-","");}
                data.put("birthdate", birthdate);
                data.put("grade", scrubString(stuRs.getString("stgrade")));

                String ethnic = scrubString(stuRs.getString("stethnic"));
                String jspedEthnic = "";
                // sesethnic is derived from the stu0001 code through convertSEthnicCodes,
                // separately from the ethnic value.
                String sesethnic = this.convertSEthnicCodes(ethnic);
                        
                if(ethnicconvert.contains(ethnic)) jspedEthnic = scrubString((String)ethnicconvert.get(ethnic));
        
                data.put("ethnic", jspedEthnic);
                data.put("sesethnic", sesethnic);
                data.put("gender", scrubString(stuRs.getString("stgender")));
                // Home language goes through convertLangCodeToSpedCode, while the line fallback
                // below stores its 2-character code unchanged.
                data.put("homelanguage", this.convertLangCodeToSpedCode(scrubString(stuRs.getString("sthomelangcode"))));                

                return data;
            }
            else {
                // See if we can find a match on just the State ID.
                stusql = "select " + elements + " from stu0001 where "
                + "(ststateid = '" + stateId + "')" + limiter;

                // The second step drops the year filter, so a student recorded only in another
                // year still resolves.
                stuRs = _DLINK.executeQuery(stusql);
                if (stuRs.first()) {

                    String sidno = scrubString(stuRs.getString("stsidno"));
                    data.put("sidno", sidno);
                    stateSSNId = scrubString(stuRs.getString("stssn"));
                    data.put("statessnid", stateSSNId);
                    data.put("firstname", scrubString(stuRs.getString("stfname")));
                    data.put("middlename", scrubString(stuRs.getString("stmidname")));
                    data.put("lastname", scrubString(stuRs.getString("stlname")));
                    data.put("suffix", scrubString(stuRs.getString("stsuffix")));
                    String birthdate = scrubString(stuRs.getString("stbirthdate"));
                    if(birthdate.contains("-")){birthdate = birthdate.replace("-","");}
                    data.put("birthdate", birthdate);
                    data.put("grade", scrubString(stuRs.getString("stgrade")));

                    String ethnic = scrubString(stuRs.getString("stethnic"));
                    String jspedEthnic = "";
                    String sesethnic = this.convertSEthnicCodes(ethnic);
                        
                    if(ethnicconvert.contains(ethnic)) jspedEthnic = scrubString((String)ethnicconvert.get(ethnic));
        
                    data.put("ethnic", jspedEthnic);
                    data.put("sesethnic", sesethnic);
                    data.put("gender", scrubString(stuRs.getString("stgender")));
                    data.put("homelanguage", this.convertLangCodeToSpedCode(scrubString(stuRs.getString("sthomelangcode"))));                
                    
                    return data;
                }
                else {
                    System.out.println("No Match Found for stateId: " + stateId);
                }

                stusql = "select " + elements + " from stu0001 where "
                    + "styear='" + year + "' and stssn = '" + stateSSNId + "'" + limiter;

                // The third step matches the current year on the SSN id taken from the line, since
                // no stu0001 row has replaced it by now.
                stuRs = _DLINK.executeQuery(stusql);
                if (stuRs.first()) {
                    String sidno = scrubString(stuRs.getString("stsidno"));
                    data.put("sidno", sidno);
                    stateSSNId = scrubString(stuRs.getString("stssn"));
                    data.put("statessnid", stateSSNId);
                    data.put("firstname", scrubString(stuRs.getString("stfname")));
                    data.put("middlename", scrubString(stuRs.getString("stmidname")));
                    data.put("lastname", scrubString(stuRs.getString("stlname")));
                    data.put("suffix", scrubString(stuRs.getString("stsuffix")));
                    String birthdate = scrubString(stuRs.getString("stbirthdate"));
                    if(birthdate.contains("-")){birthdate = birthdate.replace("-","");}
                    data.put("birthdate", birthdate);
                    data.put("grade", scrubString(stuRs.getString("stgrade")));

                    String ethnic = scrubString(stuRs.getString("stethnic"));
                    String jspedEthnic = "";
                    String sesethnic = this.convertSEthnicCodes(ethnic);
                        
                    if(ethnicconvert.contains(ethnic)) jspedEthnic = scrubString((String)ethnicconvert.get(ethnic));
        
                    data.put("ethnic", jspedEthnic);
                    data.put("sesethnic", sesethnic);
                    data.put("gender", scrubString(stuRs.getString("stgender")));
                    data.put("homelanguage", this.convertLangCodeToSpedCode(scrubString(stuRs.getString("sthomelangcode"))));                

                    return data;
                }
                else {
                    stusql = "select " + elements + " from stu0001 where "
                        + "stssn = '" + stateSSNId + "'" + limiter;

                    // The fourth step matches the SSN id in any year.
                    stuRs = _DLINK.executeQuery(stusql);
                    if (stuRs.first()) {
                        String sidno = scrubString(stuRs.getString("stsidno"));
                        data.put("sidno", sidno);
                        stateSSNId = scrubString(stuRs.getString("stssn"));
                        data.put("statessnid", stateSSNId);
                        data.put("firstname", scrubString(stuRs.getString("stfname")));
                        data.put("middlename", scrubString(stuRs.getString("stmidname")));
                        data.put("lastname", scrubString(stuRs.getString("stlname")));
                        data.put("suffix", scrubString(stuRs.getString("stsuffix")));
                        String birthdate = scrubString(stuRs.getString("stbirthdate"));
                        if(birthdate.contains("-")){birthdate = birthdate.replace("-","");}
                        data.put("birthdate", birthdate);
                        data.put("grade", scrubString(stuRs.getString("stgrade")));

                        String ethnic = scrubString(stuRs.getString("stethnic"));
                        String jspedEthnic = "";
                        String sesethnic = this.convertSEthnicCodes(ethnic);
                        
                        if(ethnicconvert.contains(ethnic)) jspedEthnic = scrubString((String)ethnicconvert.get(ethnic));
                
                        data.put("ethnic", jspedEthnic);
                        data.put("sesethnic", sesethnic);
                        data.put("gender", scrubString(stuRs.getString("stgender")));
                        data.put("homelanguage", this.convertLangCodeToSpedCode(scrubString(stuRs.getString("sthomelangcode"))));                

                        return data;
                    }
                    else {
                        System.out.println("No Match Found for stateSSNId: " + stateSSNId);

                        // Fallback layout after Sprof: 10 state id, 9 SSN id, 15 first name, 15
                        // middle name, 20 last name, 3 suffix, 8 birth date, 6 ethnic flags, 1
                        // gender, 2 language, 2 grade. Example: Sprof at index 0 puts the first
                        // name at 24 to 38 and the grade at 94 and 95.
                        int startInt = line.indexOf("Sprof");
                        startInt = startInt + 15;
                        int endInt = startInt + 9;

                        // The SSN id is to be the SidNo.
                        data.put("sidno", stateSSNId);

                        startInt = endInt;
                        endInt = startInt + 15;
                        // Each field is taken only if the line is long enough for it. Offsets only
                        // grow, so a short line leaves that key and all later ones at their seeded
                        // values.
                        if (line.length() >= endInt) {
                            String FirstName = scrubString(line.substring(startInt, endInt));
                            // Apostrophes in names become backquotes, while the suffix is stored
                            // without that change.
                            FirstName = FirstName.replace('\'', '`');
                            data.put("firstname", FirstName);
                        }

                        startInt = endInt;
                        endInt = startInt + 15;
                        if (line.length() >= endInt) {
                            String MiddleName = scrubString(line.substring(startInt, endInt));
                            MiddleName = MiddleName.replace('\'', '`');
                            data.put("middlename", MiddleName);
                        }

                        startInt = endInt;
                        endInt = startInt + 20;
                        if (line.length() >= endInt) {
                            String LastName = scrubString(line.substring(startInt, endInt));
                            LastName = LastName.replace('\'', '`');
                            data.put("lastname", LastName);
                        }

                        startInt = endInt;
                        endInt = startInt + 3;
                        if (line.length() >= endInt) {
                            String SuffixName = scrubString(line.substring(startInt, endInt));
                            data.put("suffix", SuffixName);
                        }

                        startInt = endInt;
                        endInt = startInt + 8;
                        if (line.length() >= endInt) {
                            String BirthDate = scrubString(line.substring(startInt, endInt));
                            data.put("birthdate", BirthDate);
                        }

                        startInt = endInt;
                        endInt = startInt + 6;
                        if (line.length() >= endInt) {
                            String EthnicCode = scrubString(line.substring(startInt, endInt));
                            String newEthnicCode = "";
                            // Each 0/1 digit of the ethnic code becomes an N/Y flag.
                            for (int a = 0; a < 6 && a < EthnicCode.length(); a++) {
                                if (EthnicCode.charAt(a) == '0') {
                                    newEthnicCode += "N";
                                } else if (EthnicCode.charAt(a) == '1') {
                                    newEthnicCode += "Y";
                                }
                            }

                            data.put("sesethnic", newEthnicCode);
                        }

                            String ethnic = "";
			
                            if (ethnic.length() > 0) {
                                data.put("ethnic", ethnic);
                            }

                        // The gender code is stored as it comes.
                        startInt = endInt;
                        endInt = startInt + 1;
                        if (line.length() >= endInt) {
                            String GenderCode = scrubString(line.substring(startInt, endInt));
                            data.put("gender", GenderCode);
                        }

                        startInt = endInt;
                        endInt = startInt + 2;
                        if (line.length() >= endInt) {
                            String LanguageCode = scrubString(line.substring(startInt, endInt));
                            data.put("homelanguage", LanguageCode);
                        }

                        startInt = endInt;
                        endInt = startInt + 2;
                        if (line.length() >= endInt) {
                            String ProfCurGrade = scrubString(line.substring(startInt, endInt));
                            data.put("grade", ProfCurGrade);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only on the full fallback path or after an exception, because the stu0001
        // matches return earlier.
        return data;
    }
    
    /**
     * The flags are positional, so the order of the checks fixes what each position means.
     * Example: "25" gives YNNNYN, and an empty code gives NNNNNN, the same as the map's seed.
     */
    private String convertSEthnicCodes(String origCodes) {
        // Builds a six-character Y/N flag string from the presence of the digits 2, 4, 3, 1, 5 and 0.
        String newCodes = "";
        
        if (origCodes.contains("2")) {
            newCodes += "Y";
        }
        else {
            newCodes += "N";
        }
        
        if (origCodes.contains("4")) {
            newCodes += "Y";
        }
        else {
            newCodes += "N";
        }
        
        if (origCodes.contains("3")) {
            newCodes += "Y";
        }
        else {
            newCodes += "N";
        }
        
        if (origCodes.contains("1")) {
            newCodes += "Y";
        }
        else {
            newCodes += "N";
        }
        
        if (origCodes.contains("5")) {
            newCodes += "Y";
        }
        else {
            newCodes += "N";
        }
        
        if (origCodes.contains("0")) {
            newCodes += "Y";
        }
        else {
            newCodes += "N";
        }
        
        return newCodes;
    }
    
    /*****************************************************************************************
     *** Maps a student language code to the special education language code ("99" when unknown).
     *****************************************************************************************/
    private String convertLangCodeToSpedCode(String stlangcode) {
        try {
            // Blank input yields 01, the same result as 034. The comparisons are exact, so any
            // code not listed, including a differently padded one, falls through to 99.
            if (stlangcode == null || stlangcode.trim().equals("")) return "01";

            if (stlangcode.equals("034")) {
                return "01";
            }
            else if (stlangcode.equals("041")) {
                return "02";
            }
            else if (stlangcode.equals("045")) {
                return "03";
            }
            else if (stlangcode.equals("060")) {
                return "04";
            }
            else if (stlangcode.equals("097")) {
                return "05";
            }
            else if (stlangcode.equals("113")) {
                return "06";
            }
            else if (stlangcode.equals("026")) {
                return "07";
            }
            else if (stlangcode.equals("061")) {
                return "08";
            }
            else if (stlangcode.equals("069")) {
                return "09";
            }
            else if (stlangcode.equals("133")) {
                return "10";
            }
            else if (stlangcode.equals("051")) {
                return "13";
            }
            else if (stlangcode.equals("007")) {
                return "14";
            }
            // Other
            else {
                return "99";
            }
        }
        catch(Exception e) {
            // Any exception maps to 01 as well.
            return "01";
        }
    }
	
    /**
     * Takes the 10 characters right after the 5-character Sprof tag, passed through scrubField. A
     * line too short for them prints the line and returns an empty id.
     */
    private String RetrieveStateId(String line) {
        String stateid = "";
        try {
            int begin = line.indexOf("Sprof");
            begin = begin + 5;
            int end = begin + 10;
         
            stateid = scrubField(line.substring(begin, end));
            	        
        }
        catch (Exception e) {
            System.out.println("Error trying to get the State ID: "+line);
            e.printStackTrace();
        }
        
        return stateid;
    }

    /**
     * Takes the 9 characters that follow the 10-character state id, at offsets 15 to 23 from the
     * start of Sprof. Example: Sprof at index 0 gives characters 15 to 23. A line too short for
     * them prints the line and returns an empty string.
     */
    private String RetrieveSSNId(String line) {
        String stateid = "";
        try {
            int begin = line.indexOf("Sprof");
            begin = begin + 15;
            int end = begin + 9;
         
            stateid = scrubField(line.substring(begin, end));
            	        
        }
        catch (Exception e) {
            System.out.println("Error trying to get the SSN ID: "+line);
            e.printStackTrace();
        }
        
        return stateid;
    }
}

/*
 * Imports test scores from an uploaded file into the testscore table and records one result row
 * per file line in processresults. importData reads the request parameters and splits the file
 * into lines. It loads the column layout from testimportlayout and builds maps from column numbers
 * and character offsets to layout rows. For each line it then resolves a test date, a school year
 * and a student, and passes every non-empty field to commitData, which updates a matching score
 * row or inserts a new one. Three shapes are handled: US-LA-EOC comma files delegated to
 * grTestScoreImportEocLogic, delimited files, and fixed-width files. ProgressLogic and every
 * processresults row are keyed by the request's uuid, which getData later uses to read back the
 * success, error, file-error and total sets.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

//******************************************************************************
// CLASS DEFINITION
//******************************************************************************
public class grTestScoreImportLogic 
{

    // Time profiling of the import process.
    private static long checkDataNodeTime = 0;
    /**
     * Together with checkDataNodeTime these accumulate milliseconds spent in the three database
     * helpers; commitData adds to them and the two process*Record methods reset them at the start
     * of each record, but only while profile() returns true. Being static, they are shared by
     * every import running in the same JVM.
     */
    private static long insertDataNodeTime = 0;
    private static long updateDataNodeTime = 0;

    /**
     * Every debug log statement in the class is gated on this call, so with the constant false
     * none of the SQL, layout or value traces are written.
     */
    private static boolean debug()
    {
        return false;       // Set to true and recompile to enable logging.
    }

    // Add profiling information to the log file.
    private static boolean profile()
    {
        return false;       // Set to true and recompile to enable logging.
    }
    
    /**
     * Runs the whole import synchronously: parameter reading, progress start, file split, layout
     * load and map building, the per-line loop, then the totals row and progress stop. Nothing is
     * returned; callers learn the outcome by calling getData with the same uuid, because every
     * success, error, file error and total is written to processresults under that key.
     */
    public static void importData(Connection con, HashMap param, secAdd sa, ByteArrayInputStream bais) 
    {
        if(debug()) debugMap(param, sa);
        
        // today is formatted as MM/dd/yyyy and used as the created-date text in processresults
        // rows, while score dates stored in testscore are yyyy-MM-dd.
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String district = sa.getDistrict();
        String year = sa.getCurrentYear();
        String username = sa.getUserName();
        String testName = "";
        String parentUUID = "";
        // This MM/dd/yyyy default is overwritten at the testDate parameter read below; the
        // fallback used on an exception there is yyyy-MM-dd, the form getSchoolYear parses by
        // character position.
        String testDate = sdf.format(new Date());
        String testType = "";
        String skipgradebook = "";
        String usevalidsection = "";
        String adjustschedule = "";
        String _USER_IP = "";
        // The value is replaced from the request parameter unless reading it throws; it is passed
        // on to the EOC logic through eocMap.
        String _VERSION = "10.31.16";
        String country = formatData(sa.getCountry(), "");
        String state = formatData(sa.getState(), "");
    
        // Each parameter is read in its own try so one failing cast leaves the others intact. The
        // catch values apply only when an exception is thrown, so a key that is simply absent
        // yields whatever StringUtil.scrub returns for null rather than the catch default.
        try
        {
            _VERSION = StringUtil.scrub((String) param.get("_VERSION"));
        }
        catch(Exception ex)
        {
        }
        
        try
        {
            _USER_IP = (String) param.get("_USER_IP");
        }
        catch(Exception ex)
        {
        }
        
        try
        {
            district = StringUtil.scrub((String) param.get("district"));
        }
        catch(Exception ex)
        {
            district = sa.getDistrict();
        }
        try
        {
            year = StringUtil.scrub((String) param.get("year"));
        }
        catch(Exception ex)
        {
            year = sa.getCurrentYear();
        }
        try
        {
            testName = StringUtil.scrub((String) param.get("testName"));
        }
        catch(Exception ex)
        {
            testName = "";
        }
        try
        {
            parentUUID = StringUtil.scrub((String) param.get("testUUID"));
        }
        catch(Exception ex)
        {
            parentUUID = "";
        }
        try 
        {
            testType = StringUtil.scrub((String) param.get("testType"));
        }
        catch(Exception e)
        {
            testType = "";
        }
        // skipgradebook, usevalidsection and adjustschedule fall back to "true" on an exception;
        // they are not used by this class except to be passed to the EOC logic in eocMap.
        try 
        {
            skipgradebook = StringUtil.scrub((String) param.get("skipgradebook"));
        }
        catch(Exception e)
        {
            skipgradebook = "true";
        }
        try 
        {
            usevalidsection = StringUtil.scrub((String) param.get("usevalidsection"));
        }
        catch(Exception e)
        {
            usevalidsection = "true";
        }
        try 
        {
            adjustschedule = StringUtil.scrub((String) param.get("adjustschedule"));
        }
        catch(Exception e)
        {
            adjustschedule = "true";
        }
        try
        {
            testDate = StringUtil.scrub((String) param.get("testDate"));
        }
        catch(Exception ex)
        {
            testDate = sdf2.format(new Date());
        }
        
        // Logged for every import, not only in debug mode, so the option flags of each run can be
        // traced afterwards.
        miscLogFile.log(sa.getUserName(), _Class(), "<testType> " + testType 
                + " <skipgradebook> " + skipgradebook
                + " <usevalidsection> " + usevalidsection
                + " <adjustschedule> " + adjustschedule);
        
        // One PCLDataLink over the caller's connection is handed to every helper, so all reads and
        // writes of one import go through the same connection.
        PCLDataLink dlink = new PCLDataLink(con);

        // Created only when testType contains US-LA-EOC; the per-record EOC branch tests the same
        // condition, so it is never used while null.
        grTestScoreImportEocLogic importEocLogic = null;
        HashMap eocMap = new HashMap();
        
        // Registers the job under uuid with start; the record loop polls isCancelled and calls
        // setCount every 30 records, and stop is called at the end unless the job was cancelled.
        ProgressLogic logic = new ProgressLogic();
        HashMap logicParam = new HashMap();
        
        // uuid identifies this run: it keys the progress entry and is written as prkey in every
        // processresults row that getData reads back.
        String uuid = StringUtil.scrub((String) param.get("uuid"));
        
        logicParam.put("username",StringUtil.scrub((String) param.get("username")));
        logicParam.put("programname",  "grTestScoreImport");
        logicParam.put("uuid", uuid);
        logicParam.put("status", "Importing " + testName + " scores");
        logicParam.put("district",StringUtil.scrub((String)param.get("district")));

        logic.start(dlink, logicParam);

        // hasFileErr is set by any sendFileError path during layout setup and then skips the
        // record loop; hasTestDate records whether some layout row has a fieldtype containing
        // "testdate".
        boolean hasFileErr = false;
        boolean hasTestDate = false;
        // testDatePos holds the date column for each file shape: [0] the zero-based delimited
        // column, [1] the zero-based fixed-width start offset, [2] the exclusive end offset.
        int[] testDatePos = new int[3];
        // columnAttributeHeader is the layout header; the four maps below key layout rows by
        // columnpos, by zero-based startpos, and layout uuid to columnpos or to an int[2] of
        // start/end offsets.
        Vector columnAttributeHeader = new Vector();
        HashMap columnPositonVectorMap = new HashMap();
        HashMap columnStartPositonVectorMap = new HashMap();
        HashMap columnUuidColumnMap = new HashMap();
        HashMap columnUuidStartEndMap = new HashMap();

        // startRow is the zero-based index into the non-blank lines at which processing begins; it
        // stays 0 if the layout's startrow is not a number.
        int startRow = 0;
        String filetype = "delimited";
        String[] recordArray = null;
        String regex = "";
        // Stays a zero-row array for EOC imports, where students come from the EOC logic rather
        // than from studentlink conditions.
        String[][] stuQueryArray = new String[0][0];
        // The file is split into lines before the layout is loaded, so a read failure writes its
        // own FILEERROR row even when a layout error is reported as well.
        Vector records = convertByteArrayInputStream(dlink, sa, uuid, bais);
        
        // Layout rows come back ordered by tifieldorder and include district 900 rows alongside
        // the caller's district.
        PamsData testPD = getImportTree(dlink, sa, country, state, district, parentUUID);
        try
        {
            // The null check, the inner row-count check and the final else all produce the same
            // message, so a missing or empty layout is reported identically.
            if(testPD == null)
            {
                sendFileError(dlink, sa, uuid, testName + " does not have a test layout defined in test definitions." +
                    "<P>Please check the file selected and try again.");
                hasFileErr = true;
            }
            else if(testPD.getRowCount() > 0)
            {
                // The cursor is placed on the first layout row so its startrow, filetype,
                // delimiter and studentlink values act as the file-level settings for the whole
                // import.
                testPD.first();
                if(testPD != null && testPD.getRowCount() >= 1)
                {
                    if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "<TEST HEADER>" + testPD.get_HEADER());

                    // columnAttributeHeader is local and represents the testimportlayout metadata columns.
                    columnAttributeHeader = testPD.get_HEADER();
                        
                    testPD.first();
                    // These file-level values are read as strings; startrow is parsed to an int
                    // only after the column maps are built.
                    String startrow = testPD.getString("startrow");
                    filetype = testPD.getString("filetype");
                    String delimiter = testPD.getString("delimiter");
                    String studentlink = StringUtil.scrub(testPD.getString("studentlink"));

                    // US-LA-EOC etc. does not pull from studentlink, so avoid the potential for empty.
                    if(! testType.contains("US-LA-EOC"))
                    {
                        // Non-EOC imports need at least one student matching condition in
                        // studentlink, otherwise no record could be linked to a student.
                        if(studentlink.isEmpty())
                        {
                            sendFileError(dlink, sa, uuid, testName + " does not have any student matching conditions " +
                                    "defined in test definitions.<P>Please check the student matching conditions for " +
                                    "the file selected and try again.");
                            hasFileErr = true;
                        }
                    }
                    else
                    {
                        // Create the importEocLogic object and HashMap to pass into processCsvRecord.
                        importEocLogic = new grTestScoreImportEocLogic();
                        // eocMap carries run-wide settings to the EOC logic; its "year" entry is
                        // overwritten for every record with the school year derived from that
                        // record's test date.
                        eocMap = new HashMap();
                        eocMap.put("uuid",uuid);
                        eocMap.put("district",district);
                        eocMap.put("year",year);
                        eocMap.put("username",username);
                        eocMap.put("today", sdf.format(today));
                        eocMap.put("skipgradebook",skipgradebook);
                        eocMap.put("usevalidsection",usevalidsection);
                        eocMap.put("adjustschedule",adjustschedule);
                        // state courses
                        eocMap.put("stateCourses", loadStateCourses(dlink));
                        // The assignment map starts empty and, stored in eocMap, is the same
                        // object for every processCsvRecord call of this import, so anything the
                        // EOC logic keeps in it persists across records.
                        eocMap.put("assignmentMap", new HashMap());
                        eocMap.put("_VERSION",_VERSION);
                        eocMap.put("_USER_IP",_USER_IP);
                    }

                    // Continue on without errors!
                    if(! hasFileErr)
                    {
                        if(debug())
                        {
                            miscLogFile.log(sa.getUserName(), _Class(), 
                                "<START ROW> " + startrow 
                                + " <FILE TYPE> " + filetype
                                + " <DELIMITER> " + delimiter
                                + " <LINK> " + studentlink);
                        }

                        // The maps are rebuilt fresh here so only rows from this layout are
                        // present.
                        columnPositonVectorMap = new HashMap();
                        columnStartPositonVectorMap 	= new HashMap();
                        columnUuidColumnMap 	= new HashMap();
                        columnUuidStartEndMap 	= new HashMap();
                        
                        // Walks the layout rows with next() from the row first() selected; each
                        // row feeds both the delimited maps and the fixed-width maps, since the
                        // layout can describe either shape.
                        while(testPD.next())
                        {
                            try
                            {
                                // Delimited/CSV.
                                int columnpos = Integer.parseInt(testPD.getString("columnpos"));
                                // Parsing runs in order: if columnpos fails nothing is stored for
                                // the row; if startpos or endpos fails afterwards, the row is
                                // already in the delimited maps but missing from the fixed-width
                                // maps and is not checked for being the test date.
                                columnPositonVectorMap.put(columnpos, testPD.getRow());
                                columnUuidColumnMap.put(testPD.getString("uuid"), columnpos);

                                // Fixed Position - Be sure to subtract one (startpos - 1) because the position is
                                // from the original fixed position layout table where position 1 instead of 0, is
                                // the first character in a record.
                                int[] pos = new int[2];
                                // Example: startpos 5 and endpos 8 become {4, 8}, and substring(4,
                                // 8) returns one-based characters 5 through 8, four characters in
                                // all.
                                pos[0] = Integer.parseInt(testPD.getString("startpos")) - 1;
                                pos[1] = Integer.parseInt(testPD.getString("endpos"));
                                columnStartPositonVectorMap.put(pos[0], testPD.getRow());
                                columnUuidStartEndMap.put(testPD.getString("uuid"), pos);

                                // Assuming only one test date per definition.
                                String fieldtype = testPD.getString("fieldtype");
                                // If several rows contain "testdate", the last one visited wins
                                // because each overwrites testDatePos.
                                if(fieldtype.contains("testdate")) 
                                {
                                    hasTestDate = true;
                                    testDatePos[0] = columnpos;
                                    testDatePos[1] = pos[0];
                                    testDatePos[2] = pos[1];
                                }
                            }
                            catch(Exception e)
                            {
                            }
                        }

                        // stuQueryArray rows are alternative student-matching condition sets tried
                        // in order by getStudentRecord.
                        if(! testType.contains("US-LA-EOC"))
                        {
                            stuQueryArray = getStudentQueryArray(studentlink);
                        }

                        regex = "";
                        // The comma pattern matches a comma only when an even number of double
                        // quotes follows it to the end of the line, i.e. when it is outside
                        // quotes; a,"b,c",d splits into a, "b,c" and d, and the quotes are
                        // stripped afterwards. Any other delimiter value leaves regex empty.
                        if(delimiter.equals("comma"))
                        {
                            // Split on commas outside of double quotes.
                            regex = ",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)";
                        }
                        else if(delimiter.equals("pipe"))
                        {
                            regex = "\\|";
                        }
                        else if(delimiter.equals("semicolon"))
                        {
                            regex = ";";
                        }
                        else if(delimiter.equals("tab"))
                        {
                            regex = "\\t";
                        }
                        else if(delimiter.equals("space"))
                        {
                            regex = " ";
                        }

                        try
                        {
                            // A non-numeric startrow is ignored and processing starts at the first
                            // non-blank line; startrow 1 skips one line, typically a header.
                            startRow = Integer.parseInt(startrow);    // Parse startrow into an int.
                        }
                        catch(NumberFormatException nfe)
                        {
                        }
                    }
                } 
                else
                {
                    sendFileError(dlink, sa, uuid, "" + testName + " does not have a test layout defined in test definitions." +
                        "<P>Please check the file selected and try again.");
                    hasFileErr = true;
                }
            }
            else
            {
                sendFileError(dlink, sa, uuid, "" + testName + " does not have a test layout defined in test definitions." +
                    "<P>Please check the file selected and try again.");
                hasFileErr = true;
            }
        }
        catch(Exception e)
        {
            // Any exception during layout setup is logged and turned into a FILEERROR row that
            // includes the exception message, which also stops the record loop.
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            sendFileError(dlink, sa, uuid, "" + testName + " cause an exception to occur." +
                "<P>Please check the file selected and try again.<P>" + e.getMessage());
            hasFileErr = true;
        }
        
        // All good for processing the file, let's go for it!
        if(! hasFileErr)
        {
            // Various record counts here...
            int count = 0;
            // The three counters are incremented per processed line; lines skipped by the GEE/LEAP
            // filter below add to none of them, so their sum can be less than the reported total.
            int numrecsinfileI = records.size();
            int numrecscreatedI = 0;
            int numrecsupdatedI = 0;
            int numrecsnoactionI = 0;

            // testlayout items...
            int typeuuidPos = columnAttributeHeader.indexOf("typeuuid");
            // These are column indexes into each layout row vector, found by name in the header
            // that getImportTree set; they stay valid only while loadImportRow adds values in the
            // same order as that header.
            int definitionuuidPos = columnAttributeHeader.indexOf("definitionuuid");
            int fieldtypePos = columnAttributeHeader.indexOf("fieldtype");
            int fieldtypeformatPos = columnAttributeHeader.indexOf("fieldtypeformat");
            int translationPos = columnAttributeHeader.indexOf("translation");

            // Fixed Position.
            int startPos = columnAttributeHeader.indexOf("startpos");
            int endPos = columnAttributeHeader.indexOf("endpos");
            
            // recordIndex is the index into the non-blank lines and is what error rows report
            // (plus one); count is the one-based number of lines handled so far.
            for(int recordIndex = startRow; recordIndex < numrecsinfileI; recordIndex++)
            {
                ++count;

                // Cancellation is checked before each line; breaking out still writes the totals
                // row, with the counters reflecting only lines handled so far.
                if(logic.isCancelled(dlink, uuid))
                {
                    miscLogFile.log(sa.getUserName(), _Class(), "<<<<<<<<<<<<<<<<<< logic.isCancelled >>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    break;
                }

                // Progress is written every 30 lines to limit database writes; with 95 lines to
                // process the updates report 30, 60 and 90.
                if(count % 30==0) // update the progress every 30 records
                {
                    // Use the count of records processed here.
                    logic.setCount(dlink, "Processing results " + count + " out of " + (numrecsinfileI - startRow), 
                            count, numrecsinfileI - startRow, uuid);
                }

                if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<BEGIN> " + count + " out of " + (numrecsinfileI - startRow));

                // Each line still ends with its newline characters as read from the stream;
                // trimming in formatData and filter removes them from field values.
                String record = (String) records.elementAt(recordIndex);

                // EOC lines drop all double quotes, turn apostrophes into backticks and remove an
                // equals sign that directly follows a comma, so a field written ,="0123" becomes
                // ,0123 before the plain comma split.
                if(testType.contains("US-LA-EOC"))
                {
                    record = record.replaceAll("\"", "");
                    record = record.replaceAll("'", "`");
                    record = record.replaceAll(",=", ",");

                    // Because quotes were removed first, commas inside formerly quoted fields also
                    // split here.
                    recordArray = record.split(",");

                    // Only lines with more than 18 fields take their date from the line; shorter
                    // ones use the run's testDate.
                    String recordTestDate = (recordArray.length > 18) ? 
                            getEocRecordTestDate(sa, parentUUID, recordArray, testDate) : testDate;

                    String testSchoolYear = getSchoolYear(sa, recordTestDate);
                    // The year is derived from the line's own test date, so lines from different
                    // school years in one file are matched against the right year.
                    eocMap.put("year", testSchoolYear);

                    // The EOC logic returns zero or more rows, each pairing a studentRecord with a
                    // course array; the array's values serve both as course/section and as the
                    // field values mapped by columnpos.
                    Object[][] eocRecords = importEocLogic.processCsvRecord(dlink, sa, uuid, username, sdf.format(today), 
                            parentUUID, eocMap, recordIndex, recordArray);

                    // May be more than one record from the import file!
                    if(eocRecords != null)
                        for(int eocIndex = 0; eocIndex < eocRecords.length; eocIndex++)
                        {
                            // A null student in a returned row counts as no action without an
                            // error row here.
                            studentRecord student = (studentRecord) eocRecords[eocIndex][0];

                            if(student != null)
                            {
                                String[] courseArray = (String[]) eocRecords[eocIndex][1];

                                // courseArray[1] is stored as the course and courseArray[6] as the
                                // section of every score written for this row.
                                String statusI = processCsvRecord(dlink, sa, country, state, district, recordTestDate,  courseArray[1], courseArray[6],
                                        student.getStsidno(), courseArray, typeuuidPos, definitionuuidPos, fieldtypePos, fieldtypeformatPos, translationPos,
                                        columnPositonVectorMap);

                                // statusI starts as NOACTION and gains INSERT or UPDATE per
                                // committed field, so a line with any insert counts as created
                                // even if other fields updated; e.g. NOACTIONUPDATEINSERT counts
                                // as created, NOACTION as no action.
                                if(statusI.contains("INSERT"))
                                {
                                    numrecscreatedI++;
                                    sendRecordLoaded(dlink, sa, uuid, username, sdf.format(today), student, "Record created");
                                }
                                else if(statusI.contains("UPDATE"))
                                {
                                    numrecsupdatedI++;
                                    sendRecordLoaded(dlink, sa, uuid, username, sdf.format(today), student, "Record updated");
                                }
                                else
                                {
                                    numrecsnoactionI++;
                                }
                            }
                            else
                            {
                                numrecsnoactionI++;
                            }
                        }
                    else
                    {
                        // A null result from the EOC logic adds one no-action and an error row for
                        // the line.
                        numrecsnoactionI++;
                        sendRecordError(dlink, sa, uuid, username, sdf.format(today), recordIndex, "No records to create/update");
                    }
                }
                else if(filetype.equals("delimited"))
                {
                    // Quotes are stripped and apostrophes become backticks after splitting, so the
                    // comma pattern can still see quoted commas.
                    recordArray = record.split(regex);
                    for(int i = 0; i < recordArray.length; i++) 
                    {
                        recordArray[i] = recordArray[i].replaceAll("\"", "");
                        recordArray[i] = recordArray[i].replaceAll("'", "`");
                    }
                    // Parsed as (GEE 21 and field 12 lacks HS) or (LEAP and field 12 has HS); such
                    // lines are skipped entirely and never reach the counters.
                    if((testType.contains("US-LA-GEE 21")) && !(recordArray[12].contains("HS")) ||
                            (testType.contains("US-LA-LEAP")) && (recordArray[12].contains("HS")))
                    {
                        continue;
                    }

                    // Without a testdate column, every line uses the run's testDate.
                    String recordTestDate = (hasTestDate) ? getCsvRecordTestDate(sa, testDate, testDatePos, recordArray,
                        columnAttributeHeader, columnPositonVectorMap) : testDate;

                    String testSchoolYear = getSchoolYear(sa, recordTestDate);

                    // RecordIndex is for displaying which line failed to import.
                    studentRecord student = getStudentRecord(dlink, sa, uuid, username, district, testSchoolYear,
                            stuQueryArray, columnAttributeHeader, columnPositonVectorMap, columnUuidColumnMap,
                            recordIndex, recordArray, sdf.format(today));

                    // getStudentRecord has already written the Student Not Found error row when it
                    // returns null; this branch only counts it.
                    if(student != null)
                    {
                        // Delimited imports pass empty course and section, so stored rows carry
                        // blank tscourse and tssection.
                        String statusI = processCsvRecord(dlink, sa, country, state, district, recordTestDate, "", "",
                                student.getStsidno(), recordArray, typeuuidPos, definitionuuidPos, fieldtypePos,
                                fieldtypeformatPos, translationPos, columnPositonVectorMap);

                        if(statusI.contains("INSERT"))
                        {
                            numrecscreatedI++;
                            sendRecordLoaded(dlink, sa, uuid, username, sdf.format(today), student, "Record created");
                        }
                        else if(statusI.contains("UPDATE"))
                        {
                            numrecsupdatedI++;
                            sendRecordLoaded(dlink, sa, uuid, username, sdf.format(today), student, "Record updated");
                        }
                        else 
                        {
                            numrecsnoactionI++;
                        }
                    }
                    else
                    {
                        numrecsnoactionI++;
                    }
                }
                else // fixed width
                {
                    // Fixed-width lines are used unsplit; every field is cut out by its layout
                    // offsets.
                    String recordTestDate = (hasTestDate) ? getFixedWidthRecordTestDate(sa, testDate, testDatePos, record,
                        columnAttributeHeader, columnStartPositonVectorMap) : testDate;

                    String testSchoolYear = getSchoolYear(sa, recordTestDate);

                    // RecordIndex is for displaying which line failed to import.
                    studentRecord student = getStudentRecord(dlink, sa, uuid, username, district, testSchoolYear,
                            stuQueryArray, columnAttributeHeader, columnStartPositonVectorMap, columnUuidStartEndMap,
                            recordIndex, record, sdf.format(today));

                    if(student != null)
                    {
                        // startPos and endPos index the layout row vectors, not character offsets;
                        // the offsets are read from each row inside processFixedWidthRecord.
                        String statusI = processFixedWidthRecord(dlink, sa, country, state, district, recordTestDate,
                                "", "", student.getStsidno(), record, typeuuidPos, definitionuuidPos, fieldtypePos,
                                fieldtypeformatPos, translationPos, startPos, endPos, columnStartPositonVectorMap);

                        if(statusI.contains("INSERT"))
                        {
                            numrecscreatedI++;
                            sendRecordLoaded(dlink, sa, uuid, username, sdf.format(today), student, "Record created");
                        }
                        else if(statusI.contains("UPDATE"))
                        {
                            numrecsupdatedI++;
                            sendRecordLoaded(dlink, sa, uuid, username, sdf.format(today), student, "Record updated");
                        }
                        else
                        {
                            numrecsnoactionI++; 
                        }
                    }
                    else
                    {
                        numrecsnoactionI++;
                    }
                }

                if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<END> " + count + " out of " + (numrecsinfileI - startRow));
            }
            
            // The total reported is lines from startRow onward, including skipped lines and, after
            // a cancel, lines never reached.
            sendTotalCounts(dlink, sa, uuid, (numrecsinfileI - startRow), numrecscreatedI, numrecsupdatedI, numrecsnoactionI);
        }

        // A cancelled job is left as it is; otherwise stop ends the progress entry.
        if(! logic.isCancelled(dlink, uuid))
        {
            logic.stop(dlink, uuid);
        }
    }

    /**
     * Returns a PamsData whose header lists the layout attributes and whose rows are the matching
     * testimportlayout rows; on any query error the result is just the header with no rows, which
     * importData reports as a missing layout.
     */
    private static PamsData getImportTree(PCLDataLink dlink, secAdd sa, String country, String state, String district, String tiparentuuid)
    {
        PamsData pd = new PamsData();
        // The order of these names must match the order in which loadImportRow adds values,
        // because callers look values up by header index.
        Vector headerV = new Vector(Arrays.asList(new String[] {
            "recnum","country","state","district","label","labelwidth",
            "version","description","tooltip","typeuuid","definitionuuid","uuid","parentuuid",
            "order","length","fieldformat","fieldvalue","fieldcolor",
            "startrow","filetype","fieldtype","fieldtypeformat","delimiter","studentlink","startpos","endpos","columnpos","translation"
        }));
        pd.set_HEADER(headerV);
        ResultSet rs = null;
    
        try
        {
            // Rows for district 900 are selected alongside the given district, and rows are
            // ordered by tifieldorder so the first row is the lowest field order.
            String sql = "select * from testimportlayout where ticountry = '" + escapeSql(country)
                   + "' and tistate = '" + escapeSql(state)
                   + "' and (tidistrict = '900' or tidistrict = '" + escapeSql(district) + "') "
                   + "and tiparentuuid = '" + escapeSql(tiparentuuid) + "' order by tifieldorder";

            try
            {
                if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getImportTree = " + sql);

                rs = dlink.executeQuery(sql,false);
                try
                {
                    if(rs != null)
                    {
                        // first() tests for any row; beforeFirst() then rewinds so the while
                        // loop's next() reads from the first row.
                        if(rs.first())
                        {
                            rs.beforeFirst();
                            while(rs.next())
                            {
                                Vector rowV = loadImportRow(sa,rs);
                                // loadImportRow returns an empty vector when its first read fails;
                                // such rows are dropped, while a row that failed partway is added
                                // with fewer values than the header.
                                if(!rowV.isEmpty()) 
                                {
                                    pd.addRow(rowV);
                                }
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), ex.getMessage(), ex.getStackTrace());
                }
            } 
            catch(SQLException sqle) 
            {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace()); 
            }
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), ex.getMessage(), ex.getStackTrace());
        }
        finally 
        {
            // The result set is closed whether or not the query or row loading failed.
            if(rs != null)
            {
                try
                {
                    rs.close();
                    rs = null;
                }
                catch(SQLException sqle2) 
                {
                    rs = null;
                }
            }
        }

        return pd;
    }

    /**
     * Converts one testimportlayout result row into a vector aligned with the header built in
     * getImportTree, scrubbing each column value.
     */
    private static Vector loadImportRow(secAdd sa, ResultSet rs)
    {
        Vector rowV = new Vector();
        try
        {
            rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
            rowV.addElement(StringUtil.scrub(rs.getString("ticountry")));
            rowV.addElement(StringUtil.scrub(rs.getString("tistate")));
            rowV.addElement(StringUtil.scrub(rs.getString("tidistrict")));
            rowV.addElement(StringUtil.scrub(rs.getString("tilabel")));
            // labelwidth has no source column and is fixed at "0"; length, fieldformat and
            // fieldvalue below are likewise fixed.
            rowV.addElement("0");
            rowV.addElement(StringUtil.scrub(rs.getString("tiversion")));
            rowV.addElement(StringUtil.scrub(rs.getString("tidescription")));
            // tidescription fills both the description and tooltip slots.
            rowV.addElement(StringUtil.scrub(rs.getString("tidescription")));
            rowV.addElement(StringUtil.scrub(rs.getString("titypeuuid")));
            rowV.addElement(StringUtil.scrub(rs.getString("tidefinitionuuid")));
            rowV.addElement(StringUtil.scrub(rs.getString("tiuuid")));
            rowV.addElement(StringUtil.scrub(rs.getString("tiparentuuid")));
            rowV.addElement(StringUtil.scrub(rs.getString("tifieldorder")));
            rowV.addElement("0");
            rowV.addElement("");
            rowV.addElement("");
            // fieldcolor is a fixed value with no database source.
            rowV.addElement("grtheme1cell");
            rowV.addElement(StringUtil.scrub(rs.getString("tistartrow")));
            rowV.addElement(StringUtil.scrub(rs.getString("tifiletype")));
            rowV.addElement(StringUtil.scrub(rs.getString("tifieldtype")));
            rowV.addElement(StringUtil.scrub(rs.getString("tifieldtypeformat")));
            rowV.addElement(StringUtil.scrub(rs.getString("tidelimiter")));
            rowV.addElement(StringUtil.scrub(rs.getString("tistudentlink")));
            rowV.addElement(StringUtil.scrub(rs.getString("tistartpos")));
            rowV.addElement(StringUtil.scrub(rs.getString("tiendpos")));
            rowV.addElement(StringUtil.scrub(rs.getString("ticolumnpos")));
            rowV.addElement(StringUtil.scrub(rs.getString("titranslation")));
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), ex.getMessage(), ex.getStackTrace());
        }
        return rowV;
    }

    /**
     * Builds the test date (yyyy-MM-dd) from the month and year columns of an EOC record.
     * For some tests the year comes before the month.
     */
    private static String getEocRecordTestDate(secAdd sa, String parentUUID, String[] record, String testDate)
    {
        // Builds the first day of the month from two fields: record[0] "3" and record[1] "2024"
        // become MM 03, parse 032024 with MMyyyy, and return 2024-03-01. Any parse failure returns
        // the passed testDate unchanged.
        String recordTestDate = testDate;
        String MM = record[0];
        String YYYY = record[1];
        
        // For these three parent UUIDs the year sits in field 0 and the month in field 1, so the
        // two are swapped.
        if(
            (parentUUID.equals("7ae62c87-3183-4bd6-8c79-1d47e3a24b1e")) ||
            (parentUUID.equals("25e5fcd1-c07a-482c-bee4-4f668c79d01e")) ||
            (parentUUID.equals("db48a08f-112c-4137-a1e2-7c0e7fb4cd14"))
        )
        {
            // yyyy MM
            MM = record[1];
            YYYY = record[0];
        }
        // A one-digit month is padded so that MM and yyyy line up as six characters for the MMyyyy
        // pattern.
        if(MM.length() < 2) MM = "0" + MM;
        
        // SimpleDateFormat is lenient by default, so a month value of 13 rolls into January of the
        // following year rather than failing.
        try
        {
            String pattern = "MMyyyy";
            SimpleDateFormat sdfIn = new SimpleDateFormat(pattern);
            Date dateIn = sdfIn.parse(MM + YYYY);
            SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
            String dateOut = sdfOut.format(dateIn);

            recordTestDate = dateOut;
        }
        catch(Exception e)
        {
        }
        
        return recordTestDate;
    }
    
    /**
     * @param String testDate, int testDatePos[3], String[] record
     */
    private static String getCsvRecordTestDate(secAdd sa, String testDate, int[] testDatePos, String[] record, 
            Vector columnAttributeHeader, HashMap columnPositonVectorMap)
    {
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<Begin getCsvRecordTestDate>");

        // The date field is read from the column recorded in testDatePos[0] and cleaned by
        // formatData, then parsed with that column's fieldtypeformat; e.g. 03/15/2024 with
        // MM/dd/yyyy becomes 2024-03-15. On a parse error the run's testDate is returned.
        String recordTestDate = testDate;
        String value = formatData(record[testDatePos[0]], "");
        // The layout row for the date column supplies the format pattern.
        Vector vec = (Vector) columnPositonVectorMap.get(testDatePos[0]);
        if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "<VALUE>" + value 
                + " <COLUMN VECTOR>" + vec);

        try
        {
            // Date has a particular fieldtypeformat of MM/dd/yyyy or as such, use the SimpleDateFormat class.
            // String.format(pattern, args) does not work for our use here.
            String pattern = (String) vec.elementAt(columnAttributeHeader.indexOf("fieldtypeformat"));
            if(debug()) miscLogFile.log(sa.getUserName(), _Class(), testDatePos[0] + "<pattern>" 
                    + pattern + "<datevalue>" + value);
            
            SimpleDateFormat sdfIn = new SimpleDateFormat(pattern);
            Date dateIn = sdfIn.parse(value);
            SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
            String dateOut = sdfOut.format(dateIn);
            if(debug()) miscLogFile.log(sa.getUserName(), _Class(), testDatePos[0] + "<dateIn>" 
                    + dateIn + "<dateOut>" + dateOut);

            recordTestDate = dateOut;
        }
        catch(Exception e)
        {
        }

        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End getCsvRecordTestDate>");
        
        return recordTestDate;
    }

    /**
     * @param String testDate, int testDatePos[3], String record
     */
    private static String getFixedWidthRecordTestDate(secAdd sa, String testDate, int[] testDatePos, String record, 
            Vector columnAttributeHeader, HashMap columnStartPositonVectorMap)
    {
        // Same conversion as the delimited version, but the value is cut from offsets
        // testDatePos[1] to testDatePos[2] and cleaned by filter, and the layout row is found by
        // its start offset.
        String recordTestDate = testDate;
        String value = filter(record.substring(testDatePos[1], testDatePos[2]));
        // columnStartPositonVectorMap is keyed by the zero-based start offset, the same value
        // stored in testDatePos[1].
        Vector vec = (Vector) columnStartPositonVectorMap.get(testDatePos[1]);

        try
        {
            // Date has a particular fieldtypeformat of MM/dd/yyyy or as such, use the SimpleDateFormat class.
            // String.format(pattern, args) does not work for our use here.
            String pattern = (String) vec.elementAt(columnAttributeHeader.indexOf("fieldtypeformat"));
            if(debug()) miscLogFile.log(sa.getUserName(), _Class(), testDatePos[1] + "<pattern>" 
                    + pattern + "<datevalue>" + value);
            
            SimpleDateFormat sdfIn = new SimpleDateFormat(pattern);
            Date dateIn = sdfIn.parse(value);
            SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
            String dateOut = sdfOut.format(dateIn);
            if(debug()) miscLogFile.log(sa.getUserName(), _Class(), testDatePos[1] + "<dateIn>" 
                    + dateIn + "<dateOut>" + dateOut);

            recordTestDate = dateOut;
        }
        catch(Exception e)
        {
        }
        
        return recordTestDate;
    }

    /**
     * @param String recordTestDate
     */
    private static String getSchoolYear(secAdd sa, String recordTestDate)
    {
        // Maps a yyyy-MM-dd date to a four-digit school year code of two two-digit years; the code
        // is used as styear when matching students and as the EOC year.
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<Begin getSchoolYear>");
        
        // The school year is based on the recordTestDate, which is expected in yyyy-MM-dd.
        // Months before August belong to the school year that started the previous year.
        String stuYear = "";
        // Characters 2-3 are the two-digit year and 5-6 the month, so the input must be in
        // yyyy-MM-dd form or parseInt fails.
        int yearint = Integer.parseInt(recordTestDate.substring(2, 4));
        int monthint = Integer.parseInt(recordTestDate.substring(5, 7));

        // Prefix from lastyr.
        if(monthint < 8)
        {
            // Months 1 to 7 belong to the school year that began the year before: 2024-03-15 gives
            // 23 and 24, returning 2324.
            String curryr = Integer.toString(yearint);
            String lastyr = Integer.toString((yearint - 1));
            int curlen = curryr.length();
            int laslen = lastyr.length();

            // Pads one-digit years to two characters: 2010-02-01 gives yearint 10 and lastyr 9,
            // padded to 09, returning 0910.
            for(int pad = 1; pad <= (2 - curlen); pad++)
            {
                curryr = "0" + curryr;
            }
            for(int pad = 1; pad <= (2 - laslen); pad++)
            {
                lastyr = "0" + lastyr;
            }

            stuYear = lastyr + curryr;
        }

        // Prefix from curryr.
        if(monthint >= 8)
        {
            // Months 8 to 12 start a school year: 2024-09-01 gives 24 and 25, returning 2425.
            String curryr = Integer.toString(yearint);
            String nextyr = Integer.toString((yearint + 1));
            int curlen = curryr.length();
            int nexlen = nextyr.length();

            for(int pad = 1; pad <= (2 - curlen); pad++)
            {
                curryr = "0" + curryr;
            }
            for(int pad = 1; pad <= (2 - nexlen); pad++)
            {
                nextyr = "0" + nextyr;
            }

            stuYear = curryr + nextyr;
        }

        if(debug()) miscLogFile.log(sa.getUserName(), _Class(), recordTestDate 
                + " <yearint>" + yearint + " <monthint>" + monthint + " <stuYear>" + stuYear);

        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End getSchoolYear>");
        
        return stuYear;
    }

    /**
     * @param String record
     */
    private static String processFixedWidthRecord(PCLDataLink dlink, secAdd sa, String country, String state, String district,
            String testDate, String course, String section, String sidno, String record, int typeuuidPos,
            int definitionuuidPos, int fieldtypePos, int fieldtypeformatPos, int translationPos, 
            int startPos, int endPos, HashMap columnStartPositonVectorMap) 
    {
        // Walks every fixed-width layout row, cuts the field by its one-based startpos/endpos,
        // translates or date-converts it, and commits each non-empty value; returns NOACTION
        // followed by one INSERT or UPDATE per committed value.
        long start = System.currentTimeMillis();
        String statusI = "NOACTION";

        if(profile()) 
        {
            miscLogFile.log(sa.getUserName(), _Class(), "<Begin processFixedWidthRecord>");

            // Reset the per-record timing totals.
            checkDataNodeTime = 0;
            insertDataNodeTime = 0;
            updateDataNodeTime = 0;
        }
        
        // Keys are zero-based start offsets held in a HashMap, so rows are visited in no
        // particular order.
        Set keySet = columnStartPositonVectorMap.keySet();
        Iterator iterator = keySet.iterator();

        // Declared outside the loop so that after it ends typeUUID holds the type UUID of the last
        // layout row the iterator visited, which the special case below checks.
        String typeUUID = "";

        while(iterator.hasNext() )
        {
            Object nextKey = iterator.next();
            Vector vec = (Vector) columnStartPositonVectorMap.get (nextKey);

            if(vec != null)
            {
                // Each layout row names the test type and the definition the value is stored
                // under.
                typeUUID = (String) vec.elementAt(typeuuidPos);
                String definitionUUID = (String) vec.elementAt(definitionuuidPos);

                // Positions start at 1, so subtract 1 when converting to a substring of a fixed position record.
                int beginIndex = 0;
                int endIndex = 0;
                
                try
                {
                    // startpos 5 and endpos 8 give substring(4, 8); unparsable or empty positions
                    // become 0 and 0, which cuts an empty value that is then skipped.
                    beginIndex = Integer.parseInt(formatData((String)vec.elementAt(startPos), "0"))-1;
                    endIndex = Integer.parseInt(formatData((String)vec.elementAt(endPos), "0"));
                }
                catch(Exception ex)
                {
                    beginIndex = 0;
                    endIndex = 0;
                }
                
                String value = "";

                try
                {
                    // A line shorter than endIndex makes substring throw; the outer catch leaves
                    // value empty, so that field is skipped.
                    value = filter(record.substring(beginIndex, endIndex));
                    if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "<" + beginIndex + "-" + endIndex + "> <VALUE>" + value 
                            + " <COLUMN VECTOR>" + vec);
                    
                    String fieldtype = (String) vec.elementAt(fieldtypePos);
                    
                    // Deal with Translations if it's not a date, or deal with dates.
                    if(! fieldtype.contains("date"))
                    {
                        // Translation.
                        String[] translation = StringUtil.scrub((String) vec.elementAt(translationPos)).split(",");

                        // Translation text is comma-separated key=value pairs matched
                        // case-insensitively: with A=Advanced,B=Basic a value of a becomes
                        // Advanced, and an unmatched value is stored as read.
                        for(int t = 0; t < translation.length; t++)
                        {
                            String[] keyvalue = translation[t].split("=");

                            if(keyvalue[0].equalsIgnoreCase(value))
                            {
                                value = keyvalue[1];
                                break;
                            }
                        }
                    }
                    else
                    {
                        // A date field is reformatted from its layout pattern to yyyy-MM-dd; if
                        // parsing fails the raw text is committed.
                        try
                        {
                            // Date has a particular fieldtypeformat of MM/dd/yyyy or as such, use the SimpleDateFormat class.
                            // String.format(pattern, args) does not work for our use here.
                            String pattern = (String) vec.elementAt(fieldtypeformatPos);
                            if(debug()) miscLogFile.log(sa.getUserName(), _Class(), nextKey + "<pattern>" 
                                    + pattern + "<datevalue>" + value);
                            
                            SimpleDateFormat sdfIn = new SimpleDateFormat(pattern);
                            Date dateIn = sdfIn.parse(value);
                            SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
                            String dateOut = sdfOut.format(dateIn);
                            if(debug()) miscLogFile.log(sa.getUserName(), _Class(), nextKey + "<dateIn>" 
                                    + dateIn + "<dateOut>" + dateOut);

                            value = dateOut;
                        }
                        catch(Exception e)
                        {
                        }
                    }
                }
                catch (Exception e)
                {
                }
                
                // Values that are not populated shall be ignored (This indicates NO Data point).
                if (! value.isEmpty()) 
                {
                    // Each committed value adds INSERT or UPDATE to statusI, which importData
                    // inspects with contains.
                    statusI += commitData(dlink, sa, country, state, district, typeUUID, definitionUUID, testDate, course,
                        section, sidno, value);
                }
            }
        }
        
        // For this type UUID an extra value is derived from single characters at zero-based
        // offsets 300, 316 and 364 and stored under a fixed definition UUID.
        if(typeUUID.equals("9c3d1a32-5cf3-41be-a54f-b1123a4a9a61"))
        {
            int rfiInt = 0;
            int amInt = 0;
            int liInt = 0;
            
            // RFI
            try
            {
                // A missing or non-numeric character yields 0 for that score.
                rfiInt = Integer.parseInt(filter(record.substring(300, 301)));                
            }
            catch(Exception e)
            {
                rfiInt = 0;
            }
            
            // AM
            try
            {
                amInt = Integer.parseInt(filter(record.substring(316, 317)));                
            }
            catch(Exception e)
            {
                amInt = 0;
            }
            
            // LI
            try
            {
                liInt = Integer.parseInt(filter(record.substring(364, 365)));                
            }
            catch(Exception e)
            {
                liInt = 0;
            }
            
            String value = "";
            
            // The lowest of the three scores decides the tier: 6, 5 and 7 give Gold; if any score
            // is below 3 no value is committed.
            if(rfiInt >= 6 && amInt >= 6 && liInt >= 6)
            {
                value = "Platinum";
            }
            else if(rfiInt >= 5 && amInt >= 5 && liInt >= 5)
            {
                value = "Gold";
            }
            else if(rfiInt >= 4 && amInt >= 4 && liInt >= 4)
            {
                value = "Silver";
            }
            else if(rfiInt >= 3 && amInt >= 3 && liInt >= 3)
            {
                value = "Bronze";
            }
            
            // The derived value goes through commitData like any field, so it inserts or updates
            // in the same way.
            if(! value.isEmpty())
            {
                statusI += commitData(dlink, sa, country, state, district, typeUUID, "191b9def-3d04-4354-980d-e473fd9ac753", 
                    testDate, course, section, sidno,value);
            }
        }
        
        // Logs the timer totals accumulated by commitData since they were reset at the start of
        // this record.
        if(profile())
        {
            miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in checkDataNode> " + checkDataNodeTime + "ms");
            miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in insertDataNode> " + insertDataNodeTime + "ms");
            miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in updateDataNode> " + updateDataNodeTime + "ms");

            long end = System.currentTimeMillis();
            miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in processFixedWidthRecord> " 
                    + (end - start) + "ms");
        }
        
        return statusI;
    }
    
    /**
     * @param String[] record
     */
    private static String processCsvRecord(PCLDataLink dlink, secAdd sa, String country, String state, String district,
            String testDate, String course, String section, String sidno, String[] record, int typeuuidPos,
            int definitionuuidPos, int fieldtypePos, int fieldtypeformatPos, int translationPos, 
            HashMap columnPositonVectorMap)
    {
        // Commits each non-empty field of a split line whose column number appears in the layout
        // map; returns NOACTION followed by one INSERT or UPDATE per committed value, mirroring
        // processFixedWidthRecord.
        long start = System.currentTimeMillis();
        if(profile()) 
        {
            // Reset the per-record timing totals.
            checkDataNodeTime = 0;
            insertDataNodeTime = 0;
            updateDataNodeTime = 0;
            miscLogFile.log(sa.getUserName(), _Class(), "<Begin processCsvRecord>");
        }

        // Stays NOACTION when no column yields a non-empty value.
        String statusI = "NOACTION";
        int colIndex = 0;
        // Keys are Integer column numbers in a HashMap, so columns are visited in no particular
        // order.
        Set keySet = columnPositonVectorMap.keySet();
        Iterator iterator = keySet.iterator();

        // Go through set of Integer column index keys!
        while(iterator.hasNext()) 
        {
            // The unboxed key indexes both the split line and the layout map.
            colIndex = (Integer) iterator.next();

            // The layout definition may list more columns than the record has.
            if(colIndex < record.length)    
            {
                // formatData trims the value and turns single and double quotes into backticks; an
                // empty value is skipped before translation, so translation cannot map an empty
                // cell.
                String value = formatData(record[colIndex], "");
                
                // Values that are not populated shall be ignored (This indicates NO Data point).
                if(! value.isEmpty())   
                {
                    // Pull the vector of pertinent column data.
                    Vector vec = (Vector) columnPositonVectorMap.get(colIndex);

                    if(vec != null)
                    {
                        // The layout row supplies the type and definition under which this
                        // column's value is stored.
                        String typeUUID = (String) vec.elementAt(typeuuidPos);
                        String definitionUUID = (String) vec.elementAt(definitionuuidPos);
                        
                        if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "<VALUE>" + value 
                                + " <COLUMN VECTOR>" + vec);
                        
                        String fieldtype = (String) vec.elementAt(fieldtypePos);
                        
                        // Deal with Translations if it's not a date, or deal with dates.
                        if(! fieldtype.contains("date"))
                        {
                            // Translation.
                            String[] translation = StringUtil.scrub((String) vec.elementAt(translationPos)).split(",");

                            // Pairs are split on commas and then on =; with Y=Yes,N=No a cell of y
                            // is stored as Yes.
                            for(int t = 0; t < translation.length; t++)
                            {
                                String[] keyvalue = translation[t].split("=");

                                if(keyvalue[0].equalsIgnoreCase(value))
                                {
                                    value = keyvalue[1];
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // On a parse failure the untouched text is committed, so a bad date is
                            // kept as it appeared.
                            try
                            {
                                // Date has a particular fieldtypeformat of MM/dd/yyyy or as such, use the SimpleDateFormat class.
                                // String.format(pattern, args) does not work for our use here.
                                String pattern = (String) vec.elementAt(fieldtypeformatPos);
                                if(debug()) miscLogFile.log(sa.getUserName(), _Class(), colIndex + "<pattern>" 
                                        + pattern + "<datevalue>" + value);
                                SimpleDateFormat sdfIn = new SimpleDateFormat(pattern);
                                Date dateIn = sdfIn.parse(value);
                                SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
                                String dateOut = sdfOut.format(dateIn);
                                if(debug()) miscLogFile.log(sa.getUserName(), _Class(), colIndex + "<dateIn>" 
                                        + dateIn + "<dateOut>" + dateOut);

                                value = dateOut;
                            }
                            catch(Exception e)
                            {
                            }
                        }

                        // commitData returns INSERT or UPDATE, appended to the running status.
                        statusI += commitData(dlink, sa, country, state, district, typeUUID, definitionUUID, testDate, 
                            course, section, sidno, value);
                    }
                }
            }
        }

        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End processCsvRecord>");

        if(profile())
        {
            miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in checkDataNode> " + checkDataNodeTime + "ms");
            miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in insertDataNode> " + insertDataNodeTime + "ms");
            miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in updateDataNode> " + updateDataNodeTime + "ms");

            long end = System.currentTimeMillis();
            miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in processCsvRecord> " + (end - start) + "ms");
        }

        return statusI;
    }

    /**
     * @param String testDate, String course, String section, String typeUUID, String definitionUUID, String value
     */
    private static String commitData(PCLDataLink dlink, secAdd sa, String country, String state, String district,
            String typeUUID, String definitionUUID, String testDate, String course, String section, String sidno, String value)
    {
        // Decides between insert and update by looking up an existing testscore row with
        // checkDataNode, and returns INSERT or UPDATE accordingly; section is cut to 12 characters
        // by truncate, which also trims it and removes double quotes, before both the lookup and
        // the write.
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<Begin commitData>");
        
        String statusI = "";
        long start = System.currentTimeMillis();
        // An empty recnum means no matching row, including when the lookup itself failed, which
        // then leads to an insert.
        String recnum = checkDataNode(dlink, sa, country, state, district, typeUUID, definitionUUID, testDate, course, 
            truncate(section, 12), sidno);
        long end = System.currentTimeMillis();

        if(profile())
        {
            miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in checkDataNode> " + (end - start) + "ms");
            checkDataNodeTime += (end - start);
        }

        // INSERT is returned even if the insert statement fails, since insertDataNode logs errors
        // without signalling them.
        if(recnum.isEmpty())
        {
            statusI = "INSERT";

            start = System.currentTimeMillis();
            // The same truncated section is used for lookup and insert so a later import of the
            // same data matches this row.
            insertDataNode(dlink, sa, country, state, district, typeUUID, definitionUUID, testDate, course, 
                truncate(section, 12), sidno, value);
            end = System.currentTimeMillis();
            if(profile())
            {
                miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in insertDataNode> " + (end - start) + "ms");
                insertDataNodeTime += (end - start);
            }
        }
        else
        {
            statusI = "UPDATE";

            start = System.currentTimeMillis();
            // The update also rewrites course and section, so a row found with a blank, RETESTER
            // or 0000000 section takes on the incoming section.
            updateDataNode(dlink, sa, recnum, value, course, truncate(section, 12));
            end = System.currentTimeMillis();
            if(profile())
            {
                miscLogFile.log(sa.getUserName(), _Class(), "<Time taken in updateDataNode> " + (end - start) + "ms");
                updateDataNodeTime += (end - start);
            }
        }

        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End commitData>");
        
        return statusI;
    }

    /**
     * @param String testDate, String course, String section, String typeUUID, String definitionUUID, String sidno
     */
    private static String checkDataNode(PCLDataLink dlink, secAdd sa, String country, String state, String district, String typeUUID,
            String definitionUUID, String testDate, String course, String section, String sidno)
    {
        // Returns the recnum of the first testscore row matching country, state, district, type,
        // definition, student, test date and course, with a section equal to the given one or
        // blank, RETESTER or 0000000; returns an empty string when none is found or the query
        // fails.
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<Begin checkDataNode>");
        
        ResultSet rs = null;
        String recnum = "";

        try
        {
            // Without an ORDER BY, which row is first among several matches is left to the
            // database.
            String selectSQL = "select recnum from testscore WHERE tscountry = '" + escapeSql(country) 
                + "' and tsstate = '" + escapeSql(state) + "' and tsdistrict = '" + escapeSql(district)+"' "
                + "and  tstypeuuid = '" + escapeSql(typeUUID) + "' "
                + "and  tsdefinitionuuid = '" + escapeSql(definitionUUID) + "' "
                + "and tssidno = '" + escapeSql(sidno) + "' "
                + "and tstestdate = '" + escapeSql(testDate) + "' "
                + "and tscourse = '" + escapeSql(course) + "' "
                + "and (tssection = '" + escapeSql(section) + "' "
                + "or tssection = '' or tssection = 'RETESTER' or tssection = '0000000') ";

            if(debug() || profile()) miscLogFile.log(sa.getUserName(), _Class(), "checkNode = " + selectSQL);
            
            rs = dlink.executeQuery(selectSQL);

            // Only the first row's recnum is used.
            if(rs.first()) 
            {
                recnum = rs.getString("recnum");
            }

            // The result set is closed here and again in finally; the second close runs only if it
            // is still non-null.
            rs.close();
        } 
        catch(SQLException sqle) 
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(),  sqle.getMessage(), sqle.getStackTrace());
        }
        finally
        {
            if(rs != null)
            {
                try
                {
                    rs.close();
                    rs = null;
                }
                catch(SQLException sqle2) 
                {
                }
            }
        }

        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End checkDataNode>");
        
        return recnum;
    }

    /**
     * @param String sidno, String typeUUID, String definitionUUID, String course, String section
     */
    private static void insertDataNode(PCLDataLink dlink, secAdd sa, String country, String state, String district, 
            String typeUUID, String definitionUUID, String testDate, String course, String section, String sidno, String value)
    {
        // Inserts a new testscore row with a fresh random tsuuid; both the create and change audit
        // columns get the user name, the session ID in the ip columns, and the database's current
        // date.
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<Begin insertDataNode>");
        
        String uuid = UUID.randomUUID().toString();
        // Values are quoted through escapeSql, which doubles single quotes; the generated uuid is
        // inserted as is.
        String createSQL = "INSERT INTO testscore " + "( tscountry, tsstate, tsdistrict, " 
            + "tstypeuuid, tsdefinitionuuid, tsuuid, tssidno, tsvalue, tstestdate, " + "tscourse, tssection, tscreatewho, "
            + "tscreateip, tscreatedate, tschangewho, tschangeip, tschangedate ) VALUES ( "
            + "'" + escapeSql(country) + "', '" + escapeSql(state) + "', '" + escapeSql(district) + "', '" + escapeSql(typeUUID) + "', '" + escapeSql(definitionUUID) + "', '" + uuid + "', "
            + "'" + escapeSql(sidno) + "', '" + escapeSql(value) + "', '" + escapeSql(testDate) + "', '" + escapeSql(course) + "', '" + escapeSql(section) + "', "
            + "'" + escapeSql(sa.getUserName()) + "', '" + escapeSql(sa.getSessionID()) + "', (SELECT CURRENT_DATE), "
            + "'" + escapeSql(sa.getUserName()) + "', '" + escapeSql(sa.getSessionID()) + "', (SELECT CURRENT_DATE))";
        
        if(debug() || profile()) miscLogFile.log(sa.getUserName(), _Class(), "insertNode = " + createSQL);
        
        try
        {
            // A failed insert is logged with its SQL and not rethrown, so the record is still
            // counted as created.
            dlink.executeUpdate(createSQL);
        }
        catch(Exception e)
        {
            miscLogFile.log(sa.getUserName(), _Class(), "insertNode = " + createSQL);
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End insertDataNode>");
    }
    
    /**
     * @param String recnum, String value, String course, String section
     */
    private static void updateDataNode(PCLDataLink dlink, secAdd sa, String recnum, String value,
            String course, String section) 
    {
        // Overwrites value, course and section of the row identified by recnum and refreshes the
        // change audit columns; failures are logged and swallowed.
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<Begin updateDataNode>");

        try 
        {
            // The create audit columns are left as they were set on insert.
            String updateSQL = "UPDATE testscore set tsvalue = '" + escapeSql(value) + "', tscourse = '" + escapeSql(course) + "', "
                + "tssection = '" + escapeSql(section) + "', " + "tschangewho = '" + escapeSql(sa.getUserName()) + "', "
                + "tschangeip = '" + escapeSql(sa.getSessionID()) + "', " + "tschangedate = (SELECT CURRENT_DATE) "
                + "WHERE recnum = '" + escapeSql(recnum) + "'";

            if(debug() || profile()) miscLogFile.log(sa.getUserName(), _Class(), "updateNode = " + updateSQL);
            dlink.execute(updateSQL);
        } 
        catch(Exception e) 
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End updateDataNode>");
    }

    /**
     * @param String studentlink
     */
    private static String[][] getStudentQueryArray(String studentlink)
    {
        // Parses studentlink into condition sets: semicolons separate alternatives and commas
        // separate conditions within one, each written as layoutUuid=Kind. For example
        // u1=SASID;u2=Last Name,u3=Birthdate gives row 0 with u1 in slot 0 and row 1 with u2 in
        // slot 4 and u3 in slot 6.
        String[] rowConditions = studentlink.split(";");
        // One row per (;)-separated condition set; columns: state assigned ID, ssn, last 4 ssn, sidno, lastname, firstname, dob
        String[][] stuQueryArray = new String[rowConditions.length][7]; 
        
        // Each row of the result is one alternative; unset slots remain null and are skipped when
        // the query is built.
        for(int rowIndex = 0; rowIndex < rowConditions.length; rowIndex++)
        {
            String[] conditions = rowConditions[rowIndex].split(",");

            for(int i = 0; i < conditions.length; i++)
            {
                // Each condition must contain "="; the left side is a layout uuid and the right
                // side picks the slot.
                String[] keyvalue = conditions[i].split("=");

                // Kinds other than the seven listed are ignored, and a repeated kind within one
                // set keeps the last uuid.
                if(keyvalue[1].equals("SASID"))
                {
                    stuQueryArray[rowIndex][0] = keyvalue[0];
                }
                else if(keyvalue[1].equals("SSN"))
                {
                    stuQueryArray[rowIndex][1] = keyvalue[0];
                }
                else if(keyvalue[1].equals("Last 4 SSN"))
                {
                    stuQueryArray[rowIndex][2] = keyvalue[0];
                }
                else if(keyvalue[1].equals("Sidno"))
                {
                    stuQueryArray[rowIndex][3] = keyvalue[0];
                }
                else if(keyvalue[1].equals("Last Name"))
                {
                    stuQueryArray[rowIndex][4] = keyvalue[0];
                }
                else if(keyvalue[1].equals("First Name"))
                {
                    stuQueryArray[rowIndex][5] = keyvalue[0];
                }
                else if(keyvalue[1].equals("Birthdate"))
                {
                    stuQueryArray[rowIndex][6] = keyvalue[0];
                }
            }
        }
        
        return stuQueryArray;
    }
    
    /**
     * @param String district, String year, String[] recordArray, 
     * Vector columnAttributeHeader, HashMap columnPositonVectorMap, HashMap columnUuidColumnMap
     */
    private static studentRecord getStudentRecord(PCLDataLink dlink, secAdd sa, String uuid, String username, String district, String year, 
            String[][] stuQueryArray, Vector columnAttributeHeader, HashMap columnPositonVectorMap, HashMap columnUuidColumnMap, 
            int recordIndex, String[] recordArray, String today)
    {
        // Tries each condition set in turn, building a stu0001 query for the district and school
        // year with one AND clause per set condition, and returns the student from the first set
        // that finds a row. If none match it writes a Student Not Found error row listing the
        // values tried and returns null.
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<Begin getStudentRecord>");
        
        studentRecord student = null;
        ResultSet rs = null;
        // Holds, per kind, the first value tried across all sets, used only for the error message.
        String[] condition = new String[7]; 
        
        // Sets act as fallbacks: a later set is queried only when earlier ones found no student.
        for(int rowIndex = 0; rowIndex < stuQueryArray.length; rowIndex++)
        {
            String studentSelect = "select stschool, stfname, stmidname, stlname, stsuffix, stsidno, " +
                "ststateid, stssn, stbirthdate from stu0001 where stdistrict = '" + escapeSql(district) + "' and styear = '" + escapeSql(year) + "' ";

            // State Assigned ID
            if(stuQueryArray[rowIndex][0] != null)
            {
                // The layout uuid is turned into the column number through columnUuidColumnMap,
                // then the value is read from the split line.
                int pos = (Integer) columnUuidColumnMap.get(stuQueryArray[rowIndex][0]);
                String sasid = recordArray[pos];
                // Longer IDs keep their last 10 characters: 0001234567890 becomes 1234567890.
                if(sasid.length() > 10) sasid = sasid.substring(sasid.length() - 10, sasid.length());
                studentSelect += "and ststateid = '" + escapeSql(sasid) + "' ";
                
                if(condition[0] == null)
                condition[0] = "SASID = " + sasid;
            }

            // ssn
            if(stuQueryArray[rowIndex][1] != null)
            {
                int pos = (Integer) columnUuidColumnMap.get(stuQueryArray[rowIndex][1]);
                studentSelect += "and stssn = '" + escapeSql(recordArray[pos]) + "' ";
                
                if(condition[1] == null)
                condition[1] = "SSN = " + recordArray[pos];
            }
            
            // ssan
            if(stuQueryArray[rowIndex][2] != null)
            {
                int pos = (Integer) columnUuidColumnMap.get(stuQueryArray[rowIndex][2]);
                // The SSN is cut to 9 characters and its last 4 kept: 123456789 gives 6789; values
                // shorter than 4 are used whole.
                String ssan = truncate(recordArray[pos], 9);
                int index = ssan.length();
                ssan = index >= 4 ? ssan.substring(index - 4, index) : ssan;
                // This uses PostgreSQL's ~ regular-expression match, so the four characters may
                // appear anywhere in stssn rather than only at its end.
                studentSelect += "and stssn ~ '" + escapeSql(ssan) + "' ";
                
                if(condition[2] == null)
                condition[2] = "Last 4 SSN = " + ssan;
            }
            
            // sidno
            if(stuQueryArray[rowIndex][3] != null)
            {
                int pos = (Integer) columnUuidColumnMap.get(stuQueryArray[rowIndex][3]);
                studentSelect += "and stsidno = '" + escapeSql(recordArray[pos]) + "' ";
                
                if(condition[3] == null)
                condition[3] = "Sidno = " + recordArray[pos];
            }

            // lastname
            if(stuQueryArray[rowIndex][4] != null)
            {
                int pos = (Integer) columnUuidColumnMap.get(stuQueryArray[rowIndex][4]);
                studentSelect += "and stlname = '" + escapeSql(recordArray[pos]) + "' ";
                
                if(condition[4] == null)
                condition[4] = "Last Name = " + recordArray[pos];
            }

            // firstname
            if(stuQueryArray[rowIndex][5] != null)
            {
                int pos = (Integer) columnUuidColumnMap.get(stuQueryArray[rowIndex][5]);
                studentSelect += "and stfname = '" + escapeSql(recordArray[pos]) + "' ";
                
                if(condition[5] == null)
                condition[5] = "First Name = " + recordArray[pos];
            }
            
            // birthdate stbirthdate
            if(stuQueryArray[rowIndex][6] != null)
            {
                int pos = (Integer) columnUuidColumnMap.get(stuQueryArray[rowIndex][6]);
                
                // The birthdate is converted from the column's layout format to yyyy-MM-dd; if
                // that fails the raw text is compared instead.
                try
                {
                    Vector vec = (Vector) columnPositonVectorMap.get(pos);
                    String pattern = (String) vec.elementAt(columnAttributeHeader.indexOf("fieldtypeformat"));

                    SimpleDateFormat sdfIn = new SimpleDateFormat(pattern);
                    Date dateIn = sdfIn.parse(recordArray[pos]);
                    SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
                    String dateOut = sdfOut.format(dateIn);
 
                    studentSelect += "and stbirthdate = '" + dateOut + "' ";
                }
                catch(Exception e)
                {
                    studentSelect += "and stbirthdate = '" + escapeSql(recordArray[pos]) + "' ";
                }
                
                if(condition[6] == null)
                condition[6] = "Birthdate = " + recordArray[pos];
            }

            // Latest enrollment first - order by stedate, then stgrade.
            studentSelect += "order by stedate desc, stgrade desc";
            if(debug() || profile()) miscLogFile.log(sa.getUserName(), _Class(), "<QUERY>" + studentSelect);

            try
            {
                // The first row under the existing ordering is taken as the student and the loop
                // ends.
                rs = dlink.executeQuery(studentSelect);
                
                if(rs.first())
                {
                    student = loadStudentRecord(sa, rs);
                    break;
                }
            }
            catch (SQLException sqle)
            {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(),  sqle.getMessage(), sqle.getStackTrace());
            }
        }

        // With fields found the message reads like Student Not Found: district = D, year = 2324,
        // SASID = 1234567890.
        if(student == null)
        {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("Student Not Found: district = ");
            stringBuffer.append(district);
            stringBuffer.append(", year = ");
            stringBuffer.append(year);
            stringBuffer.append(", ");

            for(int rowIndex = 0; rowIndex < 7; rowIndex++)
            {
                if(condition[rowIndex] != null)
                {
                    stringBuffer.append(condition[rowIndex]);
                    stringBuffer.append(", ");
                }
            }
            
            // Removes the trailing ", " by cutting from the last comma; with no conditions it
            // removes the comma after the year.
            stringBuffer.delete(stringBuffer.lastIndexOf(","), stringBuffer.length());
            
            sendRecordError(dlink, sa, uuid, username, today, recordIndex, stringBuffer.toString());
        }

        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End getStudentRecord>");
        return student;
    }

    /**
     * @param String district, String year, String record, 
     * Vector columnAttributeHeader, HashMap columnStartPositonVectorMap, HashMap columnUuidStartEndMap
     */
    private static studentRecord getStudentRecord(PCLDataLink dlink, secAdd sa, String uuid, String username, String district, 
            String year, String[][] stuQueryArray, Vector columnAttributeHeader, HashMap columnStartPositonVectorMap, 
            HashMap columnUuidStartEndMap, int recordIndex, String record, String today)
    {
        // Fixed-width twin of the delimited lookup: same fallback order, ID and SSN handling,
        // query shape and Not Found message, but every value is cut from the line by the start/end
        // offsets in columnUuidStartEndMap and cleaned by filter.
        studentRecord student = null;
        ResultSet rs = null;
        String[] condition = new String[7]; 

        for(int rowIndex = 0; rowIndex < stuQueryArray.length; rowIndex++)
        {
            String studentSelect = "select stschool, stfname, stmidname, stlname, stsuffix, stsidno, " +
                "ststateid, stssn, stbirthdate from stu0001 where stdistrict = '" + escapeSql(district) + "' and styear = '" + escapeSql(year) + "' ";

            // State Assigned ID
            if(stuQueryArray[rowIndex][0] != null)
            {
                // The int[2] holds the zero-based start and exclusive end, so substring returns
                // exactly the layout's one-based field.
                int[] pos = (int[]) columnUuidStartEndMap.get(stuQueryArray[rowIndex][0]);
                String sasid = filter(record.substring(pos[0], pos[1]));
                if(sasid.length() > 10) sasid = sasid.substring(sasid.length() - 10, sasid.length());
                studentSelect += "and ststateid = '" + escapeSql(sasid) + "' ";
                
                if(condition[0] == null)
                condition[0] = "SASID = " + sasid;
            }

            // ssn
            if(stuQueryArray[rowIndex][1] != null)
            {
                int[] pos = (int[]) columnUuidStartEndMap.get(stuQueryArray[rowIndex][1]);
                studentSelect += "and stssn = '" + escapeSql(filter(record.substring(pos[0], pos[1]))) + "' ";
                
                if(condition[1] == null)
                condition[1] = "SSN = " + filter(record.substring(pos[0], pos[1]));
            }
            
            // ssan
            if(stuQueryArray[rowIndex][2] != null)
            {
                int[] pos = (int[]) columnUuidStartEndMap.get(stuQueryArray[rowIndex][2]);
                // As in the delimited version, 9-character truncation then the last four
                // characters are used for the ~ match.
                String ssan = truncate(filter(record.substring(pos[0], pos[1])), 9);
                int index = ssan.length();
                ssan = index >= 4 ? ssan.substring(index - 4, index) : ssan;
                studentSelect += "and stssn ~ '" + escapeSql(ssan) + "' ";

                if(condition[2] == null)
                condition[2] = "Last 4 SSN = " + ssan;
            }
            
            // sidno
            if(stuQueryArray[rowIndex][3] != null)
            {
                int[] pos = (int[]) columnUuidStartEndMap.get(stuQueryArray[rowIndex][3]);
                studentSelect += "and stsidno = '" + escapeSql(filter(record.substring(pos[0], pos[1]))) + "' ";
                
                if(condition[3] == null)
                condition[3] = "Sidno = " + filter(record.substring(pos[0], pos[1]));
            }

            // lastname
            if(stuQueryArray[rowIndex][4] != null)
            {
                int[] pos = (int[]) columnUuidStartEndMap.get(stuQueryArray[rowIndex][4]);
                studentSelect += "and stlname = '" + escapeSql(filter(record.substring(pos[0], pos[1]))) + "' ";
                
                if(condition[4] == null)
                condition[4] = "Last Name = " + filter(record.substring(pos[0], pos[1]));
            }

            // firstname
            if(stuQueryArray[rowIndex][5] != null)
            {
                int[] pos = (int[]) columnUuidStartEndMap.get(stuQueryArray[rowIndex][5]);
                studentSelect += "and stfname = '" + escapeSql(filter(record.substring(pos[0], pos[1]))) + "' ";
                
                if(condition[5] == null)
                condition[5] = "First Name = " + filter(record.substring(pos[0], pos[1]));
            }
            
            // birthdate stbirthdate
            if(stuQueryArray[rowIndex][6] != null)
            {
                int[] pos = (int[]) columnUuidStartEndMap.get(stuQueryArray[rowIndex][6]);
                
                try
                {
                    // The birthdate layout row is found by its start offset, the key of
                    // columnStartPositonVectorMap, to get its format pattern.
                    Vector vec = (Vector) columnStartPositonVectorMap.get(pos[0]);
                    
                    if(debug()) miscLogFile.log(sa.getUserName(), _Class(), pos[0] + "<VEC>" + vec);
                    
                    String pattern = (String) vec.elementAt(columnAttributeHeader.indexOf("fieldtypeformat"));
                    
                    if(debug()) miscLogFile.log(sa.getUserName(), _Class(), pos[0] + "<pattern>" + pattern 
                            + "<dob>" + filter(record.substring(pos[0], pos[1])));
                    
                    SimpleDateFormat sdfIn = new SimpleDateFormat(pattern);
                    Date dateIn = sdfIn.parse(filter(record.substring(pos[0], pos[1])));
                    SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
                    String dateOut = sdfOut.format(dateIn);
                    if(debug()) miscLogFile.log(sa.getUserName(), _Class(), pos[0] + "<dateIn>" + dateIn + "<dateOut>" + dateOut);
                    
                    studentSelect += "and stbirthdate = '" + dateOut + "' ";
                }
                catch(Exception e)
                {
                    if(debug()) miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
                    studentSelect += "and stbirthdate = '" + escapeSql(filter(record.substring(pos[0], pos[1]))) + "' ";
                }

                if(condition[6] == null)
                condition[6] = "Birthdate = " + filter(record.substring(pos[0], pos[1]));
            }

            // Latest enrollment first - order by stedate, then stgrade.
            studentSelect += "order by stedate desc, stgrade desc";
            if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "<QUERY>" + studentSelect);
            
            try
            {
                rs = dlink.executeQuery(studentSelect);
                
                if(rs.first())
                {
                    student = loadStudentRecord(sa, rs);
                    break;
                }
            }
            catch (SQLException sqle)
            {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(),  sqle.getMessage(), sqle.getStackTrace());
            }
        }

        if(student == null)
        {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("Student Not Found: district = ");
            stringBuffer.append(district);
            stringBuffer.append(", year = ");
            stringBuffer.append(year);
            stringBuffer.append(", ");

            for(int rowIndex = 0; rowIndex < 7; rowIndex++)
            {
                if(condition[rowIndex] != null)
                {
                    stringBuffer.append(condition[rowIndex]);
                    stringBuffer.append(", ");
                }
            }
            
            stringBuffer.delete(stringBuffer.lastIndexOf(","), stringBuffer.length());
            
            sendRecordError(dlink, sa, uuid, username, today, recordIndex, stringBuffer.toString());
        }

        return student;
    }

    private static studentRecord loadStudentRecord(secAdd sa, ResultSet rs)
    {
        // Copies every row of the student result set into a PamsData, with the result columns as
        // the header, and converts it to a studentRecord through studentUtility.
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<Begin loadStudentRecord>");
        
        PamsData pd = new PamsData();
        
        try
        {
            // The caller has already moved to the first row with first(), so the set is rewound
            // for the while loop.
            rs.beforeFirst();
            
            while(rs.next())
            {
                Vector rowV = new Vector(1, 1);
                Vector headerV = new Vector(1, 1);
                
                // The header is rebuilt from the metadata for each row and is identical every
                // time; first() after each add places the PamsData cursor on its first row.
                for(int col = 1; col <= rs.getMetaData().getColumnCount(); col++)
                {
                    headerV.addElement(rs.getMetaData().getColumnName(col));
                    rowV.addElement(rs.getString(col));
                }

                pd.set_HEADER(headerV);
                pd.addRow(rowV);
                pd.first();
            }
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        // studentUtility reads the filled PamsData; the returned studentRecord supplies the sidno
        // and name fields used later.
        studentUtility su = new studentUtility();
        su.setPamsData(pd);
        
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End loadStudentRecord>");
        
        return su.getStudentRecord();
    }
    
    /**
     * @param ByteArrayInputStream bais
     */
    private static Vector convertByteArrayInputStream(PCLDataLink dlink, secAdd sa, 
            String uuid, ByteArrayInputStream bais)
    {
        // Splits the uploaded bytes into lines at each line-feed byte, casting each byte to a
        // char, and keeps only lines that are not blank after trimming; each kept line retains its
        // line ending.
        Vector rows = new Vector();
        
        try
        {
            // The first byte is appended before the loop; for an empty stream it is -1, stored as
            // the char 0xFFFF and removed after the loop.
            int data = bais.read();
            StringBuffer line = new StringBuffer();
            line.append((char) data);
            
            while(data != -1)
            {
                data = bais.read();
                line.append((char) data);
                
                // A line ends at byte 10 (LF); with CRLF endings the CR stays inside the line just
                // before the LF.
                if(data == 10)
                {
                    if (line.toString().trim().length() > 0)
                    {
                        rows.addElement(line.toString());
                    }
                    
                    line.delete(0, line.length());
                }
            }
            
            // The last append in the loop stored -1 as 0xFFFF, so one character is dropped before
            // the final unterminated line is checked.
            line.setLength(line.length() - 1);
            if (line.toString().trim().length() > 0)
            {
                rows.addElement(line.toString());
            }
            
            bais.close();
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            sendFileError(dlink, sa, uuid, "Error reading import file.<br>" +
                "Please verify that you have a valid file to import.");
        }
        
        return rows;
    }
    
    /**
     * Writes an ERROR row for one line; prmatch is recordIndex plus one, the one-based position
     * among non-blank lines.
     */
    private static void sendRecordError(PCLDataLink dlink, secAdd sa, String uuid, String username,
            String today, int recordIndex, String message)
    {
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<Begin sendRecordError>");
    
        try
        {
            // The message goes through fixData, so an empty message is stored as SQL null.
            String unmatchedID = "INSERT INTO processresults" +
                " (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES " +
                "(null, 'grTestScoreImport', 'ERROR', " +
                fixData(message) + ", " +
                "'" + escapeSql(uuid) + "', " +
                "'" + escapeSql(username) + "', " +
                "'" + escapeSql(today) + "', " +
                fixData(String.valueOf(recordIndex + 1)) + ") ";
        
            dlink.executeUpdate(unmatchedID);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End sendRecordError>");
    }
    
    /**
     * Writes a SUCCESS row naming the student whose scores were created or updated; getData later
     * collapses repeated rows for the same student and message.
     */
    private static void sendRecordLoaded(PCLDataLink dlink, secAdd sa, String uuid, String username, String today,
            studentRecord student, String message) 
    {
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<Begin sendRecordLoaded>");
        
        try 
        {
            String succesSql = "INSERT INTO processresults" +
                " (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prsidno, prlname, prsuffix, prfname, prmidname) VALUES " +
                "(null, " + "'grTestScoreImport', " + "'SUCCESS', "  +
                fixData(message) + ", " + "'" + escapeSql(uuid) + "', " + "'" + escapeSql(username) + "', " +
                "'" + escapeSql(today) + "', " +
                fixData(student.getStsidno()) + ", " +
                fixData(student.getStlname()) + ", " +
                fixData(student.getStsuffix()) + ", " +
                fixData(student.getStfname()) + ", " +
                fixData(student.getStmidname()) + ") ";

            dlink.executeUpdate(succesSql);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
        
        if(profile()) miscLogFile.log(sa.getUserName(), _Class(), "<End sendRecordLoaded>");
    }
    
    /**
     * Writes the single TOTAL row; the message contains <br> breaks for display as HTML, and the
     * counts are ints so need no quoting.
     */
    private static void sendTotalCounts(PCLDataLink dlink, secAdd sa, String uuid, int numrecsinfileI,
            int numrecscreatedI, int numrecsupdatedI, int numrecsnoactionI)
    {
        try
        {
            String ttlSQL = "INSERT INTO processresults (prtype, prmessage, prkey) VALUES ('TOTAL', " +
                "'Total records in the import file: " + numrecsinfileI + "<br>" +
                "Records created: " + numrecscreatedI + "<br>" +
                "Records updated: " + numrecsupdatedI + "<br>" +
                "Records with no action taken: " + numrecsnoactionI + "', " +
                "'" + escapeSql(uuid) + "')";

            dlink.executeUpdate(ttlSQL);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
    }
    
    /**
     * Writes a FILEERROR row; getData returns the first such row for the uuid, and the message may
     * contain HTML tags.
     */
    private static void sendFileError(PCLDataLink dlink, secAdd sa, String uuid, String errorMsg)
    {
        try
        {
            String errSQL = "INSERT INTO processresults (prtype, prmessage, prkey) VALUES ('FILEERROR', " +
                "'" + escapeSql(errorMsg) + "', " +
                "'" + escapeSql(uuid) + "')";
        
            dlink.executeUpdate(errSQL);
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
    }
    
    // Quotes a value for SQL, or returns null for an empty value.
    private static String fixData(String data)
    {
        // Scrubs the value first, then turns it into an SQL literal: an empty result becomes the
        // bare word null, and it's becomes 'it''s'.
        data = StringUtil.scrub(data);

        if(data.equals(""))
        {
            data = "null";
        }
        else
        {
            data = "'" + escapeSql(data) + "'";
        }

        return data;
    }

    // Doubles single quotes so a value can sit inside a SQL string literal.
    private static String escapeSql(String value)
    {
        // A null value stays null, and concatenated into a quoted literal it becomes the text
        // 'null'.
        return (value != null) ? value.replace("'", "''") : null;
    }
    
    /**
     * Loads the state courses from table coursestate into a HashMap keyed by state code.
     * @param dlink The PCLDataLink object.
     * @return HashMap of state code to upper-case state course name.
     */
    private static HashMap loadStateCourses(PCLDataLink dlink)
    {
        // Builds a map from state course code to upper-cased state course name; DISTINCT ON
        // (cocode) keeps one row per code, and blank codes are excluded.
        HashMap map = new HashMap();
        ResultSet rs = null;
        String sql = "select distinct on (cocode) cocorstate, cocode from coursestate where cocode != ''";
        
        try
        {
            rs = dlink.executeQuery(sql,false);

            while(rs.next())
            {
                // The name is upper-cased before scrubbing; SQL errors are printed and whatever
                // was loaded so far is returned.
                String name = StringUtil.scrub(rs.getString("cocorstate").toUpperCase());
                String statecode = StringUtil.scrub(rs.getString("cocode"));
                map.put(statecode,name);
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            if(rs != null)
            {
                try
                {
                    rs.close();
                    rs = null;
                }
                catch(Exception ex)
                {
                    rs = null;
                }
            }
        }
        
        return map;
    }

    /**
     * @param target String
     * @param maxSize int
     */
    private static String truncate(String target, int maxSize)
    {
        // Returns an empty string for a non-positive size or null input; otherwise filters the
        // value and cuts it, so SECTION-0001-A with size 12 becomes SECTION-0001.
        if(maxSize <= 0) return "";

        String temp = (target != null) ? filter(target) : "";
        temp = temp.length() > maxSize ? temp.substring(0, maxSize) : temp;

        return temp;
    }
    
    // Trims the value, strips double quotes and replaces single quotes with backticks.
    private static String filter(String value)
    {
        // Example: a value of  "O'K"  becomes O`K.
        String record = (value != null) ? value.trim() : "";
        record = record.replaceAll("\"", "");
        record = record.replaceAll("'", "`");
        
        return record;
    }

    /**
     * @param object Object
     */
    private static String formatData(Object object, Object sub)
    {
        // Uses sub when object is null; a non-empty result has single and double quotes turned
        // into backticks and carriage returns into line feeds, so  "A"  becomes `A`.
        String value = (object != null) ? object.toString().trim() : 
            (sub != null) ? sub.toString().trim() : "";

        if(! value.isEmpty())
        {
            value = value.replaceAll("'", "`");
            value = value.replaceAll("\"", "`");
            value = value.replaceAll("\r", "\n");
        }

        return value;
    }
    
    /**
     * Reads back the processresults rows written by importData for param uuid and returns a
     * PamsData whose four rows are PamsData sets, in header order: successes, errors, the file
     * error and the totals.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) 
    {
        PCLDataLink dlink = new PCLDataLink(con);

        PamsData returnData 	= new PamsData();
        // Each header name labels the nested PamsData added to the rows at the end in the same
        // order.
        returnData.set_HEADER(new Vector(Arrays.asList(new String[] {"SUCCESS","ERRORS","FILEERROR","TOTAL"})));

        PamsData loadData 	= new PamsData();
        PamsData errorData 	= new PamsData();
        PamsData fileError 	= new PamsData();
        fileError.set_HEADER(new Vector(Arrays.asList(new String[] {"type","message"})));
        PamsData totalsData 	= new PamsData();
        totalsData.set_HEADER(new Vector(Arrays.asList(new String[] {"type","message"})));

        // This must be the same uuid passed to importData, since every result row carries it as
        // prkey.
        String uuid = (String) param.get("uuid");

        try
        {
            String sql = "SELECT * FROM processresults WHERE prkey = '" + escapeSql(uuid) + "' " +
            "AND prtype = 'FILEERROR'";
            ResultSet rs = dlink.executeQuery(sql);

            // Only the first FILEERROR row is returned, though a failed run can write more than
            // one.
            if(rs.first()) 
            {
                Vector data = new Vector(1,1);
                data.addElement(StringUtil.scrub(rs.getString("prtype")));
                String fileErr = StringUtil.scrub(rs.getString("prmessage"));

                data.addElement(fileErr);
                fileError.addRow(data);
            }
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<Error in query 1>", e.getStackTrace());
        }

        try
        {
            String sql = "SELECT * FROM processresults WHERE prkey = '" + escapeSql(uuid) + "' " +
            "AND prtype = 'TOTAL'";
            ResultSet rs = dlink.executeQuery(sql);

            if(rs.first()) 
            {
                Vector data = new Vector(1,1);
                data.addElement(StringUtil.scrub(rs.getString("prtype")));
                String totalmsgS = StringUtil.scrub(rs.getString("prmessage"));

                data.addElement(totalmsgS);
                totalsData.addRow(data);
            }
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<Error in query 2>", e.getStackTrace());
        }

        try
        {
            // DISTINCT ON keeps one SUCCESS row per student name, sidno, data and message, so a
            // student created on several lines is listed once per message.
            String sql = "SELECT DISTINCT ON (prlname, prsuffix, prfname, prmidname, prsidno, prdata, prmessage) * FROM processresults " +
            "WHERE prkey = '" + escapeSql(uuid) + "' " +
            "AND prtype = 'SUCCESS' " +
            "ORDER BY prlname, prsuffix, prfname, prmidname, prsidno, prdata, prmessage, prtype DESC";

            ResultSet rs = dlink.executeQuery(sql);

            Vector headerV = new Vector(1,1);

            if(rs.first()) 
            {
                for(int col=1; col<=rs.getMetaData().getColumnCount(); col++)
                {
                    headerV.addElement(rs.getMetaData().getColumnName(col));
                }

                loadData.set_HEADER(headerV);
                rs.beforeFirst();
            }

            // The type check repeats the WHERE filter, so every fetched row is added.
            while(rs.next())
            {
                String type = rs.getString("prtype");

                if(type.equals("SUCCESS"))
                {
                    Vector dataV = new Vector(1,1); 
                    for(int col=1; col<=rs.getMetaData().getColumnCount(); col++)
                    {
                        dataV.addElement(StringUtil.scrub(rs.getString(col)));
                    }
                    loadData.addRow(dataV);
                }
            }

            // Error rows are ordered by recnum and share the header vector with the success set.
            String errSql = "SELECT * FROM processresults WHERE prkey = '" + escapeSql(uuid) + "' " +
            "AND prtype = 'ERROR' ORDER BY RECNUM";
            ResultSet errRs = dlink.executeQuery(errSql);

            while(errRs.next())
            {
                // When there were no success rows, the header is taken from the error result set
                // instead.
                if(headerV.isEmpty())
                {
                    for(int col=1; col<=errRs.getMetaData().getColumnCount(); col++)
                    {
                        headerV.addElement(errRs.getMetaData().getColumnName(col));
                    }
                }

                // Both sets refer to the same header vector object, so they share one column list.
                loadData.set_HEADER(headerV);
                errorData.set_HEADER(headerV);

                Vector dataV = new Vector(1,1); 
                for(int col=1; col<=errRs.getMetaData().getColumnCount(); col++)
                {
                    dataV.addElement(StringUtil.scrub(errRs.getString(col)));
                }
                errorData.addRow(dataV);
            }
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<Error in query 3>", e.getStackTrace());
        }

        // The order of these additions must match the header built above.
        returnData.get_ROWS().addElement(loadData);
        returnData.get_ROWS().addElement(errorData);
        returnData.get_ROWS().addElement(fileError);
        returnData.get_ROWS().addElement(totalsData);

        return returnData;
    }

    /**
     * Logs every request parameter as key = value; importData calls it only when debug() is true.
     */
    private static void debugMap(HashMap map, secAdd sa)
    {
        Set keySet = map.keySet();
        Iterator iterator = keySet.iterator();
        miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");

        while(iterator.hasNext() )
        {
            String nextKey = iterator.next().toString();
            Object nextValue = map.get(nextKey);
            miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = " + nextValue);
        }

        miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");
    }
    
    /**
     * Supplies the class name used as the source tag in every log call.
     */
    private static String _Class()
    {
        return "grTestScoreImportLogic";
    }
}

/*
 * Reads a text file with one student per line, where five-character tags (Sprof, ParGd, Juris,
 * PreRf, IEval, Servc and others) are each followed by fixed-width fields, and writes the values
 * into specialed and its companion tables specialedeval, specialedservices, specialedifsp and
 * specialediep through a PCLDataLink. The constructor runs the whole import: startRun makes sure
 * the sesethnic column exists, readFile hands each line to createSpecEdRec and then to the IEP,
 * service, IFSP, initial-evaluation and re-evaluation writers, and endJurisRecords closes the
 * records of students missing from the file. createSpecEdRec sets the per-student fields (StateID,
 * SSN, saveSsn, SIDNO and the name fields) that every later writer reads, so it must run first for
 * each line. District 029 changes every writer from delete-and-reinsert to matching and updating
 * the rows already stored. Each SQL statement is built from a SET clause, a column list and a
 * value list that grow in step through getPart and getValue.
 */
package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;
import java.sql.SQLException;
import java.sql.ResultSet;
import TalveLio.misc.getCurrYear;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.Hashtable;

/**
 * Imports special education records from a tagged text file, one student per line.
 */
public class seSerInitialize {
	
      	
	/**
	 * Makes the protected setChanged and clearChanged of java.util.Observable public, so that
	 * startRun, which is not a subclass of Observable, can set the changed flag before it calls
	 * notifyObservers.
	 */
	class MyObservable extends Observable {
		public void clearChanged(){
			super.clearChanged();
		}
		public void setChanged(){
			super.setChanged();
		}		
	}
	/**
	 * Printed on the first log line of startRun.
	 */
	private boolean TESTING = false;
        /**
         * _VERSION and _CLASS appear only in the start and finish banners that the constructor
         * prints around the run.
         */
        private final String _VERSION = "10.12.17";    
	private final String _CLASS = "seSerInitialize";
    /**
     * Holds each SSN id that createSpecEdRec accepts, with the same string as key and value.
     * endJurisRecords treats any specialed SSN id that is not a key here as a student who was not
     * in this file, and closes that student's open jurisdiction and service dates.
     */
    private HashMap ssnM = new HashMap(1, 1.0f);
	/**
	 * The default path is replaced by the constructor argument before startRun copies it into
	 * DOEFile.
	 */
	private String filename = "/tmp/leafull.txt";
	/**
	 * The database link behind every query, update and prepared statement in the class. The
	 * constructor assigns it before startRun, so it is always set while the import runs.
	 */
	private PCLDataLink _DLINK = null;
	// ***** information for referral
	private String DistrictS = ""; // District Number
	/**
	 * Created in startRun and notified once, with this object as the argument, after the whole
	 * file and the end-of-run closing are done.
	 */
	private MyObservable _observable;
	private HashMap groupMap;

	/**
	 * A copy of filename, made in startRun and passed to readFile.
	 */
	private String DOEFile = "";
		
	/**
	 * A copy of the current line. createSpecEdRec scans it for PreRR entries with the cursor pair
	 * start2 and endI2.
	 */
	private String infoS2 = "";
	/**
	 * createInitEval and createReEval set this to the report-disseminated date as a quoted SQL
	 * value, or null. It is used only in the log message for a skipped duplicate initial
	 * evaluation.
	 */
	private String evalDateS = null; // *** Reevaluation date
 
	/**
	 * The SSN id of the last line that was not a duplicate. The evaluation and service-plan
	 * updates and ReEvalAfterIEval use it as the SSN half of their WHERE clauses.
	 */
	private String saveSsn = "";
	/**
	 * The local student number taken from buildStudentData's map. It is copied into SIDNO, which
	 * the later writers use.
	 */
	private String sidNo = "";
  /**
   * readFile also sets this flag for a line without an Sprof tag, so that the IEP, service, IFSP
   * and evaluation writers skip that line.
   */
  private boolean dupSsn = false;              //set when the record's state ID matches the one processed before
		
        /**
         * The separator line printed above and below the start and finish banners.
         */
        private final String _DIV = "--------------------";
    
    /**
     * startRun copies recnumS into this field.
     */
    private int RECNUM = 0;
	/**
	 * LAST, FIRST, MI and SUFFIX hold the student's name with each apostrophe doubled.
	 * createSpecEdRec sets them, and every later writer pastes them inside quotes in hand-built
	 * INSERT and DELETE statements.
	 */
	private String LAST = ""; // Name
	private String FIRST = "";
	private String MI = "";
	private String SUFFIX = "";
	private String SIDNO = ""; // ID number
	
	/**
	 * startRun sets ENTRYDATE and LASTMODDATE to the run day in yyyy-MM-dd form. They fill
	 * sedateofentry and sedatelastmodified in the evaluation, service and IEP inserts, and
	 * sedatecreated and sedateofchange in the IFSP inserts.
	 */
	private String ENTRYDATE = null; // date of entry
	private String LASTMODDATE = null; // date of last modification
	/**
	 * The SSN id of the last accepted line. createSpecEdRec compares the next line's SSN id with
	 * it to catch a repeated student. The child writers use it in their WHERE clauses and store it
	 * in both sessn and sestateidnum.
	 */
	private String SSN = ""; // Social Security number
	/**
	 * The state id of the last accepted line. It is compared, stored and matched in the same way
	 * as SSN, and it is cleared when it contains "NO".
	 */
	private String StateID = ""; // State ID number
	/**
	 * Written into seuserlogin on every row this class inserts.
	 */
	private String USER = "seSerInitialize";

    // Initialize building string of the INSERT DML
    private StringBuffer insertSB = new StringBuffer("INSERT into specialed (");
    private StringBuffer firstSB = new StringBuffer("");
    /**
     * Together with the field insertSB, this collects the columns and values that PlugEsypOCnt and
     * PlugEsypOMet append. createSpecEdRec empties both fields before each matching EsypO entry
     * and then copies them onto its own local buffers, which have the same names and hide these
     * fields inside that method.
     */
    private StringBuffer valueSB = new StringBuffer("");
    
	/**
	 * Field cursors. createServices walks the line with start and uses endI in its SvcPr loop, and
	 * createIep's ServP loop also writes endI. createSpecEdRec declares local variables with these
	 * names, so its parsing leaves these fields untouched.
	 */
	private int start = 0;// begin of string
	/**
	 * The cursor pair for the PreRR scan over infoS2 inside createSpecEdRec's referral loop.
	 */
	private	int start2 = 0;
	private int endI = 0;// end of string
	private int endI2 = 0;
	/**
	 * The SET-clause text shared by createInitEval, createReEval, createIep, createIFSP and
	 * createServices. Each of them empties it on entry and again after each entry it writes.
	 * createSpecEdRec works with its own local partS.
	 */
	private String partS = ""; // Part of the record
	/**
	 * startRun copies this starting value into RECNUM.
	 */
	private	int recnumS = 0;		// number assigned will start with this
	/**
	 * Counts the referral rows created for the current line in delete-and-reinsert mode.
	 * createSpecEdRec resets it to 0 for each line, and each PreRf entry raises it by one so the
	 * new row can be found by that number.
	 */
	private int referralnumber = 0;
	/**
	 * In district 029 mode createSpecEdRec adds one message here for every PreRf entry that
	 * disagrees with a stored referral or has no stored row to match. startRun prints the count
	 * and every message at the end of the run.
	 */
	private int IllegalReferralCaseCount = 0;
	private Vector IllegalReferralCaseList = new Vector();

	
	/**
	 * The five-character section tags that start each data group on an input line. "Iep  " is
	 * padded with two spaces to the same width, and the parsers search for that padded form.
	 */
	private String tagS [] = { 	"Sprof"     ,  // 0
									"ParGd"     ,  // 1
									"Juris"     ,  // 2
									"SpEdA"     ,  // 3
									"ExtPl"     ,  // 4
									"ExtPR"     ,  // 5
									"ExtPA"     ,  // 6
									"PreRf"     ,   // 7
									"PreRR"     ,   // 8
									"Scren"     ,	// 9
									"IEval"		,   // 10
									"IEPED"		,	// 11
									"IESEx"		,   // 12
									"IESED"		,	// 13
									"IEPar"		,	// 14
									"IEMIm"		,	// 15
									"IEExt"     ,   // 16
									"REval"    	,   // 17
									"REPED"    	,	// 18
									"RESEx"    	,   // 19
									"RESED"    	,	// 20
									"REPar"    	,	// 21
									"REMIm"    	,   // 22
									"REExt"     ,   // 23
									"Iep  "    	,   // 24
									"IfspD"		,	// 25
									"IfspS" 	,   // 26
									"ServP"		,	// 27
									"Servc"		,   // 28
									"SvcPr"		,  	// 29
									"EsypE"		,   // 30
									"EsypO"		,   // 31
									"EsypS"		,   // 32
									"EsySP"		,   // 33
									"EsySS"    };   // 34
	/**
	 * Constructor
	 * @param pfilename String  fullpath to filename of the special education data file. 
	 * @param dlink PCLDataLink Connection to SQL database.
	 * @param district String District field to convert the table
	 */
	public seSerInitialize(String pfilename, PCLDataLink dlink,String district)
	{
		// The whole import runs inside the constructor, so it returns only after the file has been
		// processed and the observers have been notified.
		System.out.println(_DIV);
		System.out.println("Start " + _CLASS + " " + _VERSION);
		System.out.println(_DIV);
		// These three assignments must come before startRun, which reads the link, the file name
		// and the district.
		_DLINK = dlink;
		filename = pfilename;
		DistrictS = district;		
		// Does all of the work synchronously: reading the file, the per-line writers, the
		// end-of-run closing and the observer notification.
		startRun();
		System.out.println(_DIV);
		System.out.println("Finish " + _CLASS + " " + _VERSION);
		System.out.println(_DIV);
		
	}
	

/**
 * Runs one import from start to finish: makes sure the sesethnic column exists, puts the run day
 * into ENTRYDATE and LASTMODDATE, parses the file, closes records in this district that were not
 * in the file, prints the referral mismatch report, and then notifies observers.
 */
public void startRun(){
	System.out.println("in startrun TESTING=" + TESTING);
	
	// Add the sesethnic column when the table does not have it yet
	try {
		// The single-row select is a probe. If it throws, the catch adds sesethnic as char(10),
		// because createSpecEdRec names that column in every specialed insert.
		_DLINK.executeQuery("select sesethnic from specialed limit 1");
	} catch(Exception e) {
		try {
		_DLINK.execute("alter table specialed add column sesethnic char (10)");
		} catch (Exception ex) { 
		    ex.printStackTrace();
		}
	}

	
	String tempdateS = "";
	// RECNUM takes the starting number held in recnumS.
	RECNUM = recnumS;
	
	// The run day is formatted once as yyyy-MM-dd and used for both the entry date and the
	// last-modified date of every inserted child row.
	Date tpdate = new Date();
	SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
	tempdateS = pgf.format(tpdate);
	this.ENTRYDATE = tempdateS;
	this.LASTMODDATE = tempdateS;

	// The observable must exist before the run ends, because the last step sets its flag and
	// notifies through it.
	_observable = new MyObservable();
	int dotsnum = 0;
	DOEFile = filename;

 	dotsnum = DOEFile.length();

	// Processes every line. The file is read before the closing step because endJurisRecords needs
	// ssnM filled with every student the file contains.
	readFile(DOEFile);

	// At end of file, end the Jurisdiction records of the district.
	endJurisRecords(DistrictS);

	// Prints the referral mismatches gathered by createSpecEdRec in district 029 mode. In the
	// other districts the count stays at zero.
	System.out.println("Found "+IllegalReferralCaseCount+" number illegal referral record cases.");
	for(int i = 0; i < IllegalReferralCaseList.size();i++){
		System.out.println((String) IllegalReferralCaseList.elementAt(i));	
	}	
	// setChanged must come first: Observable.notifyObservers does nothing unless the changed flag
	// is set.
	_observable.setChanged();
	_observable.notifyObservers(this);	
	
}
	/**
	 * Returns the observable that startRun notified. Observers added after construction come after
	 * that single notification.
	 */
	public Observable observable() {
		return _observable;
	}

/**
 * Reads the file one line at a time. A line without Sprof is logged and skipped. Otherwise
 * createSpecEdRec writes the main record and, unless it marked the line as a duplicate, the IEP,
 * service, IFSP, initial-evaluation and re-evaluation writers run on the same line in that order.
 * A RuntimeException on one line is logged and the next line is read; any other exception, such as
 * an I/O failure, ends the loop.
 */
private void readFile(String DOEFile)
 	{
	FileReader fr=null;
    BufferedReader in=null;
    // Starts true and is switched off when the run district is 029. In that case the referral
    // renumbering after the writers is skipped and stored numbers are kept.
    boolean removeAll = true;
    try
    {
		fr = new FileReader(DOEFile);
		in = new BufferedReader(fr);
	
		String sRead = null;
  		int numrec = 0;

		String sRead2;
        // The first line is read before the loop, and each branch below reads the next line
        // itself, so every path must advance the reader or the loop would never end.
        sRead = in.readLine();
	  while (sRead != null)
	  {
		  numrec = numrec + 1;
			if(numrec > 0)
	      {
		      sRead2 = sRead;
	    	  // Reset for each line so that a duplicate flag left from the previous line cannot
	    	  // suppress this one.
	    	  dupSsn = false;
	    	  try {
	    	  // Every field offset is measured from the Sprof tag, so a line without it cannot be
	    	  // parsed and is skipped.
	    	  if(!sRead.contains("Sprof"))
	    	  {
	    		  System.out.println("Line number: "+numrec+" was skipped due to the absence of the Sprof tag.");
	    		  // Reusing the duplicate flag makes the code below read the next line without
	    		  // calling any writer.
	    		  dupSsn = true;
	    	  }
	    	  else {
	    		  createSpecEdRec(sRead2);
	    	  }
			  
			  // Only a line that createSpecEdRec accepted reaches the child writers.
			  if(!dupSsn){

				  
				  // The ids are read again straight from the Sprof fields of the raw line.
				  // createSpecEdRec may have replaced the SSN id with the one found in stu0001,
				  // while the renumbering below works with the ids exactly as the file gives them.
				  String tempStateIdNumber = RetrieveStateId(sRead2) ;
				  String tempSSNIdNumber = RetrieveSSNId(sRead2) ;
				  // Every writer compares the run district with "029"; the same district is passed
				  // to the renumbering.
				  String DistrictCode = this.DistrictS;
				  
                                  // District 029 keeps the referral numbers already stored, so the
                                  // renumbering below is not run for it.
                                  if (DistrictCode.equals("029"))
                                  {
                                        removeAll = false;
                                  }
				  
				  

				  // The order matters. All five writers read the StateID, SSN, SIDNO and name
				  // fields that createSpecEdRec just set, and they locate the student's current
				  // referral row through FindCurrentReferDate, which queries the specialed rows
				  // written above.
				  createIep(sRead2);
				  createServices( sRead2);
			  	  createIFSP( sRead2);
				  createInitEval( sRead2);
				  createReEval( sRead2);
				  
                                  // In delete-and-reinsert mode the referral rows were numbered 1,
                                  // 2, and so on in file order. updateSeReferralNumbyRefNum
                                  // reverses that order, unless the highest number is already 1.
                                  if (removeAll) {
  			  	      updateSeReferralNumbyRefNum(tempStateIdNumber,tempSSNIdNumber,DistrictCode);
                                  }
				  
				  sRead = in.readLine();
			  }
			  else {
				sRead = in.readLine();
			  }
	    	  } catch (RuntimeException re) {
	    		  System.out.println("Line number: "+numrec+" could not be processed: " + re);
	    		  re.printStackTrace();
	    		  // The failed line is abandoned, but the next line is still read, so one
	    		  // malformed record does not stop the import.
	    		  sRead = in.readLine();
	    	  }
			
	      
	      // When the reader reaches the end, the total is reported and the method returns. numrec
	      // counts every line read, including skipped and duplicate lines.
	      if(sRead == null)
	      {
	        System.out.println("Converted "+numrec+" records");return;
	      }
      }	
	  } 
	  } 
	  catch (Exception e) 
	  {System.out.println("Exception in readDOEFile(): " + e);e.printStackTrace(); }	
	}




  // Builds the specialed record(s) for one SER import line and writes them to the database.
  private void createSpecEdRec(String infoS) {
    // This local partS hides the field. It grows in step with the local insertSB column list and
    // valueSB value list, so the same parsed data can serve as an UPDATE SET clause or as the
    // columns and values of an INSERT.
    String partS = "";
    String codeS = "";
    // The local column list already begins with the INSERT prefix, so it only needs the closing ")
    // VALUES (" and the value list added to become a complete statement.
    StringBuffer insertSB = new StringBuffer("INSERT into specialed (");
    StringBuffer valueSB = new StringBuffer("");
    // Switched off below for district 029. In that mode nothing is deleted, and the stored
    // referral rows are matched and updated instead of recreated.
    boolean removeAll = true;

    String StateIdNum = "";
    String StateSSNIdNumber = "";
    String LastName = "";
    String FirstName = "";
    String MiddleName = "";
    String SuffixName = "";
    String BirthDate = "";
    String EthnicCode = "";
    String EthHispanic = "";
    String EthAmerIndian = "";
    String EthAsian = "";
    String EthBlack = "";
    String EthHawPacIslander = "";
    String EthWhite = "";
    String GenderCode = "";
    String LanguageCode = "";
    String ProfCurGrade = "";
    String GuardianTitle = "";
    String GuardianFirstName = "";
    String GuardianMiddleName = "";
    String GuardianLastName = "";
    String GuardianSuffixName = "";

    String DistrictCode = "";
    String JurisBeginDate = "";
    String JurisEndDate = "";
    String LocalIdNumber = "";
    String SchoolCode = "";
    String SpecEdEntryDate = "";
    String ProgramExitDate = "";
    String ProgramExitCode = "";
    String ReevaluationDeclineDate = "";
    String TransTypeCode = "";
    String TransCareerCode = "";
    String TransContactCode = "";
    String TransLivArrangeCode = "";
    String TransPostSecCode = "";
    String TransPlanWorkFlag = "";
    String TransWorkEnvCode = "";
    String TransWorkHours = "";
    String TransRecCode = "";
    String TransRecAgencyCode = "";
    String RecReqPaServDate = null;
    String PreRefReasonCode = "";
    String ScreenDecDate = null;
    String ScreenDecCode = "";
    String GradePlaceReqCode = "";
    String SurParNeedCode = "";
    String SurParAssignDate = null;
    String SurParEndDate = null;
    String PreRefTransPartCFlag = "";
    String PreRefTransMeetNoteRcvDate = null;
    String PreRefTransMeetDate = null;
    String ReasonReqCode = "";
    String ScreeningCode = "";
    String ScrenCode = "";
    String ScrenDate = null;
    String ScrenResult = "";
    String SaveBeginYear = null;
    String BeginSchoolYear = null;
    String EndSchoolYear = null;
    String BeginDate = null;
    String EndDate = null;
    String ExitReasonCode = "";
    String IepReasonCode = "";
    String TotalInstrDayMinutes = "";
    String NumberDays = null;
    String IepDecCode = "";
    String NumberMinutesDay = null;
    String IepMeetingDate = null;
    String IepRefCode = "";
    String ScreeningDecDate = null;
    String TransportCode = "";
    String CritCode = "";
    String ServiceCode = "";
    String ProvSsn = "";
    String SettingCode = "";

    // Cleared for each line. It is set only by the duplicate-id test below.
    dupSsn = false;

    partS = "";
    // In the Sprof section the 10 characters after the tag are the state id and the next 9 are the
    // SSN id, the same offsets that RetrieveStateId and RetrieveSSNId use. Here start+15+9 only
    // confirms that the line reaches the end of the SSN field.
    int start = infoS.indexOf("Sprof");
    int endI = 0;
    int count = 0;
    String tempDistrictCode = this.DistrictS;

    if (start >= 0) {
      // Fills the name, birth date, grade, ethnic codes, gender and home language, preferring a
      // matching stu0001 row and falling back to the fixed-width fields after the Sprof ids.
      HashMap stuDataMap = buildStudentData(infoS);
      start += 15;
      endI = start + 9;
      boolean recordDeleted = false;
      // Only when the line covers both id fields are the ids read, checked for a repeat and put at
      // the front of the column list.
      if (infoS.length() >= endI) {
        StateIdNum = makeString((String)stuDataMap.get("stateid"));
        StateSSNIdNumber = makeString((String)stuDataMap.get("statessnid"));

        // tempS becomes the SET fragment for sestateidnum. The SSN id is passed as type "n", which
        // getPart quotes like text.
        String tempS = getPart(StateSSNIdNumber, "n",
                               "sestateidnum");
        getPart(StateIdNum, "n", "sestateuid");
        // At this point StateID still belongs to the previous line. A value containing "NO", as in
        // 'NO GUID', is cleared so it cannot be taken as a repeat of this line's state id.
        if (this.StateID.contains("NO"))
          this.StateID = "";
        // Only the line handled just before is compared. If either its SSN id or its state id
        // repeats, dupSsn tells readFile to skip the child writers and nothing is written for this
        // line. A non-adjacent repeat is not caught here.
        if (this.SSN.equals(StateSSNIdNumber) || this.StateID.equals(StateIdNum)) {
          dupSsn = true;  //duplicate record, nothing is written for it
          System.out.println("found duplicate State ID: " + this.SSN + ": " +
                             StateSSNIdNumber);
          return;
        }
        // The ids become the current student for every later writer. saveSsn and ssnM remember the
        // SSN id for the evaluation updates and for endJurisRecords.
        this.StateID = StateIdNum;
        this.SSN = StateSSNIdNumber;
        saveSsn = StateSSNIdNumber;
        ssnM.put(this.SSN, this.SSN); //add ssn to list
        // The three ids open the column list: sestateidnum (the SSN id), sesidno (the local
        // number) and sestateuid (the state id). Each is quoted as text by getValue, or becomes
        // null when blank.
        if (partS.equals("")) {
          partS = tempS;
          insertSB.append("sestateidnum");
          valueSB.append(getValue(StateSSNIdNumber, "n", "sestateidnum"));
          this.sidNo = makeString((String)stuDataMap.get("sidno"));
          SIDNO = this.sidNo;
          tempS = getPart(this.sidNo, "n", "sesidno");
          partS = partS + ", " + tempS;
          insertSB.append(", sesidno");
          valueSB.append(", " + getValue(this.sidNo, "n", "sesidno"));
          tempS = getPart(StateIdNum, "n", "sestateuid");
          partS = partS + ", " + tempS;
          insertSB.append(", sestateuid");
          valueSB.append(", " + getValue(StateIdNum, "n", "sestateuid"));
        } else {
          partS = partS + ", " + tempS;
          insertSB.append(", sestateidnum");
          valueSB.append(", " + getValue(StateSSNIdNumber, "n", "sestateidnum"));
          this.sidNo = makeString((String)stuDataMap.get("sidno"));
          SIDNO = this.sidNo;
          tempS = getPart(this.sidNo, "n", "sesidno");
          partS = partS + ", " + tempS;
          insertSB.append(", sesidno");
          valueSB.append(", " + getValue(this.sidNo, "n", "sesidno"));
          tempS = getPart(StateIdNum, "n", "sestateuid");
          partS = partS + ", " + tempS;
          insertSB.append(", sestateuid");
          valueSB.append(", " + getValue(StateIdNum, "n", "sestateuid"));
        }
      }
      // Each name comes from stuDataMap. The apostrophe-doubled copy goes to the field used in
      // hand-built SQL, while getPart and getValue double the apostrophes in the raw value on
      // their own, so no value is doubled twice.
      FirstName = makeString((String)stuDataMap.get("firstname"));
      FIRST = FirstName.replace("'", "''");
      String tempS = getPart(FirstName, "a", "sefname");
      if (partS.equals("")) {
        partS = tempS;
        insertSB.append("sefname");
        valueSB.append(getValue(FirstName, "a", "sefname"));
      } else {
        partS = partS + ", " + tempS;
        insertSB.append(", sefname");
        valueSB.append(", " + getValue(FirstName, "a", "sefname"));
      }
      // The middle name goes into semidname and MI in the same way as the first name.
      MiddleName = makeString((String)stuDataMap.get("middlename"));
      MI = MiddleName.replace("'", "''");
      tempS = getPart(MiddleName, "a", "semidname");
      if (partS.equals("")) {
        partS = tempS;
        insertSB.append("semidname");
        valueSB.append(getValue(MiddleName, "a", "semidname"));
      } else {
        partS = partS + ", " + tempS;
        insertSB.append(", semidname");
        valueSB.append(", " + getValue(MiddleName, "a", "semidname"));
      }
      // The last name goes into selname and LAST.
      LastName = makeString((String)stuDataMap.get("lastname"));
      LAST = LastName.replace("'", "''");
      tempS = getPart(LastName, "a", "selname");
      if (partS.equals("")) {
        partS = tempS;
        insertSB.append("selname");
        valueSB.append(getValue(LastName, "a", "selname"));
      } else {
        partS = partS + ", " + tempS;
        insertSB.append(", selname");
        valueSB.append(", " + getValue(LastName, "a", "selname"));
      }
      // The suffix goes into sesuffix and SUFFIX. SUFFIX is part of the name-based delete below.
      SuffixName = makeString((String)stuDataMap.get("suffix"));
      tempS = getPart(SuffixName, "a", "sesuffix");
      SUFFIX = SuffixName.replace("'", "''");
      if (partS.equals("")) {
        partS = tempS;
        insertSB.append("sesuffix");
        valueSB.append(getValue(SuffixName, "a", "sesuffix"));
      } else {
        partS = partS + ", " + tempS;
        insertSB.append(", sesuffix");
        valueSB.append(", " + getValue(SuffixName, "a", "sesuffix"));
      }
      // Birth date uses type "d": getPart and getValue turn an eight-character YYYYMMDD value into
      // 'YYYY-MM-DD', and an empty or short value into null.
      BirthDate = makeString((String)stuDataMap.get("birthdate"));
      tempS = getPart(BirthDate, "d", "secbdate");
      if (partS.equals("")) {
        partS = tempS;
        insertSB.append("secbdate");
        valueSB.append(getValue(BirthDate, "d", "secbdate"));
      } else {
        partS = partS + ", " + tempS;
        insertSB.append(", secbdate");
        valueSB.append(", " + getValue(BirthDate, "d", "secbdate"));
      }

      // Delete-and-reinsert mode removes every stored row for this student from specialed and the
      // five companion tables before the new rows are inserted further down. Any database error
      // here is only logged.
      try {
        // district 029 keeps its existing records instead of deleting them
        if (tempDistrictCode.equals("029"))
          removeAll = false;

        // Rows are matched by state id, but never when the stored state id is blank or 'NO GUID',
        // or else by SSN id. The id values are apostrophe-doubled before they are pasted in.
        if (removeAll) {
          String qStateID = this.StateID.replace("'", "''");
          String qSSN = this.SSN.replace("'", "''");
          count = _DLINK.executeUpdate(
              "delete from specialed where (sestateuid = '" + qStateID +
              "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum='" + qSSN + "'");
          _DLINK.execute(
              "delete from specialedeval where (svstateuid = '" + qStateID +
              "' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID') OR sestateidnum='" + qSSN + "'");
          _DLINK.execute(
              "delete from specialedservices where (ssstateuid = '" + qStateID +
              "' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR sestateidnum='" + qSSN + "'");
          _DLINK.execute(
              "delete from specialedifsp where (sfstateuid = '" + qStateID +
              "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum='" + qSSN + "'");
          _DLINK.execute(
              "delete from specialedhistory where (shstateuid = '" + qStateID +
              "' AND shstateuid is not null AND shstateuid != '' AND shstateuid != 'NO GUID') OR sestateidnum='" + qSSN + "'");
          _DLINK.execute(
              "delete from specialediep where (sistateuid = '" + qStateID +
              "' AND sistateuid is not null AND sistateuid != '' AND sistateuid != 'NO GUID') OR sestateidnum='" + qSSN + "'");

          // count reflects only the specialed delete. If it removed nothing, a second pass deletes
          // by the exact combination of last, first, middle name and suffix, so rows whose ids
          // differ but whose full name matches are cleared too.
          if (count == 0)
            recordDeleted = false;
          else{
            recordDeleted = true;
          }

          if (!recordDeleted) {
            count = _DLINK.executeUpdate(
                "delete from specialed where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            _DLINK.executeUpdate(
                "delete from specialedeval where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            _DLINK.executeUpdate(
                "delete from specialedservices where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            _DLINK.executeUpdate(
                "delete from specialedifsp where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            _DLINK.executeUpdate(
                "delete from specialedhistory where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            _DLINK.executeUpdate(
                "delete from specialediep where selname='" + LAST + "' and sefname = '" +
                FIRST + "' and semidname = '" + MI + "' and sesuffix = '" + SUFFIX + "'");
            // When neither the ids nor the names matched, the student is simply new to the table,
            // and the message is only informational.
            if (count == 0){
              System.out.println("Could not delete "+LAST+" "+FIRST);
            }
            else{
              recordDeleted = true;
            }
          }
        } //end of if (removeAll) check
      } catch (Exception e) {
        e.printStackTrace();
      }

      // sesethnic holds the six-character Y/N flag string (NNNNNN by default) and is always
      // written. seethnic, the single converted code, is added only when it is not empty.
      EthnicCode = makeString((String)stuDataMap.get("ethnic"));
      String newEthnicCode = makeString((String)stuDataMap.get("sesethnic"));
      String tempEthnic = getPart(newEthnicCode, "a",
                                  "sesethnic");
      if (partS.equals("")) {
        partS = tempEthnic;
        insertSB.append("sesethnic");
        valueSB.append(getValue(newEthnicCode, "a", "sesethnic"));
      } else {
        partS = partS + ", " + tempEthnic;
        insertSB.append(", sesethnic");
        valueSB.append(", " + getValue(newEthnicCode, "a", "sesethnic"));
      }
      String ethnic = EthnicCode;
      if (ethnic.length() > 0) {
        tempEthnic = getPart(ethnic, "a", "seethnic");
        if (partS.equals("")) {
          partS = tempEthnic;
          insertSB.append("seethnic");
          valueSB.append(getValue(ethnic, "a", "seethnic"));
        } else {
          partS = partS + ", " + tempEthnic;
          insertSB.append(", seethnic");
          valueSB.append(", " + getValue(ethnic, "a", "seethnic"));
        }
      }
      GenderCode = makeString((String)stuDataMap.get("gender"));
      // From here on tempDistrictCode is only a scratch holder for each SET fragment; it no longer
      // holds a district.
      tempDistrictCode = getPart(GenderCode, "a",
                                 "segender");
      if (partS.equals("")) {
        partS = tempDistrictCode;
        insertSB.append("segender");
        valueSB.append(getValue(GenderCode, "a", "segender"));
      } else {
        partS = partS + ", " + tempDistrictCode;
        insertSB.append(", segender");
        valueSB.append(", " + getValue(GenderCode, "a", "segender"));
      }
      // The home language has already been converted to the two-digit code by
      // convertLangCodeToSpedCode when stu0001 supplied it; the fallback keeps the raw two
      // characters from the line.
      LanguageCode = makeString((String)stuDataMap.get("homelanguage"));
      tempDistrictCode = getPart(LanguageCode, "a",
                                 "sedomhomelangcode");
      if (partS.equals("")) {
        partS = tempDistrictCode;
        insertSB.append("sedomhomelangcode");
        valueSB.append(getValue(LanguageCode, "a", "sedomhomelangcode"));
      } else {
        partS = partS + ", " + tempDistrictCode;
        insertSB.append(", sedomhomelangcode");
        valueSB.append(", " + getValue(LanguageCode, "a", "sedomhomelangcode"));
      }
      // securgrade here comes from stu0001 or the line's grade field. createIep later overwrites
      // it on the referral row with the newest IEP's grade.
      ProfCurGrade = makeString((String)stuDataMap.get("grade"));
      tempDistrictCode = getPart(ProfCurGrade, "a",
                                 "securgrade");
      if (partS.equals("")) {
        partS = tempDistrictCode;
        insertSB.append("securgrade");
        valueSB.append(getValue(ProfCurGrade, "a", "securgrade"));
      } else {
        partS = partS + ", " + tempDistrictCode;
        insertSB.append(", securgrade");
        valueSB.append(", " + getValue(ProfCurGrade, "a", "securgrade"));
      }

    }
    // ParGd layout after the tag: title 5, first name 15, middle name 15, last name 20, suffix 3.
    // Each field is added only if the line is long enough, and since the offsets only grow, fields
    // stop at the first one that does not fit.
    start = infoS.indexOf("ParGd");
    if (start >= 0) {
      start += 5;
      endI = start + 5;
      if (infoS.length() >= endI) {
        // The guardian title is stored as read, trimmed, with no other change.
        GuardianTitle = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(GuardianTitle, "a",
                                   "seguardtitle");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seguardtitle");
          valueSB.append(getValue(GuardianTitle, "a", "seguardtitle"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seguardtitle");
          valueSB.append(", " + getValue(GuardianTitle, "a", "seguardtitle"));
        }
      }

      // Each field begins where the previous one ended, so the cursor moves forward even when a
      // field is skipped.
      start = endI;
      endI = start + 15;
      if (infoS.length() >= endI) {
        GuardianFirstName = makeString(infoS.substring(start, endI));
        // Apostrophes in guardian names become backticks rather than doubled quotes, so the stored
        // text differs from the student names, which keep their apostrophes.
        GuardianFirstName = GuardianFirstName.replace('\'','`');
        tempDistrictCode = getPart(GuardianFirstName, "a",
                                   "seguardfname");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seguardfname");
          valueSB.append(getValue(GuardianFirstName, "a", "seguardfname"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seguardfname");
          valueSB.append(", " + getValue(GuardianFirstName, "a", "seguardfname"));
        }
      }

      start = endI;
      endI = start + 15;
      if (infoS.length() >= endI) {
        GuardianMiddleName = makeString(infoS.substring(start, endI));
        GuardianMiddleName = GuardianMiddleName.replace('\'','`');
        tempDistrictCode = getPart(GuardianMiddleName, "a",
                                   "seguardmidname");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seguardmidname");
          valueSB.append(getValue(GuardianMiddleName, "a", "seguardmidname"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seguardmidname");
          valueSB.append(", " + getValue(GuardianMiddleName, "a",
                                         "seguardmidname"));
        }
      }

      start = endI;
      endI = start + 20;
      if (infoS.length() >= endI) {
        GuardianLastName = makeString(infoS.substring(start, endI));
        GuardianLastName = GuardianLastName.replace('\'','`');
        tempDistrictCode = getPart(GuardianLastName, "a",
                                   "seguardlname");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seguardlname");
          valueSB.append(getValue(GuardianLastName, "a", "seguardlname"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seguardlname");
          valueSB.append(", " + getValue(GuardianLastName, "a", "seguardlname"));
        }
      }

      start = endI;
      endI = start + 3;
      if (infoS.length() >= endI) {
        GuardianSuffixName = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(GuardianSuffixName, "a",
                                   "seguardsuffix");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seguardsuffix");
          valueSB.append(getValue(GuardianSuffixName, "a", "seguardsuffix"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seguardsuffix");
          valueSB.append(", " + getValue(GuardianSuffixName, "a", "seguardsuffix"));
        }
      }
    }

    // Only the first Juris entry is read. Its 3-character district is passed over and the run
    // district DistrictS is stored instead. Then come begin date 8, end date 8, local id 9 and
    // school 6.
    start = infoS.indexOf("Juris");
    if (start >= 0) {
      start += 5;
      endI = start + 3;
      if (infoS.length() >= endI) {
        // DistrictCode is set only here. The referral lookups and keep-mode WHERE clauses below
        // use it, so it stays empty for a line without a long-enough Juris entry.
        DistrictCode = this.DistrictS;
        tempDistrictCode = getPart(DistrictCode, "a",
                                   "sedistrict");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sedistrict");
          valueSB.append(getValue(DistrictCode, "a", "sedistrict"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sedistrict");
          valueSB.append(", " + getValue(DistrictCode, "a", "sedistrict"));
        }
      }

      // The jurisdiction begin and end dates are "d" fields. endJurisRecords later fills in
      // sejurisenddate for students missing from a run.
      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        JurisBeginDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(JurisBeginDate, "d",
                                   "sejurisbegindate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sejurisbegindate");
          valueSB.append(getValue(JurisBeginDate, "d", "sejurisbegindate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sejurisbegindate");
          valueSB.append(", " + getValue(JurisBeginDate, "d", "sejurisbegindate"));
        }
      }

      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        JurisEndDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(JurisEndDate, "d",
                                   "sejurisenddate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sejurisenddate");
          valueSB.append(getValue(JurisEndDate, "d", "sejurisenddate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sejurisenddate");
          valueSB.append(", " + getValue(JurisEndDate, "d", "sejurisenddate"));
        }
      }

      // The local id is stored as text, nine characters trimmed.
      start = endI;
      endI = start + 9;
      if (infoS.length() >= endI) {
        LocalIdNumber = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(LocalIdNumber, "a",
                                   "selocalidnum");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("selocalidnum");
          valueSB.append(getValue(LocalIdNumber, "a", "selocalidnum"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", selocalidnum");
          valueSB.append(", " + getValue(LocalIdNumber, "a", "selocalidnum"));
        }
      }

      // The school code takes the six characters after the local id.
      start = endI;
      endI = start + 6;
      if (infoS.length() >= endI) {
        SchoolCode = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(SchoolCode, "a",
                                   "seschool");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seschool");
          valueSB.append(getValue(SchoolCode, "a", "seschool"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seschool");
          valueSB.append(", " + getValue(SchoolCode, "a", "seschool"));
        }
      }
    }

    // SpEdA layout: entry date 8, program exit date 8, exit code 2, reevaluation-decline date 8.
    // Only the first SpEdA entry is read.
    start = infoS.indexOf("SpEdA");
    if (start >= 0) {
      start += 5;
      endI = start + 8;
      if (infoS.length() >= endI) {
        SpecEdEntryDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(SpecEdEntryDate, "d",
                                   "sespedentrydate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sespedentrydate");
          valueSB.append(getValue(SpecEdEntryDate, "d", "sespedentrydate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sespedentrydate");
          valueSB.append(", " + getValue(SpecEdEntryDate, "d", "sespedentrydate"));
        }
      }

      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        ProgramExitDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(ProgramExitDate, "d",
                                   "seprogexitdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seprogexitdate");
          valueSB.append(getValue(ProgramExitDate, "d", "seprogexitdate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seprogexitdate");
          valueSB.append(", " + getValue(ProgramExitDate, "d", "seprogexitdate"));
        }
      }

      // The exit code is two characters and is stored as text.
      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        ProgramExitCode = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(ProgramExitCode, "a",
                                   "sespprogexitcode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sespprogexitcode");
          valueSB.append(getValue(ProgramExitCode, "a", "sespprogexitcode"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sespprogexitcode");
          valueSB.append(", " + getValue(ProgramExitCode, "a", "sespprogexitcode"));
        }
      }

      // The decline date is the last SpEdA field.
      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        ReevaluationDeclineDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(ReevaluationDeclineDate, "d",
                                   "sereevaldeclinedate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sereevaldeclinedate");
          valueSB.append(getValue(ReevaluationDeclineDate, "d", "sereevaldeclinedate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sereevaldeclinedate");
          valueSB.append(", " + getValue(ReevaluationDeclineDate, "d", "sereevaldeclinedate"));
        }
      }
    }

    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 13;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransTypeCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransTypeCode, "a",
                                   "setranstypecode" + count);
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    // Each of the following ExtPl passes rescans every ExtPl entry for one field at a fixed
    // distance from the tag: 15 for career, 17 contact, 19 living arrangement, 21 post-secondary,
    // 23 the one-character work flag, 24 work environment. Columns are numbered by count, and
    // count >= 3 ends the pass, so at most three entries are used; for example, the second entry's
    // career code becomes setranscareercode2.
    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 15;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransCareerCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransCareerCode, "a",
                                   "setranscareercode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setranscareercode" + count);
          valueSB.append(getValue(TransCareerCode, "a",
                                  "setranscareercode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setranscareercode" + count);
          valueSB.append("," + getValue(TransCareerCode, "a",
                                       "setranscareercode" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    // The contact-code pass follows the same rules, with offset 17 and setranscontactcode1 to 3.
    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 17;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransContactCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransContactCode, "a",
                                   "setranscontactcode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setranscontactcode" + count);
          valueSB.append(getValue(TransContactCode, "a",
                                  "setranscontactcode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setranscontactcode" + count);
          valueSB.append("," + getValue(TransContactCode, "a",
                                       "setranscontactcode" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    // The living-arrangement pass uses offset 19 and setranslivarrangecode1 to 3.
    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 19;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransLivArrangeCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransLivArrangeCode, "a",
                                   "setranslivarrangecode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setranslivarrangecode" + count);
          valueSB.append(getValue(TransLivArrangeCode, "a",
                                  "setranslivarrangecode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setranslivarrangecode" + count);
          valueSB.append("," + getValue(TransLivArrangeCode, "a",
                                       "setranslivarrangecode" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    // The post-secondary pass uses offset 21 and setranspostseccode1 to 3.
    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 21;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransPostSecCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransPostSecCode, "a",
                                   "setranspostseccode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setranspostseccode" + count);
          valueSB.append(getValue(TransPostSecCode, "a",
                                  "setranspostseccode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setranspostseccode" + count);
          valueSB.append("," + getValue(TransPostSecCode, "a",
                                       "setranspostseccode" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    // The work-plan flag is a single character at offset 23, stored in setransplanworkflag1 to 3.
    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 23;
      endI = start + 1;
      if (infoS.length() >= endI) {
        TransPlanWorkFlag = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransPlanWorkFlag, "a",
                                   "setransplanworkflag" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setransplanworkflag" + count);
          valueSB.append(getValue(TransPlanWorkFlag, "a",
                                  "setransplanworkflag" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setransplanworkflag" + count);
          valueSB.append("," + getValue(TransPlanWorkFlag, "a",
                                       "setransplanworkflag" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    // The work-environment code is two characters at offset 24, stored in setransworkenvcode1 to
    // 3.
    start = infoS.indexOf("ExtPl");
    count = 0;
    while (start >= 0) {
      start += 24;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransWorkEnvCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransWorkEnvCode, "a",
                                   "setransworkenvcode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setransworkenvcode" + count);
          valueSB.append(getValue(TransWorkEnvCode, "a",
                                  "setransworkenvcode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setransworkenvcode" + count);
          valueSB.append("," + getValue(TransWorkEnvCode, "a",
                                       "setransworkenvcode" + count));
        }
      }
      start = infoS.indexOf("ExtPl", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    // ExtPR entries hold a two-character code 13 characters after the tag. Both count < 4 and the
    // stop at count 3 limit the numbered columns to setransreccode1 to 3.
    start = infoS.indexOf("ExtPR");
    count = 0;
    while (start >= 0) {
      start += 13;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransRecCode = makeString(infoS.substring(start, endI));
        count++;
        if (count < 4) {
          tempDistrictCode = getPart(TransRecCode, "a",
                                     "setransreccode" + count);
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("setransreccode" + count);
            valueSB.append(getValue(TransRecCode, "a", "setransreccode" + count));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", setransreccode" + count);
            valueSB.append("," + getValue(TransRecCode, "a",
                                         "setransreccode" + count));
          }
        }
      }
      start = infoS.indexOf("ExtPR", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    // ExtPA entries hold a two-character code 15 characters after the tag, stored in
    // setransagencycode1 to 3.
    start = infoS.indexOf("ExtPA");
    count = 0;
    while (start >= 0) {
      start += 15;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransRecAgencyCode = makeString(infoS.substring(start, endI));
        count++;
        tempDistrictCode = getPart(TransRecAgencyCode, "a",
                                   "setransagencycode" + count);
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("setransagencycode" + count);
          valueSB.append(getValue(TransRecAgencyCode, "a",
                                  "setransagencycode" + count));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", setransagencycode" + count);
          valueSB.append("," + getValue(TransRecAgencyCode, "a",
                                       "setransagencycode" + count));
        }
      }
      start = infoS.indexOf("ExtPA", start + 1);
      if (count >= 3) {
        start = -1;
      }
    }

    // Each Scren entry holds date 8, screening code 2 and result 2. Codes 01 to 09 each select one
    // date column and one result column. The indexOf test on insertSB keeps only the first entry
    // per code, because naming the same column twice would break the INSERT.
    start = infoS.indexOf("Scren");
    while (start >= 0) {
      start += 5;
      endI = start + 8;
      if (infoS.length() >= endI) {
        ScrenDate = makeString(infoS.substring(start, endI));
      }
      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        ScrenCode = makeString(infoS.substring(start, endI));
      }
      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        ScrenResult = makeString(infoS.substring(start, endI));
      }

      // When the date or code field does not fit, the variables keep the values of the previous
      // Scren entry.
      if (ScrenCode.equals("01")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreenheardate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenheardate");
          valueSB.append(getValue(ScrenDate, "d", "sescreenheardate"));
        } else if (insertSB.toString().indexOf("sescreenheardate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenheardate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreenheardate"));
        }
      }
      if (ScrenCode.equals("02")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreenvisdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenvisdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreenvisdate"));
        } else if (insertSB.toString().indexOf("sescreenvisdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenvisdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreenvisdate"));
        }
      }
      if (ScrenCode.equals("03")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreensplangdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensplangdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreensplangdate"));
        } else if (insertSB.toString().indexOf("sescreensplangdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensplangdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreensplangdate"));
        }
      }
      if (ScrenCode.equals("04")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreenmotordate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenmotordate");
          valueSB.append(getValue(ScrenDate, "d", "sescreenmotordate"));
        } else if (insertSB.toString().indexOf("sescreenmotordate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenmotordate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreenmotordate"));
        }
      }
      if (ScrenCode.equals("05")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreenhealthdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenhealthdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreenhealthdate"));
        } else if (insertSB.toString().indexOf("sescreenhealthdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenhealthdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreenhealthdate"));
        }
      }
      if (ScrenCode.equals("06")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreenassttechdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenassttechdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreenassttechdate"));
        } else if (insertSB.toString().indexOf("sescreenassttechdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenassttechdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreenassttechdate"));
        }
      }
      if (ScrenCode.equals("07")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreeneducdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreeneducdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreeneducdate"));
        } else if (insertSB.toString().indexOf("sescreeneducdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreeneducdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sesceeneducdate"));
        }
      }
      if (ScrenCode.equals("08")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreensocialdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensocialdate");
          valueSB.append(getValue(ScrenDate, "d", "sescreensocialdate"));
        } else if (insertSB.toString().indexOf("sescreensocialdate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensocialdate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreensocialdate"));
        }
      }
      if (ScrenCode.equals("09")) {
        tempDistrictCode = getPart(ScrenDate, "d",
                                   "sescreensensorydate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensensorydate");
          valueSB.append(getValue(ScrenDate, "d", "sescreensensorydate"));
        } else if (insertSB.toString().indexOf("sescreensensorydate") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensensorydate");
          valueSB.append(", " + getValue(ScrenDate, "d", "sescreensensorydate"));
        }
      }
      // The result code is handled in a second group of tests, so for each screening kind the date
      // column comes before the result column in the lists.
      if (ScrenCode.equals("01")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreenhearrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenhearrescode");
          valueSB.append(getValue(ScrenResult, "a", "sescreenhearrescode"));
        } else if (insertSB.toString().indexOf("sescreenhearrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenhearrescode");
          valueSB.append(", " + getValue(ScrenResult, "a", "sescreenhearrescode"));
        }
      }
      if (ScrenCode.equals("02")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreenvisrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenvisrescode");
          valueSB.append(getValue(ScrenResult, "a", "sescreenvisrescode"));
        } else if (insertSB.toString().indexOf("sescreenvisrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenvisrescode");
          valueSB.append(", " + getValue(ScrenResult, "a", "sescreenvisrescode"));
        }
      }
      if (ScrenCode.equals("03")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreensplangrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensplangrescode");
          valueSB.append(getValue(ScrenResult, "a", "sescreensplangrescode"));
        } else if (insertSB.toString().indexOf("sescreensplangrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensplangrescode");
          valueSB.append(", " + getValue(ScrenResult, "a", "sescreensplangrescode"));
        }
      }
      if (ScrenCode.equals("04")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreenmotorrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenmotorrescode");
          valueSB.append(getValue(ScrenResult, "a", "sescreenmotorrescode"));
        } else if (insertSB.toString().indexOf("sescreenmotorrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenmotorrescode");
          valueSB.append(", " + getValue(ScrenResult, "a", "sescreenmotorrescode"));
        }
      }
      if (ScrenCode.equals("05")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreenhealthrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenhealthrescode");
          valueSB.append(getValue(ScrenResult, "a", "sescreenhealthrescode"));
        } else if (insertSB.toString().indexOf("sescreenhealthrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenhealthrescode");
          valueSB.append(", " + getValue(ScrenResult, "a", "sescreenhealthrescode"));
        }
      }
      if (ScrenCode.equals("06")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreenassttechrescode");

        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreenassttechrescode");
          valueSB.append(getValue(ScrenResult, "a",
                                  "sescreenassttechrescode"));
        } else if (insertSB.toString().indexOf("sescreenassttechrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreenassttechrescode");
          valueSB.append(", " + getValue(ScrenResult, "a",
                                         "sescreenassttechrescode"));
        }
      }
      if (ScrenCode.equals("07")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreeneducrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreeneducrescode");
          valueSB.append(getValue(ScrenResult, "a",
                                  "sescreeneducrescode"));
        } else if (insertSB.toString().indexOf("sescreeneducrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreeneducrescode");
          valueSB.append(", " + getValue(ScrenResult, "a",
                                         "sescreeneducrescode"));
        }
      }
      if (ScrenCode.equals("08")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreensocialrescode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensocialrescode");
          valueSB.append(getValue(ScrenResult, "a",
                                  "sescreensocialrescode"));
        } else if (insertSB.toString().indexOf("sescreensocialrescode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensocialrescode");
          valueSB.append(", " + getValue(ScrenResult, "a",
                                         "sescreensocialrescode"));
        }
      }
      if (ScrenCode.equals("09")) {
        tempDistrictCode = getPart(ScrenResult, "a",
                                   "sescreensensorycode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("sescreensensorycode");
          valueSB.append(getValue(ScrenResult, "a",
                                  "sescreensensorycode"));
        } else if (insertSB.toString().indexOf("sescreensensorycode") < 0) {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", sescreensensorycode");
          valueSB.append(", " + getValue(ScrenResult, "a",
                                         "sescreensensorycode"));
        }
      }

      // The next search starts just past the result field of the entry handled above.
      start = infoS.indexOf("Scren", start + 1);
    }

    // EsypE layout: begin school year 4, end year 4, service begin date 8, end date 8, exit reason
    // 2, IEP decision 2, then 8 unread characters, minutes per day 4, number of days 3, transport
    // 2. Only the first EsypE entry is read.
    start = infoS.indexOf("EsypE");
    if (start >= 0) {
      start += 5;
      endI = start + 4;
      if (infoS.length() >= endI) {
        // BeginSchoolYear also picks which EsypO, EsySP and EsySS entries apply. It stays null
        // without an EsypE section, and then none of those entries match.
        BeginSchoolYear = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(BeginSchoolYear, "n",
                                   "seesypbeginschoolyear");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypbeginschoolyear");
          valueSB.append(getValue(BeginSchoolYear, "n", "seesypbeginschoolyear"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypbeginschoolyear");
          valueSB.append(", " + getValue(BeginSchoolYear, "n", "seesypbeginschoolyear"));
        }
      }

      // The end school year is another four-character "n" field, stored as text.
      start = endI;
      endI = start + 4;
      if (infoS.length() >= endI) {
        EndSchoolYear = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(EndSchoolYear, "n",
                                   "seesypendschoolyear");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypendschoolyear");
          valueSB.append(getValue(EndSchoolYear, "n", "seesypendschoolyear"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypendschoolyear");
          valueSB.append(", " + getValue(EndSchoolYear, "n", "seesypendschoolyear"));
        }
      }

      // The service begin and end dates are "d" fields converted to yyyy-MM-dd.
      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        BeginDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(BeginDate, "d",
                                   "seesypservbegdate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypservbegdate");
          valueSB.append(getValue(BeginDate, "d", "seesypservbegdate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypservbegdate");
          valueSB.append(", " + getValue(BeginDate, "d", "seesypservbegdate"));
        }
      }

      start = endI;
      endI = start + 8;
      if (infoS.length() >= endI) {
        EndDate = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(EndDate, "d",
                                   "seesypservenddate");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypservenddate");
          valueSB.append(getValue(EndDate, "d", "seesypservenddate"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypservenddate");
          valueSB.append(", " + getValue(EndDate, "d", "seesypservenddate"));
        }
      }

      // The exit reason and IEP decision codes follow as two-character text fields.
      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        ExitReasonCode = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(ExitReasonCode, "a",
                                   "seesypprcompexitreascode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypprcompexitreascode");
          valueSB.append(getValue(ExitReasonCode, "a", "seesypprcompexitreascode"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypprcompexitreascode");
          valueSB.append(", " + getValue(ExitReasonCode, "a", "seesypprcompexitreascode"));
        }
      }

      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        IepDecCode = makeString(infoS.substring(start, endI));
        tempDistrictCode = getPart(IepDecCode, "a",
                                   "seesypiepdecisioncode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypiepdecisioncode");
          valueSB.append(getValue(IepDecCode, "a", "seesypiepdecisioncode"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypiepdecisioncode");
          valueSB.append(", " + getValue(IepDecCode,
                                         "a", "seesypiepdecisioncode"));
        }
      }

      // skip 8 characters before the minutes per day
      endI += 8;
      // start moves past the 8 characters skipped above, to the four-character minutes field.
      start = endI;
      endI = start + 4;
      if (infoS.length() >= endI) {
        TotalInstrDayMinutes = makeString(infoS.substring(start, endI));
        // A four-character value drops its first character; for example "0360" becomes "360". A
        // value with a leading space is already three characters after trimming and is kept as is.
        if (TotalInstrDayMinutes.length() > 3) {
          TotalInstrDayMinutes = TotalInstrDayMinutes.substring(1,
              TotalInstrDayMinutes.length());
        }
        tempDistrictCode = getPart(TotalInstrDayMinutes, "n",
                                   "seesypminperday");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypminperday");
          valueSB.append(getValue(TotalInstrDayMinutes, "n",
                                  "seesypminperday"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypminperday");
          valueSB.append(", " + getValue(TotalInstrDayMinutes, "n",
                                         "seesypminperday"));
        }
      }

      start = endI;
      endI = start + 3;
      if (infoS.length() >= endI) {
        NumberDays = makeString(infoS.substring(start, endI));
        if (NumberDays.length() > 3) {
          NumberDays = NumberDays.substring(1,
                                            NumberDays.length());
        }
        tempDistrictCode = getPart(NumberDays, "n", "seesypnumdays");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesypnumdays");
          valueSB.append(getValue(NumberDays, "n", "seesypnumdays"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesypnumdays");
          valueSB.append(", " + getValue(NumberDays,
                                         "n", "seesypnumdays"));
        }
      }

      start = endI;
      endI = start + 2;
      if (infoS.length() >= endI) {
        TransportCode = makeString(infoS.substring(start, endI));
        // A one-digit transport code is padded to two digits, so "7" is stored as "07". An empty
        // code stays empty and becomes null.
        if (TransportCode.length() < 2 && !TransportCode.equals("")) {
          TransportCode = "0" + TransportCode;
        }
        tempDistrictCode = getPart(TransportCode, "a",
                                   "seesyptransportcode");
        if (partS.equals("")) {
          partS = tempDistrictCode;
          insertSB.append("seesyptransportcode");
          valueSB.append(getValue(TransportCode, "a", "seesyptransportcode"));
        } else {
          partS = partS + ", " + tempDistrictCode;
          insertSB.append(", seesyptransportcode");
          valueSB.append(", " + getValue(TransportCode,
                                         "a", "seesyptransportcode"));
        }
      }
    }

    // EsypO entries count only when their 4-character year equals BeginSchoolYear. Each one adds
    // seesypeligcritcodeN from the second character of its criterion code, then hands the
    // following 5-character spec count and 5-character met count to PlugEsypOCnt and PlugEsypOMet.
    start = infoS.indexOf("EsypO");
    String holdYear = null;
    String tempYear = null;
    count = 0;
    while (start >= 0) {
      start += 5;
      endI = start + 4;
      if (infoS.length() >= endI) {
        holdYear = makeString(infoS.substring(start, endI));
        tempYear = getPart(holdYear, "n", holdYear);
        start = endI;
        endI = start + 2;
        // If the year does not match, start stays just past the year, and the next EsypO search
        // begins from there.
        if (holdYear.equals(BeginSchoolYear) && infoS.length() >= endI) {
          count++;
          CritCode = makeString(infoS.substring(start, endI));
          // The stored criterion keeps only the second character, so "03" is stored as "3". The
          // Plug methods below receive "0" plus that character, which gives "03" back.
          if (CritCode.length() > 1) {
            CritCode = CritCode.substring(1, 2);
          }
          tempDistrictCode = getPart(CritCode, "a", "seesypeligcritcode" + count);
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("seesypeligcritcode" + count);
            valueSB.append(getValue(CritCode, "a", "seesypeligcritcode" + count));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", seesypeligcritcode" + count);
            valueSB.append("," + getValue(CritCode, "a",
                                          "seesypeligcritcode" + count));
          }
          // The field buffers are emptied so that PlugEsypOCnt and PlugEsypOMet, which write to
          // the fields rather than these locals, collect only this entry's columns. The lines
          // below copy them onto the local lists.
          this.insertSB = new StringBuffer("");
          this.valueSB = new StringBuffer("");


          start = endI;
          endI = start + 5;
          if (infoS.length() >= endI) {
            String ServiceOutcomeSpecCount = makeString(infoS.substring(start,
                endI));
            // partS is passed in and returned extended. The Plug methods start each fragment with
            // a comma because the lists they extend are never empty here.
            partS = PlugEsypOCnt("0" + CritCode, ServiceOutcomeSpecCount, partS);
          }

          start = endI;
          endI = start + 5;
          if (infoS.length() >= endI) {
            String ServiceOutcomeSpecMet = makeString(infoS.substring(start,
                endI));
            partS = PlugEsypOMet("0" + CritCode, ServiceOutcomeSpecMet, partS);
          }
          // The collected columns and values are copied so that the INSERT and the UPDATE built
          // from the local buffers carry the counts and flags too.
          insertSB.append(this.insertSB.toString());
          valueSB.append(this.valueSB.toString());
        }
      }
      // The next EsypO search starts from the end of the fields just read, or just past the year
      // when it did not match.
      start = infoS.indexOf("EsypO", start + 1);
    }

    // EsySP entries matching BeginSchoolYear each add a two-character provider code and a
    // nine-character provider number, numbered 1, 2 and so on in file order as
    // seesypservprovdcodeN and seesypservprovrssnN.
    start = infoS.indexOf("EsySP");
    count = 0;
    holdYear = "";
    tempYear = "";
    count = 0;
    while (start >= 0) {
      start += 5;
      endI = start + 4;
      if (infoS.length() >= endI) {
        holdYear = makeString(infoS.substring(start, endI));
        tempYear = getPart(holdYear, "n", holdYear);
        // Only the year decides whether this entry is used; count rises only when the code field
        // fits.
        if (holdYear.equals(BeginSchoolYear)) {
          start = endI;
          endI = start + 2;

          if (infoS.length() >= endI) {
            count++;
            String code = "";
            ServiceCode = makeString(infoS.substring(start, endI));
            tempDistrictCode = getPart(ServiceCode, "a", "seesypservprovdcode" + count);
            if (partS.equals("")) {
              partS = tempDistrictCode;
              insertSB.append("seesypservprovdcode" + count);
              valueSB.append(getValue(ServiceCode, "a", "seesypservprovdcode" + count));
            } else {
              partS = partS + ", " + tempDistrictCode;
              insertSB.append(", seesypservprovdcode" + count);
              valueSB.append("," + getValue(ServiceCode, "a",
                                            "seesypservprovdcode" + count));
            }
            start = endI;
            endI = start + 9;
            if (infoS.length() >= endI) {
              code = "";
              ProvSsn = makeString(infoS.substring(start, endI));
              tempDistrictCode = getPart(ProvSsn, "a", "seesypservprovrssn" + count);
              if (partS.equals("")) {
                partS = tempDistrictCode;
                insertSB.append("seesypservprovrssn" + count);
                valueSB.append(getValue(ProvSsn, "a", "seesypservprovrssn" + count));
              } else {
                partS = partS + ", " + tempDistrictCode;
                insertSB.append(", seesypservprovrssn" + count);
                valueSB.append("," + getValue(ProvSsn, "a",
                                              "seesypservprovrssn" + count));
              }
            }
          }
        }
      }
      start = infoS.indexOf("EsySP", start + 1);
    }

    // For each EsySS entry of the same year, the two-character service code is read past, and the
    // two-character setting code after it becomes seesypservsetN, numbered in file order.
    start = infoS.indexOf("EsySS");
    count = 0;
    while (start >= 0) {
      String code = "";
      start += 5;
      endI = start + 4;
      if (infoS.length() >= endI) {
        holdYear = makeString(infoS.substring(start, endI));
        tempYear = getPart(holdYear, "n", holdYear);
        if (holdYear.equals(BeginSchoolYear)) {
          start = endI;
          endI = start + 2;

          if (infoS.length() >= endI) {
            count++;
            code = "";
            ServiceCode = makeString(infoS.substring(start, endI));
            if (ServiceCode.equals("seesypservprovdcode" + count)) {}
            start = endI;
            endI = start + 2;

            if (infoS.length() >= endI) {
              // The setting code is added only when the line covers it.
              SettingCode = makeString(infoS.substring(start, endI));
              tempDistrictCode = getPart(SettingCode, "a", "seesypservset" + count);
              if (partS.equals("")) {
                partS = tempDistrictCode;
                insertSB.append("seesypservset" + count);
                valueSB.append(getValue(SettingCode, "a", "seesypservset" + count));
              } else {
                partS = partS + ", " + tempDistrictCode;
                insertSB.append(", seesypservset" + count);
                valueSB.append("," + getValue(SettingCode, "a",
                                              "seesypservset" + count));
              }

            }
          }
        }
      }
      start = infoS.indexOf("EsySS", start + 1);
    }

    // sedatabase = 'CURRENT' is appended last, so every specialed row written or updated from this
    // line carries it.
    if (partS.equals("")) {
      partS = " sedatabase = 'CURRENT'";
      insertSB.append("sedatabase");
      valueSB.append("'CURRENT'");
    } else {
      partS = partS + ", sedatabase = 'CURRENT'";
      insertSB.append(", sedatabase");
      valueSB.append(", 'CURRENT'");
    }

    // A snapshot of the full column and value lists. Each referral row below is inserted from
    // these copies, because the loop resets insertSB and valueSB after every PreRf entry.
    StringBuffer saveInsertSB = new StringBuffer(insertSB.toString());
    StringBuffer saveValueSB = new StringBuffer(valueSB.toString());
    // The complete SET clause of the base fields. In district 029 mode it refreshes the current
    // referral row after all PreRf entries are handled.
    String DefaultData = partS;
    RecReqPaServDate = null;
    String partS2 = "";
    String tempS = "";
    // The referral counter starts at 0 for each line, so the first row created in delete mode gets
    // number 1.
    referralnumber = 0;
    String TestingDate = "";
    String TestRefCode = "";
    // The prefix for every referral mismatch message: name, local number and a label for the
    // stored date that follows.
    String NameData = LAST + " " + FIRST + " " + MI + " " + SIDNO +
        " referral date: ";

    // Each element is a row of serefernum, screening decision date ("null" when empty), recnum and
    // reason code for this student in the district, with the highest referral number first. The
    // result is null when the student has no rows there.
    Vector List = RetriveReferralsOnFile(DistrictCode, this.StateID, this.SSN);

    // Without any PreRf entry, exactly one specialed row is written for the line.
    start = infoS.indexOf("PreRf");
    if (start < 0) {
      // Delete mode: the row is inserted with serefernum 0 and seuserfield10 '99', and the update
      // below renumbers it, so referralnumber goes from 0 to 1 and the row ends up as referral 1.
      if (removeAll) {
        try {
          // seuserfield10 is set to '99' only on this no-referral insert path.
          String temp1S = insertSB.toString()+",seuserfield10"+", seuserlogin, serefernum ) VALUES ("+valueSB.toString()+",\'99\', \'"+USER+"\',"+" 0)";
          _DLINK.executeUpdate(temp1S);
        } catch (Exception ee) {
          ee.printStackTrace();
          System.out.println("Exception in create specialed rec : " + ee);
        }
        try {
          // Only the row still numbered 0 is renumbered, so rows from other lines or runs are not
          // touched.
          referralnumber++;
          tempS = "serefernum = "+referralnumber + "";
          partS = tempS;
          String updateS = "UPDATE specialed set " + partS +
              " WHERE ((sestateuid = \'" + this.StateID +
              "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
              this.SSN+ "\') AND " +
              "sesidno = \'" + this.SIDNO+ "\'" +
              " AND serefernum = 0";
          _DLINK.executeUpdate(updateS);
        } catch (SQLException sqe) {
          sqe.printStackTrace();
          System.out.println("Exception in update SpecialEd PreRf: " + sqe);
        }
      }
      else{
        try {
          // Keep mode: a row numbered 1 is inserted only when the student has no specialed rows in
          // this district. Otherwise the base fields are written into the stored row numbered 1.
          if(List == null || List.isEmpty()){
            String temp1S = insertSB.toString()+",seuserfield10"+", seuserlogin, serefernum ) VALUES ("+valueSB.toString()+",\'99\', \'"+USER+"\',"+" 1)";
            _DLINK.executeUpdate(temp1S);
          }
          else{
            // partS here is still the full base SET clause, because no PreRf entry reset it.
            String updateS = "UPDATE specialed set " + partS +
                " WHERE ((sestateuid = \'" + this.StateID +
                "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                this.SSN + "\')  AND " +
                "sesidno = \'" + this.SIDNO +
                "\'" +
                " AND serefernum = 1";
            _DLINK.executeUpdate(updateS);
          }
        } catch (Exception ee) {
          ee.printStackTrace();
          System.out.println("Exception in create specialed rec : " + ee);
        }
      }
    }
    else{
      // CurrentIndex walks the stored referrals in List, from the highest number down, while
      // ReferralCount starts at the number of PreRf entries on the line and drops as entries are
      // handled.
      int CurrentIndex = 0;
      // This counts every PreRf tag on the line. The count is compared with the stored referral
      // total below.
      int ReferralCount = RetriveNumberOfReferrals(infoS);
      int ListSize = 0;
      // ListSize stays 0 when List is null or empty, so every entry is treated as having no stored
      // row to match.
      if(List != null && !List.isEmpty()){
        ListSize = List.size();
      }
      boolean firstRec = true;
      // One pass for each PreRf entry. start moves through the fixed fields of the entry and then
      // jumps to the next tag.
      while (start >= 0) {
        /*Data collection*/
        start += 5;
        endI = start + 8;
        if(infoS.length() >= endI){
          /*If Clear everything*/
          if(removeAll){
            /*Create a new record */
            try {
              // Delete mode: each PreRf entry inserts a copy of the base row with serefernum 0,
              // then numbers it with the next referralnumber, so entries are numbered 1, 2, and so
              // on in file order. Later updates for this entry find the row by that number.
              String temp1S = saveInsertSB.toString()+", seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", \'"+USER+"\',"+" 0)";
              _DLINK.executeUpdate(temp1S);
            } catch (Exception ee) {
              ee.printStackTrace();
              System.out.println("Exception in create specialed rec : " + ee);
            }
            // The renumber looks for the row still numbered 0 with this student's ids and local
            // number, which can only be the row just inserted.
            try {
              referralnumber++;
              tempS = "serefernum = "+referralnumber + "";
              partS = tempS;
              String updateS = "UPDATE specialed set " + partS +
                  " WHERE ((sestateuid = \'" + this.StateID +
                  "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                  this.SSN + "\') " +
                  " AND sesidno = \'" + this.SIDNO + "\'" +
                  " AND serefernum = 0";
              _DLINK.executeUpdate(updateS);

            } catch (SQLException sqe) {
              sqe.printStackTrace();
              System.out.println("Exception in update SpecialEd PreRf: " + sqe);
            }
            // Clears the renumbering SET text so the referral fields below start a fresh clause.
            partS = "";
          }
          /*If data need to be compared */
          else{
            /*get next location*/
            int tempStart = endI + 2;
            // Keep mode reads ahead without moving start: the 2-character reason code after the
            // 8-character date, then the 8-character screening decision date after it. These are
            // compared with the stored referrals.
            if(infoS.length() >= tempStart){
              TestRefCode= makeString(infoS.substring(endI, tempStart));
            }
            else{
              TestRefCode = "";
            }

            /* Get next data set */
            int tempEnd = tempStart + 8;
            if(infoS.length() >= tempEnd){
              TestingDate= makeString(infoS.substring(tempStart, tempEnd));
            }
            else{
              TestingDate = "";
            }

            // The peeked date becomes yyyy-MM-dd, or the string "null" when missing. That matches
            // how RetriveReferralsOnFile reports an empty stored date.
            TestingDate = FormatDate(TestingDate);

            /*If there is a list */
            if(List != null && !List.isEmpty()){
              // tCount is the entry's expected referral number as text, for comparison with the
              // stored serefernum.
              String tCount = ReferralCount+"";
              /* See if there are more dates/records then there should be */
              if(ReferralCount > ListSize){
                /*Create a New Record */
                try {
                  // The line has more PreRf entries left than stored referrals, so this one is
                  // inserted as a new row numbered ReferralCount. For example, with three entries
                  // and two stored rows, the first entry becomes referral 3, and the next two are
                  // compared with stored rows 2 and 1.
                  String temp1S = "";
                  if(TestingDate.equals("") || TestingDate.equals("null")){
                    temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", null, \'"+USER+"\', "+ReferralCount+")";
                  }
                  else{
                    temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", \'"+TestingDate+"\', \'"+USER+"\', "+ReferralCount+")";
                  }
                  _DLINK.executeUpdate(temp1S);
                } catch (Exception ee) {
                  ee.printStackTrace();
                  System.out.println("Exception in create specialed rec : " + ee);
                }
                // After the insert, the count steps down to the next entry's expected number.
                ReferralCount--;
              }
              else{
                // The entry is compared with the stored row at CurrentIndex. The same number and
                // date count as a match. The same number with a different date overwrites that
                // row's date by recnum and is logged. A different number is only logged.
                if(CurrentIndex < ListSize){
                  Vector row = (Vector)List.elementAt(CurrentIndex);
                  String RefNum = makeString((String)row.elementAt(0));
                  String RefDate = makeString((String)row.elementAt(1));
                  String Recnum = makeString((String)row.elementAt(2));
                  makeString((String)row.elementAt(3));
                  // A stored referral number that is not numeric makes parseInt throw
                  // NumberFormatException. That RuntimeException reaches readFile, which abandons
                  // the rest of this line.
                  Integer.parseInt(RefNum);

                  /*Do they have the same date and the same Number value */
                  if(tCount.equals(RefNum) && TestingDate.equals(RefDate)){
                    // Matching number and date: nothing is written, and both the stored-row index
                    // and the expected number move on.
                    CurrentIndex++;
                    ReferralCount--;
                  }
                  else if(tCount.equals(RefNum) && !TestingDate.equals(RefDate)){
                    /*Do they have the same Number value but not the same date? Replace that date with the new date*/
                    System.out.println(NameData+RefDate+" doesn\'t match SER Date: "+TestingDate+" on referral: " +ReferralCount+" Record has been auto updated." );
                    // The corrected date is also recorded in the mismatch report that startRun
                    // prints.
                    IllegalReferralCaseCount++;
                    IllegalReferralCaseList.addElement(NameData+RefDate+" doesn\'t match SER Date: "+TestingDate+" on referral: " +ReferralCount+" Record has been auto updated." );
                    try {
                      String query = "";
                      // The update targets only the row with this recnum in the run district, so
                      // no other referral of the student changes.
                      String temp = "sescreendecdate = '"+TestingDate+"'";
                      query = "UPDATE specialed set " + temp +
                          " WHERE ((sestateuid = \'" + this.StateID +
                          "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                          this.SSN + "\')  AND " +
                          "sesidno = \'" + this.SIDNO +
                          "\'" +
                          " AND sedistrict = \'" + DistrictCode +
                          "\'" + " and recnum = \'"+Recnum+"\'";

                      _DLINK.executeUpdate(query);

                    } catch (Exception ee) {
                      ee.printStackTrace();
                      System.out.println("Exception in create specialed rec : " + ee);
                    }
                    CurrentIndex++;
                    ReferralCount--;
                  }
                  else{
                    System.out.println(NameData+RefDate+" doesn\'t match SER Date: "+TestingDate+" on referral: " +ReferralCount);
                    IllegalReferralCaseCount++;
                    IllegalReferralCaseList.addElement(NameData+RefDate+" doesn\'t match SER Date: "+TestingDate+" on referral: " +ReferralCount);
                    ReferralCount--;

                  }
                }
                else{
                  // All stored rows have been used but entries remain, so the entry is reported as
                  // an extra record and then inserted as a new row.
                  System.out.println(NameData+" has an extra SER record with the Date: "+TestingDate+".");
                  IllegalReferralCaseCount++;
                  IllegalReferralCaseList.addElement(NameData+" has an extra SER record with the Date: "+TestingDate+".");
                  ReferralCount--;
                  /*Create a New Record */
                  try {
                    String temp1S = "";
                    if(TestingDate.equals("") || TestingDate.equals("null")){
                      temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", null, \'"+USER+"\', "+ReferralCount+")";
                    }
                    else{
                      temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", \'"+TestingDate+"\', \'"+USER+"\', "+ReferralCount+")";
                    }
                    _DLINK.executeUpdate(temp1S);
                  } catch (Exception ee) {
                    ee.printStackTrace();
                    System.out.println("Exception in create specialed rec : " + ee);
                  }
                  ReferralCount--;
                }
              }
            }
            else{
              /*Create a New Record */
              try {
                // The student has no stored rows, so each entry is inserted with its own position
                // count as the referral number.
                String temp1S = "";
                if(TestingDate.equals("") || TestingDate.equals("null")){
                  temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", null, \'"+USER+"\', "+ReferralCount+")";
                }
                else{
                  temp1S = saveInsertSB.toString()+", sescreendecdate, seuserlogin, serefernum) VALUES ("+saveValueSB.toString()+", \'"+TestingDate+"\', \'"+USER+"\', "+ReferralCount+")";
                }
                _DLINK.executeUpdate(temp1S);
                ReferralCount--;
              } catch (Exception ee) {
                ee.printStackTrace();
                System.out.println("Exception in create specialed rec : " + ee);
              }
            }
          }
          // partS is cleared so that the UPDATE below carries only this referral's own fields, not
          // the base fields.
          partS = "";
          // The 8-character date right after the tag. It fills serecreqpaservdate and selects
          // which PreRR entries belong to this referral.
          RecReqPaServDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(RecReqPaServDate, "d",
                                     "serecreqpaservdate");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append(" serecreqpaservdate");
            valueSB.append("" + getValue(RecReqPaServDate, "d",
                                         "serecreqpaservdate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(" serecreqpaservdate");
            valueSB.append("" + getValue(RecReqPaServDate, "d",
                                         "serecreqpaservdate"));
          }
        }
        // PreRf layout after that date: reason 2, screening decision date 8, decision code 2,
        // grade placement 2, surrogate-parent need 1, assign date 8, end date 8, flag 1,
        // notice-received date 8, meeting date 8.
        start = endI;
        endI = start + 2;

        if (infoS.length() >= endI) {
          PreRefReasonCode = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(PreRefReasonCode, "a",
                                     "seimmedprerefreasoncode");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("seimmedprerefreasoncode");
            valueSB.append(getValue(PreRefReasonCode, "a", "seimmedprerefreasoncode"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", seimmedprerefreasoncode");
            valueSB.append(", " + getValue(PreRefReasonCode, "a", "seimmedprerefreasoncode"));
          }
        }

        start = endI;
        endI = start + 8;

        if (infoS.length() >= endI) {
          ScreenDecDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(ScreenDecDate, "d",
                                     "sescreendecdate");
          // TestingDate follows this entry's screening decision date, which the keep-mode UPDATE
          // uses to find the row. It becomes empty when the field does not fit.
          TestingDate = ScreenDecDate;
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("sescreendecdate");
            valueSB.append(getValue(ScreenDecDate, "d", "sescreendecdate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", sescreendecdate");
            valueSB.append(", " + getValue(ScreenDecDate, "d", "sescreendecdate"));
          }
        }
        else
          TestingDate = "";

        start = endI;
        endI = start + 2;

        if (infoS.length() >= endI) {
          ScreenDecCode = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(ScreenDecCode, "a",
                                     "sescreendeccode");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("sescreendeccode");
            valueSB.append(getValue(ScreenDecCode, "a", "sescreendeccode"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", sescreendeccode");
            valueSB.append(", " + getValue(ScreenDecCode, "a", "sescreendeccode"));
          }
        }

        start = endI;
        endI = start + 2;

        if (infoS.length() >= endI) {
          GradePlaceReqCode = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(GradePlaceReqCode, "a",
                                     "segradeplacereqcode");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("segradeplacereqcode");
            valueSB.append(getValue(GradePlaceReqCode, "a", "segradeplacereqcode"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", segradeplacereqcode");
            valueSB.append(", " + getValue(GradePlaceReqCode, "a", "segradeplacereqcode"));
          }
        }

        start = endI;
        endI = start + 1;

        if (infoS.length() >= endI) {
          SurParNeedCode = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(SurParNeedCode, "a",
                                     "sesurparneedcode");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("sesurparneedcode");
            valueSB.append(getValue(SurParNeedCode, "a", "sesurparneedcode"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", sesurparneedcode");
            valueSB.append(", " + getValue(SurParNeedCode, "a", "sesurparneedcode"));
          }
        }

        start = endI;
        endI = start + 8;

        if (infoS.length() >= endI) {
          SurParAssignDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(SurParAssignDate, "d",
                                     "sesurparassigndate");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("sesurparassigndate");
            valueSB.append(getValue(SurParAssignDate, "d", "sesurparassigndate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", sesurparassigndate");
            valueSB.append(", " + getValue(SurParAssignDate, "d", "sesurparassigndate"));
          }
        }

        start = endI;
        endI = start + 8;

        if (infoS.length() >= endI) {
          SurParEndDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(SurParEndDate, "d",
                                     "sesurparenddate");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("sesurparenddate");
            valueSB.append(getValue(SurParEndDate, "d", "sesurparenddate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", sesurparenddate");
            valueSB.append(", " + getValue(SurParEndDate, "d", "sesurparenddate"));
          }
        }

        start = endI;
        endI = start + 1;

        if (infoS.length() >= endI) {
          PreRefTransPartCFlag = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(PreRefTransPartCFlag, "a",
                                     "seprereftranspartcflag");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("seprereftranspartcflag");
            valueSB.append(getValue(PreRefTransPartCFlag, "a", "seprereftranspartcflag"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", seprereftranspartcflag");
            valueSB.append(", " + getValue(PreRefTransPartCFlag, "a", "seprereftranspartcflag"));
          }
        }

        start = endI;
        endI = start + 8;

        if (infoS.length() >= endI) {
          PreRefTransMeetNoteRcvDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(PreRefTransMeetNoteRcvDate, "d",
                                     "seprereftransmeetnotercvdate");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("seprereftransmeetnotercvdate");
            valueSB.append(getValue(PreRefTransMeetNoteRcvDate, "d", "seprereftransmeetnotercvdate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", seprereftransmeetnotercvdate");
            valueSB.append(", " + getValue(PreRefTransMeetNoteRcvDate, "d", "seprereftransmeetnotercvdate"));
          }
        }

        start = endI;
        endI = start + 8;

        if (infoS.length() >= endI) {
          PreRefTransMeetDate = makeString(infoS.substring(start, endI));
          tempDistrictCode = getPart(PreRefTransMeetDate, "d",
                                     "seprereftransmeetdate");
          if (partS.equals("")) {
            partS = tempDistrictCode;
            insertSB.append("seprereftransmeetdate");
            valueSB.append(getValue(PreRefTransMeetDate, "d", "seprereftransmeetdate"));
          } else {
            partS = partS + ", " + tempDistrictCode;
            insertSB.append(", seprereftransmeetdate");
            valueSB.append(", " + getValue(PreRefTransMeetDate, "d", "seprereftransmeetdate"));
          }
        }
        // In delete mode the row is found by the number given to it above. In keep mode it is
        // found by this screening decision date, or a null date, within the district.
        TestingDate = FormatDate(TestingDate);
        if (removeAll) {
          try {
            String updateS = "UPDATE specialed set " + partS +
                " WHERE ((sestateuid = \'" + this.StateID +
                "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                this.SSN + "\')  AND " +
                "sesidno = \'" + this.SIDNO +
                "\'" +
                " AND serefernum = " + referralnumber + " ";
            _DLINK.executeUpdate(updateS);
          } catch (SQLException sqe) {
            sqe.printStackTrace();
            System.out.println("Exception in update SpecialEd PreRf: " + sqe);
          }
        } else {
          try {
            String query = "";
            // A missing date is matched with "is null", because FormatDate returns the text "null"
            // for it.
            if(TestingDate.equals("") || TestingDate.equals("null")){
              query = "UPDATE specialed set " + partS +
                  " WHERE ((sestateuid = \'" + this.StateID +
                  "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                  this.SSN + "\')  AND " +
                  "sesidno = \'" + this.SIDNO +
                  "\'" +
                  " AND sescreendecdate is null AND sedistrict = \'" + DistrictCode +
                  "\'";
            }
            else{
              query = "UPDATE specialed set " + partS +
                  " WHERE ((sestateuid = \'" + this.StateID +
                  "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                  this.SSN + "\')  AND " +
                  "sesidno = \'" + this.SIDNO +
                  "\'" +
                  " AND sescreendecdate = \'" + TestingDate +
                  "\'" + " AND sedistrict = \'" + DistrictCode +
                  "\'";
            }
            _DLINK.executeUpdate(query);
          } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception in update SpecialEd PreRf: " + e);
          }
        }
        // The PreRR scan works on a copy of the line held in a field, with its own cursor pair, so
        // start and endI of this loop are not disturbed.
        this.infoS2 = infoS;
        partS2 = "";
        count = 0;
        String holdDate = null;
        // Every PreRR entry on the line is examined. Those whose 8-character date equals this
        // referral's RecReqPaServDate add their 2-character reason code as sereasonreqcode1 to 4;
        // any further matches are ignored.
        this.start2 = this.infoS2.indexOf("PreRR");
        while (this.start2 >= 0) {
          this.start2 += 5;
          this.endI2 = this.start2 + 8;
          if (this.infoS2.length() >= this.endI2) {
            holdDate = makeString(this.infoS2.substring(this.start2, this.endI2));
            // The dates are compared as raw yyyyMMdd text, before any formatting.
            if (holdDate.equals(RecReqPaServDate)) {
              String code = "";
              this.start2 = this.endI2;
              this.endI2 = this.start2 + 2;
              if (this.infoS2.length() >= this.endI2) {

                count++;
                ReasonReqCode = makeString(this.infoS2.substring(this.start2, this.endI2));
                // count counts every matching entry, but only the first four are stored.
                if (count <= 4) {
                  tempDistrictCode = getPart(ReasonReqCode, "a",
                                             "sereasonreqcode" + count);
                  if (partS2.equals("")) {
                    partS2 = tempDistrictCode;
                    insertSB.append(", sereasonreqcode" + count);
                    valueSB.append("," + getValue(ReasonReqCode,
                                                  "a", "sereasonreqcode" + count));
                  } else {
                    partS2 = partS2 + ", " + tempDistrictCode;
                    insertSB.append(", sereasonreqcode" + count);
                    valueSB.append("," + getValue(ReasonReqCode,
                                                  "a", "sereasonreqcode" + count));
                  }
                }
              }
            }
          }
          this.start2 = this.infoS2.indexOf("PreRR", this.start2 + 1);
        }

        // The reason codes are written to the same referral row, found the same way as in the
        // UPDATE above.
        if (!partS2.equals("")) {
          if (removeAll) {
            try {
              String updateS = "UPDATE specialed set " + partS2 +
                  " WHERE ((sestateuid = \'" + this.StateID +
                  "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                  this.SSN + "\') AND " +
                  "sesidno = \'" + this.SIDNO +"\'" +
                  " AND serefernum = " + referralnumber + " ";
              _DLINK.executeUpdate(updateS);
            } catch (SQLException sqe) {
              sqe.printStackTrace();
              System.out.println("Exception in update SpecialEd : " + sqe);
            }
          } else {
            try {
              String query = "";
              if(TestingDate.equals("") || TestingDate.equals("null")){
                query = "UPDATE specialed set " + partS2 +
                    " WHERE ((sestateuid = \'" + this.StateID +
                    "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                    this.SSN + "\')  AND " +
                    "sesidno = \'" + this.SIDNO +
                    "\'" +
                    " AND sescreendecdate is null AND sedistrict = \'" + DistrictCode +
                    "\'";
              }
              else{
                query = "UPDATE specialed set " + partS2 +
                    " WHERE ((sestateuid = \'" + this.StateID +
                    "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                    this.SSN + "\')  AND " +
                    "sesidno = \'" + this.SIDNO +
                    "\'" +
                    " AND sescreendecdate = \'" + TestingDate +
                    "\'" + " AND sedistrict = \'" + DistrictCode +
                    "\'";
              }
              _DLINK.executeUpdate(query);
            } catch (Exception e) {
              e.printStackTrace();
              System.out.println("Exception in update SpecialEd PreRf: " + e);
            }
          }
        }
        // The working text and buffers are reset so the next PreRf entry starts clean. Later
        // inserts use the saved copies.
        tempS = "";
        partS = "";
        insertSB = new StringBuffer("INSERT into specialed (");
        valueSB = new StringBuffer("");
        // The next search starts just past the last field read, so entries are processed in file
        // order.
        start = infoS.indexOf("PreRf", start + 1);
        firstRec = false;
      }
    }
    // Keep mode: after every referral, the base fields in DefaultData are written to the current
    // referral row that FindCurrentReferDate picks.
    if(!removeAll){
      String updateS = "";
      try {
        String DateCode = "";
        // FindCurrentReferDate returns a condition that begins with "and", so it is appended
        // directly after the district test.
        TestingDate = FindCurrentReferDate(DistrictCode, this.StateID, this.SSN);
        DateCode = TestingDate;
        updateS = "UPDATE specialed set " + DefaultData + " WHERE ((sestateuid = \'" + this.StateID +
                  "\' AND sestateuid is not null AND sestateuid != \'\' AND sestateuid != 'NO GUID') OR sestateidnum = \'" +
                  this.SSN + "\') AND "+"sedistrict = \'" + DistrictCode + "\' " + DateCode;
        _DLINK.executeUpdate(updateS);
      } catch (Exception sqe) {
        sqe.printStackTrace();
        System.out.println("Exception in update SpecialEd PreRf: " + sqe);
        System.out.println(updateS);
      }
    }
  }

    /**
     * Stores initial evaluation information in the <specialedeval> table for the
     * current student. Information is parsed out of <code>compressInfoS</code>.
     */
    private void createInitEval(String compressInfoS) {
        // The shared SET text and evaluation date start empty, because an earlier writer may have
        // left values in the fields.
        partS = "";
        evalDateS = null;
        // Counts the IEval entries written, so that only the first one updates the specialed
        // referral row.
        int evalupdates = 0;
        String PermissionRequestDate = "";
        String ReportDisseminatedDate = "";
        String EligibilityDeterminationDate = "";
        String CoordinatorTitleCode = "";
        String EvalCoorNum = "";
        String DecisionDate = "";
        String DecisionCode = "";
        String ParticipantCode = "";
        String ImpairmentCode = "";
        String ExtensionCode = "";
        // These column and value lists start empty because the fixed identity columns are written
        // literally in each INSERT below.
        StringBuffer insertSB = new StringBuffer("");
        StringBuffer valueSB = new StringBuffer("");
        String tempS = "";
        // Without an IEval entry there is nothing to store, and LoadCurrentEval is not called for
        // this line.
        int startIEInt = compressInfoS.indexOf("IEval");
        if (startIEInt < 0) // no IEvals for this stuid
        {
            return;
        }
        
        // The run district is stored as svdistrict and decides the mode below.
        String DistrictCode = DistrictS;

        // In district 029 mode each IEval is matched against specialedeval by decision date and
        // updated or inserted, and LoadCurrentEval then copies the newest one onto specialed. In
        // delete mode every IEval is inserted, since createSpecEdRec already cleared the old rows.
        boolean removeAll = true;
        if (DistrictCode.equals("029")) {
            removeAll = false; // so dont remove *ALL* Initial Eval records
        }
        // The current referral condition is looked up once for the whole line.
        String ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);
        String DateCheck = "";
        if (removeAll == false) {
            DateCheck = ReferralDate;
        } else
            DateCheck = "and serefernum = 1";

        // Each IEval entry holds permission-request date 8, report-disseminated date 8,
        // eligibility date 8 (stored as seinterparentdate), coordinator title 2, coordinator
        // number 9, decision date 8, decision code 2 and primary exceptionality 2.
        while (startIEInt >= 0) {
            startIEInt += 5; // skip over "IEval" to get to (optional)
                                // Permission-Request-Date
            int endIEInt = startIEInt + 8;
            if (compressInfoS.length() >= endIEInt) {
                PermissionRequestDate = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(PermissionRequestDate, "d",
                        "sereqpermiedate");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("sereqpermiedate");
                    valueSB.append(getValue(PermissionRequestDate, "d",
                            "sereqpermiedate"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", sereqpermiedate");
                    valueSB.append(", "
                            + getValue(PermissionRequestDate, "d",
                                    "sereqpermiedate"));
                }
            }
            // The report-disseminated date follows the permission-request date.
            startIEInt = endIEInt;
            endIEInt = startIEInt + 8;
            if (compressInfoS.length() >= endIEInt) {
                ReportDisseminatedDate = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(ReportDisseminatedDate, "d",
                        "secomprptdisspvdate");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("secomprptdisspvdate");
                    valueSB.append(getValue(ReportDisseminatedDate, "d",
                            "secomprptdisspvdate"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", secomprptdisspvdate");
                    valueSB.append(", "
                            + getValue(ReportDisseminatedDate, "d",
                                    "secomprptdisspvdate"));
                }
                // evalDateS keeps the same report date for the duplicate-key message.
                evalDateS = getValue(ReportDisseminatedDate, "d",
                        "secomprptdisspvdate");
            }
            startIEInt = endIEInt;
            endIEInt = startIEInt + 8;
            if (compressInfoS.length() >= endIEInt) {
                // The eligibility date is stored in seinterparentdate.
                EligibilityDeterminationDate = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(EligibilityDeterminationDate, "d",
                        "seinterparentdate");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("seinterparentdate");
                    valueSB.append(getValue(EligibilityDeterminationDate, "d",
                            "seinterparentdate"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", seinterparentdate");
                    valueSB.append(", "
                            + getValue(EligibilityDeterminationDate, "d",
                                    "seinterparentdate"));
                }
            }
            startIEInt = endIEInt;
            endIEInt = startIEInt + 2;
            // The coordinator title is 2 characters and the coordinator number is 9, both stored
            // as text.
            if (compressInfoS.length() >= endIEInt) {
                CoordinatorTitleCode = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(CoordinatorTitleCode, "a", "secoordtitlecode");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("secoordtitlecode");
                    valueSB.append(getValue(CoordinatorTitleCode, "a",
                            "secoordtitlecode"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", secoordtitlecode");
                    valueSB.append(", "
                            + getValue(CoordinatorTitleCode, "a",
                                    "secoordtitlecode"));
                }
            }
            // The coordinator number field starts where the title ended.
            startIEInt = endIEInt;
            endIEInt = startIEInt + 9;
            if (compressInfoS.length() >= endIEInt) {
                EvalCoorNum = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(EvalCoorNum, "a", "seevalcoornum");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("seevalcoornum");
                    valueSB.append(getValue(EvalCoorNum, "a", "seevalcoornum"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", seevalcoornum");
                    valueSB.append(", "
                            + getValue(EvalCoorNum, "a", "seevalcoornum"));
                }
            }
            // The decision date later picks the stored row to update in keep mode.
            startIEInt = endIEInt;
            endIEInt = startIEInt + 8;
            if (compressInfoS.length() >= endIEInt) {
                DecisionDate = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(DecisionDate, "d", "sedecisioniedate");

                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("sedecisioniedate");
                    valueSB.append(
                            getValue(DecisionDate, "d", "sedecisioniedate"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", sedecisioniedate");
                    valueSB.append(", "
                            + getValue(DecisionDate, "d", "sedecisioniedate"));
                }
            }
            startIEInt = endIEInt;
            endIEInt = startIEInt + 2;
            if (compressInfoS.length() >= endIEInt) {
                DecisionCode = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(DecisionCode, "a", "sedecisioniecode");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("sedecisioniecode");
                    valueSB.append(getValue(DecisionCode, "a",
                            "sedecisioniecode"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", sedecisioniecode");
                    valueSB.append(", "
                            + getValue(DecisionCode, "a", "sedecisioniecode"));
                }
            }

            // Primary exceptionality code, with optional IEPED detail code
            String PrimaryExceptionalityCode = "";
            // The detail text is added to the primary code in parentheses.
            String ExceptionalityDetailCode = "";

            startIEInt = endIEInt;
            endIEInt = startIEInt + 2;
            // getDetailCode collects the IEPED codes that follow with the same permission-request
            // date, comma separated. The value is stored as code(details); followed by a
            // semicolon; for example, primary A with details x and y becomes 'A(x,y);'.
            if (compressInfoS.length() >= endIEInt) {
                PrimaryExceptionalityCode = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                String infoSX = compressInfoS;
                // The IEPED search starts at the primary code, so detail entries before this IEval
                // are not considered.
                int startX = infoSX.indexOf("IEPED", startIEInt);
                if (startX > 0) {
                    ExceptionalityDetailCode = getDetailCode(startX, infoSX, "",
                            PermissionRequestDate, "IEPED");
                    if (!ExceptionalityDetailCode.equals(""))
                        ExceptionalityDetailCode = "(" + ExceptionalityDetailCode
                                + ")";
                }
                if (partS.equals("")) {
                    partS = "seextendedprimeexcept = '"
                            + PrimaryExceptionalityCode
                            + ExceptionalityDetailCode + ";'";
                    insertSB.append("seextendedprimeexcept");
                    valueSB.append("'" + PrimaryExceptionalityCode
                            + ExceptionalityDetailCode + ";'");
                } else {
                    partS = partS
                            + ", seextendedprimeexcept ='"
                            + PrimaryExceptionalityCode
                            + ExceptionalityDetailCode + ";'";
                    insertSB.append(", seextendedprimeexcept");
                    valueSB.append(",'" + PrimaryExceptionalityCode
                            + ExceptionalityDetailCode + ";'");
                }
            }

            String infoSX = compressInfoS;
            // Secondary exceptionality uses IESEx entries found after the primary code, with
            // optional IESED details in parentheses. An empty secondary code is written as ''.
            int testIESExIndex = compressInfoS.indexOf("IESEx", startIEInt);
            if (testIESExIndex > 0) {
                String SecondaryExceptionalityCode = "";
                String SecondaryExceptionalityDetailCode = "";
                int startIESecExceptInt = testIESExIndex;
                SecondaryExceptionalityCode = getDetailCode(
                        startIESecExceptInt, infoSX, "", PermissionRequestDate,
                        "IESEx");
                int testIESEDIndex = compressInfoS.indexOf("IESED",
                        startIESecExceptInt);
                if (testIESEDIndex > 0) {
                    startIESecExceptInt = testIESEDIndex;
                    SecondaryExceptionalityDetailCode = getDetailCode(
                            startIESecExceptInt, infoSX, "",
                            PermissionRequestDate, "IESED");
                }
                if (!SecondaryExceptionalityDetailCode.equals(""))
                    SecondaryExceptionalityDetailCode = "("
                            + SecondaryExceptionalityDetailCode + ")";
                // When no code matched the date, the column is still written, as an empty string.
                if (SecondaryExceptionalityCode.equals("")) {
                    if (partS.equals("")) {
                        partS = "seextendedsecexcept = ''";
                        insertSB.append("seextendedsecexcept");
                        valueSB.append("''");
                    } else {
                        partS = partS + ", seextendedsecexcept =''";
                        insertSB.append(", seextendedsecexcept");
                        valueSB.append(",''");
                    }
                } else {
                    if (partS.equals("")) {
                        partS = "seextendedsecexcept = '"
                                + SecondaryExceptionalityCode
                                + SecondaryExceptionalityDetailCode + ";'";
                        insertSB.append("seextendedsecexcept");
                        valueSB.append("'" + SecondaryExceptionalityCode
                                + SecondaryExceptionalityDetailCode + ";'");
                    } else {
                        partS = partS
                                + ", seextendedsecexcept ='"
                                + SecondaryExceptionalityCode
                                + SecondaryExceptionalityDetailCode + ";'";
                        insertSB.append(", seextendedsecexcept");
                        valueSB.append(",'" + SecondaryExceptionalityCode
                                + SecondaryExceptionalityDetailCode + ";'");
                    }
                }
            } else { // set seextendedsecexcept to empty string
                // Without any IESEx entry, only the SET clause gets the empty value; the column
                // lists are not extended.
                if (partS.equals("")) {
                    partS = "seextendedsecexcept = ''";
                } else {
                    partS = partS + ", seextendedsecexcept = ''";
                }
            }

            // Extract all ParticipantCodes for current PermissionRequestDate
            int startX = infoSX.indexOf("IEPar");
            // Participants are searched across the whole line, not just this entry. Each IEPar
            // whose date equals this permission-request date adds one code, and columns
            // seindevalpartcode1 to 9 are filled in order.
            int num = 0;
            String tempDate = null;
            while (startX >= 0) {
                startX += 5; // skip over heading to get to Participant-Date
                int endIX = startX + 8; // get end of Participant-Date
                if (compressInfoS.length() >= endIX) {
                    tempDate = makeString(
                            compressInfoS.substring(startX, endIX));
                    // An entry with another date is skipped, and the search resumes just past its
                    // date.
                    if (tempDate.equals(PermissionRequestDate)) // matches current
                                                                // PermissionRequestDate
                    {
                        num++; // allows appending of 1-9
                        startX = endIX;
                        endIX = startX + 2;
                        ParticipantCode = makeString(
                                compressInfoS.substring(startX, endIX));
                        // num keeps counting past nine, but no column is written after the ninth
                        // code.
                        if (num <= 9) // maximum of 9 participant codes
                        {
                            tempS = getPart(ParticipantCode, "a",
                                    "seindevalpartcode" + num);
                            if (partS.equals("")) {
                                partS = tempS;
                                insertSB.append("seindevalpartcode" + num);
                                valueSB.append(getValue(ParticipantCode, "a",
                                        "seindevalpartcode" + num));
                            } else {
                                partS = partS + ", " + tempS;
                                insertSB.append(", seindevalpartcode" + num);
                                valueSB.append(", "
                                        + getValue(ParticipantCode, "a",
                                                "seindevalpartcode" + num));
                            }
                        }
                    }
                }
                startX = infoSX.indexOf("IEPar", startX + 1);
            }

            // Extract all IEMIm for current PermissionRequestDate
            startX = infoSX.indexOf("IEMIm");
            // Medical impairment codes follow the same date-matched scan, filling semedimpaircodeN
            // in order.
            num = 0;
            while (startX >= 0) {
                startX += 5; // skip over heading to get to Impairment-Date
                int endIX = startX + 8; // get end of Impairment-Date
                if (compressInfoS.length() >= endIX) {
                    tempDate = makeString(
                            compressInfoS.substring(startX, endIX));
                    if (tempDate.equals(PermissionRequestDate)) // matches current
                                                                // PermissionRequestDate
                    {
                        num++; // number appended to the column name
                        startX = endIX;
                        endIX = startX + 2;
                        if (compressInfoS.length() >= endIX) {
                            ImpairmentCode = makeString(
                                    compressInfoS.substring(startX, endIX));

                            tempS = getPart(ImpairmentCode, "a",
                                    "semedimpaircode" + num);
                            if (partS.equals("")) {
                                partS = tempS;
                                insertSB.append("semedimpaircode" + num);
                                valueSB.append(getValue(ImpairmentCode, "a",
                                        "semedimpaircode" + num));
                            } else {
                                partS = partS + ", " + tempS;
                                insertSB.append(", semedimpaircode" + num);
                                valueSB.append(", "
                                        + getValue(ImpairmentCode, "a",
                                                "semedimpaircode" + num));
                            }
                        }
                    }
                }
                startX = infoSX.indexOf("IEMIm", startX + 1);
            }

            // Extract all Extension Codes for current PermissionRequestDate
            startX = infoSX.indexOf("IEExt");
            // Extension reason codes follow the same date-matched scan, filling seextenreasoncodeN
            // in order.
            num = 0;
            while (startX >= 0) {
                startX += 5; // skip over heading to get to Extension-Date
                int endIX = startX + 8; // get end of Extension-Date
                if (compressInfoS.length() >= endIX) {
                    tempDate = makeString(
                            compressInfoS.substring(startX, endIX));
                    if (tempDate.equals(PermissionRequestDate)) // matches current
                                                                // PermissionRequestDate
                    {
                        num++; // number appended to the column name
                        startX = endIX;
                        endIX = startX + 2;
                        if (compressInfoS.length() >= endIX) {
                            ExtensionCode = makeString(
                                    compressInfoS.substring(startX, endIX));
                            tempS = getPart(ExtensionCode, "a",
                                    "seextenreasoncode" + num);
                            if (partS.equals("")) {
                                partS = tempS;
                                insertSB.append("seextenreasoncode" + num);
                                valueSB.append(getValue(ExtensionCode, "a",
                                        "seextenreasoncode" + num));
                            } else {
                                partS = partS + ", " + tempS;
                                insertSB.append(", seextenreasoncode" + num);
                                valueSB.append(", "
                                        + getValue(ExtensionCode, "a",
                                                "seextenreasoncode" + num));
                            }
                        }
                    }
                }
                startX = infoSX.indexOf("IEExt", startX + 1);
            }

            // seevaltypecode '1' marks an initial evaluation. createReEval writes '2', and
            // LoadCurrentEval and ReEvalAfterIEval select rows by this code.
            if (partS.equals("")) {
                partS = " seevaltypecode = '1'";
                insertSB.append("seevaltypecode");
                valueSB.append("'1'");
            } else {
                partS = partS + ", seevaltypecode = '1'";
                insertSB.append(", seevaltypecode");
                valueSB.append(", '1'");
            }

            try {
                // Only the first IEval entry of the line updates the specialed row numbered 1, and
                // only in delete mode; keep mode updates it later through LoadCurrentEval.
                if (++evalupdates == 1 && !partS.equals("")) {
                    String updateS = "";
                    if (removeAll) // update the specialed record
                    {
                        updateS = "UPDATE specialed set " + partS + " WHERE "
                                + "((sestateuid = '" + StateID
                                + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '"
                                + saveSsn + "') AND serefernum = '1'";
                        _DLINK.executeUpdate(updateS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(
                        "Exception in update specialed in ieval: " + e);
            }

            // Delete mode inserts every entry, with svdistrict named explicitly. Keep mode extends
            // the lists and chooses between update and insert.
            try {
                if (removeAll)
                {
                    String insertS = "INSERT into specialedeval "
                            + "( selname, sefname, semidname,sesuffix,sessn,sedateofentry,sedatelastmodified, "
                            + "seuserlogin, sesidno, sestateidnum, svstateuid, " + insertSB.toString()
                            + ", svdistrict) VALUES " + "( '" + LAST + "', '"
                            + FIRST + "','" + MI + "','" + SUFFIX + "','"
                            + SSN + "','" + ENTRYDATE + "','" + LASTMODDATE
                            + "','" + USER + "','" + SIDNO + "', '" + SSN
                            + "', '" + StateID + "', " + valueSB.toString()
                            + ", '" + DistrictCode + "')";
                    _DLINK.executeUpdate(insertS);
                } else {
                    // In keep mode svdistrict joins both the SET clause and the column lists,
                    // since the INSERT below has no separate district column. svstateuid goes into
                    // the SET clause only, because the INSERT already names it.
                    if (partS.equals("")) {
                        partS = " svdistrict = '" + DistrictCode + "'";
                        insertSB.append("svdistrict");
                        valueSB.append("'" + DistrictCode + "'");
                    } else {
                        partS = partS + ", svdistrict = '" + DistrictCode
                                + "'";
                        insertSB.append(", svdistrict");
                        valueSB.append(", '" + DistrictCode + "'");
                    }

                    if (partS.equals(""))
                    {
                        partS = " svstateuid = '" + StateID + "'";
                    } else {
                        partS = partS + ", svstateuid = '" + StateID + "'";
                    }
                    String updateS = "";
                    // The decision date becomes yyyy-MM-dd or "null" for the lookup and for the
                    // WHERE clause.
                    DecisionDate = FormatDate(DecisionDate);
                    // see if this initeval already exists
                    if (DoesThisEvalRecordExist(DistrictCode, StateID, SSN,
                            "1", DecisionDate)) {
                        // A missing decision date matches a stored row whose decision date is
                        // null.
                        if (DecisionDate.equals("")
                                || DecisionDate.equals("null")) {
                            updateS = "update specialedeval set " + partS
                                    + " where sedecisioniedate is null and "
                                    + "((svstateuid = '" + StateID
                                    + "' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID') or sestateidnum = '"
                                    + SSN + "')";
                        } else {
                            updateS = "update specialedeval set " + partS
                                    + " where sedecisioniedate = '" + DecisionDate
                                    + "' and " + "((svstateuid = '" + StateID
                                    + "' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID') or sestateidnum = '"
                                    + SSN + "')";
                        }
                    } else // if record does not exist, insert it
                    {
                        // When no stored evaluation has this decision date, the entry is inserted
                        // with the fixed identity columns.
                        updateS = "INSERT into specialedeval "
                                + "( selname, sefname, semidname,sesuffix,sessn,sedateofentry,sedatelastmodified, "
                                + "seuserlogin, sesidno, sestateidnum, svstateuid, "
                                + insertSB.toString() + ") VALUES " + "( '"
                                + LAST + "', '" + FIRST + "','" + MI + "','"
                                + SUFFIX + "','" + SSN + "','" + ENTRYDATE
                                + "','" + LASTMODDATE + "','" + USER + "','"
                                + SIDNO + "', '" + SSN + "', '" + StateID
                                + "', " + valueSB.toString() + ")";
                    }
                    _DLINK.executeUpdate(updateS);
                }
            } catch (Exception e) {
                // An error whose message starts with the duplicate-key text is logged as a skipped
                // duplicate. Any other error is printed in full.
                if (e.getMessage().trim().startsWith(
                        "ERROR:  Cannot insert a duplicate key")) {
                    System.out.println(
                            "Skipping duplicate initial eval record for student "
                                    + SSN + "--Report Disseminated Date: "
                                    + evalDateS);
                } else {
                    e.printStackTrace();
                    System.out.println(
                            "Exception in insert Initial Eval record: " + e);
                }
            }

            tempS = "";
            partS = "";
            insertSB = new StringBuffer("");
            valueSB = new StringBuffer("");
            // The next IEval search starts just past this entry's first field.
            startIEInt = compressInfoS.indexOf("IEval", startIEInt + 1);
        } // end big while
        // Keep mode copies the newest initial evaluation onto the current referral row.
        if (removeAll == false)
            LoadCurrentEval(SSN, DistrictCode, "1");
    }

	//builds and runs the SQL that stores each re-evaluation found in [infoS]
	private void createReEval(String infoS){
		// The field partS and evalDateS are cleared, because they may still hold values from the
		// previous writer.
		partS				= "";
		// A second SET clause beside partS. partS targets specialed, where the coordinator title
		// goes into sereevalcoordtitlecode, while SpedEvalPartS targets specialedeval, where it
		// goes into secoordtitlecode.
		String SpedEvalPartS="";
		evalDateS			= null;
		// Counts REval entries so that only the first one can update specialed.
		int reevalupdates = 0;
		String ParticipantCode = "";
		String PermissionRequestDate = "";
		String ReportDisseminatedDate = "";
		String EligibilityDeterminationDate = "";
		String CoordinatorTitleCode = "";
		String EvalCoorNum = "";
		String DecisionDate = "";
		String DecisionCode = "";
		String ImpairmentCode = "";
		String ExtensionCode = "";
		String tempS = "";
		String Waiver = "";
		StringBuffer insertSB = new StringBuffer("");
		StringBuffer valueSB = new StringBuffer("");

		// Without an REval entry the method returns before LoadCurrentEval.
		int startREInt = infoS.indexOf("REval");
		if( startREInt < 0 ) return;//RE-Eval section item is not there, so no re-eval to add.

		// The run district is used for svdistrict and the mode check.
		String DistrictCode =  DistrictS;

		// District 029 matches stored re-evaluations by notice date instead of relying on the
		// earlier delete.
		boolean removeAll = true;
		if(DistrictCode.equals("029")) removeAll = false;

		String DateCheck = "";
		// The current referral condition is looked up once for the line.
		String ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);

		if(!removeAll) DateCheck = ReferralDate;
		else DateCheck = "and serefernum = 1";

//loop until there are no more re-evaluations in this [infoS]
		while(startREInt>=0){

			// Each REval entry holds notice date 8 (stored as senoticesentredate), reason 2,
			// report-disseminated date 8, coordinator title 2, coordinator number 9, waiver 1 and
			// primary exceptionality 2.
			startREInt += 5;
			int endREInt= startREInt + 8;

			if( infoS.length() >= endREInt ){
				PermissionRequestDate = makeString(infoS.substring(startREInt, endREInt));
				tempS = getPart(PermissionRequestDate, "d", "senoticesentredate");
				if(partS.equals("")){
					partS = tempS; SpedEvalPartS = tempS;
					insertSB.append("senoticesentredate");  valueSB.append( getValue(PermissionRequestDate, "d", "senoticesentredate") );
				} else {
					partS+=", "+tempS; SpedEvalPartS+=", "+tempS;
					insertSB.append(", senoticesentredate"); valueSB.append(", "+getValue(PermissionRequestDate, "d", "senoticesentredate"));
				}
			}
			// The two-character code after the notice date is stored as the re-evaluation reason.
			startREInt = endREInt; endREInt = startREInt+2;

			if( infoS.length() >= endREInt ){
				DecisionCode					= makeString(infoS.substring(startREInt, endREInt));
				tempS = getPart(DecisionCode, "a",  "sereevalreasoncode");

				if(partS.equals("")){
					partS = tempS;SpedEvalPartS = tempS;
					insertSB.append("sereevalreasoncode");
					valueSB.append( getValue(DecisionCode, "a", "sereevalreasoncode") );
				} else {
					partS+=", "+tempS;SpedEvalPartS+=", "+tempS;
					insertSB.append(", sereevalreasoncode");
					valueSB.append(", "+getValue(DecisionCode, "a", "sereevalreasoncode"));
				}
			}

			// The report date also decides, through ReEvalAfterIEval, whether this re-evaluation
			// may update specialed.
			startREInt = endREInt; endREInt = startREInt+8;//Report disseminated to parent
			if( infoS.length() >= endREInt ){
				ReportDisseminatedDate           = makeString(infoS.substring(startREInt, endREInt));
				tempS = getPart(ReportDisseminatedDate, "d", "secomprptdisspvdate");
				if(partS.equals("")){
					partS = tempS; SpedEvalPartS=tempS;
					insertSB.append("secomprptdisspvdate"); valueSB.append( getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate") );
				} else {
					partS +=", "+tempS; SpedEvalPartS +=", "+tempS;
					insertSB.append(", secomprptdisspvdate"); valueSB.append(", "+getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate"));
				}
				evalDateS = getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate");
			}
			// The coordinator title goes to different columns in the two SET clauses, while the
			// lists use secoordtitlecode.
			startREInt = endREInt;endREInt = startREInt+2;//Coordinator title
			if( infoS.length() >= endREInt ){
				CoordinatorTitleCode             = makeString(infoS.substring(startREInt, endREInt));
				tempS = getPart(CoordinatorTitleCode, "a", "sereevalcoordtitlecode");
				// temp2 is the specialedeval form of the same coordinator title.
				String temp2 = getPart(CoordinatorTitleCode, "a", "secoordtitlecode");

				if(partS.equals("")){ partS=tempS; SpedEvalPartS = temp2; insertSB.append("secoordtitlecode"); valueSB.append( getValue(CoordinatorTitleCode, "a", "secoordtitlecode") ); }
				else { partS+=", "+tempS; SpedEvalPartS+=", "+temp2; insertSB.append(", secoordtitlecode"); valueSB.append(", "+getValue(CoordinatorTitleCode, "a", "secoordtitlecode")); }
			}
			startREInt = endREInt; endREInt = startREInt+9;//Eval coordinator number
			if( infoS.length() >= endREInt ){
				EvalCoorNum								= makeString(infoS.substring(startREInt, endREInt));
				tempS = getPart(EvalCoorNum, "a", "seevalcoornum");

				if(partS.equals("")){ partS=tempS; SpedEvalPartS=tempS; insertSB.append("seevalcoornum"); valueSB.append( getValue(EvalCoorNum, "a", "seevalcoornum") ); }
				else { partS+=", "+tempS; SpedEvalPartS+=", "+tempS; insertSB.append(", seevalcoornum"); valueSB.append(", "+getValue(EvalCoorNum, "a", "seevalcoornum")); }
			}
			// The one-character waiver follows the nine-character coordinator number.
			startREInt = endREInt; endREInt = startREInt+1;	//Waiver for re-evaluation (true or false)?
			if( infoS.length() >= endREInt ){
				Waiver = makeString(infoS.substring(startREInt, endREInt));
				// A waiver of "0" is stored as F and "1" as T. Any other character is stored as
				// read.
				if(Waiver.equals("0")) Waiver = "F";
				if(Waiver.equals("1")) Waiver = "T";
				tempS = getPart(Waiver, "a", "sewaivereeval");
				if(partS.equals("")){ partS = tempS; SpedEvalPartS = tempS; insertSB.append("sewaivereeval"); valueSB.append( getValue(Waiver, "a", "sewaivereeval") );  }
				else { partS+=", "+tempS; SpedEvalPartS+=", "+tempS; insertSB.append(", sewaivereeval"); valueSB.append(", "+getValue(Waiver, "a", "sewaivereeval")); }
			}
			String PrimaryExceptionalityCode = "";
			String ExceptionalityDetailCode = "";
			// The primary code takes REPED details in parentheses and ends with a semicolon, like
			// the initial evaluation.
			startREInt = endREInt;endREInt = startREInt+2;
			if( infoS.length() >= endREInt ){
				PrimaryExceptionalityCode = makeString(infoS.substring(startREInt, endREInt));
				String infoSX = infoS;
				// The detail search starts at the primary code's position.
				int startX = infoSX.indexOf("REPED", startREInt);
				if(startX>0) {
					ExceptionalityDetailCode = getDetailCode(startX, infoSX, "",PermissionRequestDate, "REPED");
					if(!ExceptionalityDetailCode.equals(""))  ExceptionalityDetailCode = "("+ExceptionalityDetailCode + ")";
				}
				if(partS.equals("")) {
					partS = "seextendedprimeexcept = '"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'";
					SpedEvalPartS = "seextendedprimeexcept = '"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'";
					insertSB.append("seextendedprimeexcept"); valueSB.append( "'"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'" );
				}
				else {
					partS+=", seextendedprimeexcept = '"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'";
					SpedEvalPartS+=", seextendedprimeexcept = '"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'";
					insertSB.append(", seextendedprimeexcept"); valueSB.append( ", '"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'" );
				}
			}
			String infoSX = infoS;
			// Secondary codes and RESED details are collected from the primary position onward.
			// SpedEvalPartS is not given this column.
			int testIESExIndex = infoS.indexOf("RESEx", startREInt);
			if(testIESExIndex >0){
				String SecondaryExceptionalityCode = "";
				String SecondaryExceptionalityDetailCode  = "";
				int startRESecExceptInt = testIESExIndex;
				SecondaryExceptionalityCode = getDetailCode(startRESecExceptInt, infoSX, "", PermissionRequestDate, "RESEx");
				int testIESEDIndex =infoS.indexOf("RESED", startRESecExceptInt) ;
				if(testIESEDIndex > 0){
					startRESecExceptInt = testIESEDIndex;
					SecondaryExceptionalityDetailCode = getDetailCode(startRESecExceptInt, infoSX, "",PermissionRequestDate, "RESED");
				}
				if(!SecondaryExceptionalityDetailCode.equals("")) SecondaryExceptionalityDetailCode = "("+SecondaryExceptionalityDetailCode+")";
				// An empty secondary code is written as an empty string.
				if(SecondaryExceptionalityCode.equals("")){
					if(partS.equals("")) { partS = "seextendedsecexcept = ''"; insertSB.append("seextendedsecexcept");valueSB.append("''"); }
					else { partS+=", seextendedsecexcept =''" ; insertSB.append(", seextendedsecexcept");valueSB.append(",''");}
				} else {
					if(partS.equals("")) { partS = "seextendedsecexcept = '"+SecondaryExceptionalityCode + SecondaryExceptionalityDetailCode + ";'";insertSB.append("seextendedsecexcept");valueSB.append("'"+SecondaryExceptionalityCode + SecondaryExceptionalityDetailCode + ";'");}
					else { partS+=", seextendedsecexcept ='"+SecondaryExceptionalityCode + SecondaryExceptionalityDetailCode + ";'"; insertSB.append(", seextendedsecexcept");valueSB.append(",'"+SecondaryExceptionalityCode + SecondaryExceptionalityDetailCode + ";'"); }
				}
			} else { 
				if(partS.equals("")) { partS = "seextendedsecexcept = ''"; }
				else { partS+=", seextendedsecexcept = ''" ; }
			}

			// REPar codes with this notice date fill seindevalpartcode1 to 9, in line order.
			int startX   = infoSX.indexOf("REPar");
			int num = 0;
			String tempDate = null;
			// The scan covers the whole line, so codes from other entries with the same date are
			// included.
			while(startX >= 0){
				startX += 5;
				int endIX = startX+8;
				if( infoSX.length() >= endIX ){
					tempDate = makeString(infoSX.substring( startX, endIX ));
					if(tempDate.equals(PermissionRequestDate) ){
						num++;
						startX= endIX;
						endIX = startX+2;
						ParticipantCode = makeString(infoSX.substring(startX, endIX));
						if(num <= 9){
							tempS = getPart(ParticipantCode, "a", "seindevalpartcode"+num);
							if(partS.equals("")){
								partS = tempS; SpedEvalPartS = tempS;
								insertSB.append("seindevalpartcode"+num); valueSB.append( getValue(ParticipantCode, "a" , "seindevalpartcode"+num) );
							} else {
								partS+=", "+tempS; SpedEvalPartS+=", "+tempS;
								insertSB.append(", seindevalpartcode"+num); valueSB.append(", "+getValue(ParticipantCode, "a" , "seindevalpartcode"+num));
							}
						}
					}
				}
				startX = infoSX.indexOf("REPar", startX + 1);
			}

			// REMIm codes with this notice date fill semedimpaircodeN in order.
			startX   = infoSX.indexOf("REMIm");
			num = 0;
			while(startX >= 0){
				startX += 5;
				int endIX = startX+8;
				if( infoSX.length() >= endIX ){
					tempDate = makeString(infoSX.substring( startX, endIX ));
					if(tempDate.equals(PermissionRequestDate) ){
						num++;
						startX= endIX;
						endIX = startX+2;
						if( infoSX.length() >= endIX ){
							ImpairmentCode = makeString(infoSX.substring(startX, endIX));
							tempS = getPart(ImpairmentCode, "a", "semedimpaircode"+num);
							if(partS.equals("")){
								partS = tempS; SpedEvalPartS= tempS;
								insertSB.append("semedimpaircode"+num); valueSB.append( getValue(ImpairmentCode, "a" , "semedimpaircode"+num) );
							}
							else {
								partS+=	", "+tempS;SpedEvalPartS+=", "+tempS;
								insertSB.append(", semedimpaircode"+num); valueSB.append(", "+getValue(ImpairmentCode, "a" , "semedimpaircode"+num));
							}
						}
					}
				}
				startX = infoSX.indexOf("REMIm", startX + 1);
			}

			// REExt codes with this notice date fill seextenreasoncodeN in order.
			startX = infoSX.indexOf("REExt");
			num = 0;
			while(startX >= 0){
				startX += 5;
				int endIX = startX+8;
				if( infoSX.length() >= endIX ){
					tempDate = makeString(infoSX.substring( startX, endIX ));
					if(tempDate.equals(PermissionRequestDate) ){
						num++;
						startX= endIX;
						endIX = startX+2;
						if( infoSX.length() >= endIX ){
							ExtensionCode= makeString(infoSX.substring(startX, endIX));
							tempS = getPart(ExtensionCode, "a", "seextenreasoncode"+num);
							if(partS.equals("")){
								partS = tempS; SpedEvalPartS= tempS;
								insertSB.append("seextenreasoncode"+num); valueSB.append( getValue(ExtensionCode, "a" , "seextenreasoncode"+num) );
							}
							else {
								partS+=", "+tempS; SpedEvalPartS+=", "+tempS;
								insertSB.append(", seextenreasoncode"+num); valueSB.append(", "+getValue(ExtensionCode, "a" , "seextenreasoncode"+num));
							}
						}
					}
				}
				startX = infoSX.indexOf("REExt", startX + 1);
			}

			// seevaltypecode '2' marks a re-evaluation in both SET clauses and in the column
			// lists.
			if(partS.equals("")){
				partS = " seevaltypecode = '2'"; SpedEvalPartS=" seevaltypecode = '2'";
				insertSB.append("seevaltypecode");valueSB.append( "'2'" );
			} else {
				partS+=", seevaltypecode = '2'"; SpedEvalPartS +=", seevaltypecode = '2'";
				insertSB.append(", seevaltypecode");valueSB.append( ", '2'" );
			}

			// The counter rises for every entry, so the update condition holds only on the first
			// pass.
			try{//update original specialed record for first re-evaluation
				reevalupdates++;
				// The first REval updates specialed referral 1 only when its report date is later
				// than the newest initial decision date, or is empty, and only in delete mode.
				if( reevalupdates==1 && (!partS.equals("")) 
						&& ((ReEvalAfterIEval(ReportDisseminatedDate) ) || ReportDisseminatedDate.equals("")) ){
					String updateS = "";
					if(removeAll){
						updateS = "UPDATE specialed set "+partS+" WHERE ((sestateuid = '"+StateID+"' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') " +
							"OR sestateidnum = '"+saveSsn+"') AND sesidno = '"+SIDNO+"' AND serefernum = 1";
						_DLINK.executeUpdate(updateS);
					}
				} 
			} catch(Exception ee){ ee.printStackTrace(); System.out.println("Exception in specialed update in reeval: "+ee);}
			// insertS holds either the INSERT or the keep-mode UPDATE, so the error handler can
			// print it.
			String insertS =""; 
			try{
				if(removeAll)
					insertS = "INSERT into specialedeval ( selname, sefname, semidname,sesuffix,sessn,sedateofentry,sedatelastmodified, seuserlogin, sesidno," +
						"sestateidnum, svstateuid, "+insertSB.toString()+", svdistrict ) VALUES ( '"+LAST+"', '"+FIRST +"','"+MI+"','"+SUFFIX+"'" +
						",'"+SSN+"','"+ENTRYDATE+"','"+LASTMODDATE+"','"+USER+"','"+SIDNO+"', '"+ SSN+"', '"+	StateID+"', "+ valueSB.toString()+", '"+DistrictCode+"')";
				else {
                    // Keep mode adds svdistrict to both clauses and the lists, and svstateuid to
                    // the specialedeval clause.
                    if (partS.equals("")) {
                        partS = " svdistrict = '" + DistrictCode + "'";
                        SpedEvalPartS = " svdistrict = '" + DistrictCode + "'";
                        insertSB.append("svdistrict");
                        valueSB.append("'" + DistrictCode + "'");
                    } else {
                        partS += ", svdistrict = '" + DistrictCode + "'";
                        SpedEvalPartS += ", svdistrict = '" + DistrictCode + "'";
                        insertSB.append(", svdistrict");
                        valueSB.append(", '" + DistrictCode + "'");
                    }
                    // After the district step partS is never empty, so svstateuid is appended to
                    // SpedEvalPartS.
                    if (partS.equals("")){ 
                        SpedEvalPartS = " svstateuid = '" + StateID + "'";
                    }
                    else { 
                        SpedEvalPartS += ", svstateuid = '" + StateID + "'";
                    }
                    // The notice date becomes yyyy-MM-dd or "null" and picks the stored
                    // re-evaluation to update.
                    PermissionRequestDate = FormatDate(PermissionRequestDate);
                    if (DoesThisEvalRecordExist(DistrictCode, StateID, SSN, "2", PermissionRequestDate)) {
                        // A real date is quoted for the WHERE clause, while "null" is pasted in
                        // bare.
                        if (!PermissionRequestDate.equals("null")) {
                            PermissionRequestDate = "'" + PermissionRequestDate + "'";
                        }
                        // The update uses SpedEvalPartS so the coordinator title lands in
                        // secoordtitlecode.
                        insertS = "update specialedeval set " + SpedEvalPartS + " where senoticesentredate = " + PermissionRequestDate + " and "
                                + "((svstateuid = '" + StateID + "' AND svstateuid is not null AND "
                                + "svstateuid != '' AND svstateuid != 'NO GUID') "
                                + "OR sestateidnum = '" + SSN + "')";
                    } else {
                        // With no stored re-evaluation for this notice date, the entry is
                        // inserted.
                        insertS = "INSERT into specialedeval ( selname, sefname, semidname,sesuffix,sessn,sedateofentry,sedatelastmodified, seuserlogin, sesidno, sestateidnum, svstateuid, "
                                + insertSB.toString() + ") VALUES ( '" + LAST + "', '" + FIRST + "','" + MI + "','" + SUFFIX + "'"
                                + ",'" + SSN + "','" + ENTRYDATE + "','" + LASTMODDATE + "','" + USER + "','" + SIDNO + "', '" + SSN + "', '" + StateID + "', " + valueSB.toString() + ")";
                    }
                }
                _DLINK.executeUpdate(insertS);
			} catch(Exception ee){
				// Duplicate-key errors are silent here. Any other error prints the failed
				// statement.
				if(!ee.getMessage().trim().startsWith("ERROR:  Cannot insert a duplicate key") ) {
					ee.printStackTrace();
					System.out.println("Exception in insert ReEval record: "+insertS);
				}
			}
			// The next REval search starts just past this entry's first field.
			startREInt = infoS.indexOf("REval", startREInt + 1);
			tempS = "";  partS = "";SpedEvalPartS="";
			insertSB = new StringBuffer(""); valueSB = new StringBuffer("");
		}
		// Keep mode copies the newest re-evaluation onto the current referral row.
		if(!removeAll) LoadCurrentEval(SSN, DistrictCode, "2");
	}

	/**
	 * Copies the newest specialedeval row of one type, newest by report-disseminated date, onto
	 * the student's current specialed referral row in the district. The clear statement first sets
	 * the evaluation columns to null, and the update then writes the chosen row's values. For type
	 * 2 this happens only when that row passes ReEvalAfterIEval.
	 */
	private void LoadCurrentEval(String SSN, String District, String EvalTypeCode){
        try{
            boolean removeAll = true;
            if(District.equals("029")){
                removeAll = false;
            }
     
            // DateCheck is the condition from FindCurrentReferDate that picks the current referral
            // row in both the clear and the update.
            String ReferralDate = this.FindCurrentReferDate(District, this.StateID, SSN);
            String DateCheck = ReferralDate;

            String EvalPieces = "";
	     	// Type 1 clears the initial-evaluation columns and the re-evaluation columns. Type 2
	     	// clears only the re-evaluation columns, so an initial evaluation already copied stays
	     	// on the row.
	     	if(EvalTypeCode.equals("1")){
                EvalPieces = "sereqpermiedate = null, " +
                    "seinterparentdate = null, " +
                    "secoordtitlecode = null, " +
                    "sedecisioniedate = null, " +
                    "sedecisioniecode = null, " +
                    "senoticesentredate = null, " +
                    "sereevalreasoncode = null, " +
                    "sereevalcoordtitlecode = null, " +
                    "sewaivereeval = null";
            } else {
                EvalPieces = "senoticesentredate = null, " +
                    "sereevalreasoncode = null, " +
                    "sereevalcoordtitlecode = null, " +
                    "sewaivereeval = null";
            }

            // Columns common to both types are always cleared, including all nine participant
            // codes and the extension and impairment codes.
            String clear = "UPDATE specialed set " + EvalPieces + ", " +
                    "secomprptdisspvdate = null, " +
                    "seevalcoornum = null, " +
                    "seextendedprimeexcept = null, " +
                    "seextendedsecexcept = null, " +
                    "seevaltypecode = null, " +
                    "seevaltypedetcode = null, " +
                    "seindevalpartcode1 = null, " +
                    "seindevalpartcode2 = null, " +
                    "seindevalpartcode3 = null, " +
                    "seindevalpartcode4 = null, " +
                    "seindevalpartcode5 = null, " +
                    "seindevalpartcode6 = null, " +
                    "seindevalpartcode7 = null, " +
                    "seindevalpartcode8 = null, " +
                    "seindevalpartcode9 = null, " +
                    "semedimpaircode1 = null, " +
                    "semedimpaircode2 = null, " +
                    "semedimpaircode3 = null, " +
                    "semedimpaircode4 = null, " +
                    "semedimpaircode5 = null, " +
                    "seextenreasoncode1 = null, " +
                    "seextenreasoncode2 = null, " +
                    "seextenreasoncode3 = null, " +
                    "seextenreasoncode4 = null " +
                    "WHERE ((sestateuid = '" + this.StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID')" +
                    " OR sestateidnum = '" + SSN + "') AND sesidno = '" + this.SIDNO + "' and sedistrict = '" + District + "' " + DateCheck;

            try{
                // Selects the student's rows of this evaluation type ordered by report date
                // descending; limit 1 keeps the newest.
                String query = "select * from specialedeval where ((svstateuid = '" + this.StateID +"' AND svstateuid is not null" +
                        " AND svstateuid != '' AND svstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') AND sesidno = '" + this.SIDNO +"' " +
                        "and seevaltypecode = '" + EvalTypeCode + "' order by secomprptdisspvdate desc limit 1";

                ResultSet rs = this._DLINK.executeQuery(query);
                 // With no stored evaluation of this type, nothing is cleared or updated.
                 if(rs.first()){

                    EvalPieces = "";
                    if(EvalTypeCode.equals("1")){
                        // Each date is quoted when present. A null, "null" or empty value becomes
                        // the SQL word null.
                        String permiedate = rs.getString("sereqpermiedate");
                        if(permiedate != null && !permiedate.equals("null") && !permiedate.equals("")){
                            permiedate = "'" + permiedate + "'";
                        } else {
                            permiedate = "null";
                        }

                        String interparentdate = rs.getString("seinterparentdate");
                        if(interparentdate != null && !interparentdate.equals("null") && !interparentdate.equals("")){
                            interparentdate = "'" + interparentdate + "'";
                        } else {
                            interparentdate = "null";
                        }

                        String decisioniedate = rs.getString("sedecisioniedate");
                        if(decisioniedate != null && !decisioniedate.equals("null") && !decisioniedate.equals("")){
                            decisioniedate = "'" + decisioniedate + "'";
                        } else {
                            decisioniedate = "null";
                        }

                        EvalPieces = "sereqpermiedate = " + permiedate + ", " +
                        "seinterparentdate = " + interparentdate +", " +
                        "sewaivereeval = null, " +
                        "secoordtitlecode = '" +  this.makeString(rs.getString("secoordtitlecode")) + "', " +
                        "sedecisioniedate = " + decisioniedate + ", " +
                        "sedecisioniecode = '" + this.makeString(rs.getString("sedecisioniecode")) + "'";
                    } else {
                        String noticesentredate = rs.getString("senoticesentredate");
                        if(noticesentredate != null && !noticesentredate.equals("null") && !noticesentredate.equals("")){
                            noticesentredate = "'" + noticesentredate + "'";
                        } else {
                            noticesentredate = "null";
                        }
                        
                        // The stored waiver is read as a boolean and written to specialed as 'Y'
                        // or 'N'.
                        boolean waivereeval = rs.getBoolean("sewaivereeval");
                        String temp = "";
                        
                        if(waivereeval){
                            temp = "'Y'";
                        } else {
                            temp = "'N'";
                        }

                        EvalPieces = "senoticesentredate = " + noticesentredate + ", " +
                        "sereevalreasoncode = '" + this.makeString(rs.getString("sereevalreasoncode")) + "', " +
                        "sereevalcoordtitlecode = '" + this.makeString(rs.getString("secoordtitlecode")) + "', " +
                        "sewaivereeval = " + temp;
                    }

                    // temprptdisspvdate is the SQL form; rptdisspvdate keeps the raw text for the
                    // date test below.
                    String rptdisspvdate = rs.getString("secomprptdisspvdate");
                    String temprptdisspvdate = rptdisspvdate;
                    if(rptdisspvdate != null && !rptdisspvdate.equals("null") && !rptdisspvdate.equals("")){
                        temprptdisspvdate = "'" + rptdisspvdate + "'";
                    } else {
                        temprptdisspvdate = "null";
                        rptdisspvdate = "null";
                    }

                    // makeInteger quotes each trimmed value, or gives null for a blank one.
                    String update = "update specialed set " + EvalPieces + ", " +
                        "secomprptdisspvdate = " + temprptdisspvdate + ", " +
                        "seevalcoornum = '" + this.makeString(rs.getString("seevalcoornum")) + "', " +
                        "seextendedprimeexcept = '" + this.makeString(rs.getString("seextendedprimeexcept")) + "', " +
                        "seextendedsecexcept = '" + this.makeString(rs.getString("seextendedsecexcept")) + "', " +
                        "seevaltypecode = " + this.makeInteger(rs.getString("seevaltypecode")) + ", " +
                        "seevaltypedetcode = " + this.makeInteger(rs.getString("seevaltypedetcode")) + ", " +
                        "seindevalpartcode1 = " + this.makeInteger(rs.getString("seindevalpartcode1")) + ", " +
                        "seindevalpartcode2 = " + this.makeInteger(rs.getString("seindevalpartcode2")) + ", " +
                        "seindevalpartcode3 = " + this.makeInteger(rs.getString("seindevalpartcode3")) + ", " +
                        "seindevalpartcode4 = " + this.makeInteger(rs.getString("seindevalpartcode4")) + ", " +
                        "seindevalpartcode5 = " + this.makeInteger(rs.getString("seindevalpartcode5")) + ", " +
                        "seindevalpartcode6 = " + this.makeInteger(rs.getString("seindevalpartcode6")) + ", " +
                        "seindevalpartcode7 = " + this.makeInteger(rs.getString("seindevalpartcode7")) + ", " +
                        "seindevalpartcode8 = " + this.makeInteger(rs.getString("seindevalpartcode8")) + ", " +
                        "seindevalpartcode9 = " + this.makeInteger(rs.getString("seindevalpartcode8")) + ", " +
                        "semedimpaircode1 = " + this.makeInteger(rs.getString("semedimpaircode1")) + ", " +
                        "semedimpaircode2 = " + this.makeInteger(rs.getString("semedimpaircode2")) + ", " +
                        "semedimpaircode3 = " + this.makeInteger(rs.getString("semedimpaircode3")) + ", " +
                        "semedimpaircode4 = " + this.makeInteger(rs.getString("semedimpaircode4")) + ", " +
                        "semedimpaircode5 = " + this.makeInteger(rs.getString("semedimpaircode5")) + ", " +
                        "seextenreasoncode1 = " + this.makeInteger(rs.getString("seextenreasoncode1")) + ", " +
                        "seextenreasoncode2 = " + this.makeInteger(rs.getString("seextenreasoncode2")) + ", " +
                        "seextenreasoncode3 = " + this.makeInteger(rs.getString("seextenreasoncode3")) + ", " +
                        "seextenreasoncode4 = " + this.makeInteger(rs.getString("seextenreasoncode4")) + " " +
                        "WHERE ((sestateuid = '" + this.StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID')" +
                        " OR sestateidnum = '" + SSN + "') AND sesidno = '" + this.SIDNO + "' and sedistrict = '" + District + "' " + DateCheck;

                    // The clear and the update run together, so the row is never left cleared
                    // without the new values unless the update itself fails.
                    try{
                        if(EvalTypeCode.equals("2")){
                            // The stored date arrives as yyyy-MM-dd. Removing the dashes gives the
                            // yyyyMMdd form that ReEvalAfterIEval parses; a value without dashes,
                            // such as "null", is treated as empty.
                            if(rptdisspvdate.contains("-")){
                                rptdisspvdate = rptdisspvdate.replace("-", "");
                            } else {
                                rptdisspvdate = "";
                            }

                            // A re-evaluation is copied only when it is newer than the latest
                            // initial decision or has no report date.
                            if(this.ReEvalAfterIEval(rptdisspvdate) || rptdisspvdate.equals("")){
                                this._DLINK.executeUpdate(clear);
                                this._DLINK.executeUpdate(update);
                            }
                        } else {
                            // Initial evaluations are copied without any date test.
                            this._DLINK.executeUpdate(clear);
                            this._DLINK.executeUpdate(update);
                        }
                    } catch (Exception exc){
                        System.out.println("Error trying to clear and update the Eval fields of the Specialed record.");
                        System.out.println("UPdate: " + update);
                        exc.printStackTrace();
                    }
                }
            } catch (Exception ex){
                System.out.println("Error gathering data to update the Eval fields of the Specialed record.");
                ex.printStackTrace();
            }

        } catch (Exception e){
            System.out.println("Error trying to clear the Eval fields of the Specialed record.");
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a re-evaluation report date in yyyyMMdd form is current, by comparing it
     * with the newest initial-evaluation decision date in specialedeval. The result is true when
     * it is later, when exactly one of the two dates is missing, or when there is no initial
     * evaluation. It is false when both are missing, when it is equal or earlier, or when an error
     * occurs.
     */
    private boolean ReEvalAfterIEval(String ReportDisseminatedDate){
        boolean test = false;
        try{

        String testQuery = "Select sedecisioniedate from specialed where serefernum = '1' and " +
                "((sestateuid = '" + this.StateID +"' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID')" +
                " OR sestateidnum = '" + this.saveSsn + "')";
        testQuery = "Select sedecisioniedate from specialedeval where seevaltypecode = '1' and " +
                "((svstateuid = '" + this.StateID +"' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID')" +
                " OR sestateidnum = '" + this.saveSsn + "') order by sedecisioniedate desc limit 1";

        // Ordering by decision date descending makes first() return the newest initial evaluation.
        ResultSet rs = this._DLINK.executeQuery(testQuery);

        // A row with a null decision date is treated as an empty date.
        if(rs.first()){
            String testDate = rs.getString("sedecisioniedate");
            if(testDate == null){
               testDate = "";
            }
            testDate = testDate.trim();
            // Both dates are parsed with their own patterns. after() is strict, so equal dates
            // give false.
            if(!testDate.equals("") && !ReportDisseminatedDate.equals("")){

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                Date IEvalD = sdf.parse(testDate);
                Date REvalD = sdf2.parse(ReportDisseminatedDate);
                if(REvalD.after(IEvalD)){
                    test = true;
                } else {
                    test = false;
                }
            } else if(!testDate.equals("") && ReportDisseminatedDate.equals("")){
                test = true;
            } else if(testDate.equals("") && !ReportDisseminatedDate.equals("")){
                test = true;
            } else if(testDate.equals("") && ReportDisseminatedDate.equals("")){
                test = false;
            } 
        } else {
            // No initial evaluation is stored, so the re-evaluation is accepted.
            test = true;
        }
        } catch (Exception ex){
            // A parse or query error leaves test false and is only logged.
            ex.printStackTrace();
        }
        return test;
     }

    /**
     * Parses each "Iep  " entry, copies the newest specialediep row onto the current specialed
     * referral, and then writes each ServP service plan onto that referral. The IEP layout is
     * meeting date 8, community-based flag 1, grade 2, enrollment status 2, type 2, assessment
     * code 2, math grade 2, reading grade 2, other school 6, parent sign date 8, parent decision 2
     * and placement 2.
     */
    private void createIep(String infoS) {
        //Iep------
        partS = "";
        // Holds a count that this method does not use.
        int updateLatestIep = 0;
        String TeamMeetingDate = null;
        String CommmunityBasedServicesFlag = "";
        String CurrentGradeCode = "";
        String EnrollmentStatusCode = "";
        String TypeCode = "";
        String LeapCode = "";
        String LeapMathGradeCode = "";
        String LeapReadingGradeCode = "";
        String OtherSchoolAttendingCode = "";
        String ParentSignDate = "";
        String ParentDecisionCode = "";
        String PlacementDeterminationCode = "";
        String CommunityBasedServiceFlag = "";
        //Iep--Serv Plan------
        String ServPTeamMeetingDate = null;
        String ServPTypeCode = "";
        String ServPPlacementDeterminationCode = "";
        StringBuffer insertSB = new StringBuffer("");
        StringBuffer valueSB = new StringBuffer("");
        String tempS = "";

        // The run district chooses the update target below.
        String DistrictCode = DistrictS;
        boolean removeAll = true;
        if (DistrictCode.equals("029")) {
          removeAll = false;
        }
        // DateCheck picks the current referral in keep mode; delete mode targets referral 1.
        String ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);
        String DateCheck = "";
        if (!removeAll)
          DateCheck = ReferralDate;
        else
         DateCheck = "and serefernum = 1";

        // Without any "Iep  " entry the method returns before the ServP section too, so service
        // plans are written only for lines that have an IEP entry.
        int start = infoS.indexOf("Iep  ");
        if (start < 0) {
            return;
        }
        // num counts the IEP entries parsed on this line.
        int num = 0;
        while (start >= 0) {
            partS = "";
            // The tag is five characters including its two trailing spaces.
            start = start + 5;
            int endI = start + 8;
            if (infoS.length() >= endI) {
                num++;
                TeamMeetingDate = makeString(infoS.substring(start, endI));
                tempS = getPart(TeamMeetingDate,"d","seiepplccommeetdate");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seiepplccommeetdate");
                  valueSB.append(getValue(TeamMeetingDate,"d","seiepplccommeetdate"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seiepplccommeetdate");
                  valueSB.append(", " + getValue(TeamMeetingDate,"d","seiepplccommeetdate"));
                }
            }
            // Each field begins where the previous one ended, and a field that does not fit is
            // left out.
            start = endI;
            endI = start + 1;
            if (infoS.length() >= endI) {
                CommunityBasedServiceFlag = makeString(infoS.substring(start, endI));
                tempS = getPart(CommunityBasedServiceFlag,"a","secombasedsrv");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("secombasedsrv");
                  valueSB.append(getValue(CommunityBasedServiceFlag,"a","secombasedsrv"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", secombasedsrv");
                  valueSB.append(", " + getValue(CommunityBasedServiceFlag,"a","secombasedsrv"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                CurrentGradeCode = makeString(infoS.substring(start, endI));
                tempS = getPart(CurrentGradeCode,"a","securgrade");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("securgrade");
                  valueSB.append(getValue(CurrentGradeCode,"a","securgrade"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", securgrade");
                  valueSB.append(", " + getValue(CurrentGradeCode,"a","securgrade"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                EnrollmentStatusCode = makeString(infoS.substring(start, endI));
                tempS = getPart(EnrollmentStatusCode,"a","seenrollstatcode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seenrollstatcode");
                  valueSB.append(getValue(EnrollmentStatusCode,"a","seenrollstatcode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seenrollstatcode");
                  valueSB.append(", " + getValue(EnrollmentStatusCode,"a","seenrollstatcode"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                TypeCode = makeString(infoS.substring(start, endI));
                tempS = getPart(TypeCode,"a","seieptypecode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seieptypecode");
                  valueSB.append(getValue(TypeCode,"a","seieptypecode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seieptypecode");
                  valueSB.append(", " + getValue(TypeCode,"a","seieptypecode"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                LeapCode = makeString(infoS.substring(start, endI));
                tempS = getPart(LeapCode,"a","seassesscode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seassesscode");
                  valueSB.append(getValue(LeapCode,"a","seassesscode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seassesscode");
                  valueSB.append(", " + getValue(LeapCode,"a","seassesscode"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                LeapMathGradeCode = makeString(infoS.substring(start, endI));
                tempS = getPart(LeapMathGradeCode,"a","seassessgradem");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seassessgradem");
                  valueSB.append(getValue(LeapMathGradeCode,"a","seassessgradem"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seassessgradem");
                  valueSB.append(", " + getValue(LeapMathGradeCode,"a","seassessgradem"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                LeapReadingGradeCode = makeString(infoS.substring(start, endI));
                tempS = getPart(LeapReadingGradeCode,"a","seassessgrader");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seassessgrader");
                  valueSB.append(getValue(LeapReadingGradeCode,"a","seassessgrader"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seassessgrader");
                  valueSB.append(", " + getValue(LeapReadingGradeCode,"a","seassessgrader"));
                }
            }
            // The other-school code is six characters.
            start = endI;
            endI = start + 6;
            if (infoS.length() >= endI) {
                OtherSchoolAttendingCode = makeString(infoS.substring(start, endI));
                tempS = getPart(OtherSchoolAttendingCode,"a","seotherschattcode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seotherschattcode");
                  valueSB.append(getValue(OtherSchoolAttendingCode,"a","seotherschattcode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seotherschattcode");
                  valueSB.append(", " + getValue(OtherSchoolAttendingCode,"a","seotherschattcode"));
                }
            }
            // The parent sign date is a "d" field.
            start = endI;
            endI = start + 8;
            if (infoS.length() >= endI) {
                ParentSignDate = makeString(infoS.substring(start, endI));
                tempS = getPart(ParentSignDate,"d","separsignplcdate");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("separsignplcdate");
                  valueSB.append(getValue(ParentSignDate,"d","separsignplcdate"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", separsignplcdate");
                  valueSB.append(", " + getValue(ParentSignDate,"d","separsignplcdate"));
                }
            }
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                ParentDecisionCode = makeString(infoS.substring(start, endI));
                // Only the second character of the parent decision is kept, so "02" becomes "2".
                if (ParentDecisionCode.length() > 1) {
                   ParentDecisionCode = ParentDecisionCode.substring(1,2);
                }
                tempS = getPart(ParentDecisionCode,"a","separdeciepplccode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("separdeciepplccode");
                  valueSB.append(getValue(ParentDecisionCode,"a","separdeciepplccode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", separdeciepplccode");
                  valueSB.append(", " + getValue(ParentDecisionCode,"a","separdeciepplccode"));
                }
            }
            // Placement is the last IEP field.
            start = endI;
            endI = start + 2;
            if (infoS.length() >= endI) {
                PlacementDeterminationCode = makeString(infoS.substring(start, endI));
                tempS = getPart(PlacementDeterminationCode,"a","seplacesrvdetermcode");
                if (partS.equals("")){
                  partS = tempS;
                  insertSB.append("seplacesrvdetermcode");
                  valueSB.append(getValue(PlacementDeterminationCode,"a","seplacesrvdetermcode"));
                }else{
                  partS = partS + ", " + tempS;
                  insertSB.append(", seplacesrvdetermcode");
                  valueSB.append(", " + getValue(PlacementDeterminationCode,"a","seplacesrvdetermcode"));
                }
            }

            try {
                // the statement is built but not executed
                String s = "INSERT into specialediep ( selname, sefname, semidname,sesuffix,sessn,sedateofentry,sedatelastmodified, seuserlogin, sesidno,sestateidnum, sistateuid, serecordtype, "
                        + insertSB.toString()
                        + ") VALUES ( "
                        + "'" + LAST + "', "
                        + "'" + FIRST + "',"
                        + "'" + MI + "',"
                        + "'" + SUFFIX + "',"
                        + "'" + SSN + "',"
                        + "'" + ENTRYDATE + "',"
                        + "'" + LASTMODDATE + "',"
                        + "'" + USER + "',"
                        + "'" + SIDNO + "', "
                        + "'" + SSN + "', "
                        + "'" + StateID + "', "
                        + "'IEP' "
                        + ","
                        + valueSB.toString()
                        + ")";
            } catch (Exception ee) {
                    ee.printStackTrace();
                System.out.println("Exception in insert iep record: " + ee);
            }
            // The buffers are reset so the next IEP entry builds its own lists.
            insertSB = new StringBuffer("");
            valueSB = new StringBuffer("");
            // The next search starts just past the tag, so every IEP entry is visited.
            start = infoS.indexOf("Iep  ",start + 1);
            }
          //find the most recent Iep date in specialediep
         try {
                // The rows are ordered by meeting date descending, so first() gives the latest IEP
                // stored for this student.
                String iepsql = "select * from specialediep where "
                        + "((sistateuid = '"+ StateID + "' AND sistateuid is not null "
                        + "AND sistateuid != '' AND sistateuid != 'NO GUID') OR sestateidnum = '"+ SSN + "') order by seiepplccommeetdate desc";
                ResultSet iepRS = _DLINK.executeQuery(iepsql);
                // With no stored IEP, the referral row is left unchanged.
                if(iepRS.first()) {
                // fixData quotes each value, or leaves it as Java null, which concatenates as the
                // SQL word null. Delete mode updates referral 1; keep mode updates the row in the
                // district that DateCheck selects.
                if (removeAll) {
                  String updateiep = "update specialed set "
                        + "seiepplccommeetdate = " + fixData(iepRS.getString("seiepplccommeetdate")) + ", "
                        + "secombasedsrv = " + fixData(iepRS.getString("secombasedsrv")) + ", "
                        + "securgrade = " + fixData(iepRS.getString("securgrade")) + ", "
                        + "seenrollstatcode = " + fixData(iepRS.getString("seenrollstatcode")) + ", "
                        + "seieptypecode = " + fixData(iepRS.getString("seieptypecode")) + ", "
                        + "seassesscode = " + fixData(iepRS.getString("seassesscode")) + ", "
                        + "seassessgradem = " + fixData(iepRS.getString("seassessgradem")) + ", "
                        + "seassessgrader = " + fixData(iepRS.getString("seassessgrader")) + ", "
                        + "seotherschattcode = " + fixData(iepRS.getString("seotherschattcode")) + ", "
                        + "separsignplcdate = " + fixData(iepRS.getString("separsignplcdate")) + ", "
                        + "separdeciepplccode = " + fixData(iepRS.getString("separdeciepplccode")) + ", "
                        + "seplacesrvdetermcode = " + fixData(iepRS.getString("seplacesrvdetermcode")) + " "
                        + "where ((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') and serefernum = 1";
                _DLINK.executeUpdate(updateiep);
                } else {
                 // Keep mode writes the same twelve columns, adding the district test and the
                 // referral condition.
                 String updateiep = "update specialed set "
                      + "seiepplccommeetdate = " + fixData(iepRS.getString("seiepplccommeetdate")) + ", "
                      + "secombasedsrv = " + fixData(iepRS.getString("secombasedsrv")) + ", "
                      + "securgrade = " + fixData(iepRS.getString("securgrade")) + ", "
                      + "seenrollstatcode = " + fixData(iepRS.getString("seenrollstatcode")) + ", "
                      + "seieptypecode = " + fixData(iepRS.getString("seieptypecode")) + ", "
                      + "seassesscode = " + fixData(iepRS.getString("seassesscode")) + ", "
                      + "seassessgradem = " + fixData(iepRS.getString("seassessgradem")) + ", "
                      + "seassessgrader = " + fixData(iepRS.getString("seassessgrader")) + ", "
                      + "seotherschattcode = " + fixData(iepRS.getString("seotherschattcode")) + ", "
                      + "separsignplcdate = " + fixData(iepRS.getString("separsignplcdate")) + ", "
                      + "separdeciepplccode = " + fixData(iepRS.getString("separdeciepplccode")) + ", "
                      + "seplacesrvdetermcode = " + fixData(iepRS.getString("seplacesrvdetermcode")) + " "
                    + "where ((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') "
                      + "and sedistrict = '" + DistrictCode + "' " + DateCheck;
                  _DLINK.executeUpdate(updateiep);
                }
              }
          } catch(Exception e) {
          e.printStackTrace();
        }
          // ServP entries: meeting date 8, placement 2, type 2. Each complete entry updates the
          // same referral row, so the values of the last complete ServP on the line are the ones
          // that remain.
          start = infoS.indexOf("ServP");
          if (start < 0) {
              return;
          }
          String code = "";
          partS = "";
          // Every entry is parsed the same way, and only complete entries write.
          while (start >= 0) {
            code = "";
            // The date and placement are reset per entry so an incomplete entry cannot reuse the
            // previous values.
            ServPTeamMeetingDate = null;
            ServPPlacementDeterminationCode = "";
            start = start + 5;
            endI = start + 8;
            // The nested length checks mean that only an entry with all three fields reaches the
            // update.
            if (infoS.length() >= endI) {
                ServPTeamMeetingDate = makeString(infoS.substring(start, endI));
                start = endI;
                endI = start + 2;
                if (infoS.length() >= endI) {
                    ServPPlacementDeterminationCode = makeString(infoS.substring(start, endI));
                    // An empty placement is written as SQL null; otherwise it is quoted here,
                    // because the update pastes it in unquoted.
                    if (ServPPlacementDeterminationCode.equals(""))
                      ServPPlacementDeterminationCode = "null";
                    else
                      ServPPlacementDeterminationCode = "'" + ServPPlacementDeterminationCode + "'";
                    code = "";
                    start = endI;
                    endI = start + 2;
                    // The type code completes the entry.
                    if (infoS.length() >= endI) {
                            ServPTypeCode = makeString(infoS.substring(start, endI));
                            tempS = getPart(ServPTypeCode,"a","seservplantype");
                            if (partS.equals("")){
                              partS = tempS;
                              insertSB.append("seservplantype");
                              valueSB.append(getValue(ServPTypeCode,"a","seservplantype"));
                              tempS = getPart(ServPPlacementDeterminationCode,"a","seservplanplace");
                              partS = partS + ", " + tempS;
                              insertSB.append(", seservplanplace");
                              valueSB.append(", " + getValue(ServPPlacementDeterminationCode,"a","seservplanplace"));
                              tempS = getPart(ServPTeamMeetingDate,"d","seservplandate");
                              partS = partS + ", " + tempS;
                              insertSB.append(", seservplandate");
                              valueSB.append(", " + getValue(ServPTeamMeetingDate,"d","seservplandate"));
                            }else{
                              partS = partS + ", " + tempS;
                              insertSB.append(", seservplantype");
                              valueSB.append(", " + getValue(ServPTypeCode,"a","seservplantype"));
                              tempS = getPart(ServPPlacementDeterminationCode,"a","seservplanplace");
                              partS = partS + ", " + tempS;
                              insertSB.append(", seservplanplace");
                              valueSB.append(", " + getValue(ServPPlacementDeterminationCode,"a","seservplanplace"));
                              tempS = getPart(ServPTeamMeetingDate,"d","seservplandate");
                              partS = partS + ", " + tempS;
                              insertSB.append(", seservplandate");
                              valueSB.append(", " + getValue(ServPTeamMeetingDate,"d","seservplandate"));
                            }

                            //end of one ServPlan record
                            try {
                              //copy this service plan onto the referral record in specialed
                              String updateS = "";
                              // The meeting date is pasted as the raw eight-character text, not in
                              // dashed form. Delete mode updates referral 1; keep mode updates the
                              // DateCheck row in the district.
                              if (removeAll) {
                                updateS = "UPDATE specialed set "
                                    + "seservplandate = '"+ServPTeamMeetingDate+"', "
                                    + "seservplanplace = " + ServPPlacementDeterminationCode + ", "
                                    + "seservtypecode = '"+ServPTypeCode+"' "
                                    + "WHERE ((sestateuid = '" + StateID + "' AND sestateuid is not null "
                                    + "AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '" + saveSsn + "') "
                                    + "AND sesidno = '"+SIDNO+"' and serefernum = 1";
                                _DLINK.executeUpdate(updateS);
                              } else {
                                // Keep mode adds the district test and the referral condition to
                                // the same update.
                                updateS = "UPDATE specialed set "
                                    + "seservplandate = '"+ServPTeamMeetingDate+"', "
                                    + "seservplanplace = " + ServPPlacementDeterminationCode + ", "
                                    + "seservtypecode = '"+ServPTypeCode+"' "
                                    + "WHERE ((sestateuid = '" + StateID + "' AND sestateuid is not null "
                                    + "AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '" + saveSsn + "') "
                                    + "AND sesidno = '"+SIDNO+"' and sedistrict = '" + DistrictCode + "' "
                                    + DateCheck;
                                _DLINK.executeUpdate(updateS);
                              }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                System.out.println("Exception in update specialed in iep : " + ee);
                            }
                            String s ="";
                    } // End type code length
                } // End placement code length
            } // End service plan date
            // The buffers and partS are reset for each service plan.
            insertSB = new StringBuffer("");
            valueSB = new StringBuffer("");
            partS = "";
            //get the next service plan date
            start = infoS.indexOf("ServP",start + 1);
          }

    }

    /**
     * Quotes a non-null value for pasting into SQL. A null is returned unchanged and prints as
     * null when concatenated, which yields an SQL NULL.
     */
    private String fixData(String data) {
      if (data != null) {
        data = "'" + data + "'";
      }
      return data;
    }

	/*
	 * Builds and runs the SQL statements that insert or update special-education IFSP
	 * development ("IfspD") and service ("IfspS") rows parsed from the information string.
	 */
	private void createIFSP(String infoS)
	{
		// The shared SET text starts empty for this writer.
		partS = "";
		// ifspPartS is the SET text used for keep-mode updates of specialedifsp.
		String ifspPartS = "";
		// Holds a count that this method does not use.
		int updateLatestRec = 0;

		/* ifsp development parts */
		String IFSPDevelopmentActivityDate = "";
		String IFSPTypeCode = "";
		String FamilyServiceCoordinationCode = "";

		/* ifsp service parts */
		String IFSPServiceCode = "";
		String IFSPStartDate = "";
		String IFSPEndDate = ""; 
		String IFSPProviderCode = "";
		String IFSPTerminationCode = "";
		
		/* for building insert statements */
		StringBuffer insertSB = new StringBuffer("");
		StringBuffer valueSB = new StringBuffer("");
		String tempS = "";
		
		// The run district fills sfdistrict and selects the mode.
		String DistrictCode = DistrictS;
        String ReferralDate = "";
        String DateCheck = "";
        
        // District 029 matches stored IFSP rows instead of inserting every entry.
        boolean removeAll = true;
        
        if (DistrictCode.equals("029"))
        	removeAll = false;
        
		// The current referral condition is computed for the line.
		ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);
			
		if (!removeAll)
        	DateCheck = ReferralDate;
        else
        	DateCheck = "and serefernum = 1";
		
		// Without an IfspD entry the method returns, so IfspS service entries are skipped too.
		int startD = infoS.indexOf("IfspD");

		    if ( startD < 0 )
		        return;

		    // Each IfspD entry holds activity date 8, IFSP type 2 and family service coordination
		    // code 2. A do-while is used because the first tag is known to exist.
		    do
		    {
		    	    // start moves past the five-character tag.
		    	    startD = startD + 5;
		            int endI = startD + 8;

		            if ( infoS.length() >= endI )
		            {
		                IFSPDevelopmentActivityDate = makeString( infoS.substring( startD, endI ) );

		                tempS = getPart(IFSPDevelopmentActivityDate, "d", "seifspactdate");
		                	
		                if (partS.equals(""))
		                {
		                	partS = tempS;
		                	insertSB.append("seifspactdate");
		                	valueSB.append(getValue(IFSPDevelopmentActivityDate, "d", "seifspactdate"));
		                }
		                else
		                {
		                	partS += ", " + tempS;
		                	insertSB.append(", seifspactdate");
		                	valueSB.append(", " + getValue(IFSPDevelopmentActivityDate, "d", "seifspactdate"));
		                }
		            }

		            // The two-character type code follows the activity date.
		            startD = endI;
		            endI = startD + 2;

		            if ( infoS.length() >= endI )
		            {
		                IFSPTypeCode = makeString( infoS.substring( startD, endI ) );

		                tempS = getPart(IFSPTypeCode, "a", "seifsptypecode");

		                if (partS.equals(""))
			                {
			                	partS = tempS;
			                	insertSB.append("seifsptypecode");
			                	valueSB.append(getValue(IFSPTypeCode, "a", "seifsptypecode"));
			                }
			            else
				            {
				            	partS += ", " + tempS;
				            	insertSB.append(", seifsptypecode");
				            	valueSB.append(", " + getValue(IFSPTypeCode, "a", "seifsptypecode"));
			                }
		            }

		            // The family service code is the last IfspD field.
		            startD = endI;
		            endI = startD + 2;

		            if ( infoS.length() >= endI )
		            {
		                FamilyServiceCoordinationCode = makeString( infoS.substring( startD, endI ) );

		                tempS = getPart(FamilyServiceCoordinationCode, "a", "seifspfamsrvcode");

		                if (partS.equals(""))
			                {
			                	partS = tempS;
			                	insertSB.append("seifspfamsrvcode");
			                	valueSB.append(getValue(FamilyServiceCoordinationCode, "a", "seifspfamsrvcode"));
			                }
			            else
			            {
			            	partS += ", " + tempS;
			            	insertSB.append(", seifspfamsrvcode");
			            	valueSB.append(", " + getValue(FamilyServiceCoordinationCode, "a", "seifspfamsrvcode"));
		                }
		            }
                    
                    // Keeps the SET text for the keep-mode update below.
                    ifspPartS = partS;
						                                      
		            try
		            {
	                    // The activity date becomes yyyy-MM-dd or "null" for the lookup and the
	                    // WHERE clause.
	                    IFSPDevelopmentActivityDate = FormatDate(IFSPDevelopmentActivityDate);
		                String insertS = "";
		                
	                    // Delete mode inserts every IfspD entry with sfdistrict; keep mode updates
	                    // or inserts.
	                    if (removeAll)
	                    {
		                	insertS = "INSERT into specialedifsp( selname, sefname, semidname," +
		                			  "sesuffix,sedatecreated,sedateofchange, seuserlogin, " +
		                			  "sesidno,sestateidnum, sfstateuid, " + insertSB.toString() +
                                      ", sfdistrict ) " +
                    				  "VALUES ( '" + LAST + "', '" + FIRST + "','" + MI + "','" + SUFFIX +"','" + ENTRYDATE + "','" + LASTMODDATE + "','" + USER + "','" + SIDNO + "', '" + SSN + "', '" + StateID + "', " +
                                      valueSB.toString() + ", '" + DistrictCode + "')";
	                    	
	                    	_DLINK.executeUpdate(insertS);
	                    }
	                    else
	                    {
		                	String updateS = "";
	                    	
		                	// The start date is unused for development entries; only the activity
		                	// date selects the row.
		                	IFSPStartDate = FormatDate(IFSPStartDate);
		                	// Keep mode writes only when at least one field was parsed.
		                	if (!ifspPartS.equals(""))
		                	{
			                	// An existing row with the same activity date, or a null one, is
			                	// updated; otherwise the entry is inserted.
			                	if (DoesThisIFSPDevelopmentExist(DistrictCode, StateID, SSN, IFSPDevelopmentActivityDate))
			                	{
				                	//Actually perform an update
				                	if (ifspPartS.equals(""))
				                		ifspPartS = "sfstateuid = '" + StateID + "'";
				                	else
				                		ifspPartS += ", sfstateuid = '" + StateID + "'";
				                		
				                	if (!IFSPDevelopmentActivityDate.equals("") && !IFSPDevelopmentActivityDate.equals("null"))
				                		updateS =	"update specialedifsp set " + ifspPartS + " where " +
				                				"((sfstateuid = '" + StateID + "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO + "' " +
				                				"AND sfdistrict = '" + DistrictCode + "' and seifspactdate = '" + IFSPDevelopmentActivityDate + "';";
				                	else
				                		updateS =	"update specialedifsp set " + ifspPartS + " where " +
			                					"((sfstateuid = '" + StateID + "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO + "' " +
			                					"AND sfdistrict = '" + DistrictCode + "' and seifspactdate is null;";
			                	}
			                	else
			                	{
		                			//Do an insert
				                	updateS = "INSERT into specialedifsp( selname, sefname, semidname," +
		                			  "sesuffix,sedatecreated,sedateofchange, seuserlogin, " +
		                			  "sesidno,sestateidnum, sfstateuid, " + insertSB.toString() +
		                              ", sfdistrict ) " +
		            				  "VALUES ( '" + LAST + "', '" + FIRST + "','" + MI + "','" + SUFFIX +"','" + ENTRYDATE + "','" + LASTMODDATE + "','" + USER + "','" + SIDNO + "', '" + SSN + "', '" + StateID + "', " +
		                              valueSB.toString() + ", '" + DistrictCode + "')";  
			                	}
				                
			                	// One statement runs for this entry, either the update or the
			                	// insert.
			                	_DLINK.executeUpdate(updateS);
		                	}
	                    }
		            }
		            catch ( Exception ee )
		            {
		            	ee.printStackTrace();
		                System.out.println( "Exception in ifsp development insert record section: " + ee );
		            }
		            // The next IfspD search starts just past this entry's first field.
		            startD = infoS.indexOf("IfspD", startD + 1);
		            
		            // Everything built for this entry is cleared before the next one.
		            tempS = "";
		    		partS = ""; 
		    		ifspPartS = "";
		    		insertSB = new StringBuffer("");
		    		valueSB = new StringBuffer("");
		    }
		    while ( startD >= 0 );

		    // The service scan uses its own reference to the same line.
		    String infoSS = infoS;
		    
		    /* ifsp service parts */
			int startS = infoSS.indexOf("IfspS");

			    // Each IfspS entry is parsed and written in turn until a tag is missing or an
			    // entry is cut short.
			    while ( startS >= 0 )
			    {
			    	// The per-entry values are reset so nothing carries over from the previous
			    	// service entry.
			    	IFSPStartDate = "";
					IFSPServiceCode = "";
					IFSPProviderCode = "";
					IFSPEndDate = "";
					String TempIFSPParts = "", TempInsertFields = "", TempValuesData = "";
					
		    		// Each service entry starts with empty SET text and empty lists.
		    		ifspPartS = TempIFSPParts;
		    		insertSB = new StringBuffer("");
		    		insertSB.append(TempInsertFields);
		    		valueSB = new StringBuffer("");
		    		valueSB.append(TempValuesData);
		    		String code = "";
			    	// This test repeats the loop condition and is always true here.
			    	if ( startS >= 0 )
			            {
			                // The entry must extend at least 10 characters past the tag (code 2
			                // and start date 8), or the scan stops.
			                startS = startS + 5;
			                int StartIndex = startS;
			                startS = startS + 2;

			                int endIS = startS + 8;

			                if ( infoSS.length() >= endIS )
			                {
			                	// The cursor is rewound to the service code after the length
			                	// check.
			                	startS = StartIndex;
				                endIS = startS + 2;
				                // The service code also picks the stored row in keep mode.
				                IFSPServiceCode = makeString( infoSS.substring( startS, endIS ) );

				                tempS = getPart(IFSPServiceCode, "a", "seifspsrvcode");

				                if (partS.equals(""))
					                {
					                	partS = tempS;
					                	ifspPartS = partS;
					                	insertSB.append("seifspsrvcode");
					                	valueSB.append(getValue(IFSPServiceCode, "a", "seifspsrvcode"));
					                }
					            else
					            {
					            	partS += ", " + tempS;
					            	ifspPartS = partS;
					            	insertSB.append(", seifspsrvcode");
					            	valueSB.append(", " + getValue(IFSPServiceCode, "a", "seifspsrvcode"));
				                }
			                	
				                // The start date follows the two-character code.
				                startS = endIS;
				                endIS = startS + 8;
			                	
				                if (infoSS.length() >= endIS)
				                {
				                	IFSPStartDate = makeString( infoSS.substring( startS, endIS ) );

				                	tempS = getPart(IFSPStartDate, "d", "seifspstartdate");
				                		
				                	if (partS.equals(""))
					                {
					                	partS = tempS;
					                	ifspPartS = partS;
					                	insertSB.append("seifspstartdate");
					                	valueSB.append(getValue(IFSPStartDate, "d", "seifspstartdate"));
					                }
					                else
					                {
					                	partS += ", " + tempS;
					                	ifspPartS = partS;
					                	insertSB.append(", seifspstartdate");
					                	valueSB.append(", " + getValue(IFSPStartDate, "d", "seifspstartdate"));
					                }
				                }
					                
				                // The provider code is two characters.
				                startS = endIS;
				                endIS = startS + 2;
				                
				                if (infoSS.length() >= endIS)
				                {
					                IFSPProviderCode = makeString(infoSS.substring( startS, endIS));
					                
					                tempS = getPart(IFSPProviderCode, "a", "seifspprovcode");
					                
					                if (partS.equals(""))
					                {
					                	partS = tempS;
					                	ifspPartS = partS;
					                	insertSB.append("seifspprovcode");
					                	valueSB.append(getValue(IFSPProviderCode, "a", "seifspprovcode"));
					                }
					                else
					                {
					                	partS += ", " + tempS;
					                	ifspPartS = partS;
					                	insertSB.append(", seifspprovcode");
					                	valueSB.append(", " + getValue(IFSPProviderCode, "a", "seifspprovcode"));
					                }
				                }
				                	
				                // The end date is the last field; partS and ifspPartS name it
				                // differently, as the comment below says.
				                startS = endIS;
				                endIS = startS + 8;
				                if (infoSS.length() >= endIS)
					            {					                
					                // The same value feeds both names.
					                IFSPEndDate = makeString(infoSS.substring(startS, endIS));
					                tempS = getPart(IFSPEndDate, "d", "seifsptermdate");
					                //partS gets the end date as seifspenddate, ifspPartS as seifsptermdate
					                String tempS3 = getPart(IFSPEndDate, "d", "seifspenddate");
					                String tempS4 = getPart(IFSPEndDate, "d", "seifsptermdate");
					                
					                if (partS.equals(""))
					                {
					                	partS = tempS3;
					                	ifspPartS = tempS4;
					                	insertSB.append("seifsptermdate");
					                	valueSB.append(getValue(IFSPEndDate, "d", "seifsptermdate"));
					                }
					                else
					                {
					                	partS = partS + ", " + tempS3;
					                	ifspPartS = ifspPartS + ", " + tempS4;
					                	insertSB.append(", seifsptermdate");
					                	valueSB.append(", " + getValue(IFSPEndDate, "d", "seifsptermdate"));
					                }
					            }
				                
				                // startS still points at the end-date field, so the next IfspS is
				                // searched for from one character before it.
				                startS = startS - 1; 
		                        startS = infoSS.indexOf( "IfspS", startS );

							    // Delete mode inserts the service row. Keep mode matches by
							    // service code and start date, then updates or inserts.
							    try
							    {
							        String insertS = "";
							        // Delete mode inserts every service entry with sfdistrict.
							        if (removeAll)
							        {
						            	insertS = "INSERT into specialedifsp( selname, sefname, semidname," +
					                			  "sesuffix,sedatecreated,sedateofchange, seuserlogin, " +
					                			  "sesidno,sestateidnum, sfstateuid, " + insertSB.toString() +
			                                      ", sfdistrict ) " +
			                    				  "VALUES ( '" + LAST + "', '" + FIRST + "','" + MI + "','" + SUFFIX +"','" + ENTRYDATE + "','" + LASTMODDATE + "','" + USER + "','" + SIDNO + "', '" + SSN + "', '" + StateID + "', " +
			                                      valueSB.toString() + ", '" + DistrictCode + "')";					        
						            	_DLINK.executeUpdate(insertS);
							        }
							        else
							        {
							        		String updateS = "";
							        		
							        		// The start date becomes yyyy-MM-dd or "null" for
							        		// matching.
							        		IFSPStartDate = FormatDate(IFSPStartDate);
							        		
							        		// Keep mode writes only when a field was parsed.
							        		if (!ifspPartS.equals(""))
							        		{
							        			// An empty service code matches a stored row whose
							        			// code is empty or null.
							        			if (DoesThisIFSPServiceExist(DistrictCode, StateID, SSN, IFSPServiceCode, IFSPStartDate, ""))
							        			{
							        				//do an update
							        				
							        				String codeCheck = "";
							        				// codeCheck repeats in the update's WHERE clause the
							        				// same code test that the lookup used.
							        				if (IFSPServiceCode.equals(""))
							        					codeCheck = "and (seifspsrvcode = '' or seifspsrvcode is null)";
							        				else
							        					codeCheck = "and seifspsrvcode = '" + IFSPServiceCode + "'";
							        				
							        				// The state id is set on the updated row.
							        				if (ifspPartS.equals(""))
							        					ifspPartS = "sfstateuid = '" + StateID + "'";
							        				else
							        					ifspPartS += ", sfstateuid = '" + StateID + "'";
							        				
							        				// A present start date is matched exactly; otherwise
							        				// the null form is used.
							        				if (!IFSPStartDate.equals("") && !IFSPStartDate.equals("null"))
							        					updateS = "update specialedifsp set " + ifspPartS + " where " +
							        						"((sfstateuid = '" + StateID + "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO + "' " +
							        						"AND sfdistrict = '" + DistrictCode + "' and seifspstartdate = '" + IFSPStartDate + "' " + codeCheck;
							        				else
							        					updateS = "update specialedifsp set " + ifspPartS + " where " +
						        							"((sfstateuid = '" + StateID + "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO + "' " +
						        							"AND sfdistrict = '" + DistrictCode + "' and seifspstartdate = null " + codeCheck;
							        			}
							        			else
							        			{
							        			//do an insert
							                	updateS = "INSERT into specialedifsp( selname, sefname, semidname," +
					                			  "sesuffix,sedatecreated,sedateofchange, seuserlogin, " +
					                			  "sesidno,sestateidnum, sfstateuid, " + insertSB.toString() +
					                              ", sfdistrict ) " +
					            				  "VALUES ( '" + LAST + "', '" + FIRST + "','" + MI + "','" + SUFFIX +"','" + ENTRYDATE + "','" + LASTMODDATE + "','" + USER + "','" + SIDNO + "', '" + SSN + "', '" + StateID + "', " +
					                              valueSB.toString() + ", '" + DistrictCode + "')";
							        			}
							                	_DLINK.executeUpdate(updateS);
							        		}
							        }
							    }
							    catch ( Exception ee )
							    {
							    	ee.printStackTrace();
							        System.out.println( "Exception in ifsp service insert record section: " + ee );
							    }
								// The SET text is cleared before the next service entry.
								tempS = "";
					    		
					    		partS = ""; 
					    		ifspPartS = "";
			                }
			                else
			                {
			                	//the record is truncated, no complete service record can follow
			                	startS = -1;
			                }
		    	}
			}
		}

	/**
	 * Find service data in data file (transfer file from source system) If data
	 * was found enter into database.
	 **/
	private void createServices(String infoS) {
		// The shared SET text and evaluation date are cleared for this writer.
		partS = "";
		evalDateS = null;

		// The column and value lists for one specialedservices row.
		StringBuffer insertSB = new StringBuffer(""); // Insert Column names
		StringBuffer valueSB = new StringBuffer(""); // Insert Value names

		// Every database step below sits inside one outer try, so an unexpected exception ends the
		// service import for this line.
		try {
			String ServcCode = "";
			String ServcStartDate = null;
			String ServcTermCode = "";
			String ServcTermDate = null;
			String SvcPrProvNum = "";
			String SvcPrDetailCode = "";
			String SvcPrLocationCode = "";
			String ServiceCode = "";
			String ServStartDate = null;
			String TermCode = "";
			String TermDate = null;
			String ProvSsn = "";
			String ServiceDetailCode = "";
			String LocCode = "";

			String ServPPlacementDeterminationCode = "";
			String ServPTypeCode = "";
			String ServPTeamMeetingDate = null;
			String TeamMeetingDate = null;
			String PlacementDeterminationCode = "";

			String code = "";
			String tempDate = null;
			String tempDate2 = null;
			int num = 0;
			String partS2 = "";
			String DistrictCode = DistrictS;
			// District 029 writes no Servc rows and does no SvcPr updates; every write below
			// requires delete mode.
			boolean removeAll = true;

			if (DistrictCode.equals("029")) {
				removeAll = false;
			}
			// ReferralDate and DateCheck are worked out even though the writes here always target
			// referral 1.
			String ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);
			String DateCheck = "";
			if (!removeAll) {
				DateCheck = ReferralDate;
			} else {
				DateCheck = "and serefernum = 1";
			}

			// *** Find Servc then determine if matching SvcPr or Note SvcPr
			// does not have to match servc
			// if Servc is not found or paired with matching SvcPr then reset
			// both Servc and SvcPr

			// *** Start to find each service
			start = infoS.indexOf("Servc"); // start with first servc; not svcpr yet
			// The first pass inserts one specialedservices row for each Servc entry: code 2, start
			// date 8, termination code 2, termination date 8. num counts codes other than "21" and
			// ends the pass at six, matching the six numbered supplementary columns that
			// endJurisRecords later closes.
			while (start >= 0 && num < 6) {
				ServiceCode = "";
				ServStartDate = null;
				SvcPrProvNum = "";

				// start is the field cursor; endI here is a local variable, so the field endI is
				// left untouched.
				start = start + 5; // beginning of code
				// local end index; the field endI is left untouched here
				int endI = start + 2;
				if (infoS.length() >= endI) {
					ServiceCode = makeString(infoS.substring(start, endI));

					// A code starting with 0 has every 0 removed, so "05" becomes "5" and "00"
					// becomes empty.
					if (ServiceCode.startsWith("0")) {
						ServiceCode = ServiceCode.replace("0", "");
					}
					// Every code, "21" included, goes to the specialedservices row as
					// seservicecode.
					String tempS = getPart(ServiceCode, "a", "seservicecode");

					// Code "21" is left out of the numbered sesupspservcodeN columns on specialed
					// and does not advance num.
					if (!ServiceCode.equals("21")) {
						num++;
						String tempS2 = getPart(ServiceCode, "a", "sesupspservcode" + num);
						if (partS2.equals("")) {
							partS2 = tempS2;
						} else {
							partS2 = partS2 + ", " + tempS2;
						}
					} else {
						String s = "";
					}

					// The code opens the column list of the service row.
					if (partS.equals("")) {
						partS = tempS;
						insertSB.append("seservicecode");
						valueSB.append(getValue(ServiceCode, "a", "seservicecode"));
					} else {
						partS = partS + ", " + tempS;
						insertSB.append(", seservicecode");
						valueSB.append(", " + getValue(ServiceCode, "a", "seservicecode"));
					}

					// The start date follows the code and also appears in the supplementary
					// columns.
					start = endI;

					// *** Service start date
					endI = start + 8;
					if (infoS.length() >= endI) {
						ServStartDate = makeString(infoS.substring(start, endI));

						tempS = getPart(ServStartDate, "d", "seservstartdate");
						if (!ServiceCode.equals("21")) {
							String tempS2 = getPart(ServStartDate, "d", "sesupservstartdate" + num);
							if (partS2.equals("")) {
								partS2 = tempS2;
							} else {
								partS2 = partS2 + ", " + tempS2;
							}
						} else {
							String s = "";
						}

						if (partS.equals("")) {
							partS = tempS;
							insertSB.append("seservstartdate");
							valueSB.append(getValue(ServStartDate, "d", "seservstartdate"));
						} else {
							partS = partS + ", " + tempS;
							insertSB.append(", seservstartdate");
							valueSB.append(", " + getValue(ServStartDate, "d", "seservstartdate"));
						}
					}

					// The termination code and date are read only when the code fits.
					start = endI;
					endI = start + 2; // Termination Code
					if (infoS.length() >= endI) {
						TermCode = makeString(infoS.substring(start, endI));

						if (!TermCode.equals("")) {

						}

						// The termination code goes both to the service row and to
						// sesupservtermcodeN.
						tempS = getPart(TermCode, "a", "seservterminationcode");
						if (!ServiceCode.equals("21")) {
							String tempS2 = getPart(TermCode, "a", "sesupservtermcode" + num);
							if (partS2.equals("")) {
								partS2 = tempS2;
							} else {
								partS2 = partS2 + ", " + tempS2;
							}
						} else {
							String s = "";
						}

						if (partS.equals("")) {
							partS = tempS;
							insertSB.append("seservterminationcode");
							valueSB.append(getValue(TermCode, "a", "seservterminationcode"));
						} else {
							partS = partS + ", " + tempS;
							insertSB.append(", seservterminationcode");
							valueSB.append(", " + getValue(TermCode, "a", "seservterminationcode"));
						}

						// *** Termination Date
						start = endI;
						// The termination date is eight characters.
						endI = start + 8;
						if (infoS.length() >= endI) {
							TermDate = makeString(infoS.substring(start, endI));

							tempS = getPart(TermDate, "d", "seservterminationdate");
							if (!ServiceCode.equals("21")) {
								String tempS2 = getPart(TermDate, "d", "sesupservtermdate" + num);
								if (partS2.equals("")) {
									partS2 = tempS2;
								} else {
									partS2 = partS2 + ", " + tempS2;
								}
							} else {
								String s = "";
							}
							if (partS.equals("")) {
								partS = tempS;
								insertSB.append("seservterminationdate");
								valueSB.append(getValue(TermDate, "d", "seservterminationdate"));
							} else {
								partS = partS + ", " + tempS;
								insertSB.append(", seservterminationdate");
								valueSB.append(", " + getValue(TermDate, "d", "seservterminationdate"));
							}

						}
					}

				}

				// *** Insert seservice info found
				// *** Conditions are there can be more Servc then there are
				// SvcPr and there can be more SvcPr then there are Servc

				try {

					// Delete mode inserts one service row for each Servc entry, with identity
					// columns and ssdistrict.
					if (removeAll) {
						String insertS = "INSERT into specialedservices ( selname, sefname,"
								+ "semidname,sesuffix,sessn, sesidno,sedateofentry,sedatelastmodified,"
								+ "sestateidnum, ssstateuid, seuserlogin," + insertSB.toString() + ", ssdistrict ) "
								+ "VALUES ( '" + LAST + "', '" + FIRST + "', '" + MI + "','" + SUFFIX + "','" + SSN
								+ "','" + SIDNO + "', '" + ENTRYDATE + "', '" + LASTMODDATE + "','" + SSN + "', '"
								+ StateID + "', '" + USER + "'," + valueSB.toString() + ", '" + DistrictCode + "')";
						// The insert statement is printed before it runs.
						System.out.println(insertS);
						_DLINK.executeUpdate(insertS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("Exception in Try in services: " + e);
				}

				// *** Update SpecialEd

				if (!partS2.equals("") && removeAll) {

					// Delete mode copies the supplementary columns onto the referral 1 row in the
					// district.
					try {
						String updateS = "UPDATE specialed set " + partS2 + " "
								+ "WHERE ((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') "
								+ "OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO + "' and sedistrict = '"
								+ DistrictCode + "' AND serefernum = 1";
						_DLINK.executeUpdate(updateS);

					} catch (SQLException sqe) {
						sqe.printStackTrace();
						System.out.println("Exception in update SpecialEd in services: " + sqe);
					}

				}

				// Everything is reset before the next Servc entry.
				insertSB = new StringBuffer("");
				valueSB = new StringBuffer("");
				partS = "";
				partS2 = "";

				// The next search starts just past the field cursor.
				start = infoS.indexOf("Servc", start + 1);
			} // *** instance of service code (Servc)

			// *** Start to find each service Provider
			start = infoS.indexOf("SvcPr", 1); // start with first service provider
			// ServTag and NextServTag bracket the current Servc entry. A provider entry is
			// accepted only when it lies between them.
			int ServTag = infoS.indexOf("Servc");
			int NextServTag = infoS.indexOf("Servc", ServTag + 1);

			// Without a SvcPr entry there is nothing more to write.
			if (start < 0) { // no service provider found
				return;
			}

			// The second pass counts providers again from zero, up to six.
			num = 0;
			partS = "";
			partS2 = "";
			boolean goodServ;
			// Each SvcPr is checked against the current Servc bracket before it is parsed.
			while (start >= 0 && num < 6) {
				goodServ = true;

				// With a next Servc, a provider before the current Servc or after the next one is
				// out of place. Without one, any provider after the current Servc is accepted.
				if (NextServTag >= 0 && ServTag >= 0) {
					if (ServTag >= start || start >= NextServTag) {
						goodServ = false;
					}
				} else {
					if (ServTag >= start) {
						goodServ = false;
					}
					if (ServTag < 0) {
						goodServ = false;
					}
				}

				if (!goodServ) // Not a valid SvcPr; Jump to next one or leave
				{
					// Start new loop
					if (NextServTag >= 0 && ServTag >= 0) {
						// An out-of-place provider moves the bracket to the next Servc and
						// searches for the first SvcPr after it; the skipped pair still counts
						// toward the limit of six.
						ServTag = NextServTag;
						start = infoS.indexOf("SvcPr", ServTag);
						NextServTag = infoS.indexOf("Servc", ServTag + 1);
						num++;
						continue;
					} else {
						// Without a next Servc the pass ends.
						start = -1;
						continue;
					}

				}

				// SvcPr layout: service code 2, start date 8, provider number 9, detail code 2,
				// location code 2.
				start = start + 5; // beginning of code
				endI = start + 2;
				if (infoS.length() >= endI) {
					String ServiceCode2 = makeString(infoS.substring(start, endI));

					// The code is stripped of zeros the same way as in the Servc pass, so it can
					// match the stored seservicecode.
					if (ServiceCode2.startsWith("0")) {
						ServiceCode2 = ServiceCode2.replace("0", "");
					}

					start = endI;
					endI = start + 8;
					if (infoS.length() >= endI) {
						String ServStartDate2 = makeString(infoS.substring(start, endI));

						// getValue with type "d" gives the start date quoted as yyyy-MM-dd, or
						// null, ready for the WHERE clause.
						tempDate = "0";
						ServStartDate2 = getValue(ServStartDate2, "d", tempDate);

						start = endI;
						endI = start + 9;
						if (infoS.length() >= endI) {
							ProvSsn = makeString(infoS.substring(start, endI));

							// The provider number goes to the service row and, for codes other
							// than "21", to sesupservprovnumN.
							String tempS = getPart(ProvSsn, "n", "seservprovnum");
							if (!ServiceCode2.equals("21")) {
								num++;
								String tempS2 = getPart(ProvSsn, "n", "sesupservprovnum" + num);
								if (partS2.equals("")) {
									partS2 = tempS2;
								} else {
									partS2 = partS2 + ", " + tempS2;
								}
							} else {
								String s = "";
							}
							if (partS.equals("")) {
								partS = tempS;
								insertSB.append("seservprovnum");
								valueSB.append(getValue(ProvSsn, "n", "seservprovnum"));
							} else {
								partS = partS + ", " + tempS;
								insertSB.append(", seservprovnum");
								valueSB.append(", " + getValue(ProvSsn, "n", "seservprovnum"));
							}
						}

						// The detail code follows the provider number.
						start = endI;
						endI = start + 2;
						if (infoS.length() >= endI) // Service Detail Code
						{
							ServiceDetailCode = makeString(infoS.substring(start, endI));

							String tempS = getPart(ServiceDetailCode, "a", "seservdetailcode");
							if (!ServiceCode2.equals("21")) {
								String tempS2 = getPart(ServiceDetailCode, "a", "sesupservdetailcode" + num);
								if (partS2.equals("")) {
									partS2 = tempS2;
								} else {
									partS2 = partS2 + ", " + tempS2;
								}
							} else {
								String s = "";
							}

							if (partS.equals("")) {
								partS = tempS;
								insertSB.append("seservdetailcode");
								valueSB.append(getValue(ServiceDetailCode, "a", "seservdetailcode"));
							} else {

								partS = partS + ", " + tempS;
								insertSB.append(", seservdetailcode");
								valueSB.append(", " + getValue(ServiceDetailCode, "a", "seservdetailcode"));
							}
						}

						// The location code is the last SvcPr field.
						start = endI;
						endI = start + 2;
						if (infoS.length() >= endI) // Location Code
						{
							LocCode = makeString(infoS.substring(start, endI));

							String tempS = getPart(LocCode, "a", "seservloccode");
							if (!ServiceCode2.equals("21")) {
								String tempS2 = getPart(LocCode, "a", "sesupservloccode" + num);
								if (partS2.equals("")) {
									partS2 = tempS2;
								} else {
									partS2 = partS2 + ", " + tempS2;
								}
							} else {
								String s = "";
							}

							if (partS.equals("")) {
								partS = tempS;
								insertSB.append("seservloccode");
								valueSB.append(getValue(LocCode, "a", "seservloccode"));
							} else {
								partS = partS + ", " + tempS;
								insertSB.append(", seservloccode");
								valueSB.append(", " + getValue(LocCode, "a", "seservloccode"));
							}
						}

						// ssstateuid is always added, so the update has a SET clause even when no
						// field fit.
						if (partS.equals("")) {
							partS = "ssstateuid = '" + StateID + "'";
						} else {
							partS = partS + ", ssstateuid = '" + StateID + "'";
						}

						// *** Update services
						String updateS = "";
						try {

							// Delete mode adds the provider fields to the service row inserted in
							// the first pass, matched by service code and start date.
							if (removeAll) {
								updateS = "UPDATE specialedservices set " + partS + " " + "WHERE seservicecode = '"
										+ ServiceCode2 + "' AND " + "seservstartdate = " + ServStartDate2
										+ " AND ((ssstateuid = '" + StateID + "' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "')"
										+ " AND sesidno = '" + SIDNO + "'";
								System.out.println(updateS);
								_DLINK.executeUpdate(updateS);
							}

						} catch (SQLException sqe) {
							System.out.println(updateS);
							sqe.printStackTrace();
							System.out.println("Exception in update SpecialEd in services: " + sqe);
						}

						// The numbered provider columns are copied to referral 1.
						if (!partS2.equalsIgnoreCase("") && removeAll) {

							try {
								updateS = "UPDATE specialed set " + partS2 + " " + "WHERE ((sestateuid = '" + StateID
										+ "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') "
										+ "OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO
										+ "' and sedistrict = '" + DistrictCode + "' AND serefernum = 1";
								_DLINK.executeUpdate(updateS);

							} catch (SQLException sqe) {
								sqe.printStackTrace();
								System.out.println("Exception in update SpecialEd in services (partS2): " + sqe);
							}

						}
					}

				}

				// The SET texts are cleared before the next pair.
				partS = "";
				partS2 = "";

				// Jump to next pair
				ServTag = NextServTag;
				// The bracket moves to the next Servc, and the next SvcPr is searched for after
				// the old one.
				start = infoS.indexOf("SvcPr", ServTag + 1);
				NextServTag = infoS.indexOf("Servc", ServTag + 1);
			} // Continue on with Servc Provider

		} // *** Get all Service Info
		catch (Exception sqe) {
			sqe.printStackTrace();
			System.out.println("Exception in update SpecialEd in services: " + sqe);
		}
	}

	// *** create screenings for student from transfer file
	private String PlugScreenData(String ScrenDate, String ScrenCode, String ScrenResult, String partS,
			StringBuffer insertSB, StringBuffer valueSB) {
		// *** search for Hearing screen date
		if (ScrenCode.equals("01")) // Hearing screen
		{
			// Appends the date and result columns for one screening code to the given buffers and
			// returns the extended SET clause. Only codes 01 to 06 are handled, and any other code
			// leaves everything unchanged.
			String tempS = getPart(ScrenDate, "d", "sescreenheardate");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenheardate");
				valueSB.append(getValue(ScrenDate, "d", "sescreenheardate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenheardate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreenheardate"));
			}
		}

		// *** VISUAL
		if (ScrenCode.equals("02")) // VISUAL
		{
			String tempS = getPart(ScrenDate, "d", "sescreenvisdate");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenvisdate");
				valueSB.append(getValue(ScrenDate, "d", "sescreenvisdate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenvisdate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreenvisdate"));
			}
		}

		// *** SPEECH / LANGUAGE
		if (ScrenCode.equals("03")) // SPEECH / LANGUAGE
		{
			String tempS = getPart(ScrenDate, "d", "sescreensplangdate");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreensplangdate");
				valueSB.append(getValue(ScrenDate, "d", "sescreensplangdate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreensplangdate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreensplangdate"));
			}
		}

		// *** MOTOR DEVELOPMENT
		if (ScrenCode.equals("04")) // MOTOR DEVELOPMENT
		{
			String tempS = getPart(ScrenDate, "d", "sescreenmotordate");

			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenmotordate");
				valueSB.append(getValue(ScrenDate, "d", "sescreenmotordate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenmotordate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreenmotordate"));
			}
		}

		// *** HEALTH/NUTRITION
		if (ScrenCode.equals("05")) // HEALTH/NUTRITION
		{
			String tempS = getPart(ScrenDate, "d", "sescreenhealthdate");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenhealthdate");
				valueSB.append(getValue(ScrenDate, "d", "sescreenhealthdate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenhealthdate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreenhealthdate"));
			}
		}

		// *** ASSISTIVE TECHNOLOGY
		if (ScrenCode.equals("06")) // ASSISTIVE TECHNOLOGY
		{
			String tempS = getPart(ScrenDate, "d", "sescreenassttechdate");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenassttechdate");
				valueSB.append(getValue(ScrenDate, "d", "sescreenassttechdate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenassttechdate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreenassttechdate"));
			}
		}

		// *** search for Hearing screen result
		if (ScrenCode.equals("01")) // Hearing screen
		{
			String tempS = getPart(ScrenResult, "a", "sescreenhearrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenhearrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreenhearrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenhearrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreenhearrescode"));
			}
		}

		// *** VISUAL
		if (ScrenCode.equals("02")) // VISUAL
		{
			String tempS = getPart(ScrenResult, "a", "sescreenvisrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenvisrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreenvisrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenvisrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreenvisrescode"));
			}
		}

		// *** SPEECH / LANGUAGE
		if (ScrenCode.equals("03")) // SPEECH / LANGUAGE
		{
			String tempS = getPart(ScrenResult, "a", "sescreensplangrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreensplangrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreensplangrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreensplangrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreensplangrescode"));
			}
		}

		// *** MOTOR DEVELOPMENT
		if (ScrenCode.equals("04")) // MOTOR DEVELOPMENT
		{
			String tempS = getPart(ScrenResult, "a", "sescreenmotorrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenmotorrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreenmotorrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenmotorrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreenmotorrescode"));
			}
		}

		// *** HEALTH/NUTRITION
		if (ScrenCode.equals("05")) // HEALTH/NUTRITION
		{
			String tempS = getPart(ScrenResult, "a", "sescreenhealthrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenhealthrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreenhealthrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenhealthrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreenhealthrescode"));
			}
		}

		// *** ASSISTIVE TECHNOLOGY
		if (ScrenCode.equals("06")) // ASSISTIVE TECHNOLOGY
		{
			String tempS = getPart(ScrenResult, "a", "sescreenassttechrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenassttechrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreenassttechrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenassttechrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreenassttechrescode"));
			}
		}

		// Returns the extended SET clause; the buffers were changed in place.
		return partS;
	}

	/**
	 * Adds the spec-count column for one criterion code to the field buffers and to the returned
	 * SET clause. 01, 03, 06, 07, 08 and 09 each have their own count column. 02, 04 and 05 only
	 * add a flag column set to 1 to the lists and leave partS unchanged.
	 */
	private String PlugEsypOCnt(String CritCode, String ServiceOutcomeSpecCount, String partS) {	

		//01: Regression/Recoupment
		if (CritCode.equals("01")) {
		// Every fragment starts with a comma because createSpecEdRec appends these buffers to
		// lists that are already non-empty.
		String tempS = getPart(ServiceOutcomeSpecCount,"n","seesypregresrecspeccnt");
		partS += ", " + tempS;
		insertSB.append(", seesypregresrecspeccnt");
		valueSB.append(", " + getValue(ServiceOutcomeSpecCount,"n","seesypregresrecspeccnt"));
		}
		
		//03: IEP Goal - Critical Point 3
		if (CritCode.equals("03")) {
		String tempS1 = getPart(ServiceOutcomeSpecCount,"n","seesypcritptthreespeccnt");
		if (partS.equals("")) {
			partS = tempS1; 
			insertSB.append("seesypcritptthreespeccnt");
			valueSB.append(getValue(ServiceOutcomeSpecCount,"n","seesypcritptthreespeccnt"));
		}
		else {
			partS += ", " + tempS1;
			insertSB.append(", seesypcritptthreespeccnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecCount,"n","seesypcritptthreespeccnt"));
		}
		}
		
		//06: Transition Plan
		if (CritCode.equals("06")) {
		String tempS2 = getPart(ServiceOutcomeSpecCount,"n","seesyptransspeccnt");
		if (partS.equals("")) {
			partS = tempS2;
			insertSB.append("seesyptransspeccnt");
			valueSB.append(getValue(ServiceOutcomeSpecCount,"n","seesyptransspeccnt"));
		}
		else {
			partS += ", " + tempS2;
			insertSB.append(", seesyptransspeccnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecCount,"n","seesyptransspeccnt"));
		}
		}
		
		//07: Excessive Absences Plan
		if (CritCode.equals("07")) {
		String tempS3 = getPart(ServiceOutcomeSpecCount,"n","seesypexcessabsspeccnt");
		if (partS.equals("")) {
			partS = tempS3;
			insertSB.append("seesypexcessabsspeccnt");
			valueSB.append(getValue(ServiceOutcomeSpecCount,"n","seesypexcessabsspeccnt"));
		}
		else {
			partS += ", " + tempS3;
			insertSB.append(", seesypexcessabsspeccnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecCount, "n","seesypexcessabsspeccnt"));
		}
		}
		
		
		//08: Late Entry Plan
		if (CritCode.equals("08")) {
		String tempS4 = getPart(ServiceOutcomeSpecCount,"n","seesyplateentryspeccnt");
		if (partS.equals("")) {
			partS = tempS4;
			insertSB.append("seesyplateentryspeccnt");
			valueSB.append(getValue(ServiceOutcomeSpecCount,"n","seesyplateentryspeccnt"));
		}
		else {
			partS += ", " + tempS4;
			insertSB.append(", seesyplateentryspeccnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecCount, "n","seesyplateentryspeccnt"));
		}
		}
		
		
		//09: Extenuating Circumstances Plan
		if (CritCode.equals("09")) {
		String tempS5 = getPart(ServiceOutcomeSpecCount,"n","seesypextencircspeccnt");
		if (partS.equals("")) {
			partS = tempS5;
			insertSB.append("seesypextencircspeccnt");
			valueSB.append(getValue(ServiceOutcomeSpecCount,"n","seesypextencircspeccnt"));
		}
		else {
			partS += ", " + tempS5;
			insertSB.append(", seesypextencircspeccnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecCount,"n","seesypextencircspeccnt"));
		}
		}
		
		
		//02: IEP Goal - Critical Point 1
		if (CritCode.equals("02")) {
			// The flag columns get the literal value 1 and no SET fragment.
			insertSB.append(", seesypcritptoneflag");
			valueSB.append(",1");
		}
		
		
		
		//04: Self-Injurious Behavior
		if (CritCode.equals("04")) {
			insertSB.append(", seesypselfinjbehavflag");
			valueSB.append(",1");
		}
		
		
		//05: Paid Employment Plan
		if (CritCode.equals("05")) {
			insertSB.append(", seesyppaidemployflag");			
			valueSB.append(",1");
		}
		
		
		
		// The caller keeps the returned partS.
		return partS;
	}

//end PlugEsypOCnt(String, String, String)	

		
	private String PlugEsypOMet(String CritCode, String ServiceOutcomeSpecMet, String partS) {		

		//01: Regression/Recoupment
		if (CritCode.equals("01")) {
		// Adds the met-count column for criterion codes 01, 03, 06, 07, 08 and 09, in the same way
		// as PlugEsypOCnt. There is no flag column here.
		String tempS = getPart(ServiceOutcomeSpecMet,"n","seesypregresrecmetcnt");
		partS += ", " + tempS;
		insertSB.append(", seesypregresrecmetcnt");
		valueSB.append(", " + getValue(ServiceOutcomeSpecMet,"n","seesypregresrecmetcnt"));
		}
		
		
		//03: IEP Goal - Critical Point 3
		if (CritCode.equals("03")) {
		String tempS1 = getPart(ServiceOutcomeSpecMet,"n","seesypcritptthreemetcnt");
		if (partS.equals("")) {
			partS = tempS1;
			insertSB.append("seesypcritptthreemetcnt");
			valueSB.append(getValue(ServiceOutcomeSpecMet,"n","seesypcritptthreemetcnt"));
		}
		else {
			partS += ", " + tempS1;
			insertSB.append(", seesypcritptthreemetcnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecMet,"n","seesypcritptthreemetcnt"));
		}
		}
		
		
		//06: Transition Plan
		if (CritCode.equals("06")) {
		String tempS2 = getPart(ServiceOutcomeSpecMet,"n","seesyptransmetcnt");
		if (partS.equals("")) {
			partS = tempS2;
			insertSB.append("seesyptransmetcnt");
			valueSB.append(getValue(ServiceOutcomeSpecMet,"n","seesyptransmetcnt"));
		}
		else {
			partS += ", " + tempS2;
			insertSB.append(", seesyptransmetcnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecMet,"n","seesyptransmetcnt"));
		}
		}
		
		
		//07: Excessive Absences Plan
		if (CritCode.equals("07")) {
		String tempS3 = getPart(ServiceOutcomeSpecMet,"n","seesypexcessabsmetcnt");
		if (partS.equals("")) {
			partS = tempS3;
			insertSB.append("seesypexcessabsmetcnt");
			valueSB.append(getValue(ServiceOutcomeSpecMet,"n","seesypexcessabsmetcnt"));
		}
		else {
			partS += ", " + tempS3;
			insertSB.append(", seesypexcessabsmetcnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecMet, "n", "seesypexcessabsmetcnt"));
		}
		}
		
		
		//08: Late Entry Plan
		if (CritCode.equals("08")) {
		String tempS4 = getPart(ServiceOutcomeSpecMet,"n","seesyplateentrymetcnt");
		if (partS.equals("")) {
			partS = tempS4;
			insertSB.append("seesyplateentrymetcnt");
			valueSB.append(getValue(ServiceOutcomeSpecMet,"n","seesyplateentrymetcnt"));
		}
		else {
			partS += ", " + tempS4;
			insertSB.append(", seesyplateentrymetcnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecMet, "n", "seesyplateentrymetcnt"));
		}
		}

		
		//09: Extenuating Circumstances Plan
		if (CritCode.equals("09")) {
		String tempS5 = getPart(ServiceOutcomeSpecMet,"n","seesypextencircmetcnt");
		if (partS.equals("")) {
			partS = tempS5;
			insertSB.append("seesypextencircmetcnt");
			valueSB.append(getValue(ServiceOutcomeSpecMet,"n","seesypextencircmetcnt"));
		}
		else {
			partS += ", " + tempS5;
			insertSB.append(", seesypextencircmetcnt");
			valueSB.append(", " + getValue(ServiceOutcomeSpecMet,"n","seesypextencircmetcnt"));
		}
		}		
	
		// Returns the SET clause extended with the met count.
		return partS;
	}

//end PlugEsypOMet(String, String, String)
	
	
	
	//getPart: takes String dataInfo and puts formatting around for insertSB
	private String getPart(String dataInfo, String typeS, String fieldS) { //dataInfo can be Date or String
		
		// Builds a "column = value" fragment for a SET clause. Type "d" expects YYYYMMDD and gives
		// column ='YYYY-MM-DD'. Any other type (callers pass "a" or "n") quotes the text with
		// apostrophes doubled. An empty value gives column = null.
		String partS = "";			
		//typeS = "d" for Date, "s" for String
		if (typeS.equals("d")) {
			// An empty date becomes SQL null.
			if (dataInfo.equals("")) {
				partS = fieldS + " = null";
			}
			else {
				String dateS = "";
				// A date of six characters or fewer cannot be split into year, month and day and
				// becomes null. substring(6) keeps every character after the month.
				if (dataInfo.length()>6) {
					dateS = dataInfo.substring(0,4) + "-" + dataInfo.substring(4,6) + "-" + dataInfo.substring(6);
					partS = fieldS + " ='" + dateS.replace("'", "''") +"'";
				}
				else {
					partS = fieldS + " = null";
				}
			}
		}//end typeS = "d"
		else  // typeS = "s"
		{
			// Text is tested for exact emptiness, so a value of spaces is quoted rather than
			// nulled.
			if (dataInfo.equals("")) {
				partS = fieldS + " = null";
			}
			else {
				partS = fieldS + " ='" + dataInfo.replace("'", "''") + "'";
			}
		}
		return partS;
	}

//end getPart(String, String, String)
	
		
	//getValue: takes String dataInfo and formats it as a value for valueSB
	private String getValue(String dataInfo, String typeS, String fieldS) { //dataInfo can be Date or String
		
		// Gives the value part that matches getPart: a quoted YYYY-MM-DD date, quoted text with
		// apostrophes doubled, or the word null. fieldS is not used in the result.
		String partS = "";			
		//typeS = "d" for Date, "s" for String
		if (typeS.equals("d")) {
			// An empty or short date becomes null, as in getPart.
			if (dataInfo.equals("")) {
				partS = "null";
			}
			else {
				String dateS = "";
				if (dataInfo.length()>6) {
					dateS = dataInfo.substring(0,4) + "-" + dataInfo.substring(4,6) + "-" + dataInfo.substring(6);
					partS = "'" + dateS.replace("'", "''") + "'";
				}
				else {
					partS = "null";
				}
			}
		}//end typeS = "d"
		else  // typeS = "s"
		{
			// Unlike getPart, a text value made only of spaces also becomes null.
			if (dataInfo.trim().equals("")) {
				partS = "null";
			}
			else {
				partS = "'" + dataInfo.replace("'", "''") + "'";
			}
	
		}
		return partS;
	}

//end getValue(String, String, String)
	
	
	private String getDetailCode(int start, String infoS, String detailS, String PermD, String typeS) //Collects the detail codes for the matching date, comma separated
	{	
		// Finds the next typeS tag at or after start. If its 8-character date equals PermD, the
		// following 2-character code is appended to detailS and the search repeats after it, so
		// consecutive matching entries chain as "a,b,c". The first entry with another date, or the
		// end of the line, returns what has been collected so far.
		String ExceptionalityDetailCode = "";
		
		if (infoS.length() > start)
		{
			// A tag at index 0 is not accepted because of the > 0 test.
			int startD = infoS.indexOf(typeS,start);
			if (startD>0)
			{
				startD += 5; //cursor past the item code
				int endI = startD + 8; 
				if (infoS.length() >= endI) {
					String PermissionRequestDateTemp = makeString(infoS.substring(startD,endI));
					// IESED and RESED entries have two extra characters between the date and the
					// code.
					if (typeS.equals("IESED") || typeS.equals("RESED"))
						startD = endI + 2; //cursor past the special case extra characters
					else
						startD = endI;
					endI = startD + 2; //item value
					// A date match is needed, and the code must fit on the line.
					if (PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI)
						{
						ExceptionalityDetailCode = makeString(infoS.substring(startD,endI));
						if (!detailS.equals(""))
							ExceptionalityDetailCode = detailS + "," + ExceptionalityDetailCode;
						
						//RECURSIVE CALL
						ExceptionalityDetailCode = getDetailCode(endI, infoS, ExceptionalityDetailCode, PermD, typeS);
						// The recursion returns the whole chain collected from this point on.
						return ExceptionalityDetailCode;
						}
					return detailS;
				}//end length >= endI
				return detailS;
			}//end if >0
			return detailS;
		}//end if >start
		return detailS;
	}

//end getDetailCode
	
	
	
	private String getExceptionalityCode(int start, String infoS, String detailS, String PermD, String typeS, String type2S) //Collects the exceptionality codes for the matching date with their detail codes
	{	
		// Like getDetailCode, but for exceptionality entries. Each matching code gets its type2S
		// details in parentheses and a trailing semicolon, and further matching entries are
		// concatenated; for example, codes A with detail x and B with none give "A(x);B;".
		String partS = "";
		String ExceptionalityCode = "";
		if (infoS.length() >= start)
		{
			// Unlike getDetailCode, a tag at index 0 is accepted here.
			int startD = infoS.indexOf(typeS,start);
			if (startD >= 0)
			{									
				startD += 5; //cursor past the item code
				int endI = startD + 8;
				if (infoS.length() >= endI) {
					String PermissionRequestDateTemp = makeString(infoS.substring(startD,endI));
					startD = endI;
					endI = startD + 2; //item value
					if (PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI)
					{
						ExceptionalityCode = makeString(infoS.substring(startD,endI));
		
						//start: retrieve detail codes
						String detailCode = getDetailCode(endI, infoS,"", PermD, type2S);
						if (!detailCode.equals(""))
							detailCode = "(" + detailCode + ")";

						// With a non-empty detailS, it is placed before the code with a space.
						if (detailS.equals(""))
							ExceptionalityCode = ExceptionalityCode  + detailCode + ";";
						else
							ExceptionalityCode = detailS + " " + ExceptionalityCode + detailCode + ";";
						//end: retrieve detail codes						
							
						//call-back 
						ExceptionalityCode = ExceptionalityCode + getExceptionalityCode(endI, infoS,"", PermD, typeS,type2S);
						partS = ExceptionalityCode;
						return partS;
					}
					return detailS;
				}//end length >= endI
				return detailS;
			}//end if start >= 0
			return detailS;
		}//end if >= start
		return detailS;
}

//end getExceptionalityCode	
	
	
	
	
	private String getParticipantCode(int start, String infoS, String participantS, String PermD, String typeS) //Returns the code for the matching date
	{	
		// Returns the 2-character code of the first typeS entry at or after start, but only when
		// that entry's date equals PermD. Otherwise participantS comes back unchanged.
		String code = "";
		if (infoS.length() >= start)
		{
			// A tag at index 0 is accepted in this method.
			int startD = infoS.indexOf(typeS,start);
			if (startD >= 0)
			{								
				startD += 5; //cursor past the item code
				int endI = startD + 8;
				if (infoS.length() >= endI) {
					String PermissionRequestDateTemp = makeString(infoS.substring(startD,endI));
					startD = endI;
					endI = startD + 2; //item value
					if (PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI)
						code = makeString(infoS.substring(startD,endI));
					else
						return participantS;
				}//end length >= endI
				else
					return participantS;
			}//end if start >= 0
			else
				return participantS;
		}//end if >= start
		else
			return participantS;

		return code;
	}

//end getParticipantCode
	
	
	
	private String getImpairmentCode(int start, String infoS, String impairmentS, String PermD, String typeS) //Returns the code for the matching date
	{	
		// Same as getParticipantCode, except that a tag at index 0 is not found because of the > 0
		// test.
		String code = "";
		if (infoS.length() >= start)
		{
			int startD = infoS.indexOf(typeS,start);
			// The first tag found decides the result; later entries are not searched.
			if (startD > 0)
			{									
				startD += 5; //cursor past the item code
				int endI = startD + 8;
				if (infoS.length() >= endI) {
					String PermissionRequestDateTemp = makeString(infoS.substring(startD,endI));
					startD = endI;
					endI = startD + 2; //item value
					if (PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI)
						code = makeString(infoS.substring(startD,endI));
					else
						return impairmentS;
				}//end length >= endI
				else
					return impairmentS;
			}//end if start > 0
			else
				return impairmentS;
		}//end if >= start
		else
			return impairmentS;

		return code;
	}

//end getImpairmentCode
	
	
	
	private String getExtensionCode(int start, String infoS, String extensionS, String PermD, String typeS) //Returns the code for the matching date
	{	
		// Same date-matched single lookup for extension codes; a tag at index 0 is not found.
		String code = "";
		if (infoS.length() >= start)
		{
			int startD = infoS.indexOf(typeS,start);
			if (startD > 0)
			{									
				startD += 5; //cursor past the item code
				int endI = startD + 8;
				if (infoS.length() >= endI) {
					String PermissionRequestDateTemp = makeString(infoS.substring(startD,endI));
					startD = endI;
					endI = startD + 2; //item value
					if (PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI)
						code = makeString(infoS.substring(startD,endI));
					else
						return extensionS;
				}//end length >= endI
				else
					return extensionS;
			}//end if start > 0
			else
				return extensionS;
		}//end if >= start
		else
			return extensionS;

		return code;
	}

//end getExtensionCode
	
	
	private String getSidno(String sestateidnum)
	{
		// Looks up the local student number for an SSN id, first in the current year's stu0001
		// rows and then in any year. When neither has a row it returns the SSN id itself. A null
		// argument is treated as empty, and a query error returns "".
		if(sestateidnum == null) { sestateidnum = ""; }
		sestateidnum = sestateidnum.trim();
		String sidno = "";
		
		// getCurrYear supplies the year value that the styear filter compares with.
		getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
		String year = gcy.getDate();
		// The SSN id is apostrophe-doubled before it is pasted into the query.
		String stusql = "select stsidno from stu0001 " +
				"where styear='" + year + "' and stssn = '" + sestateidnum.replace("'", "''") + "'";
		try
		{
			ResultSet stuRs = _DLINK.executeQuery(stusql);	
			if(stuRs.first())
			{
				sidno = stuRs.getString("stsidno");
		    	if(sidno == null) { sidno = ""; }
		    	sidno = sidno.trim();
		    	if(!sidno.equals(""))
		    	{
		    	}
			}
			else
			{
				// The fallback drops the year filter, so a row from any year can match.
				stusql = "select stsidno from stu0001 where stssn = '" + sestateidnum.replace("'", "''") + "'";
				
				stuRs = _DLINK.executeQuery(stusql);	
				if(stuRs.first())
				{
					sidno = stuRs.getString("stsidno");
			    	if(sidno == null) { sidno = ""; }
			    	sidno = sidno.trim();
			    	if(!sidno.equals(""))
			    	{
			    	}
				}
				else
				{
					//No student found: fall back to the state id number
					System.out.println("No Match Found for SSN: " + sestateidnum);
					// When no student matches, the SSN id stands in as the local number.
					sidno = sestateidnum;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return sidno;
	}

	/**
	 * Writes the given local number into sesidno on every row of this student in specialed and the
	 * four companion tables, matched by state id (unless blank or 'NO GUID') or SSN id. The later
	 * WHERE clauses that test sesidno then match rows written in earlier runs.
	 */
	private void UpdateSpedSidno(String StateID, String StateSSNID, String sidno)
	{
		try
		{
			// All three values are apostrophe-doubled before they are pasted in.
			String safeSidno = sidno.replace("'", "''");
			String safeStateID = StateID.replace("'", "''");
			String safeStateSSNID = StateSSNID.replace("'", "''");
			String update = "update specialed set sesidno = '" + safeSidno + "' where ((sestateuid = '" + safeStateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') or sestateidnum = '" + safeStateSSNID + "')";		
			// The updates run in order, and the first failure skips the remaining tables.
			_DLINK.executeUpdate(update);
			
			update = "update specialediep set sesidno = '" + safeSidno + "' where ((sistateuid = '" + safeStateID + "' AND sistateuid is not null AND sistateuid != '' AND sistateuid != 'NO GUID') or sestateidnum = '" + safeStateSSNID + "')";		
			_DLINK.executeUpdate(update);
			
			update = "update specialedeval set sesidno = '" + safeSidno + "' where ((svstateuid = '" + safeStateID + "' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID') or sestateidnum = '" + safeStateSSNID + "')";		
			_DLINK.executeUpdate(update);
			
			update = "update specialedifsp set sesidno = '" + safeSidno + "' where ((sfstateuid = '" + safeStateID + "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') or sestateidnum = '" + safeStateSSNID + "')";		
			_DLINK.executeUpdate(update);
			
			update = "update specialedservices set sesidno = '" + safeSidno + "' where ((ssstateuid = '" + safeStateID + "' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') or sestateidnum = '" + safeStateSSNID + "')";		
			_DLINK.executeUpdate(update);
		}
		catch(Exception e)
		{
			System.out.println("Error in the UpdateSpedSidno() function trying to update " + StateID + " / " + StateSSNID + " with a new sidno of " + sidno);
			e.printStackTrace();
		}
	}

	/**
	 * Finds the student's stored ethnic code by SSN id, current year first, and maps it as 0 to 5,
	 * 1 to 3, 2 to 4, 3 to 2, 4 to 1 and 5 to 6. Any other value passes through unchanged, and no
	 * row gives "".
	 */
	private String getStudentEthnicCode(String sestateidnum)
	{
		if(sestateidnum == null) { sestateidnum = ""; }
		sestateidnum = sestateidnum.trim();
		String ethnic = "";
		
		// The current-year query is tried first.
		getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
		String year = gcy.getDate();
		String stusql = "select stethnic from stu0001 " +
				"where styear='" + year + "' and stssn = '" + sestateidnum.replace("'", "''") + "'";

		try
		{
			ResultSet stuRs = _DLINK.executeQuery(stusql);	
			if(stuRs.first())
			{
				ethnic = stuRs.getString("stethnic");
		    	if(ethnic == null) { ethnic = ""; }
		    	ethnic = ethnic.trim();
			}
			else
			{
				// The fallback ignores the year.
				stusql = "select stethnic from stu0001 where stssn = '" + sestateidnum.replace("'", "''") + "'";

				stuRs = _DLINK.executeQuery(stusql);	
				if(stuRs.first())
				{
					ethnic = stuRs.getString("stethnic");
			    	if(ethnic == null) { ethnic = ""; }
			    	ethnic = ethnic.trim();
				}
			}
			
			//translate the stored ethnic code to the export code
			if(ethnic.equals("0"))
			{
				// The same mapping as the ethnicconvert table in buildStudentData.
				ethnic = "5";
			}
			else
				if(ethnic.equals("1"))
				{
					ethnic = "3";
				}
				else
					if(ethnic.equals("2"))
					{
						ethnic = "4";
					}
					else
						if(ethnic.equals("3"))
						{
							ethnic = "2";
						}
						else
							if(ethnic.equals("4"))
							{
								ethnic = "1";
							}
							else
								if(ethnic.equals("5"))
								{
									ethnic = "6";
								}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ethnic;
	}

	/**
	 * Returns the district of the student's most recent stu0001 row by SSN id, newest entry then
	 * leave date first, current year first; "" when none.
	 */
	private String getStudentDistrict(String sestateidnum)
	{
		if(sestateidnum == null) { sestateidnum = ""; }
		sestateidnum = sestateidnum.trim();
		String district = "";
		
		getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
		String year = gcy.getDate();
		// Ordering by entry and leave dates descending makes first() the latest enrollment.
		String stusql = "select stdistrict from stu0001 " +
				"where styear='" + year + "' and stssn = '" + sestateidnum.replace("'", "''") + "' order by stedate desc, stldate desc";

		try
		{
			ResultSet stuRs = _DLINK.executeQuery(stusql);	
			if(stuRs.first())
			{
				district = stuRs.getString("stdistrict");
		    	if(district == null) { district = ""; }
		    	district = district.trim();
			}
			else
			{
				stusql = "select stdistrict from stu0001 where stssn = '" + sestateidnum.replace("'", "''") + "' order by stedate desc, stldate desc";

				stuRs = _DLINK.executeQuery(stusql);	
				if(stuRs.first())
				{
					district = stuRs.getString("stdistrict");
			    	if(district == null) { district = ""; }
			    	district = district.trim();
				}
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return district;
	}

    /**
     * Prepares sql with ? placeholders and binds each argument in order. The result set is
     * scroll-insensitive so callers can use first() and beforeFirst().
     */
    private ResultSet runQuery(String sql, Object... params) throws SQLException {
        PreparedStatement ps = _DLINK.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.length; i++) {
            // Types.OTHER leaves it to the database driver to convert each bound string to the
            // column's type.
            ps.setObject(i + 1, params[i], Types.OTHER);
        }
        // The statement is left open so the returned result set stays usable.
        return ps.executeQuery();
    }

    /**
     * Fills a map with the student's ids and demographics. Defaults come first, then up to four
     * stu0001 lookups (state id in the current year, state id in any year, SSN id in the current
     * year, SSN id in any year), each taking the newest row with a local number and entry date.
     * The first hit fills the map and pushes the local number into every special education table;
     * with no hit, the fixed-width fields after the Sprof ids are used.
     */
    private HashMap buildStudentData(String line) {
        boolean canUseOriginalData = true;
        int startInt = -1;
        int endInt = -1;
        HashMap data = new HashMap();
        // Every key gets a default so callers can read any key without a null check. sesethnic
        // defaults to six N flags.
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
        // The ids come straight from the Sprof fields, and the SSN id is also the default local
        // number.
        String stateId = this.RetrieveStateId(line);
        data.put("stateid", stateId);
        String stateSSNId = this.RetrieveSSNId(line);
        data.put("statessnid", stateSSNId);
        // The SSN id stays the local number when no stu0001 row matches.
        data.put("sidno", stateSSNId);
        // The current year is read once for the two year-filtered lookups.
        getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
        String year = gcy.getDate();
        // Maps a stored ethnic digit to a single converted code. Digits not in the table give "".
        Hashtable ethnicconvert = new Hashtable();
        ethnicconvert.put("0", "5");
        ethnicconvert.put("1", "3");
        ethnicconvert.put("2", "4");
        ethnicconvert.put("3", "2");
        ethnicconvert.put("4", "1");
        ethnicconvert.put("5", "6");
        // The computed newstyear column lets rows from different years be ordered, newest first.
        final String elements = "stsidno, stssn, stfname, stlname, stmidname, stsuffix, stbirthdate, stgrade, stethnic, stgender, sthomelangcode, ststateid, stedate, stldate, case when to_number(styear,'9999') < 5000 then '20' || substr(styear,0,3) else '19' || substr(styear,0,3) end as newstyear";
        final String OrderBy = "order by newstyear desc, stedate desc, stldate desc";
        // Only rows with a non-empty local number and an entry date are considered, and limit 1
        // keeps the newest.
        final String limiter = " and stsidno is not null and stsidno != '' and stedate is not null " + OrderBy + " limit 1";
        try {
            // The first lookup matches by state id within the current year.
            String stusql = "select " + elements + " from stu0001 where " + "styear=? and (ststateid = ?)" + limiter;
            ResultSet stuRs = this.runQuery(stusql, year, stateId);

            // A match replaces the local number and SSN id with the stored ones.
            if (stuRs.first()) {
                String testVal = this.makeString(stuRs.getString("ststateid"));
                String sidno = "";
                sidno = this.makeString(stuRs.getString("stsidno"));
                data.put("sidno", sidno);
                stateSSNId = this.makeString(stuRs.getString("stssn"));
                data.put("statessnid", stateSSNId);
                // The stored local number is written to every table before this line's rows are
                // built.
                UpdateSpedSidno(stateId, stateSSNId, sidno);
                data.put("firstname", this.makeString(stuRs.getString("stfname")));
                data.put("middlename", this.makeString(stuRs.getString("stmidname")));
                data.put("lastname", this.makeString(stuRs.getString("stlname")));
                data.put("suffix", this.makeString(stuRs.getString("stsuffix")));
                String birthdate = this.makeString(stuRs.getString("stbirthdate"));
                // Dashes are removed so the birth date is in the YYYYMMDD form that getPart's "d"
                // type expects.
                if (birthdate.contains("-")) {
                    birthdate = birthdate.replace("-", "");
                }
                data.put("birthdate", birthdate);
                data.put("grade", this.makeString(stuRs.getString("stgrade")));
                String ethnic = this.makeString(stuRs.getString("stethnic"));
                String jspedEthnic = "";
                // Two ethnic forms are kept: sesethnic as six Y/N flags from convertSEthnicCodes,
                // and ethnic as one converted code.
                String sesethnic = convertSEthnicCodes(ethnic);
                if (ethnicconvert.containsKey(ethnic)) {
                    jspedEthnic = this.makeString((String) ethnicconvert.get(ethnic));
                }
                data.put("ethnic", jspedEthnic);
                data.put("sesethnic", sesethnic);
                data.put("gender", this.makeString(stuRs.getString("stgender")));
                data.put("homelanguage", this.convertLangCodeToSpedCode(this.makeString(stuRs.getString("sthomelangcode"))));
                return data;
            } else {
                // The second lookup matches by state id in any year.
                stusql = "select " + elements + " from stu0001 where " + "(ststateid = ?)" + limiter;
                ResultSet stuRs2 = this.runQuery(stusql, stateId);

                if (stuRs2.first()) {
                    String sidno = "";
                    sidno = this.makeString(stuRs2.getString("stsidno"));
                    data.put("sidno", sidno);
                    stateSSNId = this.makeString(stuRs2.getString("stssn"));
                    data.put("statessnid", stateSSNId);
                    UpdateSpedSidno(stateId, stateSSNId, sidno);
                    data.put("firstname", this.makeString(stuRs2.getString("stfname")));
                    data.put("middlename", this.makeString(stuRs2.getString("stmidname")));
                    data.put("lastname", this.makeString(stuRs2.getString("stlname")));
                    data.put("suffix", this.makeString(stuRs2.getString("stsuffix")));
                    String birthdate = this.makeString(stuRs2.getString("stbirthdate"));
                    if (birthdate.contains("-")) {
                        birthdate = birthdate.replace("-", "");
                    }
                    data.put("birthdate", birthdate);
                    data.put("grade", this.makeString(stuRs2.getString("stgrade")));
                    String ethnic = this.makeString(stuRs2.getString("stethnic"));
                    String jspedEthnic = "";
                    String sesethnic = convertSEthnicCodes(ethnic);
                    if (ethnicconvert.containsKey(ethnic)) {
                        jspedEthnic = this.makeString((String) ethnicconvert.get(ethnic));
                    }
                    data.put("ethnic", jspedEthnic);
                    data.put("sesethnic", sesethnic);
                    data.put("gender", this.makeString(stuRs2.getString("stgender")));
                    data.put("homelanguage", this.convertLangCodeToSpedCode(this.makeString(stuRs2.getString("sthomelangcode"))));
                    // This result set is closed before returning.
                    stuRs2.close();
                    return data;
                } else {
                    System.out.println("No Match Found for stateId: " + stateId);
                }

                // The third lookup matches by SSN id in the current year.
                stusql = "select " + elements + " from stu0001 where " + "styear=? and stssn = ?" + limiter;
                stuRs = this.runQuery(stusql, year, stateSSNId);

                if (stuRs.first()) {
                    String sidno = "";
                    sidno = this.makeString(stuRs.getString("stsidno"));
                    data.put("sidno", sidno);
                    stateSSNId = this.makeString(stuRs.getString("stssn"));
                    data.put("statessnid", stateSSNId);
                    UpdateSpedSidno(stateId, stateSSNId, sidno);
                    data.put("firstname", this.makeString(stuRs.getString("stfname")));
                    data.put("middlename", this.makeString(stuRs.getString("stmidname")));
                    data.put("lastname", this.makeString(stuRs.getString("stlname")));
                    data.put("suffix", this.makeString(stuRs.getString("stsuffix")));
                    String birthdate = this.makeString(stuRs.getString("stbirthdate"));
                    if (birthdate.contains("-")) {
                        birthdate = birthdate.replace("-", "");
                    }
                    data.put("birthdate", birthdate);
                    data.put("grade", this.makeString(stuRs.getString("stgrade")));
                    String ethnic = this.makeString(stuRs.getString("stethnic"));
                    String jspedEthnic = "";
                    String sesethnic = convertSEthnicCodes(ethnic);
                    if (ethnicconvert.containsKey(ethnic)) {
                        jspedEthnic = this.makeString((String) ethnicconvert.get(ethnic));
                    }
                    data.put("ethnic", jspedEthnic);
                    data.put("sesethnic", sesethnic);
                    data.put("gender", this.makeString(stuRs.getString("stgender")));
                    data.put("homelanguage", this.convertLangCodeToSpedCode(this.makeString(stuRs.getString("sthomelangcode"))));
                    return data;
                } else {
                    // The last lookup matches by SSN id in any year.
                    stusql = "select " + elements + " from stu0001 where " + "stssn = ?" + limiter;
                    stuRs = this.runQuery(stusql, stateSSNId);

                    if (stuRs.first()) {
                        String sidno = "";
                        sidno = this.makeString(stuRs.getString("stsidno"));
                        data.put("sidno", sidno);
                        stateSSNId = this.makeString(stuRs.getString("stssn"));
                        data.put("statessnid", stateSSNId);
                        UpdateSpedSidno(stateId, stateSSNId, sidno);
                        data.put("firstname", this.makeString(stuRs.getString("stfname")));
                        data.put("middlename", this.makeString(stuRs.getString("stmidname")));
                        data.put("lastname", this.makeString(stuRs.getString("stlname")));
                        data.put("suffix", this.makeString(stuRs.getString("stsuffix")));
                        String birthdate = this.makeString(stuRs.getString("stbirthdate"));
                        if (birthdate.contains("-")) {
                            birthdate = birthdate.replace("-", "");
                        }
                        data.put("birthdate", birthdate);
                        data.put("grade", this.makeString(stuRs.getString("stgrade")));
                        String ethnic = this.makeString(stuRs.getString("stethnic"));
                        String jspedEthnic = "";
                        String sesethnic = convertSEthnicCodes(ethnic);
                        if (ethnicconvert.containsKey(ethnic)) {
                            jspedEthnic = this.makeString((String) ethnicconvert.get(ethnic));
                        }
                        data.put("ethnic", jspedEthnic);
                        data.put("sesethnic", sesethnic);
                        data.put("gender", this.makeString(stuRs.getString("stgender")));
                        data.put("homelanguage", this.convertLangCodeToSpedCode(this.makeString(stuRs.getString("sthomelangcode"))));
                        return data;
                    } else {
                        System.out.println("No Match Found for stateSSNId: " + stateSSNId);
                    }
                }
            }
            // No student record matched: fall back to the fixed-width fields of the line
            startInt = line.indexOf("Sprof");
            // The fallback layout starts 24 characters after Sprof: first name 15, middle 15, last
            // 20, suffix 3, birth date 8, ethnic 6, gender 1, language 2, grade 2.
            startInt += 15;
            endInt = startInt + 9;
            startInt = endInt;
            endInt = startInt + 15;
            // Without a stu0001 match the SSN id is the local number.
            data.put("sidno", stateSSNId);
            if (line.length() >= endInt) {
                String FirstName = this.makeString(line.substring(startInt, endInt));
                // Apostrophes in the fallback names become backticks.
                FirstName = FirstName.replace('\'', '`');
                data.put("firstname", FirstName);
            }
            startInt = endInt;
            endInt = startInt + 15;
            if (line.length() >= endInt) {
                String MiddleName = this.makeString(line.substring(startInt, endInt));
                MiddleName = MiddleName.replace('\'', '`');
                data.put("middlename", MiddleName);
            }
            startInt = endInt;
            endInt = startInt + 20;
            if (line.length() >= endInt) {
                String LastName = this.makeString(line.substring(startInt, endInt));
                LastName = LastName.replace('\'', '`');
                data.put("lastname", LastName);
            }
            startInt = endInt;
            endInt = startInt + 3;
            if (line.length() >= endInt) {
                String SuffixName = this.makeString(line.substring(startInt, endInt));
                data.put("suffix", SuffixName);
            }
            startInt = endInt;
            endInt = startInt + 8;
            if (line.length() >= endInt) {
                String BirthDate = this.makeString(line.substring(startInt, endInt));
                data.put("birthdate", BirthDate);
            }
            startInt = endInt;
            endInt = startInt + 6;
            if (line.length() >= endInt) {
                String EthnicCode = this.makeString(line.substring(startInt, endInt));
                String newEthnicCode = "";
                // Each '0' becomes N and each '1' becomes Y; other characters are dropped, so
                // "100010" gives "YNNNYN" and a shorter string can result.
                for (int a = 0; a < 6 && a < EthnicCode.length(); a++) {
                    if (EthnicCode.charAt(a) == '0') {
                        newEthnicCode += "N";
                    } else if (EthnicCode.charAt(a) == '1') {
                        newEthnicCode += "Y";
                    }
                }
                data.put("sesethnic", newEthnicCode);
            }
            // This lookup may still find a row, because it does not require a local number or
            // entry date as the earlier ones did.
            String ethnic = this.getStudentEthnicCode(stateSSNId);
            if (ethnic.length() > 0) {
                data.put("ethnic", ethnic);
            }
            startInt = endInt;
            endInt = startInt + 1;
            if (line.length() >= endInt) {
                String GenderCode = this.makeString(line.substring(startInt, endInt));
                data.put("gender", GenderCode);
            }
            startInt = endInt;
            endInt = startInt + 2;
            if (line.length() >= endInt) {
                String LanguageCode = this.makeString(line.substring(startInt, endInt));
                data.put("homelanguage", LanguageCode);
            }
            startInt = endInt;
            endInt = startInt + 2;
            if (line.length() >= endInt) {
                String ProfCurGrade = this.makeString(line.substring(startInt, endInt));
                data.put("grade", ProfCurGrade);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // Builds a six-flag Y/N string from the ethnic digits present in origCodes
    private String convertSEthnicCodes(String origCodes) {
        // The digits are checked in the fixed order 2, 4, 3, 1, 5, 0, with Y or N for each. For
        // example, "3" gives "NNYNNN", and an input with none of these digits gives "NNNNNN".
        String newCodes = "";
        if (origCodes.contains("2")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        if (origCodes.contains("4")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        if (origCodes.contains("3")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        if (origCodes.contains("1")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        if (origCodes.contains("5")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        if (origCodes.contains("0")) {
            newCodes += "Y";
        } else {
            newCodes += "N";
        }
        return newCodes;
    }

    /**
     * Maps a three-digit home-language code to a two-digit code. Blank or null gives 01, and a
     * code outside the list gives 99.
     */
    private String convertLangCodeToSpedCode(String stlangcode) {
        try {
            if (stlangcode == null || stlangcode.trim().equals("")) {
                return "01";
            } else if (stlangcode.equals("034")) {
                return "01";
            } else if (stlangcode.equals("041")) {
                return "02";
            } else if (stlangcode.equals("045")) {
                return "03";
            } else if (stlangcode.equals("060")) {
                return "04";
            } else if (stlangcode.equals("097")) {
                return "05";
            } else if (stlangcode.equals("113")) {
                return "06";
            } else if (stlangcode.equals("026")) {
                return "07";
            } else if (stlangcode.equals("061")) {
                return "08";
            } else if (stlangcode.equals("069")) {
                return "09";
            } else if (stlangcode.equals("133")) {
                return "10";
            } else if (stlangcode.equals("051")) {
                return "13";
            } else if (stlangcode.equals("007")) {
                return "14";
            } else {
                // Any code not listed gets the catch-all value.
                return "99";
            }
        } catch (Exception e) {
            return "01";
        }
    }

    /**
     * Like getValue for dates, but unquoted. YYYYMMDD becomes YYYY-MM-DD, and an empty or short
     * input becomes the string "null"; callers compare with "null" and add quotes themselves.
     */
    private String FormatDate(String dataInfo) {
        String partS = "";
        if (dataInfo.equals("")) {
            partS = "null";
        } else {
            String dateS = "";
            if (dataInfo.length() > 6) {
                dateS = dataInfo.substring(0, 4) + "-" + dataInfo.substring(4, 6) + "-" + dataInfo.substring(6);
                partS = "" + dateS + "";
            } else {
                partS = "null";
            }
        }

        return partS;
    }

    /**
     * Returns the 10 characters after the Sprof tag, trimmed. readFile checks for Sprof before any
     * caller runs; a line too short throws inside the try, which is logged, and "" is returned.
     */
    private String RetrieveStateId(String line) {
        String stateid = "";
        try {
            int begin = line.indexOf("Sprof");
            begin += 5;
            // The state id runs from 5 to 15 characters after the start of the tag.
            int end = begin + 10;
            stateid = this.makeString(line.substring(begin, end));
        } catch (Exception e) {
            System.out.println("Error trying to get the State ID: " + line);
            e.printStackTrace();
        }

        return stateid;
    }

    /**
     * Returns the 9 characters that begin 15 after the start of the Sprof tag, right after the
     * state id, trimmed; "" on failure.
     */
    private String RetrieveSSNId(String line) {
        String stateid = "";
        try {
            int begin = line.indexOf("Sprof");
            begin += 15;
            int end = begin + 9;
            stateid = this.makeString(line.substring(begin, end));
        } catch (Exception e) {
            System.out.println("Error trying to get the SSN ID: " + line);
            e.printStackTrace();
        }

        return stateid;
    }

    // Returns the district of the "Juris" entry with the latest start date
    private String RetrieveStateDistrict(String line) {
        // Each Juris entry is district 3, start date 8, end date 8. The latest start date wins,
        // starting from a fixed early floor.
        String stateDist = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date tempDate = new Date();
        Date holdDate = new Date();
        String jdis = "";
        String jstart = "";
        String jend = "";
        int begin = -1;
        int end = -1;
        String holdstart = "19000101";
        try {
            holdDate = sdf.parse(holdstart);
            begin = line.indexOf("Juris");
            if (begin < 0) {
                return stateDist;
            } else {
                // A tag at index 0 stops the loop at once.
                while (begin > 0) {
                    begin += 5;
                    end = begin + 3;//district
                    jdis = line.substring(begin, end);
                    begin = end;
                    end = begin + 8;//startdate
                    jstart = line.substring(begin, end);
                    begin = end;
                    end = begin + 8;//enddate
                    jend = line.substring(begin, end);

                    tempDate = sdf.parse(jstart);
                    // Only a strictly later start date replaces the district. A parse error ends
                    // the scan with what was found.
                    if (tempDate.after(holdDate)) {
                        holdDate = tempDate;
                        stateDist = jdis;
                    }
                    begin = line.indexOf("Juris", begin + 1);
                }

            }
        } catch (Exception e) {
            System.out.println("Error trying to get the State District: " + line);
            e.printStackTrace();
        }

        return stateDist;
    }

    /**
     * Counts the PreRf tags on a line. When none is found, or the only one is at index 0, it
     * returns 1, not 0.
     */
    private int RetriveNumberOfReferrals(String line) {
        int RefCount = 0;
        int begin = -1;
        try {
            begin = line.indexOf("PreRf");

            // The loop counts one for each tag found.
            if (begin > 0) {
                while (begin > 0) {
                    begin += 5;
                    begin = line.indexOf("PreRf", begin);
                    RefCount++;
                }

            } else {
                System.out.println("Unable to find referrals!");
                RefCount++;
            }
        } catch (Exception e) {
            System.out.println("Error in the RetriveNumberOfReferrals(): " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return RefCount;
    }

    /**
     * Returns this student's referrals in the district as rows of [serefernum, screening decision
     * date, recnum, reason code], highest number first; null when there are none.
     */
    private Vector RetriveReferralsOnFile(String District, String StateID, String StateSSNID) {
        Vector List = new Vector();
        String refnum = "", refDate = "", recnum = "", refReason = "";

        try {
            // The arguments are bound as parameters, not pasted into the query.
            String query = "select serefernum, sescreendecdate, seimmedprerefreasoncode, recnum from specialed where "
                    + " sedistrict = ? and "
                    + "((sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = ?) "
                    + "order by serefernum DESC";
            ResultSet stuRs = this.runQuery(query, District, StateID, StateSSNID);

            if (stuRs.first()) {
                // After first() confirms a row exists, the cursor is reset so the loop starts at
                // that row.
                stuRs.beforeFirst();
                while (stuRs.next()) {
                    Vector row = new Vector();

                    refnum = this.makeString(stuRs.getString("serefernum"));
                    refDate = this.makeString(stuRs.getString("sescreendecdate"));
                    recnum = this.makeString(stuRs.getString("recnum"));
                    refReason = this.makeString(stuRs.getString("seimmedprerefreasoncode"));

                    // An empty stored date becomes "null" so it compares equal to what FormatDate
                    // gives for a missing date.
                    if (refDate.equals("")) {
                        refDate = "null";
                    }

                    row.addElement(refnum);
                    row.addElement(refDate);
                    row.addElement(recnum);
                    row.addElement(refReason);
                    List.addElement(row);
                }
            } else {
                // Returns null, not an empty list, when nothing is stored. Callers test for both.
                return null;
            }
        } catch (Exception e) {
            System.out.println("Error in the RetriveReferralsOnFile() function: " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return List;

    }

    /**
     * True when specialedservices has a row with this service code and start date (or a null one,
     * when the date is "null" or empty) for this SSN id.
     */
    private boolean DoesThisServiceExist(String District, String StateID, String ServCode, String ServStartDate) {
        boolean FoundRecord = false;
        String query = "";
        ResultSet stuRs = null;

        try {

            String Checks = "";
            Vector params = new Vector();

            if (!ServStartDate.equals("null") && !ServStartDate.equals("")) {
                Checks = "seservstartdate = ? ";
                params.addElement(ServStartDate);
            } else {
                Checks = "seservstartdate is null ";
            }

            Checks += "and seservicecode = ? ";
            params.addElement(ServCode);

            query = "select seservstartdate from specialedservices where " + Checks + " and sestateidnum = ?";
            params.addElement(StateID);
            stuRs = this.runQuery(query, params.toArray());

            if (stuRs.first()) {
                FoundRecord = true;

            } else {
                FoundRecord = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return FoundRecord;
    }

    /**
     * True when specialedifsp has a row for this student with the given activity date, or a null
     * one when the date is "null" or empty.
     */
    private boolean DoesThisIFSPDevelopmentExist(String District, String StateID, String StateSSNID, String IFSPDevelopmentActivityDate) {
        boolean FoundRecord = false;
        String query = "";
        ResultSet stuRs = null;

        try {

            String Checks = "";
            Vector params = new Vector();

            if (!IFSPDevelopmentActivityDate.equals("null") && !IFSPDevelopmentActivityDate.equals("")) {
                Checks = "seifspactdate = ? ";
                params.addElement(IFSPDevelopmentActivityDate);
            } else {
                Checks = "seifspactdate is null ";
            }

            query = "select seifspstartdate from specialedifsp where " + Checks + " and ((sfstateuid = ? AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = ?)";
            params.addElement(StateID);
            params.addElement(StateSSNID);
            stuRs = this.runQuery(query, params.toArray());

            if (stuRs.first()) {
                FoundRecord = true;

            } else {
                FoundRecord = false;
            }
        } catch (Exception e) {
            System.out.println(query);
            e.printStackTrace();
        }

        return FoundRecord;
    }

    /**
     * True when specialedifsp has a row for this student with the given service code and start
     * date.
     */
    private boolean DoesThisIFSPServiceExist(String District, String StateID, String StateSSNID, String ServCode, String ServStartDate, String IFSPDevelopmentActivityDate) {
        boolean FoundRecord = false;
        String query = "";
        ResultSet stuRs = null;

        try {

            String Checks = "";
            Vector params = new Vector();

            if (!ServStartDate.equals("null") && !ServStartDate.equals("")) {
                Checks += "seifspstartdate = ? ";
                params.addElement(ServStartDate);
            } else {
                Checks += "seifspstartdate is null ";
            }

            // An empty code matches a stored code that is null or empty.
            if (ServCode.equals("")) {
                Checks += "and (seifspsrvcode is null or seifspsrvcode = '') ";
            } else {
                Checks += "and seifspsrvcode = ? ";
                params.addElement(ServCode);
            }

            query = "select seifspstartdate from specialedifsp where " + Checks + " and ((sfstateuid = ? AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = ?)";
            params.addElement(StateID);
            params.addElement(StateSSNID);
            stuRs = this.runQuery(query, params.toArray());
            if (stuRs.first()) {
                FoundRecord = true;

            } else {
                FoundRecord = false;
            }
        } catch (Exception e) {
            System.out.println(query);
            e.printStackTrace();
        }

        return FoundRecord;
    }

    /**
     * This looks at the Special Ed records to see if there are any
     * redundancies in a conversion. Returns false if it does not exist
     *
     */
    private boolean DoesThisEvalRecordExist(String District, String StateUID, String StateSSNID,
            String EvalType, String EvalDate) {
        // Evaluation type "1" is matched by decision date, and any other type by notice date. A
        // "null" or empty date matches a null column.
        boolean FoundRecord = false;
        try {
            String Checks = "";
            // contains is used, so any type string containing 1 counts as an initial evaluation.
            if (EvalType.contains("1")) {
                if ((EvalDate.equals("null")) || (EvalDate.equals(""))) {
                    Checks = "sedecisioniedate is null ";
                } else {
                    Checks = "sedecisioniedate = '" + EvalDate + "' ";
                }
            } else {
                if ((EvalDate.equals("null")) || (EvalDate.equals(""))) {
                    Checks = "senoticesentredate is null ";
                } else {
                    Checks = "senoticesentredate = '" + EvalDate + "' ";
                }
            }

            String query = "select secomprptdisspvdate from specialedeval where " + Checks + " and "
                    + "((svstateuid = '" + StateID + "' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID')"
                    + " OR sestateidnum = '" + StateSSNID + "')";

            ResultSet stuRs = _DLINK.executeQuery(query);
            if (stuRs.first()) {
                FoundRecord = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (FoundRecord);
    }

    /**
     * This looks at the Special Ed records to see if there are any
     * redundancies in a conversion. Returns false if it does not exist
     *
     */
    private boolean DoesThisRefRecordExist(String District, String StateID, String Date) {
        // True when specialed has a row in the district for this SSN id with the given screening
        // decision date, or a null one.
        boolean FoundRecord = false;
        try {
            String Checks = "";
            if ((Date.equals("null")) || (Date.equals(""))) {
                Checks = "sescreendecdate is null ";
            } else {
                Checks = "sescreendecdate = '" + Date + "' ";
            }

            String query = "select sescreendecdate from specialed where " + Checks + "and sedistrict = '"
                    + District + "' and sestateidnum = '" + StateID + "'";

            ResultSet stuRs = _DLINK.executeQuery(query);
            if (stuRs.first()) {
                FoundRecord = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (FoundRecord);
    }

    /**
     * Returns one more than the highest referral number stored for the SSN id in the district, or
     * 0 when the student has no rows.
     */
    private int FindNextReferNum(String District, String StateID) {
        int referNum = 0;
        try {
            String query = "select distinct serefernum from specialed where sedistrict = '"
                    + District + "' and sestateidnum = '" + StateID + "' order by serefernum desc";

            ResultSet stuRs = _DLINK.executeQuery(query);
            if (stuRs.first()) {
                int test = stuRs.getInt("serefernum");
                referNum = test + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (referNum);

    }

    /**
     * Returns an SQL condition, beginning with "and", that selects the student's current referral
     * row. If the highest-numbered referral has a reason code, it selects that number with a null
     * screening date. Otherwise it selects the latest non-null screening decision date, or a null
     * date when there is none. An error leaves "".
     */
    private String FindCurrentReferDate(String District, String StateID, String StateSSNID) {

        String DateCheck = "";
        try {
            boolean UseReferralDate = false;
            String referralDate = "";

            // Ordered by referral number descending, so first() is the highest referral.
            String test = "select distinct serefernum, seimmedprerefreasoncode, sescreendecdate from specialed where sedistrict = '"
                    + District + "' and "
                    + "((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID')"
                    + " OR sestateidnum = '" + StateSSNID + "') "
                    + "order by serefernum desc";

            ResultSet testRs = _DLINK.executeQuery(test);
            if (testRs.first()) {
                String refReasonCode = testRs.getString("seimmedprerefreasoncode");
                if (refReasonCode == null) {
                    refReasonCode = "";
                }
                refReasonCode = refReasonCode.trim();

                // An empty reason code falls back to selecting by screening date.
                if (refReasonCode.equals("")) {
                    UseReferralDate = true;
                } else {
                    String referNum = (testRs.getString("serefernum"));
                    if (referNum == null) {
                        referNum = "";
                    }
                    referNum = referNum.trim();

                    // For example, a highest referral 2 with a reason code gives "and
                    // sescreendecdate is null and serefernum = '2'".
                    DateCheck = "and sescreendecdate is null and serefernum = '" + referNum + "'";
                }
            } else {
                UseReferralDate = true;
            }

            if (UseReferralDate) {
                // The latest non-null screening decision date identifies the current referral.
                String query = "select distinct sescreendecdate from specialed where sedistrict = '"
                        + District + "' and ((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') "
                        + "OR sestateidnum = '" + StateSSNID + "')"
                        + " and sescreendecdate is not null "
                        + "order by sescreendecdate desc";

                ResultSet stuRs = _DLINK.executeQuery(query);
                if (stuRs.first()) {
                    referralDate = stuRs.getString("sescreendecdate");
                }

                if (referralDate == null) {
                    referralDate = "";
                }

                if ((referralDate.equals("")) || (referralDate.equals("null"))) {
                    DateCheck = "and sescreendecdate is null";
                } else {
                    DateCheck = "and sescreendecdate = '" + referralDate + "'";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (DateCheck);
    }

    /**
     * Renumbers one student's rows in a district. Rows with a screening date get the highest
     * numbers, newest date highest, and undated rows get the remaining numbers. For example, three
     * rows with two dated give the newer 3, the older 2 and the undated 1. When no row has a date,
     * nothing is renumbered.
     */
    private void updateSeReferralNum(String SSN, String District) {

        try {

            String stusql = "select recnum,serefernum from specialed "
                    + "where sestateidnum = '"
                    + SSN + "' and sedistrict = '" + District + "' "
                    + "order by sescreendecdate asc";

            // Only dated rows, newest first.
            String MyOrderSql = "select recnum,serefernum from specialed where "
                    + "sestateidnum = '"
                    + SSN + "' and sedistrict = '" + District + "' and sescreendecdate is not null "
                    + "order by sescreendecdate desc";

            ResultSet stuRs = _DLINK.executeQuery(stusql);
            boolean first = true;
            int RowCount;

            // The total row count becomes the first number handed out.
            RowCount = 1;
            if (stuRs.first()) {
                stuRs.last();
                RowCount = stuRs.getRow();
                ResultSet OrderRs = _DLINK.executeQuery(MyOrderSql);
                HashMap test = new HashMap();
                // The undated pass below sits inside this test, so it runs only when at least one
                // dated row exists.
                if (OrderRs.first()) {
                    OrderRs.beforeFirst();
                    while (OrderRs.next()) {
                        String recnum = OrderRs.getString("recnum");
                        test.put(recnum, RowCount);
                        String updateS = "UPDATE specialed set serefernum = " + RowCount + " where recnum = '" + recnum + "'";
                        _DLINK.executeUpdate(updateS);
                        RowCount--;
                    }
                    // Records not numbered above get the remaining numbers
                    stuRs.beforeFirst();
                    // Rows already numbered are skipped through the recnum map.
                    while (stuRs.next()) {
                        String recnum = stuRs.getString("recnum");
                        if (!test.containsKey(recnum)) {
                            test.put(recnum, RowCount);
                            String updateS = "UPDATE specialed set serefernum = " + RowCount + " where recnum = '" + recnum + "'";
                            _DLINK.executeUpdate(updateS);
                            RowCount--;
                        }
                    }
                }

            } else {
                System.out.println("There are no records for " + SSN + " at " + District);
            }

        } catch (Exception ee) {
            ee.printStackTrace();
            System.out.println("Exception in updateSeReferralNum for serefernum: " + ee);
        }

    }

    /**
     * Reverses a contiguous numbering: with rows numbered n down to 1, row k becomes n+1-k, so 3,
     * 2, 1 become 1, 2, 3. It returns at once when the highest number is 1.
     */
    private void updateSeReferralNumbyRefNum(String StateID, String SSN, String District) {

        try {
            // Rows are ordered by referral number descending within each SSN id.
            String stusql = "select recnum,serefernum from specialed where ((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '"
                    + SSN + "') and sedistrict = '" + District + "' "
                    + "order by sestateidnum asc, serefernum DESC";

            ResultSet stuRs = _DLINK.executeQuery(stusql);
            boolean first = true;
            int remainingRecs = 0;
            while (stuRs.next()) {
                int refernum = stuRs.getInt("serefernum");
                // A highest number of 1 means there is nothing to reverse.
                if (first && (refernum == 1)) {
                    return;
                } else if (first) {
                    remainingRecs = (refernum + 1);
                }

                first = false;

                String recnum = stuRs.getString("recnum");
                // After the i-th row (counting from 0) remainingRecs is n-1-2i, so that row's
                // number n-i becomes i+1.
                remainingRecs -= 2;
                refernum = refernum - remainingRecs;
                String updateS = "UPDATE specialed set serefernum = " + refernum + " where recnum = '" + recnum + "'";
                _DLINK.executeUpdate(updateS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception in updateSeReferralNumbyRefNum for serefernum: " + ex);
        }
    }

    /**
     * Applies the same reversal to every SSN id in specialed, across all districts. A student
     * whose highest number is 1 is skipped with break, so the next student is still processed.
     */
    private void updateSeReferralNum() {

        String sql = "Select distinct sestateidnum from specialed order by sestateidnum";
        try {
            ResultSet referRs = _DLINK.executeQuery(sql);
            while (referRs.next()) {
                String stateidnum = referRs.getString("sestateidnum");
                String stusql = "select recnum,serefernum from specialed where sestateidnum = '"
                        + stateidnum + "' "
                        + "order by sestateidnum asc, serefernum DESC";

                ResultSet stuRs = _DLINK.executeQuery(stusql);
                boolean first = true;
                int remainingRecs = 0;
                while (stuRs.next()) {
                    int refernum = stuRs.getInt("serefernum");
                    if (first && (refernum == 1)) {
                        // remainingRecs starts at the highest number plus one, as in
                        // updateSeReferralNumbyRefNum.
                        break;
                    } else if (first) {
                        remainingRecs = (refernum + 1);
                    }

                    first = false;

                    String recnum = stuRs.getString("recnum");
                    remainingRecs -= 2;
                    refernum = refernum - remainingRecs;
                    String updateS = "UPDATE specialed set serefernum = " + refernum + " where recnum = '" + recnum + "'";
                    _DLINK.executeUpdate(updateS);
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            System.out.println("Exception in updateSpecialEd for serefernum: " + ee);
        }

    }

    /**
     * Turns null into "" and trims anything else, so callers can compare and measure without null
     * checks.
     */
    private String makeString(String temp) {
        if (temp == null) {
            temp = "";
        } else {
            temp = temp.trim();
        }
        return (temp);
    }

    /**
     * Despite the name, it returns the trimmed value in quotes, or the bare word null for a blank
     * or null input, ready to paste into SQL.
     */
    private String makeInteger(String temp) {

        if ((temp == null) || (temp.trim().equals(""))) {
            temp = "null";
        } else {
            temp = "'" + temp.trim() + "'";
        }
        return (temp);
    }

    /**
     * For every SSN id in this district's specialed rows that this run did not see, sets the run
     * day (MM/dd/yyyy) on the jurisdiction end date, the service termination date and the six
     * supplementary termination dates, and writes termination code 99 on services. Only dates that
     * are still null are set.
     */
    private void endJurisRecords(String District) {

        try {
            Date tDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            // The close date is formatted as MM/dd/yyyy, unlike the yyyy-MM-dd used elsewhere.
            String closeDate = sdf.format(tDate);

            // The SSN ids present in this district's specialed rows.
            String sql = "select distinct sestateidnum from specialed where sedistrict = '" + District + "'";

            System.out.println(sql);

            ResultSet rs = _DLINK.executeQuery(sql);
            while (rs.next()) {
                String ssn = rs.getString("sestateidnum");
                ssn = ssn != null ? ssn.trim() : "";

                try {
                    // get returns null for an id that is not in ssnM, and toString then throws, so
                    // the catch block is the not-found path.
                    ssnM.get(ssn).toString();
                } catch (Exception e2) {

                    System.out.println("ssn not found " + ssn);
                    // Each update touches only columns that are still null, so dates already
                    // closed are kept.
                    String updateSql = "update specialed set sejurisenddate = '" + closeDate + "' where sestateidnum = '" + ssn + "' and sejurisenddate is null and sedistrict = '" + District + "'";
                    String serviceSql = "update specialed set seservterminationdate = '" + closeDate + "' where sestateidnum = '" + ssn + "' and seservterminationdate is null and sedistrict = '" + District + "'";
                    String SpedServHistSql = "update specialedservices set seservterminationdate = '" + closeDate + "', seservterminationcode = '99' "
                            + "where (sessn = '" + ssn + "' or sestateidnum = '" + ssn + "') and seservterminationdate is null and ssdistrict = '" + District + "'";

                    String supServiceSql1 = "update specialed set sesupservtermdate1 = '" + closeDate + "',sesupservtermcode1 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate1 is null and sedistrict = '" + District + "'";
                    String supServiceSql2 = "update specialed set sesupservtermdate2 = '" + closeDate + "',sesupservtermcode2 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate2 is null and sedistrict = '" + District + "'";
                    String supServiceSql3 = "update specialed set sesupservtermdate3 = '" + closeDate + "',sesupservtermcode3 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate3 is null and sedistrict = '" + District + "'";
                    String supServiceSql4 = "update specialed set sesupservtermdate4 = '" + closeDate + "',sesupservtermcode4 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate4 is null and sedistrict = '" + District + "'";
                    String supServiceSql5 = "update specialed set sesupservtermdate5 = '" + closeDate + "',sesupservtermcode5 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate5 is null and sedistrict = '" + District + "'";
                    String supServiceSql6 = "update specialed set sesupservtermdate6 = '" + closeDate + "',sesupservtermcode6 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate6 is null and sedistrict = '" + District + "'";

                    // The updates run in order, and the first failure skips the rest for that
                    // student.
                    try {
                        _DLINK.executeUpdate(updateSql);
                        _DLINK.executeUpdate(serviceSql);
                        _DLINK.executeUpdate(SpedServHistSql);

                        _DLINK.executeUpdate(supServiceSql1);
                        _DLINK.executeUpdate(supServiceSql2);
                        _DLINK.executeUpdate(supServiceSql3);
                        _DLINK.executeUpdate(supServiceSql4);
                        _DLINK.executeUpdate(supServiceSql5);
                        _DLINK.executeUpdate(supServiceSql6);

                    } catch (Exception sqle) {
                        sqle.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same closing as the district version, but over every SSN id in specialed, without any
     * district filter.
     */
    private void endJurisRecords() {

        try {
            Date tDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            String closeDate = sdf.format(tDate);

            // No district test: every stored student not seen in this run is closed.
            String sql = "select distinct sestateidnum from specialed";

            System.out.println(sql);

            ResultSet rs = _DLINK.executeQuery(sql);
            while (rs.next()) {
                String ssn = rs.getString("sestateidnum");
                ssn = ssn != null ? ssn.trim() : "";

                try {
                    ssnM.get(ssn).toString();
                } catch (Exception e2) {

                    System.out.println("ssn not found " + ssn);
                    String updateSql = "update specialed set sejurisenddate = '" + closeDate + "' where sestateidnum = '" + ssn + "' and sejurisenddate is null";
                    String serviceSql = "update specialed set seservterminationdate = '" + closeDate + "' where sestateidnum = '" + ssn + "' and seservterminationdate is null";
                    String SpedServHistSql = "update specialedservices set seservterminationdate = '" + closeDate + "', seservterminationcode = '99' "
                            + "where (sessn = '" + ssn + "' or sestateidnum = '" + ssn + "') and seservterminationdate is null";

                    String supServiceSql1 = "update specialed set sesupservtermdate1 = '" + closeDate + "',sesupservtermcode1 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate1 is null";
                    String supServiceSql2 = "update specialed set sesupservtermdate2 = '" + closeDate + "',sesupservtermcode2 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate2 is null";
                    String supServiceSql3 = "update specialed set sesupservtermdate3 = '" + closeDate + "',sesupservtermcode3 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate3 is null";
                    String supServiceSql4 = "update specialed set sesupservtermdate4 = '" + closeDate + "',sesupservtermcode4 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate4 is null";
                    String supServiceSql5 = "update specialed set sesupservtermdate5 = '" + closeDate + "',sesupservtermcode5 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate5 is null";
                    String supServiceSql6 = "update specialed set sesupservtermdate6 = '" + closeDate + "',sesupservtermcode6 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate6 is null";

                    try {
                        _DLINK.executeUpdate(updateSql);
                        _DLINK.executeUpdate(serviceSql);
                        _DLINK.executeUpdate(SpedServHistSql);

                        _DLINK.executeUpdate(supServiceSql1);
                        _DLINK.executeUpdate(supServiceSql2);
                        _DLINK.executeUpdate(supServiceSql3);
                        _DLINK.executeUpdate(supServiceSql4);
                        _DLINK.executeUpdate(supServiceSql5);
                        _DLINK.executeUpdate(supServiceSql6);

                    } catch (Exception sqle) {
                        sqle.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

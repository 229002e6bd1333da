package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;

/**
 * Imports special education records from a tagged text file, one student per line.
 */
public class seSerInitialize {
	
      	
	/**
	 * Makes the protected setChanged and clearChanged callable from this class.
	 */
	class MyObservable extends Observable {
		public void clearChanged(){
			super.clearChanged();
		}
		public void setChanged(){
			super.setChanged();
		}		
	}
	private boolean TESTING = false;
        private final String _VERSION = "10.12.17";    
	private final String _CLASS = "seSerInitialize";
	private HashMap ssnM = new HashMap(1,1f);
	private String filename = "/tmp/leafull.txt";
	private PCLDataLink _DLINK = null;
	private String DistrictS = "";
	private MyObservable _observable;
	private HashMap groupMap;

	private String DOEFile = "";
		
	private String infoS2 = "";
	private String evalDateS = null;
 
	private String saveSsn = "";
	private String sidNo = "";
	private boolean dupSsn = false;
		
        private final String _DIV = "--------------------";
    
    private int RECNUM = 0;
	private String LAST = "";
	private String FIRST = "";
	private String MI = "";
	private String SUFFIX = "";
	private String SIDNO = "";
	
	private	String  ENTRYDATE = null;
	private	String  LASTMODDATE = null;
	private String SSN = "";
	private String StateID = "";
	private String USER = "seSerInitialize";

    // Initialize building string of the INSERT DML
    private StringBuffer insertSB = new StringBuffer("INSERT into specialed (");
    private StringBuffer firstSB = new StringBuffer("");
    private StringBuffer valueSB = new StringBuffer("");
    
	private int start = 0;
	private	int start2 = 0;
	private int endI = 0;
	private int endI2 = 0;
	private String partS = "";
	private	int recnumS = 0;		// number assigned will start with this
	private int referralnumber = 0;
	private int IllegalReferralCaseCount = 0;
	private Vector IllegalReferralCaseList = new Vector();

	
	/**
	 * Each tag is five characters; "Iep  " is padded with two spaces to match.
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
		System.out.println(_DIV);
		System.out.println("Start " + _CLASS + " " + _VERSION);
		System.out.println(_DIV);
		_DLINK = dlink;
		filename = pfilename;
		DistrictS = district;		
		// The whole import runs inside the constructor, so building the object reads the file and
		// writes to the database.
		startRun();
		System.out.println(_DIV);
		System.out.println("Finish " + _CLASS + " " + _VERSION);
		System.out.println(_DIV);
		
	}
	

public void startRun(){
	System.out.println("in startrun TESTING=" + TESTING);
	
	// Add the sesethnic column when the table does not have it yet
	try {
		// Any failure of this probe is taken to mean the sesethnic column is missing; if the ALTER
		// then fails, the trace is printed and the import still goes on.
		_DLINK.executeQuery("select sesethnic from specialed limit 1");
	} catch(Exception e) {
		try {
		_DLINK.execute("alter table specialed add column sesethnic char (10)");
		} catch (Exception ex) { 
		    ex.printStackTrace();
		}
	}

	
	String tempdateS = "";
	RECNUM = recnumS;
	
	Date tpdate = new Date();
	SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
	// The yyyy-MM-dd pattern gives a ten-character date, used for both entry and last-modified
	// dates.
	tempdateS = pgf.format(tpdate);
	this.ENTRYDATE = tempdateS;
	this.LASTMODDATE = tempdateS;

	_observable = new MyObservable();
	int dotsnum = 0;
	DOEFile = filename;

 	dotsnum = DOEFile.length();

	readFile(DOEFile);

	// At end of file, end the Jurisdiction records of the district.
	endJurisRecords(DistrictS);

	System.out.println("Found "+IllegalReferralCaseCount+" number illegal referral record cases.");
	for(int i = 0; i < IllegalReferralCaseList.size();i++){
		System.out.println((String) IllegalReferralCaseList.elementAt(i));	
	}	
	// Observable sends nothing unless setChanged is called first.
	_observable.setChanged();
	_observable.notifyObservers(this);	
	
}
	public Observable observable() {
		return _observable;
	}

private void readFile(String DOEFile)
 	{
	FileReader fr=null;
    BufferedReader in=null;
    boolean removeAll = true;
    try
    {
		fr = new FileReader(DOEFile);
		in = new BufferedReader(fr);
	
		String sRead = null;
  		int numrec = 0;

		String sRead2;
        sRead = in.readLine();
	  while (sRead != null)
	  {
		  numrec = numrec + 1;
			if(numrec > 0)
	      {
		      sRead2 = sRead;
	    	  dupSsn = false;
	    	  if(!sRead.contains("Sprof"))
	    	  {
	    		  System.out.println("Line number: "+numrec+" was skipped due to the absence of the Sprof tag.");
	    		  // dupSsn doubles as the skip flag here, so a line without Sprof gets none of the
	    		  // create calls below.
	    		  dupSsn = true;
	    	  }
	    	  else {
	    		  createSpecEdRec(sRead2);
	    	  }
			  
			  if(!dupSsn){

				  
				  String tempStateIdNumber = RetrieveStateId(sRead2) ;
				  String tempSSNIdNumber = RetrieveSSNId(sRead2) ;
				  String DistrictCode = this.DistrictS;
				  
                                  if (DistrictCode.equals("029"))
                                  {
                                        removeAll = false;
                                  }
				  
				  

				  createIep(sRead2);
				  createServices( sRead2);
			  	  createIFSP( sRead2);
				  createInitEval( sRead2);
				  createReEval( sRead2);
				  
                                  // removeAll turns false only for district "029", and DistrictS
                                  // does not change during the loop, so that district never gets
                                  // its referral numbers updated.
                                  if (removeAll) {
  			  	      updateSeReferralNumbyRefNum(tempStateIdNumber,tempSSNIdNumber,DistrictCode);
                                  }
				  
				  sRead = in.readLine();
			  }
			  else {
				sRead = in.readLine();
			  }
			
	      
	      if(sRead == null)
	      {
	        // numrec counts every line read, skipped ones included.
	        System.out.println("Converted "+numrec+" records");return;
	      }
      }	
	  } 
	  } 
	  catch (Exception e) 
	  {System.out.println("Exception in readDOEFile(): " + e);e.printStackTrace(); }	
	}



}

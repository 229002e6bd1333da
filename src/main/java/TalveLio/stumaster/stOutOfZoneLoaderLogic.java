/*
 * Lists, edits and bulk-creates OOZ records in the codestore table for students in stu0001, and
 * hands results back as a PamsData of rows and headers. The constructor that takes a secAdd either
 * commits an edited PamsData passed under "commit" or, without one, queries students by year,
 * district and optional filters and fills rows with one 14-column row per result. The
 * four-argument constructor instead inserts one OOZ record per student listed in "tableData". All
 * SQL is parameterized through inList, placeholders, nullIfEmpty and bindValues; update text
 * builds up in the shared update, updateValues and updateArgs fields, which reset clears before
 * each edited row. Outcome codes are appended to rows by returnMessage, so callers read either the
 * listing or the message through getData after construction.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Each instance does its work inside the constructor that is called, and then exposes the outcome
 * through getData.
 */
public class stOutOfZoneLoaderLogic {

    private static final String _CLASS = "stOutOfZoneLoader";
    private static final String PROGRAM = "Out Of Zone Loader";
    private static final String VERSION = "06.22.13bs";
    private static final boolean debug = false;

    private static String scrub(String s) {
        return (s != null && !s.equals("null")) ? s.trim() : "";
    }

    /**
     * Caller's request map; commit reads "district" from it as a fallback, and massSave reads the
     * code fields, dates and "tableData" from it.
     */
    private HashMap             param   = new HashMap<>();
    /**
     * Holds either 14-element student rows from the listing query or two-element message vectors
     * added by returnMessage; getData returns it as the PamsData rows.
     */
    private Vector              rows    = new Vector<>(1, 1);
    /**
     * Filled only by createHeaders on the listing path, and only when the query returns rows, so
     * commit and mass save leave it empty.
     */
    private Vector              headers = new Vector<>(1, 1);
    /**
     * Scrubbed request year; used as csyear on every codestore insert, both in commit and in
     * massSave.
     */
    private String              yearS   = "";
    /**
     * Scrubbed request district; massSave writes it as csdistrict for every inserted record.
     */
    private String              distS   = "";
    private String              schoolS = "";
    private ResourceManager     rm;
    private Connection          con;
    private PCLDataLink         dLink;
    private boolean             singleStudentOnly=false;
    Date                        asofDate=new Date();

    private String              Login="N/A";
    private String              Machine="N/A";
    private String              Address="N/A";
    private String              CurDate;
    
    protected String            sidno;
    protected String            firstName;
    protected String            lastName;
    protected String            grade;
    protected String            gender;
    protected String            ethnic;
    protected String            csrefsite;
    protected String            csschool;
    protected String            csbegintype;
    protected String            csadd1;
    protected String            cscode;
    protected String            csbegindate;
    protected String            csenddate;
        
    /**
     * Maps each editable PamsData header to its codestore column and its maximum length, stored as
     * text and parsed in commit. For example, "Begin Date" becomes csbegindate cut to 10
     * characters. Headers not listed here are never written by an update.
     */
    private String[][]          dataObject = {
                {"Current School", "csrefsite", "3"},
    			{"Request School", "csschool", "3"},
    			{"Zone School", "csbegintype", "3"},
    			{"NZ School", "csadd1", "3"},
        		{"OOZ Code", "cscode", "3"},
        		{"Begin Date", "csbegindate", "10"},
        		{"End Date", "csenddate", "10"}
    };
    
    /**
     * Only records the connection and request values and runs no query, so getData afterwards
     * returns empty rows and headers.
     */
    public stOutOfZoneLoaderLogic (Connection con, HashMap param) {

        this.con    = con;
        this.CurDate = currentSystemDate();
        this.yearS = formatData(param.get("year"), "");
        this.distS = formatData(param.get("district"), "");
        this.schoolS = formatData(param.get("school"), "");
        this.param=param;
        dLink= new PCLDataLink(con);
        distS = (distS != null) ? distS.trim() : "";
        schoolS = (schoolS != null) ? schoolS.trim() : "";
        rm   = new ResourceManager ();
    }

    /**
     * Listing constructor. When param carries a "commit" PamsData it saves that instead and
     * returns early. Otherwise it builds and runs the student/OOZ query and leaves the result rows
     * in the rows field.
     */
    public stOutOfZoneLoaderLogic (Connection con, HashMap param, secAdd sa) {
    	PamsData                    pd=new PamsData();
    	this.con = con;
        String                      _EMPTY      = "''";
        String                      year        = "";
        String                      district    = "";
        List<String>                schoolList  = new ArrayList<>();
        List<String>                gradeList   = new ArrayList<>();
        List<String>                genderList  = new ArrayList<>();
        List<String>                ethnicList  = new ArrayList<>();
        List<String>                oozList  = new ArrayList<>();
        String                      sql         = "";
        boolean                     matchOnYear = false;
        Vector head=new Vector(1,1);
        
      
      // Put stu & code store variables into local instances
      this.yearS = formatData(param.get("year"), "");
      this.distS = formatData(param.get("district"), "");
      this.schoolS = formatData(param.get("school"), "");
      this.CurDate = currentSystemDate();
      // The user name and session id are captured before the commit branch, because commit depends
      // on the same secAdd for its audit user.
      this.Login = sa.getUserName();
      this.Address=sa.getSessionID();
      this.param=param;
      dLink= new PCLDataLink(con);
      distS = (distS != null) ? distS.trim() : "";
      schoolS = (schoolS != null) ? schoolS.trim() : "";
      
      HashMap stuRecord=(HashMap)param.get("Record");
      PamsData commitPD=(PamsData)param.get("commit");
      // The commit path returns before rows is reassigned, so any messages that commit appends
      // stay in the initial rows vector.
      if (commitPD!=null){
    	  commit(sa,commitPD,param);
    	  return;
      }
      
      this.rm  = new ResourceManager ();
      this.rows = new Vector<>(1, 1);
      Vector rowV = new Vector(1, 1);

      // A non-String value throws ClassCastException, which is caught and leaves year as the empty
      // string. A missing key yields null, which bindValues then sends as SQL NULL.
      try {
    	  year = (String) param.get("year");
      } catch (Exception e) {
        System.out.println("stOOZLoaderLogic.getList() Error: no year");
      }
      try {
    	  district = (String) param.get("district");
      } catch (Exception e) {
        System.out.println("stOOZLoaderLogic.getList() Error: no district");
      }
      try {
        // csvValues returns an empty list for a value that is not a String, and inList turns an
        // empty list into no filter at all.
        schoolList = csvValues(param.get("school"));
      } catch (Exception e) {
        System.out.println("stOOZLoaderLogic.getList() Error: no school");
      }
      try {
        gradeList = csvValues(param.get("grade"));
      } catch (Exception e) {
          System.out.println("stOOZLoaderLogic.getList() Warning: no grades");
      }
      try {
        genderList = csvValues(param.get("gender"));
      } catch (Exception e) { 
    	  genderList = new ArrayList<>();
      }
      try {
        ethnicList = csvValues(param.get("ethnic"));
      } catch (Exception e) {
        ethnicList = new ArrayList<>();
      }
      try {
        oozList = csvValues(param.get("oozcodes"));
      } catch (Exception e) {
          System.out.println("stOOZLoaderLogic.getList() Warning: no ooz codes");
      }
      
      String asOfDS="";
      try {
          // A blank or missing as-of date disables the enrollment-date filter further down.
          asOfDS = StringUtil.scrub((String) param.get("asofdate"));
        } catch (Exception e) {
          asOfDS = "";
        }
      
      try {
          // A missing or non-Boolean value fails the cast or unboxing, and the catch turns that
          // into false.
          matchOnYear = ((Boolean) param.get("matchOnYear")).booleanValue();
        } catch (Exception e) {
          matchOnYear= false;
        }

      sql="";
      // The LEFT OUTER JOIN keeps students that have no OOZ codestore row; for those students the
      // cs columns come back null and are later shown as empty strings.
      sql="SELECT stdistrict, stschool, (COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' ') as stuname, stsidno," +
          " stu0001.recnum as strecnum, csrefsite, csschool, csbegintype, csadd1, cscode, csbegindate," +
          " csenddate, csyear, codestore.recnum as csrecnum" +
          " FROM stu0001" +
          " LEFT OUTER JOIN codestore" +
          " ON (stsidno = cssidno AND cstype = 'OOZ'";
      if(matchOnYear){
        // Without this condition, OOZ records from any year join to the student's row for the
        // requested year.
        sql+=" AND styear = csyear";
      }
      List<Object> args = new ArrayList<>();
      // The order in which values are added to args must match the order of the ? marks in the SQL
      // text, so year and district go first, then each inList call in turn.
      sql+=") WHERE styear = ?"+
          " AND stdistrict = ? ";
      args.add(year);
      args.add(district);
      sql += inList("stschool", schoolList, args);
      sql += inList("stgrade", gradeList, args);
      sql += inList("stgender", genderList, args);
      sql += inList("stethnic", ethnicList, args);
      // Because this filter sits in WHERE rather than in the join, any non-empty OOZ code list
      // drops students that have no matching codestore row.
      sql += inList("cscode", oozList, args);
      if (! asOfDS.equals("")) {
          // Keeps students enrolled on the as-of date, meaning leave date on or after it and entry
          // date on or before it, with null dates treated as open. The same value is bound twice.
          sql += "AND ((stldate IS NULL OR stldate >= ?) "+
                  "AND (stedate IS NULL OR stedate <= ?)) ";
          args.add(asOfDS);
          args.add(asOfDS);
        }
      // Sorting on stsidno last keeps all of a student's rows next to each other. The look-ahead
      // grouping below depends on that to detect where one student's rows end.
      sql += "ORDER BY stschool, stuname, stsidno";

      try{
          // A scroll-insensitive result set is needed because the code calls last, beforeFirst and
          // previous on it.
          PreparedStatement ps=con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          bindValues(ps, args.toArray());
          ResultSet rs=ps.executeQuery();
          // last() serves as a check for any rows: it returns false on an empty result, and then
          // headers stay empty.
          if(rs.last()){
            rows= new Vector<>(1, 1);

                head= new Vector<>(1,1);
                createHeaders();
                for(int i=0;i<headers.size();i++){
                    head.addElement(headers.get(i).toString());
                }
            int count=0;
            // Moves the cursor back before the first row after the emptiness check, so that the
            // while loop starts at row one.
            rs.beforeFirst();
            while(rs.next()){
            	// Every column is read null-safe and trimmed, so a missing join value becomes ""
            	// rather than null.
            	String stsch = (rs.getString("stschool") != null) ? rs.getString("stschool").trim() : "";
                String stuname = (rs.getString("stuname") != null) ? rs.getString("stuname").trim() : "";
                String stsidno = (rs.getString("stsidno") != null) ? rs.getString("stsidno").trim() : "";
                String refsite = (rs.getString("csrefsite") != null) ? rs.getString("csrefsite").trim() : "";
                String school = (rs.getString("csschool") != null) ? rs.getString("csschool").trim() : "";
                String begintype = (rs.getString("csbegintype") != null) ? rs.getString("csbegintype").trim() : "";
                String add1 = (rs.getString("csadd1") != null) ? rs.getString("csadd1").trim() : "";
                String code = (rs.getString("cscode") != null) ? rs.getString("cscode").trim() : "";
                String begindate = (rs.getString("csbegindate") != null) ? rs.getString("csbegindate").trim() : "";
                String enddate = (rs.getString("csenddate") != null) ? rs.getString("csenddate").trim() : "";
                String csyear = (rs.getString("csyear") != null) ? rs.getString("csyear").trim() : "";
                String stdist = (rs.getString("stdistrict") != null) ? rs.getString("stdistrict").trim() : "";
                String strecnum = (rs.getString("strecnum") != null) ? rs.getString("strecnum").trim() : "";
                String csrecnum = (rs.getString("csrecnum") != null) ? rs.getString("csrecnum").trim() : "";
            	
                // The element positions must match the header order in createHeaders, because
                // PamsData maps header names to these indexes when commit reads them back.
                rowV = new Vector();
                rowV.addElement(stsch);    //  0
                rowV.addElement(stuname);  //   1
                rowV.addElement(stsidno);  //   2
                // The "Save" column starts as a single space.
                rowV.addElement(" ");     //   3 Selection Flag           
                rowV.addElement(refsite);  //   4
                rowV.addElement(school);   //   5
                rowV.addElement(begintype);//   6
                rowV.addElement(add1);     //   7
                rowV.addElement(code);     //   8
                rowV.addElement(begindate);//   9
                rowV.addElement(enddate);  //   10
                rowV.addElement(stdist);   //   11
                rowV.addElement(strecnum); //   12
                // An empty csrecnum, which is the case for a student without an OOZ row, later
                // makes commit insert a new record instead of updating one.
                rowV.addElement(csrecnum); //   13
                rows.add(rowV);
                
                // When a student's first OOZ row has an end date, the code gathers that student's
                // remaining rows and then appends one blank row for the student.
                if(!enddate.isEmpty()){
                	int counter = 0;
	            	String prevSidno = stsidno;
	            	String prevEnd = enddate;
	            	// Reads one row ahead. Past the last row, more is false and nextSidno is "",
	            	// which ends the loop below.
	            	boolean more = rs.next();
	            	String nextSidno = (more && rs.getString("stsidno") != null) ? rs.getString("stsidno").trim() : "";
	            	String begCDate = (more && rs.getString("csbegindate") != null) ? rs.getString("csbegindate").trim() : "";
	                String endCDate = (more && rs.getString("csenddate") != null) ? rs.getString("csenddate").trim() : "";
	            	// Every following row with the same sidno is copied as-is, whatever its own
	            	// end date is.
	            	while(nextSidno.equals(prevSidno)){
	            		stsch = (rs.getString("stschool") != null) ? rs.getString("stschool").trim() : "";                   
	                    stuname = (rs.getString("stuname") != null) ? rs.getString("stuname").trim() : "";                   
	                    stsidno = (rs.getString("stsidno") != null) ? rs.getString("stsidno").trim() : "";                   
	                    refsite = (rs.getString("csrefsite") != null) ? rs.getString("csrefsite").trim() : "";
	                    school = (rs.getString("csschool") != null) ? rs.getString("csschool").trim() : "";
	                    begintype = (rs.getString("csbegintype") != null) ? rs.getString("csbegintype").trim() : "";
	                    add1 = (rs.getString("csadd1") != null) ? rs.getString("csadd1").trim() : ""; 
	                    code = (rs.getString("cscode") != null) ? rs.getString("cscode").trim() : "";
	                    begindate = (rs.getString("csbegindate") != null) ? rs.getString("csbegindate").trim() : "";
	                    enddate = (rs.getString("csenddate") != null) ? rs.getString("csenddate").trim() : "";
	                    csyear = (rs.getString("csyear") != null) ? rs.getString("csyear").trim() : "";
	                    stdist = (rs.getString("stdistrict") != null) ? rs.getString("stdistrict").trim() : "";
	                    strecnum = (rs.getString("strecnum") != null) ? rs.getString("strecnum").trim() : "";
	                    csrecnum = (rs.getString("csrecnum") != null) ? rs.getString("csrecnum").trim() : "";
	                	
	                    rowV = new Vector();	                    
	                    rowV.addElement(stsch);
	                    rowV.addElement(stuname);
	                    rowV.addElement(stsidno);
	                    rowV.addElement(" ");
	                    rowV.addElement(refsite);
	                    rowV.addElement(school);
	                    rowV.addElement(begintype);
	                    rowV.addElement(add1);
	                    rowV.addElement(code);
	                    rowV.addElement(begindate);
	                    rowV.addElement(enddate);
	                    rowV.addElement(stdist);
	                    rowV.addElement(strecnum);
	                    rowV.addElement(csrecnum);
	                    rows.add(rowV);
	                    
	                    prevSidno = stsidno;
		            	more = rs.next();
		            	nextSidno = (more && rs.getString("stsidno") != null) ? rs.getString("stsidno").trim() : "";
		            	begCDate = (more && rs.getString("csbegindate") != null) ? rs.getString("csbegindate").trim() : "";
		                endCDate = (more && rs.getString("csenddate") != null) ? rs.getString("csenddate").trim() : "";
	            	}
	            	// Steps back from the first row of the next student, or from past the end, to
	            	// this student's last row, so the outer rs.next() lands on the next student
	            	// rather than skipping one.
	            	rs.previous();
	            	try{
	            		if(!prevEnd.isEmpty()){
		            		// Builds a row that keeps the student's school, name, sidno and
		            		// strecnum but blanks every codestore field. Its empty csrecnum makes
		            		// commit insert a new OOZ record for it.
		            		stsch = (rs.getString("stschool") != null) ? rs.getString("stschool").trim() : "";
		                    stuname = (rs.getString("stuname") != null) ? rs.getString("stuname").trim() : "";
		                    stsidno = (rs.getString("stsidno") != null) ? rs.getString("stsidno").trim() : "";
		                    refsite = "";
		                    school = "";
		                    begintype = "";
		                    add1 = ""; 
		                    code = "";
		                    begindate = "";
		                    enddate = "";
		                    csyear = "";
		                    stdist = "";
		                    strecnum = rs.getString("strecnum") != null ? rs.getString("strecnum").trim() : "";
		                    csrecnum = "";
		                    rowV = new Vector();
		                    rowV.addElement(stsch);
		                    rowV.addElement(stuname);
		                    rowV.addElement(stsidno);
		                    rowV.addElement(" ");
		                    rowV.addElement(refsite);
		                    rowV.addElement(school);
		                    rowV.addElement(begintype);
		                    rowV.addElement(add1);
		                    rowV.addElement(code);
		                    rowV.addElement(begindate);
		                    rowV.addElement(enddate);
		                    rowV.addElement(stdist);
		                    rowV.addElement(strecnum);
		                    rowV.addElement(csrecnum);
		                    rows.add(rowV);
	            		}
	            	}catch(java.sql.SQLException e){}
                }
            }
            pd.set_ROWS(rows);
            pd.set_HEADER(headers);
            rs.close();
            rs=null;
          }
                  
      } catch (java.sql.SQLException e) {
          // A query failure is only printed; rows keeps whatever had been added before the
          // failure.
          System.out.println("SQL Exception: "+e);
      }

    }
    
    /**
     * Mass-save constructor. It skips both the listing and the commit path and inserts through
     * massSave, leaving only message rows for getData.
     */
    public stOutOfZoneLoaderLogic (Connection con, HashMap param, secAdd sa,String mode) {
	    
    	this.con=con;
        dLink= new PCLDataLink(con);
        
        // Put stu & code store variables into local instances
        this.yearS = formatData(param.get("year"), "");
        this.distS = formatData(param.get("district"), "");
        this.schoolS = formatData(param.get("school"), "");
        this.CurDate = currentSystemDate();
        this.Login = sa.getUserName();
        this.Address=sa.getSessionID();
        this.param=param;
            
        this.massSave(sa);
    }

  
    /**
     * Wraps the current rows and headers: listing rows with headers after a query, or message rows
     * with empty headers after a save.
     */
    public PamsData getData () {

      PamsData pd = new PamsData();
      pd.set_ROWS(rows);
      pd.set_HEADER(headers);
      return pd;
    }

    private void createHeaders(){
	      // The fourteen names follow the row layout built in the listing constructor. commit
	      // reads columns back by these exact names, such as "OOZ Code" and "csrecnum".
	      headers=new Vector<>(Arrays.asList("School", "Student Name","Sidno","Save","Current School","Request School","Zone School","NZ School","OOZ Code","Begin Date","End Date","District","strecnum","csrecnum"));
    }

    /**
     * Uses object's text when it is non-null, otherwise sub's text, otherwise ""; either result is
     * trimmed and then scrubbed.
     */
    private static String formatData(Object object,Object sub){

       String value= (object != null) ? object.toString().trim() : (sub != null ? sub.toString().trim() : "");
        /*  Clean up value  */
        value=StringUtil.scrub(value);

        return value;
    }
    /**
     * Saves each row of the edited PamsData. Rows without a csrecnum are inserted as new OOZ
     * records; rows with one update that codestore record. The first failed row stops processing
     * with an error message, and rows handled before it have already been executed. Success ends
     * with m000029.
     */
    private void commit(secAdd sa, PamsData pd,HashMap param){
        PreparedStatement           pstmt       = null;
        ResultSet                   rs          = null;
        String _EMPTY="";

        Date tdate = new Date();
        // Date and time are formatted separately and joined with a space to give the create and
        // change timestamps.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
        String strDate=sdf.format(tdate);
        String strTime=hf.format(tdate);
        
        String      user            = sa.getUserName();
        String      country         = sa.getCountry();
        String      state           = sa.getState();
        String      cstype="OOZ";
        String      csref="";
        String      cssch="";
        String      csbtype="";
        String      csa1="";
        String      cscd="";
        String      csbdate="";
        String      csedate="";
        String      district="";
        String      strecnum="";
        String      csrecnum="";
        String      record="";
        String      csreferwho="";
        String      csrefername="";
        String      cssponsorwho="";
        String      cssponsorname="";
        String      cscreatewho=user;
        String      cscreatedate=strDate + " " + strTime;
        String      cscreateip=_EMPTY;
        String      cschangewho=user;
        String      cschangedate=strDate + " " + strTime;
        String      cschangeip=_EMPTY;
        String      year=yearS;
        String		stsidno = _EMPTY;
        String		stldate = _EMPTY;
        
        String		logipS = "";
        try{
        	logipS = InetAddress.getLocalHost().toString();
        }catch (Exception getlocip){
        	getlocip.printStackTrace();
        }
        if (logipS == null) { 
        	logipS = _EMPTY; 
        }
        logipS = logipS.trim();
        if (!logipS.equals(_EMPTY)) {
        	logipS = StringUtil.scrub(logipS);
        	logipS = StringUtil.truncate(logipS, 250);
        }
        
        // Column count used by the update loop, which walks every column and writes those that
        // dataObject names.
        int                         cols        = pd.getHeaderCount ();
        String                      header      = _EMPTY;
        String                      data        = _EMPTY;
        String                      sql         = _EMPTY;
        String                      isql		= _EMPTY;
        try{
	      pd.beforeFirst();
            while(pd.next()){ 
                // Clears the update text and arguments left over from the previous row, so each
                // row's UPDATE holds only its own columns.
                reset();
                try{
                // A missing column or a null value throws inside the try, and the field falls back
                // to empty.
                csref=StringUtil.scrub(pd.getString("Current School").toString());}
                catch(Exception exception){csref=_EMPTY;}
                try{
                cssch=StringUtil.scrub(pd.getString("Request School").toString());}
                catch(Exception exception){cssch=_EMPTY;}
                try{
                csbtype=StringUtil.scrub(pd.getString("Zone School").toString());}
                catch(Exception exception){csbtype=_EMPTY;}
                try{
                csa1=StringUtil.scrub(pd.getString("NZ School").toString());}
                catch(Exception exception){csa1=_EMPTY;}
                try{
                cscd=StringUtil.scrub(pd.getString("OOZ Code").toString());
                // Keeps only the first three characters of the code. A code shorter than three
                // characters makes substring throw, which is caught here and printed.
                cscd=cscd.substring(0,3);}
                catch(Exception e){System.out.println("cannot substring csCode");}
                try{
                csbdate=StringUtil.scrub(pd.getString("Begin Date").toString());}
                catch(Exception exception){csbdate=_EMPTY;}
                try{
                csedate=StringUtil.scrub(pd.getString("End Date").toString());}
                catch(Exception exception){csedate=_EMPTY;}
                try{
                district=StringUtil.scrub(pd.getString("District").toString());
                    if(district.equals("")){
                        // An empty District column falls back to the district in the request map.
                        district=StringUtil.scrub((String)param.get("district"));
                    }
                }catch(Exception e){}
                try{
                strecnum=StringUtil.scrub(pd.getString("strecnum"));}
                catch(Exception exception){System.out.println("no strecnum");}
                try{
                // Whether csrecnum is empty decides between insert and update below.
                csrecnum=StringUtil.scrub(pd.getString("csrecnum"));}
                catch(Exception exception){csrecnum=_EMPTY;}
                try{
                // An empty Record value adds the change-audit columns to the update.
                record=StringUtil.scrub(pd.getString("Record"));}
                catch(Exception exception){record=_EMPTY;}
                sql="";
                // Looks up the student by stu0001 record number. When the row carries a codestore
                // record number, the lookup is narrowed to that codestore row.
                sql ="SELECT stsidno, stldate, csdistrict, cssidno, csrefsite, csschool, csbegintype, csadd1," +
                       " cscode, csbegindate, csenddate, codestore.recnum as csrecnum" +
                       " FROM stu0001" +
                       " LEFT OUTER JOIN codestore" +
                       " ON (stsidno = cssidno)" +
                       " WHERE stu0001.recnum = ?";
                List<Object> selectArgs = new ArrayList<>();
                selectArgs.add(strecnum);
                if(!csrecnum.isEmpty()){
                	sql += " AND codestore.recnum = ?";
                	selectArgs.add(csrecnum);
                }
                isql = "";
				
				try{
                	pstmt =dLink.prepareStatement(sql,true);
                	bindValues(pstmt, selectArgs.toArray());
                    rs=pstmt.executeQuery();
                    // No matching row means the student or the codestore record was not found; the
                    // method reports e001682 and stops.
                    if(rs.last()){
                        isql="";
                        if((csrecnum.equals("")) || (csrecnum==null)){
                            // A fresh random UUID fills csuuid for each inserted record.
                            String              csuuid        = UUID.randomUUID().toString();
                            String              insert      = "INSERT INTO codestore (";
                            String              values      = ") VALUES (";

                            insert+="cscountry, ";
                            insert+="csstate, ";
                            insert+="csrefsite, ";
                            insert+="csschool, ";
                            insert+="csbegintype, ";
                            insert+="csadd1, ";
                            insert+="cscode, ";
                            insert+="cstype, ";
                            insert+="csbegindate, ";
                            insert+="csenddate, ";
                            insert+="csdistrict, ";
                            insert+="cssidno, ";
                            insert+="csyear, ";
                            insert+="csuuid, ";
                            insert+="cscreatewho, ";
                            insert+="cscreatedate, ";
                            insert+="cscreateip ";
                            
                            String dateBSt1=StringUtil.scrub(csbdate);
                            String dateBSt2="";
                            // Strings longer than 12 characters are treated as full date text.
                            // Characters 4 to 14 must read "MMM dd yyyy", as in a string that
                            // starts with a three-letter weekday and a space, and they are
                            // reformatted to yyyy-MM-dd. Shorter values store a null date.
                            if(dateBSt1.length()>12){
                              dateBSt1=dateBSt1.substring(4,15);
                              Date tempBD=new SimpleDateFormat("MMM dd yyyy").parse(dateBSt1);
                              csbdate=new SimpleDateFormat("yyyy-MM-dd").format(tempBD);
                            }else{csbdate=null;}
                            
                            String dateESt1=StringUtil.scrub(csedate);
                            String dateESt2="";
                            if(dateESt1.length()>12){
                              dateESt1=dateESt1.substring(4,15);
                              Date tempED=new SimpleDateFormat("MMM dd yyyy").parse(dateESt1);
                              csedate=new SimpleDateFormat("yyyy-MM-dd").format(tempED);
                            }else{csedate=null;}
                                               
                            // The 17 arguments follow the 17 names in the column list in the same
                            // order. nullIfEmpty sends blanks, including the empty create IP, as
                            // NULL.
                            Object[] insertArgs = nullIfEmpty(country, state, csref, cssch, csbtype, csa1, cscd, cstype,
                                    csbdate, csedate, district, rs.getString("stsidno"), yearS, csuuid,
                                    cscreatewho, cscreatedate, cscreateip);
                            // placeholders produces one ? per argument, so the column list and
                            // VALUES stay the same length.
                            values+=placeholders(insertArgs.length) + " ";
                            
                            isql=insert + values + ") ";
                            System.out.println("iSql = " + isql);
                            PreparedStatement ipstmt = dLink.prepareStatement(isql);
                            bindValues(ipstmt, insertArgs);
                            ipstmt.executeUpdate();
                            ipstmt.close();
                        }else{
                            String dateBST1="";
                            String dateEST1="";
                            
                            // The stored values are read so that the date check can fall back to
                            // the saved begin and end dates when the row's date text is short.
                            stsidno = rs.getString("stsidno");
	                    	stldate = rs.getString("stldate") != null ? rs.getString("stldate").trim() : "";
	                    	String adcsdist=rs.getString("csdistrict") != null ? rs.getString("csdistrict").trim() : "";
	                		String adcssid=rs.getString("cssidno") != null ? rs.getString("cssidno").trim() : "";
	                		String adcsref=rs.getString("csrefsite") != null ? rs.getString("csrefsite").trim() : "";
	                		String adcscur=rs.getString("csschool") != null ? rs.getString("csschool").trim() : "";
	                		String adcsbegtype= rs.getString("csbegintype") != null ? rs.getString("csbegintype").trim() : "";
	                		String adcsadd1=rs.getString("csadd1") != null ? rs.getString("csadd1").trim() : "";
	                		String adcscode=rs.getString("cscode") != null ? rs.getString("cscode").trim() : "";
	                		String adcsbegdate= rs.getString("csbegindate") != null ? rs.getString("csbegindate").trim() : "";
	                		String adcsenddate=rs.getString("csenddate") != null ? rs.getString("csenddate").trim() : "";
                            if(record.equals("") || record==null){
                            	// The change-audit columns are queued first, cut to 25, 20 and 15
                            	// characters, only when the row has no Record value.
                            	addUpdateStr(cschangewho, "cschangewho", 25);
								addUpdateStr(cschangedate, "cschangedate", 20);
								addUpdateStr(cschangeip, "cschangeip", 15);
                            }
                            for(int col=0;col<cols;col++){
                                header = StringUtil.scrub(pd.getColumnName(col));

                                data = StringUtil.scrub(pd.getString(col));
                                dateBST1="";
                				String dateBSt2="";
                				dateEST1="";
                				String dateESt2="";
                				Date tempBD = null;
                				Date tempED = null;
                				// Both dates are parsed on each date column so they can be
                				// compared. Only the column being visited has its own data
                				// replaced by the reformatted date.
                				if(header.equals("Begin Date") || header.equals("End Date")){
									// Long values are full client date strings; shorter ones fall back to the stored date
									int testLength = 15;
									dateBST1=StringUtil.scrub(pd.getString("Begin Date"));
									dateEST1=StringUtil.scrub(pd.getString("End Date"));
									try{
         								if(dateBST1.length()>testLength){
											// For example, a "Begin Date" of more than 15
											// characters is sliced to its month, day and year,
											// parsed, and written back as yyyy-MM-dd.
											dateBST1=dateBST1.substring(4,15);
											tempBD=new SimpleDateFormat("MMM dd yyyy").parse(dateBST1);
											dateBSt2=new SimpleDateFormat("yyyy-MM-dd").format(tempBD);
	  										if(header.equals("Begin Date")){
												data = dateBSt2;
											}
										}else if (adcsbegdate != null && !adcsbegdate.equals("")){
											dateBST1=adcsbegdate;
											tempBD=new SimpleDateFormat("yyyy-MM-dd").parse(dateBST1);
										}
                                    }catch(Exception e){
 									}
 									try{
         								if(dateEST1.length()>testLength){
											dateEST1=dateEST1.substring(4,15);
											tempED=new SimpleDateFormat("MMM dd yyyy").parse(dateEST1);
											dateESt2=new SimpleDateFormat("yyyy-MM-dd").format(tempED);
	  										if(header.equals("End Date")){
												data = dateESt2;
											}
										}else if (adcsenddate != null && !adcsenddate.equals("")){ 
											dateEST1 = adcsenddate;
											tempED=new SimpleDateFormat("yyyy-MM-dd").parse(dateEST1);
										}
                                    }catch(Exception e){
 									}
	         						// A begin date later than the end date reports e001683 and
	         						// returns before this row's update runs. Later rows are not
	         						// processed and no success message is added.
	         						if(tempBD != null){
										if(tempED != null){
											if(tempBD.compareTo(tempED) > 0){
												if(tempED.compareTo(tempBD) < 0){
													returnMessage("e001683");
													return;
												}
											}
										}
									}								
                                }
                                for(int dataIndex=0;dataIndex<dataObject.length;dataIndex++){
                                    // Columns are matched by header name. The dataObject entry
                                    // supplies the codestore column name and the length that
                                    // addUpdateStr cuts the value to.
                                    if(header.equals(dataObject[dataIndex][0])){
                                    	try{
                                            if(data == null){ data = ""; }
                                            else{
                                            	addUpdateStr(data, dataObject[dataIndex][1], 
                        		 		 		 			 Integer.parseInt(dataObject[dataIndex][2]));
                                            }
                                        }catch(Exception e){System.out.println("<ERROR> addUpdateStr data, dataObject");}
                                        break;
                                    }
                                }
                            }
                            
                            try{
								// getUpdateSql joins the queued assignments. The record number
								// goes into the last ?, placed after all updateArgs, with the same
								// OTHER type as the other values.
								pstmt = dLink.prepareStatement(getUpdateSql(csrecnum));
								bindValues(pstmt, updateArgs.toArray());
								pstmt.setObject(updateArgs.size() + 1, csrecnum, Types.OTHER);
								pstmt.executeUpdate();
							}catch(Exception e){
								e.printStackTrace();
								// Any failure while preparing or running the update reports
								// e001684 with the exception text and stops the remaining rows.
								returnMessage("e001684"+e.getMessage());
								return;
							}                            
                        }
                    }else{returnMessage("e001682");return;}
                  }catch(Exception sqle){
                    returnMessage("e001684"+sqle.getMessage());
                    return;
                  }
            }
        }catch(Exception e){
          // Errors outside the per-row handling, such as a failure while iterating pd, are logged
          // with the user and title before e001684 is returned.
          miscLogFile.logStackTrace(sa.getUserName(),getTitle(),e.getMessage(),e.getStackTrace());
          returnMessage("e001684"+e.getMessage());
          return;
        }
      returnMessage("m000029");
    }

    
    /**
     * Per-row UPDATE builder shared by commit, addUpdateStr, getUpdateSql and reset; reset must
     * run before each row is built.
     */
    String update     = "UPDATE codestore SET ";
    String insertValues  = ") VALUES (";
    String updateValues  = "";
    List<Object> updateArgs = new ArrayList<>();
    
    private void reset(){
        update     = "UPDATE codestore SET ";
        insertValues  = ") VALUES (";
        updateValues  = "";
        updateArgs = new ArrayList<>();
    }
    
    /**
     * Appends one "column = ?, " assignment and its value. The value is cut to length when length
     * is positive, then trimmed, and a blank value becomes null. For example, " ABCD " with length
     * 3 becomes " AB", then "AB".
     */
    private void addUpdateStr(String data, String element, int length){
    	if (data == null){ data = ""; }
	
		// Truncate input to the column length
		if(length > 0 && data.length() > length){					
		 	data = data.substring(0,length);
		}
		if(data != null){
			data = data.trim();
		}
		if(data.equals("")){
			data = null;
		}
		updateArgs.add(data);
		updateValues += element + " = ?, ";

    }
    
    private String getUpdateSql(String csrecnum){
        // Trimming removes the trailing space and length-1 drops the trailing comma, so "a = ?, b
        // = ?, " becomes "a = ?, b = ?". With nothing queued, substring gets -1 and throws, which
        // commit's update catch reports as e001684.
        String valuesP=updateValues.substring(0,updateValues.trim().length()-1);
        String updateSql=update + valuesP + " WHERE recnum = ?";
        return updateSql;
    }
    
    /**
     * Appends a two-element row, the marker "messagePD" plus a one-row PamsData holding the code,
     * to rows so the caller can find the outcome through getData.
     */
    private void returnMessage(String messageS){

      PamsData messagePD=new PamsData();
      Vector messageV=new Vector();

      messageV.addElement(messageS);

      try{
        messagePD.addRow(messageV);

        Vector data=new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        rows.addElement(data);
      }catch(Exception e){}
    }

    private void returnRecord(String recordS){

      PamsData recordPD=new PamsData();
      Vector recordV=new Vector();

      recordV.addElement(recordS);

      try{
        recordPD.addRow(recordV);

        Vector data=new Vector();
        data.addElement("recordPD");
        data.addElement(recordPD);
        rows.addElement(data);
      }catch(Exception e){}
    }

    /**
     * Returns today's date as yyyy-MM-dd, taken three seconds ahead of now; within the last three
     * seconds of a day it gives the next day's date.
     */
    private String currentSystemDate(){
        SimpleDateFormat    dateform = new SimpleDateFormat();
        String              dateformat="yyyy-MM-dd";
        String              currdate   = null;

        GregorianCalendar realDate= new GregorianCalendar(); //Initializes new calendar object
        realDate.add(Calendar.SECOND, 3);

        dateform.applyPattern(dateformat);//formats date as YYYY-MM-DD as printed in database
        currdate=dateform.format(realDate.getTime());

       return currdate;
    }
    private static String prepSql (String data) {

       if (data == null) {
        data = "";
       }

      data=data.trim();

      if (data.equals("")) {
        data="null";
      }else{
        data = "'" + data + "'";
      }

      return data;
    }
    
    /**
     * Splits a comma-separated String, trims each piece and drops blank ones, so " A, ,B" gives
     * [A, B]. null or any non-String gives an empty list.
     */
    private static List<String> csvValues(Object value) {
        List<String> values = new ArrayList<>();
        if (value instanceof String) {
            for (String item : ((String) value).split(",")) {
                String v = item.trim();
                if (!v.isEmpty()) {
                    values.add(v);
                }
            }
        }
        return values;
    }

    /**
     * Builds a comma-separated list of ? marks, such as "?, ?, ?" for 3; a count of 0 gives "".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    /**
     * For an empty list it returns "" and leaves args unchanged. Otherwise it appends the values
     * to args and returns a filter such as "AND stschool IN (?, ?) " for two schools, keeping the
     * SQL and the argument order aligned.
     */
    private static String inList(String column, List<String> values, List<Object> args) {
        if (values.isEmpty()) {
            return "";
        }
        args.addAll(values);
        return "AND " + column + " IN (" + placeholders(values.size()) + ") ";
    }

    /**
     * Trims each value and maps null or blank values to null, so blank inputs are stored as NULL
     * rather than as empty strings.
     */
    private static Object[] nullIfEmpty(String... values) {
        Object[] out = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            String v = (values[i] == null) ? "" : values[i].trim();
            out[i] = v.isEmpty() ? null : v;
        }
        return out;
    }

    /**
     * Binds values to 1-based positions in array order with Types.OTHER, and binds a null entry
     * with setNull.
     */
    private static void bindValues(PreparedStatement ps, Object[] values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                ps.setNull(i + 1, Types.OTHER);
            } else {
                ps.setObject(i + 1, values[i], Types.OTHER);
            }
        }
    }

    /**
     * Inserts one OOZ codestore record for every row of the "tableData" PamsData, all sharing the
     * code fields and dates from the request map, with distS and yearS as district and year. It
     * ends with m000029, or with an error code at the first failure.
     */
    private void massSave(secAdd sa){
    	miscGetConnectionURL    mgc=new miscGetConnectionURL(con);
    	
        String _EMPTY="";

        Date tdate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
        String strDate=sdf.format(tdate);
        String strTime=hf.format(tdate);
        
        String      country         = sa.getCountry();
        String      state           = sa.getState();
        String      cstype="OOZ";
        String      csref=_EMPTY;
        String      cssch=_EMPTY;
        String      csbtype=_EMPTY;
        String      csa1=_EMPTY;
        String      cscd=_EMPTY;
        String      csbdate=_EMPTY;
        String      csedate=_EMPTY;
        String      createwho=sa.getUserName();
        // The creating IP comes from the connection helper rather than from the request map.
        String      createip=mgc.getipAddress();
        String      createdate=strDate + " " + strTime;
        Date beginDate=null;
        Date endDate=null;
        PamsData    sidnos=new PamsData();
        
        // Determine values from parameters
        try{csref=StringUtil.scrub((String)param.get("csrefsite"));}
        catch(Exception e){}
        
        try{cssch=StringUtil.scrub((String)param.get("csschool"));}
        catch(Exception e){}
        
        try{csbtype=StringUtil.scrub((String)param.get("csbegintype"));}
        catch(Exception e){}
        
        try{csa1=StringUtil.scrub((String)param.get("csadd1"));}
        catch(Exception e){}
        
        try{cscd=StringUtil.scrub((String)param.get("cscode"));}
        catch(Exception e){}
        
        // The dates must be Date objects. A missing or differently typed value leaves the string
        // empty, and nullIfEmpty later stores it as NULL.
        try{beginDate=(Date) param.get("csbegindate");
        	csbdate = sdf.format(beginDate);}
        catch(Exception e){}
        
        try{endDate=(Date) param.get("csenddate");
        	csedate = sdf.format(endDate); }
        catch(Exception e){}        

        // A missing tableData leaves sidnos null. The first() call then throws here, and the
        // beforeFirst() call below throws again, so the method logs and reports e001684.
        try{sidnos=(PamsData) param.get("tableData");
        	sidnos.first();}
        catch(Exception e){}
        
		// Rejects a begin date later than the end date with e001683 before any row is inserted.
		if((beginDate != null) && (endDate != null)){
			if(beginDate.compareTo(endDate) > 0){
				if(endDate.compareTo(beginDate) < 0){
					returnMessage("e001683");
					return;
				}
			}
		}

        try{	     
	      sidnos.beforeFirst();
          while(sidnos.next()){
              String sidno=StringUtil.scrub(sidnos.getString("stsidno"));
              // A blank student id stops the loop with e001682; records inserted for earlier rows
              // remain.
              if(sidno.equals("")){returnMessage("e001682");return;}
              String              csuuid        = UUID.randomUUID().toString();
              String              insert      = "INSERT INTO codestore (";
              String              values      = ") VALUES (";

              insert+="cscountry, ";
              insert+="csstate, ";
              insert+="csrefsite, ";
              insert+="csschool, ";
              insert+="csbegintype, ";
              insert+="csadd1, ";
              insert+="cscode, ";
              insert+="cstype, ";
              insert+="csbegindate, ";
              insert+="csenddate, ";
              insert+="csdistrict, ";
              insert+="cssidno, ";
              insert+="csyear, ";
              insert+="csuuid, ";
              insert+="cscreatewho, ";
              insert+="cscreatedate, ";
              insert+="cscreateip ";
                                 
              // The argument order matches the 17-column list above; each insert gets a new UUID.
              Object[] insertArgs = nullIfEmpty(country, state, csref, cssch, csbtype, csa1, cscd, cstype,
                      csbdate, csedate, distS, sidno, yearS, csuuid, createwho, createdate, createip);
              // Unlike commit's insert, the closing parenthesis is appended here, right after the
              // marks.
              values+=placeholders(insertArgs.length) + ")";
              
              String massSql=insert + values;
              System.out.println("massSql = " + massSql);
              PreparedStatement mpstmt = dLink.prepareStatement(massSql);
              bindValues(mpstmt, insertArgs);
              mpstmt.executeUpdate();
              mpstmt.close();
          }
        }catch(Exception e){
          miscLogFile.logStackTrace(sa.getUserName(),getTitle(),e.getMessage(),e.getStackTrace());
          returnMessage("e001684"+e.getMessage());
          return;
        }
    	returnMessage("m000029");
    }
    
    public static String getStClass () {
        return _CLASS;
     }

    public static String getVersion () {
        return VERSION;
     }

    /**
     * Used as the program title when stack traces are written to the log file.
     */
    public String getTitle () {
        String  title    = "<stOutOfZoneLoaderLogic>";
        return  title;
     }
}//end stOutOfZoneLoaderLogic
